/*
 * Drives the Backup Manager under Robolectric: an edit of order 1001 in the grid's Edit Record
 * screen writes a backup table, which the tests then list, export to CSV, browse, search, send,
 * restore into the profile and delete. Helpers start each screen from the shadow's queue of
 * started activities, press buttons of the latest AlertDialog, and poll with idle() because
 * several screens finish their work on worker threads. The tests share state through
 * DatabaseHandler's singleton, BackupHandler's table list and BackupGridScreen's static gscw, so a
 * backup grid must be started before gscw is read.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.DB.android.WWDBViewerPlus.WDBViewerPlus.BrowseTest.menu;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.BackupHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DatabaseHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 11: the Backup Manager, on the backup that an edit of a record writes. */
public class BackupTest extends AppTest
	{
		/**
		 * Builds the activity that `from` started last from the class name in its intent, runs it
		 * through setup() and drains the main looper; a missing class is thrown to the caller.
		 */
		@SuppressWarnings("unchecked")
		static <T extends Activity> T next(Activity from) throws Exception
			{
				// getNextStartedActivity removes the intent from the queue, so each started screen
				// can be built only once.
				Intent i = shadowOf(from).getNextStartedActivity();
				T a = (T) Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
				idle();
				return a;
			}

		/** Idles until the condition holds, for the screens' worker threads; at most 5 s. */
		static void waitFor(Callable<Boolean> c) throws Exception
			{
				// The condition is checked before each 50 ms sleep, so one that already holds
				// costs no wait; the last assertTrue checks once more, so a timeout fails the test
				// instead of returning quietly.
				for (int i = 0; i < 100 && !c.call(); i++)
					{
						Thread.sleep(50);
						idle();
					}
				assertTrue(c.call());
			}

		/**
		 * Clicks a button of the latest AlertDialog and returns that dialog; it is fetched before
		 * the click because the click may open a newer one.
		 */
		static AlertDialog press(int button)
			{
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				d.getButton(button).performClick();
				idle();
				return d;
			}

		/** The scanner's answer to the scan that the screen started last. */
		static void scanned(Activity a, String code)
			{
				// The result is matched to the last activity started for a result, so the screen
				// gets it under its own request code, with the code in the SCAN_RESULT extra.
				shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
				idle();
			}

		/**
		 * The dialog is captured before waiting, so a dialog that opens later cannot replace the
		 * one being watched.
		 */
		static void waitForProgress() throws Exception
			{
				final Dialog progress = ShadowDialog.getLatestDialog();
				waitFor(() -> !progress.isShowing());
			}

		static String customerOf1001() throws Exception
			{
				// Joins Customer and recordStatus with '|', e.g. "Alpine Foods Ltd|-5"; gives null
				// when order 1001 is gone, and the cursor is closed before returning.
				Cursor c = DatabaseHandler.getInstance().rawQuery("SELECT Customer || '|' || recordStatus FROM SampleOrders WHERE OrderID = 1001", 0);
				String s = c.moveToFirst() ? c.getString(0) : null;
				c.close();
				return s;
			}

		/** Edits the Customer of order 1001 in the grid's Edit Record screen: the edit writes the backup. */
		static homeScreen editRecord() throws Exception
			{
				homeScreen home = start();
				// Item 0 of the Profiles list opens SampleOrders in its grid, focused on the first
				// record, order 1001.
				shadowOf((ListView) home.profileList.getChildAt(0)).performItemClick(0);
				idle();
				GridScreen grid = next(home);
				// Menu item 3 opens EditScreen on the focused record; control 1 of that screen
				// holds Customer.
				menu(grid, 3);
				EditScreen edit = next(grid);
				((EditText) edit.Controls.get(1)).setText("Alpine Foods Ltd");
				// Item 1 saves; the backup is written off the main thread, so the next step waits
				// until BackupHandler reports a table list.
				menu(edit, 1);
				waitFor(() -> BackupHandler.getTableList() != null);
				return home;
			}

		static BackupScreen backupManager(homeScreen home) throws Exception
			{
				// Item 12 of the home menu starts the Backup Manager.
				menu(home, 12);
				final BackupScreen screen = next(home);
				// The screen fills TableList on a worker thread, so the wait lasts until the list
				// exists and is attached to a parent.
				waitFor(() -> screen.TableList != null && screen.TableList.getParent() != null);
				return screen;
			}

		@Test
		public void backupOfAnEditIsListedExportedFoundSentAndRestored() throws Exception
			{
				homeScreen home = editRecord();
				BackupScreen screen = backupManager(home);
				// Exactly one backup table exists, named after the edited profile.
				assertEquals("[SampleOrders]", rows(screen.TableAdapter).toString());
				// Export writes to external storage, which must read as mounted; the CSV file is
				// named after the table.
				ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
				File csv = new File(Environment.getExternalStorageDirectory(), "SampleOrders.CSV");
				// Selection 0 picks the only table for the export that item 1 starts and the
				// positive button confirms.
				screen.TableList.setSelection(0);
				menu(screen, 1);
				press(AlertDialog.BUTTON_POSITIVE);
				waitForProgress();
				// The file's second line holds order 1001 in quoted fields, with the edited
				// Customer.
				assertTrue(Files.readAllLines(csv.toPath()).get(1).startsWith("\"1001\",\"Alpine Foods Ltd\","));

				shadowOf(screen.TableList).performItemClick(0);
				idle();
				BackupGridScreen grid = next(screen);
				// gscw is the static grid view of the BackupGridScreen just built; row 1 of Cells
				// holds the first record.
				BackupGridView view = BackupGridScreen.gscw;
				assertEquals("1001 Alpine Foods Ltd", view.Cells[1][1].getText() + " " + view.Cells[1][2].getText());
				// Item 1 shows a dialog titled with the focused column's name.
				menu(grid, 1);
				assertEquals("OrderID", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
				// Item 3 is Goto; the dialog's edit box is the first child of its view, and record
				// 1 of 1 gives the title "SampleOrders [1/1]".
				menu(grid, 3);
				((EditText) ((android.view.ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0)).setText("1");
				press(AlertDialog.BUTTON_POSITIVE);
				assertEquals("SampleOrders [1/1]", ((TextView) grid.findViewById(R.id.menu_title)).getText().toString());

				// Item 4 finds the CSV from the earlier export and reports it; after the negative
				// answer the screen still writes and sends, as the progress wait and the send
				// intent show.
				menu(grid, 4);
				press(AlertDialog.BUTTON_POSITIVE);
				assertEquals("File already exists.", message());
				press(AlertDialog.BUTTON_NEGATIVE);
				waitForProgress();
				// The started intent wraps the ACTION_SEND intent in its EXTRA_INTENT extra.
				Intent send = shadowOf(grid).getNextStartedActivity();
				assertEquals(Intent.ACTION_SEND, ((Intent) send.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

				// Find is item 2; the box with id 12345 takes the text, and the search keeps the
				// one record through a LIKE with % on both sides.
				menu(grid, 2);
				((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(12345)).setText("Ltd");
				press(AlertDialog.BUTTON_POSITIVE);
				assertEquals(1, BackupGridScreen.gscw.totNoOfRecords);
				assertTrue(BackupGridScreen.gscw.getSearchedQuery().contains("[Customer] like '%Ltd%'"));
				grid.onKeyDown(KeyEvent.KEYCODE_BACK, null);
				// The Find dialog's Scan Barcode, then Find with instant barcode search: the scanned code is searched.
				menu(grid, 2);
				// The Scan Barcode button is found by layout: the search box's grandparent holds
				// the dialog's rows, and the first child of the second row is the button.
				ViewGroup rows = (ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(12345).getParent().getParent();
				((ViewGroup) rows.getChildAt(1)).getChildAt(0).performClick();
				// The scanned code becomes the search text, as the query shows.
				scanned(grid, "Alpine");
				assertTrue(BackupGridScreen.gscw.getSearchedQuery().contains("[Customer] like '%Alpine%'"));
				grid.onKeyDown(KeyEvent.KEYCODE_BACK, null);
				// With both settings on, opening Find starts a scan at once and the scanned code
				// is searched without a further click.
				SyncSettings.getInstance().setSearchUsingQRCode(true);
				SyncSettings.getInstance().setInstantBarCodeSearch(true);
				menu(grid, 2);
				scanned(grid, "Foods");
				assertTrue(BackupGridScreen.gscw.getSearchedQuery().contains("[Customer] like '%Foods%'"));
				grid.onKeyDown(KeyEvent.KEYCODE_BACK, null);

				// A new import from the desktop brings the desktop's copy back into the profile (the sync itself can't run: licence server).
				for (int restore : new int[] { 6, 7 })
					{
						// Each round first sets order 1001 back to the old Customer and status 0,
						// so items 6 and 7 must each bring back the backup's values to pass.
						DatabaseHandler.getInstance().execSQL("UPDATE SampleOrders SET Customer = 'Alpine Foods', recordStatus = 0 WHERE OrderID = 1001", 0);
						menu(grid, restore);
						// The restore runs off the main thread, so the wait lasts until the latest
						// dialog shows the success message.
						waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing() && "Restored Record Successfully!".equals(message()));
						press(AlertDialog.BUTTON_POSITIVE);
						// The restored row carries the backup's Customer and recordStatus -5.
						assertEquals("Alpine Foods Ltd|-5", customerOf1001());
					}

				// Item 5 deletes the backup after confirmation: the table list becomes null and
				// the grid starts BackupScreen again.
				menu(grid, 5);
				press(AlertDialog.BUTTON_POSITIVE);
				assertNull(BackupHandler.getTableList());
				assertEquals(BackupScreen.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
			}

		@Test
		public void anImageInTheBackupGridShowsItsBytes() throws Exception
			{
				// The edit that writes the backup keeps the record's image.
				start();
				// The Photo column is added before the edit, so the backup written by the edit
				// holds the image bytes 0x01 0x02.
				DatabaseHandler.getInstance().execSQL("alter table SampleOrders add column Photo BLOB", 0);
				DatabaseHandler.getInstance().execSQL("update SampleOrders set Photo = x'0102' where OrderID = 1001", 0);
				BackupScreen screen = backupManager(editRecord());
				// showImage writes to external storage, so it must read as mounted first.
				ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
				shadowOf(screen.TableList).performItemClick(0);
				idle();
				next(screen);
				BackupGridView view = BackupGridScreen.gscw;
				// moveRight is called at most 20 times until the header cell reads Photo, so the
				// loop ends even if that column never shows.
				for (int i = 0; i < 20 && !view.Cells[0][1].getText().equals("Photo"); i++)
					view.moveRight();
				view.showImage(view.Cells[1][1]);
				// The file holds the two bytes unchanged.
				assertEquals("[1, 2]", Arrays.toString(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "newImage.bmp").toPath())));
			}

		@Test
		public void backupOfADeletedProfileIsKeptAsideAndRestoresOnlyIntoTheSameStructure() throws Exception
			{
				homeScreen home = editRecord();
				// isFirstTime is static, so it is set again before the profile is opened a second
				// time in this test.
				GridScreen.isFirstTime = true;
				shadowOf((ListView) home.profileList.getChildAt(0)).performItemClick(0);
				idle();
				GridScreen orders = next(home);
				// Item 11 deletes the profile once confirmed.
				menu(orders, 11);
				press(AlertDialog.BUTTON_POSITIVE);

				BackupScreen screen = backupManager(start());
				// getTableList gives rows of table data; [0][0] is the first table's name, which
				// also serves as the assertion message so a failure shows it.
				String table = BackupHandler.getTableList()[0][0];
				assertTrue(table, table.startsWith("SampleOrders__PDT"));

				shadowOf(screen.TableList).performItemClick(0);
				idle();
				BackupGridScreen grid = next(screen);
				// A Find without a match shows "No Record Found!" and keeps the one record listed.
				menu(grid, 2);
				((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(12345)).setText("Nowhere");
				press(AlertDialog.BUTTON_POSITIVE);
				assertEquals("No Record Found!", message());
				assertEquals(1, BackupGridScreen.gscw.totNoOfRecords);

				// Item 6 asks for the target profile; item 0 is now SampleOrderDetails, whose
				// columns differ from the backup's, so the restore is refused.
				menu(grid, 6);
				AlertDialog profiles = ShadowAlertDialog.getLatestAlertDialog();
				assertEquals("Select Profile", shadowOf(profiles).getTitle());
				shadowOf(profiles).clickOnItem(0);
				idle();
				assertEquals("Table structure of profile 'SampleOrderDetails' does not match with backup table '" + table + "'.", message());

				screen = backupManager(start());
				screen.TableList.setSelection(0);
				// Item 2 deletes the selected backup table; the message comes from a worker
				// thread, hence the wait, after which the list is empty.
				menu(screen, 2);
				press(AlertDialog.BUTTON_POSITIVE);
				final String deleted = "Table '" + table + "' deleted successfully.";
				waitFor(() -> deleted.equals(message()));
				assertEquals("[]", rows(screen.TableAdapter).toString());
			}
	}
