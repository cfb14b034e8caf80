package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

/**
 * Lets the backup grid return its screen to normal (unsearched) mode.
 */
interface BackupSearch {
	public void openAsNomralMode();
}
