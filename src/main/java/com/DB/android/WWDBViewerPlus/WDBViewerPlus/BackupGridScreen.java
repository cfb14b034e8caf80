/*
 * Shows the rows of one backup table in a scrollable grid and lets the user open a record's detail
 * view, search, jump to a record, export to CSV, restore records into a profile and drop the
 * table. onCreate reads the profile name and destination from the intent, loads the column names
 * and types, and builds the grid through openGridView; every later search or return from a search
 * rebuilds the grid the same way. Shared fields link the flows: Mode marks a searched grid, the
 * jump-back bundle kept in BackupHandler lets Back return to the unfiltered grid, and count plus
 * isCurrentRecordRestore pass from startRestoring to the background thread in restoreRecords. The
 * inner DateTime button supplies date values for date searches.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.TimePicker;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.BackupHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DatabaseHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SearchConfiguration;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * <b>Declaration:</b><br></br>
 * public class BackupGridScreen extends ActivityCompat implements
 * CSSConstants, GridActionListener, BackupSearch<br></br>
 * <b>Description:</b></br>
 * BackupGridScreen is used to display the backup records in grid view format.
 * It allows the user to search, export and restore the records and to delete
 * the backup table.</br>
 */
public class BackupGridScreen extends ActivityCompat implements CSSConstants,
		GridActionListener, BackupSearch {
	/**
	 * Request codes for the scanner activity. onActivityResult writes a SCAN_QRCODE result into
	 * the field that started the scan, and runs a SEARCH_FROM_QRCODE result straight through
	 * searchFromQRCode.
	 */
	public static final byte SCAN_QRCODE = 1;
	public static final byte SEARCH_FROM_QRCODE = 2;
	/**
	 * Intent extras read in onCreate. profileName and Destination come from here, so a missing
	 * bundle fails the whole setup.
	 */
	private Bundle bundle;
	/**
	 * Indexes line up with columnDataTypes. The search column pickers start at index 4, because
	 * the first four columns are not offered for searching.
	 */
	private String[] columnNames;// Column name array.
	private short[] columnDataTypes;// Column data types array.

	/**
	 * Sent, together with profileName, to every BackupHandler call that reads, counts, exports or
	 * drops this backup table.
	 */
	private int Destination;// Contains value which location to fetch the data.
	/**
	 * Either NORMAL or SEARCHED. It chooses the menu entries, whether a restore counts all rows or
	 * only the search hits, and is handed to each new BackupGridView.
	 */
	private byte Mode;
	/*
	 * Indicate View are getting open for Normal mode.
	 */
	private final byte NORMAL = 0;
	/*
	 * Indicate View are getting open for Searched mode.
	 */
	private final byte SEARCHED = 1;
	private String profileName;
	/**
	 * Static, so it outlives this activity instance. Each openGridView call replaces it with a new
	 * grid, and onDestroy clears its lock flag.
	 */
	static BackupGridView gscw;
	/**
	 * Assigned only when the Find dialog is created. It is null-checked in the field's focus
	 * listener and in searchFromQRCode, because those can run before the dialog exists.
	 */
	private Dialog findDialog;// holds dialog object. Used by 'Find' dialog.
	/**
	 * Written by startRestoring and read by the restore thread, both as the loop bound and as the
	 * divisor for the progress step.
	 */
	private int count;// Holds the number of data.
	public GestureDetector gestureScanner;
	/**
	 * Set by the "Restore Record" menu item before startRestoring. The restore thread reads it to
	 * narrow its query to the focused record, then clears it.
	 */
	private boolean isCurrentRecordRestore = false;
	/**
	 * Set only by the "Try another profile" button. startRestoring reads it once and resets it, so
	 * only that one call skips choosing the same-name profile automatically.
	 */
	private boolean pickAnotherProfile = false;
	/* Options menu item ids */
	private final int mnuDetailView = 1;
	private final int mnuFind = 2;
	private final int mnuGoto = 3;
	private final int mnuSendCSV = 4;
	private final int mnuDeleteTable = 5;
	private final int mnuRestoreAllRec = 6;
	private final int mnuRestoreRec = 7;
	private final int mnuExit = 8;

	/**
	 * Creates grid screen view to display backup record
	 * 
	 * @param savedInstanceState
	 *            Bundle values which gets passed from parent activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Setup order matters. The layout must be set before openGridView looks up
		// R.id.layMultiRec, and the screen size and column metadata must be loaded before the grid
		// and search dialogs use them.
		super.onCreate(savedInstanceState);
		String strLog = "";
		try {
			bundle = getIntent().getExtras();
			setContentView(R.layout.gridview);
			
			// The full display size in pixels. openGridView sizes the grid from it, after
			// subtracting a title height.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			screenHeigth = dm.heightPixels;
			screenWidth = dm.widthPixels;
			profileName = bundle.getString("profileName");
			Destination = bundle.getInt("Destination");
			// The names and the types come from separate calls but are indexed together.
			// isDateColumnPresent and the column picker read columnDataTypes[i] for
			// columnNames[i].
			columnNames = BackupHandler.getColumnNames(profileName,
					Destination);
			columnDataTypes = BackupHandler.getColumnType(profileName,
					Destination);

			Mode = NORMAL;

			// No search settings and focus on record 0, so the grid opens unfiltered at the first
			// row.
			openGridView(null,0);

		} catch (Exception e) {
			// Any setup failure is only logged, which leaves the screen without a grid.
			logHandler.getInstance().appendLogEntry(
					"<BKGrdSrc.onCreate><" + strLog + ">" + e.toString());
		}

	}

	/**
	 * Handles the hardware keys. Finding the focused cell fails quietly when no grid exists or the
	 * focused child is not a BKGridCell, and cell then stays null.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		BKGridCell cell = null;
		try {
			cell = (BKGridCell) gscw.getFocusedChild();
		} catch (Exception e) {
		}
		switch (keyCode) {
		// The search key goes through search(), so it may open the scanner directly instead of the
		// Find dialog.
		case KeyEvent.KEYCODE_SEARCH:
			search();
			handled = true;
			break;
		// A stored jump-back bundle exists only after a search was run. Back then rebuilds the
		// normal grid focused on the record that was current before the search and discards the
		// bundle. Without a bundle, Back leaves to the backup list screen.
		case KeyEvent.KEYCODE_BACK:
			Mode = NORMAL;
			Bundle bkInfo = BackupHandler.getSearchInformation();
			if(bkInfo!=null){
				openGridView(null, bkInfo.getInt("RecordIndex"));
				BackupHandler.setSearchInformation(null);
			}else{
			Intent homeScreen = new Intent(this,BackupScreen.class);
			startActivity(homeScreen);//i'm sending my intent object	
			finish();//for close this activity right here
			}
			handled = true;
			break;
		// The D-pad center key opens the detail view of the focused cell. It is consumed even when
		// no cell has focus.
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if(cell != null){
				try{
					showDetailsView(cell);
				}catch(Exception e){}
			}
			handled = true;
			break;
		default:
			
			// Every other key keeps the default activity handling.
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	/**
	 * Destroy the view
	 */
	@Override
	public void onDestroy() {
		// Clears the grid's lock flag and detaches the grid from its container. If lea was never
		// assigned, the exception is caught and logged.
		super.onDestroy();
		try {
			if (gscw != null) {
				gscw.lock = false;
			}
			lea.removeAllViews();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<BKGrdSrc.OD>" + e.toString());
		}
	}
	/*
	 * Menu options
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The focused cell is looked up the same way as in onKeyDown. It is null when there is no
		// grid or no focused BKGridCell.
		BKGridCell tempcell = null;
		try{
			tempcell = (BKGridCell)gscw.getFocusedChild();
		}catch(Exception e){
		}
		BKGridCell cell = tempcell;
		/* Handle item selection */
		switch (item.getItemId()) {
		case mnuDetailView:
			if (cell != null) {
				showDetailsView(cell);
			}
			break;
		case mnuFind:
			search();
			break;
		// Goto is offered only when the grid reports at least one record, so GotoRecord's clamping
		// always has a valid upper bound.
		case mnuGoto:
			if(gscw.totNoOfRecords> 0)
			GotoRecord();
			
			break;
		case mnuSendCSV:
			export(profileName, Destination);
			break;
		case mnuDeleteTable:
			dropTable(profileName, Destination);
			break;
		case mnuRestoreAllRec:
			startRestoring(profileName, Destination);
			break;
		// The flag must be set before startRestoring, because the restore thread reads it to
		// restrict its query to the focused record's source and id.
		case mnuRestoreRec:
			isCurrentRecordRestore = true;
			startRestoring(profileName, Destination);
			break;
		// Returns to the backup list screen and closes this one.
		case mnuExit:
			
				Intent homeScreen = new Intent(this,BackupScreen.class);
				startActivity(homeScreen);//i'm sending my intent object	
				finish();//for close this activity right here
		default:
			break;
		}
		// Always reports the item as handled, including for ids this screen does not know.
		return true;
	}
	/*
	 * Prepare menu for optoin menu
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on every open. All items go into group 0, so removing group 0 first
		// keeps earlier items from piling up.
		super.onPrepareOptionsMenu(menu);
		menu.removeGroup(0);
		int TotalRecords = 0;
		if (gscw != null) {
			TotalRecords = gscw.totNoOfRecords;
		}
		// With no records, only "Delete Table" is added. Find and "Send As CSV" appear only in
		// NORMAL mode, because both act on the whole table.
		if (TotalRecords > 0) {
			menu.add(0, mnuDetailView, 0, "Detail View").setIcon(
					android.R.drawable.ic_menu_zoom);
			
			if (Mode == NORMAL) {
				menu.add(0, mnuFind, 1, "Find").setIcon(
						android.R.drawable.ic_menu_search);
				menu.add(0, mnuSendCSV, 3, "Send As CSV").setIcon(
						android.R.drawable.ic_menu_send);
			}

			menu.add(0, mnuGoto, 2, "Goto Record").setIcon(
					android.R.drawable.ic_menu_view);
			
			menu.add(0, mnuRestoreRec, 4, "Restore Record").setIcon(
					android.R.drawable.ic_menu_revert);
			
			menu.add(0, mnuRestoreAllRec, 5, "Restore All Records").setIcon(
					android.R.drawable.ic_menu_revert);
			
			menu.add(0, mnuExit, 7, "Exit").setIcon(
					android.R.drawable.ic_menu_close_clear_cancel);
		}
		menu.add(0, mnuDeleteTable, 6, "Delete Table").setIcon(
				android.R.drawable.ic_menu_delete);
		return true;
	}
	/*
	 * Goto record
	 */
	public void GotoRecord() {		
		// Set an EditText view to get user input
		final EditText txtGotoInput = new EditText(this);
		// The user types a 1-based record number. It is made 0-based and clamped to the grid's
		// range: with 100 records, 250 becomes 249 and then 99, and 0 becomes -1 and then 0. Input
		// that parseInt rejects, such as a number too large for an int, shows an error and reopens
		// this dialog.
		txtGotoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		txtGotoInput.setSingleLine();

		LinearLayout lLayout = new LinearLayout(this);
		lLayout.setOrientation(LinearLayout.VERTICAL);
		lLayout.setPadding(10, 10, 10, 10);
		lLayout.addView(txtGotoInput);
		
		new AlertDialog.Builder(this)
				.setTitle("Goto Record...")
				.setView(lLayout)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// must check if user has entered at least one digit
						if (txtGotoInput.getText().toString().length() >= 1) {
							try {
								dialog.dismiss();
								int gotoRecordIndex = Integer.parseInt(txtGotoInput.getText()
												.toString());
								gotoRecordIndex = gotoRecordIndex - 1;
								if (gotoRecordIndex > gscw.totNoOfRecords - 1) {
									gotoRecordIndex = gscw.totNoOfRecords - 1;
								}
								if (gotoRecordIndex < 0) {
									gotoRecordIndex = 0;
								}

								gscw.setFocus(gotoRecordIndex, 4);
							} catch (Exception e) {
								new AlertDialog.Builder(BackupGridScreen.this)
										.setTitle("Goto Record...")
										.setMessage(
												"Please enter proper record number")
										.setPositiveButton(
												"OK",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														// Reopens the same prompt so the user can try again
														// after a bad entry.
														GotoRecord();
													}
												}).show();
							}
						}
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).show();

	}


