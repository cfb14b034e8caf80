/*
 * Callback for gestures and focus moves on grid cells: swip reports a gesture code below for a
 * cell, gotFocus reports focus arriving with a direction code and the previous cell.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

interface SwipListener{
	public static final int UP=1;
	public static final int DOWN=2;
	public static final int LEFT=3;
	public static final int RIGHT=4;
	public static final int RESIZE=5;
	public static final int NORMAL_FOCUS=6;
	public static final int SEARCH_PHONE=7;
	public static final int SEARCH=8;
	public static final int CALL=9;
	public static final int EMAIL=10;
	public static final int  DOUBLE_TAP              = 11;
	public static final int  SHOW_DETAILS              = 12;
	
	public void swip(int dir,GridCell cell);
	public void gotFocus(int dir,GridCell pre);
}
