/*
 * Keeps the CPU and Wi-Fi awake while work runs, through one shared instance made on the first
 * getInstance call. Callers pair acquire with release; the counter tracks open pairs, and both
 * system locks are given back only when it reaches zero.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.DB.android.WWDBViewerPlus.WDBViewerPlus.CellicaDatabase;
import com.DB.android.WWDBViewerPlus.WDBViewerPlus.logHandler;

/**
 \class CPUAndWiFiLock .
 \brief This class will manage the CPU and WiFi Locks.
 
 \ Each call to acquire is matched by call to release.
 */

public class CPUAndWiFiLock {
	
	/**
     \ PowerManager.WakeLock wakeLock .
     
     \for Holding the CPU WakeLock.
     */
	PowerManager.WakeLock wakeLock;
	
	/**
     \ WifiManager.WifiLock wifiLock .
     
     \for Holding the WiFi WakeLock.
     */
	WifiManager.WifiLock wifiLock;
	private static CPUAndWiFiLock lock;
	int counter;

	/**
	 * Reads CellicaDatabase.contextForLog, so that must be set first; if a lookup throws, the
	 * error is logged, any lock not yet made stays null, and acquire and release then only move
	 * the counter.
	 */
	private CPUAndWiFiLock() {
		try {
			counter = 0;
			wakeLock = ((PowerManager) CellicaDatabase.contextForLog.getSystemService(Context.POWER_SERVICE))
					.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PowerAndWifiLock");
			wifiLock = ((WifiManager) CellicaDatabase.contextForLog.getSystemService(Context.WIFI_SERVICE))
					.createWifiLock(WifiManager.WIFI_MODE_FULL, "PowerAndWifiLock");
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("<PAWL.C>" + ex.toString());
		}
	}

	public static CPUAndWiFiLock getInstance() {
		if (lock == null) {
			lock = new CPUAndWiFiLock();
		}
		return lock;
	}

	public void acquire() {
		try {
			counter += 1;
			// The isHeld checks take each system lock at most once, so the single release in
			// release() frees it after any number of nested acquires.
			if (wakeLock != null && !(wakeLock.isHeld()))
				wakeLock.acquire();
			if (wifiLock != null && !(wifiLock.isHeld()))
				wifiLock.acquire();
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("<PAWL.A>" + ex.toString());
		}
	}

	public void release() {
		try {
			counter -= 1;
			if (counter <= 0) {
				// Clamping keeps extra releases from going negative: two releases after one
				// acquire leave 0, so later pairs still balance.
				counter = 0;
				if (wakeLock != null && wakeLock.isHeld())
					wakeLock.release();
				if (wifiLock != null && wifiLock.isHeld())
					wifiLock.release();
			}
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("<PAWL.R>" + ex.toString());
		}
	}
}
