/*
 * Callback between a sub-form and its owner: the owner answers whether a control ID is used in a
 * main-form formula and receives actions as a byte code below plus a string.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

interface SubFormListener {
    
    public static final byte SHOW_MESSAGE         = 0;
    public static final byte ReMap                = 1;
    public static final byte CAPTURE              = 2;
    public static final byte REFRESHALL           = 5;
    public static final byte REFRESH_FORM         = 6;
    public static final byte SUBFORM_IN_EDIT_MODE = 7;
    public static final byte SUBFORM_IN_NORMAL_MODE = 8;   
    
    public boolean isControlIDUsedInMainFormFormula(String controlID);
    
    public void subFormAction(byte id, String string);   
    
}
