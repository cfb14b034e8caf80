/*
 * Covers two FormScreen paths. In the first, a point tapped on TextMapActivity fills a text box,
 * reached through the box's context menu. In the second, printing writes a PDF that
 * PrintDialogActivity hands to PrintManager. PrintService shadows PrintManager.print and keeps the
 * job name and adapter in static fields, so the test can call the adapter's onWrite itself. That
 * shadow takes effect only in the test that declares it in @Config. The print test then drives the
 * capture dialogs through to a send intent for a PDF.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The map stand-in's pick landing in the form, and the form printed through PrintDialogActivity. */
public class MapPrintTest extends AppTest
	{
		@Test
		public void aPointPickedOnTheMapLandsInTheFormsField()
			{
				FormScreen fs = FormTest.openForm();
				FormTest.click(FormTest.button(fs, "Edit"));
				FormTextBox city = FormTest.box(fs, "ShipCity");
				// ContextMenuBuilder collects the box's context-menu items so one can be run by
				// its title.
				ContextMenuBuilder menu = new ContextMenuBuilder(fs);
				city.createContextMenu(menu);
				menu.performItemAction(item(menu, "Get Location from map"), 0);
				// No result is passed back by hand, yet the box gets filled, so the pick reaches
				// the box directly.
				TextMapActivity map = Robolectric.buildActivity(TextMapActivity.class, shadowOf((Activity) fs).getNextStartedActivity()).setup().get();
				View view = map.findViewById(R.id.mapview);
				// A tap at (270, 45) on this 360 by 180 view yields "45.0,90.0", with the vertical
				// value first.
				view.layout(0, 0, 360, 180);
				// A down event and an up event at one point make a single tap.
				view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 270, 45, 0));
				view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 270, 45, 0));
				assertEquals("45.0,90.0", city.getText().toString());
			}

		static MenuItem item(ContextMenuBuilder menu, String title)
			{
				// Titles must match exactly; when no item matches, the test fails with the title
				// as its message.
				for (int i = 0; i < menu.size(); i++)
					if (menu.getItem(i).getTitle().equals(title))
						return menu.getItem(i);
				throw new AssertionError(title);
			}

		/** The platform's print service, which Robolectric lacks: it keeps the job's name and adapter. */
		@Implements(PrintManager.class)
		public static class PrintService
			{
				/**
				 * Both fields are static because the activity calls print on its own shadow
				 * instance, and the test reads the values afterwards.
				 */
				static String name;
				static PrintDocumentAdapter adapter;

				@Implementation
				protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes)
					{
						name = printJobName;
						adapter = documentAdapter;
						return null;
					}
			}

		@Test
		@Config(shadows = PrintService.class)
		public void theFormIsPrintedAsThePdfItWrote() throws Exception
			{
				// External storage is marked mounted so the PDF can be written to it.
				ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
				final FormScreen fs = FormTest.openForm();
				// What a Print button does (the sample form has none): Print, then the print dialog.
				fs.PrintPDF();
				// Item 0 of the first dialog, then item 3 of the next, lead to the print intent.
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
				FormTest.waitFor(() -> shadowOf((Activity) fs).peekNextStartedActivity() != null);
				Intent print = shadowOf((Activity) fs).getNextStartedActivity();
				// The PDF path comes from the intent's data URI, and the file must begin with the
				// four ASCII bytes "%PDF".
				byte[] pdf = Files.readAllBytes(new File(print.getData().getPath()).toPath());
				assertEquals("%PDF", new String(pdf, 0, 4, "US-ASCII"));

				Robolectric.buildActivity(PrintDialogActivity.class, print).setup();
				// The job name is the form title with the record position, here the first of three
				// records.
				assertEquals("SampleOrders_Form [1/3]", PrintService.name);
				File out = new File(DATA, "printed.pdf");
				final boolean[] written = new boolean[1];
				// onWrite gets all pages, a newly created read-write file and no cancellation
				// signal. The callback only flags that writing finished.
				PrintService.adapter.onWrite(new PageRange[] { PageRange.ALL_PAGES }, ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE), null, new PrintDocumentAdapter.WriteResultCallback()
					{
						@Override
						public void onWriteFinished(PageRange[] pages)
							{
								written[0] = true;
							}
					});
				assertTrue(written[0]);
				// The printed copy must match the written PDF byte for byte.
				assertArrayEquals(pdf, Files.readAllBytes(out.toPath()));

				// Capture: Mulitab PDF lists the form's tabs, and the tab picked is sent as a PDF (More Options' Send as PDF).
				fs.CaptureScreenShots();
				BackupTest.press(AlertDialog.BUTTON_NEUTRAL);
				AlertDialog tabs = ShadowAlertDialog.getLatestAlertDialog();
				// The sample form has one tab, Orders.
				assertEquals("[Orders]", Arrays.toString(shadowOf(tabs).getItems()));
				shadowOf(tabs).clickOnItem(0);
				BackupTest.press(AlertDialog.BUTTON_POSITIVE);
				// Item 1 of the following dialog sends the PDF, and the chooser wraps the send
				// intent.
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
				FormTest.waitFor(() -> shadowOf((Activity) fs).peekNextStartedActivity() != null);
				Intent send = shadowOf((Activity) fs).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
				// Action and type are joined so that a failure shows both.
				assertEquals(Intent.ACTION_SEND + " application/pdf", send.getAction() + " " + send.getType());
			}
	}
