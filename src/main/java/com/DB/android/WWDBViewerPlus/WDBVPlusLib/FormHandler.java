package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.DB.android.WWDBViewerPlus.WDBViewerPlus.logHandler;

import java.io.ByteArrayInputStream;
import java.util.Stack;
import java.util.Vector;

/**
 * Stores the forms that the desktop sends (FormInfo and FormDetails rows), deletes them, and keeps
 * the jump stack that forms use to go to another form and come back.
 */
public class FormHandler
{
	private static FormHandler handler = null;
	private Stack<Bundle> jumpInfo = new Stack<Bundle>();

	private FormHandler()
	{
	}

	public static synchronized FormHandler getInstance()
	{
		if (handler == null)
		{
			handler = new FormHandler();
		}
		return handler;
	}

	public void addJumpInfo(Bundle info)
	{
		jumpInfo.push(info);
	}

	/** Pops the last jump; null when the stack is empty. */
	public Bundle getJumpInfo()
	{
		return jumpInfo.isEmpty() ? null : jumpInfo.pop();
	}

	public void clearJumpInfo()
	{
		jumpInfo.clear();
	}

	public static int getFormID(String formTitle)
	{
		return DatabaseHandler.getInstance().getFormID(formTitle);
	}

	public void deleteForm(int formID)
	{
		delete(formID, "FormDetails", "FormPassword", "FormInfo", "FormGridInfo");
	}

	private void delete(int formID, String... tables)
	{
		for (String table : tables)
		{
			try
			{
				DatabaseHandler.getInstance().dbm.execSQL("delete from [" + table + "] where FormID = ?", new Object[] { formID });
			}
			catch (Exception e)
			{
				logHandler.getInstance().appendLogEntry("<FH.DF><" + formID + "><" + table + ">" + e.toString());
			}
		}
	}

	/*
	 * The desktop's bytes are read in the order in which the *Info constructors take their values:
	 * numbers little-endian in the width of the parameter (int 4 bytes, short 2), a boolean as a
	 * short that is 1 for true, a string as a short byte count and UTF-16LE bytes. An array or
	 * vector follows the count that the constructor takes before it, else its own int count.
	 * Form: FormTitle, FormHeight, FormWidth, FontSize, FormBackground, FormOrientation (ints, in
	 * the column order of FormInfo), the groups, then the unmapped columns (int count, names, values).
	 * A list box, whose constructor takes none of its own values, is followed by those that
	 * FormListBox reads: Items, DataColumn, DefaultValue, Delimiter, IsSingleChoise, isDisabled,
	 * SourceType.
	 * Tab: TabTitle, then the TabInfo (int count, controls).
	 */
	public void saveForm(int formID, int profileID, byte[] formInfo, int noOfTabs, short sendMail)
	{
		try
		{
			CDataInputStream in = new CDataInputStream(new ByteArrayInputStream(formInfo));
			Object[] row = { profileID, formID, in.readStringLE(), in.readIntLE(), in.readIntLE(), in.readIntLE(), in.readIntLE(), noOfTabs, in.readIntLE(),
					CSSUtilities.ObjectToString(readGroups(in)), null, sendMail };
			int n = in.readIntLE();
			Vector<Vector<String>> unmap = new Vector<Vector<String>>();
			unmap.add(readStrings(in, n));
			unmap.add(readStrings(in, n));
			row[10] = CSSUtilities.ObjectToString(unmap);
			DatabaseHandler.getInstance().dbm.execSQL("INSERT INTO [FormInfo] (ProfileID, FormID, FormTitle, FormHeight, FormWidth, FontSize, FormBackground, NoOfTabs, FormOrientation, GroupInfo, UnmapInfo, MailPermission) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", row);
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FH.SF><" + formID + ">" + e.toString());
		}
	}

	public void saveNewTab(int formID, byte[] tabInfo)
	{
		try
		{
			CDataInputStream in = new CDataInputStream(new ByteArrayInputStream(tabInfo));
			SQLiteDatabase db = DatabaseHandler.getInstance().dbm;
			String title = in.readStringLE();
			Vector<ControlInfo> controls = readControls(in);
			long index = DatabaseUtils.longForQuery(db, "select count(*) from FormDetails where FormID = ?", new String[] { "" + formID });
			db.execSQL("INSERT INTO [FormDetails] VALUES(?, ?, ?, ?)", new Object[] { formID, index, title, CSSUtilities.ObjectToString(new TabInfo(controls.size(), controls)) });
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FH.SNT><" + formID + ">" + e.toString());
		}
	}

	private static boolean readBool(CDataInputStream in)
	{
		return in.readShortLE() == 1;
	}

