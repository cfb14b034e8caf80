/*
 * Builds form and tab payloads in the binary layout FormHandler reads, stores them, and checks
 * what the database and FormScreen then show. A second test deletes the sample form. The writers
 * share one buffer b. Each value is appended in little-endian order, and the buffer is reset
 * between the form header and the tab.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DatabaseHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.FormHandler;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The forms that the desktop adds and deletes (sync messages 21, 22 and 23), as FormHandler stores them. */
public class FormHandlerTest extends AppTest
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();

		/**
		 * Writes the low byte first, since write keeps only the low 8 bits; 480 becomes E0 01 00
		 * 00.
		 */
		void i(int v) { b.write(v); b.write(v >> 8); b.write(v >> 16); b.write(v >> 24); }
		void s(int v) { b.write(v); b.write(v >> 8); }
		/**
		 * The length prefix counts bytes, not characters: "Main" is written as 8 followed by 8
		 * bytes.
		 */
		void str(String t) { byte[] u = t.getBytes(StandardCharsets.UTF_16LE); s(u.length); b.write(u, 0, u.length); }
		/**
		 * Fixed control header; only the type, the id string and the first int written vary.
		 */
		void ctrl(int type, String id, int x) { i(x); i(10); i(100); i(30); i(12); i(0); i(0xFF000000); s(1); s(0); i(type); str(id); s(0); str(""); i(0); i(0); }

		String count(String table) { return DatabaseHandler.getInstance().getSingleValue("select count(*) from " + table + " where FormID = 1", 0); }

		@Test
		public void deleteFormRemovesSampleFormFromDatabaseAndHomeScreen()
			{
				homeScreen home = start();
				assertEquals(1, FormHandler.getFormID("SampleOrders_Form"));
				FormHandler.getInstance().deleteForm(1);
				// The broadcast reaches the home screen only once idle() runs the looper.
				CSSUtilities.broadcastFormDelete(1); // as sync message 22 does
				idle();
				assertEquals("0", count("FormInfo"));
				assertEquals("0", count("FormDetails"));
				assertFalse(DatabaseHandler.getInstance().isFormExist(1));
				assertEquals("[]", rows(home.formListAdapter).toString());
			}

		@Test
		public void savedFormOpensInFormScreenWithFirstRecord() throws Exception
			{
				start();
				str("Test_Form"); i(480); i(320); i(12); i(-1); i(0); i(0); i(0);
				byte[] form = b.toByteArray();
				// toByteArray already copied the header, so resetting lets the tab start empty.
				b.reset();
				// Tab "Main" with two controls, a label and a text box.
				str("Main"); i(2);
				ctrl(1, "Lbl_Customer", 10); s(0); str("Customer");
				ctrl(2, "Txt_Customer", 120); str("Customer"); str(""); s(0); s(1); s(0);
				FormHandler.getInstance().saveForm(7, 1, form, 1, (short) 1);
				FormHandler.getInstance().saveNewTab(7, b.toByteArray());
				assertEquals(7, FormHandler.getFormID("Test_Form"));

				Intent intent = new Intent(CellicaDatabase.contextForLog, FormScreen.class);
				intent.putExtra("FormTitle", "Test_Form");
				intent.putExtra("Mode", "Normal");
				intent.putExtra("RecordIndex", 0);
				FormScreen screen = Robolectric.buildActivity(FormScreen.class, intent).setup().get();
				// Waits at most about 2 s for the parse and finish threads; a timeout is not
				// asserted here, so the checks below fail instead.
				for (int t = 0; t < 100 && (screen.Vector4TextBox == null || screen.Vector4TextBox[0].length() == 0); t++)
					{
						idle(); // the "parse" thread posts each control, then "finish" maps the record
						Thread.sleep(20);
					}
				assertEquals("Customer", screen.Vector4Label[0].getText().toString());
				assertEquals(1, screen.Vector4TextBox.length);
				assertEquals("Alpine Foods", screen.Vector4TextBox[0].getText().toString());
			}
	}
