/*
 * Shows a paged bar chart of one numeric column of a database profile, labelled by a text column,
 * with an optional second column drawn as a line over the bars and a slider underneath that picks
 * one bar. onCreate reads the column names from the intent, then initialize runs setScaleDPI
 * before building BarChartView and SliderView, because the page size nBar and the width GVDWidth
 * drive both views. The chart loads one page of records through a DBProfileHandler cursor into the
 * shared arrays values, cValues, horlabels and recordIdxs. setPath turns those arrays into
 * rectangles and onDraw paints them, while flings page through the records and slider drags move
 * the shared selection index. Both inner views read outer fields such as index, lockSlider,
 * valWidth, GVDWidth, nCount and color, so any method that reloads data must finish with setPath,
 * resetSlider and invalidate.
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
import java.text.NumberFormat;

public class BarGraphActivity extends ActivityCompat{
	/**
	 * Bars per page. setScaleDPI replaces it using the shorter screen side: 7 for 320 to 479, 9
	 * for 480 to 799, and 10 from 800 up. Below 320 it keeps 8.
	 */
	int nBar=8;
	BarChartView bChartView;
	
	SliderView sldView;
	/**
	 * Half-open window of record positions on screen, left inclusive and right exclusive. The
	 * fling handlers keep nCount equal to rightRecordIdx minus leftRecordIdx.
	 */
	int leftRecordIdx=1,rightRecordIdx=1;
	/**
	 * total is the profile's record count, reread before each page load; nCount is the number of
	 * bars on the current page.
	 */
	int total=0,nCount=0;
	/**
	 * Sort codes passed straight to the cursor query as sortType; menu items 3, 4 and 5 select
	 * them.
	 */
	static final int	NO_Sort		= 0;
	static final int	ASC_Sort	= 1;
	static final int	DESC_Sort	= 2;
	
	int sortType=NO_Sort;
	String profileName;
	
	String strColName;
	String numColName;
	/**
	 * Column for the comparison line. onCreate swaps the extra "`NONE`" for numColName, so queries
	 * always get a real column name.
	 */
	String cmpColName;
	private LinearLayout mainLayout;
	/**
	 * Pixel limit for the slider knob's right edge. It is GVDWidth-21 for a full page, or
	 * valWidth*bars+60 when the page has fewer than nBar bars.
	 */
	float lockSlider;
	/**
	 * index is the 0-based selected bar on the page. setColorToView writes it from the slider, and
	 * resetSld puts it back to 0. currentRecordIndex is the starting record position taken from
	 * the intent.
	 */
	int index=0,currentRecordIndex=0;
	/**
	 * Number of axis ticks below zero, counted in loose_label; setPath lifts the bar baseline by
	 * that many grid steps.
	 */
	float startHeight = 0;
	
	String[] horlabels;
	/**
	 * Axis labels stored top-down, so verlabels[0] holds graphmax and the last entry holds
	 * graphmin.
	 */
	String[] verlabels;
	/**
	 * Bars whose record key equals this value are painted with a red gradient instead of their
	 * palette colour.
	 */
	int recordID;
	
	/**
	 * First cursor column for each bar. It is sent as rIndex to RecordDetails and compared with
	 * recordID; -1 marks a slot cleared by a forward fling.
	 */
	int[] recordIdxs;
	
	double[] values;
	double[] cValues;
	/**
	 * Forty colours taken as pairs, so bar i uses color[2i] and color[2i+1], and the slider knob
	 * uses the pair of the selected bar.
	 */
	int[] color;
	/**
	 * Column width in pixels from getRectWidth; the slider uses it as the distance per one-bar
	 * step.
	 */
	float valWidth=0;
	float tempX=0;
	boolean isCompare=false;
	/**
	 * Set to the display size by setScaleDPI, then overwritten with the chart view's real width in
	 * onSizeChanged.
	 */
	float GVDWidth, GVDHeight;
	
	String logStr;
	
	
	
	/**
	 * Rotation is handled in place: sizes and slider limits are recomputed and the activity is not
	 * rebuilt.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    onChangeOrientation();

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		try {
			Bundle getBDL = new Bundle();
			getBDL = this.getIntent().getExtras();
			
			profileName = getBDL.getString("profile");
			strColName=getBDL.getString("strColumnName");
			numColName=getBDL.getString("numColumnName");
			cmpColName=getBDL.getString("cmpColumnName");
			currentRecordIndex=getBDL.getInt("CurrentRecord",0);
			recordID=getBDL.getInt("RecordID",0);			
			
			if(cmpColName.compareToIgnoreCase("`NONE`")==0)
				cmpColName=numColName;
				
			super.setTitle("X : "+strColName+"  Y : "+numColName);
			mainLayout = new LinearLayout(this);		
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
			mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			// Must run before the addView calls because it creates both views.
			initialize();
			mainLayout.addView(bChartView);
			mainLayout.addView(sldView);
			this.setContentView(mainLayout);

		} catch (Exception e) {
			
			this.showDetailDialog("Oops! \nProblem in generate Bar Graph","Refresh");
			logHandler.getInstance().appendLogEntry("<BGA.OnCrt>" + e.toString());		}
		
		
     }
	
	/**
	 * setScaleDPI comes first so that nBar and GVDWidth are set before the chart constructor loads
	 * its first page of records.
	 */
	public void initialize(){
		try {
			setScaleDPI();
			bChartView=new BarChartView(this);
			sldView=new SliderView(this, (int) GVDWidth, 40);
			lockSlider=GVDWidth-21;
		} catch (Exception e) {			
			logHandler.getInstance().appendLogEntry("<BGA.init>" + e.toString());		}
		
	}
	
	public void setTitles(String msg){
		super.setTitle(msg);
	}

	
	  /**
	   * Recomputes nBar and the slider limit for the new screen. For a short page the limit ends
	   * after the last bar, e.g. 3 bars of 50 px give 50*3+20+40 = 210. resetSlider then moves the
	   * knob and selection back to the first bar.
	   */
	  public void onChangeOrientation() {
		    try {
		    	setScaleDPI();
		    	lockSlider=GVDWidth-21;
				
		    	valWidth=bChartView.getRectWidth();
		    	if(nBar>nCount){
					lockSlider=((valWidth*nCount)+20)+40;
				}
		    	resetSlider();
		    	
		    } catch (Exception e) {
		    	logHandler.getInstance().appendLogEntry("<BGA.OCO>" + e.toString());
		    }
		  }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
			try {
            
			switch(item.getItemId()){
				case 1:
					
					Intent intent=new Intent(this,RecordDetails.class);
					Bundle sendBDL=new Bundle();
					// Sends the record key of the bar currently picked with the slider.
					sendBDL.putInt("rIndex", recordIdxs[index]);
					sendBDL.putString("profile", profileName);
					intent.putExtras(sendBDL);
					startActivity(intent);
					 break;
				case 3:
					bChartView.onSortColumn(NO_Sort);
					break;
				case 4:					
					// Sorting is refused while the compare line is shown. The dialog's first
					// button calls onResetColumn, which leaves compare mode so sorting can be used
					// afterwards.
					if(isCompare){
						showDetailDialog("Please remove Compare Column after you can use Sort","remove Compare Column");
					}else{
						bChartView.onSortColumn(ASC_Sort);
					}
					break;
				case 5:
					if(isCompare){
						showDetailDialog("Please remove Compare Column after you can use Sort","remove Compare Column");
					}else{
						bChartView.onSortColumn(DESC_Sort);
					}
					break;
				case 10:
					compareDialog();
					break;	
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
	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(1, 1, 1, "Detail").setIcon(android.R.drawable.ic_menu_info_details);
		SubMenu sort=menu.addSubMenu(1, 2, 2, "Sort");
		sort.setIcon(android.R.drawable.ic_menu_sort_alphabetically);
		sort.add(2, 3, 1, "Default");
		sort.add(2, 4, 2, "Ascending");
		sort.add(2, 5, 3, "Descending");
		
		menu.add(1, 10, 3, "Compare").setIcon(android.R.drawable.ic_menu_set_as);
		
		SubMenu more=menu.addSubMenu(1, 11, 4, "Capture");
		more.setIcon(android.R.drawable.ic_menu_more);
		more.add(4, 12, 1, "Email");
		more.add(4, 13, 2, "SDCard");
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Captures the whole layout, chart and slider together, as a PNG in tempImage.png at the
	 * external storage root. Each call overwrites that file, then offers it through a share
	 * chooser as a file URI.
	 */
	private void sendEmail() {  
		File root;  
		FileOutputStream imageOut;  
		try {
        	root = Environment.getExternalStorageDirectory();  
			File imagefile = new File(root,"tempImage.png");  
			imageOut = new FileOutputStream(imagefile);  
			try {
			mainLayout.setDrawingCacheEnabled(true);   
			Bitmap capBMP =mainLayout.getDrawingCache();  
			capBMP.compress(Bitmap.CompressFormat.PNG, 100, imageOut);  
			imageOut.flush();
			} finally {
				imageOut.close();
			}
			Intent emailIntent = new Intent(Intent.ACTION_SEND);  
			emailIntent.setType("image/png");  
			
			Uri uri = Uri.fromFile(new File(root,"tempImage.png"));  
			emailIntent.putExtra(Intent.EXTRA_STREAM,uri);  
     
			startActivity(Intent.createChooser(emailIntent, "Send mail...."));
        } catch (Exception e) {
        	logHandler.getInstance().appendLogEntry("<BGA.SE>" + e.toString());
        }
	} 
		
	

	/**
	 * Asks for a file name and writes the layout capture to that name plus ".png" at the external
	 * storage root. All the work happens in the dialog's Ok handler, and failures there only show
	 * a toast.
	 */
	public void saveToSDCard() throws IOException {  
		final EditText txtInput = new EditText(this);
		LinearLayout layout1=new LinearLayout(this);
		txtInput.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		txtInput.setHint("Enter file name");
		layout1.addView(txtInput);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Save Image");
		builder.setIcon(R.drawable.wdbvpo);
		builder.setView(layout1);
		builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int item) {
				try {															
					File root;  
					FileOutputStream imageOut;  
						
			        	// Only an empty string is rejected; a name made of spaces is accepted as
			        	// is.
			        	if(txtInput.getText().toString().compareToIgnoreCase("")==0)
			        	  BarGraphActivity.this.showMessage("File name is empty");
			        	else{			        	  
			        		  root = Environment.getExternalStorageDirectory();  
							  File imagefile = new File(root,txtInput.getText().toString()+".png");  
							  imageOut = new FileOutputStream(imagefile);  
							  try {
							  mainLayout.setDrawingCacheEnabled(true);   
							  Bitmap capBMP =mainLayout.getDrawingCache();  
							  capBMP.compress(Bitmap.CompressFormat.PNG, 100, imageOut);  
							  imageOut.flush();
							  } finally {
							  	imageOut.close();
							  }
					   	      // Also registers the picture with the media store, using the file
					   	      // name as both title and description.
					   	      MediaStore.Images.Media.insertImage(getContentResolver(),  
			        		  imagefile.getAbsolutePath(), imagefile.getName(), imagefile.getName());   
							  BarGraphActivity.this.showMessage("File Saved Successfully");
			        	}
					 
				} catch (Exception e) {					
					BarGraphActivity.this.showMessage("Problem in save file");
				}

			}
			
		});
		   AlertDialog alert = builder.create();
		   alert.show();
  
	}
	
	/**
	 * The first button always calls onResetColumn, whatever its label, so the chart reloads
	 * whether the dialog came from a creation failure or from the sort prompt.
	 */
	public void showDetailDialog(String msg,String button1){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Orbital Records");
		builder.setIcon(R.drawable.wdbvpo);
		builder.setMessage(msg);
		builder.setPositiveButton(button1,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int item) {
				dialog.dismiss();
				bChartView.onResetColumn();
			 }
		});
		builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog,int item) {
				 dialog.dismiss();
			 }
		});
		   AlertDialog alert = builder.create();
		   alert.show();
	}
	
	
	/**
	 * Offers "None" or the comparison column, and only when cmpColName is non-empty. "None" resets
	 * the chart; the column choice changes the title and enters compare mode.
	 */
	public void compareDialog(){	
		try {
			if(cmpColName.compareTo("")!=0){
				final CharSequence[] items = {"None",cmpColName};
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Compare Column");
				builder.setItems(items,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int item) {
						if(item==0)
							bChartView.onResetColumn();
						else
						{
							setTitles("X : "+strColName+"  Y : "+numColName+" Vs "+String.valueOf(items[item]));
							bChartView.onChangeColumn((String) items[item]);
							showMessage("Compare: "+(String) items[item]);	
						}						
					 }
				});
				   AlertDialog alert = builder.create();
				   alert.show();
			}				
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<BGA.CD>" + e.toString());		}
	}
	
	
	

	public void showMessage(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	
	public void print(String msg,String value){
		System.out.println(msg+" :"+value);
	}
	/**
	 * Draws a grid, axis labels, bars and an optional comparison line. It leaves a 40 px left
	 * margin for the y labels, a 40 px top band for the selected values, about 20 px at the bottom
	 * for the x labels, and 41 px at the right.
	 */
	public class BarChartView extends View{
        

		/**
		 * A fling must move more than 100 px horizontally at more than 200 px/s to change page.
		 */
		private static final int SWIPE_MIN_DISTANCE = 100;
	    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
		/**
		 * Maximum characters of an x label that fit in one column, set by getRectWidth. Longer
		 * labels are cut to txtLen-2 characters plus "..".
		 */
		private short txtLen=10;
		/**
		 * Scale suffix drawn at the right edge: "( K )", "( M )" or empty, chosen in loose_label.
		 */
		private String Measure = "";
		
		private Context vContext;
		private Paint paint,lnPaint,txtPaint,txtvalPaint,lnChartPaint;
		private float height,graphwidth,graphheight,colwidth,datalength;
		private Pos pos[];
		/**
		 * Rounded axis bounds from loose_label; diff holds their span and is used to scale each
		 * value into pixels.
		 */
		private double graphmax,graphmin;
		private float diff;
		private NumberFormat f;
		/**
		 * Profile destination passed to every DBProfileHandler query; setRecordData rereads it
		 * before each full load.
		 */
		int dest;		
		 private GestureDetector gestureScanner;
		
		/**
		 * Order matters: dest must be read before loose_label, because getMin and getMax query
		 * with it. setPath is not called here; onSizeChanged runs it once the view size is known.
		 */
		public BarChartView(Context context) {
			super(context);
			try {
				vContext=context;
			paint = new Paint();
            	paint.setAntiAlias(true);
			lnPaint = new Paint();
            	lnPaint.setStyle (Paint.Style.STROKE);
            	lnPaint.setColor (Color.LTGRAY);
			txtPaint = new Paint();
            	txtPaint.setAntiAlias(true);
            	txtPaint.setStyle (Paint.Style.STROKE);
            	txtPaint.setColor (Color.BLACK);
            	txtPaint.setTextAlign(Paint.Align.LEFT);
            txtvalPaint = new Paint();
            	txtvalPaint.setAntiAlias(true);
            	txtvalPaint.setStyle (Paint.Style.STROKE);
            	txtvalPaint.setTextSize(15);
            lnChartPaint=new Paint();
            	lnChartPaint.setStyle(Paint.Style.FILL);
            	lnChartPaint.setColor(0xfff57e1b);
            	lnChartPaint.setStrokeWidth(2);
            	lnChartPaint.setAntiAlias(true);
            	lnChartPaint.setTextSize(15);
            	lnChartPaint.setTextAlign(Paint.Align.RIGHT);
            		setColor();
            f = NumberFormat.getInstance();
            	f.setGroupingUsed(false);
			dest =DBProfileHandler.getProfileDest(profileName);
            	loose_label( getMin(), getMax());
            	setRecordData();
			
            setBackgroundColor(Color.WHITE);
            
             // Every touch goes to the gesture detector, and returning true consumes the down
             // event so the later move and up events of a fling or long press keep arriving.
             gestureScanner = new GestureDetector(new BarViewGestureDetector());
             setOnTouchListener(new View.OnTouchListener() {
     			public boolean onTouch(View arg0, MotionEvent event) {
     				gestureScanner.onTouchEvent(event);
     				return true;
     			}
     		});
            
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<BGA>" + e.toString());		}
			
		}
		
		
		/**
		 * Enters compare mode and clears the sort. It reloads data first, then rebuilds the axis
		 * from the combined min and max of both columns, so setPath scales bars and line to the
		 * same axis.
		 */
		public void onChangeColumn(String colName) {
			try {
				cmpColName=colName;
				sortType=NO_Sort;
				isCompare=true;
				lockSlider=GVDWidth-21;
				setRecordData();
				loose_label( getMin(), getMax());
				setPath();
				invalidate();
			} catch (Exception e) {
	        	logHandler.getInstance().appendLogEntry("<BGA.ORC>" + e.toString());     	
	        }
		}
		
		public void onResetColumn() {
			try {
				sortType=NO_Sort;
				setTitles("X : "+strColName+"  Y : "+numColName);				
				isCompare=false;
				lockSlider=GVDWidth-21;
				setRecordData();
				loose_label( getMin(), getMax());
				setPath();
				invalidate();
			} catch (Exception e) {
	        	logHandler.getInstance().appendLogEntry("<BGA.ORC>" + e.toString());     	
	        }
		}
		
		
		/**
		 * Sorting always leaves compare mode before the page is reloaded with the new sortType.
		 */
		public void onSortColumn(int sType) {					
			try {
				sortType=sType;
				isCompare=false;
				lockSlider=GVDWidth-21;
				setRecordData();
				loose_label( getMin(), getMax());
				setPath();
				invalidate();
			} catch (Exception e) {
	        	logHandler.getInstance().appendLogEntry("<BGA.ORC>" + e.toString());     	
	        }
		}
		
		/**
		 * Places a full page around currentRecordIndex. With total 20, nBar 8 and a current index
		 * of 15, 15 > 12 so the window becomes 12 to 20. With total 5, nCount is 5 and the window
		 * starts at 0. The arrays are reallocated at nCount length, and getRectWidth reads that
		 * length.
		 */
		public void setRecordData() {
			try {
				Cursor cursor;	
				logStr="";
				
				
				dest =DBProfileHandler.getProfileDest(profileName);
				logStr="DEST:"+String.valueOf(dest);
				
				 total=DBProfileHandler.getRecordCountFromCurrentProfile(profileName,dest);
				 
				 logStr= "| TOT:"+String.valueOf(total);
				 
				 if(total>=nBar)
					 nCount=nBar;
				 else
					 nCount=total;
				 
				 if(currentRecordIndex>(total-nCount))
					leftRecordIdx=total-nCount;
				 else
					leftRecordIdx=currentRecordIndex; 
				 
				 rightRecordIdx=leftRecordIdx+nCount;
				 		
				
				// Cursor columns used: 0 is the record key, 2 the label, 3 the plotted value and 4
				// the comparison value, which is read only in compare mode. Rows go into the
				// arrays in cursor order.
				cursor = DBProfileHandler.getRecordCursorForBarChart(strColName,numColName,cmpColName,profileName, leftRecordIdx,nCount,sortType,isCompare,dest);
				
				logStr="| LRI:"+String.valueOf(leftRecordIdx);
				logStr="| RDI:"+String.valueOf(rightRecordIdx);
				
				values = new double[nCount];
				cValues = new double[nCount];
				horlabels = new String[nCount];
				recordIdxs = new int[nCount];
				int valIdx=0;
				
				cursor.moveToFirst();
				
				
				if(isCompare){
					  while (!cursor.isAfterLast()) {    
						  recordIdxs[valIdx]=cursor.getInt(0);
						  horlabels[valIdx] = cursor.getString(2);
			              values[valIdx] =cursor.getDouble(3);
			              cValues[valIdx] =cursor.getDouble(4);
			              cursor.moveToNext();
			              valIdx++;
					  }
								  
				}else{
					  while (!cursor.isAfterLast()) { 
						  
						  recordIdxs[valIdx]=cursor.getInt(0);
						  horlabels[valIdx] = cursor.getString(2);
			              values[valIdx] =cursor.getDouble(3);
			              cursor.moveToNext();
			                  valIdx++;
					  }
				}
				
				// Refreshed here because the array length, and so the column width, may have
				// changed.
				valWidth=this.getRectWidth();
				if(nBar>nCount){
					// A short page keeps the knob inside the bars: 5 rows of 50 px give 50*5+20+40
					// = 310.
					lockSlider=((valWidth*cursor.getCount())+20)+40;
				}
				cursor.close();
				resetSlider();
				
	        } catch (Exception e) {
	        	logHandler.getInstance().appendLogEntry("<BGA.SRD>" + e.toString());
	        }
			
		}
		
		/**
		 * Pages forward. With total 20 and nBar 8, the window 0-8 becomes 8-16 because 16 < 20.
		 * Then 24 >= 20 gives 16-20 with 4 bars. Once rightRecordIdx equals total, the same last
		 * page is loaded again. The arrays keep their earlier length.
		 */
		public void onRightToLeftFling() {
			try {
				Cursor cursor;
				int tL=0;
				int nIdx=rightRecordIdx+nBar;
				 total=DBProfileHandler.getRecordCountFromCurrentProfile(profileName,dest);
					
					if(nIdx>=total ){
						if(rightRecordIdx!=total)
							leftRecordIdx=rightRecordIdx;
						rightRecordIdx=total;						
						
					}else{
						leftRecordIdx=rightRecordIdx;
						rightRecordIdx=nIdx;						
					}
					nCount=rightRecordIdx-leftRecordIdx;
						
					
					cursor=DBProfileHandler.getRecordCursorForBarChart(strColName,numColName,cmpColName,profileName,  leftRecordIdx,nCount,sortType,isCompare,dest);
					
					
					// Every slot is blanked before refilling, so a shorter last page leaves zeros,
					// empty labels and -1 keys after its rows; the -1 stops the compare line from
					// joining zero values there.
					for(int vIdx=0;vIdx<values.length;vIdx++){						
						values[vIdx] =0;
						cValues[vIdx]=0;
						horlabels[vIdx]="";
						recordIdxs[vIdx]=-1;
					}
					
					tL=0;
					cursor.moveToFirst();
					
					
					if(isCompare){
						  while (!cursor.isAfterLast()) {
							  recordIdxs[tL]=cursor.getInt(0);
							  horlabels[tL] = cursor.getString(2);
				              values[tL] = cursor.getDouble(3);
				              cValues[tL] =cursor.getDouble(4);
				              cursor.moveToNext();
				              tL++;
						  }
						  
					}else{
						  while (!cursor.isAfterLast()) {
							  recordIdxs[tL]=cursor.getInt(0);
							  horlabels[tL] = cursor.getString(2);
				              values[tL] =cursor.getDouble(3);
				              
				              cursor.moveToNext();
				              tL++;
						  }
					}
					
					if(nBar>nCount){
						lockSlider=(valWidth*cursor.getCount())+40+20;
					}
					cursor.close();
					resetSlider();
					setPath();					
				invalidate();
			 
	        } catch (Exception e) {
	        	logHandler.getInstance().appendLogEntry("<BGA.ORTLF>" + e.toString());        	
	        }	
		}
		
		/**
		 * Pages back. From 16-20 the window becomes 8-16, and from 8-16 it becomes 0-8. When
		 * leftRecordIdx-nBar is negative, it snaps to a page starting at 0 that is nBar long, or
		 * total long if there are fewer records.
		 */
		public void onLeftToRightFling() {			  
			try {				
				Cursor cursor;
				int tL=0;
				int nIdx=leftRecordIdx-nBar;
			    	if(nIdx<0 ){
			    		leftRecordIdx=0;
					    if(nBar<total)
			    			rightRecordIdx=nBar;
			    		else
			    			rightRecordIdx=total;
				    }else{
						rightRecordIdx=leftRecordIdx;
						leftRecordIdx=nIdx;						
					}
					nCount=rightRecordIdx-leftRecordIdx;
					
					
					
					cursor=DBProfileHandler.getRecordCursorForBarChart(strColName,numColName,cmpColName,profileName,   leftRecordIdx,nCount,sortType,isCompare,dest);
					
				    
					for(int vIdx=0;vIdx<values.length;vIdx++){						
						values[vIdx] =0;
						
						horlabels[vIdx]="";
					}					
					
					tL=0;
					cursor.moveToFirst();
					
					
					if(isCompare){
						  while (!cursor.isAfterLast()) {
							  recordIdxs[tL]=cursor.getInt(0);
							  horlabels[tL] = cursor.getString(2);
				              values[tL] = cursor.getDouble(3);
				              cValues[tL] =cursor.getDouble(4);
				              cursor.moveToNext();
				              tL++;
						  }
					}else{
						  while (!cursor.isAfterLast()) {
							  recordIdxs[tL]=cursor.getInt(0);
							  horlabels[tL] = cursor.getString(2);
				              values[tL] =cursor.getDouble(3);
				              
				              cursor.moveToNext();
				              tL++;
						  }
					}

					cursor.close();
					lockSlider=GVDWidth-21;
					resetSlider();					
				   
				    setPath();
			        invalidate();
			        
		        } catch (Exception e) {
		        	logHandler.getInstance().appendLogEntry("<BGA.OLTRF>" + e.toString());
		        }	
		}
		
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	        height = h;
	        GVDWidth=w;
	        
	        
	        
	        diff = (float) (graphmax-graphmin);	
	        
	        graphheight = height-60;
	        graphwidth = GVDWidth-81;
		    datalength = values.length;
		    colwidth = graphwidth/datalength;
		    
		    
		    setPath();
	    }
		
		@Override
		protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
			// A measure spec packs the mode in its top bits and the size in the low bits, so
			// subtracting 40 shrinks the size by 40 px and keeps the mode while the size is at
			// least 40.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec-40);
		}
		
		
		@SuppressLint("DrawAllocation")
		@Override
		public void onDraw(Canvas canvas) {

		  
		  float tWidth=GVDWidth-41;
		  
		  txtPaint.setTextAlign(Paint.Align.RIGHT);
		  int vers = verlabels.length - 1;
		  for (int i = 0; i <= vers; i++) {
			  
			float y = (float) (40 + ((graphheight / vers) * i));
		    canvas.drawLine(40, y,GVDWidth-41, y, lnPaint);		    
		    canvas.drawText(verlabels[i], 37 , (float) (y + 4), txtPaint);
		  }
		  
		 
		  canvas.drawLine(40, height-20, 40, 40, lnPaint);
		  canvas.drawLine(tWidth, height-20, tWidth, 40, lnPaint);
		  canvas.drawText(Measure, GVDWidth-7, (float)(height/2)+10, txtPaint);
		  
		  int hors = horlabels.length;
		  String s;
		  float hort=0;
		  txtPaint.setTextAlign(Paint.Align.LEFT);
		  txtPaint.setColor(Color.BLACK);
		  for (int i = 0; i < hors; i++) {			  
			  
			  // For example, with txtLen 10, an 11-character label is drawn as its first 8
			  // characters followed by "..".
			  if(horlabels[i].length()>txtLen){
				  int yy=txtLen-2;
				  s=horlabels[i].substring(0, yy);
				  s+="..";
				  canvas.drawText(s, 40+hort, height-4, txtPaint);
			  }else{				  
				  canvas.drawText(horlabels[i], 40+hort, height-4, txtPaint);				  
			  }
			  hort= hort + colwidth;
		  }

		  
		  // j advances by two in every branch, so bar i always reads color pair 2i and 2i+1. The
		  // selected bar reverses its gradient and prints its value and label in the top band
		  // using the darker colour.
		  int j=0;
		  for(int i=0;i<nCount;i++){		    	
				if(i==index){
					
			    	// Arguments evaluate left to right, so the gradient runs from color[j] to
			    	// color[j+1] and j-1 afterwards points at the darker colour.
			    	paint.setShader(new LinearGradient(pos[i].X1, pos[i].Y1, pos[i].X, pos[i].Y, color[j++],color[j++],Shader.TileMode.CLAMP));
			    	txtvalPaint.setColor(color[j-1]);
			    	txtvalPaint.setTextAlign(Paint.Align.RIGHT);
			    	canvas.drawText(f.format(values[index]), tWidth, 24, txtvalPaint);
			    	txtvalPaint.setTextAlign(Paint.Align.LEFT);
			    	canvas.drawText(horlabels[index], 41, 24, txtvalPaint);
			    }else if(recordID==recordIdxs[i]){
			    	paint.setShader(new LinearGradient(pos[i].X,pos[i].Y,pos[i].X1,pos[i].Y1,0xffffcaca ,0xffcc0000 , Shader.TileMode.CLAMP));
			    	j=j+2;
			    }else{
					paint.setShader(new LinearGradient(pos[i].X, pos[i].Y, pos[i].X1, pos[i].Y1, color[j++],color[j++],Shader.TileMode.CLAMP));
					
				}
			    // Zero-valued bars carry Pos(0,0,0,0), so this draws nothing for them.
			    canvas.drawRect(pos[i].X, pos[i].Y, pos[i].X1, pos[i].Y1, paint);
		    }
		  
		  // Each point sits at the column centre, colwidth*i+40+colwidth/2, at y =
		  // 40+graphheight-h. Each point joins the previous one. For negative values the segment's
		  // ends are swapped, and a zero value is joined only when its slot holds a real record.
		  if(isCompare){
			  			  
			  float halfcol=colwidth/2;
			  float h=0,val,rat,lasth=0;
			  for(int i=0;i<cValues.length;i++){
				  	val = (float) (cValues[i] - graphmin);
					rat = val / diff;
					h = graphheight * rat;
					
					if(i>0)
					{
				  		if(cValues[i]>0)
				  			canvas.drawLine((colwidth*(i-1))+40+halfcol,(20-lasth)+graphheight+20,(colwidth*i)+40+halfcol,(20-h)+graphheight+20,lnChartPaint);
						
						else if(cValues[i]<0)
							canvas.drawLine((colwidth*i)+40+halfcol,(20-h)+graphheight+20,(colwidth*(i-1))+40+halfcol,(20-lasth)+graphheight+20,lnChartPaint);
				  		
				  		if(cValues[i]==0){
				  			if(recordIdxs[i]!=-1)
				  				canvas.drawLine((colwidth*(i-1))+40+halfcol,(20-lasth)+graphheight+20,(colwidth*i)+40+halfcol,(20-h)+graphheight+20,lnChartPaint);
						}

						
				  		
					}
			  
					if(index==i){
						// The selected point gets a 4 px dot, and its comparison value is printed
						// right-aligned at y=60 under the bar value.
						canvas.drawCircle((i*colwidth)+40+halfcol, (20-h)+graphheight+20, 4,lnChartPaint);
					  canvas.drawText(f.format(cValues[index]),  tWidth - 1, 60, lnChartPaint);
					}
					
					lasth=h;
			  }			
		  }
		}
		/**
		 * Ten light/dark pairs repeated to fill twenty bar slots, which is more than the largest
		 * page of 10 bars.
		 */
		public void setColor()
		{
			color = new int[40];
			color[0] 		= 0xffa8dff4;	
			color[1] 		= 0xff0099cc;	
			color[2] 		= 0xffe5caf2;	
			color[3] 		= 0xff9933cc;	
			color[4] 		= 0xffe2f0b6;	
			color[5] 		= 0xff669900;	
			color[6] 		= 0xffffecc0;	
			color[7] 		= 0xffff8a00;	
			color[8] 		= 0xff9fc1ec;	
			color[9] 		= 0xff3f84d8;	
			color[10] 		= 0xffddd9c3;	
			color[11] 		= 0xff948a54;	
			color[12] 		= 0xff00fdfd;	
			color[13] 		= 0xff008a8a;	
			color[14] 		= 0xffc6d9f1;	
			color[15] 		= 0xff17365d;	
			color[16] 		= 0xffffecc0;	
			color[17] 		= 0xffff8a00;	
			color[18] 		= 0xffffcaca;	
			color[19] 		= 0xffcc0000;
			color[20] 		= 0xffa8dff4;	
			color[21] 		= 0xff0099cc;	
			color[22] 		= 0xffe5caf2;	
			color[23] 		= 0xff9933cc;	
			color[24] 		= 0xffe2f0b6;	
			color[25] 		= 0xff669900;	
			color[26] 		= 0xffffecc0;	
			color[27] 		= 0xffff8a00;	
			color[28] 		= 0xffffcaca;	
			color[29] 		= 0xffcc0000;
			color[30] 		= 0xffa8dff4;	
			color[31] 		= 0xff0099cc;	
			color[32] 		= 0xffe5caf2;	
			color[33] 		= 0xff9933cc;	
			color[34] 		= 0xffe2f0b6;	
			color[35] 		= 0xff669900;	
			color[36] 		= 0xffffecc0;	
			color[37] 		= 0xffff8a00;	
			color[38] 		= 0xffffcaca;	
			color[39] 		= 0xffcc0000;

		}
		
		/**
		 * tv is the baseline lift, one grid step per negative tick. With ticks -20 to 80 in steps
		 * of 20, startHeight is 1 and the baseline moves up graphheight/5, onto the zero line.
		 * Positive bars run from their top down to height-(19+tv); negative bars run from that
		 * baseline downward. Each bar is colwidth-1 wide, leaving a 1 px gap.
		 */
		public void setPath(){
			
		  float h=0,val,rat,tv=((graphheight/ (verlabels.length-1)) *startHeight);
		  
		  diff = (float) (graphmax-graphmin);
		  
		  pos=new Pos[values.length];
		  for(int i=0;i<nCount;i++){			 			  
			  
			  val = (float) (values[i] - graphmin);
			  
			  rat = val / diff;
			  h = graphheight * rat;
			  
			  float x = (colwidth*i)+40;
			  float y = 40-h+graphheight;
			  
			  float x1 = (colwidth*i)+40+(colwidth-1);
			  float y2 = (20+tv-1);
			  
			  if(values[i]>0){
				  pos[i]=new Pos(x,y,x1,height-y2);
			  }
			  else if(values[i]<0){
				  pos[i]=new Pos(x,height-y2,x1,y);
			  }
			  
			  if(values[i]==0)
				  pos[i]=new Pos(0,0,0,0);
		  }
		}
		
		
		/**
		 * Two opposite corners of a bar: X,Y is the first corner and X1,Y1 the second.
		 */
		public class Pos{
			float X;
			float Y;
			float X1;
			float Y1;
			public Pos(float x,float y,float x1,float y1){
				X=x;
				Y=y;
				X1=x1;
				Y1=y1;
			}
		}

		/**
		 * Recomputes the column width from GVDWidth and the array length. It then counts how many
		 * characters of a sample string fit in that width at the default text size, which sets
		 * txtLen. If anything throws first, it returns 8.
		 */
		public float getRectWidth() {
			
			float colwidth=8;
			try {
			graphwidth = GVDWidth-81;
			datalength = values.length;
			this.colwidth = graphwidth/datalength;
		    
			Paint xValPaint = new Paint();
	        xValPaint.setAntiAlias(true);
	        xValPaint.setStyle (Paint.Style.STROKE);	        
	        short character_count = (short) xValPaint.breakText("CheckLimitOfTheTextInBarChart",
	              true, this.colwidth, null);
	        txtLen=character_count;	        
	        colwidth = this.colwidth;
	      } catch (Exception e) {
	        	logHandler.getInstance().appendLogEntry("<BGA.GRW>" + e.toString());
	      }
			return colwidth;
		}
		
		/**
		 * In compare mode it takes the larger maximum of both columns so that both series fit one
		 * scale; getMin mirrors this with the smaller minimum.
		 */
		private double getMax() {
			if(!isCompare)
				return (double) DBProfileHandler.getMax(numColName,profileName,dest);
			else{
			double a = DBProfileHandler.getMax(numColName,profileName,dest);
			double b = DBProfileHandler.getMax(cmpColName,profileName,dest);
			return Math.max(a, b);
			
			}
		}
		
		private double getMin() {
			if(!isCompare)
				return (double) DBProfileHandler.getMin(numColName,profileName,dest);
			else{
				double a = DBProfileHandler.getMin(numColName,profileName,dest);
				double b = DBProfileHandler.getMin(cmpColName,profileName,dest);
				return Math.min(a, b);
			}
		}
		/**
		 * Integer power by repeated multiply or divide: n = 0 gives 1, and expt(10,-2) gives 0.01.
		 */
		double expt(double a, int n) {
		  
		  double x = 1;

		  if(n > 0) {
		    for(; n > 0; n--) {
		      x *= a;
		    	  }
		    	}
		  else {
		    for(; n < 0; n++) {
		      x /= a;
		    	}
		    	}
		  return x;
		}

		/**
		 * Target number of ticks; the tick step is the rounded range divided by nTick-1.
		 */
		int nTick=5;
		/**
		 * Builds a rounded axis. For min 3 and max 87, the range 84 rounds up to 100, and 100/4 =
		 * 25 rounds to a step of 20. That gives graphmin = floor(3/20)*20 = 0 and graphmax =
		 * ceil(87/20)*20 = 100.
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
		  graphmin = Math.floor(min / d) * d;
		  
		  graphmax = Math.ceil(max / d) * d;
		  
		  
		  int ii=0;
		  double temp=0;
		  startHeight = 0;
		  // The half-step margin keeps the graphmax tick despite floating-point error in the
		  // repeated additions.
		  for(double tick=graphmin; tick<(graphmax+0.5*d); tick+=d){ 	
			  
			    if(tick < 0) {
			    	startHeight++;
			    }
			    
			    ii++;
			  // Largest tick magnitude, used only to choose the K or M scale. For ticks
			  // 0,20,40,60,80,100 it ends at 100, so labels stay unscaled.
			  temp=Math.max(temp, Math.abs(tick));
		  }
		  
		  verlabels = new String[ii];
		  
			 DecimalFormat df = new DecimalFormat();
							      df.setMaximumFractionDigits(2);		   
							      df.setMinimumFractionDigits(0);
		  
		  for(double tick=graphmin; tick<(graphmax+0.5*d); tick+=d){  

			  	ii--;
			  	// Magnitudes from 10000 up to 10000000 are shown in thousands, so 50000 prints as
			  	// "50" with "( K )". Larger magnitudes are shown in millions.
			  	if(temp>=10000 && temp<10000000){
			  		verlabels[ii]=df.format(tick/1000); 
			  		Measure="( K )";
			  		}
			  	else if(temp>=10000000){
			  		verlabels[ii]=df.format(tick/1000000); 
			  		Measure="( M )";
			  		}
			  	else
			  		{verlabels[ii]=df.format(tick); Measure="";}
		  }
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<BGA:LL>" + e.toString());
				
			}
		}
		  
		
		/**
		 * Writes x as f times a power of ten, with f between 1 and 10. When rounding, f goes to
		 * the nearest of 1, 2, 5 or 10 at cutoffs 1.5, 3 and 7; otherwise it goes to the smallest
		 * of those at least f. So nicenum(84,false) = 100 and nicenum(25,true) = 20.
		 */
		public double nicenum(double x, boolean round) {
		  
		  int expv = (int) Math.floor(logs(x));
		  double f = x / expt(10, expv);

		  double nf;
		  
		  if (round) {
		    if (f < 1.5) {
		    	nf = 1;
		    }else if (f < 3) {
		    	nf = 2;
		    }else if (f < 7) {
		    	nf = 5;
		    }else{
		    	nf = 10;
		    }		    
		  }else{
		    if (f <= 1) {
		    	nf = 1; 
		    	}
		    else if (f <= 2) {
		    	nf = 2;
		    	}
		    else if (f <= 5) {
		    	nf = 5;
		    	}
		    else{
		    	nf = 10;
		    	}
		    	
		  }
		  return (expt(10, expv) * nf);
		}
		
		  public double logs(double n) {
		    // Base-10 logarithm computed from natural logarithms.
		    return Math.log(n) / Math.log(10);
		  }
		  
		  /**
		   * A long press offers "Refresh Data", which runs onResetColumn. A fling that moves left
		   * pages forward and one that moves right pages back.
		   */
		  class BarViewGestureDetector extends GestureDetector.SimpleOnGestureListener{
				@Override
		        public void onLongPress(MotionEvent e) {
					try {
						final CharSequence[] items = {"Refresh Data"};
						AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
						builder.setTitle("Orbital Records");
						builder.setIcon(R.drawable.wdbvpo);
						builder.setItems(items,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int item) {
									BarChartView.this.onResetColumn();
							 }
						});
						AlertDialog alert = builder.create();
						alert.show();
					} catch (Exception e2) {
					}
		        }
	            @Override
	            public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX,
	                    final float velocityY) {
					try {
						if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
							BarChartView.this.onRightToLeftFling();
		                	
		            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	                	BarChartView.this.onLeftToRightFling();
	                	
		            }
					} catch (Exception e) {
						logHandler.getInstance().appendLogEntry("<BVGD.OF>" + e.toString());
					}
					return false;
	            }
	       }
	}
	
	/**
	 * A track with a 40 px knob. Dragging moves the chart selection one bar per step of valWidth,
	 * counting from x=40.
	 */
	class SliderView extends View{
		
		private int index=0;
		private float lowPixel=0;
		private float highPixel=0;
		private Paint rectPaint, circlePaint,lnPaint,rPaint;
		public boolean isFirst=true;
		
		
		 static final int mImageWidth = 40; 
	     static final int mImageHeight = 40; 
	     private Rect mImagePosition; 
	     private Region mImageRegion;
		 
	     private RectF rect;
		public SliderView(Context context,int width,int height) {
			super(context);
			initialize();
			canImageMove = false; 
	        } 
 
		public void initialize(){
			try {
				rectPaint = new Paint();
	            	rectPaint.setAntiAlias(true);
	            	rectPaint.setStyle (Paint.Style.STROKE);
	            	rectPaint.setColor (Color.rgb(184, 184, 185));
	            	rectPaint.setStrokeWidth(3);
	            	rectPaint.setMaskFilter(new BlurMaskFilter(3, BlurMaskFilter.Blur.NORMAL));
	            	
	            lnPaint = new Paint();
	            	lnPaint.setAntiAlias(true);
	            	lnPaint.setStyle (Paint.Style.STROKE);
	            	lnPaint.setColor (Color.WHITE);
	            	lnPaint.setStrokeWidth(4);
	            	
	            rPaint = new Paint();
	            	rPaint.setAntiAlias(true);
	            	rPaint.setStyle (Paint.Style.STROKE);
	            	rPaint.setColor (Color.LTGRAY);
	            	rPaint.setStrokeWidth(1);
	            circlePaint = new Paint();
            		circlePaint.setAntiAlias(true);
            		circlePaint.setStyle (Paint.Style.FILL);
            		circlePaint.setColor (Color.WHITE);
            		circlePaint.setStrokeWidth(3);
	            	mImagePosition = new Rect(0, 0, mImageWidth, mImageHeight); 
	            	mImageRegion = new Region(); 
	            	mImageRegion.set(mImagePosition); 
     
	            	mImagePosition.left = 20; 
	            	mImagePosition.top = 0; 
	            	mImagePosition.right = mImagePosition.left + mImageWidth; 
	            	mImagePosition.bottom = mImagePosition.top + mImageHeight;                      
	            	mImageRegion.set(mImagePosition); 
                 	// Used only for the top of the knob's gradient in onDraw.
                 	rect = new RectF(5,10,(int) (GVDWidth-5), 30);
                 	setBackgroundColor(Color.WHITE);
	            invalidate();
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<BGA.SV.init>" + e.toString());
			}
           
            
		}
		
		
        private int prevX; 
        private boolean canImageMove; 
		 /**
		  * Tracks a one-bar window from lowPixel to highPixel and a 1-based index. With valWidth
		  * 50 the first window is 40-90, and a knob centre of 95 moves it to 90-140, giving index
		  * 2, which is chart bar 1. Each call moves at most one bar.
		  */
		 public void isfocusRect(float PosX) {
			 
			 if(isFirst){
			    	lowPixel = 40;
			    	highPixel = lowPixel + valWidth;
			    	index=1;
			    	isFirst=false;
			    	BarGraphActivity.this.setColorToView(index);
			    }
			    
			    if (PosX <= highPixel && PosX >= lowPixel) {
			        
			    } else {
			    	if(PosX>highPixel){
			    		lowPixel = highPixel;
			    		index++;
			    		highPixel = lowPixel + valWidth;
		           }else if(PosX<lowPixel){
		        	   highPixel = lowPixel;
		        	   index--;
		        	   lowPixel = highPixel - valWidth; 
		           }	                   
		            
			    	BarGraphActivity.this.setColorToView(index);
		       }
		    }
		 @Override 
	        public boolean onTouchEvent(MotionEvent event) { 
	            int positionX = (int) event.getRawX(); 
	            switch (event.getAction()) { 
	            case MotionEvent.ACTION_DOWN: 
	                // Only the x position decides whether the press starts on the knob, because
	                // the y passed to the test is always 5.
	                if (mImageRegion.contains(positionX, 5)) { 
	                    prevX = positionX; 
	                    canImageMove = true;
	                }
	                break; 
	            case MotionEvent.ACTION_MOVE: 
	                // A jump of 150 px or more in one event is ignored and prevX is left as it
	                // was.
	                if (canImageMove && Math.abs(positionX - prevX) < 150) { 
	                    int deltaX = positionX - prevX; 	               
	                    
	                    // The knob's left edge stays above 19 and its right edge below lockSlider.
	                    // With lockSlider 310, the left edge can reach at most 269.
	                    if((mImagePosition.left + deltaX)>19 && (mImagePosition.right + deltaX)<lockSlider){ 
		                    mImagePosition.left = mImagePosition.left + deltaX; 
		                    mImagePosition.top = 0; 
		                    mImagePosition.right = mImagePosition.left+mImageWidth; 
		                    mImagePosition.bottom = mImagePosition.top + mImageHeight;
		                    mImageRegion.set(mImagePosition);
		                    
		                    prevX = positionX;
		                    // The knob centre, since the knob is 40 px wide.
		                    tempX=mImagePosition.left+20 ;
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
		  * The knob returns to the left edge, the chart selection goes back to bar 0, and isFirst
		  * makes the next drag rebuild the bar window.
		  */
		 public void resetSld(){
			 isFirst=true;
			 mImagePosition.left = 20; 
	         mImagePosition.top = 0; 
	         mImagePosition.right = mImagePosition.left + mImageWidth; 
	         mImagePosition.bottom = mImagePosition.top + mImageHeight;                      
	         mImageRegion.set(mImagePosition); 
	         BarGraphActivity.this.index=0;
			 invalidate();
			 
		 }
		 
		 
		 @SuppressLint("DrawAllocation")
		@Override  
		    public void onDraw(Canvas canvas) { 
			 int temp;
			 int temp1;
			 float rLeft=5;
			 float rRight=getWidth()-4;
			 canvas.drawLine(rLeft, 10, rRight,10,rectPaint);   
			 canvas.drawLine(5, 6, rRight,6,lnPaint);
			 
			 canvas.drawRect(5, 10,rRight,30,rPaint); 
			 RectF rect= new RectF(mImagePosition.left + 5,3,mImagePosition.left +35,mImagePosition.bottom); 
			 canvas.drawOval(rect, lnPaint);  
			 // knob colour follows the bar selected in the chart
			 temp=BarGraphActivity.this.index*2;
			 circlePaint.setShader(new LinearGradient(GVDWidth/2,this.rect.top,GVDWidth/2 ,30, color[temp++], color[temp1=temp++], Shader.TileMode.CLAMP));
			 canvas.drawOval(rect, circlePaint); 
			  
		    } 

	}

	/**
	 * Turns the slider's 1-based index into the chart's 0-based index and repaints only the chart.
	 */
	public void setColorToView(int viewIndex){
		index=viewIndex-1;
		bChartView.invalidate();
	}
	public void resetSlider(){
		// The null check is needed because the chart constructor reaches resetSlider through
		// setRecordData before initialize creates sldView.
		if(sldView!=null)
			sldView.resetSld();
	}
	
	
	
	/**
	 * Uses the shorter display side so the bar count does not change with orientation; a 720x1280
	 * screen gives 720 and 9 bars.
	 */
	public void setScaleDPI(){
		float tempWidth;
		try {
			logStr="";
			GVDWidth = getWindowManager().getDefaultDisplay().getWidth();
			GVDHeight = getWindowManager().getDefaultDisplay().getHeight();			
	
			if(GVDWidth>GVDHeight)
				tempWidth=GVDHeight;
			else
				tempWidth=GVDWidth;
			
			this.logStr+="WDH:"+String.valueOf(tempWidth);
			
			if (tempWidth < 480 && tempWidth >= 320) 
				nBar = 7;
			else if (tempWidth < 800 && tempWidth>= 480)
				nBar = 9;
			else if (tempWidth >= 800)
				nBar = 10;
			
			logStr += "| nBar:"+String.valueOf(nBar);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<BGA.SSD>"+this.logStr + e.toString());
		}
	}
}
