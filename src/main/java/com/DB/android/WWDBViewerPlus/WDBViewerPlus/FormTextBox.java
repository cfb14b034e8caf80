/*
 * A multi-line auto-complete text box for one form field, styled and aligned from its TextBoxInfo,
 * that can also offer a dropdown of rows from another profile through a database query. Edits are
 * reported to a ValueChangeListener with the field's data column and control ID, both after each
 * text change and from key presses. setData and getData translate between stored and displayed
 * values for lookup-mapped fields, depending on the SearchTextListener's mode. That listener must
 * be set before the lookup paths run; otherwise the exception is caught and logged, and getData
 * returns an empty string. isEnable, set by setEnabled, decides whether tapping scans and whether
 * the context menu offers clear, paste, scan and map-pick actions.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DatabaseHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.TextBoxInfo;

/**
 * Info is public and is changed by the constructor, which may rewrite LVColumn.
 */
class FormTextBox extends AutoCompleteTextView implements ControlListener {
	public TextBoxInfo Info;
	public int tabID;

	/**
	 * OR'd into the input type when enabled, and compared against TYPE_CLASS_PHONE to hide the map
	 * entries of the context menu.
	 */
	public int InputTypeValidation = InputType.TYPE_CLASS_TEXT;
	private boolean isEnable = true;
	/**
	 * Last text reported from onKeyDown. Null counts as empty, so the first key press that leaves
	 * text in the box reports it.
	 */
	private String oldValue;
	private Context ctx;
	/**
	 * When true, getData in mode 1 returns the text unchanged instead of translating it through
	 * the lookup profile.
	 */
	private boolean lookupMode;
	private ValueChangeListener formulalistener;
	private SearchTextListener searchTextListener;
	private BarcodeScanListener barcodeScanListener;
	private SimpleCursorAdapter listAdapter;

