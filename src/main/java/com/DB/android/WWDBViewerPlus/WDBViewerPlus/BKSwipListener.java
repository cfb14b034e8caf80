package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

/**
 * SwipListener for the cells of BackupGridView; dir takes SwipListener's codes.
 */
interface BKSwipListener{
	public void swip(int dir,BKGridCell cell);
	public void gotFocus(int dir,BKGridCell pre);
}
