/*
 * Shows one record of the current profile at a time, with field captions on the left and the
 * record's values on the right, and lets the user page through records and fields. onCreate reads
 * the profile from SyncSettings and builds an absolute layout: two title labels, the inner
 * singleRecord view and five navigation buttons. singleRecord keeps the single loaded row in a
 * cursor plus the selected record and field indexes, and every handler here reads or moves those
 * indexes. Buttons, D-pad keys, flings and menu items move by calling getRecordInCursor and then
 * setFocus, which redraws the view. Deleting a record runs on a worker thread through run(), whose
 * message makes the handler restart this activity. A broadcast receiver is active between onResume
 * and onPause, and the createRecordData methods turn a row of strings into an offset-indexed byte
 * buffer.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.BackupHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.TimeStamp;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/* Function description: This is a container for the class singleRecord and has navigation buttons
 * to navigate through the records.
 */
public class singleRecordScreenWithScroll extends ActivityCompat implements Runnable, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
{
	// Variable Declarations
    private static final int MAJOR_MOVE = 60 ;
    
	/**
	 * Profile name taken from SyncSettings in onCreate; it is used as the table name in the row
	 * query and as the key for every DBProfileHandler lookup.
	 */
	private String currentProfile;

	/**
	 * Navigation buttons laid side by side in equal fifths along the bottom;
	 * NavigationButtonHandler tells them apart by comparing the clicked view with each field.
	 */
	ImageButton btnGrid;
	ImageButton btnFirst;
	ImageButton btnPrev;
	ImageButton btnNext;
	ImageButton btnLast;
	/**
	 * The record view; its cursor and index fields are read directly by nearly every handler in
	 * the activity.
	 */
	singleRecord sr;
	AbsoluteLayout absLayout;
	private String[] arrAsParameter;
	/**
	 * Shows "current/total"; being static it is shared by all instances, and each onCreate
	 * replaces it before singleRecord writes to it.
	 */
	static TextView txtRecordCount;
	TextView txtProfileName;
	View navigationButtonView;
	/**
	 * Value of the "callingScreen" extra; "MultiRecord" makes Back and Close return to the
	 * multi-record screen, while any other value clears the current profile and goes home.
	 */
	private String callingScreen;

	/**
	 * Pixel size of the display from DisplayMetrics; singleRecord reads these outer fields in its
	 * constructor, so they must be set before it is created.
	 */
	private int screenHeight = 0;
	private int screenWidth = 0;
	private int buttonWidth = 0;

	/**
	 * Display rotation from getOrientation; 0 selects the narrower 180-pixel title width, any
	 * other value keeps 280.
	 */
	private static int orientation = 0;
	/**
	 * One-based record number typed into the goto dialog.
	 */
	private int gotoRecordIndex = 0;
	
	/**
	 * Receives every touch event from onTouchEvent and calls back into this activity, which is
	 * both its gesture listener and its double-tap listener.
	 */
	public GestureDetector gestureScanner; 
	
	/**
	 * Profile destination value passed through to record count, row fetch, delete and backup
	 * calls.
	 */
	int destination = 0;
	/**
	 * Stays -8 until onCreate looks up the real ID; the receiver compares it with the "ProfileID"
	 * extra of incoming broadcasts.
	 */
	int currentProfileID = -8;
	/**
	 * Dialog IDs handled by onCreateDialog, alongside ID 1 for the empty-profile message.
	 */
	static final int progress_dialog_resend = 98;
	static final int progress_dialog_delete = 99;
	
	/**
	 * First holds the extras that started this screen, then is reused to build the bundles sent to
	 * other screens.
	 */
	Bundle bdl = null;
	/**
	 * Last progress dialog built by onCreateDialog; the handler dismisses it after the delete
	 * thread finishes.
	 */
	static ProgressDialog	myProgressDialog	=	null;
	/**
	 * Menu item IDs added in onPrepareOptionsMenu and matched in onOptionsItemSelected; "Delete
	 * Record" and "Discard" share one ID and are told apart by title.
	 */
	private final int mnuDetailView 	= 	1;
	private final int mnuAddRecord 		= 	2;
	private final int mnuEditRecord 	= 	3;
	private final int mnuDeleteRecord 	= 	4;
	private final int mnuFind 			= 	5;
	private final int mnuGoto 			= 	6;
	private final int mnuGridView 		= 	7;
	private final int mnuCall 			= 	10;
	private final int mnuClose 			= 	8;
	private final int mnuStatus			= 	11;
	
	/**
	 * Copied from SyncSettings at the start of onCreate, before singleRecord is built, because the
	 * view caps the record count at 7 when it is false; it also gates add, edit and delete.
	 */
	public boolean isAppRegistered      =   false;
	/**
	 * Profile type from DBProfileHandler; any nonzero value removes add, edit and delete from the
	 * menu.
	 */
	private int isTableProfile			=	0;

	/**
	 * Only sync broadcasts with this action reach mIntentReceiver.
	 */
	private IntentFilter mIntentFilter = new IntentFilter("com.DB.android.WWDBViewerPlus.SYNC_START");

	/**
	 * Registers the receiver each time the screen comes to the front; onPause unregisters it, and
	 * the two must stay paired because unregistering a receiver that is not registered throws.
	 */
	@Override
	protected void onResume() {
		this.registerReceiver(mIntentReceiver, mIntentFilter);
		super.onResume();
	}

	@Override
	protected void onPause() {
		this.unregisterReceiver(mIntentReceiver);
		super.onPause();
	}
	
