package com.DB.android.WWDBViewerPlus.WDBViewerPlus;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.AdvanceSearchControlInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.AdvanceSearchInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.BackupHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.ButtonInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CheckBoxInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.ComboBoxInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.ControlInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DatabaseHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DateTimeInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.ExtraFormInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.FormHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.FormStartupInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.FormulaHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.FormulaInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.GraphInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.ImageInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.LabelInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.ListBoxInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.LocationInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.NewGroupInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.RadioButtonInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SearchConfiguration;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.ShapeInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SubFormInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.TabInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.TextBoxInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.TimeStamp;
import com.DB.android.WWDBViewerPlus.WDBVPlusSyncApp.WebServiceInvoker;
import com.DB.android.WWDBViewerPlus.WDBVPlusSyncApp.syncingHandler;
import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import org.apache.commons.codec.binary.Base64;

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
	public static boolean isLocationUpdated = false;
	private static byte datesearchMode = 1;
	String[] TabTitle;
	public int skipGridIndex = 0;
	public static Object SelectedView;
	boolean null_flag;
	public static FormScreen FormScreenInstance;
	SyncThread syncThread;
	public String[] FormulaColumnNames;
	String SearchString;
	String[] SelectedColumns;
	public Vector<String> UnmapedFieldNames;
	public Vector<String> UnmapedFieldValues;
	Vector<String> Vector4AutoNumber;
	Cursor cursorForTableData;
	AlertDialog findDialog;
	private int mailPermission;
	private short[] pkColumns;
	private String[] recordValues;
	View selectedControl;
	String selectedImageControlID;
	boolean SearchAllFields = false;
	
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
				case SD_CARD_UNAVAILABLE:
					showMessage("Application is trying to sync data on SD Card. Please make sure that SD Card is mounted.");
					break;
				case PROFILE_DELETE:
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
				case FORM_DELETE:
					int deletedFormID = intent.getIntExtra("FormID", -999);
					if(isStartupForm == false)
					{
						if(FormID == deletedFormID)
							showExitMessage("Form deleted on request from desktop.");
					}
					isStartupDeleted = true;
					break;
				case USER_DATA:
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
				case FORM_PWD:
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
				case USER_PWD:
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
				case DELETE_ALL_PROFILES:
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
								if(dummy.ContentType == CONTENT_TYPE_URL || dummy.ContentType == 8)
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
								byte ContentType = (byte)(temp.Info.Param1>>24);
								// Images are added whatever isVisible says. Param1 = 0x01000000
								// gives ContentType = 1 and loads the logo.
								abl[TabID].addView(temp,params);
								if(ContentType==1)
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
                  showDialog(progress_dialog_id1);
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
                  showDialog(progress_dialog_id1);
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

	/* Focuses every tab in turn, returns to the current tab and then asks the handler to capture */
	public void RefreshSceenBufferBeforeCapture(){
		// The waits run on a separate thread so the caller returns at once. All UI work goes
		// through StartupHandler messages.
		Thread mythread = new Thread(){
			@Override
			public void run(){
				// The tab shown before the loop is remembered so it can be restored after every
				// tab has been visited.
				int currentTabIndex = tabHost.getCurrentTab();

				// Tabs are visited one at a time in index order, using tabInfo.length rather than
				// the tab host's count. The next message is not sent until proceed turns true.
				for(int TabID = 0; TabID < tabInfo.length ; TabID++){
					try {
						Bundle bd = new Bundle();
						bd.putString("msg", "setfocus");
						bd.putInt("TabID", TabID);
						Message msg = new Message();
						msg.setData(bd);
						proceed = false;
						StartupHandler.sendMessage(msg);
						while(!proceed)
							sleep(20);
					} catch (Exception e) {
					}
				}

				try {
					Bundle bd = new Bundle();
					bd.putString("msg", "setfocus");
					bd.putInt("TabID", currentTabIndex);
					Message msg = new Message();
					msg.setData(bd);
					proceed = false;
					StartupHandler.sendMessage(msg);
					while(!proceed)
						sleep(20);
				} catch (Exception e) {
				}
				try {
					Bundle bd = new Bundle();
					bd.putString("msg", "capture");

					Message msg = new Message();
					msg.setData(bd);
					// Nothing waits after this last message, so the thread ends as soon as the
					// message is sent.
					proceed = false;
					StartupHandler.sendMessage(msg);

				} catch (Exception e) {
				}
			}
		};
		mythread.start();
	}

	public void showMessage(String msg, String title){
		AlertDialog.Builder bldr = new AlertDialog.Builder(this);
		bldr.setIcon(R.drawable.wdbvpo);
		bldr.setMessage(msg);
		// An empty title leaves the dialog untitled. A null title throws here.
		if (title.length() > 0){
			bldr.setTitle(title);
		}
		bldr.setPositiveButton("Ok",
		new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
				}
		});
	bldr.show();
	}

	public void PrintPDF(){

		
		String[] array = { "Print", "Save as PDF", "Send as PDF"};

		ArrayAdapter<String> adp = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, array);

		adp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

		AlertDialog dlg = new AlertDialog.Builder(this)
		.setTitle(R.string.app_name)
		.setIcon(R.drawable.wdbvpo)
		.setAdapter(adp, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();

					// Each case number is the position in the array above, so reordering the array
					// changes which action runs.
					switch(which){
					case 0:	
					{
						// All printer-app choices write to this same fixed file at the root of
						// external storage.
						final String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Print.pdf";
						try{
							
							String[] array = { "Epson iPrint", "Hp ePrint", "Print Share", "Google- Cloud Print", "Other"};
							ArrayAdapter<String> adp = new ArrayAdapter<String>(FormScreen.this,
									android.R.layout.simple_dropdown_item_1line, array);
							adp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
							AlertDialog dlg = new AlertDialog.Builder(FormScreen.this)
							.setTitle("Cellica Database")
							.setIcon(R.drawable.wdbvpo)
							.setAdapter(adp, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Each printer app gets its own code from 1 to 5. A caught
									// exception offers the matching store page, if there is one.
									switch(which){
									case 0:
										// Epson iPrint
										try{
											RefreshSceenBufferBeforeCapture(1,path);
										}catch(Exception ex){
											handleScannerNotFound("market://details?id=epson.print");
										}
										break;
									case 1:
										// HP ePrint
										try{
											RefreshSceenBufferBeforeCapture(2,path);
										}catch(Exception ex){
											handleScannerNotFound("market://details?id=com.hp.android.print");
										}
										break;
									case 2:
										// PS
										try{
											RefreshSceenBufferBeforeCapture(3,path);
										}catch(Exception ex){
											handleScannerNotFound("market://details?id=com.dynamixsoftware.printershare");
										}
										break;
									case 3:
										// Google Cloud Print
										try{
											RefreshSceenBufferBeforeCapture(4,path);
										}catch(Exception ex){}
										break;
									case 4: 
										// Other Applcations
										try{
											RefreshSceenBufferBeforeCapture(5,path);
										}catch(Exception ex){}
										break;
									}
								}
							}).create();
							dlg.show();
						}catch(Exception ex){
							System.out.print("Error"+ ex.toString());
						}
						break;
					}
					case 1:


						final EditText txtGotoInput = new EditText(FormScreen.this);
						LinearLayout layout = new LinearLayout(FormScreen.this);
						layout.setPadding(10, 5, 10, 5);
						txtGotoInput.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));

						layout.addView(txtGotoInput);

						new AlertDialog.Builder(FormScreen.this)
						.setTitle("Enter file name")
						.setView(layout)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// An empty name is rejected with a message, and nothing is
								// captured.
								if (txtGotoInput.getText().toString().length() >= 1){
									try{
										{
											String fName = txtGotoInput.getText().toString();

											// The check ignores case, so "report" becomes
											// "report.PDF" and "a.pdf" is kept as it is.
											if (!(fName.toUpperCase().endsWith(".PDF"))){
												fName = fName + ".PDF";
											}

											File root = Environment.getExternalStorageDirectory();
											// The name is resolved relative to the root of
											// external storage.
											final File imagefile = new File(root , fName);
											if (imagefile.exists()){
												new AlertDialog.Builder(FormScreen.this)
												.setTitle("Cellica Database")
												.setIcon(R.drawable.wdbvpo)
												.setMessage("File already exists.")
												.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                                                            @Override
                                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                                    dialog.dismiss();
                                                                                            }
												})
												.setPositiveButton("Replace",  new DialogInterface.OnClickListener() {
                                                                                            @Override
                                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                                    RefreshSceenBufferBeforeCapture(7,imagefile.getAbsolutePath());												}
												}).show();
											}else{
												RefreshSceenBufferBeforeCapture(7,imagefile.getAbsolutePath());
											}
										}
									}catch(Exception ex){
										showMessage("Invalid filename.");
									}
								}else{
									showMessage("Invalid filename.");
								}
							}
						}).show();

						break;
					case 2:
					{
						// Share PDF Files
						String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Print.pdf";
						// Sharing uses code 6 and the same fixed Print.pdf path as printing.
						RefreshSceenBufferBeforeCapture(6, path);
						break;
					}
					}
				}
		}).create();
		dlg.show();

	}

	/**
	 * This offers to open the given store URI in a viewer and logs any failure to build the
	 * dialog.
	 */
	public  void handleScannerNotFound(final String googleMarketPath){
		try{
			new AlertDialog.Builder(FormScreen.this)
			.setTitle("Cellica Database")
			.setIcon(R.drawable.wdbvpo)
			.setMessage("Application is missing. You will need this application to use this feature.")
			.setPositiveButton("Install It",  
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent goToMarket;
					goToMarket = new Intent(Intent.ACTION_VIEW)
					.setData(Uri.parse(googleMarketPath));
					startActivity(goToMarket);
				}
			}).setNegativeButton("Later", 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();

		}catch (Exception ex){
			logHandler.getInstance().appendLogEntry("<FS.HSF1>" + ex.toString());
		}
	}


	/* Focuses every tab in turn, returns to the current tab and then asks the handler to print */
	public void RefreshSceenBufferBeforeCapture(final int printVal, final String path){
		// Dialog 99 is shown before the worker starts switching tabs.
		showDialog(progress_dialog_id);
		Thread mythread = new Thread(){
			@Override
			public void run(){
				int currentTabIndex = tabHost.getCurrentTab();

				for(int TabID = 0; TabID < tabInfo.length ; TabID++){
					try {
						Bundle bd = new Bundle();
						bd.putString("msg", "setfocus");
						bd.putInt("TabID", TabID);
						Message msg = new Message();
						msg.setData(bd);
						proceed = false;
						StartupHandler.sendMessage(msg);
						while(!proceed)
							sleep(20);
					} catch (Exception e) {
					}
				}

				try {
					Bundle bd = new Bundle();
					bd.putString("msg", "setfocus");
					bd.putInt("TabID", currentTabIndex);
					Message msg = new Message();
					msg.setData(bd);
					proceed = false;
					StartupHandler.sendMessage(msg);
					while(!proceed)
						sleep(20);
				} catch (Exception e) {
				}
				try {
					Bundle bd = new Bundle();
					// The caller's code goes in "isprint" and the target file in "path". The
					// PrintPDF and generatePDF dialogs pass 1 to 7.
					bd.putString("msg", "print");
					bd.putInt("isprint", printVal);
					bd.putString("path", path);

					Message msg = new Message();
					msg.setData(bd);
					proceed = false;
					StartupHandler.sendMessage(msg);

				} catch (Exception e) {
				}
			}
		};
		mythread.start();
	}


	/* Utility Function to obtain the bitmap of a View */
	public Bitmap getOrizinalBitmap (View orig){
		Bitmap returnedBitmap;
		try
		{

			// Measuring at the current width with an UNSPECIFIED height yields the full content
			// height, so the bitmap also covers content scrolled off screen.
			orig.measure(View.MeasureSpec.makeMeasureSpec(orig.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
		              0, View.MeasureSpec.UNSPECIFIED));

			// Content shorter than the screen is measured again to exactly the screen height, so
			// the image is at least one screen tall. For example, 600 px of content on a 1280 px
			// screen gives a 1280 px bitmap. While ScreenHeight is still 0 this branch never runs.
			if(  orig.getMeasuredHeight() < ScreenHeight ){
	             orig.measure(View.MeasureSpec.makeMeasureSpec(orig.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
	            		 (int) ScreenHeight, View.MeasureSpec.EXACTLY));
	         }

			 // ARGB_8888 takes 4 bytes per pixel, so a 720 x 3000 view needs about 8.6 MB. A zero
			 // width or height makes createBitmap throw, and the catch then returns null.
			 returnedBitmap = Bitmap.createBitmap(orig.getMeasuredWidth(), 
					 orig.getMeasuredHeight(),Bitmap.Config.ARGB_8888);

			 Canvas c = new Canvas(returnedBitmap);
		   
			 // This lays the view out at the measured size, which changes its on-screen layout.
			 // CaptureScreenShots posts a relayout afterwards to undo that.
			 orig.layout(0, 0, orig.getMeasuredWidth(), orig.getMeasuredHeight());
			 orig.draw(c);

		} catch (Exception e1) {
			logHandler.getInstance().appendLogEntry("<FS.GOB>" + e1.toString());
			returnedBitmap  = null ;
		}
		// This returns null on failure, and callers pass the result on without checking.
		return returnedBitmap;
	}

	public void invalidateUI(){
		tabHost.invalidate();
	}


	/* Make a <Save View As>/ Email View Dialog options */
	public void SaveOrSendImage(final Bitmap bm){
		try{
			String[] list = { "Save as Image",  "Send as Email" } ;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The -1 means no item is preselected. Tapping an item acts at once and closes the
			// list.
			builder.setTitle("Cellica Database").setSingleChoiceItems(list, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();

					if(which==0) {
						final EditText txtGotoInput = new EditText(FormScreen.this);
						LinearLayout layout = new LinearLayout(FormScreen.this);
						layout.setPadding(10, 5, 10, 5);
						txtGotoInput.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));

						layout.addView(txtGotoInput);

						new AlertDialog.Builder(FormScreen.this)
						.setTitle("Enter file name")
						.setView(layout)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (txtGotoInput.getText().toString().length() >= 1){
									try{
										{
											File root = Environment.getExternalStorageDirectory();
											// ".png" is always appended. An input of "a.png"
											// therefore becomes "a.png.png", and the file lives at
											// the root of external storage.
											final File imagefile = new File(root,txtGotoInput.getText().toString() + ".png");
											// In this dialog the positive button keeps the
											// existing file and the negative button overwrites it,
											// which is the reverse of the PDF dialogs.
											if (imagefile.exists()){
												new AlertDialog.Builder(FormScreen.this)
												.setTitle("Cellica Database")
												.setIcon(R.drawable.wdbvpo)
												.setMessage("File already exists.")
												.setPositiveButton("OK", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
													}
												})
												.setNegativeButton("Replace",  new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														try {
															imagefile.delete();
															imagefile.createNewFile();
															FileOutputStream out = new FileOutputStream(imagefile);
															try {
																bm.compress(Bitmap.CompressFormat.PNG, 100 , out);
																out.flush();
															} finally {
																out.close();
															}


														} catch (Exception e) {
															e.printStackTrace();
														}



													}
												}).show();
											}else{
												try {
													imagefile.delete();
													imagefile.createNewFile();
													FileOutputStream out = new FileOutputStream(imagefile);
													try {
														bm.compress(Bitmap.CompressFormat.PNG, 100 , out);
														out.flush();
													} finally {
														out.close();
													}


												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
									}catch(Exception ex){
										showMessage("Invalid filename.");
									}
								}else{
									showMessage("Invalid filename.");
								}
							}
						}).show();
					}else if(which==1)	{
						// The attachment is written to external storage, so sending requires that
						// storage to be mounted.
						if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
							showMessage("This feature needs presence of SD Card. Please insert SD Card and try again.");
						else{
							try {
								// When no email package is found, the helper's activity is started
								// instead of a send intent.
								if(!CSSUtilities.isEmailPackageExisted(FormScreen.this)){
									StartEmailActivityHelper.startActivity(FormScreen.this);
								}
								else{
									File root = Environment.getExternalStorageDirectory();
									// Save An image
									File imagefile = new File(root , "tempImage.png");
									FileOutputStream out = new FileOutputStream(imagefile);
									try {
										bm.compress(Bitmap.CompressFormat.PNG, 100 , out);
										out.flush();
									} finally {
										out.close();
									}

									Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

									emailIntent.setType("image/png");
									Uri uri = Uri.fromFile(new File(root,"tempImage.png"));
									emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
									// An empty setting leaves the choice of email app to the
									// chooser. Otherwise the intent is limited to the configured
									// package.
									if(!SyncSettings.getInstance().getDefaultEmailApplicationPackage().isEmpty()){
										emailIntent.setPackage(SyncSettings.getInstance().getDefaultEmailApplicationPackage());
									}
									startActivity(Intent.createChooser(emailIntent, "Send mail..."));


								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}


					}
				}
			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// User cancelled the dialog
				}
			});
			builder.create();
			builder.show();
		}catch(Exception ex){
		}
	}

	// Function responsible to save form as a image
	public void CaptureScreenShots(){
		try{
			// This must be set before getOrizinalBitmap runs, because that method reads it as the
			// minimum image height.
			ScreenHeight = getWindowManager().getDefaultDisplay().getHeight();

			// The root view covers the whole window, not only the current tab's content.
			v1 = getTabHost().getRootView();

			final Bitmap bm  = getOrizinalBitmap(v1);

			// This is posted only after the bitmap is drawn, so the tab host is invalidated and
			// laid out again at its normal size.
			v1.post(new Runnable() {
				@Override
				public void run() {
					invalidateUI();
					v1.requestLayout();
				}
			});

			ImageView image = new ImageView(this);
			image.setImageBitmap(bm);
			AlertDialog.Builder bld = new AlertDialog.Builder(this);
			bld.setTitle("Cellica Database");
			bld.setIcon(R.drawable.wdbvpo);
			bld.setView(image);
			bld.setPositiveButton("Save/Send Image", 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {	
					SaveOrSendImage(bm);	
				}
			});

			bld.setNeutralButton("Mulitab PDF", 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {	
					showTabList();	
				}
			});


			bld.setNegativeButton("More Options", 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					generatePDF();
				}
			});

			bld.show();	
		}catch(Exception ex){}

	}

	public void generatePDF(){
		String[] array = { "Save as PDF", "Send as PDF"};
		ArrayAdapter<String> adp = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, array);
		adp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		AlertDialog dlg = new AlertDialog.Builder(this)
		.setTitle(R.string.app_name)
		.setIcon(R.drawable.wdbvpo)
		.setAdapter(adp, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// Case numbers follow the array order: 0 saves under a user-given name with code
				// 7, and 1 sends the fixed Print.pdf.
				switch(which){
				case 0:

					final EditText txtGotoInput = new EditText(FormScreen.this);
					LinearLayout layout = new LinearLayout(FormScreen.this);
					layout.setPadding(10, 5, 10, 5);
					txtGotoInput.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));

					layout.addView(txtGotoInput);

					new AlertDialog.Builder(FormScreen.this)
					.setTitle("Enter file name")
					.setView(layout)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							if (txtGotoInput.getText().toString().length() >= 1){
								try{
									{
										String fName = txtGotoInput.getText().toString();

										if (!(fName.toUpperCase().endsWith(".PDF"))){
											fName = fName + ".PDF";
										}

										File root = Environment.getExternalStorageDirectory();
										final File imagefile = new File(root , fName);
										if (imagefile.exists()){
											new AlertDialog.Builder(FormScreen.this)
											.setTitle("Cellica Database")
											.setIcon(R.drawable.wdbvpo)
											.setMessage("File already exists.")
											.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                                                            @Override
                                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                                    dialog.dismiss();
                                                                                            }
											})
											.setPositiveButton("Replace",  new DialogInterface.OnClickListener() {
                                                                                            @Override
                                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                                    RefreshSceenBufferBeforeCapture(7,imagefile.getAbsolutePath());												}
											})
											.show();
										}else{
											RefreshSceenBufferBeforeCapture(7,imagefile.getAbsolutePath());
										}
									}
								}catch(Exception ex){
									showMessage("Invalid filename.");
								}
							}else{
								showMessage("Invalid filename.");
							}
						}
					}).show();

					break;
				case 1:
					// Share PDF Files
					String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Print.pdf";
					RefreshSceenBufferBeforeCapture(6, path);
					break;
				}
			}
		}).create();
		dlg.show();
	}

	public static void updateLocation(){
		// This flag is checked and set without locking.
		if(isLocationUpdated == false){
			CSSUtilities.UpdateLocation();
			isLocationUpdated = true;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		contextForForm = this;

		setContentView(R.layout.tab_host);
		try
		{
			// This is static, so it is reset each time a form opens.
			isLocationUpdated = false;
			bundle= this.getIntent().getExtras();

			FormTitle = bundle.getString("FormTitle");
			FormMode = bundle.getString("Mode");

			setTitle(FormTitle);

			// The tabs and the startup "parse" message are built only when this returns true.
			// Otherwise only an error alert is shown and the form has no tabs.
			boolean result = this.Initialize();

			tabHost = (TabHost) findViewById(android.R.id.tabhost);

			// setup() is required before addTab() when the TabHost is found with findViewById.
			tabHost.setup();


			((TabWidget) tabHost.findViewById(android.R.id.tabs)).setId(android.R.id.tabs);
			((FrameLayout) tabHost.findViewById(android.R.id.tabcontent)).setId(android.R.id.tabcontent);

			if(result)
			{
				abl = new TabScreenLayout[noOfTabs];
				TabScreen = new TabScrollView[noOfTabs];

				TabScrollView sv;
				for (int i=0;i<noOfTabs;i++) {
					abl[i] = new TabScreenLayout(this);
					sv = new TabScrollView(this);
					sv.setBackgroundColor(FormColor);
					TabScreen[i] = sv;
					TabScreen[i].addView(abl[i]);
				}

				// TabTitle.length must not exceed noOfTabs, because TabScreen[i] is read with the
				// same index. Tab tags take the form "tab_0", "tab_1" and so on.
				for (int i=0;i<TabTitle.length;i++) {
					tabHost.addTab(tabHost.newTabSpec("tab_"+i)
							.setIndicator(createTabView(tabHost.getContext(), TabTitle[i]))
							.setContent(new PreExistingViewFactory(TabScreen[i])));
				}
				tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

					@Override
					public void onTabChanged(String tabId) {

						// tabId and the current tab tag are the same "tab_<i>" string.
						selectedTab = tabHost.getCurrentTabTag();
						setGraphDataTabWise(tabId);

					}
				});

				// A single-tab form hides the tab bar entirely.
				if (noOfTabs==1) { tabHost.getTabWidget().setVisibility(View.GONE); }

				// This is sent after every tab view exists. The handler runs it later, after
				// onCreate returns, and it reads the "msg" key from the bundle.
				Message msg = new Message();

				Bundle bd = new Bundle();
				bd.putString("msg", "parse");

				msg.setData(bd);

				StartupHandler.sendMessage(msg);
			}
			else
			{

				new AlertDialog.Builder(FormScreen.this)
				.setTitle("Northwind Viewer")
				.setIcon(R.drawable.wdbvpo)
				.setMessage("Problem occured while opening form '"+ FormTitle +"'")
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				})
				.show();

			}	

		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FS.onCreate>" +e.toString());
		}



	}

	private static View createTabView(Context context, String text) {
		// Inflating with a null parent lets the TabHost attach the indicator view itself.
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg,null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
	}

	/**
	 * On an exception, the returned info may be only partly filled.
	 */
	public ScreenInfo getScreenSize() 
	{
		ScreenInfo screenInfo = new ScreenInfo();
		try 
		{
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display mDisplay = wm.getDefaultDisplay();
			ExtraFormInfo eFormInfo = CSSUtilities.getExtraFormInfo(this.FormID);
			DisplayMetrics metrics = new DisplayMetrics();
			mDisplay.getMetrics(metrics);
			// 40 is used when the form has no extra info; FormVersion then stays 0.
			screenInfo.TabHeight = 40;
			if(eFormInfo != null)
			{
				screenInfo.TabHeight = eFormInfo.TabBarHeight;
				screenInfo.FormVersion = eFormInfo.FormVersion;
			}

			// The tab bar height must be applied here, before the screen size is read.
			tabHost.getTabWidget().setMinimumHeight(screenInfo.TabHeight);

			screenInfo.ScreenSize.x = mDisplay.getWidth();
			screenInfo.ScreenSize.y = mDisplay.getHeight();
			int formVersion = screenInfo.FormVersion;
		} 
		catch (Exception e) 
		{
			logHandler.getInstance().appendLogEntry("<FS.GSSize>" +e.toString());
		}
		return screenInfo;
	}

	public void showMessage(String msg) 
	{
		new AlertDialog.Builder(FormScreen.this)
		.setTitle("Northwind Viewer")
		.setIcon(R.drawable.wdbvpo)
		.setMessage(msg)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		})
		.show();
	}



	/**
	 * Every branch except 108 and the default stores its dialog in the myProgressDialog field, so
	 * other code can dismiss it. The local variable of the same name is only the return value. The
	 * Activity calls this once per id and reuses the result on later showDialog calls.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog myProgressDialog = null;

		switch(id)
		{
		case decryption_proogress_dialog_id:
			// Any earlier progress dialog is dismissed before being replaced.
			if (this.myProgressDialog != null)
			{
				this.myProgressDialog.dismiss();
				this.myProgressDialog = null;
			}
			this.myProgressDialog = new ProgressDialog(this);
			this.myProgressDialog.setTitle("Northwind Viewer");
			this.myProgressDialog.setIcon(R.drawable.wdbvpo);
			this.myProgressDialog.setIndeterminate(false);
			this.myProgressDialog.setCancelable(false);
			this.myProgressDialog.setMessage("Encrypting Database");
			myProgressDialog = this.myProgressDialog;
			break;
		case loading_dialog_id:
			this.myProgressDialog = new ProgressDialog(this);
			this.myProgressDialog.setCancelable(false);
			this.myProgressDialog.setIndeterminate(false);
			this.myProgressDialog.setMessage("Loading...");
			myProgressDialog = this.myProgressDialog;

			break;
		case progress_dialog_id:
			this.myProgressDialog = new ProgressDialog(this);
			this.myProgressDialog.setTitle("Northwind Viewer");
			this.myProgressDialog.setCancelable(false);
			this.myProgressDialog.setIndeterminate(false);
			this.myProgressDialog.setMessage("Please wait...");
			myProgressDialog = this.myProgressDialog;
			break;
		case sync_finish:
			// The sync message is read when the dialog is built, not each time it is shown.
			String msg = SyncSettings.getInstance().getSyncMessage();
			AlertDialog.Builder bldr = new AlertDialog.Builder(this);
			bldr.setIcon(R.drawable.wdbvpo);
			bldr.setMessage(msg);
			bldr.setTitle("Northwind Viewer");
			bldr.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.dismiss();

					// On a startup form, the first OK either leaves for the home screen, if the
					// startup record was deleted, or reloads the current record. After that,
					// isStartupForm is false, so later OKs only reload.
					if(isStartupForm)
					{

						if(isStartupDeleted)
						{
							FormHandler.getInstance().clearJumpInfo();
							Intent homeScreen1 = new Intent(FormScreen.this,homeScreen.class);
							startActivity(homeScreen1);
							finish();

						} 
						else 
						{
							MapControlData(CurrentRecordIndex);
						}
						isStartupForm=false;
					}
					else {
						MapControlData(CurrentRecordIndex);
					}
				}
			});

			myProgressDialog = bldr.create();	
			break;

		case progress_dialog_id1:

			if (this.myProgressDialog != null)
			{
				this.myProgressDialog.dismiss();
				this.myProgressDialog = null;
			}
			this.myProgressDialog = new ProgressDialog(this);
			this.myProgressDialog.setTitle("Northwind Viewer");
			this.myProgressDialog.setIcon(R.drawable.wdbvpo);
			this.myProgressDialog.setIndeterminate(false);
			this.myProgressDialog.setCancelable(false);
			// Only sync mode 0 offers "Run in background". That choice drops the field reference
			// and turns off the finish dialog.
			if (SyncSettings.getInstance().getSyncMode() == 0)
			{
				this.myProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Run in background", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						logHandler.getInstance().appendLogEntry("Sync in background");

						try
						{

							displaySyncFinishDialog = false;
							dialog.dismiss();

							FormScreen.this.myProgressDialog = null;

						}catch(Exception ex)
						{
						}
					}
				});
			}

			this.myProgressDialog.setMessage("Syncing in progress");
			myProgressDialog = this.myProgressDialog;

			break;
		default:
			myProgressDialog = super.onCreateDialog(id);
			break;
		}

		return myProgressDialog;
	}

	/**
	 * Control types are searched in a fixed order and the first match wins. Text, list and combo
	 * columns match case-insensitively; the others need an exact match. The result is "" when
	 * nothing matches or an exception is caught.
	 */
	public String getColumnDataForFormula(String DataColumn) 
	{
		String recordValues = "";
		try
		{
			if(Vector4TextBox != null){
				for(int i=0; i< Vector4TextBox.length; i++)
					if(Vector4TextBox[i].Info.DataColumn.equalsIgnoreCase(DataColumn)) {

						try
						{
							// If conversion fails, the raw displayed text is used instead.
							String converted = ConvertToNormal(Vector4TextBox[i]);
							recordValues = Vector4TextBox[i].getData(converted);
						}catch(Exception ex)
						{
							recordValues = Vector4TextBox[i].getText().toString();
						}
						return recordValues;
					}
			}
			if(Vector4WebView != null){
				for(int i=0; i< Vector4WebView.length; i++)
					if(Vector4WebView[i].Info.DataColumn.equals(DataColumn)) {

						recordValues = Vector4WebView[i].getText().toString();
						return recordValues;
					}
			}
			if(Vector4ListBox != null){
				for(int i=0; i< Vector4ListBox.length; i++)
					if(Vector4ListBox[i].Info.DataColumn.equalsIgnoreCase(DataColumn)) {

						recordValues = Vector4ListBox[i].getText();
						return recordValues;
					}
			}			
			if(Vector4Location != null){
				for(int i=0; i< Vector4Location.length; i++)
					if(Vector4Location[i].Info.DataColumn.equals(DataColumn)) {

						recordValues = Vector4Location[i].getData();
						return recordValues;
					}
			}

			if(Vector4CheckBox != null){
				for(int i=0; i< Vector4CheckBox.length; i++)
					if(Vector4CheckBox[i].getDataColumn().equals(DataColumn)) {

						// Check boxes report their configured checked or unchecked value, not a
						// boolean.
						if(Vector4CheckBox[i].isChecked())
							recordValues = Vector4CheckBox[i].getCheckedValue();		
						else
							recordValues = Vector4CheckBox[i].getUnCheckedValue();
						return recordValues;
					}
			}
			if(Vector4ComboBox != null){
				for(int i=0; i< Vector4ComboBox.length; i++)
					if(Vector4ComboBox[i].Info.DataColumn.equalsIgnoreCase(DataColumn)) {
						try
						{
							recordValues = ConvertToNormal(Vector4ComboBox[i]);
						}catch(Exception ex)
						{
							recordValues = Vector4ComboBox[i].getText().toString();
						}
						return recordValues;
					}
			}
			if(Vector4DateTime != null)
			{
				for(int i=0; i< Vector4DateTime.length; i++)
				{
					FormDateTime temp =  Vector4DateTime[i];
					if(temp.Info.DataColumn.equals(DataColumn)) 
					{
						String dateValue = temp.getData();
						// empty dates are stored as these placeholder values
						if(dateValue.equalsIgnoreCase("1899-12-30 00:00:00") 
								|| dateValue.equalsIgnoreCase("0-00-00 00:00:00"))
							dateValue = "";

						return dateValue;
					}
				}
			}
			if(Vector4RadioButton != null)
			{
				// The group array is indexed under the radio-button null check, so it must be
				// non-null whenever Vector4RadioButton is. A group with no checked button yields
				// no value and the search continues.
				for(int i=0; i< Vector4RadioButtonGroup.length; i++)
					if(Vector4RadioButtonGroup[i].DataColumn.equals(DataColumn)) {
						for(int j=0; j< Vector4RadioButton.length; j++)
						{
							if(Vector4RadioButton[j].Info.GroupName.equals(Vector4RadioButtonGroup[i].GroupName))
							{
								if(Vector4RadioButton[j].isChecked())
								{
									recordValues = Vector4RadioButton[j].Info.Caption;
									return recordValues;
								}
							}
						}
					}
			}	
			if(Vector4Formula != null)
			{
				for(int i=0; i< Vector4Formula.length; i++)
				{
					if(Vector4Formula[i].getDataColumn().equals(DataColumn)) 
					{
						recordValues = Vector4Formula[i].getData();
						return recordValues;
					}
				}
			}
		}
		catch(Exception ex)
		{
			logHandler.getInstance().appendLogEntry("<FormS.GCD>" +ex.toString());
		}

		return recordValues;
	}
	
	
	// Expands NUM/aggregate functions, $column references and [controlID] references into values;
	// returns "abc123def456" when the formula cannot be built.
	private String ConstructFormula(String formulaText,boolean Silent) {	
		
		String Formula=formulaText;
		Formula=Formula.toUpperCase(Locale.US);
		try{
			
			int size=columnNames.length;
			while(Formula.indexOf("NUM(")!=-1) {
				String pre=Formula.substring(0,Formula.indexOf("NUM("));
				Formula=Formula.substring(pre.length()+3,Formula.length());
				int Counter=0;
				String temp="";
				while(Formula.length()>0) {
					char c=Formula.charAt(0);
					Formula=Formula.substring(1);
					temp=temp+c;
					if(c=='(')
						Counter++;
					else if(c==')')
						Counter--;
					if(Counter==0)
						break;
				}
				temp=temp.substring(1,temp.length()-1);
				Formula=pre+temp+Formula;
			}
			
			while(Formula.indexOf("AVG(")!=-1) {
				String pre=Formula.substring(0,Formula.indexOf("AVG("));				
				Formula=Formula.substring(pre.length()+3,Formula.length());
				int Counter=0;
				String subFormula="AVG";
				while(Formula.length()>0) {
					char c=Formula.charAt(0);
					Formula=Formula.substring(1);
					subFormula=subFormula+c;
					if(c=='(')
						Counter++;
					else if(c==')')
						Counter--;
					if(Counter==0)
						break;
				}
				int ct=4;
				while(subFormula.contains("$")&&ct!=FormulaColumnNames.length){
					if(subFormula.contains("$"+FormulaColumnNames[ct].toUpperCase(Locale.US))){
						subFormula=subFormula.replace("$"+FormulaColumnNames[ct].toUpperCase(Locale.US), "["+FormulaColumnNames[ct]+"]");
					}
					ct++;
				}
				String Query="Select "+subFormula+" as result from ["+profileName+"]"+getConditionalQuery();
				Double result=DBProfileHandler.ExecuteAggregateQuery(Query, destination);				
				Formula=pre+result+Formula;
			}
			
			while(Formula.indexOf("COUNT(")!=-1) {
				String pre=Formula.substring(0,Formula.indexOf("COUNT("));
				Formula=Formula.substring(pre.length()+5,Formula.length());
				int Counter=0;
				String subFormula="COUNT";
				while(Formula.length()>0) {
					char c=Formula.charAt(0);
					Formula=Formula.substring(1);
					subFormula=subFormula+c;
					if(c=='(')
						Counter++;
					else if(c==')')
						Counter--;
					if(Counter==0)
						break;
				}
				int ct=4;
				while(subFormula.contains("$")&&ct!=FormulaColumnNames.length){
					if(subFormula.contains("$"+FormulaColumnNames[ct].toUpperCase(Locale.US))){
						subFormula=subFormula.replace("$"+FormulaColumnNames[ct].toUpperCase(Locale.US), "["+FormulaColumnNames[ct]+"]");
					}
					ct++;
				}
				String Query="Select "+subFormula+" as result from ["+profileName+"]"+getConditionalQuery();
				Double result=DBProfileHandler.ExecuteAggregateQuery(Query, destination);					
				Formula=pre+result+Formula;
			}
			while(Formula.indexOf("SQLMAX(")!=-1) {
				String pre=Formula.substring(0,Formula.indexOf("SQLMAX("));
				Formula=Formula.substring(pre.length()+6,Formula.length());
				int Counter=0;
				String subFormula="MAX";
				while(Formula.length()>0) {
					char c=Formula.charAt(0);
					Formula=Formula.substring(1);
					subFormula=subFormula+c;
					if(c=='(')
						Counter++;
					else if(c==')')
						Counter--;
					if(Counter==0)
						break;
				}
				int ct=4;
				while(subFormula.contains("$")&&ct!=FormulaColumnNames.length){
					if(subFormula.contains("$"+FormulaColumnNames[ct].toUpperCase(Locale.US))){
						subFormula=subFormula.replace("$"+FormulaColumnNames[ct].toUpperCase(Locale.US), "["+FormulaColumnNames[ct]+"]");
					}
					ct++;
				}
				String Query="Select "+subFormula+" as result from ["+profileName+"]"+getConditionalQuery();
				Double result=DBProfileHandler.ExecuteAggregateQuery(Query, destination);					
				Formula=pre+result+Formula;
			}
			while(Formula.indexOf("SQLMIN(")!=-1) {
				String pre=Formula.substring(0,Formula.indexOf("SQLMIN("));
				Formula=Formula.substring(pre.length()+6,Formula.length());
				int Counter=0;
				String subFormula="MIN";
				while(Formula.length()>0) {
					char c=Formula.charAt(0);
					Formula=Formula.substring(1);
					subFormula=subFormula+c;
					if(c=='(')
						Counter++;
					else if(c==')')
						Counter--;
					if(Counter==0)
						break;
				}
				int ct=4;
				while(subFormula.contains("$")&&ct!=FormulaColumnNames.length){
					if(subFormula.contains("$"+FormulaColumnNames[ct].toUpperCase(Locale.US))){
						subFormula=subFormula.replace("$"+FormulaColumnNames[ct].toUpperCase(Locale.US), "["+FormulaColumnNames[ct]+"]");
					}
					ct++;
				}
				String Query="Select "+subFormula+" as result from ["+profileName+"]"+getConditionalQuery();
				Double result=DBProfileHandler.ExecuteAggregateQuery(Query, destination);					
				Formula=pre+result+Formula;
			}
			
			while(Formula.indexOf("SUM(")!=-1) {
				String pre=Formula.substring(0,Formula.indexOf("SUM("));
				Formula=Formula.substring(pre.length()+3,Formula.length());
				int Counter=0;
				String subFormula="SUM";
				while(Formula.length()>0) {
					char c=Formula.charAt(0);
					Formula=Formula.substring(1);
					subFormula=subFormula+c;
					if(c=='(')
						Counter++;
					else if(c==')')
						Counter--;
					if(Counter==0)
						break;
				}
				int ct=4;
				while(subFormula.contains("$")&&ct!=FormulaColumnNames.length){
					if(subFormula.contains("$"+FormulaColumnNames[ct].toUpperCase(Locale.US))){
						subFormula=subFormula.replace("$"+FormulaColumnNames[ct].toUpperCase(Locale.US), "["+FormulaColumnNames[ct]+"]");
					}
					ct++;
				}
				String Query="Select "+subFormula+" as result from ["+profileName+"]"+getConditionalQuery();
				Double result=DBProfileHandler.ExecuteAggregateQuery(Query, destination);					
				Formula=pre+result+Formula;				
			}			
			
			if(Mode==1){
				for(int i=4;i<size;i++) {
					String DataColumn=FormulaColumnNames[i].toUpperCase(Locale.US);
					DataColumn="$"+DataColumn;
					while(Formula.indexOf(DataColumn)!=-1) {
						String tempData=recordValues[ColumnNamesVector.indexOf(FormulaColumnNames[i])].trim();
						if(tempData.length()==0)
							tempData="0";
						if(tempData.equals("-"))
							tempData="0";
						double columnValue=Double.parseDouble(tempData);
						Formula=Formula.replace(DataColumn, columnValue+"");
					}
				}
			}else{
				for(int i=4;i<size;i++) {
					String DataColumn=FormulaColumnNames[i].toUpperCase(Locale.US);
					DataColumn="$"+DataColumn;
					while(Formula.indexOf(DataColumn)!=-1) {
						String tempData=getColumnDataForFormula(FormulaColumnNames[i]);
						if(tempData.length()==0)
							tempData="0";
						double columnValue=Double.parseDouble(tempData);
						Formula=Formula.replace(DataColumn, columnValue+"");
					}
				}								
			}
			
			while(Formula.indexOf("[")!=-1) {
				String pre=Formula.substring(0,Formula.indexOf("["));
				Formula=Formula.substring(pre.length(),Formula.length());
				String controlID=Formula.substring(1,Formula.indexOf("]"));
				String post=Formula.substring(controlID.length()+2,Formula.length());
				String valueFromControlID=getValueFromControlID(controlID);
				double controlValue=0.0;
				try {
					controlValue=Double.parseDouble(valueFromControlID);
				}catch(Exception e) {
				}
				Formula=pre+controlValue+post;
			}
			
		}
		catch(Exception e) {
			logHandler.getInstance().appendLogEntry("<FrmScrPS:ConstructFormula><"+formulaText+">"+e);			
			if (Silent) {
				Formula = "abc123def456";
			} else {
				Formula ="abc123def456";
			}
		}
		return Formula;
	}
	
	private String getConditionalQuery() {
		String query="";
		try{
			if(FormMode.equalsIgnoreCase("Normal")) {
				query="";
			}else if(FormMode.equalsIgnoreCase("Searched")) {
				query=" where ";
				if(FieldBeginsWith){
					for(int i=0; i< JumpColumnName.length ; i++ ) {
						query=query+ " ["+ JumpColumnName[i]+"] like '"+ String.valueOf(JumpValue[i]).replace("'", "''")+"%'";
						if(i<JumpColumnName.length-1)
							query=query+" OR ";
					}					
				}else{
					for(int i=0; i< JumpColumnName.length ; i++ ) {
						query=query+ " ["+ JumpColumnName[i]+"] like '%"+ String.valueOf(JumpValue[i]).replace("'", "''")+"%'";
						if(i<JumpColumnName.length-1)
							query=query+" OR ";
					}
				}
			}else if(FormMode.equalsIgnoreCase("Jumped")) {
				query=" where ";
				for(int i=0; i< JumpColumnName.length ; i++ ) {
					if(i>0){
						query=query+" "+JumpJoinOperator[i]+" ";
					}
					query=query+" ["+ JumpColumnName[i]+"] "+JumpOperator[i]+"'"+String.valueOf(JumpValue[i]).replace("'", "''")+"' ";
				}
			}
		}	
	    catch(Exception e) {
	    	query="";

	    }
		return query;
	}
	
	public String getValueFromControlID(String controlID) {
		try{
			boolean isNumeric=false;
			
			if(controlID.indexOf(".")>=0) {
				String subformID=controlID.substring(0, controlID.indexOf("."));
				String subControlID=controlID.substring(controlID.indexOf(".")+1,controlID.length());			
				if(Vector4SubForm!=null) {
					for(int i=0;i<Vector4SubForm.length;i++) {
						if(Vector4SubForm[i].Info.ControlID.equalsIgnoreCase(subformID))
							return Vector4SubForm[i].getValueFromControlID(subControlID,isNumeric);
					}
				}
			}
			
			if(Vector4Label!=null){
				for(int i=0;i<Vector4Label.length;i++) {
					if(Vector4Label[i].Info.ControlID.equalsIgnoreCase(controlID))
						return Vector4Label[i].getText().toString();
				}	
			}
			
			if(Vector4TextBox!=null){
				for(int i=0;i<Vector4TextBox.length;i++) {
					if(Vector4TextBox[i].Info.ControlID.equalsIgnoreCase(controlID))
					{
						try{
							return ConvertToNormal(Vector4TextBox[i]);
						}catch(Exception e){
							
						}	
					}
				}
			}	
			
			if(Vector4WebView!=null){
				for(int i=0;i<Vector4WebView.length;i++) {
					if(Vector4WebView[i].Info.ControlID.equalsIgnoreCase(controlID)){
						try{
							switch(columnDataType[Vector4WebView[i].Info.Index]){
							default:
								break;
							}
						}catch(Exception e){}
						return Vector4WebView[i].getText().toString();						
						
					}
				}
			}
						
			if(Vector4ListBox!=null){
				for(int i=0;i<Vector4ListBox.length;i++) {
					if(Vector4ListBox[i].Info.ControlID.equalsIgnoreCase(controlID)){
						return Vector4ListBox[i].getText();
					}
				}
			}			
			
			if(Vector4CheckBox!=null){
				for(int i=0;i<Vector4CheckBox.length;i++) {
					if(Vector4CheckBox[i].Info.ControlID.equalsIgnoreCase(controlID)) {
						try{
							switch(columnDataType[Vector4CheckBox[i].Info.Index]){
							default:
								break;
							}
						}catch(Exception e){}
						
						return Vector4CheckBox[i].isChecked()?Vector4CheckBox[i].Info.CheckedValue:Vector4CheckBox[i].Info.UncheckedValue;
					}
				}
			}
						
			if(Vector4ComboBox!=null){
				for(int i=0;i<Vector4ComboBox.length;i++) {
					if(Vector4ComboBox[i].Info.ControlID.equalsIgnoreCase(controlID)){
						try{
							return ConvertToNormal(Vector4ComboBox[i]);
						}catch(Exception e){}
					}
				}
			}
			
			if(Vector4RadioButton!=null) {
				for(int i=0;i<Vector4RadioButton.length;i++) {
					if(Vector4RadioButton[i].Info.ControlID.equalsIgnoreCase(controlID)) {
						try{
							switch(columnDataType[Vector4RadioButton[i].Info.Index]){
							default:
								break;
							}
						}catch(Exception e){}
						
						return Vector4RadioButton[i].isChecked()?Vector4RadioButton[i].getText().toString():"0";						
					}		
				}
			}
			
			if(Vector4Formula!=null) {
				for(int i=0;i<Vector4Formula.length;i++) {
					try{
						switch(columnDataType[Vector4Formula[i].Info.Index]){
						default:
							break;
						}
					}catch(Exception e){}
					if(Vector4Formula[i].Info.ControlID.equalsIgnoreCase(controlID))
						return Vector4Formula[i].getText().toString();
				}
			}
		
		}
		catch(Exception e) {
			logHandler.getInstance().appendLogEntry("<FormS.CAC>"+e.toString());
		}
		return "0";
	}
	
	public void setValueChangeListenerToControls() {
		try{
			String formula;
					
			int size=Vector4Formula.length;
			for(int k=0;k<size;k++) {
				FormFormula tempFormulaField=Vector4Formula[k];
				formula=tempFormulaField.getFormula();	
				
				if(Vector4TextBox!=null) {
					for(int i=0;i<Vector4TextBox.length;i++) {					
						if(Vector4TextBox[i].Info.Index>=0) {
							String columnName= columnNames[Vector4TextBox[i].Info.Index];
							if(Vector4TextBox[i].Info.DataColumn.equals(columnName)) {
								Vector4TextBox[i].setValueChangeListener(this);
							}
						}
					}
				}			
				
				if(Vector4CheckBox!=null) {				
					for(int i=0;i<Vector4CheckBox.length;i++) {
						if(Vector4CheckBox[i].Info.Index>=0) {
							String columnName= columnNames[Vector4CheckBox[i].Info.Index];
							if(Vector4CheckBox[i].getDataColumn().equals(columnName)) {
								Vector4CheckBox[i].setValueChangeListener(this);
							}
						}
					}
				}
				
				if(Vector4ComboBox!=null) {				
					for(int i=0;i<Vector4ComboBox.length;i++) {
						if(Vector4ComboBox[i].Info.Index>=0) {
							String columnName= columnNames[Vector4ComboBox[i].Info.Index];							
							if(Vector4ComboBox[i].Info.DataColumn.equals(columnName)) {								
								Vector4ComboBox[i].setValueChangeListener(this);
							}
						}
					}
				}
				
				if(Vector4RadioButton!=null) {
					for(int i=0;i<Vector4RadioButton.length;i++) {
						if(Vector4RadioButton[i].Info.Index>=0) {
							String columnName= columnNames[Vector4RadioButton[i].Info.Index];
							if(Vector4RadioButton[i].Info.DataColumn.equals(columnName)) {
								Vector4RadioButton[i].setValueChangeListener(this);
							}	
						}
					}
				}
				
				if(Vector4Formula!=null) {
					for(int i=0;i<Vector4Formula.length;i++) {
						if(Vector4Formula[i].isValueChangeListenerAttached())
							continue;
						if(formula.contains("["+Vector4Formula[i].Info.ControlID+"]")){
							Vector4Formula[i].setValueChangeListener(this);
						}else if(Vector4Formula[i].isDataColumn()){
							if(Vector4Formula[i].Info.Index>=0) {
								String columnName= columnNames[Vector4Formula[i].Info.Index];
								if(Vector4Formula[i].getDataColumn().equals(columnName)) {
									Vector4Formula[i].setValueChangeListener(this);
								}	
							}
						}						
					}
				}								
			}	
			
		}catch(Exception e) {
			logHandler.getInstance().appendLogEntry("<FormS.SVCLTAC>"+e.toString());
		}
		
		
	}
	
	public void DisableButtonsOtherThan(Vector<String> btnaction) {
		try{			
			for(int i=0;i<Vector4Button.length;i++) {
				FormButton temp=Vector4Button[i];
				if(btnaction.contains(temp.getAction())){
					temp.setEnabled(true);
				}else {
					temp.setEnabled(false);
				}
			}
			
		}catch(Exception e) {
			logHandler.getInstance().appendLogEntry("<FormS.DBOT>"+e.toString());
		}
	}
	
	double evaluateFormula(FormFormula temp,boolean Silent) {
		double ans=0;			
		String formula=ConstructFormula(temp.getFormula(),Silent);		
		if(formula.equals("abc123def456")) {
			if(!Silent)
				temp.setText("0");
		}
		else{
			System.out.println(formula);
			int retVal=FormulaHandler.getInstance().parse(formula);
			if(retVal==0) {
				ans=FormulaHandler.getInstance().getAnswer();
				temp.setText(ans+"");				
			}else {
				temp.setText("0");
			}	
		}
		return ans;
	}


	/**
	 * Builds the select for the current FormMode and leaves cursorForTableData on the single row
	 * at index i. Any other mode leaves the cursor untouched. Errors are logged, not thrown.
	 */
	public void getRecordInCursor(int i)
	{
		try
		{
			if(FormMode.equals("Normal"))
			{
				sampleQuery="select ";
				for(int a=0;a<columnNames.length;a++)
				{
					// image columns (type -2) are replaced by a placeholder text
					if(columnDataType[a]!=-2)
						sampleQuery= sampleQuery +" [" + columnNames[a] + "],"; 
					else
						sampleQuery= sampleQuery +"'<Image>' as [" + columnNames[a] + "],"; 
				}
				// Drops the comma after the last column, so " [A], [B]," ends as " [A], [B]".
				sampleQuery=sampleQuery.substring(0, (sampleQuery.length()-1));
				sampleQuery= sampleQuery + " from [" + profileName +"] ";
				if(cursorForTableData!=null)
				{
					cursorForTableData.close();
					cursorForTableData=null;
				}
				totalTableRows = DBProfileHandler.getRecordCountFromCurrentProfile(profileName,destination);
				// Clamps to the last row. With zero rows, i becomes -1.
				if(i>=totalTableRows)
				{
					i=totalTableRows-1;
				}
				cursorForTableData = DBProfileHandler.getCurrentProfileDataByRows(profileName, sampleQuery, i, 1,destination);
				cursorForTableData.moveToFirst();
			}
			else 
				if(FormMode.equals("Jumped"))
				{
					sampleQuery="";
					String temp="select ";
					for(int a=0;a<columnNames.length;a++)
					{
						if(columnDataType[a]!=-2)
							temp += " [" + columnNames[a] + "],"; 
						else
							temp+= "'<Image>' as [" + columnNames[a] + "],"; 
					}
					temp=temp.substring(0, (temp.length()-1));

					temp+= " from [" + profileName +"]    where ";
					for(int b=0;b<JumpColumnName.length;b++)
					{
						// The join operator at index b links clause b to the one before, so
						// JumpJoinOperator[0] is never read.
						if(b>0)
							sampleQuery=sampleQuery +" "+JumpJoinOperator[b] + " ";
						// The operator is placed right before the quote. For example "=" and
						// O'Brien give " [Name] ='O''Brien' ".
						sampleQuery= sampleQuery +" ["+ JumpColumnName[b] +"] "+JumpOperator[b] +"'"+escapeLiteral(JumpValue[b])  +"' ";
					}
					if(cursorForTableData!=null)
					{
						cursorForTableData.close();
						cursorForTableData=null;
					}
					// Appended only when there is at least one condition, so it never follows a
					// bare "where".
					if(sampleQuery.length()>0)
						sampleQuery =sampleQuery+ " COLLATE NOCASE ";


					totalTableRows = DBProfileHandler.getRecordCountForFind(temp+sampleQuery, profileName,false,destination);

					if(totalTableRows==0)
					{
						if(ShowAllRecordInJumpMode)
						{
							// drop the trailing " where " and show all records
							temp=temp.substring(0,temp.length()-7);
							sampleQuery="";
							totalTableRows = DBProfileHandler.getRecordCountForFind(temp, profileName,false,destination);
						}
					}
					if(i>=totalTableRows)
						i=totalTableRows-1;
					if(i>=totalTableRows)
					{
						i=totalTableRows-1;
					}

					cursorForTableData = DBProfileHandler.getCurrentProfileDataByRows(profileName, temp+sampleQuery, i, 1,destination);
					cursorForTableData.moveToFirst();

				}
				else 
					if(FormMode.equals("Searched"))
					{
						sampleQuery="";
						Vector<String> s=new Vector<String>();
						int size=0;
						if(MultipleWordSearch)
						{

							// Only JumpValue[0] is split, on spaces, and the same words are tested
							// against every searched column.
							StringTokenizer tok=new StringTokenizer(JumpValue[0]," ");
							while(tok.hasMoreTokens())
								s.add(tok.nextToken());
							size=s.size();
						}
						// Set on every search so the no-match handling below runs at most once per
						// call.
						showToast=true;
						String temp="select ";
						for(int a=0;a<columnNames.length;a++)
						{
							if(columnDataType[a]!=-2)
								temp += " [" + columnNames[a] + "],"; 
							else
								temp+= "'<Image>' as [" + columnNames[a] + "],"; 
						}
						temp=temp.substring(0, (temp.length()-1));

						temp+= " from [" + profileName +"] where ";
						for (int b = 0; b < JumpColumnName.length; b++) {
							if (AdvanceSearch) {
								switch (AdvanceSearchDataTypeMode) {
								// String
								case 0:
									sampleQuery += " [" + JumpColumnName[b] + "] "
											+ AdvanceSearchOperator + " '"
											+ escapeLiteral(JumpValue[b]) + "'";
									break;
									// Numeric
								case 1:
									// endsWith also matches operators that end in "Between"; the
									// upper bound comes from JumpValue_1.
									if (AdvanceSearchOperator.endsWith("Between"))
										sampleQuery += " [" + JumpColumnName[b]
												+ "] " + AdvanceSearchOperator + " "
												+ numericLiteral(JumpValue[b]) + " AND "
												+ numericLiteral(JumpValue_1[b]);
									else
										sampleQuery += " [" + JumpColumnName[b]
												+ "] " + AdvanceSearchOperator
												+ numericLiteral(JumpValue[b]);
									break;
									// Date
								case 2:
									boolean dateTypeField = isDateColumn(ColumnNamesVector
											.indexOf(JumpColumnName[b]));
									if (AdvanceSearchOperator.endsWith("Between")) {
										if (dateTypeField)
											sampleQuery += " DATE(["+ JumpColumnName[b]
													+ "]) "
													+ AdvanceSearchOperator
													+ " DATE('" + escapeLiteral(JumpValue[b])
															+ "') AND "
															+ " DATE('" + escapeLiteral(JumpValue_1[b])
																	+ "')";
										else
											sampleQuery += " [" + JumpColumnName[b]
													+ "] " + AdvanceSearchOperator
													+ " '" + escapeLiteral(JumpValue[b]) + "' AND '"
													+ escapeLiteral(JumpValue_1[b]) + "'";
									} else {
										if (dateTypeField)
											sampleQuery += " DATE(["
													+ JumpColumnName[b] + "]) "
													+ AdvanceSearchOperator + " DATE('"
													+ escapeLiteral(JumpValue[b]) + "') ";
										else
											sampleQuery += " [" + JumpColumnName[b]
													+ "] " + AdvanceSearchOperator
													+ " '" + escapeLiteral(JumpValue[b]) + "' ";
									}
									break;
								}
							}
						else if(WholeWordOnly)
							sampleQuery +=" ["+ JumpColumnName[b] +"] like '"+escapeLiteral(JumpValue[b])+"'";
						else if(FieldBeginsWith)
							sampleQuery +=" ["+ JumpColumnName[b] +"] like '"+escapeLiteral(JumpValue[b])+"%'";
						else
							if(MultipleWordSearch)
							{
								for(int k=0;k<size;k++)
								{
									sampleQuery +=" ["+ JumpColumnName[b] +"] like '%"+escapeLiteral(s.elementAt(k))+"%'";
									if(k<size-1)
										sampleQuery +=" AND ";
								}
							}
							else
								sampleQuery +=" ["+ JumpColumnName[b] +"] like '%"+escapeLiteral(JumpValue[b])+"%'";

						if(b<JumpColumnName.length-1)
							sampleQuery +=" OR ";
					}

					if(cursorForTableData!=null)
					{
						cursorForTableData.close();
						cursorForTableData=null;
					}

					totalTableRows = DBProfileHandler.getRecordCountForFind(temp+sampleQuery, profileName,CaseSensitive,destination);
					if(totalTableRows==0)
					{
						// nothing found: fall back to the whole table in normal mode
						temp="";
						// Switching the mode makes later calls take the Normal branch until a new
						// search sets it again.
						FormMode="Normal";
						sampleQuery="select ";
						for(int a=0;a<columnNames.length;a++)
						{
							if(columnDataType[a]!=-2)
								sampleQuery= sampleQuery +" [" + columnNames[a] + "],"; 
							else
								sampleQuery= sampleQuery +"'<Image>' as [" + columnNames[a] + "],"; 
						}
						sampleQuery=sampleQuery.substring(0, (sampleQuery.length()-1));
						sampleQuery= sampleQuery + " from [" + profileName +"]";
						totalTableRows = DBProfileHandler.getRecordCountForFind(sampleQuery, profileName,CaseSensitive,destination);
						if(showToast)
						{

							// Find and New are made visible again once the search falls back to
							// all records.
							if(Vector4Button!=null)
							{
								for(int d=0;d<Vector4Button.length;d++)
								{
									if(Vector4Button[d].Info.Action.equalsIgnoreCase("Find") || 
											Vector4Button[d].Info.Action.equalsIgnoreCase("New"))
										Vector4Button[d].setVisibility(View.VISIBLE);
								}	
							}
							showToast=false;

							FormHandler.getInstance().getJumpInfo();
							Toast.makeText(FormScreen.this,"No match found",Toast.LENGTH_LONG).show();
						}
					}
					if(i>=totalTableRows)
						i=totalTableRows-1;
					cursorForTableData = DBProfileHandler.getCurrentProfileDataForFindResult(temp+sampleQuery,CaseSensitive, profileName, i, 1,destination);
					cursorForTableData.moveToFirst();
				}

		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FormS.GRIC>"+e.toString());
		}
	}

	/**
	 * Doubles single quotes so the value stays inside one SQL string literal, e.g. it's becomes
	 * it''s. A null value becomes the text "null".
	 */
	private static String escapeLiteral(String value)
	{
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Passes bare numbers such as -12, 3., .5 or 1e-3 through unquoted. Anything else is emitted
	 * as a quoted, escaped string built from the untrimmed value.
	 */
	private static String numericLiteral(String value)
	{
		String v = String.valueOf(value).trim();
		if(v.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?"))
			return v;
		return "'" + escapeLiteral(value) + "'";
	}

	public String[] getRecordData(int i)
	{

		String[] recData=null;
		try
		{

			getRecordInCursor(i);
			// Without this, DecimalFormat's default of 3 fraction digits would round stored
			// doubles.
			dFormat.setMaximumFractionDigits(15);
			int colCount=cursorForTableData.getColumnCount();
			recData=new String[cursorForTableData.getColumnCount()];
			cursorForTableData.moveToPosition(0);
			for(int ii=0;ii<colCount;ii++)
			{
				// Cursor column ii matches columnNames[ii] because the select lists the columns in
				// that order.
				switch(columnDataType[ii] )
				{
				// numeric column types
				case 2:
				case 3:
				case 6:
				case 7:
				case 8:
					// The first four columns are returned as the raw stored text, without number
					// formatting.
					if(ii<4){
						recData[ii]=cursorForTableData.getString(ii);
					}
					else
						recData[ii]=dFormat.format(cursorForTableData.getDouble(ii));
					break;
				default:
					recData[ii]=cursorForTableData.getString(ii);
				}	
			}
			// Only one row is held at a time, so every call queries again.
			cursorForTableData.close();
			cursorForTableData=null;
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FormS.GRD>"+e.toString());
			// Any failure returns null rather than a partly filled array.
			recData=null;
		}
		return recData;
	}

	/**
	 * This function will initialize the form.
	 */
	public boolean Initialize()
	{
		String logStr="Start|";
		try{

			CurrentRecordIndex=0;
			FormStartupInfo Info=DatabaseHandler.getInstance().getFormStartUpInfo(FormTitle);
			if(Info.isok)
			{
				FormID=Info.FormId;
				FormColor=Info.FormColor;
				ProfileID=Info.ProfileID;
				TabTitle=Info.TabTitle;
				noOfTabs=Info.noOfTab;
				destination=Info.destination;
				formwidth=Info.FormWidth;
				formheight=Info.FormHeight;
				mailPermission=Info.MailPermission;
				orientation=Info.Orientation;
				tabInfo=Info.tabInfo;
				Vector4RadioButtonGroup=Info.GroupInfo;
				UnmapedFieldNames=Info.UnmappedcolumnNames;
				UnmapedFieldValues=Info.Unmappedcolumnvalues;
				profileName=Info.ProfileName;
				columnNames=Info.ColumnNames;
				columnDataType=Info.columnType;
				pkColumns=Info.primaryColumns;
				Precision=DBProfileHandler.getPrecision(profileName);

				if(Precision!=null)
				{
					// Dropped on a length mismatch so Precision can be indexed by column position.
					if(Precision.length!=columnNames.length)
						Precision=null;	
				}
				logStr+="FID:"+FormID+"|PID:"+ProfileID+"|FTL:"+FormTitle;
				int ls=Info.tabInfo.length;
				logStr+="|NTab:"+noOfTabs;
				if(noOfTabs!=ls )
				{
					logStr+="|FTab:"+ls;
					for(String t:TabTitle)logStr+="|Ttl:"+t;
				}

				ColumnNamesVector=new Vector<String>();
				for(int x=0;x<columnNames.length;x++)
					ColumnNamesVector.add(columnNames[x]);

				Vector<Short> tempAutoNumber=DBProfileHandler.getAutoNoInfo(Info.ProfileName);
				Vector4AutoNumber=new Vector<String> ();
				int size=tempAutoNumber.size();
				for(int counter=0;counter<size;counter++)
					Vector4AutoNumber.add(ColumnNamesVector.elementAt(tempAutoNumber.get(counter)));
				// Needs at least 4 columns. Fewer throws, which is caught below and returns false.
				String TempColumnNames[]=new String[columnNames.length-4];
				System.arraycopy(columnNames, 4, TempColumnNames, 0, TempColumnNames.length);

				// first 4 columns stay in place, the rest are stored in descending order
				Arrays.sort(TempColumnNames);
				FormulaColumnNames=new String[columnNames.length];
				System.arraycopy(columnNames, 0, FormulaColumnNames, 0, 4);

				// Copies the sorted tail in reverse. For example, a tail of C, A, B is sorted to
				// A, B, C and stored at positions 4 to 6 as C, B, A.
				for(int x=0,y=TempColumnNames.length-1;x<TempColumnNames.length;x++,y--)
					FormulaColumnNames[x+4]=TempColumnNames[y];

				logHandler.getInstance().appendLogEntry("<FS.Open>"+"<"+logStr+">");
			}
			else
			{
				logHandler.getInstance().appendLogEntry("<FS.INIT>"+"<"+Info.logStr+">"+"Unable to initialize form"+FormTitle);
				return false;
			}
			return true;
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FormS.Init>"+e.toString());
			return false;
		}
	}
	/**
	 * Posts one "addControl" message per control of every tab, then a single "finish". A Handler
	 * delivers messages in the order they are sent, so "finish" arrives after every control has
	 * been added.
	 */
	public void parseNewTabInfo()
	{	
		String logStr="";

		for(int TabID=0;TabID<tabInfo.length;TabID++)
		{
			logStr+="a";
			try
			{
				logStr+="b";
				for(int i=0;i<tabInfo[TabID].noOfControls;i++)
				{
					Bundle bd=new Bundle();
					bd.putString("msg", "addControl");
					bd.putInt("Index", i);
					bd.putInt("TabID", TabID);
					Message msg=new Message();
					msg.setData(bd);
					StartupHandler.sendMessage(msg);

				}
				logStr+="z";

			}
			catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("<FormS.ParseTI><"+logStr+">"+e.toString());
			}
		}
		Bundle bd=new Bundle();
		bd.putString("msg", "finish");
		Message msg=new Message();
		msg.setData(bd);
		StartupHandler.sendMessage(msg);

	}
    
	/**
	 * Null before the form is set up and again after cleanUp or onDestroy.
	 */
	public static FormScreen getInstance()
	{
		return FormScreenInstance;
	}

	
	/**
	 * Returns the value of the first control bound to DataColumn, checking control kinds in this
	 * fixed order, so a column bound to both a text box and a combo box reads from the text box.
	 * Returns "" when nothing matches or any step throws.
	 */
	public String getColumnData(String DataColumn)
	{
		String data="";
		String InputIndependent="";
		FormDateTime temp;
		try
		{
			
		if(Vector4TextBox!=null)
		{
			for(int i=0;i<Vector4TextBox.length;i++)
			{
				if(Vector4TextBox[i].Info.DataColumn.equals(DataColumn))
				{
					InputIndependent = ConvertToNormal(Vector4TextBox[i]);
					data = Vector4TextBox[i].getData(InputIndependent);
					// An empty required field still returns its empty value after the message;
					// callers learn of it only through null_flag.
					if(data.length()==0)
						if(Vector4TextBox[i].Info.AllowNull==false)
						{
						    this.null_flag = true;
							showMessage(Vector4TextBox[i].Info.ControlID + " field should not be empty. Please enter the data for it.");
						}
					return data;
				}
			}
		}
		
		if(Vector4WebView!=null)
		{
			for(int i=0;i<Vector4WebView.length;i++)
			{
				if(Vector4WebView[i].Info.DataColumn.equals(DataColumn))
				{
					data = Vector4WebView[i].getText().toString();
					if(data.length()==0)
						if(Vector4WebView[i].Info.AllowNull==false)
						{
						    this.null_flag = true;
							showMessage(Vector4WebView[i].Info.ControlID + " field should not be empty. Please enter the data for it.");
						}
					return data;
				}
			}
		}
		
		if(Vector4ListBox!=null)
		{
			for(int i=0;i<Vector4ListBox.length;i++)
			{
				if(Vector4ListBox[i].Info.DataColumn.equals(DataColumn))
				{
					data = Vector4ListBox[i].getText();
					if(data.length()==0)
						if(Vector4ListBox[i].Info.AllowNull==false)
						{
						    this.null_flag = true;
							showMessage(Vector4ListBox[i].Info.ControlID + " field should not be empty. Please enter the data for it.");
						}
					return data;
				}
			}
		}
		if(Vector4Location!=null)
		{
			for(int i=0;i<Vector4Location.length;i++)
			{
				if(Vector4Location[i].Info.DataColumn.equals(DataColumn))
				{
					data = Vector4Location[i].getData();
					if(data.length()==0)
						if(Vector4Location[i].Info.AllowNull==false)
						{
						    this.null_flag = true;
							showMessage(Vector4Location[i].Info.ControlID + " field should not be empty. Please enter the data for it.");
						}
					return data;
				}
			}
		}
		if(Vector4CheckBox!=null)
		{
			for(int i=0;i<Vector4CheckBox.length;i++)
			{
				// Check boxes have no empty state, so they never set null_flag.
				if(Vector4CheckBox[i].getDataColumn().equals(DataColumn))
				{ 
					if(Vector4CheckBox[i].isChecked())
						return Vector4CheckBox[i].getCheckedValue();
					else
					return Vector4CheckBox[i].getUnCheckedValue();
				}
			}
		}
		if(Vector4ComboBox!=null)
		{
			for(int i=0;i<Vector4ComboBox.length;i++)
				if(Vector4ComboBox[i].Info.DataColumn.equals(DataColumn))
			    {
					InputIndependent = ConvertToNormal(Vector4ComboBox[i]);
					data = InputIndependent;
					if(data.length()==0)
						if(Vector4ComboBox[i].Info.AllowNull==false)
						{
						    this.null_flag = true;
							showMessage(Vector4ComboBox[i].Info.ControlID + " field should not be empty. Please enter the data for it.");
						}
					return data;
			    }
		}
		
		
		if(Vector4DateTime!=null)
		{
			for(int i=0;i<Vector4DateTime.length;i++)
			{
				temp= Vector4DateTime[i];
				if(temp.Info.DataColumn.equals(DataColumn))
			    { 
					data = temp.getData();
					// empty and placeholder dates count as no data
				    if((data.length()==0 || data.equalsIgnoreCase("1899-12-30 00:00:00")|| data.equalsIgnoreCase("0-00-00 00:00:00")) && Vector4DateTime[i].Info.AllowNull==false)
					{
				    	this.null_flag = true;
						showMessage(Vector4DateTime[i].Info.ControlID + " field should not be empty. Please enter the data for it.");
					}
					return data;
			    }
			}
		}
		
		
		if(Vector4RadioButton!=null)
		{       
			// looping in all group name information
            for(int i = 0 ; i < Vector4RadioButtonGroup.length ; i++)
			{   
			    // found matching group name information
				if(Vector4RadioButtonGroup[i].DataColumn.equals(DataColumn))
				{
                    // loop again in radio buttons
					for(int j=0;j<Vector4RadioButton.length;j++)
				    {
                        // found matching group name of radio buttons
						if(Vector4RadioButton[j].Info.GroupName.equals(Vector4RadioButtonGroup[i].GroupName))
					    {
                            // checking if it is set then return caption of it 
							if(Vector4RadioButton[j].isChecked())
								return Vector4RadioButton[j].Info.Caption;
					    }
				    }
					
					// nothing checked: complain if allow null is false
					
					if(!Vector4RadioButtonGroup[i].AllowNull)
					{
					   this.null_flag = true;
					   showMessage(Vector4RadioButtonGroup[i].GroupName + " field should not be empty. Please enter the data for it.");
					}
					return "";
				}
			}
		}
		if(Vector4Formula!=null)
		{
			for(int i=0;i<Vector4Formula.length;i++)
			{
				if(Vector4Formula[i].getDataColumn().equals(DataColumn))
				{
					data = Vector4Formula[i].getData();
					if(data.length()==0)
						if(Vector4Formula[i].Info.AllowNull==false)
						{
						    this.null_flag = true;
							showMessage(Vector4Formula[i].Info.ControlID + " field should not be empty. Please enter the data for it.");
						}
					return data;
				}
			}
		}
		
		
		// no control for the column: fall back to the stored record value
		if(Mode ==3)
			for(int i=0;i<columnNames.length;i++)
						if(columnNames[i].equals(DataColumn))
							return recordValues[i];
		
		}
		catch(Exception exception)
		{
			logHandler.getInstance().appendLogEntry("<FormS.GCD>"+exception.toString());
		}
		return "";
	}
	

	
   /**
    * Index -1 means the box is not tied to a result column, so its text is used as it stands.
    */
   public String ConvertToNormal(FormTextBox temp)
	{
		String value="";
		int Index;
		try
		{
			Index = temp.Info.Index;
			if(Index ==-1)
			{
				return temp.getTextString().toString();
			}
			
			// Index must be a valid position in columnDataType, NumberFormats, Currency and
			// recordValues; a bad index lands in the catch and falls back to the raw text.
			switch(columnDataType[Index])
			{  
			// numeric column types
			case -6:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				
				// In Mode 1 a numeric column with a number format or currency shows formatted
				// text, so the stored record value is returned instead of what is displayed.
				if(Mode == 1)
				{
					if(NumberFormats[Index]>-1 || Currency[Index]>0)
						value = recordValues[Index];
					else
						value = temp.getTextString().toString();
				}
				else
					value = temp.getTextString().toString();
				return value;		

			
			
						
			default :
					return value = temp.getTextString().toString();
			
						
			}

			
		
				}
		catch(Exception exception)
		{
		}
		
		return temp.getTextString().toString();
		
	}

/**
 * Same rules as the text box version, but the formatted case passes the stored record value
 * through the combo box's getData.
 */
public String ConvertToNormal(FormComboBox temp)
{
	String value="";
	int Index;
	try
	{
		Index = temp.Info.Index;
		if(Index ==-1)
		{
			return temp.getValue();
		}
		
		switch(columnDataType[Index])
		{  
		// numeric column types
		case -6:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			
			if(Mode == 1)
			{
				if(NumberFormats[Index]>-1 || Currency[Index]>0)
					value = temp.getData(recordValues[Index]);
				else
					value = temp.getValue();
			}
			else
				value = temp.getValue();
			return value;		

		
		
					
		default :
				return value = temp.getValue();
		
					
		}

		
	
			}
	catch(Exception exception)
	{
	}
	
	return temp.getValue();
	
}

   
	public void cleanUp()
	{
		try
		{
		// Cleared first so getInstance returns null while the controls are being torn down.
		FormScreenInstance=null;
		
		if(Vector4TextBox!=null)
		{
			for(int i=0;i<Vector4TextBox.length;i++)
			{
				Vector4TextBox[i].cleanUp();
				Vector4TextBox[i]=null;
			}
			Vector4TextBox=null;
		}
		if(Vector4WebView!=null)
		{
			// Web views are only dropped, not given a cleanUp call.
			for(int i=0;i<Vector4WebView.length;i++)
			{
				Vector4WebView[i]=null;
			}
			Vector4WebView=null;
		}
		if(Vector4Image!=null)
		{
			for(int i=0;i<Vector4Image.length;i++)
			{
				Vector4Image[i].cleanUp();
				Vector4Image[i]=null;
			}
			Vector4Image=null;
		}
		
		if(Vector4CheckBox!=null)
		{
			for(int i=0;i<Vector4CheckBox.length;i++)
			{
				Vector4CheckBox[i].cleanUp();
				Vector4CheckBox[i]=null;
			}
			Vector4CheckBox=null;
		}
		
		if(Vector4ComboBox!=null)
		{
			for(int i=0;i<Vector4ComboBox.length;i++)
			{
				Vector4ComboBox[i].cleanUp();
				Vector4ComboBox[i]=null;	
			}
			Vector4ComboBox=null;
		}
		
		if(Vector4DateTime!=null)
		{
			for(int i=0;i<Vector4DateTime.length;i++)
			{
				Vector4DateTime[i].cleanUp();
				Vector4DateTime[i]=null;
			}
			Vector4DateTime=null;
		}
		if(Vector4RadioButton!=null)
		{
			for(int i=0;i<Vector4RadioButton.length;i++)
			{
				Vector4RadioButton[i].cleanUp();
				Vector4RadioButton[i]=null;	
			}
			Vector4RadioButton=null;
		}
		if(Vector4Formula!=null)
		{
			for(int i=0;i<Vector4Formula.length;i++)
			{
				Vector4Formula[i].cleanUp();
				Vector4Formula[i]=null;		
			}
			Vector4Formula=null;
		}
		
		
		if(Vector4Location!=null)
		{
			for(int i=0;i<Vector4Location.length;i++)
			{
				Vector4Location[i].cleanUp();
				Vector4Location[i]=null;		
			}
			Vector4Location=null;
		}
		
		if(Vector4Grid!=null)
		{
			for(int i=0;i<Vector4Grid.length;i++)
			{
				// keep the grid layout for the next time the form is opened
				String gridinfo = Vector4Grid[i].getGridInfoString();
				// The key is the form title plus the grid's position, so reordering the grids
				// would attach saved layouts to the wrong grid.
				DBProfileHandler.storeFormGridInfo(FormTitle+"#"+i,Vector4Grid[i].Info.FormID,gridinfo);
				Vector4Grid[i].cleanUP();
				Vector4Grid[i]=null;		
			}
			Vector4Grid=null;
		}
		
		if(Vector4SubForm!=null)
		{
			for(int i=0;i<Vector4SubForm.length;i++)
			{   
				Vector4SubForm[i].cleanUp();
				this.Vector4SubForm[i] = null;		
			}
			this.Vector4SubForm = null;
		}
		
		
		 this.tabHost = null;
		 this.TabScreen = null;

 }
   
	catch(Exception exception)
{
	logHandler.getInstance().appendLogEntry("<FormS.EAC>"+exception.toString());
}
 
	}
	
	@Override
	public void onDestroy()
	{
		
		// Cleared before the dialog cleanup so a failure there cannot leave a stale instance
		// behind; such failures are ignored so super.onDestroy always runs.
		FormScreenInstance = null;
		try
		{
		EditDialog.getInstance().clear();
		EditDialog.empty();
		}
		catch(Exception exception)
		{
		}
		   super.onDestroy();

	}

   /**
    * Returns the grid that has focus, or the first grid when none does.
    */
   public GridView getFocusedGridView()
	{
		try
		{
			for(int i=0;i<Vector4Grid.length;i++)
			{ if(Vector4Grid[i].hasFocus())
				return Vector4Grid[i];
			}
			return Vector4Grid[0];
		}
		catch(Exception exception)
		{
			return Vector4Grid[0];
		}
		
	}

	/**
	 * Deletes either the form's record or a grid's selected record, after validation and optional
	 * confirmation.
	 */
	public void deletRecordFromForm() {
		try {
			// Nothing is deleted while a subform is being edited.
			if (!isSubFormInEditMode()) {
				String myStatus = null;
				final FormScreen ActivityInstance = this;
				// Without grids the delete targets the form's own recordSource and recordID.
				// Otherwise it targets a grid's selected record.
				if (Vector4Grid == null) {
					myStatus = this.ValidateAction(2);
					// A null status counts as an error. An empty status lets the delete go ahead,
					// and any other text is shown instead of deleting.
					if (myStatus == null) {
						myStatus = "Unknown Error";
					}

					if (myStatus.length() != 0) {
						inform(myStatus);
					} else {
						// With confirmation turned off the delete runs at once. Otherwise the same
						// steps run from the Yes button.
						if (SyncSettings.getInstance()
								.getDontAskConfirmation()) {
							try {
								// A profile ID of zero or less is removed directly through
								// DBProfileHandler on this thread, and the form is remapped at
								// once. Positive IDs are deleted in a background thread behind
								// dialog 99.
								if (ProfileID <= 0) {
									DBProfileHandler
											.recordRemoveInSyncProfile(
													ProfileID, recordSource,
													recordID);
									MapControlData(CurrentRecordIndex);
								} else {
									ActivityInstance.showDialog(progress_dialog_id);

									new Thread() {
										public void run() {
											try {
												// In sync mode 1 with subforms present, the delete
												// also receives each subform's Info.
												if (SyncSettings.getInstance()
														.getSyncMode() == 1
														&& Vector4SubForm != null) {
													SubFormInfo[] mySubFormInfo = new SubFormInfo[Vector4SubForm.length];
													for (int itx = 0; itx < Vector4SubForm.length; itx++) {
														mySubFormInfo[itx] = Vector4SubForm[itx].Info;
													}
													CSSUtilities
															.getInstance()
															.deleteRecordSubFormCase(
																	recordSource,
																	recordID,
																	profileName,
																	destination,
																	mySubFormInfo);
												} else {
													CSSUtilities
															.getInstance()
															.deleteRecord(
																	recordSource,
																	recordID,
																	profileName,
																	destination);
												}
												deleteHandler.sendEmptyMessage(0);
												ActivityInstance
														.dismissDialog(progress_dialog_id);
												myProgressDialog.dismiss();
												ActivityInstance
														.removeDialog(progress_dialog_id);
											} catch (Exception e) {
												
												logHandler.getInstance().appendLogEntry("<FormS.deleteThread>"+e.toString());
												
											}
										}
									}.start();

								}

							} catch (Exception e) {
								System.out
										.println("\t Error in delete Record "
												+ e.toString());
							}
						}
						else {
							new AlertDialog.Builder(this)
									.setMessage("Do you want to delete record?")
									.setPositiveButton("Yes",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {

													try {
														if (ProfileID <= 0) {
															DBProfileHandler
																	.recordRemoveInSyncProfile(
																			ProfileID,
																			recordSource,
																			recordID);
															MapControlData(CurrentRecordIndex);
														} else {
															ActivityInstance
																	.showDialog(progress_dialog_id);

															new Thread() {
																public void run() {
																	try {
																		if (SyncSettings
																				.getInstance()
																				.getSyncMode() == 1
																				&& Vector4SubForm != null) {
																			SubFormInfo[] mySubFormInfo = new SubFormInfo[Vector4SubForm.length];
																			for (int itx = 0; itx < Vector4SubForm.length; itx++) {
																				mySubFormInfo[itx] = Vector4SubForm[itx].Info;
																			}
																			CSSUtilities
																					.getInstance()
																					.deleteRecordSubFormCase(
																							recordSource,
																							recordID,
																							profileName,
																							destination,
																							mySubFormInfo);
																		} else {
																			CSSUtilities
																					.getInstance()
																					.deleteRecord(
																							recordSource,
																							recordID,
																							profileName,
																							destination);
																		}
																		deleteHandler
																				.sendEmptyMessage(0);
																		ActivityInstance
																				.dismissDialog(progress_dialog_id);
																		myProgressDialog
																				.dismiss();
																		ActivityInstance
																				.removeDialog(progress_dialog_id);
																	} catch (Exception e) {
																		
																		logHandler.getInstance().appendLogEntry("<FormS.deleteThread>"+e.toString());
																		
																	}
																}
															}.start();

														}
													} catch (Exception e) {
														System.out
																.println("\t Error in delete Record "
																		+ e.toString());
													}
												}

											})
									.setNegativeButton("No",
											new DialogInterface.OnClickListener() {
												// cancel button
												public void onClick(
														DialogInterface dialog,
														int which) {

												}
											}).show();

						}
					}
				} else { // Grid focus
					GridView grdTemp = getFocusedGridView();
					final GridView myGrid;
					// When no grid has focus this falls back to the first grid, which assumes
					// Vector4Grid holds at least one grid.
					if (grdTemp != null) {
						myGrid = grdTemp;
					} else {
						myGrid = Vector4Grid[0];
					}
					// Either value being -1 means the grid has no selected record, so nothing is
					// validated or deleted.
					if (myGrid.getRecordSoruce() == -1 || myGrid.getRecordIndex() == -1) {
						new AlertDialog.Builder(this)
								.setIcon(R.drawable.wdbvpo)
								.setTitle("Sample Viewer")
								.setMessage(
										"No record selected. \nPlease select record and try again.")
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												}).show();
					} else {
						myStatus = this.ValidateAction(2, profileName,
								myGrid.getRecordSoruce(), myGrid.getRecordIndex());
						// The status rules match the form case, but validation uses the grid's
						// record source and index.
						if (myStatus == null) {
							myStatus = "Unknown Status";
						}

						if (myStatus.length() != 0) {
							new AlertDialog.Builder(this)
									.setIcon(R.drawable.wdbvpo)
									.setTitle("Sample Viewer")
									.setMessage(myStatus)
									.setPositiveButton("OK",
											new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
														}
													}).show();
						} else {
							if (SyncSettings.getInstance()
									.getDontAskConfirmation()) {
								try {
									// This is the same split as the form case, but it deletes the
									// focused grid's record instead of the form's own.
									if (ProfileID <= 0) {
										DBProfileHandler
												.recordRemoveInSyncProfile(
														ProfileID,
														myGrid.getRecordSoruce(),
														myGrid.getRecordIndex());
										MapControlData(CurrentRecordIndex);
									} else {
										myProgressDialog = null;
										myProgressDialog = new ProgressDialog(
												this);
										myProgressDialog.setCancelable(false);
										myProgressDialog
												.setMessage("Please Wait...");
										myProgressDialog.show();
										new Thread() {
											public void run() {
												try {
													CSSUtilities
															.getInstance()
															.deleteRecord(
																	myGrid.getRecordSoruce(),
																	myGrid.getRecordIndex(),
																	profileName,
																	destination);
												} catch (Exception e) {
													
													logHandler.getInstance().appendLogEntry("<FormS.deleteThread>"+e.toString());
												} finally {
													// The thread clears the reference after dismissing
													// it, so the null check stops a second pass from
													// dismissing it again.
													if (myProgressDialog != null) {
														myProgressDialog
																.dismiss();
														myProgressDialog = null;
													}
													if (Vector4Grid != null) {

														for (int count = 0; count < Vector4Grid.length; count++) {
															Vector4Grid[count]
																	.RefreshAfterDeleteRecordFromForm();
														}
														subFormAction(
																(byte) 5, "");
													}
												}
											} // run method
										}.start();

									}

								} catch (Exception e) {
									System.out
											.println("\t Error in delete Record "
													+ e.toString());
								}
							}
							else {
								new AlertDialog.Builder(this)
										.setMessage(
												"Do you want to delete record?")
										.setPositiveButton(
												"Yes",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {

														try {
															if (ProfileID <= 0) {
																DBProfileHandler
																		.recordRemoveInSyncProfile(
																				ProfileID,
																				myGrid.getRecordSoruce(),
																				myGrid.getRecordIndex());
																MapControlData(CurrentRecordIndex);
															} else {
																myProgressDialog = null;
																myProgressDialog = new ProgressDialog(
																		FormScreen.this);
																myProgressDialog
																		.setCancelable(false);
																myProgressDialog
																		.setMessage("Please Wait...");
																myProgressDialog
																		.show();

																new Thread() {
																	public void run() {
																		try {
																			CSSUtilities
																					.getInstance()
																					.deleteRecord(
																							myGrid.getRecordSoruce(),
																							myGrid.getRecordIndex(),
																							profileName,
																							destination);
																		} catch (Exception e) {
																			
																			logHandler.getInstance().appendLogEntry("<FormS.deleteThread>"+e.toString());
																		} finally {
																			if (myProgressDialog != null) {
																				myProgressDialog
																						.dismiss();
																				myProgressDialog = null;
																			}
																			if (Vector4Grid != null) {

																				for (int count = 0; count < Vector4Grid.length; count++) {
																					Vector4Grid[count]
																							.RefreshAfterDeleteRecordFromForm();
																				}
																				subFormAction(
																						(byte) 5,
																						"");
																			}
																		}
																	} // run method
																}.start();

															}
														} catch (Exception e) {
															System.out
																	.println("\t Error in delete Record "
																			+ e.toString());
														}
													}

												})
										.setNegativeButton(
												"No",
												new DialogInterface.OnClickListener() {
													// cancel button
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												}).show();

							}
						}
					}
				}
			} else { // SubForm in edit mode
				inform("Please finish SubForm's action.");
			}
		} catch (Exception e) {
			
			logHandler.getInstance().appendLogEntry("<FS.DRFF>"+e.toString());
			
		}
	}// end deletRecordFromForm()

	public void goToRecord() {
		try {
			// Goto needs Mode 1 and no subform being edited. Both refusals show the same message.
			if (Mode == 1 && !isSubFormInEditMode()) {
				final EditText txtGotoInput = new EditText(this);
				txtGotoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
				LinearLayout inputlayout = new LinearLayout(this);
				inputlayout.setPadding(10, 5, 10, 5);
				txtGotoInput.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				inputlayout.addView(txtGotoInput);

				new AlertDialog.Builder(this).setTitle("Goto...")
						.setView(inputlayout)
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface viewDialogue1,
									int which) {
								// Blank input does nothing.
								if (txtGotoInput.getText().toString().length() < 1) {
									return;
								}
								int gotoRecordIndex = 0;
								try {
									viewDialogue1.dismiss();
									// A non-numeric entry, or a number outside int range, throws
									// here and is reported by the dialog in the catch.
									gotoRecordIndex = Integer
											.parseInt(txtGotoInput.getText()
													.toString().trim());
									// Record numbers are entered 1-based; clamp to the valid range
									gotoRecordIndex--;
									// With 120 rows, entering 500 lands on index 119 and entering
									// 0 lands on index 0.
									if (gotoRecordIndex > totalTableRows - 1) {
										gotoRecordIndex = totalTableRows - 1;
									}
									if (gotoRecordIndex < 0) {
										gotoRecordIndex = 0;
									}
									CurrentRecordIndex = gotoRecordIndex;
									// With grids, focus moves within the focused grid, or within
									// the first grid if none has focus. Without grids the form
									// itself is remapped.
									if (Vector4Grid != null) {
										GridView grdTemp = getFocusedGridView();
										if (grdTemp == null) {
											Vector4Grid[0].setFocus(
													CurrentRecordIndex,
													4);
										} else {
											grdTemp.setFocus(CurrentRecordIndex,
													4);
										}
									} else {
										MapControlData(CurrentRecordIndex);
									}

								} catch (Exception e) {

									new AlertDialog.Builder(FormScreen.this)
											.setTitle("Goto Record...")
											.setMessage(
													"Please enter proper record number")
											.setPositiveButton(
													"OK",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
														}
													}).show();

								}
							}

						}).show();
			} else {
				inform("Finish sub form action.");
			}
		} catch (Exception e) {
			
			logHandler.getInstance().appendLogEntry("<FS.GTR>"+e.toString());
		}
	}

	public void showProfileStructure() {
		try {
			// The structure view is blocked while a sync runs in sync mode 1.
			if (SyncSettings.getInstance().getSyncMode() == 1
					&& SyncSettings.getInstance().getSyncingInProgressFlag()) {
				showMessage("Syncing is in progress. Please try after some time.");
			} else {

				AlertDialog.Builder bldr = new AlertDialog.Builder(this);
				String[] temp = DBProfileHandler.getTableStructure(profileName,
						destination);
				bldr.setTitle(profileName);
				// Destination 0 gets the memdb icon and anything else gets the sddb icon.
				if (destination == 0) {
					bldr.setIcon(R.drawable.memdb);
				} else {
					bldr.setIcon(R.drawable.sddb);
				}
				bldr.setItems(temp, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Column data types start after the first four columns
							switch (columnDataType[which + 4]) {
							// Type codes -6, 4 and 5 open the number format dialog. Codes 2, 3, 6,
							// 7 and 8 open the decimal places dialog. Any other type ignores the
							// tap.
							case -6:
							case 4:
							case 5:
								setNumberFormat(which + 4);
								break;

							case 2:
							case 3:
							case 6:
							case 7:
							case 8:
								setDecimalPlaces(which + 4);
								break;
							default:
								break;
							}
						} catch (Exception e) {
							
						}
					}

				});
				bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});

				bldr.show();
			}
		} catch (Exception e) {
			
			logHandler.getInstance().appendLogEntry("<FS.SPS>"+e.toString());
		}

	}

	/**
	 * Shows a General/Currency/Standard picker for one column. dataColumn indexes NumberFormats
	 * directly, so stored values must be 0 to 2 to match the spinner positions.
	 */
	public void setNumberFormat(final int dataColumn) {
		try {
			String[] CurrencyAndNumber = { "General\n", "Currency\n",
					"Standard\n" };
			ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, CurrencyAndNumber);
			adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			LinearLayout myLayout = new LinearLayout(this);
			myLayout.setOrientation(LinearLayout.VERTICAL);
			myLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			myLayout.setPadding(10, 10, 10, 10);
			final Spinner columnTypeSpinner = new Spinner(this);
			columnTypeSpinner.setAdapter(adapter1);
			myLayout.addView(columnTypeSpinner);
			columnTypeSpinner.setSelected(true);
			// Preselects the format stored for this column.
			columnTypeSpinner.setSelection(NumberFormats[dataColumn]);

			final TextView exColType = new TextView(this);
			myLayout.addView(exColType);
			String defaultText = "";
			// Only formats 0 and 1 get a description here. Format 2 starts blank until a selection
			// event sets the text.
			switch (NumberFormats[dataColumn]) {
			case 0:
				defaultText = "(Default) Display the number as entered.\ne.g:100000 ";
				break;
			case 1:
				defaultText = "Follow the \"Region Format\" specified in the settings of device for currency symbols.\ne.g:$100,000 \n(For Region Format:United States).";

				break;
			}
			exColType.setText(defaultText);
			columnTypeSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							if (arg2 == 0) {
								exColType
										.setText("(Default) Display the number as entered.\ne.g:100000                               ");
							} else if (arg2 == 1) {
								exColType
										.setText("Follow the \"Region Format\" specified in the settings of device for currency symbols.\ne.g:$100,000 \n(For Region Format:United States).");

							} else if (arg3 == 2) {
								exColType.setText("Use the thousand separator.\ne.g:100,000");
							}
							// The chosen position goes into NumberFormats as soon as it is picked.
							// Only the OK button saves it through SyncSettings and redraws the
							// form.
							NumberFormats[dataColumn] = arg2;
						}

						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});

			AlertDialog.Builder bldr = new AlertDialog.Builder(this);
			bldr.setTitle("Number Format");
			bldr.setView(myLayout);
			bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The whole NumberFormats array is saved under ProfileID, then the current
					// record is redrawn with it.
					SyncSettings.getInstance().setNumberFormat(ProfileID,
							NumberFormats);
					MapControlData(CurrentRecordIndex);
					if (Vector4SubForm != null) {
						for (int count = 0; count < Vector4SubForm.length; count++) {

							// Only subforms whose child profile is this profile get the new
							// formats, together with the Currency array.
							if (Vector4SubForm[count].Info.ChildProfileID == ProfileID) {
								Vector4SubForm[count].ChangeFormatsOnSubform(
										NumberFormats, Currency);
							}
						}
					}
					dialog.dismiss();
				}
			});
			bldr.create();
			bldr.show();
		} catch (Exception e) {
			
			logHandler.getInstance().appendLogEntry("<FS.SNF>"+e.toString());
		}
	}// end setNumberFormat

    public void setDecimalPlaces(final int dataColumn) 
		{
		try
			{
			String  cmbTxts[] = {"Auto\n",
								 "0",
								 "1",
								 "2",
								 "3",
								 "4",
								 "5",
								 "6",
								 "7",
								 "8",
								 "9",
								 "10",
								 "11",
								 "12",
								 "13",
								 "14",
								 "15"
								};
			ArrayAdapter<String> cmbAdapter =  new ArrayAdapter<String>(FormScreen.this,android.R.layout.simple_spinner_item,cmbTxts);
			cmbAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			// Initializing Layout Parameters
	    	LinearLayout row=new LinearLayout(this);
	    	row.setOrientation(LinearLayout.VERTICAL);
	    	row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
	    	row.setPadding(10, 10, 10, 10);
	    	
	    	// Initializing Decimal Places Spinner
	    	Spinner fieldType= new Spinner(this);
			fieldType.setAdapter(cmbAdapter);
			
			TextView lblDecimal= new TextView(FormScreen.this);
			lblDecimal.setText("Decimal Places:");
			lblDecimal.setTextSize(15); 
			row.addView(lblDecimal);
			row.addView(fieldType);
			fieldType.setSelected(true);
			// Item 0 is "Auto" (-1), so the list is shifted by one
			fieldType.setSelection(NumberFormats[dataColumn]+1);
			fieldType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
				{
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) 
						{
						// Spinner position minus one gives the stored value: position 0 stores -1
						// (Auto), and position 3 ("2") stores 2. The range is -1 to 15.
						NumberFormats[dataColumn]=arg2-1;  
						}
					@Override
					public void onNothingSelected(AdapterView<?> arg0){}});
			
		
		String cmbTxts1[] = { "General\n", "Currency\n", "Standard\n"};
		
		ArrayAdapter<String> LenAdapter2 =  new ArrayAdapter<String>(FormScreen.this,android.R.layout.simple_spinner_item, cmbTxts1 );
		LenAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		 TextView lblFormat= new TextView(FormScreen.this);
			lblFormat.setText("Format:");
			lblFormat.setTextSize(15); 
			row.addView(lblFormat);

		fieldType= new Spinner(this);
		fieldType.setAdapter(LenAdapter2);
		fieldType.setSelected(true);
		 fieldType.setSelection(Currency[dataColumn]); //Reflect to current selected field format
		row.addView(fieldType); 
		
			final TextView exColType =  new TextView(FormScreen.this);
			row.addView(exColType);
			String explantion="";
			// Standard (2) has no case here, so its text starts empty until the selection listener
			// fires.
			switch(Currency[dataColumn])
			{
			case 0://General
				 explantion="(Default) Display the number as entered.\ne.g:100000 ";
				break;
			case 1://Currency	
				 explantion="Follow the \"Region Format\" specified in the settings of device for currency symbols.\ne.g:$100,000 \n(For Region Format:United States).";
				break;
			}
			exColType.setText(explantion);
		fieldType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		  {
			@Override
			public void onItemSelected(AdapterView<?> adapterView,View view, int i, long l) 
				   {
					if (i==0) //General
						exColType.setText("(Default) Display the number as entered.\ne.g:100000                               ");						
					else if (i==1)//Currency
						exColType.setText("Follow the \"Region Format\" specified in the settings of device for currency symbols.\ne.g:$100,000 \n(For Region Format:United States).");
					else if(l==2) //standard
						exColType.setText("Use the thousand separator.\ne.g:100,000");
					
					// Currency values are 0 General, 1 Currency and 2 Standard. Both arrays change
					// as soon as a selection is made, and OK only persists them and redraws.
					Currency[dataColumn]=i;
				   }

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {}});
			
			AlertDialog.Builder bldr = new AlertDialog.Builder(FormScreen.this);
			bldr.setTitle("Field Properties"); 
			bldr.setView(row);
						
			bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() 
										{
										@Override
										public void onClick(DialogInterface dialog,int which)
											{
											// The formats are saved per profile before the current
											// record is redrawn with them. Only subforms whose
											// child profile is this profile receive the new
											// formats.
											SyncSettings.getInstance().setNumberFormat(ProfileID, NumberFormats);
											SyncSettings.getInstance().setCurrency(ProfileID, Currency);	
											MapControlData(CurrentRecordIndex);
											if(Vector4SubForm!=null)
												{
												for(int i=0;i<Vector4SubForm.length;i++)
													{
													if(Vector4SubForm[i].Info.ChildProfileID==ProfileID)
														Vector4SubForm[i].ChangeFormatsOnSubform(NumberFormats, Currency);
													}
												}
											dialog.dismiss();
											}
										});
					bldr.create();
					bldr.show();
		}
				
		catch(Exception e)
			{
			logHandler.getInstance().appendLogEntry("<FS.SDP>"+e.toString());	
			}
		
		}


   

	public void saveFormRecord() 
		{
	
		try
		{
		String[] values = CollectDataFromControls();
	   	 	
	   	 // When null_flag is set, nothing is saved and no message is shown here. A failed
	   	 // validation is only logged.
	   	 if(!null_flag )
	   	 {
	   	 boolean test = validateField(values);
	   	 if(!test)
	   		{
	   		String msg="<FormScreen.saveRecord()><0> data invalid.";
	   		logHandler.getInstance().appendLogEntry(msg);
	   		}else
			{
	   		// recordValues is stored before the save thread starts.
	   		recordValues=values;
	   	 // With confirmation turned off, the save starts at once, and the thread body is the same
	   	 // as the one behind the Save button.
	   	 if(SyncSettings.getInstance().getDontAskConfirmation())
	   	 	{
	   		showDialog(progress_dialog_id);
	   		Thread thread = new Thread() 
						{
						@Override
						public void run() 
							{
							try
								{							
								boolean saveResult = saveRecord();
						        Bundle bdl = new Bundle();
						        bdl.putBoolean("Result", saveResult);
						        Message msg = new Message();
						        msg.setData(bdl);
						        // The save result travels to saveHandler in a Bundle under the key
						        // "Result".
						        saveHandler.sendMessage(msg);
						        // This dismiss has its own try, so a failure here still lets
						        // myProgressDialog be dismissed and dialog 99 be removed.
						        try {
						        	dismissDialog(progress_dialog_id);
						        } catch (Exception e) {
									e.printStackTrace();
								}
						        
						        myProgressDialog.dismiss();
						        removeDialog(progress_dialog_id);
								}
							catch(Exception e)
								{
								logHandler.getInstance().appendLogEntry("<FormS.saveThread>"+e.toString());	
								}
							}
						};
	   								      																						                      		
						thread.start();			  
	   		}else
	   			{
	            new AlertDialog.Builder(FormScreen.this).setTitle("Save record")
	                                                    .setIcon(R.drawable.wdbvpo)
	                                                    .setMessage("Are you sure to save record?")
	                                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
	                                                    			   {
	                                                    	           @Override
	                                                    	           public void onClick(DialogInterface dialog,int which)
						                        						  {
						                        						   dialog.dismiss();
									                        	           // Cancel returns to Mode 1 and redisplays the
									                        	           // current record, which drops the edits. It then
									                        	           // locks the controls and restores the buttons.
									                        	           Mode=1; 
									                        	           MapControlData(CurrentRecordIndex);
									                        	           resetSaveButton();
									                        	           DisableAllControls();
																			EnableAllButtons();
																			
																		}}).setPositiveButton("Save", new DialogInterface.OnClickListener() 
																				{   
																		   		@Override
																		   		public void onClick(DialogInterface dialog,int which) 
																 				{  
																		   		dialog.dismiss();
																		   		showDialog(progress_dialog_id);
																		   		Thread thread = new Thread() 
															                      								{
																		   										@Override
																		   										public void run() 
																		   											{
																		   											try
																		   												{
																		   												boolean saveResult = saveRecord();
																		   										        Bundle bdl = new Bundle();
																		   										        bdl.putBoolean("Result", saveResult);
																		   										        Message msg = new Message();
																		   										        msg.setData(bdl);
																		   										        saveHandler.sendMessage(msg);
																		   										        try {
																		   										        	dismissDialog(progress_dialog_id);
																		   										        } catch (Exception e) {
																		   													e.printStackTrace();
																		   												}
																		   										        
																		   										        myProgressDialog.dismiss();
																		   										        removeDialog(progress_dialog_id);
																		   												}
																		   											catch(Exception e)
																		   												{
																		   												logHandler.getInstance().appendLogEntry("<FormS.saveThread>"+e.toString());
																		   												}
																		   											}
																		   										};
																		      											
																		      									thread.start();									        
																			                      								}}).show();
	   			}
	   	 	}
	   	}
		}catch(Exception e)
			{
			logHandler.getInstance().appendLogEntry("<FS.SFR>"+e.toString());	
			}
		}
   
   //*************************Delete Records***********************************
	public void deleteRecord(final int recordSource, final int recID ,String profileName) 
	{
		logHandler.getInstance().appendLogEntry("Delete Record on FormScreen.");
		String s ="InvalidResponse";
	 try
	 {
		 final int profileID = ProfileID;
		 final short msgType = 5;
		 try
			{
			// Only sync mode 0 sends anything. In any other mode s keeps "InvalidResponse", so the
			// record is marked -6 and queued for resend.
			if (SyncSettings.getInstance().getSyncMode() == 0)
				 {
				 ByteArrayOutputStream baos = new ByteArrayOutputStream();
				 DataOutputStream dos = new DataOutputStream(baos);
				 // The payload is written big-endian by DataOutputStream: a short message type 5,
				 // then profile ID, record source and record ID as ints, 14 bytes in all before
				 // encryption.
				 dos.writeShort(msgType);
				 dos.writeInt(profileID);
				 dos.writeInt(recordSource);
				 dos.writeInt(recID);
				 
				 byte[] dataToEncrypt = baos.toByteArray();
				 byte[] encryptedDataToSend = CSSUtilities.getInstance().encryptData(dataToEncrypt);
				 // Base64 keeps the encrypted bytes as plain ASCII, so writing them into the XML
				 // body below needs no escaping.
				 byte[] finaldataToSend = org.apache.commons.codec.binary.Base64.encodeBase64(encryptedDataToSend);
				 if(org.apache.commons.codec.binary.Base64.isArrayByteBase64(finaldataToSend))
					{
					System.out.println("\t in base64 form!...");
					}else{
					    	   System.out.println("\t not in base64 form!...");
					     }
				 
					 ByteArrayOutputStream baosq = new ByteArrayOutputStream();
					 DataOutputStream dosq = new DataOutputStream(baosq);
					 dosq.write(finaldataToSend);	 
				 
				 String SoapMessage = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
				 SoapMessage += "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"; 
				 SoapMessage += "<soap:Body>";
				 SoapMessage += "<SendDataFromDevice xmlns=\"WDBViewer\">";
				 SoapMessage += "<DeviceID>" + CSSUtilities.getInstance().getDeviceID() + "</DeviceID>";
				 SoapMessage += "<DataBuffer>" + baosq + "</DataBuffer>";
				 SoapMessage += "</SendDataFromDevice>";
				 SoapMessage += "</soap:Body>";
				 SoapMessage += "</soap:Envelope>";
				 
				 byte[] data = SoapMessage.getBytes();
				 			    
				 String s4=new String(data);
				 System.out.println("\t s4 = "+s4);
				 
				 WebServiceInvoker.setSendData(data);
				 WebServiceInvoker wsi = new WebServiceInvoker(SEND_DATA);
				 s=wsi.getReturnMessage();
				 
				 }
				// A failed send lands here too. The local row stays marked as deleted with status
				// -6, and a resendRecordsTab row lets a later sync retry it.
				if(s.equalsIgnoreCase("InvalidResponse"))
				{
					SyncSettings.getInstance().setSyncingInProgressFlag(false);
					int recStat=-6;
					String recInfo = "Record has been deleted on device side but not send to Desktop database, Please sync again to resend the record.";
					DatabaseHandler.getInstance().execSQL("UPDATE "+quoteIdentifier(profileName)+" SET recordStatus ="+recStat+" ,recordInfo ='"+recInfo+"' where wdbvpSource ="+recordSource+" AND wdbvpRecID ="+recID, destination);
					// Deleting before inserting keeps at most one resendRecordsTab row per
					// profile, record ID and source, even when a delete is attempted twice.
					DatabaseHandler.getInstance().execSQL("delete from resendRecordsTab where profileName = "+quoteLiteral(profileName)+" and wdbvpRecID = "+recID+" and wdbvpSource = "+recordSource, 0);
					DatabaseHandler.getInstance().execSQL("INSERT INTO resendRecordsTab VALUES("+quoteLiteral(this.profileName)+","+recID+","+recordSource+")", 0);
				}else
				{
					
					String recInfo = "Record has been deleted on device and waiting for acknowledgment of successful record deletion in desktop database.";
					// Status 3 means the desktop has not yet acknowledged the delete. The
					// ackRemainTable row tracks the pending acknowledgement.
					DatabaseHandler.getInstance().execSQL("UPDATE "+quoteIdentifier(profileName)+" SET recordStatus = "+3+", recordInfo ='"+recInfo+"' where wdbvpSource ="+recordSource+" AND wdbvpRecID ="+recID, destination);
					DatabaseHandler.getInstance().execSQL("Insert into ackRemainTable Values("+quoteLiteral(profileName)+","+recID+","+recordSource+")", 0);
				}
				
				} 
				 catch (Exception err) 
				 {
					 System.out.println("\t Error in Send DataFrom Device "+err.toString());
					 SyncSettings.getInstance().setSyncingInProgressFlag(false);
					 logHandler.getInstance().appendLogEntry("<01> singleRecScrWithScroll.deleteRecord() Error in data Send : " + err.toString());
					 int recStat=-6;
					 String recInfo = "Record has been deleted on device side but not send to Desktop database, Please resend the record.";
					 DatabaseHandler.getInstance().execSQL("UPDATE "+quoteIdentifier(profileName)+" SET recordStatus ="+recStat+" ,recordInfo ='"+recInfo+"' where wdbvpSource ="+recordSource+" AND wdbvpRecID ="+recID, destination);
					 DatabaseHandler.getInstance().execSQL("delete from resendRecordsTab where profileName = "+quoteLiteral(profileName)+" and wdbvpRecID = "+recID+" and wdbvpSource = "+recordSource, 0);
					 DatabaseHandler.getInstance().execSQL("INSERT INTO resendRecordsTab VALUES("+quoteLiteral(profileName)+","+recID+","+recordSource+")", 0);
				} 
		 }
			catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("<02> SingleRecScrWithScroll.deleteRecord() Error in Record delete : " + e.toString());
			}
   
}
   
   private static String quoteIdentifier(String name)
	{
		// Embedded double quotes are doubled, so a"b becomes "a""b". A null name becomes the text
		// "null".
		return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
	}

   private static String quoteLiteral(String value)
	{
		// Embedded single quotes are doubled, so O'Hara becomes 'O''Hara'. A null value becomes
		// the text 'null'.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
    	
    /**
     * Starts the ZXing scanner to read a barcode into a view.
     * 
     * @param view     : view that receives the scanned data
     * @param Mode     : request code passed to startActivityForResult
     * @param ScanMode : 1 scans only QR codes, 2 only products, any other value detects automatically
     */
    @Override
	public void startScan(View view, int Mode,int ScanMode) {
		try {
			// The target view is held in a static field, set before the scanner activity is
			// launched.
			SelectedView = view;
			final Intent intent = new Intent("com.google.zxing.client.android.SCAN");

			// ScanMode 3, like any value other than 1 or 2, adds no SCAN_MODE extra and leaves
			// detection to the scanner.
			switch (ScanMode) {

			case 1:
				intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
				break;

			case 2:
				intent.putExtra("SCAN_MODE", "PRODUCT_MODE");
				break;
			default:

			}

			// The request code is the caller's Mode argument: field scans from the context menu
			// pass 2, and the find-record scan uses 12.
			startActivityForResult(intent, Mode);

		} catch (ActivityNotFoundException e) {
			handleScannerNotFound();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FS.SS><123>" + e.toString());
		}

	}
          
    @Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) 
		{
		// Only a view with id 12345 gets these items. The cast assumes that such a view is an
		// EditText.
		if (v.getId() == 12345) 
			{
		    final EditText txtFWEdit=(EditText) v;
			  MenuItem tmi=menu.add("Clear");
			  tmi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
													 {
													 @Override
													 public boolean onMenuItemClick(MenuItem item)
														{
														 txtFWEdit.setText("");
														 return true;
														}
													});
				MenuItem sb=menu.add("Scan Barcode");
				sb.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()  
				{   
					@Override
					public boolean onMenuItemClick(MenuItem item) 
					{  
					final CharSequence[] array = {"Scan QR Code", "Scan Product", "Auto Detect" };
					ArrayAdapter<CharSequence> adp = new ArrayAdapter<CharSequence>(FormScreen.this,android.R.layout.simple_dropdown_item_1line, array);
					adp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
					AlertDialog dlg = new AlertDialog.Builder(FormScreen.this)
								.setTitle("Cellica Database")
								.setIcon(R.drawable.wdbvpo)
								.setAdapter(adp, new DialogInterface.OnClickListener()
									{
									@Override
									public void onClick(DialogInterface dialog,int which) 
										{
										dialog.dismiss();
										switch(which)
											{
											// Menu positions 0, 1 and 2 map to ScanMode 1, 2 and
											// 3, which are QR only, product only and automatic.
											case 0:try
													{
													startScan(txtFWEdit,2,1);
													}
												catch(Exception e)
													{
													showMessage("Zxing application does not found.");
													}
												break;
											case 1:
													try
													{
													startScan(txtFWEdit,2,2);
													}
													catch(Exception e) 
														{
														showMessage("Zxing application does not found.");
														}
												break;
											case 2:
													try
													{
													startScan(txtFWEdit,2,3);
													}
													catch(Exception e) 
														{
														showMessage("Zxing application does not found.");
														}
												break;
											}
										}
									}).create();
										  dlg.show();
										  return true;
										}});  
				MenuItem speech=menu.add("Speech Input");

				speech.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()  
												{   
											  	@Override
											  	public boolean onMenuItemClick(MenuItem item) 
												  	{  
											  		
											  		// Speech input for the field uses request code 4.
											  		startListening(txtFWEdit,4);
											  		return true;
												  	}});
		} 
		super.onCreateContextMenu(menu, v, menuInfo);
		}

    
    public void startScanForFindRecord() 
		{
		try 
			{
			  Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			  startActivityForResult(intent,12);
			} 
		catch (ActivityNotFoundException e) {handleScannerNotFound();} 
		catch (Exception e) {logHandler.getInstance().appendLogEntry("<FS.SSFFR>"+e.toString());	}
		}

    
    public void searchFromQRCode(String searchString) 
	{	
	try
	{
	//*******************Save jump Info in Stack**********************	
	Bundle jumpbackinfo = new Bundle();
	// The jump-back entry is pushed before the search runs, so the form title and current record
	// index are kept for returning.
	jumpbackinfo.putString("FormTitle", FormTitle);
	jumpbackinfo.putString("Mode", "Normal");
	jumpbackinfo.putInt("RecordIndex", CurrentRecordIndex);
		
	FormHandler.getInstance().addJumpInfo(jumpbackinfo);
	//*************Jump to searched record********************++++++++*******
	SearchConfiguration obj = DBProfileHandler.getSearchConfiguration(FormID, true);
	int SearchSettingFlag=SyncSettings.getInstance().getSearchSettings();
	// The search state is reset first, so values left over from an earlier search do not leak into
	// this one.
	SearchString = "";
	SelectedColumns = null;
	FieldBeginsWith = false;
	datesearchFlag = false;
	SearchAllFields = false;
	
	if (obj != null)
		{
		// Setting 0 discards the saved configuration entirely, and setting 1 keeps the options but
		// empties the search string.
		if(SearchSettingFlag==0)//Clear Search Setting
			obj = new SearchConfiguration(); //Clearing all setting
		else if(SearchSettingFlag==1)//Clear Search string 
			obj.SearchString="";
		SearchAllFields = obj.SearchAllFields;
		SearchString = obj.SearchString;
		FieldBeginsWith=obj.FieldBeginWith;
		datesearchFlag=obj.DateSearch;
		WholeWordOnly=obj.WholeWord;
		CaseSensitive=obj.CaseSensitive;
		MultipleWordSearch=obj.MultipleWord;
		} 
	else
		{
		obj=new SearchConfiguration();
		SearchAllFields = obj.SearchAllFields;
		}
	// The first four columns are skipped when searching all fields
	if (SearchAllFields)
		{
		// columnNames needs at least four entries. For example, 10 columns give 6 searched
		// columns, copied from index 4 on.
		SelectedColumns =new String[columnNames.length-4];
		System.arraycopy(columnNames, 4, SelectedColumns, 0, SelectedColumns.length);
		} 
	else 
		SelectedColumns =obj.Columns.toArray(new String[0]);	
	JumpValue = new String[SelectedColumns.length];
	// The scanned text becomes the jump value for every selected column, one entry per column.
	Arrays.fill(JumpValue, searchString);
	JumpColumnName = SelectedColumns;
	
	openSearchedRecord();
	}
	catch(Exception e)
	{
	logHandler.getInstance().appendLogEntry("<FS.SFQR>"+e.toString());	
	}
	} 

	/**
	 * Shows the search dialog for this form, or starts a barcode scan at once when a find button
	 * is used with instant barcode search on. btn may be null, which always opens the dialog.
	 */
	public void TextSearch(final FormButton btn) {
		// A text search never opens unsynced records and is never an advanced search.
		bundle.putBoolean("IsUnSyncRecord", false);

		bundle.putBoolean("AdvanceSearch", false);

		AdvanceSearch = false;

		if (btn != null && btn.Info.findType && SyncSettings.getInstance().getInstantBarCodeSearch()) {
			startScanForFindRecord();
		} else {
			SearchConfiguration obj = DBProfileHandler.getSearchConfiguration(FormID, true);
			final int SearchSettingFlag = SyncSettings.getInstance().getSearchSettings();

			// CaseSensitive, WholeWordOnly and MultipleWordSearch are not reset here, so with no
			// stored configuration they keep their values from the previous search on this screen.
			SearchString = "";
			SelectedColumns = null;
			FieldBeginsWith = false;
			datesearchFlag = false;
			SearchAllFields = false;

			if (obj != null) {
				// if search settings is set to don't keep settings
				if (SearchSettingFlag == 0) {
					obj = new SearchConfiguration();
				}
				// if search settings is set to keep settings but not search text
				else if (SearchSettingFlag == 1) {
					obj.SearchString = "";
				}
				// Any flag other than 0 or 1 keeps both the stored options and the stored search
				// text.
				SearchAllFields = obj.SearchAllFields;
				SearchString = obj.SearchString;
				FieldBeginsWith = obj.FieldBeginWith;
				datesearchFlag = obj.DateSearch;
				WholeWordOnly = obj.WholeWord;
				CaseSensitive = obj.CaseSensitive;
				MultipleWordSearch = obj.MultipleWord;
			} else {
				obj = new SearchConfiguration();
				SearchAllFields = obj.SearchAllFields;
			}

			// The listeners read and update this one object; the copy stored in the profile is
			// made from it.
			final SearchConfiguration config = obj;

			// The date picker and the text box share one row; exactly one of them is visible,
			// following datesearchFlag.
			final DateTime datetime = new DateTime(this);
			datetime.setVisibility(View.GONE);
			datetime.Mode = datesearchMode;

			final EditText ed = new EditText(FormScreen.this);

			ed.setText(SearchString);
			ed.setSingleLine();

			ed.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			ed.setId(12345);

			registerForContextMenu(ed);

			// For a find button, focusing the text box keeps the keyboard hidden and starts a
			// scan; without a scanner the error is logged and handled instead.
			ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus && findDialog != null) {
						if (btn != null && btn.Info.findType) {
							findDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
							try {
								startScan(ed, 2, 3);
							} catch (Exception e) {
								logHandler.getInstance().appendLogEntry("Scanner Not Present " + e.toString());
								handleScannerNotFound();
							}
						} else {
							findDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						}
					}
				}
			});
			// A tap follows the global QR code setting rather than the button type.
			ed.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (findDialog != null) {
						if (SyncSettings.getInstance().getSearchUsingQRCode()) {
							findDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
							try {
								startScan(ed, 2, 3);
							} catch (Exception e) {
								logHandler.getInstance().appendLogEntry("Scanner Not Present " + e.toString());
								handleScannerNotFound();
							}
						} else {
							findDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						}
					}
				}
			});

			ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					try {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							// The dialog closes before validation, so empty text or a missing
							// column ends with an alert and the user must reopen the search.
							findDialog.dismiss();
							if (datesearchFlag) {
								SearchString = datetime.getText().toString().trim();
							} else {
								SearchString = ed.getText().toString().trim();
							}
							config.SearchAllFields = SearchAllFields;
							config.SearchString = SearchString;
							config.FieldBeginWith = FieldBeginsWith;
							config.DateSearch = datesearchFlag;
							config.WholeWord = WholeWordOnly;
							config.CaseSensitive = CaseSensitive;
							config.MultipleWord = MultipleWordSearch;

							// The text is trimmed first, so whitespace alone counts as empty.
							// Returning true consumes the search key.
							if (SearchString.length() == 0) {
								new AlertDialog.Builder(FormScreen.this).setTitle("Search").setMessage("No text entered.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
									}
								}).show();
								return true;
							}
							if (SelectedColumns == null) {
								new AlertDialog.Builder(FormScreen.this).setTitle("Search String").setMessage("No column selected.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
									}
								}).show();
								return true;
							}

							// Columns is replaced, so the stored selection matches this search
							// only.
							config.Columns = new Vector<String>();
							for (int i = 0; i < SelectedColumns.length; i++) {
								config.Columns.add(SelectedColumns[i]);
							}
							// The stored copy follows the keep-settings flag, while config keeps
							// the text for this search.
							SearchConfiguration configToStore;
							if (SearchSettingFlag == 0) {
								// create object with blank text
								configToStore = new SearchConfiguration();
							} else if (SearchSettingFlag == 1) {
								// create object to store settings except text
								configToStore = new SearchConfiguration(config);
								configToStore.SearchString = "";
							} else {
								// create object to store default setting and text
								configToStore = new SearchConfiguration(config);
							}
							DBProfileHandler.StoreSearchConfiguration(configToStore, true, FormID);

							// The jump-back entry is recorded before opening the results, so the
							// user can return to this form and record index.
							Bundle jumpbackinfo = new Bundle();
							jumpbackinfo.putString("FormTitle", FormTitle);
							jumpbackinfo.putString("Mode", "Normal");
							jumpbackinfo.putInt("RecordIndex", CurrentRecordIndex);

							FormHandler.getInstance().addJumpInfo(jumpbackinfo);

							// One search value per selected column; for example 3 columns and
							// "abc" give {"abc", "abc", "abc"}.
							JumpValue = new String[SelectedColumns.length];
							Arrays.fill(JumpValue, SearchString);
							JumpColumnName = SelectedColumns;
							openSearchedRecord();
							return true;
						}

					} catch (Exception e) {
					}

					return false;

				}

			});

			TableLayout layout = new TableLayout(this);

			int w;

			// use the shorter side of the screen so the dialog fits in both orientations
			if (getWindowManager().getDefaultDisplay().getWidth() < getWindowManager().getDefaultDisplay().getHeight()) {
				w = getWindowManager().getDefaultDisplay().getWidth();
			} else {
				w = getWindowManager().getDefaultDisplay().getHeight();
			}

			// Controls are sized cWidth - 50; for example a 720 x 1280 screen gives 670.
			final int cWidth = w;

			datetime.setWidth(cWidth - 50);
			datetime.setHeight(40);

			ed.setWidth(cWidth - 50);
			ed.setHeight(40);

			TableRow row = new TableRow(this);
			row.setPadding(10, 0, 10, 0);
			row.setGravity(Gravity.CENTER);
			row.addView(ed);
			row.addView(datetime);
			layout.addView(row);

			Button scan = new Button(this);

			scan.setWidth(cWidth - 50);
			scan.setHeight(40);
			scan.setText("Scan Barcode");
			scan.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			scan.setTextSize(18);

			scan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						startScan(ed, 2, 3);
					} catch (Exception e) {
						logHandler.getInstance().appendLogEntry("Scanner Not Present " + e.toString());
						handleScannerNotFound();
					}
				}
			});

			TableRow row1 = new TableRow(this);
			row1.setGravity(Gravity.CENTER);
			row1.setPadding(10, 0, 10, 0);
			row1.addView(scan);
			layout.addView(row1);

			final CheckBox searchFields = new CheckBox(this);
			final TextView showSearchColumns = new TextView(this);
			final CheckBox chkCaseSensitive = new CheckBox(this);
			final CheckBox chkFieldBeginsWith = new CheckBox(this);
			final CheckBox chkWholeWordOnly = new CheckBox(this);
			final CheckBox chkMultipleWordSearch = new CheckBox(this);
			final CheckBox chkDateSearch = new CheckBox(this);

			searchFields.setWidth(cWidth - 50);
			searchFields.setHeight(40);
			searchFields.setText("Search all fields");
			searchFields.setChecked(SearchAllFields);

			searchFields.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			searchFields.setTextSize(18);
			searchFields.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The column picker is rebuilt on every tap, from the current flag and stored
					// columns.
					ScrollView sv = new ScrollView(FormScreen.this);
					TableLayout layout = new TableLayout(FormScreen.this);

					layout.setPadding(10, 10, 10, 10);
					sv.addView(layout);

					// the first four columns are not offered for searching
					final CheckBox[] cont = new CheckBox[columnNames.length - 4];

					final CheckBox all = new CheckBox(FormScreen.this);

					all.setText("Select All");
					all.setSelectAllOnFocus(true);
					all.setTextSize(18);
					all.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					all.setWidth(cWidth - 50);
					all.setHeight(40);
					all.setChecked(SearchAllFields);

					all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							// A disabled "Select All" marks a change made from code by a column
							// box; it is then unchecked without clearing every column or touching
							// the flag again.
							if (all.isEnabled()) {
								if (isChecked) {
									for (int i = 0; i < cont.length; i++) {
										cont[i].setChecked(true);
									}
								} else {
									for (int i = 0; i < cont.length; i++) {
										cont[i].setChecked(false);
									}
								}
								SearchAllFields = isChecked;
							}
						}
					});

					TableRow row = new TableRow(FormScreen.this);
					row.setGravity(Gravity.CENTER);
					row.addView(all);
					layout.addView(row);

					// Column i maps to cont[i - 4]; column 4 goes to cont[0]. columnNames needs at
					// least four entries, or the array length above is negative.
					for (int i = 4; i < columnNames.length; i++) {
						final CheckBox ed = new CheckBox(FormScreen.this);
						ed.setText(columnNames[i]);
						ed.setTextSize(18);
						// With "all fields" set, every column starts checked whatever the stored
						// list holds.
						if (SearchAllFields) {
							ed.setChecked(true);
						} else {
							if (config.Columns.contains(columnNames[i])) {
								ed.setChecked(true);
							} else {
								ed.setChecked(false);
							}
						}
						ed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								if (!isChecked) {
									try {
										// uncheck "Select All" without letting its listener clear every column
										SearchAllFields = false;
										all.setEnabled(false);
										all.setChecked(false);
										all.setEnabled(true);
									} catch (Exception e) {

										e.printStackTrace();
									}
								}
							}
						});

						ed.setSelectAllOnFocus(true);
						ed.setEllipsize(TextUtils.TruncateAt.MARQUEE);
						ed.setWidth(cWidth - 50);
						ed.setHeight(40);

						TableRow row9 = new TableRow(FormScreen.this);
						row9.setGravity(Gravity.CENTER);
						row9.addView(ed);

						layout.addView(row9);

						cont[i - 4] = ed;

						// date and time column types
						boolean isDateColumn = false;
						switch (columnDataType[i]) {
						case 9:
						case 10:
						case 11:
						case 15:
						case 93:
							isDateColumn = true;
							break;
						default:
							isDateColumn = false;
							break;
						}
						// In date search only date columns stay offered; the others are hidden and
						// unchecked, so OK never collects them.
						if (datesearchFlag && !isDateColumn) {
							ed.setVisibility(View.GONE);
							ed.setChecked(false);
						}
					}

					new AlertDialog.Builder(FormScreen.this).setTitle("Select Columns").setView(sv).setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

							dialog.dismiss();

							// The selection is rebuilt only from the boxes checked now.
							SelectedColumns = null;

							for (int i = 0; i < cont.length; i++) {
								// Only boxes that are both checked and visible count, so columns
								// hidden by date search drop out even if checked earlier.
								if (cont[i].isChecked() && (cont[i].getVisibility() == View.VISIBLE)) {

									if (SelectedColumns == null) {
										SelectedColumns = new String[1];
										SelectedColumns[0] = cont[i].getText().toString();
									} else {
										// The array grows by one per checked column; for example
										// two picks give {"Name", "City"}.
										String[] tempArray = new String[SelectedColumns.length + 1];
										System.arraycopy(SelectedColumns, 0, tempArray, 0, SelectedColumns.length);
										tempArray[SelectedColumns.length] = cont[i].getText().toString();
										SelectedColumns = tempArray;
									}

								}
							}

							if (!SearchAllFields) {
								// The label reads, for example, "Search in : [Name] [City]", or
								// just "Search in :" when nothing is picked.
								String selectedColumn = "";
								if (SelectedColumns != null) {
									for (int i = 0; i < SelectedColumns.length; i++) {
										selectedColumn += " [" + SelectedColumns[i] + "]";
									}

								}

								showSearchColumns.setText("Search in :" + selectedColumn);
								showSearchColumns.setVisibility(View.VISIBLE);
							}
							searchFields.setChecked(SearchAllFields);
						}
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Tapping the checkbox has already toggled it before the picker
							// opened, so Cancel puts it back to match SearchAllFields.
							searchFields.setChecked(SearchAllFields);
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// Same as Cancel: closing the picker by back or outside touch restores
							// the checkbox to SearchAllFields.
							searchFields.setChecked(SearchAllFields);
						}
					}).show();
				}
			});

			// The column list label is shown only when not searching all fields.
			searchFields.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						showSearchColumns.setVisibility(View.GONE);
					} else {
						showSearchColumns.setVisibility(View.VISIBLE);
					}

				}
			});

			TableRow row2 = new TableRow(this);
			row2.setGravity(Gravity.CENTER);
			row2.setPadding(10, 0, 10, 0);
			row2.addView(searchFields);
			layout.addView(row2);

			String selectedColumn = "";
			showSearchColumns.setWidth(cWidth - 50);
			showSearchColumns.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			showSearchColumns.setTextSize(14);
			showSearchColumns.setVisibility(View.GONE);

			TableRow row3 = new TableRow(this);
			row3.setGravity(Gravity.CENTER);
			row3.setPadding(10, 0, 10, 0);
			row3.addView(showSearchColumns);
			layout.addView(row3);

			// Without "all fields", the selection comes from the stored columns; if none are
			// stored, SelectedColumns stays null and a search reports "No column selected".
			if (!SearchAllFields) {
				if (obj.Columns.size() > 0) {
					SelectedColumns = new String[obj.Columns.size()];
					for (int i = 0; i < obj.Columns.size(); i++) {
						selectedColumn += " [" + obj.Columns.elementAt(i) + "]";
						SelectedColumns[i] = obj.Columns.elementAt(i);
					}
				}
				showSearchColumns.setText("Search in :" + selectedColumn);
				showSearchColumns.setVisibility(View.VISIBLE);
			} else {
				// Every column from index 4 on is selected; for example 10 columns give 6 names.
				SelectedColumns = new String[columnNames.length - 4];
				for (int i = 4; i < columnNames.length; i++) {
					SelectedColumns[i - 4] = columnNames[i];
				}
			}
			chkCaseSensitive.setWidth(cWidth - 50);
			chkCaseSensitive.setHeight(40);
			chkCaseSensitive.setText("Case sensitive");
			chkCaseSensitive.setChecked(CaseSensitive);

			chkCaseSensitive.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			chkCaseSensitive.setTextSize(18);
			chkCaseSensitive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					CaseSensitive = isChecked;
				}
			});

			TableRow row4 = new TableRow(this);
			row4.setGravity(Gravity.CENTER);
			row4.setPadding(10, 0, 10, 0);
			row4.addView(chkCaseSensitive);
			layout.addView(row4);

			chkFieldBeginsWith.setWidth(cWidth - 50);
			chkFieldBeginsWith.setHeight(40);
			chkFieldBeginsWith.setText("Field begins with");
			chkFieldBeginsWith.setChecked(FieldBeginsWith);

			chkFieldBeginsWith.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			chkFieldBeginsWith.setTextSize(18);
			chkFieldBeginsWith.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Field begins with, whole word and multiple word are mutually exclusive;
					// checking one clears the other two. None can be combined with date search, so
					// the user either turns date search off or this option is unchecked again.
					FieldBeginsWith = isChecked;
					if (isChecked) {
						chkWholeWordOnly.setChecked(false);
						chkMultipleWordSearch.setChecked(false);
						if (FormScreen.this.datesearchFlag) {
							new AlertDialog.Builder(FormScreen.this).setTitle("Record Viewer").setIcon(R.drawable.wdbvpo)
									.setMessage("'Field begins with' can not be used with 'Date Search'. Do you want to disable 'Date Search'?")
									.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											// Unchecking date search runs its listener, which
											// clears datesearchFlag and shows the text box again.
											chkDateSearch.setChecked(false);
										}
									}).setNegativeButton("No", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											chkFieldBeginsWith.setChecked(false);
										}
									}).show();
						}
					}
				}
			});

			TableRow row5 = new TableRow(this);
			row5.setGravity(Gravity.CENTER);
			row5.setPadding(10, 0, 10, 0);
			row5.addView(chkFieldBeginsWith);
			layout.addView(row5);

			chkWholeWordOnly.setWidth(cWidth - 50);
			chkWholeWordOnly.setHeight(40);
			chkWholeWordOnly.setText("Whole word only");
			chkWholeWordOnly.setChecked(WholeWordOnly);

			chkWholeWordOnly.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			chkWholeWordOnly.setTextSize(18);
			chkWholeWordOnly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					WholeWordOnly = isChecked;
					if (isChecked) {
						chkFieldBeginsWith.setChecked(false);
						chkMultipleWordSearch.setChecked(false);
						if (FormScreen.this.datesearchFlag) {
							new AlertDialog.Builder(FormScreen.this).setTitle("Record Viewer").setIcon(R.drawable.wdbvpo)
									.setMessage("'Whole word only' can not be used with 'Date Search'. Do you want to disable 'Date Search'?")
									.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											chkDateSearch.setChecked(false);
										}
									}).setNegativeButton("No", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											chkWholeWordOnly.setChecked(false);
										}
									}).show();
						}
					}
				}
			});

			TableRow row6 = new TableRow(this);
			row6.setGravity(Gravity.CENTER);
			row6.setPadding(10, 0, 10, 0);
			row6.addView(chkWholeWordOnly);
			layout.addView(row6);

			chkMultipleWordSearch.setWidth(cWidth - 50);
			chkMultipleWordSearch.setHeight(40);
			chkMultipleWordSearch.setText("Multiple word search");
			chkMultipleWordSearch.setChecked(MultipleWordSearch);

			chkMultipleWordSearch.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			chkMultipleWordSearch.setTextSize(18);
			chkMultipleWordSearch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					MultipleWordSearch = isChecked;
					if (isChecked) {
						chkFieldBeginsWith.setChecked(false);
						chkWholeWordOnly.setChecked(false);
						if (FormScreen.this.datesearchFlag) {
							new AlertDialog.Builder(FormScreen.this).setTitle("Record Viewer").setIcon(R.drawable.wdbvpo)
									.setMessage("'Multiple word search' can not be used with 'Date Search'. Do you want to disable 'Date Search'?")
									.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											chkDateSearch.setChecked(false);
										}
									}).setNegativeButton("No", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											chkMultipleWordSearch.setChecked(false);
										}
									}).show();
						}
					}
				}
			});

			TableRow row7 = new TableRow(this);
			row7.setGravity(Gravity.CENTER);
			row7.setPadding(10, 0, 10, 0);
			row7.addView(chkMultipleWordSearch);
			layout.addView(row7);

			chkDateSearch.setWidth(cWidth - 50);
			chkDateSearch.setHeight(40);
			chkDateSearch.setText("Date search");
			// The listener is attached only after this call, so checking the box here fires
			// nothing; the stored date search state is applied to the views by the block further
			// down.
			chkDateSearch.setChecked(datesearchFlag);

			chkDateSearch.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			chkDateSearch.setTextSize(18);
			chkDateSearch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// Date search is allowed only when the form has a date column; otherwise
						// the box is reverted at once.
						if (!isDateColumnPresent()) {
							chkDateSearch.setChecked(false);
							datesearchFlag = false;
						} else {
							// These are cleared with false, so their listeners skip the date
							// search prompt; datesearchFlag is set only afterwards.
							chkCaseSensitive.setChecked(false);
							chkFieldBeginsWith.setChecked(false);
							chkWholeWordOnly.setChecked(false);
							chkMultipleWordSearch.setChecked(false);
							datesearchFlag = true;
							ed.setVisibility(View.GONE);
							datetime.setVisibility(View.VISIBLE);
							// A fresh date search starts at today's date.
							datetime.setDate(new Date());
						}
					} else {
						datesearchFlag = false;
						ed.setVisibility(View.VISIBLE);
						datetime.setVisibility(View.GONE);
					}

				}
			});

			TableRow row8 = new TableRow(this);
			row8.setGravity(Gravity.CENTER);
			row8.setPadding(10, 0, 10, 0);
			row8.addView(chkDateSearch);
			layout.addView(row8);
			// The option is hidden entirely when no column holds dates.
			if (!isDateColumnPresent()) {
				chkDateSearch.setVisibility(View.GONE);
			}
			// The date search checkbox listener has not run yet, so the date picker is swapped in
			// by hand and filled from the stored search text.
			if (config.DateSearch) {
				datesearchFlag = true;
				ed.setVisibility(View.GONE);
				datetime.setVisibility(View.VISIBLE);

				datetime.setDate(config.SearchString);
			}
			ScrollView sv = new ScrollView(this);
			sv.addView(layout);

			findDialog = new AlertDialog.Builder(this).setTitle("Search").setView(sv).setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {

					// Same steps as the search key on the keyboard, but checked with nested
					// branches instead of early returns.
					findDialog.dismiss();
					if (datesearchFlag) {
						SearchString = datetime.getText().toString().trim();
					} else {
						SearchString = ed.getText().toString().trim();
					}
					config.SearchAllFields = SearchAllFields;
					config.SearchString = SearchString;
					config.FieldBeginWith = FieldBeginsWith;
					config.DateSearch = datesearchFlag;
					config.WholeWord = WholeWordOnly;
					config.CaseSensitive = CaseSensitive;
					config.MultipleWord = MultipleWordSearch;

					if (SearchString.length() == 0) {
						new AlertDialog.Builder(FormScreen.this).setTitle("Search").setMessage("No text entered.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).show();
					} else {

						if (SelectedColumns != null) {
							config.Columns = new Vector<String>();
							for (int i = 0; i < SelectedColumns.length; i++) {
								config.Columns.add(SelectedColumns[i]);
							}
							SearchConfiguration configToStore;
							if (SearchSettingFlag == 0) {
								// create object with blank text
								configToStore = new SearchConfiguration();
							} else if (SearchSettingFlag == 1) {
								// create object to store settings except text
								configToStore = new SearchConfiguration(config);
								configToStore.SearchString = "";
							} else {
								// create object to store default setting and
								// text
								configToStore = new SearchConfiguration(config);
							}
							DBProfileHandler.StoreSearchConfiguration(configToStore, true, FormID);

							Bundle jumpbackinfo = new Bundle();
							jumpbackinfo.putString("FormTitle", FormTitle);
							jumpbackinfo.putString("Mode", "Normal");
							jumpbackinfo.putInt("RecordIndex", CurrentRecordIndex);

							FormHandler.getInstance().addJumpInfo(jumpbackinfo);

							JumpValue = new String[SelectedColumns.length];
							Arrays.fill(JumpValue, SearchString);
							JumpColumnName = SelectedColumns;
							openSearchedRecord();

						} else {
							new AlertDialog.Builder(FormScreen.this).setTitle("Search String").setMessage("No column selected.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							}).show();
						}
					}
				}
			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			}).create();
			findDialog.show();
		}
	}
	
	/**
	 * Shows a modal message with a single Ok button that only dismisses it.
	 */
	public void inform(String message)
	{
       		
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
		    adb.setTitle("Acme Records");
		    adb.setIcon(R.drawable.wdbvpo);
		    adb.setMessage(message);
		    adb.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
		    @Override
			public void onClick(DialogInterface dialog, int which) {
		    	dialog.dismiss();   	
		    }});
		    adb.show();
	}
	@Override
	public String getValueFromColumnName(String dataColumn)
	{
		// Text before the first dot names a subform, compared case-insensitively, and the rest is
		// looked up in that subform. If no subform matches, the whole dotted name is searched as a
		// plain column.
		if(dataColumn.indexOf(".")>=0){
			
			String subformID=dataColumn.substring(0, dataColumn.indexOf("."));
			String subformDataColumn=dataColumn.substring(dataColumn.indexOf(".")+1, dataColumn.length());
			
			if(Vector4SubForm!=null){
				for(int i=0;i<Vector4SubForm.length;i++){
					if(Vector4SubForm[i].Info.ControlID.equalsIgnoreCase(subformID)){
						
						return  Vector4SubForm[i].getValueFromColumnName(subformDataColumn);
					}
				}
			}
		}
		
		// The column lookup is case-sensitive, and recordValues is read at the same position as
		// ColumnNamesVector. An unknown column yields "".
		int index=ColumnNamesVector.indexOf(dataColumn);
		
		if(index>=0)
			return this.recordValues[index];
		else
			return "";
	}
	// Numeric column types yield unquoted values; all others yield a quoted string literal.
	@Override
	public String getValueFromControlIDForConditionalScript(String controlID)
	{
		// Controls are searched in a fixed order: subform, label, text box, web view, check box,
		// combo box, radio group, formula, location, date-time. The first ControlID match wins, so
		// a duplicate ID in a later kind is never reached. No match, or any exception, returns "".
		try{
		
		if(controlID.indexOf(".")>=0){
			
			String subformID=controlID.substring(0, controlID.indexOf("."));
			String subControlID=controlID.substring(controlID.indexOf(".")+1,  controlID.length());
			
			if(Vector4SubForm!=null){
				for(int i=0;i<Vector4SubForm.length;i++){
					if(Vector4SubForm[i].Info.ControlID.equalsIgnoreCase(subformID)){
						
						return  Vector4SubForm[i].getValueFromControlIDForConditionalScript(subControlID);
						
					}
				}
			}
		}
		
		
		if(Vector4Label!=null){
			for(int i=0;i<Vector4Label.length;i++){
				if(Vector4Label[i].Info.ControlID.equalsIgnoreCase(controlID))
					return '"' + Vector4Label[i].getText().toString().replace("\"", "\\\"").trim() + '"';
			}
		}
		
		if(Vector4TextBox!=null){
			for (int i = 0; i < Vector4TextBox.length; i++) 
				{
					if (Vector4TextBox[i].Info.ControlID.equalsIgnoreCase(controlID))
					{
						try{
							
							short columnDataType;
							int Index =Vector4TextBox[i].Info.Index ;
							// Index -1 marks a control with no bound column, so its text is always
							// quoted. Otherwise the index selects the column type.
							if(Index==-1)
								return '"'+ Vector4TextBox[i].getText().toString().replace("\"", "\\\"").trim() +'"';
							
							columnDataType=this.columnDataType[Index];
							
							switch(columnDataType)
							{
								// Types -6, 4 and 5 go through ConvertToNormal with no default for
								// empty. Types 2, 3, 6, 7 and 8 fall back to "0.0" when empty. Any
								// other type, or any exception, gives the escaped, trimmed text in
								// quotes, so a"b becomes "a\"b".
								case -6:
								case 4:
								case 5:
									return ConvertToNormal(Vector4TextBox[i]);
								case 2:
								case 3:
								case 6:
								case 7:
								case 8:
									String temp=ConvertToNormal(Vector4TextBox[i]);
									if(temp.length()==0)
									{
										temp="0.0";
									}
									return temp;
								default:
									return  '"'+ Vector4TextBox[i].getText().toString().replace("\"", "\\\"").trim()+'"';
								
							}
						}
						catch (Exception e) {
							return '"' + Vector4TextBox[i].getText().toString().replace("\"", "\\\"").trim() + '"';
						}
					}
				}
		}
				
			if(Vector4WebView!=null){
					for(int i=0;i<Vector4WebView.length;i++){
						if(Vector4WebView[i].Info.ControlID.equalsIgnoreCase(controlID))
						{
							try{
									
									short columnDataType;
									int Index =Vector4WebView[i].Info.Index ;
									if(Index==-1)
										return '"'+ Vector4WebView[i].getText().toString().replace("\"", "\\\"").trim() +'"';
									columnDataType=this.columnDataType[Index];
									
									
									switch(columnDataType)
									{
										// Web view text is returned raw for every numeric type,
										// without ConvertToNormal or trimming.
										case -6:
										case 2:
										case 3:
										case 4:
										case 5:
										case 6:
										case 7:
										case 8:
											String temp=Vector4WebView[i].getText().toString();
											if(temp.length()==0)
											{
												temp="0.0";
											}
											return temp;
										default:
											return '"'+  Vector4WebView[i].getText().toString().replace("\"", "\\\"").trim()+'"';
										
									}
								   
								}
								catch (Exception e) {
									return '"' + Vector4WebView[i].getText().toString().replace("\"", "\\\"").trim() + '"';
								}
							}	
					}
			}
		
			
		
			if(Vector4CheckBox!=null){
					for(int i=0;i<Vector4CheckBox.length;i++){
						if(Vector4CheckBox[i].Info.ControlID.equalsIgnoreCase(controlID))
						{
							try
							{
								short columnDataType;
								int Index =Vector4CheckBox[i].Info.Index ;
								
								if(Index==-1)
								{
									if(Vector4CheckBox[i].isChecked())
										return '"' + Vector4CheckBox[i].Info.CheckedValue.replace("\"", "\\\"").trim() + '"';
									else
										return	'"' + Vector4CheckBox[i].Info.UncheckedValue.replace("\"", "\\\"").trim() + '"';
								}
								columnDataType=this.columnDataType[Index];
								
								
								switch(columnDataType)
								{
									// -7 counts as numeric here, so the configured Checked or
									// Unchecked value is returned verbatim, without quotes or
									// escaping.
									case -7:
									case -6:
									case 2:
									case 3:
									case 4:
									case 5:
									case 6:
									case 7:
									case 8:
										if(Vector4CheckBox[i].isChecked())
											return Vector4CheckBox[i].Info.CheckedValue;
										else
											return	Vector4CheckBox[i].Info.UncheckedValue;
									default:
										if(Vector4CheckBox[i].isChecked())
											return '"' + Vector4CheckBox[i].Info.CheckedValue.replace("\"", "\\\"").trim() + '"';
										else
											return	'"' + Vector4CheckBox[i].Info.UncheckedValue.replace("\"", "\\\"").trim() + '"';
								}
							}
							catch (Exception e) {
								if(Vector4CheckBox[i].isChecked())
									return '"' + Vector4CheckBox[i].Info.CheckedValue.replace("\"", "\\\"").trim() + '"';
								else
									return	'"' + Vector4CheckBox[i].Info.UncheckedValue.replace("\"", "\\\"").trim() + '"';
							}
							
						}
					}
			}
			
		
			
			if(Vector4ComboBox!=null){
					for(int i=0;i<Vector4ComboBox.length;i++){
						if(Vector4ComboBox[i].Info.ControlID.equalsIgnoreCase(controlID))
						{
							try
							{
								short columnDataType;
								int Index =Vector4ComboBox[i].Info.Index ;
								if(Index==-1)
									return '"'+ Vector4ComboBox[i].getText().toString().replace("\"", "\\\"").trim() +'"';
								columnDataType=this.columnDataType[Index];
								
								String temp;
								switch(columnDataType)
								{
									case -6:
									case 4:
									case 5:
										return ConvertToNormal(Vector4ComboBox[i]);
									case 2:
									case 3:
									case 6:
									case 7:
									case 8:
										temp=ConvertToNormal(Vector4ComboBox[i]);
										if(temp.length()==0)
										{
											temp="0.0";
										}
										return temp;
									default:									
										 
										return '"' + Vector4ComboBox[i].getText().toString().replace("\"", "\\\"").trim()+'"';
								}
							}
							catch (Exception e) {
									return '"' + Vector4ComboBox[i].getText().toString().replace("\"", "\\\"").trim()+'"';
							}
							
						}
					}
			}
				
			if(Vector4RadioButtonGroup!=null)
			{
				for(int i=0;i<Vector4RadioButtonGroup.length;i++){
					
					NewGroupInfo grp=Vector4RadioButtonGroup[i];
					
					if(grp.GroupName.equalsIgnoreCase(controlID)){
										
						short ColDataType=2;
						// The group's type starts as 2 (numeric) and is overwritten by each member
						// button, in array order, up to the checked one. A button whose Index
						// lookup throws, such as an unbound -1, keeps the previous type.
						for(int j=0;j<Vector4RadioButton.length;j++){
							
							if(Vector4RadioButton[j].Info.GroupName.equalsIgnoreCase(grp.GroupName)){
								try{
									ColDataType=columnDataType[Vector4RadioButton[j].Info.Index];
								}catch(Exception e){}
								
		
							}
							
							if(Vector4RadioButton[j].Info.GroupName.equalsIgnoreCase(grp.GroupName)&&Vector4RadioButton[j].isChecked()){
								
								try{
									String temp;
									switch(ColDataType)
									{
										case -6:
										case 2:
										case 3:
										case 4:
										case 5:
										case 6:
										case 7:
										case 8:
											temp=Vector4RadioButton[j].getText().toString();
											if(temp.length()==0)
											{
												temp="0.0";
											}
											return temp;
										default:	
											return '"' + Vector4RadioButton[j].getText().toString().replace("\"", "\\\"").trim()+'"';
									}
								}
								catch (Exception e) {
									return	'"' + Vector4RadioButton[j].getText().toString().replace("\"", "\\\"").trim()+'"';
								}
							}
						}
						// No button of the group is checked
						switch(ColDataType)
						{
							case -6:
							case 2:
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
							case 8:

								return "0.0";
							default:	
								return "\"\"";
						}
					}
					
				}	
			}
			
			if(Vector4Formula!=null){
					for(int i=0;i<Vector4Formula.length;i++){
						if(Vector4Formula[i].Info.ControlID.equalsIgnoreCase(controlID)){
							
							try
							{
								short columnDataType;
								int Index =Vector4Formula[i].Info.Index ;
								// Unlike other controls, an unbound formula is returned unquoted,
								// and an empty one becomes "0" rather than "0.0". Any exception in
								// this block also yields "0".
								if(Index==-1)
								{
									String temp= Vector4Formula[i].getText().toString();
									if(temp.length()==0)
									{
										return 0+"";
									}
									return temp;
								}
								columnDataType=this.columnDataType[Index];
								
								
								switch(columnDataType)
								{
									case -6:
									case 2:
									case 3:
									case 4:
									case 5:
									case 6:
									case 7:
									case 8:
										String temp= Vector4Formula[i].getText().toString();
										if(temp.length()==0)
										{
											temp="0.0";
										}
										return temp;
									default:	
										return '"' + Vector4Formula[i].getText().toString().replace("\"", "\\\"").trim()+ '"';
								}
							}
							catch (Exception e) {
								return 0+"";
							}
						}
					}
			}
			
				
			if(Vector4Location!=null){
					for(int i=0;i<Vector4Location.length;i++){
						if(Vector4Location[i].Info.ControlID.equalsIgnoreCase(controlID)){
							
							try
							{
								
								short columnDataType;
								int Index =Vector4Location[i].Info.Index ;
								
								if(Index==-1)
									return '"'+ Vector4Location[i].getText().toString().replace("\"", "\\\"").trim() +'"';
								
								columnDataType=this.columnDataType[Index];
								
								
								switch(columnDataType)
								{
									// For these types "$" and every "," are stripped, so "$1,250"
									// becomes 1250.
									case -6:
									case 4:
									case 5:
										return  Vector4Location[i].getText().toString().replace("$", "").replaceAll(",", "");
									case 2:
									case 3:
									case 6:
									case 7:
									case 8:
										String temp=Vector4Location[i].getText().toString();
										if(temp.length()==0)
										{
											temp="0.0";
										}
										return temp;
									default:	
										return '"' + Vector4Location[i].getText().toString().replace("\"", "\\\"").trim()+'"';
								}
							
							   
							}
							catch (Exception e) {
								return '"'+ Vector4Location[i].getText().toString()+'"';
							}
						}
					}
			}
					
			if(Vector4DateTime!=null){
					for(int i=0;i<Vector4DateTime.length;i++){
						// Date-time values are always quoted, whatever the column type.
						if(Vector4DateTime[i].Info.ControlID.equalsIgnoreCase(controlID)){
							return '"' + Vector4DateTime[i].getText().toString().replace("\"", "\\\"").trim()+'"';
						
						}
					}
			}
			
		
			return "";
		}catch(Exception e){
			logHandler.getInstance().appendLogEntry("<FormS.CAC>"+e.toString());
			return "";
		}
	}
	/**
	 * Returns false when parsing fails, including on an empty value, and logs the exception. Type
	 * codes not listed pass. Example: "200" for type -6 exceeds Byte.MAX_VALUE 127 and fails.
	 */
	private boolean CheckValidations(String value,int DataType, String colType)
	{
		boolean retVal=true;
		int originalVal=0,length=value.length();
		int intMaxVal=0;
		int intMinVal=0;
		float floatMaxVal=0;
		float floatMinVal=0;
		double doubleMaxVal=0;
		double doubleMinVal=0;
		long originalLongVal;
		double originalFloatVal;
		double originalDoubleVal;
		try{
			switch(DataType)
			{
				case -6:
					intMaxVal=Byte.MAX_VALUE;
					intMinVal=Byte.MIN_VALUE;
					originalVal=Integer.parseInt(value);
					if(originalVal<intMinVal || originalVal> intMaxVal || (value.charAt(0)=='-' && length==1) )
	                       retVal= false;
					if(value.startsWith("-") && value.length()==1){	                       
	                       retVal= false;
				    }
				break;
				// These types accept any text, including an empty value.
				case -1:
				case 0:
				case 1:
				case 2:
				case 12:
					return true;
				case 3:
				case 7:
					// A lone minus sign is not a number
					return !value.startsWith("-") || value.length()!=1;
				// Parsed as a long so that a value beyond the int range, such as 3000000000, is
				// rejected by the range test rather than by a parse exception.
				case 4:
					intMaxVal=Integer.MAX_VALUE;
					intMinVal=Integer.MIN_VALUE;
					originalLongVal=Long.parseLong(value);
					if(originalLongVal<intMinVal || originalLongVal>intMaxVal || (value.charAt(0)=='-' && length==1) )
						retVal= false;
					if(value.startsWith("-") && value.length()==1){
	                       retVal= false;
				    }
				break;
				case 5:
					intMaxVal=Short.MAX_VALUE;
					intMinVal=Short.MIN_VALUE;
					originalLongVal=Long.parseLong(value);
					if(originalLongVal<intMinVal || originalLongVal> intMaxVal ||  (value.charAt(0)=='-'&& length==1))
	                       retVal= false;
					if(value.startsWith("-") && value.length()==1){
	                      retVal= false;
				    }
				break;
				case 6:
					floatMaxVal=Float.MAX_VALUE;
					floatMinVal=-1*floatMaxVal - 1;
					originalFloatVal=Double.parseDouble(value);
					if(originalFloatVal> floatMaxVal || originalFloatVal < floatMinVal ||  (value.charAt(0)=='-' && length==1))
						retVal= false;
					if(value.startsWith("-") && value.length()==1){
	                       retVal= false;
				    }
					
				break;
				case 8:
					doubleMaxVal=Double.MAX_VALUE;
					doubleMinVal=-1*doubleMaxVal - 1;
					originalDoubleVal=Double.parseDouble(value);
					if(originalDoubleVal> doubleMaxVal || originalDoubleVal < doubleMinVal ||  (value.charAt(0)=='-' && length==1))
						retVal= false;
					if(value.startsWith("-") && value.length()==1){
	                       retVal= false;
				    }
				break;
			}
		}
		catch (Exception e) {
			retVal=false;
			String LogMsg="<FormS.CV><"+0+">"+"Exception :"+ e;
			logHandler.getInstance().appendLogEntry(LogMsg);
		}
		return retVal;
	}
	/**
	 * Action 1 checks edit, 2 delete and 3 add. An empty string means allowed; any other text is a
	 * message for the user. Other action codes return "". With app type 2, the profile permission
	 * is checked before the sync status.
	 */
	public String ValidateAction(int action) {

		short stat = 0;
		String returnval = "";
		try {

			switch (action) {
				case 1: {
					if(SyncSettings.getInstance().getAppType()==2) {
						if(!DBProfileHandler.isEditAllowed(profileName))
							return "You don't have permission to edit record.";
					}
					stat = DBProfileHandler
						.getSyncStatusInSyncProfile(profileName, this.recordSource, this.recordID,this.destination);
		
					// The 9999 status is singled out only for edit. On delete it falls to the
					// default branch and gets the record status message.
					if (stat == 9999) {
						returnval = "Unknown record stat.";
						break;
					}
					
					// Statuses -6 through 0 allow an edit. Any other status returns the record's
					// status message.
					switch (stat) {
	
					case -6:
					case -5:
					case -4:
					case -3:
					case -2:
					case -1:
					case 0:
						returnval = "";
						break;
					default:
						returnval = DBProfileHandler.getRecordStatusMessage(profileName, this.recordSource, this.recordID);
					}
					break;
				}
				case 2: {
					if(SyncSettings.getInstance().getAppType()==2) {
						if(!DBProfileHandler.isDeleteAllowed(profileName))
							return "You don't have permission to delete record.";
					}
					stat = DBProfileHandler
						.getSyncStatusInSyncProfile(profileName, this.recordSource, this.recordID,this.destination);
	
					// Delete accepts fewer statuses than edit: -6 and -3 allow an edit but block a
					// delete.
					switch (stat) {
	
					case -5:
					case -4:
					case -2:
					case -1:
					case 0:
						returnval = "";
						break;
					default:
						returnval = DBProfileHandler.getRecordStatusMessage(profileName, this.recordSource, this.recordID);
					}
					break;
				}
				case 3:{
					if(SyncSettings.getInstance().getAppType()==2) {
						if(!DBProfileHandler.isAddAllowed(profileName))
							return "You don't have permission to add new record.";
					}
					break;
				}
				default:
					break;
			}
			return returnval;
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<FS.VA><" + action + ">" + e.toString());
			return "Unknown Error";
		}

	}

    /**
     * Normalises values in place and checks each field, stopping at the first bad field with a
     * message to the user and false. values[ii] belongs to columnNames[ii + 4], so values needs at
     * least columnNames.length - 4 entries.
     */
    boolean validateField(String[] values) {
        try {
            String oneFieldText;
            String LogMsg;
            // colType is indexed with the full column index i, not ii, so it lines up with
            // columnNames and columnDataType.
            String[] colType = DBProfileHandler.getColumnType(profileName);

            // The first four columns are record bookkeeping columns; columnDataType holds SQL type codes.
            for (short i = 4, ii = 0; i < columnNames.length; i++, ii++) {
                switch (columnDataType[i]) {
                case -7:
                    oneFieldText = values[ii];
                    // Only "true" in any case or "1" counts as set. Anything else, including "yes"
                    // or an empty string, becomes "0".
                    if (!oneFieldText.equalsIgnoreCase("true")
                            && !oneFieldText.equals("1")) {
                        values[ii] = "0";
                    } else {
                        values[ii] = "1";
                    }
                    break;
                case -6:
                case 4:
                case 5:
                    oneFieldText = values[ii];
                    // An empty field counts as zero, so a blank numeric field always passes
                    // parsing.
                    if (oneFieldText.length() < 1)
                        oneFieldText = "0";
                    try {
                        // A decimal is rounded up before the integer parse: "12.3" becomes 13 and
                        // "-2.5" becomes -2. The int cast clamps, so "5000000000.5" becomes
                        // 2147483647. If the double parse fails, the text is kept and the integer
                        // parse below rejects it.
                        if (oneFieldText.contains(".")) {
                            try {
                                oneFieldText = ""
                                        + (int) Math.ceil(Double
                                                .parseDouble(oneFieldText));
                            } catch (Exception e) {
                            }
                        }
                        int tempVal = Integer.parseInt(oneFieldText);
                        oneFieldText = Integer.toString(tempVal);
                    } catch (NumberFormatException e) {
                        LogMsg = "<EditScn.validateField><0><" + oneFieldText
                                + ">NumberFormatException :" + e;
                        logHandler.getInstance().appendLogEntry(LogMsg);
                        String msg = "Please enter valid value in \""
                                + columnNames[i] + "\" field.";
                        inform(msg);
                        return false;
                    }
                    values[ii] = oneFieldText;
                    if (!CheckValidations(oneFieldText, columnDataType[i],
                            colType[i])) {
                        LogMsg = "<EditScn.validateField><1><" + oneFieldText
                                + ">Invalid";
                        logHandler.getInstance().appendLogEntry(LogMsg);
                        String msg = "Please enter valid value in \""
                                + columnNames[i] + "\" field.";
                        inform(msg);
                        return false;
                    }
                    break;
                case 2:
                case 3:
                    oneFieldText = values[ii];
                    if (oneFieldText.length() < 1)
                        oneFieldText = "0";
                    try {
                        // This round trip fixes the stored form: "" gives "0.0" and "1e3" gives
                        // "1000.0". CheckValidations then sees that form, not the raw input.
                        double tempVal = Double.parseDouble(oneFieldText);
                        oneFieldText = Double.toString(tempVal);
                    } catch (NumberFormatException e) {
                        LogMsg = "<EditScn.validateField><4><" + oneFieldText
                                + ">NumberFormatException :" + e;
                        logHandler.getInstance().appendLogEntry(LogMsg);
                        String msg = "Please enter valid value in \""
                                + columnNames[i] + "\" field.";
                        inform(msg);
                        return false;
                    }
                    values[ii] = oneFieldText;
                    if (!CheckValidations(oneFieldText, columnDataType[i],
                            colType[i])) {
                        LogMsg = "<EditScn.validateField><5><" + oneFieldText
                                + ">Invalid";
                        logHandler.getInstance().appendLogEntry(LogMsg);
                        String msg = "Please enter valid value in \""
                                + columnNames[i] + "\" field.";
                        inform(msg);
                        return false;
                    }
                    break;
                case 6:
                case 7:
                case 8:
                    oneFieldText = values[ii];
                    if (oneFieldText.length() < 1)
                        oneFieldText = "0";
                    try {
                        double tempVal = Double.parseDouble(oneFieldText);
                        oneFieldText = Double.toString(tempVal);
                    } catch (NumberFormatException e) {
                        LogMsg = "<EditScn.validateField><2><" + oneFieldText
                                + ">NumberFormatException :" + e;
                        logHandler.getInstance().appendLogEntry(LogMsg);
                        String msg = "Please enter valid value in \""
                                + columnNames[i] + "\" field.";
                        inform(msg);
                        return false;
                    }
                    values[ii] = oneFieldText;
                    if (!CheckValidations(oneFieldText, columnDataType[i],
                            colType[i])) {
                        LogMsg = "<EditScn.validateField><3><" + oneFieldText
                                + ">Invalid";
                        logHandler.getInstance().appendLogEntry(LogMsg);
                        String msg = "Please enter valid value in \""
                                + columnNames[i] + "\" field.";
                        inform(msg);
                        return false;
                    }
                    break;
                case 9:
                case 11:
                case 15:
                case 93: {
                    // These codes are stored as entered, with no parsing or range check.
                    values[ii] = values[ii];
                    break;
                }
                case 10: {
                    values[ii] = values[ii];
                    break;
                }
                default:
                } // switch end
            }

            // The duplicate key check runs only in Mode 2, the insert path of saveRecord. Edits
            // keep their existing key and skip it.
            if (Mode == 2) {
                if ((pkColumns != null)) {
                    String pkColumnsInString[] = new String[pkColumns.length];
                    String pkColumnValues[] = new String[pkColumns.length];
                    for (int ii = 0; ii < pkColumns.length; ii++) {
                        int jj = pkColumns[ii];
                        // pkColumns holds indexes relative to the user columns: name index jj + 4,
                        // value index jj.
                        pkColumnsInString[ii] = columnNames[jj + 4];
                        pkColumnValues[ii] = values[jj];
                    }
                    boolean isExist = DBProfileHandler.isRecordExitsForGivenPK(
                            profileName, pkColumnsInString, pkColumnValues);
                    if (isExist) {
                        inform("This data will creates duplicate value in table, Please insert data with proper values.");
                        return false;
                    }
                }
                return true;
            } else {
                return true;
            }

        } catch (Exception e) {
            String LogMsg = "<FormS.VF><6>Exception" + e;
            logHandler.getInstance().appendLogEntry(LogMsg);
            inform("Entered values are not proper, please enter proper values.");
            return false;
        }

    }

    /**
     * Writes the current record to the local table: an INSERT in Mode 2, otherwise an UPDATE. For
     * ProfileID > 0 it also records a backup and, in sync mode 0, sends the record at once.
     * Returns true once the local SQL has run, even if the send fails.
     */
    public boolean saveRecord() {
        boolean retVal;
        int rSource = recordSource;
        int rID = recordID;
        try {
            String query;
            String msg1;
            short msgType;

            // The new key is a source plus the next ID for that source. App type 1 always uses
            // source 0. The fields are overwritten before the insert runs, so they hold the new
            // key even if execSQL throws.
            if (Mode == 2) {
                if (SyncSettings.getInstance().getAppType() == 1) {
                    rSource = 0;
                } else {
                    rSource = SyncSettings.getInstance().getDeviceSource();
                }
                rID = DBProfileHandler.getNextRecordId(profileName, rSource);
                recordSource = rSource;
                recordID = rID;

                // The first four values fill the bookkeeping columns in table order: source, ID,
                // status and info. A profile with ProfileID <= 0 is never sent, so it gets source
                // 1, status 0 and no info.
                if (ProfileID <= 0) {
                    query = "INSERT INTO '" + escapeLiteral(profileName) + "' VALUES ( 1 ,"
                            + rID + " ,0,'', ";
                } else {
                    query = "INSERT INTO '" + escapeLiteral(profileName) + "' VALUES ( "
                            + rSource
                            + " ,"
                            + rID
                            + " "
                            + ",1,'New Record has been send to Desktop database and waiting for acknowledgment of successful record submission.', ";
                }

                for (short i = 4, ii = 0; i < columnNames.length; i++, ii++) {
                    switch (columnDataType[i]) {
                    case -7:
                        // This match is case-sensitive. "TRUE" is written as 'false' unless
                        // validateField turned it into "1" first.
                        if (recordValues[ii].equals("1")
                                || recordValues[ii].equals("true")) {
                            query += "'" + "true" + "',";
                        } else {
                            query += "'" + "false" + "',";
                        }
                        break;
                    case -6:
                    case 4:
                    case 5:
                        try {
                            // A value that won't parse as an int is stored as 0, so "12.5" gives 0
                            // unless validateField rounded it up first.
                            query += Integer.parseInt(recordValues[ii]) + ",";
                        } catch (NumberFormatException e) {
                            query += Integer.parseInt("0") + ",";
                        }
                        break;
                    case -1:
                    case 1:
                    case 12:
                        query += "'"
                                + (recordValues[ii]).replaceAll("'", "''")
                                + "',";
                        break;
                    case 2:
                    case 3:
                        // Only an empty value falls back to 0.0 here. Non-numeric text throws,
                        // reaches the outer catch, and saveRecord returns false.
                        if (recordValues[ii].length() > 0) {
                            query += Double.parseDouble(recordValues[ii]) + ",";
                        } else {
                            query += "0.0,";
                        }
                        break;
                    case 6:
                        try {
                            query += Float.parseFloat(recordValues[ii]) + ",";
                        } catch (NumberFormatException e) {
                            query += 0.0 + ",";
                        }
                        break;
                    case 7:
                    case 8:
                        try {
                            query += Double.parseDouble(recordValues[ii]) + ",";
                        } catch (NumberFormatException e) {
                            query += 0.0 + ",";
                        }
                        break;
                    case 9:
                    case 11:
                    case 15:
                    case 93: {
                        query += "'" + recordValues[ii].replaceAll("'", "''") + "',";
                        break;
                    }
                    case 10: {
                        query += "'" + recordValues[ii].replaceAll("'", "''") + "',";
                        break;
                    }
                    default:
                    } // switch end
                }
                // This cuts the separator after the last value. Every case that appends ends with
                // a comma, so the last comma is always that separator.
                query = query.substring(0, query.lastIndexOf(','));

                query += ")";
                msgType = 3;

            } else {
                // Statuses -4 and -1 are records the desktop has not yet accepted as new, so an
                // edit is still reported as a new record. Every other status is reported as an
                // update.
                switch (status) {
                case -5:
                case -2:
                    msgType = 2;
                    msg1 = "Updated Record has been send to Desktop database and waiting for acknowledgment of successful record submission.";
                    break;
                case -4:
                case -1:
                    msgType = 1;
                    msg1 = "New Record has been send to Desktop database and waiting for acknowledgment of successful record submission.";
                    break;
                default:
                    msgType = 2;
                    msg1 = "Updated Record has been send to Desktop database and waiting for acknowledgment of successful record submission.";
                }
                // Only ProfileID 0 clears the status. Any other ProfileID, negative included, gets
                // the pending status msgType and its message.
                if (ProfileID == 0) {
                    query = "UPDATE '" + escapeLiteral(profileName)
                            + "' SET recordStatus = 0, recordInfo ='', ";
                } else {
                    query = "UPDATE '" + escapeLiteral(profileName)
                            + "' SET recordStatus = " + msgType
                            + ", recordInfo ='" + msg1 + "', ";
                }

                // Column names go inside single quotes, so embedded quotes are doubled: a'b
                // becomes 'a''b'.
                String[] tempColumnNames = new String[columnNames.length];
                for (int i = 0; i < tempColumnNames.length; i++) {
                    if (columnNames[i].contains("'"))
                        tempColumnNames[i] = columnNames[i].replaceAll("'",
                                "''");
                    else
                        tempColumnNames[i] = columnNames[i];
                }

                for (short i = 4, ii = 0; i < tempColumnNames.length; i++, ii++) {
                    switch (columnDataType[i]) {
                    case -7:
                        if (recordValues[ii].equals("1")
                                || recordValues[ii].equals("true")) {
                            query += "'" + tempColumnNames[i] + "' = '"
                                    + "true" + "', ";
                        } else {
                            query += "'" + tempColumnNames[i] + "' = '"
                                    + "false" + "', ";
                        }
                        break;
                    case -6:
                    case 4:
                    case 5:
                        try {
                            query += "'" + tempColumnNames[i] + "' = "
                                    + Integer.parseInt(recordValues[ii]) + ", ";
                        } catch (NumberFormatException e) {
                            query += "'" + tempColumnNames[i] + "' = "
                                    + Integer.parseInt("0") + ", ";
                        }
                        break;
                    case -1:
                    case 1:
                    case 12:
                        query += "'" + tempColumnNames[i] + "' = '"
                                + recordValues[ii].replaceAll("'", "''") + "', ";
                        break;
                    case 2:
                    case 3:
                        if (recordValues[ii].length() > 0) {
                            query += "'" + tempColumnNames[i] + "' = "
                                    + Double.parseDouble(recordValues[ii])
                                    + ", ";
                        } else {
                            query += "'" + tempColumnNames[i] + "' = " + 0.0
                                    + ", ";
                        }
                        break;
                    case 6:
                        try {
                            query += "'" + tempColumnNames[i] + "' = "
                                    + Float.parseFloat(recordValues[ii]) + ", ";
                        } catch (NumberFormatException e) {
                            query += "'" + tempColumnNames[i] + "' = " + 0.0
                                    + ", ";
                        }
                        break;
                    case 7:
                    case 8:
                        try {
                            query += "'" + tempColumnNames[i] + "' = "
                                    + Double.parseDouble(recordValues[ii])
                                    + ", ";
                        } catch (NumberFormatException e) {
                            query += "'" + tempColumnNames[i] + "' = " + 0.0
                                    + ", ";
                        }
                        break;
                    case 9:
                    case 11:
                    case 15:
                    case 93:
                        query += "'" + tempColumnNames[i] + "' = " + "'"
                                + recordValues[ii].replaceAll("'", "''") + "', ";
                        break;
                    case 10:
                        query += "'" + tempColumnNames[i] + "' = " + "'"
                                + recordValues[ii].replaceAll("'", "''") + "', ";
                        break;
                    default:
                    }
                }

                // Drops the trailing ", " from the last assignment. With no user columns it drops
                // the one after recordInfo.
                query = query.substring(0, query.length() - 2);
                // Rows are keyed by wdbvpSource plus wdbvpRecID. In edit mode rSource and rID are
                // the loaded record's fields.
                query += " where wdbvpSource = " + rSource
                        + " AND wdbvpRecID = " + rID;

                // This is the code sent to the desktop: 3 for add, 4 for edit. Status 1 keeps
                // recordStatus 2 above but is sent as an add.
                switch (status) {
                case -5:
                case -2:
                    msgType = 4;
                    break;
                case -4:
                case -1:
                case 1:
                    msgType = 3;
                    break;
                default:
                    msgType = 4;
                }

            }
            // The local write happens before backup and sending, so the saved record stays even if
            // everything after it fails.
            DatabaseHandler.getInstance().execSQL(query, destination);
            if (ProfileID <= 0) {
                if (msgType == 3)
                    logHandler.getInstance().appendLogEntry(
                            "Record Added in SampleDatabase.");
                else if (msgType == 4)
                    logHandler.getInstance().appendLogEntry(
                            "Record Updated in SampleDatabase.");
                retVal = true;
            } else {
                if (Mode == 2) {
                    BackupHandler.addRecord(profileName, query, destination,
                            rSource, rID);
                } else {
                    BackupHandler.updateRecord(profileName, query, destination,
                            rSource, rID);
                }

                try {

                    String returnMessage = "InvalidResponse";
                    // Only sync mode 0 sends at once. In other modes returnMessage stays
                    // "InvalidResponse", and the record goes to the resend queue below.
                    if (SyncSettings.getInstance().getSyncMode() == 0) {
                        // Sending record to Desktop database
                        byte[] recordsInByte = createRecordData();
                        int dataLength = recordsInByte.length;
                        // Preparing msg format :
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        DataOutputStream dos = new DataOutputStream(baos);
                        // DataOutputStream writes big-endian: a 2-byte msgType plus four 4-byte
                        // ints make an 18-byte header. A 100-byte record gives 118 bytes before
                        // encryption.
                        dos.writeShort(msgType);
                        dos.writeInt(ProfileID);
                        dos.writeInt(rSource);
                        dos.writeInt(rID);

                        dos.writeInt(dataLength);
                        dos.write(recordsInByte);
                        byte[] dataToEncrypt = baos.toByteArray();

                        String s1 = new String(dataToEncrypt);
                        System.out.println("\t s1 = " + s1);

                        byte[] encryptedDataToSend = CSSUtilities.getInstance()
                                .encryptData(dataToEncrypt);
                        String s2 = new String(encryptedDataToSend);
                        System.out.println("\t s2 = " + s2);

                        byte[] finaldataToSend = encryptedDataToSend;
                        // Base64 turns n encrypted bytes into 4 * ceil(n / 3) ASCII bytes, e.g.
                        // 120 bytes into 160.
                        byte[] finaldataToSend1 = Base64
                                .encodeBase64(finaldataToSend);

                        String s3 = new String(finaldataToSend1);
                        System.out.println("\t s3 = " + s3);

                        if ((Base64.isArrayByteBase64(finaldataToSend1)) == true) {
                            System.out.println("\t in base64 form!...");
                        } else {
                            System.out.println("\t not in base64 form!...");
                        }

                        // sending in base64form
                        byte[] finaldataToSend2 = finaldataToSend1;

                        ByteArrayOutputStream baosq = new ByteArrayOutputStream();
                        DataOutputStream dosq = new DataOutputStream(baosq);

                        dosq.write(finaldataToSend2);

                        String SoapMessage = "<?xml version="
                                + '"'
                                + "1.0"
                                + '"'
                                + " encoding="
                                + '"'
                                + "utf-8"
                                + '"'
                                + "?>";
                        SoapMessage += "<soap:Envelope xmlns:xsi="
                                + '"'
                                + "http://www.w3.org/2001/XMLSchema-instance"
                                + '"'
                                + " xmlns:xsd="
                                + '"'
                                + "http://www.w3.org/2001/XMLSchema"
                                + '"'
                                + " xmlns:soap="
                                + '"'
                                + "http://schemas.xmlsoap.org/soap/envelope/"
                                + '"' + ">";

                        SoapMessage += "<soap:Body>";
                        SoapMessage += "<SendDataFromDevice xmlns=" + '"'
                                + "WDBViewer" + '"' + ">";
                        SoapMessage += "<DeviceID>"
                                + CSSUtilities.getInstance().getDeviceID()
                                + "</DeviceID>";
                        // Concatenation uses the stream's toString, which decodes with the
                        // platform charset. Base64 output is ASCII, so the text matches the
                        // encoded bytes.
                        SoapMessage += "<DataBuffer>" + baosq + "</DataBuffer>";
                        SoapMessage += "</SendDataFromDevice>";
                        SoapMessage += "</soap:Body>";
                        SoapMessage += "</soap:Envelope>";
                        // getBytes uses the platform default charset, and every part of the
                        // envelope is ASCII except the device ID.
                        byte[] data = SoapMessage.getBytes();
                        String s4 = new String(data);
                        System.out.println("\t s4 = " + s4);

                        int length = data.length;

                        WebServiceInvoker.setSendData(data);
                        returnMessage = new WebServiceInvoker(
                                (short) 3)
                                .getReturnMessage();
                    }

                    // No usable reply counts as a failed send, but the local save still stands and
                    // true is returned.
                    if (returnMessage.equalsIgnoreCase("InvalidResponse")) {
                        SyncSettings.getInstance().setSyncingInProgressFlag(
                                false);
                        retVal = true;

                        // Mark the record for resending on the next sync
                        int recStat;
                        String recInfo;
                        // -4 and -5 are the statuses that a later edit maps back to "new" and
                        // "updated", so the desktop still gets the right kind of message.
                        if (msgType == 3) {
                            recStat = -4;
                            recInfo = "New record has been added on device side but not send to Desktop database, Please sync again to resend the record.";
                        } else {
                            recStat = -5;
                            recInfo = "Record has been updated on device side but not send to Desktop database, Please sync again to resend the record.";
                        }
                        // The status update goes to the profile's own destination, read again here
                        // rather than taken from destination.
                        int currentProfileDest = DBProfileHandler.getProfileDest(profileName);
                        DatabaseHandler.getInstance().execSQL(
                                "UPDATE ["
                                        + profileName
                                        + "] SET recordStatus ="
                                        + recStat
                                        + " ,recordInfo ='"
                                        + recInfo
                                        + "' where wdbvpSource ="
                                        + rSource
                                        + " AND wdbvpRecID ="
                                        + rID, currentProfileDest);

                        // Deleting before inserting keeps one resend entry per record when a save
                        // fails more than once.
                        DatabaseHandler.getInstance().execSQL(
                                "delete from resendRecordsTab where profileName = ? and wdbvpRecID = "
                                        + rID + " and wdbvpSource = " + rSource, 0, profileName);

                        DatabaseHandler.getInstance().execSQL(
                                "INSERT INTO resendRecordsTab VALUES(?," + rID + ","
                                        + rSource + ")", 0, profileName);
                    } else {
                        // Record now awaits acknowledgement from the desktop
                        DatabaseHandler.getInstance().execSQL(
                                "INSERT INTO ackRemainTable VALUES(?," + rID + ","
                                        + rSource + ")", 0, profileName);
                        if (msgType == 3) {
                            logHandler.getInstance().appendLogEntry(
                                    "<FS.SR><Add><" + ProfileID + ":"
                                            + profileName + "><RS : "
                                            + rSource + " RID : " + rID + ">");
                        } else {
                            logHandler.getInstance().appendLogEntry(
                                    "<FS.SR><Edt><" + ProfileID + ":"
                                            + profileName + "><RS : "
                                            + rSource + " RID : " + rID + ">");
                        }
                        CSSUtilities.HandleReturnMessagesSDFD(returnMessage,
                                "FS", profileName, recordSource, recordID,
                                msgType);
                        retVal = true;
                    }
                } catch (Exception e) {
                    retVal = true;
                }
            }
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry(
                    ".Error in record save " + e.toString());
            SyncSettings.getInstance().setSyncingInProgressFlag(false);
            retVal = false;
        }
        return retVal;
    }

	public byte [] createRecordData()
	{
		try{
			//Get total no of columns
			int TotalColumns = columnNames.length - 4;
			//For text types of columns we need 2 bytes each for offset 
			short offSetBufferSize = (short)(2 *TotalColumns);
			// Offsets count from the end of the 4 reserved bytes, so the first data field sits at
			// byte 4 + 2*TotalColumns of the record. With 3 columns the first offset is 6 and its
			// data starts at byte 10.
			short CurrentOffset = offSetBufferSize;
			short []offSets = new short[TotalColumns];

			for(int colIndex=0;colIndex<TotalColumns;colIndex++)
			{
				//Mark current offset index as offet for this category
				offSets[colIndex] = CurrentOffset;

				switch (columnDataType[colIndex+4])
				{
				// Each size added here must equal the bytes the second loop writes for that type,
				// or every later offset points into the wrong field.
				case -7:CurrentOffset += 1;break;
				case -6:CurrentOffset += 1;break;

				//case 2: 	offset from where the data is kept for a column will be calculated by 
				//			calculating length of data kept for each column
				case 2:
				case 3:
					// length() counts UTF-16 code units, and each one takes 2 bytes, plus a 2-byte
					// zero terminator. For example "abc" takes 2*(3+1) = 8 bytes.
					CurrentOffset += (2 * (recordValues[colIndex].length() + 1));break;
				case 4:CurrentOffset += 4;break;
				//case 1: 	offset from where the data is kept for a column will be calculated by 
				//			calculating length of data kept for each column.
				//			for forming a character, a 2 byte offset is used
				case -1:
				case 1:
				case 12:
					CurrentOffset += (2 * (recordValues[colIndex].length() + 1));break;
				case 5:CurrentOffset += 2;break;
				case 6:CurrentOffset += 4;break;
				case 7:CurrentOffset += 4;break;

				//For those fields we need 8 byte in the data section
				case 8:CurrentOffset += 8;break;

				//For those fields we need 16 byte in the data section
				case 9:
				case 10:
				case 11:
				case 15:
				case 93:
					//timestamp
					CurrentOffset += 16;break;

				// Types not listed take no bytes, so the next column gets the same offset.
				default:
				}
			}

			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

			//4 reserved bytes, written as 0
			dataOutputStream.writeInt(0);

			//Now write all offsets to byte array
			for(int i=0;i<TotalColumns;i++)
			{
				dataOutputStream.writeShort(offSets[(short)i]);
			}

			//Now write real data in byte arraym respective to its category
			for(int i=0;i<TotalColumns;i++)
			{
				switch(columnDataType[(short)i+4])
				{
				//bit field: 1 for "1" or "true", 0 otherwise
				case -7:
					if(recordValues[i].equals("1") || recordValues[i].equals("true"))
						dataOutputStream.writeByte(1);
					else
						dataOutputStream.writeByte(0);
					break;
				case -6:
					try
					{
						// writeByte keeps only the low 8 bits. For example "300" is stored as 44,
						// and text that is not a number is stored as 0.
						dataOutputStream.writeByte(Integer.parseInt(recordValues[i]));
					}
					catch(NumberFormatException nfe)
					{
						dataOutputStream.writeByte(0);
					}
					break;
				case -1:
				case 1:
				case 12:
					//for text fields		
					byte[] tempByteData = recordValues[i].getBytes("UTF-16BE");
					byte[] byteData = new byte[tempByteData.length + 2];
					System.arraycopy(tempByteData, 0, byteData, 0, tempByteData.length);
					int len = byteData.length;
					byteData[len - 2] = 0;
					byteData[len - 1] = 0;
					// Only the first len bytes of the returned array are written, so it must be at
					// least len long.
					byteData = CSSUtilities.BE_TO_LE(byteData, len);
					dataOutputStream.write(byteData, 0, len);
					break;
				case 2:
				case 3:
					//for text fields		
					byte[] tempByteData1 = recordValues[i].getBytes("UTF-16BE");
					byte[] byteData1 = new byte[tempByteData1.length + 2];
					System.arraycopy(tempByteData1, 0, byteData1, 0, tempByteData1.length);
					int len1 = byteData1.length;
					byteData1[len1 - 2] = 0;
					byteData1[len1 - 1] = 0;
					byteData1 = CSSUtilities.BE_TO_LE(byteData1, len1);
					dataOutputStream.write(byteData1, 0, len1);
					break;

				case 4:
					//for numeric field 
					//write to byte array just like java writes
					int intFieldData = 0;
					try
					{
						intFieldData = Integer.parseInt(recordValues[i]);
					}
					catch(NumberFormatException nfe)
					{
						intFieldData = 0;
					}

					dataOutputStream.writeInt(intFieldData);
					break;
				case 5:

					String strFieldVal = recordValues[i];
					short shrtFieldVal = (short) 0;
					try
					{
						// Out-of-range input also throws NumberFormatException. For example
						// "40000" is stored as 0, not clipped to 32767.
						shrtFieldVal = Short.parseShort(strFieldVal);
					}
					catch(NumberFormatException nfe)
					{
						shrtFieldVal = (short) 0;
					}
					
					dataOutputStream.writeShort(shrtFieldVal);
					break;

				case 6:
				// Types 6 and 7 are both stored as a 4-byte float, which matches the 4 bytes
				// reserved for them above.
				case 7:

					float flotVal = 0;
					try
					{
						//for double or float
						//write to byte array just like java writes
						flotVal = Float.parseFloat(recordValues[i]);
					}
					catch(NumberFormatException nfe)
					{
						flotVal = 0;
					}

					dataOutputStream.writeFloat(flotVal);
					break;

				case 8:
					//for double or float
					//write to byte array just like java writes
					String strFieldVal1 = recordValues[i];
					double dblFieldVal = 0;
					try
					{
						dblFieldVal = Double.parseDouble(strFieldVal1);
					}
					catch(NumberFormatException nfe)
					{
						dblFieldVal = 0.0;
					}
					dataOutputStream.writeDouble(dblFieldVal);
					break;

				case 9:
				case 10:
				case 11:
				case 15:
				case 93:
					//timestamp: six shorts followed by 4 zero bytes
					
					String fieldString = recordValues[i];
					// This writes 16 bytes: six shorts plus 4 zero bytes, matching the 16 reserved
					// in the offset pass.
					TimeStamp tStamp = new TimeStamp(fieldString);
					dataOutputStream.writeShort(tStamp.array[0]);
					dataOutputStream.writeShort(tStamp.array[1]);
					dataOutputStream.writeShort(tStamp.array[2]);
					dataOutputStream.writeShort(tStamp.array[3]);
					dataOutputStream.writeShort(tStamp.array[4]);
					dataOutputStream.writeShort(tStamp.array[5]);
					dataOutputStream.writeInt(0);
					break;

				default:
					break;
				}
			}
			// Layout: 4 zero bytes, then one short offset per column, then the data for each
			// column in column order.
			return byteArrayOutputStream.toByteArray();
		}
		catch(Exception e)
		{
				String LogMsg = "<FormS.CRD><0>Exception :"+e;
				logHandler.getInstance().appendLogEntry(LogMsg);
		}
		// Any failure, including a null value in recordValues, is logged and yields null, never a
		// partial record.
		return null;
	}

	public String[] CollectDataFromControls(){
		null_flag = false;
		try
		{
			// Returns one value per column after the first four, in column order, or null if any
			// step throws.
			String[] values=new String[columnNames.length-4];
			for(int i=0;i<columnNames.length-4;i++)
			{
				if(UnmapedFieldNames.contains(columnNames[i+4]))
				{
					// In Mode 3, unmapped fields keep the stored record value even when they are
					// auto-number fields.
					if(Mode == 3)
						values[i]=recordValues[i+4];
					else if(Vector4AutoNumber.contains(columnNames[i+4]))
						values[i]=DBProfileHandler.getNextAutoNumber(destination,profileName,columnNames[i+4])+"";
					else if(MappedColumns != null)
					{
						// A mapped value takes precedence over the field's own unmapped value.
						int index = MappedColumns.indexOf(columnNames[i+4]);
						if(index >-1)
							values[i] = MappedValues.elementAt(index);
						else
							values[i] = UnmapedFieldValues.elementAt(UnmapedFieldNames.indexOf(columnNames[i+4]));
					}
					else
						values[i] = UnmapedFieldValues.elementAt(UnmapedFieldNames.indexOf(columnNames[i+4]));
				}
				else
				{
					FormTextBox fText = getTextBox(columnNames[i+4]);
					// A text box with Arg_Int_1 set keeps its surrounding whitespace. All other
					// control values are trimmed.
					if(fText != null && fText.Info.Arg_Int_1 != 0)
						values[i]=getColumnData(columnNames[i+4]);
					else
						values[i]=getColumnData(columnNames[i+4]).trim();
				}
			}
			return values;
		}
		catch(Exception e)
		{
				String LogMsg ="<FormS.CDFC>"+e.toString();
				logHandler.getInstance().appendLogEntry(LogMsg);
		}
		return null;
	}
	
	/**
	 * Method used to disable all the controls on this form
	 */
	public void DisableAllControls(){
		try
		{
			if(Vector4TextBox != null)
			{
				for(int i=0;i<Vector4TextBox.length;i++)
				{
					Vector4TextBox[i].setEnabled(false);
				}
			}
			if(Vector4WebView != null)
			{
				for(int i=0;i<Vector4WebView.length;i++)
				{
					Vector4WebView[i].setEnabled(false);
				}
			}
			if(Vector4CheckBox != null)
			{
				for(int i=0;i<Vector4CheckBox.length;i++)
				{
					Vector4CheckBox[i].setEnabled(false);
				}
			}
			if(Vector4ComboBox != null)
			{
				for(int i=0;i<Vector4ComboBox.length;i++)
				{
					// Combo boxes are locked through setInputType(0) rather than setEnabled.
					Vector4ComboBox[i].setInputType(0);
				}
			}

			if(Vector4DateTime != null)
			{
				for(int i=0;i<Vector4DateTime.length;i++)
				{
					Vector4DateTime[i].setEnabled(false);
				}
			}

			if(Vector4RadioButton != null)
			{
				for(int i=0;i<Vector4RadioButton.length;i++)
					Vector4RadioButton[i].setEnabled(false);
			}

			if(Vector4Formula != null)
			{
				for(int i=0;i<Vector4Formula.length;i++)
				{
					Vector4Formula[i].setEnabled(false);
				}
			}

			if(Vector4Location != null)
			{
				for(int i=0;i<Vector4Location.length;i++)
					Vector4Location[i].setEnabled(false);
			}
			
			if(Vector4Button != null)
			{
				for(int i=0;i<Vector4Button.length;i++)
				{
					// Only buttons whose Info.isDisabled is set are disabled here. Other buttons
					// keep their current state.
					if(Vector4Button[i].Info.isDisabled)
						Vector4Button[i].setEnabled(false);
				}
			}
		}
		catch(Exception e)
		{
				String LogMsg = "<FormS.DAC>"+e.toString();
				logHandler.getInstance().appendLogEntry(LogMsg);
		}
	}
	
	@Override
	public void startManagingCursor(Cursor c)
	{
		// Cursor management is skipped on 3.x releases
		if(!Build.VERSION.RELEASE.startsWith("3."))
			super.startManagingCursor(c);
	}

	
	/**
	 * Method used to enable all the controls on this form
	 */
	public void EnableAllControls(){
		try
		{
			if(Vector4TextBox != null)
			{
				for(int i=0;i<Vector4TextBox.length;i++)
				{
					if(!Vector4TextBox[i].Info.isReadOnly)
						Vector4TextBox[i].setEnabled(true);
					// This runs even for read-only text boxes, unlike the enabling above it. A
					// null DefaultValue throws and skips every control type after this one.
					if(Mode == 3 && Vector4TextBox[i].Info.DefaultValue.equalsIgnoreCase("User ID"))
						Vector4TextBox[i].setText(CSSUtilities.getDeviceID());
				}
			}

			if(Vector4WebView != null)
			{
				for(int i=0;i<Vector4WebView.length;i++)
				{
					if(!Vector4WebView[i].Info.isReadOnly)
					{
						Vector4WebView[i].setEnabled(true);
						if(Mode == 3 && Vector4WebView[i].Info.ContentType ==1)
							Vector4WebView[i].setText(CSSUtilities.getDeviceID());
					}
				}
			}
		
			if(Vector4ListBox != null)
			{
				for(int i=0;i< Vector4ListBox.length;i++)
				{
					if(Mode == 3)
					{
						if(Vector4ListBox[i].Info.Index != -1) { 	
							// Info.Index selects the stored value from recordValues. -1 means
							// there is no stored value, so only the mode is passed.
							Vector4ListBox[i].setText(Mode,recordValues[Vector4ListBox[i].Info.Index]);
						} else {
							Vector4ListBox[i].setMode(Mode);
						}
					}
					else
						Vector4ListBox[i].setText(Mode,"");
				}
			}	
			
			if(Vector4CheckBox != null)
			{
				for(int i=0;i<Vector4CheckBox.length;i++){
					if(!Vector4CheckBox[i].Info.isDisabled)
						Vector4CheckBox[i].setEnabled(true);
				}
			}
			if(Vector4ComboBox != null)
			{
				for(int i=0;i<Vector4ComboBox.length;i++){
					if(!Vector4ComboBox[i].Info.isDisabled)
						Vector4ComboBox[i].setEnabled(true);
				}                                         
			}

			if(Vector4DateTime != null)
			{
				for(int i=0;i<Vector4DateTime.length;i++)
				{
					if(!Vector4DateTime[i].Info.isDisabled) {
						Vector4DateTime[i].setEnabled(true);
						if(Mode == 3 && "TimeStamp".equalsIgnoreCase(Vector4DateTime[i].Info.DefaultValue)){
							Vector4DateTime[i].setDate(new Date());
						}
					}
				}
			}

			if(Vector4RadioButton != null)
			{
				for(int i=0;i<Vector4RadioButton.length;i++)
				{
					if(!Vector4RadioButton[i].Info.isDisabled)
						Vector4RadioButton[i].setEnabled(true);
				}
			}

			if(Vector4Formula != null)
			{
				for(int i=0;i<Vector4Formula.length;i++)
					if(!Vector4Formula[i].Info.isReadOnly)
						Vector4Formula[i].setEnabled(true);
			}
			
			if(Vector4Location != null){
				for(int i =0;i<Vector4Location.length;i++){
					if(!Vector4Location[i].Info.isReadOnly){

						Vector4Location[i].setEnabled(true);
						if(Mode == 3 && (Vector4Location[i].Info.AutoUpdate==2
								||Vector4Location[i].Info.AutoUpdate==3) ){

							Vector4Location[i].setText(CSSUtilities.getCurrentLocation(Vector4Location[i].Info.Location_Field));
						}
					}
				}
				}
		}
		catch(Exception e)
		{
				String LogMsg = "<FormS.EAC>"+e.toString();
				logHandler.getInstance().appendLogEntry(LogMsg);
		}
	}
	/**
	 * Method used to set graph data for Controls in this form tabwise
	 */
	public void setGraphDataTabWise(String tabId){
		try
		{
			if(Vector4BarGraph != null)	{
				for(int i=0;i<Vector4BarGraph.length;i++) {
					// Only graphs whose tab id, prefixed with "tab_", equals tabId are touched.
					if(tabId.compareTo("tab_" + Vector4BarGraph[i].tabID) == 0){
						// "searched" is matched ignoring case, while "Jumped" must match exactly.
						// Hidden graphs are never made visible again in this method.
						if(FormMode.equalsIgnoreCase("searched") || FormMode.equals("Jumped"))
						{
							Vector4BarGraph[i].setVisibility(View.GONE);
						}
						else
						{
							Vector4BarGraph[i].onRefreshData(CurrentRecordIndex, recordID);
						}
					}
				}
			}             
			if(Vector4PieGraph != null)	{
				for(int i=0;i<Vector4PieGraph.length;i++) {
					if(tabId.compareTo("tab_" + Vector4PieGraph[i].tabId) == 0){
						if(FormMode.equalsIgnoreCase("searched")|| FormMode.equals("Jumped"))
						{
							Vector4PieGraph[i].setVisibility(View.GONE);
						}
						else
						{
							// Pie graphs refresh without the record index or id.
							Vector4PieGraph[i].refreshData();
						}
					}
				}
			}
			if(Vector4LineGraph != null)	{
				for(int i=0;i<Vector4LineGraph.length;i++) {
					if(tabId.compareTo("tab_" + Vector4LineGraph[i].tabID) == 0){
						if(FormMode.equalsIgnoreCase("searched")|| FormMode.equals("Jumped"))
						{
							Vector4LineGraph[i].setVisibility(View.GONE);
						}
						else
						{
							Vector4LineGraph[i].onRefreshData(CurrentRecordIndex, recordID);
						}
					}
				}
			}            
			if(Vector4StackGraph != null)	{
				for(int i=0;i<Vector4StackGraph.length;i++) {
					if(tabId.compareTo("tab_" + Vector4StackGraph[i].tabID) == 0){
						if(FormMode.equalsIgnoreCase("searched")|| FormMode.equals("Jumped"))
						{
							Vector4StackGraph[i].setVisibility(View.GONE);
						}
						else
						{
							Vector4StackGraph[i].onRefreshData(CurrentRecordIndex, recordID);
						}
					}
				}
			}
			if(Vector4ClusterGraph != null)	{
				for(int i=0;i<Vector4ClusterGraph.length;i++) {
					if(tabId.compareTo("tab_" + Vector4ClusterGraph[i].tabID) == 0){
						if(FormMode.equalsIgnoreCase("searched")|| FormMode.equals("Jumped"))
						{
							Vector4ClusterGraph[i].setVisibility(View.GONE);
						}
						else
						{
							Vector4ClusterGraph[i].onRefreshData(CurrentRecordIndex, recordID);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
				String LogMsg = "<FormS.SGDTW>"+e.toString();
				logHandler.getInstance().appendLogEntry(LogMsg);
		}
	}
	
	/**
	 * Method used to disable all buttons except desired buttons
	 * @param btnaction Vector Collection of actions whose buttons stay enabled
	 */
	public void ButtonsOtherThan(Vector<String> btnaction){
		try
		{
			if(Vector4Button != null)
			{
				for(int i=0;i<Vector4Button.length;i++){
					// Enables the listed actions and disables all others, ignoring
					// Info.isDisabled, so a button flagged as disabled can be enabled here.
					if(btnaction.contains(Vector4Button[i].getAction())){ 
						Vector4Button[i].setEnabled(true);
					}else{
						Vector4Button[i].setEnabled(false);
					}
				}
			}
		}
		catch(Exception e)
		{
				String LogMsg = "<FormS.DBOT>"+e.toString();
				logHandler.getInstance().appendLogEntry(LogMsg);
		}
	}
	
	/**
	 * Method used to disable desired buttons
	 * @param btnaction actions whose buttons are disabled
	 */
	public void DisableButtons(Vector<String> btnaction){
		try
		{
			if(Vector4Button != null)
			{
				for(int i=0;i<Vector4Button.length;i++){
					// Exact inverse of ButtonsOtherThan. It has the same effect as
					// EnableButtonsOtherThanAction.
					if(btnaction.contains(Vector4Button[i].getAction())){ 
						Vector4Button[i].setEnabled(false);
					}else{
						Vector4Button[i].setEnabled(true);
					}
				}
			}
		}
		catch(Exception e)
		{
				String LogMsg = "<FormS.DB>"+e.toString();
				logHandler.getInstance().appendLogEntry(LogMsg);
		}
	}

	
	/**
	 * Method used to enable all the buttons on this form
	 */
	public void EnableAllButtons(){
		try
		{
			if(Vector4Button != null)
			{
				for(int i=0;i<Vector4Button.length;i++)
				{
					// Buttons flagged Info.isDisabled stay in their current state rather than
					// being disabled.
					if(!Vector4Button[i].Info.isDisabled)
						Vector4Button[i].setEnabled(true);
				}
			}
		}
		catch(Exception e)
		{
				String LogMsg = "<FormS.EAB>"+e.toString();
				logHandler.getInstance().appendLogEntry(LogMsg);
		}
	}
	
	/**
	 * Method used to enable all buttons except desired buttons
	 * @param Actions actions whose buttons are disabled
	 */
	public void EnableButtonsOtherThanAction(Vector<String> Actions){
		try
		{
			if(Vector4Button != null){
				for(int i=0;i<Vector4Button.length;i++)	{
					if(Actions.contains(Vector4Button[i].getAction())){
						Vector4Button[i].setEnabled(false);
					}else{
						Vector4Button[i].setEnabled(true);
					}
				}
			}				
		}
		catch(Exception e)
		{
				String LogMsg = "<FormS.EBOT>"+e.toString();
				logHandler.getInstance().appendLogEntry(LogMsg);
		}
	}
    //endregion Variables

    public void ClearAllControls()
    {
        // Resets every control to its start value for a new record. Depending on FormMode and
        // MappedColumns, a control gets a generated value, a mapped value or its configured
        // default.
        try
        {
            if(Vector4TextBox != null)
            {
                for (int i = 0; i < Vector4TextBox.length; i++)
                {
                    try
                    {
                        // Precedence for text boxes is auto-number, then UUID, then "User ID",
                        // then mapped value, then default. A failure is caught per box, so one bad
                        // box does not stop the rest.
                        if (Vector4AutoNumber.contains(Vector4TextBox[i].Info.DataColumn))
                        {
                            Vector4TextBox[i].setText("" + DBProfileHandler.getNextAutoNumber(destination, profileName, Vector4TextBox[i].Info.DataColumn));
                        } else if(Vector4TextBox[i].Info.ContentType == TEXTUUID) {
                           //UUID
                            Vector4TextBox[i].setText(CSSUtilities.getRandomUUID());
                        } else if (Vector4TextBox[i].Info.DefaultValue.equalsIgnoreCase("User ID"))
                        {
                            Vector4TextBox[i].setText(CSSUtilities.getDeviceID());
                        } else if (FormMode.equals("Jumped")) {
                            if (MappedColumns != null) {
                                if (MappedColumns.indexOf(Vector4TextBox[i].Info.DataColumn) > -1) {
                                    // indexOf returns the first match, so if a column name is
                                    // mapped twice, only its first value is used.
                                    Vector4TextBox[i].clearControlData(MappedValues.elementAt(MappedColumns.indexOf(Vector4TextBox[i].Info.DataColumn)));
                                } else {
                                    Vector4TextBox[i].clearControlData(Vector4TextBox[i].Info.DefaultValue);
                                }
                            } else
                                Vector4TextBox[i].clearControlData(Vector4TextBox[i].Info.DefaultValue);
                        } else
                        {
                            Vector4TextBox[i].clearControlData(Vector4TextBox[i].Info.DefaultValue);
                        }
                    }
                    catch(Exception ex)
                    {
                        logHandler.getInstance().appendLogEntry("<FS.CALLC.txt>" + ex.toString());
                    }
                }
            }

            if(Vector4WebView != null)
            {
                for (int i = 0; i < Vector4WebView.length; i++)
                {
                    // Web views check "User ID" before auto-number, which is the reverse of text
                    // boxes. This loop has no per-item catch, so an exception here skips every
                    // later control type through the outer catch.
                    if (Vector4WebView[i].Info.DefaultValue.equalsIgnoreCase("User ID"))
                    {
                        Vector4WebView[i].setText(CSSUtilities.getDeviceID());
                    } else if(Vector4AutoNumber.contains(Vector4WebView[i].Info.DataColumn))
                    {
                        Vector4WebView[i].setText("" + DBProfileHandler.getNextAutoNumber(destination, profileName, Vector4WebView[i].Info.DataColumn));
                    } else
                    {
                        Vector4WebView[i].setText(Vector4WebView[i].Info.DefaultValue);
                    }
                }
            }

            FormCheckBox temp3;
            if(Vector4CheckBox != null)
            {
                for(int i = 0; i< Vector4CheckBox.length; i++)
                {
                    temp3 = Vector4CheckBox[i];

                    // Mapped values apply to check boxes whenever MappedColumns is non-null,
                    // whatever FormMode is.
                    if(MappedColumns == null)
                    {
                        if(temp3.getDefaultValue().equals("Checked"))
                        {
                            temp3.setChecked(true);
                        } else
                        {
                            temp3.setChecked(false);
                        }
                    } else if(MappedColumns.indexOf(Vector4CheckBox[i].Info.DataColumn) > -1)
                    {
                        // The box is checked only if the mapped value exactly equals CheckedValue,
                        // with case counting. Any other value, including an empty one, leaves it
                        // unchecked.
                        if(temp3.Info.CheckedValue.equals(MappedValues.elementAt(MappedColumns.indexOf(Vector4CheckBox[i].Info.DataColumn))))
                        {
                            temp3.setChecked(true);
                        } else
                        {
                            temp3.setChecked(false);
                        }
                    } else
                    {
                        if(temp3.getDefaultValue().equals("Checked"))
                        {
                            temp3.setChecked(true);
                        } else
                        {
                            temp3.setChecked(false);
                        }
                    }
                }
            }

            if(Vector4ComboBox != null)
            {
                for (int i = 0; i < Vector4ComboBox.length; i++)
                {
                    try
                    {
                        // In any FormMode other than these three, combo boxes keep their current
                        // value.
                        if (FormMode.equals("Normal") || FormMode.equals("Searched"))
                        {
                            Vector4ComboBox[i].clearControlData(Vector4ComboBox[i].Info.DefaultValue);
                        } else if(FormMode.equals("Jumped"))
                        {
                            if(MappedColumns != null) {
                                if (MappedColumns.indexOf(Vector4ComboBox[i].Info.DataColumn) > -1) {
                                    Vector4ComboBox[i].clearControlData(MappedValues.elementAt(MappedColumns.indexOf(Vector4ComboBox[i].Info.DataColumn)));
                                } else {
                                    Vector4ComboBox[i].clearControlData(Vector4ComboBox[i].Info.DefaultValue);
                                }
                            } else
                            {
                                Vector4ComboBox[i].clearControlData(Vector4ComboBox[i].Info.DefaultValue);
                            }
                        }
                    }
                    catch(Exception ex)
                    {
                        logHandler.getInstance().appendLogEntry("<FS.CALLC.Combo>" + ex.toString());
                    }
                }
            }

            if(Vector4DateTime != null)
            {
                for(int i = 0; i<Vector4DateTime.length; i++)
                {
                    if(FormMode.equals("Normal") || FormMode.equals("Searched"))
                    {
                        if ("Now".equalsIgnoreCase(Vector4DateTime[i].Info.DefaultValue) || "TimeStamp".equalsIgnoreCase(Vector4DateTime[i].Info.DefaultValue)) {
                            Vector4DateTime[i].setDate(new Date());
                        } else if (Vector4DateTime[i].Info.DefaultValue != null && Vector4DateTime[i].Info.DefaultValue.contains("DayOfCurrentMonth"))
                        {
                            try
                            {
                                // The first two characters of the default are the day. For
                                // example, "15DayOfCurrentMonth" gives the 15th of the current
                                // month. A non-numeric or too-short prefix throws and is caught
                                // below.
                                int DD = Integer.parseInt(Vector4DateTime[i].Info.DefaultValue.substring(0, 2));
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(new Date());
                                // Calendar is lenient by default, so a day past the month's end
                                // rolls forward. For example, day 31 set in a 30-day month becomes
                                // the 1st of the next month.
                                cal.set(Calendar.DAY_OF_MONTH, DD);
                                Vector4DateTime[i].setDate(cal.getTime());
                            } catch(Exception ex)
                            {
                                // Any parse or range failure leaves the date empty rather than
                                // keeping the old value.
                                Vector4DateTime[i].setDate("");
                            }
                        } else
                        {
                            // A null or empty default takes the normal-mode clear path instead of
                            // being passed through as a value.
                            if(Vector4DateTime[i].Info.DefaultValue != null && Vector4DateTime[i].Info.DefaultValue.length() >= 1)
                                Vector4DateTime[i].clearControlData(Vector4DateTime[i].Info.DefaultValue);
                            else
                                Vector4DateTime[i].clearControlDataInNormalMode();
                        }
                    } else if(FormMode.equals("Jumped"))
                    {
                        //set the mapped value
                        if(MappedColumns != null)
                        {
                            if(MappedColumns.indexOf(Vector4DateTime[i].Info.DataColumn) > -1)
                            {
                                Vector4DateTime[i].clearControlData(MappedValues.elementAt(MappedColumns.indexOf(Vector4DateTime[i].Info.DataColumn)));
                            }
                        } else
                        {
                            if(Vector4DateTime[i].Info.DefaultValue.equalsIgnoreCase("Now") || Vector4DateTime[i].Info.DefaultValue.equalsIgnoreCase("TimeStamp")) {
                                Vector4DateTime[i].setDate(new Date());
                            } else if(Vector4DateTime[i].Info.DefaultValue.contains("DayOfCurrentMonth"))
                            {
                                try
                                {
                                    int DD = Integer.parseInt(Vector4DateTime[i].Info.DefaultValue.substring(0, 2));
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(new Date());
                                    cal.set(Calendar.DAY_OF_MONTH, DD);
                                    Vector4DateTime[i].setDate(cal.getTime());
                                } catch(Exception ex)
                                {
                                    Vector4DateTime[i].setDate("");
                                }
                            } else
                            {
                                Vector4DateTime[i].setDate(Vector4DateTime[i].Info.DefaultValue);
                            }
                        }
                    }
                }
            }

            if(Vector4RadioButton != null)
            {
                for(int i = 0; i<Vector4RadioButton.length; i++)
                {
                    // Radio buttons always return to their configured State, with no regard to
                    // FormMode or mapped values.
                    Vector4RadioButton[i].setChecked(Vector4RadioButton[i].Info.State);
                }
            }

            FormLocation temp7;
            if(Vector4Location != null)
            {
                for(int i = 0; i<Vector4Location.length; i++)
                {
                    temp7 = Vector4Location[i];

                    if(FormMode.equals("Normal") || FormMode.equals("Searched"))
                    {
                        // Only AutoUpdate 1 or 3 fills in the current location. Every other value
                        // leaves the field empty.
                        if(temp7.Info.AutoUpdate == 1 || temp7.Info.AutoUpdate == 3)
                        {
                            temp7.setText(CSSUtilities.getCurrentLocation(temp7.Info.Location_Field));
                        } else
                        {
                            temp7.clearControlData("");
                        }
                    } else if(FormMode.equals("Jumped"))
                    {
                        if(MappedColumns != null) {
                            //set the mapped value
                            if(MappedColumns.indexOf(temp7.Info.DataColumn) > -1)
                            {
                                temp7.clearControlData(MappedValues.elementAt(MappedColumns.indexOf(temp7.Info.DataColumn)));
                            } else
                            {
                                if(temp7.Info.AutoUpdate == 1 || temp7.Info.AutoUpdate == 3)
                                {
                                    temp7.setText(CSSUtilities.getCurrentLocation(temp7.Info.Location_Field));
                                } else
                                {
                                    temp7.clearControlData("");
                                }
                            }
                        } else
                        {
                            if(temp7.Info.AutoUpdate == 1 || temp7.Info.AutoUpdate == 3)
                            {
                                temp7.setText(CSSUtilities.getCurrentLocation(temp7.Info.Location_Field));
                            } else
                            {
                                temp7.clearControlData("");
                            }
                        }
                    }
                }
            }

            byte ContentType;
            FormImage temp6;

            if(Vector4Image != null)
            {
                for(int i = 0; i<Vector4Image.length; i++)
                {
                    temp6 = Vector4Image[i];
                    // the content type is kept in the top byte of Param1
                    ContentType = (byte) (temp6.Info.Param1 >> 24);
                    // Only images whose content type is 0 are cleared. For example, Param1 =
                    // 0x02000010 gives 2 and the image is kept, while 0x00000010 gives 0 and it is
                    // cleared.
                    if(ContentType == 0)
                    {
                        temp6.setImageBitmap(null);
                    }
                }
            }

            if(Vector4SubForm != null)
            {
                for (int i=0; i< Vector4SubForm.length; i++)
                {
                    Vector4SubForm[i].EmptyAllControls();
                }
            }

            if(Vector4Formula != null)
            {
                for (int i=0; i<Vector4Formula.length; i++)
                {
                    boolean ProcessS = true;
                    if(FormMode.equals("Jumped"))
                    {
                        if(MappedColumns != null) {
                            if(MappedColumns.indexOf(Vector4Formula[i].Info.DataColumn) > -1)
                            {
                                Vector4Formula[i].clearControlData(MappedValues.elementAt(MappedColumns.indexOf(Vector4Formula[i].Info.DataColumn)));
                                ProcessS = false;
                            }
                        }
                    }
                    if(ProcessS) {
                        evaluateFormula(Vector4Formula[i], true);
                    }
                }
            }
        } catch(Exception ex)
        {
            // An exception that escapes a loop without its own catch ends the whole reset. Control
            // types after that point keep their old values.
            logHandler.getInstance().appendLogEntry("<FormS.CAC>" + ex.toString());
        }
    }

    /**
     * True if any subform has a Mode other than 1. False if there are no subforms, if all are in
     * Mode 1, or if reading them throws.
     */
    public boolean isSubFormInEditMode()
    {
        boolean result = true;
        try
        {
            if(Vector4SubForm == null)
                return false;
            else
            {
                for (int i=0; i<Vector4SubForm.length;i++)
                {
                    if(Vector4SubForm[i].Mode != 1)
                        return true;
                }
                return false;
            }
        }
        catch(Exception ex)
        {
            result = false;
        }
        return result;
    }

    /**
     * Back-navigation logic. With no edit in progress, it leaves the form or jumps back. With an
     * edit in progress, it discards or asks to discard, and in those cases the screen stays open.
     */
    public void exitForm()
    {
        try
        {
            if (Mode == 1)
            {
                if (!isSubFormInEditMode())
                {
                    // Non-null jump info means this form was reached by a jump, and leaving
                    // returns to the form described by the bundle.
                    Bundle temp = FormHandler.getInstance().getJumpInfo();
                    if (temp != null) {
                        if (FormMode.equals("Searched"))
                        {
                            // A searched form reopens its normal records in place instead of
                            // restarting the activity.
                            openNormalRecords(temp);
                        } else
                        {
                            // finish() only marks this activity to close, so the startActivity
                            // call below still runs and opens a fresh FormScreen with the jump
                            // extras.
                            finish();
                            Intent intent = new Intent(this, FormScreen.class);
                            intent.putExtras(temp);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                    } else
                    {
                        cleanUp();
                        String CurrentFormName = (SyncSettings.getInstance().getStartupForm());
                        // A missing startup form is treated as "" so the comparison below cannot
                        // throw on null.
                        if (CurrentFormName == null) {
                            CurrentFormName = "";
                        }
                        // Only the startup form ends the app session. Any other form returns to
                        // the home screen.
                        if (!FormTitle.equalsIgnoreCase(CurrentFormName))
                        {
                            Intent intent = new Intent(this, homeScreen.class);
                            startActivity(intent);
                            finish();
                        } else
                        {
                            SyncSettings.getInstance().setIsAppStartFlag(true);
                            if (SyncSettings.getInstance().isDatabaseSecurityEnabled())
                            {
                                // Dialog 97 is requested before the thread starts, so the
                                // encryption always begins with the dialog showing.
                                showDialog(decryption_proogress_dialog_id);
                                DatabaseEncryptionThread dbThr = new DatabaseEncryptionThread();
                                dbThr.start();
                            } else
                            {
                                finish();
                            }
                        }
                    }
                } else
                {
                    // Pending subform edits are discarded, either silently or after a Yes, but the
                    // form stays open. Another back press is needed to leave.
                    if (!SyncSettings.getInstance().getDontAskConfirmation()) {
                        new AlertDialog.Builder(this).setTitle("Sample Records").setMessage("Discard subform changes?")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton)
                                    {
                                        try
                                        {
                                            if (Vector4SubForm != null) {
                                                for (int i = 0; i < Vector4SubForm.length; i++) {
                                                    if (Vector4SubForm[i].Mode != 1)
                                                        Vector4SubForm[i].discardChanges();
                                                }
                                            }
                                        } catch (Exception ex)
                                        {
                                        }
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int whichButton)
                                    {

                                    }
                                })
                                .show();
                    } else
                    {
                        try {
                            if (Vector4SubForm != null) {
                                for (int i = 0; i < Vector4SubForm.length; i++) {
                                    if (Vector4SubForm[i].Mode != 1)
                                        Vector4SubForm[i].discardChanges();
                                }
                            }
                        } catch (Exception ex)
                        {
                        }
                    }
                }
            } else
            {
                if (!SyncSettings.getInstance().getDontAskConfirmation())
                {
                    new AlertDialog.Builder(this).setTitle("Sample Records").setMessage("Discard changes?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    try
                                    {
                                        if (isSubFormInEditMode()) {
                                            if (Vector4SubForm != null) {
                                                for (int i = 0; i < Vector4SubForm.length; i++) {
                                                    if (Vector4SubForm[i].Mode != 1)
                                                        Vector4SubForm[i].discardChanges();
                                                }
                                            }
                                        }
                                    }
                                    catch(Exception es)
                                    {
                                        logHandler.getInstance().appendLogEntry("<FS.ExitFrm.Sub>" + es.toString());
                                    }
                                    // Mode goes back to 1 and the stored record at
                                    // CurrentRecordIndex is mapped again, which replaces the
                                    // edited values shown in the controls.
                                    Mode = 1;
                                    MapControlData(CurrentRecordIndex);
                                    resetSaveButton();
                                    DisableAllControls();
                                    EnableAllButtons();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    try {
                                        if (Vector4SubForm != null) {
                                            for (int i = 0; i < Vector4SubForm.length; i++) {
                                                if (Vector4SubForm[i].Mode != 1)
                                                    Vector4SubForm[i].discardChanges();
                                            }
                                        }
                                    } catch (Exception ex)
                                    {
                                    }
                                }
                            })
                            .show();
                } else
                {
                    if (isSubFormInEditMode()) {
                        try {
                            if (Vector4SubForm != null) {
                                for (int i = 0; i < Vector4SubForm.length; i++) {
                                    if (Vector4SubForm[i].Mode != 1)
                                        Vector4SubForm[i].discardChanges();
                                }
                            }
                        } catch (Exception ex)
                        {
                            logHandler.getInstance().appendLogEntry("<FS.ExitFrm.Sub>" + ex.toString());
                        }
                    }
                    Mode = 1;
                    MapControlData(CurrentRecordIndex);
                    resetSaveButton();
                    DisableAllControls();
                    EnableAllButtons();
                }
            }
        }catch(Exception ex)
        {
            exitForm();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is always routed through exitForm, which decides whether the activity
            // actually finishes.
            case KeyEvent.KEYCODE_BACK:
                exitForm();
                return false;
        }
        return false;
    }
	/*
	 * Function : MapControlData
	 * input Parameters : RecordIndex to be mapped...
	 * Description : This function is used to map the given record to the in-core label controls...
	 */
	public void MapControlData(int RecordIndex)
	{
		//Get the Data for this record
		recordValues = getRecordData(RecordIndex);
		
		if(recordValues != null)
		{		
			// The first three entries are the record source, record ID and status. A non-numeric
			// value here throws out of this method, because these parses are not inside a try.
			recordSource = Integer.parseInt(recordValues[0]); //Store the record source.
			recordID = Integer.parseInt(recordValues[1]); // Store the record Id of this record.
			status = Byte.parseByte(recordValues[2]); // Store the status of this record.
			
			int i = 0;
			if(Vector4BarGraph != null)
			{
				for(i = 0 ; i < Vector4BarGraph.length; i++)
				{
					// A graph refreshes only when its tab is the selected one or its tabID is 0,
					// so graphs with tabID 0 update whichever tab is showing. selectedTab must be
					// non-null here.
					if(selectedTab.compareTo("tab_"+Vector4BarGraph[i].tabID) == 0 || "tab_0".compareTo("tab_"+Vector4BarGraph[i].tabID) == 0)
					{
						Vector4BarGraph[i].onNextRecordData(CurrentRecordIndex, totalTableRows, recordID);
					}
				}
			}
			if(Vector4LineGraph != null)
			{			
				for(i = 0 ; i < Vector4LineGraph.length; i++)
				{
					if(selectedTab.compareTo("tab_"+Vector4LineGraph[i].tabID) == 0 || "tab_0".compareTo("tab_"+Vector4LineGraph[i].tabID) == 0)
					{
						Vector4LineGraph[i].onNextRecordData(CurrentRecordIndex, totalTableRows, recordID);
					}
				}
			}
			if(Vector4StackGraph != null)
			{				
					for(i = 0 ; i < Vector4StackGraph.length; i++)
					{
						if(selectedTab.compareTo("tab_"+Vector4StackGraph[i].tabID) == 0 || "tab_0".compareTo("tab_"+Vector4StackGraph[i].tabID) == 0)
						{
							Vector4StackGraph[i].onNextRecordData(CurrentRecordIndex, totalTableRows, recordID);
						}
					}
			}
			if(Vector4ClusterGraph != null)
			{				
					for(i = 0 ; i < Vector4ClusterGraph.length; i++)
					{
						if(selectedTab.compareTo("tab_"+Vector4ClusterGraph[i].tabID) == 0 || "tab_0".compareTo("tab_"+Vector4ClusterGraph[i].tabID) == 0)
						{
							Vector4ClusterGraph[i].onNextRecordData(CurrentRecordIndex, totalTableRows, recordID);
						}
					}
			}						
			if(Vector4Grid != null)
			{
				// The grid at skipGridIndex is the reference grid and is not refreshed here. Every
				// other grid copies its startRID before reloading, so all grids begin at the same
				// row. skipGridIndex must be a valid index into Vector4Grid.
				int skipIndex = skipGridIndex;
				for(i = 0; i < Vector4Grid.length; i++)
				{
					if(i != skipIndex)
					{
						GridView temp = Vector4Grid[i];
						temp.startRID = Vector4Grid[skipIndex].startRID;
						temp.Refresh(); //Reload Grid for next Record...							
					}
				}				
			}
			if(Vector4TextBox != null)
			{
				String var = null;
				for(i = 0 ; i < Vector4TextBox.length; i++)
				{
					try
					{
						int Index = Vector4TextBox[i].Info.Index;
						if(Index != -1)
						{
							var = ConvertToFormat(Index);						
							// Fields flagged isLFieldMapped get the raw column value. All others
							// get the display-formatted value.
							if(Vector4TextBox[i].Info.isLFieldMapped)
								Vector4TextBox[i].setData(recordValues[Index]);
							else
								Vector4TextBox[i].setData(var);
						}
					}catch(Exception e)
					{
						// Falls back to the unformatted column value when formatting or setData
						// fails.
						Vector4TextBox[i].setText(recordValues[Vector4TextBox[i].Info.Index]);
						logHandler.getInstance().appendLogEntry("Unable to map TextBox <"+i+">" + e.toString());
					}
				}
				var = null;
			}
			if(Vector4WebView != null)
			{
				for(i = 0 ; i < Vector4WebView.length; i++)
				{
					try
					{
						Vector4WebView[i].stopLoading();
						if(Vector4WebView[i].Info.Index == -1)
							Vector4WebView[i].setText(Vector4WebView[i].Info.DefaultValue);
						else
							Vector4WebView[i].setText(recordValues[Vector4WebView[i].Info.Index]);
					}catch(Exception e)
					{
						logHandler.getInstance().appendLogEntry("Unable to map WebView <"+i+">" + e.toString());
					}
				}
			}
			if(Vector4ListBox != null)
			{
				for(i = 0 ; i < Vector4ListBox.length; i++)
				{
					if(Vector4ListBox[i].Info.Index == -1)
						Vector4ListBox[i].setMode(Mode);
					else
						Vector4ListBox[i].setText(Mode, recordValues[Vector4ListBox[i].Info.Index]);
				}
			}
			
			if(Vector4Location != null)
			{				
				String Data = null;
				for(i = 0; i < Vector4Location.length; i++)
				{
					try
					{
						int tempIndex = Vector4Location[i].Info.Index;
						if(tempIndex == -1)
							Vector4Location[i].setText("");
						else
						{
							Data = recordValues[tempIndex];
							
							Vector4Location[i].setData(Data);
						}
					}catch(Exception e)
					{
						logHandler.getInstance().appendLogEntry("Unable to map TextBox <"+i+">" + e.toString());
					}
				}
				Data = null;
			}
			if(Vector4CheckBox != null)
			{
				String Data;
				for(i = 0; i < Vector4CheckBox.length; i++)
				{
					try
					{
						int tempIndex = Vector4CheckBox[i].Info.Index;
						
						if(tempIndex == -1)
							Vector4CheckBox[i].setChecked(false);
						else
						{
								Data = recordValues[tempIndex];
								// The column type is stored on the checkbox as well as passed to
								// setData, so the control keeps it after this call.
								Vector4CheckBox[i].type = columnDataType[tempIndex];
								Vector4CheckBox[i].setData(Data,columnDataType[tempIndex]);
							
						}
					}catch(Exception e)
					{
						logHandler.getInstance().appendLogEntry("Unable to map CheckBox <"+i+">" + e.toString());
					}
				}
				Data = null;
			}
			if(Vector4ComboBox != null)
			{
				int columnIndex; //Holds the attached columnId..		
				for(i = 0 ; i < Vector4ComboBox.length; i++)
				{
					try
					{
						String columnData = ""; //Hold the data maped to the column..
						if(Vector4ComboBox[i].Info.isAttachedColumn())
						{
							 columnIndex = Vector4ComboBox[i].Info.Index;
							 columnData = Vector4ComboBox[i].getData(recordValues[columnIndex]);
							 // Lookup combos resolve the raw stored value. Other attached combos
							 // show the formatted value, and an unattached combo is cleared to "".
							 if(Vector4ComboBox[i].isLookupMapping())
								 Vector4ComboBox[i].handleLookupAtNavigation(recordValues[columnIndex]);
							 else
								columnData = ConvertToFormat(columnData,columnIndex,true);
						}
						Vector4ComboBox[i].setText(columnData);
					}catch(Exception e)
					{
						// On failure the raw column value is handed to setData instead of the
						// formatted text.
						Vector4ComboBox[i].setData(recordValues[Vector4ComboBox[i].Info.Index]);
					}
				}
			}
			if(Vector4DateTime != null)
			{
				String Data = null;
				for(i = 0 ; i < Vector4DateTime.length; i++)
				{
					try
					{
						int tempIndex = Vector4DateTime[i].Info.Index;
						
						if(tempIndex == -1)
							Vector4DateTime[i].setDate("");
						else
						{
							Data = recordValues[tempIndex];
							Vector4DateTime[i].setData(Data);
						}
					}catch(Exception e)
					{
						logHandler.getInstance().appendLogEntry("Unable to map DateTime <"+i+">" + e.toString());
					}
				}
				Data = null;
			}
			if(Vector4RadioButton != null)
			{
				String Data;
				int tempIndex;
				for(i = 0; i < Vector4RadioButton.length; i++)
				{
					try
					{
						tempIndex = Vector4RadioButton[i].Info.Index;					
						if(tempIndex == -1)
							Vector4RadioButton[i].setChecked(false);
						else
						{
							Data = recordValues[tempIndex];
							// Checked only when the caption matches the column value, ignoring
							// case. A null value leaves it unchecked.
							if(Vector4RadioButton[i].Info.Caption.equalsIgnoreCase(Data))
								Vector4RadioButton[i].setChecked(true);
							else
								Vector4RadioButton[i].setChecked(false);
						}
					}catch(Exception e)
					{
						logHandler.getInstance().appendLogEntry("Unable to map RadioButton <"+i+">" + e.toString());
					}
				}
				Data = null;
			}
			
			if(Vector4Button != null)
			{
				for(i = 0 ; i < Vector4Button.length; i++)
				{					
					try 
					{
						// Buttons use Index1, not Index. On any failure the button falls back to
						// its own caption.
						if(Vector4Button[i].Info.Index1 != -1)
							Vector4Button[i].setText(recordValues[Vector4Button[i].Info.Index1]);
					}catch(Exception e)
					{
						Vector4Button[i].setText(Vector4Button[i].Info.Caption);
					}					
				}
			}
			
			if(Vector4SubForm != null)
			{
				int k,j,size;
				Vector<String> ValuesToBeMaped;
				for(i = 0 ; i < Vector4SubForm.length; i++)
				{					
					try
					{
						size = Vector4SubForm[i].Info.Indexces.length;
						ValuesToBeMaped = new Vector<String>();
						
						for(j = 0; j < size; j++)
						{
							k = Vector4SubForm[i].Info.Indexces[j];
							
							// A negative index adds "" rather than being dropped, so the values
							// stay position-aligned with Indexces.
							if(k < 0)
								ValuesToBeMaped.add("");
							else
								ValuesToBeMaped.add(recordValues[k]);
						}											
						Vector4SubForm[i].Map(ValuesToBeMaped);
					}catch(Exception e)
					{
						logHandler.getInstance().appendLogEntry("Unable to map SubForm <"+i+">" + e.toString());
					}
				}
			}
			
			if(Vector4Formula != null)
			{
				for(i = 0; i < Vector4Formula.length; i++)
				{
					try
					{
						// Formulas are evaluated after every other control has been filled for
						// this record.
						evaluateFormula(Vector4Formula[i],true);
					}catch(Exception e)
					{
						logHandler.getInstance().appendLogEntry("Unable to map Formula <"+i+">" + e.toString());
					}
				}
			}	
			if(Vector4Image != null)
			{	
	    	 	  for(i = 0; i < Vector4Image.length; i++)
	    		  {    			   
	    	try
	    	{
	    	 		  // Only content type 0 is loaded from the profile. Images of other types keep
	    	 		  // whatever they showed before.
	    	 		  byte ContentType = (byte)(Vector4Image[i].Info.Param1 >> 24); //content type is held in the top byte, 0 : blob.
	    			  if(ContentType == 0)
	    			  {
	    				  Bitmap bmp = DBProfileHandler.getImage(ProfileID, recordID, recordSource, Vector4Image[i].Info.ControlID);
	    				  
	    				  Vector4Image[i].setImageBitmap(bmp);	    					    				  
	    			  }    			  
	    	}catch(Exception e)
	    	{
	    		e.printStackTrace();
	    	}
	    		  }
			}
			// Title colour and record counter are set only on forms without grids. Status -7 gives
			// yellow, -6 to -1 red, 1 to 3 cyan, and any other status white. For example, index 0
			// of 12 rows gives "Title [1/12]".
			if(Vector4Grid == null)
			{
				int cellColor = 0xFFffffff;
				switch(this.status)
				{
					case -7:
		        		 cellColor = 0xFFffff00; 
		        		 break;
					case -6:
					case -5:
					case -4:
					case -3:
					case -2:
					case -1:
			            cellColor = 0xFFff0000; 
			            break;
					case 1:
					case 2:
					case 3:	
						cellColor = 0xFF00ffff; 		        		 
		        		 break;
					default:
						break;
				}	
				setTitleColor(cellColor);
				
				setTitle(FormTitle+" ["+(CurrentRecordIndex+1)+"/"+totalTableRows+"]");
			}						
		}
	}
	
	/***
	 * 
	 * @param Value - Value to be converted
	 * @param Index - Index of column where data is stored.
	 * @return the formatted value, or the stored column value when no format applies.
	 */
	public String ConvertToFormat(String Value,int Index)
	 {
		// Formats Value for column Index and also writes Value into recordValues[Index],
		// overwriting the cached record value. Index -1 returns "" and writes nothing.
		if(Index == -1)
		{
			Value = ""; 
			return Value;
		}else
		{
			String strData;
			try
			{
				switch(columnDataType[Index])
				{
					case 2:
					case 3:
					case 6:
					case 7:
					case 8:
						strData = Value;
						// Decimal types use Currency to pick the style: 0 or -1 use dFormat, 1
						// uses a locale currency format, and 2 uses locale grouping. NumberFormats
						// gives the maximum fraction digits. For example, "1234.567" with 2 digits
						// and style 2 gives "1,234.57" in a US English locale.
						if(Currency[Index] == 0 || Currency[Index] == -1)
						{						
							recordValues[Index] = Value;
							if(NumberFormats[Index] > -1)
							{
								// dFormat is shared, so its fraction-digit setting persists. Each
								// use must set it first.
								dFormat.setMaximumFractionDigits(NumberFormats[Index]);
								strData = Value;		
								Value = dFormat.format(Double.parseDouble(strData));	
							}																
							return Value;
						}else if(Currency[Index] == 1)
						{
							recordValues[Index] = Value;
							NumberFormat nf = NumberFormat.getCurrencyInstance();
							
							if(NumberFormats[Index] > -1)
							{
								recordValues[Index] = Value;								
								nf.setMaximumFractionDigits(NumberFormats[Index]);							
							}	
							Value = nf.format(Double.parseDouble(strData));						
							
							return Value;
						}else if(Currency[Index] == 2)
						{
							recordValues[Index] = Value;
							NumberFormat nf = NumberFormat.getNumberInstance();
							
							if(NumberFormats[Index] > -1)
							{
								nf.setMaximumFractionDigits(NumberFormats[Index]);
							}	
								Value = nf.format(Double.parseDouble(strData));						
							
							return Value;
						}
						break;
					case -6:
					case 4:
					case 5:
						strData = Value;						
						// Integer types choose the style from NumberFormats, not Currency, with
						// the same codes 1 and 2. A decimal string such as "12.5" fails
						// Integer.parseInt and the raw value is returned.
						if(NumberFormats[Index] == 0 || NumberFormats[Index] == -1)
						{
							recordValues[Index] = Value;
							return Value;
						}else if(NumberFormats[Index] == 1)
						{
							recordValues[Index] = Value;
							NumberFormat nf = NumberFormat.getCurrencyInstance();
							Value = nf.format(Integer.parseInt(Value));							
							return Value;
						}else if(NumberFormats[Index] == 2)
						{
							recordValues[Index] = Value;
							NumberFormat nf = NumberFormat.getNumberInstance();
							Value = nf.format(Integer.parseInt(Value));						
							return Value;
						}
						break;
				    default:
				    	break;
				}				
			}catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("<FS.CTF>"+e.toString());	
			}
			// Reached on a parse failure or an unlisted type. For listed types recordValues[Index]
			// already holds Value, so the raw input comes back. For unlisted types it is the
			// previously stored value, not Value.
			return recordValues[Index];
		}		
		
	 }
	 /**
	  * Same formatting rules as above, but recordValues is never modified. Any failure or unlisted
	  * type returns strData unchanged.
	  */
	 public  String ConvertToFormat(String strData,int Index,boolean t)
	 {
		 try
			{
				switch(columnDataType[Index])
				{
					case 2:
					case 3:
					case 6:
					case 7:
					case 8:
						if(Currency[Index] == 0 || Currency[Index] == -1)
						{							
							if(NumberFormats[Index] > -1)
							{
								dFormat.setMaximumFractionDigits(NumberFormats[Index]);
								strData = dFormat.format(Double.parseDouble(strData));	
							}																
						}else if(Currency[Index] == 1)
						{
							NumberFormat nf = NumberFormat.getCurrencyInstance();
							
							if(NumberFormats[Index] > -1)
							{
								nf.setMaximumFractionDigits(NumberFormats[Index]);
							}	
							strData = nf.format(Double.parseDouble(strData));								
						}else if(Currency[Index] == 2)
						{
							NumberFormat nf = NumberFormat.getNumberInstance();
							
							if(NumberFormats[Index] > -1)
							{
								nf.setMaximumFractionDigits(NumberFormats[Index]);
							}	
							strData = nf.format(Double.parseDouble(strData));							
						}
					break;
					case -6:
					case 4:
					case 5:
						if(NumberFormats[Index] != 0 && NumberFormats[Index] != -1)
						{
							if(NumberFormats[Index] == 1)
							{
								NumberFormat nf = NumberFormat.getCurrencyInstance();
								strData = nf.format(Integer.parseInt(strData));							
							}else if(NumberFormats[Index] == 2)
							{
								NumberFormat nf = NumberFormat.getNumberInstance();
								strData = nf.format(Integer.parseInt(strData));						
							}
						}
					break;
				    default:
				    	break;
				}				
			}catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("<FS.CTN>"+e.toString());	
			}
			return strData;
		
	 }
	 /**
	  * Formats the cached recordValues[Index] without modifying it. Index must be a valid column,
	  * since -1 throws and is only caught and logged.
	  */
	 public  String ConvertToFormat(int Index)
	 {
		 try
			{			 
				switch(columnDataType[Index])
				{
					case 2:
					case 3:
					case 6:
					case 7:
					case 8:
						String strData = recordValues[Index];
						if(Currency[Index] == 0 || Currency[Index] == -1)
						{							
							if(NumberFormats[Index] > -1)
							{
								dFormat.setMaximumFractionDigits(NumberFormats[Index]);
								return dFormat.format(Double.parseDouble(strData));	
							}																
						}else if(Currency[Index] == 1)
						{
							NumberFormat nf = NumberFormat.getCurrencyInstance();
							
							if(NumberFormats[Index] > -1)
							{
								nf.setMaximumFractionDigits(NumberFormats[Index]);
							}	
							return nf.format(Double.parseDouble(strData));								
						}else if(Currency[Index] == 2)
						{
							NumberFormat nf = NumberFormat.getNumberInstance();
							
							if(NumberFormats[Index] > -1)
							{
								nf.setMaximumFractionDigits(NumberFormats[Index]);
							}	
							return nf.format(Double.parseDouble(strData));							
						}
					break;
					case -6:
					case 4:
					case 5:
						if(NumberFormats[Index] != 0 && NumberFormats[Index] != -1)
						{
							if(NumberFormats[Index] == 1)
							{
								NumberFormat nf = NumberFormat.getCurrencyInstance();
								return nf.format(Integer.parseInt(recordValues[Index]));							
							}else if(NumberFormats[Index] == 2)
							{
								NumberFormat nf = NumberFormat.getNumberInstance();
								return nf.format(Integer.parseInt(recordValues[Index]));						
							}
							// Integer codes other than 0, -1, 1 and 2 reach the final return and
							// yield the raw value.
							break;
						}
						return recordValues[Index]; //if none.					
				    default:
				    	return recordValues[Index];
				}				
			}catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("<FS.CTN>"+e.toString());	
			}
			return recordValues[Index];
		
	 }

    public void  MapControlData(int RecordSource, int RecordIndex)
    {
        // A null row leaves every control and the title unchanged.
        recordValues = DBProfileHandler.getRecordData(RecordSource,RecordIndex,profileName,destination);

        if(recordValues!=null)
        {
            // The first three entries of the row are record source, record ID and status; the
            // columns that controls read come after them. A non-numeric value throws out of this
            // method before any control is touched.
            recordSource = Integer.parseInt(recordValues[0]);
        	recordID = Integer.parseInt(recordValues[1]);
        	status = Byte.parseByte(recordValues[2]);
        	
        	if(Vector4BarGraph!=null){
                for (int i = 0; i < Vector4BarGraph.length; i++) {

		        	// Only graphs on the selected tab or on tab 0 are refreshed; the others keep
		        	// the previous record's data. A null selectedTab throws here, and the
		        	// remaining controls are not mapped.
		        	if(selectedTab.compareTo(("tab_" +Vector4BarGraph[i].tabID))==0 ||"tab_0".compareTo(("tab_" +Vector4BarGraph[i].tabID))==0 ){
			        	// Graphs get CurrentRecordIndex, not the RecordIndex argument, so that
			        	// field must hold the new position before this method runs, as the move
			        	// methods ensure.
			        	Vector4BarGraph[i].onNextRecordData(CurrentRecordIndex,totalTableRows,recordID);
	        		
	        	}
                }
        	}
        	
        	if(Vector4LineGraph!=null){
                for (int i = 0; i < Vector4LineGraph.length; i++) {
		        	if(selectedTab.compareTo(("tab_" +Vector4LineGraph[i].tabID))==0 ||"tab_0".compareTo(("tab_" +Vector4LineGraph[i].tabID))==0 ){
			        	Vector4LineGraph[i].onNextRecordData(CurrentRecordIndex,totalTableRows,recordID);
		        	}
                }
        	}
        	
        	if(Vector4StackGraph!=null){
                for (int i = 0; i < Vector4StackGraph.length; i++) {

		        	if(selectedTab.compareTo(("tab_" +Vector4StackGraph[i].tabID))==0 ||"tab_0".compareTo(("tab_" +Vector4StackGraph[i].tabID))==0 ){
			        	Vector4StackGraph[i].onNextRecordData(CurrentRecordIndex,totalTableRows,recordID);
		        	}
                }
        	}
        	if(Vector4ClusterGraph!=null){
                for (int i = 0; i < Vector4ClusterGraph.length; i++) {

		        	if(selectedTab.compareTo(("tab_" +Vector4ClusterGraph[i].tabID))==0 ||"tab_0".compareTo(("tab_" +Vector4ClusterGraph[i].tabID))==0 ){
			        	Vector4ClusterGraph[i].onNextRecordData(CurrentRecordIndex,totalTableRows,recordID);
		        	}
                }
        	}    	
        	    	
        	if(Vector4Grid!=null)
            {
            	// every grid other than the skipped one follows its start record
            	int skipIndex = skipGridIndex;
            	for(int i=0;i<Vector4Grid.length;i++)
                {
                	if(i!=skipIndex)
                	{
                		GridView temp = Vector4Grid[i];
                		// skipGridIndex must be a valid index into Vector4Grid; this loop has no
                		// catch, so a bad index stops all mapping after this point.
                		temp.startRID = Vector4Grid[skipIndex].startRID;
                		temp.Refresh();
                	}
                }
            }

            if(Vector4TextBox!=null)
            {
            	for(int i=0;i<Vector4TextBox.length;i++)
            	{
            		try
            		{
                        int Index = Vector4TextBox[i].Info.Index;

                        // An unmapped text box (Index -1) keeps its current text, while other
                        // control types are cleared.
                        if (Index != -1) {
                            String var = ConvertToFormat(Index);

                            // Lookup-mapped boxes get the raw stored value; other boxes get the
                            // value formatted by ConvertToFormat.
                            if(Vector4TextBox[i].Info.isLFieldMapped)
                            	Vector4TextBox[i].setData(recordValues[Index]);
                            else
                            Vector4TextBox[i].setData(var);
                        }
                    }
                    catch (Exception e)
                    {
                        // The fallback shows the unformatted value at the same index.
                        Vector4TextBox[i].setText(recordValues[Vector4TextBox[i].Info.Index]);
                        logHandler.getInstance().appendLogEntry("Unable to map TextBox <"+ i + ">" + e.toString());
                    }
                }
            }

            if(Vector4WebView != null)
            {
            	for(int i = 0; i < Vector4WebView.length;i++)
            	{
            		try
            		{
            			// Any load still running from the previous record is stopped before the
            			// new content is set.
            			Vector4WebView[i].stopLoading();
                        if (Vector4WebView[i].Info.Index == -1) {
                            Vector4WebView[i].setText(Vector4WebView[i].Info.DefaultValue);
                        } else {
                            Vector4WebView[i].setText(recordValues[Vector4WebView[i].Info.Index]);
                        }
                    }
                    catch (Exception e)
                    {
                        logHandler.getInstance().appendLogEntry("Unable to map WebView <"+i+">"+e.toString());
                    }
            	}
            }
            
            if(Vector4ListBox!=null)
            {
            	for(int i=0;i<Vector4ListBox.length;i++)
            	{
                    // An unmapped list box only has its mode applied. This loop has no catch, so
                    // an error here stops the mapping of later controls.
                    if (Vector4ListBox[i].Info.Index == -1) {
                        Vector4ListBox[i].setMode(Mode);
                    } else {
                        Vector4ListBox[i].setText(Mode, recordValues[Vector4ListBox[i].Info.Index]);
                    }
                }
           	}
            if(Vector4Location!=null)
            {
            	for(int i=0;i<Vector4Location.length;i++)
            	{
            		try
            		{
                        int tempIndex = Vector4Location[i].Info.Index;

                        if (tempIndex == -1) {
                            Vector4Location[i].setText("");
                        } else {
                            Vector4Location[i].setData(recordValues[tempIndex]);
                        }
                    }
                    catch (Exception e)
                    {
                        logHandler.getInstance().appendLogEntry("Unable to map TextBox <"+i+">"+e.toString());
                    }
                }
             }
            if(Vector4CheckBox!=null)
            {
            	for(int i=0;i<Vector4CheckBox.length;i++)
                {
            		try
            		{  
            			int tempIndex = Vector4CheckBox[i].Info.Index;
            			
            			if(tempIndex == -1)
            			{
            				Vector4CheckBox[i].setChecked(false);
            			}
            			else
            			{
	            			String Data = recordValues[tempIndex];
	            			// The column's data type is stored on the check box and is also passed
	            			// to setData, which receives both the value and the type.
	            			Vector4CheckBox[i].type = columnDataType[tempIndex];
	
		                    Vector4CheckBox[i].setData(Data,columnDataType[tempIndex]);
            			}
	                }
	                catch (Exception e)
	                {
                        logHandler.getInstance().appendLogEntry("Unable to map CheckBox <"+i+">"+e.toString());
                    }
	            }
            }
            if(Vector4ComboBox!=null)
            {
            	for(int i=0;i<Vector4ComboBox.length;i++)
            	{
            		try
            		{
                        String var;
                        int Index = Vector4ComboBox[i].Info.Index;

                        if (Index == -1) {
                            var = "";
                        }else {
                            // Lookup-mapped combos resolve the stored value themselves and keep
                            // the text from getData; other combos get the formatted value.
                            var = Vector4ComboBox[i].getData(recordValues[Vector4ComboBox[i].Info.Index]);

                            if (Vector4ComboBox[i].Info.isLFieldMapped) {
                                Vector4ComboBox[i].handleLookupAtNavigation(recordValues[Vector4ComboBox[i].Info.Index]);
                            } else {
                                var = ConvertToFormat(var, Index,true);
                            }
                        }
                        Vector4ComboBox[i].setText(var);
                    }
                    catch (Exception e)
                    {
                        // If mapping fails, the raw stored value is passed to the combo unchanged.
                        Vector4ComboBox[i].setData(recordValues[Vector4ComboBox[i].Info.Index]);
                    }
                }
            }
            if(Vector4DateTime!=null)
            {
            	for(int i=0;i<Vector4DateTime.length;i++)
            	{
            		try
            		{
                        int tempIndex = Vector4DateTime[i].Info.Index;

                        if (tempIndex == -1) {
                            Vector4DateTime[i].setDate("");
                        } else {
                            String Data = recordValues[tempIndex];
                            Vector4DateTime[i].setData(Data);
                        }
                    }
                    catch (Exception e)
                    {
                        logHandler.getInstance().appendLogEntry("Unable to map DateTime <"+i+">"+e.toString());
                    }
                }
            }
            if(Vector4RadioButton!=null)
            {
            	for(int i=0;i<Vector4RadioButton.length;i++)
                {
                	try
                	{
                        int tempIndex = Vector4RadioButton[i].Info.Index;

                        if(tempIndex == -1)
                        {
                        	Vector4RadioButton[i].setChecked(false);
                        }
                        else if (Vector4RadioButton[i].Info.Caption.equalsIgnoreCase(recordValues[tempIndex]))
	                    {
	                        Vector4RadioButton[i].setChecked(true);
	                    } else {
	                        Vector4RadioButton[i].setChecked(false);
	                    }
	                }
                	catch (Exception e)
	                {
                        logHandler.getInstance().appendLogEntry("Unable to map RadioButton <"+i+">"+e.toString());
                    }
                }
            }

            if(Vector4Button!=null)
            {
            	for(int i=0;i<Vector4Button.length;i++)
            	{
            		try
            		{
                        // Buttons read their caption from Index1; -1 keeps the designed caption,
                        // and a failure restores it.
                        if (Vector4Button[i].Info.Index1 != -1) {
                            Vector4Button[i].setText(recordValues[Vector4Button[i].Info.Index1]);
                        }
                    }
                    catch (Exception e)
                    {
                        Vector4Button[i].setText(Vector4Button[i].Info.Caption);
                    }
                }
            }
            if(Vector4SubForm!=null)
            {
            	for(int i=0;i<Vector4SubForm.length;i++)
            	{
                    try {
                        int size = Vector4SubForm[i].Info.Indexces.length;
                        int k;
                        Vector<String> ValuesToBeMaped = new Vector<String>();

                        for (int j = 0; j < size; j++) {
                            k = Vector4SubForm[i].Info.Indexces[j];

                            // A negative index adds an empty string, so ValuesToBeMaped stays
                            // aligned position by position with Indexces.
                            if (k < 0) {
                                ValuesToBeMaped.add("");
                            } else {
                                ValuesToBeMaped.add(recordValues[k]);
                            }
                        }

                        Vector4SubForm[i].Map(ValuesToBeMaped);
                    }
                    catch (Exception e)
                    {
                        logHandler.getInstance().appendLogEntry("Unable to map SubForm <"+i+">"+e.toString());
                    }
                }
            }

            if(Vector4Formula!=null)
            {
            	for(int i=0;i<Vector4Formula.length;i++)
            	{
            		try
            		{
	                    // Formulas are evaluated only after every other control has been filled
	                    // for this record.
	                    evaluateFormula(Vector4Formula[i],true);
                    }
                    catch (Exception e)
                    {
                        logHandler.getInstance().appendLogEntry("Unable to map Formula <"+i+">"+e.toString());
                    }
                }
            }

            if(Vector4Image!=null)
            {
            	for(int i = 0;i<Vector4Image.length;i++)
                {
            		byte ContentType;
        			try
        			{
        				// content type is held in the top byte of Param1
        				ContentType = (byte)(Vector4Image[i].Info.Param1 >>24);
        				// Only content type 0 loads a bitmap from the profile. Other types keep
        				// whatever image the control already shows.
        				if(ContentType == 0)
        				{
	        				Bitmap bmp =DBProfileHandler.getImage(ProfileID,recordID,recordSource,Vector4Image[i].Info.ControlID);
	        				Vector4Image[i].setImageBitmap(bmp);
        				}
        			}
        			catch(Exception e)
        			{
        				e.printStackTrace();
        			}
                }
            }
            // Title colouring and the row count apply only to forms without grids. Status -6 to -1
            // is red, 1 to 3 is cyan, and 0 or any other value is white. With 12 rows the title
            // reads "Title [12]".
            if(Vector4Grid==null)
            {
	            int cellColor = Color.WHITE;
	            
	            switch (status)
		        {
	            	case -1:
	            	case -2:
	            	case -3:
	            	case -4:
	            	case -5:
	            	case -6:
		               	cellColor = Color.RED;
		               	break;
		            case 1:
		            case 2:
		            case 3:
		               	cellColor = Color.CYAN;
		               	break;
		             case 0:
		               	cellColor = Color.WHITE;
		               	break;
		        }
	            setTitleColor(cellColor);
	            setTitle(FormTitle+" ["+totalTableRows+"]");
	    	}
                    	   
        }
    }

    public void startListening(View view, int Mode)
    {
        try 
        {   
        	SelectedView = view;
 
        	// The recognised text comes back with request code 4, and SelectedView records which
        	// view it is for.
        	Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");  
 
        	intent.putExtra("android.speech.extra.LANGUAGE_MODEL",
        			"free_form");  
 
        	intent.putExtra("android.speech.extra.MAX_RESULTS", "5");  
 
        	intent.putExtra("android.speech.extra.PROMPT", "Listening for search string");  
        	 startActivityForResult(intent, 4);
        	
        } catch (Exception e) {  
        	// If no speech recogniser is installed, starting the activity throws and this message
        	// is shown instead.
        	showMessage("Recognizer not found!");
        }  
    }

    public void moveFirst() {
        try {
            // Navigation is refused while a sub-form is being edited, and exceptions are
            // swallowed, so a failed move leaves the screen as it was.
            if (!isSubFormInEditMode()) {
                if (Vector4Grid == null) {
                    CurrentRecordIndex = 0;
                    MapControlData(CurrentRecordIndex);
                } else {
                    GridView gv = getFocusedGridView();
                    gv.convertCellToNormal();
                    gv.Refresh();
                    gv.setFocus(0, 4);
                }
            } else {
                inform("Please finish SubForm action and try again.");
            }
        } catch (Exception e) {
        }
    }

    public void moveNext() {
        try {
            if (!isSubFormInEditMode()) {
                if (Vector4Grid == null) {
                    CurrentRecordIndex = CurrentRecordIndex + 1;
                    // The index is clamped to the last row: with 5 rows, index 4 stays at 4. With
                    // 0 rows it becomes -1.
                    if (CurrentRecordIndex > (totalTableRows - 1)) {
                        CurrentRecordIndex = totalTableRows - 1;
                    }
                    MapControlData(CurrentRecordIndex);
                } else {
                    GridView gv = getFocusedGridView();
                    gv.convertCellToNormal();
                    gv.moveDown();
                    // Focus returns to the first data cell after the grid has moved.
                    gv.Cells[1][1].requestFocus();
                }
            } else {
                inform("Please finish SubForm action and try again.");
            }
        } catch (Exception e) {
        }
    }

    public void movePrevious() {
        try {
            if (!isSubFormInEditMode()) {
                if (Vector4Grid == null) {
                    CurrentRecordIndex = CurrentRecordIndex - 1;

                    // The index is clamped so it never moves before the first row.
                    if (CurrentRecordIndex < 0) {
                        CurrentRecordIndex = 0;
                    }
                    MapControlData(CurrentRecordIndex);
                } else {
                    GridView gv = getFocusedGridView();
                    gv.convertCellToNormal();
                    gv.moveUp();
                    gv.Cells[1][1].requestFocus();
                }
            } else {
                inform("Please finish SubForm action and try again.");
            }
        } catch (Exception e) {
        }
    }

    public void moveLast() {
        try {
            if (!isSubFormInEditMode()) {
                if (Vector4Grid == null) {
                    // With no rows this sets the index to -1.
                    CurrentRecordIndex = totalTableRows - 1;
                    MapControlData(CurrentRecordIndex);
                } else {
                    GridView gv = getFocusedGridView();
                    gv.convertCellToNormal();
                    gv.Refresh();
                    gv.setFocus(gv.totNoOfRecords - 1, 4);
                }
            } else {
                inform("Please finish SubForm action and try again.");
            }
        } catch (Exception e) {
        }
    }

    public void Print()
    {
    	View v1;
    	Bitmap bmp; 
    	
    	try
    	{
    		
    		if(CSSUtilities.isPrintAllowed())
        	{
    			String outDir = Environment.getExternalStorageDirectory().getAbsolutePath(); 
	        	File gpxfile = new File(outDir + "/Print"+ ".pdf");
	        	// Each print overwrites the single Print.pdf file in the root of external storage.
	        	gpxfile.delete();
	        	gpxfile.createNewFile(); 
	        	
	        	FileOutputStream fout = new FileOutputStream(gpxfile); 
	        	
	        	Document document= new Document();
	        	PdfWriter.getInstance(document,fout );
	           
	        	document.open();
	        	ByteArrayOutputStream out;
	        	byte[] byteArray;
	        	// Each tab becomes one image, and the tabs are added in order.
	        	for (int TabID = 0; TabID < TabScreen.length; TabID++) {
                    v1 = TabScreen[TabID];
                    bmp = v1.getDrawingCache();

                    out = new ByteArrayOutputStream();

                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    byteArray = out.toByteArray();
                    out.close();
                    Image image = Image.getInstance(byteArray);

                    // resize
                    float image_width = image.getWidth();
                    float image_height = image.getHeight();

                    Rectangle rect = document.getPageSize();
                    float available_width = rect.getWidth() - (document.leftMargin() + document.rightMargin() );
                    float available_height = rect.getHeight() - (document.topMargin() + document.bottomMargin() );

                    // Images are only ever scaled down, with the aspect ratio kept. On an A4 page
                    // with 36 pt margins there is 523 x 770 pt available, so a 1080 x 1920 capture
                    // becomes about 433 x 770.
                    if ((image_width > available_width) || (image_height > available_height) ) {
                        image.scaleToFit(available_width, available_height);
                    }

                    document.add(image);
                }
	        	// The document is closed before the file is handed to the print activity, so the
	        	// PDF is complete when it is read.
	        	document.close();
		        
		        Intent printIntent = new Intent(this, PrintDialogActivity.class);
		        printIntent.setDataAndType(Uri.fromFile(gpxfile),"application/pdf");
            String title = getTitle().toString();
            if(title == null) title = "";
            // An empty window title is replaced by "Untitled-Print".
            if(title.length() == 0) title = "Untitled-Print";

            
	        printIntent.putExtra("title", title);
        	    	
            startActivity(printIntent);
        	}
    		else
    		{
    			showMessage("Print functionality is not supported on this device.");
    		}
    			
        	}catch(Exception e)
        	{
        	}
    }
    
    public void newRecord(FormButton btn,boolean isCopyRecord) {
        try {
            if (!isSubFormInEditMode()) {
                if (Vector4Grid != null) {
                    GridView gv = Vector4Grid[0];
                    Vector<String> ColNames = new Vector<String>();
                    Vector<String> ColHeaders = new Vector<String>();
                    int size;

                    for (int i = 0; i < Vector4Grid.length; ++i) {
                        size = Vector4Grid[i].Info.Columns.size();

                        for (int j = 0; j < size; j++) {
                            // Column names are merged across all grids, and the first occurrence
                            // wins. The header is added in the same step so that ColHeaders stays
                            // index-aligned with ColNames.
                            if (!ColNames.contains(Vector4Grid[i].Info.Columns.elementAt(j))) {
                                ColNames.add(Vector4Grid[i].Info.Columns.elementAt(j));
                                ColHeaders.add(Vector4Grid[i].Info.Headers.elementAt(j));
                            }
                        }
                    }
                    
                    EditDialog dlg;
                    
                    // Copy mode (2) starts from the focused record of the first grid; new mode (0)
                    // passes 0 for both source and index.
                    if(isCopyRecord)
                    {
                    	dlg = EditDialog.getInstance(this, profileName, (byte) 2, (int) ScreenWidth,
        						gv.getRecordSoruce(), gv.getRecordIndex(), new EditDialogDismisListener(),
                                UnmapedFieldNames, UnmapedFieldValues,ColNames,ColHeaders,new Vector<String>(),new Vector<String>());
        				
                    }
                    else
                    {
					
						// Without mapped columns, empty vectors are passed so the dialog never
						// receives null mapping lists.
						if(MappedColumns==null)
							dlg = EditDialog.getInstance(this, profileName, (byte) 0, (int) ScreenWidth,
									0,0, new EditDialogDismisListener(),
									UnmapedFieldNames, UnmapedFieldValues,ColNames,ColHeaders,new Vector<String>(),new Vector<String>());
						else
			                dlg = EditDialog.getInstance(this, profileName, (byte) 0, (int) ScreenWidth,
			                		0,0, new EditDialogDismisListener(),
			                		UnmapedFieldNames, UnmapedFieldValues,ColNames,ColHeaders,MappedColumns,MappedValues);
                    }
                    
                    dlg.show();
                    // The first grid's cursor is closed once the dialog is open;
                    // EditDialogDismisListener reopens it through getDataInCursor when the dialog
                    // is dismissed.
                    gv.cursorForTableData.close();

                } else {
                    // ValidateAction returns an empty string when the action is allowed. Null is
                    // treated as an error, and any other text is shown to the user.
                    String msg = ValidateAction(3);

                    if (msg == null) {
                        msg = "Unknown Error";
                    }
                    if (msg.length() == 0) {
                        Mode = 2;
                        // The old action and caption are saved before the button becomes Save, so
                        // they can be restored afterwards.
                        btn.setOldAction(btn.getAction());
                        btn.setOldCaption(btn.getCaption());
                        btn.setCaption("Save");
                        btn.setAction("Save");

                        if(!isCopyRecord)
                        {
                        	ClearAllControls();
                        }
                        else
                        {
                        	// A copied record keeps its values, but each auto-number column gets
                        	// the next number so it does not repeat the source record's value.
                        	if (Vector4AutoNumber != null && Vector4AutoNumber.size() > 0 && Vector4TextBox != null) {

                                for (int i = 0; i < Vector4TextBox.length; i++) 
                                {
                                    if (Vector4AutoNumber.contains(Vector4TextBox[i].Info.DataColumn)) 
                                    {
                                        Vector4TextBox[i].setText("" + DBProfileHandler.getNextAutoNumber(destination, profileName, Vector4TextBox[i].Info.DataColumn));
                                    }
                                }
                            }
                        }
                        EnableAllControls();

                        Vector<String> actionnames = new Vector<String>();
                        actionnames.addElement("Save");
                        actionnames.addElement("Capture");
                        actionnames.addElement("Exit");

                        // While the new record is being edited, only Save, Capture and Exit stay
                        // enabled.
                        DisableButtonsOtherThan(actionnames);
                    } else {
                        inform(msg);
                    }
                }
            } else {
                inform("Please finish sub form's action.");
            }
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("<FS.NR>"+e.toString());
        }
    }

	/*
	 *	Checks the sync record status for an action
	 *	(int)action = action type 1 edit, 2 delete, 3 add
	 *	returns an empty string if the action is allowed, otherwise the reason
	 */
	public String ValidateAction(int action, String pname, int rsrc, int rid)
	{
		// The status is read before the switch and outside the try, so a failure here is not
		// turned into "Unknown Error". Edit accepts statuses -6 to 0, delete accepts only -5, -4,
		// -2, -1 and 0, and add never looks at the status.
		short stat = DBProfileHandler.getSyncStatusInSyncProfile(pname, rsrc, rid, destination);
		String returnval = "";
		try
		{
			switch (action)
			{
				case 1:
					// For app type 2 the permission check runs first, so a refused permission wins
					// over any sync status message.
					if (SyncSettings.getInstance().getAppType() == 2 && !DBProfileHandler.isEditAllowed(pname))
						return "You don't have permission to edit record.";
					switch (stat)
					{
						case -6:
						case -5:
						case -4:
						case -3:
						case -2:
						case -1:
						case 0:
							returnval = "";
							break;
						default:
							returnval = DBProfileHandler.getRecordStatusMessage(pname, rsrc, rid);
							break;
					}
					break;
				case 2:
					if (SyncSettings.getInstance().getAppType() == 2 && !DBProfileHandler.isDeleteAllowed(pname))
						return "You don't have permission to delete record.";
					switch (stat)
					{
						case -5:
						case -4:
						case -2:
						case -1:
						case 0:
							returnval = "";
							break;
						default:
							returnval = DBProfileHandler.getRecordStatusMessage(pname, rsrc, rid);
							break;
					}
					break;
				case 3:
					if (SyncSettings.getInstance().getAppType() == 2 && !DBProfileHandler.isAddAllowed(pname))
						return "You don't have permission to add new record.";
					break;
			}
		}
		catch (Exception e)
		{
			// Any failure returns a non-empty message, so callers that proceed only on an empty
			// string treat it as a refusal.
			logHandler.getInstance().appendLogEntry("<FS.VA><" + action + ">" + e.toString());
			return "Unknown Error";
		}
		return returnval;
	}

	/**
	 * Writes the value from recordValues back into numeric controls that have a number format or
	 * currency. Controls with Index -1 are not bound to a column and are skipped.
	 */
	public void ResetAllNumberFormat()
	{
		try
		{
			if (Vector4TextBox != null)
			{
				int Index;
				for (int i = 0; i < Vector4TextBox.length; i++)
				{
					// Each control has its own try, so one failing control, for example an Index
					// past the arrays, does not stop the rest.
					try
					{
						Index = Vector4TextBox[i].Info.Index;
						if (Index > -1)
						{
							switch(columnDataType[Index])
							{
								case -6:
								case 2:
								case 3:
								case 4:
								case 5:
								case 6:
								case 7:
								case 8:
									if (NumberFormats[Index]>-1 || Currency[Index]>0)
										Vector4TextBox[i].setText(recordValues[Index]);
									break;
							}
						}
						
					}catch(Exception e){}
				}
			}
			if (Vector4ComboBox != null)
			{
				int Index;
				for (int i = 0; i < Vector4ComboBox.length; i++)
				{
					try
					{
						Index = Vector4ComboBox[i].Info.Index;
						if (Index > -1)
						{
							switch(columnDataType[Index])
							{
								case -6:
								case 2:
								case 3:
								case 4:
								case 5:
								case 6:
								case 7:
								case 8:
									if (NumberFormats[Index]>-1 || Currency[Index]>0)
										Vector4ComboBox[i].setData(recordValues[Index]);
									break;
							}
						}
						
					}catch(Exception e){}
				}
			}
		}
		catch (Exception e){}
	}
	
	public void editRecord(FormButton btn) {
		try
		{
			if (!isSubFormInEditMode())
			{
				if (Vector4Grid == null)
				{
					// A null result is turned into a message, so the edit goes ahead only on an
					// empty string.
					String msg = ValidateAction(1);
					if (msg == null) msg="Unknown Error";
					if (msg.length() == 0)
					{							
						/// start edit mode
						ResetAllNumberFormat();
						Mode=3;
						// The old action and caption are kept so resetSaveButton can turn the
						// button back after saving.
						btn.setOldAction(btn.getAction());
						btn.setOldCaption(btn.getCaption());
						btn.setCaption("Save");
						btn.setAction("Save");
						EnableAllControls();
						Vector<String> actionnames=new Vector<String>();
						actionnames.addElement("Save");
						actionnames.addElement("Capture");
						actionnames.addElement("Exit");
						// During an edit only Save, Capture and Exit stay usable.
						DisableButtonsOtherThan(actionnames);
					}
					else
						inform(msg);
				}
				else
				{
					/// Through Dialog Mode 
					GridView gv=getFocusedGridView();
					// -1 from either getter means no grid row is selected.
					if (gv.getRecordSoruce() != -1 && gv.getRecordIndex() != -1)
					{
						String msg = ValidateAction(1, profileName, gv.getRecordSoruce(), gv.getRecordIndex());
						if (msg == null) msg="Unknown Status";
						if (msg.length() == 0)
						{							
							// remove dublicate column name to avoid storing 
							// dublicate value into database
							Vector<String> ColNames = new Vector<String>();
							Vector<String> ColHeaders = new Vector<String>();
							for (int i=0; i < Vector4Grid.length; i++)
							{
								// Duplicate column names across grids are kept once, and the
								// header comes from the first grid listing the column. Columns and
								// Headers must be parallel and at least as long as Columns.
								int size =Vector4Grid[i].Info.Columns.size();
								for (int j=0; j < size; j++)
								{
									if (!ColNames.contains(Vector4Grid[i].Info.Columns.elementAt(j)))
									{
										ColNames.add(Vector4Grid[i].Info.Columns.elementAt(j));
										ColHeaders.add(Vector4Grid[i].Info.Headers.elementAt(j));
									}
								}
							}
							
							EditDialog dlg = EditDialog.getInstance(this, profileName,(byte)1, (int)ScreenWidth, gv.getRecordSoruce(), gv.getRecordIndex(), new EditDialogDismisListener(), UnmapedFieldNames, UnmapedFieldValues, ColNames, ColHeaders, new Vector<String>(), new Vector<String>());
							dlg.show();
						}
						else
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(btn.getContext());
							builder.setIcon(R.drawable.wdbvpo);
							builder.setTitle("Cellica Database");
							builder.setMessage(msg);
							builder.setPositiveButton("OK",new DialogInterface.OnClickListener() 
							{
						        public void onClick(DialogInterface dialog, int which) 
						        {
						        	dialog.dismiss();
						        }
						    });
							builder.show();
						}
					}
					else
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(btn.getContext());
						builder.setIcon(R.drawable.wdbvpo);
						builder.setTitle("Cellica Database");
						builder.setMessage("No record selected. \nPlease select record and try again.");
						builder.setPositiveButton("OK",new DialogInterface.OnClickListener() 
						{
					        public void onClick(DialogInterface dialog, int which) 
					        {
					        	dialog.dismiss();
					        }
					    });
						builder.show();
					}
				}
			}
			else
				inform("Please finish sub form's action.");
		} catch (Exception e) {logHandler.getInstance().appendLogEntry("<FS.ER>"+e.toString());}
	}
	protected void resetSaveButton()
	{
		try {
		for (int i=0; i < Vector4Button.length; i++)
		{
			// Only the first Save button whose old action is new, edit or Copy Record is restored.
			// A null old action throws, which the catch swallows and the loop stops.
			if (Vector4Button[i].getAction().equalsIgnoreCase("save") &&
					(Vector4Button[i].getOldAction().equalsIgnoreCase("new") ||
							Vector4Button[i].getOldAction().equalsIgnoreCase("edit") ||
							Vector4Button[i].getOldAction().equalsIgnoreCase("Copy Record")))
			{
				Vector4Button[i].setCaption(Vector4Button[i].getOldCaption());
				Vector4Button[i].setAction(Vector4Button[i].getOldAction());
				break;
			}
		}
		} catch (Exception e) {e.printStackTrace();}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Dismissing a dialog hands orientation back to the sensor.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
	
	@Override	
	public void subFormAction(byte action, String msg) {
		try
		{
			// Action codes: 1 remaps the current record, 5 refreshes it, 0 shows msg, 2 captures
			// screenshots, 6 ends grid edit mode and reloads, 7 and 8 only set the edit flag.
			// Other codes do nothing.
			switch (action)
			{
				case 1:
					/// edit Record after editing subform record
					MapControlData(CurrentRecordIndex);
					break;
				case 5:
					//// refresh data after editing subform record
					refreshData(CurrentRecordIndex,msg);
					break;
				case 0:
					inform(msg);
					break;
				case 2:
					/// Capture ScreenShots
					CaptureScreenShots();
					break;
				case 6:
					/// Set Grid non-editable
					if (Vector4Grid != null)
					{
						for (int iGrid = 0; iGrid < Vector4Grid.length; iGrid++)
						{
							Vector4Grid[iGrid].subformInEditMode = false;
							// After a cell delete the focused cell is cleared and the whole UI
							// redrawn, and re-focusing is skipped below because that cell may no
							// longer exist.
							if (msg.equals("Cell_Delete"))
							{
								Vector4Grid[iGrid].getDataInCursor();
								Vector4Grid[iGrid].focusedCell = null;
								Vector4Grid[iGrid].refreshUI();
							}
							else
							{
								Vector4Grid[iGrid].getDataInCursor();
								Vector4Grid[iGrid].refreshCells();
							}
						}
						if (!msg.equals("Cell_Delete"))
						{
							GridView gv = getFocusedGridView();
							gv.forceToFocusCell();
						}
					}
					break;
				case 7:
					/// Set Grid editable
					if (Vector4Grid != null)
					{
						for (int iGrid=0; iGrid < Vector4Grid.length; iGrid++)
							Vector4Grid[iGrid].subformInEditMode = true;
					}
					break;
				case 8:
					if (Vector4Grid != null)
					{
						for (int iGrid=0; iGrid < Vector4Grid.length; iGrid++)
							Vector4Grid[iGrid].subformInEditMode = false;
					}
					break;
			}
		}catch (Exception ex){ex.printStackTrace();}
	}
	
	@Override
	public void valueChanged(String value, String DataColumn, String ControlID) {
		try
		{
		if (Vector4Formula != null)
		{
			int size = Vector4Formula.length;
			for (int i=0;  i < size; i++) 
			{
				// A bound control triggers formulas that contain "$" plus its column. An unbound
				// one, with an empty column, triggers formulas containing its control ID.
				if (DataColumn.length() > 0)
				{
					if (Vector4Formula[i].getFormula().indexOf("$"+DataColumn) >= 0)
					{
						evaluateFormula(Vector4Formula[i],false);
					}
				}
				else 
				{
					if (Vector4Formula[i].Info.Formula.indexOf(ControlID) >= 0)
					{
						evaluateFormula(Vector4Formula[i],false);
					}
				}
				
			}
		 }
		} catch (Exception e) {logHandler.getInstance().appendLogEntry("<FVC.VC>"+"<"+value+">"+"<"+DataColumn+">"+e.toString());}
	}
	
	@Override
	public void selectImage(String ImageControlID) {
		// Kept so the gallery (request 0) or camera (request 1) result can find the image control
		// it belongs to.
		selectedImageControlID=ImageControlID;
		AlertDialog.Builder builder=new AlertDialog.Builder(this);

		builder.setTitle("Select Image");
		builder.setIcon(R.drawable.wdbvpo);
		builder.setAdapter(ArrayAdapter.createFromResource(this, R.array.ImageDestination, android.R.layout.simple_dropdown_item_1line)  , new DialogInterface.OnClickListener() 
		{	
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
				if (which == 0)
				{
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(photoPickerIntent,(byte)0);
				}
				else if (which == 1)
				{
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), (byte)1);
				}
			}
		});

		builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	/*
	 * Provide Options to View image in full Screen
	 */
	@Override
	public void FitToImage(String imageColumnName, int contentType)
	{
		 // The bundle carries the form mode, record index and any jump or search criteria to
		 // ImageActivity. Its result comes back as request 10 with "currentindex".
		 try
		 {
			Bundle jumpbackinfo = new Bundle();
			jumpbackinfo.putString("FormTitle", FormTitle);
			jumpbackinfo.putString("Mode", FormMode);
			jumpbackinfo.putInt("RecordIndex", CurrentRecordIndex);
	
			if (FormMode.equalsIgnoreCase("jumped"))
			{
				jumpbackinfo.putStringArray("ColumnName", JumpColumnName);
				jumpbackinfo.putStringArray("ColumnValue", JumpValue);
				jumpbackinfo.putStringArray("Operator", JumpOperator);
				jumpbackinfo.putStringArray("JoinOperator", JumpJoinOperator);
			}
			// store search information
			else if (FormMode.equalsIgnoreCase("searched"))
			{
				jumpbackinfo.putBoolean("FieldBeginsWith", FieldBeginsWith);
				jumpbackinfo.putBoolean("WholeWordOnly", WholeWordOnly);
				jumpbackinfo.putBoolean("CaseSensitive", CaseSensitive);
				jumpbackinfo.putBoolean("MultipleWord", MultipleWordSearch);
				
				jumpbackinfo.putStringArray("ColumnName", JumpColumnName);
				jumpbackinfo.putStringArray("ColumnValue", JumpValue);
				if (AdvanceSearch)
				{
					jumpbackinfo.putBoolean("AdvanceSearch", AdvanceSearch);
					jumpbackinfo.putInt("AdvanceSearchDataTypeMode", AdvanceSearchDataTypeMode);
					jumpbackinfo.putString("AdvanceSearchOperator", AdvanceSearchOperator);
					// The second value array is sent only for Between operators, which need an
					// upper bound.
					if (AdvanceSearchOperator.endsWith("Between"))
						jumpbackinfo.putStringArray("ColumnValue_1", JumpValue_1);
				}
			}
			jumpbackinfo.putInt("ContentType", contentType);
			jumpbackinfo.putString("imagecolumnname",imageColumnName);
			Intent form = new Intent(this, ImageActivity.class);
			form.putExtras(jumpbackinfo);
			// SINGLE_TOP stops a second ImageActivity from being stacked if one is already on top.
			form.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(form, (byte)10);
		 }catch( Exception e){}
	}
	

	@Override
	public void deleteImage(FormImage view) {
		try
		{
			// The content type sits in the top byte of Param1. For example, 0x01000005 >> 24 gives
			// 1, so the control holds a logo stored per control; 0 means an image stored per
			// record, keyed by recordID and recordSource.
			byte ContentType=(byte)(view.Info.Param1 >> 24);
			if (ContentType == 0)
				DBProfileHandler.deleteImage(ProfileID, recordID, recordSource, view.Info.ControlID);
			else
				DBProfileHandler.deleteLogo(ProfileID, view.Info.ControlID);
		}catch(Exception e ) {e.printStackTrace(); }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		try
		{
		// Request codes: 12 QR search, 11 web view HTML, 10 return from ImageActivity, 1 camera, 0
		// gallery, 3 and 2 scan into SelectedView, 4 speech.
		if (requestCode == (byte)12)
		{
			if (resultCode == Activity.RESULT_OK) 
			{
				Intent intent = data;
				String contents = intent.getStringExtra("SCAN_RESULT");
				
				if (contents != null && contents.length() != 0)
					searchFromQRCode(contents);
			}
		}
		else if (resultCode == Activity.RESULT_OK && requestCode == (byte)(11))
		{
			 //WebView HTML
			try 
			{
				 Bundle extras = data.getExtras();
				 // HTML is written back only when the returned Mode is not 1.
				 if (extras.getByte("Mode") != 1)
				 {
					 FormWebView fWebView = (FormWebView) selectedControl;
					 fWebView.setText(extras.getString("HtmlData"));
				 }
			}catch(Exception e){}
		}
		else if(requestCode==(byte)(10))
		{	/// Jump back Image
			if (resultCode == Activity.RESULT_OK)
			{
				try
				{
					Intent intent = data;
					// The record the image screen ended on becomes current, and logos are reloaded
					// since they may have changed there.
					CurrentRecordIndex=intent.getExtras().getInt("currentindex",0);
					MapControlData(CurrentRecordIndex);
					if (Vector4Image != null)
					{
						for (int i=0; i < Vector4Image.length; i++)
						{
							try
							{
							byte ContentType=(byte)(Vector4Image[i].Info.Param1 >> 24);
							if (ContentType == 1)
							{
							Bitmap bmp = DBProfileHandler.getLogo(ProfileID, Vector4Image[i].Info.ControlID);
							Vector4Image[i].setImageBitmap(bmp);
							}
							}catch(Exception e){}
						}
					}
				}catch(Exception e){}
			}
		}
		else if (requestCode == (byte)1)
		{	/// Image Capture From Camera
			if (resultCode == Activity.RESULT_OK)
			{
				try 
				{
				// The camera intent is started without an output file, so the "data" extra holds
				// only a small bitmap.
				Bitmap bmp=(Bitmap)data.getExtras().get("data");
				if (Vector4Image != null)
				{
					for (int i=0; i < Vector4Image.length; i++)
					{
						if (Vector4Image[i].Info.ControlID.equals(selectedImageControlID))
						{
							Vector4Image[i].setImageBitmap(bmp);
							byte ContentType=(byte)(Vector4Image[i].Info.Param1 >> 24);
							if (ContentType==0)
								DBProfileHandler.storeImage(ProfileID, recordID, recordSource, Vector4Image[i].Info.ControlID, bmp);
							else
								DBProfileHandler.storeLogo(ProfileID, Vector4Image[i].Info.ControlID, bmp);
							break;
						}
					}
				}
				}catch(Exception a){}
			}
		}
		else if (requestCode == (byte)0)
		{	/// Image Select From Gallery
			if (resultCode == Activity.RESULT_OK)
			{
				try 
				{
				Uri selectedImageUri = data.getData();
				String selectedImagePath = getPath(selectedImageUri);
				Bitmap bmp;

				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Bounds-only decode fills outWidth without allocating pixels, so the sample size
				// can be chosen before the real decode.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(selectedImagePath, opts);

				// see if the image is big and if it is decode
				opts.inJustDecodeBounds = false;

				// inSampleSize divides each side. A 2048 px wide image becomes 512 px, and a 900
				// px one becomes 450 px with the factor 2 below.
				if (opts.outWidth > 1024) 
				{
				    // decode at a quarter of the size
					opts.inSampleSize = 4;
					bmp = BitmapFactory.decodeFile(selectedImagePath, opts);
				}
				else if (opts.outWidth > 800)
				{
				    opts.inSampleSize = 2;
				    bmp = BitmapFactory.decodeFile(selectedImagePath, opts);
				}
				else
				    bmp=BitmapFactory.decodeFile(selectedImagePath); /// if small just decode
								
				if (Vector4Image != null)
				{
					for (int i=0; i < Vector4Image.length; i++)
					{
						if (Vector4Image[i].Info.ControlID.equals(selectedImageControlID)==true)
						{
							Vector4Image[i].setImageBitmap(bmp);
							byte ContentType=(byte)(Vector4Image[i].Info.Param1 >> 24);
							if (ContentType == 0)
								DBProfileHandler.storeImage(ProfileID, recordID, recordSource, Vector4Image[i].Info.ControlID, bmp);
							else
								DBProfileHandler.storeLogo(ProfileID, Vector4Image[i].Info.ControlID, bmp);
							break;
						}
					}
				}
				}catch (Throwable e){ System.out.println("#### "+e.toString());}/// e.g. no memory for bitmap decoding
			}
		}
		else if (requestCode == (byte)3)
		{
			if (resultCode == Activity.RESULT_OK) 
			{
				Intent intent = data;
				String contents = intent.getStringExtra("SCAN_RESULT");
				// Empty scans are ignored here, and SelectedView stays set after a successful
				// write.
				if (contents != null && contents.length() != 0 && SelectedView != null)
				{
					EditText temp = (EditText) SelectedView;
					temp.setText(contents);
				}
			}
			else if (resultCode == Activity.RESULT_CANCELED && SelectedView != null)
				SelectedView = null;
		}
		else if (requestCode == (byte)4)
		{
			if (resultCode == Activity.RESULT_OK) 
			{
				if (SelectedView != null)
				{
					ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					// Speech can return several matches, so the user picks one. SelectedView is
					// read again when the item is clicked.
					final ArrayAdapter<String> adp=new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,matches);
					adp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Cellica Database");
					builder.setIcon(R.drawable.wdbvpo);
					
					builder.setAdapter(adp  , new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							dialog.dismiss();
							String contents =adp.getItem(which);
							EditText temp = (EditText) SelectedView;
							temp.setText(contents);
						}
					});				
				    	builder.show();
				    }
				}
			else
				SelectedView = null;
		}
		else if (requestCode == (byte)2)
		{ 
			if (resultCode == Activity.RESULT_OK) 
			{
				Intent intent = data;
				String contents = intent.getStringExtra("SCAN_RESULT");
				if (SelectedView != null)
				{
					EditText temp = (EditText) SelectedView;
					// Unlike request 3, the target is cleared after writing, and the result is
					// written even when empty or null.
					temp.setText(contents);
		    	    SelectedView = null;    	    
				}
			}
			else if (resultCode == Activity.RESULT_CANCELED && SelectedView != null)
				SelectedView = null;
		}
		}catch(Exception e){e.printStackTrace();}
	}


	@Override
	public void ExecuteGlobalAction(View Control,int nAction,String ID,String Extra)
	{
		try
		{
			switch(nAction)
			{
			case 1:
				FormWebView fWebView = (FormWebView)Control;
				// a disabled rich text box is opened read-only
				if(fWebView.isEnabled()==false)
					Extra = String.valueOf(1);
				selectedControl = Control;
				Bundle shRichTextBDL = new Bundle();	
				shRichTextBDL.putString("HtmlData",fWebView.getText().toString());
				// Extra must parse as a byte. A non-numeric value throws, and the exception is
				// only logged.
				shRichTextBDL.putByte("Mode", Byte.valueOf(Extra));
				shRichTextBDL.putInt("FontSize",fWebView.Info.FontSize);
				Intent shRichTextActivity = new Intent(this,RichTextViewerActivity.class);
				shRichTextActivity.putExtras(shRichTextBDL);
				// Request code 11 identifies the result returned by the rich text viewer.
				startActivityForResult(shRichTextActivity, 11);			
				break;
			case 4:
				FormButton btn = (FormButton)Control;
				goToFormSelectionDlg(btn);
				break;
			}
		}
		catch(Exception e)
		{
			// Exceptions from a failed cast or a failed launch are logged, and the action is
			// dropped.
			logHandler.getInstance().appendLogEntry("<FS.EGAction>"+e.toString());
		}
	}

	/**
	 * Reads the "_data" column of the first row. getColumnIndexOrThrow throws when the column is
	 * absent.
	 */
	public String getPath(Uri uri) {
		Cursor cursor = managedQuery(uri, null, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow("_data");
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Size codes are 1 for LETTER, 2 for LEGAL and 3 for A4. Any other code also falls back to A4.
	 */
	public Rectangle getPageSize(int size)
	{
		Rectangle rectangle = null;
		try
		{
			switch(size)
			{
			case 3:
				rectangle = PageSize.A4;
				break;
			case 1:
				rectangle = PageSize.LETTER;
				break;
			case 2:
				rectangle = PageSize.LEGAL;
				break;
			default:
				rectangle = PageSize.A4;
			}
		}catch(Exception e){}
		return rectangle;

	}

	public void showTabList()
	{
		try
		{
			final String[] tabList = new String[tabHost.getTabWidget().getTabCount()];
			for(int i=0; i<tabList.length; i++)
			{
				// Each tab's label is read from the tabsText TextView that createTabView made.
				TextView title = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tabsText);
				tabList[i] = title.getText().toString();
			}
			mSelectedItems = new ArrayList<Integer>();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Select Tab")
			.setMultiChoiceItems(tabList, null,
					new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which,
						boolean isChecked) {
					// Checked positions are stored one-based, so the first tab is stored as 1.
					int i = which + 1;
					if (isChecked) {
						mSelectedItems.add(i);
					} else if (mSelectedItems.contains(i)) {
						// Integer.valueOf makes this remove the element by value, not by list
						// position.
						mSelectedItems.remove(Integer.valueOf(i));
					}
				}
			})
			// Set the action buttons
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// A PDF is generated only when at least one tab is checked.
					if(!mSelectedItems.isEmpty())
					{
						generatePDF();
					}
					else
						showMessage("No tab selected");
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					mSelectedItems.clear();
				}
			}).create();
			builder.show();
		}catch(Exception e){}
	}
	@Override
	public String getValueFromRecordData(int Index)
	{
		// Index -1 returns the same marker string as any value that is not taken from the record
		// data.
		if(Index==-1)
			return "CELLDEBUE#@$%#CELL";
		try
		{
			switch(columnDataType[Index])
			{
			case Types.DECIMAL:
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.INTEGER:
			case Types.NUMERIC:
			case Types.REAL:
			case Types.SMALLINT:
			case Types.TINYINT:
				// only formatted numbers are taken from the record data
				if(Mode == 1 && (NumberFormats[Index]>-1 || Currency[Index]>0))
					return recordValues[Index];
				break;
			}
		}
		catch(Exception e){logHandler.getInstance().appendLogEntry("FS.GVFRD"+e.toString());}
		return "CELLDEBUE#@$%#CELL";
	}

	public void refreshData(int RecordIndex,String subformID)
	{		
		if(Vector4SubForm!=null)
		{
			for(int i=0; i<Vector4SubForm.length; i++)
			{
				try
				{
					// Each subform index selects a column of the current record. A negative index
					// maps an empty string in that position.
					int size = Vector4SubForm[i].Info.Indexces.length;				
					// The values are collected before posting, so the runnable maps the record as
					// it was at call time.
					final Vector<String> ValuesToBeMaped = new Vector<String>();  
					for(int j=0;j<size;j++)
					{
						int k = Vector4SubForm[i].Info.Indexces[j];
						if(k<0)
							ValuesToBeMaped.add("");
						else
							ValuesToBeMaped.add(recordValues[k]);
					}
					// Subforms other than the one named by subformID are remapped with the record
					// values. The named subform only reruns its formulas and the one-to-one check.
					if(!Vector4SubForm[i].Info.ControlID.equalsIgnoreCase(subformID))
					{			
						final SubForm temp = Vector4SubForm[i];			
						temp.panel.post(new Runnable() {

							@Override
							public void run() {
								temp.Map(ValuesToBeMaped);
							}
						});			
					}
					else
					{
						final SubForm temp = Vector4SubForm[i];			
						temp.panel.post(new Runnable() {

							@Override
							public void run() {
								if(temp.Vector4Grid!=null)
								{
									temp.ExecuteFormulaFromForm();
									temp.checkOneToOne(true);
								}		
								else
									temp.checkOneToOne(false);
							}
						});			
					}
				}
				catch(Exception e){logHandler.getInstance().appendLogEntry("Unable to refresh <"+i+">"+e.toString());}
			}	
		}
	}

	@Override
	public boolean isControlIDUsedInMainFormFormula(String ControlID)
	{
		try
		{
			// A control is referenced in a formula as its ID in brackets, so ID "Qty" matches
			// "[Qty]". If there are no formulas, the exception is caught and false is returned.
			String s = "["+ControlID+"]";
			for(int i=0,size = Vector4Formula.length;i<size;i++)
			{
				if(Vector4Formula[i].Info.Formula!=null && Vector4Formula[i].Info.Formula.contains(s))
				{
					return true;
				}
			}
		}
		catch(Exception e){}
		return false;
	}

	@Override
	public void gridAction(int Action, GridCell cell, String data,int[] integerData) {		
		switch(Action)
		{
		case 4:
			try
			{
				// The grid reports a one-based row, so row 3 becomes CurrentRecordIndex 2.
				// Remapping runs only when the index actually changes.
				int temp = integerData[0];
				temp = temp -1;
				skipGridIndex = integerData[1];

				if(CurrentRecordIndex!=temp)
				{
					CurrentRecordIndex = temp;
					new MapControlDataThread().start();
				}
			}catch(Exception e){}
			break;
		case 1:
			try
			{
				// This is an exact, case-sensitive match on "Searched".
				if(FormMode.equals("Searched"))
					setTitle(FormTitle + " "+data+" [Search Result]");
				else
					setTitle(FormTitle + " "+data);
			}
			catch(Exception e){}
			break;
		}
	}

	public void mapDataForNFCLookup(final String controlID,final String Value)
	{
		try
		{
			if(Vector4Label!=null)
			{
				for(int i=0;i<Vector4Label.length;i++)
				{
					if(Vector4Label[i].Info.ControlID.equalsIgnoreCase(controlID))
					{
						final int index = i;
						Vector4Label[i].post(new Runnable() {

							@Override
							public void run() {
								Vector4Label[index].setText(Value);								
							}
						});						
					}
				}
			}
			if(Vector4TextBox!=null)
			{
				for(int i=0;i<Vector4TextBox.length;i++)
				{
					if(Vector4TextBox[i].Info.ControlID.equalsIgnoreCase(controlID))
					{
						final int index = i;
						Vector4TextBox[i].post(new Runnable() {

							@Override
							public void run() {
								Vector4TextBox[index].setText(Value);
							}
						});						
					}
				}
			}
			if(Vector4WebView!=null)
			{
				for(int i=0;i<Vector4WebView.length;i++)
				{
					if(Vector4WebView[i].Info.ControlID.equalsIgnoreCase(controlID))
					{
						final int index = i;
						Vector4WebView[i].post(new Runnable() {

							@Override
							public void run() {
								Vector4WebView[index].setText(Value);
							}
						});	
					}
				}
			}
			if(Vector4CheckBox!=null)
			{
				for(int i=0;i<Vector4CheckBox.length;i++)
				{
					if(Vector4CheckBox[i].Info.ControlID.equalsIgnoreCase(controlID))
					{
						// The box is checked only when Value equals CheckedValue, ignoring case;
						// any other value unchecks it. Check boxes, radio buttons and date fields
						// are set on the calling thread, while the other controls are updated
						// through post.
						FormCheckBox temp = (FormCheckBox) Vector4CheckBox[i];
						if(temp.Info.CheckedValue.equalsIgnoreCase(Value))
							temp.setChecked(true);
						else
							temp.setChecked(false);
					}
				}
			}
			if(Vector4ComboBox!=null)
			{
				for(int i=0;i<Vector4ComboBox.length;i++)
				{
					if(Vector4ComboBox[i].Info.ControlID.equalsIgnoreCase(controlID))
					{
						final int index = i;
						Vector4ComboBox[i].post(new Runnable() {

							@Override
							public void run() {
								Vector4ComboBox[index].setText(Value);
							}
						});
					}
				}
			}

			int RadioButtonCounter;
			if(Vector4RadioButtonGroup!=null)
			{
				FormRadioButton frb = null;
				for(int i=0;i<Vector4RadioButtonGroup.length;i++)
				{
					if(Vector4RadioButtonGroup[i].GroupName.equalsIgnoreCase(controlID))
					{
						NewGroupInfo temp = (NewGroupInfo) Vector4RadioButtonGroup[i];
						// Only the first button in the group whose text matches Value is checked.
						// The break leaves just this inner loop.
						for(RadioButtonCounter=0;RadioButtonCounter<Vector4RadioButton.length;RadioButtonCounter++)
						{
							frb = (FormRadioButton) Vector4RadioButton[RadioButtonCounter];
							if(frb.Info.GroupName.equalsIgnoreCase(temp.GroupName))
							{
								if(frb.getText().toString().equalsIgnoreCase(Value))
								{
									frb.setChecked(true);
									break;
								}
							}
						}
					}
				}
			}
			if(Vector4Formula!=null)
			{
				for(int i=0;i<Vector4Formula.length;i++)
				{
					if(Vector4Formula[i].Info.ControlID.equalsIgnoreCase(controlID))
					{
						final int index = i;
						Vector4Formula[i].post(new Runnable() {

							@Override
							public void run() {
								Vector4Formula[index].setText(Value);
							}
						});
					}
				}
			}
			if(Vector4Location!=null)
			{
				for(int i=0;i<Vector4Location.length;i++)
				{
					if(Vector4Location[i].Info.ControlID.equalsIgnoreCase(controlID))
					{
						final int index = i;
						Vector4Location[i].post(new Runnable() {

							@Override
							public void run() {
								Vector4Location[index].setText(Value);
							}
						});
					}
				}
			}
			if(Vector4DateTime!=null)
			{
				for(int i=0;i<Vector4DateTime.length;i++)
				{
					if(Vector4DateTime[i].Info.ControlID.equalsIgnoreCase(controlID))
					{
						// A date field with Index -1 takes Value unchanged. Other date fields
						// reformat it through getDateByPref.
						if(Vector4DateTime[i].Info.Index==-1)
							Vector4DateTime[i].setText(Value);
						else
							Vector4DateTime[i].setText(Vector4DateTime[i].getDateByPref(Value));
					}
				}
			}
		}
		catch(Exception e){logHandler.getInstance().appendLogEntry("<FormS.MDFNL>"+e.toString());}
	}


	public void mapLookupData(Cursor ChangeValueCursor,Vector<String> ControlList,int pos)
	{
		try
		{
			if(ChangeValueCursor!=null)
			{
				ChangeValueCursor.moveToPosition(pos);
				// pos selects the cursor row that the controls are mapped from.
				int size = ControlList.size();
				for(int i=0;i<size;i++)
					mapDataForNFCLookup(ControlList.get(i),ChangeValueCursor.getString(i+3));
				ChangeValueCursor.close();	                

			}	
		}
		catch(Exception e){logHandler.getInstance().appendLogEntry("<FS.MLD>"+e.toString());}
	}

	public void mapLookupDataAtNavigation(Cursor ChangeValueCursor,Vector<String> ControlList)
	{
		try
		{
			if(ChangeValueCursor!=null)
			{
				ChangeValueCursor.moveToFirst();
				if(ChangeValueCursor.getCount()>0)
				{
					int size = ControlList.size();
					for(int i=0;i<size;i++)
						mapDataForNFCLookupAtNavigation(ControlList.get(i),ChangeValueCursor.getString(i+3));
					ChangeValueCursor.close();	                
				}
			}	
		}
		catch(Exception e){logHandler.getInstance().appendLogEntry("<FS.MLDAT>"+e.toString());}

	}

	public void mapLookupData(String Query,Vector<String> ControlList,int pos)
	{
		try
		{
			// The query is run with pos, and its result is read from the first row.
			Cursor ChangeValueCursor = DatabaseHandler.getInstance().rawQuery(Query,pos);
			if(ChangeValueCursor!=null)
			{
				ChangeValueCursor.moveToFirst();
				int size = ControlList.size();
				for(int i=0;i<size;i++)
					mapDataForNFCLookup(ControlList.get(i), ChangeValueCursor.getString(i+3));
				ChangeValueCursor.close();	                
			}	
		}
		catch(Exception e){logHandler.getInstance().appendLogEntry("<FS.MLD>"+e.toString());}
	}

	@Override
	public int getMode() {
		return Mode;
	}

	@Override
	public void mapLookupData(Cursor ChangeValueCursor,Vector<String> ControlList,int pos,int nVal)
	{
		try
		{
			if(ChangeValueCursor!=null)
			{
				ChangeValueCursor.moveToPosition(pos);
				int size = ControlList.size();
				for(int i=0;i<size;i++)
					mapDataForNFCLookup(ControlList.get(i), ChangeValueCursor.getString(i+nVal));
				ChangeValueCursor.close();	                
			}	
		}
		catch(Exception e){logHandler.getInstance().appendLogEntry("<FS.MLD>"+e.toString());}		
	}

	@Override
	public void mapLookupData(String Query,Vector<String> ControlList,int pos,int nVal)
	{
		try
		{
			Cursor ChangeValueCursor = DatabaseHandler.getInstance().rawQuery(Query,pos);
			if(ChangeValueCursor!=null)
			{
				ChangeValueCursor.moveToFirst();
				int size = ControlList.size();
				for(int i=0;i<size;i++)
					mapDataForNFCLookup(ControlList.get(i), ChangeValueCursor.getString(i+nVal));
				ChangeValueCursor.close();	                
			}	
		}
		catch(Exception e){logHandler.getInstance().appendLogEntry("<SB.MLD>"+e.toString());}
	}

	@Override
	public void mapLookupDataAtNavigation(Cursor ChangeValueCursor,Vector<String> ControlList,int nVal)
	{
		try
		{
			if(ChangeValueCursor!=null)
			{
				ChangeValueCursor.moveToFirst();
				if(ChangeValueCursor.getCount()>0)
				{
					int size = ControlList.size();
					for(int i=0;i<size;i++)
						mapDataForNFCLookupAtNavigation(ControlList.get(i),ChangeValueCursor.getString(i+nVal));
					ChangeValueCursor.close();	                
				}
			}	
		}
		catch(Exception e){logHandler.getInstance().appendLogEntry("<FS.MLDAT>"+e.toString());}
	}

	public void gotoForm(String value,boolean isSkip)
	{
		try
		{
			// With isSkip set, the target form opens with CLEAR_TOP and no jump-back state is
			// saved.
			int flag = Intent.FLAG_ACTIVITY_CLEAR_TOP;
			if(!isSkip)
			{
				flag = Intent.FLAG_ACTIVITY_SINGLE_TOP;

				// remember the current form state so the user can jump back to it
				Bundle jumpbackinfo = new Bundle();
				jumpbackinfo.putString("FormTitle", FormTitle);
				jumpbackinfo.putString("Mode", FormMode);
				jumpbackinfo.putInt("RecordIndex", CurrentRecordIndex);
				// Only a jumped form carries its column, value and operator arrays. A searched
				// form carries its search flags instead.
				if(FormMode.equalsIgnoreCase("jumped"))
				{
					jumpbackinfo.putStringArray("ColumnName", JumpColumnName);
					jumpbackinfo.putStringArray("ColumnValue", JumpValue);
					jumpbackinfo.putStringArray("Operator", JumpOperator);
					jumpbackinfo.putStringArray("JoinOperator", JumpJoinOperator);
				}
				else if(FormMode.equalsIgnoreCase("searched"))
				{
					jumpbackinfo.putBoolean("FieldBeginsWith", FieldBeginsWith);
					jumpbackinfo.putBoolean("WholeWordOnly", WholeWordOnly);
					jumpbackinfo.putBoolean("CaseSensitive", CaseSensitive);
					jumpbackinfo.putBoolean("MultipleWord", MultipleWordSearch);
					jumpbackinfo.putStringArray("ColumnName", JumpColumnName);
					jumpbackinfo.putStringArray("ColumnValue", JumpValue);

					if(AdvanceSearch)
					{
						jumpbackinfo.putBoolean("AdvanceSearch", AdvanceSearch);
						jumpbackinfo.putInt("AdvanceSearchDataTypeMode", AdvanceSearchDataTypeMode);
						jumpbackinfo.putString("AdvanceSearchOperator", AdvanceSearchOperator);
						// Only operators ending in "Between" store the second value array, which
						// holds the upper bound.
						if(AdvanceSearchOperator.endsWith("Between"))
							jumpbackinfo.putStringArray("ColumnValue_1", JumpValue_1);
					}
				}			
				// The saved state is handed to FormHandler before this form finishes.
				FormHandler.getInstance().addJumpInfo(jumpbackinfo);
			}
			// The current form is cleaned up and finished before the target starts.
			cleanUp();
			finish();

			Bundle bd = new Bundle();
			// The target form always opens in Normal mode at record 0.
			bd.putString("FormTitle", value);
			bd.putString("Mode", "Normal");
			bd.putInt("RecordIndex", 0);
			Intent form = new Intent(this,FormScreen.class);
			form.putExtras(bd);
			form.setFlags(flag);
			startActivity(form);
		}
		catch(Exception e){logHandler.getInstance().appendLogEntry("<FS.GToF>"+"<"+value+">"+e.toString());}
	}

	/**
	 * Pushes Value into every control whose ControlID matches controlID, ignoring case. Labels
	 * always take it; other controls only when Info.Index is -1. Each change is posted to the
	 * control's own view queue, so this may be called off the UI thread. Any exception is logged
	 * and the remaining control types are skipped.
	 */
	public void mapDataForNFCLookupAtNavigation(final String controlID, final String Value) {
	      try {	    	  
	    	  int i = 0;
	    		if (Vector4Label!=null) {			
				for(i=0 ;i<Vector4Label.length;i++){
					if(Vector4Label[i].Info.ControlID.equalsIgnoreCase(controlID)){
						// The loop counter cannot be captured by the Runnable, so a final copy of
						// it is taken.
						final int index = i;
						Vector4Label[i].post(new Runnable() {
						    @Override
						    public void run() {
						    	Vector4Label[index].setText(Value);
						    }
						});
					}
				}	

			}
			if (Vector4TextBox!=null) {
				for(i=0 ;i<Vector4TextBox.length;i++){
					if(Vector4TextBox[i].Info.ControlID.equalsIgnoreCase(controlID)){
						final int index = i;
						if(Vector4TextBox[index].Info.Index==-1) {			
							Vector4TextBox[i].post(new Runnable() {
								@Override
								public void run() {
									Vector4TextBox[index].setText(Value);
								}
							});
						}
					}
				}	

			}
			if (Vector4WebView!=null) {
				for(i=0 ;i<Vector4WebView.length;i++){
					if(Vector4WebView[i].Info.ControlID.equalsIgnoreCase(controlID)){
						final int index = i;
						if(Vector4WebView[index].Info.Index==-1) {			
							Vector4WebView[i].post(new Runnable() {
								@Override
								public void run() {
									Vector4WebView[index].setText(Value);
								}
							});
						}
					}
				}	

			}
			if (Vector4WebView!=null) {
				for(i=0 ;i<Vector4WebView.length;i++){
					if(Vector4WebView[i].Info.ControlID.equalsIgnoreCase(controlID)){
						final int index = i;
						if(Vector4WebView[index].Info.Index==-1) {			
							Vector4WebView[i].post(new Runnable() {
								@Override
								public void run() {
									Vector4WebView[index].setText(Value);
								}
							});
						}
					}
				}	

			}

			if (Vector4CheckBox!=null) {
				for(i=0 ;i<Vector4CheckBox.length;i++){
					if(Vector4CheckBox[i].Info.ControlID.equalsIgnoreCase(controlID)){
						if(Vector4CheckBox[i].Info.Index==-1){
							final FormCheckBox temp = Vector4CheckBox[i];		
							// The box ends up checked only when Value equals its CheckedValue,
							// ignoring case; any other value, empty included, unchecks it.
							if(temp.Info.CheckedValue.equalsIgnoreCase(Value)){
								temp.post(new Runnable() {
									@Override
									public void run() {
										temp.setChecked(true);
									}});
								
								
							}else{					
								temp.post(new Runnable() {
									@Override
									public void run() {
										temp.setChecked(false);
									}});					
								
							}
						}
					}
				}
			}
			if (Vector4ComboBox!=null) {
				for(i=0 ;i<Vector4ComboBox.length;i++){
					if(Vector4ComboBox[i].Info.ControlID.equalsIgnoreCase(controlID)){
						final int index = i;
						if(Vector4ComboBox[i].Info.Index==-1){
							Vector4ComboBox[i].post(new Runnable() {
								@Override
								public void run() {	
									Vector4ComboBox[index].setText(Value);
								}
							});		
						}
					}
				}
			}		
			if (Vector4RadioButtonGroup!=null) {				
				for(i=0;i<Vector4RadioButtonGroup.length;i++){
					if(Vector4RadioButtonGroup[i].GroupName.equalsIgnoreCase(controlID)){					
						NewGroupInfo temp = Vector4RadioButtonGroup[i];
						// Only radio groups with no bound data column ("`None`") are set here.
						if(temp.DataColumn.equals("`None`")){							
							for(int RadioButtonCounter=0;RadioButtonCounter<Vector4RadioButton.length;RadioButtonCounter++){
								final FormRadioButton frb=Vector4RadioButton[RadioButtonCounter];
								if(frb.Info.GroupName.equalsIgnoreCase(temp.GroupName)){
									if(frb.getText().toString().equalsIgnoreCase(Value)){
										frb.post(new Runnable() {
											@Override
											public void run() {
												frb.setChecked(true);
											}});
										
										// Only the first button in the group whose caption matches
										// Value is checked.
										break;
									}
								}
							}
						
						}
					} 
				}				
				
			}			
			if (Vector4Formula!=null) {
				for(i=0 ;i<Vector4Formula.length;i++){
					if(Vector4Formula[i].Info.ControlID.equalsIgnoreCase(controlID)){
						final int index = i;
						if(Vector4Formula[i].Info.Index==-1){
							Vector4Formula[i].post(new Runnable() {
								@Override
								public void run() {	
									Vector4Formula[index].setText(Value);
								}
							});	
						}
					}
				}
			}	
			if (Vector4Location!=null) {
				for(i=0 ;i<Vector4Location.length;i++){
					if(Vector4Location[i].Info.ControlID.equalsIgnoreCase(controlID)){
						final int index = i;
						if(Vector4Location[i].Info.Index==-1){
							Vector4Location[i].post(new Runnable() {
								@Override
								public void run() {	
									Vector4Location[index].setText(Value);
								}
							});					
						}
					}
				}
			}	
			if (Vector4DateTime!=null) {
				for(i=0 ;i<Vector4DateTime.length;i++){
					if(Vector4DateTime[i].Info.ControlID.equalsIgnoreCase(controlID)){
						final int index = i;
						if(Vector4DateTime[i].Info.Index==-1){
							Vector4DateTime[i].post(new Runnable() {
								@Override
								public void run() {
									Vector4DateTime[index].setText(Value);	
								}
							});					
						}
					}
				}
			}


		 } catch (Exception e) {
			 logHandler.getInstance().appendLogEntry("<FormS.MDFNLAN>"+ e.toString());
		 }

	}
	/**
	 * With several destinations a picker dialog is shown; with one, the jump happens directly.
	 * Nothing happens when destFormName is null or empty.
	 */
	public void goToFormSelectionDlg(final FormButton btn) {
		try
		{
			// Jumping is allowed when no subform is being edited, or when Mode is 1.
			if(!isSubFormInEditMode() || Mode==1)
			{
				if(btn.Info.destFormName!=null && btn.Info.destFormName.length != 0)
				{
					if(btn.Info.destFormName.length > 1)
					{				
						final ListView list = new ListView(this);				
						ArrayAdapter<String> adp = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,btn.Info.destFormName);
						adp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);						
						list.setAdapter(adp);
						list.setBackgroundColor(Color.WHITE);
						list.setCacheColorHint(Color.WHITE);										
						final AlertDialog dlg = new AlertDialog.Builder(this).setTitle("Select Form").
						setView(list).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
						// The picked list position indexes every per-destination array of the
						// button: destFormName, DestColumnName, isCloseCurrentForm and the rest.
						list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
								dlg.dismiss();
								boolean isSkipForm = false;
								// isCloseCurrentForm is only read when Version is above 15; older
								// buttons always keep the current form on the back stack.
								if((btn.Info.Version>15)
										&& (btn.Info.isCloseCurrentForm!=null))
								{
									isSkipForm = btn.Info.isCloseCurrentForm[(int)arg2].elementAt(0).booleanValue();
								}
								// Below Version 9 each destination has one column string;
								// otherwise the first entry of the DestColumnName vector is
								// checked. "`None`" means a plain form switch with no record
								// filter.
								if( btn.Info.Version<9 && btn.Info.destColumnName!=null )
								{
									if(btn.Info.destColumnName[(int)arg2].equalsIgnoreCase("`None`")==true)
									{
										gotoForm(btn.Info.destFormName[(int)arg2],isSkipForm);
										return;
									}
								}
								else if(btn.Info.DestColumnName[(int)arg2].elementAt(0).equalsIgnoreCase("`None`")==true)
								{
									gotoForm(btn.Info.destFormName[(int)arg2],isSkipForm);
									return;
								}
								Bundle bdl = null;
								// A button inside a subform takes its source values from that
								// subform, not from this form's record.
								if(!TextUtils.isEmpty(btn.isSubform))
								{
									SubForm subform = getSubformById(btn.isSubform);
									if(subform!=null)
									{
										bdl = subform.getJumpInfo(btn,(int)arg2);
									}
								}
								else
								{
									bdl = getJumpInfo(btn,(int)arg2);
								}
								if(bdl.getBoolean("ISRecordFound")==true)//  "true" when matching records.
								{
									bdl.putBoolean("ShowAllRecord", false);					
									jumpForm(bdl, isSkipForm);
								}
								else
								{										
									noJumpRecorFoundDlg(bdl,isSkipForm);
								}
							}
						});
						dlg.show();
					}
					else
					{
						boolean isSkipForm = false;
						if((btn.Info.Version>15)
								&& (btn.Info.isCloseCurrentForm!=null))
						{
							isSkipForm = btn.Info.isCloseCurrentForm[0].elementAt(0).booleanValue();
						}
						if(btn.Info.Version<9 && btn.Info.destColumnName!=null)
						{
							if(btn.Info.destColumnName[0].equalsIgnoreCase("`None`")==true)
							{
								gotoForm(btn.Info.destFormName[0], isSkipForm);
								return;
							}
						}
						else if(btn.Info.DestColumnName[0].elementAt(0).equalsIgnoreCase("`None`")==true)
						{
							gotoForm(btn.Info.destFormName[0], isSkipForm);
							return;
						}
						Bundle bdl = null;
						if(!TextUtils.isEmpty(btn.isSubform))
						{
							SubForm subform = getSubformById(btn.isSubform);
							if(subform!=null)
							{
								bdl = subform.getJumpInfo(btn,0);
							}
						}
						else
						{
							bdl = getJumpInfo(btn,0);
						}
						if(bdl.getBoolean("ISRecordFound")==true)
						{
							bdl.putBoolean("ShowAllRecord", false);
							jumpForm(bdl,isSkipForm);									
						}
						else
						{
							noJumpRecorFoundDlg(bdl,isSkipForm);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FS.GTF>"+ e.toString());
		}
	}
	/**
	 * When isSkipForm is false, this form's title, mode, record index and filter are pushed to
	 * FormHandler so the user can jump back. When it is true, CLEAR_TOP is used and nothing is
	 * pushed.
	 */
	public void jumpForm(Bundle jumpinfo,boolean isSkipForm) {
		try
		{
			/*Close current Form (Or not) and start new form at ZeroTh rec*/
			int flag = Intent.FLAG_ACTIVITY_CLEAR_TOP;
			if(isSkipForm==false)
			{	
				/* Keep back log with current formname and its record to jump back*/						
				flag = Intent.FLAG_ACTIVITY_SINGLE_TOP;
				/* Bundle is to support Forms stack which will be used for accessing Previous Forms when requires.
				 * Either Jump Condition or Search Condition
				 */
				Bundle jumpbackinfo = new Bundle();
				jumpbackinfo.putString("FormTitle", FormTitle);
				jumpbackinfo.putString("Mode", FormMode);
				jumpbackinfo.putInt("RecordIndex", CurrentRecordIndex);				
				// equalsIgnoreCase is needed because getJumpInfo stores "Jumped" and
				// openSearchedRecord stores "Searched".
				if(FormMode.equalsIgnoreCase("jumped"))
				{							
					jumpbackinfo.putStringArray("ColumnName", JumpColumnName);
					jumpbackinfo.putStringArray("ColumnValue", JumpValue);
					jumpbackinfo.putStringArray("Operator", JumpOperator);
					jumpbackinfo.putStringArray("JoinOperator", JumpJoinOperator);
				}
				else if (FormMode.equalsIgnoreCase("searched"))
				{										
					jumpbackinfo.putBoolean("FieldBeginsWith", FieldBeginsWith);
					jumpbackinfo.putBoolean("WholeWordOnly",WholeWordOnly);
					jumpbackinfo.putBoolean("CaseSensitive",CaseSensitive);				
					jumpbackinfo.putBoolean("MultipleWord",MultipleWordSearch);
					jumpbackinfo.putStringArray("ColumnName",JumpColumnName);
					jumpbackinfo.putStringArray("ColumnValue",JumpValue);
					if(AdvanceSearch)
					{
						jumpbackinfo.putBoolean("AdvanceSearch",AdvanceSearch);						
						jumpbackinfo.putInt("AdvanceSearchDataTypeMode",AdvanceSearchDataTypeMode);
						jumpbackinfo.putString("AdvanceSearchOperator",AdvanceSearchOperator);
						// A second value array is only saved for operators ending in "Between",
						// which need a lower and an upper bound.
						if(AdvanceSearchOperator.endsWith("Between"))
						{
							jumpbackinfo.putStringArray("ColumnValue_1", JumpValue_1);
						}
					}
				}				
				FormHandler.getInstance().addJumpInfo(jumpbackinfo);
			}
			// The current form is cleaned up and finished before the new FormScreen starts. The
			// new one reads the jump bundle from its intent extras.
			cleanUp();			
			finish();
			/*Now start new Form with jump Info supplied in Bundle*/
			Intent form = new Intent(this, FormScreen.class);
			form.setFlags(flag);
			form.putExtras(jumpinfo);
			startActivity(form);
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FS.JF>"+ e.toString());
		}
	}
	
	/**
	 * Returns FormTitle, Mode, ColumnName, ColumnValue, Operator, JoinOperator and ISRecordFound
	 * for the destination at index arg2. If an exception cuts this short, ISRecordFound is missing
	 * and Bundle.getBoolean yields false, so callers treat it as no match.
	 */
	public Bundle getJumpInfo(FormButton btn, final int arg2)
	{
		Bundle jumpinfo = new Bundle();
		try
		{
			final String[] columnArray;//Destination Columns for the Jump.
			if((btn.Info.Version<9) && ( btn.Info.destColumnName!=null ))
			{
				columnArray = new String[]{btn.Info.destColumnName[arg2]};
			}
			else
			{
				columnArray = (String[])btn.Info.DestColumnName[arg2].toArray(new String[btn.Info.DestColumnName[arg2].size()]);
			}				
			jumpinfo.putString("FormTitle", btn.Info.destFormName[arg2]);	//put the destForm in bundle
			jumpinfo.putString("Mode", "Jumped");//put mode as JUMPED				
			jumpinfo.putStringArray("ColumnName", columnArray);//Destination Columns of the Jump are saved
			if((btn.Info.Version<9) && (btn.Info.sourceColumnName!=null))
			{				
				int i;
				// Matching starts at column 4, so the first four columns are never used as a
				// source.
				for(i=4;i<this.columnNames.length;i++)
				{
					if(this.columnNames[i].equals(btn.Info.sourceColumnName[arg2]))
					{
						break;
					}				
				}				
				String[] valueArray = new String[]{this.recordValues[i]};
				jumpinfo.putStringArray("ColumnValue", valueArray);//Source Values are saved in the bundle
				// Buttons below Version 9 always give a single "=" condition.
				jumpinfo.putStringArray("Operator", new String[]{"="});//Default "=" Operator saved in the bundle
				jumpinfo.putStringArray("JoinOperator", new String[]{"AND"});//Default AND Join Operation saved in the bundle
			}
			else
			{
				String[] valueArray = new String[btn.Info.SrcColumnName[arg2].size()];
				int i,j;
				for(i=0;i<valueArray.length;i++)
				{
					// A source column with no match leaves its slot in valueArray null.
					for(j=4;j<this.columnNames.length;j++)
					{
						if(this.columnNames[j].equals(btn.Info.SrcColumnName[arg2].elementAt(i)))
						{
							valueArray[i] = this.recordValues[j];
							break;
						}
					}
				}
				jumpinfo.putStringArray("ColumnValue", valueArray);//Source Values are stored in the bundle
				jumpinfo.putStringArray("Operator", (String[])btn.Info.Operator[arg2].toArray(new String[btn.Info.Operator[arg2].size()]));//selected Operators are stored in the bundle
				jumpinfo.putStringArray("JoinOperator", (String[])btn.Info.JoinOperator[arg2].toArray(new String[btn.Info.JoinOperator[arg2].size()]));//selected Join Operators are stored in the bundle
			}
			//Create Query and Check the if Records exists or not
			String[] JoinOperator = jumpinfo.getStringArray("JoinOperator");
			String[] Operator = jumpinfo.getStringArray("Operator");
			String[] ColumnValue = jumpinfo.getStringArray("ColumnValue");
			String profileName = DBProfileHandler.getProfileName(btn.Info.destFormName[arg2]);
				
			// Example: columns {A, B}, operators {"=", ">"}, join operators {AND, OR}, values {x,
			// y} give "where  [A] ='x'  OR  [B] >'y' ". JoinOperator[0] is never read.
			String gotoFormQuery = "select [wdbvpSource], [wdbvpRecID] from [" + profileName + "]   where ";
			int i;
			for(i = 0; i<columnArray.length; i++)
			{
				if(i > 0)
				{
					gotoFormQuery += " " + JoinOperator[i] + " ";
				}
				// quotes in the value are doubled so they stay inside the SQL literal
				gotoFormQuery += " [" + columnArray[i] + "] " + Operator[i] + "'" + (ColumnValue[i] == null ? null : ColumnValue[i].replace("'", "''")) + "' ";
			}
			int totalRecords = DBProfileHandler.getRecordCountForFind(gotoFormQuery,profileName,false,DBProfileHandler.getProfileDest(profileName));
			// Only whether any row matches is kept; the count itself is not passed on.
			if(totalRecords>0)
			{
				jumpinfo.putBoolean("ISRecordFound",true);
			}
			else				
			{
				jumpinfo.putBoolean("ISRecordFound",false);						
			}
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FS.GJI>"+ e.toString());
		}
		return jumpinfo;
	}
	//Dialog is displayed when record is not found in the destination form.
	//Options are two "OK" or "Show All Records"
	public void noJumpRecorFoundDlg(final Bundle jumpFormBundle,final boolean isSkipForm)
	{		
		try
		{	
			// The dialog cannot be cancelled, and both buttons still jump. They differ only in
			// ShowAllRecord.
			new AlertDialog.Builder(this).setTitle(R.string.app_name).setCancelable(false).
			setMessage("No match found!").setPositiveButton("OK",
					new DialogInterface.OnClickListener() {				
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();							
							jumpFormBundle.putBoolean("ShowAllRecord", false);							
							jumpForm(jumpFormBundle,isSkipForm);
						}
						}).setNegativeButton("Show All Records",	new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									jumpFormBundle.putBoolean("ShowAllRecord", true);
									jumpForm(jumpFormBundle,isSkipForm);									
								}
							}).create().show();										
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FS.NJRFD>"+ e.toString());
		}
	}

	/**
	 * Resets to the first record in searched mode, clears the grid's focused cell and signals
	 * StartupHandler with "finish". Grid errors are ignored so the signal is always sent.
	 */
	public void openSearchedRecord()
	{
		try
		{
			CurrentRecordIndex = 0;//its used in GOTO Form
			FormMode = "Searched";
			
			try
			{
				if((Vector4Grid == null)==false){
					getFocusedGridView().focusedCell= null;
				}
			}
			catch(Exception e)
			{}
			
			Bundle bd = new Bundle();
			bd.putString("msg", "finish");
			Message msg=new Message();
			msg.setData(bd);
			StartupHandler.sendMessage(msg);
		}
		catch(Exception E1)
		{
			logHandler.getInstance().appendLogEntry("FS.OpenSrchRecrds>"+E1.toString());
		}	
	}
	
	public void openNormalRecords(Bundle bdl)
	{		
		try
		{
			// CurrentRecordIndex is saved as RecordIndex by jumpForm, so it must be reset before
			// any further jump.
			CurrentRecordIndex = 0;
			FormMode = "Normal";
			bundle = bdl;
			try
			{
				if((Vector4Grid == null)==false){
					getFocusedGridView().focusedCell= null;					
				}
			}
			catch(Exception e)
			{}
			
			if(this.Vector4Button!=null)
			{
				for(int i=0;i<this.Vector4Button.length;i++)
				{
					// Find, New and Copy Record buttons are shown again here, but only those whose
					// Info.isVisible is set.
					if((this.Vector4Button[i].Info.Action.equalsIgnoreCase("Find")==true) || (this.Vector4Button[i].Info.Action.equalsIgnoreCase("New")==true) || (this.Vector4Button[i].Info.Action.equalsIgnoreCase("Copy Record")==true))
					{
						if(this.Vector4Button[i].Info.isVisible==true)
						{
							this.Vector4Button[i].setVisibility(View.VISIBLE);
						}
					}					
				}
			}
			
			Bundle bd = new Bundle();
			bd.putString("msg", "finish");
			Message msg=new Message();
			msg.setData(bd);
			StartupHandler.sendMessage(msg);
		}
		catch(Exception E2)
		{
			logHandler.getInstance().appendLogEntry("FS.OpenNrmlRecrds>"+E2.toString());
		}
	}

	/**
	 * Option 0 sends only the digits extracted from the text, option 1 sends the whole text. The
	 * chosen position is passed to sendSMS as the mode. An empty extraction shows a message
	 * instead of sending.
	 */
	public void checkSMSType(final String smsData)
	{
		try
		{
			String[] option = new String[]{"Use as a number","Use as a body"};
			new AlertDialog.Builder(this).setTitle("Record Viewer").setItems(option,
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String strSMSData = smsData;
								if(which == 0)
								{
									strSMSData = CSSUtilities.extractPhoneNumber(smsData);
								}
								if(strSMSData.length()>0)
								{
									boolean res = CSSUtilities.getInstance().sendSMS(strSMSData,which);
									if(res == false)
									{
										inform("Invalid data.");
									}
								}
								else
								{
									inform("No digits in the text.");
								}
							}
						}).show();			
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Unlike checkSMSType, nothing is extracted. The raw text is checked for emptiness and sent
	 * with the chosen position as the mode.
	 */
	public void checkEmailType(final String emailData)
	{
		try
		{
			String[] option = new String[]{"Use as a email id","Use as a body"};
			new AlertDialog.Builder(this).setTitle("Record Viewer").setItems(option,
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(emailData.length()>0)
								{
									boolean res = CSSUtilities.getInstance().sendEmail(emailData,which);
									if(res == false)
									{
										inform("Invalid data.");
									}
								}
								else
								{
									inform("Empty Text!");
								}
							}
						}).show();			
		}
		catch(Exception e)
		{
			
		}
	}

	@Override
	public String getValueFormControlID(String controlID) {
		return getValueFromControlID(controlID);
	}
	@Override
	public boolean isFormContainGrid(){
		return (Vector4Grid==null)==false;
	}

	public void syncronizeData(){
		try{
			isStartupForm = true;
			// When the flag is set but the service is not running, the flag is cleared and no new
			// service is started.
			if(SyncSettings.getInstance().getSyncingInProgressFlag()==true)
			{
				if(CSSUtilities.getIsServiceRunning(this,"com.DB.android.WWDBViewerPlus.WDBVPlusSyncApp.syncingHandler"))
				{
					// Any old progress dialog is dismissed before showDialog, so only one is on
					// screen while the new SyncThread reports progress.
					if(myProgressDialog!=null)
					{myProgressDialog.dismiss();
					myProgressDialog = null;}
					dotcounter = 0;
					showDialog(progress_dialog_id1);
					syncThread = new SyncThread();
					syncThread.start();
					displaySyncFinishDialog = true;
				}
				else
				{
					SyncSettings.getInstance().setSyncingInProgressFlag(false);
				}
			}
			else
			{
				try{
					//Start the service
					startService(new Intent(this, syncingHandler.class));
					//Display progress dialog
					if(myProgressDialog!=null)
					{myProgressDialog.dismiss();
					myProgressDialog = null;}
					dotcounter = 0;
					showDialog(progress_dialog_id1);
					//Create a new SyncThread to check 
					//progress of service and update progressdialog
					syncThread = new SyncThread();
					syncThread.start();
					displaySyncFinishDialog = true;
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					logHandler.getInstance().appendLogEntry("<01> homeScr.mnuSync : "+ex.toString());
				}
			}}
		catch(Exception e){
			logHandler.getInstance().appendLogEntry("<FS.SyncData>"+e.toString());
		}
	}

	private void showAdanceSearch(FormButton btn) {

		try{

			LayoutInflater inflactor = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			AssetManager assetMgr = this.getAssets();
			Typeface appFont = Typeface.createFromAsset(assetMgr, "fonts/Roboto-Light.ttf");

			LinearLayout myRoot=new LinearLayout(this);

			// Because a root is passed, inflate returns myRoot itself, which is why the cast to
			// LinearLayout holds.
			final LinearLayout advance_search_layout = (LinearLayout)inflactor.inflate(R.layout.advance_search, myRoot);

			final EditText searchText=(EditText)advance_search_layout.findViewById(R.id.adv_search_text_from);
			searchText.setTypeface(appFont);

			final EditText searchTextTo=(EditText)advance_search_layout.findViewById(R.id.adv_search_text_to);
			searchTextTo.setTypeface(appFont);

			TextView columnSelectSpinnerLabel = (TextView)advance_search_layout.findViewById(R.id.adv_search_column_label);
			columnSelectSpinnerLabel.setTypeface(appFont);

			final TextView columnSelectSpinner=(TextView)advance_search_layout.findViewById(R.id.adv_search_column);
			columnSelectSpinner.setTypeface(appFont);

			TextView operatorLabel=(TextView)advance_search_layout.findViewById(R.id.adv_search_opr_label);
			operatorLabel.setTypeface(appFont);

			final TextView operator=(TextView)advance_search_layout.findViewById(R.id.adv_search_opr);
			operator.setTypeface(appFont);

			final EditText searchTextFromOpr=(EditText)advance_search_layout.findViewById(R.id.adv_search_text_from_opr);
			searchTextFromOpr.setTypeface(appFont);

			final EditText searchTextOpr=(EditText)advance_search_layout.findViewById(R.id.adv_search_text_to_opr);
			searchTextOpr.setTypeface(appFont);

			final AdvanceSearchConfig advSearchConfig=new AdvanceSearchConfig(btn);

			final ImageButton actionSearchText = (ImageButton)advance_search_layout.findViewById(R.id.adv_search_action_text);

			final ImageButton actionSearchNumber = (ImageButton)advance_search_layout.findViewById(R.id.adv_search_action_number);

			final ImageButton actionSearchDate = (ImageButton)advance_search_layout.findViewById(R.id.adv_search_action_date);

			// Sets the starting radio from the stored mode; any other value leaves all three
			// unchecked.
			switch (advSearchConfig.advControlInfo.DataTypeMode) {

			case 0:
				actionSearchText.setImageResource(R.drawable.checkded_black_radio);
				break;
			case 1:
				actionSearchNumber.setImageResource(R.drawable.checkded_black_radio);
				// Number mode uses the phone input type on both value fields.
				searchText.setInputType(InputType.TYPE_CLASS_PHONE);
				searchTextTo.setInputType(InputType.TYPE_CLASS_PHONE);
				break;
			case 2:
				actionSearchDate.setImageResource(R.drawable.checkded_black_radio);
				break;
			default:
				break;
			}

			// Registered before operator.setText below, so the stored operator already sets the
			// "to" row's visibility and fills searchTextFromOpr when the dialog opens.
			operator.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, 
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, 
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					String text=s.toString();

					// The second value row is shown only for operators whose text ends with
					// "Between"; for every other operator it stays hidden.
					if(!text.endsWith("Between"))
					{
						advance_search_layout.findViewById(R.id.adv_search_text_to_layout).setVisibility(View.GONE);
					}
					else
					{
						advance_search_layout.findViewById(R.id.adv_search_text_to_layout).setVisibility(View.VISIBLE);
					}
					searchTextFromOpr.setText(text);

				}
			});

			searchText.setText(advSearchConfig.advControlInfo.SearchString[0]);
			searchTextTo.setText(advSearchConfig.advControlInfo.SearchString[1]);

			operator.setText(advSearchConfig.advControlInfo.SQLOperator);

			if(advSearchConfig.advControlInfo.IsSearchAllField)
				columnSelectSpinner.setText("All Field");
			else
				columnSelectSpinner.setText("Selected Field");

			actionSearchText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					actionSearchText.setImageResource(R.drawable.checkded_black_radio);

					actionSearchNumber.setImageResource(R.drawable.unchecked_radio);

					actionSearchDate.setImageResource(R.drawable.unchecked_radio);

					advSearchConfig.advControlInfo.DataTypeMode=0;
					if(!advSearchConfig.isOpratorExist(operator.getText().toString()))
						operator.setText("=");
					searchText.setInputType(InputType.TYPE_CLASS_TEXT);

				}
			});

			actionSearchNumber.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					actionSearchText.setImageResource(R.drawable.unchecked_radio);

					actionSearchNumber.setImageResource(R.drawable.checkded_black_radio);

					actionSearchDate.setImageResource(R.drawable.unchecked_radio);

					// Text that is not numeric is cleared before the switch to number mode, so a
					// number search never starts from leftover text.
					if(!advSearchConfig.isNumericValue(searchText.getText().toString()))
						searchText.setText("");
					if(!advSearchConfig.isNumericValue(searchTextTo.getText().toString()))
						searchTextTo.setText("");
					advSearchConfig.advControlInfo.DataTypeMode=1;
					if(!advSearchConfig.isOpratorExist(operator.getText().toString()))
						operator.setText("=");
					searchText.setInputType(InputType.TYPE_CLASS_PHONE);

				}
			});

			actionSearchDate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					actionSearchText.setImageResource(R.drawable.unchecked_radio);

					actionSearchNumber.setImageResource(R.drawable.unchecked_radio);

					actionSearchDate.setImageResource(R.drawable.checkded_black_radio);

					advSearchConfig.advControlInfo.DataTypeMode=2;
					if(!advSearchConfig.isOpratorExist(operator.getText().toString()))
						operator.setText("=");
				}
			});

			searchText.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// In date mode a tap opens a picker and the event is consumed; otherwise
					// returning false keeps normal text editing.
					if (event.getAction() == MotionEvent.ACTION_UP) 
					{
						if(advSearchConfig.advControlInfo.DataTypeMode==2)
						{
							Calendar c = Calendar.getInstance();
							DatePickerDialog datePicker = new DatePickerDialog(FormScreen.this, new DatePickerDialog.OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker view,int year, int monthOfYear, int dayOfMonth) {
									// DatePicker months count from 0, so 1 is added and both parts
									// are padded to two digits, e.g. monthOfYear 2 and day 5 give
									// year + "-03-05".
									String strMonth="" + (monthOfYear+1);
									String strDayOfMonth="" + dayOfMonth;
									if(monthOfYear+1<10)
										strMonth="0" + (monthOfYear+1);
									if(dayOfMonth<10)
										strDayOfMonth="0" + dayOfMonth;
									String dateString=year + "-" + strMonth + "-" + strDayOfMonth;
									searchText.setText(dateString);
								}}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
							datePicker.show();
							return true;
						}
					}
					return false;
				}
			}); 

			searchTextTo.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) 
					{
						if(advSearchConfig.advControlInfo.DataTypeMode==2)
						{
							Calendar c = Calendar.getInstance();
							DatePickerDialog datePicker = new DatePickerDialog(FormScreen.this, new DatePickerDialog.OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker view,int year, int monthOfYear, int dayOfMonth) {
									// Same zero-based month and padding as the "from" field, e.g.
									// monthOfYear 0 and day 9 give year + "-01-09".
									String strMonth="" + (monthOfYear+1);
									String strDayOfMonth="" + dayOfMonth;
									if(monthOfYear+1<10)
										strMonth="0" + (monthOfYear+1);
									if(dayOfMonth<10)
										strDayOfMonth="0" + dayOfMonth;
									String dateString=year + "-" + strMonth + "-" + strDayOfMonth;
									searchTextTo.setText(dateString);
								}}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
							datePicker.show();
							return true;
						}
					}
					return false;
				}
			}); 

			LinearLayout oprLayout=(LinearLayout)advance_search_layout.findViewById(R.id.adv_search_opr_layout);
			LinearLayout fieldLayout=(LinearLayout)advance_search_layout.findViewById(R.id.adv_search_column_layout);

			oprLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					AlertDialog.Builder adb=new AlertDialog.Builder(FormScreen.this);

					adb.setTitle("Select Operator");

					adb.setItems(advSearchConfig.getAndUpdateOperator(), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							operator.setText(advSearchConfig.getSelectedOperator(which));
						}

					}).create().show();
				}// end of onclick
			});

			fieldLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					final boolean[] isCheckedArray=new boolean[advSearchConfig.isChecked.length];

					// The dialog edits a copy, so Cancel leaves advSearchConfig.isChecked
					// untouched; only Ok stores the copy.
					System.arraycopy(advSearchConfig.isChecked, 0, isCheckedArray, 0, isCheckedArray.length);

					// Reset from the stored config each time the column dialog opens, so an edit
					// that was cancelled does not leak into the next one.
					SearchAllFields=advSearchConfig.advControlInfo.IsSearchAllField;

					AlertDialog.Builder adb= new AlertDialog.Builder(FormScreen.this);

					adb.setTitle("Select Column");

					adb.setMultiChoiceItems(advSearchConfig.searchColumn, isCheckedArray, new DialogInterface.OnMultiChoiceClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which, boolean isChecked) {

							try 
							{

								// Row 0 is the all-fields toggle, and ticking or clearing it sets
								// every row the same way.
								if(which==0)
								{
									for(int clickCount=0;clickCount<advSearchConfig.searchColumn.length;clickCount++)
									{
										((AlertDialog)dialog).getListView().setItemChecked(clickCount, isChecked);

										isCheckedArray[clickCount]=isChecked;
									}
									SearchAllFields=isChecked;
								}// end if which=0
								else
								{

									isCheckedArray[which]=isChecked;

									// After a single row changes, row 0 is re-derived so it stays
									// ticked only while every row is ticked.
									boolean isMarked=advSearchConfig.isAllChecked(isCheckedArray);

									isCheckedArray[0]=isMarked;

									((AlertDialog)dialog).getListView().setItemChecked(0, isMarked);

									SearchAllFields=isMarked;
								}
							}
							catch (Exception e) {

								Log("<FS.sAdvSrch.FL.onClk>" + e.toString());
							}

						}
					});

					adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{

							// With no row ticked, nothing is stored and the earlier selection
							// stays in effect.
							if(advSearchConfig.isCheckedAtListOneField(isCheckedArray))
							{
								advSearchConfig.advControlInfo.IsSearchAllField=SearchAllFields;
								advSearchConfig.isChecked=isCheckedArray;
								advSearchConfig.setSelectedFieldList();
								if(advSearchConfig.advControlInfo.IsSearchAllField)
									columnSelectSpinner.setText("All Field");
								else
									columnSelectSpinner.setText("Selected Field");

								advSearchConfig.isChecked=isCheckedArray;
							}
							else
							{
								Toast.makeText(FormScreen.this, "Select at least one field.", Toast.LENGTH_SHORT).show();
							}
						}

					});

					adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}

					}).create().show();
				}// end of onclick
			});

			AlertDialog.Builder advSearchDialog = new AlertDialog.Builder(this);

			advSearchDialog.setTitle("Advance Search");

			advSearchDialog.setView(advance_search_layout);

			advSearchDialog.setPositiveButton("Search", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					// Values and operator are copied into the config before commit, so both
					// branches store what was typed.
					advSearchConfig.advControlInfo.SearchString[0] = searchText.getText().toString();
					advSearchConfig.advControlInfo.SearchString[1] = searchTextTo.getText().toString();
					advSearchConfig.advControlInfo.SQLOperator=operator.getText().toString();

					// Only a non-empty first value commits as true; an empty one commits false and
					// shows a toast.
					if(searchText.getText().toString().length() > 0)
					{
						advSearchConfig.commit(true);
					}
					else
					{
						advSearchConfig.commit(false);
						Toast.makeText(FormScreen.this, "No text entered.", Toast.LENGTH_SHORT).show();
					}
				}
			});

			advSearchDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});

			advSearchDialog.create().show();
		}
		catch(Exception e)
		{
			Log("<FS.showASearch>"+e.toString());
		}

	}//end of method


	/**
	 * Swallows any logging failure so a call to Log never throws into its caller.
	 */
	public void Log(String log)
	{
		try{

			logHandler.getInstance().appendLogEntry(log);
		}
		catch(Exception e){

		}

	}

	public boolean isDateColumn(int i)
	{
		try
		{
			// A null array or an index out of range is caught and reported as not a date column.
			short type=columnDataType[i];

			// column type codes treated as date/time
			switch(type)
			{
			// These column type codes are the ones this form treats as date or time.
			case 		9:
			case 		10:
			case 		11:
			case 		15:
			case 		93:
				return true;

			}
		}
		catch(Exception e)
		{}
		return false;

	}
	private FormTextBox getTextBox(String dataColumn) {
		try {
			if (Vector4TextBox != null) {
				for (int i = 0; i < Vector4TextBox.length; i++) {
					// Returns the first text box whose DataColumn matches exactly, case included;
					// null when none match or the array is null.
					if (Vector4TextBox[i].Info.DataColumn.equals(dataColumn)) {
						return Vector4TextBox[i];
					}
				}
				
			}
		} catch (Exception e) {
			// An exception while searching, such as a box without Info, is logged and null is
			// returned.
			Log("<FS.GTC"+e.toString());
		}
		return null;
	}
	
	private SubForm getSubformById(String subformId)
	{
		SubForm subform = null;
		// Vector4SubForm must be non-null here, because this loop has no null check or catch.
		for(SubForm subf: Vector4SubForm)
		{
			// Unlike getTextBox, the ID match ignores case and returns the first subform found, or
			// null.
			if(subf.Info.ControlID.equalsIgnoreCase(subformId))
			{
				subform = subf;
				break;
			}
		}
		return subform;
	}
   
   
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

	class TabScreenLayout extends RelativeLayout
	{

		public TabScreenLayout(Context context) 
		{
			super(context);
		} 

		// never intercept, so touches reach the form controls
		@Override
		public boolean onInterceptTouchEvent(MotionEvent e) 
		{
			return false;
		}
	}


	/**
	 * Every call returns the same view instance.
	 */
	class PreExistingViewFactory implements TabHost.TabContentFactory
	{
		private final View preExisting;
		protected PreExistingViewFactory(View _preExisting) 
		{
			preExisting = _preExisting;
		}
		@Override
		public View createTabContent(String tag) 
		{
			return(preExisting);
		}
	}    



    // encrypts the database in the background and notifies the handler when done
    class DatabaseEncryptionThread extends Thread
    {
        /**
         * Runs off the UI thread, so the screen stays responsive while the database is encrypted.
         * The result goes back only through the handler message.
         */
        public void run()
        {
            CSSUtilities.encryptDatabase();
            Message msg = new Message();
            Bundle bdl = new Bundle();
            bdl.putInt("msg",2);
            msg.setData(bdl);
            // The bundle key "msg" with value 2 is how the handler tells encryption completion
            // apart from its other messages.
            DecryptionMessageHandler.sendMessage(msg);
        }
    }

    class EditDialogDismisListener implements DialogInterface.OnDismissListener
    {
    	@Override
    	public void onDismiss(DialogInterface dialog) 
    	{
    		GridView gv;
			try
			{
				subFormAction((byte) 5,"");
				if(Vector4Grid!=null)
	        	{
	    			for(int i=0;i<Vector4Grid.length;i++)
	    			{
	    				// The cursor is reloaded before the cells are redrawn, so the cells show
	    				// the data as it stands after the edit.
	    				Vector4Grid[i].getDataInCursor();
	    				Vector4Grid[i].refreshCells();
	    			}
	    			// If no grid has focus, the exception is swallowed and the EditDialog.empty
	    			// calls below are skipped.
	    			gv = getFocusedGridView();
	    			gv.forceToFocusCell();
	    		}
				EditDialog.empty();
				EditDialog.empty();
			}catch(Exception e){}        	
        }    		
    }

	public class AdvanceSearchConfig {
		String[] opratorList;
		boolean[] isChecked;
		String[] searchColumn;
		AdvanceSearchControlInfo advControlInfo;
		private String CONTROL_ID;
		private String LOG;

		/*
		 * Advance search Options
		 */
		public AdvanceSearchConfig(FormButton btn) {
			try {
				LOG = "<St|";
				CONTROL_ID = btn.Info.ControlID;
				addAdvanceSearchInfo();
				int nColumn = FormScreen.this.columnNames.length
						- 3;
				searchColumn = new String[nColumn];
				isChecked = new boolean[nColumn];
				// Slot 0 is the "Search All Field" entry; table columns start at index 4.
				searchColumn[0] = "Search All Field";
				System.arraycopy(FormScreen.this.columnNames, 4,
						searchColumn, 1, nColumn - 1);
				LOG += "G_Ifo>";
				if (advControlInfo.IsSearchAllField) {
					Arrays.fill(isChecked, true);
					setSelectedFieldList();
				} else {

					Arrays.fill(isChecked, false);
					int index;
					for (String colName : advControlInfo.SearchColumns) {
						index = FormScreen.this.ColumnNamesVector.indexOf(colName)
								- 4;
						if (index >= 0) {
							isChecked[index + 1] = true;
						}
					}

				}
			}

			catch (Exception e) {
				FormScreen.this.Log("<FS.ASrchConfig>" + LOG + e.toString());
			}
		}

		private void addAdvanceSearchInfo() {
			try {
				AdvanceSearchInfo advSearchInfo = SyncSettings.getInstance()
						.getAdvanceSearchInfo(FormScreen.this.FormID);
				if (advSearchInfo != null) {
					int saveSearchSettingOption = SyncSettings.getInstance()
							.getSearchSettings();
					if (saveSearchSettingOption == 1
							|| saveSearchSettingOption == 2
							|| saveSearchSettingOption == 3) {

						advControlInfo = advSearchInfo.advSearchControlInfo
								.get(CONTROL_ID);
						if (advControlInfo != null
								&& saveSearchSettingOption == 1) {
							advControlInfo.SearchString[1] = advControlInfo.SearchString[0] = "";
						}
					}
				}
			} catch (Exception e) {
				FormScreen.this.Log("<FS.ASrchConfig.AddSrchIfo>"
						+ LOG + e.toString());
			}
			if (advControlInfo == null) {
				advControlInfo = new AdvanceSearchControlInfo();
			}
		}

		public void commit(boolean isSaveAndSearch) {
			try {
				AdvanceSearchInfo advanceSrchInfo = SyncSettings.getInstance()
						.getAdvanceSearchInfo(FormScreen.this.FormID);
				if (advanceSrchInfo == null) {
					advanceSrchInfo = new AdvanceSearchInfo();
				}
				if (advanceSrchInfo.advSearchControlInfo.size() > 0
						&& advanceSrchInfo.advSearchControlInfo
								.containsKey(CONTROL_ID)) {
					advanceSrchInfo.advSearchControlInfo.remove(CONTROL_ID);
				}
				if (isSaveAndSearch) {
					Bundle jumpbackinfo = new Bundle();
					jumpbackinfo.putString("FormTitle", FormScreen.this.FormTitle);
					jumpbackinfo.putString("Mode", "Normal");
					jumpbackinfo.putInt("RecordIndex", FormScreen.this.CurrentRecordIndex);
					FormScreen.this.JumpValue = new String[advControlInfo.SearchColumns
							.size()];
					Arrays.fill(FormScreen.this.JumpValue,
							advControlInfo.SearchString[0]);
					if (advControlInfo.SQLOperator.endsWith("Between")) {
						FormScreen.this.JumpValue_1 = new String[advControlInfo.SearchColumns
								.size()];
						Arrays.fill(FormScreen.this.JumpValue_1,
								advControlInfo.SearchString[1]);
					}
					FormScreen.this.JumpColumnName = advControlInfo.SearchColumns
							.toArray(new String[0]);
					FormScreen.this.AdvanceSearch = true;
					FormScreen.this.AdvanceSearchDataTypeMode = advControlInfo.DataTypeMode;
					FormScreen.this.AdvanceSearchOperator = advControlInfo.SQLOperator;
					jumpbackinfo.putBoolean("AdvanceSearch", FormScreen.this.AdvanceSearch);
					jumpbackinfo.putInt("AdvanceSearchDataTypeMode",
							FormScreen.this.AdvanceSearchDataTypeMode);
					jumpbackinfo.putString("AdvanceSearchOperator",
							FormScreen.this.AdvanceSearchOperator);
					if (FormScreen.this.AdvanceSearchOperator.endsWith("Between")) {
						jumpbackinfo.putStringArray("ColumnValue_1",
								FormScreen.this.JumpValue_1);
					}
					FormHandler.getInstance().addJumpInfo(
							jumpbackinfo);
					FormScreen.this.bundle.putBoolean("AdvanceSearch", FormScreen.this.AdvanceSearch);
					FormScreen.this.bundle.putInt("AdvanceSearchDataTypeMode",
							FormScreen.this.AdvanceSearchDataTypeMode);
					FormScreen.this.bundle.putString("AdvanceSearchOperator",
							FormScreen.this.AdvanceSearchOperator);
					if (FormScreen.this.AdvanceSearchOperator.endsWith("Between")) {
						FormScreen.this.bundle.putStringArray("ColumnValue_1",
								FormScreen.this.JumpValue_1);
					}
				}
				int saveSearchSettingOption = SyncSettings.getInstance()
						.getSearchSettings();
				if (saveSearchSettingOption == 1
						|| saveSearchSettingOption == 2
						|| saveSearchSettingOption == 3) {
					if (saveSearchSettingOption == 1) {
						advControlInfo.SearchString[1] = advControlInfo.SearchString[0] = "";
					}
					advanceSrchInfo.advSearchControlInfo.put(CONTROL_ID,
							advControlInfo);
				}
				SyncSettings.getInstance().setAdvanceSearchInfo(
						FormScreen.this.FormID, advanceSrchInfo);
				if (isSaveAndSearch) {
					FormScreen.this.openSearchedRecord();
				}
			} catch (Exception e) {
				FormScreen.this.Log("<FS.AdvConfg.commit>" + e.toString());
			}
		}

		public void setSelectedFieldList() {
			try {
				advControlInfo.SearchColumns.clear();
				for (int i = 1; i < isChecked.length; i++) {
					if (isChecked[i]) {
						advControlInfo.SearchColumns.add(searchColumn[i]);
					}
				}
			} catch (Exception e) {
				FormScreen.this.Log("<FS.ASConfig.isCDtOnly>" + e.toString());
			}
		}

		public boolean isContainTextColumn() {
			try {
				int index;
				for (String colName : advControlInfo.SearchColumns) {
					index = FormScreen.this.ColumnNamesVector.indexOf(colName);
					switch (FormScreen.this.columnDataType[index]) {
					case -1:
					case 1:
					case 12:
						return true;
					default:
						break;
					}
				}
			} catch (Exception e) {
				FormScreen.this.Log("<FS.ASConfig.isCDtOnly>" + e.toString());
			}
			return false;
		}

		public boolean isContainDateColumnOnly() {
			try {
				int index, count = 0;
				for (String colName : advControlInfo.SearchColumns) {
					index = FormScreen.this.ColumnNamesVector.indexOf(colName);
					switch (FormScreen.this.columnDataType[index]) {
					case 9:
					case 10:
					case 11:
					case 15:
					case 93:
						count++;
						break;
					default:
						break;
					}
				}
				if (count == advControlInfo.SearchColumns.size()) {
					return true;
				}
			} catch (Exception e) {
				FormScreen.this.Log("<FS.ASConfig.isCDtOnly>" + e.toString());
			}
			return false;
		}

		public String getSelectedOperator(int which) {
			String operator = "=";
			try {
				operator = opratorList[which];
			} catch (Exception e) {
			}

			return operator;
		}

		public String[] getAndUpdateOperator() {
			try {

				switch (advControlInfo.DataTypeMode) {
				case 0:
					opratorList = new String[] { "=", "<>" };
					return opratorList;
				case 1:
					opratorList = new String[] { "=", "<>",
							">", ">=",
							"<", "<=",
							"Between", "Not Between" };
					return opratorList;
				case 2:
					opratorList = new String[] { "=", "<>",
							">", ">=",
							"<", "<=",
							"Between", "Not Between" };
					return opratorList;

				default:
					break;
				}

			} catch (Exception e) {
				FormScreen.this.Log("<FS.ASConfig.GAUOpr>" + e.toString());
			}
			return null;
		}

		public boolean isNumericValue(String text) {
			boolean isNumber = false;
			try {
				Double.parseDouble(text);
				isNumber = true;
			} catch (Exception e) {

			}
			return isNumber;
		}

		public String getTextQuery(String text_1, String text_2) {
			String query = "";
			try {
				query += "[Field] ";
				switch (advControlInfo.DataTypeMode) {
				case 0:
					query += advControlInfo.SQLOperator + "'" + text_1 + "'";
					if (advControlInfo.SQLOperator.endsWith("Between")) {
						query += " AND '" + text_2 + "'";
					}
					break;
				case 1:
					query += advControlInfo.SQLOperator + text_1;
					if (advControlInfo.SQLOperator.endsWith("Between")) {
						query += " AND " + text_2;
					}
					break;
				case 2:
					query += advControlInfo.SQLOperator + "DATE(" + text_1 + ")";
					if (advControlInfo.SQLOperator.endsWith("Between")) {
						query += " AND DATE(" + text_2 + ")";
					}
					break;

				default:
					break;
				}
			} catch (Exception e) {
				query = "";
			}
			return query;
		}

		public boolean isOpratorExist(String operator) {
			String[] opratorList = null;

			switch (advControlInfo.DataTypeMode) {
			case 0:
				opratorList = new String[] { "=", "<>" };
				break;
			case 1:
				opratorList = new String[] { "=", "<>",
						">", ">=",
						"<", "<=",
						"Between", "Not Between" };
				break;
			case 2:
				opratorList = new String[] { "=", "<>",
						">", ">=",
						"<", "<=",
						"Between", "Not Between" };
				break;

			default:
				break;
			}
			for (String opr : opratorList) {
				if (opr.equals(operator)) {
					return true;
				}
			}
			return false;
		}

		public boolean isAllChecked(boolean[] isCheckedArray) {
			int count = 1;
			try {

				for (int i = 1; i < isCheckedArray.length; i++) {
					if (isCheckedArray[i]) {
						count++;
					}
				}
				if (count == isCheckedArray.length) {
					return true;
				}
			} catch (Exception e) {
				FormScreen.this.Log("<FS.AdvSrchCnfg.iAC>" + e.toString());
			}
			return false;
		}

		public boolean isCheckedAtListOneField(boolean[] isCheckedArray) {

			try {

				for (int i = 1; i < isCheckedArray.length; i++) {
					if (isCheckedArray[i]) {
						return true;
					}
				}

			} catch (Exception e) {
				FormScreen.this.Log("<FS.AdvSrchCnfg.iCALOF>" + e.toString());
			}
			return false;
		}
	}

	class ButtonHandler implements View.OnClickListener {
		public void onClick(View v) {
			FormButton btn = (FormButton) v;
			if (btn.getAction().equals("First")) {
				moveFirst();
			} else if (btn.getAction().equals("Next")) {
				moveNext();
			} else if (btn.getAction().equals("Previous")) {
				movePrevious();
			} else if (btn.getAction().equals("Last")) {
				moveLast();
			} else if (btn.getAction().equals("Phone Call")) {
				if (btn.Info.DataColumn == null
						|| btn.Info.DataColumn.equalsIgnoreCase(Cellica_None))
					return;
				String phno = CSSUtilities.extractPhoneNumber(btn.getText()
						.toString());
				if (phno.length() > 0) {
					boolean res = CSSUtilities.getInstance().makePhoneCall(
							phno);
					if (!res) {
						inform("Invalid data.");
					}
				} else {
					inform("No digits in the text.");
				}
			} else if (btn.getAction().equals("Send Record")) {

				CSSUtilities.sendRecordToEmail(FormScreen.this.profileName,FormScreen.this.ColumnNamesVector,
						FormScreen.this.recordValues, btn.Info.EmailIdForSendRecord,
						FormScreen.this);
			} else if (btn.getAction().equals("Sync")) {
				syncronizeData();
			} else if (btn.getAction().equals("Design View")) {
				showProfileStructure();
			} else if (btn.getAction().equals("Send SMS")) {
				if (btn.Info.DataColumn == null
						|| btn.Info.DataColumn.equalsIgnoreCase(Cellica_None))
					return;
				checkSMSType(btn.getText().toString());
			} else if (btn.getAction().equals("Send Email")) {
				if (btn.Info.DataColumn == null
						|| btn.Info.DataColumn.equalsIgnoreCase(Cellica_None))
					return;
				if (!CSSUtilities.isEmailPackageExisted(FormScreen.this)) {
					StartEmailActivityHelper.startActivity(FormScreen.this);
				} else {
					checkEmailType(btn.getText().toString());
				}
			} else if (btn.getAction().equals("Go To URL")) {

				if (btn.Info.DataColumn == null
						|| btn.Info.DataColumn.equalsIgnoreCase(Cellica_None))
					return;
				String url = btn.getText().toString();
				String msg = "Unknown URL Type : " + (int) btn.Info.noGoToForm;
				switch (btn.Info.noGoToForm) {
				case 1: {

					String data = url;
					String prefix = btn.Info.Prefix;
					if (prefix == null || prefix.length() == 0) {
						if (!url.startsWith("http://")
								&& !url.startsWith("https://")) {
							prefix = "http://";
						}
						data = prefix + url;
					} else {
						if (url.indexOf(":/") != -1) {
							int nIndex = url.indexOf(":/");
							String value = url.substring(0, nIndex);
							if (value.length() == 0) {
								if (prefix.indexOf(":/") != -1) {
									data = prefix.substring(0,
											prefix.indexOf(":/"))
											+ url;
								}
							} else {
								if (prefix.indexOf(value + ":/") != -1) {
								}
								url = url
										.replaceAll(value + ":/",
												"");
								data = value + ":/" + url;
							}

						} else {

							data = prefix + url;
						}
					}

					msg = CSSUtilities.getInstance().goToHttpURL(data);
				}

					break;
				case 2: {
					String prefix = btn.Info.Prefix;
					if (prefix == null) {
						prefix = "";
					}
					msg = CSSUtilities.getInstance().goToLanURL(prefix + url,
							btn.Info.destFormName[0],
							btn.Info.destFormName[1],
							btn.Info.destFormName[2],
							btn.Info.destFormName[3]);

				}

					break;
				case 3:
					msg = CSSUtilities.getInstance().goToLocalURL(url,
							btn.Info.destFormName[0]);
					break;
				}
				if (msg == null) {
					msg = "";
				}
				if (msg.length() > 0) {
					inform(msg);
				}
			} else if (btn.getAction().equals("Go To Map")) {
				int checkLoc = 0;
				try {

					if (recordValues[btn.Info.Index2] == null
							|| recordValues[btn.Info.Index2].length() < 1) {
						checkLoc = 1;
						if (recordValues[btn.Info.Index3] == null
								|| recordValues[btn.Info.Index3].length() < 1) {
							checkLoc = 3;
						}
					}

					else if (recordValues[btn.Info.Index3] == null
							|| recordValues[btn.Info.Index3].length() < 1) {
						checkLoc = 2;
						if (recordValues[btn.Info.Index2] == null
								|| recordValues[btn.Info.Index2].length() < 1) {
							checkLoc = 3;
						}
					}
					switch (checkLoc) {
					case 1:
						showMessage("Sorry, Latitude is empty!");
						break;
					case 2:
						showMessage("Sorry, Longitude is empty!");
						break;
					case 3:
						showMessage("Sorry, Latitude & Longitude is empty!");
						break;

					default:

						CSSUtilities.goToMap(recordValues[btn.Info.Index2],
								recordValues[btn.Info.Index3], btn.getContext());
						break;
					}

				} catch (Exception e) {
				}
			} else if (btn.getAction().equals("New")) {
				if (!isSubFormInEditMode()) {
					newRecord(btn, false);
				} else {
					inform("Please finish SubForm action and try again.");
				}
			} else if (btn.getAction().equals("Copy Record")) {
				if (!isSubFormInEditMode()) {
					newRecord(btn, true);
				} else {
					inform("Please finish SubForm action and try again.");
				}

			} else if (btn.getAction().equals("Edit")) {
				if (!isSubFormInEditMode()) {
					editRecord(btn);
				} else {
					inform("Please finish SubForm action and try again.");
				}

			} else if (btn.getAction().equals("Save")) {

				if (Mode == 1) {
					inform("You are not adding OR editing any record.");
				} else {
					if (!isSubFormInEditMode()) {
						saveFormRecord();
					} else {
						inform("Please finish SubForm action and try again.");
					}

				}

			} else if (btn.getAction().equals("Find")) {

				if (!isSubFormInEditMode()) {
					if (btn.Info.Short_Arg_1 == 2) {
						showAdanceSearch(btn);
					} else {
						TextSearch(btn);
					}
				} else {
					inform("Please finish SubForm action and try again.");
				}

			} else if (btn.getAction().equals("Capture")) {
				CaptureScreenShots();
			} else if (btn.getAction().equals("Print")) {

				printButton = btn;
				PrintPDF();
			} else if (btn.getAction().equals("Exit")) {

				if (!isSubFormInEditMode()) {
					exitForm();
				} else {
					inform("Please finish SubForm action and try again.");
				}

			} else if (btn.getAction().equals("Go To Form")) {

				if (!isSubFormInEditMode()) {
					goToFormSelectionDlg(btn);
				} else {
					inform("Please finish SubForm action and try again.");
				}

			} else if (btn.getAction().equals("Go To Record")) {

				if (!isSubFormInEditMode()) {
					goToRecord();
				} else {
					inform("Please finish SubForm action and try again.");
				}

			} else if (btn.getAction().equals("Delete")) {

				if (!isSubFormInEditMode()) {
					deletRecordFromForm();
				} else {
					inform("Please finish SubForm action and try again.");
				}

			}
		}
	}
   
    
   
    /************** Classes Start Here ***********************/
    

	
	class DateTime extends Button implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, View.OnClickListener
    {
    	public Date CurrentDate;
    	/**
    	 * Instance field that shadows the static FormScreen.Mode inside this class: 1 shows date
    	 * only, 2 time only, 3 date and time. It picks both the parse and display patterns and
    	 * which picker dialog opens.
    	 */
    	public byte Mode;
    	public int id;
		
		public DateTime(Context context)
        {
            super(context);
            
            this.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            
            this.setOnClickListener(this);
            this.setTextSize(18.0f);
            
            // A long press opens the context menu for switching between date, time and date-time
            // display.
            setOnLongClickListener(new OnLongClickListener() {
            	  @Override	
              public boolean onLongClick(View v) {
                  	DateTime.this.showContextMenu();
                        return true;
                   }
               });
        }
       
		@Override
		protected void onCreateContextMenu(ContextMenu menu) {			
			
			super.onCreateContextMenu(menu);			
			
			try{						
			
				// The handler matches on menu titles, so renaming an item below also requires
				// changing the strings here. An unknown title leaves Mode unchanged.
				MenuItem.OnMenuItemClickListener MenuHandler =  new MenuItem.OnMenuItemClickListener(){
						@Override
						public boolean onMenuItemClick(MenuItem item) {				
							
						
							try{	
								
								String menuName = item.getTitle().toString();	
								
								
								if(menuName.equals("Date")){
									Mode =1;									
								}else if(menuName.equals("Time")){
									Mode =2;
								}else if(menuName.equals("DateTime")){
									Mode =3;
								}
							
								// Re-renders the stored value in the newly chosen mode. The value
								// itself is not changed.
								setDate(CurrentDate);
							
							}catch(Exception e){				
								logHandler.getInstance().appendLogEntry("<DT.onMenuItemClicked>"+e.toString());				
							}				
						
						return true;						
					}
				};

				MenuItem m=menu.add("Date");				
				m.setOnMenuItemClickListener(MenuHandler);			
				
				menu.add("Time")
							 .setOnMenuItemClickListener(MenuHandler);	
				
				menu.add("DateTime")
							  .setOnMenuItemClickListener(MenuHandler);
				
							
				menu.setHeaderIcon(R.drawable.wdbvpo).setHeaderTitle("Select Action");	
				
				
							
			}catch(Exception e){
				logHandler.getInstance().appendLogEntry("<DT.onCreateContextMenu>"+e.toString());
			}

		}		
		
	
		@Override
		protected void onFocusChanged(boolean focused, int direction,
				Rect previouslyFocusedRect) {		
			
			// Marquee scrolls long text only while focused. Otherwise the text is cut with an
			// ellipsis.
			if(focused){
				this.setEllipsize(TextUtils.TruncateAt.MARQUEE);				
				}
			else
				this.setEllipsize(TextUtils.TruncateAt.END);
		}
		

		/**
		 * Input is always in storage form. Mode 1 takes "yyyy-MM-dd", mode 2 takes the full
		 * "yyyy-MM-dd HH:mm:ss", and mode 3 takes either one. Null or empty clears the value. If
		 * parsing fails, the error is only printed, and both CurrentDate and the text stay as they
		 * were.
		 */
		public void setDate(String str){
			try{
				if(str==null)
					str="";

				if(str.length()==0){
					CurrentDate = null;
					this.setText("");
				}else{
					SimpleDateFormat DateFormat = null;	
					
					switch(Mode){
					
					case 1:				
						DateFormat = new SimpleDateFormat("yyyy-MM-dd");
						CurrentDate = DateFormat.parse(str);
						break;					
				
					case 2:				
						DateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						CurrentDate = DateFormat.parse(str);
						break;					
				
					case 3:	
						// "yyyy-MM-dd" is exactly 10 characters, so anything longer is taken to
						// carry a time part.
						if(str.length() > 10){
							DateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	
						}else{
						DateFormat = new SimpleDateFormat("yyyy-MM-dd");
						}
						
						CurrentDate = DateFormat.parse(str);
						break;	
					}					
					
					
					// Parsing only sets the value; this call renders it in the user's display
					// format.
					setDate(CurrentDate);
				}
			}catch(Exception e){
				e.printStackTrace(); 
				}		
		}
		
		/**
		 * Returns the storage form, not the text on screen. Mode 1 gives "yyyy-MM-dd", mode 2
		 * gives "HH:mm:ss", and mode 3 or any other mode gives "yyyy-MM-dd HH:mm:ss". A null date
		 * or a formatting error gives "".
		 */
		@Override
		public CharSequence getText() {
			String result = "";
			
			try{
				
				
				if(CurrentDate == null){
					result = "";					
				}else{
					SimpleDateFormat DateFormat = null;
					switch(Mode){					
					case 1:
						DateFormat = new SimpleDateFormat("yyyy-MM-dd");					
						result = DateFormat.format(CurrentDate);
						break;
				
					case 2:
						DateFormat = new SimpleDateFormat("HH:mm:ss");
						result = DateFormat.format(CurrentDate);				
						break;
				
					case 3:
						DateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						result = DateFormat.format(CurrentDate);					
						break;
					default:
						DateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						result = DateFormat.format(CurrentDate);					
						break;	
					}
				}
			}catch (Exception e){
				
			}
			
			return result;
		}		
    	
    	/**
    	 * Display text follows the SyncSettings date and time format codes. An unrecognised code
    	 * leaves its part of the pattern empty, so mode 1 or 2 then shows blank text.
    	 */
    	public void setDate(Date date){            
    		CurrentDate = date;
    		
            
            if(CurrentDate == null){
            	this.setText("");             	
            }else{   
            	
            	String datestr="";
               
            	SimpleDateFormat DateFormat = null;    
                switch(this.Mode){
                case 1:  
                	switch(SyncSettings.getInstance().getDateFormat()){
                	
		        	case 0:
		        		//YYYY-MM-DD
	        			DateFormat = new SimpleDateFormat("yyyy-MM-dd");
	        			datestr = DateFormat.format(CurrentDate);
		        		break;
		        	case 1:
		        		//MM-DD-YYYY
	        			DateFormat = new SimpleDateFormat("MM-dd-yyyy");
	        			datestr = DateFormat.format(CurrentDate);
		        		break;
		        	case 2:
		        		//DD-MM-YYYY
	        			DateFormat = new SimpleDateFormat("dd-MM-yyyy");
	        			datestr = DateFormat.format(CurrentDate);
		        		break;
		        	case 3:
		        		//DD-Mon-YYYY
	        			DateFormat = new SimpleDateFormat("dd-MMM-yyyy");
	        			datestr = DateFormat.format(CurrentDate);
		        		break;
		        	case 4:
		        		//MM.DD.YYYY
	        			DateFormat = new SimpleDateFormat("MM.dd.yyyy");
	        			datestr = DateFormat.format(CurrentDate);
		        		break;
		        	case 5:
		        		//DD.MM.YYYY
	        			DateFormat = new SimpleDateFormat("dd.MM.yyyy");
	        			datestr = DateFormat.format(CurrentDate);
		        		break;
                	}
                	this.setText(datestr);
                    break;

                case 2:
                	switch(SyncSettings.getInstance().getTimeFormat()){
                	
		        	case 0:
		        		//HH:MM:SS
	        			DateFormat = new SimpleDateFormat("HH:mm:ss");   
	        			datestr = DateFormat.format(CurrentDate);
		        		break;
		        	case 1:
		        		//HH:MM:SS AM/PM
	        			DateFormat = new SimpleDateFormat("hh:mm:ss a");
	        			datestr = DateFormat.format(CurrentDate);
		        		break;                	
                	} 
                	this.setText(datestr);
                    break;    
                case 3:       
                
                // Mode 3 builds a single pattern from both settings. For example, date code 3 with
                // time code 1 gives "dd-MMM-yyyy hh:mm:ss a".
                switch(SyncSettings.getInstance().getDateFormat()){
            	
	        	case 0:
	        		//YYYY-MM-DD
        			datestr = "yyyy-MM-dd";
	        		break;
	        	case 1:
	        		//MM-DD-YYYY
        			datestr ="MM-dd-yyyy";
	        		break;
	        	case 2:
	        		//DD-MM-YYYY
        			datestr = "dd-MM-yyyy";
	        		break;
	        	case 3:
	        		//DD-Mon-YYYY
        			datestr = "dd-MMM-yyyy";
	        		break;
	        	case 4:
	        		//MM.DD.YYYY
        			datestr = "MM.dd.yyyy";
	        		break;
	        	case 5:
	        		//DD.MM.YYYY
        			datestr = "dd.MM.yyyy";
	        		break;
	        	}
                
              
                
                switch(SyncSettings.getInstance().getTimeFormat()){
            	
	        	case 0:
	        		//HH:MM:SS
        			datestr += " HH:mm:ss";   
		        	break;
		        case 1:
		        		//HH:MM:SS AM/PM
	        		datestr += " hh:mm:ss a";
		        	break;                	
        		} 
                
                DateFormat = new SimpleDateFormat(datestr); 
            	datestr = DateFormat.format(CurrentDate);
            	this.setText(datestr);
                break;
                }
            }                
            
        }

		/**
		 * The calendar starts from the current value, so picking a date keeps the existing time of
		 * day. The picker's month is 0-based, the same as Calendar.set.
		 */
		public void onDateSet(DatePicker view, int year, int month,
				int dayOfMonth) {
			
			Calendar calendar = Calendar.getInstance();
            
            if(this.CurrentDate != null){
                calendar.setTime(CurrentDate);            
            }
            
            calendar.set(year, month, dayOfMonth);
            this.CurrentDate = calendar.getTime();
            
            this.setDate(CurrentDate);
            
            // In mode 3 the time picker is chained here. It opens at the hour and minute of the
            // date just chosen and uses a 24-hour view.
            if(this.Mode==3){
            	
            	
            	 TimePickerDialog timedlg = new TimePickerDialog(this.getContext(), this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                 timedlg.show();
            }
		}

		/**
		 * Only hour and minute change. The date, seconds and milliseconds come from the current
		 * value, or from now if there is none.
		 */
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			
			Calendar calendar = Calendar.getInstance();
            
            if(this.CurrentDate != null){
                calendar.setTime(CurrentDate);            
            }
            
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);  
            calendar.set(Calendar.MINUTE, minute);   
            this.CurrentDate = calendar.getTime();            
            this.setDate(CurrentDate);      
		}

		/**
		 * With no value yet, the pickers open at the current date and time. Mode 3 opens only the
		 * date picker here, and onDateSet shows the time picker afterwards.
		 */
		public void onClick(View v) {
			
			Date dt;
			
			if(this.CurrentDate == null){
				dt = new Date();				
			}else{
				dt = this.CurrentDate;				
			}
			
			Calendar calendar = Calendar.getInstance();
            calendar.setTime(dt); 
            
			DatePickerDialog datedlg;
            TimePickerDialog timedlg;
			
			switch(this.Mode){
			
			case 1:
				datedlg = new DatePickerDialog(this.getContext(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	           	datedlg.show();
	            break;
			case 2:				
				timedlg = new TimePickerDialog(this.getContext(), this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
	            timedlg.show();
				break;
				
			case 3:	
				datedlg = new DatePickerDialog(this.getContext(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	           	datedlg.show();		           	
				break;
					
			}
		}
    	
    } 
    
    class FormConfigurationData{
    	public int FormColor;
    	public int FormID;
    	public String FormMode;
    	public String FormTitle;
    	public String JumpColumnName;
    	public String JumpValue;
    	public byte Mode;
    	public int ProfileID;
    	public String ProfileName;
    	public NewGroupInfo[] RadioButtonGroup;
    	public String SelectedTab;
    	public Vector<String> UnmappedFieldNames;
    	public Vector<String> UnmappedFieldValues;
    	public String[] columnNames;
    	public int currentRecordIndex;
    	public short[] dataType;
    	public short[] primaryKeyColumn;
    	public TabInfo[] tabInfo;
    }
    
    
    class GridNavigationBar extends RelativeLayout{
    	
    	int GridIndex;
    	
		/**
		 * Four equal buttons along the bottom edge. Each is 35 px high with its top at h-37, which
		 * leaves a 2 px gap at the bottom.
		 */
		public GridNavigationBar(Context context, int gridIndex,int w, int h, int x, int y) {
			super(context);	
			
			try{		
				GridIndex = gridIndex;
				int margin = 5;			
				
				this.setBackgroundColor(Color.DKGRAY);				
				
				ImageButton btnFirst = new ImageButton(context);
				ImageButton btnPrev = new ImageButton(context);
				ImageButton btnNext = new ImageButton(context);
				ImageButton btnLast = new ImageButton(context);		
								
				btnFirst.setImageResource(R.drawable.first);				
				btnPrev.setImageResource(R.drawable.prev);
				btnNext.setImageResource(R.drawable.next);				
				btnLast.setImageResource(R.drawable.last);
				
				btnFirst.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {		
						
						try{							
							GridView gv = Vector4Grid[GridIndex];
							// Every navigation button clears lock before moving the grid.
							gv.lock = false;
							gv.setFocus(0,4);					
						
						}catch(Exception e){e.printStackTrace();}
					}
				});		
				
				btnPrev.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {		
					
						
						try{
							GridView gv = Vector4Grid[GridIndex];
							gv.lock = false;
							gv.moveUp();
							gv.Cells[1][1].requestFocus();
							
						}catch(Exception e){e.printStackTrace();}
					}
				});		
				
				btnNext.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {	
					
						
						try{
							GridView gv = Vector4Grid[GridIndex];							
							gv.lock = false;
							gv.moveDown();
							gv.Cells[1][1].requestFocus();							
						
						}catch(Exception e){e.printStackTrace();}
					}
				});		
				
				btnLast.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {			
					
						try{
							GridView gv = Vector4Grid[GridIndex];
							gv.lock = false;			
							// With no records this passes -1 as the row.
							gv.setFocus(gv.totNoOfRecords-1,4);
							
						}catch(Exception e){e.printStackTrace();}
					}	
					
				});		
				
				
				// The five margins are subtracted, but only the first is used as a gap. For w=425,
				// tw=100 and the buttons start at x=5, 105, 205 and 305.
				int tw = (int) ((w-(margin*5))/4.0);				
				int tm = margin;

				RelativeLayout.LayoutParams paramter;
				
				paramter = new RelativeLayout.LayoutParams(tw, 35);				
				paramter.leftMargin = tm;				
				paramter.topMargin = h-37;

				this.addView(btnFirst, paramter);
				
				tm += tw;

				paramter = new RelativeLayout.LayoutParams(tw, 35);				
				paramter.leftMargin = tm;				
				paramter.topMargin = h-37;

				this.addView(btnPrev, paramter);

				tm += tw;

				paramter = new RelativeLayout.LayoutParams(tw, 35);				
				paramter.leftMargin = tm;				
				paramter.topMargin = h-37;

				this.addView(btnNext, paramter);

				tm += tw;

				paramter = new RelativeLayout.LayoutParams(tw, 35);				
				paramter.leftMargin = tm;				
				paramter.topMargin = h-37;

				this.addView(btnLast, paramter);
	
					
			}catch(Exception e){				
			}
		}		
    }
	
	
	class TabScrollView extends ScrollView{		
		
		
		private GestureDetector gestureScanner;
		
		
		/**
		 * Returning false keeps the scroll view from taking touches away from the form's controls.
		 * Flings are detected by the touch listener below instead.
		 */
		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			return false;
		}
		
		private Toast posToast;

		public TabScrollView(Context context) {
			super(context);		
			
			try{
				
				posToast = new Toast(getApplicationContext());
				
				gestureScanner = new GestureDetector(new ScrollViewGesture());
				
				this.setOnTouchListener(new OnTouchListener(){
					@Override
					public boolean onTouch(View arg0, MotionEvent event) {
						
						return gestureScanner.onTouchEvent(event);
					}
				
					
				});	
				
			}catch(Exception e){
				logHandler.getInstance().appendLogEntry("<TSV.TSV>"+e.toString());			
			}
		}
		
		
		/**
		 * Reuses the single posToast and gives it a new arrow image each time. 0 shows a left
		 * arrow on the left edge, and any other value shows a right arrow on the right edge.
		 */
		public void showToast(int pos){
			
			ImageView imageView = new ImageView(getApplicationContext());
			if(pos == 0){
			imageView.setImageResource(R.drawable.arrow_left);	
			posToast.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL,0,0);			
			}else{
				imageView.setImageResource(R.drawable.arrow_right);
				posToast.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL,0,0);
			}
			
			posToast.setView(imageView);
			
			posToast.setDuration(Toast.LENGTH_SHORT);
			posToast.show();
		}
		class ScrollViewGesture extends GestureDetector.SimpleOnGestureListener{		
			

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {				
				
				boolean result = false;

				try{
				// Record swiping is active only when the form-wide Mode is 1.
				if(FormScreen.Mode != 1){
					result = false;
					
				}else{
					
					int diffX = (int) (e2.getX() - e1.getX());
					
					// A fling counts as a record swipe only if it moves more than 96 px
					// horizontally and its vertical speed is under 1000 px/s, which keeps vertical
					// scrolling flings from changing records.
					if (Math.abs(diffX) > 96 && Math.abs(velocityY) < 1000) {

						// Swiping right goes to the previous record and swiping left to the next.
						if (velocityX > 0) {		
							showToast(0);							
							movePrevious(); 							
							
							// The cancel is posted to run after the current event, so the arrow
							// shows only briefly.
							post(new Runnable() {
				                public void run() {
				                	posToast.cancel();
				                }
				            });
							
							result = true;
						} else {
							showToast(1);	
						moveNext();							
						
						post(new Runnable() {
			                public void run() {
			                	posToast.cancel();
			                }
			            });
						
						result = true;
					}
				}
				}
					
			}catch(Exception e){
				logHandler.getInstance().appendLogEntry("<SVG.OF>"+e.toString());
				result = false;
			}
				
				return result;
			}
			
			
			
		}
	}
}
