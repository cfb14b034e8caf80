/*
 * An Android RadioGroup that also carries a name and a data column, both set once by the
 * constructor and read back through the two getters; the constructor leaves the four public ints
 * at 0.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import android.content.Context;
import android.widget.RadioGroup;

public class GroupInfo extends RadioGroup {

    public String  DataColumn;
    public String  Name;
    public int XX;
    public int YY;
    public int HH;
    public int WW;
    
    public GroupInfo(Context context, String Name, String DataColumn ) {
        super(context);
        this.Name        = Name;
        this.DataColumn  = DataColumn;
    }
    
    public String getName(){
        return Name;
    }
    
    public String getDataColumn(){
        return DataColumn;
    }
}