	/**
	 * Reacts to sync events by their "Action" extra: 2 and 12 only act when the ProfileID matches
	 * this profile, 11, 10 and qualifying 25 events always close the screen through
	 * showExitMessage, and 255 only shows a warning and leaves the screen open.
	 */
	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// A missing extra gives -999, which matches no case, so the broadcast is ignored.
				short msgType = intent.getShortExtra("Action", (short)-999);
				switch (msgType) {
					case 2:
						int deletedProfileID = intent.getIntExtra("ProfileID", -999);
						if(currentProfileID == deletedProfileID) {
							showExitMessage("Profile deleted on request from desktop.");
						}
						break;
					
					case 11:
						// The mode defaults to -127 when absent, which matches neither 1 nor 2, so
						// nothing is shown.
						byte eventType = intent.getByteExtra("Mode", (byte)-127);
						
						// Mode 1 means password has been set by desktop
						if(eventType == 1){
							// The app start flag is set in SyncSettings before the exit dialog
							// appears.
							SyncSettings.getInstance().setIsAppStartFlag(true);
							showExitMessage("Application is secured with password. Please reopen it to continue");
						}
						// Mode 2 means password has been changed by desktop
						else if(eventType == 2) {
							SyncSettings.getInstance().setIsAppStartFlag(true);
							showExitMessage("Application password is changed. Please reopen it to continue");
						}
						break;
						
					// Mode 1 means password has been set by desktop
					// Mode 2 means password has been changed by desktop
					case 12:
						int secureNotifyAppId = intent.getIntExtra("ProfileID", -999);
						// eventType was declared under case 11, but a switch body is one scope, so
						// case 12 can assign it here without declaring it again.
						eventType = intent.getByteExtra("Mode", (byte)-127);
						if(currentProfileID == secureNotifyAppId) {
							if(eventType == 1) {
								showExitMessage("Profile is secured with password. Please reopen it to continue");
							} else if(eventType == 2) {
								showExitMessage("Profile password is changed. Please reopen it to continue");
							}
						}
						break;
							
					case 25:
						// Only mode 2 closes the screen; any other mode for action 25 is ignored.
						short isProfileDeleted = intent.getByteExtra("Mode", (byte)-127);
						if(isProfileDeleted == 2) {
							showExitMessage("Profile view is disabled on request from desktop.");
						}
						break;
						
					case 10:
						showExitMessage("All profiles deleted on request from desktop.");
						break;
						
					case 255:
						showMessage("Application is trying to sync data on SD Card. Please make sure that SD Card is mounted.");
						break;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Both pressing Ok and cancelling the dialog open homeScreen and finish this activity, so the
	 * user cannot stay on this record once the message is shown.
	 */
	public void showExitMessage(String strMsg){
		new AlertDialog.Builder(this)
			.setMessage(strMsg)
			.setTitle("Record Viewer")
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					Intent	homeScreen = new Intent(singleRecordScreenWithScroll.this,homeScreen.class);
					startActivity(homeScreen);
					finish();
					}
		        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						Intent	homeScreen = new Intent(singleRecordScreenWithScroll.this,homeScreen.class);
						startActivity(homeScreen);
						finish();
					}
				}).show();
	}
	
	/**
	 * The order matters: extras, then layout, then screen size, then profile lookups, and only
	 * then the labels and singleRecord, whose constructor reads the outer screen size and writes
	 * to txtRecordCount.
	 */
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		String logStr = "";
		try { 
			isAppRegistered = SyncSettings.getInstance().isAppRegistered();
			
			// Get the information about the incoming values from the calling screen
			bdl = getIntent().getExtras();
			// If the intent carries no extras, bdl is null, and the exception is logged by the
			// catch at the end, so the rest of the setup is skipped.
			callingScreen = bdl.getString("callingScreen");
	
			// Load the container layout, then read the display metrics
			setContentView(R.layout.singlerecordcontainer);
	
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			orientation = getWindowManager().getDefaultDisplay().getOrientation();
			screenHeight = dm.heightPixels;
			screenWidth = dm.widthPixels;
			// Five buttons share the width equally, e.g. 480 pixels gives 96 per button at x = 0,
			// 96, 192, 288 and 384.
			buttonWidth = (screenWidth / 5);
	
			// GestureDetector also registers the listener for double taps when it implements
			// OnDoubleTapListener, which is how onDoubleTap here gets called.
			gestureScanner = new GestureDetector(this);
			
			/*- Get current profile id, destination, profile name.
			  - Measure the profile name with Paint; if it is wider than 180 pixels in portrait
			    or 280 pixels in landscape, it is cut and suffixed with "..".
			  - singleRecord is a custom view which draws the field captions on the left and the
			    current record values on the right.*/
			currentProfile = SyncSettings.getInstance().getCurrentProfileName(); 
			currentProfileID = DBProfileHandler.getProfileID(currentProfile);
			destination = DBProfileHandler.getProfileDest(currentProfile);
			
			isTableProfile = DBProfileHandler.getProfileType(currentProfile, "singleRecordScreenWithScroll.onCreate()");
			txtProfileName = new TextView(this);
			// Width of the profile title label and the x position where the record count label
			// begins.
			int disXPos = 280;
			// default width is the landscape one
			if(orientation == 0) {
				disXPos = 180;
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				float sWidth = paint.measureText(currentProfile);
				String titleText = currentProfile;
				logStr += "2";
				if ( sWidth > disXPos) {
					// breakText returns how many characters fit in disXPos pixels, and four fewer
					// are kept to make room for "..": if 22 fit, the first 18 are kept and ".." is
					// appended.
					titleText = titleText.substring(0, paint.breakText(titleText, true, disXPos, null) - 4);
					titleText += "..";
				}
				logStr += "3";
				txtProfileName.setText(titleText);
			} else {
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				float sWidth = paint.measureText(currentProfile);
				String titleText = currentProfile;
				logStr += "4";
				if ( sWidth > disXPos) {
					titleText = titleText.substring(0, paint.breakText(titleText, true, disXPos, null) - 4);				
					titleText += "..";
				}
				txtProfileName.setText(titleText);
			}
			txtProfileName.setPadding(5, 2, 5, 0);
			txtProfileName.setTypeface(Typeface.DEFAULT_BOLD);
			txtProfileName.setTextSize(18f);
			txtProfileName.setBackgroundColor(Color.rgb(0x55, 0x55, 0x55));
			txtProfileName.setTextColor(Color.WHITE);
			
			// Created before singleRecord because the record view's constructor and setFocus set
			// its text.
			txtRecordCount = new TextView(this);
			txtRecordCount.setPadding(5, 2, 5, 0);
			txtRecordCount.setTypeface(Typeface.DEFAULT_BOLD);
			txtRecordCount.setTextSize(18f);
			txtRecordCount.setBackgroundColor(Color.rgb(0x55, 0x55, 0x55));
			txtRecordCount.setTextColor(Color.WHITE);
			txtRecordCount.setGravity(Gravity.RIGHT);
	
			// Missing bundle ints read as 0, which opens the first record; 9999999 opens the last
			// record, see the singleRecord constructor.
			sr = new singleRecord(this,currentProfile, bdl.getInt("selectedRecordIndex"),bdl.getInt("selectedColumnIndex"));
			logStr += "5";
			absLayout = (AbsoluteLayout)findViewById(R.id.laysingleRecordScreen);
			absLayout.layout(0,0,screenWidth, screenHeight);
			// Both labels are 30 pixels tall at y = 1 and together span the whole width, so the
			// record view below starts at y = 31.
			absLayout.addView(txtProfileName,1,new AbsoluteLayout.LayoutParams(disXPos,30,0,1));
			absLayout.addView(txtRecordCount,2, new AbsoluteLayout.LayoutParams(screenWidth - disXPos,30,disXPos,1));
			
			// Android 3.x releases get a shorter record view
			if (Build.VERSION.RELEASE.startsWith("3.")) {
				// On other releases an 800-pixel-tall screen gives a record view 680 pixels tall,
				// from y = 31 to 711, with the buttons starting at 800 - 89 = 711.
				absLayout.addView(sr,3, new AbsoluteLayout.LayoutParams(screenWidth,screenHeight - 140, 0, 31));
			} else {
				absLayout.addView(sr,3, new AbsoluteLayout.LayoutParams(screenWidth,screenHeight - 120, 0, 31));
			}
			logStr += "6";
			//Creating the navigation buttons as controls
			btnFirst = new ImageButton(this); 
			btnGrid = new ImageButton(this); 
			btnPrev = new ImageButton(this); 
			btnNext = new ImageButton(this);
			btnLast = new ImageButton(this); 
			logStr += "7";
			// Assigning the images to the buttons
			btnGrid.setImageResource(R.drawable.grid);
			btnFirst.setImageResource(R.drawable.first);
			btnPrev.setImageResource(R.drawable.prev);
			btnNext.setImageResource(R.drawable.next);
			btnLast.setImageResource(R.drawable.last);
			
			absLayout.setBackgroundColor(Color.GRAY);
			//Placing those navigation buttons at the bottom
			if (Build.VERSION.RELEASE.startsWith("3.")) {
				// Buttons run left to right as grid, first, previous, next and last, each
				// buttonWidth wide and 40 pixels tall.
				absLayout.addView(btnGrid,4,new AbsoluteLayout.LayoutParams(buttonWidth,40,0,screenHeight - 119));
				absLayout.addView(btnFirst,5,new AbsoluteLayout.LayoutParams(buttonWidth,40,buttonWidth,screenHeight - 119));
				absLayout.addView(btnPrev,6,new AbsoluteLayout.LayoutParams(buttonWidth,40,(2 * buttonWidth),screenHeight - 119));
				absLayout.addView(btnNext,7,new AbsoluteLayout.LayoutParams(buttonWidth,40,(3 * buttonWidth),screenHeight - 119));
				absLayout.addView(btnLast,8,new AbsoluteLayout.LayoutParams(buttonWidth,40,(4 * buttonWidth),screenHeight - 119));
			}else{
				absLayout.addView(btnGrid,4,new AbsoluteLayout.LayoutParams(buttonWidth,40,0,screenHeight - 89));
				absLayout.addView(btnFirst,5,new AbsoluteLayout.LayoutParams(buttonWidth,40,buttonWidth,screenHeight - 89));
				absLayout.addView(btnPrev,6,new AbsoluteLayout.LayoutParams(buttonWidth,40,(2 * buttonWidth),screenHeight - 89));
				absLayout.addView(btnNext,7,new AbsoluteLayout.LayoutParams(buttonWidth,40,(3 * buttonWidth),screenHeight - 89));
				absLayout.addView(btnLast,8,new AbsoluteLayout.LayoutParams(buttonWidth,40,(4 * buttonWidth),screenHeight - 89));
			}
	
			logStr += "8";
			//Adding a listener to handle the navigation buttons
			NavigationButtonHandler nbh = new NavigationButtonHandler();
			btnGrid.setOnClickListener(nbh);
			btnFirst.setOnClickListener(nbh);
			btnPrev.setOnClickListener(nbh);
			btnNext.setOnClickListener(nbh);
			btnLast.setOnClickListener(nbh);
	
			// Displaying the whole screen
			setContentView(absLayout);
		} catch(Exception e) {
			// Any failure during setup is only logged, and the screen keeps whatever views were
			// already added.
			logHandler.getInstance().appendLogEntry("<02> singleRecScrWithScroll.onCreate() : " + e.toString());
		}
	}

	/**
	 * This runs on a worker thread started from the delete dialog. A failure is logged and the
	 * message is still sent, so the progress dialog closes.
	 */
	public void run() {
		// Columns 0 and 1 of the loaded record are parsed as the record source and ID for the
		// delete call.
		try
		{	
			int	row 		= sr.currSelRecordIndex	-	sr.startRowIndex;
			int	recSource	= Integer.parseInt(sr.getColumnData(row,0));
			int	recId    	= Integer.parseInt(sr.getColumnData(row,1));

			// Either path sends message 0, so the handler always runs on the UI thread and closes
			// the progress dialog, whether the delete succeeded or not.
			CSSUtilities.getInstance().deleteRecord(recSource, recId, currentProfile, destination);
			handler.sendEmptyMessage(0);
			} catch (Exception e)
			{
				logHandler.getInstance().appendLogEntry("<SRSWS.run>"+e.toString());
				handler.sendEmptyMessage(0);
			}
		}
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch dialogs and start activities.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try {
				// dismissDialog throws if the dialog was never shown; the catch keeps that from
				// stopping the restart below.
				dismissDialog(progress_dialog_delete);
				if(myProgressDialog !=null && myProgressDialog.isShowing()==true)
				{
					myProgressDialog.dismiss();
				}
			}
			catch (Exception e) {
				System.out.println(e.toString());
			}
			Bundle	bdl = new Bundle();
			bdl.putString("callingScreen", "MultiRecord");
			// For "SampleDatabase" the selection moves back one record after the delete; other
			// profiles restart on the same index, which getRecordInCursor clamps to the new record
			// count.
			if("SampleDatabase".equals(currentProfile))
			{
				bdl.putInt("selectedRecordIndex", sr.currSelRecordIndex - 1);
			}
			else
			{
				bdl.putInt("selectedRecordIndex", sr.currSelRecordIndex);
			}
			bdl.putInt("selectedColumnIndex", sr.currSelColumnIndex);
			Intent	singleRecord = new Intent(singleRecordScreenWithScroll.this,singleRecordScreenWithScroll.class);
			singleRecord.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			singleRecord.putExtras(bdl);
			startActivity(singleRecord);
			finish();
			}
	};

	/**
	 * Rebuilt every time the menu opens; the items shown depend on the record count, the status in
	 * column 2 of the current record, the profile type and the per-profile permissions.
	 */
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		try
		{	
			// Every item is added in group 0, so removing the group clears the previous build
			// before items are added again.
			menu.removeGroup(0);
			menu.add(0,mnuDetailView,0,"Detail View").setIcon(android.R.drawable.ic_menu_zoom);
			menu.add(0,mnuAddRecord,1,"Add Record").setIcon(android.R.drawable.ic_menu_add);
			int		TotalRec  		= 0;
			int 	menuCounter 	= 0;
			int 	status 			= -1;
            // With no records, getColumnData returns "" and the parse throws, leaving TotalRec 0
            // and status -1, so only "Add Record" remains apart from the permission checks.
            try
            {
                TotalRec = sr.totalTableRows;
                status = Integer.parseInt(sr.getColumnData(sr.currSelRecordIndex,2));
            }
            catch(Exception e)
            {}
            
			// Status 0 gives the full list; any other status puts "View Status Message" first and
			// adds Edit and Delete only for the codes listed below.
			if (TotalRec > 0){
				if (status == 0){
					menu.add(0, mnuEditRecord, menuCounter, "Edit Record").setIcon(android.R.drawable.ic_menu_edit);
					menuCounter++;
					menu.add(0,mnuDeleteRecord, menuCounter, "Delete Record").setIcon(android.R.drawable.ic_menu_delete);
					menuCounter++;
					menu.add(0, mnuFind, menuCounter, "Find").setIcon(android.R.drawable.ic_menu_search);
					menuCounter++;
					menu.add(0,mnuGoto,menuCounter,"Goto Record");
					menuCounter++;
					menu.add(0,mnuGridView,menuCounter,"View Multiple Records");
					menuCounter++;
					menu.add(0,mnuCall,menuCounter,"Call").setIcon(android.R.drawable.ic_menu_call);
					menuCounter++;
					menu.add(0,mnuClose,menuCounter,"Close").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
					menuCounter++;
				}
				else {
					menu.add(0,mnuStatus,menuCounter,"View Status Message").setIcon(android.R.drawable.ic_menu_info_details);
					menuCounter++;
					
					// Edit is offered for statuses -1 to -6; positive statuses get neither Edit
					// nor Delete.
					switch (status)
					{
						case -6:
						case -5:
						case -4:
						case -3:
						case -2:
						case -1:
						menu.add(0, mnuEditRecord, menuCounter, "Edit Record").setIcon(android.R.drawable.ic_menu_edit);
						menuCounter++;
						break;
					}

					// Statuses -5 and -2 show the delete item as "Delete Record", and -4 and -1
					// show it as "Discard"; onOptionsItemSelected chooses the action by that
					// title.
					switch (status)
					{				
						case -5:
						case -2:
							menu.add(0,mnuDeleteRecord, menuCounter, "Delete Record").setIcon(android.R.drawable.ic_menu_delete);
							menuCounter++;
							break;
						case -4:
						case -1:
							menu.add(0,mnuDeleteRecord, menuCounter, "Discard").setIcon(android.R.drawable.ic_menu_delete);
							menuCounter++;
							break;
					}

					menu.add(0,mnuFind, menuCounter,"Find").setIcon(android.R.drawable.ic_menu_search);
					menuCounter++;
					menu.add(0,mnuGoto,menuCounter,"Goto Record");
					menuCounter++;
					menu.add(0,mnuGridView,menuCounter,"View Multiple Records");
					menuCounter++;
					menu.add(0,mnuCall,menuCounter,"Call").setIcon(android.R.drawable.ic_menu_call);
					menuCounter++;
					menu.add(0,mnuClose,menuCounter,"Close").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
					menuCounter++;
				}
			}
			else
			{
				menu.removeItem(mnuDetailView);
			}
			// Removal happens after the items were added, so it overrides the status rules above.
			if(isTableProfile != 0)
			{
				menu.removeItem(mnuAddRecord);
				menu.removeItem(mnuDeleteRecord);
				menu.removeItem(mnuEditRecord);
			}
			// App type 2 checks the per-profile add, edit and delete permissions.
			if(SyncSettings.getInstance().getAppType() == 2) {
				if(!DBProfileHandler.isAddAllowed(currentProfile)){
					menu.removeItem(mnuAddRecord);
				}
				if(!DBProfileHandler.isEditAllowed(currentProfile)){
					menu.removeItem(mnuEditRecord);
				}
				if(!DBProfileHandler.isDeleteAllowed(currentProfile)){
					menu.removeItem(mnuDeleteRecord);
				}
			}
			}
			catch(Exception e)
			{
			logHandler.getInstance().appendLogEntry("<SRSWS.onPrepareOptionsMenu>"+ e.toString());
			}
			// Returns true so the menu is shown, even when building it failed.
			return true;
		}
	/**
	 * Every branch returns true, including when an exception was logged, so the menu item counts
	 * as handled.
	 */
	public boolean onOptionsItemSelected(MenuItem item)
	{
		try
		{
			int		currID 			= 0;
		int 	recSource 		= 0;
		switch(item.getItemId())
		{
			case mnuDetailView:
				// Dialog 1 is the "Profile Data Is Empty" message built in onCreateDialog.
				if(sr.totalTableRows > 0) {
					showDetailView();
	    		} else {
	    			showDialog(1);
			    }
				break;
			case mnuAddRecord:
				// The current record and field indexes are stored in CSSUtilities before this
				// screen finishes.
				if(isAppRegistered) {
					CSSUtilities.getInstance().setRID(sr.currSelRecordIndex);
					CSSUtilities.getInstance().setCID(sr.currSelColumnIndex);
					Intent	editscr = new Intent(singleRecordScreenWithScroll.this,EditScreen.class);
					bdl = new Bundle();
					arrAsParameter = new String[3];
					arrAsParameter[0] = "Add Record";
					arrAsParameter[1] = "SingleRecord";
					arrAsParameter[2] = currentProfile;
					bdl.putStringArray("arguments",arrAsParameter);
					
					// The new record's source is 0 for app type 1 and the device source for app
					// type 2; any other type keeps 0.
					recSource = 0;
					if(SyncSettings.getInstance().getAppType() == 1){
						recSource = 0;
						
					} else if(SyncSettings.getInstance().getAppType() == 2){
						recSource = SyncSettings.getInstance().getDeviceSource();
					}
							
					// The next free record ID is looked up for that source, so the pair (source,
					// ID) identifies the new record.
					currID = DBProfileHandler.getNextRecordId(currentProfile, recSource);
					
					bdl.putInt("recordSource",recSource);
					bdl.putInt("recordID",currID);
					
					editscr.putExtras(bdl);
					startActivity(editscr);
					finish();
				} else {
					showMessage("New record creation is not allowed, Please check your subscription status on desktop");
				}
				break;
				
			case mnuEditRecord: 
				if(isAppRegistered) {
					if(sr.totalTableRows > 0){
						// The edit screen opens only when the title is "Edit Record", which is the
						// only title this ID gets in onPrepareOptionsMenu.
						if (item.getTitle().equals("Edit Record")){
							CSSUtilities.getInstance().setRID(sr.currSelRecordIndex);
							CSSUtilities.getInstance().setCID(sr.currSelColumnIndex);
							Intent	editscreen = new Intent(singleRecordScreenWithScroll.this,EditScreen.class);
		
							bdl = new Bundle();
							arrAsParameter = new String[3];
							arrAsParameter[0] = "Edit Record";
							arrAsParameter[1] = "SingleRecord";
			
							arrAsParameter[2] = currentProfile;
							bdl.putStringArray("arguments",arrAsParameter);
							// Columns 0 and 1 of the loaded record hold its source and ID, which
							// the edit screen receives as "recordSource" and "recordID".
							recSource = Integer.parseInt(sr.getColumnData(sr.currSelRecordIndex,0));				
							currID		= Integer.parseInt(sr.getColumnData(sr.currSelRecordIndex,1));
							
							bdl.putInt("recordSource", recSource);
							bdl.putInt("recordID",currID);
							
							editscreen.putExtras(bdl);
							startActivity(editscreen);
							finish();
						} else{
							new AlertDialog.Builder(this).setTitle("Status Message...").setMessage(sr.getColumnData(sr.currSelRecordIndex,3))
								.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
	            					public void onClick(DialogInterface dialog, int which) {
	            						}
	            					});
						}
					} else {
				    		showDialog(1);
					}
				} else {
			    		showMessage("Updating record is not allowed, Please check your subscription status on desktop");
				}
			    break;
			    
			case mnuStatus: 
				{
					// Column 3 of the current record holds the status message text.
					new AlertDialog.Builder(this).setTitle("Status Message...").setMessage(sr.getColumnData(sr.currSelRecordIndex,3))
						.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
				}
				break;
					
			case mnuDeleteRecord: 
				if(isAppRegistered) {
					if(sr.totalTableRows > 0 )
					{
						// "Delete Record" and "Discard" share one item ID, so the title decides
						// which action the confirmation runs.
						final boolean	isDelete =	item.getTitle().equals("Delete Record")?true:false;;
						final boolean	isDiscard =	item.getTitle().equals("Discard")?true:false;;
						
						new AlertDialog.Builder(this).setMessage("Do you want to delete this record?").setPositiveButton("Yes", new DialogInterface.OnClickListener(){
											public void onClick(DialogInterface dialog, int which) {
												int recSource = Integer.parseInt(sr.getColumnData(sr.currSelRecordIndex,0));
												int recId    = Integer.parseInt(sr.getColumnData(sr.currSelRecordIndex,1));
												// A positive profile ID sends a delete through the
												// worker thread; otherwise the record is removed
												// locally from the sync profile and the backup.
												int id = DBProfileHandler.getProfileID(currentProfile);
												try	{
													if (isDelete) {
														if(id > 0){
															CSSUtilities.getInstance().setRID(sr.currSelRecordIndex);
															CSSUtilities.getInstance().setCID(sr.currSelColumnIndex);
															showDialog(progress_dialog_delete);
															// this will do the deletion process in background
															Thread thread=new Thread(singleRecordScreenWithScroll.this);
										                	thread.start();
															// Returning here skips the restart below, because
															// the handler restarts the screen once the thread
															// has finished.
															return;
														} else{
															DBProfileHandler.recordRemoveInSyncProfile(id, currentProfile, recSource, recId);
                                                            BackupHandler.removeRecord(currentProfile, destination, recSource, recId);
														}
													} else if(isDiscard) {
	                                                    // Discarding also drops the record's pending
	                                                    // send-ack entry and its backup copy.
	                                                    DBProfileHandler.recordRemoveInSyncProfile(id, recSource, recId);
														DBProfileHandler.removeEntryFromSendAckRemain(currentProfile, recSource, recId);
                                                        BackupHandler.removeRecord(currentProfile, destination, recSource, recId);
													}
												} catch(Exception e) {
													System.out.println("	Error in delete Record " + e.toString());
												}
												
												Bundle	bdl = new Bundle();
												bdl.putString("callingScreen", "MultiRecord");
												
												// After a local delete the selection moves back one
												// record; the restart with CLEAR_TOP reloads the
												// count and the cursor.
												if(id <= 0)
												{
													bdl.putInt("selectedRecordIndex", sr.currSelRecordIndex - 1);
												}
												else
												{
													bdl.putInt("selectedRecordIndex", sr.currSelRecordIndex);
												}
												bdl.putInt("selectedColumnIndex", sr.currSelColumnIndex);
												Intent	singleRecord = new Intent(singleRecordScreenWithScroll.this,singleRecordScreenWithScroll.class);
												singleRecord.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												singleRecord.putExtras(bdl);
												startActivity(singleRecord);
												finish();
										}
									}).setNegativeButton("No", new DialogInterface.OnClickListener(){
													public void onClick(DialogInterface dialog, int which) {
													}
												}).show();
		   		} else {
		   			showDialog(1);
		   		}
			} else {
		    		showMessage("Deleting record is not allowed, Please check your subscription status on desktop");
			}
			break;
		case mnuFind:
			// Same as the search key, but without CLEAR_TOP; the find screen is told it was called
			// from "SingleRecord".
			if (sr.totalTableRows > 0)
			{
				CSSUtilities.getInstance().setRID(sr.currSelRecordIndex);
				CSSUtilities.getInstance().setCID(sr.currSelColumnIndex);
				Intent intentForFind = new Intent(singleRecordScreenWithScroll.this,FindScreen.class);
				bdl = new Bundle();
				bdl.putString("callingScreen","SingleRecord");
				bdl.putString("profilename",currentProfile);
				intentForFind.putExtras(bdl);
				startActivity(intentForFind);
				finish();
			}
			else
			{
				showDialog(1);
			}
		break;
		case mnuGoto:
			if(sr.totalTableRows > 0)
			{
				gotoRecord();
			}
			else
			{
				showDialog(1);
			}
			break;
		case mnuGridView:
			showMultiRecordScreen();
			break;
			case mnuCall:
				if(sr.totalTableRows > 0) {
					// The text of the selected field is the source of the number;
					// extractPhoneNumber turns it into a dialable string, and an empty result
					// shows a hint instead of calling.
					String phNo = sr.getColumnData(sr.currSelRecordIndex, sr.currSelColumnIndex);
					
					phNo	=	CSSUtilities.getInstance().extractPhoneNumber(phNo);
					if(phNo.length() > 0)
					{
						// ACTION_CALL dials directly instead of opening the dialer, which on
						// Android needs the CALL_PHONE permission.
						Uri uri = Uri.fromParts("tel", phNo, null);
						Intent intent = new Intent(Intent.ACTION_CALL, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
					else
					{
						showMessage("Please select proper cell...");
					}
				} else{
					showMessage("No data to call..");
				}
			break;
			case mnuClose:
				// Close behaves like the Back key, except that Back also stores the indexes in
				// CSSUtilities first.
				if(callingScreen.equals("MultiRecord")) {
					showMultiRecordScreen();
				} else
				{
					// Clearing the current profile ID and name makes the home screen start with no
					// profile selected.
					SyncSettings.getInstance().setCurrentProfileID(0);
					SyncSettings.getInstance().setCurrentProfileName("");
					startActivity(new Intent(this, homeScreen.class));
		            finish();
				}
			break;
		} // end of switch
	}
	catch(Exception e)
	{
		logHandler.getInstance().appendLogEntry("<SRSWS.onOptionsItemSelected>"+ e.toString());		
		}
		return true;
	}

	/**
	 * Returns true for every key it handles so the system does not act on it too, and false for
	 * other keys or when an exception was logged.
	 */
	public boolean onKeyDown(int keyCode,KeyEvent msg)
	{
		try
		{			
		switch(keyCode)
		{
		// The row is loaded into the cursor before setFocus invalidates, so the redraw shows the
		// new record; left goes to the previous record and stops at the first.
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if(sr.currSelRecordIndex > 0)
			{
				sr.getRecordInCursor(sr.currSelRecordIndex - 1);
				sr.setFocus(sr.currSelRecordIndex - 1,sr.currSelColumnIndex);
			}
		return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if(sr.currSelRecordIndex < sr.totalTableRows  - 1)
			{
				sr.getRecordInCursor(sr.currSelRecordIndex + 1);
				sr.setFocus(sr.currSelRecordIndex + 1,sr.currSelColumnIndex);
			}
		return true;
		// Field 4 is the first visible field, so Up stops there.
		case KeyEvent.KEYCODE_DPAD_UP:
			if(sr.currSelColumnIndex > 4)
			{
				sr.setFocus(sr.currSelRecordIndex,sr.currSelColumnIndex - 1);
			}
		return true;
		// Down has no bound here because setFocus clamps the column to the last field.
		case KeyEvent.KEYCODE_DPAD_DOWN:
			sr.setFocus(sr.currSelRecordIndex,sr.currSelColumnIndex + 1);
		return true;
		// Opens the detail view even with no records, in which case the value passed is "".
		case KeyEvent.KEYCODE_DPAD_CENTER:
			showDetailView();	
		return true;
		case KeyEvent.KEYCODE_SEARCH:
			if(sr.totalTableRows > 0)
			{
			CSSUtilities.getInstance().setRID(sr.currSelRecordIndex);
			CSSUtilities.getInstance().setCID(sr.currSelColumnIndex);
			Intent intentForFind = new Intent(singleRecordScreenWithScroll.this,FindScreen.class);
			bdl = new Bundle();
			bdl.putString("callingScreen","SingleRecord");
			bdl.putString("profilename",currentProfile);
			// CLEAR_TOP brings an existing find screen in the task to the front instead of
			// stacking a new one.
			intentForFind.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentForFind.putExtras(bdl);
			startActivity(intentForFind);
			finish();
			}
			else
			{
				showDialog(1);
			}
		return true;
		// Returning to the multi-record screen first saves the current record and field indexes in
		// CSSUtilities.
		case KeyEvent.KEYCODE_BACK:
			if(callingScreen.equals("MultiRecord"))
			{
				CSSUtilities.getInstance().setRID(sr.currSelRecordIndex);
				CSSUtilities.getInstance().setCID(sr.currSelColumnIndex);
				showMultiRecordScreen();
			}
			else
			{
				SyncSettings.getInstance().setCurrentProfileID(0);
				SyncSettings.getInstance().setCurrentProfileName("");
				startActivity(new Intent(this, homeScreen.class));
	            finish();
			}
		return true;
		default:
			return false;
		}
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<SRSWS.onKeyDown>" + e.toString());
		}
		return false;
	}

	/**
	 * Only events the gesture detector reports as consumed return true.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		try
		{
		if(gestureScanner.onTouchEvent(event))
		{
			return true;
		}
		return false;
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<SRSWS.onTouchEvent>"+ e.toString());
		return false;
		}
	}

/**
 * Closes the single-row cursor when the activity ends; if onCreate failed before sr was built, the
 * exception is only logged.
 */
