/*
 * Opens AppPreferenceScreen from the home menu and sets each preference through the same listeners
 * its dialogs use. It then checks the values in SyncSettings and their effects on the home tabs,
 * GridScreen, FindScreen and scheduled alarms. choose stores a list value only when the change
 * listener accepts it, mirroring the real dialog, and setInterval picks the three interval
 * spinners before pressing SET. back leaves the settings and builds the home screen they start, so
 * later checks run on a fresh screen. Other tests check that each list entry stores its index and
 * reads back as its summary, and that refused changes leave the old values in place.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Preferences: each setting chosen on AppPreferenceScreen and read back where it is used. */
public class PreferencesTest extends AppTest
	{
		static ShadowActivity shadow(Activity a)
			{
				// Shadow.extract returns the ShadowActivity for any Activity subclass without
				// needing a typed shadowOf overload.
				return Shadow.extract(a);
			}

		static <T extends Activity> T open(Class<T> c, Intent i)
			{
				T a = Robolectric.buildActivity(c, i).setup().get();
				// Idling runs any work the new screen posted, so it is settled when returned.
				idle();
				return a;
			}

		/** The home menu's "Preferences". */
		static AppPreferenceScreen openPreferences(homeScreen home)
			{
				shadow(home).clickMenuItem(home.mnuChangePreferences);
				return open(AppPreferenceScreen.class, shadow(home).getNextStartedActivity());
			}

		/** Back from the settings: the home screen it starts. */
		static homeScreen back(AppPreferenceScreen prefs)
			{
				// Back on the settings screen starts a new home screen, which is built from the
				// queued intent.
				prefs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				return open(homeScreen.class, shadow(prefs).getNextStartedActivity());
			}

		static Preference find(PreferenceActivity screen, String key)
			{
				return screen.getPreferenceScreen().findPreference(key);
			}

		/** Picks an entry as the list's own dialog does: the change listener first, then the stored value. */
		static void choose(PreferenceActivity screen, String key, String value)
			{
				Preference p = find(screen, key);
				// A false return means the listener refused the change, so the value is not
				// stored.
				if (p.getOnPreferenceChangeListener().onPreferenceChange(p, value))
					((ListPreference) p).setValue(value);
				idle();
			}

		static AlertDialog click(Preference p)
			{
				p.getOnPreferenceClickListener().onPreferenceClick(p);
				return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			}

		/** The Sync Interval dialog: days, hours and minutes picked, then SET. */
		static void setInterval(AppPreferenceScreen prefs, int... picks)
			{
				AlertDialog dialog = click(prefs.syncIntervalPreference);
				// The dialog's scroll view holds one group whose spinners sit at children 1, 3 and
				// 5. Picks (0, 1, 30) select index 0 at child 1, index 1 at child 3 and index 30
				// at child 5.
				ViewGroup spinners = (ViewGroup) ((ScrollView) shadowOf(dialog).getView()).getChildAt(0);
				for (int i = 0; i < 3; i++)
					((Spinner) spinners.getChildAt(2 * i + 1)).setSelection(picks[i]);
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				idle();
			}

		/** The Profiles tab's first row, clicked: the screen it starts. */
		static Intent openFirstProfile(homeScreen home)
			{
				// The first child of profileList is a ListView, and its row 0 is the first
				// profile.
				shadowOf((ListView) home.profileList.getChildAt(0)).performItemClick(0);
				return shadow(home).getNextStartedActivity();
			}

		static int alarms()
			{
				// The number of alarms shows whether automatic sync is scheduled.
				return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
			}

		@Test
		public void eachSettingIsStoredAndReadBackWhereItIsUsed()
			{
				AppPreferenceScreen prefs = openPreferences(start());
				choose(prefs, "dateformat", "DD-MMM-YYYY");
				choose(prefs, "recordview", "Multiple Records");
				choose(prefs, "homescreenview", "Profiles");
				choose(prefs, "searchSettings", "Remember search settings");
				// Item 7 of the quality list is the one whose summary later reads "80 %".
				shadowOf(click(find(prefs, "imagequality"))).clickOnItem(7);
				// 0 days, 1 hour and 30 minutes make 1 × 60 + 30 = 90 minutes, which
				// getAutoSyncInterval later returns.
				setInterval(prefs, 0, 1, 30);
				choose(prefs, "syncmode", "Manual");
				// Manual mode leaves no alarm scheduled.
				assertEquals(0, alarms());

				homeScreen home = back(prefs);
				// With Profiles as the home screen view, only one tab remains, titled Profiles.
				assertEquals(1, home.getTabHost().getTabWidget().getTabCount());
				assertEquals("Profiles", ((TextView) home.getTabHost().getTabWidget().getChildTabViewAt(0).findViewById(android.R.id.title)).getText().toString());
				// isFirstTime is a static field on GridScreen, so it is reset before the grid
				// opens.
				GridScreen.isFirstTime = true;
				GridScreen grid = open(GridScreen.class, openFirstProfile(home));
				assertEquals("OrderDate", GridScreen.gscw.Cells[0][4].getText().toString());
				// Column 4 of the header row is OrderDate, and row 1 shows the first order's date
				// in the chosen DD-MMM-YYYY format.
				assertEquals("05-Mar-2012", GridScreen.gscw.Cells[1][4].getText().toString());

				// Find remembers the options but not the string.
				shadow(grid).clickMenuItem(Menu.FIRST + 4);
				Intent findIntent = shadow(grid).getNextStartedActivity();
				FindScreen find = open(FindScreen.class, findIntent);
				find.txtFindWhat.setText("Alpine");
				find.chkCaseSensitive.setChecked(true);
				find.btnFind.performClick();
				// Reopening with the same intent shows what FindScreen kept from the search just
				// run.
				find = open(FindScreen.class, findIntent);
				assertEquals("", find.txtFindWhat.getText().toString());
				assertTrue(find.chkCaseSensitive.isChecked());

				prefs = openPreferences(home);
				assertEquals("80 %", find(prefs, "imagequality").getSummary());
				// The interval summary keeps the 00:01:30 set earlier, but the field is disabled
				// while sync is Manual.
				assertEquals("00:01:30", prefs.syncIntervalPreference.getSummary());
				assertFalse(prefs.syncIntervalPreference.isEnabled());
				choose(prefs, "recordview", "Single Record");
				choose(prefs, "syncmode", "Automatic");
				// Switching to Automatic schedules one alarm and keeps the 90-minute interval.
				assertEquals(1, alarms());
				assertEquals(90, SyncSettings.getInstance().getAutoSyncInterval());
				// The Single Record view makes a profile open singleRecordScreenWithScroll instead
				// of the grid.
				assertEquals(singleRecordScreenWithScroll.class.getName(), openFirstProfile(back(prefs)).getComponent().getClassName());
			}

		@Test
		public void listEntriesMapToStoredCodesAndBackToSummaries()
			{
				AppPreferenceScreen prefs = openPreferences(start());
				String[] keys = { "dateformat", "timeformat", "recordview", "homescreenview", "searchSettings" };
				// For each key, entry i must store code i; for example, the third dateformat entry
				// stores 2.
				for (int k = 0; k < keys.length; k++)
					{
						CharSequence[] entries = ((ListPreference) find(prefs, keys[k])).getEntries();
						for (int i = 0; i < entries.length; i++)
							{
								choose(prefs, keys[k], entries[i].toString());
								SyncSettings s = SyncSettings.getInstance();
								int[] codes = { s.getDateFormat(), s.getTimeFormat(), s.getRecordView(), s.getHomeScreenView(), s.getSearchSettings() };
								assertEquals(keys[k], i, codes[k]);
								// A new screen with no intent builds its summaries from the stored
								// values, so a summary starting with the entry proves the round
								// trip.
								AppPreferenceScreen reopened = open(AppPreferenceScreen.class, null);
								assertTrue(keys[k] + " " + entries[i], find(reopened, keys[k]).getSummary().toString().startsWith(entries[i].toString()));
							}
					}
			}

		@Test
		public void refusedChangesStoreNothing()
			{
				AppPreferenceScreen prefs = openPreferences(start());
				// Days 0, hours 0 and minutes 1 make one minute, which is below the floor. The
				// message appears and the interval stays at 2.
				setInterval(prefs, 0, 0, 1);
				assertEquals("Sync interval should not be less than 2 minutes", message());
				assertEquals(2, SyncSettings.getInstance().getAutoSyncInterval());

				// Data security turns auto sync off and keeps it off.
				choose(prefs, "encryptdatabase", "Enable");
				((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				idle();
				assertTrue(SyncSettings.getInstance().isDatabaseSecurityEnabled());
				// Enabling security leaves the sync mode at 1, and it is still 1 after Automatic
				// is refused.
				assertEquals(1, SyncSettings.getInstance().getSyncMode());
				choose(prefs, "syncmode", "Automatic");
				assertEquals("Automatic sync can not be used untill database security is enabled.", message());
				assertEquals(1, SyncSettings.getInstance().getSyncMode());

				// While the syncing flag is set, even a search-setting change is refused and the
				// stored value stays 2.
				SyncSettings.getInstance().setSyncingInProgressFlag(true);
				choose(prefs, "searchSettings", "Do not remember anything");
				assertEquals("Syncing is in progress. Please try after some time.", message());
				assertEquals(2, SyncSettings.getInstance().getSearchSettings());
			}
	}
