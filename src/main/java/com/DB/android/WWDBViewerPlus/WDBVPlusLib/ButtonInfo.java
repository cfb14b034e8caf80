package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import java.io.Serializable;
import java.util.Vector;

/**
 *
 \class ButtonInfo.
 \brief this class will contain information is button like caption etc.
 */

@SuppressWarnings("rawtypes")
public class ButtonInfo extends ControlInfo implements Serializable
{
	/**
	 * Changing serialVersionUID makes stored ButtonInfo objects fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
     \public String Caption.
     
     \holding string value means actual Caption of button. 
     */
	public String Caption;
	
	/**
     \public String Action.
     
     \holding button Operation.
     */
	public String Action;
	
	/**
    	\public boolean isDisabled.
    
    	\whether Button is disabled on particular Action. 
     */
	public boolean isDisabled;
	
	/**
     \public int BackgroundColor.
     
     \this will denote the color for button control.
     */
	public int BackgroundColor;
	
	/**
     \public short noGoToForm.
     
     \holding number of Go To Forms To be traversed.
     */
	public short noGoToForm; 
	
	/**
     \public String[] sourceColumnName.
     
     \at what Column Name Gotoform method will be called.
     */
	public String[] sourceColumnName; 
	
	/**
     \public String[] destColumnName. 
     
     \where to check the source column name suppose request value is linked to
     this member variable which have values as Destination DataBase Column
     Name To check the source column name with which destination column has to
     check.
     */
	public String[] destColumnName;  
	
	/**
     \public String[] destFormName.
     
     \name of destination Forms to display or whatever the action ot this button.
     */
	public String[] destFormName;
	
	/**
     \public int Index1.
     
     \for listing Index of control.
     */
	public int Index1; 
	
	/**
     \public int Index2.
     
     \for listing Index of control. 
     */
	public int Index2; 
	
	/**
     \public int Index3.
     
     \for listing Index of control.
     */
	public int Index3;
	
	/**
     \public Vector<String>[] Operator.
     
     \which operator will be checking for perticular test ex. =, like, etc.
     */
	public Vector<String>[] Operator;
	
	/**
     \public Vector<String>[] JoinOperator.
     
     \vector for joining operator. 
     */
	public Vector<String>[] JoinOperator;
	
	/**
     \public Vector<Boolean>[] isCloseCurrentForm.
     
     \whether to close the current form or not as per criteria.
     */
	public Vector<Boolean>[] isCloseCurrentForm;
	
	public short Short_Arg_1; 
	
	/**
     \public String EmailIdForSendRecord.
     
     \where to Send the mail.
     */
	public String EmailIdForSendRecord;  
	
	/**
    \public String DataColumn.
    
    \where is data of button.
     */
	public String DataColumn;   
	
	/**
    \public String LongitudeColumn.
    
    \holding value of longitude of button.
     */
	public String LongitudeColumn; 
	
	/**
    \public String LatitudeColumn.
    
    \holding value of latitude of button.
     */
	public String LatitudeColumn;
	
	/**
    \public String FirstClickButtonMacro.
    
    \first click action to be performed.
     */
	public String FirstClickButtonMacro;
	
	/**
    \public String SecondClickButtonMacro.
    
    \second click action to be performed.
     */
	public String SecondClickButtonMacro;
	
	/**
    \public int Version.
    
    \Version.
     */
	public int Version;
	
	/**
    \public Vector<Short>[] GoToFormId.
    
    \ID of target form to open.
     */
	public Vector<Short>[] GoToFormId; 
	
	/**
    \public Vector<String>[] SrcColumnName.
    
    \source column name where action will performed what value require.
     */
	public Vector<String>[] SrcColumnName;
	
	/**
    \public Vector<String>[] DestColumnName.
    
    \destination column name where action will performed what value to be search.
     */
	public Vector<String>[] DestColumnName;
	
	public boolean findType = false;
	
