/*
 * Pairs one of the action codes below with general-purpose string, object and int values.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

public class GlobalEventArgs {
	public static final byte SHOW_RICHTEXT = 1;
	public static final byte CHECK_FORM_RECORD = 2; 
	public static final byte CALL_SYNC_MESSAGES = 3; 
	public static final byte REQUEST_GO_TO_FORM = 4; 
	
	public byte action;
	
	public String GP_Str_1;
	public Object GP_Obj_1;
	public int GP_Int_1;
}