	/**
	 * All setup runs inside one try. A failure is logged and leaves the view configured only up to
	 * the failing step.
	 */
	FormTextBox(Context context, TextBoxInfo Info, int TabID, BarcodeScanListener barcodeScanListener) {
		super(context);
		try {

			this.ctx = context;
			this.Info = Info;
			this.tabID = TabID;
			this.barcodeScanListener = barcodeScanListener;

			this.setTextColor(Info.TextColor);
			this.setTextSize(Info.FontSize);
			this.setTypeface(FormScreen.font[Info.FontFaceType]);
			this.setSingleLine(false);
			this.setGravity(Gravity.TOP);
			// Only the multi-line flag with no class; setEnabled later replaces this input type.
			this.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			this.setHorizontallyScrolling(false);
			this.setVerticalScrollBarEnabled(true);
			this.setScrollBarStyle(SCROLLBARS_INSIDE_INSET);
			this.setMaxLines(500);
			this.setBackgroundResource(R.drawable.edittext_border);
			
		
			
			// Returning false leaves every editor action to the default TextView handling.
			setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					
					
					return false;
				}
			});

			// Alignment 1 centres, 2 right-aligns, anything else left-aligns. Vertical alignment
			// is used only when Version > 16: 0 top, 1 centre, anything else bottom. Older
			// versions always centre vertically. For example, Alignment 2, Version 17 and
			// VerticalAlignment 5 give RIGHT|BOTTOM.
			int varAlign = Gravity.LEFT;

			
			if (Info.Alignment == 1)
				varAlign = Gravity.CENTER_HORIZONTAL;
			else if (Info.Alignment == 2)
				varAlign = Gravity.RIGHT;

			if (Info.Version > 16) {
				if (Info.VerticalAlignment == 0)
					varAlign |= Gravity.TOP;
				else if (Info.VerticalAlignment == 1)
					varAlign |= Gravity.CENTER_VERTICAL;
				else
					varAlign |= Gravity.BOTTOM;
			} else
				varAlign |= Gravity.CENTER_VERTICAL;

			// Overrides the TOP gravity set above.
			this.setGravity(varAlign);

			// With ContentType 1 a tap starts a scan, but only while enabled. The box is first
			// stored as FormScreen.SelectedView, as the scan menu items also do.
			if (this.Info.ContentType == 1) {
				this.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (isEnable) {
								FormScreen.SelectedView = FormTextBox.this;
								FormTextBox.this.barcodeScanListener.startScan(FormTextBox.this, 2, 3);
							}
						} catch (Exception e) {
							FormTextBox.this.showMessage("<#1>Scanner application not found.");
						}

					}
				});
			}

			// Fires on programmatic setText as well as typing, so setData and clear also notify. A
			// key press that changes text can also notify from onKeyDown.
			this.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (formulalistener != null) {
						formulalistener.valueChanged(FormTextBox.this.getText().toString(), FormTextBox.this.Info.DataColumn, FormTextBox.this.Info.ControlID);
					}
				}
			});

			if (Info.isLFieldMapped == true) {

				// A missing display column falls back to the stored column. The `None` marker
				// is replaced by the stored column as well. Either way both names end up
				// equal, which turns lookupMode on.
				if (Info.LVColumn == null)
					Info.LVColumn = Info.LColumn;
				else if (Info.LVColumn.equals("`None`"))
					Info.LVColumn = Info.LColumn;

				// the displayed column is the stored column itself
				lookupMode = false;
				if (Info.LVColumn.equals(Info.LColumn))
					lookupMode = true;

				// Threshold 0, together with enoughToFilter always returning true, lets the
				// dropdown filter even when the box is empty.
				this.setThreshold(0);
				// Each touch refilters on the current text. Returning false keeps normal touch
				// handling such as focus and cursor placement.
				this.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						try {
							FormTextBox.this.performFiltering(FormTextBox.this.getText().toString(), 0);
						} catch (Exception ex) {
							logHandler.getInstance().appendLogEntry("<FTB.oTCH> " + ex.toString());	
						}

						return false;
					}
				});
				// getAdapter builds a fresh adapter, keeps it in listAdapter and installs the
				// item-click mapping.
				this.setAdapter(this.getAdapter());
			}
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("<CTR_TXT> " + ex.toString());	
		}
	}

	@Override
	public void Message(byte msgId) {

	}

	/**
	 * Drops listeners and the adapter. Later lookup or scan calls then fail inside their try
	 * blocks.
	 */
	public void cleanUp() {
		this.formulalistener = null;
		this.barcodeScanListener = null;
		this.searchTextListener = null;
		this.listAdapter = null;
	}
	public void setSearchTextListener(SearchTextListener listener) {
		this.searchTextListener = listener;
	}

	/**
	 * Trims by Arg_Int_1: 1 left, 2 right, 3 both, other values none. For example, "  ab  " with 1
	 * becomes "ab  ". Only String arguments reach this overload.
	 */
	public void setText(String value) {
		switch (Info.Arg_Int_1) {
		case 1:
			value = TrimUtils.trimLeft(value);
			break;
		case 2:
			value = TrimUtils.trimRight(value);
			break;
		case 3:
			value = TrimUtils.trim(value);
			break;
		default:
			break;
		}
		super.setText(value);
	}

	/**
	 * Applies the same trimming as setText. If it throws, the exception is logged and the
	 * untrimmed text is returned.
	 */
	public String getTextString() {
		try {
			switch (Info.Arg_Int_1) {
			case 1:
				Editable sText = super.getText();
				return TrimUtils.trimLeft(sText.toString());
			case 2:
				sText = super.getText();
				return TrimUtils.trimRight(sText.toString());
			case 3:
				sText = super.getText();
				return TrimUtils.trim(sText.toString());
			default:
				break;
			}
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("<FC.TXT.gTxt>" + ex.toString());
		}
		return super.getText().toString();
	}

	/**
	 * Replaces any existing filters with a single LengthFilter. Zero or negative leaves the
	 * filters untouched.
	 */
	public void setMaxLength(int maxLength) {
		if (maxLength <= 0)
			return;
		try {
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(maxLength);
			this.setFilters(FilterArray);
		} catch (Exception ex) {

		}
	}

	public boolean enoughToFilter() {

		return true;

	}

	public void clearControlData(String emptyValue) {
		try {
			this.setText(emptyValue);
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("<FTB.SD>" + ex.toString());
		}
	}

	/**
	 * Dropdown rows show LVColumn. The string conversion column, 3 when Version > 8 and otherwise
	 * 2, is what gets placed in the box when a row is picked, so it depends on the column order of
	 * LQuery.
	 */
	public SimpleCursorAdapter getAdapter() {

		try {

			String[] columnsToReturn = new String[] { Info.LVColumn };
			int[] view = new int[] { android.R.id.text1 };
			listAdapter = new SimpleCursorAdapter(ctx, android.R.layout.simple_dropdown_item_1line, null, columnsToReturn, view);
			if (Info.Version > 8)
				listAdapter.setStringConversionColumn(3);
			else
				listAdapter.setStringConversionColumn(2);
			listAdapter.setFilterQueryProvider(new FilterQueryProvider() {
				@Override
				public Cursor runQuery(CharSequence constraint) {

					Cursor cursor = null;

					try {

						// In mode 1 the cursor stays null and no suggestions appear. The query
						// uses the box's current text rather than the constraint. Empty text lists
						// every row whose recordStatus is neither -6 nor 3. Otherwise it matches
						// LVColumn by substring with single quotes doubled, so O'Neil becomes
						// '%O''Neil%'.
						if (searchTextListener.getMode() != 1) {
							String Query;
							String RecordText = getText().toString();
							if (RecordText.length() == 0)
								Query = Info.LQuery + " FROM [" + Info.LProfile + "] WHERE recordStatus != '-6' AND recordStatus != '3' ";
							else
								Query = Info.LQuery + " FROM [" + Info.LProfile + "] WHERE [" + Info.LVColumn + "] LIKE '%" + RecordText.replace("'", "''") + "%' " + "AND (recordStatus != '-6' AND recordStatus != '3' )"
										+ " COLLATE NOCASE ";

							cursor = DatabaseHandler.getInstance().rawQuery(Query, Info.LProfileDest);

						}

					} catch (Exception ex) {
						logHandler.getInstance().appendLogEntry("<FTB.RQ>" + ex.toString());	
					}
					return cursor;
				}

			});

			// Passes the adapter's cursor, the target control, the clicked position, and 4 when
			// Version > 8 or 3 otherwise.
			this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

					int nVal = 3;
					if (Info.Version > 8)
						nVal = 4;
					searchTextListener.mapLookupData(listAdapter.getCursor(), Info.LTargetControl, arg2, nVal);

				}
			});

			return listAdapter;
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("<FTB.GA>" + ex.toString());	
		}
		return null;

	}

	/**
	 * Maps the given value through the lookup profile for lookup-mapped fields. Other fields get
	 * the value back unchanged.
	 */
	public String getData(String DataText) {

		try {

			if (Info.isLFieldMapped == true) {

				// Mode 1 translates only when the displayed and stored columns differ. Other modes
				// always translate and fall back to the box's current text when the lookup returns
				// null.
				if (searchTextListener.getMode() == 1) {
					if (lookupMode == false)
						DataText = DBProfileHandler.getViewValue(this.Info.LProfile, this.Info.LVColumn, DataText, this.Info.LColumn, this.Info.LProfileDest, 0);
				} else {
					String str = DBProfileHandler.getViewValue(this.Info.LProfile, this.Info.LVColumn, DataText, this.Info.LColumn, this.Info.LProfileDest, 0);
					if (str == null) {
						str = this.getText().toString();
					}
					DataText = str;
				}
			}
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("<FTB.GD>" + ex.toString());	
			DataText = "";
		}

		return DataText;
	}

	/**
	 * Fields without a listener or lookup mapping just show the value. Lookup fields in a mode
	 * other than 1 keep their current text.
	 */
	public void setData(String DataText) {

		try {
			if (searchTextListener != null && Info.isLFieldMapped == true) {

				if (searchTextListener.getMode() == 1) {

					// Finds rows whose stored column equals the value, ignoring case, with single
					// quotes doubled as in the filter query.
					String Query = Info.LQuery + " FROM [" + Info.LProfile + "] WHERE [" + Info.LColumn + "] = '" + String.valueOf(DataText).replace("'", "''") + "'" + " COLLATE NOCASE ";

					Cursor autoCompleteCursor = DatabaseHandler.getInstance().rawQuery(Query, Info.LProfileDest);
					if (autoCompleteCursor != null) {
						// Positions on the first row so column 3 can be read from it.
						autoCompleteCursor.moveToFirst();
						if (autoCompleteCursor.getCount() > 0) {
							int nVal = 3;
							if (Info.Version > 8) {
								nVal = 4;
								// Version > 8 shows column 3 of the first match, while older
								// versions show the raw value. Both then map the row into the
								// target control.
								setText(autoCompleteCursor.getString(3));
							} else {
								setText(DataText);
							}
							searchTextListener.mapLookupDataAtNavigation(autoCompleteCursor, Info.LTargetControl, nVal);
							autoCompleteCursor.close();
							return;
						}
						autoCompleteCursor.close();
					}

					// When nothing matches, Version > 8 clears the box and older versions show the
					// raw value.
					if (Info.Version > 8)
						setText("");
					else
						setText(DataText);
				}
			} else {
				setText(DataText);
			}
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("<FTB.SD>" + ex.toString());	

		}
	}

	/**
	 * Builds and shows an alert whose only button, OK, dismisses it.
	 */
	public void showMessage(String messageText) {

		AlertDialog.Builder alert = new AlertDialog.Builder(this.getContext());
		alert.setTitle("Acme Records");
		alert.setIcon(R.drawable.wdbvpo);

		alert.setMessage(messageText);

		// set positive button: OK
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		// show alert
		alert.show();

	}

	/**
	 * Copy is always offered. The map entry depends on the input type, and editing and scanning
	 * entries appear only while enabled.
	 */
	@Override
	protected void onCreateContextMenu(ContextMenu menu) {

		super.onCreateContextMenu(menu);

		MenuItem mi;

		menu.setHeaderIcon(R.drawable.ic_dialog_menu_generic).setHeaderTitle("Select action");

		mi = menu.add("Copy");
		mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				boolean ret = false;
				if (item.getTitle().equals("Copy")) {

					String body = FormTextBox.this.getText().toString();
					// If the box is empty, an empty string is still copied.
					if (body != null) {
						ClipboardManager cm = (ClipboardManager) FormTextBox.this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
						cm.setText(body);
					}
					ret = true;
				}
				return ret;
			}
		});

		if (InputTypeValidation != InputType.TYPE_CLASS_PHONE) {
			mi = menu.add("Show On Map");
			mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					try {
						CSSUtilities.showMapFromAddress(FormTextBox.this.getText().toString(), ctx);
					} catch (Exception ex) {
						FormTextBox.this.showMessage("Address Not Found");
					}
					return true;
				}
			});
		}

		if (isEnable == true) {
			mi = menu.add("Clear");
			mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					boolean ret = false;
					if (item.getTitle().equals("Clear")) {
						FormTextBox.this.setText("");
						ret = true;
					}
					return ret;
				}
			});

			// Paste appears only if the clipboard holds text when the menu is built. The click
			// reads the clipboard again.
			ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			if (cm.hasText()) {
				mi = menu.add("Paste");
				mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						if (item.getTitle().equals("Paste")) {

							try {
								ClipboardManager cm = (ClipboardManager) FormTextBox.this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
								String textToInsert = cm.getText().toString();

								// Start and end can arrive in either order, so min and max order
								// them. With no selection both equal the cursor, so the text is
								// inserted there. Any failure is ignored.
								int start = FormTextBox.this.getSelectionStart();
								int end = FormTextBox.this.getSelectionEnd();
								FormTextBox.this.getText().replace(Math.min(start, end), Math.max(start, end), textToInsert, 0, textToInsert.length());

							} catch (Exception ex) {
							}

						}

						return true;
					}
				});
			}


			// The three scan entries differ only in the last startScan argument, 1, 2 or 3. Auto
			// Detect uses the same value as the tap-to-scan set up in the constructor.
			SubMenu scanbarcode = menu.addSubMenu("Scan Barcode");
			mi = scanbarcode.add("Scan QR Code");
			mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					try {

						FormScreen.SelectedView = FormTextBox.this;
						FormTextBox.this.barcodeScanListener.startScan(FormTextBox.this, 2, 1);
					} catch (Exception e) {
						FormTextBox.this.showMessage("Scanner application not found.");
					}
					return true;
				}
			});

			mi = scanbarcode.add("Scan Product");
			mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					try {

						FormScreen.SelectedView = FormTextBox.this;
						FormTextBox.this.barcodeScanListener.startScan(FormTextBox.this, 2, 2);

					} catch (Exception e) {
						FormTextBox.this.showMessage("Scanner application not found.");
					}
					return true;
				}
			});

			mi = scanbarcode.add("Auto Detect");
			mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					try {

						FormScreen.SelectedView = FormTextBox.this;
						FormTextBox.this.barcodeScanListener.startScan(FormTextBox.this, 2, 3);
					} catch (Exception e) {
						FormTextBox.this.showMessage("Scanner application not found.");
					}
					return true;
				}
			});

			if (InputTypeValidation != InputType.TYPE_CLASS_PHONE) {
				mi = menu.add("Get Location from map");
				mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						if (item.getTitle().equals("Get Location from map")) {
							try {
								// The static TextMapActivity.loc must point at this box before the
								// activity starts.
								TextMapActivity.loc = FormTextBox.this;
								getContext().startActivity(new Intent(getContext(), TextMapActivity.class));
							} catch (Exception ex) {
							}
						}
						return true;
					}
				});
			}
		}

	}
	
	/**
	 * super runs first so the text already includes the key. Listeners hear only when the text
	 * differs from the last value reported here, and only while enabled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean retVal =  super.onKeyDown(keyCode, event);
		
		if (formulalistener != null && isEnable) {
			if (oldValue == null)
				oldValue = "";

			if (!oldValue.equals(getText().toString())) {
				oldValue = getText().toString();
				formulalistener.valueChanged(getText().toString(), Info.DataColumn, Info.ControlID);
			}
		}
		return retVal;
	}



	public void setValueChangeListener(ValueChangeListener listener) {
		formulalistener = listener;
	}
	
	/**
	 * Hides View.setEnabled without calling super, so the view's own enabled flag is left as it
	 * was. Editing is blocked instead by removing focusability.
	 */
	public void setEnabled(boolean enabled){
		
		isEnable = enabled;
		if (enabled){
			// Hidden-text fields get the password transformation and input type in both states.
			// Other fields add InputTypeValidation only when enabled.
			if (this.Info.ContentType == CSSConstants.CONTENT_TYPE_HIDE_TEXT || this.Info.isHideText){
				setTransformationMethod(PasswordTransformationMethod.getInstance());
				this.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);	
			}
			else
				this.setInputType(InputTypeValidation | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			
			setFocusable(true);
            setFocusableInTouchMode(true);
		}
		else{
			if (this.Info.ContentType == CSSConstants.CONTENT_TYPE_HIDE_TEXT || this.Info.isHideText){
				setTransformationMethod(PasswordTransformationMethod.getInstance());
				this.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);	
			}
			else
				this.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_CLASS_TEXT);
			
			
				
			setFocusable(false);
            setFocusableInTouchMode(false);
		}
	}
	

}
