package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.view.View;

/**
 * Starts a scan whose result goes into the given view.
 */
interface BarcodeScanListener {
	public void startScan(View view, int Mode, int ScanMode);
}
