/*
 * Shows one page of a profile's records as a spreadsheet-like grid of reusable GridCell views
 * placed at absolute positions inside this layout. Data flows from getSampleQuery, which selects
 * four bookkeeping columns plus the columns that fit on screen, through getDataInCursor, which
 * clamps the page window (startRID, startCID) and fetches the rows into cursorForTableData. From
 * there mapCursorDataOnGrid formats each value into Cells and adds the visible cells back with
 * percentage widths. Flings and cell events go through GridSwipListener into moveUp, moveDown,
 * moveLeft and moveRight, each of which repeats that fetch-then-map order. The shared lock flag
 * makes onFling ignore new flings while a move or the column settings dialog is still running.
 * Column widths, alignments and text colours are read from a serialized GridInfo string, and
 * getGridInfoString serializes them again.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DatabaseHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.TextToSpeechHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.TimeStamp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

/**
 * Receives its own gestures through the GestureDetector built in the constructor; onTouchEvent
 * passes every event to it, and onFling is the only callback that acts.
 */
public class GridView extends AbsoluteLayout implements CSSConstants,GestureDetector.OnGestureListener {

	/**
	 * When false, record counts above 7 are cut to 7, both in the constructor and in the list
	 * branch of getDataInCursor, so only that many records can be paged through.
	 */
	boolean isAppReg = false;
	/********************GRID SHARED DATA***************************/
	public GridCell[][] Cells;
	/**
	 * Index into columnNames of the first data column on screen. Indexes 0 to 3 hold the
	 * bookkeeping columns, so getDataInCursor keeps this value between 4 and totNoOfColumns - 1.
	 */
	int startCID;
	private Context context;
	Context ctx;
	String currentProfile;
	/**
	 * Supplies the visibility used by Reset, the Headers-to-Columns mapping for form grids, and
	 * the FormID and GridIndex passed on to other calls.
	 */
	public com.DB.android.WWDBViewerPlus.WDBVPlusLib.GridInfo Info;
	/**
	 * Form-grid display labels, where Header[k] belongs to columnNames[k + 4]. getSampleQuery uses
	 * them as column aliases, so in form grids the cursor's column names, and therefore the header
	 * cells, are these labels rather than the real column names.
	 */
	Vector<String> Header;
	boolean isFormGrid=false;
	boolean isSubformGrid;
	/**
	 * Built only for subform grids: a 1x1 focusable EditText with input type TYPE_NULL, kept at
	 * child index 0. focusToText parks focus on it while the cells are removed and added again.
	 */
	EditText txt;
	/**
	 * Set while a swipe, a column move or the column dialog is in progress, and onFling does
	 * nothing while it is true. Each of these paths clears it in a finally block or in a dialog
	 * handler.
	 */
	public boolean lock = false;


	/**
	 * Minimum horizontal travel in pixels for onFling to treat a fling as sideways.
	 */
	private static final int MAJOR_MOVE = 60;

	private GestureDetector gestureScanner;

	/**
	 * Zero-based offset of the first record on the current page. It moves in steps of maxRows - 2,
	 * and getDataInCursor clamps it.
	 */
	int startRID;

	/**
	 * Pixel sizes used when the cells are first laid out. Rows keep the 30-pixel height for good,
	 * while addGridCellsOnScreen later gives columns their percentage widths.
	 */
	int minColWidth = 100;
	int minRowHeight = 30;
	/**
	 * Grid size in pixels. Column widths are percentages of Width, so a 25% column on a 480-pixel
	 * grid is 120 pixels wide.
	 */
	double Width;
	double Height;
	int maxCols;
	int maxRows;
	int visibleRows;
	public boolean subformInEditMode = false;
	SwipListener swipListener;
	/**
	 * Total number of records the grid pages over. Each getDataInCursor call counts it again, and
	 * it feeds the "[n/total]" position text.
	 */
	int totNoOfRecords;
	/**
	 * Rows of the current page. Columns 0 to 3 are wdbvpSource, wdbvpRecID, recordStatus and
	 * recordInfo, followed by one column per visible data column. The grid closes it when a new
	 * page replaces it or when setEmpty runs.
	 */
	Cursor cursorForTableData;
	/********************Containing Grid SHARED DATA*****************/
	private int X;
	private int Y;
	private int W;
	private int H;
	/**
	 * Shared formatter whose maximum fraction digits are changed before each numeric cell is
	 * formatted, so every use must set them first.
	 */
	private DecimalFormat dFormat;
	/**
	 * Parallel lists. dateTimeColumn holds the names of date and time columns, and dateTimeIndex
	 * holds, at the same position, their index in columnNames and columnType.
	 */
	private Vector<String> dateTimeColumn;
	private Vector<Integer> dateTimeIndex;
	Paint paint;
	/**
	 * Column Related Member variables
	 */
	String[] columnNames;
	/**
	 * Per-column settings indexed like columnNames. In form grids decimalPlaces and Currency are
	 * copied by name from the profile's settings. In list grids Currency is all -1 and is not read
	 * while formatting.
	 */
	private short[] columnType;
	private int[] decimalPlaces;
	private int[] Currency;
	int totNoOfColumns;	
	short dateFormat;
	short timeFormat;
	int fontsize;
	/**
	 * Per-column layout indexed like columnNames: widths in percent of Width, Gravity values, and
	 * text colours.
	 */
	int[] columnWidths;
	int[] columnAlignments;
	int[] columnTextColors;
	/**
	 * Number of columns from startCID that fit in Width. It also sets how many data columns
	 * getSampleQuery selects.
	 */
	int visibleColumns;
	/**
	 * Row count of the current page, or -1 when those rows plus the header need more than maxRows
	 * rows. GridSwipListener.swip checks for -1.
	 */
	private int availableRow;
	int destination = 0;

	/**
	 * Highest row index that got a visible cell in the last addGridCellsOnScreen call. It is used
	 * to put focus back on the bottom row after paging down.
	 */
	private int lastI;
	/******************** End Column Related Member variables**********/
	GridCell focusedCell;

	/**
	 * Form Specific Member Variables
	 */
    String formQuery;


    /**
     * End Form Specific Member Variables
     */

