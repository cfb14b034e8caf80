/*
 * Base description of a form control: position, size, font, colour, visibility, type, identifier,
 * null rule, conditional script and two spare integers. The full constructor fills it once, and
 * the combo, date-time and check-box descriptions copy the shared fields through the copy
 * constructor before adding their own.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import java.io.Serializable;

public class ControlInfo implements Serializable{
	private static final long serialVersionUID = 1L;

	public int X;
	public int Y;
	public int Width;
	public int Height;
	public int FontSize;
	public int FontStyle;
	public int TextColor;
	public boolean isVisible;
	public short FontFaceType;
	public int ControlType;
	public String ControlID;
	public boolean AllowNull;
	public String ConditionalScript;
	public int Param1;	// param1 & param2 used for passing control specific data
	public int Param2;

	ControlInfo(int x, int y, int w, int h,
			int fontsize, int fontstlye, int textcolor, short isvisible, short fontfacetype,
			int controltype, String controlid, boolean allownull, String conditionalscript,
			int param1, int param2) {
		X = x;
		Y = y;
		Width = w;
		Height = h;
		FontSize = fontsize;
		FontStyle = fontstlye;
		TextColor = textcolor;
		// Only 1 means visible; 0 or any other value hides the control.
		if (isvisible == 1) {
			isVisible = true;
		}
		else {
			isVisible = false;
		}
		FontFaceType = fontfacetype;
		ControlType = controltype;
		ControlID = controlid;
		AllowNull = allownull;
		ConditionalScript = conditionalscript;
		Param1 = param1;
		Param2 = param2;
	}

	/**
	 * Index is not copied, so a copy starts at zero, which ComboBoxInfo.isAttachedColumn counts as
	 * attached; only -1 means unattached.
	 */
	ControlInfo(ControlInfo ci) {
		X = ci.X;
		Y = ci.Y;
		Width = ci.Width;
		Height = ci.Height;
		FontSize = ci.FontSize;
		FontStyle = ci.FontStyle;
		TextColor = ci.TextColor;
		isVisible = ci.isVisible;
		FontFaceType = ci.FontFaceType;
		ControlType = ci.ControlType;
		ControlID = ci.ControlID;
		AllowNull = ci.AllowNull;
		ConditionalScript = ci.ConditionalScript;
		Param1 = ci.Param1;
		Param2 = ci.Param2;
	}

	public int Index;	// this will only be set when the control is attached with some column

}
