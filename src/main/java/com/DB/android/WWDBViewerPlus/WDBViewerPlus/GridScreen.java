/*
 * Shows one profile's records in a grid view held in a static field, builds the options menu from
 * the focused cell's record status and the profile's permissions, and hands control to the edit,
 * find, detail, single-record and home screens. onCreate builds a new grid only while isFirstTime
 * is true and otherwise resizes and reattaches the one it kept; Back, Close, Add, Edit and the
 * cell-driven find set isFirstTime back to true before leaving. A broadcast receiver, registered
 * only between onResume and onPause, reacts to sync actions and can force a return home.
 * createRecordData1 separately packs a record's string values into a binary block of field offsets
 * followed by typed field data.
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
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.BackupHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Receives grid callbacks through gridAction once onCreate registers it with setActionListener.
 */
public class GridScreen extends ActivityCompat implements CSSConstants,GridActionListener {
	
	/**
	 * Static so that a later instance of the activity can reuse the same grid; onCreate creates it
	 * or rebuilds it, and the menu and key handlers read its focus, row offsets and record count.
	 */
	static GridView gscw;
	/**
	 * Dialog ids that are passed to showDialog and turned into progress dialogs by onCreateDialog.
	 */
	final static int progress_dialog_resend = 98;
	final static int progress_dialog_delete = 99;
	
	/**
	 * Holds the last progress dialog built by onCreateDialog, so the delete path can dismiss it
	 * directly as well as through dismissDialog.
	 */
	static ProgressDialog myProgressDialog = null;
	String table;
	String db;
	Bundle bundle;

	String[] arrAsParameter;
	int maxRows;
	int maxCols;
	/**
	 * gridAction declares a local variable with the same name, so its find path never writes this
	 * field.
	 */
	public static String findWhat;
	String findString;
	Cursor cursor;
	public GestureDetector gestureScanner;
	List<String> fontNames = new ArrayList<String>();
	private String currentProfile;
	static boolean isOnGotoOrFindRecord = false;
	
	AbsoluteLayout lea;
	/**
	 * Id of the "profile is empty" alert, which Goto, Find, Edit and Delete show when the grid has
	 * no records.
	 */
	static final int MESSAGE_DIALOG = 1;

	/**
	 * Set by showFindScreen just before it opens the find screen and finishes.
	 */
	public static boolean isMultiRecordFind = false;

	/**
	 * Filled from the display metrics in onCreate and used to size both the grid and its layout.
	 */
	public static int screenHeigth = 0;
	public static int screenWidth = 0;

	/**
	 * While true, onCreate constructs a new GridView and then clears the flag at once, so any
	 * later creation reuses the kept grid.
	 */
	public static boolean isFirstTime =true;
	private int destination;
	
	/**
	 * Menu item ids. onOptionsItemSelected switches on them, so each must stay distinct; the order
	 * on screen comes from the order argument passed in onPrepareOptionsMenu, not from these
	 * values.
	 */
	private final int mnuDetailView = Menu.FIRST;
	private final int mnuAddRecord = Menu.FIRST+1;
	private final int mnuEditRecord =  Menu.FIRST+2 ;
	private final int mnuDeleteRecord =  Menu.FIRST+3 ;
	private final int mnuFind =  Menu.FIRST+4 ;
	private final int mnuGoto =  Menu.FIRST+5 ;
	private final int mnuViewSingleRecord =  Menu.FIRST+6 ;
	private final int mnuCall =  Menu.FIRST+9 ;
	private final int mnuClose = Menu.FIRST + 7;
	private final int mnuStatus = Menu.FIRST + 8;
	private final int mnuSampleProfile = Menu.FIRST + 10;

	/**
	 * Stays -1 until onCreate loads it. It is compared with the ProfileID of incoming broadcasts,
	 * decides which delete branch runs (greater than zero or not) and picks out the sample
	 * profiles 1 and 2.
	 */
	private int currentPrifileID = -1;
	Bundle bdl = null;
	/**
	 * Cached once in onCreate; add, edit and delete check this value rather than asking
	 * SyncSettings again.
	 */
	private boolean isAppRegistered = false;
	Menu myMenu;
	/**
	 * Any nonzero value makes onPrepareOptionsMenu drop Add, Edit and Delete.
	 */
	private int isTableProfile = 0;

	int minColWidth = 100;
	int minRowHeight= 30;
	
	 @Override
	    protected void onResume() {
	      // Registered only while the activity is in the foreground; onPause undoes it, so the
	      // receiver is never registered twice.
	      registerReceiver(mIntentReceiver, mIntentFilter);
	      super.onResume();
	    }
	 @Override
	    protected void onPause() {
	      // Must mirror the registration in onResume, because unregistering a receiver that is not
	      // registered throws IllegalArgumentException.
	      unregisterReceiver(mIntentReceiver);
	      super.onPause();
	    }
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Collects step markers ("1", "4", "6", "7") so the log line in the catch shows how far
		// setup got; for example "14" means the grid was built but the failure came before it was
		// added to the layout.
		String strLog = "";

