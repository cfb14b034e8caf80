package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.ExtraFormInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.FormHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.NewGroupInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;

public class FormScreen extends TabActivityCompat implements 
					GridActionListener,
					DialogInterface.OnDismissListener, 
					ValueChangeListener,
					SubFormListener,
					ActionListener,
					CSSConstants, 
					ComboBoxActionListener,
					BarcodeScanListener,SearchTextListener,GlobalActionListener 
{

	public static boolean isLocationUpdated = false;

	public ProgressDialog myProgressDialog;

	public Bundle bundle;

	public String selectedTab;

	public Context contextForForm;

	private String FormMode;

	FormComboBox[] Vector4ComboBox;
	FormCheckBox[] Vector4CheckBox;
	FormTextBox[] Vector4TextBox;
	FormDateTime[] Vector4DateTime;
	FormLocation[] Vector4Location;
	FormWebView[] Vector4WebView;
	FormRadioButton[] Vector4RadioButton;
	NewGroupInfo[] Vector4RadioButtonGroup;
	FormFormula[] Vector4Formula;
	FormListBox[] Vector4ListBox;
	TabScreenLayout[] abl;
	public TabScrollView[] TabScreen;
	String FormTitle;
	String[] TabTitle;
	int FormID;
	int FormColor;
	private int CurrentRecordIndex;
	private int noOfTabs;
	private boolean isStartupForm;
	private boolean isStartupDeleted;
	boolean displaySyncFinishDialog;
	Handler StartupHandler;

	private TabHost tabHost;

	public class ScreenInfo 
	{
		public Point ScreenSize;
		public int TabHeight;
		public int FormVersion;

		public ScreenInfo()
		{
			ScreenSize = new Point();
			// TabHeight stays 0 until getScreenSize fills it in.
			FormVersion = 0;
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
		case 97:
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
		case 98:
			this.myProgressDialog = new ProgressDialog(this);
			this.myProgressDialog.setCancelable(false);
			this.myProgressDialog.setIndeterminate(false);
			this.myProgressDialog.setMessage("Loading...");
			myProgressDialog = this.myProgressDialog;

			break;
		case 99:
			this.myProgressDialog = new ProgressDialog(this);
			this.myProgressDialog.setTitle("Northwind Viewer");
			this.myProgressDialog.setCancelable(false);
			this.myProgressDialog.setIndeterminate(false);
			this.myProgressDialog.setMessage("Please wait...");
			myProgressDialog = this.myProgressDialog;
			break;
		case 108:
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

		case 109:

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



}
