/*
 * Serializable record for a group that stores its name, data column, conditional script and
 * allow-null flag exactly as they are passed to the constructor.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import java.io.Serializable;

public class NewGroupInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String GroupName,DataColumn, ConditionalScript;
	public boolean AllowNull;
	
	NewGroupInfo(String groupname, String datacolumn, String Script, boolean allowNull)
	{
		GroupName = groupname;
		DataColumn = datacolumn;
		ConditionalScript = Script;
		AllowNull = allowNull;
	}
}
