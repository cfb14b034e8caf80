/*
 * Holds a text box's data column, default value, content type, alignment, password and hide flags,
 * lookup settings and focus macros over the shared ControlInfo data. The subform field is typed as
 * Object, so code that reads it must cast it.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import java.io.Serializable;
import java.util.Vector;

public class TextBoxInfo extends ControlInfo implements Serializable{
	private static final long serialVersionUID = 1L;

	public short Alignment,ContentType, Arg_Int_1 , VerticalAlignment;
	public String DataColumn ,DefaultValue;
	public String Prefix;
	public boolean isRecordPWD, isHideText, isReadOnly;
	public String RecordPWDFieldName;
	public int Version;
	
	//Lookup properties 
	public String LookupProfile,LookupField,LookupQuery;
	public boolean isSubFormControl;
	public Object subform;
	public Vector<String> mainProfileControlIDs, lookupProfileFields;
	public int LookupProfileID,LookupProfileDestination;
	
	/**
	 * Copies only the base control; callers set the rest afterwards.
	 */
	TextBoxInfo(ControlInfo super_totalControlReadFromFile) 
	{
		super(super_totalControlReadFromFile);
	}

	TextBoxInfo(ControlInfo super_totalControlReadFromFile,
			String datacolumn, String defaultvalue,
			short isreadonly,
			short contentType,short alignment
		) 
	{
		super(super_totalControlReadFromFile);
		DataColumn = datacolumn;
		DefaultValue = defaultvalue;
		// Only a short value of exactly 1 makes the box read-only; any other value leaves it
		// editable.
		if(isreadonly == 1)
			isReadOnly = true;
		else
			isReadOnly = false;
		
		ContentType = contentType;
		Alignment = alignment;
	}
	/**
	 * Lookup mapping settings plus the names of the macros run on gaining and losing focus.
	 */
	public String LColumn,  LProfile, LQuery, LVColumn;
	public int LProfileID, LProfileDest, LNoOfMapingField;
	public Vector<String> LSourceColumn, LTargetControl;
	public String GotFocusMacro, LostFocusMacro;
	public boolean isLFieldMapped;
}
