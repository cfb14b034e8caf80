/*
 * Shows a form field that holds a location value and can also work as a lookup into another
 * database profile. When Info is lookup-mapped, the constructor installs a cursor adapter. Its
 * filter query searches the lookup profile by prefix, and a picked row is passed to the
 * SearchTextListener to fill the target control. When Info is not mapped, pressing the empty,
 * enabled field fills it from the device's last known location. getData and setData convert
 * between the shown view column and the stored key column, and text changes are reported to an
 * optional ValueChangeListener. Lookup paths call the SearchTextListener, so it must be set before
 * they run; setData skips the lookup when it is absent.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DatabaseHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.LocationInfo;

class FormLocation extends AutoCompleteTextView implements View.OnTouchListener {
	/**
	 * Holds the field's settings: lookup query parts and columns, version, styling and
	 * Location_Field. The constructor may rewrite LVColumn, and after cleanUp nulls it, most
	 * methods end in their log-and-continue catch blocks.
	 */
	public LocationInfo Info;
	public int tabID;
	private ValueChangeListener formulalistener;
	/**
	 * True when the view column equals the key column, so the shown text is already the stored key
	 * and getData in mode 1 returns it without a lookup.
	 */
	private boolean lookupMode;
	private SimpleCursorAdapter listAdapter;
	private Context ctx;
	/**
	 * Last text reported by onKeyDown. It starts null and is treated as empty, so the first key
	 * press on a non-empty field fires valueChanged.
	 */
	private String oldValue;
	private SearchTextListener searchTextListener;
	public int InputTypeValidation = InputType.TYPE_CLASS_TEXT;
	/**
	 * Backs the overridden isEnabled and is never passed to super. The view therefore still
	 * receives touches and clicks when disabled, and each handler checks isEnabled itself.
	 */
	private boolean isEnable=true;
	
	public void setSearchTextListener(SearchTextListener listener) {
		this.searchTextListener = listener;
	}
	/**
	 * Drops the listeners, adapter and Info so they can be released; the control is not usable
	 * afterwards.
	 */
	public void cleanUp(){
		formulalistener=null;
		Info = null;
		searchTextListener = null;
		listAdapter = null;
	}
	// Doubles single quotes so the value can sit inside a SQL string literal.
	private static String escapeSql(String value) {
		// For example, O'Hare becomes O''Hare; null stays null.
		return value == null ? null : value.replace("'", "''");
	}
	@Override
	public boolean enoughToFilter() {
		return true;
	}
	/**
	 * Loads data into the field. When mapped, it fetches rows whose key column equals data,
	 * ignoring case, and on a hit shows the first row and passes it to mapLookupData. When nothing
	 * matches, the text is left unchanged.
	 */
	public void clearControlData(String data) {
		try {
			if (Info.isLFieldMapped) {
				String Query;
				if (data == null || data.length() < 1) {
					Query = Info.LQuery
							+ " FROM [" + Info.LProfile + "] "
							+ "WHERE [" + Info.LColumn + "]";
				} else {
					Query = Info.LQuery
							+ " FROM [" + Info.LProfile + "] "
							+ "WHERE [" + Info.LColumn + "] = '" + escapeSql(data) + "'" + " COLLATE NOCASE ";
				}
				Cursor autoCompleteCursor = DatabaseHandler.getInstance().rawQuery(Query, Info.LProfileDest);
				if (autoCompleteCursor != null) {					
					autoCompleteCursor.moveToFirst();
					if (autoCompleteCursor.getCount() > 0) {																	
						// nVal is 3, or 4 when Version is above 8, and is passed to mapLookupData
						// unchanged. For Version above 8 the shown text comes from column 3 of the
						// row rather than from data.
						int nVal = 3;
						if(Info.Version>8){
							nVal = 4;
							this.setText(autoCompleteCursor.getString(3));
						} else this.setText(data);
						searchTextListener.mapLookupData(autoCompleteCursor,Info.LTargetControl,0,nVal);
					}					
					autoCompleteCursor.close();
				}
			} else {
				this.setText(data);					}
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("<FTB.SD>" + ex.toString());
		}
	}

	@Override
	public SimpleCursorAdapter getAdapter() {
		try {

			String[] dataColumns = { Info.LVColumn };
			int[] layoutFieldsIDs = { android.R.id.text1 }; 
			listAdapter = new SimpleCursorAdapter(ctx, android.R.layout.simple_dropdown_item_1line, null, dataColumns,	layoutFieldsIDs);
			// The string conversion column supplies the text put in the box when a suggestion is
			// chosen: column 3 for Version above 8, otherwise column 2.
			if(Info.Version>8){
				listAdapter.setStringConversionColumn(3);
			}else {
				listAdapter.setStringConversionColumn(2); // assume view-field
													// is set in column 2
			}
			listAdapter.setFilterQueryProvider(new FilterQueryProvider() {				
				@Override
				public Cursor runQuery(CharSequence constraint) {
					Cursor cursor = null;
					try {
						// In mode 1 no query runs and null is returned, so the dropdown stays
						// empty.
						if(searchTextListener.getMode()!= 1){
							// Reads the box text rather than constraint, so the query matches what
							// is on screen.
							String RecordText = FormLocation.this.getText().toString();
							String Query;
							// Typing Bo gives WHERE [LVColumn] LIKE 'Bo%' COLLATE NOCASE, which
							// matches Boston and boise; empty text lists every row in the profile.
							if (RecordText.length() == 0) {
								Query = Info.LQuery + " FROM [" + Info.LProfile + "]";
							} else {
								Query = Info.LQuery + " FROM [" + Info.LProfile + "] "
									+ "WHERE [" + Info.LVColumn + "] LIKE '" + escapeSql(RecordText) + "%'" + " COLLATE NOCASE ";
							}
							cursor = DatabaseHandler.getInstance().rawQuery(Query, Info.LProfileDest);							
						}
					} catch (Exception ex) {
						logHandler.getInstance().appendLogEntry("<FTB.RQ>" + ex.toString());
					}
					return cursor;
				}
			});
			this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// arg2 is the clicked position; it is used as the row index into the adapter's
					// current cursor.
					int nVal=3;
					if(Info.Version>8) nVal=4;
					searchTextListener.mapLookupData(listAdapter.getCursor(),Info.LTargetControl,arg2,nVal);
				}
			});
			return listAdapter;
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("<FTB.GA>" + ex.toString());
			return null;
		}
	}

	/**
	 * Returns the value to store. Unmapped fields return the raw text. Mapped fields turn the
	 * shown text into its key-column value through getViewValue. In mode 1, lookupMode skips that
	 * step; in other modes, a null lookup result falls back to the raw text. An exception yields
	 * an empty string.
	 */
	public String getData() {
		String result;
		try {
			if (Info.isLFieldMapped) {
				if (searchTextListener.getMode() == 1) {
					if (this.lookupMode) {
						result = this.getText().toString();
					} else {
						result = DBProfileHandler.getViewValue(Info.LProfile, Info.LVColumn, this.getText().toString(), Info.LColumn, Info.LProfileDest,0);
					}
				} else {
					result = DBProfileHandler.getViewValue(Info.LProfile, Info.LVColumn, this.getText().toString(), Info.LColumn, Info.LProfileDest,0);
					if (result == null) {
						result = this.getText().toString();
					}
				}
			} else {
				result = this.getText().toString();
			}
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("<FL.GD>" + ex.toString());
			result = "";
		}
		return result;
	}

	/**
	 * Reverse of getData in mode 1: looks up data in the key column, shows the matching row and
	 * calls mapLookupDataAtNavigation. Mapped fields in other modes are left untouched, and
	 * unmapped fields, or a missing listener, just set the text.
	 */
	public void setData(String data) {
		try {
			if (searchTextListener != null && Info.isLFieldMapped) {
				if (searchTextListener.getMode() == 1) {
					String Query = Info.LQuery + " FROM [" + Info.LProfile
							+ "] " + "WHERE [" + Info.LColumn + "] = '"
							+ escapeSql(data) + "'" + " COLLATE NOCASE ";
					Cursor autoCompleteCursor = DatabaseHandler.getInstance().rawQuery(Query, Info.LProfileDest);
					if (autoCompleteCursor != null) {
						autoCompleteCursor.moveToFirst();
						if (autoCompleteCursor.getCount() > 0) {																
							int nVal=3;
							if(Info.Version>8){
								nVal=4;
								this.setText(autoCompleteCursor.getString(3));
							}else this.setText(data);
								searchTextListener.mapLookupDataAtNavigation(autoCompleteCursor, Info.LTargetControl,nVal);
								// Returning here keeps the fallback below from overwriting the
								// text that was just set.
								return;
						}
						autoCompleteCursor.close();
					}
					// No matching row: for Version above 8 the box is cleared, while older
					// versions show data as given.
					if(Info.Version>8) this.setText(""); else this.setText(data);
				}
			} else {
				this.setText(data);					
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FL.SD>"+e.toString());
		}	
	}

	/**
	 * Styles the field from Info, wires its listeners and, in mapped mode, sets up the lookup
	 * adapter. An exception is logged and leaves the view partly configured.
	 */
	FormLocation(Context ctx, LocationInfo info, int TabID) {
		super(ctx);
		try{
			this.ctx = ctx;
			Info = info;
			tabID = TabID;
			this.setTextColor(Info.TextColor);
			this.setTextSize(Info.FontSize);
			// FontFaceType must be a valid index into FormScreen.font.
			this.setTypeface(FormScreen.font[Info.FontFaceType]);
			
			setSingleLine(false);
			setGravity(Gravity.TOP);
			// Registers this class's onTouch, which fills in the location. In mapped mode it is
			// replaced below by a listener that runs filtering, so location capture on touch only
			// applies to unmapped fields.
			setOnTouchListener(this);
			setBackgroundResource(R.drawable.edittext_border);			
			
			this.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView view, int actionId,
							KeyEvent event) {
						// Returning false lets the default editor action handling run.
						return false;
					}
				});
			this.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if(isEnabled() && !Info.isLFieldMapped && FormLocation.this.getText().length() == 0){
							// Clicking fills an empty, unmapped field with the current location.
							FormLocation.this.setText(CSSUtilities.getCurrentLocation(Info.Location_Field));
						}
					}catch (Exception e) {
						logHandler.getInstance().appendLogEntry("####" +e.toString());
					}
				}
			});
			
			this.addTextChangedListener(new TextWatcher(){
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Fires on every text change, including setText from setData and location
					// fills, so the formula listener also sees changes made by code.
					if(formulalistener!=null)
						formulalistener.valueChanged(FormLocation.this.getText().toString(), Info.DataColumn, Info.ControlID);
				}
				
			});
	
			// A null view column, or "`None`", falls back to the key column, so both are equal
			// and lookupMode becomes true.
			if (Info.isLFieldMapped){
				if(Info.LVColumn == null){
					Info.LVColumn = Info.LColumn;
				}
				else if(Info.LVColumn.equals("`None`")){
					Info.LVColumn = Info.LColumn;
				}
				lookupMode = false;
				if( Info.LVColumn.equals(Info.LColumn)) lookupMode = true;
				// Threshold 0, together with enoughToFilter, lets suggestions appear before any
				// typing.
				this.setThreshold(0);
				this.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						try {
							// Filtering on touch opens suggestions at once; returning false lets
							// normal focus and cursor handling continue.
							performFiltering(FormLocation.this.getText().toString(), 0);
						} catch (Exception e) {
							logHandler.getInstance().appendLogEntry("<FTB.oTCH> " + e.toString());
						}
						return false;
					}				
				});
				this.setAdapter(this.getAdapter());
			}
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("<CTR_TXT> " + ex.toString());
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motions) {
		boolean retval = super.onTouchEvent(motions);
		int action = motions.getAction();
		// Starts true, so in cases 0 to 2 a disabled GPS provider goes straight to the network
		// provider.
		boolean tryForNetworkProvider = true;		
		Location location = null;
		try {
			if (action == MotionEvent.ACTION_DOWN) {
				if(this.isEnabled()){						
					if(this.getText().toString().length() == 0){ 
						LocationManager lm = (LocationManager)getContext().getSystemService(Context.LOCATION_SERVICE);					
						switch (Info.Location_Field) {
						case 0:
							if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
								location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
								if(location!=null){							
									tryForNetworkProvider = false;
									this.setText(""+location.getLatitude());
								} else tryForNetworkProvider = true;
							}
							if(tryForNetworkProvider){
								location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
								if(location!=null){
									this.setText(""+location.getLatitude());
								}
							}
							break;
						case 1:
							if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
								location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
								if(location!=null){							
									tryForNetworkProvider = false;
									this.setText(""+location.getLongitude());
								} else tryForNetworkProvider = true;
							}
							if(tryForNetworkProvider){
								location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
								if(location!=null){
									this.setText(""+location.getLongitude());
								}
							}
							break;
						case 2:
							if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
								location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
								if(location!=null){							
									tryForNetworkProvider = false;
									this.setText(location.getLatitude()+","+location.getLongitude());
								} else tryForNetworkProvider = true;
							}
							if(tryForNetworkProvider){
								location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
								if(location!=null){
									this.setText(location.getLatitude()+", "+location.getLongitude());
								}
							}
							break;
						// Bearing, altitude and accuracy are only filled when GPS is enabled;
						// otherwise the field stays empty.
						case 3:
							if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
								location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
								if(location!=null){
									this.setText(""+location.getBearing());							
								} else {
									location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
									this.setText(""+location.getBearing());
								}
							}						
							break;
						case 4:
							this.setText(""+0.0);
							logHandler.getInstance().appendLogEntry("LC.RGN");
							break;
						case 5:
							if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
								location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
								if(location!=null){
									this.setText(""+location.getAltitude());							
								} else {
									location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
									this.setText(""+location.getAltitude());
								}
							}
							break;
						case 6:
							if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
								location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
								if(location!=null){
									this.setText(""+location.getAccuracy());							
								} else {
									location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
									this.setText(""+location.getAccuracy());
								}
							}
							break;
						case 8:
							this.setText(""+0.0);
							logHandler.getInstance().appendLogEntry("LC.VA");
							break;
						default:
							break;
						}
					}
				}
			}
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("####" +ex.toString());
		}
		return retval;
	}
	
	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
		super.onCreateContextMenu(menu);
		// Each menu action is only added for enabled fields; a disabled field gets just the
		// header.
		ContextMenu sMenu = menu.setHeaderIcon(R.drawable.ic_dialog_menu_generic).setHeaderTitle("Select action");
		if(this.isEnabled()){	
			MenuItem getLoc = sMenu.add("Get Location from map");
			getLoc.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					if (item.getTitle().equals("Get Location from map")) {
						try{	
							// The map activity's static loc is set to this field before the
							// activity is started.
							CellicaMapActivity.loc = FormLocation.this;								
							FormLocation.this.getContext().startActivity(new Intent(FormLocation.this.getContext(),CellicaMapActivity.class));
						}catch(Exception e){}
					}
					return true;
				}
			});
			MenuItem copy = sMenu.add("Copy");
			copy.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					if (item.getTitle().equals("Copy")) {
						try{
							String body = FormLocation.this.getText().toString();
							if(body != null){
								ClipboardManager cm=(ClipboardManager) FormLocation.this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
								cm.setText(body);
							}
						}catch(Exception e){}
					}
					return true;
				}
			});
			ClipboardManager cm=(ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			// Paste is offered only when the clipboard holds text.
			if(cm.hasText()){
				MenuItem paste = sMenu.add("Paste");
				paste.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {	
						if (item.getTitle().equals("Paste")) {							
							try{	
								ClipboardManager cm=(ClipboardManager) FormLocation.this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
								String textToInsert = cm.getText().toString();
								int start = FormLocation.this.getSelectionStart();
							    
								int end = FormLocation.this.getSelectionEnd();
								// Replaces the selection, or inserts at the cursor when start
								// equals end; min and max handle a selection made backwards.
								FormLocation.this.getText().replace(Math.min(start, end), Math.max(start, end),
							            textToInsert, 0, textToInsert.length());
							}catch(Exception e){}
						}
						return true;
					}
				});
				
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean retVal = super.onKeyDown(keyCode, event);
		if(formulalistener!=null ){
			if(this.isEnabled()){
				if(oldValue==null) oldValue = "";
				if((!oldValue.equals(this.getText().toString()))){
					oldValue = this.getText().toString();
					formulalistener.valueChanged(this.getText().toString(), Info.DataColumn, Info.ControlID);	        			
				}
			}
		}
		return retVal;
	}
	public void setValueChangeListener(ValueChangeListener listener) {
		formulalistener = listener;
	}
	
	@Override
	public boolean isEnabled(){
		return isEnable;
	}
	
	@Override
	public void setEnabled(boolean enabled){
		isEnable = enabled;
		if(enabled){
			setInputType(InputTypeValidation);
			setFocusable(true);
			setFocusableInTouchMode(true);			
		}
		else {			
			setInputType(InputType.TYPE_NULL);
			setFocusable(false);
			setFocusableInTouchMode(false);
		}
	}

}
