/*
 * Lets a form view ask its host to run a coded action, such as SHOWRICHTEXT.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.view.View;

interface GlobalActionListener {
	public static int SHOWRICHTEXT = 1;
	
	public void ExecuteGlobalAction(View sender, int actionCode, String fieldName, String fieldVaue);

}
