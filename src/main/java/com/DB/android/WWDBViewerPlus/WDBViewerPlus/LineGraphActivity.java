/*
 * Shows a paged line or area chart of one numeric column plotted against a label column of a
 * database profile, with a slider beneath it that picks one point for a value callout. The
 * activity reads the profile, the column names and the graph type from its intent extras, stacks a
 * LineGraphView over a SliderView, and serves an options menu for details, sorting, comparison and
 * image capture. LineGraphView loads at most nBar records per page through DBProfileHandler,
 * derives rounded axis ticks from the column minimum and maximum, turns values into screen points
 * and redraws, and flings move the page window. The two views share the activity's fields: the
 * slider writes tempX and the selected index and reads lockSlider and valWidth, while the graph
 * resets the slider each time it reloads data.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * Hosts the graph and slider views, which are inner classes that read and write this activity's
 * fields directly, so the fields below act as state shared by all three.
 */
public class LineGraphActivity extends ActivityCompat {
	/**
	 * Record index from cursor column 0 for each slot on the page; a right-to-left fling sets
	 * unused slots to -1, and the Detail menu item reads the slot at the selected index.
	 */
	int[] recordIdxs;/* Store RecordIndex for Detail */
	double[] values;/* Store Values for LineGraph */
	/**
	 * Filled from cursor column 4 only while isCompare is true; otherwise its entries stay at
	 * whatever the last load left.
	 */
	double[] cValues;/* Store compare Values for LineGraph */
	String[] horlabels;/* Store Label for LineGraph */
	/**
	 * Maximum number of points on one page. setScaleDPI replaces it according to the smaller
	 * display side, and it stays 8 when that side is under 320 pixels.
	 */
	int nBar = 8;

	LineGraphView lnGraphView;
	SliderView sldView;
	int color[];
	/**
	 * Taken from the display in setScaleDPI; the graph view overwrites GVDWidth with its own width
	 * in onSizeChanged, so later layout uses the view size.
	 */
	float GVDHeight, GVDWidth;
	String profileName, strColName, numColName,cmpColName, logStr;
	/**
	 * The page is the half-open record range [leftRecordIdx, rightRecordIdx); both are positions
	 * passed to the cursor query, not record ids.
	 */
	int leftRecordIdx = 1;
	int rightRecordIdx = 1;
	/**
	 * total is the profile's record count and nCount the number of points on the current page, at
	 * most nBar.
	 */
	int total = 0;
	int nCount = 0;
	final static int NO_Sort = 0;
	final static int ASC_Sort = 1;
	final static int DESC_Sort = 2;
	/**
	 * Passed to the cursor query; it is forced back to NO_Sort when a compare column is chosen or
	 * removed.
	 */
	int sortType = NO_Sort;
	private LinearLayout mainLayout;
	/**
	 * Zero-based slot of the point picked by the slider; onDraw highlights it and the Detail menu
	 * opens its record.
	 */
	int index = 0;
	int type = 0;
	int currentRecordIndex = 0;
	/**
	 * Largest x the slider thumb's right edge may reach. GVDWidth - 21 keeps the thumb centre left
	 * of the right axis at GVDWidth - 41; shorter pages pull it in to the last point.
	 */
	float lockSlider;
	int recordID;
	/**
	 * Count of axis ticks below zero, set by loose_label and used to lift the area fill's baseline
	 * up to the zero line.
	 */
	float startHeight = 0;
	/**
	 * Horizontal spacing between points, copied from getRectWidth; the slider uses it to map its
	 * thumb position to a point.
	 */
	float valWidth = 0;
	/**
	 * X of the slider thumb centre in graph coordinates; 40 is the left axis, and onDraw draws the
	 * marker line and callout there.
	 */
	float tempX = 0;
	/**
	 * When true, a second series from cmpColName is loaded, scaled on the same axis and drawn with
	 * its own colour.
	 */
	boolean isCompare = false;
	/**
	 * Tick labels ordered from top to bottom, so index 0 holds the largest tick.
	 */
	String[] verlabels;

	/**
	 * Only LINE_GRAPH is tested; any other type value takes the area branch, which also builds and
	 * fills the gradient path.
	 */
	final static int AREA_GRAPH = 0;
	final static int LINE_GRAPH = 1;

	/**
	 * Only the slider limits and nBar are recalculated here; the current page data is not reloaded
	 * until the next load or fling.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		onChangeOrientation();
	}

	/**
	 * Any failure while reading extras or building views falls through to an error dialog whose
	 * button runs onResetColumn to reload the graph.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Bundle getBDL = new Bundle();
			getBDL = this.getIntent().getExtras();
			profileName = getBDL.getString("profile");
			strColName = getBDL.getString("strColumnName");
			numColName = getBDL.getString("numColumnName");
			cmpColName = getBDL.getString("cmpColumnName");
			type = getBDL.getInt("type");
			// Missing CurrentRecord and RecordID extras default to 0, so the first page starts at
			// the first record.
			currentRecordIndex = getBDL.getInt("CurrentRecord", 0);
			recordID = getBDL.getInt("RecordID", 0);
			// When the extras name no compare column, it falls back to the plotted column, so
			// compareDialog still has a non-empty name to offer.
			if (cmpColName.compareToIgnoreCase("`NONE`") == 0) {
				cmpColName = numColName;
			}
			this
					.setTitle("X : " + strColName + "  Y : "
							+ numColName);
			mainLayout = new LinearLayout(this);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			mainLayout.setGravity(1);
			// initialize must run before the addView calls because it creates both views; the
			// graph view also loads its data inside its constructor.
			initialize();
			mainLayout.addView(lnGraphView);
			mainLayout.addView(sldView);
			setContentView(mainLayout);
		} catch (Exception e) {
			showDetailDialog("Oops! \nProblem to generate Graph", "Refresh");
			logHandler.getInstance().appendLogEntry("<LGA.OnCrt>" + e.toString());
		}
	}

	/**
	 * setScaleDPI runs first so that nBar and GVDWidth are ready when the graph constructor
	 * queries records and builds its gradient shader.
	 */
	public void initialize() {
		try {
			setScaleDPI();
			lnGraphView = new LineGraphView(this);
			// The slider is created after the graph, so resetSlider calls made during the graph's
			// first load find sldView still null and skip.
			sldView = new SliderView(this,(int) GVDWidth, 40);
			lockSlider = GVDWidth - 21;
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<LGA.init>" + e.toString());
		}
	}
	public void setTitles(String msg){
		this.setTitle(msg);
		
	}
	/**
	 * Recomputes nBar and the slider limit for the new display size. If the page holds fewer
	 * points than nBar, the limit is pinned to the last point: with valWidth 50 and 4 points it is
	 * 50*3 + 60 = 210.
	 */
	public void onChangeOrientation() {
		try {
			setScaleDPI();
			lockSlider = GVDWidth - 21;
			valWidth = lnGraphView.getRectWidth();
			if (nBar > nCount) {
				lockSlider = (valWidth * (nCount - 1)) + 40 + 20;/* 40: margin */
			}
			resetSlider();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<LGA.OCO>" + e.toString());
		}
	}