public void onDestroy()
{
	try
	{
	super.onDestroy();
	if(sr.cursorForTableData != null)
	{
		if(!sr.cursorForTableData.isClosed())
		{
			sr.cursorForTableData.close();
		}
		sr.cursorForTableData = null;
	}
}
catch(Exception e)
{
logHandler.getInstance().appendLogEntry("<sngRecScr.onDestroy>:" + e.toString());
}
}

/**
 * Dialogs are created once per ID and reused by the framework; unknown IDs return null.
 */
@Override
protected Dialog onCreateDialog(int id)
{
	Dialog	dialog = null;
	switch (id)
	{
		case 1:
			AlertDialog.Builder	builder = new AlertDialog.Builder(this);

			builder.setMessage(" Profile Data Is Empty...")
					.setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							// Removing the dialog on Ok makes the framework build it again the
							// next time showDialog(1) is called.
							removeDialog(1);
						}
					});
				dialog = builder.create();
		break;
		case progress_dialog_resend:
			myProgressDialog = new ProgressDialog(this);
			myProgressDialog.setTitle("Record Viewer");
			myProgressDialog.setIndeterminate(false);
			myProgressDialog.setMessage("Resending record...\nPlease wait");
			dialog=myProgressDialog;
			
		break;
		case progress_dialog_delete:
			myProgressDialog = new ProgressDialog(this);
			myProgressDialog.setTitle("Record Viewer");
			myProgressDialog.setIndeterminate(false);
			myProgressDialog.setMessage("Deleting record...\nPlease wait");
			dialog=myProgressDialog;
			break;
		}
	return dialog;
	}

	/**
	 * Passes "SingleRecord" and the text of the selected field to LongViewScreen; this screen is
	 * not finished, so Back returns here.
	 */
	public void showDetailView()
	{
		Intent detView = new Intent(singleRecordScreenWithScroll.this, LongViewScreen.class);
		bdl = new Bundle();
		arrAsParameter = new String[2];
		arrAsParameter[0] = "SingleRecord";
		arrAsParameter[1] = sr.getColumnData(sr.currSelRecordIndex,	sr.currSelColumnIndex);
		bdl.putStringArray("arguments", arrAsParameter);
		detView.putExtras(bdl);
		startActivity(detView);
	}
	/**
	 * Takes a one-based record number: 50 with 20 records is lowered to 20 and loads index 19,
	 * while text that does not parse as an int leaves the record unchanged.
	 */
	public void gotoRecord()
	{
		final EditText txtGotoInput	= 	new	EditText(this);
		txtGotoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		new AlertDialog.Builder(this).setTitle("Goto...").setView(txtGotoInput).setPositiveButton("Ok",new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which)
				{
					if(txtGotoInput.getText().toString().length() >= 1)
					{
						try
						{
						gotoRecordIndex = Integer.parseInt(txtGotoInput.getText().toString());
						// Only the upper bound is clamped here; for 0, index -1 is passed on, and
						// setFocus raises the selection to record 0.
						if(gotoRecordIndex > sr.totalTableRows)
						{
							gotoRecordIndex = sr.totalTableRows;
						}
						sr.getRecordInCursor(gotoRecordIndex - 1);
						sr.setFocus(gotoRecordIndex - 1,sr.currSelColumnIndex);
					} catch(NumberFormatException e)
					{
						gotoRecordIndex = 1;
					}
				}
			}
		}).show();

	}
	/**
	 * Shows a message on an Ok dialog and leaves the screen as it is.
	 */
	public void showMessage(String message)
	{
		new	AlertDialog.Builder(this)
			.setMessage(message)
			.setTitle("Record Viewer")
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            	public void	onClick(DialogInterface	dialog,int	which) {
		                }
			}).show();
	}
	
	/**
	 * The multi-record intent comes from CSSUtilities with the current indexes; if building or
	 * starting it throws, the exception is dropped and this screen stays open.
	 */
	public void showMultiRecordScreen()
	{
		try
		{
			startActivity(CSSUtilities.getInstance().getMultiRecordScreen(this, sr.currSelRecordIndex,sr.currSelColumnIndex,currentProfile));
			finish();
		} catch(Exception e)
		{
		}
	}
	/**
	 * Produces a 4-byte zero int, then one short offset per field, then the field bytes; offsets
	 * count from the start of the offset table, so the first field's offset equals the table size.
	 */
	public byte[] createRecordData(String[] recordData)
	{
		/*recordData contains values of each column in a record; the first four are skipped	*/
		byte[]	result 	= 	null;
		String[]	recordValues;
		// The first four values, like the first four columns, are internal and not written;
		// recordData must have as many entries as the profile has columns, or indexing fails and
		// the method returns null.
		int k = 4;
		recordValues = new String[recordData.length - k];
		int ii = 0;
		while(k < recordData.length)
		{
			recordValues[ii] = recordData[k];
			k++;
			ii++;
		}
		// Column names and types come from the current profile, so columnDataType[idx + 4] belongs
		// to recordValues[idx].
		String	currentProfile 			= SyncSettings.getInstance().getCurrentProfileName();
		String[] columnNames 	= DBProfileHandler.getColumnNames(currentProfile);
		String[] colType 	= DBProfileHandler.getColumnType(currentProfile);
		
		short[] columnTypeInShort = DBProfileHandler.getColumnTypeInShort(colType);
		try
		{
		short[]	columnDataType = columnTypeInShort;

		int		idx 		=	0;
		int columnCount = columnNames.length - 4;

		String	strFieldVal 	= 	"";
		short values[] = null;
		
		// Example: an int, the text "ab" and a short give three fields, so the table takes 6
		// bytes, the offsets are 6, 10 and 16, and the data ends at 18.
		short	currentSize = (short)(columnCount * 2);
		
		// first pass: byte offset of each field after the offset table
		short[]	fieldOffset	=	new	short[columnCount];
			// The sizes added here must equal what the second loop writes: 1 byte for -7 and -6,
			// two bytes per UTF-16 unit plus a 2-byte terminator for text, 4, 2, 4, 8 for the
			// numeric types, and 16 for date and time types.
			for(idx	= 0; idx < columnCount; idx++)
			{
				fieldOffset[idx] = currentSize;
				switch(columnDataType[idx + 4])
				{
					case -7:
							currentSize += 1;
							break;
					case -6:
							currentSize += 1;
							break;
					case -1:
					case 1:
					case 12:
							strFieldVal	=	recordValues[idx];
							// String.length counts UTF-16 units, and getBytes("UTF-16BE") gives
							// two bytes per unit, so "ab" takes (2 + 1) * 2 = 6 bytes.
							currentSize = (short)((strFieldVal.length()+1)*2 + currentSize);
							break;
					case 2:
					case 3:
							strFieldVal	=	recordValues[idx];
							currentSize = (short)((strFieldVal.length()+1)*2 + currentSize);
							break;
					case 4:
							currentSize +=	4;
							break;
					case 5:
							currentSize +=	2;
							break;
					case 6:
					case 7:
							currentSize += 4;
							break;
					case 8:
							currentSize += 8;
							break;
					case 9:
					case 10:
					case 11:
					case 15:
					case 93:
							// 16 bytes is six shorts (year, month, day, hour, minute, second) plus
							// one int.
							currentSize += 16;
							break;
				}
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			// DataOutputStream writes the header, the offsets and the numbers big-endian, unlike
			// the text fields.
			dos.writeInt(0);


			// Offsets are shorts, so a total size past 32767 bytes wraps to a negative value.
			for(idx = 0; idx < columnCount; idx++)
			{
				dos.writeShort(fieldOffset[idx]);
			}
			
			for(idx = 0; idx < columnCount; idx++)
			{
				switch(columnDataType[idx + 4])
				{
					case -7:
								strFieldVal	=	recordValues[idx];
								if(strFieldVal.equals("1"))
								{
									byte c = 1;
									dos.writeByte(c);
								}
								else
								{
									byte c = 0;
									dos.writeByte(c);
								}
							break;
					case -6:
							int	integerFieldVal	 = 0;
							try
							{
								// Values that do not parse are written as 0; writeByte keeps only
								// the low 8 bits, so 300 becomes 44.
								integerFieldVal = Integer.parseInt(recordValues[idx]);
							} catch(NumberFormatException e)
							{
								integerFieldVal = 0;
							}
							dos.writeByte(integerFieldVal);
					break;
					case -1:
					case 1:
					case 12:
					{
					// UTF-16 text with a two byte terminator, written little endian
					byte[] tempData =  recordValues[idx].getBytes("UTF-16BE");
					byte[] byteData = new byte[tempData.length + 2];
					System.arraycopy(tempData, 0, byteData, 0, tempData.length);
					int len1 = byteData.length;
					byteData[len1 - 2] = 0;
					byteData[len1 - 1] = 0;
					byteData =  CSSUtilities.BE_TO_LE(byteData,len1);
					dos.write(byteData,0,len1);
					break;
					}
					case 2:
					case 3:
					{
					// Types 2 and 3 are written as text like the string types, matching the size
					// counted for them in the first loop.
					byte[] tempData =  recordValues[idx].getBytes("UTF-16BE");
					byte[] byteData = new byte[tempData.length + 2];
					System.arraycopy(tempData, 0, byteData, 0, tempData.length);
					int len1 = byteData.length;
					byteData[len1 - 2] = 0;
					byteData[len1 - 1] = 0;
					byteData =  CSSUtilities.BE_TO_LE(byteData,len1);
					dos.write(byteData,0,len1);
					break;
					}
					case 4:
							int	intFieldVal	 = 0;
							try
							{
								intFieldVal  =  Integer.parseInt(recordValues[idx]);
							}
							catch(NumberFormatException e)
							{
								intFieldVal	=	0;
							}
							// Fields that fail to parse are written as 0 here and for the other
							// numeric types below.
							dos.writeInt(intFieldVal);
							break;
					case 5:
							short	shortFieldVal	= 0;
							strFieldVal	=	recordValues[idx];
							try
							{
								shortFieldVal = Short.parseShort(strFieldVal);
							} catch(NumberFormatException e)
							{
								shortFieldVal = 0;
							}
							dos.writeShort(shortFieldVal);
							break;
					case 6:
					case 7:
							float	floatFieldVal	= 0;
							try{
								floatFieldVal = Float.parseFloat(recordValues[idx]);
							}catch(NumberFormatException e)
							{
								floatFieldVal = 0;
							}
							dos.writeFloat(floatFieldVal);
							break;
					case 8:
							double doubleFieldVal =	0;
							strFieldVal	=	recordValues[idx];
							try{
							doubleFieldVal = Double.parseDouble(strFieldVal);
							} catch (NumberFormatException e){
							doubleFieldVal =  0;
							}
							dos.writeDouble(doubleFieldVal);
							break;
					case 9:
					case 10:
					case 11:
					case 15:
					case 93:
						// Date and time fields become six shorts plus an int, and an empty value
						// is written as all zeros.
						Date datFieldVal;
						
						strFieldVal	=	recordValues[idx];
						
						if(strFieldVal.length() > 0)
						{
							SimpleDateFormat formatDate = null;
							
							// Type 9 is a plain date and type 10 a time, which is an 8-character
							// "HH:mm:ss" or otherwise a full date and time.
							if(columnDataType[idx+4] == 9)
							{
								formatDate =  new	SimpleDateFormat("yyyy-MM-dd");
							}
							else if (columnDataType[idx + 4] == 10)
							{
								if(strFieldVal.length() == 8)
								{
									formatDate = new SimpleDateFormat("HH:mm:ss");
								}
								else
								{
									formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								}
							}
							else
							{
								formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								// Other date types drop one leading space, get " 00:00:00" added
								// to a 10-character date, and turn a 3 to 5 character time into
								// "0000-00-00 HH:mm:00".
								if(strFieldVal.charAt(0) == ' ')
								{
									strFieldVal =   strFieldVal.substring(1,strFieldVal.length());
								}
								
								if(strFieldVal.length() == 10)
								{// Date
									strFieldVal	+= " 00:00:00";
								}
								else if(strFieldVal.length() == 3 || strFieldVal.length() == 4 || strFieldVal.length() == 5)
								{//time
									strFieldVal = "0000-00-00 " + strFieldVal + ":00";
								}
							}
							// A ParseException is caught by the outer catch, so one bad date makes
							// the whole method return null.
							datFieldVal = formatDate.parse(strFieldVal);							
							values =  new	short[7];
							values[0] =  (short)(datFieldVal.getMonth() + 1);
							values[1] =  (short)datFieldVal.getDate();
							
							// The century comes from the first two characters of the string and
							// the two-digit year from Date.getYear: for "2015-06-01", getYear
							// gives 115, which is lowered to 15, and 15 + 2000 = 2015.
							int century = (Integer.parseInt(strFieldVal.substring(0, 2))) * 100;
							
							int year =   datFieldVal.getYear();
							if(year >= 100)
							{
								year = year - 100;
							}
							values[2] = (short)(year	+	century);
							values[3] = (short)datFieldVal.getHours();
							values[4] = (short)datFieldVal.getMinutes();
							values[5] = (short)datFieldVal.getSeconds();
							values[6] = 0;
						}
						else
						{
							values =  new	short[7];
							for(int i =	0; i < 7; i++)
							{
								values[i] =  0;
							}
						}
						
						// The field is written as year, month, day, hour, minute and second, then
						// the int from values[6], which is always 0 here.
						dos.writeShort(values[2]);
						dos.writeShort(values[0]);
						dos.writeShort(values[1]);
						dos.writeShort(values[3]);
						dos.writeShort(values[4]);
						dos.writeShort(values[5]);
						dos.writeInt(values[6]);
						break;
				}
			}
			// The result is null only when an exception was caught.
			result	=	baos.toByteArray();
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<EditScnSD.createRecordData><0>Exception :" + e);
			System.out.println("	Error in createRecordData " + e.toString());
			result = null;
		}
		return result;
	}
	
	/**
	 * Builds the same buffer layout as createRecordData, with three differences: the field count
	 * comes from the loaded cursor's columns, an empty date is not zero-filled, and dates and
	 * times get missing seconds added.
	 */
	public byte[]	createRecordData1(String[] recordData)
	{
	/*recordData contains values of each column in a record; the first four are skipped	*/
		byte[]	result 			=	null;
		String[]	recordValues	=	null;
		String	logMsg			=	"";
		String strFieldVal		= 	"";
		
		int k=4;
		recordValues = new String[recordData.length - k];
		int ii=0;
		while(k<recordData.length)
		{
			recordValues[ii]=recordData[k];
			k++;
			ii++;
		}
		// Requires sr's cursor to be open; if it is null, the exception is not caught because this
		// line is outside the try.
		String[]	columnNames			= sr.cursorForTableData.getColumnNames();
		String[] colType 	= DBProfileHandler.getColumnType(SyncSettings.getInstance().getCurrentProfileName());
		short[]	columnTypeInShort		= DBProfileHandler.getColumnTypeInShort(colType);
		try
		{
		int		idx						= 0;
		short[]	values					= null;
		short[]	columnDataType			= columnTypeInShort;
		
		// As in createRecordData, offsets start at the table size; three fields give offsets
		// beginning at 6.
		int		columnCount 	= 	columnNames.length - 4;
		short	currentSize 	=	(short)(columnCount * 2);
	
		// first pass: byte offset of each field after the offset table
		short[]	fieldOffset		=	new	short[columnCount];

		for(idx = 0; idx < columnCount; idx++)
		{
			fieldOffset[idx] = currentSize;
			
			switch(columnDataType[idx + 4]) {
	        	case -7:
	        		currentSize += 1;
	        		break;
	        	case -6:
	        		currentSize += 1;
	        		break;
	        	case -1:
	        	case 1:
	        	case 12:
	        		strFieldVal	=	recordValues[idx];
					currentSize = (short) ((((strFieldVal.length()+1) * 2) + currentSize));
	        		break;				
	        	case 2:
	        	case 3:
	        		strFieldVal	=	recordValues[idx];
	        		currentSize = (short) ((((strFieldVal.length()+1) * 2) + currentSize));
	        		break;
	        	case 4:
	        		currentSize += 4;
	        		break;
	        	case 5:
	        		currentSize += 2;
	        		break;
	        	case 6:
	        	case 7:
	        		currentSize += 4;
	        		break;
	        	case 8:
	        		currentSize += 8;
	        		break;
	        	case 9:
	        	case 10:
	        	case 11:
	        	case 15:
	        	case 93:
	        		currentSize += 16;
	        		break;
			}			
		}

		ByteArrayOutputStream	baos	=	new	ByteArrayOutputStream();
		DataOutputStream		dos		=	new	DataOutputStream(baos);

		dos.writeInt(0);

		for(idx = 0; idx < columnCount; idx++)
		{
			dos.writeShort(fieldOffset[idx]);
		}
	
		for(idx = 0; idx < columnCount; idx++)
		{
			switch(columnDataType[idx + 4])
			{
				case -7:
					strFieldVal	=	recordValues[idx];
					if(strFieldVal.equals("1"))
					{
						dos.writeByte(1);
					} else
					{
						dos.writeByte(0);
					}
				break;
				case -6:
					int	iFieldVal	=	0;
					try {
						iFieldVal	=	Integer.parseInt(recordValues[idx]);
					} catch(NumberFormatException e) {
						iFieldVal	=	0;
					}
					dos.writeByte(iFieldVal);
				break;
				case -1:
				case 1:
				case 12:
				{
					// UTF-16 text with a two byte terminator, written little endian
					byte[] tempData =  recordValues[idx].getBytes("UTF-16BE");
					byte[] byteData = new byte[tempData.length + 2];
					System.arraycopy(tempData, 0, byteData, 0, tempData.length);
					int len1 = byteData.length;
					byteData[len1 - 2] = 0;
					byteData[len1 - 1] = 0;
					byteData =  CSSUtilities.BE_TO_LE(byteData,len1);
					dos.write(byteData,0,len1);
				break;
				}
				case 2:
				case 3:
				{
					byte[] tempData1 =  recordValues[idx].getBytes("UTF-16BE");
					byte[] byteData1 = new byte[tempData1.length + 2];
					System.arraycopy(tempData1, 0, byteData1, 0, tempData1.length);
					int len = byteData1.length;
					byteData1[len - 2] = 0;
					byteData1[len - 1] = 0;
					byteData1 =  CSSUtilities.BE_TO_LE(byteData1,len);
					dos.write(byteData1,0,len);
					break;
				}
				case 4:
					int intFieldVal =	0;
					try
					{
						intFieldVal	=	Integer.parseInt(recordValues[idx]);
					}
					catch(NumberFormatException e)
					{
						intFieldVal	=	0;
					}
					dos.writeInt(intFieldVal);
					break;			
				case 5:
					short	shortFieldVal;
					strFieldVal	=	recordValues[idx];
					try
					{
						shortFieldVal	=	Short.parseShort(strFieldVal);
					}
					catch(NumberFormatException e)
					{
						shortFieldVal	= 0;
					}
					dos.writeShort(shortFieldVal);
					break;
				case 6:
				case 7:
					float floatFieldVal = 0;
					try {
						floatFieldVal	=	Float.parseFloat(recordValues[idx]);
					} catch(NumberFormatException e)
					{
						floatFieldVal	=	0;
					}
					dos.writeFloat(floatFieldVal);
					break;
				case 8:
					double doubleFieldVal =	0;
					strFieldVal	=	recordValues[idx];
					try {
						doubleFieldVal = Double.parseDouble(strFieldVal);
					} catch (NumberFormatException e) {
						doubleFieldVal =  0;
					}
					dos.writeDouble(doubleFieldVal);
					break;
				case 9:
				case 10:
				case 11:
				case 15:
				case 93:
					Date	datFieldVal;
					strFieldVal	=	recordValues[idx];
					
					SimpleDateFormat	formatDate;
					// An empty date string reaches parse below and throws, so the method then
					// returns null.
					if(columnDataType[idx+4] == 9)
					{
						formatDate =  new	SimpleDateFormat ("yyyy-MM-dd");
					}
					else
					{
						if (columnDataType[idx + 4] == 10)
						{
							formatDate = new SimpleDateFormat ("HH:mm:ss");
							// A time of five characters or fewer, such as "12:30", becomes
							// "12:30:00".
							if(strFieldVal.length() <= 5)
							{
								strFieldVal	+= ":00";
							}
						}
						else
						{
							formatDate = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
							if(strFieldVal.length() == 10)
							{// Date
								strFieldVal	+= " 00:00:00";
							}
							
							// A date and time without seconds, such as "2015-06-01 12:30" (16
							// characters), gets ":00" added; a bare date has already grown to 19
							// characters and skips this.
							if(strFieldVal.length() <= 16)
							{// no seconds
								strFieldVal	+= ":00";
							}
						}
					}
					datFieldVal = formatDate.parse(strFieldVal);
					
					values =  new	short[7];
					values[0] =  (short)(datFieldVal.getMonth() + 1);
					values[1] =  (short)datFieldVal.getDate();
					// Same century rule as createRecordData, e.g. "2015-06-01 00:00:00" gives 15 +
					// 2000.
					int century =	(Integer.parseInt(strFieldVal.substring(0, 2))) * 100;
					int year =   datFieldVal.getYear();
					if(year >= 100)
					{
						year = year - 100;
					}
					values[2] = (short)(year	+	century);
					values[3] = (short)datFieldVal.getHours();
					values[4] = (short)datFieldVal.getMinutes();
					values[5] = (short)datFieldVal.getSeconds();
					values[6] = 0;

					dos.writeShort(values[2]);
					dos.writeShort(values[0]);
					dos.writeShort(values[1]);
					dos.writeShort(values[3]);
					dos.writeShort(values[4]);
					dos.writeShort(values[5]);
					dos.writeInt(values[6]);
				break;
			}
		}
	
		result	=	baos.toByteArray();
	} catch(Exception e) {
		logMsg	=	"<singleRecScrWithScroll.createRecordData><0>Exception :"+ e;
		System.out.println("	Error in createRecordData " + e.toString());
		logHandler.getInstance().appendLogEntry(logMsg);
		// Any exception logs the message and yields null instead of a partial buffer.
		result = null;
	}
	return result;
}
/**
 * Each button loads the target row first, then calls setFocus with the same field index so only
 * the record changes.
 */
class NavigationButtonHandler implements View.OnClickListener{
	public void onClick(View v) {
		if(v.equals(btnGrid))
		{
			showMultiRecordScreen();
		}
		//Handle navigation to the first record
		else if(v.equals(btnFirst))
		{
			// First always loads index 0; with an empty table setFocus clamps the row to 0.
			sr.getRecordInCursor(0);
			sr.setFocus(0,sr.currSelColumnIndex);
		}
		//Handle navigation to the previous record
		else if(v.equals(btnPrev))
		{
			// Previous stops at the first record, and the matching branch for Next stops at
			// totalTableRows - 1.
			if(sr.currSelRecordIndex > 0)
			{
				sr.getRecordInCursor(sr.currSelRecordIndex - 1);
				sr.setFocus(sr.currSelRecordIndex - 1,sr.currSelColumnIndex);
			}
			
			System.out.println("	currRecord "+ sr.currSelRecordIndex + "\t total : "+ sr.totalTableRows);
		}
		//Handle navigation to the next record
		else if(v.equals(btnNext))
		{
			System.out.println("	currRecord "+ sr.currSelRecordIndex + "\t total : "+ sr.totalTableRows);
			if(sr.currSelRecordIndex < sr.totalTableRows  - 1)
			{
				sr.getRecordInCursor(sr.currSelRecordIndex + 1);
				sr.setFocus(sr.currSelRecordIndex + 1,sr.currSelColumnIndex);
			}
				System.out.println("	currRecord "+ sr.currSelRecordIndex + "\t total : "+ sr.totalTableRows);
		}
		//Handle navigation to the last record
		else if(v.equals(btnLast))
		{
			// With no records this passes -1; setFocus then raises the row to 0.
			sr.getRecordInCursor(sr.totalTableRows - 1);
			sr.setFocus(sr.totalTableRows - 1,sr.currSelColumnIndex);
		}
		}
		}

	   /**
	    * Passes the touch point to touchDown with y reduced by 76 pixels and returns false.
	    */
	   public boolean onDown(MotionEvent e) {
	      sr.touchDown(e.getX(), e.getY() - 76);
	      return false;
	   }

	   public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
	      return false;
	   }

	   public boolean onSingleTapUp(MotionEvent e) {
	      return false;
	   }

	   /**
	    * A double tap opens the detail view for the selected field.
	    */
	   public boolean onDoubleTap(MotionEvent e) {
	      showDetailView();
	      return false;
	   }

	   public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	      // A fling counts as horizontal only when it travels more than MAJOR_MOVE pixels sideways
	      // and its horizontal speed beats the vertical one; otherwise the sign of velocityY
	      // decides. Example: dx -120, vx -900, vy 200 calls moveLeft, which shows the next
	      // record.
	      int nDeltaX = (int) (e2.getX() - e1.getX());
	      //Fling left or right
	      if (Math.abs(nDeltaX) >MAJOR_MOVE && Math.abs(velocityX) > Math.abs(velocityY))
	      {
	      	if (velocityX > 0) 
		     {
		    	 sr.moveRight();
		     }
	       	else
	       	     {
	       	    	 sr.moveLeft(); 
	       	     }
	      }
	      //Fling up or down
	      else 
	    	  {
	    	  	// A downward fling calls moveDown, which shows the previous page of fields, and an
	    	  	// upward one calls moveUp for the next page.
	    	  	if(velocityY > 0) 
	    		     { 
	    		    	 sr.moveDown();
	    		     }
	    	  	else 
 	    		   	{
	    		   		sr.moveUp(); 
	    		   	}
	    	  }
	      return true;
	   }

	   public boolean onDoubleTapEvent(MotionEvent e) {
	      return false;
	   }

	   public boolean onSingleTapConfirmed(MotionEvent e) {
	      return false;
	   }
	   public void onLongPress(MotionEvent e) {
	   }

	   public void onShowPress(MotionEvent e) {
	   }

