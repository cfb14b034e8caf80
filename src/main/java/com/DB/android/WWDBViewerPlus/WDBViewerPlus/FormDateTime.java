/*
 * A button-styled form field that holds a date, a time or a date-time in a TimeStamp and shows it
 * formatted by Info.DateTimeFormat (1 date, 2 time, 3 date and time). A tap opens a
 * DatePickerDialog or TimePickerDialog, whose callbacks write into CurrentDate and refresh the
 * text; a long press offers clearing. When Info.isLFieldMapped is set, text changes and the
 * setData/clearControlData paths query another profile, and the resulting cursor goes to the
 * SearchTextListener to fill Info.LTargetControl. getText is overridden to return CurrentDate's
 * storage string, so the text watcher, getData and the lookups read that string rather than the
 * displayed one. setSearchTextListener has to be called before the lookup paths run, because
 * handleLookup, clearControlData and getData call the listener directly.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DatabaseHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DateTimeInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.TimeStamp;

import java.util.Calendar;
import java.util.Date;

class FormDateTime extends Button implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, View.OnClickListener {
	/**
	 * The value being edited; it starts empty in the constructor, and after cleanUp nulls it,
	 * getValue and getText return "".
	 */
	private TimeStamp CurrentDate;
    /**
     * One-shot guards: onClick resets both to false, and the first onDateSet/onTimeSet flips its
     * flag to true, so a repeated callback for the same dialog is ignored.
     */
    private boolean isDateAgainFired, isTimeAgainFired;
    public int tabID;
    private SearchTextListener searchTextListener;
    public DateTimeInfo Info;
    public void setSearchTextListener(SearchTextListener newListener) {
    	searchTextListener = newListener;
    }
    /**
     * Reformats a stored string for display using the same DateTimeFormat switch as setDate; a
     * format outside 1 to 3 yields "".
     */
    public String getDateByPref(String data){
    	String newData="";
    	switch (Info.DateTimeFormat) {
        case 1:
            newData = TimeStamp.getDateByPreference(data);
        	break;
        case 2:
        	newData = TimeStamp.getTimeByPreference(data);
            break;
        case 3:
        	newData = TimeStamp.getDateTimeByPreference(data);
            break;
        }
    	return newData;
    }
	public void cleanUp()
	{
		CurrentDate = null;
		Info = null;
	}
	/**
	 * Same result as getText: any exception while formatting CurrentDate gives "".
	 */
	public String getValue(){
		String data="";
		try{
			data = (CurrentDate==null)? "" : CurrentDate.getDateTimeStringForStorage();
		} catch(Exception e){
			
		}
		return data;
	}
	/**
	 * CurrentDate starts empty, so the pickers fall back to the current clock until a value is
	 * set; any setup exception is logged under the <CTR_DTM> tag, leaving the control only partly
	 * configured.
	 */
	FormDateTime(Context ctx, DateTimeInfo info, int TabID) {
		    super(ctx);
		    try{
		    	CurrentDate = new TimeStamp("");
	        	Info = info;
	        	tabID = TabID;
	        	setTextSize(Info.FontSize);
	        	setSingleLine(true);
	        	setEllipsize(TextUtils.TruncateAt.MARQUEE);
	        	setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	        	getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);        
	        	setTextColor(Info.TextColor);
	        	setTypeface(FormScreen.font[Info.FontFaceType]);
	        	setBackgroundResource(R.drawable.edittext_border);
	        	setOnClickListener(this);
		    	// afterTextChanged runs after every setText, including those made by setDate, and
		    	// reads the overridden getText, so the lookup key is the storage string, not the
		    	// shown text; disabled controls skip the lookup.
		    	addTextChangedListener(new TextWatcher(){
					public void onTextChanged(CharSequence s, int start, int before,
							int count) { }					
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) { }					
					public void afterTextChanged(Editable s) {						
						if(isEnabled()){
							handleLookup(getText().toString().trim());
						}
					}			    	
				});
		    	// The single "Clear" item calls setDate(""), and returning true consumes the long
		    	// press so it does not also count as a click that opens a picker.
		    	setOnLongClickListener(new OnLongClickListener() {				
					@Override
					public boolean onLongClick(View v) {
						new AlertDialog.Builder(getContext())
					        .setTitle("Cellica Database")
					        .setIcon(R.drawable.wdbvpo)
					         .setItems(new String[] { "Clear" }, new DialogInterface.OnClickListener() {						
								@Override
								public void onClick(DialogInterface dialog, int which) {
									setDate("");																		
								}
							}).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							}).show();
					        return true;
					}
				});
		    	// A null or `None` Info.LVColumn falls back to Info.LColumn, so the lookup queries
		    	// always have a column to filter on and getData's equality test can match.
		    	if(Info.isLFieldMapped)
		    	{
			    	if(Info.LVColumn == null)
			    	{
			    		Info.LVColumn = Info.LColumn;
			    	}
			    	else if(Info.LVColumn.equals("`None`"))
			    	{
			    		Info.LVColumn = Info.LColumn;
			    	}
		    	}		    	
	    	}catch(Exception e)
	    	{
	    		logHandler.getInstance().appendLogEntry("<CTR_DTM> " + e.toString());
	    	}		      
	  }
	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSqlLiteral(String value){
		return (value == null) ? null : value.replace("'", "''");
	}
	/**
	 * Runs a prefix match on Info.LVColumn, for example data "ab" gives Like 'ab%'. Nothing runs
	 * in listener mode 1. One row is mapped straight to the target control, several rows open a
	 * picker list, and an empty result only closes the cursor. Errors are logged under <FD.HL>.
	 */
	public void handleLookup(String data){
		try
    	{
    		if(Info.isLFieldMapped && searchTextListener.getMode() != 1)
        	{   		    		 
        		 String Query = Info.LQuery + " FROM [" + Info.LProfile + "] WHERE [" + Info.LVColumn + "]  Like '" + escapeSqlLiteral(data) + "%'";
        		 Cursor autoCompleteCursor = DatabaseHandler.getInstance().rawQuery(Query, Info.LProfileDest);
        		 if(autoCompleteCursor!=null)
        		 {
        			 autoCompleteCursor.moveToFirst();
        			 if(autoCompleteCursor.getCount()>0)
        			 {
	    				if(autoCompleteCursor.getCount()==1){
	    					// The count passed to mapLookupData is 3 when Info.Version is 8 or
	    					// lower and 4 above it; the same rule repeats in every lookup path.
	    					int nVal=3;
	        				if(Info.Version > 8){
	        					nVal=4;
	        				}
	        				
	        				searchTextListener.mapLookupData(autoCompleteCursor, Info.LTargetControl, 0, nVal);
	        				// The single-row cursor can be closed at once; the multi-row cursor
	        				// has to stay open while the adapter shows it, so it is closed in the
	        				// dismiss listener instead.
	        				autoCompleteCursor.close();
	    				}
	    				else
	    				{
			                 AlertDialog.Builder bldr = new AlertDialog.Builder(getContext());
			                 bldr.setIcon(R.drawable.wdbvpo);
			                 bldr.setTitle("Select Record");
			                 // The tapped position `which` is the row index passed to
			                 // mapLookupData; exceptions from mapping are swallowed.
			                 bldr.setAdapter(new LookupCursorAdapter(getContext(), autoCompleteCursor), new DialogInterface.OnClickListener() {
			                 	 public void onClick(DialogInterface dialog,int which) {
	        							dialog.dismiss();
	        							try
	        							{
		        			        		int nVal=3;
		        			        		if(Info.Version > 8){
		        			        			nVal=4;
		        			        		}
		        			        		
		        			        		searchTextListener.mapLookupData(autoCompleteCursor, Info.LTargetControl, which, nVal);
	        							}catch(Exception verE){}
	            					}
	        			        });
	        					bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
			        		                 dialog.dismiss();
			        		         }
			        		    });			                
			             	    AlertDialog lookupDlg = bldr.show();
			             	    // Dismiss follows an item pick, OK or back, so the cursor is
			             	    // closed however the dialog ends.
			             	    lookupDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			             	    	public void onDismiss(DialogInterface dialog) {
			             	    		autoCompleteCursor.close();
			             	    	}
			             	    });
    				}//else part of (autoCompleteCursor.getCount()==1)
        		 }//autoCompleteCursor.getCount()>0
        		 else
        		 {
        			 autoCompleteCursor.close();
        		 }
    		 }//autoCompleteCursor!=null 
        }
    	}
    	catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FD.HL>"  + e.toString());
		}
	}
	/**
	 * Exact match on Info.LColumn. When a row is found and Info.Version is above 8, the shown date
	 * comes from column 3 of the first row; otherwise it comes from data itself. When no row
	 * matches, the date is left unchanged. An unmapped control just shows data.
	 */
	public void clearControlData(String data) {    
	    	try{
	    		if(Info.isLFieldMapped)
	        	{
	        		 String Query = Info.LQuery + " FROM [" + Info.LProfile + "] WHERE [" + Info.LColumn + "] = '" + escapeSqlLiteral(data) + "'";
	        		 Cursor autoCompleteCursor = DatabaseHandler.getInstance().rawQuery(Query, Info.LProfileDest);
	        		 if(autoCompleteCursor!=null)
	        		 {
	        			 autoCompleteCursor.moveToFirst();
	        			 if(autoCompleteCursor.getCount()>0)
	        			 {
			        		int nVal=3;
			        		if(Info.Version > 8){
			        			nVal=4;
			        			setDate(autoCompleteCursor.getString(3));
			        		}
			        		else
			        		{
			        			setDate(data);			        			
			        		}
			        		searchTextListener.mapLookupData(autoCompleteCursor, Info.LTargetControl, 0, nVal);
	        			 }
	        			 autoCompleteCursor.close();
	        		 }
	        	}else
	        	{
	        		setDate(data);
	        	}
	    	}
	    	catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<FTB.SD>"  + e.toString());
			}
	    }
	/**
	 * The WHERE clause names only the column, with no value to compare. The first row's column 3
	 * goes straight to setText in both branches, so CurrentDate is not updated and getText keeps
	 * returning its earlier storage value; only the count passed to mapLookupData differs. An
	 * unmapped control is cleared instead.
	 */
	public void clearControlDataInNormalMode(){
		try{
    		if(Info.isLFieldMapped)
        	{
        		 String Query = Info.LQuery + " FROM [" + Info.LProfile + "] WHERE [" + Info.LColumn + "]";
        		 Cursor autoCompleteCursor = DatabaseHandler.getInstance().rawQuery(Query, Info.LProfileDest);
        		 if(autoCompleteCursor!=null)
        		 {
        			 autoCompleteCursor.moveToFirst();
        			 if(autoCompleteCursor.getCount()>0)
        			 {
		        		int nVal=3;
		        		if(Info.Version > 8){
		        			nVal=4;
		        			setText(autoCompleteCursor.getString(3));
		        		}
		        		else
		        		{
		        			setText(autoCompleteCursor.getString(3));
		        		}
		        		searchTextListener.mapLookupData(autoCompleteCursor, Info.LTargetControl, 0, nVal);
        			 }
        			 autoCompleteCursor.close();
        		 }
        	}else
        	{
        		setDate("");
        	}
    	}
    	catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FTB.SD>"  + e.toString());
		}
	}
	/**
	 * Returns the value to save. In mode 1 with Info.LColumn equal to Info.LVColumn, this is the
	 * storage string itself. Otherwise DBProfileHandler.getViewValue maps the text through the
	 * lookup profile, and outside mode 1 a null result falls back to the text. Any exception
	 * returns "".
	 */
	public String getData(){	
        String data="";
    	try
    	{
	        if(Info.isLFieldMapped)
	    	{
	        	if(searchTextListener.getMode()==1)
	        	{
	        		if(Info.LColumn.equals(Info.LVColumn))
	        		{
	        			data = getText().toString();
	        		}
	        		else
	        		{//saves Reference field value
	        			data = DBProfileHandler.getViewValue(Info.LProfile, Info.LVColumn, getText().toString(), Info.LColumn, Info.LProfileDest,0);
	        		}
	        	}
	        	else
	        	{
	        		data = DBProfileHandler.getViewValue(Info.LProfile, Info.LVColumn, getText().toString(), Info.LColumn, Info.LProfileDest,0);
	        		if(data==null)
	        		{
	        			data = getText().toString(); 
	        		}
	        	}
	    	}
	        else
	        {
	        	data = getText().toString();
	        }          	        	
    	}catch(Exception e)
    	{
    		logHandler.getInstance().appendLogEntry("<FL.GD>"  + e.toString());
    		data = "";
    	}
		return data;
	}
    /**
     * Only mode 1 with a listener set does a lookup. With lookup mapping in any other mode the
     * control is left unchanged, and without mapping or a listener it just shows data.
     */
    public void setData(String data){    	
        try
        {
        	if(searchTextListener!=null && Info.isLFieldMapped)
        	{
		        if(searchTextListener.getMode()==1)
		    	{			    		
	        		 String	Query = Info.LQuery + " FROM [" + Info.LProfile + "] WHERE [" + Info.LColumn + "] = '" + escapeSqlLiteral(data) + "'";
	        		 Cursor autoCompleteCursor = DatabaseHandler.getInstance().rawQuery(Query, Info.LProfileDest);
	        		 if(autoCompleteCursor!=null)
	        		 {
	        			 autoCompleteCursor.moveToFirst();
	        			 if(autoCompleteCursor.getCount()>0)
	        			 {
			        		int nVal=3;
			        		if(Info.Version > 8){
			        			nVal=4;
			        			// For Info.Version above 8 the display value is column 3 of the
			        			// matched row; the early return stops the not-found handling below
			        			// from overwriting it.
			        			setDate(autoCompleteCursor.getString(3));
			        		}
			        		else
			        		{
			        			setDate(data);
			        		}
			        		searchTextListener.mapLookupDataAtNavigation(autoCompleteCursor, Info.LTargetControl, nVal);
			        		autoCompleteCursor.close();
			        		return;
	        			 }                 
	        			 
	        			 autoCompleteCursor.close();
	        		 }
	        		 // No matching row: for Info.Version above 8 the field is cleared, for older
	        		 // versions the raw data is shown.
	        		 if(Info.Version > 8){
	        			 setDate("");
	        		}
	        		else
	        		{
	        			setDate(data);
	        		}
			    }
        	}	        	
        	else
        	{
        		setDate(data);
        	}
        	
        }
        catch (Exception e) {
        	logHandler.getInstance().appendLogEntry("<FD.SD>"  + e.toString());
		}              
    }
    /**
     * Returns the storage form of CurrentDate instead of the displayed text, so the text watcher,
     * getData and lookups all compare against storage strings.
     */
    @Override
    public CharSequence getText(){
    	String data="";
    	try
    	{
    		data = (CurrentDate==null)? "" : CurrentDate.getDateTimeStringForStorage();
    	} catch(Exception e)
    	{
    		
    	}
		return data;    	
    }
    /**
     * Parses str into CurrentDate through setDateWithClear, then shows it in the configured
     * format; exceptions are printed rather than logged.
     */
    public void setDate(String str)
    {
    	try{
    		CurrentDate.setDateWithClear(str);
        	switch (Info.DateTimeFormat) {
	            case 1:
	                setText(CurrentDate.getDateStringByPreference());
	            	break;
	            case 2:
	                setText(CurrentDate.getTimeStringByPreference());
	                break;
	            case 3:
	                setText(CurrentDate.getDateTimeStringByPreference());
	                break;
	        }
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    public String getControlID(){
    	return Info.ControlID;
    }
    /**
     * Only displays t and does not copy it into CurrentDate; the picker callbacks pass CurrentDate
     * itself, so stored and shown values stay in step.
     */
    public void setDate(TimeStamp t){
    	try{
	        switch (Info.DateTimeFormat) {
	            case 1:
	                setText(t.getDateStringByPreference());
	            	break;
	            case 2:
	                setText(t.getTimeStringByPreference());
	                break;
	            case 3:
	                setText(t.getDateTimeStringByPreference());
	                break;
	        }
    	}catch(Exception e)
		{
			
		}
    }
	/**
	 * DatePicker months are zero-based, so March arrives as 2 and is stored as 3. For format 3, a
	 * TimePickerDialog is chained right after the date is set.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		if (!isDateAgainFired) {
            isDateAgainFired = !isDateAgainFired;
            CurrentDate.set_YEAR_MONTH_DAY(year, monthOfYear + 1, dayOfMonth);
            setDate(CurrentDate);
            if(Info.DateTimeFormat == 3) //condition for a Date Time
            {
            	boolean is24Hour = false;
            	// A time-format setting of 0 opens the time picker in 24-hour mode.
            	if(SyncSettings.getInstance().getTimeFormat()==0)
            		is24Hour = true;
            	int Hour,Minute;
            	// A stored 00:00 is treated as no time, so the picker opens at the current clock
            	// time; a real midnight value also opens at the current time.
            	if(CurrentDate.array[3] == 0 && CurrentDate.array[4] == 0 && CurrentDate.array[4] == 0)
            	{
            		Calendar cal = Calendar.getInstance();
            		cal.setTime(new java.util.Date());
            		Hour = cal.get(Calendar.HOUR_OF_DAY);
            		Minute = cal.get(Calendar.MINUTE);
            	}
            	else
            	{
            		Hour = CurrentDate.array[3];
            		Minute = CurrentDate.array[4];
            	}
            	TimePickerDialog timedlg = new TimePickerDialog(getContext(), FormDateTime.this, Hour, Minute, is24Hour);
            	timedlg.show();
            } //end of condition for a Date Time
            
		}
		
	}
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Applies the first callback per click only, then shows the updated CurrentDate.
		if (!isTimeAgainFired) {
            isTimeAgainFired = !isTimeAgainFired;
            CurrentDate.set_HOUR_MINUTE(hourOfDay, minute);
            setDate(CurrentDate);
		}
		
	}
	/**
	 * Copies date into CurrentDate and then formats it by DateTimeFormat, as the String overload
	 * does.
	 */
	public void setDate(Date date)
	{
		CurrentDate.setDate(date);
        if(CurrentDate==null)
            setText("");
        else
        {
        	switch (Info.DateTimeFormat) {
	            case 1:
	                this.setText(CurrentDate.getDateStringByPreference());	                
	                break;
	            case 2:
	            	this.setText(CurrentDate.getTimeStringByPreference());
	                break;
	            case 3:
	            	this.setText(CurrentDate.getDateTimeStringByPreference());
	                break;
	        }
        }        
	}
	@Override
	public void onClick(View v) {
		// Re-arms the one-shot guards so this click's picker callbacks are applied.
		this.isDateAgainFired = false;
		this.isTimeAgainFired = false;
		if(this.isEnabled())
		{			
			// Focus is taken only briefly: the control becomes focusable just long enough for
			// requestFocus, then is made non-focusable again.
			this.setFocusable(true);
			this.setFocusableInTouchMode(true);
			this.requestFocus();
			this.setFocusable(false);
			this.setFocusableInTouchMode(false);
		}
		switch (Info.DateTimeFormat) {
	    case 1://Date
	    case 3://Date Time
	    	DatePickerDialog datedlg;
	    	// A stored date opens the picker on that day, with array[1] - 1 turning the one-based
	    	// month back into DatePicker's zero-based month; with no date it opens on today.
	    	if(CurrentDate.isDateAvailable())
	    		datedlg = new DatePickerDialog(getContext(), FormDateTime.this, CurrentDate.array[0], CurrentDate.array[1] - 1, CurrentDate.array[2]);
	    	else	    	
	    	{
	    		Calendar cal = Calendar.getInstance();
	    		cal.setTime(new java.util.Date());
	    		datedlg = new DatePickerDialog(getContext(), FormDateTime.this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));    		
	    	}
	    	datedlg.show();
	        break;
	    case 2://Time
	    	boolean is24Hour = false;
        	if(SyncSettings.getInstance().getTimeFormat()==0)
        		is24Hour = true;
	    	int Hour,Minute;
	    	// Same 00:00 rule as the date-time chain: the picker opens at the current time unless
	    	// an hour or minute is stored.
	    	if(CurrentDate.array[3] == 0 && CurrentDate.array[4] == 0 && CurrentDate.array[4] == 0)
	    	{
	    		Calendar cal = Calendar.getInstance();
	    		cal.setTime(new java.util.Date());
	    		Hour = cal.get(Calendar.HOUR_OF_DAY);
	    		Minute = cal.get(Calendar.MINUTE);
	    	}
	    	else
	    	{
	    		Hour = CurrentDate.array[3];
	    		Minute = CurrentDate.array[4];
	    	}
	    	TimePickerDialog timedlg = new TimePickerDialog(getContext(), FormDateTime.this, Hour, Minute, is24Hour);
	    	timedlg.show();
	    	break;
		}		
	}
}
