/*
 * Callback receiving a coded grid action with its cell, field name and field types.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

interface GridActionListener {

	public static int SET_TITLE = 1;
	public static int DOUBLE_TAB = 2;
	public static int CONTEXT_SEARCH = 3;
	public static int ROW_CHANGED = 4;

	public void gridAction(int action, GridCell cell, String fieldName, int[] fldTypes);
}
