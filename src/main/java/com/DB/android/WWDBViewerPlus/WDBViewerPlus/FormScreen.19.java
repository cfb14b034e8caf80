package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DatabaseHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.FormHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.NewGroupInfo;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Vector;

public class FormScreen extends TabActivityCompat implements GridActionListener, DialogInterface.OnDismissListener, ValueChangeListener, SubFormListener, ActionListener, CSSConstants, ComboBoxActionListener, BarcodeScanListener, SearchTextListener, GlobalActionListener {

	/**
	 * Mode is static, so every FormScreen instance shares the one value, and getMode returns it.
	 */
	public static byte Mode = 1; 

	private boolean AdvanceSearch = false;
	private int AdvanceSearchDataTypeMode;
	private String AdvanceSearchOperator;

	String FormTitle;

	boolean FieldBeginsWith;
	boolean CaseSensitive;
	boolean WholeWordOnly;
	boolean MultipleWordSearch;

	private int CurrentRecordIndex;

	private String[] recordValues;

	private String FormMode;

	private String[] JumpColumnName;
	private String[] JumpValue;
	private String[] JumpValue_1;
	private String[] JumpOperator;
	private String[] JumpJoinOperator;

	private short[] columnDataType;
	private int[] NumberFormats;
	private int[] Currency;

	FormCheckBox[] Vector4CheckBox;
	FormComboBox[] Vector4ComboBox;
	FormDateTime[] Vector4DateTime;
	FormFormula[] Vector4Formula;
	FormLabel[] Vector4Label;
	FormLocation[] Vector4Location;
	FormRadioButton[] Vector4RadioButton;
	NewGroupInfo[] Vector4RadioButtonGroup;
	SubForm[] Vector4SubForm;
	FormTextBox[] Vector4TextBox;
	FormWebView[] Vector4WebView;


	@Override
	public void ExecuteGlobalAction(View Control,int nAction,String ID,String Extra)
	{
		try
		{
			switch(nAction)
			{
			case 1:
				FormWebView fWebView = (FormWebView)Control;
				// a disabled rich text box is opened read-only
				if(fWebView.isEnabled()==false)
					Extra = String.valueOf(1);
				selectedControl = Control;
				Bundle shRichTextBDL = new Bundle();	
				shRichTextBDL.putString("HtmlData",fWebView.getText().toString());
				// Extra must parse as a byte. A non-numeric value throws, and the exception is
				// only logged.
				shRichTextBDL.putByte("Mode", Byte.valueOf(Extra));
				shRichTextBDL.putInt("FontSize",fWebView.Info.FontSize);
				Intent shRichTextActivity = new Intent(this,RichTextViewerActivity.class);
				shRichTextActivity.putExtras(shRichTextBDL);
				// Request code 11 identifies the result returned by the rich text viewer.
				startActivityForResult(shRichTextActivity, 11);			
				break;
			case 4:
				FormButton btn = (FormButton)Control;
				goToFormSelectionDlg(btn);
				break;
			}
		}
		catch(Exception e)
		{
			// Exceptions from a failed cast or a failed launch are logged, and the action is
			// dropped.
			logHandler.getInstance().appendLogEntry("<FS.EGAction>"+e.toString());
		}
	}

