package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

/**
 * What a combo box asks of its form: the current mode (1 is normal/navigation), the where clause of
 * the records shown, control and column values for lookup conditions, and a jump to the record
 * picked from a navigation list.
 */
interface ComboBoxActionListener {
	public String getWhereCaluse(boolean isForLookup);
	public byte getCurrentMode();
	public String getValueFormControlID(String controlID);
	public String getValueFromColumnName(String columnName);
	public boolean isFormContainGrid();
	public String getValueFromControlIDForConditionalScript(String controlID);
	public void itemSelected(int RS, int RID);
}
