package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import java.util.Vector;

/**
 * No constructor logic: isok starts false, and every array and vector stays null until filled
 * elsewhere.
 */
public class FormStartupInfo {
	public int FormId;
	public String ProfileName;
	public int ProfileID;
	public int FormHeight;
	public int FormWidth;
	public String[] ColumnNames;
	public short[] columnType;
	//For define Primary key or KeyField
	public short[] primaryColumns;

	public Vector<String> UnmappedcolumnNames;
	public Vector<String> Unmappedcolumnvalues;
	public NewGroupInfo[] GroupInfo;
	public TabInfo[] tabInfo;
	public int noOfTab;
	public String[] TabTitle;
	public String logStr;
	public boolean isok = false;
	public int FormColor;
	public int MailPermission;//1 send mail able
	public int Orientation;//1:Landscape_Left
							//2:Landscape_Right
							//0:Portrait
	public int destination;	//1:MainControl is getting data from MainTable
							//0:MainControl is getting data from all _Kappa

	FormStartupInfo() {
	}

}