	/**
	 * Reads the "_data" column of the first row. getColumnIndexOrThrow throws when the column is
	 * absent.
	 */
	public String getPath(Uri uri) {
		Cursor cursor = managedQuery(uri, null, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow("_data");
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Size codes are 1 for LETTER, 2 for LEGAL and 3 for A4. Any other code also falls back to A4.
	 */
	public Rectangle getPageSize(int size)
	{
		Rectangle rectangle = null;
		try
		{
			switch(size)
			{
			case 3:
				rectangle = PageSize.A4;
				break;
			case 1:
				rectangle = PageSize.LETTER;
				break;
			case 2:
				rectangle = PageSize.LEGAL;
				break;
			default:
				rectangle = PageSize.A4;
			}
		}catch(Exception e){}
		return rectangle;

	}

	private ArrayList<Integer> mSelectedItems;

	public void showTabList()
	{
		try
		{
			final String[] tabList = new String[tabHost.getTabWidget().getTabCount()];
			for(int i=0; i<tabList.length; i++)
			{
				// Each tab's label is read from the title TextView of its indicator view.
				TextView title = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
				tabList[i] = title.getText().toString();
			}
			mSelectedItems = new ArrayList<Integer>();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Select Tab")
			.setMultiChoiceItems(tabList, null,
					new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which,
						boolean isChecked) {
					// Checked positions are stored one-based, so the first tab is stored as 1.
					int i = which + 1;
					if (isChecked) {
						mSelectedItems.add(i);
					} else if (mSelectedItems.contains(i)) {
						// Integer.valueOf makes this remove the element by value, not by list
						// position.
						mSelectedItems.remove(Integer.valueOf(i));
					}
				}
			})
			// Set the action buttons
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// A PDF is generated only when at least one tab is checked.
					if(!mSelectedItems.isEmpty())
					{
						generatePDF();
					}
					else
						showMessage("No tab selected");
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					mSelectedItems.clear();
				}
			}).create();
			builder.show();
		}catch(Exception e){}
	}

	public int skipGridIndex = 0;
	@Override
	public String getValueFromRecordData(int Index)
	{
		// Index -1 returns the same marker string as any value that is not taken from the record
		// data.
		if(Index==-1)
			return "CELLDEBUE#@$%#CELL";
		try
		{
			switch(columnDataType[Index])
			{
			case Types.DECIMAL:
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.INTEGER:
			case Types.NUMERIC:
			case Types.REAL:
			case Types.SMALLINT:
			case Types.TINYINT:
				// only formatted numbers are taken from the record data
				if(Mode == 1 && (NumberFormats[Index]>-1 || Currency[Index]>0))
					return recordValues[Index];
				break;
			}
		}
		catch(Exception e){logHandler.getInstance().appendLogEntry("FS.GVFRD"+e.toString());}
		return "CELLDEBUE#@$%#CELL";
	}

	public void refreshData(int RecordIndex,String subformID)
	{		
		if(Vector4SubForm!=null)
		{
			for(int i=0; i<Vector4SubForm.length; i++)
			{
				try
				{
					// Each subform index selects a column of the current record. A negative index
					// maps an empty string in that position.
					int size = Vector4SubForm[i].Info.Indexces.length;				
					// The values are collected before posting, so the runnable maps the record as
					// it was at call time.
					final Vector<String> ValuesToBeMaped = new Vector<String>();  
					for(int j=0;j<size;j++)
					{
						int k = Vector4SubForm[i].Info.Indexces[j];
						if(k<0)
							ValuesToBeMaped.add("");
						else
							ValuesToBeMaped.add(recordValues[k]);
					}
					// Subforms other than the one named by subformID are remapped with the record
					// values. The named subform only reruns its formulas and the one-to-one check.
					if(!Vector4SubForm[i].Info.ControlID.equalsIgnoreCase(subformID))
					{			
						final SubForm temp = Vector4SubForm[i];			
						temp.panel.post(new Runnable() {

							@Override
							public void run() {
								temp.Map(ValuesToBeMaped);
							}
						});			
					}
					else
					{
						final SubForm temp = Vector4SubForm[i];			
						temp.panel.post(new Runnable() {

							@Override
							public void run() {
								if(temp.Vector4Grid!=null)
								{
									temp.ExecuteFormulaFromForm();
									temp.checkOneToOne(true);
								}		
								else
									temp.checkOneToOne(false);
							}
						});			
					}
				}
				catch(Exception e){logHandler.getInstance().appendLogEntry("Unable to refresh <"+i+">"+e.toString());}
			}	
		}
	}

	@Override
	public boolean isControlIDUsedInMainFormFormula(String ControlID)
	{
		try
		{
			// A control is referenced in a formula as its ID in brackets, so ID "Qty" matches
			// "[Qty]". If there are no formulas, the exception is caught and false is returned.
			String s = "["+ControlID+"]";
			for(int i=0,size = Vector4Formula.length;i<size;i++)
			{
				if(Vector4Formula[i].Info.Formula!=null && Vector4Formula[i].Info.Formula.contains(s))
				{
					return true;
				}
			}
		}
		catch(Exception e){}
		return false;
	}

	class MapControlDataThread extends Thread
	{
		@Override
		public void run()
		{
			// This thread only posts a "mapcontroldata" message to StartupHandler. The controls
			// are remapped by that handler.
			Message msg = new Message();
			Bundle bd = new Bundle();
			bd.putString("msg", "mapcontroldata");
			msg.setData(bd);
			StartupHandler.sendMessage(msg);
		}
	}

	@Override
	public void gridAction(int Action, GridCell cell, String data,int[] integerData) {		
		switch(Action)
		{
		case 4:
			try
			{
				// The grid reports a one-based row, so row 3 becomes CurrentRecordIndex 2.
				// Remapping runs only when the index actually changes.
				int temp = integerData[0];
				temp = temp -1;
				skipGridIndex = integerData[1];

				if(CurrentRecordIndex!=temp)
				{
					CurrentRecordIndex = temp;
					new MapControlDataThread().start();
				}
			}catch(Exception e){}
			break;
		case 1:
			try
			{
				// This is an exact, case-sensitive match on "Searched".
				if(FormMode.equals("Searched"))
					setTitle(FormTitle + " "+data+" [Search Result]");
				else
					setTitle(FormTitle + " "+data);
			}
			catch(Exception e){}
			break;
		}
	}

	View selectedControl;
	private TabHost tabHost;

	public void mapDataForNFCLookup(final String controlID,final String Value)
	{
		try
		{
			if(Vector4Label!=null)
			{
				for(int i=0;i<Vector4Label.length;i++)
				{
					if(Vector4Label[i].Info.ControlID.equalsIgnoreCase(controlID))
					{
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
			if(Vector4TextBox!=null)
			{
				for(int i=0;i<Vector4TextBox.length;i++)
				{
					if(Vector4TextBox[i].Info.ControlID.equalsIgnoreCase(controlID))
					{
						final int index = i;
						Vector4TextBox[i].post(new Runnable() {

							@Override
							public void run() {
								Vector4TextBox[index].setText(Value);
							}
						});						
					}
				}
			}
			if(Vector4WebView!=null)
			{
				for(int i=0;i<Vector4WebView.length;i++)
				{
					if(Vector4WebView[i].Info.ControlID.equalsIgnoreCase(controlID))
					{
						final int index = i;
						Vector4WebView[i].post(new Runnable() {

							@Override
							public void run() {
								Vector4WebView[index].setText(Value);
							}
						});	
					}
				}
			}
			if(Vector4CheckBox!=null)
			{
				for(int i=0;i<Vector4CheckBox.length;i++)
				{
					if(Vector4CheckBox[i].Info.ControlID.equalsIgnoreCase(controlID))
					{
						// The box is checked only when Value equals CheckedValue, ignoring case;
						// any other value unchecks it. Check boxes, radio buttons and date fields
						// are set on the calling thread, while the other controls are updated
						// through post.
						FormCheckBox temp = (FormCheckBox) Vector4CheckBox[i];
						if(temp.Info.CheckedValue.equalsIgnoreCase(Value))
							temp.setChecked(true);
						else
							temp.setChecked(false);
					}
				}
			}
			if(Vector4ComboBox!=null)
			{
				for(int i=0;i<Vector4ComboBox.length;i++)
				{
					if(Vector4ComboBox[i].Info.ControlID.equalsIgnoreCase(controlID))
					{
						final int index = i;
						Vector4ComboBox[i].post(new Runnable() {

							@Override
							public void run() {
								Vector4ComboBox[index].setText(Value);
							}
						});
					}
				}
			}

			int RadioButtonCounter;
			if(Vector4RadioButtonGroup!=null)
			{
				FormRadioButton frb = null;
				for(int i=0;i<Vector4RadioButtonGroup.length;i++)
				{
					if(Vector4RadioButtonGroup[i].GroupName.equalsIgnoreCase(controlID))
					{
						NewGroupInfo temp = (NewGroupInfo) Vector4RadioButtonGroup[i];
						// Only the first button in the group whose text matches Value is checked.
						// The break leaves just this inner loop.
						for(RadioButtonCounter=0;RadioButtonCounter<Vector4RadioButton.length;RadioButtonCounter++)
						{
							frb = (FormRadioButton) Vector4RadioButton[RadioButtonCounter];
							if(frb.Info.GroupName.equalsIgnoreCase(temp.GroupName))
							{
								if(frb.getText().toString().equalsIgnoreCase(Value))
								{
									frb.setChecked(true);
									break;
								}
							}
						}
					}
				}
			}
			if(Vector4Formula!=null)
			{
				for(int i=0;i<Vector4Formula.length;i++)
				{
					if(Vector4Formula[i].Info.ControlID.equalsIgnoreCase(controlID))
					{
						final int index = i;
						Vector4Formula[i].post(new Runnable() {

							@Override
							public void run() {
								Vector4Formula[index].setText(Value);
							}
						});
					}
				}
			}
			if(Vector4Location!=null)
			{
				for(int i=0;i<Vector4Location.length;i++)
				{
					if(Vector4Location[i].Info.ControlID.equalsIgnoreCase(controlID))
					{
						final int index = i;
						Vector4Location[i].post(new Runnable() {

							@Override
							public void run() {
								Vector4Location[index].setText(Value);
							}
						});
					}
				}
			}
			if(Vector4DateTime!=null)
			{
				for(int i=0;i<Vector4DateTime.length;i++)
				{
					if(Vector4DateTime[i].Info.ControlID.equalsIgnoreCase(controlID))
					{
						// A date field with Index -1 takes Value unchanged. Other date fields
						// reformat it through getDateByPref.
						if(Vector4DateTime[i].Info.Index==-1)
							Vector4DateTime[i].setText(Value);
						else
							Vector4DateTime[i].setText(Vector4DateTime[i].getDateByPref(Value));
					}
				}
			}
		}
		catch(Exception e){logHandler.getInstance().appendLogEntry("<FormS.MDFNL>"+e.toString());}
	}


	public void mapLookupData(Cursor ChangeValueCursor,Vector<String> ControlList,int pos)
	{
		try
		{
			if(ChangeValueCursor!=null)
			{
				ChangeValueCursor.moveToPosition(pos);
				// pos selects the cursor row that the controls are mapped from.
				int size = ControlList.size();
				for(int i=0;i<size;i++)
					mapDataForNFCLookup(ControlList.get(i),ChangeValueCursor.getString(i+3));
				ChangeValueCursor.close();	                

			}	
		}
		catch(Exception e){logHandler.getInstance().appendLogEntry("<FS.MLD>"+e.toString());}
	}

	public void mapLookupDataAtNavigation(Cursor ChangeValueCursor,Vector<String> ControlList)
	{
		try
		{
			if(ChangeValueCursor!=null)
			{
				ChangeValueCursor.moveToFirst();
				if(ChangeValueCursor.getCount()>0)
				{
					int size = ControlList.size();
					for(int i=0;i<size;i++)
						mapDataForNFCLookupAtNavigation(ControlList.get(i),ChangeValueCursor.getString(i+3));
					ChangeValueCursor.close();	                
				}
			}	
		}
		catch(Exception e){logHandler.getInstance().appendLogEntry("<FS.MLDAT>"+e.toString());}

	}

	public void mapLookupData(String Query,Vector<String> ControlList,int pos)
	{
		try
		{
			// The query is run with pos, and its result is read from the first row.
			Cursor ChangeValueCursor = DatabaseHandler.getInstance().rawQuery(Query,pos);
			if(ChangeValueCursor!=null)
			{
				ChangeValueCursor.moveToFirst();
				int size = ControlList.size();
				for(int i=0;i<size;i++)
					mapDataForNFCLookup(ControlList.get(i), ChangeValueCursor.getString(i+3));
				ChangeValueCursor.close();	                
			}	
		}
		catch(Exception e){logHandler.getInstance().appendLogEntry("<FS.MLD>"+e.toString());}
	}

	@Override
	public int getMode() {
		return Mode;
	}

	@Override
	public void mapLookupData(Cursor ChangeValueCursor,Vector<String> ControlList,int pos,int nVal)
	{
		try
		{
			if(ChangeValueCursor!=null)
			{
				ChangeValueCursor.moveToPosition(pos);
				int size = ControlList.size();
				for(int i=0;i<size;i++)
					mapDataForNFCLookup(ControlList.get(i), ChangeValueCursor.getString(i+nVal));
				ChangeValueCursor.close();	                
			}	
		}
		catch(Exception e){logHandler.getInstance().appendLogEntry("<FS.MLD>"+e.toString());}		
	}

	@Override
	public void mapLookupData(String Query,Vector<String> ControlList,int pos,int nVal)
	{
		try
		{
			Cursor ChangeValueCursor = DatabaseHandler.getInstance().rawQuery(Query,pos);
			if(ChangeValueCursor!=null)
			{
				ChangeValueCursor.moveToFirst();
				int size = ControlList.size();
				for(int i=0;i<size;i++)
					mapDataForNFCLookup(ControlList.get(i), ChangeValueCursor.getString(i+nVal));
				ChangeValueCursor.close();	                
			}	
		}
		catch(Exception e){logHandler.getInstance().appendLogEntry("<SB.MLD>"+e.toString());}
	}

	@Override
	public void mapLookupDataAtNavigation(Cursor ChangeValueCursor,Vector<String> ControlList,int nVal)
	{
		try
		{
			if(ChangeValueCursor!=null)
			{
				ChangeValueCursor.moveToFirst();
				if(ChangeValueCursor.getCount()>0)
				{
					int size = ControlList.size();
					for(int i=0;i<size;i++)
						mapDataForNFCLookupAtNavigation(ControlList.get(i),ChangeValueCursor.getString(i+nVal));
					ChangeValueCursor.close();	                
				}
			}	
		}
		catch(Exception e){logHandler.getInstance().appendLogEntry("<FS.MLDAT>"+e.toString());}
	}

	public void gotoForm(String value,boolean isSkip)
	{
		try
		{
			// With isSkip set, the target form opens with CLEAR_TOP and no jump-back state is
			// saved.
			int flag = Intent.FLAG_ACTIVITY_CLEAR_TOP;
			if(!isSkip)
			{
				flag = Intent.FLAG_ACTIVITY_SINGLE_TOP;

				// remember the current form state so the user can jump back to it
				Bundle jumpbackinfo = new Bundle();
				jumpbackinfo.putString("FormTitle", FormTitle);
				jumpbackinfo.putString("Mode", FormMode);
				jumpbackinfo.putInt("RecordIndex", CurrentRecordIndex);
				// Only a jumped form carries its column, value and operator arrays. A searched
				// form carries its search flags instead.
				if(FormMode.equalsIgnoreCase("jumped"))
				{
					jumpbackinfo.putStringArray("ColumnName", JumpColumnName);
					jumpbackinfo.putStringArray("ColumnValue", JumpValue);
					jumpbackinfo.putStringArray("Operator", JumpOperator);
					jumpbackinfo.putStringArray("JoinOperator", JumpJoinOperator);
				}
				else if(FormMode.equalsIgnoreCase("searched"))
				{
					jumpbackinfo.putBoolean("FieldBeginsWith", FieldBeginsWith);
					jumpbackinfo.putBoolean("WholeWordOnly", WholeWordOnly);
					jumpbackinfo.putBoolean("CaseSensitive", CaseSensitive);
					jumpbackinfo.putBoolean("MultipleWord", MultipleWordSearch);
					jumpbackinfo.putStringArray("ColumnName", JumpColumnName);
					jumpbackinfo.putStringArray("ColumnValue", JumpValue);

					if(AdvanceSearch)
					{
						jumpbackinfo.putBoolean("AdvanceSearch", AdvanceSearch);
						jumpbackinfo.putInt("AdvanceSearchDataTypeMode", AdvanceSearchDataTypeMode);
						jumpbackinfo.putString("AdvanceSearchOperator", AdvanceSearchOperator);
						// Only operators ending in "Between" store the second value array, which
						// holds the upper bound.
						if(AdvanceSearchOperator.endsWith("Between"))
							jumpbackinfo.putStringArray("ColumnValue_1", JumpValue_1);
					}
				}			
				// The saved state is handed to FormHandler before this form finishes.
				FormHandler.getInstance().addJumpInfo(jumpbackinfo);
			}
			// The current form is cleaned up and finished before the target starts.
			cleanUp();
			finish();

			Bundle bd = new Bundle();
			// The target form always opens in Normal mode at record 0.
			bd.putString("FormTitle", value);
			bd.putString("Mode", "Normal");
			bd.putInt("RecordIndex", 0);
			Intent form = new Intent(this,FormScreen.class);
			form.putExtras(bd);
			form.setFlags(flag);
			startActivity(form);
		}
		catch(Exception e){logHandler.getInstance().appendLogEntry("<FS.GToF>"+"<"+value+">"+e.toString());}
	}
}
