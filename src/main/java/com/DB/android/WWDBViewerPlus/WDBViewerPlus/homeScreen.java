/*
 * Drives the app's home screen, which shows two lists in tabs: database profiles and the forms
 * built on them. Startup runs as a chain of messages through StartupHandler: Initialize, an
 * optional password prompt, StartWorkerThread (which may decrypt the database on a background
 * thread), MakeGUI to build the lists, and Finish for one-time notices. Both adapters and most
 * dialogs read the shared arrays profileNamesWithType and formNames, which are reloaded after
 * broadcasts, tab switches and sorting. Sync, CSV export, log mailing and exit encryption do their
 * work on background threads and report back through handler messages. A single static
 * myProgressDialog is shared by every progress dialog.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.BackupHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DatabaseHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.FormHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.FormStartupInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;
import com.DB.android.WWDBViewerPlus.WDBVPlusSyncApp.syncingHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.Locale;

/**
 * Tab activity that owns the two list containers, the startup and sync handlers, and the dialogs
 * started from list taps, long presses and the options menu.
 */
public class homeScreen extends TabActivityCompat implements CSSConstants {

	/**
	 * Static, so the last chosen tab tag outlives this activity instance and is restored when the
	 * screen is rebuilt; onCreate sets it to "tab_1" while it is null.
	 */
	public static String selectedTab;

