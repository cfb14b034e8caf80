/*
 * Declares a single no-argument callback, refreshEmailApp, for implementing classes.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

interface RefreshPreferenceEmailApp {
	
	void refreshEmailApp();

}
