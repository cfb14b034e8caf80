/*
 * Shows a stacked bar chart of up to three numeric columns for a page of database records. A
 * slider under the chart picks one bar, and a readout shows that bar's values. onCreate reads the
 * profile and column names from the intent; initialize then measures the screen, builds the chart
 * view (which loads the first page and computes the axis) and afterwards the slider. The activity
 * holds state that both inner views read and write: the page bounds, the bar width, the slider's
 * right limit and the highlighted index. Flings on the chart load the neighbouring page and reset
 * the slider, and the menu opens record details or captures the screen as a PNG.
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
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.Gravity;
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

/* Create StackGraphActivity to display Stack bar graph for three parameters*/

public class StackGraphActivity extends ActivityCompat{

	StackGraphView bChartView;
	/**
	 * startHeight is the number of axis ticks below zero, valWidth is the pixel width of one bar,
	 * tempX is the slider knob's centre, and lockSlider is the x the knob's right edge must stay
	 * under.
	 */
	float startHeight=0, valWidth=0, tempX=0, lockSlider;
	/**
	 * Display width and height in pixels, refreshed by setScaleDPI on creation and on each
	 * orientation change.
	 */
	float GVDWidth, GVDHeight;
	SliderView sldView ;
	private LinearLayout mainLayout;
	String  profileName, strColName, numColName, cmpColName2, cmpColName, logStr;
	String[] horlabels, verlabels;
	double[][] values;
	int[] color;
	/**
	 * nBar is the page size, and leftRecordIdx..rightRecordIdx is the half-open window of record
	 * positions shown. nCount is the number of records on the page, n is the segment count per bar
	 * (3, or 2 when the third column is `None`), and index is the highlighted bar, 0-based.
	 */
	int nBar = 8, leftRecordIdx = 1, rightRecordIdx = 1, total = 0, nCount = 0,  n = 3, index = 0; 
	int currentRecordIndex = 0, recordID;
	/**
	 * Record ids of the bars on the page, read from cursor column 0, so Detail can open the
	 * highlighted record.
	 */
	int[] recordIdxs;//Record Index Array
	static final int NO_Sort = 0; //For different types of sorting
	//--------------------------------------------------------------------------------------------------------------
	// Orientation Change

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);			    
		onChangeOrientation();
	}

	/**
	 * Order matters here: initialize must build both views before they are added to the layout.
	 * Any failure shows a dialog whose Refresh button reloads the data.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		try{
			Bundle getBDL = new Bundle();
			getBDL = this.getIntent().getExtras();

			profileName = getBDL.getString("profile");			
			strColName = getBDL.getString("strColumnName");
			numColName = getBDL.getString("numColumnName");
			cmpColName = getBDL.getString("cmpColumnName");			
			cmpColName2 = getBDL.getString("cmpColumnName2");
			currentRecordIndex = getBDL.getInt("CurrentRecord", 0);
			recordID =  getBDL.getInt("RecordID", 0);
			// With no third column, the numeric column is passed again only to fill the query's
			// slot, and n = 2 stops onDraw, getMax and getMin from using it.
			if(cmpColName2.compareToIgnoreCase("`None`") == 0){
				cmpColName2 = numColName;
				n = 2;
			}
			setTitle("X : " + strColName + "  Y : " + numColName);
			mainLayout = new LinearLayout(this);// create a main layout
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));//Set main layout properties
			mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			initialize();
			mainLayout.addView(bChartView);
			mainLayout.addView(sldView);
			setContentView(mainLayout);
		}catch (Exception e){
			showDetailDialog("Oops! \nProblem to generate Graph","Refresh");
			logHandler.getInstance().appendLogEntry("<BGA.OnCrt>"+e.toString());
		}
	}

	/**
	 * setScaleDPI runs first because the chart constructor loads a page sized by nBar, and the
	 * slider track uses GVDWidth. The slider is created after the chart, so the chart's own
	 * resetSlider call finds sldView still null.
	 */
	public void initialize(){
		try{			
			setScaleDPI();
			bChartView = new StackGraphView(this);
			sldView = new SliderView(this,(int)GVDWidth,40);
			lockSlider = GVDWidth - 21;
		}catch (Exception e) {			
			logHandler.getInstance().appendLogEntry("<BGA.init>"+e.toString());
		}
	}

	//set title when X, Y Axis are changed
	public void setTitles(String msg){
		setTitle(msg);
	}

	//Recalculate sizes and reset the slider when the orientation changes
	public void onChangeOrientation(){
		// When the page has fewer records than nBar, the knob is stopped at the end of the last
		// bar: 40 for the left margin plus 20 for half the knob. For example, 3 bars of 50 px give
		// a limit of 210.
		try {										
			setScaleDPI();
			lockSlider = GVDWidth - 21;
			valWidth = bChartView.getRectWidth();
			if((nBar) > nCount)
				lockSlider = (valWidth*nCount)+40+20;
			
			resetSlider();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<BGA.OCO>"+e.toString());
		}
	}

	// Show Detail Information for Values
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Item ids match onCreateOptionsMenu: 1 is Detail, 12 is Email, 13 is SDCard. Any
		// exception leaves result false.
		boolean result = false;
		try {
			switch (item.getItemId()) {
			case 1:
				Intent intent = new Intent(StackGraphActivity.this, RecordDetails.class);
				Bundle sendBDL = new Bundle();
				// index is the bar picked with the slider, so the details screen opens for that
				// bar's record id.
				sendBDL.putInt("rIndex", recordIdxs[index]);
				sendBDL.putString("profile", profileName);				
				intent.putExtras(sendBDL);				
				startActivity(intent);
				break;
				//SEND BY EMAIL
			case 12:
				sendEmail();
				break;
				//SAVE TO SDCARD
			case 13:
				try {
					saveToSDCard();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
			result = true;
		} catch (Exception e) {
		}
		return result;
	}
	//Option Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		menu.add(1, 1, 1, "Detail").setIcon(android.R.drawable.ic_menu_info_details);

		SubMenu more = menu.addSubMenu(1, 11, 4, "Capture");
		more.setIcon(android.R.drawable.ic_menu_more);//icon set 
		//Sub Menu Item		
		more.add(4, 12, 1, "Email");
		more.add(4, 13, 2, "SDCard");		

		return super.onCreateOptionsMenu(menu);
	}

	// Send Information to email in png format
	private void sendEmail(){
		// Captures mainLayout's drawing cache into tempImage.png at the root of external storage,
		// overwriting it on every send, then offers the file to a share chooser by file URI.
		try {
			File root = Environment.getExternalStorageDirectory();
			File imagefile = new File(root,"tempImage.png");
			FileOutputStream out =  new FileOutputStream(imagefile);
			try {
			mainLayout.setDrawingCacheEnabled(true);                
			Bitmap bitmap = mainLayout.getDrawingCache();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);//Bitmap to png format

			out.flush();
			} finally {
				out.close();
			}

			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);	        
			emailIntent.setType("image/png");

			Uri uri = Uri.fromFile(new File(root,"tempImage.png"));
			emailIntent.putExtra(Intent.EXTRA_STREAM,uri);	        
			startActivity(Intent.createChooser(emailIntent, "Send mail...."));
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<BGA.SE>"+e.toString());
		}
	}

	// Send Information to SDCard in png format
	public void saveToSDCard() throws IOException{

		// Set an EditText view to get user input
		final EditText txtInput = new EditText(this);
		// Asks for a file name in a dialog. On Ok, writes the layout's drawing cache as <name>.png
		// at the root of external storage and adds it to the media store's images. An empty name
		// only shows a toast.
		LinearLayout layout1 = new LinearLayout(this);		
		txtInput.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		txtInput.setHint("Enter file name");
		layout1.addView(txtInput);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Save Image");
		builder.setIcon(R.drawable.wdbvpo);//icon
		builder.setView(layout1);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog, int which) {
				try {
					if((txtInput.getText().toString()).compareToIgnoreCase("") == 0)
						showMessage("File name is empty");
					else{						
						File root = Environment.getExternalStorageDirectory();							
						File imagefile = new File(root,txtInput.getText().toString()+".png");
						FileOutputStream out =  new FileOutputStream(imagefile);
						try {

						mainLayout.setDrawingCacheEnabled(true);                
						Bitmap bitmap = mainLayout.getDrawingCache();
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

						out.flush();
						} finally {
						out.close();						
						}
						MediaStore.Images.Media.insertImage(getContentResolver(), imagefile.getAbsolutePath(), imagefile.getName(), imagefile.getName());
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

	//message Shows in pop-up
	public void showDetailDialog(String msg, String button1){
		// The positive button reloads the chart's data and axis through onResetColumn; Cancel only
		// closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Cellica Database");
		builder.setIcon(R.drawable.wdbvpo);//icon
		builder.setMessage(msg);
		builder.setPositiveButton(button1, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				bChartView.onResetColumn();
			}			
		});		
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();					
	}
	
	// Show messages 
	public void showMessage(String msg){
		Toast.makeText(StackGraphActivity.this,msg , Toast.LENGTH_LONG).show();	
	}

	public void print(String msg, String value){
		System.out.println(msg +" :"+ value);
	}

	/**
	 * Picks the page size from the shorter screen side. For example, 720x1280 gives 720, so nBar =
	 * 9. Below 320 px the current nBar is kept, which is 8 unless an earlier call changed it.
	 */
	public void setScaleDPI(){
		try{			
			logStr = "";
			float tempWidth;
			GVDWidth = getWindowManager().getDefaultDisplay().getWidth();
			GVDHeight = getWindowManager().getDefaultDisplay().getHeight();

			if(GVDWidth > GVDHeight)
				tempWidth = GVDHeight;
			else
				tempWidth = GVDWidth;

			logStr = logStr + "WDH:" + String.valueOf(tempWidth);
			if(tempWidth >= 320 && tempWidth < 480)
				nBar = 7;
			else if(tempWidth >= 480 && tempWidth < 800)
				nBar = 9;
			else if(tempWidth >= 800)
				nBar = 10;

			logStr = logStr + "| nBar:" + String.valueOf(nBar);

		}catch (Exception e) {			
			logHandler.getInstance().appendLogEntry("<BGA.SSD>"+logStr+e.toString());
		}
	}

	//Select bar in bar graph
	public void setColorToView(int index1){	  
		// The slider counts bars from 1 while the chart's index counts from 0; redrawing the chart
		// moves the readout to the new bar.
		index = index1 - 1;
		bChartView.invalidate();
	}

	/**
	 * The chart calls this while it is still being built, before the slider exists, hence the null
	 * check.
	 */
	public void resetSlider(){		
		if ( sldView != null )
			sldView.resetSld();
	}

	//------------------------------------------------------------------------
	// Slider for navigation

	class SliderView extends View {
		/**
		 * Knob size in pixels; the knob starts at left 20, so its centre sits at x 40, the chart's
		 * left margin.
		 */
		static final int mImageWidth = 40;
		static final int mImageHeight = 40;
		private Paint rectPaint;
		private Paint lnPaint;
		private Paint rPaint;
		private Paint circlePaint;
		private Rect mImagePosition;
		private Region mImageRegion;
		/**
		 * prevX is the last raw x seen while dragging. lowPixel..highPixel is the x band of the
		 * bar under the knob, and index is that bar counted from 1.
		 */
		private int prevX;
		private boolean canImageMove;
		private int index = 0;
		private float lowPixel = 0, highPixel = 0;
		private RectF rect ;		
		public boolean	isFirst = true;  

		public SliderView(Context context, int width, int height) {
			super(context);
			initialize();
			canImageMove = false;
		}

		public void initialize(){
			try {
				rectPaint = new Paint();
				rectPaint.setAntiAlias(true);
				rectPaint.setStyle(Paint.Style.STROKE);
				rectPaint.setColor(Color.rgb(184, 184, 185));
				rectPaint.setStrokeWidth(3);
				//blur
				rectPaint.setMaskFilter(new BlurMaskFilter(3, BlurMaskFilter.Blur.NORMAL));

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

				mImagePosition.left = 20;
				mImagePosition.top = 0;
				mImagePosition.right = mImagePosition.left + mImageWidth;
				mImagePosition.bottom = mImagePosition.top + mImageHeight;
				mImageRegion.set(mImagePosition);		

				// Only rect.top is read later, as the start of the knob's gradient.
				rect = new RectF(5, 10, (int)(GVDWidth - 5), 30);
				setBackgroundColor(Color.WHITE);
				invalidate();
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<BGA.SV.init>"+e.toString());
			}
		}		

		//check the range of rectangle position
		public void isfocusRect(float PosX) {
			// The first call after a reset sets the band to the first bar, [40, 40 + valWidth],
			// and highlights bar 1. After that, a knob centre outside the band moves the band and
			// index by exactly one bar. For example, with valWidth 60 the band is 40..100, and a
			// centre at 105 moves it to 100..160 and selects bar 2.
			if(isFirst){
				lowPixel = 40;
				highPixel = lowPixel + valWidth;
				index = 1;
				isFirst = false;
				setColorToView(index);
			}

			if(PosX <= highPixel && PosX >= lowPixel)
				return;
			else if(PosX > highPixel){
				lowPixel = highPixel;
				index++;
				highPixel = highPixel+valWidth;				
			} else if (PosX < lowPixel){
				highPixel = lowPixel;
				index--;
				lowPixel = highPixel-valWidth;				
			}
			setColorToView(index);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Raw screen x is used for both hit testing and movement, so the knob follows the
			// finger in screen coordinates.
			int positionX = (int) event.getRawX();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The region is tested at y 5 only, so a touch anywhere vertically in the view
				// counts when its x is over the knob.
				if (mImageRegion.contains(positionX,5)) {
					prevX = positionX;
					canImageMove = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				canImageMove = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (canImageMove) {
					// Moves of 150 px or more between two events are ignored, so a jump does not
					// teleport the knob.
					if (Math.abs(positionX - prevX) < 150) {
						int deltaX = positionX - prevX;

						// Keeps the knob's left edge above 19 and its right edge under lockSlider;
						// a move that would cross either limit is dropped whole.
						if (mImagePosition.left + deltaX > 19	&& mImagePosition.right + deltaX < lockSlider) {
							mImagePosition.left = mImagePosition.left + deltaX;
							mImagePosition.top = 0;
							mImagePosition.right = mImagePosition.left + mImageWidth;
							mImagePosition.bottom = mImagePosition.top + mImageHeight;
							mImageRegion.set(mImagePosition);
							prevX = positionX;
							// Adding half the knob width gives the centre x that isfocusRect
							// compares with the bar bands.
							tempX = mImagePosition.left+20;
							invalidate();
							isfocusRect(tempX);
						}
					}
				}
				break;
			}
			return true;
		}

		/**
		 * Puts the knob back at the start and clears the outer index to the first bar. isFirst
		 * makes the next drag rebuild the bar band from x 40.
		 */
		public void resetSld(){			
			isFirst = true;
			mImagePosition.left = 20;
			mImagePosition.top = 0;
			mImagePosition.right = mImagePosition.left + mImageWidth;
			mImagePosition.bottom = mImagePosition.top + mImageHeight;
			mImageRegion.set(mImagePosition);	
			StackGraphActivity.this.index = 0;
			invalidate();
		}

		/**
		 * Draws the track as two lines and an outlined box, then the knob as an oval that is
		 * outlined and then filled with a vertical gradient.
		 */
		@SuppressLint("DrawAllocation")
		@Override
		public void onDraw(Canvas canvas) {			
			float x = getWidth() - 4;
			canvas.drawLine(5, 10, x, 10, rectPaint);
			canvas.drawLine(5, 6, x, 6, lnPaint);
			canvas.drawRect(5, 10, x, 30, rPaint);

			RectF rect1 = new RectF(mImagePosition.left+5, 3,
					mImagePosition.left+35, mImagePosition.bottom);

			canvas.drawOval(rect1, lnPaint);
			circlePaint.setShader(new LinearGradient(GVDWidth/2, rect.top,
					GVDWidth/2,30, 0xffddd9c3, 0xff948a54, Shader.TileMode.CLAMP)); 			
			canvas.drawOval(rect1, circlePaint);

		}
	}//-----------------------------------------------------------------------------------------
	//End - For Sliding
	// Bar Chart	
	public  class StackGraphView extends View {

		/**
		 * paint fills bar segments, lnPaint draws grid lines and boxes, txtPaint draws labels and
		 * the readout, and lnChartPaint is set up in the constructor but not read in the shown
		 * drawing code.
		 */
		private Paint paint;
		private Paint lnPaint;
		private Paint txtPaint;
		private Paint txtvalPaint;
		/**
		 * The most characters of an x label that fit one bar width, set by getRectWidth. onDraw
		 * shortens longer labels.
		 */
		private short txtLen = 10;
		private Paint lnChartPaint;
		private float height;
		private float graphwidth;
		private float graphheight;	
		private float colwidth;
		private float datalength;
		private double graphmax;
		private double graphmin;
		private float diff;
		private String Measure = "";
		private DecimalFormat f;
		int nTick = 5, dest;
		private GestureDetector gestureScanner; 
		private Context vContext;

		private static final int SWIPE_MIN_DISTANCE = 100;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		/**
		 * dest must be read before loose_label, because getMin and getMax query with it.
		 * setRecordData then loads the first page. Every touch goes to the gesture detector and is
		 * consumed.
		 */
		public StackGraphView(Context context){

			super(context);

			try {
				vContext = context;
				paint = new Paint();
				paint.setAntiAlias(true);
				//grid line color
				lnPaint = new Paint();			
				lnPaint.setStyle(Paint.Style.STROKE);
				lnPaint.setColor(Color.LTGRAY);			

				txtPaint = new Paint();
				txtPaint.setAntiAlias(true);
				txtPaint.setStyle(Paint.Style.STROKE);
				txtPaint.setColor(Color.BLACK);
				txtPaint.setTextAlign(Paint.Align.LEFT);
				//Not in use
				txtvalPaint = new Paint();
				txtvalPaint.setAntiAlias(true);
				txtvalPaint.setStyle(Paint.Style.STROKE);
				txtvalPaint.setTextSize(15);

				lnChartPaint = new Paint();
				lnChartPaint.setStyle(Paint.Style.FILL);
				lnChartPaint.setColor(0xfff57e1b);
				lnChartPaint.setStrokeWidth(2);
				lnChartPaint.setAntiAlias(true);
				lnChartPaint.setTextSize(15);
				lnChartPaint.setTextAlign(Paint.Align.RIGHT);
				setColor();//Set colour values

				f = new DecimalFormat();
				f.setMaximumFractionDigits(2);
				f.setMinimumFractionDigits(0);

				dest = DBProfileHandler.getProfileDest(profileName);

				loose_label(getMin(),getMax());// min max value sets
				setRecordData();
				setBackgroundColor(Color.WHITE);
				gestureScanner = new GestureDetector(new BarViewGestureDetector());
				setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						gestureScanner.onTouchEvent(event);
						return true;
					}
				});

			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<BGA>"+e.toString());
			}	  
		}

		class BarViewGestureDetector extends GestureDetector.SimpleOnGestureListener{

			/**
			 * A long press offers one item, which reloads the page and the axis.
			 */
			@Override
			public void onLongPress(MotionEvent e) {
				try {
					CharSequence[] items = {"Refresh Data"}; 
					AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
					builder.setTitle("Cellica Database");
					builder.setIcon(R.drawable.wdbvpo);//icon
					builder.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {		        
							onResetColumn();
						}
					});		
					AlertDialog alert = builder.create();
					alert.show();	
				} catch (Exception e2) {
				}	        	        
			}			

			/**
			 * A swipe must travel over 100 px horizontally at over 200 px/s. A finger moving left
			 * loads the next page and a finger moving right loads the previous one. Returning
			 * false leaves the event unconsumed by the listener.
			 */
			@Override    
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				try {					
					if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {						
						onRightToLeftFling();
					} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {						
						onLeftToRightFling();						
					}
				} catch (Exception e) {
					logHandler.getInstance().appendLogEntry("<BVGD.OF>"+e.toString());
				}
				return false;			
			}
		}

		//Reset the Column Name	
		public void onResetColumn() {
			// Restores the title, the slider limit, the current page and the axis range, then
			// redraws.
			try {				
				setTitles("X : "+strColName+"  Y : "+numColName);
				lockSlider = GVDWidth - 21;
				setRecordData();
				loose_label(getMin(),getMax());// min max value sets
				invalidate();
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<BGA.ORC>"+e.toString());
			}
		}

		//This method set Record from DB to graph values
		public void setRecordData(){
			// Loads the page that starts at currentRecordIndex.
			try {
				logStr = "";
				Cursor cursor;
				dest = DBProfileHandler.getProfileDest(profileName);	
				logStr = "DEST:" + String.valueOf(dest);

				total = DBProfileHandler.getRecordCountFromCurrentProfile(profileName,dest);				
				logStr = "| TOT:" + String.valueOf(total);

				// The page holds nBar records, or all of them when there are fewer.
				if (total >= nBar)
					nCount = nBar;
				else
					nCount = total;				

				// Clamps the start so a full page fits. For example, with total 20, nBar 8 and
				// current 15, left becomes 12 and right 20.
				if (currentRecordIndex > total - nCount)
					leftRecordIdx =total-nCount;
				else
					leftRecordIdx = currentRecordIndex;

				rightRecordIdx = leftRecordIdx + nCount; 
				
				// Columns read below: 0 is the record id, 2 is the x label, and 3 to 5 are the
				// stacked values.
				cursor =DBProfileHandler.getRecordCursorForBarChart(strColName, numColName, cmpColName, cmpColName2, profileName, leftRecordIdx, nCount,NO_Sort, true,dest);
				logStr = "| LRI:" + String.valueOf(leftRecordIdx);
				logStr = "| RDI:" + String.valueOf(rightRecordIdx);
				// These arrays are sized once here; the fling methods reuse them at this length.
				values = new double[3][nCount];				
				horlabels = new String[nCount];
				recordIdxs = new int[nCount]; 
				cursor.moveToFirst();
				for (int i = 0; !cursor.isAfterLast();i++){	
					recordIdxs[i] = cursor.getInt(0);
					horlabels[i] = cursor.getString(2);
					values[0][i] = cursor.getDouble(3);
					values[1][i] = cursor.getDouble(4);
					values[2][i] = cursor.getDouble(5);
					cursor.moveToNext();
				}

				// Bar width depends on values[0].length, so it is computed after the arrays are
				// rebuilt.
				valWidth = getRectWidth();
				if((nBar) > nCount)
					lockSlider = (valWidth*cursor.getCount())+40+20;
				cursor.close();
				resetSlider();
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<BGA.SRD>"+e.toString());
			}
		}

		//*******************************************************************************
		//Left to Right Swipe		
		public void onLeftToRightFling(){
			// Steps back one page. If fewer than nBar records lie before the page, it shows
			// records 0..min(nBar, total). For example, left 5 with nBar 8 gives 0..8.
			try {
				int nIdx = leftRecordIdx - nBar;				
				if (nIdx < 0){
					leftRecordIdx = 0;
					if ( nBar < total){
						rightRecordIdx = nBar;
					} else{
						rightRecordIdx = total;
					}
				}else{				
					rightRecordIdx = leftRecordIdx;
					leftRecordIdx = nIdx;
				}
				nCount = rightRecordIdx-leftRecordIdx;
				Cursor cursor =DBProfileHandler.getRecordCursorForBarChart(strColName, numColName, cmpColName, cmpColName2, profileName, leftRecordIdx, nCount,NO_Sort, true,dest);
				// The arrays keep their length from setRecordData, so every slot is cleared first;
				// a shorter page then leaves empty slots instead of old values.
				for (int i = 0; i < values[0].length; i++){	
					values[0][i] = 0;
					values[1][i] = 0;
					values[2][i] = 0;
					horlabels[i] = "";							
				}

				cursor.moveToFirst();
				for (int i = 0;!cursor.isAfterLast();i++){	
					recordIdxs[i] = cursor.getInt(0);//Zero based column is record Id
					horlabels[i] = cursor.getString(2);//Text in Horizontal labels
					values[0][i] = cursor.getDouble(3);
					values[1][i] = cursor.getDouble(4);
					values[2][i] = cursor.getDouble(5);		
					cursor.moveToNext();
				}
				cursor.close();
				lockSlider = GVDWidth-21; 
				resetSlider();
				invalidate();

			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<BGA.OLTRF>"+e.toString());
			}
		}

		//Right to Left Swipe
		public void onRightToLeftFling(){
			// Steps forward one page after re-reading the record count. For example, total 20,
			// right 16 and nBar 8 give nIdx 24, so the page becomes 16..20 with nCount 4. If right
			// already equals total, left stays unchanged and the last page is read again.
			try {
				int nIdx = rightRecordIdx+nBar;				
				total = DBProfileHandler.getRecordCountFromCurrentProfile(profileName,dest);				
				if (nIdx >= total){
					if(rightRecordIdx != total)
						leftRecordIdx = rightRecordIdx;					
					rightRecordIdx = total;
				}else{
					leftRecordIdx = rightRecordIdx;
					rightRecordIdx = nIdx;
				}			
				nCount = rightRecordIdx-leftRecordIdx;
				Cursor cursor =DBProfileHandler.getRecordCursorForBarChart(strColName, numColName, cmpColName, cmpColName2, profileName, leftRecordIdx, nCount,NO_Sort, true,dest);
				for (int i = 0; i < values[0].length; i++){	
					values[0][i] = 0;
					values[1][i] = 0;
					values[2][i] = 0;
					horlabels[i] = "";
					// Slots past the end of a short page get id -1.
					recordIdxs[i] = -1;
				}

				cursor.moveToFirst();
				for (int i = 0; !cursor.isAfterLast(); i++){	
					recordIdxs[i] = cursor.getInt(0);//Zero based column is record Id
					horlabels[i] = cursor.getString(2);//Text in Horizontal labels
					values[0][i] = cursor.getDouble(3);
					values[1][i] = cursor.getDouble(4);
					values[2][i] = cursor.getDouble(5);
					cursor.moveToNext();
				}
				// A short last page pulls the slider limit back to its last bar, measured with the
				// current valWidth.
				if((nBar) > nCount)
					lockSlider = (valWidth*cursor.getCount())+40+20;
				cursor.close();
				resetSlider();
				invalidate();

			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<BGA.ORTLF>"+e.toString());
			}
		}

		/**
		 * The plot area is the height minus 60: 40 on top for the readout box and 20 below for x
		 * labels. colwidth uses the graphwidth set earlier by getRectWidth.
		 */
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			height = h;
			diff = (float) (graphmax - graphmin);
			graphheight = height - 60;
			datalength = values[0].length;
			colwidth = (graphwidth) / datalength;		
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Subtracting 40 from the packed measure spec lowers its size part by 40 px, with the
			// mode bits unchanged as long as the size is at least 40.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec-40);
		}

		/**
		 * Draws the grid and y labels, the x labels, the stacked segments per bar, and then the
		 * readout of the highlighted bar in its segment colours.
		 */
		@Override
		public void onDraw(Canvas canvas){			
			float tWidth = GVDWidth - 41, ForPosValue=0, ForNegValue = 0, left, right, val, rat, h, top, bottom;
			txtPaint.setTextAlign(Paint.Align.RIGHT);
			txtPaint.setColor(Color.BLACK);		
			//Horizontal Line and vertical labels
			int y1 = verlabels.length-1, yy, hors;
			float vv=0, y, hort=0;

			// verlabels is filled from the top value down, so entry 0 sits on the top grid line at
			// y 40. With 6 labels, the lines are graphheight / 5 apart.
			for(int i=0; i<=y1; i++) {
				y = i*(graphheight/y1)+40;
				canvas.drawLine(40, y, GVDWidth-41, y, lnPaint);
				canvas.drawText(verlabels[i], 37, y+4, txtPaint);
			}
			//Vertical line
			canvas.drawLine(40, height-20, 40, 40, lnPaint);
			canvas.drawLine(tWidth, height-20, tWidth, 40, lnPaint);			
			canvas.drawText(Measure, GVDWidth-7, (height/2)+10, txtPaint);

			//Horizontal label
			txtPaint.setTextAlign(Paint.Align.LEFT);
			hors = horlabels.length;
			for(int i=0; i<hors; i++) {		 
				// A label longer than txtLen is cut to txtLen - 2 characters plus two dots,
				// keeping it near one bar's width.
				if(horlabels[i].length() > txtLen){
					yy=txtLen-2;					
					canvas.drawText(horlabels[i].substring(0,yy)+"..", 40 + hort, height-4,txtPaint);
				}
				else
					canvas.drawText(horlabels[i], 40 + hort, height-4, txtPaint);
				hort= hort + colwidth;
			}
			//vv is the height of the vertical axis part below zero
			vv = (graphheight / (verlabels.length-1)) * startHeight;
			diff = (float) (graphmax - graphmin);			

			for(int i=0; i<nCount; i++){
				left = (i * colwidth) + 40;//40 is the vertical label width
				right = (i * colwidth) + 40 + (colwidth - 1);				
				ForPosValue=0;
				ForNegValue=0;

				// Each segment's height is its value's share of the axis span, taken from
				// graphmin. ForPosValue and ForNegValue add up the heights already drawn, so each
				// next positive or negative segment starts where the previous one ended.
				for(int j=0; j<n; j++){
					paint.setColor(color[j]);
					val = (float) (values[j][i] - graphmin);
					rat = val/diff;
					h = graphheight * rat;
					if(values[j][i]>0){						
						top = 40-h + (graphheight-ForPosValue);					
						bottom = height-ForPosValue-(20+vv-1);//20 is a padding
						canvas.drawRect(left, top, right, bottom, paint);
						ForPosValue = ForPosValue+(bottom-top);
					}else if(values[j][i]<0){//Negative
						top = 40-h + (graphheight-ForNegValue);					
						bottom = height-ForNegValue-(20+vv-1);
						canvas.drawRect(left, bottom, right, top, paint);
						ForNegValue = ForNegValue+(bottom-top);						
					}					
				}
			}

			//Parameters
			//Set after color bar displays, 
			txtPaint.setColor(Color.BLACK);			
			// index comes from the slider and is 0-based, so it must stay below nCount.
			canvas.drawText(horlabels[index], 43, 15, txtPaint);
			txtPaint.setColor(color[0]);
			canvas.drawText(f.format(values[0][index]), 43, 32, txtPaint);
			// With three series, the values sit at left, centre and right; with two, the second
			// goes to the right.
			if(n==3){// show 3rd values			
				txtPaint.setTextAlign(Paint.Align.CENTER);
				txtPaint.setColor(color[1]);
				canvas.drawText(f.format(values[1][index]), GVDWidth/2.0f, 32, txtPaint);			
				txtPaint.setTextAlign(Paint.Align.RIGHT);
				txtPaint.setColor(color[2]);
				canvas.drawText(f.format(values[2][index]), tWidth-3, 32, txtPaint);
			}else{				
				txtPaint.setTextAlign(Paint.Align.RIGHT);
				txtPaint.setColor(color[1]);
				canvas.drawText(f.format(values[1][index]), tWidth-3, 32, txtPaint);			
			}

			canvas.drawRect(40, 2, tWidth, 37, lnPaint);//Top Box
		}

		//color values for different 3 parameters
		public void  setColor(){
			// Only entries 0 to 2 are read in the shown code, one per stacked series, in the same
			// order as the readout colours.
			color = new int[40];	
			color[2] = 0xffff9909;
			color[1] = 0xff99cc00;
			color[0] = 0xffaa66cc;	
			color[3] = 0xff9933cc;
			color[4] = 0xffe2f0b6;
			color[5] = 0xff669900;			
			color[6] = 0xffffecc0;
			color[7] = 0xffff8a00;
			color[8] = 0xffffcaca;			
			color[9] = 0xffcc0000;
			color[10] = 0xffddd9c3;
			color[11] = 0xff948a54;
			color[12] = 0xffc6d9f1;
			color[13] = 0xff17365d;
			color[14] = 0xffdaeef3;
			color[15] = 0xff31849b;
			color[16] = 0xffffecc0;
			color[17] = 0xff943634;		

			color[18] = 0xffc0ded3;
			color[19] = 0xff4b8c74;
			color[20] = 0xffc0ded3;
			color[21] = 0xff0099cc;
			color[22] = 0xffe5caf2;
			color[23] = 0xff9933cc;
			color[24] = 0xffe2f0b6;
			color[25] = 0xff669900;
			color[26] = 0xffffecc0;
			color[27] = 0xffff8a00;
			color[28] = 0xffffcaca;
			color[29] = 0xffcc0000;
			
			color[30] = 0xffa8dff4;
			color[31] = 0xff0099cc;
			color[32] = 0xffe5caf2;
			color[33] = 0xff9933cc;
			
			color[34] = 0xffe2f0b6;
			color[35] = 0xff669900;		
			color[36] = 0xffffecc0;
			color[37] = 0xffff8a00;
			color[38] = 0xffffcaca;
			color[39] = 0xffcc0000;
		}

		public float getRectWidth(){	
			try {
				// 81 px are left out of the plot width: 40 for the y labels and 41 on the right.
				// For example, a 720 px screen with 8 bars gives 639 / 8 = 79.875 px per bar.
				graphwidth = GVDWidth - 81;
				datalength = values[0].length;
				colwidth = (graphwidth) / datalength;		
				// txtLen below becomes the number of leading characters of a fixed sample string
				// that fit in colwidth with a default paint. If anything fails, 8 is returned as
				// the width.
				Paint xValPaint = new Paint();	
				xValPaint.setAntiAlias(true);
				xValPaint.setStyle(Paint.Style.STROKE);
				//Not break text more than minimum bar chart width
				txtLen = (short)xValPaint.breakText("CheckLimitOfTheTextInBarChart", true, colwidth, null);
			} catch (Exception e) {				
				logHandler.getInstance().appendLogEntry("<BGA.GRW>"+e.toString());
				return 8;
			}
			return colwidth;
		}

		/**
		 * Adds the columns' separate maxima, giving an upper bound for a stacked bar's height that
		 * the axis must reach.
		 */
		private double getMax() {
			double c = 0;
			double a = (double) DBProfileHandler.getMax(numColName,profileName,dest);
			double b = (double) DBProfileHandler.getMax(cmpColName,profileName,dest);
			if(n==3)
				c = (double) DBProfileHandler.getMax(cmpColName2,profileName,dest);
			double max = a+b+c;
			return max;			
		}

		//return min
		private double getMin() {
			// Adds the columns' separate minima, the matching lower bound for the axis.
			double c = 0;
			double a = (double) DBProfileHandler.getMin(numColName,profileName,dest);
			double b = (double) DBProfileHandler.getMin(cmpColName,profileName,dest);
			if(n==3)
				c = (double) DBProfileHandler.getMin(cmpColName2,profileName,dest);
			double min = a + b + c;
			return min;
		}

		//Integer power of a
		double expt(double a, int n) {
			// Repeated multiply for positive n and repeated divide for negative n. n = 0 returns
			// 1, and expt(10, -2) gives 0.01.
			double x = 1;
			if (n > 0) {
				while (n>0) {
					x *= a;
					n--;
				}
				return (x);
			} else {
				while (n<0) {
					x/=a;
					n++;
				}
				return x;
			}
		}

		public void loose_label(double min, double max) {
			try {			
				// Stacked segments are drawn from zero, so the axis starts at or below zero.
				min = Math.min(min, 0);
				// A flat range has no span to divide, so it is widened to reach zero, or by one
				// unit when it already sits at zero.
				if (max == min)
					max = (max < 0) ? 0 : max + 1;
				// Rounds the span up to 1, 2, 5 or 10 times a power of ten, then picks a rounded
				// step for nTick ticks. For min 0 and max 93, the range becomes 100 and the step
				// nicenum(25, true) = 20, so the axis runs from 0 to ceil(93 / 20) * 20 = 100.
				double range = nicenum (max-min, false);		
				double d = nicenum(range/(nTick-1), true);
				graphmin = (double) (Math.floor(min / d) * d);
				graphmax = (double) (Math.ceil(max / d) * d);
				int ii=0;double temp=0;
				startHeight = 0;
				// The extra half step makes the last tick at graphmax count despite drift from
				// adding d many times.
				for(double x=graphmin; x < graphmax+0.5*d; x+=d){
					if (x<0)// count labels below zero
						startHeight = startHeight + 1;
					ii++;
					// The K/M choice tests the largest label magnitude. For ticks 0..100 by 20 it
					// ends at 100, so the labels stay unscaled.
					temp = Math.max(temp, Math.abs(x));
				}
				verlabels = new String[ii];
				DecimalFormat df = new DecimalFormat();
				df.setMaximumFractionDigits(2);
				df.setMinimumFractionDigits(0);
				// ii counts down, so the first tick (graphmin) goes to the last slot and graphmax
				// to slot 0, matching onDraw drawing slot 0 at the top.
				for(double x=graphmin; x < graphmax+0.5*d; x+=d){
					ii--;
					if(temp >= 10000 && temp < 10000000){
						verlabels[ii] = df.format(x / 1000);
						Measure = "( K )";
					}else if(temp >= 10000000){
						verlabels[ii] = df.format(x / 1000000);
						Measure = "( M )";
					}
					else{
						verlabels[ii] = df.format(x);						
						Measure = "";
					}
				}									
			} catch (Exception e) {				
				logHandler.getInstance().appendLogEntry("<BGA:LL>"+e.toString());
			}
		}

		/**
		 * Splits x into f in [1, 10) times 10^expv and replaces f with 1, 2, 5 or 10. With round,
		 * the nearest is taken using cuts at 1.5, 3 and 7. Without it, the smallest value not
		 * below f is taken: 9.3 becomes 10 and 2.5 becomes 5. x must be positive for the
		 * logarithm.
		 */
		public double nicenum(double x,boolean round){
			boolean rd = round;
			int expv;
			double f;
			double nf;
			expv = (int) Math.floor(logs(x));
			f = x/expt(10, expv);
			if(rd){
				if(f<1.5)
					nf = 1;
				else if(f<3)
					nf = 2;
				else if(f<7)
					nf = 5;
				else
					nf = 10;
			}else{
				if(f<=1)
					nf = 1;
				else if(f<=2)
					nf = 2;
				else if(f<=5)
					nf = 5;
				else
					nf = 10;
			}	
			return nf * expt(10, expv);
		}

		/**
		 * Base-10 logarithm from natural logs.
		 */
		public double logs(double n) {
			return ((double) Math.log(n) / Math.log(10));
		}			

		/**
		 * Holds two coordinate pairs, (X, Y) and (X1, Y1).
		 */
		public class Point {
			float X;
			float Y;
			float X1;
			float Y1;

			public Point(float x, float y, float x1, float y1) {
				X = x;
				Y = y;
				X1 = x1;
				Y1 = y1;
			}
		}
	}
}
