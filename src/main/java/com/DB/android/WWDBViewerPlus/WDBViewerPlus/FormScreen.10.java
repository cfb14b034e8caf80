package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DatabaseHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.FormHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SearchConfiguration;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;
import com.DB.android.WWDBViewerPlus.WDBVPlusSyncApp.WebServiceInvoker;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

public class FormScreen extends TabActivityCompat implements GridActionListener, DialogInterface.OnDismissListener,
        ValueChangeListener, SubFormListener, ActionListener, CSSConstants, ComboBoxActionListener, BarcodeScanListener,
        SearchTextListener, GlobalActionListener {

    public static int ProfileID;    
    public static byte Mode = 1;    
    private int[] Currency;
    int FormID;
    String FormTitle;
    private String[] JumpColumnName;
    private String[] JumpValue;
    private int[] NumberFormats;
    String SearchString;
    String[] SelectedColumns;
    SubForm[] Vector4SubForm;
    private String[] columnNames;
    public ProgressDialog myProgressDialog;    
    boolean null_flag;
    String profileName;
    private String[] recordValues;
    boolean SearchAllFields = false;
    private int destination;
    boolean FieldBeginsWith;
    boolean datesearchFlag;
    boolean CaseSensitive;
    boolean WholeWordOnly;
    boolean MultipleWordSearch;
    private int CurrentRecordIndex;
	Handler saveHandler;

    public void setDecimalPlaces(final int dataColumn) 
		{
		try
			{
			String  cmbTxts[] = {"Auto\n",
								 "0",
								 "1",
								 "2",
								 "3",
								 "4",
								 "5",
								 "6",
								 "7",
								 "8",
								 "9",
								 "10",
								 "11",
								 "12",
								 "13",
								 "14",
								 "15"
								};
			ArrayAdapter<String> cmbAdapter =  new ArrayAdapter<String>(FormScreen.this,android.R.layout.simple_spinner_item,cmbTxts);
			cmbAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			// Initializing Layout Parameters
	    	LinearLayout row=new LinearLayout(this);
	    	row.setOrientation(1);
	    	row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
	    	row.setPadding(10, 10, 10, 10);
	    	
	    	// Initializing Decimal Places Spinner
	    	Spinner fieldType= new Spinner(this);
			fieldType.setAdapter(cmbAdapter);
			
			TextView lblDecimal= new TextView(FormScreen.this);
			lblDecimal.setText("Decimal Places:");
			lblDecimal.setTextSize(15); 
			row.addView(lblDecimal);
			row.addView(fieldType);
			fieldType.setSelected(true);
			// Item 0 is "Auto" (-1), so the list is shifted by one
			fieldType.setSelection(NumberFormats[dataColumn]+1);
			fieldType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
				{
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) 
						{
						// Spinner position minus one gives the stored value: position 0 stores -1
						// (Auto), and position 3 ("2") stores 2. The range is -1 to 15.
						NumberFormats[dataColumn]=arg2-1;  
						}
					@Override
					public void onNothingSelected(AdapterView<?> arg0){}});
			
		
		String cmbTxts1[] = { "General\n", "Currency\n", "Standard\n"};
		
		ArrayAdapter<String> LenAdapter2 =  new ArrayAdapter<String>(FormScreen.this,android.R.layout.simple_spinner_item, cmbTxts1 );
		LenAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		 TextView lblFormat= new TextView(FormScreen.this);
			lblFormat.setText("Format:");
			lblFormat.setTextSize(15); 
			row.addView(lblFormat);

		fieldType= new Spinner(this);
		fieldType.setAdapter(LenAdapter2);
		fieldType.setSelected(true);
		 fieldType.setSelection(Currency[dataColumn]); //Reflect to current selected field format
		row.addView(fieldType); 
		
			final TextView exColType =  new TextView(FormScreen.this);
			row.addView(exColType);
			String explantion="";
			// Standard (2) has no case here, so its text starts empty until the selection listener
			// fires.
			switch(Currency[dataColumn])
			{
			case 0://General
				 explantion="(Default) Display the number as entered.\ne.g:100000 ";
				break;
			case 1://Currency	
				 explantion="Follow the \"Region Format\" specified in the settings of device for currency symbols.\ne.g:$100,000 \n(For Region Format:United States).";
				break;
			}
			exColType.setText(explantion);
		fieldType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		  {
			@Override
			public void onItemSelected(AdapterView<?> adapterView,View view, int i, long l) 
				   {
					if (i==0) //General
						exColType.setText("(Default) Display the number as entered.\ne.g:100000                               ");						
					else if (i==1)//Currency
						exColType.setText("Follow the \"Region Format\" specified in the settings of device for currency symbols.\ne.g:$100,000 \n(For Region Format:United States).");
					else if(l==2) //standard
						exColType.setText("Use the thousand separator.\ne.g:100,000");
					
					// Currency values are 0 General, 1 Currency and 2 Standard. Both arrays change
					// as soon as a selection is made, and OK only persists them and redraws.
					Currency[dataColumn]=i;
				   }

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {}});
			
			AlertDialog.Builder bldr = new AlertDialog.Builder(FormScreen.this);
			bldr.setTitle("Field Properties"); 
			bldr.setView(row);
						
			bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() 
										{
										@Override
										public void onClick(DialogInterface dialog,int which)
											{
											// The formats are saved per profile before the current
											// record is redrawn with them. Only subforms whose
											// child profile is this profile receive the new
											// formats.
											SyncSettings.getInstance().setNumberFormat(ProfileID, NumberFormats);
											SyncSettings.getInstance().setCurrency(ProfileID, Currency);	
											MapControlData(CurrentRecordIndex);
											if(Vector4SubForm!=null)
												{
												for(int i=0;i<Vector4SubForm.length;i++)
													{
													if(Vector4SubForm[i].Info.ChildProfileID==ProfileID)
														Vector4SubForm[i].ChangeFormatsOnSubform(NumberFormats, Currency);
													}
												}
											dialog.dismiss();
											}
										});
					bldr.create();
					bldr.show();
		}
				
		catch(Exception e)
			{
			logHandler.getInstance().appendLogEntry("<FS.SDP>"+e.toString());	
			}
		
		}


   

	public void saveFormRecord() 
		{
	
		try
		{
		String[] values = CollectDataFromControls();
	   	 	
	   	 // When null_flag is set, nothing is saved and no message is shown here. A failed
	   	 // validation is only logged.
	   	 if(!null_flag )
	   	 {
	   	 boolean test = validateField(values);
	   	 if(!test)
	   		{
	   		String msg="<FormScreen.saveRecord()><0> data invalid.";
	   		logHandler.getInstance().appendLogEntry(msg);
	   		}else
			{
	   		// recordValues is stored before the save thread starts.
	   		recordValues=values;
	   	 // With confirmation turned off, the save starts at once, and the thread body is the same
	   	 // as the one behind the Save button.
	   	 if(SyncSettings.getInstance().getDontAskConfirmation())
	   	 	{
	   		showDialog(99);
	   		Thread thread = new Thread() 
						{
						@Override
						public void run() 
							{
							try
								{							
								boolean saveResult = saveRecord();
						        Bundle bdl = new Bundle();
						        bdl.putBoolean("Result", saveResult);
						        Message msg = new Message();
						        msg.setData(bdl);
						        // The save result travels to saveHandler in a Bundle under the key
						        // "Result".
						        saveHandler.sendMessage(msg);
						        // This dismiss has its own try, so a failure here still lets
						        // myProgressDialog be dismissed and dialog 99 be removed.
						        try {
						        	dismissDialog(99);
						        } catch (Exception e) {
									e.printStackTrace();
								}
						        
						        myProgressDialog.dismiss();
						        removeDialog(99);
								}
							catch(Exception e)
								{
								logHandler.getInstance().appendLogEntry("<FormS.saveThread>"+e.toString());	
								}
							}
						};
	   								      																						                      		
						thread.start();			  
	   		}else
	   			{
	            new AlertDialog.Builder(FormScreen.this).setTitle("Save record")
	                                                    .setIcon(R.drawable.wdbvpo)
	                                                    .setMessage("Are you sure to save record?")
	                                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
	                                                    			   {
	                                                    	           @Override
	                                                    	           public void onClick(DialogInterface dialog,int which)
						                        						  {
						                        						   dialog.dismiss();
									                        	           // Cancel returns to Mode 1 and redisplays the
									                        	           // current record, which drops the edits. It then
									                        	           // locks the controls and restores the buttons.
									                        	           Mode=1; 
									                        	           MapControlData(CurrentRecordIndex);
									                        	           resetSaveButton();
									                        	           DisableAllControls();
																			EnableAllButtons();
																			
																		}}).setPositiveButton("Save", new DialogInterface.OnClickListener() 
																				{   
																		   		@Override
																		   		public void onClick(DialogInterface dialog,int which) 
																 				{  
																		   		dialog.dismiss();
																		   		showDialog(99);
																		   		Thread thread = new Thread() 
															                      								{
																		   										@Override
																		   										public void run() 
																		   											{
																		   											try
																		   												{
																		   												boolean saveResult = saveRecord();
																		   										        Bundle bdl = new Bundle();
																		   										        bdl.putBoolean("Result", saveResult);
																		   										        Message msg = new Message();
																		   										        msg.setData(bdl);
																		   										        saveHandler.sendMessage(msg);
																		   										        try {
																		   										        	dismissDialog(99);
																		   										        } catch (Exception e) {
																		   													e.printStackTrace();
																		   												}
																		   										        
																		   										        myProgressDialog.dismiss();
																		   										        removeDialog(99);
																		   												}
																		   											catch(Exception e)
																		   												{
																		   												logHandler.getInstance().appendLogEntry("<FormS.saveThread>"+e.toString());
																		   												}
																		   											}
																		   										};
																		      											
																		      									thread.start();									        
																			                      								}}).show();
	   			}
	   	 	}
	   	}
		}catch(Exception e)
			{
			logHandler.getInstance().appendLogEntry("<FS.SFR>"+e.toString());	
			}
		}
   
   //*************************Delete Records***********************************
	public void deleteRecord(final int recordSource, final int recID ,String profileName) 
	{
		logHandler.getInstance().appendLogEntry("Delete Record on FormScreen.");
		String s ="InvalidResponse";
	 try
	 {
		 final int profileID = ProfileID;
		 final short msgType = 5;
		 try
			{
			// Only sync mode 0 sends anything. In any other mode s keeps "InvalidResponse", so the
			// record is marked -6 and queued for resend.
			if (SyncSettings.getInstance().getSyncMode() == 0)
				 {
				 ByteArrayOutputStream baos = new ByteArrayOutputStream();
				 DataOutputStream dos = new DataOutputStream(baos);
				 // The payload is written big-endian by DataOutputStream: a short message type 5,
				 // then profile ID, record source and record ID as ints, 14 bytes in all before
				 // encryption.
				 dos.writeShort(msgType);
				 dos.writeInt(profileID);
				 dos.writeInt(recordSource);
				 dos.writeInt(recID);
				 
				 byte[] dataToEncrypt = baos.toByteArray();
				 byte[] encryptedDataToSend = CSSUtilities.getInstance().encryptData(dataToEncrypt);
				 // Base64 keeps the encrypted bytes as plain ASCII, so writing them into the XML
				 // body below needs no escaping.
				 byte[] finaldataToSend = org.apache.commons.codec.binary.Base64.encodeBase64(encryptedDataToSend);
				 if(org.apache.commons.codec.binary.Base64.isArrayByteBase64(finaldataToSend))
					{
					System.out.println("\t in base64 form!...");
					}else{
					    	   System.out.println("\t not in base64 form!...");
					     }
				 
					 ByteArrayOutputStream baosq = new ByteArrayOutputStream();
					 DataOutputStream dosq = new DataOutputStream(baosq);
					 dosq.write(finaldataToSend);	 
				 
				 String SoapMessage = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
				 SoapMessage += "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"; 
				 SoapMessage += "<soap:Body>";
				 SoapMessage += "<SendDataFromDevice xmlns=\"WDBViewer\">";
				 SoapMessage += "<DeviceID>" + CSSUtilities.getInstance().getDeviceID() + "</DeviceID>";
				 SoapMessage += "<DataBuffer>" + baosq + "</DataBuffer>";
				 SoapMessage += "</SendDataFromDevice>";
				 SoapMessage += "</soap:Body>";
				 SoapMessage += "</soap:Envelope>";
				 
				 byte[] data = SoapMessage.getBytes();
				 			    
				 String s4=new String(data);
				 System.out.println("\t s4 = "+s4);
				 
				 WebServiceInvoker.setSendData(data);
				 WebServiceInvoker wsi = new WebServiceInvoker((short) 3);
				 s=wsi.getReturnMessage();
				 
				 }
				// A failed send lands here too. The local row stays marked as deleted with status
				// -6, and a resendRecordsTab row lets a later sync retry it.
				if(s.equalsIgnoreCase("InvalidResponse"))
				{
					SyncSettings.getInstance().setSyncingInProgressFlag(false);
					int recStat=-6;
					String recInfo = "Record has been deleted on device side but not send to Desktop database, Please sync again to resend the record.";
					DatabaseHandler.getInstance().execSQL("UPDATE "+quoteIdentifier(profileName)+" SET recordStatus ="+recStat+" ,recordInfo ='"+recInfo+"' where wdbvpSource ="+recordSource+" AND wdbvpRecID ="+recID, destination);
					// Deleting before inserting keeps at most one resendRecordsTab row per
					// profile, record ID and source, even when a delete is attempted twice.
					DatabaseHandler.getInstance().execSQL("delete from resendRecordsTab where profileName = "+quoteLiteral(profileName)+" and wdbvpRecID = "+recID+" and wdbvpSource = "+recordSource, 0);
					DatabaseHandler.getInstance().execSQL("INSERT INTO resendRecordsTab VALUES("+quoteLiteral(this.profileName)+","+recID+","+recordSource+")", 0);
				}else
				{
					
					String recInfo = "Record has been deleted on device and waiting for acknowledgment of successful record deletion in desktop database.";
					// Status 3 means the desktop has not yet acknowledged the delete. The
					// ackRemainTable row tracks the pending acknowledgement.
					DatabaseHandler.getInstance().execSQL("UPDATE "+quoteIdentifier(profileName)+" SET recordStatus = "+3+", recordInfo ='"+recInfo+"' where wdbvpSource ="+recordSource+" AND wdbvpRecID ="+recID, destination);
					DatabaseHandler.getInstance().execSQL("Insert into ackRemainTable Values("+quoteLiteral(profileName)+","+recID+","+recordSource+")", 0);
				}
				
				} 
				 catch (Exception err) 
				 {
					 System.out.println("\t Error in Send DataFrom Device "+err.toString());
					 SyncSettings.getInstance().setSyncingInProgressFlag(false);
					 logHandler.getInstance().appendLogEntry("<01> singleRecScrWithScroll.deleteRecord() Error in data Send : " + err.toString());
					 int recStat=-6;
					 String recInfo = "Record has been deleted on device side but not send to Desktop database, Please resend the record.";
					 DatabaseHandler.getInstance().execSQL("UPDATE "+quoteIdentifier(profileName)+" SET recordStatus ="+recStat+" ,recordInfo ='"+recInfo+"' where wdbvpSource ="+recordSource+" AND wdbvpRecID ="+recID, destination);
					 DatabaseHandler.getInstance().execSQL("delete from resendRecordsTab where profileName = "+quoteLiteral(profileName)+" and wdbvpRecID = "+recID+" and wdbvpSource = "+recordSource, 0);
					 DatabaseHandler.getInstance().execSQL("INSERT INTO resendRecordsTab VALUES("+quoteLiteral(profileName)+","+recID+","+recordSource+")", 0);
				} 
		 }
			catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("<02> SingleRecScrWithScroll.deleteRecord() Error in Record delete : " + e.toString());
			}
   
}
   
   private static String quoteIdentifier(String name)
	{
		// Embedded double quotes are doubled, so a"b becomes "a""b". A null name becomes the text
		// "null".
		return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
	}

   private static String quoteLiteral(String value)
	{
		// Embedded single quotes are doubled, so O'Hara becomes 'O''Hara'. A null value becomes
		// the text 'null'.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
   
   public static Object SelectedView;
    	
    /**
     * Starts the ZXing scanner to read a barcode into a view.
     * 
     * @param view     : view that receives the scanned data
     * @param Mode     : request code passed to startActivityForResult
     * @param ScanMode : 1 scans only QR codes, 2 only products, any other value detects automatically
     */
    @Override
	public void startScan(View view, int Mode,int ScanMode) {
		try {
			// The target view is held in a static field, set before the scanner activity is
			// launched.
			SelectedView = view;
			final Intent intent = new Intent("com.google.zxing.client.android.SCAN");

			// ScanMode 3, like any value other than 1 or 2, adds no SCAN_MODE extra and leaves
			// detection to the scanner.
			switch (ScanMode) {

			case 1:
				intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
				break;

			case 2:
				intent.putExtra("SCAN_MODE", "PRODUCT_MODE");
				break;
			default:

			}

			// The request code is the caller's Mode argument: field scans from the context menu
			// pass 2, and the find-record scan uses 12.
			startActivityForResult(intent, Mode);

		} catch (ActivityNotFoundException e) {
			handleScannerNotFound();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FS.SS><123>" + e.toString());
		}

	}
          
    @Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) 
		{
		// Only a view with id 12345 gets these items. The cast assumes that such a view is an
		// EditText.
		if (v.getId() == 12345) 
			{
		    final EditText txtFWEdit=(EditText) v;
			  MenuItem tmi=menu.add("Clear");
			  tmi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
													 {
													 @Override
													 public boolean onMenuItemClick(MenuItem item)
														{
														 txtFWEdit.setText("");
														 return true;
														}
													});
				MenuItem sb=menu.add("Scan Barcode");
				sb.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()  
				{   
					@Override
					public boolean onMenuItemClick(MenuItem item) 
					{  
					final CharSequence[] array = {"Scan QR Code", "Scan Product", "Auto Detect" };
					ArrayAdapter<CharSequence> adp = new ArrayAdapter<CharSequence>(FormScreen.this,android.R.layout.simple_dropdown_item_1line, array);
					adp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
					AlertDialog dlg = new AlertDialog.Builder(FormScreen.this)
								.setTitle("Cellica Database")
								.setIcon(R.drawable.wdbvpo)
								.setAdapter(adp, new DialogInterface.OnClickListener()
									{
									@Override
									public void onClick(DialogInterface dialog,int which) 
										{
										dialog.dismiss();
										switch(which)
											{
											// Menu positions 0, 1 and 2 map to ScanMode 1, 2 and
											// 3, which are QR only, product only and automatic.
											case 0:try
													{
													startScan(txtFWEdit,2,1);
													}
												catch(Exception e)
													{
													showMessage("Zxing application does not found.");
													}
												break;
											case 1:
													try
													{
													startScan(txtFWEdit,2,2);
													}
													catch(Exception e) 
														{
														showMessage("Zxing application does not found.");
														}
												break;
											case 2:
													try
													{
													startScan(txtFWEdit,2,3);
													}
													catch(Exception e) 
														{
														showMessage("Zxing application does not found.");
														}
												break;
											}
										}
									}).create();
										  dlg.show();
										  return true;
										}});  
				MenuItem speech=menu.add("Speech Input");

				speech.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()  
												{   
											  	@Override
											  	public boolean onMenuItemClick(MenuItem item) 
												  	{  
											  		
											  		// Speech input for the field uses request code 4.
											  		startListening(txtFWEdit,4);
											  		return true;
												  	}});
		} 
		super.onCreateContextMenu(menu, v, menuInfo);
		}

    
    public void startScanForFindRecord() 
		{
		try 
			{
			  Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			  startActivityForResult(intent,12);
			} 
		catch (ActivityNotFoundException e) {handleScannerNotFound();} 
		catch (Exception e) {logHandler.getInstance().appendLogEntry("<FS.SSFFR>"+e.toString());	}
		}

    
    public void searchFromQRCode(String searchString) 
	{	
	try
	{
	//*******************Save jump Info in Stack**********************	
	Bundle jumpbackinfo = new Bundle();
	// The jump-back entry is pushed before the search runs, so the form title and current record
	// index are kept for returning.
	jumpbackinfo.putString("FormTitle", FormTitle);
	jumpbackinfo.putString("Mode", "Normal");
	jumpbackinfo.putInt("RecordIndex", CurrentRecordIndex);
		
	FormHandler.getInstance().addJumpInfo(jumpbackinfo);
	//*************Jump to searched record********************++++++++*******
	SearchConfiguration obj = DBProfileHandler.getSearchConfiguration(FormID, true);
	int SearchSettingFlag=SyncSettings.getInstance().getSearchSettings();
	// The search state is reset first, so values left over from an earlier search do not leak into
	// this one.
	SearchString = "";
	SelectedColumns = null;
	FieldBeginsWith = false;
	datesearchFlag = false;
	SearchAllFields = false;
	
	if (obj != null)
		{
		// Setting 0 discards the saved configuration entirely, and setting 1 keeps the options but
		// empties the search string.
		if(SearchSettingFlag==0)//Clear Search Setting
			obj = new SearchConfiguration(); //Clearing all setting
		else if(SearchSettingFlag==1)//Clear Search string 
			obj.SearchString="";
		SearchAllFields = obj.SearchAllFields;
		SearchString = obj.SearchString;
		FieldBeginsWith=obj.FieldBeginWith;
		datesearchFlag=obj.DateSearch;
		WholeWordOnly=obj.WholeWord;
		CaseSensitive=obj.CaseSensitive;
		MultipleWordSearch=obj.MultipleWord;
		} 
	else
		{
		obj=new SearchConfiguration();
		SearchAllFields = obj.SearchAllFields;
		}
	// The first four columns are skipped when searching all fields
	if (SearchAllFields)
		{
		// columnNames needs at least four entries. For example, 10 columns give 6 searched
		// columns, copied from index 4 on.
		SelectedColumns =new String[columnNames.length-4];
		System.arraycopy(columnNames, 4, SelectedColumns, 0, SelectedColumns.length);
		} 
	else 
		SelectedColumns =obj.Columns.toArray(new String[0]);	
	JumpValue = new String[SelectedColumns.length];
	// The scanned text becomes the jump value for every selected column, one entry per column.
	Arrays.fill(JumpValue, searchString);
	JumpColumnName = SelectedColumns;
	
	openSearchedRecord();
	}
	catch(Exception e)
	{
	logHandler.getInstance().appendLogEntry("<FS.SFQR>"+e.toString());	
	}
	} 
	}
