/*
 * Drives the app under Robolectric to check two things: tapping a grid cell speaks its text, and
 * each of the application, profile and form passwords lets the user in only with its own value.
 * answer() and title() act on whatever alert dialog was shown last, so each call must come right
 * after the step that opens that dialog. started() reads the activity queue the same way. The
 * password test is one ordered chain. It sets the application password in the preferences and
 * restarts, then stores profile and form passwords directly and taps those lists.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import static com.DB.android.WWDBViewerPlus.WDBViewerPlus.BrowseTest.menu;
import static com.DB.android.WWDBViewerPlus.WDBViewerPlus.BackupTest.next;
import static com.DB.android.WWDBViewerPlus.WDBViewerPlus.BackupTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;
import android.speech.tts.TextToSpeech;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.FormHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.TextToSpeechHandler;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Job 13: text to speech from a grid cell, and the application, profile and form passwords. */
public class SpeechPasswordTest extends AppTest
	{
		/** Types into the latest dialog's first edit box and presses OK. */
		static void answer(String text)
			{
				// Assumes the dialog's custom view holds the EditText as its first child; any
				// other first child fails with a ClassCastException.
				ViewGroup view = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
				((EditText) view.getChildAt(0)).setText(text);
				press(AlertDialog.BUTTON_POSITIVE);
			}

		static String title()
			{
				// getTitle gives a CharSequence, so String.valueOf turns a missing title into the
				// text "null", and the comparison fails instead of throwing.
				return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
			}

		static String started(Activity a)
			{
				// getNextStartedActivity takes the intent off Robolectric's queue, so each start
				// is seen once. The short class name is relative to the package, as in
				// ".GridScreen".
				Intent i = shadowOf(a).getNextStartedActivity();
				return i == null ? null : i.getComponent().getShortClassName();
			}

		@Test
		public void playTextOfAGridCellSpeaksIt() throws Exception
			{
				// Clears TextToSpeechHandler's static instance so that an engine held in that
				// field from an earlier test is not reused.
				Field engine = TextToSpeechHandler.class.getDeclaredField("instance");
				engine.setAccessible(true);
				engine.set(null, null);
				homeScreen home = start();
				shadowOf((ListView) home.profileList.getChildAt(0)).performItemClick(0);
				idle();
				next(home);
				// Row 1 is the first data row under the header row; its column 2 cell holds the
				// text checked below.
				GridScreen.gscw.Cells[1][2].performClick();
				idle();
				assertEquals("Customer", title());
				// OK on the cell's dialog comes before the check, and the shadow then reports the
				// cell's text as the last one spoken.
				press(AlertDialog.BUTTON_POSITIVE);
				TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
				assertEquals("Alpine Foods", shadowOf(tts).getLastSpokenText());
			}

		@Test
		public void applicationProfileAndFormPasswordsOpenOnlyWithTheRightOne() throws Exception
			{
				homeScreen home = start();
				menu(home, 6);
				AppPreferenceScreen prefs = next(home);
				Preference password = prefs.getPreferenceScreen().findPreference("Password");
				password.getOnPreferenceClickListener().onPreferenceClick(password);
				// Picks the first entry of the list the Password preference shows, which opens the
				// edit box that answer() fills.
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
				idle();
				// Two characters are refused with the minimum-length message, so the preference
				// and its list must be opened again before a valid password is set.
				answer("ab");
				assertEquals("Password must have at least 3 characters.", message());
				password.getOnPreferenceClickListener().onPreferenceClick(password);
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
				idle();
				answer("secret");
				// Back from the preferences starts a home screen, which next(prefs) takes and
				// runs.
				prefs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				home = next(prefs);
				menu(home, 10);

				// A new start now asks for the application password first; Cancel finishes the
				// home screen.
				home = start();
				assertEquals("Enter application password", title());
				press(AlertDialog.BUTTON_NEGATIVE);
				assertTrue(home.isFinishing());
				home = start();
				// The check is case-sensitive: "Secret" differs from "secret" only by its capital
				// and is refused.
				answer("Secret");
				assertEquals("Incorrect Password !", message());
				// Dismissing the error brings the prompt back, and profileListAdapter stays null
				// until the right password is given.
				press(AlertDialog.BUTTON_POSITIVE);
				assertEquals("Enter application password", title());
				assertNull(home.profileListAdapter);
				answer("secret");
				assertEquals("[SampleOrders, SampleOrderDetails]", rows(home.profileListAdapter).toString());

				// Profile and form passwords come with the desktop's sync; here the app's own setters store them.
				CSSUtilities.getInstance().SetProfilePassword(1, "orders");
				// The two items get different passwords so each wrong-password step can answer
				// with the other one: "form" at the profile prompt, "orders" at the form prompt.
				CSSUtilities.getInstance().SetFormPassword(FormHandler.getFormID("SampleOrders_Form"), "form");
				shadowOf((ListView) home.profileList.getChildAt(0)).performItemClick(0);
				idle();
				assertEquals("Enter profile password", title());
				answer("form");
				assertEquals("Incorrect password!", message());
				// A refused password starts no activity, so started() finds the queue empty and
				// returns null.
				assertNull(started(home));
				shadowOf((ListView) home.profileList.getChildAt(0)).performItemClick(0);
				idle();
				answer("orders");
				assertEquals(".GridScreen", started(home));

				ListView forms = (ListView) home.formLayout.getChildAt(0);
				shadowOf(forms).performItemClick(0);
				idle();
				assertEquals("Enter form password", title());
				// The form prompt must lay its box out vertically, and its edit box must mask what
				// is typed.
				LinearLayout box = (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
				assertEquals(LinearLayout.VERTICAL, box.getOrientation());
				assertTrue(((EditText) box.getChildAt(0)).getTransformationMethod() instanceof PasswordTransformationMethod);
				answer("orders");
				assertEquals("Incorrect password!", message());
				assertNull(started(home));
				shadowOf(forms).performItemClick(0);
				idle();
				answer("form");
				assertEquals(".FormScreen", started(home));
			}
	}
