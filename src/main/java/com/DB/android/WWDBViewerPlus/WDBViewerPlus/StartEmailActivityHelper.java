/*
 * Shows a Crouton panel listing every app that answers a plain-text ACTION_SEND intent, one row
 * per app with its icon and label. It saves the app the user taps as the default email application
 * in SyncSettings. startActivity inflates the chooser layout, queries the package manager, builds
 * and wires one row per match, then shows the panel. A tap cancels the panel, maps the row back to
 * its ResolveInfo through the row's tag, stores the label and package, then either asks the
 * preference screen to refresh or shows a toast. Exceptions are written to logHandler instead of
 * propagating.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;

import java.util.List;

public class StartEmailActivityHelper {
	/**
	 * Set only when the caller is an AppPreferenceScreen, and kept across calls because it is
	 * static; click handlers read it when their own _obj is such a screen.
	 */
	static RefreshPreferenceEmailApp refresh;
	public static void startActivity(Object _obj) {
		try {
			
			if(_obj instanceof AppPreferenceScreen)
				refresh = (RefreshPreferenceEmailApp)_obj;
					
			// _obj must be a Context, and below it is also cast to Activity for Crouton, so in
			// practice it must be an Activity; a wrong type ends in the outer catch.
			final Context _context = (Context)_obj;
			
			LayoutInflater inflater = (LayoutInflater) _context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
			
			final LinearLayout myRoot = new LinearLayout(_context);
			
			// Inflating with myRoot as root attaches the layout to it and returns that root, which
			// is cast to LinearLayout.
			LinearLayout mainLayout = ((LinearLayout)inflater.inflate(R.layout.layout_email_chooser, myRoot));
			
			LinearLayout emailChooserLayout = (LinearLayout)mainLayout.findViewById(R.id.email_chooser_layout_main);
			
			final PackageManager lPackageManager = _context.getPackageManager();
//			Create a new Intent. We care only about activities that support
			// SEND
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			// Add a fake recipient so that it matches all activities
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
			// Get all matches for our Intent
			final List<ResolveInfo> activities = _context.getPackageManager().queryIntentActivities(i, 0);
			
			// A duration of -1 keeps the panel up with no timeout; it goes away only through the
			// cancel calls in the row and dismiss handlers.
			Configuration croutonConfiguration = new Configuration.Builder()
	        .setDuration(-1)
	        .build();
			
            // Removes any croutons still queued or showing so this one appears at once; a failure
            // here is ignored.
            try
            {
                Crouton.cancelAllCroutons();
            }
            catch(Exception e){}
			
			final Crouton crtn=Crouton.make((Activity)_context, mainLayout);
			crtn.setConfiguration(croutonConfiguration);  

			for (ResolveInfo ri : activities) {
				Drawable drwAppIcon= ri.activityInfo.applicationInfo.loadIcon(lPackageManager);
				String appLabel=ri.activityInfo.applicationInfo.loadLabel(lPackageManager).toString();
				
				// Inflated without a parent, so it takes no layout params from emailChooserLayout
				// until addView below.
				final LinearLayout rowLayout = (LinearLayout)inflater.inflate(R.layout.layout_row_email_chooser, null);
				// 1-based position of the row, used to look up the chosen activity
				rowLayout.setTag(emailChooserLayout.getChildCount() + 1);
				
				ImageView imgAppIcon = (ImageView)rowLayout.findViewById(R.id.img_email_chooser_icon);
				// View.setBackground exists only from API 16, so older devices use the deprecated
				// setBackgroundDrawable.
				if(Build.VERSION.SDK_INT < 16)
					imgAppIcon.setBackgroundDrawable(drwAppIcon);
				else
					imgAppIcon.setBackground(drwAppIcon);
				
				TextView txtAppName = (TextView)rowLayout.findViewById(R.id.txt_email_chooser_name);
				txtAppName.setText(appLabel);
				
				rowLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try{
							crtn.cancel();
							// Rows are added in the same order as activities, so with the chooser
							// layout starting empty, tag minus one is the list index: the third
							// row carries tag 3 and maps to activities.get(2).
							int _id = Integer.parseInt(rowLayout.getTag().toString()) -1 ; 
							ResolveInfo ri = activities.get(_id);
							String appLabel=ri.activityInfo.applicationInfo.loadLabel(lPackageManager).toString();
							
							// Stores both the display label and the package name of the chosen
							// activity.
							SyncSettings.getInstance().setDefaultEmailApplication(appLabel);
							SyncSettings.getInstance().setDefaultEmailApplicationPackage(ri.activityInfo.packageName);
							
							// Only the preference screen gets an in-place refresh through the
							// static reference; other callers get a toast asking the user to
							// repeat the action.
							if(_obj instanceof AppPreferenceScreen)
								refresh.refreshEmailApp();
							else
							 Toast.makeText(_context, "Default Email Aplication " +
                             "set successfully. Please try again your action.", Toast.LENGTH_SHORT).show();
						}catch(Exception e){
							logHandler.getInstance().appendLogEntry("<SEAH.showAct1>" + e.toString());
						}
					}
				});
				emailChooserLayout.addView(rowLayout);
			}
			
			TextView txtExit  = (TextView)mainLayout.findViewById(R.id.txt_dissmiss_email_chooser);
			txtExit.setOnTouchListener(new View.OnTouchListener() {
				
				// Returning false leaves the touch unconsumed, so other handlers on the view still
				// get it; the panel is cancelled on the first touch event, the down event.
				public boolean onTouch(View v, MotionEvent event) {
					
					crtn.cancel();
					
					return false;
				}
			});
			
			crtn.show();   	    	    	
			
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<SEAH.showAct>" + e.toString());
		}		
	}
}
