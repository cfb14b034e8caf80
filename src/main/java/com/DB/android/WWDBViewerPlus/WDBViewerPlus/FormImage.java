/*
 * An image field that remembers the last bitmap it was given and keeps its own enabled flag. While
 * that flag is set and FormScreen.Mode is 1, a click asks the action listener to fit an image to
 * this control.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.ImageInfo;

class FormImage extends ImageView implements View.OnClickListener{

	ImageInfo Info;
	public int tabID;
	ActionListener listener;
	/**
	 * Mirrors the last bitmap passed to setImageBitmap; cleanUp resets it to null.
	 */
	Bitmap bitmap;
	private boolean isEnabled = true;

	FormImage(Context ctx, ImageInfo Info,ActionListener listener,int TabID){

		super(ctx);	
		this.Info = Info;
		this.listener = listener; 
		tabID = TabID;

		setBackgroundColor(Color.DKGRAY);
		setScaleType(ImageView.ScaleType.FIT_XY);
		if(Info.showBorder)
			setPadding(2,2,2,2);
		setOnClickListener(this);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		bitmap = bm;
	}


	@Override
	public boolean isEnabled() {
		return isEnabled;
	}

	@Override
	public void setEnabled(boolean enable ) {
		isEnabled = enable;
	}

	public void showMessage(String msg){
		AlertDialog m_Dialog = new AlertDialog.Builder(getContext()).setTitle("Cellica Database").setIcon(R.drawable.wdbvpo)
				.setMessage(msg).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton){
						dialog.dismiss();
					}
				}).show();
	}

	// asks the listener to fit an image into this control
	@Override
	public void onClick(View v) {
		if(isEnabled()){
			if((listener!=null) && (FormScreen.Mode == 1))
				listener.FitToImage(Info.ControlID,Info.Param1>>24);
		}
	}
	/**
	 * Clearing the listener means a click after cleanUp stops at the null check and never reads
	 * the nulled Info.
	 */
	public void cleanUp(){
		try{
			listener = null;
			Info =  null;
			setImageBitmap(null);
			destroyDrawingCache();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