	/**
    \public String Prefix.
    
    \This value will be merged with actual value and passed to e.g. Web URL field to accomplish the task
     */
	public String Prefix;
	/**
    \ButtonInfo(com.DB.android.WWDBViewerPlus.ControlInfo c,
    			java.lang.String c1,
    			java.lang.String c2,
    			short c3,
    			int c4,
    			short c5,
    			java.lang.String[] vs1,
    			java.lang.String[] vs2,
    			java.lang.String[] vs3,
    			java.lang.String s4,
    			java.lang.String s5,
    			java.lang.String s6)
    
    \param com.DB.android.WWDBViewerPlus.ControlInfo c : This parameter is restored from one control to another.
    \param java.lang.String c1 : string value means actual Caption to be shown as button caption.
    \param java.lang.String c2 : Action to performed to this button.
    \param short c3 : this parameter denote whether this button is Disabled or not.
    \param int c4 : color of the button to be set.
    \param short c5 : number of have to traverse on click of this button.
    \param java.lang.String[] vs1 : source at which operation to be performed.
    \param java.lang.String[] vs2 : Name of Forms to performed.
    \param java.lang.String[] vs3 : where value is to be searched and performed.
    \param java.lang.String s4 : string holding value of data.
    \param java.lang.String s5 : string holding value of longitude.
    \param java.lang.String s6 : string holding value of latitude.
    \param @return none.
     */
    ButtonInfo(ControlInfo c, String c1,String c2, short c3, int c4,
            short c5, String vs1[], String vs2[], String vs3[], String s4,
            String s5, String s6) {
    	// Base control fields come from c. The rest of this constructor sets only button-specific
    	// fields.
    	super(c); //copy the base control information
        Caption =	c1;
        Action 	=	c2;
        // Only exactly 1 disables the button. 0, 2 or any other value leaves it enabled.
        if(c3	== 1)
        	isDisabled = true;
        else
        	isDisabled = false;
        BackgroundColor = c4; // Color of Button 
        // Action must not be null. Only "Go To Form" is matched ignoring case; every other action
        // must match exactly, so "send sms" sets no DataColumn. Fields an action does not use keep
        // their Java defaults: null, 0 or false.
        if(Action.equalsIgnoreCase("Go To Form")) // Go To Form Action
        {
            // The arrays are stored by reference, not copied. vs2 becomes the form names and vs3
            // the destination columns.
            noGoToForm = c5;
            sourceColumnName = vs1;
            destColumnName = vs3;
            destFormName = vs2; 
        }
        else if(Action.equals("Send SMS"))	//Send SMS
        	DataColumn = s4;
        else if(Action.equals("Send Email"))	//Send Email
        	DataColumn = s4;
        else if(Action.equals("Phone Call"))	//Phone Call
        	DataColumn = s4;
        else if(Action.equals("Go To URL"))	//Go To URL
        {
        	// Go To URL reuses noGoToForm and destFormName along with the data column.
        	noGoToForm = c5;
        	DataColumn = s4;
        	destFormName =vs2;
        }
        else if(Action.equals("Go To Map")) //Go To Map
        {
        	// Map uses only the two coordinate column names. DataColumn stays null.
        	LongitudeColumn = s5;
            LatitudeColumn = s6; 
        }else if(Action.equals("Print")) //Print
        {
        	// Print keeps the count, both coordinate columns and the data column, but no form
        	// names.
        	noGoToForm = c5;
        	LongitudeColumn = s5;
            LatitudeColumn = s6; 
            DataColumn = s4;
        }
    }
    
    /**
    \ButtonInfo(com.DB.android.WWDBViewerPlus.ControlInfo c,
    			java.lang.String c1,
    			java.lang.String c2,
    			short c3,
    			int c4,
    			short c5,
    			java.util.Vector<String>[] vs1,
    			java.lang.String[] vs2,
    			java.util.Vector<String>[] vs3,
    			java.lang.String s4,
    			java.lang.String s5,
    			java.lang.String s6,
    			java.lang.String s7)
    
    \param com.DB.android.WWDBViewerPlus.ControlInfo c : This parameter is restored from one control to another.
    \param java.lang.String c1 : string value means actual Caption to be shown as button caption.
    \param java.lang.String c2 : Action to performed to this button.
    \param short c3 : this parameter denote whether this button is Disabled or not.
    \param int c4 : color of the button to be set.
    \param short c5 : number of have to traverse on click of this ,ore the source columns take part in goto form.
    \param java.util.Vector<String>[] vs1 : source at which operation to be performed.
    \param java.lang.String[] vs2 : Name of Forms to performed.
    \param java.util.Vector<String>[] vs3 : where value is to be searched and performed.
    \param java.lang.String s4 : string holding value of data column.
    \param java.lang.String s5 : string holding value of longitude.
    \param java.lang.String s6 : string holding value of latitude.
    \param java.lang.String s7 : string holding string added with value of respected field.
    \param @return none.
     */
    @SuppressWarnings({ "unchecked" })
	ButtonInfo(ControlInfo c, String c1, String c2, short c3, int c4,
            short c5, Vector<String> vs1[], String vs2[], Vector<String> vs3[], String s4,
            String s5, String s6, String s7) {
    	// Base control fields come from c. Same flag and color rules as the String[] overload.
    	super(c); //copy the base control information
        Caption =	c1;
        Action 	=	c2;
        if(c3	== 1)
        	isDisabled = true;
        else
        	isDisabled = false;
        BackgroundColor = c4; // Color of Button 
        // In this overload Go To Form fills the Vector-array fields, and sourceColumnName and
        // destColumnName are left null.
        if(Action.equalsIgnoreCase("Go To Form")) // Go To Form Action
        {
            noGoToForm = c5;
            SrcColumnName = vs1;
            DestColumnName = vs3;
            destFormName = vs2;
            destColumnName =null;
            sourceColumnName =null;
        }
        else if(Action.equals("Send SMS"))	//Send SMS
        	DataColumn = s4;
        else if(Action.equals("Send Email"))	//Send Email
        	DataColumn = s4;
        else if(Action.equals("Phone Call"))	//Phone Call
        	DataColumn = s4;
        else if(Action.equals("Report"))	//Report
        	DataColumn = s4;
        else if(Action.equals("Go To URL"))	//Go To URL
        {
        	noGoToForm = c5;
        	DataColumn = s4;
        	destFormName =vs2;
        	// Prefix is set only for Go To URL and stays null for every other action.
        	Prefix = s7;
        }
        else if(Action.equals("Go To Map")) //Go To Map
        {
        	LongitudeColumn = s5;
            LatitudeColumn = s6; 
        }
        else if(Action.equals("Print")) //Print
        {
        	noGoToForm = c5;
        	LongitudeColumn = s5;
            LatitudeColumn = s6; 
            DataColumn = s4;
        }
    }
}
