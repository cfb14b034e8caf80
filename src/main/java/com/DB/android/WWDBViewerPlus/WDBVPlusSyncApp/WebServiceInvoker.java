/*
 * Runs one sync exchange between the device and a desktop-side SOAP web service. The public
 * constructor raises the syncing flag, builds an inner HttpConnectionThread whose constructor does
 * all the work on the calling thread, and then lowers the flag. Depending on the service ID, the
 * inner class resends queued local record changes, pulls acknowledgements, pulls data batches,
 * fetches app registration info, or posts caller-supplied bytes. Each pull wraps a device ID and
 * request ID in a SOAP envelope, cuts the Base64 text out of the result element, decodes and
 * decrypts it, and walks a binary message stream that updates profiles, records, forms and
 * passwords. Request IDs, service ID, app type and URL live in the SyncSettings singleton and
 * carry state from one call to the next, while the cached ProfileInfo and the outgoing buffer are
 * static fields shared by all instances.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusSyncApp;

import android.database.Cursor;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.BackupHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CDataInputStream;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSBufferedInputStream;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DatabaseHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.FormHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.ProfileInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;
import com.DB.android.WWDBViewerPlus.WDBViewerPlus.logHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;

/**
 * @brief : This class is useful for Getting and sending data to Desktop .
 * And also sending response to Desktop.
 * 
 *
 */
public class WebServiceInvoker {
	
	/**
	 * Cached profile metadata reused across record messages for the same profile. It is static, so
	 * it survives between invocations. It is cleared when that profile is added or deleted, or
	 * when the desktop is reported missing, so later record messages reload it.
	 */
	public static ProfileInfo	pInfo;
	
	//to store the data to send to webservice in sendData()
	public static byte[] dataToSendToWebService = null;
	/**
	 * Reply text from the last SEND_DATA request. Because it is static, getReturnMessage on any
	 * instance reports the most recent send, and it stays null until a SEND_DATA run completes.
	 */
	public static String returnMessage = null;
	
	/**
	 * @param ServiceID This is the type of service which app needs. 
	 * 1 = GET_DATA,
	 * 2 = SEND_ACK_RESPONSE,
	 * 3 = SEND_DATA,
	 * 4 = GET_APPINFO,
	 * 111 = GET_ACK_DATA
	 * 
	 * @throws Exception This is used for any type of exception raised in this class.
	 */
	public WebServiceInvoker(short ServiceID) 
		throws Exception 
	{
	    // HttpConnectionThread is not a thread: its constructor performs the whole request before
	    // returning. The syncing flag is therefore raised only for the duration of that call and
	    // is lowered in finally even when it fails. Errors are logged here rather than passed to
	    // the caller.
	    try 
		{
	    	SyncSettings.getInstance().setSyncingInProgressFlag(true);
	    	new HttpConnectionThread(ServiceID);
		} 
		catch (Exception initErr)
		{
			logHandler.getInstance().appendLogEntry("<WSI.WSI>" + initErr.toString());
		}
	    finally{
	    	SyncSettings.getInstance().setSyncingInProgressFlag(false);
	    }
	}
	
	/**
	 * @param data
	 * This method set the data which has to be send to Web_service.
	 */
	public static void setSendData(byte[] data){
		// The array is stored by reference, not copied. It must be set before a WebServiceInvoker
		// is created with service ID 3, which sends whatever this field holds at that moment.
		dataToSendToWebService = data;
	}
	
	/**
	 * @return
	 * This is used for getting send data response from webservice.
	 * 
	 */
	public String getReturnMessage(){
		// Returns the shared static reply: 'InvalidResponse' when the send failed or the service
		// answered 'error', otherwise the text found between the SendDataFromDeviceResult tags.
		return returnMessage;
	}
	
	/**
	 * Holds per-request parse state and dispatches on the service ID from its constructor. The
	 * GET_DATA path resends queued records first, optionally drains acknowledgements, then pulls
	 * data batches until the desktop stops asking to be called again.
	 */
	class HttpConnectionThread
	{
		//PRIVATE MEMBERS 
		private short Service_ID 			= 0;
		/**
		 * Request ID for the current data exchange. It is seeded from SyncSettings, replaced by
		 * the ID read from each data reply, and written back to SyncSettings only when a batch is
		 * accepted.
		 */
		public short Request_ID 			= 0;
		/**
		 * Service codes matching the constructor's ServiceID argument. Being final fields with
		 * constant initialisers, they can serve as switch case labels.
		 */
		private final short GET_DATA 		= 1;
		private final short SEND_ACK_RESPONSE = 2;
		private final short SEND_DATA 		= 3;
		private final short GET_APP_INFO    = 4;
		private final short	GET_ACK_DATA    = 111;
		/**
		 * Status of the last profile or record operation in ExtractDataAgain. -1 is the reset
		 * value, and -9999 from the database handler means the SD card was unavailable.
		 */
		private int Result 					= -1;
		private byte[] Output_Bytes 		= null;
		private ByteArrayInputStream bais 	= null;
		private CDataInputStream dis 		= null;
		/**
		 * Set when a profile creation or record add fails. ExtractDataAgain then returns without
		 * storing the new request ID, so a later GetData repeats the same request.
		 */
		private boolean Is_Error_On_Sync 	= false;
		private String ResultOfParsing;
		/**
		 * First byte of each decrypted data reply. 0 means last batch, 1 more data waiting, 2 no
		 * data, 3 ack failed, 4 request ID failed, 5 no desktop found and 6 desktop name error, as
		 * handled in ExtractDataAgain.
		 */
		private byte  CallAgainFlag;
		/**
		 * Limit compared with nNumberOfCalls when the desktop answers with flag 1. Reaching it
		 * stops the loop and sets isMaxCallsReached.
		 */
		private int nNumberOfMaxCalls       = 5;
		private int nNumberOfCalls          = 0;
		private short MsgType;
		private int Profile_ID;
		private short noOfSortColumns;
		private short RecMetaDataLen;
		/**
		 * Outcome flags of the last parse. isCallAgain drives the do-while loops in GetData,
		 * getAckData and the GET_APP_INFO case, so each loop resets it before starting.
		 */
		boolean isMaxCallsReached = false;
		boolean isNoDataFromDesktop;
		boolean isCallAgain = false;
		private boolean isLastCallIsNoDesktop;			
		String data;
		String text;
		private int recID;
		private int recordSource;
		
		public HttpConnectionThread(short ServiceID) 
		{
			try
			{
				// Seeds the request ID from the value last stored in SyncSettings; the data parser
				// later replaces it with the ID sent by the desktop.
				this.Request_ID = (short) SyncSettings.getInstance().getRequestID();
				switch (ServiceID)
				{
				case SEND_ACK_RESPONSE:
						sendAckResponce();
						System.out.println("\t After Calling sendAckResponce()!..." );
						// After an acknowledgement has been posted, the next scheduled service
						// goes back to GET_DATA.
						SyncSettings.getInstance().setServiceID(this.GET_DATA);
						break;
				case GET_DATA:
						// Queued local changes are pushed before any data is pulled. In sync mode
						// 1, pending acknowledgements are also drained before GetData runs.
						resendRecord();
						if(SyncSettings.getInstance().getSyncMode()==1)
							getAckData();
						GetData();
						break;
				
				case GET_ACK_DATA:
						getAckData();
						break;
				case GET_APP_INFO:
						// Clearing the previous-attempt flag gives a first 'no desktop found'
						// reply one retry. ExtractDataAgain returns true and this loop calls
						// getAppInfo again, while a second such reply ends the loop.
						SyncSettings.getInstance().setPrevFlag(false);
						do{
						getAppInfo();
						}while(isCallAgain);
						break;
				case SEND_DATA:
						// Posts the static buffer set through setSendData unchanged, and stores
						// the parsed reply in the static returnMessage.
						returnMessage = sendDataOverHttp(dataToSendToWebService);
						break;
				}
			} 
			catch (Exception InitErr)
			{
				logHandler.getInstance().appendLogEntry("<HCT.HCT>" + InitErr.toString());
			}
		}
		
