/*
 * Tab activity that replaces the standard title bar with a custom layout whose text shows the
 * activity title and whose image opens the options menu. onCreate requests the custom-title
 * feature, and both setContentView overrides then install and wire layout_titlebar, so content
 * must be set through them for the bar to appear.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.TabActivity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class TabActivityCompat extends TabActivity {

    private TextView mTitle;
    private ImageView mMenuBar;
        
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try{            
            super.onCreate(savedInstanceState);
            // The custom-title feature must be requested before any content is set, so it belongs
            // in onCreate rather than prepareTitleBar.
            this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        }catch(Exception e){
            logHandler.getInstance().appendLogEntry("ACT_CRT | " + e.toString());
        }
    }
    

    @Override
    public void setContentView(int layoutResID) {
    	super.setContentView(layoutResID);
    	prepareTitleBar();
    }
    
    @Override
    public void setContentView(View view){
        super.setContentView(view); 
        prepareTitleBar();
    }
    private void prepareTitleBar(){
        try{
       
            this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_titlebar);
            
            mTitle = (TextView) findViewById(R.id.menu_title);
            mMenuBar = (ImageView) findViewById(R.id.menu_image);
            if (mMenuBar != null) {
                mMenuBar.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                        	TabActivityCompat.this.openOptionsMenu();
                        }
                });
            }
            // The String argument routes this call to the overload below, pushing the current
            // title into the custom text.
            this.setTitle(this.getTitle().toString()); 
            
        }catch(Exception e){
            logHandler.getInstance().appendLogEntry("ACT_TTL | " + e.toString());
        }
    }
    
    /**
     * Overloads rather than overrides setTitle(CharSequence), so only String calls update mTitle.
     */
    public void setTitle(String title){
        super.setTitle(title);
        if ( mTitle != null){
            mTitle.setText(title);
            
        } 
            
    }
}
