/*
 * Holds a location control's data column, location field, read-only flag, lookup mapping settings
 * and focus macro names, over the shared ControlInfo data. One constructor sets the column, field
 * and read-only flag; the other copies only the base, so the caller fills the rest.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import java.io.Serializable;
import java.util.Vector;

public class LocationInfo extends ControlInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * AutoUpdate starts at 0, and neither constructor writes it.
	 */
	public short  AutoUpdate=0, Location_Field;
	public String DataColumn;
	public int Version;
	public boolean isReadOnly;
	
	LocationInfo(ControlInfo super_totalControlReadFromFile, String datacolumn, 
			short location_Field, boolean isreadonly) 
	{
		super(super_totalControlReadFromFile);
		DataColumn = datacolumn;
		Location_Field = location_Field;
		isReadOnly = isreadonly;
	}
	
	public LocationInfo(ControlInfo super_totalControlReadFromFile) 
	{
		super(super_totalControlReadFromFile);
	}
	
	public String LColumn,  LProfile, LQuery, LVColumn;
	public int LProfileID, LProfileDest, LNoOfMapingField;
	public Vector<String> LSourceColumn, LTargetControl;
	public String GotFocusMacro, LostFocusMacro;
	public boolean isLFieldMapped;
}
