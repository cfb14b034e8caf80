/*
 * Shows one profile's backed-up records, read through BackupHandler, as a paged grid of text
 * cells: a header row of column names over up to maxRows-1 record rows, starting at record
 * startRID and schema column startCID. Every page change runs the same pipeline: getDataInCursor
 * builds a select from getSampleQuery (plus the where clause in search mode) and swaps in a new
 * cursor, mapCursorDataOnGrid writes its values into the reused Cells matrix, and
 * addBKGridCellsOnScreen re-adds the visible cells sized by column width. Flings reach onFling
 * through the GestureDetector and become swip actions on the inner GridSwipListener, which pages
 * with moveUp, moveDown, moveLeft and moveRight while the lock flag keeps further flings out.
 * Cursor columns 0 to 3 are system columns, so cursor column c of a page is schema column
 * startCID+c-4.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.BackupHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.TimeStamp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Acts as its own GestureDetector listener; only onFling does real work, and the other callbacks
 * return fixed values.
 */
public class BackupGridView extends AbsoluteLayout implements CSSConstants,GestureDetector.OnGestureListener
{		
	Context context;
	private String currentProfile;
	/**
	 * Pixel size of the grid area; column widths are read as percentages of Width, and Height sets
	 * how many 30-pixel rows fit.
	 */
	private double Width, Height;
	private Cursor cursorForTableData;

	private DecimalFormat dFormat;

	BKSwipListener  				swipListener;

	/**
	 * Reused cell matrix: row 0 is the header and column 0 a narrow row marker. Cells are hidden
	 * and shown again on each page rather than recreated, except by ReBuild.
	 */
	public BKGridCell[][]			Cells;
	private String[] 				columnNames;
	/**
	 * visibleColumns is how many data columns the current page selects; maxCols and maxRows are
	 * the matrix dimensions derived from the view size.
	 */
	private int 					visibleColumns,maxCols,maxRows;
	/**
	 * startRID is the zero-based index of the page's first record; startCID is the schema index of
	 * its first data column, which getDataInCursor keeps at 4 or more.
	 */
	private int 					startCID,startRID;
	private int 					totNoOfColumns;
	public int 						totNoOfRecords;
	private short[] 				columnType;
	private int 					fontsize;
	/**
	 * Per-column width in percent of Width, indexed by schema column; getGridInfoString serialises
	 * these together with the alignments and text colours.
	 */
	private int[] 					columnWidths;
	private int[]					columnAlignments,columnTextColors;

	/**
	 * Fixed pixel sizes for the first cell layout; minRowHeight is also the row pitch everywhere
	 * and the divisor that sets maxRows.
	 */
	private int 					minColWidth=100;
	private int 					minRowHeight=30;

	private int 					TotalImageColumns=0;
	private GestureDetector 		gestureScanner;
	/**
	 * Set while a fling or focus move is handled, so onFling ignores new flings until
	 * GridSwipListener clears it.
	 */
	public boolean 					lock=false;
	BKGridCell 						focusedCell;
	/**
	 * Names and schema indexes of date and time columns, filled in step, so a position found in
	 * one list gives the matching entry in the other.
	 */
	private Vector<String>			dateTimeColumn;
	private Vector<Integer>			dateTimeIndex;
	private boolean					isCaseSensitive;
	/**
	 * Mode equals SEARCHED while the grid shows search results; searchedQuery then holds the where
	 * clause appended to every select.
	 */
	private static final byte 		SEARCHED=1;
	private String					searchedQuery= "";
	private byte 					Mode;
	private int 					destination = 0;

