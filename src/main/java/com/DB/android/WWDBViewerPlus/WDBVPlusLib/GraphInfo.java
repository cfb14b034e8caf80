/*
 * Serializable description of a graph control: besides the base ControlInfo settings it holds the
 * x and y column names, a graph type and up to three compare columns. With the one-argument
 * constructor, compare column names are gathered in cmprColumns, and RecComplete then copies them
 * into the three single fields.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import java.io.Serializable;
import java.util.Vector;

//*************************************************************************
//Description   : This is a graph Information Class
//*************************************************************************
public class GraphInfo extends ControlInfo implements Serializable
{  
        private static final long serialVersionUID = 1L;
        
        public String xColumn;
        public String yColumn;
        public String cmprColumn;
        
        public String cmprcolumn2;
        public String cmprcolumn3;
        
        public Vector<String> cmprColumns;
        
    public short graphType;
    
    /**
     * Sets the first compare column directly and leaves cmprColumns null.
     */
    GraphInfo( ControlInfo cInfo, String xColumn, String yColumn, String compareColumn, short type ){
        super(cInfo);
        this.xColumn   = xColumn;
        this.yColumn   = yColumn;
        this.cmprColumn  = compareColumn;
        this.graphType = type;
    }

        GraphInfo( ControlInfo cInfo ) {
                super(cInfo);
                // An empty vector is created here so names can be added before RecComplete reads
                // its size.
                this.cmprColumns = new Vector<String>();
        }
        
        // Copies the collected compare columns into the individual fields.
        void RecComplete(){
                        // With two entries the third field gets the text "`None`"; with three all
                        // are copied; any other size leaves all three fields unchanged.
                        if(cmprColumns.size()==2
                                ){
                                cmprColumn=cmprColumns.elementAt(0);
                                cmprcolumn2=cmprColumns.elementAt(1);
                                cmprcolumn3="`None`";
                        }
                        if(cmprColumns.size()==3
                                ){
                                cmprColumn=cmprColumns.elementAt(0);
                                cmprcolumn2=cmprColumns.elementAt(1);
                                cmprcolumn3=cmprColumns.elementAt(2);
                        }
        }
}
