package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DatabaseHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.FormHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.FormStartupInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.NewGroupInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.TabInfo;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

public class FormScreen extends TabActivityCompat implements GridActionListener, DialogInterface.OnDismissListener,ValueChangeListener,SubFormListener,ActionListener, CSSConstants,ComboBoxActionListener,BarcodeScanListener, SearchTextListener,GlobalActionListener 
{
	int 							FormID;
	String 							FormTitle;
	public static int 				ProfileID;
	private String[] 				columnNames;
	private String[] 				JumpColumnName,JumpOperator,JumpValue,JumpJoinOperator,JumpValue_1;
	private String 					sampleQuery,FormMode;
    String 							profileName;
    public String[]     			FormulaColumnNames;
    private short[] 				columnDataType;
	private short[] 				pkColumns;
	private boolean 				AdvanceSearch;
	private String 					AdvanceSearchOperator;
	private int 					AdvanceSearchDataTypeMode;
    private int 					mailPermission,orientation;
	Cursor 							cursorForTableData;
	public Vector<String> 			UnmapedFieldNames;
	public Vector<String> 			UnmapedFieldValues;
	private int 					noOfTabs;

	String[] 						TabTitle;
	public TabInfo[] 				tabInfo;
	NewGroupInfo[] 					Vector4RadioButtonGroup;
	private int 					totalTableRows;
	private int 					destination;
	boolean 						showToast;
	boolean 						FieldBeginsWith;
	boolean 						CaseSensitive;
	boolean 						WholeWordOnly;
	boolean 						MultipleWordSearch;
	float							formheight,formwidth;
	private int						CurrentRecordIndex;
	public Vector<String> 			ColumnNamesVector;
	int                         	FormColor;
	FormButton[] 					Vector4Button;
	private boolean 				ShowAllRecordInJumpMode;
	private int[] 					Precision;
	private DecimalFormat			dFormat;
	Vector<String> 					Vector4AutoNumber;
	Handler 						StartupHandler;


