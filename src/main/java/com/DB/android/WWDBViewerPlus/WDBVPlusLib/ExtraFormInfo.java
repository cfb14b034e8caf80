package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import android.graphics.Point;

import com.DB.android.WWDBViewerPlus.WDBViewerPlus.logHandler;

import java.io.Serializable;
import java.util.Vector;

public class ExtraFormInfo  implements Serializable {
	private static final long serialVersionUID = 1L;

	public int FormId;
	public int index;
	public Point ScreenSize;
	public int TabBarHeight;
	public int StatusBarHeight;
	public int TitleBarHeight;
	public int FormVersion=0;
	public Vector<TabEventInfo> tabEventInfo;
	
	public ExtraFormInfo() {
		
	}
	public String getMacroName(String tID, boolean isOpenMacro) {
		try {
			// macros exists if Version number is greater than 5
			String macroName = null;
			// A version of 5 or below, an empty tID, a null tab list or a null entry all give
			// null.
			if (FormVersion > 5) {
				if (tID.length() > 0) {
					// tid will be in format tab0 , tab1 , tab2 .... tabn
					// accordingly ordinal no will be 0,1,2,...,n
					// [tab indicating tab control, n no of tabs-1]
					int nTab = Integer.valueOf(tID.substring(4));
					if (tabEventInfo != null) {
						TabEventInfo tei = tabEventInfo.elementAt(nTab);
						if (tei != null) {
							return (isOpenMacro ? tei.OpenMacro : tei.CloseMacro);
						}
					}
				}
			}
			return macroName;
		}
		catch (Exception e) {
			// A null tID, a suffix that does not parse as a number, or an index past the end of
			// tabEventInfo ends up here: it is logged with the tID and returns null instead of
			// throwing.
			logHandler.getInstance().appendLogEntry("<EFrmInfo.gMacroNm><TID:" + tID + ">" + e.toString());
			return null;
		}
	}


}