/********************************************************************************************
 * The class that will display the list entries on the screen with a title on the left
 * and the value on the right.
 ********************************************************************************************/

private class singleRecord extends View implements CSSConstants
{
	/**
	 * Holds only the current record; getRecordInCursor closes and replaces it, and onDestroy
	 * closes it last.
	 */
	Cursor			cursorForTableData;
	private	Paint	paint;

	/**
	 * Number of records in the profile, re-read on every load and capped at 7 when the app is not
	 * registered.
	 */
	private	int		totalTableRows 		=	0;
	private	int		totalColumnCount 	=	0;
	/**
	 * Zero-based index of the record on screen, kept within 0 and totalTableRows - 1 by setFocus.
	 */
	private	int		currSelRecordIndex	=	0;
	/**
	 * Index of the selected field in the column arrays; setFocus never lets it drop below 4.
	 */
	private	int		currSelColumnIndex	=	4;
	/**
	 * Column index of the field drawn in the top row: 4 plus a multiple of the page step.
	 */
	private	int		startRowIndex		=	4;
	/**
	 * Number of field rows drawn on one page.
	 */
	private	int		numOfRowsInScreen 	=	0;
	private	int		numOfColsInScreen	=	0;
	/**
	 * Each field row is 30 pixels tall; touchDown and onDraw both depend on this value.
	 */
	private	int		rowHeight			=	30;
	/**
	 * Caption cells take the width divided by 2.5 and values take the rest, e.g. 480 pixels gives
	 * 192 and 288.
	 */
	private	int		columnTitleWidth	=	0;
	private	int		colWidth			=	0;
	private	int		screenHeight		=	0;
	private	int		screenWidth			=	0;
	/**
	 * Row offset within the page of the last touch.
	 */
	private	int		tempCurrSelColIdx 	;
	/**
	 * True when the last row on a page is only partly visible; paging then moves one row less so
	 * that row shows again fully at the top of the next page.
	 */
	private	boolean	isRecordClipped	= 	false;
	private int     gridLineColor   =   Color.GRAY;
	private Point	currSelPt       =   new    Point();
	
