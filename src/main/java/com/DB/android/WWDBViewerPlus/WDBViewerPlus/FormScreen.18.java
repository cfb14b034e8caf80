package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;
import java.util.ArrayList;
import java.util.Vector;

public class FormScreen extends TabActivityCompat implements GridActionListener, DialogInterface.OnDismissListener,ValueChangeListener,SubFormListener,ActionListener,CSSConstants,ComboBoxActionListener,BarcodeScanListener,SearchTextListener,GlobalActionListener
{
	/**
	 * Static, so it is shared by every FormScreen instance. editRecord sets it to 3 when inline
	 * editing starts.
	 */
	public static byte Mode=1;
	public static int ProfileID;
	public static float ScreenWidth;				/// contains device's screen width
	/**
	 * Static target for scan and speech results, shared by every FormScreen instance.
	 */
	public static Object SelectedView=null;
	
	FormFormula Vector4Formula [];
	FormComboBox Vector4ComboBox [];
	FormImage Vector4Image [];
	FormButton Vector4Button [];
	FormTextBox Vector4TextBox [];
	GridView Vector4Grid [];
	
	private String AdvanceSearchOperator;
	private int AdvanceSearchDataTypeMode;
	private boolean AdvanceSearch;
	boolean FieldBeginsWith=false;
	boolean CaseSensitive=false;
	boolean WholeWordOnly=false;
	boolean MultipleWordSearch=false;

	private String[] JumpColumnName;
	private String[] JumpValue;
	private String[] JumpOperator;
	private String[] JumpJoinOperator;
	private String[] JumpValue_1;
	
	private int CurrentRecordIndex;
	
	private String FormMode;
	String FormTitle;
	View selectedControl;
	String selectedImageControlID;
	private int[] NumberFormats;
	private int[] Currency;
	private short[] columnDataType;
	public Vector<String> UnmapedFieldNames;			/// use in edit dialog
	public Vector<String> UnmapedFieldValues;			/// use in edit dialog
	private String [] recordValues;
	private int recordSource;							/// use to get perticular record's image
	private int recordID;								/// use to get perticular record's image
	private int destination;							/// use in sync profile
	String profileName;									/// use in sync profile for getting sync status

	/*
	 *	Checks the sync record status for an action
	 *	(int)action = action type 1 edit, 2 delete, 3 add
	 *	returns an empty string if the action is allowed, otherwise the reason
	 */
	public String ValidateAction(int action, String pname, int rsrc, int rid)
	{
		// The status is read before the switch and outside the try, so a failure here is not
		// turned into "Unknown Error". Edit accepts statuses -6 to 0, delete accepts only -5, -4,
		// -2, -1 and 0, and add never looks at the status.
		short stat = DBProfileHandler.getSyncStatusInSyncProfile(pname, rsrc, rid, destination);
		String returnval = "";
		try
		{
			switch (action)
			{
				case 1:
					// For app type 2 the permission check runs first, so a refused permission wins
					// over any sync status message.
					if (SyncSettings.getInstance().getAppType() == 2 && !DBProfileHandler.isEditAllowed(pname))
						return "You don't have permission to edit record.";
					switch (stat)
					{
						case -6:
						case -5:
						case -4:
						case -3:
						case -2:
						case -1:
						case 0:
							returnval = "";
							break;
						default:
							returnval = DBProfileHandler.getRecordStatusMessage(pname, rsrc, rid);
							break;
					}
					break;
				case 2:
					if (SyncSettings.getInstance().getAppType() == 2 && !DBProfileHandler.isDeleteAllowed(pname))
						return "You don't have permission to delete record.";
					switch (stat)
					{
						case -5:
						case -4:
						case -2:
						case -1:
						case 0:
							returnval = "";
							break;
						default:
							returnval = DBProfileHandler.getRecordStatusMessage(pname, rsrc, rid);
							break;
					}
					break;
				case 3:
					if (SyncSettings.getInstance().getAppType() == 2 && !DBProfileHandler.isAddAllowed(pname))
						return "You don't have permission to add new record.";
					break;
			}
		}
		catch (Exception e)
		{
			// Any failure returns a non-empty message, so callers that proceed only on an empty
			// string treat it as a refusal.
			logHandler.getInstance().appendLogEntry("<FS.VA><" + action + ">" + e.toString());
			return "Unknown Error";
		}
		return returnval;
	}

