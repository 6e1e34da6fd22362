/*
 * Parses the configuration JSON once, in the constructor, into BT_item screens kept in file order,
 * and answers lookups by itemId or nickname over that list. The home and splash screens are such
 * lookups, on ids read from the same JSON. currentScreenData is only stored here: callers set it
 * and BT_strings.mergeBTVariablesInString reads it. A BT_device built from the same context is
 * kept for size-dependent styling.
 */
package com.lormetra;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's configuration: its screens, the home screen and the splash screen, read from JSON
 * {"homeScreenItemId": "..", "splashScreenItemId": "..", "screens": [{"itemId": "..",
 * "itemType": "..", "itemNickname": "..", ..properties..}]}.
 */
public class BT_app {

	private ArrayList<BT_item> screens = new ArrayList<BT_item>();
	private String homeScreenItemId = "";
	private String splashScreenItemId = "";
	private BT_item currentScreenData = null;
	private BT_device rootDevice;

	public BT_app(Context context, String configData) {
		rootDevice = new BT_device(context);
		try {
			JSONObject config = new JSONObject(configData);
			homeScreenItemId = config.optString("homeScreenItemId");
			splashScreenItemId = config.optString("splashScreenItemId");
			JSONArray items = config.getJSONArray("screens");
			for (int i = 0; i < items.length(); i++) {
				JSONObject obj = items.getJSONObject(i);
				BT_item screen = new BT_item();
				// itemIndex is the 0-based position in the screens array.
				screen.setItemIndex(i);
				screen.setItemId(obj.optString("itemId"));
				screen.setItemType(obj.optString("itemType"));
				screen.setItemNickname(obj.optString("itemNickname"));
				screen.setJsonObject(obj);
				screens.add(screen);
			}
		} catch (Exception e) {
			// A malformed document or a missing screens array ends parsing here. Screens added
			// before the failure stay, so the app runs with a partial or empty list.
			BT_debugger.showIt("BT_app: the configuration could not be read: " + e.toString());
		}
	}

	public ArrayList<BT_item> getScreens() {
		return screens;
	}

	/** null when no screen has this itemId. */
	public BT_item getScreenDataByItemId(String itemId) {
		// The match ignores case, and the first match wins when ids repeat. A null itemId matches
		// nothing, since equalsIgnoreCase(null) is false.
		for (BT_item screen : screens) {
			if (screen.getItemId().equalsIgnoreCase(itemId)) {
				return screen;
			}
		}
		return null;
	}

	/** null when no screen has this nickname. */
	public BT_item getScreenDataByItemNickname(String nickname) {
		for (BT_item screen : screens) {
			if (screen.getItemNickname().equalsIgnoreCase(nickname)) {
				return screen;
			}
		}
		return null;
	}

	public BT_item getHomeScreenData() {
		return getScreenDataByItemId(homeScreenItemId);
	}

	public BT_item getSplashScreenData() {
		return getScreenDataByItemId(splashScreenItemId);
	}

	public BT_item getCurrentScreenData() {
		return currentScreenData;
	}

	public void setCurrentScreenData(BT_item screenData) {
		currentScreenData = screenData;
	}

	public BT_device getRootDevice() {
		return rootDevice;
	}
}