	/**
	 * Builds the column metadata, the cell matrix and, in search mode, the where clause, then
	 * loads the first page. xx is the first record index and yy an offset into the data columns. A
	 * failure is logged with the markers gathered in currentLog, which show how far setup got.
	 */
	public BackupGridView( Context context , String profileName,int xx,int yy, double width,double height,GridInfo tempGridInfo,int desti,byte mode,
			BackupSearchSettings bkSrchSettings,BackupSearch xSearchListener)
	{
		super(context);

		String currentLog = "";
		try
		{
			Mode			= mode;
			bkSearch = xSearchListener;
			this.currentProfile = profileName;
			this.destination =desti;
			this.context = context;
			this.startRID  = xx;
			// yy counts data columns only, so yy = 2 gives startCID 6.
			this.startCID  = yy+4;
			this.Width  = width;
			this.Height  = height;

			gestureScanner = new GestureDetector(this);

			// US symbols and no grouping give a decimal point and no separators on any device
			// locale; mapCursorDataOnGrid later lowers the fraction limit to 7.
			dFormat = new DecimalFormat();
			dFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
			dFormat.setMaximumFractionDigits(15);
			dFormat.setMinimumFractionDigits(0);
			dFormat.setGroupingUsed(false);

			// Count, names and types are fetched once here; names and types are indexed by schema
			// column, system columns included.
			totNoOfRecords =BackupHandler.getRecordCount(currentProfile,destination);
			columnNames    =BackupHandler.getColumnNames(currentProfile,destination);
			totNoOfColumns =columnNames.length;
			columnType	   =BackupHandler.getColumnType(currentProfile,destination);
			for (int i = 0; i < columnType.length; i++)
			{
				if(columnType[i] == -2)//IMAGE
				{
				  TotalImageColumns++;
				}
			}
			fontsize = 18;
			columnWidths	= new int[columnNames.length];
			columnAlignments= new int[columnNames.length];
			columnTextColors= new int[columnNames.length];
			// Every column starts with the same default width, black text and an alignment chosen
			// from its type.
			int colWidth=DefaultColumnWidth;
			for(int i=0 ;i<columnWidths.length ;i++)
			{
				columnWidths[i]= colWidth;
				columnTextColors[i] = Color.BLACK;
				columnAlignments[i]=getColumnAlignment(i);
			}

			visibleColumns =0;
			//here 4 is hardcoded as a jump to NON SYSTEM COLUMNS.
			int temp =startCID;
			double w=Width;
			// Counts columns from startCID until their percentage widths use up Width. With Width
			// 480 and widths of 25, each column takes 120 px, so w goes 360, 240, 120, 0 and
			// visibleColumns ends at 4.
			while(w>0 && temp<totNoOfColumns)
			{
				w=w-(double)((columnWidths[temp]*(Width/100.0)));
				visibleColumns++;
				temp++;
			}
			currentLog +="d";
			this.setBackgroundColor(Color.GRAY);

			try
			{
				// maxCols is Width divided by ceil(Width/10), plus one, which stays near 11. For
				// Width 480: ceil(48) = 48, then ceil(480/48+1) = 11, and adding 2 gives 13. For
				// Height 600, maxRows is 20, then 21 with the header.
				maxCols  = (int) Math.ceil(Width/100.0*10);
				maxCols  = (int) Math.ceil(Width/maxCols+1);
				maxRows  = (int)(Height/minRowHeight);
				int l=0,t=0,r=minColWidth,b=minRowHeight;

				maxCols+=2;//row column
				maxRows++;//header

				// Cells are first placed at a fixed minColWidth pitch; addBKGridCellsOnScreen
				// later re-adds them with the real column widths.
				Cells = new BKGridCell[maxRows][maxCols];
				int cnt=0;

				GridSwipListener  gsl = new GridSwipListener();
				swipListener = gsl;
				for(int i=0;i<maxRows;i++)
				{
					for(int j=0;j<maxCols;j++)
					{
						BKGridCell cell;
						// Header cells are dark grey with white text and take focus by key only,
						// not by touch.
						if(i==0)
						{
							cell = new BKGridCell( context ,Color.DKGRAY,i,j,gsl,Width,Height,fontsize );
							cell.setFocusable(true);
							cell.setFocusableInTouchMode(false);
							cell.setTextColor(Color.WHITE);
						}
						else
						{
							// Data rows alternate between a light tint on even rows and white on
							// odd rows.
							if(i%2==0)
								cell = new BKGridCell( context ,Color.rgb(230, 231, 252),i,j,gsl,Width,Height,fontsize );
							else
								cell = new BKGridCell( context ,Color.WHITE,i,j,gsl,Width,Height,fontsize);
						}
						if(j==0)
						{
							// The row-marker column is 9 px wide at x = -10, left of the layout
							// origin. Every other cell is one pixel smaller than its slot, leaving
							// gridline gaps that show the grey background.
							addView(cell,cnt,new AbsoluteLayout.LayoutParams(9,b-1,-10,t));
						}
						else
						{
							addView(cell,cnt,new AbsoluteLayout.LayoutParams(r-1,b-1,l,t));
							l += minColWidth;
						}
						Cells[i][j]=cell;
						cnt++;
					}
					l=0;
					t += minRowHeight;
				}
				currentLog +="f";
			}
			catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("<BKGrid1>"+e.toString());
			}

			dateTimeColumn=new Vector<String>();
			dateTimeIndex=new  Vector<Integer>();

			short ii=0;
			try
			{
				for(;ii<columnType.length;ii++)
				{
					// Only types 10, 11, 15, 93 and 9 are recorded, and these are the lists
					// getColValue and getColumnData check before formatting.
					if(columnType[ii]==10  ||	//TIME
							columnType[ii]==11 ||	//DATETIME
							columnType[ii]==15 ||	//UTC DATETIME
							columnType[ii]==93 ||	//ISO DATETIME
							columnType[ii]==9)		//DATE
					{
						dateTimeColumn.add(columnNames[ii]);
						dateTimeIndex.add(new Integer(ii));
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Builds the where clause once. For each column the modes are tried in order: whole
			// word (plain like), begins-with, multi-word, else contains. Column clauses join with
			// OR, and multi-word terms join with AND, which SQL binds tighter. So for columns A
			// and B and the value red car, a row matches when A holds both words or B holds both
			// words.
			if(Mode==SEARCHED)
			{
				isCaseSensitive =bkSrchSettings.CaseSensitive;
				// Words always come from JumpValue[0], and multi-word mode uses them for every
				// column.
				StringTokenizer tok= new StringTokenizer(bkSrchSettings.JumpValue[0]," ");
				Vector<String>words = new Vector<String>();
				while(tok.hasMoreTokens())
				{
					words.add(tok.nextToken());
				}
				int size = words.size();
				searchedQuery +=" where ";
				// single quotes in search values are doubled so they stay inside the SQL string literal
				for(int  i = 0;i<bkSrchSettings.JumpColumnName.length;i++)
				{
					if(bkSrchSettings.WholeWordOnly)
						searchedQuery +=" [" + bkSrchSettings.JumpColumnName[i]+"] like '" + String.valueOf(bkSrchSettings.JumpValue[i]).replace("'", "''") + "'";
					else if(bkSrchSettings.FieldBeginsWith)
						searchedQuery +=" ["+bkSrchSettings.JumpColumnName[i]+"] like '" + String.valueOf(bkSrchSettings.JumpValue[i]).replace("'", "''") + "%'";
					else if(bkSrchSettings.MultipleWordSearch)
					{
						for(int j = 0;j<size;j++)
						{
							searchedQuery += " [" + bkSrchSettings.JumpColumnName[i]+"] like '%" + words.elementAt(j).replace("'", "''") + "%'" ;
							if (j<size-1)
								searchedQuery += " AND ";
						}
					}
					else
						searchedQuery +=" ["+bkSrchSettings.JumpColumnName[i]+"] like '%" + String.valueOf(bkSrchSettings.JumpValue[i]).replace("'", "''") + "%'";

					if(i<bkSrchSettings.JumpColumnName.length-1)
						searchedQuery +=" OR ";
				}
			}
			// getDataInCursor must run first, because mapCursorDataOnGrid reads the cursor it
			// stores.
			getDataInCursor();
			mapCursorDataOnGrid();
		}
		catch( Exception e )
		{
			logHandler.getInstance().appendLogEntry("<BKGrdView><"+currentLog+">:"+e.toString());
		}

	}
	/**
	 * Closes the cursor and drops the references; later calls that touch Cells or the cursor
	 * throw, and their catch blocks absorb the error.
	 */
	public void cleanUP()
	{
			if(cursorForTableData != null && !cursorForTableData.isClosed())
				cursorForTableData.close();
			cursorForTableData = null;
			focusedCell = null;
			Cells = null;
			context = null;
			gestureScanner = null;
			gridActionListener = null;
	}
	/**
	 * Let a caller set or clear the fling lock; while it is set, onFling does nothing.
	 */
	public void AcquireLock(){lock=true;}
	public void ReleaseLock(){lock=false;}
	public int getDestination(){return destination;}
	public String[] getColumnNames(){return columnNames;}

	private GridActionListener 	gridActionListener;
	BackupSearch bkSearch;
	public void setActionListener(GridActionListener listener)
	{
		gridActionListener = listener;
	}
	public void setSearchListener(BackupSearch bkSearch)
	{
		this.bkSearch = bkSearch;
	}

	public String getProfileName()
	{
		return currentProfile;
	}
	/**
	 * Serialises the current widths, alignments and colours through CSSUtilities; returns null if
	 * building or serialising fails.
	 */
	public String getGridInfoString()
	{
		String s;
		try{
			GridInfo gi = new GridInfo(columnWidths,columnAlignments,columnTextColors);
			s =CSSUtilities.ObjectToString(gi);
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<BKGV.GGIS>"+e.toString());
			s =null;
		}
		return s;
	}
	/**
	 * Reloads the page at the same startRID and startCID; failures are silently ignored.
	 */
	public void Refresh()
	{
		try{
			getDataInCursor();
			mapCursorDataOnGrid();
		}
		catch(Exception e){}

	}
	/**
	 * Only w and h are used; x and y are ignored, and the whole matrix is rebuilt.
	 */
	public void setCordinates(int x, int y, int w, int h)
	{
			this.ReBuild(w, h);
	}
	public void showImage(BKGridCell cell)
	{
		try
		{
			// Grid row 1 maps to the page's first record. The column is found by its header text,
			// matched case-insensitively against columnNames. Failures are swallowed, so no dialog
			// appears.
			cursorForTableData.moveToPosition(cell.rowIndex-1);
			String columnName = Cells[0][cell.colIndex].getText().toString();

			int index = -1;
			for(int i = 0;i<columnNames.length;i++)
			{
				if(columnNames[i].equalsIgnoreCase(columnName))
				{
					index = i;
					break;
				}
			}
			if(index>=0)
			{
				// The page selects an image as the text <Image>, so the cell's row is read again
				// whole, where index is its column.
				int row = startRID + cell.rowIndex - 1;
				Cursor rowCursor = Mode == SEARCHED
						? BackupHandler.getCurrentProfileFindDataByRows("select * from [" + currentProfile + "]" + searchedQuery, isCaseSensitive, row, 1, currentProfile, destination)
						: BackupHandler.getSingleRecordInCursor(currentProfile, destination, row);
				rowCursor.moveToFirst();
				byte []	bytedata= rowCursor.getBlob(index);
				rowCursor.close();
				// A null blob shows nothing.
				if(bytedata!=null)
				{
					// The raw bytes are written to newImage.bmp in the external storage root,
					// replacing any earlier file, and then decoded for the dialog.
					File root = Environment.getExternalStorageDirectory();
					File gpxfile = new File(root, "newImage.bmp");
					FileOutputStream fout = new FileOutputStream(gpxfile);

					fout.write(bytedata);
					fout.flush();
					fout.close();

					ByteArrayInputStream imageStream = new ByteArrayInputStream(bytedata);

					Bitmap theImage = BitmapFactory.decodeStream(imageStream);

					ImageView view = new ImageView(cell.getContext());
					view.setImageBitmap(theImage);

					AlertDialog dlg = new AlertDialog.Builder(getContext()) .setTitle("Example Database")
					.setIcon(R.drawable.wdbvpo).setView(view).create();

					dlg.show();
				}
			}

		}
		catch(Exception x) {

		}
	}
	/**
	 * Turns the focused cell's grid row into an absolute zero-based record index: startRID 38 and
	 * row 3 give 38 + 2 = 40. Returns 0 when no cell is focused.
	 */
	public int getCellRecordIndex()
	{
		int i = 0;
		try
		{
			i = startRID + (focusedCell.rowIndex -1) ;
		}
		catch(Exception e){}
		return i;
	}
	//record index= row pointed.
	public void setFocus(int recIndex,int colIndex)
	{
		try
		{
			// Pages are maxRows-2 records long. With maxRows 21 and recIndex 45, the page starts
			// at 2 × 19 = 38 and the offset is 7, so grid row 8 gets focus.
			int expectedRecIndex = (int)(recIndex/(maxRows-2));
			expectedRecIndex *= maxRows-2;
			int offset = recIndex%(maxRows-2);

			if(expectedRecIndex <0 )
				expectedRecIndex =0;
			if(expectedRecIndex>totNoOfRecords)
				expectedRecIndex = totNoOfRecords;

			// Only a page change reloads data. In that case colIndex becomes startCID, and
			// visibleColumns is recounted, gaining one column when the widths fill Width exactly
			// and trimmed so the page never runs past the last column.
			if(startRID!=expectedRecIndex)
			{
				startRID = expectedRecIndex;
				startCID = colIndex;
				int temp =startCID;
				visibleColumns =0;
				double w=Width;
				while(w>0 && temp<totNoOfColumns)
				{
					w=w-(double)((columnWidths[temp]*(Width/100.0)));
					visibleColumns++;
					temp++;
				}
				if( w == 0)
					visibleColumns++;//displaying extra column
				while(startCID+visibleColumns >totNoOfColumns)
				{
					visibleColumns--;
				}
				getDataInCursor();
				mapCursorDataOnGrid();
			}
			Cells[offset+1][1].requestFocus();
			// Reports a one-based position such as [46/120] to the action listener: startRID 38
			// plus grid row 8.
			if(gridActionListener!=null)
			gridActionListener.gridAction(1, null, "["+(startRID+Cells[offset+1][1].rowIndex)+"/"+totNoOfRecords+"]",null);

		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<BKGV.SF>"+e.toString());
		}
	}
	/**
	 * Cursor row rowIndex-1 holds grid row rowIndex, since row 0 is the header; column 0 is
	 * wdbvpSource from getSampleQuery. Returns -1 when no cell is focused or the read fails.
	 */
	public int getRecordSoruce()
	{
		int i = -1;
		try
		{
			cursorForTableData.moveToFirst();
			cursorForTableData.move(focusedCell.rowIndex-1);
			i = cursorForTableData.getInt(0);
		}
		catch(Exception e){}
		return i;
	}
	/**
	 * Same lookup as getRecordSoruce, but reads column 1, wdbvpRecID.
	 */
	public int getRecordIndex()
	{
		int i =-1;
		try
		{
			cursorForTableData.moveToFirst();
			cursorForTableData.move(focusedCell.rowIndex-1);
			i = cursorForTableData.getInt(1);
		}
		catch(Exception e){}
		return i;

	}
	/**
	 * These two overloads read the given cell instead of the focused one; showSingleRecord uses
	 * them to open the record.
	 */
	public int getRecordSoruce(BKGridCell cell)
	{
		int i = -1;
		try
		{
			cursorForTableData.moveToFirst();
			cursorForTableData.move(cell.rowIndex-1);
			i = cursorForTableData.getInt(0);
		}
		catch(Exception e){}
		return i;
	}
	public int getRecordIndex(BKGridCell cell)
	{
		int i =-1;
		try
		{
			cursorForTableData.moveToFirst();
			cursorForTableData.move(cell.rowIndex-1);
			i = cursorForTableData.getInt(1);
		}
		catch(Exception e){}
		return i;
	}
	
	/**
	 * Numeric and boolean types align right, image, time and date-time types keep CENTER, and
	 * every other type, DATE (9) included, aligns left. An index outside columnType also yields
	 * CENTER through the swallowed exception.
	 */
	public int getColumnAlignment(int columnIndex)
	{
		int i = Gravity.CENTER;
		try
		{
			switch (columnType[columnIndex])	{
			case -6://BOOL
			case 2://FLOAT		double
			case 3://CURRENCY
			case 4://QUANTITY
			case 5://PERCENT
			case 6://INTEGER	long
			case 7://INTEGER		int
			case 8://INTEGER	short
				i = Gravity.RIGHT;
				break;
			case -2://IMAGE
			case 10://TIME
			case 11://DATETIME
			case 15://UTC Datetime
			case 93://ISODATE ie. yyyy-mm-dd hh:mm:ss
				break;
			default:
				i = Gravity.LEFT;
				break;
			}
		}
		catch(Exception e){}
		return i;
	}
	public String getSearchedQuery()
	{
		return this.searchedQuery;
	}
	public boolean isCaseSensitive()
	{
		return isCaseSensitive;
	}
	/**
	 * Recreates every cell for a new size with the constructor's layout steps, then reloads the
	 * page. The new cells get a fresh GridSwipListener while the swipListener field keeps the
	 * constructor's; both act on this same view. Here visibleColumns gets no extra column when the
	 * widths fill Width exactly.
	 */
	public void ReBuild(int W,int H)
	{
		this.Width = W;
		this.Height= H;

		removeAllViews();
		Cells=null;
		try
		{
			maxCols  = (int) Math.ceil(Width/100.0*10);
			maxCols  = (int) Math.ceil(Width/maxCols+1);
			maxRows  = (int)(Height/minRowHeight);
			int l=0,t=0,r=minColWidth,b=minRowHeight;

			maxCols+=2;
			maxRows++;

			Cells = new BKGridCell[maxRows][maxCols];
			int cnt=0;

			GridSwipListener  gsl = new GridSwipListener();
			for(int i=0;i<maxRows;i++)
			{
				for(int j=0;j<maxCols;j++)
				{
					BKGridCell cell;
					if(i==0)
					{
						cell = new BKGridCell( context ,Color.DKGRAY,i,j,gsl,Width,Height,fontsize );
						cell.setFocusable(true);
						cell.setFocusableInTouchMode(false);
						cell.setTextColor(Color.WHITE);
					}
					else
					{
						if(i%2==0)
							cell = new BKGridCell( context ,Color.rgb(230, 231, 252),i,j,gsl,Width,Height,fontsize );
						else
							cell = new BKGridCell( context ,Color.WHITE,i,j,gsl,Width,Height,fontsize);
					}
					if(j==0)
					{
						addView(cell,cnt,new AbsoluteLayout.LayoutParams(9,b-1,-10,t));
					}
					else
					{
						addView(cell,cnt,new AbsoluteLayout.LayoutParams(r-1,b-1,l,t));
						l += minColWidth;
					}

					Cells[i][j]=cell;
					cnt++;
				}
				l=0;
				t += minRowHeight;
			}
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("BKGV.ReBld" + e.toString());
		}

		visibleColumns =0;
		int temp =startCID;
		double w=Width;

		while(w>0 && temp<totNoOfColumns)
		{
			w=w-(double)((columnWidths[temp]*(Width/100.0)));
			visibleColumns++;
			temp++;
		}
		getDataInCursor();
		mapCursorDataOnGrid();

	}
	/**
	 * Returning false never takes touches away from the cells, so the grid's onTouchEvent sees
	 * only events the cells leave unhandled.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		return false;
	}
	/**
	 * One-button dialog; getDataInCursor uses it when a search finds nothing.
	 */
	public void showMessage(String message)
	{
		new AlertDialog.Builder(getContext())
		.setMessage(message)
		.setTitle("Example Database")
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.show();
	}
	/**
	 * Re-adds only the cells that mapCursorDataOnGrid made visible, after it removed every view.
	 * Each data column's pixel width is ceil(percent × Width/100), so 25 with Width 480 gives 120
	 * and x advances 0, 120, 240, while tempCID walks the schema columns from startCID in step.
	 * The child index cnt counts visible cells only.
	 */
	private void addBKGridCellsOnScreen()
	{
		try{
			int cnt = 0;
			int l=0,t=0,r,b=minRowHeight;
			for(int i=0;i<maxRows;i++)
			{
				int tempCID = startCID;
				for(int j=0;j<maxCols;j++)
				{
					if(Cells[i][j].getVisibility() ==View.VISIBLE)
					{
						if(j==0)//row index
							addView(Cells[i][j], cnt,new AbsoluteLayout.LayoutParams(9,b-1,-10,t));
						else
						{
							r = minColWidth;
							try{
								r = (int)Math.ceil(columnWidths[tempCID]*(Width/100.0));
							}catch(Exception e){}
							// Header cells keep their white-on-grey look; only data cells take the
							// column's alignment and text colour.
							if(i>0)
							{
								Cells[i][j].setGravity(columnAlignments[tempCID]);
								Cells[i][j].SetTextColor(columnTextColors[tempCID]);
							}
						addView(Cells[i][j], cnt, new AbsoluteLayout.LayoutParams(r-1,b-1,l,t));
							l += r;
							tempCID++;
						}
						cnt++;
					}
				}
				l=0;
				t += minRowHeight;
			}
		}
		catch(Exception e){
			logHandler.getInstance().appendLogEntry("<BKGV.AGCOS>"+e.toString());
		}
	}

	/**
	 * Opens EditScreen for the cell's record, passing profile, destination, record id and source
	 * with the backup flag set; SINGLE_TOP reuses an EditScreen already on top.
	 */
	public void showSingleRecord(BKGridCell cell)
	{
		try
		{
			int recordId = getRecordIndex(cell);
			int recordSource = getRecordSoruce(cell);

			Intent editscr = new Intent( context, EditScreen.class );
			Bundle bdl = new Bundle();
			bdl.putString("profileName", currentProfile);
			bdl.putInt("destination" , destination);
			bdl.putInt("recordId", recordId);
			bdl.putInt("recordSource",recordSource);
			bdl.putBoolean("IsBackuRecord",true);
			editscr.putExtras(bdl);
			editscr.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
			context.startActivity( editscr );
		} catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<BKGV.ShowSnglRec>"+e.toString());
		}
	}
	/**
	 * Clears every cell, then walks the cursor. Grid row 0 takes header names from cursor columns
	 * 4 onward, and grid row i > 0 takes cursor row i-1. The loop ends once the cursor passes its
	 * last row, and rows or columns beyond the matrix are skipped.
	 */
	private void mapCursorDataOnGrid()
	{
		int i=0,j=0;
		try
		{
			if(cursorForTableData != null)
			{
				cursorForTableData.moveToFirst();
				int col = cursorForTableData.getColumnCount();
				int row = cursorForTableData.getCount();
				String[] colNames;
				String temp=null;

				int recsrc = 0;
				int recid = 0;

				// col becomes the number of data columns; the j loop runs up to col inclusive
				// because j = 0 is the row marker.
				col -=4;

				colNames=cursorForTableData.getColumnNames();
				removeAllViews();
				for(i=0; i < maxRows; i++)
				{
					for(j=0; j < maxCols; j++)
					{
						// Hiding every cell and resetting its record info keeps leftovers from a
						// longer previous page off screen.
						Cells[i][j].setVisibility(View.INVISIBLE);
						Cells[i][j].tempColor =Color.WHITE;
						Cells[i][j].setRecordInfo(-1,-1);
					}
				}

				try
				{
					/* the first four cursor columns are system columns:
					  source, record id, record status, record info
					*/
					if(cursorForTableData!= null)
					{
						for(i=0;i<=row;i++)//rows
						{
							int tempCID = 4;

							// Source and record id are read once per grid row from the current
							// cursor row, and skipped for an empty result.
							if(row > 0)
							{
								recsrc = Integer.parseInt(cursorForTableData.getString(0));
								recid  = Integer.parseInt(cursorForTableData.getString(1));
							}

							for(j=0;j<=col;j++)//cols
							{
								if(i<maxRows && j<maxCols)
								{
									if(i==0)
									{
										if(j<maxCols &&j>0)
										{
											try
											{
												Cells[i][j].setVisibility(View.VISIBLE);
												Cells[i][j].setText(colNames[tempCID]);//field names....
												tempCID++;
												// An empty result still shows the headers, with
												// <Empty> in the first data row.
												if(row==0)
												{
													Cells[1][j].setVisibility(View.VISIBLE);
													Cells[1][0].setVisibility(View.VISIBLE);
													temp = "<Empty>";
													Cells[1][j].setText(temp);
												}
											}
											catch(Exception e){

											}
										}
									}
									else
									{
										if(j>0 && i<maxRows && j<maxCols )
										{
											try
											{
												Cells[i][j].setVisibility(View.VISIBLE);

												// tempCID-4 is the data column's position on the
												// page, so adding startCID gives its schema type:
												// startCID 6 and cursor column 5 read columnType[7].
												switch (this.columnType[startCID+(tempCID-4)])
												{

												case 4://QUANTITY
												case 5://PERCENT
												case -6://BOOL
													temp = cursorForTableData.getString(tempCID);
													Cells[i][j].setText(temp);
													break;

												case 2://FLOAT
												case 3://CURRENCY
												case 6://INTEGER
												case 7://INTEGER
												case 8://INTEGER
													// Numbers print with at most 7 fraction digits and
													// trailing zeros dropped: 3.0 shows 3 and 0.125
													// shows 0.125. The limit stays at 7 for every later
													// format call.
													dFormat.setMaximumFractionDigits(7);
													temp = dFormat.format(cursorForTableData.getDouble(tempCID));
													Cells[i][j].setText(temp);
													break;

												case 10://TIME
														temp = TimeStamp.getTimeByPreference(cursorForTableData.getString(tempCID));
													Cells[i][j].setText(temp);
													break;

												case 11://DATETIME
												case 15://UTC Datetime
												case 93://ISODATE ie. yyyy-mm-dd hh:mm:ss
														temp = TimeStamp.getDateTimeByPreference(cursorForTableData.getString(tempCID));
													Cells[i][j].setText(temp);
													break;
													
												case 9://DATE
														temp = TimeStamp.getDateByPreference(cursorForTableData.getString(tempCID));
													Cells[i][j].setText(temp);
													break;
												// Any other type goes through getColValue, which
												// formats only names listed as date or time columns.
												default :
													temp = getColValue(colNames[tempCID], cursorForTableData.getString(tempCID));
													Cells[i][j].setText(temp);
													break;
												}

												// Each cell keeps its record's source and id.
												Cells[i][j].setRecordInfo(recsrc, recid);
												tempCID++;
												Cells[i][0].setVisibility(View.VISIBLE);
												int cellColor = Cells[i][j].getColor();
												Cells[i][j].setBackgroundColor(cellColor);
											}
											catch(Exception e) {

											}
										}
									}
								}
							}
							// The header pass leaves the cursor in place, so the first data row
							// reads cursor row 0.
							if(i>0)
							{
								cursorForTableData.moveToNext();
							}
							
							if (cursorForTableData.isAfterLast() == false)
							{
								continue;
							}
							else
								break;
						}
						
					}
					else
					{
						for(i=0,j=startCID;i<maxCols && j<visibleColumns;i++,j++)
						{
							Cells[0][i].setText(columnNames[j]);
							Cells[0][i].setVisibility(View.VISIBLE);
						}
					}
				}
				catch(Exception e)
				{
					logHandler.getInstance().appendLogEntry("<BKGV.MCDOG>"+e.toString());
				}
				finally{
					// Cells are re-added even when mapping fails part way, so whatever was set
					// still appears.
					addBKGridCellsOnScreen();
				}
			}
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<BKGV.MCDOG><"+i+"><"+j+">"+e.toString());
		}
	}
	/**
	 * Formats value by the column's type when columnName is one of the date or time columns; the
	 * value of any other column comes back unchanged.
	 */
	public String getColValue(String columnName, String value)
	{
		String emptyValue = "";
		if(dateTimeColumn != null && dateTimeColumn.contains(columnName))
		{
			Integer intObj = dateTimeIndex.elementAt(dateTimeColumn.indexOf(columnName));
			int type = columnType[intObj.intValue()];
			switch (type)
			{
			 case 10: //TIME
				value = TimeStamp.getTimeByPreference(value);
				break;
			 case 11: //DATETIME
			 case 15: //UTC DATETIME
			 case 93: //ISO DATETIME
				value = TimeStamp.getDateTimeByPreference(value);
				break;
			 case 9: //DATE
				value = TimeStamp.getDateByPreference(value);
				break;
			 default :
			 {
	   		        if(emptyValue.length() != 0 )
	   		        	value = emptyValue;
			 }
			}
		}
		return value;
	}
	/**
	 * Reads a raw cursor cell, where rowIndex is a cursor row and columnIndex a cursor column with
	 * 0 to 3 as system columns. A data column maps to schema index startCID+columnIndex-4, and a
	 * non-empty date or time value is formatted by preference. Any failure is logged and gives an
	 * empty string.
	 */
	public String getColumnData(int rowIndex,int columnIndex)
	{
		String temp="";
		String emptyValue = "";
		try
		{
			cursorForTableData.moveToPosition(rowIndex);
			temp =  cursorForTableData.getString(columnIndex);
			if(columnIndex > 3 )
			{
				int samplenu = startCID + columnIndex - 4;
				if(dateTimeIndex.contains(new Integer(samplenu)) && temp.length() > 0)
				{
					int type = columnType[samplenu];
					switch (type)
					{
					 case 10: //TIME
						temp = TimeStamp.getTimeByPreference(temp);
						break;
					 case 11: //DATETIME
					 case 15: //UTC DATETIME
					 case 93: //ISO DATETIME
						temp = TimeStamp.getDateTimeByPreference(temp);
						break;
					 case 9: //DATE
						temp = TimeStamp.getDateByPreference(temp);
						break;
					 default :
						temp = emptyValue; 
					}
				}
			}
		} catch(Exception e) {
   		        logHandler.getInstance().appendLogEntry("<BKGV.getColumnData><"+rowIndex+"><"+columnIndex+"><"+emptyValue+">");
   		        temp = "";
		}
		return temp;
	}
	/**
	 * Resets to the first record and first data column, recounts the visible columns the way
	 * setFocus does, then reloads.
	 */
	public void map()
	{
		startRID  = 0;
		startCID  = 4;//first non-system column
		totNoOfColumns =columnNames.length;
		int temp =startCID;
		double w=Width;
		visibleColumns =0;
		while(w>0 && temp<totNoOfColumns)
		{
			w=w-(double)((columnWidths[temp]*(Width/100.0)));
			visibleColumns++;
			temp++;
		}
		if( w == 0)
			visibleColumns++;//displaying extra column
		while(startCID+visibleColumns >totNoOfColumns)
		{
			visibleColumns--;
		}
		Refresh();
	}
	/**
	 * Walks back from startCID-1, adding column widths until they exceed Width, then starts the
	 * page one column after the overflow. With 120 px columns, Width 480 and startCID 10, the sum
	 * passes 480 at column 5, so startCID becomes 6 and columns 6 to 9 fill the view. If all
	 * earlier columns fit, the loop ends at 3 and startCID becomes 4.
	 */
	public void moveLeft()
	{
		try{
			if(startCID>4)
			{
				double w=0.0;
				int i=0;
				for(i=startCID-1;i>=4;i--)
				{
					w +=(double)(columnWidths[i]*(Width/100.0));
					if(w> Width)
						break;
				}
				i++;
				startCID = i;
				int temp =startCID;
				visibleColumns =0;
				w=Width;
				while(w>0 && temp<totNoOfColumns)
				{
					w=w-(double)((columnWidths[temp]*(Width/100.0)));
					visibleColumns++;
					temp++;
				}
				if( w == 0)
					visibleColumns++;//displaying extra column
				while(startCID+visibleColumns >totNoOfColumns)
				{
					visibleColumns--;
				}
				getDataInCursor();
				mapCursorDataOnGrid();
			}
	}
	catch(Exception e)
	{
		logHandler.getInstance().appendLogEntry("<BKGV.moveLeft>"+e.toString());
	}
	}
	/**
	 * Advances by visibleColumns-1, so the old page's last column becomes the new page's first:
	 * startCID 4 with 5 visible moves to 8.
	 */
	public void moveRight()
	{
		try{
			if(startCID<totNoOfColumns-1)
			{
				try {

					if(startCID+(visibleColumns-1) <=totNoOfColumns)
					{
						startCID +=(visibleColumns-1);
						int temp =startCID;
						visibleColumns =0;

						double w=Width;
						while(w>0 && temp<totNoOfColumns)
						{
							w=w-(double)((columnWidths[temp]*(Width/100.0)));
							visibleColumns++;
							temp++;
						}
						if( w == 0)
							visibleColumns++;//displaying extra column

						while(startCID+visibleColumns >totNoOfColumns)
						{
							visibleColumns--;
						}
						getDataInCursor();
						mapCursorDataOnGrid();
					}
				} catch (Exception e) {
					logHandler.getInstance().appendLogEntry("<BKGV.moveRight>"+e.toString());
				}
			}
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<BKGV.moveRight>"+e.toString());
		}
	}
	/**
	 * Pages back by maxRows-2 records, stopping at 0.
	 */
	public void moveUp()
	{
		try{
			startRID -=(maxRows-2);
			if(startRID <0)
			{
				startRID =0;
			}
			getDataInCursor();
			mapCursorDataOnGrid();
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<BKGV.moveUp>"+e.toString());
		}
	}
	/**
	 * No upper bound here; getDataInCursor moves an overshooting startRID back to the start of the
	 * last page.
	 */
	public void moveDown()
	{
		try{
			startRID +=(maxRows-2);
			getDataInCursor();
			mapCursorDataOnGrid();
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<BKGV.moveDown>"+e.toString());
		}
	}

	/**
	 * Selects the four system columns, then visibleColumns data columns from startCID. For a text
	 * column Name and an image column Photo it yields ...,[recordInfo],[Name] , '<Image>' as
	 * [Photo] from [profile], with the final comma cut before from. Returns an empty string on
	 * failure.
	 */
	public String getSampleQuery()
	{
		try
		{
			String sampleQuery="";
			sampleQuery ="select [wdbvpSource], [wdbvpRecID], [recordStatus], [recordInfo],";
			for(int i=startCID,j=0;i<columnNames.length && j<visibleColumns; i++,j++)
			{
				if(columnType[i]==-2)//IMAGE
					sampleQuery +=" '<Image>' as ["+columnNames[i]+"] ," ;
				else
					sampleQuery +="["+columnNames[i]+"] ," ;
			}
			sampleQuery=sampleQuery.substring(0,sampleQuery.length()-1)+"from ["+currentProfile+"]";
			return sampleQuery;
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<BKGrdView.gSmpleQuery>"+e.toString());
		}
		return "";
	}
	/**
	 * Every touch goes to the gesture detector and is then marked ACTION_CANCEL; returning true
	 * claims the whole gesture, so the rest of its events keep arriving here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		try {
			gestureScanner.onTouchEvent(event);
			event.setAction(MotionEvent.ACTION_CANCEL); 
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<BKGV.onTouchEvent>"+e.toString());
			event.setAction(MotionEvent.ACTION_CANCEL); 
		}
		return true;
	}
	/**
	 * Minimum horizontal travel in pixels for a fling to count as a column move.
	 */
	private static final int MAJOR_MOVE = 60;

	public boolean onDown(MotionEvent arg0)
	{
		return false;
	}

	/**
	 * A fling moves columns only when it travels more than 60 px sideways and is faster sideways
	 * than up or down. A rightward fling is action 3 (earlier columns) and a leftward one action
	 * 4. Any other fling pages records: downward is action 1 (earlier records) and upward action
	 * 2. Nothing happens while detached or locked.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY)
	{
		if(this.getParent() !=null  && swipListener!=null && !lock)
		{
			BKGridCell focussedChild;
			try{
				// getFocusedChild may give null or a view that is not a cell; both fall back to
				// the first data cell.
				focussedChild =(BKGridCell) this.getFocusedChild();
			}
			catch(Exception e)
			{
				focussedChild =Cells[1][1];
			}
			if(focussedChild == null)
				focussedChild =Cells[1][1];
			if (Math.abs((int) (e2.getX()-e1.getX())) > MAJOR_MOVE && Math.abs(velocityX) > Math.abs(velocityY))
			{
				if (velocityX > 0)
				{
					lock = true;
					swipListener.swip(3,focussedChild);
				}
				else
				{
					lock = true;
					swipListener.swip(4,focussedChild);
				}
                
			}
			else
			{
				if (velocityY > 0)
				{
					lock = true;
					swipListener.swip(1,focussedChild);
				}
                else
				{
					lock = true;
                	swipListener.swip(2,focussedChild);
				}
			}
		}
		return true;
	}

	public void onLongPress(MotionEvent e) {}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY)
	{
		return true;
	}

	public void onShowPress(MotionEvent e) {}

	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}
	/**
	 * Closes the cursor and removes every view but keeps Cells, so Refresh can build the page
	 * again.
	 */
	public void setEmpty()
	{
		if(cursorForTableData != null && !cursorForTableData.isClosed())
			cursorForTableData.close();
		cursorForTableData = null;
		removeAllViews();
	}
	/**
	 * Refreshes totNoOfRecords, clamps startRID and startCID, then fetches maxRows-1 rows from
	 * startRID. The old cursor is closed only once a new one arrives; a null result is logged and
	 * the old cursor stays.
	 */
	public void getDataInCursor()
	{
		try{
		Cursor tempCursor ;
		if(Mode==SEARCHED)
		{
			// When the search finds nothing, the grid drops back to normal mode, clears the
			// where clause, tells bkSearch, counts all records and shows a message.
			totNoOfRecords =BackupHandler.getRecordCountForFind(searchedQuery,isCaseSensitive,currentProfile,destination);
			if(totNoOfRecords<=0)
			{
				Mode = 0;
				searchedQuery = "";
				bkSearch.openAsNomralMode();
				totNoOfRecords =BackupHandler.getRecordCount(currentProfile,destination);
				showMessage("No Record Found!");
			}
		}
		else
			totNoOfRecords =BackupHandler.getRecordCount(currentProfile,destination);

		if(startRID<0)
			startRID = 0;

		// Moves an overshooting start to the last page. With 45 records and pages of 19, (45-1)/19
		// = 2, so startRID becomes 38; with no records it becomes 0.
		if(startRID > totNoOfRecords-1)
		{
			int slice = maxRows-2;
			int noOfSlice = ( int) (totNoOfRecords-1)/slice;
			int lastGroupID = ((maxRows-2)*noOfSlice);
			startRID = lastGroupID;
		}
		if(startCID<4)
		{
			startCID = 4;
		}
		if(startCID>totNoOfColumns-1)
		{
			startCID = totNoOfColumns-1;
		}

		// In search mode the where clause follows the from part of getSampleQuery.
		if(Mode ==SEARCHED)
			tempCursor =BackupHandler.getCurrentProfileFindDataByRows(getSampleQuery()+searchedQuery,isCaseSensitive,startRID,maxRows-1,currentProfile,destination);
		else
			tempCursor =BackupHandler.getCurrentProfileDataByRows(currentProfile,getSampleQuery(),startRID,maxRows-1,destination);

		if(tempCursor == null){
			logHandler.getInstance().appendLogEntry("<GV.GDIC> NULL CURSOR");
		}
		else
		{
			tempCursor.moveToFirst();
			if(cursorForTableData != null)
			{
				if (!cursorForTableData.isClosed())
				{
					cursorForTableData.close();
				}
				cursorForTableData = null;
			}
			cursorForTableData =tempCursor;
		}
	}
	catch(Exception e)
	{
		logHandler.getInstance().appendLogEntry("<BKGV.getDataInCursor>:"+e.toString());
	}
	}

	/**
	 * When the layout itself gains focus it passes focus to focusedCell, holding lock meanwhile so
	 * no fling runs during the move.
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
	{
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if(gainFocus)
		{
			try{
				if(focusedCell!=null)
				{
					lock = true;
					focusedCell.requestFocus();
					lock = false;
				}
			}
			catch(Exception e){}
		}
	}
	/**
	 * Shows the cell's full text in a scrolling dialog titled with its column header, for values
	 * too long for the cell.
	 */
	public void showDetails(BKGridCell cell)
	{
		try
		{
			String colName = Cells[0][cell.colIndex].getText().toString();
			LinearLayout layout = new LinearLayout(getContext());
			TextView tv = new TextView(getContext());
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			tv.setText(cell.getText());
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(18);
			tv.setPadding(5, 5, 5, 5);
			ScrollView sv = new ScrollView(getContext());
			layout.addView(tv);
			sv.addView(layout);
			new AlertDialog.Builder(getContext()) .setTitle(colName).setView(sv)
			.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			}).show();
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<BKGrd.ShowDtl>"+e.toString());
		}
	}
	/**
	 * BKGrid SwipListener
	 *	its Parent's SwipListener, as well as its Children's SwipListeners
	 */

	class GridSwipListener implements BKSwipListener
	{
		/**
		 * Actions 1 to 4 page up, down, left and right; 11 opens the record and 12 its details. A
		 * move past the first or last page or column clears lock itself and returns before any
		 * refocus. After an action, focus returns to cell; a cell in the last matrix row passes it
		 * one row up, and a hidden cell passes it to column 1 of its row.
		 */
		public void swip(int Action, BKGridCell cell)
		{
			switch (Action)
			{
			case 1:
			{
				if(startRID <=0)
				{
					lock = false;
					return;
				}
				moveUp();

				break;
			}
			case 2:
			{
				// With 45 records and maxRows 21, startRID 38 gives 38 + 20 > 45, so there is no
				// next page; startRID 19 gives 39 and moves on.
				if(startRID+(maxRows-1) > totNoOfRecords )
				{
					lock = false;
					return;
				}
				moveDown();
				break;
			}
			case 3:
			{
				if(startCID == 4)
				{
					lock = false;
					return;
				}
				moveLeft();
				break;
			}
			case 4:
			{
				// Stops once the page's last column would pass totNoOfColumns.
				if(startCID+(visibleColumns-1) > totNoOfColumns)
				{
					lock = false;
					return;
				}
				moveRight();
				break;
			}
			case 12:
				//show Details
				showDetails(cell);
				break;

			case 11:
				//show record
				showSingleRecord(cell);
				break;
			default:
				break;
			}
			
			cell.requestFocus();
			try{
				View v =getFocusedChild();
				BKGridCell temp =((BKGridCell)v);
				if(temp.rowIndex == maxRows-1)
				{
					Cells[temp.rowIndex-1][temp.colIndex].requestFocus();
				}
				else if(!temp.isShown())
					Cells[temp.rowIndex][1].requestFocus();
				
			}catch(Exception e)
			{
				Cells[1][1].requestFocus();
			}
			finally
			{
				lock = false;
			}
		}
		/**
		 * Pages like swip, then places focus for the next step: row 1 after paging down, the last
		 * visible column after moving left, and column 1 after moving right. Exceptions are
		 * swallowed.
		 */
		public void gotFocus(int Action, BKGridCell cell)
		{
				try
				{
				switch(Action)
				{
				case 1:
					if(startRID <=0)
					{
						/*To regain the focus after a swip up on the first row*/
						Cells[1][cell.colIndex].requestFocus();
						lock = false;
						return;
					}
					moveUp();
				break;
				case 2:
					if(startRID+(maxRows-1) > totNoOfRecords )
					{
						cell.requestFocus();
						lock = false;
						return;
					}
					moveDown();
					Cells[1][cell.colIndex].requestFocus();
				break;
				case 3:
					if(startCID == 4)
					{
						Cells[cell.rowIndex][1].requestFocus();
						lock = false;
						return;
					}
					moveLeft();
					Cells[cell.rowIndex][visibleColumns-1].requestFocus();
				break;
				case 4: 
					if(startCID+(visibleColumns-1) >= totNoOfColumns)
					{
						lock = false;
						return;
					}
					moveRight();
					Cells[cell.rowIndex][1].requestFocus();
				break;
				default:break;
				}
				getFocusedChild();
				lock = false;
				}catch(Exception e)	{}
		}
	}
}
