package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.FormHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SearchConfiguration;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

public class FormScreen extends TabActivityCompat implements GridActionListener, DialogInterface.OnDismissListener, ValueChangeListener, SubFormListener, ActionListener, CSSConstants, ComboBoxActionListener, BarcodeScanListener, SearchTextListener, GlobalActionListener {

	int FormID;
	String FormTitle;

	private String[] JumpColumnName;
	private String[] JumpValue;

	String SearchString;
	String[] SelectedColumns;

	public Bundle bundle;

	private short[] columnDataType;
	private String[] columnNames;

	AlertDialog findDialog;

	boolean datesearchFlag;
	boolean FieldBeginsWith;
	boolean SearchAllFields = false;
	boolean CaseSensitive;
	boolean WholeWordOnly;
	boolean MultipleWordSearch;

	private int CurrentRecordIndex;
	private boolean AdvanceSearch;

	public static byte Mode = 1;
	private static byte datesearchMode = 1;

	/**
	 * Shows the search dialog for this form, or starts a barcode scan at once when a find button
	 * is used with instant barcode search on. btn may be null, which always opens the dialog.
	 */
	public void TextSearch(final FormButton btn) {
		// A text search never opens unsynced records and is never an advanced search.
		bundle.putBoolean("IsUnSyncRecord", false);

		bundle.putBoolean("AdvanceSearch", false);

		AdvanceSearch = false;

		if (btn != null && btn.Info.findType && SyncSettings.getInstance().getInstantBarCodeSearch()) {
			startScanForFindRecord();
		} else {
			SearchConfiguration obj = DBProfileHandler.getSearchConfiguration(FormID, true);
			final int SearchSettingFlag = SyncSettings.getInstance().getSearchSettings();

			// CaseSensitive, WholeWordOnly and MultipleWordSearch are not reset here, so with no
			// stored configuration they keep their values from the previous search on this screen.
			SearchString = "";
			SelectedColumns = null;
			FieldBeginsWith = false;
			datesearchFlag = false;
			SearchAllFields = false;

			if (obj != null) {
				// if search settings is set to don't keep settings
				if (SearchSettingFlag == 0) {
					obj = new SearchConfiguration();
				}
				// if search settings is set to keep settings but not search text
				else if (SearchSettingFlag == 1) {
					obj.SearchString = "";
				}
				// Any flag other than 0 or 1 keeps both the stored options and the stored search
				// text.
				SearchAllFields = obj.SearchAllFields;
				SearchString = obj.SearchString;
				FieldBeginsWith = obj.FieldBeginWith;
				datesearchFlag = obj.DateSearch;
				WholeWordOnly = obj.WholeWord;
				CaseSensitive = obj.CaseSensitive;
				MultipleWordSearch = obj.MultipleWord;
			} else {
				obj = new SearchConfiguration();
				SearchAllFields = obj.SearchAllFields;
			}

			// The listeners read and update this one object; the copy stored in the profile is
			// made from it.
			final SearchConfiguration config = obj;

			// The date picker and the text box share one row; exactly one of them is visible,
			// following datesearchFlag.
			final DateTime datetime = new DateTime(this);
			datetime.setVisibility(View.GONE);
			datetime.Mode = datesearchMode;

			final EditText ed = new EditText(FormScreen.this);

			ed.setText(SearchString);
			ed.setSingleLine();

			ed.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			ed.setId(12345);

			registerForContextMenu(ed);

			// For a find button, focusing the text box keeps the keyboard hidden and starts a
			// scan; without a scanner the error is logged and handled instead.
			ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus && findDialog != null) {
						if (btn != null && btn.Info.findType) {
							findDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
							try {
								startScan(ed, 2, 3);
							} catch (Exception e) {
								logHandler.getInstance().appendLogEntry("Scanner Not Present " + e.toString());
								handleScannerNotFound();
							}
						} else {
							findDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						}
					}
				}
			});
			// A tap follows the global QR code setting rather than the button type.
			ed.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (findDialog != null) {
						if (SyncSettings.getInstance().getSearchUsingQRCode()) {
							findDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
							try {
								startScan(ed, 2, 3);
							} catch (Exception e) {
								logHandler.getInstance().appendLogEntry("Scanner Not Present " + e.toString());
								handleScannerNotFound();
							}
						} else {
							findDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						}
					}
				}
			});

			ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					try {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							// The dialog closes before validation, so empty text or a missing
							// column ends with an alert and the user must reopen the search.
							findDialog.dismiss();
							if (datesearchFlag) {
								SearchString = datetime.getText().toString().trim();
							} else {
								SearchString = ed.getText().toString().trim();
							}
							config.SearchAllFields = SearchAllFields;
							config.SearchString = SearchString;
							config.FieldBeginWith = FieldBeginsWith;
							config.DateSearch = datesearchFlag;
							config.WholeWord = WholeWordOnly;
							config.CaseSensitive = CaseSensitive;
							config.MultipleWord = MultipleWordSearch;

							// The text is trimmed first, so whitespace alone counts as empty.
							// Returning true consumes the search key.
							if (SearchString.length() == 0) {
								new AlertDialog.Builder(FormScreen.this).setTitle("Search").setMessage("No text entered.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
									}
								}).show();
								return true;
							}
							if (SelectedColumns == null) {
								new AlertDialog.Builder(FormScreen.this).setTitle("Search String").setMessage("No column selected.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
									}
								}).show();
								return true;
							}

							// Columns is replaced, so the stored selection matches this search
							// only.
							config.Columns = new Vector<String>();
							for (int i = 0; i < SelectedColumns.length; i++) {
								config.Columns.add(SelectedColumns[i]);
							}
							// The stored copy follows the keep-settings flag, while config keeps
							// the text for this search.
							SearchConfiguration configToStore;
							if (SearchSettingFlag == 0) {
								// create object with blank text
								configToStore = new SearchConfiguration();
							} else if (SearchSettingFlag == 1) {
								// create object to store settings except text
								configToStore = new SearchConfiguration(config);
								configToStore.SearchString = "";
							} else {
								// create object to store default setting and text
								configToStore = new SearchConfiguration(config);
							}
							DBProfileHandler.StoreSearchConfiguration(configToStore, true, FormID);

							// The jump-back entry is recorded before opening the results, so the
							// user can return to this form and record index.
							Bundle jumpbackinfo = new Bundle();
							jumpbackinfo.putString("FormTitle", FormTitle);
							jumpbackinfo.putString("Mode", "Normal");
							jumpbackinfo.putInt("RecordIndex", CurrentRecordIndex);

							FormHandler.getInstance().addJumpInfo(jumpbackinfo);

							// One search value per selected column; for example 3 columns and
							// "abc" give {"abc", "abc", "abc"}.
							JumpValue = new String[SelectedColumns.length];
							Arrays.fill(JumpValue, SearchString);
							JumpColumnName = SelectedColumns;
							openSearchedRecord();
							return true;
						}

					} catch (Exception e) {
					}

					return false;

				}

			});

			TableLayout layout = new TableLayout(this);

			int w;

			// use the shorter side of the screen so the dialog fits in both orientations
			if (getWindowManager().getDefaultDisplay().getWidth() < getWindowManager().getDefaultDisplay().getHeight()) {
				w = getWindowManager().getDefaultDisplay().getWidth();
			} else {
				w = getWindowManager().getDefaultDisplay().getHeight();
			}

			// Controls are sized cWidth - 50; for example a 720 x 1280 screen gives 670.
			final int cWidth = w;

			datetime.setWidth(cWidth - 50);
			datetime.setHeight(40);

			ed.setWidth(cWidth - 50);
			ed.setHeight(40);

			TableRow row = new TableRow(this);
			row.setPadding(10, 0, 10, 0);
			row.setGravity(Gravity.CENTER);
			row.addView(ed);
			row.addView(datetime);
			layout.addView(row);

			Button scan = new Button(this);

			scan.setWidth(cWidth - 50);
			scan.setHeight(40);
			scan.setText("Scan Barcode");
			scan.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			scan.setTextSize(18);

			scan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						startScan(ed, 2, 3);
					} catch (Exception e) {
						logHandler.getInstance().appendLogEntry("Scanner Not Present " + e.toString());
						handleScannerNotFound();
					}
				}
			});

			TableRow row1 = new TableRow(this);
			row1.setGravity(Gravity.CENTER);
			row1.setPadding(10, 0, 10, 0);
			row1.addView(scan);
			layout.addView(row1);

			final CheckBox searchFields = new CheckBox(this);
			final TextView showSearchColumns = new TextView(this);
			final CheckBox chkCaseSensitive = new CheckBox(this);
			final CheckBox chkFieldBeginsWith = new CheckBox(this);
			final CheckBox chkWholeWordOnly = new CheckBox(this);
			final CheckBox chkMultipleWordSearch = new CheckBox(this);
			final CheckBox chkDateSearch = new CheckBox(this);

			searchFields.setWidth(cWidth - 50);
			searchFields.setHeight(40);
			searchFields.setText("Search all fields");
			searchFields.setChecked(SearchAllFields);

			searchFields.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			searchFields.setTextSize(18);
			searchFields.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The column picker is rebuilt on every tap, from the current flag and stored
					// columns.
					ScrollView sv = new ScrollView(FormScreen.this);
					TableLayout layout = new TableLayout(FormScreen.this);

					layout.setPadding(10, 10, 10, 10);
					sv.addView(layout);

					// the first four columns are not offered for searching
					final CheckBox[] cont = new CheckBox[columnNames.length - 4];

					final CheckBox all = new CheckBox(FormScreen.this);

					all.setText("Select All");
					all.setSelectAllOnFocus(true);
					all.setTextSize(18);
					all.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					all.setWidth(cWidth - 50);
					all.setHeight(40);
					all.setChecked(SearchAllFields);

					all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							// A disabled "Select All" marks a change made from code by a column
							// box; it is then unchecked without clearing every column or touching
							// the flag again.
							if (all.isEnabled()) {
								if (isChecked) {
									for (int i = 0; i < cont.length; i++) {
										cont[i].setChecked(true);
									}
								} else {
									for (int i = 0; i < cont.length; i++) {
										cont[i].setChecked(false);
									}
								}
								SearchAllFields = isChecked;
							}
						}
					});

					TableRow row = new TableRow(FormScreen.this);
					row.setGravity(Gravity.CENTER);
					row.addView(all);
					layout.addView(row);

					// Column i maps to cont[i - 4]; column 4 goes to cont[0]. columnNames needs at
					// least four entries, or the array length above is negative.
					for (int i = 4; i < columnNames.length; i++) {
						final CheckBox ed = new CheckBox(FormScreen.this);
						ed.setText(columnNames[i]);
						ed.setTextSize(18);
						// With "all fields" set, every column starts checked whatever the stored
						// list holds.
						if (SearchAllFields) {
							ed.setChecked(true);
						} else {
							if (config.Columns.contains(columnNames[i])) {
								ed.setChecked(true);
							} else {
								ed.setChecked(false);
							}
						}
						ed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								if (!isChecked) {
									try {
										// uncheck "Select All" without letting its listener clear every column
										SearchAllFields = false;
										all.setEnabled(false);
										all.setChecked(false);
										all.setEnabled(true);
									} catch (Exception e) {

										e.printStackTrace();
									}
								}
							}
						});

						ed.setSelectAllOnFocus(true);
						ed.setEllipsize(TextUtils.TruncateAt.MARQUEE);
						ed.setWidth(cWidth - 50);
						ed.setHeight(40);

						TableRow row9 = new TableRow(FormScreen.this);
						row9.setGravity(Gravity.CENTER);
						row9.addView(ed);

						layout.addView(row9);

						cont[i - 4] = ed;

						// date and time column types
						boolean isDateColumn = false;
						switch (columnDataType[i]) {
						case 9:
						case 10:
						case 11:
						case 15:
						case 93:
							isDateColumn = true;
							break;
						default:
							isDateColumn = false;
							break;
						}
						// In date search only date columns stay offered; the others are hidden and
						// unchecked, so OK never collects them.
						if (datesearchFlag && !isDateColumn) {
							ed.setVisibility(View.GONE);
							ed.setChecked(false);
						}
					}

					new AlertDialog.Builder(FormScreen.this).setTitle("Select Columns").setView(sv).setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

							dialog.dismiss();

							// Outside "all fields" mode the selection is rebuilt only from the
							// boxes checked now.
							if (!SearchAllFields) {
								SelectedColumns = null;
							}

							for (int i = 0; i < cont.length; i++) {
								// Only boxes that are both checked and visible count, so columns
								// hidden by date search drop out even if checked earlier.
								if (cont[i].isChecked() && (cont[i].getVisibility() == View.VISIBLE)) {

									if (SelectedColumns == null) {
										SelectedColumns = new String[1];
										SelectedColumns[0] = cont[i].getText().toString();
									} else {
										// The array grows by one per checked column; for example
										// two picks give {"Name", "City"}.
										String[] tempArray = new String[SelectedColumns.length + 1];
										System.arraycopy(SelectedColumns, 0, tempArray, 0, SelectedColumns.length);
										tempArray[SelectedColumns.length] = cont[i].getText().toString();
										SelectedColumns = tempArray;
									}

								}
							}

							if (!SearchAllFields) {
								// The label reads, for example, "Search in : [Name] [City]", or
								// just "Search in :" when nothing is picked.
								String selectedColumn = "";
								if (SelectedColumns != null) {
									for (int i = 0; i < SelectedColumns.length; i++) {
										selectedColumn += " [" + SelectedColumns[i] + "]";
									}

								}

								showSearchColumns.setText("Search in :" + selectedColumn);
								showSearchColumns.setVisibility(View.VISIBLE);
							}
							searchFields.setChecked(SearchAllFields);
						}
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Tapping the checkbox has already toggled it before the picker
							// opened, so Cancel puts it back to match SearchAllFields.
							searchFields.setChecked(SearchAllFields);
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// Same as Cancel: closing the picker by back or outside touch restores
							// the checkbox to SearchAllFields.
							searchFields.setChecked(SearchAllFields);
						}
					}).show();
				}
			});

			// The column list label is shown only when not searching all fields.
			searchFields.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						showSearchColumns.setVisibility(View.GONE);
					} else {
						showSearchColumns.setVisibility(View.VISIBLE);
					}

				}
			});

			TableRow row2 = new TableRow(this);
			row2.setGravity(Gravity.CENTER);
			row2.setPadding(10, 0, 10, 0);
			row2.addView(searchFields);
			layout.addView(row2);

			String selectedColumn = "";
			showSearchColumns.setWidth(cWidth - 50);
			showSearchColumns.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			showSearchColumns.setTextSize(14);
			showSearchColumns.setVisibility(View.GONE);

			TableRow row3 = new TableRow(this);
			row3.setGravity(Gravity.CENTER);
			row3.setPadding(10, 0, 10, 0);
			row3.addView(showSearchColumns);
			layout.addView(row3);

			// Without "all fields", the selection comes from the stored columns; if none are
			// stored, SelectedColumns stays null and a search reports "No column selected".
			if (!SearchAllFields) {
				if (obj.Columns.size() > 0) {
					SelectedColumns = new String[obj.Columns.size()];
					for (int i = 0; i < obj.Columns.size(); i++) {
						selectedColumn += " [" + obj.Columns.elementAt(i) + "]";
						SelectedColumns[i] = obj.Columns.elementAt(i);
					}
				}
				showSearchColumns.setText("Search in :" + selectedColumn);
				showSearchColumns.setVisibility(View.VISIBLE);
			} else {
				// Every column from index 4 on is selected; for example 10 columns give 6 names.
				SelectedColumns = new String[columnNames.length - 4];
				for (int i = 4; i < columnNames.length; i++) {
					SelectedColumns[i - 4] = columnNames[i];
				}
			}
			chkCaseSensitive.setWidth(cWidth - 50);
			chkCaseSensitive.setHeight(40);
			chkCaseSensitive.setText("Case sensitive");
			chkCaseSensitive.setChecked(CaseSensitive);

			chkCaseSensitive.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			chkCaseSensitive.setTextSize(18);
			chkCaseSensitive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					CaseSensitive = isChecked;
				}
			});

			TableRow row4 = new TableRow(this);
			row4.setGravity(Gravity.CENTER);
			row4.setPadding(10, 0, 10, 0);
			row4.addView(chkCaseSensitive);
			layout.addView(row4);

			chkFieldBeginsWith.setWidth(cWidth - 50);
			chkFieldBeginsWith.setHeight(40);
			chkFieldBeginsWith.setText("Field begins with");
			chkFieldBeginsWith.setChecked(FieldBeginsWith);

			chkFieldBeginsWith.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			chkFieldBeginsWith.setTextSize(18);
			chkFieldBeginsWith.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Field begins with, whole word and multiple word are mutually exclusive;
					// checking one clears the other two. None can be combined with date search, so
					// the user either turns date search off or this option is unchecked again.
					FieldBeginsWith = isChecked;
					if (isChecked) {
						chkWholeWordOnly.setChecked(false);
						chkMultipleWordSearch.setChecked(false);
						if (FormScreen.this.datesearchFlag) {
							new AlertDialog.Builder(FormScreen.this).setTitle("Record Viewer").setIcon(R.drawable.wdbvpo)
									.setMessage("'Field begins with' can not be used with 'Date Search'. Do you want to disable 'Date Search'?")
									.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											// Unchecking date search runs its listener, which
											// clears datesearchFlag and shows the text box again.
											chkDateSearch.setChecked(false);
										}
									}).setNegativeButton("No", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											chkFieldBeginsWith.setChecked(false);
										}
									}).show();
						}
					}
				}
			});

			TableRow row5 = new TableRow(this);
			row5.setGravity(Gravity.CENTER);
			row5.setPadding(10, 0, 10, 0);
			row5.addView(chkFieldBeginsWith);
			layout.addView(row5);

			chkWholeWordOnly.setWidth(cWidth - 50);
			chkWholeWordOnly.setHeight(40);
			chkWholeWordOnly.setText("Whole word only");
			chkWholeWordOnly.setChecked(WholeWordOnly);

			chkWholeWordOnly.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			chkWholeWordOnly.setTextSize(18);
			chkWholeWordOnly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					WholeWordOnly = isChecked;
					if (isChecked) {
						chkFieldBeginsWith.setChecked(false);
						chkMultipleWordSearch.setChecked(false);
						if (FormScreen.this.datesearchFlag) {
							new AlertDialog.Builder(FormScreen.this).setTitle("Record Viewer").setIcon(R.drawable.wdbvpo)
									.setMessage("'Whole word only' can not be used with 'Date Search'. Do you want to disable 'Date Search'?")
									.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											chkDateSearch.setChecked(false);
										}
									}).setNegativeButton("No", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											chkWholeWordOnly.setChecked(false);
										}
									}).show();
						}
					}
				}
			});

			TableRow row6 = new TableRow(this);
			row6.setGravity(Gravity.CENTER);
			row6.setPadding(10, 0, 10, 0);
			row6.addView(chkWholeWordOnly);
			layout.addView(row6);

			chkMultipleWordSearch.setWidth(cWidth - 50);
			chkMultipleWordSearch.setHeight(40);
			chkMultipleWordSearch.setText("Multiple word search");
			chkMultipleWordSearch.setChecked(MultipleWordSearch);

			chkMultipleWordSearch.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			chkMultipleWordSearch.setTextSize(18);
			chkMultipleWordSearch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					MultipleWordSearch = isChecked;
					if (isChecked) {
						chkFieldBeginsWith.setChecked(false);
						chkWholeWordOnly.setChecked(false);
						if (FormScreen.this.datesearchFlag) {
							new AlertDialog.Builder(FormScreen.this).setTitle("Record Viewer").setIcon(R.drawable.wdbvpo)
									.setMessage("'Multiple word search' can not be used with 'Date Search'. Do you want to disable 'Date Search'?")
									.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											chkDateSearch.setChecked(false);
										}
									}).setNegativeButton("No", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											chkMultipleWordSearch.setChecked(false);
										}
									}).show();
						}
					}
				}
			});

			TableRow row7 = new TableRow(this);
			row7.setGravity(Gravity.CENTER);
			row7.setPadding(10, 0, 10, 0);
			row7.addView(chkMultipleWordSearch);
			layout.addView(row7);

			chkDateSearch.setWidth(cWidth - 50);
			chkDateSearch.setHeight(40);
			chkDateSearch.setText("Date search");
			// The listener is attached only after this call, so checking the box here fires
			// nothing; the stored date search state is applied to the views by the block further
			// down.
			chkDateSearch.setChecked(datesearchFlag);

			chkDateSearch.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			chkDateSearch.setTextSize(18);
			chkDateSearch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// Date search is allowed only when the form has a date column; otherwise
						// the box is reverted at once.
						if (!isDateColumnPresent()) {
							chkDateSearch.setChecked(false);
							datesearchFlag = false;
						} else {
							// These are cleared with false, so their listeners skip the date
							// search prompt; datesearchFlag is set only afterwards.
							chkCaseSensitive.setChecked(false);
							chkFieldBeginsWith.setChecked(false);
							chkWholeWordOnly.setChecked(false);
							chkMultipleWordSearch.setChecked(false);
							datesearchFlag = true;
							ed.setVisibility(View.GONE);
							datetime.setVisibility(View.VISIBLE);
							// A fresh date search starts at today's date.
							datetime.setDate(new Date());
						}
					} else {
						datesearchFlag = false;
						ed.setVisibility(View.VISIBLE);
						datetime.setVisibility(View.GONE);
					}

				}
			});

			TableRow row8 = new TableRow(this);
			row8.setGravity(Gravity.CENTER);
			row8.setPadding(10, 0, 10, 0);
			row8.addView(chkDateSearch);
			layout.addView(row8);
			// The option is hidden entirely when no column holds dates.
			if (!isDateColumnPresent()) {
				chkDateSearch.setVisibility(View.GONE);
			}
			// The date search checkbox listener has not run yet, so the date picker is swapped in
			// by hand and filled from the stored search text.
			if (config.DateSearch) {
				datesearchFlag = true;
				ed.setVisibility(View.GONE);
				datetime.setVisibility(View.VISIBLE);

				datetime.setDate(config.SearchString);
			}
			ScrollView sv = new ScrollView(this);
			sv.addView(layout);

			findDialog = new AlertDialog.Builder(this).setTitle("Search").setView(sv).setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {

					// Same steps as the search key on the keyboard, but checked with nested
					// branches instead of early returns.
					findDialog.dismiss();
					if (datesearchFlag) {
						SearchString = datetime.getText().toString().trim();
					} else {
						SearchString = ed.getText().toString().trim();
					}
					config.SearchAllFields = SearchAllFields;
					config.SearchString = SearchString;
					config.FieldBeginWith = FieldBeginsWith;
					config.DateSearch = datesearchFlag;
					config.WholeWord = WholeWordOnly;
					config.CaseSensitive = CaseSensitive;
					config.MultipleWord = MultipleWordSearch;

					if (SearchString.length() == 0) {
						new AlertDialog.Builder(FormScreen.this).setTitle("Search").setMessage("No text entered.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).show();
					} else {

						if (SelectedColumns != null) {
							config.Columns = new Vector<String>();
							for (int i = 0; i < SelectedColumns.length; i++) {
								config.Columns.add(SelectedColumns[i]);
							}
							SearchConfiguration configToStore;
							if (SearchSettingFlag == 0) {
								// create object with blank text
								configToStore = new SearchConfiguration();
							} else if (SearchSettingFlag == 1) {
								// create object to store settings except text
								configToStore = new SearchConfiguration(config);
								configToStore.SearchString = "";
							} else {
								// create object to store default setting and
								// text
								configToStore = new SearchConfiguration(config);
							}
							DBProfileHandler.StoreSearchConfiguration(configToStore, true, FormID);

							Bundle jumpbackinfo = new Bundle();
							jumpbackinfo.putString("FormTitle", FormTitle);
							jumpbackinfo.putString("Mode", "Normal");
							jumpbackinfo.putInt("RecordIndex", CurrentRecordIndex);

							FormHandler.getInstance().addJumpInfo(jumpbackinfo);

							JumpValue = new String[SelectedColumns.length];
							Arrays.fill(JumpValue, SearchString);
							JumpColumnName = SelectedColumns;
							openSearchedRecord();

						} else {
							new AlertDialog.Builder(FormScreen.this).setTitle("Search String").setMessage("No column selected.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							}).show();
						}
					}
				}
			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			}).create();
			findDialog.show();
		}
	}
}