	/**
	 * Builds the select for the current FormMode and leaves cursorForTableData on the single row
	 * at index i. Any other mode leaves the cursor untouched. Errors are logged, not thrown.
	 */
	public void getRecordInCursor(int i)
	{
		try
		{
			if(FormMode.equals("Normal"))
			{
				sampleQuery="select ";
				for(int a=0;a<columnNames.length;a++)
				{
					// image columns (type -2) are replaced by a placeholder text
					if(columnDataType[a]!=-2)
						sampleQuery= sampleQuery +" [" + columnNames[a] + "],"; 
					else
						sampleQuery= sampleQuery +"'<Image>' as [" + columnNames[a] + "],"; 
				}
				// Drops the comma after the last column, so " [A], [B]," ends as " [A], [B]".
				sampleQuery=sampleQuery.substring(0, (sampleQuery.length()-1));
				sampleQuery= sampleQuery + " from [" + profileName +"] ";
				if(cursorForTableData!=null)
				{
					cursorForTableData.close();
					cursorForTableData=null;
				}
				totalTableRows = DBProfileHandler.getRecordCountFromCurrentProfile(profileName,destination);
				// Clamps to the last row. With zero rows, i becomes -1.
				if(i>=totalTableRows)
				{
					i=totalTableRows-1;
				}
				cursorForTableData = DBProfileHandler.getCurrentProfileDataByRows(profileName, sampleQuery, i, 1,destination);
				cursorForTableData.moveToFirst();
			}
			else 
				if(FormMode.equals("Jumped"))
				{
					sampleQuery="";
					String temp="select ";
					for(int a=0;a<columnNames.length;a++)
					{
						if(columnDataType[a]!=-2)
							temp += " [" + columnNames[a] + "],"; 
						else
							temp+= "'<Image>' as [" + columnNames[a] + "],"; 
					}
					temp=temp.substring(0, (temp.length()-1));

					temp+= " from [" + profileName +"]    where ";
					for(int b=0;b<JumpColumnName.length;b++)
					{
						// The join operator at index b links clause b to the one before, so
						// JumpJoinOperator[0] is never read.
						if(b>0)
							sampleQuery=sampleQuery +" "+JumpJoinOperator[b] + " ";
						// The operator is placed right before the quote. For example "=" and
						// O'Brien give " [Name] ='O''Brien' ".
						sampleQuery= sampleQuery +" ["+ JumpColumnName[b] +"] "+JumpOperator[b] +"'"+escapeLiteral(JumpValue[b])  +"' ";
					}
					if(cursorForTableData!=null)
					{
						cursorForTableData.close();
						cursorForTableData=null;
					}
					// Appended only when there is at least one condition, so it never follows a
					// bare "where".
					if(sampleQuery.length()>0)
						sampleQuery =sampleQuery+ " COLLATE NOCASE ";


					totalTableRows = DBProfileHandler.getRecordCountForFind(temp+sampleQuery, profileName,false,destination);

					if(totalTableRows==0)
					{
						if(ShowAllRecordInJumpMode)
						{
							// drop the trailing " where " and show all records
							temp=temp.substring(0,temp.length()-7);
							sampleQuery="";
							totalTableRows = DBProfileHandler.getRecordCountForFind(temp, profileName,false,destination);
						}
					}
					if(i>=totalTableRows)
						i=totalTableRows-1;
					if(i>=totalTableRows)
					{
						i=totalTableRows-1;
					}

					cursorForTableData = DBProfileHandler.getCurrentProfileDataByRows(profileName, temp+sampleQuery, i, 1,destination);
					cursorForTableData.moveToFirst();

				}
				else 
					if(FormMode.equals("Searched"))
					{
						sampleQuery="";
						Vector<String> s=new Vector<String>();
						int size=0;
						if(MultipleWordSearch)
						{

							// Only JumpValue[0] is split, on spaces, and the same words are tested
							// against every searched column.
							StringTokenizer tok=new StringTokenizer(JumpValue[0]," ");
							while(tok.hasMoreTokens())
								s.add(tok.nextToken());
							size=s.size();
						}
						// Set on every search so the no-match handling below runs at most once per
						// call.
						showToast=true;
						String temp="select ";
						for(int a=0;a<columnNames.length;a++)
						{
							if(columnDataType[a]!=-2)
								temp += " [" + columnNames[a] + "],"; 
							else
								temp+= "'<Image>' as [" + columnNames[a] + "],"; 
						}
						temp=temp.substring(0, (temp.length()-1));

						temp+= " from [" + profileName +"] where ";
						for (int b = 0; b < JumpColumnName.length; b++) {
							if (AdvanceSearch) {
								switch (AdvanceSearchDataTypeMode) {
								// String
								case 0:
									sampleQuery += " [" + JumpColumnName[b] + "] "
											+ AdvanceSearchOperator + " '"
											+ escapeLiteral(JumpValue[b]) + "'";
									break;
									// Numeric
								case 1:
									// endsWith also matches operators that end in "Between"; the
									// upper bound comes from JumpValue_1.
									if (AdvanceSearchOperator.endsWith("Between"))
										sampleQuery += " [" + JumpColumnName[b]
												+ "] " + AdvanceSearchOperator + " "
												+ numericLiteral(JumpValue[b]) + " AND "
												+ numericLiteral(JumpValue_1[b]);
									else
										sampleQuery += " [" + JumpColumnName[b]
												+ "] " + AdvanceSearchOperator
												+ numericLiteral(JumpValue[b]);
									break;
									// Date
								case 2:
									boolean dateTypeField = isDateColumn(ColumnNamesVector
											.indexOf(JumpColumnName[b]));
									if (AdvanceSearchOperator.endsWith("Between")) {
										if (dateTypeField)
											sampleQuery += " DATE(["+ JumpColumnName[b]
													+ "]) "
													+ AdvanceSearchOperator
													+ " DATE('" + escapeLiteral(JumpValue[b])
															+ "') AND "
															+ " DATE('" + escapeLiteral(JumpValue_1[b])
																	+ "')";
										else
											sampleQuery += " [" + JumpColumnName[b]
													+ "] " + AdvanceSearchOperator
													+ " '" + escapeLiteral(JumpValue[b]) + "' AND '"
													+ escapeLiteral(JumpValue_1[b]) + "'";
									} else {
										if (dateTypeField)
											sampleQuery += " DATE(["
													+ JumpColumnName[b] + "]) "
													+ AdvanceSearchOperator + " DATE('"
													+ escapeLiteral(JumpValue[b]) + "') ";
										else
											sampleQuery += " [" + JumpColumnName[b]
													+ "] " + AdvanceSearchOperator
													+ " '" + escapeLiteral(JumpValue[b]) + "' ";
									}
									break;
								}
							}
						else if(WholeWordOnly)
							sampleQuery +=" ["+ JumpColumnName[b] +"] like '"+escapeLiteral(JumpValue[b])+"'";
						else if(FieldBeginsWith)
							sampleQuery +=" ["+ JumpColumnName[b] +"] like '"+escapeLiteral(JumpValue[b])+"%'";
						else
							if(MultipleWordSearch)
							{
								for(int k=0;k<size;k++)
								{
									sampleQuery +=" ["+ JumpColumnName[b] +"] like '%"+escapeLiteral(s.elementAt(k))+"%'";
									if(k<size-1)
										sampleQuery +=" AND ";
								}
							}
							else
								sampleQuery +=" ["+ JumpColumnName[b] +"] like '%"+escapeLiteral(JumpValue[b])+"%'";

						if(b<JumpColumnName.length-1)
							sampleQuery +=" OR ";
					}

					if(cursorForTableData!=null)
					{
						cursorForTableData.close();
						cursorForTableData=null;
					}

					totalTableRows = DBProfileHandler.getRecordCountForFind(temp+sampleQuery, profileName,CaseSensitive,destination);
					if(totalTableRows==0)
					{
						// nothing found: fall back to the whole table in normal mode
						temp="";
						// Switching the mode makes later calls take the Normal branch until a new
						// search sets it again.
						FormMode="Normal";
						sampleQuery="select ";
						for(int a=0;a<columnNames.length;a++)
						{
							if(columnDataType[a]!=-2)
								sampleQuery= sampleQuery +" [" + columnNames[a] + "],"; 
							else
								sampleQuery= sampleQuery +"'<Image>' as [" + columnNames[a] + "],"; 
						}
						sampleQuery=sampleQuery.substring(0, (sampleQuery.length()-1));
						sampleQuery= sampleQuery + " from [" + profileName +"]";
						totalTableRows = DBProfileHandler.getRecordCountForFind(sampleQuery, profileName,CaseSensitive,destination);
						if(showToast)
						{

							// Find and New are made visible again once the search falls back to
							// all records.
							if(Vector4Button!=null)
							{
								for(int d=0;d<Vector4Button.length;d++)
								{
									if(Vector4Button[d].Info.Action.equalsIgnoreCase("Find") || 
											Vector4Button[d].Info.Action.equalsIgnoreCase("New"))
										Vector4Button[d].setVisibility(View.VISIBLE);
								}	
							}
							showToast=false;

							FormHandler.getInstance().getJumpInfo();
							Toast.makeText(FormScreen.this,"No match found",Toast.LENGTH_LONG).show();
						}
					}
					if(i>=totalTableRows)
						i=totalTableRows-1;
					cursorForTableData = DBProfileHandler.getCurrentProfileDataForFindResult(temp+sampleQuery,CaseSensitive, profileName, i, 1,destination);
					cursorForTableData.moveToFirst();
				}

		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FormS.GRIC>"+e.toString());
		}
	}

