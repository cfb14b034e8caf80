/*
 * Holds a radio button's caption, group name, checked state, disabled flag and two int values over
 * the shared ControlInfo data. The one-argument constructor copies only the base, while the longer
 * one also turns the short flags into booleans.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import java.io.Serializable;

public class RadioButtonInfo extends ControlInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String Caption, ChangeValueMacro, DataColumn, GotFocusMacro, GroupName,LostFocusMacro;
	public boolean isDisabled;
	public int rectDword, markDword;
	public boolean State;
	
	public RadioButtonInfo(ControlInfo super_totalControlReadFromFile) 
	{
		super(super_totalControlReadFromFile);
	}
	RadioButtonInfo(ControlInfo super_totalControlReadFromFile, String caption, String groupname, 
			short state, short isdisabled, int rectdword, int markdword) 
	{
		super(super_totalControlReadFromFile);
		Caption = caption;
		GroupName =groupname;
		// Only a short value of exactly 1 maps to true, so 0, 2 or a negative value all give
		// false; isdisabled below follows the same rule.
		if(state == 1)
			State = true;
		else
			State = false;
		
		if(isdisabled == 1)
			isDisabled = true;
		else
			isDisabled = false;
		rectDword = rectdword;
		markDword = markdword;
	}
}
