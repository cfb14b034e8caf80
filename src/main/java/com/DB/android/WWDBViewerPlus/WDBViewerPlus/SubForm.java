package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.ButtonInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.ControlInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DatabaseHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.FormStartupInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.FormulaHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.FormulaInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.LabelInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SubFormInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.TextBoxInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * A child profile's records inside a form tab, linked to the master record: the rows whose
 * linkChild columns equal the master's linkMaster values. Labels, text boxes, buttons, formulas
 * and grids of the subform (no other control types) are built on a SubFormPanel inside the
 * scroll view sv. New and Edit open an EditDialog with the link columns set; Delete removes the
 * selected child record.
 */
class SubForm
{
	public SubFormInfo Info;
	/** 1 while no child record is being added (2) or edited (3). */
	public byte Mode = 1;
	public SubFormPanel panel;
	public ScrollView sv;
	public int tabID;
	public FormFormula[] Vector4Formula;
	public GridView[] Vector4Grid;

	private Context ctx;
	private SubFormListener listener;
	private FormStartupInfo child;
	private List<String> columnNames;
	private Vector<String> linkValues;
	/** The first linked child record, or null when there is none. */
	private String[] recordValues;
	private EditDialog editDialog;
	private Vector<View> views = new Vector<View>();
	private Vector<FormTextBox> textBoxes = new Vector<FormTextBox>();
	private Vector<FormButton> buttons = new Vector<FormButton>();

	SubForm(Context ctx, SubFormInfo Info, int tabID, SubFormListener listener)
	{
		this.ctx = ctx;
		this.Info = Info;
		this.tabID = tabID;
		this.listener = listener;
		child = DatabaseHandler.getInstance().getSubFormStartUpInfo(Info.ChildProfileID);
		columnNames = Arrays.asList(child.ColumnNames);
		panel = new SubFormPanel(ctx, Info.BackgroundColor);
		sv = new ScrollView(ctx);
		Vector<FormFormula> formulas = new Vector<FormFormula>();
		Vector<GridView> grids = new Vector<GridView>();
		for (ControlInfo ci : Info.Controls)
		{
			try
			{
				View v;
				switch (ci.ControlType)
				{
				case 1:
					v = new FormLabel(ctx, (LabelInfo) ci, tabID);
					break;
				case 2:
					ci.Index = columnNames.indexOf(((TextBoxInfo) ci).DataColumn);
					v = new FormTextBox(ctx, (TextBoxInfo) ci, tabID, null);
					v.setEnabled(false);
					textBoxes.add((FormTextBox) v);
					break;
				case 5:
					v = new FormButton(ctx, (ButtonInfo) ci, tabID);
					((FormButton) v).isSubform = Info.ControlID;
					v.setOnClickListener(buttonHandler);
					buttons.add((FormButton) v);
					break;
				case 8:
					v = new FormFormula(ctx, (FormulaInfo) ci, tabID);
					v.setEnabled(false);
					formulas.add((FormFormula) v);
					break;
				case 11:
					com.DB.android.WWDBViewerPlus.WDBVPlusLib.GridInfo gi = (com.DB.android.WWDBViewerPlus.WDBVPlusLib.GridInfo) ci;
					v = new GridView(ctx, child.ProfileName, 0, 0, gi.Width, gi.Height, true, gi.Columns, gi.Headers, gi, child.destination, Info.ControlID, true);
					grids.add((GridView) v);
					break;
				default:
					continue;
				}
				v.setTag(ci);
				views.add(v);
			}
			catch (Exception e)
			{
				logHandler.getInstance().appendLogEntry("<SF.SF><" + ci.ControlID + ">" + e.toString());
			}
		}
		if (formulas.size() > 0)
			Vector4Formula = formulas.toArray(new FormFormula[0]);
		if (grids.size() > 0)
			Vector4Grid = grids.toArray(new GridView[0]);
	}

