/*
 * Callback told when a control's value changes, with old and new values.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

interface ValueChangeListener {

	public void valueChanged(String controlID, String oldValue, String newValue);
	
}