	/**
	 * Adapter for the profile list. Each row of profileNamesWithType is read as {name, location
	 * flag, unsynced record count as text}, where a location of "0" means main memory and any
	 * other value means SD card.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * The number of items in the list is determined by the number of
		 * profiles in our array.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			// A null array throws here, and the catch turns that into an empty list instead of a
			// crash.
			int count = 0;
			try {
				count = profileNamesWithType.length;
			} catch (Exception e) {
			}
			return count;
		}

		/**
		 * Since the data comes from an array, just returning the index is
		 * sufficent to get at the data.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			// Returns the position itself, because callers index straight into the shared arrays
			// with it.
			return position;
		}

		/**
		 * Use the array index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			/**
			 * When convertView is not null, we can reuse it directly, there is
			 * no need to reinflate it. We only inflate a new View when the
			 * convertView supplied by ListView is null.
			 */
			View v = convertView;
			try {
				if (v == null) {
					v = mInflater.inflate(R.layout.row, null);
				}

				// With no profiles the row stays blank but is still returned, so the list never
				// receives a null view from this branch.
				if ((profileNamesWithType != null)
						&& (profileNamesWithType.length > 0)) {
					TextView tt = (TextView) v.findViewById(R.id.toptext);
					TextView mt = (TextView) v.findViewById(R.id.middletext);
					TextView bt = (TextView) v.findViewById(R.id.bottomtext);
					ImageView icon = (ImageView) v.findViewById(R.id.icon);

					tt.setText(profileNamesWithType[position][0]);
					// Example: the row {"Sales", "1", "3"} shows "Location : SD Card" with the SD
					// icon and "Unsynced Records : 3".
					if (profileNamesWithType[position][1]
							.equalsIgnoreCase("0")) {
						bt.setText("Location : Main Memory");
						icon.setImageResource(R.drawable.memdb);
					} else {
						bt.setText("Location : SD Card");
						icon.setImageResource(R.drawable.sddb);
					}

					// Visibility is set in both branches because ListView reuses row views, and a
					// recycled row may still show an earlier profile's count.
					if(profileNamesWithType[position][2].equals("0"))
					{
						mt.setVisibility(TextView.GONE);
					}
					else
					{
						mt.setVisibility(TextView.VISIBLE);
						mt.setText("Unsynced Records : "+profileNamesWithType[position][2]);
					}
				}
				v.setBackgroundColor(Color.TRANSPARENT);
				// This assignment makes the single return below hand back the inflated view. If an
				// exception happens before it, the method returns the convertView it was given.
				convertView = v;

			} catch (Exception e) {
			}
			return convertView;
		}

	}

	/**
	 * Adapter for the form list. Each row of formNames is read as {form title, profile name}. The
	 * unsynced count comes from the matching profile row.
	 */
	class FormAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Written by setSelected, which also triggers a redraw; getView does not read it.
		 */
		private int _selectedIndex = 0;

		public FormAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * The number of items in the list is determined by the number of
		 * forms in our array.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			int count = 0;
			try {
				count = formNames.length;
			} catch (Exception e) {
			}
			return count;
		}

		/**
		 * Since the data comes from an array, just returning the index is
		 * sufficent to get at the data.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Use the array index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			/**
			 * When convertView is not null, we can reuse it directly, there is
			 * no need to reinflate it. We only inflate a new View when the
			 * convertView supplied by ListView is null.
			 */
			try {
				View v = convertView;
				if (v == null) {
					v = mInflater.inflate(R.layout.row, null);
				}

				if ((profileNamesWithType != null)
						&& (profileNamesWithType.length > 0)) {
					TextView tt = (TextView) v.findViewById(R.id.toptext);
					TextView mt = (TextView) v.findViewById(R.id.middletext);
					TextView bt = (TextView) v.findViewById(R.id.bottomtext);
					ImageView icon = (ImageView) v.findViewById(R.id.icon);

					tt.setText(formNames[position][0]);
					bt.setText("Profile : " + formNames[position][1]);
					icon.setImageResource(R.drawable.form);

					// Linear search by exact profile name, and the first match wins. If no profile
					// matches, the middle line is left as the inflated or recycled view had it.
					if ((formNames[position][1] != null)
							&& (profileNamesWithType != null)) {
						int i = 0;
						for (; i < profileNamesWithType.length; i++) {
							if (formNames[position][1]
									.equals(profileNamesWithType[i][0])) {
								if(profileNamesWithType[i][2].equals("0"))
								{
									mt.setVisibility(TextView.GONE);
									break;
								}
								else
								{
									mt.setVisibility(TextView.VISIBLE);
									mt.setText("Unsynced Records : "+profileNamesWithType[i][2]);
									break;
								}
							} 

						}
					}
				}
				v.setBackgroundColor(Color.TRANSPARENT);

				return v;
			} catch (Exception e) {
			}
			return convertView;
		}

		/**
		 * Changes the selected index of the list.
		 * 
		 * @param index
		 *            Represents the value and array index of the right header.
		 */
		public void setSelected(int index) {
			// Accepts the index only when the profile array exists and 0 <= index <= its length.
			// Anything else is ignored, and exceptions are logged rather than thrown.
			try {
				// Set the new value only if there is a data in the array and
				// provided index is valid based on previous values.
				if ((profileNamesWithType != null) && index >= 0
						&& (index <= profileNamesWithType.length)) {
					// We set the field value to reflect the current value.
					_selectedIndex = index;
					// We refresh and fire the "model change event".
					this.notifyDataSetChanged();
					Log.i(this.getClass().getSimpleName(),
							"updating _selectionIndex with index and firing model-change-event: index="
									+ index);
				}
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry(
						"<EfficientAdapter.setSelected>:" + e.toString());
			}
		}
	}

	/**
	 * Returns the same existing view for every tag. Each tab therefore shows one of the empty
	 * containers made in onCreate, which PostDatabaseEncryptionTask fills with lists later.
	 */
	class PreExistingViewFactory implements TabHost.TabContentFactory {
		private final View preExisting;

		protected PreExistingViewFactory(View view) {
			preExisting = view;
		}

		public View createTabContent(String tag) {
			return preExisting;
		}
	}

	/**
	 * Started by exitFromApplication. It encrypts on this thread so the UI stays responsive, then
	 * posts code 2, which makes SyncMessageHandler close the progress dialog and finish the
	 * activity.
	 */
	class DatabaseEncryptionThread extends Thread {
		public void run() {
			CSSUtilities.encryptDatabase();

			Message msg = new Message();
			Bundle bdl = new Bundle();

			bdl.putInt("msg", 2);
			msg.setData(bdl);
			SyncMessageHandler.sendMessage(msg);
		}
	}

	@SuppressWarnings("deprecation")
	class SyncThread extends Thread {
		/**
		 * Polls every 250 ms while the sync service runs and posts code 0 each time to animate the
		 * progress text. Once the service stops it posts code 1 to close the dialog and clears the
		 * field that holds this thread.
		 */
		public void run() {
			while (CSSUtilities
					.getIsServiceRunning(CellicaDatabase.contextForLog,
							"com.DB.android.WWDBViewerPlus.WDBVPlusSyncApp.syncingHandler")) {
				try {
					Message msg = new Message();
					Bundle bdl = new Bundle();

					bdl.putInt("msg", 0);
					msg.setData(bdl);
					SyncMessageHandler.sendMessage(msg);

					Thread.sleep(250);
				} catch (Exception e) {
					logHandler.getInstance().appendLogEntry(
							"<%%%>" + e.toString());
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
	 * Shared by both adapters, the tab listeners, sorting and the sync check. Replace it on the UI
	 * thread and then notify the adapters.
	 */
	String[][] profileNamesWithType; // to store all profile's names
	/**
	 * Rows are {form title, profile name}. Row order is the list order, so an item position is
	 * also the row index.
	 */
	String[][] formNames; // to store all the form names
	EfficientAdapter profileListAdapter; // adapter to store all profile names
											// in ListView
	FormAdapter formListAdapter; // adapter to store all forms in ListView
	/**
	 * Name of the profile being opened. openProfile sets it, and askProfilePassword reads it after
	 * a correct password.
	 */
	public String currentTable; // current table name selected by user store as class
							// level variable

	LinearLayout profileList, formLayout;
	public TabWidget tabWidget;
	private SyncThread syncThread;
	private Context homeScreenContext;

	/**
	 * Startup message codes, sent as bytes under the key "msg" to StartupHandler.
	 */
	private final byte Initialize = 0;
	private final byte MakeGUI = 1;
	private final byte Finish = 3;
	private final byte AskUserPassword = 4;
	private final byte StartWorkerThread = 5;
	private final byte finish_exporting_backup_records = 6;
	private final byte finish_exporting_logs = 7;

	/**
	 * Menu item ids. onPrepareOptionsMenu adds only some of them, but onOptionsItemSelected
	 * handles more.
	 */
	public final int mnuRefresh = 1;
	public final int mnuSync = 2;
	public final int mnuViewSingleRecord = 3;
	public final int mnuViewData = 4;
	public final int mnuViewDesign = 5;
	public final int mnuChangePreferences = 6;
	public final int mnuSendLog = 7;
	public final int mnuSort = 8;
	public final int mnuAbout = 9;
	public final int mnuExit = 10;
	public final int mnuViewIMEI = 11;
	public final int mnuBackup = 12;
	public final int mnuTemplate = 13;
	public final int mnuClearLog = 15;

	/**
	 * Set to true when a sync is started from the menu and cleared by "Run in background". The
	 * SYNC_FINISH broadcast shows the summary dialog only while it is true.
	 */
	private boolean displaySyncFinishDialog = false;
	/**
	 * Screen size in pixels, stored statically in onCreate from the default display's metrics.
	 */
	public static int screen_height;
	public static int screen_width;

	/**
	 * Ids passed to showDialog and built in onCreateDialog. All progress ids share the static
	 * myProgressDialog.
	 */
	public final int progress_dialog_id = 99;
	public final int decryption_proogress_dialog_id = 97;
	public final int loading_proogress_dialog_id = 96;
	final int exporting_dialog_id = 95;
	public final int sync_finish = 98;

	/**
	 * Converts 25 dp to pixels and prints it. Example: a density of 1.5 gives Math.round(37.5) =
	 * 38.
	 */
	public static void calculateStatusBarHeight(Context context) {
		try {
			float scaleDPI = context.getResources().getDisplayMetrics().density;
			int statusBarHt = Math.round(25 * scaleDPI);
			System.out.println("Status Height : " + statusBarHt);
			int i = (int) Math.ceil(25
					* context.getResources().getDisplayMetrics().density);
		} catch (Exception e) {

		}
	}

	/**
	 * Matches only broadcasts with this action. The receiver below is registered between onResume
	 * and onPause.
	 */
	private IntentFilter mIntentFilter = new IntentFilter(
			"com.DB.android.WWDBViewerPlus.SYNC_START");

	/**
	 * Reacts to sync-related broadcasts by reloading the shared arrays or showing prompts. Any
	 * exception is printed, not thrown.
	 */
	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// The action code comes from the short extra "Action". When it is missing, the
				// default -999 matches no case and nothing happens.
				switch (intent.getShortExtra("Action", (short) -999)) {
				// No break here, so a deleted profile takes the same reload path as an added one.
				case PROFILE_DELETE:

				case PROFILE_ADD: // Fast Sync or full import
					profileNamesWithType = DBProfileHandler
							.getProfileNamesWithType();
					// notify new value and order for the list items in grids
					// adapter
					profileListAdapter.notifyDataSetChanged();
					profileListAdapter.notifyDataSetInvalidated();
					break;
				// Reloads both arrays, because removing every profile also changes which forms are
				// listed.
				case DELETE_ALL_PROFILES:
					// it may be form or profile, so sync both
					profileNamesWithType = DBProfileHandler
							.getProfileNamesWithType();
					// notify new value and order for the list items in grids
					// adapter
					profileListAdapter.notifyDataSetChanged();

					formNames = DBProfileHandler.getFormNames();
					// notify new value and order for the list items in forms
					// adapter
					formListAdapter.notifyDataSetChanged();
					break;

				case USER_PWD:
					// Only modes 1 and 2 lead to the password prompt. A missing extra gives 0x81,
					// which matches neither.
					byte mode = intent.getByteExtra("Mode", (byte) 0x81);
					// ask for the user password
					if (mode == 0x01) {
						askUserPassword();
					} else if (mode == 0x02) {
						askUserPassword();
					}
					break;
				case FORM_ADD:
				case FORM_DELETE:
					formNames = DBProfileHandler.getFormNames();
					// notify new value and order for the list items in forms
					// adapter
					formListAdapter.notifyDataSetChanged();
					formListAdapter.notifyDataSetInvalidated();
					break;
				case SYNC_FINISH:
					// The summary appears only if this screen started or reattached the sync and
					// the user did not send it to the background.
					if (displaySyncFinishDialog) {
						showDialog(sync_finish);
					}

					break;
				case SD_CARD_UNAVAILABLE:
					showMessage(
							"Application is trying to sync data on SD Card. Please make sure that SD Card is mounted.",
							"Record Vault");
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	protected void onResume() {
		// Paired with unregisterReceiver in onPause, so broadcasts are handled only while this
		// screen is in the foreground.
		registerReceiver(mIntentReceiver, mIntentFilter);
		super.onResume();
	}

	protected void onPause() {
		unregisterReceiver(mIntentReceiver);
		super.onPause();
	}

	/**
	 * Animation step from 0 to 5 for the sync progress text. It is static and reset to 0 before
	 * each sync dialog opens.
	 */
	static byte dotcounter = 0;
	/**
	 * One progress dialog shared by every progress dialog id and both handlers. Code that creates
	 * a new one dismisses the old one first.
	 */
	static ProgressDialog myProgressDialog = null;

	// posts the message that starts decrypting the database (if required)
	// and then builds the user interface
	public void startWorkerThread() {
		// Posts the message instead of acting directly, so the decryption decision runs on the
		// handler's thread after the current message finishes.
		try {

			Message msg = new Message();
			Bundle bd = new Bundle();

			bd.putByte("msg", StartWorkerThread);
			msg.setData(bd);
			StartupHandler.sendMessage(msg);
		} catch (Exception e) {
			logHandler.getInstance()
					.appendLogEntry("<HS.SWT>" + e.toString());
		}
	}

	/**
	 * Created with the no-argument Handler constructor as a field, so it runs on the thread that
	 * created the activity. Background threads post here to get back to the UI.
	 */
	Handler StartupHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle cBundle = msg.getData();
			// A message without the "msg" key gets 0x80, which matches no case and is ignored.
			byte flag = cBundle.getByte("msg", (byte) 0x80);

			switch (flag) {
			// intitalize all the settings
			case Initialize: {
				try {
					// The password is checked only on app start. Later rebuilds of this screen go
					// straight to startup.
					if (SyncSettings.getInstance().getIsAppStartFlag()) {
						// well now first of all ask for the password if
						// required
						String userPwdStr;
						// The stored password comes from the sync settings when database security
						// is on, and from the utilities otherwise. askUserPassword uses the same
						// rule, so both compare against one value.
						if (SyncSettings.getInstance()
								.isDatabaseSecurityEnabled()) {
							userPwdStr = SyncSettings.getInstance()
									.getUserPassword();
						} else {
							userPwdStr = CSSUtilities.getInstance()
									.GetUserPassword();
						}
						// An empty stored password means no prompt. Any other value routes through
						// AskUserPassword, and a correct entry then calls startWorkerThread.
						if (userPwdStr.length() > 0) {
							// password required
							Message msg1 = new Message();
							Bundle bd1 = new Bundle();

							bd1.putByte("msg", AskUserPassword);
							msg1.setData(bd1);
							StartupHandler.sendMessage(msg1);
						} else {
							// call startWorkerthread directly to start the
							// thread to uncompress and decrypt data

							startWorkerThread();
						}
					} else {

						startWorkerThread();
					}
				} catch (Exception e) {
				}
				break;
			}

			case MakeGUI: {

				try {
					// The finally block posts Finish even if building the lists throws, so the
					// progress dialog is still closed and the one-time notices still run.
					PostDatabaseEncryptionTask();
				} catch (Exception e) {
				} finally {
					// now send a message that all initialization is finished
					Message msg1 = new Message();
					Bundle bd1 = new Bundle();

					bd1.putByte("msg", Finish);
					msg1.setData(bd1);
					StartupHandler.sendMessage(msg1);
				}
				break;
			}
			case StartWorkerThread: {
				// "starting the decrypting & uncompressing of database"
				if (SyncSettings.getInstance().isDatabaseSecurityEnabled()
						&& SyncSettings.getInstance().isDBEncrypted()) {
					showDialog(loading_proogress_dialog_id);
					new Thread() {
						public void run() {
							try {
								// Decrypt the database
								CSSUtilities.DecryptDatabase();
								Message msg1 = new Message();
								Bundle bd1 = new Bundle();

								bd1.putByte("msg", MakeGUI);
								msg1.setData(bd1);
								StartupHandler.sendMessage(msg1);
							} catch (Exception e) {
							}
						}
					}.start();
				} else {
					Message msg1 = new Message();
					Bundle bd1 = new Bundle();

					bd1.putByte("msg", MakeGUI);
					msg1.setData(bd1);
					StartupHandler.sendMessage(msg1);
				}

				break;
			}
			case finish_exporting_backup_records: {
				try {
					// dismissDialog throws if this dialog id was never shown, so it is wrapped.
					// The static dialog is then closed directly as a second measure.
					dismissDialog(exporting_dialog_id);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (myProgressDialog != null) {
					if (myProgressDialog.isShowing()) {
						myProgressDialog.dismiss();
					}
				}

				// The bundle carries only the file name. It is resolved against the external
				// storage root, which is where export creates the file. A send chooser opens only
				// if the file exists.
				String filename = cBundle.getString("csvfile");
				File root = Environment.getExternalStorageDirectory();
				File csv_file = new File(root, filename);
				if (csv_file.exists()) {
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

					emailIntent.setType("text/html");
					Uri uri = Uri.fromFile(new File(root, filename));
					emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
					startActivity(Intent.createChooser(emailIntent, "Send mail..."));
				}
				break;
			}
			case finish_exporting_logs: {
				try {
					dismissDialog(exporting_dialog_id);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (myProgressDialog != null) {
					if (myProgressDialog.isShowing()) {
						myProgressDialog.dismiss();
					}
				}
			}
				break;
			case AskUserPassword: {
				askUserPassword();
				break;
			}
			case Finish: {
				try {
					// Clears the static reference so later code does not reuse a dismissed dialog.
					if (myProgressDialog != null) {
						if (myProgressDialog.isShowing()) {
							myProgressDialog.dismiss();
						}
						myProgressDialog = null;
					}
				} catch (Exception e) {

				}

				try {
					// Runs once per launch. The flag is set to false below and set back to true
					// only by exit or by cancelling the password prompt.
					if (SyncSettings.getInstance().getIsAppStartFlag()) {
						// checked only on application start
						if (!CSSUtilities.isSDCardAvailable()) {
							showMessage(
									"SD Card is not accessible; Please mount 'SD Card' to view and sync data on SD Card.",
									"Record Vault");
							// append the log entry
							logHandler.getInstance().appendLogEntry("homeScr.onCreate() : SD Card is not available.");
						}

						// App type 0 always shows the device ID notice on start. Clearing the
						// no-desktop flag stops the check below from showing the same notice a
						// second time.
						if (SyncSettings.getInstance().getAppType() == 0) {
							showMessage(
									"IMEI/MEID/MAC Address of your device is: "
											+ CSSUtilities.getDeviceID()
											+ "\n\tTo use this latest updated software (Version 3.6), You must have download and install latest desktop side RecordVault software on Windows based PC using following link. 'http://www.recordvault.example/DownloadforAndroid.html' Use above IMEI/MEID/MAC Address to install desktop software.",
									"Record Vault");
							SyncSettings.getInstance()
									.setIsNoDesktopFound(false);
						}
						SyncSettings.getInstance().setIsAppStartFlag(false);
					}
					// On later rebuilds the notice appears only while the no-desktop flag is set,
					// and the flag is cleared once the notice is shown.
					if (SyncSettings.getInstance().getIsNoDesktopFound()) {
						showMessage(
								"IMEI/MEID/MAC Address of your device is: "
										+ CSSUtilities.getDeviceID()
										+ "\n\tTo use this latest updated software (Version 3.6), You must have download and install latest desktop side RecordVault software on Windows based PC using following link. 'http://www.recordvault.example/DownloadforAndroid.html' Use above IMEI/MEID/MAC Address to install desktop software.",
								"Record Vault");
						SyncSettings.getInstance().setIsNoDesktopFound(false);
					}
				} catch (Exception e) {

				}

				break;
			}

			}
		}
	};

	public void makeGUI() {

	}

	/**
	 * Each progress case dismisses any earlier static dialog and creates a new one. The activity's
	 * managed-dialog mechanism then owns the returned dialog for that id.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		case exporting_dialog_id:
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
				myProgressDialog = null;
			}
			myProgressDialog = new ProgressDialog(this);

			myProgressDialog.setTitle("Record Vault");
			myProgressDialog.setIcon(R.drawable.wdbvpo);
			myProgressDialog.setIndeterminate(false);
			myProgressDialog.setCancelable(false);
			myProgressDialog.setMessage("Loading...");

			dialog = myProgressDialog;

			break;
		case loading_proogress_dialog_id: {
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
				myProgressDialog = null;
			}
			myProgressDialog = new ProgressDialog(this);

			myProgressDialog.setTitle("Record Vault");
			myProgressDialog.setIcon(R.drawable.wdbvpo);
			myProgressDialog.setIndeterminate(false);
			myProgressDialog.setCancelable(false);
			myProgressDialog.setMessage("Loading...");

			dialog = myProgressDialog;
			break;
		}
		case decryption_proogress_dialog_id: {
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
				myProgressDialog = null;
			}
			myProgressDialog = new ProgressDialog(this);

			myProgressDialog.setTitle("Record Vault");
			myProgressDialog.setIcon(R.drawable.wdbvpo);
			myProgressDialog.setIndeterminate(false);
			myProgressDialog.setCancelable(false);
			myProgressDialog.setMessage("Encrypting Database");
			dialog = myProgressDialog;
			break;
		}
		// Pressing OK restarts this screen with NEW_TASK and CLEAR_TOP and finishes the current
		// instance, so both lists are rebuilt from the synced data.
		case sync_finish: {
			AlertDialog.Builder bldr = new AlertDialog.Builder(this);
			bldr.setIcon(R.drawable.wdbvpo);
			bldr.setMessage(SyncSettings.getInstance().getSyncMessage());
			bldr.setTitle("Record Vault");
			bldr.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							syncThread = null;
							// refresh the application home screen
							Intent home = new Intent(homeScreen.this,
									homeScreen.class);
							home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							homeScreen.this.finish();
							homeScreen.this.startActivity(home);

						}
					});
			dialog = bldr.create();

			break;
		}
		case progress_dialog_id: {

			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
				myProgressDialog = null;
			}
			myProgressDialog = new ProgressDialog(this);

			myProgressDialog.setTitle("Record Vault");
			myProgressDialog.setIcon(R.drawable.wdbvpo);
			myProgressDialog.setIndeterminate(false);
			myProgressDialog.setCancelable(false);

			// "Run in background" is offered only when database security is off. It closes the
			// dialog and clears displaySyncFinishDialog, so the finish summary is skipped.
			if (!(SyncSettings.getInstance().isDatabaseSecurityEnabled())) {
				myProgressDialog.setButton("Run in background",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								logHandler.getInstance().appendLogEntry(
										"Sync in background");
								try {
									dialog.dismiss();
									myProgressDialog = null;
									displaySyncFinishDialog = false;
								} catch (Exception e) {

								}
							}

						});
			}
			myProgressDialog.setMessage("Syncing in progress");
			dialog = myProgressDialog;
			break;
		}
		default:
			Dialog mDialog = super.onCreateDialog(id);
			dialog = mDialog;
		}
		return dialog;

	}

	/**
	 * Shows a plain message only while homeScreenContext is set, which is between onCreate and
	 * onDestroy. Outside that window it does nothing.
	 */
	public void showDialog(String msg) {
		try {
			if (homeScreenContext != null) {
				new AlertDialog.Builder(this)
						.setTitle("Record Vault")
						.setIcon(R.drawable.wdbvpo)
						.setMessage(msg)
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			}
		} catch (Exception e) {
			System.out.println("" + e.toString());
		}
	}

	public void onDestroy() {
		// Clearing the context turns showDialog(String) into a no-op once the activity is gone.
		homeScreenContext = null;
		super.onDestroy();
	}

	/**
	 * Handles integer codes under "msg": 0 is a sync progress tick, 1 means sync ended, and 2
	 * means exit encryption ended. Each message is handled on the UI thread.
	 */
	Handler SyncMessageHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				Bundle cBundle = msg.getData();
				int key = cBundle.getInt("msg");

				switch (key) {
				case 0: {
					// show the current status of sync
					if (myProgressDialog != null) {
						// Example: a dotcounter of 2 shows two dots and moves to 3. Step 5 shows
						// five dots and resets to 0, so one cycle is six ticks, about 1.5 s at the
						// 250 ms poll.
						switch (dotcounter) {
						case 0: {
							dotcounter++;
							myProgressDialog
									.setMessage("Syncing in progress"
											+ "\n\n"
											+ SyncSettings.getInstance()
													.getCurrentSyncMessage());
							break;
						}
						case 1: {
							dotcounter++;
							myProgressDialog
									.setMessage("Syncing in progress."
											+ "\n\n"
											+ SyncSettings.getInstance()
													.getCurrentSyncMessage());
							break;
						}
						case 2: {
							dotcounter++;
							myProgressDialog
									.setMessage("Syncing in progress.."
											+ "\n\n"
											+ SyncSettings.getInstance()
													.getCurrentSyncMessage());
							break;
						}
						case 3: {
							dotcounter++;
							myProgressDialog
									.setMessage("Syncing in progress..."
											+ "\n\n"
											+ SyncSettings.getInstance()
													.getCurrentSyncMessage());
							break;
						}
						case 4: {
							dotcounter++;
							myProgressDialog
									.setMessage("Syncing in progress...."
											+ "\n\n"
											+ SyncSettings.getInstance()
													.getCurrentSyncMessage());
							break;
						}
						case 5: {
							dotcounter = 0;
							myProgressDialog
									.setMessage("Syncing in progress....."
											+ "\n\n"
											+ SyncSettings.getInstance()
													.getCurrentSyncMessage());
							break;
						}
						default:
							dotcounter = 0;
							break;

						}
					}
					break;
				}
				case 1: {

					try {
						// Throws if the dialog was never shown through showDialog. The exception
						// is caught, and the static instance is closed as a second measure.
						dismissDialog(progress_dialog_id);

					} catch (Exception e) {
						e.printStackTrace();
					}
					if (myProgressDialog != null) {
						if (myProgressDialog.isShowing()) {
							myProgressDialog.dismiss();
						}
						myProgressDialog = null;
					}
					break;
				}
				case 2: {
					// database encryption is complete, close the screen

					try {
						dismissDialog(progress_dialog_id);

					} catch (Exception e) {
						e.printStackTrace();
					}

					if (myProgressDialog != null) {
						if (myProgressDialog.isShowing()) {
							myProgressDialog.dismiss();
						}
						myProgressDialog = null;
					}
					// Finishing only after encryption reports back ensures the activity does not
					// close while the database is still being encrypted.
					finish();
					break;
				}

				}
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry(
						"<SMH.HM>" + e.toString());
			}
		}
	};

	/**
	 * Saves, only once ever, the content view's top offset as TitleHeight and the tab bar height
	 * plus that offset as TabHeight. Example: top 50 and tabs 60 store 110; 65 is used when there
	 * is no tab widget. It is called before leaving this screen, while the views are laid out.
	 */
	public void updateTabHeightPreference() {
		try {
			SharedPreferences myPrefs = CellicaDatabase.contextForLog
					.getSharedPreferences("HomeScreen", Context.MODE_WORLD_READABLE);
			boolean isTaken = myPrefs.getBoolean("IsStoredAlready", false);

			if (!isTaken) {
				int titleBarHeight = getWindow().findViewById(
						Window.ID_ANDROID_CONTENT).getTop();

				int tabHeight = 65;
				if (tabWidget != null) {
					tabHeight = tabWidget.getHeight();
				}

				tabHeight += titleBarHeight;

				isTaken = true;
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putInt("TitleHeight", titleBarHeight);
				prefsEditor.putInt("TabHeight", tabHeight);
				prefsEditor.putBoolean("IsStoredAlready", isTaken);
				prefsEditor.commit();
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the tab host from scratch for the current view mode. Here tab_1 holds Profiles and
	 * tab_2 holds Forms, the opposite of the mapping in onCreate, so the same selectedTab value
	 * can point to different content.
	 */
	public void arrangeTabHost(LinearLayout profileList,
			LinearLayout formLayout) {
		try {

			int viewmode = SyncSettings.getInstance().getHomeScreenView();
			TabHost tabHost = getTabHost();
			tabWidget = tabHost.getTabWidget();

			// Existing indicators and contents are removed before setup, so calling this more than
			// once does not stack duplicate tabs.
			tabWidget.removeAllViews();
			tabHost.getTabContentView().removeAllViews();
			tabWidget.requestLayout();
			tabWidget.invalidate(); 

			tabHost.setup();
			if (selectedTab == null) {
				selectedTab = "tab_1";
			}
			if (viewmode == 0) {

				// both

				tabHost.addTab(tabHost.newTabSpec("tab_1")
						.setIndicator("Profiles")
						.setContent(new PreExistingViewFactory(profileList)));
				tabHost.addTab(tabHost.newTabSpec("tab_2")
						.setIndicator("Forms")
						.setContent(new PreExistingViewFactory(formLayout)));
			} else if (viewmode == 1) {
				// profiles

				tabHost.addTab(tabHost.newTabSpec("tab_1")
						.setIndicator("Profiles")
						.setContent(new PreExistingViewFactory(profileList)));

				// With one tab the tab bar is hidden and only that list is visible.
				tabHost.getTabWidget().setVisibility(View.GONE);

			} else {
				// form only

				tabHost.addTab(tabHost.newTabSpec("tab_2")
						.setIndicator("Forms")
						.setContent(new PreExistingViewFactory(formLayout)));

				tabHost.getTabWidget().setVisibility(View.GONE);
			}

			tabHost.setOnTabChangedListener(new OnTabChangeListener() {
				@Override
				public void onTabChanged(String tabId) {
					profileNamesWithType = DBProfileHandler
							.getProfileNamesWithType();
					formNames = DBProfileHandler.getFormNames();
					formListAdapter.notifyDataSetChanged();
					profileListAdapter.notifyDataSetChanged();

					selectedTab = tabId;
				}
			});
			try {
				// Customize the font for the tab host

				TabWidget tw = tabWidget;

				// Assumes each indicator is a RelativeLayout whose second child is the title
				// TextView. With one tab, child 1 of the widget is null, the exception is caught,
				// and only the first title is restyled.
				RelativeLayout rl = (RelativeLayout) tw.getChildAt(0);
				TextView lf = (TextView) rl.getChildAt(1);
				lf.setTextSize(18);
				lf.setPadding(0, 0, 0, 6);

				rl = (RelativeLayout) tw.getChildAt(1);
				TextView rf = (TextView) rl.getChildAt(1);
				rf.setTextSize(18);
				rf.setPadding(0, 0, 0, 6);

			} catch (Exception e) {
			}

			setContentView(tabHost);
			tabHost.setCurrentTabByTag(selectedTab);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<DH.ATH>" + e.toString());
		}
	}

	/**
	 * Builds the tab frame and two empty black containers, then posts Initialize to start the
	 * startup chain. The lists are added later, by MakeGUI.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		homeScreenContext = this;
		// Resets two shared indices in the utilities to 0 each time this screen is created.
		CSSUtilities.getInstance().setRID(0);
		CSSUtilities.getInstance().setCID(0);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screen_height = dm.heightPixels;
		screen_width = dm.widthPixels;

		profileList = new LinearLayout(this);

		profileList.setBackgroundColor(Color.BLACK);
		formLayout = new LinearLayout(this);

		formLayout.setBackgroundColor(Color.BLACK);

		// start or stop the auto sync alarm according to the sync mode
		if (SyncSettings.getInstance().getSyncMode() == 0) {
			if (!CSSUtilities.isAutoSyncAlarmSet()) {
				CSSUtilities.startAutoSyncAlarm();
				logHandler.getInstance().appendLogEntry("<HS.OC> Sync Alarm Started");
			}
		} else	{
			CSSUtilities.stopAutoSyncAlarm();
		}

		int viewmode = SyncSettings.getInstance().getHomeScreenView();
		TabHost tabHost = getTabHost();
		tabWidget = tabHost.getTabWidget();

		tabHost.setup();
		if (selectedTab == null) {
			selectedTab = "tab_1";
		}
		// View mode 0 shows both tabs, 1 shows only profiles, and any other value shows only
		// forms.
		if (viewmode == 0) {

			// both

			tabHost.addTab(tabHost.newTabSpec("tab_1")
					.setIndicator("Forms")
					.setContent(new PreExistingViewFactory(formLayout)));
			tabHost.addTab(tabHost.newTabSpec("tab_2")
					.setIndicator("Profiles")
					.setContent(new PreExistingViewFactory(profileList)));
		} else if (viewmode == 1) {
			// profiles

			tabHost.addTab(tabHost.newTabSpec("tab_2")
					.setIndicator("Profiles")
					.setContent(new PreExistingViewFactory(profileList)));

			tabHost.getTabWidget().setVisibility(View.GONE);

		} else {
			// form only

			tabHost.addTab(tabHost.newTabSpec("tab_1")
					.setIndicator("Forms")
					.setContent(new PreExistingViewFactory(formLayout)));

			tabHost.getTabWidget().setVisibility(View.GONE);

		}

		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				try {
					// Reloads only while the database is not marked encrypted. Before MakeGUI has
					// run the adapters are null, so the exception is swallowed, and finally still
					// records the new tab.
					if (!(SyncSettings.getInstance().isDBEncrypted())) {
						profileNamesWithType = DBProfileHandler
								.getProfileNamesWithType();
						formNames = DBProfileHandler.getFormNames();
						formListAdapter.notifyDataSetChanged();
						profileListAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {

				} finally {
					selectedTab = tabId;
				}

			}
		});
		try {
			// Customize the font for the tab host

			TabWidget tw = tabWidget;

			// Same indicator layout assumption as in arrangeTabHost, plus bold titles. A missing
			// second tab ends the restyling without error.
			RelativeLayout rl = (RelativeLayout) tw.getChildAt(0);
			TextView lf = (TextView) rl.getChildAt(1);
			lf.setTextSize(18);
			lf.setTypeface(null, Typeface.BOLD);
			lf.setPadding(0, 0, 0, 6);

			rl = (RelativeLayout) tw.getChildAt(1);
			TextView rf = (TextView) rl.getChildAt(1);
			rf.setTextSize(18);
			rf.setTypeface(null, Typeface.BOLD);
			rf.setPadding(0, 0, 0, 6);

		} catch (Exception e) {
		}

		setContentView(tabHost);

		if (selectedTab != null) {
			tabHost.setCurrentTabByTag(selectedTab);
		}
		// send a message to main thread that initialization is done
		Message msg = new Message();
		Bundle bd = new Bundle();

		bd.putByte("msg", Initialize);
		msg.setData(bd);
		StartupHandler.sendMessage(msg);
	}

	/**
	 * Loads both arrays, then either opens the configured startup form or builds the two lists. If
	 * the startup form opens, no lists are built on this screen, because opening it leaves the
	 * screen or shows a password prompt.
	 */
	public void PostDatabaseEncryptionTask() {
		try {

			profileNamesWithType = DBProfileHandler.getProfileNamesWithType();
			formNames = DBProfileHandler.getFormNames();

			// check for startup form
			String str = SyncSettings.getInstance().getStartupForm();
			if (str == null)
				str = "";

			int i = 0;
			// Case-insensitive title search. Example: startup form "orders" with titles
			// {"Customers", "Orders"} stops at i = 1 and opens form 1. With no match, i equals the
			// length and the lists are built instead.
			if (str.length() != 0) {
				// a form is selected as start up form:
				// search the actual form index and call openForm

				for (; i < formNames.length; i++) {
					if (formNames[i][0].equalsIgnoreCase(str)) {
						break;
					}
				}
			}
			if ((str.length() != 0) && (i < formNames.length)) {
				openForm(i);
			} else {
				if ((profileNamesWithType != null) && (profileNamesWithType.length > 0)) {
					// The first profile becomes the default current table. With no profiles,
					// currentTable keeps its previous value.
					currentTable = profileNamesWithType[0][0];
				}

				ListView listView = new ListView(this);

				profileListAdapter = new EfficientAdapter(this);
				listView.setAdapter(profileListAdapter);
				profileList.addView(listView, new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));

				ListView formlist = new ListView(this);

				// create form adapter
				formListAdapter = new FormAdapter(this);
				// set adapter in listview to show listview
				formlist.setAdapter(formListAdapter);
				formLayout.addView(formlist, new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));

				// A long press on a form offers Open and Details, plus Email Backup Records when
				// the form's profile has a non-zero unsynced count. The profile's name and
				// location are copied into final locals for the callback.
				formlist.setOnItemLongClickListener(new OnItemLongClickListener() {

					// called when user long click on forms
					public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						try {

							boolean isExport = false;
							String Profile_Name = null;
							int Profile_Destination = 0;
							if ((formNames[arg2][1] != null)
									&& (profileNamesWithType != null)) {
								int i = 0;
								for (; i < profileNamesWithType.length; i++) {
									if (formNames[arg2][1]
											.equals(profileNamesWithType[i][0])) {
										if (profileNamesWithType[i][2].equals("0")) {
											isExport = false;
											break;
										} else {
											isExport = true;
											Profile_Name = profileNamesWithType[i][0];
											// The location text is parsed as the destination
											// number. A non-numeric value throws, which the outer
											// catch prints.
											Profile_Destination = Integer.parseInt(profileNamesWithType[i][1]);
											break;
										}
									}
								}
							}
							// copy above two variables in final locals so the
							// anonymous class can use them
							final int PD = Profile_Destination;
							final String PN = Profile_Name;
							String[] Options;
							if (isExport) {
								Options = new String[] { "Open", "Details", "Email Backup Records" };
							} else {
								Options = new String[] { "Open", "Details" };
							}
							ArrayAdapter<String> adp = new ArrayAdapter(
									homeScreen.this,
									android.R.layout.simple_dropdown_item_1line,
									Options);
							adp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
							AlertDialog dlg = new AlertDialog.Builder(homeScreen.this)
									.setTitle(formNames[arg2][0])
									.setIcon(R.drawable.form)

									.setAdapter(adp,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													// The option indexes follow the Options array order,
													// so case 2 can only occur when the export option
													// was added.
													switch (which) {
													case 0:
														try {
															openForm(arg2);

														} catch (Exception e) {
															e.printStackTrace();
														}
														break;
													case 1:
														try {
															showFormDetails(arg2);

														} catch (Exception e) {
															e.printStackTrace();
														}
														break;
													case 2:
														try {
															export(PN, PD);

														} catch (Exception e) {
															e.printStackTrace();
														}
														break;

													}

												}
											}).create();
							dlg.show();

						} catch (Exception e) {
							e.printStackTrace();
						}

						return true;
					}
				});

				// called when user click on form names
				formlist.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						try {
							openForm(arg2);
						} catch (Exception e) {
						}
					}
				});

				// called when user performs long click on profile names
				listView.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						try {
							String[] Options;
							// The fourth option, Email Backup Records, appears only when the
							// profile's unsynced count is not exactly "0". Case 3 below relies on
							// this order.
							if (profileNamesWithType[arg2][2].equals("0")) {
								Options = new String[] { "Open", "Details",
										"Structure" };
							} else {
								Options = new String[] { "Open", "Details",
										"Structure", "Email Backup Records" };
							}
							ArrayAdapter<String> adp = new ArrayAdapter(
									homeScreen.this,
									android.R.layout.simple_dropdown_item_1line,
									Options);
							adp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
							Builder dlg = new AlertDialog.Builder(homeScreen.this);
							dlg.setTitle(profileNamesWithType[arg2][0]);

							if (profileNamesWithType[arg2][1].equalsIgnoreCase("0")) {
								dlg.setIcon(R.drawable.memdb);
							} else {
								dlg.setIcon(R.drawable.sddb);
							}
							dlg.setAdapter(adp,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											dialog.dismiss();
											switch (which) {
											case 0:
												try {
													openProfile(arg2);
												} catch (Exception e) {
													e.printStackTrace();
												}
												break;
											case 1:
												try {
													showProfileDetails(arg2);
												} catch (Exception e) {
													e.printStackTrace();
												}
												break;
											case 2:
												try {
													showProfileStructure(arg2);
												} catch (Exception e) {
													e.printStackTrace();
												}
												break;
											case 3:
												try {
													export(
															profileNamesWithType[arg2][0],
															Integer.parseInt(profileNamesWithType[arg2][1]));
												} catch (Exception e) {
													e.printStackTrace();
												}
												break;
											}
										}
									}).create();
							dlg.show();
						} catch (Exception e) {
							e.printStackTrace();
						}

						return true;
					}
				});

				// called when user click on profile name
				listView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						try {
							openProfile(arg2);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<2><homeScreen.onItemClick>:" + e.toString());
		}
	}

	/*
	 * asks the user for a file name and exports the table as a CSV file
	 */

	public void export(final String TableName, final int Destination) {
		int count = BackupHandler
				.getRecordCount(TableName, Destination);
		if (count <= 0) {
			showMessage("Table '" + TableName + "' is empty.",
					"Record Vault");
		} else {

			final EditText txtGotoInput = new EditText(this);
			LinearLayout layout = new LinearLayout(this);
			layout.setPadding(10, 5, 10, 5);
			txtGotoInput.setText(TableName + ".CSV");
			txtGotoInput.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			layout.addView(txtGotoInput);

			new AlertDialog.Builder(this)
					.setTitle("Enter file name")
					.setView(layout)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (txtGotoInput.getText().toString()
											.length() >= 1) {
										try {
											File root = Environment
													.getExternalStorageDirectory();
											String str = txtGotoInput.getText()
													.toString();
											// The extension check ignores case. Example: "data"
											// becomes "data.CSV", while "data.csv" is kept as
											// typed.
											if (!(str.toUpperCase()
													.endsWith(".CSV"))) {
												str = str + ".CSV";
											}
											final File imagefile = new File(
													root, str);
											// For an existing file, OK keeps it and cancels, while
											// Replace deletes it, recreates it and exports.
											if (imagefile.exists()) {
												new AlertDialog.Builder(
														homeScreen.this)
														.setTitle(
																"Record Vault")
														.setIcon(
																R.drawable.wdbvpo)
														.setMessage(
																"File already exists.")
														.setPositiveButton(
																"OK",
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		dialog.dismiss();
																	}
																})
														.setNegativeButton(
																"Replace",
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		try {
																			imagefile
																					.delete();
																			imagefile
																					.createNewFile();

																			startExporting(
																					TableName,
																					Destination,
																					imagefile);

																		} catch (Exception e) {
																			e.printStackTrace();
																		}
																	}
																}).show();
											} else {
												try {
													// Deleting first ensures the export starts from an
													// empty file. Deleting a file that does not exist
													// just returns false.
													imagefile.delete();
													imagefile.createNewFile();

													startExporting(TableName,
															Destination,
															imagefile);

												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										} catch (Exception e) {

											showMessage("Invalid filename.",
													"Record Vault");
										}
									} else {
										showMessage("Invalid filename.",
												"Record Vault");
									}
								}
							}).show();
		}
	}

	/**
	 * Shows the exporting dialog, writes the CSV on a new thread, and posts
	 * finish_exporting_backup_records with only the file name. exportAsCSV logs its own failures,
	 * so the finish message is still sent.
	 */
	private void startExporting(final String TableName, final int Destination,
			final File outFile) {
		try {
			showDialog(exporting_dialog_id);

			new Thread() {
				public void run() {

					exportAsCSV(TableName, Destination, outFile);
					Bundle bd = new Bundle();
					bd.putByte("msg", finish_exporting_backup_records);
					bd.putString("csvfile", outFile.getName());
					Message msg = new Message();
					msg.setData(bd);
					StartupHandler.sendMessage(msg);

				}
			}.start();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"BS.STE:" + TableName + "|" + Destination + "|"
							+ e.toString());
		}
	}

	@SuppressWarnings("deprecation")
	private void exportAsCSV(String TableName, int Destination, File outFile) {
		FileWriter writer = null;
		// cursor over the next block of records
		Cursor c = null;
		try {
			// create FileWriter object with file as parameter
			writer = new FileWriter(outFile);

			int InitialPossition = 0;
			StringBuffer buffer = new StringBuffer();

			boolean isHeaderWritten = false;

			// find datatype of columns
			short ColumnTypes[] = BackupHandler.getColumnDataType(TableName,
					Destination);
			while (true) {
				c = BackupHandler.getRecordsInCursor(TableName, Destination,
						InitialPossition);
				if (c == null) {
					break;
				} else {
					int rowCount = c.getCount(); // get the number of rows
					// on increase the value of InitialPossition
					InitialPossition += rowCount;
					if (rowCount == 0) {
						break;
					} else {
						c.moveToFirst();

						int ColumnCount = c.getColumnCount();

						for (int i = 0; i < rowCount; i++) {
							if (isHeaderWritten == false) {
								buffer.setLength(0);

								// write headers

								String[] Headers = c.getColumnNames();

								for (int j = 4; j < ColumnCount; j++) {
									String strBackup = Headers[j];
									// A value containing a comma or a double quote has its quotes
									// doubled and is wrapped in quotes. Example: He said "hi", ok
									// becomes "He said ""hi"", ok".
									if ((strBackup.indexOf(",") == -1)
											&& (strBackup.indexOf("\"") == -1)) {
										buffer.append(strBackup);
									} else {
										strBackup = strBackup.replaceAll("\"",
												"\"\"");
										buffer.append('"' + strBackup + '"');
									}
									if (j < (ColumnCount - 1))
										buffer.append(',');
								}
								writer.append(buffer.toString()
										+ "\r\n");
								isHeaderWritten = true;
							}

							// write data
							buffer.setLength(0);
							for (int j = 4; j < ColumnCount; j++) {
								String strBackup;
								switch (ColumnTypes[j]) {
								// Column types 6, 7 and 8 are written with four decimals in the US
								// locale, so the decimal mark is always a point. Example: 3.14159
								// becomes 3.1416.
								case 6:
								case 7:
								case 8: {
									buffer.append(String.format(Locale.US, "%.4f",
											c.getDouble(j)));
									break;
								}
								default: {
									strBackup = c.getString(j);
									// SQL NULL becomes an empty field, so every line keeps the
									// same number of commas.
									if (strBackup == null) {
										strBackup = "";
									}

									if ((strBackup.indexOf(",") == -1)
											&& (strBackup.indexOf("\"") == -1)) {
										buffer.append(strBackup);
									} else {
										strBackup = strBackup.replaceAll("\"",
												"\"\"");
										buffer.append('"' + strBackup + '"');
									}
									break;
								}
								}
								if (j < (ColumnCount - 1))
									buffer.append(',');
							}

							writer.append(buffer.toString()
									+ "\r\n");
							c.moveToNext();
						}

						c.close();
						c = null;
					}
				}
			}
			writer.flush();
			writer.close();

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"BS.EACSV:" + TableName + "|" + Destination + "|"
							+ e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Lists the lines returned by getTableStructure as dialog items with no click handler. The
	 * icon follows the location, where 0 means main memory.
	 */
	public void showProfileStructure(int Index) {
		try {
			Builder bldr = new Builder(this);

			// gets a string array of all table structure
			String ProfileName = profileNamesWithType[Index][0];
			int destination = Integer.parseInt(profileNamesWithType[Index][1]);
			String[] temp = DBProfileHandler.getTableStructure(ProfileName,
					destination);

			bldr.setTitle(ProfileName);
			if (destination == 0) {
				bldr.setIcon(R.drawable.memdb);

			} else {
				bldr.setIcon(R.drawable.sddb);

			}
			bldr.setItems(temp, null);
			bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			bldr.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showProfileDetails(int Index) {
		try {
			Builder bldr = new Builder(this);

			String ProfileName = profileNamesWithType[Index][0];
			int destination = 0;

			String msg = "";

			msg += "Profile : " + ProfileName;

			if (profileNamesWithType[Index][1].equalsIgnoreCase("0")) {
				msg += "\nLocation : Main Memory";
				bldr.setIcon(R.drawable.memdb);

			} else {
				destination = 1;
				msg += "\nLocation : SD Card";
				bldr.setIcon(R.drawable.sddb);
			}

			String colNames[] = DBProfileHandler.getColumnNames(ProfileName);

			// Four is subtracted to match the CSV export, which skips the first four columns.
			// Example: 10 column names show "Columns : 6".
			msg += ("\nColumns : " + (colNames.length - 4));

			msg += "\nRecords : "
					+ DBProfileHandler.getRecordCountFromCurrentProfile(
							ProfileName, destination);

			bldr.setMessage(msg);

			bldr.setTitle(ProfileName);
			bldr.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			bldr.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the form's profile, orientation (0 is portrait, anything else landscape) and page
	 * count from its startup info.
	 */
	public void showFormDetails(int Index) {
		try {
			String FormTitle = formNames[Index][0];

			FormStartupInfo info = DatabaseHandler.getInstance()
					.getFormStartUpInfo(FormTitle);

			String msg = "";

			msg += "Title : " + FormTitle;
			msg += "\nProfile : " + info.ProfileName;

			if (info.Orientation == 0) {
				msg += "\nOrientation : Portrait";
			} else {
				msg += "\nOrientation : Landscape";
			}

			msg += "\nPage(s) : " + info.noOfTab;

			Builder bldr = new Builder(this);
			bldr.setIcon(R.drawable.form);
			bldr.setMessage(msg);

			bldr.setTitle(FormTitle);
			bldr.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			bldr.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// called when user select any profile
	public void openProfile(int Index) {
		// Opens the tapped profile, either directly or after its password. The storage type must
		// parse as a number, or the tap is logged and ignored.
		int Type;
		try {
			updateTabHeightPreference();

			// gets the storage type of the profile
			try {
				Type = Integer.parseInt(profileNamesWithType[Index][1]);
			} catch (Exception e) {
				logHandler.getInstance()
						.appendLogEntry(
								"<1><homeScreen.onItemClick>:" + e.toString());
				return;
			}
			if (profileNamesWithType.length > 0) {
				currentTable = profileNamesWithType[Index][0];
			}

			// Stays -1 when the name is empty. The password lookup then uses -1.
			int profileId = -1;
			if (currentTable.length() > 0) {
				SyncSettings.getInstance().setCurrentProfileName(
						currentTable);
				SyncSettings.getInstance().setCurrentProfileDest(Type);
				profileId = DBProfileHandler.getProfileID(currentTable);
			}

			// check if password is requried or not
			String profilePwdStr = CSSUtilities.getInstance()
					.GetProfilePassword(profileId);
			// A non-empty stored password goes through askProfilePassword, which calls viewData on
			// a match. An empty one opens the data at once.
			if (profilePwdStr.length() > 0) {
				// ask for password and then call viewData on success
				askProfilePassword(profilePwdStr);
			} else {
				// call viewData from here if passwords is not set
				viewData(currentTable);
			}
		} catch (Exception e) {

		}
	}

	// called to open particular form
	public void openForm(int Index) {
		// Looks up the form id from its title and either asks for the form password or opens the
		// form directly. Exceptions are swallowed.
		try {

			String FormTitle = formNames[Index][0];

			updateTabHeightPreference();

			int FormID = FormHandler.getFormID(FormTitle);
			String formPassword = CSSUtilities.getInstance().GetFormPassword(
					FormID);
			if (formPassword.length() > 0) {
				askFormPassword(formPassword, FormTitle);
			} else {
				viewForm(FormTitle);
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Starts the form screen at record 0 in "Normal" mode and finishes this screen. Coming back
	 * therefore creates a new home screen, which runs the startup chain again.
	 */
	public void viewForm(String FormTitle) {
		updateTabHeightPreference();
		Bundle formBundle = new Bundle();
		Intent form = new Intent(this, FormScreen.class);
		formBundle.putString("FormTitle", FormTitle);

		formBundle.putString("Mode", "Normal");
		formBundle.putInt("RecordIndex", 0);
		form.putExtras(formBundle);
		form.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(form);

		finish();
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the menu opens. Group 0 is removed and added again, so items never
		// repeat. The third argument of add sets the display order.
		super.onCreateOptionsMenu(menu);

		// remove all menu items and redefine them
		menu.removeGroup(0);

		menu.add(0, mnuSync, 1, "Sync").setIcon(R.drawable.sync);

		menu.add(0, mnuChangePreferences, 5, "Preferences").setIcon(
				android.R.drawable.ic_menu_preferences);
		menu.add(0, mnuSendLog, 6, "Send Logs").setIcon(
				android.R.drawable.ic_menu_send);
		menu.add(0, mnuSort, 7, "Sort").setIcon(
				android.R.drawable.ic_menu_sort_alphabetically);
		menu.add(0, mnuExit, 8, "Exit").setIcon(
				android.R.drawable.ic_lock_power_off);
		menu.add(0, mnuAbout, 9, "Help").setIcon(
				android.R.drawable.ic_menu_info_details);
		menu.add(0, mnuViewIMEI, 10, "View Device ID");
		menu.add(0, mnuBackup, 11, "Backup Manager");

		menu.add(0, mnuTemplate, 12, "Template Manager");
		menu.add(0, mnuClearLog, 14, "Clear Logs");
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case mnuRefresh:
			Intent i = new Intent(this, homeScreen.class);
			startActivity(i);
			finish();
			return true;

		case mnuViewDesign:

			return true;

		// Asks for confirmation, clears the logs, then writes a marker entry with the current
		// time.
		case mnuClearLog:

			new AlertDialog.Builder(this)
					.setTitle("Record Vault")
					.setMessage("Are you sure to clear logs?")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										logHandler.getInstance().clearLogs();
										logHandler
												.getInstance()
												.appendLogEntry(
														"<Clr Logs><"
																+ CSSUtilities
																		.getTimeString()
																+ ">");

									} catch (Exception e) {
										logHandler.getInstance()
												.appendLogEntry(
														"Unable to Clear Logs "
																+ e.toString());
									}
								}
							})

					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();

			return true;
		case mnuChangePreferences:
			startActivity(new Intent(this, AppPreferenceScreen.class));
			finish();
			return true;

		case mnuSendLog:

			showEmailDialog(false);
			return true;
		case mnuSort:
			HandleSort();
			return true;
		case mnuSync:
			// ****************** performing sync
			if (SyncSettings.getInstance().getSyncingInProgressFlag()) {
				if (CSSUtilities
						.getIsServiceRunning(
								this,
								"com.DB.android.WWDBViewerPlus.WDBVPlusSyncApp.syncingHandler")) {
					if (myProgressDialog != null) {
						myProgressDialog.dismiss();
						myProgressDialog = null;
					}
					dotcounter = 0;
					showDialog(progress_dialog_id);
					syncThread = new SyncThread();
					syncThread.start();
					displaySyncFinishDialog = true;
				} else {
					// the sync service is no longer running, so we must
					// reset the flag
					SyncSettings.getInstance().setSyncingInProgressFlag(
							false);
				}
			} else {
				// if a profile is stored on SD Card and SD Card is not
				// available then show a popup saying SD Card is not available
				if (!CSSUtilities.isSDCardAvailable()) {
					// first check whether user has a profile on SD Card or not
					// if it is there then show popup
					boolean tempflag = false;
					// The sync is blocked only when the SD card is missing and at least one
					// profile's location is exactly "1".
					if (profileNamesWithType != null) {
						for (int cnt = 0; cnt < profileNamesWithType.length; cnt++) {
							if (profileNamesWithType[cnt][1].equals("1")) {
								tempflag = true;
								break;
							}
						}
					} else {
						tempflag = false;
					}

					if (tempflag) {
						// user has one table at least on sdcard
						// therefore popup and ask to mount 'sdcard'
						showMessage(
								"Please mount SD Card and try again.",
								"Record Vault");
						return true;
					}
				}
				try {
					// Starts the sync service, then shows progress and starts a poller that
					// watches the service until it stops.
					startService(new Intent(this,syncingHandler.class));
					if (myProgressDialog != null) {

						myProgressDialog.dismiss();

						myProgressDialog = null;
					}
					dotcounter = 0;
					showDialog(progress_dialog_id);
					syncThread = new SyncThread();
					syncThread.start();
					// set flag that show pop once sync is finished
					displaySyncFinishDialog = true;

				} catch (Exception e) {
					e.printStackTrace();
					logHandler.getInstance().appendLogEntry(
							"<01> homeScr.mnuSync : " + e.toString());
				}
			}
			return true;

		case mnuExit:
			exitFromApplication();
			return true;
		case mnuAbout: {
			Intent helpIntent = new Intent(this, HelpActivity.class);
			startActivity(helpIntent);
		}
			return true;
		case mnuViewIMEI: {
			try {
				String imei = CSSUtilities.getDeviceID();
				if (imei == null) {
					imei = "";
				}
				// An empty device ID is replaced by advice to enable WiFi.
				if (imei.length() == 0) {
					imei = "Please enable WiFi on your device and try again.";
				}
				showMessage(imei, "Device ID");
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry(
						"Unable to display IMEI/MEID" + e.toString());
			}
		}
			break;
		case mnuBackup:
			startActivity(new Intent(this, BackupScreen.class));
			finish();
			return true;
		case mnuTemplate:
			startActivity(new Intent(this, TemplateManagerScreen.class));
			finish();
			return true;
		}
		return false;
	}

	/**
	 * Sets the app-start flag so the next launch repeats the password check and the one-time
	 * notices. With security on it encrypts in the background and finishes when code 2 arrives.
	 * Otherwise it finishes at once.
	 */
	public void exitFromApplication() {

		try {
			SyncSettings.getInstance().setIsAppStartFlag(true);
			// at the time of exiting, encrypt and compress the database
			if (SyncSettings.getInstance().isDatabaseSecurityEnabled()) {
				showDialog(decryption_proogress_dialog_id);
				new DatabaseEncryptionThread().start();
			} else {
				finish();
			}

		} catch (Exception e) {

		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back goes through exitFromApplication so encryption still runs. The key is consumed;
		// other keys return false without calling the superclass.
		case KeyEvent.KEYCODE_BACK:
			try {
				exitFromApplication();
			} catch (Exception e) {
				Log.w("homeScreen", "Error on closing " + e.toString());
			}
			return true;
		}
		return false;
	}

	/**
	 * Copies the internal log to LogFile.txt on the SD card, to be attached to a mail. Returns
	 * the file, or null when the copy failed.
	 */
	private File copyLogToSDCard() {
		FileOutputStream fout = null;
		// copy the log file from main memory to SD Card
		FileInputStream fin = null;
		try {
			File root = Environment.getExternalStorageDirectory();
			File logFile = new File(root, "LogFile.txt");
			logFile.delete();
			logFile.createNewFile();

			fout = new FileOutputStream(logFile);

			fin = openFileInput("logHandler.txt");
			// initialize buffer and counter
			byte[] buffer = new byte[2048];
			int temp = 0;
			while (true) {
				temp = fin.read(buffer);
				if (temp == -1) {
					// end of file; finally closes both streams
					return logFile;
				}
				// data is available
				fout.write(buffer, 0, temp);
			}
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (fin != null) {
					fin.close();
				}
			} catch (Exception e) {
			}
			try {
				if (fout != null) {
					fout.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Builds a device and settings summary on a new thread and appends it to the log. It copies
	 * the log for attachment when an SD card is available, adds backup status lines, fills a send
	 * intent, and posts finish_exporting_logs.
	 */
	public void sendLog() {

		showDialog(exporting_dialog_id);
		new Thread() {
			public void run() {
				boolean isSendAsAttachment = false;
				File gpxfile = null;
				Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				String extraInfo = "------------------------ Device Info --------------------------\nApp Name : "
						+ CSSUtilities.getInstance().getAppName() + "\n";
				extraInfo += "Version : "
						+ CSSUtilities.getInstance().getApplicationVersion()
						+ "\n";
				extraInfo += "Build : "
						+ CSSUtilities.getBuild() + "\n";
				CSSUtilities.getInstance();
				String udid = CSSUtilities.getDeviceID();

				if (udid == null) {
					udid = "";
				}
				extraInfo += "Desktop Name: "
						+ SyncSettings.getInstance().getDesktopName() + "\n";
				extraInfo += "Device Id : " + udid + "\n";

				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);

				extraInfo += "OS : " + Build.VERSION.RELEASE + "\n";
				extraInfo += "Model : " + Build.MODEL + "\n";
				extraInfo += "Resolution : " + dm.widthPixels + " x "
						+ dm.heightPixels + "\n";

				if (SyncSettings.getInstance().getSyncMode() == 0) {
					extraInfo += "Sync Mode : Automatic" + "\n";
					extraInfo += "Interval : "
							+ SyncSettings.getInstance()
									.getAutoSyncInterval() + " minutes"
							+ "\n";
				} else {
					extraInfo += "Sync Mode : Manual" + "\n";
				}

				// how the HomeScreen view is set by user
				if (SyncSettings.getInstance().getHomeScreenView() == 0) {
					extraInfo += "HomeScreen View : Both" + "\n";
				} else if (SyncSettings.getInstance().getHomeScreenView() == 1) {
					extraInfo += "HomeScreen View : Profiles" + "\n";
				} else {
					extraInfo += "HomeScreen View : Forms" + "\n";
				}

				// information about database security and compression
				if(SyncSettings.getInstance().isDatabaseSecurityEnabled())
				{
					extraInfo += "Database Security : Enable" + "\n";
					if(SyncSettings.getInstance().isCompressDatabase())
					{
						extraInfo += "Database Compression : Enable" + "\n";
					}else
					{
						extraInfo += "Database Compression : Disable" + "\n";
					}
				}else
				{
					extraInfo += "Database Security : Disable" + "\n";
				}
				
				// Logged before the backup section is added, so the log entry has no backup status
				// lines.
				logHandler.getInstance().appendLogEntry(extraInfo);
				// ********************** copying to SD Card for attachment
				if (CSSUtilities.isSDCardAvailable()) {
					gpxfile = copyLogToSDCard();
					isSendAsAttachment = gpxfile != null;

				}
				// ********************* end copying to SD card for attachment
				// check for backup status
				String[][] array = BackupHandler.getTableList();
				if (array != null) {
					extraInfo += "-----------------------Backup Status---------------------------\n";
					for (int i = 0; i < array.length; i++) {
						// Each backup line is the first three fields of a table row joined by "|".
						extraInfo += array[i][0] + "|" + array[i][1] + "|"
								+ array[i][2] + "\n";
					}
					extraInfo += "--------------------------------------------------\n";
				}

				sendIntent.putExtra(Intent.EXTRA_EMAIL,
						new String[] { "support@recordvault.example" });
				sendIntent.putExtra(Intent.EXTRA_SUBJECT,
						"Record Vault (Internet) Logs");
				// With a copied file the summary is the body and the file is the attachment.
				// Otherwise the whole log text is appended to the body, or an error note if
				// fetching it throws.
				if (isSendAsAttachment) {
					Uri uri = Uri.fromFile(gpxfile);
					sendIntent.putExtra(Intent.EXTRA_TEXT, extraInfo);
					sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
				} else {
					StringBuffer emailBody;
					try {
						emailBody = logHandler.getInstance().getLogs(
								homeScreen.this);
					} catch (Exception e) {
						emailBody = new StringBuffer();
						emailBody.append("Logs too large to fetch. "
								+ e.toString());
					}
					sendIntent.putExtra(Intent.EXTRA_TEXT, extraInfo
							+ emailBody.toString());
				}
				Bundle bd = new Bundle();
				bd.putByte("msg", finish_exporting_logs);
				Message msg = new Message();
				msg.setData(bd);
				StartupHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * A non-empty title is shown and an empty one leaves the dialog untitled. A null title throws.
	 */
	public void showMessage(String str, String title) {
		Builder bldr = new Builder(this);
		bldr.setIcon(R.drawable.wdbvpo);
		bldr.setMessage(str);
		if (title.length() > 0)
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
	 * Prompts for the app password with a show-password checkbox. A match calls startWorkerThread
	 * to continue startup. A mismatch shows an error whose OK or cancel opens the prompt again.
	 * Cancel or back resets the app-start flag and finishes.
	 */
	public void askUserPassword() {

		final EditText txtUserPwdInput = new EditText(this);
		txtUserPwdInput.setTransformationMethod(PasswordTransformationMethod
				.getInstance());

		// check box to show the typed password
		final CheckBox displayPassword = new CheckBox(this);
		displayPassword.setText("Display Password");
		displayPassword.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				try {
					if (isChecked) {
						txtUserPwdInput.setTransformationMethod(null);
					} else {
						txtUserPwdInput
								.setTransformationMethod(PasswordTransformationMethod
										.getInstance());
					}
				} catch (Exception e) {

				}
			}
		});

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(10, 5, 10, 5);
		layout.addView(txtUserPwdInput, 0, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		layout.addView(displayPassword, 1, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		Builder bldr = new Builder(this);
		bldr.setIcon(R.drawable.wdbvpo);
		bldr.setTitle("Enter application password");
		bldr.setView(layout);
		bldr.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				try {
					SyncSettings.getInstance().setIsAppStartFlag(true);
					finish();
				} catch (Exception e) {
					Log.w("homeScreen", "Error on closing " + e.toString());
				}
			}
		});
		bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				String userInputPwdStr = txtUserPwdInput.getText().toString();
				// get the password from preferences
				String userPwdStr;
				if (SyncSettings.getInstance().isDatabaseSecurityEnabled()) {
					userPwdStr = SyncSettings.getInstance().getUserPassword();
				} else {
					userPwdStr = CSSUtilities.getInstance().GetUserPassword();
				}
				if (userInputPwdStr.equals(userPwdStr)) {
					startWorkerThread();
				} else {
					// show message to user that password is incorrect
					// and let user enter the correct password
					new AlertDialog.Builder(homeScreen.this)
							.setTitle("Record Vault")
							.setMessage("Incorrect Password !")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											askUserPassword();
										}
									})
							.setOnCancelListener(
									new DialogInterface.OnCancelListener() {

										public void onCancel(
												DialogInterface dialog) {
											dialog.dismiss();
											askUserPassword();
										}
									}).show();
				}
			}
		});
		bldr.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// exit from application if pwd fail
				SyncSettings.getInstance().setIsAppStartFlag(true);
				finish();
			}
		});
		bldr.show();
	}

	/**
	 * Opens the profile in the grid view when the record view setting is 1, and in the
	 * single-record view otherwise, starting at record and column 0. Either way this screen
	 * finishes. SD card profiles (type 1) need a mounted card.
	 */
	public void viewData(String ProfileName) {
		// opens the profile either in the multi record (grid) view or in the
		// single record view, depending on the default record view

		int profileId = DBProfileHandler.getProfileID(ProfileName);
		int profileType = DBProfileHandler.getProfileDest(ProfileName);

		if ((profileType == 1) && (!CSSUtilities.isSDCardAvailable())) {
			showMessage("Please mount SD Card and try again.", "Record Vault");
		} else {
			SyncSettings.getInstance().setCurrentProfileID(profileId);
			SyncSettings.getInstance().setCurrentProfileName(ProfileName);
			updateTabHeightPreference();
			// check for default record view
			if (SyncSettings.getInstance().getRecordView() == 1) {
				// multiview

				Bundle mybundle = new Bundle();
				mybundle.putInt("selectedRecordIndex", 0);
				mybundle.putInt("selectedColumnIndex", 0);

				mybundle.putString("profileName", ProfileName);
				Intent multi = new Intent(this, GridScreen.class);
				multi.putExtras(mybundle);
				startActivity(multi);
				finish();
			} else {
				Bundle bdl = new Bundle();
				bdl.putString("callingScreen", "homeScreen");

				bdl.putInt("selectedRecordIndex", 0);
				bdl.putInt("selectedColumnIndex", 0);
				Intent singleRecord = new Intent(this,
						singleRecordScreenWithScroll.class);
				singleRecord.putExtra("callingScreen", "homeScreen");
				startActivity(singleRecord);

				finish();
			}
		}
	}

	/*
	 * sorting of the profile and form lists
	 */

	public void HandleSort() {
		// Saves the chosen order (0 by date, 1 A-Z, 2 Z-A), then reloads both arrays and refreshes
		// both adapters so the lists show the new order.
		try {
			final String[] array = { "Modified Date", "Names A-Z", "Names Z-A" };
			AlertDialog dlg = new AlertDialog.Builder(this)
					.setTitle("Sort by")
					.setIcon(R.drawable.wdbvpo)
					.setItems(array, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							switch (which) {
							case 0:
								// date
								SyncSettings.getInstance().setSortOrder(0);
								break;
							case 1:
								// ASC
								SyncSettings.getInstance().setSortOrder(1);
								break;
							case 2:
								// DESC
								SyncSettings.getInstance().setSortOrder(2);
								break;
							}
							profileNamesWithType = DBProfileHandler
									.getProfileNamesWithType();
							profileListAdapter.notifyDataSetChanged();
							formNames = DBProfileHandler.getFormNames();
							formListAdapter.notifyDataSetChanged();
						}
					}).create();

			dlg.show();
		} catch (Exception e)
		{
		}

	}

	/*
	 * asks for the form password and opens the form on success
	 */
	public void askFormPassword(final String profPwdStr,
			final String formtitle) {

		final EditText txtProfilePwdInput = new EditText(this);

		// check box to show the typed password

		final CheckBox displayPassword = new CheckBox(this);
		displayPassword.setText("Display Password");
		displayPassword.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				try {
					if (isChecked) {
						txtProfilePwdInput.setTransformationMethod(null);
					} else {
						txtProfilePwdInput
								.setTransformationMethod(PasswordTransformationMethod
										.getInstance());
					}
				} catch (Exception e) {

				}
			}
		});

		txtProfilePwdInput.setSingleLine(true);
		txtProfilePwdInput.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(10, 5, 10, 5);
		layout.addView(txtProfilePwdInput, 0, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		layout.addView(displayPassword, 1, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		Builder bldr = new Builder(this);
		bldr.setIcon(R.drawable.wdbvpo);
		bldr.setTitle("Enter form password");
		bldr.setView(layout);

		bldr.setPositiveButton("OK", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String profileInputPwdStr = txtProfilePwdInput.getText()
						.toString();
				if ((profileInputPwdStr != null)
						&& (profileInputPwdStr.length() > 0)) {
					if (profileInputPwdStr.equals(profPwdStr)) {
						viewForm(formtitle);
					} else {
						Builder bldr = new Builder(homeScreen.this);
						bldr.setIcon(R.drawable.wdbvpo);
						bldr.setTitle("Record Vault");
						bldr.setMessage("Incorrect password!");
						bldr.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										String startup_form = SyncSettings
												.getInstance()
												.getStartupForm();
										if (startup_form == null)
											startup_form = "";
										if (startup_form
												.equalsIgnoreCase(formtitle)) {
											askFormPassword(profPwdStr,
													formtitle);
										}
									}
								});
						bldr.show();
					}
				} else {
					Builder bldr = new Builder(homeScreen.this);
					bldr.setIcon(R.drawable.wdbvpo);
					bldr.setTitle("Record Vault");
					bldr.setMessage("Incorrect password!");
					bldr.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									String startup_form = SyncSettings.getInstance().getStartupForm();
									if(startup_form == null) startup_form = "";
									if (startup_form
											.equalsIgnoreCase(formtitle)) {
										askFormPassword(profPwdStr, formtitle);
									}
								}
							});
					bldr.show();
				}
			}
		});
		bldr.setNegativeButton("Cancel", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				String startup_form = SyncSettings.getInstance().getStartupForm();
				if(startup_form == null) startup_form = "";
				if(startup_form.equalsIgnoreCase(formtitle))
				{
				exitFromApplication();
				}
			}
		});
		bldr.show();

	}

	// this method is showing the popup for asking password
	// on success it will call viewData
	// called from onItem click of profile list
	public void askProfilePassword(final String profPwdStr) {
		final EditText txtProfilePwdInput = new EditText(this);
		txtProfilePwdInput.setTransformationMethod(PasswordTransformationMethod
				.getInstance());

		// check box to show the typed password
		final CheckBox displayPassword = new CheckBox(this);
		displayPassword.setText("Display Password");
		displayPassword.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				try {
					if (isChecked) {
						txtProfilePwdInput.setTransformationMethod(null);
					} else {
						txtProfilePwdInput
								.setTransformationMethod(PasswordTransformationMethod
										.getInstance());
					}
				} catch (Exception e) {

				}
			}
		});

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(10, 5, 10, 5);
		layout.addView(txtProfilePwdInput, 0, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		layout.addView(displayPassword, 1, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		Builder bldr = new Builder(this);
		bldr.setIcon(R.drawable.wdbvpo);

		bldr.setTitle("Enter profile password");

		bldr.setView(layout);
		bldr.setPositiveButton("Ok", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String profileInputPwdStr = txtProfilePwdInput.getText()
						.toString();
				if ((profileInputPwdStr != null)
						&& (profileInputPwdStr.length() > 0)) {
					if (profileInputPwdStr.equals(profPwdStr)) {
						viewData(currentTable);
					} else {
						showMessage("Incorrect password!", "Record Vault");
					}
				} else {
					showMessage("Incorrect password!", "Record Vault");
				}
			}
		});
		bldr.setNegativeButton("Cancel", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		bldr.show();
	}

	/************** feedback screen ******************/
	
	private void showEmailDialog(boolean isShowEmptyError)
	{
		try
		{
			if(!CSSUtilities.isEmailPackageExisted(this))
			{
				// ask user to activate email package
				StartEmailActivityHelper.startActivity(this);
			}
			else
			{
		        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		        LinearLayout myRoot = new LinearLayout(this);
		        
		    	LinearLayout feedbackLayout = (LinearLayout)inflater.inflate(R.layout.feedback_layout, myRoot);
		    	
		    	
		    	String[] columnTypeArray = { "General\n", "Currency\n","Standard\n"};
		    	ArrayAdapter <String> SPColumnType = new ArrayAdapter(this, android.R.layout.simple_spinner_item, columnTypeArray);
		    	SPColumnType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    	
		    	// get the pointer to text field for email body
		    	final EditText txtBody = (EditText)feedbackLayout.findViewById(R.id.feedback_text_body);
		    	if(isShowEmptyError)
		    	{
		    		txtBody.setError("Text Box should not be empty", null);
		    		txtBody.requestFocusFromTouch();
		    	}
		    	
		    	
		    	AlertDialog.Builder advSearchDialog = new AlertDialog.Builder(this);
		    	advSearchDialog.setTitle("Feedback/Report an issue");
				
				advSearchDialog.setView(feedbackLayout);
				
				advSearchDialog.setPositiveButton("Email", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(txtBody.getText().toString().length() > 0)
						{
							String comment =  txtBody.getText().toString();
							sendLog("Comment:" + comment);
						}
						else
						{
							showEmailDialog(true);
						}
					}
				});
				
				advSearchDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
				advSearchDialog.create().show();
			}
		} catch(Exception e)
		{
			sendLog("");
		}
	}
	 /**
	  * Prepends the comment to a device summary and tries the log copy without checking for an SD
	  * card. It starts a chooser from a background thread, limited to the configured email package
	  * when one is set. Desktop name is added only for app type 2.
	  */
	 public void sendLog(final String comment) {
		 try {
		 
	     if (myProgressDialog != null) {
			   if (myProgressDialog.isShowing()) {
			    myProgressDialog.dismiss();
			   }
			  }
	     myProgressDialog = new ProgressDialog(this);
	     myProgressDialog.setCancelable(false);
	     myProgressDialog.setIndeterminate(false);
	     myProgressDialog.setMessage("Exporting ...");
	   
	      
	     new Thread() {
	      public void run() {
	       	boolean isSendAsAttachment = false;
			File gpxfile = null;
			Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			String extraInfo = comment + "\n";
			extraInfo += "----------------------- Device Info ---------------------------\nApp Name : "
				+ CSSUtilities.getInstance().getAppName() + "\n";
			
			if(SyncSettings.getInstance().getAppType() == 2)
			{
				extraInfo += "Desktop Name : "
				+ SyncSettings.getInstance().getDesktopName() + "\n";
			}
			extraInfo += "Version : "
					+ CSSUtilities.getInstance().getApplicationVersion()
					+ "\n";
			extraInfo += "Build : "
					+ CSSUtilities.getBuild() + "\n";
			String udid = CSSUtilities.getDeviceID();

			extraInfo += "Device ID : " + udid + "\n";

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			extraInfo += "OS : " + Build.VERSION.RELEASE + "\n";
			extraInfo += "Model : " + Build.MODEL + "\n";
			extraInfo += "Resolution(LS) : " + dm.widthPixels + " x "
					+ dm.heightPixels + "\n";

			if (SyncSettings.getInstance().getSyncMode() == 0) {
				extraInfo += "Sync Mode : Automatic" + "\n";
				extraInfo += "Interval : "
						+ SyncSettings.getInstance().getAutoSyncInterval()
						+ " minutes" + "\n";
			} else {
				extraInfo += "Sync Mode : Manual" + "\n";
			}

			// current locale

			String locale = Locale.getDefault().getDisplayLanguage();
			extraInfo += "Language :" + locale + "\n";

			// how the HomeScreen view is set by user
			if (SyncSettings.getInstance().getHomeScreenView() == 0) {
				extraInfo += "HomeScreen View : Both" + "\n";
			} else if (SyncSettings.getInstance().getHomeScreenView() == 1) {
				extraInfo += "HomeScreen View : Profiles" + "\n";
			} else {
				extraInfo += "HomeScreen View : Forms" + "\n";
			}

			logHandler.getInstance().appendLogEntry(extraInfo);
			// ********************** copying to SD Card for attachment
			gpxfile = copyLogToSDCard();
			isSendAsAttachment = gpxfile != null;
			// ********************* end copying to SD card for attachment
			// check for backup status
			String[][] array = BackupHandler.getTableList();
			if (array != null) {
				extraInfo += "-----------------------Backup Status---------------------------\n";
				for (int i = 0; i < array.length; i++) {
					extraInfo += array[i][0] + "|" + array[i][1] + "|"
							+ array[i][2] + "\n";
				}
				extraInfo += "--------------------------------------------------\n";
			}

			sendIntent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { "support@recordvault.example" });
			sendIntent.putExtra(Intent.EXTRA_SUBJECT,
					"Record Vault (Internet) Logs");
			if (isSendAsAttachment) {
				Uri uri = Uri.fromFile(gpxfile);
				sendIntent.putExtra(Intent.EXTRA_TEXT, extraInfo); 
				sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
			} else {
				StringBuffer emailBody;
				try {
					emailBody = logHandler.getInstance().getLogs(
							homeScreen.this);
				} catch (Exception e) {
					emailBody = new StringBuffer();
					emailBody.append("Logs too large to fetch. "
							+ e.toString());
				}
				sendIntent.putExtra(Intent.EXTRA_TEXT, extraInfo
						+ emailBody.toString());
			}
			// A non-empty package name restricts the intent to that app. An empty one lets the
			// chooser list every matching app.
			if(!SyncSettings.getInstance().getDefaultEmailApplicationPackage().isEmpty())
			{
				sendIntent.setPackage(SyncSettings.getInstance().getDefaultEmailApplicationPackage());
			}
			
			
			homeScreen.this.startActivity(Intent.createChooser(sendIntent,
					"Please pick your preferred email application."));
			if (myProgressDialog != null) {
				   if (myProgressDialog.isShowing()) {
				    myProgressDialog.dismiss();
				   }
				  }
			}
	     }.start();
	     
	      
	     
	    } catch (Exception e) {
	     logHandler.getInstance().appendLogEntry("<HS.sndLog>" + e.toString());
	    }
	 }
	   public void sendRecord(FormButton btn, String pckName) {
		   
	   }

}
