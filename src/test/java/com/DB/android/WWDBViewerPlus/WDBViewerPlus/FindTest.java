/*
 * Exercises the search screen through Robolectric, reached from the grid, from a grid cell and
 * from the single-record view. Each test sets the search text and option check boxes, clicks the
 * find button and runs the main looper with idle(). It then takes the result screen the search
 * started and checks its row count, record counter or cell values. findScreen and found wrap that
 * open, type, click and follow sequence so the option test can repeat it many times. Speech and
 * scan results are fed back by calling onActivityResult directly with the request codes the screen
 * used.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import static com.DB.android.WWDBViewerPlus.WDBViewerPlus.BrowseTest.menu;
import static com.DB.android.WWDBViewerPlus.WDBViewerPlus.BrowseTest.next;
import static com.DB.android.WWDBViewerPlus.WDBViewerPlus.BrowseTest.openProfile;
import static com.DB.android.WWDBViewerPlus.WDBViewerPlus.BrowseTest.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;
import com.android.internal.view.menu.ContextMenuBuilder;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 7: Find from the grid and from the single record, with each of its options. */
public class FindTest extends AppTest
	{
		/** The Find screen of SampleOrders, opened from the grid's menu. */
		static FindScreen findScreen()
			{
				GridScreen grid = openProfile(0);
				// Menu item 5 of the grid opens Find, and next turns the intent the grid started
				// into the live screen.
				menu(grid, 5);
				return next(grid);
			}

		/** Searches for the text and returns the number of records found. */
		static int found(FindScreen f, String text)
			{
				f.txtFindWhat.setText(text);
				f.btnFind.performClick();
				// Runs the work the click posted, so that next(f) reads the result screen the
				// search started.
				idle();
				findResultInMultirecord r = next(f);
				// Only the match count is returned; the result screen itself is dropped, so each
				// call starts from the same Find screen.
				return r.frmrc.totalFindRows;
			}

		/**
		 * Depth-first walk of a view tree that returns the first CheckBox whose label equals the
		 * text exactly, or null if none matches; the loop condition re-checks instanceof, so leaf
		 * views skip it.
		 */
		static CheckBox box(View v, String text)
			{
				if (v instanceof CheckBox && ((CheckBox) v).getText().toString().equals(text))
					return (CheckBox) v;
				for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
					{
						CheckBox c = box(((ViewGroup) v).getChildAt(i), text);
						if (c != null)
							return c;
					}
				return null;
			}

		@Test
		public void findFromGridListsTheMatchingRecords()
			{
				FindScreen f = findScreen();
				f.txtFindWhat.setText("market");
				f.btnFind.performClick();
				idle();
				findResultInMultirecord r = next(f);
				assertEquals("Search result", ShadowToast.getTextOfLatestToast());
				// txtRecordNumber is read through the class, not the instance; "1/1" is position
				// over total.
				assertEquals("1/1", findResultInMultirecord.txtRecordNumber.getText().toString());
				assertEquals("Nordic Market", r.frmrc.getColumnData(0, 5));
			}

		@Test
		public void searchInCurrentTableFromACell()
			{
				GridScreen grid = openProfile(0);
				// Long-pressing a grid cell and choosing this context item searches the table for
				// that cell's value without opening Find; one record, order 1003, matches.
				pick(BrowseTest.longPress(GridScreen.gscw.Cells[3][2]), "Search in current table");
				findResultInMultirecord r = next(grid);
				assertEquals(1, r.frmrc.totalFindRows);
				assertEquals("1003", r.frmrc.getColumnData(0, 4));
			}

		@Test
		public void findFromSingleRecordShowsOneRecordAtATime()
			{
				// Set before openProfile, so that the profile opens as
				// singleRecordScreenWithScroll, the type the result is assigned to.
				SyncSettings.getInstance().setRecordView(0);
				singleRecordScreenWithScroll single = openProfile(1);
				menu(single, 5);
				FindScreen f = next(single);
				f.chkSearchWholeWord.performClick();
				f.txtFindWhat.setText("Olive Oil");
				f.btnFind.performClick();
				idle();
				findResultInSingleRecord r = next(f);
				assertEquals("1/1", findResultInSingleRecord.txtRecordCount.getText().toString());
			}

		@Test
		public void eachOptionBuildsItsOwnCondition()
			{
				FindScreen f = findScreen();
				// Each option is switched back off before the next is tried, so the counts test
				// one condition at a time: "u" anywhere matches 3 records, whole word matches "uk"
				// once and "u" never.
				assertEquals(3, found(f, "u"));
				f.chkSearchWholeWord.performClick();
				assertEquals(1, found(f, "uk"));
				assertEquals(0, found(f, "u"));
				// Field-begins-with unchecks whole word, so "Nor" matches the start of Nordic
				// Market but "ordic" matches nothing.
				f.chkFieldBeginsWith.performClick();
				assertEquals(false, f.chkSearchWholeWord.isChecked());
				assertEquals(1, found(f, "Nor"));
				assertEquals(0, found(f, "ordic"));
				f.chkCaseSensitive.performClick();
				assertEquals(0, found(f, "nor"));
				f.chkCaseSensitive.performClick();
				// Multiple word needs every word in any order: "Market Nordic" finds one record,
				// while "Nordic Denver" finds none because one word is missing.
				f.chkMultipleWord.performClick();
				assertEquals(1, found(f, "Market Nordic"));
				assertEquals(0, found(f, "Nordic Denver"));
				f.chkMultipleWord.performClick();

				// Unchecking all fields opens a column dialog; limiting the search to ShipCountry
				// drops the "u" matches from 3 to 2.
				f.chkSelectAllFields.performClick();
				AlertDialog columns = ShadowAlertDialog.getLatestAlertDialog();
				box(shadowOf(columns).getView(), "ShipCountry").setChecked(true);
				columns.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				idle();
				assertEquals(2, found(f, "u"));

				f.chkSelectAllFields.performClick();
				f.chkDateSearch.performClick();
				// Called directly with no picker; the date search alone finds order 1003.
				f.onDateSet(null, 2012, 2, 19);
				f.btnFind.performClick();
				idle();
				findResultInMultirecord r = next(f);
				assertEquals(1, r.frmrc.totalFindRows);
				assertEquals("1003", r.frmrc.getColumnData(0, 4));
			}

		@Test
		public void emptySearchIsRefused()
			{
				FindScreen f = findScreen();
				// Text of only spaces counts as empty: an alert is shown and no screen is started.
				f.txtFindWhat.setText("  ");
				f.btnFind.performClick();
				idle();
				assertEquals("Please enter text to search...", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
				assertEquals(null, shadowOf(f).getNextStartedActivity());
			}

		@Test
		public void speechAndScanResultsComeBackIntoTheSearch()
			{
				FindScreen f = findScreen();
				// The context menu is built by hand on the search box, as a long press would.
				ContextMenuBuilder m = new ContextMenuBuilder(f);
				f.onCreateContextMenu(m, f.txtFindWhat, null);
				pick(m, "Speech Input");
				IntentForResult speech = shadowOf(f).getNextStartedActivityForResult();
				assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH + " 4", speech.intent.getAction() + " " + speech.requestCode);
				Intent said = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("Nordic", "Nordic Market")));
				// Request code 4 matches the speech intent above; with two phrases a choice dialog
				// appears, and item 1 puts its phrase into the box.
				f.onActivityResult(4, Activity.RESULT_OK, said);
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
				assertEquals("Nordic Market", f.txtFindWhat.getText().toString());

				// With instant search on, a scan result starts the search at once, with no click
				// on Find.
				SyncSettings.getInstance().setInstantBarCodeSearch(true);
				pick(m, "Scan QR Code");
				IntentForResult scan = shadowOf(f).getNextStartedActivityForResult();
				assertEquals("com.google.zxing.client.android.SCAN QR_CODE_MODE 2", scan.intent.getAction() + " " + scan.intent.getStringExtra("SCAN_MODE") + " " + scan.requestCode);
				f.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "Harbor"));
				findResultInMultirecord r = next(f);
				assertEquals("Harbor Traders", r.frmrc.getColumnData(0, 5));
			}
	}
