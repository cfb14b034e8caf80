package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

/**
 * Message from the form to a control.
 */
interface ControlListener {
	public void Message(byte msgId);
}