	private static Vector<String> readStrings(CDataInputStream in, int n)
	{
		Vector<String> v = new Vector<String>();
		for (int i = 0; i < n; i++)
		{
			v.add(in.readStringLE());
		}
		return v;
	}

	private static Vector<NewGroupInfo> readGroups(CDataInputStream in)
	{
		Vector<NewGroupInfo> v = new Vector<NewGroupInfo>();
		for (int i = in.readIntLE(); i > 0; i--)
		{
			v.add(new NewGroupInfo(in.readStringLE(), in.readStringLE(), in.readStringLE(), readBool(in)));
		}
		return v;
	}

	private static Vector<ControlInfo> readControls(CDataInputStream in)
	{
		Vector<ControlInfo> v = new Vector<ControlInfo>();
		for (int i = in.readIntLE(); i > 0; i--)
		{
			v.add(readControl(in));
		}
		return v;
	}

	/** A control: the ControlInfo values, then those of the class that its ControlType gives (as FormScreen casts it). */
	private static ControlInfo readControl(CDataInputStream in)
	{
		ControlInfo c = new ControlInfo(in.readIntLE(), in.readIntLE(), in.readIntLE(), in.readIntLE(), in.readIntLE(), in.readIntLE(), in.readIntLE(),
				in.readShortLE(), in.readShortLE(), in.readIntLE(), in.readStringLE(), readBool(in), in.readStringLE(), in.readIntLE(), in.readIntLE());
		short n;
		switch (c.ControlType)
		{
			case 1: return new LabelInfo(c, in.readShortLE(), in.readStringLE());
			case 2: return new TextBoxInfo(c, in.readStringLE(), in.readStringLE(), in.readShortLE(), in.readShortLE(), in.readShortLE());
			case 3: return new CheckBoxInfo(c, in.readStringLE(), in.readStringLE(), in.readStringLE(), in.readStringLE(), in.readStringLE(), in.readShortLE(), in.readIntLE(), in.readIntLE());
			case 4: return new ComboBoxInfo(c, in.readStringLE(), in.readShortLE(), in.readShortLE(), in.readShortLE(), in.readStringLE(), n = in.readShortLE(), readStrings(in, n).toArray(new String[0]),
					in.readIntLE(), in.readStringLE(), in.readStringLE(), in.readShortLE(), in.readStringLE(), in.readStringLE(), in.readStringLE(), in.readShortLE());
			case 5: return new ButtonInfo(c, in.readStringLE(), in.readStringLE(), in.readShortLE(), in.readIntLE(), n = in.readShortLE(), readStrings(in, n).toArray(new String[0]),
					readStrings(in, n).toArray(new String[0]), readStrings(in, n).toArray(new String[0]), in.readStringLE(), in.readStringLE(), in.readStringLE());
			case 6: return new DateTimeInfo(c, in.readStringLE(), in.readShortLE(), in.readShortLE(), in.readStringLE());
			case 7: return new RadioButtonInfo(c, in.readStringLE(), in.readStringLE(), in.readShortLE(), in.readShortLE(), in.readIntLE(), in.readIntLE());
			case 8: return new FormulaInfo(c, in.readStringLE(), in.readShortLE(), in.readStringLE(), readBool(in));
			case 9: return new ConditionalInfo(c, in.readStringLE(), in.readShortLE(), in.readStringLE(), readBool(in));
			case 10: return new SubFormInfo(c, in.readIntLE(), readStrings(in, in.readIntLE()), readStrings(in, in.readIntLE()), readStrings(in, in.readIntLE()), readStrings(in, in.readIntLE()),
					readGroups(in), readControls(in), in.readIntLE());
			case 11: return new GridInfo(c, n = in.readShortLE(), readStrings(in, n), readStrings(in, n), in.readIntLE());
			case 12: return new LocationInfo(c, in.readStringLE(), in.readShortLE(), readBool(in));
			case 13: return new ImageInfo(c, in.readStringLE());
			case 16: return new ShapeInfo(c, in.readShortLE(), in.readIntLE(), in.readShortLE(), in.readShortLE(), readBool(in), in.readIntLE(), in.readIntLE());
			case 17:
				GraphInfo g = new GraphInfo(c, in.readStringLE(), in.readStringLE(), in.readStringLE(), in.readShortLE());
				g.cmprColumns = readStrings(in, in.readIntLE());
				g.RecComplete();
				return g;
			case 18:
				ListBoxInfo l = new ListBoxInfo(c);
				l.Items = readStrings(in, in.readIntLE());
				l.DataColumn = in.readStringLE();
				l.DefaultValue = in.readStringLE();
				l.Delimiter = in.readStringLE();
				l.IsSingleChoise = readBool(in);
				l.isDisabled = readBool(in);
				l.SourceType = in.readShortLE();
				return l;
			default: return c;
		}
	}
}
