package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import java.io.Serializable;
import java.util.Vector;

public class DateTimeInfo extends ControlInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String DataColumn;
	public boolean isDisabled;
	public short DateTimeFormat;
	public String DefaultValue;
	
	public boolean Navingation;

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

	/**
	 * Only the layout fields from ci are set; DataColumn, DateTimeFormat and DefaultValue stay
	 * null or 0, and isDisabled stays false.
	 */
	DateTimeInfo(ControlInfo ci) {
		super(ci);
	}

	/**
	 * Navigation is never set in either constructor, so it stays false unless assigned later.
	 */
	DateTimeInfo(ControlInfo ci,String datacolumn,short isdisabled, short datatimeformat,String defVal) {
		super(ci);
		DataColumn = datacolumn;
		if (isdisabled == 1) {
			isDisabled = true;
		}
		else {
			isDisabled = false;
		}

		DateTimeFormat = datatimeformat;
		DefaultValue = defVal;
	}
}