	/**
	 * Item ids match onCreateOptionsMenu: 1 Detail, 3 to 5 sort modes, 10 Compare, 12 Email, 13
	 * SDCard; ids 2 and 11 only open submenus and fall through to return true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			Intent intent;
			switch (item.getItemId()) {
			case 1:
				intent = new Intent(this, RecordDetails.class);
				Bundle sendBDL = new Bundle();
				// Opens the record under the slider's selected point, passing its index from
				// cursor column 0 rather than its position on the page.
				sendBDL.putInt("rIndex", recordIdxs[index]);
				sendBDL.putString("profile", profileName);
				intent.putExtras(sendBDL);
				startActivity(intent);
				return true;
				
			case 3:
				lnGraphView.onSortColumn(NO_Sort);
				return true;
				
			case 4:
				// Sorting is refused while a compare series is shown; the dialog's first button
				// calls onResetColumn, which removes the compare series.
				if(isCompare){
					showDetailDialog(
							"Please remove Compare Column after you can use Sort",
							"remove Compare Column");
				}else{
					lnGraphView.onSortColumn(ASC_Sort);
				}
				return true;
				
			case 5:
				if(isCompare){
					showDetailDialog(
							"Please remove Compare Column after you can use Sort",
							"remove Compare Column");
				}else{
					lnGraphView.onSortColumn(DESC_Sort);
				}
				return true;

			case 10:
				compareDialog();
				return true;

			case 12:
				sendEmail();
				return true;
			case 13:
				try {
					saveToSDCard();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return true;
			}
		} catch (Exception e) {
			// Any exception, for example recordIdxs not yet loaded, reports the item as not
			// handled.
			return false;
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Group 1 holds the top-level entries; the sort and capture submenus use groups 2 and 4,
		// and the item ids are the ones onOptionsItemSelected switches on.
		menu.add(1, 1, 1, "Detail").setIcon(
				android.R.drawable.ic_menu_info_details);
		/* Sort option */
		SubMenu subMenu10 = menu.addSubMenu(1, 2, 2, "Sort");
		subMenu10.setIcon(android.R.drawable.ic_menu_sort_alphabetically);
		subMenu10.add(2, 3, 1, "Default");
		subMenu10.add(2, 4, 2, "Ascending");
		subMenu10.add(2, 5, 3, "Descending");

		/* Compare option */
		menu.add(1, 10, 3, "Compare").setIcon(
				android.R.drawable.ic_menu_set_as);

