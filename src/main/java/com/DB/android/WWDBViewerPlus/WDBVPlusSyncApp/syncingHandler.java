package com.DB.android.WWDBViewerPlus.WDBVPlusSyncApp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CPUAndWiFiLock;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;
import com.DB.android.WWDBViewerPlus.WDBViewerPlus.R;
import com.DB.android.WWDBViewerPlus.WDBViewerPlus.homeScreen;
import com.DB.android.WWDBViewerPlus.WDBViewerPlus.logHandler;

import java.util.Calendar;

/**
 * Runs one sync on a background thread. For the duration it sets the in-progress flag and shows a
 * tray notification. It holds the CPU and WiFi lock until destroyed.
 */
public class syncingHandler extends Service
	{
		/*
		 * Id to identify the notification.
		 */
		private int NOTIFICATION_ID;
		/**
		 * Notification Manager instance to show the notification in tray.
		 */
		private NotificationManager myNotificationManager;

		@Override
		public IBinder onBind(Intent intent)
			{
				return null;
			}

		@Override
		public void onCreate()
			{
				try
					{
						// Get the CPU and WiFi Wake Locks then start the
						// syncing
						// thread.
						CPUAndWiFiLock.getInstance().acquire();
						// The flag is set before the thread starts, so it is already true while
						// the thread runs. Both the thread's finally block and onDestroy clear it.
						SyncSettings.getInstance().setSyncingInProgressFlag(true);
						// Cancel Sync Notification in Notification Tray.
						myNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						myNotificationManager.cancel(NOTIFICATION_ID);
						SyncingThread syncingThread = new SyncingThread();
						syncingThread.start();
					}
				catch (Exception e)
					{
						e.printStackTrace();
					}
			}

		/**
		 * Called at the service end.
		 */
		@Override
		public void onDestroy()
			{
				super.onDestroy();
				try
					{
						// Broadcast the end of the syncing process.
						CSSUtilities.broadcastSyncFinish();
						SyncSettings.getInstance().setSyncingInProgressFlag(false);
						if (myNotificationManager != null)
							{
								// Cancel Sync Notification in Notification
								// Tray.
								myNotificationManager.cancel(NOTIFICATION_ID);
							}
						// Release CPU and WiFi Locks.
						CPUAndWiFiLock.getInstance().release();
					}
				catch (Exception e)
					{

					}
			}

		/**
		 * Thread used to sync data with CBridge Server.
		 */
		class SyncingThread extends Thread
			{
				/**
				 * Entry Point of the Thread.
				 */
				@Override
				public void run()
					{
						try
							{
								// This runs on the sync thread. It also assigns
								// myNotificationManager, which the cancel in the finally block
								// below uses.
								GeneratNotification();
								// Indicate Syncing Start on SyncLog.
								logHandler.getInstance().appendLogEntry("SSTART:I|" + android.os.Process.myPid() + "|" + CSSUtilities.getBuild() + "|" + Calendar.getInstance().getTime().toString());
								// Invoke relevant Web Service according to app
								// type.
								if (SyncSettings.getInstance().getAppType() == 0)
									{
										new WebServiceInvoker((short) 4);
									}
								else
									{
										new WebServiceInvoker((short) 1);
									}
							}
						catch (Exception e)
							{
								logHandler.getInstance().appendLogEntry("SH.RN:" + e.toString());
							}
						finally
							{
								// Stopping the service leads to onDestroy, which broadcasts the
								// end of the sync and releases the CPU and WiFi lock.
								syncingHandler.this.stopSelf();
								// Indicate Syncing Stop on SyncLog.
								logHandler.getInstance().appendLogEntry("SSTOP:" + Calendar.getInstance().getTime().toString());
								// Clear the syncing-in-progress flag.
								SyncSettings.getInstance().setSyncingInProgressFlag(false);
								// Cancel Sync Notification from Notification
								// Tray.
								myNotificationManager.cancel(NOTIFICATION_ID);
							}
					}
			}

		/**
		 * Shows Notification in the Notification Tray
		 */
		private void GeneratNotification()
			{
				myNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				CharSequence NotificationTicket = "Syncing in progress...";
				CharSequence NotificationTitle = "Attention Please!";
				CharSequence NotificationContent = "Syncing in Progress...";

				long when = System.currentTimeMillis();

				Notification notification = new Notification(R.drawable.syncing, NotificationTicket, when);
				notification.iconLevel = 4;

				Context context = getApplicationContext();
				Intent notificationIntent = new Intent(this, homeScreen.class);
				// Tapping the notification opens homeScreen.
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

				notification.setLatestEventInfo(context, NotificationTitle, NotificationContent, contentIntent);

				// Posting under an id already in use replaces the notification shown under that
				// id.
				myNotificationManager.notify(NOTIFICATION_ID, notification);
			}
	}
