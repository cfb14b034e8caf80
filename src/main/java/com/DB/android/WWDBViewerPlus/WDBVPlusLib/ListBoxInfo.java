/*
 * Holds a list box control's settings over the shared ControlInfo data: its items, data and
 * condition columns, lookup mapping fields and macro names. The only constructor copies the base
 * control and leaves every field declared here at its Java default, so a caller must fill them
 * after construction.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import java.io.Serializable;
import java.util.Vector;

public class ListBoxInfo extends ControlInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public short ConditionValueType;
	public Vector<String> Items,ViewColumn;
	public String DataColumn, ConditionColumn, LookupColumn, ConditionOperator, ConditionValue, DefaultValue, LVColumn, 
	LQuery;
	public String Delimiter;
	public boolean IsLookupCondition, IsSingleChoise, isDisabled;
	public short SourceType;
	public int nViewColumn, noOfItem, VersionCode, LookupProfileID;
	public Vector<String> LSourceColumn, LTargetControl;
	public String LProfile, LColumn;
	public int LProfileID, LProfileDest, LNoOfMapingField;
	public boolean isLFieldMapped;
	public String GotFocusMacro, LostFocusMacro, ChangeValueMacro;
	
	ListBoxInfo(ControlInfo super_totalControlReadFromFile)
	{
		super(super_totalControlReadFromFile);
	}
}
