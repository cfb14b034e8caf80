/*
 * Shows the results of a text search over one profile's table one match at a time, as a two-column
 * grid of field names and values, and lets the user step through matches with buttons, the D-pad,
 * flings and a goto box. onCreate reads the search text, match flags, column list and starting
 * index from the launching intent and builds the inner view. That view writes a LIKE query, counts
 * the hits once, and then reloads a one-row cursor for each record change. The activity and the
 * view share currSelRecordIndex, currSelColumnIndex, startRowIndex and totalTableRows, and every
 * navigation path calls getRecordInCursor before setFocus. Menu actions pass the same search
 * bundle on to the edit, grid and detail screens, and a broadcast receiver, active only between
 * onResume and onPause, sends the user home when a sync message affects the open profile.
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
import android.widget.Toast;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.BackupHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.TimeStamp;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The activity is its own Runnable, so the delete confirmation starts a Thread on this object and
 * run() does the slow delete off the UI thread. Touch events reach the gesture callbacks through
 * gestureScanner in onTouchEvent.
 */
public class findResultInSingleRecord extends ActivityCompat implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, Runnable
{
	/**
	 * Dialog id passed to showDialog when an action needs a record but the search returned none.
	 */
	static final int MESSAGE_DIALOG = 1;
	
	/**
	 * Minimum horizontal travel in pixels before a fling counts as a record change. For example,
	 * an 80 px sideways fling that is faster across than down changes the record, while a 40 px
	 * one falls through to vertical paging.
	 */
	private static final int MAJOR_MOVE=60;
	/**
	 * Id of the progress dialog that is shown while run() deletes on the worker thread and that
	 * the handler dismisses.
	 */
	static final int progress_dialog_delete=99;
	int currentProfileID;
	
	static final int progress_dialog_resend=98;
	/**
	 * Static and shared: it holds whichever progress dialog onCreateDialog built last, so the
	 * handler can still dismiss it if dismissDialog fails.
	 */
	static ProgressDialog myProgressDialog = null;
	
	/**
	 * A non-zero profile type removes the add, edit and delete entries from the options menu.
	 */
	private int isTableProfile=0;
	/**
	 * A value of 0 gives the title label 180 px, and any other value gives it 280 px.
	 */
	private static int orientation=0;
	
	/**
	 * Profile destination from DBProfileHandler, passed to every count, fetch, delete and backup
	 * call.
	 */
	int destination;
	
	private String currentProfile;
	AbsoluteLayout absLayout;	
	ImageButton btnGrid,
				btnFirst,
				btnPrev,
				btnNext,
				btnLast;
	singleRecordFind srf;
	/**
	 * Static label showing "current/total" (1-based). The inner view writes it from its
	 * constructor and from setFocus, so it must exist before the view is created.
	 */
	static TextView txtRecordCount;
	TextView txtProfileName;
	View navigationButtonView;
	public GestureDetector gestureScanner;
	
	private int screenHeight=0;
	private int screenWidth=0;
	private int buttonWidth=0;
	/**
	 * Record number typed in the goto dialog, 1-based.
	 */
	private int gotoRecordIndex=0;
	
	/**
	 * Carried unchanged in every bundle handed to other screens, so they can rebuild the same
	 * search.
	 */
	String executeQuery, findWhat;
	boolean isCase;
	/**
	 * Match-mode switches read by createQuery; index 2 has priority over index 1. Index 0 is also
	 * handed to the view's constructor.
	 */
	public boolean[] findFlags;
	public boolean isAppRegistered = false;
	private String[] arrAsParameter;
	/**
	 * Extras that launched this screen, re-sent to reopen it after a local delete. showDetailView
	 * replaces the field with its own bundle.
	 */
	Bundle bdl=null;
	
	private IntentFilter mIntentFilter = new IntentFilter("com.DB.android.WWDBViewerPlus.SYNC_START");
	
