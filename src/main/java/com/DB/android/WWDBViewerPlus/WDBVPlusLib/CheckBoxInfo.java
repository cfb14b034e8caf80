package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import java.io.Serializable;
import java.util.Vector;

/**
 * Checkbox control description; the constructor never sets the L* lookup fields, the macros or
 * Version, so they keep Java defaults until assigned elsewhere.
 */
public class CheckBoxInfo extends ControlInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String Caption;
	public String DataColumn;
	public String DefaultValue;
	public String CheckedValue;
	public String UncheckedValue; 
	public boolean isDisabled;
	public int rectDword;
	public int markDword;
	
	
	/**
	 * Layout fields come from ci. Only an isdisabled of exactly 1 disables the box; any other
	 * short, including 2 or -1, leaves it enabled.
	 */
	CheckBoxInfo(ControlInfo ci,String datacolumn,String Caption,String defaultvalue,String checkedvalue,String uncheckedvalue,short isdisabled,int rectdword,int markdword) {
		super(ci);
		this.Caption=Caption;
		DataColumn = datacolumn;
		DefaultValue = defaultvalue;
		CheckedValue = checkedvalue;
		UncheckedValue = uncheckedvalue;
		if (isdisabled == 1) {
			isDisabled = true;
		}
		else {
			isDisabled = false;
		}
		
		rectDword=rectdword;
		markDword=markdword;
		
	}

	// used for populating source profile
	public int		LProfileID;
	public int		LProfileDest;		// stores number of profile found
	public String	LProfile;			// stores the source profile
	public String	LQuery;				// stores the select query
	public Vector<String>	LSourceColumn;	// stores source mapping fields
	public Vector<String>	LTargetControl;// stores target transfer fields
	public int		LNoOfMapingField;
	public String	LColumn;
	public boolean	isLFieldMapped;
	public String	LVColumn;// stores the main source value column

	// macros
	public String GotFocusMacro;
	public String LostFocusMacro;
	public String ChangeValueMacro;

	public int  Version;

}
