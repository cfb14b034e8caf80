/*
 * On each start, holds the CPU and WiFi locks and, while the database is not encrypted, advances
 * an elapsed counter toward the auto-sync interval. When sync mode is 0 and the count reaches the
 * interval, it resets the counter and starts the syncing service. It also starts the
 * acknowledgement service whenever acknowledgements remain.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CPUAndWiFiLock;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;
import com.DB.android.WWDBViewerPlus.WDBVPlusSyncApp.AckService;
import com.DB.android.WWDBViewerPlus.WDBVPlusSyncApp.syncingHandler;

import java.util.Calendar;

public class AutoSyncManager extends Service
	{
		@Override
		public IBinder onBind(Intent intent)
			{
				return null;
			}

		@Override
		public void onStart(Intent intent, int startId)
			{
				super.onStart(intent, startId);
				try
					{
						CPUAndWiFiLock.getInstance().acquire();
						// When the database is encrypted, nothing is started and the counter keeps
						// its value.
						if (!SyncSettings.getInstance().isDBEncrypted())
							{
								if (SyncSettings.getInstance().getSyncMode() == 0)
									{
										// Each start adds one tick; with an interval of 15, a
										// stored 14 becomes 15, is reset to 0 and starts a sync,
										// while a stored 3 is saved as 4.
										int minuteCounter = SyncSettings.getInstance().getElaspedTime();
										minuteCounter++;
										if (minuteCounter >= SyncSettings.getInstance().getAutoSyncInterval())
											{
												SyncSettings.getInstance().setElaspedTime(0);
												CellicaDatabase.contextForLog.startService(new Intent(CellicaDatabase.contextForLog, syncingHandler.class));
											}
										else
											{
												SyncSettings.getInstance().setElaspedTime(minuteCounter);
											}
									}
								// This check does not depend on sync mode, so acknowledgements are
								// sent on any start while the database is not encrypted.
								if (DBProfileHandler.getAckRemainCount() > 0)
									{
										CellicaDatabase.contextForLog.startService(new Intent(CellicaDatabase.contextForLog, AckService.class));
									}
							}
					}
				catch (Exception e)
					{
						logHandler.getInstance().appendLogEntry("<ASM.OS><" + Calendar.getInstance().getTime().toString() + ">" + e.toString());
					}
				finally
					{
						// Released in finally so the locks are freed even when a step throws; the
						// services started above take the locks themselves.
						CPUAndWiFiLock.getInstance().release();
					}
			}
	}
