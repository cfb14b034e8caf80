package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TimePicker;
import android.widget.Toast;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.NewGroupInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.TabInfo;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class FormScreen extends TabActivityCompat implements GridActionListener, DialogInterface.OnDismissListener, ValueChangeListener, SubFormListener,ActionListener, CSSConstants, ComboBoxActionListener, BarcodeScanListener, SearchTextListener,GlobalActionListener{
	public static byte Mode = 1;
	
	/*** 
	 *Data grids 
	 **/
	GridView [] Vector4Grid;
	FormRadioButton [] Vector4RadioButton;
    public TabInfo []tabInfo;
    private String[] columnNames;
    boolean showToast;
   
    
   
    /************** Classes Start Here ***********************/
    

	
	class DateTime extends Button implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, View.OnClickListener
    {
    	public Date CurrentDate;
    	/**
    	 * Instance field that shadows the static FormScreen.Mode inside this class: 1 shows date
    	 * only, 2 time only, 3 date and time. It picks both the parse and display patterns and
    	 * which picker dialog opens.
    	 */
    	public byte Mode;
    	public int id;
		
		public DateTime(Context context)
        {
            super(context);
            
            this.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            
            this.setOnClickListener(this);
            this.setTextSize(18.0f);
            
            // A long press opens the context menu for switching between date, time and date-time
            // display.
            setOnLongClickListener(new OnLongClickListener() {
            	  @Override	
              public boolean onLongClick(View v) {
                  	DateTime.this.showContextMenu();
                        return true;
                   }
               });
        }
       
		@Override
		protected void onCreateContextMenu(ContextMenu menu) {			
			
			super.onCreateContextMenu(menu);			
			
			try{						
			
				// The handler matches on menu titles, so renaming an item below also requires
				// changing the strings here. An unknown title leaves Mode unchanged.
				MenuItem.OnMenuItemClickListener MenuHandler =  new MenuItem.OnMenuItemClickListener(){
						@Override
						public boolean onMenuItemClick(MenuItem item) {				
							
						
							try{	
								
								String menuName = item.getTitle().toString();	
								
								
								if(menuName.equals("Date")){
									Mode =1;									
								}else if(menuName.equals("Time")){
									Mode =2;
								}else if(menuName.equals("DateTime")){
									Mode =3;
								}
							
								// Re-renders the stored value in the newly chosen mode. The value
								// itself is not changed.
								setDate(CurrentDate);
							
							}catch(Exception e){				
								logHandler.getInstance().appendLogEntry("<DT.onMenuItemClicked>"+e.toString());				
							}				
						
						return true;						
					}
				};

				MenuItem m=menu.add("Date");				
				m.setOnMenuItemClickListener(MenuHandler);			
				
				menu.add("Time")
							 .setOnMenuItemClickListener(MenuHandler);	
				
				menu.add("DateTime")
							  .setOnMenuItemClickListener(MenuHandler);
				
							
				menu.setHeaderIcon(R.drawable.wdbvpo).setHeaderTitle("Select Action");	
				
				
							
			}catch(Exception e){
				logHandler.getInstance().appendLogEntry("<DT.onCreateContextMenu>"+e.toString());
			}

		}		
		
	
		@Override
		protected void onFocusChanged(boolean focused, int direction,
				Rect previouslyFocusedRect) {		
			
			// Marquee scrolls long text only while focused. Otherwise the text is cut with an
			// ellipsis.
			if(focused){
				this.setEllipsize(TextUtils.TruncateAt.MARQUEE);				
				}
			else
				this.setEllipsize(TextUtils.TruncateAt.END);
		}
		

		/**
		 * Input is always in storage form. Mode 1 takes "yyyy-MM-dd", mode 2 takes the full
		 * "yyyy-MM-dd HH:mm:ss", and mode 3 takes either one. Null or empty clears the value. If
		 * parsing fails, the error is only printed, and both CurrentDate and the text stay as they
		 * were.
		 */
		public void setDate(String str){
			try{
				if(str==null)
					str="";

				if(str.length()==0){
					CurrentDate = null;
					this.setText("");
				}else{
					SimpleDateFormat DateFormat = null;	
					
					switch(Mode){
					
					case 1:				
						DateFormat = new SimpleDateFormat("yyyy-MM-dd");
						CurrentDate = DateFormat.parse(str);
						break;					
				
					case 2:				
						DateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						CurrentDate = DateFormat.parse(str);
						break;					
				
					case 3:	
						// "yyyy-MM-dd" is exactly 10 characters, so anything longer is taken to
						// carry a time part.
						if(str.length() > 10){
							DateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	
						}else{
						DateFormat = new SimpleDateFormat("yyyy-MM-dd");
						}
						
						CurrentDate = DateFormat.parse(str);
						break;	
					}					
					
					
					// Parsing only sets the value; this call renders it in the user's display
					// format.
					setDate(CurrentDate);
				}
			}catch(Exception e){
				e.printStackTrace(); 
				}		
		}
		
		/**
		 * Returns the storage form, not the text on screen. Mode 1 gives "yyyy-MM-dd", mode 2
		 * gives "HH:mm:ss", and mode 3 or any other mode gives "yyyy-MM-dd HH:mm:ss". A null date
		 * or a formatting error gives "".
		 */
		@Override
		public CharSequence getText() {
			String result = "";
			
			try{
				
				
				if(CurrentDate == null){
					result = "";					
				}else{
					SimpleDateFormat DateFormat = null;
					switch(Mode){					
					case 1:
						DateFormat = new SimpleDateFormat("yyyy-MM-dd");					
						result = DateFormat.format(CurrentDate);
						break;
				
					case 2:
						DateFormat = new SimpleDateFormat("HH:mm:ss");
						result = DateFormat.format(CurrentDate);				
						break;
				
					case 3:
						DateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						result = DateFormat.format(CurrentDate);					
						break;
					default:
						DateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						result = DateFormat.format(CurrentDate);					
						break;	
					}
				}
			}catch (Exception e){
				
			}
			
			return result;
		}		
    	
    	/**
    	 * Display text follows the SyncSettings date and time format codes. An unrecognised code
    	 * leaves its part of the pattern empty, so mode 1 or 2 then shows blank text.
    	 */
    	public void setDate(Date date){            
    		CurrentDate = date;
    		
            
            if(CurrentDate == null){
            	this.setText("");             	
            }else{   
            	
            	String datestr="";
               
            	SimpleDateFormat DateFormat = null;    
                switch(this.Mode){
                case 1:  
                	switch(SyncSettings.getInstance().getDateFormat()){
                	
		        	case 0:
		        		//YYYY-MM-DD
	        			DateFormat = new SimpleDateFormat("yyyy-MM-dd");
	        			datestr = DateFormat.format(CurrentDate);
		        		break;
		        	case 1:
		        		//MM-DD-YYYY
	        			DateFormat = new SimpleDateFormat("MM-dd-yyyy");
	        			datestr = DateFormat.format(CurrentDate);
		        		break;
		        	case 2:
		        		//DD-MM-YYYY
	        			DateFormat = new SimpleDateFormat("dd-MM-yyyy");
	        			datestr = DateFormat.format(CurrentDate);
		        		break;
		        	case 3:
		        		//DD-Mon-YYYY
	        			DateFormat = new SimpleDateFormat("dd-MMM-yyyy");
	        			datestr = DateFormat.format(CurrentDate);
		        		break;
		        	case 4:
		        		//MM.DD.YYYY
	        			DateFormat = new SimpleDateFormat("MM.dd.yyyy");
	        			datestr = DateFormat.format(CurrentDate);
		        		break;
		        	case 5:
		        		//DD.MM.YYYY
	        			DateFormat = new SimpleDateFormat("dd.MM.yyyy");
	        			datestr = DateFormat.format(CurrentDate);
		        		break;
                	}
                	this.setText(datestr);
                    break;

                case 2:
                	switch(SyncSettings.getInstance().getTimeFormat()){
                	
		        	case 0:
		        		//HH:MM:SS
	        			DateFormat = new SimpleDateFormat("HH:mm:ss");   
	        			datestr = DateFormat.format(CurrentDate);
		        		break;
		        	case 1:
		        		//HH:MM:SS AM/PM
	        			DateFormat = new SimpleDateFormat("HH:mm:ss a");
	        			datestr = DateFormat.format(CurrentDate);
		        		break;                	
                	} 
                	this.setText(datestr);
                    break;    
                case 3:       
                
                // Mode 3 builds a single pattern from both settings. For example, date code 3 with
                // time code 1 gives "dd-MMM-yyyy HH:mm:ss a".
                switch(SyncSettings.getInstance().getDateFormat()){
            	
	        	case 0:
	        		//YYYY-MM-DD
        			datestr = "yyyy-MM-dd";
	        		break;
	        	case 1:
	        		//MM-DD-YYYY
        			datestr ="MM-dd-yyyy";
	        		break;
	        	case 2:
	        		//DD-MM-YYYY
        			datestr = "dd-MM-yyyy";
	        		break;
	        	case 3:
	        		//DD-Mon-YYYY
        			datestr = "dd-MMM-yyyy";
	        		break;
	        	case 4:
	        		//MM.DD.YYYY
        			datestr = "MM.dd.yyyy";
	        		break;
	        	case 5:
	        		//DD.MM.YYYY
        			datestr = "dd.MM.yyyy";
	        		break;
	        	}
                
              
                
                switch(SyncSettings.getInstance().getTimeFormat()){
            	
	        	case 0:
	        		//HH:MM:SS
        			datestr += " HH:mm:ss";   
		        	break;
		        case 1:
		        		//HH:MM:SS AM/PM
	        		datestr += " HH:mm:ss a";
		        	break;                	
        		} 
                
                DateFormat = new SimpleDateFormat(datestr); 
            	datestr = DateFormat.format(CurrentDate);
            	this.setText(datestr);
                break;
                }
            }                
            
        }

		/**
		 * The calendar starts from the current value, so picking a date keeps the existing time of
		 * day. The picker's month is 0-based, the same as Calendar.set.
		 */
		public void onDateSet(DatePicker view, int year, int month,
				int dayOfMonth) {
			
			Calendar calendar = Calendar.getInstance();
            
            if(this.CurrentDate != null){
                calendar.setTime(CurrentDate);            
            }
            
            calendar.set(year, month, dayOfMonth);
            this.CurrentDate = calendar.getTime();
            
            this.setDate(CurrentDate);
            
            // In mode 3 the time picker is chained here. It opens at the hour and minute of the
            // date just chosen and uses a 24-hour view.
            if(this.Mode==3){
            	
            	
            	 TimePickerDialog timedlg = new TimePickerDialog(this.getContext(), this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                 timedlg.show();
            }
		}

		/**
		 * Only hour and minute change. The date, seconds and milliseconds come from the current
		 * value, or from now if there is none.
		 */
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			
			Calendar calendar = Calendar.getInstance();
            
            if(this.CurrentDate != null){
                calendar.setTime(CurrentDate);            
            }
            
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);  
            calendar.set(Calendar.MINUTE, minute);   
            this.CurrentDate = calendar.getTime();            
            this.setDate(CurrentDate);      
		}

		/**
		 * With no value yet, the pickers open at the current date and time. Mode 3 opens only the
		 * date picker here, and onDateSet shows the time picker afterwards.
		 */
		public void onClick(View v) {
			
			Date dt;
			
			if(this.CurrentDate == null){
				dt = new Date();				
			}else{
				dt = this.CurrentDate;				
			}
			
			Calendar calendar = Calendar.getInstance();
            calendar.setTime(dt); 
            
			DatePickerDialog datedlg;
            TimePickerDialog timedlg;
			
			switch(this.Mode){
			
			case 1:
				datedlg = new DatePickerDialog(this.getContext(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	           	datedlg.show();
	            break;
			case 2:				
				timedlg = new TimePickerDialog(this.getContext(), this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
	            timedlg.show();
				break;
				
			case 3:	
				datedlg = new DatePickerDialog(this.getContext(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	           	datedlg.show();		           	
				break;
					
			}
		}
    	
    } 
    
    /**
     * After the edit dialog closes, every grid reloads its cursor data and redraws so edits show
     * up. Any exception, for example no focused grid, skips the remaining steps, including the
     * EditDialog.empty() calls.
     */
    class EditDialogDismisListener implements DialogInterface.OnDismissListener{
		@Override
		public void onDismiss(DialogInterface dialog) {		
			
			try{
				
				
				subFormAction((byte) 5,"");
							
				if(FormScreen.this.Vector4Grid != null){
					for(int iGrid=0; iGrid < FormScreen.this.Vector4Grid.length ;iGrid++ ){			
						FormScreen.this.Vector4Grid[iGrid].getDataInCursor();
				    	FormScreen.this.Vector4Grid[iGrid].refreshCells();
				    }
				    
					GridView gv = getFocusedGridView();
		    		gv.forceToFocusCell();
		    	}
		    	
		    	EditDialog.empty();
		    	EditDialog.empty();
		   
			}catch(Exception e){}
		}    	
    }
    
    class FormConfigurationData{
    	public int FormColor;
    	public int FormID;
    	public String FormMode;
    	public String FormTitle;
    	public String JumpColumnName;
    	public String JumpValue;
    	public byte Mode;
    	public int ProfileID;
    	public String ProfileName;
    	public NewGroupInfo[] RadioButtonGroup;
    	public String SelectedTab;
    	public Vector<String> UnmappedFieldNames;
    	public Vector<String> UnmappedFieldValues;
    	public String[] columnNames;
    	public int currentRecordIndex;
    	public short[] dataType;
    	public short[] primaryKeyColumn;
    	public TabInfo[] tabInfo;
    }
    
    
    class GridNavigationBar extends RelativeLayout{
    	
    	int GridIndex;
    	
		/**
		 * Four equal buttons along the bottom edge. Each is 35 px high with its top at h-37, which
		 * leaves a 2 px gap at the bottom.
		 */
		public GridNavigationBar(Context context, int gridIndex,int w, int h, int x, int y) {
			super(context);	
			
			try{		
				GridIndex = gridIndex;
				int margin = 5;			
				
				this.setBackgroundColor(Color.DKGRAY);				
				
				ImageButton btnFirst = new ImageButton(context);
				ImageButton btnPrev = new ImageButton(context);
				ImageButton btnNext = new ImageButton(context);
				ImageButton btnLast = new ImageButton(context);		
								
				btnFirst.setImageResource(R.drawable.first);				
				btnPrev.setImageResource(R.drawable.prev);
				btnNext.setImageResource(R.drawable.next);				
				btnLast.setImageResource(R.drawable.last);
				
				btnFirst.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {		
						
						try{							
							GridView gv = Vector4Grid[GridIndex];
							// Every navigation button clears lock before moving the grid.
							gv.lock = false;
							gv.setFocus(0,4);					
						
						}catch(Exception e){e.printStackTrace();}
					}
				});		
				
				btnPrev.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {		
					
						
						try{
							GridView gv = Vector4Grid[GridIndex];
							gv.lock = false;
							gv.moveUp();
							gv.Cells[1][1].requestFocus();
							
						}catch(Exception e){e.printStackTrace();}
					}
				});		
				
				btnNext.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {	
					
						
						try{
							GridView gv = Vector4Grid[GridIndex];							
							gv.lock = false;
							gv.moveDown();
							gv.Cells[1][1].requestFocus();							
						
						}catch(Exception e){e.printStackTrace();}
					}
				});		
				
				btnLast.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {			
					
						try{
							GridView gv = Vector4Grid[GridIndex];
							gv.lock = false;			
							// With no records this passes -1 as the row.
							gv.setFocus(gv.totNoOfRecords-1,4);
							
						}catch(Exception e){e.printStackTrace();}
					}	
					
				});		
				
				
				// The five margins are subtracted, but only the first is used as a gap. For w=425,
				// tw=100 and the buttons start at x=5, 105, 205 and 305.
				int tw = (int) ((w-(margin*5))/4.0);				
				int tm = margin;

				RelativeLayout.LayoutParams paramter;
				
				paramter = new RelativeLayout.LayoutParams(tw, 35);				
				paramter.leftMargin = tm;				
				paramter.topMargin = h-37;

				this.addView(btnFirst, paramter);
				
				tm += tw;

				paramter = new RelativeLayout.LayoutParams(tw, 35);				
				paramter.leftMargin = tm;				
				paramter.topMargin = h-37;

				this.addView(btnPrev, paramter);

				tm += tw;

				paramter = new RelativeLayout.LayoutParams(tw, 35);				
				paramter.leftMargin = tm;				
				paramter.topMargin = h-37;

				this.addView(btnNext, paramter);

				tm += tw;

				paramter = new RelativeLayout.LayoutParams(tw, 35);				
				paramter.leftMargin = tm;				
				paramter.topMargin = h-37;

				this.addView(btnLast, paramter);
	
					
			}catch(Exception e){				
			}
		}		
    }
    
    
      Handler SyncMessageHandler;
    Handler StartupHandler;
    
    

    
    /**
     * Posts a "mapcontroldata" request so that the work runs on StartupHandler's thread rather
     * than this one.
     */
    class MapControlDataThread extends Thread{
		
		public void run(){
			
			Message msg = new Message();
	    	Bundle bd = new Bundle();			    				    	
	    	bd.putString("msg", "mapcontroldata");
			msg.setData(bd);	
			StartupHandler.sendMessage(msg);
		}
		
	}
	
	
	
	
	

