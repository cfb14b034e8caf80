package com.DB.android.WWDBViewerPlus.WDBViewerPlus;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.AdvanceSearchControlInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.AdvanceSearchInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.FormHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;
import java.util.Arrays;
import java.util.Vector;

public class FormScreen extends TabActivityCompat implements
		GridActionListener,
		DialogInterface.OnDismissListener, ValueChangeListener, SubFormListener, ActionListener,
		CSSConstants,
		ComboBoxActionListener,
		BarcodeScanListener,
		SearchTextListener, GlobalActionListener {

	int FormID;
	String FormTitle;
	public Bundle bundle;
	public Vector<String> ColumnNamesVector;
	FormButton printButton = null;
	public String Cellica_None = "`None`";
	private int CurrentRecordIndex;
	private boolean AdvanceSearch;
	private int AdvanceSearchDataTypeMode;
	private String AdvanceSearchOperator;

	public class AdvanceSearchConfig {
		String[] opratorList;
		boolean[] isChecked;
		String[] searchColumn;
		AdvanceSearchControlInfo advControlInfo;
		private String CONTROL_ID;
		private String LOG;

		/*
		 * Advance search Options
		 */
		public AdvanceSearchConfig(FormButton btn) {
			try {
				LOG = "<St|";
				CONTROL_ID = btn.Info.ControlID;
				addAdvanceSearchInfo();
				int nColumn = FormScreen.this.columnNames.length
						- 3;
				searchColumn = new String[nColumn];
				isChecked = new boolean[nColumn];
				// Slot 0 is the "Search All Field" entry; table columns start at index 4.
				searchColumn[0] = "Search All Field";
				System.arraycopy(FormScreen.this.columnNames, 4,
						searchColumn, 1, nColumn - 1);
				LOG += "G_Ifo>";
				if (advControlInfo.IsSearchAllField) {
					Arrays.fill(isChecked, true);
					setSelectedFieldList();
				} else {

					Arrays.fill(isChecked, false);
					int index;
					for (String colName : advControlInfo.SearchColumns) {
						index = FormScreen.this.ColumnNamesVector.indexOf(colName)
								- 4;
						if (index >= 0) {
							isChecked[index + 1] = true;
						}
					}

				}
			}

			catch (Exception e) {
				FormScreen.this.Log("<FS.ASrchConfig>" + LOG + e.toString());
			}
		}

		private void addAdvanceSearchInfo() {
			try {
				AdvanceSearchInfo advSearchInfo = SyncSettings.getInstance()
						.getAdvanceSearchInfo(FormScreen.this.FormID);
				if (advSearchInfo != null) {
					int saveSearchSettingOption = SyncSettings.getInstance()
							.getSearchSettings();
					if (saveSearchSettingOption == 1
							|| saveSearchSettingOption == 2
							|| saveSearchSettingOption == 3) {

						advControlInfo = advSearchInfo.advSearchControlInfo
								.get(CONTROL_ID);
						if (advControlInfo != null
								&& saveSearchSettingOption == 1) {
							advControlInfo.SearchString[1] = advControlInfo.SearchString[0] = "";
						}
					}
				}
			} catch (Exception e) {
				FormScreen.this.Log("<FS.ASrchConfig.AddSrchIfo>"
						+ LOG + e.toString());
			}
			if (advControlInfo == null) {
				advControlInfo = new AdvanceSearchControlInfo();
			}
		}

		public void commit(boolean isSaveAndSearch) {
			try {
				AdvanceSearchInfo advanceSrchInfo = SyncSettings.getInstance()
						.getAdvanceSearchInfo(FormScreen.this.FormID);
				if (advanceSrchInfo == null) {
					advanceSrchInfo = new AdvanceSearchInfo();
				}
				if (advanceSrchInfo.advSearchControlInfo.size() > 0
						&& advanceSrchInfo.advSearchControlInfo
								.containsKey(CONTROL_ID)) {
					advanceSrchInfo.advSearchControlInfo.remove(CONTROL_ID);
				}
				if (isSaveAndSearch) {
					Bundle jumpbackinfo = new Bundle();
					jumpbackinfo.putString("FormTitle", FormScreen.this.FormTitle);
					jumpbackinfo.putString("Mode", "Normal");
					jumpbackinfo.putInt("RecordIndex", FormScreen.this.CurrentRecordIndex);
					FormScreen.this.JumpValue = new String[advControlInfo.SearchColumns
							.size()];
					Arrays.fill(FormScreen.this.JumpValue,
							advControlInfo.SearchString[0]);
					if (advControlInfo.SQLOperator.endsWith("Between")) {
						FormScreen.this.JumpValue_1 = new String[advControlInfo.SearchColumns
								.size()];
						Arrays.fill(FormScreen.this.JumpValue_1,
								advControlInfo.SearchString[1]);
					}
					FormScreen.this.JumpColumnName = advControlInfo.SearchColumns
							.toArray(new String[0]);
					FormScreen.this.AdvanceSearch = true;
					FormScreen.this.AdvanceSearchDataTypeMode = advControlInfo.DataTypeMode;
					FormScreen.this.AdvanceSearchOperator = advControlInfo.SQLOperator;
					jumpbackinfo.putBoolean("AdvanceSearch", FormScreen.this.AdvanceSearch);
					jumpbackinfo.putInt("AdvanceSearchDataTypeMode",
							FormScreen.this.AdvanceSearchDataTypeMode);
					jumpbackinfo.putString("AdvanceSearchOperator",
							FormScreen.this.AdvanceSearchOperator);
					if (FormScreen.this.AdvanceSearchOperator.endsWith("Between")) {
						jumpbackinfo.putStringArray("ColumnValue_1",
								FormScreen.this.JumpValue_1);
					}
					FormHandler.getInstance().addJumpInfo(
							jumpbackinfo);
					FormScreen.this.bundle.putBoolean("AdvanceSearch", FormScreen.this.AdvanceSearch);
					FormScreen.this.bundle.putInt("AdvanceSearchDataTypeMode",
							FormScreen.this.AdvanceSearchDataTypeMode);
					FormScreen.this.bundle.putString("AdvanceSearchOperator",
							FormScreen.this.AdvanceSearchOperator);
					if (FormScreen.this.AdvanceSearchOperator.endsWith("Between")) {
						FormScreen.this.bundle.putStringArray("ColumnValue_1",
								FormScreen.this.JumpValue_1);
					}
				}
				int saveSearchSettingOption = SyncSettings.getInstance()
						.getSearchSettings();
				if (saveSearchSettingOption == 1
						|| saveSearchSettingOption == 2
						|| saveSearchSettingOption == 3) {
					if (saveSearchSettingOption == 1) {
						advControlInfo.SearchString[1] = advControlInfo.SearchString[0] = "";
					}
					advanceSrchInfo.advSearchControlInfo.put(CONTROL_ID,
							advControlInfo);
				}
				SyncSettings.getInstance().setAdvanceSearchInfo(
						FormScreen.this.FormID, advanceSrchInfo);
				if (isSaveAndSearch) {
					FormScreen.this.openSearchedRecord();
				}
			} catch (Exception e) {
				FormScreen.this.Log("<FS.AdvConfg.commit>" + e.toString());
			}
		}

		public void setSelectedFieldList() {
			try {
				advControlInfo.SearchColumns.clear();
				for (int i = 1; i < isChecked.length; i++) {
					if (isChecked[i]) {
						advControlInfo.SearchColumns.add(searchColumn[i]);
					}
				}
			} catch (Exception e) {
				FormScreen.this.Log("<FS.ASConfig.isCDtOnly>" + e.toString());
			}
		}

		public boolean isContainTextColumn() {
			try {
				int index;
				for (String colName : advControlInfo.SearchColumns) {
					index = FormScreen.this.ColumnNamesVector.indexOf(colName);
					switch (FormScreen.this.columnDataType[index]) {
					case -1:
					case 1:
					case 12:
						return true;
					default:
						break;
					}
				}
			} catch (Exception e) {
				FormScreen.this.Log("<FS.ASConfig.isCDtOnly>" + e.toString());
			}
			return false;
		}

		public boolean isContainDateColumnOnly() {
			try {
				int index, count = 0;
				for (String colName : advControlInfo.SearchColumns) {
					index = FormScreen.this.ColumnNamesVector.indexOf(colName);
					switch (FormScreen.this.columnDataType[index]) {
					case 9:
					case 10:
					case 11:
					case 15:
					case 93:
						count++;
						break;
					default:
						break;
					}
				}
				if (count == advControlInfo.SearchColumns.size()) {
					return true;
				}
			} catch (Exception e) {
				FormScreen.this.Log("<FS.ASConfig.isCDtOnly>" + e.toString());
			}
			return false;
		}

		public String getSelectedOperator(int which) {
			String operator = "=";
			try {
				operator = opratorList[which];
			} catch (Exception e) {
			}

			return operator;
		}

		public String[] getAndUpdateOperator() {
			try {

				switch (advControlInfo.DataTypeMode) {
				case 0:
					opratorList = new String[] { "=", "<>" };
					return opratorList;
				case 1:
					opratorList = new String[] { "=", "<>",
							">", ">=",
							"<", "<=",
							"Between", "Not Between" };
					return opratorList;
				case 2:
					opratorList = new String[] { "=", "<>",
							">", ">=",
							"<", "<=",
							"Between", "Not Between" };
					return opratorList;

				default:
					break;
				}

			} catch (Exception e) {
				FormScreen.this.Log("<FS.ASConfig.GAUOpr>" + e.toString());
			}
			return null;
		}

		public boolean isNumericValue(String text) {
			boolean isNumber = false;
			try {
				Double.parseDouble(text);
				isNumber = true;
			} catch (Exception e) {

			}
			return isNumber;
		}

		public String getTextQuery(String text_1, String text_2) {
			String query = "";
			try {
				query += "[Field] ";
				switch (advControlInfo.DataTypeMode) {
				case 0:
					query += advControlInfo.SQLOperator + "'" + text_1 + "'";
					if (advControlInfo.SQLOperator.endsWith("Between")) {
						query += " AND '" + text_2 + "'";
					}
					break;
				case 1:
					query += advControlInfo.SQLOperator + text_1;
					if (advControlInfo.SQLOperator.endsWith("Between")) {
						query += " AND " + text_2;
					}
					break;
				case 2:
					query += advControlInfo.SQLOperator + "DATE(" + text_1 + ")";
					if (advControlInfo.SQLOperator.endsWith("Between")) {
						query += " AND DATE(" + text_2 + ")";
					}
					break;

				default:
					break;
				}
			} catch (Exception e) {
				query = "";
			}
			return query;
		}

		public boolean isOpratorExist(String operator) {
			String[] opratorList = null;

			switch (advControlInfo.DataTypeMode) {
			case 0:
				opratorList = new String[] { "=", "<>" };
				break;
			case 1:
				opratorList = new String[] { "=", "<>",
						">", ">=",
						"<", "<=",
						"Between", "Not Between" };
				break;
			case 2:
				opratorList = new String[] { "=", "<>",
						">", ">=",
						"<", "<=",
						"Between", "Not Between" };
				break;

			default:
				break;
			}
			for (String opr : opratorList) {
				if (opr.equals(operator)) {
					return true;
				}
			}
			return false;
		}

		public boolean isAllChecked(boolean[] isCheckedArray) {
			int count = 1;
			try {

				for (int i = 1; i < isCheckedArray.length; i++) {
					if (isCheckedArray[i]) {
						count++;
					}
				}
				if (count == isCheckedArray.length) {
					return true;
				}
			} catch (Exception e) {
				FormScreen.this.Log("<FS.AdvSrchCnfg.iAC>" + e.toString());
			}
			return false;
		}

		public boolean isCheckedAtListOneField(boolean[] isCheckedArray) {

			try {

				for (int i = 1; i < isCheckedArray.length; i++) {
					if (isCheckedArray[i]) {
						return true;
					}
				}

			} catch (Exception e) {
				FormScreen.this.Log("<FS.AdvSrchCnfg.iCALOF>" + e.toString());
			}
			return false;
		}
	}

	class ButtonHandler implements View.OnClickListener {
		public void onClick(View v) {
			FormButton btn = (FormButton) v;
			if (btn.getAction().equals("First")) {
				moveFirst();
			} else if (btn.getAction().equals("Next")) {
				moveNext();
			} else if (btn.getAction().equals("Previous")) {
				movePrevious();
			} else if (btn.getAction().equals("Last")) {
				moveLast();
			} else if (btn.getAction().equals("Phone Call")) {
				if (btn.Info.DataColumn == null
						|| btn.Info.DataColumn.equalsIgnoreCase(Cellica_None))
					return;
				String phno = CSSUtilities.extractPhoneNumber(btn.getText()
						.toString());
				if (phno.length() > 0) {
					boolean res = CSSUtilities.getInstance().makePhoneCall(
							phno);
					if (!res) {
						inform("Invalid data.");
					}
				} else {
					inform("No digits in the text.");
				}
			} else if (btn.getAction().equals("Send Record")) {

				CSSUtilities.sendRecordToEmail(FormScreen.this.profileName,FormScreen.this.ColumnNamesVector,
						FormScreen.this.recordValues, btn.Info.EmailIdForSendRecord,
						FormScreen.this);
			} else if (btn.getAction().equals("Sync")) {
				syncronizeData();
			} else if (btn.getAction().equals("Design View")) {
				showProfileStructure();
			} else if (btn.getAction().equals("Send SMS")) {
				if (btn.Info.DataColumn == null
						|| btn.Info.DataColumn.equalsIgnoreCase(Cellica_None))
					return;
				checkSMSType(btn.getText().toString());
			} else if (btn.getAction().equals("Send Email")) {
				if (btn.Info.DataColumn == null
						|| btn.Info.DataColumn.equalsIgnoreCase(Cellica_None))
					return;
				if (!CSSUtilities.isEmailPackageExisted(FormScreen.this)) {
					StartEmailActivityHelper.startActivity(FormScreen.this);
				} else {
					checkEmailType(btn.getText().toString());
				}
			} else if (btn.getAction().equals("Go To URL")) {

				if (btn.Info.DataColumn == null
						|| btn.Info.DataColumn.equalsIgnoreCase(Cellica_None))
					return;
				String url = btn.getText().toString();
				String msg = "Unknown URL Type : " + (int) btn.Info.noGoToForm;
				switch (btn.Info.noGoToForm) {
				case 1: {

					String data = url;
					String prefix = btn.Info.Prefix;
					if (prefix == null || prefix.length() == 0) {
						if (!url.startsWith("http://")
								&& !url.startsWith("https://")) {
							prefix = "http://";
						}
						data = prefix + url;
					} else {
						if (url.indexOf(":/") != -1) {
							int nIndex = url.indexOf(":/");
							String value = url.substring(0, nIndex);
							if (value.length() == 0) {
								if (prefix.indexOf(":/") != -1) {
									data = prefix.substring(0,
											prefix.indexOf(":/"))
											+ url;
								}
							} else {
								if (prefix.indexOf(value + ":/") != -1) {
								}
								url = url
										.replaceAll(value + ":/",
												"");
								data = value + ":/" + url;
							}

						} else {

							data = prefix + url;
						}
					}

					msg = CSSUtilities.getInstance().goToHttpURL(data);
				}

					break;
				case 2: {
					String prefix = btn.Info.Prefix;
					if (prefix == null) {
						prefix = "";
					}
					msg = CSSUtilities.getInstance().goToLanURL(prefix + url,
							btn.Info.destFormName[0],
							btn.Info.destFormName[1],
							btn.Info.destFormName[2],
							btn.Info.destFormName[3]);

				}

					break;
				case 3:
					msg = CSSUtilities.getInstance().goToLocalURL(url,
							btn.Info.destFormName[0]);
					break;
				}
				if (msg == null) {
					msg = "";
				}
				if (msg.length() > 0) {
					inform(msg);
				}
			} else if (btn.getAction().equals("Go To Map")) {
				int checkLoc = 0;
				try {

					if (recordValues[btn.Info.Index2] == null
							|| recordValues[btn.Info.Index2].length() < 1) {
						checkLoc = 1;
						if (recordValues[btn.Info.Index3] == null
								|| recordValues[btn.Info.Index3].length() < 1) {
							checkLoc = 3;
						}
					}

					else if (recordValues[btn.Info.Index3] == null
							|| recordValues[btn.Info.Index3].length() < 1) {
						checkLoc = 2;
						if (recordValues[btn.Info.Index2] == null
								|| recordValues[btn.Info.Index2].length() < 1) {
							checkLoc = 3;
						}
					}
					switch (checkLoc) {
					case 1:
						showMessage("Sorry, Latitude is empty!");
						break;
					case 2:
						showMessage("Sorry, Longitude is empty!");
						break;
					case 3:
						showMessage("Sorry, Latitude & Longitude is empty!");
						break;

					default:

						CSSUtilities.goToMap(recordValues[btn.Info.Index2],
								recordValues[btn.Info.Index3], btn.getContext());
						break;
					}

				} catch (Exception e) {
				}
			} else if (btn.getAction().equals("New")) {
				if (!isSubFormInEditMode()) {
					newRecord(btn, false);
				} else {
					inform("Please finish SubForm action and try again.");
				}
			} else if (btn.getAction().equals("Copy Record")) {
				if (!isSubFormInEditMode()) {
					newRecord(btn, true);
				} else {
					inform("Please finish SubForm action and try again.");
				}

			} else if (btn.getAction().equals("Edit")) {
				if (!isSubFormInEditMode()) {
					editRecord(btn);
				} else {
					inform("Please finish SubForm action and try again.");
				}

			} else if (btn.getAction().equals("Save")) {

				if (Mode == 1) {
					inform("You are not adding OR editing any record.");
				} else {
					if (!isSubFormInEditMode()) {
						saveFormRecord();
					} else {
						inform("Please finish SubForm action and try again.");
					}

				}

			} else if (btn.getAction().equals("Find")) {

				if (!isSubFormInEditMode()) {
					if (btn.Info.Short_Arg_1 == 2) {
						showAdanceSearch(btn);
					} else {
						TextSearch(btn);
					}
				} else {
					inform("Please finish SubForm action and try again.");
				}

			} else if (btn.getAction().equals("Capture")) {
				CaptureScreenShots();
			} else if (btn.getAction().equals("Print")) {

				printButton = btn;
				PrintPDF();
			} else if (btn.getAction().equals("Exit")) {

				if (!isSubFormInEditMode()) {
					exitForm();
				} else {
					inform("Please finish SubForm action and try again.");
				}

			} else if (btn.getAction().equals("Go To Form")) {

				if (!isSubFormInEditMode()) {
					goToFormSelectionDlg(btn);
				} else {
					inform("Please finish SubForm action and try again.");
				}

			} else if (btn.getAction().equals("Go To Record")) {

				if (!isSubFormInEditMode()) {
					goToRecord();
				} else {
					inform("Please finish SubForm action and try again.");
				}

			} else if (btn.getAction().equals("Delete")) {

				if (!isSubFormInEditMode()) {
					deletRecordFromForm();
				} else {
					inform("Please finish SubForm action and try again.");
				}

			}
		}
	}
	
	public static byte Mode = 1;
	
	private String[] JumpValue;
	private String[] JumpValue_1;
	private String[] JumpColumnName;
	private String[] columnNames, recordValues;
	private short[] columnDataType;
	String SearchString, profileName;

	class DatabaseEncryptionThread extends Thread {
		public void run() {

			CSSUtilities.encryptDatabase();
			Message msg = new Message();
			Bundle bdl = new Bundle();
			bdl.putInt("msg", 2);
			msg.setData(bdl);
			DecryptionMessageHandler.sendMessage(msg);
		}
	}
	
	Handler DecryptionMessageHandler;
	
}
