package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import java.io.Serializable;
import java.util.Vector;

public class ComboBoxInfo extends ControlInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String DataColumn;
	public short SourceType;
	public boolean isAllowItemEdit;
	public boolean isDisabled;
	
	// data used if the source type is static (simple text)
	public String DefaultValue;
	public int noOfItem;
	public String[] Items;
	
	// data used if the source type is lookup
	public int LookupProfileID;
	public String LookupColumn;
	public String ViewColumn;
	/**
	 * Starts true even through the one-argument constructor, unlike DateTimeInfo where it starts
	 * false; setNavigation is the way to change it.
	 */
	public boolean Navingation=true;
	public Vector<ComboRuntimeInfo> LookupConditionInfo;
	public short ComboRuntimeview;//=1 final selection in combobox others dynamic create combobox
	
	public String ConditionColumn ;
	public String ConditionOperator;
	public String ConditionValue;
	public short ConditionValueType;

	public ComboBoxInfo(ControlInfo ci) {
		super(ci);
	}
	/**
	 * Each short flag becomes true only when it equals 1.
	 */
	ComboBoxInfo(ControlInfo ci,String datacolumn,short isallowitemedit,
			short sourcetype,short isdisabled,String defaultvalue,short noofitem,String [] items,
			int lookprofileid,String lookcolumn,String viewcolumn,short ComboRuntimeview,
			String ConditionColumn ,String ConditionOperator,String ConditionValue,short ConditionValueType) {
		super(ci);
		DataColumn = datacolumn;

		SourceType = sourcetype;
		if (isallowitemedit == 1) {
			isAllowItemEdit = true;
		}
		else {
			isAllowItemEdit = false;
		}
		if (isdisabled == 1) {
			isDisabled = true;
		}
		else {
			isDisabled = false;
		}

		// Only source type 1 keeps the default value and item list. Every other value keeps the
		// lookup and condition arguments instead, so the unused group stays null or 0 and the
		// passed values are dropped.
		if (sourcetype == 1) {
			DefaultValue = defaultvalue;
			noOfItem = noofitem;
			Items = items;
		}
		else {
			LookupProfileID = lookprofileid;
			LookupColumn = lookcolumn;
			ViewColumn = viewcolumn;
			this.ComboRuntimeview=ComboRuntimeview;
			this.ConditionColumn = ConditionColumn;
			this.ConditionOperator = ConditionOperator;
			this.ConditionValue = ConditionValue;
			this.ConditionValueType = ConditionValueType;

		}

	}
	public void setNavigation(boolean iEdit){
		this.Navingation=iEdit;
	}
	public boolean isAttachedColumn() {
		// -1 means no attached column; any other value counts as attached, including the default 0
		// of a control whose Index was never set.
		if (Index == -1) {
			return false;
		}
		return true;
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