/**
 * Delegates to the cell. Any exception from the detail view is ignored.
 */
public void showDetailsView(BKGridCell cell){
		try {			
			cell.detailedView();
		} catch (Exception ex) {
		}
	}

	/**
	 * A plain message dialog with one "Ok" button that takes no action.
	 */
	public void showMessage(String message) {
		new AlertDialog.Builder(BackupGridScreen.this)
				.setIcon(R.drawable.wdbvpo)
				.setTitle(R.string.app_name)
				.setMessage(message)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}
	/**
	 * Shown when the chosen profile's column types differ from the backup's. "Try another profile"
	 * sets pickAnotherProfile, so startRestoring lists all profiles instead of reusing the
	 * same-name profile that just failed.
	 */
	public void showRestoreMessage(String message) {
		new AlertDialog.Builder(BackupGridScreen.this)
				.setIcon(R.drawable.wdbvpo)
				.setTitle(R.string.app_name)
				.setMessage(message)
				.setPositiveButton("Try another profile", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						pickAnotherProfile = true;
						startRestoring(profileName, Destination);
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}
	/**
	 * Grid callback. Action 1 puts the profile name and the supplied text in the title bar; every
	 * other action is ignored.
	 */
	@Override
	public void gridAction(int Action, GridCell cell, String data,
			int[] intdata) {
		switch (Action) {
		case 1:
			setTitle(profileName + " " + data);
			break;
		default:
			break;
		}
	}

	/**
	 * Drops the backup table through BackupHandler. Only on success does it return to the backup
	 * list; a failed drop leaves this screen open, and exceptions are only logged.
	 */
	private void startDeleting(String TableName, int Destination) {
		try {
			boolean result = BackupHandler.dropTable(TableName, Destination);
			
			
			if(result){
				Intent homeScreen = new Intent(this,BackupScreen.class);
				startActivity(homeScreen);//i'm sending my intent object	
				finish();//for close this activity right here
			}

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"BKGrdScrn.StrDel:" + TableName + "|" + Destination
							+ "|" + e.toString());
		}
	}
	
	/**
	 * Export progress dialog. It is a field so the export thread can dismiss it when exportAsCSV
	 * returns.
	 */
	ProgressDialog myProgressDialog;
	/**
	 * Shows a progress dialog that cannot be cancelled, then runs exportAsCSV on a new thread. The
	 * dialog is dismissed when the export finishes, whether or not it succeeded, because
	 * exportAsCSV catches its own errors.
	 */
	private void startExporting(final String TableName, final int Destination,final File outFile) {
		
		try{
		myProgressDialog = new ProgressDialog(this);
		myProgressDialog.setTitle("Record Keeper");
		myProgressDialog.setIcon(R.drawable.wdbvpo);
		myProgressDialog.setIndeterminate(false);
		myProgressDialog.setCancelable(false);
		myProgressDialog.setMessage("Exporting...");
		myProgressDialog.show();
		
		new Thread() {
			public void run() {
				
				exportAsCSV(TableName, Destination, outFile);
				myProgressDialog.dismiss();
			
			}

		}.start();
		
		}catch(Exception e){
			logHandler.getInstance().appendLogEntry(
					"BKGrdScrn.StrExp: "
							+ TableName + "|" + Destination + "|" + e.toString());
		}
		
	}
	/**
	 * Reads the backup table page by page with BackupHandler.getRecordsInCursor and writes one
	 * quoted CSV line per row. A header line goes first, built from the first page's column names.
	 * When writing ends, the file is offered through a send chooser.
	 */
	private void exportAsCSV(String TableName, int Destination,File outFile){
		FileWriter writer = null;
		Cursor c = null;
		try {
			// Row offset for the next page. It grows by the number of rows each page returns: a
			// first page of 50 rows makes the next request start at 50.
			int InitialPossition = 0;
			writer = new FileWriter(outFile);
			StringBuffer buffer = new StringBuffer();
			boolean isHeaderWritten = false;
			short[] ColumnTypes = BackupHandler.getColumnDataType(TableName,
					Destination);
			int TotalImageColumns = 0;


			do {
				c = BackupHandler.getRecordsInCursor(TableName, Destination,
						InitialPossition);
				// The loop ends on a null cursor or an empty page. The offset grows before the
				// empty check, but an empty page adds nothing to it.
				if (c == null) {
					break;
				}
				int rowCount = c.getCount();
				InitialPossition += rowCount;
				if (rowCount == 0) {
					break;
				}
				c.moveToFirst();
				int ColumnCount = c.getColumnCount();
				for (int i = 0; i < rowCount; i++) {
					{
						// The header is written only once, on the first row of the first page,
						// using that cursor's column names.
						if (isHeaderWritten == false) {
							buffer.setLength(0);
							String[] Headers = c.getColumnNames();
							// Starts at column 4, which skips the four leading columns. These are
							// the source, record id, status and message columns that
							// restoreRecords reads and writes.
							for (int j = (1 + 3); j < ColumnCount; j++) {
								buffer.append('"');
								// Embedded quotes are doubled, as CSV requires: He said "hi"
								// becomes "He said ""hi""".
								buffer.append(Headers[j].replace("\"", "\"\""));
								buffer.append('"');
								// Counts the type -2 columns while the header is being built.
								if (ColumnTypes[j] == -2) {
									TotalImageColumns++;
								}
								// Every column except the last is followed by a comma.
								if (j < ColumnCount - 1) {
									buffer.append(',');
								}
							}
							buffer.append('\n');
							writer.append(buffer.toString());
							isHeaderWritten = true;
						}
						buffer.setLength(0);
						for (int j = (1 + 3); j < ColumnCount; j++) {
							// Types 6, 7 and 8 are written with four decimals in the US locale, so
							// 3.14159 becomes "3.1416" whatever the device locale. Type -2 writes
							// no value but still gets its comma, which keeps the columns lined up
							// with the header. A null value in any other column becomes an empty
							// quoted field.
							switch (ColumnTypes[j]) {
							case 6:
							case 7:
							case 8:
								buffer.append('"');
								buffer.append(String.format(Locale.US,"%.4f",
										c.getDouble(j)).replace("\"",
										"\"\""));
								buffer.append('"');
								break;
							case -2:
								break;
							default:
								buffer.append('"');
								buffer.append(c.isNull(j) ? "" : c.getString(j)
										.replace("\"", "\"\""));
								buffer.append('"');
							}
							if (j < ColumnCount - 1) {
								buffer.append(',');
							}
						}
						buffer.append('\n');
						writer.append(buffer.toString());
					}
					c.moveToNext();
				}
				// Each page's cursor is closed before the next page is fetched. The finally block
				// closes the last one if the loop ended while it was still open.
				c.close();
			} while (true);
				writer.flush();
				writer.close();
				// The file is attached by file URI to an ACTION_SEND intent, and the user picks
				// the sending app from a chooser.
				if (outFile.exists()) {
					Intent emailIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					emailIntent.setType("text/html");
					Uri uri = Uri.fromFile(outFile);
					emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
					startActivity(Intent.createChooser(emailIntent, "Send mail..."));
				}
			
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					new StringBuilder("BKGrdScrn.EACSV:").append(TableName)
							.append("|").append(Destination).append("|")
							.append(e.toString()).toString());
		} finally {
			// Runs on both success and failure. Calling close a second time on the already closed
			// writer is wrapped so that it cannot throw.
			if (c != null && !c.isClosed()) {
				c.close();
			}
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
				}
			}
		}
	
		
	}
	/**
	 * Asks for confirmation before deleting. Only "Yes" calls startDeleting; "No" just dismisses
	 * the dialog.
	 */
	public void dropTable(final String TableName , final int Destination) {
		try{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Do you want to delete backup table '" + TableName
				+ "' ?").setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startDeleting(TableName, Destination);
					}
				}).setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
		}catch(Exception e){
			logHandler.getInstance().appendLogEntry(
					"<BKGrdScrn.DT><" + TableName + "|" + Destination + ">"
							+ e.toString());
		}
	}


	/**
	 * Checks the record count first, then asks for a file name, suggesting the table name plus
	 * ".CSV". The file is placed in the root of external storage, and an existing file is replaced
	 * only after the user confirms.
	 */
	public void export(final String TableName, final int Destination) {
		/*
		 * Check if there is at least one record, If not, then prohibit user
		 * from being exported.
		 */

		int count = BackupHandler.getRecordCount(TableName, Destination);

		// A count of zero, or any negative value, is treated as an empty table.
		if (count <= 0) {
				
				showMessage("Table '" + TableName + "' is empty.");
		} else {

			final EditText txtGotoInput = new EditText(this);
			LinearLayout layout = new LinearLayout(this);
			layout.setPadding(10, 5, 10, 5);
			txtGotoInput.setText(TableName + ".CSV");
			txtGotoInput.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.addView(txtGotoInput);
			new AlertDialog.Builder(this)
					.setTitle("Enter file name")
					.setView(layout)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// An empty name is rejected with "Invalid filename." before
									// any file work is done.
									if (txtGotoInput.getText().toString()
											.length() >= 1) {
										try {
											File root = Environment
													.getExternalStorageDirectory();
											String fileName = txtGotoInput
													.getText().toString();
											// The suffix check ignores case: "report" becomes
											// "report.CSV", while "data.csv" is kept as it is.
											if (!fileName.toUpperCase().endsWith(
													".CSV"))
												fileName += ".CSV";
											final File imagefile = new File(root,
													fileName);
											// When the file exists, "OK" only closes the warning
											// and cancels the export. "Replace" deletes the file,
											// recreates it and starts the export.
											if (imagefile.exists()) {
												new AlertDialog.Builder(
														BackupGridScreen.this)
														.setTitle("Record Keeper")
														.setIcon(
																R.drawable.wdbvpo)
														.setMessage(
																"File already exists.")
														.setPositiveButton(
																"OK",
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		dialog.dismiss();
																	}
																})
														.setNegativeButton(
																"Replace",
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		try {
																			imagefile.delete();
																			imagefile
																					.createNewFile();
																			startExporting(
																					TableName,
																					Destination,
																					imagefile);
																		} catch (Exception e) {
																			e.printStackTrace();
																		}
																	}
																}).show();
											} else {

												// The file did not exist here, so it is created
												// empty before the export thread writes to it.
												try {
													imagefile.delete();
													imagefile.createNewFile();
													startExporting(TableName,
															Destination,
															imagefile);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										} catch (Exception e) {
											// Any failure while building the path or the file name
											// is shown to the user as an invalid file name.
											showMessage("Invalid filename.");
										}
									} else {
										showMessage("Invalid filename.");
									}
								}

							}).show();

		}
	}
	
	/**
	 * Set from the display metrics in onCreate. openGridView uses both values to size the grid and
	 * its container.
	 */
	public int screenHeigth = 0, screenWidth = 0;

	/**
	 * Offers to open the store listing for the scanner app. It is used whenever a scan intent
	 * finds no activity to handle it.
	 */
	public void handleScannerNotFound() {
		try {
			new AlertDialog.Builder(this)
					.setTitle("Record Keeper")
					.setIcon(R.drawable.wdbvpo)
					.setMessage(
							"The scanner application is missing. You will need this application to use this feature.")
					.setPositiveButton("Install It",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									Intent goToMarket = new Intent(
											Intent.ACTION_VIEW)
											.setData(Uri
													.parse("market://details?id=com.google.zxing.client.android"));
									startActivity(goToMarket);
								}
							})
					.setNegativeButton("Later",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<FS.SNF>" + e.toString());
		}
	}

	/**
	 * The field that will receive a SCAN_QRCODE result. onActivityResult clears it after a result
	 * or a cancel, so a stale field is never filled.
	 */
	View selectedView;

	/**
	 * Remembers the target view and starts the scanner with Mode as the request code. Type 1 asks
	 * for QR mode and type 2 for product mode; any other type, such as the 3 that the search
	 * dialog passes, adds no mode extra.
	 */
	public void startScan(View view, int Mode, int Type) {
		try {
			selectedView = view;
			Intent intent = new Intent(
					"com.google.zxing.client.android.SCAN");

			switch (Type) {
			case 1:
				intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
				break;
			case 2:
				intent.putExtra("SCAN_MODE", "PRODUCT_MODE");
				break;
			}

			startActivityForResult(intent, Mode);
		} catch (ActivityNotFoundException e) {
			handleScannerNotFound();
		} catch (Exception e) {
			logHandler.getInstance()
					.appendLogEntry("<FS.SS><123>" + e.toString());
		}

	}

	/**
	 * Starts the scanner with SEARCH_FROM_QRCODE and no mode extra, so the scanned text goes
	 * straight to searchFromQRCode without a dialog.
	 */
	public void startScanForFindRecord() {
		try {
			Intent intent = new Intent(
					"com.google.zxing.client.android.SCAN");

			startActivityForResult(intent, SEARCH_FROM_QRCODE);
		} catch (ActivityNotFoundException e) {
			handleScannerNotFound();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<FS.SSFFR>" + e.toString());
		}

	}

	/**
	 * When both the QR-code search and instant barcode search settings are on, the dialog is
	 * skipped and the scanner opens straight away. Otherwise this builds the Find dialog, loads
	 * its options from the stored configuration, and on OK stores them again and opens a searched
	 * grid.
	 */
	public void search() {
		
		/* Set search view option */
		if (SyncSettings.getInstance().getSearchUsingQRCode()
				&& SyncSettings.getInstance()
						.getInstantBarCodeSearch()) {
			startScanForFindRecord();
			return;
		} else {
			// Search options are read, and later stored, under the key profile id plus 1000. The
			// reading and the storing must use the same key.
			int profileId = DBProfileHandler.getProfileID(profileName);
			
			SearchConfiguration obj = DBProfileHandler
					.getSearchConfiguration(profileId + 1000, true);

			// Setting 0 ignores the stored options and uses defaults. Setting 1 keeps the stored
			// options but clears the search text. Any other value keeps everything. The same
			// three-way rule is applied again when the options are stored.
			int SearchSettingFlag = SyncSettings.getInstance()
					.getSearchSettings();
			
			final BackupSearchSettings bkSrchSettings = new BackupSearchSettings();
			
			if (obj != null) {
				if (SearchSettingFlag == 0) {
					obj = new SearchConfiguration();
				} else if (SearchSettingFlag == 1) {
					obj.SearchString = "";
				}
				bkSrchSettings.SearchAllFields = obj.SearchAllFields;
				bkSrchSettings.SearchString = obj.SearchString;
				bkSrchSettings.FieldBeginsWith = obj.FieldBeginWith;
				bkSrchSettings.datesearchFlag = obj.DateSearch;
				bkSrchSettings.WholeWordOnly = obj.WholeWord;
				bkSrchSettings.CaseSensitive = obj.CaseSensitive;
				bkSrchSettings.MultipleWordSearch = obj.MultipleWord;
			} else {
				obj = new SearchConfiguration();
				bkSrchSettings.SearchAllFields = obj.SearchAllFields;
			}
			// The listeners write the user's final choices into this object before it is stored,
			// and the column picker reads its Columns to pre-check boxes.
			final SearchConfiguration config = obj;
			// Hidden until date search is turned on. Mode 1 makes it a date-only picker, and its
			// getText then returns yyyy-MM-dd.
			final DateTime datetime = new DateTime(this);
			datetime.setVisibility(View.GONE);
			datetime.Mode = 1;
			final EditText ed = new EditText(this);
			ed.setText(bkSrchSettings.SearchString);
			ed.setSingleLine();
			ed.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			ed.setId(12345);

			registerForContextMenu(ed);

			// The check for a null findDialog is needed because focus can arrive before the dialog
			// object is assigned at the end of this method.
			ed.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						if(findDialog != null){
							// With QR-code search on, the keyboard is kept hidden and gaining
							// focus launches the scanner. Its result fills this field through
							// SCAN_QRCODE. Without it, the keyboard is forced visible.
							if (SyncSettings.getInstance()
									.getSearchUsingQRCode()) {
								findDialog
										.getWindow()
										.setSoftInputMode(
												WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
								try {
									startScan(ed,
											SCAN_QRCODE,
											3);
								} catch (Exception e) {
									logHandler.getInstance().appendLogEntry(
											"Scanner Not Present " + e.toString());
									handleScannerNotFound();
								}
							} else {
								findDialog
										.getWindow()
										.setSoftInputMode(
												WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
							}
						}
					}
				}
			});

			// The keyboard's search action does the same work as the dialog's OK button. It
			// returns true when it has handled the search and false for any other action, so other
			// actions keep their default handling.
			ed.setOnEditorActionListener(new OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					try {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							findDialog.dismiss();
							// In date search the text comes from the date button's getText, a
							// fixed yyyy-MM-dd form, and not from the text field.
							if (bkSrchSettings.datesearchFlag) {
								bkSrchSettings.SearchString = datetime
										.getText().toString().trim();
							} else {
								bkSrchSettings.SearchString = ed
										.getText().toString().trim();
							}
							config.SearchAllFields = bkSrchSettings.SearchAllFields;
							config.SearchString = bkSrchSettings.SearchString;
							config.FieldBeginWith = bkSrchSettings.FieldBeginsWith;
							config.DateSearch = bkSrchSettings.datesearchFlag;
							config.WholeWord = bkSrchSettings.WholeWordOnly;
							config.CaseSensitive = bkSrchSettings.CaseSensitive;
							config.MultipleWord = bkSrchSettings.MultipleWordSearch;
							// Blank or whitespace-only input stops the search with a message,
							// after the options have already been copied into config.
							if (bkSrchSettings.SearchString.length() == 0) {
								new AlertDialog.Builder(
										BackupGridScreen.this)
										.setTitle("Search")
										.setMessage(
												"No text entered.")
										.setPositiveButton(
												"OK",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												}).show();
								return true;
							}
							
							// SelectedColumns is null when the picker ended with no visible boxes
							// checked, or when "all fields" was off and no columns were stored.
							if (bkSrchSettings.SelectedColumns == null) {
								new AlertDialog.Builder(
										BackupGridScreen.this)
										.setTitle("Search String")
										.setMessage(
												"No column selected.")
										.setPositiveButton(
												"OK",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												}).show();
								return true;
							}
							// config.Columns is rebuilt from the current selection, so the stored
							// list matches what this search actually uses.
							config.Columns = new Vector<String>();
							for (int i = 0; i < bkSrchSettings.SelectedColumns.length; i++) {
								config.Columns
										.add(bkSrchSettings.SelectedColumns[i]);
							}
							SearchConfiguration configToStore;
							if (SearchSettingFlag == 0) {
								configToStore = new SearchConfiguration();
							} else if (SearchSettingFlag == 1) {
								configToStore = new SearchConfiguration(
										config);
								configToStore.SearchString = "";
							} else {
								configToStore = new SearchConfiguration(
										config);
							}
							DBProfileHandler.StoreSearchConfiguration(
									configToStore, true, profileId + 1000);

							// Saves the current record index so that Back, or a later normal-mode
							// open, can return to the same place in the unfiltered grid.
							Bundle jumpbackinfo = new Bundle();
							
							jumpbackinfo.putString("Title",
									profileName);
							jumpbackinfo.putByte("Mode",
									SEARCHED);
							jumpbackinfo.putInt("RecordIndex",
									gscw.getCellRecordIndex());
							BackupHandler
									.setSearchInformation(jumpbackinfo);

							// One copy of the search text for each selected column, paired with it
							// by index. With the columns Name and City and the text "abc",
							// JumpValue is ["abc","abc"].
							bkSrchSettings.JumpValue = new String[bkSrchSettings.SelectedColumns.length];
							Arrays.fill(bkSrchSettings.JumpValue,bkSrchSettings.SearchString);
							
							bkSrchSettings.JumpColumnName = bkSrchSettings.SelectedColumns;
							// Mode must be set before openGridView, because the new grid is built
							// with the current Mode.
							Mode = SEARCHED;
							openGridView(bkSrchSettings, 0);
							return true;
						}
					} catch (Exception ex) {
					}
					return false;
				}
			});
			TableLayout layout = new TableLayout(this);

			// Widgets are sized from the shorter side of the display so they fit in either
			// orientation. On a 480 x 800 screen, w is 480 and each widget is 430 pixels wide.
			int w = 0;
			if(getWindowManager().getDefaultDisplay().getWidth() < getWindowManager().getDefaultDisplay().getHeight())
				w = getWindowManager().getDefaultDisplay().getWidth();
			else
				 w = getWindowManager().getDefaultDisplay().getHeight();
			final int cWidth = w;

			datetime.setWidth(cWidth - 50);
			datetime.setHeight(40);
			ed.setWidth(cWidth - 50);
			ed.setHeight(40);

			TableRow row = new TableRow(this);
			row.setPadding(10, 0, 10, 0);
			row.setGravity(Gravity.CENTER);
			row.addView(ed);
			row.addView(datetime);
			layout.addView(row);


			// The button scans with SEARCH_FROM_QRCODE and not SCAN_QRCODE, so its result runs a
			// search at once instead of filling the text field.
			Button scan = new Button(this);
			scan.setWidth(cWidth - 50);
			scan.setHeight(40);
			scan.setText("Scan Barcode");
			scan.setEllipsize(TruncateAt.MARQUEE);
			scan.setTextSize(18);
			scan.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					try {
						startScan(ed, SEARCH_FROM_QRCODE, 3);
					} catch (Exception e) {
						logHandler.getInstance().appendLogEntry(
								"Scanner Not Present " + e.toString());
						handleScannerNotFound();
					}
				}
			});

			TableRow row1 = new TableRow(this);
			row1.setGravity(Gravity.CENTER);
			row1.setPadding(10, 0, 10, 0);
			row1.addView(scan);
			layout.addView(row1);

			// The checkboxes are created before any listener is attached, because each listener
			// refers to its siblings to keep the options mutually exclusive.
			final CheckBox searchFields = new CheckBox(this);
			final TextView showSearchColumns = new TextView(this);
			CheckBox chkCaseSensitive = new CheckBox(this);
			CheckBox chkFieldBeginsWith = new CheckBox(this);
			CheckBox chkWholeWordOnly = new CheckBox(this);
			CheckBox chkMultipleWordSearch = new CheckBox(this);
			CheckBox chkDateSearch = new CheckBox(this);


			searchFields.setWidth(cWidth - 50);
			searchFields.setHeight(40);
			searchFields.setText("Search all fields");
			searchFields.setChecked(bkSrchSettings.SearchAllFields);
			searchFields.setEllipsize(TruncateAt.MARQUEE);
			searchFields.setTextSize(18);
			// Clicking "Search all fields" opens a column picker instead of only toggling the box.
			// Each way of closing the picker resets this box to bkSrchSettings.SearchAllFields, so
			// the box always shows the picker's result.
			searchFields.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					ScrollView sv = new ScrollView(BackupGridScreen.this);
					TableLayout layout = new TableLayout(BackupGridScreen.this);
					layout.setPadding(10, 10, 10, 10);
					sv.addView(layout);

					// One box for each searchable column: box i-4 stands for columnNames[i]. With
					// six columns, there are two boxes, for indexes 4 and 5.
					final CheckBox[] cont = new CheckBox[columnNames.length - 4];

					final CheckBox all = new CheckBox(BackupGridScreen.this);
					all.setText("Select All");
					all.setSelectAllOnFocus(true);
					all.setTextSize(18);
					all.setEllipsize(TruncateAt.MARQUEE);
					all.setWidth(cWidth - 50);
					all.setHeight(40);
					all.setChecked(bkSrchSettings.SearchAllFields);
					all.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							// The isEnabled guard lets a column box clear this box without the
							// clear spreading to every column. The column listener disables it,
							// unchecks it and enables it again.
							if (all.isEnabled()) {
								if (isChecked) {
									for (int i = 0; i < cont.length; i++) {
										cont[i].setChecked(true);
									}
								} else {
									for (int i = 0; i < cont.length; i++) {
										cont[i].setChecked(false);
									}
								}
								bkSrchSettings.SearchAllFields = isChecked;
							}
						}
					});

					TableRow row = new TableRow(BackupGridScreen.this);
					row.setGravity(Gravity.CENTER);
					row.addView(all);
					layout.addView(row);

					for (int i = 4; i < columnNames.length; i++) {
						final CheckBox ed = new CheckBox(BackupGridScreen.this);
						ed.setText(columnNames[i]);
						ed.setTextSize(18);
						// Pre-check rule: every box when searching all fields, otherwise only the
						// columns in the stored configuration.
						if (bkSrchSettings.SearchAllFields == true) {
							ed.setChecked(true);
						} else {
							if (config.Columns.contains(columnNames[i])) {
								ed.setChecked(true);
							} else {
								ed.setChecked(false);
							}
						}
						ed.setOnCheckedChangeListener(new OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								// Unchecking any single column means "all fields" no longer holds,
								// so the flag and the Select All box are cleared without
								// unchecking the other columns.
								if (isChecked == false) {
									try {
										bkSrchSettings.SearchAllFields = false;
										all.setEnabled(false);
										all.setChecked(false);
										all.setEnabled(true);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						});
						ed.setSelectAllOnFocus(true);
						ed.setEllipsize(TruncateAt.MARQUEE);
						ed.setWidth(cWidth - 50);
						ed.setHeight(40);

						TableRow row9 = new TableRow(BackupGridScreen.this);
						row9.setGravity(Gravity.CENTER);
						row9.addView(ed);
						layout.addView(row9);

						cont[i - 4] = ed;

						boolean isDateColumn = false;
						// Types 9, 10, 11, 15 and 93 count as date columns, the same set that
						// isDateColumnPresent checks.
						switch (columnDataTypes[i]) {
						case (short) 9:
						case (short) 10:
						case (short) 11:
						case (short) 15:
						case (short) 93:
							isDateColumn = true;
							break;

						default:
							break;
						}
						// In date search, non-date columns are hidden and unchecked, and the OK
						// handler below skips hidden boxes.
						if (bkSrchSettings.datesearchFlag == true
								&& isDateColumn == false) {
							ed.setVisibility(View.GONE);
							ed.setChecked(false);
						}
					}

					new AlertDialog.Builder(BackupGridScreen.this)
							.setTitle("Select Columns")
							.setView(sv)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// The list is rebuilt from boxes that are both
											// checked and visible, so hidden non-date columns are
											// never included.
											bkSrchSettings.SelectedColumns = null;
											// Checked and visible boxes are appended in column
											// order. If Name and City are checked, the array grows
											// from ["Name"] to ["Name","City"].
											for (int i = 0; i < cont.length; i++) {
												if (cont[i].isChecked()
														&& cont[i]
																.getVisibility() == View.VISIBLE) {
													if (bkSrchSettings.SelectedColumns == null) {
														bkSrchSettings.SelectedColumns = new String[1];
														bkSrchSettings.SelectedColumns[0] = cont[i]
																.getText()
																.toString();
													} else {
														String[] tempArray = new String[bkSrchSettings.SelectedColumns.length + 1];
														System.arraycopy(
																bkSrchSettings.SelectedColumns,
																0,
																tempArray,
																0,
																bkSrchSettings.SelectedColumns.length);
														tempArray[bkSrchSettings.SelectedColumns.length] = cont[i]
																.getText()
																.toString();
														bkSrchSettings.SelectedColumns = tempArray;
													}
												}
											}
											// The "Search in" label is refreshed only when not
											// searching all fields. If nothing was checked, it
											// shows no column names.
											if (!bkSrchSettings.SearchAllFields) {
												String selectedColumn = "";
												if (bkSrchSettings.SelectedColumns != null) {
													for (int i = 0; i < bkSrchSettings.SelectedColumns.length; i++) {
														selectedColumn += " ["
																+ bkSrchSettings.SelectedColumns[i]
																+ "]";
													}
												}
												showSearchColumns
														.setText("Search in :"
																+ selectedColumn);
												showSearchColumns
														.setVisibility(View.VISIBLE);
												
												
											}

											searchFields
													.setChecked(bkSrchSettings.SearchAllFields);
										}
									})
							.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										// Both Cancel and the back key close the picker without
										// changes and only put the main box back in step with the
										// flag.
										public void onClick(
												DialogInterface dialog,
												int which) {
											searchFields
													.setChecked(bkSrchSettings.SearchAllFields);
										}
									})
							.setOnCancelListener(
									new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(
												DialogInterface dialog) {
											searchFields
													.setChecked(bkSrchSettings.SearchAllFields);
										}
									}).show();

				}
			});
			// The column label is visible only while "all fields" is off.
			searchFields
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								showSearchColumns.setVisibility(View.GONE);
							} else {
								showSearchColumns.setVisibility(View.VISIBLE);
							}
						}
					});

			TableRow row2 = new TableRow(this);
			row2.setGravity(Gravity.CENTER);
			row2.setPadding(10, 0, 10, 0);
			row2.addView(searchFields);
			layout.addView(row2);

			

			String selectedColumn = "";

			showSearchColumns.setWidth(cWidth - 50);
			showSearchColumns.setEllipsize(TruncateAt.MARQUEE);
			showSearchColumns.setTextSize(14);
			showSearchColumns.setVisibility(View.GONE);

			TableRow row3 = new TableRow(this);
			row3.setGravity(Gravity.CENTER);
			row3.setPadding(10, 0, 10, 0);
			row3.addView(showSearchColumns);
			layout.addView(row3);
			
			// Sets the starting selection. When stored columns exist, they are used and listed as
			// "Search in : [Name] [City]". When searching all fields, every column from index 4 is
			// used: for columns [a,b,c,d,Name,City] that gives ["Name","City"]. With "all fields"
			// off and no stored columns, the selection stays null.
			if (!bkSrchSettings.SearchAllFields) {
				if (obj.Columns.size() > 0) {
					bkSrchSettings.SelectedColumns = new String[obj.Columns.size()];
					for (int i = 0; i < obj.Columns.size(); i++) {
						selectedColumn += " [" + obj.Columns.elementAt(i) + "]";
						bkSrchSettings.SelectedColumns[i] = obj.Columns.elementAt(i);
					}
				}
				
				showSearchColumns.setText("Search in :" + selectedColumn);
				showSearchColumns.setVisibility(View.VISIBLE);
			}else{
				bkSrchSettings.SelectedColumns = new String[columnNames.length-4];
				
				for(int i=4; i< columnNames.length; i++){
					bkSrchSettings.SelectedColumns[i-4] = columnNames[i];
				}
			}

			chkCaseSensitive.setWidth(cWidth - 50);
			chkCaseSensitive.setHeight(40);
			chkCaseSensitive.setText("Case sensitive");
			chkCaseSensitive.setChecked(bkSrchSettings.CaseSensitive);
			chkCaseSensitive.setEllipsize(TruncateAt.MARQUEE);
			chkCaseSensitive.setTextSize(18);
			chkCaseSensitive
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Case sensitivity has no conflicts here; date search simply unchecks
							// it when turned on.
							bkSrchSettings.CaseSensitive = isChecked;
						}
					});

			TableRow row4 = new TableRow(this);
			row4.setGravity(Gravity.CENTER);
			row4.setPadding(10, 0, 10, 0);
			row4.addView(chkCaseSensitive);
			layout.addView(row4);

			chkFieldBeginsWith.setWidth(cWidth - 50);
			chkFieldBeginsWith.setHeight(40);
			chkFieldBeginsWith.setText("Field begins with");
			chkFieldBeginsWith
					.setChecked(bkSrchSettings.FieldBeginsWith);
			chkFieldBeginsWith.setEllipsize(TruncateAt.MARQUEE);
			chkFieldBeginsWith.setTextSize(18);
			chkFieldBeginsWith
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// "Field begins with", "Whole word only" and "Multiple word search"
							// exclude each other, so checking one unchecks the other two. If date
							// search is on, the user is asked to choose: "Yes" turns date search
							// off, "No" unchecks the option just picked.
							bkSrchSettings.FieldBeginsWith = isChecked;
							if (isChecked) {
								chkWholeWordOnly.setChecked(false);
								chkMultipleWordSearch.setChecked(false);

								if (bkSrchSettings.datesearchFlag) {
									new AlertDialog.Builder(BackupGridScreen.this)
											.setTitle("Record Keeper")
											.setIcon(R.drawable.wdbvpo)
											.setMessage(
													"'Field begins with' can not be used with 'Date Search'. Do you want to disable 'Date Search'?")
											.setPositiveButton(
													"Yes",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															chkDateSearch
																	.setChecked(false);
														}
													})
											.setNegativeButton(
													"No",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															chkFieldBeginsWith
																	.setChecked(false);
														}
													}).show();
								}
							}
						}
					});

			TableRow row5 = new TableRow(this);
			row5.setGravity(Gravity.CENTER);
			row5.setPadding(10, 0, 10, 0);
			row5.addView(chkFieldBeginsWith);
			layout.addView(row5);

			chkWholeWordOnly.setWidth(cWidth - 50);
			chkWholeWordOnly.setHeight(40);
			chkWholeWordOnly.setText("Whole word only");
			chkWholeWordOnly.setChecked(bkSrchSettings.WholeWordOnly);
			chkWholeWordOnly.setEllipsize(TruncateAt.MARQUEE);
			chkWholeWordOnly.setTextSize(18);
			chkWholeWordOnly
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// The same exclusion and date-search prompt as "Field begins with",
							// applied to "Whole word only".
							bkSrchSettings.WholeWordOnly = isChecked;
							if (isChecked) {
								chkFieldBeginsWith.setChecked(false);
								chkMultipleWordSearch.setChecked(false);

								if (bkSrchSettings.datesearchFlag) {
									new AlertDialog.Builder(BackupGridScreen.this)
											.setTitle("Record Keeper")
											.setIcon(R.drawable.wdbvpo)
											.setMessage(
													"'Whole word only' can not be used with 'Date Search'. Do you want to disable 'Date Search'?")
											.setPositiveButton(
													"Yes",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															chkDateSearch
																	.setChecked(false);
														}
													})
											.setNegativeButton(
													"No",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															chkWholeWordOnly
																	.setChecked(false);
														}
													}).show();
								}
							}
						}
					});

			TableRow row6 = new TableRow(this);
			row6.setGravity(Gravity.CENTER);
			row6.setPadding(10, 0, 10, 0);
			row6.addView(chkWholeWordOnly);
			layout.addView(row6);

			chkMultipleWordSearch.setWidth(cWidth - 50);
			chkMultipleWordSearch.setHeight(40);
			chkMultipleWordSearch.setText("Multiple word search");
			chkMultipleWordSearch.setChecked(bkSrchSettings.MultipleWordSearch);
			chkMultipleWordSearch.setEllipsize(TruncateAt.MARQUEE);
			chkMultipleWordSearch.setTextSize(18);
			chkMultipleWordSearch
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// The same exclusion and date-search prompt, applied to "Multiple word
							// search".
							bkSrchSettings.MultipleWordSearch = isChecked;
							if (isChecked) {
								chkFieldBeginsWith.setChecked(false);
								chkWholeWordOnly.setChecked(false);
								if (bkSrchSettings.datesearchFlag) {
									new AlertDialog.Builder(BackupGridScreen.this)
											.setTitle("Record Keeper")
											.setIcon(R.drawable.wdbvpo)
											.setMessage(
													"'Multiple word search' can not be used with 'Date Search'. Do you want to disable 'Date Search'?")
											.setPositiveButton(
													"Yes",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															chkDateSearch
																	.setChecked(false);
														}
													})
											.setNegativeButton(
													"No",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															chkMultipleWordSearch
																	.setChecked(false);
														}
													}).show();
								}
							}
						}
					});

			TableRow row7 = new TableRow(this);
			row7.setGravity(Gravity.CENTER);
			row7.setPadding(10, 0, 10, 0);
			row7.addView(chkMultipleWordSearch);
			layout.addView(row7);

			chkDateSearch.setWidth(cWidth - 50);
			chkDateSearch.setHeight(40);
			chkDateSearch.setText("Date search");
			chkDateSearch.setChecked(bkSrchSettings.datesearchFlag);
			chkDateSearch.setEllipsize(TruncateAt.MARQUEE);
			chkDateSearch.setTextSize(18);
			chkDateSearch
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Date search is accepted only when a date column exists. Turning it
							// on clears the four text options and swaps the text field for the
							// date button, which starts at the current moment. Turning it off
							// swaps them back.
							if (isChecked) {
								if (!isDateColumnPresent()) {
									chkDateSearch.setChecked(false);
									bkSrchSettings.datesearchFlag = false;
								} else {
									chkCaseSensitive.setChecked(false);
									chkFieldBeginsWith.setChecked(false);
									chkWholeWordOnly.setChecked(false);
									chkMultipleWordSearch.setChecked(false);
									bkSrchSettings.datesearchFlag = true;
									ed.setVisibility(View.GONE);
									datetime.setVisibility(View.VISIBLE);
									datetime.setDate(new Date());
								}
							} else {
								bkSrchSettings.datesearchFlag = false;
								ed.setVisibility(View.VISIBLE);
								datetime.setVisibility(View.GONE);
							}
						}
					});

			TableRow row8 = new TableRow(this);
			row8.setGravity(Gravity.CENTER);
			row8.setPadding(10, 0, 10, 0);
			row8.addView(chkDateSearch);
			layout.addView(row8);

			// Without any date column, the date-search option is hidden completely.
			if (isDateColumnPresent() == false) {
				chkDateSearch.setVisibility(View.GONE);
			}

			// When the restored options had date search on, the date button is shown and filled
			// from the stored text. An empty stored text, as under setting 1, leaves it blank.
			if (config.DateSearch) {
				bkSrchSettings.datesearchFlag = true;
				ed.setVisibility(View.GONE);
				datetime.setVisibility(View.VISIBLE);
				datetime.setDate(config.SearchString);
			}

			ScrollView sv = new ScrollView(this);
			sv.addView(layout);

			// create() assigns findDialog before show(), so the OK handler and the focus listener
			// can both use it.
			findDialog = new AlertDialog.Builder(this).setTitle("Search")
					.setView(sv)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								// Same steps as the keyboard search action: copy the options into
								// config, reject empty text or no selected columns, store the
								// options, save the jump-back index and open the searched grid.
								public void onClick(DialogInterface dialog,int which) {
									findDialog.dismiss();

									if (bkSrchSettings.datesearchFlag) {
										bkSrchSettings.SearchString = datetime.getText().toString().trim();
									} else {
										bkSrchSettings.SearchString = ed.getText().toString().trim();
									}
									config.SearchAllFields = bkSrchSettings.SearchAllFields;
									config.SearchString = bkSrchSettings.SearchString;
									config.FieldBeginWith = bkSrchSettings.FieldBeginsWith;
									config.DateSearch = bkSrchSettings.datesearchFlag;
									config.WholeWord = bkSrchSettings.WholeWordOnly;
									config.CaseSensitive = bkSrchSettings.CaseSensitive;
									config.MultipleWord = bkSrchSettings.MultipleWordSearch;
									if (bkSrchSettings.SearchString.length() == 0) {
										new AlertDialog.Builder(BackupGridScreen.this).setTitle("Search").setMessage("No text entered.").setPositiveButton("OK",
														new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog,int which) {dialog.dismiss();}}).show();
									} else {
										if (bkSrchSettings.SelectedColumns != null) {
											
											config.Columns = new Vector<String>();
											for (int i = 0; i < bkSrchSettings.SelectedColumns.length; i++) {
												config.Columns.add(bkSrchSettings.SelectedColumns[i]);
											}
											SearchConfiguration configToStore;
											if (SearchSettingFlag == 0) {
												configToStore = new SearchConfiguration();
											} else if (SearchSettingFlag == 1) {
												configToStore = new SearchConfiguration(config);
												configToStore.SearchString = "";
											} else {
												configToStore = new SearchConfiguration(config);
											}
											DBProfileHandler.StoreSearchConfiguration(configToStore, true, profileId+1000);
											
											Bundle jumpbackinfo = new Bundle();
											jumpbackinfo.putString("Title",
													profileName);
											jumpbackinfo.putByte("Mode", SEARCHED);
											jumpbackinfo.putInt("RecordIndex",gscw.getCellRecordIndex());
											BackupHandler.setSearchInformation(jumpbackinfo);
											
											bkSrchSettings.JumpValue = new String[bkSrchSettings.SelectedColumns.length];
											Arrays.fill(bkSrchSettings.JumpValue,bkSrchSettings.SearchString);
											
											bkSrchSettings.JumpColumnName = bkSrchSettings.SelectedColumns;
											Mode = SEARCHED;
											openGridView(bkSrchSettings, 0);
										} else {
											new AlertDialog.Builder(BackupGridScreen.this)
													.setTitle("Search String")
													.setMessage(
															"No column selected.")
													.setPositiveButton(
															"OK",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	dialog.dismiss();
																}
															}).show();
										}

									}
								}
							}).setNegativeButton("Cancel",new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog,int which) {dialog.dismiss();}}).create();

			findDialog.show();
		}
	}


	/**
	 * Checks every column type, including the four leading columns, and stops at the first date
	 * type. A null type array is caught and gives false.
	 */
	public boolean isDateColumnPresent() {
		boolean found = false;
		try {
		
			for (int i = 0; i < columnDataTypes.length; i++) {

				switch (columnDataTypes[i]) {
				case (short) 9:
				case (short) 10:
				case (short) 11:
				case (short) 15:
				case (short) 93:
					found = true;
					return found;
				}
			}
		} catch (Exception e) {
		}
		return found;
	}
	

	/**
	 * Builds a new BackupGridView for this table and puts it in the layout in place of the
	 * previous grid. Passing null settings gives the normal grid; passing search settings gives a
	 * searched one.
	 */
	public void openGridView(BackupSearchSettings bkSearchSettings, int recordId){
	try {
		int rid = 0;
		int cnt = BackupHandler.getRecordCount(profileName, Destination);
		if (rid > cnt)
			rid = cnt;
		// The title height comes from the "HomeScreen" preferences and defaults to 25. On an
		// 800-pixel-high screen with nothing stored, the grid is 775 high, or 735 on releases
		// whose version starts with "3.", which subtract 40 more.
		final SharedPreferences pref = CellicaDatabase.contextForLog.getSharedPreferences(
				"HomeScreen", MODE_WORLD_READABLE);
		
		if (Build.VERSION.RELEASE.startsWith("3.")) {
			gscw = new BackupGridView(this, profileName, 0, 0,
					screenWidth, (screenHeigth) - (pref.getInt("TitleHeight", 25)+40), null,
					Destination, Mode,bkSearchSettings,this);
	
		} else {
			gscw = new BackupGridView(this, profileName, 0, 0,screenWidth, (screenHeigth)- pref.getInt("TitleHeight", 25), null,
					Destination, Mode,bkSearchSettings,this);
			
		}
		// This screen listens to the grid's actions, such as the title update in gridAction, and
		// focus starts at recordId in column 0.
		gscw.setActionListener(this);
		gscw.setFocus(recordId, 0);

		lea = (AbsoluteLayout) this
				.findViewById(R.id.layMultiRec);
		
		// The old grid is removed before the new one is added, so the container holds one grid at
		// a time, placed at 0,0 and sized to the screen.
		lea.layout(0, 0, screenWidth, screenHeigth);
		lea.removeAllViews();
		lea.addView(gscw, 0, new AbsoluteLayout.LayoutParams(screenWidth, screenHeigth,0,0));

	} catch (Exception e) {

		logHandler.getInstance().appendLogEntry(
				"<BKGrdSrc.OpnSrchRec>" + e.toString());
	}
}
/**
 * The grid container. It is assigned in openGridView, and onDestroy and showCompleteMessage rely
 * on it.
 */
