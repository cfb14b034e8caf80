/*
 * Serializable record of a tab's controls plus a separate count; the constructor stores both
 * without checking that the count matches the vector size.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import java.io.Serializable;
import java.util.Vector;

public class TabInfo  implements Serializable{
	private static final long serialVersionUID = 1L;
	public int noOfControls;
	public Vector<ControlInfo> Controls;
	
	TabInfo(int no, Vector<ControlInfo> controls)
	{
		noOfControls = no;
		Controls = controls;
	}
}
