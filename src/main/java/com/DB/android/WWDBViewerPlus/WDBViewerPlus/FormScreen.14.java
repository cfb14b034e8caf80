package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Build;
import android.view.View;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.TimeStamp;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Date;
import java.util.Vector;

public class FormScreen extends TabActivityCompat implements 
GridActionListener, DialogInterface.OnDismissListener, ValueChangeListener,SubFormListener,ActionListener,CSSConstants,ComboBoxActionListener,BarcodeScanListener,SearchTextListener,GlobalActionListener {

	/**
	 * Static, so the mode is shared by every FormScreen instance.
	 */
	public static byte Mode = 1;


	String profileName;
	private String FormMode;


	private int destination;
	private String[] recordValues;
	private int recordID;

	private short columnDataType[];
	private String columnNames[];
	boolean null_flag;

	public Vector<String> UnmapedFieldNames;
	public Vector<String> UnmapedFieldValues;
	Vector<String> MappedColumns;
	Vector<String> MappedValues;


	private int CurrentRecordIndex;
	/** Vector holding the names of the 'AutoNumber' fields on this form */
	Vector<String> Vector4AutoNumber;
	
	/** Vector used to store Control Object of List Boxes on this form*/
	FormListBox Vector4ListBox[];
	
	/** Vector used to store Control Object of Buttons on this form*/
	FormButton Vector4Button[];

	FormBarGraph Vector4BarGraph[];
	FormCheckBox Vector4CheckBox[];
	FormClusterGraph Vector4ClusterGraph[];
	FormComboBox Vector4ComboBox[];
	FormDateTime Vector4DateTime[];
	FormFormula Vector4Formula[];
	FormLineGraph Vector4LineGraph[];
	FormLocation Vector4Location[];
	FormPieGraph Vector4PieGraph[];
	FormRadioButton Vector4RadioButton[];
	FormStackGraph Vector4StackGraph[];
	FormTextBox Vector4TextBox[];
	FormWebView Vector4WebView[];

	public byte [] createRecordData()
	{
		try{
			//Get total no of columns
			int TotalColumns = columnNames.length - 4;
			//For text types of columns we need 2 bytes each for offset 
			short offSetBufferSize = (short)(2 *TotalColumns);
			// Offsets count from the end of the 4 reserved bytes, so the first data field sits at
			// byte 4 + 2*TotalColumns of the record. With 3 columns the first offset is 6 and its
			// data starts at byte 10.
			short CurrentOffset = offSetBufferSize;
			short []offSets = new short[TotalColumns];

			for(int colIndex=0;colIndex<TotalColumns;colIndex++)
			{
				//Mark current offset index as offet for this category
				offSets[colIndex] = CurrentOffset;

				switch (columnDataType[colIndex+4])
				{
				// Each size added here must equal the bytes the second loop writes for that type,
				// or every later offset points into the wrong field.
				case -7:CurrentOffset += 1;break;
				case -6:CurrentOffset += 1;break;

				//case 2: 	offset from where the data is kept for a column will be calculated by 
				//			calculating length of data kept for each column
				case 2:
				case 3:
					// length() counts UTF-16 code units, and each one takes 2 bytes, plus a 2-byte
					// zero terminator. For example "abc" takes 2*(3+1) = 8 bytes.
					CurrentOffset += (2 * (recordValues[colIndex].length() + 1));break;
				case 4:CurrentOffset += 4;break;
				//case 1: 	offset from where the data is kept for a column will be calculated by 
				//			calculating length of data kept for each column.
				//			for forming a character, a 2 byte offset is used
				case -1:
				case 1:
				case 12:
					CurrentOffset += (2 * (recordValues[colIndex].length() + 1));break;
				case 5:CurrentOffset += 2;break;
				case 6:CurrentOffset += 4;break;
				case 7:CurrentOffset += 4;break;

				//For those fields we need 8 byte in the data section
				case 8:CurrentOffset += 8;break;

				//For those fields we need 16 byte in the data section
				case 9:
				case 10:
				case 11:
				case 15:
				case 93:
					//timestamp
					CurrentOffset += 16;break;

				// Types not listed take no bytes, so the next column gets the same offset.
				default:
				}
			}

			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

			//4 reserved bytes, written as 0
			dataOutputStream.writeInt(0);

			//Now write all offsets to byte array
			for(int i=0;i<TotalColumns;i++)
			{
				dataOutputStream.writeShort(offSets[(short)i]);
			}

			//Now write real data in byte arraym respective to its category
			for(int i=0;i<TotalColumns;i++)
			{
				switch(columnDataType[(short)i+4])
				{
				//bit field: 1 for "1" or "true", 0 otherwise
				case -7:
					if(recordValues[i].equals("1") || recordValues[i].equals("true"))
						dataOutputStream.writeByte(1);
					else
						dataOutputStream.writeByte(0);
					break;
				case -6:
					try
					{
						// writeByte keeps only the low 8 bits. For example "300" is stored as 44,
						// and text that is not a number is stored as 0.
						dataOutputStream.writeByte(Integer.parseInt(recordValues[i]));
					}
					catch(NumberFormatException nfe)
					{
						dataOutputStream.writeByte(0);
					}
					break;
				case -1:
				case 1:
				case 12:
					//for text fields		
					byte[] tempByteData = recordValues[i].getBytes("UTF-16BE");
					byte[] byteData = new byte[tempByteData.length + 2];
					System.arraycopy(tempByteData, 0, byteData, 0, tempByteData.length);
					int len = byteData.length;
					byteData[len - 2] = 0;
					byteData[len - 1] = 0;
					// Only the first len bytes of the returned array are written, so it must be at
					// least len long.
					byteData = CSSUtilities.BE_TO_LE(byteData, len);
					dataOutputStream.write(byteData, 0, len);
					break;
				case 2:
				case 3:
					//for text fields		
					byte[] tempByteData1 = recordValues[i].getBytes("UTF-16BE");
					byte[] byteData1 = new byte[tempByteData1.length + 2];
					System.arraycopy(tempByteData1, 0, byteData1, 0, tempByteData1.length);
					int len1 = byteData1.length;
					byteData1[len1 - 2] = 0;
					byteData1[len1 - 1] = 0;
					byteData1 = CSSUtilities.BE_TO_LE(byteData1, len1);
					dataOutputStream.write(byteData1, 0, len1);
					break;

				case 4:
					//for numeric field 
					//write to byte array just like java writes
					int intFieldData = 0;
					try
					{
						intFieldData = Integer.parseInt(recordValues[i]);
					}
					catch(NumberFormatException nfe)
					{
						intFieldData = 0;
					}

					dataOutputStream.writeInt(intFieldData);
					break;
				case 5:

					String strFieldVal = recordValues[i];
					short shrtFieldVal = (short) 0;
					try
					{
						// Out-of-range input also throws NumberFormatException. For example
						// "40000" is stored as 0, not clipped to 32767.
						shrtFieldVal = Short.parseShort(strFieldVal);
					}
					catch(NumberFormatException nfe)
					{
						shrtFieldVal = (short) 0;
					}
					
					dataOutputStream.writeShort(shrtFieldVal);
					break;

				case 6:
				// Types 6 and 7 are both stored as a 4-byte float, which matches the 4 bytes
				// reserved for them above.
				case 7:

					float flotVal = 0;
					try
					{
						//for double or float
						//write to byte array just like java writes
						flotVal = Float.parseFloat(recordValues[i]);
					}
					catch(NumberFormatException nfe)
					{
						flotVal = 0;
					}

					dataOutputStream.writeFloat(flotVal);
					break;

				case 8:
					//for double or float
					//write to byte array just like java writes
					String strFieldVal1 = recordValues[i];
					double dblFieldVal = 0;
					try
					{
						dblFieldVal = Double.parseDouble(strFieldVal1);
					}
					catch(NumberFormatException nfe)
					{
						dblFieldVal = 0.0;
					}
					dataOutputStream.writeDouble(dblFieldVal);
					break;

				case 9:
				case 10:
				case 11:
				case 15:
				case 93:
					//timestamp: six shorts followed by 4 zero bytes
					
					String fieldString = recordValues[i];
					// This writes 16 bytes: six shorts plus 4 zero bytes, matching the 16 reserved
					// in the offset pass.
					TimeStamp tStamp = new TimeStamp(fieldString);
					dataOutputStream.writeShort(tStamp.array[0]);
					dataOutputStream.writeShort(tStamp.array[1]);
					dataOutputStream.writeShort(tStamp.array[2]);
					dataOutputStream.writeShort(tStamp.array[3]);
					dataOutputStream.writeShort(tStamp.array[4]);
					dataOutputStream.writeShort(tStamp.array[5]);
					dataOutputStream.writeInt(0);
					break;

				default:
					break;
				}
			}
			// Layout: 4 zero bytes, then one short offset per column, then the data for each
			// column in column order.
			return byteArrayOutputStream.toByteArray();
		}
		catch(Exception e)
		{
				String LogMsg = "<FormS.CRD><0>Exception :"+e;
				logHandler.getInstance().appendLogEntry(LogMsg);
		}
		// Any failure, including a null value in recordValues, is logged and yields null, never a
		// partial record.
		return null;
	}

	public String[] CollectDataFromControls(){
		null_flag = false;
		try
		{
			// Returns one value per column after the first four, in column order, or null if any
			// step throws.
			String[] values=new String[columnNames.length-4];
			for(int i=0;i<columnNames.length-4;i++)
			{
				if(UnmapedFieldNames.contains(columnNames[i+4]))
				{
					// In Mode 3, unmapped fields keep the stored record value even when they are
					// auto-number fields.
					if(Mode == 3)
						values[i]=recordValues[i+4];
					else if(Vector4AutoNumber.contains(columnNames[i+4]))
						values[i]=DBProfileHandler.getNextAutoNumber(destination,profileName,columnNames[i+4])+"";
					else if(MappedColumns != null)
					{
						// A mapped value takes precedence over the field's own unmapped value.
						int index = MappedColumns.indexOf(columnNames[i+4]);
						if(index >-1)
							values[i] = MappedValues.elementAt(index);
						else
							values[i] = UnmapedFieldValues.elementAt(UnmapedFieldNames.indexOf(columnNames[i+4]));
					}
					else
						values[i] = UnmapedFieldValues.elementAt(UnmapedFieldNames.indexOf(columnNames[i+4]));
				}
				else
				{
					FormTextBox fText = getTextBox(columnNames[i+4]);
					// A text box with Arg_Int_1 set keeps its surrounding whitespace. All other
					// control values are trimmed.
					if(fText != null && fText.Info.Arg_Int_1 != 0)
						values[i]=getColumnData(columnNames[i+4]);
					else
						values[i]=getColumnData(columnNames[i+4]).trim();
				}
			}
			return values;
		}
		catch(Exception e)
		{
				String LogMsg ="<FormS.CDFC>"+e.toString();
				logHandler.getInstance().appendLogEntry(LogMsg);
		}
		return null;
	}
	
	/**
	 * Method used to disable all the controls on this form
	 */
	public void DisableAllControls(){
		try
		{
			if(Vector4TextBox != null)
			{
				for(int i=0;i<Vector4TextBox.length;i++)
				{
					Vector4TextBox[i].setEnabled(false);
				}
			}
			if(Vector4WebView != null)
			{
				for(int i=0;i<Vector4WebView.length;i++)
				{
					Vector4WebView[i].setEnabled(false);
				}
			}
			if(Vector4CheckBox != null)
			{
				for(int i=0;i<Vector4CheckBox.length;i++)
				{
					Vector4CheckBox[i].setEnabled(false);
				}
			}
			if(Vector4ComboBox != null)
			{
				for(int i=0;i<Vector4ComboBox.length;i++)
				{
					// Combo boxes are locked through setInputType(0) rather than setEnabled.
					Vector4ComboBox[i].setInputType(0);
				}
			}

			if(Vector4DateTime != null)
			{
				for(int i=0;i<Vector4DateTime.length;i++)
				{
					Vector4DateTime[i].setEnabled(false);
				}
			}

			if(Vector4RadioButton != null)
			{
				for(int i=0;i<Vector4RadioButton.length;i++)
					Vector4RadioButton[i].setEnabled(false);
			}

			if(Vector4Formula != null)
			{
				for(int i=0;i<Vector4Formula.length;i++)
				{
					Vector4Formula[i].setEnabled(false);
				}
			}

			if(Vector4Location != null)
			{
				for(int i=0;i<Vector4Location.length;i++)
					Vector4Location[i].setEnabled(false);
			}
			
			if(Vector4Button != null)
			{
				for(int i=0;i<Vector4Button.length;i++)
				{
					// Only buttons whose Info.isDisabled is set are disabled here. Other buttons
					// keep their current state.
					if(Vector4Button[i].Info.isDisabled)
						Vector4Button[i].setEnabled(false);
				}
			}
		}
		catch(Exception e)
		{
				String LogMsg = "<FormS.DAC>"+e.toString();
				logHandler.getInstance().appendLogEntry(LogMsg);
		}
	}
	
	@Override
	public void startManagingCursor(Cursor c)
	{
		// Cursor management is skipped on 3.x releases
		if(!Build.VERSION.RELEASE.startsWith("3."))
			super.startManagingCursor(c);
	}

	
	/**
	 * Method used to enable all the controls on this form
	 */
	public void EnableAllControls(){
		try
		{
			if(Vector4TextBox != null)
			{
				for(int i=0;i<Vector4TextBox.length;i++)
				{
					if(!Vector4TextBox[i].Info.isReadOnly)
						Vector4TextBox[i].setEnabled(true);
					// This runs even for read-only text boxes, unlike the enabling above it. A
					// null DefaultValue throws and skips every control type after this one.
					if(Mode == 3 && Vector4TextBox[i].Info.DefaultValue.equalsIgnoreCase("User ID"))
						Vector4TextBox[i].setText(CSSUtilities.getDeviceID());
				}
			}

			if(Vector4WebView != null)
			{
				for(int i=0;i<Vector4WebView.length;i++)
				{
					if(!Vector4WebView[i].Info.isReadOnly)
					{
						Vector4WebView[i].setEnabled(true);
						if(Mode == 3 && Vector4WebView[i].Info.ContentType ==1)
							Vector4WebView[i].setText(CSSUtilities.getDeviceID());
					}
				}
			}
		
			if(Vector4ListBox != null)
			{
				for(int i=0;i< Vector4ListBox.length;i++)
				{
					if(Mode == 3)
					{
						if(Vector4ListBox[i].Info.Index != -1) { 	
							// Info.Index selects the stored value from recordValues. -1 means
							// there is no stored value, so only the mode is passed.
							Vector4ListBox[i].setText(Mode,recordValues[Vector4ListBox[i].Info.Index]);
						} else {
							Vector4ListBox[i].setMode(Mode);
						}
					}
					else
						Vector4ListBox[i].setText(Mode,"");
				}
			}	
			
			if(Vector4CheckBox != null)
			{
				for(int i=0;i<Vector4CheckBox.length;i++){
					if(!Vector4CheckBox[i].Info.isDisabled)
						Vector4CheckBox[i].setEnabled(true);
				}
			}
			if(Vector4ComboBox != null)
			{
				for(int i=0;i<Vector4ComboBox.length;i++){
					if(!Vector4ComboBox[i].Info.isDisabled)
						Vector4ComboBox[i].setEnabled(true);
				}                                         
			}

			if(Vector4DateTime != null)
			{
				for(int i=0;i<Vector4DateTime.length;i++)
				{
					if(!Vector4DateTime[i].Info.isDisabled) {
						Vector4DateTime[i].setEnabled(true);
						if(Mode == 3 && Vector4DateTime[i].Info.DefaultValue.equalsIgnoreCase("TimeStamp")){
							Vector4DateTime[i].setDate(new Date());
						}
					}
				}
			}

			if(Vector4RadioButton != null)
			{
				for(int i=0;i<Vector4RadioButton.length;i++)
				{
					if(!Vector4RadioButton[i].Info.isDisabled)
						Vector4RadioButton[i].setEnabled(true);
				}
			}

			if(Vector4Formula != null)
			{
				for(int i=0;i<Vector4Formula.length;i++)
					if(!Vector4Formula[i].Info.isReadOnly)
						Vector4Formula[i].setEnabled(true);
			}
			
			if(Vector4Location != null){
				for(int i =0;i<Vector4Location.length;i++){
					if(!Vector4Location[i].Info.isReadOnly){

						Vector4Location[i].setEnabled(true);
						if(Mode == 3 && (Vector4Location[i].Info.AutoUpdate==2
								||Vector4Location[i].Info.AutoUpdate==3) ){

							Vector4Location[i].setText(CSSUtilities.getCurrentLocation(Vector4Location[i].Info.Location_Field));
						}
					}
				}
				}
		}
		catch(Exception e)
		{
				String LogMsg = "<FormS.EAC>"+e.toString();
				logHandler.getInstance().appendLogEntry(LogMsg);
		}
	}
	/**
	 * Method used to set graph data for Controls in this form tabwise
	 */
	public void setGraphDataTabWise(String tabId){
		try
		{
			if(Vector4BarGraph != null)	{
				for(int i=0;i<Vector4BarGraph.length;i++) {
					// Only graphs whose tab id, prefixed with "tab_", equals tabId are touched.
					if(tabId.compareTo("tab_" + Vector4BarGraph[i].tabID) == 0){
						// "searched" is matched ignoring case, while "Jumped" must match exactly.
						// Hidden graphs are never made visible again in this method.
						if(FormMode.equalsIgnoreCase("searched") || FormMode.equals("Jumped"))
						{
							Vector4BarGraph[i].setVisibility(View.GONE);
						}
						else
						{
							Vector4BarGraph[i].onRefreshData(CurrentRecordIndex, recordID);
						}
					}
				}
			}             
			if(Vector4PieGraph != null)	{
				for(int i=0;i<Vector4PieGraph.length;i++) {
					if(tabId.compareTo("tab_" + Vector4PieGraph[i].tabId) == 0){
						if(FormMode.equalsIgnoreCase("searched")|| FormMode.equals("Jumped"))
						{
							Vector4PieGraph[i].setVisibility(View.GONE);
						}
						else
						{
							// Pie graphs refresh without the record index or id.
							Vector4PieGraph[i].refreshData();
						}
					}
				}
			}
			if(Vector4LineGraph != null)	{
				for(int i=0;i<Vector4LineGraph.length;i++) {
					if(tabId.compareTo("tab_" + Vector4LineGraph[i].tabID) == 0){
						if(FormMode.equalsIgnoreCase("searched")|| FormMode.equals("Jumped"))
						{
							Vector4LineGraph[i].setVisibility(View.GONE);
						}
						else
						{
							Vector4LineGraph[i].onRefreshData(CurrentRecordIndex, recordID);
						}
					}
				}
			}            
			if(Vector4StackGraph != null)	{
				for(int i=0;i<Vector4StackGraph.length;i++) {
					if(tabId.compareTo("tab_" + Vector4StackGraph[i].tabID) == 0){
						if(FormMode.equalsIgnoreCase("searched")|| FormMode.equals("Jumped"))
						{
							Vector4StackGraph[i].setVisibility(View.GONE);
						}
						else
						{
							Vector4StackGraph[i].onRefreshData(CurrentRecordIndex, recordID);
						}
					}
				}
			}
			if(Vector4ClusterGraph != null)	{
				for(int i=0;i<Vector4ClusterGraph.length;i++) {
					if(tabId.compareTo("tab_" + Vector4ClusterGraph[i].tabID) == 0){
						if(FormMode.equalsIgnoreCase("searched")|| FormMode.equals("Jumped"))
						{
							Vector4ClusterGraph[i].setVisibility(View.GONE);
						}
						else
						{
							Vector4ClusterGraph[i].onRefreshData(CurrentRecordIndex, recordID);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
				String LogMsg = "<FormS.SGDTW>"+e.toString();
				logHandler.getInstance().appendLogEntry(LogMsg);
		}
	}
	
	/**
	 * Method used to disable all buttons except desired buttons
	 * @param btnaction Vector Collection of actions whose buttons stay enabled
	 */
	public void ButtonsOtherThan(Vector<String> btnaction){
		try
		{
			if(Vector4Button != null)
			{
				for(int i=0;i<Vector4Button.length;i++){
					// Enables the listed actions and disables all others, ignoring
					// Info.isDisabled, so a button flagged as disabled can be enabled here.
					if(btnaction.contains(Vector4Button[i].getAction())){ 
						Vector4Button[i].setEnabled(true);
					}else{
						Vector4Button[i].setEnabled(false);
					}
				}
			}
		}
		catch(Exception e)
		{
				String LogMsg = "<FormS.DBOT>"+e.toString();
				logHandler.getInstance().appendLogEntry(LogMsg);
		}
	}
	
	/**
	 * Method used to disable desired buttons
	 * @param btnaction actions whose buttons are disabled
	 */
	public void DisableButtons(Vector<String> btnaction){
		try
		{
			if(Vector4Button != null)
			{
				for(int i=0;i<Vector4Button.length;i++){
					// Exact inverse of ButtonsOtherThan. It has the same effect as
					// EnableButtonsOtherThanAction.
					if(btnaction.contains(Vector4Button[i].getAction())){ 
						Vector4Button[i].setEnabled(false);
					}else{
						Vector4Button[i].setEnabled(true);
					}
				}
			}
		}
		catch(Exception e)
		{
				String LogMsg = "<FormS.DB>"+e.toString();
				logHandler.getInstance().appendLogEntry(LogMsg);
		}
	}

	
	/**
	 * Method used to enable all the buttons on this form
	 */
	public void EnableAllButtons(){
		try
		{
			if(Vector4Button != null)
			{
				for(int i=0;i<Vector4Button.length;i++)
				{
					// Buttons flagged Info.isDisabled stay in their current state rather than
					// being disabled.
					if(!Vector4Button[i].Info.isDisabled)
						Vector4Button[i].setEnabled(true);
				}
			}
		}
		catch(Exception e)
		{
				String LogMsg = "<FormS.EAB>"+e.toString();
				logHandler.getInstance().appendLogEntry(LogMsg);
		}
	}
	
	/**
	 * Method used to enable all buttons except desired buttons
	 * @param Actions actions whose buttons are disabled
	 */
	public void EnableButtonsOtherThanAction(Vector<String> Actions){
		try
		{
			if(Vector4Button != null){
				for(int i=0;i<Vector4Button.length;i++)	{
					if(Actions.contains(Vector4Button[i].getAction())){
						Vector4Button[i].setEnabled(false);
					}else{
						Vector4Button[i].setEnabled(true);
					}
				}
			}				
		}
		catch(Exception e)
		{
				String LogMsg = "<FormS.EBOT>"+e.toString();
				logHandler.getInstance().appendLogEntry(LogMsg);
		}
	}

}