	/**
	 * Type code of each column, indexed like columnNames; it selects how getColumnData formats a
	 * value.
	 */
	short[] columnType;
	
	/**
	 * Indexes of columns with type 9, 10, 11, 15 or 93, whose values getColumnData reformats with
	 * TimeStamp.
	 */
	private ArrayList<Integer> dateTimeColumn;
	String[] columnNames;
	/**
	 * US separators and no grouping, with the maximum fraction digits reset on every numeric read
	 * in getColumnData.
	 */
	private DecimalFormat dFormat;
	/**
	 * Fraction digits per column; a value of -1 or less allows up to 15.
	 */
	private int[] decimalPlaces;
	

	/**
	 * Loads column types and names, the record count and number formats, clamps the starting
	 * record, loads that row, works out the page size and finally calls setFocus to place the
	 * selection.
	 */
	public singleRecord(Context context,String currentProfile,int tempRID, int tempCID)
	{
		super(context);
		String logStr = "";
		try {
			// find date time columns
			logStr += "a";
			String[] colType = DBProfileHandler.getColumnType(currentProfile);
			columnType = DBProfileHandler.getColumnTypeInShort(colType);
			logStr += "b";
			dateTimeColumn = new ArrayList<Integer>();
			// Collects the indexes of the date and time columns once, so getColumnData can check a
			// column without looking at its type again.
			for(short ii = 0;ii < columnType.length;ii++) {
				if(columnType[ii] == 10 || columnType[ii] == 11 
						|| columnType[ii] == 15 || columnType[ii] == 93) {
					dateTimeColumn.add(new Integer(ii));
				} else if (columnType[ii] == 9){
					dateTimeColumn.add(new Integer(ii));
				}
			}

			logStr += "c";
			columnNames = DBProfileHandler.getColumnNames(currentProfile);
			// Uses the outer activity's destination, which onCreate sets before building this
			// view.
			totalTableRows  	= DBProfileHandler.getRecordCountFromCurrentProfile(currentProfile, destination);
			dFormat = new DecimalFormat();
			dFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
			dFormat.setMaximumFractionDigits(15);
			dFormat.setMinimumFractionDigits(0);
			dFormat.setGroupingUsed(false);
			
			// Requests one format entry per column of the profile.
			decimalPlaces = SyncSettings.getInstance().getNumberFormat(DBProfileHandler.getProfileID(currentProfile) , columnNames.length);
			
			// unregistered copies show at most 7 records
			if(!isAppRegistered)
			{
				if(totalTableRows > 7)
				{
					totalTableRows = 7;
				}
			}

			logStr += "d";
			// Includes the four internal columns, so the visible field indexes run from 4 to
			// totalColumnCount - 1.
			totalColumnCount 	= 	columnNames.length;
			// A negative index starts at the first record. 9999999 is a marker meaning the last
			// record.
			if(tempRID < 0)
			{
				tempRID = 0;
			}
			// 9999999 selects the last record
			if(tempRID == 9999999)
			{
				tempRID = totalTableRows - 1;
			}
			currSelRecordIndex  = 	tempRID; 
			currSelColumnIndex  = 	tempCID;

			logStr += "e";
			// The row is loaded before the page size is known; the load does not depend on it.
			getRecordInCursor(currSelRecordIndex);
			logStr += "f";
			// Computed from the outer screen width and recomputed the same way below after
			// screenWidth is copied.
			columnTitleWidth 	=	(int)(singleRecordScreenWithScroll.this.screenWidth / 2.5);
			colWidth 	=	singleRecordScreenWithScroll.this.screenWidth   -  columnTitleWidth;

			logStr += "g";
			numOfColsInScreen = 2; 
			// This first value is replaced below once the view's own height is known.
			numOfRowsInScreen  =  (singleRecordScreenWithScroll.this.screenHeight - 70)/rowHeight;
			// The view is 120 pixels shorter than the screen, matching the record view height in
			// onCreate on releases other than 3.x.
			screenHeight = singleRecordScreenWithScroll.this.screenHeight - 120;
			screenWidth = singleRecordScreenWithScroll.this.screenWidth;
			columnTitleWidth	= 	(int)(screenWidth / 2.5);
			colWidth = 	screenWidth   -  columnTitleWidth;
			
			// Example: an 800-pixel screen gives 680 / 30 = 22 rows; the 20-pixel remainder marks
			// the page as clipped and adds a 23rd row.
			numOfRowsInScreen = screenHeight / rowHeight;
			logStr += "h";
			if(screenHeight % rowHeight > 0)
			{
				isRecordClipped = true;
				numOfRowsInScreen++;
			}
			// When the page would hold more rows than the table has columns, it shows exactly the
			// visible fields: 12 columns give 8 rows and no clipping.
			if(numOfRowsInScreen > totalColumnCount)
			{
				isRecordClipped = false;
				numOfRowsInScreen = totalColumnCount - 4;
			}
			// The label counts records from 1, e.g. index 0 of 20 shows "1/20".
			if(totalTableRows > 0)
			{
				txtRecordCount.setText((tempRID + 1) + "/" + totalTableRows);
			}
			else
			{
				txtRecordCount.setText("0/0");
			}
			logStr += "i";
			// setFocus computes startRowIndex, which onDraw needs to decide which fields to show.
			setFocus(currSelRecordIndex,currSelColumnIndex);
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<SR.SR><"+ logStr+">" + e.toString());
		}
	}
		
