/*
 * Draws a clustered bar chart for a window of up to nBar records, with each record shown as n
 * adjacent bars taken from up to four numeric columns. Loading runs through StartupHandler
 * messages "1" to "5", posted in that order by onRefreshData or onNextRecordData. They compute the
 * overall min and max, build the axis labels with loose_label, load the record window with
 * setRecordData, and finally render a snapshot into a bitmap. onDraw paints the full chart only
 * while isFirst is true; otherwise it shows the cached bitmap or a loading placeholder. Horizontal
 * flings page the window, a double tap opens ClusterGraphActivity, and a long press offers a data
 * refresh.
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
import android.graphics.Paint;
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

class FormClusterGraph extends View {

	final static int NO_Sort = 0;
	/**
	 * A fling counts only when its horizontal travel exceeds this many pixels in either direction
	 * and its horizontal speed exceeds SWIPE_THRESHOLD_VELOCITY.
	 */
	final static int SWIPE_MIN_DISTANCE = 50;
	final static int SWIPE_THRESHOLD_VELOCITY = 80;

	private Bitmap bitmap;
	private Paint paint, lnPaint, txtPaint;
	private double[][] yData;
	private String[] horlabels;
	private String[] verlabels;
	/**
	 * Largest number of records shown on one page; setNumberOfBar resets it from the view width.
	 */
	private int nBar = 8;
	/**
	 * Together with rightRecordIdx this marks the half-open record window [leftRecordIdx,
	 * rightRecordIdx), passed to the cursor query as offset and count.
	 */
	private int leftRecordIdx = 1;
	private int rightRecordIdx = 1;
	private int totalTableRow = 0;
	/**
	 * Number of records in the current window: min(nBar, totalTableRow) after a full load, or
	 * right minus left after a fling.
	 */
	private int nCount = 0;
	/**
	 * Number of series drawn per record: 4 by default, 2 when the second compare column is `None`,
	 * and 3 when only the third is `None`.
	 */
	private int n = 4;
	private int currentRecordIndex = 0;
	/**
	 * Count of negative axis ticks computed by loose_label; onDraw uses it to raise the zero
	 * baseline.
	 */
	private float startHeight = 0;

	/**
	 * Character limit for x-axis labels, recomputed from the column width on every full draw.
	 */
	private short txtLen = 10;
	String Measure = "";
	private float width, height;
	private int[] color;
	private double max, min;
	private float colwidth;
	private int recordID;
	private float graphHeight, graphwidth;
	private double graphmin, graphmax;
	/**
	 * isFirst is true only while a full chart should be painted; isStartActivity shows the
	 * "Loading Full View" overlay for one draw.
	 */
	private boolean isFirst = false, isStartActivity = false,
			isNextRecord = false;

	String xColumn, yColumn, cmpColName, cmpColName2, cmpColName3, logStr;
	String profileName;
	public int tabID;
	private GestureDetector gestureScanner;
	private int dest;
	private int[] recordIdxs;
	public Context vContext;

	Handler StartupHandler = new Handler() {

		// Messages are handled in the order they were sent, so min and max are set before "3"
		// builds labels from them, and the data is loaded before "5" draws it.
		public void handleMessage(Message msg) {
			String msgs = msg.getData().getString("msg");

			if (msgs.equalsIgnoreCase("1")) {
				min = getMin();

			} else if (msgs.equalsIgnoreCase("2")) {
				max = getMax();

			} else if (msgs.equalsIgnoreCase("3")) {

				// When min equals max the range would be zero and nicenum would take the log of
				// zero, so the range is anchored at zero instead: min = max = 7 gives 0..7, and
				// both zero gives 0..1.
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
				// Cleared after loading so a later full refresh queries the row count again
				// instead of reusing the passed-in one.
				isNextRecord = false;
			}

			else if (msgs.equalsIgnoreCase("5")) {
				// isFirst is true only during the synchronous draw into the bitmap; invalidate
				// only schedules onDraw, which then runs with isFirst false and blits the bitmap.
				isFirst = true;
				viewToBitmap();
				invalidate();
				isFirst = false;
			}

			else if (msgs.equalsIgnoreCase("6")) {
			}

		}

	};

	public FormClusterGraph(Context context, String profileName, GraphInfo gInfo,
			float wdhByDens, float hgtByDens, int tabID) {
		super(context);
		try {
			vContext = context;
			this.height = hgtByDens;
			this.width = wdhByDens;
			this.tabID = tabID;
			xColumn = gInfo.xColumn;
			yColumn = gInfo.yColumn;
			cmpColName = gInfo.cmprColumn;
			cmpColName2 = gInfo.cmprcolumn2;
			cmpColName3 = gInfo.cmprcolumn3;

			// A `None` compare column is replaced by yColumn, so the queries always receive real
			// column names; n limits how many of the series are actually drawn.
			if (cmpColName2.compareToIgnoreCase("`None`") == 0) {
				cmpColName2 = yColumn;
				if (cmpColName3.compareToIgnoreCase("`None`") == 0)
					cmpColName3 = yColumn;
				n = 2;
			} else if (cmpColName3.compareToIgnoreCase("`None`") == 0) {
				cmpColName3 = yColumn;
				n = 3;
			}

			this.profileName = profileName;
			// dest is the profile's destination and is passed to every DBProfileHandler query
			// below.
			dest = DBProfileHandler.getProfileDest(profileName);
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);

			lnPaint = new Paint();
			lnPaint.setStyle(Paint.Style.STROKE);
			lnPaint.setColor(Color.LTGRAY);

			txtPaint = new Paint();
			txtPaint.setAntiAlias(true);
			txtPaint.setStyle(Paint.Style.STROKE);
			txtPaint.setColor(Color.BLACK);
			txtPaint.setTextAlign(Paint.Align.LEFT);

			setNumberOfBar();
			setColor();
			setBackgroundColor(Color.WHITE);
		} catch (Exception e) {

			// After a failure the exception is only logged; the gesture listener below is still
			// installed.
			logHandler.getInstance().appendLogEntry(
					"<FCG>" + e.toString());
		}

		gestureScanner = new GestureDetector(new BarGraphGestureDetector());
		// Every touch is fed to the gesture detector and consumed, so flings, double taps and long
		// presses all reach BarGraphGestureDetector.
		setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent event) {

				gestureScanner.onTouchEvent(event);
				return true;
			}
		});
	}

	public void setNumberOfBar() {
		try {
			logStr = "";
			logStr += "WDH:" + String.valueOf(width);
			// Picks the page size from the width, for example 600 gives 8 bars and 100 gives 2.
			if (width < 320) {
				if (width < 150) {
					this.nBar = 2;
				} else {
					this.nBar = 4;
				}
			} else if (width >= 320 && width < 480) {
				this.nBar = 5;
			} else if (width >= 480 && width < 800) {
				this.nBar = 8;
			} else if (width >= 800) {
				this.nBar = 9;
			}
			logStr += "NBAR:" + String.valueOf(nBar);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<FCG.SNOB>" + logStr + e.toString());
		}

	}

	/**
	 * Clears the bitmap so onDraw shows the placeholder, then queues messages 1 to 5 for a full
	 * reload of the min, max, labels, data and snapshot.
	 */
	public void onRefreshData(int nextRecordIndex, int recordID) {
		this.currentRecordIndex = nextRecordIndex;
		this.recordID = recordID;
		bitmap = null;
		for (int i = 1; i < 6; i++) {
			Message msg = new Message();
			Bundle bd = new Bundle();
			bd.putString("msg", String.valueOf(i));
			msg.setData(bd);
			StartupHandler.sendMessage(msg);
		}
	}

	/**
	 * When the row count is unchanged, only messages 4 and 5 are queued, so the previous min, max
	 * and labels are kept; any change in count forces a full reload.
	 */
	public void onNextRecordData(int nextRecordIndex, int totalTableRow,
			int recordID) {
		int temp = this.totalTableRow;
		this.currentRecordIndex = nextRecordIndex;
		// Makes setRecordData use the totalTableRow passed in here instead of querying it.
		isNextRecord = true;
		this.totalTableRow = totalTableRow;
		this.recordID = recordID;
		bitmap = null;
		if (temp == this.totalTableRow) {
			for (int i = 4; i < 6; i++) {
				Message msg = new Message();
				Bundle bd = new Bundle();
				bd.putString("msg", String.valueOf(i));
				msg.setData(bd);
				StartupHandler.sendMessage(msg);
			}
		} else {
			for (int i = 1; i < 6; i++) {
				Message msg = new Message();
				Bundle bd = new Bundle();
				bd.putString("msg", String.valueOf(i));
				msg.setData(bd);
				StartupHandler.sendMessage(msg);
			}
		}
	}

	public void viewToBitmap() {
		try {
			// Renders this view offscreen at the stored size; the float dimensions are truncated
			// to int.
			bitmap = Bitmap.createBitmap((int) width, (int) height,
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			this.draw(c);

			BitmapDrawable TileMe = new BitmapDrawable(bitmap);
			TileMe.setTileModeX(Shader.TileMode.CLAMP);
			TileMe.setTileModeY(Shader.TileMode.CLAMP);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<FCG.VTB>" + e.toString());
		}

	}

	public void showDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
		builder.setTitle("Northwind Viewer");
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

	public void setRecordData() {

		Cursor cursor = null;
		try {
			int i = 0;
			logStr = "";
			dest = DBProfileHandler.getProfileDest(profileName);
			logStr = "DEST:" + String.valueOf(dest);
			// The row count is queried only on a full refresh; onNextRecordData has already
			// supplied it.
			if (!isNextRecord)
				totalTableRow = DBProfileHandler
						.getRecordCountFromCurrentProfile(profileName, dest);
			logStr = "| TOT:" + String.valueOf(totalTableRow);
			if (totalTableRow >= nBar) {
				nCount = nBar;
			} else {
				nCount = totalTableRow;
			}
			// Clamps the window so it never runs past the end. With total 20, nBar 8 and current
			// 15, 15 > 12 gives left 12 and right 20; with current 3 it gives left 3 and right 11.
			if ((currentRecordIndex > (totalTableRow - nCount))) {
				leftRecordIdx = totalTableRow - nCount;
			} else {
				leftRecordIdx = currentRecordIndex;
			}
			rightRecordIdx = leftRecordIdx + nCount;

			cursor = DBProfileHandler.getRecordCursorForBarChart(xColumn,
					yColumn, cmpColName, cmpColName2, cmpColName3, profileName,
					leftRecordIdx, nCount, dest);
			logStr = "| LRI:" + String.valueOf(leftRecordIdx);
			logStr = "| RDI:" + String.valueOf(rightRecordIdx);

			// Arrays are sized to nCount and keep that length through later flings. Column 0 is
			// the record id, column 2 the label and columns 3 to 6 the four series; column 1 is
			// not read.
			yData = new double[4][nCount];
			horlabels = new String[nCount];
			recordIdxs = new int[nCount];
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				recordIdxs[i] = cursor.getInt(0);
				horlabels[i] = cursor.getString(2);
				yData[0][i] = cursor.getDouble(3);
				yData[1][i] = cursor.getDouble(4);
				yData[2][i] = cursor.getDouble(5);
				yData[3][i] = cursor.getDouble(6);
				cursor.moveToNext();
				i++;
			}

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<FCG.SRD>" + logStr + e.toString());
		}

		finally {

			// The cursor is closed on both the success path and the failure path.
			if (cursor != null)
				cursor.close();
		}
	}

	@SuppressLint("NewApi")
	public void onRightToLeftFling() {
		Cursor cursor = null;
		try {

			// Moves to the next page. With total 20, nBar 8, left 4 and right 12, nIdx is 20 >=
			// 20, so the window becomes 12..20. When right already equals total, left stays put
			// and the same page is reloaded.
			int nIdx = rightRecordIdx + nBar;
			totalTableRow = DBProfileHandler.getRecordCountFromCurrentProfile(profileName, dest);
			if (nIdx >= totalTableRow) {
				if (rightRecordIdx != totalTableRow)
					leftRecordIdx = rightRecordIdx;
				rightRecordIdx = totalTableRow;
			} else {
				leftRecordIdx = rightRecordIdx;
				rightRecordIdx = nIdx;
			}
			nCount = rightRecordIdx - leftRecordIdx;
			cursor = DBProfileHandler.getRecordCursorForBarChart(
					xColumn, yColumn, cmpColName, cmpColName2, cmpColName3,
					profileName, leftRecordIdx, nCount, dest);

			// Slots are reset first so a short last page leaves zero values, empty labels and id
			// -1 in the unused columns.
			for (int i = 0; i < yData[0].length; i++) {
				yData[0][i] = 0;
				yData[1][i] = 0;
				yData[2][i] = 0;
				yData[3][i] = 0;
				horlabels[i] = "";
				recordIdxs[i] = -1;
			}
			int i = 0;
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				recordIdxs[i] = cursor.getInt(0);
				horlabels[i] = cursor.getString(2);
				yData[0][i] = cursor.getDouble(3);
				yData[1][i] = cursor.getDouble(4);
				yData[2][i] = cursor.getDouble(5);
				yData[3][i] = cursor.getDouble(6);
				cursor.moveToNext();
				i++;

			}
			cursor.close();
			// Set so that the viewToBitmap call in onFling paints the full chart; onFling clears
			// it again afterwards.
			isFirst = true;
			invalidate();

		} catch (Exception e) {
			logHandler.getInstance()
					.appendLogEntry(
							"<FCG.ORTLF>" + e.toString());
			if (cursor != null)
				cursor.close();
		}
	}

	public void onLeftToRightFling() {
		try {
			// Moves to the previous page. Left 12 with nBar 8 gives the window 4..12; left 3 goes
			// below zero, so the window becomes 0..min(nBar, totalTableRow). Unlike the forward
			// fling, this uses the cached totalTableRow.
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

			Cursor cursor = DBProfileHandler.getRecordCursorForBarChart(
					xColumn, yColumn, cmpColName, cmpColName2, cmpColName3,
					profileName, leftRecordIdx, nCount, dest);
			for (int i = 0; i < yData[0].length; i++) {
				yData[0][i] = 0;
				yData[1][i] = 0;
				yData[2][i] = 0;
				yData[3][i] = 0;
				horlabels[i] = "";
			}

			int i = 0;
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				recordIdxs[i] = cursor.getInt(0);
				horlabels[i] = cursor.getString(2);
				yData[0][i] = cursor.getDouble(3);
				yData[1][i] = cursor.getDouble(4);
				yData[2][i] = cursor.getDouble(5);
				yData[3][i] = cursor.getDouble(6);
				cursor.moveToNext();
				i++;

			}
			cursor.close();
			isFirst = true;
			invalidate();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<FCV.OLTRF>" + e.toString());
		}
	}

	public void print(String MSG, String VALUE) {
		System.out.println(MSG + " :" + VALUE);
	}

	@Override
	protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {
		super.onMeasure(wMeasureSpec, hMeasureSpec);
	}

	/**
	 * Target number of axis ticks; loose_label picks its step from range / (nTick - 1).
	 */
	int nTick = 5;

	@SuppressLint({ "DrawAllocation", "DrawAllocation" })
	@Override
	public void onDraw(Canvas canvas) {

		try {
			// The chart uses a 40 px margin at the top and left, a plot height of height-60 and a
			// plot width of width-81. Columns split the width by the array length, not by nCount.
			if (isFirst) {
				float diff = (float) (graphmax - graphmin);
				graphHeight = (float) height - 60;
				graphwidth = (float) width - 81;
				float datalength = yData[0].length;
				colwidth = (float) graphwidth / datalength;
				// breakText counts how many characters of the fixed probe string fit in colwidth-2
				// pixels; that count becomes the label limit.
				txtLen = (short) txtPaint.breakText(
						"CheckLimitOfTheTextInBarChart", true,
						colwidth - 2, null);
				lnPaint.setColor(Color.GRAY);
				canvas.drawRect(0, 0, width - 1, height - 1, lnPaint);
				// Draw the horizontal grid lines and the vertical-axis labels
				int vers = verlabels.length - 1;
				lnPaint.setColor(Color.LTGRAY);

				txtPaint.setTextAlign(Paint.Align.RIGHT);
				for (int i = 0; i < verlabels.length; i++) {
					// Grid lines are evenly spaced from y = 40 downward; verlabels[0] holds the
					// largest tick, so it sits on the top line.
					float y = (float) ((graphHeight / vers) * i) + 40;
					canvas.drawLine(40, y, width - 41, y, lnPaint);
					canvas.drawText(verlabels[i], 40 - 3, y + 4, txtPaint);
				}

				canvas.drawText(Measure, width - 8, height / 2 + 10, txtPaint);

				// Draw the labels along the horizontal axis
				int hors = horlabels.length;

				txtPaint.setTextAlign(Paint.Align.LEFT);

				// Pixel height of the negative part of the axis. With ticks -20..100 by 20 there
				// are 7 labels, so vers is 6 and startHeight is 1, which lifts the baseline by one
				// grid step.
				float moveToNext = (graphHeight / vers) * startHeight;
				for (int i = 0; i < horlabels.length; i++) {
					// Labels longer than txtLen are cut to txtLen-2 characters and followed by
					// "..".
					if (horlabels[i].length() > txtLen) {
						int yy = txtLen - 2;
						canvas.drawText(horlabels[i].substring(0, yy) + "..", i
								* ((float) graphwidth / hors) + 40, height - 5, txtPaint);
					} else {
						canvas.drawText(horlabels[i], i * ((float) graphwidth / hors)
								+ 40, height - 5, txtPaint);
					}
				}

				// Each column is divided into n adjacent bars, each colwidth/n minus 2 px wide.
				float tempColW = (colwidth / n) - 2;

				for (int i = 0; i < nCount; i++) {
					float left = (float) ((i * colwidth) + 40);

					for (int j = 0; j < n; j++) {

						paint.setColor(color[j]);

						// here i normalize the value of the item so that it
						// will fit in the graph
						float val = (float) (yData[j][i] - graphmin);
						// Scales the value into the plot height. With graphmin -20, graphmax 100
						// and a value of 0, h is graphHeight/6, so top lands on the zero baseline.
						float rat = val / diff;
						float h = graphHeight * rat;

						float top = (float) (40 - h + graphHeight);

						float bottom = height - (20 + moveToNext - 1);

						// Positive bars span from top down to the baseline, negative bars from the
						// baseline down to top, and a value of exactly zero draws nothing.
						if (yData[j][i] > 0) {
							canvas.drawRect(left, top, left + tempColW, bottom, paint);
						} else if (yData[j][i] < 0) {
							canvas.drawRect(left, bottom, left + tempColW, top, paint);
						}
						left = left + tempColW;
					}
				}

				lnPaint.setColor(Color.LTGRAY);
				canvas.drawLine(39, 40, 39, height - 20, lnPaint);
				canvas.drawLine(width - 41, 40, width - 41, height - 20, lnPaint);

			} else {
				Paint pps = new Paint();
				// The overlay is drawn over the last snapshot for a single frame, after which the
				// flag is cleared.
				if (isStartActivity) {
					canvas.drawBitmap(bitmap, 0, 0, pps);
					pps = new Paint();
					pps.setTextAlign(Paint.Align.CENTER);
					pps.setStyle(Paint.Style.FILL);
					pps.setTextSize(10);
					pps.setAntiAlias(true);
					pps.setColor(Color.WHITE);
					canvas.drawRect(Math.max(0, width / 2 - 50), height / 2 - 15,
							width / 2 + 50, height / 2 + 15, pps);

					lnPaint.setColor(Color.LTGRAY);
					canvas.drawRect(Math.max(0, width / 2 - 50), height / 2 - 15,
							Math.min(width, width / 2 + 50), height / 2 + 15, lnPaint);
					pps.setColor(Color.BLACK);
					canvas.drawText("Loading Full View ..", width / 2, height / 2, pps);
					lnPaint.setColor(Color.GRAY);
					canvas.drawRect(0, 0, width - 1, height - 1, lnPaint);
					isStartActivity = false;
				} else {
					if (bitmap != null) {
						canvas.drawBitmap(bitmap, 0, 0, pps);

					} else {

						// With no snapshot yet, for example right after onRefreshData, a loading
						// icon and text are shown instead.
						Bitmap icon = BitmapFactory.decodeResource(vContext
								.getResources(), R.drawable.load);
						pps = new Paint();
						pps.setTextAlign(Paint.Align.CENTER);
						pps.setTextSize(10);
						pps.setAntiAlias(true);

						canvas
								.drawBitmap(icon, (width / 2) - (32),
										(height / 2) - (32 / 2), pps);
						canvas.drawText("Loading..", width / 2, height / 2, pps);
						lnPaint.setColor(Color.GRAY);
						canvas.drawRect(0, 0, width - 1, height - 1, lnPaint);

					}
				}
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<FCG.OD>" + e.toString());
		}
	}

	public void setColor() {
		// Series j is painted with color[j]; only indexes 0 to 3 are assigned.
		color = new int[5];
		color[3] = 0xFF24ADDE;
		color[2] = 0xFFFF5F5F;
		color[1] = 0xFF99CC00;
		color[0] = 0xFFC182E0;

	}

	/**
	 * Returns the largest maximum over the y column and the three compare columns; columns
	 * duplicated from yColumn do not change the result. If interrupted during a sleep, it returns
	 * 1.
	 */
	private double getMax() {
		double max = 1;
		try {
			double a = DBProfileHandler.getMax(yColumn, profileName, dest);
			Thread.sleep(9);
			double b = DBProfileHandler.getMax(cmpColName, profileName, dest);
			Thread.sleep(9);
			double c = DBProfileHandler.getMax(cmpColName2, profileName, dest);
			Thread.sleep(9);
			double d = DBProfileHandler.getMax(cmpColName3, profileName, dest);

			max = Math.max(Math.max(a, b), c);
			max = Math.max(max, d);

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return max;

	}

	/**
	 * Returns the smallest minimum over the same four columns, or 0 if interrupted.
	 */
	private double getMin() {
		double min = 0;
		try {
			double a = DBProfileHandler.getMin(yColumn, profileName, dest);
			Thread.sleep(9);
			double b = DBProfileHandler.getMin(cmpColName, profileName, dest);
			Thread.sleep(9);
			double c = DBProfileHandler.getMin(cmpColName2, profileName, dest);
			Thread.sleep(9);
			double d = DBProfileHandler.getMin(cmpColName3, profileName, dest);

			min = Math.min(Math.min(a, b), c);
			min = Math.min(min, d);

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return min;
	}

	/**
	 * Raises a to the integer power n by repeated multiplication, or by repeated division for
	 * negative n: expt(10, -2) is 0.01 and n = 0 gives 1.
	 */
	double expt(double a, int n) {
		double x = 1;
		if (n > 0) {
			while (n > 0) {
				x = x * a;
				n--;
			}
			return x;
		}
		while (n < 0) {
			x = x / a;
			n++;
		}
		return x;
	}

	/**
	 * Chooses rounded axis bounds and step. For min 3 and max 97, nicenum(94) gives 100,
	 * nicenum(25, true) gives a step of 20, and the axis runs from 0 to 100 with 6 ticks.
	 */
	public void loose_label(double min, double max) {

		try {
			double range = nicenum((max - min), false);
			double d = nicenum(range / (nTick - 1), true);
			graphmin = Math.floor(min / d) * d;
			graphmax = Math.ceil(max / d) * d;
			int ii = 0;
			startHeight = 0;
			double temp = 0;
			// The half-step slack in the loop bound keeps the last tick from being lost to
			// floating-point drift as d is added repeatedly.
			for (double x = graphmin; x < (graphmax + 0.5 * d); x = x + d) {
				if (x < 0) {
					startHeight = startHeight + 1;
				}
				ii++;
				// The K or M scale is chosen from the largest tick magnitude. For ticks 0..100 by
				// 20 it reaches 100, so no scaling is applied.
				temp = Math.max(temp, Math.abs(x));
			}
			verlabels = new String[ii];
			DecimalFormat df = new DecimalFormat();
			df.setMaximumFractionDigits(2);
			df.setMinimumFractionDigits(0);

			// Fills the labels from the end, so index 0 receives graphmax and matches the top grid
			// line.
			for (double x = graphmin; x < (graphmax + 0.5 * d); x = x + d) {
				ii = ii - 1;
				// For ticks spanning -20000..40000 the largest magnitude is 40000, so every label
				// is divided by 1000 and Measure becomes "( K )".
				if (temp >= 10000 && temp < 10000000) {
					verlabels[ii] = df.format(x / 1000);
					Measure = "( K )";
				} else if (temp >= 10000000) {
					verlabels[ii] = df.format(x / 1000000);
					Measure = "( M )";
				} else {
					verlabels[ii] = df.format(x);
					Measure = "";
				}
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<FCG.LL>" + e.toString());
		}

	}

	/**
	 * Rounds x to 1, 2, 5 or 10 times a power of ten. Round mode picks the closest value, so 25
	 * becomes 20; otherwise it picks the next value at or above x, so 94 becomes 100. x must be
	 * positive for the log.
	 */
	public double nicenum(double x, boolean round) {
		int exp;
		double f;
		double nf;
		exp = (int) Math.floor(logs(x));
		f = x / expt(10, exp);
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
		return nf * expt(10, exp);
	}

	public double logs(double n) {
		return Math.log(n) / Math.log(10);
	}

	class BarGraphGestureDetector extends GestureDetector.SimpleOnGestureListener {

		/**
		 * A leftward swipe (start x greater than end x) shows the next page and a rightward swipe
		 * the previous one. The page method sets isFirst, viewToBitmap snapshots the full chart,
		 * and clearing isFirst makes later draws use that snapshot.
		 */
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// on right to left fling event occured..
					onRightToLeftFling();
					viewToBitmap();
					isFirst = false;
					return true;
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// on left to right fling event occured..
					onLeftToRightFling();
					viewToBitmap();
					isFirst = false;
					return true;
				}
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry(
						"<BGGD.OF>" + e.toString());
			}
			return false;
		}

		/**
		 * Passes the window start, the series count and the column names to the full-view
		 * activity, and sets isStartActivity so the next draw shows the loading overlay.
		 */
		public boolean onDoubleTap(MotionEvent e) {
			if (totalTableRow > 1) {
				isStartActivity = true;
				invalidate();
				Intent intent = new Intent(vContext, ClusterGraphActivity.class);

				Bundle b = new Bundle();
				b.putString("profile", profileName);
				b.putString("strColumnName", xColumn);
				b.putString("numColumnName", yColumn);
				b.putString("cmpColumnName", cmpColName);
				b.putString("cmpColumnName2", cmpColName2);
				b.putString("cmpColumnName3", cmpColName3);
				b.putInt("No", n);
				b.putInt("CurrentRecord", leftRecordIdx);
				b.putInt("RecordID", recordID);
				intent.putExtras(b);
				vContext.startActivity(intent);
			} else {
				showDialog("For Full View require more than 1 record.");
			}
			return true;

		}

		/**
		 * Offers a single "Refresh Data" item, which reloads everything from the last record index
		 * passed in.
		 */
		public void onLongPress(MotionEvent e) {

			try {
				CharSequence[] items = { "Refresh Data" };
				AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
				builder.setTitle("Northwind Viewer");
				builder.setIcon(R.drawable.wdbvpo);
				builder.setItems(items,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int item) {

								if (item == 0) {
									onRefreshData(currentRecordIndex, recordID);
								}
							}
						});

				AlertDialog alert = builder.create();
				alert.show();

			} catch (Exception ex) {
				logHandler.getInstance().appendLogEntry(
						"<BGGD.OLP>" + ex.toString());
			}

		}

	}

}
