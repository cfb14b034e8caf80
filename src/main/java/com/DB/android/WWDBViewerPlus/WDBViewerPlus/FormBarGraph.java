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
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.GraphInfo;

import java.text.DecimalFormat;

/**
 * Bar chart view for one profile column. It shows a window of at most nBar records and pages
 * through the rest with horizontal flings.
 */
class FormBarGraph extends View{

	public Context vContext;
	private float   width,height;          //width and height of the view 
	private double  graphmin,graphmax;     //min and max of the graph axis
	private float   colwidth;              //Width of the each bars in bargraph
	private float   graphHeight,graphwidth;//height and width of the graph
	private double  max,min;
	private int     nBar=8;                //number of bars
	private int     dest;                  //destination of the profile
	private int     leftRecordIdx=1;       //left most record of the bar-graph or full-view
    private int     rightRecordIdx=1;      //right most record of the bar-graph or full-view
	private int totalTableRow=0;           //total number of record in the profile	 	
	private float startHeight=0;           //start from bottom of the graph
    private short txtLen=10;              //length of the text at bottom label of bar graph

     public int tabID;
    private int recordID;                  //currentRecord id of the dataGrid
	private int[] recordIdxs;              //record index of the each bar in the barchart
	private boolean isFirst = false;       //control the drawing of the barchart
	private boolean isCompare=false;       //control the drawing of the comparison line with bar-graph  
	private boolean isStartActivity=false; //control the drawing of the Loading when Full-View is started
	private boolean isNextRecord = false;  //when new bar-graph or fullview call then set the variable "true"
	
	private GestureDetector gestureScanner;
	 
	static final int NO_Sort = 0;
	static final int SWIPE_MIN_DISTANCE      =40;
	static final int SWIPE_THRESHOLD_VELOCITY=70;
	
	private Paint lnPaint,txtPaint;        //paint object for drawing lines and text
	private Bitmap bitmap ;                //bitmap image which will display at the time of fling
	
	String  xColumn;                       //stringColumn Name of the column
	String  yColumn;                       //numColumn Name of the column
	String  cmprColName;                   //compare column name selected by the user
    String  profileName;                   //profile name of the table
	private double[] yData;                //datas of the all bars
	private double[] cmprData;             //datas of the comparison line
	private String[] horlabels;            //bottom labels of the barchart
	
	private String[] verlabels;
	private int[]    color;                //colors of the each bars
    int nTick =5;
    String Measure="";

    String logStr;
    private int nCount=0;
    private int currentRecordIndex=0;

    private Paint paint;
    
