/*
 * Holds a label control's caption and alignment on top of the shared control data copied from a
 * ControlInfo; the constructor does not set VerticalAlignment or Version.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import java.io.Serializable;

public class LabelInfo extends ControlInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public short Alignment, VerticalAlignment;
	public int Version;
	public String Caption;
	
	LabelInfo(ControlInfo super_totalControlReadFromFile, short alignment, String caption) 
	{
		super(super_totalControlReadFromFile);
		Alignment = alignment;
		Caption = caption;
	}
}