		try{
			isAppRegistered = SyncSettings.getInstance().isAppRegistered();
			// If the intent carries no extras, the first bundle read below throws; the catch logs
			// it and the screen stays empty.
			bundle = getIntent().getExtras();
			
			setContentView(R.layout.gridview);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			GridScreen.screenHeigth = dm.heightPixels;
			GridScreen.screenWidth = dm.widthPixels;
			strLog = strLog + "1";

			currentProfile = bundle.getString("profileName");
			destination = DBProfileHandler.getProfileDest(currentProfile);
			isTableProfile = DBProfileHandler.getProfileType(currentProfile, "GridScreen.onCreate");
			currentPrifileID = DBProfileHandler.getProfileID(currentProfile);
			int rid = bundle.getInt("selectedRecordIndex");
			int cid = bundle.getInt("selectedColumnIndex");
			// Number of records in the profile, used to clamp the requested row index.
			int cnt = DBProfileHandler.getRecordCountFromCurrentProfile(currentProfile,destination);
			// The requested row is clamped to [0, cnt-1]; 9999999 after Add asks for the last one.
			if(rid > cnt - 1)
			{
				rid = cnt - 1;
			}
			if(rid < 0)
			{rid = 0;}
			
			if(GridScreen.isFirstTime==true)
			{
				GridScreen.isFirstTime =false;
				// The title bar height comes from the "HomeScreen" preferences (default 25) and is
				// subtracted from the screen height. Releases starting with "3." lose 40 more
				// pixels; for example, an 800 px screen with the default gives a 775 px grid, or
				// 735 px on those releases.
				SharedPreferences pref = CellicaDatabase.contextForLog.getSharedPreferences("HomeScreen",1);
				if(Build.VERSION.RELEASE.startsWith("3."))
				{
					GridScreen.gscw = new GridView(this,currentProfile,0,0,GridScreen.screenWidth, GridScreen.screenHeigth - (pref.getInt("TitleHeight",25)+40),false,null,null,null,destination,"",false);
				}
				else
				{
					GridScreen.gscw = new GridView(this,currentProfile,0,0,GridScreen.screenWidth, GridScreen.screenHeigth - pref.getInt("TitleHeight",25),false,null,null,null,destination,"",false);
				}
				// The listener must be set so that gridAction callbacks reach this instance. Focus
				// goes to the clamped row and the requested column.
				GridScreen.gscw.setActionListener(this);
				GridScreen.gscw.setFocus(rid,cid);
			}
			else
			{
				// On re-entry the kept grid is resized with a fixed 50 px deduction, and focus
				// returns to its own start row and column instead of the bundle's indices. The
				// listener is attached again so callbacks reach this new activity rather than the
				// finished one.
				GridScreen.gscw.ReBuild(GridScreen.screenWidth, GridScreen.screenHeigth-50);
				GridScreen.gscw.setFocus(GridScreen.gscw.startRID,GridScreen.gscw.startCID);
				GridScreen.gscw.setActionListener(this);
			}
			strLog = strLog + "4";

			
			lea = (AbsoluteLayout)findViewById(R.id.layMultiRec);

			lea.layout(0, 0, GridScreen.screenWidth, GridScreen.screenHeigth);

			// A View can have only one parent, so this works on re-entry only because onDestroy of
			// the previous instance removed the grid from its layout.
			lea.addView(GridScreen.gscw, 0, new AbsoluteLayout.LayoutParams(GridScreen.screenWidth,GridScreen.screenHeigth,0,0));
			strLog = strLog + "6";
			
			
			
			strLog =strLog + "7";
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<GS.onCreate><" + strLog + ">" + e.toString());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean z;

		// Stays null when nothing has focus; the catch swallows a ClassCastException when the
		// focused child is not a GridCell, and a NullPointerException when no grid exists.
		GridCell cell = null;

		try {
			cell = (GridCell)gscw.getFocusedChild();
		} catch (Exception e) {
		}

		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:

			// Back saves the grid layout, resets isFirstTime so the next visit builds a fresh
			// grid, clears the current profile name, and starts the home screen explicitly before
			// finishing.
			saveGridInfo();
			GridScreen.isFirstTime = true;
			SyncSettings.getInstance().setCurrentProfileName("");
			Intent homeScreen = new Intent(this,homeScreen.class);
			startActivity(homeScreen);
			this.finish();

			z = true;

			break;
		// The centre key opens the full text of the focused cell in the detail view.
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if(cell != null) {
				try {
					this.showDetailsView(cell.getText().toString());
				}catch(Exception e)
				{
				}
			}
			z = true;
			break;
		// The search key follows the same path as the Find menu item.
		case KeyEvent.KEYCODE_SEARCH:
			showFindScreen(cell);
			z = true;
			break;
		default:
			z = super.onKeyDown(keyCode, event);
		}
		return z;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		try{
			if(GridScreen.gscw  != null)
			{
				// Clears the lock flag on the shared grid, because the grid outlives this
				// activity.
				GridScreen.gscw.lock = false;
			}
			saveGridInfo();
			// Detaches the static grid from this activity's layout so the next instance can add it
			// to its own layout.
			this.lea.removeAllViews();
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<GS.onDestroy>" + e.toString());
		}
	}

	/**
	 * Serialises the grid state through getGridInfoString and stores it under the current profile.
	 * Back and Close call it and onDestroy calls it again, so it can run twice for one exit.
	 * Failures are only printed.
	 */
	private void saveGridInfo() {
		try {
			String temp = GridScreen.gscw.getGridInfoString();
			DBProfileHandler.storeGridInfo(currentProfile,temp);
		} catch (Exception e) {
			System.out.println("" + e.toString());
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		GridCell tempcell = null;
		// The focused cell is found once and copied into a final variable so the dialog listeners
		// below can use it.
		try {
			tempcell = (GridCell) GridScreen.gscw
					.getFocusedChild();
		} catch (Exception e) {
			tempcell = null;
		}
		final GridCell cell = tempcell;
		switch (item.getItemId()) {
		case mnuDetailView:

			if (cell != null) {
				this.showDetailsView(cell.getText().toString());
			}
			break;

		// Add works only for a registered app; otherwise the item does nothing and shows no
		// message, unlike Edit and Delete.
		case mnuAddRecord:
			if(this.isAppRegistered ==true)
			{
				if (cell != null) {

					// Absolute record index is the grid's start row plus the cell's 1-based row;
					// for example, startRID 20 and rowIndex 3 give 22.
					CSSUtilities.getInstance().setRID(GridScreen.gscw.startRID+(cell.rowIndex-1));
					CSSUtilities.getInstance().setCID(GridScreen.gscw.startCID);
				}


				Intent editscr = new Intent(this, EditScreen.class);
				bdl = new Bundle();
				// The argument array holds the mode, the calling screen and the profile name, in
				// that order.
				arrAsParameter = new String[3];
				arrAsParameter[0] = "Add Record";
				arrAsParameter[1] = "MultiRecord";
				arrAsParameter[2] = currentProfile;
				bdl.putStringArray("arguments", arrAsParameter);
				// App type 1 always uses source 0; app type 2 uses the device's source; any other
				// type keeps 0.
				int recSource = 0;

				if (SyncSettings.getInstance().getAppType() == 1) {
					recSource = 0;
				} else if (SyncSettings.getInstance().getAppType() == 2) {
					recSource = SyncSettings.getInstance().getDeviceSource();
				}


				// The new record id is taken from the profile for the chosen source before the
				// edit screen opens.
				int recordId = DBProfileHandler.getNextRecordId(currentProfile,recSource);
				bdl.putInt("recordSource", recSource);
				bdl.putInt("recordID", recordId);
				editscr.putExtras(bdl);
				startActivity(editscr);
				// Resetting isFirstTime before finishing makes the grid rebuild, with the new
				// record included, when this screen is opened again.
				GridScreen.isFirstTime = true;
				finish();
			}
			break;
		case mnuGoto:

			// Goto and the other record actions require at least one record; otherwise the
			// empty-profile alert appears.
			if (gscw.totNoOfRecords > 0) {
				
				this.GotoRecord();

			} else {
				showDialog(MESSAGE_DIALOG);
			}

			break;

		case mnuFind:

			showFindScreen(cell);


			break;

		case mnuEditRecord:
			if(this.isAppRegistered)
			{
				if (GridScreen.gscw.totNoOfRecords > 0) {

					// The item title decides whether the record opens for editing or its status
					// message is shown.
					if(item.getTitle().equals("Edit Record"))
					{


						if(cell!= null)
						{

							CSSUtilities.getInstance().setRID(GridScreen.gscw.startRID+(cell.rowIndex-1));
							CSSUtilities.getInstance().setCID(GridScreen.gscw.startCID);
							Intent editScreen = new Intent(this,EditScreen.class);
							bdl = new Bundle();
							arrAsParameter = new String[3];
							arrAsParameter[0] = "Edit Record";
							arrAsParameter[1] = "MultiRecord";
							arrAsParameter[2] = currentProfile;
							bdl.putStringArray("arguments", arrAsParameter);
							// For editing, the record source and id come from the cell itself, not
							// from the computed row.
							int tempRS = GridScreen.gscw.getRecordSoruce(cell);
							int tempRD = GridScreen.gscw.getRecordIndex(cell);
							bdl.putInt("recordSource", tempRS);
							bdl.putInt("recordID", tempRD);
							editScreen.putExtras(bdl);
							startActivity(editScreen);
							GridScreen.isFirstTime = true;
							finish();		
						}
					}
					else
					{
						String msg = GridScreen.gscw.getStatusMessage(cell);
						new AlertDialog.Builder(this).setTitle("Status Message...").setMessage(msg)
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

							}
						}).show();
					}			
				} else {
					showDialog(MESSAGE_DIALOG);
				}
			}
			else
			{
				showMessage("Updating record is not allowed, Please check your subscription status on desktop");
			}
			break;

		case mnuViewSingleRecord:

			viewSingleRecord(cell);

			break;

		case mnuDeleteRecord:

			if (this.isAppRegistered)
			{
				if (GridScreen.gscw.totNoOfRecords > 0) {
					if (cell != null) {

						final boolean isDiscard;
						final boolean isDelete ;

						// The item title chooses the action: "Delete Record" deletes and "Discard"
						// discards. Any other title sets both flags false, so Yes only dismisses
						// the dialog.
						if(item.getTitle().equals("Delete Record"))
						{
							isDiscard = false;
							isDelete  = true;
						}
						else if(item.getTitle().equals("Discard"))
						{
							isDiscard = true;
							isDelete = false;
						}
						else
						{
							isDiscard = false;
							isDelete = false;
						}
						new AlertDialog.Builder(this).setMessage(
						"Do you want to delete this record?").setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Source and id are read when Yes is pressed, from the cell that
								// had focus when the menu item was chosen.
								int recSource = GridScreen.gscw.getRecordSoruce(cell);
								int recId = GridScreen.gscw.getRecordIndex(cell);

								try{
									if(isDelete) {
										int id = currentPrifileID;
										// Profiles with a positive id delete through CSSUtilities.
										// The Runnable is invoked directly with run(), so the
										// delete, the refresh and the dismissal of the progress
										// dialog all happen in the current call before the return.
										if (currentPrifileID > 0) {
											CSSUtilities.getInstance().setRID(GridScreen.gscw.startRID+(cell.rowIndex-1));
											CSSUtilities.getInstance().setCID(GridScreen.gscw.startCID);

											showDialog(progress_dialog_delete);
											new Runnable() {
												@Override
												public void run() {
													CSSUtilities.getInstance().deleteRecord(recSource,
															recId,currentProfile,destination);

													try {
														GridScreen.gscw.Refresh();
														dismissDialog(progress_dialog_delete);

														if (myProgressDialog != null) {
															if (myProgressDialog.isShowing() == true) {
																myProgressDialog.dismiss();
															}
														}

														// After a refresh the cell may become invisible, for
														// example when the last row was removed. Row 1 then
														// scrolls the grid up through moveUp; any other row
														// moves focus to the cell one row above in the same
														// column, since Cells is indexed [row][column].
														if(cell.getVisibility() == View.INVISIBLE) {

															if (cell.rowIndex == 1) {
																GridScreen.gscw.moveUp();
															} else {
																GridScreen.gscw.Cells[cell.rowIndex - 1][cell.colIndex].requestFocus();
															}
														}
														else
														{
															cell.requestFocus();
														}
													} catch (Exception e) {
													}

												}
											}.run();
											return;
										} else {
											// For other profile ids, the backup copy is removed
											// and the grid refreshed only when the sync-profile
											// removal returns 1, while the focus handling runs
											// either way.
											int res = DBProfileHandler.recordRemoveInSyncProfile(id,currentProfile, recSource, recId);
											if (res == 1) {
												BackupHandler.removeRecord(currentProfile,destination,recSource,recId);
												GridScreen.gscw.Refresh();
											}
											if(cell.getVisibility() == View.INVISIBLE)
											{
												if(cell.rowIndex == 1)
												{
													GridScreen.gscw.moveUp();
												}
												else {
													GridScreen.gscw.Cells[cell.rowIndex - 1][cell.colIndex].requestFocus();
												}
											}
											else
											{
												cell.requestFocus();
											}

										}
									}
									else
									{
										// Discard removes the record from the sync profile, from
										// the list of records still awaiting acknowledgement and
										// from the backup, without checking any result, then
										// refreshes.
										if(isDiscard)
										{
											int id = currentPrifileID;
											DBProfileHandler.recordRemoveInSyncProfile(id, recSource, recId);
											DBProfileHandler.removeEntryFromSendAckRemain(currentProfile, recSource, recId);
											BackupHandler.removeRecord(currentProfile,destination,recSource,recId);
											GridScreen.gscw.Refresh();
											if(cell.getVisibility() == View.INVISIBLE)
											{
												if(cell.rowIndex == 1)
												{
													GridScreen.gscw.moveUp();
												}
												else {
													GridScreen.gscw.Cells[cell.rowIndex - 1][cell.colIndex].requestFocus();
												}
											}
											else
											{
												cell.requestFocus();
											}

										}
									}
								}catch(Exception e)
								{
									System.out.println("\t Error in delete Record " + e.toString());
								}

								dialog.dismiss();
							}
						})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
					}




				} else {
					showDialog(MESSAGE_DIALOG);
				}
			}
			else
			{
				showMessage("Deleting record is not allowed, Please check your subscription status on desktop");
			}

			break;

		case mnuCall:

			// A call needs at least one record, and extractPhoneNumber must find digits in the
			// cell text. ACTION_CALL dials directly and needs the CALL_PHONE permission.
			if(GridScreen.gscw.totNoOfRecords > 0)
			{
				final String phNo = cell.getText().toString();

				if(CSSUtilities.extractPhoneNumber(phNo).length() > 0)
				{		
					Uri uri = Uri.fromParts("tel", CSSUtilities.extractPhoneNumber(phNo), null);

					Intent intent = new Intent(Intent.ACTION_CALL,uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					this.startActivity(intent);
				}
				else
				{
					showMessage("Do not have the Digits in the number...");
				}
			}
			else
			{
				showMessage("No data to call..");
			}

			break;

		case mnuClose :

			// Close resets the stored record, column and profile selection in SyncSettings before
			// saving the grid and going home.
			SyncSettings.getInstance().setRecordNumber(0);
			SyncSettings.getInstance().setColumnNumber(0);
			SyncSettings.getInstance().setCurrentProfileID(0);
			SyncSettings.getInstance().setCurrentProfileName("");
			GridScreen.isFirstTime = true;
			saveGridInfo();
			startActivity(new Intent(this, homeScreen.class));
			finish();

			break;

		case mnuStatus: {

			String msg = GridScreen.gscw.getStatusMessage(cell);

			new AlertDialog.Builder(this).setTitle("Status Message...").setMessage(msg)
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			}).show();
		}
		break;

		case mnuSampleProfile: {
			new AlertDialog.Builder(this).setTitle("Cellica Database")
			.setMessage("Are you sure to delete profile ?")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					try {

						// Only the pairs ("SampleOrders", 1) and ("SampleOrderDetails", 2) are
						// deleted; for any other combination Yes does nothing. Each deletion
						// removes the profile, resets its password, broadcasts the deletion and
						// removes its forms.
						if (currentProfile.equals("SampleOrders")
								&& currentPrifileID == 1) {

							DBProfileHandler.deleteProfile(1);
							CSSUtilities.getInstance().resetProfilePassword(1);
							CSSUtilities.broadcastProfileDelete(1);
							DBProfileHandler.deleteAllFormOfProfile(1);

						} else if (currentProfile.equals("SampleOrderDetails")
								&& currentPrifileID == 2) {

							DBProfileHandler.deleteProfile(2);
							CSSUtilities.getInstance().resetProfilePassword(2);
							CSSUtilities.broadcastProfileDelete(2);
							DBProfileHandler.deleteAllFormOfProfile(2);
						}

					} catch (Exception ex) {
						logHandler.getInstance().appendLogEntry(
								"Unable to delete sample DB " + ex.toString());
					}
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}
		break;
		}
		// Returns true for every item, including ids that match no case.
		return true;
	}
	
	private void showFindScreen(GridCell cell) {
		try
		{
		if(GridScreen.gscw.totNoOfRecords > 0)
		{
			if(cell != null)
			{
				// The find screen starts from the focused record, or from record 0 when nothing
				// has focus; the column is always the grid's start column. Any exception is
				// swallowed and the screen stays open.
				CSSUtilities.getInstance().setRID(GridScreen.gscw.startRID+(cell.rowIndex-1));
			}
			else
			{
				CSSUtilities.getInstance().setRID(0);
			}
			CSSUtilities.getInstance().setCID(GridScreen.gscw.startCID);

			Intent j = new Intent(this,FindScreen.class);
			bdl = new Bundle();
			bdl.putString("callingScreen","MultiRecord");
			bdl.putString("profilename",currentProfile);
			j.putExtras(bdl);
			startActivity(j);
			GridScreen.isMultiRecordFind = true;
			finish();
		}
		else
		{
			showDialog(MESSAGE_DIALOG);
		}
		}
		catch(Exception e)
		{

		}
	}
	
	private void viewSingleRecord(GridCell cell) {
		try
		{
			Bundle bdl = new Bundle();
			bdl.putString("callingScreen", "MultiRecord");
			// The row maps to a record index in the same way as in the menu handlers; the column
			// index passed is always 4, the same value GotoRecord uses. With no focused cell the
			// NullPointerException is swallowed and nothing opens.
			bdl.putInt("selectedRecordIndex", GridScreen.gscw.startRID+(cell.rowIndex-1));
			bdl.putInt("selectedColumnIndex", 4);
			Intent singlerecord = new Intent(this, singleRecordScreenWithScroll.class);
			// CLEAR_TOP brings an existing single-record screen forward instead of stacking a new
			// one.
			singlerecord.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			singlerecord.putExtras(bdl);
			startActivity(singlerecord);
			finish();
		}
		catch(Exception e)
		{

		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		// Status stays -1 and the record total stays 0 when there is no grid, which leads to the
		// empty-profile menu.
		int status = -1;
		int menuCounter = 0;
		GridCell cell = null;
		boolean isPhoneNumber = false;
		try
		{
			// With no focused cell the exception leaves isPhoneNumber false, so Call is not
			// offered.
			cell = (GridCell)GridScreen.gscw.getFocusedChild();
			String phNo = cell.getText().toString();
			if(CSSUtilities.extractPhoneNumber(phNo).length() > 0)
			{
				isPhoneNumber = true;
			}
		}
		catch(Exception e)
		{
			
		}
		// The menu is rebuilt every time it opens, so the previous items in group 0 are cleared
		// first; menuCounter supplies the order in which items appear.
		menu.removeGroup(0);
		
		menu.add(0, mnuDetailView, menuCounter, "Detail View").setIcon(android.R.drawable.ic_menu_zoom);
		menuCounter++;
		menu.add(0, mnuAddRecord, menuCounter, "Add Record").setIcon(android.R.drawable.ic_menu_add);
		menuCounter++;

		int TotalRecords = 0;
		if(gscw != null)
		{
			status = gscw.getRecordStatusForMenu(cell);
			TotalRecords= gscw.totNoOfRecords;
		}

		// With no records only Add can remain, apart from the sample-profile entry added later.
		if(TotalRecords  <= 0)
		{
			menu.removeItem(mnuDetailView);
		}
		else
		{
			// Status 0 is a normal record; negative values are pending or failed states
			if(status == 0)
			{ 
				menu.add(0, mnuEditRecord, menuCounter, "Edit Record").setIcon(android.R.drawable.ic_menu_edit);menuCounter++;
				menu.add(0, mnuDeleteRecord, menuCounter, "Delete Record").setIcon(android.R.drawable.ic_menu_delete);menuCounter++;  
				menu.add(0, mnuFind, menuCounter, "Find").setIcon(android.R.drawable.ic_menu_search);menuCounter++;
				menu.add(0, mnuGoto, menuCounter, "Goto Record");menuCounter++;
				menu.add(0, mnuViewSingleRecord, menuCounter, "View Single Record");menuCounter++;

				if(isPhoneNumber)
				{
					menu.add(0,mnuCall,menuCounter, "Call").setIcon(android.R.drawable.ic_menu_call);menuCounter++;
				}

				menu.add(0, mnuClose, menuCounter, "Close").setIcon(android.R.drawable.ic_menu_close_clear_cancel);menuCounter++;
			}
			else
			{
				// A nonzero status always offers View Status. Statuses -1 to -6 also allow Edit;
				// -5 and -2 add Delete Record, while -4 and -1 add Discard under the same id. For
				// example, status -4 gives View Status, Edit, Discard, Find, Goto, View Single, an
				// optional Call, and Close.
				menu.add(0, mnuStatus, menuCounter, "View Status Message").setIcon(android.R.drawable.ic_menu_info_details);menuCounter++;
				switch(status)
				{
				case -6:
				case -5:
				case -4:
				case -3:
				case -2:
				case -1:
					menu.add(0, mnuEditRecord, menuCounter, "Edit Record").setIcon(android.R.drawable.ic_menu_edit);menuCounter++;
					break;

				}
				switch(status)
				{
				case -5:
				case -2:
					menu.add(0, mnuDeleteRecord, menuCounter, "Delete Record").setIcon(android.R.drawable.ic_menu_delete);menuCounter++;  
					break;
				case -4:
				case -1:
					menu.add(0,mnuDeleteRecord, menuCounter, "Discard").setIcon(android.R.drawable.ic_menu_delete);menuCounter++;
					break;
				}
				menu.add(0, mnuFind, menuCounter, "Find").setIcon(android.R.drawable.ic_menu_search);menuCounter++;
				menu.add(0, mnuGoto, menuCounter, "Goto Record");menuCounter++;
				menu.add(0, mnuViewSingleRecord, menuCounter, "View Single Record");menuCounter++;

				if(isPhoneNumber)
				{
					menu.add(0,mnuCall,menuCounter, "Call").setIcon(android.R.drawable.ic_menu_call);menuCounter++;
				}
				menu.add(0, mnuClose, menuCounter, "Close").setIcon(android.R.drawable.ic_menu_close_clear_cancel);menuCounter++;
			}
		}



		// These removals run after the status logic, so a table profile never shows Add, Edit or
		// Delete whatever the status; removing an id that is not present has no effect.
		if(this.isTableProfile != 0)
		{
			menu.removeItem(mnuAddRecord);
			menu.removeItem(mnuDeleteRecord);
			menu.removeItem(mnuEditRecord);
		}

		// Only app type 2 checks the profile's own add, edit and delete permissions.
		int sourceFlow = SyncSettings.getInstance().getAppType();
		if(sourceFlow  == 2)
		{
			if(DBProfileHandler.isAddAllowed(currentProfile) == false)
			{
				menu.removeItem(mnuAddRecord);
			}

			if(DBProfileHandler.isEditAllowed(currentProfile) == false)
			{
				menu.removeItem(mnuEditRecord);
			}

			if(DBProfileHandler.isDeleteAllowed(currentProfile) == false)
			{
				menu.removeItem(mnuDeleteRecord);

			}
		}

		if ((currentPrifileID == 1 || currentPrifileID == 2)
				&& (currentProfile.equals("SampleOrders") || currentProfile
						.equals("SampleOrderDetails"))) {

			// Uses the fixed order 9 instead of menuCounter.
			menu.add(0, mnuSampleProfile, 9, "Delete Profile").setIcon(
					android.R.drawable.ic_menu_delete);
		}


		return true;
	}
	public void GotoRecord()
	{
		final EditText txtGotoInput = new EditText(this);
		// A numeric keyboard limits input to digits, but a value too large for an int still makes
		// parseInt throw.
		txtGotoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		txtGotoInput.setSingleLine();
		new AlertDialog.Builder(this).setTitle("Goto Record...").setView(txtGotoInput)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (txtGotoInput.getText().toString().length() >= 1) {
					try {

						dialog.dismiss();

						int gotoRecordIndex = Integer
						.parseInt(txtGotoInput.getText().toString());
						// Input is 1-based and the grid is 0-based, so the value is reduced by one
						// and then clamped. For example, with 50 records, 75 becomes 74 and is
						// clamped to 49, while 0 becomes -1 and is clamped to 0.
						gotoRecordIndex --;
						if(gotoRecordIndex > (GridScreen.gscw.totNoOfRecords-1))
						{
							gotoRecordIndex = (GridScreen.gscw.totNoOfRecords-1);
						}
						if(gotoRecordIndex < 0)
						{
							gotoRecordIndex = 0;
						}

						GridScreen.gscw.setFocus(gotoRecordIndex,4);

					} catch (Exception e) {
						// On a parse failure an error is shown, and its OK button opens the Goto
						// prompt again. An empty input closes the dialog without moving.
						new AlertDialog.Builder(GridScreen.this).setTitle(
								"Goto Record...")
								.setMessage("Please enter proper record number")
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										GridScreen.this.GotoRecord();
									}
								}).show();
					}
				}
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	
	public void showDetailsView(String data)
	{
		try
		{
			Intent detView = new Intent(this,LongViewScreen.class);
			bdl = new Bundle();
			// The detail screen receives the calling screen name and the text to show; any failure
			// is ignored.
			arrAsParameter = new String[2];
			arrAsParameter[0] = "MultiRecord";
			arrAsParameter[1] = data;
			bdl.putStringArray("arguments", arrAsParameter);
			detView.putExtras(bdl);
			startActivity(detView);
		}
		catch(Exception e)
		{

		}
	}

	/**
	 * Builds the managed dialogs requested through showDialog. Both progress ids construct a new
	 * ProgressDialog and store it in myProgressDialog.
	 */
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;
		AlertDialog.Builder builder;
		switch (id) {
		case MESSAGE_DIALOG:
			builder = new AlertDialog.Builder(this);
			builder.setMessage(" Profile is empty...")
			.setCancelable(false)
			.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
				public void onClick(
						DialogInterface dialog,
						int id) {
					// removeDialog drops the cached instance, so the next showDialog builds the
					// alert again.
					removeDialog(MESSAGE_DIALOG);

				}
			});
			dialog = builder.create();

			break;
		case progress_dialog_resend:
			myProgressDialog = new ProgressDialog(
					this);
			myProgressDialog.setTitle("Cellica Database");
			myProgressDialog.setIndeterminate(false);

			myProgressDialog.setMessage("Resending record...\nPlease wait");
			dialog = myProgressDialog;
			break;

		case progress_dialog_delete:
			myProgressDialog = new ProgressDialog(
					this);
			myProgressDialog.setTitle("Cellica Database");
			myProgressDialog.setIndeterminate(false);

			myProgressDialog.setMessage("Deleting record...\nPlease wait");
			dialog = myProgressDialog;
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	/**
	 * The column names and types come from the profile name held in SyncSettings, not from
	 * currentProfile. The result is null if any step throws, for example when a date value does
	 * not parse.
	 */
	public byte[] createRecordData1(String recordData[]) {


		String fieldName ;
		String strFieldVal ;
		// recordData must hold at least four values, or this array size is negative and the call
		// throws.
		String tempByteData[] = new String[recordData.length-4];

		// Skip the first four values of the record

		int counter = 4;
		int k = 0;

		while(counter < recordData.length)
		{

			tempByteData[k] = recordData[counter];
			counter++;
			k++;

		}

		String profileName =  SyncSettings.getInstance().getCurrentProfileName();
		String[] columnNames = DBProfileHandler
				.getColumnNames(profileName);

		String[] colType = DBProfileHandler.getColumnType(profileName);

		short[] columnTypeInShort = DBProfileHandler
				.getColumnTypeInShort(colType);
		short columnDataType[] = columnTypeInShort;

		try {

			// The first pass works out each field's offset from the type's size: strings and
			// numeric text take (length + 1) * 2 bytes, dates and times take 16, and fixed-size
			// numbers take their width. Offsets start at columnCount * 2, so they count from the
			// start of the offset table.
			int columnCount = columnNames.length - 4;

			short offset = (short) (columnCount * 2);
			short fieldOffset[] = new short[columnCount];

			for (short idx = 0; idx < columnCount; idx++) {
				fieldOffset[idx] = offset;
				switch (columnDataType[idx + 4]) {
				case -1:
				case 1:
				case 12:
					// For example, with columns VARCHAR "ab", INTEGER and DOUBLE, the offsets are
					// 6, 6 + 3 * 2 = 12 and 12 + 4 = 16.
					offset = (short) (offset + (tempByteData[idx].length() + 1) * 2);
					break;
				case -6: // tinyint
					offset += 1;
					break;
				case 5: // smallint
					offset += 2;
					break;
				case 2:
				case 3: // numeric
					offset = (short) (offset + (tempByteData[idx].length() + 1) * 2);
					break;
				case 4: // integer
					offset += 4;
					break;
				case 7:
				case 6: // float, real
					offset += 4;
					break;
				case 8: // double
					offset += 8;
					break;
				case -7: // bit
					offset += 1;
					break;
				case 9: // date
				case 10: // time
					offset += 16;
					break;
				case 11:
				case 15:
				case 93: // timestamp
					offset += 16;
					break;
				// Type codes that match no case advance no offset here and write nothing in the
				// second pass, so the two passes stay in step.
				default:
					break;
				}
			}
			// Write record information into output stream
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The output is a leading int 0, then one short offset per column, then the field data
			// in column order.
			DataOutputStream dos = new DataOutputStream(baos);


			dos.writeInt(0);

			for (short idx = 0; idx < columnCount; idx++) {
				dos.writeShort(fieldOffset[idx]);
			}

			for (short idx = 0; idx < columnCount; idx++) {
				int val;

				switch (columnDataType[idx + 4]) {
				case -6: // tinyint
					try {
						val = Integer.parseInt(tempByteData[idx]);
					} catch (NumberFormatException e) {
						// Text that does not parse is written as zero, in every numeric case.
						// writeByte keeps only the low 8 bits, so 300 is written as 44.
						val = 0;
					}
					dos.writeByte(val);
					break;
				case 5: // smallint
					try {
						strFieldVal = tempByteData[idx];
						dos.writeShort(Short.parseShort(strFieldVal));
					} catch (NumberFormatException e) {
						dos.writeShort(0);
					}
					break;
				case 4: // Integer
					try {
						int intVal = Integer.parseInt(tempByteData[idx]);
						dos.writeInt(intVal);
					} catch (NumberFormatException e) {
						dos.writeInt(0);
					}
					break;
				case 7:
				case 6: // float, real
					try {
						float floatVal = Float.parseFloat(tempByteData[idx]);
						dos.writeFloat(floatVal);
					} catch (NumberFormatException ex) {
						dos.writeFloat(0);
					}
					break;
				case 8: // Double
					try {
						strFieldVal = tempByteData[idx];
						dos.writeDouble(Double.parseDouble(strFieldVal));
					} catch (NumberFormatException e) {
						dos.writeDouble(0);
					}
					break;
				case -7: // bit
					strFieldVal = tempByteData[idx];
					// Only the exact string "1" gives 1; anything else, including "true", gives 0.
					if (strFieldVal.equals("1")) {
						val = 1;
					} else {
						val = 0;
					}
					dos.writeByte(val);
					break;

				case 9: // date
				case 10: // time
				case 11: // timestamp
				case 15:
				case 93:
					strFieldVal = tempByteData[idx];
					SimpleDateFormat simpleDateFormat;
					if (columnDataType[idx + 4] == 9) {
						simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
					} else if (columnDataType[idx + 4] == 10) {
						simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
						// Times with only hours and minutes (five characters or fewer) get ":00"
						// appended to fit HH:mm:ss.
						if (strFieldVal.length() <= 5) {
							strFieldVal = strFieldVal + ":00";
						}
					} else {
						simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
						// A 10-character date-only value gets a midnight time added. Any value of
						// 16 characters or fewer, which covers minutes without seconds, then gets
						// ":00".
						if (strFieldVal.length() == 10) {
							strFieldVal = strFieldVal + " 00:00:00";
						}
						if (strFieldVal.length() <= 16) {
							strFieldVal = strFieldVal + ":00";
						}
					}

					Date date = simpleDateFormat.parse(strFieldVal);

					short[] timestampVals = new short[7];
					timestampVals[0] = (short) (date.getMonth() + 1);
					timestampVals[1] = (short) date.getDate();
					// The century comes from the first two characters of the text. getYear counts
					// from 1900, so values of 100 or more lose 100; for example, text starting
					// "20" with getYear 105 gives 5 + 2000.
					int century = Integer.parseInt(strFieldVal.substring(0, 2)) * 100;
					int year = date.getYear();
					if (year >= 100) {
						year -= 100;
					}
					timestampVals[2] = (short) (year + century);
					timestampVals[3] = (short) date.getHours();
					timestampVals[4] = (short) date.getMinutes();
					timestampVals[5] = (short) date.getSeconds();
					timestampVals[6] = 0;

					// Six shorts (year, month, day, hour, minute, second) and one int make 16
					// bytes, matching the size reserved in the first pass.
					dos.writeShort(timestampVals[2]);
					dos.writeShort(timestampVals[0]);
					dos.writeShort(timestampVals[1]);
					dos.writeShort(timestampVals[3]);
					dos.writeShort(timestampVals[4]);
					dos.writeShort(timestampVals[5]);
					dos.writeInt(timestampVals[6]);
					break;
				case -1:
				case 1:
				case 12: // CHAR, VARCHAR, LONGVARCHAR
				case 2:
				case 3: // NUMERIC, DECIMAL
					byte byteData[] = null;
					int len;

					fieldName = tempByteData[idx];
					// The UTF-16BE bytes get two zero bytes appended as a terminator, so len
					// equals (length + 1) * 2 as reserved earlier. The array is passed through
					// BE_TO_LE before being written.
					byte[] tempByteData1 = fieldName.getBytes("UTF-16BE");
					byteData = new byte[tempByteData1.length + 2];
					System.arraycopy(tempByteData1, 0, byteData, 0, tempByteData1.length);

					len = byteData.length;
					byteData[len - 2] = 0;
					byteData[len - 1] = 0;
					byteData = CSSUtilities.BE_TO_LE(byteData, len);
					dos.write(byteData, 0, len);
					break;
				}
			}

			return baos.toByteArray();
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("<GS.CRD>" + ex.toString());
		}
		return null;
	}

	public void showMessage(String message)
	{
		// The Ok listener is empty; pressing the button closes the dialog, and nothing else
		// happens.
		new AlertDialog.Builder(this).setMessage(message).setTitle("Cellica Database").setPositiveButton("Ok", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}

		}).show();
	}


	/**
	 * Written by the Yes and No buttons of the dialog that askMessage shows.
	 */
	boolean tmpResult = false;
	public boolean askMessage(String message)
	{
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton("Yes", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				tmpResult = true;
			}

		}).setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				tmpResult = false;
			}
		}).show();
		return tmpResult;
	}

	//--Gridcell Action
	public void gridAction(int Action, GridCell cell, String data, int[] intdata) {
		
		// Action codes from the grid: 1 puts the given text in the title after the profile name, 2
		// opens the single-record view of the cell, and 3 searches the whole profile for the
		// cell's value.
		switch(Action) {
			case 1:
				this.setTitle(this.currentProfile + " " + data);
				break;
			case 2:
				this.viewSingleRecord(cell);
				break;
			case 3:
	
				String findWhat = cell.getText().toString();
				// The search value is trimmed and its single quotes are doubled; for example,
				// O'Neil becomes O''Neil.
				findWhat = findWhat.trim().replaceAll("'", "''");
				boolean[] findFlags = new boolean[4];
				findFlags[0]=false;findFlags[1]=false;findFlags[2]=false;	
	
				String[] tempColumnNames = GridScreen.gscw.columnNames;
				String[] columnNames = new String[tempColumnNames.length-4];
				// Only column names from index 4 onward are passed, matching the four leading
				// values skipped in record data.
				int i = 4, ii = 0;
				while (i < tempColumnNames.length) {
					if(tempColumnNames[i].contains("'"))
					{
						tempColumnNames[i].replaceAll("'", "''");
					}
					columnNames[ii] = tempColumnNames[i];
					i++;ii++;
				}
	
				if(findWhat.contains("'"))
				{findWhat.replaceAll("'", "''");}
	
				// The profile's sort query, or an empty string when none is stored, is sent so
				// results keep the same order.
				String query = DBProfileHandler.getSortQuery(currentProfile);
				if(query == null)
					query = "";
	
				Bundle bdl = new Bundle();
				bdl.putString("query", query );
				bdl.putBoolean("isCase", findFlags[0]);
				bdl.putString("findWhat", findWhat);
				bdl.putBooleanArray("findFlags", findFlags);
				bdl.putString("profilename", currentProfile);
				bdl.putStringArray("columnnames", columnNames);
				bdl.putInt("recordindex", 0);
				Intent intentMulti = new Intent(this,findResultInMultirecord.class);
				intentMulti.putExtras(bdl);
				// CLEAR_TOP reuses an existing results screen, and isFirstTime is reset so the
				// grid is rebuilt when this screen is opened again.
				intentMulti.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentMulti);
				GridScreen.isFirstTime = true;
				finish();
				break;
		}
	}
	/**
	 * Only the SYNC_START action reaches the receiver, and only while the activity is resumed.
	 */
	private IntentFilter mIntentFilter = new IntentFilter("com.DB.android.WWDBViewerPlus.SYNC_START");
	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
	
				try{
					// A missing Action extra defaults to -999, which matches no case.
					switch (intent.getShortExtra("Action", (short) -999)) {
						case 2:
							// Case 12 reuses this variable, and cases 12 and 11 reuse mode from
							// case 25, because all cases share the scope of the switch block.
							int deletedProfileID = intent.getIntExtra("ProfileID", -999);
	
							if (currentPrifileID == deletedProfileID) {
								showExitMessage("Profile deleted on request from desktop.");
							}
	
							break;
	
						case 10:
							showExitMessage("All profiles deleted on request from desktop.");
							break;
	
						case 25:
	
							short mode = intent.getByteExtra("Mode",
									(byte) -127);
	
							// Mode is read as a byte with a default of -127, so only the explicit
							// values 1 or 2 trigger a message.
							if (mode == 2) {
								showExitMessage("Profile view is disabled on request from desktop.");
	
							}
							break;
	
						case 12:
							deletedProfileID = intent.getIntExtra("ProfileID", -999);
							if (currentPrifileID == deletedProfileID) {
								mode = intent.getByteExtra("Mode", (byte) -127);
	
								if (mode == 1) {
									showExitMessage("Profile is secured with password. Please reopen it to continue");
								}
								else if (mode == 2) {
									showExitMessage("Profile password is changed. Please reopen it to continue");
								}
							}
							break;
	
						case 11:
	
	
								mode = intent.getByteExtra("Mode", (byte) -127);
	
								if (mode == 1) {
									// The app-start flag is set before the exit message, for both
									// a new and a changed application password.
									SyncSettings.getInstance().setIsAppStartFlag(true);
									showExitMessage("Application is secured with password. Please reopen it to continue");
								}
								else if (mode == 2) {
									SyncSettings.getInstance().setIsAppStartFlag(true);
									showExitMessage("Application password is changed. Please reopen it to continue");
								}
							break;
	
						case 255:
							// Unlike the other actions this one only informs the user, and the
							// screen stays open.
							showMessage("Application is trying to sync data on SD Card. Please make sure that SD Card is mounted.");
							break;
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		
	public void showExitMessage(String message) {
		new AlertDialog.Builder(this).setMessage(message).setTitle("Cellica Database")
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
	
				Intent homeScreen = new Intent(GridScreen.this, homeScreen.class);
				startActivity(homeScreen);
				finish();
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				Intent homeScreen = new Intent(GridScreen.this, homeScreen.class);
				startActivity(homeScreen);
				finish();
	
			}
		}).show();
	
	}
}
