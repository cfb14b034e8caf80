/*
 * On any broadcast it receives, starts the auto-sync manager service, logging any failure with the
 * current time.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AutoSyncReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
			{
				try
					{
						// The stored application context is used instead of the context passed in,
						// so contextForLog must already be set.
						CellicaDatabase.contextForLog.startService(new Intent(CellicaDatabase.contextForLog, AutoSyncManager.class));
					}
				catch (Exception e)
					{
						logHandler.getInstance().appendLogEntry("<ASR.OR><" + Calendar.getInstance().getTime().toString() + ">" + e.toString());
					}
			}
	}
