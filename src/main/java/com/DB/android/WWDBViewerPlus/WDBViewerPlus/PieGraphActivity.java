/*
 * Shows a chart of one profile's columns, built by a ChartLayout from the intent's extras, and
 * offers menu actions on it. onCreate reads the extras, locks rotation and installs the layout.
 * onOptionsItemSelected maps menu ids to detail screens, a top-list dialog, email sharing and
 * saving a snapshot. Both image paths render mainLayout's drawing cache to a PNG on external
 * storage, so they rely on onCreate having set mainLayout.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PieGraphActivity extends ActivityCompat {
	
	/**
	 * Set in onCreate; the menu handlers and both snapshot paths read its fields and drawing
	 * cache.
	 */
	ChartLayout mainLayout;
	String profile;
	boolean isFirst = true;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Re-applies the rotation lock each time a configuration change reaches the activity
		// instead of restarting it.
		mLockScreenRotation();
					
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		try
		{
			Bundle getBDL = new Bundle();
			getBDL = getIntent().getExtras();
			profile = getBDL.getString("profile");
			// The strColumnName column is labelled X and numColumnName Y; for example Region and
			// Amount give the title "X : Region  Y : Amount".
			String xColName = getBDL.getString("strColumnName");
			String yColName = getBDL.getString("numColumnName");
			setTitle("X : " + xColName + "  Y : " + yColName );
			
			mLockScreenRotation();
			
			mainLayout = new ChartLayout(this, profile, xColName, yColName);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
			mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			
			setContentView(mainLayout);
		}
		catch(Exception ex)
		{
			// Any failure, such as missing extras, is only logged under the <PGA:CD> tag; no
			// content view is set and mainLayout stays null.
			logHandler.getInstance().appendLogEntry("<PGA:CD>"+ ex.toString());
			
		}		
	}

	// Locks the orientation while in landscape; wider screens are flipped to reverse landscape first
	private void mLockScreenRotation() {
		
		// Example: a landscape display 800 pixels wide is locked as it is, while one 1280 wide is
		// switched to reverse landscape before the lock. Portrait changes nothing.
		switch (getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			if( getWindowManager().getDefaultDisplay().getWidth() <= 800){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			}
			else{	
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			}
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			break;
		}		
	}
	
	public void setOrientaion()
	{
		// Only displays wider than 800 pixels get a portrait request.
		if( getWindowManager().getDefaultDisplay().getWidth() > 800){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	private void sendEmail()
	{
		try
		{
			File root = Environment.getExternalStorageDirectory();        
		    // Always writes to tempImage.png in the external storage root, replacing any earlier
		    // file, then offers it to apps that accept image/png ACTION_SEND through a chooser.
		    File imagefile = new File(root, "tempImage.png");  
			FileOutputStream out = new FileOutputStream(imagefile);   
			try {
			// The drawing cache must be enabled for getDrawingCache to return the layout's current
			// rendering as a bitmap.
			mainLayout.setDrawingCacheEnabled(true);
			Bitmap bitmap = mainLayout.getDrawingCache();						
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			} finally {
			// Closing in finally releases the file even if compress throws.
			out.close();
			}
			
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	        emailIntent.setType("image/png");
	        Uri uri = Uri.fromFile(new File(root, "tempImage.png"));
	        emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
	
	        startActivity(Intent.createChooser(emailIntent, "Send mail...."));
		}
		catch(Exception ex)
		{
			// On failure nothing is shared; the error is logged under <PGA.SE>.
			logHandler.getInstance().appendLogEntry("<PGA.SE>"+ ex.toString());
		}
	}
	public void saveToSDCard() throws IOException 
	{
		// The file name is typed into a dialog; on Ok the chart is saved as that name plus .png in
		// the external storage root, so typing sales gives sales.png.
		final EditText txtInput = new EditText(this);
		LinearLayout layout1 = new LinearLayout(this);
		txtInput.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		txtInput.setHint("Enter the file name");
		layout1.addView(txtInput);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Save Snapshot");
		builder.setIcon(R.drawable.wdbvpo);
		builder.setView(layout1);
		builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) 
			{
				try
				{
					
					File root = Environment.getExternalStorageDirectory();        
				    File imagefile = new File(root, txtInput.getText().toString() + ".png");  
					FileOutputStream out = new FileOutputStream(imagefile);   
					try {
					mainLayout.setDrawingCacheEnabled(true);
					Bitmap bitmap = mainLayout.getDrawingCache();						
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
					} finally {
					out.close();
					}

					// Also adds the image to the MediaStore images collection, using the file name
					// as title and description.
					MediaStore.Images.Media.insertImage(getContentResolver(),imagefile.getAbsolutePath(),imagefile.getName(),imagefile.getName());					
					
					showMessage("File Saved Successfully");
					
				}
				catch(Exception ex)
				{
					// Any failure while saving ends with this toast only.
					showMessage("Problem in saved file");				
				}
			}});					
		
		
		AlertDialog alert = builder.create();
		alert.show();
    }
	public void showDetailDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Detail ..");
		builder.setIcon(android.R.drawable.ic_dialog_info);

		// The message holds just the profile name.
		builder.setMessage("Profile : " + profile);

		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
        {
		public void onClick(DialogInterface dialog, int which)
		{
			dialog.dismiss();
		}});

		AlertDialog alert = builder.create();
		alert.show();
	}
	public void recordDetailDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(profile);
		builder.setIcon(android.R.drawable.ic_dialog_info);				

		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
        {
		public void onClick(DialogInterface dialog, int which)
		{
			dialog.dismiss();
		}});

		AlertDialog alert = builder.create();
		alert.show();		
	}
	public void showMessage(String msg)
	{
		Toast.makeText(this, msg,Toast.LENGTH_LONG).show();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	switch(item.getItemId()) 
	{
		case 1: 
			// An mIndex above 8 opens SearchListActivity with the profile and both column names; 0
			// to 8 opens RecordDetails with rIndex set to recordIdx[mIndex] (mIndex 3 passes
			// recordIdx[3]); a negative value does nothing.
			if(mainLayout.mIndex > 8) 
			{
				Intent intent = new Intent(this,SearchListActivity.class);
				Bundle b= new Bundle();
				b.putString("profile", mainLayout.profileName);
				b.putString("strColumnName", mainLayout.strColumnName);
				b.putString("numColumnName", mainLayout.numColumnName);
				intent.putExtras(b);
				startActivity(intent);				
			}
			else
			{
				if(mainLayout.mIndex >= 0) 
				{					
					Intent intent = new Intent(this,RecordDetails.class);
					Bundle b= new Bundle();
					b.putInt("rIndex", mainLayout.recordIdx[mainLayout.mIndex]);
					b.putString("profile", mainLayout.profileName);							
					intent.putExtras(b);
					startActivity(intent);
				}	
			}			
			break;
		case 2: 
			// Top 9 lists the layout's strName entries with base.percent.
			ShowTopListData ds = new ShowTopListData(this, mainLayout.strName, mainLayout.base.percent);
            ds.show(); 
			break;
		case 3: 
			recordDetailDialog();
			break;
		case 12: 
			sendEmail();
			break;
		case 13: 
			try {
				saveToSDCard();
			} catch (IOException e) {
				// An IOException here is only printed.
				e.printStackTrace();
			}				
			break;
		}
	// Every id returns true, including the More submenu id 11 and ids with no case.
	return (true);	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{		
		// Group 1 holds Detail (1), Top 9 (2) and the More submenu (11); group 3 inside it holds
		// Email (12) and SnapShot (13), matching the cases in onOptionsItemSelected.
		menu.add(1, 1, 1, "Detail").setIcon(android.R.drawable.ic_menu_info_details);
		menu.add(1, 2, 2, "Top 9").setIcon(android.R.drawable.ic_menu_view);
		SubMenu more = menu.addSubMenu(1, 11, 3, "More")
						   .setIcon(android.R.drawable.ic_menu_more);		
		more.add(3,12,1,"Email");
		more.add(3,13,2,"SnapShot");			
		return (super.onCreateOptionsMenu(menu));
	}
	
}