	/**
	 * Doubles single quotes so the value stays inside one SQL string literal, e.g. it's becomes
	 * it''s. A null value becomes the text "null".
	 */
	private static String escapeLiteral(String value)
	{
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Passes bare numbers such as -12, 3., .5 or 1e-3 through unquoted. Anything else is emitted
	 * as a quoted, escaped string built from the untrimmed value.
	 */
	private static String numericLiteral(String value)
	{
		String v = String.valueOf(value).trim();
		if(v.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?"))
			return v;
		return "'" + escapeLiteral(value) + "'";
	}

	public String[] getRecordData(int i)
	{

		String[] recData=null;
		try
		{

			getRecordInCursor(i);
			// Without this, DecimalFormat's default of 3 fraction digits would round stored
			// doubles.
			dFormat.setMaximumFractionDigits(15);
			int colCount=cursorForTableData.getColumnCount();
			recData=new String[cursorForTableData.getColumnCount()];
			cursorForTableData.moveToPosition(0);
			for(int ii=0;ii<colCount;ii++)
			{
				// Cursor column ii matches columnNames[ii] because the select lists the columns in
				// that order.
				switch(columnDataType[ii] )
				{
				// numeric column types
				case 2:
				case 3:
				case 6:
				case 7:
				case 8:
					// The first four columns are returned as the raw stored text, without number
					// formatting.
					if(ii<4){
						recData[ii]=cursorForTableData.getString(ii);
					}
					else
						recData[ii]=dFormat.format(cursorForTableData.getDouble(ii));
					break;
				default:
					recData[ii]=cursorForTableData.getString(ii);
				}	
			}
			// Only one row is held at a time, so every call queries again.
			cursorForTableData.close();
			cursorForTableData=null;
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FormS.GRD>"+e.toString());
			// Any failure returns null rather than a partly filled array.
			recData=null;
		}
		return recData;
	}

	/**
	 * This function will initialize the form.
	 */
	public boolean Initialize()
	{
		String logStr="Start|";
		try{

			CurrentRecordIndex=0;
			FormStartupInfo Info=DatabaseHandler.getInstance().getFormStartUpInfo(FormTitle);
			if(Info.isok)
			{
				FormID=Info.FormId;
				FormColor=Info.FormColor;
				ProfileID=Info.ProfileID;
				TabTitle=Info.TabTitle;
				noOfTabs=Info.noOfTab;
				destination=Info.destination;
				formwidth=Info.FormWidth;
				formheight=Info.FormHeight;
				mailPermission=Info.MailPermission;
				orientation=Info.Orientation;
				tabInfo=Info.tabInfo;
				Vector4RadioButtonGroup=Info.GroupInfo;
				UnmapedFieldNames=Info.UnmappedcolumnNames;
				UnmapedFieldValues=Info.Unmappedcolumnvalues;
				profileName=Info.ProfileName;
				columnNames=Info.ColumnNames;
				columnDataType=Info.columnType;
				pkColumns=Info.primaryColumns;
				Precision=DBProfileHandler.getPrecision(profileName);

				if(Precision!=null)
				{
					// Dropped on a length mismatch so Precision can be indexed by column position.
					if(Precision.length!=columnNames.length)
						Precision=null;	
				}
				logStr+="FID:"+FormID+"|PID:"+ProfileID+"|FTL:"+FormTitle;
				int ls=Info.tabInfo.length;
				logStr+="|NTab:"+noOfTabs;
				if(noOfTabs!=ls )
				{
					logStr+="|FTab:"+ls;
					for(String t:TabTitle)logStr+="|Ttl:"+t;
				}

				ColumnNamesVector=new Vector<String>();
				for(int x=0;x<columnNames.length;x++)
					ColumnNamesVector.add(columnNames[x]);

				Vector<Short> tempAutoNumber=DBProfileHandler.getAutoNoInfo(Info.ProfileName);
				Vector4AutoNumber=new Vector<String> ();
				int size=tempAutoNumber.size();
				for(int counter=0;counter<size;counter++)
					Vector4AutoNumber.add(ColumnNamesVector.elementAt(tempAutoNumber.get(counter)));
				// Needs at least 4 columns. Fewer throws, which is caught below and returns false.
				String TempColumnNames[]=new String[columnNames.length-4];
				System.arraycopy(columnNames, 4, TempColumnNames, 0, TempColumnNames.length);

				// first 4 columns stay in place, the rest are stored in descending order
				Arrays.sort(TempColumnNames);
				FormulaColumnNames=new String[columnNames.length];
				System.arraycopy(columnNames, 0, FormulaColumnNames, 0, 4);

				// Copies the sorted tail in reverse. For example, a tail of C, A, B is sorted to
				// A, B, C and stored at positions 4 to 6 as C, B, A.
				for(int x=0,y=TempColumnNames.length-1;x<TempColumnNames.length;x++,y--)
					FormulaColumnNames[x+4]=TempColumnNames[y];

				logHandler.getInstance().appendLogEntry("<FS.Open>"+"<"+logStr+">");
			}
			else
			{
				logHandler.getInstance().appendLogEntry("<FS.INIT>"+"<"+Info.logStr+">"+"Unable to initialize form"+FormTitle);
				return false;
			}
			return true;
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FormS.Init>"+e.toString());
			return false;
		}
	}
	/**
	 * Posts one "addControl" message per control of every tab, then a single "finish". A Handler
	 * delivers messages in the order they are sent, so "finish" arrives after every control has
	 * been added.
	 */
	public void parseNewTabInfo()
	{	
		String logStr="";

		for(int TabID=0;TabID<tabInfo.length;TabID++)
		{
			logStr+="a";
			try
			{
				logStr+="b";
				for(int i=0;i<tabInfo[TabID].noOfControls;i++)
				{
					Bundle bd=new Bundle();
					bd.putString("msg", "addControl");
					bd.putInt("Index", i);
					bd.putInt("TabID", TabID);
					Message msg=new Message();
					msg.setData(bd);
					StartupHandler.sendMessage(msg);

				}
				logStr+="z";

			}
			catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("<FormS.ParseTI><"+logStr+">"+e.toString());
			}
		}
		Bundle bd=new Bundle();
		bd.putString("msg", "finish");
		Message msg=new Message();
		msg.setData(bd);
		StartupHandler.sendMessage(msg);

	}
	

}
