/*
 * Binds a checkbox to a data column whose checked and unchecked states stand for configured string
 * values, and can pull related data from a lookup profile. setData and setValue turn a stored
 * value into a checked state. setChecked then swaps in a coloured box drawable, reports the
 * matching value to the formula listener and, when a search listener is set, calls handleLookup.
 * handleLookup and clearControlData query the lookup profile and pass matching rows to the search
 * listener. cleanUp drops the info, so it must be the last call.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CheckBoxInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DatabaseHandler;

class FormCheckBox extends CheckBox {
	public int tabID;
	public int Index;
	int type=0;
	private ValueChangeListener formulalistener;
	private SearchTextListener searchTextListener;
	/**
	 * Stays false until the constructor ends, so the initial setChecked(false) does not take
	 * focus.
	 */
	private boolean isTrue=false;
	
	CheckBoxInfo Info;
	
	FormCheckBox(Context ctx,CheckBoxInfo Info,int TabID) {
		super(ctx);
		
		try{
		this.Info=Info;
		tabID=TabID;

		setTextSize(Info.FontSize);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setTextColor(Info.TextColor);
		setText(Info.Caption);
		setTypeface(FormScreen.font[Info.FontFaceType]);

		setChecked(false);
		isTrue=true;
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CTR_CHK> "+ e.toString());
		}
		
	}
	
	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(String value){
		// For example, O'Neil becomes O''Neil; a null value stays null and joins the query as the
		// text null.
		return value==null ? null : value.replace("'", "''");
	}
	
	public void setSearchTextListener(SearchTextListener listener){
		searchTextListener=listener;
	}
	
	public String getControlID(){
		return Info.ControlID;
	}

	@Override
	public void setChecked(boolean check){
		super.setChecked(check);
		if(check){
			try{
			// markDword values 0 to 5 pick the colour; any other value keeps the current drawable,
			// and drawable errors are ignored.
			switch(Info.markDword){
				case 1:
					setButtonDrawable(R.drawable.blue_checked);
					break;
				case 4:
					setButtonDrawable(R.drawable.red_checked);
					break;
				case 2:
					setButtonDrawable(R.drawable.green_checked);
					break;
				case 5:
					setButtonDrawable(R.drawable.yellow_checked);
					break;
				case 3:
					setButtonDrawable(R.drawable.orange_checked);
					break;
				case 0:
					setButtonDrawable(R.drawable.black_checked);
					break;
			}
			} catch (Exception e) {}
		} else {
			try{
			switch(Info.markDword){
			case 1:
				setButtonDrawable(R.drawable.blue_unchecked);
				break;
			case 4:
				setButtonDrawable(R.drawable.red_unchecked);
				break;
			case 2:
				setButtonDrawable(R.drawable.green_unchecked);
				break;
			case 5:
				setButtonDrawable(R.drawable.yellow_unchecked);
				break;
			case 3:
				setButtonDrawable(R.drawable.orange_unchecked);
				break;
			case 0:
				setButtonDrawable(R.drawable.black_unchecked);
				break;
			}
			} catch (Exception e){
				
			}
		}
		
		// Focusable-in-touch-mode is switched on only for the request, so the box does not stay
		// focusable.
		if(this.isEnabled()){ 
			if(isTrue) {
				setFocusableInTouchMode(true);
				requestFocus();
				setFocusableInTouchMode(false);
			}
		}
		
		// Runs on every change, including those made by setValue; in mode 1 handleLookup does
		// nothing, so navigation does not query again.
		if(searchTextListener!=null){
			handleLookup(check);
		}
		
		if (formulalistener!=null) {
			if(check){
				formulalistener.valueChanged(Info.CheckedValue,Info.DataColumn,Info.ControlID);
			} else {
				formulalistener.valueChanged(Info.UncheckedValue,Info.DataColumn,Info.ControlID);
			}
		}
		
	}
	
	public void handleLookup(boolean check){
		try{
			// Matches rows whose lookup column starts with the value for the new state, for
			// example CheckedValue Y gives LIKE 'Y%'.
			if(Info.isLFieldMapped && searchTextListener.getMode()!=1){
				String data=Info.UncheckedValue;
				if(check){
					data=Info.CheckedValue;	
				}
				String Query=Info.LQuery+" FROM ["+Info.LProfile+"] WHERE ["+Info.LColumn+"] LIKE '"+escapeSql(data)+"%'";
				final Cursor autoCompleteCursor=DatabaseHandler.getInstance().rawQuery(Query,Info.LProfileDest);
				if(autoCompleteCursor != null){
					autoCompleteCursor.moveToFirst();
					if(autoCompleteCursor.getCount()>0){
						if(autoCompleteCursor.getCount()==1){
							// Info versions above 8 pass 4 instead of 3 as the last argument of
							// the mapping call.
							int nVal=3;
							if(Info.Version>8){
								nVal=4;
							}
							try {
								searchTextListener.mapLookupData(autoCompleteCursor, Info.LTargetControl,0,nVal);
							} finally {
								autoCompleteCursor.close();
							}
						} else {
							// With several matches the user picks a row, and its position is the
							// row index passed on; the cursor stays open until the dialog is
							// dismissed.
							AlertDialog.Builder bldr=new AlertDialog.Builder(this.getContext());
							bldr.setIcon(R.drawable.wdbvpo);
							bldr.setTitle("Select Record");
							bldr.setAdapter(new LookupCursorAdapter(this.getContext(),autoCompleteCursor), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									
									int nVal=3;
									try { 
										if(Info.Version>8){
											nVal=4;
										}
										searchTextListener.mapLookupData(autoCompleteCursor, Info.LTargetControl,which,nVal);
									} catch (Exception e) {
									}
								}
							});
							bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							bldr.show().setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									autoCompleteCursor.close();
								}
							});
						}
					} else {
						autoCompleteCursor.close();
					}
				}
			}
		} catch(Exception e){
			logHandler.getInstance().appendLogEntry("<FCB.HL>"+ e.toString());
		}

	}
	
	/**
	 * Matches the lookup column exactly and uses the type field, which is 0, so true or false text
	 * is not converted. On a match, versions above 8 take the value from column 3 of the first
	 * row, and older versions use the given data. The search listener must be set, or the failure
	 * is logged.
	 */
	public void clearControlData(String data){
		try{
			if(Info.isLFieldMapped){
				String Query=Info.LQuery+" FROM ["+Info.LProfile+"] WHERE ["+Info.LColumn+"] = '"+escapeSql(data)+"'";
				final Cursor autoCompleteCursor=DatabaseHandler.getInstance().rawQuery(Query,Info.LProfileDest);
				if(autoCompleteCursor != null){
					autoCompleteCursor.moveToFirst();
					if(autoCompleteCursor.getCount()>0){
					int nVal=3;
					if(Info.Version>8){
						nVal=4;
						setValue(autoCompleteCursor.getString(3), type);
					} else {
						setValue(data, type);
					}
					searchTextListener.mapLookupData(autoCompleteCursor, Info.LTargetControl,0,nVal);
				} 
				autoCompleteCursor.close();
				}} else {
					setValue(data, type);
				}
		} catch(Exception e){
			logHandler.getInstance().appendLogEntry("<FTB.SD>"+e.toString());
		}
	}
	
	public void setData(String data,int type){
		try{
			if(searchTextListener!=null && Info.isLFieldMapped){
						// In any other mode, a mapped box with a listener is left unchanged.
						if(searchTextListener.getMode()==1){
							String Query=Info.LQuery+" FROM ["+Info.LProfile+"] WHERE ["+Info.LColumn+"] = '"+escapeSql(data)+"'";
							final Cursor autoCompleteCursor=DatabaseHandler.getInstance().rawQuery(Query,Info.LProfileDest);
							if(autoCompleteCursor != null){
								autoCompleteCursor.moveToFirst();
							
								if(autoCompleteCursor.getCount()>0){
									int nVal=3;
									if(Info.Version>8){
									nVal=4; 
									}
									setValue(data, type);
									searchTextListener.mapLookupDataAtNavigation(autoCompleteCursor, Info.LTargetControl, nVal);
									autoCompleteCursor.close();
									return;
								} 
								autoCompleteCursor.close();
							}
							// When no lookup row matches, versions above 8 clear the box instead
							// of matching the data.
							if(Info.Version>8){   
							setChecked(false);
							} else {
							setValue(data,type);
							}
						}
			} else {
				setValue(data,type);
			}
			
		} catch (Exception e){
			logHandler.getInstance().appendLogEntry("<FD.SD>"+e.toString());
		}
	}

	public void setValue(String Data,int type){  
	  // For example, with type -7 and CheckedValue 1, the text TRUE becomes 1 and checks the box.
	  // Any other value that differs from CheckedValue, ignoring case, unchecks it; Data must be
	  // non-null.
	  if(type==-7) {
	  if(Data.equalsIgnoreCase("true")){
		  Data="1";
	  } else if(Data.equalsIgnoreCase("false")){
		  Data="0";
	  }
	  }
	  if(Info.CheckedValue.equalsIgnoreCase(Data)){
		  setChecked(true);
	  } else {
		  setChecked(false);
	  }
	}
	
	public String getUnCheckedValue() {
		return Info.UncheckedValue;
	}

	public String getCheckedValue() {
		return Info.CheckedValue;
	}

	public String getDataColumn() {
		return Info.DataColumn;
	}
	
	public String getCaption(){
		return Info.Caption;
	}
	
	public String getDefaultValue(){
		return Info.DefaultValue;
	}
	

	public void setValueChangeListener(ValueChangeListener valueChangedListener)
	{
	  this.formulalistener = valueChangedListener;
	  }
	
	/**
	 * Afterwards, any method that reads Info throws.
	 */
	public void cleanUp(){
		
		formulalistener = null;
		Info = null;
	}
}
