/*
 * Runs a text search over the current profile's table and draws the matching records as a paged
 * grid with a header row of column names. The constructor reads the screen size and settings,
 * works out how many rows and columns fit, and calls getDataInCursor. That method builds the
 * search SQL, counts the matches once, and loads one screen's window of rows into a cursor. onDraw
 * reads every cell through getColumnData, whose row index is relative to that window. setFocus,
 * touchDown and the move methods change the selection and page start, reload the window when
 * needed, update the record counter text in findResultInMultirecord and invalidate.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.TimeStamp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class findResultMultiRecordContainer extends View implements CSSConstants
{
	public String[][] colValues;
	private int screenHeight = 0;
	private int screenWidth = 0;
	private int rowHeight = 0;
	private int columnWidth = 0;
	/**
	 * Number of rows in the currently loaded cursor window, capped at 7 when the app is not
	 * registered; it is not the total number of matches.
	 */
	public int totalTableRow =0;
	public int totalTableColumn =0;
	/**
	 * Total matches from the count query; it is set only on the first getDataInCursor call and is
	 * capped at 7 when the app is not registered.
	 */
	public int totalFindRows =0;
	/**
	 * Absolute index of the first match shown on screen; it is also the offset passed with the
	 * data query, so cursor positions are relative to it.
	 */
	public int startRowIndex = 0;
	public int lastRowIndex = 0;
	/**
	 * Index of the column drawn at the left edge; setFocus never lets it drop below 4, so columns
	 * 0 to 3 stay off the grid.
	 */
	public int startColIndex = 4;
	public int lastColIndex = 0;
	private int colTitleHeight = 30;
	/**
	 * Both counts include a last column or row that only partly fits, in which case the matching
	 * clipped flag is true.
	 */
	public int numOfColInScreen = 0;
	public int numOfRowInScreen = 0;
	/**
	 * When the last visible column or row is clipped, paging steps by one fewer, so the partly
	 * hidden item is shown again in full on the next page.
	 */
	private boolean isColumnClipped = false;
	private boolean isRecordClipped = false;
	Paint paint;
	/**
	 * Absolute indices of the selected cell; onDraw compares them with absolute row and column
	 * indices.
	 */
	public int currSelRecordIndex = 0;
	public int currSelColumnIndex = 4;//Here 4 is used becoz 4 is not hidden but 0,1,2,3 are hidden fields.
	public   int currSelRecordIndexToDisplay = 1;
	private short dateFormat = 0;
	private short timeFormat = 0;
	private int tempCurrSelRecIdx = 0;
	private int tempCurrSelColIdx = 0;
	int gridLineColor = Color.GRAY;
	private boolean isCheckForDateTime = false;
	private Context context = null;
	Point currSelPt = new Point();
	private boolean isCase = false;
	private boolean appRegFlag = false;
	public boolean isVerticalScroll = false;
	public boolean isHorizontalScroll = false;
	/**
	 * Makes the count query run only on the first load; later loads reuse totalFindRows.
	 */
	private boolean isFirstTime = true;
	private String executeQuery;
	private String findWhat;
	private boolean[] findFlags;
	private String currentProfile;
	public int destination;
	/**
	 * Holds only the current page of rows, so position 0 is the row at startRowIndex.
	 */
	Cursor cursorForTableData ;
	private short[] columnType;
	/**
	 * Indices of columns whose type code is 9, 10, 11, 15 or 93; getColumnData reformats their
	 * values through TimeStamp.
	 */
	private ArrayList<Integer> dateTimeColumn ;
	public String[] columnNames;
	private String[] findColumnNames;
	
	/**
	 * The constructor of the class which takes query , iscase matching , search string, search option as a parameter and displays the result
	 */
	
	public findResultMultiRecordContainer(Context context,String query, String profilename, boolean isCase, String findWhat, boolean[] findFlags, String[] columnnames )
	{
		super(context);
		try
		{
			appRegFlag = SyncSettings.getInstance().isAppRegistered();
			this.context=context;
			this.executeQuery=query;
			this.isCase = isCase;
			this.findWhat = findWhat;
			this.findFlags = findFlags;
			currentProfile = profilename;
			destination=DBProfileHandler.getProfileDest(currentProfile);
			
			// Title bar height comes from the HomeScreen preferences, with 31 if it was never
			// stored.
			android.content.SharedPreferences pref=CellicaDatabase.contextForLog.getSharedPreferences("HomeScreen", Context.MODE_WORLD_READABLE);

			// On 3.x releases 60 pixels are taken off in addition to the title height, instead of
			// 30.
			if (Build.VERSION.RELEASE.startsWith("3."))
			{
				screenHeight = findResultInMultirecord.screenHeigth - (pref.getInt("TitleHeight", 31)+60);
			}
			else
			{
				screenHeight = findResultInMultirecord.screenHeigth - (pref.getInt("TitleHeight", 31)+30);
			}
			screenWidth =  findResultInMultirecord.screenWidth;
			rowHeight = 30;
			// DefaultColumnWidth is used as a percentage of screen width a few lines below.
			columnWidth = DefaultColumnWidth;
			
			dateFormat = (short) SyncSettings.getInstance().getDateFormat();
			timeFormat = (short) SyncSettings.getInstance().getTimeFormat();
			
			String[] colType = DBProfileHandler.getColumnType(currentProfile);
			columnType = DBProfileHandler.getColumnTypeInShort(colType);
			
			dateTimeColumn = new ArrayList<Integer>();
			// Marks each date or time column so getColumnData knows to reformat its values.
			for (short ii = 0; ii < columnType.length; ii++)
			{
				if( columnType[ii] == 10 || columnType[ii] == 11 ||
						columnType[ii] == 15 || columnType[ii] == 93 ||
						columnType[ii] == 9)
				{
					isCheckForDateTime = true;
					dateTimeColumn.add(new Integer(ii));
				}
			}
			
			columnNames = DBProfileHandler.getColumnNames(currentProfile);
			
			if(!appRegFlag)
			{
				if(totalTableRow > 7)
					totalTableRow = 7;
			}
			findColumnNames = columnnames;
			
			totalTableColumn = columnNames.length;
			
			// With a width of 480 and a percentage of 25, columns are 120 pixels and 4 fit
			// exactly; with 30 they are 144 pixels, 480/144 is 3 with a remainder, so 4 columns
			// are counted and isColumnClipped is set.
			columnWidth = (screenWidth * columnWidth)/100;
			numOfColInScreen = screenWidth/columnWidth;
			if(screenWidth%columnWidth>0)
			{
				isColumnClipped = true;
				numOfColInScreen++;
			}
			// With a usable height of 400, (400-30)/30 is 12 with a remainder of 10, so 13 rows
			// are counted and isRecordClipped is set; lastRowIndex keeps 12, the number of whole
			// rows.
			numOfRowInScreen = (screenHeight - colTitleHeight)/rowHeight;
			lastRowIndex = numOfRowInScreen;
			if((screenHeight - colTitleHeight)%rowHeight>0)
			{
				isRecordClipped = true;
				numOfRowInScreen++;
			}
			// When every remaining data column fits from startColIndex, only totalTableColumn-4
			// columns are shown and clipping is turned off.
			if(numOfColInScreen+startColIndex>totalTableColumn)
			{
				isColumnClipped = false;
				numOfColInScreen = totalTableColumn - 4;
			}
			
			// Has to run after the screen counts are set, because the row limit it passes is
			// derived from numOfRowInScreen.
			getDataInCursor();
			if(totalTableRow>0)
			findResultInMultirecord.txtRecordNumber.setText("1"+"/"+totalFindRows);
			else
				findResultInMultirecord.txtRecordNumber.setText("0/0");
			
		}
		catch (Exception e) 
		{
			// Any failure is only logged, so the view can be left with some fields unset.
			logHandler.getInstance().appendLogEntry("<findResultMultiRecordContainer:findResultMultiRecordContainer>"+e.toString());
		}
	}
	
	/**
	 * a function which checks for the status of the current record
	 */
	
	public int getRecordStatusForMenu(int rowId)
	{
		// Reads column 2 of a row in the loaded window as an integer; returns 0 when no rows are
		// loaded or the value does not parse.
		int status = 0;
		try
		{
			if(totalTableRow>0)
			{
				String s = getColumnData(rowId, 2);	
				status = Integer.parseInt(s);
			}	
		
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<GSC.getRecordStatusForMenu><"+rowId+">"+e.toString());
			status = 0;
		}
		return status;
	}
	
	/**
	 * current selected record's status message using the recordID or index as a parameter
	 */
	public String getStatusMessage(int rowId)
	{
		// Column 3 of the given row in the loaded window holds the status text.
		String statusMessage=getColumnData(rowId, 3);
		return statusMessage;
	}
	
	@Override
	public void onDraw(Canvas canvas) 
	{
		Rect rect = new Rect();
		int noOfColumns = numOfColInScreen;
		int noOfRows = numOfRowInScreen;
		paint = new Paint( Paint.ANTI_ALIAS_FLAG );
		
		//initialization of startPt, endPt for GridLines
		Point hLinesLeftPt = new Point(0,0);
		Point hLinesRightPt = new Point(0,0);
		Point vLinesTopPt = new Point(0,0);
		Point vLinesBottomPt = new Point(0,0);
		
		// From here noOfRows is the absolute index one past the last row drawn, clamped to
		// totalFindRows.
		noOfRows = noOfRows +startRowIndex ;
		noOfColumns = noOfColumns+startColIndex;
		
		if(noOfRows>totalFindRows)
			noOfRows = totalFindRows;
		if(noOfRows<0)
			noOfRows=1;
		
		if(noOfColumns>totalTableColumn)
			noOfColumns = totalTableColumn ;
		
		//---->Draw the Horizontal Line of the Table Column Headers
		hLinesLeftPt.x = 0;
		// The header line spans exactly the visible columns: their count times the column width.
		hLinesRightPt.x = (noOfColumns - startColIndex)*columnWidth;
		paint.setColor(gridLineColor);
		hLinesLeftPt.y = 0;
		hLinesRightPt.y = 0;
		canvas.drawLine(hLinesLeftPt.x, hLinesLeftPt.y, hLinesRightPt.x, hLinesRightPt.y, paint);
		
		//---->Draw the Vertical Line of the Table Column Headers
		vLinesTopPt.y = 0;
		vLinesBottomPt.y = colTitleHeight;
		
		// Each header cell gets a left grid line, a black fill and its column name centred in
		// white.
		for(int colIdx=startColIndex;colIdx<noOfColumns;colIdx++)
		{
			vLinesTopPt.x = columnWidth * (colIdx - startColIndex);
			vLinesBottomPt.x = columnWidth * (colIdx - startColIndex);
			paint.setColor(gridLineColor);
			canvas.drawLine(vLinesTopPt.x, vLinesTopPt.y, vLinesBottomPt.x, vLinesBottomPt.y, paint);
			
			String cellText = columnNames[colIdx];
			int cellTextLen = cellText.length();
			
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLACK);
			rect.set(vLinesTopPt.x, vLinesTopPt.y,vLinesBottomPt.x + columnWidth, vLinesBottomPt.y);
			canvas.drawRect(rect, paint);

			paint.setStyle(Paint.Style.STROKE);
			paint.setTextSize(16);
			paint.setTypeface(Typeface.DEFAULT);
			
			float sWidth = paint.measureText(cellText);
			
			if(sWidth  > columnWidth)
			{
				// breakText returns how many characters fit in the column width; three are dropped
				// to make room for the two dots.
				int breakCount = paint.breakText(cellText,true,columnWidth,null);
				cellText = cellText.substring(0,breakCount-3)+"..";
				
			}

			paint.setStyle(Paint.Style.STROKE);
			paint.setTextSize(16);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setColor(Color.WHITE);
			// Text is centred horizontally as left + (width - text width)/2. Because ascent is
			// negative, a header height of 30 with an ascent of -12 puts the baseline at 21.
			canvas.drawText(cellText, vLinesTopPt.x+(vLinesBottomPt.x+columnWidth-vLinesTopPt.x-paint.measureText(cellText))/2, hLinesLeftPt.y+(vLinesBottomPt.y-vLinesTopPt.y-paint.ascent())/2, paint);
		}
		// After the loop the points sit on the last column's left edge, so moving them one column
		// width draws the closing right border.
		vLinesTopPt.x = vLinesTopPt.x + columnWidth;
		vLinesBottomPt.x = vLinesBottomPt.x + columnWidth;
		paint.setColor(gridLineColor);
		canvas.drawLine(vLinesTopPt.x, vLinesTopPt.y, vLinesBottomPt.x, vLinesBottomPt.y, paint);
		
		for(int rowIdx=startRowIndex;rowIdx<noOfRows;rowIdx++)
		{
			// The status in column 2 chooses the background for every cell in the row; the row
			// index is converted to a position in the window.
			int recStatus = Integer.parseInt(getColumnData((rowIdx - startRowIndex),2));
			hLinesLeftPt.y = colTitleHeight + (rowHeight * (rowIdx - startRowIndex));
			hLinesRightPt.y = colTitleHeight + (rowHeight * (rowIdx - startRowIndex));
			//---->Draw the Horizontal Line above the row
			vLinesTopPt.y = vLinesBottomPt.y;
			vLinesBottomPt.y = vLinesBottomPt.y + rowHeight;
			paint.setColor(gridLineColor);
			canvas.drawLine(hLinesLeftPt.x, hLinesLeftPt.y, hLinesRightPt.x, hLinesRightPt.y, paint);
			//---->Draw the Vertical Lines and the cells of the row
			for(int colIdx=startColIndex;colIdx<noOfColumns;colIdx++)
			{
				vLinesTopPt.x = columnWidth * (colIdx - startColIndex);
				vLinesBottomPt.x = columnWidth * (colIdx - startColIndex);
				canvas.drawLine(vLinesTopPt.x, vLinesTopPt.y, vLinesBottomPt.x, vLinesBottomPt.y, paint);
				
				String cellText = getColumnData((rowIdx - startRowIndex),colIdx);
				if (cellText == null)
					cellText = "";
				float sWidth = paint.measureText(cellText);
				
				if(sWidth > columnWidth)
				{
					int breakCount = paint.breakText(cellText,true,columnWidth,null);
					cellText = cellText.substring(0,breakCount-2)+"..";
					
				}
				rect.set(vLinesTopPt.x, hLinesLeftPt.y,vLinesTopPt.x + columnWidth, hLinesLeftPt.y + rowHeight);
				int cellColor = Color.WHITE;
				// Even absolute rows get a light violet stripe unless a status colour overrides
				// it.
				if((rowIdx%2)==0)
					cellColor =  Color.rgb(220, 208, 255);
			
				// Statuses -1 to -6 are red, 1 to 3 cyan and -7 yellow; any other status keeps the
				// stripe colour.
				switch (recStatus)
				{
				case -1:
				case -2:
				case -3:
				case -4:
				case -5:
				case -6: cellColor = Color.RED;
					break;
				case 1:
				case 2:
				case 3:  cellColor = Color.CYAN;
					break;
				case -7: cellColor = Color.YELLOW;
					break;
				}
				
				paint.setStyle(Paint.Style.FILL);				
				paint.setColor(cellColor);
				canvas.drawRect(rect, paint);
				paint.setStyle(Paint.Style.STROKE);
				
				// The selected cell is filled blue and its text drawn in white; other cells draw
				// black text.
				if(currSelRecordIndex == rowIdx && currSelColumnIndex == colIdx)
				{
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(Color.BLUE);
					canvas.drawRect(rect, paint);
					paint.setColor(Color.WHITE);
					paint.setStyle(Paint.Style.STROKE);
				}
				else
					paint.setColor(Color.BLACK);
				
				canvas.drawText(cellText, vLinesTopPt.x + (vLinesBottomPt.x + columnWidth - vLinesTopPt.x - paint.measureText(cellText))/2, hLinesLeftPt.y + (vLinesBottomPt.y - vLinesTopPt.y - paint.ascent())/2, paint);
				paint.setColor(gridLineColor);				
			}
			vLinesTopPt.x = vLinesTopPt.x + columnWidth;
			vLinesBottomPt.x = vLinesBottomPt.x + columnWidth;
			canvas.drawLine(vLinesTopPt.x, vLinesTopPt.y, vLinesBottomPt.x, vLinesBottomPt.y, paint);
	
		}
		// If no row was drawn, y is still 0 and the closing line goes just under the header;
		// otherwise it goes one row below the last row's top line.
		if (hLinesLeftPt.y == 0)
		{
			hLinesLeftPt.y = hLinesLeftPt.y + colTitleHeight;
			hLinesRightPt.y = hLinesRightPt.y + colTitleHeight;
		}
		else
		{
			hLinesLeftPt.y = hLinesLeftPt.y + rowHeight;
			hLinesRightPt.y = hLinesRightPt.y + rowHeight;
		}
		paint.setColor(gridLineColor);
		//---->Draw the Horizontal Line of the Table Ending Row
		canvas.drawLine(hLinesLeftPt.x, hLinesLeftPt.y, hLinesRightPt.x, hLinesRightPt.y, paint);
	if (noOfRows == 0)
		{
		 	String toDraw = "(no data)";
		 	float strLen = paint.measureText(toDraw);
		}
	}	
	
		
	
  
	/**
	 * Method for setting the focus
	 * @param rowIndex
	 * @param colIndex
	 */
	public void setFocus( int rowIndex, int colIndex )
	{
		// The row is clamped to the last match and then to 0, so with no matches it becomes 0.
		if (rowIndex >= totalFindRows)
			rowIndex = totalFindRows - 1;
		if (rowIndex < 0)
			rowIndex = 0;
		
		if (colIndex < 0)
			colIndex = 0;
		else if (colIndex >= totalTableColumn)
			colIndex = totalTableColumn - 1;
		
		// A screen of exactly 13 rows is always paged in clipped mode.
		if(numOfRowInScreen ==  13)
			isRecordClipped = true;
		
		int prevStartRowIdx = startRowIndex;
		
		// The page start is the row rounded down to a whole page. With 13 clipped rows (page step
		// 12), row 30 gives 12*(30/12)=24; with 10 unclipped rows, row 30 gives 30.
		if (isRecordClipped )
			startRowIndex = (numOfRowInScreen - 1) * (rowIndex / (numOfRowInScreen-1));
		
		else
			startRowIndex = numOfRowInScreen * (rowIndex / numOfRowInScreen);
			
		
		// Columns are paged the same way, counted from 4. With 4 clipped columns (step 3), column
		// 10 gives 4+3*((10-4)/3)=10.
		if (isColumnClipped)
			startColIndex = 4 + (numOfColInScreen-1) * ((colIndex-4)/(numOfColInScreen-1));
		else
			startColIndex = 4 + numOfColInScreen * ((colIndex-4) / numOfColInScreen);
		
		
			currSelRecordIndex = rowIndex;
			currSelRecordIndexToDisplay = rowIndex ;
			currSelColumnIndex = colIndex;
		
			
		// Keeps hidden columns 0 to 3 from being either the page start or the selection.
		if (startColIndex < 4)
			startColIndex = 4;
		
		if(currSelColumnIndex < 4)
			currSelColumnIndex = 4;
		
		// The cursor holds one page only, so it has to be reloaded whenever the page start moves.
		if(startRowIndex != prevStartRowIdx)
			getDataInCursor();
		
	    // The counter shows a 1-based position over the total number of matches.
	    findResultInMultirecord.txtRecordNumber.setText(""+(currSelRecordIndex+1)+"/"+totalFindRows);
		invalidate();
			
	}
	
	/**
	 * get column data at rowIndex and columnIndex position
	 */
	
	public String getColumnData( int rowIndex, int colIndex )
	{
		int colCount = cursorForTableData.getColumnCount();
		int rowCount = cursorForTableData.getCount();
		String recordData ="";
		// rowIndex is a position in the loaded page, not an absolute match index.
		cursorForTableData.moveToPosition(rowIndex);
			// Type codes 6, 7 and 8 are read as doubles and shown with four decimals in US format,
			// so 2.5 becomes "2.5000".
			switch (columnType[colIndex])
			{
				case 6:
				case 7:
				case 8:

					recordData = String.format(Locale.US, "%.4f", cursorForTableData.getDouble(colIndex));
					break;
		
				default:
					// Other types are read as text; date and time columns are then rewritten by
					// TimeStamp according to the user's preferences.
					recordData = cursorForTableData.getString(colIndex);
					if(dateTimeColumn.contains(new Integer(colIndex)))
					{
						switch (columnType[colIndex])
						{
						case 9:
							recordData = TimeStamp.getDateByPreference(recordData);
							break;
						
						case 10:
							recordData = TimeStamp.getTimeByPreference(recordData);
							break;
							
						case 11:
						case 15:
						case 93:
							recordData = TimeStamp.getDateTimeByPreference(recordData);
							break;
						}
					}
			}
		return recordData;
	}
	
	/**
	 * Method for touch down x coordinate
	 * @param x=x coordinate of arguments
	 * @param y=y coordinate of arguments
	 */
	public void touchDown(float x, float y)
	{
		currSelPt.x = (int)x;
		currSelPt.y = (int)y;
		
		// Row and column are derived from the touch point. With y=95, a header of 30 and rows of
		// 30, (95-30)/30 gives row startRowIndex+2; with x=250 and 120-pixel columns the column is
		// startColIndex+2.
		tempCurrSelRecIdx = (currSelPt.y - colTitleHeight);
		tempCurrSelRecIdx = startRowIndex + (tempCurrSelRecIdx/rowHeight);
		tempCurrSelColIdx = currSelPt.x;
		tempCurrSelColIdx = startColIndex + (tempCurrSelColIdx / columnWidth);
		
		// Returns before the counter update or redraw, so the selection stays unchanged.
		if (y <= 30)// touches on the column header row are ignored
		{
				return;			
		}
		else    // the selection is clamped to the existing rows and columns
		{
			// A touch below the last match or right of the last column selects the last one
			// instead.
			if ( tempCurrSelRecIdx >= totalFindRows)
				currSelRecordIndex = totalFindRows - 1;
			else
				currSelRecordIndex = tempCurrSelRecIdx;
			
			if(tempCurrSelColIdx >= totalTableColumn)
			{
				tempCurrSelColIdx = totalTableColumn;
				currSelColumnIndex = totalTableColumn - 1;
			}
			else
				currSelColumnIndex  = tempCurrSelColIdx;
	    }
		findResultInMultirecord.txtRecordNumber.setText(""+(currSelRecordIndex+1)+"/"+totalFindRows);
		invalidate();
	}

	
	/**
	 * Scrolls the grid forward by one page of columns
	 */
	public void moveLeft()
	{
		try
		{					
			// Advances one page of columns, then passes the new start to setFocus as the selected
			// column; setFocus clamps it and recomputes the page start before the reload.
			if (isColumnClipped )
				startColIndex = startColIndex + (numOfColInScreen-1);		
			else
				startColIndex = startColIndex + numOfColInScreen;		
		
			setFocus(currSelRecordIndex,startColIndex);
			getDataInCursor();
			invalidate();
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<GSC.moveLeft>"+e.toString());
		}
	}
	
	/**
	 * Scrolls the grid back by one page of columns
	 */
	public void moveRight()
	{
		try
		{
			// Goes back one page of columns; setFocus keeps both the start and the selection at
			// column 4 or later.
			if (isColumnClipped )
				startColIndex = startColIndex - (numOfColInScreen-1);		
			else
				startColIndex = startColIndex - numOfColInScreen;			
		
			setFocus(currSelRecordIndex,startColIndex);
			getDataInCursor();
			invalidate();
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<GSC.moveRight>"+e.toString());
		}		
	}
	
	/**
	 * Scrolls the grid forward by one page of rows
	 */
	public void moveUp()
	{
		try
		{			
			// Advances one page of rows and selects its first row; setFocus clamps past the last
			// match and redraws.
			if (isRecordClipped)
				startRowIndex = startRowIndex + (numOfRowInScreen - 1);
			else
				startRowIndex = startRowIndex + (numOfRowInScreen);
			
			setFocus(startRowIndex, currSelColumnIndex);
			getDataInCursor();
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<GSC.moveUp>"+e.toString());
		}
	}
	
	public void moveDown()
	{
		try
		{
			// Goes back one page of rows, stopping at 0, and selects the first row of that page.
			if (isRecordClipped)
				startRowIndex = startRowIndex - (numOfRowInScreen-1);	
			else
				startRowIndex = startRowIndex - (numOfRowInScreen);
			
			if (startRowIndex < 0)
				startRowIndex = 0;
							
			setFocus(startRowIndex, currSelColumnIndex);
			getDataInCursor();
		}
		catch (Exception e)
			{
				logHandler.getInstance().appendLogEntry("<GSC.moveDown>"+e.toString());
			}		
	}
	
	
	public int getSelectedRowIndex()
	{
		return currSelRecordIndex;
	}
	
	public int getSelectedColumnIndex()
	{
		return currSelColumnIndex;
	}

	public void getDataInCursor()
	{
		// single quotes are doubled so the search text stays inside the SQL string literal
		String escapedFindWhat = findWhat.replace("'", "''");
		
		//findWhat is split on spaces into separate words
		StringTokenizer tok = new StringTokenizer(escapedFindWhat, " ");
		// The separate words are used only by the all-words search mode.
		Vector<String> words = new Vector<String>();
		
		while (tok.hasMoreTokens()) 
		{
			words.add(tok.nextToken());
		}
		
		int size = words.size();
		
		// Every profile column is selected with its name in brackets; columns of type -2 are
		// replaced by the literal text <Image>.
		String sampleQuery = "select ";
		for(int i =0; i < columnNames.length; i++)
		{
			if(columnType[i] == -2)
			{
				sampleQuery += " '<Image>' as ["+columnNames[i]+"]";
			}
			else
				sampleQuery += " ["+columnNames[i]+"]";
			if(i < columnNames.length-1)
				sampleQuery +=",";
		}
		sampleQuery += " from ["+currentProfile+"]" + " where ";
		for(int i=0; i < findColumnNames.length; i++)
		{
			
			// Flag 2 matches the whole text, flag 1 matches a prefix, flag 3 needs every word to
			// appear, and otherwise the text may appear anywhere. For "red car" with flag 3 on
			// columns A and B this gives [A] like '%red%' AND [A] like '%car%' OR [B] ..., which
			// groups per column because AND binds tighter than OR.
			if(findFlags[2] == true)
			sampleQuery +="["+findColumnNames[i] + "]"+" like '"+escapedFindWhat+"' ";
			
			else if(findFlags[1] == true)
				sampleQuery +="["+findColumnNames[i] + "]"+" like '"+escapedFindWhat+"%' ";
			
			else if(findFlags[3] == true)
			{
				for(int j=0;j<size;j++)
				{
					sampleQuery +="["+findColumnNames[i] + "]"+" like '%"+words.elementAt(j)+"%' ";
					
					if(j<size-1)
						sampleQuery += " AND ";
				}
			}
			else
				sampleQuery +="["+findColumnNames[i] + "]"+" like '%"+escapedFindWhat+"%' ";
		
			if(i < findColumnNames.length-1)
				sampleQuery += " OR ";
		}
		
		// Counting happens once, so totalFindRows stays fixed while the view pages through
		// results.
		if(isFirstTime)
		{
			isFirstTime =  false;
			totalFindRows = DBProfileHandler.getRecordCountForFind(sampleQuery, currentProfile, isCase, destination);
			if(!appRegFlag)
			{
				if(totalFindRows > 7)
					totalFindRows = 7;
			}
		}
		// The previous page's cursor is closed before it is replaced.
		if(cursorForTableData!=null)
			cursorForTableData.close();
		// Passes startRowIndex and one more than the rows on screen, so the page covers the partly
		// visible last row.
		cursorForTableData =  DBProfileHandler.getCurrentProfileDataForFindResult(sampleQuery, isCase, currentProfile,startRowIndex, numOfRowInScreen+1, destination);
		if(cursorForTableData!=null)
		{
		cursorForTableData.moveToFirst();
		totalTableRow = cursorForTableData.getCount();
		
		if(!appRegFlag)
		{
			if(totalTableRow > 7)
				totalTableRow = 7;
		}
		
		// Screen geometry is recomputed after every load in the same way as in the constructor.
		numOfColInScreen = screenWidth/columnWidth;
		if(screenWidth%columnWidth>0)
		{
			isColumnClipped = true;
			numOfColInScreen++;
		}
		numOfRowInScreen = (screenHeight - colTitleHeight)/rowHeight;
		lastRowIndex = numOfRowInScreen;
		if((screenHeight - colTitleHeight)%rowHeight>0)
		{
			isRecordClipped = true;
			numOfRowInScreen++;
		}
		
		if(numOfColInScreen+startColIndex>totalTableColumn)
		{
			isColumnClipped = false;
			numOfColInScreen = totalTableColumn - 4;
		}
		
		// With 5 matches and room for 13 rows, only 5 rows are drawn and clipping is turned off.
		if(numOfRowInScreen > totalFindRows)
		{
			isRecordClipped = false;
			numOfRowInScreen = totalFindRows;
			lastRowIndex = numOfRowInScreen;
		}
		// At least one row is always counted, even when there are no matches.
		if(numOfRowInScreen <= 0)
		{
			numOfRowInScreen = 1;
			lastRowIndex = 1;
		}
		}	
	}
	
	
	public String getDateTimeConvertedString(int colIndex,String findWhat)
	{
		SimpleDateFormat sdf = null;
		String str = null;
		String test =null;
		String [] months = {"JAN","FEB","MAR","APR","MAY","JUN","JUL","AUG","SEP","OCT","NOV","DEC"};
		// colIndex is relative to the first visible column.
		switch (columnType[startColIndex+colIndex])
		{
			case 9:
	
				if (dateFormat == 0)
				{
					sdf = new SimpleDateFormat("YYYY-MM-DD");
				}
				else if (dateFormat == 1)
				{
					sdf = new SimpleDateFormat("MM-DD-YYYY");
				}
				else if (dateFormat == 2)
				{
					sdf = new SimpleDateFormat("DD-MM-YYYY");
				}
				else // default
				{
					sdf = new SimpleDateFormat("DD-MM-YYYY");
					
					// Checks, case-sensitively, whether the whole text, the text from index 3, or
					// characters 3 to 5 equal a month abbreviation.
					int present = Arrays.asList(months).indexOf(findWhat);
					int present1 = findWhat.length() >= 3 ? Arrays.asList(months).indexOf(findWhat.substring(3)) : -1;
					int present2 = findWhat.length() >= 6 ? Arrays.asList(months).indexOf(findWhat.substring(3,6)) : -1;
					
					if(present >= 0 || present1 >= 0 || present2 >= 0)// for compairing words in array
					
					{
						System.out.println("\t String Present!...");
						
						// Text of three characters or fewer is wrapped in dashes, so "JAN" becomes
						// "-JAN-".
						if(findWhat.length() <= 3){
							for(int ii = 0; ii < months.length; ii++){
								if (months[ii].contains(findWhat)) //for finding 'Jan' etc
									test = "-"+ii+"-";
							}
							str = "-"+findWhat+"-";
							
						}else  if(findWhat.length() == 10)// for finding '01-JAN-2012'
							str =  findWhat.substring(6,10)+"-"+findWhat.substring(3,5)+"-"+findWhat.substring(0,2);
							
						else{// for finding '01-01-2012'
							str = findWhat;
						}
					}
					else
						str = findWhat;
						
				}
				
				break;
			
			
			case 11:
			case 15:
			case 93:
				
				// Date-time columns return the text unchanged only when both the date and time
				// formats are 0; otherwise the result is null.
				if (dateFormat == 0 && timeFormat == 0)
				{
					str = findWhat;
				}
				break;
				
			case 10:
				
				// Time columns return the search text unchanged whatever the time format is.
				if (timeFormat == 0)
				{
					str = findWhat;
				}
				else 
				{
					sdf = new SimpleDateFormat("HH:mm a");
					str = findWhat;
				}
				break;	
		}
		return str;
	}
}
