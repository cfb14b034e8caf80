/*
 * Checks the first subform of the sample form. Its grid must show the current order's detail
 * lines, and a line added with the subform's New button must be saved under the order's OrderID.
 * lines() turns a grid into one string for each assertion. FormTest supplies opening, clicking,
 * waiting and querying.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The sample form's subform: each order's detail lines, and a new line stored with the order's link value. */
public class SubFormTest extends AppTest
	{
		/** The grid's data rows, first column (row 0 holds the headers). */
		static String lines(GridView grid)
			{
				String s = "";
				// Rows run from 1 to totNoOfRecords inclusive. An empty grid gives "", and two
				// rows give "Green Tea;Rye Bread;".
				for (int r = 1; r <= grid.totNoOfRecords; r++)
					s += grid.Cells[r][1].getText() + ";";
				return s;
			}

		@Test
		public void eachOrderShowsItsDetailsAndANewLineIsStoredWithTheOrder()
			{
				final FormScreen fs = FormTest.openForm();
				final SubForm sf = fs.Vector4SubForm[0];
				assertEquals("Green Tea;Rye Bread;", lines(sf.Vector4Grid[0]));
				assertEquals("215.387", sf.Vector4Formula[0].getText().toString());
				FormTest.click(FormTest.button(fs, "Next"));
				// Waits for the title to show record 2 of 3 before reading the grid, so the check
				// sees the second order's lines.
				FormTest.waitFor(() -> fs.getTitle().toString().contains("[2/3]"));
				assertEquals("Olive Oil;Blue Cheese;Dark Chocolate;", lines(sf.Vector4Grid[0]));

				// Clicks every FormButton in the subform panel whose action is New, which opens
				// EditDialog for the new line.
				for (int i = 0; i < sf.panel.getChildCount(); i++)
					{
						View v = sf.panel.getChildAt(i);
						if (v instanceof FormButton && ((FormButton) v).getAction().equals("New"))
							FormTest.click(v);
					}
				// A quantity that is no number is refused, and the dialog keeps what was typed.
				String[] values = { "Tea Cakes", "2.5", "x", "0" };
				// Controls are filled by position; index 2 is the quantity, set to "x" here and to
				// "4" below.
				for (int i = 0; i < values.length; i++)
					((TextView) EditDialog.getInstance().Controls.get(i)).setText(values[i]);
				AlertDialog add = EditDialog.getInstance().dlg;
				FormTest.click(add.getButton(AlertDialog.BUTTON_POSITIVE));
				assertTrue(add.isShowing());
				((TextView) EditDialog.getInstance().Controls.get(2)).setText("4");
				// The second OK uses performClick directly, then waits until the grid holds a
				// fourth row.
				add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				FormTest.waitFor(() -> sf.Vector4Grid[0].totNoOfRecords == 4);
				assertEquals("Olive Oil;Blue Cheese;Dark Chocolate;Tea Cakes;", lines(sf.Vector4Grid[0]));
				// The new row carries the second order's OrderID, 1002, along with the price and
				// quantity typed.
				assertEquals("1|1002|2.5|4;", FormTest.query("select recordStatus, OrderID, UnitPrice, Quantity from SampleOrderDetails where ProductName = 'Tea Cakes'"));
				assertEquals("SampleOrders_Form [2/3] Harbor Traders 592.28 654.03", FormTest.shown(fs));
			}
	}