		//Get acknowledgement data from Desktop.
		public void getAckData(){
			try{
				// Pending acknowledgements are counted from local records sent earlier; when there
				// are none, no request is made at all.
				int numberOfAcks = DBProfileHandler.getAckRemainCount();
				isCallAgain = false;
				if(numberOfAcks > 0)
				{
					logHandler.getInstance().appendLogEntry("Record Ack still Remain..." + numberOfAcks);
					do
					{
						// Each pass fetches one acknowledgement batch, cuts out the
						// GetAckDataResult text, Base64-decodes and decrypts it, and lets
						// ExtractAckData decide whether another batch is needed. A null or
						// unparsable reply ends the loop.
						String xmlData = GetAckDataOverHttp();
						this.ResultOfParsing = parseAckString(xmlData);
						if (this.ResultOfParsing != null)
						{
							//DECODING THE BASE 64 ENCRYPTED DATA = RETURN THE DECODED BINARY DATA
							Base64 base64 = new Base64();
							this.Output_Bytes = base64.decode(this.ResultOfParsing.getBytes());
							this.Output_Bytes = CSSUtilities.DecryptData(this.Output_Bytes);
							//Parsing the data
							isCallAgain = ExtractAckData( this.Output_Bytes );
						}
						else
						{
							logHandler.getInstance().appendLogEntry("<WSI.GAD><1>" + "Invalid Response");
							isCallAgain = false;
						}
					}while(isCallAgain);
				}
			}catch(Exception ex){
				logHandler.getInstance().appendLogEntry("<WSI.GAD><1>" + ex.toString());
			}
			
		}

		 
/**
 *@brief : This method is useful for resend the records which are failed to Submit in Sync table.
 */		
		public void resendRecord(){
		    try{
		    	short msgType = 0;
		    	// Rows lacking a profile name, record ID or record source cannot be resent, so
		    	// they are purged before the count is taken.
		    	DatabaseHandler.getInstance().execSQL("delete from resendRecordsTab where profileName = '' OR wdbvpRecID = '' OR wdbvpSource = ''", (short)0);
		    	int num = DBProfileHandler.getResendRemainCount();
		    	if(num!=0)
		    	{
		    		SyncSettings.getInstance().setCurrentSyncMessage("RESEND RECORD(S) " + num);
		    		logHandler.getInstance().appendLogEntry("Records still to send "+num);
		    		//fetch record_sources, Record_ids, ProfileName from the ResendRecordsTable
		    		String record_sources[][] = new String[num][3];
			        
			        // Each row is copied by column index as profile name (0), record ID (1) and
			        // record source (2). The cursor is closed before any network work starts.
			        Cursor cursor_SendRecord;
			        cursor_SendRecord = DatabaseHandler.getInstance().rawQuery("select * from resendRecordsTab",(short)0);
			        int i = 0; 
			        for (cursor_SendRecord.moveToFirst();!cursor_SendRecord.isAfterLast(); cursor_SendRecord.moveToNext())
			        {
			        	for(int j=0; j<3; j++)
			        	{
			        		record_sources[i][j] = cursor_SendRecord.getString(j);
			        	}
			        	i++;
			        }
			        cursor_SendRecord.close();
			        //check for online
			        if(CSSUtilities.isOnline()==false){
			        	logHandler.getInstance().appendLogEntry("Resend Skipped. No Connectivity");
			        	return;
			        }
		            //fetch the record data corresponding to each primary key 
		            for(i=0; i<num; i++)
		            { 
		            	int recordSource = 0;
		            	int recordId = 0;
		            	try
		            	{
			            	// A row whose source or record ID is not numeric is logged and
			            	// skipped, and it stays in the table.
			            	recordSource = Integer.parseInt(record_sources[i][2]);
			            	try
			            	{
			            		recordId= Integer.parseInt(record_sources[i][1]);
			            	}catch (Exception e){
									logHandler.getInstance().appendLogEntry("#2 "+  e.toString());//for particular record
									continue;
							}
		            	}catch(Exception n){
							logHandler.getInstance().appendLogEntry("#1 "+  n.toString());//for particular record
							continue;
		            	}
	            		String profileName = record_sources[i][0];
	            		int profileId = DBProfileHandler.getProfileDest(profileName);
	            		// Index 2 of the returned column data holds the record status; negative
	            		// values mark a change still waiting to be resent.
	            		String colDataToSend[] = DBProfileHandler.getRecordData(recordSource,recordId,profileName,profileId);
	            		//depending on recordStatus, msgType will be decided
	            		int recStatus = 0;
	            		try
	            		{
	            			recStatus = Integer.parseInt(colDataToSend[2]);
	            			// Maps the pending status to a message type and to the status stored
	            			// once the record is sent. -4 becomes an add (type 3, status 1), -5 an
	            			// update (type 4, status 2) and -6 a delete (type 5, status 3).
	            			// ExtractAckData later reads these positive values as sent and
	            			// awaiting acknowledgement.
	            			if (recStatus == -4 )
	            			{
	            				msgType = 3;
	            				recStatus = 1;
	            			}
	            			else if (recStatus == -5)
	            			{
	            				msgType = 4;
	            				recStatus = 2;
	            			}
	            			else if (recStatus == -6)
	            			{
	            				msgType = 5;
	            				recStatus = 3;
	            			}	
						}
						catch(Exception e)
						{
							logHandler.getInstance().appendLogEntry("#3 "+  e.toString());	 
							continue;//for particular record
						}
	            		
						
		                //create  data       
			            ByteArrayOutputStream SyncBaos = null; 
			            // The serialized record is placed inside a SendDataFromDevice SOAP
			            // envelope together with the device ID. A null buffer skips the row and
			            // leaves it queued.
			            SyncBaos = CSSUtilities.createRecordData(colDataToSend,profileName, msgType, recordSource, recordId);
						if(SyncBaos != null){
							String customerId = CSSUtilities.getDeviceID();
							String soapMsg = "";
							soapMsg = soapMsg+ "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
							soapMsg = soapMsg+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
							soapMsg = soapMsg+ "<soap:Body>";
							soapMsg = soapMsg+ "<SendDataFromDevice xmlns=\"WDBViewer\">";
							soapMsg = soapMsg+ "<DeviceID>" + customerId + "</DeviceID>";
							soapMsg = soapMsg+ "<DataBuffer>" + SyncBaos + "</DataBuffer>";
							soapMsg = soapMsg+ "</SendDataFromDevice>";
							soapMsg = soapMsg+ "</soap:Body>";
							soapMsg = soapMsg+ "</soap:Envelope>";
							byte[] dataToSend = null;
							// RecInfo is the status text stored with the record. Message type 3 is
							// described as an add, 5 as a delete, and any other value as an
							// update.
							String RecInfo = "";
							dataToSend = soapMsg.getBytes();
							//send the data
							if(msgType == 3 )
							{
								RecInfo = "New Record has been send to Desktop database and waiting for acknowledgment of successful record submission.";
							}
							else if (msgType == 5)
							{
								RecInfo = "Record has been deleted on device and waiting for acknowledgment of successful record deletion in desktop database.";
							}
							else
							{
								RecInfo = "Updated Record has been send to Desktop database and waiting for acknowledgment of successful record submission.";
							}
							try
							{
								// This local returnMessage shadows the static field, so resends
								// never change what getReturnMessage reports.
								String returnMessage = sendDataOverHttp(dataToSend);

								// Only a reply other than 'InvalidResponse' moves the record on.
								// Its status becomes the positive sent value, it is queued in
								// ackRemainTable for acknowledgement, and it is removed from
								// resendRecordsTab, in that order.
								if(!returnMessage.equalsIgnoreCase("InvalidResponse"))
							{
									// Single quotes in the profile name are doubled so the name
									// can sit inside SQL string literals; for example, Sales'
									// Leads becomes Sales'' Leads.
									String quotedProfileName = profileName.replace("'", "''");
									DatabaseHandler.getInstance().execSQL(
											"UPDATE " + "'"+ quotedProfileName+ "'"
											+ " SET recordStatus =" + recStatus
											+ " ,recordInfo ='"
											+ RecInfo
											+ "' where wdbvpSource =" + recordSource
											+ " AND wdbvpRecID =" + recordId, profileId);

									DatabaseHandler.getInstance().execSQL(
											"INSERT INTO ackRemainTable VALUES('"
											+ quotedProfileName + "'," + recordId
											+ "," + recordSource + ")", (short)0);

									DatabaseHandler.getInstance().execSQL(
											"DELETE From resendRecordsTab where profileName='"
											+ quotedProfileName + "' AND wdbvpSource = "
											+ recordSource + " AND wdbvpRecID = "
											+ recordId, (short)0);
									//post message for resent success..
									logHandler.getInstance().appendLogEntry("RR:" + profileName + "|" + recordSource + "|" + recordId + "|" + msgType);

									// The reply text is also passed to the shared return-message
									// handler, tagged 'RR', with the record's profile, source, ID
									// and message type.
									CSSUtilities.HandleReturnMessagesSDFD(returnMessage, "RR",profileName, recordSource, recordId, msgType);
							}
							}
							catch(Exception se){
								logHandler.getInstance().appendLogEntry("<1><ARH.RR>:"+"<"+profileName+">:"+se.toString());	 
							}
						}
			            
			          }   
		            // Set once the loop has finished; failures on individual rows inside the loop
		            // do not prevent it.
		            SyncSettings.getInstance().setCurrentSyncMessage("RESEND COMPLETE");
			        
		    	}   	
		    }catch(Exception ex){
		    	logHandler.getInstance().appendLogEntry("<2><autoResendHandler.resendRecord>"+ex.toString());
		    	System.out.println("\t Error In Resend Record " +ex.toString());
		    }
		}
		
		
		
		/**
		 *@brief : This method is useful for getting data from desktop.
		 * 
		 */
		
		public void GetData()
		{
			try
			{
				// Clearing the previous-attempt flag lets a 'no desktop found' reply retry once
				// through the loop below before giving up.
				SyncSettings.getInstance().setPrevFlag(false);
				isCallAgain = false;
				do
				{
					
					SyncSettings.getInstance().setCurrentSyncMessage("CONNECTING...");
					
					// Each pass is one round trip: fetch, cut out the result element,
					// Base64-decode, decrypt, then parse. ExtractDataAgain returns true only while
					// the desktop reports more data and the request ID has moved on.
					String xmlData = GetDataOverHttp();	
					
					this.ResultOfParsing = parseString(xmlData);
					
					if (this.ResultOfParsing != null)
					{
						//DECODING THE BASE 64 ENCRYPTED DATA = RETURN THE DECODED BINARY DATA
						Base64 base64 = new Base64();
						this.Output_Bytes = base64.decode(this.ResultOfParsing.getBytes());					
						this.Output_Bytes = CSSUtilities.getInstance().DecryptData(this.Output_Bytes);
						//Parsing the data
						isCallAgain = ExtractDataAgain( this.Output_Bytes );
					}
					else
					{
						logHandler.getInstance().appendLogEntry("<WSI.GD><1>" + "Invalid Response");
						isCallAgain = false;
					}
					
				}while(isCallAgain);
			}
			catch (Exception ex)
			{			
				logHandler.getInstance().appendLogEntry("<WSI.GD>" + ex.toString());
			}
		}
		
		
		