		/**
		 * The record index is clamped at 0 and at totalTableRows - 1, and the column index to the
		 * table's columns, but never below 4. startRowIndex is then recomputed so that the chosen
		 * column falls on the visible page.
		 */
		public void setFocus(int row,int col)
		{
			if(row >= totalTableRows)
			{
				row  = totalTableRows - 1;
			}
			if(row <  0)
			{
				row  = 0 ;
			}
			
			if(col  < 0) {
				col  = 0;
			} else if(col  >= totalColumnCount)
			{
				col  = totalColumnCount  - 1;
			}
			// Pages of exactly 13 or 7 rows always use the clipped step.
			if(numOfRowsInScreen  ==  13 || numOfRowsInScreen ==  7)
			{
				isRecordClipped  =  true;
			}
			// the first four columns are internal, so visible rows start at column 4
			if(isRecordClipped)
			{
				// Example: 23 rows clipped and field 30 give (30 - 4) / 22 = 1, so the page starts
				// at field 26 and steps by 22 fields.
				startRowIndex = (numOfRowsInScreen - 1) * ((col - 4)/(numOfRowsInScreen - 1)) + 4;
			}
			else
			{
				// Example: 8 rows not clipped and field 13 give (13 - 4) / 8 = 1, so the page
				// starts at field 12.
				startRowIndex = numOfRowsInScreen * ((col - 4)/(numOfRowsInScreen)) + 4;
			}
			if(startRowIndex < 4)
			{
				startRowIndex = 4;		
			}
			currSelRecordIndex = row;
			currSelColumnIndex = col;
	
			if(currSelColumnIndex  < 4)
			{
				currSelColumnIndex = 4;
			}
	
			// Rewrites the label in one-based form, replacing the zero-based text
			// getRecordInCursor set just before.
			txtRecordCount.setText((currSelRecordIndex + 1) + "/" + totalTableRows );
	
			// Schedules onDraw to paint the new page and selection.
			invalidate();
			System.out.println("	startIndex setFocus "+ startRowIndex);
		}

