/*
 * Builds a form tab named "Controls" in the stored form that GraphTest.storedForm writes, with a
 * list box, check box, shape, rich text, web view, location control, optional grid and seven
 * buttons, and opens it on SampleOrders. The first test checks each control against order 1001,
 * draws the shape into a bitmap, reads back the intents that the buttons start and steps to the
 * next record. The second checks that a reopened form keeps one location request, picks a point on
 * the map, edits the rich text in its viewer and saves. Each control is one flat value list, and
 * each helper's values come before the caller's, so their order must be kept.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import static com.DB.android.WWDBViewerPlus.WDBViewerPlus.GraphTest.ONE;
import static com.DB.android.WWDBViewerPlus.WDBViewerPlus.GraphTest.ZERO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DatabaseHandler;
import com.android.internal.view.menu.ContextMenuBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The controls that the sample form lacks, on a form "Controls" that the desktop sent for SampleOrders. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlsTest extends AppTest
	{
		/** A control of the given type and id, 40 high, y down the tab, followed by its own values. */
		static List<Object> control(int y, int type, String id, Object... values)
			{
				// Fifteen common values precede the type's own: the type and id sit at index 9 and
				// 10, and index 3 holds the height, which the grid enlarges.
				List<Object> v = new ArrayList<Object>(Arrays.<Object>asList(10, y, 300, 40, 10, 0, 0xFF000000, ONE, ZERO, type, id, ONE, "", 0, 0));
				v.addAll(Arrays.asList(values));
				return v;
			}

		static List<Object> button(int y, String action, short n, Object... values)
			{
				// A button is control type 5 with id "Btn_" plus its action, followed by the
				// caller's column values.
				List<Object> v = control(y, 5, "Btn_" + action, action, action, ZERO, 0xFFCCCCCC, n);
				v.addAll(Arrays.asList(values));
				return v;
			}

		/** With a grid the form moves through its records in the grid, and Edit edits the grid's record in a dialog. */
		static FormScreen controlsForm(boolean withGrid) throws Exception
			{
				start();
				// Order 1001 gets an e-mail and a web address, so Send Email and Go To URL have
				// values to send.
				DatabaseHandler.getInstance().execSQL("update SampleOrders set ShipRegion = 'orders@alpine.example', ShipAddress = 'www.alpine.example' where OrderID = 1001", 0);
				// The tab's name comes first, then its control count: the list box, check box,
				// shape, two type-2 controls, location control and seven buttons make 13, and the
				// grid makes 14.
				List<Object> tab = new ArrayList<Object>(Arrays.<Object>asList("Controls", withGrid ? 14 : 13));
				tab.addAll(control(0, 18, "Lst_ShipVia", 3, "Speedy Express", "United Package", "Federal Shipping", "ShipVia", "", ";", ONE, ZERO, ONE));
				tab.addAll(control(50, 3, "Chk_USA", "ShipCountry", "USA", "", "USA", "", ZERO, 0, 2));
				tab.addAll(control(100, 16, "Shp_Box", (short) 2, 0xFF0000FF, (short) 2, ZERO, ONE, 0xFFFFFF00, 0));
				// Vector4WebView follows the order of the list, not y, so [0] is this Customer
				// control and [1] the ShipAddress one.
				tab.addAll(control(200, 2, "Rtf_Customer", "Customer", "", ZERO, (short) 8, ZERO));
				tab.addAll(control(150, 2, "Web_ShipAddress", "ShipAddress", "", ZERO, (short) 7, ZERO));
				tab.addAll(control(250, 12, "Loc_ShipCity", "ShipCity", (short) 2, ZERO));
				List<Object> grid = control(300, 11, "Grd_Orders", (short) 2, "OrderID", "Customer", "ID", "Customer", 2);
				// The grid is 140 high in place of 40, so it shows more than one record.
				grid.set(3, 140);
				if (withGrid)
					tab.addAll(grid);
				tab.addAll(button(450, "Phone Call", ZERO, "ShipPostalCode", "", ""));
				tab.addAll(button(500, "Send SMS", ZERO, "ShipPostalCode", "", ""));
				tab.addAll(button(550, "Send Email", ZERO, "ShipRegion", "", ""));
				tab.addAll(button(600, "Go To URL", ONE, "", "", "", "ShipAddress", "", ""));
				tab.addAll(button(650, "Edit", ZERO, "", "", ""));
				tab.addAll(button(700, "Next", ZERO, "", "", ""));
				tab.addAll(button(750, "Save", ZERO, "", "", ""));
				return GraphTest.storedForm(1, tab);
			}

		/** The list box's rows as drawn, a checked one marked with "+". */
		static String rows(FormListBox list)
			{
				// Each row comes from the adapter with no view to reuse; child id 2 holds the text
				// and id 1 the check box.
				ListView lv = GraphTest.find(list, ListView.class);
				String s = "";
				for (int i = 0; i < lv.getAdapter().getCount(); i++)
					{
						View row = lv.getAdapter().getView(i, null, lv);
						s += FormTest.text(row.findViewById(2)) + (((CheckBox) row.findViewById(1)).isChecked() ? "+;" : ";");
					}
				return s;
			}

		/** The view that shows the text. */
		static View labelled(View v, String text)
			{
				// Depth-first, first match in child order; null when no TextView shows the text.
				if (v instanceof TextView && FormTest.text(v).equals(text))
					return v;
				for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
					{
						View l = labelled(((ViewGroup) v).getChildAt(i), text);
						if (l != null)
							return l;
					}
				return null;
			}

		/** The intent that a click on the form's button with the action sends, after the dialog's item when it asks. */
		static Intent sent(FormScreen fs, String action, int item)
			{
				// A non-negative item answers the list dialog that the button opens; -1 means the
				// button asks nothing, and null comes back when nothing was started.
				FormTest.click(FormTest.button(fs, action));
				if (item >= 0)
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
				return shadowOf((Activity) fs).getNextStartedActivity();
			}

		@Test
		public void eachControlShowsItsRecordAndTheButtonsSendTheirIntents() throws Exception
			{
				FormScreen fs = controlsForm(true);
				FormListBox list = fs.Vector4ListBox[0];
				assertEquals("Speedy Express+;", rows(list));
				assertTrue(fs.Vector4CheckBox[0].isChecked());
				assertEquals("www.alpine.example", shadowOf(GraphTest.find(fs.Vector4WebView[1], WebView.class)).getLastLoadedUrl());
				assertEquals("Alpine Foods", shadowOf(GraphTest.find(fs.Vector4WebView[0], WebView.class)).getLastLoadDataWithBaseURL().data);
				assertEquals("Denver", FormTest.text(fs.Vector4Location[0]));
				GridView grid = fs.Vector4Grid[0];
				// The grid's header shows the label "ID" for OrderID, and rows 1 and 2 hold orders
				// 1001 and 1002.
				assertEquals("ID 1001 1002 Customer Alpine Foods", grid.Cells[0][1].getText() + " " + grid.Cells[1][1].getText() + " " + grid.Cells[2][1].getText() + " " + grid.Cells[0][2].getText() + " " + grid.Cells[1][2].getText());
				// The shape: a yellow box in a blue border.
				FormShape shape = fs.Vector4Shape[0];
				Bitmap b = Bitmap.createBitmap(shape.getWidth(), shape.getHeight(), Bitmap.Config.ARGB_8888);
				shape.draw(new Canvas(b));
				// The pixel at x 1 lies in the border and the centre in the fill.
				assertEquals(0xFF0000FF, b.getPixel(1, shape.getHeight() / 2));
				assertEquals(0xFFFFFF00, b.getPixel(shape.getWidth() / 2, shape.getHeight() / 2));

				// Each button shows its column and sends it.
				Intent call = sent(fs, "Phone Call", -1);
				// Phone Call dials the ShipPostalCode of order 1001.
				assertEquals(Intent.ACTION_CALL + " 80202", call.getAction() + " " + call.getData().getSchemeSpecificPart());
				assertEquals("sms:80202", sent(fs, "Send SMS", 0).getData().toString());
				Intent mail = sent(fs, "Send Email", 0);
				assertEquals(Intent.ACTION_SEND + " orders@alpine.example", mail.getAction() + " " + mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
				Intent url = sent(fs, "Go To URL", -1);
				assertEquals(Intent.ACTION_VIEW + " http://www.alpine.example", url.getAction() + " " + url.getData());

				// Next loads order 1002 off the main thread, so the test waits for its city before
				// checking the other controls.
				FormTest.click(FormTest.button(fs, "Next"));
				FormTest.waitFor(() -> "Bristol".equals(FormTest.text(fs.Vector4Location[0])));
				assertEquals("United Package+;", rows(list));
				assertFalse(fs.Vector4CheckBox[0].isChecked());
				// The Send SMS button shows the value of its column for the current record.
				assertEquals("BS1 4DJ", FormTest.text(FormTest.button(fs, "Send SMS")));
			}

		/** In edit mode a point picked on the map lands in the location control, and rich text is edited in its viewer and saved. */
		@Test
		public void editModeMapPickAndRichText() throws Exception
			{
				FormScreen fs = controlsForm(false);
				// A form with a location control, opened again, keeps one request for location updates.
				Robolectric.buildActivity(FormScreen.class, fs.getIntent()).setup();
				FormTest.waitFor(() -> FormScreen.isLocationUpdated);
				assertEquals(1, shadowOf((LocationManager) fs.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().size());
				// Edit switches the form into edit mode, in which the location control offers the
				// map.
				FormTest.click(FormTest.button(fs, "Edit"));
				FormLocation loc = fs.Vector4Location[0];
				// A tap keeps the place that is there; the map replaces it.
				FormTest.click(loc);
				assertEquals("Denver", FormTest.text(loc));
				ContextMenuBuilder menu = new ContextMenuBuilder(fs);
				loc.createContextMenu(menu);
				menu.performItemAction(MapPrintTest.item(menu, "Get Location from map"), 0);
				// The map screen is built from the intent the form started.
				CellicaMapActivity map = Robolectric.buildActivity(CellicaMapActivity.class, shadowOf((Activity) fs).getNextStartedActivity()).setup().get();
				View view = map.findViewById(R.id.mapview);
				// The map needs a size before the touch; the down and up at (270, 45) pick the
				// point that then replaces Denver.
				view.layout(0, 0, 360, 180);
				view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 270, 45, 0));
				view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 270, 45, 0));
				assertEquals("45.0,90.0", FormTest.text(loc));

				RichTextViewerActivity rich = (RichTextViewerActivity) GraphTest.fullView(fs, FormWebView.class);
				EditText source = GraphTest.find(rich.getWindow().getDecorView(), EditText.class);
				assertEquals("Alpine Foods", FormTest.text(source));
				source.setText("<b>Alpine</b> Foods");
				FormTest.click(labelled(rich.getWindow().getDecorView(), "Done"));
				// The viewer's result is handed to the form by hand through receiveResult, with
				// the viewer's own intent and result intent.
				shadowOf((Activity) fs).receiveResult(rich.getIntent(), Activity.RESULT_OK, shadowOf(rich).getResultIntent());
				assertEquals("<b>Alpine</b> Foods", fs.Vector4WebView[0].getText());
				// Save asks for confirmation; the row is written off the main thread, so the test
				// waits until the query shows both new values.
				FormTest.click(FormTest.button(fs, "Save"));
				FormTest.positive();
				FormTest.waitFor(() -> FormTest.query("select Customer, ShipCity from SampleOrders where OrderID = 1001").equals("<b>Alpine</b> Foods|45.0,90.0;"));
			}
	}
