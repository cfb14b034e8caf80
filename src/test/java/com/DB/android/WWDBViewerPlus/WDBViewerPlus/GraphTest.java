package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DatabaseHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.FormHandler;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The full-screen graphs, opened by double tap from the graphs of a form that the desktop sent, on SampleOrderDetails. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphTest extends AppTest
	{
		static final short ONE = 1, ZERO = 0;

		static void waitIdle() throws InterruptedException
			{
				for (int n = 0; n < 40; n++)
					{
						idle();
						Thread.sleep(25);
					}
			}

		/** Values as the desktop sends them: ints and shorts little-endian, a string as its byte count and UTF-16LE. */
		static byte[] bytes(Object... values)
			{
				ByteBuffer b = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
				for (Object v : values)
					if (v instanceof Integer) b.putInt((Integer) v);
					else if (v instanceof Short) b.putShort((Short) v);
					else
						{
							byte[] s = ((String) v).getBytes(StandardCharsets.UTF_16LE);
							b.putShort((short) s.length).put(s);
						}
				return Arrays.copyOf(b.array(), b.position());
			}

		/** A graph control of UnitPrice by ProductName, the i-th one down the tab. */
		static List<Object> graph(int i, int type, String... compare)
			{
				List<Object> v = new ArrayList<Object>(Arrays.<Object>asList(10, 10 + i * 150, 480, 140, 10, 0, 0, ONE, ZERO, 17, "Graph" + type, ZERO, "", 0, 0,
						"ProductName", "UnitPrice", compare.length > 0 ? compare[0] : "`None`", (short) type, compare.length));
				v.addAll(Arrays.asList(compare));
				return v;
			}

		/** The desktop's form "Graphs" with a bar, pie, line, stack and cluster graph, opened from the Forms tab. */
		static FormScreen graphForm() throws Exception
			{
				start();
				List<Object> tab = new ArrayList<Object>(Arrays.<Object>asList("Graphs", 5));
				tab.addAll(graph(0, 1, "Quantity"));
				tab.addAll(graph(1, 2));
				tab.addAll(graph(2, 3, "Quantity"));
				tab.addAll(graph(3, 5, "Quantity", "Discount"));
				tab.addAll(graph(4, 6, "Quantity", "Discount"));
				return storedForm(2, tab);
			}

		/** Stores a one-tab form of the tab's title on the profile as the desktop sends it, and opens it from the Forms tab. */
		static FormScreen storedForm(int profileID, List<Object> tab) throws Exception
			{
				FormHandler.getInstance().saveForm(2, profileID, bytes(tab.get(0), 760, 500, 15, -1, 0, 0, 0), 1, ZERO);
				FormHandler.getInstance().saveNewTab(2, bytes(tab.toArray()));
				homeScreen home = start();
				home.getTabHost().setCurrentTab(0);
				shadowOf(find(home.getWindow().getDecorView(), ListView.class)).performItemClick(1);
				FormScreen form = Robolectric.buildActivity(FormScreen.class, shadowOf((Activity) home).getNextStartedActivity()).setup().get();
				waitIdle();
				return form;
			}

		/** Double taps the form's graph and starts the screen that it asks for. */
		static Activity fullView(FormScreen form, Class<? extends View> graph) throws Exception
			{
				View g = find(form.getWindow().getDecorView(), graph);
				long t = SystemClock.uptimeMillis();
				for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_UP, 10 }, { MotionEvent.ACTION_DOWN, 100 }, { MotionEvent.ACTION_UP, 110 } })
					g.dispatchTouchEvent(MotionEvent.obtain(t, t + e[1], e[0], 50, 50, 0));
				Intent i = shadowOf((Activity) form).getNextStartedActivity();
				Activity a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
				waitIdle();
				return a;
			}

		static Intent menu(Activity a, int id)
			{
				a.onOptionsItemSelected(new RoboMenuItem(id));
				idle();
				return shadowOf(a).getNextStartedActivity();
			}

		@Test
		public void formGraphsOpenBarLinePieStackAndClusterScreens() throws Exception
			{
				FormScreen form = graphForm();
				BarGraphActivity bar = (BarGraphActivity) fullView(form, FormBarGraph.class);
				assertEquals("[Green Tea, Rye Bread, Olive Oil, Blue Cheese, Dark Chocolate, Maple Syrup]", Arrays.toString(bar.horlabels));
				LineGraphActivity line = (LineGraphActivity) fullView(form, FormLineGraph.class);
				menu(line, 5);
				assertEquals("[34.8, 28.5, 21.35, 18.0, 12.5, 7.45]", Arrays.toString(line.values));
				PieGraphActivity pie = (PieGraphActivity) fullView(form, FormPieGraph.class);
				assertEquals(122.6, pie.mainLayout.total, 1e-9);
				StackGraphActivity stack = (StackGraphActivity) fullView(form, FormStackGraph.class);
				assertEquals("[0.0, 0.05, 0.1, 0.0, 0.15, 0.0]", Arrays.toString(stack.values[2]));
				assertEquals(1, menu(stack, 1).getIntExtra("rIndex", 0));
				ClusterGraphActivity cluster = (ClusterGraphActivity) fullView(form, FormClusterGraph.class);
				assertEquals("[10.0, 5.0, 12.0, 4.0, 20.0]", Arrays.toString(cluster.values[1]));
				assertEquals("[0.0, 0.05, 0.1, 0.0, 0.15]", Arrays.toString(cluster.values[2]));
				ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
				assertEquals(Intent.ACTION_CHOOSER, menu(cluster, 12).getAction());
			}

		@Test
		public void barGraphSortsComparesShowsDetailAndCaptures() throws Exception
			{
				BarGraphActivity bar = (BarGraphActivity) fullView(graphForm(), FormBarGraph.class);
				assertEquals("X : ProductName  Y : UnitPrice", BrowseTest.title(bar));
				menu(bar, 4);
				assertEquals("[7.45, 12.5, 18.0, 21.35, 28.5, 34.8]", Arrays.toString(bar.values));
				menu(bar, 5);
				assertEquals("[34.8, 28.5, 21.35, 18.0, 12.5, 7.45]", Arrays.toString(bar.values));
				assertEquals("[Blue Cheese, Maple Syrup, Olive Oil, Green Tea, Dark Chocolate, Rye Bread]", Arrays.toString(bar.horlabels));
				Intent detail = menu(bar, 1);
				assertEquals(RecordDetails.class.getName(), detail.getComponent().getClassName());
				assertEquals(4, detail.getIntExtra("rIndex", 0));
				menu(bar, 3);
				assertEquals("[18.0, 7.45, 21.35, 34.8, 12.5, 28.5]", Arrays.toString(bar.values));
				// Compare: the second column's values join the chart; sorting is then refused until the dialog removes it.
				menu(bar, 10);
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
				assertEquals("Compare: Quantity", ShadowToast.getTextOfLatestToast());
				assertEquals("[10.0, 5.0, 12.0, 4.0, 20.0, 6.0]", Arrays.toString(bar.cValues));
				menu(bar, 4);
				AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
				assertEquals("Please remove Compare Column after you can use Sort", shadowOf(refused).getMessage().toString());
				refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				idle();
				assertTrue(!bar.isCompare);
				// Email sends a snapshot of the chart; SDCard saves one under the name typed.
				ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
				Intent chooser = menu(bar, 12);
				Uri shot = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
				assertTrue(new File(shot.getPath()).length() > 0);
				menu(bar, 13);
				AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
				find(save.getWindow().getDecorView(), EditText.class).setText("prices");
				save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				idle();
				assertEquals("File Saved Successfully", ShadowToast.getTextOfLatestToast());
				assertTrue(new File(Environment.getExternalStorageDirectory(), "prices.png").length() > 0);
			}

		/** Stacks rise from zero, and a column of equal values still gets an axis, from zero to its value. */
		@Test
		public void stackAndFlatColumnAxesStartAtZero() throws Exception
			{
				FormScreen form = graphForm();
				StackGraphActivity stack = (StackGraphActivity) fullView(form, FormStackGraph.class);
				assertEquals("[60, 40, 20, 0]", Arrays.toString(stack.verlabels));
				DatabaseHandler.getInstance().execSQL("update SampleOrderDetails set UnitPrice = 10", 0);
				BarGraphActivity bar = (BarGraphActivity) fullView(form, FormBarGraph.class);
				assertEquals("[10, 8, 6, 4, 2, 0]", Arrays.toString(bar.verlabels));
			}

		/** Pie: each slice is its share of the column's sum; past nine records the rest is summed into "Other", whose Detail lists them. */
		@Test
		public void pieGraphSumsSlicesIntoSharesAndOther() throws Exception
			{
				FormScreen form = graphForm();
				for (int id = 7; id <= 11; id++)
					DatabaseHandler.getInstance().execSQL("insert into SampleOrderDetails values (0, " + id + ", 0, '', 1004, 'Extra " + id + "', 5, 1, 0)", 0);
				PieGraphActivity pie = (PieGraphActivity) fullView(form, FormPieGraph.class);
				ChartLayout chart = pie.mainLayout;
				assertEquals(147.6, chart.total, 1e-9);
				assertEquals("Other", chart.strName[9]);
				assertEquals(10.0, chart.value[9], 1e-9);
				assertEquals("[23, 19, 14, 12, 8, 5, 3, 3, 3, 6]", Arrays.toString(chart.perc));
				// Detail opens the record of the slice under the pointer (Maple Syrup); Top 9 lists the named slices.
				assertEquals(1, chart.mIndex);
				assertEquals(6, menu(pie, 1).getIntExtra("rIndex", 0));
				menu(pie, 2);
				ListView top = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class);
				assertEquals(9, top.getAdapter().getCount());
				assertEquals("23.58%", ((java.util.Map<?, ?>) top.getAdapter().getItem(0)).get("col_2"));
				// Turning the wheel by about 102 degrees brings "Other" under the pointer.
				View wheel = chart.PieChartView;
				wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 260, 160, 0));
				wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 160 - 21, 160 + 98, 0));
				assertEquals(9, chart.mIndex);
				Intent others = menu(pie, 1);
				SearchListActivity list = Robolectric.buildActivity(SearchListActivity.class, others).setup().get();
				waitIdle();
				List<String> shares = new ArrayList<String>();
				for (int i = 0; i < list.list.getCount(); i++)
					shares.add(((android.database.Cursor) list.list.getItemAtPosition(i)).getString(2));
				assertEquals("[3.39 %, 3.39 %]", shares.toString());
			}
	}
