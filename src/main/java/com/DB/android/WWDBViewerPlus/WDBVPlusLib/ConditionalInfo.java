/*
 * Extends copied ControlInfo layout with a formula, an optional data column and a read-only flag.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import java.io.Serializable;

class ConditionalInfo extends ControlInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String Formula;
	boolean isDataColumn;
	public String DataColumn;
	boolean isReadOnly;

	ConditionalInfo(ControlInfo ci,String formula,short isdatacolumn,String datacolumn,boolean readonly) {
		super (ci);
		Formula = formula;
		// Only 1 marks a data column; any other short gives false.
		if (isdatacolumn == 1) {
			isDataColumn = true;
		}
		else {
			isDataColumn = false;
		}
		DataColumn = datacolumn;
		isReadOnly=readonly;
		
	}
}
