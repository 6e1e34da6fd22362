/*
 * Keeps the application and the parsed configuration in static fields that the rest of the code
 * reads.
 */
package com.lormetra;

import android.app.Application;

/**
 * The application: it loads the app's configuration (assets/BT_config.txt) into rootApp as it
 * starts, before any activity runs.
 */
public class lormetra_appDelegate extends Application {

	public static BT_app rootApp = null;
	private static lormetra_appDelegate theApplication = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the configuration is read, because readTextFileFromAssets reaches the assets
		// through getApplication. Without it the read fails and the app gets no screens.
		theApplication = this;
		rootApp = new BT_app(this, BT_fileManager.readTextFileFromAssets("", "BT_config.txt"));
	}

	public static lormetra_appDelegate getApplication() {
		return theApplication;
	}
}
