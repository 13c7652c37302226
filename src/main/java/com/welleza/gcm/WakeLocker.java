/*
 * Holds at most one partial wake lock in a static field shared by all callers.
 */
package com.welleza.gcm;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the device awake between acquire and release.
 */
public class WakeLocker {

	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context context) {
		// A second acquire first releases the held lock, so only one stays held.
		if (wakeLock != null) {
			wakeLock.release();
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "mytone:WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null) {
			wakeLock.release();
		}
		wakeLock = null;
	}
}
