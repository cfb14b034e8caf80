package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

/**
 * Hands the PDF in the intent's data to the platform's printing under the "title" extra. It
 * finishes when the print dialog is done, or at once when there is no print service.
 */
public class PrintDialogActivity extends ActivityCompat
	{
		@Override
		public void onCreate(Bundle savedInstanceState)
			{
				super.onCreate(savedInstanceState);
				try
					{
						PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
						// The job belongs to this activity, so it stays open until the adapter's onFinish.
						if (printManager.print(getIntent().getStringExtra("title"), new PdfDocumentAdapter(), null) == null)
							finish();
					}
				catch (Exception e)
					{
						logHandler.getInstance().appendLogEntry("<PDA.OC>" + e.toString());
						finish();
					}
			}

		/**
		 * Copies the given PDF unchanged to the print destination.
		 */
		class PdfDocumentAdapter extends PrintDocumentAdapter
			{
				@Override
				public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras)
					{
						callback.onLayoutFinished(new PrintDocumentInfo.Builder(getIntent().getStringExtra("title")).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
					}

				@Override
				public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback)
					{
						InputStream in = null;
						OutputStream out = null;
						try
							{
								in = getContentResolver().openInputStream(getIntent().getData());
								out = new FileOutputStream(destination.getFileDescriptor());
								byte[] buffer = new byte[8192];
								int read;
								while ((read = in.read(buffer)) > 0)
									out.write(buffer, 0, read);
								in.close();
								out.close();
								callback.onWriteFinished(new PageRange[] { PageRange.ALL_PAGES });
							}
						catch (Exception e)
							{
								logHandler.getInstance().appendLogEntry("<PDA.WR>" + e.toString());
								callback.onWriteFailed(e.toString());
							}
						finally
							{
								try { if (in != null) in.close(); } catch (Exception ignored) { }
								try { if (out != null) out.close(); } catch (Exception ignored) { }
							}
					}

				@Override
				public void onFinish()
					{
						finish();
					}
			}
	}
