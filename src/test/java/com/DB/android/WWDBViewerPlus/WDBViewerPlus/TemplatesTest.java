/*
 * Drives the Template Manager under Robolectric. It makes a table from the Contact template and
 * one from typed-in fields, deletes a table, and checks that empty or duplicate table and field
 * names are refused. Helpers follow each screen's hand-off: next() takes the activity the last
 * screen started and runs it. It returns null when nothing was started, which the tests treat as a
 * refusal. choose() and tap() work the preference rows the way their own dialogs would, and
 * message() reads the latest alert dialog's text.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListView;
import android.widget.Spinner;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Template Manager: tables made from a named template and from entered fields, and deleted. */
public class TemplatesTest extends AppTest
	{
		static ShadowActivity shadow(Activity a)
			{
				// Shadow.extract gives the ShadowActivity whose menu clicks and start queue the
				// helpers below use.
				return Shadow.extract(a);
			}

		/** The screen that the activity started last, running; null when it started none. */
		static <T extends Activity> T next(Activity from, Class<T> c)
			{
				// Taking the intent removes it from the queue, so a second call for the same start
				// returns null.
				Intent i = shadow(from).getNextStartedActivity();
				if (i == null)
					return null;
				// setup() runs the activity through create, start and resume, and idle() then runs
				// the work it posted.
				T a = Robolectric.buildActivity(c, i).setup().get();
				idle();
				return a;
			}

		/** The home menu's "Template Manager". */
		static TemplateManagerScreen templateManager(homeScreen home)
			{
				shadow(home).clickMenuItem(home.mnuTemplate);
				return next(home, TemplateManagerScreen.class);
			}

		/** Picks an entry as the list's own dialog does: the change listener first, then the stored value. */
		static void choose(PreferenceActivity screen, String key, String value)
			{
				Preference p = screen.getPreferenceScreen().findPreference(key);
				// Throws NullPointerException if the preference has no change listener. A false
				// answer leaves the stored value as it was, as the list's dialog would.
				if (p.getOnPreferenceChangeListener().onPreferenceChange(p, value))
					((ListPreference) p).setValue(value);
				idle();
			}

		/** Taps the screen's row for the preference; the dialog it opens. */
		static AlertDialog tap(PreferenceActivity screen, String key)
			{
				ListView list = screen.getListView();
				// Clicks every row whose key matches, then returns that preference's dialog; the
				// result is null if the click opened none.
				for (int i = 0; i < list.getAdapter().getCount(); i++)
					if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey()))
						shadowOf(list).performItemClick(i);
				return (AlertDialog) ((DialogPreference) screen.getPreferenceScreen().findPreference(key)).getDialog();
			}

		static void ok(AlertDialog dialog)
			{
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				idle();
			}

		static String message()
			{
				return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
			}

		/** "Custom Template" with the table name entered. */
		static CreateTemplateScreen custom(TemplateManagerScreen tm, String name)
			{
				AlertDialog dialog = tap(tm, "edittext_preference");
				((TemplateManagerScreen.NewEditPreference) tm.getPreferenceScreen().findPreference("edittext_preference")).et.setText(name);
				// After OK, an accepted name starts CreateTemplateScreen; a refused one starts
				// nothing, so custom returns null.
				ok(dialog);
				return next(tm, CreateTemplateScreen.class);
			}

		/** The "Add New Field" row filled in: the screen that comes back with the field added. */
		static CreateTemplateScreen addField(CreateTemplateScreen ct, String name, String type)
			{
				// The last row is "Add New Field": with FieldNames of length 3 the key is
				// "field2".
				String key = "field" + (ct.FieldNames.length - 1);
				AlertDialog dialog = tap(ct, key);
				CreateTemplateScreen.NewEditPreference field = (CreateTemplateScreen.NewEditPreference) ct.getPreferenceScreen().findPreference(key);
				field.et.setText(name);
				Spinner types = field.spin;
				// Selects the spinner entry whose text equals the type; with no match the spinner
				// keeps its current entry.
				for (int i = 0; i < types.getCount(); i++)
					if (types.getItemAtPosition(i).toString().equals(type))
						types.setSelection(i);
				ok(dialog);
				// Each added field starts a new CreateTemplateScreen, so callers must carry on
				// with the returned screen; null means the field was refused.
				return next(ct, CreateTemplateScreen.class);
			}

		static homeScreen createTable(CreateTemplateScreen ct)
			{
				// Menu item 1 makes the table and returns to a home screen; null from next() means
				// the table was refused.
				shadow(ct).clickMenuItem(1);
				return next(ct, homeScreen.class);
			}

		static String profiles(homeScreen home)
			{
				return rows(home.profileListAdapter).toString();
			}

		@Test
		public void tablesAreMadeFromTemplatesAndFieldsAndDeleted()
			{
				TemplateManagerScreen tm = templateManager(start());
				choose(tm, "list_preference", "Contact");
				// A list dialog follows the template choice; tapping its first item leads back to
				// a home screen that lists Contact.
				shadowOf((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(0);
				homeScreen home = next(tm, homeScreen.class);
				assertEquals("[SampleOrders, SampleOrderDetails, Contact]", profiles(home));
				// Tables made here start with wdbvpSource, wdbvpRecID, recordStatus and
				// recordInfo, and the template's fields follow.
				assertEquals("[wdbvpSource, wdbvpRecID, recordStatus, recordInfo, FirstName, LastName, Company, Phone, Phone1, Phone2, Email, Other, Note]",
						Arrays.toString(DBProfileHandler.getColumnNames("Contact")));

				CreateTemplateScreen ct = custom(templateManager(home), "Trips");
				// The inner call runs first, so Miles is added before Day.
				ct = addField(addField(ct, "Miles", "Number"), "Day", "Date");
				home = createTable(ct);
				assertEquals("[SampleOrders, SampleOrderDetails, Contact, Trips]", profiles(home));
				// After the four leading columns' types, Number maps to NUMERIC and Date to DATE.
				assertEquals("[NUMERIC, NUMERIC, NUMERIC, TEXT, NUMERIC, DATE]", Arrays.toString(DBProfileHandler.getColumnType("Trips")));
				assertEquals("[wdbvpSource, wdbvpRecID, recordStatus, recordInfo, Miles, Day]", Arrays.toString(DBProfileHandler.getColumnNames("Trips")));

				tm = templateManager(home);
				choose(tm, "list_preference1", "Contact");
				// Choosing a table in list_preference1 asks for confirmation before deleting it.
				assertEquals("Delete table 'Contact' ?", message());
				ok((AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
				// Back from the manager starts a home screen whose list no longer has Contact.
				tm.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
				assertEquals("[SampleOrders, SampleOrderDetails, Trips]", profiles(next(tm, homeScreen.class)));
			}

		@Test
		public void tableNamesMustBeNewAndNotEmpty()
			{
				TemplateManagerScreen tm = templateManager(start());
				// A name of only spaces counts as empty.
				assertNull(custom(tm, "   "));
				assertEquals("Table name should not be empty. Please enter valid table name.", message());
				// "sampleORDERS" clashes with SampleOrders, so the name check ignores case.
				assertNull(custom(tm, "sampleORDERS"));
				assertEquals("Table with same name already exists", message());

				choose(tm, "list_preference", "Contact");
				shadowOf((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(0);
				tm = templateManager(next(tm, homeScreen.class));
				// Choosing Contact a second time is refused, and the table count stays at three.
				choose(tm, "list_preference", "Contact");
				assertEquals("Table with same name already exists", message());
				assertEquals(3, DBProfileHandler.getProfileNames().length);
			}

		@Test
		public void fieldsMustBeNamedOnceAndEachDataTypeMapsToItsColumnType()
			{
				CreateTemplateScreen ct = custom(templateManager(start()), "Log");
				// A table with no fields is refused.
				assertNull(createTable(ct));
				assertEquals("Add atleast one field in table", message());
				// A name of a single space counts as empty, as table names do.
				assertNull(addField(ct, " ", "Text"));
				assertEquals("Field name should not be empty. Please enter valid Field name.", message());

				// Field names are the type names without "/", so True/False makes the field
				// TrueFalse.
				for (String type : new String[] { "Text", "Number", "True/False", "Date", "Time", "DateTime" })
					ct = addField(ct, type.replace("/", ""), type);
				// Date was added in the loop, so a second Date is refused whatever its type; ct
				// still holds the last accepted screen.
				assertNull(addField(ct, "Date", "Text"));
				assertEquals("Field with same name already exists", message());
				assertEquals("[SampleOrders, SampleOrderDetails, Log]", profiles(createTable(ct)));
				// After the four leading columns: Text gives TEXT, Number NUMERIC, True/False BIT,
				// Date DATE, Time TIME and DateTime DATETIME.
				assertEquals("[NUMERIC, NUMERIC, NUMERIC, TEXT, TEXT, NUMERIC, BIT, DATE, TIME, DATETIME]", Arrays.toString(DBProfileHandler.getColumnType("Log")));
			}
	}
