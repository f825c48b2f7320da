/*
 * Debounces taps with a single app-wide timestamp, so quick taps on any two controls also count as
 * a double click.
 */
package com.oblavo.utils;

import android.os.SystemClock;

public class CommonUtils {

	private static long lastClickTime = -1;

	/**
	 * True when called again within 500 ms of the last call that returned false.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = SystemClock.elapsedRealtime();
		long gap = now - lastClickTime;
		if (lastClickTime >= 0 && gap >= 0 && gap < 500) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}
