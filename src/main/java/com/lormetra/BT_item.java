/*
 * Plain holder for one configuration item, filled by BT_app from its JSON and by BT_fragment when
 * a screen is made anew. The three string fields copy properties of jsonObject, which stays the
 * source of every other property.
 */
package com.lormetra;

import org.json.JSONObject;

/**
 * One item of the app's configuration, usually a screen: its itemId, itemType (the fragment class
 * that shows it), itemNickname and the JSON object that holds all of its properties.
 */
public class BT_item {

	private String itemId = "";
	private String itemType = "";
	private String itemNickname = "";
	/**
	 * 0-based place in the configuration's screens array; it stays 0 for items that BT_fragment
	 * rebuilds.
	 */
	private int itemIndex = 0;
	private JSONObject jsonObject = null;

	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getItemType() {
		return itemType;
	}
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
	public String getItemNickname() {
		return itemNickname;
	}
	public void setItemNickname(String itemNickname) {
		this.itemNickname = itemNickname;
	}
	public int getItemIndex() {
		return itemIndex;
	}
	public void setItemIndex(int itemIndex) {
		this.itemIndex = itemIndex;
	}
	public JSONObject getJsonObject() {
		return jsonObject;
	}
	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}
}
