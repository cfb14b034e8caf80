/*
 * Exercises browsing a profile: the grid's cells and title counter, Goto with clamping, the detail
 * view, a phone call, clipboard copy, column width and colour, image cells, the single-record
 * view's buttons and swipe, and sorting of the Profiles list. Its helpers, reused by the other
 * tests, drive screens the way the platform would: menu() builds a fresh RoboMenu, lets the
 * activity fill and prepare it, and selects an item by id; next() builds the activity that was
 * started last. Grid state is read through GridScreen's static gscw and the single-record counter
 * through a static TextView, so both reflect the screen opened last.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DatabaseHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;
import com.android.internal.view.menu.ContextMenuBuilder;
import com.android.internal.view.menu.MenuBuilder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 5: a profile opened from the Profiles tab, in the grid and in the single-record view. */
public class BrowseTest extends AppTest
	{
		/** Runs the screen that the given one started last. */
		@SuppressWarnings("unchecked")
		static <T extends Activity> T next(Activity from)
			{
				Intent i = shadowOf(from).getNextStartedActivity();
				// Class.forName's checked exception is wrapped, so callers need no throws clause.
				try
					{
						T a = (T) Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
						idle();
						return a;
					}
				catch (ClassNotFoundException e)
					{
						throw new RuntimeException(e);
					}
			}

		/** Opens profile n of the Profiles tab as the user does. */
		static <T extends Activity> T openProfile(int n)
			{
				homeScreen home = start();
				// The first child of profileList is the ListView of the Profiles tab; n is the
				// position of the profile in it.
				shadowOf((ListView) home.profileList.getChildAt(0)).performItemClick(n);
				idle();
				return next(home);
			}

		/**
		 * onPrepareOptionsMenu runs too, so items the screen shows or hides by its state are as
		 * the user would see them.
		 */
		static void menu(Activity a, int id)
			{
				RoboMenu m = new RoboMenu(a);
				a.onCreateOptionsMenu(m);
				a.onPrepareOptionsMenu(m);
				a.onOptionsItemSelected(m.findItem(id));
				idle();
			}

		/** Types text into the latest dialog's edit box and presses its first button. */
		static void answer(String text)
			{
				// The latest dialog's view must itself be the EditText.
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				((EditText) shadowOf(d).getView()).setText(text);
				d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				idle();
			}

		/** The text of the screen's custom title bar. */
		static String title(Activity a)
			{
				return ((android.widget.TextView) a.findViewById(R.id.menu_title)).getText().toString();
			}

		/**
		 * The cell fills a ContextMenuBuilder as a long press would, without any menu being shown.
		 */
		static ContextMenuBuilder longPress(GridCell cell)
			{
				ContextMenuBuilder m = new ContextMenuBuilder(cell.getContext());
				cell.createContextMenu(m);
				return m;
			}

		/** Picks the item of that title from the menu or one of its submenus. */
		static void pick(MenuBuilder m, String title)
			{
				// Every item with the title is performed, at the top level or in any submenu, not
				// only the first.
				for (int i = 0; i < m.size(); i++)
					{
						MenuItem item = m.getItem(i);
						if (item.getTitle().equals(title))
							m.performItemAction(item, 0);
						else if (item.hasSubMenu())
							pick((MenuBuilder) item.getSubMenu(), title);
					}
				idle();
			}

		@Test
		public void gridShowsRecordsGotoDetailResizeClipboardAndCall()
			{
				GridScreen grid = openProfile(0);
				GridView gv = GridScreen.gscw;
				// Row 0 of Cells holds column names and row 1 the first record.
				assertEquals("OrderID", gv.Cells[0][1].getText().toString());
				assertEquals("1001 Alpine Foods", gv.Cells[1][1].getText() + " " + gv.Cells[1][2].getText());
				// The title reads "table [current/total]".
				assertEquals("SampleOrders [1/3]", title(grid));

				// Item 6 is Goto; answering 3 moves focus to the third record, whose focused cell
				// shows 1003.
				menu(grid, 6);
				answer("3");
				assertEquals("SampleOrders [3/3]", title(grid));
				GridCell cell = (GridCell) gv.getFocusedChild();
				assertEquals("1003", cell.getText().toString());

				// Item 1 opens LongViewScreen with the focused cell's text.
				menu(grid, 1);
				LongViewScreen detail = next(grid);
				assertEquals("1003", detail.txtdetailview.getText().toString());

				// Item 10 dials the focused value through ACTION_CALL with a tel: URI.
				menu(grid, 10);
				Intent call = shadowOf(grid).getNextStartedActivity();
				assertEquals(Intent.ACTION_CALL + " tel:1003", call.getAction() + " " + call.getData());

				pick(longPress(cell), "Clipboard");
				String clip = ((ClipboardManager) grid.getSystemService(ClipboardManager.class)).getPrimaryClip().getItemAt(0).getText().toString();
				// Clipboard copies the record as "column : value" lines.
				assertTrue(clip, clip.startsWith("OrderID : 1003\nCustomer : Nordic Market\n"));

				// The count is kept so that widening a column can be shown to leave fewer columns
				// visible.
				int shown = gv.visibleColumns;
				pick(longPress(gv.Cells[1][2]), "Column Properties");
				SeekBar bar = (SeekBar) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.SeekBar01);
				bar.setProgress(90);
				// setProgress alone does not call onStopTrackingTouch, so the listener is called
				// directly to apply the width.
				shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
				assertEquals(90, gv.columnWidths[5]);
				assertTrue(gv.visibleColumns < shown);
				// The colour button's ColorPickerDialog: a touch on the first full hue colours the column red.
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.Button01).performClick();
				View swatches = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ColorPickerDialog.SwatchView.class);
				// The view gets a size before the touch, since a view that was never laid out is
				// zero wide and high.
				swatches.layout(0, 0, 600, 400);
				swatches.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 150, 0));
				assertEquals(Color.RED, gv.columnTextColors[5]);

			}

		@Test
		public void anImageCellShowsItsBytes() throws Exception
			{
				// start() comes first so the profile table exists when the column is added.
				start();
				DatabaseHandler.getInstance().execSQL("alter table SampleOrders add column Photo BLOB", 0);
				DatabaseHandler.getInstance().execSQL("update SampleOrders set Photo = x'0102' where OrderID = 1001", 0);
				ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
				openProfile(0);
				GridView gv = GridScreen.gscw;
				for (int i = 0; i < 20 && !gv.Cells[0][1].getText().equals("Photo"); i++)
					gv.moveRight();
				// A BLOB cell shows "<Image>" in place of its bytes.
				assertEquals("<Image>", gv.Cells[1][1].getText().toString());
				// showImage writes the cell's bytes to newImage.bmp, read back unchanged.
				gv.showImage(gv.Cells[1][1]);
				assertEquals("[1, 2]", Arrays.toString(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "newImage.bmp").toPath())));
			}

		@Test
		public void singleRecordMovesFirstPreviousNextLastAndGoto()
			{
				// Record view 0 makes a profile open in the single-record screen.
				SyncSettings.getInstance().setRecordView(0);
				singleRecordScreenWithScroll single = openProfile(1);
				assertEquals("1/6", singleRecordScreenWithScroll.txtRecordCount.getText().toString());
				single.btnNext.performClick();
				assertEquals("2/6", singleRecordScreenWithScroll.txtRecordCount.getText().toString());
				single.btnLast.performClick();
				assertEquals("6/6", singleRecordScreenWithScroll.txtRecordCount.getText().toString());
				single.btnPrev.performClick();
				assertEquals("5/6", singleRecordScreenWithScroll.txtRecordCount.getText().toString());
				single.btnFirst.performClick();
				assertEquals("1/6", singleRecordScreenWithScroll.txtRecordCount.getText().toString());

				// Goto on this screen is item 6 as well.
				menu(single, 6);
				answer("4");
				assertEquals("4/6", singleRecordScreenWithScroll.txtRecordCount.getText().toString());
				single.onKeyDown(android.view.KeyEvent.KEYCODE_DPAD_DOWN, null);
				menu(single, 1);
				LongViewScreen detail = next(single);
				assertEquals("Blue Cheese", detail.txtdetailview.getText().toString());
				// A swipe to the left shows the next record.
				single.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0), MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0), -1000, 0);
				assertEquals("5/6", singleRecordScreenWithScroll.txtRecordCount.getText().toString());
			}

		@Test
		public void gotoOutOfRangeStopsAtTheEnds()
			{
				GridScreen grid = openProfile(1);
				menu(grid, 6);
				// 99 is past the last record, so Goto stops at 6/6; 0 stops at 1/6.
				answer("99");
				assertEquals("SampleOrderDetails [6/6]", title(grid));
				menu(grid, 6);
				answer("0");
				assertEquals("SampleOrderDetails [1/6]", title(grid));

				// Item 7 switches from the grid to the single-record screen, whose Goto clamps the
				// same way.
				menu(grid, 7);
				singleRecordScreenWithScroll single = next(grid);
				menu(single, 6);
				answer("99");
				assertEquals("6/6", singleRecordScreenWithScroll.txtRecordCount.getText().toString());
				menu(single, 6);
				answer("0");
				assertEquals("1/6", singleRecordScreenWithScroll.txtRecordCount.getText().toString());
			}

		@Test
		public void profilesSortByName()
			{
				homeScreen home = start();
				// Item 8 offers sort orders: choice 1 sorts the names ascending, choice 2
				// descending.
				menu(home, 8);
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
				assertEquals("[SampleOrderDetails, SampleOrders]", rows(home.profileListAdapter).toString());
				menu(home, 8);
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
				assertEquals("[SampleOrders, SampleOrderDetails]", rows(home.profileListAdapter).toString());
			}
	}
