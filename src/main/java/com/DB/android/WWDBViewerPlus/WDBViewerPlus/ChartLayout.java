/*
 * Builds a rotatable pie chart for one profile column. A worker thread posts steps "1" to "5" and
 * then "finish" to StartupHandler. The handler computes the scale factor, reads up to nine rows
 * plus an "Other" remainder through DBProfileHandler, fills the slice colours, adds View_PieChart
 * and then the Base info panel, and finally renders the pie once. The enclosing class holds the
 * shared state (scaleDPI, value, total, strName, perc, color, mIndex, mColor), which the inner
 * views read directly. Dragging turns the pie; the slice under the fixed pointer is found by
 * sampling one pixel, which sets mIndex and mColor for Base and its CustomButton, whose tap opens
 * a record or a search list.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.ProfileInfo;

import java.text.DecimalFormat;

class ChartLayout extends LinearLayout {

	/**
	 * Must be an Activity, because step "1" casts it to read the display size; a failed cast is
	 * caught and logged.
	 */
	Context mContext;
	AboveChart aChart;
	Base base;
	View_PieChart PieChartView;
	String logStr;
	ProgressDialog progressBar;
	String[] strName;
	double[] value;
	/**
	 * Pixels per design unit: the layout is drafted on a 320-unit-wide grid and every size is
	 * multiplied by this. It stays 0 until step "1" runs, so getScaleDPI() returns 0 before then.
	 */
	float scaleDPI;
	boolean isTouchON;
	int[] color;
	/**
	 * mIndex is the slice under the pointer, -1 when the sampled pixel matches no slice colour;
	 * mColor is the exact colour sampled. Both are written through setColor().
	 */
	int mIndex, mColor;
	/**
	 * Number of slices drawn: at most nine database rows, plus one when nine rows produce the
	 * "Other" slice, so never above ten.
	 */
	int tRecords;
	/**
	 * Database record id per slice, from the cursor's first column; the slot after the last row
	 * read is set to -1.
	 */
	int recordIdx[];
	/**
	 * Every slice angle and percentage is value[i] / total.
	 */
	double total = 0;
	/**
	 * Profile destination, looked up once in the constructor and passed to both queries in step
	 * "2".
	 */
	int dest;
	ProfileInfo pInfo;
	String strColumnName;
	String profileName;
	String numColumnName;
	/**
	 * Whole-number slice labels, truncated; Base keeps its own two-decimal copy in percent.
	 */
	String[] perc;

	/**
	 * The destination is resolved before initializeTo() because step "2" needs it; any exception
	 * is logged and the layout stays empty.
	 */
	public ChartLayout(Context context, String profileName,
			String strColumnName, String numColumnName) {
		super(context);
		try {
			mContext = context;
			dest = DBProfileHandler.getProfileDest(profileName);
			this.profileName = profileName;
			this.strColumnName = strColumnName;
			this.numColumnName = numColumnName;

			initializeTo();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<PGA>" + e.toString());
		}
	}

	/**
	 * Shows a modal, non-cancelable loader and starts a thread that only sleeps and posts
	 * messages. All real work runs in StartupHandler on the thread that created this layout, which
	 * is where the views are built.
	 */
	public void initializeTo() {
		try {
			progressBar = new ProgressDialog(mContext);
			progressBar.setCancelable(false);
			progressBar.setMessage("Loading ..");
			progressBar.show();
			new Thread() {
				public void run() {
					// Posts "1" through "5", each after a 100 ms pause, so the steps run about
					// that far apart.
					for (int i = 1; i < 6; i++) {
						try {
							sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Message msg = new Message();
						Bundle bd = new Bundle();
						bd.putString("msg", String.valueOf(i));
						msg.setData(bd);
						StartupHandler.sendMessage(msg);
					}
					// "finish" is posted after step "5", so it runs once every step has been
					// handled.
					Message msg = new Message();
					Bundle bd = new Bundle();
					bd.putString("msg", "finish");
					msg.setData(bd);
					StartupHandler.sendMessage(msg);
				}
			}.start();

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<PGA.int>" + e.toString());
		}
	}

	/**
	 * Steps "1" to "5" and then "finish" arrive in this order, 100 ms apart. Each step needs the
	 * previous one: sizes need scaleDPI, Base and the pie read value and total, drawing reads
	 * color, and drawPieChartOffscreen() needs PieChartView. Field initialisers run before the
	 * constructor body, so this handler exists before the thread starts.
	 */
	Handler StartupHandler = new Handler() {
		// Steps "1", "2" and "5" catch and log their own failures. A failed step leaves its fields
		// at their defaults, and the later steps still run.
		@Override
		public void handleMessage(Message msg) {
			Bundle cBundle = msg.getData();
			String msgs = cBundle.getString("msg");
			if (msgs.equalsIgnoreCase("1")) {
				try {
					// Scale by DPI
					scaleDPI = getResources().getDisplayMetrics().density;
					float w = ((Activity) mContext).getWindowManager()
							.getDefaultDisplay().getWidth();
					float h = ((Activity) mContext).getWindowManager()
							.getDefaultDisplay().getHeight();
					// In landscape the usable width becomes 65% of the height; for example 800x480
					// gives w = 480 - 168 = 312.
					if (h < w) {
						w = (float) (h - h * .35);
					}
					// Only densities of 1 or less are stretched, and only when wider than 320. A
					// 480-pixel portrait screen at density 1 gets scaleDPI = 1.5, while the 312
					// above keeps 1.
					if (scaleDPI <= 1) {
						if (w > 320)
							scaleDPI = w / 320;
					}
				} catch (Exception e) {
					logHandler.getInstance().appendLogEntry(
							"<PGA.HM1>" + e.toString());
				}
			} else if (msgs.equalsIgnoreCase("2")) {
				logStr = "";
				try {
					logStr += "a";
					total = DBProfileHandler.getRowSumValue(numColumnName,
							profileName, dest);
					Cursor cursor = DBProfileHandler.getRecordCursorForPieChart(
							strColumnName, numColumnName, profileName, dest);

					logStr += "b";

					tRecords = cursor.getCount();
					// Sized for nine rows, an "Other" slot and one end marker.
					value = new double[11];
					recordIdx = new int[10];
					strName = new String[11];
					cursor.moveToFirst();
					int ii = 0;
					// Caps the read at nine rows, which leaves slot 9 free for the remainder
					// slice.
					if (tRecords > 9) {
						tRecords = 9;
					}

					// Reads id, name and amount per row, and stops early if the cursor runs out.
					// Negative amounts become zero so that no slice gets a negative sweep.
					for (; (!cursor.isAfterLast()) && (ii < tRecords); ii++) {
						recordIdx[ii] = Integer.valueOf((cursor.getString(0)));
						strName[ii] = cursor.getString(1);
						value[ii] = cursor.getDouble(2);
						if (value[ii] < 0)
							value[ii] = 0;
						cursor.moveToNext();
					}
					logStr += "c";
					// Marks the slot after the last row as empty: value 0, name "" and record id
					// -1.
					value[ii] = 0;
					strName[ii] = "";
					recordIdx[ii] = -1;
					cursor.close();
					// True only when nine rows were read. Slot 9 then becomes "Other", holding
					// total minus the nine amounts; this replaces the empty marker's value and
					// name but leaves recordIdx[9] at -1. For example, total 500 with nine rows
					// summing to 420 gives "Other" = 80.
					if (tRecords > 8) {
						double subTotal = 0;
						for (int i = 0; i < tRecords; i++) {
							subTotal += value[i];
						}

						value[9] = total - subTotal;
						strName[9] = "Other";
						tRecords += 1;
					}

					// The cast truncates: 25 of a total of 80 is 31.25%, labelled "31".
					perc = new String[tRecords];
					for (int i = 0; i < tRecords; i++) {
						perc[i] = String.valueOf((int) ((value[i] / total) * 100));
					}

					logStr += "d";
				} catch (Exception e) {
					logHandler.getInstance().appendLogEntry(
							"<PGA.HM2>" + logStr + e.toString());
				}

			} else if (msgs.equalsIgnoreCase("3")) {
				// Slice colours by index. Each blue channel is distinct, and checkColor() relies
				// on this to map a sampled pixel back to its index, so any change here needs the
				// matching case there.
				color = new int[10];
				color[0] = Color.rgb(109, 109, 109);
				color[1] = Color.rgb(255, 157, 30);
				color[2] = Color.rgb(255, 44, 87);
				color[3] = Color.rgb(50, 221, 93);
				color[4] = Color.rgb(54, 194, 221);
				color[5] = Color.rgb(231, 225, 69);
				color[6] = Color.rgb(164, 115, 197);
				color[7] = Color.rgb(231, 115, 150);
				color[8] = Color.rgb(145, 201, 76);
				color[9] = Color.rgb(97, 113, 211);
			} else if (msgs.equalsIgnoreCase("4")) {
				// Added before Base, so the pie is the first child of this layout.
				createPieChartView();
			} else if (msgs.equalsIgnoreCase("5")) {
				try {
					int wSize = getScaleDPI(320);
					int hSize = getScaleDPI(310);
					base = new Base(mContext);
					base.setLayoutParams(new LinearLayout.LayoutParams(wSize, hSize));
					base.invalidate();
					addView(base);
					// The solid colour is immediately replaced by the tiled drawable set below.
					setBackgroundColor(Color.DKGRAY);
					Bitmap icon = BitmapFactory.decodeResource(getResources(),
							R.drawable.image_background);
					BitmapDrawable TileMe = new BitmapDrawable(icon);
					TileMe.setTileModeX(Shader.TileMode.REPEAT);
					TileMe.setTileModeY(Shader.TileMode.REPEAT);
					setBackgroundDrawable(TileMe);
				} catch (Exception e) {
					logHandler.getInstance().appendLogEntry(
							"<PGA.HM5>" + e.toString());
				}
			} else if (msgs.equalsIgnoreCase("finish")) {
				try {
					// Sleeps 500 ms on the handler's thread before closing the loader, so the UI
					// does not respond during that time.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				progressBar.setProgress(100);
				progressBar.dismiss();
				// Needs PieChartView from step "4"; it renders the pie once so that the pointer
				// pixel can be sampled and Base shows the starting slice.
				drawPieChartOffscreen();
			}

		}
	};

	public void createPieChartView() {
		try {
			// Uses the same 320x310 design units as Base. drawPieChartOffscreen() uses these
			// layout params as the bitmap size, so they must be real pixel sizes, not MATCH_PARENT
			// or WRAP_CONTENT.
			int wSize = getScaleDPI(320);
			int hSize = getScaleDPI(310);
			PieChartView = new View_PieChart(mContext);
			PieChartView.setLayoutParams(new LinearLayout.LayoutParams(wSize, hSize));
			PieChartView.invalidate();
			addView(PieChartView);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<PGA.CPCV>" + e.toString());
		}
	}

	public void drawPieChartOffscreen() {
		// Lays the pie out at the origin and draws it into a bitmap of its layout size, so it does
		// not depend on the parent having laid it out yet.
		Bitmap b = Bitmap.createBitmap(
				(int) PieChartView.getLayoutParams().width,
				(int) PieChartView.getLayoutParams().height,
				Bitmap.Config.ARGB_8888);

		Canvas c = new Canvas(b);
		PieChartView.layout(0, 0, PieChartView.getLayoutParams().width,
				PieChartView.getLayoutParams().height);
		PieChartView.draw(c);
		PieChartView.bmp = b;
		PieChartView.getPixelColor();
		// The draw above clears the label flag, so it is set again here for the on-screen draw to
		// show the percentages.
		PieChartView.isBitmaped = true;
		PieChartView.invalidate();
	}

	public void addViews(View child) {
		addView(child);
	}

	/**
	 * Called by View_PieChart with each sampled pixel. Redrawing Base updates the name and
	 * figures, and CustomButton reads the same two fields on its next draw and tap.
	 */
	public void setColor(int color, int index) {
		mColor = color;
		mIndex = index;
		base.invalidate();
	}

	/**
	 * Converts design units to pixels, truncating: 310 at scaleDPI 1.5 gives 465.
	 */
	public int getScaleDPI(int no) {
		return (int) (no * scaleDPI);
	}

	/**
	 * Info panel: a dark rounded plate whose top edge dips in a curve, with the selected slice's
	 * name and figures centred at (160, 60) design units and a CustomButton at its right.
	 */
	class Base extends ViewGroup {

		private Paint mLineArc = new Paint();
		private Paint paint1 = new Paint();
		private Path myPath1 = new Path();
		private Path myPath2 = new Path();
		String percent[];
		CustomButton cb;
		Path p;
		Context context;
		private float centerX;
		private float centerY;

		public Base(Context context) {
			super(context);
			try {
				this.context = context;
				mLineArc.setAntiAlias(true);
				mLineArc.setStyle(Paint.Style.FILL);
				mLineArc.setColor(Color.WHITE);
				mLineArc.setTextAlign(Paint.Align.CENTER);
				mLineArc.setTextSize(20);
				centerX = 160 * scaleDPI;
				// The text anchor sits below the dip, whose lowest point is y = 30 at x = 160 (see
				// drawCurve1).
				centerY = 60 * scaleDPI;
				paint1.setFlags(Paint.ANTI_ALIAS_FLAG
						| Paint.FILTER_BITMAP_FLAG);
				paint1.setStyle(Paint.Style.FILL_AND_STROKE);
				paint1.setStrokeWidth(2);
				paint1.setColor(Color.GRAY);
				paint1.setARGB(255, 33, 33, 33);
				myPath1 = drawCurve1(paint1);
				myPath2 = innerDrawCurve1(paint1);
				sPath();

				// Two-decimal percentages for all eleven value slots, empty ones included; this
				// needs step "2" to have filled value and total.
				percent = new String[11];
				DecimalFormat df = new DecimalFormat();
				df.setMinimumFractionDigits(2);
				df.setMaximumFractionDigits(2);
				for (int i = 0; i < value.length; i++) {
					percent[i] = df.format((value[i] / total) * 100);
				}
				invalidate();
			} catch (Exception e) {
				logHandler.getInstance()
						.appendLogEntry("<BS.BS>" + e.toString());
			}
		}

		/**
		 * Plate outline in design units: a box from x 10 to 310 and y 0 to 110 with 10-unit
		 * quadratic corners. Its top edge between x 64 and 256 follows a quadratic whose control
		 * point is (160, 60); a quadratic's midpoint lies halfway to its control, so the dip
		 * bottoms out at y 30.
		 */
		private Path drawCurve1(Paint paint) {
			PointF movePt = new PointF();
			movePt.x = 20 * scaleDPI;
			movePt.y = 0;
			Path myPath = new Path();
			myPath.moveTo(20 * scaleDPI, 0);
			myPath.lineTo(64 * scaleDPI, 0);

			myPath.moveTo(64 * scaleDPI, 0);
			myPath.rQuadTo(96 * scaleDPI, 60 * scaleDPI, 192 * scaleDPI, 0);

			myPath.lineTo(300 * scaleDPI, 0);

			// curve1 is the control offset and curve2 the corner size, so each corner rounds off
			// 10 units in both directions.
			float curve1 = 9 * scaleDPI, curve2 = 10 * scaleDPI;
			myPath.rQuadTo(curve1, 0, curve2, curve2);
			myPath.lineTo(310 * scaleDPI, 100 * scaleDPI);

			myPath.rQuadTo(0, curve1, -curve2, curve2);
			myPath.lineTo(20 * scaleDPI, 110 * scaleDPI);
			myPath.rQuadTo(-curve1, 0, -curve2, -curve2);
			myPath.lineTo(10 * scaleDPI, curve2);
			myPath.rQuadTo(0, -curve1, curve2, -curve2);
			return myPath;
		}

		/**
		 * Strip from x 83 to 235 and y 0 to 50. It shows through above the dip, where the plate
		 * paths leave the area unfilled.
		 */
		public void sPath() {
			p = new Path();
			p.moveTo(235 * scaleDPI, 0);
			p.lineTo(83 * scaleDPI, 0);
			p.lineTo(83 * scaleDPI, 50 * scaleDPI);
			p.lineTo(235 * scaleDPI, 50 * scaleDPI);
			p.lineTo(235 * scaleDPI, 0);
			p.close();
		}

		/**
		 * The same shape inset by 3 units (x 13 to 307, y 4 to 107), with its dip control at
		 * (160.5, 64), so it bottoms out at y 34. Drawn over myPath1, it leaves a 3-unit rim.
		 */
		private Path innerDrawCurve1(Paint paint) {
			float y = 4 * scaleDPI;
			Path myPath = new Path();
			myPath.moveTo(23 * scaleDPI, y);
			myPath.lineTo((float) (61.5 * scaleDPI), y);

			myPath.moveTo((float) (61.5 * scaleDPI), y);
			myPath.rQuadTo(99 * scaleDPI, 60 * scaleDPI, 197 * scaleDPI, 0);

			myPath.lineTo(297 * scaleDPI, y);

			float curve1 = 9 * scaleDPI, curve2 = 10 * scaleDPI;
			myPath.rQuadTo(curve1, 0, curve2, curve2);
			myPath.lineTo(307 * scaleDPI, 97 * scaleDPI);

			myPath.rQuadTo(0, curve1, -curve2, curve2);
			myPath.lineTo(23 * scaleDPI, 107 * scaleDPI);
			myPath.rQuadTo(-curve1, 0, -curve2, -curve2);
			myPath.lineTo(13 * scaleDPI, 14 * scaleDPI);
			myPath.rQuadTo(0, -curve1, curve2, -curve2);
			return myPath;
		}

		@SuppressLint("ParserError")
		@Override
		public void dispatchDraw(Canvas canvas) {
			Paint paint1 = new Paint();
			paint1.setFlags(Paint.ANTI_ALIAS_FLAG
					| Paint.FILTER_BITMAP_FLAG);
			paint1.setStyle(Paint.Style.FILL_AND_STROKE);
			paint1.setStrokeWidth(2);
			paint1.setColor(Color.GRAY);
			paint1.setARGB(255, 33, 33, 33);
			Paint upperPaint = new Paint();
			upperPaint.setAntiAlias(true);
			upperPaint.setStyle(Paint.Style.FILL);
			upperPaint.setColor(Color.BLACK);

			upperPaint.setShader(new LinearGradient(centerX, 0, centerX,
					40 * scaleDPI, Color.DKGRAY, Color.GRAY,
					Shader.TileMode.CLAMP));
			// Drawn back to front: the strip behind the dip, then the rim (a flat grey, since both
			// gradient ends match), then the shaded inner plate.
			canvas.drawPath(p, upperPaint);
			paint1.setShader(new LinearGradient(100, 0, 100, 50, Color.rgb(55,
					55, 55), Color.rgb(55, 55, 55), Shader.TileMode.CLAMP));
			canvas.drawPath(myPath1, paint1);
			paint1.setShader(new LinearGradient(100, 0, 100, 50, Color.rgb(22,
					22, 22), Color.rgb(80, 80, 80), Shader.TileMode.CLAMP));
			canvas.drawPath(myPath2, paint1);
			// At -1 the pointer rests on no slice and no text is drawn. Otherwise the name is
			// drawn in the sampled colour, with the percentage and raw amount 18 units lower.
			if (mIndex != -1) {
				mLineArc.setTextSize(20 * scaleDPI);
				mLineArc.setColor(mColor);
				canvas.drawText(strName[mIndex], centerX, centerY, mLineArc);
				mLineArc.setTextSize(12 * scaleDPI);
				mLineArc.setColor(Color.WHITE);
				canvas.drawText(
						percent[mIndex] + "% : " + String.valueOf(value[mIndex]),
						centerX, centerY + 18 * scaleDPI, mLineArc);
			}
			// The children, here the CustomButton, are drawn last so they sit on top of the plate.
			super.dispatchDraw(canvas);
		}

		/**
		 * Re-applies each child's existing bounds, which for the button are those set in
		 * onMeasure(), so the parent's size does not move it.
		 */
		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.layout(child.getLeft(), child.getTop(), child.getRight(),
						child.getBottom());
			}
		}

		@SuppressLint("DrawAllocation")
		@Override
		public void onMeasure(int w, int h) {
			super.onMeasure(w, h);
			int left = (int) (275 * scaleDPI);
			int top = (int) (50 * scaleDPI);
			int right = (int) (left + 25 * scaleDPI);
			int bottom = (int) (top + 25 * scaleDPI);

			if (cb == null) {
				cb = new CustomButton(context);
				cb.setGeometry(25, 25);
				cb.layout(left, top, right + 25, bottom + 25);
				cb.invalidate();
				addView(cb);
			}
		}
	}

	/* ---------------Custom button Class-------------------------- */

	class CustomButton extends View {

		Paint cbPaint;
		Paint cbBorderPaint;
		Paint cbLinePaint;
		Paint showPaint;
		float centerX;
		float centerY;
		float radius;
		float cbWidth;
		float cbHeight;
		boolean flag = false;
		Context context;
		/**
		 * Darker shades indexed like the slice colours; this field hides ChartLayout.color inside
		 * this class.
		 */
		int[] color;

		public CustomButton(Context context) {
			super(context);
			this.context = context;
			cbPaint = new Paint();
			cbPaint.setAntiAlias(true);
			cbPaint.setStyle(Paint.Style.FILL);

			cbBorderPaint = new Paint();
			cbBorderPaint.setAntiAlias(true);
			cbBorderPaint.setStyle(Paint.Style.FILL);
			cbBorderPaint.setColor(Color.WHITE);

			cbLinePaint = new Paint();
			cbLinePaint.setAntiAlias(true);
			cbLinePaint.setStyle(Paint.Style.STROKE);
			cbLinePaint.setStrokeWidth(1.8f);
			cbLinePaint.setColor(Color.WHITE);

			showPaint = new Paint();
			showPaint.setAntiAlias(true);
			showPaint.setStyle(Paint.Style.FILL);
			setColor();

		}

		@SuppressLint("DrawAllocation")
		@Override
		public void onDraw(Canvas canvas) {
			// Size comes from setGeometry(), so a draw before that call has zero radius. It draws
			// a white disc 1 px inside the radius, a fill 3.2 px inside it, and a right-pointing
			// chevron of two 1.8 px lines meeting at (centerX + 4, centerY).
			centerX = cbWidth / 2;
			centerY = cbHeight / 2;
			radius = cbWidth / 2;
			canvas.drawCircle(centerX, centerY, radius - 1, cbBorderPaint);

			// Shades from this class's dark variant of the slice to the sampled colour between y
			// 10 and 20 in raw pixels, clamped outside that range.
			cbPaint.setShader(new LinearGradient(10, 0, 10, 20,
					getColor(mIndex), mColor, Shader.TileMode.CLAMP));
			canvas.drawCircle(centerX, centerY, radius - 3.2f, cbPaint);
			canvas.drawLine(centerX - 2, centerY - 5, centerX + 4, centerY,
					cbLinePaint);
			canvas.drawLine(centerX - 2, centerY + 5, centerX + 4, centerY,
					cbLinePaint);
			super.onDraw(canvas);
		}

		public void setGeometry(float width, float height) {
			cbWidth = width * scaleDPI;
			cbHeight = height * scaleDPI;
		}

		@Override
		public boolean onTouchEvent(MotionEvent me) {
			// Acts only on release and consumes every event. Index 9 is drawn only as the "Other"
			// slice, so it opens SearchListActivity for the whole column; 0 to 8 open
			// RecordDetails with that row's database id; -1 does nothing.
			int action = me.getAction();
			if (action == MotionEvent.ACTION_UP) {
				if (mIndex > 8) {
					Intent intent = new Intent(context,
							SearchListActivity.class);
					Bundle b = new Bundle();
					b.putString("profile", profileName);
					b.putString("strColumnName", strColumnName);
					b.putString("numColumnName", numColumnName);
					intent.putExtras(b);
					context.startActivity(intent);
				} else if (mIndex >= 0) {
					Intent intent = new Intent(context, RecordDetails.class);
					Bundle b = new Bundle();
					b.putInt("rIndex", recordIdx[mIndex]);
					b.putString("profile", profileName);
					intent.putExtras(b);
					context.startActivity(intent);
				}
			}
			return true;
		}

		/**
		 * Returns dark grey when no slice is selected; the call in onDraw passes mIndex as i.
		 */
		public int getColor(int i) {
			if (mIndex != -1) {
				return color[i];
			} else {
				return Color.DKGRAY;
			}
		}

		public void setColor() {
			color = new int[10];
			color[0] = Color.rgb(33, 33, 33);
			color[1] = Color.rgb(144, 81, 1);
			color[2] = Color.rgb(140, 0, 29);
			color[3] = Color.rgb(0, 122, 31);
			color[4] = Color.rgb(0, 105, 126);
			color[5] = Color.rgb(130, 125, 8);
			color[6] = Color.rgb(80, 41, 104);
			color[7] = Color.rgb(131, 41, 69);
			color[8] = Color.rgb(63, 110, 8);
			color[9] = Color.rgb(22, 34, 116);
		}
	}

	/********** Pie Chart View Class ************/
	class View_PieChart extends View {

		private Paint mBgPaints = new Paint();
		private Paint mLinePaints = new Paint();
		private Paint mLineArc = new Paint();
		private Paint outerPaint = new Paint();
		private Paint inCircle = new Paint();
		private Paint prCircle = new Paint();
		private Paint upperPaint;

		/**
		 * shortRadius is where the percentage labels sit, 10% beyond radius.
		 */
		private float shortRadius;
		private int radius, left, top, right, bottom;
		private float centerX, centerY;
		/**
		 * When true, the next draw() adds the percentage labels and clears the flag.
		 * drawPieChartOffscreen() and touch release set it again, so labels are hidden while
		 * dragging.
		 */
		private boolean isBitmaped = true;
		private float tempAngle;

		private Path myPath;
		/**
		 * rotateAngle is the wheel's turn in degrees about its centre; tempAngle holds the offset
		 * between the finger's angle at touch-down and the wheel's turn.
		 */
		private float rotateAngle, rotateAngle1;
		private int b = 0;
		private Bitmap bmp;
		/**
		 * The sampled pixel's y, 4 units above the pointer tip at 278. With scaleDPI 1 it is 114
		 * px below the centre, inside the 142 px slice radius and short of the dark ring that
		 * starts near 135.5 px.
		 */
		private float ptrY = 274 * scaleDPI;
		private DecimalFormat df;

		/**
		 * initialize() must run first, because the outer ring gradient and upperPaint are built
		 * from the bounds and centre it computes.
		 */
		public View_PieChart(Context context) {
			super(context);
			rotateAngle = 0;
			initialize();
			mLinePaints.setAntiAlias(true);
			mLinePaints.setFilterBitmap(true);
			mLinePaints.setStyle(Paint.Style.FILL);
			mLinePaints.setColor(Color.WHITE);
			mLinePaints.setStrokeWidth(0.8f);
			mLinePaints.setTextAlign(Paint.Align.CENTER);
			mBgPaints.setAntiAlias(true);
			mBgPaints.setStyle(Paint.Style.FILL);
			mBgPaints.setTextSize(10);
			mLineArc.setAntiAlias(true);
			mLineArc.setStyle(Paint.Style.STROKE);
			mLineArc.setColor(Color.WHITE);
			mLineArc.setStrokeWidth(.3f);
			outerPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			outerPaint.setStyle(Paint.Style.STROKE);
			outerPaint.setShader(new LinearGradient(right / 2, top, right / 2,
					bottom, Color.rgb(55, 55, 55),
					Color.rgb(150, 150, 150), Shader.TileMode.CLAMP));
			outerPaint.setStrokeWidth(7);
			inCircle.setAntiAlias(true);
			inCircle.setStyle(Paint.Style.FILL);
			inCircle.setColor(Color.WHITE);
			inCircle.setTextAlign(Paint.Align.CENTER);
			inCircle.setTextSize(12);
			prCircle.setAntiAlias(true);
			prCircle.setStyle(Paint.Style.STROKE);
			prCircle.setFilterBitmap(true);
			prCircle.setStrokeWidth(7);
			prCircle.setColor(Color.argb(100, 0, 0, 0));

			upperPaint = new Paint();
			upperPaint.setAntiAlias(true);
			upperPaint.setStyle(Paint.Style.FILL);
			upperPaint.setColor(Color.BLACK);

			upperPaint.setShader(new LinearGradient(centerX,
					270 * scaleDPI, centerX, 310 * scaleDPI, Color.GRAY,
					Color.DKGRAY, Shader.TileMode.CLAMP));
			df = new DecimalFormat();
			df.setMaximumFractionDigits(2);
			df.setMinimumFractionDigits(0);
		}

		// Compute the wheel geometry
		private void initialize() {
			try {
				logStr = "a";
				int x = 0;
				int y = 0;
				// A 320-unit square inset 25 units on each side. With scaleDPI 1 this gives left =
				// top = 25, right = bottom = 295, centre (160, 160), radius (int)(270 * 0.35) = 94
				// and shortRadius 103.4.
				int mWidth = (int) (320 * scaleDPI);
				int tempScale = (int) (25 * scaleDPI);

				left = x + tempScale;
				top = y + tempScale;
				right = x + mWidth - tempScale;
				bottom = y + mWidth - tempScale;

				centerX = (left + right) / 2;
				centerY = (bottom + top) / 2;
				int mRadius = Math.min(Math.abs(right - left),
						Math.abs(bottom - top));
				radius = (int) (mRadius * .35);
				shortRadius = radius * 1.1f;
				setPath();
				logStr = "c";
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry(
						"<VPC.init>" + logStr + ": " + e.toString());
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

		/**
		 * Pointer triangle with its tip at (centre x, 278) and its base from x 83 to 235 at y 310,
		 * the bottom edge of the 310-unit view.
		 */
		public void setPath() {
			float centerX1 = (left + right) / 2;
			myPath = new Path();
			myPath.moveTo(centerX1, 278 * scaleDPI);
			myPath.lineTo(83 * scaleDPI, 310 * scaleDPI);
			myPath.lineTo(235 * scaleDPI, 310 * scaleDPI);
			myPath.lineTo(centerX1, 278 * scaleDPI);
			myPath.close();
		}

		@Override
		public void draw(Canvas canvas) {
			// Only the white disc and the slices are drawn rotated; the restore() before the rings
			// keeps rings, labels, centre text and pointer fixed.
			canvas.save();
			canvas.rotate(rotateAngle, centerX, centerY);
			super.draw(canvas);
			int tempScale = (int) (7 * scaleDPI);
			RectF outerRect = new RectF(left - tempScale, top - tempScale,
					right + tempScale, bottom + tempScale);
			mBgPaints.setColor(Color.WHITE);
			canvas.drawCircle(centerX, centerY, radius + 45 * scaleDPI,
					mBgPaints);
			float currentAngle = 0;
			int i = 0;
			// Slices start at 0 degrees (3 o'clock) and run clockwise. Each sweep is 0.1 degree
			// short, leaving a hairline of the white disc between slices; a value of 90 out of a
			// total of 360 sweeps 89.9 degrees.
			for (i = 0; i < tRecords; i++) {
				float angle = (float) ((value[i] / total) * 360.0);
				mBgPaints.setColor(color[i]);
				canvas.drawArc(outerRect, currentAngle, (float) (angle - .1),
						true, mBgPaints);
				currentAngle += angle;
			}
			canvas.restore();
			// Two rings, at radius + 50 with a 7 px stroke and radius + 55 with a 2 px stroke; the
			// width goes back to 7 for the next frame.
			canvas.drawCircle(centerX, centerY, radius + 50 * scaleDPI,
					outerPaint);
			outerPaint.setStrokeWidth(2);
			canvas.drawCircle(centerX, centerY, radius + 55 * scaleDPI,
					outerPaint);
			outerPaint.setStrokeWidth(7);
			// Draw percentage labels
			if (isBitmaped) {
				// currentAngle already holds the sum of all sweeps, a full turn when the values
				// add up to total. Each label sits at rotateAngle + start + half the sweep,
				// written as sin/cos of 90 minus that angle, which equals cos/sin of the angle
				// itself. A first slice of 90 degrees at rotation 0 therefore lands at 45 degrees,
				// about 73 px right of and below the centre.
				for (i = 0; i < tRecords; i++) {
					float angle = (float) ((value[i] / total) * 360.0);
					double rAngle = Math.toRadians(90 - (rotateAngle
							+ currentAngle + angle / 2));
					double sinValue = Math.sin(rAngle);
					double cosValue = Math.cos(rAngle);
					float x1 = Math.round(centerX
							+ (float) (shortRadius * sinValue));
					float y1 = Math.round(centerY
							+ (float) (shortRadius * cosValue));
					mLinePaints.setTextSize(10 * scaleDPI);
					// Only slices wider than 11 degrees, roughly 3% of the total, get a label.
					if (angle > 11) {
						canvas.drawText(perc[i] + "%", x1, y1, mLinePaints);
					}
					currentAngle += angle;
				}
				isBitmaped = false;
			}
			// A translucent ring darkens the rim of the slices; the centre disc of 50 raw pixels
			// then carries the total.
			canvas.drawCircle(centerX, centerY, radius + 45 * scaleDPI,
					prCircle);
			mBgPaints.setARGB(100, 20, 20, 20);
			canvas.drawCircle(centerX, centerY, 50, mBgPaints);
			mLinePaints.setColor(Color.WHITE);
			canvas.drawText("Total", centerX, centerY - 5, inCircle);
			canvas.drawText(df.format(total), centerX, centerY + 15, inCircle);
			canvas.drawPath(myPath, upperPaint);
		}

		/**
		 * Reads the pixel under the pointer from the drawing cache, turning the cache on the first
		 * time. Only the blue channel picks the slice, so a pixel not among the ten slice colours,
		 * such as the white disc, gives -1.
		 */
		public void getPixelColor() {
			if (!isDrawingCacheEnabled()) {
				setDrawingCacheEnabled(true);
				bmp = getDrawingCache(true);
			}
			if (bmp != null) {
				int color = bmp.getPixel((int) centerX, (int) ptrY);
				b = Color.blue(color);
				int index = checkColor(b);
				ChartLayout.this.setColor(color, index);
			}
		}

		public void showMessage(String msg) {
			Toast toast = Toast.makeText(ChartLayout.this.mContext, msg, Toast.LENGTH_LONG);
			toast.show();
		}

		// Maps the blue channel of a slice colour to its slice index
		public int checkColor(int color) {
			int index;
			// The cases follow the blue channels of the step "3" colours in index order; any other
			// value yields -1.
			switch (color) {
			case 109:
				index = 0;
				break;
			case 30:
				index = 1;
				break;
			case 87:
				index = 2;
				break;
			case 93:
				index = 3;
				break;
			case 221:
				index = 4;
				break;
			case 69:
				index = 5;
				break;
			case 197:
				index = 6;
				break;
			case 150:
				index = 7;
				break;
			case 76:
				index = 8;
				break;
			case 211:
				index = 9;
				break;
			default:
				index = -1;
			}
			return index;
		}

		/**
		 * Same mapping as checkColor(), except that an unknown colour yields 0 instead of -1.
		 */
		public int checkColor11(int color) {
			int c;
			switch (color) {
			case 109:
				c = 0;
				break;
			case 30:
				c = 1;
				break;
			case 87:
				c = 2;
				break;
			case 93:
				c = 3;
				break;
			case 221:
				c = 4;
				break;
			case 69:
				c = 5;
				break;
			case 197:
				c = 6;
				break;
			case 150:
				c = 7;
				break;
			case 76:
				c = 8;
				break;
			case 211:
				c = 9;
				break;
			default:
				c = 0;
			}
			return c;
		}

		@Override
		public boolean onTouchEvent(MotionEvent me) {
			int action = me.getAction();
			int currentXPosition = (int) me.getX();
			int currentYPosition = (int) me.getY();
			if (action == MotionEvent.ACTION_DOWN) {
				if (!isDrawingCacheEnabled()) {
					setDrawingCacheEnabled(true);
					bmp = getDrawingCache(true);
				}
				double x = currentXPosition - centerX;
				double y = currentYPosition - centerY;
				tempAngle = rotateAngle;
				float radians = (float) Math.atan2(y, x);
				// Converts to degrees using 3.14 for pi. atan2 gives -180 to 180, with 0 pointing
				// right and positive angles downward in screen coordinates.
				rotateAngle = (float) (radians * 180 / 3.14);
				tempAngle = rotateAngle - tempAngle;
			} else if (action == MotionEvent.ACTION_MOVE) {
				double x = currentXPosition - centerX;
				double y = currentYPosition - centerY;
				float radians = (float) Math.atan2(y, x);
				rotateAngle = (float) (radians * 180 / 3.14);
				rotateAngle = rotateAngle - tempAngle;
				invalidate();
				bmp = getDrawingCache(true);
				// Resamples after each move so that Base follows the slice under the pointer
				// during the drag.
				getPixelColor();
			} else if (action == MotionEvent.ACTION_UP) {
				// Turns the labels back on for the redraw after release.
				isBitmaped = true;
				double x = currentXPosition - centerX;
				double y = currentYPosition - centerY;
				float radians = (float) Math.atan2(y, x);
				rotateAngle = (float) (radians * 180 / 3.14);
				rotateAngle = rotateAngle - tempAngle;
				invalidate();
				bmp = getDrawingCache(true);
				getPixelColor();
			}
			return true;
		}

		/**
		 * Returns a new array of the same dark shades CustomButton uses, by slice index.
		 */
		public int[] getOuterColor() {
			int[] color = { Color.rgb(33, 33, 33), Color.rgb(144, 81, 1),
					Color.rgb(140, 0, 29), Color.rgb(0, 122, 31),
					Color.rgb(0, 105, 126), Color.rgb(130, 125, 8),
					Color.rgb(80, 41, 104), Color.rgb(131, 41, 69),
					Color.rgb(63, 110, 8), Color.rgb(22, 34, 116) };
			return color;
		}
	}

	/**************** Above Pie Chart View *****************/
	class AboveChart extends View {

		private Paint paint = new Paint();
		private int[] color;
		float centerX;
		float centerY;
		int acWidth;
		int acHeight;

		/**
		 * Stores a centre and a size for a ring with sectors; the three colours go into a local
		 * table.
		 */
		public AboveChart(Context context, float centerX, float centerY,
				int width, int height) {
			super(context);
			this.centerX = centerX;
			this.centerY = centerY;
			acWidth = width;
			acHeight = height;
			paint.setAntiAlias(true);
			paint.setStyle(android.graphics.Paint.Style.STROKE);
			paint.setStrokeWidth(3f);
			color = new int[3];
			color[0] = Color.rgb(164, 206, 8);
			color[1] = Color.rgb(236, 142, 16);
			color[2] = Color.rgb(0, 120, 195);
		}

		@SuppressLint("DrawAllocation")
		public void onDraw(Canvas canvas) {

			super.draw(canvas);
			// A white 3 px circle of radius acWidth / 2 around the stored centre, then outlined
			// wedges inside a box inset 10 px. sweepAngle accumulates, so the first wedge spans 0
			// to 120 degrees and the second starts at 120 and sweeps 240, ending at 360.
			float radius = acWidth / 2;
			float startAngle = 0;
			float sweepAngle = 0;
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(3f);
			canvas.drawCircle(centerX, centerY, radius, paint);
			RectF rect = new RectF();
			rect.top = 10;
			rect.left = 10;
			rect.right = acWidth - 10;
			rect.bottom = acHeight - 10;
			paint.setStrokeWidth(1f);
			for (int i = 0; i < 2; i++) {
				paint.setColor(color[i]);
				sweepAngle += 120;
				canvas.drawArc(rect, startAngle, sweepAngle, true, paint);
				canvas.drawArc(rect, startAngle, sweepAngle, true, paint);
				startAngle += sweepAngle;
			}
		}
	}
}
