/*
 * Implements a form combo box on top of an auto-complete text field. Its items come from a fixed
 * string list or from another profile's database rows. The constructors pick the item source and
 * store a mode: 0 shows stored values as they are, 1 translates between stored lookup-column
 * values and displayed view-column values. In navigation mode getAdapter rebuilds a cursor adapter
 * from the host form's where clause. Outside it, taps open ComboDialogActivity, and lookup mapping
 * copies columns of a matched row into target controls through the listener set by setListeners.
 * The host form and the lookup listener, reached through comboListener and lookupMappingListener,
 * drive the mode checks, queries and mapping.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.FilterQueryProvider;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.ComboBoxInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.ComboRuntimeInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DatabaseHandler;

class FormComboBox extends AutoCompleteTextView implements View.OnClickListener
{    
	/**
	 * Compared with Info.SourceType: 1 means values come from the main profile's own DataColumn, 2
	 * means they come from the lookup profile named by Info.LookupProfileID.
	 */
	private  final int VALUE_LIST=1;
	private  final int ANOTHER_PROFILE=2;
	
	public  ComboBoxInfo Info;
	protected BaseAdapter adapter;
	/**
	 * Second reference to the adapter; the constructors and the runtime-view branch of getAdapter
	 * update it together with adapter.
	 */
	protected BaseAdapter backup_adapter;
	protected ComboBoxActionListener comboListener;
	protected SearchTextListener lookupMappingListener;
	private ValueChangeListener formulalistener;
	/**
	 * Adapter built by createAndSetListenerToAdapter; its item-click handler reads its current
	 * cursor to find the chosen row.
	 */
	private SimpleCursorAdapter listAdapter;	
	
	private String lookupProfileName;
	private String mainProfileName;
	private int lookupProfileDest;
	private int mainProfileDest;
	/**
	 * One-based position handed to the lookup listener when mapping a row; lookupMappingSettings
	 * raises it from 3 to 4 when Info.Version is above 8.
	 */
	private int lookupColumnIndex=3;
	/**
	 * Condition text built by getLookupConditionCursor and reused by the runtime-view filter in
	 * getAdapter, so that method must run before any filtering.
	 */
	private String runTimeviewQuery;	
	/**
	 * Set by the first tap on an editable combo and cleared by the second tap or by
	 * setEnabled(true), so only every second tap opens the dialog.
	 */
	private boolean toggle=false;
	/**
	 * 0 for the first constructor, 1 for the second; setData, getData and both getValue methods
	 * translate values only when it is 1.
	 */
	private int mode=0;
	public boolean isSubformControl=false;	
	public int tabID;
	public String [] backup_Items;
	
	/**
	 * Value-list or lookup-profile combo in mode 0. For a lookup-profile source the adapter is
	 * built now unless the runtime view is on, in which case adapter stays null until getAdapter
	 * builds it. Any other source type wraps Info.Items in a one-line dropdown adapter. Any
	 * exception is logged and leaves the control partly set up.
	 */
	FormComboBox (Context ctx,ComboBoxInfo Info,int TabID,String profileName,int destination) 
	{
		super(ctx);
		
		try
		{		   
		   this.mainProfileName=profileName;
		   this.mainProfileDest=destination;
		   this.mode=0;
		   
		   this.Info = Info;
		   this.tabID = TabID;
		   	
		   if (this.Info.SourceType==ANOTHER_PROFILE)
		   {	
			   this.lookupProfileName=DBProfileHandler.getProfileName(Info.LookupProfileID);
			   lookupProfileDest=DBProfileHandler.getProfileDest(Info.LookupProfileID);
			   if (!isComboRuntimeView()) adapter=createAdapterForNonNavigationMode();						   
		   }
		   else 
		   {
			   backup_Items=Info.Items;
			   adapter= new ArrayAdapter<String>(ctx,android.R.layout.simple_dropdown_item_1line,Info.Items);
		   }
		   backup_adapter=adapter;
		   commonSettings();
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FCB.FCB><1>"+e.toString());
		}
	}
	
	/**
	 * Lookup combo in mode 1: it always reads the lookup profile named by Info.LookupProfileID,
	 * whatever Info.SourceType holds.
	 */
	FormComboBox (Context ctx,ComboBoxInfo Info,String [] lookupValues,int TabID,String profileName,int destination) 
	{
		super(ctx);
		
		try
		{		   
		   this.mainProfileName=profileName;
		   this.mainProfileDest=destination;
		   this.mode=1;
		   
		   this.Info = Info;
		   this.tabID = TabID;
		   
		   this.lookupProfileName=DBProfileHandler.getProfileName(Info.LookupProfileID);
		   lookupProfileDest=DBProfileHandler.getProfileDest(Info.LookupProfileID);
		   // The same cursor adapter goes into both adapter fields; with the runtime view on, both
		   // stay null until getAdapter runs.
		   if (!isComboRuntimeView()) backup_adapter=adapter=createAdapterForNonNavigationMode();
		   commonSettings();
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FCB.FCB><2>"+e.toString());
		}
	}
	 /**
	  * 
	  * This function is used to set Listeners to ComboBox
	  * */
	protected void setListeners(Object listener) 
	{
		try
		{
			this.lookupMappingListener=(SearchTextListener)listener;
			this.comboListener = (ComboBoxActionListener)listener;
		}
		catch (Exception e)
		{
			 logHandler.getInstance().appendLogEntry("<FCB.setListnr>"+e.toString());
		}
		
	}
	
	/**
	  * 
	  * This function is used to set common information to ComboBox
	  * */
	public void commonSettings()
	{
		// Cleared before the text watcher below is added, so this reset never reaches the
		// value-change listener.
		setText("");
		setTextColor(Info.TextColor);
		setTextSize(Info.FontSize);
		setOnClickListener(this);			
		setSingleLine(true);
		setFocusable(true);
		setTypeface(FormScreen.font[Info.FontFaceType]);
		setBackgroundResource(R.drawable.edittext_border);
		setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
				public boolean onEditorAction(TextView v, int actionId,KeyEvent event) 
				{
					return false;
				}
		});

		// Runs from here on every construction, so lookup-mapping setup always follows the styling
		// above.
		lookupMappingSettings();
		
		addTextChangedListener(new TextWatcher()
		{
			   public void afterTextChanged(Editable s)
			   {
					// Every edit, typed or set through setData, sends the full current text with
					// the control's DataColumn and ControlID, but only while a listener is
					// attached.
					if (isValueChangeListenerAttached()) formulalistener.valueChanged(getText().toString(),Info.DataColumn,Info.ControlID);
			   }
			   public void beforeTextChanged(CharSequence s, int start,int count, int after)
			   {
			   }
			   public void onTextChanged(CharSequence s, int start, int before,int count) 
			   {
			   }
		});
	}
	
	/**
	 * The adapter starts with every value of ViewColumn from the lookup profile (empty condition).
	 * Typed text re-queries with a substring LIKE match. Single quotes in the text are doubled so
	 * it stays inside the SQL literal, for example ab'c becomes '%ab''c%'.
	 */
	private BaseAdapter createAdapterForNonNavigationMode()
	{
		SimpleCursorAdapter tempAdapter=null;
		try
		{
			Cursor lookCursor=DBProfileHandler.getColumnDataForCombo(lookupProfileName,lookupProfileDest,Info.ViewColumn,"");
			tempAdapter = getSimpleCursorAdapter(lookCursor,Info.ViewColumn);
			tempAdapter.setFilterQueryProvider(new FilterQueryProvider() 
			{
			    public Cursor runQuery(CharSequence constraint) 
			    {
			      Cursor cursor = null;
				  try
				  {
					 // Skip records marked as deleted
					 String whereCondition= " WHERE ["+ Info.ViewColumn + "] LIKE '%"+constraint.toString().replace("'","''")+"%' AND (recordStatus != '-6' AND recordStatus != '3' )";
					 cursor = DBProfileHandler.getColumnDataForCombo(lookupProfileName,lookupProfileDest,Info.ViewColumn,whereCondition);
					 
				  }
				  catch (Exception e)
				  {
					  
				  }
			      return cursor;
			    }
			 });
		}
		catch (Exception e)
		{
			 logHandler.getInstance().appendLogEntry("<FCB.CrtAFNMode><2>"+e.toString());
			 // Returning null makes the constructors store a null adapter rather than fail.
			 tempAdapter=null;
		}
		return tempAdapter;
	}
	
	/**
	 * This function is used to Initialize the lookup mapping settings
	 */
	public void lookupMappingSettings()
	{
		try
		{
			if (isLookupMapping())
			{
			   // A missing value column falls back to LColumn, so handleLookup matches on the same
			   // column as the dropdown filter.
			   if (Info.LVColumn==null)
				   Info.LVColumn=Info.LColumn;
			   
			   if (Info.Version>8)
				   lookupColumnIndex++;
			   
			   // Only editable combos get the live lookup dropdown; threshold 0 lets it filter
			   // even on empty text.
			   if (Info.isAllowItemEdit) 
			   {				  			  			
					   setThreshold(0);
					   setAdapter(createAndSetListenerToAdapter());
			   }
			}
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FCB.InitLkp>"+e.toString());
		}

	}
	
	/*
	 * This function is used to clear the control value 
	*/
	public void clearControlData(String data)
	{
		try
		{
			setData(data);
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FCB.ClrCntrlDat>"+e.toString());
		}
	}
	
	/**
	 * This function is used to map the lookup data
	 * @param cursor
	 * @param selectedIndex
	 */
	private void mapLookupData(Cursor cursor,int selectedIndex)
	{
		try
		{
			// Nothing is mapped for a null or empty cursor. Exceptions, for example from a
			// listener that was never set, are ignored.
			if (cursor!=null && cursor.getCount()>0) lookupMappingListener.mapLookupData(cursor,Info.LTargetControl,selectedIndex,lookupColumnIndex);		
		}
		catch (Exception e)
		{
		}
	}
	
	/*
	 * This function is used to get the adapter
	*/
   @Override
   public BaseAdapter getAdapter() 
   {	
	   try
	   {
	       // In navigation mode a fresh cursor is queried on every call, filtered by the host
	       // form's where clause. An empty result closes the cursor and falls through to return
	       // the stored adapter.
	       if (isNavigationMode())
	       {
	    	   String viewColumn;
	    	   Cursor comboCursor;
	    	   if (Info.SourceType==VALUE_LIST)
	    	   {
	    		   viewColumn=Info.DataColumn;
	    		   comboCursor=DBProfileHandler.getColumnDataForCombo(mainProfileName,mainProfileDest,Info.DataColumn,comboListener.getWhereCaluse(false));
	    	   }
	    	   else 
	    	   {
	    		   viewColumn=Info.ViewColumn;
	    		   comboCursor=DBProfileHandler.getColumnDataForComboLookupCase(mainProfileName,mainProfileDest,lookupProfileName, lookupProfileDest, Info.DataColumn, Info.LookupColumn, Info.ViewColumn,comboListener.getWhereCaluse(true));
	    	   }	    	   
	    	    // A cursor with no rows is never wrapped, so the dropdown keeps the previous
	    	    // adapter rather than showing an empty list.
	    	    if (comboCursor.getCount()>0)
	    	    {
	    		   SimpleCursorAdapter comboAdapter = null;    		
	    		   comboAdapter=getSimpleCursorAdapter(comboCursor,viewColumn);
				   comboAdapter.setFilterQueryProvider(new FilterQueryProvider() 
					{
					    public Cursor runQuery(CharSequence constraint) 
					    {
					    	return getLookupCursor(constraint.toString());
					    }
					 });
    			   return comboAdapter;
	    	    }
	    	    else comboCursor.close();
	        }
	       else 
		    if (isComboRuntimeView())
		    {
		    	// Runtime-view combos rebuild their base cursor each call, which also refreshes
		    	// runTimeviewQuery before the filter below uses it.
		    	Cursor lookjupCursor=getLookupConditionCursor();
		    	 SimpleCursorAdapter tempAdapter=getSimpleCursorAdapter(lookjupCursor,Info.ViewColumn);
				 tempAdapter.setFilterQueryProvider(new FilterQueryProvider() 
				 {
				    public Cursor runQuery(CharSequence constraint) 
				    {
				      return DBProfileHandler.getLookupConditionData(lookupProfileName,lookupProfileDest,Info.ViewColumn,constraint.toString(),runTimeviewQuery);
				    }
				 });
				 adapter=tempAdapter;
				 backup_adapter=adapter;
		    }		   
	    	return adapter;
		}
	   catch (Exception e)
	   {
		   logHandler.getInstance().appendLogEntry("<FCB.gAdp>"+e.toString());
		   // Any failure, including a null cursor from a failed query, yields no adapter.
		   return null;
	   }
    }	   
  
	/**
	 * This function is used to Map the lookup data
	 */
   public SimpleCursorAdapter createAndSetListenerToAdapter()
	{
	   SimpleCursorAdapter tempAdapter=null;
		try
		{
	    	 listAdapter = getSimpleCursorAdapter(null,Info.LVColumn);
			 // Overrides the column 1 set by getSimpleCursorAdapter: with lookupColumnIndex at 3
			 // the chosen row inserts text from cursor column 2, and from column 3 when the index
			 // is 4.
			 listAdapter.setStringConversionColumn(lookupColumnIndex-1);
			 listAdapter.setFilterQueryProvider(new FilterQueryProvider()
			 {
			    public Cursor runQuery(CharSequence constraint)
			    {
			      try
			      {
			    	  // The query ignores the constraint argument and searches LColumn with the
			    	  // control's current text; in navigation mode it returns null, which leaves
			    	  // the list empty.
			    	  if (!isNavigationMode())
			    	  {
			    		  return getLookupMappingCursor(Info.LColumn,getText().toString(),true);
			    	  }
			      }
			      catch (Exception e)
			      {
			    	  logHandler.getInstance().appendLogEntry("<FCB.RQ>"+e.toString());
			      }
			      return null;
			    }
			 });
			 setOnItemClickListener(new AdapterView.OnItemClickListener() 
			 {
			    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3)
			    {
					// The clicked position indexes the adapter's cursor as it was after the last
					// filter run.
					mapLookupData(listAdapter.getCursor(),arg2);
			    }
			 });
			 tempAdapter = listAdapter;
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FCB.SetLkpListnr>"+e.toString());
		}
		return tempAdapter;
	}
	
	/**
	 * This function is used to handle lookup cursor
	 * @param lookupValue
	 */
    @SuppressWarnings("deprecation")
	public void handleLookup (String lookupValue)
	{
		 try
		 {
			   final Cursor cursor = getLookupMappingCursor(Info.LVColumn,lookupValue,true);
			   if (cursor.getCount()>0)
			   {
					  if (cursor.getCount() == 1)
					  {
						  mapLookupData(cursor,0);
						  cursor.close();
						  return;
					  }
					  		  
					  // Several matching records: let the user pick one
					  AlertDialog.Builder bldr = new AlertDialog.Builder(getContext());			
							bldr.setIcon(R.drawable.wdbvpo);
							bldr.setTitle("Select Record");
							bldr.setAdapter(new LookupCursorAdapter(getContext(), cursor),new DialogInterface.OnClickListener ()
					        {
					            public void onClick(DialogInterface dialog,int which) 
					            {
					            	mapLookupData(cursor, which);
					            	dialog.dismiss();
					            }			 
					        });
						 bldr.setPositiveButton("OK",new DialogInterface.OnClickListener ()
						 {
					            public void onClick(DialogInterface dialog,int which) 
					            {
					            	dialog.dismiss();;
					            }			 
					      });
						 
						 // The cursor must stay open while the dialog lists it. Closing it on
						 // dismiss covers both a row pick and the OK button.
						 bldr.show().setOnDismissListener(new DialogInterface.OnDismissListener ()
						 {
					            public void onDismiss(DialogInterface dialog) 
					            {
					            	cursor.close();
					            }			 
						 });
			   }
			   else cursor.close();
		 }
		 catch (Exception e)
		 {
				logHandler.getInstance().appendLogEntry("<FCB.HndlLkp>"+e.toString());
		 }
	}
    
    /**
     * This function hits while changing navigation and does InitLookup-value mapping with value of Lookup Field to all the controls who are mapped with this FCB
     * @param lookupValue 
     */
    public void handleLookupAtNavigation(String lookupValue)
    {
    	try
    	{
    		if (isLookupMappingInNavigation())
    		{	
		    	final Cursor cursor = getLookupMappingCursor(Info.LColumn,lookupValue,true);
		    	 if (cursor.getCount()>0)
		    		 lookupMappingListener.mapLookupDataAtNavigation(cursor,Info.LTargetControl,lookupColumnIndex);
		    	 cursor.close();
    		}
    	}
    	 catch (Exception e)
    	 {
    		 logHandler.getInstance().appendLogEntry("<FCB.HndlLkpAtNav>"+e.toString());
    	 }
    }
    
    /**
     * This function is used to set the data
     * @param data
     */
	public void setData(String data)
	{
		 try
		 {
			 // In mode 1 the stored value is turned into the lookup row's ViewColumn text before
			 // display; failures leave the text unchanged.
			 setText(mode==1?DBProfileHandler.getViewValue(lookupProfileName,lookupProfileDest,Info.LookupColumn,data,Info.ViewColumn):data);
		 }
		 catch (Exception e)
		 {
		 }
	}
	
	/**
	 * This function is used to get the value
	 * @param value
	 */
	public String getData(String value)
	{
		 try
		 {
			// Converts without touching the field; on failure logs and returns an empty string.
			return mode==1?DBProfileHandler.getViewValue(lookupProfileName,lookupProfileDest,Info.LookupColumn,value,Info.ViewColumn):value;
		 } 
		 catch (Exception e)
		 {
			 logHandler.getInstance().appendLogEntry("<FCB.gData>"+e.toString());
			 return "";
		 }
	}
	/*
	 * This function is used to get the value 
	 */
	public String getValue()
    {
		String returnValue = "";
	 	try
		{
			// Reverse of setData: in mode 1 the displayed ViewColumn text is turned back into the
			// LookupColumn value that is stored.
			return (mode==0?getText().toString():DBProfileHandler.getViewValue(lookupProfileName,lookupProfileDest,Info.ViewColumn,getText().toString(),Info.LookupColumn));
		}
		catch (Exception e)
		{
			 logHandler.getInstance().appendLogEntry("<FC.gVal>"+e.toString());
			 return returnValue;
		}
    }
	
	/**
	 * Same conversion as getValue() but applied to the given text instead of the field's content.
	 */
	public String getValue(String data)
    {
		String returnValue = "";
	 	try
		{
			return (mode==0?data:DBProfileHandler.getViewValue(lookupProfileName,lookupProfileDest,Info.ViewColumn,data,Info.LookupColumn));
		}
		catch (Exception e)
		{
			 logHandler.getInstance().appendLogEntry("<FC.gVal>"+e.toString());
			 return returnValue;
		}
    }
	
	/**
	 * This function is used to get the lookup mapping cursor
	 * @param ConditionColumn
	 * @param Condition
	 * @param findAtLike
	 */
	private Cursor getLookupMappingCursor(String ConditionColumn,String Condition,boolean findAtLike)
    {
		try
		{
			String query=Info.LQuery+" FROM ["+Info.LProfile+"]";
			String orderBy="";
			if (Condition.length()>0)
			{
				// Doubling quotes keeps the value inside the literal: O'Neil becomes 'O''Neil'.
				String escapedCondition=Condition.replace("'","''");
				if (findAtLike) query+="WHERE ["+ConditionColumn + "] LIKE '%"+escapedCondition+"%'";
				else {
					query+="WHERE ["+ConditionColumn + "] = '"+escapedCondition+"'";    
					}
				// Added only when a condition exists; the collation attaches to the compared
				// literal, so an exact match ignores ASCII case.
				orderBy=" COLLATE NOCASE ";
			}
			return DatabaseHandler.getInstance().rawQuery(query+orderBy,Info.LProfileDest);
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FCB.gLkUpMapCursor>"+e.toString());
		}
		return null;
    }
	
	/*
	 * This function is used to get lookup cursor
	 */
	private Cursor getLookupCursor(String CurrentQueryText)
    {
		Cursor cursor=null;
		try
		{
			String condition;
			String escapedText=CurrentQueryText.replace("'","''");
			// Values come from the main profile's own DataColumn.
			if (Info.SourceType==VALUE_LIST) 
			{
				condition=comboListener.getWhereCaluse(false);
				// The where clause is extended with AND when present, otherwise started. Example:
				// an empty clause with text ab gives WHERE [DataColumn] LIKE '%ab%'.
				if (condition.length()>0) condition+=" AND ["+ Info.DataColumn + "] LIKE '%"+escapedText+"%'";
				else condition=" WHERE ["+ Info.DataColumn + "] LIKE '%"+escapedText+"%'";
				cursor = DBProfileHandler.getColumnDataForCombo(mainProfileName,mainProfileDest,Info.DataColumn,condition);
			}
			else 
			{
				condition=comboListener.getWhereCaluse(true);
				if (condition.length()>0) condition+=" AND LOOKP.["+ Info.ViewColumn + "] LIKE '%"+escapedText+"%'";
				else condition=" WHERE LOOKP.["+ Info.ViewColumn + "] LIKE '%"+escapedText+"%'";				
				cursor = DBProfileHandler.getColumnDataForComboLookupCase(mainProfileName,mainProfileDest,lookupProfileName, lookupProfileDest, Info.DataColumn, Info.LookupColumn, Info.ViewColumn,condition); // Make it Filtered
			}
		}
		 catch (Exception e)
		 {
			 logHandler.getInstance().appendLogEntry("<FCB.gLkUpCursor>"+e.toString());
		 }
		return cursor;
    }
	
	/*
	 * This function is called when ValueChanges
	 */
	public void onChangeLookupData()
	{
		try
		{
		   // Runs only while lookup mapping is on and the lookup listener is not in mode 1.
		   if (isLookupMappingInNotNavigation())
		   {
		       if (!Info.isAllowItemEdit)
		       {
		    	   // Non-editable combos look up the stored value behind the shown text, and only
		    	   // when text is present.
		    	   if (getText().toString().length()>0)
		    		   handleLookup(getValue());
		       }
		       else
				  performFilter();// We need to do lookup logic at here
		   }
		}
		catch (Exception e)
		{
			 logHandler.getInstance().appendLogEntry("<FCB.onChLkpDt>"+e.toString());
		}
	}
	
	/*
	 * This function is used to get the lookup condition information
	 */
	 private String getLookupConditionValue(int type,String value)
	{
	   String result=value;
	   try
	   {
		   switch (type)
		   {
		       // Control
		       case 1: result=comboListener.getValueFormControlID(value);
		               break;
		       // Column Name
		       case 2:result=comboListener.getValueFromColumnName(value);
		    	      break;
		       // Current Date / Time / Datetime / Deviceid
		       case 4:if (value.equalsIgnoreCase("date"))
		    	   {
		    	       result=CSSUtilities.getCurrentDate("0");// Case Validation
		    	   }
		    	   else 
		    		if (value.equalsIgnoreCase("deviceid")) result=CSSUtilities.getDeviceID(); // Case Validation
		    		else
		    		if (value.equalsIgnoreCase("now")) result=CSSUtilities.getCurrentDate("2");// Case Validation	    	    		
		    		else 
		    		if (value.equalsIgnoreCase("time"))
		    		{    	    		   
		    			result=CSSUtilities.getCurrentDate("1");// Case Validation		    	    		   
		    		}
		    	   break;			   
		   }
	   }
	   catch (Exception e)
	   {
		   logHandler.getInstance().appendLogEntry("<FCB.gLkUpCondVal>"+e.toString());
		   result="";
	   }
	   // Example: a resolved value of O'Hara is returned as 'O''Hara'.
	   return "'"+String.valueOf(result).replace("'","''")+"'";
	}
	
	 /*
	  * This function is used to get the lookup condition cursor
	  */
	 private Cursor getLookupConditionCursor()
	 {
		 Cursor cursor=null;
		 try
		 {			
		   runTimeviewQuery="";	
		   // Above version 14 conditions come from LookupConditionInfo; otherwise the single
		   // condition in Info is used, with no join operator.
		   if (Info.Version>14)
		   {
			  int len=Info.LookupConditionInfo.size();
			  String functionName="";
			  for (int i=0;i<len;i++)
			  {
				  ComboRuntimeInfo lookupCondition = Info.LookupConditionInfo.elementAt(i);
				  // Every condition, the first included, is prefixed by its join operator; how
				  // that leading operator is consumed is left to getLookupConditionData.
				  runTimeviewQuery+=" "+lookupCondition.JoinOperator+" ";
				  functionName="";
				  // Wrap date and time conditions in the DATE / TIME functions
				  if (lookupCondition.ConditionValueType==4) 
				  {
					 if (lookupCondition.ConditionValue.equalsIgnoreCase("date")) functionName="DATE";
					 else if (lookupCondition.ConditionValue.equalsIgnoreCase("time")) functionName="TIME";
				  }
				  if (functionName.length()>0)//if function is available
					  runTimeviewQuery+= functionName+"([" +lookupCondition.ConditionColumn+"]) "+lookupCondition.ConditionOperator+  functionName+"("+getLookupConditionValue( lookupCondition.ConditionValueType,lookupCondition.ConditionValue)+")";
				  else //if function is not available
					  runTimeviewQuery+="["+lookupCondition.ConditionColumn+"] "+lookupCondition.ConditionOperator+ getLookupConditionValue( lookupCondition.ConditionValueType,lookupCondition.ConditionValue);
			   }
		   }
		   else
		   {
			   runTimeviewQuery="["+Info.ConditionColumn+"] "+Info.ConditionOperator+getLookupConditionValue( Info.ConditionValueType,Info.ConditionValue);
		   }		
		   cursor = DBProfileHandler.getLookupConditionData(lookupProfileName,lookupProfileDest,Info.ViewColumn,"",runTimeviewQuery);
		 }
		 catch (Exception e)
		 {
			logHandler.getInstance().appendLogEntry("<FCB.gLkUpCondCursor>"+e.toString());
			cursor=null;
		 }
		 return cursor;
	}
	 
	 
	 
	 
	 /*
	  * This function is used to set the enable status
	  */
	 @Override
	 public void setEnabled(boolean isEnabled)
	 {
		// The base view is updated first; the branches below only adjust typing and focus. No
		// branch installs a key listener. Only an editable value-list combo gets a text input type
		// and focus; the other enabled cases and any disabled combo get input type 0.
		super.setEnabled(isEnabled);
		 if (isEnabled)
		 {
			 // Re-enabling resets the tap toggle so the next tap starts from the first state
			 // again.
			 toggle=false;
		     try
		     {
		    	 if (Info.SourceType==ANOTHER_PROFILE)
		    	 {
		    		 setKeyListener(null);
		    		 setInputType(0);
		    		 forceToFocus(false);
		    	 }
		    	 else 
				   if (!Info.isAllowItemEdit)
				   { 
					   setKeyListener(null);
					   setInputType(0);
					   forceToFocus(false);
				   }
				   else
				   {   
					   setKeyListener(null);
					   setInputType(InputType.TYPE_CLASS_TEXT);
					   forceToFocus(true);
				   }
			     }
			     catch (Exception e)
			     {
			        logHandler.getInstance().appendLogEntry("FCB.SetEnbl : "+e.toString());
			     }
		 }
		 else setInputType(0);
	 }
	 
	 /*
	  * This function is used to focus the keyevent
	  */
	 public void forceToFocus(boolean isFocus)
	 {
		 // Subform controls and forms with a grid keep their focus settings. Exceptions, such as
		 // from a listener not yet set, are ignored.
		 try
		 {
			 if (!isSubformControl && !comboListener.isFormContainGrid())
			 {
			   setFocusable(isFocus);	 
			   setFocusableInTouchMode(isFocus);
			 }					 
		 }
		 catch (Exception e)
		 {
			 
		 }
	 }
	 
	 /**
	  * Always true so the dropdown filters even with an empty field, matching the zero threshold
	  * set for editable lookups.
	  */
	 @Override
	 public boolean enoughToFilter()
	 {
	     return true;
	 }
	 
	 /*
	  * This function is used to perform filtering operation
	  */
	 public void performFilter()
	 {
		  // Filters with the field's current text and no key code, so the adapter's filter
		  // provider runs as if the user had typed.
		  performFiltering(getText().toString(),0);
	 }
	 
	 /*
	  * This function is used to get the cursor adapter
	  */
     public SimpleCursorAdapter getSimpleCursorAdapter(Cursor cursor,String columnName)
     {
    	 SimpleCursorAdapter tempAdapter=null;
         try
         {
        	 final String[] from = new String[] {columnName};

        	 final int[] to = new int[] {android.R.id.text1};
             tempAdapter= new SimpleCursorAdapter(getContext(),android.R.layout.simple_dropdown_item_1line,cursor,from, to);
             tempAdapter.setStringConversionColumn(1);
         }
         catch (Exception e)
         {
        	 tempAdapter=null;
         }
    	 return tempAdapter;
     }
     
	 
     /*
      * This function is used to set Listener for a particular value changes
      */
    public void setValueChangeListener (ValueChangeListener listener)
 	{
 		 formulalistener=listener;
 	}
    
    /**
     * Opens ComboDialogActivity, handing it this control through its static combo field before the
     * activity starts. Exceptions are ignored.
     */
    public void onClick(View v)
    {
    	try
    	{
	    	// Outside navigation mode a non-editable combo is made focusable and takes focus on
	    	// tap, though setEnabled turns focus off for it.
	    	if(!Info.isAllowItemEdit && !isNavigationMode())
    		 {
    	    	 setFocusable(true);
       		     setFocusableInTouchMode(true);
       		     requestFocus();
    		 }
	    	   if (isNavigationMode())
		       {
		    	  // In navigation mode the dialog opens only when Info.Navingation is set; the
		    	  // toggle is not used there.
		    	  if (Info.Navingation)
		    	  {	
			    	  ComboDialogActivity.combo=this;
			          getContext().startActivity(new Intent(getContext(),ComboDialogActivity.class));
		    	  }
		       }
	    	   // When items are editable, the first tap only toggles; the next one opens the list
	    	   else if (Info.isAllowItemEdit && toggle==false)
	    	   {
	    		   toggle=true;
	    	   }
	    	   else
	    	   {	
	    		   // Non-editable combos always reach this branch, so each of their taps opens the
	    		   // dialog.
	    		   toggle=false;
			   	   ComboDialogActivity.combo=this;
				   getContext().startActivity(new Intent(getContext(),ComboDialogActivity.class));
	    	   }
    	}
        catch (Exception e)
        {
        }
    }
  
     /*
      * This function is used to release the references held by the combobox
      */
    public void cleanUp()
    {
    	adapter=null;
    	backup_adapter=null;
    	formulalistener=null;
    	comboListener=null;
    	Info=null;
    	listAdapter=null;
    }
    
    public boolean isNavigationMode()
    {
    	try
    	{
    		// Mode 1 of the host form counts as navigation; any exception, for example before
    		// setListeners runs or after cleanUp, counts as not navigating.
    		return comboListener.getCurrentMode()==1;
    	}
    	catch (Exception e)
    	{
       		return false;  		
    	}
    }
    
    /*
     * This function is used to ensure value change listener attached to combobox or not
     */
    public boolean isValueChangeListenerAttached()
    {
      	return (formulalistener!=null);
    }
    
    /*
     * This function is used to enable the combo runtimeview
     */
    private boolean isComboRuntimeView()
    {
    	// When true the constructors leave adapter null and getAdapter rebuilds it from the
    	// runtime conditions.
    	return (Info.ComboRuntimeview==1);
    }
    
    /*
     * This function is used to enable the lookup mapping
     */
    public boolean isLookupMapping()
    {
    	// Plain flag check; unlike the two variants below it does not need the lookup listener to
    	// be set.
    	return Info.isLFieldMapped;
    }
    
    /*
     * This function is used to enable the lookup mapping
     */
    private boolean isLookupMappingInNotNavigation()
    {
    	// Throws when no lookup listener is set; callers catch and log the failure.
    	return Info.isLFieldMapped && lookupMappingListener.getMode()!=1;
    }
    
    /*
     * This function is used to enable the lookup mapping
     */
    private boolean isLookupMappingInNavigation()
    {
    	return Info.isLFieldMapped && lookupMappingListener.getMode()==1;
    }
}