	/**
	 * Bar count comes from the width passed in, not from layout measurement. Any failure here is
	 * only logged, so later drawing can meet null paints or colors.
	 */
	public FormBarGraph(Context context,String profileNm,GraphInfo gInfo,float wdth,float hgt,int id){
		super(context);	
		try{
		    vContext = context;
		    height   =hgt;  
		    width    =wdth;
		    tabID    =id;
		    xColumn=gInfo.xColumn;
		    yColumn=gInfo.yColumn;
		    cmprColName =gInfo.cmprColumn;
		    // With no compare column chosen, the value column stands in, so the cursor query
		    // always gets a column name.
		    if(cmprColName.compareToIgnoreCase("`None`")==0)
		    {
		    	cmprColName=yColumn;
		    }
		
		    profileName=profileNm;
		    dest=DBProfileHandler.getProfileDest(profileNm);
		    paint = new Paint();
            paint.setAntiAlias(true);
            lnPaint= new Paint();
            lnPaint.setStyle(Style.STROKE);
            lnPaint.setColor(Color.LTGRAY);
            txtPaint=new Paint();
            txtPaint.setAntiAlias(true);
			txtPaint.setStyle(Style.STROKE);
			txtPaint.setColor(Color.BLACK);
			txtPaint.setTextAlign(Align.LEFT);
			setNumberOfBar();
		    setColor();//set the color of the BarChart
		    setBackgroundColor(Color.WHITE);
		}
		catch(Exception e){
			logHandler.getInstance().appendLogEntry("<FBG>"+e.toString());
		}
		
		// onTouch always returns true. That makes the view take the whole gesture after
		// ACTION_DOWN, which fling, double tap and long press need.
		gestureScanner =new GestureDetector(new BarGraphGestureDetector());
		setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View arg0, MotionEvent event) {
                    
            		gestureScanner.onTouchEvent(event);
                    return true;
            }
		});
	}

	public void setNumberOfBar()
	{
       try
       {
    	   logStr="";
    	   logStr+="WDH:"+String.valueOf(width);
	       // Wider views get more bars. For example a width of 600 gives 9 bars and a width of 100
	       // gives 2; every case stays within the 20 bars the color table covers.
	       if(width<320)
	       {
	    	   if(width<150)//small screen
	    	   {
	    		   nBar=2;
	    	   }
	           else
	           {
		           nBar=5;
	           }
	       }
	       else if(width>=320 && width<480)
	       {
		       nBar=6;
	       }
	       else if(width>=480 && width<800)
	       {
		        nBar=9;
	       }
	       else if(width>=800)
	       {
		        nBar=10;
	       }
	       logStr+="NBAR:"+String.valueOf(nBar);
     }
     catch(Exception e)
     {
  	   logHandler.getInstance().appendLogEntry("<FBG.SNOB>"+logStr+e.toString());
     }
	}
   
	//initialize the field of a field and other related stuffs of the barchart
	//starting of the barchart
	public void onRefreshData(int currIndex,int recID){
			
		// Queues steps 1 to 5 on StartupHandler: min, max, axis labels, records, then draw. They
		// run in posting order, so the labels always see fresh min and max, and the draw always
		// sees the loaded records.
		currentRecordIndex=currIndex;
    	recordID = recID ; //set recordID;
    	bitmap=null;
    	//queue messages to get min, max and records from the table
		for(int msg_id=1;msg_id<6;) 
	    {
	    	Message msg = new Message();
	    	Bundle  bd= new Bundle();
	    	bd.putString("msg",String.valueOf(msg_id++));
	    	msg.setData(bd);
	    	StartupHandler.sendMessage(msg);
	    } 	
	 }

	//call to get data for next record and it's condition for updating the different 
	//variables used in barchart
	public void onNextRecordData(int currentIndex,int totalRecord,int recID) {
		
		int k=0;
		k=totalTableRow;
		currentRecordIndex=currentIndex;
		// Tells setRecordData to keep the totalRecord passed in here rather than query the count
		// again. Step 4 clears it.
		isNextRecord=true;
		totalTableRow=totalRecord;//get record of each different expression
		recordID = recID ; //set recordID
		bitmap=null;
		
		// Same row count as last time means min, max and labels are kept, so only the record load
		// and the draw are queued.
		if(k==totalTableRow){
			//if total row of earlier time and current time are equal
			//then did not need to the "MIN" and "MAX" query  
			for(int msg_id=4;msg_id<6;) {
		    	Message msg = new Message();
		    	Bundle  bd= new Bundle();
		    	bd.putString("msg",String.valueOf(msg_id++));
		    	msg.setData(bd);
		    	StartupHandler.sendMessage(msg);
		    }    
		}
		else{
			for(int msg_id=1;msg_id<6;) {
		    	Message msg = new Message();
		    	Bundle  bd= new Bundle();
		    	bd.putString("msg",String.valueOf(msg_id++));
		    	msg.setData(bd);
		    	StartupHandler.sendMessage(msg);
		    }    
		}
	 }
	
	// draw the view into the bitmap
	// bitmap will appear in case of left to right or right to left fling
	public void viewToBitmap(){
		try{
		    // Snapshot at the view's given size. onDraw paints it while isFirst is false, so the
		    // view holds its last frame between redraws.
		    bitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
		    Canvas c = new Canvas(bitmap);
		    draw(c);
		}
		catch(Exception e){
			logHandler.getInstance().appendLogEntry("<FBG.VTB>"+e.toString());
		}
	}
	
	//call to show the dialog
	public void showDialog(String msg){
          AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
	      builder.setTitle("Cellica Database");
          builder.setIcon(R.drawable.wdbvpo);
	      builder.setMessage(msg);
	      builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int thisItem) {// thisItem contains position
	               dialog.dismiss();
	           }
	       });	      
	      AlertDialog alert = builder.create();
		  alert.show();
	} 
	
	//Sets the records in the bar graph for current selected number of bars.
	//next record is calculated by this method.
	
	public void setRecordData(){
		            Cursor mCursor =null;
					 try{
						 int i=0;
						 logStr="";
						 dest=DBProfileHandler.getProfileDest(profileName);
						 logStr="DEST:"+String.valueOf(dest);
                         // Only a full refresh queries the row count. A next-record call has
                         // already set it.
                         if(isNextRecord==false)
                         {
                        	 totalTableRow=DBProfileHandler.getRecordCountFromCurrentProfile(profileName,dest);//get the total row of bar-chart which one is calling
                         }
                         logStr="| TOT:"+String.valueOf(totalTableRow);
                         // nCount is the number of bars actually filled: nBar, or fewer when the
                         // table is smaller.
                         if(totalTableRow>=nBar){
                        	   nCount = nBar;
                         }else
                         	nCount = totalTableRow;
						
							
						// Slides the window left so it ends at the last row. With 20 rows, 9 bars
						// and current index 15, left becomes 11 and right becomes 20.
						if((currentRecordIndex )> (totalTableRow-nCount))//condition for left most record index
						{
							leftRecordIdx=totalTableRow-nCount;
					       
						}
						else
				        {
				        	leftRecordIdx=currentRecordIndex;
				        }   
						rightRecordIdx= leftRecordIdx+nCount;		//condition for right most record index
						////////////get the records from the database //////////
   
						mCursor = DBProfileHandler.getRecordCursorForBarChart(xColumn,yColumn,cmprColName,profileName,leftRecordIdx,nCount,NO_Sort,isCompare,dest);
						logStr="| LRI:"+String.valueOf(leftRecordIdx);
						logStr="| RDI:"+String.valueOf(rightRecordIdx);
						// Arrays are sized here only. Flings reuse them, so a later, shorter
						// window leaves trailing slots empty.
						yData = new double[nCount];
						cmprData=new double[nCount];
						horlabels=new String[nCount];
						recordIdxs=new int[nCount];
	
						mCursor.moveToFirst();//set pointer to first row
					    if(isCompare==false)
					    {
					    	while(mCursor.isAfterLast() == false){
					    		//fill the each member in data array.
								recordIdxs[i] =mCursor.getInt(0);
								horlabels[i]  =mCursor.getString(2);
								yData[i]      =mCursor.getDouble(3);
								mCursor.moveToNext();
							i++;
					        }
					    }
					    else
					    {

					    	while(mCursor.isAfterLast() == false){
								recordIdxs[i] =mCursor.getInt(0);
								horlabels[i]  =mCursor.getString(2);
								yData[i]      =mCursor.getDouble(3);
								cmprData[i]   =mCursor.getDouble(4);
								mCursor.moveToNext();
							i++;
					        }	    	
					    }
					}catch(Exception e){
					   logHandler.getInstance().appendLogEntry("<FBG.SRD>"+logStr+e.toString());
					}finally{
						if(mCursor != null){
							mCursor.close();
							
						}
					}
	}
					
	//used for fling goto right to left --
	@SuppressLint("NewApi")
	public  void onRightToLeftFling(){
		Cursor mCursor = null;
		try{
			// Pages forward by nBar. With right=9, nBar=9 and 20 rows, the window becomes 9..18.
			// The next fling gives 18..20 with nCount 2.
			int nIdx = rightRecordIdx+ nBar;
			totalTableRow=DBProfileHandler.getRecordCountFromCurrentProfile(profileName,dest);
	
			if(nIdx>=totalTableRow){
				
		        // Already at the last row: left stays put, so the final page is redrawn unchanged.
		        if(rightRecordIdx!=totalTableRow)
		        {
		        	leftRecordIdx=rightRecordIdx;
		        }
		        rightRecordIdx=totalTableRow;
      
		    }
		    else{
			    leftRecordIdx=rightRecordIdx;
			    rightRecordIdx=nIdx;
		    }
		    nCount = rightRecordIdx-leftRecordIdx;
		    mCursor = DBProfileHandler.getRecordCursorForBarChart(xColumn,yColumn,cmprColName,profileName,leftRecordIdx,nCount,NO_Sort,isCompare,dest);
		    // Clears every slot first so unused slots draw no bar. -1 marks a slot with no record,
		    // and the compare line checks for it.
		    for(int i=0;i<yData.length;i++){
		    	yData[i]=(double)(0);
		    	horlabels[i]="";
		    	recordIdxs[i]=-1;
		    }
		    mCursor.moveToFirst();//set pointer to first row
			int i=0;
			if(isCompare==false)
		    {
		    	while(mCursor.isAfterLast() == false){
		    		//fill the each member in data array. 
					recordIdxs[i] =mCursor.getInt(0);
			    	horlabels[i]  =mCursor.getString(2);
			    	yData[i]      =mCursor.getDouble(3);
					mCursor.moveToNext();
					i++;
		        }
		    }
		    else
		    {
		    	
		    	while(mCursor.isAfterLast() == false){
					recordIdxs[i] =mCursor.getInt(0);
					horlabels[i]  =mCursor.getString(2);
					yData[i]      =mCursor.getDouble(3);
					cmprData[i]   =mCursor.getDouble(4);
					mCursor.moveToNext();
					i++;
		        }	    	
		    }
		    mCursor.close();

		    // onFling then draws this state into the bitmap right away and clears isFirst. The
		    // redraw queued here therefore paints that bitmap.
		    isFirst=true;
		    invalidate(); 
	  }
	  catch(Exception e)
	  {
		logHandler.getInstance().appendLogEntry("<FBG.ORTLF>"+e.toString());
		if(mCursor != null)
			mCursor.close();
	  }
  }
	
    public void onLeftToRightFling() {
	  try{
			 // Pages back by nBar and clamps at 0. With left=5 and nBar=9, the window becomes
			 // 0..min(9, rows).
			 int nIdx = leftRecordIdx -nBar;
		    //get from db the next left-most of the record
		    if(nIdx<0){
		    	leftRecordIdx=0;
			    if(nBar<totalTableRow){
				    rightRecordIdx=nBar;
			    }
		      else
		      {
		    	  rightRecordIdx=totalTableRow;
		      } 
		  }
		  else{
		    	rightRecordIdx=leftRecordIdx;
		    	leftRecordIdx=nIdx;		
		  }
		  nCount = rightRecordIdx-leftRecordIdx;

		  Cursor mCursor = DBProfileHandler.getRecordCursorForBarChart(xColumn,yColumn,cmprColName,profileName,leftRecordIdx,nCount,NO_Sort,isCompare,dest);
		
		  for(int i=0;i<yData.length;i++){
		    	yData[i]=(double)(0);
		    	horlabels[i]="";
		    	recordIdxs[i]=-1;
		    }
		  mCursor.moveToFirst();//set pointer to first row
		   int i=0;
		   if(isCompare==false)
		   {
			   	while(mCursor.isAfterLast() == false){
			   		//fill the each member in data array.
					recordIdxs[i] =mCursor.getInt(0);
					horlabels[i]  =mCursor.getString(2);
					yData[i]      =mCursor.getDouble(3);
					mCursor.moveToNext();
					i++;
			   		
			   	}
		   }
		   else
		   {
			   	while(mCursor.isAfterLast() == false){
					recordIdxs[i] =mCursor.getInt(0);
					horlabels[i]  =mCursor.getString(2);
					yData[i]      =mCursor.getDouble(3);
					cmprData[i]   =mCursor.getDouble(4);
					mCursor.moveToNext();
					i++;
			   	}	    	
		   }
		   mCursor.close();
		    
		   isFirst=true;
		   invalidate();
	  }
	  catch(Exception e){
		  
		  logHandler.getInstance().appendLogEntry("<FCV.OLTRF>"+e.toString());
	  }
  }
	
	
	public void compareDialog()
   {
		try
	     {
	    	if(cmprColName.compareTo("")!=0)
	    	{
	  		   CharSequence items[] =  {"None",cmprColName};
	  		   AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
	  		   builder.setTitle("Compare Column");
	  		   builder.setItems(items, new DialogInterface.OnClickListener() {
	  		   public void onClick(DialogInterface dialog, int thisItem) {// thisItem contains position
	  		                          
	  		       if(thisItem==0)
	  		       {
	  		    	  isCompare=false;
	  		    	  onRefreshData(currentRecordIndex,recordID);
	  		       }
	  		       else
	  		       {
	  		    	 isCompare=true;
	  		    	 onRefreshData(currentRecordIndex,recordID);
	  		       }
	  		   }
	  		   });
	  		   AlertDialog alert = builder.create();
	  		   alert.show();
	    	}
	     }
	     catch(Exception e)
	     {
	    	 logHandler.getInstance().appendLogEntry("<FBG.CD>"+e.toString());
	     }

    }
	
	public void print(String MSG, String value) {
        System.out.println(MSG + " :" + value);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
    @Override
    @SuppressLint({ "DrawAllocation", "DrawAllocation" })
    public void onDraw(Canvas canvas) {
		  try{
	      // isFirst is true only while a new window is drawn, either directly or into the bitmap.
	      if(isFirst){
		      float diff = (float) (graphmax - graphmin); //range of chart
		      double  y0 = graphmin;
			  // Plot margins: 40 px left, 41 px right, 40 px top and 20 px bottom. The grid
			  // therefore runs from y=40 to height-20.
			  graphHeight = height-60; 
			  graphwidth  = width -81; 
			  float datalength = yData.length;
			  // txtLen is how many characters of the sample string fit in one column. Longer
			  // labels below are cut to fit.
			  colwidth = graphwidth / datalength; //column width	
			  float  h;
		     //Measure text
			  //check the text-length will draw into the each col when the text 'CheckLimitOfTheTextInBarChart'
			  txtLen=(short)txtPaint.breakText("CheckLimitOfTheTextInBarChart", true, colwidth,null);

			  //Customise the Number of Grid lines in vertical side
			  lnPaint.setColor(Color.GRAY);
		      canvas.drawRect(0,0, width-1, height-1, lnPaint);//draw border of the bargraph
			  int vers = verlabels.length-1;
			  lnPaint.setColor(Color.LTGRAY);
			  txtPaint.setTextAlign(Align.RIGHT);
			  for (int i=0; i<verlabels.length; i++){
		          // verlabels[0] is the highest tick, so labels run from the top down.
		          float y = graphHeight / vers * i + 40;
			      canvas.drawLine(40, y, width-41, y, lnPaint);
			      canvas.drawText(verlabels[i], 37, 4 + y, txtPaint);
			   }
			    //draw the measure "k or M" the thousands or Millions  
			   canvas.drawText(Measure, width -8 , height/2+10, txtPaint);
			   int hors = horlabels.length;
			   txtPaint.setTextAlign(Align.LEFT);
		       // z is the height of the ticks below zero. With ticks -10..30 in steps of 10 and
		       // graphHeight 240, startHeight is 1 and z is 60, which lifts the bar base to the
		       // zero line.
		       float z = graphHeight/vers * startHeight;
		   	   for(int i=0; i<horlabels.length; i++) {
		   			// Cuts long labels to txtLen-2 characters plus "..". graphwidth/hors equals
		   			// colwidth, so each label starts at its bar's left edge.
		   			if(horlabels[i].length()>txtLen){
		   				int yy= txtLen-2;
		   				canvas.drawText(horlabels[i].substring(0,yy)+"..",i *(graphwidth / hors) + 40, height-5, txtPaint);
		   			}	    
		   			else{
		   				canvas.drawText(horlabels[i],i *(graphwidth / hors) + 40, height-5, txtPaint);
		   			}
		   		}
		    	int j=0;//color value
		      
				for(int i=0;i < nCount;i++){

					 // Bar height is measured from graphmin. With graphmin 0, graphmax 100 and
					 // graphHeight 240, a value of 25 gives h = 60.
					 float val = (float) (yData[i] - y0);  
					 float rat = val / diff;                
					 h = graphHeight * rat;       
					 
			    	 //get points of the bar-graph
			    	 float left   =i * colwidth+40;  //Left point of the each drawn bars in bar-graph
		             float top    =40-h+graphHeight;//Top point of the each drawn bars in bar-graph
		             float right  =i * colwidth+40+(colwidth-1);//Right point of the each drawn bars in bar graph
		             // Bottom sits on the zero line. A bar's top is above it for positive values
		             // and below it for negative ones.
		             float bottom =(height - (20 + z - 1));//Bottom point of the each drawn bars in bar graph
		            
		             // The bar holding the current record gets a fixed gradient. j still advances
		             // by 2, so the other bars keep their colors by position.
		             if(recordID == recordIdxs[i]){
		            	 //if the currently selected recorde exist into graph then going to draw

		            	 paint.setShader(new LinearGradient(left,top, right, bottom,-0x3536, -0x340000, Shader.TileMode.CLAMP));
		            	j=j+2;  
		             }
		             else{
		                 paint.setShader(new LinearGradient(left, top, right, bottom, color[j], color[j+1], Shader.TileMode.CLAMP));
			             j=j+2; 
			         }
			          		   
			         // Negative bars swap top and bottom so the rectangle is ordered. A zero value
			         // draws no bar.
			         if (yData[i] > 0) canvas.drawRect(left,top,right,bottom,paint);
		             else
			        	if (yData[i] < 0) {
							canvas.drawRect(left,bottom,right,top,paint);
			        	}
			    }//end "for" loop of yData.length--
			  if(isCompare)//draw the comparison line with bar-graph
			  {
		    	    Paint lnChartPaint = new Paint();
				    lnChartPaint.setStyle(Style.FILL);
				    lnChartPaint.setColor(0xFFF57E1B);
				    lnChartPaint.setStrokeWidth(2);
				    lnChartPaint.setAntiAlias(true);
				    lnChartPaint.setTextSize(20);
				    lnChartPaint.setTextAlign(Align.RIGHT);
				    float h1;
				    float halfcol = colwidth/2; //half of the column width
				    float lasth=0;
			      for (int i=0; i < nCount; i++) {
			           		      
				        float val = (float) (cmprData[i] - y0);  
						float rat = val / diff;                
						h1 = graphHeight * rat;

				        if(i>0)
				        {
				        	if(cmprData[i]>0)//draw the line with normal case
					        {
				        	 canvas.drawLine((i-1)*(colwidth)+40+halfcol,-lasth+graphHeight+20 + 20,i*(colwidth)+40+halfcol, -h1+graphHeight+20 + 20, lnChartPaint);
					        }
					        else
					        if(cmprData[i]<0)//if the data is located under the X-axis
				            {
					    	   canvas.drawLine(i*(colwidth)+40+halfcol,-h1+graphHeight+20 + 20,(i-1)*colwidth+40+halfcol, -lasth+graphHeight+20 + 20, lnChartPaint);
				            }
					        // A zero compare value still gets a segment, but only in a slot that
					        // holds a record. Empty slots left by a fling are skipped.
					        if(cmprData[i] == 0&& recordIdxs[i]!=-1){
					        	
						         canvas.drawLine((i-1)*(colwidth)+40+halfcol,-lasth+graphHeight+20 + 20,i*(colwidth)+40+halfcol, -h1+graphHeight+20 + 20, lnChartPaint);
					        }
				        }
					    // Each compare point is placed at mid-column, at the same height formula
					    // as the bar tops.
					    canvas.drawCircle(i*(colwidth) + 40+halfcol, -(h1) + graphHeight + 20 + 20,3 , lnChartPaint);
				   		lasth=h1;
					}
				}//End if of isCompare
			   lnPaint.setColor(Color.LTGRAY);
			   canvas.drawLine(39,40, 39, height-20, lnPaint);
			   canvas.drawLine(width-41,40, width-41, height-20, lnPaint);
			   return;
		   }else{
			   Paint pps= new Paint();
			   // One-shot: shown once while the full view opens, then the flag clears.
			   if(isStartActivity){
				   //draw the previous image which was drawn at the time of dis-appear the form of barchart
				   canvas.drawBitmap(bitmap, 0, 0, pps);
				   Paint pt= new Paint();
				   pt.setTextAlign(Align.CENTER);
				   pt.setStyle(Style.FILL);
				   pt.setTextSize(10);
				   pt.setAntiAlias(true);
				   pt.setColor(Color.WHITE);
				   canvas.drawRect(Math.max(0,width/2-50), (height/2-15), width/2+50, (height/2+15), pt);
				   lnPaint.setColor(Color.LTGRAY);
				   canvas.drawRect(Math.max(0,width/2-50), height/2-15, Math.min(width,width/2+50),height/2+15,lnPaint);
				   pt.setColor(Color.BLACK);
				   canvas.drawText("Loading Full View ..",width/2, (height/2), pt);
				   lnPaint.setColor(Color.GRAY);
			       canvas.drawRect(0,0, width-1, height-1, lnPaint);//draw border of the bargraph
				   isStartActivity=false;
			   }
			   else{
				   // No snapshot yet, so a loading icon is drawn in its place.
				   if(bitmap!=null){
				      	
					   canvas.drawBitmap(bitmap, 0, 0, pps);
				   }else{
				       Bitmap icon=BitmapFactory.decodeResource(vContext.getResources(),R.drawable.load);
				       Paint pt= new Paint();
					   pt.setTextAlign(Align.CENTER);
					   pt.setTextSize(10);
					   pt.setAntiAlias(true);
					   canvas.drawBitmap(icon, (width/2-32), (height/2-16), pt);

					   canvas.drawText("Loading..",width/2, (height/2), pt);
					   lnPaint.setColor(Color.GRAY);
				       canvas.drawRect(0,0, width-1, height-1, lnPaint);//draw border of the bargraph
				   }
			   }
		   }
	   }catch(Exception e){
		   
	   }
	}
			
	class BarGraphGestureDetector extends GestureDetector.SimpleOnGestureListener {
		//user doing the flinging
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			
			try{
				
			  // A horizontal swipe must travel more than 40 px and move faster than 70 px/s.
			  // Right-to-left pages forward; left-to-right pages back.
			  if(e1.getX()-e2.getX()>SWIPE_MIN_DISTANCE&&Math.abs(velocityX)>SWIPE_THRESHOLD_VELOCITY)
		      {
				onRightToLeftFling();
				viewToBitmap();
				isFirst=false;
				return true;
		      }
		      else if(e2.getX()-e1.getX()>SWIPE_MIN_DISTANCE&&Math.abs(velocityX)>SWIPE_THRESHOLD_VELOCITY)
		      {
				onLeftToRightFling();
				viewToBitmap();
				isFirst=false;
				return true;
			  }
			} 
			catch(Exception e) 
	        {
				logHandler.getInstance().appendLogEntry("<BGGD.OF>"+e.toString());
	 	    }
			 return false;
		}
		
	    @Override
	    public boolean onDoubleTap(MotionEvent e) {
	    	 
	    	// The full view is opened only when there is more than one record.
	    	if(totalTableRow>1)
	    	{
	    		   isStartActivity=true;
	 	    	   invalidate();
			       Intent intent=new Intent(vContext,BarGraphActivity.class);	    	
			       Bundle b =new Bundle();
			       b.putString("profile", profileName);
			       b.putString("strColumnName", xColumn);
			       b.putString("numColumnName", yColumn);
			       b.putString("cmpColumnName", cmprColName);
			       // Passes the window's leftmost index, not the selected record's index.
			       b.putInt("CurrentRecord"   , leftRecordIdx);
			       b.putInt("RecordID", recordID);
		   	       intent.putExtras(b);
			       vContext.startActivity(intent);
	    	} 
	    	else
	    	{
	    		showDialog("For Full View require more than 1 record.");
	    	}
	    	return true;
	    } 
	    
	    @Override
	    public void onLongPress(MotionEvent e) {
	       try
	       {
	    	   CharSequence items[] =  {"Refresh Data","Compare"};
	    	   AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
	    	   builder.setTitle("Cellica Database");
	    	   builder.setIcon(R.drawable.wdbvpo);
	            	   	    	   
	    	   builder.setItems(items, new DialogInterface.OnClickListener() {
	    		   public void onClick(DialogInterface dialog, int thisItem) {// thisItem contains position
	    		                          
	    			   if(thisItem==0)
	    	           {
	    	    	     		onRefreshData(currentRecordIndex,recordID);
	    	           }
	    			   else
	    			   {
	    				    compareDialog();
	    			   }
	    	       
	    	       }
	    	   });
	   	       AlertDialog alert = builder.create();
	   	       alert.show();
	        }
	       catch(Exception e1){
	   		   logHandler.getInstance().appendLogEntry("<BGGD.OLP>"+e1.toString());
	   	   }
	   	   
	    }
	}
	

	//set color in bar graph 
	public void setColor(){

		 // Two entries per bar, a light and a dark gradient end. 40 entries cover 20 bars.
		 color = new int[40];
	     color[0] = 0xFFA8DFF4;
	     color[1] = 0xFF0099CC;
	     color[2] = 0xFFE5CAF2;
	     color[3] = 0xFF9933CC;
	     color[4] = 0xFFE2F0B6;
	     color[5] = 0xFF669900;
	     color[6] = 0xFFFFECC0;
	     color[7] = 0xFFFF8A00;
	     color[8] = 0xFF9FC1EC;
	     color[9] = 0xFF3F84D8;
	     color[10] = 0xFFDDD9C3;
	     color[11] = 0xFF948A54;
	     color[12] = 0xFF00FDFD;
	     color[13] = 0xFF008A8A;
	     color[14] = 0xFFC6D9F1;
	     color[15] = 0xFF17365D;
	     color[16] = 0xFFFFECC0;
	     color[17] = 0xFFFF8A00;
	     color[18] = 0xFFFFCACA;
	     color[19] = 0xFFCC0000;
	     
	     color[20] = 0xFFA8DFF4;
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

	//finds Max value of the field
	private double getMax() {
		// Falls back to 1 if the query throws. Together with getMin's fallback of 0, this still
		// gives a drawable range.
		double max =1;
		try{
	    	    
			if(isCompare==false)//without comparison use the max of the value column only
			{
				 Thread.sleep(10);
				 double a = DBProfileHandler.getMax(yColumn,profileName,dest);
		         max = a;
			}
			else
			{
				 double a = DBProfileHandler.getMax(yColumn,profileName,dest);
				 Thread.sleep(10);
				 double b = DBProfileHandler.getMax(cmprColName,profileName,dest);//calculate MAX for another column
				 max=Math.max(a, b);
			}
            
		
		} catch (Exception e) {
		}
		return max;
	}

	//finds the value of Min of the field
	private double getMin() { 
    	// With a compare column, the range spans both columns so the line fits on the same axis.
    	double min=0;
    	try{
    		if(isCompare==false)//without comparison use the min of the value column only
     	   {
     		   Thread.sleep(10);
	           double a = DBProfileHandler.getMin(yColumn,profileName,dest);
	     
	           min = a;
     	   }
     	   else
     	   {    
     		   double a = DBProfileHandler.getMin(yColumn,profileName,dest);
     		   Thread.sleep(10);
     	       double b = DBProfileHandler.getMin(cmprColName,profileName,dest);//calculate MIN for another column 
     	       min=Math.min(a, b);
     	   }
     	}catch(Exception e){
    		
     	}    
     	return min;
	 }
	
   	/**
   	 * Integer power of a, with division for negative n. expt(10, -2) gives 0.01 and expt(a, 0)
   	 * gives 1.
   	 */
   	double expt(double a, int n) {

  	    double x = 1;

  	    if (n > 0) {
  		for (; n > 0; n--) x = x * a;
  	    } else {
  		for (; n < 0; n++) x = x / a;
  	    }
  	    return x;
  	}

  	public void loose_label(double min,double max) {
  	  try{
  	    double 	d;		/* tick mark spacing */
  	    int 	ii;
  	    double  x,temp=0;
  		// Picks round tick values. With min 3, max 87 and nTick 5: range nicenum(84) gives 100,
  		// step nicenum(25, true) gives 20, and the axis runs 0..100 with 6 labels.
  		double  range = nicenum(max - min, false);
  	    d = nicenum(range / (nTick - 1), true);

  		graphmin = Math.floor(min / d) * d;
  		graphmax = Math.ceil(max / d) * d;
  		
  	    ii  = 0;
  	    startHeight=0;
  	    // The half-step margin keeps graphmax as a tick despite floating-point drift in x.
  	    for (x = graphmin; x < graphmax + 0.5 * d; x = x + d){
  	        if(x<0)
  	        {
  	        	startHeight++;
  	        } 
  	        ii++;
  	        // temp is the largest |tick|. For ticks 0..100 by 20 it ends at 100, so the K/M
  	        // choice depends on the magnitude alone.
  	        temp=Math.max(temp, Math.abs(x));        	
  	    }  
 	    verlabels = new String[ii];
        DecimalFormat df=new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(0);
    
  	    // Fills from the end so the highest tick lands at index 0. Every pass sees the same temp,
  	    // so Measure is the same for all labels.
  	    for (x = graphmin; x < graphmax + .5 * d; x = x + d){
  	    	ii--;
  	    	if(temp>=10000 && temp<10000000)
  	    	{
  	    		verlabels[ii] = df.format(x/1000) ;
  	    		Measure="( K )";
  	    	}
  	    	else if(temp>=10000000)
  	    	{
  	    		verlabels[ii] = df.format(x/1000000) ;
  	    		Measure="( M )";
  	    	}
  	    	else
  	    	{
  	    		verlabels[ii] = df.format(x);
  	    		Measure="";
  	    	}
  	    }
  	  }
  	  catch(Exception e){
  		  logHandler.getInstance().appendLogEntry("<FBG.LL>"+e.toString());
  	  }
    }

  	public double nicenum(double x, boolean round){

  		    int expv;				/* exponent of x */
  		    double f; 				/* fractional part of x */
  		    double nf; 
 				
  		    // Expects x > 0; the log of zero or a negative value gives no usable exponent. f is x
  		    // scaled to [1, 10).
  		    expv = (int) Math.floor(logs(x));
  		    f = x / expt(10.0, expv);	/* between 1 and 10 */
  		    // Rounded mode picks the nearest nice step. 2.5 becomes 2, which gives the tick
  		    // spacing.
  		    if (round){
  		    	if (f < 1.5)
  		    		nf = 1;
  		    	else if (f < 3.0)
  		    		nf = 2;
  		    	else if (f < 7.0)
  		    		nf = 5;
  		    	else
  		    		nf = 10;
  		    }else{
  		    	// Unrounded mode picks the smallest nice value at or above f. 8.4 becomes 10,
  		    	// which covers the full range.
  		    	if (f <= 1)
  		    		nf = 1;
  		    	else if (f <= 2)
  		    		nf = 2;
  		    	else if (f <= 5)
  		    		nf = 5;
  		    	else
  		    		nf = 10;
  		    }
  		    return nf * expt(10.0, expv);
    }

  		//log method
  	public double logs(double n){
  		    return Math.log(n)/Math.log(10);
  	}
	
	/**
	 * Created with the view, so it runs on that thread's looper. Each message carries its step
	 * number as a string under "msg".
	 */
	Handler StartupHandler=new Handler(){
	        public void handleMessage(Message msg) 
	        {
	        	
	        	String msgs=msg.getData().getString("msg");
	        	if(msgs.equalsIgnoreCase("1"))
	        	{
	        		//get min
	        		min=getMin();
  	
	        	}
	        	else
        		if(msgs.equalsIgnoreCase("2"))
	        	{
	        		//get max
	    			max=getMax();
	    	
	        	}
	        	else
	        	if(msgs.equalsIgnoreCase("3"))
	        	{
	        	  	//calculate the labels with loose_label()
	        		if(max!=min)
	        		{
	        			loose_label(min,max);
	        		}
	        		else
	                if(max>0)
	            	{
	                	// Equal min and max would give a zero range, so the axis is stretched to
	                	// include 0.
	                	loose_label(0,max);
	            	}
	                else
	                if(max<0)
	                {
	                	 loose_label(max,0);
	                }
	        		else
	        		if (max==0 && min==0)
	        		{
	        			// All values are zero, so 0..1 keeps the step calculation positive.
	        			loose_label(0,1);
	        		}
	        	}
	        	else 
        		if(msgs.equalsIgnoreCase("4"))
	        	{  
        			// Clears the next-record mode so the following full refresh queries the row
        			// count again.
        			setRecordData();
        			isNextRecord=false;
	        	}
         		else
	            if(msgs.equalsIgnoreCase("5"))
	            {
	            	// invalidate only queues a redraw. By the time it runs, isFirst is false
	            	// again, so the bitmap just drawn is painted.
	            	isFirst=true;
	            	viewToBitmap();
		   	   	    invalidate();
	   	    	    isFirst=false;
	            }
         		else 
         		if(msgs.equalsIgnoreCase("6"))
              	{  
         			
	           	} 
        	}
        };
}
