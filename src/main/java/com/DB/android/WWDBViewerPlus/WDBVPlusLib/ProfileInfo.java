/*
 * Plain record of a profile: its ID, destination, name, column names and types, and a status flag;
 * unlike its neighbours it is not Serializable.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

public class ProfileInfo{
	public int ProfileID, destination;
	public String ProfileName, ColumnNames[];
	public short columnType[];
	public boolean isok;
}
