/*
 * Builds a settings screen entirely in code and keeps each entry in step with the SyncSettings
 * singleton. onCreate first builds the preference tree, assigning every preference field and
 * attaching listeners that turn the chosen text into the integer or boolean code SyncSettings
 * stores. It then fills each entry's summary and selected value from those stored codes. Some
 * entries open their own dialogs instead of list pickers: the sync interval spinners, image
 * quality, image rotation, and a chain of password dialogs that reads and writes through
 * CSSUtilities. While the screen is in the foreground, a broadcast receiver shows a message when a
 * sync reports that the SD card is unavailable, and Back returns to the home screen activity.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;

/**
 * Implements RefreshPreferenceEmailApp, so refreshEmailApp can be called on this activity to
 * reload the email application summary from SyncSettings.
 */
public class AppPreferenceScreen extends PreferenceActivity implements RefreshPreferenceEmailApp {
	
	/**
	 * The preference fields are assigned in createPreferenceHierarchy and then read by
	 * initializeControlsWithStoredValues and by the listeners, so they must be created before
	 * either of those runs. desktopName is only created when the app type is 2.
	 */
	Preference 				syncIntervalPreference		= null;
	ListPreference 			autoSync					= null;
	Preference 				userPassword				= null;
	ListPreference 			defaultView					= null;
	ListPreference	 		startupForm					= null;
	ListPreference 			dateformat					= null;
	ListPreference 			timeformat					= null;
	ListPreference 			encryptDatabase 			= null;
	ListPreference 			compressDatabase 			= null;
	ListPreference 			homeScreenView 				= null;
	ListPreference 			searchSettings 				= null;
	ListPreference 			SearchMode 					= null;
	CheckBoxPreference 		dontAskConfirmation 		= null;
	Preference 				imageQuality 				= null;
	Preference 				imageRotation 				= null;
	Preference 				defaultEmailApplication		= null;
	CheckBoxPreference 		instantBarCodeSearch 		= null;
	Preference 				desktopName 				= null;
	

