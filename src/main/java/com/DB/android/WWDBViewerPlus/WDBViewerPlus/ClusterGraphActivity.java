/*
 * Shows a grouped bar chart for a window of records from a profile's table, with up to four
 * numeric series per record, and a slider underneath that picks one record whose label and values
 * are printed in a strip above the bars. onCreate reads the column names and series count from the
 * intent and builds a StackGraphView and a SliderView in one vertical layout. StackGraphView takes
 * the axis range from column minima and maxima through loose_label and loads nCount records
 * through a DBProfileHandler cursor; flings move the window. Dragging the slider's knob maps its x
 * position to a bar through isfocusRect and setColorToView, which sets the shared index and
 * redraws the chart. setScaleDPI must run before the views are built, since nBar and GVDWidth size
 * the window, the bars and the slider limit.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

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

public class ClusterGraphActivity extends ActivityCompat{
	
	/**
	 * Chart view. It also owns the fling and long-press handling that reload the record window.
	 */
	StackGraphView bChartView;
    String profileName, strColName, numColName, cmpColName, cmpColName2, cmpColName3;
    
	/**
	 * Indexed as values[series][bar]. The four rows are filled from cursor columns 3 to 6, with
	 * one column per bar in the current window.
	 */
	double[][] values; 
    /**
     * X label for each bar, taken from cursor column 2.
     */
    String[] horlabels;
	/**
	 * Y tick labels built by loose_label. They are filled in reverse, so index 0 holds the top
	 * (largest) tick.
	 */
	String[] verlabels;
	private LinearLayout mainLayout;
	/**
	 * Series palette. Series j is painted with color[j], so only the first n entries appear in the
	 * chart.
	 */
	int [] color;
	SliderView sldView;
	/**
	 * nBar is the most bars per window, chosen by setScaleDPI. leftRecordIdx and rightRecordIdx
	 * bound the window as [left, right), and nCount is the number of bars in it. n is the number
	 * of series drawn per bar. index is the 0-based bar chosen by the slider.
	 */
	int nBar = 8, leftRecordIdx = 1, rightRecordIdx = 1, total = 0, nCount = 0, n = 4, index = 0;
	/**
	 * GVDWidth and GVDHeight are display sizes in pixels. lockSlider is the x limit that the
	 * knob's right edge must stay below.
	 */
	float GVDWidth, GVDHeight, lockSlider;
	String logStr;
	/**
	 * Count of Y ticks below zero, set by loose_label. onDraw uses it to raise the bar baseline to
	 * the zero line.
	 */
	float startHeight = 0;
	/**
	 * Width of one record's column as returned by getRectWidth. The slider also uses it as the
	 * step between bars.
	 */
	float valWidth = 0;
	/**
	 * Record id (cursor column 0) for each bar, passed to RecordDetails by the Detail menu item.
	 */
	int[] recordIdxs;
	
	/**
	 * Requested offset of the first record in the window. setRecordData clamps it so that a full
	 * window still fits.
	 */
	int  currentRecordIndex = 0;
	static final int NO_Sort =0;
	/**
	 * Centre x of the slider knob, passed to isfocusRect after each move.
	 */
	float tempX = 0;
	int recordID;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    onChangeOrientation();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try{
				// A missing extra or a missing column string throws inside this try. The catch
				// shows the error dialog and logs the exception.
				Bundle getBDL = new Bundle();
				getBDL = this.getIntent().getExtras();
				profileName = getBDL.getString("profile");
				strColName  = getBDL.getString("strColumnName");
				numColName  = getBDL.getString("numColumnName");
				cmpColName  = getBDL.getString("cmpColumnName");
				
				cmpColName2 = getBDL.getString("cmpColumnName2");
				cmpColName3 = getBDL.getString("cmpColumnName3");
				// Number of series to draw. onDraw prints values for n of 4, for n of 3, and
				// otherwise for two series.
				n 			= getBDL.getInt("No");
				currentRecordIndex = getBDL.getInt("CurrentRecord", 0);
				recordID = getBDL.getInt("RecordID", 0);
					
				// A `None` slot is replaced with the Y column, so the query and the min/max
				// lookups get a real column name. Each slot is checked on its own.
				if(cmpColName2.compareToIgnoreCase("`None`") == 0){
					cmpColName2 = numColName;
				}
				if(cmpColName3.compareToIgnoreCase("`None`") == 0){
					cmpColName3 = numColName;
				}
				
				setTitle("X : "+strColName+"  Y : "+numColName);
				mainLayout = new LinearLayout(this);
				mainLayout.setOrientation(LinearLayout.VERTICAL);
				mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		        mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		        // Creates the chart and slider views, so it must run before they are added to the
		        // layout.
		        initialize();
		        mainLayout.addView(bChartView);
				mainLayout.addView(sldView);
				setContentView(mainLayout);
		  }catch(Exception e){
			  // The dialog's Refresh button calls bChartView.onResetColumn to rebuild the chart.
			  showDetailDialog("Oops! \nProblem in generate Graph","Refresh");
		      logHandler.getInstance().appendLogEntry("<CGA.OnCrt>"+e.toString());
		    }   
		}
	
	/**
	 * setScaleDPI runs first because the StackGraphView constructor calls setRecordData, which
	 * reads nBar and GVDWidth. The slider is 40 pixels high, matching its knob size.
	 */
	public void initialize() {
    	try{
	    	setScaleDPI();
	        bChartView = new StackGraphView(this);
	        sldView= new SliderView(this, (int)GVDWidth, 40);
			lockSlider = (float) (GVDWidth - 21);
    	}catch(Exception e){
    		logHandler.getInstance().appendLogEntry("<CGA.init>"+e.toString());
    	}        
    }
	public void setTitles(String msg){
		setTitle(msg);
	}
	/**
	 * Recomputes nBar and the bar width for the new screen without reloading records. When fewer
	 * records than bars are shown, the knob is limited to the drawn bars. For example, with
	 * valWidth 60 and nCount 3 the limit is 60*3+40+20 = 240.
	 */
	public void onChangeOrientation() {
		try{
			setScaleDPI();
			lockSlider = (float) (GVDWidth - 21);
    		valWidth = (float)bChartView.getRectWidth();
    		if (nBar> nCount) {
    			lockSlider = (float) (((valWidth) * nCount)+40 + 20);
			}
    		resetSlider();
    	}catch(Exception e){
    		logHandler.getInstance().appendLogEntry("<CGA.OCO>"+e.toString());
    	}   
	}

	/**
	 * Item ids match those added in onCreateOptionsMenu. Item 1 opens RecordDetails for the record
	 * under the slider, item 12 emails a snapshot and item 13 saves one. Any exception makes the
	 * method return false.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
	  try {	
		switch (item.getItemId()) {
		case 1:
			Intent intent = new Intent(ClusterGraphActivity.this, RecordDetails.class);
			Bundle sendBDL = new Bundle();
			// The bundle carries the record id of the selected bar, not its position in the
			// window.
			sendBDL.putInt("rIndex", recordIdxs[index]);
			sendBDL.putString("profile", profileName);
			intent.putExtras(sendBDL);
			startActivity(intent);
			break;
	// Capture
		case 12:
			sendEmail();
			break;
		case 13:
			try {
				saveToSDCard();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		}
		return true;
	  } catch (Exception e) {
	    return false;
	  }
	}
	
	
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Id 11 is the Capture submenu itself. Its children 12 and 13 are the ids handled in
		// onOptionsItemSelected.
		menu.add(1, 1, 1, "Detail").setIcon(android.R.drawable.ic_menu_info_details);
		SubMenu more = menu.addSubMenu(1, 11, 4, "Capture");
		more.setIcon(android.R.drawable.ic_menu_more);
		more.add(4, 12, 1, "Email");
		more.add(4, 13, 2, "SDCard");
		return (super.onCreateOptionsMenu(menu));
	}
	/**
	 * Writes the layout's drawing cache as a PNG named tempImage.png in the external storage root,
	 * then offers it through an ACTION_SEND chooser. Each call overwrites the same file.
	 */
	private void sendEmail() {
		try {
			File root = Environment.getExternalStorageDirectory();
			File imagefile = new File(root, "tempImage.png");
			FileOutputStream out = new FileOutputStream(imagefile);
			try {
				// The drawing cache renders the whole layout, so the snapshot holds both the chart
				// and the slider.
				mainLayout.setDrawingCacheEnabled(true);
				Bitmap bitmap = mainLayout.getDrawingCache();

				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			} finally {
				out.close();
			}
			
			final Intent emailIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			emailIntent.setType("image/png");

			// Uses the same name as the file written above, so the attachment is the snapshot just
			// saved.
			String LOG_FILE = "tempImage.png";
			File file = new File(root, LOG_FILE);
			Uri uri = Uri.fromFile(file);
			emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(emailIntent, "Send mail...."));

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CGA.SE>"+e.toString());
		}

	}

	
	/**
	 * Asks for a file name, then on Ok saves the layout snapshot as name + ".png" in the external
	 * storage root and registers it with MediaStore. Errors inside the click handler are caught
	 * there and shown as a toast, not thrown to the caller.
	 */
	public void saveToSDCard() throws IOException {
		final EditText txtInput = new EditText(this);
		LinearLayout layout1 = new LinearLayout(this);
		txtInput.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		txtInput.setHint("Enter file name");
		layout1.addView(txtInput);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Save Image");
		builder.setIcon(R.drawable.wdbvpo);
		builder.setView(layout1);
		builder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							
							// An empty name only shows a toast, and no file is written.
							if (txtInput.getText().toString().compareToIgnoreCase("") == 0) {
								showMessage("File name is empty");
							} else {
								File root = Environment.getExternalStorageDirectory();
								File imagefile = new File(root, txtInput.getText()
										.toString()+".png");
								FileOutputStream out = new FileOutputStream(imagefile);
								try {

								mainLayout.setDrawingCacheEnabled(true);
								Bitmap bitmap = mainLayout.getDrawingCache();

								bitmap
								.compress(Bitmap.CompressFormat.PNG, 100,
										out);
								out.flush();
								} finally {
									out.close();
								}
								// Adds the saved image to the media store, using the file name as
								// both title and description.
								MediaStore.Images.Media.insertImage(
										getContentResolver(),
										imagefile.getAbsolutePath(), imagefile
										.getName(), imagefile.getName());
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
	 * Ok-style dialog used when chart setup fails. button1 reloads the chart through
	 * onResetColumn, and Cancel only closes the dialog.
	 */
	public void showDetailDialog(String msg, String button1) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Sample Viewer");
		builder.setIcon(R.drawable.wdbvpo);
		builder.setMessage(msg);
		builder.setPositiveButton(button1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				bChartView.onResetColumn();
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void showMessage(String msg)
	{
		int duration = Toast.LENGTH_LONG;
		Toast.makeText(this, msg, duration).show();
	}
	
	public void print(String msg, String value){
		System.out.println(msg+" :"+value);
	}
	
	/**
	 * Chooses nBar from the shorter side of the display: 320 to 479 gives 5, 480 to 799 gives 9,
	 * and 800 or more gives 10. Below 320 the previous value stays, which starts at 8. For
	 * example, 1080x1920 gives a shorter side of 1080, so nBar is 10.
	 */
	public void setScaleDPI(){
		try{
			
	    	logStr = "";
	    	GVDWidth = getWindowManager().getDefaultDisplay().getWidth();
	    	GVDHeight = getWindowManager().getDefaultDisplay().getHeight();
	        float tempWidth;
	        if(GVDWidth > GVDHeight){
	        	tempWidth = GVDHeight;
	        }else{
	        	tempWidth = GVDWidth;
	        }
	        logStr += "WDH:"+String.valueOf(tempWidth);
	    	if(tempWidth >= 320 && tempWidth < 480){
				nBar = 5;
	    	}else if(tempWidth >= 480 && tempWidth < 800){
				nBar = 9;
	    	}else if(tempWidth >= 800){
				{
					nBar = 10;
				}
	    	}
			logStr += "| nBar:"+String.valueOf(nBar);
    	}catch(Exception e){
    		logHandler.getInstance().appendLogEntry("<CGA.SSD>"+logStr+e.toString());
    	}
	}
	/**
	 * The slider counts bars from 1, so it subtracts 1 to get the array index onDraw uses for the
	 * top strip.
	 */
	public void setColorToView(int idx){
    	index = idx-1;
    	bChartView.invalidate();
    }
	
	/**
	 * The null check is needed because the StackGraphView constructor reaches this through
	 * setRecordData before initialize has created sldView.
	 */
	public void resetSlider(){
    	if(sldView != null)
    		sldView.resetSld();
    }
	//////// inner classes
	
	class SliderView extends View {
		private Paint rectPaint, lnPaint, rPaint, circlePaint;
    	private Rect mImagePosition;
    	/**
    	 * The knob occupies a 40x40 box. mImageRegion is kept equal to it for hit testing.
    	 */
    	static final int mImageWidth = 40;
        static final int mImageHeight = 40;
        private Region mImageRegion;
    	private int prevX ;
    	private RectF rect;
    	/**
    	 * 1-based bar under the knob. It is separate from the outer index, which setColorToView
    	 * derives from it.
    	 */
    	private int index = 0;
    	/**
    	 * x range of the bar the knob is currently over.
    	 */
    	private float lowPixel = 0, highPixel = 0;
    	/**
    	 * While true, the next isfocusRect call restarts at bar 1. resetSld sets it again.
    	 */
    	public boolean isFirst =  true;
    	private boolean canImageMove ;
    	
    	public SliderView(Context context, int width, int height) {
    		super(context);
    		initialize();
    		canImageMove =false;
    	}
    	
    	public void initialize() {
    		try{
     		   rectPaint = new Paint();
    	       rectPaint.setAntiAlias(true);
    	       rectPaint.setStyle(Paint.Style.STROKE);
    	       rectPaint.setColor(Color.rgb(184,184,185));
    	       rectPaint.setStrokeWidth(3.0f);
    	       rectPaint.setMaskFilter(new BlurMaskFilter(3f, BlurMaskFilter.Blur.NORMAL));
    	       lnPaint = new Paint();
    	       lnPaint.setAntiAlias(true);
    	       lnPaint.setStyle(Paint.Style.STROKE);
    	       lnPaint.setColor(Color.WHITE);
    	       lnPaint.setStrokeWidth(4.0f);
    	       
    	       rPaint = new Paint();
    	       rPaint.setAntiAlias(true);
    	       rPaint.setStyle(Paint.Style.STROKE);
    	       rPaint.setColor(Color.LTGRAY);
    	       rPaint.setStrokeWidth(1.0f);
    	       
    	       circlePaint = new Paint();
    	       circlePaint.setAntiAlias(true);
    	       circlePaint.setStyle(Paint.Style.FILL);
    	       circlePaint.setColor(Color.WHITE);
    	       circlePaint.setStrokeWidth(3.0f);
    	       
    	       mImagePosition = new Rect(0, 0, mImageWidth, mImageHeight);
    	       mImageRegion = new Region();
    	       mImageRegion.set(mImagePosition);
    	       
    	       // The knob starts at x 20, and dragging never moves its left edge below 20.
    	       mImagePosition.left = 20;
    	       mImagePosition.top = 0;
    	       mImagePosition.right = mImagePosition.left + mImageWidth;
    	       mImagePosition.bottom = mImagePosition.top + mImageHeight;
    	       mImageRegion.set(mImagePosition);
    	       // Track rectangle. onDraw uses its top as the gradient start.
    	       rect = new RectF(5,10,(int)(GVDWidth-5), 30);
    	       setBackgroundColor(Color.WHITE);
    	       invalidate();
    	       
    		   }catch(Exception e){
    			   logHandler.getInstance().appendLogEntry("<CGA.SV.init>"+e.toString());
    		  }
    	}
    	/**
    	 * Follows the knob centre across bar columns one column per call, starting from
    	 * 40..40+valWidth, which matches the chart's 40-pixel left margin. With valWidth 60 the
    	 * first call sets 40..100 and bar 1. A centre at 105 moves the range to 100..160 and bar
    	 * 2. A centre that crosses two columns in one call advances by only one.
    	 */
    	public void isfocusRect(float PosX) {
			
    		if (isFirst) {
    			lowPixel = 40;
    			highPixel= lowPixel + valWidth;
    			index = 1;
    			isFirst = false;
    			setColorToView(index);
			}

    		if (PosX <= highPixel && PosX>= lowPixel) {
    		} else {
    			if (PosX > highPixel) {
    				lowPixel = highPixel;
    				index = index + 1;
    				highPixel = lowPixel + valWidth;
    			} else if (PosX < lowPixel) {
    				highPixel = lowPixel;
    				index = index -1;
    				lowPixel = highPixel - valWidth;
    			}
    			setColorToView(index);
    		}
    	}
    	
    	@Override
    	public boolean onTouchEvent(MotionEvent event) {
    		 	// Get the current x-position of the touch inside the view.
		        int positionX = (int) event.getRawX();
		        switch (event.getAction()) {
		            case MotionEvent.ACTION_DOWN:
		                // Moves the image if the user clicks the image.
		                if (mImageRegion.contains(positionX, 5)) {
		                    prevX = positionX;
		                    canImageMove = true;
		                }
		                break;
		            case MotionEvent.ACTION_UP:
		                canImageMove = false;
		                break;
		            case MotionEvent.ACTION_MOVE:
		                // Moves the image along the x-axis if the user moves the touch on arrow.
		                if (canImageMove) {
		                	// Jumps of 150 pixels or more in one event are ignored, and prevX is
		                	// left unchanged.
		                	if ((Math.abs(positionX - prevX)) <150) {
		                		int deltaX = positionX - prevX;
		                		// Keeps the knob's left edge above 19 and its right edge below
		                		// lockSlider. With GVDWidth 480, lockSlider is 459, so the right
		                		// edge can reach at most 458.
		                		if ((mImagePosition.left + deltaX) > 19 && (mImagePosition.right + deltaX) < lockSlider) {
		                			mImagePosition.left =mImagePosition.left + deltaX;
									mImagePosition.top = 0;
									mImagePosition.right = mImagePosition.left + mImageWidth;
									mImagePosition.bottom = mImagePosition.top + mImageHeight;
									mImageRegion.set(mImagePosition);
									prevX = positionX;
		    		                // The knob centre is its left edge plus 20.
		    		                tempX = mImagePosition.left + mImageWidth / 2;
		    						invalidate();
		    						isfocusRect(tempX);					      
								}
							}
		                }
		                break;
		            default:
		                break;
		        }
		        return true;
			}
    	
    	/**
    	 * Moves the knob back to x 20 and sets the chart's selected bar to 0. Because isFirst is
    	 * set, the next drag counts bars from 1 again.
    	 */
    	public void resetSld(){
    		isFirst =  true;	
    		mImagePosition.left = 20;
    		mImagePosition.top = 0;
			mImagePosition.right = mImagePosition.left + mImageWidth;
			mImagePosition.bottom = mImagePosition.top + mImageHeight;
			mImageRegion.set(mImagePosition);
			ClusterGraphActivity.this.index = 0;
        	invalidate();
    	}
    	
    	/**
    	 * Draws the track lines and box, outlines the knob with lnPaint, then fills the same oval
    	 * with a vertical gradient.
    	 */
    	@Override
    	public void onDraw(Canvas canvas) {
    		float x2= (getWidth() -4 );
    		canvas.drawLine(5, 10, x2, 10, rectPaint);
    		canvas.drawLine(5, 6, x2, 6, lnPaint);
    		canvas.drawRect(5, 10, x2, 30, rPaint);
    		RectF rect = new RectF(mImagePosition.left + 5, 3, mImagePosition.left + 35, mImagePosition.bottom);
    		canvas.drawOval(rect, lnPaint);
    		
    		int starti = ClusterGraphActivity.this.index * 2;
    		Shader lgShader=new 
    			LinearGradient(GVDWidth/2,this.rect.top,GVDWidth/2,30,-2238013,-7042476,android.graphics.Shader.TileMode.CLAMP);
    		circlePaint.setShader(lgShader);
    		
    		canvas.drawOval(rect, circlePaint);
    	}
    }
	
    /**
     * Draws the grouped bars: for each of nCount records, n adjacent bars, one per series, over a
     * Y grid from loose_label. A strip at the top shows the selected bar's label and values. The
     * constructor loads dest, the axis range and the first record window, and sends touches to a
     * gesture detector for flings and long presses.
     */
    public class StackGraphView extends View{
		private double graphmax;
		private double graphmin;
		private float diff,  graphwidth,graphheight,datalength, height, colwidth,tempColW;
		/**
		 * Most characters of an X label that fit in one column. getRectWidth sets it with
		 * breakText.
		 */
		private short txtLen = 10;
		/**
		 * Scale suffix drawn at the right edge: "( K )", "( M )" or empty.
		 */
		private String Measure = "";
		private Context vContext;
		private Paint paint, lnPaint, txtPaint, txtvalPaint, lnChartPaint;
		int nTick = 5;
		private DecimalFormat f;
		private GestureDetector gestureScanner;
			
		public StackGraphView(Context context){
			super(context);
			try{
				vContext = context;
				paint = new Paint();
				paint.setAntiAlias(true);
				lnPaint = new Paint();
				lnPaint.setStyle(Paint.Style.STROKE);
				lnPaint.setColor(Color.LTGRAY);
				
				txtPaint = new Paint();
				txtPaint.setAntiAlias(true);
				txtPaint.setStyle(Paint.Style.STROKE);
				txtPaint.setColor(Color.BLACK);
				txtPaint.setTextAlign(Paint.Align.LEFT);
				
				txtvalPaint = new Paint();
				txtvalPaint.setAntiAlias(true);
				txtvalPaint.setStyle(Paint.Style.STROKE);
				txtvalPaint.setTextSize(15);
				
				lnChartPaint = new Paint();
				lnChartPaint.setStyle(Paint.Style.FILL);
				lnChartPaint.setColor(0xfff57e1b);
				lnChartPaint.setStrokeWidth(2.0f);
				lnChartPaint.setAntiAlias(true);
				lnChartPaint.setTextSize(15);
				lnChartPaint.setTextAlign(Paint.Align.RIGHT);
				setColor();
				f = new DecimalFormat();
			    f.setMaximumFractionDigits(2);
			    f.setMinimumFractionDigits(0);
			    // dest must be set before loose_label and setRecordData, because getMin, getMax
			    // and the record queries all pass it.
			    dest = DBProfileHandler.getProfileDest(profileName);
				loose_label(getMin(), getMax()); 
				setRecordData();
				setBackgroundColor(Color.WHITE);
				// Returning true from the listener keeps the move and up events coming, which the
				// detector needs to recognise a fling.
				gestureScanner = new GestureDetector(new BarViewGestureDetector());
				this.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View arg0,MotionEvent event) {
						gestureScanner.onTouchEvent(event);
						return true;
					}
					
				});
			}catch(Exception e){
				logHandler.getInstance().appendLogEntry("<CGA>"+e.toString());
			}
		}
		// for outer class Variable
		public void onResetColumn(){
			try{
				setTitles("X : "+strColName+"  Y : "+numColName);
				lockSlider = (float) (GVDWidth - 21);
				setRecordData();
				loose_label(getMin(), getMax()); 
				invalidate();
			}catch(Exception e){
				logHandler.getInstance().appendLogEntry("<CGA.ORC>"+e.toString());
			}   
		}
		
		/**
		 * Counts the records and sets nCount to min(nBar, total). It clamps the left edge so the
		 * window fits: with total 20, nBar 9 and currentRecordIndex 15, the window is 11..20. It
		 * then allocates arrays of size nCount and fills them from the cursor, which gives column
		 * 0 the record id, 2 the label and 3 to 6 the four values.
		 */
		public void setRecordData(){
			try{
	    		int i= 0;	
	    		logStr = "";
	    		dest = DBProfileHandler.getProfileDest(profileName);
	    		logStr = "DEST:"+String.valueOf(dest);
	    		total = DBProfileHandler.getRecordCountFromCurrentProfile(profileName, dest);
				logStr = "| TOT:"+String.valueOf(total);
				if (total >= nBar) {
					nCount = nBar;
				} else {
					nCount = total;
				}

				if ((currentRecordIndex > (total - nCount))) {
					leftRecordIdx = total	- nCount;
				} else {
					leftRecordIdx = currentRecordIndex;
				}

				rightRecordIdx = leftRecordIdx	+ nCount;

				Cursor cursor = DBProfileHandler.getRecordCursorForBarChart(strColName, numColName, cmpColName, cmpColName2, cmpColName3,profileName,leftRecordIdx, nCount, dest);
				logStr = "| LRI:"+String.valueOf(leftRecordIdx);
				logStr = "| RDI:"+String.valueOf(rightRecordIdx);
				// These arrays keep this length until the next call here. Flings reuse them and
				// clear them instead of reallocating.
				values = new double[4][nCount];
				horlabels = new String[nCount];
				recordIdxs = new int[nCount];
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					recordIdxs[i] = cursor.getInt(0);
					horlabels[i] = cursor.getString(2); // strCol
					values[0][i] = cursor.getDouble(3);
					values[1][i] = cursor.getDouble(4);
					values[2][i] = cursor.getDouble(5);
					values[3][i] = cursor.getDouble(6);
					cursor.moveToNext();
					i++;
				}
				// Must follow the allocation above, since getRectWidth divides the plot width by
				// values[0].length.
				valWidth = (float) getRectWidth();
				// For a short table the knob is limited to the drawn bars: with valWidth 60 and 3
				// rows the limit is 60*3+60 = 240.
				if (nBar > nCount) {
					lockSlider = (float) (((valWidth) * cursor.getCount())+40 + 20);
				}
				cursor.close();
				resetSlider();
    		}catch(Exception e){
				logHandler.getInstance().appendLogEntry("<CGA.SRD>"+e.toString());
    		}      		  
		}
		
		// On swiping, the shown bar columns are changed and redrawn
		public void onRightToLeftFling(){
			try{
				int nIdx = rightRecordIdx + nBar;
				total = DBProfileHandler.getRecordCountFromCurrentProfile(profileName, dest);
				if (nIdx >= total) {
					if (rightRecordIdx != total) {
						leftRecordIdx = rightRecordIdx;
					}
					rightRecordIdx = total;
				} else {
					leftRecordIdx = rightRecordIdx;
					rightRecordIdx = nIdx;
				}
				nCount = rightRecordIdx - leftRecordIdx;
				
				Cursor cursor = DBProfileHandler.getRecordCursorForBarChart(strColName, numColName, cmpColName, cmpColName2, cmpColName3,profileName,leftRecordIdx, nCount, dest);
				
				// Clears every slot of the original length, so slots past a short last page get
				// empty labels, zero values and id -1. Zero values draw no bar.
				for ( int i=0;i<values[0].length;i++) {
					values[0][i]=0;
					values[1][i]=0;
					values[2][i]=0;
					values[3][i]=0;
					horlabels[i]="";
					recordIdxs[i] = -1;
				}
				
				int i = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					recordIdxs[i] = cursor.getInt(0);
					horlabels[i] = cursor.getString(2); // strCol
					values[0][i] = cursor.getDouble(3);
					values[1][i] = cursor.getDouble(4);
					values[2][i] = cursor.getDouble(5);
					values[3][i] = cursor.getDouble(6); 
					cursor.moveToNext();
					i++;
				}
				// A short page also shortens the slider so the knob cannot pass the last drawn
				// bar.
				if (nBar > nCount) {
					lockSlider = (float) (((valWidth) * cursor.getCount())+40 + 20);
				}
				cursor.close();
				resetSlider();
				invalidate();
			}catch(Exception e){
				logHandler.getInstance().appendLogEntry("<CGA.ORTLF>"+e.toString());
			}   
		}
		
		/**
		 * Moves the window back by nBar, snapping to 0..min(nBar, total) near the start. With nBar
		 * 9, window 18..20 becomes 9..18, and window 5..14 becomes 0..9.
		 */
		public void onLeftToRightFling(){
			try{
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
				Cursor cursor = DBProfileHandler.getRecordCursorForBarChart(strColName, numColName, cmpColName, cmpColName2, cmpColName3,profileName,leftRecordIdx, nCount, dest);

				// Values and labels are cleared before the refill, so a shorter page shows no
				// stale bars.
				for ( int i=0;i<values[0].length;i++) {
					values[0][i]=0;
					values[1][i]=0;
					values[2][i]=0;
					values[3][i]=0;
					horlabels[i]="";
				}
				
				int i = 0;
				cursor.moveToFirst();	
				while (!cursor.isAfterLast()) {
					recordIdxs[i] = cursor.getInt(0);
					horlabels[i] = cursor.getString(2); // strCol
					values[0][i] = cursor.getDouble(3);
					values[1][i] = cursor.getDouble(4);
					values[2][i] = cursor.getDouble(5);
					values[3][i] = cursor.getDouble(6);
					cursor.moveToNext();
					i++;
				}
				cursor.close();
				// Restores the full-width slider limit before the knob is reset.
				lockSlider = (float) (GVDWidth - 21);
				
				resetSlider();
				invalidate();
			}catch(Exception e){
				logHandler.getInstance().appendLogEntry("<CGA.OLTRF>"+e.toString());
			}   
		}
		
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			height= h;
			diff = (float) (graphmax - graphmin);
			graphheight=height-60;
			datalength = values[0].length;
			colwidth=(float)graphwidth/datalength;
			tempColW = (float) ((colwidth/n)-2);
		}
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// A measure spec keeps the size in its low bits, so subtracting 40 shrinks the offered
			// height by 40 pixels. This leaves room for the slider below.
			heightMeasureSpec -= 40;
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		
		@Override
		public void onDraw(Canvas canvas) {
			float tWidth = (float) (GVDWidth - 41);
			txtPaint.setTextAlign(Paint.Align.RIGHT);
			txtPaint.setColor(Color.BLACK);
			int vers=verlabels.length -1;
			for (int i=0; i<=vers; i++) {
				float y=(float)(graphheight/vers)*i+40;
				canvas.drawLine(40, y, GVDWidth-41, y, lnPaint);
				canvas.drawText(verlabels[i], 37, 4+y, txtPaint);
			}
			
			canvas.drawLine(40, (height-20),40, 40, lnPaint);
			canvas.drawLine(tWidth, (height-20),tWidth, 40, lnPaint);
			canvas.drawText(Measure, GVDWidth-7, (height/2)+10, txtPaint);
			
			txtPaint.setTextAlign(Paint.Align.LEFT);
			float hort=0;
			int hors = horlabels.length;
			for (int i=0; i<hors; i++) {
				// Labels longer than txtLen are cut to txtLen-2 characters plus "..".
				if(horlabels[i].length() > txtLen ){
					int yy = txtLen-2;
					canvas.drawText(horlabels[i].substring(0, yy)+"..",40+hort,height-4,txtPaint);
				}else{
					canvas.drawText(horlabels[i],40+hort,height-4,txtPaint);	
				}
	            hort+=colwidth;
	        }
			// Raises the baseline to the zero line by the grid spacing times the ticks below zero.
			// For ticks -20..80 by 20 with a spacing of 80, startHeight is 1 and the baseline
			// moves up 80.
			float vv=(float)(graphheight/(verlabels.length -1))*startHeight;
			////// by Y Axis
			diff = (float) (graphmax - graphmin);
			for (int i=0; i<nCount; i++) {
				float left=(float)i*colwidth+40;
				for (int j=0; j<n; j++) {
					paint.setColor(color[j]);
					// Maps the value onto the axis: top = 40 + graphheight*(1 - (v -
					// graphmin)/diff). With graphmin 0, diff 100, graphheight 400 and v 25, top is
					// 340.
					float val = (float) (values[j][i] - graphmin);
					float rat = (float) (val / diff);
					float h = (graphheight * rat);
					float top = (float) (40 - h + graphheight);
					float bottom = (float) (height - (20 + vv-1));
					// Positive bars rise from the baseline to top, and negative bars hang from it.
					// Zero values are skipped.
					if(values[j][i] > 0.0){
						canvas.drawRect(left, top, left+tempColW, bottom, paint);
					}else if(values[j][i] < 0){
						canvas.drawRect(left, bottom, left+tempColW, top, paint);
					}
					// Series bars within a record touch each other. The 2-pixel gap per series
					// leaves 2n pixels between record groups.
					left+=tempColW;
				}
			}
			txtPaint.setColor(Color.BLACK);
			// Top strip: the selected bar's label at the left, with series 0's value below it.
			canvas.drawText(horlabels[index],40+3,15,txtPaint);
			txtPaint.setColor(color[0]);
			canvas.drawText(f.format(values[0][index]),40+3,32,txtPaint);
			
			// With 4 series, series 1 is centred, series 2 is at the lower right and series 3 at
			// the upper right. With 3 series, series 3 is not printed. With any other n, only
			// series 1 is printed, at the right.
			if(n == 4){
				txtPaint.setTextAlign(Paint.Align.CENTER);
				txtPaint.setColor(color[1]);
				canvas.drawText(f.format(values[1][index]),GVDWidth/2,32,txtPaint);
				txtPaint.setTextAlign(Paint.Align.RIGHT);
				txtPaint.setColor(color[2]);
				canvas.drawText(f.format(values[2][index]),tWidth-3,32,txtPaint);
				txtPaint.setColor(color[3]);
				canvas.drawText(f.format(values[3][index]),tWidth-3,15,txtPaint);
			}else if(n == 3){
				txtPaint.setTextAlign(Paint.Align.CENTER);
				txtPaint.setColor(color[1]);
				canvas.drawText(f.format(values[1][index]),GVDWidth/2,32,txtPaint);
				txtPaint.setTextAlign(Paint.Align.RIGHT);
				txtPaint.setColor(color[2]);
				canvas.drawText(f.format(values[2][index]),tWidth-3,32,txtPaint);
			}else{
				txtPaint.setTextAlign(Paint.Align.RIGHT);
				txtPaint.setColor(color[1]);
				canvas.drawText(f.format(values[1][index]),tWidth-3,32,txtPaint);
			}
			canvas.drawRect(40, 2, tWidth, 37, lnPaint);
		}
		
		/**
		 * Fills a 40-entry ARGB palette. Entries 0 to 3 colour the four series.
		 */
		public void setColor(){
			color = new int[40];
 			color[3] = -14373410;
			color[2] = -41121;
			color[1] = -6697984;
			color[0] = -4095264;
			
			color[4] = -1904458;
			color[5] = -10053376;
			color[6] = -4928;
			color[7] = -30208;
			color[8] = -13622;
			color[9] = -3407872;
			color[10] = -2238013;
			color[11] = -7042476;
			color[12] = -3745295;
			color[13] = -15255971;
			color[14] = -2429197;
			color[15] = -13532005;
			color[16] = -4928;
			color[17] = -7064012;
			color[18] = -4137261;
			color[19] = -11826060;
			color[20] = -4137261;
			color[21] = -16737844;
			color[22] = -1717518;
			color[23] = -6736948;
			color[24] = -1904458;
			color[25] = -10053376;
			color[26] = -4928;
			color[27] = -30208;
			color[28] = -13622;
			color[29] = -3407872;
			color[30] = -5709836;
			color[31] = -16737844;
			color[32] = -1717518;
			color[33] = -6736948;
			color[34] = -1904458;
			color[35] = -10053376;
			color[36] = -4928;
			color[37] = -30208;
			color[38] = -13622;
			color[39] = -3407872;
		}
		
		/**
		 * The plot width is the screen width minus 81 (a 40-pixel left margin and 41 on the
		 * right), split evenly among the bars. With GVDWidth 480, 9 bars and n 4, each column is
		 * 399/9 ≈ 44.3 and each series bar ≈ 9.1. If an exception is thrown, it returns 8.
		 */
		public float getRectWidth(){
			float colwidth;
			try{
				graphwidth = (float) (GVDWidth - 81);
				datalength = values[0].length;
				this.colwidth = (float)graphwidth/datalength;
				tempColW = this.colwidth/n-2;
				Paint r = new Paint();
				r.setAntiAlias(true);
				r.setStyle(Paint.Style.STROKE);
	
				// Counts how many characters of a sample string fit in one column at the default
				// text size. onDraw uses this count to shorten labels.
				txtLen = (short)r.breakText("CheckLimitOfTheTextInBarChart", true, this.colwidth, null);
				colwidth = this.colwidth;
			}catch(Exception e){
				logHandler.getInstance().appendLogEntry("<CGA.GRW>"+e.toString());
				colwidth = 8;
			}
			return colwidth;
		}
		// Get Max from 4 different column and return Only One
		private double getMax() {
			double a = DBProfileHandler.getMax(numColName, profileName, dest);
			double b = DBProfileHandler.getMax(cmpColName, profileName, dest);
			double c = DBProfileHandler.getMax(cmpColName2, profileName, dest);
			double d = DBProfileHandler.getMax(cmpColName3, profileName, dest);
			double max = Math.max(a, b);
			max = Math.max(max, c);
			max = Math.max(max, d);
			return max;
		}
		private double getMin() {
			double a = DBProfileHandler.getMin(numColName, profileName, dest);
			double b = DBProfileHandler.getMin(cmpColName, profileName, dest);
			double c = DBProfileHandler.getMin(cmpColName2, profileName, dest);
			double d = DBProfileHandler.getMin(cmpColName3, profileName, dest);
			double min = Math.min(a, b);
			min = Math.min(min, c);
			min = Math.min(min, d);
			return min;
		}
		/**
		 * Computes a to the power n by repeated multiplication or division. n of 0 returns 1, and
		 * expt(10, -2) is 0.01.
		 */
		double expt(double a, int n){
		    double x=1.0;                  //Result;
			if(n>0){
		    	while (n>0){
		    		x=x*a; n = n-1;
		    	}
		    }else{
		    	while (n <0){
		    		x=x/a; n = n+1;
		    	}
		    }
		    return x;
		} 
		/**
		 * This method finds the best range and number of intervals for a plot
		 * axis, given the minimum and maximum of the data      
		 */
		public void loose_label(double min, double max){
			try{
				// A flat range has no span to divide, so it is widened to reach zero, or to 0..1
				// when all values are zero, as the form graphs do.
				if (max == min) {
					if (max > 0) min = 0;
					else if (max < 0) max = 0;
					else max = 1;
				}
				double range = nicenum(max-min, false);
				double d = nicenum(range/(nTick-1), true);  //length of 1 interval
				graphmin =(double) Math.floor(min/d)*d;
				graphmax = (double)Math.ceil(max/d)*d;
				int ii =0;
				startHeight = 0;
				double temp =0;
				// Going half a step past graphmax makes sure the last tick is counted even after
				// the repeated additions pick up floating-point error.
				for (double x = graphmin; x < (graphmax+0.5*d); x += d) {
					if(x < 0){
						// Each tick below zero raises the bar baseline by one grid step in onDraw.
						startHeight += 1;
					}
					ii +=1;
					// temp is the largest tick magnitude. It chooses the K or M scale below. For
					// ticks 0 to 100 by 20 it ends at 100, so the labels stay unscaled.
					temp = Math.max(temp,Math.abs(x));
				}
				verlabels = new String[ii];
				DecimalFormat df = new DecimalFormat();
				df.setMaximumFractionDigits(2);
				df.setMinimumFractionDigits(0);
				// Fills the labels from the end, so verlabels[0] holds the top value that onDraw
				// draws at y 40.
				for (double x = graphmin; x < (graphmax+0.5*d); x += d) {
					ii -=1;
					// A largest tick between 10,000 and 9,999,999 is shown in thousands, and
					// anything larger in millions. For example, 50,000 is labelled 50 with "( K
					// )".
					if(temp >= 10000 && temp < 10000000){
						verlabels[ii]= df.format(x/1000);
						Measure = "( K )";
					}else if(temp >= 10000000){
						verlabels[ii]= df.format(x/1000000);
						Measure = "( M )";
					}else{
						verlabels[ii]= df.format(x);
						Measure = "";
					}
					
				}
			}catch(Exception e){
				logHandler.getInstance().appendLogEntry("<CGA:LL>"+e.toString());
			}
		}
		/** 
		 * Returns a "nice" number approximately equal to x. Rounds 
		 * the number if round = true, takes the ceiling if round = false.                            
		 */
		public double nicenum(double x, boolean round){	
			int exp;// Exponent of x 
			double f;  //Fractional part of x
			double nf;       //Nice, rounded fraction
	        exp = (int) Math.floor(logs(x));	            
	        f = x/expt(10, exp);          //between 1 and 10          
	        if (round){
	     	  if (f <1.5)
	     		  nf= 1;                  
	     	   else if (f< 3.0)
	     		  nf= 2;          
	     	    else if (f< 7.0)
	     		   nf=5;                  
	     	      else
	     	       nf =10;
	        }else{
	          if (f <=1.0)
	              nf= 1;               
	          else if (f<=2.0)
	              nf=2;                 
	          else if (f<=5.0)                
	              nf=5;               
	          else
	              nf =10;
	          }	           
	         return nf*(expt(10, exp));
		}	
		// base 10 logarithm
		public double logs(double n){
			return (double)(Math.log(n)/Math.log(10));
		}
		
		public class Point{
			float X;
			float Y;
			float X1;
			float Y1;
			
			public Point(float x, float y, float x1, float y1){
				X = x;
				Y = y;
				X1 = x1;
				Y1 = y1;
			}
		}
		
		/**
		 * A long press offers a Refresh Data item that reloads through onResetColumn. A horizontal
		 * fling pages the record window.
		 */
		class BarViewGestureDetector extends GestureDetector.SimpleOnGestureListener{
			@Override
	        public void onLongPress(MotionEvent e) {
		         try {
		             CharSequence[] items ={"Refresh Data"};
		             AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
		             builder.setTitle("Sample Viewer");
		             builder.setIcon(R.drawable.wdbvpo);
		              builder.setItems(items, new DialogInterface.OnClickListener() {
		                  public void onClick(DialogInterface dialog, int item) {
		                	  onResetColumn();
		                  }                                 
		                 });  
		              AlertDialog alert = builder.create();
		             alert.show();
		         }catch (Exception ex) {
	             }
		     }

			@Override
		    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		      try {
		    	// the shown bar columns are changed and redrawn
		          if (((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE)
		                  && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY ) {  
		        	  onRightToLeftFling();
		          } else if (((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE)
		                  && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
		        	  onLeftToRightFling();
		          }
		       } catch (Exception e) {
		    	  logHandler.getInstance().appendLogEntry("<BVGD.OF>"+e.toString());
		      }
		      return false;
		    }
		 }	
	   private static final int SWIPE_MIN_DISTANCE = 100;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;
		/**
		 * Profile destination from DBProfileHandler, passed to every count, min, max and record
		 * query.
		 */
		int dest;
	}
   
	
}
