/*
 * Tests adding, editing and deleting records from the grid and the single-record screen, and
 * Delete Profile, with sync set to manual before each test. Each saved change is checked in the
 * profile table through its recordStatus and recordInfo columns, and in resendRecordsTab, where it
 * waits for the next sync. save() selects the save item, polls until the edit screen has started
 * the screen it returns to, then builds that screen, so statics such as GridScreen.gscw describe
 * the fresh one.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import static com.DB.android.WWDBViewerPlus.WDBViewerPlus.BrowseTest.answer;
import static com.DB.android.WWDBViewerPlus.WDBViewerPlus.BrowseTest.menu;
import static com.DB.android.WWDBViewerPlus.WDBViewerPlus.BrowseTest.next;
import static com.DB.android.WWDBViewerPlus.WDBViewerPlus.BrowseTest.openProfile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.widget.TextView;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DatabaseHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 6: add, edit and delete a record, and Delete Profile. */
public class EditRecordTest extends AppTest
	{
		@Before
		public void manualSync()
			{
				// Manual sync: a change is kept for the next sync, not sent at once.
				SyncSettings.getInstance().setSyncMode(1);
			}

		/**
		 * Controls holds the edit screen's fields in order; the cast to TextView covers any of its
		 * text controls.
		 */
		static void type(EditScreen e, int control, String text)
			{
				((TextView) e.Controls.get(control)).setText(text);
			}

		/** Saves on the screen's worker thread and runs the screen it returns to. */
		static <T extends Activity> T save(EditScreen e) throws InterruptedException
			{
				menu(e, 1);
				// peekNextStartedActivity leaves the intent queued, so next() can still take it;
				// the poll gives up after 100 rounds of 20 ms.
				for (int i = 0; i < 100 && shadowOf(e).peekNextStartedActivity() == null; i++)
					{
						Thread.sleep(20);
						idle();
					}
				return next(e);
			}

		/** recordStatus, recordInfo and the named column of the row, or null when it is gone. */
		static String row(String table, int recId, String column)
			{
				// Table and column are bracketed so any name can be used; the result reads "status
				// value | info", e.g. "-4 Lake Cafe | New record has been added ...".
				Cursor c = DatabaseHandler.getInstance().rawQuery("select recordStatus, recordInfo, [" + column + "] from [" + table + "] where wdbvpRecID = " + recId, 0);
				String s = c.moveToFirst() ? c.getInt(0) + " " + c.getString(2) + " | " + c.getString(1) : null;
				c.close();
				return s;
			}

		static int resend(String table, int recId)
			{
				// Counts the rows queued in resendRecordsTab for that profile and record.
				Cursor c = DatabaseHandler.getInstance().rawQuery("select * from resendRecordsTab where profileName = '" + table + "' and wdbvpRecID = " + recId, 0);
				int n = c.getCount();
				c.close();
				return n;
			}

		@Test
		public void addEditAndDiscardFromTheGrid() throws Exception
			{
				GridScreen grid = openProfile(0);
				menu(grid, 2);
				EditScreen add = next(grid);
				// Control 0 is OrderID and control 1 Customer.
				type(add, 0, "1004");
				type(add, 1, "Lake Cafe");
				grid = save(add);
				assertEquals("Record added successfully", ShadowToast.getTextOfLatestToast());
				assertEquals("1004", ((GridCell) GridScreen.gscw.getFocusedChild()).getText().toString());
				// A new record not yet sent has recordStatus -4; it is the fourth row, so its
				// wdbvpRecID is 4.
				assertEquals("-4 Lake Cafe | New record has been added on device side but not send to Desktop database, Please sync again to resend the record.", row("SampleOrders", 4, "Customer"));
				assertEquals(1, resend("SampleOrders", 4));
				assertEquals(4, GridScreen.gscw.totNoOfRecords);

				menu(grid, 6);
				answer("4");
				// Item 9 shows the record's recordInfo text in a dialog, the part after " | ".
				menu(grid, 9);
				assertEquals(row("SampleOrders", 4, "Customer").split(" \\| ")[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

				menu(grid, 3);
				EditScreen edit = next(grid);
				assertEquals("Lake Cafe", ((TextView) edit.Controls.get(1)).getText().toString());
				type(edit, 1, "Lake Cafe Ltd");
				grid = save(edit);
				// Editing a new record that was never sent keeps status -4.
				assertEquals("-4 Lake Cafe Ltd", row("SampleOrders", 4, "Customer").split(" \\| ")[0]);

				menu(grid, 6);
				answer("4");
				// Item 4 deletes the focused record once confirmed, so its row is gone and the
				// count drops back to 3.
				menu(grid, 4);
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				idle();
				assertNull(row("SampleOrders", 4, "Customer"));
				assertEquals(3, GridScreen.gscw.totNoOfRecords);
			}

		@Test
		public void editFromSingleRecordMarksAnUpdate() throws Exception
			{
				SyncSettings.getInstance().setRecordView(0);
				singleRecordScreenWithScroll single = openProfile(1);
				single.btnNext.performClick();
				menu(single, 3);
				EditScreen edit = next(single);
				assertEquals("Rye Bread", ((TextView) edit.Controls.get(1)).getText().toString());
				type(edit, 1, "Dark Rye Bread");
				single = save(edit);
				assertEquals("Record updated successfully", ShadowToast.getTextOfLatestToast());
				// An edited record that was synced before gets status -5, and its info asks for a
				// resend.
				assertEquals("-5 Dark Rye Bread | Record has been updated on device side but not send to Desktop database, Please sync again to resend the record.", row("SampleOrderDetails", 2, "ProductName"));
				assertEquals(1, resend("SampleOrderDetails", 2));
				assertEquals("2/6", singleRecordScreenWithScroll.txtRecordCount.getText().toString());
				// Add returns to the new, last record.
				menu(single, 2);
				// Saving Add without typing still adds a record, and the screen returns at 7/7.
				single = save(next(single));
				assertEquals("7/7", singleRecordScreenWithScroll.txtRecordCount.getText().toString());
				single.btnPrev.performClick();
				assertEquals("6/7", singleRecordScreenWithScroll.txtRecordCount.getText().toString());
			}

		@Test
		public void anImageColumnKeepsItsBytesThroughAnEdit() throws Exception
			{
				DatabaseHandler.getInstance().execSQL("alter table SampleOrderDetails add column Photo BLOB", 0);
				DatabaseHandler.getInstance().execSQL("update SampleOrderDetails set Photo = x'0102' where wdbvpRecID = 2", 0);
				SyncSettings.getInstance().setRecordView(0);
				singleRecordScreenWithScroll single = openProfile(1);
				single.btnNext.performClick();
				menu(single, 3);
				EditScreen edit = next(single);
				type(edit, 1, "Dark Rye Bread");
				save(edit);
				assertEquals("-5 Dark Rye Bread", row("SampleOrderDetails", 2, "ProductName").split(" \\| ")[0]);
				// The image bytes keep their value, hex 0102, through the edit.
				assertEquals("0102;", FormTest.query("select hex(Photo) from SampleOrderDetails where wdbvpRecID = 2"));
			}

		@Test
		public void badNumberIsRefusedAndEmptyFieldsSaveAsZeroAndBlank() throws Exception
			{
				GridScreen grid = openProfile(1);
				menu(grid, 2);
				EditScreen add = next(grid);
				// Control 2 is UnitPrice; "-" is not a valid number, so save shows a message
				// naming the field and starts no screen.
				type(add, 2, "-");
				menu(add, 1);
				assertEquals("Please enter valid value in \"UnitPrice\" field.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
				assertNull(shadowOf(add).getNextStartedActivity());

				type(add, 2, "");
				save(add);
				// An empty numeric field saves as 0; the new row is the seventh, so wdbvpRecID is
				// 7.
				assertEquals("-4 0 | New record has been added on device side but not send to Desktop database, Please sync again to resend the record.", row("SampleOrderDetails", 7, "OrderID"));
				// The first six characters are the status, the blank text value and the separator.
				assertEquals("-4  | ", row("SampleOrderDetails", 7, "ProductName").substring(0, 6));
			}

		@Test
		public void deleteProfileRemovesTheSampleProfile()
			{
				GridScreen grid = openProfile(1);
				// Item 11 deletes the profile; confirming shows a dialog whose OK returns to the
				// home screen, which then lists only SampleOrders.
				menu(grid, 11);
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				idle();
				AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
				assertEquals("Profile deleted on request from desktop.", shadowOf(exit).getMessage().toString());
				exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				idle();
				homeScreen home = next(grid);
				assertEquals("[SampleOrders]", rows(home.profileListAdapter).toString());
			}
	}
