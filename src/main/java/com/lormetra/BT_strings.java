/*
 * Static helpers that read string properties from screen JSON with defaults, parse JSON text, read
 * shared preferences and fill [name] placeholders from the current screen's properties.
 */
package com.lormetra;

import android.preference.PreferenceManager;

import java.util.Iterator;

import org.json.JSONObject;

public class BT_strings {

	/** The property's value, or defaultValue when the object is null or the value is missing or empty. */
	public static String getJsonPropertyValue(JSONObject theJsonObject, String propertyName, String defaultValue) {
		if (theJsonObject == null) {
			return defaultValue;
		}
		// optString gives a non-string value as text, so a number 1 reads as "1".
		String value = theJsonObject.optString(propertyName, "");
		// An empty value also falls back: a "txtTitleColor" set to nothing gives the caller's
		// "#000000".
		return value.length() > 0 ? value : defaultValue;
	}

	/** A style value is a property of the screen itself. */
	public static String getStyleValueForScreen(BT_item theScreenData, String propertyName, String defaultValue) {
		return getJsonPropertyValue(theScreenData == null ? null : theScreenData.getJsonObject(), propertyName, defaultValue);
	}

	/** Reads the app's default shared preferences; an unset key gives "". */
	public static String getPrefString(String key) {
		return PreferenceManager.getDefaultSharedPreferences(lormetra_appDelegate.getApplication()).getString(key, "");
	}

	public static JSONObject getJsonObjectFromString(String theJsonString) {
		try {
			return new JSONObject(theJsonString);
		} catch (Exception e) {
			BT_debugger.showIt("BT_strings:getJsonObjectFromString EXCEPTION " + e.toString());
			return null;
		}
	}

	/**
	 * Replaces each [name] with the value of that property of the current screen (see
	 * BT_app.setCurrentScreenData), so "feed.php?id=[itemId]" gets the screen's itemId.
	 */
	public static String mergeBTVariablesInString(String theString) {
		BT_item screen = lormetra_appDelegate.rootApp.getCurrentScreenData();
		// Without a current screen or its JSON, the text is returned unchanged.
		if (theString == null || screen == null || screen.getJsonObject() == null) {
			return theString;
		}
		JSONObject values = screen.getJsonObject();
		for (Iterator<String> keys = values.keys(); keys.hasNext();) {
			String key = keys.next();
			// Each key in turn replaces every occurrence of its token, so text inserted by one
			// value can be replaced again by a later key. A [name] with no matching key stays as
			// it is.
			theString = theString.replace("[" + key + "]", values.optString(key));
		}
		return theString;
	}
}
