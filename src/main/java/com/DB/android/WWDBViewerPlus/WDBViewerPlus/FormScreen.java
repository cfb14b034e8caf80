package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.NewGroupInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.TabInfo;
import com.lowagie.text.Document;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Vector;

public class FormScreen extends TabActivityCompat implements GridActionListener, DialogInterface.OnDismissListener,
		ValueChangeListener, SubFormListener, ActionListener, CSSConstants, ComboBoxActionListener, BarcodeScanListener,
		SearchTextListener, GlobalActionListener {

	/**
	 * These byte codes come in separate groups that reuse the same numbers: ADD_RECORD, TEXTBOX
	 * and SCAN_QRCODE are all 2, and SEARCH_FROM_QRCODE and LOCATION are both 12. Compare a value
	 * only against constants from its own group.
	 */
	public static final byte ADD_RECORD = 2;
	public static final byte BUTTON = 5;
	public static final byte CHECKBOX = 3;
	public static final byte COMBOBOX = 4;
	public static final byte CONDITIONAL = 9;
	public static final byte DATETIME = 6;
	public static final byte EDIT_RECORD = 3;
	public static final byte FORMULA = 8;
	public static final byte GRAPH = 17;
	public static final byte GRID = 11;
	public static final byte IMAGE = 13;
	public static final byte LABLE = 1;
	public static final byte LISTBOX = 18;
	public static final byte LOCATION = 12;
	public static final byte NAVIGATION = 1;
	public static int ProfileID;
	public static final byte RADIOBUTTON = 7;
	public static final byte SCAN_QRCODE = 2;
	public static final byte SCAN_SEARCH = 3;
	public static final byte SEARCH_FROM_QRCODE = 12;
	public static final byte SELECT_IMAGE_CAMERA = 1;
	public static final byte SELECT_IMAGE_GALLERY = 0;
	public static final byte SHAPE = 16;
	public static final byte SPEECH_SEARCH = 4;
	public static final byte SUBFORM = 10;
	public static final byte TEXTBOX = 2;
	public static boolean isLocationUpdated = false;
	private static byte datesearchMode = 1;

	private TabHost tabHost; // The activity TabHost
	// Tab data
	public TabInfo[] tabInfo;
	public TabScrollView[] TabScreen;
	private ButtonHandler btnHandler;
	private RadioCheckedChangeListener rdoHandler;
	protected boolean proceed;
	String[] TabTitle;
	public String selectedTab;
	private int noOfTabs;
	private int destination;
	public int skipGridIndex = 0;
	boolean showToast;
	public static Object SelectedView;
	protected float PerWidth;
	protected float PerHeight;
	private int recordID;
	boolean null_flag;
	/**
	 * Starts as 1, the same value as NAVIGATION. It is static, so it is shared by every
	 * FormScreen.
	 */
	public static byte Mode = 1;
	public static float ScreenWidth;
	private static float ScreenHeight;
	int FormColor;
	private static final int mnuCapture = 1;
	private static final int mnuPreferences = 2;
	private static final int mnuSync = 3;
	private static final int mnuMore = 4;
	private static final int mnuAbout = 5;
	private static final int mnuViewIMEI = 6;
	private static final int mnuBackup = 7;
	private static final int mnuTemplate = 8;
	private byte status;
	public static FormScreen FormScreenInstance;

	// Syncing Related
	public ProgressDialog myProgressDialog;
	public final int progress_dialog_id;
	public final int progress_dialog_id1;
	public final int loading_dialog_id;
	public final int sync_finish;
	public final int decryption_proogress_dialog_id;

	Handler SyncMessageHandler; // Receives sync progress messages

	SyncThread syncThread;
	static Typeface[] font;
	boolean displaySyncFinishDialog;

	private String AdvanceSearchOperator;
	public Vector<String> ColumnNamesVector;
	private int[] Currency;
	int FormID;
	private String FormMode;
	String FormTitle;
	public String[] FormulaColumnNames;
	private String[] JumpColumnName;
	private String[] JumpJoinOperator;
	private String[] JumpOperator;
	private String[] JumpValue;
	private String[] JumpValue_1;
	private int[] NumberFormats;
	private int[] Precision;
	String SearchString;
	String[] SelectedColumns;
	public Vector<String> UnmapedFieldNames;
	public Vector<String> UnmapedFieldValues;
	Vector<String> Vector4AutoNumber;
	FormBarGraph[] Vector4BarGraph;
	FormButton[] Vector4Button;
	FormCheckBox[] Vector4CheckBox;
	FormClusterGraph[] Vector4ClusterGraph;
	FormComboBox[] Vector4ComboBox;
	FormDateTime[] Vector4DateTime;
	FormFormula[] Vector4Formula;
	GridView[] Vector4Grid;
	FormImage[] Vector4Image;
	FormLabel[] Vector4Label;
	FormLineGraph[] Vector4LineGraph;
	FormListBox[] Vector4ListBox;
	FormLocation[] Vector4Location;
	FormPieGraph[] Vector4PieGraph;
	FormRadioButton[] Vector4RadioButton;
	NewGroupInfo[] Vector4RadioButtonGroup;
	FormShape[] Vector4Shape;
	FormStackGraph[] Vector4StackGraph;
	SubForm[] Vector4SubForm;
	FormTextBox[] Vector4TextBox;
	FormWebView[] Vector4WebView;
	TabScreenLayout[] abl;
	public Bundle bundle;
	private short[] columnDataType;
	private String[] columnNames;
	public Context contextForForm;
	Cursor cursorForTableData;
	private DecimalFormat dFormat;
	private Document document;
	private int dotcounter;
	AlertDialog findDialog;
	float formheight;
	float formwidth;
	private ArrayList<Integer> mSelectedItems;
	private int mailPermission;
	private int orientation;
	private short[] pkColumns;
	String profileName;
	private String[] recordValues;
	private String sampleQuery;
	View selectedControl;
	String selectedImageControlID;
	private int totalTableRows;
	private View v1;
	FormButton printButton = null;
	public String Cellica_None = "`None`";
	boolean SearchAllFields = false;
	private int recordSource;
	boolean FieldBeginsWith;
	boolean datesearchFlag;
	boolean CaseSensitive;
	boolean WholeWordOnly;
	boolean MultipleWordSearch;
	private int CurrentRecordIndex;
	boolean isNoRecordFound;
	private boolean isStartupForm;
	private boolean isStartupDeleted;
	Vector<String> MappedColumns;
	Vector<String> MappedValues;
	private boolean AdvanceSearch;
	private int AdvanceSearchDataTypeMode;
	private boolean ShowAllRecordInJumpMode;
	private IntentFilter mIntentFilter;
	private BroadcastReceiver mIntentReceiver;
	Handler StartupHandler;
	Handler saveHandler;
	Handler deleteHandler;
	Handler DecryptionMessageHandler;

	class RadioCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			try {
				if (isChecked) {
					FormRadioButton rb = (FormRadioButton) buttonView;
					// Only a check event acts. Clearing the other buttons fires this listener
					// again with false, which falls straight through, so there is no recursion.
					// Buttons are grouped by GroupName across the whole form, not by their parent
					// view, and the button that was just checked is skipped by the equals test.
					for (int i = 0; i < FormScreen.this.Vector4RadioButton.length; i++)
						if (FormScreen.this.Vector4RadioButton[i].Info.GroupName.equals(rb.Info.GroupName))
							if (!rb.equals(FormScreen.this.Vector4RadioButton[i]))
								FormScreen.this.Vector4RadioButton[i].setChecked(false);
				}
			} catch (Exception e) {
				// Any failure, such as a button with a null GroupName, is only logged and leaves
				// the other buttons as they were.
				logHandler.getInstance().appendLogEntry("<FS.RBOCCL>" + e.toString());
			}
		}
	}

	// Polls the syncing service and reports progress until it stops
	class SyncThread extends Thread {
		@Override
		public void run() {
			// The loop runs only while that named service is running. If the service is not
			// running at the start, no progress message is sent and only the finish message goes
			// out.
			while (CSSUtilities.getIsServiceRunning(CellicaDatabase.contextForLog,
					"com.DB.android.WWDBViewerPlus.WDBVPlusSyncApp.syncingHandler")) {
				try {
					Message msg = new Message();
					Bundle bdl = new Bundle();
					// A value of 0 under "msg" means sync is still in progress. The handler tells
					// this apart from the 1 sent when polling ends.
					bdl.putInt("msg", 0);
					msg.setData(bdl);
					FormScreen.this.SyncMessageHandler.sendMessage(msg);
					// One progress tick goes out about every 250 ms. An interrupt during the sleep
					// is caught and logged, and the loop keeps going, so interrupting this thread
					// does not end it.
					Thread.sleep(250);

				} catch (Exception e) {
					logHandler.getInstance().appendLogEntry("<%%%>" + e.toString());

				}
			}

			// Sync is Finished
			Message msg = new Message();
			Bundle bdl = new Bundle();
			bdl.putInt("msg", 1);
			msg.setData(bdl);
			// The finish message is sent exactly once, after polling ends, whatever happened
			// inside the loop.
			FormScreen.this.SyncMessageHandler.sendMessage(msg);
			// The reference is cleared only after the finish message has been queued.
			FormScreen.this.syncThread = null;
		}
	}

	// Layout that never intercepts touch events, so they reach its child views
	class TabScreenLayout extends RelativeLayout {
		public TabScreenLayout(Context context) {
			super(context);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			// Returning false means this layout never takes a gesture away from a child once the
			// child has started handling it.
			return false;
		}
	}
}
