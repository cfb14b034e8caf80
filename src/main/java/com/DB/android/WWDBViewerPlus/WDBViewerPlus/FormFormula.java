/*
 * A single-line text field on a form that holds either plain text or a lookup into another profile
 * table. When a lookup is mapped, the constructor builds a cursor adapter whose filter query lists
 * rows whose display column starts with the typed text. Picking a row, or loading a stored key,
 * hands the row cursor to the search text listener so it can fill other controls. getData turns
 * the shown text back into a stored value, and setData and clearControlData go the other way.
 * Edits, key presses and setText each report the current text to the value change listener when
 * one is attached.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.content.Context;
import android.database.Cursor;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DatabaseHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.FormulaInfo;

class FormFormula extends AutoCompleteTextView{
	
	/**
	 * Receives reported values; null means nothing is reported, and every call site checks for it
	 * first.
	 */
	private  ValueChangeListener formulalistener;
	private 	Context ctx;
	/**
	 * cleanUp sets this to null, so no method that reads it should run after cleanUp.
	 */
	public  FormulaInfo Info; 
	public  int tabID;
	/**
	 * isEnabled returns this flag instead of the view's own state, and setEnabled leaves it
	 * untouched.
	 */
	public  boolean isEnable;
	private SimpleCursorAdapter listAdapter;
	/**
	 * True when the display column is the key column, so in mode 1 getData can return the shown
	 * text without a lookup.
	 */
	private boolean lookupMode;
	private SearchTextListener searchTextListener;
	public int InputTypeValidation;
	/**
	 * Last text reported from onKeyDown, kept so the same text is not reported twice.
	 */
	private String oldValue;
	
	@Override
	public boolean isEnabled() {
		return isEnable;
	}
	
	public boolean isValueChangeListenerAttached(){
		return formulalistener!=null;
	}
	
	public void setSearchTextListener(SearchTextListener listener){
		searchTextListener = listener;
	}
	
	public void cleanUp(){
		formulalistener = null;
		Info=null;
		listAdapter = null;
	}

	// doubles single quotes so the value can be placed inside a SQL string literal
	private static String escapeSql(String value){
		// String.valueOf turns null into the text "null"; O'Neil becomes O''Neil.
		return String.valueOf(value).replace("'", "''");
	}
    	 
	FormFormula(Context ctx,FormulaInfo Info, int TabID) {

    	super(ctx);	
    	// Setup failures are logged, not thrown, so the control can come back only partly
    	// configured.
    	try {
    		this.ctx = ctx;
    		this.Info = Info;
    		tabID = TabID;

    		setSingleLine(true);
    		setTextColor(Info.TextColor);
    		setTextSize(Info.FontSize);
    		setTypeface(FormScreen.font[Info.FontFaceType]);
    		setBackgroundResource(R.drawable.edittext_border);
    		setOnEditorActionListener(new TextView.OnEditorActionListener() {
    			@Override
    			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
    				return false;
    			}
    		});

    		// Runs after every change, including setText, and reports whatever text is now in the
    		// field.
    		addTextChangedListener(new TextWatcher() {

    			@Override
    			public void onTextChanged(CharSequence s, int start,int before, int count) {
    			}
    			@Override
    			public void beforeTextChanged(CharSequence s, int start,int count, int after) {

    			}

    			@Override
    			public void afterTextChanged(Editable s) {
    				if(formulalistener!=null){
    					formulalistener.valueChanged(getText().toString(),Info.DataColumn,Info.ControlID);
    				}
    			}
    		});

    		// A missing display column, or "`None`", falls back to the key column. When the two
    		// match, lookupMode means the shown text is itself the stored value.
    		if(Info.isLFieldMapped){
    			if(Info.LVColumn == null)
    				Info.LVColumn = Info.LColumn;
    			else
    				if(Info.LVColumn.equals("`None`"))
    					Info.LVColumn = Info.LColumn;

    			lookupMode = false;
    			if(Info.LVColumn.equals(Info.LColumn)){
    				lookupMode = true;
    			}

    			// A threshold of 0, together with enoughToFilter returning true, lets an empty
    			// field filter too, which lists every row.
    			setThreshold(0);	 		
    			// Touching filters on the current text so the list appears without typing;
    			// returning false keeps normal focus and cursor handling.
    			setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						try{
							performFiltering(getText().toString(),0);
						}catch (Exception e) {
							logHandler.getInstance().appendLogEntry("<FTB.oTCH> " + e.toString());
						}
						return false;
					}
				});

    			// getAdapter builds a new adapter and also sets the item click listener, so
    			// calling it again replaces both.
    			setAdapter(getAdapter());
    		}

    	} catch (Exception e) {
    		logHandler.getInstance().appendLogEntry("<CTR_MUL> " + e.toString());
    	}
    }

	@Override
	public boolean enoughToFilter() {
		return true;
	}

	/**
	 * For a lookup field this finds the row whose key column equals data. For versions above 8 it
	 * shows column 3 of that row, otherwise data itself. It then passes the cursor, at position 0,
	 * to mapLookupData. If no row matches, the cursor is closed and the text is left as it was.
	 * Plain fields just show data.
	 */
	public void clearControlData(String data){
		try{

			if(Info.isLFieldMapped){
				// LQuery supplies the statement before FROM, and COLLATE NOCASE lets "abc" match
				// "ABC".
				String Query =  Info.LQuery+ " FROM [" + Info.LProfile +"] WHERE [" + Info.LColumn + "] = '" + escapeSql(data) + "'"+ " COLLATE NOCASE ";
				Cursor autoCompleteCursor 	  = DatabaseHandler.getInstance().rawQuery(Query,Info.LProfileDest);
				if(autoCompleteCursor != null){
					autoCompleteCursor.moveToFirst();
					if(autoCompleteCursor.getCount()>0){
						int nVal = 3;
						if(Info.Version > 8){
							nVal = 4;
							setText(autoCompleteCursor.getString(3));
						}
						else
							setText(data);
						// The cursor is left open here for the listener to read.
						searchTextListener.mapLookupData(autoCompleteCursor,Info.LTargetControl,0,nVal);
					}
					else
						autoCompleteCursor.close();
				}
			}
			else
				setText(data);
		}catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FTB.SD>" + e.toString());
		}
	}

	@Override
	public SimpleCursorAdapter getAdapter(){
		try {
			// Dropdown rows show the display column. The conversion column (3 for versions above
			// 8, otherwise 2) gives the text placed in the field when a row is picked.
			String[] from={Info.LVColumn};
			int[] to={android.R.id.text1};
			listAdapter = new SimpleCursorAdapter(ctx, android.R.layout.simple_dropdown_item_1line,null,from,to);
			if(Info.Version > 8)
				listAdapter.setStringConversionColumn(3);
			else
				listAdapter.setStringConversionColumn(2);

			listAdapter.setFilterQueryProvider(new FilterQueryProvider() {

				@Override
				public Cursor runQuery(CharSequence constraint) {
					Cursor 	autoCompleteCursor = null;
					try{
						if(searchTextListener.getMode()!=1){
							String RecordText  = getText().toString();
							String Query;
							if(RecordText.length()==0){
								Query = Info.LQuery+ " FROM [" + Info.LProfile +"]";
							}
							else{
								Query =  Info.LQuery+ " FROM [" + Info.LProfile +"] WHERE [" + Info.LVColumn + "] LIKE '" + escapeSql(RecordText) + "%'"+ " COLLATE NOCASE ";	
							}
							autoCompleteCursor = DatabaseHandler.getInstance().rawQuery(Query,Info.LProfileDest);
						}
					}
					catch (Exception e) {
						logHandler.getInstance().appendLogEntry("<FTB.RQ>"+e.toString());
					}
					return autoCompleteCursor;
				}
			});

			// Uses the same column count as clearControlData (4 for versions above 8, otherwise 3)
			// and maps the row at the clicked position of the adapter's current cursor.
			setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					int nVal = 3;
					if(Info.Version > 8)
						nVal = 4;
					searchTextListener.mapLookupData(listAdapter.getCursor(), Info.LTargetControl,position,nVal);
				}
			});
			return listAdapter;
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FTB.GA>"+e.toString());
		}
		return null;
	}

	/**
	 * In mode 1 the text is translated through getViewValue with the display and key columns,
	 * unless lookupMode makes it already the stored value. In other modes the lookup always runs,
	 * and its null result falls back to the raw text. Errors return "".
	 */
	public String getData(){

		String data = "";
		try{
			if(Info.isLFieldMapped){

				if(searchTextListener.getMode()==1){

					if(lookupMode)
						data =  getText().toString();
					else
						data = DBProfileHandler.getViewValue(Info.LProfile,Info.LVColumn,getText().toString(),Info.LColumn,Info.LProfileDest,0);
				}
				else{
					data= DBProfileHandler.getViewValue(Info.LProfile,Info.LVColumn,getText().toString(),Info.LColumn,Info.LProfileDest,0);
					if(data==null)
						data = getText().toString();
				}
			}
			else
				data = getText().toString();
		}catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FF.GD>" + e.toString());	
		}
		return data;
	}

	/**
	 * Only mode 1 resolves a lookup value here. With a listener set on a lookup field in any other
	 * mode, the text is left unchanged. Without a listener, data is shown as given.
	 */
	public void setData(String data){
		try{
			if((searchTextListener!=null) && (Info.isLFieldMapped)){
				if(searchTextListener.getMode()==1){
					String Query =  Info.LQuery+ " FROM [" + Info.LProfile +"] WHERE [" + Info.LColumn + "] = '" + escapeSql(data) + "'"+ " COLLATE NOCASE ";
					Cursor autoCompleteCursor 	  = DatabaseHandler.getInstance().rawQuery(Query,Info.LProfileDest);
					if(autoCompleteCursor != null){
						autoCompleteCursor.moveToFirst();
						if(autoCompleteCursor.getCount()>0){
							int nVal = 3;
							if(Info.Version > 8){
								nVal = 4;
								setText(autoCompleteCursor.getString(3));
							}
							else
								setText(data);
							searchTextListener.mapLookupDataAtNavigation(autoCompleteCursor,Info.LTargetControl,nVal);
							// Returning skips the close below, so the listener keeps an open
							// cursor.
							return;
						}
						autoCompleteCursor.close();
					}
					// No matching row, or a null cursor: versions above 8 show their text from
					// column 3, which is absent here, so the field is emptied.
					if(Info.Version > 8)
						setText(""); // clear text
					else
						setText(data);
				}
			}
			else
				setText(data);
		}catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FF.SD>" + e.toString());	
		}
	}

	public String getControlID(){

		return  Info.ControlID;
	}

	/**
	 * Besides the text watcher's report, this reports again for enabled data columns, so the
	 * listener can get the same value twice.
	 */
	public void setText(String text) {
		setText((CharSequence)text);
		if ((Info.isDataColumn) && (isEnabled())&& (formulalistener!=null)){
			formulalistener.valueChanged(getText().toString(),Info.DataColumn,Info.ControlID);
		}
	}



	@Override
	protected void onCreateContextMenu(ContextMenu menu){
		super.onCreateContextMenu(menu);

		ContextMenu menu1 = menu.setHeaderIcon(R.drawable.ic_dialog_menu_generic).setHeaderTitle("Select action");
		MenuItem tmi = (MenuItem)menu1.add("Clear");
		tmi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getTitle().equals("Clear")) {
					setText("");
				}
				else{

					return false;
				}
				return true;
			}
		});

		ClipboardManager cm =  (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		if(cm.hasText()){
			tmi = menu1.add("Paste");
			tmi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					try{
						if (item.getTitle().equals("Paste")) {
							ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
							String textToInsert = cm.getText().toString();
							int start = getSelectionStart();
							int end = getSelectionEnd();
							// A selection dragged backward (start 5, end 2) still replaces
							// characters 2 to 5.
							getText().replace(Math.min(start, end), Math.max(start,end),textToInsert, 0,
									textToInsert.length());
						}
					}catch (Exception e){
					}
					return true;
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The superclass applies the key first, so the text compared below already includes it. A
		// key that changes nothing, such as an arrow, is not reported.
		boolean retVal = super.onKeyDown(keyCode, event);

		if((formulalistener!=null) && (isEnabled())){
			if(oldValue == null)
				oldValue = "";
			if(!(oldValue.equals(getText().toString()))){ // resolve the duplicates which are generated while entering value
				oldValue = getText().toString();
				formulalistener.valueChanged(getText().toString(),Info.DataColumn,Info.ControlID);
			}
		}
		return retVal;
	}
	public void setValueChangeListener(ValueChangeListener listener){
		formulalistener = listener;
	}

	public String getDataColumn()
	{
		return  Info.DataColumn;
	}

	public String getFormula()
	{
		return Info.Formula;
	}

	public boolean isDataColumn(){
		return Info.isDataColumn;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if(enabled){
			if(Info.isDataColumn)
				setInputType(InputType.TYPE_CLASS_TEXT);
			else{
				setInputType(InputType.TYPE_NULL);
			}
			setFocusable(true);
			setFocusableInTouchMode(true);
		}
		else{
			setInputType(InputType.TYPE_NULL);
			setFocusable(false);
			setFocusableInTouchMode(false);
		}
	}

}
