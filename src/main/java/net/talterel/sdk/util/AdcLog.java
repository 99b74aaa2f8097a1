/*
 * Thin wrapper around android.util.Log with a fixed tag.
 */
package net.talterel.sdk.util;

import android.util.Log;

/**
 * SDKのログ出力
 */
public final class AdcLog {

	private static final String TAG = "AdcSDK";

	public static void debug(String msg) {
		// String.valueOf turns a null message into "null" instead of throwing.
		Log.d(TAG, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void error(String msg, Throwable tr) {
		Log.e(TAG, String.valueOf(msg), tr);
	}
}
