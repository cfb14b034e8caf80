/*
 * Serializable description of a grid control, keeping the column count, column names, header texts
 * and form ID alongside the base ControlInfo settings.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import java.io.Serializable;
import java.util.Vector;

//*************************************************************************
//Description   : This is a grid Information Class
//*************************************************************************
public class GridInfo extends ControlInfo implements Serializable
  { 
        
        /**
         * Serial version UID
         */
        private static final long serialVersionUID = 1L;
        
        public short noOfColumns;
        public Vector<String> Headers;
        public Vector<String> Columns;
        public boolean isMainFormGrid;
        public int FormID;
    public int GridIndex;

    GridInfo( ControlInfo        cInfo,
                  short             noofcolumns,
              Vector<String>    columns,
              Vector<String>    headers,
                  int            FormID
            ) {
        super(cInfo);

        this.noOfColumns = noofcolumns;
        // The vectors are stored by reference, so later changes by the caller show through here;
        // isMainFormGrid starts false and GridIndex starts at 0.
        this.Columns     = columns;
        this.Headers     = headers;
                this.FormID      = FormID;
                
        this.isMainFormGrid = false;
        this.GridIndex	    = 0;
    }
  }