	/**
	 * Writes the value from recordValues back into numeric controls that have a number format or
	 * currency. Controls with Index -1 are not bound to a column and are skipped.
	 */
	public void ResetAllNumberFormat()
	{
		try
		{
			if (Vector4TextBox != null)
			{
				int Index;
				for (int i = 0; i < Vector4TextBox.length; i++)
				{
					// Each control has its own try, so one failing control, for example an Index
					// past the arrays, does not stop the rest.
					try
					{
						Index = Vector4TextBox[i].Info.Index;
						if (Index > -1)
						{
							switch(columnDataType[Index])
							{
								case -6:
								case 2:
								case 3:
								case 4:
								case 5:
								case 6:
								case 7:
								case 8:
									if (NumberFormats[Index]>-1 || Currency[Index]>0)
										Vector4TextBox[i].setText(recordValues[Index]);
									break;
							}
						}
						
					}catch(Exception e){}
				}
			}
			if (Vector4ComboBox != null)
			{
				int Index;
				for (int i = 0; i < Vector4ComboBox.length; i++)
				{
					try
					{
						Index = Vector4ComboBox[i].Info.Index;
						if (Index > -1)
						{
							switch(columnDataType[Index])
							{
								case -6:
								case 2:
								case 3:
								case 4:
								case 5:
								case 6:
								case 7:
								case 8:
									if (NumberFormats[Index]>-1 || Currency[Index]>0)
										Vector4ComboBox[i].setData(recordValues[Index]);
									break;
							}
						}
						
					}catch(Exception e){}
				}
			}
		}
		catch (Exception e){}
	}
	
