package com.DB.android.WWDBViewerPlus.WDBViewerPlus;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.ButtonInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CheckBoxInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.ComboBoxInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.ControlInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DateTimeInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.FormulaInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.GraphInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.ImageInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.LabelInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.ListBoxInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.LocationInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.NewGroupInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.RadioButtonInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.ShapeInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SubFormInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.TabInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.TextBoxInfo;
import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Activity that builds a form on tabs from tabInfo and shows one record at a time. The handlers
 * below run on the thread that constructs the activity, which is the UI thread, so their message
 * order is the order work happens.
 */
public class FormScreen extends TabActivityCompat implements GridActionListener, DialogInterface.OnDismissListener , ValueChangeListener , SubFormListener , ActionListener , CSSConstants , ComboBoxActionListener , BarcodeScanListener , SearchTextListener , GlobalActionListener
{
	/**
	 * Measured screen data. FormVersion starts at 0, which takes the "< 5" branch in "parse" and
	 * subtracts the saved title height.
	 */
	public class ScreenInfo
	{
		public Point ScreenSize;
		public int TabHeight;
		public int FormVersion;
		
		public ScreenInfo()
		{
			ScreenSize = new Point();
			FormVersion = 0;
		}
	}
	/**
	 * Fraction by which form coordinates grow to fill the screen. PerHeight and PerWidth are set
	 * in "parse" and read by every "addControl".
	 */
	protected float PerHeight;
	protected float PerWidth;
	/**
	 * ScreenWidth and ScreenHeight are static, so they are shared by every FormScreen instance,
	 * and the last one to parse sets them.
	 */
	public	static float ScreenWidth;
	private static float ScreenHeight;
	/**
	 * 1 is the view mode. Formula clicks act only when Mode is not 1, and saveHandler treats 2 and
	 * 3 as the mode being left. Mode is static, so it is shared across instances.
	 */
	public static byte Mode = 1;
	public static int ProfileID;
	static Typeface[] font;
	int FormID;
	float formwidth;
	float formheight;
	String FormTitle;
	
	/**
	 * Each control array stays null until the first control of its type is added. Each add then
	 * copies the array into a new one a single slot longer, so entries keep creation order across
	 * all tabs.
	 */
	FormBarGraph Vector4BarGraph[];
	FormClusterGraph Vector4ClusterGraph[];
	FormCheckBox Vector4CheckBox[];
	FormLabel Vector4Label[];
	FormTextBox Vector4TextBox[];
	FormButton Vector4Button[];
	FormRadioButton Vector4RadioButton[] ;
	NewGroupInfo Vector4RadioButtonGroup[] ;
	FormStackGraph Vector4StackGraph[];
	FormDateTime Vector4DateTime[];
	FormPieGraph Vector4PieGraph[];
	FormLineGraph Vector4LineGraph[];
	SubForm Vector4SubForm[];
	FormFormula Vector4Formula[];
	FormComboBox Vector4ComboBox[];
	FormLocation Vector4Location[];
	GridView Vector4Grid[];
	FormImage Vector4Image[];
	FormShape Vector4Shape[];
	FormWebView Vector4WebView[];
	FormListBox Vector4ListBox[];
	FormButton printButton = null;
	
	TabScreenLayout abl[];
	private TabHost tabHost;
	
	public Vector<String> ColumnNamesVector;
	
	public TabScrollView TabScreen[];
	private ButtonHandler btnHandler;
	private RadioCheckedChangeListener rdoHandler;
	/**
	 * DataColumn value meaning the control is bound to no column. Controls carrying it skip the
	 * column-type lookups.
	 */
	public String Cellica_None = "`None`";
	
	/**
	 * Dialog ids passed to showDialog and dismissDialog. They must stay distinct.
	 */
	public final int	decryption_proogress_dialog_id = 97;
	public final int	loading_dialog_id = 98 ;
	public final int	progress_dialog_id = 99  ;
	public final int	sync_finish = 108 ;
	public final int	progress_dialog_id1 = 109  ;
	private int orientation;
	
	private int totalTableRows;
	String profileName ;	
	public String selectedTab = "";
	boolean showToast = true;
	private int recordSource = 0;
	private int recordID = 0;
	private int destination=0;
	private int noOfTabs = 0;
	boolean FieldBeginsWith = false;
	boolean datesearchFlag = false;
	boolean CaseSensitive = false;
	boolean WholeWordOnly = false;
	boolean MultipleWordSearch = false;
	private byte status=0;
	private int CurrentRecordIndex = 0;
	int FormColor = Color.WHITE;
	boolean isNoRecordFound = false;
	private boolean isStartupForm = false;
	private boolean isStartupDeleted = false;
	Vector<String> MappedColumns = null;
	Vector<String> MappedValues = null;
	private boolean AdvanceSearch = false;
	private int AdvanceSearchDataTypeMode = 0; 
	boolean displaySyncFinishDialog = false;
	private boolean ShowAllRecordInJumpMode = true;
	Handler SyncMessageHandler;
	Handler StartupHandler;
	Handler saveHandler;
	Handler deleteHandler;
	Handler DecryptionMessageHandler;
	public TabInfo[] tabInfo;
	public Bundle bundle;
	private String[] JumpColumnName;
	private String[] JumpOperator;
	private String[] JumpValue;
	private String[] JumpValue_1;
	private String[] JumpJoinOperator;
	private String FormMode;
	private String sampleQuery;
	private String[] columnNames;
	private short[] columnDataType;
	private int[] Precision;
	private String AdvanceSearchOperator;
	private int[] Currency;
	private int[] NumberFormats;
	public Context contextForForm;
	private DecimalFormat dFormat;
	private Document document;
	private int dotcounter;
	private ArrayList<Integer> mSelectedItems;
	public ProgressDialog myProgressDialog;
	protected boolean proceed;
	private View v1;
	
	/**
	 * Receives commands about profile, form or password changes while the form is open.
	 */
	private IntentFilter mIntentFilter = new IntentFilter("com.DB.android.WWDBViewerPlus.SYNC_START");
	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				// A missing Action extra gives -999, which matches no case, so the broadcast is
				// ignored.
				switch(intent.getShortExtra("Action", (short)-999))
				{
				case 255:
					showMessage("Application is trying to sync data on SD Card. Please make sure that SD Card is mounted.");
					break;
				case 2:
					// The exit message appears only when the deleted profile is this one and this
					// is not the startup form.
					int deletedProfileID = intent.getIntExtra("ProfileID", -999);
					if(isStartupForm == false)
					{
						if(ProfileID == deletedProfileID)
							showExitMessage("Profile deleted on request from desktop.");
					}
					// isStartupDeleted is set for every case below, even when this form is not
					// affected, as long as the Action is one of these codes.
					isStartupDeleted = true;
					break;
				case 22:
					int deletedFormID = intent.getIntExtra("FormID", -999);
					if(isStartupForm == false)
					{
						if(FormID == deletedFormID)
							showExitMessage("Form deleted on request from desktop.");
					}
					isStartupDeleted = true;
					break;
				case 25:
					if(isStartupForm == false)
					{
						// A missing Mode extra gives -127, which never equals 1 or 2, so nothing
						// is shown.
						short mode = intent.getByteExtra("Mode", (byte)-127);
						if(mode == 1)
							showExitMessage("Form view is disabled on request from desktop.");
					}
					isStartupDeleted = true;
					break;
				case 26:
					if(isStartupForm == false)
					{
						int DeletedProfileID = intent.getIntExtra("FormID", -999);
						if(ProfileID == DeletedProfileID)
						{
							byte mode = intent.getByteExtra("Mode", (byte)-127);
							if(mode == 1)
							{
								showExitMessage("Form is secured with password. Please reopen it to continue");
							}
							else if(mode == 2)
							{
								showExitMessage("Form password is changed. Please reopen it to continue");
							}
						}
					}
					isStartupDeleted = true;
					break;
				case 11:
					if(isStartupForm == false)
					{
						byte mode = intent.getByteExtra("Mode", (byte)-127);
						if(mode == 1)
						{
							SyncSettings.getInstance().setIsAppStartFlag(true);
							showExitMessage("Application is secured with password. Please reopen it to continue");
						}
						else if(mode == 2)
						{
							SyncSettings.getInstance().setIsAppStartFlag(true);
							showExitMessage("Application password is changed. Please reopen it to continue");
						}
					}
					isStartupDeleted = true;
					break;
				case 10:
					if(isStartupForm == false)
					{
						showExitMessage("All profiles deleted on request from desktop.");	
					}
					isStartupDeleted = true;
					break;
				default:
					break;
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Keeps a single checked button per GroupName across the whole form, including buttons on
	 * other tabs.
	 */
	class RadioCheckedChangeListener implements CompoundButton.OnCheckedChangeListener
	{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			try 
			{	
				// Unchecking the other buttons calls this listener again with isChecked false, so
				// the loop does not recurse.
				if(isChecked == true)
				{
					FormRadioButton rb = (FormRadioButton)buttonView;
					for (int i = 0; i < Vector4RadioButton.length; i++) 
					{
						if((Vector4RadioButton[i].Info.GroupName.equals(rb.Info.GroupName) ))
						{	
							// The button just checked is skipped, so it stays checked.
							if(rb.equals(Vector4RadioButton[i]) == false)
								Vector4RadioButton[i].setChecked(false);
						}
					}
				}
			}
			catch (Exception e) 
			{
				logHandler.getInstance().appendLogEntry("<FS.RBOCCL>" + e.toString());
			}
		}
	}
	
