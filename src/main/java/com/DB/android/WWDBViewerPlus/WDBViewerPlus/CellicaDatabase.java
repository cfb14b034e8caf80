package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.Application;
import android.content.Context;

/**
 * The application. It holds the process-wide Context that SyncSettings, logHandler,
 * DatabaseHandler and the sync services read, set before any of them runs.
 */
public class CellicaDatabase extends Application
	{
		public static Context contextForLog;

		@Override
		public void onCreate()
			{
				super.onCreate();
				contextForLog = getApplicationContext();
			}
	}
