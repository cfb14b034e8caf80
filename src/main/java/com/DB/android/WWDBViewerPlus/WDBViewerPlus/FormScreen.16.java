package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;

public class FormScreen extends TabActivityCompat implements GridActionListener, DialogInterface.OnDismissListener,ValueChangeListener,SubFormListener,ActionListener,CSSConstants,ComboBoxActionListener,BarcodeScanListener,SearchTextListener,GlobalActionListener
{
	public static int ProfileID;	
	String FormTitle;
	
	public static byte Mode = 1;
	private byte status;

	private DecimalFormat dFormat;
	
	//Current TotalRows
	private int totalTableRows;
	private int recordSource;
	private int recordID;
	public int skipGridIndex = 0; 
	public String selectedTab;
	private String recordValues[];
	
	private int CurrentRecordIndex;

	GridView Vector4Grid[];
	FormComboBox Vector4ComboBox[];
	SubForm Vector4SubForm[];
	FormTextBox Vector4TextBox[];
	FormListBox Vector4ListBox[];
	FormLocation Vector4Location[];
	FormCheckBox Vector4CheckBox[];
	FormDateTime Vector4DateTime[];
	FormRadioButton Vector4RadioButton[];
	FormButton Vector4Button[];
	FormFormula Vector4Formula[];
	FormImage Vector4Image[];
	FormBarGraph Vector4BarGraph[];
	FormLineGraph Vector4LineGraph[];
	FormStackGraph Vector4StackGraph[];
	FormClusterGraph Vector4ClusterGraph[];
	FormWebView Vector4WebView[];
	private int NumberFormats[]; //Array to store formats of all columns..
	private int Currency[]; //Array to store currency of all columns.
	private short columnDataType[]; //Types of data present in columns.
	/*
	 * Function : MapControlData
	 * input Parameters : RecordIndex to be mapped...
	 * Description : This function is used to map the given record to the in-core label controls...
	 */
	public void MapControlData(int RecordIndex)
	{
		//Get the Data for this record
		recordValues = getRecordData(RecordIndex);
		
		if(recordValues != null)
		{		
			// The first three entries are the record source, record ID and status. A non-numeric
			// value here throws out of this method, because these parses are not inside a try.
			recordSource = Integer.parseInt(recordValues[0]); //Store the record source.
			recordID = Integer.parseInt(recordValues[1]); // Store the record Id of this record.
			status = Byte.parseByte(recordValues[2]); // Store the status of this record.
			
			int i = 0;
			if(Vector4BarGraph != null)
			{
				for(i = 0 ; i < Vector4BarGraph.length; i++)
				{
					// A graph refreshes only when its tab is the selected one or its tabID is 0,
					// so graphs with tabID 0 update whichever tab is showing. selectedTab must be
					// non-null here.
					if(selectedTab.compareTo("tab_"+Vector4BarGraph[i].tabID) == 0 || "tab_0".compareTo("tab_"+Vector4BarGraph[i].tabID) == 0)
					{
						Vector4BarGraph[i].onNextRecordData(CurrentRecordIndex, totalTableRows, recordID);
					}
				}
			}
			if(Vector4LineGraph != null)
			{			
				for(i = 0 ; i < Vector4LineGraph.length; i++)
				{
					if(selectedTab.compareTo("tab_"+Vector4LineGraph[i].tabID) == 0 || "tab_0".compareTo("tab_"+Vector4LineGraph[i].tabID) == 0)
					{
						Vector4LineGraph[i].onNextRecordData(CurrentRecordIndex, totalTableRows, recordID);
					}
				}
			}
			if(Vector4StackGraph != null)
			{				
					for(i = 0 ; i < Vector4StackGraph.length; i++)
					{
						if(selectedTab.compareTo("tab_"+Vector4StackGraph[i].tabID) == 0 || "tab_0".compareTo("tab_"+Vector4StackGraph[i].tabID) == 0)
						{
							Vector4StackGraph[i].onNextRecordData(CurrentRecordIndex, totalTableRows, recordID);
						}
					}
			}
			if(Vector4ClusterGraph != null)
			{				
					for(i = 0 ; i < Vector4ClusterGraph.length; i++)
					{
						if(selectedTab.compareTo("tab_"+Vector4ClusterGraph[i].tabID) == 0 || "tab_0".compareTo("tab_"+Vector4ClusterGraph[i].tabID) == 0)
						{
							Vector4ClusterGraph[i].onNextRecordData(CurrentRecordIndex, totalTableRows, recordID);
						}
					}
			}						
			if(Vector4Grid != null)
			{
				// The grid at skipGridIndex is the reference grid and is not refreshed here. Every
				// other grid copies its startRID before reloading, so all grids begin at the same
				// row. skipGridIndex must be a valid index into Vector4Grid.
				int skipIndex = skipGridIndex;
				for(i = 0; i < Vector4Grid.length; i++)
				{
					if(i != skipIndex)
					{
						GridView temp = Vector4Grid[i];
						temp.startRID = Vector4Grid[skipIndex].startRID;
						temp.Refresh(); //Reload Grid for next Record...							
					}
				}				
			}
			if(Vector4TextBox != null)
			{
				String var = null;
				for(i = 0 ; i < Vector4TextBox.length; i++)
				{
					try
					{
						int Index = Vector4TextBox[i].Info.Index;
						if(Index != -1)
						{
							var = ConvertToFormat(Index);						
							// Fields flagged isLFieldMapped get the raw column value. All others
							// get the display-formatted value.
							if(Vector4TextBox[i].Info.isLFieldMapped)
								Vector4TextBox[i].setData(recordValues[Index]);
							else
								Vector4TextBox[i].setData(var);
						}
					}catch(Exception e)
					{
						// Falls back to the unformatted column value when formatting or setData
						// fails.
						Vector4TextBox[i].setText(recordValues[Vector4TextBox[i].Info.Index]);
						logHandler.getInstance().appendLogEntry("Unable to map TextBox <"+i+">" + e.toString());
					}
				}
				var = null;
			}
			if(Vector4WebView != null)
			{
				for(i = 0 ; i < Vector4WebView.length; i++)
				{
					try
					{
						Vector4WebView[i].stopLoading();
						if(Vector4WebView[i].Info.Index == -1)
							Vector4WebView[i].setText(Vector4WebView[i].Info.DefaultValue);
						else
							Vector4WebView[i].setText(recordValues[Vector4WebView[i].Info.Index]);
					}catch(Exception e)
					{
						logHandler.getInstance().appendLogEntry("Unable to map WebView <"+i+">" + e.toString());
					}
				}
			}
			if(Vector4ListBox != null)
			{
				for(i = 0 ; i < Vector4ListBox.length; i++)
				{
					if(Vector4ListBox[i].Info.Index == -1)
						Vector4ListBox[i].setMode(Mode);
					else
						Vector4ListBox[i].setText(Mode, recordValues[Vector4ListBox[i].Info.Index]);
				}
			}
			
			if(Vector4Location != null)
			{				
				String Data = null;
				for(i = 0; i < Vector4Location.length; i++)
				{
					try
					{
						int tempIndex = Vector4Location[i].Info.Index;
						if(tempIndex == -1)
							Vector4Location[i].setText("");
						else
						{
							Data = recordValues[tempIndex];
							
							Vector4Location[i].setData(Data);
						}
					}catch(Exception e)
					{
						logHandler.getInstance().appendLogEntry("Unable to map TextBox <"+i+">" + e.toString());
					}
				}
				Data = null;
			}
			if(Vector4CheckBox != null)
			{
				String Data;
				for(i = 0; i < Vector4CheckBox.length; i++)
				{
					try
					{
						int tempIndex = Vector4CheckBox[i].Info.Index;
						
						if(tempIndex == -1)
							Vector4CheckBox[i].setChecked(false);
						else
						{
								Data = recordValues[tempIndex];
								// The column type is stored on the checkbox as well as passed to
								// setData, so the control keeps it after this call.
								Vector4CheckBox[i].type = columnDataType[tempIndex];
								Vector4CheckBox[i].setData(Data,columnDataType[tempIndex]);
							
						}
					}catch(Exception e)
					{
						logHandler.getInstance().appendLogEntry("Unable to map CheckBox <"+i+">" + e.toString());
					}
				}
				Data = null;
			}
			if(Vector4ComboBox != null)
			{
				int columnIndex; //Holds the attached columnId..		
				for(i = 0 ; i < Vector4ComboBox.length; i++)
				{
					try
					{
						String columnData = ""; //Hold the data maped to the column..
						if(Vector4ComboBox[i].Info.isAttachedColumn())
						{
							 columnIndex = Vector4ComboBox[i].Info.Index;
							 columnData = Vector4ComboBox[i].getData(recordValues[columnIndex]);
							 // Lookup combos resolve the raw stored value. Other attached combos
							 // show the formatted value, and an unattached combo is cleared to "".
							 if(Vector4ComboBox[i].isLookupMapping())
								 Vector4ComboBox[i].handleLookupAtNavigation(recordValues[columnIndex]);
							 else
								columnData = ConvertToFormat(columnData,columnIndex,true);
						}
						Vector4ComboBox[i].setText(columnData);
					}catch(Exception e)
					{
						// On failure the raw column value is handed to setData instead of the
						// formatted text.
						Vector4ComboBox[i].setData(recordValues[Vector4ComboBox[i].Info.Index]);
					}
				}
			}
			if(Vector4DateTime != null)
			{
				String Data = null;
				for(i = 0 ; i < Vector4DateTime.length; i++)
				{
					try
					{
						int tempIndex = Vector4DateTime[i].Info.Index;
						
						if(tempIndex == -1)
							Vector4DateTime[i].setDate("");
						else
						{
							Data = recordValues[tempIndex];
							Vector4DateTime[i].setData(Data);
						}
					}catch(Exception e)
					{
						logHandler.getInstance().appendLogEntry("Unable to map DateTime <"+i+">" + e.toString());
					}
				}
				Data = null;
			}
			if(Vector4RadioButton != null)
			{
				String Data;
				int tempIndex;
				for(i = 0; i < Vector4RadioButton.length; i++)
				{
					try
					{
						tempIndex = Vector4RadioButton[i].Info.Index;					
						if(tempIndex == -1)
							Vector4RadioButton[i].setChecked(false);
						else
						{
							Data = recordValues[tempIndex];
							// Checked only when the caption matches the column value, ignoring
							// case. A null value leaves it unchecked.
							if(Vector4RadioButton[i].Info.Caption.equalsIgnoreCase(Data))
								Vector4RadioButton[i].setChecked(true);
							else
								Vector4RadioButton[i].setChecked(false);
						}
					}catch(Exception e)
					{
						logHandler.getInstance().appendLogEntry("Unable to map RadioButton <"+i+">" + e.toString());
					}
				}
				Data = null;
			}
			
			if(Vector4Button != null)
			{
				for(i = 0 ; i < Vector4Button.length; i++)
				{					
					try 
					{
						// Buttons use Index1, not Index. On any failure the button falls back to
						// its own caption.
						if(Vector4Button[i].Info.Index1 != -1)
							Vector4Button[i].setText(recordValues[Vector4Button[i].Info.Index1]);
					}catch(Exception e)
					{
						Vector4Button[i].setText(Vector4Button[i].Info.Caption);
					}					
				}
			}
			
			if(Vector4SubForm != null)
			{
				int k,j,size;
				Vector<String> ValuesToBeMaped;
				for(i = 0 ; i < Vector4SubForm.length; i++)
				{					
					try
					{
						size = Vector4SubForm[i].Info.Indexces.length;
						ValuesToBeMaped = new Vector<String>();
						
						for(j = 0; j < size; j++)
						{
							k = Vector4SubForm[i].Info.Indexces[j];
							
							// A negative index adds "" rather than being dropped, so the values
							// stay position-aligned with Indexces.
							if(k < 0)
								ValuesToBeMaped.add("");
							else
								ValuesToBeMaped.add(recordValues[k]);
						}											
						Vector4SubForm[i].Map(ValuesToBeMaped);
					}catch(Exception e)
					{
						logHandler.getInstance().appendLogEntry("Unable to map SubForm <"+i+">" + e.toString());
					}
				}
			}
			
			if(Vector4Formula != null)
			{
				for(i = 0; i < Vector4Formula.length; i++)
				{
					try
					{
						// Formulas are evaluated after every other control has been filled for
						// this record.
						evaluateFormula(Vector4Formula[i],true);
					}catch(Exception e)
					{
						logHandler.getInstance().appendLogEntry("Unable to map Formula <"+i+">" + e.toString());
					}
				}
			}	
			if(Vector4Image != null)
			{	
	    	 	  for(i = 0; i < Vector4Image.length; i++)
	    		  {    			   
	    	try
	    	{
	    	 		  // Only content type 0 is loaded from the profile. Images of other types keep
	    	 		  // whatever they showed before.
	    	 		  byte ContentType = (byte)(Vector4Image[i].Info.Param1 >> 24); //content type is held in the top byte, 0 : blob.
	    			  if(ContentType == 0)
	    			  {
	    				  Bitmap bmp = DBProfileHandler.getImage(ProfileID, recordID, recordSource, Vector4Image[i].Info.ControlID);
	    				  
	    				  Vector4Image[i].setImageBitmap(bmp);	    					    				  
	    			  }    			  
	    	}catch(Exception e)
	    	{
	    		e.printStackTrace();
	    	}
	    		  }
			}
			// Title colour and record counter are set only on forms without grids. Status -7 gives
			// yellow, -6 to -1 red, 1 to 3 cyan, and any other status white. For example, index 0
			// of 12 rows gives "Title [1/12]".
			if(Vector4Grid == null)
			{
				int cellColor = 0xFFffffff;
				switch(this.status)
				{
					case -7:
		        		 cellColor = 0xFFffff00; 
		        		 break;
					case -6:
					case -5:
					case -4:
					case -3:
					case -2:
					case -1:
			            cellColor = 0xFFff0000; 
			            break;
					case 1:
					case 2:
					case 3:	
						cellColor = 0xFF00ffff; 		        		 
		        		 break;
					default:
						break;
				}	
				setTitleColor(cellColor);
				
				setTitle(FormTitle+" ["+(CurrentRecordIndex+1)+"/"+totalTableRows+"]");
			}						
		}
	}
	