AbsoluteLayout lea;

	/**
	 * Grid callback that returns to normal mode. Clearing the jump-back bundle makes the next Back
	 * leave the screen instead of restoring an earlier position.
	 */
	@Override
	public void openAsNomralMode() {
		try {
			Mode = NORMAL;
			BackupHandler.setSearchInformation(null);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<BKGrdSrc.OpenNrmMode>" + e.toString());
		}
	}


	/**
	 * Routes scanner results by request code, and ignores any other request code. A search scan
	 * runs only when it returned non-empty text. A field scan fills the remembered EditText, and
	 * both a result and a cancel forget that field.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (requestCode == SEARCH_FROM_QRCODE) {
				if (resultCode == RESULT_OK) {
					String contents = data.getStringExtra("SCAN_RESULT");
					if(contents != null){
						if(contents.length()!= 0)
						searchFromQRCode(contents);
					}
				}
			} else if (requestCode == SCAN_QRCODE) {
				if (resultCode == RESULT_OK) {
					String contents = data.getStringExtra("SCAN_RESULT");
					if (selectedView != null) {
						EditText temp = (EditText) selectedView;
						

							temp.setText(contents);
							selectedView = null;
						
						
					}
					
				} else if (resultCode == RESULT_CANCELED) {
					if (selectedView != null) {
							selectedView = null;
					}
				}
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<BKGrdSrc.OnActivReslt>" + e.toString());
		}
	}
	
	/* Searches for a scanned code with the stored search settings, as the Find dialog searches its text */
	private void searchFromQRCode(String contents) {
		// Loads and resolves the stored options with the same rules as the Find dialog, with no
		// user input. The scanned text then becomes the jump value for every selected column.
		try {
			int profileId = DBProfileHandler.getProfileID(profileName);
			SearchConfiguration obj = DBProfileHandler.getSearchConfiguration(profileId + 1000, true);
			int SearchSettingFlag = SyncSettings.getInstance().getSearchSettings();

			final BackupSearchSettings bkSrchSettings = new BackupSearchSettings();
			// Defaults that stay in place when no configuration is stored, apart from
			// SearchAllFields taken from a new configuration below.
			bkSrchSettings.SearchString = "";
			bkSrchSettings.SelectedColumns = null;
			bkSrchSettings.FieldBeginsWith = false;
			bkSrchSettings.datesearchFlag = false;
			bkSrchSettings.SearchAllFields = false;
				
				
			if (obj != null) {
				if (SearchSettingFlag == 0) {
					obj = new SearchConfiguration();
				} else if (SearchSettingFlag == 1) {
					obj.SearchString = "";
				}
				bkSrchSettings.SearchAllFields = obj.SearchAllFields;
				bkSrchSettings.SearchString = obj.SearchString;
				bkSrchSettings.FieldBeginsWith = obj.FieldBeginWith;
				bkSrchSettings.datesearchFlag = obj.DateSearch;
				bkSrchSettings.WholeWordOnly = obj.WholeWord;
				bkSrchSettings.CaseSensitive = obj.CaseSensitive;
				bkSrchSettings.MultipleWordSearch = obj.MultipleWord;
			}else{
				SearchConfiguration obj1= new SearchConfiguration();
				bkSrchSettings.SearchAllFields = obj1.SearchAllFields;
			}
			// All fields are the columns from index 4 on; otherwise the stored columns (with no
			// stored settings, SearchAllFields is true).
			if (bkSrchSettings.SearchAllFields)
				bkSrchSettings.SelectedColumns = Arrays.copyOfRange(columnNames, 4, columnNames.length);
			else
				bkSrchSettings.SelectedColumns = obj.Columns.toArray(new String[0]);
			// Saves the current record index, as the dialog search does, so Back returns to it.
			Bundle jumpbackinfo = new Bundle();
			jumpbackinfo.putString("Title", profileName);
			jumpbackinfo.putByte("Mode", SEARCHED);
			jumpbackinfo.putInt("RecordIndex", gscw.getCellRecordIndex());
			BackupHandler.setSearchInformation(jumpbackinfo);
			bkSrchSettings.JumpValue = new String[bkSrchSettings.SelectedColumns.length];
			Arrays.fill(bkSrchSettings.JumpValue, contents);
			bkSrchSettings.JumpColumnName = bkSrchSettings.SelectedColumns;
			Mode = SEARCHED;
			// A scan can start from inside the Find dialog, so the dialog is closed before the
			// searched grid is shown.
			if (findDialog != null)
				findDialog.dismiss();
			openGridView(bkSrchSettings, 0);

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<BKGrdSrc.SrchFrmQrCode>" + e.toString());
		}
	}
	
	/**
	 * Decides how many records to restore and into which profile. In searched mode, only the rows
	 * that match the grid's current query are counted. The target profile is chosen either
	 * automatically by name or from a list, and restoreRecords then does the copying.
	 */
	public void startRestoring(final String TableName, final int Destination) {
		try {
			// The retry flag is read and reset at once, so it affects this call only.
			final boolean autoSelect = !pickAnotherProfile;
			pickAnotherProfile = false;
			if(Mode == SEARCHED){
				count = BackupHandler.getRecordCountForFind(gscw.getSearchedQuery(),gscw.isCaseSensitive() ,TableName, Destination);
			}else{
			count = BackupHandler.getRecordCount(TableName, Destination);
			}
			if (count > 0) {
				logHandler.getInstance().appendLogEntry(
						"Restoring:" + TableName + "|" + Destination
								+ "|" + count);
				// Each entry holds a profile name at [0] and its destination at [1], stored as
				// text and parsed to an int here.
				final
				String[][] profileList = DBProfileHandler
						.getProfileNamesWithType();

				final String[] pList = new String[profileList.length];
				for (int i = 0; i < profileList.length; i++) {
					pList[i] = profileList[i][0];
						// A profile with the same name as the backup is used straight away,
						// without showing the profile list, unless another profile was asked for.
						if(autoSelect && pList[i].equals(profileName))
						{
							restoreRecords(profileName, Integer.parseInt(profileList[i][1]));
							return;
						}
				}
				// Shown when no profile shares the backup's name, or when the user asked for
				// another profile. Tapping a name restores into that profile.
				AlertDialog.Builder dlg = new AlertDialog.Builder(
						this);
				dlg.setTitle("Select Profile");
				dlg.setItems(pList, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							dialog.dismiss();
						restoreRecords(profileList[which][0], Integer
								.parseInt(profileList[which][1]));
						} catch (Exception e) {
						}
					}
				});
				dlg.show();
			} else {
				// Also reached when a search matched nothing, since count then comes from the find
				// query.
				showMessage("Table '" + TableName
						+ "' is empty.");
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<BKGrdSrc.Str_Rest><" + TableName + "|" + Destination
							+ ">" + e.toString());
		}
	}
	
	/**
	 * Restoring needs the backup's column type array and the target profile's to be equal, in
	 * length and in every value. On a match, a background thread copies the records one by one and
	 * shows a progress bar. On a mismatch, the user may pick another profile.
	 */
	public void restoreRecords(String ProfileName, int ProfileDestination) {
		try {
			short[] backupDataTypes =  BackupHandler.getColumnType(profileName, Destination);
			short[] profileDataTypes =  DBProfileHandler.getColumnTypeInShortArray(ProfileName,ProfileDestination);
			
			if (Arrays.equals(backupDataTypes, profileDataTypes)) {
				final ProgressDialog mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setMessage("Restoring Records ..");
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgressDialog.setProgress(0);
				mProgressDialog.setMax(100);
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
				// Progress per record. With 40 records each step is 2.5, so after record 20 the
				// bar shows 50.
				final float percent = 100f / (float) count;
				// Single quotes are doubled for the SQL literals below: O'Brien becomes O''Brien.
				final String escapedProfileName = ProfileName.replace("'", "''");
				new Thread() {
					public void run() {
						 try {
							 int	Fail_Count = 0;
							 int	Success_Count = 0;
							 // Each pass fetches the record at offset i. When restoring only the
							 // focused record, the query is narrowed to its source and record id
							 // and count is set to 1, so the loop runs once.
							 for(int i =0; i<count; i++){
							String logStr = "";
							Cursor c = null;
							if(Mode == SEARCHED){
								String query;
								if(isCurrentRecordRestore == true){
									query = gscw.getSearchedQuery();
									query += " AND [wdbvpSource] = " + gscw.getRecordSoruce() + " AND [wdbvpRecID] = " + gscw.getRecordIndex() + " ";

									count =1;
								}else{
									query = gscw.getSearchedQuery();
								}
								c = BackupHandler.getRecordCursorForFind(query,profileName,gscw.isCaseSensitive(), Destination,i);
								c.moveToFirst();
							}else{
								if(isCurrentRecordRestore == true){
									String query = " Where wdbvpSource = "+gscw.getRecordSoruce()+" AND wdbvpRecID = " + gscw.getRecordIndex()+" ";
									c = BackupHandler.getRecordCursorForFind(query,profileName,gscw.isCaseSensitive(), Destination,i);
									c.moveToFirst();

									count =1;
								}else{
									c = BackupHandler.getRecordsInCursor(profileName, Destination,i);
								}
								
								
							}
							// Cleared after the first record, so a later restore run covers all
							// records again unless the menu item sets the flag once more.
							isCurrentRecordRestore = false;
							// The first three backup columns hold the record's source, its id and
							// its status. The status decides between updating an existing row and
							// adding a new one.
							int RS = c.getInt(0);
							int RI = c.getInt(1);
							short Status = c.getShort(2);
							logStr += RS + "|" + RI + "|" + Status + "|";
							boolean isAddrecord = true;
							// Primary key indexes count from the first user column, so 4 is added
							// to get the cursor column: key index 0 is column 4. Auto-number key
							// columns are skipped and left null in both arrays.
							short[] pkColumnNameInShort = DBProfileHandler.getPrimaryColumns(ProfileName);
							if (pkColumnNameInShort != null) {
								String[] pkColumnValues = new String[pkColumnNameInShort.length];
								String[] pkColumnNames = new String[pkColumnNameInShort.length];
								Vector<Short> autoNumberColumn = DBProfileHandler.getAutoNoInfo(ProfileName);
								for (int pkI = 0; pkI < pkColumnNameInShort.length; pkI++) {
									if (!autoNumberColumn
											.contains((short) (pkColumnNameInShort[pkI] + (1 + 3)))) {
										pkColumnNames[pkI] = c
												.getColumnName(pkColumnNameInShort[pkI]
														+ (1 + 3));
										pkColumnValues[pkI] = c
												.getString(pkColumnNameInShort[pkI]
														+ (1 + 3));
									}
								}
								boolean isAlreadyExist = DBProfileHandler
										.isRecordExitsForGivenPK(ProfileName,
												pkColumnNames, pkColumnValues);
								// Primary key already used: the record is not added
								if (isAlreadyExist && Status != -5 && Status != 2 && Status != -2) {
									isAddrecord = false;
									Status = -1;
									logStr += "|PKey_Error";
								}
							}
							// Records with status -5, 2 or -2 restored into the same-name profile
							// update the existing row that has the same source and id, when such a
							// row exists. The row gets status -5, a resend message and the
							// backup's values, and is then queued in resendRecordsTab.
							if (Status == -5 || Status ==2 || Status ==-2) {
								if(ProfileName.equals(profileName)){
									if (DBProfileHandler.isRecordExists(RS, RI, ProfileName, ProfileDestination)) {
										isAddrecord = false;
										logStr += "|Updt";
										ContentValues rowValues = new ContentValues();
										int columnCount = c.getColumnCount();
										Object obj;
										String[] columnNames = c.getColumnNames();
										short msgType = (short) -5;
										
										String recInfo = "Record has been updated on device side but not send to Desktop database, Please sync again to resend the record.";
										rowValues.put("[" + columnNames[2] + "]", msgType);
										rowValues.put("[" + columnNames[3] + "]", recInfo);
										for (int j = (1 + 3); j < columnCount; j++) {
											obj = null;
											String columnName = "[" + columnNames[j] + "]";
											// Values are copied by backup column type. Types 6 and
											// 7 go as Float, type 8 as Double, type -2 is not
											// copied, and everything else goes as text.
											switch (backupDataTypes[j]) {
											case -2:// Image
												break;
											case 6:// Float
											case 7:// Real
												obj = c.getFloat(j);
												rowValues.put(columnName, (Float) obj);
												break;
											case 8:// Double
												obj = c.getDouble(j);
												rowValues.put(columnName, (Double) obj);
												break;
											default:// String
												obj = c.getString(j);
												rowValues.put(columnName, (String) obj);
												break;
											}
										}
	
										String query = " wdbvpSource = " + RS
												+ " AND wdbvpRecID = " + RI;
										boolean retVal = DatabaseHandler
												.getInstance().UpdateRow(
														"[" + ProfileName + "]",
														rowValues, query,ProfileDestination);
	
										if (retVal == true) {
											// The old queue entry is deleted before the insert, so
											// each updated record has one row in resendRecordsTab.
											DatabaseHandler.getInstance().execSQL("delete from resendRecordsTab where profileName = '"+ escapedProfileName + "' and wdbvpRecID = "+RI+" and wdbvpSource = "+RS , 0);
											DatabaseHandler.getInstance().execSQL("INSERT INTO resendRecordsTab VALUES('" + escapedProfileName
													+ "'," + RI +","+ RS +")", 0);
											
											Success_Count++;
											logStr += "|SC";
										} else {
											Fail_Count++;
											logStr += "|FL";
										}
									}
								}

							}
							// A record is added under a new id from getNextRecordId for the same
							// source, with status -4 and a message. The backup row is still found
							// by its original id, which tempRI keeps.
							if (isAddrecord) {
								logStr += "|Add";
								ContentValues rowValues = new ContentValues();
								int columnCount = c.getColumnCount();
								Object obj;
								String[] columnNames = c.getColumnNames();
								short msgType = (short) -4;
								int tempRI = RI;
								RI = DBProfileHandler.getNextRecordId(
										ProfileName, RS);
								String recInfo = "New record has been added on device side but not send to Desktop database, Please sync again to resend the record.";
								rowValues.put("[" + columnNames[0] + "]", RS);
								rowValues.put("[" + columnNames[1] + "]", RI);
								rowValues.put("[" + columnNames[2] + "]", msgType);
								rowValues.put("[" + columnNames[3] + "]", recInfo);
	
								for (int j = (1 + 3); j < columnCount; j++) {
									obj = null;
									String columnName = "[" + columnNames[j] + "]";
									switch (backupDataTypes[j]) {
									case -2:// Image
										break;
									case 6:// Float
									case 7:// Real
										obj = c.getFloat(j);
										rowValues.put(columnName, (Float) obj);
										break;
									case 8:// Double
										obj = c.getDouble(j);
										rowValues.put(columnName, (Double) obj);
										break;
									default:// String
										obj = c.getString(j);
										rowValues.put(columnName, (String) obj);
										break;
									}
								}
								boolean retVal = DatabaseHandler.getInstance()
										.InsertRow("[" + ProfileName + "]",
												rowValues, ProfileDestination);
								if (retVal == true) {
									// After a successful insert, the backup row's status is
									// updated by its original id, the pending send-ack entry for
									// the new id is removed, and the new record is queued for
									// resending.
									BackupHandler.updateRecordStatus(profileName, Destination, rowValues, RS, tempRI);
									DBProfileHandler.removeEntryFromSendAckRemain(ProfileName, RS, RI);
									DatabaseHandler.getInstance().execSQL("INSERT INTO resendRecordsTab VALUES('" + escapedProfileName
											+ "'," + RI +","+ RS +")", 0);
									
									Success_Count++;
									logStr += "|SC";
								} else {
									Fail_Count++;
									logStr += "|FL";
								}
							}
							// Progress uses i before it is incremented, so with 4 records the bar
							// shows 0, 25, 50 and 75. The dialog is dismissed once the loop ends.
							mProgressDialog.setProgress( Math.round((i * percent)));
							logHandler.getInstance().appendLogEntry(logStr);
							c.close();
						}
								logHandler.getInstance().appendLogEntry(
										"TC : " + count + "| SC : "
												+ Success_Count + " | FC : "
												+ Fail_Count);
								mProgressDialog.dismiss();
								// The success message appears only when every record succeeded. A
								// record skipped for a key clash, or one that is neither updated
								// nor added, counts as neither a success nor a failure, and so it
								// also prevents the message.
								if(count == Success_Count){
									showCompleteMessage("Restored Record Successfully!");
								}
					} catch (Exception e) {
						logHandler.getInstance().appendLogEntry(
								"<BKGrdSrc.rstoreRec>" + e.toString());
					}
				

					}

				}.start();

			} else {
				showRestoreMessage("Table structure of profile '"+ProfileName + "' does not match with backup table '"+profileName + "'.");
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<BKGrdSrc.rstoreRec1><" + profileName + "|"
							+ Destination + ">" + e.toString());
		}
	}
	/**
	 * Called from the restore thread. Posting to lea builds the dialog on the UI thread.
	 */
	@SuppressLint("ShowToast")
	public void showCompleteMessage(final String msg) {
		lea.post(new Runnable() {
			public void run() {
					new AlertDialog.Builder(BackupGridScreen.this)
					.setTitle("Record Keeper")
					.setIcon(R.drawable.wdbvpo)
					.setMessage(msg)
					.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {dialog.dismiss();}
					}).show();
			}
		});
	}

	/**
	 * Copies a file in 1 KB chunks after deleting and recreating the destination: 2500 bytes are
	 * read as 1024, 1024 and 452, and then -1 ends the loop. Nothing happens when the source does
	 * not exist, and failures are only logged.
	 */
	public void copyBitmap(String sourcePath, String destinationPath) {
		try {
			File sourceFile = new File(sourcePath);
			if (sourceFile.exists()) {
				File destFile = new File(destinationPath);
				destFile.delete();
				destFile.createNewFile();

				FileInputStream sourceBmp = new FileInputStream(sourcePath);
				FileOutputStream destBmp = new FileOutputStream(destinationPath);
				byte[] buffer = new byte[1024];
				int read = 0;
				do {
					read = sourceBmp.read(buffer);
					if (read == -1) {
						break;
					}
					destBmp.write(buffer, 0, read);
				} while (true);
				sourceBmp.close();
				destBmp.flush();
				destBmp.close();
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<BKGrdSrc.CpyBmp>" + e.toString());
		}
	}

	/**
	 * Moves the file to the new path with File.renameTo, and only when the old file exists.
	 */
	public void renameBitmap(String oldPath, String newPath) {
		try {
			File oldFile = new File(oldPath);
			if (oldFile.exists()) {
				File newFile = new File(newPath);
				oldFile.renameTo(newFile);
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<BKGrdSrc.Rnm_Bit>" + e.toString());
		}
	}

	/**
	 * <b>Declaration:</b><br></br>
	 * class DateTime extends Button implements DatePickerDialog.OnDateSetListener, OnTimeSetListener, OnClickListener<br></br>
	 *
	 * <b>Description:</b><br></br>
	 * It is a custom view control which is extending Button class. This control
	 * is used to get the date and time information from the user.
	 */
	@SuppressLint("SimpleDateFormat")
	class DateTime extends Button implements DatePickerDialog.OnDateSetListener, OnTimeSetListener, OnClickListener {

		/**
		 * The selected moment. Null means no value, and the button then shows blank text.
		 */
		public Date CurrentDate;
		public int id;
		/**
		 * 1 shows a date only, 2 a time only, and 3 both, matching the context menu items "Date",
		 * "Time" and "DateTime".
		 */
		public byte Mode;

		/**
		 * <b>Description:</b><br></br>
		 * It initializes the button; a click displays the dialog to get the
		 * date and time information based on mode
		 * 
		 * @param context
		 *            Caller context
		 */
		public DateTime(Context context) {
			// The background is tinted white. A click opens the pickers and a long click opens the
			// mode menu.
			super(context);
			getBackground().setColorFilter(Color.WHITE,PorterDuff.Mode.MULTIPLY);
			this.setOnClickListener(this);
			setTextSize(18);

			this.setOnLongClickListener(new View.OnLongClickListener() {

				public boolean onLongClick(View v) {
					showContextMenu();
					return true;
					
					
				}
			});
		}

		/**
		 * Items are matched by their titles, so the titles here and the strings compared in the
		 * handler must stay the same. Choosing an item changes Mode and redraws the current value
		 * in the new format.
		 */
		@Override
		/**
		 * <b>Description:</b><br></br>
		 * It is long press event handler which is used to display the context
		 * menu from where user can change the desired datetime mode.
		 */
		protected void onCreateContextMenu(ContextMenu menu) {
			super.onCreateContextMenu(menu);
			try {
				OnMenuItemClickListener menuHandler = new OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						try {
							String menuName = item.getTitle().toString();
							if (menuName.equals("Date")) {
								Mode = 1;
							} else if (menuName.equals("Time")) {
								Mode = 2;
							} else if (menuName.equals("DateTime")) {
								Mode = 3;
							}
							setDate(CurrentDate);
						} catch (Exception e) {
							logHandler.getInstance().appendLogEntry(
									"<DT.onMenuItemClicked>" + e.toString());
						}
						return true;
					}
				};

				MenuItem item = menu.add("Date");
				item.setOnMenuItemClickListener(menuHandler);
				item = menu.add("Time");
				item.setOnMenuItemClickListener(menuHandler);
				item = menu.add("DateTime");
				item.setOnMenuItemClickListener(menuHandler);

				menu.setHeaderIcon(R.drawable.wdbvpo).setHeaderTitle("Select Action");
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry(
						"<DT.onCreateContextMenu>" + e.toString());
			}
		}

		/**
		 * A long value scrolls as a marquee while the button has focus, and is cut off with an
		 * ellipsis otherwise.
		 */
		@Override
		/**
		 * <b>Description:</b><br></br>
		 * It handles the event when difference control gets focus or lost
		 * focus.
		 */
		protected void onFocusChanged(boolean focused, int direction,
				Rect previouslyFocusedRect) {
			if (focused) {
				setEllipsize(TruncateAt.MARQUEE);
			} else {
				setEllipsize(TruncateAt.END);
			}
		}

		/**
		 * This method is used to display the date, time or datetime based on
		 * mode
		 * 
		 * @param d
		 *            Date text to set into date control
		 */
		public void setDate(String d) {
			// Parses stored text by mode. Mode 1 uses yyyy-MM-dd, mode 2 a full date and time, and
			// mode 3 picks the date-only pattern for text of 10 characters or fewer. Text that
			// fails to parse leaves CurrentDate and the label unchanged.
			try {
				if (d == null)
					d = "";
				if (d.length() == 0) {
					CurrentDate = null;
					setText("");
				} else {
					SimpleDateFormat df;
					switch (Mode) {
					case 1:// only date
						df = new SimpleDateFormat("yyyy-MM-dd");
						CurrentDate = df.parse(d);
						break;
					case 2:// only time
							df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							CurrentDate = df.parse(d);
						break;
					case 3:
						
						if(d.length()>10){
							df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");							
						}else{
							df = new SimpleDateFormat("yyyy-MM-dd");
						}
						
						CurrentDate = df.parse(d);
						break;
					default:
						break;
					}
					setDate(CurrentDate);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Returns a fixed machine format whatever display format the user chose. Mode 1 gives
		 * yyyy-MM-dd, mode 2 HH:mm:ss, and other modes yyyy-MM-dd HH:mm:ss. No value, or a
		 * formatting failure, gives an empty string.
		 */
		@SuppressLint("SimpleDateFormat")
		public CharSequence getText(){
		String s = "";
		try{
			if(CurrentDate == null){

			s = "";
		}else{
			SimpleDateFormat df;
			switch (Mode) {
			case 1:// only date
				df = new SimpleDateFormat("yyyy-MM-dd");
				s = df.format(CurrentDate);

				break;
			case 2:// only time
				df = new SimpleDateFormat("HH:mm:ss");
				s = df.format(CurrentDate);

				break;
			case 3:
				df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				s = df.format(CurrentDate);
				break;
			default:
				df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				s = df.format(CurrentDate);
				break;
			}
			
		}
		}catch(Exception e){}
		return s;
		
	}
		/**
		 * Formats for display using the user's date format setting (0 to 3) and time format
		 * setting (0 or 1). An unknown setting leaves the label empty in modes 1 and 2. In mode 3
		 * the two patterns are joined: date format 2 with time format 1 gives "dd-MM-yyyy hh:mm
		 * a".
		 */
		public void setDate(Date d) {
			CurrentDate = d;
			if (CurrentDate == null) {
				setText("");
			} else {
				SimpleDateFormat df;
				String datestr = "";

				switch (Mode) {
				case 1:// only date
					switch (SyncSettings.getInstance().getDateFormat()) {
					case 0:
						df = new SimpleDateFormat("yyyy-MM-dd");
						datestr = df.format(CurrentDate);
						break;
					case 1:
						df = new SimpleDateFormat("MM-dd-yyyy");
						datestr = df.format(CurrentDate);
						break;
					case 2:
						df = new SimpleDateFormat("dd-MM-yyyy");
						datestr = df.format(CurrentDate);
						break;
					case 3:
						df = new SimpleDateFormat("dd-MMM-yyyy");
						datestr = df.format(CurrentDate);
						break;
					}
					setText(datestr);
					break;
				case 2:// only time
					switch (SyncSettings.getInstance().getTimeFormat()) {
					case 0:
						df = new SimpleDateFormat("HH:mm");
						datestr = df.format(CurrentDate);
						break;
					case 1:
						df = new SimpleDateFormat("hh:mm a");
						datestr = df.format(CurrentDate);
						break;
					}
					setText(datestr);

					break;
				case 3:
					switch (SyncSettings.getInstance().getDateFormat()) {
					case 0:
						datestr = "yyyy-MM-dd";
						break;
					case 1:
						datestr = "MM-dd-yyyy";
						break;
					case 2:
						datestr = "dd-MM-yyyy";
						break;
					case 3:
						datestr = "dd-MMM-yyyy";
						break;
					}

					switch (SyncSettings.getInstance().getTimeFormat()) {
					case 0:
						datestr += " HH:mm";
						break;
					case 1:
						datestr += " hh:mm a";
						break;
					}

					df = new SimpleDateFormat(datestr);
					datestr = df.format(CurrentDate);
					setText(datestr);
					break;
				default:
					break;
				}
			}
		}

		/**
		 * Keeps the current time of day and replaces only the year, month and day; the picker's
		 * 0-based month matches Calendar. In mode 3, a 24-hour time picker then opens to finish
		 * the value.
		 */
		public void onDateSet(DatePicker view, int year, int month, int day) {
			Calendar cal = Calendar.getInstance();
			if (CurrentDate != null) {
				cal.setTime(CurrentDate);
			}
			cal.set(year, month, day);
			CurrentDate = cal.getTime();

			setDate(CurrentDate);
			if (Mode == 3) {
				TimePickerDialog timedlg = new TimePickerDialog(getContext(),
						this, cal.get(Calendar.HOUR_OF_DAY), cal
								.get(Calendar.MINUTE), true);
				timedlg.show();
			}
		}

		/**
		 * Replaces the hour and minute and keeps the date. Seconds carry over from the earlier
		 * value, or from the current moment when there was none.
		 */
		public void onTimeSet(TimePicker view, int h, int m) {
			Calendar cal = Calendar.getInstance();
			if (CurrentDate != null) {
				cal.setTime(CurrentDate);
			}
			
			cal.set(Calendar.HOUR_OF_DAY,h);
			cal.set(Calendar.MINUTE,m);
			
			CurrentDate = cal.getTime();
			setDate(CurrentDate);
			
	
		}

		/**
		 * The picker starts from the current value, or from the current moment when there is none.
		 * Mode 3 opens the date picker first, and onDateSet then opens the time picker.
		 */
		public void onClick(View v) {
			Date dt;
			if (CurrentDate == null) {
				dt = new Date();
			} else {
				dt = CurrentDate;
			}
			Calendar cal = Calendar.getInstance();
			cal.setTime(dt);
			switch (Mode) {
			case 1:// only date
				DatePickerDialog datedlg = new DatePickerDialog(getContext(),
						this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
						cal.get(Calendar.DAY_OF_MONTH));
				datedlg.show();
				break;
			case 2:// only time
				TimePickerDialog timedlg = new TimePickerDialog(getContext(),
						this, cal.get(Calendar.HOUR_OF_DAY),
						cal.get(Calendar.MINUTE), true);
				timedlg.show();
				break;
			case 3:
				new DatePickerDialog(getContext(), this,
						cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
						cal.get(Calendar.DAY_OF_MONTH)).show();
				break;
			default:
				break;
			}
		}
	}
}