		/**
		 * @return string data.
		 * This method is useful for getting http connection of Acknowledgement data.
		 */
		private String GetAckDataOverHttp()
		{
			// This local String shadows the int Result field. It stays null if the URL is missing
			// or the HTTP call throws.
			String Result = null;
			String xmlData;
			try
			{
				String URL = SyncSettings.getInstance().getURL();
				// With no service URL configured, null is returned without any request;
				// parseAckString then fails on the null input and the ack loop stops.
				if (URL == null || URL.length() == 0 )
				return null;				
				
				// Acknowledgements use their own request ID counter, separate from the data
				// request ID; ExtractAckData stores the next one.
				short Request_ID = (short) SyncSettings.getInstance().getAckRequestID();				
				
				String DeviceID = CSSUtilities.getDeviceID();

				logHandler.getInstance().appendLogEntry("<APT>Connecting <RID:" + Request_ID + "><DID:" + DeviceID + ">");
				
				xmlData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
				xmlData += "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
				xmlData += "<soap:Body>";
				xmlData += "<GetAckData xmlns=\"WDBViewer\">";
				xmlData += "<DeviceID>" + DeviceID + "</DeviceID>";
				xmlData += "<RequestID>" + Request_ID + "</RequestID>";
				xmlData += "</GetAckData>";
				xmlData += "</soap:Body>";
				xmlData += "</soap:Envelope>";
			
				try
				{
					Result = HTTPConnectionHandler.getDataOverHTTP(URL, "WDBViewer/GetAckData",  new StringEntity(xmlData));
				}
				catch (Exception ex)
				{
					logHandler.getInstance().appendLogEntry("<APT.GDOH><2>" +  ex.toString());
				}				
			}
			catch (Exception ex)
			{
				logHandler.getInstance().appendLogEntry("<APT.GDOH><3>" +  ex.toString());
			}
			return Result;
		}
		/**
		 *@param
		 * @return string data.
		 * This method is useful for getting http connection.
		 */
		private String GetDataOverHttp()
		{
			String Result = null;
			String sData;			
			try
			{
				String URL = SyncSettings.getInstance().getURL();
				// App type 0 takes its URL from CSSUtilities instead of the stored sync URL. App
				// type 0 is also the value the 'no desktop found' path resets to.
				if ( SyncSettings.getInstance().getAppType() == 0)
				{
					URL = CSSUtilities.getInstance().getURL();
				}
				short Request_ID = (short)SyncSettings.getInstance().getRequestID();
				String DeviceID = CSSUtilities.getDeviceID();
				logHandler.getInstance().appendLogEntry("WSIC:" + Request_ID + "|" + DeviceID );
				
				String SoapAction;
				// App type 2 uses the GetData operation and every other type uses GetDataForm.
				// parseString chooses the matching result tag by the same test, so the app type
				// must not change between sending the request and parsing its reply.
				if ( SyncSettings.getInstance().getAppType() != 2 )
				{
				    //--GetDataForm
					sData = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><GetDataForm xmlns=\"WDBViewer\"><DeviceID>" + DeviceID + "</DeviceID><DeviceToken>0000000000000000000000000000000000000000</DeviceToken><TimeStamp>-1</TimeStamp><RequestID>" + Request_ID + "</RequestID></GetDataForm></soap:Body></soap:Envelope>" ;		
					SoapAction = "WDBViewer/GetDataForm";
				}
				else
				{
				//--GetData
					sData = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><GetData xmlns=\"WDBViewer\"><DeviceID>" + DeviceID + "</DeviceID><DeviceToken>0000000000000000000000000000000000000000</DeviceToken><TimeStamp>-1</TimeStamp><RequestID>" + Request_ID + "</RequestID></GetData></soap:Body></soap:Envelope>" ;
					SoapAction = "WDBViewer/GetData";
				}
				try
				{
					Result = HTTPConnectionHandler.getDataOverHTTP(URL, SoapAction,  new StringEntity(sData));
				}
				catch (Exception ex)
				{
					logHandler.getInstance().appendLogEntry("<WSI.GDOH><3>" + ex.toString());					
					// On a transport error the syncing flag is lowered here and null is returned.
					// parseString turns that into null, and GetData treats it as an invalid
					// response.
					SyncSettings.getInstance().setSyncingInProgressFlag(false);
				}				
			}
			catch (Exception ex)
			{
				logHandler.getInstance().appendLogEntry("<WSI.GDOH> " + ex.toString());
				Result = null;
			}
			return Result;
		}
		
		
		/**
		 * This method is used for getting information of application like whether app is registered or not.
		 * And to extract profile data if registered.
		 */
		public void getAppInfo(){
			
			try{
				SyncSettings.getInstance().setCurrentSyncMessage("CONNECTING...");
				String DeviceId,adminUrl;
				String sData;
				// Registration info comes from the admin service, whose URL is held by
				// CSSUtilities rather than SyncSettings. The request ID is read only for console
				// output.
				adminUrl = CSSUtilities.getInstance().getURL();
				short requestId = (short)SyncSettings.getInstance().getRequestID();
				DeviceId = CSSUtilities.getDeviceID();
				System.out.println("\t RequestId in GetDataOverHttp()!..." +requestId );
				sData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
				sData = sData+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
				sData = sData+ "<soap:Body>";
				sData = sData+ "<GetAppInfoNew xmlns=\"AdminService\">";
				sData = sData+ "<DeviceID>" + DeviceId + "</DeviceID>";
				sData = sData+ "<AppName>SWDBVPlus</AppName>";
				sData = sData+ "</GetAppInfoNew>";
				sData = sData+ "</soap:Body>";
				sData = sData+ "</soap:Envelope>";
				try{
					data = HTTPConnectionHandler.getDataOverHTTP(adminUrl, "AdminService/GetAppInfoNew",  new StringEntity(sData));
					// The admin reply is cut out, decoded and decrypted like a data reply, then
					// run through the same ExtractDataAgain parser. Its messages, such as app info
					// (24) or registration state (15 to 18), therefore update SyncSettings the
					// same way.
					this.ResultOfParsing = parseStringForAdminResponce(data);
					if (this.ResultOfParsing != null){
						//DECODING THE BASE 64 ENCRYPTED DATA = RETURN THE DECODED BINARY DATA
						Base64 base64 = new Base64();
						this.Output_Bytes = base64.decode(this.ResultOfParsing.getBytes());
						this.Output_Bytes = CSSUtilities.DecryptData(this.Output_Bytes);
						//Parsing the data
						isCallAgain = ExtractDataAgain( this.Output_Bytes );	
					}
					else
					{
						logHandler.getInstance().appendLogEntry("<WIS.GAPIFO> Invalid Response");
						isCallAgain = false;
					}
				}
				catch (Exception e) 
				{
					System.out.println("\t Exception " +e.toString());
					logHandler.getInstance().appendLogEntry("webSerInvoker.getAppInfo() : "+e.toString());
					isCallAgain = false;
				}
			}
			catch(Exception ex){
				logHandler.getInstance().appendLogEntry("<HCT.GAINFO>"+ex.toString());
				isCallAgain = false;
			}
		}
		
		
		/**
		 * @param data
		 * @return
		 * 
		 * This method is useful for extract data from stream and extract it got a particular format.
		 */
		public boolean ExtractAckData(byte[] Data)
		{
			// Reply layout: one status byte, then, unless it is an error code, a short request ID
			// followed by messages. Each message starts with a short type, and type 0 ends the
			// stream. Returns true when another acknowledgement batch should be requested.
			short MsgType;
			boolean retVal = true;
			
			try
			{
				ByteArrayInputStream bais = new ByteArrayInputStream(Data);
				DataInputStream dis = new DataInputStream(bais);
			   	
				byte ackStatus = dis.readByte();
				
				// No data and a failed request ID both reset the ack request ID to -1, so the next
				// request starts afresh. A failed ack keeps the ID, so the same batch can be asked
				// for again. All three stop the caller's loop.
				if (ackStatus == CSSConstants.NO_DATA ) // no data
				{
					SyncSettings.getInstance().setAckRequestID(-1);
					retVal  = false; 
					logHandler.getInstance().appendLogEntry("<APT.EDA> NO_DATA");
				}
				else if (ackStatus == CSSConstants.ERROR_ACK_FAILED) // ack failed
				{
					retVal = false;
					logHandler.getInstance().appendLogEntry("<APT.EDA>  ERROR_ACK_FAILED" );
				}
				else if (ackStatus == CSSConstants.ERROR_RID_FAILED) // request ID failed
				{
					SyncSettings.getInstance().setAckRequestID(-1);
					retVal = false;
					logHandler.getInstance().appendLogEntry("<APT.EDA> ERROR_RID_FAILED");
				}
				else
				{
					// Held until the whole batch is applied and only then stored, so the next
					// GetAckData asks for what follows this batch.
					short nRequestID = dis.readShort();
					
					try
					{
						String recordInfo ="";
					    while (	dis.available() != 0 ) // loop until end of buffer
						   {
						       MsgType = dis.readShort();
                               if ( MsgType == 0 ) {
                                   break;
                               }
						       switch (MsgType)
		                        {
						          // Type 7 carries one acknowledgement: profile ID, record source
						          // and record ID as ints, a short status, then a short byte
						          // length and that many UTF-16LE bytes of record info.
						          case 7:{ // ack data
                    
					    String Ack_Type = "";
						int Profile_ID = dis.readInt();
						int recordSource = dis.readInt();
						int recordID = dis.readInt();
						short status = dis.readShort();
						
						logHandler.getInstance().appendLogEntry("ACK:" +
								Profile_ID + "|" +
								recordSource + "|" +
								recordID + "|" +
								status);
					
						short RecInfoLen = dis.readShort();//GET RECORD INFO LENGTH
						byte[] RecInfoData = new byte[RecInfoLen];
					    dis.read(RecInfoData,0,RecInfoLen);
					    recordInfo = new String(RecInfoData, "UTF-16LE");
						   				
						String profile;
					    profile = DBProfileHandler.getProfileName(Profile_ID);
					    // An unknown profile ID ends only this message. The break leaves the
					    // switch, not the loop, and all of this message's bytes were already read,
					    // so the next message type is read at the right offset.
					    if(profile == null || profile.length() == 0 ){
					    	logHandler.getInstance().appendLogEntry("<APT> Profile not found <" + Profile_ID +">");
					    	break;
					    }
					    int type =  DBProfileHandler.getProfileDest(profile);
						// Profiles with destination 1 need the SD card. Without it the method
						// returns false at once, abandoning the rest of the batch without storing
						// the new ack request ID.
						if (type == 1 && !CSSUtilities.isSDCardAvailable()){
			            	CSSUtilities.broadcastSDCardUnavailable();
			            	logHandler.getInstance().appendLogEntry("<WSI.PAD> : Exit, Since no SD Card available for added profile.");
			            	return false;
			            }
						
						// The record's current sync status shows what was sent: 1 or -4 an add, 2
						// or -5 an update, 3 or -6 a delete, and 0 already synced. Ack_Type is
						// used only in log text.
						short OriginalSyncStatus =  DBProfileHandler.getSyncStatusInSyncProfile(profile, recordSource, recordID);
						
						switch ( OriginalSyncStatus )
						{
						case 1:
							
						case -4:
							Ack_Type = "Add_Record";
							break;
							
						case 2:
							
						case -5:
							Ack_Type = "Update_Record";
							break;
							
						case 3:
							
						case -6:
							Ack_Type = "Delete_Record";
							break;
							
						case 0:
							logHandler.getInstance().appendLogEntry("Record already Synced < RS : "
									+ recordSource
									+ " RID : "
									+ recordID
									+ ", PID : "									
									+ Integer.toString(Profile_ID)
									+ ", Ack Of "
									+ Ack_Type);
						Ack_Type = "Already_Synced";
							
							break;	
						default:
							Ack_Type = "UNKNOWN : " + OriginalSyncStatus ;	
							break;	
						}						
						
						// Starts at -1000, which is kept only when the ack status is neither 1 nor
						// 0.
						short newStatus = -1000;
					
						// Status 1 means the desktop applied the change, so the record returns to
						// synced (0) and its backup copy is removed. Status 0 means it failed, and
						// the pending code becomes -1, -2 or -3 for an add, update or delete; for
						// example, a failed update of a record at status 2 gets -2.
						if ( status == 1 )
						{
						    newStatus = 0;
							BackupHandler.removeRecord(profile, type, recordSource, recordID);
						}
						else if (status == 0)
						{
							logHandler.getInstance().appendLogEntry("EFD:" + recordInfo);
							//updating the record status
							switch ( OriginalSyncStatus )
							{
							case 1:

							case -4:
									newStatus = -1;													
									break;
									
							case 2:

							case -5:
									newStatus = -2;
									break;
									
							case 3:

							case -6:
									newStatus = -3;
									break;
							}												
						}
						
						// The info text 'record data updated at desktop.', compared ignoring case,
						// marks a conflict and sets status -7 whatever the ack status was.
						if( recordInfo != null && recordInfo.equalsIgnoreCase("record data updated at desktop."))
						{
							logHandler.getInstance().appendLogEntry("<CONFLICT>" +
									Profile_ID + "|" +
									recordSource + "|" +
									recordID + "|" +
									status);
							
							newStatus = -7; 
						}
						int Result;
						
						// A confirmed delete (original status 3, ack status 1) removes the record
						// row entirely and, if that succeeds, its image. Every other case only
						// rewrites the status and info. Both paths set the refresh flag.
						if((OriginalSyncStatus == 3) && (status == 1))
						{
							Result =  DBProfileHandler.recordRemoveInSyncProfile(Profile_ID, recordSource, recordID);	
							SyncSettings.getInstance().setRefreshFlag(true);
							if ( Result == 1 ){
								DBProfileHandler.deleteImage(Profile_ID, recordID, recordSource);
							}
						}
						else
						{
							Result = DBProfileHandler.updateRecordAckInSyncProfile(profile, recordSource, recordID, newStatus, recordInfo);
							SyncSettings.getInstance().setRefreshFlag(true);
						}
					
						// Only a result of 1 clears the matching ackRemainTable row. On failure
						// the row stays, so getAckRemainCount keeps counting it.
						if ( Result == 1 )
						{
							String profileName = DBProfileHandler.getProfileName(Profile_ID);		
							DatabaseHandler.getInstance().execSQL( "DELETE From ackRemainTable where profileName='" + profileName.replace("'", "''") + "' AND wdbvpSource = " + recordSource +" AND wdbvpRecID = " + recordID,(short)0);
						}
						else
						{
							logHandler.getInstance().appendLogEntry("<ACK.PD><1> Error : " + "recSrc = " + recordSource  +", Profile ID= " + Profile_ID + ", Ack Of " +Ack_Type );
						}
						break;		                    
			          }
		                        	
		                // An unknown type is only logged; the loop then reads the next two bytes
		                // as a message type.
		                default:
		                {
		                	logHandler.getInstance().appendLogEntry("<ACK.PD><2> Error: Unknown Message Type.");
		                	System.out.println("<ACK.PD><2> Error: Unknown Message Type.");
	                        break;
		                }		                     	
		                                  
						   }
						   
					  } // while end
					    
					      
					}
				    catch (Exception e) 
					{
						logHandler.getInstance().appendLogEntry("<ACK.PD><3> Exception : " + e);
						System.out.println("<ACK.PD><3> Exception : " + e);
					}
					// Reached even if a message threw, because that exception is caught above. The
					// new ack request ID is stored, and true asks the caller for the next batch.
					SyncSettings.getInstance().setAckRequestID(nRequestID);
					retVal = true;
				}
			}
			catch (Exception ex)
			{
				logHandler.getInstance().appendLogEntry("<ACK.PD><4> Exception : " + ex);
				System.out.println("<ACK.PD><4> Exception : " + ex);
				retVal = false;
			}
			
			return retVal;
		}
		
		
		/**
		 * @param Data
		 * @return
		 * This method is used for getting the data from DesktopApp.
		 */
		private boolean ExtractDataAgain(byte[] Data)
		{
			   // Parse state is reset on every call because one instance parses several replies in
			   // the GetData and GET_APP_INFO loops.
			   CallAgainFlag 		= -1;
			   MsgType 				= 0;
			   Profile_ID 			= 0;
			   noOfSortColumns 		= 0;// number of columns on which sort order to be given
			   RecMetaDataLen		= 0;
			   Is_Error_On_Sync     = false;
			   boolean retVal       = false;
			   isNoDataFromDesktop  = false; 
				try{
					bais = new ByteArrayInputStream(Data);
					dis = new CDataInputStream(bais);
						 
					CallAgainFlag = dis.readByte();
					logHandler.getInstance().appendLogEntry("CA:" + CallAgainFlag);
 					// Flags 2, 3, 4 and 6 read nothing more and leave retVal false, which ends the
 					// caller's loop with GET_DATA as the next service. Flag 2 also resets the
 					// request ID to -1, while 3 and 6 keep the previous ID so the same data can be
 					// requested again.
 					if (CallAgainFlag == 2) // no data
					{
						isNoDataFromDesktop = true;
						isLastCallIsNoDesktop = false;
						SyncSettings.getInstance().setRequestID(-1);		
						Service_ID = GET_DATA;
						SyncSettings.getInstance().setServiceID(Service_ID);
					}
					else if ( CallAgainFlag == 3 ) // ack failed
					{
						isNoDataFromDesktop = true;
						isLastCallIsNoDesktop = false;
						//re-request the data
						short tempPrevRequestId = (short) SyncSettings.getInstance().getRequestID();
						logHandler.getInstance().appendLogEntry("<01> ERROR_ACK_FAILED , CallAgainFlag = " + CallAgainFlag + "and Previous Request Id = "+tempPrevRequestId);
						Service_ID = GET_DATA;
						SyncSettings.getInstance().setServiceID(Service_ID);
						SyncSettings.getInstance().setRequestID(tempPrevRequestId);		
					}
					else if ( CallAgainFlag == 4 ) // request ID failed
					{					
						// A failed request ID leaves the stored request ID as it is and only
						// schedules GET_DATA again.
						isNoDataFromDesktop = true;
						isLastCallIsNoDesktop = false;
						logHandler.getInstance().appendLogEntry(" <01> ERROR_RID_FAILED , CallAgainFlag = " + CallAgainFlag);						
						Service_ID = GET_DATA;
						SyncSettings.getInstance().setServiceID(Service_ID);
					}
					else if ( CallAgainFlag == 5 ){ // no desktop found
						//delete all data sync profile
						pInfo = null;
						boolean res = DBProfileHandler.removeAllProfiles();
						DBProfileHandler.resetAckTable();
						DBProfileHandler.resetResendTable();
						SyncSettings.getInstance().setCurrentSyncMessage("NO DESKTOP FOUND");
						if(res){
							SyncSettings.getInstance().setAppMode(4);
							logHandler.getInstance().appendLogEntry("<NO_DESKTOP_FOUND>");	
							// The first occurrence sets the previous flag and returns true, so the
							// caller's loop asks once more. A second consecutive occurrence
							// records the no-desktop state and message, schedules GET_APP_INFO,
							// resets the app type to 0 and clears the sync URL, then returns
							// false.
							if(!SyncSettings.getInstance().getPrevFlag())
							{
								SyncSettings.getInstance().setPrevFlag(true);
								retVal = true;
							}
							else
							{
								SyncSettings.getInstance().setIsNoDesktopFound(true);
									SyncSettings.getInstance().setMessageString("IMEI/MEID/MAC Address of your device is: "
														+ CSSUtilities.getDeviceID()
														+ "\n"
														+"\tTo use this latest updated software (Version 3.6), You must have download and install latest desktop side VendorDatabase software on Windows based PC using following link. 'http://www.vendor.example/DownloadforAndroid.html' Use above IMEI/MEID/MAC Address to install desktop software.");
								Service_ID = GET_APP_INFO;
								SyncSettings.getInstance().setAppType((short)0);
								SyncSettings.getInstance().setURL("");
								retVal = false;
							}
						
						// Both request counters restart at -1, so a later sync begins a fresh
						// exchange.
						SyncSettings.getInstance().setServiceID(Service_ID);
						SyncSettings.getInstance().setRequestID(-1);
						SyncSettings.getInstance().setAckRequestID(-1);
						
						}
						
						
					}	
					else if ( CallAgainFlag == 6 ) // desktop name error
					{
						isNoDataFromDesktop = true;
						isLastCallIsNoDesktop = false;
						short tempPrevRequestId = (short) SyncSettings.getInstance().getRequestID();
						logHandler.getInstance().appendLogEntry("<01> ERROR_GET_DESK_NAME , CallAgainFlag = " + CallAgainFlag);
						Service_ID = GET_DATA;
						SyncSettings.getInstance().setServiceID(Service_ID);
						SyncSettings.getInstance().setRequestID(tempPrevRequestId);		
					}
					
					else if ( CallAgainFlag == 0 || CallAgainFlag == 1 ) 
					{
						isLastCallIsNoDesktop = false;
						// The reply header depends on the app type. Types other than 0 carry a
						// short request ID, and type 2 also carries an int device source, before
						// the messages start.
						if(SyncSettings.getInstance().getAppType() != 0)
						{
							// read Request Id
							Request_ID = dis.readShort();	
							if( SyncSettings.getInstance().getAppType() == 2 )
							{
									int deviceSource = dis.readInt();
									SyncSettings.getInstance().setDeviceSource( deviceSource );
							}
							logHandler.getInstance().appendLogEntry("RQI:" + Request_ID);
						}
						
						try 
						{
							// Messages follow back to back, each starting with a short type; type
							// 0 or running out of bytes ends the batch. Every branch must read
							// exactly its own fields so the next type is read at the right offset.
							while ( dis.available() != 0 ) // start parsing the request
						   {	
								MsgType = dis.readShort(); 
				                if ( MsgType == 0 )
				                {                  
				                    break;//come out of loop
				                }
				                String strLog;
                                switch (MsgType)
                                {
                                    case 1: // add profile
										try
									   {
							          		/*
							            	1. Profile ID : 4 bytes (integer)
							            	2. Profile Info Data : 112 bytes
							            	3. Record Info Data : variable (n bytes)
							            	4. Sort Column info : variable count * 2 bytes each
							            	5. Autono info : variable count * 2 bytes each
							            	6. Primary info : variable count  * 2 bytes each
							            	7. No of record in profile : 4 bytes
							            	*/
											   
											Result =  -1;
											
					                    	Profile_ID = dis.readInt();	
					                    	logHandler.getInstance().appendLogEntry("PA:" + Profile_ID);
					                    	
					                    	// A cached ProfileInfo with this ID is dropped so
					                    	// later record messages reload it for the new profile.
					                    	if(pInfo != null && pInfo.ProfileID ==  Profile_ID) {
					                    		pInfo = null;
					                    	}
					                    	
						                    SyncSettings.getInstance().setCurrentSyncMessage("NEW PROFILE " + Profile_ID);
											// GETTING ALL THE PROFILE Metadata
					                    	byte[] ProfMetaData = new byte[112];
					                        // Fixed 112-byte profile block, then a short length
					                        // and that many bytes of record metadata; both are
					                        // passed unparsed to createNewProfile.
					                        dis.read(ProfMetaData, 0, 112);					                   
				                			
					                        RecMetaDataLen = dis.readShort();
					                        byte[] RecMetaData = new byte[RecMetaDataLen];
					                        dis.read(RecMetaData, 0, RecMetaDataLen);
					                        
					                        // GETTING ALL THE SORT COLUMNS
					                        noOfSortColumns = (short)dis.readInt();
					                        // Each sort entry is a short byte length, UTF-16LE
					                        // text ending in a null character, a short direction
					                        // (1 for descending, otherwise ascending) and one
					                        // ignored short. Two entries, Name descending and City
					                        // ascending, give ' Order by [Name] COLLATE NOCASE
					                        // DESC , [City] COLLATE NOCASE ASC'.
					                        String sortQuery = "";
					                        
					                        for(int ii = 0; ii < noOfSortColumns; ii++){
					                        	short len = dis.readShort();	
						            			byte[] tempByteData = new byte[len];
						
						            			dis.read(tempByteData,0,len);
						            			String DataColumn = new String(tempByteData, "UTF-16LE");
						            			DataColumn = DataColumn.substring(0, DataColumn.length() - 1); //Neglect Null Character.
						            			DataColumn = DataColumn.replaceAll("'", "''");
						            			if (sortQuery.length() > 0)
						            					sortQuery = sortQuery + " , ";
						            			else
						            				sortQuery = " Order by ";
						            			
						            			len = dis.readShort();
						            			if (len == 1)
						            				sortQuery = sortQuery + "[" + DataColumn + "] COLLATE NOCASE DESC";
						            			else
						            				sortQuery = sortQuery + "[" + DataColumn + "] COLLATE NOCASE ASC";
						            			
						            			dis.readShort(); //ignore
					                        }
					                        
					                        //number of autonumber columns
					                        short noOfAutoNos = dis.readShort();
					                        
					                        Vector<Short> autoNoColumns =new Vector<Short>();
					                        
					                        for(int ii = 0; ii < noOfAutoNos; ii++){
					                        	autoNoColumns.addElement(dis.readShort());
							            		
					                        }
					                        
					                        //number of primary key columns
					                        short noOfPrimaryCols = dis.readShort();
					                        String primaryKeyInfo = "";
					                        // Primary key column numbers are joined with commas
					                        // and the trailing comma is removed; columns 1 and 3
					                        // give '1,3', and no columns give an empty string.
					                        for(int ii = 0; ii < noOfPrimaryCols; ii++){
						            			primaryKeyInfo = primaryKeyInfo + dis.readShort() + ",";//appending seperated primarykey column number in string;
					                        }
					                        if(noOfPrimaryCols > 0){
					                        	primaryKeyInfo = primaryKeyInfo.substring(0, primaryKeyInfo.length() - 1); //Remove last ","
					                        }
					                        // Permission defaults to 7 and is read from the
					                        // stream, through ShortToShort, only for app type 2.
					                        short permission = 7;

					                        if( SyncSettings.getInstance().getAppType() == 2 )
					                        {
					                        	permission =  dis.readShort();
					                        	permission =  CSSUtilities.getInstance().ShortToShort(permission);
					                        }
					        				//no of record in synced table
					            			int NoOfRecordsInSyncProfile = dis.readInt();
					            		
					                        // Every field of the message has been read before this
					                        // check, so the stream stays aligned even when an
					                        // existing profile is skipped. A skipped profile
					                        // leaves Result at -1 without marking a sync error.
					                        if(DBProfileHandler.isProfileAlreadyExist(Profile_ID)){
					            			   //profile already exist so ignore it, Just log it
					            			   logHandler.getInstance().appendLogEntry("Profile <" + Profile_ID + "> already exixt. Request Ignored.");
					            		}
					            		else
					            		{
					            			Result = DBProfileHandler.createNewProfile(Profile_ID, ProfMetaData, RecMetaData, sortQuery, NoOfRecordsInSyncProfile, noOfAutoNos,autoNoColumns, noOfPrimaryCols,primaryKeyInfo, permission);	
						        		
						                	// Result 0 means the profile was created: its backup
						                	// structure is built at the profile's destination and
						                	// the add is broadcast.
						                	if(Result == 0)
						                	{
						            			int dest = DBProfileHandler.getProfileDest(Profile_ID);
						            			String prodile_name = DBProfileHandler.getProfileName(Profile_ID);
						            			BackupHandler.createProfileStructure(prodile_name, dest);
						            			logHandler.getInstance().appendLogEntry("Profile created Successfully <PID:" +Profile_ID + "><TOTREC:" + NoOfRecordsInSyncProfile + ">"  );	
						            			CSSUtilities.broadcastProfileAdd( Profile_ID );
						            			Is_Error_On_Sync = false;
						                	}
						                	else if(Result == -9999){ // SD card unavailable
						                		// -9999 means the SD card was unavailable. The
						                		// method returns false before the request ID
						                		// handling below, so the stored ID is not advanced
						                		// and a later GetData asks with the same ID.
						                		Request_ID = (short) SyncSettings.getInstance().getRequestID();
						                		return false;
						                	}
					                		else
					                		{
					                			System.out.println("<02> Error on Profile creation in WDBViewerPlus.ExtractData().");
					                			Is_Error_On_Sync = true;
												logHandler.getInstance().appendLogEntry("<03> Error on Profile creation ExtractData().");	
												
					                		}
					            		}
								   }
								   catch (Exception e) 
								   {
									   logHandler.getInstance().appendLogEntry("<WSIVKER:PROFILE_ADD>" + e.toString());
								   }
					               // Each handled message sets this status text, so the last
					               // message processed decides what is shown.
					               SyncSettings.getInstance().setMessageString("Syncing Finished.");
					               break;
					                
                                    case 2:{ // delete profile
                                       // Deleting a profile also drops its cached ProfileInfo and
                                       // resets its password. Images are removed only when
                                       // deleteProfile returns 0, and the finish broadcast is sent
                                       // either way.
                                       Profile_ID = dis.readInt();	               	
                                       if(pInfo != null && pInfo.ProfileID ==  Profile_ID) {
                                       		pInfo = null;
                                       	}
                                       
                                       CSSUtilities.broadcastProfileDelete(Profile_ID);
                                       
                                       strLog = "PD:" + Profile_ID;
                                       logHandler.getInstance().appendLogEntry(strLog);
                    	               SyncSettings.getInstance().setCurrentSyncMessage("PROFILE DELETE " + Profile_ID);
                                       Result = -1;
                                       Result =  DBProfileHandler.deleteProfile(Profile_ID);
                                       CSSUtilities.getInstance().resetProfilePassword(Profile_ID);
                                                                              
                                       if ( Result != 0)
                                       {
                                           logHandler.getInstance().appendLogEntry("<05> Error on Profile Delete in ExtractData().");	                                          
                                       }
                                       else{
                                    	   	DBProfileHandler.deleteImage(Profile_ID);
                                    	   	Is_Error_On_Sync = false;
                                       }    
                                       CSSUtilities.broadcastProfileDeleteFinish();
                		               SyncSettings.getInstance().setMessageString("Syncing Finished.");
                                       break;
                                     }
                                    case 3:{ // standard add record
                                    /*	
                                        Profile ID : 4 bytes
                                        Record Source : 4 bytes
                                        Record ID : 4 bytes
                                        followed by the record data
                                       */
	               		 				Result = -1;
				                        Profile_ID = dis.readInt();
				                        int recordSource = dis.readInt();	
				                		int recID = dis.readInt();

										SyncSettings.getInstance().setCurrentSyncMessage("RECORD ADD" + recID);
										logHandler.getInstance().appendLogEntry(
												"RA:"+ Profile_ID + "|" +
												recordSource + "|" +
												recID);
				                        
										// The first length also counts the following 4-byte inner
										// buffer length, so 4 is subtracted and that inner length
										// is read and discarded. A field of 104 leaves 100 bytes
										// of record data.
										int RecDataLen = dis.readInt() - 4;
				                        dis.readInt(); //Read Record Data Buffer Length.
										
				                    	// The cached ProfileInfo is reloaded only when none
				                    	// exists, when it belongs to another profile, or when its
				                    	// isok flag is false. Consecutive records of one profile
				                    	// therefore share one lookup.
				                    	if(pInfo == null){
				                    		pInfo = new ProfileInfo();
				                    		pInfo = DatabaseHandler.getInstance().getProfileInfo(pInfo, Profile_ID);
					            		}
					                	else if(pInfo.ProfileID !=  Profile_ID  || !pInfo.isok){
					            			pInfo  = DatabaseHandler.getInstance().getProfileInfo(pInfo, Profile_ID);
					                		
					            		}
					                	
					                	// Destination 1 profiles need the SD card. Without it the
					                	// batch is abandoned with the stored request ID unchanged.
					                	if (pInfo.destination == 1 && !CSSUtilities.isSDCardAvailable()){
							            	CSSUtilities.broadcastSDCardUnavailable();
							            	logHandler.getInstance().appendLogEntry("DBProfHandlr.addMultipleRecordData() : Exit, Since no SD Card available for added profile.");
							            	Request_ID = (short) SyncSettings.getInstance().getRequestID();
							            	return false;
							            }
					            		
				                		// The record data is read through a CSSBufferedInputStream
				                		// built on the same stream with the computed length.
				                		CSSBufferedInputStream CSSBis = new CSSBufferedInputStream(dis,RecDataLen);
				                		Result = DBProfileHandler.recordAddInSyncProfile(pInfo, CSSBis, recordSource, recID,RecDataLen);
				                		
				                		// -9999 abandons the batch, like the SD card check. -1
				                		// marks a sync error, so this request ID is asked for
				                		// again. Any other value counts as success.
				                		if ( Result == -9999 )
				                		{
				                			Request_ID =(short)SyncSettings.getInstance().getRequestID();
				                			return false;
				                		}
				                		else if ( Result != -1 )
				                		{
				                			Is_Error_On_Sync = false;
				                		}
				                		else
				                		{
				                			Is_Error_On_Sync = true;
				                			logHandler.getInstance().appendLogEntry("Problem in record add <PID:" + 
				                					Profile_ID + " RS:" +
				                					recordSource + " RID:" +
				                					recID + ">");
				                		}
            		   					SyncSettings.getInstance().setMessageString("Syncing Finished.");
	                		   			break;
                                     }
                                    case 4:{ // standard update record
                                        Result = -1;
				                        // Updates share the add layout, but no SD card check is
				                        // made before applying them.
				                        Profile_ID = dis.readInt();
				                        recordSource = dis.readInt();
				                		recID = dis.readInt();
				                		logHandler.getInstance().appendLogEntry(
				                				"RU:" + Profile_ID + "|" +
				                				recordSource + "|" +
				                				recID );
                    		   			SyncSettings.getInstance().setCurrentSyncMessage("RECORD UPDATE " + recID);
                    		   			
                    		   			int RecDataLen = dis.readInt() - 4;
				                        dis.readInt(); //Read Record Data Buffer Length.	
				                    	
				                    	if(pInfo == null){
				                    		pInfo = new ProfileInfo();
				                    		pInfo = DatabaseHandler.getInstance().getProfileInfo(pInfo, Profile_ID);
					            		}
					                	else if(pInfo.ProfileID !=  Profile_ID  || !pInfo.isok){
					            			pInfo  = DatabaseHandler.getInstance().getProfileInfo(pInfo, Profile_ID);
					                		
					            		}
				                	
               		   					CSSBufferedInputStream CSSBis = new CSSBufferedInputStream(dis,RecDataLen);
				                        Result = DBProfileHandler.recordUpdateInSyncProfile(pInfo, CSSBis, recordSource, recID,RecDataLen);					                 
				                		
				                		if ( Result == -9999 )
				                		{
				                			Request_ID =(short)SyncSettings.getInstance().getRequestID();
				                			return false;
				                		}
				                		else if ( Result != -1 )
				                		{
				                			// A successful update also removes the record's entry
				                			// from the send-ack-remain list. A failed update is
				                			// only logged and does not set Is_Error_On_Sync.
				                			DBProfileHandler.removeEntryFromSendAckRemain(Profile_ID, recordSource, recID);
				                			Is_Error_On_Sync = false;
				                		}
				                		else
				                		{
				                			logHandler.getInstance().appendLogEntry("Problem in record update <PID:" + 
				                					Profile_ID + " RS:" +
				                					recordSource + " RID:" +
				                					recID + ">");
				                		}
		                	    		SyncSettings.getInstance().setMessageString("Syncing Finished.");
	               		   			break;
                                     }
                                    case 5: // delete record
                                    {
                                         Result = -1;
                                         Profile_ID = dis.readInt();
                                         recordSource = dis.readInt();
	           		   					 recID = dis.readInt();
	           		   					 strLog = "RD:" + Profile_ID + "|" + recordSource + "|" + recID;
	           		   					 logHandler.getInstance().appendLogEntry(strLog);
	           		   					 SyncSettings.getInstance().setCurrentSyncMessage("RECORD DELETE " + recID);
	           		   					 
	           		   					if(pInfo == null){
						                    pInfo = new ProfileInfo();
						                    pInfo = DatabaseHandler.getInstance().getProfileInfo(pInfo, Profile_ID);
						            	}
						                else if(pInfo.ProfileID !=  Profile_ID || !pInfo.isok){
						                    pInfo  = DatabaseHandler.getInstance().getProfileInfo(pInfo, Profile_ID);
						                	
						                }
	           		   					
					                	// A delete carries no record data. On success, the
					                	// record's image and pending acknowledgement entry are
					                	// removed too, and the refresh flag is set.
					                	Result = DBProfileHandler.recordRemoveInSyncProfile(pInfo, recordSource, recID);
					                	
					                	if ( Result == -9999 )
				                		{
				                			Request_ID =(short)SyncSettings.getInstance().getRequestID();
				                			return false;
				                		}
					                	else if ( Result != -1 )
				                		{
				                			DBProfileHandler.deleteImage(Profile_ID, recID, recordSource);
				                			DBProfileHandler.removeEntryFromSendAckRemain(Profile_ID, recordSource, recID);
					                		SyncSettings.getInstance().setRefreshFlag(true);
				                		}
					                	else if ( Result == -9999 )
					                	{
					                		Request_ID =(short)SyncSettings.getInstance().getRequestID();
					                		return false;
					                	}
				                		else
				                		{
				                			logHandler.getInstance().appendLogEntry("Problem in record delete <PID:" + 
				                					Profile_ID + " RS:" +
				                					recordSource + " RID:" +
				                					recID + ">");
				                		}
	               		                SyncSettings.getInstance().setMessageString("Syncing Finished.");
	               		               break;
                                    }
                                    case 6: // add multiple records
                                    {
                                    	SyncSettings.getInstance().setCurrentSyncMessage("NEW PROFILE RECORDS");
                                    	Result = -1;
                                        Profile_ID = dis.readInt();
                                        // Records follow as record ID, data length and data, each
                                        // followed by the next record source, and a source of 0
                                        // ends the list. For example, source 5, ID 10, 40 bytes,
                                        // source 5, ID 11, 20 bytes, source 0 adds two records.
                                        recordSource = dis.readInt(); //Desktop defines EndOfData marker as recordSource 0
                                        logHandler.getInstance().appendLogEntry("NPR:" + Profile_ID);
                                        int count = 0;
                    						
                		   			 	if(pInfo == null){
    					                    pInfo = new ProfileInfo();
    					                    pInfo = DatabaseHandler.getInstance().getProfileInfo(pInfo, Profile_ID);
    					            	}
    					                else if(pInfo.ProfileID !=  Profile_ID  || !pInfo.isok){
    					                    pInfo  = DatabaseHandler.getInstance().getProfileInfo(pInfo, Profile_ID);
    					                	
    					                }
                		   			 	
                		   			 if (pInfo.destination == 1 && !CSSUtilities.isSDCardAvailable()){
						                	CSSUtilities.broadcastSDCardUnavailable();
						                	logHandler.getInstance().appendLogEntry("DBProfHandlr.addMultipleRecordData() : Exit, Since no SD Card available for added profile.");
						                	Request_ID = (short) SyncSettings.getInstance().getRequestID();
						                	return false;
						            }
                		   			 
                		   			logHandler.getInstance().appendLogEntry("MRA START " + Calendar.getInstance().getTime().toString());	
			                		while (recordSource != 0) {
			                				count++;
			                				//read Record ID & record data length.
			                				recID = dis.readInt();
			                				int RecDataLen = dis.readInt();				                				
				                			// The data is read straight from the main stream, so
				                			// recordAddInSyncProfile has to consume exactly
				                			// RecDataLen bytes before the next source is read.
				                			// Only -9999 stops the loop; other results are not
				                			// checked.
				                			Result = DBProfileHandler.recordAddInSyncProfile(pInfo, dis, recordSource, recID,RecDataLen);
				                			if ( Result == -9999 )
					                		{
					                			Request_ID =(short)SyncSettings.getInstance().getRequestID();
					                			return false;
					                		}
				                			recordSource = dis.readInt(); //Desktop defines EndOfData marker as recordSource 0
					                }
		                			
		                			logHandler.getInstance().appendLogEntry("MRA END <"+count+"> " + Calendar.getInstance().getTime().toString());	
		                			SyncSettings.getInstance().setMessageString("Syncing Finished.");
                                    	break;  
                                    }
                                    case 10: // delete all profiles
                                     {
                                       logHandler.getInstance().appendLogEntry("<DEL_ALL_PROF>");
                                       SyncSettings.getInstance().setCurrentSyncMessage("DELETE ALL PROFILES");
                                       if(DBProfileHandler.removeAllProfiles()){
                                           System.out.println("<01> On  DELETE_ALL_PROFILES All Profiles are removed successfully...");
                                       }
                                       else
                                       {
                                    	   System.out.println("<02> Error on DELETE_ALL_PROFILES in WDBViewerPlus.ExtractData() ");
                                       }
                                       
                                       CSSUtilities.broadcastProfileDeleteFinish();
                                       break;
                                     }
                                    case 11: // user password
									{
										// Layout: a type byte, a short byte length, then UTF-16
										// little-endian bytes that LE_TO_BE reorders so they
										// decode as UTF-16BE. Types 1 and 2 set the password and
										// broadcast the type; any other type clears it.
										byte userPwdType = dis.readByte();
										logHandler.getInstance().appendLogEntry("<USR_PWD><" + userPwdType+ ">");
								        short userPwdLen = dis.readShort();
								        byte[] userPwdInByte = new byte[userPwdLen];
								        dis.read(userPwdInByte,0,userPwdLen);		
								        userPwdInByte = DBProfileHandler.LE_TO_BE(userPwdInByte,userPwdLen);
								        String userPwdStr = new String(userPwdInByte, "UTF-16BE").toString();	
								        
								        if ( userPwdType == 1 || userPwdType == 2)
								        {
								        	CSSUtilities.getInstance().SetUserPassword(userPwdStr);
								        	CSSUtilities.broadcastUserPassword(userPwdType);
								        }
								        else
								        {
											CSSUtilities.getInstance().resetUserPassword();
								        }
								         
								        SyncSettings.getInstance().setMessageString("Syncing Finished.");
										break;
									}
                                    
									case 12: // profile password
									{
										// Same layout as the user password, preceded by the ID of
										// the profile it applies to.
										int profileID = dis.readInt();
										byte profilePwdType = dis.readByte();
										logHandler.getInstance().appendLogEntry("<PRF_PWD><" + profileID + "><" + profilePwdType + ">");
								        short profilePwdLen = dis.readShort();
								        byte[] profilePwdInByte = new byte[profilePwdLen];
								        dis.read(profilePwdInByte,0,profilePwdLen);		
								        profilePwdInByte = DBProfileHandler.LE_TO_BE(profilePwdInByte,profilePwdLen);
								        String profilePwdStr = new String(profilePwdInByte, "UTF-16BE").toString();	
								        if ( profilePwdType == 1 || profilePwdType == 2)
								        {
								        	CSSUtilities.getInstance().SetProfilePassword(profileID, profilePwdStr);
								        	CSSUtilities.broadcastProfilePassword(profileID, profilePwdType);
								        }
								        else
								        {
											CSSUtilities.getInstance().resetProfilePassword(profileID);
								        }
								        SyncSettings.getInstance().setMessageString("Syncing Finished.");                                         
										break;
									}
									
                                    // Expired (15) and disabled (17) both read a short app mode
                                    // and mark the app unregistered; only the log tag differs.
                                    case 15: // app expired
                                    case 17: // app disabled
                                    {
										try 
										{
											short aapp_mode = dis.readShort();
											SyncSettings.getInstance().setAppMode(aapp_mode);
											SyncSettings.getInstance().setAppRegistered(false);		
											SyncSettings.getInstance().setCurrentSyncMessage("APP EXPIRED " + aapp_mode);			                    				
											if ( MsgType == 15 ){				                    					
												logHandler.getInstance().appendLogEntry("APP_EXP:" + aapp_mode );
											}
											else{				                    					
												logHandler.getInstance().appendLogEntry("APP_DIS:" + aapp_mode );					                    				
											}
										}
										catch (Exception e) 
										{
											logHandler.getInstance().appendLogEntry("Error at APP_EXPIRED : " + e.toString());
										}	    	    
				               		   					break;
	              		   	     					}
                                     
                                    case 16: // app registered
                                        {
	               		   					try 
	               		   					{
	                		   					// Registered (16) and evaluation (18) both store the
	                		   					// app mode read from the stream and mark the app
	                		   					// registered.
	                		   					short App_mode = dis.readShort();
		                						SyncSettings.getInstance().setAppMode(App_mode);
		                						SyncSettings.getInstance().setAppRegistered(true);
		                						logHandler.getInstance().appendLogEntry("<APP_REG><MOD:" + App_mode + ">");
		                						SyncSettings.getInstance().setCurrentSyncMessage("APP REG " + App_mode);		
	               		   					} 
	               		   					catch (Exception e) 
	               		   					{
	               		   						logHandler.getInstance().appendLogEntry("Error at APP_REGISTERED : " + e.toString());
	               		   					}
		               						break;
                                     }
                                    case 18: // app evaluation
                                        {
	               		   					try 
	               		   					{
                	               		   		short app_mode = dis.readShort();
	                                   			SyncSettings.getInstance().setAppMode(app_mode);
	                                   			SyncSettings.getInstance().setAppRegistered(true);
	                                   			logHandler.getInstance().appendLogEntry("APP_EVL:" + app_mode);
	                                   			SyncSettings.getInstance().setCurrentSyncMessage("APP EVAL " + app_mode);
	            		   					} 
	               		   					catch (Exception e) 
	               		   					{
	               		   						logHandler.getInstance().appendLogEntry("Error at APP_EVAL : " + e.toString());
	               		   					}
		               						break;
                                     }
                                     case 21: // add form
                                     {
                                    	// The form info length goes through IntToInt before it
                                    	// sizes the buffer, unlike the other lengths in this
                                    	// stream.
                                    	int nFormID = dis.readInt();	                		   			
	                		   			SyncSettings.getInstance().setCurrentSyncMessage("FORM ADD " + nFormID);
	                		   			int nFormInfoLen = dis.readInt();
	                		            nFormInfoLen = CSSUtilities.getInstance().IntToInt( nFormInfoLen );
	                                    byte FormInfo[] = new byte[nFormInfoLen];
	                                    dis.read(FormInfo, 0, nFormInfoLen);
	                          		   			
	                	   				//READ THE ASSOCIATED PROFILE ID
	                                    int nProfileID = dis.readInt();
	                		   			//Get the Number of Tabs in the Form
	                		   			int nNumOfTabs = dis.readInt();
	                				
	                		   			short sendMail = 1;
	                		   			// sendMail is read only for app type 2 and otherwise
	                		   			// defaults to 1. All form fields are read even when the
	                		   			// profile is missing, so the stream stays aligned.
	                		   			if(SyncSettings.getInstance().getAppType() == 2){
	                		   				sendMail  = dis.readShort();
	                		   			}
	
	                		   			logHandler.getInstance().appendLogEntry(
	                		   					"FA:" + nFormID + "|" +
	                		   					nProfileID + "|" +
	                		   					nNumOfTabs);
	                		   			
	                		   			//save the form only if its profile exists
	                		   			if(DBProfileHandler.isProfileAlreadyExist(nProfileID)){
	                		   				FormHandler.getInstance().saveForm(nFormID, nProfileID, FormInfo, nNumOfTabs,sendMail);
	                		   				CSSUtilities.broadcastFormAdd(nFormID);
	                		   			}
	                		   			else
	                		   			{
	                		   				logHandler.getInstance().appendLogEntry("Form add request ignored as Profile " + nProfileID + "does not exist.");
	                		   			}
	
	                		   			SyncSettings.getInstance().setMessageString("Syncing Finished.");
	                		   			break;
                                     }
                                    case 22: // delete form
                                     {
	            		   				//READ THE FORM ID
            		                    int nFormID = dis.readInt();
	                		   			
	                		   			SyncSettings.getInstance().setCurrentSyncMessage("FORM DELETE " + nFormID);
	                		   			
	                		   			logHandler.getInstance().appendLogEntry("FD:" + nFormID);
	                		   			
	                		   			FormHandler.getInstance().deleteForm(nFormID);
	                		   			SyncSettings.getInstance().setMessageString("Syncing Finished.");
	                		   			CSSUtilities.broadcastFormDelete(nFormID);
	                		   			break;
                                     }
                                    case 23: // add tabs
                                        {
	                	   				//READ THE FORM ID
	                                    int nFormID = dis.readInt();
	                                    
	                		   			// Tabs follow as length-prefixed blobs ending with a zero
	                		   			// length. Each tab is always read but saved only if the
	                		   			// form exists.
	                		   			int nTabInfoLen = dis.readInt();
	                		   			int count = 1;
	                		   			while(nTabInfoLen!=0){
	                		   				logHandler.getInstance().appendLogEntry("TA:" + nFormID);
	                		   				
	                		   				SyncSettings.getInstance().setCurrentSyncMessage("TAB ADD " + (count++));
	                		   				byte TabInfo[] = new byte[nTabInfoLen];
		                                    dis.read(TabInfo, 0, nTabInfoLen);
	                          		   			
		                                   if (DatabaseHandler.getInstance().isFormExist(nFormID)){
		                                	 //create tab 
		                		   			FormHandler.getInstance().saveNewTab(nFormID, TabInfo);									
		                                    }
	                		   				else{
	                		   					logHandler.getInstance().appendLogEntry("Tab add request ignored as Form " + nFormID + " does not exist");
	                		   				}
	                		   				
	                		   				nTabInfoLen = dis.readInt(); //if nTabInfoLen == 0 exit while loop
	                		   			}
	                		   		
	                		   			SyncSettings.getInstance().setMessageString("Syncing Finished.");
		               		   			break;
                                     }
                                    case 24: // app info
                                    	{
                                    		// Stores the app type. Type 2 removes sample profiles
                                    		// 1 and 2, the sample forms and their passwords, and
                                    		// type 1 sets app mode 4.
                                    		byte appType =dis.readByte();
                                    		logHandler.getInstance().appendLogEntry("<APP_INF><" + appType + ">");                                   		
	                		   				SyncSettings.getInstance().setCurrentSyncMessage("APP INFO : " + appType);
                                    		SyncSettings.getInstance().setAppType(appType);
                                    		//delete sample profiles, forms and passwords
                                    		if ( appType == 2 ){
                                    			DBProfileHandler.deleteProfile(1);
                                    			CSSUtilities.broadcastProfileDelete(1);
                                    			DBProfileHandler.deleteProfile(2);
                                    			CSSUtilities.broadcastProfileDelete(2);
                                    			
                                    			int SampleFormID = FormHandler.getFormID("SampleOrders_Form");
                                    			FormHandler.getInstance().deleteForm(SampleFormID);
                                    			CSSUtilities.broadcastFormDelete(SampleFormID);
                                    			FormHandler.getInstance().deleteForm(1);
                                    			CSSUtilities.broadcastFormDelete(1);
                                    			
                                    			CSSUtilities.getInstance().resetUserPassword();
                                    			CSSUtilities.getInstance().resetProfilePassword(1);
                                    			CSSUtilities.getInstance().resetProfilePassword(2);
                                    		}
                                    		if ( appType == 1)
                                    		{
                                    			SyncSettings.getInstance().setAppMode(4);
                                    		}
                                    		// The service URL arrives as a short byte length of
                                    		// UTF-16LE text, reordered by LE_TO_BE and decoded as
                                    		// UTF-16BE, and becomes the sync URL for later
                                    		// requests. retVal true lets the caller's loop
                                    		// continue, and the desktop name follows as a string.
                                    		short urlLen = dis.readShort();
                                    		byte[] urlInByte = new byte[urlLen];
                                    		dis.read(urlInByte,0,urlLen);		
                                    		urlInByte = DBProfileHandler.LE_TO_BE(urlInByte,urlLen);
                                    		String actualURL = new String(urlInByte, "UTF-16BE").toString();
                                    		SyncSettings.getInstance().setURL(actualURL);
                                    		retVal = true;
                                    		String desktopName = dis.readString();
                                    		SyncSettings.getInstance().setDesktopName(desktopName);
                                    		if ( SyncSettings.getInstance().getAppType() == 2 ){
                                    			logHandler.getInstance().appendLogEntry("<WSI.gAppInfo><D:" + SyncSettings.getInstance().getDesktopName());
                                    		}
                                    		break;
                                    	}
                                    
                                    case 25: // user data
                                    {
                                    	// The home screen code is remapped before storing: 0 stays
                                    	// 0, 1 is stored as 2 with broadcast 2, and anything else
                                    	// is stored as 1 with broadcast 1.
                                    	short homeScreenView = dis.readShort();
                                    	if (homeScreenView == 0){
                                    		SyncSettings.getInstance().setHomeScreenView( 0);
                                    		logHandler.getInstance().appendLogEntry("UD:B" );
                                    	}
                                    	else if (homeScreenView == 1){
                                    		SyncSettings.getInstance().setHomeScreenView( 2);
                                    		logHandler.getInstance().appendLogEntry("UD:F" );
                                    		CSSUtilities.broadcastUserData( (byte)2 );
                                    	}
                                    	else{
                                    		SyncSettings.getInstance().setHomeScreenView( 1 );
                                    		logHandler.getInstance().appendLogEntry("UD:P" );
                                    		CSSUtilities.broadcastUserData( (byte)1 );
                                    	}
                                    	// User data also sets app mode 4, as app info type 1 does.
                                    	SyncSettings.getInstance().setAppMode(4);
                                    	break;
                                    }
                                    case 26: // form password
                                	{
                                		// Same layout as the profile password, keyed by form ID.
                                		int formID = dis.readInt();
                                		byte profilePwdType = dis.readByte();
                                		logHandler.getInstance().appendLogEntry("<FRM_PWD><" + formID + "><" + profilePwdType + ">");
                                		short profilePwdLen = dis.readShort();
                                		byte[] profilePwdInByte = new byte[profilePwdLen];
                                		dis.read(profilePwdInByte,0,profilePwdLen);		
                                		profilePwdInByte = DBProfileHandler.LE_TO_BE(profilePwdInByte,profilePwdLen);
                                		String profilePwdStr = new String(profilePwdInByte, "UTF-16BE").toString();	
                                		if ( profilePwdType == 1 || profilePwdType == 2)
                                		{
                                			CSSUtilities.getInstance().SetFormPassword(formID, profilePwdStr);
                                			CSSUtilities.broadcastFormPassword(formID, profilePwdType);
                                		}
                                		else
                                		{
                                			CSSUtilities.getInstance().resetFormPassword(formID);
                                		}
                                	
                                		SyncSettings.getInstance().setMessageString("Syncing Finished.");
                                		break;
                                	}
                                }
						   } //end while		
						}
						catch (Exception exe)
						{
							System.out.println("<00> 2-Exception on read data in ExtractData in WDBViewerPlus.WebServiceInvoker() ="  + exe.toString());
							logHandler.getInstance().appendLogEntry("<07> Exception on read data in ExtractData() : " + exe.toString());
						}
						finally
						{
							Output_Bytes = null;
						}
					}
					
			        // A failed profile creation or record add returns before the new request ID is
			        // stored, so a later GetData repeats the same request.
			        if (Is_Error_On_Sync )
					{
			        	int previousrequestId = SyncSettings.getInstance().getRequestID();
			        	logHandler.getInstance().appendLogEntry("<00> 3-Error on Syncing in WDBVPSyncApp.WebServiceInvoker() : Device will take data again " );
			        	SyncSettings.getInstance().setRequestID(previousrequestId);
			        	return retVal;				           
					}           
			      
			        // Flag 1 means more data is waiting, so the next service stays GET_DATA.
			        if (CallAgainFlag == 1)
			        {
			        	
			        	logHandler.getInstance().appendLogEntry("CA#:" + CallAgainFlag);
		                Service_ID = GET_DATA;
		                SyncSettings.getInstance().setServiceID(Service_ID);
		                
			            // Reaching the call limit stores the request ID and stops the loop with
			            // isMaxCallsReached set.
			            if ( nNumberOfCalls == nNumberOfMaxCalls )
			            {
			            	SyncSettings.getInstance().setRequestID(Request_ID);
		                	SyncSettings.getInstance().setServiceID(Service_ID);
			            	isMaxCallsReached = true;
			                return false;
			            }
			            else
			            {
			            	// If the desktop sent back the request ID already stored and no
			            	// message set retVal, the loop stops. Otherwise the new ID is stored
			            	// and true fetches the next batch; for example, stored 7 and received
			            	// 8 stores 8 and calls again.
			            	if(SyncSettings.getInstance().getRequestID() == Request_ID && !retVal )
					        	return false;
					        else{
					        	SyncSettings.getInstance().setRequestID(Request_ID);
					        	return true;
					        }
			            }
			        }

					else if (CallAgainFlag == 0)
					{
					    // Flag 0 marks the final batch: the request ID is stored, the next service
					    // becomes SEND_ACK_RESPONSE, and the acknowledgement is posted at once,
					    // ending the loop.
					    Service_ID = SEND_ACK_RESPONSE;
					    SyncSettings.getInstance().setServiceID(Service_ID);
					    
						SyncSettings.getInstance().setRequestID(Request_ID);

						sendAckResponce();
						retVal = false;
						
					}
				}
				catch ( IOException CSSEx )
				{
					logHandler.getInstance().appendLogEntry("<08> Error in Extract Data : " + CSSEx.toString());
				}
				catch (Exception e)
				{				
					logHandler.getInstance().appendLogEntry("<09> Error in Extract Data : " + e.toString());
				}
				finally{
					Output_Bytes = null;
				}
				return retVal;
			 
		}				
				
