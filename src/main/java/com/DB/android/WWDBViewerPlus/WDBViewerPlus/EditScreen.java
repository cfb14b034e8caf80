/*
 * Shows one record of a profile's table as a scrolling form, lets the user add or edit it, writes
 * it to the local database and, when the sync mode allows, sends it to the desktop side as an
 * encrypted SOAP message. onCreate builds one control per column from index 4 on and keeps them in
 * Controls in column order. Save runs collectRecordValues, then validateField, then saveRecord on
 * a worker thread whose result comes back through handler to handleExitCommand. collectedValues
 * and recordValues carry the form's values between those steps. arrAsParameter sets the title, add
 * or edit mode, the profile and the screen to return to, and a separate read-only layout is built
 * from backup data when the launching intent sets IsBackuRecord.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.BackupHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DatabaseHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.TimeStamp;
import com.DB.android.WWDBViewerPlus.WDBVPlusSyncApp.WebServiceInvoker;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import org.apache.commons.codec.binary.Base64;

/**
 * Implements Runnable so the Save command can run saveRecord on a plain Thread with this activity
 * as its task.
 */
public class EditScreen extends ActivityCompat implements Runnable {

	/**
	 * Modal progress dialog shown while saveRecord runs; replaced on each Save and dismissed by
	 * handler, which tolerates it being null or already gone.
	 */
	ProgressDialog myProgressDialog = null;
	public static boolean isAddRecord = false;
	public static boolean isEditRecord = false;
	public static boolean isDeleteRecord = false;
	static boolean isMultiRecord = false;
	static int rowIndex = 1;

	static final int DATE_DIALOG_ID = 0;
	static final int TIME_DIALOG_ID = 1;
	static final int DATE_TIME_DIALOG_ID = 2;
	static final int MESSAGE_DIALOG = 3;
	TableLayout tblLayout;
	TableRow tblRow, tblRowValue;
	TextView txtColumnName, txtProfileName;
	Bundle bdl;
	CheckBox chkBitValue;
	private CheckBox chkChange;
	boolean isOk = false;
	String toastMessage = "";
	/**
	 * Picker seed values read by onCreateDialog; the month is zero-based, as Calendar and
	 * DatePickerDialog use it.
	 */
	int mYear = 0, mDay = 0, mMonth = 0, mHour = 0, mMinute = 0, mSeconds = 0;
	Button btn1, btn2, btnChange;
	TimePicker tmPicker;
	DatePicker dtPicker;
	EditText[] txtColumnValues;
	/**
	 * Launch arguments: [0] is the title and chooses add or edit, [1] names the screen to return
	 * to, [2] is the profile name. Being static, it is shared by every instance of this screen.
	 */
	static String[] arrAsParameter;
	/**
	 * 0 for add and 1 for edit; set in onCreate from arrAsParameter[0] ignoring case, and picks
	 * insert or update in saveRecord.
	 */
	int mode = 0;
	/**
	 * recordSource and recordID locate the row through its wdbvpSource and wdbvpRecID columns;
	 * count is the index into txtColumnValues used by the picker listeners.
	 */
	private int recordSource = 0, recordID = 0,count = 0 ;
	private boolean isDateTime = false;
	/**
	 * Status read from column 2 of the row being edited; saveRecord maps it to the status it
	 * stores and the message type it sends.
	 */
	private short prevMsgType = 0;
	/**
	 * One entry per column from index 4 onward, in column order: a form control, or for type -2
	 * the stored byte array. collectRecordValues reads entry i as column i+4.
	 */
	Vector<Object> Controls;
	/**
	 * Raw values read from Controls by collectRecordValues, indexed from 0 for column 4;
	 * validateField turns them into recordValues.
	 */
	private Vector<Object> collectedValues;
	/**
	 * recordValues first holds the whole stored row indexed by column; after validateField it
	 * holds the edited values indexed from 0 for column 4, which is how saveRecord and
	 * createRecordData read it.
	 */
	private String profileName, recordValues[], columnNames[];
	private int profileID,currentProfileDest;
	/**
	 * Numeric type code for each column, indexed like columnNames; every type switch in this class
	 * branches on it.
	 */
	private short columnDataType[];
	private DecimalFormat dFormat;
	private int decimalPlaces[];
	/**
	 * Per-column maximum input lengths; kept only when it has exactly one entry per column,
	 * otherwise null.
	 */
	private int[] Precision;
	/**
	 * Primary key column positions counted from column 4, as validateField reads them.
	 */
	private short[] pkColumns;
	/**
	 * Request code shared by all three scan menu items; onActivityResult matches on it.
	 */
	private static final int SCAN_QRCODE = 2;
	/**
	 * Field that receives the next scan result; set just before the scanner starts and cleared
	 * once the result is handled.
	 */
	NewEditText scanResult;
	NewEditText selectedView;
	ScrollView scrollView;
	/**
	 * True when opened with IsBackuRecord; makes Back just finish instead of navigating.
	 */
	private boolean isBackupRecordScreen = false;
	/**
	 * Profile destination; used for the next auto number and, on the backup screen, for reading
	 * backup data.
	 */
	int destination = 0;

	/**
	 * Registering here and unregistering in onPause keeps the receiver active only while this
	 * screen is in the foreground; the two calls must stay paired, since unregistering a receiver
	 * that is not registered throws.
	 */
	@Override
	protected void onResume() {
		registerReceiver(mIntentReceiver, mIntentFilter);
		super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(mIntentReceiver);
		super.onPause();
	}

	/*
	 * Specify the filter, just an action
	 */
	private IntentFilter mIntentFilter = new IntentFilter(
			"com.DB.android.WWDBViewerPlus.SYNC_START");

