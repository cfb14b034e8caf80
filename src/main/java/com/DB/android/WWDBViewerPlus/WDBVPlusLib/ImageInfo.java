/*
 * Serializable description of an image control on top of the base ControlInfo settings, optionally
 * bound to a data column; ContentType starts at 0 and showBorder at true.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import java.io.Serializable;

//*************************************************************************
//Description   : This is a image or logo type control Class
//*************************************************************************
public class ImageInfo   extends ControlInfo implements Serializable
{
    /**
     * Serial version UID
     */
    private static final long serialVersionUID = 1L;
    public  String  logoName;
    public  short     ContentType=0;
    public  String    DataColumn;
    public  boolean   showBorder = true;
    public int Version;
    
    /**
     * Leaves DataColumn null; the other constructor sets it.
     */
    ImageInfo( ControlInfo cInfo ) {
        super( cInfo );
    }

    ImageInfo( ControlInfo cInfo, String datacolumn )
    {
        super( cInfo );
        this.DataColumn = datacolumn;
    }
}
