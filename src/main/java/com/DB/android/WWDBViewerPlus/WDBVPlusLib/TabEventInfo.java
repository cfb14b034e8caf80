/*
 * Serializable pair of macro names, one for opening and one for closing.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import java.io.Serializable;

public class TabEventInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String OpenMacro, CloseMacro;
}
