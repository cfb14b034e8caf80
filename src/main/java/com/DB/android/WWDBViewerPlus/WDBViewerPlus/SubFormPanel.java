/*
 * Relative layout used as a focusable sub-form container with a given background color; it never
 * intercepts touches, so they reach child views, and setCordinates sizes it at the origin.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

class SubFormPanel extends RelativeLayout{
	SubFormPanel(Context ctx,int color){
		super(ctx);
		try{
			setBackgroundColor(color);
			setFocusable(true);
    }catch(Exception e){
			logHandler.getInstance().appendLogEntry("<SubForm.SubForm>" + e.toString());
    }
	}

	public void setCordinates(int Width, int Height) {
		layout(0, 0, Width, Height);
		setLayoutParams(new RelativeLayout.LayoutParams(Width, Height));
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
	    return false; // means, let the children handle the Event and not "touch" it 
	}
}
