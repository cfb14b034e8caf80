package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import java.io.Serializable;
import java.util.Vector;

/**
 \class AdvanceSearchControlInfo.
 
 \brief This class define information for performing advance search from UI.
 */

public class AdvanceSearchControlInfo implements Serializable
{
	/**
	 * Changing serialVersionUID makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
     \public int DataTypeMode.
     
     \data type mode of the search.
     */ 
	public int DataTypeMode;
	
	/**
     \public boolean IsSearchAllField.
     
     \searching criteria for all fields or single field.
     */
	public boolean IsSearchAllField;
	
	/**
     \public String SQLOperator.
     
     \SQL Operator.
     */
	public String SQLOperator;
	
	/**
     \public String SearchString[].
     
     \search strings.
     */
	public String SearchString[];
	
	/**
     \public Vector<String> SearchColumns.
     
     \selected columns for advance search.
     */
	public Vector<String> SearchColumns;
	
	/**
     \public AdvanceSearchControlInfo.
     
     \advance Search Constructor.
     */
	public AdvanceSearchControlInfo()
	{
		DataTypeMode = 0;
		IsSearchAllField = true;
		SQLOperator = "=";
		// Both slots start as empty strings, so either index can be read without a null check.
		SearchString = new String[2];
		SearchString[0] = "";
		SearchString[1] = "";
		SearchColumns = new Vector<String>();
	}
}
