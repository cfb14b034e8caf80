package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.content.DialogInterface;
import android.widget.TabHost;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.NewGroupInfo;

public class FormScreen extends TabActivityCompat 
  implements GridActionListener, DialogInterface.OnDismissListener,ValueChangeListener, SubFormListener,ActionListener,CSSConstants,ComboBoxActionListener,BarcodeScanListener,SearchTextListener,GlobalActionListener
{

	private String[] columnNames;
	private short[] columnDataType;
	public TabScrollView TabScreen[];  
	
	FormTextBox Vector4TextBox[];
	FormFormula Vector4Formula[];
	GridView	Vector4Grid[];
	FormImage	Vector4Image[];
	FormWebView Vector4WebView[];
	FormCheckBox Vector4CheckBox[];
	FormDateTime Vector4DateTime[];
	FormComboBox Vector4ComboBox[];
	FormListBox  Vector4ListBox[];
	FormRadioButton Vector4RadioButton[];
	FormLocation    Vector4Location[];
	private String recordValues[];
	NewGroupInfo Vector4RadioButtonGroup[];
    private  int NumberFormats[];
    private  int Currency[];
    public  static byte Mode = 1;
    public static FormScreen FormScreenInstance;
    SubForm Vector4SubForm[];
    private TabHost tabHost;    
    String FormTitle;
    /**
     * Set to true whenever a required field is read back empty; nothing in this class clears it,
     * so it stays set across reads.
     */
    boolean null_flag;
    
	/**
	 * Null before the form is set up and again after cleanUp or onDestroy.
	 */
	public static FormScreen getInstance()
	{
		return FormScreenInstance;
	}

	
	/**
	 * Returns the value of the first control bound to DataColumn, checking control kinds in this
	 * fixed order, so a column bound to both a text box and a combo box reads from the text box.
	 * Returns "" when nothing matches or any step throws.
	 */
	public String getColumnData(String DataColumn)
	{
		String data="";
		String InputIndependent="";
		FormDateTime temp;
		try
		{
			
		if(Vector4TextBox!=null)
		{
			for(int i=0;i<Vector4TextBox.length;i++)
			{
				if(Vector4TextBox[i].Info.DataColumn.equals(DataColumn))
				{
					InputIndependent = ConvertToNormal(Vector4TextBox[i]);
					data = Vector4TextBox[i].getData(InputIndependent);
					// An empty required field still returns its empty value after the message;
					// callers learn of it only through null_flag.
					if(data.length()==0)
						if(Vector4TextBox[i].Info.AllowNull==false)
						{
						    this.null_flag = true;
							showMessage(Vector4TextBox[i].Info.ControlID + " field should not be empty. Please enter the data for it.");
						}
					return data;
				}
			}
		}
		
		if(Vector4WebView!=null)
		{
			for(int i=0;i<Vector4WebView.length;i++)
			{
				if(Vector4WebView[i].Info.DataColumn.equals(DataColumn))
				{
					data = Vector4WebView[i].getText().toString();
					if(data.length()==0)
						if(Vector4WebView[i].Info.AllowNull==false)
						{
						    this.null_flag = true;
							showMessage(Vector4WebView[i].Info.ControlID + " field should not be empty. Please enter the data for it.");
						}
					return data;
				}
			}
		}
		
		if(Vector4ListBox!=null)
		{
			for(int i=0;i<Vector4ListBox.length;i++)
			{
				if(Vector4ListBox[i].Info.DataColumn.equals(DataColumn))
				{
					data = Vector4ListBox[i].getText();
					if(data.length()==0)
						if(Vector4ListBox[i].Info.AllowNull==false)
						{
						    this.null_flag = true;
							showMessage(Vector4ListBox[i].Info.ControlID + " field should not be empty. Please enter the data for it.");
						}
					return data;
				}
			}
		}
		if(Vector4Location!=null)
		{
			for(int i=0;i<Vector4Location.length;i++)
			{
				if(Vector4Location[i].Info.DataColumn.equals(DataColumn))
				{
					data = Vector4Location[i].getData();
					if(data.length()==0)
						if(Vector4Location[i].Info.AllowNull==false)
						{
						    this.null_flag = true;
							showMessage(Vector4Location[i].Info.ControlID + " field should not be empty. Please enter the data for it.");
						}
					return data;
				}
			}
		}
		if(Vector4CheckBox!=null)
		{
			for(int i=0;i<Vector4CheckBox.length;i++)
			{
				// Check boxes have no empty state, so they never set null_flag.
				if(Vector4CheckBox[i].getDataColumn().equals(DataColumn))
				{ 
					if(Vector4CheckBox[i].isChecked())
						return Vector4CheckBox[i].getCheckedValue();
					else
					return Vector4CheckBox[i].getUnCheckedValue();
				}
			}
		}
		if(Vector4ComboBox!=null)
		{
			for(int i=0;i<Vector4ComboBox.length;i++)
				if(Vector4ComboBox[i].Info.DataColumn.equals(DataColumn))
			    {
					InputIndependent = ConvertToNormal(Vector4ComboBox[i]);
					data = InputIndependent;
					if(data.length()==0)
						if(Vector4ComboBox[i].Info.AllowNull==false)
						{
						    this.null_flag = true;
							showMessage(Vector4ComboBox[i].Info.ControlID + " field should not be empty. Please enter the data for it.");
						}
					return data;
			    }
		}
		
		
		if(Vector4DateTime!=null)
		{
			for(int i=0;i<Vector4DateTime.length;i++)
			{
				temp= Vector4DateTime[i];
				if(temp.Info.DataColumn.equals(DataColumn))
			    { 
					data = temp.getData();
					// empty and placeholder dates count as no data
				    if((data.length()==0 || data.equalsIgnoreCase("1899-12-30 00:00:00")|| data.equalsIgnoreCase("0-00-00 00:00:00")) && Vector4DateTime[i].Info.AllowNull==false)
					{
				    	this.null_flag = true;
						showMessage(Vector4DateTime[i].Info.ControlID + " field should not be empty. Please enter the data for it.");
					}
					return data;
			    }
			}
		}
		
		
		if(Vector4RadioButton!=null)
		{       
			// looping in all group name information
            for(int i = 0 ; i < Vector4RadioButtonGroup.length ; i++)
			{   
			    // found matching group name information
				if(Vector4RadioButtonGroup[i].DataColumn.equals(DataColumn))
				{
                    // loop again in radio buttons
					for(int j=0;j<Vector4RadioButton.length;j++)
				    {
                        // found matching group name of radio buttons
						if(Vector4RadioButton[j].Info.GroupName.equals(Vector4RadioButtonGroup[i].GroupName))
					    {
                            // checking if it is set then return caption of it 
							if(Vector4RadioButton[j].isChecked())
								return Vector4RadioButton[j].Info.Caption;
					    }
				    }
					
					// nothing checked: complain if allow null is false
					
					if(!Vector4RadioButtonGroup[i].AllowNull)
					{
					   this.null_flag = true;
					   showMessage(Vector4RadioButtonGroup[i].GroupName + " field should not be empty. Please enter the data for it.");
					}
					return "";
				}
			}
		}
		if(Vector4Formula!=null)
		{
			for(int i=0;i<Vector4Formula.length;i++)
			{
				if(Vector4Formula[i].getDataColumn().equals(DataColumn))
				{
					data = Vector4Formula[i].getData();
					if(data.length()==0)
						if(Vector4Formula[i].Info.AllowNull==false)
						{
						    this.null_flag = true;
							showMessage(Vector4Formula[i].Info.ControlID + " field should not be empty. Please enter the data for it.");
						}
					return data;
				}
			}
		}
		
		
		// no control for the column: fall back to the stored record value
		if(Mode ==3)
			for(int i=0;i<columnNames.length;i++)
						if(columnNames[i].equals(DataColumn))
							return recordValues[i];
		
		}
		catch(Exception exception)
		{
			logHandler.getInstance().appendLogEntry("<FormS.GCD>"+exception.toString());
		}
		return "";
	}
	

	
   /**
    * Index -1 means the box is not tied to a result column, so its text is used as it stands.
    */
   public String ConvertToNormal(FormTextBox temp)
	{
		String value="";
		int Index;
		try
		{
			Index = temp.Info.Index;
			if(Index ==-1)
			{
				return temp.getTextString().toString();
			}
			
			// Index must be a valid position in columnDataType, NumberFormats, Currency and
			// recordValues; a bad index lands in the catch and falls back to the raw text.
			switch(columnDataType[Index])
			{  
			// numeric column types
			case -6:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				
				// In Mode 1 a numeric column with a number format or currency shows formatted
				// text, so the stored record value is returned instead of what is displayed.
				if(Mode == 1)
				{
					if(NumberFormats[Index]>-1 || Currency[Index]>0)
						value = recordValues[Index];
					else
						value = temp.getTextString().toString();
				}
				else
					value = temp.getTextString().toString();
				return value;		

			
			
						
			default :
					return value = temp.getTextString().toString();
			
						
			}

			
		
				}
		catch(Exception exception)
		{
		}
		
		return temp.getTextString().toString();
		
	}

/**
 * Same rules as the text box version, but the formatted case passes the stored record value
 * through the combo box's getData.
 */
public String ConvertToNormal(FormComboBox temp)
{
	String value="";
	int Index;
	try
	{
		Index = temp.Info.Index;
		if(Index ==-1)
		{
			return temp.getValue();
		}
		
		switch(columnDataType[Index])
		{  
		// numeric column types
		case -6:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			
			if(Mode == 1)
			{
				if(NumberFormats[Index]>-1 || Currency[Index]>0)
					value = temp.getData(recordValues[Index]);
				else
					value = temp.getValue();
			}
			else
				value = temp.getValue();
			return value;		

		
		
					
		default :
				return value = temp.getValue();
		
					
		}

		
	
			}
	catch(Exception exception)
	{
	}
	
	return temp.getValue();
	
}

   
	public void cleanUp()
	{
		try
		{
		// Cleared first so getInstance returns null while the controls are being torn down.
		FormScreenInstance=null;
		
		if(Vector4TextBox!=null)
		{
			for(int i=0;i<Vector4TextBox.length;i++)
			{
				Vector4TextBox[i].cleanUp();
				Vector4TextBox[i]=null;
			}
			Vector4TextBox=null;
		}
		if(Vector4WebView!=null)
		{
			// Web views are only dropped, not given a cleanUp call.
			for(int i=0;i<Vector4WebView.length;i++)
			{
				Vector4WebView[i]=null;
			}
			Vector4WebView=null;
		}
		if(Vector4Image!=null)
		{
			for(int i=0;i<Vector4Image.length;i++)
			{
				Vector4Image[i].cleanUp();
				Vector4Image[i]=null;
			}
			Vector4Image=null;
		}
		
		if(Vector4CheckBox!=null)
		{
			for(int i=0;i<Vector4CheckBox.length;i++)
			{
				Vector4CheckBox[i].cleanUp();
				Vector4CheckBox[i]=null;
			}
			Vector4CheckBox=null;
		}
		
		if(Vector4ComboBox!=null)
		{
			for(int i=0;i<Vector4ComboBox.length;i++)
			{
				Vector4ComboBox[i].cleanUp();
				Vector4ComboBox[i]=null;	
			}
			Vector4ComboBox=null;
		}
		
		if(Vector4DateTime!=null)
		{
			for(int i=0;i<Vector4DateTime.length;i++)
			{
				Vector4DateTime[i].cleanUp();
				Vector4DateTime[i]=null;
			}
			Vector4DateTime=null;
		}
		if(Vector4RadioButton!=null)
		{
			for(int i=0;i<Vector4RadioButton.length;i++)
			{
				Vector4RadioButton[i].cleanUp();
				Vector4RadioButton[i]=null;	
			}
			Vector4RadioButton=null;
		}
		if(Vector4Formula!=null)
		{
			for(int i=0;i<Vector4Formula.length;i++)
			{
				Vector4Formula[i].cleanUp();
				Vector4Formula[i]=null;		
			}
			Vector4Formula=null;
		}
		
		
		if(Vector4Location!=null)
		{
			for(int i=0;i<Vector4Location.length;i++)
			{
				Vector4Location[i].cleanUp();
				Vector4Location[i]=null;		
			}
			Vector4Location=null;
		}
		
		if(Vector4Grid!=null)
		{
			for(int i=0;i<Vector4Grid.length;i++)
			{
				// keep the grid layout for the next time the form is opened
				String gridinfo = Vector4Grid[i].getGridInfoString();
				// The key is the form title plus the grid's position, so reordering the grids
				// would attach saved layouts to the wrong grid.
				DBProfileHandler.storeFormGridInfo(FormTitle+"#"+i,Vector4Grid[i].Info.FormID,gridinfo);
				Vector4Grid[i].cleanUP();
				Vector4Grid[i]=null;		
			}
			Vector4Grid=null;
		}
		
		if(Vector4SubForm!=null)
		{
			for(int i=0;i<Vector4SubForm.length;i++)
			{   
				Vector4SubForm[i].cleanUp();
				this.Vector4SubForm[i] = null;		
			}
			this.Vector4SubForm = null;
		}
		
		
		 this.tabHost = null;
		 this.TabScreen = null;

 }
   
	catch(Exception exception)
{
	logHandler.getInstance().appendLogEntry("<FormS.EAC>"+exception.toString());
}
 
	}
	
	@Override
	public void onDestroy()
	{
		
		// Cleared before the dialog cleanup so a failure there cannot leave a stale instance
		// behind; such failures are ignored so super.onDestroy always runs.
		FormScreenInstance = null;
		try
		{
		EditDialog.getInstance().clear();
		EditDialog.empty();
		}
		catch(Exception exception)
		{
		}
		   super.onDestroy();

	}

   /**
    * Returns the grid that has focus, or the first grid when none does.
    */
   public GridView getFocusedGridView()
	{
		try
		{
			for(int i=0;i<Vector4Grid.length;i++)
			{ if(Vector4Grid[i].hasFocus())
				return Vector4Grid[i];
			}
			return Vector4Grid[0];
		}
		catch(Exception exception)
		{
			return Vector4Grid[0];
		}
		
	}
	 
 
}
