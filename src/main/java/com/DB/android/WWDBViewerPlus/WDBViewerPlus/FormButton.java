/*
 * Shows one form button built from a ButtonInfo record, taking its font size, colours, caption and
 * typeface from that record. It adds a leading icon for the phone call, SMS, email and URL
 * actions. The ButtonInfo object stays shared, so setCaption and setAction write through to it and
 * the getters read from it.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.widget.Button;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.ButtonInfo;

class FormButton extends Button {
	public int tabID;
	public boolean move=false;
	private String OldCaption="";
	private String OldAction="";
	public ButtonInfo Info;
	public GlobalActionListener globeAction;
	public String isSubform;
	FormButton(Context ctx,ButtonInfo Info,int TabID) {
		super(ctx);
		this.Info=Info;
		tabID=TabID;
		setSingleLine(true);
		setTextSize(Info.FontSize);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setTextColor(Info.TextColor);
		
		setBackgroundResource(R.drawable.compat_btn_borderless);
		// The multiply filter tints the borderless drawable with the configured colour instead of
		// replacing it.
		getBackground().setColorFilter(Info.BackgroundColor,PorterDuff.Mode.MULTIPLY);
		setText(Info.Caption);
		// FontFaceType must be a valid index into FormScreen.font, or the constructor throws.
		setTypeface(FormScreen.font[Info.FontFaceType]);
		
		// Action must be non-null here; any action other than these four gets no icon.
		if(Info.Action.equals("Phone Call")){
			setCompoundDrawablesWithIntrinsicBounds(R.drawable.call,0,0,0);
			setPadding(2, 0, 0, 0);
		} else if(Info.Action.equals("Send SMS")){
			setCompoundDrawablesWithIntrinsicBounds(R.drawable.sms,0,0,0);
			setPadding(2, 0, 0, 0);
		} else if(Info.Action.equals("Send Email")){
			setCompoundDrawablesWithIntrinsicBounds(R.drawable.email,0,0,0);
			setPadding(2, 0, 0, 0);
		} else if(Info.Action.equals("Go To URL")){
			setCompoundDrawablesWithIntrinsicBounds(R.drawable.url,0,0,0);
			setPadding(2, 0, 0, 0);
		}
		
	}
	
	/**
	 * Throws ClassCastException if the object is not a GlobalActionListener.
	 */
	public void setListener(Object obj){
		globeAction=(GlobalActionListener)obj;
	}
	
	@Override
	public void setEnabled(boolean enable){
		if(Info.isDisabled==true){
			super.setEnabled(false);
		} else {
			super.setEnabled(enable);
		}
	}
	
	public String getControlID(){
		return Info.ControlID;
	}
	
	public void setOldCaption(String Caption){
		OldCaption=Caption;
	}
	
	public String getOldCaption(){
		return OldCaption;
	}
	
	public void setOldAction(String Action){
		OldAction=Action;
	}
	
	public String getOldAction(){
		return OldAction;
	}
	
	public String getCaption(){
		return Info.Caption;
	}
	
	public void setCaption(String str){
		Info.Caption=str;
		setText(str);
	}
	/**
	 * Only the stored action changes; the icon chosen in the constructor stays as it was.
	 */
	public void setAction(String str){
		Info.Action=str;		
	}
	
	String getAction(){
		return Info.Action;
	}

}
