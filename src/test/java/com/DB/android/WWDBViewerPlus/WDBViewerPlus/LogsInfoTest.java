/*
 * Runs the home menu's logs, feedback, device ID, help, about and exit items and checks the
 * dialogs, intents and settings each one leaves. A fake mail package that resolves ACTION_SEND of
 * text/plain is registered first, so the feedback flow finds one app. sendFeedback fills and
 * submits the feedback dialog, then unwraps the mail intent from the chooser intent that gets
 * started. The menu, dialog and polling helpers are imported from BrowseTest and BackupTest. A
 * second test enables database security through the preference listener, exits a fresh home
 * screen, and checks that the database is left unencrypted.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import static com.DB.android.WWDBViewerPlus.WDBViewerPlus.BrowseTest.menu;
import static com.DB.android.WWDBViewerPlus.WDBViewerPlus.BackupTest.next;
import static com.DB.android.WWDBViewerPlus.WDBViewerPlus.BackupTest.press;
import static com.DB.android.WWDBViewerPlus.WDBViewerPlus.BackupTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.preference.Preference;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 12: Send Logs and feedback, Clear Logs, View Device ID, Help, About and Exit from the home menu. */
public class LogsInfoTest extends AppTest
	{
		@SuppressWarnings("unchecked")
		/** An installed mail app that takes ACTION_SEND of text, as on a device. */
		static void installMailApp(Context context)
			{
				// The PackageInfo and the ResolveInfo share one ApplicationInfo, so the package
				// name and the label "Mail" agree wherever the app reads them.
				PackageInfo app = new PackageInfo();
				app.packageName = "org.example.mail";
				app.applicationInfo = new ApplicationInfo();
				app.applicationInfo.packageName = app.packageName;
				app.applicationInfo.nonLocalizedLabel = "Mail";
				ResolveInfo compose = new ResolveInfo();
				compose.activityInfo = new ActivityInfo();
				compose.activityInfo.packageName = app.packageName;
				compose.activityInfo.name = "org.example.mail.Compose";
				compose.activityInfo.applicationInfo = app.applicationInfo;
				// Installing the package alone does not make it a send target. The resolve info is
				// what ties the ACTION_SEND intent of type text/plain to the compose activity.
				shadowOf(context.getPackageManager()).installPackage(app);
				shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), compose);
			}

		static Intent sendFeedback(final Activity home, String text) throws Exception
			{
				menu(home, 7);
				AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
				assertEquals("Feedback/Report an issue", shadowOf(feedback).getTitle());
				((EditText) feedback.findViewById(R.id.feedback_text_body)).setText(text);
				press(AlertDialog.BUTTON_POSITIVE);
				// The mail intent may start later than the button press, so waitFor polls the
				// shadow until one is queued.
				waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
				// The started intent is a chooser, and EXTRA_INTENT holds the ACTION_SEND intent
				// wrapped inside it.
				return shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			}

		@Test
		public void logsDeviceIdHelpAboutAndExit() throws Exception
			{
				installMailApp(RuntimeEnvironment.getApplication());
				// The ID is set before the app starts, so the device-ID item can show it later.
				shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
				homeScreen home = start();

				// The mail app picked earlier is gone: Send Logs offers the installed ones in a Crouton first.
				SyncSettings.getInstance().setDefaultEmailApplicationPackage("org.example.gone");
				menu(home, 7);
				LinearLayout chooser = home.getWindow().getDecorView().findViewById(R.id.email_chooser_layout_main);
				assertTrue(chooser.isShown());
				// The only entry is the installed app, labelled by its nonLocalizedLabel.
				assertEquals("Mail", ((TextView) chooser.getChildAt(0).findViewById(R.id.txt_email_chooser_name)).getText().toString());
				chooser.getChildAt(0).performClick();
				// Idling lets the chooser hide and the toast appear before they are checked.
				idle();
				assertFalse(chooser.isShown());
				assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Default Email Aplication set successfully."));
				menu(home, 7);
				press(AlertDialog.BUTTON_POSITIVE);
				// OK with an empty body sets an error on the text field and sends nothing.
				assertEquals("Text Box should not be empty", String.valueOf(((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.feedback_text_body)).getError()));
				// The refused dialog stays open until it is dismissed here.
				ShadowAlertDialog.getLatestAlertDialog().dismiss();
				Intent mail = sendFeedback(home, "Grid is slow");
				assertEquals(Intent.ACTION_SEND, mail.getAction());
				// The package is set to the chosen app, so the mail goes straight to it rather
				// than through another chooser.
				assertEquals("org.example.mail", mail.getPackage());
				// The body starts with "Comment:", then the typed text and a line break; only that
				// start is checked.
				assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Comment:Grid is slow\n"));

				menu(home, 11);
				// The dialog shows the exact ID given to the telephony shadow.
				assertEquals("356938035643809", message());

				menu(home, 15);
				press(AlertDialog.BUTTON_POSITIVE);
				String log = logHandler.getInstance().getLogs(home).toString();
				// After clearing, the log starts with the clear marker and holds no Device Info
				// entry; the log text is the failure message.
				assertTrue(log, log.trim().startsWith("<Clr Logs>") && !log.contains("Device Info"));

				menu(home, 9);
				HelpActivity help = next(home);
				ListView rows = find(help.getWindow().getDecorView(), ListView.class);
				List<String> actions = new ArrayList<String>();
				// Each help row is clicked in turn. What it starts is recorded as the target
				// activity's short class name, or as the action plus the data URI.
				for (int i = 0; i < rows.getAdapter().getCount(); i++)
					{
						shadowOf(rows).performItemClick(i);
						idle();
						// Row 4, the feedback row, starts its chooser only after a wait; the other
						// rows start at once.
						if (i == 4)
							waitFor(() -> shadowOf((Activity) help).peekNextStartedActivity() != null);
						Intent started = shadowOf(help).getNextStartedActivity();
						// getView builds the row again only to read its label.
						actions.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.maintext)).getText() + ": "
								+ (started.getComponent() != null ? started.getComponent().getShortClassName() : started.getAction() + " " + started.getDataString()));
					}
				assertEquals("[Product History: android.intent.action.VIEW http://forum.vendor.example/index.php?board=40.0,"
						+ " Starred: android.intent.action.VIEW market://details?id=com.DB.android.WWDBViewerPlus.WDBViewerPlus#rate,"
						+ " Tutorial: android.intent.action.VIEW http://helpdesk.vendor.example/Knowledgebase/List/Index/16/video-tutorials,"
						+ " Knowledge Base: android.intent.action.VIEW http://helpdesk.vendor.example/Knowledgebase/List,"
						+ " Feedback/Report an issue: android.intent.action.CHOOSER null, About: .AboutActivity]", actions.toString());

				// The loop already took row 5's intent off the queue, so About is clicked again to
				// get a fresh one.
				shadowOf(rows).performItemClick(5);
				AboutActivity about = next(help);
				TableLayout info = find(about.getWindow().getDecorView(), TableLayout.class);
				// The first cell of the table's second row holds the app name with two leading
				// spaces.
				assertEquals("  DataPad Viewer", ((TextView) ((ViewGroup) info.getChildAt(1)).getChildAt(0)).getText().toString());

				menu(home, 10);
				// Exit finishes the home activity.
				assertTrue(home.isFinishing());
			}

		@Test
		public void exitWithDatabaseSecurityStopsAtTheHiddenKeyAndLeavesTheDatabasePlain() throws Exception
			{
				homeScreen home = start();
				menu(home, 6);
				AppPreferenceScreen prefs = next(home);
				Preference security = prefs.getPreferenceScreen().findPreference("encryptdatabase");
				// Calling the change listener with "Enable" does what picking that entry would;
				// the confirming dialog follows.
				security.getOnPreferenceChangeListener().onPreferenceChange(security, "Enable");
				press(AlertDialog.BUTTON_POSITIVE);
				assertTrue(SyncSettings.getInstance().isDatabaseSecurityEnabled());

				// A new home screen starts with security already turned on.
				home = start();
				menu(home, 10);
				final Activity exiting = home;
				// Finishing happens after background work, so the test polls until the activity
				// finishes.
				waitFor(() -> exiting.isFinishing());
				assertFalse(SyncSettings.getInstance().isDBEncrypted());
				// The plain database file DBVP stays under DATA, and the log records the
				// SecureRandom message.
				assertTrue(new File(DATA, "databases/DBVP").exists());
				assertTrue(logHandler.getInstance().getLogs(home).toString().contains("SecureRandom not available"));
			}
	}
