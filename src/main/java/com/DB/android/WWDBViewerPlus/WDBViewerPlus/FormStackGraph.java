/*
 * Draws a stacked bar chart of a database profile, one window of nBar records at a time, where
 * each slot shows a record's label and two or three numeric column values stacked on each other.
 * Loading runs in steps through messages "1" to "5" posted to StartupHandler: compute the summed
 * minimum and maximum, build the axis ticks with loose_label and nicenum, read the record window,
 * then render into a cached bitmap. onDraw paints the chart itself only while isFirst is true,
 * which happens inside viewToBitmap. Ordinary redraws blit that bitmap or show a loading
 * placeholder. Swipes page the window, a double tap opens StackGraphActivity, and a long press
 * reloads everything.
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
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.GraphInfo;

class FormStackGraph extends View{

	/**
	 * Sort mode passed to each record query made by this view.
	 */
	static final int NO_Sort=0;
	
	private float graphHeight,graphwidth;
	/**
	 * Records per page; setNumberOfBar replaces this default in the constructor according to the
	 * width.
	 */
	private int nBar=8;
	/**
	 * leftRecordIdx and rightRecordIdx bound the shown window as a half-open range of record
	 * positions, and nCount is set to their difference. n is how many series are stacked per bar:
	 * 3, or 2 when no second comparison column is set.
	 */
	private int leftRecordIdx=1,rightRecordIdx=1,totalTableRow=0,nCount=0,n=3;
	/**
	 * Column 0 of each fetched row, one per slot; after paging forward, slots left empty hold -1.
	 */
	private int[] recordIdxs;
	private int[] color;	
	private int currentRecordIndex=0,recordID;
	private float startHeight=0,colwidth;
	/**
	 * Indexed as yData[series][slot]. setRecordData fixes the second dimension, and onDraw derives
	 * the column width from it even when a page holds fewer records.
	 */
	private double [][]yData;
	/**
	 * verlabels runs from the top tick down, because loose_label fills it in reverse.
	 */
	private String []verlabels,horlabels;
	
	/**
	 * min and max are sums of per-column extremes; graphmin and graphmax are the rounded axis ends
	 * derived from them.
	 */
	private double max, min,graphmin,graphmax;
	
	/**
	 * Number of label characters that fit in one column.
	 */
	private short txtLen=10;
	private Paint paint,lnPaint,txtPaint;
	/**
	 * Cached chart image; null makes onDraw show the loading placeholder.
	 */
	private Bitmap bitmap;
	/**
	 * Size given to the constructor; all drawing and layout use it rather than the measured size.
	 */
	private float width;
	private float height;
	private int dest;
	String logStr;
	String Measure="";
	/**
	 * When true, onDraw paints the chart itself; it is set only around renders into the bitmap.
	 */
	private boolean isFirst=false;
	/**
	 * Target tick count; loose_label divides the range into nTick-1 steps before rounding.
	 */
	int nTick=5;
	public Context vContext;
	public int tabID;
	String xColumn,yColumn,profileName,cmpColName,cmpColName2;
	
	/**
	 * Handles the loading steps on the looper of the creating thread. Messages are handled in the
	 * order sent, so min is ready before max, both exist before "3" labels the axis, and "4" loads
	 * the records before "5" renders them.
	 */
	Handler StartupHandler=new Handler() 
    	  {
      	 	public void handleMessage(Message msg) 
         	{
      		    String msgs = msg.getData().getString("msg");
      		    if(msgs.equalsIgnoreCase("1"))
	         	{
      		    	min=getMin();
	         	}
      		    else if(msgs.equalsIgnoreCase("2"))
	         	{
      		    	max=getMax();
	         	}
      		    else if(msgs.equalsIgnoreCase("3"))
	         	{
      		    	// A zero range cannot be scaled, so an axis through zero is used instead:
      		    	// min=max=5 gives loose_label(0,5), min=max=-5 gives loose_label(-5,0), and
      		    	// both zero gives 0 to 1.
      		    	if(max != min )
      		    		loose_label(min, max);
      		    	else 
      		    	{
      		    			if(max > 0)
      		    				loose_label(0.0,max);
      		    			else if(max < 0)
      		    				loose_label(max,0.0);
      		    			else if(max == 0 && min == 0)
      		    				loose_label(0.0,1.0);
      		    	}
	         	}
      		    else if(msgs.equalsIgnoreCase("4"))
	         	{
      		    	setRecordData();
	         	}
      		    else if(msgs.equalsIgnoreCase("5"))
      		    {
      		    	// isFirst is set only while viewToBitmap draws into the bitmap. The invalidate
      		    	// is handled after isFirst is cleared, so the on-screen pass blits the cached
      		    	// image.
      		    	isFirst=true;
      		    	viewToBitmap();
      		    	invalidate();
      		    	isFirst=false;
      		    }
      		    else if(msgs.equalsIgnoreCase("6"))
	         	{
	         	}
         	}
    };
	
	public FormStackGraph(Context context,String profileName,GraphInfo gInfo,float w,float h,int sTabID) 
	{
		super(context);
		
		try
		{
			vContext = context;
			height = h;
			width = w;
			tabID=sTabID;
			xColumn=gInfo.xColumn;yColumn=gInfo.yColumn;cmpColName=gInfo.cmprColumn;
			cmpColName2=gInfo.cmprcolumn2;
			// With no second comparison column, yColumn is passed in its place so the query still
			// names a real column, and n=2 keeps that third value out of the stacking and out of
			// getMax and getMin.
			if(cmpColName2.compareToIgnoreCase("`None`")==0){cmpColName2=yColumn;n=2;}
			this.profileName=profileName;
			dest=DBProfileHandler.getProfileDest(profileName);
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			lnPaint=new Paint();
			lnPaint.setStyle(Style.STROKE);
			lnPaint.setColor(Color.LTGRAY);
			txtPaint = new Paint();
			txtPaint.setAntiAlias(true);
			txtPaint.setStyle(Style.STROKE);
			txtPaint.setColor(Color.BLACK);	
			txtPaint.setTextAlign(Align.LEFT);
			// Must run after width is assigned, since the page size depends on it.
			setNumberOfBar();
			setColor();
			setBackgroundColor(Color.WHITE);
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FSG>"+ e.toString());
		}
		// Built outside the try, so touch handling is installed even if setup failed.
		gestureScanner = new GestureDetector(new BarGraphGestureDetector());

        setOnTouchListener(new OnTouchListener() {
        	
            public boolean onTouch(View arg0, MotionEvent event) {

                gestureScanner.onTouchEvent(event);

                // Returning true claims every event, including the down event, so the detector
                // receives the whole gesture it needs for flings and double taps.
                return true;
            }
        });
	}
	
	class BarGraphGestureDetector extends GestureDetector.SimpleOnGestureListener 
	{
		@Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
		{
            try
            {
                // A leftward swipe of more than 40 px at over 80 px/s pages forward.
                // onRightToLeftFling sets isFirst, so viewToBitmap renders the new page before
                // isFirst is cleared.
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
                {
                	onRightToLeftFling();
                	viewToBitmap();
                	isFirst=false;
                    return true;
                }
                else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
                {
                	onLeftToRightFling();
                	viewToBitmap();
                	isFirst=false;
                    return true;
                }
            }
            catch (Exception e) 
            {
            	logHandler.getInstance().appendLogEntry("<BGGD.OF>"+ e.toString());
            }
            return false;
        }
		
		@Override
        public boolean onDoubleTap(MotionEvent e) 
        {
            // Full view needs at least two records. isStartActivity makes the next onDraw overlay
            // "Loading Full View .." on the cached bitmap while the activity starts; the window's
            // left position is passed as CurrentRecord.
            if(totalTableRow>1)
            {
            	isStartActivity=true;
            	invalidate();
            	Intent intent = new Intent(vContext, StackGraphActivity.class);
                Bundle b=new Bundle();
                b.putString("profile", profileName);
                b.putString("strColumnName", xColumn);
                b.putString("numColumnName", yColumn);
                b.putString("cmpColumnName", cmpColName);
                b.putString("cmpColumnName2", cmpColName2);
                b.putInt("CurrentRecord", leftRecordIdx);
                b.putInt("RecordID", recordID);
                intent.putExtras(b);
                vContext.startActivity(intent);
            }
            else
            	showDialog("For Full View require more than 1 record.");
            return true;
        }
		
		@Override
		public void onLongPress(MotionEvent e) 
		{
			try
			{
				final CharSequence[] items = {"Refresh Data"};
		        AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
		        builder.setTitle("Cellica Database");
		        builder.setIcon(R.drawable.wdbvpo);
		        builder.setItems(items, new DialogInterface.OnClickListener() 
		        {
		        	public void onClick(DialogInterface dialog, int item) 
		            {
		            	// The single item triggers a full reload that keeps the current start
		            	// position and record id.
		            	if(item==0)
		                {
		                	onRefreshData(currentRecordIndex,recordID);
		                }
		            }
		        });
		        AlertDialog alert = builder.create();
		        alert.show();
			}
			catch (Exception e1) 
            {
            	logHandler.getInstance().appendLogEntry("<BGGD.OLP>"+ e1.toString());
            }
		}
	}
	
	private GestureDetector gestureScanner;
	static final int SWIPE_MIN_DISTANCE = 40;
	static final int SWIPE_THRESHOLD_VELOCITY = 80;
	
	public void setNumberOfBar()
	{
		try
		{
				logStr="";
				logStr+="WDH:"+String.valueOf(width);
				// Width bands: under 150 gives 2 bars, 150 to 319 gives 5, 320 to 479 gives 6, 480
				// to 799 gives 9, and 800 or more gives 10. For example, a width of 400 shows 6
				// bars.
				if(width<320)
				{
					if(width<150)
					nBar=2;				
					else
					nBar=5;					
				}
			    else if(width>=320 && width<480)
			    	nBar=6;
			    else if(width>=480 && width<800)
			    	nBar=9;
			    else if(width>=800)
			    	nBar=10;
			    logStr+="NBAR:"+String.valueOf(nBar);
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FSG.SNOB>"+logStr+ e.toString());
		}
	}
	
	public void onRefreshData(int nextRecordIndex,int primaryKeyID)
	{
		// Full reload: clearing bitmap shows the loading placeholder until step 5, and
		// isNextRecord=false makes setRecordData query the row count again.
		currentRecordIndex=nextRecordIndex;
		recordID=primaryKeyID;
		bitmap=null;
		isNextRecord=false;
		for(int i=1;i<6;i++)
		{
			Message msg = new Message();
			Bundle bd=new Bundle();
			bd.putString("msg", String.valueOf(i));
			msg.setData(bd);
			StartupHandler.sendMessage(msg);
		}
	}
	
	private boolean isNextRecord=false;

	public void onNextRecordData(int nextRecordIndex,int _totalTableRow,int primaryKeyID)
	{
			// Keeps the old row count to decide whether the axis scale must be recomputed.
			int temp=totalTableRow;
			currentRecordIndex=nextRecordIndex;
			// The caller supplies the row count, so setRecordData keeps it instead of querying it.
			isNextRecord=true;
			totalTableRow=_totalTableRow;
			recordID=primaryKeyID;
			bitmap=null;
			// same row count: only reload the records and redraw
			if(temp==totalTableRow)
			{
				for(int i=4;i<6;i++)
				{
					Message msg = new Message();
					Bundle bd=new Bundle();
					bd.putString("msg", String.valueOf(i));
					msg.setData(bd);
					StartupHandler.sendMessage(msg);
				}
			}
			else
			{
				// A changed row count may change the extremes, so steps 1 to 3 rerun before the
				// records are loaded.
				for(int i=1;i<6;i++)
				{
					Message msg = new Message();
					Bundle bd=new Bundle();
					bd.putString("msg", String.valueOf(i));
					msg.setData(bd);
					StartupHandler.sendMessage(msg);
				}
			}
	}
	
	private boolean isStartActivity=false;
	public void viewToBitmap()  
    {
  		try
  		{
  			// Draws the whole view into an offscreen bitmap of the constructor's size, going
  			// through onDraw with the current isFirst.
  			bitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			this.draw(c);
			
			BitmapDrawable TileMe=new BitmapDrawable(bitmap); 
	        TileMe.setTileModeX(TileMode.CLAMP);  
	        TileMe.setTileModeY(TileMode.CLAMP); 
  		}
  		catch(Exception e)
  		{
  			logHandler.getInstance().appendLogEntry("<FSG.VTB>"+ e.toString());
  		}
    }
	
    public void showDialog(String msg) 
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
        builder.setTitle("Cellica Database");
        builder.setIcon(R.drawable.wdbvpo);
        
        // A single OK button that only dismisses the dialog.
        builder.setMessage(msg)
        	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int id) {
        		dialog.dismiss();
        	}
        	});  
    	AlertDialog alert = builder.create();
        alert.show();
    }

	public void setRecordData()
	{
		Cursor cursor = null;
		try
		{
			logStr="";
			dest=DBProfileHandler.getProfileDest(profileName);
			logStr="DEST:"+String.valueOf(dest);
			if(!isNextRecord)
			totalTableRow=DBProfileHandler.getRecordCountFromCurrentProfile(profileName,dest);
			logStr="| TOT:"+String.valueOf(totalTableRow);
			// nCount is the page size capped by the row count. The window start is pulled back so
			// a full page fits: with 20 rows, nBar 6 and currentRecordIndex 17, the window becomes
			// 14 to 20.
			if(totalTableRow>=nBar)
			nCount=nBar;
			else
			nCount=totalTableRow;
			if(currentRecordIndex>(totalTableRow-nCount))
			leftRecordIdx=(totalTableRow-nCount);
			else
			leftRecordIdx=currentRecordIndex;
			rightRecordIdx=leftRecordIdx+nCount; 
			// Columns read below: 0 is the record id, 2 the label, and 3 to 5 the three series
			// values.
			cursor = DBProfileHandler.getRecordCursorForBarChart(xColumn, yColumn,cmpColName,cmpColName2, profileName, leftRecordIdx, nCount,NO_Sort,true,dest);
			logStr="| LRI:"+String.valueOf(leftRecordIdx);
			logStr="| RDI:"+String.valueOf(rightRecordIdx);
			// These arrays are sized to this page and keep that size while flinging.
			yData = new double[3][nCount];
			horlabels = new String[nCount];
			recordIdxs = new int[nCount];
			cursor.moveToFirst();
			int i=0; 
			while(!cursor.isAfterLast())
			{
				recordIdxs[i] = cursor.getInt(0);
				horlabels[i] = cursor.getString(2);
				yData[0][i]= cursor.getDouble(3);
				yData[1][i]= cursor.getDouble(4);
				yData[2][i]= cursor.getDouble(5);
				cursor.moveToNext();
				i++;
			}
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FSG.SRD>"+logStr+ e.toString());
		}
		finally
		  {
			  if (cursor != null) 
			  {
				  cursor.close();
			  }
		  }
	}
	
	@SuppressLint("NewApi")
	public void onRightToLeftFling()
	{
		Cursor cursor = null;
		try
		{
			
			// The next page starts at the current right edge; the row count is refreshed first.
			int nIdx=rightRecordIdx+nBar;
			totalTableRow=DBProfileHandler.getRecordCountFromCurrentProfile(profileName,dest);
			// At the end, the window is cut at totalTableRow. With 20 rows and nBar 6, the window
			// 6 to 12 becomes 12 to 18 and then 18 to 20. Another fling finds rightRecordIdx equal
			// to the row count and keeps 18 to 20.
			if(nIdx>=totalTableRow)
			{
				if(rightRecordIdx!=totalTableRow)
				leftRecordIdx=rightRecordIdx;
				rightRecordIdx=totalTableRow;
			}
			else
			{
				leftRecordIdx=rightRecordIdx;
				rightRecordIdx=nIdx;
			}
			nCount=rightRecordIdx-leftRecordIdx;
			cursor = DBProfileHandler.getRecordCursorForBarChart(xColumn, yColumn,cmpColName,cmpColName2, profileName, leftRecordIdx, nCount,NO_Sort,true,dest);
			// The arrays keep their earlier length, so slots past nCount are reset to zero values,
			// empty labels and -1 ids rather than showing the previous page.
			for(int i=0;i<yData[0].length;i++)
			{
				yData[0][i]=0;
				yData[1][i]=0;
				yData[2][i]=0;
				horlabels[i]="";
				recordIdxs[i]=-1;
			}
			cursor.moveToFirst();
			int i=0;
			while(! cursor.isAfterLast())
			{
				recordIdxs[i] = cursor.getInt(0);
				horlabels[i] = cursor.getString(2);
				yData[0][i]= cursor.getDouble(3);
				yData[1][i]= cursor.getDouble(4);
				yData[2][i]= cursor.getDouble(5);
	    		cursor.moveToNext();
				i++;
			}
			// onDraw draws the chart live only while isFirst is true; the caller then caches the
			// result with viewToBitmap.
			isFirst=true;
			invalidate();
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FSG.ORTLF>"+ e.toString());
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}
    
    public void onLeftToRightFling()
	{
		Cursor cursor = null;
		try
		{
			
			// The previous page ends at the current left edge, and going below zero snaps to the
			// first page: from 2 to 8 with nBar 6, the window becomes 0 to 6.
			int nIdx=leftRecordIdx-nBar;
			if(nIdx<0)
			{
				leftRecordIdx=0;
				if(nBar<totalTableRow)
				rightRecordIdx=nBar;
				else
				rightRecordIdx=totalTableRow;
			}
			else
			{
				rightRecordIdx=leftRecordIdx;
				leftRecordIdx=nIdx;
			}
			nCount=rightRecordIdx-leftRecordIdx;
			cursor = DBProfileHandler.getRecordCursorForBarChart(xColumn, yColumn,cmpColName,cmpColName2, profileName, leftRecordIdx, nCount,NO_Sort,true,dest);
			// Clears values and labels so slots beyond the fetched rows draw nothing.
			for(int i=0;i<yData[0].length;i++)
			{
				yData[0][i]=0;
				yData[1][i]=0;
				yData[2][i]=0;
				horlabels[i]="";
			}
			cursor.moveToFirst();
			int i=0;
			while(! cursor.isAfterLast())
			{
				recordIdxs[i] = cursor.getInt(0);
				horlabels[i] = cursor.getString(2);
				yData[0][i]= cursor.getDouble(3);
				yData[1][i]= cursor.getDouble(4);
				yData[2][i]= cursor.getDouble(5);
	    		cursor.moveToNext();
				i++;
			}
			isFirst=true;
			invalidate();
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FCV.OLTRF>"+ e.toString());
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}
    public void print(String MSG,String value)
    {
    	// Writes a tagged value to standard output.
    	System.out.println(MSG+" :"+value);
    }
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Default measuring only; drawing uses the width and height passed to the constructor.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@SuppressLint({ "DrawAllocation", "DrawAllocation" })
	@Override
	public void onDraw(Canvas canvas)
	{
		try
		{
			if (isFirst)
			{
				double diff = graphmax - graphmin; // difference between
				// The plot area spans x from 40 to width-41 and y from 40 to height-20.
				graphHeight = height - 60;
				graphwidth = width - 81;
				
				float datalength = yData[0].length;
				colwidth = (float)(graphwidth / datalength);
				
				// breakText returns how many characters of the sample string fit in one column
				// width, which caps label length.
				txtLen=(short) txtPaint.breakText("CheckLimitOfTheTextInBarChart",true,colwidth,null);
				lnPaint.setColor(Color.GRAY);
				canvas.drawRect(0,0,width-1,height-1,lnPaint);
				
				int vers = verlabels.length - 1;
				lnPaint.setColor(Color.LTGRAY);				
				txtPaint.setTextAlign(Align.RIGHT);
				
				for (int i = 0; i < verlabels.length; i++)
				{
					// verlabels[0] is the top tick, so grid lines step down from y 40 by
					// graphHeight/vers.
					float y = (float) ((graphHeight / vers ) * i + 40);
					canvas.drawLine(40, y, width - 41, y, lnPaint);
					canvas.drawText(verlabels[i], 37, 4 + y, txtPaint);
				}
				
				canvas.drawText(Measure, width-8, (height/2)+10, txtPaint);
				
				int hors = horlabels.length ;
				
				txtPaint.setTextAlign(Align.LEFT);
				// Pixel height below the zero line. startHeight counts negative ticks; ticks -40
				// to 60 give 2 of 5 intervals, so zero sits 2/5 of graphHeight above the bottom.
				float moveToNext = (float) ((graphHeight / vers ) * startHeight);
				for (int i = 0; i < horlabels.length; i++)
				{
					// Labels longer than txtLen are cut to txtLen-2 characters plus "..".
					if(horlabels[i].length()>txtLen)
					{
						int yy=txtLen-2;
						canvas.drawText(""+horlabels[i].substring(0, yy)+"..", 40 + i * (graphwidth / hors), height-5,txtPaint);
					}
					else
					{
						canvas.drawText(horlabels[i], 40 + i * (graphwidth / hors), height-5,txtPaint);
					}
				}
				
				for (int i = 0; i < nCount; i++)
				{
					float left,right,top,bottom,val,rat;
					left = i * colwidth + 40;
					right = i * colwidth + 40 + (colwidth-1);
					float ForPosValue=0,ForNegValue=0;
					for (int j = 0; j < n; j++) 
					{
						paint.setColor(color[j]);
						// h is measured from graphmin, so a positive segment rises
						// graphHeight*value/diff above the zero line plus what is already stacked.
						// With height 300, graphHeight 240, an axis of 0 to 100 and values 50 then
						// 25, the first segment spans y 160 to 281, ForPosValue becomes 121, and
						// the second spans 99 to 160.
						val = (float) (yData[j][i] - graphmin);
						rat = val / (float) diff;
						float h = (float) (graphHeight * rat);
						if(yData[j][i]>0)
						{
						top = 40-h + (graphHeight-ForPosValue);
						bottom = (float) ((height - ForPosValue)-(20+moveToNext-1)); 
						canvas.drawRect(left, top, right, bottom, paint);
						ForPosValue=ForPosValue+(bottom-top);
						}
						else if(yData[j][i]<0)
						{	
							top=40-h+ (graphHeight-ForNegValue);
							bottom = (float) ((height - ForNegValue)-(20+moveToNext-1));
							canvas.drawRect(left, bottom, right, top, paint);
							ForNegValue=ForNegValue+(bottom-top);
						}
					}
				}
				lnPaint.setColor(Color.LTGRAY);
				// Vertical lines close the left and right sides of the plot area.
				canvas.drawLine(39, 40, 39, height - 20, lnPaint);
				canvas.drawLine(width - 41, 40, width - 41, height - 20, lnPaint);
			}
			else
			{
				Paint pps=new Paint();
				
				// The overlay is shown once after a double tap; the flag is then cleared so later
				// redraws show the plain bitmap.
				if(isStartActivity)
				{
					canvas.drawBitmap(bitmap, 0,0, pps);
					Paint pt=new Paint();
					pt.setTextAlign(Paint.Align.CENTER);
					pt.setStyle(Paint.Style.FILL);
					pt.setTextSize(10);
					pt.setAntiAlias(true);
					pt.setColor(Color.WHITE);
					canvas.drawRect(Math.max(0,(width / 2)-50),(height / 2 ) - 15,(width / 2)+50, (height / 2) + 15,pt);
					lnPaint.setColor(Color.LTGRAY);				
					canvas.drawRect(Math.max(0,(width / 2)-50),(height / 2 ) - 15,Math. min(width,(width / 2)+50), (height / 2) + 15,lnPaint);
					pt.setColor(Color.BLACK);
					canvas.drawText("Loading Full View ..", width / 2,  height / 2, pt);
					lnPaint.setColor(Color.GRAY);
					canvas.drawRect(0,0,width-1,height-1,lnPaint);
					isStartActivity=false;
				}
				else
				{
					// No cached chart yet: show a loading icon and text until step 5 or a fling
					// fills the bitmap.
					if(bitmap!=null)
					{
						canvas.drawBitmap(bitmap, 0,0, pps);
					}
					else
					{
						Bitmap icon = BitmapFactory.decodeResource(vContext.getResources(),R.drawable.load);
						Paint pt=new Paint();
						pt.setTextAlign(Paint.Align.CENTER);
						pt.setTextSize(10);
						pt.setAntiAlias(true);
						canvas.drawBitmap(icon, (width / 2)-32, (height / 2 )-16,pt);
						canvas.drawText("Loading..", width / 2,  height / 2, pt);
						lnPaint.setColor(Color.GRAY);
						canvas.drawRect(0,0,width-1,height-1,lnPaint);
					}
				}
			}
		}
		catch (Exception e) 
        {
			logHandler.getInstance().appendLogEntry("<FSG.OD>"+ e.toString());
		}
	}
	
	public void setColor()
	{
		// Series j is painted with color[j]; only the first three entries are read, since n is at
		// most 3.
		color = new int[40];
		color[2] = -26359;
		color[1] = -6697984;
		color[0] = -5609780;
		color[3] = -6736948;
		color[4] = -1904458;
		color[5] = -10053376;
	}
	
	/*** Get Max Number **/
	private double getMax()
	{
		// Sums the column maxima, an upper bound for any bar's total. Yields 1 if a lookup throws
		// before the sum.
		double a=0,b=0,c=0,max=1;
		try 
		{
			Thread.sleep(5);
			a=DBProfileHandler.getMax(yColumn, profileName,dest);
			Thread.sleep(5);
			b=DBProfileHandler.getMax(cmpColName, profileName,dest);
			if(n==3)
			{
				Thread.sleep(5);
				c=DBProfileHandler.getMax(cmpColName2, profileName,dest);
			}
			max=a+b+c;
		}
		catch(Exception e)
		{
		}
		return max;
	}
	
	/* Get Min Number */
	private double getMin() 
	{
		// Sums the column minima, a lower bound for any bar's total. Yields 0 if a lookup throws
		// before the sum.
		double a=0,b=0,c=0,min=0;
		try
		{
			Thread.sleep(5);
			a=DBProfileHandler.getMin(yColumn, profileName,dest);
			Thread.sleep(5);
			b=DBProfileHandler.getMin(cmpColName, profileName,dest);
			if(n==3)
			{
				Thread.sleep(5);
				c=DBProfileHandler.getMin(cmpColName2, profileName,dest);
			}
			min=a+b+c;
		}
		catch(Exception e)
		{
			
		}
		return min;
	}

	double expt(double a, int n) 
	{
	  // Integer power by repeated multiplying or dividing: expt(10,-2) is 0.01, and n of 0 gives
	  // 1.
	  double x = 1;
	  if (n > 0) 
	  {
	    for (; n > 0; n--)
	      x *= a;
	    return x;
	  }
	  for (; n < 0; n++)
	    x /= a;
	  return x;
	}

	public void loose_label(double min, double max) 
	{
		try
		{
	    // Stacked segments are drawn from zero, so the axis starts at or below zero.
	    min = Math.min(min, 0);
	    // Traced with min 0 and max 87: the range rounds up to 100, the step nicenum(25,true) is
	    // 20, and the axis runs 0 to 100 in six ticks. With min -30 and max 50, it runs -40 to 60.
	    double range = nicenum(max - min, false);
	    double d = nicenum(range / (nTick - 1), true);
	    graphmin = Math.floor(min / d) * d;
	    graphmax = Math.ceil(max / d) * d;
	    double x;
	    int ii = 0;
	    startHeight = 0;
	    double temp=0;
	    // The half-step margin lets graphmax itself pass despite floating-point drift in x.
	    for (x = graphmin; x < graphmax + 0.5 * d; x += d) 
	    {
			if (x < 0)
				startHeight = startHeight + 1;
			ii++;
			// temp, the largest tick magnitude, decides the unit. For the ticks above it ends at
			// 100, so no scaling applies. At 10000 or more labels are shown in thousands "( K )",
			// and at 10^7 or more in millions "( M )".
			temp=Math.max(temp, Math.abs(x));
	    }
	    verlabels = new String[ii];
	    
	    java.text.DecimalFormat df=new java.text.DecimalFormat();
	    df.setMaximumFractionDigits(2);
	    df.setMinimumFractionDigits(0);
	    
	    for (x = graphmin; x < graphmax + 0.5 * d; x += d)
	    {
	    	// Fills from the end so verlabels[0] holds the highest tick. Ticks reaching 25000 are
	    	// shown scaled, for example 25000 as "25" with "( K )".
	    	ii--;
	    	if(temp>=10000 && temp<10000000)
	    	{
	    		verlabels[ii] =df.format((x/1000));
	    		Measure="( K )";
	    	}
	    	else if(temp>=10000000)
	    	{
	    		verlabels[ii] =df.format((x/1000000));
	    		Measure="( M )";
	    	}
	    	else
	    	{
	    		verlabels[ii] = df.format(x);
	    		Measure="";
	    	}
	    }
		}
		catch (Exception e) 
		{
			logHandler.getInstance().appendLogEntry("<FSG.LL>"+ e.toString());
		}
	}

	public double nicenum(double x, boolean round)
	{
	  int expv;				/* exponent of x */
	  double f;				/* fractional part of x */
	  double nf;			/* nice, rounded fraction */

	  expv = (int) Math.floor(logs(x));
	  f = x / expt(10., expv);		/* between 1 and 10 */
	  // round=true picks the nearest of 1, 2, 5 and 10 (cut-offs 1.5, 3 and 7); otherwise the
	  // smallest of them not below f. So 25 becomes 20 when rounded and 50 otherwise. x must be
	  // positive, since the log of zero or less is not finite.
	  if (round)
	   {
		   if (f < 1.5)
			      nf = 1.;
			    else if (f < 3.)
			      nf = 2.;
			    else if (f < 7.)
			      nf = 5.;
			    else
			      nf = 10.;
	   }
	  else   
	  {
		    if (f <= 1.)
		      nf = 1.;
		    else if (f <= 2.)
		      nf = 2.;
		    else if (f <= 5.)
		      nf = 5.;
		    else
		      nf = 10.;
	  }

	  return expt(10., expv) * nf;
	}

	public double logs(double n)
	{
	    // Base-10 logarithm computed from natural logs.
	    return Math.log(n)/Math.log(10.0);
	}
	
}