	public GridView(Context context,String Profile,int RID,int CID,double Width,double Height,boolean FormGrid,Vector<String> Columns,Vector<String> Headers,com.DB.android.WWDBViewerPlus.WDBVPlusLib.GridInfo Info,int destination,String SubFormControlID,boolean isSubformGrid) {
		super(context);
		
		this.context = context;
		String logStr = "";
		try
		{
		logStr+="a";
		this.isFormGrid = FormGrid;
		this.isSubformGrid = isSubformGrid;
		this.Info = Info;
		this.currentProfile = Profile;
		this.destination = destination;
		this.ctx=context;
		this.startRID=RID;
		// CID counts data columns from 0, while columnNames starts with four bookkeeping columns,
		// so CID 0 becomes index 4.
		this.startCID=CID+4;
		/**
		 * Width and Height of the grid
		 */
		this.Width = Width;
		this.Height = Height;
		gestureScanner = new GestureDetector(this);
		/**
		 * Initialization of formatting number
		 */
		dFormat = new DecimalFormat();
		dFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		dFormat.setMaximumFractionDigits(15);
		dFormat.setMinimumFractionDigits(0);
		dFormat.setGroupingUsed(false);


		// A form grid shows only the columns passed in, so its arrays get four extra slots, e.g. 3
		// columns give arrays of 7. The first four entries copy the profile's. Each later entry is
		// matched by name against the profile's columns from index 4, and the first match wins. A
		// name with no match keeps type 0, decimals 0 and currency 0.
		if(FormGrid)
		{
			Header = Headers;
			int size = Columns.size() + 4;

			columnNames = new String[size];
			columnType = new short[size];
			short[] tempColumnTypeArray = DBProfileHandler.getColumnType(currentProfile, destination);
			String[] tempColumnNameArray = DBProfileHandler.getColumnNames(currentProfile);
			int i;
			for(i=0 ; i<4; i++)
			{
				columnNames[i] = tempColumnNameArray[i];
				columnType[i] = tempColumnTypeArray[i];
			}
			decimalPlaces = new int[size];
			Currency = new int[size];
			int tempDecimalPlaces[] = SyncSettings.getInstance().getNumberFormat(DBProfileHandler.getProfileID(currentProfile), tempColumnNameArray.length);
			int tempCurrency[] = SyncSettings.getInstance().getCurrency(DBProfileHandler.getProfileID(currentProfile), tempColumnNameArray.length);
			for(i = 4 ; i<size ;i++ )
			{
				columnNames[i] = Columns.elementAt(i-4).toString();
				for(int j = 4 ; j<tempColumnNameArray.length ;j++ )
				{
					if(columnNames[i].equals(tempColumnNameArray[j]))
					{
						columnType[i] = tempColumnTypeArray[j];
						decimalPlaces[i] = tempDecimalPlaces[j]; 
						Currency[i] = tempCurrency[j]; 
						break;
					}
				}
			}

			totNoOfColumns = size;
			logStr+="i";
		}
		else
		{
			// A list grid uses every profile column, so the profile's arrays are taken as they
			// are, and the record count is read up front.
			totNoOfRecords = DBProfileHandler.getRecordCountFromCurrentProfile(currentProfile, destination);
			columnNames = DBProfileHandler.getColumnNames(currentProfile);
			totNoOfColumns = columnNames.length;
			logStr+="i";
			decimalPlaces = SyncSettings.getInstance().getNumberFormat(DBProfileHandler.getProfileID(currentProfile), columnNames.length);
			Currency = new int [columnNames.length];
			Arrays.fill(Currency, -1);
			columnType = DBProfileHandler.getColumnType(currentProfile, destination);
		}
		logStr+="b";

		/************Assigning column widths************/
		{
			dateFormat = (short) SyncSettings.getInstance().getDateFormat();
			timeFormat = (short) SyncSettings.getInstance().getTimeFormat();
			String tobecast;
			// The saved layout comes from the form control's settings for form grids and from the
			// profile otherwise. Either way it is a serialized GridInfo object.
			if(FormGrid)
			{
				tobecast=DBProfileHandler.getFormGridInfoString(SubFormControlID,this.Info.FormID);
			}
			else
			{
				tobecast=DBProfileHandler.getGridInfoString(currentProfile);				
			}
			CSSUtilities.getInstance();
			Object obj = CSSUtilities.StringToObject(tobecast);
			fontsize = 18;
			if(obj!=null)
			{
				try
				{
					GridInfo gi = (GridInfo)obj;
					int [] tempColumnWidths = gi.columnWidths;
					// Stored widths are used only when they cover exactly the current column
					// count. Otherwise defaults replace them: DefaultColumnWidth, alignment by
					// type, and black text.
					if(tempColumnWidths.length==totNoOfColumns)
					{
						columnWidths = tempColumnWidths;
						columnAlignments = gi.Alignments;
						columnTextColors = gi.ColumnTextColors;
					}
					else
					{
						columnWidths = new int[columnNames.length];
						columnAlignments=new int[columnNames.length];
						columnTextColors=new int[columnNames.length];
						int   colWidth = DefaultColumnWidth;
						for (int i = 0; i < columnWidths.length; i++) 
						{
							columnWidths[i] = colWidth;
							columnAlignments[i] = getColumnAlignment(i);
							columnTextColors[i]=Color.BLACK;
						}
					}
				}catch(Exception e)
				{
					columnWidths = new int[columnNames.length];
					columnAlignments=new int[columnNames.length];
					columnTextColors=new int[columnNames.length];
					int colWidth= DefaultColumnWidth;
					for (int i = 0; i < columnWidths.length; i++) 
					{
						columnWidths[i] = colWidth;
						columnAlignments[i] = Gravity.CENTER;
						columnTextColors[i]=Color.BLACK;
					}
				}
			}
			else
			{
				columnWidths = new int[columnNames.length];
				columnAlignments=new int[columnNames.length];
				columnTextColors=new int[columnNames.length];
				int colWidth = DefaultColumnWidth;
				for (int i = 0; i < columnWidths.length; i++) 
				{
					columnWidths[i] = colWidth;
					columnAlignments[i] = getColumnAlignment(i);
					columnTextColors[i]=Color.BLACK;
				}
			}
		}
		/*************END of Assigning column widths**********/
		logStr+="c";
		// Counts the columns that fit from startCID. For example, Width 480 with 25% columns takes
		// 120 pixels per column and reaches 0 after four, so visibleColumns is 4. Unlike
		// countVisibleColumns, an exact fit adds nothing more here.
		int temp = startCID;
		visibleColumns = 0;
		while(Width>0 && temp<totNoOfColumns)
		{
			Width-=columnWidths[temp]*(this.Width/100);
			visibleColumns++;
			temp++;
		}
		logStr+="d";
		setBackgroundColor(Color.GRAY);
		// Create matrix	
		try{
			// maxCols comes out near 13 for any width: Width 480 gives ceil(48) = 48, then
			// ceil(480 / 48 + 1) = 11, plus 2 = 13. maxRows is Height / 30 plus one, e.g. Height
			// 600 gives 21: one header row and 20 data rows.
			maxCols = ((int)Math.ceil(this.Width/100*10)); 
			maxCols = (int) Math.ceil(this.Width/maxCols+1);
			maxRows = (int)(this.Height/minRowHeight);
			maxCols+=2;
			maxRows++;
			//Creating 2d Swipe Matrix
			int[] dimensions = {maxRows,maxCols};
			// Creates an empty GridCell[maxRows][maxCols]; the loop below fills every slot before
			// any other method reads it.
			Cells = (GridCell[][])Array.newInstance(GridCell.class, dimensions);
			int l = 0;
			int t = 0;
			int r = minColWidth;
			int b = minRowHeight;
			GridSwipListener gsl = new GridSwipListener();
			swipListener = gsl;
			int cnt = 0;
			// The removal keeps the EditText as the only view at index 0, which
			// mapCursorDataOnGrid, setEmpty and focusToText rely on.
			if(isSubformGrid)
			{
				txt = new EditText(context);
				txt.setFocusable(true);
				txt.setFocusableInTouchMode(true);
				txt.setInputType(InputType.TYPE_NULL);
				int size = getChildCount();
				if(size>0)
					removeViewAt(0);
				this.addView(txt,cnt,new LayoutParams(1, 1, 2, 2));
				cnt++;
			}
			logStr+="e";
			GridCell cell ;
			// Header cells are dark grey with white text and can take focus only outside touch
			// mode. Data rows alternate between light lavender (even rows) and white (odd rows).
			// Every cell starts minColWidth wide; the real widths are applied when mapping adds
			// the visible cells back.
			for(int i=0;i<maxRows;i++){
				for(int j=0;j<maxCols;j++){
					if(i==0)
					{
						cell = new GridCell(ctx,Color.DKGRAY,i,j,gsl,this.Width,this.Height,fontsize); //For Header Cell
						cell.setFocusable(true);
						cell.setFocusableInTouchMode(false);
						cell.setTextColor(Color.WHITE);
					}
					else
					{
						if(i%2==0)
						{
							cell = new GridCell(ctx,Color.rgb(235, 225, 255),i,j,gsl,this.Width,this.Height,fontsize);
						}
						else
						{
							cell = new GridCell(ctx,Color.WHITE,i,j,gsl,this.Width,this.Height,fontsize);
						}
					}
					if(j==0)
					{
						// The marker column is 9 pixels wide at x = -10, so part of it lies past
						// the left edge.
						this.addView(cell, cnt, new LayoutParams(9, b-1, -10, t));
					}
					else
					{
						this.addView(cell, cnt, new LayoutParams(r-1, b-1, l, t));
						l+=minColWidth;
					}
					Cells[i][j]=cell;
					cnt++;
				}
				l=0;
				t += minRowHeight;
			}
			logStr+="f";
		}catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("######"+e.toString());
		}
		logStr+="g";
		
		isAppReg=SyncSettings.getInstance().isAppRegistered();
		
		// Same cap as in getDataInCursor, so an unregistered app never counts more than 7 records.
		if(isAppReg==false && totNoOfRecords>7)
			totNoOfRecords=7;
		logStr+="j";

		dateTimeColumn = new Vector<String>();
		dateTimeIndex = new Vector<Integer>();
		try {

			// Collects the columns with type codes 10, 11, 15, 93 or 9; getColValue and
			// getColumnData pass these through TimeStamp. A failure part way leaves the lists
			// partly filled.
			for (short l1 = 0;l1 < columnType.length; l1++) {
				if (columnType[l1] == 10) {
					dateTimeColumn.add(columnNames[l1]);
					dateTimeIndex.add(new Integer(l1));
				} else if (columnType[l1] == 11) {
					dateTimeColumn.add(columnNames[l1]);
					dateTimeIndex.add(new Integer(l1));
				} else if (columnType[l1] == 15) {
					dateTimeColumn.add(columnNames[l1]);
					dateTimeIndex.add(new Integer(l1));
				} else if (columnType[l1] == 93) {
					dateTimeColumn.add(columnNames[l1]);
					dateTimeIndex.add(new Integer(l1));
				} else if (columnType[l1] == 9) {
					dateTimeColumn.add(columnNames[l1]);
					dateTimeIndex.add(new Integer(l1));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Form grids show nothing yet; their data arrives with a later call such as map() or
		// RefreshSubform().
		if(!isFormGrid)
		{
			getDataInCursor();
			logStr+="h";
			mapCursorDataOnGrid();
		}
		}catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<GV.Construct><"+logStr+">:"+e.toString());
		}
	}
	/**
	 * Drops the references to the cells, contexts, gesture detector and action listener so the
	 * grid can be released. After this, Cells is null and the grid cannot be mapped again.
	 */
	public void cleanUP()
	{
		focusedCell = null;
		Cells = null;
		context = null;
		ctx=null;
		gestureScanner = null;
		gridActionListener = null;		
	}
	GridActionListener gridActionListener;
	/**
	 * Sets the same flag that onFling checks before acting.
	 */
	public void AcquireLock()
	{
		lock = true;
	}
	public void ReleaseLock()
	{
		lock = false;
	}
	public void setActionListener(GridActionListener gal)
	{
		gridActionListener = gal;
	}

	public String getProfileName()
	{
		return currentProfile;
	}
	/**
	 * Returns the value stored by setFirstCordinates, not the view's position on screen.
	 */
	public float getX()
	{
		return X;
	}

	public float getY()
	{
		return Y;
	}

	public int getW()
	{
		return W;
	}

	public int getH()
	{
		return H;
	}
	/**
	 * Visibility follows Info.isVisible; INVISIBLE keeps the grid's space in the layout.
	 */
	public void Reset()
	{
		if(Info.isVisible)
		{
			setVisibility(View.VISIBLE);
		}
		else
		{
			setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Packs the current widths, alignments and colours into a GridInfo and serializes it in the
	 * form the constructor reads back. Returns null if that fails.
	 */
	public String getGridInfoString()
	{
		String s=null;
		try
		{
			GridInfo gi = new GridInfo(columnWidths,columnAlignments, columnTextColors);
			s=CSSUtilities.ObjectToString(gi);
		}catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<GV.GGIS>"+e.toString());
		}
		return s;
	}
	/**
	 * Type codes -6 and 2 to 8 align right, and 10, 11, 15 and 93 are centred. Any other code
	 * aligns left, 9 included because it is not listed. An index outside columnType falls into the
	 * catch and gives centre.
	 */
	public int getColumnAlignment(int columnIndex)
	{
		int alignment = Gravity.CENTER;
		try {
			switch (columnType[columnIndex]) {

			case -6:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				alignment = Gravity.RIGHT;
				break;

			case 10:
			case 11:
			case 15:
			case 93:
				alignment = Gravity.CENTER;
				break;

			default:
				alignment = Gravity.LEFT;
				break;


			}
		} catch (Exception e) {
			alignment = Gravity.CENTER;
		}
		return alignment;
	}
	/**
	 * Loads the page again at the current startRID and startCID and maps it; errors are swallowed.
	 */
	public void Refresh()
	{
		try {
			getDataInCursor();
			mapCursorDataOnGrid();
		} catch (Exception e) {
		}
	}
	/**
	 * For form grids the new settings are copied by column name, as in the constructor, skipping
	 * the four bookkeeping slots. For list grids the caller's arrays themselves are stored. Either
	 * way the change shows only at the next mapping.
	 */
	public void setDecimal(int[] Decimal,int []Currency)
	{
		try {
			String tempColumnNameArray[]=DBProfileHandler.getColumnNames(currentProfile);

			if(isFormGrid)
			{
				for(int i=4 ; i<columnNames.length ;i++ )
				{
					for(int j = 4 ; j<tempColumnNameArray.length ;j++ )
					{
						if(columnNames[i].equals(tempColumnNameArray[j]))
						{
							this.Currency[i] = Currency[j];
							decimalPlaces[i] = Decimal[j]; 
							break;
						}
					}
				}
			}
			else
			{
				this.Currency=Currency;
				this.decimalPlaces =Decimal;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Focus moves to the EditText before mapping, because mapping removes every other child, the
	 * focused cell included.
	 */
	public void RefreshSubform()
	{
		try {

			getDataInCursor();
			focusToText();
			mapCursorDataOnGrid();

		} catch (Exception e) {
		}


	}
	/**
	 * Posted, so the reload runs later on the view's message queue rather than inside the current
	 * call.
	 */
	public void RefreshAfterDeleteRecord()
	{
		post(new Runnable()
		{
			public void run()
			{
				try {
					getDataInCursor();				
					focusToText();
					mapCursorDataOnGrid();
				} catch (Exception e) {
					
				}
			}
		});

	}
	/**
	 * Restores and forgets the highlighted cell before the reload, since the same cell object will
	 * show another record afterwards.
	 */
	public void RefreshAfterDeleteRecordFromForm()
	{
		post(new Runnable()
		{
			public void run()
			{
				try {

					convertCellToNormal();
					getDataInCursor();
					mapCursorDataOnGrid();

				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * Goes back to the first data column with the target record index fixed at 1. From startRID 0,
	 * the page offset becomes 1 and a reload happens when there is at least one record. With no
	 * records the clamp gives 0, no reload happens, and focus still goes to the first data cell.
	 */
	public void setFocusTo()
	{
		try {
			int colIndex=4;
			int recIndex=1;
			startRID = 0;	
			totNoOfColumns = columnNames.length;
			int expectedRecIndex=recIndex;
			if(expectedRecIndex<0)
			{
				expectedRecIndex=0;
			}
			if(expectedRecIndex>totNoOfRecords)
			{
				expectedRecIndex=totNoOfRecords;
			}
			if(startRID!=expectedRecIndex)
			{
				startRID = expectedRecIndex;
				startCID = colIndex;
				countVisibleColumns();
				// The clamp below trims the count again when the profile has no more columns.
				while(startCID+visibleColumns>totNoOfColumns)
				{
					visibleColumns--;
				}
				getDataInCursor();
				mapCursorDataOnGrid();
			}
			// Listener action 1 receives text such as "[2/50]": startRID plus the cell's row
			// index, over the total.
			Cells[1][1].requestFocus();
			if(gridActionListener!=null)
			{
				gridActionListener.gridAction(1, null, "["+(startRID+Cells[1][1].rowIndex)+"/"+totNoOfRecords+"]",null);
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<GV.SF>"+e.toString());
		}
	}

	/**
	 * The position arguments are ignored; only the size is used to rebuild.
	 */
	public void setCordinates(int x, int y, int w, int h) {
		ReBuild(w, h);
	}
	/**
	 * Finds the cell's record and column and reads that column's blob. It copies the blob to
	 * newImage.bmp in external storage, overwriting any earlier copy, and shows the decoded bitmap
	 * in a dialog. Any failure, or a null blob, shows nothing.
	 */
	public void showImage(GridCell cell)
	{
		try
		{
		// Cell row 1 is cursor row 0.
		cursorForTableData.moveToPosition(cell.rowIndex-1);
		// The header text equals the cursor's column name (an alias label in form grids), so it is
		// matched case-insensitively against the cursor's columns.
		String columnName = Cells[0][cell.colIndex].getText().toString();
		int index = -1;
		for(int i=0; i<cursorForTableData.getColumnCount(); i++)
		{
			if(cursorForTableData.getColumnName(i).equalsIgnoreCase(columnName))
			{
				index=i;
				break;
			}			
		}
		if(index>=0)
		{
			// The page selects an image as the text <Image>, so the image is read again by the
			// row's keys, from the column that the cell shows.
			Cursor imageCursor = DatabaseHandler.getInstance().rawQuery("select [" + columnNames[startCID + index - 4] + "] from [" + currentProfile + "] where wdbvpSource = ? AND wdbvpRecID = ?", destination, cursorForTableData.getString(0), cursorForTableData.getString(1));
			imageCursor.moveToFirst();
			byte[] bytedata = imageCursor.getBlob(0);
			imageCursor.close();
			if(bytedata!=null)
			{
				File root = Environment.getExternalStorageDirectory();
				File gpxfile = new File(root, "newImage.bmp");
				FileOutputStream fout =  new FileOutputStream(gpxfile);
				fout.write(bytedata);
				fout.flush();
				fout.close();
				
				ByteArrayInputStream imageStream = new ByteArrayInputStream(bytedata);
				Bitmap theImage = BitmapFactory.decodeStream(imageStream);

				ImageView view = new ImageView(cell.getContext());
				view.setImageBitmap(theImage);


				AlertDialog dlg = new AlertDialog.Builder(this.getContext())
				.setTitle("Record Viewer")
				.setIcon(R.drawable.wdbvpo)
				.setView(view)
				.create();
				dlg.show();				
			}
		}
		}catch(Exception e)
		{
			
		}
	}
	public void setFirstCordinates(int x,int y,int w,int h)
	{
		X = x;
		Y = y;
		H = h;
		W = w;
	}

	/**
	 * Rounds recIndex down to a page start in steps of maxRows - 2. With maxRows 21 the step is
	 * 19: recIndex 45 gives page start 38 and offset 7, so Cells[8][1] gets focus. The page
	 * reloads only when its start changes, and only then does colIndex become startCID.
	 */
	public void setFocus(int recIndex, int colIndex) {
		try {

			int expectedRecIndex = (recIndex / (maxRows - 2));
			expectedRecIndex = expectedRecIndex * (maxRows - 2);

			int offset=recIndex%(maxRows-2);



			if(expectedRecIndex<0)
			{
				expectedRecIndex=0;
			}
			if(expectedRecIndex>totNoOfRecords)
			{
				expectedRecIndex=totNoOfRecords;
			}
			if(startRID!=expectedRecIndex)
			{
				startRID = expectedRecIndex;
				startCID = colIndex;
				countVisibleColumns();
				while(startCID+visibleColumns>totNoOfColumns)
				{
					visibleColumns--;
				}
				getDataInCursor();
				mapCursorDataOnGrid();
			}
			Cells[offset+1][1].requestFocus();
			if(gridActionListener!=null)
			{
				gridActionListener.gridAction(1, null, "["+(startRID+Cells[offset+1][1].rowIndex)+"/"+totNoOfRecords+"]",null);
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<GV.SF>"+e.toString());
		}
	}
	/**
	 * Reads column 0 of the focused cell's cursor row, moving from the first row by rowIndex - 1.
	 * If that move fails, the inner catch leaves the cursor on the first row and that row's value
	 * is returned. -1 comes back only when the read itself fails.
	 */
	public int getRecordSoruce() {
		int i = -1;
		try {
			
			cursorForTableData.moveToFirst();
			try {
				cursorForTableData.move(focusedCell.rowIndex-1);
			} catch (Exception e) {
			e.printStackTrace();
			}
			i = cursorForTableData.getInt(0);
		} catch (Exception e) {
		}
		return i;
	}

	/**
	 * Same walk as getRecordSoruce(), reading column 1 instead.
	 */
	public int getRecordIndex() {
		int i = -1;
		try {
			
			cursorForTableData.moveToFirst();
			try {
				cursorForTableData.move(focusedCell.rowIndex-1);
			} catch (Exception e) {
			e.printStackTrace();
			}
			i = cursorForTableData.getInt(1);
		} catch (Exception e) {
		}
		return i;
	}

	/**
	 * Works for a given cell; any failure, the move included, gives -1.
	 */
	public int getRecordSoruce(GridCell cell) {
		int i = -1;
		try {			
			cursorForTableData.moveToFirst();
			cursorForTableData.move(cell.rowIndex-1);
			i = cursorForTableData.getInt(0);
		} catch (Exception e) {
		}
		return i;
	}

	public int getRecordIndex(GridCell cell) {
		int i = -1;
		try {			
			cursorForTableData.moveToFirst();
			cursorForTableData.move(cell.rowIndex-1);
			i = cursorForTableData.getInt(1);
		} catch (Exception e) {
		}
		return i;
	}
	/**
	 * Repeats the constructor's matrix build for a new size, then counts the visible columns again
	 * and reloads. After construction, this is the only place where maxRows and maxCols change.
	 */
	public void ReBuild(int W,int H)
	{
		String logStr = "";
		Width = W;
		Height = H;
		// Every child goes, the EditText included, so the cells can be created again from scratch.
		removeAllViews();
		Cells=null;

		// Create matrix	

		try{
			maxCols = ((int)Math.ceil(Width/100*10)); 
			maxCols = (int) Math.ceil((double)Width/maxCols+1);
			maxRows = (int)(Height/minRowHeight);
			maxCols+=2;
			maxRows++;
			//Creating 2d Swipe Matrix
			int[] dimensions = {maxRows,maxCols};
			Cells = (GridCell[][])Array.newInstance(GridCell.class, dimensions);
			int l = 0;
			int t = 0;
			int r = minColWidth;
			int b = minRowHeight;
			// The new listener goes to the new cells only. The swipListener field used by onFling
			// keeps the constructor's instance, which acts on the same grid.
			GridSwipListener gsl = new GridSwipListener();
			int cnt = 0;
			if(isSubformGrid)
			{
				txt = new EditText(context);				
				txt.setFocusable(true);
				txt.setFocusableInTouchMode(true);
				txt.setInputType(InputType.TYPE_NULL);
				int size = getChildCount();
				if(size>0)
					removeViewAt(0);
				this.addView(txt,cnt,new LayoutParams(1, 1, 2, 2));
				cnt++;
			}
			logStr+="e";
			GridCell cell ;
			for(int i=0;i<maxRows;i++){
				for(int j=0;j<maxCols;j++){
					if(i==0)
					{
						cell = new GridCell(ctx,Color.DKGRAY,i,j,gsl,Width,Height,fontsize);
						cell.setFocusable(true);
						cell.setFocusableInTouchMode(false);
						cell.setTextColor(Color.WHITE);
					}
					else
					{
						if(i%2==0)
						{
							cell = new GridCell(ctx,Color.rgb(235, 225, 255),i,j,gsl,Width,Height,fontsize);
						}
						else
						{
							cell = new GridCell(ctx,Color.WHITE,i,j,gsl,Width,Height,fontsize);
						}
					}
					if(j==0)
					{
						this.addView(cell, cnt, new LayoutParams(9, b-1, -10, t));
					}
					else
					{
						this.addView(cell, cnt, new LayoutParams(r-1, b-1, l, t));
						l+=minColWidth;
					}
					Cells[i][j]=cell;
					cnt++;
				}
				l=0;
				t += minRowHeight;
			}
			logStr+="f";
		}catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("######"+e.toString());
		}
		int temp=startCID;
		visibleColumns=0;
		double w=Width;
		while(w>0 && temp<totNoOfColumns)
		{
			w-=columnWidths[temp]*(Width/100);
			visibleColumns++;
			temp++;
		}
		logStr+="d";
		getDataInCursor();
		mapCursorDataOnGrid();
	}


	public void showMessage(String msg) {
		new AlertDialog.Builder(this.getContext())
		.setMessage(msg)
		.setTitle("Record Viewer")
		.setPositiveButton("Ok",
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Opens the settings dialog for the cell's column: a width slider from 10% to 100%, a text
	 * colour picker, an alignment spinner, and buttons to keep the changes, reset this column or
	 * reset all columns. Each change is written to the column arrays and the page is mapped again
	 * at once. The dialog's handlers clear lock when they finish. The dialog does not open while
	 * the background sync service is running.
	 */
	private void resizeColumnWidth(final GridCell cell)
	{
		// A set sync flag with no running service is treated as stale and cleared, and the dialog
		// opens.
		if(SyncSettings.getInstance().getSyncingInProgressFlag()==true)
		{
			if(CSSUtilities.getIsServiceRunning(this.getContext(),"com.DB.android.WWDBViewerPlus.WDBVPlusSyncApp.syncingHandler"))
			{
				showMessage("Background syncing is in progress. Please try after some time.");
				return;
			}
			else
			{
				SyncSettings.getInstance().setSyncingInProgressFlag(false);
			}
		}

		LayoutInflater factory = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = factory.inflate(R.layout.resize, null);
		ScrollView sv = new ScrollView(this.getContext());
		sv.addView(view);

		AlertDialog.Builder builder	= new AlertDialog.Builder(this.getContext());
		builder.setView(sv);
		builder.setTitle(Cells[0][cell.colIndex].getText());
		
		builder.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				try
				{
					cell.requestFocus();
				}catch(Exception e)
				{
				}
				finally
				{
					lock = false;
				}
				dialog.dismiss();
			}
		});
		builder.setNeutralButton("Reset", new android.content.DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				try {
					String col = Cells[0][cell.colIndex].getText().toString();
					// In form grids the header shows a label, so it is mapped back to the column
					// name through the same position in Info.Headers and Info.Columns.
					if (isFormGrid) {
						col = Info.Columns.elementAt(Info.Headers.indexOf(col));
					}
					// The search starts at 4, so the bookkeeping columns never get settings. Reset
					// restores DefaultColumnWidth, the type's alignment and black text.
					for (int i = 4; i < totNoOfColumns; i++) {
						if (columnNames[i].equals(col)) {
							columnTextColors[i] = Color.BLACK;
							columnAlignments[i] = getColumnAlignment(i);
							columnWidths[i] = DefaultColumnWidth;
							break;
						}
					}
					countVisibleColumns();
					getDataInCursor();
					mapCursorDataOnGrid();
					cell.requestFocus();
				} catch (Exception e) {
					
				}
				finally
				{
					lock = false;
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton("Reset All", new android.content.DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				try{
					for(int i=4; i< totNoOfColumns; i++)
					{
						columnTextColors[i] = Color.BLACK;
						columnAlignments[i] = getColumnAlignment(i);
						columnWidths[i] = DefaultColumnWidth;
					}
					countVisibleColumns();
					getDataInCursor();
					mapCursorDataOnGrid();
					cell.requestFocus();
				}catch (Exception e) {
				}
				finally
				{
					lock = false;
					dialog.dismiss();
				}
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				dialog.dismiss();
				try
				{
					cell.requestFocus();
				}catch(Exception e)
				{
				}finally
				{
					lock = false;
				}
			}
		});
		final TextView tv = (TextView) view.findViewById(R.id.promptmessage);
		// Cell column 1 shows startCID, so cell column j shows startCID + j - 1.
		int value = columnWidths[startCID+(cell.colIndex-1)];
		tv.setText("Column Width ["+value+"%]");
		final Button colorbutton = (Button) view.findViewById(R.id.Button01);
		colorbutton.setBackgroundColor(cell.color);
		colorbutton.setText("Sample Text");
		colorbutton.setTextSize(18);
		colorbutton.setTextColor(cell.TextColor);
		colorbutton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ColorPickerDialog dlg = new ColorPickerDialog(v.getContext(),new OnColorChangedListener ()
				{
					// The chosen colour goes into columnTextColors and the page is mapped again
					// without a fetch, since only colours change.
					public void colorChanged(int color)
					{
						colorbutton.setTextColor(color);
						String col = Cells[0][cell.colIndex].getText().toString();
						if(isFormGrid)
						{
							col = Info.Columns.elementAt(Info.Headers.indexOf(col));
						}
						for(int i=4; i< totNoOfColumns; i++)
						{
							if(columnNames[i].equals(col))
							{
								columnTextColors[i] = color;
								break;
							}
						}
						mapCursorDataOnGrid();
						cell.requestFocus();
					}
				},colorbutton.getTextColors().getDefaultColor());
				dlg.show();
			}
		});

		final SeekBar bar = (SeekBar) view.findViewById(R.id.SeekBar01);

		final Spinner alignment = (Spinner)view.findViewById(R.id.Spinner01);        
		ArrayAdapter<CharSequence> adp = ArrayAdapter.createFromResource(context, R.array.GridTextAlignment, android.R.layout.simple_spinner_item);
		adp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		alignment.setAdapter(adp);
		alignment.setPrompt("Column Text Alignment");
		// Preselects from the cell's gravity. Spinner positions 0, 1 and 2 stand for left, centre
		// and right, the same order onItemSelected writes back.
		if(cell.getGravity()==(Gravity.LEFT|Gravity.TOP))
		{
			alignment.setSelection(0);
		}
		else if(cell.getGravity()==Gravity.CENTER)
		{
			alignment.setSelection(1);
		}
		else if(cell.getGravity()==(Gravity.RIGHT|Gravity.TOP))
		{
			alignment.setSelection(2);
		}
		alignment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			// Alignment changes only the layout, so the page is mapped again without a new fetch.
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3)
			{
				String col = Cells[0][cell.colIndex].getText().toString();
				if(isFormGrid)
				{
					col = Info.Columns.elementAt(Info.Headers.indexOf(col));
				}
				for(int i=4; i< totNoOfColumns; i++)
				{
					if(columnNames[i].equals(col))
					{
						if(arg2 == 0)
							columnAlignments[i] = Gravity.LEFT;
						else if(arg2 == 1)
							columnAlignments[i] = Gravity.CENTER;
						else if(arg2 == 2)
							columnAlignments[i] = Gravity.RIGHT;
						break;
					}
				}
				mapCursorDataOnGrid();
				cell.requestFocus();
			}
			public void onNothingSelected(AdapterView<?> arg0){}
		});

		bar.setProgress(value);
		bar.setMax(100);
		bar.setSecondaryProgress(10);
		bar.setPadding(20, 0, 20, 0);
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
		{
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) 
			{
				try
				{
					// Widths below 10% are pushed back to 10%.
					if(seekBar.getProgress()<10)
					{
						seekBar.setProgress(10);
					}
					tv.setText("Column Width ["+seekBar.getProgress()+"%]");
				}catch(Exception e)
				{					
				}
			}
			public void onStartTrackingTouch(SeekBar seekBar) {}
			// Only the release writes the width and maps the page, so dragging only updates the
			// label. lock is held while the page is fetched and mapped.
			public void onStopTrackingTouch(SeekBar seekBar) 
			{
				lock = true;
				try
				{
					if(seekBar.getProgress()<10)
					{
						seekBar.setProgress(10);
					}

					tv.setText("Column Width ["+seekBar.getProgress()+"%]");
					String col = Cells[0][cell.colIndex].getText().toString();
					if(isFormGrid)
					{
						col = Info.Columns.elementAt(Info.Headers.indexOf(col));
					}
					int tempProgress = seekBar.getProgress();
					for(int i=4; i<totNoOfColumns; i++)
					{
						if(columnNames[i].equals(col))
						{
							columnWidths[i] = tempProgress;
							break;
						}
					}
					// A new width can change how many columns fit and therefore the query, so the
					// page is fetched again, not just mapped.
					countVisibleColumns();
					getDataInCursor();
					mapCursorDataOnGrid();
					cell.requestFocus();
				}catch(Exception e)
				{				
				}
				finally
				{
					lock = false;
				}
			}
		});
		builder.show();
	}
	/**
	 * Adds every visible cell back as a child, row by row, giving each data column its percentage
	 * width and placing it right after the previous one. For example, 25% and 30% columns on a
	 * 480-pixel grid put a 119-pixel cell at x = 0 and a 143-pixel cell at x = 120, one pixel left
	 * as a gap. Subform grids start at child index 1 to keep the EditText first.
	 */
	private void addGridCellsOnScreen()
	{
		try {
			int cnt=0;
			if(isSubformGrid)
			{
				cnt++;
			}
			int l = 0;
			int t = 0;
			int r = minColWidth;
			int b = minRowHeight;
			int tempCID;
			lastI=0;
			for(int i=0;i<maxRows;i++){
				tempCID = startCID;
				for(int j=0;j<maxCols;j++){
					if(Cells[i][j].getVisibility()==View.VISIBLE)
					{
						if(j==0)
						{
							this.addView(Cells[i][j], cnt, new LayoutParams(9, b-1, -10, t));
						}
						else
						{
							r = minColWidth;
							try {
								// A column past the end of columnWidths keeps minColWidth.
								r = (int) Math.ceil(columnWidths[tempCID]*(Width/100));
							} catch (Exception e) {
							}
							// Header cells keep their own gravity and colour; only data rows take
							// the column's settings.
							if(i>0){
								Cells[i][j].setGravity(columnAlignments[tempCID]);
								Cells[i][j].SetTextColor(columnTextColors[tempCID]);
							}
							
							this.addView(Cells[i][j], cnt, new LayoutParams(r-1, b-1, l, t));
							l+=r;
							tempCID++;
						}
						cnt++;
						lastI=i;
					}
				}
				l=0;
				t += minRowHeight;
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<GV.AGCOS>"+e.toString());
		}
	}
	
	/**
	 * Writes the current page into the cells. All child views are removed, and every cell is reset
	 * to invisible with no record. The header row gets the cursor's column names, and each data
	 * row gets its formatted values and a colour from its record status. Finally the visible cells
	 * are added back. Must run after getDataInCursor, whose cursor and startCID it reads.
	 */
	private void mapCursorDataOnGrid()
	{
		int row=0,i=0,j=0;
		try
		{
			if(cursorForTableData!=null)
			{
				cursorForTableData.moveToFirst();
				int col = cursorForTableData.getColumnCount();
				row = cursorForTableData.getCount();

				// -1 marks a page with more rows than the grid can show besides the header: with
				// maxRows 21, 20 rows keep 20 and 21 rows give -1.
				availableRow = row;

				if(maxRows < availableRow+1)
					availableRow =-1;		


				int recStatus = 0;
				int recsrc=0;
				int recid=0;
				// col is the number of data columns. With j running from 0 to col, j = 0 is the
				// marker and j = 1 to col are the data columns.
				col = col-4;
				String colNames[] = cursorForTableData.getColumnNames();
				// A subform grid keeps child 0, the EditText.
				if(isSubformGrid)
				{
					int size = getChildCount();
					if(size>0)
						removeViews(1,size-1);
				}
				else
				{
					removeAllViews();
				}
				for(i =0; i<maxRows;i++){
					for(j =0; j<maxCols;j++){
						Cells[i][j].setVisibility(View.INVISIBLE);
						Cells[i][j].tempColor=Color.WHITE;
						Cells[i][j].setRecordInfo(-1, -1);
					}
				}
				try
				{
					if(cursorForTableData!=null)
					{
						// i runs up to row inclusive because i = 0 is the header. The header and
						// data row 1 both see cursor row 0, so the cursor advances only after data
						// rows.
						for(i=0;i<=row;i++)
						{
							int tempCID = 4;
							if(row>0)
							{
								// A value that is not an integer throws here. The catch below logs
								// it and stops the loop, and the finally still adds the cells set
								// up so far.
								recStatus = Integer.parseInt(cursorForTableData.getString(2));
								recsrc = Integer.parseInt(cursorForTableData.getString(0));
								recid = Integer.parseInt(cursorForTableData.getString(1));
							}
							for(j=0;j<=col;j++)
							{
								if(i<maxRows && j < maxCols)
								{
									if(i==0)
									{
										if(j<maxCols&&j>0)
										{
											try{
												Cells[i][j].setVisibility(View.VISIBLE);
												Cells[i][j].setText(colNames[tempCID]);
												tempCID++;
												// An empty page still shows one data row with
												// "<Empty>" under each header.
												if(row==0)
												{
													Cells[1][j].setVisibility(View.VISIBLE);
													Cells[1][0].setVisibility(View.VISIBLE);
													Cells[1][j].setText("<Empty>");
												}
											}catch (Exception e) {}
										}
									}
									else
									{
										if(j>0)
										{
											if (i<maxRows && j < maxCols) {
												try {
													Cells[i][j].setVisibility(View.VISIBLE);
													// tempCID walks the cursor's columns from 4, and
													// cursor column 4 holds columnNames[startCID], so
													// this looks up the shown column's type.
													switch (columnType[startCID + (tempCID - 4)]) {
													
													case -6:
													case 4:
													case 5: {
														int Index = startCID + (tempCID - 4);
														if (isFormGrid) 
														{
															// For type codes -6, 4 and 5 in form grids, a
															// decimalPlaces value of 1 selects the default
															// locale's currency format and 2 its number format.
															// Any other value, and any list grid, shows the raw
															// string.
															if (decimalPlaces[Index] == 1) 
															{
																NumberFormat nf = NumberFormat.getCurrencyInstance();
																Cells[i][j].setText(nf.format(cursorForTableData.getInt(tempCID)));
															}
															else if (decimalPlaces[Index] == 2) 
															{
																NumberFormat nf = NumberFormat.getNumberInstance();
																Cells[i][j].setText(nf.format(cursorForTableData.getInt(tempCID)));
															} 
															else 
															{
																Cells[i][j].setText(cursorForTableData.getString(tempCID));
															}
														} 
														else 
														{
															Cells[i][j].setText(cursorForTableData.getString(tempCID));
														}
														break;
													}

													case 2:
													case 3:
													case 6:
													case 7:
													case 8: 
													{
														int Index = startCID + (tempCID - 4);
														String str;
														if (isFormGrid) 
														{
															// Currency 0 or -1 uses dFormat with decimalPlaces
															// digits, e.g. 2 digits turn 3.14159 into "3.14"; a
															// negative decimalPlaces allows up to 15 digits.
															// Currency 1 and 2 use the default locale's currency
															// and number formats, capped by decimalPlaces when
															// it is 0 or more. Any other currency value uses up
															// to 15 digits.
															if (Currency[Index] == 0 || Currency[Index] == -1) 
															{
																if (decimalPlaces[Index] > -1) 
																{
																	dFormat.setMaximumFractionDigits(decimalPlaces[Index]);
																	str = dFormat.format(cursorForTableData.getDouble(tempCID));
																} 
																else 
																{
																	dFormat.setMaximumFractionDigits(15);
																	str = dFormat.format(cursorForTableData.getDouble(tempCID));
																}
															} 
															else 
															{
																if (Currency[Index] == 1) 
																{
																	NumberFormat nf = NumberFormat.getCurrencyInstance();
																	if (decimalPlaces[Index] > -1) 
																	{
																		nf.setMaximumFractionDigits(decimalPlaces[Index]);
																	}
																	str = nf.format(cursorForTableData.getDouble(tempCID));
																} 
																else if (Currency[Index] == 2) 
																{
																	NumberFormat nf = NumberFormat.getNumberInstance();
																	if (decimalPlaces[Index] > -1) 
																	{
																		nf.setMaximumFractionDigits(decimalPlaces[Index]);
																	}
																	str = nf.format(cursorForTableData.getDouble(tempCID));
																} 
																else 
																{
																	dFormat.setMaximumFractionDigits(15);
																	str = dFormat.format(cursorForTableData.getDouble(tempCID));
																}
															}
														} 
														else 
														{
															if (decimalPlaces[Index] > -1) 
															{
																dFormat.setMaximumFractionDigits(decimalPlaces[Index]);
																str = dFormat.format(cursorForTableData.getDouble(tempCID));
															} 
															else {
																dFormat.setMaximumFractionDigits(15);
																str = dFormat.format(cursorForTableData.getDouble(tempCID));
															}
														}
														Cells[i][j].setText(str);
														break;
													}

													// Codes 10, 9 and 11, 15 or 93 go through
													// TimeStamp's time, date and date-time preference
													// formats.
													case 10: {
														Cells[i][j].setText(TimeStamp.getTimeByPreference(cursorForTableData.getString(tempCID)));
														break;
													}
													case 9: {
														Cells[i][j].setText(TimeStamp.getDateByPreference(cursorForTableData.getString(tempCID)));
														break;
													}

													case 11:
													case 15:
													case 93:
													{
														Cells[i][j].setText(TimeStamp.getDateTimeByPreference(cursorForTableData.getString(tempCID)));
														break;
													}
	
													// Other types go through getColValue, which changes
													// the text only for columns listed in
													// dateTimeColumn.
													default: {
														Cells[i][j].setText(getColValue(colNames[tempCID], cursorForTableData.getString(tempCID)));
													}
													}// end switch
													// Ties the cell to its record's wdbvpSource and
													// wdbvpRecID for later lookups.
													Cells[i][j].setRecordInfo(recsrc, recid);
													tempCID++;
													Cells[i][0].setVisibility(View.VISIBLE);
													// recordStatus 1 to 3 paints the row cyan, -7
													// yellow, and -6 to -1 red; any other status keeps
													// the cell's colour. tempColor takes the status
													// colour only when it differs from the cell's color
													// field; otherwise it stays at the white set during
													// the reset.
													int cellColor = Cells[i][j].getColor();		
													switch(recStatus)
													{
													case 1:
													case 2:
													case 3:
														{
															cellColor = Color.CYAN;
															break;
														}
													case -7:
														{
															cellColor = Color.YELLOW;
															break;
														}
													case -6:
													case -5:
													case -4:
													case -3:
													case -2:
													case -1:
														{
															cellColor=Color.RED;	
															break;
														}
													}
													if(cellColor!=Cells[i][j].color)
													{
														Cells[i][j].tempColor = cellColor;
													}
													Cells[i][j].setBackgroundColor(cellColor);					
												} catch (Exception e) {
												}
											}
										}
									}
								}
				            }
							// After the last data row the cursor is past the end, and the check
							// below ends the loop.
							if(i>0)
                            {
				                cursorForTableData.moveToNext();
                            }
				            if (cursorForTableData.isAfterLast()) 
				            {
				              break;
				            }
						}
					}
					else
					{
						i=0;
						int j1=startCID;
						while(i<maxCols && j1<visibleColumns)
						{
							Cells[0][i].setText(columnNames[j1]);
							Cells[0][i].setVisibility(View.VISIBLE);
							i++;
							j1++;
						}
					}
				}catch(Exception e)
				{
					logHandler.getInstance().appendLogEntry("<GV.MCDOG>"+e.toString());
				}
				finally
				{
					// Runs even after a formatting failure, so the cells set up so far are shown
					// again.
					addGridCellsOnScreen();
				}	
			}
		}catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<GV.MCDOG><"+i+"><"+j+">"+e.toString());
		}
	
	}


   
	/**
	 * When columnName is in dateTimeColumn (first match by name), converts str with the TimeStamp
	 * preference format for that column's type. Otherwise str comes back unchanged.
	 */
	public String getColValue(String columnName, String str) {

		String str1 = "";
		if (dateTimeColumn != null && dateTimeColumn.contains(columnName)) {

			Integer intObj = dateTimeIndex.elementAt(dateTimeColumn.indexOf(columnName));

			int type = columnType[intObj.intValue()];

			switch (type) {

			case 9:
				str = TimeStamp.getDateByPreference(str);
				break;

			case 11:
			case 15:
			case 93:
				str = TimeStamp.getDateTimeByPreference(str);
				break;

			case 10:
				str = TimeStamp.getTimeByPreference(str);
				break;

			default:
				if (str1.length() == 0)
					;
				else
					str = str1;
				break;

			}

		}
		return str;
	}
	/**
	 * Reads the raw value at cursor row rowIndex and cursor column columnIndex. Data columns
	 * (index 4 and up) of a date or time type are reformatted when not empty, with the type taken
	 * from columnNames[startCID + columnIndex - 4]. Any failure, including a null value in such a
	 * column, is logged and gives "".
	 */
	public String getColumnData(int rowIndex,int columnIndex)
	{
		String str1 = "";
		String str=null;
		try
		{
			cursorForTableData.moveToPosition(rowIndex);
			str = cursorForTableData.getString(columnIndex);
			if(columnIndex>3)
			{
				int samplenu=startCID+(columnIndex-4);
				Integer i = new Integer(samplenu);
				if(dateTimeIndex.contains(i)&&str.length()>0)
				{
					switch(columnType[samplenu])
					{
						case 9:
							str=TimeStamp.getDateByPreference(str);
							break;
						
						case 11:
						case 15:
						case 93:
							str=TimeStamp.getDateTimeByPreference(str);
							break;
						
						case 10:
							str=TimeStamp.getTimeByPreference(str);
							break;

						default:
							str=str1;
							break;
					}
				}
			}
		}catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<GV.getColumnData><"+rowIndex+"><"+columnIndex+"><"+str1+">");
			return "";
		}
		return str;
	}
	/**
	 * Returns every cursor column of page row recordIndex as strings, the bookkeeping columns
	 * first; null on failure.
	 */
	public String[] getRecordData(int recordIndex)
	{
		try
		{
			int colCount = cursorForTableData.getColumnCount();
			String ss[] = new String[cursorForTableData.getColumnCount()];
			cursorForTableData.moveToPosition(recordIndex);
			for(int ii = 0; ii<colCount;ii++)
			{
				ss[ii] = cursorForTableData.getString(ii);
			}
			return ss;
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<GV.getRecordData>"+e.toString());
		}
		return null;
	}
	
	/**
	 * Counts the columns from startCID that fit in Width. An exact fit (for example two columns
	 * at 50%) ends the loop at exactly 0, and this adds one more column.
	 */
	private void countVisibleColumns()
	{
		int temp=startCID;
		visibleColumns=0;
		double w=Width;
		// If the sum overshoots instead, the column that crosses the edge still counts: 30%
		// columns on 480 pixels leave 336, 192, 48 and then -96, giving 4 columns, the last one
		// cut off.
		while(w>0 && temp<totNoOfColumns)
		{
			w-=columnWidths[temp]*(Width/100);
			visibleColumns++;
			temp++;
		}
		if(w==0)
		{
			visibleColumns++;
		}
	}

	/**
	 * Jumps to the first page and the first data column, then trims the count. With 7 columns in
	 * all, a start of 4 and 5 counted, it becomes 3.
	 */
	public void map()
	{
		startRID = 0;
		startCID = 4;
		totNoOfColumns = columnNames.length;
		countVisibleColumns();
		while(startCID+visibleColumns>totNoOfColumns)
		{
			visibleColumns--;
		}
		Refresh();
	}
	/**
	 * Walks left from the column before startCID, adding widths until they exceed Width. The new
	 * start is the column just after the one that overflowed, so the earlier columns fill one
	 * screen. With 25% widths on 480 pixels and startCID 10, columns 9 to 6 sum to 480 and column
	 * 5 makes 600, so the start becomes 6. From startCID 8 the walk runs out at 4, and the start
	 * is 4.
	 */
	public void moveLeft()
	{
		try
		{
			if(startCID>4)
			{
				int i;
				double w =0;
				for(i=startCID-1;i>=4;i--)
				{
					w+=columnWidths[i]*(Width/100);
					if(w>Width)
					{
						break;
					}
				}
				i = i+1;
				startCID=i;
				countVisibleColumns();
				while(startCID+visibleColumns>totNoOfColumns)
				{
					visibleColumns--;
				}
				getDataInCursor();
				mapCursorDataOnGrid();
			}

		}catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<GV.moveLeft>"+e.toString());
		}
	}
	/**
	 * The last visible column, often only partly shown, becomes the first. For example, start 4
	 * with 4 visible moves to 7.
	 */
	public void moveRight()
	{
		try
		{
			try
			{
				if(startCID<totNoOfColumns-1 && startCID+(visibleColumns-1) <=totNoOfColumns)
				{
					startCID=startCID+(visibleColumns-1);
					countVisibleColumns();
					while(startCID+visibleColumns>totNoOfColumns)
					{
						visibleColumns--;
					}
					getDataInCursor();
					mapCursorDataOnGrid();
				}
			}catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("<GV.moveRight>"+e.toString());
			}
		}catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<GV.moveRight>"+e.toString());
		}
	}
	/**
	 * Moves back one page of maxRows - 2 records, stopping at 0.
	 */
	public void moveUp()
	{
		try
		{
			startRID = startRID-(maxRows-2);
			if(startRID<0)
			{
				startRID=0;
			}
			getDataInCursor();			
			mapCursorDataOnGrid();
		}catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<GV.moveUp>"+e.toString());
		}

	}
	/**
	 * Moves forward by maxRows - 2 with no upper check here. getDataInCursor pulls a start beyond
	 * the last record back to the last page start.
	 */
	public void moveDown()
	{
		try
		{
			startRID = startRID+(maxRows-2);
			getDataInCursor();			
			mapCursorDataOnGrid();
		}catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<GV.moveDown>"+e.toString());
		}
	}
	public int getRecordStatusForMenu(int rowId)
	{
		int recStatus = 0;
		return recStatus;
	}
	/**
	 * Column 3 (recordInfo) of page row rowId, read raw because getColumnData reformats only
	 * columns from 4 up.
	 */
	public String getStatusMessage(int rowId)
	{
		String statusMessage = null;
		statusMessage = getColumnData(rowId, 3);
		return statusMessage;
	}
	/**
	 * Selects the four bookkeeping columns plus up to visibleColumns columns from startCID, each
	 * in brackets, then strips the final comma. For list columns A and B of profile P this gives
	 * "select wdbvpSource,wdbvpRecID,recordStatus,recordInfo ,[A] ,[B]  from [P]". Columns of type
	 * -2 are selected as the text '<Image>' and read separately by showImage. Form grids alias
	 * each column to its Header label and end with " where " when formQuery has text, for
	 * getDataInCursor to append it.
	 */
	public String getSampleQuery()
	{
		try
		{
			String sampleQuery = "select wdbvpSource,wdbvpRecID,recordStatus,recordInfo ";
			int cnt=0;
			int j;
			if(isFormGrid) {
				sampleQuery +=",";
				j=startCID;
				while(j<columnNames.length && cnt<visibleColumns)
				{
					if (columnType[j] != -2) 
					{
						sampleQuery +="["+columnNames[j] + "] as ["+Header.elementAt(j-4).toString()+"],";
					}
					else 
					{
						sampleQuery += "'<Image>' as ["+Header.elementAt(j-4).toString()+"],";
					}
					j++;
					cnt++;
				}
				sampleQuery = sampleQuery.substring(0, sampleQuery.length() - 1);
				sampleQuery += " from ["+currentProfile+"]";
				if(formQuery!=null && formQuery.length()>0)
				{
					sampleQuery+=" where ";
				}

			}
			else
			{
				sampleQuery +=",";
				j=startCID;
				while(j<columnNames.length && cnt<visibleColumns)
				{
					if (columnType[j] != -2) 
					{
						sampleQuery +="["+columnNames[j] + "] ,";
					}
					else 
					{
						sampleQuery +=" '<Image>' as ["+columnNames[j] + "] ,";
					}
					cnt++;
					j++;
				}
				sampleQuery=sampleQuery.substring(0,sampleQuery.length()-1);
				sampleQuery+=" from ["+currentProfile+"]";
			}
			return sampleQuery;
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<GV.getSampleQuery>>"+e.toString());
			
		}
		return "";
	}
	
	/**
	 * Every event goes to the gesture detector, is then marked ACTION_CANCEL, and is reported as
	 * handled.
	 */
	@SuppressLint("Override")
	public boolean onTouchEvent(MotionEvent me)
	{
		try
		{
			gestureScanner.onTouchEvent(me);
			me.setAction(MotionEvent.ACTION_CANCEL);
		}catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<GV.onTouchEvent>"+e.toString());
			me.setAction(MotionEvent.ACTION_CANCEL);
		}
		return true;
	}
	/**
	 * Counts the records again, clamps the window, runs the page query for maxRows - 1 rows from
	 * startRID, and swaps the result in. The old cursor is closed only once a new one exists, and
	 * a null result keeps the old page. Form grids count and fetch with the sample query plus
	 * formQuery.
	 */
	public void getDataInCursor()
	{
		try{
			Cursor tempCursor;
			if(isFormGrid)
			{
				if(formQuery == null)
                {
					formQuery = "";
                }
				String tempQuery = getSampleQuery();
				totNoOfRecords=DBProfileHandler.getRecordCountForFind(tempQuery+formQuery, currentProfile,false,destination);
				
				if(startRID<0)
				{
					startRID = 0;
				}
				// A start past the last record goes to the start of the last page: 50 records with
				// a step of 19 give (49 / 19) * 19 = 38. With no records, (0 - 1) / 19 is 0 in
				// integer division, so the start is 0.
				if(startRID>totNoOfRecords-1)
				{
					int slice = (maxRows-2);
					int noOfSlice = (totNoOfRecords-1)/slice;
					startRID = (maxRows-2)*noOfSlice;
				}
				if(startCID<4)
				{
					startCID=4;
				}
				// Keeps at least one data column in the query.
				if(startCID>totNoOfColumns-1)
				{
					startCID=totNoOfColumns-1;
				}	
				tempCursor=  DBProfileHandler.getCurrentProfileDataByRowsForForm(currentProfile,tempQuery+formQuery,startRID,maxRows-1,destination);
			}
			else
			{
				totNoOfRecords = DBProfileHandler.getRecordCountFromCurrentProfile(currentProfile, destination);
				if(isAppReg==false && totNoOfRecords>7)
					totNoOfRecords=7;
					
				if(startRID<0)
				{
					startRID = 0;
				}
				if(startRID>totNoOfRecords-1)
				{
					int slice = (maxRows-2);
					int noOfSlice = (totNoOfRecords-1)/slice;
					startRID = (maxRows-2)*noOfSlice;
				}
				if(startCID<4)
				{
					startCID=4;
				}
				if(startCID>totNoOfColumns-1)
				{
					startCID=totNoOfColumns-1;
				}
				String g = getSampleQuery();
				tempCursor=  DBProfileHandler.getCurrentProfileDataByRows(currentProfile,g, startRID, maxRows-1,destination);
			}
			if(tempCursor==null)
			{
				logHandler.getInstance().appendLogEntry("<GV.GDIC> NULL CURSOR");
				return ;
			}
			tempCursor.moveToFirst();
			if(cursorForTableData!=null)
			{
				if(!cursorForTableData.isClosed())
				{
					cursorForTableData.close();
				}
				cursorForTableData=null;
			}
			cursorForTableData = tempCursor;
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<GV.getDataInCursor>:"+e.toString());
		}
	}
	/**
	 * Form grids open an EditDialog for the cell's record, passing the grid's column settings.
	 * List grids show the cell text in a scrolling dialog with a button that reads it aloud.
	 */
	public void showDetails(final GridCell cell)
	{
		final String colName = Cells[0][cell.colIndex].getText().toString();
		if(isFormGrid)
		{
			 int record_index =  getRecordIndex(cell);
			 int record_source =  getRecordSoruce(cell);
			EditDialog dlg = new EditDialog(context,currentProfile, (int)FormScreen.ScreenWidth, record_index,record_source,Info.Columns, Info.Headers,Currency, decimalPlaces);
			dlg.show();
		}
		else
		{
			LinearLayout layout  = new LinearLayout(this.getContext());
			TextView tv = new TextView(this.getContext());
		    tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		    tv.setText(cell.getText());
		    tv.setTextColor(Color.WHITE);
		    tv.setTextSize(18);
		    tv.setPadding(5,5,5,5);
		    ScrollView sv = new ScrollView(this.getContext());
		    layout.addView(tv);
			sv.addView(layout);
		    
			new AlertDialog.Builder(this.getContext())
								.setTitle(colName)
								.setView(sv)
								.setPositiveButton("Play Text", new DialogInterface.OnClickListener() {									
									public void onClick(DialogInterface dialog, int which) {
										TextToSpeechHandler.getInstance().speak(cell.getText().toString());
										dialog.dismiss();
									}
								})
								.setNegativeButton("OK",new DialogInterface.OnClickListener() {									
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).show();
								
		}
	}

	/**
	 * Acts on the button's label. Prev and Next move the page and then Refresh loads the same
	 * window again. Last points at the final record, and the clamp in getDataInCursor moves it to
	 * the start of its page.
	 */
	class NavigationButonHandler implements View.OnClickListener
	{
		public void onClick(View v) {
			Button btn = (Button) v;
			if (btn.getText().toString().equals("First")) {
				startRID = 0;
				Refresh();
			} else if (btn.getText().toString().equals("Prev")) {
				moveUp();
				Refresh();
			} else if (btn.getText().toString().equals("Next")) {
				moveDown();
				Refresh();
			}else if (btn.getText().toString().equals("Last")) {
				startRID = totNoOfRecords-1;
				Refresh();
			}
		}
	} 
	/**
	 * Handles swipe directions: 1 and 2 page back and forward, 3 and 4 move to earlier and later
	 * columns, 5 opens the column dialog, 12 shows details, and 8 and 11 send listener actions 3
	 * and 2. After handling, it puts focus on a shown cell, reports "[n/total]" and clears lock.
	 */
	class GridSwipListener implements SwipListener 
	{
		public void swip(int direction, GridCell cell) {
			switch (direction) {
			case 1: {
				if(startRID <=0 )
                {
					lock = false;
                    return;
                }
				moveUp();
				break;
			}
			case 2: {
				// Stops on the last page. With 50 records, maxRows 21 and start 38, 38 + 20 = 58
				// exceeds 50.
				if(startRID+(maxRows-1)>totNoOfRecords) {
					lock = false;
                    return;
                }
				moveDown();
				try
				{
					if(!isSubformGrid)
					{
						// After paging down, focus goes to the bottom filled row in the same
						// column. A failure, such as no focused cell, falls back to column 1 of
						// that row.
						if(maxRows>lastI+1)
						{
							Cells[lastI][focusedCell.colIndex].requestFocus();
						}
					}
				}
				catch(Exception e)
				{
					Cells[lastI][1].requestFocus();
				}
				break;
			}
			case 3: {
				if(startCID==4)
                {
					lock = false;
                    return;
                }
				moveLeft();				
				break;
			}
			case 4: {
				if(startCID+(visibleColumns-1) > totNoOfColumns)
                {
					lock = false;
                    return;
                }
				moveRight();
				break;
			}
			case 12: {
				showDetails(cell);
				break;
			}
			case 8:
			{
				 gridActionListener.gridAction(3, cell, "", null);
				return;
			}
			
			case 5: {
				resizeColumnWidth(cell);
				// Returns with lock still set; the dialog's handlers clear it.
				return;
			}
			case 11:
			{
				if(gridActionListener != null)
				{
					gridActionListener.gridAction(2,cell,"",null);
				}
				break;
			}
			}
			cell.requestFocus();
			try
			{
				// When the page overflows the grid (availableRow -1), the layout is told that cell
				// is its focused child.
				if(availableRow<0)
				{
					requestChildFocus(cell, getFocusedChild());
				}
				View v = getFocusedChild();
				GridCell temp= (GridCell) v;
				
				// If focus ended on the grid's last row, it moves up one row. A focused cell that
				// is no longer shown moves to column 1 of its row. A focused child that is not a
				// GridCell lands in the catch, which falls back to [1][1].
				if(temp.rowIndex==maxRows-1)
				{
					Cells[temp.rowIndex-1][temp.colIndex].requestFocus();
				}
				else
				{					
					if(!temp.isShown())
					{
						Cells[temp.rowIndex][1].requestFocus();
					}
				}
				if(gridActionListener!=null)
				{
					gridActionListener.gridAction(1, cell, "["+(startRID+temp.rowIndex)+"/"+totNoOfRecords+"]",null);
				}
			}catch(Exception e)
			{				
				Cells[1][1].requestFocus();
				if(gridActionListener!=null)
				{
					gridActionListener.gridAction(1, cell, "["+(startRID+Cells[1][1].rowIndex)+"/"+totNoOfRecords+"]",null);
				}
			}
			finally
			{
				lock = false;
			}	
		}
		/**
		 * Works like swip but also picks the cell that takes focus: paging back focuses the lowest
		 * visible cell in the same column, paging forward focuses row 1, moving left focuses the
		 * cell at visibleColumns - 1, and moving right focuses column 1. Direction 6 only reports
		 * the position; for form grids it also sends action 4 with the absolute record index and
		 * Info.GridIndex.
		 */
		public void gotFocus(int direction, GridCell cell) {
			switch (direction) {
			case 1: {
				if(startRID <=0 )
                {
					Cells[1][cell.colIndex].requestFocus();
					lock = false;
					return;
                }
				moveUp();
				// Starts at maxRows - 2, skipping the grid's last row.
				for(int i = maxRows-2;i>=0;i--)
				{
					if(Cells[i][cell.colIndex].getVisibility()==View.VISIBLE)
					{
						Cells[i][cell.colIndex].requestFocus();
						if(gridActionListener!=null)
						{
							gridActionListener.gridAction(1, cell, "["+(startRID+Cells[i][cell.colIndex].rowIndex)+"/"+totNoOfRecords+"]",null);
						}
						break;
					}
				}
				break;
			}
			case 2: {
				if(startRID+(maxRows-1)>totNoOfRecords) {
					cell.requestFocus();
					lock = false;
					return;
				}
				moveDown();				
				Cells[1][cell.colIndex].requestFocus();
				break;
			}
			case 3: {
				if(startCID==4)
                {
					Cells[cell.rowIndex][1].requestFocus();
					lock = false;
					return;
                }
				moveLeft();	
				Cells[cell.rowIndex][visibleColumns-1].requestFocus();
				break;
			}
			case 4: {
				// No move happens when the last visible column is the last column or beyond it.
				if(startCID+(visibleColumns-1)>=totNoOfColumns)
                {
					lock = false;
					return;
                }
				moveRight();
				Cells[cell.rowIndex][1].requestFocus();
				break;
			}
			case 5: {
				resizeColumnWidth(cell);
				return;
			}
			case 6: {
				try
				{
					if(gridActionListener!=null)
					{
						gridActionListener.gridAction(1, focusedCell, "["+(startRID+focusedCell.rowIndex)+"/"+totNoOfRecords+"]",null);
						if(isFormGrid==true)
						{
							gridActionListener.gridAction(4,focusedCell,null,new int[]{startRID+focusedCell.rowIndex,Info.GridIndex});
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				lock = false;
				return;
			}
			}
			View v = getFocusedChild();
			try
			{
				GridCell temp= (GridCell) v;
				if(gridActionListener!=null)
				{
					gridActionListener.gridAction(1, cell, "["+(startRID+temp.rowIndex)+"/"+totNoOfRecords+"]",null);
				}
			}catch(Exception e)
			{				
				Cells[1][1].requestFocus();
				if(gridActionListener!=null)
				{
					gridActionListener.gridAction(1, cell, "["+(startRID+Cells[1][1].rowIndex)+"/"+totNoOfRecords+"]",null);
				}
			}
			finally
			{
				lock = false;
			}
		}
	}

	/**
	 * Raw column 3 of the cell's cursor row; null on failure.
	 */
	public String getStatusMessage(GridCell cell)
	{
		String statusMessage = null;
		try
		{
			cursorForTableData.moveToFirst();
			cursorForTableData.move(cell.rowIndex-1);
			statusMessage = cursorForTableData.getString(3);
		}
		catch(Exception e)
		{}
		return statusMessage;
	}
	/**
	 * Raw column 2 (recordStatus) of the cell's row; -1 on failure.
	 */
	public int getRecordStatusForMenu(GridCell cell)
	{
		int recStatus = -1;
		try
		{
			cursorForTableData.moveToFirst();
			cursorForTableData.move(cell.rowIndex-1);
			recStatus = cursorForTableData.getInt(2);
		}
		catch(Exception e){}	
		return recStatus;
	}
	/**
	 * Clears the filter and the page and removes the cells as children, keeping the subform
	 * EditText. The cells stay in Cells for the next mapping.
	 */
	public void setEmpty()
	{
		formQuery = "";
		if(cursorForTableData!=null && !cursorForTableData.isClosed())
		{
			cursorForTableData.close();
		}
		cursorForTableData = null;
		if(isSubformGrid)
		{
			int size = getChildCount();
			if(size>0)
				removeViews(1,size-1);
		}
		else
		{
			removeAllViews();
		}
	}
	public String getColumnHeader(GridCell gridCell) {
		String columnHeader = "";
		try {
			columnHeader = Cells[0][gridCell.colIndex].getText().toString();
		} catch (Exception e) {}
		return columnHeader;
	}

	/**
	 * Highlights the focused data cell in blue with white text; a header cell is left alone.
	 */
	public void forceToFocusCell() {
		try {
			if (focusedCell != null) {
				if (focusedCell.rowIndex > 0) {
					focusedCell.setBackgroundColor(Color.BLUE);
					focusedCell.setTextColor(Color.WHITE);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Restores the colours stored on the cell and forgets it. With no focused cell, the exception
	 * is swallowed and nothing changes.
	 */
	public void convertCellToNormal() {
		try {
			if (focusedCell.rowIndex > 0) {
				focusedCell.setBackgroundColor(focusedCell.clr);
				focusedCell.setTextColor(focusedCell.TextColor);
			}
			focusedCell = null;
		} catch (Exception e) {
		}
	}

	/**
	 * Recolours the current page's cells by record status without changing text, visibility or
	 * children, posting each change through changeColor. It walks the cursor the same way as
	 * mapCursorDataOnGrid.
	 */
	public void refreshUI() 
	{
		int r=0,i=0,j=0;
		try
		{
			if(cursorForTableData!=null)
			{
				cursorForTableData.moveToFirst();
				r = cursorForTableData.getCount();

				availableRow = r;

				if(maxRows < availableRow+1)
					availableRow =-1;

				int c = cursorForTableData.getColumnCount();
				int recStatus = 0;
				c = c-4;
				try
				{
					if(cursorForTableData!=null)
					{
						for(i=0;i<=r;i++)
						{

							if(r>0)
							{
								recStatus = Integer.parseInt(cursorForTableData.getString(2));
							}
							for(j=0;j<=c;j++)
							{
								if(i<maxRows && j < maxCols)
								{

									if(j>0)
									{
										if(i<maxRows && j < maxCols)
										{
											try {
												int cellColor = Cells[i][j].getColor();
												switch(recStatus)
												{
												case 1:
												case 2:
												case 3:
												{
													cellColor = Color.CYAN;
													break;
												}
												case -7:
												{
													cellColor = Color.YELLOW;
													break;
												}
												case -6:
												case -5:
												case -4:
												case -3:
												case -2:
												case -1:
												{
													cellColor=Color.RED;	
													break;
												}
												}

												if(cellColor!=Cells[i][j].color)
												{
													Cells[i][j].tempColor = cellColor;
												}
												changeColor(i,j,cellColor,Cells[i][j]);
											}
											catch (Exception e) {
											}
										}
									}    
								}
							}
							if(i>0)
							{
								cursorForTableData.moveToNext();
							}
							if (cursorForTableData.isAfterLast()) 
							{
								break;
							}
						}
					}
					else
					{
						i=0;
						int j1=startCID;
						while(i<maxCols && j1<visibleColumns)
						{
							Cells[0][i].setText(columnNames[j1]);
							Cells[0][i].setVisibility(View.VISIBLE);
							i++;
							j1++;
						}
					}
				}catch(Exception e)
				{
					logHandler.getInstance().appendLogEntry("<GV.MCDOG>"+e.toString());
				}
			}	
		}catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<GV.MCDOG><"+i+"><"+j+">"+e.toString());
		}
	
	}

	/**
	 * Posts the colour change to the cell's own message queue, so it is applied later on the UI
	 * thread.
	 */
	public void changeColor(int i,int j,final int cellColor,final GridCell cell)
	{		
		cell.post(new Runnable() 
		{
			public void run()  
			{
				try
				{
					cell.setBackgroundColor(cellColor);
				}
				catch(Exception e)
				{					
				}
			}
		}
		);
	}
	/**
	 * In subform grids, moves focus to child 0, the EditText; other grids are left as they are.
	 */
	public void focusToText()
	{
		try
		{
			if(isSubformGrid)
			{
				int size = getChildCount();
				if(size>0)
				{
					EditText txt = (EditText) getChildAt(0);
					txt.requestFocus();					
				}
			}
		}
		catch(Exception e)
		{					
		}
	}
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Ignored while the grid is detached or while lock is set. The focused child is the cell
	 * passed on, or [1][1] when that child is not a GridCell. A fling counts as sideways when it
	 * travels over 60 pixels horizontally and is faster horizontally than vertically; anything
	 * else, a short sideways fling included, counts as vertical. Flinging right goes to earlier
	 * columns and left to later ones; flinging down goes to the previous page and up to the next.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if(getParent()!=null)
		{
			if(swipListener!=null&&lock==false)
			{
				GridCell cell=null;
				try
				{
					View v = getFocusedChild();
					cell= (GridCell) v;
				}catch(Exception e)
				{
					cell=Cells[1][1];
				}
				int dX = (int)(e2.getX()-e1.getX());
				if (Math.abs(dX) > MAJOR_MOVE && Math.abs(velocityX) > Math.abs(velocityY)) 
				{	
						focusToText();
						if (velocityX > 0)
						{
							// Set before the call; swip clears it when it finishes.
							lock = true;
							swipListener.swip(3, cell);
						}else
						{
							lock = true;
							swipListener.swip(4, cell);
						}
                        
				} else {
					
						focusToText();
						if (velocityY > 0)
						{
							lock = true;
							swipListener.swip(1, cell);
						}else
						{
							lock = true;
							swipListener.swip(2, cell);
						}
                    
				}
			}
		}
		return true;
	}


	

	public void onLongPress(MotionEvent e) {
		
	}
	

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return true;
	}


	public void onShowPress(MotionEvent e) {
	}


	public boolean onSingleTapUp(MotionEvent e) {
		
		return false;
	}

	/**
	 * Makes the cells of rows 0 to r and columns 1 to c visible and adds them with percentage
	 * widths, inserting from child index 0. Only cells that are still invisible are added; after
	 * mapCursorDataOnGrid those are exactly the cells it left out of the children.
	 */
	private void addCell(int r,int c)
	{
		try
		{
			int cnt=0;
			int l = 0;
			int t = 0;
			int b = minRowHeight;
			int tempCID;
			for(int i=0;i<=r;i++){
				tempCID = startCID;
				for(int j=1;j<=c;j++){
					if(Cells[i][j].getVisibility()==View.INVISIBLE)
					{
						Cells[i][j].setVisibility(View.VISIBLE);
						if(j>0)
						{
							int w = minColWidth;
							try
							{
								w=(int)Math.ceil(columnWidths[tempCID]*(Width/100));
							}catch(Exception e)
							{								
							}
							
							if(i>0){
								
								Cells[i][j].setGravity(columnAlignments[tempCID]);
								Cells[i][j].SetTextColor(columnTextColors[tempCID]);
							}							
							
							this.addView(Cells[i][j], cnt, new LayoutParams(w-1, b-1, l, t));
							l+=w;
							tempCID++;
						}
						cnt++;
					}
				}
				l=0;
				t += minRowHeight;
			}
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<GV.AddExtraCell>"+e.toString());
		}
	
	}

	
	
	
	/**
	 * Maps the page like mapCursorDataOnGrid but without removing children or hiding cells:
	 * addCell first adds the cells the page needs, then texts and colours are written. "<Empty>"
	 * is shown only outside subform grids. List grids without decimal settings use up to 6
	 * fraction digits instead of 15.
	 */
	public void refreshCells() 
	{
		int r=0,i=0,j=0;
		try
		{
			if(cursorForTableData!=null)
			{
				cursorForTableData.moveToFirst();
				r = cursorForTableData.getCount();

				availableRow = r;

				if(maxRows < availableRow+1)
					availableRow =-1;

				int c = cursorForTableData.getColumnCount();
				int recStatus = 0;
				int recsrc=0;
				int recid=0;
				c = c-4;
				String colNames[] = cursorForTableData.getColumnNames();
				try
				{
					addCell(r,c);
				}
				catch(Exception e)
				{
					
				}
				try
				{
					if(cursorForTableData!=null)
					{
						for(i=0;i<=r;i++)
						{
							int tempCID = 4;
							
							if(r>0)
							{
								recStatus = Integer.parseInt(cursorForTableData.getString(2));
								recsrc = Integer.parseInt(cursorForTableData.getString(0));
								recid = Integer.parseInt(cursorForTableData.getString(1));
							}
							for(j=0;j<=c;j++)
							{
								if(i<maxRows && j < maxCols)
								{
									if(i==0)
									{
										if(j<maxCols&&j>0)
										{
											try{
												Cells[i][j].setVisibility(View.VISIBLE);
												Cells[i][j].setText(colNames[tempCID]);
												tempCID++;
												if(r==0&&isSubformGrid==false)
												{
													Cells[1][j].setVisibility(View.VISIBLE);
													Cells[1][0].setVisibility(View.VISIBLE);
													Cells[1][j].setText("<Empty>");
												}
											}catch (Exception e) {}
										}
									}
									else
									{
										if(j>0)
										{
											if (i<maxRows && j < maxCols) {
												try {
													Cells[i][j].setVisibility(View.VISIBLE);
													switch (columnType[startCID + (tempCID - 4)]) {
													
													case -6:
													case 4:
													case 5: {
														int Index = startCID + (tempCID - 4);
														if (isFormGrid) 
														{
															if (decimalPlaces[Index] == 1) 
															{
																NumberFormat nf = NumberFormat.getCurrencyInstance();
																Cells[i][j].setText(nf.format(cursorForTableData.getInt(tempCID)));
															}
															else if (decimalPlaces[Index] == 2) 
															{
																NumberFormat nf = NumberFormat.getNumberInstance();
																Cells[i][j].setText(nf.format(cursorForTableData.getInt(tempCID)));
															}
															else 
															{
																Cells[i][j].setText(cursorForTableData.getString(tempCID));
															}
														} 
														else 
														{
															Cells[i][j].setText(cursorForTableData.getString(tempCID));
														}
														break;
													}

													case 2:
													case 3:
													case 6:
													case 7:
													case 8: 
													{
														int Index = startCID + (tempCID - 4);
														String str;
														if (isFormGrid) {
															if (Currency[Index] == 0
																	|| Currency[Index] == -1) 
															{
																if (decimalPlaces[Index] > -1) 
																{
																	dFormat.setMaximumFractionDigits(decimalPlaces[Index]);
																	str = dFormat.format(cursorForTableData.getDouble(tempCID));
																} else 
																{
																	dFormat.setMaximumFractionDigits(15);
																	str = dFormat.format(cursorForTableData.getDouble(tempCID));
																}
															} 
															
															else if (Currency[Index] == 1) 
															{

																NumberFormat nf = NumberFormat.getCurrencyInstance();
																if (decimalPlaces[Index] > -1) 
																{
																	nf.setMaximumFractionDigits(decimalPlaces[Index]);
																}
																str = nf.format(cursorForTableData.getDouble(tempCID));
															} 
															else if (Currency[Index] == 2) 
															{

																NumberFormat nf = NumberFormat.getNumberInstance();
																if (decimalPlaces[Index] > -1)
																{
																	nf.setMaximumFractionDigits(decimalPlaces[Index]);
																}
																str = nf.format(cursorForTableData.getDouble(tempCID));
															} 
															else 
															{
																dFormat.setMaximumFractionDigits(15);
																str = dFormat.format(cursorForTableData.getDouble(tempCID));
															}
														}
														else
														{
															if (decimalPlaces[Index] > -1) 
															{
																dFormat.setMaximumFractionDigits(decimalPlaces[Index]);
																str = dFormat.format(cursorForTableData.getDouble(tempCID));
															} 
															else 
															{
																dFormat.setMaximumFractionDigits(6);
																str = dFormat.format(cursorForTableData.getDouble(tempCID));
															}
														}
														Cells[i][j].setText(str);
														break;
													}

													case 9: {
														Cells[i][j].setText(TimeStamp.getDateByPreference(cursorForTableData.getString(tempCID)));
														break;
													}

													case 10: {
														Cells[i][j].setText(TimeStamp.getTimeByPreference(cursorForTableData.getString(tempCID)));
														break;
													}

													case 11:
													case 15:
													case 93:
													{
														Cells[i][j].setText(TimeStamp.getDateTimeByPreference(cursorForTableData.getString(tempCID)));
														break;
													}
	
													default: {
														Cells[i][j].setText(getColValue(colNames[tempCID], cursorForTableData.getString(tempCID)));
													}
													}// end switch
													Cells[i][j].setRecordInfo(recsrc, recid);
													tempCID++;
													Cells[i][0].setVisibility(View.VISIBLE);
													int cellColor = Cells[i][j].getColor();		
													switch(recStatus)
													{
													case 1:
													case 2:
													case 3:
														{
															cellColor = Color.CYAN;
															break;
														}
													case -7:
														{
															cellColor = Color.YELLOW;
															break;
														}
													case -6:
													case -5:
													case -4:
													case -3:
													case -2:
													case -1:
														{
															cellColor=Color.RED;	
															break;
														}
													}
													if(cellColor!=Cells[i][j].color)
													{
														Cells[i][j].tempColor = cellColor;
													}
													Cells[i][j].setBackgroundColor(cellColor);					
												} catch (Exception e) {
												}
											}
										}
									}
								}
				            }
							if(i>0)
                            {
				                cursorForTableData.moveToNext();
                            }
				            if (cursorForTableData.isAfterLast()) 
				            {
				              break;
				            }
						}
					}
					else
					{
						i=0;
						int j1=startCID;
						while(i<maxCols && j1<visibleColumns)
						{
							Cells[0][i].setText(columnNames[j1]);
							Cells[0][i].setVisibility(View.VISIBLE);
							i++;
							j1++;
						}
					}
				}catch(Exception e)
				{
					logHandler.getInstance().appendLogEntry("<GV.MCDOG>"+e.toString());
				}
			}	
		}catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<GV.MCDOG><"+i+"><"+j+">"+e.toString());
		}
	}	
}
