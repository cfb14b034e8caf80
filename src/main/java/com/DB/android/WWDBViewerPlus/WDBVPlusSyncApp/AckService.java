package com.DB.android.WWDBViewerPlus.WDBVPlusSyncApp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CPUAndWiFiLock;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBViewerPlus.logHandler;

/**
 * Short-lived service that makes one web service call and then stops itself. It holds the shared
 * CPU and WiFi lock from onCreate until onDestroy.
 */
public class AckService extends Service
	{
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
						// Get the CPU and WiFi Wake Locks then start the WebService Invoker Thread.
						CPUAndWiFiLock.getInstance().acquire();
						// The call runs on its own thread because onCreate runs on the main thread
						// and the call blocks.
						ackThread ack_thread = new ackThread();
						ack_thread.start();
					}
				catch (Exception e)
					{
						e.printStackTrace();
					}
			}

		/**
		 * Called when the service is destroyed.
		 */
		@Override
		public void onDestroy()
			{
				super.onDestroy();
				try
					{
						CPUAndWiFiLock.getInstance().release();
					}
				catch (Exception e)
					{
					}
			}

		/**
		 * Thread used to invoke the Web Service.
		 */
		class ackThread extends Thread
			{
				/**
				 * Entry point of the thread.
				 */
				@Override
				public void run()
					{
						try
							{
								// Wait for 5 seconds and then invoke the Web Service.
								sleep(5000);
								new WebServiceInvoker(CSSConstants.GET_ACK_DATA);
							}
						catch (Exception e)
							{
								logHandler.getInstance().appendLogEntry("<ACKT.run>" + e.toString());
							}
						finally
							{
								// Stopping in finally leads to onDestroy, and so to the lock
								// release, whether the call returned or threw.
								stopSelf();
							}
					}
			}
	}
