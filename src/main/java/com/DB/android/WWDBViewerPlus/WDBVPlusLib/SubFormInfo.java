/*
 * Holds a subform control over the shared ControlInfo data: the child profile, the master and
 * child link columns, default column values, groups, nested controls and a background color.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import java.io.Serializable;
import java.util.Vector;

public class SubFormInfo extends ControlInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public int ChildProfileID;
	public boolean showBorder = false;
	public Vector<String> linkMaster, linkChild, DefaultColumns, DefaultValues;
	public Vector<NewGroupInfo> Group;
	public Vector<ControlInfo> Controls;
	public int[] Indexces;
	public boolean isOneToOneRecord;
	public int BackgroundColor;
	
	/**
	 * Stores each vector as given rather than copying it, so the caller and this object share
	 * them; showBorder, Indexces and isOneToOneRecord are left to be set afterwards.
	 */
	SubFormInfo(ControlInfo super_totalControlReadFromFile, int childprofileid, Vector<String> linkmaster, Vector<String> linkchild, Vector<String> defaultcolumns, Vector<String> defaultvalues, Vector<NewGroupInfo> group, Vector<ControlInfo> controls, int BackgroundColor)
	{
		super(super_totalControlReadFromFile);
		// The this qualifier is needed because the parameter BackgroundColor hides the field of
		// the same name.
		this.BackgroundColor = BackgroundColor;
		ChildProfileID = childprofileid;
		linkMaster = linkmaster;
		linkChild = linkchild;
		DefaultColumns = defaultcolumns;
		DefaultValues = defaultvalues;
		Group = group;
		Controls = controls;				
	}
}
