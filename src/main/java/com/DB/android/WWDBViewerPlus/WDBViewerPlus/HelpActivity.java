/*
 * Builds a white vertical screen holding a list of six help entries, each shown with its own icon.
 * Tapping an entry opens a web or store page, starts sendLog, or opens AboutActivity. sendLog runs
 * on a new thread and builds a report of app, device and settings details, which it appends to the
 * app log. When external storage is available it copies the app's private log file there and
 * attaches it to an email, and otherwise it puts the log text in the message body. Entry labels,
 * icons and click cases are matched by list position.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.BackupHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HelpActivity extends ActivityCompat {

	private ListView helpList;
	private SampleListAdapter adapter;

	/**
	 * Index i here matches case i in the click listener and helpIconArr[i] in the adapter, so
	 * adding or reordering an entry means changing all three.
	 */
	private String helpListArr[] = { "Product History", "Starred", "Tutorial", "Knowledge Base",
			"Feedback/Report an issue", "About" };

	private LinearLayout helpLayout;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception while building the view is logged through logHandler, and setContentView
		// is then skipped.
		try {
			helpLayout = new LinearLayout(this);
			helpLayout.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			helpLayout.setOrientation(LinearLayout.VERTICAL);
			helpLayout.setBackgroundColor(Color.WHITE);
			// initialize adds the list to helpLayout, so helpLayout must be created before this
			// call.
			initialize();
			setContentView(helpLayout);
		} catch (final Exception e) {
			logHandler.getInstance().appendLogEntry("<SLA.SLA>"+ e.toString());
		}
	}

	private void initialize() {

		helpList = new ListView(this);
		helpList.setBackgroundColor(Color.WHITE);
		// A transparent cache color hint stops the list from painting a default color over the
		// white background while it scrolls.
		helpList.setCacheColorHint(0);
		helpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent,
					final android.view.View v, final int position, final long id) {
				Intent goToMarket = null;
				// Positions 0 to 3 open a URI with ACTION_VIEW, 4 sends logs and 5 opens the About
				// screen. Each case catches its own exceptions, such as no installed app handling
				// a market: URI, and then does nothing.
				switch (position) {
				case 0:
					try {
						goToMarket = new Intent(Intent.ACTION_VIEW).setData(
								Uri.parse("http://forum.vendor.example/index.php?board=40.0"));
						startActivity(goToMarket);
					} catch (final Exception e) {

					}
					break;
				case 1:
					try {
						goToMarket = new Intent(Intent.ACTION_VIEW).setData(
								Uri.parse("market://details?id=com.DB.android.WWDBViewerPlus.WDBViewerPlus#rate"));
						startActivity(goToMarket);
					} catch (final Exception e) {

					}
					break;

				case 2:
					try {
						goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri
								.parse("http://helpdesk.vendor.example/Knowledgebase/List/Index/16/video-tutorials"));
						startActivity(goToMarket);
					} catch (final Exception e) {

					}
					break;

				case 3:
					try {
						goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri
								.parse("http://helpdesk.vendor.example/Knowledgebase/List"));
						startActivity(goToMarket);
					} catch (final Exception e) {

					}
					break;

				case 4:
					try {
						sendLog();
					} catch (final Exception e) {

					}
					break;

				case 5:
					try {
						Intent aboutIntent = new Intent(HelpActivity.this,
								com.DB.android.WWDBViewerPlus.WDBViewerPlus.AboutActivity.class);
						startActivity(aboutIntent);
					} catch (final Exception e) {

					}
					break;

				}
			}
		});
		helpList.setDivider(null);
		helpList.setDividerHeight(0);

		// Keys and view ids pair by index: "icons" binds to R.id.helpicon and "menuList" binds to
		// R.id.maintext.
		final String[] from = { "icons", "menuList" };

		final int[] to = { R.id.helpicon, R.id.maintext };
		final List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < helpListArr.length; i++) {
			final HashMap<String, String> map = new HashMap<String, String>();
			// This empty placeholder is overwritten in getView, which sets the real image from
			// helpIconArr.
			map.put("icons", "");
			map.put("menuList", helpListArr[i]);
			fillMaps.add(map);
		}

		adapter = new SampleListAdapter(this, fillMaps,
				R.layout.help_layout, from, to);
		helpList.setAdapter(adapter);
		helpLayout.addView(helpList);
	}

	class SampleListAdapter extends SimpleAdapter {

		/**
		 * Read by row position, so it needs at least as many entries as helpListArr (six). A
		 * shorter array throws ArrayIndexOutOfBoundsException when that row is drawn.
		 */
		int helpIconArr[] = {R.drawable.hardware_phone,R.drawable.rating_important,R.drawable.device_access_video,R.drawable.knowledge_base,R.drawable.content_email,R.drawable.action_about };

		public SampleListAdapter(final Context context,
				final List<HashMap<String, String>> items, final int resource,
				final String[] from, final int[] to) {
			super(context, items, resource, from, to);
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			// The superclass creates or reuses the row and binds its text. The icon is set on
			// every call because a recycled row still shows its previous image.
			convertView = super.getView(position, convertView, parent);

			final ImageView icons = (ImageView) convertView
					.findViewById(R.id.helpicon);

			icons.setImageResource(helpIconArr[position]);

			return convertView;
		}
	}

	public void sendLog() {

		new Thread() {
			@Override
			public void run() {
				// Stays false unless the log file is fully copied to external storage, and decides
				// below whether the mail carries an attachment or inline text.
				boolean isSendAsAttachment = false;
				File gpxfile = null;
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				String logString = "------------------------ Device Info --------------------------\nApp Name : "
						+ CSSUtilities.getInstance().getAppName() + "\n";
				logString = logString
						+ "Version : "
						+ CSSUtilities.getInstance()
								.getApplicationVersion() + "\n";
				logString = logString + "Build : "+CSSUtilities.getBuild()+"\n";

				final CSSUtilities cssHandler = CSSUtilities.getInstance();
				String val=cssHandler.getDeviceID();
				// A null device ID is reported as an empty value.
				if(val==null)val="";
				logString = logString + "IMEI/MEID/MAC : " + val + "\n";

				final DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay()
						.getMetrics(dm);

				logString = logString + "OS : "
						+ android.os.Build.VERSION.RELEASE + "\n";

				logString = logString + "Model : " + android.os.Build.MODEL
						+ "\n";

				logString = logString + "Resolution : " + dm.widthPixels
						+ " x " + dm.heightPixels + "\n";

				// Sync mode 0 is reported as Automatic, with its interval in minutes. Any other
				// value is reported as Manual.
				if(SyncSettings.getInstance().getSyncMode()==0)
				{
					logString = logString + "Sync Mode : Automatic\n";
					logString = logString + "Interval : "+SyncSettings.getInstance().getAutoSyncInterval()+" minutes\n";

				}
				else logString = logString + "Sync Mode : Manual\n";

				// A value of 0 is reported as Both, 1 as Profiles, and any other value as Forms.
				if(SyncSettings.getInstance().getHomeScreenView()==0)
					logString = logString + "HomeScreen View : Both\n";
				else if(SyncSettings.getInstance().getHomeScreenView()==1)
					logString = logString + "HomeScreen View : Profiles\n";
				else                                                                                   //Forms
					logString = logString+"HomeScreen View : Forms\n";

				// Compression is reported only when database security is enabled.
				if(SyncSettings.getInstance().isDatabaseSecurityEnabled())
				{
					logString = logString + "Database Security : Enable\n";
					if(SyncSettings.getInstance().isCompressDatabase())
						logString = logString + "Database Compression : Enable\n";
					else logString = logString + "Database Compression : Disable\n";
				}
				else logString = logString + "Database Security : Disable\n";

				// The report is written to the log before the log is copied or read below.
				logHandler.getInstance().appendLogEntry(logString);

				if (CSSUtilities.isSDCardAvailable()) {
					try {
						File root = Environment.getExternalStorageDirectory();

						gpxfile = new File(root, "LogFile.txt");
						// Deleting first, then creating, makes sure each send starts from an empty
						// file. The delete result is ignored when no old file exists.
						gpxfile.delete();
						gpxfile.createNewFile();

						final FileOutputStream fout = new FileOutputStream(
								gpxfile);
						try {
							final FileInputStream fin = openFileInput("logHandler.txt");
							try {
								final byte[] buffer = new byte[2048];
								int byteCount;
								// Copies in 2048-byte chunks until read returns -1 at end of file.
								while (true) {
									byteCount = fin.read(buffer);
									if (byteCount == -1)
										break;
									fout.write(buffer, 0, byteCount);
								}
							} finally {
								// The nested finally blocks close the input and then the output,
								// even if a read or write throws.
								fin.close();
							}
						} finally {
							fout.close();
						}
						// This is reached only if both streams closed without an exception. Any
						// failure leaves the flag false, and the mail then falls back to inline
						// log text.
						isSendAsAttachment = true;
					} catch (final Exception e) {
						isSendAsAttachment = false;
					}
				}
				
				
				//backup status log
				String[][] tableList = BackupHandler.getTableList();
				// Each table row adds a line of its first three columns joined by "|", so
				// {"a","b","c"} gives "a|b|c". This text is added only to logString, after that
				// string was already logged, so it appears in the mail body.
				if(tableList!=null){
					String backupStatus = "-----------------------Backup Status---------------------------\n";
					for (int j = 0; j < tableList.length; j++) {
						backupStatus=backupStatus+ tableList[j][0] +"|"+ tableList[j][1] +"|"+ tableList[j][2] +"\n";
					}
					logString=logString+backupStatus+"--------------------------------------------------\n";
				}

					sendIntent.putExtra(
							Intent.EXTRA_EMAIL,
							new String[] { "support@vendor.example" }
							);

					sendIntent.putExtra(Intent.EXTRA_SUBJECT,
							"Vendor Database (Internet) Logs");
					
					// With an attachment, the body holds only the report and the file goes in
					// EXTRA_STREAM. Without one, the full log text follows the report, and if
					// fetching the log throws, a short note with the exception text is used
					// instead.
					if (isSendAsAttachment) {
					Uri uri = Uri.fromFile(gpxfile);
					sendIntent.putExtra(Intent.EXTRA_TEXT, logString);
					sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
				} else {
					StringBuffer logContents = null;
					try {
						logContents = logHandler.getInstance()
								.getLogs(HelpActivity.this);
					} catch (final Exception e) {
						logContents = new StringBuffer();
						logContents
								.append("Logs too large to fetch. " + e.toString());
					}
					sendIntent.putExtra(Intent.EXTRA_TEXT, logString
							+ logContents.toString());
				}
				

				// A chooser lets the user pick which mail app receives the prepared intent.
				startActivity(Intent.createChooser(sendIntent,
						"Please pick your preferred email application."));
			}
		}.start();

	}
}
