package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import java.io.Serializable;
import java.util.HashMap;

/**
 \class AdvanceSearchInfo.
 
 \brief This class define advance search information per controls.
 */

public class AdvanceSearchInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
     \public HashMap<String, AdvanceSearchControlInfo> advSearchControlInfo.
     
     \controllable information for advance search.
     */
	public HashMap<String, AdvanceSearchControlInfo> advSearchControlInfo;
	
	/**
     \public AdvanceSearchInfo.
     
     \advance Search Constructor.
     */
	public AdvanceSearchInfo()
	{
		// Keyed by control; a control with no saved criteria gets null from get().
		advSearchControlInfo = new HashMap<String, AdvanceSearchControlInfo>();
	}
}
