/*
 * Draws a paged line or area chart of one numeric column against a label column from a database
 * profile, with an optional second series for comparison. A full load runs as six steps posted as
 * messages to StartupHandler: the data minimum, the data maximum, the axis ticks from loose_label,
 * the current window of records from setRecordData, the pixel paths from onRefreshPath, and a
 * render into a cached bitmap. onDraw draws the full chart only while isFirst is true; otherwise
 * it replays the cached bitmap or shows a loading placeholder. Horizontal flings page the window
 * by nBar records, a double tap opens a full view activity, and a long press offers refresh or
 * compare.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.GraphInfo;

import java.text.DecimalFormat;

class FormLineGraph extends View {
	public int tabID;
	/**
	 * Raw extremes of the data set from steps 1 and 2 of the load; graphmin and graphmax below are
	 * the rounded axis bounds that loose_label derives from them.
	 */
	private double max;
	private double min;

	private Paint dataPaint;
	private Paint cmpPaint;
	private Paint lnPaint;
	private Paint txtPaint;
	private Path lnPath;
	private Path cmPath;
	public Context vContext;
	private String[] verlabels;
	private String[] horlabels;
	/**
	 * Records shown per page, reset from the view width by setNumberOfBar before any data is
	 * loaded.
	 */
	private int nBar = 8;
	/**
	 * The current window is the zero-based offsets leftRecordIdx (inclusive) to rightRecordIdx
	 * (exclusive), and it is passed to the cursor query as start and count.
	 */
	private int leftRecordIdx = 1;
	private int rightRecordIdx = 1;
	private int totalTableRow = 0;
	private double graphmax;
	private double graphmin;
	private float graphHeight;
	private float graphwidth;
	private float colwidth;
	/**
	 * Number of records in the current window; the path and drawing loops run to this count, which
	 * can be smaller than the array lengths after a fling.
	 */
	private int nCount = 0;
	private Point point[];
	private Point cmPoint[];
	private int currentRecordIndex = 0;
	/**
	 * Counts the tick labels below zero, so the bottom of the filled area can be raised to the
	 * zero gridline.
	 */
	private float startHeight = 0.0f;
	private float width;
	private float height;
	/**
	 * Longest horizontal label, in characters, that fits in one column; set by getTextLen.
	 */
	private short txtLen = 10;
	private int type;
	private double[] yData;
	private double[] cmprData;
	private int[] recordIdxs;
	private int dest;
	static final int LINE_GRAPH = 1;
	static final int AREA_GRAPH = 0;
	private Bitmap bitmap;
	String Measure = "";
	private int recordID;
	/**
	 * While true, onDraw draws the whole chart from the paths; otherwise it draws the cached
	 * bitmap or a placeholder.
	 */
	private boolean isFirst = false;
	private boolean isCompare = false;
	/**
	 * Makes the next onDraw paint the full view loading overlay once, then clears itself.
	 */
	private boolean isStartActivity = false;
	/**
	 * Tells setRecordData to keep the row count given to onNextRecordData instead of querying it
	 * again.
	 */
	private boolean isNextRecord = false;
	String profileName, xColumn, yColumn, cmprColName;
	static final int NO_Sort = 0;
	private GestureDetector gestureScanner;
	/**
	 * A fling counts as a page swipe only past this many pixels horizontally and this many pixels
	 * per second.
	 */
	static final int SWIPE_MIN_DISTANCE = 40;
	static final int SWIPE_THRESHOLD_VELOCITY = 70;
	String logStr;
	/**
	 * Number of ticks loose_label aims for on the vertical axis.
	 */
	int nTick = 5;

	public FormLineGraph(Context context, String profileName,
			GraphInfo gInfo, float width, float height, int tabID,
			int type) {
		super(context);
		try {
			vContext = context;
			this.height = height;
			this.width = width;
			this.tabID = tabID;
			this.type = type;
			xColumn = gInfo.xColumn;
			yColumn = gInfo.yColumn;
			cmprColName = gInfo.cmprColumn;
			// A compare column of `None` falls back to yColumn, so cmprColName holds a column name
			// from here on.
			if (cmprColName.compareToIgnoreCase("`None`") == 0) {
				cmprColName = yColumn;
			}
			this.profileName = profileName;
			dest = DBProfileHandler.getProfileDest(profileName);

			dataPaint = new Paint();
			dataPaint.setAntiAlias(true);
			dataPaint.setStyle(Paint.Style.FILL);
			// Vertical gradient from alpha 200 at the top to alpha 100 at the bottom in the same
			// green, used to fill the area graph.
			dataPaint.setShader(new LinearGradient(width / 2, 0, width / 2,
					height, Color.argb(200, 102, 153, 0), Color.argb(100, 102,
							153, 0), Shader.TileMode.CLAMP));
			// ( 102 153 0 )
			cmpPaint = new Paint();
			cmpPaint.setAntiAlias(true);
			cmpPaint.setStyle(Paint.Style.FILL);
			cmpPaint.setColor(Color.argb(100, 234, 190, 14));

			lnPaint = new Paint();
			lnPaint.setStyle(Paint.Style.STROKE);
			lnPaint.setColor(Color.LTGRAY);

			txtPaint = new Paint();
			txtPaint.setAntiAlias(true);
			txtPaint.setStyle(Paint.Style.FILL);
			txtPaint.setColor(Color.BLACK);
			txtPaint.setTextAlign(Paint.Align.LEFT);
			txtPaint.setStrokeWidth(2);
			// nBar must be set here, before any load, because setRecordData sizes the data arrays
			// from it.
			setNumberOfBar();
			setBackgroundColor(Color.WHITE);
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("<FBG>" + ex.toString());
		}
		// The detector is created outside the try so touch handling is wired even when the setup
		// above throws; the listener returns true to consume every event so the detector sees
		// whole gestures, flings included.
		gestureScanner = new GestureDetector(new BarGraphGestureDetector());
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				gestureScanner.onTouchEvent(event);
				return true;
			}
		});

	}

	/**
	 * Maps the width to a page size; for example width 360 falls in the 320 to 480 band and gives
	 * 6 records, while width 100 gives 2.
	 */
	public void setNumberOfBar() {
		try {
			logStr = "";
			logStr += "WDH:" + width;
			if (width < 320) {
				if (width < 150) {
					nBar = 2;
				} else {
					nBar = 5;
				}
			} else if (width >= 320 && width < 480) {
				nBar = 6;
			} else if (width >= 480 && width < 800) {
				nBar = 9;
			} else if (width >= 800) {
				nBar = 10;
			}
			logStr += "NBAR:" + nBar;
		} catch (Exception ex) {
			logHandler
					.getInstance()
					.appendLogEntry(
							"<FBG.SNOB>" + logStr + ex.toString());
		}
	}

	/**
	 * Queues the full six-step load; the steps run later, in order, on the handler's thread.
	 * Clearing the bitmap makes onDraw show the loading placeholder until step 6 renders a new
	 * one.
	 */
	public void onRefreshData(int nextRecordIndex, int recordID) {
		currentRecordIndex = nextRecordIndex;
		this.recordID = recordID;
		bitmap = null;
		for (int i = 1; i < 7; i++) {
			Message msg = new Message();
			Bundle bd = new Bundle();
			bd.putString("msg", String.valueOf(i));
			msg.setData(bd);
			StartupHandler.sendMessage(msg);
		}
	}

	/**
	 * When the total row count is unchanged, the axis range is kept and only steps 4 to 6 run
	 * (window, path, bitmap); a changed count reruns all six steps because the minimum and maximum
	 * may have moved.
	 */
	public void onNextRecordData(int nextRecordIndex, int totalTableRow,
			int recordID) {
		
		int temp = this.totalTableRow;
		currentRecordIndex = nextRecordIndex;
		isNextRecord = true;
		this.totalTableRow = totalTableRow;
		this.recordID = recordID;
		bitmap = null;
		if (temp == this.totalTableRow) {
			for (int i = 4; i < 7; i++) {
				Message msg = new Message();
				Bundle bd = new Bundle();
				bd.putString("msg", String.valueOf(i));
				msg.setData(bd);
				StartupHandler.sendMessage(msg);
			}
		} else {
			for (int i = 1; i < 7; i++) {
				Message msg = new Message();
				Bundle bd = new Bundle();
				bd.putString("msg", String.valueOf(i));
				msg.setData(bd);
				StartupHandler.sendMessage(msg);
			}
		}

	}

	/**
	 * Renders the view synchronously into a bitmap of the view's size; draw() runs onDraw, so
	 * isFirst must be true during this call for the full chart to be captured rather than the
	 * cached image.
	 */
	public void viewToBitmap() {
		try {
			bitmap = Bitmap.createBitmap((int) width, (int) height,
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			draw(c);
			BitmapDrawable TileMe = new BitmapDrawable(bitmap);
			TileMe.setTileModeX(android.graphics.Shader.TileMode.CLAMP);
			TileMe.setTileModeY(android.graphics.Shader.TileMode.CLAMP);
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("<FBG.VTB>" + ex.toString());
		}
	}

	public void showDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
		builder.setTitle("Example Data Viewer");
		builder.setIcon(R.drawable.wdbvpo);
		builder.setMessage(msg);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Rereads the destination and, unless onNextRecordData supplied it, the row count, then fills
	 * the window arrays from a cursor whose columns are record id (0), label (2), value (3) and,
	 * in compare mode, the comparison value (4).
	 */
	public void setRecordData() {
		Cursor currentCursor = null;
		try {
			logStr = "";
			dest = DBProfileHandler.getProfileDest(profileName);
			logStr += "DEST:" + dest;
			if (!isNextRecord) {
				totalTableRow = DBProfileHandler.getRecordCountFromCurrentProfile(
						profileName, dest);
			}
			logStr += "| TOT:" + totalTableRow;
			// Window size example: with 20 rows and nBar 6, nCount is 6; with 4 rows it is 4.
			if (totalTableRow >= nBar) {
				nCount = nBar;
			} else {
				nCount = totalTableRow;
			}
			// Clamps the window so it never runs past the last row; with 20 rows and nCount 6,
			// index 17 gives left 14 and right 20, while index 3 gives left 3 and right 9.
			if (currentRecordIndex > totalTableRow - nCount) {
				leftRecordIdx = totalTableRow - nCount;
			} else {
				leftRecordIdx = currentRecordIndex;
			} 
			rightRecordIdx = leftRecordIdx + nCount;
			currentCursor = DBProfileHandler
					.getRecordCursorForBarChart(xColumn, yColumn, cmprColName,
							profileName, leftRecordIdx, nCount, 0, isCompare,
							dest);
			logStr += "| LRI:" + leftRecordIdx;
			logStr += "| RDI:" + rightRecordIdx;

			yData = new double[nCount];
			cmprData = new double[nCount];
			horlabels = new String[nCount];
			recordIdxs = new int[nCount];
			int idx = 0;
			currentCursor.moveToFirst();
			if (!isCompare) {
				while (currentCursor.isAfterLast() == false) {
					recordIdxs[idx] = currentCursor.getInt(0);
					horlabels[idx] = currentCursor.getString(2);
					yData[idx] = currentCursor.getDouble(3);
					currentCursor.moveToNext();
					idx++;
				}
			} else {
				while (currentCursor.isAfterLast() == false) {
					recordIdxs[idx] = currentCursor.getInt(0);
					horlabels[idx] = currentCursor.getString(2);
					yData[idx] = currentCursor.getDouble(3);
					cmprData[idx] = currentCursor.getDouble(4);
					currentCursor.moveToNext();
					idx++;
				}
			}

		} catch (Exception ex) {
			logHandler
					.getInstance()
					.appendLogEntry("<FBG.SRD>" + logStr + ex.toString());
		} finally {
			// Runs on success and on failure, so the cursor is closed however the read ends.
			if (currentCursor != null) {
				currentCursor.close();
			}
		}
	}

	/**
	 * Pages forward. Example with 23 rows, nBar 6 and right at 20: nIdx 26 passes the end, so the
	 * window becomes 20 to 23 with nCount 3. When right already equals the row count, both ends
	 * stay and the same last page is reloaded.
	 */
	@SuppressLint("NewApi")
	public void onRightToLeftFling() {
		Cursor currentCursor = null;
		try {
			int nIdx = rightRecordIdx + nBar;
			totalTableRow = DBProfileHandler.getRecordCountFromCurrentProfile(
					profileName, dest);
			if (nIdx >= totalTableRow) {
				if (rightRecordIdx != totalTableRow) {
					leftRecordIdx =  rightRecordIdx;
				} 
				rightRecordIdx = totalTableRow;
			} else {
				leftRecordIdx = rightRecordIdx;
				rightRecordIdx = nIdx;
			}
			nCount = rightRecordIdx - leftRecordIdx;
			currentCursor = DBProfileHandler
					.getRecordCursorForBarChart(xColumn, yColumn, cmprColName,
							profileName, leftRecordIdx, nCount, 0, isCompare,
							dest);
			// The arrays keep their original length; resetting them leaves slots past the new
			// nCount empty, and -1 in recordIdxs marks a slot with no record.
			for (int i = 0; i < yData.length; i++) {
				yData[i] = 0.0;
				horlabels[i] = "";
				recordIdxs[i] = -1;
			}
			int idx = 0;
			currentCursor.moveToFirst();
			if (!isCompare) {

				while (currentCursor.isAfterLast() == false) {
					recordIdxs[idx] = currentCursor.getInt(0);
					horlabels[idx] = currentCursor.getString(2);
					yData[idx] = currentCursor.getDouble(3);
					currentCursor.moveToNext();
					idx++;
				}
			} else {
				while (currentCursor.isAfterLast() == false) {
					recordIdxs[idx] = currentCursor.getInt(0);
					horlabels[idx] = currentCursor.getString(2);
					yData[idx] = currentCursor.getDouble(3);
					cmprData[idx] = currentCursor.getDouble(4);
					currentCursor.moveToNext();
					idx++;
				}
			}
			currentCursor.close();
			// isFirst is left true so the fling handler's viewToBitmap captures the full chart;
			// the handler clears it afterwards.
			isFirst = true;
			onRefreshPath();
			invalidate();
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("<FBG.ORTLF>" + ex.toString());
		} finally {
			if (currentCursor != null) {
				currentCursor.close();
			}
		}
	}

	/**
	 * Pages back using the cached row count. With nBar 6, left 6 gives the window 0 to 6; left 4
	 * would go below zero, so the window resets to 0 up to nBar, or up to the row count when fewer
	 * rows exist.
	 */
	public void onLeftToRightFling() {
		try {
			int nIdx = leftRecordIdx - nBar;
			if (nIdx < 0) {
				leftRecordIdx = 0;
				if (nBar < totalTableRow) {
					rightRecordIdx = nBar;
				} else {
					rightRecordIdx = totalTableRow;
				}
			} else {
				rightRecordIdx = leftRecordIdx;
				leftRecordIdx = nIdx;
			}
			nCount = rightRecordIdx - leftRecordIdx;
			Cursor currentCursor = DBProfileHandler
					.getRecordCursorForBarChart(xColumn, yColumn, cmprColName,
							profileName, leftRecordIdx, nCount, 0, isCompare,
							dest);
			for (int i = 0; i < yData.length; i++) {
				yData[i] = 0.0;
				horlabels[i] = "";
				recordIdxs[i] = -1;
			}
			int idx = 0;
			currentCursor.moveToFirst();
			if (!isCompare) {
				while (currentCursor.isAfterLast() == false) {
					recordIdxs[idx] = currentCursor.getInt(0);
					horlabels[idx] = currentCursor.getString(2);
					yData[idx] = currentCursor.getDouble(3);
					currentCursor.moveToNext();
					idx++;
				}
			} else {
				while (currentCursor.isAfterLast() == false) {
					recordIdxs[idx] = currentCursor.getInt(0);
					horlabels[idx] = currentCursor.getString(2);
					yData[idx] = currentCursor.getDouble(3);
					cmprData[idx] = currentCursor.getDouble(4);
					currentCursor.moveToNext();
					idx++;
				}
			}
			currentCursor.close();
			isFirst = true;
			onRefreshPath();
			invalidate();

		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("<FCV.OLTRF>" + ex.toString());
		}
	}

	/**
	 * Either choice sets isCompare and reruns the whole load, so the minimum and maximum include
	 * or drop the comparison column.
	 */
	public void compareDialog() {
		try {
			if (cmprColName.compareTo("") != 0) {
				final CharSequence[] items = { "None", cmprColName };
				AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
				builder.setTitle("Compare Column");
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						if (item == 0) {
							isCompare = false;
							onRefreshData(currentRecordIndex,recordID);
						} else {
							isCompare = true;
							onRefreshData(currentRecordIndex,recordID);
						}
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("<FBG.CD>" + ex.toString());
		}
	}

	/**
	 * Maps values to pixels inside a plot box that starts at x 40 and y 40, with graphHeight =
	 * height - 60 and columns colwidth apart. Example: height 260 gives graphHeight 200, and a
	 * value of 50 on a 0 to 100 axis gives h 100 and y 40 + 200 - 100 = 140; width 400 with 6
	 * points gives colwidth 319 / 5 = 63.8.
	 */
	public void onRefreshPath() {
		float diff = (float) (graphmax - graphmin);
		graphHeight = height - 60;
		graphwidth = width - 81;
		float datalength = yData.length;
		if (datalength > 1) {
			colwidth = graphwidth / (datalength - 1);
		} else {
			colwidth = graphwidth;
		}
		txtLen = getTextLen();
		// moveToNext is the pixel height of the negative ticks; bottom then sits one pixel below
		// the zero gridline, which is the bottom of the box (241 for height 260) when no tick is
		// negative.
		float moveToNext = ((graphHeight / (verlabels.length - 1)) * startHeight);
		float bottom = (height - (20 + moveToNext - 1));
		lnPath = new Path();
		// The area path starts at the bottom left, visits each data point, then drops to bottom
		// under the last point and returns to x 40, giving a closed polygon to fill.
		lnPath.moveTo(40, 40 + graphHeight);
		float temp = 0.0f, lasth = 0.0f;

		point = new Point[yData.length];

		for (int i = 0; i < nCount; i++) {
			float val = (float) (yData[i] - graphmin);
			float rat = val / diff;
			float h = graphHeight * rat;
			// Each Point is a segment from the previous point (x, y) to this one (x1, y1). For
			// index 0 only the end is drawn.
			float x = (i - 1) * colwidth + 40;
			float y = 20 + (graphHeight - lasth) + 20;
			float x1 = (i) * colwidth + 40;
			float y1 = 20 + (graphHeight - h) + 20;
			// After index 0, a vertex and segment are added for any nonzero value, or for a zero
			// value that belongs to a real record; a slot cleared by a fling (id -1) adds neither.
			if (i > 0) {
				if (yData[i] > 0) {
					lnPath.lineTo((i) * colwidth + 40, 20 + (graphHeight - h)
							+ 20);
					// temp keeps the x of the last vertex added, so the fill closes straight down
					// beneath it.
					temp = (i) * colwidth + 40;
					point[i] = new Point(x, y, x1, y1);
				} else if (yData[i] < 0) {
					lnPath.lineTo((i) * colwidth + 40, 20 + (graphHeight - h)
							+ 20);
					temp = (i) * colwidth + 40;
					point[i] = new Point(x, y, x1, y1);
				}
				if (yData[i] == 0 && recordIdxs[i] != -1) {
					lnPath.lineTo((i) * colwidth + 40, 20 + (graphHeight - h)
							+ 20);
					temp = (i) * colwidth + 40;
					point[i] = new Point(x, y, x1, y1);
				}
			}
			if (i == 0) {
				lnPath.lineTo((i) * colwidth + 40, 20 + (graphHeight - h) + 20);
				point[i] = new Point(x, y, x1, y1);
				temp = (i) * colwidth + 40;
			}
			// lasth carries this height forward so the next segment starts at this point.
			lasth = h;
		}
		lnPath.lineTo(temp, bottom);
		lnPath.lineTo(40, bottom);
		lnPath.close();

		// The comparison series uses the same scale and column spacing; lasth still holds the last
		// main-series height here, but for index 0 only the end of the segment is drawn.
		if (isCompare) {
			 cmPath = new Path();
			cmPath.moveTo(40, 40 + graphHeight);
			 cmPoint = new Point[yData.length];
			 for (int i = 0; i < nCount; i++) {
				 float val = (float) (cmprData[i] - graphmin);
				 float rat = val / diff;
				 float h = graphHeight * rat;
				 float x = (i - 1) * colwidth + 40;
				 float y = 20 + (graphHeight - lasth) + 20;
				 float x1 = (i) * colwidth + 40;
				 float y1 = 20 + (graphHeight - h) + 20;
				 if (i > 0) {
					 if (cmprData[i] > 0) {
						 cmPath.lineTo((i) * colwidth + 40, 20 + (graphHeight - h) + 20);
						 temp = (i) * colwidth + 40;
						 cmPoint[i]=new Point(x, y, x1, y1);
					 } else if (cmprData[i] < 0) {
						 cmPath.lineTo((i) * colwidth + 40, 20 + (graphHeight - h) + 20);
						 temp = (i) * colwidth + 40;
						 cmPoint[i]=new Point(x, y, x1, y1);
					 }
					 if (cmprData[i]== 0 && recordIdxs[i] != -1) {
						 cmPath.lineTo((i) * colwidth + 40, 20 + (graphHeight - h) + 20);
						 temp = (i) * colwidth + 40;
						 cmPoint[i] = new Point(x, y, x1, y1);
					 }
				 }
				 if (i == 0) {cmPath.lineTo((i) * colwidth + 40, 20 + (graphHeight - h) + 20);
				 cmPoint[i] = new Point(x, y, x1, y1);
				 temp = (i) * colwidth + 40;
				 }
				 lasth = h;
			 }
				cmPath.lineTo(temp, height - (20 + moveToNext - 1));
				cmPath.lineTo(40, height - (20 + moveToNext - 1));
				cmPath.close();
		}
		
	}

	public void print(String MSG, String value) {
		System.out.println(MSG + " :" + value);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@SuppressLint({ "DrawAllocation", "DrawAllocation" })
	public void onDraw(Canvas canvas) {

		try {
			if (isFirst) {
				lnPaint.setColor(Color.GRAY);
				canvas.drawRect(0.0f, 0.0f, width - 1, height - 1, lnPaint);
				// Gridlines go one per tick from y 40 downward; verlabels[0] holds the largest
				// tick because loose_label fills the array from the end.
				int vers = verlabels.length - 1;
				lnPaint.setColor(Color.LTGRAY);
				txtPaint.setTextAlign(Paint.Align.RIGHT);
				txtPaint.setColor(Color.BLACK);
				// Draw Horizontal Lines
				for (int i = 0; i < verlabels.length; i++) {
					float hgt = (graphHeight / vers) * i;
					float y = 40 + hgt;
					canvas.drawLine(40, y, width - 41, y, lnPaint);
					canvas.drawText(verlabels[i], 40 - 3, 4 + y, txtPaint);
				}

				int hort = 0;
				txtPaint.setTextAlign(Paint.Align.CENTER);
				lnPaint.setTextAlign(Paint.Align.LEFT);
				int hors = horlabels.length;
				// Draw horizontal axis labels, shortened to fit the column width
				for (int i = 0; i < hors; i++) {
					// Example: with txtLen 10, a 12-character label prints its first 8 characters
					// plus "..".
					if (horlabels[i].length() > txtLen) {
						int yy = txtLen - 2;
						canvas.drawText(horlabels[i].substring(0, yy) + "..",
								hort + 40, height - 4, txtPaint);
					} else {
						canvas.drawText(horlabels[i], hort + 40, height - 4,
								txtPaint);
					}
					hort = (int) (hort + colwidth);
				}
				// Paint setVertical Text
				canvas.drawText(Measure, width - 20, (height / 2) + 10, txtPaint);
				txtPaint.setColor(Color.rgb(0, 153, 204));
				// The area fill is drawn before the lines and markers so they stay on top; the
				// marker colour switches to match the fill.
				if (type == AREA_GRAPH) {
					canvas.drawPath(lnPath, dataPaint);
					txtPaint.setColor(Color.rgb(102, 153, 0));
				}
				// Draw left and right borders of the graph area
				lnPaint.setColor(Color.LTGRAY);
				canvas.drawLine(39, 40, 39, height - 20, lnPaint);
				canvas.drawLine(width - 41, 40, width - 41, height - 20,
						lnPaint);
				// Draw data points and connecting lines
				canvas.drawCircle(point[0].X1, point[0].Y1, 4, txtPaint);
				for (int i = 1; i < nCount; i++) {

					canvas.drawLine(point[i].X, point[i].Y, point[i].X1,
							point[i].Y1, txtPaint);
					canvas.drawCircle(point[i].X1, point[i].Y1, 4, txtPaint);
				}
				if (isCompare) {
					txtPaint.setColor(Color.rgb(255, 136, 0));
					if (type == AREA_GRAPH) {
						txtPaint.setColor(Color.rgb(234, 190, 14));
						canvas.drawPath(cmPath, cmpPaint);
					}
					// cmPoint[0] only supplies a marker; segments start at index 1, each joining
					// the previous point to the current one.
					canvas.drawCircle(cmPoint[0].X1, cmPoint[0].Y1, 4, txtPaint);
					for (int i = 1; i < nCount; i++) {

						canvas.drawLine(cmPoint[i].X, cmPoint[i].Y,
								cmPoint[i].X1, cmPoint[i].Y1, txtPaint);
						canvas.drawCircle(cmPoint[i].X1, cmPoint[i].Y1, 4,
								txtPaint);
					}
				}

			} else {
				Paint pps = new Paint();
				// Shown once after a double tap: the cached chart with a 100 by 30 box centred on
				// it, its left edge clamped at 0, carrying the loading text.
				if (isStartActivity) {

					canvas.drawBitmap(bitmap, 0, 0, pps);
					Paint pt = new Paint();
					pt.setTextAlign(Paint.Align.CENTER);
					pt.setStyle(Paint.Style.FILL);
					pt.setTextSize(10);
					pt.setAntiAlias(true);
					pt.setColor(Color.WHITE);
					canvas.drawRect(Math.max(0, (width / 2) - 50), (height / 2)
							- 15, (width / 2) + 50, (height / 2) + 15, pt);
					lnPaint.setColor(Color.LTGRAY);
					canvas.drawRect(Math.max(0, (width / 2) - 50),
							(height / 2) - 15,
							Math.min(width, (width / 2) + 50),
							(height / 2) + 15, lnPaint);
					pt.setColor(Color.BLACK);
					canvas.drawText("Loading Full View ..", width / 2,
							height / 2, pt);
					lnPaint.setColor(Color.GRAY);
					canvas.drawRect(0.0f, 0.0f, width - 1, height - 1, lnPaint);
					isStartActivity = false;
				} else if (bitmap != null) {

					canvas.drawBitmap(bitmap, 0, 0, pps);

				} else {
					// No cached bitmap yet, so a loading icon and text are drawn centred instead.
					Bitmap icon = BitmapFactory.decodeResource(
							vContext.getResources(), R.drawable.load);
					Paint pt = new Paint();
					pt.setTextAlign(Paint.Align.CENTER);
					pt.setTextSize(10);
					pt.setAntiAlias(true);
					canvas.drawBitmap(icon, (width / 2) - 32, (height / 2) - 16, pt);
					canvas.drawText("Loading..", width / 2, (height / 2), pt);
					lnPaint.setColor(Color.GRAY);
					canvas.drawRect(0.0f, 0.0f, width - 1, height - 1, lnPaint);
				}
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * The steps depend on their order: 3 needs min and max, 5 needs verlabels from 3 and the
	 * arrays from 4, and 6 needs the paths from 5. The no-argument Handler binds to the thread
	 * that builds the view, and messages sent to one handler are handled in the order sent.
	 */
	Handler StartupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String msgs = msg.getData().getString("msg");
			if (msgs.equalsIgnoreCase("1")) {
				min = getMin();
			} else if (msgs.equalsIgnoreCase("2")) {
				max = getMax();
			} else if (msgs.equalsIgnoreCase("3")) {
				// A flat data set still gets a nonzero range: all values 5 gives 0 to 5, all -3
				// gives -3 to 0, and all zero gives 0 to 1.
				if (max != min) {
					loose_label(min, max);
				} else if (max > 0) {
					loose_label(0, max);
				} else if (max < 0) {
					loose_label(max, 0);
				} else if (max == 0 && min == 0) {
					loose_label(0, 1);
				}
			} else if (msgs.equalsIgnoreCase("4")) {
				setRecordData();
				isNextRecord = false;
			} else if (msgs.equalsIgnoreCase("5")) {
				onRefreshPath();
			} else if (msgs.equalsIgnoreCase("6")) {
				// isFirst is true only during the synchronous viewToBitmap draw; the redraw that
				// invalidate schedules runs after it is cleared, so it paints the new bitmap.
				isFirst = true;
				viewToBitmap();
				invalidate();
				isFirst = false;
			}
		}
	};

	/**
	 * Returns 1 if a query throws; in compare mode it returns the larger of the two column maxima.
	 * getMin below mirrors this with a default of 0 and the smaller minimum.
	 */
	private double getMax() {
		double max = 1;
		try {
			if (!isCompare) {
				double a = DBProfileHandler.getMax(yColumn, profileName,
						dest);
				max = a;
			} else {
				double a = DBProfileHandler.getMax(yColumn, profileName,
						dest);
				Thread.sleep(7);
				double b = DBProfileHandler.getMax(cmprColName, profileName,
						dest);
				max = Math.max(a, b);
			}
		} catch (Exception ee) {
		}
		return max;
	}

	private double getMin() {
		double min = 0;
		try {
			if (!isCompare) {
				double a = DBProfileHandler.getMin(yColumn, profileName,
						dest);
				min = a;
			} else {
				double a = DBProfileHandler.getMin(yColumn, profileName,
						dest);
				Thread.sleep(7);
				double b = DBProfileHandler.getMin(cmprColName, profileName,
						dest);
				min = Math.min(a, b);
			}
		} catch (Exception ee) {
		}
		return min;
	}

	public class Point {
		float X, Y;
		float X1, Y1;

		public Point(float x, float y, float x1, float y1) {
			X = x;
			Y = y;
			X1 = x1;
			Y1 = y1;
		}
	}

	/**
	 * Counts how many characters of a fixed 29-character sample fit in colwidth using lnPaint, so
	 * the result never exceeds 29.
	 */
	public short getTextLen() {
		return (short) lnPaint.breakText("CheckLimitOfTheTextInBarChart", true,
				colwidth, null);
	}

	/**
	 * Integer power by repeated multiply or divide: expt(10, 3) is 1000, expt(10, -2) is 0.01, and
	 * n of 0 gives 1.
	 */
	double expt(double a, int n) {
		double x = 1;
		if (n > 0) {
			while (n > 0) {
				x *= a;
				n--;
			}
		} else {
			while (n < 0) {
				x /= a;
				n++;
			}
		}
		return x;

	}

	/**
	 * Picks round tick values. Example with min 3, max 87 and nTick 5: range rounds 84 up to 100,
	 * the step rounds 25 to 20, the bounds become 0 and 100, and the ticks are 0, 20, 40, 60, 80,
	 * 100.
	 */
	public void loose_label(double min, double max) {
		try {
			double range = nicenum(max - min, false);
			double d = nicenum(range / (nTick - 1), true);
			graphmin = Math.floor(min / d) * d;
			graphmax = Math.ceil(max / d) * d;
			int ii = 0;
			startHeight = 0.0f;
			double temp = 0, x1;
			// The half-step margin on the bound keeps repeated floating-point addition from
			// dropping the last tick.
			for (x1 = graphmin; x1 < graphmax + 0.5 * d; x1 += d) {
				if (x1 < 0.0) {
					startHeight += 1.0f;
				}
				ii++;
				// temp is the largest label magnitude. For labels 0, 20 ... 100 it ends at 100,
				// and the K and M suffixes are chosen from it.
				temp = Math.max(temp, Math.abs(x1));
			}
			verlabels = new String[ii];
			DecimalFormat df = new DecimalFormat();
			df.setMaximumFractionDigits(2);
			df.setMinimumFractionDigits(0);
			// Filling from the end puts the top tick first. When the largest magnitude is 10,000
			// or more, labels are divided by 1000 and marked K, and from 10,000,000 they are
			// divided by a million and marked M; for example 25000 prints as 25.
			for (x1 = graphmin; x1 < graphmax + 0.5 * d; x1 += d) {
				ii--;
				if (temp >= 10000 && temp < 10000000) {
					verlabels[ii] = df.format(x1 / 1000);
					Measure = "( K )";
				} else if (temp >= 10000000) {
					verlabels[ii] = df.format(x1 / 1000000);
					Measure = "( M )";
				} else {
					verlabels[ii] = df.format(x1);
					Measure = "";
				}
			}
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("<FBG.LL>" + ex.toString());
		}
	}

	/**
	 * Reduces x to a mantissa between 1 and 10 and replaces it with 1, 2, 5 or 10 times the same
	 * power of ten. With round the nearest is taken (25 gives 2.5, so 20); without it the smallest
	 * not below x is taken (84 gives 8.4, so 100). x must be positive for the logarithm to be
	 * finite.
	 */
	public double nicenum(double x, boolean round) {
		int expv;
		double f, nf;
		expv = (int) Math.floor(logs(x));
		f = x / expt(10, expv);
		if (round) {
			if (f < 1.5) {
				nf = 1;
			} else if (f < 3) {
				nf = 2;
			} else if (f < 7) {
				nf = 5;
			} else {
				nf = 10;
			}
		} else {
			if (f <= 1) {
				nf = 1;
			} else if (f <= 2) {
				nf = 2;
			} else if (f <= 5) {
				nf = 5;
			} else {
				nf = 10;
			}
		}
		return nf * expt(10, expv);
	}

	/**
	 * Base-10 logarithm from natural logarithms.
	 */
	public double logs(double n) {
		return (Math.log(n) / Math.log(10));
	}

	class BarGraphGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {

				// A swipe from right to left moves to the next records and one from left to right
				// moves back. Rendering into the bitmap here, while the page handler has left
				// isFirst true, captures the new page before isFirst is cleared.
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					onRightToLeftFling();
					viewToBitmap();
					isFirst = false;
					return true;
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					onLeftToRightFling();
					viewToBitmap();
					isFirst = false;
					return true;
				}
			} catch (Exception ex) {
				logHandler.getInstance().appendLogEntry("<BGGD.OF>" + ex.toString());
			}
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// The full view starts at the first record of the current page; isStartActivity makes
			// the pending redraw show the loading overlay.
			if (totalTableRow > 1) {
				isStartActivity = true;
				invalidate();
				Intent intent = new Intent(vContext, LineGraphActivity.class);
				Bundle b = new Bundle();
				b.putString("profile", profileName);
				b.putString("strColumnName", xColumn);
				b.putString("numColumnName", yColumn);
				b.putString("cmpColumnName",cmprColName);
				b.putInt("type", type);
				b.putInt("CurrentRecord", leftRecordIdx);
				b.putInt("RecordID", recordID);
				intent.putExtras(b);
				vContext.startActivity(intent);
			} else {
				showDialog("For Full View require more than 1 record.");
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			try {
				// Refresh reruns the full six-step load at the current record; Compare opens the
				// compare column dialog.
				final CharSequence[] items = { "Refresh Data", "Compare" };
				AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
				builder.setTitle("Example Data Viewer");
				builder.setIcon(R.drawable.wdbvpo);
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						if (item == 0) {
							onRefreshData(currentRecordIndex,recordID);
						} else {
							compareDialog();
						}
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			} catch (Exception ex) {
				logHandler.getInstance().appendLogEntry("<BGGD.OLP>" + ex.toString());
			}
		}
	}
}