	public void editRecord(FormButton btn) {
		try
		{
			if (!isSubFormInEditMode())
			{
				if (Vector4Grid == null)
				{
					// A null result is turned into a message, so the edit goes ahead only on an
					// empty string.
					String msg = ValidateAction(1);
					if (msg == null) msg="Unknown Error";
					if (msg.length() == 0)
					{							
						/// start edit mode
						ResetAllNumberFormat();
						Mode=3;
						// The old action and caption are kept so resetSaveButton can turn the
						// button back after saving.
						btn.setOldAction(btn.getAction());
						btn.setOldCaption(btn.getCaption());
						btn.setCaption("Save");
						btn.setAction("Save");
						EnableAllControls();
						Vector<String> actionnames=new Vector<String>();
						actionnames.addElement("Save");
						actionnames.addElement("Capture");
						actionnames.addElement("Exit");
						// During an edit only Save, Capture and Exit stay usable.
						DisableButtonsOtherThan(actionnames);
					}
					else
						inform(msg);
				}
				else
				{
					/// Through Dialog Mode 
					GridView gv=getFocusedGridView();
					// -1 from either getter means no grid row is selected.
					if (gv.getRecordSoruce() != -1 && gv.getRecordIndex() != -1)
					{
						String msg = ValidateAction(1, profileName, gv.getRecordSoruce(), gv.getRecordIndex());
						if (msg == null) msg="Unknown Status";
						if (msg.length() == 0)
						{							
							// remove dublicate column name to avoid storing 
							// dublicate value into database
							Vector<String> ColNames = new Vector<String>();
							Vector<String> ColHeaders = new Vector<String>();
							for (int i=0; i < Vector4Grid.length; i++)
							{
								// Duplicate column names across grids are kept once, and the
								// header comes from the first grid listing the column. Columns and
								// Headers must be parallel and at least as long as Columns.
								int size =Vector4Grid[i].Info.Columns.size();
								for (int j=0; j < size; j++)
								{
									if (!ColNames.contains(Vector4Grid[i].Info.Columns.elementAt(j)))
									{
										ColNames.add(Vector4Grid[i].Info.Columns.elementAt(j));
										ColHeaders.add(Vector4Grid[i].Info.Headers.elementAt(j));
									}
								}
							}
							
							EditDialog dlg = EditDialog.getInstance(this, profileName,(byte)1, (int)ScreenWidth, gv.getRecordSoruce(), gv.getRecordIndex(), new EditDialogDismisListener(), UnmapedFieldNames, UnmapedFieldValues, ColNames, ColHeaders, new Vector<String>(), new Vector<String>());
							dlg.show();
						}
						else
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(btn.getContext());
							builder.setIcon(R.drawable.wdbvpo);
							builder.setTitle("Cellica Database");
							builder.setMessage(msg);
							builder.setPositiveButton("OK",new DialogInterface.OnClickListener() 
							{
						        public void onClick(DialogInterface dialog, int which) 
						        {
						        	dialog.dismiss();
						        }
						    });
							builder.show();
						}
					}
					else
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(btn.getContext());
						builder.setIcon(R.drawable.wdbvpo);
						builder.setTitle("Cellica Database");
						builder.setMessage("No record selected. \nPlease select record and try again.");
						builder.setPositiveButton("OK",new DialogInterface.OnClickListener() 
						{
					        public void onClick(DialogInterface dialog, int which) 
					        {
					        	dialog.dismiss();
					        }
					    });
						builder.show();
					}
				}
			}
			else
				inform("Please finish sub form's action.");
		} catch (Exception e) {logHandler.getInstance().appendLogEntry("<FS.ER>"+e.toString());}
	}
	protected void resetSaveButton()
	{
		try {
		for (int i=0; i < Vector4Button.length; i++)
		{
			// Only the first Save button whose old action is new, edit or Copy Record is restored.
			// A null old action throws, which the catch swallows and the loop stops.
			if (Vector4Button[i].getAction().equalsIgnoreCase("save") &&
					(Vector4Button[i].getOldAction().equalsIgnoreCase("new") ||
							Vector4Button[i].getOldAction().equalsIgnoreCase("edit") ||
							Vector4Button[i].getOldAction().equalsIgnoreCase("Copy Record")))
			{
				Vector4Button[i].setCaption(Vector4Button[i].getOldCaption());
				Vector4Button[i].setAction(Vector4Button[i].getOldAction());
				break;
			}
		}
		} catch (Exception e) {e.printStackTrace();}
	}
	
	class EditDialogDismisListener implements DialogInterface.OnDismissListener
	{
		public void onDismiss(DialogInterface dialog) 
		{
		try
		{
			// Refreshes the form record first, then reloads every grid's cursor before focus is
			// put back on a cell.
			subFormAction((byte)5,"");
			// Redraw Subform after Insert, Edit or Delete action
			if (Vector4Grid != null)
			{
				for (int iGrid=0; iGrid < Vector4Grid.length ;iGrid++)
				{
					Vector4Grid[iGrid].getDataInCursor();
					Vector4Grid[iGrid].refreshCells();
				}
				GridView gv = getFocusedGridView();
				gv.forceToFocusCell();
			}
			EditDialog.empty();
			EditDialog.empty();
		} catch (Exception e) {}
	}
	}/// end of class
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Dismissing a dialog hands orientation back to the sensor.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
	
	@Override	
	public void subFormAction(byte action, String msg) {
		try
		{
			// Action codes: 1 remaps the current record, 5 refreshes it, 0 shows msg, 2 captures
			// screenshots, 6 ends grid edit mode and reloads, 7 and 8 only set the edit flag.
			// Other codes do nothing.
			switch (action)
			{
				case 1:
					/// edit Record after editing subform record
					MapControlData(CurrentRecordIndex);
					break;
				case 5:
					//// refresh data after editing subform record
					refreshData(CurrentRecordIndex,msg);
					break;
				case 0:
					inform(msg);
					break;
				case 2:
					/// Capture ScreenShots
					CaptureScreenShots();
					break;
				case 6:
					/// Set Grid non-editable
					if (Vector4Grid != null)
					{
						for (int iGrid = 0; iGrid < Vector4Grid.length; iGrid++)
						{
							Vector4Grid[iGrid].subformInEditMode = false;
							// After a cell delete the focused cell is cleared and the whole UI
							// redrawn, and re-focusing is skipped below because that cell may no
							// longer exist.
							if (msg.equals("Cell_Delete"))
							{
								Vector4Grid[iGrid].getDataInCursor();
								Vector4Grid[iGrid].focusedCell = null;
								Vector4Grid[iGrid].refreshUI();
							}
							else
							{
								Vector4Grid[iGrid].getDataInCursor();
								Vector4Grid[iGrid].refreshCells();
							}
						}
						if (!msg.equals("Cell_Delete"))
						{
							GridView gv = getFocusedGridView();
							gv.forceToFocusCell();
						}
					}
					break;
				case 7:
					/// Set Grid editable
					if (Vector4Grid != null)
					{
						for (int iGrid=0; iGrid < Vector4Grid.length; iGrid++)
							Vector4Grid[iGrid].subformInEditMode = true;
					}
					break;
				case 8:
					if (Vector4Grid != null)
					{
						for (int iGrid=0; iGrid < Vector4Grid.length; iGrid++)
							Vector4Grid[iGrid].subformInEditMode = false;
					}
					break;
			}
		}catch (Exception ex){ex.printStackTrace();}
	}
	
	@Override
	public void valueChanged(String value, String DataColumn, String ControlID) {
		try
		{
		if (Vector4Formula != null)
		{
			int size = Vector4Formula.length;
			for (int i=0;  i < size; i++) 
			{
				// A bound control triggers formulas that contain "$" plus its column. An unbound
				// one, with an empty column, triggers formulas containing its control ID.
				if (DataColumn.length() > 0)
				{
					if (Vector4Formula[i].getFormula().indexOf("$"+DataColumn) >= 0)
					{
						evaluateFormula(Vector4Formula[i],false);
					}
				}
				else 
				{
					if (Vector4Formula[i].Info.Formula.indexOf(ControlID) >= 0)
					{
						evaluateFormula(Vector4Formula[i],false);
					}
				}
				
			}
		 }
		} catch (Exception e) {logHandler.getInstance().appendLogEntry("<FVC.VC>"+"<"+value+">"+"<"+DataColumn+">"+e.toString());}
	}
	
	@Override
	public void selectImage(String ImageControlID) {
		// Kept so the gallery (request 0) or camera (request 1) result can find the image control
		// it belongs to.
		selectedImageControlID=ImageControlID;
		AlertDialog.Builder builder=new AlertDialog.Builder(this);

		builder.setTitle("Select Image");
		builder.setIcon(R.drawable.wdbvpo);
		builder.setAdapter(ArrayAdapter.createFromResource(this, R.array.ImageDestination, android.R.layout.simple_dropdown_item_1line)  , new DialogInterface.OnClickListener() 
		{	
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
				if (which == 0)
				{
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(photoPickerIntent,(byte)0);
				}
				else if (which == 1)
				{
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), (byte)1);
				}
			}
		});

		builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	/*
	 * Provide Options to View image in full Screen
	 */
	@Override
	public void FitToImage(String imageColumnName, int contentType)
	{
		 // The bundle carries the form mode, record index and any jump or search criteria to
		 // ImageActivity. Its result comes back as request 10 with "currentindex".
		 try
		 {
			Bundle jumpbackinfo = new Bundle();
			jumpbackinfo.putString("FormTitle", FormTitle);
			jumpbackinfo.putString("Mode", FormMode);
			jumpbackinfo.putInt("RecordIndex", CurrentRecordIndex);
	
			if (FormMode.equalsIgnoreCase("jumped"))
			{
				jumpbackinfo.putStringArray("ColumnName", JumpColumnName);
				jumpbackinfo.putStringArray("ColumnValue", JumpValue);
				jumpbackinfo.putStringArray("Operator", JumpOperator);
				jumpbackinfo.putStringArray("JoinOperator", JumpJoinOperator);
			}
			// store search information
			else if (FormMode.equalsIgnoreCase("searched"))
			{
				jumpbackinfo.putBoolean("FieldBeginsWith", FieldBeginsWith);
				jumpbackinfo.putBoolean("WholeWordOnly", WholeWordOnly);
				jumpbackinfo.putBoolean("CaseSensitive", CaseSensitive);
				jumpbackinfo.putBoolean("MultipleWord", MultipleWordSearch);
				
				jumpbackinfo.putStringArray("ColumnName", JumpColumnName);
				jumpbackinfo.putStringArray("ColumnValue", JumpValue);
				if (AdvanceSearch)
				{
					jumpbackinfo.putBoolean("AdvanceSearch", AdvanceSearch);
					jumpbackinfo.putInt("AdvanceSearchDataTypeMode", AdvanceSearchDataTypeMode);
					jumpbackinfo.putString("AdvanceSearchOperator", AdvanceSearchOperator);
					// The second value array is sent only for Between operators, which need an
					// upper bound.
					if (AdvanceSearchOperator.endsWith("Between"))
						jumpbackinfo.putStringArray("ColumnValue_1", JumpValue_1);
				}
			}
			jumpbackinfo.putInt("ContentType", contentType);
			jumpbackinfo.putString("imagecolumnname",imageColumnName);
			Intent form = new Intent(this, ImageActivity.class);
			form.putExtras(jumpbackinfo);
			// SINGLE_TOP stops a second ImageActivity from being stacked if one is already on top.
			form.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(form, (byte)10);
		 }catch( Exception e){}
	}
	

	@Override
	public void deleteImage(FormImage view) {
		try
		{
			// The content type sits in the top byte of Param1. For example, 0x01000005 >> 24 gives
			// 1, so the control holds a logo stored per control; 0 means an image stored per
			// record, keyed by recordID and recordSource.
			byte ContentType=(byte)(view.Info.Param1 >> 24);
			if (ContentType == 0)
				DBProfileHandler.deleteImage(ProfileID, recordID, recordSource, view.Info.ControlID);
			else
				DBProfileHandler.deleteLogo(ProfileID, view.Info.ControlID);
		}catch(Exception e ) {e.printStackTrace(); }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		try
		{
		// Request codes: 12 QR search, 11 web view HTML, 10 return from ImageActivity, 1 camera, 0
		// gallery, 3 and 2 scan into SelectedView, 4 speech.
		if (requestCode == (byte)12)
		{
			if (resultCode == Activity.RESULT_OK) 
			{
				Intent intent = data;
				String contents = intent.getStringExtra("SCAN_RESULT");
				
				if (contents != null && contents.length() != 0)
					searchFromQRCode(contents);
			}
		}
		else if (resultCode == Activity.RESULT_OK && requestCode == (byte)(11))
		{
			 //WebView HTML
			try 
			{
				 Bundle extras = data.getExtras();
				 // HTML is written back only when the returned Mode is not 1.
				 if (extras.getByte("Mode") != 1)
				 {
					 FormWebView fWebView = (FormWebView) selectedControl;
					 fWebView.setText(extras.getString("HtmlData"));
				 }
			}catch(Exception e){}
		}
		else if(requestCode==(byte)(10))
		{	/// Jump back Image
			if (resultCode == Activity.RESULT_OK)
			{
				try
				{
					Intent intent = data;
					// The record the image screen ended on becomes current, and logos are reloaded
					// since they may have changed there.
					CurrentRecordIndex=intent.getExtras().getInt("currentindex",0);
					MapControlData(CurrentRecordIndex);
					if (Vector4Image != null)
					{
						for (int i=0; i < Vector4Image.length; i++)
						{
							try
							{
							byte ContentType=(byte)(Vector4Image[i].Info.Param1 >> 24);
							if (ContentType == 1)
							{
							Bitmap bmp = DBProfileHandler.getLogo(ProfileID, Vector4Image[i].Info.ControlID);
							Vector4Image[i].setImageBitmap(bmp);
							}
							}catch(Exception e){}
						}
					}
				}catch(Exception e){}
			}
		}
		else if (requestCode == (byte)1)
		{	/// Image Capture From Camera
			if (resultCode == Activity.RESULT_OK)
			{
				try 
				{
				// The camera intent is started without an output file, so the "data" extra holds
				// only a small bitmap.
				Bitmap bmp=(Bitmap)data.getExtras().get("data");
				if (Vector4Image != null)
				{
					for (int i=0; i < Vector4Image.length; i++)
					{
						if (Vector4Image[i].Info.ControlID.equals(selectedImageControlID))
						{
							Vector4Image[i].setImageBitmap(bmp);
							byte ContentType=(byte)(Vector4Image[i].Info.Param1 >> 24);
							if (ContentType==0)
								DBProfileHandler.storeImage(ProfileID, recordID, recordSource, Vector4Image[i].Info.ControlID, bmp);
							else
								DBProfileHandler.storeLogo(ProfileID, Vector4Image[i].Info.ControlID, bmp);
							break;
						}
					}
				}
				}catch(Exception a){}
			}
		}
		else if (requestCode == (byte)0)
		{	/// Image Select From Gallery
			if (resultCode == Activity.RESULT_OK)
			{
				try 
				{
				Uri selectedImageUri = data.getData();
				String selectedImagePath = getPath(selectedImageUri);
				Bitmap bmp;

				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Bounds-only decode fills outWidth without allocating pixels, so the sample size
				// can be chosen before the real decode.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(selectedImagePath, opts);

				// see if the image is big and if it is decode
				opts.inJustDecodeBounds = false;

				// inSampleSize divides each side. A 2048 px wide image becomes 512 px, and a 900
				// px one becomes 450 px with the factor 2 below.
				if (opts.outWidth > 1024) 
				{
				    // decode at a quarter of the size
					opts.inSampleSize = 4;
					bmp = BitmapFactory.decodeFile(selectedImagePath, opts);
				}
				else if (opts.outWidth > 800)
				{
				    opts.inSampleSize = 2;
				    bmp = BitmapFactory.decodeFile(selectedImagePath, opts);
				}
				else
				    bmp=BitmapFactory.decodeFile(selectedImagePath); /// if small just decode
								
				if (Vector4Image != null)
				{
					for (int i=0; i < Vector4Image.length; i++)
					{
						if (Vector4Image[i].Info.ControlID.equals(selectedImageControlID)==true)
						{
							Vector4Image[i].setImageBitmap(bmp);
							byte ContentType=(byte)(Vector4Image[i].Info.Param1 >> 24);
							if (ContentType == 0)
								DBProfileHandler.storeImage(ProfileID, recordID, recordSource, Vector4Image[i].Info.ControlID, bmp);
							else
								DBProfileHandler.storeLogo(ProfileID, Vector4Image[i].Info.ControlID, bmp);
							break;
						}
					}
				}
				}catch (Throwable e){ System.out.println("#### "+e.toString());}/// e.g. no memory for bitmap decoding
			}
		}
		else if (requestCode == (byte)3)
		{
			if (resultCode == Activity.RESULT_OK) 
			{
				Intent intent = data;
				String contents = intent.getStringExtra("SCAN_RESULT");
				// Empty scans are ignored here, and SelectedView stays set after a successful
				// write.
				if (contents != null && contents.length() != 0 && SelectedView != null)
				{
					EditText temp = (EditText) SelectedView;
					temp.setText(contents);
				}
			}
			else if (resultCode == Activity.RESULT_CANCELED && SelectedView != null)
				SelectedView = null;
		}
		else if (requestCode == (byte)4)
		{
			if (resultCode == Activity.RESULT_OK) 
			{
				if (SelectedView != null)
				{
					ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					// Speech can return several matches, so the user picks one. SelectedView is
					// read again when the item is clicked.
					final ArrayAdapter<String> adp=new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,matches);
					adp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Cellica Database");
					builder.setIcon(R.drawable.wdbvpo);
					
					builder.setAdapter(adp  , new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							dialog.dismiss();
							String contents =adp.getItem(which);
							EditText temp = (EditText) SelectedView;
							temp.setText(contents);
						}
					});				
				    	builder.show();
				    }
				}
			else
				SelectedView = null;
		}
		else if (requestCode == (byte)2)
		{ 
			if (resultCode == Activity.RESULT_OK) 
			{
				Intent intent = data;
				String contents = intent.getStringExtra("SCAN_RESULT");
				if (SelectedView != null)
				{
					EditText temp = (EditText) SelectedView;
					// Unlike request 3, the target is cleared after writing, and the result is
					// written even when empty or null.
					temp.setText(contents);
		    	    SelectedView = null;    	    
				}
			}
			else if (resultCode == Activity.RESULT_CANCELED && SelectedView != null)
				SelectedView = null;
		}
		}catch(Exception e){e.printStackTrace();}
	}}
