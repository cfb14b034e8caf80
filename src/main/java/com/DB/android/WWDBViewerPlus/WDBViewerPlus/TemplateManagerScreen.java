/*
 * Builds a settings-style screen for creating and deleting user tables, called templates here.
 * Picking a standard template checks its name against existing profiles, asks for a destination,
 * then writes a row to DBVPSysTable and creates a table with fixed columns for that template
 * before returning to homeScreen. A custom template reads a name and destination from a customised
 * edit dialog and passes them in a Bundle to CreateTemplateScreen. The delete list asks for
 * confirmation, removes the named profile and reloads its entries into the shared profNames field.
 * While the screen is resumed, a broadcast receiver shows a notice when a sync broadcast with a
 * particular action arrives.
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
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DatabaseHandler;

public class TemplateManagerScreen extends PreferenceActivity {
	
	/**
	 * Holds the local profile names last loaded. Both the initial setup of the delete list and its
	 * delete handler write this field, and the handler reloads it after each deletion.
	 */
	String [] profNames;
	
	/**
	 * The filter matches only the SYNC_START action. The receiver is registered in onResume and
	 * unregistered in onPause, so it only hears broadcasts while this screen is in the foreground.
	 */
	private IntentFilter mIntentFilter = new IntentFilter("com.DB.android.WWDBViewerPlus.SYNC_START");
	private BroadcastReceiver mIntentReceiver= new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent inten) {
			try{
				// A missing "Action" extra yields the default -999, which falls into the empty
				// case. Only 0x00FF shows the SD card notice, and any other value is ignored.
				switch (inten.getShortExtra("Action", (short) -999)) {
				case -999:
					break;
				case 0x00FF:
					showMessage("Application is trying to sync data on SD Card. Please make sure that SD Card is mounted.");
					break;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	};
	
	/**
	 * The title is always "Example Records", whatever message is passed in. The Ok button only
	 * dismisses the dialog.
	 */
	public void showMessage(String msg) {
        AlertDialog.Builder dialog=new AlertDialog.Builder(TemplateManagerScreen.this);
        dialog.setMessage(msg).setTitle("Example Records").setPositiveButton("Ok", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface arg0, int arg1)
            {
            	arg0.dismiss();
            }
        })
        .show();
    }
	
	@Override
	protected void onResume() {
		// This call must stay paired with the unregister in onPause. Unregistering a receiver that
		// was never registered throws IllegalArgumentException.
		registerReceiver(mIntentReceiver, mIntentFilter);
		super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(mIntentReceiver);		
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			// createPreferenceHierarchy catches its own exceptions and still returns the root. Any
			// preferences added before a failure therefore still appear on the screen.
			setPreferenceScreen(createPreferenceHierarchy());
		}catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<TMS>" + e.toString());
		}
	}
	
	/**
	 * The root gets a "Create Template" category holding the standard and custom entries, and a
	 * "Manage Template" category holding the delete list. Each entry acts only through its change
	 * listener.
	 */
	private PreferenceScreen createPreferenceHierarchy() {
		// Root
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		try{
			PreferenceCategory launchPrefCat = new PreferenceCategory(this);
			launchPrefCat.setTitle("Create Template");
			root.addPreference(launchPrefCat);
			ListPreference listPref = new ListPreference(this);
			listPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				
				// Entries and entry values both come from R.array.Template, so newValue is the
				// displayed template name exactly.
				public boolean onPreferenceChange(Preference pref, final Object newValue) {
					try{
						String template = (String)newValue;
						String[] ProfileNames = DBProfileHandler.getProfileNames();
						boolean isPresent = false;
						// The comparison ignores case. For example, choosing "VISA" when a profile
						// "visa" already exists is rejected.
						for (int i = 0; i < ProfileNames.length; i++) {
							if (ProfileNames[i].equalsIgnoreCase(template)) {
								isPresent = true;
								break;
							}	
						}
						if(isPresent) {
							AlertDialog.Builder dialog=new AlertDialog.Builder(TemplateManagerScreen.this);
	                        dialog.setTitle("Template Manager").setMessage("Table with same name already exists").setPositiveButton("Ok", new DialogInterface.OnClickListener()
	                        {
	                            public void onClick(DialogInterface arg0, int arg1) {
	                            }
	                        })
	                        .show();
	                        // Returning true still lets the ListPreference store the chosen value
	                        // under "list_preference", even though nothing was created.
	                        return true;
						}	
						// A one-element array lets the item-click listener, which is built before
						// the dialog exists, dismiss the dialog that is assigned after show()
						// below.
						final AlertDialog[] destDialog = new AlertDialog[1];
						ListView spin = new ListView(TemplateManagerScreen.this);
			            ArrayAdapter<CharSequence> adp = ArrayAdapter.createFromResource(TemplateManagerScreen.this,
			                    R.array.ProfileDestinations, android.R.layout.simple_dropdown_item_1line);
			            adp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			            spin.setAdapter(adp);
			            spin.setBackgroundColor(Color.WHITE);
			            spin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> av, View view, int id, long arg) {
								try{
									// The clicked position serves two purposes. It is the
									// profileType in the system-table insert, and it is the
									// database argument for the CREATE statement. The insert
									// itself always goes to database 0.
									int dest = id;
									// destination 1 is the SD card
									if(dest == 1) {
										if(!CSSUtilities.isSDCardAvailable()) {
											// This returns before anything is written and leaves
											// the destination dialog open, so the user can pick
											// another destination.
											spin.setSelection(0);			    	        	   
							    	        AlertDialog.Builder dialog=new AlertDialog.Builder(TemplateManagerScreen.this);
							    	        dialog.setTitle("Template Manager").setMessage("SD Card is not available. Make sure that SD Card is mounted properly and it is accessible. OR you can select 'Phone Memory' as your table destination.").setPositiveButton("Ok", new DialogInterface.OnClickListener()
							    	        {
							    	            public void onClick(DialogInterface arg0, int arg1) {
							    	            }
							    	        })
							    	        .show();
							    	        return;
										}
									}
									// The row is inserted before the table is created. If the
									// CREATE later throws, the catch only logs the error, and
									// nothing here removes the inserted row. The template name is
									// placed inside single quotes in both statements.
									String query = "Insert into DBVPSysTable (profilePermission, isTable, primaryKeyColInfo, " +
											"noOfPrimaryKeyCols, profileType, noOfAutoNumberCols, autoNumberInfo, sortQuery, " +
											"profileId, profileName) values (7,0,'',0,"+id+",0,'','',-1,'" + template + "');";
									DatabaseHandler.getInstance().execSQL(query, 0);
									// Every table begins with four bookkeeping columns:
									// wdbvpSource, wdbvpRecID, recordStatus and recordInfo. Each
									// branch below appends that template's columns and the closing
									// parenthesis.
									String dbCreate = "create table '" + template + "' (";
									dbCreate += "wdbvpSource NUMERIC, wdbvpRecID NUMERIC, recordStatus NUMERIC, recordInfo TEXT, ";
									// The branches use equals, which is case-sensitive, so each
									// tested name must match its entry in R.array.Template
									// exactly.
									if(template.equals("AddressInfo")) {
										dbCreate += "Place text, FirstName text, LastName text, Address text, " +
										"Address1 text, Address2 text, City text, State text, Zip text, Country text, " + 
										"Phone text, Email text, Note text)";
									}
									else if(template.equals("AmericanExpress")) {
										// Names containing '#' are written in single quotes.
										// SQLite accepts a quoted string as a column name, while a
										// bare '#' is not a valid identifier character.
										dbCreate += "Card text, Bank text, FirstName text, LastName text, " + 
										" 'Card#' text, Expires DATETIME, Pin text, IfLost text, Note text)";
									}
									else if(template.equals("BankAccount")) {
										dbCreate += "Bank text, Account text, Type text, PIN text, 'Sort#' text, " + 
										"SWIFT text, Phone text, Other text, Note text)"; 
									}
									else if(template.equals("CallingCard")) {
										dbCreate += "Provider text, 'Access#' text, 'Card#' text, PIN text, IfLost text, " + 
										"Usage text, Note text)";
									}
									else if(template.equals("VehicleInfo")) {
										dbCreate += "Model text, Make text, Year text, License text, Expires DATETIME, VIN text, " + 
										"Insurance text, 'Policy#' text, Phone text,  Note text)";
									}
									else if(template.equals("ClothesSize")) {
										dbCreate += "SizeFor text, Suit text, Shoe text, Shirt text, Waist text, Pants text, " + 
										"Nack text, Inseam text, Skirt text, Glove text, Other text, Note text)";
									}
									else if(template.equals("CombinationLock")) {
										dbCreate += "Lock text, Location text, Code text, Other text, Note text)";
									}
									else if(template.equals("Contact")) {
										dbCreate += "FirstName text, LastName text, Company text, Phone text, Phone1 text, " + 
										"Phone2 text, Email text, Other text, Note text)";
									}
									else if(template.equals("CreditCard")) {
										dbCreate += "Card text, Bank text, FirstName text, LastName text, 'Card#' text, " + 
										"Expires DATETIME, PIN text, IfLost text,Note text)";
									}
									else if(template.equals("DinersClub")) {
										dbCreate += "Card text, Bank text , FirstName text, LastName text, " +
												"'Card#' text, Expires DATETIME, PIN text, " + 
										"IfLost text, Note text)";
									}
									else if(template.equals("Discover")) {
										dbCreate += "Card text, Bank text, FirstName text, LastName text, " + 
										"'Card#' text, Expires DATETIME, PIN text, IfLost text, Note text)";
									}
									else if(template.equals("DriverLicense")) {
										dbCreate += "Number text, Location text, Issued DATETIME, Expires DATETIME, " + 
										"Other text, Note text)";
									}
									else if(template.equals("EmailAccount")) {
										dbCreate += "Login text, Password text, POP3 text, " + 
										"SMTP text, Other text, Note  text)";
									}
									else if(template.equals("EmergencyNumber")) {
										dbCreate += "Fire text, Ambulance text, Police text, Doctor text, Poison text, " + 
										"Other text, Note text)";
									}
									else if(template.equals("GeneralPurpose")) {
										dbCreate += "Field1 text, Field2 text, Field3 text, Field4 text, " + 
										"Field5 text, Field6 text, Field7 text, Field8 text, Field9 text, " +
										"Field10 text, Note text)";
									}
									else if(template.equals("HealthNumber")) {
										dbCreate += "ID text, GroupName text, Plan text, Phone text, " + 
										"Sponsor text, Other text, Note text)";
									}
									else if(template.equals("IDCard")) {
										dbCreate += "Title text, Organization text, FirstName text, LastName text, ID text, " +
												"Note text)";
									}
									else if(template.equals("InsurancePolicy")) {
										dbCreate += "Company text, 'Policy#' text, Type text, Expires DATETIME, " + 
										"Phone text, Other text, Note  text)";
									}
									else if(template.equals("InternetProvider")) {
										dbCreate += "'Provider' text, 'Email' text, 'Login' text, 'Password' text, " + 
										" 'Dialup' text, 'DNS' text, 'POP3' text, 'SMTP' text, 'NNTP' text, " + 
										"'Other' text, 'Note' text)";
									}
									else if(template.equals("LensPrescription")) {
										dbCreate += "Type text, Right_OD text, Left_OS text, Doctor text, " + 
										"Phone text, Other text, Note text)";
									}
									else if(template.equals("LibraryCard")) {
										dbCreate += "Library text, 'Card#' text, Other text, " + 
										"Note text)";
									}
									else if(template.equals("Maestro")) {
										dbCreate += "Card text, Bank text, FirstName text, LastName text, 'Card#' text, " + 
										"Expires DATETIME  , PIN text, IfLost text, Note text)";
									}
									else if(template.equals("MasterCard")) {
										dbCreate += "Card text, Bank text, FirstName text, LastName text, " + 
										"'Card#' text, Expires DATETIME, PIN text, IfLost text, Note text)";
									}
									else if(template.equals("MembershipInfo")) {
										dbCreate += "Company text, ID text, Phone text, " + 
										"Expires DATETIME,Other text, Note text)";
									}
									else if(template.equals("NoteCard")) {
										dbCreate += "Note1 text, Note2 text, Note3 text)";
									}
									else if(template.equals("PassportInfo")) {
										dbCreate += "Type text, Number text, FirstName text, LastName text, " + 
										"Sex text, Birth text, Place text, Nation text, Expires DATETIME, Authority text, " + 
										"Note text)";
									}
									else if(template.equals("Password")) {
										dbCreate += "System text, Login text, Password text, " + 
										"Access text, Other text, Note text)";
									}
									else if(template.equals("Prescription")) {
										dbCreate += "Drug text, Amount text, Take text, Brand text, " + 
										"Purchased text, Doctor text, Phone text, Note text)";
									}
									else if(template.equals("SerialNumber")) {
										dbCreate += "Product text, Band text, 'Serial#' text, 'Model#' text, " + 
										"Purchased text, Location text, Other text, Note text)";
									}
									else if(template.equals("SocialSecurityNumber")) {
										dbCreate += "FirstName text, LastName text, Number text, " + 
										"Note text)";
									}
									else if(template.equals("SoftwareSerialNumber")) {
										dbCreate += "Title text, Version text, Company text, Purchased text, " + 
										"Vendor text, 'Serial#' text, Support text, Note text)";
									}
									else if(template.equals("VISA")) {
										dbCreate += "Card text, Bank text, FirstName text, LastName text, " + 
										"'Card#' text, Expires DATETIME, PIN text, " + 
										"IfLost text, Note text)";
									}
									else if(template.equals("VoiceMailInfo")) {
										dbCreate += "'Access#' text, Password text, Play text, Delet text, Save text, " + 
										"Record text, Next text, Prv text, Rewind text, Fwd text, Help text, " + 
										"Other text, Note text)";
									}
									else if(template.equals("WebSite")) {
										dbCreate += "Site text, Login text, Password text, " + 
										"URL text, Other text, Note text)";
									}
									// The CREATE runs against the chosen destination, while the
									// system row above went to database 0.
									DatabaseHandler.getInstance().execSQL(dbCreate, dest);
									logHandler.getInstance().appendLogEntry("Standard Profile " + template + " crated successfully");
									Toast.makeText(TemplateManagerScreen.this, "Standard Profile " + template + " crated successfully", Toast.LENGTH_SHORT).show();
								}catch (Exception e) {
									logHandler.getInstance().appendLogEntry("<0><TMS.onClick>" + e.toString());
								}
								// The dialog is dismissed, and the user is sent home, whether
								// creation succeeded or only logged an exception. The SD card
								// check above is the only path that keeps this screen open.
								if (destDialog[0] != null) {
									destDialog[0].dismiss();
								}
								Intent home = new Intent(TemplateManagerScreen.this, homeScreen.class);
								// CLEAR_TOP together with finish() keeps this screen off the back
								// stack.
								home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(home);
								finish();
							}
						});
						AlertDialog.Builder dialog=new AlertDialog.Builder(TemplateManagerScreen.this);
						destDialog[0] = dialog.setTitle("Select Destination").setView(spin).setNegativeButton("Cancel", new DialogInterface.OnClickListener(){

							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
							
						}).show();
						return true;
					}catch (Exception e) {
						logHandler.getInstance().appendLogEntry("<121><TMS>"+e.toString());
					}
					return true;
				}
			});
			listPref.setEntries(R.array.Template);
			listPref.setEntryValues(R.array.Template);
			listPref.setDialogTitle("Select Template");
			listPref.setKey("list_preference");
			listPref.setTitle("Standard Template");
			listPref.setSummary("Create table from given list of standard templates");
			launchPrefCat.addPreference(listPref);
			// This entry's dialog uses the newfielddialog layout. NewEditPreference captures the
			// name field and destination spinner from that layout each time the dialog is bound.
			NewEditPreference editTextPref = new NewEditPreference(this);
			editTextPref.setDialogLayoutResource(R.layout.newfielddialog);
			editTextPref.setDialogTitle("Table Information");
			editTextPref.setKey("edittext_preference");
			editTextPref.setTitle("Custom Template");
			editTextPref.setSummary("Creates custom table");
	
			editTextPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	
				public boolean onPreferenceChange(Preference pref, Object newValue) {
					// newValue comes from the preference's own hidden EditText, which the user
					// never types into. The name is therefore read from the layout field captured
					// in et.
					NewEditPreference tempPref = (NewEditPreference)pref;
					String tableName = tempPref.et.getText().toString();
					// The destination is passed on as its display text, for example "SD Card". The
					// standard path passes a list position instead.
					String tableDest = tempPref.spin.getSelectedItem().toString();
					// Trimming turns "  Books " into "Books". A name made only of spaces becomes
					// empty and is rejected below.
					tableName = tableName.trim();
					if (tableName.length() == 0) {
						AlertDialog.Builder dialog=new AlertDialog.Builder(TemplateManagerScreen.this);
						dialog.setTitle("Template Manager").setMessage("Table name should not be empty. Please enter valid table name.").setPositiveButton("Ok", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface arg0, int arg1)
							{
								
							}
						}).show();
						return true;
					}
					else {
						String template = tableName;
						String[] ProfileNames = DBProfileHandler.getProfileNames();
						boolean isPresent = false;
						// This is the same case-insensitive duplicate check as for standard
						// templates, so "books" is rejected when "Books" exists.
						for (int i = 0; i < ProfileNames.length; i++) {
							if (ProfileNames[i].equalsIgnoreCase(template)) {
								isPresent = true;
								break;
							}	
						}
						if(isPresent) {
							AlertDialog.Builder dialog=new AlertDialog.Builder(TemplateManagerScreen.this);
	                        dialog.setTitle("Template Manager").setMessage("Table with same name already exists").setPositiveButton("Ok", new DialogInterface.OnClickListener()
	                        {
	                            public void onClick(DialogInterface arg0, int arg1)
	                            {
	                            	
	                            }
	                        })
	                        .show();
	                        return true;
						}			
						String tName = template;
						// FieldNames and DataTypes are parallel one-element arrays. Their single
						// entry is a prompt row that CreateTemplateScreen receives along with the
						// table name and destination.
						String [] FieldNames = new String[1];
						String [] DataTypes = new String[1];
						FieldNames[0] = "Add New Field";
						DataTypes[0] =	"Click here to add new field in table";
						Bundle bdl = new Bundle();
						bdl.putString("TableName", tName);
						bdl.putString("TableDestination", tableDest);
						bdl.putStringArray("FieldNames", FieldNames);
						bdl.putStringArray("DataTypes", DataTypes);
						Intent temp = new Intent(TemplateManagerScreen.this,CreateTemplateScreen.class);
						temp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						temp.putExtras(bdl);
						startActivity(temp);
						finish();
						return true;
					}
				}
				
			});
			launchPrefCat.addPreference(editTextPref);
			
			PreferenceCategory ManageTemplate = new PreferenceCategory(this);
			ManageTemplate.setTitle("Manage Template");
			root.addPreference(ManageTemplate);
	
			// The variable is final because the delete handler uses it to reload the entries after
			// a deletion.
			final ListPreference list = new ListPreference(this);
			list.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	
				public boolean onPreferenceChange(Preference pref, Object newValue) {
					final String template = (String)newValue;
					// The table is deleted only when the user confirms. "No" just closes the
					// dialog, and the list keeps its entries.
					new AlertDialog.Builder(TemplateManagerScreen.this)
					.setTitle("Template Manager")
					.setMessage("Delete table '" + template + "' ?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
									try {
										// The profile is deleted by name, with -1 as the first
										// argument. Reloading the names right after means the
										// deleted table no longer appears the next time the list
										// opens.
										DBProfileHandler.deleteLocalProfile(-1, template);
										profNames = DBProfileHandler.getLocalProfileNames();
										list.setEntries(profNames);
										list.setEntryValues(profNames);
									} catch (Exception e) {
										logHandler.getInstance().appendLogEntry("<1><TMS.onClick>" + e.toString());
									}
								}	
							}
					).setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
						}	
					})
					.show();
					return true;
				}	
			});
			// Entries and values are both the profile names, so the delete handler receives the
			// table name directly as newValue.
			profNames = DBProfileHandler.getLocalProfileNames();
			list.setEntries(profNames);
			list.setEntryValues(profNames);
			list.setDialogTitle("Delete Template");
			list.setKey("list_preference1");
			list.setTitle("Manage Template");
			list.setSummary("Delete existing tables");
			ManageTemplate.addPreference(list);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<TMS.createPref>" + e.toString());
		}
		return root;
	}	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// logStr records which branch ran, so a logged exception shows "ag" for Back and "ai" for
		// any other key.
		boolean isResultSet = false;
		String logStr = "";
		try{
			logStr += "a";
			switch (keyCode) {
			// Back opens homeScreen with CLEAR_TOP, finishes this screen and returns true to
			// consume the key. Other keys return false, so the default handling still applies.
			case KeyEvent.KEYCODE_BACK:
				logStr += "g";
				Intent home = new Intent(TemplateManagerScreen.this, homeScreen.class);
				home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home);
				finish();
				isResultSet = true;
				break;
			default:
				logStr += "i";
				break;
			}
		}catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<TMS.onKeyDown><"+ logStr +">" + e.toString());
		}
		return isResultSet;
	}

	class NewDialogPreference extends DialogPreference
	{
		
		public NewDialogPreference(Context context, AttributeSet attrs) {
			super(context, attrs);
			
		}
	}
	
	/**
	 * This edit preference swaps the standard dialog content for a custom layout. et and spin are
	 * null until the dialog has been bound once. The change listener reads both fields after the
	 * dialog closes.
	 */
	class NewEditPreference extends EditTextPreference
	{
		EditText et;
		Spinner spin;
		public NewEditPreference(Context context) {
			super(context);
		}
		
		// Newer platforms focus the preference's own EditText and raise the keyboard through its
		// window when the dialog opens, so it must sit in the dialog; it stays hidden.
		@Override
		protected void onAddEditTextToDialogView(View dialogView, EditText editText) {
			// addView appends the hidden field after the layout's own children. Children 0 to 4,
			// read by index in onBindDialogView, therefore keep their positions.
			editText.setVisibility(View.GONE);
			((LinearLayout) dialogView).addView(editText);
		}
		
		@Override
		protected void onBindDialogView(View view) {
			// The superclass bind calls onAddEditTextToDialogView, so the hidden field has already
			// been appended before the children are read below.
			super.onBindDialogView(view);
			try {
				// The layout must be a LinearLayout with these children in order: TextView,
				// EditText, TextView, Spinner, then a TableLayout whose first row holds three
				// Buttons. Any other shape throws a ClassCastException, which is logged and can
				// leave et or spin set while the rest is not.
				LinearLayout lv = (LinearLayout) view;
				this.et = (EditText) lv.getChildAt(1); 
				// Clearing the field each time the dialog opens stops a previously typed name from
				// reappearing.
				et.setText("");
				((TextView)lv.getChildAt(0)).setText("Table Name");
				((TextView)lv.getChildAt(2)).setText("Table Destination");
				spin = (Spinner) lv.getChildAt(3);
				final ArrayAdapter<CharSequence> adp = ArrayAdapter.createFromResource(TemplateManagerScreen.this, 
						R.array.ProfileDestinations, android.R.layout.simple_spinner_item);
				adp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
				spin.setAdapter(adp);
				spin.setPrompt("Select Table Destination");
				// Each time the dialog opens, the destination starts at the first entry of
				// R.array.ProfileDestinations.
				spin.setSelection(0);
				TableRow tr = (TableRow) ((TableLayout) lv.getChildAt(4)).getChildAt(0);
				Button MoveUp = (Button) tr.getChildAt(0);
				Button MoveDown = (Button) tr.getChildAt(1);
				Button Delete = (Button) tr.getChildAt(2);
				// The move and delete buttons in the layout's first table row are hidden, because
				// this dialog only collects a name and a destination.
				MoveUp.setVisibility(View.GONE);
				MoveDown.setVisibility(View.GONE);
				Delete.setVisibility(View.GONE);
				spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> av, View view, int arg, long l) {
						// The item text is compared with "SD Card" ignoring case. If the card is
						// unavailable, the selection goes back to the first entry and an alert
						// explains why, so the dialog cannot close with an unavailable destination
						// selected.
						if(((String) adp.getItem(arg)).equalsIgnoreCase("SD Card")) {
			    	        if(!CSSUtilities.isSDCardAvailable()) {
			    	        	spin.setSelection(0);
			    	        	AlertDialog.Builder dialog=new AlertDialog.Builder(TemplateManagerScreen.this);
			    	        	dialog.setTitle("Template Manager").setMessage("SD Card is not available. Make sure that SD Card is mounted properly and it is accessible. OR you can select 'Phone Memory' as your table destination.").setPositiveButton("Ok", new DialogInterface.OnClickListener()
			    		        {
			    		            public void onClick(DialogInterface arg0, int arg1)
			    		            {
			    		            	
			    		            }
			    		        })
			    		        .show();
			    	        }
			    		}
					}
					public void onNothingSelected(AdapterView<?> av) {
					}
				});
			}catch (Exception e) {
				// Binding failures are only logged. The dialog still opens, but et or spin may be
				// missing when the change listener reads them.
				logHandler.getInstance().appendLogEntry("<11><NEP.onBindDialogView>" + e.toString());
			}
		}
	}
}
