/*
 * Shows the backup tables as a list and lets the user browse, export to CSV, delete or restore
 * them into a profile. Slow work (loading the list, exporting, deleting, restoring) runs on plain
 * threads, and most of them report back by posting a Bundle whose "msg" key names the step to the
 * StartupHandler, which then updates the list and dismisses the matching progress dialog on the UI
 * thread. The profileNamesWithType array is shared by the handler, the list adapter, the menu and
 * the click listener. A sync broadcast received while the screen is in the foreground triggers a
 * refresh of that array.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.BackupHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DatabaseHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Locale;

public class BackupScreen extends ActivityCompat{
	LinearLayout panel;
	/**
	 * One row per backup table: index 0 is the table name, index 1 the destination as a number in
	 * text form ("0" is shown as main memory, anything else as SD card), index 2 the backup record
	 * count shown in the row.
	 */
	String[][] profileNamesWithType;
	ListView TableList;
	BKPListAdapter TableAdapter;
	/**
	 * Holds the loading thread only while it runs; the thread clears it when it finishes or is
	 * interrupted.
	 */
	Thread bgThread;
	/**
	 * Always the progress dialog most recently built by onCreateDialog, so the finish branches
	 * dismiss whichever of the four dialogs was created last.
	 */
	ProgressDialog myProgressDialog;
	
	/**
	 * Ids passed to showDialog and dismissDialog; each one picks a different progress message in
	 * onCreateDialog.
	 */
	final int loading_dialog_id = 98;
	final int exporting_dialog_id = 99;
	final int deleting_dialog_id = 100;
	final int refreshing_dialog_id = 101;
	
	// menu
	  private static final int mnuExport = Menu.FIRST;
	  private static final int mnuDelete = Menu.FIRST+1;
	
	@Override
	protected void onResume() {
		// Registering here and unregistering in onPause keeps the sync receiver active only while
		// this screen is in the foreground, and the two calls must stay paired.
		registerReceiver(mIntentReceiver, mIntentFilter);
		super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(mIntentReceiver);
		super.onPause();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Backup Manager");
	
		panel = new LinearLayout(this);
		panel.setBackgroundColor(Color.BLACK);		
		setContentView(panel);
		
		// Loading is started by posting "init" instead of working here, so the handler shows the
		// loading dialog and starts the background thread after onCreate returns.
		Message msg = new Message();
		Bundle bd = new Bundle();
		bd.putString("msg", "init");
		msg.setData(bd);
		StartupHandler.sendMessage(msg);		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean val = super.onCreateOptionsMenu(menu);
		int menuCounter = 0;
		// Export and Delete are offered only when at least one backup table exists; menuCounter
		// gives them order 0 and 1.
		if(profileNamesWithType != null && profileNamesWithType.length > 0){
	    	menu.add(0, mnuExport, menuCounter, "Export").setIcon(android.R.drawable.ic_menu_share);
	    	menuCounter++;
	    	menu.add(0, mnuDelete, menuCounter, "Delete").setIcon(android.R.drawable.ic_menu_delete);
	    	menuCounter++;
	    }
	    return val;
	}   
	  
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
		// Both actions work on the list's selected row, not a clicked one; -1 means no row is
		// selected, and the user is asked to select one first.
		if(profileNamesWithType != null && profileNamesWithType.length != 0){
		    	int Index = TableList.getSelectedItemPosition();	
		    	if(Index == -1){
		    		showMessage("Please select table and try again.");
		    	} else {
		    		String TableName = profileNamesWithType[Index][0];
		    		// The destination is kept as text in the table list and parsed back to an int
		    		// here before being handed to export or dropTable.
		    		int Destination = Integer.parseInt(profileNamesWithType[Index][1]);
		    		
		    		switch (item.getItemId()) {
		        	case mnuExport:
		        		export(TableName, Destination);
		        		break;
		        	case mnuDelete:
		        		dropTable(TableName, Destination);
		        		break;    	    		      	
		    		}
			}
		}
	        return true;
	    }   
	    
	    public void showMessage(String msg){
			new AlertDialog.Builder(this)
			.setTitle("Acme Records").setIcon(R.drawable.wdbvpo)
			.setMessage(msg)
			.setPositiveButton(
					"Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					}).show();
	    }
	    
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {		
	    	// Only the back key is handled here; any other key goes to the superclass.
	    	boolean handled = false;
	    	switch (keyCode) {
	    		case KeyEvent.KEYCODE_BACK:
	    			String formName =  SyncSettings.getInstance().getPreviousForm();
	    			// A non-empty previous form name means the user came from a form, so it is
	    			// cleared and that form is reopened in Normal mode at record 0; otherwise the
	    			// home screen opens. In both cases this activity finishes.
	    			if(formName.length() > 0){
	    				SyncSettings.getInstance().setPreviousForm("");						
	    				Bundle bd = new Bundle();
		    			bd.putString("FormTitle",formName);
		    			bd.putString("Mode","Normal");
		    	    	bd.putInt("RecordIndex", 0);			    	
		    	    	final Intent form = new Intent(this,FormScreen.class);
		    	    	form.putExtras(bd);
			    	    startActivity(form);		    
		    		} else {
			    	    final Intent homeScreen1 = new Intent(this,homeScreen.class);			    	    
			    	    startActivity(homeScreen1);
		    		}	    		
					finish();
		            handled = true;		           
	                break;                
	        }
	    	
	    	if(!handled)
	            handled = super.onKeyDown(keyCode, event);
	        return handled; 
	    }
	    
	    @Override
	    protected Dialog onCreateDialog(int id) {
	    	// Each case builds a fresh non-cancelable ProgressDialog, so the user can't dismiss it
	    	// while the matching background thread is still running.
	    	switch (id) {	        
	            case loading_dialog_id:	            	
	            	myProgressDialog = new ProgressDialog(this);
	                myProgressDialog.setCancelable(false);
	                myProgressDialog.setIndeterminate(false);
	                myProgressDialog.setMessage("Loading...");
	            	return myProgressDialog;

	        	case exporting_dialog_id:	            	
	            	myProgressDialog = new ProgressDialog(this);
	                myProgressDialog.setCancelable(false);
	                myProgressDialog.setIndeterminate(false);
	                myProgressDialog.setMessage("Exporting...");
	            	return myProgressDialog;
	                
	            case deleting_dialog_id:
	            	myProgressDialog = new ProgressDialog(this);
	                myProgressDialog.setCancelable(false);
	                myProgressDialog.setIndeterminate(false);
	                myProgressDialog.setMessage("Deleting...");
	            	return myProgressDialog;
	            	
	            case refreshing_dialog_id:
	            	myProgressDialog = new ProgressDialog(this);
	                myProgressDialog.setCancelable(false);
	                myProgressDialog.setIndeterminate(false);
	                myProgressDialog.setMessage("Refreshing...");
	            	return myProgressDialog;
	            	
	            default:
	                return super.onCreateDialog(id);
	        }
	    }
	    
	    /**
	     * Called only after the user confirms in dropTable; the deleting dialog stays up until the
	     * handler gets "finish_deleting".
	     */
	    private void startDeleting(final String TableName, final int Destination){
	    	try{
	    		showDialog(deleting_dialog_id);
				new Thread() {						
					public void run(){		
						// Runs off the UI thread; the result, the table name and, on success, the
						// reloaded list travel to the handler in one message.
						boolean result = BackupHandler.dropTable(TableName, Destination);
						// The table list is reloaded only after a successful drop. The handler
						// then puts it in the adapter and reports the result.
			   			Message msg = new Message();
						if(result){
			    			msg.obj = BackupHandler.getTableList();		    										
						}
						
						Bundle bd = new Bundle();
			   			bd.putString("msg", "finish_deleting");
			   			bd.putBoolean("result", result);
			   			bd.putString("TableName", TableName);
			   			msg.setData(bd);
			   			StartupHandler.sendMessage(msg);			    		
					}
				}.start();	    		 
	    	} catch(Exception e){
	    		logHandler.getInstance().appendLogEntry("BS.STE:"+TableName+"|"+Destination+"|"+e.toString());
	    	}
	    }
	    
	    /**
	     * The exporting dialog is dismissed by the handler on "finish_exporting", which is posted
	     * even when the export fails, because exportAsCSV catches its own exceptions.
	     */
	    private void  startExporting(final String TableName, final int Destination, final File outFile){
	    	try{
	    		showDialog(exporting_dialog_id);
				new Thread() {						
					public void run(){
				
						exportAsCSV(TableName, Destination, outFile);
						
						Bundle bd = new Bundle();
			   			bd.putString("msg", "finish_exporting");    		    		
			   			Message msg = new Message();
			   			msg.setData(bd);
			   			StartupHandler.sendMessage(msg);			    		
					}
				}.start();	     		 
	    	} catch(Exception e){
	    		logHandler.getInstance().appendLogEntry("BS.STE:"+TableName+"|"+Destination+"|"+e.toString());
	    	}
	    }
	    
	    /**
	     * Writes the table to outFile page by page: each call to getRecordsInCursor starts at
	     * InitialPossition, which grows by the rows just read, and the loop ends when a call
	     * returns null or an empty cursor. For example, if the first call returns 100 rows, the
	     * next call starts at offset 100. The first four columns are never written; the header and
	     * every value start at column 4.
	     */
	    private void  exportAsCSV(final String TableName, final int Destination, final File outFile){
	    	FileWriter writer = null;
	    	Cursor c = null;
	    	try{
				int InitialPossition = 0;				
				writer = new FileWriter(outFile);				
	    		StringBuffer buffer = new StringBuffer();
	    		boolean isHeaderWritten = false;
				// The column types are read once and indexed by the same column number as the
				// cursor, so the type array must line up with the cursor's columns.
				short[] ColumnTypes = BackupHandler.getColumnDataType(TableName, Destination);
	    		while(true){
					c = BackupHandler.getRecordsInCursor(TableName, Destination, InitialPossition);
					int rowCount = 0;					
					// The assignment inside the condition stores the row count while testing it,
					// so an empty page ends the loop before it is used.
					if(c == null ||  (rowCount = c.getCount()) == 0 ){
						break;
					}
					InitialPossition += rowCount;
					c.moveToFirst();					
					int ColumnCount = c.getColumnCount();
		    		for(int i  = 0; i < rowCount ; i++){
		    			// The header row is written only once, from the first page's column names,
		    			// and each name is quoted with embedded quotes doubled, as CSV expects.
		    			if(!isHeaderWritten){
		    				buffer.setLength(0);
		    				String[] Headers = c.getColumnNames();
		    				// Starting at 4 matches the data loop below, so the header and data
		    				// columns stay aligned.
		    				for(int j = 4; j < ColumnCount; j++){
		    					buffer.append(""+'"'+ Headers[j].replace("\"", "\"\"")+'"');
		    					if(j < ColumnCount-1){
		    						buffer.append(',');
		    					}		    						    					
		    				}		    					    				
		    				writer.append(buffer.toString()+'\n');
		    				isHeaderWritten = true;
		    			}		    				    			
		    	
		    			buffer.setLength(0);
		    			for(int j = 4; j < ColumnCount; j++){				    							    					
		    				switch (ColumnTypes[j]) {
							  // column types written with four decimal places
							  case  6:
							  case  7:
							  case  8:
								  // Locale.US keeps a dot as the decimal separator whatever the
								  // device language, so 3.14159 is written as "3.1416" and cannot
								  // be confused with the comma that separates fields.
								  buffer.append(""+'"'+ String.format(Locale.US, "%.4f", c.getDouble(j)).replace("\"", "\"\"")+'"');
								  break;	
							  default:		
								  // A null cell becomes an empty quoted field (""), since calling
								  // replace on a null string would throw.
								  buffer.append(""+'"'+ (c.isNull(j) ? "" : c.getString(j).replace("\"", "\"\""))+'"');		
								  break;
							}		    			
		    				// A comma goes between fields but not after the last one.
		    				if(j < ColumnCount-1){
		    					buffer.append(',');
		    				}		    						    					
		    			}		    					    				
		    			writer.append(buffer.toString()+'\n');
		    			c.moveToNext();		    												    					    				    			
		    		}
		    		// Each page's cursor is closed and cleared before the next fetch, so the
		    		// finally block only closes a cursor left open by an exception.
		    		c.close();
		    		c = null;
	    		}
	    		writer.flush();
	    		writer.close();	    		
	    	} catch(Exception e){
	    		logHandler.getInstance().appendLogEntry("BS.EACSV:"+TableName+"|"+Destination+"|"+e.toString());
	    	} finally {
	    		if(c != null) {
	    			c.close();
	    		}
	    		if(writer != null) {
	    			try {
	    				writer.close();
	    			} catch(Exception e) {
	    			}
	    		}
	    	}
	    }
	    
	    /**
	     * Only asks for confirmation; the drop runs in startDeleting when the user answers Yes.
	     */
	    public void dropTable(final String TableName, final int Destination){
	    	try{
				new AlertDialog.Builder(BackupScreen.this)				
				.setMessage("Do you want to delete table '"+TableName+"' ?")														
				.setPositiveButton(
						"Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {									
									startDeleting(TableName, Destination);
							}
						})
				.setNegativeButton(
						"No",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.show();
			} catch(Exception e){
				logHandler.getInstance().appendLogEntry("BS.DT:"+TableName+"|"+Destination+"|"+e.toString());
			}
	    }
	    
	    /**
	     * Lets the user pick a profile and copies every backup record into it, but only if the
	     * profile's column types equal the backup's column types exactly. Each copied row is
	     * marked so that the next sync sends it again. An empty backup table shows a message
	     * instead.
	     */
	    public void startRestoring(final String TableName, final int Destination){
	    	try{
	    		int count = BackupHandler.getRecordCount(TableName, Destination);
				if(count > 0){
					logHandler.getInstance().appendLogEntry("Restoring:"+TableName+"|"+Destination+"|"+count);
					// The picker shows profile names only, and the chosen index is used to look up
					// the matching destination in profileList.
					final String[][] profileList = DBProfileHandler.getProfileNamesWithType();
					final String[] pList = new String[profileList.length];
					for(int i=0; i < profileList.length; i++){
						pList[i] = profileList[i][0];
					}
					AlertDialog.Builder dlg = new AlertDialog.Builder(this);
					dlg.setTitle("Select Profile");
					dlg.setItems(pList, new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int which) {
							try{
								dialog.dismiss();
								short[] backupDataTypes = BackupHandler.getColumnDataType(TableName, Destination);
								String ProfileName = profileList[which][0];
								int ProfileDestination = Integer.parseInt(profileList[which][1]);
								short[] profileDataTypes = DBProfileHandler.getColumnType(ProfileName, ProfileDestination);						
								
								// Arrays.equals compares length and each element in order, so an
								// extra, missing or reordered column type rejects the profile.
								if(Arrays.equals(backupDataTypes, profileDataTypes)){																								
									// The copy runs on its own thread without a progress dialog or
									// a handler message, and its results go only to the log.
									new Thread(){
										@Override
										public void run(){
											int Fail_Count = 0;
											try{												
												int Success_Count = 0;
												for(int i = 0; i < count; i++){
													String logStr = "";
													// Each pass asks for the records starting at offset
													// i and uses only the first row, so record i is
													// copied on pass i.
													Cursor c = BackupHandler.getRecordsInCursor(TableName, Destination, i);
													c.moveToFirst();
													// Columns 0 and 1 give the source and record id that
													// identify the row in the profile; column 2 is read
													// only for the log line.
													int RS = c.getInt(0);
													int RI = c.getInt(1);
													short Status = c.getShort(2);
													// The log line collects one letter per outcome: a =
													// existing row, b = updated, c = update failed, d =
													// new row, e = inserted, f = insert failed.
													logStr += RS+"|"+RI+"|"+Status+"|";
													if(DBProfileHandler.isRecordExists(RS, RI, ProfileName, ProfileDestination)){
														logStr += 'a';
														ContentValues rowValues = new ContentValues();
														int columnCount = c.getColumnCount();
														String[] columnNames = c.getColumnNames();
														// An existing row keeps its source and record id;
														// the status column gets -5 and column 3 gets the
														// message text below.
														short msgType = -5;
														String recInfo = "Record has been updated on device side but not send to Desktop database, Please sync again to resend the record.";
														rowValues.put(columnNames[2], msgType);
														rowValues.put(columnNames[3], recInfo);
														for(int j = 4; j < columnCount; j++){															
															// Types 6 and 7 are copied as floats, type 8 as a
															// double and the rest as strings, using the backup's
															// types, which the check above made equal to the
															// profile's.
															switch (backupDataTypes[j]) {
															  case 6:
															  case 7:
																  rowValues.put(columnNames[j], c.getFloat(j));
																  break;
															  case 8:
																  rowValues.put(columnNames[j], c.getDouble(j));
																  break;	
															  default:
																  rowValues.put(columnNames[j], c.getString(j));
																  break;
															}														
														}
														// The WHERE clause updates only the profile row with
														// the same source and record id found by
														// isRecordExists.
														String query = " wdbvpSource = "+RS+" AND wdbvpRecID = "+RI;
														boolean retVal = DatabaseHandler.getInstance().UpdateRow(ProfileName, rowValues, query, ProfileDestination);
														if(retVal){
															DBProfileHandler.removeEntryFromSendAckRemain(ProfileName, RS, RI);
															// After a successful write, the row is removed from
															// the send-ack list and queued in resendRecordsTab;
															// single quotes in the profile name are doubled so
															// the name stays one SQL string literal.
															DatabaseHandler.getInstance().execSQL("INSERT INTO resendRecordsTab VALUES('"+ProfileName.replace("'", "''")+"',"+RI+","+RS+")", 0);															
								    						Success_Count++;
								    						logStr += 'b';
													    } else {
													    	Fail_Count++;
													    	logStr += 'c';
													    }
													} else {														
														logStr += 'd';
														ContentValues rowValues = new ContentValues();
														int columnCount = c.getColumnCount();
														String[] columnNames = c.getColumnNames();
														// A new row also writes the source and record id
														// into columns 0 and 1, and uses status -4 instead
														// of -5.
														short msgType = -4;
														String recInfo = "New record has been added on device side but not send to Desktop database, Please sync again to resend the record.";
														rowValues.put(columnNames[0], RS);
														rowValues.put(columnNames[1], RI);
														rowValues.put(columnNames[2], msgType);
														rowValues.put(columnNames[3], recInfo);
														for(int j = 4; j < columnCount; j++){															
															switch (backupDataTypes[j]) {
															  case 6:
															  case 7:
																  rowValues.put(columnNames[j], c.getFloat(j));
																  break;
															  case 8:
																  rowValues.put(columnNames[j], c.getDouble(j));
																  break;	
															  default:
																  rowValues.put(columnNames[j], c.getString(j));
																  break;
															}														
														}														

														boolean retVal = DatabaseHandler.getInstance().InsertRow(ProfileName, rowValues, ProfileDestination);
														if(retVal){
															DBProfileHandler.removeEntryFromSendAckRemain(ProfileName, RS, RI);
															DatabaseHandler.getInstance().execSQL("INSERT INTO resendRecordsTab VALUES('"+ProfileName.replace("'", "''")+"',"+RI+","+RS+")", 0);
								    						Success_Count++;
								    						logStr += 'e';
													    } else {
													    	Fail_Count++;
													    	logStr += 'f';
													    }	
													}									
													logHandler.getInstance().appendLogEntry(logStr);
													c.close();
												}
												// Totals for the whole run: TC is the number of
												// records tried, SC the ones written and FC the ones
												// that failed.
												logHandler.getInstance().appendLogEntry("TC : "+count+"| SC : "+Success_Count+" | FC : "+Fail_Count);
											} catch(Exception e){								
											}										
										}
									}.start();
								} else {									
									// A mismatched profile copies nothing; the user can open the
									// restore again and pick another profile.
									showMessage("Table structure of profile '"+profileList[which][0]+"' does not match with backup table'"+TableName+"'. \n\n Please select valid profile to restore data.");
								}								
							} catch(Exception e){
								logHandler.getInstance().appendLogEntry("BMS.SR#1:"+TableName+"|"+Destination+"|"+e.toString());
							}
						}});
					dlg.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();								
						}
					});
					dlg.show();
				} else {
					showMessage("Table '"+TableName+"' is empty.");
				}
			} catch(Exception e){
				logHandler.getInstance().appendLogEntry("BMS.SR#2:"+TableName+"|"+Destination+"|"+e.toString());
			}
	    }
	    
	    /**
	     * Asks for a file name, prefilled with the table name plus ".CSV", then exports to the
	     * external storage root. An empty table shows a message and opens no dialog.
	     */
	    public void export(final String TableName, final int Destination){
	    	int count = BackupHandler.getRecordCount(TableName, Destination);
			if(count <= 0){
				showMessage("Table '"+TableName+"' is empty.");
			} else {
				final EditText txtGotoInput = new EditText(this);
				LinearLayout layout = new LinearLayout(this);
				layout.setPadding(10, 5, 10, 5);
				txtGotoInput.setText(TableName+".CSV");
				txtGotoInput.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				layout.addView(txtGotoInput);
				new AlertDialog.Builder(this)
				.setTitle("Enter file name")
				.setView(layout)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(txtGotoInput.getText().toString().length()>=1){
								try{	    							
									File root = Environment.getExternalStorageDirectory();
									String str = txtGotoInput.getText().toString();
									// The extension check ignores case, so "data.csv" is kept as
									// typed while "data" becomes "data.CSV".
									if(!str.toUpperCase().endsWith(".CSV")){
										str += ".CSV";
									}
									final File imagefile = new File(root, str);
									// For an existing file, OK leaves it untouched and ends the
									// export, while Replace deletes and recreates it before
									// exporting.
									if(imagefile.exists()){
										new AlertDialog.Builder(BackupScreen.this)
										.setTitle("Acme Records").setIcon(R.drawable.wdbvpo)
										.setMessage("File already exists.")
										.setPositiveButton(
												"OK",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												})
										.setNegativeButton(
												"Replace",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														try {
															imagefile.delete();			    										
															imagefile.createNewFile();	
															startExporting(TableName, Destination, imagefile);															
														} catch (Exception e) {
															e.printStackTrace();
														}
													}
												})
										.show();		    									
									} else {
										try {
											// The delete is a no-op here because the file does not
											// exist; createNewFile then makes it empty before the
											// export thread starts.
											imagefile.delete();			    										
											imagefile.createNewFile();			    												
											startExporting(TableName, Destination, imagefile);									
										} catch (Exception e) {
											e.printStackTrace();
										}	    									
									}
								} catch (Exception ex){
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
	 * Opens the grid view for one backup table and finishes this screen, so going back from the
	 * grid does not return here.
	 */
	public void openRecords(String profileName, int destination){
		try{
			Intent bkGrid = new Intent(this, BackupGridScreen.class);
			Bundle bkBdl = new Bundle();
			bkBdl.putString("profileName", profileName);
			bkBdl.putInt("Destination", destination);
			bkGrid.putExtras(bkBdl);
			startActivity(bkGrid);
			finish();
		}catch(Exception e){
			logHandler.getInstance().appendLogEntry("<BkScrn.OpnRecInGrid>"+e.toString());	
		}
	}
	
	private class BKPListAdapter extends BaseAdapter {        
    	private LayoutInflater mInflater;
        public BKPListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }
        /**
         * A null table list makes the length access throw, which is caught, so the list shows zero
         * rows instead of crashing.
         */
        public int getCount() {
        	int count = 0;
        	try{
        		count = profileNamesWithType.length;
        	} catch(Exception e){        		
        	}
            return count;  
        }
        /**
         * Rows are identified by position only; no row object is kept.
         */
        public Object getItem(int position) {
            return position;
        }
        public long getItemId(int position) {
            return position;
        }
        public View getView(int position, View convertView, ViewGroup parent) {        
        	try{
        		View v = convertView;
	            // A recycled row view is reused when offered; only a new one is inflated.
	            if (v == null) {
	                v = mInflater.inflate(R.layout.row, null);
	            }
	            if(profileNamesWithType!=null && profileNamesWithType.length > 0){
		            TextView tt = (TextView) v.findViewById(R.id.toptext);
		            TextView mt = (TextView) v.findViewById(R.id.middletext);
		            TextView bt = (TextView) v.findViewById(R.id.bottomtext);
		            ImageView icon = (ImageView)v.findViewById(R.id.icon);
		            
		            tt.setText(profileNamesWithType[position][0]);
		            // Destination "0" (compared without case) shows the main-memory text and icon;
		            // any other value shows the SD card ones.
		            if(profileNamesWithType[position][1].equalsIgnoreCase("0")){
			        	bt.setText("Location : Main Memory");
			        	icon.setImageResource(R.drawable.memdb);
			        } else {
			        	bt.setText("Location : SD Card");	
			        	icon.setImageResource(R.drawable.sddb);
			        }
		            mt.setText("Backup Records : "+profileNamesWithType[position][2]);	            
	            }
	            v.setBackgroundColor(Color.TRANSPARENT);
	            // On an exception before this line the original convertView is returned, which may
	            // be null.
	            convertView = v;
	    	} catch(Exception e){    		
	    	}
            return convertView;             	
        }
    }
	
	/**
	 * Created on the UI thread as a field, so every message posted from a background thread is
	 * handled on the UI thread, where the list and dialogs can be touched.
	 */
	Handler StartupHandler = new Handler() {		
        public void handleMessage(Message msg) {
        	Bundle cBundle = msg.getData();
        	String msgs = cBundle.getString("msg");
        	// A reloaded table list reaches the adapter here, on the UI thread, just before it is told.
        	if(msgs.equalsIgnoreCase("finish_refreshing") || cBundle.getBoolean("result")) profileNamesWithType = (String[][]) msg.obj;
        	if(msgs.equalsIgnoreCase("refresh")){
        		// A refresh reloads the list in the background and comes back as
        		// "finish_refreshing", which the line above stores before the adapter is told.
        		showDialog(refreshing_dialog_id);
        		new Thread()
    			{						
    				public void run()
    				{	    						
    					Bundle bd = new Bundle();
			   			bd.putString("msg", "finish_refreshing");    		    		
			   			Message msg = new Message();
			   			msg.obj = BackupHandler.getTableList();
			   			msg.setData(bd);
			   			StartupHandler.sendMessage(msg);			    		
    				}
    			}.start();	        			
	    	} else if(msgs.equalsIgnoreCase("finish_refreshing")){	    		
	    		// The adapter reads profileNamesWithType directly, so telling it is enough for the
	    		// list to redraw from the new array.
	    		TableAdapter.notifyDataSetChanged();
	    		TableAdapter.notifyDataSetInvalidated();
	    		if(myProgressDialog!=null && myProgressDialog.isShowing()){myProgressDialog.dismiss();}
	    		// dismissDialog throws if that id was never shown through showDialog, so the call
	    		// is wrapped; the isShowing check above also covers the dialog being built by
	    		// another id.
	    		try{dismissDialog(refreshing_dialog_id);}catch(Exception e){e.printStackTrace();}
	    	} else if(msgs.equalsIgnoreCase("finish_deleting")){	    		
	    		TableAdapter.notifyDataSetChanged();
	    		TableAdapter.notifyDataSetInvalidated();
	    		if(myProgressDialog!=null && myProgressDialog.isShowing()){myProgressDialog.dismiss();}
	    		try{dismissDialog(deleting_dialog_id);}catch(Exception e){e.printStackTrace();}
	    		boolean result = cBundle.getBoolean("result");	    		
	    		String TableName  = cBundle.getString("TableName");
	    		if(result) showMessage("Table '"+TableName+"' deleted successfully.");
	    		else showMessage("Problem occured while deleting table '"+TableName+"'.");
	    	} else if(msgs.equalsIgnoreCase("finish_exporting")){
	    		if(myProgressDialog!=null && myProgressDialog.isShowing()){myProgressDialog.dismiss();}
	    		try{dismissDialog(exporting_dialog_id);}catch(Exception e){e.printStackTrace();}
	    	} else if(msgs.equalsIgnoreCase("finish")){
	    		
	    		// TableList stays null if the loading thread failed before creating it, and then
	    		// nothing is added to the panel.
	    		if(TableList != null){
		    		panel.addView(TableList, new LinearLayout.LayoutParams(
				            LinearLayout.LayoutParams.FILL_PARENT,
				            LinearLayout.LayoutParams.FILL_PARENT));
		    		TableList.setOnItemClickListener(new TableItemClickListener());
	    		}
	    		bgThread = null;
	    		if(myProgressDialog!=null && myProgressDialog.isShowing()){myProgressDialog.dismiss();}
	    		try{dismissDialog(loading_dialog_id);}catch(Exception e){e.printStackTrace();}
	    	} else if(msgs.equalsIgnoreCase("init")){
	    		showDialog(loading_dialog_id);
	    		// Loads the table list and builds the list view and its adapter off the UI thread,
	    		// then posts "finish" so the list is attached to the panel and the loading dialog
	    		// closed.
	    		bgThread = new Thread()
    			{
    				@Override
    				public void interrupt(){
    					bgThread = null;
    					super.interrupt();
    				}
    				public void run()
    				{
    					try{	    						
    						profileNamesWithType = BackupHandler.getTableList();	    										
	    					TableList = new ListView(BackupScreen.this);
	    					TableAdapter = new BKPListAdapter(BackupScreen.this);
	    			       	TableList.setAdapter(TableAdapter);	  	    			
	    				}catch(Exception e){
	    					e.printStackTrace();
	    				}
	    				// Set to null and "finish" is posted even when loading failed, so the
	    				// loading dialog always closes.
	    				bgThread = null;
    					Bundle bd = new Bundle();
			   			bd.putString("msg", "finish");    		    		
			   			Message msg = new Message();
			   			msg.setData(bd);
			   			StartupHandler.sendMessage(msg);	    				
    				}
    			};
    			bgThread.start();
    		}
        }
    };
    
	/**
	 * A tap opens the tapped table's records in the grid; the menu actions use the selected row
	 * instead.
	 */
	class TableItemClickListener implements AdapterView.OnItemClickListener {		
		public void onItemClick(AdapterView<?> parent, View view, 
				final int position, long id) {
			String TableName = profileNamesWithType[position][0];
			int Destination = Integer.parseInt(profileNamesWithType[position][1]);
    		openRecords(TableName, Destination);			
		}
	}		
	
	//Broadcast receiver code for Sync status intent
	private BroadcastReceiver mIntentReceiver;
	private IntentFilter mIntentFilter;
	{
		mIntentFilter = new IntentFilter("com.DB.android.WWDBViewerPlus.SYNC_START");
		mIntentReceiver = new BroadcastReceiver() { 
	            @Override 
	            public void onReceive(Context context, Intent intent) 
	            { 
	            	try {	            		
	            		// A missing "Action" extra reads as -999 and is ignored; only actions -2
	            		// and 1 post a "refresh" to the handler.
	            		switch(intent.getShortExtra("Action", (short)-999)){
	            			// sync state changes trigger a list refresh
	            			case -2:	            				
	            			case 1:
	            				Bundle bd = new Bundle();
				    			bd.putString("msg","refresh");	
				    			Message msg = new Message();
				    			msg.setData(bd);
				    			StartupHandler.sendMessage(msg);
	            				break;
	            		}
	            	} catch (Exception e) {
	            		e.printStackTrace();
	            	}	            	 
	            } 
	     };
	}
		
}
