/*
 * Makes a single-line, ellipsized text cell for a grid that turns touches, flings, double taps,
 * long presses, clicks and focus changes into integer codes sent to a SwipListener through swip or
 * gotFocus. The cell shares state with its parent GridView: the parent's lock flag, which silences
 * focus notifications, flings, double taps and long presses while set, and its focusedCell, which
 * each newly focused cell restores to its saved colors before taking that slot. onTouchEvent feeds
 * every event to a GestureDetector that calls back into this cell, and the long-press path opens a
 * context menu whose single handler dispatches on item titles.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils.TruncateAt;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;

class GridCell extends TextView implements OnGestureListener, OnDoubleTapListener
{
	byte[] BinaryData;
	/**
	 * clr is the background saved on blur and reapplied when another cell takes focus; color is
	 * the cell's base background; TextColor mirrors the text color so the blue-on-white highlight
	 * can be undone.
	 */
	int clr,color=Color.WHITE,TextColor=Color.BLACK;
	
	
	/**
	 * Row 0 and column 0 are edge cells: onFocusChanged reports them to the listener instead of
	 * highlighting, and row 0 never opens a context menu.
	 */
	public short rowIndex =0,colIndex =0;
	/**
	 * When tempColor is anything but white it replaces color as the background saved on blur.
	 */
	public int recordSource=0,recordIndex=0,tempColor=Color.WHITE;
	/**
	 * Compared with getRight() and getBottom() in onFocusChanged to detect a cell that reaches
	 * past the visible area.
	 */
	public double ViewWidth=0,ViewHeight=0;
	SwipListener swipListener;

	/**
	 * Minimum pixel travel along the dominant axis before a fling counts as a swipe.
	 */
	private static final int MAJOR_MOVE = 80;
	
		
	public GridCell(Context context,int cellColor,int RID,int CID,SwipListener swip,double VW,double VH,int fontsize) 
	{						
		super(context);
		this.ViewHeight = VH;
		this.ViewWidth = VW;
		rowIndex=(short)RID;
		colIndex=(short)CID;
		this.setClickable(true);
		this.setBackgroundColor(cellColor);
		this.color=cellColor;
		this.setGravity(Gravity.CENTER);
		this.setEllipsize(TruncateAt.END);
		this.SetTextColor(Color.BLACK);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		
		// A font size of 0 falls back to 18.
		if (fontsize==0){
			this.setTextSize(18);
		}else{
			this.setTextSize(fontsize);
		}
		
		this.setSingleLine(true);
		this.setPadding(1,1,1,1);
		

		// Because this cell also implements OnDoubleTapListener, the detector reports double taps
		// to it as well as ordinary gestures.
		gestureScanner = new GestureDetector(this);
		this.swipListener = swip;

		// A click sends code 12, the same code detailedView sends.
		setOnClickListener(new View.OnClickListener() 
        {
             @Override
             public void onClick(View v) { swipListener.swip(12,GridCell.this); }
        });   

	}
	
	public void SetTextColor(int color){
		TextColor=color;
		this.setTextColor(color);
	}
	
	/**
	 * The lock lives on the parent; if the parent is null or not a GridView the cast fails, the
	 * exception is swallowed, and isLocked then reports false.
	 */
	public void AcquireLock()
	{
		try	{
			GridView gv = (GridView)this.getParent();
			gv.lock = true;
		}catch(Exception e){} 
	}
	
	public void ReleaseLock()
	{
		 try{
			GridView gv = (GridView) this.getParent();
			gv.lock = false;
		 }catch(Exception e){} 
	}
	
	public boolean isLocked()
	{
		boolean retval = false;
		try{
			GridView gv = (GridView) this.getParent();
			retval = gv.lock;	
		}catch(Exception e){} 
		
		return retval;	
	}

	private GestureDetector gestureScanner;

	public boolean onInterceptTouchEvent(MotionEvent ev) 
	{    	
		return false;
	}


	public void detailedView()
	{
		try
		{
			swipListener.swip(12,this);
		}	
		catch(Exception e){ e.printStackTrace();}

	}

	public void setRecordInfo(int rs,int ri){
		this.recordIndex=ri;
		this.recordSource=rs;
	}

	/**
	 * One handler serves every item and picks the action by title, so each title tested in the
	 * handler must match the text added to the menu below exactly.
	 */
	@Override
	protected void onCreateContextMenu(ContextMenu menu)
	{
		super.onCreateContextMenu(menu);
		try
		{
				OnMenuItemClickListener menuHandler = new OnMenuItemClickListener() 
				   {
				    	public boolean onMenuItemClick(MenuItem item) 
				        {
				    		try
				    		{
				    			String menuName = item.getTitle().toString();				    			

					    		// Opens the system search UI with the cell text as the initial
					    		// query.
					    		if (menuName.equals("Search the Phone"))
					    		{
						    		SearchManager sm = (SearchManager)GridCell.this.getContext().getSystemService(Context.SEARCH_SERVICE);
								    sm.startSearch(GridCell.this.getText().toString(), true, 
								    new ComponentName("com.DB.android.wifi.WDBViewerPlus","GridScreen"), null, true);
					    		}		

					    		else if (menuName.equals("Column Properties"))
					    		{
					    			// The lock is taken before code 5 so focus notifications,
					    			// flings, double taps and long presses are ignored until
					    			// ReleaseLock runs.
					    			GridCell.this.AcquireLock();
					    			GridCell.this.swipListener.swip(5, GridCell.this);
					    		}

					    		else if (menuName.equals("Detail View"))
					    		{
					    			
					    			
					    			 try
					    				{
					    					GridCell.this.detailedView();
					    				}
					    				catch(Exception e){ e.printStackTrace();}

					    		}
					    		else if (menuName.equals("Call"))
					    		{
				    				String phNo = GridCell.this.getText().toString();
				    				// The menu offers Call only when extraction is non-empty, but
				    				// the check is repeated here; an empty result shows an alert
				    				// instead of dialing.
				    				phNo = CSSUtilities.getInstance().extractPhoneNumber(phNo);
				    				if (phNo.length() > 0) { 
					    				Uri uri = Uri.fromParts("tel", phNo, null);					    						
							    		Intent intent = new Intent(Intent.ACTION_CALL,uri);
							    		// NEW_TASK lets the call be started from a context that is
							    		// not an Activity.
							    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							    		GridCell.this.getContext().startActivity(intent);
				    				}
				    				else {

										 new AlertDialog.Builder(GridCell.this.getContext())
										 .setTitle("Cellica Database")
										 .setMessage("Do not have the Digits in the number...")
								  		 .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								  			 
								  			 public void onClick(DialogInterface dialog, int which) 
								  			 {
								  				dialog.dismiss();
								  			 }
								  		 })
								  		 .show();
							    		 
				    				}
									
					    		}
					    		else if (menuName.equals("E-mail"))
					    		{
					    			try
									 {
										GridView gv = (GridView) GridCell.this.getParent();
			    						// The whole record behind this row is fetched; the loop
			    						// skips its first four fields and pairs the rest with
			    						// columnNames by index, so a six-field record yields two
			    						// lines, such as "Col : value" for indices 4 and 5.
			    						String[] RecordData = DBProfileHandler.getRecordData(gv.getRecordSoruce(GridCell.this),gv.getRecordIndex(GridCell.this),gv.currentProfile,gv.destination);
			    						if (RecordData != null)
			    						{
			    							Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
			    							sendIntent.setType("text/plain");
			    							String body = "";
			    							for (int i = 4;i<RecordData.length;i++)
			    							{
			    								body+=gv.columnNames[i]+" : "+RecordData[i]+"\n";
			    							}
			    							sendIntent.putExtra(Intent.EXTRA_TEXT, body.toString());
			    							GridCell.this.getContext().startActivity(Intent.createChooser(sendIntent, "Pick your preferred email application."));			    							
			    							// Returns early on success; a null record falls
			    							// through to the final return without any message.
			    							return true;
			    						}
					    			 }
									 catch(Exception e){
										 Toast.makeText(GridCell.this.getContext(), "Record could not be sent by e-mail", Toast.LENGTH_SHORT).show();
									 }
						    		
					    		}
					    		else if (menuName.equals("Copy"))
					    		{
					    			GridView parent = (GridView) GridCell.this.getParent();
					    			try
						    		{
							    		ClipboardManager cm = (ClipboardManager)parent.ctx.getSystemService(Context.CLIPBOARD_SERVICE);					    				
						    			cm.setText(GridCell.this.getText().toString());

						    			Toast.makeText(GridCell.this.getContext(), "Cell data copied to clipboard", Toast.LENGTH_SHORT).show();
						    		}
					    			catch(Exception e){}	
					    		}
					    		else if (menuName.equals("Clipboard"))
					    		{
					    			try
									 {
					    				GridView gv = (GridView) GridCell.this.getParent();
			    						String[] RecordData = DBProfileHandler.getRecordData(gv.getRecordSoruce(GridCell.this),gv.getRecordIndex(GridCell.this),gv.currentProfile,gv.destination);
			    						if (RecordData != null)
			    						{
			    							Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
			    							sendIntent.setType("text/plain");
			    							String body = "";
			    							for (int i = 4;i<RecordData.length;i++)
			    							{
			    								body+=gv.columnNames[i]+" : "+RecordData[i]+"\n";
			    							}
			    							ClipboardManager cm = (ClipboardManager)gv.ctx.getSystemService(Context.CLIPBOARD_SERVICE);
							    			cm.setText(body);
							    			Toast.makeText(GridCell.this.getContext(), "Record data copied to clipboard", Toast.LENGTH_SHORT).show();
							    			return true;	
			    						}
					    			 }
									 catch(Exception e){}  

					    		}
					    		     		
					    		else if (menuName.startsWith("Search in"))
					    		{
					    			GridCell.this.AcquireLock();
					    			GridCell.this.swipListener.swip(8,GridCell.this);
					    		}
					    		
					    		
				    		}
				    		catch(Exception e)
				    		{
				    			// Any failure in a menu action is only logged, and the item still
				    			// reports itself handled.
				    			logHandler.getInstance().appendLogEntry("<MH.onMenuItemClicked>"+e.toString());
				    		}
				    		return true;
				        }
				    };
				   
				    MenuItem copy,detail;
					copy = menu.add("Copy");					
					copy.setOnMenuItemClickListener(menuHandler);
					
					detail = menu.add("Detail View");					
					detail.setOnMenuItemClickListener(menuHandler);
									    		
					SubMenu sm =menu.addSubMenu("Search");
					sm.setIcon(android.R.drawable.ic_menu_search);
					
					// This item's listener is attached further down; it only has to be set before
					// the menu is shown.
					MenuItem search2 = sm.add("Search the Phone");
					
					try
					{
						GridView gv = (GridView)this.getParent();
						// Form grids do not get the in-table search entry.
						if (!gv.isFormGrid){
							MenuItem search1 = sm.add("Search in current table");
							search1.setOnMenuItemClickListener(menuHandler);
							}
					}
					catch(Exception e){e.printStackTrace();}
					
					
					MenuItem call;
					String phNo = this.getText().toString();
    				phNo = CSSUtilities.getInstance().extractPhoneNumber(phNo);
    				// The Call item appears only when the cell text yields digits.
    				if (phNo.length() > 0)
    				{
						call = menu.add("Call").setIcon(android.R.drawable.ic_menu_call);
						call.setOnMenuItemClickListener(menuHandler);
    				}
					
					SubMenu export = menu.addSubMenu("Send record to");
					
					MenuItem emailItem = export.add("E-mail");
					MenuItem clipboardItem = export.add("Clipboard");
									    
					emailItem.setOnMenuItemClickListener(menuHandler);
					clipboardItem.setOnMenuItemClickListener(menuHandler);
					
					MenuItem resize = menu.add("Column Properties");
					resize.setOnMenuItemClickListener(menuHandler);
					
					search2.setOnMenuItemClickListener(menuHandler);
					
					menu.setHeaderIcon(R.drawable.wdbvpo).setHeaderTitle("Select Action");
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<TET.onCreateContextMenu>"+e.toString());
		}
	}
	
	/**
	 * In a subform grid the first child is taken to be the EditText and receives focus; a
	 * different child type throws and is ignored.
	 */
	public void focusToText(GridView gridView){		    		
		try{
	    	if (gridView.isSubformGrid)
			{
				int size = gridView.getChildCount();
				if (size>0)
				{
					EditText txt = (EditText)gridView.getChildAt(0);
					txt.requestFocus();
				}
	    	}
	    }catch(Exception e){}
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction,Rect previouslyFocusedRect)
	{
		
	    
		// Must call super
	    super.onFocusChanged(focused, direction, previouslyFocusedRect);

	    if (focused)
	    {
	    	GridView parent = null;
	    	if (this.getParent()!= null) {
	    		parent = (GridView)this.getParent();
	    		// While a subform is being edited, focus gains are ignored entirely, including the
	    		// code 6 notification.
	    		if (parent.subformInEditMode)
	    			return;
	    	}
	    	
	    	// Runs before focusedCell is replaced, so it restores the previously focused cell, not
	    	// this one.
	    	try {
		    	// Runs before focusedCell is replaced. It restores the previous cell with the clr
		    	// it saved on blur and its own TextColor. With no earlier focused cell or
		    	// no parent, the exception is caught and nothing is restored.
		    	if (parent.focusedCell.rowIndex>0) {
		    		parent.focusedCell.setBackgroundColor(parent.focusedCell.clr);
		    		parent.focusedCell.setTextColor(parent.focusedCell.TextColor);
		    		parent.focusedCell.setEllipsize(TruncateAt.END);
		    	}
	    	}catch (Exception e) {
	    		e.printStackTrace();
	    	}

	    	if (parent != null)
	    		parent.focusedCell = this;

	    	// Checks run in order: column 0 sends 3, row 0 sends 1, a right edge past ViewWidth
	    	// sends 4, a bottom past ViewHeight sends 2; each of these locks the parent first. For
	    	// example, a cell in column 2 with getRight() 500 and ViewWidth 480 sends 4.
	    	if (parent != null && swipListener!=null && !parent.lock) 
			{
	    		if (this.colIndex==0)
				{
	    			focusToText(parent);
	    			parent.lock=true;
					swipListener.gotFocus(3,this);
				}
				else if (this.rowIndex==0)
				{
					focusToText(parent);
					parent.lock=true;
					swipListener.gotFocus(1,this);
				}
	    		else
	    			if (this.getRight() > ViewWidth)
					{
						focusToText(parent);
						parent.lock=true;
						swipListener.gotFocus(4,this);
					}
					else if (this.getBottom() > ViewHeight)
					{
						focusToText(parent);
						parent.lock=true;						
						swipListener.gotFocus(2,this);
					}	
					else if (this.rowIndex>0)
			    	{
				    	this.setBackgroundColor(Color.BLUE);
				    	this.setTextColor(Color.WHITE);
				    	this.setEllipsize(TruncateAt.MARQUEE);				    	
			     	}
					
	    	}
			else if (this.rowIndex>0)
	    	{
		    	this.setBackgroundColor(Color.BLUE);
		    	this.setTextColor(Color.WHITE);
		    	this.setEllipsize(TruncateAt.MARQUEE);				    	
	     	}

			// Code 6 follows every focus gain that reaches this point, whether or not an edge code
			// was sent.
			swipListener.gotFocus(6,this);
	    }
	    else
	    {
	    	try {
				// On blur a body cell records the color to restore later: with tempColor white and
				// a grey base, clr becomes grey; otherwise tempColor wins.
				if (this.rowIndex>0){    	
					if (tempColor == Color.WHITE)
						clr = color;
					else 
						clr = tempColor;
				}
	    	}catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    }
	    
	}	

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{	
        boolean retval = false;
        
		try{        	
        	// The detector sees the event first; the action is then rewritten to CANCEL, and
        	// super.onTouchEvent is never called.
        	retval = gestureScanner.onTouchEvent(event);
        }catch(Exception e)
        {
        	logHandler.getInstance().appendLogEntry("<GC.onTouchEvent>"+e.toString());
        }
        

        if (!retval)
        {
        	// An unconsumed ACTION_DOWN moves focus to this cell, which drives the highlight and
        	// edge logic in onFocusChanged.
        	if (event.getAction() == MotionEvent.ACTION_DOWN){
        		this.requestFocus();
        		event.setAction(MotionEvent.ACTION_CANCEL);
        	}else {
        		event.setAction(MotionEvent.ACTION_CANCEL);
        	}
        }else
        	event.setAction(MotionEvent.ACTION_CANCEL);
        
        // Always returning true keeps the cell receiving the rest of each gesture.
        return true;

	}

	public int getColor()
	{
		return color;
	}


	public boolean onDown(MotionEvent e) {
		
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		GridView parent = null;
		// Flings are ignored while the parent is locked or no listener is set.
		if (this.getParent() != null && swipListener != null && !this.isLocked()) 
		{

			if (this.getParent() != null)
			{
				parent = (GridView)this.getParent();				
			}
			
			int dx = (int) (e2.getX() - e1.getX());
			int dy = (int) (e2.getY() - e1.getY());
			// The axis with the larger velocity decides the direction, and its distance must
			// exceed MAJOR_MOVE: rightward sends 3, leftward 4, downward 1, upward 2. For example,
			// dx 120 with velocities 900 and 200 sends 3.
			if (Math.abs(dx) > MAJOR_MOVE && Math.abs(velocityX) > Math.abs(velocityY)){
				if (velocityX>0){
					focusToText(parent);
					AcquireLock();
					swipListener.swip(3,this);
				}else{
					focusToText(parent);
					AcquireLock();
					swipListener.swip(4,this);
				}

			}else if (Math.abs(dy) > MAJOR_MOVE && Math.abs(velocityX) < Math.abs(velocityY)){
				if (velocityY>0){
					focusToText(parent);
					AcquireLock();
					swipListener.swip(1,this);
				}else{
					focusToText(parent);
					AcquireLock();
					swipListener.swip(2,this);
				}
			}
		}
		return true;
	}

	public void onLongPress(MotionEvent e) {
		
		try{
			// Long presses are ignored on row 0, while locked, and on cells showing "<Empty>".
			if (getParent() != null && swipListener != null && !this.isLocked() && rowIndex!=0)
			{

				// If it is not a empty then only contextual menu, else ignore...
				if (!this.getText().toString().equals("<Empty>"))
					this.showContextMenu();
			}
		}catch(Exception e1){}

	
	}

	/**
	 * Returning true claims scroll gestures so they do not reach other handlers here.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return true;
	}

	public void onShowPress(MotionEvent e) {

		
	}

	public boolean onSingleTapUp(MotionEvent e) {

		return true;
	}

	//OnDoubleTapListener.
	public boolean onDoubleTap(MotionEvent e) {
		try{
			if (getParent() != null && swipListener != null && !this.isLocked())
			{
				// A double tap sends code 11 unless the parent is locked.
				swipListener.swip(11,this);
			}
		}catch(Exception e1){}
		
		return true;
	}

	public boolean onDoubleTapEvent(MotionEvent e) {
		return true;
	}

	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}
	
}
