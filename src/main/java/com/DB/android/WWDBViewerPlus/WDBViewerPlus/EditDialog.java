/*
 * Builds the dialogs that add, edit, copy or just show one record of a profile table, then writes
 * the edited record to the local database and, for profiles with a positive ID, sends it on.
 * Column metadata comes from DBProfileHandler. The first four columns carry source, record ID,
 * status and info, and the data columns follow them. Pressing Save runs a fixed chain:
 * collectRecordValues reads each control into collectedValues, and validateField turns those into
 * a compact recordValues array and checks it. saveRecord then builds an INSERT or UPDATE from that
 * array and calls createRecordData to pack the same values into a binary buffer for a SOAP call.
 * The instance made through getInstance is kept in a static field, and the DateTime, NewCheckBox
 * and NewEditText controls are added to Controls in the order the fields are displayed.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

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
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import org.apache.commons.codec.binary.Base64;

public class EditDialog
{
	//private static variable
	static EditDialog editDialog;
	/**
	 * Record status read from column 2 of the stored row in edit and copy modes; saveRecord maps
	 * it to the new status and message type, and it stays 0 for a new record.
	 */
	private short prevMsgType = 0;

	/**
	 * Starts true and turns false only when Save passes validation, so closing the dialog any
	 * other way, including the back key, reads as cancelled to the dismiss listener.
	 */
	boolean isCancelled = true;
	Context context;
	/**
	 * 0 add, 1 edit, 2 copy on entry; the edit constructor turns a copy into 0 once its controls
	 * are built, so later methods only meet 0 or 1.
	 */
	byte mode;
	/**
	 * Together with recordSource this identifies the row: the two fill the first two INSERT values
	 * and the wdbvpRecID/wdbvpSource test of the UPDATE.
	 */
	int recordID;
	int recordSource;
	String profileName;
	/**
	 * Names of the columns shown, in display order; a field's index here is also the index of its
	 * control in Controls.
	 */
	Vector<String> OrignaleFields;
	Vector<String> HeaderNames;
	/**
	 * Parallel to UnmappedValues: in add mode a column named here takes the value at the same
	 * index in UnmappedValues unless a linked value exists.
	 */
	Vector<String> UnmappedFields;
	Vector<String> UnmappedValues;
	/**
	 * Parallel lists of column names and values used to prefill new records and to supply values
	 * for columns without a control.
	 */
	Vector<String> LinkedFields;
	Vector<String> LinkedValues;
	String[] columnNames;
	int noOfColumns;
	Vector<Object> Controls;
	int Destination;
	/**
	 * One type code per column, indexed like columnNames; every switch in this class dispatches on
	 * it.
	 */
	short[] columnDataType;
	/**
	 * Key columns as indexes counted from the first data column, so key k is named columnNames[k +
	 * 4] and, after validateField, valued recordValues[k].
	 */
	short[] pkColumns;
	private DecimalFormat dFormat;
	AlertDialog dlg;
	/**
	 * Holds the full stored row, indexed like columnNames, until validateField replaces it with
	 * data values only, indexed from 0; saveRecord and createRecordData read that second form.
	 */
	String[] recordValues;
	/**
	 * Filled by collectRecordValues and indexed like columnNames; entries 0 to 3 stay null.
	 */
	String[] collectedValues;
	String toastMessage;
	
	
	//Constructor to create Edit Dialog (private)
	private EditDialog(Context context,String profileName,byte mode1, int Width, int RecordIndex, int RecordSource,
			DialogInterface.OnDismissListener listener,
			Vector<String> UnmappedFields,Vector<String> UnmappedValues,Vector<String> Fields, Vector<String> HeaderNames,
			Vector<String> LinkedChild,Vector<String> LinkedValues)
	{
		// Loads profile metadata, picks the record identity for the mode, builds a label row and a
		// value row per field, and creates the dialog. An exception anywhere is logged and can
		// leave dlg null, which show() checks.
		try
		{
		   this.context = context;
		   mode = mode1;
		   recordID = RecordIndex;
		   recordSource = RecordSource;
		   this.profileName = profileName;
		   OrignaleFields = Fields;
		   this.HeaderNames = HeaderNames;
		   this.UnmappedFields = UnmappedFields;
		   this.UnmappedValues = UnmappedValues;
		   this.LinkedFields = LinkedChild;
		   this.LinkedValues = LinkedValues;

		   columnNames = DBProfileHandler.getColumnNames(this.profileName);
		   noOfColumns = columnNames.length;
		   Controls = new Vector<Object>();
		   
		   
		   Destination = DBProfileHandler.getProfileDest(profileName);
		   String[] colType = DBProfileHandler.getColumnType(profileName);
		   columnDataType = DBProfileHandler.getColumnTypeInShort(colType);
		   pkColumns = DBProfileHandler.getPrimaryColumns(profileName);
		   
		   // Columns whose value is generated, matched by column index as a Short; in add mode
		   // their integer box is prefilled with the next number.
		   Vector<Short> AutoNumber = DBProfileHandler.getAutoNoInfo(profileName);
		   
		   
		   // US symbols, no grouping and 0 to 15 fraction digits, so a stored 1234.5 shows as
		   // "1234.5" and 2.0 as "2" in any device locale.
		   dFormat = new DecimalFormat();
			dFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
			dFormat.setMaximumFractionDigits(15);
			dFormat.setMinimumFractionDigits(0);
			dFormat.setGroupingUsed(false);
		   
		   // A new record gets its source from the app type (device source for type 2, otherwise
		   // 0) and the next free record ID for that source.
		   if(mode == 0)//ADD MODE
		   {
			   recordSource = 0;
			   if(SyncSettings.getInstance().getAppType() == 1)
			   {
				   recordSource = 0;
			   }
			   else if(SyncSettings.getInstance().getAppType() == 2)
			   {
				   recordSource = SyncSettings.getInstance().getDeviceSource();
			   }
			   recordID = DBProfileHandler.getNextRecordId(this.profileName, recordSource);
			   
			   if(LinkedChild == null)
			   {
				   LinkedValues = null;
			   }
		   }
		   else if(mode == 1 || mode == 2)//edit mode; 2 : copy record
		   {
				
				// Reads the stored row; index 2 holds the status parsed into prevMsgType below,
				// and data values start at index 4.
				recordValues = DBProfileHandler.getRecordData(recordSource, recordID, profileName,Destination);
				
				// A copy keeps the loaded values for prefilling but takes a fresh source and ID,
				// so saving it inserts a new row instead of updating the old one.
				if(mode == 2)
				{
					 recordSource = 0;
					 
					 if(SyncSettings.getInstance().getAppType() == 1)
					 {
						 recordSource = 0;
					 }
					 else if(SyncSettings.getInstance().getAppType() == 2)
					 {
						 recordSource = SyncSettings.getInstance().getDeviceSource();
					 }
					 recordID = DBProfileHandler.getNextRecordId(this.profileName, recordSource);
					 
					 if(LinkedChild == null)
					 {
						 LinkedValues = null;
					 }
				}
				// A status that is not a short number throws here and the catch ends building,
				// leaving dlg null.
				prevMsgType = Short.parseShort(recordValues[2]);
		   }//end of edit mode
		   
		   
		   TableLayout base = new TableLayout(context);
		   base.setBackgroundColor(Color.WHITE);
		   base.setPadding(10,10, 10,10);
		   
		   int cellWidth = Width - 50;
		   // Label widths and the value box widths share cellWidth, the supplied width less 50
		   // pixels.
		   int size = OrignaleFields.size();
		   
		   // a copied record is filled like an edited one
		   boolean resetMode = false;
		   if(mode == 2)
		   {
			   mode = 1;
			   resetMode = true;
		   }
		   
		   for(int fieldIndex = 0; fieldIndex < size; fieldIndex++)
		   {
			   TableRow row=new TableRow(context);
			   TextView lb = new TextView(context);
			   lb.setWidth(cellWidth);
			   lb.setTextColor(Color.GRAY);
			   lb.setHeight(30);
			   lb.setGravity(Gravity.BOTTOM);
			   lb.setEllipsize(TextUtils.TruncateAt.END);
			   lb.setText(HeaderNames.elementAt(fieldIndex).toString());
			   lb.setTextSize(18f);
			   row.addView(lb);
			   base.addView(row);
			   TableRow valueRow=new TableRow(context);
			   valueRow.setGravity(Gravity.CENTER);
			   
			   // Searches the data columns for the field's name; when none matches, col ends at
			   // the last column, so that column's type and value are used.
			   int col = 4; //starting column index in recordValues array
			   for(; col < columnNames.length; col++)
			   {
				   if(columnNames[col].equals(OrignaleFields.elementAt(fieldIndex).toString()))
				   {
					   break;
				   }
			   }
			   if(col >= columnNames.length)
			   {
				   col = columnNames.length - 1;
			   }
			   
			   // The type code picks the control: -7 a check box, -6/4/5 a signed whole-number
			   // box, -1/1/12 a plain box, 2/3/6/7/8 a phone-keypad box, and 9, 10 and 11/15/93 a
			   // DateTime button in date, time or date-time mode. Other codes add no control for
			   // the field.
			   switch (columnDataType[col])
				{
		            case -7:
		            {
		            	NewCheckBox cb = new NewCheckBox(context);
		                cb.setHeight(30);
		                cb.id = fieldIndex;
		            	
		               if(mode == 1)
			   			{
			   				// Only the stored text "true", in any case, checks the box; any other
			   				// text leaves it clear.
			   				if(recordValues[col].equalsIgnoreCase("true"))
			   				{
			   					cb.setChecked(true);	
			   				}
			   			}
		               valueRow.addView(cb);
		               Controls.addElement(cb);
		               break;
		            }
		            case -6:
		            case 4:
		            case 5:
		            {
		            	boolean isAutoNumber = false;
		            	if(AutoNumber.contains(new Short((short)col)))
						{
		            		isAutoNumber = true;
						}
		            	 NewEditText ed2 = new NewEditText(context);
		            	 ed2.id = fieldIndex;
		            	 ed2.setWidth(cellWidth);
		            	 ed2.setHeight(40);
		            	 ed2.setTextSize(18f);
		            	 // Prefill order: edit fills the stored value; add gives an auto-number
		            	 // column the next number, else a linked column its linked value, else
		            	 // leaves it empty.
		            	 if(mode == 1)
				   		 {
				   			ed2.setText(recordValues[col]);
				   		 }
				   		 else if(isAutoNumber)
				   		 {
				   			ed2.setText(DBProfileHandler.getNextAutoNumber(Destination,profileName,columnNames[col])+"");
				   		 }
				   		else if(LinkedChild != null && LinkedChild.contains(columnNames[col]))
			   			{
				   			// The linked value is found at the same index in LinkedValues as the
				   			// column's name in LinkedChild.
				   			ed2.setText(LinkedValues.elementAt(
			   							LinkedChild.indexOf(columnNames[col])).toString());
			   			}
				   		// The signed number class accepts digits and a minus sign, with no
				   		// decimal point.
				   		ed2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
		            	 valueRow.addView(ed2);
		            	 Controls.addElement(ed2);
		                 break;
		            }
					case -1:
					case 1:
					case 12:
					{
						NewEditText ed = new NewEditText(context);
						ed.id = fieldIndex;
			   			ed.setWidth(cellWidth);
			   			ed.setHeight(40);
			   			ed.setTextSize(18f);
			   			if(mode == 1)
			   			{
			   				ed.setText(recordValues[col]);
			   			}
			   			else if(LinkedChild != null && LinkedChild.contains(columnNames[col]))
			   			{
			   				ed.setText(LinkedValues.elementAt(LinkedChild.indexOf(columnNames[col])).toString());
			   			}
			   			valueRow.addView(ed);
			   			Controls.addElement(ed);
			   			break;
					}
					case 2:
			        case 3:
			        case 6:
			        case 7:
			        case 8:
			        {
				        NewEditText eed = new NewEditText(context);
				        eed.id = fieldIndex;
			            eed.setWidth(cellWidth);
			            eed.setHeight(40);
			            eed.setTextSize(18f);
			            if(mode == 1)
			   			{
			   				// Stored text is parsed and reformatted through dFormat, e.g. "12.50"
			   				// shows as "12.5"; text that is not a number throws and ends building.
			   				eed.setText(dFormat.format(Double.parseDouble(recordValues[col])));
			   			}
			   			else if(LinkedChild != null && LinkedChild.contains(columnNames[col]))
			   			{
			   				eed.setText(dFormat.format(Double.parseDouble(LinkedValues.elementAt(LinkedChild.indexOf(columnNames[col])))));
			   			}
			            eed.setInputType(InputType.TYPE_CLASS_PHONE);
					    valueRow.addView(eed);
					    Controls.addElement(eed);
			            break;
			        }
		            case 9:
		            {
		            	DateTime ed5 = new DateTime(context);
		            	ed5.id = fieldIndex;
		            	// Mode 1 shows the date only; setDate parses the stored text into the
		            	// button's TimeStamp.
		            	ed5.Mode = 1;
		            	ed5.setWidth(cellWidth);
			   			ed5.setHeight(40);
			   			ed5.setTextSize(18f);
			   			if(mode == 1)
			   			{
			   				 ed5.setDate(recordValues[col]);
			   			}
			   			else
			   			{
			   				// New records start at the current date and time rather than blank.
			   				ed5.setDate(new Date());
			   			}
			   			valueRow.addView(ed5);
			   			Controls.addElement(ed5);
		            	break;
		            }
		            case 10:
		            {
		            	DateTime ed6 = new DateTime(context);
		            	ed6.id = fieldIndex;
		            	ed6.Mode = 2;
		            	ed6.setWidth(cellWidth);
			   			ed6.setHeight(40);
			   			ed6.setTextSize(18f);
			   			if(mode == 1)
			   			{
			   				 ed6.setDate(recordValues[col]);
			   			}
			   			else
			   			{
			   				ed6.setDate(new Date());
			   			}
			   			valueRow.addView(ed6);
			   			Controls.addElement(ed6);
		            	break;
		            }
		            case 11:
		            case 15:
		            case 93:
		            {
		            	 DateTime ed7 = new DateTime(context);
			             ed7.id = fieldIndex;
			             ed7.Mode = 3;
			             ed7.setWidth(cellWidth);
			   			 ed7.setHeight(40);
			   			 ed7.setTextSize(18f);
			   			if(mode == 1)
			   			{
			   				 ed7.setDate(recordValues[col]);
			   			}
			   			else
			   			{
			   				ed7.setDate(new Date());
			   			}
			   			valueRow.addView(ed7);
			   			Controls.addElement(ed7);
		             	break;
		            }
		            default:
		            	break;
		        }
			   base.addView(valueRow);
		   }
		   //setting original mode back
		   if(resetMode)
		   {
			   // From here a copied record acts as an add: the title reads Add Record,
			   // collectRecordValues treats it as new, validateField checks for key duplicates and
			   // saveRecord inserts it.
			   mode = 0;
		   }
		   
		   ScrollView sv = new ScrollView(context);
		   sv.addView(base);
		   String Title;
		   	   if(mode == 0)
		   	   {
		   		   Title = "Add Record";
		   	   }
		   	   else
		   	   {
		   		   Title = "Edit Record";
		   	   }
		   	   dlg = new AlertDialog.Builder(context)
			.setTitle(Title)
			.setView(sv)
			// Save gets its listener once the dialog shows (below), so that a refused field keeps
			// the dialog open.
			.setPositiveButton("Save", null)
		    .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		    {
		    	public void onClick(DialogInterface dialog, int which) 
		    	{
		    		isCancelled = true;
		    		dialog.dismiss();
		    	}
		    })			
		    .create();   
		   	// The caller's listener runs on every dismissal, from Save, Cancel or clear(); it can
		   	// read isCancelled to tell them apart.
		   	dlg.setOnDismissListener(listener);
		   	dlg.setOnShowListener(new DialogInterface.OnShowListener()
		   	{
		   		public void onShow(final DialogInterface d)
		   		{
		   			// Collect, validate, save must run in this order: validateField rebuilds
		   			// recordValues from collectedValues, and saveRecord reads that rebuilt array.
		   			// A refused field returns before dismissal.
		   			dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
		   			{
		   				public void onClick(View v)
		   				{
		   					collectRecordValues();
		   					if(validateField())
		   					{
		   						isCancelled = false;
		   						saveRecord();
		   						d.dismiss();
		   					}
		   				}
		   			});
		   		}
		   	});
		}//end of try
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<Edit_Dialog>"+ e.toString());
		}
	}
	
	// View Record Dialog
	@SuppressWarnings("unchecked")
	public EditDialog ( Context context,
			String profileName,int Width, int RecordIndex, int RecordSource,
			Vector Fields, Vector HeaderNames, int[] Currency, int[] decPlaces)
	{
		// Builds a read-only view of one stored row: text controls are made unfocusable, the check
		// box is disabled and there is no Save button. Currency and decPlaces are indexed by
		// display position plus 4.
		try
		{
		   this.context = context;
		   this.recordID = RecordIndex;
		   this.recordSource = RecordSource;
		   this.profileName = profileName;
		   OrignaleFields = Fields;
		   this.HeaderNames = HeaderNames;

		   columnNames = DBProfileHandler.getColumnNames(this.profileName);
		   noOfColumns = columnNames.length;
		   Controls = new Vector<Object>();
		   
		   
		   Destination = DBProfileHandler.getProfileDest(profileName);
		   String[] colType = DBProfileHandler.getColumnType(profileName);
		   columnDataType = DBProfileHandler.getColumnTypeInShort(colType);
		   pkColumns = DBProfileHandler.getPrimaryColumns(profileName);
		   DBProfileHandler.getAutoNoInfo(profileName);

		   dFormat = new DecimalFormat();
		   dFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		   dFormat.setMaximumFractionDigits(15);
		   dFormat.setMinimumFractionDigits(0);
		   dFormat.setGroupingUsed(false);
		   
		   // recordValues keeps the full stored row in this mode; nothing here rewrites it.
		   recordValues = DBProfileHandler.getRecordData(recordSource, recordID, profileName,Destination);
		   
		   TableLayout base = new TableLayout(context);
		   // Stretching and shrinking all columns lets each value box fit the dialog width.
		   base.setStretchAllColumns(true);
		   base.setShrinkAllColumns(true);
		   base.setBackgroundColor(Color.WHITE);
		   base.setPadding(20,10, 10,20);
		   
		   int cellWidth = Width - 50;
		   int size = OrignaleFields.size();
		   
		   for(int fieldIndex = 0; fieldIndex < size; fieldIndex++)
		   {
			   TableRow row=new TableRow(context);
			   TextView lb = new TextView(context);
			   lb.setWidth(cellWidth);
			   lb.setTextColor(Color.GRAY);
			   lb.setHeight(30);
			   lb.setGravity(Gravity.BOTTOM);
			   lb.setEllipsize(TextUtils.TruncateAt.END);
			   lb.setText(this.HeaderNames.elementAt(fieldIndex).toString());
			   lb.setTextSize(18f);
			   row.addView(lb);
			   base.addView(row);
			   
			   TableRow valueRow=new TableRow(context);
			   valueRow.setGravity(Gravity.CENTER);
			   
			   // colNo counts display position plus 4 and indexes Currency and decPlaces, while
			   // col, found by name below, indexes the row values.
			   int colNo = fieldIndex + 4;
			   
			   int col = 4; //starting column index in recordValues array
			   for(; col < columnNames.length; col++)
			   {
				   if(columnNames[col].equals(OrignaleFields.elementAt(fieldIndex).toString()))
				   {
					   break;
				   }
			   }
			   if(col >= columnNames.length)
			   {
				   col = columnNames.length - 1;
			   }
			   
			   switch (columnDataType[col])
				{
					case -7:
					{
						NewCheckBox cb = new NewCheckBox(context);
		               cb.setHeight(30);
		               cb.id = fieldIndex;
		               cb.setEnabled(false);
		               
		               valueRow.addView(cb);
		               Controls.addElement(cb);
		               break;
					}
					case -6:
					case 4:
					case 5:
					{
						String value;
						// For whole-number types the decPlaces entry picks the style: 1 formats as
						// default-locale currency, 2 as a default-locale grouped number, anything
						// else shows the stored text; e.g. 1234 with 2 becomes "1,234" in a US
						// locale.
						if (decPlaces[colNo]  == 1)
						{
							NumberFormat nf = NumberFormat.getCurrencyInstance();
							value = nf.format(
										Double.parseDouble(recordValues[col]));
						}
						else if(decPlaces[colNo]  == 2)
						{
							NumberFormat nf = NumberFormat.getNumberInstance();
							value = nf.format(
										Double.parseDouble(recordValues[col]));
						}
						else
						{
							value = recordValues[col];
						}
						
						NewEditText eed = new NewEditText(context);
						eed.id = fieldIndex;
			            eed.setWidth(cellWidth);
			            eed.setHeight(40);
			            eed.setTextSize(18f);
			            eed.setFocusable(false);
						eed.setFocusableInTouchMode(false);
						eed.setText(value);
					    valueRow.addView(eed);
					    Controls.addElement(eed);
			            break;
			        }
					case -1:
					case 1:
					case 12:
					{
						NewEditText ed = new NewEditText(context);
						ed.id = fieldIndex;
			   			ed.setWidth(cellWidth);
			   			ed.setMinimumHeight(40);
			   			ed.setTextSize(18f);
			   			ed.setFocusable(false);
			   			ed.setFocusableInTouchMode(false);
			   			
			   			// Text values may wrap over up to five lines instead of being cut to one.
			   			ed.setSingleLine(false);
			   			ed.setHintTextColor(Color.BLACK);
			   			ed.setMaxLines(5);
			   			
			   			ed.setText(recordValues[col]);
			   			valueRow.addView(ed);
			   			Controls.addElement(ed);
			   			break;
					}
					case 2:
					case 3:
					case 6:
					case 7:
					case 8:
					{
						String value;
						// Currency 0 or -1 uses dFormat, capped at decPlaces digits when that is
						// not negative; e.g. 3.14159 with 2 shows "3.14". dFormat is shared across
						// fields, so each branch sets its digit cap before formatting and one
						// field's cap does not carry to the next.
						if (Currency[colNo] == 0 || Currency[colNo] == -1)
						{
							if(decPlaces[colNo] > -1)
							{
								dFormat.setMaximumFractionDigits(decPlaces[colNo]);
								value =
									dFormat.format(
											Double.parseDouble(recordValues[col]));
							}
							else
							{
								dFormat.setMaximumFractionDigits(15);
								value =
									dFormat.format(
											Double.parseDouble(recordValues[col]));
							}
						}
						else if(Currency[colNo] == 1)
						{
							// Default-locale currency, e.g. 12.5 with decPlaces 2 shows "$12.50"
							// in a US locale.
							NumberFormat nf = NumberFormat.getCurrencyInstance();
							if(decPlaces[colNo] > -1)
							{
								nf.setMaximumFractionDigits(decPlaces[colNo]);
							}
							value = nf.format(
										Double.parseDouble(recordValues[col]));
							
						}
						else if(Currency[colNo] == 2)
						{
							NumberFormat nf = NumberFormat.getNumberInstance();
							if(decPlaces[colNo] > -1)
							{
								nf.setMaximumFractionDigits(decPlaces[colNo]);
							}
							value = nf.format(
										Double.parseDouble(recordValues[col]));
						}
						else
						{
							dFormat.setMaximumFractionDigits(15);
							value =
								dFormat.format(
										Double.parseDouble(recordValues[col]));
						}
						
						NewEditText ed = new NewEditText(context);
						ed.id = fieldIndex;
			   			ed.setWidth(cellWidth);
			   			ed.setHeight(40);
			   			ed.setTextSize(18f);
			   			ed.setFocusable(false);
			   			ed.setFocusableInTouchMode(false);
			   			
			   			ed.setText(value);
			   			valueRow.addView(ed);
			   			Controls.addElement(ed);
			   			break;
					}
		            case 9:
		            case 10:
				    case 11:
			        case 15:
			        case 93:
		            {
		            	 // All date and time types are shown in date-time form here, whatever
		            	 // their column type.
		            	 DateTime ed7 = new DateTime(context);
			             ed7.id = fieldIndex;
			             ed7.Mode = 3;
			             ed7.setWidth(cellWidth);
			   			 ed7.setHeight(40);
			   			 ed7.setTextSize(18f);
			   			 ed7.setFocusable(false);
			   			 ed7.setFocusableInTouchMode(false);
			   			 ed7.setDate(recordValues[col]);
			   			 valueRow.addView(ed7);
			   			 Controls.addElement(ed7);
			   			 break;
		            }
		            default:
		            	break;
		        }
			   base.addView(valueRow);
		   }
		   
		   // GridScroll never intercepts touches, so they go to the read-only fields first.
		   GridScroll sv = new GridScroll(context);
		   sv.addView(base);
		   // Titled with the profile name and offering only Cancel, which just dismisses.
		   dlg = new AlertDialog.Builder(context)
			.setTitle(profileName)
			.setView(sv)
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		    {
		    	public void onClick(DialogInterface dialog, int which) 
		    	{
		    		dialog.dismiss();
		    	}
		    })			
		    .create();
		}//end of try
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<ED.ED1>"+ e.toString());
		}
	}
	
	//this method will return the static instance 
    public static EditDialog getInstance(Context context, String profileName, byte mode, int Width, int RecSrc, int RecId, DialogInterface.OnDismissListener listener,
    		Vector<String> unmapFields, Vector<String> unmapValues, 
    		Vector<String> columns, Vector<String> headers,
			Vector<String> linkedChild, Vector<String> linkedValues) 
    {
        // Drops the reference to any earlier instance and builds a new one; the earlier dialog is
        // not dismissed or cleared here. getInstance takes the source before the ID and the
        // constructor the ID before the source, and the call passes them in the constructor's
        // order.
        if(editDialog != null ) 
        {
        	editDialog = null;
        }
        editDialog = new EditDialog(context, profileName, mode, Width, RecId, RecSrc, listener, unmapFields, unmapValues, columns, headers, linkedChild, linkedValues);
        return editDialog;
    }
    
    public void show()
    {
    	// dlg is null when the constructor failed, so this quietly shows nothing.
    	if (dlg != null)
    	{
    		dlg.show();
    	}
    }
    
    //this will return the existing static instance
    public static EditDialog getInstance() 
    {
        // Null before the first build and after empty().
        return editDialog;
    }
    
    public boolean isCancelled()
    {
    	return isCancelled;
    }
    
    public static void empty()
    {
    	// Only drops the static reference; the dialog and its views are left as they are.
    	editDialog = null;
    }
    
    public void clear()
    {
    	// Dismissing here triggers the dismiss listener set by the constructor. If Controls is
    	// already null, as after an earlier clear, the exception stops the remaining steps and is
    	// ignored.
    	try
    	{
    		context = null;
    		Controls.removeAllElements();
    		Controls = null;
    		
    		dlg.dismiss();
    		dlg = null;
    		OrignaleFields = null;
    		HeaderNames = null;
    		collectedValues = null;
    		recordValues = null;
    		columnDataType = null;
    		columnNames = null;
    	}
    	catch (Exception e)
    	{
    	}
    }
    
    public boolean saveRecord()
	{
		// Builds SQL from recordValues as validateField left them, runs it on the profile's
		// destination and, for a positive profile ID, backs it up and sends a packed copy. Returns
		// false only when an exception is caught; a failed SQL run or an unsent record still
		// returns true, and the Save handler dismisses regardless.
		try
		{
			int profileID = DBProfileHandler.getProfileID(profileName);
			
			String query;
			short msgType;
			
			
			if(mode == 0)//ADD MODE
			{
 				// A profile ID of 0 or less keeps the record local: status 0, empty info, no
 				// backup and no sending.
 				if(profileID <= 0)
				{
					query = "INSERT INTO ["+profileName+"] VALUES ( "+recordSource+" ,"+recordID+" ," + "0,'', ";
				}
				else
				{
					query = "INSERT INTO ["+profileName+"] VALUES ( "+recordSource+" ,"+recordID+" ," +
						"1,'New Record has been send to Desktop database and waiting for acknowledgment of successful record submission.', ";
				}
				CSSUtilities.getInstance().setRID(9999999);
				// colIdx walks columnNames from the first data column while valueIdx walks
				// recordValues from 0, and both advance together, e.g. colIdx 4 pairs with
				// valueIdx 0.
				short colIdx = 4;
	 			short valueIdx = 0;
				// For profile P with a check box, an integer and a text column, source 0, ID 5 and
				// a local profile, the loop and trim give INSERT INTO [P] VALUES ( 0 ,5 ,0,'',
				// 'true',12,'ab''c'), single quotes doubled in text.
				while(colIdx < columnNames.length)
				{
					switch (columnDataType[colIdx])
					{
					case -7:
					{
						// validateField stores check boxes as "1" or "0", so "1" becomes 'true'
						// and anything else 'false'.
						if(recordValues[valueIdx].equals("1"))
						{
							query +=  "'true',";
						}
						else
						{
							query +=  "'false',";
						}
						break;
					}
					case -6:
					case 4:
					case 5:
					{
						try
						{
							query += Integer.parseInt(recordValues[valueIdx]) + ",";
						}
						catch (NumberFormatException nfe)
						{
							// Text that does not parse as an int is written as 0.
							query += Integer.parseInt("0") + ",";
						}
						break;
					}
					case -1:
					case 0:
					case 1:
					case 12:
					{
						query += "'" + recordValues[valueIdx].replaceAll("'", "''") + "',";
						break;
					}
					case 2:
					case 3:
					{
						// validateField has already turned these into Double.toString form; an
						// empty value is written as 0.0.
						if(recordValues[valueIdx].length() > 0)
						{
							query += Double.parseDouble(recordValues[valueIdx]) + ",";
						}
						else
						{
							query += "0.0,";
						}
						break;
					}
					case 6:
					{
						try
						{
							query += Float.parseFloat(recordValues[valueIdx]) + ",";
						}
						catch(NumberFormatException nfe)
						{
							query += "0.0,";
						}
						break;
					}
					case 7:
					case 8:
					{
						 try
						 {
							 query += Double.parseDouble(recordValues[valueIdx]) + ",";
						 }
						 catch (NumberFormatException nfe) 	 
						 {
							 query += "0.0,";
						 }
						 break;
					}
					case 9:
					case 11:
				    case 15:
				    case 93:
					{
						query += "'"+recordValues[valueIdx].replaceAll("'", "''")+"',";
						break;
					}	    
					case 10:
					{
						 query += "'"+recordValues[valueIdx].replaceAll("'", "''")+"',";
						 break;
					}	    
					default:
						// Type codes without a case add nothing to the value list.
						break;
					}
					colIdx++;
		 			valueIdx++;
				}//end of while
				
				// lastIndexOf finds the comma after the final value; with no data columns it is
				// the comma after the empty info literal.
				query = query.substring(0,query.lastIndexOf(','));//to omit last comma
				query+=")";
	               
				// Message type 3 marks an add for the send step and the log below.
				msgType = 3;
				
			}//end of if(mode == ADD)
			else //Edit Mode
			{
				String recInfo;
				// The status written now follows the stored one: -4 or -1 give status 1 with the
				// new-record text; -5, -2 and anything else give status 2 with the updated-record
				// text.
				switch(prevMsgType)
				{
					case -4:
					case -1:
					{
						msgType = 1;
						recInfo = "New Record has been send to Desktop database and waiting for acknowledgment of successful record submission.";
					}
					break;
					case -5:
					case -2:
					{
						msgType = 2;
						recInfo = "Updated Record has been send to Desktop database and waiting for acknowledgment of successful record submission.";
					}
					break;
					default:
					{
						msgType = 2;
						recInfo = "Updated Record has been send to Desktop database and waiting for acknowledgment of successful record submission.";
					}
					break;
				}
				if(profileID <= 0)
				{
					// A local profile gets status 0 and empty info on every update.
					query = "UPDATE [" +profileName+ "] SET recordStatus = 0, recordInfo ='', ";
				}
				else
				{
					query = "UPDATE [" +profileName+ "] SET recordStatus = " + msgType +
							", recordInfo ='"+recInfo+"', ";
				}
				String[] tempColumnNames = columnNames;
				short colIdx = 4;
	 			short valueIdx = 0;
				while(colIdx < tempColumnNames.length)
				{
					switch (columnDataType[colIdx])
					{
					case -7:
					{
						if(recordValues[valueIdx].equals("1"))
						{
							query += "[" +tempColumnNames[colIdx]+"] = '" +"true"+"', ";
						}
						else
						{
							query += "[" +tempColumnNames[colIdx]+"] = '" +"false"+"', ";
						}
						break;
					}
					case -6:
					case 4:
					case 5:
					{
						try
						{
							query +=  "[" +tempColumnNames[colIdx]+"] = " +Integer.parseInt(recordValues[valueIdx])+ ", ";
						}
						catch (NumberFormatException nfe)
						{
							query +=  "[" +tempColumnNames[colIdx]+"] = " +0+ ", ";
						}
						break;
					}
					case -1:
					case 0:
					case 1:
					case 12:
					{
						query += "[" +tempColumnNames[colIdx]+"] = '" +recordValues[valueIdx].replaceAll("'","''")+"', ";
						break;
					}
					case 2:
					case 3:
					{
						if(recordValues[valueIdx].length() > 0)
						{
							query += "[" +tempColumnNames[colIdx]+"] = " +Double.parseDouble(recordValues[valueIdx])+ ", ";
						}
						else
						{
							query += "[" +tempColumnNames[colIdx]+"] = " +0.0+ ", ";
						}
						break;
					}
					case 6:
					{
						try
						{
							query += "[" +tempColumnNames[colIdx]+"] = " +Float.parseFloat(recordValues[valueIdx])+ ", ";
						}
						catch(NumberFormatException nfe)
						{
							query += "[" +tempColumnNames[colIdx]+"] = " +0.0+ ", ";
						}
						break;
					}
					case 7:
					case 8:
					{
						 try
						 {
							 query += "[" +tempColumnNames[colIdx]+"] = " +Double.parseDouble(recordValues[valueIdx])+ ", ";
						 }
						 catch (NumberFormatException nfe) 	 
						 {
							 query += "[" +tempColumnNames[colIdx]+"] = " +0.0+ ", ";
						 }
						 break;
					}
					case 9:
					case 11:
				    case 15:
				    case 93:
					{
						query += "[" +tempColumnNames[colIdx]+"] = "+"\'" +recordValues[valueIdx].replaceAll("'","''") +"\'" + ", ";
						break;
					}	    
					case 10:
					{
						query += "[" +tempColumnNames[colIdx]+"] = "+"\'" +recordValues[valueIdx].replaceAll("'","''") +"\'" + ", ";
						break;
					}	    
					default:
						break;
					}
					colIdx++;
		 			valueIdx++;
				}//end of while
				//to omit last comma
				query = query.substring(0, query.length() - 2);
				query += " where wdbvpSource = " + recordSource + " AND wdbvpRecID = " + recordID;
				
				// The send type is picked after the SQL: stored status -4, -1 or 1 sends as 3,
				// like an add, and anything else as 4. This method writes -4 when an added record
				// could not be sent, so a later edit of it still reaches the desktop as an add.
				switch(prevMsgType)
				{
					case -4:
					case -1:
					case 1:
					{
						msgType = 3;
					}
					break;
					case -5:
					case -2:
					{
						msgType = 4;
					}
					break;
					default:
					{
						msgType = 4;
					}
				}
			}
			
			// The destination is read again from DBProfileHandler for the write and the backup.
			int currentProfileDest = DBProfileHandler.getProfileDest(profileName);
			boolean retVal = DatabaseHandler.getInstance().execSQL(query,currentProfileDest);
			
			if(retVal)
			{
				// Local profiles stop here after logging which kind of change was made.
				if(profileID<=0)
				{
					if(msgType == 3)
					{
						logHandler.getInstance().appendLogEntry("Record Added in " + profileName);
					}
					else if(msgType == 4)
					{
						logHandler.getInstance().appendLogEntry("Record Updated in " + profileName);
					}
					return true;
				}
				else
				{
					// The same SQL is handed to BackupHandler, with the record's source and ID,
					// before sending is tried.
					if(mode == 0)//ADD MODE
	   				{
	   					BackupHandler.addRecord(profileName,query,currentProfileDest, recordSource, recordID);
	   				}
	   				else
		   			{
	   					BackupHandler.updateRecord(profileName,query,currentProfileDest, recordSource, recordID);
	   				}
					
					try
					{
						
						String returnMessage = "InvalidResponse";
						// Only sync mode 0 sends now; in any other mode returnMessage stays
						// "InvalidResponse", so the record takes the not-sent path below and is
						// queued for resend.
						if(SyncSettings.getInstance().getSyncMode() == 0)
						{
							// createRecordData reads the rebuilt recordValues, so it must run
							// after validateField; if it returns null, reading its length throws
							// into the catch below.
							byte[] recordsInByte = createRecordData();
							int dataLength = recordsInByte.length;
			    			ByteArrayOutputStream baos = new ByteArrayOutputStream();     
					 		DataOutputStream dos = new DataOutputStream(baos);
					 		// Header written big-endian: short message type, then four ints for
					 		// profile ID, source, ID and payload length, 18 bytes before the
					 		// payload. The whole packet is encrypted, then Base64 encoded.
					 		dos.writeShort((short) msgType);
					 		dos.writeInt(profileID);
					 		dos.writeInt (recordSource);
					 		dos.writeInt(recordID);				 							 	
					 		dos.writeInt(dataLength);
					 		dos.write(recordsInByte);
					 		byte[] dataToEncrypt = baos.toByteArray();
					 		byte[] finaldataToSend = Base64.encodeBase64(CSSUtilities.getInstance().encryptData(dataToEncrypt));
					 		// The Base64 bytes go into a stream so they can be appended to the
					 		// envelope; concatenating the stream uses its toString, which decodes
					 		// them with the platform default charset.
					 		ByteArrayOutputStream baosq =  new ByteArrayOutputStream();     
					 		DataOutputStream dosq = new DataOutputStream(baosq);
					 		dosq.write(finaldataToSend);
					 		
					 		String SoapMessage = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
					        SoapMessage += "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
					        SoapMessage += "<soap:Body>";
					        SoapMessage += "<SendDataFromDevice xmlns=\"WDBViewer\">";
					        SoapMessage += "<DeviceID>";
					        SoapMessage += CSSUtilities.getInstance().getDeviceID();
					        SoapMessage += "</DeviceID>";
					        SoapMessage += "<DataBuffer>";
					        SoapMessage += baosq;
					        SoapMessage += "</DataBuffer>";
					        SoapMessage += "</SendDataFromDevice>";
					        SoapMessage += "</soap:Body>";
					        SoapMessage += "</soap:Envelope>";
					        byte[] data = SoapMessage.getBytes();
					        dataLength = data.length;
					        // The request body is passed to WebServiceInvoker through its static
					        // setter before the invoker is built; the reply is read back from the
					        // new instance.
					        WebServiceInvoker.setSendData(data);
				        	WebServiceInvoker mi = new WebServiceInvoker(CSSConstants.SEND_DATA);
				        	returnMessage = mi.getReturnMessage();
						}
												
					    if(returnMessage.equalsIgnoreCase("InvalidResponse"))
						{
					    	// Marks the row -4 for an add or -5 for an update, and deletes any
					    	// earlier resendRecordsTab entry before inserting one, so that table
					    	// holds at most one row per record; these bookkeeping statements run
					    	// on destination 0.
					    	SyncSettings.getInstance().setSyncingInProgressFlag(false);
					    	int recStat; String recInfo;
							if(msgType == 3)
							{
								recStat = -4;
								recInfo = "New record has been added on device side but not send to Desktop database, " +
								"Please sync again to resend the record.";
							}
							else 
							{
								recStat = -5;
								recInfo = "Record has been updated on device side but not send to Desktop database, " +
								"Please sync again to resend the record.";
							}
							
							DatabaseHandler.getInstance().execSQL("UPDATE [" +profileName+ "] SET " +
										"recordStatus =" + recStat +
										" ,recordInfo ='"+ recInfo + "' where wdbvpSource =" + recordSource +
										" AND wdbvpRecID =" + recordID , currentProfileDest);
							DatabaseHandler.getInstance().execSQL("delete from resendRecordsTab where " +
									"profileName = '"+profileName.replaceAll("'", "''")+"' and wdbvpRecID = "+ recordID+
			 	    				" and wdbvpSource = "+ recordSource,0);
							DatabaseHandler.getInstance().execSQL("INSERT INTO resendRecordsTab VALUES('"+
			 	    					profileName.replaceAll("'", "''")+"',"+recordID+","+recordSource+")",0);
							// toastMessage is only set here, so it stays null after a successful
							// send.
							toastMessage = "Network Error";
							return true;
						}//end of if message not delivered successfully
					    else
					    {
					    	// record sent, acknowledgement still pending
 							DatabaseHandler.getInstance().execSQL(
 									"INSERT INTO ackRemainTable VALUES('"+
			 	    					profileName.replaceAll("'", "''")+"',"+recordID+","+recordSource+")",0);
 			    			if(msgType == 3)
				    		{
				    			logHandler.getInstance().appendLogEntry("<EdtScr.saveRecord()>" +
				    					"<Add><" + profileID + ":" + profileName+"><RS : " + recordSource +
			     						" RID : " + recordID + ">");
				    		}
				    		else
				    		{
				    			logHandler.getInstance().appendLogEntry("<EdtScr.saveRecord()>" +
				    					"<Edt><" + profileID + ":" + profileName+"><RS : " + recordSource +
			     						" RID : " + recordID + ">");
				    		}
							CSSUtilities.HandleReturnMessagesSDFD(returnMessage,"ED",profileName,recordSource,recordID,msgType);
						    return true;
					    }
					 }
					 catch (Exception e)
					 {
						// The dialog still closes: the local save has already been done.
						logHandler.getInstance().appendLogEntry("<15><EDTSCN.SVREC>"+e.toString());
						return false;
					 }
				}
			}
			else
			{
				 logHandler.getInstance().appendLogEntry("<EDTSCN.SVREC> Problem in Add/Update record");
				 return true;
			}
			
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("EdtScr.Error in record save "+e.toString());
			SyncSettings.getInstance().setSyncingInProgressFlag(false);
			return false;
		}
	}

	public byte[] createRecordData()
	{
		// Packs recordValues into a buffer: an int 0, a table with one short offset per data
		// column, then each value. A first pass computes the offsets, a second writes the table
		// and a third writes the values; the size added per type in the first pass must equal the
		// bytes written in the third.
		try
 		{
			int columnCount = columnNames.length-4;
		 	// Offsets start at the table's own size, columnCount * 2, so they count from the start
		 	// of the table. With an integer, a check box and the text "ab", the offsets are 6, 10
		 	// and 11 and the buffer is 4 + 6 + 4 + 1 + 6 = 21 bytes.
		 	short offset = (short)( columnCount * 2); 
		 	short[] fieldOffset = new short[columnCount];
		 	int idx;
		 	
			for (idx = 0; idx < columnCount; idx++)
			{
				fieldOffset[idx] = (short) offset;
				
				switch (columnDataType[(short)idx+4])
				{
				case -7:
				{
					// for bool data type
					offset += 1;
					break;
				}			    
				case -6:
				{
					offset += 1;
					break;
				}
				case -1:
				case 1:
				case 12:
				{
					//for char and string data type
					offset += (recordValues[idx].length() + 1) * 2;
					break;
				}
				case 2:
				case 3:
				{
					//for numeric and decimal data type
					offset += (recordValues[idx].length() + 1) * 2;
					break;
				}
				case 4:
				{
					offset += 4;
					break;
				}
				case 5:
				{
					offset += 2;
					break;
				}
				case 6:
				case 7:
				{
            		offset += 4;
					break;
				}
				case 8:
				{
		    		offset += 8;
					break;
				}
				case 9:
				case 10:
				case 11:
			    case 15:
			    case 93:
				{
					// Six shorts and a trailing int, 16 bytes, as written in the last pass.
					offset += 16;
					break;
				}
				default:
					break;
				}
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			DataOutputStream dos = new DataOutputStream(baos);
			// Four leading bytes come before the offset table and are not counted in the offsets.
			dos.writeInt(0);
			for (idx = 0; idx < columnCount; idx++) 
			{
				dos.writeShort(fieldOffset[idx]);
			}
			
			int val;
			for (idx = 0; idx < columnCount; idx++) 
			{
				switch(columnDataType[(short)idx+4])
				{
					case -7://boolean
					{
						if(recordValues[idx].equals("1"))
						{
							dos.writeByte(1);
						}
						else
						{
							dos.writeByte(0);
						}
						break;
					}
					case -6:
					{
						try
						{
		    				// Text that does not parse is written as 0; writeByte keeps only the
		    				// low eight bits of the int.
		    				val= Integer.parseInt(recordValues[idx]);
		    			}
		    			catch (NumberFormatException e)
		    			{
		    				val=0;
		    			}
		    			dos.writeByte(val);
						break;
					}
			        case -1:
			        case 1:
			        case 12: //string  
			        {
			        	// UTF-16BE bytes get a two-byte zero terminator, then go through
			        	// CSSUtilities.BE_TO_LE, and len bytes of the result are written.
			        	byte[] tempByteData = recordValues[idx].getBytes("UTF-16BE");
			        	byte[] byteData = new byte[tempByteData.length+2];
			        	System.arraycopy(tempByteData, 0, byteData, 0, tempByteData.length);
						int len = byteData.length;
						byteData[len-2] = 0;
						byteData[len-1] = 0;
						
						byteData = CSSUtilities.BE_TO_LE(byteData,len);
						
						dos.write(byteData,0,len);				
						break;
					}
			        case 2:
			        case 3:
			        {
			        	byte[] tempByteData = recordValues[idx].getBytes("UTF-16BE");
			        	byte[] byteData = new byte[tempByteData.length+2];
			        	System.arraycopy(tempByteData, 0, byteData, 0, tempByteData.length);
						int len = byteData.length;
						byteData[len-2] = 0;
						byteData[len-1] = 0;
						
						byteData = CSSUtilities.BE_TO_LE(byteData,len);
						
						dos.write(byteData,0,len);				
						break;
					}
			        case 4: //integer
			        {
						try
						{
							val = Integer.parseInt(recordValues[idx]);
						}
						catch (NumberFormatException e) 
						{
							val = 0;
						}
						dos.writeInt(val);
						break;
					}
					case 5: //short
					{
						String strFieldVal=recordValues[idx];
		    			short shVal;
		    			try
		    			{
		    				shVal= Short.parseShort(strFieldVal);
		    			}
		    			catch (NumberFormatException e)
		    			{
		    				shVal=0;
		    			}
		    			dos.writeShort(shVal);
						break;
					}	
					case 6:
					case 7: //float
					{
						float flVal;
						try
						{
		    				flVal= Float.parseFloat(recordValues[idx]);
		    			}
		    			catch (NumberFormatException e)
		    			{
		    				flVal=0;
		    			}
		    			dos.writeFloat(flVal);
		    			break;
					}
					case 8: //double
					{
						String strFieldVal=recordValues[idx];
		    			double dVal;
		    			try
		    			{		
		    				dVal= Double.parseDouble(strFieldVal);
		    			}
		    			catch (NumberFormatException e)
		    			{
		    				dVal=0;
		    			}
						dos.writeDouble(dVal);
						break;
					}
					case 9:
					case 10:
					case 11:
					case 15:
					case 93:
					{
						String strFieldVal=recordValues[idx];
						
						//convert to timestamp array
						TimeStamp t = new TimeStamp(strFieldVal);
						
						//write to stream
						dos.writeShort(t.array[0]);
						dos.writeShort(t.array[1]);
						dos.writeShort(t.array[2]);
						dos.writeShort(t.array[3]);
						dos.writeShort(t.array[4]);
						dos.writeShort(t.array[5]);
			    		dos.writeInt(0);
			    		break;
					}
					default:
						break;
				}//end of switch
			}//end of for
			
			return baos.toByteArray();
		}
		catch(Exception e)
		{
	  		// On any exception the error is printed and logged, and null is returned to the
	  		// caller.
	  		String LogMsg = "<EditScnSD.createRecordData><0>Exception :" + e;
    		System.out.println("\t Error in createRecordData "+e.toString());
    		logHandler.getInstance().appendLogEntry(LogMsg);
		}
			return null;
	}
		
 	public void collectRecordValues()
 	{
 		// Reads each data column's value into collectedValues at the column's index. In add mode a
 		// column listed in UnmappedFields takes its linked value if it has one, else its unmapped
 		// value. Other columns are read from their control, found through OrignaleFields, which
 		// needs Controls to hold one control per field in field order.
 		int size = columnNames.length;
 		collectedValues = new String[size];
 		
 		for(int colIdx = 4; colIdx < size; colIdx++)
 		{
				
 			if(UnmappedFields.contains(columnNames[colIdx]) && mode == 0)
 			{
 				if(UnmappedFields.contains(columnNames[colIdx]) && mode == 0)
 				{
	 				if(LinkedFields != null && LinkedFields.contains(columnNames[colIdx]))
	 				{
	 					collectedValues[colIdx] = 
	     					LinkedValues.elementAt(LinkedFields.indexOf(columnNames[colIdx])).toString();
	 				}
	 				else
	 				{
 						collectedValues[colIdx] = 
 							UnmappedValues.elementAt(UnmappedFields.indexOf(columnNames[colIdx])).toString();
	 				}
	 			}
 			}
 			else
 			{
 				// Index is the field's display position, and therefore the position of its control
 				// in Controls.
 				int Index = OrignaleFields.indexOf(columnNames[colIdx]);
 				if(Index < 0)
 				{
 					// A column without a control takes its linked value, or in edit mode its
 					// stored value, and skips the control read.
 					if(LinkedFields != null && LinkedFields.contains(columnNames[colIdx]))
 					{
 						collectedValues[colIdx] = 
 	     					LinkedValues.elementAt(LinkedFields.indexOf(columnNames[colIdx])).toString();
 					}
 					else if(mode == 1)
 					{
 						// recordValues still holds the full stored row here, so colIdx indexes it
 						// directly; this is why collecting must come before validateField replaces
 						// it.
 						collectedValues[colIdx] = recordValues[colIdx];
 					}
 					continue;
 				}
 				// The cast below must match the control the constructor built for the same type
 				// code.
 				Object obj = Controls.elementAt(Index);
 				switch (columnDataType[colIdx])
 				{
				case -7:
				{
					NewCheckBox cb = (NewCheckBox) obj;
					
					if(cb.isChecked())
					{
						collectedValues[colIdx] = "true";
					}
					else
					{
						collectedValues[colIdx] = "false";
					}
					break;
				}			    
	            case -6:
	            case 4:
	            case 5:
	            {
	            	NewEditText eed6 = (NewEditText) obj;
        		 	String str1 = eed6.getText().toString();
        		 	// An empty whole-number box is read as "0", so blank integer fields pass
        		 	// validation.
        		 	if(str1.length() == 0)
        		 	{
        		 		str1 = "0";
        		 	}
        		 	collectedValues[colIdx] = str1;
	                break;
	            }
				case -1:
				case 1:
				case 12:
				{
					NewEditText eed0 = (NewEditText) obj;
	 		 		collectedValues[colIdx] = eed0.getText().toString();
	 		 		break;
				}
	            case 2:
	            case 3:
	            case 6:
	            case 7:
	            case 8:
	            {
	            	NewEditText eed5 = (NewEditText) obj;
        		 	String str = eed5.getText().toString();
        		 	if(str.length() == 0)
        		 	{
        		 		// An empty decimal box is read as "0.0".
        		 		str = "0.0";
        		 	}
        		 	collectedValues[colIdx] = str;
        		 	break;
	            }
	            case 9:
	            {
	            	DateTime ed5 = (DateTime) obj;
        		 	// DateTime.getText returns the storage form of its TimeStamp, not the
        		 	// displayed text.
        		 	collectedValues[colIdx] = ed5.getText() + "";
        		 	break;
	            }
	            case 10:
	            {
	            	DateTime ed6 = (DateTime) obj;
        		 	collectedValues[colIdx] = ed6.getText() + "";
        		 	break;
				}
	            case 11:
	            case 15:
	            case 93:
	            {
	            	DateTime ed7 = (DateTime) obj;
         		 	collectedValues[colIdx] = ed7.getText() + "";
	            	break;
				}
	            default:
	            	break;
			}//end of switch
			}
		}//end of for
 	}
		
 	private boolean CheckValidations(String value,int DataType,String ColType)
	{
		// Sign and range checks on text validateField has already normalized; a parse failure
		// lands in the catch and returns false. ColType is not read.
		int length = value.length();
    	boolean retVal = true;
    	
    	try
    	{
    		switch(DataType)
    		{
            case -6://Byte
            {
            	int originalValue = Integer.parseInt(value);
                // Rejects values outside -128 to 127 and text starting with "-0" or a lone "-";
                // e.g. "128" and "-05" fail while "-5" passes.
                if(originalValue < -128 || originalValue > 127 || value.charAt(0) == '-' && length == 1)
                {
                	retVal = false;
                }
                if(value.startsWith("-0") || value.startsWith("-") && value.length() == 1)
                {
                	return false;
                }
                return retVal;
            }
            case -1:
            case 0:
            case 1:
            case 2:
            case 12:
            	// Text types and type 2 always pass.
            	return true;
            	
            case 3:
            	// For this type only negative zero "-0.0" and a lone "-" are rejected; Double.toString
            	// output such as "-0.25" is accepted.
            	return !(value.equals("-0.0") || value.startsWith("-") && value.length() == 1);
	            
            case 4://Integer
            {
                int intMaxValue = Integer.MAX_VALUE;
	            int intMinValue = Integer.MIN_VALUE;
	            // Parsed as long so a value just past the int range is compared rather than
	            // thrown; e.g. "2147483648" fails the range test.
	            long originalLongValue = Long.parseLong(value);
	            if(originalLongValue < intMinValue || originalLongValue > intMaxValue
	            		|| value.charAt(0) == '-' && length == 1)
	            {
	            	retVal = false;
	            }
	            if(value.startsWith("-0") || value.startsWith("-") && value.length() == 1)
                {
                	return false;
                }
	            return retVal;
            }
            case 5://Short
            {
                // Short range -32768 to 32767; e.g. "40000" fails and "-300" passes.
                long originalShortValue = Long.parseLong(value);
                if(originalShortValue < -32768L || originalShortValue > 32767L
                		|| value.charAt(0) == '-' && length == 1)
                {
                	retVal = false;
                }
                if(value.startsWith("-0") || value.startsWith("-") && value.length() == 1)
                {
                	return false;
                }
                return retVal;
            }
    		case 6://float
    		{
    			float fMaxValue = Float.MAX_VALUE;
                // fMinValue works out to -Float.MAX_VALUE, because adding 1 is lost at that
                // magnitude; "1.0E39" is above the maximum and fails.
                float fMinValue = -1.0F*(fMaxValue)-1.0F;
                double originalFloatValue = Double.parseDouble(value);
                if(originalFloatValue > fMaxValue || originalFloatValue < fMinValue
                		|| value.charAt(0) == '-' && length == 1)
                {
                	retVal = false;
                }
                if(value.equals("-0.0") || value.startsWith("-") && value.length() == 1)
                {
                	return false;
                }
                return retVal;
    		}
    		case 7:
    			// Only "-0.0" and a lone "-" fail; there is no range test for type 7.
    			return !value.equals("-0.0") && (!value.startsWith("-") || value.length() != 1);
                
    		case 8://Double
    		{
                double dMaxValue = Double.MAX_VALUE;
                double dMinValue = -1.0*(dMaxValue)-1.0;
                // "1e309" parses to Infinity, which validateField turns into "Infinity"; that is
                // above Double.MAX_VALUE here and fails.
                double originalValue = Double.parseDouble(value);
                if(originalValue > dMaxValue || originalValue < dMinValue
                		|| value.charAt(0) == '-' && length == 1)
                {
                	retVal = false;
                }
                if(value.equals("-0.0") || value.startsWith("-") && value.length() == 1)
                {
                	return false;
                }
                return retVal;
    		}
            default:
            	return retVal;
            }
        }
        catch(Exception ex)
        {
        	String LogMsg = "<EditScn.CheckValidations><0>Exception :" + ex;
    		logHandler.getInstance().appendLogEntry(LogMsg);
    		return false;
        }
	}
    
    public void inform(String str)
	{
		// Plain message box with OK; used for every refusal in validateField.
		new AlertDialog.Builder(context)
		.setMessage(str)
		.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
        })
        .show();
	}
	
	boolean validateField()
 	{
		try
		{
			// Rebuilds recordValues with one entry per data column, index 0 for columnNames[4],
			// from collectedValues, normalizing numbers on the way. Stops at the first bad field
			// with a message naming its column; any exception, such as a null collected value,
			// shows a general message and returns false.
			String[] colType = DBProfileHandler.getColumnType(profileName);
			recordValues = new String[columnNames.length - 4];
			
			short colIdx = 4;
 			short valueIdx = 0;
			
			while(colIdx < columnNames.length)
			{
				String oneFieldText;
				switch (columnDataType[colIdx])
				{
					case -7:
					{
						oneFieldText = collectedValues[colIdx];
					
						if(oneFieldText.equals("true"))
						{
							// Check boxes become "1" or "0", the form saveRecord and
							// createRecordData test for.
							recordValues[valueIdx] = "1";
						}
						else
						{
							recordValues[valueIdx] = "0";
						}
					
						break;
					}
					
					case -6:
					case 4:
					case 5:
					{
						oneFieldText = collectedValues[colIdx];
						//in case of concept of NULL, set value zero
						if(oneFieldText.length() < 1)
						{
							oneFieldText = 0+"";
						}
						
						try
						{
							// Normalizes whole-number text, e.g. "007" becomes "7" and "+5"
							// becomes "5"; text beyond the int range, like "3000000000", fails
							// here before CheckValidations runs.
							int tempVal = Integer.parseInt(oneFieldText);
							oneFieldText = Integer.toString(tempVal);
						}
						catch(NumberFormatException nfe)
						{
							String LogMsg = "<EditScn.validateField><0><" + oneFieldText + 
					    		">NumberFormatException :" + nfe;
							logHandler.getInstance().appendLogEntry(LogMsg);
							String msg = "Please enter valid value in \"" + columnNames[colIdx] + "\" field.";
                			inform(msg);
                			return false;
						}
						
						
						recordValues[valueIdx] = oneFieldText;
						
						//check validations
			            if(!CheckValidations(oneFieldText,columnDataType[colIdx],colType[colIdx]))
			            {
							String LogMsg = "<EditScn.validateField><1><" + oneFieldText+">Invalid";
							logHandler.getInstance().appendLogEntry(LogMsg);
							String msg = "Please enter valid value in \"" + columnNames[colIdx] + "\" field.";
	                		inform(msg);
	                		return false;
			            }
						
						break;
					}
					
					case -1:
					case 0:
					case 1:
					case 12:
					{
						oneFieldText = collectedValues[colIdx];
						
						recordValues[valueIdx] = oneFieldText;
						break;
					}
					
					case 2:
					case 3:
					{
						oneFieldText = collectedValues[colIdx];
						//in case of concept of NULL, set value zero
						if(oneFieldText.length() < 1)
						{
							oneFieldText = 0+"";
						}
						
						try
						{
							// e.g. "5" becomes "5.0" and "1e3" becomes "1000.0"; "-0" becomes
							// "-0.0", which CheckValidations rejects.
							double tempVal = Double.parseDouble(oneFieldText);
							oneFieldText = Double.toString(tempVal);
						}
						catch(NumberFormatException nfe)
						{
							String LogMsg = "<EditScn.validateField><4><" + oneFieldText + 
					    		">NumberFormatException :" + nfe;
							logHandler.getInstance().appendLogEntry(LogMsg);
							String msg = "Please enter valid value in \"" + columnNames[colIdx] + "\" field.";
                			inform(msg);
                			return false;
						}
						
						recordValues[valueIdx] = oneFieldText;
						
						//check validations
			            if(!CheckValidations(oneFieldText,columnDataType[colIdx],colType[colIdx]))
	                    {
	                    	String LogMsg = "<EditScn.validateField><5><" + oneFieldText+">Invalid";
	                    	logHandler.getInstance().appendLogEntry(LogMsg);
	                    	String msg = "Please enter valid value in \"" + columnNames[colIdx] + "\" field.";
	                		inform(msg);
	                		return false;
	                    }
						break;
					}
					case 6:
					case 7:
					case 8:
					{
						oneFieldText = collectedValues[colIdx];
						//in case of concept of NULL, set value zero
						if(oneFieldText.length() < 1)
						{
							oneFieldText = 0+"";
						}
						
						try
						{
							double tempVal = Double.parseDouble(oneFieldText);
							// Same normalizing as above, so saveRecord and createRecordData
							// receive Double.toString text for every floating type.
							oneFieldText = Double.toString(tempVal);
						}
						catch(NumberFormatException nfe)
						{
							String LogMsg = "<EditScn.validateField><2><" + oneFieldText +
					    		">NumberFormatException :" + nfe;
							logHandler.getInstance().appendLogEntry(LogMsg);
							String msg = "Please enter valid value in \"" + columnNames[colIdx] + "\" field.";
                			inform(msg);
                			return false;
						}
						
						recordValues[valueIdx] = oneFieldText;
						
						//check validations
						if(!CheckValidations(oneFieldText,columnDataType[colIdx],colType[colIdx]))
			            {
			            	String LogMsg = "<EditScn.validateField><3><" + oneFieldText +">Invalid";
			            	logHandler.getInstance().appendLogEntry(LogMsg);
			            	String msg = "Please enter valid value in \"" + columnNames[colIdx] + "\" field.";
	                		inform(msg);
	                		return false;
			            }
						break;
					}
					case 9:
					case 11:
				    case 15:
				    case 93:
					{
						// Date and time values are passed on in storage form without checks.
						recordValues[valueIdx] = collectedValues[colIdx];
						break;
					}
					case 10:
					{
						recordValues[valueIdx] = collectedValues[colIdx];
						break;
					}
					default:
						break;
				}//end of switch
				colIdx++;
	 			valueIdx++;
			}
			
			/*
			 Check here for duplicate data if primary key is defined 
			 and it is not edit mode  
			 */
			if(mode == 0 && pkColumns != null)
			{
				// Duplicate keys are checked for new records only; edits never reach this block.
				String[] pkColumnsInString = new String[pkColumns.length];
				String[] pkColumnValues = new String[pkColumns.length];
				
				for(int pkIdx = 0; pkIdx < pkColumns.length; pkIdx++)
				{
					int pkCol = pkColumns[pkIdx];
					// Key k pairs columnNames[k + 4] with recordValues[k], e.g. key 0 pairs
					// columnNames[4] with recordValues[0].
					pkColumnsInString[pkIdx] = columnNames[pkCol + 4];
					pkColumnValues[pkIdx] = recordValues[pkCol];
				}
				
				// A match means the new row would repeat an existing key; the user is told and
				// Save returns false, leaving the dialog open.
				boolean isExist = DBProfileHandler.isRecordExitsForGivenPK(profileName, pkColumnsInString,
						pkColumnValues);
				if(isExist)
				{
					new AlertDialog.Builder(context)
					.setIcon(R.drawable.wdbvpo)
					.setTitle("Sample Viewer")
					.setMessage("This data will creates duplicate value in table, Please insert data " +
							"with proper values.")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() 
			        {
			        	public void onClick(DialogInterface dialog, int which) 
			        	{
			        		dialog.dismiss();
			        	}
			        })
			        .show();
					return false; 	
				}
				else
				{
					return true;
				}
			}
			
			return true;
		}
		catch (Exception e)
		{
			String LogMsg = "<EditScn.validateField><6>Exception" + e;
			logHandler.getInstance().appendLogEntry(LogMsg);
			inform("Entered values are not proper, please enter proper values.");
		}
		return false;
	}
	
	/**
	 * Button used while adding/editing any Datetime field using date and time pickers.
	 */
	class DateTime extends Button implements
		DatePickerDialog.OnDateSetListener,TimePickerDialog.OnTimeSetListener,View.OnClickListener,
		View.OnLongClickListener
	{
		/**
		 * id is the field's display position; Mode 1 shows the date, 2 the time and 3 both, and
		 * decides which pickers a click opens.
		 */
		public int id;
		public byte Mode;
		
		/**
		 * Holds the value being edited; its array keeps year, month counted from 1, day, hour and
		 * minute at indexes 0 to 4, as the pickers below read and write them.
		 */
		TimeStamp CurrentDate;
		
		public DateTime(Context context) 
		{
			super(context);
			// Tints the button background white so it looks like the text boxes beside it.
			getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
			
			setOnClickListener(this);
			setOnLongClickListener(this);
			CurrentDate = new TimeStamp("");
		}

		// Enables the marquee effect on the text while focused
		@Override
		protected void onFocusChanged(boolean gainFocus, int direction,
				Rect previouslyFocusedRect) 
		{
			if(gainFocus)
			{
				setEllipsize(TextUtils.TruncateAt.MARQUEE);
			}
			else
			{
				setEllipsize(TextUtils.TruncateAt.END);
			}
		}
		
		public void setDate(String str)
		{
			try
			{
				// The text is parsed into CurrentDate first, then shown in the form Mode selects;
				// parse errors are printed and leave the text unchanged.
				CurrentDate.setDate(str);
				
				switch (Mode)
				{
				case 1:
					setText(CurrentDate.getDateStringByPreference());
					break;
				case 2:
					setText(CurrentDate.getTimeStringByPreference());
					break;
				case 3:
					setText(CurrentDate.getDateTimeStringByPreference());
					break;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		@Override
		public CharSequence getText() 
		{
			// Returns the storage form of CurrentDate rather than the shown text, so
			// collectRecordValues reads a value in TimeStamp's storage format; any error gives "".
			String s = "";
			try
			{
				s = CurrentDate == null ? "" : CurrentDate.getDateTimeStringForStorage();
			}
			catch (Exception e)
			{
			}
			return s;
		}
		
		public void setDate(TimeStamp t)
		{
			try
			{
				// Only redraws the text from t; CurrentDate is not changed, so callers pass
				// CurrentDate itself after updating it.
				switch (Mode)
				{
				case 1:
					setText(t.getDateStringByPreference());
					break;
				case 2:
					setText(t.getTimeStringByPreference());
					break;
				case 3:
					setText(t.getDateTimeStringByPreference());
					break;
				}
			}
			catch (Exception e)
			{
			}
		}
		
		public void setDate(Date date)
		{
			// Stores the given date in CurrentDate, then shows it in the form Mode selects.
			CurrentDate.setDate(date);
			
			if(CurrentDate == null)
			{
				setText("");
			}
			else
			{
				switch (Mode)
				{
				case 1:
					setText(CurrentDate.getDateStringByPreference());
					break;
				case 2:
					setText(CurrentDate.getTimeStringByPreference());
					break;
				case 3:
					setText(CurrentDate.getDateTimeStringByPreference());
					break;
				}
			}
		}
		
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) 
		{
			// The picker counts months from 0 and CurrentDate from 1, hence the +1.
			CurrentDate.set_YEAR_MONTH_DAY(year, monthOfYear+1, dayOfMonth);
			setDate(CurrentDate);
			
			// In date-time mode a time picker follows the date picker; time-format setting 0 gives
			// a 24-hour picker.
			if(Mode == 3)
			{
				boolean is24Hour = false;
				if(SyncSettings.getInstance().getTimeFormat() == 0)
				{
			    	is24Hour = true;
			    }
				
				int Hour;
				int Minute;
				// Hour and minute both 0 are read as no time set, and the picker opens at the
				// current time instead, so a stored midnight opens at the current time too.
				if(CurrentDate.array[3] == 0 && CurrentDate.array[4] == 0 && CurrentDate.array[4] == 0)
				{
					Calendar cal = Calendar.getInstance();
					cal.setTime(new Date());
					
					Hour = cal.get(Calendar.HOUR_OF_DAY);
					Minute = cal.get(Calendar.MINUTE);
				}
				else
				{
					Hour = (int)CurrentDate.array[3];
					Minute = (int)CurrentDate.array[4];
				}
				TimePickerDialog timedlg = new TimePickerDialog(getContext(),this,Hour,Minute,is24Hour);
				timedlg.show();
			}
		}
		
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
		{	 
			// Only hour and minute change; the date part set earlier is kept.
			CurrentDate.set_HOUR_MINUTE(hourOfDay,minute);
			setDate(CurrentDate);
		}	
		public void onClick(View v) 
		{	
			switch (Mode)
    		{
    			case 1: //Date
    			case 3:
    			{
        			DatePickerDialog datedlg = null;
        			// Opens at the stored date, its month turned back to count from 0, or at today
        			// when there is none.
        			if (CurrentDate.isDateAvailable())
        			{
        				datedlg = new DatePickerDialog(getContext(),this,
        						(int)CurrentDate.array[0],
        						(int)CurrentDate.array[1]-1,
        						(int)CurrentDate.array[2]);
        			}
        			else
        			{
        				Calendar cal = Calendar.getInstance();
        				cal.setTime(new Date());
	        			
	        			datedlg = new DatePickerDialog(getContext(),
	        					this,
	        					cal.get(Calendar.YEAR),
	        					cal.get(Calendar.MONTH),
	        					cal.get(Calendar.DATE));
        			}
        			datedlg.show();
	        		break;
    			}
    			case 2:
    			{
    				// Time-only mode skips the date picker and opens the time picker directly.
    				boolean is24Hour = false;
    				if(SyncSettings.getInstance().getTimeFormat() == 0)
    				{
				    	is24Hour = true;
				    }
    				int Hour;
    				int Minute;
    				if(CurrentDate.array[3] == 0 && CurrentDate.array[4] == 0 && CurrentDate.array[4] == 0)
    				{
    					Calendar cal = Calendar.getInstance();
    					cal.setTime(new Date());
    					
    					Hour = cal.get(Calendar.HOUR_OF_DAY);
    					Minute = cal.get(Calendar.MINUTE);
	    			}
    				else
	    			{
	    				Hour = (int)CurrentDate.array[3];
	    				Minute = (int)CurrentDate.array[4];
	    			}
    				TimePickerDialog timedlg2 = new TimePickerDialog(getContext(),this,Hour,Minute,is24Hour);
    				timedlg2.show();
    				break;
    			}
    		}
    	}
		
		public boolean onLongClick(View v) 
		{
			// A long press offers Clear, which resets the value through setDate with a zero
			// date-time string.
			final String[] option = {"Clear"};
			new AlertDialog.Builder(getContext())
			.setIcon(R.drawable.wdbvpo)
			.setTitle("Select Option")
			.setItems(option, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.dismiss();
					switch(which)
					{
						case 0:
							setDate("0000-00-00 00:00:00");
						break;
					}	
				}
			})
			.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.dismiss();
				}
	        })
	        .show();
			// Returning true consumes the long press, so the click handler does not open a picker
			// as well.
			return true;
		}
	}
	

    /**
     * Check box that carries its field's display position in id; setDate shows the date's toString
     * as its label.
     */
    class NewCheckBox extends CheckBox
    {
    	public Date date;
        public int id;

        public NewCheckBox(Context context)
        {
            super(context);
            setGravity(Gravity.CENTER);
        }
        public void setDate(Date dt)
        {
            date = dt;
            setText(date.toString());
        }
    }
    
    /**
     * Text box carrying its field's display position in id.
     */
    class NewEditText extends EditText
    {
    	public int id;
        public NewEditText(Context context)
        {
            super(context);
        }
    }
    /**
     * ScrollView for the view dialog, sized by setCordinates when a caller needs a fixed frame.
     */
    class GridScroll extends ScrollView 
    {
    	GridScroll(Context ctx)
    	{
    	    super(ctx);
    	}
    	public void setCordinates(int w, int h)
    	{
    		// Lays the view out at the origin with the given size and gives it matching
    		// LinearLayout parameters.
    		layout(0,0,w,h);
    		setLayoutParams(new LinearLayout.LayoutParams(w,h));
    	}
    	@Override
    	public boolean onInterceptTouchEvent(MotionEvent e)
    	{
    		// Never takes over a touch stream from its children.
    		return false;
    	}
    	
    }
}