	/*
	 * Handles the broadcasts sent while syncing with the desktop
	 */
	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			try {
				// -999 is the fallback when no Action extra is present, so such a broadcast
				// matches no case and is ignored.
				switch (intent.getShortExtra("Action", (short) -999)) {
				case 11: {
					// Modes 1 and 2 both reset the app start flag before sending the user home;
					// any other mode does nothing.
					byte mode = intent.getByteExtra("Mode", (byte) -127);
					if (mode == 1) {
						SyncSettings.getInstance().setIsAppStartFlag(true);
						showExitMessage("Application is secured with password. Please reopen it to continue");
					} else if (mode == 2) {
						SyncSettings.getInstance().setIsAppStartFlag(true);
						showExitMessage("Application password is changed. Please reopen it to continue");
					}
				}
					break;
				case 10:
					showExitMessage("All profiles deleted on request from desktop.");
					break;
				case 12: {
					// Acts only when the broadcast names the profile shown on this screen.
					int deletedProfileID = intent.getIntExtra("ProfileID", -999);
					if (profileID == deletedProfileID) {
						byte mode = intent
								.getByteExtra("Mode", (byte) -127);
						if (mode == 1) {
							showExitMessage("Profile is secured with password. Please reopen it to continue");
						} else if (mode == 2) {
							showExitMessage("Profile password is changed. Please reopen it to continue");
						}
					}
				}
					break;
				case 25: {
					// The byte extra widens to short; only mode 2 closes the screen.
					short mode = intent.getByteExtra("Mode",
							(byte) -127);
					if (mode == 2) {
						showExitMessage("Profile view is disabled on request from desktop.");
					}
				}
					break;
				case 2: {
					int deletedProfileID = intent.getIntExtra("ProfileID", -999);
					if (profileID == deletedProfileID) {
						showExitMessage("Profile deleted on request from desktop.");

					}
				}
					break;
				// Only informs; the screen stays open.
				case CSSConstants.SD_CARD_UNAVAILABLE:
					showMessage("Application is trying to sync data on SD Card. Please make sure that SD Card is mounted.");
					break;
				}
			} catch (Exception e) {
				// Any failure reading extras or showing a dialog is printed and dropped, so the
				// receiver never throws.
				e.printStackTrace();
			}
		}
	};

	/**
	 * Shows a message, then returns to the home screen and finishes this one whether the user taps
	 * Ok or cancels the dialog, so the edit cannot go on after these broadcasts.
	 */
	public void showExitMessage(String str) {
		new AlertDialog.Builder(EditScreen.this)
				.setMessage(str)
				.setTitle("Cellica Database")
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent homeScreen = new Intent(EditScreen.this,
										homeScreen.class);
								startActivity(homeScreen);
								finish();
							}
						})
				.setOnCancelListener(
						new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								Intent homeScreen = new Intent(EditScreen.this,
										homeScreen.class);
								startActivity(homeScreen);
								finish();
							}
						}).show();
	}

	/**
	 * Returns the maximum length for column index, or -1 when Precision is null or index is out of
	 * range, since the exception is swallowed. A value of -1 makes setMaxLength add no filter.
	 */
	public int getPrecision(int index) {
		int retVal = -1;
		try {
			if (Precision != null) {
				retVal = Precision[index];
			}
		} catch (Exception e) {
		}
		return retVal;
	}

	/**
	 * Reads the launch extras, loads column metadata for the profile and builds one labelled
	 * control per column from index 4, wrapped in a ScrollView. Failures are logged, which can
	 * leave the screen partly built.
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		try {
			bdl = getIntent().getExtras();
			// Backup view branch: builds a read-only screen and returns before the editing layout
			// and arrAsParameter are set up; the menu and the Back key check for this case.
			if (bdl.getBoolean("IsBackuRecord", false) == true) {
				isBackupRecordScreen = true;
				profileName = bdl.getString("profileName");
				destination = bdl.getInt("destination");
				recordSource = bdl.getInt("recordSource");
				recordID = bdl.getInt("recordId");

				EditScrenForBackupRecord();
				return;
			}
		} catch (Exception err) {
			logHandler.getInstance().appendLogEntry("<Error" + err.toString());
		}

		// Placeholder layout, replaced by the generated ScrollView at the end of the try block
		// below.
		setContentView(R.layout.editscreen);

		// This array is replaced at once by the arguments extra, which must hold at least three
		// entries.
		arrAsParameter = new String[2];
		bdl = getIntent().getExtras();
		arrAsParameter = bdl.getStringArray("arguments");
		recordSource = bdl.getInt("recordSource");
		recordID = bdl.getInt("recordID");
		profileName = arrAsParameter[2];
		profileID = DBProfileHandler.getProfileID(profileName);
		destination = DBProfileHandler.getProfileDest(profileName);
		setTitle(arrAsParameter[0]);

		// US symbols, up to 15 fraction digits and no grouping, so a stored 1234.5 shows as 1234.5
		// with no grouping separator or locale comma, and Double text such as 1.0E3 shows as 1000.
		dFormat = new DecimalFormat();
		dFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		dFormat.setMaximumFractionDigits(15);
		dFormat.setMinimumFractionDigits(0);
		dFormat.setGroupingUsed(false);

		// Any title other than Add Record, ignoring case, opens in edit mode.
		if (arrAsParameter[0].equalsIgnoreCase("Add Record")) {
			mode = 0;
		} else {
			mode = 1;
		}
		try {
			Vector<Short> autoInfo = DBProfileHandler
					.getAutoNoInfo(profileName);
			columnNames = DBProfileHandler.getColumnNames(profileName);

			Precision = DBProfileHandler.getPrecision(profileName);
			if (Precision != null) {
				// A precision list of the wrong length would misalign with columnNames, so it is
				// dropped and no length limits apply.
				if(Precision.length != columnNames.length){
					Precision = null;
				}	
			}
			decimalPlaces = SyncSettings.getInstance().getNumberFormat(profileID,columnNames.length);
			String[] colType = DBProfileHandler.getColumnType(profileName);
			columnDataType = DBProfileHandler.getColumnTypeInShort(colType);
			currentProfileDest = DBProfileHandler.getProfileDest(profileName);

			pkColumns = DBProfileHandler.getPrimaryColumns(profileName);

			Controls = new Vector<Object>();
			// In edit mode the existing row is loaded; its column 2 holds the status that
			// saveRecord uses to choose the message type.
			if (mode == 1) {
				recordValues = DBProfileHandler.getRecordData(recordSource,
						recordID, profileName, currentProfileDest);
				prevMsgType = Short.parseShort(recordValues[2]);
			}
			TableLayout base = new TableLayout(EditScreen.this);
			base.setStretchAllColumns(true);
			base.setShrinkAllColumns(true);
			base.setLayoutParams(new TableLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			base.setPadding(10, 10, 10, 10);

			// Columns 0 to 3 hold the record's source, id, status and status text and are not
			// shown; each later column gets a label row and a control row.
			for (int i = 4; i < columnNames.length; i++) {
				TableRow row = new TableRow(EditScreen.this);
				TextView lb = new TextView(EditScreen.this);

				lb.setTextColor(Color.DKGRAY);
				lb.setGravity(Gravity.BOTTOM);
				lb.setEllipsize(TextUtils.TruncateAt.END);
				lb.setText(columnNames[i]);
				lb.setTextSize(18);
				row.addView(lb);
				base.addView(row);

				TableRow row1 = new TableRow(EditScreen.this);
				row1.setGravity(Gravity.LEFT);
				boolean isAutoNumber = false;
				// Auto-number columns are recognized by their index in autoInfo; only the integer
				// case uses it, to prefill new records.
				if (autoInfo.contains(new Short((short) (i)))) {
					isAutoNumber = true;
				}
				int precision = getPrecision(i);

				switch (columnDataType[i]) {		
				case -2: {
					// An image is not edited here. Its stored bytes, none for a new record, hold
					// the column's place and are saved back unchanged.
					Cursor c = DatabaseHandler.getInstance().rawQuery("select [" + columnNames[i] + "] from [" + profileName + "] where wdbvpSource = ? AND wdbvpRecID = ?", currentProfileDest, "" + recordSource, "" + recordID);
					// Edit mode with a non-null stored value keeps those bytes; otherwise an empty
					// array fills the slot so Controls stays aligned with the columns.
					Controls.addElement(mode == 1 && c.moveToFirst() && !c.isNull(0) ? c.getBlob(0) : new byte[0]);
					c.close();
				}
					break;
				case -1:
				case 1:
				case 12: {
					NewEditText ed = new NewEditText(EditScreen.this);
					ed.id = i;
					ed.setTextSize(18);
					ed.setMaxLength(precision);
					if (mode == 1) {
						ed.setText(recordValues[i]);
					} else {
						ed.setText("");
					}
					ed.setInputType(147569);
					row1.addView(ed);
					Controls.addElement(ed);
				}
					break;
				case -6:
				case 4:
				case 5: {
					NewEditText ed = new NewEditText(EditScreen.this);
					ed.id = i;
					ed.setTextSize(18);
					ed.setMaxLength(precision);
					if (mode == 1) {
						ed.setText(recordValues[i]);
					} else {
						// A new record in an auto-number column is prefilled with the next number
						// for this profile and destination; the user can still edit it.
						if (isAutoNumber) {
							ed.setText(""
									+ DBProfileHandler.getNextAutoNumber(
											destination, profileName,
											columnNames[i]));
						} else {
							ed.setText("");
						}
					}
					ed.setInputType(131187);
					row1.addView(ed);
					Controls.addElement(ed);
				}
					break;

				case 2:
				case 3:
				case 6:
				case 7:
				case 8: {
					NewEditText ed = new NewEditText(EditScreen.this);
					ed.id = i;
					ed.setTextSize(18);
					ed.setMaxLength(precision);
					if (mode == 1) {
						// Stored decimals are reparsed and reformatted with dFormat; text that is
						// not a number throws, and the catch below ends the build.
						ed.setText(dFormat.format(Double
								.parseDouble(recordValues[i])));
					} else {
						ed.setText("");
					}
					ed.setInputType(131187);
					row1.addView(ed);
					Controls.addElement(ed);
				}
					break;
				case -7: {
					NewCheckBox cb = new NewCheckBox(EditScreen.this);
					cb.id = i;
					if (mode == 1) {
						// Stored bits are the text true or false; anything else leaves the box
						// unchecked.
						if (recordValues[i].equalsIgnoreCase("true")) {
							cb.setChecked(true);
						}
					}
					row1.addView(cb);
					Controls.addElement(cb);

				}
					break;
				case 9: {
					// DateTime Mode 1 shows a date, 2 a time and 3 both; the same mapping is used
					// in its setDate and onClick.
					DateTime ed = new DateTime(EditScreen.this);
					ed.id = i;
					ed.Mode = 1;
					ed.setTextSize(18);
					if (mode == 1) {
						ed.setDate(recordValues[i]);
					} else {
						ed.setDate("");
					}
					row1.addView(ed);
					Controls.addElement(ed);
				}
					break;
				case 10: {
					DateTime ed = new DateTime(EditScreen.this);
					ed.id = i;
					ed.Mode = 2;
					ed.setTextSize(18);
					if (mode == 1) {
						ed.setDate(recordValues[i]);
					} else {
						ed.setDate("");
					}
					row1.addView(ed);
					Controls.addElement(ed);
				}
					break;
				case 11:
				case 15:
				case 93: {
					DateTime ed = new DateTime(EditScreen.this);
					ed.id = i;
					ed.Mode = 3;
					ed.setTextSize(18);
					if (mode == 1) {
						ed.setDate(recordValues[i]);
					} else {
						ed.setDate("");
					}
					// Only date-time buttons are added with full-width layout parameters.
					row1.addView(ed, new TableRow.LayoutParams(
							FrameLayout.LayoutParams.FILL_PARENT,
							TableRow.LayoutParams.WRAP_CONTENT));
					Controls.addElement(ed);
				}
					break;
				}
				base.addView(row1, new TableLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			}

			// The whole table scrolls as one; this replaces the editscreen layout set earlier.
			ScrollView sv = new ScrollView(EditScreen.this);
			sv.setBackgroundColor(Color.rgb(235, 225, 255));
			sv.addView(base);
			setContentView(sv);
			
		} catch (Exception err) {
			logHandler.getInstance().appendLogEntry("Err at EdtScr.OnCreate() : " + err.toString());
		}

	}

	/**
	 * Reads each entry of Controls into collectedValues as text, in column order, without
	 * validating. Empty decimal fields become 0.0 and empty integer fields 0, so validateField
	 * never sees them empty; bits become true or false and date fields give DateTime.getText
	 * storage text. Byte arrays for type -2 are passed through as they are.
	 */
	public void collectRecordValues() {
		int size = columnNames.length;
		short i, ii;
		collectedValues = new Vector<Object>();
		// i walks Controls and ii+4 names the matching column; the two counters always advance
		// together.
		for (i = 0, ii = 0; i < size - 4; i++, ii++) {
			Object obj = Controls.elementAt(i);
			switch (columnDataType[ii + 4]) {
			case -2:
				collectedValues.add(obj);
				break;
			case -1:
			case 1:
			case 12: {
				NewEditText ed = (NewEditText) obj;
				collectedValues.add(ed.getText().toString());
			}
				break;
			case 2:
			case 3:
			case 6:
			case 7:
			case 8: {
				NewEditText ed = (NewEditText) obj;
				String str = ed.getText().toString();
				if (str.length() == 0) {
					str = "0.0";
				}
				collectedValues.add(str);
			}
				break;
			case -7: {
				NewCheckBox cb = (NewCheckBox) obj;
				if (cb.isChecked()) {
					collectedValues.add("true");
				} else {
					collectedValues.add("false");
				}
			}
				break;
			case -6:
			case 4:
			case 5: {
				NewEditText ed = (NewEditText) obj;
				String str = ed.getText().toString();
				if (str.length() == 0) {
					str = "0";
				}
				collectedValues.add(str);
			}
				break;
			case 9: {
				DateTime ed = (DateTime) obj;
				collectedValues.add(ed.getText().toString());
			}
				break;
			case 10: {
				DateTime ed = (DateTime) obj;
				collectedValues.add(ed.getText().toString());

			}
				break;
			case 11:
			case 15:
			case 93: {
				DateTime ed = (DateTime) obj;
				collectedValues.add(ed.getText().toString());

			}
				break;
			}
		}
	}

	/**
	 * Runs on the UI thread after a save and does nothing on failure, so the user stays on the
	 * form. On success it shows toastMessage if saveRecord set one, else a fixed success text,
	 * then opens the screen named by arrAsParameter[1] and finishes. Unlike Cancel and Back, any
	 * unrecognized tag here goes to GridScreen rather than the single record screen.
	 */
	public void handleExitCommand(boolean ok) {
		if (ok == true) {
			if (toastMessage == null) {
				toastMessage = "";
			}
			if(toastMessage.length() > 0){
				Toast.makeText(EditScreen.this, toastMessage, Toast.LENGTH_SHORT)
				.show();
			}else{
				if (arrAsParameter[0].equals("Add Record")) {
					Toast.makeText(EditScreen.this, "Record added successfully",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(EditScreen.this,
							"Record updated successfully", Toast.LENGTH_SHORT)
							.show();
				}
			}
			if (arrAsParameter[1].equals("SingleRecord")) {
				Bundle bdl = new Bundle();
				bdl.putString("callingScreen", "EditScreen");
				bdl.putInt("selectedRecordIndex",
						CSSUtilities.getInstance().getRID());
				bdl.putInt("selectedColumnIndex",
						CSSUtilities.getInstance().getCID());

				Intent gridscreen = new Intent(EditScreen.this,
						singleRecordScreenWithScroll.class);
				gridscreen.putExtras(bdl);
				startActivity(gridscreen);
				finish();
			} else if (arrAsParameter[1].equals("MultiRecordFind")) {
				// The find screens are reopened with the bundle CSSUtilities holds for the search,
				// so they get the same arguments as before.
				Bundle bdl = CSSUtilities.getInstance().getFindBundle();
				Intent intentMultirec = new Intent(EditScreen.this,
						findResultInMultirecord.class);
				intentMultirec.putExtras(bdl);
				startActivity(intentMultirec);
				finish();
			} else if ((arrAsParameter[1].equals("SingleRecordFind"))) {
				Bundle bdl = CSSUtilities.getInstance().getFindBundle();
				Intent intentSingleRec = new Intent(EditScreen.this,
						findResultInSingleRecord.class);
				intentSingleRec.putExtras(bdl);
				startActivity(intentSingleRec);
				finish();

			} else {
				Bundle bdl = new Bundle();
				bdl.putInt("selectedRecordIndex",
						CSSUtilities.getInstance().getRID());
				bdl.putInt("selectedColumnIndex",
						CSSUtilities.getInstance().getCID());
				bdl.putString("profileName", profileName);

				Intent multiRecord = new Intent(EditScreen.this,
						GridScreen.class);
				multiRecord.putExtras(bdl);
				startActivity(multiRecord);
				finish();
			}
		}
	}

	/**
	 * Worker thread body: saves, then posts the result to handler, because dialogs and navigation
	 * must happen on the UI thread.
	 */
	public void run() {
		try {
			boolean isOK = saveRecord();

			Message msg = new Message();
			Bundle bdl = new Bundle();
			bdl.putBoolean("isok", isOK);
			msg.setData(bdl);
			handler.sendMessage(msg);
		} catch (Exception err) {

		}

	}

	/**
	 * Created as a field, so it binds to the looper of the thread building the activity, the UI
	 * thread; it closes the progress dialog and passes the saved flag on.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				myProgressDialog.dismiss();
			} catch (Exception err) {
				System.out.println(err.toString());
			}

			boolean bool = msg.getData().getBoolean("isok");
			handleExitCommand(bool);
		}
	};

	/**
	 * Builds the managed dialogs from the picker seed fields; DATE_TIME_DIALOG_ID has no case and
	 * yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dig = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dig = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		case TIME_DIALOG_ID:
			dig = new TimePickerDialog(this, mTimeSetListener, mHour, mMinute,
					false);
			break;
		case MESSAGE_DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setMessage("Problem in record Add, \t Please re-enter values.")
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
			dig = builder.create();
			break;
		}
		return dig;
	}

	/**
	 * Menu item ids for Save and Cancel, matched in onOptionsItemSelected.
	 */
	private static final int mnuSaveRecord = 1;
	private static final int mnuClose = 2;
	

	/**
	 * Writes the chosen date as year-MM-dd into the text field at index count; zero-based month 2
	 * and day 7 give -03-07 after the year.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			String dtStr = String.valueOf(year);
			// DatePicker months run from 0 to 11.
			int mon = monthOfYear + 1;
			if (mon < 10) {
				dtStr += "-0" + mon;
			} else {
				dtStr += "-" + mon;
			}
			if (dayOfMonth < 10) {
				dtStr += "-0" + dayOfMonth;
			} else {
				dtStr += "-" + dayOfMonth;
			}
			
			txtColumnValues[count].setText(dtStr);
			removeDialog(DATE_DIALOG_ID);
		}
	};
	/**
	 * Formats HH:mm:00 with seconds fixed at zero, so hour 9 and minute 5 give 09:05:00; in
	 * date-time mode it is appended after the date with a space.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			String tmStr = "";
			if(hourOfDay<10){
				tmStr += "0"+hourOfDay; 
			}else{
				tmStr = String.valueOf(hourOfDay);
			}
			if (minute < 10) {
				tmStr += ":0" + minute+":00";
			} else {
				tmStr += ":" + minute+":00";
			}
			if(isDateTime){
				txtColumnValues[count].setText(txtColumnValues[count].getText()+" "+tmStr);
			}else{
				txtColumnValues[count].setText(tmStr);
			}
			removeDialog(TIME_DIALOG_ID);
		}
	};

	/**
	 * Save and Cancel appear only on the editing screen; the backup view gets an empty menu. Both
	 * branches add the same Cancel item.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		if (!bdl.getBoolean("IsBackuRecord", false)) {
			menu
					.add(Menu.NONE, mnuSaveRecord, 0, "Save Record")
					.setIcon(android.R.drawable.ic_menu_save);

			if (arrAsParameter[0].startsWith("Edit Record")) {
				menu
						.add(Menu.NONE, mnuClose, 1, "Cancel")
						.setIcon(android.R.drawable.ic_menu_revert);
			} else {
				menu.add(Menu.NONE, mnuClose, 1, "Cancel").setIcon(
						android.R.drawable.ic_menu_revert);
			}
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// action on the menu item selected
		case mnuSaveRecord:
			System.out.println("\t The record is...");
			// Order matters: collectRecordValues fills collectedValues, validateField turns it
			// into recordValues and shows any error, and only then does saveRecord read
			// recordValues on the worker thread.
			collectRecordValues();
			boolean isValid = validateField();
			if (!isValid) {
				String msg = "<EdtScr.saveRecord()><0> data invalid.";
				logHandler.getInstance().appendLogEntry(msg);
				return true;
			}
			// The indeterminate dialog blocks input until handler dismisses it.
			myProgressDialog = null;
			myProgressDialog = ProgressDialog.show(EditScreen.this,
					"Cellica Database", "Syncing in progress.\n\nPlease wait...",
					true);
			// saveRecord does network and database work, so it runs off the UI thread, and run()
			// reports back through handler.
			Thread thread = new Thread(this);
			thread.start();
			return true;
		case mnuClose:

			// Cancel leaves without saving: MultiRecord goes to the grid, the find tags to their
			// result screens, and any other tag to the single record screen.
			if (arrAsParameter[1].equals("MultiRecord")) {
				Bundle bdl = new Bundle();
				bdl.putInt("selectedRecordIndex",
						CSSUtilities.getInstance().getRID());
				bdl.putInt("selectedColumnIndex",
						CSSUtilities.getInstance().getCID());
				bdl.putString("profileName", profileName);

				Intent gridScreen = new Intent(EditScreen.this,
						GridScreen.class);
				gridScreen.putExtras(bdl);
				startActivity(gridScreen);
				finish();
			} else if (arrAsParameter[1].equals("MultiRecordFind")) {
				Bundle bdl = CSSUtilities.getInstance().getFindBundle();
				Intent intentMultirec = new Intent(EditScreen.this,
						findResultInMultirecord.class);
				intentMultirec.putExtras(bdl);
				startActivity(intentMultirec);
				finish();
			} else if ((arrAsParameter[1].equals("SingleRecordFind"))) {
				Bundle bdl = CSSUtilities.getInstance().getFindBundle();
				Intent intentSingleRec = new Intent(EditScreen.this,
						findResultInSingleRecord.class);
				intentSingleRec.putExtras(bdl);
				startActivity(intentSingleRec);
				finish();
				// Only this branch returns false; the activity is still finished.
				return false;
			} else {
				Bundle bdl = new Bundle();
				bdl.putString("callingScreen", "EditScreen");
				bdl.putInt("selectedRecordIndex",
						CSSUtilities.getInstance().getRID());
				bdl.putInt("selectedColumnIndex",
						CSSUtilities.getInstance().getCID());

				Intent gridscreen = new Intent(EditScreen.this,
						singleRecordScreenWithScroll.class);
				gridscreen.putExtras(bdl);
				startActivity(gridscreen);
				finish();
			}
			return true;
		}
		return false;
	}

	/**
	 * Back behaves like Cancel, except the backup view just finishes; the key is consumed either
	 * way. Other keys return false so default handling continues.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean retVal=false;
		
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:{
			retVal = true;
			if (isBackupRecordScreen == true) {
				finish();
			} else {

				if (arrAsParameter[1].equals("MultiRecord")) {
					Bundle bdl = new Bundle();
					bdl.putInt("selectedRecordIndex", CSSUtilities
							.getInstance().getRID());
					bdl.putInt("selectedColumnIndex", CSSUtilities
							.getInstance().getCID());
					bdl.putString("profileName", profileName);

					Intent gridScreen = new Intent(EditScreen.this,
							GridScreen.class);
					gridScreen.putExtras(bdl);
					startActivity(gridScreen);
					finish();
				} else if (arrAsParameter[1].equals("MultiRecordFind")) {
					Bundle bdl = CSSUtilities.getInstance().getFindBundle();
					Intent intentMultirec = new Intent(EditScreen.this,
							findResultInMultirecord.class);
					intentMultirec.putExtras(bdl);
					startActivity(intentMultirec);
					finish();
				} else if ((arrAsParameter[1].equals("SingleRecordFind"))) {
					Bundle bdl = CSSUtilities.getInstance().getFindBundle();
					Intent intentSingleRec = new Intent(EditScreen.this,
							findResultInSingleRecord.class);
					intentSingleRec.putExtras(bdl);
					startActivity(intentSingleRec);
					finish();

				} else {
					Bundle bdl = new Bundle();
					bdl.putString("callingScreen", "EditScreen");
					bdl.putInt("selectedRecordIndex", CSSUtilities.getInstance()
							.getRID());
					bdl.putInt("selectedColumnIndex", CSSUtilities.getInstance()
							.getCID());

					Intent gridscreen = new Intent(EditScreen.this,
							singleRecordScreenWithScroll.class);
					gridscreen.putExtras(bdl);
					startActivity(gridscreen);
					finish();
				}
			}
		}
			break;
		}

		return retVal;
	}

	/**
	 * Builds ContentValues from recordValues, inserts or updates the row, mirrors it through
	 * BackupHandler and, for profiles with a positive id, marks the row as pending and sends it.
	 * Returns true when the local write succeeds even if the send does not, so the screen still
	 * closes; a failed send is queued in resendRecordsTab. Runs on the worker thread and must
	 * follow validateField.
	 */
	public boolean saveRecord() {
		try {
			short msgType = 0;
			boolean retVal = false;

			String query = null;
			int profileID = DBProfileHandler.getProfileID(profileName);
			ContentValues rowValues = new ContentValues();
			String returnMessage = "InvalidResponse";
			if (arrAsParameter[0].equals("Add Record")) {

				// A fresh record id is taken for the profile before the row is built; it is also
				// the id sent in the message header.
				recordID = DBProfileHandler.getNextRecordId(profileName,
						recordSource);
				// Profiles with id zero or less store status 0 and no text; others store status 1
				// with a waiting message until the desktop answers.
				if (profileID <= 0) {
					rowValues.put(columnNames[0], recordSource);
					rowValues.put(columnNames[1], recordID);
					rowValues.put(columnNames[2], (byte) 0);
					rowValues.put(columnNames[3], "");
				} else {
					rowValues.put(columnNames[0], recordSource);
					rowValues.put(columnNames[1], recordID);
					rowValues.put(columnNames[2], (byte) 1);
					rowValues
							.put(
									columnNames[3],
									"New Record has been send to Desktop database and waiting for acknowledgment of successful record submission.");
				}
				// Sets the shared row index to 9999999; handleExitCommand passes getRID() on as
				// selectedRecordIndex.
				CSSUtilities.getInstance().setRID(9999999);
				short i = 4;
				short ii = 0;

				// i is the column index, and ii the index into recordValues and collectedValues,
				// which start at column 4.
				while (i < columnNames.length) {
					// Brackets let names with spaces or reserved words be used as column keys in
					// SQLite.
					String colName = "[" + columnNames[i] + "]";
					switch (columnDataType[i]) {
					// Image bytes come straight from collectedValues, since validateField does not
					// copy type -2 values into recordValues.
					case -2: {
						rowValues.put(colName, (byte[]) collectedValues
								.elementAt(ii));
					}
						break;
					case -1:
					case 0:
					case 1:
					case 12: {
						rowValues.put(colName, recordValues[ii]);
					}
						break;
					case 2:
					case 3: {
						// Empty or unparsable decimal text falls back to 0.
						if (recordValues[ii].length() > 0) {
							try {
								rowValues.put(colName, Double
										.parseDouble(recordValues[ii]));
							} catch (Exception err) {
								rowValues.put(colName, 0);
							}
						} else {
							rowValues.put(colName, 0);
						}
					}
						break;
					case 6: {
						try {
							rowValues.put(colName, Float
									.parseFloat(recordValues[ii]));
						} catch (NumberFormatException err) {
							rowValues.put(colName, 0);
						}
					}
						break;
					case 7:
					case 8: {
						try {
							rowValues.put(colName, Double
									.parseDouble(recordValues[ii]));
						} catch (NumberFormatException err) {
							rowValues.put(colName, 0);
						}
					}
						break;
					case -7: {
						// validateField stored a checked box as 1, which is written back as the
						// text true.
						if (recordValues[ii].equals("1")) {
							rowValues.put(colName, "true");
						} else {
							rowValues.put(colName, "false");
						}
					}
						break;
					case -6:
					case 4:
					case 5: {
						try {
							rowValues.put(colName, Integer
									.parseInt(recordValues[ii]));
						} catch (NumberFormatException err) {
							rowValues.put(colName, 0);
						}
					}
						break;
					case 9: {
						rowValues.put(colName, recordValues[ii]);
					}
						break;
					case 10: {

						rowValues.put(colName, recordValues[ii]);
					}
						break;
					case 11:
					case 15:
					case 93: {
						rowValues.put(colName, recordValues[ii]);
					}
						break;
					}
					i++;
					ii++;
				}
				// Message type 3 marks an add for the send and the log entries below.
				msgType = 3;
			} else {

				StringBuilder recInfo = new StringBuilder("");
				// The stored status decides what the row shows while the send is pending: statuses
				// -4 and -1 get status 1 with the new-record wording, while -5, -2 and every other
				// value get status 2 with the update wording.
				switch (prevMsgType) {
				case -5:
				case -2:
					msgType = 2;

					recInfo
							.append("Updated Record has been send to Desktop database and waiting for acknowledgment of successful record submission.");
					break;
				case -4:
				case -1:
					msgType = 1;
					recInfo
							.append("New Record has been send to Desktop database and waiting for acknowledgment of successful record submission.");
					break;
				default:
					msgType = 2;

					recInfo
							.append("Updated Record has been send to Desktop database and waiting for acknowledgment of successful record submission.");
					break;
				}
				// As for adds, a profile id of zero or less clears the status and its text.
				if (profileID <= 0) {
					rowValues.put(columnNames[2], (byte) 0);
					rowValues.put(columnNames[3], "");
				} else {
					rowValues.put(columnNames[2], msgType);
					rowValues.put(columnNames[3], recInfo.toString());
				}
				String[] tempColumnNames = columnNames;
				short i = 4;
				short ii = 0;
				while (i < tempColumnNames.length) {
					String colName = "[" + columnNames[i] + "]";
					switch (columnDataType[i]) {
					case -2: {
						rowValues.put(colName, (byte[]) collectedValues
								.elementAt(ii));
					}
						break;
					case -1:
					case 0:
					case 1:
					case 12: {
						rowValues.put(colName, recordValues[ii]);
					}
						break;
					case 2:
					case 3: {
						if (recordValues[ii].length() > 0) {
							try {
								rowValues.put(colName, Double
										.parseDouble(recordValues[ii]));
							} catch (Exception err) {
								rowValues.put(colName, 0);
							}
						} else {
							rowValues.put(colName, 0);
						}
					}
						break;
					case 6: {
						try {
							rowValues.put(colName, Float
									.parseFloat(recordValues[ii]));
						} catch (NumberFormatException err) {
							rowValues.put(colName, 0);
						}
					}
						break;
					case 7:
					case 8: {
						try {
							rowValues.put(colName, Double
									.parseDouble(recordValues[ii]));
						} catch (NumberFormatException err) {
							rowValues.put(colName, 0);
						}
					}
						break;
					case -7: {
						if (recordValues[ii].equals("1")) {
							rowValues.put(colName, "true");
						} else {
							rowValues.put(colName, "false");
						}
					}
						break;
					case -6:
					case 4:
					case 5: {
						try {
							rowValues.put(colName, Integer
									.parseInt(recordValues[ii]));
						} catch (NumberFormatException err) {
							rowValues.put(colName, 0);
						}
					}
						break;
					case 9: {
						rowValues.put(colName, recordValues[ii]);
					}
						break;
					case 10: {
						rowValues.put(colName, recordValues[ii]);
					}
						break;
					case 11:
					case 15:
					case 93: {
						rowValues.put(colName, recordValues[ii]);
					}
						break;
					}
					i++;
					ii++;
				}

				// Row filter for UpdateRow, matching the record's source and id.
				query = " wdbvpSource = " + recordSource + " "
						+ "AND wdbvpRecID = " + recordID + "";

				// Message type for the send: a row whose earlier add never went out (status -4 or
				// -1) or is still pending as new (1) is sent as an add, 3; everything else as an
				// update, 4. A row left at -4 by a failed add is therefore resent as type 3.
				switch (prevMsgType) {
				case -5:
				case -2:
					msgType = 4;
					break;
				case -4:
				case -1:
				case 1:
					msgType = 3;
					break;
				default:
					msgType = 4;
					break;
				}
			}

			// mode, not the title test above, picks insert or update; the backup copy is touched
			// only after the local write succeeds.
			if (mode == 0) {
				retVal = DatabaseHandler.getInstance().InsertRow(
						"[" + profileName + "]", rowValues,
						currentProfileDest);
				if (retVal==true) {
					BackupHandler.addRecord(profileName, currentProfileDest,
							rowValues, recordSource, recordID);
				}
			} else {

				retVal = DatabaseHandler.getInstance().UpdateRow(
						"[" + profileName + "]", rowValues, query,
						currentProfileDest);
				if (retVal) {
					BackupHandler.updateRecord(profileName, currentProfileDest,
							rowValues, recordSource, recordID);

				}
			}

			if (retVal) {
				// Profiles with id zero or less are only logged; nothing is sent or queued.
				if (profileID <= 0) {
					if (msgType == 3) {
						logHandler.getInstance().appendLogEntry(
								"Record Added in " + profileName);
					} else if (msgType == 4) {
						logHandler.getInstance().appendLogEntry(
								"Record Updated in " + profileName);
					}
					retVal = true;
				} else {
					try {

						// Only sync mode 0 sends here; in other modes returnMessage stays
						// InvalidResponse and the record goes to the resend queue instead.
						if (SyncSettings.getInstance().getSyncMode() == 0) {
							// Field bytes are built first because their length goes into the
							// header; a null result throws at .length and the catch below returns
							// false.
							byte[] recordsInByte = createRecordData(msgType,
									profileID, recordSource, recordID);
							int dataLength = recordsInByte.length;

							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							DataOutputStream dos = new DataOutputStream(baos);
							// Header in DataOutputStream's big-endian order: short message type,
							// then ints for profile id, source, record id and data length, then
							// the field bytes. With 100 field bytes the plain packet is 2 + 4*4 +
							// 100 = 118 bytes before encryption.
							dos.writeShort(msgType);
							dos.writeInt(profileID);
							dos.writeInt(recordSource);
							dos.writeInt(recordID);
							dos.writeInt(dataLength);
							dos.write(recordsInByte);

							byte[] dataToEncrypt = null;
							dataToEncrypt = baos.toByteArray();
							// The packet is encrypted and then Base64-encoded so it can sit as
							// text inside the XML body.
							byte[] finaldataToSend = CSSUtilities.getInstance()
									.encryptData(dataToEncrypt);
							finaldataToSend = Base64
									.encodeBase64(finaldataToSend);

							ByteArrayOutputStream baosq = new ByteArrayOutputStream();
							DataOutputStream dosq = new DataOutputStream(baosq);

							dosq.write(finaldataToSend);

							String SoapMessage = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
							SoapMessage += "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
							SoapMessage += "<soap:Body>";
							SoapMessage += "<SendDataFromDevice xmlns=\"WDBViewer\">";
							SoapMessage += "<DeviceID>"
									+ CSSUtilities.getDeviceID() + "</DeviceID>";
							// Concatenating baosq uses ByteArrayOutputStream.toString, which
							// decodes the Base64 bytes with the default charset; Base64 output is
							// ASCII, so the text comes through as written.
							SoapMessage += "<DataBuffer>" + baosq
									+ "</DataBuffer>";
							SoapMessage += "</SendDataFromDevice>";
							SoapMessage += "</soap:Body>";
							SoapMessage += "</soap:Envelope>";

							byte[] data = SoapMessage.getBytes();
							int length = data.length;
							// The request body is handed over through a static setter before the
							// invoker is built with the send action, and the reply text is read
							// from it afterwards.
							WebServiceInvoker.setSendData(data);
							WebServiceInvoker wsi = new WebServiceInvoker(
									CSSConstants.SEND_DATA);
							returnMessage = wsi.getReturnMessage();
						}

						// profile name quoted for use inside SQL string literals
						String sqlProfileName = profileName == null ? null
								: profileName.replace("'", "''");

						// No valid reply: the row is marked -4 for an unsent add or -5 for an
						// unsent update, which the next edit maps back to an add or an update.
						if (returnMessage.equalsIgnoreCase("InvalidResponse")) {
							SyncSettings.getInstance().setSyncingInProgressFlag(
									false);
							int recStat = 0;
							String recInfo = "";
							if (msgType == 3) {
								recStat = -4;
								recInfo = "New record has been added on device side but not send to Desktop database, Please sync again to resend the record.";
							} else {
								recStat = -5;
								recInfo = "Record has been updated on device side but not send to Desktop database, Please sync again to resend the record.";
							}
							DatabaseHandler
									.getInstance()
									.execSQL(
											"UPDATE ["
													+ profileName
													+ "] SET recordStatus ="
													+ recStat
													+ " ,recordInfo ='"
													+ recInfo
													+ "' where wdbvpSource ="
													+ recordSource
													+ " AND wdbvpRecID ="
													+ recordID,
											currentProfileDest);
							

							// Implementation of resending records
							
							DatabaseHandler
									.getInstance()
									.execSQL(
											"delete from resendRecordsTab where profileName = '"
													+ sqlProfileName
													+ "' and wdbvpRecID = "
													+ recordID
													+ " and wdbvpSource = "
													+ recordSource,
											0);
							// Delete then insert keeps one resendRecordsTab row per profile,
							// record and source; both queue tables are written with destination 0
							// rather than currentProfileDest.
							DatabaseHandler
									.getInstance()
									.execSQL(
											"INSERT INTO resendRecordsTab VALUES('"
													+ sqlProfileName
													+ "',"
													+ recordID
													+ ","
													+ recordSource
													+ ")",
											0);
							// Only a real send attempt reports a network error; in other sync
							// modes the normal success text is shown.
							if (SyncSettings.getInstance().getSyncMode() == 0) {
								toastMessage = "Network Error";
							} else {
								toastMessage = "";
							}
							
							// The local save stands, so the screen still closes.
							retVal = true;
						} else {
							// A reply arrived: the record is listed as waiting for acknowledgment,
							// and the reply is passed to CSSUtilities.HandleReturnMessagesSDFD
							// with this screen's tag ES.
							DatabaseHandler
									.getInstance()
									.execSQL(
											"INSERT INTO ackRemainTable VALUES('"
									+ sqlProfileName + "',"
									+ recordID + "," + recordSource + ")",
											0);

							if (msgType == 3) {
								logHandler
										.getInstance()
										.appendLogEntry(
												"<EdtScr.SvRec><Add><"
														+ profileID
														+ ":"
														+ profileName
														+ "><RS : "
														+ recordSource
														+ " RID : "
														+ recordID + ">");
							} else {
								logHandler
										.getInstance()
										.appendLogEntry(
												"<EdtScr.SvRec><Edt><"
														+ profileID
														+ ":"
														+ profileName
														+ "><RS : "
														+ recordSource
														+ " RID : "
														+ recordID + ">");
							}
							CSSUtilities.HandleReturnMessagesSDFD(
									returnMessage, "ES", profileName,
									recordSource, recordID, msgType);
							retVal = true;
						}
					} catch (Exception err) {
						logHandler.getInstance().appendLogEntry(
								"<15><EDTSCN.SVREC>" + err.toString());
						retVal = false;
					}
				}
			} else {
				logHandler.getInstance().appendLogEntry(
						"<EDTSCN.SVREC> Problem in Add/Update record");
			}

			return retVal;
		} catch (Exception err) {
			logHandler.getInstance().appendLogEntry(
					"EdtScr.Error in record save " + err.toString());
		}
		// Reached only when the outer try throws; clears the syncing flag before reporting
		// failure.
		SyncSettings.getInstance().setSyncingInProgressFlag(false);
		return false;
	}

	/**
	 * Splits value into four bytes, most significant first: 258 gives 0, 0, 1, 2, and -1 gives
	 * four bytes of 0xFF.
	 */
	public static byte[] intToByteArray(int value) {
		byte[] b = new byte[4];
		for (int i = 0; i < b.length; i++) {
			int offset = (b.length - 1 - i) * 8;
			b[i] = (byte) ((value >>> offset) & 0xFF);
		}
		return b;
	}

	/**
	 * Checks that data parses as the number kind for type and returns false on any parse failure.
	 * For text types it reads a length limit from strType between the first '(' and the first ',';
	 * for a type text like name(50,0) the limit is 50, and longer text, or a type text with no
	 * comma, fails.
	 */
	public boolean validate(String data, int type, String strType) {
		int ii;
		float ff;
		double dd, nn;
		boolean ok = true;
		switch (type) {
		case -1:
		case 1:
		case 12: {

			try {
				int pos1 = strType.indexOf('(');
				int pos2 = strType.indexOf(',');
				String str = strType.substring(pos1 + 1, pos2);
				int cellLength = Integer.parseInt(str);
				if (data.length() > cellLength) {
					ok = false;
				}
			} catch (Exception err) {
				ok = false;
			}

		}
			break;
		case 2:
		case 3:
			try {
				nn = Double.parseDouble(data);
				if (nn < Double.MIN_VALUE || nn > Double.MAX_VALUE) {
					ok = false;
				}
			} catch (Exception e) {
				ok = false;
			}
			break;

		case 8:
			try {
				dd = Double.parseDouble(data);
				if ((dd < Double.MIN_VALUE || dd > Double.MAX_VALUE)) {
					ok = false;
				}
			} catch (Exception e) {
				ok = false;
			}
			break;
		case 6:
		case 7:
			try {
				ff = Float.parseFloat(data);
				if ((ff < Float.MIN_VALUE || ff > Float.MAX_VALUE)) {
					ok = false;
				}
			} catch (Exception e) {
				ok = false;
			}
			break;
		case -6:
		case 4:
		case 5:
			try {
				ii = Integer.parseInt(data);
				if ((ii < Integer.MIN_VALUE || ii > Integer.MAX_VALUE)) {
					ok = false;
				}
			} catch (Exception e) {
				ok = false;
			}
			break;
		}
		return ok;
	}

	/**
	 * Serializes the edited values into the record body that saveRecord sends: an int 0, a table
	 * of one short offset per field, then each field's bytes in column order. Offsets count from
	 * the start of the offset table, so the first one equals columnCount*2. Returns null if
	 * anything throws.
	 */
	public byte[] createRecordData(short msgType, int profileID, int rSource,
			int rID) {
		try {
			int columnCount = columnNames.length - 4;
			// Calculate offset for each field...
			short idx;
			// For two columns, a string ab and an int, the table takes 4 bytes: the first offset
			// is 4, the string takes (2+1)*2 = 6 bytes, so the int starts at 10. offset is a
			// short, so sizes summing past 32767 wrap to negative values.
			short offset = (short) (columnCount * 2);
			short[] fieldOffset = new short[columnCount];
			for (idx = 0; idx < columnCount; idx++) {
				fieldOffset[idx] = offset;
				switch (columnDataType[idx + 4]) {
				case -2:
					byte[] data = (byte[]) collectedValues.elementAt(idx);
					offset += data.length;
					break;
				case -1:
				case 1:
				case 12:
				case 2:
				case 3: {
					// Text and type 2 and 3 decimals are UTF-16 with a two-byte terminator, hence
					// (length+1)*2; these sizes must match what the write loop below emits.
					offset += ((recordValues[idx].length()) + 1) * 2;
				}
					break;
				case 4: {

					offset += 4;
				}
					break;
				case 5: {
					offset += 2;
				}
					break;
				case -7:
				case -6:
					offset++;
					break;
				case 6:
				case 7: {
					offset += 4;
				}
					break;
				case 8: {
					offset += 8;
				}
					break;
				case 9:
				case 10:
				case 11:
				case 15:
				case 93: {
					// Six shorts plus a zero int: 12 + 4 = 16 bytes.
					offset += 16;
				}
					break;
				}
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			// field content offset...
			dos.writeInt(0);
			// All offsets are written before any field data, in the same column order as the data
			// loop.
			for (idx = 0; idx < columnCount; idx++) {
				dos.writeShort(fieldOffset[idx]);
			}
			for (idx = 0; idx < columnCount; idx++) {
				switch (columnDataType[idx + 4]) {
				case -2: {
					byte[] ImageData = (byte[]) collectedValues.elementAt(idx);
					dos.write(ImageData, 0, ImageData.length);
				}
					break;
				case -1:
				case 1:
				case 12: {
					// UTF-16BE writes no byte order mark; two zero bytes end the string, and
					// CSSUtilities.BE_TO_LE receives the whole buffer with its length.
					byte[] tempByteData = recordValues[idx]
							.getBytes("UTF-16BE");
					byte[] byteData = new byte[tempByteData.length + 2];
					System.arraycopy(tempByteData, 0, byteData, 0,
							tempByteData.length);
					int len = byteData.length;
					byteData[len - 2] = 0;
					byteData[len - 1] = 0;
					byteData = CSSUtilities.BE_TO_LE(byteData, len);
					dos.write(byteData, 0, len);
				}
					break;
				case 2:
				// Decimals of types 2 and 3 are sent as their text, not as binary numbers.
				case 3: {
					byte[] tempByteData = recordValues[idx]
							.getBytes("UTF-16BE");
					byte[] byteData = new byte[tempByteData.length + 2];
					System.arraycopy(tempByteData, 0, byteData, 0,
							tempByteData.length);
					int len = byteData.length;
					byteData[len - 2] = 0;
					byteData[len - 1] = 0;
					byteData = CSSUtilities.BE_TO_LE(byteData, len);
					dos.write(byteData, 0, len);
				}
					break;
				// Unparsable numbers are sent as zero; validateField normally rejects them before
				// this point.
				case 4: {
					int intVal;
					try {
						intVal = Integer.parseInt(recordValues[idx]);
					} catch (NumberFormatException err) {
						intVal = 0;
					}
					dos.writeInt(intVal);
				}
					break;
				case 5: {
					String strFieldVal = recordValues[idx];
					short shortVal;
					try {
						shortVal = Short.parseShort(strFieldVal);
					} catch (NumberFormatException err) {
						shortVal = 0;
					}
					dos.writeShort(shortVal);
				}
					break;
				case -6: {
					int intVal;
					try {
						intVal = Integer.parseInt(recordValues[idx]);
					} catch (NumberFormatException err) {
						intVal = 0;
					}
					// writeByte keeps only the low 8 bits; CheckValidations limits these values to
					// -128..127.
					dos.writeByte(intVal);
				}
					break;
				case 6:
				case 7: {
					float floatVal;
					try {
						floatVal = Float.parseFloat(recordValues[idx]);
					} catch (NumberFormatException err) {
						floatVal = 0f;
					}
					dos.writeFloat(floatVal);
				}
					break;
				case 8: {
					String strFieldVal = recordValues[idx];
					double doubleVal;
					try {
						doubleVal = Double.parseDouble(strFieldVal);
					} catch (NumberFormatException err) {
						doubleVal = 0;
					}
					dos.writeDouble(doubleVal);
				}
					break;
				case -7: {
					// Bits arrive here as 1 or 0 from validateField.
					if (recordValues[idx].equals("1")) {
						dos.writeByte(1);
					} else {
						dos.writeByte(0);
					}
				}
					break;
				case 9:
				case 10:
				case 11:
				case 15:
				case 93: {
					String strFieldVal = recordValues[idx];
					// The stored date text is parsed into TimeStamp.array, whose first six entries
					// are written as shorts, and four zero bytes pad the field to 16.
					TimeStamp t = new TimeStamp(strFieldVal);

					dos.writeShort(t.array[0]);
					dos.writeShort(t.array[1]);
					dos.writeShort(t.array[2]);
					dos.writeShort(t.array[3]);
					dos.writeShort(t.array[4]);
					dos.writeShort(t.array[5]);
					dos.writeInt(0);

				}
					break;
				}
			}

			return baos.toByteArray();
		} catch (Exception err) {
			String LogMsg = "<EditScnSD.createRecordData><0>Exception :"
					+ err;
			System.out.println("\t Error in createRecordData "
					+ err.toString());
			logHandler.getInstance().appendLogEntry(LogMsg);
		}
		return null;
	}

	/**
	 * Turns collectedValues into recordValues, one entry per column from index 4, normalizing
	 * numbers and checking them with CheckValidations; the first bad field shows a dialog naming
	 * the column and returns false. In add mode it then rejects values whose primary key already
	 * exists. Must run on the UI thread, after collectRecordValues.
	 */
	boolean validateField() {
		try {
			String oneFieldText;
			String[] colType = DBProfileHandler.getColumnType(profileName);

			// recordValues is replaced here, so from now on it is indexed from 0 for column 4
			// instead of by column.
			recordValues = new String[columnNames.length - 4];
			short i = 4;
			short ii = 0;
			while (i < columnNames.length) {

				switch (columnDataType[i]) {
				case -7: {
					oneFieldText = collectedValues.elementAt(ii).toString();
					if (oneFieldText.equals("true")) {
						// Checkbox text true becomes 1 and anything else 0.
						recordValues[ii] = "1";
					} else {
						recordValues[ii] = "0";
					}
				}
					break;
				case -1:
				case 0:
				case 1:
				case 12: {
					oneFieldText = collectedValues.elementAt(ii).toString();
					recordValues[ii] = oneFieldText;
				}
					break;
				case 2:
				case 3: {
					oneFieldText = collectedValues.elementAt(ii).toString();
					if (oneFieldText.length() < 1) {
						oneFieldText = "0";
					}
					try {
						double tempVal = Double.parseDouble(oneFieldText);
						// Normalizing through Double.toString turns 5 into 5.0 and -0 into -0.0,
						// the forms CheckValidations tests.
						oneFieldText = Double.toString(tempVal);
					} catch (NumberFormatException err) {
						String LogMsg = "<EditScn.validateField><4><"
								+ oneFieldText + ">NumberFormatException :"
								+ err;
						logHandler.getInstance().appendLogEntry(LogMsg);
						String msg = "Please enter valid value in "+'"'+columnNames[i]+'"'+" field.";
						inform(msg);
						return false;
					}
					recordValues[ii] = oneFieldText;
					// colType[i] is the column's type text; CheckValidations receives it but does
					// not read it.
					if (!CheckValidations(oneFieldText, columnDataType[i],
							colType[i])) {
						String LogMsg = "<EditScn.validateField><5><"
								+ oneFieldText + ">Invalid";
						logHandler.getInstance().appendLogEntry(LogMsg);
						String msg = "Please enter valid value in "+'"'+columnNames[i]+'"'+" field.";
						inform(msg);
						return false;
					}
				}
					break;
				case 6:
				case 7:
				case 8: {
					oneFieldText = collectedValues.elementAt(ii).toString();
					if (oneFieldText.length() < 1) {
						oneFieldText = "0";
					}
					try {
						double tempVal = Double.parseDouble(oneFieldText);
						oneFieldText = Double.toString(tempVal);
					} catch (NumberFormatException err) {
						String LogMsg = "<EditScn.validateField><2><"
								+ oneFieldText + ">NumberFormatException :"
								+ err;
						logHandler.getInstance().appendLogEntry(LogMsg);
						String msg = "Please enter valid value in "+'"'+columnNames[i]+'"'+" field.";
						inform(msg);
						return false;
					}
					recordValues[ii] = oneFieldText;
					if (!CheckValidations(oneFieldText, columnDataType[i],
							colType[i])) {
						String LogMsg = "<EditScn.validateField><3><"
								+ oneFieldText + ">Invalid";
						logHandler.getInstance().appendLogEntry(LogMsg);
						String msg = "Please enter valid value in "+'"'+columnNames[i]+'"'+" field.";
						inform(msg);
						return false;
					}
				}
					break;

				case -6:
				case 4:
				case 5: {
					oneFieldText = collectedValues.elementAt(ii).toString();
					if (oneFieldText.length() < 1) {
						oneFieldText = "0";
					}
					try {
						int tempVal = Integer.parseInt(oneFieldText);
						// Round-tripping through int drops leading zeros, so 007 becomes 7, and
						// text beyond the int range fails to parse here.
						oneFieldText = Integer.toString(tempVal);
					} catch (NumberFormatException err) {
						String LogMsg = "<EditScn.validateField><0><"
								+ oneFieldText + ">NumberFormatException :"
								+ err;
						logHandler.getInstance().appendLogEntry(LogMsg);
						String msg = "Please enter valid value in "+'"'+columnNames[i]+'"'+" field.";
						inform(msg);
						return false;
					}
					recordValues[ii] = oneFieldText;
					if (!CheckValidations(oneFieldText, columnDataType[i],
							colType[i])) {
						String LogMsg = "<EditScn.validateField><1><"
								+ oneFieldText + ">Invalid";
						logHandler.getInstance().appendLogEntry(LogMsg);
						String msg = "Please enter valid value in "+'"'+columnNames[i]+'"'+" field.";
						inform(msg);
						return false;
					}
				}
					break;
				case 9: {
					// Date fields already hold DateTime storage text and are copied unchecked.
					recordValues[ii] = collectedValues.elementAt(ii).toString();
				}
					break;
				case 10: {
					recordValues[ii] = collectedValues.elementAt(ii).toString();

				}
					break;
				case 11:
				case 15:
				case 93: {
					recordValues[ii] = collectedValues.elementAt(ii).toString();
				}
					break;
				}
				i++;
				ii++;
			}
			// Check if a record with same pk column values exists or not...
			if (mode == 0) {
				// pkColumns entries count from column 4, so the name comes from columnNames[jj+4]
				// and the value from recordValues[jj].
				if (pkColumns != null) {
					String[] pkColumnsInString = new String[pkColumns.length];
					String[] pkColumnValues = new String[pkColumns.length];
					for (int ii1 = 0; ii1 < pkColumns.length; ii1++) {
						int jj = pkColumns[ii1];
						pkColumnsInString[ii1] = columnNames[jj + 4];
						pkColumnValues[ii1] = recordValues[jj];
					}
					boolean isExist = DBProfileHandler
							.isRecordExitsForGivenPK(profileName,
									pkColumnsInString, pkColumnValues);
					if (isExist) {
						// The dialog is shown and false returned at once, so the save never
						// starts.
						new AlertDialog.Builder( EditScreen.this).setIcon(R.drawable.wdbvpo).setTitle(
								"Cellica Database").setMessage(
								"This data will creates duplicate value in table, Please insert data with proper values.")
								.setPositiveButton("OK",
										new Dialog.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog, int which) {
												dialog.dismiss();

											}
										}).show();
		
						return false;

					}
				}
			}
		} catch (Exception err) {

			// Any unexpected error, such as a missing column type, rejects the whole form with a
			// generic message.
			String LogMsg = "<EditScn.validateField><6>Exception" + err;
			logHandler.getInstance().appendLogEntry(LogMsg);
			inform("Entered values are not proper, please enter proper values.");
			return false;
		}
		return true;
	}

	/**
	 * Range and sign checks on already normalized text, by type code. Returns false when out of
	 * range, for a lone minus sign, for values starting with -0 on integer types and for -0.0 on
	 * decimal types. Text and type 2 values always pass; parse failures are logged and fail.
	 */
	private boolean CheckValidations(String value, int DataType, String colType) {
		final int INT_MAX_VALUE = Integer.MAX_VALUE;
		final int INT_MIN_VALUE = Integer.MIN_VALUE;
		final long BYTE_MAX_VALUE = 127;
		final long BYTE_MIN_VALUE = -128;
		// Type 5 is held to the 16-bit range and -6 to the 8-bit range, so 40000 fails type 5 and
		// 200 fails -6.
		final long LONG_TYPE_MAX_VALUE = 32767;
		final long LONG_TYPE_MIN_VALUE = -32768;
		final double DOUBLE_TYPE_MAX_VALUE = Double.MAX_VALUE;
		final double DOUBLE_TYPE_MIN_VALUE = ((-1 * DOUBLE_TYPE_MAX_VALUE) - 1);
		final float FLOAT_TYPE_MAX_VALUE = Float.MAX_VALUE;
		final float FLOAT_TYPE_MIN_VALUE = ((-1 * FLOAT_TYPE_MAX_VALUE) - 1);
		int length = value.length();
		boolean retVal = true;
		try {

			switch (DataType) {

			case 4: {
				// Parsed as long so the int bounds can be compared without overflow.
				long originalVal = Long.parseLong(value);
				if ((originalVal >= INT_MIN_VALUE)
						&& (originalVal <= INT_MAX_VALUE)) {
					if (value.charAt(0) == '-' && length == 1) {
						retVal = false;
					}
				} else {
					retVal = false;
				}

				if (value.startsWith("-0")
						|| (value.startsWith("-") && value.length() == 1)) {
					retVal = false;
				}
			}
				break;

			case 5: {

				long originalVal = Long.parseLong(value);
				if ((originalVal >= LONG_TYPE_MIN_VALUE)
						&& (originalVal <= LONG_TYPE_MAX_VALUE)) {
					if (value.charAt(0) == '-' && length == 1) {
						retVal = false;
					}
				} else {
					retVal = false;
				}

				if (value.startsWith("-0")
						|| (value.startsWith("-") && value.length() == 1)) {
					retVal = false;
				}
			}
				break;

			case 8: {
				double originalVal = Double.parseDouble(value);
				if ((originalVal >= DOUBLE_TYPE_MIN_VALUE)
						&& (originalVal <= DOUBLE_TYPE_MAX_VALUE)) {
					if (value.charAt(0) == '-' && length == 1) {
						retVal = false;
					}
				} else {
					retVal = false;
				}

				if (value.equals("-0.0")
						|| (value.startsWith("-") && value.length() == 1)) {
					retVal = false;
				}
			}
				break;

			// Type 6 is compared as a double against the float bounds, so 1.0E39 fails.
			case 6:
				double originalVal = Double.parseDouble(value);
				if ((originalVal > FLOAT_TYPE_MAX_VALUE)
						|| (originalVal < FLOAT_TYPE_MIN_VALUE)
						|| (value.charAt(0) == '-' && length == 1)) {
					retVal = false;
				}

				if (value.equals("-0.0")
						|| (value.startsWith("-") && value.length() == 1)) {
					retVal = false;
				}
				break;
			// Types 3 and 7 only reject negative zero and a lone minus.
			case 3:
			case 7: {
				if (value.equals("-0.0")
						|| (value.startsWith("-") && value.length() == 1)) {
					retVal = false;
				}
			}
				break;
			case -1:
			case 0:
			case 1:
			case 2:
			case 12: {

			}
				break;
			case -6: {
				int originalByteVal = Integer.parseInt(value);
				if ((originalByteVal >= BYTE_MIN_VALUE)
						&& (originalByteVal <= BYTE_MAX_VALUE)) {
					if (value.charAt(0) == '-' && length == 1) {
						retVal = false;
					}
				} else {
					retVal = false;
				}

				if (value.startsWith("-0")
						|| (value.startsWith("-") && value.length() == 1)) {
					retVal = false;
				}
			}
				break;

			}
		} catch (Exception err) {
			retVal = false;
			String LogMsg = "<EditScn.CheckValidations><0>Exception :" + err;
			logHandler.getInstance().appendLogEntry(LogMsg);
		}

		return retVal;
	}

	/**
	 * Text field whose context menu adds a Clear item that empties it.
	 */
	class DTEditText extends EditText {

		public DTEditText(Context context) {
			super(context);
		}

		@Override
		protected void onCreateContextMenu(ContextMenu menu) {
			super.onCreateContextMenu(menu);
			MenuItem tmi = menu
					.setHeaderIcon(R.drawable.ic_dialog_menu_generic)
					.setHeaderTitle("Select action")
					.add("Clear");

			tmi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					boolean retVal = false;
					if (item.getTitle().equals("Clear")) {
						DTEditText.this.setText("");
						retVal = true;
					}
					return retVal;
				}

			});
		}
	}

	/**
	 * Editable field for text and number columns, with id holding the column index. Its context
	 * menu offers Clear, Copy, Paste when the clipboard has text, and a scan submenu that fills
	 * the field from a scanner app.
	 */
	class NewEditText extends EditText {

		public int id;

		public NewEditText(Context context) {
			super(context);
		}

		/**
		 * Values of 0 or less add no limit, which is what getPrecision's -1 gives; a positive
		 * value replaces all existing input filters with a single length filter.
		 */
		public void setMaxLength(int maxLength) {
			if (maxLength > 0) {
				try {
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					this.setFilters(FilterArray);
				} catch (Exception err) {

				}
			}
		}

		@Override
		protected void onCreateContextMenu(ContextMenu menu) {
			super.onCreateContextMenu(menu);
			ContextMenu menu1 = menu
					.setHeaderIcon(R.drawable.ic_dialog_menu_generic)
					.setHeaderTitle("Select action");

			MenuItem tmi = menu1.add("Clear");

			tmi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					boolean retVal = false;
					if (item.getTitle().equals("Clear")) {
						NewEditText.this.setText("");
						retVal = true;
					}
					return retVal;
				}

			});

			MenuItem copy = menu1.add("Copy");

			copy.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

				public boolean onMenuItemClick(MenuItem item) {
					boolean retVal = false;
					if (item.getTitle().equals("Copy")) {
						{
							String body = NewEditText.this.getText().toString();
							if (body != null) {
								ClipboardManager cm = (ClipboardManager) NewEditText.this
										.getContext().getSystemService(
												Context.CLIPBOARD_SERVICE);
								cm.setText(body);
							}
						}
						retVal = true;
					}
					return retVal;
				}
			});

			// The clipboard is checked when the menu is built, so Paste appears only if it held
			// text at that moment.
			ClipboardManager cm = (ClipboardManager) EditScreen.this
					.getBaseContext().getSystemService(
							Context.CLIPBOARD_SERVICE);

			if (cm.hasText() == true) {
				MenuItem paste = menu1.add("Paste");
				paste
						.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
							public boolean onMenuItemClick(MenuItem item) {
								if (item.getTitle().equals("Paste")) {
									{
										try {
											ClipboardManager cm = (ClipboardManager) NewEditText.this
													.getContext()
													.getSystemService(
															Context.CLIPBOARD_SERVICE);
											String textToInsert = cm.getText()
													.toString();
											// get cursor location
											int start = NewEditText.this
													.getSelectionStart();
											// Selection start can lie after its end when text is
											// selected backwards, so the replace below orders
											// them; with no selection both are the cursor and the
											// text is inserted there.
											int end = NewEditText.this
													.getSelectionEnd();
											// place new text at cursor location
											NewEditText.this.getText().replace(
													(Math.min(start, end)),
													Math.max(start, end),
													textToInsert, 0,
													textToInsert.length());
										} catch (Exception err) {
										}
									}
								}
								return true;
							}
						});
			}

			SubMenu scanbarcode = menu1.addSubMenu("Scan Barcode");

			MenuItem scanqr = scanbarcode.add("Scan QR");
			scanqr
					.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {
							try {
								// Remembers which field gets the scan, since onActivityResult only
								// receives the request code.
								scanResult =NewEditText.this;
								Intent intent = new Intent(
										"com.google.zxing.client.android.SCAN");
								// Each scan item passes a different SCAN_MODE extra; Scan Anything
								// passes none.
								intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
								EditScreen.this.startActivityForResult(intent, SCAN_QRCODE);
							} catch (ActivityNotFoundException ex) {
								handleScannerNotFound();
							} catch (Exception err) {
								logHandler.getInstance().appendLogEntry(
										"<ES.AR><1>" + err.toString());
							}
							return true;
						}
					});

			MenuItem barcode = scanbarcode.add("Scan Product");
			barcode
					.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {
							try {
								scanResult =NewEditText.this;
								Intent intent = new Intent(
										"com.google.zxing.client.android.SCAN");
								intent.putExtra("SCAN_MODE", "PRODUCT_MODE");
								EditScreen.this.startActivityForResult(intent, SCAN_QRCODE);
							} catch (ActivityNotFoundException ex) {
								handleScannerNotFound();
							} catch (Exception err) {
								logHandler.getInstance().appendLogEntry(
										"<ES.AR><2>" + err.toString());
							}
							return true;
						}
					});

			MenuItem anything = scanbarcode.add("Scan Anything");
			anything
					.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {

							try {
								scanResult =NewEditText.this;
								Intent intent = new Intent(
										"com.google.zxing.client.android.SCAN");
								EditScreen.this.startActivityForResult(intent, SCAN_QRCODE);

							} catch (ActivityNotFoundException ex) {
								handleScannerNotFound();
							} catch (Exception err) {
								logHandler.getInstance().appendLogEntry(
										"<ES.AR><3>" + err.toString());
							}
							return true;
						}
					});

		}
	}

	/**
	 * Checkbox for bit columns; id holds the column index and setDate shows a date's text as its
	 * label.
	 */
	class NewCheckBox extends CheckBox {
		public Date date;
		public int id;

		public NewCheckBox(Context context) {
			super(context);
			this.setGravity(android.view.Gravity.CENTER);
		}

		public void setDate(Date dt) {
			this.date = dt;
			this.setText(date.toString());
		}

	}

	/**
	 * Button standing in for a date, time or date-time field: it keeps the value in a TimeStamp,
	 * shows it in the preferred format for its Mode and opens picker dialogs on click. getText
	 * returns the storage form, which is what collectRecordValues reads.
	 */
	class DateTime extends Button implements DatePickerDialog.OnDateSetListener,
			TimePickerDialog.OnTimeSetListener, View.OnClickListener,
			View.OnLongClickListener {
		public byte Mode;
		public int id;
		/**
		 * Holds the value; Mode only changes how it is shown and which picker opens.
		 */
		TimeStamp CurrentDate;

		@Override
		protected void onFocusChanged(boolean focused, int direction,
				Rect previouslyFocusedRect) {
			// A focused button scrolls overlong text as a marquee; otherwise the text is cut with
			// an ellipsis.
			if (focused) {
				this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			} else {
				this.setEllipsize(TextUtils.TruncateAt.END);
			}
		}

		public DateTime(Context context) {
			super(context);

			this.getBackground().setColorFilter(Color.WHITE,
					PorterDuff.Mode.MULTIPLY);

			this.setOnClickListener(this);
			this.setOnLongClickListener(this);
			// Starts from empty text, so a new button holds no date until setDate is called.
			CurrentDate = new TimeStamp("");
		}

		public void setDate(String str) {

			try {

				// Parses the text into CurrentDate; parse errors are printed and leave the
				// previous label shown.
				CurrentDate.setDate(str);
				switch (Mode) {
				case 1:
					this.setText(CurrentDate.getDateStringByPreference());
					break;
				case 2:
					this.setText(CurrentDate.getTimeStringByPreference());
					break;
				case 3:
					this.setText(CurrentDate.getDateTimeStringByPreference());
					break;
				}
			} catch (Exception err) {
				err.printStackTrace();
			}
		}

		// Returns the stored value in storage format, not the displayed text
		public CharSequence getText() {
			String s = "";
			// Failures fall back to an empty string rather than throwing.
			try {
				s = (CurrentDate == null) ? "" : CurrentDate
						.getDateTimeStringForStorage();
			} catch (Exception e) {
			}
			return s;
		}

		/**
		 * Redraws the label from t without changing CurrentDate; the picker callbacks pass
		 * CurrentDate itself.
		 */
		public void setDate(TimeStamp t) {

			try {
				switch (Mode) {
				case 1:
					this.setText(t.getDateStringByPreference());
					break;
				case 2:
					this.setText(t.getTimeStringByPreference());
					break;
				case 3:
					this.setText(t.getDateTimeStringByPreference());
					break;
				}
			} catch (Exception err) {

			}
		}

		public void setDate(Date date) {

			CurrentDate.setDate(date);
			if (CurrentDate == null) {
				this.setText("");
			} else {
				switch (Mode) {
				case 1:
					this.setText(CurrentDate.getDateStringByPreference());
					break;
				case 2:
					this.setText(CurrentDate.getTimeStringByPreference());
					break;
				case 3:
					this.setText(CurrentDate.getDateTimeStringByPreference());
					break;

				}
			}
		}

		
		/**
		 * Stores the picked date with the month made 1-based; in Mode 3 it then opens a time
		 * picker, so one click sets both parts.
		 */
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			CurrentDate.set_YEAR_MONTH_DAY(year, monthOfYear + 1, dayOfMonth);
			setDate(CurrentDate);
			if (Mode == 3) {
				boolean is24Hour = false;
				// Time format 0 selects a 24-hour picker.
				if (SyncSettings.getInstance().getTimeFormat() == 0) {
					is24Hour = true;
				}

				int Hour;
				int Minute;

				// When stored hour and minute are both zero the picker opens at the current time,
				// so a stored midnight is treated like no time.
				if (CurrentDate.array[3] == 0 && CurrentDate.array[4] == 0
						&& CurrentDate.array[4] == 0) {
					Calendar cal = Calendar.getInstance();
					cal.setTime(new java.util.Date());
					Hour = cal.get(Calendar.HOUR_OF_DAY);
					Minute = cal.get(Calendar.MINUTE);
				} else {
					Hour = CurrentDate.array[3];
					Minute = CurrentDate.array[4];
				}
				TimePickerDialog timedlg = new TimePickerDialog(getContext(),
						this, Hour, Minute, is24Hour);
				timedlg.show();

			}
		}

		
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			// Only hour and minute come from the picker.
			CurrentDate.set_HOUR_MINUTE(hourOfDay, minute);
			setDate(CurrentDate);
		}

		
		/**
		 * Modes 1 and 3 open a date picker at the stored date, or today when none is set, turning
		 * the month back to 0-based; Mode 2 opens a time picker seeded as in onDateSet.
		 */
		public void onClick(View v) {

			switch (Mode) {
			case 1: {
				DatePickerDialog datedlg;
				if (CurrentDate.isDateAvailable()) {
					datedlg = new DatePickerDialog(getContext(), this,
							CurrentDate.array[0],
							CurrentDate.array[1] - 1, CurrentDate.array[2]);
				} else {
					Calendar cal = Calendar.getInstance();
					cal.setTime(new java.util.Date());
					datedlg = new DatePickerDialog(getContext(), this, cal
							.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
							.get(Calendar.DAY_OF_MONTH));
				}

				datedlg.show();
			}
				break;
			case 3: {
				DatePickerDialog datedlg;
				if (CurrentDate.isDateAvailable()) {
					datedlg = new DatePickerDialog(getContext(), this,
							CurrentDate.array[0],
							CurrentDate.array[1] - 1, CurrentDate.array[2]);
				} else {
					Calendar cal = Calendar.getInstance();
					cal.setTime(new java.util.Date());
					datedlg = new DatePickerDialog(getContext(), this, cal
							.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
							.get(Calendar.DAY_OF_MONTH));
				}
				datedlg.show();
			}
				break;
			case 2:

				boolean is24Hour = false;
				if (SyncSettings.getInstance().getTimeFormat() == 0) {
					is24Hour = true;
				}
				int Hour;
				int Minute;

				if (CurrentDate.array[3] == 0 && CurrentDate.array[4] == 0
						&& CurrentDate.array[4] == 0) {
					Calendar cal = Calendar.getInstance();
					cal.setTime(new java.util.Date());
					Hour = cal.get(Calendar.HOUR_OF_DAY);
					Minute = cal.get(Calendar.MINUTE);
				} else {
					Hour = CurrentDate.array[3];
					Minute = CurrentDate.array[4];
				}

				TimePickerDialog timedlg = new TimePickerDialog(getContext(),
						this, Hour, Minute, is24Hour);
				timedlg.show();
				break;
			}
		}

		
		/**
		 * Long press offers Clear, which stores the all-zero date-time text as the empty value.
		 */
		public boolean onLongClick(View v) {
			final String[] options = { "Clear" };
			new AlertDialog.Builder(EditScreen.this).setIcon(R.drawable.wdbvpo).setTitle(
					"Select Option").setItems(options,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							switch (which) {
							case 0:
								setDate("0000-00-00 00:00:00");
								break;
							}
						}
					}).setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
			return true;
		}
	}

	/**
	 * Plain message box with an Ok button, used for validation errors.
	 */
	public void inform(String str) {
		new AlertDialog.Builder(EditScreen.this).setMessage(str)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * Appends the scanned text to the field saved in scanResult, keeping what was typed; a
	 * cancelled scan leaves the field unchanged. scanResult is cleared in both cases so a later
	 * result cannot reach the wrong field.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (requestCode == SCAN_QRCODE) {
				if (resultCode == RESULT_OK) {
					String contents = data.getStringExtra("SCAN_RESULT");
					if (scanResult != null) {
						scanResult.append(contents);
						scanResult = null;
					}
				} else if (resultCode == RESULT_CANCELED) {
					if (scanResult != null) {
						scanResult.append("");
						scanResult = null;
					}
				}
			}

		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * Queries a content uri and returns the media data column of its first row;
	 * getColumnIndexOrThrow throws if that column is missing.
	 */
	public String getPath(Uri uri) {
		Cursor cursor = managedQuery(uri, null, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		return path;
	}

	/**
	 * Titled message box with OK, used for the SD card broadcast.
	 */
	public void showMessage(String msg) {
		new AlertDialog.Builder(EditScreen.this).setTitle("Cellica Database")
				.setIcon(R.drawable.wdbvpo).setMessage(msg)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Offers to open the store page for the scanner app or to skip it; errors building the dialog
	 * are logged.
	 */
	public void handleScannerNotFound() {
		try {
			new AlertDialog.Builder( EditScreen.this).setTitle("Cellica Database").setIcon(R.drawable.wdbvpo)
					.setMessage(
							"The scanner application is missing." +

							" You will need this application to use this feature.")
					.setPositiveButton("Install It",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int which) {
									dialog.dismiss();
									Intent goToMarket = new Intent(
											Intent.ACTION_VIEW)
											.setData(Uri
													.parse("market://details?id=com.google.zxing.client.android"));
									startActivity(goToMarket);
								}
							})
					.setNegativeButton("Later", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();

		} catch (Exception err) {
			logHandler.getInstance().appendLogEntry("<ES.SNF>" + err.toString());
		}
	}

	/**
	 * Builds the read-only view of a backup record: columns, types and values come from
	 * BackupHandler for the given destination, and each control is made non-focusable or disabled.
	 * Type -2 columns get no control here.
	 */
	public void EditScrenForBackupRecord() {
		try {

			setTitle(profileName);

			try {

				columnNames = BackupHandler.getColumnNames(profileName,
						destination);

				columnDataType = BackupHandler.getColumnType(profileName,
						destination);
				currentProfileDest = destination;

				Controls = new Vector<Object>();

				// Here recordValues stays indexed by full column index, so values are read as
				// recordValues[i].
				recordValues = BackupHandler.getRecordData(recordSource,
						recordID, profileName, destination);

				TableLayout base = new TableLayout(EditScreen.this);
				base.setStretchAllColumns(true);
				base.setShrinkAllColumns(true);
				base.setLayoutParams(new TableLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				base.setPadding(10, 10, 10, 10);

				for (int i = 4; i < columnNames.length; i++) {
					TableRow row = new TableRow(EditScreen.this);
					TextView lb = new TextView(EditScreen.this);

					lb.setTextColor(Color.DKGRAY);
					lb.setGravity(Gravity.BOTTOM);
					lb.setEllipsize(TextUtils.TruncateAt.END);
					lb.setText(columnNames[i]);
					lb.setTextSize(18);
					row.addView(lb);
					base.addView(row);
					TableRow row1 = new TableRow(EditScreen.this);
					row1.setGravity(Gravity.LEFT);

					switch (columnDataType[i]) {
					case -6:
					case -1:
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 12:

					{
						NewEditText ed = new NewEditText(EditScreen.this);
						ed.id = i;
						ed.setTextSize(18);
						ed.setText(recordValues[i]);
						// Not focusable, so the field cannot be typed into.
						ed.setFocusable(false);
						row1.addView(ed);
						Controls.addElement(ed);
					}
						break;
					case -7: {
						NewCheckBox cb = new NewCheckBox(EditScreen.this);
						cb.id = i;

						if (recordValues[i].equalsIgnoreCase("true")) {
							cb.setChecked(true);
						}
						cb.setEnabled(false);
						row1.addView(cb);
						Controls.addElement(cb);
					}
						break;
					case 9: {
						DateTime ed = new DateTime(EditScreen.this);
						ed.id = i;
						ed.Mode = 1;
						ed.setTextSize(18);
						ed.setDate(recordValues[i]);
						ed.setFocusable(false);
						row1.addView(ed);
						Controls.addElement(ed);
					}
						break;
					case 10: {
						DateTime ed = new DateTime(EditScreen.this);
						ed.id = i;
						ed.Mode = 2;
						ed.setTextSize(18);
						ed.setDate(recordValues[i]);
						ed.setFocusable(false);
						row1.addView(ed);
						Controls.addElement(ed);
					}
						break;
					case 11:
					case 15:
					case 93: {
						DateTime ed = new DateTime(EditScreen.this);
						ed.id = i;
						ed.Mode = 3;
						ed.setTextSize(18);
						ed.setDate(recordValues[i]);
						// Date-time buttons are disabled, which also stops their picker clicks.
						ed.setEnabled(false);
						row1.addView(ed, new TableRow.LayoutParams(
								FrameLayout.LayoutParams.FILL_PARENT,
								TableRow.LayoutParams.WRAP_CONTENT));
						Controls.addElement(ed);
					}
						break;
					}
					base.addView(row1, new TableLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				}

				ScrollView sv = new ScrollView(EditScreen.this);
				sv.setBackgroundColor(Color.rgb(235, 225, 255));
				sv.addView(base);
				setContentView(sv);

			} catch (Exception err) {
				logHandler.getInstance().appendLogEntry(
						"<ES.ForBkup>" + err.toString());
			}

		} catch (Exception err) {
			logHandler.getInstance().appendLogEntry(
					"<ES.ForBkup1>" + err.toString());
		}
	}

	/**
	 * Click handler for date and time text fields: dialogID 0 picks a date, 1 a time, 2 a date and
	 * a time. It finds the clicked field's index in txtColumnValues, stores it in count for the
	 * picker callbacks, and seeds the picker fields from the field's current text or from now.
	 */
	class clickListenerForEditText implements View.OnClickListener {
		int dialogID = 0;
		SimpleDateFormat dateFormat;

		public clickListenerForEditText(int dialogID1) {
			dialogID = dialogID1;
		}

		
		public void onClick(View v) {
			
			for (int ii = 0; ii < txtColumnValues.length; ii++) {
				if (v == txtColumnValues[ii]) {
					
					count = ii;
					System.out.println("\t Event Occured on View Number "+ ii);
					break;
				}
			}

			if(dialogID==2){
				try {
					String data = "";
					DTEditText temp = (DTEditText) v;
					java.util.Date date;
					if (temp.getText().length() == 0) {
						date = Calendar.getInstance().getTime();
						dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd");
					} else {
						data = temp.getText().toString();
						
						// Text longer than 10 characters is read as date and time, otherwise as
						// yyyy-MM-dd; parse errors end the click silently.
						if (data.length() > 10)
							dateFormat = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
						else
							dateFormat = new SimpleDateFormat("yyyy-MM-dd");
						
						date = dateFormat.parse(data);
					}
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					isDateTime = true;
					mHour = calendar.get(calendar.HOUR_OF_DAY);
					mMinute = calendar.get(calendar.MINUTE);
					mSeconds = calendar.get(calendar.SECOND);
					mDay = calendar.get(calendar.DATE);
					mMonth = calendar.get(calendar.MONTH);
					mYear = calendar.get(calendar.YEAR);

					// Removing the dialogs first makes onCreateDialog rebuild them with the new
					// seed values.
					removeDialog(TIME_DIALOG_ID);
						removeDialog(DATE_DIALOG_ID);
						showDialog(TIME_DIALOG_ID);
						showDialog(DATE_DIALOG_ID);
					
					if(columnDataType[count+4] == 11 || 
							columnDataType[count+4] == 15 ||
							columnDataType[count+4] == 93){
						isDateTime = true;
					}
				}catch(Exception err){
					
				}
			}
			else if(dialogID==0){
				try {
					DTEditText temp = (DTEditText) v;
					java.util.Date date;
					dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					if (temp.getText().length() == 0) {
						date = Calendar.getInstance().getTime();
					} else {
						String data = temp.getText().toString();
						date = dateFormat.parse(data);
					}
					removeDialog(dialogID);
					showDialog(dialogID);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					isDateTime = true;
					mHour = calendar.get(calendar.HOUR_OF_DAY);
					mMinute = calendar.get(calendar.MINUTE);
					mSeconds = calendar.get(calendar.SECOND);
					mDay = calendar.get(calendar.DATE);
					mMonth = calendar.get(calendar.MONTH);
					mYear = calendar.get(calendar.YEAR);
					
					removeDialog(dialogID);
					showDialog(dialogID);
				}catch(Exception err){
					
				}
			}
			else if(dialogID==1){
				try {
					DTEditText temp = (DTEditText) v;
					java.util.Date date;
					
					dateFormat = new SimpleDateFormat("HH:mm:ss");
					if (temp.getText().length() == 0) {
						date = Calendar.getInstance().getTime();
					} else {
						String data = temp.getText().toString();
						date = dateFormat.parse(data);
					}
					removeDialog(dialogID);
					showDialog(dialogID);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					isDateTime = true;
					mHour = calendar.get(calendar.HOUR_OF_DAY);
					mMinute = calendar.get(calendar.MINUTE);
					mSeconds = calendar.get(calendar.SECOND);
					mDay = calendar.get(calendar.DATE);
					mMonth = calendar.get(calendar.MONTH);
					mYear = calendar.get(calendar.YEAR);
					
					removeDialog(dialogID);
					showDialog(dialogID);
				}catch(Exception err){
					
				}
			} 
		}
	}

	
	/**
	 * Prints a line when the changed button is chkChange; it changes no state.
	 */
	class checkListener implements CompoundButton.OnCheckedChangeListener {
		

		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			for (int ii = 0; ii < txtColumnValues.length; ii++) {
				if (buttonView == chkChange) {
					
					System.out.println("\t Event Occured on View Number "+ ii);
					break;
				}
			}
		}
	}
}