		/**
		 * Paints one grid row per field from startRowIndex: a black caption cell with white text,
		 * then a value cell whose colour comes from the row parity, the record status and the
		 * selection.
		 */
		public void onDraw(Canvas canvas)
		{
			int vEnd = numOfColsInScreen;
			int hEnd = numOfRowsInScreen   + startRowIndex;
			int hLineStartXPos = 0;
			int hLineStartYPos = 0;
			int hLineEndXPos = 0;
			int hLineEndYPos = 0;
			int vLineStartXPos = 0;
			int vLineStartYPos = 0;
			int vLineEndXPos = 0;
			int vLineEndYPos = 0;
			String rowStr = "";
			int i = 0;
			int j = 0;
			Rect rect = new Rect();
			int tempColWidth = 0;
			System.out.println("	startIndex on Draw "+ startRowIndex + "	currSelColumnIndex : "+ currSelColumnIndex);			
			
			// The last page can hold fewer fields than a full page.
			if(hEnd > totalColumnCount)
			{
				hEnd = totalColumnCount;
			}
		
			// With two cells per row, the horizontal lines end at columnTitleWidth + colWidth, the
			// full width.
			hLineEndXPos = columnTitleWidth  + (vEnd - 1) * colWidth;
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(gridLineColor);
			paint.setTextSize(16f);
			paint.setTypeface(Typeface.DEFAULT);
			int recStatus = 0;
			// no status is available when there are no records
            try
            {
                // Column 2 holds the record status, and it stays 0 when it cannot be read, such as
                // with no records.
                recStatus =  Integer.parseInt(getColumnData(currSelRecordIndex,2));
            }
            catch(Exception e)
            {}
// For Loop to draw the horizontal lines starts			
			for(i = startRowIndex; i < hEnd; i++)
			{				
				// Each row's top edge is rowHeight times its position on the page, so the row at
				// startRowIndex is drawn at y = 0.
				hLineStartYPos =	rowHeight * (i - startRowIndex);
				hLineEndYPos =	rowHeight * (i - startRowIndex);
				vLineStartYPos =	hLineEndYPos;
				// Grows by one row each pass, so the vertical lines of a row span from its top to
				// its bottom.
				vLineEndYPos +=	rowHeight;

				paint.setColor(gridLineColor);

				canvas.drawLine(hLineStartXPos, hLineStartYPos, hLineEndXPos, hLineEndYPos, paint);
//	  For Loop to draw the two vertical lines per row starts
				for(j = 0; j < vEnd;j++)
				{
					// Vertical lines sit at x = 0 and x = columnTitleWidth.
					vLineStartXPos = columnTitleWidth * j;
					vLineEndXPos = columnTitleWidth * j;

					canvas.drawLine(vLineStartXPos, vLineStartYPos, vLineEndXPos, vLineEndYPos, paint);
					// The caption text is the column name and the value text is the current
					// record's field.
					tempColWidth  =  j	== 0	?   columnTitleWidth:	colWidth;
					if(j  ==  0)
					{
						rowStr = columnNames[i];
					}
					else if(j  ==  1)
					{
						rowStr = getColumnData(currSelRecordIndex , i);
					}
					tempColWidth  =  j	== 0	?   columnTitleWidth:	colWidth;
					float	sWidth = paint.measureText(rowStr);
					// Text wider than the cell minus 8 pixels is cut to what fits in the full
					// cell, less two characters, plus "..": if 30 characters fit, 28 are kept.
					if(sWidth > tempColWidth - 8)
					{
						int charCount = paint.breakText(rowStr, true, tempColWidth, null);
						rowStr  = rowStr.substring(0,charCount - 2)  + "..";

					}
					// The cell rectangle is filled before the text is drawn so the background does
					// not cover the text.
					rect.set(vLineStartXPos, hLineStartYPos, vLineStartXPos + tempColWidth, hLineStartYPos + rowHeight);

					if(j  == 0)
					{
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(Color.BLACK);
						canvas.drawRect(rect, paint); 
						
						paint.setColor(Color.WHITE);
					} else {
						// Even field indexes get a light lavender, odd ones white; the status then
						// overrides both: -7 yellow, -1 to -6 red, 1 to 3 cyan.
						int	cellColor =  Color.WHITE;
						
						if(i % 2 == 0) {
							cellColor = Color.rgb(0xDC, 0xD0, 0xFF);
						}
						
						// the record status colours the value cells
						switch (recStatus) {
							case -7:
								cellColor = Color.YELLOW;
								break;
							case -6:
							case -5:
							case -4:
							case -3:
							case -2:
							case -1:
								cellColor = Color.RED;
								break;
							case 1 :
							case 2 :
							case 3 :
								cellColor = Color.CYAN;
								break;
						}
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(cellColor);
						canvas.drawRect(rect, paint);
						
						// The selected field is painted blue with white text on top of any status
						// colour.
						if(currSelColumnIndex == i)
						{
							paint.setStyle(Paint.Style.FILL);
							paint.setColor(Color.BLUE);
							canvas.drawRect(rect, paint);
							paint.setColor(Color.WHITE);
							currSelColumnIndex = i;						
						}
						else
						{
							paint.setColor(Color.BLACK);
						}
					}
					paint.setStyle(Paint.Style.STROKE);
					// ascent is negative, so the baseline sits below the row's middle: with ascent
					// -15 it lands (30 + 15) / 2 = 22 pixels below the row top.
					canvas.drawText(rowStr,vLineStartXPos + 5,hLineStartYPos+(vLineEndYPos - vLineStartYPos - paint.ascent()) / 2,paint);

 	               paint.setColor(gridLineColor);
				}
				// Moves to the right edge of the value cell to draw the row's closing vertical
				// line.
				vLineStartXPos += colWidth;
				vLineEndXPos += colWidth;
				canvas.drawLine(vLineStartXPos, vLineStartYPos, vLineEndXPos, vLineEndYPos, paint);
//	  For Loop to draw the two vertical lines per row ends				
			}
			// After the loop the y values still point at the last row's top, so one more rowHeight
			// draws the bottom border.
			hLineStartYPos += rowHeight;
			hLineEndYPos += rowHeight;
			paint.setColor(gridLineColor);
			canvas.drawLine(hLineStartXPos, hLineStartYPos, hLineEndXPos, hLineEndYPos, paint);
// For Loop to draw the horizontal lines ends		
	}
		
