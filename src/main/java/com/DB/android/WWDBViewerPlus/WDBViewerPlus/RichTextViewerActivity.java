/*
 * Presents HTML text passed in the intent either rendered in a WebView or as raw markup in an
 * EditText. Two tabs switch between the views, and a Done button returns the result. onCreate
 * reads the text, font size and mode from the extras and measures the display before
 * createRichTextView builds the layout, because the widths and heights depend on those
 * measurements. The EditText holds the working copy: switching to the rendered tab reloads the
 * WebView from it, and Done sends its text back together with the mode as received.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class RichTextViewerActivity extends ActivityCompat   {

	private LinearLayout mainLayout;

	private int width,height;
	private String htmlData;
	private int fontSize;
	/**
	 * A value of 1 starts in the rendered view; any other value starts in the plain text view with
	 * the editor active.
	 */
	private byte Mode;
	public RichTextViewerActivity() {
		// 15 holds only until onCreate runs, because getInt returns 0 when FontSize is missing
		// from the extras.
		fontSize=15;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Bundle getBDL = new Bundle(); getBDL = this.getIntent().getExtras();

			htmlData= getBDL.getString("HtmlData");
			fontSize= getBDL.getInt("FontSize");
			Mode=getBDL.getByte("Mode");
			mainLayout=new LinearLayout(this);
			mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
					ViewGroup.LayoutParams.FILL_PARENT));
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setBackgroundColor(Color.WHITE);
			// Display size in pixels, read before createRichTextView, which sizes the tabs, the
			// content area and the Done button from it.
			width= getWindowManager().getDefaultDisplay().getWidth();
			height=getWindowManager().getDefaultDisplay().getHeight();
			createRichTextView();


			this.setContentView(mainLayout);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<SLA.SLA>"+e.toString());
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void createRichTextView(){
		ViewGroup.LayoutParams param=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT);
		
		LinearLayout base=new LinearLayout(this);
		base.setLayoutParams(param);
		base.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout r1=new LinearLayout(this);
		r1.setOrientation(LinearLayout.HORIZONTAL);
		r1.setBackgroundColor(Color.LTGRAY);
		
		final Button btnRichText=new Button(this);
		btnRichText.setText("Rich Text");
		btnRichText.setBackgroundDrawable(null);
		// Each tab takes half the width, for example 240 px on a 480 px display.
		btnRichText.setWidth(width/2); btnRichText.setHeight(50);
		btnRichText.setTextSize(17);
		r1.addView(btnRichText);
		
		final Button btnPlainText=new Button(this);
		btnPlainText.setText("Plain Text");
		btnPlainText.setBackgroundDrawable(null); 
		btnPlainText.setWidth(width/2); btnPlainText.setHeight(50);
		btnPlainText.setTextSize(17);
		r1.addView(btnPlainText);
		
		base.addView(r1,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 51));
		
		final LinearLayout  webLayout=new LinearLayout(this);
		webLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The content area is the display height minus 150 px, leaving room for the 51 px tab row
		// and the Done bar.
		base.addView(webLayout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height-150));
		
		final WebView wbRichText=new WebView(this);
		wbRichText.getSettings().setJavaScriptEnabled(false);
		wbRichText.getSettings().setSupportZoom(true);
		wbRichText.getSettings().setBuiltInZoomControls(true);
		// A null base URL and a null history URL are passed; the string is decoded as UTF-8 HTML.
		wbRichText.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
		
		final EditText edRichText=new EditText(this);
		edRichText.setBackgroundColor(Color.WHITE);
		edRichText.setTextSize(fontSize);
		edRichText.setText(htmlData);
		
		// mode 1 opens in rendered (rich text) view
		if(Mode==1){
			btnRichText.setBackgroundColor(0xfff4f4f4);
			btnPlainText.setBackgroundColor(0xff595959);
			btnPlainText.setTextColor(0xfff4f4f4);
			
			// When the screen starts in rendered mode, the editor is made non-focusable, so its
			// text cannot be edited even after switching to the plain tab.
			edRichText.setFocusable(false);
			edRichText.setFocusableInTouchMode(false);
			
			// webLayout holds exactly one child at a time, and the tab handlers swap it by
			// removing index 0.
			webLayout.addView(wbRichText);
		}
		else{
			btnRichText.setBackgroundColor(0xff595959);
			btnPlainText.setBackgroundColor(0xfff4f4f4);
			btnRichText.setTextColor(0xfff4f4f4);
			webLayout.addView(edRichText);
		}
		
		LinearLayout r3=new LinearLayout(this);
		r3.setGravity(Gravity.CENTER_HORIZONTAL);
		r3.setOrientation(LinearLayout.HORIZONTAL);
		r3.setBackgroundColor(Color.GRAY);
		r3.setPadding(10, 5, 10, 5);
		
		Button okButtton=new Button(this);
		okButtton.setText("Done");
		// The padding of 10 px on each side is subtracted before halving, for example (480 - 20) /
		// 2 = 230.
		okButtton.setWidth((width-20)/2);
		okButtton.setHeight(50);
		
		okButtton.setGravity(Gravity.CENTER_HORIZONTAL);
		
		r3.addView(okButtton);
		
		base.addView(r3);
		
		btnRichText.setOnClickListener(new View.OnClickListener (){

			public void onClick(View v) {
				btnRichText.setBackgroundColor(0xfff4f4f4);
				btnPlainText.setBackgroundColor(0xff595959);
				btnPlainText.setTextColor(0xfff4f4f4);
				btnRichText.setTextColor(0xff000000);
				// Clicking the tab that is already active removes the same view and adds it back,
				// so the single-child rule still holds.
				webLayout.removeViewAt(0);
				webLayout.addView(wbRichText);
				// Edits made in plain text are copied to htmlData and rendered, which keeps the
				// two views in step.
				htmlData=edRichText.getText().toString();
				wbRichText.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
			}
			
		});
		
		btnPlainText.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				btnRichText.setBackgroundColor(0xff595959);
				btnPlainText.setBackgroundColor(0xfff4f4f4);
				btnRichText.setTextColor(0xfff4f4f4);
				btnPlainText.setTextColor(0xff000000);
				// The editor keeps its own text, so it already holds the latest edits.
				webLayout.removeViewAt(0);
				webLayout.addView(edRichText);
			}
		});
		
		okButtton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					Intent data=new Intent();
					Bundle bdl=new Bundle();
					// The returned HTML is read from the editor, and Mode is the starting mode,
					// not the tab that is active when Done is pressed.
					bdl.putString("HtmlData",edRichText.getText().toString());
					bdl.putByte("Mode", Mode);
					data.putExtras(bdl);
					setResult(Activity.RESULT_OK,data);
					finish();
				} catch (Exception e) {
				} 
			}
		});
		
		mainLayout.addView(base);
	}


}
