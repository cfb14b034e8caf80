package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.FormHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;
import java.util.StringTokenizer;
import java.util.Vector;

public class FormScreen extends TabActivityCompat implements GridActionListener, DialogInterface.OnDismissListener, ValueChangeListener,
		SubFormListener, ActionListener, CSSConstants, ComboBoxActionListener, BarcodeScanListener, SearchTextListener, GlobalActionListener
{
   String profileName;
   String FormTitle;
   private String FormMode; // Jumped / Searched
   private String[] JumpColumnName;
   private String[] JumpValue;
   private String[] JumpValue_1;
   public static byte Mode = 1;
   private int dotcounter = 0;
   public ProgressDialog myProgressDialog;
   private int mailPermission;
   SyncThread syncThread;
   private boolean isStartupForm = false;
   public Vector<String> ColumnNamesVector;
   private short[] columnDataType;
   private String AdvanceSearchOperator;
   boolean FieldBeginsWith;
   boolean WholeWordOnly;
   boolean MultipleWordSearch;
   private int CurrentRecordIndex;
   private boolean AdvanceSearch;
   private int AdvanceSearchDataTypeMode;
   boolean displaySyncFinishDialog;
   
   
   /**
    * Polls every 250 ms while the sync service runs, posting msg 0 on each pass. Once the service
    * stops, it posts msg 1 exactly once and then clears the syncThread field.
    */
   class SyncThread extends Thread
   {
      public void run()
      {
         while(CSSUtilities.getIsServiceRunning(CellicaDatabase.contextForLog, "com.DB.android.WWDBViewerPlus.WDBVPlusSyncApp.syncingHandler"))
         {
            try
            {
               Message msg = new Message();
               Bundle bdl = new Bundle();
               bdl.putInt("msg", 0);
               msg.setData(bdl);
               SyncMessageHandler.sendMessage(msg);
               Thread.sleep(250);
            }
            catch(Exception ex)
            {
               // A failed pass is only logged, and polling continues.
               logHandler.getInstance().appendLogEntry("<%%%>" + ex.toString());
            }
         }
         
         Message msg = new Message();
         Bundle bdl = new Bundle();
         bdl.putInt("msg", 1);
         msg.setData(bdl);
         SyncMessageHandler.sendMessage(msg);

         syncThread = null;
      }
   }

   public boolean isDateColumnPresent()
   {
      boolean isDateColumnPresent = false;
      try
      {
         // A null columnDataType throws here, and the method reports false.
         for(int i = 0; i < columnDataType.length; i++)
         {
            // Column type codes treated as date/time columns
            switch (columnDataType[i])
            {
            case 9:
            case 10:
            case 11:
            case 15:
            case 93:
            	isDateColumnPresent = true;
            	break;
            }//switch ends
            // Stops at the first date/time column found.
            if(isDateColumnPresent)
            	return true;
         }
      }//try ends
      catch (Exception e)
      {
      }
      return isDateColumnPresent;
   }
   
   /**
    * Does no work itself; it only posts a message, so the mapping runs wherever StartupHandler
    * handles it.
    */
   class MapControlDataThread extends Thread
   {
       public void run()
       {
           Message msg = new Message();
           Bundle bd = new Bundle();
           bd.putString("msg", "mapcontroldata");
           msg.setData(bd);
           StartupHandler.sendMessage(msg);
       }
   }
   
   private IntentFilter mIntentFilter;
   private BroadcastReceiver mIntentReceiver;
   
   @Override
   protected void onResume()
   {
      // Must stay paired with the unregister in onPause, because unregistering a receiver that is
      // not registered throws.
      super.registerReceiver(mIntentReceiver, mIntentFilter);
      super.onResume();
   }
   @Override
   protected void onPause()
   {
      this.unregisterReceiver(mIntentReceiver);
      super.onPause();
   }
   
   public void showExitMessage(String exitMsg)
   {
      new AlertDialog.Builder(FormScreen.this).setMessage(exitMsg).setTitle("Cellica Database").setPositiveButton("Ok", 
                  new DialogInterface.OnClickListener()
                  {
                     public void onClick(DialogInterface dialog, int whichButton)
                     {
                        FormHandler.getInstance().clearJumpInfo();
                        Intent homeScreen = new Intent(FormScreen.this, com.DB.android.WWDBViewerPlus.WDBViewerPlus.homeScreen.class);
                        FormScreen.this.startActivity(homeScreen);
                        finish();
                     }
                  }).setOnCancelListener(new DialogInterface.OnCancelListener()
                  {
                     // Cancelling, for example with Back, takes the same path as Ok, so the jump
                     // filter is always cleared before returning home.
                     public void onCancel(DialogInterface dialog)
                     {
                        FormHandler.getInstance().clearJumpInfo();
                        Intent homeScreen = new Intent(FormScreen.this, com.DB.android.WWDBViewerPlus.WDBViewerPlus.homeScreen.class);
                        FormScreen.this.startActivity(homeScreen);
                        finish();
                     }
                  }).show();
   }

   public boolean onCreateOptionsMenu(Menu menu)
   {
      super.onCreateOptionsMenu(menu);
      
      // Item ids here must match the cases in onOptionsItemSelected.
      int menuCounter = 1;
      
      if(mailPermission == 1)
      {
         menu.add(0, 1, menuCounter, "Capture").setIcon(android.R.drawable.ic_menu_report_image);
         menuCounter++;
      }
      
      // Order 0 places Sync before the items numbered from menuCounter.
      menu.add(0, 3, 0, "Sync").setIcon(R.drawable.sync);
      
      String startupFormName = SyncSettings.getInstance().getStartupForm();
      if(startupFormName == null)
    	  startupFormName = "";
      
      // Only the startup form gets Preferences and the More submenu. A null startup-form setting
      // is read as empty before the comparison.
      if(startupFormName.equals(FormTitle))
      {
    	  isStartupForm = true;
    	  menu.add(0, 2, menuCounter, "Preferences").setIcon(android.R.drawable.ic_menu_preferences);
    	  menuCounter++;
    	  SubMenu more = menu.addSubMenu(1, 4, menuCounter, "More").setIcon(android.R.drawable.ic_menu_more);
    	  
    	  more.add(0, 5, menuCounter, "About").setIcon(android.R.drawable.ic_menu_info_details);
	      menuCounter++;
	      
	      more.add(0, 6, menuCounter, "View IMEI/MEID");
	      menuCounter++;
	      
	      more.add(0, 7, menuCounter, "Backup Manager");
	      menuCounter++;
	      
	      more.add(0, 8, menuCounter, "Template Manager");
      }
      
      return true;
   }

   public void itemSelected(int Number)
   {
        try
        {
            // Set before the thread starts, so the index is in place when the message is posted.
            this.CurrentRecordIndex = Number;
            MapControlDataThread mapThread = new MapControlDataThread();
            mapThread.start();
        }
        catch (Exception e)
        {
        }
   }

   public void itemSelected(int RS, int RID)
   {
        try
        {
            MapControlData(RS, RID);
        }
        catch (Exception e)
        {
        }
   }

   public byte getCurrentMode()
   {
      return Mode;
   }

   public String getProfileName()
   {
      return profileName;
   }

   public String getWhereCaluse(boolean isForLookup)
   {
      String WhereCaluse = "";
      try
      {
         // add where condition in select query if form is in "Jumped" or "Searched" mode
         if(FormMode.equalsIgnoreCase("Jumped"))
         {
            // Jumped values must match on every column, so the conditions are joined with AND.
            // JumpValue must have at least as many entries as JumpColumnName.
            int size = JumpColumnName.length;
            if(size > 0)
            {
               WhereCaluse += " where ( ";
            }
            else
            {
               // An empty column list returns "" rather than an empty "where ( )".
               return "";
            }

            // Lookup queries qualify each column with the MAINP alias; otherwise the bare
            // bracketed name is used.
            if(isForLookup)
            {
               for(int i = 0; i < JumpColumnName.length; i++)
               {
                  WhereCaluse += " MAINP.[" + JumpColumnName[i] + "] = " + "'" + sqlText(JumpValue[i]) + "' ";
                  if(i < JumpColumnName.length - 1)
                  {
                     WhereCaluse += " AND ";
                  }
               }
            }
            else
            {
               // if not for look up
               for(int i = 0; i < JumpColumnName.length; i++)
               {
                  WhereCaluse += " [" + JumpColumnName[i] + "] = " + "'" + sqlText(JumpValue[i]) + "' ";
                  if(i < JumpColumnName.length - 1)
                  {
                     WhereCaluse += " AND ";
                  }
               }
            }
            WhereCaluse += " ) ";
         }// jumped
         else
            if(FormMode.equalsIgnoreCase("Searched"))
            {
               int size = JumpColumnName.length;
               if(size > 0)
               {
                  WhereCaluse += " where ( ";
               }
               else
               {
                  return "";
               }

               if(isForLookup)
               {
                  Vector<String> vtWords = new Vector<String>();
                  if(MultipleWordSearch)
                  {
                     // Only the first search value is split on spaces, and every column is matched
                     // against these same words. From here on, size holds the word count instead
                     // of the column count.
                     StringTokenizer tok = new StringTokenizer(JumpValue[0], " ");
                     while(tok.hasMoreTokens())
                     {
                        vtWords.add(tok.nextToken());
                     }
                     size = vtWords.size();
                  }
                  else   
                  {   
                     size = 0;   
                  }
                  
						// Columns are joined with OR, and under MultipleWordSearch the words for
						// one column are joined with AND. SQL binds AND tighter than OR, so each
						// column's words group together. Example: columns Name and City with "ab
						// cd" give Name like '%ab%' AND Name like '%cd%' OR City like '%ab%' AND
						// City like '%cd%'.
						for (int i = 0; i < JumpColumnName.length; i++) {
							if (AdvanceSearch) {
								// 0: string, 1: numeric, 2: date
								switch (AdvanceSearchDataTypeMode) {
								case 0:
									WhereCaluse += " MAINP.["
											+ JumpColumnName[i] + "] "
											+ AdvanceSearchOperator + " "
											+ "'" + sqlText(JumpValue[i]) + "'";
									break;
								case 1:
									// Any operator whose text ends in "Between" takes two bounds.
									// The upper bound is read from JumpValue_1 at the same index,
									// so that array must line up with JumpValue.
									if (AdvanceSearchOperator.endsWith("Between")) {
										WhereCaluse += " MAINP.["
												+ JumpColumnName[i] + "] "
												+ AdvanceSearchOperator + " "
												+ sqlNumber(JumpValue[i]) + " AND "
												+ sqlNumber(JumpValue_1[i]);
									} else {
										// The number follows the operator with no space between
										// them. For example, operator ">" and value "5" give
										// "[Qty] >5".
										WhereCaluse += " MAINP.["
												+ JumpColumnName[i] + "] "
												+ AdvanceSearchOperator
												+ sqlNumber(JumpValue[i]);
									}
									break;

								case 2:
									// Date columns are wrapped in DATE() on both sides so stored
									// values and typed bounds compare as dates. Other columns in
									// this mode are compared as quoted text.
									int colIndex = ColumnNamesVector.indexOf(JumpColumnName[i]);
									boolean isDateColumn = isDateColumn(colIndex);
									
									if (AdvanceSearchOperator.endsWith("Between")) {
										if (isDateColumn)
										{
											WhereCaluse += " DATE(MAINP.["
													+ JumpColumnName[i] + "]) "
													+ AdvanceSearchOperator
													+ " DATE('" + sqlText(JumpValue[i])
													+ "') AND "
													+ " DATE('" + sqlText(JumpValue_1[i])
													+ "')";
										}
										else
										{
											WhereCaluse += " MAINP.["	+ JumpColumnName[i] + "] " + AdvanceSearchOperator + " '" + sqlText(JumpValue[i]) + "' AND '" + sqlText(JumpValue_1[i]) + "'";
										}
									} else {
										if (isDateColumn)
										{
											WhereCaluse += " DATE(MAINP.["
													+ JumpColumnName[i] + "]) "
													+ AdvanceSearchOperator + " DATE('"
													+ sqlText(JumpValue[i]) + "') ";
										}
										else
										{
											WhereCaluse += " MAINP.["	+ JumpColumnName[i] + "] " + AdvanceSearchOperator + " '" + sqlText(JumpValue[i]) + "' ";
										}
									}
									break;
								}
							} else {
								// WholeWordOnly wins over FieldBeginsWith, which wins over
								// MultipleWordSearch. With none of them set, the value may occur
								// anywhere in the field. WholeWordOnly uses like with no added
								// wildcard, so only a % or _ inside the value itself widens the
								// match.
								if (WholeWordOnly) {
									WhereCaluse += " MAINP.["
											+ JumpColumnName[i] + "] like " + "'"
											+ sqlText(JumpValue[i]) + "'";
								} else if (FieldBeginsWith) {
									WhereCaluse += " MAINP.["
											+ JumpColumnName[i] + "] like " + "'"
											+ sqlText(JumpValue[i]) + "%'";
								} else if (MultipleWordSearch) {
									for (int j = 0; j < size; j++) {
										WhereCaluse += " MAINP.["
												+ JumpColumnName[i]
												+ "] like '%"
												+ sqlText((String) vtWords.elementAt(j))
												+ "%'";
										if (j < size - 1) {
											WhereCaluse += " AND ";
										}
									}
								} else {
									WhereCaluse += " MAINP.["
											+ JumpColumnName[i] + "] like " + "'%"
											+ sqlText(JumpValue[i]) + "%'";
								}
							}

							if (i < JumpColumnName.length - 1) {
								WhereCaluse += " OR ";
							}
						}// for ends
               }
               else
               {
                  // Same rules as the lookup branch above, without the MAINP alias.
                  Vector<String> vtWords = new Vector<String>();
                  if(MultipleWordSearch)
                  {
                     StringTokenizer tok = new StringTokenizer(JumpValue[0], " ");
                     while(tok.hasMoreTokens())
                     {
                        vtWords.add(tok.nextToken());
                     }
                     size = vtWords.size();
                  }
                  else   
                  {   
                     size = 0;   
                  }
                  
                  for(int i = 0; i < JumpColumnName.length; i++)
                  {
                     if(AdvanceSearch)
                     {
                        // 0: string, 1: numeric, 2: date
                        switch(AdvanceSearchDataTypeMode)
                        {
                        case 0:
                           WhereCaluse += " [" + JumpColumnName[i] + "] " + AdvanceSearchOperator + " " + "'" + sqlText(JumpValue[i]) + "'";
                           break;
                        case 1:
                           if(AdvanceSearchOperator.endsWith("Between"))
                           {
                              WhereCaluse += " [" + JumpColumnName[i] + "] " + AdvanceSearchOperator + " " + sqlNumber(JumpValue[i]) + " AND " + sqlNumber(JumpValue_1[i]);
                           }
                           else
                           {
                              WhereCaluse += " [" + JumpColumnName[i] + "] " + AdvanceSearchOperator + sqlNumber(JumpValue[i]);
                           }
                           break;

                        case 2:
                           int colIndex = ColumnNamesVector.indexOf(JumpColumnName[i]);
                           boolean isDateColumn = isDateColumn(colIndex);
                           
                           if(AdvanceSearchOperator.endsWith("Between"))
                           {
                              if (isDateColumn)
                              {
                                 WhereCaluse += " DATE([" + JumpColumnName[i] + "]) " + AdvanceSearchOperator + " DATE('" + sqlText(JumpValue[i]) + "') AND " + " DATE('" + sqlText(JumpValue_1[i]) + "')";
                              }
                              else
                              {
                                 WhereCaluse += " [" + JumpColumnName[i] + "] " + AdvanceSearchOperator + " '" + sqlText(JumpValue[i]) +  "' AND '" + sqlText(JumpValue_1[i]) + "'";
                              }
                           }
                           else
                           {
                              if(isDateColumn)
                              {
                                 WhereCaluse += " DATE([" + JumpColumnName[i] + "]) " + AdvanceSearchOperator + " DATE('" + sqlText(JumpValue[i]) + "') ";
                              }
                              else
                              {
                                 WhereCaluse += " [" + JumpColumnName[i] + "] " + AdvanceSearchOperator + " '" + sqlText(JumpValue[i]) + "' ";
                              }
                           }
                           
                           break;
                        }
                     }
                     else
                     {
                        if(WholeWordOnly)
                        {
                           WhereCaluse += " [" + JumpColumnName[i] + "] like " + "'" + sqlText(JumpValue[i]) + "'";
                        }
                        else if(FieldBeginsWith)
                        {
                           WhereCaluse += " [" + JumpColumnName[i] + "] like " + "'" + sqlText(JumpValue[i]) + "%'";
                        }
                        else if (MultipleWordSearch)
                        {
                           for(int j = 0; j < size; j++)
                           {
                              WhereCaluse += " [" + JumpColumnName[i] + "] like '%" + sqlText((String) vtWords.elementAt(j)) + "%'";
                              if (j < size - 1)
                              {
                                 WhereCaluse += " AND ";
                              }//if ends
                           }//for ends
                        }
                        else
                        {
                           WhereCaluse += " [" + JumpColumnName[i] + "] like " + "'%" + sqlText(JumpValue[i]) + "%'";
                        }
                     }//else ends

                     if(i < JumpColumnName.length - 1)
                     {
                        WhereCaluse += " OR ";
                     }
                  }// end of for loop
               }
               WhereCaluse += " ) ";
            }
            else
            {
               WhereCaluse = "";
            }

      }// try
      catch (Exception exSelectAllData)
      {
      }// catch ends

      return WhereCaluse;
   }
   
   private static String sqlText(String value)
   {
      // Doubling each single quote keeps the value inside its SQL string literal; for example,
      // it's becomes it''s. A null value stays null and is appended as the text null.
      return value == null ? null : value.replace("'", "''");
   }

   private static String sqlNumber(String value)
   {
      if(value == null)
      {
         return null;
      }
      String trimmed = value.trim();
      // Accepts plain decimal numbers with an optional sign and exponent, such as -12, 3., .5 or
      // 1e10, and returns them unquoted.
      if(trimmed.matches("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][-+]?\\d+)?"))
      {
         return trimmed;
      }
      // Anything else, for example 12abc, is sent as a quoted string literal. The untrimmed value
      // is used here.
      return "'" + sqlText(value) + "'";
   }

   public void handleScannerNotFound()
   {
      try
      {
         new AlertDialog.Builder(this).setTitle("Cellica Database").setIcon(R.drawable.wdbvpo).setMessage("The scanner application is missing. You will need this application to use this feature.").setPositiveButton("Install It",
         new DialogInterface.OnClickListener()
         {
            public void onClick(DialogInterface dialog, int which)
            {
               dialog.dismiss();
               Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.google.zxing.client.android"));
               startActivity(goToMarket);
            }
         }).setNegativeButton("Later", new DialogInterface.OnClickListener()
         {
            public void onClick(DialogInterface dialog, int which)
            {
               dialog.dismiss();
            }
         }).show();
      }
      catch(Exception ex)
      {
         logHandler.getInstance().appendLogEntry("<FS.SNF>" + ex.toString());
      }
   }
   
   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      switch (item.getItemId())
      {
         case 1:
            RefreshSceenBufferBeforeCapture();
            break;

         case 2:
            Intent appPreferences = new Intent(FormScreen.this, AppPreferenceScreen.class);
            startActivity(appPreferences);
            // Each navigation item finishes this activity after starting the next screen, so Back
            // does not return here.
            finish();
            break;

         case 3:
            isStartupForm = true;
            // The in-progress flag can outlive the service. If no service is running, the flag is
            // only cleared and this tap starts nothing.
            if(SyncSettings.getInstance().getSyncingInProgressFlag())
            {
               if (!CSSUtilities.getIsServiceRunning(FormScreen.this, "com.DB.android.WWDBViewerPlus.WDBVPlusSyncApp.syncingHandler"))
               {
                  SyncSettings.getInstance().setSyncingInProgressFlag(false);
               }
               else
               {
                  // Dismiss previously running dialog
                  if(myProgressDialog != null)
                  {
                     myProgressDialog.dismiss();
                     myProgressDialog = null;
                  }
                  // Each start resets the dot counter and opens a fresh polling thread against the
                  // running service.
                  dotcounter = 0;
                  showDialog(109);
                  syncThread = new SyncThread();
                  syncThread.start();
                  displaySyncFinishDialog = true;
               }
            }
            else
            {
               try
               {
                  startService(new Intent(FormScreen.this, com.DB.android.WWDBViewerPlus.WDBVPlusSyncApp.syncingHandler.class));
                  // Dismiss previously running dialog
                  if(myProgressDialog != null)
                  {
                     myProgressDialog.dismiss();
                     myProgressDialog = null;
                  }
                  dotcounter = 0;
                  showDialog(109);
                  syncThread = new SyncThread();
                  syncThread.start();
                  displaySyncFinishDialog = true;
               }
               catch (Exception exSync)
               {
                  ((Exception) exSync).printStackTrace();
                  logHandler.getInstance().appendLogEntry("<01> homeScr.mnuSync : " + exSync.toString());
               }
            }
            break;

         case 5:
            PackageManager manager = this.getPackageManager();
            PackageInfo info = null;
            try
            {
               info = manager.getPackageInfo(this.getPackageName(), 0);
            }
            catch (PackageManager.NameNotFoundException e1)
            {
               e1.printStackTrace();
            }
            String versionName = info.versionName;
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            new AlertDialog.Builder(this).setTitle("Cellica Database").setIcon(R.drawable.wdbvpo).setMessage(
                     "Version " + versionName + "\nBuild " + CSSUtilities.getBuild() + "\nCellica Corporation\nCopyright (C) 2010.").setPositiveButton("OK",
                      new DialogInterface.OnClickListener()
                      {
                         public void onClick(DialogInterface dialog, int which)
                         {
                            dialog.dismiss();
                         }
                      }).show();
            break;

         case 6:

            try
            {
               String imei = CSSUtilities.getDeviceID();
               // A null or empty device id shows a hint instead of a blank message.
               if(imei == null)
               {
                  imei = "";
               }
               if(imei.length() == 0)
               {
                  imei = "Please enable WiFi on your device and try again.";
               }

               showMessage(imei, "IMEI/MEID/MAC Address");
            }
            catch (Exception ex)
            {
               logHandler.getInstance().appendLogEntry("Unable to display IMEI/MEID" + ex.toString());
            }
            break;
         case 7:
        	 SyncSettings.getInstance().setPreviousForm(FormTitle);
            Intent sync = new Intent(FormScreen.this, BackupScreen.class);
            startActivity(sync);
            finish();
            break;
            
         case 8:
        	   Intent intent = new Intent(FormScreen.this, TemplateManagerScreen.class);
               startActivity(intent);
               finish();
            break;
            
         default:
            break;
      }
      return true;
   }
}
