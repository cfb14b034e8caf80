package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SubFormInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;

/**
 * Form screen for one profile's records, with optional grids and subforms. It handles deleting,
 * goto and per-column display formats.
 */
public class FormScreen extends TabActivityCompat
implements GridActionListener, DialogInterface.OnDismissListener, ValueChangeListener, SubFormListener, ActionListener, CSSConstants,ComboBoxActionListener,BarcodeScanListener,
SearchTextListener,	GlobalActionListener { 

	/**
	 * This is shared by all instances. Zero or less selects the direct sync-profile removal path
	 * on delete.
	 */
	public static int ProfileID;
	/**
	 * Goto is only offered while this is 1.
	 */
	public static byte Mode = 1;

	GridView[] Vector4Grid;
	SubForm[] Vector4SubForm;

	private int recordSource;
	private int destination;
	private int recordID;
	String profileName;
	private short[] columnDataType;
	private int totalTableRows;
	/**
	 * The index is zero-based. goToRecord converts the 1-based number the user types.
	 */
	private int CurrentRecordIndex;

	public ProgressDialog myProgressDialog;
	private int[] Currency;
	/**
	 * This holds the format choice per column: 0 General, 1 Currency, 2 Standard. It uses the same
	 * column index as columnDataType.
	 */
	private int[] NumberFormats;

	Handler saveHandler;

	/**
	 * Deletes either the form's record or a grid's selected record, after validation and optional
	 * confirmation.
	 */
	public void deletRecordFromForm() {
		try {
			// Nothing is deleted while a subform is being edited.
			if (!isSubFormInEditMode()) {
				String myStatus = null;
				final FormScreen ActivityInstance = this;
				// Without grids the delete targets the form's own recordSource and recordID.
				// Otherwise it targets a grid's selected record.
				if (Vector4Grid == null) {
					myStatus = this.ValidateAction(2);
					// A null status counts as an error. An empty status lets the delete go ahead,
					// and any other text is shown instead of deleting.
					if (myStatus == null) {
						myStatus = "Unknown Error";
					}

					if (myStatus.length() != 0) {
						inform(myStatus);
					} else {
						// With confirmation turned off the delete runs at once. Otherwise the same
						// steps run from the Yes button.
						if (SyncSettings.getInstance()
								.getDontAskConfirmation()) {
							try {
								// A profile ID of zero or less is removed directly through
								// DBProfileHandler on this thread, and the form is remapped at
								// once. Positive IDs are deleted in a background thread behind
								// dialog 99.
								if (ProfileID <= 0) {
									DBProfileHandler
											.recordRemoveInSyncProfile(
													ProfileID, recordSource,
													recordID);
									MapControlData(CurrentRecordIndex);
								} else {
									ActivityInstance.showDialog(99);

									new Thread() {
										public void run() {
											try {
												// In sync mode 1 with subforms present, the delete
												// also receives each subform's Info.
												if (SyncSettings.getInstance()
														.getSyncMode() == 1
														&& Vector4SubForm != null) {
													SubFormInfo[] mySubFormInfo = new SubFormInfo[Vector4SubForm.length];
													for (int itx = 0; itx < Vector4SubForm.length; itx++) {
														mySubFormInfo[itx] = Vector4SubForm[itx].Info;
													}
													CSSUtilities
															.getInstance()
															.deleteRecordSubFormCase(
																	recordSource,
																	recordID,
																	profileName,
																	destination,
																	mySubFormInfo);
												} else {
													CSSUtilities
															.getInstance()
															.deleteRecord(
																	recordSource,
																	recordID,
																	profileName,
																	destination);
												}
												saveHandler.sendEmptyMessage(0);
												ActivityInstance
														.dismissDialog(99);
												myProgressDialog.dismiss();
												ActivityInstance
														.removeDialog(99);
											} catch (Exception e) {
												
												logHandler.getInstance().appendLogEntry("<FormS.deleteThread>"+e.toString());
												
											}
										}
									}.start();

								}

							} catch (Exception e) {
								System.out
										.println("\t Error in delete Record "
												+ e.toString());
							}
						}
						else {
							new AlertDialog.Builder(this)
									.setMessage("Do you want to delete record?")
									.setPositiveButton("Yes",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {

													try {
														if (ProfileID <= 0) {
															DBProfileHandler
																	.recordRemoveInSyncProfile(
																			ProfileID,
																			recordSource,
																			recordID);
															MapControlData(CurrentRecordIndex);
														} else {
															ActivityInstance
																	.showDialog(99);

															new Thread() {
																public void run() {
																	try {
																		if (SyncSettings
																				.getInstance()
																				.getSyncMode() == 1
																				&& Vector4SubForm != null) {
																			SubFormInfo[] mySubFormInfo = new SubFormInfo[Vector4SubForm.length];
																			for (int itx = 0; itx < Vector4SubForm.length; itx++) {
																				mySubFormInfo[itx] = Vector4SubForm[itx].Info;
																			}
																			CSSUtilities
																					.getInstance()
																					.deleteRecordSubFormCase(
																							recordSource,
																							recordID,
																							profileName,
																							destination,
																							mySubFormInfo);
																		} else {
																			CSSUtilities
																					.getInstance()
																					.deleteRecord(
																							recordSource,
																							recordID,
																							profileName,
																							destination);
																		}
																		saveHandler
																				.sendEmptyMessage(0);
																		ActivityInstance
																				.dismissDialog(99);
																		myProgressDialog
																				.dismiss();
																		ActivityInstance
																				.removeDialog(99);
																	} catch (Exception e) {
																		
																		logHandler.getInstance().appendLogEntry("<FormS.deleteThread>"+e.toString());
																		
																	}
																}
															}.start();

														}
													} catch (Exception e) {
														System.out
																.println("\t Error in delete Record "
																		+ e.toString());
													}
												}

											})
									.setNegativeButton("No",
											new DialogInterface.OnClickListener() {
												// cancel button
												public void onClick(
														DialogInterface dialog,
														int which) {

												}
											}).show();

						}
					}
				} else { // Grid focus
					GridView grdTemp = getFocusedGridView();
					final GridView myGrid;
					// When no grid has focus this falls back to the first grid, which assumes
					// Vector4Grid holds at least one grid.
					if (grdTemp != null) {
						myGrid = grdTemp;
					} else {
						myGrid = Vector4Grid[0];
					}
					// Either value being -1 means the grid has no selected record, so nothing is
					// validated or deleted.
					if (myGrid.getRecordSoruce() == -1 || myGrid.getRecordIndex() == -1) {
						new AlertDialog.Builder(this)
								.setIcon(R.drawable.wdbvpo)
								.setTitle("Sample Viewer")
								.setMessage(
										"No record selected. \nPlease select record and try again.")
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												}).show();
					} else {
						myStatus = this.ValidateAction(2, profileName,
								myGrid.getRecordSoruce(), myGrid.getRecordIndex());
						// The status rules match the form case, but validation uses the grid's
						// record source and index.
						if (myStatus == null) {
							myStatus = "Unknown Status";
						}

						if (myStatus.length() != 0) {
							new AlertDialog.Builder(this)
									.setIcon(R.drawable.wdbvpo)
									.setTitle("Sample Viewer")
									.setMessage(myStatus)
									.setPositiveButton("OK",
											new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
														}
													}).show();
						} else {
							if (SyncSettings.getInstance()
									.getDontAskConfirmation()) {
								try {
									// This is the same split as the form case, but it deletes the
									// focused grid's record instead of the form's own.
									if (ProfileID <= 0) {
										DBProfileHandler
												.recordRemoveInSyncProfile(
														ProfileID,
														myGrid.getRecordSoruce(),
														myGrid.getRecordIndex());
										MapControlData(CurrentRecordIndex);
									} else {
										myProgressDialog = null;
										myProgressDialog = new ProgressDialog(
												this);
										myProgressDialog.setCancelable(false);
										myProgressDialog
												.setMessage("Please Wait...");
										myProgressDialog.show();
										new Thread() {
											public void run() {
												try {
													CSSUtilities
															.getInstance()
															.deleteRecord(
																	myGrid.getRecordSoruce(),
																	myGrid.getRecordIndex(),
																	profileName,
																	destination);
												} catch (Exception e) {
													
													logHandler.getInstance().appendLogEntry("<FormS.deleteThread>"+e.toString());
												} finally {
													// The thread clears the reference after dismissing
													// it, so the null check stops a second pass from
													// dismissing it again.
													if (myProgressDialog != null) {
														myProgressDialog
																.dismiss();
														myProgressDialog = null;
													}
													if (Vector4Grid != null) {

														for (int count = 0; count < Vector4Grid.length; count++) {
															Vector4Grid[count]
																	.RefreshAfterDeleteRecordFromForm();
														}
														subFormAction(
																(byte) 5, "");
													}
												}
											} // run method
										}.start();

									}

								} catch (Exception e) {
									System.out
											.println("\t Error in delete Record "
													+ e.toString());
								}
							}
							else {
								new AlertDialog.Builder(this)
										.setMessage(
												"Do you want to delete record?")
										.setPositiveButton(
												"Yes",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {

														try {
															if (ProfileID <= 0) {
																DBProfileHandler
																		.recordRemoveInSyncProfile(
																				ProfileID,
																				myGrid.getRecordSoruce(),
																				myGrid.getRecordIndex());
																MapControlData(CurrentRecordIndex);
															} else {
																myProgressDialog = null;
																myProgressDialog = new ProgressDialog(
																		FormScreen.this);
																myProgressDialog
																		.setCancelable(false);
																myProgressDialog
																		.setMessage("Please Wait...");
																myProgressDialog
																		.show();

																new Thread() {
																	public void run() {
																		try {
																			CSSUtilities
																					.getInstance()
																					.deleteRecord(
																							myGrid.getRecordSoruce(),
																							myGrid.getRecordIndex(),
																							profileName,
																							destination);
																		} catch (Exception e) {
																			
																			logHandler.getInstance().appendLogEntry("<FormS.deleteThread>"+e.toString());
																		} finally {
																			if (myProgressDialog != null) {
																				myProgressDialog
																						.dismiss();
																				myProgressDialog = null;
																			}
																			if (Vector4Grid != null) {

																				for (int count = 0; count < Vector4Grid.length; count++) {
																					Vector4Grid[count]
																							.RefreshAfterDeleteRecordFromForm();
																				}
																				subFormAction(
																						(byte) 5,
																						"");
																			}
																		}
																	} // run method
																}.start();

															}
														} catch (Exception e) {
															System.out
																	.println("\t Error in delete Record "
																			+ e.toString());
														}
													}

												})
										.setNegativeButton(
												"No",
												new DialogInterface.OnClickListener() {
													// cancel button
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												}).show();

							}
						}
					}
				}
			} else { // SubForm in edit mode
				inform("Please finish SubForm's action.");
			}
		} catch (Exception e) {
			
			logHandler.getInstance().appendLogEntry("<FS.DRFF>"+e.toString());
			
		}
	}// end deletRecordFromForm()

	public void goToRecord() {
		try {
			// Goto needs Mode 1 and no subform being edited. Both refusals show the same message.
			if (Mode == 1 && !isSubFormInEditMode()) {
				final EditText txtGotoInput = new EditText(this);
				txtGotoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
				LinearLayout inputlayout = new LinearLayout(this);
				inputlayout.setPadding(10, 5, 10, 5);
				txtGotoInput.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				inputlayout.addView(txtGotoInput);

				new AlertDialog.Builder(this).setTitle("Goto...")
						.setView(inputlayout)
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface viewDialogue1,
									int which) {
								// Blank input does nothing.
								if (txtGotoInput.getText().toString().length() < 1) {
									return;
								}
								int gotoRecordIndex = 0;
								try {
									viewDialogue1.dismiss();
									// A non-numeric entry, or a number outside int range, throws
									// here and is reported by the dialog in the catch.
									gotoRecordIndex = Integer
											.parseInt(txtGotoInput.getText()
													.toString().trim());
									// Record numbers are entered 1-based; clamp to the valid range
									gotoRecordIndex--;
									// With 120 rows, entering 500 lands on index 119 and entering
									// 0 lands on index 0.
									if (gotoRecordIndex > totalTableRows - 1) {
										gotoRecordIndex = totalTableRows - 1;
									}
									if (gotoRecordIndex < 0) {
										gotoRecordIndex = 0;
									}
									CurrentRecordIndex = gotoRecordIndex;
									// With grids, focus moves within the focused grid, or within
									// the first grid if none has focus. Without grids the form
									// itself is remapped.
									if (Vector4Grid != null) {
										GridView grdTemp = getFocusedGridView();
										if (grdTemp == null) {
											Vector4Grid[0].setFocus(
													CurrentRecordIndex,
													4);
										} else {
											grdTemp.setFocus(CurrentRecordIndex,
													4);
										}
									} else {
										MapControlData(CurrentRecordIndex);
									}

								} catch (Exception e) {

									new AlertDialog.Builder(FormScreen.this)
											.setTitle("Goto Record...")
											.setMessage(
													"Please enter proper record number")
											.setPositiveButton(
													"OK",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
														}
													}).show();

								}
							}

						}).show();
			} else {
				inform("Finish sub form action.");
			}
		} catch (Exception e) {
			
			logHandler.getInstance().appendLogEntry("<FS.GTR>"+e.toString());
		}
	}

	public void showProfileStructure() {
		try {
			// The structure view is blocked while a sync runs in sync mode 1.
			if (SyncSettings.getInstance().getSyncMode() == 1
					&& SyncSettings.getInstance().getSyncingInProgressFlag()) {
				showMessage("Syncing is in progress. Please try after some time.");
			} else {

				AlertDialog.Builder bldr = new AlertDialog.Builder(this);
				String[] temp = DBProfileHandler.getTableStructure(profileName,
						destination);
				bldr.setTitle(profileName);
				// Destination 0 gets the memdb icon and anything else gets the sddb icon.
				if (destination == 0) {
					bldr.setIcon(R.drawable.memdb);
				} else {
					bldr.setIcon(R.drawable.sddb);
				}
				bldr.setItems(temp, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Column data types start after the first four columns
							switch (columnDataType[which + 4]) {
							// Type codes -6, 4 and 5 open the number format dialog. Codes 2, 3, 6,
							// 7 and 8 open the decimal places dialog. Any other type ignores the
							// tap.
							case -6:
							case 4:
							case 5:
								setNumberFormat(which + 4);
								break;

							case 2:
							case 3:
							case 6:
							case 7:
							case 8:
								setDecimalPlaces(which + 4);
								break;
							default:
								break;
							}
						} catch (Exception e) {
							
						}
					}

				});
				bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});

				bldr.show();
			}
		} catch (Exception e) {
			
			logHandler.getInstance().appendLogEntry("<FS.SPS>"+e.toString());
		}

	}

	/**
	 * Shows a General/Currency/Standard picker for one column. dataColumn indexes NumberFormats
	 * directly, so stored values must be 0 to 2 to match the spinner positions.
	 */
	public void setNumberFormat(final int dataColumn) {
		try {
			String[] CurrencyAndNumber = { "General\n", "Currency\n",
					"Standard\n" };
			ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, CurrencyAndNumber);
			adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			LinearLayout myLayout = new LinearLayout(this);
			myLayout.setOrientation(LinearLayout.VERTICAL);
			myLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			myLayout.setPadding(10, 10, 10, 10);
			final Spinner columnTypeSpinner = new Spinner(this);
			columnTypeSpinner.setAdapter(adapter1);
			myLayout.addView(columnTypeSpinner);
			columnTypeSpinner.setSelected(true);
			// Preselects the format stored for this column.
			columnTypeSpinner.setSelection(NumberFormats[dataColumn]);

			final TextView exColType = new TextView(this);
			myLayout.addView(exColType);
			String defaultText = "";
			// Only formats 0 and 1 get a description here. Format 2 starts blank until a selection
			// event sets the text.
			switch (NumberFormats[dataColumn]) {
			case 0:
				defaultText = "(Default) Display the number as entered.\ne.g:100000 ";
				break;
			case 1:
				defaultText = "Follow the \"Region Format\" specified in the settings of device for currency symbols.\ne.g:$100,000 \n(For Region Format:United States).";

				break;
			}
			exColType.setText(defaultText);
			columnTypeSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							if (arg2 == 0) {
								exColType
										.setText("(Default) Display the number as entered.\ne.g:100000                               ");
							} else if (arg2 == 1) {
								exColType
										.setText("Follow the \"Region Format\" specified in the settings of device for currency symbols.\ne.g:$100,000 \n(For Region Format:United States).");

							} else if (arg3 == 2) {
								exColType.setText("Use the thousand separator.\ne.g:100,000");
							}
							// The chosen position goes into NumberFormats as soon as it is picked.
							// Only the OK button saves it through SyncSettings and redraws the
							// form.
							NumberFormats[dataColumn] = arg2;
						}

						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});

			AlertDialog.Builder bldr = new AlertDialog.Builder(this);
			bldr.setTitle("Number Format");
			bldr.setView(myLayout);
			bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The whole NumberFormats array is saved under ProfileID, then the current
					// record is redrawn with it.
					SyncSettings.getInstance().setNumberFormat(ProfileID,
							NumberFormats);
					MapControlData(CurrentRecordIndex);
					if (Vector4SubForm != null) {
						for (int count = 0; count < Vector4SubForm.length; count++) {

							// Only subforms whose child profile is this profile get the new
							// formats, together with the Currency array.
							if (Vector4SubForm[count].Info.ChildProfileID == ProfileID) {
								Vector4SubForm[count].ChangeFormatsOnSubform(
										NumberFormats, Currency);
							}
						}
					}
					dialog.dismiss();
				}
			});
			bldr.create();
			bldr.show();
		} catch (Exception e) {
			
			logHandler.getInstance().appendLogEntry("<FS.SNF>"+e.toString());
		}
	}// end setNumberFormat

}
