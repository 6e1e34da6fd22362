/*
 * Logs each message at info level under the single tag "lormetra".
 */
package com.lormetra;

import android.util.Log;

/**
 * Writes the app's trace messages to the log.
 */
public class BT_debugger {

	public static void showIt(String message) {
		Log.i("lormetra", message);
	}
}