	/**
	 * The no-argument Handler constructor binds each handler to the looper of the constructing
	 * thread. Every message below is therefore processed there, one at a time, in send order.
	 */
	public FormScreen()
	{
		SyncMessageHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				try 
				{
					Bundle cBundle = msg.getData();
					int key = cBundle.getInt("msg");
					switch (key) 
					{
					case 0:
						if(myProgressDialog != null)
						{
							// Cycles the trailing dots from 0 to 5 and back, one step per message.
							// Six ticks show 0,1,2,3,4,5 dots, and the seventh shows 0 again. Any
							// value outside 0–5 resets the counter without updating the text.
							switch(dotcounter)
							{
							case 0: dotcounter++;
							myProgressDialog.setMessage("Syncing in progress\n\n"+SyncSettings.getInstance().getCurrentSyncMessage());
							break;
							case 1: dotcounter++;
							myProgressDialog.setMessage("Syncing in progress.\n\n"+SyncSettings.getInstance().getCurrentSyncMessage());
							break;
							case 2: dotcounter++;
							myProgressDialog.setMessage("Syncing in progress..\n\n"+SyncSettings.getInstance().getCurrentSyncMessage());
							break;
							case 3: dotcounter++;
							myProgressDialog.setMessage("Syncing in progress...\n\n"+SyncSettings.getInstance().getCurrentSyncMessage());
							break;
							case 4: dotcounter++;
							myProgressDialog.setMessage("Syncing in progress....\n\n"+SyncSettings.getInstance().getCurrentSyncMessage());
							break;
							case 5: dotcounter = 0;
							myProgressDialog.setMessage("Syncing in progress.....\n\n"+SyncSettings.getInstance().getCurrentSyncMessage());
							break;
							default: dotcounter = 0;
							break;
							}
						}
						break;
					// Msg 1 ends the sync and shows the finish dialog. Msg 2 only closes the
					// progress UI.
					case 1:
						try
						{
							// dismissDialog throws when this dialog was never shown, so it is
							// wrapped in its own try and the dialog below still closes.
							dismissDialog(progress_dialog_id1);
						}
						catch (Exception e)
						{e.printStackTrace();}
						if(myProgressDialog != null)
						{
							if(myProgressDialog.isShowing())
								myProgressDialog.dismiss();
							myProgressDialog = null;
						}
						showDialog(sync_finish);
						break;
					case 2:
						try
						{
							dismissDialog(progress_dialog_id1);
						}
						catch (Exception e)
						{e.printStackTrace();}
						if(myProgressDialog != null)
						{
							if(myProgressDialog.isShowing())
								myProgressDialog.dismiss();
							myProgressDialog = null;
						}
						break;
					default:
						break;
					}
				} 
				catch (Exception e) 
				{
					logHandler.getInstance().appendLogEntry("<SMH.HM>"+e.toString());
				}
			}
		};
		
		// Message-driven form builder and printer, dispatched on the "msg" string. A message
		// without "msg" makes msgs null and throws at the first comparison.
		StartupHandler = new Handler()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg)
			{
				int ControlType;
				int x,y,w,h;
				String logStr = "";
				int logIndex = 0;
				Bundle cBundle = msg.getData();
				String msgs = cBundle.getString("msg");
				int TabID;
				if(msgs.equalsIgnoreCase("capture"))
				{
					CaptureScreenShots();
				}
				else if(msgs.equalsIgnoreCase("setfocus"))
				{
					try 
					{
						// Moves focus to a tab. proceed is set in finally, so a thread waiting on
						// it is released even when the tab id is invalid.
						TabID = cBundle.getInt("TabID");
						getTabHost().setCurrentTab(TabID);
					} 
					catch (Exception e) {
						
					}
					finally
					{
						proceed=true;
					}
				}
				else if(msgs.equalsIgnoreCase("parse"))
				{
					// Fonts are loaded only for the time controls are being built. "finish"
					// releases them, so controls created later cannot use font.
					font= new Typeface[6];
					AssetManager mgr = getAssets();
					font[0] = Typeface.createFromAsset(mgr, "fonts/verdana.ttf");
					font[1] = Typeface.createFromAsset(mgr, "fonts/times.ttf");
					font[2] = Typeface.createFromAsset(mgr, "fonts/tahoma.ttf");
					font[3] = Typeface.createFromAsset(mgr, "fonts/arial.ttf");
					font[4] = Typeface.createFromAsset(mgr, "fonts/century.ttf");
					font[5] = Typeface.createFromAsset(mgr, "fonts/Roboto-Light.ttf");
					
					ScreenInfo screenInfo = getScreenSize();
					ScreenWidth = screenInfo.ScreenSize.x;
					ScreenHeight = screenInfo.ScreenSize.y;
					// Orientation 0 forces width to be the shorter side. Any other value forces
					// width to be the longer side. This holds whatever the display currently
					// reports.
					if(orientation == 0)
					{
						if(screenInfo.ScreenSize.x > screenInfo.ScreenSize.y)
						{
							ScreenWidth = screenInfo.ScreenSize.y;
							ScreenHeight = screenInfo.ScreenSize.x;
						}
					}
					else
					{
						if(screenInfo.ScreenSize.x < screenInfo.ScreenSize.y)
						{
							ScreenWidth = screenInfo.ScreenSize.y;
							ScreenHeight = screenInfo.ScreenSize.x;
						}
					}
					// Older form versions (below 5) lose the saved title height, which defaults to
					// 25 px. Newer forms with a single tab gain 5 px instead.
					if(screenInfo.FormVersion < 5)
					{
						SharedPreferences pref = CellicaDatabase.contextForLog.getSharedPreferences("HomeScreen", 1);
						ScreenHeight = ScreenHeight - pref.getInt("TitleHeight", 25);
					}
					else
					{
						if(tabHost.getTabWidget().getTabCount() == 1)
						{
							ScreenHeight += 5;
						}
					}
					// Shaves 6 px off the width before scaling.
					ScreenWidth = ScreenWidth - 6;
					// formwidth and formheight must be positive. Example: screen 480 → 474 after
					// the shave, formwidth 320 → PerWidth = 154/320 = 0.48125.
					PerWidth = (ScreenWidth - formwidth) / formwidth;
	         		PerHeight = (ScreenHeight - formheight) / formheight;
	         		
	         		btnHandler = new ButtonHandler();
					rdoHandler = new RadioCheckedChangeListener();
					showDialog(loading_dialog_id);
					
					// Controls are added one by one on the UI thread; this thread waits for each one to finish
					Thread parseTI = new Thread()
					{
						// Runs off the UI thread and only queues "addControl" messages. All view
						// work happens in the handler.
						public void run()
						{
							String logStr = "";
							int TabID;
							// An exception while adding a tab abandons the rest of that tab, logs
							// the letters reached in logStr, and goes on to the next tab.
							for(TabID=0;TabID<tabInfo.length;TabID++)
							{
								logStr += "a";
								try
								{
									logStr += "b";
									for (int i = 0; i < tabInfo[TabID].noOfControls; i++) 
									{
										Bundle bd = new Bundle();
										bd.putString("msg","addControl");
										bd.putInt("Index", i);
										bd.putInt("TabID", TabID);
										Message msg1 = new Message();
										msg1.setData(bd);
										// Handshake: proceed goes false before each send and back
										// to true at the end of "addControl". Controls are
										// therefore created strictly one after another.
										proceed = false;
										StartupHandler.sendMessage(msg1);
										// Polls every 20 ms. If "addControl" never sets proceed,
										// this thread waits forever and "finish" is never sent.
										while(proceed==false)
										{
											sleep(20);
										}
									}
									logStr += "z";
								}
								catch (Exception e) 
								{
									logHandler.getInstance().appendLogEntry("<FormS.ParseTI>"+"<"+logStr+">"+e.toString());
								}
							}
							// "finish" is sent after all tabs, even when some controls failed.
							Bundle bd = new Bundle();
							bd.putString("msg","finish");
							Message msg1 = new Message();
							msg1.setData(bd);
							StartupHandler.sendMessage(msg1);
						}
					};
					parseTI.start();
				}
				else if(msgs.equalsIgnoreCase("mapcontroldata"))
				{
					try
					{
						MapControlData(CurrentRecordIndex);
					}
					catch (Exception e)
					{}
				}
				else if(msgs.equalsIgnoreCase("finish"))
				{
					try
					{
						// The font array is dropped here, after the last control is built.
						font[0]=null;
						font[1]=null;
						font[2]=null;
						font[3]=null;
						font[4]=null;
						font[5]=null;
						font=null;
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
				    
					// Clearing these fields does not detach them. The listener objects already
					// attached to buttons and radio buttons stay in use.
					btnHandler = null;
					rdoHandler = null;
				    
				    // Both arrays are sized by columnNames.length, so they are indexed like
				    // columnNames.
				    NumberFormats = SyncSettings.getInstance().getNumberFormat(ProfileID, columnNames.length);
				    Currency = SyncSettings.getInstance().getCurrency(ProfileID, columnNames.length);
				    // US symbols, no grouping, up to 15 fraction digits and none forced. 1234.5
				    // formats as "1234.5" and 1234.0 as "1234".
				    dFormat = new DecimalFormat();
					dFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
					dFormat.setMaximumFractionDigits(15);
	            	dFormat.setMinimumFractionDigits(0);
	            	dFormat.setGroupingUsed(false);
					
					// The form opens read-only. Mapping data comes after this so values land in
					// disabled controls.
					DisableAllControls();
					// FormMode must be "Normal", "Jumped" or "Searched". Any other value maps no
					// record.
					if(FormMode.equals("Normal"))
					{
						CurrentRecordIndex = bundle.getInt("RecordIndex");
						MapControlData(CurrentRecordIndex);
					}
					else if(FormMode.equals("Jumped"))
					{
						JumpColumnName = bundle.getStringArray("ColumnName");
						JumpOperator = bundle.getStringArray("Operator");
						JumpJoinOperator = bundle.getStringArray("JoinOperator");
						JumpValue = bundle.getStringArray("ColumnValue");
						CurrentRecordIndex = bundle.getInt("RecordIndex");
						ShowAllRecordInJumpMode = bundle.getBoolean("ShowAllRecord");
						MapControlData(CurrentRecordIndex);
						if(Vector4Button != null)
						{
							for (int i = 0;i < Vector4Button.length;i++) 
							{
								if(Vector4Button[i].Info.Action.equalsIgnoreCase("Find"))
									Vector4Button[i].setVisibility(View.INVISIBLE);
							}
						}
						try
						{
							// Collects only "=", "<=" and ">=" conditions. JumpOperator and
							// JumpColumnName must be at least as long as JumpValue.
							MappedColumns = new Vector<String>();
							MappedValues = new Vector<String>();
							if(JumpValue != null)
							for (int i = 0; i < JumpValue.length; i++) 
							{
								if(JumpOperator[i].equals("=") || JumpOperator[i].equals("<=") || JumpOperator[i].equals(">="))
								{
									MappedColumns.add(JumpColumnName[i]);
									MappedValues.add(JumpValue[i]);
								}
							}
							// Empty results become null, so later code must test for null rather
							// than for size 0.
							if(MappedColumns.size() == 0)
							{
								MappedColumns = null;
								MappedValues = null;
							}
						}
						catch (Exception e) 
						{
							logHandler.getInstance().appendLogEntry("FS.map"+e.toString());
						}
						
					}
					else if(FormMode.equals("Searched"))
					{
						// Criteria already held are kept. The bundle is read only when none are
						// set yet.
						if(JumpColumnName == null)
						{
							FieldBeginsWith = bundle.getBoolean("FieldBeginsWith");
							WholeWordOnly = bundle.getBoolean("WholeWordOnly");
							CaseSensitive = bundle.getBoolean("CaseSensitive");
							JumpColumnName = bundle.getStringArray("ColumnName");
							MultipleWordSearch = bundle.getBoolean("MultipleWord");
							JumpValue = bundle.getStringArray("ColumnValue");
							CurrentRecordIndex = bundle.getInt("RecordIndex");
						}
						// AdvanceSearch is read again on every "finish", even when the block above
						// was skipped.
						AdvanceSearch = bundle.getBoolean("AdvanceSearch", false);
						if(AdvanceSearch)
						{
							AdvanceSearchDataTypeMode = bundle.getInt("AdvanceSearchDataTypeMode", 0);
							AdvanceSearchOperator = bundle.getString("AdvanceSearchOperator");
							// Operators ending in "Between" carry a second value array for the
							// upper bound.
							if (AdvanceSearchOperator.endsWith("Between")) {
								JumpValue_1 = bundle.getStringArray("ColumnValue_1");
							}
						}
							
						setTitle(FormTitle+"[Search Result]");
						MapControlData(CurrentRecordIndex);
						if(FormMode.equals("Searched") && Vector4Button != null)
						{
							for (int i = 0;i < Vector4Button.length;i++) 
							{
								if(Vector4Button[i].Info.Action.equalsIgnoreCase("Find") || Vector4Button[i].Info.Action.equalsIgnoreCase("New"))
									Vector4Button[i].setVisibility(View.INVISIBLE);
							}
						}
					}
					
					// Grids get the record count and a query. The query is empty when nothing was
					// found or in Normal mode, and sampleQuery for a search or jump.
					if(Vector4Grid !=null)
					{
						for (int i = 0;i<Vector4Grid.length;i++) 
						{
							try
							{
								Vector4Grid[i].totNoOfRecords = totalTableRows;
								if(isNoRecordFound)
								{
									Vector4Grid[i].formQuery = "";
								}
								else if(FormMode.equalsIgnoreCase("Searched") || FormMode.equalsIgnoreCase("Jumped"))
									Vector4Grid[i].formQuery = sampleQuery;
								else
									Vector4Grid[i].formQuery = "";
								Vector4Grid[i].map();
							}
							catch(Exception e)
							{
								logHandler.getInstance().appendLogEntry("<SF>Unable to map Grid <" + i + ">");
							}
						}
					}
					
					// Formula listeners are wired after the first record is mapped, so mapping
					// does not trigger formula evaluation.
					if(Vector4SubForm != null)
					{
						for (int i = 0; i < Vector4SubForm.length; i++) 
						{
							if(Vector4SubForm[i].Vector4Formula != null)
							{
								Vector4SubForm[i].setValueChangeListenerToControls();
							}
						}
					}
					
					if(Vector4Formula != null)
					{
						setValueChangeListenerToControls();
					}
					
					if(myProgressDialog != null)
					{
						if(myProgressDialog.isShowing())
						{
							myProgressDialog.dismiss();
						}
					}
					try 
					{
						dismissDialog(loading_dialog_id);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
				else if(msgs.equalsIgnoreCase("addControl"))
				{
					TabID = cBundle.getInt("TabID");
					int Index = cBundle.getInt("Index");
					// Scales form coordinates, truncating the growth toward zero. X = 100 with
					// PerWidth 0.48125 gives 100 + (int)48.125 = 148. Throws here, outside the
					// try, skip setting proceed.
					ControlInfo tempCtrl = tabInfo[TabID].Controls.elementAt(Index);
					x = tempCtrl.X + ((int)(tempCtrl.X*PerWidth));
					y = tempCtrl.Y + ((int)(tempCtrl.Y*PerHeight));
					w = tempCtrl.Width + ((int)(tempCtrl.Width*PerWidth));
					try
					{
					
					h = tempCtrl.Height + ((int)(tempCtrl.Height*PerHeight));
					ControlType = tempCtrl.ControlType;
					switch (ControlType) 
					{
						case 1:
							{
								logStr += "<lbl-"+TabID+"-"+logIndex+">";
								FormLabel temp = new FormLabel(contextForForm,(LabelInfo) tempCtrl,TabID);
								if(tempCtrl.isVisible)
								{
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
									params.leftMargin = x;
									params.topMargin = y;
									abl[TabID].addView(temp, params);
								}
								if(Vector4Label==null)
								{
									Vector4Label = new FormLabel[1];
									Vector4Label[0] = temp;
								}
								else
								{
									FormLabel[] arr = new FormLabel[Vector4Label.length+1];
									System.arraycopy(Vector4Label, 0, arr, 0, Vector4Label.length);
									arr[Vector4Label.length] = temp;
									Vector4Label = arr;
								}
							}
							break;
						case 2:
							{
								logStr += "<txt-"+TabID+"-"+logIndex+">";
								TextBoxInfo dummy = (TextBoxInfo) tempCtrl;
								// -1 when DataColumn is not among the columns.
								dummy.Index = ColumnNamesVector.indexOf(dummy.DataColumn);
								if(dummy.isLFieldMapped)
								{
									dummy.LProfile = DBProfileHandler.getProfileName(dummy.LProfileID);
									dummy.LProfileDest = DBProfileHandler.getProfileDest(dummy.LProfileID);
								}
								// Content types 7 and 8 become a web view instead of a text box.
								// The view is always added, whatever isVisible says.
								if(dummy.ContentType == 7 || dummy.ContentType == 8)
								{
									FormWebView tempWebView = new FormWebView(contextForForm,dummy,w,h);
									if(Vector4WebView == null)
									{
										Vector4WebView = new FormWebView[1];
										Vector4WebView[0] = tempWebView;
									}
									else
									{
										FormWebView[] arr = new FormWebView[Vector4WebView.length+1];
										System.arraycopy(Vector4WebView, 0, arr, 0, Vector4WebView.length);
										arr[Vector4WebView.length] = tempWebView;
										Vector4WebView = arr;
									}
									tempWebView.setGlobalActionListener(FormScreen.this);
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
									params.leftMargin = x;
									params.topMargin = y;
									abl[TabID].addView(tempWebView, params);
									// Leaves the switch, so no text box is created for this
									// control.
									break;
								}
								FormTextBox temp = new FormTextBox(contextForForm,dummy,TabID, FormScreen.this);
								if(Vector4TextBox == null)
								{
									Vector4TextBox = new FormTextBox[1];
									Vector4TextBox[0] = temp;
								}
								else
								{
									FormTextBox[] arr = new FormTextBox[Vector4TextBox.length+1];
									System.arraycopy(Vector4TextBox, 0, arr, 0, Vector4TextBox.length);
									arr[Vector4TextBox.length] = temp;
									Vector4TextBox = arr;
								}
								int tempID;
								// Unbound text boxes keep their default input type and length.
								if(dummy.DataColumn != Cellica_None)
								{
									tempID = ColumnNamesVector.indexOf(dummy.DataColumn);
									if(tempID != -1)
									{
										// A linked field always gets input type 16384, and the
										// column precision is not applied.
										if(dummy.isLFieldMapped)
										{
											temp.setInputType(16384);
											temp.InputTypeValidation = 16384;
										}
										else 
										{if(Precision!=null)
										{
											// Precision is indexed like the column list, so tempID
											// must be a valid column index.
											int precision = Precision[tempID];
											temp.setMaxLength(precision);
										}
										// input type by the column's SQL data type
										switch(columnDataType[tempID])
										{
								          // The numeric type codes listed here get input type 3.
								          case -6:
								          case   2:
								          case   3:
								          case   4:
								          case   5:
								          case   6:
								          case   7:
								          case   8:
								        	  temp.setInputType(3); 
								        	  temp.InputTypeValidation = 3;
								        	  break;
										  // The text type codes listed here get input type 16384.
										  // Any other code keeps the default.
										  case  -1:
								          case   1:
								          case  12:  temp.setInputType(16384); temp.InputTypeValidation = 16384;break;
								          default: break;
										}
										}
									}
								}
								temp.setSearchTextListener(FormScreen.this);
								if(tempCtrl.isVisible)
								{
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
									params.leftMargin = x;
									params.topMargin = y;
									abl[TabID].addView(temp, params);
								}
								break;
							}
						case 3:
							{
								logStr += "<chk-"+TabID+"-"+logIndex+">";
								CheckBoxInfo dummy = (CheckBoxInfo) tempCtrl;
								dummy.Index = ColumnNamesVector.indexOf(dummy.DataColumn);
								if(dummy.isLFieldMapped)
								{
									dummy.LProfile = DBProfileHandler.getProfileName(dummy.LProfileID);
									dummy.LProfileDest = DBProfileHandler.getProfileDest(dummy.LProfileID);
								}
								FormCheckBox temp = new FormCheckBox(contextForForm,dummy,TabID);
								if(tempCtrl.isVisible)
								{
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
									params.leftMargin = x;
									params.topMargin = y;
									abl[TabID].addView(temp, params);
								}
								temp.setSearchTextListener(FormScreen.this);
								if(Vector4CheckBox==null)
								{
									Vector4CheckBox = new FormCheckBox[1];
									Vector4CheckBox[0] = temp;
								}
								else
								{
									FormCheckBox[] arr = new FormCheckBox[Vector4CheckBox.length+1];
									System.arraycopy(Vector4CheckBox, 0, arr, 0, Vector4CheckBox.length);
									arr[Vector4CheckBox.length] = temp;
									Vector4CheckBox = arr;
								}
							}
							break;
						case 4:
							{
								logStr += "<cmb-"+TabID+"-"+logIndex+">";
								try
								{
									ComboBoxInfo dummy = (ComboBoxInfo) tempCtrl;
									dummy.Index = ColumnNamesVector.indexOf(dummy.DataColumn);
									if(dummy.isLFieldMapped)
									{
										dummy.LProfile = DBProfileHandler.getProfileName(dummy.LProfileID);
										dummy.LProfileDest = DBProfileHandler.getProfileDest(dummy.LProfileID);
									}
									// SourceType 1 builds the combo straight from its info. Any
									// other source disables item editing first.
									if(dummy.SourceType==1)
									{
										FormComboBox temp;
										temp = new FormComboBox(contextForForm, dummy,TabID,profileName,destination);
										if(tempCtrl.isVisible)
										{
											RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
											params.leftMargin = x;
											params.topMargin = y;
											abl[TabID].addView(temp, params);
										}
										temp.setListeners(FormScreen.this);
										if(Vector4ComboBox==null)
										{
											Vector4ComboBox = new FormComboBox[1];
											Vector4ComboBox[0] = temp;
										}
										else
										{
											FormComboBox[] arr = new FormComboBox[Vector4ComboBox.length+1];
											System.arraycopy(Vector4ComboBox, 0, arr, 0, Vector4ComboBox.length);
											arr[Vector4ComboBox.length] = temp;
											Vector4ComboBox = arr;
										}
									}
									else
									{
										dummy.isAllowItemEdit = false;
										// The 6-argument constructor with null is used only when
										// the lookup and view columns differ (compared without
										// case).
										if(dummy.LookupColumn.equalsIgnoreCase(dummy.ViewColumn))
										{
											FormComboBox temp;
											temp = new FormComboBox(contextForForm,dummy,TabID,profileName,destination);
											if(tempCtrl.isVisible)
											{
												RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
												params.leftMargin = x;
												params.topMargin = y;
												abl[TabID].addView(temp, params);
											}
											temp.setListeners(FormScreen.this);
											if(Vector4ComboBox==null)
											{
												Vector4ComboBox = new FormComboBox[1];
												Vector4ComboBox[0] = temp;
											}
											else
											{
												FormComboBox[] arr = new FormComboBox[Vector4ComboBox.length+1];
												System.arraycopy(Vector4ComboBox, 0, arr, 0, Vector4ComboBox.length);
												arr[Vector4ComboBox.length] = temp;
												Vector4ComboBox = arr;
											}
										}
										else
										{
											FormComboBox temp;
											temp = new FormComboBox(contextForForm,(ComboBoxInfo) tempCtrl, null,TabID,profileName,destination);
											if(tempCtrl.isVisible)
											{
												RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
												params.leftMargin = x;
												params.topMargin = y;
												abl[TabID].addView(temp, params);
											}
											temp.setListeners(FormScreen.this);
											if(Vector4ComboBox==null)
											{
												Vector4ComboBox = new FormComboBox[1];
												Vector4ComboBox[0] = temp;
											}
											else
											{
												FormComboBox[] arr = new FormComboBox[Vector4ComboBox.length+1];
												System.arraycopy(Vector4ComboBox, 0, arr, 0, Vector4ComboBox.length);
												arr[Vector4ComboBox.length] = temp;
												Vector4ComboBox = arr;
											}
										}
									}
									
								} 
								catch (Exception e) 
								{
									e.printStackTrace();
								}
							}
							break;
						case 5:
							{
								logStr += "<btn-"+TabID+"-"+logIndex+">";
								try{
									
									ButtonInfo dummy = (ButtonInfo) tempCtrl;
									// Index1, Index2 and Index3 locate the data, latitude and
									// longitude columns. Each is -1 when absent.
									dummy.Index1 = ColumnNamesVector.indexOf(dummy.DataColumn);
									dummy.Index2 = ColumnNamesVector.indexOf(dummy.LatitudeColumn);
									dummy.Index3 = ColumnNamesVector.indexOf(dummy.LongitudeColumn);
									// A null DataColumn becomes "" only after Index1 has been
									// computed from the null value.
									if(dummy.DataColumn == null){ dummy.DataColumn= "";}
									if(ColumnNamesVector != null)
										dummy.Index = ColumnNamesVector.indexOf(dummy.DataColumn);
									FormButton temp = new FormButton(contextForForm,dummy,TabID);
									if(tempCtrl.isVisible)
									{
										RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
										params.leftMargin = x;
										params.topMargin = y;
										abl[TabID].addView(temp, params);
									}
									if(Vector4Button==null)
									{
										Vector4Button = new FormButton[1];
										Vector4Button[0] = temp;
									}
									else
									{
										FormButton[] arr = new FormButton[Vector4Button.length+1];
										System.arraycopy(Vector4Button, 0, arr, 0, Vector4Button.length);
										arr[Vector4Button.length] = temp;
										Vector4Button = arr;
									}
									// Buttons share one handler instance.
									temp.setOnClickListener(btnHandler);
								}catch(Exception e){logHandler.getInstance().appendLogEntry("<PNT><BUTTON><"+logIndex+">"+e.toString());}
								break;
							}
						case 6:
							{
								logStr += "<dat-"+TabID+"-"+logIndex+">";
								try{
									
									DateTimeInfo dummy = (DateTimeInfo) tempCtrl;
									dummy.Index = ColumnNamesVector.indexOf(dummy.DataColumn);
									if(dummy.isLFieldMapped)
									{
										dummy.LProfile = DBProfileHandler.getProfileName(dummy.LProfileID);
										dummy.LProfileDest = DBProfileHandler.getProfileDest(dummy.LProfileID);
									}
									FormDateTime temp = new FormDateTime(contextForForm,dummy,TabID);
									if(tempCtrl.isVisible)
									{
										RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
										params.leftMargin = x;
										params.topMargin = y;
										abl[TabID].addView(temp, params);
									}
									temp.setSearchTextListener(FormScreen.this);
									if(Vector4DateTime==null)
									{
										Vector4DateTime = new FormDateTime[1];
										Vector4DateTime[0] = temp;
									}
									else
									{
										FormDateTime[] arr = new FormDateTime[Vector4DateTime.length+1];
										System.arraycopy(Vector4DateTime, 0, arr, 0, Vector4DateTime.length);
										arr[Vector4DateTime.length] = temp;
										Vector4DateTime = arr;
									}
								}
								catch(Exception e){logHandler.getInstance().appendLogEntry("<PNT><DATETIME><"+logIndex+">"+e.toString());}
							}
							break;
						case 7:
							{
								logStr += "<rdo-"+TabID+"-"+logIndex+">";
								try{
									
									RadioButtonInfo dummy = (RadioButtonInfo) tempCtrl;
									// Finds the group by name. With no match, ii equals the length
									// and the next access throws. That is caught below, and the
									// radio button is not added.
									int ii = 0;
									for ( ;ii < Vector4RadioButtonGroup.length; ii++)
									{
										if(Vector4RadioButtonGroup[ii].GroupName.equals(dummy.GroupName))
											break;
									}
									FormRadioButton temp = new FormRadioButton(contextForForm,dummy,TabID);
									// A radio button binds to its group's column, not its own.
									temp.Info.DataColumn = Vector4RadioButtonGroup[ii].DataColumn;
									dummy.Index = ColumnNamesVector.indexOf(temp.Info.DataColumn);
									temp.setOnCheckedChangeListener(rdoHandler);
									if(tempCtrl.isVisible)
									{
										RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
										params.leftMargin = x;
										params.topMargin = y;
										abl[TabID].addView(temp, params);
									}
									if(Vector4RadioButton==null)
									{
										Vector4RadioButton = new FormRadioButton[1];
										Vector4RadioButton[0] = temp;
									}
									else
									{
										FormRadioButton[] arr = new FormRadioButton[Vector4RadioButton.length+1];
										System.arraycopy(Vector4RadioButton, 0, arr, 0, Vector4RadioButton.length);
										arr[Vector4RadioButton.length] = temp;
										Vector4RadioButton = arr;
									}
								}
								catch(Exception e){logHandler.getInstance().appendLogEntry("<PNT><RADIOBUTTON><"+logIndex+">"+e.toString());}
							}
							break;
						case 8:
							try{
							
							logStr += "<fmu-"+TabID+"-"+logIndex+">";
							FormulaInfo dummy = (FormulaInfo) tempCtrl;
							dummy.Index = ColumnNamesVector.indexOf(dummy.DataColumn);
							if(dummy.isLFieldMapped)
							{
								dummy.LProfile = DBProfileHandler.getProfileName(dummy.LProfileID);
								dummy.LProfileDest = DBProfileHandler.getProfileDest(dummy.LProfileID);
							}
							FormFormula temp = new FormFormula(contextForForm,dummy,TabID);
							temp.setOnClickListener(new View.OnClickListener() 
							{
								public void onClick(View view)
								{
									// Clicking a formula evaluates it only outside view mode.
									if(Mode != 1)//Add or edit mode
									evaluateFormula((FormFormula)view,false);
								}
							});
							temp.setSearchTextListener(FormScreen.this);
							if(tempCtrl.isVisible)
							{
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
								params.leftMargin = x;
								params.topMargin = y;
								abl[TabID].addView(temp, params);
							}
							if(Vector4Formula==null)
							{
								Vector4Formula = new FormFormula[1];
								Vector4Formula[0] = temp;
							}
							else
							{
								FormFormula[] arr = new FormFormula[Vector4Formula.length+1];
								System.arraycopy(Vector4Formula, 0, arr, 0, Vector4Formula.length);
								arr[Vector4Formula.length] = temp;
								Vector4Formula = arr;
							}
							if(dummy.DataColumn != Cellica_None)
							{
								int tempID=0;
								// The search starts at column 4, so the first four columns never
								// match. With no match, tempID stays 0 and column 0's type decides
								// the input type.
								for (int z = 4; z < columnNames.length; z++) 
								{
									if(dummy.DataColumn.equals(columnNames[z]))
									{
										tempID = z;
										break;
									}
								}
								
								switch(columnDataType[tempID])
								{
						          case -6:
						          case   2:
						          case   3:
						          case   4:
						          case   5:
						          case   6:
						          case   7:
						          case   8:     temp.setInputType(3); temp.InputTypeValidation = 3;break;
								  case  -1:
						          case   1:
						          case  12:  temp.setInputType(1);temp.InputTypeValidation = 1; break;
						          default: break;
								}
							}
						}
						catch (Exception e) 
						{
							logHandler.getInstance().appendLogEntry("<PNT><FORMULA><"+logIndex+">"+e.toString());
						}
							break;
						case 9:
							{
								// Type 9 adds no view. proceed is still set below.
								logStr += "a";
								logStr += "b";
							}
							break;
						case 10:
							{
								logStr += "<sub-"+TabID+"-"+logIndex+">";
								SubFormInfo dummy = (SubFormInfo) tempCtrl;
								int size1 = dummy.linkMaster.size();
								int[] Indexces = new int[size1];
								for (int k = 0; k < size1; k++) 
								{
									Indexces[k] = ColumnNamesVector.indexOf(dummy.linkMaster.elementAt(k));
								}
								dummy.Indexces = Indexces;
								// The subform gets this activity both as its context and as its
								// listener.
								SubForm temp = new SubForm(FormScreen.this,(SubFormInfo) dummy,TabID, FormScreen.this);
								
								// The subform's scroll view, not the SubForm object, goes into the
								// layout, on the tab the subform reports.
								temp.setCordinates(x,y,w,h,PerWidth,PerHeight);
								if(tempCtrl.isVisible)
								{
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
									params.leftMargin = x;
									params.topMargin = y;
									abl[temp.tabID].addView(temp.sv, params);
								}
								if(Vector4SubForm==null)
								{
									Vector4SubForm = new SubForm[1];
									Vector4SubForm[0] = temp;
								}
								else
								{
									SubForm[] arr = new SubForm[Vector4SubForm.length+1];
									System.arraycopy(Vector4SubForm, 0, arr, 0, Vector4SubForm.length);
									arr[Vector4SubForm.length] = temp;
									Vector4SubForm = arr;
								}
								temp.setGlobalActionListener(FormScreen.this);
							}
						break;
						case 11:
							{
								com.DB.android.WWDBViewerPlus.WDBVPlusLib.GridInfo info = (com.DB.android.WWDBViewerPlus.WDBVPlusLib.GridInfo) tempCtrl;
								
								int tInt=0;
								try
								{
									// Vector4Grid is null for the first grid. The exception is
									// swallowed, which leaves tInt at 0.
									tInt = Vector4Grid.length;
								}
								catch (Exception e) 
								{
								}
								// The grid is named FormTitle#n, where n is its position among the
								// grids: 0, 1, 2…
								GridView gv = new GridView(contextForForm, profileName, 0, 0, info.Width, info.Height, true, info.Columns, info.Headers, info, destination, FormTitle+"#"+tInt, false);
								gv.setActionListener(FormScreen.this);
								if(Vector4Grid==null)
								{
									Vector4Grid = new GridView[1];
									Vector4Grid[0] = gv;
								}
								else
								{
									GridView[] arr = new GridView[Vector4Grid.length+1];
									System.arraycopy(Vector4Grid, 0, arr, 0, Vector4Grid.length);
									arr[Vector4Grid.length] = gv;
									Vector4Grid = arr;
								}
								info.isMainFormGrid = true;
								// GridIndex is this grid's slot in Vector4Grid. It stays valid
								// because entries are only ever appended.
								info.GridIndex = (Vector4Grid.length)-1;
								gv.setCordinates(x,y,w,h);
								if(tempCtrl.isVisible)
								{
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
									params.leftMargin = x;
									params.topMargin = y;
									RelativeLayout.LayoutParams params1;
									// The grid is inset by 1 px on the left and top and made 2 px
									// narrower. params is not used for it.
									params1 = new RelativeLayout.LayoutParams(w-2,h);
									params1.leftMargin = x+1;
									params1.topMargin = y+1;
									abl[TabID].addView(gv, params1);
								}
							}
						break;
						case 12:
							{
								// Called once for each location control built.
								updateLocation();
								logStr += "<loc-"+TabID+"-"+logIndex+">";
								LocationInfo dummy = (LocationInfo) tempCtrl;
								dummy.Index = ColumnNamesVector.indexOf(dummy.DataColumn);
								if(dummy.isLFieldMapped)
								{
									dummy.LProfile = DBProfileHandler.getProfileName(dummy.LProfileID);
									dummy.LProfileDest = DBProfileHandler.getProfileDest(dummy.LProfileID);
								}
								FormLocation temp = new FormLocation(FormScreen.this,dummy,TabID);
								if(Vector4Location==null)
								{
									Vector4Location = new FormLocation[1];
									Vector4Location[0] = temp;
								}
								else
								{
									FormLocation[] arr = new FormLocation[Vector4Location.length+1];
									System.arraycopy(Vector4Location, 0, arr, 0, Vector4Location.length);
									arr[Vector4Location.length] = temp;
									Vector4Location = arr;
								}
								if(dummy.DataColumn != Cellica_None)
								{
									int tempID=0;
									for (int z = 4; z < columnNames.length; z++) 
									{
										if(dummy.DataColumn.equals(columnNames[z]))
										{
											tempID = z;
											break;
										}
									}
									
									switch(columnDataType[tempID])
									{
							          case -6:
							          case   2:
							          case   3:
							          case   4:
							          case   5:
							          case   6:
							          case   7:
							          case   8:     temp.setInputType(3); temp.InputTypeValidation = 3;break;
									  case  -1:
							          case   1:
							          case  12:  temp.setInputType(1); temp.InputTypeValidation = 1;break;
							          default: break;
									}
								}
								temp.setSearchTextListener(FormScreen.this);
								if(tempCtrl.isVisible)
								{
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
									params.leftMargin = x;
									params.topMargin = y;
									abl[TabID].addView(temp, params);
								}
							}
							break;
						case 13:
							{
								logStr += "<img-"+TabID+"-"+logIndex+">";
								ImageInfo dummy = (ImageInfo) tempCtrl;
								dummy.Index = ColumnNamesVector.indexOf(dummy.DataColumn);
								FormImage temp = new FormImage(contextForForm,dummy, FormScreen.this, TabID);
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
								params.leftMargin = x;
								params.topMargin = y;
								// the high byte of Param1 marks an image stored as the control's logo
								byte key2 = (byte)(temp.Info.Param1>>24);
								// Images are added whatever isVisible says. Param1 = 0x01000000
								// gives key2 = 1 and loads the logo.
								abl[TabID].addView(temp,params);
								if(key2==1)
									temp.setImageBitmap(DBProfileHandler.getLogo(ProfileID, dummy.ControlID));
								if(Vector4Image==null)
								{
									Vector4Image = new FormImage[1];
									Vector4Image[0] = temp;
								}
								else
								{
									FormImage[] arr = new FormImage[Vector4Image.length+1];
									System.arraycopy(Vector4Image, 0, arr, 0, Vector4Image.length);
									arr[Vector4Image.length] = temp;
									Vector4Image = arr;
								}
							}
							break;
						case 16:
							{
								logStr += "<lbl-"+TabID+"-"+logIndex+">";
								FormShape temp = new FormShape(contextForForm,(ShapeInfo) tempCtrl,TabID);
								// Shapes are always added and hidden with INVISIBLE, so they still
								// take up their place.
								if(tempCtrl.isVisible == false)
								{
									temp.setVisibility(View.INVISIBLE);
								}
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
								params.leftMargin = x;
								params.topMargin = y;
								abl[TabID].addView(temp, params);
								if(Vector4Shape==null)
								{
									Vector4Shape = new FormShape[1];
									Vector4Shape[0] = temp;
								}
								else
								{
									FormShape[] arr = new FormShape[Vector4Shape.length+1];
									System.arraycopy(Vector4Shape, 0, arr, 0, Vector4Shape.length);
									arr[Vector4Shape.length] = temp;
									Vector4Shape = arr;
								}
							}
							break;
						case 17:
							{
								logStr += "<cnt-"+TabID+"-"+logIndex+">";
								GraphInfo dummy = (GraphInfo) tempCtrl;
								
								// Graphs are built only when visible and when both columns are
								// set. Hidden graphs are never added or stored.
								if(dummy.graphType==1)
								{
									if(dummy.xColumn.compareToIgnoreCase("`None`")!=0 && dummy.yColumn.compareToIgnoreCase("`None`")!=0 && dummy.isVisible)
									{	
										FormBarGraph temp = new FormBarGraph(contextForForm,profileName,dummy,w,h,TabID);
										// Graphs stay GONE in search and jump results.
										if(FormMode.equalsIgnoreCase("searched")||FormMode.equals("Jumped"))
										temp.setVisibility(View.GONE);
										
										RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
										params.leftMargin = x;
										params.topMargin = y;
										abl[TabID].addView(temp, params);
									
										if(Vector4BarGraph==null)
										{
											Vector4BarGraph = new FormBarGraph[1];
											Vector4BarGraph[0] = temp;
										}
										else
										{
											FormBarGraph[] arr = new FormBarGraph[Vector4BarGraph.length+1];
											System.arraycopy(Vector4BarGraph, 0, arr, 0, Vector4BarGraph.length);
											arr[Vector4BarGraph.length] = temp;
											Vector4BarGraph = arr;
										}
									}
								}
								else if(dummy.graphType==2)
								{
									if(dummy.xColumn.compareToIgnoreCase("`None`")!=0 && dummy.yColumn.compareToIgnoreCase("`None`")!=0 && dummy.isVisible)
									{	
										FormPieGraph temp = new FormPieGraph(contextForForm,profileName,dummy,w,h,TabID);
										if(FormMode.equalsIgnoreCase("searched")||FormMode.equals("Jumped"))
										temp.setVisibility(View.GONE);
										
											RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
											params.leftMargin = x;
											params.topMargin = y;
											abl[TabID].addView(temp, params);
									
										if(Vector4PieGraph==null)
										{
											Vector4PieGraph = new FormPieGraph[1];
											Vector4PieGraph[0] = temp;
										}
										else
										{
											FormPieGraph[] arr = new FormPieGraph[Vector4PieGraph.length+1];
											System.arraycopy(Vector4PieGraph, 0, arr, 0, Vector4PieGraph.length);
											arr[Vector4PieGraph.length] = temp;
											Vector4PieGraph = arr;
										}
									}
								}
								else if(dummy.graphType==3)
								{
									if(dummy.xColumn.compareToIgnoreCase("`None`")!=0 && dummy.yColumn.compareToIgnoreCase("`None`")!=0 && dummy.isVisible)
									{	
										FormLineGraph temp = new FormLineGraph(contextForForm,profileName,dummy,w,h,TabID,0);
										if(FormMode.equalsIgnoreCase("searched") || FormMode.equals("Jumped"))
										temp.setVisibility(View.GONE);
										
											RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
											params.leftMargin = x;
											params.topMargin = y;
											abl[TabID].addView(temp, params);
									
										if(Vector4LineGraph==null)
										{
											Vector4LineGraph = new FormLineGraph[1];
											Vector4LineGraph[0] = temp;
										}
										else
										{
											FormLineGraph[] arr = new FormLineGraph[Vector4LineGraph.length+1];
											System.arraycopy(Vector4LineGraph, 0, arr, 0, Vector4LineGraph.length);
											arr[Vector4LineGraph.length] = temp;
											Vector4LineGraph = arr;
										}
									}
								}
								else if(dummy.graphType==4)
								{
									if(dummy.xColumn.compareToIgnoreCase("`None`")!=0 && dummy.yColumn.compareToIgnoreCase("`None`")!=0 && dummy.isVisible)
									{	
										// Type 4 uses the line graph with mode 1. Type 3 uses mode
										// 0.
										FormLineGraph temp = new FormLineGraph(contextForForm,profileName,dummy,w,h,TabID,1);
										if(FormMode.equalsIgnoreCase("searched") || FormMode.equals("Jumped"))
										temp.setVisibility(View.GONE);
										
											RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
											params.leftMargin = x;
											params.topMargin = y;
											abl[TabID].addView(temp, params);
									
										if(Vector4LineGraph==null)
										{
											Vector4LineGraph = new FormLineGraph[1];
											Vector4LineGraph[0] = temp;
										}
										else
										{
											FormLineGraph[] arr = new FormLineGraph[Vector4LineGraph.length+1];
											System.arraycopy(Vector4LineGraph, 0, arr, 0, Vector4LineGraph.length);
											arr[Vector4LineGraph.length] = temp;
											Vector4LineGraph = arr;
										}
									}
								}if(dummy.graphType==5)
								{
									if(dummy.xColumn.compareToIgnoreCase("`None`")!=0 && dummy.yColumn.compareToIgnoreCase("`None`")!=0 && dummy.isVisible)
									{	
										FormStackGraph temp = new FormStackGraph(contextForForm,profileName,dummy,w,h,TabID);
										if(FormMode.equalsIgnoreCase("searched")||FormMode.equals("Jumped"))
										temp.setVisibility(View.GONE);
										
											RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
											params.leftMargin = x;
											params.topMargin = y;
											abl[TabID].addView(temp, params);
									
										if(Vector4StackGraph==null)
										{
											Vector4StackGraph = new FormStackGraph[1];
											Vector4StackGraph[0] = temp;
										}
										else
										{
											FormStackGraph[] arr = new FormStackGraph[Vector4StackGraph.length+1];
											System.arraycopy(Vector4StackGraph, 0, arr, 0, Vector4StackGraph.length);
											arr[Vector4StackGraph.length] = temp;
											Vector4StackGraph = arr;
										}
									}
								}
								if(dummy.graphType==6)
								{
									if(dummy.xColumn.compareToIgnoreCase("`None`")!=0 && dummy.yColumn.compareToIgnoreCase("`None`")!=0 && dummy.isVisible)
									{	
										FormClusterGraph temp = new FormClusterGraph(contextForForm,profileName,dummy,w,h,TabID);
										if(FormMode.equalsIgnoreCase("searched")||FormMode.equals("Jumped"))
										temp.setVisibility(View.GONE);
										
											RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
											params.leftMargin = x;
											params.topMargin = y;
											abl[TabID].addView(temp, params);
									
										if(Vector4ClusterGraph==null)
										{
											Vector4ClusterGraph = new FormClusterGraph[1];
											Vector4ClusterGraph[0] = temp;
										}
										else
										{
											FormClusterGraph[] arr = new FormClusterGraph[Vector4ClusterGraph.length+1];
											System.arraycopy(Vector4ClusterGraph, 0, arr, 0, Vector4ClusterGraph.length);
											arr[Vector4ClusterGraph.length] = temp;
											Vector4ClusterGraph = arr;
										}
									}
								}
							}
						break;
						case 18:
							{
								// List boxes are added whatever isVisible says. This case falls
								// through to default, which only breaks.
								ListBoxInfo dummy = (ListBoxInfo) tempCtrl;
								dummy.Index = ColumnNamesVector.indexOf(dummy.DataColumn);
								FormListBox temp = new FormListBox(contextForForm,dummy,TabID,w,h);
								if(Vector4ListBox==null)
								{
									Vector4ListBox = new FormListBox[1];
									Vector4ListBox[0] = temp;
								}
								else
								{
									FormListBox[] arr = new FormListBox[Vector4ListBox.length+1];
									System.arraycopy(Vector4ListBox, 0, arr, 0, Vector4ListBox.length);
									arr[Vector4ListBox.length] = temp;
									Vector4ListBox = arr;
								}
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
								params.leftMargin = x;
								params.topMargin = y;
								abl[TabID].addView(temp,params);
							}
						default:
							break;
					}
					}
					catch (Exception e) 
					{
						logHandler.getInstance().appendLogEntry("@@@@@"+e.toString());
					}
					// Releases the builder thread for every control, including ones whose errors
					// were caught above.
					proceed = true;
				}
				else if(msgs.equalsIgnoreCase("capture"))
				{
					CaptureScreenShots();
				}
				else if(msgs.equalsIgnoreCase("startprint"))
				{
					// Opens a fresh PDF at path. If this fails, document stays null and each later
					// page fails and is logged.
					String path = cBundle.getString("path");
					try
					{
						// Print layout height is taken from the whole display.
						ScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
						File gpxfile = new File(path);
						// Deleting first discards any earlier PDF at this path.
						gpxfile.delete();
						gpxfile.createNewFile();
						FileOutputStream fout = new FileOutputStream(gpxfile);
						
						document = new Document();
						PdfWriter.getInstance(document, fout);
						document.open();
					}
					catch (Exception e) {
					}
				}
				else if(msgs.equalsIgnoreCase("printpages"))
				{
					try
					{
						String path = cBundle.getString("path");
						int PageSize = cBundle.getInt("pagesize");
						int ScaleToFit = cBundle.getInt("scaletofit");
						boolean isNextPrint = cBundle.getBoolean("nextprint");		
											
						document.setPageSize(getPageSize(PageSize));
						// The page size is set before each image is added.
						Image image = Image.getInstance(path);
						float image_width = image.getWidth();
						float image_height = image.getHeight();
						Rectangle rect = document.getPageSize();
						float available_width = rect.getWidth()- (document.leftMargin()+ document.rightMargin());
						float available_height = rect.getHeight()- (document.topMargin() + document.bottomMargin());
						// Scale-to-fit 1 stretches the image to fill the printable area, ignoring
						// its aspect ratio. Otherwise only images larger than the area shrink,
						// keeping their proportions.
						if(ScaleToFit==1)
						{
							image.scaleAbsoluteHeight(available_height);
							image.scaleAbsoluteWidth(available_width);
						}
						else
						{
							if(image_width > available_width || image_height > available_height)
								image.scaleToFit(available_width,available_height);
						}
						document.add(image);
						// Only multi-tab prints request a new page after each image.
						if(isNextPrint)
						document.newPage();
					}
					catch (Exception e)
					{
						logHandler.getInstance().appendLogEntry("<FS.STRPRNT>"+e.toString());
					}
				}
				else if(msgs.equalsIgnoreCase("endprint"))
				{
					try
					{
						String path = cBundle.getString("path");
						int isPrint = cBundle.getInt("isprint");
						// Closing the document completes the PDF before it is handed on.
						if (document != null) 
							document.close();
						document = null;
						v1 = null;
						File gpxfile = new File(path);
						// isPrint picks the destination. 1–3 open the PDF in a specific printing
						// app, sending the user to that app's store page if it is missing. 4 uses
						// PrintDialogActivity, 5 uses any PDF viewer, and 6 shares it through a
						// chooser. Any other value only writes the file.
						if(isPrint == 1)
						{
							try
							{
								Intent viewIntent = new Intent(Intent.ACTION_VIEW);
								viewIntent.setPackage("epson.print");
								viewIntent.setDataAndType(Uri.fromFile(gpxfile),"application/pdf");
								startActivity(viewIntent);
							}
							catch (ActivityNotFoundException anfe) 
							{
								handleScannerNotFound("market://details?id=epson.print");
							}
							catch (Exception e) 
							{
							}
						}
						else if(isPrint == 2)
						{
							try 
							{
								Intent viewIntent = new Intent(Intent.ACTION_VIEW);
								viewIntent.setPackage("com.hp.android.print");
								viewIntent.setDataAndType(Uri.fromFile(gpxfile),"application/pdf");
								startActivity(viewIntent);
							}
							catch (ActivityNotFoundException anfe) 
							{
								handleScannerNotFound("market://details?id=com.hp.android.print");
							}
							catch (Exception e) 
							{
							}
						}
						else if(isPrint == 3)
						{
							try 
							{
								Intent viewIntent = new Intent(Intent.ACTION_VIEW);
								viewIntent.setPackage("com.dynamixsoftware.printershare");
								viewIntent.setDataAndType(Uri.fromFile(gpxfile),"application/pdf");
								startActivity(viewIntent);
							}
							catch (ActivityNotFoundException anfe) 
							{
								handleScannerNotFound("market://details?id=com.dynamixsoftware.printershare");
							}
							catch (Exception e) 
							{
							}
						}
						else if(isPrint == 4)
						{
							try
							{
								Intent printIntent = new Intent(FormScreen.this, PrintDialogActivity.class);
								printIntent.setDataAndType(Uri.fromFile(gpxfile), "application/pdf");
								String title = getTitle().toString();
								if(title == null)
									title = "";
								if(title.length() == 0)
									title = "Untitled-Print";
								printIntent.putExtra("title", title);
								startActivity(printIntent);
							}
							catch(Exception e)
							{}
						}
						else if(isPrint == 5)
						{
							try
							{
								Intent launchBrowser = new Intent(Intent.ACTION_VIEW,Uri.fromFile(gpxfile));
								launchBrowser.setDataAndType(Uri.fromFile(gpxfile),"application/pdf");
								launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(launchBrowser);
							}
							catch(Exception e)
							{}
						}
						else if(isPrint == 6)
						{
							try
							{
								Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
								emailIntent.setType("application/pdf");
								emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(gpxfile));
								// A configured default email package limits the share to that app.
								if(SyncSettings.getInstance().getDefaultEmailApplicationPackage().isEmpty() == false)
								{
									emailIntent.setPackage(SyncSettings.getInstance().getDefaultEmailApplicationPackage());
								}
								startActivity(Intent.createChooser(emailIntent,"Send mail..."));
							}
							catch(Exception e)
							{}
						}
					}
					catch (Exception e)
					{
						logHandler.getInstance().appendLogEntry("<FS.ENDPRNT>"+e.toString());
					}
				}
				else if(msgs.equalsIgnoreCase("print"))
				{
					// Relies on queue order. "startprint", every "printpages", and then "endprint"
					// are all posted to this same handler after the current message. The PDF
					// therefore opens before any page and closes after the last one.
					File root = Environment.getExternalStorageDirectory();
					String path = cBundle.getString("path");
					int isPrint = cBundle.getInt("isprint");
					try
					{
						if(CSSUtilities.isPrintAllowed())
						{
							// Defaults are all tabs (range 3) and page size 3. A non-empty
							// selection switches to the listed tabs (range 2).
							int PrintRange = 3;
							int PageSize = 3;
							Vector<Integer> TabsToPrint = new Vector<Integer>();
							
							if(mSelectedItems != null && mSelectedItems.isEmpty() == false)
							{
								TabsToPrint.addAll(mSelectedItems);
								PrintRange = 2;
							}
							int ScaleToFit = 0;
							if(printButton != null)
							{
								// A print button overrides the range, scale flag and page size
								// through noGoToForm, LongitudeColumn and LatitudeColumn. A
								// non-numeric LongitudeColumn throws, so the outer catch logs it
								// and no pages are added.
								PrintRange = printButton.Info.noGoToForm;
								ScaleToFit = Integer.parseInt(printButton.Info.LongitudeColumn);
								try 
								{
									PageSize = Integer.parseInt(printButton.Info.LatitudeColumn);// page size
								} 
								catch (Exception e) 
								{}
								if(PrintRange == 2)
								{
									// DataColumn lists 1-based tab numbers. "1;3" prints tabs 0
									// and 2.
									StringTokenizer tok = new StringTokenizer(printButton.Info.DataColumn,";");
									while(tok.hasMoreTokens())
									{
										TabsToPrint.add(new Integer(Integer.parseInt(tok.nextToken())));
									}
								}
								printButton = null;
							}
							Bundle bd = new Bundle();
							bd.putString("msg","startprint");
							bd.putString("path",path);
							Message eMsg = new Message();
							eMsg.setData(bd);
							StartupHandler.sendMessage(eMsg);
							// A PrintRange outside 1–3 adds no pages, but "endprint" still
							// follows.
							switch(PrintRange)
							{
							case 1:
								{
									View v1 = TabScreen[getTabHost().getCurrentTab()];
									Bitmap bmp = getOrizinalBitmap(v1);
									if(bmp != null)
									{
										File imagefile = new File(root,"tempImage"+getTabHost().getCurrentTab()+".png");
										FileOutputStream out = new FileOutputStream(imagefile);
										bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
										out.flush();
										out.close();
										Bundle bd1 = new Bundle();
										bd1.putString("msg","printpages");
										bd1.putString("path",imagefile.getAbsolutePath());
										bd1.putInt("pagesize", PageSize);
										bd1.putInt("scaletofit", ScaleToFit);
										bd1.putBoolean("nextprint", false);
										Message eMsg1 = new Message();
										eMsg1.setData(bd1);
										StartupHandler.sendMessage(eMsg1);
									}
								}  
								break;
								case 2:
								{
									int size = TabsToPrint.size();
									for (int i = 0; i < size; i++) 
									{
										// Stops at the first tab number past the last tab. With 3
										// tabs, "1;5;2" prints tab 0 only.
										if(tabHost.getTabWidget().getTabCount()-1<TabsToPrint.elementAt(i).intValue()-1)
										{
											break;
										}
										else
										{
										TabID = TabsToPrint.elementAt(i).intValue()-1;
										View v1 = TabScreen[TabID];
										Bitmap bmp = getOrizinalBitmap(v1);
										if(bmp != null)
										{
											// Image files here are numbered by list position, not
											// by tab id.
											File imagefile = new File(root,"tempImage"+i+".png");
											FileOutputStream out = new FileOutputStream(imagefile);
											bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
											out.flush();
											out.close();
											Bundle bd1 = new Bundle();
											bd1.putString("msg","printpages");
											bd1.putString("path",imagefile.getAbsolutePath());
											bd1.putInt("pagesize", PageSize);
											bd1.putInt("scaletofit", ScaleToFit);
											bd1.putBoolean("nextprint", true);
											Message eMsg1 = new Message();
											eMsg1.setData(bd1);
											StartupHandler.sendMessage(eMsg1);
										}
										}
									}
									// The selection is used once and cleared after printing.
									if(mSelectedItems != null)
										mSelectedItems.clear();
								}
								break;
								case 3:			
								
								for(TabID=0;TabID<TabScreen.length;TabID++)
								{
									v1 = TabScreen[TabID];
									Bitmap bmp = getOrizinalBitmap(v1);
									if(bmp != null)
									{
										File imagefile = new File(root,"tempImage"+TabID+".png");
										FileOutputStream out = new FileOutputStream(imagefile);
										bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
										out.flush();
										out.close();
										Bundle bd1 = new Bundle();
										bd1.putString("msg","printpages");
										bd1.putString("path",imagefile.getAbsolutePath());
										bd1.putInt("pagesize", PageSize);
										bd1.putInt("scaletofit", ScaleToFit);
										bd1.putBoolean("nextprint", true);
										Message eMsg1 = new Message();
										eMsg1.setData(bd1);
										StartupHandler.sendMessage(eMsg1);
									}
								}
								break;
							}
									// After the captures, the tab id is parsed from selectedTab
									// starting at the fifth character, and its layout is
									// refreshed. If parsing fails, tab 0 is used.
									int tabId = 0;
									try 
									{
										tabId = Integer.parseInt(selectedTab.substring(4));
									} 
									catch (Exception e) 
									{
									}
									v1 = TabScreen[tabId];
									v1.post(new Runnable() 
									{
										@Override
										public void run()
										{
											v1.requestLayout();
											invalidateUI();
										}
									});
						}
						else
						{
							showMessage("Print functionality is not supported on this device.");
						}
					}
					catch (Exception e)
					{
						logHandler.getInstance().appendLogEntry("Unable to create pdf print"+e.toString());
					}
					// The progress dialog closes before "endprint" is queued, even when printing
					// failed.
					try 
					{
						dismissDialog(progress_dialog_id);
						
						if(myProgressDialog != null)
						{
							if(myProgressDialog.isShowing())
								myProgressDialog.dismiss();
							myProgressDialog = null;
						}
					} 
					catch (Exception e) 
					{
					}
					
					// "endprint" is always queued, even when printing is not allowed. It then
					// closes whatever document exists and acts on isPrint.
					Bundle bd = new Bundle();
					bd.putString("msg","endprint");
					bd.putString("path",path);
					bd.putInt("isprint", isPrint);
					Message eMsg = new Message();
					eMsg.setData(bd);
					StartupHandler.sendMessage(eMsg);
				}
			}
		};
		// On a false or missing Result, the form stays in its current mode with controls
		// unchanged.
		saveHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				try 
				{
					// A successful save returns to view mode before navigating, so the moves run
					// as view-mode moves.
					boolean res = msg.getData().getBoolean("Result");
					if(res)
					{
						resetSaveButton();
						DisableAllControls();
						EnableAllButtons();
						// The mode is saved first because Mode is reset to 1 before it is tested.
						byte earlierMode = Mode;
						Mode=1;
						
						// After an add (mode 2), the form moves to the last record, so the new row
						// is shown.
						if(earlierMode == 2)
						{
							moveLast();
							moveLast();
						}
						else if(earlierMode == 3)
						{
							// After an edit (mode 3), the same record is mapped again to show the
							// saved values.
							MapControlData(CurrentRecordIndex);
						}
						Mode = 1;
					}
				} 
				catch (Exception e) 
				{
					logHandler.getInstance().appendLogEntry("<FormS.SH>"+e.toString());
				}
			}
		};
		// After a delete, the same index is remapped, which now holds a different record.
		deleteHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				try 
				{
					MapControlData(CurrentRecordIndex);
				} 
				catch (Exception e) 
				{
					logHandler.getInstance().appendLogEntry("<FormS.SH>"+e.toString());
				}
			}
		};
		DecryptionMessageHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				try 
				{
					Bundle cBundle = msg.getData();
					int key = cBundle.getInt("msg");
					switch (key) 
					{
					
					// Msg 2 closes the decryption progress UI and ends the activity. Every other
					// key is ignored.
					case 2:
						try
						{
							dismissDialog(progress_dialog_id);
						}
						catch (Exception e)
						{e.printStackTrace();}
						if(myProgressDialog != null)
						{
							if(myProgressDialog.isShowing())
								myProgressDialog.dismiss();
							myProgressDialog = null;
						}
						finish();
						break;
					default:
						break;
					}
				} 
				catch (Exception e) 
				{
					logHandler.getInstance().appendLogEntry("<SMH.HM>"+e.toString());
				}
			}
		};
	}
}
