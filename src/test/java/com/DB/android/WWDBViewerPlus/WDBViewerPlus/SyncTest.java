/*
 * Checks that a sync, started from the menu or by the alarm set at start, sends one GetAppInfoNew
 * request to AdminServiceStandIn. The request is refused, and the app stays unregistered with no
 * desktop URL. AdminServiceStandIn.start() hands back one static list shared by every test in the
 * process, so runSync counts only the requests added after it is called. runSync must follow the
 * step that starts syncingHandler, because it takes that service's intent off the queue and runs
 * the service by hand.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import static com.DB.android.WWDBViewerPlus.WDBViewerPlus.BrowseTest.menu;
import static com.DB.android.WWDBViewerPlus.WDBViewerPlus.BackupTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;
import com.DB.android.WWDBViewerPlus.WDBVPlusSyncApp.syncingHandler;
import com.DB.android.WWDBViewerPlus.stubs.AdminServiceStandIn;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/** Job 2: a new install's sync asks the admin (licence) service, whose stand-in always refuses. */
public class SyncTest extends AppTest
	{
		/** Runs the sync service that the app started, as the system would, until it stops; returns the request it sent. */
		static String runSync(List<String> requests) throws Exception
			{
				final Application app = RuntimeEnvironment.getApplication();
				Intent service = shadowOf(app).getNextStartedService();
				assertEquals(syncingHandler.class.getName(), service.getComponent().getClassName());
				// The request list still holds requests from earlier tests, so only growth past
				// this size counts.
				int before = requests.size();
				ServiceController<syncingHandler> sync = Robolectric.buildService(syncingHandler.class, service).create();
				// The service works on its own after create(); it is destroyed only once its log
				// shows the "SSTOP:" entry.
				waitFor(() -> logHandler.getInstance().getLogs(app).toString().contains("SSTOP:"));
				sync.destroy();
				idle();
				// Exactly one new request must arrive for each sync run.
				assertEquals(before + 1, requests.size());
				return requests.get(before);
			}

		@Test
		public void menuSyncIsRefusedByTheAdminServiceAndTheAppStaysUnregistered() throws Exception
			{
				List<String> requests = AdminServiceStandIn.start();
				homeScreen home = start();
				// (?s) lets .* run across newlines, so the whole message is replaced by the first
				// non-space token after the prefix: "...is: X\nmore" becomes "X".
				String deviceId = message().replaceAll("(?s)^IMEI/MEID/MAC Address of your device is: (\\S+)\n.*", "$1");
				menu(home, home.mnuSync);
				String request = runSync(requests);
				// The recorded request is three newline-joined parts: method and path, the
				// SOAPAction header, then the body.
				assertTrue(request, request.startsWith("POST /AdminService/service.asmx\nAdminService/GetAppInfoNew\n"));
				assertTrue(request, request.contains("<GetAppInfoNew xmlns=\"AdminService\"><DeviceID>" + deviceId + "</DeviceID><AppName>SWDBVPlus</AppName></GetAppInfoNew>"));
				assertEquals("No new updates from desktop.", message());
				String log = logHandler.getInstance().getLogs(home).toString();
				// AdminServiceStandIn answers every request with 403; the app logs that status and
				// reports the response as invalid.
				assertTrue(log, log.contains("NGDOH : HTTP Status = 403") && log.contains("<WIS.GAPIFO> Invalid Response"));

				// Refused: no app type, no desktop URL, nothing in progress, still unregistered.
				assertEquals(0, SyncSettings.getInstance().getAppType());
				// The refusal leaves the app type at 0 and the URL empty.
				assertEquals("", SyncSettings.getInstance().getURL());
				assertFalse(SyncSettings.getInstance().getSyncingInProgressFlag());
				assertTrue(CSSUtilities.getInstance().getAppName().endsWith("(Unregistered)"));
				// Exit and a new start must show the same device id, so the id holds across
				// restarts.
				menu(home, home.mnuExit);
				start();
				assertTrue(message().startsWith("IMEI/MEID/MAC Address of your device is: " + deviceId + "\n"));
			}

		@Test
		public void theAlarmSetAtStartRunsTheSameSyncEverySecondTick() throws Exception
			{
				List<String> requests = AdminServiceStandIn.start();
				Application app = RuntimeEnvironment.getApplication();
				start();
				ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
				// The repeating alarm's interval is 60000 ms, one minute.
				assertEquals(60000, alarms.peekNextScheduledAlarm().interval);
				for (int tick = 1; tick <= 2; tick++)
					{
						// Nothing may be queued before each tick. At tick 2 this proves that tick
						// 1's AutoSyncManager run started no sync.
						assertNull(shadowOf(app).peekNextStartedService());
						alarms.fireAlarm(alarms.peekNextScheduledAlarm());
						idle();
						Intent manager = shadowOf(app).getNextStartedService();
						assertEquals(AutoSyncManager.class.getName(), manager.getComponent().getClassName());
						// The service is built from the exact intent the alarm started, and the
						// tick number is passed as its start id.
						Robolectric.buildService(AutoSyncManager.class, manager).create().startCommand(0, tick);
					}
				// Only after the second tick does runSync find syncingHandler queued.
				assertTrue(runSync(requests).contains("<AppName>SWDBVPlus</AppName>"));
			}
	}
