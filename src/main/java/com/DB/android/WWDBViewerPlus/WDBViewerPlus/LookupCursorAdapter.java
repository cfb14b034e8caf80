/*
 * Shows one line of text per cursor row. newView inflates the cursorrow layout, and bindView
 * clears that row and adds a fresh TextView holding the string in column index 2.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

class LookupCursorAdapter extends CursorAdapter {
	LayoutInflater inflater;
	
	public LookupCursorAdapter(Context context, Cursor c) {
		super(context, c);
		inflater = LayoutInflater.from(context);
	} 

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		try
		{
			LinearLayout ly = (LinearLayout) view;
			// Rows are recycled, so without clearing them each bind would stack another TextView
			// beside the old one.
			ly.removeAllViews();
			TextView tv = new TextView(context);  // create our TextView
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT ));  
			
			// Column index 2 is the third column of the current row. If reading it throws, the
			// catch below leaves the row empty.
			tv.setText(cursor.getString(2)); // set its text
			// The height of 30 is in pixels, so the row keeps a fixed pixel height on every screen
			// density.
			tv.setHeight(30);
			ly.addView(tv);       
        }
        catch(Exception exp)
        {
        }
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The list attaches the returned view itself, so attachToRoot is false. The layout's root
		// must be a LinearLayout because bindView casts it to one.
		return inflater.inflate(R.layout.cursorrow, parent, false);
	}

}