/**
 * Returns the same view for every tag, so each instance should back exactly one tab.
 */
class PreExistingViewFactory implements TabHost.TabContentFactory {
		
		private final View preExisting;
		
		protected PreExistingViewFactory(View view) {
			preExisting = view;
		}

		public View createTabContent(String tag) {
			return preExisting;
		}
	}
	
	
	/**
	 * Polls every 250 ms while the sync service is running, sending msg 0 on each tick. When the
	 * service stops, it sends msg 1 once and clears syncThread so that a new thread can be
	 * started. Exceptions inside the loop, including an interrupted sleep, are logged and polling
	 * continues.
	 */
	class SyncThread extends Thread{
		
		@Override
		public void run() {
			
			while(CSSUtilities.getIsServiceRunning(CellicaDatabase.contextForLog,"com.DB.android.WWDBViewerPlus.WDBVPlusSyncApp.syncingHandler")){
				try{
					
					 Message msg = new Message();
					 Bundle bdl = new Bundle();
					 
					 bdl.putInt("msg", 0);
					 msg.setData(bdl);
					 FormScreen.this.SyncMessageHandler.sendMessage(msg); 
					 
					 Thread.sleep(250);
				
				}catch(Exception e){					
					logHandler.getInstance().appendLogEntry("<%%%>"+e.toString());
				}
			}
			

			Message msg = new Message();
			Bundle bdl = new Bundle();
			bdl.putInt("msg", 1);
			msg.setData(bdl);
			
			FormScreen.this.SyncMessageHandler.sendMessage(msg);
			
			FormScreen.this.syncThread = null;
		}
	}
	SyncThread syncThread;
	
	
	class TabScreenLayout extends RelativeLayout{
		
		public TabScreenLayout(Context context) {
			super(context);
		}
		
		/**
		 * Never intercepts, so child controls always get touches first.
		 */
		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			return false;
		}
	}
	
	
	class TabScrollView extends ScrollView{		
		
		
		private GestureDetector gestureScanner;
		
		
		/**
		 * Returning false keeps the scroll view from taking touches away from the form's controls.
		 * Flings are detected by the touch listener below instead.
		 */
		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			return false;
		}
		
		private Toast posToast;

		public TabScrollView(Context context) {
			super(context);		
			
			try{
				
				posToast = new Toast(getApplicationContext());
				
				gestureScanner = new GestureDetector(new ScrollViewGesture());
				
				this.setOnTouchListener(new OnTouchListener(){
					@Override
					public boolean onTouch(View arg0, MotionEvent event) {
						
						return gestureScanner.onTouchEvent(event);
					}
				
					
				});	
				
			}catch(Exception e){
				logHandler.getInstance().appendLogEntry("<TSV.TSV>"+e.toString());			
			}
		}
		
		
		/**
		 * Reuses the single posToast and gives it a new arrow image each time. 0 shows a left
		 * arrow on the left edge, and any other value shows a right arrow on the right edge.
		 */
		public void showToast(int pos){
			
			ImageView imageView = new ImageView(getApplicationContext());
			if(pos == 0){
			imageView.setImageResource(R.drawable.arrow_left);	
			posToast.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL,0,0);			
			}else{
				imageView.setImageResource(R.drawable.arrow_right);
				posToast.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL,0,0);
			}
			
			posToast.setView(imageView);
			
			posToast.setDuration(Toast.LENGTH_SHORT);
			posToast.show();
		}
		class ScrollViewGesture extends GestureDetector.SimpleOnGestureListener{		
			

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {				
				
				boolean result = false;

				try{
				// Record swiping is active only when the form-wide Mode is 1.
				if(FormScreen.Mode != 1){
					result = false;
					
				}else{
					
					int diffX = (int) (e2.getX() - e1.getX());
					
					// A fling counts as a record swipe only if it moves more than 96 px
					// horizontally and its vertical speed is under 1000 px/s, which keeps vertical
					// scrolling flings from changing records.
					if (Math.abs(diffX) > 96 && Math.abs(velocityY) < 1000) {

						// Swiping right goes to the previous record and swiping left to the next.
						if (velocityX > 0) {		
							showToast(0);							
							movePrevious(); 							
							
							// The cancel is posted to run after the current event, so the arrow
							// shows only briefly.
							post(new Runnable() {
				                public void run() {
				                	posToast.cancel();
				                }
				            });
							
							result = true;
						} else {
							showToast(1);	
						moveNext();							
						
						post(new Runnable() {
			                public void run() {
			                	posToast.cancel();
			                }
			            });
						
						result = true;
					}
				}
				}
					
			}catch(Exception e){
				logHandler.getInstance().appendLogEntry("<SVG.OF>"+e.toString());
				result = false;
			}
				
				return result;
			}
			
			
			
		}
	}

	
	/**
	 * Radio buttons are grouped by Info.GroupName across the whole form, not by parent view.
	 * Checking one unchecks the others in its group. Those unchecks call back here with isChecked
	 * false and do nothing, so there is no recursion.
	 */
	class RadioCheckedChangeListener implements  CompoundButton.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			
			try{		
				FormRadioButton rb;
				
				if(isChecked){
					
					rb = (FormRadioButton)buttonView;
					
					for(int i=0;i<FormScreen.this.Vector4RadioButton.length;i++){
						
						if(FormScreen.this.Vector4RadioButton[i].Info.GroupName.equals(rb.Info.GroupName)){
							if(!rb.equals(FormScreen.this.Vector4RadioButton[i]))
								FormScreen.this.Vector4RadioButton[i].setChecked(false);
						}
						
					}
				}
			}catch(Exception e){
				logHandler.getInstance().appendLogEntry("<FS.RBOCCL>"+e.toString());
			}
		}
	}
	
	
	
	public class ScreenInfo{
		public Point ScreenSize = new Point();
		public int TabHeight;		
		public int FormVersion = 0;
	}
	
}
