package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.FormHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.NewGroupInfo;

public class FormScreen extends TabActivityCompat 
implements GridActionListener, DialogInterface.OnDismissListener, 
	ValueChangeListener, SubFormListener,
	ActionListener, CSSConstants,ComboBoxActionListener,BarcodeScanListener,SearchTextListener,GlobalActionListener
{
	public static byte Mode = 1;
	private String FormMode;
    private String[] columnNames, recordValues; 
	String profileName;

	GridView Vector4Grid[];
	FormTextBox[] Vector4TextBox;
	FormWebView[] Vector4WebView;
	FormCheckBox Vector4CheckBox[];
	FormLabel[] Vector4Label;
	FormFormula[] Vector4Formula;
	FormDateTime[] Vector4DateTime;
	FormComboBox Vector4ComboBox[];
	FormRadioButton[] Vector4RadioButton;
	NewGroupInfo[] Vector4RadioButtonGroup;
	FormButton Vector4Button[];
	FormLocation[] Vector4Location;
	
	private String[] JumpColumnName,JumpJoinOperator,JumpOperator,JumpValue,JumpValue_1;
	//Record related Declarations
	String FormTitle;
	
	//Search Record related Declarations
	boolean FieldBeginsWith,CaseSensitive,WholeWordOnly,MultipleWordSearch;
	private boolean AdvanceSearch;
	private int AdvanceSearchDataTypeMode;
	private String AdvanceSearchOperator;
	private int CurrentRecordIndex;
	Handler StartupHandler;
	public Bundle bundle;

	/**
	 * Pushes Value into every control whose ControlID matches controlID, ignoring case. Labels
	 * always take it; other controls only when Info.Index is -1. Each change is posted to the
	 * control's own view queue, so this may be called off the UI thread. Any exception is logged
	 * and the remaining control types are skipped.
	 */
	public void mapDataForNFCLookupAtNavigation(final String controlID, final String Value) {
	      try {	    	  
	    	  int i = 0;
	    		if (Vector4Label!=null) {			
				for(i=0 ;i<Vector4Label.length;i++){
					if(Vector4Label[i].Info.ControlID.equalsIgnoreCase(controlID)){
						// The loop counter cannot be captured by the Runnable, so a final copy of
						// it is taken.
						final int index = i;
						Vector4Label[i].post(new Runnable() {
						    @Override
						    public void run() {
						    	Vector4Label[index].setText(Value);
						    }
						});
					}
				}	

			}
			if (Vector4TextBox!=null) {
				for(i=0 ;i<Vector4TextBox.length;i++){
					if(Vector4TextBox[i].Info.ControlID.equalsIgnoreCase(controlID)){
						final int index = i;
						if(Vector4TextBox[index].Info.Index==-1) {			
							Vector4TextBox[i].post(new Runnable() {
								@Override
								public void run() {
									Vector4TextBox[index].setText(Value);
								}
							});
						}
					}
				}	

			}
			if (Vector4WebView!=null) {
				for(i=0 ;i<Vector4WebView.length;i++){
					if(Vector4WebView[i].Info.ControlID.equalsIgnoreCase(controlID)){
						final int index = i;
						if(Vector4WebView[index].Info.Index==-1) {			
							Vector4WebView[i].post(new Runnable() {
								@Override
								public void run() {
									Vector4WebView[index].setText(Value);
								}
							});
						}
					}
				}	

			}
			if (Vector4WebView!=null) {
				for(i=0 ;i<Vector4WebView.length;i++){
					if(Vector4WebView[i].Info.ControlID.equalsIgnoreCase(controlID)){
						final int index = i;
						if(Vector4WebView[index].Info.Index==-1) {			
							Vector4WebView[i].post(new Runnable() {
								@Override
								public void run() {
									Vector4WebView[index].setText(Value);
								}
							});
						}
					}
				}	

			}

			if (Vector4CheckBox!=null) {
				for(i=0 ;i<Vector4CheckBox.length;i++){
					if(Vector4CheckBox[i].Info.ControlID.equalsIgnoreCase(controlID)){
						if(Vector4CheckBox[i].Info.Index==-1){
							final FormCheckBox temp = Vector4CheckBox[i];		
							// The box ends up checked only when Value equals its CheckedValue,
							// ignoring case; any other value, empty included, unchecks it.
							if(temp.Info.CheckedValue.equalsIgnoreCase(Value)){
								temp.post(new Runnable() {
									@Override
									public void run() {
										temp.setChecked(true);
									}});
								
								
							}else{					
								temp.post(new Runnable() {
									@Override
									public void run() {
										temp.setChecked(false);
									}});					
								
							}
						}
					}
				}
			}
			if (Vector4ComboBox!=null) {
				for(i=0 ;i<Vector4ComboBox.length;i++){
					if(Vector4ComboBox[i].Info.ControlID.equalsIgnoreCase(controlID)){
						final int index = i;
						if(Vector4ComboBox[i].Info.Index==-1){
							Vector4ComboBox[i].post(new Runnable() {
								@Override
								public void run() {	
									Vector4ComboBox[index].setText(Value);
								}
							});		
						}
					}
				}
			}		
			if (Vector4RadioButtonGroup!=null) {				
				for(i=0;i<Vector4RadioButtonGroup.length;i++){
					if(Vector4RadioButtonGroup[i].GroupName.equalsIgnoreCase(controlID)){					
						NewGroupInfo temp = Vector4RadioButtonGroup[i];
						// Only radio groups with no bound data column ("`None`") are set here.
						if(temp.DataColumn.equals("`None`")){							
							for(int RadioButtonCounter=0;RadioButtonCounter<Vector4RadioButton.length;RadioButtonCounter++){
								final FormRadioButton frb=Vector4RadioButton[RadioButtonCounter];
								if(frb.Info.GroupName.equalsIgnoreCase(temp.GroupName)){
									if(frb.getText().toString().equalsIgnoreCase(Value)){
										frb.post(new Runnable() {
											@Override
											public void run() {
												frb.setChecked(true);
											}});
										
										// Only the first button in the group whose caption matches
										// Value is checked.
										break;
									}
								}
							}
						
						}
					} 
				}				
				
			}			
			if (Vector4Formula!=null) {
				for(i=0 ;i<Vector4Formula.length;i++){
					if(Vector4Formula[i].Info.ControlID.equalsIgnoreCase(controlID)){
						final int index = i;
						if(Vector4Formula[i].Info.Index==-1){
							Vector4Formula[i].post(new Runnable() {
								@Override
								public void run() {	
									Vector4Formula[index].setText(Value);
								}
							});	
						}
					}
				}
			}	
			if (Vector4Location!=null) {
				for(i=0 ;i<Vector4Location.length;i++){
					if(Vector4Location[i].Info.ControlID.equalsIgnoreCase(controlID)){
						final int index = i;
						if(Vector4Location[i].Info.Index==-1){
							Vector4Location[i].post(new Runnable() {
								@Override
								public void run() {	
									Vector4Location[index].setText(Value);
								}
							});					
						}
					}
				}
			}	
			if (Vector4DateTime!=null) {
				for(i=0 ;i<Vector4DateTime.length;i++){
					if(Vector4DateTime[i].Info.ControlID.equalsIgnoreCase(controlID)){
						final int index = i;
						if(Vector4DateTime[i].Info.Index==-1){
							Vector4DateTime[i].post(new Runnable() {
								@Override
								public void run() {
									Vector4DateTime[index].setText(Value);	
								}
							});					
						}
					}
				}
			}


		 } catch (Exception e) {
			 logHandler.getInstance().appendLogEntry("<FormS.MDFNLAN>"+ e.toString());
		 }

	}
	/**
	 * With several destinations a picker dialog is shown; with one, the jump happens directly.
	 * Nothing happens when destFormName is null or empty.
	 */
	public void goToFormSelectionDlg(final FormButton btn) {
		try
		{
			// Jumping is allowed when no subform is being edited, or when Mode is 1.
			if(!isSubFormInEditMode() || Mode==1)
			{
				if(btn.Info.destFormName!=null && btn.Info.destFormName.length != 0)
				{
					if(btn.Info.destFormName.length > 1)
					{				
						final ListView list = new ListView(this);				
						ArrayAdapter<String> adp = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,btn.Info.destFormName);
						adp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);						
						list.setAdapter(adp);
						list.setBackgroundColor(Color.WHITE);
						list.setCacheColorHint(Color.WHITE);										
						final AlertDialog dlg = new AlertDialog.Builder(this).setTitle("Select Form").
						setView(list).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
						// The picked list position indexes every per-destination array of the
						// button: destFormName, DestColumnName, isCloseCurrentForm and the rest.
						list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
								dlg.dismiss();
								boolean isSkipForm = false;
								// isCloseCurrentForm is only read when Version is above 15; older
								// buttons always keep the current form on the back stack.
								if((btn.Info.Version>15)
										&& (btn.Info.isCloseCurrentForm!=null))
								{
									isSkipForm = btn.Info.isCloseCurrentForm[(int)arg2].elementAt(0).booleanValue();
								}
								// Below Version 9 each destination has one column string;
								// otherwise the first entry of the DestColumnName vector is
								// checked. "`None`" means a plain form switch with no record
								// filter.
								if( btn.Info.Version<9 && btn.Info.destColumnName!=null )
								{
									if(btn.Info.destColumnName[(int)arg2].equalsIgnoreCase("`None`")==true)
									{
										gotoForm(btn.Info.destFormName[(int)arg2],isSkipForm);
										return;
									}
								}
								else if(btn.Info.DestColumnName[(int)arg2].elementAt(0).equalsIgnoreCase("`None`")==true)
								{
									gotoForm(btn.Info.destFormName[(int)arg2],isSkipForm);
									return;
								}
								Bundle bdl = null;
								// A button inside a subform takes its source values from that
								// subform, not from this form's record.
								if(!TextUtils.isEmpty(btn.isSubform))
								{
									SubForm subform = getSubformById(btn.isSubform);
									if(subform!=null)
									{
										bdl = subform.getJumpInfo(btn,(int)arg2);
									}
								}
								else
								{
									bdl = getJumpInfo(btn,(int)arg2);
								}
								if(bdl.getBoolean("ISRecordFound")==true)//  "true" when matching records.
								{
									bdl.putBoolean("ShowAllRecord", false);					
									jumpForm(bdl, isSkipForm);
								}
								else
								{										
									noJumpRecorFoundDlg(bdl,isSkipForm);
								}
							}
						});
						dlg.show();
					}
					else
					{
						boolean isSkipForm = false;
						if((btn.Info.Version>15)
								&& (btn.Info.isCloseCurrentForm!=null))
						{
							isSkipForm = btn.Info.isCloseCurrentForm[0].elementAt(0).booleanValue();
						}
						if(btn.Info.Version<9 && btn.Info.destColumnName!=null)
						{
							if(btn.Info.destColumnName[0].equalsIgnoreCase("`None`")==true)
							{
								gotoForm(btn.Info.destFormName[0], isSkipForm);
								return;
							}
						}
						else if(btn.Info.DestColumnName[0].elementAt(0).equalsIgnoreCase("`None`")==true)
						{
							gotoForm(btn.Info.destFormName[0], isSkipForm);
							return;
						}
						Bundle bdl = null;
						if(!TextUtils.isEmpty(btn.isSubform))
						{
							SubForm subform = getSubformById(btn.isSubform);
							if(subform!=null)
							{
								bdl = subform.getJumpInfo(btn,0);
							}
						}
						else
						{
							bdl = getJumpInfo(btn,0);
						}
						if(bdl.getBoolean("ISRecordFound")==true)
						{
							bdl.putBoolean("ShowAllRecord", false);
							jumpForm(bdl,isSkipForm);									
						}
						else
						{
							noJumpRecorFoundDlg(bdl,isSkipForm);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FS.GTF>"+ e.toString());
		}
	}
	/**
	 * When isSkipForm is false, this form's title, mode, record index and filter are pushed to
	 * FormHandler so the user can jump back. When it is true, CLEAR_TOP is used and nothing is
	 * pushed.
	 */
	public void jumpForm(Bundle jumpinfo,boolean isSkipForm) {
		try
		{
			/*Close current Form (Or not) and start new form at ZeroTh rec*/
			int flag = Intent.FLAG_ACTIVITY_CLEAR_TOP;
			if(isSkipForm==false)
			{	
				/* Keep back log with current formname and its record to jump back*/						
				flag = Intent.FLAG_ACTIVITY_SINGLE_TOP;
				/* Bundle is to support Forms stack which will be used for accessing Previous Forms when requires.
				 * Either Jump Condition or Search Condition
				 */
				Bundle jumpbackinfo = new Bundle();
				jumpbackinfo.putString("FormTitle", FormTitle);
				jumpbackinfo.putString("Mode", FormMode);
				jumpbackinfo.putInt("RecordIndex", CurrentRecordIndex);				
				// equalsIgnoreCase is needed because getJumpInfo stores "Jumped" and
				// openSearchedRecord stores "Searched".
				if(FormMode.equalsIgnoreCase("jumped"))
				{							
					jumpbackinfo.putStringArray("ColumnName", JumpColumnName);
					jumpbackinfo.putStringArray("ColumnValue", JumpValue);
					jumpbackinfo.putStringArray("Operator", JumpOperator);
					jumpbackinfo.putStringArray("JoinOperator", JumpJoinOperator);
				}
				else if (FormMode.equalsIgnoreCase("searched"))
				{										
					jumpbackinfo.putBoolean("FieldBeginsWith", FieldBeginsWith);
					jumpbackinfo.putBoolean("WholeWordOnly",WholeWordOnly);
					jumpbackinfo.putBoolean("CaseSensitive",CaseSensitive);				
					jumpbackinfo.putBoolean("MultipleWord",MultipleWordSearch);
					jumpbackinfo.putStringArray("ColumnName",JumpColumnName);
					jumpbackinfo.putStringArray("ColumnValue",JumpValue);
					if(AdvanceSearch)
					{
						jumpbackinfo.putBoolean("AdvanceSearch",AdvanceSearch);						
						jumpbackinfo.putInt("AdvanceSearchDataTypeMode",AdvanceSearchDataTypeMode);
						jumpbackinfo.putString("AdvanceSearchOperator",AdvanceSearchOperator);
						// A second value array is only saved for operators ending in "Between",
						// which need a lower and an upper bound.
						if(AdvanceSearchOperator.endsWith("Between"))
						{
							jumpbackinfo.putStringArray("ColumnValue_1", JumpValue_1);
						}
					}
				}				
				FormHandler.getInstance().addJumpInfo(jumpbackinfo);
			}
			// The current form is cleaned up and finished before the new FormScreen starts. The
			// new one reads the jump bundle from its intent extras.
			cleanUp();			
			finish();
			/*Now start new Form with jump Info supplied in Bundle*/
			Intent form = new Intent(this, FormScreen.class);
			form.setFlags(flag);
			form.putExtras(jumpinfo);
			startActivity(form);
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FS.JF>"+ e.toString());
		}
	}
	
	/**
	 * Returns FormTitle, Mode, ColumnName, ColumnValue, Operator, JoinOperator and ISRecordFound
	 * for the destination at index arg2. If an exception cuts this short, ISRecordFound is missing
	 * and Bundle.getBoolean yields false, so callers treat it as no match.
	 */
	public Bundle getJumpInfo(FormButton btn, final int arg2)
	{
		Bundle jumpinfo = new Bundle();
		try
		{
			final String[] columnArray;//Destination Columns for the Jump.
			if((btn.Info.Version<9) && ( btn.Info.destColumnName!=null ))
			{
				columnArray = new String[]{btn.Info.destColumnName[arg2]};
			}
			else
			{
				columnArray = (String[])btn.Info.DestColumnName[arg2].toArray(new String[btn.Info.DestColumnName[arg2].size()]);
			}				
			jumpinfo.putString("FormTitle", btn.Info.destFormName[arg2]);	//put the destForm in bundle
			jumpinfo.putString("Mode", "Jumped");//put mode as JUMPED				
			jumpinfo.putStringArray("ColumnName", columnArray);//Destination Columns of the Jump are saved
			if((btn.Info.Version<9) && (btn.Info.sourceColumnName!=null))
			{				
				int i;
				// Matching starts at column 4, so the first four columns are never used as a
				// source.
				for(i=4;i<this.columnNames.length;i++)
				{
					if(this.columnNames[i].equals(btn.Info.sourceColumnName[arg2]))
					{
						break;
					}				
				}				
				String[] valueArray = new String[]{this.recordValues[i]};
				jumpinfo.putStringArray("ColumnValue", valueArray);//Source Values are saved in the bundle
				// Buttons below Version 9 always give a single "=" condition.
				jumpinfo.putStringArray("Operator", new String[]{"="});//Default "=" Operator saved in the bundle
				jumpinfo.putStringArray("JoinOperator", new String[]{"AND"});//Default AND Join Operation saved in the bundle
			}
			else
			{
				String[] valueArray = new String[btn.Info.SrcColumnName[arg2].size()];
				int i,j;
				for(i=0;i<valueArray.length;i++)
				{
					// A source column with no match leaves its slot in valueArray null.
					for(j=4;j<this.columnNames.length;j++)
					{
						if(this.columnNames[j].equals(btn.Info.SrcColumnName[arg2].elementAt(i)))
						{
							valueArray[i] = this.recordValues[j];
							break;
						}
					}
				}
				jumpinfo.putStringArray("ColumnValue", valueArray);//Source Values are stored in the bundle
				jumpinfo.putStringArray("Operator", (String[])btn.Info.Operator[arg2].toArray(new String[btn.Info.Operator[arg2].size()]));//selected Operators are stored in the bundle
				jumpinfo.putStringArray("JoinOperator", (String[])btn.Info.JoinOperator[arg2].toArray(new String[btn.Info.JoinOperator[arg2].size()]));//selected Join Operators are stored in the bundle
			}
			//Create Query and Check the if Records exists or not
			String[] JoinOperator = jumpinfo.getStringArray("JoinOperator");
			String[] Operator = jumpinfo.getStringArray("Operator");
			String[] ColumnValue = jumpinfo.getStringArray("ColumnValue");
			String profileName = DBProfileHandler.getProfileName(btn.Info.destFormName[arg2]);
				
			// Example: columns {A, B}, operators {"=", ">"}, join operators {AND, OR}, values {x,
			// y} give "where  [A] ='x'  OR  [B] >'y' ". JoinOperator[0] is never read.
			String gotoFormQuery = "select [wdbvpSource], [wdbvpRecID] from [" + profileName + "]   where ";
			int i;
			for(i = 0; i<columnArray.length; i++)
			{
				if(i > 0)
				{
					gotoFormQuery += " " + JoinOperator[i] + " ";
				}
				// quotes in the value are doubled so they stay inside the SQL literal
				gotoFormQuery += " [" + columnArray[i] + "] " + Operator[i] + "'" + (ColumnValue[i] == null ? null : ColumnValue[i].replace("'", "''")) + "' ";
			}
			int totalRecords = DBProfileHandler.getRecordCountForFind(gotoFormQuery,profileName,false,DBProfileHandler.getProfileDest(profileName));
			// Only whether any row matches is kept; the count itself is not passed on.
			if(totalRecords>0)
			{
				jumpinfo.putBoolean("ISRecordFound",true);
			}
			else				
			{
				jumpinfo.putBoolean("ISRecordFound",false);						
			}
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FS.GJI>"+ e.toString());
		}
		return jumpinfo;
	}
	//Dialog is displayed when record is not found in the destination form.
	//Options are two "OK" or "Show All Records"
	public void noJumpRecorFoundDlg(final Bundle jumpFormBundle,final boolean isSkipForm)
	{		
		try
		{	
			// The dialog cannot be cancelled, and both buttons still jump. They differ only in
			// ShowAllRecord.
			new AlertDialog.Builder(this).setTitle(R.string.app_name).setCancelable(false).
			setMessage("No match found!").setPositiveButton("OK",
					new DialogInterface.OnClickListener() {				
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();							
							jumpFormBundle.putBoolean("ShowAllRecord", false);							
							jumpForm(jumpFormBundle,isSkipForm);
						}
						}).setNegativeButton("Show All Records",	new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									jumpFormBundle.putBoolean("ShowAllRecord", true);
									jumpForm(jumpFormBundle,isSkipForm);									
								}
							}).create().show();										
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FS.NJRFD>"+ e.toString());
		}
	}

	/**
	 * Resets to the first record in searched mode, clears the grid's focused cell and signals
	 * StartupHandler with "finish". Grid errors are ignored so the signal is always sent.
	 */
	public void openSearchedRecord()
	{
		try
		{
			CurrentRecordIndex = 0;//its used in GOTO Form
			FormMode = "Searched";
			
			try
			{
				if((Vector4Grid == null)==false){
					getFocusedGridView().focusedCell= null;
				}
			}
			catch(Exception e)
			{}
			
			Bundle bd = new Bundle();
			bd.putString("msg", "finish");
			Message msg=new Message();
			msg.setData(bd);
			StartupHandler.sendMessage(msg);
		}
		catch(Exception E1)
		{
			logHandler.getInstance().appendLogEntry("FS.OpenSrchRecrds>"+E1.toString());
		}	
	}
	
	public void openNormalRecords(Bundle bdl)
	{		
		try
		{
			// CurrentRecordIndex is saved as RecordIndex by jumpForm, so it must be reset before
			// any further jump.
			CurrentRecordIndex = 0;
			FormMode = "Normal";
			bundle = bdl;
			try
			{
				if((Vector4Grid == null)==false){
					getFocusedGridView().focusedCell= null;					
				}
			}
			catch(Exception e)
			{}
			
			if(this.Vector4Button!=null)
			{
				for(int i=0;i<this.Vector4Button.length;i++)
				{
					// Find, New and Copy Record buttons are shown again here, but only those whose
					// Info.isVisible is set.
					if((this.Vector4Button[i].Info.Action.equalsIgnoreCase("Find")==true) || (this.Vector4Button[i].Info.Action.equalsIgnoreCase("New")==true) || (this.Vector4Button[i].Info.Action.equalsIgnoreCase("Copy Record")==true))
					{
						if(this.Vector4Button[i].Info.isVisible==true)
						{
							this.Vector4Button[i].setVisibility(View.VISIBLE);
						}
					}					
				}
			}
			
			Bundle bd = new Bundle();
			bd.putString("msg", "finish");
			Message msg=new Message();
			msg.setData(bd);
			StartupHandler.sendMessage(msg);
		}
		catch(Exception E2)
		{
			logHandler.getInstance().appendLogEntry("FS.OpenNrmlRecrds>"+E2.toString());
		}
	}

	/**
	 * Option 0 sends only the digits extracted from the text, option 1 sends the whole text. The
	 * chosen position is passed to sendSMS as the mode. An empty extraction shows a message
	 * instead of sending.
	 */
	public void checkSMSType(final String smsData)
	{
		try
		{
			String[] option = new String[]{"Use as a number","Use as a body"};
			new AlertDialog.Builder(this).setTitle("Record Viewer").setItems(option,
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String strSMSData = smsData;
								if(which == 0)
								{
									strSMSData = CSSUtilities.extractPhoneNumber(smsData);
								}
								if(strSMSData.length()>0)
								{
									boolean res = CSSUtilities.getInstance().sendSMS(strSMSData,which);
									if(res == false)
									{
										inform("Invalid data.");
									}
								}
								else
								{
									inform("No digits in the text.");
								}
							}
						}).show();			
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Unlike checkSMSType, nothing is extracted. The raw text is checked for emptiness and sent
	 * with the chosen position as the mode.
	 */
	public void checkEmailType(final String emailData)
	{
		try
		{
			String[] option = new String[]{"Use as a email id","Use as a body"};
			new AlertDialog.Builder(this).setTitle("Record Viewer").setItems(option,
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(emailData.length()>0)
								{
									boolean res = CSSUtilities.getInstance().sendEmail(emailData,which);
									if(res == false)
									{
										inform("Invalid data.");
									}
								}
								else
								{
									inform("Empty Text!");
								}
							}
						}).show();			
		}
		catch(Exception e)
		{
			
		}
	}

	@Override
	public String getValueFormControlID(String controlID) {
		return getValueFromControlID(controlID);
	}
	@Override
	public boolean isFormContainGrid(){
		return (Vector4Grid==null)==false;
	}
}