	/***
	 * 
	 * @param Value - Value to be converted
	 * @param Index - Index of column where data is stored.
	 * @return the formatted value, or the stored column value when no format applies.
	 */
	public String ConvertToFormat(String Value,int Index)
	 {
		// Formats Value for column Index and also writes Value into recordValues[Index],
		// overwriting the cached record value. Index -1 returns "" and writes nothing.
		if(Index == -1)
		{
			Value = ""; 
			return Value;
		}else
		{
			String strData;
			try
			{
				switch(columnDataType[Index])
				{
					case 2:
					case 3:
					case 6:
					case 7:
					case 8:
						strData = Value;
						// Decimal types use Currency to pick the style: 0 or -1 use dFormat, 1
						// uses a locale currency format, and 2 uses locale grouping. NumberFormats
						// gives the maximum fraction digits. For example, "1234.567" with 2 digits
						// and style 2 gives "1,234.57" in a US English locale.
						if(Currency[Index] == 0 || Currency[Index] == -1)
						{						
							recordValues[Index] = Value;
							if(NumberFormats[Index] > -1)
							{
								// dFormat is shared, so its fraction-digit setting persists. Each
								// use must set it first.
								dFormat.setMaximumFractionDigits(NumberFormats[Index]);
								strData = Value;		
								Value = dFormat.format(Double.parseDouble(strData));	
							}																
							return Value;
						}else if(Currency[Index] == 1)
						{
							recordValues[Index] = Value;
							NumberFormat nf = NumberFormat.getCurrencyInstance();
							
							if(NumberFormats[Index] > -1)
							{
								recordValues[Index] = Value;								
								nf.setMaximumFractionDigits(NumberFormats[Index]);							
							}	
							Value = nf.format(Double.parseDouble(strData));						
							
							return Value;
						}else if(Currency[Index] == 2)
						{
							recordValues[Index] = Value;
							NumberFormat nf = NumberFormat.getNumberInstance();
							
							if(NumberFormats[Index] > -1)
							{
								nf.setMaximumFractionDigits(NumberFormats[Index]);
							}	
								Value = nf.format(Double.parseDouble(strData));						
							
							return Value;
						}
						break;
					case -6:
					case 4:
					case 5:
						strData = Value;						
						// Integer types choose the style from NumberFormats, not Currency, with
						// the same codes 1 and 2. A decimal string such as "12.5" fails
						// Integer.parseInt and the raw value is returned.
						if(NumberFormats[Index] == 0 || NumberFormats[Index] == -1)
						{
							recordValues[Index] = Value;
							return Value;
						}else if(NumberFormats[Index] == 1)
						{
							recordValues[Index] = Value;
							NumberFormat nf = NumberFormat.getCurrencyInstance();
							Value = nf.format(Integer.parseInt(Value));							
							return Value;
						}else if(NumberFormats[Index] == 2)
						{
							recordValues[Index] = Value;
							NumberFormat nf = NumberFormat.getNumberInstance();
							Value = nf.format(Integer.parseInt(Value));						
							return Value;
						}
						break;
				    default:
				    	break;
				}				
			}catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("<FS.CTF>"+e.toString());	
			}
			// Reached on a parse failure or an unlisted type. For listed types recordValues[Index]
			// already holds Value, so the raw input comes back. For unlisted types it is the
			// previously stored value, not Value.
			return recordValues[Index];
		}		
		
	 }
	 /**
	  * Same formatting rules as above, but recordValues is never modified. Any failure or unlisted
	  * type returns strData unchanged.
	  */
	 public  String ConvertToFormat(String strData,int Index,boolean t)
	 {
		 try
			{
				switch(columnDataType[Index])
				{
					case 2:
					case 3:
					case 6:
					case 7:
					case 8:
						if(Currency[Index] == 0 || Currency[Index] == -1)
						{							
							if(NumberFormats[Index] > -1)
							{
								dFormat.setMaximumFractionDigits(NumberFormats[Index]);
								strData = dFormat.format(Double.parseDouble(strData));	
							}																
						}else if(Currency[Index] == 1)
						{
							NumberFormat nf = NumberFormat.getCurrencyInstance();
							
							if(NumberFormats[Index] > -1)
							{
								nf.setMaximumFractionDigits(NumberFormats[Index]);
							}	
							strData = nf.format(Double.parseDouble(strData));								
						}else if(Currency[Index] == 2)
						{
							NumberFormat nf = NumberFormat.getNumberInstance();
							
							if(NumberFormats[Index] > -1)
							{
								nf.setMaximumFractionDigits(NumberFormats[Index]);
							}	
							strData = nf.format(Double.parseDouble(strData));							
						}
					break;
					case -6:
					case 4:
					case 5:
						if(NumberFormats[Index] != 0 && NumberFormats[Index] != -1)
						{
							if(NumberFormats[Index] == 1)
							{
								NumberFormat nf = NumberFormat.getCurrencyInstance();
								strData = nf.format(Integer.parseInt(strData));							
							}else if(NumberFormats[Index] == 2)
							{
								NumberFormat nf = NumberFormat.getNumberInstance();
								strData = nf.format(Integer.parseInt(strData));						
							}
						}
					break;
				    default:
				    	break;
				}				
			}catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("<FS.CTN>"+e.toString());	
			}
			return strData;
		
	 }
	 /**
	  * Formats the cached recordValues[Index] without modifying it. Index must be a valid column,
	  * since -1 throws and is only caught and logged.
	  */
	 public  String ConvertToFormat(int Index)
	 {
		 try
			{			 
				switch(columnDataType[Index])
				{
					case 2:
					case 3:
					case 6:
					case 7:
					case 8:
						String strData = recordValues[Index];
						if(Currency[Index] == 0 || Currency[Index] == -1)
						{							
							if(NumberFormats[Index] > -1)
							{
								dFormat.setMaximumFractionDigits(NumberFormats[Index]);
								return dFormat.format(Double.parseDouble(strData));	
							}																
						}else if(Currency[Index] == 1)
						{
							NumberFormat nf = NumberFormat.getCurrencyInstance();
							
							if(NumberFormats[Index] > -1)
							{
								nf.setMaximumFractionDigits(NumberFormats[Index]);
							}	
							return nf.format(Double.parseDouble(strData));								
						}else if(Currency[Index] == 2)
						{
							NumberFormat nf = NumberFormat.getNumberInstance();
							
							if(NumberFormats[Index] > -1)
							{
								nf.setMaximumFractionDigits(NumberFormats[Index]);
							}	
							return nf.format(Double.parseDouble(strData));							
						}
					break;
					case -6:
					case 4:
					case 5:
						if(NumberFormats[Index] != 0 && NumberFormats[Index] != -1)
						{
							if(NumberFormats[Index] == 1)
							{
								NumberFormat nf = NumberFormat.getCurrencyInstance();
								return nf.format(Integer.parseInt(recordValues[Index]));							
							}else if(NumberFormats[Index] == 2)
							{
								NumberFormat nf = NumberFormat.getNumberInstance();
								return nf.format(Integer.parseInt(recordValues[Index]));						
							}
							// Integer codes other than 0, -1, 1 and 2 reach the final return and
							// yield the raw value.
							break;
						}
						return recordValues[Index]; //if none.					
				    default:
				    	return recordValues[Index];
				}				
			}catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("<FS.CTN>"+e.toString());	
			}
			return recordValues[Index];
		
	 }
	
}
