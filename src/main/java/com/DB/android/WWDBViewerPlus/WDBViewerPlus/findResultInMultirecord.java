/*
 * Shows the rows matched by a search over one profile in a scrollable grid, under a header with
 * the screen title and record position. onCreate reads the query, case flag, search text, flags,
 * profile name, column names and start index from the launching Intent and passes them to
 * findResultMultiRecordContainer. That container holds the grid state that every menu, key and
 * gesture handler reads: selected record and column, first loaded row and column, and totals.
 * Edit, delete, goto, single-record view and close each launch another screen, often this one
 * again with a rebuilt bundle, and then finish. A broadcast receiver, active only between onResume
 * and onPause, closes the screen when the desktop removes or locks the profile or the app.
 * createRecordData packs a row of strings into a binary record with an offset table.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.BackupHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Activity that is also the Runnable for background deletion and the gesture listener that
 * onTouchEvent feeds.
 */
public class findResultInMultirecord
extends ActivityCompat
implements Runnable, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
{
	//Header views
	public static TextView txtProfileName, txtRecordNumber;

	static final int MESSAGE_DIALOG = 1;
	/**
	 * Minimum horizontal distance in pixels a fling must cover before it can count as a left or
	 * right move.
	 */
	private static final int MAJOR_MOVE = 60;
	AbsoluteLayout lea;
	public GestureDetector gestureScanner;
	static boolean isOnGotoOrFindRecord=false;
	/**
	 * Set to false on every onCreate; it is public static, so it can be read without an instance.
	 */
	public static boolean isMultiRecordFind = false;
	/**
	 * Record number last entered in the Goto dialog, 1-based and capped at the match count;
	 * static, so it outlives this instance.
	 */
	public static long gotoRecordIndex = 0;
	/**
	 * Display height minus the top of the content view, set in onCreate; public static, like the
	 * width and orientation below.
	 */
	public static int screenHeigth=0;
	public static int screenWidth=0;
	public static int orientation=0;
	/**
	 * Grid that holds the search results and the selection; nearly every handler here reads its
	 * currSelRecordIndex, startRowIndex and column indices.
	 */
	findResultMultiRecordContainer frmrc;
	Bundle bdl;
	String [] arrAsParameter; 
	/**
	 * Dialog ids for showDialog and onCreateDialog; each one builds a ProgressDialog that is kept
	 * in myProgressDialog.
	 */
	static final int progress_dialog_resend = 98;
	static final int progress_dialog_delete = 99;
	/**
	 * Option-menu item ids. mnuDeleteRecord is added with the title "Delete Record" or "Discard",
	 * and onOptionsItemSelected tells the two apart by title.
	 */
	private final int mnuDetailView = 1;
	private final int mnuAddRecord = 2;
	private final int mnuEditRecord=3;
	private final int mnuDeleteRecord=4;
	private final int mnuGoto=5;
	private final int mnuViewSingleRecord=6;
	private final int mnuCall = 7;
	private final int mnuClose = 8;
	private final int mnuStatus = 9;
	String colName;
	private String currentProfile;
	private int currentProfileID;
	/**
	 * Invisible EditText kept in the layout so that a long press can open its context menu for the
	 * pressed cell.
	 */
	TempEditText store;
	/**
	 * Text of the cell that was last long-pressed; the context menu and its handler read it.
	 */
	String Data;
	static ProgressDialog myProgressDialog=null;
	String findWhat= "",query;
	boolean isCase = false,findFlags[]=null;
	Cursor cursor;
	/**
	 * Profile type from DBProfileHandler; any non-zero value removes add, edit and delete from the
	 * option menu.
	 */
	private int isTableProfile = 0;
	/**
	 * Read once in onCreate; when it is false, edit and delete show a subscription message instead
	 * of acting.
	 */
	private boolean isAppRegistered = false;
	/**
	 * Toasts whether the search found anything. It depends on frmrc, which onCreate builds;
	 * duration 0 is Toast.LENGTH_SHORT.
	 */
	@Override
	public void onStart (){
		super.onStart ();
		if(frmrc.totalFindRows == 0){
			Toast.makeText(this , "No match found",0).show();	
		}else{
			Toast.makeText(this , "Search result",0).show();	
		}
	}

	/**
	 * Only broadcasts with this action reach mIntentReceiver.
	 */
	private IntentFilter mIntentFilter = new IntentFilter("com.DB.android.WWDBViewerPlus.SYNC_START"); 

	/**
	 * Acts on desktop-sync commands chosen by the short "Action" extra; a missing extra becomes
	 * -999 and matches no case. Cases that concern one profile compare the "ProfileID" extra with
	 * currentProfileID, so commands for other profiles are ignored.
	 */
	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			try{
				switch(intent.getShortExtra("Action",(short)-999)){
				case 2://DeleteProfile
					int deletedProfileID = intent.getIntExtra("ProfileID",-999);
					if(currentProfileID == deletedProfileID){
						showExitMessage("Profile deleted on request from desktop.");
					}
					break;
				case 10://DeleteAllProfile
					showExitMessage("All profiles deleted on request from desktop.");
					break;
				case 11:
					// A missing "Mode" extra reads as -127, which matches neither branch, so
					// nothing happens.
					byte mode = intent.getByteExtra("Mode",(byte)-127);
					if (mode == 1){//SetLoginPassword

						// Sets the app-start flag in SyncSettings before the exit dialog is shown,
						// in both password branches.
						SyncSettings.getInstance().setIsAppStartFlag(true);
						showExitMessage("Application is secured with password. Please reopen it to continue");
					}else  if (mode == 2){//Change Login Password
						SyncSettings.getInstance().setIsAppStartFlag(true);
						showExitMessage("Application password is changed. Please reopen it to continue");
					}
					break;
				case 12:
					deletedProfileID = intent.getIntExtra("ProfileID",-999);
					if (currentProfileID == deletedProfileID){
						mode = intent.getByteExtra("Mode",(byte)-127);
						if (mode == 1){//SetLoginPassword
							showExitMessage("Profile is secured with password. Please reopen it to continue");
						}else  if (mode == 2){//Change Login Password
							showExitMessage("Profile password is changed. Please reopen it to continue");
						}

					}
					break;
				case 25:
					// The byte "Mode" extra is widened to a short; only the value 2 closes the
					// screen.
					short status = intent.getByteExtra("Mode",(byte)-127);
					if (status == 2){//DisableProfile
						showExitMessage("Profile view is disabled on request from desktop.");
					}
					break;
				// The cast is needed because the switch is on a short. This case only shows a
				// notice and keeps the screen open.
				case (short)255:
					showMessage("Application is trying to sync data on SD Card. Please make sure that SD Card is mounted.");
					break;
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	};

	/**
	 * Registering here and unregistering in onPause keeps the receiver live only while the screen
	 * is in the foreground and keeps the two calls paired; unregistering a receiver that is not
	 * registered throws.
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
	/**
	 * The OK button and cancelling with Back both start homeScreen and finish this screen, so
	 * either way of leaving the dialog closes it.
	 */
	public void showExitMessage(String str){
		
		new AlertDialog.Builder(this)
		.setMessage(str)
		.setTitle("Cellica Database")
		.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				Intent homeScreen1 = new Intent(findResultInMultirecord.this,homeScreen.class);
				startActivity(homeScreen1);
				finish();
			}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				Intent homeScreen1 = new Intent(findResultInMultirecord.this,homeScreen.class);
				startActivity(homeScreen1);
				finish();
			}
		})
		.show();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{

			// The layout is inflated first so that findViewById below finds the AbsoluteLayout;
			// setContentView(lea) at the end installs that same layout again.
			setContentView(R.layout.findresultinmultirecord);

			bdl = getIntent().getExtras();
			query = bdl.getString("query");
			isCase = bdl.getBoolean("isCase");
			findWhat = bdl.getString("findWhat");
			findFlags = bdl.getBooleanArray("findFlags");
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenHeigth = dm.heightPixels;
			Window window = getWindow();
			// Subtracting the content view's top leaves screenHeigth as the height available below
			// the window decorations.
			screenHeigth-=window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
			screenWidth =   dm.widthPixels;
			gestureScanner = new GestureDetector(this);
			currentProfile = bdl.getString("profilename");
			currentProfileID = DBProfileHandler.getProfileID(currentProfile);
			isTableProfile = DBProfileHandler.getProfileType(currentProfile,"findResultInMultiRecordScreen.onCreate");
			isAppRegistered = SyncSettings.getInstance().isAppRegistered();
			// Orientation 0 gives the title cell 180 pixels and any other value gives it 280; the
			// record-number cell takes the remaining width. Example: a width of 480 at orientation
			// 0 splits into 180 and 300.
			orientation = this.getWindowManager().getDefaultDisplay().getOrientation(); 
			int disXPos ;
			if (orientation == 0){
				disXPos = 180;
			}else{
				disXPos = 280;
			}
			txtProfileName = new TextView(this);
			store = new TempEditText(this);
			// Stays invisible; it only hosts the long-press context menu.
			store.setVisibility(View.INVISIBLE);
			
			txtProfileName.setText("Search Results");
			txtProfileName.setBackgroundColor(Color.rgb(85,85,85));
			txtProfileName.setTextColor(Color.WHITE);
			txtProfileName.setTextSize(18);
			txtProfileName.setTypeface(Typeface.DEFAULT_BOLD);
			txtProfileName.setPadding(2, 2, 2, 2);

			txtRecordNumber = new TextView(this);
			txtRecordNumber.setBackgroundColor(Color.rgb(85,85,85));
			txtRecordNumber.setTextColor(Color.WHITE);

			txtRecordNumber.setTextSize(16);
			txtRecordNumber.setTypeface(Typeface.DEFAULT_BOLD);
			// 0x05 is Gravity.RIGHT, so the record number sits at the right edge of its cell.
			txtRecordNumber.setGravity(0x05);
			txtRecordNumber.setPadding(2, 2, 2, 2);
			// Column names come from the launching bundle, so every caller must pass "columnnames"
			// along with the search.
			frmrc  = new findResultMultiRecordContainer(this,query,currentProfile,isCase,findWhat,findFlags,bdl.getStringArray("columnnames"));
			isMultiRecordFind = false;
			// Column 4 is the first column after the four leading ones (columns 0 and 1 hold the
			// record source and id), so the start record is focused on its first data column. A
			// failure here is logged and the screen still opens.
			try{
				int tempInt = bdl.getInt("recordindex");
				frmrc.setFocus(tempInt, 4);
				frmrc.getDataInCursor();
				frmrc.invalidate();
			}catch(Exception e){
				logHandler.getInstance().appendLogEntry("<FRISR.FAILED>"+e.toString());
			}
			lea = (AbsoluteLayout)findViewById(R.id.layfindresultinmultirecord);
			lea.layout(0,0, screenWidth, screenHeigth);
			// Both header cells are 30 pixels high at y=1, and the grid starts just below them at
			// y=31.
			lea.addView(txtProfileName,0,new AbsoluteLayout.LayoutParams(disXPos,30,0,1));
			lea.addView(txtRecordNumber,1,new AbsoluteLayout.LayoutParams(screenWidth - disXPos,30,disXPos,1));

			// On releases whose version starts with "3." the grid is 60 pixels shorter; elsewhere
			// it gets the full computed height.
			if(Build.VERSION.RELEASE.startsWith("3.")){
				lea.addView(frmrc,2,new AbsoluteLayout.LayoutParams(screenWidth,screenHeigth-60,0,31));
			}else
				lea.addView(frmrc,2,new AbsoluteLayout.LayoutParams(screenWidth,screenHeigth,0,31));


			lea.addView(store);


			// Any exception in onCreate is only logged, which can leave a partly built screen.
			setContentView(lea);}
		catch (Exception e){
			logHandler.getInstance().appendLogEntry("<findResultInMultirecord:onCreate>"+e.toString());
			} 
	}


	/**
	 * preparing the option menu
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		int menuCounter = 0;
		// The menu is rebuilt each time it opens; removing the default group clears the items
		// added the last time.
		menu.removeGroup(Menu.NONE);
		menu.add(Menu.NONE, mnuDetailView, menuCounter, "Detail View").setIcon(android.R.drawable.ic_menu_zoom);		
		// Status of the selected row, with the index made relative to the first loaded row. Status
		// 0 offers Edit and Delete. Any other status offers View Status Message, plus Edit for -1
		// to -6, Delete for -5 and -2, and Discard (same id as Delete) for -4 and -1. Example:
		// status -4 gives View Status Message, Edit Record, Discard, Goto, View Single Record,
		// Call and Close.
		int status = frmrc.getRecordStatusForMenu(frmrc.currSelRecordIndex - frmrc.startRowIndex );
		int TotalRec= frmrc.totalTableRow ;
		if (TotalRec > 0){
			if (status == 0){
				
				//Edit Record Option
				menu.add(Menu.NONE, mnuEditRecord, menuCounter, "Edit Record").setIcon(android.R.drawable.ic_menu_edit);			
				menuCounter ++;
				
				//Delete Record Option
				menu.add(Menu.NONE, mnuDeleteRecord, menuCounter, "Delete Record").setIcon(android.R.drawable.ic_menu_delete);		
				menuCounter ++;
				
			}else{

				menu.add(Menu.NONE, mnuStatus, menuCounter, "View Status Message").setIcon(android.R.drawable.ic_menu_info_details);
				menuCounter ++;
				
				switch (status){
				case -6 :
				case -5 :
				case -4 :
				case -3 :
				case -2 :
				case -1 :
					//Edit record Option
					menu.add(Menu.NONE, mnuEditRecord, menuCounter, "Edit Record").setIcon(android.R.drawable.ic_menu_edit);
					menuCounter ++;
					break;
				}
				
				switch (status){
				case -5 :
				case -2 :
					//Delete Record Option
					menu.add(Menu.NONE, mnuDeleteRecord, menuCounter, "Delete Record").setIcon(android.R.drawable.ic_menu_delete);		
					menuCounter ++;
					break;
				case -4 :
				case -1 :
					//Discard Option
					menu.add(Menu.NONE, mnuDeleteRecord, menuCounter, "Discard").setIcon(android.R.drawable.ic_menu_delete);		
					menuCounter ++;
					break;
				}
			}//else
			
			//Goto option
			menu.add(Menu.NONE, mnuGoto, menuCounter, "Goto Record");		
			menuCounter ++;
			//ViewSingleRecord
			menu.add(Menu.NONE, mnuViewSingleRecord, menuCounter, "View Single Record");		
			menuCounter ++;

			//add call option
			menu.add(Menu.NONE, mnuCall, menuCounter, "Call").setIcon(android.R.drawable.ic_menu_call);	
			menuCounter ++;
			
			//close option
			menu.add(Menu.NONE, mnuClose, menuCounter, "Close").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			menuCounter ++;
		}else{
			// With no rows, only Close is left.
			menu.removeItem(mnuDetailView);
			//close option
			menu.add(Menu.NONE, mnuClose, menuCounter, "Close").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			menuCounter ++;
		}
		
		// These removals run after all items are added, so they override the status-based choices
		// above; removing an id that was never added does nothing.
		if (isTableProfile != 0){
			menu.removeItem(mnuAddRecord);
			menu.removeItem(mnuDeleteRecord);
			menu.removeItem(mnuEditRecord);
		}
		//Edit options
		if (SyncSettings.getInstance().getAppType() == 2){
			if (!DBProfileHandler.isAddAllowed(currentProfile)) 
				menu.removeItem(mnuAddRecord);

			if (!DBProfileHandler.isEditAllowed(currentProfile)) 
				menu.removeItem(mnuEditRecord);

			if (!DBProfileHandler.isDeleteAllowed(currentProfile)) 
				menu.removeItem(mnuDeleteRecord);
		}
		return true;
	}

	/**
	 * This will run on the new thread to do the actual delete work
	 */
	public void run()
	{
		// Runs on the thread started from the delete confirmation. It touches no views and leaves
		// all UI work to handler.
		int rowIndex;
		int recSrc, recId;
		try
		{
			// Index of the selected row within the loaded rows; columns 0 and 1 hold the record
			// source and id as numeric strings.
			rowIndex = frmrc.currSelRecordIndex - frmrc.startRowIndex;
			recSrc = Integer.parseInt(frmrc.getColumnData(rowIndex, 0));
			recId = Integer.parseInt(frmrc.getColumnData( rowIndex, 1));
			CSSUtilities.getInstance().deleteRecord(recSrc, recId, currentProfile, frmrc.destination);
			
			// Sent on both success and failure, so the handler always closes the progress dialog
			// and reloads the screen.
			handler.sendEmptyMessage(0);
		}
		catch (Exception ex)
		{
			logHandler.getInstance().appendLogEntry("<findResultInMultirecord:run>"+ex.toString());
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Handler for delete record
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				// dismissDialog throws if the dialog was not shown through showDialog; the catch
				// keeps that from stopping the reload below.
				dismissDialog(progress_dialog_delete);
				if (myProgressDialog != null && myProgressDialog.isShowing())
				{
					myProgressDialog.dismiss();
				}
			}
			catch (Exception e)
			{
				System.out.println(e.toString());
			}
			
			// Restarts this screen with the same search and the same record index so that the grid
			// reflects the delete, then finishes the old instance.
			Bundle findbdl = new Bundle();
			findbdl.putString("query", query);
			findbdl.putBoolean("isCase", isCase);
			findbdl.putString("findWhat", findWhat);
			findbdl.putBooleanArray("findFlags", findFlags);
			findbdl.putString("profilename", currentProfile);
			findbdl.putStringArray("columnnames", frmrc.columnNames);
			findbdl.putInt("recordindex", frmrc.currSelRecordIndex);
			Intent gridscreen = new Intent(findResultInMultirecord.this,findResultInMultirecord.class);
			gridscreen.putExtras(findbdl);
			startActivity(gridscreen);
			finish();
		}
	};

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean isDelete,isDiscard;
		int rowIndex;
		switch (item.getItemId()){
		case mnuDetailView :
			showDetailsView();
			break;
		case mnuEditRecord :
			if (isAppRegistered){
				if (frmrc.totalTableRow > 0){
					if (item.getTitle().equals("Edit Record")){
						
						// Stores the current search, at the selected record, in CSSUtilities
						// before this screen finishes.
						Bundle findBundle = new Bundle();
						findBundle.putString("query", query);
						findBundle.putBoolean("isCase", isCase);
						findBundle.putString("findWhat", findWhat);
						findBundle.putBooleanArray("findFlags", findFlags);
						findBundle.putString("profilename", currentProfile);
						findBundle.putStringArray("columnnames", frmrc.columnNames);
						findBundle.putInt("recordindex", frmrc.currSelRecordIndex);
						CSSUtilities.getInstance().setFindBundle(findBundle);
						
						// recordSource and recordID come from columns 0 and 1 of the selected row.
						// A non-numeric value throws NumberFormatException, which this method does
						// not catch.
						rowIndex = frmrc.currSelRecordIndex-frmrc.startRowIndex;
						Intent editScreen = new Intent(this,EditScreen.class);
						bdl = new Bundle();
						arrAsParameter = new String[3];
						arrAsParameter[0] = "Edit Record";//Title
						arrAsParameter[1] = "MultiRecordFind";//From Where call 
						arrAsParameter[2] = currentProfile;//ProfileName
						bdl.putStringArray("arguments", arrAsParameter);

						bdl.putInt("recordSource",Integer.parseInt(frmrc.getColumnData(rowIndex, 0)));
						bdl.putInt("recordID",Integer.parseInt(frmrc.getColumnData( rowIndex, 1)));

						editScreen.putExtras(bdl);

						startActivity(editScreen);
						finish();

					}
				}else{
					showDialog(MESSAGE_DIALOG);
				}
			}else{
				showMessage("Updating record is not allowed, Please check your subscription status on desktop");
			}
			break;
		case mnuDeleteRecord :
			if (isAppRegistered){
				if (frmrc.totalTableRow > 0){
					
					// Both titles share mnuDeleteRecord, so the title decides: "Delete Record"
					// sets isDelete and "Discard" sets isDiscard.
					if (item.getTitle().equals("Delete Record")){
						isDelete = true;
					}else{
						isDelete = false;
					}
					isDiscard = item.getTitle().equals("Discard");
					// Copied into finals so the dialog's anonymous listener can read them.
					final boolean z = isDelete;
					final boolean isDiscard1 = isDiscard;
					new AlertDialog.Builder(this)
					.setMessage("Do you want to delete this record?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							
							int recSrc,recId,profileID;
							// Recomputed when Yes is clicked, from the selection at that moment.
							int row_Index =  frmrc.currSelRecordIndex-frmrc.startRowIndex;
							recSrc = Integer.parseInt(frmrc.getColumnData(row_Index, 0));
							recId = Integer.parseInt(frmrc.getColumnData(row_Index, 1));

							try {
								if (z){
									// A positive profile id deletes on a background thread through
									// run(), which reloads through handler; the return skips the
									// reload below. Otherwise the record is removed from the sync
									// profile and from the backup right here.
									profileID = DBProfileHandler.getProfileID(currentProfile);
									if (profileID > 0){
										showDialog(progress_dialog_delete);
										Thread t = new Thread(findResultInMultirecord.this);
										t.start();
										return;
									}else{
										DBProfileHandler.recordRemoveInSyncProfile(profileID,recSrc,recId);
										
										BackupHandler.removeRecord(currentProfile, frmrc.destination, recSrc, recId);
									}
								}else if (isDiscard1){
									// Discard takes the profile id from SyncSettings rather than
									// from currentProfile, also clears the pending send-ack entry,
									// and then removes the backup copy.
									profileID = SyncSettings.getInstance().getCurrentProfileID();
									DBProfileHandler.recordRemoveInSyncProfile(profileID,recSrc,recId);
									DBProfileHandler.removeEntryFromSendAckRemain(currentProfile,recSrc,recId);
									
									BackupHandler.removeRecord(currentProfile, frmrc.destination, recSrc, recId);
								}
							}catch(Exception e){
								System.out.println("\t Error in delete Record "+e.toString());
							}
							
							// After a direct delete or a discard the screen reloads from record 0,
							// whereas the threaded delete keeps the current index.
							Bundle findbdl = new Bundle();
							findbdl.putString("query", query);
							findbdl.putBoolean("isCase", isCase);
							findbdl.putString("findWhat", findWhat);
							findbdl.putBooleanArray("findFlags", findFlags);
							findbdl.putString("profilename", currentProfile);
							findbdl.putStringArray("columnnames", frmrc.columnNames);
							findbdl.putInt("recordindex", 0);
							CSSUtilities.getInstance().setFindBundle(findbdl);
							Intent gridscreen = new Intent(findResultInMultirecord.this,findResultInMultirecord.class);
							gridscreen.putExtras(findbdl);
							startActivity(gridscreen);
							finish();
						}
					})
					.setNegativeButton("No",new DialogInterface.OnClickListener() {

						// "No" only closes the dialog.
						public void onClick(DialogInterface dialog, int which) {

						}
					} ).show();
				}else
				{
					showDialog(MESSAGE_DIALOG);
				}
			}else{
				showMessage("Deleting record is not allowed, Please check your subscription status on desktop");
			}
			break;
		case mnuGoto:
			// Goto needs at least one row; otherwise the empty-profile dialog appears.
			if (frmrc.totalTableRow > 0){
				GotoRecord();
			}else{
				showDialog(MESSAGE_DIALOG);
			}
			break;
		case mnuViewSingleRecord :
			
			Bundle findbdl = new Bundle();
			findbdl.putString("query", query);
			findbdl.putBoolean("isCase", isCase);
			findbdl.putString("findWhat", findWhat);
			findbdl.putBooleanArray("findFlags", findFlags);
			findbdl.putString("profilename", currentProfile);
			findbdl.putStringArray("columnnames", frmrc.columnNames);
			findbdl.putInt("recordindex", frmrc.currSelRecordIndex);
			Intent intentSingleRec = new Intent(findResultInMultirecord.this,findResultInSingleRecord.class);
			intentSingleRec.putExtras(findbdl);
			// CLEAR_TOP together with finish puts the single-record view in place of this screen,
			// with the same search and the current record.
			intentSingleRec.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentSingleRec);
			finish();
			break;
		case mnuCall :
			if (frmrc.totalTableRow > 0){
				// currSelColumnIndex is used directly as the data column for this row.
				int rowIndex0 = frmrc.currSelRecordIndex-frmrc.startRowIndex;
				int colIndex = frmrc.currSelColumnIndex;
				String phNo = frmrc.getColumnData(rowIndex0, colIndex);
				// The cell text is reduced to its phone digits; an empty result means there is no
				// number, so no call is placed.
				phNo = CSSUtilities.getInstance().extractPhoneNumber(phNo);
				if (phNo.length() > 0)
				{
					Uri uri = Uri.fromParts("tel", phNo, null);
					Intent intent_cal = new Intent(Intent.ACTION_CALL, uri);
					intent_cal.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent_cal);
				} else
				{
					showMessage("Do not have the Digits in the number...");
				}
			}else{
				showMessage("No data to call..");
			}
			break;
		case mnuClose: 
			// Close, like the Back key, returns to the multi-record screen for this profile at
			// position 0,0.
			startActivity(CSSUtilities.getInstance().getMultiRecordScreen(this, 0, 0, currentProfile));
		
			finish();
			break;
		case mnuStatus:
			// Status message for the selected row, with the index made relative to the first
			// loaded row.
			rowIndex = frmrc.currSelRecordIndex-frmrc.startRowIndex;
			new AlertDialog.Builder(findResultInMultirecord.this)
			.setTitle("Status Message...")
			.setMessage(frmrc.getStatusMessage(rowIndex))
			.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
			break;
		}
		return true;
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the listed keys are consumed; any other key returns false without calling super.
		boolean isProcessed = false;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK :
					startActivity(CSSUtilities.getInstance().getMultiRecordScreen(this, 0, 0, currentProfile));
					finish();
				isProcessed = true;
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				// Up stops at record 0. Down has no bound here, so any limit is left to setFocus.
				if (frmrc.currSelRecordIndex>0){
					frmrc.setFocus(frmrc.currSelRecordIndex-1, frmrc.currSelColumnIndex);
				}
				isProcessed = true;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN :
				frmrc.setFocus(frmrc.currSelRecordIndex+1, frmrc.currSelColumnIndex);
				isProcessed = true;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Left stops at column 4, the first data column; Right is left to setFocus to
				// bound.
				if (frmrc.currSelColumnIndex>4){
					frmrc.setFocus(frmrc.currSelRecordIndex, frmrc.currSelColumnIndex-1);
				}
				isProcessed = true;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT :
				frmrc.setFocus(frmrc.currSelRecordIndex, frmrc.currSelColumnIndex+1);
				isProcessed = true;
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER :
				showDetailsView();
				isProcessed = true;
				break;
		
		}
		return isProcessed;
	}
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Every touch goes to the GestureDetector, which calls the OnGestureListener and
		// OnDoubleTapListener methods below.
		return gestureScanner.onTouchEvent(event);
	}




	/**
	 * myProgressDialog keeps the most recently created progress dialog.
	 */
	protected Dialog onCreateDialog(int id) {
		// Any id not listed returns null.
		Dialog dialog;
		switch(id) {
		case MESSAGE_DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(" Profile Data Is Empty...")
			.setCancelable(false)
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// The dialog is removed rather than dismissed, so the next showDialog
					// builds it again.
					removeDialog(MESSAGE_DIALOG);
				}
			});
			dialog = builder.create();
			break;
		case progress_dialog_delete :
			// The framework builds each id once and reuses it on later showDialog calls; handler
			// dismisses it when the delete finishes.
			myProgressDialog = new ProgressDialog(findResultInMultirecord.this);
			myProgressDialog.setTitle("Cellica Database");
			myProgressDialog.setIndeterminate(false);
			myProgressDialog.setMessage("Deleting record...\nPlease wait");
			dialog =  myProgressDialog;
			break;
		case progress_dialog_resend :
			myProgressDialog = new ProgressDialog(findResultInMultirecord.this);
			myProgressDialog.setTitle("Cellica Database");
			myProgressDialog.setIndeterminate(false);
			myProgressDialog.setMessage("Resending record...\nPlease wait");
			dialog =  myProgressDialog;
			break;
		default:
			dialog = null;
		}
		return dialog;
	}
	public void GotoRecord() {
		// Numeric input only; an empty field makes OK do nothing.
		final EditText txtGotoInput = new EditText(this);
		txtGotoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		new AlertDialog.Builder(this)
		.setTitle("Goto...")
		.setView(txtGotoInput)
		.setPositiveButton("Ok",new DialogInterface. OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				if(txtGotoInput.getText().toString().length() >= 1){
					gotoRecordIndex = Long.parseLong(txtGotoInput.getText().toString());
					System.out.println("\t recordIndex "+gotoRecordIndex);
					try{
						// Input is 1-based and capped at the match count. Example: with 25
						// matches, typing 40 focuses index 24 (the last match) on column 4.
						if(gotoRecordIndex > frmrc.totalFindRows){
							gotoRecordIndex = frmrc.totalFindRows;
						}
						frmrc.isVerticalScroll = true;
						frmrc.setFocus((int)gotoRecordIndex-1, 4);
						// Reloads the loaded rows and redraws after the focus jump.
						frmrc.getDataInCursor();
						frmrc.invalidate();
					}catch(Exception e){
						System.out.println("\t Error on Goto Record "+e.toString());
					}
				}
			}
		}).show();
	}


	/**
	 * Packs the values after the first four entries of recordData into a binary record: a leading
	 * int 0, one short offset per field, then each field's bytes in column order. Column names and
	 * types come from the profile selected in SyncSettings, not from currentProfile. If anything
	 * throws inside the try, including recordData having fewer values than the profile has
	 * columns, the error is logged and null is returned.
	 */
	public byte[] createRecordData(String[] recordData){
		
		byte[] bs;
		String strFieldVal;
		// The first four entries of recordData are not field values, so they are dropped.
		String[] recordValues=new String[recordData.length-4];
		for (int i=4,ii=0; i<recordData.length; i++,ii++){
			recordValues[ii]=recordData[i];
		}		
		String profileName = SyncSettings.getInstance().getCurrentProfileName();
		String[] columnNames = DBProfileHandler.getColumnNames(profileName);
		String []colType = DBProfileHandler.getColumnType(profileName);
		short[] columnTypeInShort =DBProfileHandler.getColumnTypeInShort( colType);
		try{
			int i,idx;
			//Compute the data offset of every field, after the offset table
			short temp_offset = (short)(2 * (columnNames.length - 4));
			// Offsets start after a table of one short per field, so they count from the start of
			// that table, not from the leading int. Example: an int field and then a text field
			// "ab" give a 4-byte table, offset 4 for the int and offset 8 for the text, ending at
			// 8+(2+1)*2=14. Offsets are shorts, so a running total above 32767 wraps.
			short[] fieldOffset = new short[columnNames.length - 4];
			for (idx=0; idx<columnNames.length-4;idx++){	
				fieldOffset[(short)idx] = temp_offset;//This will be the data offset
				// Byte widths per type code: 1 for -7 and -6, 2 for 5, 4 for 4, 6 and 7, 8 for 8,
				// 16 for the date-time codes, and (length+1)*2 for text codes. Any other code adds
				// nothing here and writes nothing below; these widths must match what the write
				// loop emits.
				switch(columnTypeInShort[(short)idx + 4]){
				case -7:						
					temp_offset++;//one byte
					break;
				case -6:
					temp_offset++;
					break;
				case -1:
				case 1:
				case 12:
					// UTF-16 takes two bytes per char plus a two-byte terminator; length() counts
					// UTF-16 units, so this matches the encoded size.
					temp_offset = (short)(temp_offset+(recordValues[idx].length()+1)*2);
					break;
				case 2:
				case 3:
					temp_offset = (short)(temp_offset+(recordValues[idx].length()+1)*2);
					break;
				case 4:
					temp_offset += 4;
					break;
				case 5:
					temp_offset += 2;
					break;
				case 6:
				case 7:
					temp_offset += 4;
					break;
				case 8:
					temp_offset += 8;
					break;
				case 9:
				case 10:
				case 11:
				case 15:
				case 93:
					temp_offset += 16;
					break;
				}
				
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);			
			byte[] byteData;
			String date;

			// The leading int 0 comes before the offset table.
			dos.writeInt(0);
			for (idx=0; idx<columnNames.length-4;idx++){
				short curOffset = fieldOffset[(short)idx] ;
				dos.writeShort(curOffset);
			}
			for (idx=0; idx<columnNames.length-4;idx++){
				switch(columnTypeInShort[(short)idx + 4]){

				// Non-numeric text becomes 0. writeByte keeps only the low 8 bits, so 300 is
				// stored as 44.
				case -6:
					int byteVal;
					try{
						byteVal = Integer.parseInt(recordValues[idx]);
					}catch(NumberFormatException e){
						byteVal = 0;
					}
					dos.writeByte(byteVal);
					break;
				// Only the exact string "1" stores 1; anything else, including "true", stores 0.
				case -7:
					if(recordValues[idx].equals("1")){
						dos.writeByte(1);
					}else{
						dos.writeByte(0);
					}
					break;
				case 5:
					strFieldVal = recordValues[idx];
					short shortVal;
					try{
						// Values outside the short range fail to parse and store 0, the same as
						// non-numbers.
						shortVal=Short.parseShort(strFieldVal);
					}catch(NumberFormatException e){
						shortVal=0;
					}
					dos.writeShort(shortVal);
					break;

				case 4:
					int intVal;
					try{
						intVal = Integer.parseInt(recordValues[idx]);
					}catch(NumberFormatException e){
						intVal = 0;
					}
					dos.writeInt(intVal);
					break;
				case 8:
					strFieldVal = recordValues[idx];
					double doubleVal;
					try{
						doubleVal=Double.parseDouble(strFieldVal);
					}catch(NumberFormatException e){
						doubleVal=0;
					}
					dos.writeDouble(doubleVal);
					break;
				case 6:
				case 7:
					strFieldVal = recordValues[idx];
					float floatVal;
					try{
						floatVal = Float.parseFloat(recordValues[idx]);
					}catch(NumberFormatException e){
						floatVal = 0;
					}
					dos.writeFloat(floatVal);
					break;
				case -1:
				case 1:
				case 12:
					// The text is encoded big-endian and ended with two zero bytes, then passed
					// with its length to CSSUtilities.BE_TO_LE before it is written.
					byteData = recordValues[idx].getBytes("UTF-16BE");
					byte[] newByteData = new byte[byteData.length+2];
					System.arraycopy(byteData, 0, newByteData, 0, byteData.length);
					int len = newByteData.length;
					newByteData[len-1]=newByteData[len-2]=0;

					newByteData=CSSUtilities.getInstance().BE_TO_LE(newByteData,len);
					dos.write(newByteData,0,len);
					break;
				case 2:
				case 3:
					// Same encoding as the text codes above.
					byteData = recordValues[idx].getBytes("UTF-16BE");
					byte[] temp = new byte[byteData.length+2];
					System.arraycopy(byteData, 0, temp, 0, byteData.length);
					len = temp.length;
					temp[len-1]=temp[len-2]=0;
					temp=CSSUtilities.getInstance().BE_TO_LE(temp,len);
					dos.write(temp,0,len);
					break;
				case 9:
				case 10:
				case 11:
				case 15:
				case 93:
					// Written as six shorts (year, month, day, hour, minute, second) plus an int
					// 0, 16 bytes in all, which matches the offset step above.
					short[] datetime;
					date=recordValues[idx];
					Date timeDate;
					if(date.length() > 0){
						SimpleDateFormat sdf1;
						// Code 9 parses a date only. Code 10 parses a time when the text has 8
						// characters and a full date-time otherwise. The other codes parse a
						// date-time after dropping one leading space, adding midnight to a bare
						// 10-character date and putting a zero date before 3 to 5 character
						// values.
						if (columnTypeInShort[idx + 4] == 9){
							sdf1 = new SimpleDateFormat("yyyy-MM-dd");
						}else if (columnTypeInShort[idx + 4] == 10){
								if(date.length() == 8){
									sdf1=new SimpleDateFormat("HH:mm:ss");
								}else{
									sdf1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								}
						}else{
							sdf1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							if(date.charAt(0) == ' '){
								date = date.substring(1, date.length());
							}
							if(date.length() == 10){
								date = date.concat(" 00:00:00");
							}else if(date.length() == 3 || date.length() == 4 || date.length() == 5){
								date = "0000-00-00 "+date;
							}
						}
						// A parse failure throws ParseException, which the outer catch handles, so
						// the whole record comes back null.
						timeDate=sdf1.parse(date);
						datetime=new short[7];
						// Date.getMonth is zero-based, hence the +1.
						datetime[0]=(short)(timeDate.getMonth()+1);
						datetime[1]=(short)(timeDate.getDate());
						
						// The century comes from the first two characters of the text, and the
						// two-digit year comes from the parsed Date, whose getYear counts from
						// 1900 and drops 100 once it reaches 100. Example: "2012-05-06" gives
						// 20*100 = 2000 plus 112-100 = 12, so 2012; "1999-..." gives 1900 plus 99.
						int year = Integer.parseInt(date.substring(0,2));
						year*=100;
						
						int yearTemp=timeDate.getYear();
						if(yearTemp >= 100){
							yearTemp -= 100;
						}
						yearTemp+= year;
						datetime[2]=(short)(yearTemp);
												
						datetime[3]=(short)timeDate.getHours();
						datetime[4]=(short)timeDate.getMinutes();
						datetime[5]=(short)timeDate.getSeconds();
						datetime[6]= 0;
					}else{
						// An empty value stores every part as zero.
						datetime=new short [7];
						for(i=0;i<7;i++)
							datetime[i]=0;
					}
					dos.writeShort(datetime[2]);
					dos.writeShort(datetime[0]);
					dos.writeShort(datetime[1]);
					dos.writeShort(datetime[3]);
					dos.writeShort(datetime[4]);
					dos.writeShort(datetime[5]);
					dos.writeInt(datetime[6]);
					break;
				default:
					break;
				
				}
			}
			bs = baos.toByteArray();
		}catch(Exception e){
			logHandler.getInstance().appendLogEntry("<EditScnSD.createRecordData><0>Exception :"+e.toString());
			bs=null;
		}
		return bs;
	}

	/**
	 * Called by the context menu's Call item. The column is made relative to the first visible
	 * column and moved 4 past the leading columns; example: selected column 7 with startColIndex 5
	 * reads column 6. Errors are logged, not shown.
	 */
	public void makePhoneCall() {
		int rowIndex = 0,colIndex = 0;
		try{
			if (frmrc.totalFindRows > 0){
				rowIndex = frmrc.currSelRecordIndex-frmrc.startRowIndex;
				colIndex = (frmrc.currSelColumnIndex - frmrc.startColIndex)+4;
				String phNo = frmrc.getColumnData(rowIndex, colIndex);
				phNo = CSSUtilities.getInstance().extractPhoneNumber(phNo);
				if (phNo.length() > 0)
				{
					Uri uri = Uri.fromParts("tel", phNo, null);
					Intent intent_cal = new Intent(Intent.ACTION_CALL, uri);
					intent_cal.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent_cal);
				} else
				{
					showMessage("Do not have the Digits in the number...");
				}
			}else{
				showMessage("No data to call..");
			}
		}catch(Exception e){
			logHandler.getInstance().appendLogEntry("<MRS.makePhoneCall>"+e.toString());
		}
	}

	/**
	 * Opens LongViewScreen with the selected cell's text. This screen is not finished, so Back
	 * returns here; with no rows the empty-profile dialog appears instead.
	 */
	public void showDetailsView() {
		int rowIndex, colIndex;
		if (frmrc.totalTableRow > 0){
			rowIndex = frmrc.currSelRecordIndex-frmrc.startRowIndex;
			colIndex = frmrc.currSelColumnIndex;
		    
		    Intent detView  =  new Intent(this,LongViewScreen.class);
            bdl = new Bundle();
            arrAsParameter = new String[2];
            arrAsParameter[0] = "MultiRecordFind";//From Where call 
            arrAsParameter[1] = frmrc.getColumnData(rowIndex, colIndex);//Selected cell data
            bdl.putStringArray("arguments", arrAsParameter);
            detView.putExtras(bdl);
            startActivity(detView);
		}else{
			showDialog(MESSAGE_DIALOG);
		}
	}



	public boolean onDown(MotionEvent arg0) {
		// Moves y up by 72 pixels before passing the touch point to the grid.
		frmrc.touchDown(arg0.getX(),arg0.getY() - 72);
		return false;
	}



	/**
	 * A fling counts as horizontal only if it covers more than MAJOR_MOVE pixels across and is
	 * faster across than down; every other fling is vertical. Example: dx 100 with velocities 800
	 * and 200 moves right, while dx 40 goes by the sign of the vertical velocity. Positive
	 * velocities call moveRight or moveDown.
	 */
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		if (Math.abs((int)(arg1.getX() - arg0.getX())) > MAJOR_MOVE && Math.abs(arg2) > Math.abs(arg3)){
			if (arg2 > 0)
				frmrc.moveRight();
			else
				frmrc.moveLeft();
		}else{
			if (arg3 > 0)
				frmrc.moveDown();
			else
				frmrc.moveUp();
		}
		return true;
	}



	/**
	 * Copies the selected cell into Data and into the hidden EditText, with the column made
	 * relative to the first visible one plus 4, then opens that EditText's context menu. Errors
	 * are ignored.
	 */
	public void onLongPress(MotionEvent e) {
		int rowIndex,colIndex;
		try
		{
			if (frmrc.totalFindRows > 0)
			{
				rowIndex = frmrc.currSelRecordIndex - frmrc.startRowIndex;
				colIndex = frmrc.currSelColumnIndex - frmrc.startColIndex;
				colName  = frmrc.columnNames[frmrc.currSelColumnIndex];
				String data = frmrc.getColumnData(rowIndex, colIndex + 4);
				Data  = data;
				store.setText(data);
				store.showContextMenu();
			}
		}
		catch (Exception e1)
		{}
	}



	/**
	 * This and the other empty callbacks below report that the gesture was not handled.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		return false;
	}



	public void onShowPress(MotionEvent e) {
		
	}



	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}



	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}



	public boolean onDoubleTapEvent(MotionEvent e)
	{
		// Double-tap events arrive for down, move and up; acting only on ACTION_UP opens the
		// single-record screen once per double tap.
		if (e.getAction() != MotionEvent.ACTION_UP){
			return false;
		}
		Bundle findbdl = new Bundle();
		findbdl.putString("query", query);
		findbdl.putBoolean("isCase", isCase);
		findbdl.putString("findWhat", findWhat);
		findbdl.putBooleanArray("findFlags", findFlags);
		findbdl.putString("profilename", currentProfile);
		findbdl.putStringArray("columnnames", frmrc.columnNames);
		findbdl.putInt("recordindex", frmrc.currSelRecordIndex);
		Intent intentSingleRec = new Intent(findResultInMultirecord.this,findResultInSingleRecord.class);
		intentSingleRec.putExtras(findbdl);
		intentSingleRec.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intentSingleRec);
		finish();
		return false;
	}



	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}
	/**
	 * EditText whose context menu offers search, call and export actions for the cell text held in
	 * Data.
	 */
	class TempEditText extends EditText {

		public TempEditText(Context context) {
			super(context);
		}

		@Override
		protected void onCreateContextMenu(ContextMenu menu) {
			super.onCreateContextMenu(menu);
			try {
				MenuItem search2,call, emailItem, clipboardItem;
				// All items share one MenuHandler, which tells them apart by title, so these
				// titles must match the strings it compares.
				MenuHandler menuHandler = new MenuHandler();
				SubMenu sm = menu.addSubMenu("Search");
				sm.setIcon(android.R.drawable.ic_menu_search);
				search2 = sm.add("Search the Phone");
				search2.setIcon(android.R.drawable.ic_menu_search);
				String phNo = Data;
				// Call is offered only when the cell text contains phone digits.
				if(CSSUtilities.getInstance().extractPhoneNumber(phNo).length() > 0){
					call = menu.add("Call");
					call.setIcon(android.R.drawable.ic_menu_call);
					call.setOnMenuItemClickListener(menuHandler);
				}
				SubMenu export = menu.addSubMenu("Send record to");
				emailItem = export.add("E-mail");
				clipboardItem = export.add("Clipboard");
				
				emailItem.setOnMenuItemClickListener(menuHandler);
				clipboardItem.setOnMenuItemClickListener(menuHandler);
				search2.setOnMenuItemClickListener(menuHandler);
				
				menu.setHeaderIcon(R.drawable.wdbvpo).setHeaderTitle("Select Action");
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<TET.onCreateContextMenu>"+e.toString());
			}

		}

		@Override
		public boolean onTextContextMenuItem(int id) {
			return super.onTextContextMenuItem(id);
		}

	}

	/**
	 * Handles the long-press menu by item title. E-mail and Clipboard both fetch the full record
	 * by source and id and build one "column : value" line per field, starting at index 4.
	 * Example: columns Name and City with values Ann and Rome give "Name : Ann\nCity : Rome\n". A
	 * null record makes the item do nothing; exceptions are logged and the click still counts as
	 * handled.
	 */
	class MenuHandler implements MenuItem.OnMenuItemClickListener {
		public boolean onMenuItemClick(MenuItem item) {
			int rowIndex;
			try{
				String menuName = item.getTitle().toString();
				if (menuName.equals("Search the Phone")){
					// Starts a global search prefilled and preselected with the cell text.
					SearchManager sm = (SearchManager) findResultInMultirecord.this.getSystemService(SEARCH_SERVICE);
					sm.startSearch(Data, true,new ComponentName("com.DB.android.WWDBViewerPlus.WDBViewerPlus","MultiRecordScreen"), null, true);
				}else if(menuName.equals("Call")){//Call
					makePhoneCall();
				}else if(menuName.equals("E-mail")){
					int recSrc,recId;
					String[] RecordData;
					rowIndex = frmrc.currSelRecordIndex - frmrc.startRowIndex;
					recSrc = Integer.parseInt(frmrc.getColumnData(rowIndex, 0));
					recId = Integer.parseInt(frmrc.getColumnData(rowIndex, 1));
					
					RecordData = DBProfileHandler.getRecordData(recSrc,recId,currentProfile,frmrc.destination);
					if(RecordData != null){
						final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
						emailIntent.setType("text/plain");
						String body= "";
						for (int i=4; i < RecordData.length; i++){
							body += frmrc.columnNames[i] + " : ";
							body += RecordData[i]+"\n";
						}
						emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body.toString());
						startActivity(Intent.createChooser(emailIntent, "Pick your preferred email application."));
						return true;
					}
				}else if(menuName.equals("Clipboard")){
					int recSrc,recId;
					String[] RecordData;
					rowIndex = frmrc.currSelRecordIndex - frmrc.startRowIndex;
					recSrc = Integer.parseInt(frmrc.getColumnData(rowIndex, 0));
					recId = Integer.parseInt(frmrc.getColumnData(rowIndex, 1));
					
					RecordData = DBProfileHandler.getRecordData(recSrc,recId,currentProfile,frmrc.destination);
					if(RecordData != null){
						final Intent clipboardIntent = new Intent(android.content.Intent.ACTION_SEND); 
						clipboardIntent.setType("text/plain");
						String body= "";
						for (int i=4; i < RecordData.length; i++){
							body += frmrc.columnNames[i] + " : ";
							body += RecordData[i]+"\n";
						}
						ClipboardManager cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
						cm.setText(body);
						Toast.makeText(findResultInMultirecord.this,"Record data copied to clipboard" ,Toast.LENGTH_SHORT).show(); 
						return true;
					}
				}
				
			}catch(Exception e){
				logHandler.getInstance().appendLogEntry("<MH.onMenuItemClicked>"+e.toString());
			}
			return true;
		}

	}
	/**
	 * Information dialog whose OK button only closes it; the screen stays open.
	 */
	public void showMessage(String str){
		new AlertDialog.Builder(this)
		.setMessage(str)
		.setTitle("Cellica Database")
		.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();

	}
}
