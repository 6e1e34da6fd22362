/*
 * Launcher activity that reuses the host's onCreate. Its firstScreenData returns the splash
 * screen; with none configured, it starts BT_activity_host and finishes itself, and the inherited
 * code adds nothing.
 */
package com.lormetra;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The launcher: it shows the configured splash screen here, in its own activity; the splash
 * screen then opens BT_activity_host. With no splash screen, BT_activity_host opens at once.
 */
public class BT_activity_start extends BT_activity_host {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This runs firstScreenData, so the hand-over to BT_activity_host may already be under way
		// when the permission check below runs.
		super.onCreate(savedInstanceState);
		// the favourites are kept on external storage
		if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
		}
	}

	@Override
	BT_item firstScreenData() {
		BT_item splashScreen = lormetra_appDelegate.rootApp.getSplashScreenData();
		if (splashScreen == null) {
			startActivity(new Intent(this, BT_activity_host.class));
			finish();
		}
		return splashScreen;
	}
}