		/**
		 * This method is useful for reports about the request sent by device to desktop.
		 */
		public void sendAckResponce()
		{			
			String ackStrData;
			
			// Acknowledges the request ID currently stored in SyncSettings, so ExtractDataAgain
			// must store the batch's ID first. The reply goes to handleReturnMessagesOfSAR, and
			// exceptions are only printed.
			String URL = SyncSettings.getInstance().getURL();
			
			try
			{
				String DeviceId = CSSUtilities.getDeviceID();
				short RequestId = (short)SyncSettings.getInstance().getRequestID();
				System.out.println("\t RequestId in SendAckResponce()!..." +RequestId );
				String sData = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><SendAckResponse xmlns=\"WDBViewer\"><DeviceID>"+ DeviceId + "</DeviceID><RequestID>" + RequestId +"</RequestID></SendAckResponse></soap:Body></soap:Envelope>";
				ackStrData = HTTPConnectionHandler.getDataOverHTTP(URL, "WDBViewer/SendAckResponse",  new StringEntity(sData));
				CSSUtilities.handleReturnMessagesOfSAR(ackStrData,RequestId);
			}
			catch(Exception e){
				System.out.println("\t Exception " +e.toString());
			}
		 }
		
		/**
		 * @param dataToSend
		 * @return
		 * This method send data to Desktop using PostedData.
		 */
		public String sendDataOverHttp(byte[] dataToSend){
			String returnString = "";
			String dataFromWebService = "";
			int startPos =0;
			int endPos = 0;
			try{
				String URL = SyncSettings.getInstance().getURL();
			
				// Posts the bytes unchanged as the request body; the caller builds the SOAP
				// envelope.
				dataFromWebService = HTTPConnectionHandler.getDataOverHTTP(URL, "WDBViewer/SendDataFromDevice",  new ByteArrayEntity(dataToSend));
			
			    String strString = "<SendDataFromDeviceResult>";
			    String strString1 = "</SendDataFromDeviceResult>";
			    // The result is the text between the SendDataFromDeviceResult tags. An 'error'
			    // answer, a null reply or any exception all yield 'InvalidResponse'.
			    startPos = dataFromWebService.indexOf(strString);
			    endPos   = dataFromWebService.indexOf(strString1);
			    returnString = dataFromWebService.substring(startPos + strString.length(), endPos);
				if (returnString.equalsIgnoreCase("error")){
					returnString = "InvalidResponse";
				}
			}
			catch(Exception e){
				logHandler.getInstance().appendLogEntry("<3><WSI.SDOH>"+e.toString());
				returnString = "InvalidResponse";
			}
			return returnString;
		 }
	
