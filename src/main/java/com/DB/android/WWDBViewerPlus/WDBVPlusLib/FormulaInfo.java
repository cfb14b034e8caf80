/*
 * Serializable description of a formula control: the constructors copy the base control settings
 * through ControlInfo and add the formula text, an optional data column binding and a read-only
 * flag. Neither constructor touches the lookup fields or the macro names, which stay at their
 * defaults until assigned.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import java.io.Serializable;
import java.util.Vector;

//*************************************************************************
//Description   : This is a formula Information Class
//*************************************************************************
public class FormulaInfo   extends ControlInfo implements Serializable
  {
        /**
         * Serial version UID
         */
        private static final long serialVersionUID = 1L;
        public String Formula;
        public boolean isDataColumn;
        public String  DataColumn;
    public boolean isReadOnly;
    public int Version;
    
    // Variables pertaining to Lookup as a formula.
    public int LProfileID;
    public int LNoOfMapingField;
    public String LProfile;
    public int LProfileDest;
    public String LQuery;
    public String LColumn;
    public String LVColumn;
        public String GotFocusMacro;
    public String LostFocusMacro;
    
    public Vector<String> LSourceColumn;
    public Vector<String> LTargetControl;
    
    public boolean isLFieldMapped;
    
    
        /**
         * Copies only the base settings; Formula, DataColumn and both vectors stay null.
         */
        FormulaInfo( ControlInfo cInfo ) {
        super(cInfo);
        } 
        
    FormulaInfo( ControlInfo cInfo,
                 String formula, 
                 short isdatacolumn,
                 String datacolumn,
                 boolean readonly 
               ){
        super(cInfo);
         this.Formula   = formula;
        // Only the value 1 binds the control to a data column; 0 or any other value leaves
        // isDataColumn false.
        if( isdatacolumn == 1 ) isDataColumn = true;
        else isDataColumn = false;
        this.DataColumn = datacolumn;
        this.isReadOnly = readonly;
    }
  }
