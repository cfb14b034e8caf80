package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.NewGroupInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;
import java.util.Vector;

public class FormScreen extends TabActivityCompat implements GridActionListener,
		DialogInterface.OnDismissListener, ValueChangeListener,
		SubFormListener, ActionListener, CSSConstants, ComboBoxActionListener,
		BarcodeScanListener, SearchTextListener,GlobalActionListener {
	
	/**
	 * Parallel to ColumnNamesVector: the value at position n belongs to the column name at
	 * position n.
	 */
	private String[] recordValues;
	/**
	 * Each control array may be null when the form has none of that kind, so every lookup checks
	 * for null first.
	 */
	FormLabel[] Vector4Label;
	FormTextBox[] Vector4TextBox;
	
	FormDateTime[] Vector4DateTime;
	FormComboBox[] Vector4ComboBox;
	FormFormula[] Vector4Formula;
	FormCheckBox[] Vector4CheckBox;
	FormRadioButton[] Vector4RadioButton;
	NewGroupInfo[] Vector4RadioButtonGroup;
	SubForm[] Vector4SubForm;
	FormLocation[] Vector4Location;
	FormWebView[] Vector4WebView;
	public Vector<String> ColumnNamesVector;
	/**
	 * Indexed by a control's Info.Index, and read only after the -1 check.
	 */
	private short[] columnDataType;
	String profileName;
	private int recordSource;
	private int recordID;
	private int destination;
	
	/**
	 * Shows a modal message with a single Ok button that only dismisses it.
	 */
	public void inform(String message)
	{
       		
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
		    adb.setTitle("Acme Records");
		    adb.setIcon(R.drawable.wdbvpo);
		    adb.setMessage(message);
		    adb.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
		    @Override
			public void onClick(DialogInterface dialog, int which) {
		    	dialog.dismiss();   	
		    }});
		    adb.show();
	}
	@Override
	public String getValueFromColumnName(String dataColumn)
	{
		// Text before the first dot names a subform, compared case-insensitively, and the rest is
		// looked up in that subform. If no subform matches, the whole dotted name is searched as a
		// plain column.
		if(dataColumn.indexOf(".")>=0){
			
			String subformID=dataColumn.substring(0, dataColumn.indexOf("."));
			String subformDataColumn=dataColumn.substring(dataColumn.indexOf(".")+1, dataColumn.length());
			
			if(Vector4SubForm!=null){
				for(int i=0;i<Vector4SubForm.length;i++){
					if(Vector4SubForm[i].Info.ControlID.equalsIgnoreCase(subformID)){
						
						return  Vector4SubForm[i].getValueFromColumnName(subformDataColumn);
					}
				}
			}
		}
		
		// The column lookup is case-sensitive, and recordValues is read at the same position as
		// ColumnNamesVector. An unknown column yields "".
		int index=ColumnNamesVector.indexOf(dataColumn);
		
		if(index>=0)
			return this.recordValues[index];
		else
			return "";
	}
	// Numeric column types yield unquoted values; all others yield a quoted string literal.
	@Override
	public String getValueFromControlIDForConditionalScript(String controlID)
	{
		// Controls are searched in a fixed order: subform, label, text box, web view, check box,
		// combo box, radio group, formula, location, date-time. The first ControlID match wins, so
		// a duplicate ID in a later kind is never reached. No match, or any exception, returns "".
		try{
		
		if(controlID.indexOf(".")>=0){
			
			String subformID=controlID.substring(0, controlID.indexOf("."));
			String subControlID=controlID.substring(controlID.indexOf(".")+1,  controlID.length());
			
			if(Vector4SubForm!=null){
				for(int i=0;i<Vector4SubForm.length;i++){
					if(Vector4SubForm[i].Info.ControlID.equalsIgnoreCase(subformID)){
						
						return  Vector4SubForm[i].getValueFromControlIDForConditionalScript(subControlID);
						
					}
				}
			}
		}
		
		
		if(Vector4Label!=null){
			for(int i=0;i<Vector4Label.length;i++){
				if(Vector4Label[i].Info.ControlID.equalsIgnoreCase(controlID))
					return '"' + Vector4Label[i].getText().toString().replace("\"", "\\\"").trim() + '"';
			}
		}
		
		if(Vector4TextBox!=null){
			for (int i = 0; i < Vector4TextBox.length; i++) 
				{
					if (Vector4TextBox[i].Info.ControlID.equalsIgnoreCase(controlID))
					{
						try{
							
							short columnDataType;
							int Index =Vector4TextBox[i].Info.Index ;
							// Index -1 marks a control with no bound column, so its text is always
							// quoted. Otherwise the index selects the column type.
							if(Index==-1)
								return '"'+ Vector4TextBox[i].getText().toString().replace("\"", "\\\"").trim() +'"';
							
							columnDataType=this.columnDataType[Index];
							
							switch(columnDataType)
							{
								// Types -6, 4 and 5 go through ConvertToNormal with no default for
								// empty. Types 2, 3, 6, 7 and 8 fall back to "0.0" when empty. Any
								// other type, or any exception, gives the escaped, trimmed text in
								// quotes, so a"b becomes "a\"b".
								case -6:
								case 4:
								case 5:
									return ConvertToNormal(Vector4TextBox[i]);
								case 2:
								case 3:
								case 6:
								case 7:
								case 8:
									String temp=ConvertToNormal(Vector4TextBox[i]);
									if(temp.length()==0)
									{
										temp="0.0";
									}
									return temp;
								default:
									return  '"'+ Vector4TextBox[i].getText().toString().replace("\"", "\\\"").trim()+'"';
								
							}
						}
						catch (Exception e) {
							return '"' + Vector4TextBox[i].getText().toString().replace("\"", "\\\"").trim() + '"';
						}
					}
				}
		}
				
			if(Vector4WebView!=null){
					for(int i=0;i<Vector4WebView.length;i++){
						if(Vector4WebView[i].Info.ControlID.equalsIgnoreCase(controlID))
						{
							try{
									
									short columnDataType;
									int Index =Vector4WebView[i].Info.Index ;
									if(Index==-1)
										return '"'+ Vector4WebView[i].getText().toString().replace("\"", "\\\"").trim() +'"';
									columnDataType=this.columnDataType[Index];
									
									
									switch(columnDataType)
									{
										// Web view text is returned raw for every numeric type,
										// without ConvertToNormal or trimming.
										case -6:
										case 2:
										case 3:
										case 4:
										case 5:
										case 6:
										case 7:
										case 8:
											String temp=Vector4WebView[i].getText().toString();
											if(temp.length()==0)
											{
												temp="0.0";
											}
											return temp;
										default:
											return '"'+  Vector4WebView[i].getText().toString().replace("\"", "\\\"").trim()+'"';
										
									}
								   
								}
								catch (Exception e) {
									return '"' + Vector4WebView[i].getText().toString().replace("\"", "\\\"").trim() + '"';
								}
							}	
					}
			}
		
			
		
			if(Vector4CheckBox!=null){
					for(int i=0;i<Vector4CheckBox.length;i++){
						if(Vector4CheckBox[i].Info.ControlID.equalsIgnoreCase(controlID))
						{
							try
							{
								short columnDataType;
								int Index =Vector4CheckBox[i].Info.Index ;
								
								if(Index==-1)
								{
									if(Vector4CheckBox[i].isChecked())
										return '"' + Vector4CheckBox[i].Info.CheckedValue.replace("\"", "\\\"").trim() + '"';
									else
										return	'"' + Vector4CheckBox[i].Info.UncheckedValue.replace("\"", "\\\"").trim() + '"';
								}
								columnDataType=this.columnDataType[Index];
								
								
								switch(columnDataType)
								{
									// -7 counts as numeric here, so the configured Checked or
									// Unchecked value is returned verbatim, without quotes or
									// escaping.
									case -7:
									case -6:
									case 2:
									case 3:
									case 4:
									case 5:
									case 6:
									case 7:
									case 8:
										if(Vector4CheckBox[i].isChecked())
											return Vector4CheckBox[i].Info.CheckedValue;
										else
											return	Vector4CheckBox[i].Info.UncheckedValue;
									default:
										if(Vector4CheckBox[i].isChecked())
											return '"' + Vector4CheckBox[i].Info.CheckedValue.replace("\"", "\\\"").trim() + '"';
										else
											return	'"' + Vector4CheckBox[i].Info.UncheckedValue.replace("\"", "\\\"").trim() + '"';
								}
							}
							catch (Exception e) {
								if(Vector4CheckBox[i].isChecked())
									return '"' + Vector4CheckBox[i].Info.CheckedValue.replace("\"", "\\\"").trim() + '"';
								else
									return	'"' + Vector4CheckBox[i].Info.UncheckedValue.replace("\"", "\\\"").trim() + '"';
							}
							
						}
					}
			}
			
		
			
			if(Vector4ComboBox!=null){
					for(int i=0;i<Vector4ComboBox.length;i++){
						if(Vector4ComboBox[i].Info.ControlID.equalsIgnoreCase(controlID))
						{
							try
							{
								short columnDataType;
								int Index =Vector4ComboBox[i].Info.Index ;
								if(Index==-1)
									return '"'+ Vector4ComboBox[i].getText().toString().replace("\"", "\\\"").trim() +'"';
								columnDataType=this.columnDataType[Index];
								
								String temp;
								switch(columnDataType)
								{
									case -6:
									case 4:
									case 5:
										return ConvertToNormal(Vector4ComboBox[i]);
									case 2:
									case 3:
									case 6:
									case 7:
									case 8:
										temp=ConvertToNormal(Vector4ComboBox[i]);
										if(temp.length()==0)
										{
											temp="0.0";
										}
										return temp;
									default:									
										 
										return '"' + Vector4ComboBox[i].getText().toString().replace("\"", "\\\"").trim()+'"';
								}
							}
							catch (Exception e) {
									return '"' + Vector4ComboBox[i].getText().toString().replace("\"", "\\\"").trim()+'"';
							}
							
						}
					}
			}
				
			if(Vector4RadioButtonGroup!=null)
			{
				for(int i=0;i<Vector4RadioButtonGroup.length;i++){
					
					NewGroupInfo grp=Vector4RadioButtonGroup[i];
					
					if(grp.GroupName.equalsIgnoreCase(controlID)){
										
						short ColDataType=2;
						// The group's type starts as 2 (numeric) and is overwritten by each member
						// button, in array order, up to the checked one. A button whose Index
						// lookup throws, such as an unbound -1, keeps the previous type.
						for(int j=0;j<Vector4RadioButton.length;j++){
							
							if(Vector4RadioButton[j].Info.GroupName.equalsIgnoreCase(grp.GroupName)){
								try{
									ColDataType=columnDataType[Vector4RadioButton[j].Info.Index];
								}catch(Exception e){}
								
		
							}
							
							if(Vector4RadioButton[j].Info.GroupName.equalsIgnoreCase(grp.GroupName)&&Vector4RadioButton[j].isChecked()){
								
								try{
									String temp;
									switch(ColDataType)
									{
										case -6:
										case 2:
										case 3:
										case 4:
										case 5:
										case 6:
										case 7:
										case 8:
											temp=Vector4RadioButton[j].getText().toString();
											if(temp.length()==0)
											{
												temp="0.0";
											}
											return temp;
										default:	
											return '"' + Vector4RadioButton[j].getText().toString().replace("\"", "\\\"").trim()+'"';
									}
								}
								catch (Exception e) {
									return	'"' + Vector4RadioButton[j].getText().toString().replace("\"", "\\\"").trim()+'"';
								}
							}
						}
						// No button of the group is checked
						switch(ColDataType)
						{
							case -6:
							case 2:
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
							case 8:

								return "0.0";
							default:	
								return "\"\"";
						}
					}
					
				}	
			}
			
			if(Vector4Formula!=null){
					for(int i=0;i<Vector4Formula.length;i++){
						if(Vector4Formula[i].Info.ControlID.equalsIgnoreCase(controlID)){
							
							try
							{
								short columnDataType;
								int Index =Vector4Formula[i].Info.Index ;
								// Unlike other controls, an unbound formula is returned unquoted,
								// and an empty one becomes "0" rather than "0.0". Any exception in
								// this block also yields "0".
								if(Index==-1)
								{
									String temp= Vector4Formula[i].getText().toString();
									if(temp.length()==0)
									{
										return 0+"";
									}
									return temp;
								}
								columnDataType=this.columnDataType[Index];
								
								
								switch(columnDataType)
								{
									case -6:
									case 2:
									case 3:
									case 4:
									case 5:
									case 6:
									case 7:
									case 8:
										String temp= Vector4Formula[i].getText().toString();
										if(temp.length()==0)
										{
											temp="0.0";
										}
										return temp;
									default:	
										return '"' + Vector4Formula[i].getText().toString().replace("\"", "\\\"").trim()+ '"';
								}
							}
							catch (Exception e) {
								return 0+"";
							}
						}
					}
			}
			
				
			if(Vector4Location!=null){
					for(int i=0;i<Vector4Location.length;i++){
						if(Vector4Location[i].Info.ControlID.equalsIgnoreCase(controlID)){
							
							try
							{
								
								short columnDataType;
								int Index =Vector4Location[i].Info.Index ;
								
								if(Index==-1)
									return '"'+ Vector4Location[i].getText().toString().replace("\"", "\\\"").trim() +'"';
								
								columnDataType=this.columnDataType[Index];
								
								
								switch(columnDataType)
								{
									// For these types "$" and every "," are stripped, so "$1,250"
									// becomes 1250.
									case -6:
									case 4:
									case 5:
										return  Vector4Location[i].getText().toString().replace("$", "").replaceAll(",", "");
									case 2:
									case 3:
									case 6:
									case 7:
									case 8:
										String temp=Vector4Location[i].getText().toString();
										if(temp.length()==0)
										{
											temp="0.0";
										}
										return temp;
									default:	
										return '"' + Vector4Location[i].getText().toString().replace("\"", "\\\"").trim()+'"';
								}
							
							   
							}
							catch (Exception e) {
								return '"'+ Vector4Location[i].getText().toString()+'"';
							}
						}
					}
			}
					
			if(Vector4DateTime!=null){
					for(int i=0;i<Vector4DateTime.length;i++){
						// Date-time values are always quoted, whatever the column type.
						if(Vector4DateTime[i].Info.ControlID.equalsIgnoreCase(controlID)){
							return '"' + Vector4DateTime[i].getText().toString().replace("\"", "\\\"").trim()+'"';
						
						}
					}
			}
			
		
			return "";
		}catch(Exception e){
			logHandler.getInstance().appendLogEntry("<FormS.CAC>"+e.toString());
			return "";
		}
	}
	/**
	 * Returns false when parsing fails, including on an empty value, and logs the exception. Type
	 * codes not listed pass. Example: "200" for type -6 exceeds Byte.MAX_VALUE 127 and fails.
	 */
	private boolean CheckValidations(String value,int DataType, String colType)
	{
		boolean retVal=true;
		int originalVal=0,length=value.length();
		int intMaxVal=0;
		int intMinVal=0;
		float floatMaxVal=0;
		float floatMinVal=0;
		double doubleMaxVal=0;
		double doubleMinVal=0;
		long originalLongVal;
		double originalFloatVal;
		double originalDoubleVal;
		try{
			switch(DataType)
			{
				case -6:
					intMaxVal=Byte.MAX_VALUE;
					intMinVal=Byte.MIN_VALUE;
					originalVal=Integer.parseInt(value);
					if(originalVal<intMinVal || originalVal> intMaxVal || (value.charAt(0)=='-' && length==1) )
	                       retVal= false;
					if(value.startsWith("-") && value.length()==1){	                       
	                       retVal= false;
				    }
				break;
				// These types accept any text, including an empty value.
				case -1:
				case 0:
				case 1:
				case 2:
				case 12:
					return true;
				case 3:
				case 7:
					// A lone minus sign is not a number
					return !value.startsWith("-") || value.length()!=1;
				// Parsed as a long so that a value beyond the int range, such as 3000000000, is
				// rejected by the range test rather than by a parse exception.
				case 4:
					intMaxVal=Integer.MAX_VALUE;
					intMinVal=Integer.MIN_VALUE;
					originalLongVal=Long.parseLong(value);
					if(originalLongVal<intMinVal || originalLongVal>intMaxVal || (value.charAt(0)=='-' && length==1) )
						retVal= false;
					if(value.startsWith("-") && value.length()==1){
	                       retVal= false;
				    }
				break;
				case 5:
					intMaxVal=Short.MAX_VALUE;
					intMinVal=Short.MIN_VALUE;
					originalLongVal=Long.parseLong(value);
					if(originalLongVal<intMinVal || originalLongVal> intMaxVal ||  (value.charAt(0)=='-'&& length==1))
	                       retVal= false;
					if(value.startsWith("-") && value.length()==1){
	                      retVal= false;
				    }
				break;
				case 6:
					floatMaxVal=Float.MAX_VALUE;
					floatMinVal=-1*floatMaxVal - 1;
					originalFloatVal=Double.parseDouble(value);
					if(originalFloatVal> floatMaxVal || originalFloatVal < floatMinVal ||  (value.charAt(0)=='-' && length==1))
						retVal= false;
					if(value.startsWith("-") && value.length()==1){
	                       retVal= false;
				    }
					
				break;
				case 8:
					doubleMaxVal=Double.MAX_VALUE;
					doubleMinVal=-1*doubleMaxVal - 1;
					originalDoubleVal=Double.parseDouble(value);
					if(originalDoubleVal> doubleMaxVal || originalDoubleVal < doubleMinVal ||  (value.charAt(0)=='-' && length==1))
						retVal= false;
					if(value.startsWith("-") && value.length()==1){
	                       retVal= false;
				    }
				break;
			}
		}
		catch (Exception e) {
			retVal=false;
			String LogMsg="<FormS.CV><"+0+">"+"Exception :"+ e;
			logHandler.getInstance().appendLogEntry(LogMsg);
		}
		return retVal;
	}
	/**
	 * Action 1 checks edit, 2 delete and 3 add. An empty string means allowed; any other text is a
	 * message for the user. Other action codes return "". With app type 2, the profile permission
	 * is checked before the sync status.
	 */
	public String ValidateAction(int action) {

		short ismod = 0;
		String returnval = "";
		try {

			switch (action) {
				case 1: {
					if(SyncSettings.getInstance().getAppType()==2) {
						if(!DBProfileHandler.isEditAllowed(profileName))
							return "You don't have permission to edit record.";
					}
					ismod = DBProfileHandler
						.getSyncStatusInSyncProfile(profileName, this.recordSource, this.recordID,this.destination);
		
					// The 9999 status is singled out only for edit. On delete it falls to the
					// default branch and gets the record status message.
					if (ismod == 9999) {
						returnval = "Unknown record stat.";
						break;
					}
					
					// Statuses -6 through 0 allow an edit. Any other status returns the record's
					// status message.
					switch (ismod) {
	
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
						returnval = DBProfileHandler.getRecordStatusMessage(profileName, this.recordSource, this.recordID);
					}
					break;
				}
				case 2: {
					if(SyncSettings.getInstance().getAppType()==2) {
						if(!DBProfileHandler.isDeleteAllowed(profileName))
							return "You don't have permission to delete record.";
					}
					ismod = DBProfileHandler
						.getSyncStatusInSyncProfile(profileName, this.recordSource, this.recordID,this.destination);
	
					// Delete accepts fewer statuses than edit: -6 and -3 allow an edit but block a
					// delete.
					switch (ismod) {
	
					case -5:
					case -4:
					case -2:
					case -1:
					case 0:
						returnval = "";
						break;
					default:
						returnval = DBProfileHandler.getRecordStatusMessage(profileName, this.recordSource, this.recordID);
					}
					break;
				}
				case 3:{
					if(SyncSettings.getInstance().getAppType()==2) {
						if(!DBProfileHandler.isAddAllowed(profileName))
							return "You don't have permission to add new record.";
					}
					break;
				}
				default:
					break;
			}
			return returnval;
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<FS.VA><" + action + ">" + e.toString());
			return "Unknown Error";
		}

	}
}