	// Reacts to requests sent from the desktop during sync
	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				// A missing Action extra reads as -999 and falls to the default branch, so unknown
				// broadcasts are ignored.
				switch(intent.getShortExtra("Action", (short)-999))
				{
					case 2:
					{
						// A deletion only closes the screen when it names the profile that is open
						// here.
						int deletedProfileID = intent.getIntExtra("ProfileID", -999);
						if(currentProfileID == deletedProfileID)
							showExitMessage("Profile deleted on request from desktop.");
						break;
					}
					
					case 10:
						showExitMessage("All profiles deleted on request from desktop.");
						break;
						
					case 11:
					{
						// A missing Mode reads as -127 and matches neither branch, so nothing is
						// shown.
						byte mode = intent.getByteExtra("Mode", (byte)-127);
						if(mode == 1)
						{
							SyncSettings.getInstance().setIsAppStartFlag(true);
							showExitMessage("Application is secured with password. Please reopen it to continue");
							break;
						}
						if(mode == 2)
						{
							SyncSettings.getInstance().setIsAppStartFlag(true);
							showExitMessage("Application password is changed. Please reopen it to continue");
						}
						break;
					}
					
					case 12:
					{
						int deletedProfileID = intent.getIntExtra("ProfileID", -999);
						if(currentProfileID == deletedProfileID)
						{
							byte mode = intent.getByteExtra("Mode", (byte)-127);
							if(mode == 1)
							{
								showExitMessage("Profile is secured with password. Please reopen it to continue");
								break;
							}
							if(mode == 2)
								showExitMessage("Profile password is changed. Please reopen it to continue");
						}
						break;
					}
					
					case 25:
					{
						// The byte extra is widened to short, and only mode 2 closes the screen.
						short mode = intent.getByteExtra("Mode", (byte)-127);
						if(mode == 2)
							showExitMessage("Profile view is disabled on request from desktop.");
						break;
					}
					
					case 255:
						// This case only warns; the user stays on the screen.
						showMessage("Application is trying to sync data on SD Card. Please make sure that SD Card is mounted.");
						break;
						
					default:
						break;
				}
			}
			catch(Exception ex)
			{
				// Any bad or missing extra is printed and swallowed so that a broadcast cannot
				// crash the activity.
				ex.printStackTrace();
			}
		}
	};
	
	
	/**
	 * Builds the progress dialogs by id for showDialog and keeps each one in myProgressDialog as
	 * well. Any other id, MESSAGE_DIALOG included, returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
			case progress_dialog_delete:
				myProgressDialog = new ProgressDialog(this);

				myProgressDialog.setTitle("Cellica Database");
				myProgressDialog.setIndeterminate(false);
				myProgressDialog.setMessage("Deleting record...\nPlease wait");
				return myProgressDialog;
				
			case progress_dialog_resend:
				myProgressDialog = new ProgressDialog(this);

				myProgressDialog.setTitle("Cellica Database");
				myProgressDialog.setIndeterminate(false);
				myProgressDialog.setMessage("Resending record...\nPlease wait");
				return myProgressDialog;
			default:
				return null;
		}
	}
	
	/**
	 * Runs on every start, including a return from the detail screen. It relies on srf having been
	 * built in onCreate, because totalTableRows comes from the count query made there.
	 */
	public void onStart()
	{
		super.onStart();
		if(srf.totalTableRows==0)
			Toast.makeText(this, "No match found", Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(this, "Search result", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The receiver is registered here and removed in onPause, so broadcasts reach only the visible
	 * screen. The two calls must stay paired, because unregistering a receiver that is not
	 * registered throws IllegalArgumentException.
	 */
	@Override
	protected void onResume()
	{
		registerReceiver(mIntentReceiver, mIntentFilter);
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		unregisterReceiver(mIntentReceiver);
		super.onPause();
	}
	
	/**
	 * Both the Ok button and cancelling with Back open the home screen and finish this one, so the
	 * user cannot dismiss the message and stay on stale data.
	 */
	public void showExitMessage(String msg)
	{
		new AlertDialog.Builder(this)
		.setMessage(msg)
		.setTitle("Cellica Database")
		.setPositiveButton("Ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface arg0, int arg1)
			{
				Intent homeScreen1 = new Intent(findResultInSingleRecord.this, homeScreen.class);
				startActivity(homeScreen1);
				finish();
			}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface arg0)
			{
				Intent homeScreen1 = new Intent(findResultInSingleRecord.this, homeScreen.class);
				startActivity(homeScreen1);
				finish();
			}
		})
		.show();
	}
	
	/**
	 * Reads the search from the intent extras, measures the display, builds the inner view, which
	 * already runs the count and first fetch, and then places the title, count label, grid and
	 * five buttons at absolute pixel positions.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findresultinsinglerecord);
		// A letter is added after each step so the log entry written in the catch shows how far
		// setup got. For example, "abcd" means the failure came after the gesture detector was
		// created.
		String logStr = "a";
		try
		{
			logStr += "b";
			isAppRegistered = SyncSettings.getInstance().isAppRegistered();
			
			bdl = getIntent().getExtras();
			executeQuery = bdl.getString("query");
			isCase = bdl.getBoolean("isCase");
			findWhat = bdl.getString("findWhat");
			findFlags = bdl.getBooleanArray("findFlags");
			
			// When the caller sent no flags, a three-entry all-false array is used instead.
			if(findFlags == null)
			{
				logStr +="&";
				findFlags = new boolean[3];
				findFlags[0] = false;
				findFlags[1] = false;
				findFlags[2] = false;
			}
			
			currentProfile = bdl.getString("profilename");
			// Kept so the receiver can compare it with the ProfileID in sync broadcasts.
			currentProfileID = DBProfileHandler.getProfileID(currentProfile);
			destination = DBProfileHandler.getProfileDest(currentProfile);
			logStr += "c";
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			isTableProfile = DBProfileHandler.getProfileType(currentProfile, "findResultInSingleRecord.onCreate()");
			
			orientation = getWindowManager().getDefaultDisplay().getOrientation();			
			screenHeight = dm.heightPixels;
			screenWidth = dm.widthPixels;
			// Five equal buttons share the width. For example, 480 px gives 96 px buttons at x =
			// 0, 96, 192, 288 and 384.
			buttonWidth = screenWidth / 5;			
			gestureScanner = new GestureDetector(this);
			logStr += "d";
			txtProfileName = new TextView(this);
			int disXPos=0;
			
			// The title takes disXPos pixels and the record count takes the rest, starting at that
			// x. In portrait at 480 px wide, the title covers 0–180 and the count covers 180–480.
			if(orientation == 0)
				disXPos=180;
			else
				disXPos=280;
			logStr += "e";
			txtProfileName.setText("Search Results");
			txtProfileName.setPadding(5, 2, 5, 0);
			txtProfileName.setTypeface(Typeface.DEFAULT_BOLD);
			txtProfileName.setTextSize(18);
			txtProfileName.setBackgroundColor(Color.rgb(85, 85, 85));
			txtProfileName.setTextColor(Color.WHITE);

			txtRecordCount = new TextView(this);
			txtRecordCount.setPadding(5, 2, 5, 0);
			txtRecordCount.setTypeface(Typeface.DEFAULT_BOLD);
			txtRecordCount.setTextSize(18);
			txtRecordCount.setBackgroundColor(Color.rgb(85, 85, 85));
			txtRecordCount.setTextColor(Color.WHITE);
			txtRecordCount.setGravity(Gravity.RIGHT);
			logStr += "f";
			String[] tempArray = bdl.getStringArray("columnnames");
			logStr += "!";
			boolean tempBool;
			// Guards against an empty findFlags array; in that case false is used.
			try
			{
				logStr += "@";
				tempBool = findFlags[0];
			}
			catch(Exception ex)
			{
				logStr += "%";
				tempBool = false;
			}
			logStr += "#";
			int tempInt = bdl.getInt("recordindex");
			logStr += "$";
			// The constructor sets the count label and runs the count and first cursor query, so
			// txtRecordCount and the profile fields above must already be set.
			srf = new singleRecordFind(this, tempArray, tempBool, tempInt);
			
			logStr += "g";
			absLayout = (AbsoluteLayout) this.findViewById(R.id.layfindresultinsinglerecord);
			absLayout.setBackgroundColor(Color.GRAY);
			absLayout.layout(0, 0, screenWidth, screenHeight);
			absLayout.addView(txtProfileName, 0, new AbsoluteLayout.LayoutParams(disXPos, 30, 0, 1));
			absLayout.addView(txtRecordCount, 1, new AbsoluteLayout.LayoutParams((screenWidth - disXPos), 30, disXPos, 1));
			// Release strings starting with "3." get a grid 20 px shorter and buttons 30 px
			// higher. On an 800 px screen that means a 660 px grid with buttons at y = 681,
			// against 680 px and y = 711 otherwise.
			if(android.os.Build.VERSION.RELEASE.toString().startsWith("3."))
				absLayout.addView(srf, 2, new AbsoluteLayout.LayoutParams(screenWidth, (screenHeight - 140), 0, 31));
			else
				absLayout.addView(srf, 2, new AbsoluteLayout.LayoutParams(screenWidth, (screenHeight - 120), 0, 31));
			
			btnFirst = new ImageButton(this);
			btnGrid = new ImageButton(this);
			btnPrev = new ImageButton(this);
			btnNext = new ImageButton(this);
			btnLast = new ImageButton(this);
			
			btnGrid.setImageResource(R.drawable.grid);
			btnFirst.setImageResource(R.drawable.first);
			btnPrev.setImageResource(R.drawable.prev);
			btnNext.setImageResource(R.drawable.next);
			btnLast.setImageResource(R.drawable.last);
			
			logStr += "h";
			if(android.os.Build.VERSION.RELEASE.toString().startsWith("3."))
			{
				absLayout.addView(btnGrid, 3, new AbsoluteLayout.LayoutParams(buttonWidth, 40, 0, (screenHeight - 119)));
				absLayout.addView(btnFirst, 4, new AbsoluteLayout.LayoutParams(buttonWidth, 40, (buttonWidth), (screenHeight - 119)));
				absLayout.addView(btnPrev, 5, new AbsoluteLayout.LayoutParams(buttonWidth, 40, (buttonWidth * 2), (screenHeight - 119)));
				absLayout.addView(btnNext, 6, new AbsoluteLayout.LayoutParams(buttonWidth, 40, (buttonWidth * 3), (screenHeight - 119)));
				absLayout.addView(btnLast, 7, new AbsoluteLayout.LayoutParams(buttonWidth, 40, (buttonWidth * 4), (screenHeight - 119)));
			}
			else
			{
				absLayout.addView(btnGrid, 3, new AbsoluteLayout.LayoutParams(buttonWidth, 40, 0, (screenHeight - 89)));
				absLayout.addView(btnFirst, 4, new AbsoluteLayout.LayoutParams(buttonWidth, 40, (buttonWidth), (screenHeight - 89)));
				absLayout.addView(btnPrev, 5, new AbsoluteLayout.LayoutParams(buttonWidth, 40, (buttonWidth * 2), (screenHeight - 89)));
				absLayout.addView(btnNext, 6, new AbsoluteLayout.LayoutParams(buttonWidth, 40, (buttonWidth * 3), (screenHeight - 89)));
				absLayout.addView(btnLast, 7, new AbsoluteLayout.LayoutParams(buttonWidth, 40, (buttonWidth * 4), (screenHeight - 89)));
			}
			
			// One listener serves all five buttons and tells them apart by identity in onClick.
			NavigationButtonHandler nbh = new NavigationButtonHandler();
			logStr += "i";
			btnGrid.setOnClickListener(nbh);
			btnFirst.setOnClickListener(nbh);
			btnPrev.setOnClickListener(nbh);
			btnNext.setOnClickListener(nbh);
			btnLast.setOnClickListener(nbh);
			
			setContentView(absLayout);
			setContentView(absLayout);
		}
		catch(Exception ex)
		{
			// A failure is only logged with the breadcrumb, and the screen keeps whatever was
			// built before it.
			logHandler.getInstance().appendLogEntry("<FRISR.onCreate><"+ logStr +">"+ex.toString());
		}
	}
	
	/**
	 * Called before each menu display. removeGroup(0) clears the entries added last time so they
	 * are not duplicated, and the entries are then chosen by the current record's status and the
	 * profile's permissions.
	 */
	@Override
    public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		
		try
		{
			menu.removeGroup(0);
			menu.add(0, mnuDetailView, 0, "Detail View").setIcon(android.R.drawable.ic_menu_zoom);
			int menuCounter = 0;
			int TotalRec=srf.totalTableRows;
			int status = 0;
			try
			{
				// Column 2 of the record holds a numeric status. Empty or non-numeric text counts
				// as 0 and gets the normal menu.
				status = Integer.parseInt(srf.getColumnData(srf.currSelRecordIndex, 2));
			}
			catch(Exception ex)
			{
				status = 0;
			}
			
			if(TotalRec>0)
			{
				// Status 0 gets the full set of actions. Any other status adds a status-message
				// entry first and then limits edit and delete by the status value.
				if(status == 0)
				{
					menu.add(0, mnuEditRecord, menuCounter, "Edit Record").setIcon(android.R.drawable.ic_menu_edit);
					menuCounter++;
					menu.add(0, mnuDeleteRecord, menuCounter, "Delete Record").setIcon(android.R.drawable.ic_menu_delete);
					menuCounter++;
					menu.add(0, mnuFind, menuCounter, "Find").setIcon(android.R.drawable.ic_menu_search);
					menuCounter++;
					menu.add(0, mnuGoto, menuCounter, "Goto Record");
					menuCounter++;
					menu.add(0, mnuGridView, menuCounter, "View Multiple Records");
					menuCounter++;
					menu.add(0, mnuCall, menuCounter, "Call").setIcon(android.R.drawable.ic_menu_call);
					menuCounter++;
					menu.add(0, mnuClose, menuCounter, "Close").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
					menuCounter++;
				}
				else
				{
					menu.add(0, mnuStatus, menuCounter, "View Status Message")
					.setIcon(android.R.drawable.ic_menu_info_details);
					menuCounter++;
					
					// Statuses -1 to -6 may be edited; others get no edit entry.
					switch(status)
					{
						case -1:
						case -2:
						case -3:
						case -4:
						case -5:
						case -6:
							menu.add(0, mnuEditRecord, menuCounter, "Edit Record").setIcon(android.R.drawable.ic_menu_edit);
							menuCounter++;
							break;
						default:
					}
					
					// The delete entry's title matters: onOptionsItemSelected treats "Discard"
					// (statuses -1 and -4) differently from "Delete Record" (statuses -2 and -5).
					// Other statuses get no delete entry.
					switch(status)
					{
						case -1:
						case -4:
							menu.add(0, mnuDeleteRecord, menuCounter, "Discard").setIcon(android.R.drawable.ic_menu_delete);
							menuCounter++;
							break;
						case -2:
						case -5:
							menu.add(0, mnuDeleteRecord, menuCounter, "Delete Record").setIcon(android.R.drawable.ic_menu_delete);
							menuCounter++;
							break;
						default:
					}
					
					menu.add(0, mnuFind, menuCounter, "Find").setIcon(android.R.drawable.ic_menu_search);
					menuCounter++;
					menu.add(0, mnuGoto, menuCounter, "Goto Record");
					menuCounter++;
					menu.add(0, mnuGridView, menuCounter, "View Multiple Records");
					menuCounter++;
					menu.add(0, mnuCall, menuCounter, "Call").setIcon(android.R.drawable.ic_menu_call);
					menuCounter++;
					menu.add(0, mnuClose, menuCounter, "Close").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
					menuCounter++;
				}
			}
			else
			{
				// With no matches, only Close is offered, and the detail entry added above is
				// removed again.
				menu.removeItem(mnuDetailView);
				menu.add(0, mnuClose, menuCounter, "Close").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
				menuCounter++;
			}
			
			// Removals are applied after the entries are built, so the type and permission checks
			// override the status rules above.
			if(isTableProfile!=0)
			{
				menu.removeItem(mnuAddRecord);
				menu.removeItem(mnuDeleteRecord);
				menu.removeItem(mnuEditRecord);
			}
			
			// Only app type 2 consults the per-profile add, edit and delete permissions.
			if(SyncSettings.getInstance().getAppType() == 2)
			{
				if(!DBProfileHandler.isAddAllowed(currentProfile))
					menu.removeItem(mnuAddRecord);
					
				if(!DBProfileHandler.isEditAllowed(currentProfile))
					menu.removeItem(mnuEditRecord);
				
				if(!DBProfileHandler.isDeleteAllowed(currentProfile))
					menu.removeItem(mnuDeleteRecord);
			}
		}
		catch(Exception ex)
		{
			logHandler.getInstance().appendLogEntry("<SRSWS.onPrepareOptionsMenu>"+ex.toString());
		}
		return true;
	}
	
    /**
     * Menu item ids; they only need to be distinct, so the order of the values has no effect.
     */
    private static final int mnuDetailView = 1;
    private static final int mnuAddRecord = 2;
    private static final int mnuEditRecord = 3;
    private static final int mnuDeleteRecord = 4;
    private static final int mnuFind = 5;
    private static final int mnuGoto = 6;
    private static final int mnuGridView = 7;
    private static final int mnuCall = 10;
    private static final int mnuClose = 8;
    private static final int mnuStatus = 11;
	
    
    /**
     * Handles each menu action. logStr collects a letter per branch so the logged exception shows
     * which action failed.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	String logStr = "a";
    	try
    	{
			switch(item.getItemId())
			{
				case mnuDetailView:
					if(srf.totalTableRows>0)
					{
						logStr += "b";
						showDetailView();
					}
					else
					{
						logStr += "c";
						showDialog(MESSAGE_DIALOG);
					}
					break;
					
				case mnuEditRecord:
					if(isAppRegistered)
					{
						if(srf.totalTableRows>0)
						{
							// Every edit entry is titled "Edit Record", so this check passes for
							// both menu layouts.
							if(item.getTitle().equals("Edit Record"))
							{
								logStr += "d";
								Bundle findBundle = new Bundle();
								
								findBundle.putString("query", executeQuery);
								findBundle.putBoolean("isCase", isCase);
								findBundle.putString("findWhat", findWhat);
								findBundle.putBooleanArray("findFlags", findFlags);
								findBundle.putString("profilename", currentProfile);		
								findBundle.putStringArray("columnnames", srf.columnNames);
								findBundle.putInt("recordindex", srf.currSelRecordIndex);
								
								// The shared utilities instance keeps everything needed to rebuild
								// this search at the same record before the screen is left.
								CSSUtilities.getInstance().setFindBundle(findBundle);
								
								
								Intent editscreen = new Intent(findResultInSingleRecord.this, EditScreen.class);
								Bundle editbdl = new Bundle();
								arrAsParameter = new String[3];
								arrAsParameter[0] = "Edit Record";
								arrAsParameter[1] = "SingleRecordFind";
								arrAsParameter[2] = currentProfile;
								editbdl.putStringArray("arguments", arrAsParameter);
								// Columns 0 and 1 hold the record source and record ID.
								// Non-numeric text throws here, and the outer catch logs it with
								// breadcrumb "ad".
								int recSource = Integer.parseInt(srf.getColumnData(srf.currSelRecordIndex, 0));
								int recID = Integer.parseInt(srf.getColumnData(srf.currSelRecordIndex, 1));						
								editbdl.putInt("recordSource", recSource);
								editbdl.putInt("recordID", recID);
								editscreen.putExtras(editbdl);
								startActivity(editscreen);
								finish();
							}
						}
						else
						{
							logStr += "g";
							showDialog(MESSAGE_DIALOG);
						}
					}
					else
					{
						logStr += "h";
						showMessage("Updating record is not allowed, Please check your subscription status on desktop");
					}
					break;
					
				case mnuDeleteRecord:
					logStr += "d";
					if(isAppRegistered)
					{
						if(srf.totalTableRows>0)
						{
							logStr += "i";
							// The menu title chosen in onPrepareOptionsMenu decides whether the
							// confirmation deletes or discards.
							final boolean isDelete = item.getTitle().equals("Delete Record");
							final boolean isDiscard = item.getTitle().equals("Discard");
							
							new AlertDialog.Builder(this)
							.setMessage("Do you want to delete this record?")
							.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									int recSource = Integer.parseInt(srf.getColumnData(srf.currSelRecordIndex, 0));
									int recId = Integer.parseInt(srf.getColumnData(srf.currSelRecordIndex, 1));
									try
									{
										if(isDelete)
										{
											int id = DBProfileHandler.getProfileID(currentProfile);
											// With a positive profile id, the delete runs in run()
											// behind a progress dialog, and the early return
											// leaves the reopen to the handler. Otherwise the
											// removal is done inline below.
											if(id > 0)
											{
												showDialog(progress_dialog_delete);
												Thread thread = new Thread(findResultInSingleRecord.this);
												thread.start();
												return;
											}
											
											DBProfileHandler.recordRemoveInSyncProfile(id, recSource, recId);
											BackupHandler.removeRecord(currentProfile, destination, recSource, recId);
											Toast.makeText(findResultInSingleRecord.this, "Record deleted successfully", Toast.LENGTH_SHORT).show();
										}
										else if(isDiscard)
										{
											// Discard takes the profile id from SyncSettings
											// rather than from currentProfile, and it also removes
											// the record's entry from the pending-acknowledgement
											// list.
											int id = SyncSettings.getInstance().getCurrentProfileID();
											DBProfileHandler.recordRemoveInSyncProfile(id, recSource, recId);
											DBProfileHandler.removeEntryFromSendAckRemain(currentProfile, recSource, recId);
											BackupHandler.removeRecord(currentProfile, destination, recSource, recId);
										}
									}
									catch(Exception ex)
									{
										System.out.println("\t Error in delete Record "+ex.toString());
									}
									
									// Reopens this screen with the original extras, so the search,
									// the count and the record shown are rebuilt after the
									// removal.
									Intent singleRecord = new Intent(findResultInSingleRecord.this, findResultInSingleRecord.class);
									singleRecord.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									singleRecord.putExtras(bdl);
									startActivity(singleRecord);
									finish();
								}
							})
							.setNegativeButton("No", new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int whichButton) 
								{
								}
							}).show();
						}
						else
						{
							showDialog(MESSAGE_DIALOG);
						}
					}
					else
					{
						showMessage("Deleting record is not allowed, Please check your subscription status on desktop");
					}
					break;
					
				case mnuGoto:
					if(srf.totalTableRows>0)
					{
						logStr += "j";
						gotoRecord();
					}
					else
					{
						logStr += "k";
						showDialog(MESSAGE_DIALOG);
					}
					break;
						
				case mnuGridView:
					logStr += "l";
					// Hands the search and current index to the multi-record result screen, the
					// same bundle the grid button builds.
					Bundle findbdl = new Bundle();
					findbdl.putString("query", executeQuery);
					findbdl.putBoolean("isCase", isCase);
					findbdl.putString("findWhat", findWhat);
					findbdl.putBooleanArray("findFlags", findFlags);
					findbdl.putString("profilename", currentProfile);
					findbdl.putStringArray("columnnames", srf.columnNames);
					findbdl.putInt("recordindex", srf.currSelRecordIndex);
					
					Intent intentMultirec = new Intent(this, findResultInMultirecord.class);
					intentMultirec.putExtras(findbdl);
					startActivity(intentMultirec);
					finish();
					break;
					
				case mnuClose:
					logStr += "o";
					Bundle bdl = new Bundle();
					bdl.putString("callingScreen", "MultiRecord");
					bdl.putInt("selectedRecordIndex", 0);
					bdl.putInt("selectedColumnIndex", 0);
					// Close goes back to the scrolling single-record screen, tagged with
					// callingScreen "FindResult". FLAG_ACTIVITY_CLEAR_TOP drops the activities
					// stacked above it.
					Intent intentSingleRec = new Intent(this, singleRecordScreenWithScroll.class);
					intentSingleRec.putExtra("callingScreen", "FindResult");
					intentSingleRec.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intentSingleRec);
					finish();
					break;

				case mnuCall:
					logStr += "n";
					if(srf.totalTableRows>0)
					{
						// The number comes from the selected field of the shown record. If
						// extractPhoneNumber leaves nothing, the user is asked to pick another
						// field.
						String phNo = srf.getColumnData(srf.currSelRecordIndex, srf.currSelColumnIndex);
						
						//Extract the phone number from the cell text.
						phNo = CSSUtilities.getInstance().extractPhoneNumber(phNo);
						
						if(phNo.length() > 0)
						{
							// ACTION_CALL dials at once without a confirmation screen.
							Uri uri = Uri.fromParts("tel", phNo, null);
							Intent intent1 = new Intent(Intent.ACTION_CALL, uri);
							intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent1);
						}
						else
						{
							showMessage("Please select proper cell...");
						}
					}
					else
					{
						showMessage("No data to call..");
					}
					break;
					
				case mnuStatus:
				{
					logStr += "m";
					
					// Column 3 holds the status text shown for records with a non-zero status.
					new AlertDialog.Builder(this)
					.setTitle("Status Message...")
					.setMessage(srf.getColumnData(srf.currSelRecordIndex, 3))
					.setPositiveButton("Ok", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{}
					})
					.show();
				}
				break;
					
				default:
			}
    	}
    	catch(Exception ex)
    	{
    		logHandler.getInstance().appendLogEntry("<FRISR.onOptionsItemSelected><"+logStr+">"+ex.toString());
    	}
		
		// Always reports the event as handled, even after a logged failure.
		return true;
    }
    
    /**
     * Runs on the worker thread started from the delete confirmation. It reads the record source
     * and ID, deletes through CSSUtilities, and always sends message 0, on success or failure, so
     * the handler closes the progress dialog.
     */
    public void run()
    {
    	try
    	{
    		// getColumnData reads cursor position 0 whatever row it is given, so the IDs come from
    		// the record on screen.
    		int row = srf.currSelRecordIndex - srf.startRowIndex;
			int recSource = Integer.parseInt(srf.getColumnData(row, 0));
			int recId = Integer.parseInt(srf.getColumnData(row, 1));
			
			CSSUtilities.getInstance().deleteRecord(recSource, recId, currentProfile, destination);
			
			handler.sendEmptyMessage(0);
    	}
    	catch(Exception ex)
    	{
    		logHandler.getInstance().appendLogEntry("<FRIMR.run>"+ex.toString());
    		handler.sendEmptyMessage(0);
    	}
    }
    
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch dialogs and start activities.
     */
    private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			try
			{
				// dismissDialog throws if the dialog was never shown; the catch keeps that from
				// blocking the reopen below.
				dismissDialog(progress_dialog_delete);
				if(myProgressDialog != null && myProgressDialog.isShowing())
					myProgressDialog.dismiss();
			}
			catch(Exception ex)
			{
				System.out.println(ex.toString());
			}
			
			try
			{
				// Rebuilds the search bundle from the current fields and reopens this screen, so
				// the deleted record drops out of the results and the count.
				Bundle findbdl = new Bundle();
				findbdl.putString("query", executeQuery);
				findbdl.putBoolean("isCase", isCase);
				findbdl.putString("findWhat", findWhat);
				findbdl.putBooleanArray("findFlags", findFlags);
				findbdl.putString("profilename", currentProfile);
				findbdl.putStringArray("columnnames", srf.columnNames);
				findbdl.putInt("recordindex", srf.currSelRecordIndex);
				
				Intent singleRecord = new Intent(findResultInSingleRecord.this, findResultInSingleRecord.class);
				singleRecord.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				singleRecord.putExtras(findbdl);
				startActivity(singleRecord);
				finish();
			}
			catch(Exception ex)
			{
				logHandler.getInstance().appendLogEntry("<FRISR.Handler>"+ex.toString());
			}
		}
	};
	
	/**
	 * Packs one record's values into a binary record: a zero int, one short offset per data field,
	 * then each field's value. The first four entries of recordData are skipped. It returns null
	 * if any step throws.
	 */
	public byte[] createRecordData(String[] recordData)
	{
		//Variable declaration
		byte[] bs = null;		
		// recordValues is recordData without its first four entries, so index idx matches column
		// idx + 4 in the column-type array.
		String[] recordValues;
		
		//Variable initialization
		recordValues = new String[recordData.length - 4];
		for(int i = 4, ii = 0; i < recordData.length; i++, ii++)
			recordValues[ii] = recordData[i];
		
		// Column names and types come from the profile that SyncSettings marks as current, not
		// from currentProfile.
		String profileName = SyncSettings.getInstance().getCurrentProfileName();
		
		String[] columnNames = DBProfileHandler.getColumnNames(profileName);
		String[] colType = DBProfileHandler.getColumnType(profileName);
		short[] columnTypeInShort = DBProfileHandler.getColumnTypeInShort(colType);
		
		try
		{
			short[] columnDataType = columnTypeInShort;
			
			// Example: three data fields of types 4, 5 and 12, the last holding "AB". The offsets
			// are 6, 10 and 12, because the table itself takes 3 × 2 = 6 bytes, followed by 4 + 2
			// + 6 bytes of data.
			int columnCount = columnNames.length - 4;
			
			// The running offset is a short, so layouts longer than 32767 bytes wrap to negative
			// values.
			short offset = (short)(columnCount * 2);
			short fieldOffset[] = new short[columnCount];
			
			// Offset of each field's data, counted from the start of the offset table
			for(int idx = 0; idx < columnCount; idx++)
			{
				fieldOffset[idx] = offset;
				switch(columnDataType[((short)idx) + 4])
				{
				case -7: // 1
					offset += 1;
					break;
					
				case -6: // 1
					offset += 1;
					break;
					
				case -1:
				case 1:
				case 12:
					// Text takes two bytes per UTF-16 unit plus a two-byte terminator; "AB" takes
					// (2 + 1) × 2 = 6 bytes. This must match the bytes written in the second loop.
					offset += (recordValues[idx].length() + 1) * 2;
					break;
					
				case 2:
				case 3:
					offset += (recordValues[idx].length() + 1) * 2;
					break;
					
				case 4: // 4
					offset += 4;
					break;
					
				case 5: // 2
					offset += 2;
					break;
					
				case 6:
				case 7: // 4
					offset += 4;
					break;
					
				case 8: // 8
					offset += 8;
					break;
					
				case 9:
				case 10:
				case 11:
				case 15:
				case 93:
					// These types take 16 bytes: six shorts (year, month, day, hour, minute,
					// second) plus a four-byte fraction.
					offset += 16;
					break;
				
				default:
					break;
				}
			}
			
			// The leading writeInt(0) is not counted by fieldOffset, whose values start at the
			// offset table.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos); 
			
			//writing the data in data stream
			dos.writeInt(0);
			for(int idx = 0; idx < columnCount; idx++)
				dos.writeShort(fieldOffset[idx]);
			
			for(int idx = 0; idx < columnCount; idx++)
			{
				switch(columnDataType[((short)idx) + 4])
				{
				case -7:
					// Only the exact string "1" writes 1; anything else, including "true", writes
					// 0.
					if(recordValues[idx].equals("1")) 
						dos.writeByte(1);
					else
						dos.writeByte(0);
				break;
				
				case -6:
					String strFieldVal = recordValues[idx];
					int val;
					try
					{
						val = Integer.parseInt(strFieldVal);
					}
					catch(NumberFormatException nfex)
					{
						val = 0;
					}
					// writeByte keeps only the low 8 bits; for example, 300 is written as 44.
					// Unparsable text becomes 0.
					dos.writeByte(val);
				break;
				
				case -1:
				case 1:
				case 12:
					String value = recordValues[idx];
					byte[] tmpData = value.getBytes("UTF-16BE");
					
					// Two extra zero bytes terminate the string, and BE_TO_LE is then applied to
					// the whole buffer, terminator included, before it is written.
					byte[] data = new byte[tmpData.length + 2];
					
					System.arraycopy(tmpData, 0, data, 0, tmpData.length);
					int len = data.length;
					data[len-2] = 0;
					data[len-1] = 0;
					
					data = CSSUtilities.BE_TO_LE(data, len);
					
					dos.write(data, 0, len);
					break;
					
				case 2:
				case 3:
					String numValue = recordValues[idx];
					byte[] numTmpData = numValue.getBytes("UTF-16BE");
					
					byte[] numData = new byte[numTmpData.length + 2];
					
					System.arraycopy(numTmpData, 0, numData, 0, numTmpData.length);
					int numLen = numData.length;
					numData[numLen-2] = 0;
					numData[numLen-1] = 0;
					
					numData = CSSUtilities.BE_TO_LE(numData, numLen);
					
					dos.write(numData, 0, numLen);
					break;
					
				case 4:
					String strIntValue = recordValues[idx];
					int intVal;
					try
					{
						// DataOutputStream writes numbers high byte first. Text that is not a
						// valid number is written as 0, not rejected.
						intVal = Integer.parseInt(strIntValue);
					}
					catch(NumberFormatException nfex)
					{
						intVal = 0;
					}
					
					dos.writeInt(intVal);
					break;
					
				case 5:
					String strShortValue = recordValues[idx];
					short shortVal;
					try
					{
						shortVal = Short.parseShort(strShortValue);
					}
					catch(NumberFormatException nfex)
					{
						shortVal = 0;
					}
					dos.writeShort(shortVal);
					break;
					
				case 6:
				case 7:
					String strFloatValue = recordValues[idx];
					float floatVal;
					
					try
					{
						floatVal = Float.parseFloat(strFloatValue);
					}
					catch(NumberFormatException nfex)
					{
						floatVal = 0.0f;
					}
					
					dos.writeFloat(floatVal);
					break;
					
				case 8:
					String strDoubleValue = recordValues[idx];
					double doubleVal;
					
					try
					{
						doubleVal = Double.parseDouble(strDoubleValue);
					}
					catch(NumberFormatException nfex)
					{
						doubleVal = 0.0D;
					}
					dos.writeDouble(doubleVal);
					break;
					
				case 9:
				case 10:
				case 11:
				case 15:
				case 93:
				{
					String value1 = recordValues[idx];
					short[] dateTimeVal;
					
					// An empty value writes seven zero fields, which keeps the 16-byte size
					// counted in the first loop.
					if(value1.length() > 0)
					{
						SimpleDateFormat sdf;
						
						// Type 9 parses a date only. Type 10 parses a time when the value is
						// exactly 8 characters and a full date-time otherwise. All other types
						// parse a full date-time after the fixes below.
						if(columnDataType[idx + 4] == 9)
							sdf = new SimpleDateFormat("yyyy-MM-dd");
						else if(columnDataType[idx + 4] == 10)
						{
							if(value1.length() == 8) // HH:MM:SS
								sdf = new SimpleDateFormat("HH:mm:ss");
							else
								sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						}
						else
						{
							sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							
							// A leading space is dropped, a 10-character date gets " 00:00:00"
							// appended, and a 3 to 5 character value gets "0000-00-00 " prepended.
							if(value1.charAt(0) == ' ')
								value1 = value1.substring(1 , value1.length());
							
							if(value1.length() == 10) // YYYY-MM-DD
							{
								value1 += " 00:00:00";
							}
							else if(value1.length() == 3 || value1.length() == 4 || value1.length() == 5)
							{
								value1 = "0000-00-00 " + value1;
							}
						}
						Date date;
						
						// A value that does not match the pattern throws ParseException, and the
						// outer catch then makes the whole method return null.
						date = sdf.parse(value1);
						dateTimeVal = new short[7];
						
						// Date.getMonth is 0-based, hence the +1.
						dateTimeVal[0] = (short)(date.getMonth() + 1);
						dateTimeVal[1] = (short)date.getDate();
						
						// Century is taken from the first two digits of the value
						int century = Integer.parseInt(value1.substring(0, 2));
						// Example: for "2023-05-07 10:00:00", the first two characters give 20 →
						// 2000, getYear gives 123 and is reduced to 23, and the stored year is
						// 2023.
						century = century * 100;
						
						int year = date.getYear();
						if(year > 100)
							year = year - 100;
						
						dateTimeVal[2] = (short)(year + century);
						
						dateTimeVal[3] = (short)date.getHours();
						dateTimeVal[4] = (short)date.getMinutes();
						dateTimeVal[5] = (short)date.getSeconds();
						dateTimeVal[6] = 0;
					}
					else // Empty date value
					{
						dateTimeVal = new short[7];
						for(int i = 0; i < 7; i++)
							dateTimeVal[i] = 0;
					}
					
					// Writing year, high byte first
					byte yy[] = new byte[2];
					short dat;
					
					// The year's bytes are split by hand and written high byte first, the same
					// order that writeShort uses for the fields after it.
					dat = (short)dateTimeVal[2];
					yy[0] = (byte) ((dat) & 0xFF);
					yy[1] = (byte) ((dat >> 8) & 0xFF);
					
					dos.writeByte(yy[1]);
					dos.writeByte(yy[0]);
					
					// Writing month 
					dos.writeShort(dateTimeVal[0]);
					// Writing date
					dos.writeShort(dateTimeVal[1]);
					
					// Write hour
					dos.writeShort(dateTimeVal[3]);
					// Write minute
					dos.writeShort(dateTimeVal[4]);
					// Write second
					dos.writeShort(dateTimeVal[5]);
					// Write fraction
					dos.writeInt(dateTimeVal[6]);
					break;
				}
				
				default:
					break;
				}
			}
			
			bs = baos.toByteArray();
		}
		catch(Exception ex)
		{
			logHandler.getInstance().appendLogEntry("<EditScnSD.createRecordData><0>Exception :" + ex);
		}
		
		return bs;
	}
    
    /**
     * The left and right keys move to the previous and next match, and up and down move the
     * highlighted field. Up and down return false so the key is also passed on. Center opens the
     * full field text, and Back returns to the scrolling single-record screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	boolean retVal = false;
    	
    	switch(keyCode)
    	{
    		case KeyEvent.KEYCODE_DPAD_LEFT:
    			// getRecordInCursor must run before setFocus, because setFocus only moves the
    			// selection and redraws; the cursor must already hold the new record.
    			if(srf.currSelRecordIndex > 0)
    			{
					srf.getRecordInCursor(srf.currSelRecordIndex - 1);
					srf.setFocus(srf.currSelRecordIndex - 1, srf.currSelColumnIndex);
    			}
    			retVal = true;
				break;
				
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if(srf.currSelRecordIndex < srf.totalTableRows - 1)
				{
					srf.getRecordInCursor(srf.currSelRecordIndex + 1);
					srf.setFocus(srf.currSelRecordIndex + 1, srf.currSelColumnIndex);
				}
				retVal = true;
				break;
				
			case KeyEvent.KEYCODE_DPAD_UP:
				// Up stops at field 4, the first field shown in the grid. Down relies on setFocus
				// to stop at the last column.
				if(srf.currSelColumnIndex > 4)
				{
					srf.setFocus(srf.currSelRecordIndex, srf.currSelColumnIndex - 1);
				}
				break;
				
			case KeyEvent.KEYCODE_DPAD_DOWN:
				srf.setFocus(srf.currSelRecordIndex, srf.currSelColumnIndex + 1);
				break;
				
			case KeyEvent.KEYCODE_DPAD_CENTER:
				showDetailView();
				retVal = true;
				break;
				
			case KeyEvent.KEYCODE_BACK:
				Intent intentSingleRec = new Intent(this, singleRecordScreenWithScroll.class);
				intentSingleRec.putExtra("callingScreen", "FindResult");
				intentSingleRec.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentSingleRec);
				finish();
				retVal = true;
				break;
				
			default:
				retVal = false;
    	}
    	
    	return retVal;
    }
    
    /**
     * Every touch goes to the gesture detector, which calls onDown and onFling below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
    	return gestureScanner.onTouchEvent(e);	
    }
    
    /**
     * Closes the one-row cursor. srf and its cursor must have been created, or this call throws.
     */
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	srf.cursorForTableData.close();
    }
    
    /**
     * Opens the full text of the selected field of the shown record, tagged "SingleRecordFind".
     * The bdl field is overwritten with this bundle.
     */
    public void showDetailView()
    {
		Intent detView = new Intent(this, LongViewScreen.class);
		bdl = new Bundle();
		arrAsParameter = new String[2];
		arrAsParameter[0]="SingleRecordFind";
		arrAsParameter[1]=srf.getColumnData(srf.currSelRecordIndex, srf.currSelColumnIndex);
		bdl.putStringArray("arguments", arrAsParameter);
		detView.putExtras(bdl);
		startActivity(detView);
    }
	
	/**
	 * Handles the five navigation buttons. Each record change fetches the record first and then
	 * refocuses on the same field.
	 */
	class NavigationButtonHandler implements android.view.View.OnClickListener
	{
		public void onClick(View v)
		{
			if(v.equals(btnGrid))
			{
				Bundle findbdl = new Bundle();
				findbdl.putString("query", executeQuery);
				findbdl.putBoolean("isCase", isCase);
				findbdl.putString("findWhat", findWhat);
				findbdl.putBooleanArray("findFlags", findFlags);
				findbdl.putString("profilename", currentProfile);
				findbdl.putStringArray("columnnames", srf.columnNames);
				findbdl.putInt("recordindex", srf.currSelRecordIndex);
				
				Intent intentMultirec = new Intent(findResultInSingleRecord.this, findResultInMultirecord.class);
				intentMultirec.putExtras(findbdl);
				startActivity(intentMultirec);
				finish();
			}
			else if(v.equals(btnFirst))
			{
				srf.getRecordInCursor(0);
				srf.setFocus(0, srf.currSelColumnIndex);
			}
			else if(v.equals(btnPrev))
			{
				if(srf.currSelRecordIndex > 0)
				{
					srf.getRecordInCursor(srf.currSelRecordIndex - 1);
					srf.setFocus(srf.currSelRecordIndex - 1, srf.currSelColumnIndex);
				}
			}
			else if(v.equals(btnNext))
			{
				if(srf.currSelRecordIndex < srf.totalTableRows - 1)
				{
					srf.getRecordInCursor(srf.currSelRecordIndex + 1);
					srf.setFocus(srf.currSelRecordIndex + 1, srf.currSelColumnIndex);
				}
			}
			else if(v.equals(btnLast))
			{
				// With no matches, this asks for index -1; setFocus limits the selection to 0.
				srf.getRecordInCursor(srf.totalTableRows - 1);
				srf.setFocus(srf.totalTableRows - 1, srf.currSelColumnIndex);
			}
		}
	}
	
	/**
	 * Asks for a 1-based record number. Entries above totalTableRows - 1 are set to
	 * totalTableRows, so with 10 matches both 10 and 15 go to index 9. An empty entry does
	 * nothing.
	 */
	public void gotoRecord()
	{
		final EditText txtGotoInput = new EditText(this);
		// The numeric keypad limits input to digits. A number too long for an int throws
		// NumberFormatException, which sets gotoRecordIndex to 1 without moving.
		txtGotoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		new AlertDialog.Builder(this)
		.setTitle("Goto...")
		.setView(txtGotoInput)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				if(txtGotoInput.getText().equals(""))
				{
					gotoRecordIndex=1;
				}
				
				if(txtGotoInput.getText().toString().length() >= 1)
				{
					try
					{
						gotoRecordIndex = Integer.parseInt(txtGotoInput.getText().toString());
						if(gotoRecordIndex > srf.totalTableRows - 1)
							gotoRecordIndex = srf.totalTableRows;
						
						// Entering 0 requests index -1, and setFocus limits it to the first match.
						srf.getRecordInCursor(gotoRecordIndex - 1);
	    				srf.setFocus(gotoRecordIndex - 1, srf.currSelColumnIndex);
					}
					catch(NumberFormatException nfe)
					{
						gotoRecordIndex = 1;
					}
					System.out.println("\t recordIndex "+gotoRecordIndex);
				}
			}
		})
		.show();
	}
	
	/**
	 * Plain informational dialog; Ok only dismisses it.
	 */
	public void showMessage(String messageText){

		new AlertDialog.Builder(this).setMessage(messageText)
			.setTitle("Cellica Database").setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					}).show();
	}
	
	/**
	 * Taps are not used; returning false leaves them unhandled.
	 */
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		return false;
	}

	public boolean onDoubleTap(MotionEvent e)
	{
		return false;
	}

	public boolean onDoubleTapEvent(MotionEvent e)
	{
		return false;
	}
	
	/**
	 * The touch y is shifted up by 76 px before being passed on. touchDown ignores results at or
	 * above the grid's top (y ≤ 0).
	 */
	public boolean onDown(MotionEvent e)
	{
		srf.touchDown(e.getX(), e.getY() - 76);
		return false;
	}

	/**
	 * A sideways fling longer than MAJOR_MOVE that is faster across than down changes the record.
	 * Any other fling pages the field list. Example: a 100 px swipe to the left at vx = -900, vy =
	 * 200 calls moveLeft and shows the next match.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		if((int)(Math.abs(e2.getX()-e1.getX()))>MAJOR_MOVE && Math.abs(velocityX)>Math.abs(velocityY))
		{
			if(velocityX>0)
			{
				srf.moveRight();
			}
			else
			{
				srf.moveLeft();
			}
		}
		else
		{
			if(velocityY>0)
			{
				srf.moveDown();
			}
			else
			{
				srf.moveUp();
			}
		}
		// Every fling is reported as consumed, including ones that cause no move.
		return true;
	}

	public void onLongPress(MotionEvent e){}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){return false;}

	public void onShowPress(MotionEvent e){}

	public boolean onSingleTapUp(MotionEvent e){return false;}
	
	/**
	 * Custom view that draws one record as rows of field name and value, starting at column 4.
	 * Columns 0–3 hold the record source, ID, status and status text. It keeps a cursor with just
	 * the shown record and pages through fields that do not fit the screen.
	 */
	private class singleRecordFind extends View implements CSSConstants
	{
		/**
		 * Type code per column, indexed like columnNames. It selects the formatting in
		 * getColumnData and the image placeholder in createQuery.
		 */
		short[] columnType;
		public String[] 			columnNames;
		/**
		 * Columns searched by createQuery, taken from the launching intent; columnNames lists
		 * every column selected.
		 */
		String[] 			findColumnNames;
		Cursor 				cursorForTableData;
		/**
		 * 0-based position of the shown record within the search results.
		 */
		private int currSelRecordIndex=0;
		
		private Paint 		paint;
		private String 		sampleQuery;
		private int 		totalTableRows=0, totalColumnCount=0;
		/**
		 * Index of the highlighted field. Because fields 0–3 are not drawn, setFocus never leaves
		 * it below 4.
		 */
		private int 		currSelColumnIndex=4;
		/**
		 * Index of the first field drawn at the top of the grid; setFocus keeps it at 4 or more.
		 */
		private int 		startRowIndex=4;
		private int 		numOfRowsInScreen = 0;
		private int 		numOfColsInScreen = 0;
		private int 		rowHeight = 30;
		private int 		columnTitleWidth = 0;
		private int 		colWidth = 0;
		private int 		screenHeight=0;
		private int 		screenWidth=0;
		private int tempCurrSelColIdx=0;
		/**
		 * True when the last visible row is only partly on screen. Pages then advance by one row
		 * fewer, so that row is shown again in full on the next page.
		 */
		private boolean isRecordClipped=false;
		private int gridLineColor=Color.GRAY;
		private Point currSelPt = new Point();
		private boolean isFirstTime=true;
		/**
		 * Indices of date and time columns, formatted by user preference in getColumnData.
		 */
		private ArrayList<Integer> dateTimeColumn;
		/**
		 * Sets up the sizes first, then runs getRecordInCursor, which counts the matches on its
		 * first call, then adjusts the row count and writes the count label, which depends on that
		 * count.
		 */
		public singleRecordFind(Context context, String[] columnnames, boolean isCase, int SelectedRecordIndex)
		{
			super(context);
			
			String logStr = "";
			try
			{
				logStr += "a";
				this.currSelRecordIndex = SelectedRecordIndex;
				logStr += "b";
				String[] colType = DBProfileHandler.getColumnType(currentProfile);
				//*** Get the column type in short ***//
				columnType = DBProfileHandler.getColumnTypeInShort(colType);		
				
				columnNames=DBProfileHandler.getColumnNames(currentProfile);
				this.dateTimeColumn = new ArrayList<Integer>();
				logStr += "c";
				
				for(short ii = 0; ii < columnType.length; ii++)
				{
					if(columnType[ii] == 10 ||
					   columnType[ii] == 11 ||
					   columnType[ii] == 15 ||
					   columnType[ii] == 93 ||
					   columnType[ii] == 9)
					{
						dateTimeColumn.add(new Integer(ii));
					}
				}
				
				logStr += "d";
				this.findColumnNames = columnnames;
				totalColumnCount = columnNames.length;
				// The name column takes width / 2.5 and the value column takes the rest: 480 px
				// gives 192 and 288. These values are recomputed identically below.
				this.columnTitleWidth = (int)(findResultInSingleRecord.this.screenWidth/2.5);
				this.colWidth = findResultInSingleRecord.this.screenWidth - columnTitleWidth;
				
				logStr += "e";
				numOfColsInScreen = 2;
				numOfRowsInScreen = (findResultInSingleRecord.this.screenHeight - 70) / rowHeight;
				
				screenHeight = findResultInSingleRecord.this.screenHeight - 120;
				screenWidth = findResultInSingleRecord.this.screenWidth;
				this.columnTitleWidth = (int)(screenWidth/2.5);
				this.colWidth = screenWidth - columnTitleWidth;
				// This replaces the estimate above. On an 800 px screen, 680 / 30 = 22 whole rows;
				// the 20 px left over adds a clipped 23rd row below.
				numOfRowsInScreen = screenHeight/rowHeight;
				
				logStr += "f";
				getRecordInCursor(currSelRecordIndex);
				
				if(screenHeight % rowHeight > 0)
				{
					isRecordClipped = true;
					this.numOfRowsInScreen = this.numOfRowsInScreen + 1;
				}
				
				logStr += "g";
				// When every field fits, all totalColumnCount - 4 data fields are shown unclipped;
				// 10 columns give 6 rows.
				if(numOfRowsInScreen > totalColumnCount)
				{
					isRecordClipped = false;
					numOfRowsInScreen = totalColumnCount - 4;
				}
				
				logStr += "h";
				if(totalTableRows>0)
				{
					txtRecordCount.setText(""+(currSelRecordIndex+1)+"/"+totalTableRows);
				}
				else
				{
					txtRecordCount.setText("0/0");
				}
			}
			catch(Exception ex)
			{
				logHandler.getInstance().appendLogEntry("<SRF:SRF><"+ logStr +">"+ex.toString());
			}
		}
		
		/**
		 * Limits row to 0..totalTableRows and col to the column range, then works out the page
		 * that contains col. It stores both indices, updates the count label and redraws. It does
		 * not refetch the record.
		 */
		public void setFocus(int row, int col)
		{
			if(row >= totalTableRows)
				row = totalTableRows;
			if(row < 0)
				row = 0;
			
			if(col < 0)
				col = 0;
			else if(col >= totalColumnCount)
				col = totalColumnCount - 1;
			
			// Row counts of exactly 13 or 7 are always treated as clipped.
			if(numOfRowsInScreen == 13 || numOfRowsInScreen == 7)
				isRecordClipped = true;
			
			// Pages start at field 4 and step by the visible row count, or by one fewer when
			// clipped. With 23 clipped rows, col 30 gives (26 / 22) = 1 → start 26; with 6
			// unclipped rows, col 12 gives (8 / 6) = 1 → start 10.
			if(isRecordClipped)
				startRowIndex = ((numOfRowsInScreen - 1) * ((col - 4) / (numOfRowsInScreen - 1))) + 4;
			else
				startRowIndex = (numOfRowsInScreen * ((col - 4) / numOfRowsInScreen)) + 4;
			
			currSelRecordIndex = row;
			currSelColumnIndex = col;
			
			// A col below 4 makes the quotient 0 under integer division, and these floors keep
			// both indices at the first data field.
			if(startRowIndex < 4)
				startRowIndex = 4;
			
			if(currSelColumnIndex < 4)
				currSelColumnIndex = 4;
			
			txtRecordCount.setText(""+(currSelRecordIndex+1)+"/"+totalTableRows);
			invalidate();
		}
		/**
		 * Draws one grid row per field from startRowIndex. Each row shows the field name on black
		 * and its value in a cell colored by record status, with the selected field in blue. Text
		 * too wide for its cell is cut short and ends in "..".
		 */
		@Override
		public void onDraw(Canvas canvas)
		{
			int noOfColumns = numOfColsInScreen;
			int noOfRows = numOfRowsInScreen;
			Point hLinesLeftPt = new Point();
			Point hLinesRightPt = new Point();
			Point vLinesTopPt = new Point();
			Point vLinesBottomPt = new Point();
			Rect rect = new Rect();
			String cellText="";
			int recStatus = 0;
			
			// From here on noOfRows is the exclusive end field index, capped at the column count.
			noOfRows += startRowIndex;
			
			if(noOfRows > totalColumnCount)
				noOfRows = totalColumnCount;
			
			hLinesLeftPt.x=0;
			hLinesRightPt.x=(columnTitleWidth) + ((noOfColumns-1)*colWidth);

			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(gridLineColor);
			paint.setTextSize(16);
			paint.setTypeface(Typeface.DEFAULT);
			
			try
			{
				recStatus = Integer.parseInt(getColumnData(currSelRecordIndex, 2));
			}
			catch(Exception ex)
			{
				recStatus = 0;
			}
			 
			for(int rowIdx = startRowIndex; rowIdx < noOfRows; rowIdx++)
			{
				hLinesLeftPt.y = rowHeight * (rowIdx - startRowIndex);
				hLinesRightPt.y = rowHeight * (rowIdx - startRowIndex);
				// Each row's vertical lines start where the previous row's ended; vLinesBottomPt
				// begins at y = 0.
				vLinesTopPt.y = vLinesBottomPt.y; 
				vLinesBottomPt.y = vLinesBottomPt.y + rowHeight;

				paint.setColor(gridLineColor);
				canvas.drawLine(hLinesLeftPt.x, hLinesLeftPt.y, hLinesRightPt.x, hLinesRightPt.y, paint);

				for(int colIdx = 0; colIdx < noOfColumns; colIdx++)
				{
					// The name cell starts at x = 0 and the value cell at columnTitleWidth; the
					// border after the loop closes the right edge at columnTitleWidth + colWidth.
					vLinesTopPt.x = columnTitleWidth * colIdx;
					vLinesBottomPt.x = columnTitleWidth * colIdx;

					canvas.drawLine(vLinesTopPt.x, vLinesTopPt.y, vLinesBottomPt.x, vLinesBottomPt.y, paint);

					if(colIdx == 0)
						cellText = columnNames[rowIdx];
					else if(colIdx == 1)
					{
						cellText = getColumnData(currSelRecordIndex, rowIdx);
					}
						
					int cellWidth = 0;
					if(colIdx == 0)
						cellWidth = columnTitleWidth;
					else
						cellWidth = colWidth;

					float sWidth = paint.measureText(cellText);		

					if(sWidth > (cellWidth - 8))
					{
						// breakText fits as many characters as the full cell width allows, and two
						// of them are then replaced by "..".
						int charCount = paint.breakText(cellText, true, cellWidth, null);
						cellText = cellText.substring(0, charCount-2);
						cellText=cellText+"..";
					}

					rect.set(vLinesTopPt.x, hLinesLeftPt.y, vLinesTopPt.x + cellWidth, hLinesLeftPt.y + rowHeight);

					if(colIdx == 0)
					{
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(Color.BLACK);
						canvas.drawRect(rect, paint);
						paint.setColor(Color.WHITE);
					}
					else
					{
						int cellColor = Color.WHITE;
						
						// Even field indices get a tint; the second assignment is the one that
						// takes effect.
						if(rowIdx % 2 == 0)
						{
							cellColor = Color.rgb(176, 196, 222);
							cellColor = Color.rgb(220, 208, 255);
						}

						// Status colors override the tint: red for -1 to -6, cyan for 1 to 3 and
						// yellow for -7. Status 0 keeps the row colors.
						switch(recStatus)
						{
							case -1:
							case -2:
							case -3:
							case -4:
							case -5:
							case -6:
								cellColor = Color.RED;
								break;
							case 1:
							case 2:
							case 3:
								cellColor = Color.CYAN;
								break;
							case -7:
								cellColor = Color.YELLOW;
								break;
							default:
						}
						
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(cellColor);
						canvas.drawRect(rect, paint);
						
						if(currSelColumnIndex == rowIdx)
						{
							paint.setStyle(Paint.Style.FILL);
							paint.setColor(Color.BLUE);
							canvas.drawRect(rect, paint);
							paint.setColor(Color.WHITE);
						}
						else
						{
							paint.setColor(Color.BLACK);
						}
					}

					paint.setStyle(Paint.Style.STROKE);
					
					// The baseline centers the text vertically. ascent() is negative, so with
					// ascent -15 the text sits about (30 + 15) / 2 = 22.5 px below the row top.
					canvas.drawText(cellText, 
							vLinesTopPt.x + 5, 
							hLinesLeftPt.y + ((vLinesBottomPt.y - vLinesTopPt.y - paint.ascent()) / 2), paint);
					paint.setColor(gridLineColor);
				}
				vLinesTopPt.x = vLinesTopPt.x + colWidth;
				vLinesBottomPt.x = vLinesBottomPt.x + colWidth;
				canvas.drawLine(vLinesTopPt.x, vLinesTopPt.y, vLinesBottomPt.x, vLinesBottomPt.y, paint);
			}
			// Draws the bottom line under the last row drawn.
			hLinesLeftPt.y = hLinesLeftPt.y + rowHeight;
			hLinesRightPt.y = hLinesRightPt.y + rowHeight;
			paint.setColor(gridLineColor);
			canvas.drawLine(hLinesLeftPt.x, hLinesLeftPt.y, hLinesRightPt.x, hLinesRightPt.y, paint);
		}
		
		/**
		 * Returns "" when there are no matches. Columns of type 6, 7 and 8 are read as doubles
		 * with four decimals in US format (3.5 becomes "3.5000"). Other columns are read as
		 * strings, null becomes "", and date and time columns go through the TimeStamp preference
		 * formatters.
		 */
		public String getColumnData(int recordno, int colno)
		{
			String value = "";
			if(this.totalTableRows > 0)
			{
				// The cursor holds only the current record
				cursorForTableData.moveToPosition(0);
				
				// Only position 0 is read, so recordno is not consulted.
				switch(columnType[colno])
				{
				case 6:
				case 7:
				case 8:	
	            	double tempDoubleValue = cursorForTableData.getDouble(colno);
	            	value = String.format(Locale.US, "%.4f", tempDoubleValue);
	            	break;
	            default:
	            	value = cursorForTableData.getString(colno);
	            	if(value == null) {
	            		value = "";
	            	}
	            	
	    			//Date and time values are formatted by user preference
	    			if(dateTimeColumn.contains(new Integer(colno)))
					{
	    				if(value.length() > 0)
	    				{
	    					String val = null;
	    					
	    					switch(columnType[colno])
	    					{
	    					case 9:
	    						val = TimeStamp.getDateByPreference(value);
	    						break;
	    							
	    					case 10:
	    						val = TimeStamp.getTimeByPreference(value);
	    						break;
	    							
	    					case 11:
	    					case 15:
	    					case 93:
	    						val = TimeStamp.getDateTimeByPreference(value);
	    					}
	    					
	    					value = val;
	    				}
					}
	            	break;
				}
			}
			
			return value;
		}
		
		/**
		 * Builds sampleQuery: every column is selected, type -2 columns are replaced by the
		 * literal '<Image>', and a WHERE clause ORs one LIKE test per searched column. Searching
		 * Name and City for O'Neil in contains mode gives [Name] like '%O''Neil%' OR [City] like
		 * '%O''Neil%'.
		 */
		public void createQuery(int currentRecordIndex)
		{
			// Quotes are doubled so the search text stays inside the SQL literal
			String findText = findWhat.replace("'", "''");
			// The quotes are doubled before the text is split on spaces, so each word used in the
			// word-by-word mode is already doubled as well.
			StringTokenizer tok = new StringTokenizer(findText," ");
			Vector<String> words=new Vector<String>();
			while ( tok.hasMoreTokens() )
		      {
			    words.add(tok.nextToken());
		      }
			
			
			int size=words.size();
			sampleQuery="select ";
		      for(int i=0;i<columnNames.length;i++)
		      {
		    	if(columnType[i] == -2)
		    	{
		    		sampleQuery += " '<Image>' as [" + columnNames[i] + "]";
	    		}
		    	else
		    	{
		    		sampleQuery +=" ["+columnNames[i] +"]";
	    		}

		    	if(i < columnNames.length - 1)
		    		sampleQuery += ",";
		      }
		      sampleQuery+=" from ["+findResultInSingleRecord.this.currentProfile+"]"+" where ";
		      
		      for(int i = 0; i < findColumnNames.length; i++)
		      {
		    	  // findFlags[2] matches the whole value, findFlags[1] matches a prefix,
		    	  // findFlags[3] needs every word somewhere in the column, and otherwise the text
		    	  // may appear anywhere.
		    	  if(findFlags[2])
						sampleQuery += "`" + findColumnNames[i] + "` like '" + findText + "' ";
		    	  else if(findFlags[1])
		    		  sampleQuery += "`"+findColumnNames[i] + "` like '"+findText+"%' ";
		    	  else if(findFlags[3])
		    	  {
		    		  for(int j=0;j<size;j++)
		    		  {
		    			  sampleQuery += "["+findColumnNames[i] + "] like '%"+words.elementAt(j)+"%' ";		    			  
		    			  if(j<size-1)
		    				  sampleQuery+=" AND ";
		    		  }
		    	  }
		    	  else
		    	  {
		    		  sampleQuery += "["+findColumnNames[i] + "] like '%"+findText+"%' ";
		    	  }

		    	  if(i < findColumnNames.length - 1)
		    		  sampleQuery += " OR ";
		      }
		}
		
		/**
		 * Closes the previous cursor and fetches just the record at currentRecordIndex, passing 1
		 * as the fetch size. Only the first call also runs the count query.
		 */
		public void getRecordInCursor(int currentRecordIndex)
		{
			if(cursorForTableData!=null)
			{
				cursorForTableData.close();
				cursorForTableData=null;
			}
			
			if(isFirstTime)
			{
				isFirstTime=false;
				this.createQuery(currentRecordIndex);
				totalTableRows = DBProfileHandler.getRecordCountForFind(sampleQuery, currentProfile, isCase, destination);
				
				// An unregistered app sees at most 7 matches; for example, 20 hits are reported as
				// 7.
				if(!isAppRegistered && totalTableRows > 7)
					totalTableRows = 7;
				
				cursorForTableData = DBProfileHandler.getCurrentProfileDataForFindResult(sampleQuery, isCase, currentProfile, currentRecordIndex, 1, destination);
				cursorForTableData.moveToFirst();
			}
			else
			{
				this.createQuery(currentRecordIndex);
				cursorForTableData = DBProfileHandler.getCurrentProfileDataForFindResult(sampleQuery, isCase, currentProfile, currentRecordIndex, 1, destination);
				cursorForTableData.moveToFirst();
			}
		}

		/**
		 * Maps a touch to the field row under it: y / 30 is added to startRowIndex, so y = 95
		 * selects startRowIndex + 3, capped at the last column. It does not pass through setFocus,
		 * so the count label is left as it is.
		 */
		public void touchDown(float x, float y)
		{
			if(y<=0)
			{
				return;
			}
			currSelPt.x = (int)x;
			currSelPt.y = (int)y;
			int tempPt=currSelPt.y;
			
			tempCurrSelColIdx=tempPt/(int)this.rowHeight;
			currSelColumnIndex=startRowIndex+tempCurrSelColIdx;
			if(currSelColumnIndex>=totalColumnCount)
				currSelColumnIndex=totalColumnCount-1;
			
			invalidate();
		}
		
		/**
		 * Reached by a fling to the left; it shows the next match unless the last is already
		 * shown.
		 */
		public void moveLeft()
		{
			if(currSelRecordIndex < totalTableRows - 1)
			{
				getRecordInCursor(currSelRecordIndex + 1);
				setFocus(currSelRecordIndex + 1, currSelColumnIndex);
			}
		}
		
		/**
		 * Reached by a fling to the right; it shows the previous match unless the first is already
		 * shown.
		 */
		public void moveRight()
		{
			if(currSelRecordIndex > 0)
			{
				getRecordInCursor(currSelRecordIndex - 1);
				setFocus(currSelRecordIndex - 1, currSelColumnIndex);
			}
		}
		
		/**
		 * Moves down the field list by one page and focuses its first field. setFocus then
		 * recomputes the page, so going past the end settles on the page of the last column.
		 */
		public void moveUp()
		{
			if(isRecordClipped)
				startRowIndex = startRowIndex + (numOfRowsInScreen - 1);
			else
				startRowIndex = startRowIndex + numOfRowsInScreen;
			
			setFocus(currSelRecordIndex, startRowIndex);
		}
		
		/**
		 * Moves back one page. On the first page, startRowIndex 4 with 23 clipped rows becomes
		 * -18; setFocus limits col to 0, which yields start 4, so the grid stays put.
		 */
		public void moveDown()
		{
			if(isRecordClipped)
				startRowIndex = startRowIndex - (numOfRowsInScreen - 1);
			else
				startRowIndex = startRowIndex - numOfRowsInScreen;
			
			setFocus(currSelRecordIndex, startRowIndex);
		}
	}
}