		 /**
		  * This method is useful for parsing the ack string.
		  * @param inputString
		  * @return
		  */
		 public String parseAckString(String inputString){
			String s;
			 try
			{
				// The result text lies between the GetAckDataResult tags. A null input or a
				// missing closing tag throws, and the exception is turned into null.
				int i = inputString.indexOf("<GetAckDataResult>");	
				int j = "<GetAckDataResult>".length();
				i +=j;
				int k = inputString.indexOf("</GetAckDataResult>");
				s = inputString.substring(i,k);
			}
			catch(Exception e){
				 logHandler.getInstance().appendLogEntry("<APT.PRS>"+e.toString());
				 s = null;
			}
			return s;		 
		 }
		 /**
		  * This method is useful for parsing the string.
		  * @param inputString
		  * @return
		  */
		public String parseString(String inputString){
		String s;
		 try
		{
		    int i,j,k;
			// The tag is chosen by the same app type test GetDataOverHttp used to pick the
			// operation; 15 is the length of '<GetDataResult>'.
			if ( SyncSettings.getInstance().getAppType() == 2 )
			{
			 i = inputString.indexOf("<GetDataResult>");		
			 k = inputString.indexOf("</GetDataResult>");
			 
			 s = inputString.substring(i+15,k);
			}
			else
			{
			 i = inputString.indexOf("<GetDataFormResult>");	
			 j = "<GetDataFormResult>".length();
			 i +=j;
			 k = inputString.indexOf("</GetDataFormResult>");
			 s = inputString.substring(i,k);
			}
		}
		catch(Exception e){
			 logHandler.getInstance().appendLogEntry("<WSI.PS> Invalid Data..Returning null result");
			 s = null;
		}
		return s;
		 
		 }
		
		/**
		 * @param inputString
		 * @return
		 * This method is used when getting app info from desktop.
		 */
		public String parseStringForAdminResponce(String inputString){	
			String s;
			try
			{
			 	// 21 is the length of '<GetAppInfoNewResult>'. A null input or a missing closing
			 	// tag throws and gives null.
			 	int k = inputString.indexOf("<GetAppInfoNewResult>");
			 	int l = inputString.indexOf("</GetAppInfoNewResult>");
			 	s = inputString.substring(k+21,l);
			}
			catch(Exception e){
				logHandler.getInstance().appendLogEntry("<WSI.PSFAR> Invalid Data..Returning null result");
			 	s = null;
			}
			return s;
		}		
		
	}

}
