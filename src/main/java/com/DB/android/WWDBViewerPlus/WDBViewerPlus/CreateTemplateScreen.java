/*
 * Lets the user build the field list for a new table and then create that table. The list travels
 * in the intent extras as two parallel arrays, FieldNames and DataTypes, whose last entry is an
 * "Add New Field" placeholder. Editing, deleting or moving a field rebuilds those arrays into a
 * new bundle and restarts this same activity, so the preference screen is always rebuilt from the
 * arrays. Clicking a row first records SelectedField and SelectedDataType, and the change listener
 * and Delete button then find the row by that name. The Create Table menu item turns the type
 * labels into SQL types, runs the create statement through DatabaseHandler, records the new table
 * in DBVPSysTable and returns to homeScreen.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DatabaseHandler;

public class CreateTemplateScreen extends PreferenceActivity
{
	/**
	 * TableDest holds the destination label; "SD Card" in any case becomes destination 1 at
	 * creation, and any other value becomes 0.
	 */
	String TableName, TableDest;
	/**
	 * FieldNames and DataTypes are indexed together, and the last slot is always the placeholder,
	 * so real fields sit at 0 to length-2. DataTypes holds labels from R.array.DataTypes until
	 * Create Table rewrites them in place as SQL types.
	 */
	String[] FieldNames, DataTypes;
	Bundle bundle;
	ArrayAdapter<CharSequence> adapter;
	/**
	 * Set by the click listener before a field dialog opens. The change listener and Delete match
	 * rows by this name, which is why duplicate field names are refused.
	 */
	String SelectedField, SelectedDataType;
	/**
	 * Item ids that onCreateOptionsMenu assigns and onOptionsItemSelected switches on.
	 */
	private static final int mnuCreateTable	= 1;
	private static final int mnuCancel		= 2;

	private IntentFilter mIntentFilter = new IntentFilter("com.DB.android.WWDBViewerPlus.SYNC_START");
	// Receives sync broadcasts and warns the user when the SD Card is needed
	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				// The -999 default matches no case, so an intent without an "Action" extra does
				// nothing.
				switch(intent.getShortExtra("Action", (short)-999))
				{
					case CSSConstants.SD_CARD_UNAVAILABLE:
						showMessage("Application is trying to sync data on SD Card. Please make sure that SD Card is mounted.");
						break;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	public void showMessage(String Message)
	{
		new AlertDialog.Builder(this).setMessage(Message).setTitle("Cellica Database").setPositiveButton("Ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
			}
		}).show();
	}
	@Override
	protected void onResume()
	{
		// Registered here and unregistered in onPause, so alerts only appear while the screen is
		// visible; the two calls must stay paired.
		registerReceiver(mIntentReceiver, mIntentFilter);
		super.onResume();
	}

	 @Override
	protected void onPause()
	{
		unregisterReceiver(mIntentReceiver);
		super.onPause();
	}
	 @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			// The extras must carry TableName, TableDestination, FieldNames and DataTypes. If any
			// is missing, the exception is only logged and no preference screen is set.
			bundle = getIntent().getExtras();
			// Built before the hierarchy and shared by every field dialog's spinner, which gets it
			// in onBindDialogView.
			adapter = ArrayAdapter.createFromResource(this, R.array.DataTypes, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			TableName		= bundle.getString("TableName");
			TableDest		= bundle.getString("TableDestination");
			SelectedField	= "";
			SelectedDataType= "";
			FieldNames		= bundle.getStringArray("FieldNames");
			DataTypes		= bundle.getStringArray("DataTypes");
			//For Adding new preference object
			setPreferenceScreen(createPreferenceHierarchy());
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<TMS>"+e.toString());
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only Back returns true, which stops the platform from finishing the activity before the
		// user confirms; other keys return false and keep their default handling.
		boolean		allHandled	= false;
		String		logStr = "";
		try
		{
			// logStr records how far the method got ("a" on entry, "i" for other keys) and goes
			// into the log entry if an exception occurs.
			logStr = logStr + "a";
			switch(keyCode)
			{
				case KeyEvent.KEYCODE_BACK	:
					new AlertDialog.Builder(this).setTitle("Template Manager").setMessage("Cancel table creation?").setPositiveButton("Yes", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							try
							{
								Intent tpScreen = new Intent(CreateTemplateScreen.this, TemplateManagerScreen.class);
								// CLEAR_TOP brings back an existing TemplateManagerScreen in the
								// task and removes the activities above it.
								tpScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(tpScreen);
								finish();
							}
							catch(Exception e)
							{
								logHandler.getInstance().appendLogEntry("<1><TMS.onClick>"+e.toString());
							}
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							dialog.dismiss();
						}
					}).show();
					allHandled = true;
					break;
				default:
				{
					logStr = logStr + "i";
					break;
				}
			}
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<TMS.onKeyDown><"+logStr+">"+e.toString());
		}
		return allHandled;
	}
	 @Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		//Add all the menu items
		menu.add(0, mnuCreateTable, 0, "Create Table").setIcon(android.R.drawable.ic_menu_save);
		menu.add(0, mnuCancel, 1, "Cancel").setIcon(android.R.drawable.ic_menu_revert);
		return(true);
	}
	 @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch (item.getItemId())
		{
			case mnuCancel :
			{
				new AlertDialog.Builder(this).setTitle("Template Manager").setMessage("Cance table creation?").setPositiveButton("Yes", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						try
						{
							Intent tpScreen = new Intent(CreateTemplateScreen.this, TemplateManagerScreen.class);
							tpScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(tpScreen);
							finish();
						}
						catch(Exception e)
						{
							logHandler.getInstance().appendLogEntry("<1><CTS.onClick>"+e.toString());
						}
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						dialog.dismiss();
					}
				}).show();
				break;
			}
			case mnuCreateTable :
			{
				try
				{
					// A length of 1 means only the placeholder is left. The break leaves the
					// switch, so the navigation after the try block is skipped and the user stays
					// on this screen.
					if(FieldNames.length == 1)
					{
						new AlertDialog.Builder(this).setTitle("Template Manager").setMessage("Add atleast one field in table").setPositiveButton("Ok", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								
							}
						}).show();
						break;
					}
					else
					{
						int dest = 0;
						if(TableDest.equalsIgnoreCase("SD Card"))
						{
							dest = 1;
						}
						String							dbCreate	= "";
						boolean result	= false;
						dbCreate = "create table " + quoteIdentifier(TableName) + " (";
						// Four bookkeeping columns come before the user's fields. Example: table
						// Orders with Name (Text) and Qty (Number) gives create table "Orders"
						// (wdbvpSource NUMERIC, wdbvpRecID NUMERIC, recordStatus NUMERIC,
						// recordInfo TEXT ,"Name" TEXT,"Qty" NUMERIC).
						dbCreate += "wdbvpSource NUMERIC, wdbvpRecID NUMERIC, recordStatus NUMERIC, recordInfo TEXT ";
						// Maps the UI labels to SQL type names in place over the whole array;
						// labels not listed are left as they are.
						for(int i=0; i<DataTypes.length; i++)
						{
							if(DataTypes[i].equalsIgnoreCase("Number"))
							{
								DataTypes[i] = "NUMERIC";
							}
							else if(DataTypes[i].equalsIgnoreCase("True/False"))
							{
								DataTypes[i] = "BIT";
							}
							else if(DataTypes[i].equalsIgnoreCase("Text"))
							{
								DataTypes[i] = "TEXT";
							}
							else if(DataTypes[i].equalsIgnoreCase("Date"))
							{
								DataTypes[i] = "DATE";
							}
							else if(DataTypes[i].equalsIgnoreCase("Time"))
							{
								DataTypes[i] = "TIME";
							}
							else if(DataTypes[i].equalsIgnoreCase("DateTime"))
							{
								DataTypes[i] = "DATETIME";
							}
						}
						// Stops at length-1 so the placeholder row never becomes a column.
						for(int i=0; i<FieldNames.length-1; i++)
						{
							dbCreate += ","+quoteIdentifier(FieldNames[i])+" "+DataTypes[i];
						}
						dbCreate += ")";
						// Create Table in Database
						result	= DatabaseHandler.getInstance().createProfileTable(dbCreate,TableName,dest);
						if(result)
						{
							// Insert Profile Name in DBVPSysTable
							String					insertval	= "Insert into DBVPSysTable (profilePermission, isTable, primaryKeyColInfo, noOfPrimaryKeyCols, profileType, noOfAutoNumberCols, autoNumberInfo, sortQuery, profileId, profileName) values " +
								"(7,0,'',0,"+dest+",0,'','',-1,'"+TableName.replaceAll("'", "''")+"');";
							DatabaseHandler.getInstance().execSQL(insertval,0);
							logHandler.getInstance().appendLogEntry("Custom Profile "+TableName+" created successfully");
							Toast.makeText(this, "Custom Profile "+TableName+" created successfully", Toast.LENGTH_SHORT).show();
							Intent tpScreen = new Intent(CreateTemplateScreen.this, homeScreen.class);
							tpScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(tpScreen);
							finish();
						}
						else
						{
							// On failure the full statement is logged, so the exact SQL can be
							// inspected.
							logHandler.getInstance().appendLogEntry("Error in creating custom profile <"+TableName+"><"+dbCreate+">");
							Intent tpScreen = new Intent(CreateTemplateScreen.this, homeScreen.class);
							tpScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(tpScreen);
							finish();
						}
					}
				}
				catch(Exception e)
				{
					logHandler.getInstance().appendLogEntry("<CTS.onOptionsItemSelected>");
				}
				// Every Create Table path reaches this block, including the exception path, except
				// the empty-field check above.
				Intent tpScreen = new Intent(CreateTemplateScreen.this, homeScreen.class);
				tpScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(tpScreen);
				finish();
			}
		}
		return(true);
	}
	/**
	 * Wraps the name in double quotes and doubles any embedded quote, so my"col becomes "my""col"
	 * and is read as a single identifier.
	 */
	private static String quoteIdentifier(String name)
	{
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
	/**
	 * Builds one NewEditPreference per array entry under a single category. The title shows the
	 * field name, the summary shows the type label, and position records the array index for the
	 * move buttons.
	 */
	private PreferenceScreen createPreferenceHierarchy()
	{
		// Root
		PreferenceScreen root	= getPreferenceManager().createPreferenceScreen(this);
		try
		{
			root.removeAll();
			PreferenceCategory		launchPrefCat;
			launchPrefCat = new PreferenceCategory(this);
			launchPrefCat.setTitle("Add Fields in table '"+TableName+"'");
			root.addPreference(launchPrefCat);
			NewEditPreference		editTextPref;
			int size = FieldNames.length;
			for(int i=0; i<size; i++)
			{
				editTextPref = new NewEditPreference(this);
				editTextPref.position = i;
				editTextPref.setDialogLayoutResource(R.layout.newfielddialog);
				editTextPref.setDialogTitle("Field Information");
				// The keys field0, field1 and so on follow the array index.
				editTextPref.setKey("field"+i);
				editTextPref.setTitle(FieldNames[i]);
				editTextPref.setSummary(DataTypes[i]);
				editTextPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
				{
					public boolean onPreferenceClick(Preference preference)
					{
						// Runs before the dialog opens and records which row is being edited.
						SelectedField = preference.getTitle().toString();
						SelectedDataType = preference.getSummary().toString();
						return true;
					}
				});
				// Apply the edited field name and data type, then reload the screen
				editTextPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						// newValue is not used. The name and type are read from the dialog's
						// EditText and Spinner, which were captured in onBindDialogView.
						NewEditPreference temp = ((NewEditPreference)preference);
						String FieldName = ((NewEditPreference)preference).et.getText().toString();
						String DataType = temp.spin.getSelectedItem().toString();
						FieldName = FieldName.trim();
						if(FieldName.length() != 0)
						{
							// A name found in the list is refused unless it belongs to the row
							// being edited. Example: with A and B, renaming A to B shows the
							// alert, while saving A unchanged is accepted.
							boolean isPresent = false;
							for(int i=0; i<FieldNames.length; i++)
							{
								if(FieldNames[i].equals(FieldName))
								{
									isPresent = true;
									break;
								}
							}
							if(isPresent && !(SelectedField.equals(FieldName)))
							{
								new AlertDialog.Builder(CreateTemplateScreen.this).setTitle("Custom Template").setMessage("Field with same name already exists").setPositiveButton("Ok", new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int whichButton)
									{
										
									}
								}).show();
							}
							else
							{
								// Replaces the first row whose name equals SelectedField. When the
								// placeholder was edited, this turns the placeholder slot into the
								// new field.
								for(int i=0; i<FieldNames.length; i++)
								{
									if(FieldNames[i].equals(SelectedField))
									{
										FieldNames[i] = FieldName;
										DataTypes[i] = DataType;
										break;
									}
								}
								// After the placeholder is used, the arrays grow by one and get a
								// fresh placeholder, so the placeholder stays last. Example: [A,
								// Add New Field] edited to B gives [A, B], then [A, B, Add New
								// Field].
								if(SelectedField.equals("Add New Field"))
								{
									String[] FN = new String[FieldNames.length+1];
									String[] DN = new String[DataTypes.length+1];
									System.arraycopy(FieldNames, 0, FN, 0, FieldNames.length);
									System.arraycopy(DataTypes, 0, DN, 0, DataTypes.length);
									FieldNames = FN;
									DataTypes = DN;
									FieldNames[FieldNames.length-1]	= "Add New Field";
									DataTypes[DataTypes.length-1]	= "Click here to add new field in table";
								}
								Bundle bdl = new Bundle();
								bdl.putString("TableName", TableName);
								bdl.putString("TableDestination", TableDest);
								bdl.putStringArray("FieldNames", FieldNames);
								bdl.putStringArray("DataTypes", DataTypes);
								
								// Restarts this activity with the updated arrays, so the screen is
								// rebuilt from them.
								Intent tempIntent = new Intent(CreateTemplateScreen.this,CreateTemplateScreen.class);
								tempIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								tempIntent.putExtras(bdl);
								startActivity(tempIntent);
								finish();
							}
						}
						else
						{
							new AlertDialog.Builder(CreateTemplateScreen.this).setTitle("Custom Template").setMessage("Field name should not be empty. Please enter valid Field name.").setPositiveButton("Ok", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									
								}
							}).show();
						}
						// Returning true even after an alert lets the preference store the typed
						// text. The titles shown still come from the arrays.
						return true;
					}
				});
				launchPrefCat.addPreference(editTextPref);
			}
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<TMS.createPref>"+e.toString());
		}
		return root;
	}
	
	/**
	 * Field dialog from R.layout.newfielddialog, with a name box, a type spinner, and Move Up,
	 * Move Down and Delete buttons. Its button handlers work directly on the outer activity's
	 * arrays.
	 */
	class NewEditPreference extends EditTextPreference
	{
		EditText	et;
		public int	position;
		Spinner		spin;
		public NewEditPreference(Context context)
		{
			super(context);
		}
		// Newer platforms focus the preference's own EditText and raise the keyboard through its
		// window when the dialog opens, so it must sit in the dialog; it stays hidden.
		@Override
		protected void onAddEditTextToDialogView(View dialogView, EditText editText)
		{
			editText.setVisibility(View.GONE);
			((LinearLayout)dialogView).addView(editText);
		}
		@Override
		protected void onBindDialogView(View view)
		{
			super.onBindDialogView(view);
			try
			{
				LinearLayout lv = (LinearLayout)view;
				// Depends on the layout's child order: index 1 is the EditText, 3 the Spinner and
				// 4 the TableLayout of buttons. The hidden EditText is appended last, so it does
				// not shift these indices. A wrong cast is caught and only logged.
				et = (EditText)(lv.getChildAt(1));
				// The placeholder starts with an empty name box.
				if(!this.getTitle().toString().equals("Add New Field"))
				{
					et.setText(this.getTitle());
				}
				spin = (Spinner)(lv.getChildAt(3));
				spin.setAdapter(adapter);
				if(!this.getSummary().equals("Click here to add new field in table"))
				{
					int i = 0;
					// Searches the adapter for the item equal to the current type label and
					// selects that index.
					while(i<adapter.getCount() && !(this.getSummary().equals(adapter.getItem(i).toString())))
					{
						i++;
					}
					spin.setSelection(i);
				}
				else
				{
					spin.setSelection(0);
				}
				TableLayout tl = (TableLayout)(lv.getChildAt(4));
				TableRow tr = (TableRow)(tl.getChildAt(0));
				final Button MoveUp		= (Button)(tr.getChildAt(0));
				Button MoveDown		= (Button)(tr.getChildAt(1));
				Button Delete		= (Button)(tr.getChildAt(2));
				// The placeholder row gets no move or delete buttons.
				if(this.getTitle().toString().equalsIgnoreCase("Add New Field"))
				{
					MoveUp.setVisibility(TableRow.GONE);
					MoveDown.setVisibility(TableRow.GONE);
					Delete.setVisibility(TableRow.GONE);
				}
				else
				{
					Delete.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							// Copies every entry whose name differs from SelectedField into arrays
							// one slot shorter, then restarts the activity with them.
							String[] newFields = new String[FieldNames.length-1];
							String[] newDT = new String[DataTypes.length-1];
							int cnt = 0;
							for(int i=0; i<FieldNames.length; i++)
							{
								if(!FieldNames[i].equals(SelectedField))
								{
									newFields[cnt] = FieldNames[i];
									newDT[cnt] = DataTypes[i];
									cnt++;
								}
							}
							Bundle bdl = new Bundle();
							bdl.putString("TableName", TableName);
							bdl.putString("TableDestination", TableDest);
							bdl.putStringArray("FieldNames", newFields);
							bdl.putStringArray("DataTypes", newDT);
							
							Intent tempIntent = new Intent(CreateTemplateScreen.this,CreateTemplateScreen.class);
							tempIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							tempIntent.putExtras(bdl);
							startActivity(tempIntent);
							finish();
						}
					});
					// The first row has nothing above it, so Move Up is hidden.
					if(position > 0)
					{
						MoveUp.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v)
							{
								// Swaps this row with the one above. The values are taken from the
								// dialog, so unsaved edits move with the row. Example: [A, B, C,
								// Add New Field] at position 2 becomes [A, C, B, Add New Field].
								String fn = FieldNames[position-1];
								String dt = DataTypes[position-1];
								FieldNames[position-1] = et.getText().toString();
								DataTypes[position-1] = spin.getSelectedItem().toString();
								FieldNames[position] = fn;
								DataTypes[position] = dt;
								Bundle bdl = new Bundle();
								bdl.putString("TableName", TableName);
								bdl.putString("TableDestination", TableDest);
								bdl.putStringArray("FieldNames", FieldNames);
								bdl.putStringArray("DataTypes", DataTypes);
								Intent tempIntent = new Intent(CreateTemplateScreen.this,CreateTemplateScreen.class);
								tempIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								tempIntent.putExtras(bdl);
								startActivity(tempIntent);
								finish();
							}
						});
					}
					else
					{
						MoveUp.setVisibility(TableRow.GONE);
					}
					// length-2 is the last real field, so that row hides Move Down and the
					// placeholder stays at the end. Example: with length 4, positions 0 and 1 can
					// move down and position 2 cannot.
					if(position < FieldNames.length-2)
					{
						MoveDown.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v)
							{
								// Mirrors Move Up: the edited values go to the slot below, and the
								// old occupant of that slot moves up to this position.
								String fn = FieldNames[position+1];
								String dt = DataTypes[position+1];
								FieldNames[position+1] = et.getText().toString();
								DataTypes[position+1] = spin.getSelectedItem().toString();
								FieldNames[position] = fn;
								DataTypes[position] = dt;
								Bundle bdl = new Bundle();
								bdl.putString("TableName", TableName);
								bdl.putString("TableDestination", TableDest);
								bdl.putStringArray("FieldNames", FieldNames);
								bdl.putStringArray("DataTypes", DataTypes);
								Intent tempIntent = new Intent(CreateTemplateScreen.this,CreateTemplateScreen.class);
								tempIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								tempIntent.putExtras(bdl);
								startActivity(tempIntent);
								finish();
							}
						});
					}
					else
					{
						MoveDown.setVisibility(TableRow.GONE);
					}
				}
			}
			catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("<NEP.onBindDialogView>"+e.toString());
			}
		}
	}
}