		SubMenu subMenu1 = menu.addSubMenu(1, 11, 4, "Capture");
		subMenu1.setIcon(android.R.drawable.ic_menu_more);
		subMenu1.add(4, 12, 1, "Email");
		subMenu1.add(4, 13, 2, "SDCard");
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Captures the whole layout, graph and slider together, as tempImage.png at the external
	 * storage root and offers it to any app that accepts ACTION_SEND with a PNG; each call
	 * overwrites the same file.
	 */
	private void sendEmail() {
		try {
			File root = Environment.getExternalStorageDirectory();
			File imagefile = new File(root, "tempImage.png");
			FileOutputStream out = new FileOutputStream(imagefile);
			try {
			// The drawing cache gives a bitmap of what is on screen without redrawing the views
			// into a new canvas.
			mainLayout.setDrawingCacheEnabled(true);
			Bitmap bitmap = mainLayout.getDrawingCache();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			} finally {
				out.close();
			}
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("image/png");

			// A file Uri to the image just written is attached as EXTRA_STREAM for the receiving
			// app to read.
			Uri uri = Uri.fromFile(new File(root, "tempImage.png"));

			emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(emailIntent, "Send mail...."));
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<LGA.SE>" + e.toString());
		}
	}

	/**
	 * Asks for a file name, then writes the same layout capture as <name>.png at the external
	 * storage root and also registers it in the media store's images.
	 */
	public void saveToSDCard() throws IOException {
		final EditText txtInput = new EditText(this);
		LinearLayout layout1 = new LinearLayout(this);
		txtInput.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		txtInput.setHint("Enter file name");
		layout1.addView(txtInput);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Save Image");
		builder.setIcon(R.drawable.wdbvpo);
		builder.setView(layout1);

		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					// An empty name only shows a toast and writes nothing; the name is not
					// otherwise checked, so an existing file of that name is replaced.
					if (txtInput.getText().toString()
							.compareToIgnoreCase("") == 0) {
						showMessage("File name is empty");
					} else {
						File root = Environment.getExternalStorageDirectory();
						File imagefile = new File(root, txtInput.getText()
								.toString()
								+ ".png");
						FileOutputStream out = new FileOutputStream(imagefile);
						try {
						mainLayout.setDrawingCacheEnabled(true);
						Bitmap bitmap = mainLayout.getDrawingCache();
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
						} finally {
							out.close();
						}
						// Adds a gallery entry from the saved file, using the file name as both
						// title and description.
						MediaStore.Images.Media.insertImage(getContentResolver(),
								imagefile.getAbsolutePath(),
								imagefile.getName(), imagefile.getName());
						showMessage("File Saved Successfully");
					}
				} catch (Exception e) {
					showMessage("Problem in save file");
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Both the error path in onCreate and the sort-while-comparing refusal use this dialog; its
	 * first button dismisses and then reloads the graph without a compare series.
	 */
	public void showDetailDialog(String msg, String button1) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Cellica Database");
		builder.setIcon(R.drawable.wdbvpo);
		builder.setMessage(msg);
		builder.setPositiveButton(button1, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.dismiss();
						lnGraphView.onResetColumn();
					}
				});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	

	/**
	 * Offers None, which reloads without comparison, or the compare column, which retitles the
	 * screen and reloads both series; nothing is shown when cmpColName is empty.
	 */
	public void compareDialog() {
		try {
			if(cmpColName.compareTo("")!=0){
				final CharSequence[] items = { "None" ,cmpColName};
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Compare Column");
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						if(item==0){
							lnGraphView.onResetColumn();
						}else{
							setTitles("X : " + strColName + "  Y : "
									+ numColName + " Vs "+ String.valueOf(items[item]));
							lnGraphView.onChangeColumn((String) items[item]);
							showMessage("Compare: " + (String) items[item]);
						}
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}	
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<LGA.CD>" + e.toString());
		}
	}

	public void showMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void print(String msg, String value) {
		System.out.println(msg + " :" + value);
	}
	/**
	 * Picks the page size from the smaller display side so that portrait and landscape give the
	 * same nBar: a 480x800 display uses 480 and gets 9 points per page.
	 */
	public void setScaleDPI() {

		try {
		logStr="";
		GVDWidth = getWindowManager().getDefaultDisplay().getWidth();
		GVDHeight = getWindowManager().getDefaultDisplay().getHeight();
		float tempWidth;
		if(GVDWidth>GVDHeight)
			tempWidth = GVDHeight; 
		else
			tempWidth = GVDWidth; 
		logStr += "WDH:" + String.valueOf(tempWidth);

		// Ranges are [320,480) for 7, [480,800) for 9 and 800 or more for 10; below 320 nBar keeps
		// its previous value.
		if (tempWidth >= 320 && tempWidth < 480){
			nBar = 7;
		}else if (tempWidth >= 480 && tempWidth < 800){
			nBar = 9;
		}else if (tempWidth >= 800){
			nBar = 10;
		}

		logStr += "| nBar:" + String.valueOf(nBar);

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<LGA.SSD>" + logStr+e.toString());
		}
	}

	/**
	 * The slider counts points from 1 while the graph's arrays count from 0, hence the minus one
	 * before redrawing.
	 */
	public void setColorToView(int index1) {
		index = index1 -1;
		lnGraphView.invalidate();
	}

	/**
	 * The null check covers loads that run inside the graph constructor before the slider exists.
	 */
	public void resetSlider(){
		if(sldView!=null){
			sldView.resetSld();
		}
	}

	public void callInvalidate() {
		lnGraphView.invalidate();
	}


	/***********************************************************************************************
	 * LineGraph View for generating the graph.
	 * 
	 * *******************************************************************************/

	public class LineGraphView extends View {
		/**
		 * Context kept for the long-press dialog, which is built inside the gesture listener.
		 */
		private Context vContext;
		private Paint paint, lnPaint, txtPaint, cmpPaint, txtvalPaint, lnChartPaint,
				dataPaint, lPaint;
		/**
		 * Longest horizontal label drawn in full; getRectWidth sets it from the column width, and
		 * longer labels are cut to txtLen - 2 characters plus two dots.
		 */
		private short txtLen = 10;
		private Path grdientPath,cmpGrdientPath;
		private DecimalFormat f;
		/**
		 * A fling pages only when it travels more than 100 pixels horizontally at more than 200
		 * pixels per second.
		 */
		private static final int SWIPE_MIN_DISTANCE = 100;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;
		private GestureDetector gestureScanner;

		/**
		 * graphHeight is the view height minus 60 and graphwidth the width minus 81, the space
		 * between the axes at x 40 and x width - 41; colwidth is the spacing between points.
		 */
		private float graphwidth, colwidth, datalength, diff,graphHeight;

		private float height;
		private String Measure = "";
		/**
		 * Rounded axis limits from loose_label; every point's height is taken as a fraction of
		 * graphmax - graphmin.
		 */
		private double graphmin, graphmax;
		int dest;
		/**
		 * Target tick count for loose_label; the rounded step can give a few more or fewer labels.
		 */
		int nTick = 5;
		/**
		 * Each Point holds one line segment: X,Y is the previous point and X1,Y1 this one. Slot 0
		 * has only a meaningful X1,Y1, used for the first circle.
		 */
		private Point[] point,cmpPoint;

		/**
		 * Builds the paints, then computes axis labels, then loads the first page. The order
		 * matters because setRecordData calls getRectWidth, and onSizeChanged later needs both
		 * graphmin/graphmax and values before it can place points.
		 */
		public LineGraphView(Context context) {
			super(context);
			try {
				vContext = context;

				dataPaint = new Paint();
				dataPaint.setAntiAlias(true);
				dataPaint.setStyle(Paint.Style.FILL);
				// Vertical gradient from top to the display height, so the area fill fades from
				// more to less opaque green as it goes down.
				dataPaint.setShader(new LinearGradient(GVDWidth / 2, 0,
						GVDWidth / 2, GVDHeight, Color.argb(200, 102, 153, 0),
						Color.argb(100, 102, 153, 0), Shader.TileMode.CLAMP));

				cmpPaint = new Paint();
				cmpPaint.setAntiAlias(true);
				cmpPaint.setStyle(Paint.Style.FILL);
				cmpPaint.setColor(Color.argb(100, 234, 190, 14));
				
				paint = new Paint();
				paint.setAntiAlias(true);
				paint.setStyle(Paint.Style.FILL);
				paint.setShader(new LinearGradient(GVDWidth, 0, GVDWidth, 40,
						Color.WHITE, Color.LTGRAY, Shader.TileMode.CLAMP));

				lnPaint = new Paint();
				lnPaint.setStyle(Paint.Style.STROKE);
				lnPaint.setColor(Color.LTGRAY);

				lnChartPaint = new Paint();
				lnChartPaint.setStyle(Paint.Style.STROKE);
				lnChartPaint.setColor(Color.GRAY);// GRAY
				lnChartPaint.setStrokeWidth(0.5f);

				lPaint = new Paint();
				lPaint.setAntiAlias(true);
				lPaint.setStyle(Paint.Style.FILL);
				lPaint.setColor(0xFF0099CC);
				lPaint.setStrokeWidth(2);

				txtPaint = new Paint();
				txtPaint.setAntiAlias(true);
				txtPaint.setStyle(Paint.Style.STROKE);
				txtPaint.setColor(Color.BLACK);
				txtPaint.setTextAlign(Paint.Align.LEFT);

				txtvalPaint = new Paint();
				txtvalPaint.setAntiAlias(true);
				txtvalPaint.setStyle(Paint.Style.STROKE);
				txtvalPaint.setColor(Color.WHITE);
				txtvalPaint.setTextSize(12);
				
				// 40 is the left axis x, so the callout starts over the first point.
				tempX = 40; 
				setColor();
				f = new DecimalFormat();
				f.setMaximumFractionDigits(2);
				f.setMinimumFractionDigits(0);

				// dest selects the profile's data source in every DBProfileHandler call; it is
				// fetched before getMin and getMax, which need it.
				dest = DBProfileHandler.getProfileDest(profileName);
				loose_label(getMin(), getMax());
				setRecordData();
				setBackgroundColor(Color.WHITE);
				
				// Every touch on the graph goes to the gesture detector and is consumed, so only
				// flings and long presses have an effect.
				gestureScanner = new GestureDetector(
						new BarViewGestureDetector());
				
				this.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View arg0, MotionEvent event) {
						gestureScanner.onTouchEvent(event);
						return true;
					};
				});
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<LGA>" + e.toString());
			}
		}
		
		/**
		 * Switches on comparison with the given column, returns to unsorted order and reloads the
		 * page before recomputing the axis, since getMin and getMax now span both columns.
		 */
		public void onChangeColumn(String colName) {
			try {
				cmpColName = colName;
				sortType = NO_Sort;
				isCompare = true;
				lockSlider = GVDWidth - 21;
				setRecordData();
				loose_label(getMin(), getMax());
				// Both branches rebuild the points; the area graph also rebuilds its fill path,
				// which onDraw draws without checking it.
				if (type == LINE_GRAPH) {
					onRefreshPath();
				} else {
					onRefreshPath();
					onRefreshGrdientPath();
				}
				invalidate();
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<LGA.ORC>" + e.toString());
			}

		}
		
		/**
		 * Reloads the current page without a compare series and in unsorted order, and restores
		 * the title set in onCreate.
		 */
		public void onResetColumn() {
			try {
				sortType = NO_Sort;
				setTitles("X : " + strColName + "  Y : "
						+ numColName);	
				isCompare = false;
				lockSlider = GVDWidth - 21;
				setRecordData();
				loose_label(getMin(), getMax());
				if (type == LINE_GRAPH) {
					onRefreshPath();
				} else {
					onRefreshPath();
					onRefreshGrdientPath();
				}
				invalidate();
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<LGA.ORC>" + e.toString());
			}

		}
		
		/**
		 * Applies a sort mode and reloads; comparison is switched off because the menu only sorts
		 * a single series.
		 */
		public void onSortColumn(int sType) {
			try {
				sortType = sType;
				isCompare = false;
				lockSlider = GVDWidth - 21;
				setRecordData();
				loose_label(getMin(), getMax());
				if (type == LINE_GRAPH) {
					onRefreshPath();
				} else {
					onRefreshPath();
					onRefreshGrdientPath();
				}
				invalidate();
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<LGA.ORC>" + e.toString());
			}

		}

		/**
		 * Loads the page that starts at currentRecordIndex, keeping it full where possible, and
		 * reallocates the page arrays to nCount entries.
		 */
		public void setRecordData() {
			try {
				logStr = "";
				dest = DBProfileHandler.getProfileDest(profileName);
				logStr = "DEST:" + String.valueOf(dest);
				total = DBProfileHandler.getRecordCountFromCurrentProfile(
						profileName, dest);
				logStr = "| TOT:" + String.valueOf(total);

				// nCount is the smaller of nBar and total: with total 5 and nBar 8 the page has 5
				// points.
				if (total >= nBar) {
					nCount = nBar;
				} else {
					nCount = total;
				}
				// The start is pulled back so the page stays full: total 20, nBar 8 and
				// currentRecordIndex 15 give left 12 and right 20 instead of a page of 5.
				if (currentRecordIndex > (total - nCount)) {
					leftRecordIdx = (total - nCount);
				} else {
					leftRecordIdx = currentRecordIndex;
				}
				rightRecordIdx = (leftRecordIdx + (nCount));
				// The cursor's columns are read as 0 record index, 2 label, 3 plotted value and 4
				// compare value; the rows come back in the order sortType requests.
				Cursor cursor = DBProfileHandler.getRecordCursorForBarChart(
						strColName, numColName,cmpColName, profileName,
						leftRecordIdx, nCount,sortType,isCompare, dest);

				logStr = "| LRI:" + String.valueOf(leftRecordIdx);
				logStr = "| RDI:" + String.valueOf(rightRecordIdx);
				values = new double[nCount];
				cValues = new double[nCount];
				horlabels = new String[nCount];
				recordIdxs = new int[nCount];
				int i = 0;
				cursor.moveToFirst();
				if(isCompare){
					while (!cursor.isAfterLast()) {
						recordIdxs[i] = cursor.getInt(0);
						horlabels[i] = cursor.getString(2);
						values[i] = cursor.getDouble(3);/** Column For Show Value (Y-Axis)*/
						cValues[i] = cursor.getDouble(4);/** Column For compare Value (Y-Axis)*/
						cursor.moveToNext();
						i++;
					}
				}else{
					while (!cursor.isAfterLast()) {
						recordIdxs[i] = cursor.getInt(0);
						horlabels[i] = cursor.getString(2);
						values[i] = cursor.getDouble(3);/** Column For Show Value (Y-Axis)*/
						cursor.moveToNext();
						i++;
					}
				}
				// Column spacing is recomputed for the new array length before the slider limit is
				// derived from it.
				valWidth = getRectWidth();
				if (nBar > nCount) {
					lockSlider = (valWidth * (cursor.getCount() - 1)) + 40
							+ 20;/* 40: margin */
				}
				cursor.close();
				resetSlider();
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<LGA.SRD>" + e.toString());
			}
		}

		/**
		 * Moves to the next page. With total 20 and nBar 8, from [0,8) nIdx is 16 and the page
		 * becomes [8,16); next nIdx is 24, so the page becomes the short [16,20).
		 */
		public void onRightToLeftFling() {
			try {
				int nIdx = rightRecordIdx + nBar;
				total = DBProfileHandler.getRecordCountFromCurrentProfile(
						profileName, dest);
				if (nIdx >= total) {
					// At the end of the data the page already ends at total, so the left edge
					// stays put and repeated flings reload the same last page.
					if (rightRecordIdx != total) {
						leftRecordIdx = rightRecordIdx;
					}
					rightRecordIdx = total;
				} else {
					leftRecordIdx = rightRecordIdx;
					rightRecordIdx = nIdx;
				}
				nCount = rightRecordIdx - leftRecordIdx;
				Cursor cursor = DBProfileHandler.getRecordCursorForBarChart(
						strColName, numColName,cmpColName, profileName,
						leftRecordIdx, nCount,sortType,isCompare, dest);

				/** Refresh for Next View */
				for (int i = 0; i < values.length; i++) {
					// The arrays keep the first page's length, so slots beyond a short page are
					// zeroed and their record index set to -1; no path or point is built for them
					// because the loops stop at nCount.
					values[i] = 0;
					cValues[i] = 0;
					horlabels[i] = "";
					recordIdxs[i] = -1;
				}

				int i = 0;
				cursor.moveToFirst();
				if(isCompare){
					while (!cursor.isAfterLast()) {
						recordIdxs[i] = cursor.getInt(0);
						horlabels[i] = cursor.getString(2);
						values[i] = cursor.getDouble(3);/** Column For Show Value (Y-Axis)*/
						cValues[i] = cursor.getDouble(4);/** Column For compare Value (Y-Axis)*/
						cursor.moveToNext();
						i++;
					}
				}else{
					while (!cursor.isAfterLast()) {
						recordIdxs[i] = cursor.getInt(0);
						horlabels[i] = cursor.getString(2);
						values[i] = cursor.getDouble(3);/** Column For Show Value (Y-Axis)*/
						cursor.moveToNext();
						i++;
					}
				}
				// A short page pins the slider to its last point. With values.length 8 and width
				// 400, colwidth is 319/7, about 45.6, and 4 rows give about 45.6*3 + 60, about
				// 196.7.
				if (nBar > nCount) {
					lockSlider = (valWidth * (cursor.getCount() - 1)) + 40
							+ 20;/* 40: margin */
				}
				resetSlider();
				
				if (type == LINE_GRAPH) {
					onRefreshPath();
				} else {
					onRefreshPath();
					onRefreshGrdientPath();
				}
				cursor.close();
				invalidate();
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry(
						"<LGA.ORTLF>" + e.toString());
			}
		}

		/**
		 * Moves to the previous page. From [16,20) with nBar 8 nIdx is 8, giving [8,16); from
		 * [8,16) nIdx is 0, giving [0,8); a negative nIdx snaps to [0, min(nBar, total)).
		 */
		public void onLeftToRightFling() {
			try {
				int nIdx = leftRecordIdx - nBar;
				if (nIdx < 0) {
					leftRecordIdx = 0;
					if (nBar < total) {
						rightRecordIdx = nBar;
					} else {
						rightRecordIdx = total;
					}
				} else {
					rightRecordIdx = leftRecordIdx;
					leftRecordIdx = nIdx;
				}
				nCount = rightRecordIdx - leftRecordIdx;
				Cursor cursor = DBProfileHandler.getRecordCursorForBarChart(
						strColName, numColName,cmpColName, profileName,
						leftRecordIdx, nCount,sortType,isCompare, dest);

				/** Refresh for Next View */
				for (int i = 0; i < values.length; i++) {
					// Only values and labels are cleared here; the previous page is always full
					// width, so every slot is refilled from the cursor.
					values[i] = 0;
					horlabels[i] = "";
				}
				int i = 0;
				cursor.moveToFirst();
				if(isCompare){
					while (!cursor.isAfterLast()) {
						recordIdxs[i] = cursor.getInt(0);
						horlabels[i] = cursor.getString(2);
						values[i] = cursor.getDouble(3);/** Column For Show Value (Y-Axis)*/
						cValues[i] = cursor.getDouble(4);/** Column For compare Value (Y-Axis)*/
						cursor.moveToNext();
						i++;
					}
				}else{
					while (!cursor.isAfterLast()) {
						recordIdxs[i] = cursor.getInt(0);
						horlabels[i] = cursor.getString(2);
						values[i] = cursor.getDouble(3);/** Column For Show Value (Y-Axis)*/
						cursor.moveToNext();
						i++;
					}
				}
				cursor.close();
				// The previous page is never short, so the slider limit returns to the full width.
				lockSlider = GVDWidth - 21;
				resetSlider();

				if (type == LINE_GRAPH) {
					onRefreshPath();
				} else {
					onRefreshPath();
					onRefreshGrdientPath();
				}
				invalidate();
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry(
						"<LGA.OLTRF>" + e.toString());
			}
		}
		

		/**
		 * This method will called when the size of the graph will changed. It
		 * measure the size of graph and its graphics point.
		 */

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// Called once the view has a size; height and width are stored first because the point
			// positions depend on them, then the points and fill path are rebuilt.
			height = h;
			GVDWidth = w;
			diff = (float) (graphmax - graphmin);
			graphHeight = height - 60;
			graphwidth = GVDWidth - 81;
			datalength = values.length;
			// Points span the full width between the axes: width 400 gives graphwidth 319, and 8
			// values give a spacing of 319/7, about 45.6.
			colwidth = graphwidth / (datalength - 1);
			if (type == LINE_GRAPH) {
				onRefreshPath();
			} else {
				onRefreshPath();
				onRefreshGrdientPath();
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec -40);
		}

		@SuppressLint({ "DrawAllocation", "DrawAllocation" })
		@Override
		public void onDraw(Canvas canvas) {
			// Draws the grid and tick labels, both axes, the scale suffix and the horizontal
			// labels, then either the line series or the filled area, and last the callout and
			// marker for the selected point.
			float temp;
			float cX;
			float tWidth = GVDWidth - 41;
			txtPaint.setTextAlign(Paint.Align.RIGHT);
			int vers = verlabels.length - 1;
			for (int i = 0; i <= vers; i++) {
				// Ticks are spaced evenly from y 40 down to graphHeight + 40: with graphHeight 300
				// and 6 labels they sit every 60 pixels, the top one carrying verlabels[0].
				temp = graphHeight / vers * i + 40;
				canvas.drawLine(40, temp, GVDWidth - 41, temp, lnPaint);
				// Labels are right-aligned 3 pixels left of the left axis at x 40.
				canvas.drawText(verlabels[i], 37, temp + 4, txtPaint);
			}
			/***************** Draw Y-Axis(Left and Right) ******************/
			canvas.drawLine(40, height - 20, 40, 40, lnPaint);
			canvas.drawLine(tWidth, height - 20, tWidth, 40, lnPaint);
			/*************************************************************************/

			canvas.drawText(Measure, GVDWidth - 7, height / 2 + 10, txtPaint);

			// Horizontal labels are centred under each point at 40 + i * colwidth, one per array
			// slot, so cleared slots draw empty strings.
			int hors = horlabels.length;
			float hort = 0f;
			txtPaint.setTextAlign(Paint.Align.CENTER);
			txtPaint.setColor(Color.BLACK);
			for (int i = 0; i < hors; i++) {
				if (horlabels[i].length() > txtLen) {
					int yy = txtLen - 2;
					canvas.drawText(horlabels[i].substring(0, yy) + "..",
							40 + hort, height - 4, txtPaint);
				} else {
					canvas.drawText(horlabels[i], 40 + hort, height - 4,
							txtPaint);
				}
				hort += colwidth;
			}
			/*************************************************************************/
			if (type == LINE_GRAPH) {
				lPaint.setColor(0xFF0099CC);

				// Segment i joins point i-1 to point i, so the loop starts at 1 and nCount points
				// give nCount - 1 segments.
				for (int i = 1; i < nCount; i++) {
					canvas.drawLine(point[i].X, point[i].Y, point[i].X1,
							point[i].Y1, lPaint);
				}

				// Circles mark the selected point and both ends of the page.
				canvas.drawCircle(point[index].X1, point[index].Y1, 4, lPaint);
				canvas.drawCircle(point[0].X1, point[0].Y1, 4, lPaint);
				canvas.drawCircle(point[nCount - 1].X1, point[nCount - 1].Y1, 4,
						lPaint);

				// The callout box is 108 pixels wide, so its left edge is held at width - 140 to
				// keep it on screen near the right axis.
				cX = tempX;
				if (tempX > (GVDWidth - 140)) {
					cX = (GVDWidth - 140);
				}
				Paint px = new Paint();
				px.setColor(0xFF948A54);
				// With a compare series the callout gains a third row and grows from 43 to 59
				// pixels tall, and the marker line starts below it at y 56.
				if(isCompare){
					canvas.drawRect(cX - 6, 1, 102 + cX, 59, lnChartPaint);

					RectF rect1 = new RectF(cX - 4, 3, 101 + cX, 58);
					canvas.drawRect(rect1, paint);

					txtvalPaint.setColor(Color.BLACK);
					canvas.drawText(horlabels[index], cX, 15, txtvalPaint);
					txtvalPaint.setColor(0xFF0099CC);
					canvas.drawText(f.format(values[index]), cX, 32, txtvalPaint);
					txtvalPaint.setColor(0xFFFF8A00);
					canvas.drawText(f.format(cValues[index]), cX, 48, txtvalPaint);
					
					lPaint.setColor(0xFFFF8A00);
					for (int i = 1; i < nCount; i++) {
						canvas.drawLine(cmpPoint[i].X,
										cmpPoint[i].Y,
										cmpPoint[i].X1,
										cmpPoint[i].Y1,lPaint);
					}

					canvas.drawCircle(cmpPoint[0].X1,
							cmpPoint[0].Y1, 4, lPaint);
					canvas.drawCircle(cmpPoint[index].X1, cmpPoint[index].Y1, 4,
							lPaint);
					canvas.drawCircle(cmpPoint[nCount - 1].X1,
							cmpPoint[nCount - 1].Y1, 4, lPaint);
					
					canvas.drawLine(tempX, 56, tempX, graphHeight + 40, px);
					canvas.drawCircle(tempX, 54, 3, px);
				}else{
					canvas.drawRect(cX - 6, 1, 102 + cX, 43, lnChartPaint);

					RectF rect = new RectF(cX - 4, 3, 101 + cX, 42);
					canvas.drawRect(rect, paint);

					txtvalPaint.setColor(Color.BLACK);
					canvas.drawText(horlabels[index], cX, 15, txtvalPaint);
					txtvalPaint.setColor(0xFF0099CC);
					canvas.drawText(f.format(values[index]), cX, 32, txtvalPaint);
					
					canvas.drawLine(tempX, 41, tempX, graphHeight + 40, px);
					canvas.drawCircle(tempX, 39, 3, px);
				}
			} else {
				// The area variant draws the same points in green and then fills the closed path
				// built by onRefreshGrdientPath over them.
				lPaint.setColor(0xFF669900);

				for (int i = 1; i < nCount; i++) {
					canvas.drawLine(point[i].X, point[i].Y, point[i].X1,
							point[i].Y1, lPaint);
				}

				canvas.drawCircle(point[index].X1, point[index].Y1, 4, lPaint);
				canvas.drawCircle(point[0].X1, point[0].Y1, 4, lPaint);
				canvas.drawCircle(point[nCount - 1].X1, point[nCount - 1].Y1, 4,
						lPaint);

				canvas.drawPath(grdientPath, dataPaint);

				cX = tempX;
				if (tempX > (GVDWidth - 140)) {
					cX = (GVDWidth - 140);
				}
				Paint px = new Paint();
				px.setColor(0xFF948A54);
				if(isCompare){
					canvas.drawRect(cX - 6, 1, 102 + cX, 59, lnChartPaint);

					RectF rect1 = new RectF(cX - 4, 3, 101 + cX, 58);
					canvas.drawRect(rect1, paint);
					
					// The compare fill is drawn after the callout background, in semi-transparent
					// yellow.
					canvas.drawPath(cmpGrdientPath, cmpPaint);

					txtvalPaint.setColor(Color.BLACK);
					canvas.drawText(horlabels[index], cX, 15, txtvalPaint);
					txtvalPaint.setColor(0xFF669900);
					canvas.drawText(f.format(values[index]), cX, 32, txtvalPaint);
					txtvalPaint.setColor(Color.rgb(234, 190, 14));
					canvas.drawText(f.format(cValues[index]), cX, 48, txtvalPaint);
					
					lPaint.setColor(Color.rgb(234, 190, 14));
					for (int i = 1; i < nCount; i++) {
						canvas.drawLine(cmpPoint[i].X,
										cmpPoint[i].Y,
										cmpPoint[i].X1,
										cmpPoint[i].Y1,lPaint);
					}

					canvas.drawCircle(cmpPoint[0].X1,
							cmpPoint[0].Y1, 4, lPaint);
					canvas.drawCircle(cmpPoint[index].X1, cmpPoint[index].Y1, 4,
							lPaint);
					canvas.drawCircle(cmpPoint[nCount - 1].X1,
							cmpPoint[nCount - 1].Y1, 4, lPaint);
					
					canvas.drawLine(tempX, 56, tempX, graphHeight + 40, px);
					canvas.drawCircle(tempX, 56, 3, px);
				}else{
					canvas.drawRect(cX - 6, 1, 102 + cX, 43, lnChartPaint);

					RectF rect = new RectF(cX - 4, 3, 101 + cX, 42);
					canvas.drawRect(rect, paint);

					txtvalPaint.setColor(Color.BLACK);
					canvas.drawText(horlabels[index], cX, 15, txtvalPaint);
					txtvalPaint.setColor(0xFF669900);
					canvas.drawText(f.format(values[index]), cX, 32, txtvalPaint);
					
					canvas.drawLine(tempX, 41, tempX, graphHeight + 40, px);
					canvas.drawCircle(tempX, 40, 3, px);
				}
			}
		}

		

		/**
		 * Builds the closed fill shape for the area graph: up from the bottom left, through each
		 * point, down to the baseline under the last point drawn and back to x 40. It also
		 * rebuilds the point arrays.
		 */
		public void onRefreshGrdientPath() {
			float h, x, y, x1, y1, val,temp=0,lasth=0;
			diff = (float) (graphmax - graphmin);
				
			// When ticks fall below zero the baseline rises to the zero line. With height 360,
			// graphHeight 300, six labels 60 apart and one negative tick, temp1 is 60 and bottom
			// is 360 - 79 = 281, one pixel under the zero grid line at 280.
			float temp1 = (graphHeight / (verlabels.length - 1)) * startHeight;
			float bottom = (height - (20 + temp1 - 1));

			grdientPath = new Path();
			grdientPath.moveTo(40, graphHeight + 40);
			lasth = 0;
			point = new Point[values.length];
			for (int i = 0; i < nCount; i++) {
				val = (float) (values[i] - graphmin);
				float rat = val / diff;
				h = (graphHeight * rat);

				// y is measured from the top: graphmin maps to graphHeight + 40 and graphmax to
				// 40. With graphHeight 300, range 0 to 100 and value 25, h is 75 and y1 is 265; x1
				// for slot 2 with spacing 50 is 140.
				x = (((i - 1) * colwidth) + 40);
				y = ((20 - lasth) + graphHeight + 20);
				x1 = ((i * colwidth) + 40);
				y1 = ((20 - h) + graphHeight + 20);
				// Slot 0 always gets a point. A later slot gets one when its value is non-zero, or
				// zero with a real record index, so cleared slots are left out of both the path
				// and the points.
				if (i > 0) {
					if (values[i] > 0) {
						grdientPath.lineTo(x1, y1);
						temp=x1;
						point[i] = new Point(x, y, x1, y1);
					} else if (values[i] < 0) {
						grdientPath.lineTo(x1, y1);
						temp=x1;
						point[i] = new Point(x, y, x1, y1);
					}
					if(values[i]==0 && recordIdxs[i]!=-1){
						grdientPath.lineTo(x1, y1);
						temp=x1;
						point[i] = new Point(x, y, x1, y1);
					}
				}
				if (i == 0) {
					grdientPath.lineTo((i * colwidth) + 40, (20 - h)
							+ graphHeight + 20);
					point[i] = new Point(x, y, x1, y1);
					temp=x1;
				}
				lasth = h;
			}
			// temp holds the x of the last point added, so the fill closes straight down beneath
			// it rather than at the right axis.
			grdientPath.lineTo(temp, bottom);
			grdientPath.lineTo(40, bottom);
			grdientPath.close();
			
			// The compare shape repeats the same steps on cValues with the same scale, so both
			// fills share one axis.
			if(isCompare){
				cmpGrdientPath = new Path();
				cmpGrdientPath.moveTo(40, graphHeight + 40);
				cmpPoint = new Point[values.length];
				for (int i = 0; i < nCount; i++) {
					val = (float) (cValues[i] - graphmin);
					float rat = val / diff;
					h = (graphHeight * rat);

					x = (((i - 1) * colwidth) + 40);
					y = ((20 - lasth) + graphHeight + 20);
					x1 = ((i * colwidth) + 40);
					y1 = ((20 - h) + graphHeight + 20);
					if (i > 0) {
						if (cValues[i] > 0) {
							cmpGrdientPath.lineTo(x1, y1);
							temp=x1;
							cmpPoint[i] = new Point(x, y, x1, y1);
						} else if (cValues[i] < 0) {
							cmpGrdientPath.lineTo(x1, y1);
							temp=x1;
							cmpPoint[i] = new Point(x, y, x1, y1);
						}
						if(cValues[i]==0 && recordIdxs[i]!=-1){
							cmpGrdientPath.lineTo(x1, y1);
							temp=x1;
							cmpPoint[i] = new Point(x, y, x1, y1);
						}
					}
					if (i == 0) {
						cmpGrdientPath.lineTo((i * colwidth) + 40, (20 - h)
								+ graphHeight + 20);
						cmpPoint[i] = new Point(x, y, x1, y1);
						temp=x1;
					}
					lasth = h;
				}
				cmpGrdientPath.lineTo(temp, bottom);
				cmpGrdientPath.lineTo(40, bottom);
				cmpGrdientPath.close();
			}
		}

		/**
		 * Recomputes screen points without building a fill path; the callout background gradient
		 * is resized to 55 or 40 pixels to match the taller box drawn when comparing.
		 */
		public void onRefreshPath() {
			if(isCompare){
				paint.setShader(new LinearGradient(GVDWidth, 0, GVDWidth, 55,
						Color.WHITE, Color.LTGRAY, Shader.TileMode.CLAMP));
			}else{
				paint.setShader(new LinearGradient(GVDWidth, 0, GVDWidth, 40,
						Color.WHITE, Color.LTGRAY, Shader.TileMode.CLAMP));
			}
			float h, x, x1, y, val, y1, lasth = 0;
			// A local diff is used here, so the field diff is left unchanged.
			float diff = (float) (graphmax - graphmin);
			point = new Point[values.length];
			for (int i = 0; i < nCount; i++) {
				val = (float) (values[i] - graphmin);
				float rat = val / diff;
				h = (graphHeight * rat);

				x = (((i - 1) * colwidth) + 40);
				y = ((20 - lasth) + graphHeight + 20);
				x1 = ((i * colwidth) + 40);
				y1 = ((20 - h) + graphHeight + 20);
				if (i > 0) {
					if (values[i] > 0) {
						point[i] = new Point(x, y, x1, y1);
					} else if (values[i] < 0) {
						point[i] = new Point(x, y, x1, y1);
					}
					if(values[i]==0 && recordIdxs[i]!=-1){
						point[i] = new Point(x, y, x1, y1);
					}
				}
				if (i == 0) {
					point[i] = new Point(x, y, x1, y1);
				}
				lasth = h;
			}
			
			if(isCompare){
				cmpPoint = new Point[values.length];
				for (int i = 0; i < nCount; i++) {
					val = (float) (cValues[i] - graphmin);
					float rat = val / diff;
					h = (graphHeight * rat);

					x = (((i - 1) * colwidth) + 40);
					y = ((20 - lasth) + graphHeight + 20);
					x1 = ((i * colwidth) + 40);
					y1 = ((20 - h) + graphHeight + 20);
					if (i > 0) {
						if (cValues[i] > 0) {
							cmpPoint[i] = new Point(x, y, x1, y1);
						} else if (cValues[i] < 0) {
							cmpPoint[i] = new Point(x, y, x1, y1);
						}
						if(cValues[i]==0 && recordIdxs[i]!=-1){
							cmpPoint[i] = new Point(x, y, x1, y1);
						}
					}
					if (i == 0) {
						cmpPoint[i] = new Point(x, y, x1, y1);
					}
					lasth = h;
				}
			}
		}

		/**
		 * Fills the shared 40-entry colour table; onDraw uses literal colours, and the table is
		 * not read by the code in this class.
		 */
		public void setColor() {
			color = new int[40];
			color[0] = 0xFFA8DFF4;
			color[1] = 0xFF0099CC;
			color[2] = 0xFFE5CAF2;
			color[3] = 0xFF9933CC;
			color[4] = 0xFFE2F0B6;
			color[5] = 0xFF669900;
			color[6] = 0xFFFFECC0;
			color[7] = 0xFFFF8A00;
			color[8] = 0xFFFFCACA;
			color[9] = 0xFFCC0000;
			color[10] = 0xFFDDD9C3;
			color[11] = 0xFF948A54;
			color[12] = 0xFFC6D9F1;
			color[13] = 0xFF17365D;
			color[14] = 0xFFDAEEF3;
			color[15] = 0xFF31849B;
			color[16] = 0xFFFFECC0;
			color[17] = 0xFF943634;
			color[18] = 0xFFC0DED3;
			color[19] = 0xFF4B8C74;
			color[20] = 0xFFC0DED3;
			color[21] = 0xFF0099CC;
			color[22] = 0xFFE5CAF2;
			color[23] = 0xFF9933CC;
			color[24] = 0xFFE2F0B6;
			color[25] = 0xFF669900;
			color[26] = 0xFFFFECC0;
			color[27] = 0xFFFF8A00;
			color[28] = 0xFFFFCACA;
			color[29] = 0xFFCC0000;
			color[30] = 0xFFA8DFF4;
			color[31] = 0xFF0099CC;
			color[32] = 0xFFE5CAF2;
			color[33] = 0xFF9933CC;
			color[34] = 0xFFE2F0B6;
			color[35] = 0xFF669900;
			color[36] = 0xFFFFECC0;
			color[37] = 0xFFFF8A00;
			color[38] = 0xFFFFCACA;
			color[39] = 0xFFCC0000;
		}

		/**
		 * Recomputes the point spacing from the current width and array length, and sets txtLen to
		 * how many characters of a long sample string fit in one column at the default text size.
		 */
		public float getRectWidth() {
			try {
				graphwidth = GVDWidth - 81;
				datalength = values.length;
				colwidth = graphwidth / (datalength - 1);
				Paint newPaint = new Paint();
				newPaint.setAntiAlias(true);
				newPaint.setStyle(Paint.Style.STROKE);
				String str = "CheckLimitOfTheTextInBarChart";
				// breakText counts how many leading characters fit within colwidth; that count
				// becomes the label length limit.
				int length = newPaint.breakText(str, true, colwidth, null);
				txtLen = (short) length;
				return colwidth;
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<LGA.GRW>" + e.toString());
			}
			// 8 is returned only when the calculation throws.
			return 8;
		}
		

		/**
		 * Limits come from the whole column through DBProfileHandler, not the current page, so the
		 * axis stays the same while paging; when comparing, the larger maximum of the two columns
		 * is used.
		 */
		private double getMax() {
			if(!isCompare){
				return DBProfileHandler.getMax(numColName, profileName, dest);
			}else{
				double a = DBProfileHandler.getMax(numColName, profileName, dest);
				double b = DBProfileHandler.getMax(cmpColName, profileName, dest);
				return Math.max(a, b);
			}
		}

		private double getMin() {
			if(!isCompare){
				return DBProfileHandler.getMin(numColName, profileName, dest);
			}else{
				double a = DBProfileHandler.getMin(numColName, profileName, dest);
				double b = DBProfileHandler.getMin(cmpColName, profileName, dest);
				return Math.min(a, b);
			}
		}

		/**
		 * Raises a to an integer power by repeated multiplying, or dividing for negative n;
		 * expt(10, -2) returns 0.01 and n of 0 returns 1.
		 */
		double expt(double a, int n) {
			double x = 1;
			if (n > 0) {
				for (; n > 0; n--)
					x *= a;
			} else {
				for (; n < 0; n++)
					x /= a;
			}
			return x;
		}

		/**
		 * Rounds the data limits out to a tick step of 1, 2 or 5 times a power of ten. For min 3
		 * and max 97, range is nicenum(94) = 100, the step is nicenum(25) = 20, and the axis runs
		 * 0 to 100.
		 */
		public void loose_label(double min, double max) {
			try {

				// A flat range has no span to divide, so it is widened to reach zero, or to 0..1
				// when all values are zero, as the form graphs do.
				if (max == min) {
					if (max > 0) min = 0;
					else if (max < 0) max = 0;
					else max = 1;
				}
				double range = nicenum(max - min, false);
				double d = nicenum(range / (nTick - 1), true);
				// Limits are floored and ceiled to whole steps: min -7 with step 20 gives graphmin
				// -20.
				graphmin = Math.floor(min / d) * d;
				graphmax = Math.ceil(max / d) * d;

				int ii = 0;
				double temp = 0;
				// startHeight counts ticks below zero; for ticks -20, 0, 20, ..., 80 it becomes 1.
				startHeight = 0;
				// The extra half step absorbs floating-point drift so the top tick graphmax is
				// still counted.
				for (double x = graphmin; x < graphmax + 0.5 * d; x += d) {
					if (x < 0) {
						startHeight++;
					}
					ii++;
					// The K and M scaling is decided on the largest tick magnitude. For ticks 0,
					// 20, ..., 100 it ends at 100, so labels stay unscaled.
					temp = Math.max(temp, Math.abs(x));
				}

				verlabels = new String[ii];
				DecimalFormat df = new DecimalFormat();
				df.setMaximumFractionDigits(2);
				df.setMinimumFractionDigits(0);
				// ii counts down, so the smallest tick lands in the last slot and the largest in
				// slot 0, matching onDraw's top-down drawing.
				for (double x = graphmin; x < graphmax + 0.5 * d; x += d) {
					ii--;
					// For ticks up to 25000 the largest magnitude is at least 10000, so a tick of
					// 5000 is labelled 5 with the suffix ( K ); from 10000000 up the labels are
					// divided by a million with ( M ).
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
				logHandler.getInstance().appendLogEntry("<LGA:LL>" + e.toString());
			}
		}

		/**
		 * Splits x into a mantissa between 1 and 10 and a power of ten, then picks 1, 2, 5 or 10.
		 * Rounding uses cut-offs at 1.5, 3 and 7, so 25 gives 20; otherwise it takes the next
		 * value up, so 94 gives 100.
		 */
		public double nicenum(double x, boolean round) {
			int expv;
			double f;
			double nf;
			expv = (int) Math.floor(logs(x));
			f = x / expt(10, expv);
			if (round) {
				if (f < 1.5)
					nf = 1;
				else if (f < 3)
					nf = 2;
				else if (f < 7)
					nf = 5;
				else
					nf = 10;
			} else {
				if (f <= 1)
					nf = 1;
				else if (f <= 2)
					nf = 2;
				else if (f <= 5)
					nf = 5;
				else
					nf = 10;
			}
			return nf * expt(10, expv);

		}

		/**
		 * Base-10 logarithm, used by nicenum to find the power of ten.
		 */
		public double logs(double n) {
			return Math.log(n) / Math.log(10);
		}

		/**
		 * One drawn segment: X,Y is its start at the previous point and X1,Y1 its end at this
		 * point.
		 */
		public class Point {
			float X, Y, X1, Y1;

			public Point(float x, float y, float x1, float y1) {
				X = x;
				Y = y;
				X1 = x1;
				Y1 = y1;
			}
		}

		/**
		 * Turns horizontal flings into page changes and long presses into a reload menu.
		 */
		class BarViewGestureDetector extends GestureDetector.SimpleOnGestureListener {
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
				try {
					// A swipe to the left shows the next page and a swipe to the right the
					// previous one; vertical speed is ignored.
					if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
							&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
						onRightToLeftFling();
					} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
							&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
						onLeftToRightFling();
					}
				} catch (Exception e) {
					logHandler.getInstance().appendLogEntry(
							"<BVGD.OF>" + e.toString());
				}
				// Returning false does not matter here because the graph's touch listener consumes
				// every event itself.
				return false;
			}

			/**
			 * Offers a single Refresh Data item that reloads the page without comparison or
			 * sorting.
			 */
			public void onLongPress(MotionEvent e) {
				try {
					final CharSequence[] items = { "Refresh Data"};

					AlertDialog.Builder builder = new AlertDialog.Builder(
							vContext);
					builder.setTitle("Cellica Database");
					builder.setIcon(R.drawable.wdbvpo);
					builder.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							onResetColumn();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				} catch (Exception e1) {
				}
			}
		}

	}

	/********************************************************************************************
	 * Slider View
	 *********************************************************************************************/
	class SliderView extends View {
		private Paint rectPaint, lnPaint, rPaint, circlePaint;
		private RectF rect;
		private Rect mImagePosition;
		private Region mImageRegion;
		/**
		 * The thumb moves only between a press inside it and the next release; prevX is the last
		 * accepted raw x.
		 */
		private boolean canImageMove;
		private int prevX;
		static final int mImageWidth = 40;
		static final int mImageHeight = 40;
		private int index = 0;
		/**
		 * Bounds of the x band that maps to the current point; isfocusRect moves them one band at
		 * a time.
		 */
		private float lowPixel = 0, highPixel = 0;
		public boolean isFirst = true;

		/**
		 * A horizontal track with a round thumb whose centre selects a point in the graph above;
		 * the width and height arguments are not used by the constructor.
		 */
		public SliderView(Context context, int width, int height) {
			super(context);
			initialize();
			canImageMove = false;
		}

		public void initialize() {
			try {
				rectPaint = new Paint();
				rectPaint.setAntiAlias(true);
				rectPaint.setStyle(Paint.Style.STROKE);
				rectPaint.setColor(Color.rgb(184, 184, 185));
				rectPaint.setStrokeWidth(3);
				rectPaint.setMaskFilter(new BlurMaskFilter(3,
						BlurMaskFilter.Blur.NORMAL));

				lnPaint = new Paint();
				lnPaint.setAntiAlias(true);
				lnPaint.setStyle(Paint.Style.STROKE);
				lnPaint.setColor(Color.WHITE);
				lnPaint.setStrokeWidth(4);

				rPaint = new Paint();
				rPaint.setAntiAlias(true);
				rPaint.setStyle(Paint.Style.STROKE);
				rPaint.setColor(Color.LTGRAY);
				rPaint.setStrokeWidth(1);

				circlePaint = new Paint();
				circlePaint.setAntiAlias(true);
				circlePaint.setStyle(Paint.Style.FILL);
				circlePaint.setColor(Color.WHITE);
				circlePaint.setStrokeWidth(3);

				mImagePosition = new Rect(0, 0, mImageWidth, mImageHeight);
				mImageRegion = new Region();
				mImageRegion.set(mImagePosition);

				// The thumb starts at x 20 so its centre, left + 20, lines up with the graph's
				// left axis at x 40.
				mImagePosition.left = 20;
				mImagePosition.top = 0;
				mImagePosition.right = mImagePosition.left + mImageWidth;
				mImagePosition.bottom = mImagePosition.top + mImageHeight;
				mImageRegion.set(mImagePosition);

				rect = new RectF(5, 10, (int) (GVDWidth - 5), 30);
				this.setBackgroundColor(Color.WHITE);
				invalidate();
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry(
						"<LGA.SV.init>" + e.toString());
			}
		}

		/**
		 * Maps the thumb centre to a point. Each band is centred on a point: with valWidth 50
		 * point 1 covers 40 to 65 and point 2 covers 65 to 115. Each call shifts by at most one
		 * band, so a large jump is followed over several moves.
		 */
		public void isfocusRect(float PosX) {
			// The first call after a reset sets up the half-width first band and selects point 1.
			if (isFirst){
				lowPixel = 40;
				highPixel = lowPixel + valWidth / 2;
				index = 1;
				isFirst = false;
				setColorToView(index);
			}
			if (!(PosX <= highPixel && PosX >= lowPixel)) {
				if (PosX > highPixel) {
					lowPixel = highPixel;
					index++;
					highPixel = lowPixel + valWidth;
				} else if (PosX < lowPixel) {
					highPixel = lowPixel;
					index--;
					lowPixel = highPixel - valWidth;
				}
				setColorToView(index);
			}
		}

		/**
		 * Drags the thumb along the track and redraws both views so the graph marker and callout
		 * follow it.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			int positionX = (int) event.getRawX();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Hit-testing uses the raw screen x with a fixed y of 5, so only the horizontal
				// position decides whether a press grabs the thumb.
				if (mImageRegion.contains(positionX, 5)) {
					prevX = positionX;
					canImageMove = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves of 150 pixels or more between events are ignored, so the thumb is not
				// dragged by a jump.
				if (canImageMove && Math.abs(positionX - prevX) < 150) {
					int deltaX = positionX - prevX;
					// The thumb's left edge stays above 19 and its right edge below lockSlider,
					// which keeps its centre between the first and last plotted point.
					if (mImagePosition.left + deltaX > 19
							&& mImagePosition.right + deltaX < lockSlider) {
						mImagePosition.left = mImagePosition.left + deltaX;
						mImagePosition.top = 0;
						mImagePosition.right = mImagePosition.left + mImageWidth;
						mImagePosition.bottom = mImagePosition.top
								+ mImageHeight;
						mImageRegion.set(mImagePosition);
						prevX = positionX;
						
						// tempX is set before the graph redraws, so the marker is drawn at the
						// thumb's new centre.
						tempX = mImagePosition.left + 20;
						callInvalidate();	
						invalidate();
						isfocusRect(tempX);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				canImageMove = false;
				break;
			}
			return true;
		}

		/**
		 * Returns the thumb to the start and selects point 0, so after each reload the slider and
		 * the graph's highlighted point agree.
		 */
		public void resetSld(){
			isFirst = true;
			tempX = 40;
			mImagePosition.left = 20;
			mImagePosition.top = 0;
			mImagePosition.right = mImagePosition.left + mImageWidth;
			mImagePosition.bottom = mImagePosition.top + mImageHeight;
			mImageRegion.set(mImagePosition);
			LineGraphActivity.this.index = 0;
			invalidate();
		}
		/**
		 * Draws the track as a blurred grey top edge, a white highlight and an outlined box, then
		 * the thumb as an oval from left + 5 to left + 35.
		 */
		@SuppressLint({ "DrawAllocation", "DrawAllocation" })
		@Override
		public void onDraw(Canvas canvas) {
			float width = getWidth() - 4;

			canvas.drawLine(5, 10, width, 10, rectPaint);
			canvas.drawLine(5, 6, width, 6, lnPaint);
			canvas.drawRect(5, 10, width, 30, rPaint);

			RectF rect1 = new RectF(mImagePosition.left + 5, 3,
					mImagePosition.left + 35, mImagePosition.bottom);
			canvas.drawOval(rect1, lnPaint);

			// The thumb's gradient runs from the track top at y 10 to y 30.
			circlePaint.setShader(new LinearGradient(GVDWidth / 2, rect.top,
					GVDWidth / 2, 30, 0xFFDDD9C3, 0xFF948A54,
					Shader.TileMode.CLAMP));
			canvas.drawOval(rect1, circlePaint);
		}

	}
	/********************************************************************************************/

}
