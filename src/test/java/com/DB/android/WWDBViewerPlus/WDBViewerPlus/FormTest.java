package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DatabaseHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.FormHandler;

import java.io.File;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Forms: the sample form "SampleOrders_Form" opened from the Forms tab. */
public class FormTest extends AppTest
	{
		/** The launcher, then a click on the form's row; the form is shown once its first record is. */
		static FormScreen openForm()
			{
				homeScreen home = start();
				shadowOf(find(home.getWindow().getDecorView(), ListView.class)).performItemClick(0);
				return next(home);
			}

		/** The FormScreen that the screen started, once it shows a record; null when it started another screen. */
		static FormScreen next(Activity from)
			{
				Intent i = shadowOf(from).getNextStartedActivity();
				if (!i.getComponent().getClassName().equals(FormScreen.class.getName()))
					return null;
				final FormScreen fs = Robolectric.buildActivity(FormScreen.class, i).setup().get();
				waitFor(() -> fs.getTitle().toString().contains("/"));
				return fs;
			}

		/** Runs the main looper until done, for the form's own threads; a few seconds at most. */
		static void waitFor(BooleanSupplier done)
			{
				for (int n = 0; n < 200 && !done.getAsBoolean(); n++)
					{
						idle();
						sleep(25);
					}
				assertTrue(done.getAsBoolean());
			}

		static void sleep(int ms)
			{
				try
					{
						Thread.sleep(ms);
					}
				catch (InterruptedException e)
					{
					}
			}

		static void click(View v)
			{
				v.performClick();
				idle();
			}

		static void positive()
			{
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				idle();
			}

		static FormButton button(FormScreen fs, String action)
			{
				for (FormButton b : fs.Vector4Button)
					if (b.getAction().equals(action))
						return b;
				return null;
			}

		static FormTextBox box(FormScreen fs, String column)
			{
				for (FormTextBox t : fs.Vector4TextBox)
					if (t.Info.DataColumn.equals(column))
						return t;
				return null;
			}

		static String text(View v)
			{
				return ((TextView) v).getText().toString();
			}

		/** The form's title with its record counter, the Customer box and the two formulas. */
		static String shown(FormScreen fs)
			{
				return fs.getTitle() + " " + text(box(fs, "Customer")) + " " + text(fs.Vector4Formula[0]) + " " + text(fs.Vector4Formula[1]);
			}

		/** Rows of a query on the app's database, columns joined with '|'. */
		static String query(String sql)
			{
				SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(DATA, "databases/DBVP").getPath(), null, SQLiteDatabase.OPEN_READONLY);
				Cursor c = db.rawQuery(sql, null);
				StringBuilder s = new StringBuilder();
				while (c.moveToNext())
					for (int i = 0; i < c.getColumnCount(); i++)
						s.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "|" : ";");
				c.close();
				db.close();
				return s.toString();
			}

		@Test
		public void formShowsEachRecordMovesAndSearches()
			{
				FormScreen fs = openForm();
				assertEquals("SampleOrders_Form [1/3] Alpine Foods 215.387 239.887", shown(fs));
				assertEquals("Davolio, Nancy", text(fs.Vector4ComboBox[0]));
				assertEquals("2012-03-05 00:00:00", text(fs.Vector4DateTime[0]));
				assertTrue(fs.Vector4RadioButton[0].isChecked());
				assertEquals("Green Tea", fs.Vector4SubForm[0].Vector4Grid[0].Cells[1][1].getText());
				click(button(fs, "Next"));
				waitFor(() -> shown(fs).equals("SampleOrders_Form [2/3] Harbor Traders 582.28 644.03"));
				assertTrue(fs.Vector4RadioButton[1].isChecked());
				click(button(fs, "Last"));
				waitFor(() -> shown(fs).startsWith("SampleOrders_Form [3/3] Nordic Market"));
				click(button(fs, "Previous"));
				waitFor(() -> shown(fs).startsWith("SampleOrders_Form [2/3] Harbor Traders"));
				click(button(fs, "First"));
				waitFor(() -> shown(fs).startsWith("SampleOrders_Form [1/3] Alpine Foods"));

				// The advanced search, as a Find button that the desktop sets to it shows it.
				button(fs, "Find").Info.Short_Arg_1 = 2;
				click(button(fs, "Find"));
				AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
				assertEquals("=", text(search.findViewById(R.id.adv_search_opr)));
				((EditText) search.findViewById(R.id.adv_search_text_from)).setText("Harbor Traders");
				positive();
				waitFor(() -> shown(fs).startsWith("SampleOrders_Form [1/1] Harbor Traders"));
			}

		@Test
		public void editAddAndDeleteThroughTheForm()
			{
				FormScreen fs = openForm();
				click(button(fs, "Edit"));
				// The combo's list dialog, and the radio group (a date box with no default once left it disabled).
				click(fs.Vector4ComboBox[0]);
				ComboDialogActivity combo = Robolectric.buildActivity(ComboDialogActivity.class, shadowOf((Activity) fs).getNextStartedActivity()).setup().get();
				shadowOf((ListView) combo.findViewById(R.id.combolist)).performItemClick(4);
				assertTrue(fs.Vector4RadioButton[2].isEnabled());
				click(fs.Vector4RadioButton[2]);
				// Total = SubTotal + Freight, and a Freight that is no number counts as 0.
				box(fs, "Freight").setText("abc");
				assertEquals("0", text(fs.Vector4Formula[1]));
				box(fs, "Freight").setText("30");
				assertEquals("245.387", text(fs.Vector4Formula[1]));
				click(button(fs, "Save"));
				positive();
				waitFor(() -> fs.Mode == 1 && fs.getTitle().toString().contains("/"));
assertEquals("2|Fuller, Andrew|Federal Shipping|30;", query("select recordStatus, Employee, ShipVia, Freight from SampleOrders where OrderID = 1001"));

				click(button(fs, "New"));
				box(fs, "Customer").setText("Cedar Hall");
				box(fs, "OrderID").setText("1004");
				box(fs, "Freight").setText("abc");
				click(button(fs, "Save"));
				assertEquals("Please enter valid value in \"Freight\" field.", message());
				box(fs, "Freight").setText("5");
				// A field that the form marks required, left empty.
				box(fs, "ShipCity").Info.AllowNull = false;
				click(button(fs, "Save"));
				assertEquals("Txt_ShipCity field should not be empty. Please enter the data for it.", message());
				assertEquals("3", query("select count(*) from SampleOrders").replace(";", ""));
				box(fs, "ShipCity").setText("Leeds");
				click(button(fs, "Save"));
				positive();
				waitFor(() -> shown(fs).equals("SampleOrders_Form [4/4] Cedar Hall 0.0 5.0"));
				// New empties the date boxes too, not only their text.
				assertEquals("1|Leeds|5|0-00-00 00:00:00;", query("select recordStatus, ShipCity, Freight, OrderDate from SampleOrders where OrderID = 1004"));

				// A new record that waits for the desktop is not deleted.
				click(button(fs, "Delete"));
				assertTrue(message().startsWith("New Record has been send to Desktop database"));
				assertEquals("4", query("select count(*) from SampleOrders").replace(";", ""));
			}

		@Test
		public void aProfileWhoseNameHasAnApostropheIsSaved()
			{
				// The desktop's profile "Sam's Orders".
				homeScreen home = start();
				DatabaseHandler.getInstance().execSQL("alter table SampleOrders rename to [Sam's Orders]", 0);
				DatabaseHandler.getInstance().execSQL("update DBVPSysTable set profileName = 'Sam''s Orders' where profileId = 1", 0);
				shadowOf(find(home.getWindow().getDecorView(), ListView.class)).performItemClick(0);
				FormScreen fs = next(home);
				click(button(fs, "Edit"));
				box(fs, "Freight").setText("30");
				click(button(fs, "Save"));
				positive();
				waitFor(() -> fs.Mode == 1);
				assertEquals("2|30;", query("select recordStatus, Freight from [Sam's Orders] where OrderID = 1001"));
			}

		@SuppressWarnings("unchecked")
		static Vector<String>[] one(String value)
			{
				Vector<String> v = new Vector<String>();
				v.add(value);
				return new Vector[] { v };
			}

		@Test
		public void jumpToAFormAndBackThroughTheJumpStack()
			{
				FormScreen a = openForm();
				click(button(a, "Next"));
				waitFor(() -> a.getTitle().toString().contains("[2/3]"));
				// A Go To Form button as the desktop makes one: to the form's records of the same ShipCountry.
				FormButton go = button(a, "Last");
				go.Info.Action = "Go To Form";
				go.Info.Version = 9;
				go.Info.destFormName = new String[] { "SampleOrders_Form" };
				go.Info.DestColumnName = one("ShipCountry");
				go.Info.SrcColumnName = one("ShipCountry");
				go.Info.Operator = one("=");
				go.Info.JoinOperator = one("AND");
				click(go);
				FormScreen b = next(a);
				assertEquals("SampleOrders_Form [1/1] Harbor Traders", shown(b).substring(0, 38));

				// A find on the jumped form pushes a second entry; Back pops them last in, first out.
				click(button(b, "Find"));
				find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), EditText.class).setText("Nordic");
				positive();
				waitFor(() -> shown(b).startsWith("SampleOrders_Form [1/1] Nordic Market"));
				b.onKeyDown(KeyEvent.KEYCODE_BACK, null);
				waitFor(() -> shown(b).startsWith("SampleOrders_Form [1/3] Alpine Foods"));
				b.onKeyDown(KeyEvent.KEYCODE_BACK, null);
				FormScreen back = next(b);
				assertEquals("SampleOrders_Form [2/3] Harbor Traders", shown(back).substring(0, 38));

				// The stack is empty now: Back leaves the form for the home screen.
				assertNull(FormHandler.getInstance().getJumpInfo());
				back.onKeyDown(KeyEvent.KEYCODE_BACK, null);
				assertEquals(homeScreen.class.getName(), shadowOf((Activity) back).getNextStartedActivity().getComponent().getClassName());
			}
	}
