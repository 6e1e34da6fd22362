/*
 * Converts color strings from the configuration into Android color ints and never throws.
 */
package com.lormetra;

import android.graphics.Color;

public class BT_color {

	/**
	 * Takes "#RRGGBB" or "#AARRGGBB". Anything else, an unset preference ("") among them, gives
	 * transparent.
	 */
	public static int getColorFromHexString(String hexString) {
		try {
			// parseColor also accepts the color names it knows, such as "red".
			return Color.parseColor(hexString);
		} catch (Exception e) {
			BT_debugger.showIt("BT_color: not a color: \"" + hexString + "\"");
			return Color.TRANSPARENT;
		}
	}
}
