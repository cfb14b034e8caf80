/*
 * Runs the search form for one database profile: the user types, scans, speaks or picks a date and
 * time, sets match options and optionally limits the columns, and the form then opens a result
 * screen. onCreate loads the profile's saved SearchConfiguration, shapes it by the search-setting
 * flag, copies it into the static option flags and checkboxes, and only then attaches the checkbox
 * listeners. Every Find path (button, keyboard search action, options menu, instant barcode
 * search) calls startSearching, which fills findWhat, findFlags, columnNames and returnQuery and
 * stores the configuration before the values are bundled for the result screen chosen by
 * callingScreen. Mode, the match flags and two views are static, so they outlive one instance;
 * onDestroy clears the static views. A broadcast receiver registered only between onResume and
 * onPause reacts to sync events, usually by sending the user home.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils.TruncateAt;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.SubMenu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SearchConfiguration;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class FindScreen extends ActivityCompat implements OnClickListener, OnDateSetListener, OnTimeSetListener, OnLongClickListener{

	/**
	 * Profile name taken from the launching intent; used for every DBProfileHandler lookup and
	 * passed on to the result screen as "profilename".
	 */
	private String currentProfile;
	EditText txtFindWhat;
	CheckBox chkFieldBeginsWith, chkSearchWholeWord, chkDateSearch, chkMultipleWord;
	static CheckBox chkSelectAllFields;
	CheckBox chkCaseSensitive;
	/**
	 * Picker mode for date search: 1 is date, 2 is time, 3 is date and time, as set in
	 * onLongClick. Being static, the choice carries over to later instances and drives the picker,
	 * the display format and the search text format.
	 */
	static int Mode = 1;
	Button btnFind, btnCancel, datetime;
	Bundle bdl;
	/**
	 * Only the value "SingleRecord" sends results and Back to the single-record screens; the Find
	 * button and keyboard paths send any other value to the multirecord screens.
	 */
	String returnQuery, callingScreen = "";
	public String findWhat;
	/**
	 * Index 0 is case sensitive, 1 field begins with, 2 whole word, 3 multiple word;
	 * startSearching fills it and it is sent as "findFlags".
	 */
	boolean[] findFlags = new boolean[4];
	
	/**
	 * Static, so the last values survive until onCreate overwrites them from the loaded
	 * configuration.
	 */
	static boolean 	caseSensitive = false, fieldBeginsWith = false, searchWholeWord = false;
	public static boolean searchAllFieldFlag = true, MultipleWordSearch = false;
	public boolean datesearchFlag = false;
	/**
	 * Static label listing the chosen columns; onDestroy nulls it together with
	 * chkSelectAllFields.
	 */
	public static TextView txtSearchIn;
	
	/**
	 * Loaded with every column of the profile in onCreate; startSearching replaces it with only
	 * the columns to search, and that array is what is sent as "columnnames".
	 */
	private String[] columnNames;
	/**
	 * Type codes parallel to the full column list loaded in onCreate; showSelectColumnDialog and
	 * getDateTimeConvertedString index it by column position.
	 */
	short[] columnTypeInShort;
	/**
	 * Decides how much of the saved search is reused and stored: 0 means nothing, 1 means options
	 * without the search string, and any other value means everything.
	 */
	int SearchSettingFlag;
	private static final int MESSAGE_DIALOG = 1;
	
	private int currentProfileID;
	private SearchConfiguration config;
	/**
	 * Value picked for date search, or null when none; the pickers, both setDate overloads,
	 * getText and onClick all read or write it.
	 */
	Date CurrentDate;
	/**
	 * Columns ticked in the column dialog, or null for none; the OK handler grows it by copying
	 * into an array one element longer for each ticked column.
	 */
	String[] columnsToSelect, SelectedColumns;
	LayoutInflater factory;
	View resultView;
	/**
	 * Format indices read from SyncSettings in onCreate and used only by
	 * getDateTimeConvertedString; setDate reads SyncSettings again each time instead.
	 */
	private int dateFormat = 0, timeFormat = 0;
	/**
	 * Names of columns whose type code is one of the date or time codes checked in onCreate; if
	 * empty, date search is hidden and cannot be turned on.
	 */
	private ArrayList<String> dateTimeColumn;
	
	private final int mnuFind = 1;
	private final int mnuClose = 2;
	
	/**
	 * Matched by mIntentReceiver, which is registered in onResume and unregistered in onPause.
	 */
	private IntentFilter mIntentFilter = new IntentFilter("com.DB.android.WWDBViewerPlus.SYNC_START");
	

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.tempfindscreen);
    	
    	// Read before the saved configuration is loaded, because the switch below uses it to
    	// decide what to keep.
    	SearchSettingFlag = SyncSettings.getInstance().getSearchSettings();
    	
    	// The launching intent must carry extras with "callingScreen" and "profilename"; both are
    	// read straight from this bundle.
    	bdl	=	getIntent().getExtras();
    	callingScreen = bdl.getString("callingScreen");
    	
    	txtSearchIn = (TextView) findViewById(R.id.txtSearchIn);
    	txtSearchIn.setVisibility(View.GONE);
    	
    	datetime = (Button) findViewById(R.id.btnDate);
    	datetime.setOnClickListener(this);
    	// The date button takes the place of the text field only in date search mode; a tap opens
    	// the picker for the current Mode and a long press chooses the Mode.
    	datetime.setVisibility(View.GONE);
    	datetime.setOnLongClickListener(this);
    	
    	txtFindWhat = (EditText) findViewById(R.id.txtFindWhat);
    	txtFindWhat.setSingleLine();
    	txtFindWhat.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// Gives the text field the context menu built in onCreateContextMenu: clear, the scan
		// submenu and speech input.
		registerForContextMenu(txtFindWhat);
    	currentProfile =  bdl.getString("profilename");
    	currentProfileID =  DBProfileHandler.getProfileID(currentProfile);
    	
    	chkFieldBeginsWith = (CheckBox) findViewById(R.id.chkFieldBeginWith);
    	chkSearchWholeWord = (CheckBox) findViewById(R.id.chkSearchWholeWord);
    	chkSelectAllFields = (CheckBox) findViewById(R.id.chkSearchAllFields);
    	chkCaseSensitive = (CheckBox) findViewById(R.id.chkCaseSensitive);
    	chkDateSearch = (CheckBox) findViewById(R.id.chkDateSearch);
    	chkMultipleWord = (CheckBox) findViewById(R.id.chkSearchMultipleWord);
    	chkSelectAllFields.setChecked(true);
    	chkFieldBeginsWith.setChecked(fieldBeginsWith);
		chkSearchWholeWord.setChecked(searchWholeWord);
		chkCaseSensitive.setChecked(caseSensitive);
		
    	// When the field gains focus and QR-code search is enabled, the keyboard is hidden and an
    	// auto-detect scan starts with request code 2, so onActivityResult fills the field and may
    	// search straight away.
    	txtFindWhat.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
	                if (SyncSettings.getInstance().getSearchUsingQRCode()){
	                	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	                	try {
	                		startScan(2, 3);
	                	} catch (Exception e) {
	                		logHandler.getInstance().appendLogEntry("Scanner Not Present " + e.toString());
							handleScannerNotFound();
	                	}
	                } else {
	                	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	                }
	              }
			}
		});
    	
    	// The keyboard's search key runs the same path as the Find button through findOfEditText;
    	// an exception is ignored and the action is reported as not handled.
    	txtFindWhat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            boolean handled = false;
	            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	            	try {    
	            		findOfEditText();
	                	handled = true;
	            	} catch (Exception e) {
	            	}
	            }
	            return handled;
	        }
	    });
    	
    	factory = LayoutInflater.from (this);
		resultView = factory.inflate(R.layout.columnlist, null);
    	
		String profileName = currentProfile;
		// Shortens long profile names with measureText; for example, a name whose bold 18-pixel
		// rendering is 220 pixels or wider is cut and ends in "..".
		profileName = measureText(profileName);
    	String	s = "FindIn : " + profileName;
		
		// A null result, such as a profile with nothing saved, starts from defaults; otherwise
		// flag 0 discards the saved options, flag 1 keeps the options but drops the search string,
		// and other values keep everything.
		config = DBProfileHandler.getSearchConfiguration(currentProfileID, false);
		if (config == null){
			config = new SearchConfiguration();
		} else {
			switch (SearchSettingFlag){
				case 0:
					config = new SearchConfiguration();
					break;
				case 1:
					config.SearchString = "";
					break;
			}
		}

		// The checkboxes are set here, before any listener is attached, so restoring state does
		// not open the column dialog or the date-conflict prompts.
		fieldBeginsWith = config.FieldBeginWith;
		searchWholeWord = config.WholeWord;
		caseSensitive = config.CaseSensitive;
		datesearchFlag = config.DateSearch;
		searchAllFieldFlag = config.SearchAllFields;
		MultipleWordSearch = config.MultipleWord;
		chkSelectAllFields.setChecked(searchAllFieldFlag);
		chkFieldBeginsWith.setChecked(fieldBeginsWith);
		chkSearchWholeWord.setChecked(searchWholeWord);
		chkCaseSensitive.setChecked(caseSensitive);
		chkDateSearch.setChecked(datesearchFlag);
		chkMultipleWord.setChecked(MultipleWordSearch);
		
		txtFindWhat.setText(config.SearchString);
		// A stored configuration may hold no column list, and the code below calls size() on it.
		if (config.Columns == null)
			config.Columns = new Vector<String>();
		// Rebuilds the selection and its label from the saved columns; for example, saved columns
		// Name and City give "Search in : [Name] [City] ".
		if (!searchAllFieldFlag) {
			int size = config.Columns.size();
			SelectedColumns = new String[size];
			String searchIn = "Search in : ";
			for (int i=0; i< size;i++) {
				SelectedColumns[i] = config.Columns.elementAt(i);
				searchIn += "[" + SelectedColumns[i] + "] ";
			}
			txtSearchIn.setVisibility(View.VISIBLE);
			txtSearchIn.setText(searchIn);
		}
		// Restores date mode: the text field is hidden and the saved search string is parsed back
		// into CurrentDate using the current Mode.
		if (datesearchFlag) {
			txtFindWhat.setVisibility(View.GONE);
			datetime.setVisibility(View.VISIBLE);
			setDate(config.SearchString);
		}
		dateFormat = SyncSettings.getInstance().getDateFormat();
		timeFormat = SyncSettings.getInstance().getTimeFormat();
		
		// Names and types come from the same profile, so index i of columnNames and
		// columnTypeInShort describe the same column.
		String[]	columnType	=	DBProfileHandler.getColumnType(currentProfile);
		columnNames = DBProfileHandler.getColumnNames(currentProfile);
		columnTypeInShort = DBProfileHandler.getColumnTypeInShort(columnType);
		
		dateTimeColumn = new ArrayList<String>();
		
		// collect the date and time column types
		for (short ii = 0; ii < columnTypeInShort.length; ii++){
			if (columnTypeInShort[ii] == 10 || columnTypeInShort[ii] == 11 || 
					columnTypeInShort[ii] == 15 || columnTypeInShort[ii] == 93 || 
					columnTypeInShort[ii] == 9){
				dateTimeColumn.add(columnNames[ii]);
			}
		}
		// With no date or time column the date search option is hidden; its listener also refuses
		// to turn on in that case.
		if (dateTimeColumn.size() == 0){
			chkDateSearch.setVisibility(View.GONE);
		}
		
    	// Clearing "search all" empties the selection and opens the column dialog. The dialog's
    	// Cancel, cancel or empty OK ticks this box again, which runs this listener with true and
    	// hides the label.
    	chkSelectAllFields.setOnCheckedChangeListener(new OnCheckedChangeListener()
    	{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked == false){
						txtSearchIn.setText("Search in : ");
						txtSearchIn.setVisibility(View.VISIBLE);
						searchAllFieldFlag = false;
						SelectedColumns = null;
						showSelectColumnDialog();
				}
				else{
					txtSearchIn.setVisibility(View.GONE);
					searchAllFieldFlag = true;
				}
			}
		});
    	
    	// Turning date search on swaps the text field for the date button and shows the last
    	// picked value, or the current moment if none was picked yet.
    	chkDateSearch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Covers a change of state without a visible box: it undoes the tick and
					// leaves date search off.
					if (dateTimeColumn.size() == 0) {
						chkDateSearch.setChecked(false);
						datesearchFlag = false;
					} else {
						datesearchFlag = true;
						txtFindWhat.setVisibility(View.GONE);
						datetime.setVisibility(View.VISIBLE);
						if (CurrentDate == null)
							setDate(new java.util.Date());
						else
							setDate(CurrentDate);
					}
				} else {
					datesearchFlag = false;
					txtFindWhat.setVisibility(View.VISIBLE);
					datetime.setVisibility(View.GONE);
				}
			}
		});    	
    	// Begins with, whole word and multiple word exclude one another: ticking one unticks the
    	// other two, and those unticks run their own listeners, which clear their static flags.
    	// None of them can be combined with date search, so a prompt either turns date search off
    	// or unticks this box again.
    	chkFieldBeginsWith.setOnCheckedChangeListener(new OnCheckedChangeListener()
    	{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				fieldBeginsWith = isChecked;
				if (isChecked) {
					chkSearchWholeWord.setChecked(false);
					chkMultipleWord.setChecked(false);
					if (datesearchFlag) {
						new AlertDialog.Builder(FindScreen.this).setTitle("Acme Database").setIcon(R.drawable.wdbvpo).
						setMessage("'Field begin with' can not be used with 'Date Search'. Do you want to disable 'Date Search'?")
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								chkDateSearch.setChecked(false);
							}
						}).setNegativeButton("No", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								chkFieldBeginsWith.setChecked(false);
							}
						}).show();
					}
				}
			}
		});
    	
    	// Same exclusion rule as the begins-with box: ticking whole word unticks begins with and
    	// multiple word, and any clash with date search is settled through the prompt.
    	chkSearchWholeWord.setOnCheckedChangeListener(new OnCheckedChangeListener()
    	{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				searchWholeWord = isChecked;
				if (isChecked) {
					chkFieldBeginsWith.setChecked(false);
					chkMultipleWord.setChecked(false);
					if (datesearchFlag) {
						new AlertDialog.Builder(FindScreen.this).setTitle("Acme Database").setIcon(R.drawable.wdbvpo).
						setMessage("'Whole word only' can not be used with 'Date Search'. Do you want to disable 'Date Search'?")
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								chkDateSearch.setChecked(false);
							}
						}).setNegativeButton("No", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								chkSearchWholeWord.setChecked(false);
							}
						}).show();
					}
				}
			}
		});
    	
    	// Case sensitivity has no conflicts and only updates the static flag.
    	chkCaseSensitive.setOnCheckedChangeListener(new OnCheckedChangeListener()
    	{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked)
			{
				caseSensitive = isChecked;
			}
		});
    	
    	// Same exclusion rule again: ticking multiple word unticks the other two match modes and
    	// raises the date search prompt when needed.
    	chkMultipleWord.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MultipleWordSearch = isChecked;
				if (isChecked) {
					chkFieldBeginsWith.setChecked(false);
					chkSearchWholeWord.setChecked(false);
					if (datesearchFlag) {
						new AlertDialog.Builder(FindScreen.this).setTitle("Acme Database").setIcon(R.drawable.wdbvpo).
						setMessage("'Multiple word search' can not be used with 'Date Search'. Do you want to disable 'Date Search'?")
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								chkDateSearch.setChecked(false);
							}
						}).setNegativeButton("No", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								chkMultipleWord.setChecked(false);
							}
						}).show();
					}
				}
			}
		});
    	
    	// Both buttons share btnClickListener, which tells them apart by comparing the clicked
    	// view with btnFind and btnCancel.
    	btnFind = (Button) findViewById(R.id.btnFind);
    	btnFind.setOnClickListener(new btnClickListener());
    	btnCancel = (Button) findViewById(R.id.btnClose);
		btnCancel.setOnClickListener(new btnClickListener());		
    }


    /**
     * Used by the keyboard search action and by instant barcode search. The text is checked
     * without trimming, so a field of spaces passes here, while the Find button trims first. Empty
     * input shows MESSAGE_DIALOG; otherwise startSearching runs and this screen is replaced by the
     * result screen.
     */
    public void findOfEditText() {
    	
    	String findString;
    	
    	if (datesearchFlag) {
			findString = getText();
    	}else{
    		findString = txtFindWhat.getText().toString();
    	}    		

		if (findString.length() > 0) {
			startSearching();
			bdl	=	new	Bundle();
			bdl.putString("query", 			returnQuery);
			bdl.putBoolean("isCase", 		caseSensitive);
			bdl.putBooleanArray("findFlags", findFlags);
			bdl.putString("profilename", 	currentProfile);
			bdl.putString("findWhat", 		findWhat);
			bdl.putStringArray("columnnames", columnNames);
			bdl.putInt("recordindex", 		0);
			// "SingleRecord" opens single-record results; any other caller opens multirecord
			// results. CLEAR_TOP with finish leaves no copy of this form on the back stack.
			if (callingScreen.equals("SingleRecord")){
				Intent intentSingleRec=new Intent(FindScreen.this,findResultInSingleRecord.class);
				intentSingleRec.putExtras(bdl);
				intentSingleRec.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentSingleRec);
				finish();
			}
			else {
				Intent intentMulti=new Intent(FindScreen.this,findResultInMultirecord.class);
				intentMulti.putExtras(bdl);
				intentMulti.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentMulti);
				finish();
			}
		} else
			showDialog(MESSAGE_DIALOG);
    }
    
	/**
	 * The items are added only for the search text field; the call to super runs for every view.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		if (v.getId() == R.id.txtFindWhat) {
			MenuItem tmi = menu.add("Clear");
			
			tmi.setOnMenuItemClickListener(new OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					txtFindWhat.setText("");
					return true;
				}
			});
			
			// All three scan items use request code 2, so their results follow the same path in
			// onActivityResult; the type picks QR mode, product mode or no mode for auto detect.
			SubMenu scanbarcode = menu.addSubMenu("Scan Barcode");
			
			MenuItem scanqr = scanbarcode.add("Scan QR Code");
			
			scanqr.setOnMenuItemClickListener(new OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					try {
						startScan(2, 1);
					} catch (Exception e) {
						showMessage("Zxing application does not found.");
					}
					return true;
				}
			});
			
			MenuItem barcode = scanbarcode.add("Scan Product");
			
			barcode.setOnMenuItemClickListener(new OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					try {
						startScan(2, 2);
					} catch (Exception e) {
						showMessage("Zxing application does not found.");
					}
					return true;
				}
			});
			
			MenuItem anything = scanbarcode.add("Auto Detect");
			
			anything.setOnMenuItemClickListener(new OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					
					try {
						startScan(2, 3);
					} catch (Exception e) {
						showMessage("Zxing application does not found.");
					}
					return true;
				}
			});
			
			// Speech results come back under request code 4 and are offered as a list to pick
			// from.
			MenuItem speech = menu.add("Speech Input");
			
			speech.setOnMenuItemClickListener(new OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					startListening(4);

					return true;
				}
			});
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}
    
	/**
	 * Asks the platform recognizer for up to five free-form matches under request code 4; if the
	 * recognizer cannot be started, a message is shown.
	 */
	public void startListening(int Mode) {
		try {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);  
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);  
			intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);  
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak find string");  
			startActivityForResult(intent, 4);        
		} catch (Exception e) {
			showMessage("Recognizer not found!");
		}
	}
	
	/**
	 * Mode becomes the request code and Type picks the SCAN_MODE extra; any other Type sends no
	 * mode. A missing scanner app leads to the install prompt, and other failures are only logged.
	 */
	public void startScan(int Mode, int Type){
		try {
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			
			switch (Type){
			case 1:
				intent.putExtra ("SCAN_MODE", "QR_CODE_MODE");
				break;
			case 2:
				intent.putExtra ("SCAN_MODE", "PRODUCT_MODE");
				break;
			default:
				break;
			}
			
			startActivityForResult(intent, Mode);
			
		}catch(ActivityNotFoundException e){
			handleScannerNotFound();
		}catch(Exception e) {
			logHandler.getInstance().appendLogEntry("<FS.SS><123>" + e.toString());
		}
    }
	
	 /**
	  * Offers to open the store listing for the scanner app; "Later" just closes the prompt.
	  * Errors while building the dialog are logged.
	  */
	 public void handleScannerNotFound() {
	        try {
	            new AlertDialog.Builder(this)
	                .setTitle("Acme Database")
	                .setIcon(R.drawable.wdbvpo)
	                .setMessage("The scanner application is missing. You will need this application to use this feature.")
	                .setPositiveButton("Install It", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                    	dialog.dismiss();
	                        Intent goToMarket = new Intent(Intent.ACTION_VIEW)
	                                .setData(Uri.parse("market://details?id=" + "com.google.zxing.client.android"));
	                        startActivity(goToMarket);
	                    }
	                })
	                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                    	dialog.dismiss();
	                    }
	                })
	                .show();
	        } catch (Exception e) {
	        	logHandler.getInstance().appendLogEntry("<FS.SNF>" + e.toString());
	        }
	    }
	
    public void showMessage(String msg){
		
		new AlertDialog.Builder(this)
		.setTitle("Acme Database")
		.setIcon(R.drawable.wdbvpo)
		.setMessage(msg)
		.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog,	int which)
			{
				dialog.dismiss();
			}
		}).show();
	}
    
	/**
	 * Request 3 copies a non-empty scan result into the field, 4 offers the speech matches, and 2
	 * copies the scan result and searches at once if instant barcode search is enabled. Cancelled
	 * results and exceptions leave the field unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		try {
			if(requestCode == 3) {
		        if (resultCode == RESULT_OK) {
		            String contents = data.getStringExtra("SCAN_RESULT");
		            
		            if (contents == null || contents.length() == 0) {
		            	
		            } else {
		            	txtFindWhat.setText(contents);
		            }
		        }
		    } else if ( requestCode == 4 ) {
		    	if (resultCode == RESULT_OK) {
					ArrayList<String> matches =  data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);  
					// The adapter holds the recognizer's match list; tapping a row puts that exact
					// text into the field.
					final ArrayAdapter<String> adp = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, matches);            		
					adp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		            new AlertDialog.Builder(this)
		            .setTitle("Acme Database")
		            .setIcon(R.drawable.wdbvpo)
		            .setAdapter(adp, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss(); 
							String contents = adp.getItem(which);
			            	txtFindWhat.setText(contents);
						}
					}).show();
				}
		    } else if (requestCode == 2) {
				if (resultCode == RESULT_OK) {
				            String contents = data.getStringExtra("SCAN_RESULT");
				            txtFindWhat.setText(contents);
				            // With instant search on, the scanned text goes straight into
				            // findOfEditText, which leaves this screen when the text is not empty.
				            if (SyncSettings.getInstance().getInstantBarCodeSearch()){
				            	findOfEditText();
				            }
			    }
		    }
		} catch (Exception e) {
	    	e.printStackTrace();
	    }
    }
    
    @Override
	protected void onResume() {
		// Registration here and unregistration in onPause must stay paired; unregistering a
		// receiver that is not registered throws IllegalArgumentException.
		registerReceiver(mIntentReceiver, mIntentFilter);
		super.onResume();
	}
    
    @Override
	protected void onPause() {
		unregisterReceiver(mIntentReceiver);
		super.onPause();
	}
    
    /**
     * Reads the short "Action" extra, where a missing value gives -999 and matches no case. Most
     * cases end with showExitMessage, which returns to the home screen; the storage case shows a
     * plain message and stays on this screen.
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				short	action;
				byte	mode;
				int		profileID;
				
				// action codes sent by the sync service
				action	=	intent.getShortExtra("Action", (short) -999);
				
				switch (action){
				
				// Leaves only when "Mode" is 2, with the message that profile view was disabled.
				case 25:
					mode = intent.getByteExtra("Mode", (byte) -127);
					if (mode == 2){
						showExitMessage("Profile view is disabled on request from desktop.");
					}
					break;

				case 10:
					showExitMessage("All profiles deleted on request from desktop.");
					break;

				// Profile-specific events act only when the broadcast's ProfileID equals this
				// screen's profile; -999 is the value used when the extra is missing.
				case 2:
					profileID = intent.getIntExtra("ProfileID", -999);
					if (currentProfileID == profileID){
						showExitMessage("Profile deleted on request from desktop.");
					}
					break;
					
				// For both password events the app-start flag in SyncSettings is set before the
				// user is sent home; any other Mode does nothing.
				case 11:
					mode =	intent.getByteExtra("Mode", (byte) -127);

					if (mode == 1) {
						SyncSettings.getInstance().setIsAppStartFlag(true);
						showExitMessage("Application is secured with password. Please reopen it to continue");
					} else if(mode == 2){
						SyncSettings.getInstance().setIsAppStartFlag(true);
						showExitMessage("Application password is changed. Please reopen it to continue");
					}
					
					break;
					
				// Acts only for this profile, and then only for Mode 1 or 2; other Mode values are
				// ignored.
				case 12:
					profileID	=	intent.getIntExtra("ProfileID", -999);
					if (currentProfileID == profileID){
						mode	=	intent.getByteExtra("Mode", (byte) -127);
						
						if (mode == 1){
							showExitMessage("Profile is secured with password. Please reopen it to continue");
						} else if (mode == 2){
							showExitMessage("Profile password is changed. Please reopen it to continue");
						}
					}
					break;
				case CSSConstants.SD_CARD_UNAVAILABLE:
					showMessage("Application is trying to sync data on SD Card. Please make sure that SD Card is mounted.");
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

    /**
     * Both OK and a cancel, such as Back, start homeScreen and finish, so closing this dialog
     * always leaves the search form.
     */
    public void showExitMessage(String str){
    	new AlertDialog.Builder(this)
    	.setMessage(str)
    	.setTitle("Acme Database")
    	.setPositiveButton("Ok", new android.content.DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Intent homeScreen1 = new Intent (FindScreen.this, homeScreen.class);
				startActivity(homeScreen1);
				finish();
			}
		})
		.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				Intent homeScreen1 = new Intent (FindScreen.this, homeScreen.class);
				startActivity(homeScreen1);
				finish();
			}
		})
		.show();
    }
    
    /**
     * Parses a stored search string in the machine format that matches Mode. In Mode 3, text
     * longer than 10 characters is read with the time part, and text of exactly 10 characters as
     * date only. Empty or null clears CurrentDate; a parse failure is printed and leaves
     * CurrentDate as it was.
     */
    public void setDate(String str) {
		try {
			if (str == null)
				str = "";
			if (str.length() == 0) {
				CurrentDate = null;
				datetime.setText("");
			} else {
				java.text.SimpleDateFormat dateFormat;
				switch (Mode) {
				case 1:
					dateFormat = new java.text.SimpleDateFormat ("yyyy-MM-dd");
					CurrentDate = dateFormat.parse(str);
					break;
				case 2:
					dateFormat = new java.text.SimpleDateFormat ("HH:mm:ss");
					CurrentDate = dateFormat.parse(str);
					break;
				case 3:
					if (str.length() > 10)
						dateFormat = new java.text.SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
					else
						dateFormat = new java.text.SimpleDateFormat ("yyyy-MM-dd");
					CurrentDate = dateFormat.parse(str);
					break;
				}
				setDate(CurrentDate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Shows CurrentDate using the display formats chosen in SyncSettings; a format index outside
     * the handled range leaves the text empty. In Mode 3 the two patterns are joined, so date
     * index 2 with time index 1 gives "dd-MM-yyyy hh:mm:ss a".
     */
    public void setDate(java.util.Date Date) {
		CurrentDate = Date;
		if (CurrentDate == null) {
			datetime.setText("");
		} else {
			String datestr = "";
			java.text.SimpleDateFormat dateFormat;
			switch (Mode) {
			case 1:
				switch (SyncSettings.getInstance().getDateFormat()){
		 		case 0: 
					dateFormat = new java.text.SimpleDateFormat ("yyyy-MM-dd");
					datestr = dateFormat.format(CurrentDate);
		 			break;
		 		case 1:
		 			dateFormat = new java.text.SimpleDateFormat ("MM-dd-yyyy");
	        		datestr = dateFormat.format(CurrentDate);
	        		break;
		 		case 2:
					dateFormat = new java.text.SimpleDateFormat ("dd-MM-yyyy");
					datestr = dateFormat.format(CurrentDate);
					break;
		 		case 3: 
		 			dateFormat = new java.text.SimpleDateFormat ("dd-MMM-yyyy");
		        	datestr = dateFormat.format(CurrentDate);
		        	break;
		 		case 4:
		 			dateFormat = new java.text.SimpleDateFormat ("MM.dd.yyyy");
					datestr = dateFormat.format(CurrentDate);
					break;
		 		case 5:
		 			dateFormat = new java.text.SimpleDateFormat ("dd.MM.yyyy");
					datestr = dateFormat.format(CurrentDate);
					break;
				}
				datetime.setText(datestr);
				break;
			case 2:
				switch (SyncSettings.getInstance().getTimeFormat()){
		 		case 0:
					dateFormat = new java.text.SimpleDateFormat ("HH:mm:ss");
					datestr = dateFormat.format(CurrentDate);
					break;
		 		case 1:
		 			dateFormat = new java.text.SimpleDateFormat ("hh:mm:ss a");
	        		datestr = dateFormat.format(CurrentDate);
	        		break;
				}
				datetime.setText(datestr);
				break;
			// If the date index is not handled here, the pattern starts with a space followed by
			// the time part only.
			case 3:
				switch (SyncSettings.getInstance().getDateFormat()){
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
		 		case 4: 
		 			datestr = "MM.dd.yyyy";
					break;
		 		case 5: 
		 			datestr = "dd.MM.yyyy";
					break;
				}
				switch (SyncSettings.getInstance().getTimeFormat()){
		 		case 0:
					datestr += " HH:mm:ss";
					break;
		 		case 1:
		 			datestr += " hh:mm:ss a";
	        		break;
				}
				dateFormat = new java.text.SimpleDateFormat (datestr);
				datestr = dateFormat.format(CurrentDate);
				datetime.setText(datestr);
				break;
			}
		}
	}
    
    /**
     * Produces the search value in a fixed machine format regardless of display settings: date,
     * time, or date and time by Mode, with any other Mode giving the full form. It returns an
     * empty string when nothing is picked, which the Find paths treat as empty input.
     * setDate(String) later parses this same form back.
     */
    public String getText(){
		String s = "";
		try {
		if (CurrentDate == null) {
			s = "";
		} else {
			java.text.SimpleDateFormat dateFormat;
			switch (Mode) {
			case 1:
				dateFormat = new java.text.SimpleDateFormat ("yyyy-MM-dd");
				s = dateFormat.format(CurrentDate);
				break;
			case 2:
				dateFormat = new java.text.SimpleDateFormat ("HH:mm:ss");
				s = dateFormat.format(CurrentDate);
				break;
			case 3:
				dateFormat = new java.text.SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
				s = dateFormat.format(CurrentDate);
				break;
			default: 
				dateFormat = new java.text.SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
				s = dateFormat.format(CurrentDate);
				break;
			}
		}
		} catch (Exception e) {

		}
		return s;
	}

    /**
     * Builds a scrolling checklist of the columns from index 4 onward, so the first four are never
     * offered, in line with the full-field list in startSearching. Rows are as wide as the shorter
     * display side minus 50 pixels. The dialog's buttons decide whether the search uses the ticked
     * columns or falls back to all fields.
     */
    public void showSelectColumnDialog() {
		try {
			int w;
			  // use the shorter side of the display
			  if (getWindowManager().getDefaultDisplay().getWidth() < getWindowManager().getDefaultDisplay().getHeight()) w = getWindowManager().getDefaultDisplay().getWidth();
			  else w = getWindowManager().getDefaultDisplay().getHeight();
			  
			ScrollView sv = new ScrollView(this);
			TableLayout layout = new TableLayout(this);
			layout.setPadding(10,10,10,10);
			sv.addView(layout);
				// Holds one checkbox per offered column; checkbox cont[i-4] belongs to
				// columnNames[i].
				final CheckBox[] cont = new CheckBox[columnNames.length - 4];
			final CheckBox all = new CheckBox(this);
			all.setText("Select All");
	            all.setSelectAllOnFocus(true);
	            all.setChecked(false);
	            all.setTextSize(18);
	            all.setEllipsize(TruncateAt.MARQUEE);
	            all.setWidth(w - 50);    
	            all.setHeight(40);
	            // The all.isEnabled() check lets a column's listener untick "Select All" without
	            // unticking every other column.
	            all.setOnCheckedChangeListener(new OnCheckedChangeListener() {
	            	
					@Override
					public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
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
						}
					}
				});
	            
        	TableRow row = new TableRow(this);
        		row.setGravity(Gravity.CENTER);
        		row.addView(all);
        	layout.addView(row);
            for (int i = 4; i < columnNames.length; i++) {
            	final CheckBox ed = new CheckBox(this);
            	ed.setText(columnNames[i]);
            	ed.setTextSize(18);
            	ed.setChecked(false);
            	ed.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
						if (!isChecked) {
							try {
								// Disabling "Select All" while unticking it makes its own listener
								// skip the loop, so one unticked column only clears "Select All".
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
	            ed.setWidth(w - 50);    
	            ed.setHeight(40);
	            TableRow row1 = new TableRow(this);
	            row1.setGravity(Gravity.CENTER);
	            row1.addView(ed);
	            layout.addView(row1);
	            cont[i-4] = ed;
	            // In date search mode, columns whose type is not a date or time code are hidden,
	            // and the OK handler ignores hidden boxes even when they are ticked.
	            boolean	isDateColumn = false;
            	switch (columnTypeInShort[i])
            	{
            	case 9:
            	case 10:
            	case 11:
            	case 15:
            	case 93:
            		isDateColumn = true;
            		break;
            	}
            	if (datesearchFlag) {
            		if (!isDateColumn) {
            			ed.setVisibility(View.GONE);
            		}
            	}
        	}
			new AlertDialog.Builder(this)
			.setTitle("Select Columns")
            .setView(sv)
    		.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {
			
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// With "Select All" ticked, or nothing visible ticked, the search falls back
					// to all fields and the main box is ticked again. Otherwise each ticked
					// visible column is appended in display order and listed in the label.
					if (!all.isChecked()) {
						for (int i=0; i< cont.length; i++) {
							if (cont[i].isChecked() && cont[i].getVisibility() == View.VISIBLE) {
								if (SelectedColumns == null) {
									SelectedColumns = new String[1];
				    				SelectedColumns[0] = cont[i].getText().toString(); 
								} else {
									String[] tempArray = new String[SelectedColumns.length +1];
									System.arraycopy(SelectedColumns, 0, tempArray, 0, SelectedColumns.length);
									tempArray[SelectedColumns.length] = cont[i].getText().toString();
									SelectedColumns = tempArray;
								}
							}
						}
						if (SelectedColumns == null || SelectedColumns.length == 0){
							SelectedColumns = null;
							chkSelectAllFields.setChecked(true);
							searchAllFieldFlag = true;															
						}	
						else {
							String searchIn = "Search in : ";
							for (int i=0; i< SelectedColumns.length;i++) {
								searchIn += "[" + SelectedColumns[i] + "] ";
							}
							if (searchIn.length() > 0){
								txtSearchIn.setText(searchIn );
							} else {
								SelectedColumns = null;
								chkSelectAllFields.setChecked(true);
								searchAllFieldFlag = true;
							}
						}
					} else {
						SelectedColumns = null;
						chkSelectAllFields.setChecked(true);
						searchAllFieldFlag = true;
					}
					
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					SelectedColumns = null;
					chkSelectAllFields.setChecked(true);
					searchAllFieldFlag = true;
				}
			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
    			@Override
				public void onClick(DialogInterface dialog, int id){
    	                dialog.dismiss();
    	                SelectedColumns = null;
    					chkSelectAllFields.setChecked(true);
    					searchAllFieldFlag = true;
    			}
    		}).show();
     }
    catch(Exception e) {
    	logHandler.getInstance().appendLogEntry("<FIND.SSCD>" + e.toString());
	}	
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The item ids mnuFind and mnuClose are matched in onOptionsItemSelected.
		menu.add(0, mnuFind, 0, "Find");
		menu.add(0, mnuClose, 1, "Close");		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
			case mnuFind:
    			// Checks the untrimmed text, so date mode with a hidden, empty field shows
    			// MESSAGE_DIALOG. It sets no CLEAR_TOP flag, and it navigates only for
    			// "SingleRecord" or "MultiRecord"; any other caller stays here after the
    			// configuration has been stored.
    			if (txtFindWhat.getText().length() > 0)
    			{
    				startSearching();
    				bdl	=	new	Bundle();
    				bdl.putString("query", 			returnQuery);
    				bdl.putBoolean("isCase", 		caseSensitive);
    				bdl.putString("findWhat", 		findWhat);
    				bdl.putBooleanArray("findFlags", findFlags);
    				bdl.putString("profilename", 	currentProfile);
    				bdl.putStringArray("columnnames", columnNames);
    				bdl.putInt("recordindex", 		0);
    				if (callingScreen.equals("SingleRecord"))
    				{
    					Intent intentSingleRec=new Intent(FindScreen.this,findResultInSingleRecord.class);
    					intentSingleRec.putExtras(bdl);
    					startActivity(intentSingleRec);
    					
    					finish();
    					break;
    				}
    				else if (callingScreen.equals("MultiRecord"))
    				{
    					Intent	intentMultirec=new Intent(FindScreen.this, findResultInMultirecord.class);
    					intentMultirec.putExtras(bdl);
        				startActivity(intentMultirec);
    					
    					finish();
    					break;
    				}
    			} else
    				showDialog(MESSAGE_DIALOG);
				System.out.println("\t FindClicked.");
			
				break;
			// Returns to the single-record screen at the record and column indices held by
			// CSSUtilities, or to the multirecord screen built for the same indices and profile.
			case mnuClose:
				if (callingScreen.equals("SingleRecord"))
    			{
					Bundle	bdl2	=	new Bundle();
					bdl2.putString("callingScreen", "FindScreen");
					bdl2.putInt("selectedRecordIndex", CSSUtilities.getInstance().getRID());
					bdl2.putInt("selectedColumnIndex", CSSUtilities.getInstance().getCID());
    				Intent intentSinglerec	=	new Intent(FindScreen.this,singleRecordScreenWithScroll.class);
    				intentSinglerec.putExtras(bdl2);
        			startActivity(intentSinglerec);
    				finish();
    			}
    			else
    			{
    				startActivity(CSSUtilities.getInstance().getMultiRecordScreen(
    						FindScreen.this, CSSUtilities.getInstance().getRID(),
    						CSSUtilities.getInstance().getCID(),currentProfile));
    				finish();
    			}
				break;
		}
		return	true;
	}
	
	/**
	 * Back behaves like Close and is consumed; every other key returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		boolean value	=	false;
		switch (keyCode) {

	        case KeyEvent.KEYCODE_BACK:
    			if (callingScreen.equals("SingleRecord"))
    			{
    				Bundle	bdl2	=	new Bundle();
    				bdl2.putString("callingScreen", "FindScreen");
    				bdl2.putInt("selectedRecordIndex", CSSUtilities.getInstance().getRID());
    				bdl2.putInt("selectedColumnIndex", CSSUtilities.getInstance().getCID());
        			Intent intentSinglerec	=	new Intent(FindScreen.this,singleRecordScreenWithScroll.class);
        			intentSinglerec.putExtras(bdl2);
    				startActivity(intentSinglerec);
    				finish();
    			}
    			else
    			{
    				startActivity(CSSUtilities.getInstance().getMultiRecordScreen(FindScreen.this, 
    						CSSUtilities.getInstance().getRID(), CSSUtilities.getInstance().getCID(),
    						currentProfile));
    				finish();
    			}
    				
				value	=	true;
	    		break;
		}
				
		return value;
	}

	/**
	 * Managed dialog for empty input; showDialog creates it once and reuses it, and its OK button
	 * dismisses it through dismissDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog	dialog = null;
		AlertDialog.Builder	builder;
		
		switch (id) {
		case MESSAGE_DIALOG:
			builder = new AlertDialog.Builder(this)
				    .setMessage("Please enter text to search...")
				    .setPositiveButton("Ok",new DialogInterface.OnClickListener()
				    {
		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                    FindScreen.this.dismissDialog(MESSAGE_DIALOG);
		                }
		            });
			dialog = builder.create();
			break;
		}
		return dialog;
	}
	
	/**
	 * Measures the name with an 18-pixel bold paint; at 220 pixels or wider it keeps three fewer
	 * characters than breakText fits into 220 pixels and adds "..". For example, if 30 characters
	 * fit, 27 are kept.
	 */
	private String measureText(String profileName) {
		Paint paint = new Paint(Paint. ANTI_ALIAS_FLAG); 
		paint.setTextSize(18);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		
		float sWidth = paint. measureText (profileName);
		
		if (sWidth >= 220){
			profileName = profileName.substring(0, paint. breakText (profileName, true, 220, null) - 3);
			profileName += "..";
		}
		
		return profileName;
	}
	
	/**
	 * Gathers the search text (trimmed), the flags and the target columns, reads the sort query,
	 * writes everything into config and stores it. Callers read findWhat, findFlags, columnNames
	 * and returnQuery right after this call, so it must run before the bundle is built.
	 */
	public void startSearching(){
		
		
		if (datesearchFlag) {
			findWhat = getText();
			findWhat = findWhat.trim();
		} else { 
			findWhat = txtFindWhat.getText().toString();
			findWhat = findWhat.trim();
		}
		
		findFlags[0] = caseSensitive;
		findFlags[1] = fieldBeginsWith;
		findFlags[2] = searchWholeWord;
		findFlags[3] = MultipleWordSearch;
		
		if (findWhat.contains("'")){
			findWhat.replaceAll("'", "''");
		}
		
    	// All fields in date mode means every date or time column, including any among the first
    	// four. In text mode it means every column from index 4, so a profile with 7 columns
    	// searches 3. With a chosen subset, columnNames becomes SelectedColumns.
    	if (searchAllFieldFlag){
    		if (datesearchFlag) {
    			int size = dateTimeColumn.size();
    			String[] array = new String[size];
    			for (int i=0; i<size; i++){
    				array[i] = dateTimeColumn.get(i);
    			}
    			columnNames = array;
    		} else {
	    		String[] tempColumnNames = DBProfileHandler.getColumnNames(currentProfile); 
	    		columnNames = new String[tempColumnNames.length - 4];
	    		
	    		
	    		int ii = 0;
	    		
		    	for (int i = 4; i < tempColumnNames.length; i ++)
		    	{
		    		columnNames[ii] = tempColumnNames[i];
		    		ii++;
		    	}
    		}
    	} else 
    		columnNames = SelectedColumns;    	
		
		
    	// A profile without a sort query sends an empty string as "query".
    	returnQuery = DBProfileHandler.getSortQuery(currentProfile);
    	
    	if (returnQuery == null) returnQuery = "";
		
    	config.CaseSensitive = caseSensitive;
    	config.DateSearch = datesearchFlag;
    	config.FieldBeginWith = fieldBeginsWith;
    	config.WholeWord = searchWholeWord;
    	config.SearchAllFields = searchAllFieldFlag;
    	config.SearchString = findWhat;
    	config.MultipleWord = MultipleWordSearch;
    	// When columnNames is null the earlier column list in config is left as it was.
    	if (columnNames != null) {
    		config.Columns = new Vector<String>();
    		for (int i = 0; i < columnNames.length; i++)
    			config.Columns.add(columnNames[i]);    		
    	}
    	// Mirrors the loading rule in onCreate: flag 0 stores defaults, flag 1 stores the options
    	// with an empty search string, and any other value stores the full configuration.
    	SearchConfiguration configToStore;
    	if (SearchSettingFlag == 0){
    		configToStore = new SearchConfiguration();
    	}
    	else if (SearchSettingFlag == 1){
    		configToStore = new SearchConfiguration(config);
    		configToStore.SearchString = "";
    	}else {
    		configToStore = new SearchConfiguration(config);
    	}
    	
    	DBProfileHandler.StoreSearchConfiguration(configToStore, false, currentProfileID);
	}

	/**
	 * Maps user text for the column at colIndex, indexed in the full column list, by that column's
	 * type code. Code 10 returns the text unchanged; codes 11, 15 and 93 return it only when both
	 * format indices are 0, and null otherwise. Code 9 returns null for date formats 0 to 2; any
	 * other code also returns null.
	 */
	public String getDateTimeConvertedString(int colIndex, String findWhat2) {

			String convertedString = null;
			int	columnIndex = -1;

			columnIndex	=	colIndex;
    		String[] months = {"JAN","FEB","MAR","APR","MAY","JUN","JUL","AUG","SEP","OCT","NOV","DEC"};
			switch(columnTypeInShort[columnIndex]){
		
			case 9:
			
				if (dateFormat == 0) {
				    new SimpleDateFormat ("YYYY-MM-DD");
				} else if (dateFormat == 1) {
				    new SimpleDateFormat ("MM-DD-YYYY");
				} else if (dateFormat == 2) {
				    new SimpleDateFormat ("DD-MM-YYYY");
				} else {
					new SimpleDateFormat ("DD-MM-YYYY");
					// For other date formats, text with no month abbreviation in the whole string,
					// from position 3, or in positions 3 to 5 is returned unchanged. Otherwise
					// text of up to three characters is wrapped as "-text-", and ten-character
					// text is reordered from day-month-year positions to year-month-day.
					if (!Arrays.asList(months).contains(findWhat2)
							&& (findWhat2.length() < 3 || !Arrays.asList(months).contains(findWhat2.substring(3)))
							&& (findWhat2.length() < 6 || !Arrays.asList(months).contains(findWhat2.substring(3,6)))) {
						convertedString = findWhat2;
					}
					else {
						System.out.println("\t String Present!...");
						
				    	if(findWhat2.length() <= 3)
				    	{
				    		for(int ii=0;ii<months.length;ii++)
				    		{
				    			if(months[ii].contains(findWhat2)) {
				    				String sdate = "-"+ii+"-";
				    			}
				    		}
				    		convertedString = "-"+findWhat2+"-";
				    	}
				    	else if(findWhat2.length()==10)
				    	{
				    		String subStringDate = findWhat2.substring(6,10) + "-"+findWhat2.substring(3,5) + "-"  + findWhat2.substring(0, 2);
				    		convertedString = subStringDate ;
				    	} else
				    		convertedString = findWhat2;
				    }
				}
				return convertedString;
			
			case 10:
				if (timeFormat == 0) {
					convertedString = findWhat2;
				} else{
					new SimpleDateFormat ("HH:mm A");
					convertedString = findWhat2;
				}
				return convertedString;
				
			case 11:
			case 15:
			case 93:
				if (dateFormat == 0 &&  timeFormat == 0) {
					convertedString = findWhat2;
				}
				return convertedString;
			}
		return	convertedString;
		
	}

	@Override
	protected void onDestroy() {
		// Clears the static view references so the static fields do not keep this finished
		// activity's views reachable.
		chkSelectAllFields = null;
		txtSearchIn = null;
		super.onDestroy();
	}

	/**
	 * Opens a picker seeded from CurrentDate, or from the current moment if nothing is picked: a
	 * date picker for Mode 1, a 24-hour time picker for Mode 2, and for Mode 3 a date picker that
	 * onDateSet follows with a time picker. Errors are ignored.
	 */
	@Override
	public void onClick(View v) {
		try {
			java.util.Date dt;
			if (CurrentDate == null) {
				dt = new java.util.Date();
			} else {
				dt = CurrentDate;
			}
			Calendar cal = Calendar.getInstance();
			cal.setTime(dt);
			switch (Mode) {
			case 1:
				
					DatePickerDialog datedlg = new DatePickerDialog(this, this, cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
					datedlg.show();
				break;
			case 2:
					TimePickerDialog timedlg = new TimePickerDialog(this, this, cal.get(Calendar.HOUR_OF_DAY),
							cal.get(Calendar.MINUTE), true);
					timedlg.show();
				break;
			case 3:
					new DatePickerDialog(this, this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
							cal.get(Calendar.DAY_OF_MONTH)).show();
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Replaces only hour and minute; the date and seconds come from CurrentDate, or from the
	 * current clock when nothing was picked yet.
	 */
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		try {
			Calendar cal1 = Calendar.getInstance();
			if (CurrentDate != null)
				cal1.setTime(CurrentDate);
			cal1.set(Calendar.HOUR_OF_DAY, hourOfDay);
			cal1.set(Calendar.MINUTE, minute);
			CurrentDate = cal1.getTime();
			setDate(CurrentDate);
		} catch (Exception e) {
		}
	}

	/**
	 * Replaces only the calendar date and keeps the time of day; in Mode 3 the time picker follows
	 * at once and updates the same CurrentDate.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		try {
			Calendar cal = Calendar.getInstance();
			if (CurrentDate != null)
				cal.setTime(CurrentDate);
			cal.set(year, monthOfYear, dayOfMonth);
			CurrentDate = cal.getTime();
			setDate(CurrentDate);
			// in date-time mode the time is picked right after the date
			if (Mode == 3) {
				TimePickerDialog timedlg = new TimePickerDialog(this, this, cal
						.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
						true);
				timedlg.show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Lets the user switch between date, time and date-time picking and redisplays the current
	 * value in the new Mode; returning true consumes the long press so no click follows it.
	 */
	@Override
	public boolean onLongClick(View v) {
		try {
			String[] array = { "Date", "Time", "Date Time" };
			AlertDialog dlg = new AlertDialog.Builder(this).setTitle("Acme Database").setIcon(
					R.drawable.wdbvpo).setItems(
					array, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							switch (which) {
							case 0:
								Mode = 1;
								break;
							case 1:
								Mode = 2;
								break;
							case 2:
								Mode = 3;
								break;
							}
							setDate(CurrentDate);
						}
					}).create();
			dlg.show();
		} catch (Exception e) {
			e.toString();
		}
		return true;
	}
	
	/**
	 * Handles both buttons. Find trims the text before the empty check and then follows the same
	 * steps as findOfEditText; Cancel returns to the record screen the form came from. Any
	 * exception is logged.
	 */
	class btnClickListener implements OnClickListener
	{
		
		@Override
		public void onClick(View v)
		{
			try {
				String findString;
				if (datesearchFlag) {
					findString = getText();
				}else{
					findString = txtFindWhat.getText().toString();
				}
				
				findString = findString.trim();
		    	if(v.equals(btnFind))
		    	{
		    		
		    		if (findString.length() > 0)
	    			{
	    				startSearching();
	    				bdl	=	new	Bundle();
	    				bdl.putString("query", 			returnQuery);
	    				bdl.putBoolean("isCase", 		caseSensitive);
	    				bdl.putBooleanArray("findFlags", findFlags);
	    				bdl.putString("profilename", 	currentProfile);
	    				bdl.putString("findWhat", 		findWhat);
	    				bdl.putStringArray("columnnames", columnNames);
	    				bdl.putInt("recordindex", 		0);
	    				if (callingScreen.equals("SingleRecord"))
	    				{
	    					Intent intentSingleRec=new Intent(FindScreen.this,findResultInSingleRecord.class);
	    					intentSingleRec.putExtras(bdl);
	    					intentSingleRec.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    					startActivity(intentSingleRec);
	    					
	    					finish();
	    				}
	    				else
	    				{
	    					Intent	intentMulti=new Intent(FindScreen.this, findResultInMultirecord.class);
	    					intentMulti.putExtras(bdl);
	    					intentMulti.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        				startActivity(intentMulti);
	        				finish();
	    				}
	    				
	    			} else
	    				showDialog(MESSAGE_DIALOG);
		    		System.out.println("\t FindClicked.");
		    	}
		    	
		    	if(v.equals(btnCancel))
	    		{
	    			if (callingScreen.equals("SingleRecord"))
	    			{
	    				// This local bundle hides the field bdl; "callingScreen" goes both into it
	    				// and directly onto the intent, with the same value.
	    				Bundle bdl=new Bundle();
	    				
	    				bdl.putString("callingScreen", "FindScreen");
	    				bdl.putInt("selectedRecordIndex", CSSUtilities.getInstance().getRID());
	    				bdl.putInt("selectedColumnIndex", CSSUtilities.getInstance().getCID());
	    				
	    				Intent intentSinglerec=new Intent(FindScreen.this,singleRecordScreenWithScroll.class);
	    				intentSinglerec.putExtra("callingScreen", "FindScreen");
	    				intentSinglerec.putExtras(bdl);
	    				intentSinglerec.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    				startActivity(intentSinglerec);
	    				finish();
	    			}
	    			else
	    			{
	    				startActivity(CSSUtilities.getInstance().
	    						getMultiRecordScreen(FindScreen.this, CSSUtilities.getInstance().getRID(), 
	    								CSSUtilities.getInstance().getCID(), currentProfile));
	    				finish();
	    			}
	    		}
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<FindScreen:onClick>" + e.toString());
			}
    	}
		
	}
    
}
