/*
 * Decides once, when built, whether the screen counts as large; later configuration changes are
 * not seen.
 */
package com.lormetra;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The device the app runs on. Large and extra-large screens (tablets) count as large devices.
 */
public class BT_device {

	private boolean isLargeDevice = false;

	public BT_device(Context context) {
		// The mask keeps only the size bits, and the size constants rise from small to xlarge, so
		// >= LARGE takes in both large and xlarge.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		isLargeDevice = size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public boolean getIsLargeDevice() {
		return isLargeDevice;
	}
}