	/**
	 * Sizes the panel to w by h and places the controls in it, scaled like the form's own; x and y
	 * are the subform's place on the tab, where FormScreen puts sv.
	 */
	public void setCordinates(int x, int y, int w, int h, float perW, float perH)
	{
		panel.setCordinates(w, h);
		for (View v : views)
		{
			ControlInfo ci = (ControlInfo) v.getTag();
			int cx = ci.X + ((int) (ci.X * perW));
			int cy = ci.Y + ((int) (ci.Y * perH));
			int cw = ci.Width + ((int) (ci.Width * perW));
			int ch = ci.Height + ((int) (ci.Height * perH));
			if (v instanceof GridView)
			{
				((GridView) v).setCordinates(cx, cy, cw, ch);
				((GridView) v).setFirstCordinates(cx, cy, cw, ch);
				// No rows until Map gives the master's link values.
				((GridView) v).setEmpty();
			}
			if (ci.isVisible)
			{
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cw, ch);
				params.leftMargin = cx;
				params.topMargin = cy;
				panel.addView(v, params);
			}
		}
		sv.addView(panel);
	}

	public void setGlobalActionListener(GlobalActionListener globalActionListener)
	{
		for (FormButton b : buttons)
			b.setListener(globalActionListener);
	}

	/**
	 * Shows the child records linked to the master values, given in linkMaster order.
	 */
	public void Map(Vector<String> values)
	{
		try
		{
			linkValues = values;
			String condition = getLinkCondition();
			recordValues = null;
			Cursor c = DBProfileHandler.getCurrentProfileDataByRowsForForm(child.ProfileName, "select * from [" + child.ProfileName + "]" + where(condition), 0, 1, child.destination);
			if (c != null)
			{
				if (c.moveToFirst())
				{
					recordValues = new String[c.getColumnCount()];
					for (int i = 0; i < recordValues.length; i++)
						recordValues[i] = c.getString(i);
				}
				c.close();
			}
			for (FormTextBox t : textBoxes)
				t.setData(t.Info.Index < 0 || recordValues == null ? "" : recordValues[t.Info.Index]);
			if (Vector4Grid != null)
			{
				for (GridView gv : Vector4Grid)
				{
					gv.formQuery = condition;
					gv.startRID = 0;
					gv.RefreshSubform();
				}
			}
			ExecuteFormulaFromForm();
			checkOneToOne(Vector4Grid != null);
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<SF.Map>" + e.toString());
		}
	}

	public void EmptyAllControls()
	{
		linkValues = null;
		recordValues = null;
		for (FormTextBox t : textBoxes)
			t.setText("");
		if (Vector4Formula != null)
			for (FormFormula f : Vector4Formula)
				f.setText("");
		if (Vector4Grid != null)
			for (GridView gv : Vector4Grid)
				gv.setEmpty();
	}

	public void ExecuteFormulaFromForm()
	{
		if (Vector4Formula == null)
			return;
		for (FormFormula f : Vector4Formula)
		{
			String formula = constructFormula(f.getFormula());
			if (formula != null && FormulaHandler.getInstance().parse(formula) == 0)
				f.setText(FormulaHandler.getInstance().getAnswer() + "");
			else
				f.setText("0");
		}
	}

	/**
	 * A subform formula that the main form's formulas use, as [SubFormID.FormulaID], reports its
	 * changes to the main form.
	 */
	public void setValueChangeListenerToControls()
	{
		for (FormFormula f : Vector4Formula)
		{
			if (listener.isControlIDUsedInMainFormFormula(Info.ControlID + "." + f.Info.ControlID))
				f.setValueChangeListener((ValueChangeListener) listener);
		}
	}

	/**
	 * For a one-to-one subform, New is enabled only while no child record is linked.
	 */
	public void checkOneToOne(boolean isGrid)
	{
		if (!Info.isOneToOneRecord)
			return;
		boolean hasRecord = isGrid ? Vector4Grid[0].totNoOfRecords > 0 : recordValues != null;
		for (FormButton b : buttons)
		{
			if (b.getAction().equals("New"))
				b.setEnabled(!hasRecord);
		}
	}

	public void ChangeFormatsOnSubform(int[] numberFormats, int[] currency)
	{
		if (Vector4Grid == null)
			return;
		for (GridView gv : Vector4Grid)
		{
			gv.setDecimal(numberFormats, currency);
			gv.RefreshSubform();
		}
	}

	/**
	 * The value of a subform control for a formula; "0" when no control has that ID. isNumeric is
	 * accepted for the caller's signature.
	 */
	public String getValueFromControlID(String controlID, boolean isNumeric)
	{
		View v = findControl(controlID);
		if (v instanceof TextView && !(v instanceof FormButton))
			return ((TextView) v).getText().toString();
		return "0";
	}

	/**
	 * Numeric values are given bare (empty as "0.0"), all others as a quoted string; "" when no
	 * control has that ID.
	 */
	public String getValueFromControlIDForConditionalScript(String controlID)
	{
		View v = findControl(controlID);
		if (!(v instanceof TextView) || v instanceof FormButton)
			return "";
		String text = ((TextView) v).getText().toString().trim();
		int index = ((ControlInfo) v.getTag()).Index;
		boolean numeric = v instanceof FormFormula;
		if (v instanceof FormTextBox && index >= 0)
		{
			switch (child.columnType[index])
			{
			case -6: case 2: case 3: case 4: case 5: case 6: case 7: case 8:
				numeric = true;
			}
		}
		if (numeric)
			return text.length() == 0 ? "0.0" : text;
		return '"' + text.replace("\"", "\\\"") + '"';
	}

	public String getValueFromColumnName(String dataColumn)
	{
		String[] record = getCurrentRecord();
		int index = columnNames.indexOf(dataColumn);
		return (record == null || index < 0) ? "" : record[index];
	}

	/**
	 * Jump information for a Go To Form button of this subform, taking the source values from the
	 * selected child record.
	 */
	public Bundle getJumpInfo(FormButton btn, int arg2)
	{
		Bundle jumpinfo = new Bundle();
		try
		{
			ButtonInfo b = btn.Info;
			boolean old = b.Version < 9 && b.destColumnName != null;
			String[] columns = old ? new String[] { b.destColumnName[arg2] } : b.DestColumnName[arg2].toArray(new String[0]);
			String[] sources = old ? new String[] { b.sourceColumnName[arg2] } : b.SrcColumnName[arg2].toArray(new String[0]);
			String[] operators = old ? new String[] { "=" } : b.Operator[arg2].toArray(new String[0]);
			String[] joins = old ? new String[] { "AND" } : b.JoinOperator[arg2].toArray(new String[0]);
			String[] values = new String[sources.length];
			for (int i = 0; i < sources.length; i++)
				values[i] = getValueFromColumnName(sources[i]);
			jumpinfo.putString("FormTitle", b.destFormName[arg2]);
			jumpinfo.putString("Mode", "Jumped");
			jumpinfo.putStringArray("ColumnName", columns);
			jumpinfo.putStringArray("ColumnValue", values);
			jumpinfo.putStringArray("Operator", operators);
			jumpinfo.putStringArray("JoinOperator", joins);
			String profileName = DBProfileHandler.getProfileName(b.destFormName[arg2]);
			String query = "select [wdbvpSource], [wdbvpRecID] from [" + profileName + "]   where ";
			for (int i = 0; i < columns.length; i++)
				query += (i > 0 ? " " + joins[i] + " " : "") + " [" + columns[i] + "] " + operators[i] + "'" + values[i].replace("'", "''") + "' ";
			jumpinfo.putBoolean("ISRecordFound", DBProfileHandler.getRecordCountForFind(query, profileName, false, DBProfileHandler.getProfileDest(profileName)) > 0);
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<SF.GJI>" + e.toString());
		}
		return jumpinfo;
	}

	/**
	 * Closes an open add or edit dialog without saving.
	 */
	public void discardChanges()
	{
		if (editDialog != null)
			editDialog.clear();
		Mode = 1;
	}

	public void cleanUp()
	{
		if (Vector4Grid != null)
		{
			for (GridView gv : Vector4Grid)
			{
				DBProfileHandler.storeFormGridInfo(Info.ControlID, gv.Info.FormID, gv.getGridInfoString());
				gv.cleanUP();
			}
		}
		for (FormTextBox t : textBoxes)
			t.cleanUp();
		if (Vector4Formula != null)
			for (FormFormula f : Vector4Formula)
				f.cleanUp();
		Vector4Grid = null;
		Vector4Formula = null;
		views.clear();
		listener = null;
	}

	private final View.OnClickListener buttonHandler = new View.OnClickListener()
	{
		public void onClick(View view)
		{
			FormButton btn = (FormButton) view;
			String action = btn.getAction();
			if (action.equals("New"))
			{
				if (linkValues == null)
					listener.subFormAction(SubFormListener.SHOW_MESSAGE, "Please save the main record first.");
				else
					openEditDialog((byte) 0, 0, 0);
			}
			else if (action.equals("Edit") || action.equals("Delete"))
			{
				// The form's own check of the record's sync status and the user's permission.
				int[] record = getSelectedRecord();
				String msg = record == null ? "No record selected. \nPlease select record and try again."
						: ((FormScreen) ctx).ValidateAction(action.equals("Edit") ? 1 : 2, child.ProfileName, record[0], record[1]);
				if (msg == null)
					msg = "Unknown Status";
				if (msg.length() > 0)
					listener.subFormAction(SubFormListener.SHOW_MESSAGE, msg);
				else if (action.equals("Edit"))
					openEditDialog((byte) 1, record[0], record[1]);
				else
					deleteRecord(record[0], record[1]);
			}
			else if (action.equals("Go To Form") && btn.globeAction != null)
			{
				btn.globeAction.ExecuteGlobalAction(btn, 4, "", "");
			}
			else if (action.equals("Capture"))
			{
				listener.subFormAction(SubFormListener.CAPTURE, "");
			}
		}
	};

	private final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener()
	{
		public void onDismiss(DialogInterface dialog)
		{
			Mode = 1;
			boolean saved = editDialog != null && !editDialog.isCancelled();
			editDialog = null;
			EditDialog.empty();
			if (saved)
				afterChange("");
			else if (listener != null)
				listener.subFormAction(SubFormListener.SUBFORM_IN_NORMAL_MODE, "");
		}
	};

	/**
	 * mode 0 adds a child record with the link columns and default values set, mode 1 edits the
	 * given one. The fields are the grids' columns and the text boxes' columns.
	 */
	private void openEditDialog(byte mode, int recordSource, int recordID)
	{
		Vector<String> columns = new Vector<String>();
		Vector<String> headers = new Vector<String>();
		if (Vector4Grid != null)
		{
			for (GridView gv : Vector4Grid)
			{
				for (int j = 0; j < gv.Info.Columns.size(); j++)
				{
					if (!columns.contains(gv.Info.Columns.elementAt(j)))
					{
						columns.add(gv.Info.Columns.elementAt(j));
						headers.add(gv.Info.Headers.elementAt(j));
					}
				}
			}
		}
		for (FormTextBox t : textBoxes)
		{
			if (t.Info.Index >= 4 && !columns.contains(t.Info.DataColumn))
			{
				columns.add(t.Info.DataColumn);
				headers.add(t.Info.DataColumn);
			}
		}
		editDialog = EditDialog.getInstance(ctx, child.ProfileName, mode, (int) FormScreen.ScreenWidth, recordSource, recordID, dismissListener,
				Info.DefaultColumns, Info.DefaultValues, columns, headers, Info.linkChild, linkValues);
		if (editDialog.dlg != null)
		{
			Mode = (byte) (mode == 0 ? 2 : 3);
			listener.subFormAction(SubFormListener.SUBFORM_IN_EDIT_MODE, "");
			editDialog.show();
		}
	}

	private void deleteRecord(final int recordSource, final int recordID)
	{
		final Runnable delete = new Runnable()
		{
			public void run()
			{
				new Thread()
				{
					public void run()
					{
						if (Info.ChildProfileID <= 0)
							DBProfileHandler.recordRemoveInSyncProfile(Info.ChildProfileID, recordSource, recordID);
						else
							CSSUtilities.getInstance().deleteRecord(recordSource, recordID, child.ProfileName, child.destination);
						panel.post(new Runnable()
						{
							public void run()
							{
								afterChange("Cell_Delete");
							}
						});
					}
				}.start();
			}
		};
		if (SyncSettings.getInstance().getDontAskConfirmation())
		{
			delete.run();
			return;
		}
		new AlertDialog.Builder(ctx).setMessage("Do you want to delete record?").setPositiveButton("Yes", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				delete.run();
			}
		}).setNegativeButton("No", null).show();
	}

	/**
	 * After a child record was saved or deleted: reload, let the main form reload its grids, and
	 * have it remap the other subforms and rerun this one's formulas.
	 */
	private void afterChange(String msg)
	{
		if (listener == null)
			return;
		Map(linkValues);
		listener.subFormAction(SubFormListener.REFRESH_FORM, msg);
		listener.subFormAction(SubFormListener.REFRESHALL, Info.ControlID);
	}

	/** The grid's selected record, or the linked record shown in the controls, as {source, id}. */
	private int[] getSelectedRecord()
	{
		try
		{
			if (Vector4Grid != null)
			{
				int source = Vector4Grid[0].getRecordSoruce(), id = Vector4Grid[0].getRecordIndex();
				return (source == -1 || id == -1) ? null : new int[] { source, id };
			}
			return new int[] { Integer.parseInt(recordValues[0]), Integer.parseInt(recordValues[1]) };
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private String[] getCurrentRecord()
	{
		int[] record = Vector4Grid == null ? null : getSelectedRecord();
		if (record != null)
			return DBProfileHandler.getRecordData(record[0], record[1], child.ProfileName, child.destination);
		return recordValues;
	}

	private View findControl(String controlID)
	{
		for (View v : views)
		{
			if (((ControlInfo) v.getTag()).ControlID.equalsIgnoreCase(controlID))
				return v;
		}
		return null;
	}

	/** linkChild columns equal to the master's values, as an SQL condition without "where". */
	private String getLinkCondition()
	{
		String condition = "";
		for (int i = 0; linkValues != null && i < linkValues.size() && i < Info.linkChild.size(); i++)
		{
			condition += (i > 0 ? " AND " : "") + "[" + Info.linkChild.elementAt(i) + "] = '" + String.valueOf(linkValues.elementAt(i)).replace("'", "''") + "'";
		}
		return condition;
	}

	private static String where(String condition)
	{
		return condition.length() > 0 ? " where " + condition : "";
	}

	/**
	 * Like the form's own formulas: NUM( ) is dropped, AVG, COUNT, SQLMAX, SQLMIN and SUM run over
	 * the linked child records, $column takes the linked record's value and [controlID] a subform
	 * control's value. Null when the formula cannot be built.
	 */
	private String constructFormula(String text)
	{
		try
		{
			String formula = text.toUpperCase(Locale.US);
			String[][] functions = { { "NUM(", null }, { "AVG(", "AVG" }, { "COUNT(", "COUNT" }, { "SQLMAX(", "MAX" }, { "SQLMIN(", "MIN" }, { "SUM(", "SUM" } };
			for (String[] function : functions)
			{
				int start;
				while ((start = formula.indexOf(function[0])) != -1)
				{
					int open = start + function[0].length() - 1, end = open, depth = 0;
					for (; end < formula.length(); end++)
					{
						char c = formula.charAt(end);
						if (c == '(')
							depth++;
						else if (c == ')' && --depth == 0)
							break;
					}
					String inner = formula.substring(open, end + 1);
					if (function[1] == null)
					{
						formula = formula.substring(0, start) + inner.substring(1, inner.length() - 1) + formula.substring(end + 1);
						continue;
					}
					for (int i = 4; i < child.ColumnNames.length; i++)
						inner = inner.replace("$" + child.ColumnNames[i].toUpperCase(Locale.US), "[" + child.ColumnNames[i] + "]");
					String query = "Select " + function[1] + inner + " as result from [" + child.ProfileName + "]" + where(getLinkCondition());
					formula = formula.substring(0, start) + DBProfileHandler.ExecuteAggregateQuery(query, child.destination) + formula.substring(end + 1);
				}
			}
			for (int i = 4; i < child.ColumnNames.length; i++)
			{
				String column = "$" + child.ColumnNames[i].toUpperCase(Locale.US);
				if (formula.contains(column))
				{
					String data = recordValues == null || recordValues[i] == null ? "" : recordValues[i].trim();
					formula = formula.replace(column, (data.length() == 0 || data.equals("-") ? 0 : Double.parseDouble(data)) + "");
				}
			}
			int open;
			while ((open = formula.indexOf('[')) != -1)
			{
				int close = formula.indexOf(']', open);
				double value = 0.0;
				try
				{
					value = Double.parseDouble(getValueFromControlID(formula.substring(open + 1, close), true));
				}
				catch (Exception e)
				{
				}
				formula = formula.substring(0, open) + value + formula.substring(close + 1);
			}
			return formula;
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<SF.CF><" + text + ">" + e.toString());
			return null;
		}
	}
}
