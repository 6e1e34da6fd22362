/*
 * A screen whose whole view is a WebView built in code, which loads the address in its dataURL
 * property each time the view is made.
 */
package com.lormetra;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Shows the web page at this screen's dataURL.
 */
public class BT_screen_customURL extends BT_fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.loadUrl(BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "dataURL", ""));
		return webView;
	}
}
