/*
 * Callback that receives a color, as an int, through colorChanged.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

interface OnColorChangedListener {
	void colorChanged(int color);
}