	/**
	 * Only broadcasts carrying this action reach mIntentReceiver, and only between onResume and
	 * onPause.
	 */
	private IntentFilter mIntentFilter = new IntentFilter("com.DB.android.WWDBViewerPlus.SYNC_START");
	
	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// A broadcast without a short "Action" extra yields -999, which matches no case
				// and is ignored. Any other code besides SD_CARD_UNAVAILABLE is also ignored.
				switch (intent.getShortExtra("Action", (short)-999))
				{
				case CSSConstants.SD_CARD_UNAVAILABLE:
					AppPreferenceScreen.this.showMessage("Application is trying to sync data on SD Card. Please make sure that SD Card is mounted.");
					break;
				}
	        } catch(Exception e) {
	        	e.printStackTrace();
	        }
		}
	};

	
	/**
	 * Shows a one-button alert with a fixed title. The two-argument overload further down lets the
	 * caller choose the title and adds the app icon.
	 */
	public void showMessage(String str)
	{
		new AlertDialog.Builder(this)
			.setMessage(str)
			.setTitle("Acme Database")
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
	}
	
	@Override
    protected void onResume() {
        // Registration here is paired with the unregister call in onPause, so the receiver is only
        // active while the screen is visible. The two calls must stay balanced, because
        // unregistering a receiver that is not registered throws.
        registerReceiver(mIntentReceiver, mIntentFilter);
        super.onResume();
    }
    
	@Override
    protected void onPause() {
        unregisterReceiver(mIntentReceiver);
        super.onPause();
    }

	
    
    
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        try
        {
        	setTitle("WDBViewerPlus Settings");
        	// The order matters: createPreferenceHierarchy assigns the preference fields that
        	// initializeControlsWithStoredValues writes into. Reversing the calls would make every
        	// access in the initializer fail on null fields.
        	setPreferenceScreen(createPreferenceHierarchy());
        	initializeControlsWithStoredValues();
        }
        catch(Exception e)
        {
        	// Any failure while building or filling the screen is only logged, so the activity
        	// still opens, possibly with a partial or unfilled tree.
        	logHandler.getInstance().appendLogEntry("<APS>"+e.toString());
        }
    }
    
    /**
     * Translates each stored code in SyncSettings back into the list text that the matching change
     * listener in createPreferenceHierarchy maps to that code. It sets both the summary and the
     * value, so the list dialog opens with the stored entry checked. One exception stops the
     * remaining fields from being filled.
     */
    private void initializeControlsWithStoredValues() 
    {
    	try {
    		
    		// Record view code 0 means single record. Any other value is shown as multiple
    		// records, matching the 0/1 codes written by the defaultView listener.
    		if(SyncSettings.getInstance().getRecordView() == 0)
    		{
    			defaultView.setSummary("Single Record - Diaplay one record at a time");
    			defaultView.setValue("Single Record");
    		}
    		else
    		{
    			defaultView.setSummary("Multiple Records - Diaplay records in tabular form");
    			defaultView.setValue("Multiple Records");
    		}
    		
    		// Home screen codes 0 and 1 are shown explicitly; every other value falls through to
    		// "Forms", which the listener stores as 2.
    		if(SyncSettings.getInstance().getHomeScreenView() == 0) {
    			homeScreenView.setSummary("Profiles & Forms");
    			homeScreenView.setValue("Profiles & Forms");
    		} else if(SyncSettings.getInstance().getHomeScreenView() == 1) {
    			homeScreenView.setSummary("Profiles");
    			homeScreenView.setValue("Profiles");    			
    		} else {
    			homeScreenView.setSummary("Forms");
    			homeScreenView.setValue("Forms");    			    			
    		}
    		
    		// When the app type is 2, the home screen choice stays visible but cannot be changed.
    		if(SyncSettings.getInstance().getAppType() == 2)
    		{
    			homeScreenView.setEnabled(false);
    		}
    		
    		// Codes 0, 1 and 2 match the three strings handled by the searchSettings listener. Any
    		// other value leaves the placeholder summary from createPreferenceHierarchy untouched.
    		int SearchSettings = SyncSettings.getInstance().getSearchSettings();
    		if(SearchSettings == 0)
    		{
    			searchSettings.setSummary("Do not remember anything");
    			searchSettings.setValue("Do not remember anything");    			
    		} else if(SearchSettings == 1){
    			searchSettings.setSummary("Remember search settings");
    			searchSettings.setValue("Remember search settings");    			    			
    		} else if(SearchSettings == 2){
    			searchSettings.setSummary("Remember search string and settings");
    			searchSettings.setValue("Remember search string and settings");    			    			    			
    		}
    		
			// The boolean flag is presented as a two-entry list. true maps to "Barcode" and false
			// to "Default", which mirrors the SearchMode listener.
			boolean SearchModes = SyncSettings.getInstance().getSearchUsingQRCode();
			if (SearchModes) {
				SearchMode.setSummary("Barcode");
				SearchMode.setValue("Barcode");
			} else {
				SearchMode.setSummary("Default");
				SearchMode.setValue("Default");
			}

			instantBarCodeSearch.setChecked(SyncSettings.getInstance().getInstantBarCodeSearch());
    		
    		// The summary shows the stored number followed by " %". For example, 75 becomes "75
    		// %", the same format the image quality dialog writes.
    		int quality = SyncSettings.getInstance().getImageQuality();
    		imageQuality.setSummary(quality + " %");
    		
    		//get info about image rotation here
    		imageRotation.setSummary(getImgRotationString());
    		
    		
    		defaultEmailApplication.setSummary(SyncSettings.getInstance().getDefaultEmailApplication());
    		
    		// Codes 0 to 5 each have their own format string, and every other value, including the
    		// 6 the listener stores for unmatched text, is shown as "YY-MM-DD". For example, a
    		// stored 6 produces the summary "YY-MM-DD".
    		if(SyncSettings.getInstance().getDateFormat() == 0)
    		{
    			dateformat.setSummary("YYYY-MM-DD");
    			dateformat.setValue("YYYY-MM-DD");
    		}
    		else if(SyncSettings.getInstance().getDateFormat() == 1)
    		{
    			dateformat.setSummary("MM-DD-YYYY");
    			dateformat.setValue("MM-DD-YYYY");
    		}
    		else if(SyncSettings.getInstance().getDateFormat() == 2)
    		{
    			dateformat.setSummary("DD-MM-YYYY");
    			dateformat.setValue("DD-MM-YYYY");
    		}
    		else if(SyncSettings.getInstance().getDateFormat() == 3)
    		{
    			dateformat.setSummary("DD-MMM-YYYY");
    			dateformat.setValue("DD-MMM-YYYY");
    		}
    		else if(SyncSettings.getInstance().getDateFormat() == 4)
    		{
    			dateformat.setSummary("MM.DD.YYYY");
    			dateformat.setValue("MM.DD.YYYY");
    		}
    		else if(SyncSettings.getInstance().getDateFormat() == 5)
    		{
    			dateformat.setSummary("DD.MM.YYYY");
    			dateformat.setValue("DD.MM.YYYY");
    		}
    		else
    		{
    			dateformat.setSummary("YY-MM-DD");
    			dateformat.setValue("YY-MM-DD");
    		}
    		
    		// Only codes 0 and 1 are recognised. Any other stored value keeps the "HH:MM:SS"
    		// placeholder set when the list was created.
    		if(SyncSettings.getInstance().getTimeFormat() == 0)
    		{
    			timeformat.setSummary("HH:MM:SS");
    			timeformat.setValue("HH:MM:SS");
    		}
    		else if(SyncSettings.getInstance().getTimeFormat() == 1)
    		{
    			timeformat.setSummary("HH:MM:SS AM/PM");
    			timeformat.setValue("HH:MM:SS AM/PM");
    		}    		
    		
    		// Sync mode 0 is automatic and any other value is manual. The interval entry is only
    		// enabled in automatic mode, the same rule enableAutoSync and disableAutoSync apply.
    		if(SyncSettings.getInstance().getSyncMode() == 0)
    		{
    			autoSync.setSummary("Automatic");
    			autoSync.setValue("Automatic");
    			syncIntervalPreference.setEnabled(true);
    		}
    		else
    		{
    			autoSync.setSummary("Manual");
    			autoSync.setValue("Manual");
    			syncIntervalPreference.setEnabled(false);
    		}
    		
    		dontAskConfirmation.setChecked(SyncSettings.getInstance().getDontAskConfirmation());
    		
    		// Compression is disabled whenever security is off, because the encryption listener
    		// and the dialog in handleEncryptDatabase only enable the compression entry when
    		// security is turned on.
    		if(SyncSettings.getInstance().isDatabaseSecurityEnabled())
    		{
    			encryptDatabase.setSummary("Enable");
    			encryptDatabase.setValue("Enable");    			
    		}
    		else
    		{
    			encryptDatabase.setSummary("Disable");
    			encryptDatabase.setValue("Disable");   
    			compressDatabase.setEnabled(false);
    		}
    		
    		if(SyncSettings.getInstance().isCompressDatabase())
    		{
    			compressDatabase.setSummary("Enabled");
    			compressDatabase.setValue("Enable");
    		}
    		else
    		{
    			compressDatabase.setSummary("Disable");
    			compressDatabase.setValue("Disable");
    		}
    		
    		// Splits the stored interval in minutes into days, hours and minutes by repeated
    		// subtraction. For example, 1565 minutes gives d = 1 (1440), leaving 125, then h = 2
    		// (120), leaving m = 5.
    		int interval = SyncSettings.getInstance().getAutoSyncInterval();
    		int d = interval/(24*60);
    		interval -= (d * 24 * 60);
    		
    		int h = interval/(60);
    		interval -= (h * 60); 
    		
    		int m = interval;
    		// Each part is zero-padded to two digits and joined with colons. The 1565-minute
    		// example therefore becomes "01:02:05", the same format the interval dialog writes
    		// after a change.
    		String summary = "";
    		if(d < 10)
    			summary += ("0" + d + ":");
    		else
    			summary += (d + ":");
    		if(h < 10)
    			summary += ("0" + h + ":");
    		else
    			summary += (h + ":");
    		if(m < 10)
    			summary += ("0" + m);
    		else
    			summary += (m);
    		syncIntervalPreference.setSummary(summary);
    	}
    	catch(Exception e) 
    	{
    		logHandler.getInstance().appendLogEntry("<APS.INIT>"+e.toString());
    	}
    }
    
    /**
     * Creates every preference, attaches its listener and arranges them into the Sync, Application
     * and Data Security groups. The root is created before the try block, so if any step throws,
     * the part of the tree built so far is still returned.
     */
    private PreferenceScreen createPreferenceHierarchy() 
    {
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        
        try
        {
        	PreferenceCategory SyncPrefCat = new PreferenceCategory(this);
        	SyncPrefCat.setTitle("Sync Settings");
        	// For app type 2 a read-only "Desktop Name" entry is created; it is added to the
        	// screen later only if the stored name is not empty.
        	if(SyncSettings.getInstance().getAppType() == 2)
        	{
        		desktopName = new Preference(this);
        		desktopName.setTitle("Desktop Name");
        		desktopName.setSummary(SyncSettings.getInstance().getDesktopName());
        	}
        	
        	syncIntervalPreference = new Preference(this);
            syncIntervalPreference.setTitle("Sync Interval");
            // This placeholder summary is replaced by initializeControlsWithStoredValues with the
            // stored interval in DD:HH:MM form.
            syncIntervalPreference.setSummary("00:00:15");
            syncIntervalPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
    			@Override
    			public boolean onPreferenceClick(Preference preference) {
    				// The click handler passes the current summary text, but the dialog reads its
    				// starting values from SyncSettings.
    				showSyncIntervalDialog(preference.getSummary().toString());
    				return true;
    			}
            });
            
    		autoSync = new ListPreference(this);
            autoSync.setTitle("Sync Mode");
            autoSync.setDialogTitle("Sync Mode");
            // Entries and entry values come from the same array, so newValue in the listener is
            // the visible text, compared against "Automatic".
            autoSync.setEntries(R.array.syncmodes);
            autoSync.setEntryValues(R.array.syncmodes);
            autoSync.setKey("syncmode");
            autoSync.setSummary("Automatic");
            autoSync.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String value = newValue.toString(); //has new sync set by user
					// The alarm is restarted only when automatic sync is switched on. Choosing
					// Manual stops it through disableAutoSync.
					if(value.equals("Automatic")) //he has set it to auto
					{
						// Automatic sync is only switched on when database security is disabled,
						// first setting the mode and then starting the alarm. With security
						// enabled, only the message is shown and the stored mode is not changed by
						// this branch.
						if(!SyncSettings.getInstance().isDatabaseSecurityEnabled()) //database security is disable for now
						{
							enableAutoSync();
							CSSUtilities.startAutoSyncAlarm();
						}
						else //security is enabled, show message not to use atuo sync
						{
							showMessage("Automatic sync can not be used untill database security is enabled.");
						}
					}
					else //he has set it to manual sync, set the summary
					{
						disableAutoSync();
					}
					
					// Returning true lets the list keep the newly chosen text in both branches.
					return true;
				}
			});
            
            searchSettings = new ListPreference(this);
            searchSettings.setTitle("Search Settings");
            searchSettings.setDialogTitle("Search Settings");
            searchSettings.setEntries(R.array.searchSettings);
            searchSettings.setEntryValues(R.array.searchSettings);
            searchSettings.setKey("searchSettings");
            searchSettings.setSummary("Remember search string and settings");
            searchSettings.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// The search setting is only updated when no sync is running; otherwise the
					// user is told to retry and the stored setting stays as it was.
					if(!SyncSettings.getInstance().getSyncingInProgressFlag()) //if application is not syncing right now
					{
						String value = newValue.toString();
						searchSettings.setSummary(value); //set summary
						
						/* set new value */
						if(value.equals("Do not remember anything"))
							SyncSettings.getInstance().setSearchSettings(0);
						else if(value.equals("Remember search settings"))
							SyncSettings.getInstance().setSearchSettings(1);
						else
							SyncSettings.getInstance().setSearchSettings(2);
					}
					else
					{
						showMessage("Syncing is in progress. Please try after some time.", "Acme Database");
					}
					return true;
				}
			});

	SearchMode = new ListPreference(this);
            SearchMode.setTitle("Search Mode");
            SearchMode.setDialogTitle("Search Mode");
            SearchMode.setEntries(R.array.searchMode);
            SearchMode.setEntryValues(R.array.searchMode);
            SearchMode.setKey("SearchMode");
            SearchMode.setSummary("Default");
            SearchMode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String value = newValue.toString();
					SearchMode.setSummary(value);
					// The comparison ignores case, so any capitalisation of "Barcode" turns
					// barcode searching on and every other entry turns it off.
					if (value.compareToIgnoreCase("Barcode") == 0) {
						SyncSettings.getInstance().setSearchUsingQRCode(true);
					} else {
						SyncSettings.getInstance().setSearchUsingQRCode(false);
					}
					return true;
				}
			});
	
	
	  instantBarCodeSearch = new CheckBoxPreference(this);
            instantBarCodeSearch.setTitle("Instant Barcode Scan");
            instantBarCodeSearch.setKey("instantBarCodeSearch");
            instantBarCodeSearch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					try
					{
						// For a CheckBoxPreference the new value arrives as a Boolean. The cast is
						// wrapped so that an unexpected type is ignored, and the change is still
						// accepted.
						Boolean newVal = (Boolean)newValue;
						SyncSettings.getInstance().setInstantBarCodeSearch(newVal);
					} catch(Exception e){}
					return true;
				}
			});
      
		dontAskConfirmation = new CheckBoxPreference(this);
            dontAskConfirmation.setTitle("Dont Ask Confirmation");
            dontAskConfirmation.setKey("dontAskConfirmation");
            dontAskConfirmation.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					try
					{
						Boolean newVal = (Boolean)newValue;
						// Stored straight through, with no translation between the check box state
						// and SyncSettings.
						SyncSettings.getInstance().setDontAskConfirmation(newVal);
					} catch(Exception e){}
					return true;
				}
			});

		
            /* Application level preferences */
        	PreferenceCategory AppPrefCat = new PreferenceCategory(this);
        	AppPrefCat.setTitle("Application Settings");
        	
        	
        	userPassword = new Preference(this);
        	userPassword.setKey("Password");
        	userPassword.setTitle("Application Password");
        	// The click opens a set, change or remove choice depending on whether a password
        	// already exists. Returning false leaves any further click handling to the framework.
        	userPassword.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) 
				{
					handlePassword();
					return false;
				}
			});
        	
        	defaultView = new ListPreference(this);
        	defaultView.setEntries(R.array.RecordView);
        	defaultView.setEntryValues(R.array.RecordView);
        	defaultView.setDialogTitle("Record View");
        	defaultView.setKey("recordview");
        	defaultView.setTitle("Record View");
        	defaultView.setSummary("Multiple Records - Diaplay records in tabular form");
        	defaultView.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					// The comparison ignores case. Only "Multiple Records" maps to code 1; any
					// other entry maps to 0, single record.
					if(newValue.toString().equalsIgnoreCase("Multiple Records"))
					{
						defaultView.setSummary("Multiple Records - Diaplay records in tabular form");
						SyncSettings.getInstance().setRecordView(1);
					}
					else
					{
						defaultView.setSummary("Single Record - Diaplay one record at a time");
						SyncSettings.getInstance().setRecordView(0);
					}
					return true;
				}
			});
        	
        	startupForm = new ListPreference(this);
        	String NewFormNames[];
        	// The first entry is always the placeholder "Select Form", followed by the form names
        	// when there are any. For example, forms {"Orders", "Stock"} become {"Select Form",
        	// "Orders", "Stock"}; a null list leaves only the placeholder.
        	String[] formnames = DBProfileHandler.getFormNamesForStartup();
        	if(formnames == null)
        		NewFormNames = new String[] {"Select Form"};
        	else
        	{
        		NewFormNames = new String[formnames.length + 1];
        		NewFormNames[0] = "Select Form";
        		System.arraycopy(formnames, 0, NewFormNames, 1, formnames.length);
        	}
        	startupForm.setEntries(NewFormNames);
        	startupForm.setEntryValues(NewFormNames);
        	startupForm.setDialogTitle("Select Form");
        	startupForm.setKey("startupform");
        	startupForm.setTitle("Startup Form");
        	
        	// A null or empty stored startup form is shown as "Select Form", the same placeholder
        	// that the listener turns back into an empty string.
        	String current_form = SyncSettings.getInstance().getStartupForm();
        	if(current_form == null)
        		current_form = "";
        	
        	if(current_form.length() == 0)
        		current_form = "Select Form";
        	
        	startupForm.setSummary(current_form);
        	startupForm.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String str = newValue.toString();
					startupForm.setSummary(str);
	    			// Choosing the placeholder clears the startup form by storing an empty string
	    			// instead of the placeholder text.
	    			if(str.equalsIgnoreCase("Select Form"))
	    				SyncSettings.getInstance().setStartupForm("");
	    			else
	    				SyncSettings.getInstance().setStartupForm(str);
					return true;
				}
			});        	
        	
        	
        	dateformat = new ListPreference(this);
        	dateformat.setEntries(R.array.DateFormat);
        	dateformat.setEntryValues(R.array.DateFormat);
        	dateformat.setDialogTitle("Date Format");
        	dateformat.setKey("dateformat");
        	dateformat.setTitle("Date Format");
        	dateformat.setSummary("yyyy-mm-dd");
        	dateformat.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String str = newValue.toString();
					dateformat.setSummary(str);
	    			// The case-insensitive comparisons let the upper-case entries from the
	    			// DateFormat array match these lower-case patterns. Codes 0 to 5 follow the
	    			// order used in initializeControlsWithStoredValues, and anything else is
	    			// stored as 6.
	    			if(str.equalsIgnoreCase("yyyy-mm-dd"))
	    				SyncSettings.getInstance().setDateFormat(0);
	    			else if(str.equalsIgnoreCase("mm-dd-yyyy"))
	    				SyncSettings.getInstance().setDateFormat(1);
	    			else if(str.equalsIgnoreCase("dd-mm-yyyy"))
	    				SyncSettings.getInstance().setDateFormat(2);
	    			else if(str.equalsIgnoreCase("dd-mmm-yyyy"))
	    				SyncSettings.getInstance().setDateFormat(3);
	    			else if(str.equalsIgnoreCase("mm.dd.yyyy"))
	    				SyncSettings.getInstance().setDateFormat(4);
	    			else if(str.equalsIgnoreCase("dd.mm.yyyy"))
	    				SyncSettings.getInstance().setDateFormat(5);
	    			else
	    				SyncSettings.getInstance().setDateFormat(6);

					return true;
				}
			});
        	
        	timeformat = new ListPreference(this);
        	timeformat.setEntries(R.array.TimeFormat);
        	timeformat.setEntryValues(R.array.TimeFormat);
        	timeformat.setDialogTitle("Time Format");
        	timeformat.setKey("timeformat");
        	timeformat.setTitle("Time Format");
        	timeformat.setSummary("HH:MM:SS");
        	timeformat.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String str = newValue.toString();
					timeformat.setSummary(str);
	    			// Only the two known strings change the stored format; any other text updates
	    			// the summary alone.
	    			if(str.equalsIgnoreCase("HH:MM:SS"))
	    				SyncSettings.getInstance().setTimeFormat(0);
	    			else if(str.equalsIgnoreCase("HH:MM:SS AM/PM"))
	    				SyncSettings.getInstance().setTimeFormat(1);

					return true;
				}
			});
        	
        	imageQuality = new Preference(this);
        	imageQuality.setKey("imagequality");
        	imageQuality.setTitle("Image Quality");
        	imageQuality.setSummary("50 %");
        	imageQuality.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
        	{
				public boolean onPreferenceClick(Preference preference) 
				{
					// Each item of the ImageQuality array must parse as an integer. A non-numeric
					// item would throw in the click handler below rather than being stored.
					final ArrayAdapter<CharSequence> adp = ArrayAdapter
					.createFromResource(AppPreferenceScreen.this,
							R.array.ImageQuality,
							android.R.layout.simple_dropdown_item_1line);
				     adp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);					
					
					new AlertDialog.Builder(AppPreferenceScreen.this)
						.setTitle("Image Quality")
						.setAdapter(adp, new DialogInterface.OnClickListener() 
					{
	
							public void onClick(DialogInterface arg0, int arg1) 
							{
								String str = adp.getItem(arg1).toString();
								// The chosen text is stored as an integer percentage and echoed
								// back with " %". For example, picking "80" stores 80 and shows
								// "80 %".
								int quality = Integer.parseInt(str);
								SyncSettings.getInstance().setImageQuality(quality);
								imageQuality.setSummary(str + " %");
							}
						})
						.show();
					return false;
				}
			});
        	         	
        	imageRotation = new Preference(this);
        	imageRotation.setKey("imagerotation");
        	imageRotation.setTitle("Image Rotation");
        	imageRotation.setSummary(getImgRotationString());
        	imageRotation.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) 
				{
					AlertDialog.Builder bldr = new AlertDialog.Builder(AppPreferenceScreen.this);
					bldr.setTitle("Acme DB Anywhere");
					// Item position 0 is the gallery and 1 is the camera. whichType is passed as
					// the index into getImageRotation and setImageRotation, which matches the
					// order used by getImgRotationString.
					bldr.setItems(new String[] { "Galary", "Camera" }, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, final int whichType) 
						{
							AlertDialog.Builder bldrAngle = new AlertDialog.Builder(AppPreferenceScreen.this);
							bldrAngle.setTitle("Select Angle");
							// The checked item is the stored rotation index for the chosen source.
							// Positions 0 to 3 stand for 0, 90, 180 and 270 degrees, so the stored
							// value is the list position itself.
							bldrAngle.setSingleChoiceItems(new String[]{"0\u00B0", "90\u00B0", "180\u00B0", "270\u00B0"}, SyncSettings.getInstance().getImageRotation(whichType), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Storing the position and then rebuilding the summary keeps
									// both sources' angles visible on the entry.
									SyncSettings.getInstance().setImageRotation(whichType, which);
									imageRotation.setSummary(getImgRotationString());
								}
							});
							bldrAngle.create();
							bldrAngle.show();
						}
					});
					bldr.create();
					bldr.show();
					return false;
				}
			});
        	
        	defaultEmailApplication = new Preference(this);
        	defaultEmailApplication.setKey("defaultEmailApplication");
        	defaultEmailApplication.setTitle("Default Email Application");
        	defaultEmailApplication.setSummary(SyncSettings.getInstance().getDefaultEmailApplication());
        	defaultEmailApplication.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {				
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// The email choice is made in another screen; the summary is refreshed later
					// through refreshEmailApp.
					StartEmailActivityHelper.startActivity(AppPreferenceScreen.this);
					return false;
				}
			});
        	
			PreferenceCategory DBSecurityCat = new PreferenceCategory(this);
        	DBSecurityCat.setTitle("Data Security");

        	encryptDatabase = new ListPreference(this);
        	// One options array serves both security lists, so "Enable" and "Disable" are the only
        	// values their listeners compare against.
        	CharSequence[] options = {"Enable", "Disable"};
        	encryptDatabase.setEntries(options);
        	encryptDatabase.setEntryValues(options);
        	encryptDatabase.setDialogTitle("AES Encryption");
        	encryptDatabase.setKey("encryptdatabase");
        	encryptDatabase.setTitle("Secure data with AES encryption");
        	encryptDatabase.setSummary("Disable");
        	encryptDatabase.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String str = newValue.toString();
					encryptDatabase.setSummary(str);
					// Enabling does not store anything yet. It opens the warning dialog, whose
					// Continue or Cancel decides the outcome and may reset the summary set just
					// above.
					if(str.equalsIgnoreCase("Enable"))
						handleEncryptDatabase();
					else
					{
						// Turning encryption off also turns compression off and disables its
						// entry, so compression is never left on without security.
						SyncSettings.getInstance().enableDatabaseSecurity(false);
						SyncSettings.getInstance().setCompressDatabase(false);
						compressDatabase.setEnabled(false);
						compressDatabase.setSummary("Disable");
						encryptDatabase.setSummary("Disable");
					}
					return true;
				}
			});
        	
        	compressDatabase = new ListPreference(this);
        	compressDatabase.setEntries(options);
        	compressDatabase.setEntryValues(options);
        	compressDatabase.setDialogTitle("Database Compression");
        	compressDatabase.setKey("databasecompression");
        	compressDatabase.setTitle("Database Compression");
        	compressDatabase.setSummary("Disable");         
        	compressDatabase.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String str = newValue.toString();
					compressDatabase.setSummary(str);
					// Only the exact text "Enable", in any case, turns compression on; every other
					// value turns it off.
					if(str.equalsIgnoreCase("Enable"))
						SyncSettings.getInstance().setCompressDatabase(true);
					else
						SyncSettings.getInstance().setCompressDatabase(false);
					return true;
				}
			});
        	
        	homeScreenView = new ListPreference(this);
        	homeScreenView.setEntries(R.array.HomeScreenView);
        	homeScreenView.setEntryValues(R.array.HomeScreenView);
        	homeScreenView.setDialogTitle("Home Screen View");
        	homeScreenView.setKey("homescreenview");
        	homeScreenView.setTitle("Home Screen View");
        	homeScreenView.setSummary("Profiles & Forms");
        	homeScreenView.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String str = newValue.toString();
					homeScreenView.setSummary(str);
					// The codes 0, 1 and 2 stand for "profiles & forms", "profiles" and everything
					// else, the same mapping the initializer reads back.
					if(str.equalsIgnoreCase("profiles & forms"))
						SyncSettings.getInstance().setHomeScreenView(0);
					else if(str.equalsIgnoreCase("profiles"))
						SyncSettings.getInstance().setHomeScreenView(1);
					else
						SyncSettings.getInstance().setHomeScreenView(2);					
					return true;
				}
			});
        	
            root.addPreference(SyncPrefCat);
            // The desktop name is shown only for app type 2 and only when it is not empty. For
            // other app types desktopName is still null, but the first test fails before it is
            // read.
            if(SyncSettings.getInstance().getAppType() == 2 && SyncSettings.getInstance().getDesktopName().length() > 0)
            {
            	SyncPrefCat.addPreference(desktopName);
            }
            SyncPrefCat.addPreference(autoSync);
            SyncPrefCat.addPreference(syncIntervalPreference);
            
            root.addPreference(AppPrefCat);
            // The home screen choice only appears when the app mode is at least 3.
            if(SyncSettings.getInstance().getAppMode() >= 0x3) {
    			AppPrefCat.addPreference(homeScreenView);
    		}
            
            AppPrefCat.addPreference(defaultView);
            AppPrefCat.addPreference(startupForm);
            AppPrefCat.addPreference(dateformat);
            AppPrefCat.addPreference(timeformat);
            AppPrefCat.addPreference(searchSettings);
            AppPrefCat.addPreference(SearchMode);
            AppPrefCat.addPreference(instantBarCodeSearch);
            AppPrefCat.addPreference(dontAskConfirmation);
            AppPrefCat.addPreference(imageQuality);
            // The rotation and email entries are added to the root rather than to a category, so
            // they appear after the Application Settings group.
            root.addPreference(imageRotation);
            root.addPreference(defaultEmailApplication);
            root.addPreference(DBSecurityCat);
            // The password entry is offered only for app types below 2, the same condition
            // setPassword checks before storing a new password.
            if(SyncSettings.getInstance().getAppType() < 2)
            	DBSecurityCat.addPreference(userPassword);
            // The two security lists are attached with addItemFromInflater instead of
            // addPreference, after the optional password entry.
            DBSecurityCat.addItemFromInflater(encryptDatabase);
            DBSecurityCat.addItemFromInflater(compressDatabase);
            
            
            
        }
        catch(Exception e)
        {
        	logHandler.getInstance().appendLogEntry("<APS.createPref>"+e.toString());
        }

        return root;
    }
    
    /**
     * Mode 0 is automatic, matching the initializer. The alarm is not started here; the Sync Mode
     * listener starts it right after this call.
     */
    public void enableAutoSync()
    {
    	SyncSettings.getInstance().setSyncMode(0);
		syncIntervalPreference.setEnabled(true);
		autoSync.setSummary("Automatic");
    }

    /**
     * Besides switching to manual mode (1), this resets the stored elapsed time to 0 and stops the
     * alarm. Turning encryption on goes through this method too.
     */
    public void disableAutoSync()
    {
    	SyncSettings.getInstance().setSyncMode(1);
		SyncSettings.getInstance().setElaspedTime(0);
		syncIntervalPreference.setEnabled(false);
		autoSync.setSummary("Manual");
		CSSUtilities.stopAutoSyncAlarm();
    }
    
    /**
     * Shows the warning before encryption is turned on. Continue enables security, but only when
     * no sync is running; Cancel turns security off. Exceptions from building or showing the
     * dialog are swallowed.
     */
    public void handleEncryptDatabase()
    {
    	try
    	{
	    	AlertDialog dlg = new AlertDialog.Builder(this)
	    		.setTitle("Warning")
	    		.setIcon(android.R.drawable.ic_dialog_alert)
	    		.setMessage("By enabling this option, application will stop Auto synchronization. You need to synchronize data using \"Sync\" menu available on home screen of Acme Database on device. You can also enable \"Database Compression\" to reduce the time required for encrypt and decrypt database.")
	    		.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) 
					{
						if(!SyncSettings.getInstance().getSyncingInProgressFlag())
						{
							try
							{
								dialog.dismiss();
								// The current application password is copied into SyncSettings
								// before security is enabled.
								SyncSettings.getInstance().setUserPassword(CSSUtilities.getInstance().GetUserPassword());
								SyncSettings.getInstance().enableDatabaseSecurity(true);
								compressDatabase.setEnabled(true);
								encryptDatabase.setSummary("Enable");
								// Enabling security always forces manual sync, which stops the
								// alarm and greys out the interval entry.
								disableAutoSync();
							}
							catch(Exception e){}
						}
						else
						{
							// While a sync is running, nothing changes, and the summary is reset
							// to whatever the stored security state says, undoing the "Enable" set
							// by the list listener.
							encryptDatabase.setSummary(SyncSettings.getInstance().isDatabaseSecurityEnabled() ? "Enable" : "Disable");
							showMessage("Syncing is in progress. Please try after some time.");							
						}
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
						// Cancel stores security as off and resets the summary, since the listener
						// already changed it to "Enable" before this dialog appeared.
						SyncSettings.getInstance().enableDatabaseSecurity(false);
						encryptDatabase.setSummary("Disable");
					}
				}).create();
	    	
	    	dlg.show();
    	}
    	catch(Exception e){}
    }
    
    /**
     * Offers actions based on the stored password. A non-empty password gives "Change" (index 0)
     * and "Remove" (index 1), and an empty one gives only "Set". A null password throws on
     * length(), and the exception is swallowed, so no dialog appears.
     */
    public void handlePassword()
    {
    	try
    	{
    		String userpwd = CSSUtilities.getInstance().GetUserPassword();
    		if(userpwd.length() > 0) //user has set password
    		{
    			String[] options = new String[] {"Change Password", "Remove Password"};
    			AlertDialog dlg = new AlertDialog.Builder(this)
	    			.setTitle("Acme Database")
	    			.setIcon(R.drawable.wdbvpo)
	    			.setItems(options, new DialogInterface.OnClickListener() 
	    			{
						public void onClick(DialogInterface dialog, int which) 
						{
							dialog.dismiss();
							switch(which)
							{
							case 0:
								changePassword();
								break;
							case 1:
								removePassword();
								break;
							}
						}
					})
	    			.create();

    			dlg.show();	    			
    		}
    		else
    		{
    			String[] options = new String[] {"Set Password"};
    			AlertDialog dlg = new AlertDialog.Builder(this)
	    			.setTitle("Acme Database")
	    			.setIcon(R.drawable.wdbvpo)
	    			.setItems(options, new DialogInterface.OnClickListener() 
	    			{
						public void onClick(DialogInterface dialog, int which) 
						{
							dialog.dismiss();
							switch(which)
							{
							case 0:
								setPassword();
								break;
							}
						}
					})
	    			.create();

    			dlg.show();	    			
    		}
    	}
    	catch(Exception e){}
    }

    /**
     * Asks for the current password. Input shorter than 3 characters is rejected before any
     * comparison, and a match opens setPassword to enter the new one.
     */
    public void changePassword()
    {
    	try
    	{
			final EditText txtGotoInput = new EditText(this);
			txtGotoInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			txtGotoInput.setHintTextColor(Color.LTGRAY);
			txtGotoInput.setHint("Password");
			
			LinearLayout layout = new LinearLayout(this);
			layout.setPadding(10, 5, 10, 5);
			txtGotoInput.setLayoutParams(new LinearLayout.LayoutParams (LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.addView(txtGotoInput);
			new AlertDialog.Builder(this)
    		.setTitle("Change Password")
    		.setMessage("Enter Current Password")
			.setView(layout)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(txtGotoInput.getText().toString().length() >= 3)
					{
		    			try
		    			{
		    				dialog.dismiss();
		    				String aUserPwd = txtGotoInput.getText().toString();
		    				String cUserPwd = CSSUtilities.getInstance().GetUserPassword();
		    				// The comparison is exact and case-sensitive against the password from
		    				// CSSUtilities. On a mismatch the message is shown with the title
		    				// "Change Password".
		    				if(aUserPwd.equals(cUserPwd))
			    			{
		    					setPassword();
			    			}
		    				else
		    				{
		    					showMessage("Entered password does not match with current password.", "Change Password");
		    				}
		    			}
		    	    	catch(Exception e)
		    	    	{
		    	    		new AlertDialog.Builder(AppPreferenceScreen.this)
		    	    		.setTitle("Change Password")
		    	    		.setMessage("Please enter proper password.")
		    	    		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
		    	    	}
					}
					else
					{
	    	    		new AlertDialog.Builder(AppPreferenceScreen.this)
	    	    		.setTitle("Change Password")
	    	    		.setMessage("Password must have at least 3 characters.")
	    	    		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
					}
				}
			}).show();
    	}
    	catch(Exception e){}
    	
    }
    
    /**
     * Same flow as changePassword, but a matching current password clears it through
     * resetUserPassword instead of asking for a new one.
     */
    public void removePassword()
    {
    	try
    	{
			final EditText txtGotoInput = new EditText(this);
			txtGotoInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			txtGotoInput.setHintTextColor(Color.LTGRAY);
			txtGotoInput.setHint("Password");
			
			LinearLayout layout = new LinearLayout(this);
			layout.setPadding(10, 5, 10, 5);
			txtGotoInput.setLayoutParams(new LinearLayout.LayoutParams (LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.addView(txtGotoInput);
			new AlertDialog.Builder(this)
    		.setTitle("Remove Password")
    		.setMessage("Enter Current Password")
			.setView(layout)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(txtGotoInput.getText().toString().length() >= 3)
					{
		    			try
		    			{
		    				dialog.dismiss();
		    				String aUserPwd = txtGotoInput.getText().toString();
		    				String cUserPwd = CSSUtilities.getInstance().GetUserPassword();
		    				if(aUserPwd.equals(cUserPwd))
			    			{
		    					// After a reset, handlePassword finds an empty password on its
		    					// next use and offers only "Set Password".
		    					CSSUtilities.getInstance().resetUserPassword();
			    			}
		    				else
		    				{
		    					showMessage("Entered password does not match with current password.", "Change Password");
		    				}
		    			}
		    	    	catch(Exception e)
		    	    	{
		    	    		new AlertDialog.Builder(AppPreferenceScreen.this)
		    	    		.setTitle("Remove Password")
		    	    		.setMessage("Please enter proper password.")
		    	    		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
		    	    	}
					}
					else
					{
	    	    		new AlertDialog.Builder(AppPreferenceScreen.this)
	    	    		.setTitle("Remove Password")
	    	    		.setMessage("Password must have at least 3 characters.")
	    	    		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
					}
				}
			}).show();
    	}
    	catch(Exception e){}
    }

    /**
     * Asks for a new password of at least 3 characters. Shorter input shows an error and stores
     * nothing.
     */
    public void setPassword()
    {
    	try
    	{
			final EditText txtGotoInput = new EditText(this);
			txtGotoInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			txtGotoInput.setHintTextColor(Color.LTGRAY);
			txtGotoInput.setHint("Password");
			
			LinearLayout layout = new LinearLayout(this);
			layout.setPadding(10, 5, 10, 5);
			txtGotoInput.setLayoutParams(new LinearLayout.LayoutParams (LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.addView(txtGotoInput);
			new AlertDialog.Builder(this)
    		.setTitle("Set new password")
			.setView(layout)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(txtGotoInput.getText().toString().length() >= 3)
					{
		    			try
		    			{
		    				dialog.dismiss();
		    				String aUserPwd = txtGotoInput.getText().toString();
			    			// The new password is stored only for app types below 2. For other
			    			// types the dialog closes without saving.
			    			if(SyncSettings.getInstance().getAppType() < 2)
			    			{
		    					CSSUtilities.getInstance().SetUserPassword(aUserPwd);
			    			}
		    			}
		    	    	catch(Exception e)
		    	    	{
		    	    		new AlertDialog.Builder(AppPreferenceScreen.this)
		    	    		.setTitle("Set new password")
		    	    		.setMessage("Please enter proper password.")
		    	    		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
		    	    	}
					}
					else
					{
	    	    		new AlertDialog.Builder(AppPreferenceScreen.this)
	    	    		.setTitle("Set new password")
	    	    		.setMessage("Password must have at least 3 characters.")
	    	    		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
					}
				}
			}).show();
    	}
    	catch(Exception e){}
    }

    
    /**
     * Handles Back by starting the home screen activity with FLAG_ACTIVITY_CLEAR_TOP and finishing
     * this one, and returns true so the key is treated as handled. Every other key returns false
     * without calling the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
		boolean retValue = false;
		
		// The letters appended to logStr record how far the method got, and they are included in
		// the log entry if an exception occurs.
		String logStr = "";
		try
		{
			logStr += "a";
			
	    	switch (keyCode) 
			{
				case KeyEvent.KEYCODE_BACK:
				{
					logStr += "g";
					Intent homeScreen = new Intent(this, homeScreen.class);
					// With FLAG_ACTIVITY_CLEAR_TOP, any activities above an existing home screen
					// instance in the task are closed rather than a new copy being stacked on top.
					homeScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	startActivity(homeScreen);
			    	finish();
			    	
					retValue = true;
					break;
				}
				default:
				{
					logStr += "i";
					break;
				}
			}
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<APS.onKeyDown><"+logStr+">"+e.toString());
		}
		return retValue;
	}
    
    /**
     * Two-argument variant used where the caller needs its own dialog title; it also shows the app
     * icon.
     */
    public void showMessage(String str, String title)
	{
    	AlertDialog.Builder bldr = new AlertDialog.Builder(this);
    	bldr.setIcon(R.drawable.wdbvpo);
    	bldr.setMessage(str);
    	bldr.setTitle(title);
    	bldr.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
    	bldr.show();
	}
    
    /**
     * Builds the day, hour and minute spinners, preselects them from the stored interval, and on
     * SET stores a new interval of at least 2 minutes, restarts the alarm and rewrites the
     * summary. The current argument is not read.
     */
    public void showSyncIntervalDialog(String current)
    {
    	try
    	{
    		// Uses the same day, hour and minute split as initializeControlsWithStoredValues. For
    		// example, 90 minutes gives d = 0, h = 1, m = 30.
    		int interval = SyncSettings.getInstance().getAutoSyncInterval();
    		int d = interval/(24*60);
    		interval -= (d * 24 * 60);
    		
    		int h = interval/(60);
    		interval -= (h * 60); 
    		
    		int m = interval;
    		
    		LayoutInflater inflater = getLayoutInflater();
    		// The spinners are taken as children 1, 3 and 5 of the inflated sync_interval layout,
    		// so that layout must keep them at those positions. The casts fail if other views
    		// occupy those positions.
    		LinearLayout lv = (LinearLayout) inflater.inflate(R.layout.sync_interval, null);
    		final Spinner day = (Spinner)lv.getChildAt(1);
    		final Spinner hour = (Spinner)lv.getChildAt(3);
    		final Spinner minute = (Spinner)lv.getChildAt(5);
    		
    		// Days range from 0 to 15, hours from 0 to 23 and minutes from 0 to 59. Each list
    		// starts at 0, so a spinner's position equals its numeric value.
    		String[] dayarray = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15" };
    		ArrayAdapter<String> dayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dayarray);
    		dayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
    		day.setAdapter(dayAdapter);
    		

    		String[] hourarray = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23" };
    		ArrayAdapter<String> hourAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, hourarray);
    		hourAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
    		hour.setAdapter(hourAdapter);
    		
    		String minutearray[] = new String[60];
    		minutearray[0]		= "0";
    		minutearray[1]		= "1";
    		minutearray[2]		= "2";
    		minutearray[3]		= "3";
    		minutearray[4]		= "4";
    		minutearray[5]		= "5";
    		minutearray[6]		= "6";
    		minutearray[7]		= "7";
    		minutearray[8]		= "8";
    		minutearray[9]		= "9";
    		minutearray[10]		= "10";
    		minutearray[11]		= "11";
    		minutearray[12]		= "12";
    		minutearray[13]		= "13";
    		minutearray[14]		= "14";
    		minutearray[15]		= "15";
    		minutearray[16]		= "16";
    		minutearray[17]		= "17";
    		minutearray[18]		= "18";
    		minutearray[19]		= "19";
    		minutearray[20]		= "20";
    		minutearray[21]		= "21";
    		minutearray[22]		= "22";
    		minutearray[23]		= "23";
    		minutearray[24]		= "24";
    		minutearray[25]		= "25";
    		minutearray[26]		= "26";
    		minutearray[27]		= "27";
    		minutearray[28]		= "28";
    		minutearray[29]		= "29";
    		minutearray[30]		= "30";
    		minutearray[31]		= "31";
    		minutearray[32]		= "32";
    		minutearray[33]		= "33";
    		minutearray[34]		= "34";
    		minutearray[35]		= "35";
    		minutearray[36]		= "36";
    		minutearray[37]		= "37";
    		minutearray[38]		= "38";
    		minutearray[39]		= "39";
    		minutearray[40]		= "40";
    		minutearray[41]		= "41";
    		minutearray[42]		= "42";
    		minutearray[43]		= "43";
    		minutearray[44]		= "44";
    		minutearray[45]		= "45";
    		minutearray[46]		= "46";
    		minutearray[47]		= "47";
    		minutearray[48]		= "48";
    		minutearray[49]		= "49";
    		minutearray[50]		= "50";
    		minutearray[51]		= "51";
    		minutearray[52]		= "52";
    		minutearray[53]		= "53";
    		minutearray[54]		= "54";
    		minutearray[55]		= "55";
    		minutearray[56]		= "56";
    		minutearray[57]		= "57";
    		minutearray[58]		= "58";
    		minutearray[59]		= "59";
    		ArrayAdapter<String> minuteAdapter = new ArrayAdapter<String>(
    				this, android.R.layout.simple_spinner_item, minutearray);
    		minuteAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
    		minute.setAdapter(minuteAdapter);
    		
    		// Because position equals value, the parts of the stored interval can be used directly
    		// as selection indexes.
    		day.setSelection(d);
    		hour.setSelection(h);
    		minute.setSelection(m);
    		
    		// The layout is wrapped in a ScrollView so the spinners stay reachable on small
    		// screens.
    		ScrollView sv = new ScrollView(this);
    		sv.addView(lv);
    		new AlertDialog.Builder(this)
    			.setTitle("Sync Interval")
    			.setIcon(R.drawable.wdbvpo)
    			.setView(sv)
    			.setPositiveButton("SET", new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					dialog.dismiss();
    					// The selected strings are parsed back to numbers and combined into
    					// minutes. For example, 2 days, 5 hours and 7 minutes give 2*1440 + 5*60 +
    					// 7 = 3187; the largest possible value is 15 days 23:59, or 23039.
    					int d = Integer.parseInt(day.getSelectedItem().toString());
    					int h = Integer.parseInt(hour.getSelectedItem().toString());
    					int m = Integer.parseInt(minute.getSelectedItem().toString());
    					int mm = (int)(m);
						int hh = (int)(h * 60);
						int dd = (int)(d * (24 * 60));
						int period = (int)(mm + hh + dd);
						// Totals of 0 or 1 minutes are rejected with a message and nothing is
						// stored.
						if(period < 2)
							showMessage("Sync interval should not be less than 2 minutes", "Sync Interval");
						else
						{
							int oldPeriod = SyncSettings.getInstance().getAutoSyncInterval();
							// An unchanged period is ignored, so the alarm is only restarted when
							// the interval actually changes.
							if(oldPeriod != period)
							{
								SyncSettings.getInstance().setAutoSyncInterval(period);
								CSSUtilities.startAutoSyncAlarm();
								
								// The summary is zero-padded in the same DD:HH:MM format as the
								// initializer. The 3187-minute example above becomes "02:05:07".
								String summary = "";
								if(d < 10)
									summary += ("0" + d + ":");
								else
									summary += (d + ":");
								if(h < 10)
									summary += ("0" + h + ":");
								else
									summary += (h + ":");
								if(m < 10)
									summary += ("0" + m);
								else
									summary += (m);								
								syncIntervalPreference.setSummary(summary);
							}
						}
					}
    			}).show();
    	}
    	catch(Exception e)
    	{
    		logHandler.getInstance().appendLogEntry("<APS.SSID>"+e.toString());
    	}
    }
    
    /**
     * Builds a summary that lists the gallery angle and then the camera angle, reading rotation
     * indexes 0 and 1 from SyncSettings. For example, stored values 1 and 0 give "Galary: 90°
     * Camera: 0°".
     */
    public String getImgRotationString()
    {
    	String strAngle = "Galary: ";
    	try
    	{
    		for(int i = 0; i < 2; i++)
        	{
        		if(i == 1)
        			strAngle += " Camera: ";
        		int rot = SyncSettings.getInstance().getImageRotation(i);
        		// Stored values 0 to 3 map to 0, 90, 180 and 270 degrees. Any other value adds
        		// nothing after its label, and a failure is logged, returning whatever was built
        		// so far.
        		switch(rot)
        		{
	        		case 0:
	        			strAngle += "0\u00B0";
	        			break;
	        		case 1:
	        			strAngle += "90\u00B0";
	        			break;
	        		case 2:
	        			strAngle += "180\u00B0";
	        			break;
	        		case 3:
	        			strAngle += "270\u00B0";
	        			break;
        		}
        	}
    	}
    	catch(Exception e)
    	{
    		logHandler.getInstance().appendLogEntry("<APS.GIR>"+e.toString());
    	}
    	return strAngle;
    }

    /**
     * Rereads the default email application from SyncSettings into the entry's summary. It is
     * required by RefreshPreferenceEmailApp and assumes createPreferenceHierarchy has already
     * created defaultEmailApplication.
     */
    @Override
    public void refreshEmailApp()
    {
    	defaultEmailApplication.setSummary(SyncSettings.getInstance().getDefaultEmailApplication());
    }
}