		/**
		 * Re-reads the record count on every load, so records added or removed elsewhere are
		 * counted, then fetches the one requested row into a new cursor.
		 */
		public void getRecordInCursor(int recordNumber)
		{
			try
			{
				// The profile name is wrapped in brackets in the query.
				String sampleQuery = "select * from [" + currentProfile + "] ";
				if(cursorForTableData != null)
				{
					// The old cursor is closed before it is replaced, so at most one stays open.
					cursorForTableData.close();
					cursorForTableData = null;
				}
				totalTableRows = DBProfileHandler.getRecordCountFromCurrentProfile(currentProfile, destination);
				if(!isAppRegistered) {
					if(totalTableRows > 7) {
						totalTableRows = 7;
					}
				}
				// Only the upper bound is clamped; an index past the end becomes the last record.
				if (recordNumber >= totalTableRows) {
					recordNumber = totalTableRows - 1;
				}
				
				// This text is zero-based, but every caller here then runs setFocus, which
				// replaces it with the one-based form.
				txtRecordCount.setText(recordNumber +"/"+ totalTableRows);
				// The query, recordNumber and a count of 1 are passed on; getColumnData then reads
				// from the cursor's first row.
				cursorForTableData = DBProfileHandler.getCurrentProfileDataByRows(currentProfile, sampleQuery, recordNumber, 1, destination);
				cursorForTableData.moveToFirst();
			} catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("<singleRecordScreenWithScroll.getRecordInCursor>:" + e.toString());
			}
		}
		/**
		 * Returns "" when the table has no records; otherwise reads the given column from the
		 * single loaded row.
		 */
		public String getColumnData(int rowIndex,int columnIndex)
		{
			String data = "";
			if(totalTableRows > 0)
			{
				cursorForTableData.moveToFirst();
				// Types 2, 3, 6, 7 and 8 are read as doubles; with 2 places 3.14159 becomes
				// "3.14", and 1234.5 stays "1234.5" because grouping is off.
				switch(columnType[columnIndex])
				{
				case 2:
				case 3:
				case 6:
				case 7:
				case 8:
					if(decimalPlaces[columnIndex] > -1) {
						dFormat.setMaximumFractionDigits(decimalPlaces[columnIndex]);
						data = dFormat.format(cursorForTableData.getDouble(columnIndex));
					}else {
						dFormat.setMaximumFractionDigits(15);						
						data = dFormat.format(cursorForTableData.getDouble(columnIndex));
					}
					break;
				default:
					// Other types are read as text, with a null value turned into "".
					data = cursorForTableData.getString(columnIndex);
					if(data == null) {
						data = "";
					}
					
					// Non-empty date and time values are reformatted with the user's preferred
					// date, time or date-time form.
					if (dateTimeColumn.contains(new Integer(columnIndex)) && data.length() > 0 ) {
						switch (columnType[columnIndex]) {
							case 9 :
								data  = TimeStamp.getDateByPreference(data);
								break;
							case 10 :
								data  = TimeStamp.getTimeByPreference(data);
								break;
							case 11 :
							case 15 :
							case 93 :
								data  = TimeStamp.getDateTimeByPreference(data);
								break;
						}
					}
					break;
				}
			}
			return data;
		}
		
		/**
		 * Maps a touch height in view pixels to the field row under it, e.g. y = 95 with
		 * startRowIndex 4 selects field 4 + 95 / 30 = 7.
		 */
		public void touchDown(float x, float y)
		{
			if(y  <= 0)
			{
				return; 
			}
			 currSelPt.x	=  (int)x; 
			 currSelPt.y	=  (int)y;
			 int tempPt = currSelPt.y;
			 // Touches at or above the top edge were rejected above, so this row offset is never
			 // negative.
			 tempCurrSelColIdx =	tempPt / rowHeight;
			 currSelColumnIndex = startRowIndex + tempCurrSelColIdx; 
			 
			 if(tempCurrSelColIdx >= 0)
			 {
				 // A touch below the last field selects the last field; the record label is not
				 // updated because setFocus is not called.
				 if(currSelColumnIndex >= totalColumnCount)
				{
				 	currSelColumnIndex = totalColumnCount - 1;
				}
				invalidate();
			} 
		}
	   /**
	    * A leftward fling shows the next record and does nothing on the last one.
	    */
	   public void moveLeft() {
		if(currSelRecordIndex < totalTableRows - 1)
		{
			getRecordInCursor(currSelRecordIndex + 1);
			setFocus(currSelRecordIndex + 1,currSelColumnIndex);
		}
	 }
	/**
	 * A rightward fling shows the previous record and does nothing on the first one.
	 */
	public void moveRight()
	{
		if(currSelRecordIndex > 0)
		{
			getRecordInCursor(currSelRecordIndex - 1);
			setFocus(currSelRecordIndex - 1,currSelColumnIndex);
		}
	}
	/**
	 * Moves forward one page of fields and passes the new top field to setFocus, which clamps it
	 * to the last field and recomputes the page start.
	 */
	public void moveUp()
{
	if(isRecordClipped)
	{
		startRowIndex = startRowIndex + numOfRowsInScreen - 1;
	}
	else
	{
		startRowIndex = startRowIndex + numOfRowsInScreen;
	}
	// The selected field becomes the first field of the new page.
	setFocus(currSelRecordIndex,startRowIndex);
	}
/**
 * Moves back one page; from the first page, 4 - 8 gives -4, which setFocus raises to 0, and the
 * page then starts again at field 4.
 */
public void moveDown()
{
	if(isRecordClipped)
	{
		startRowIndex = startRowIndex - (numOfRowsInScreen - 1);
	}
	else
	{
		startRowIndex = startRowIndex - numOfRowsInScreen;
	}
	// setFocus raises any field index below 4 to 4, so moving back from the first page stays
	// there.
	setFocus(currSelRecordIndex,startRowIndex);
}
}
}
