/*
 * Hosts every screen as a fragment in containerView. On a fresh start, onCreate asks
 * firstScreenData for the opening screen and adds the fragment that BT_fragment.newScreen builds
 * for it. BT_activity_start overrides firstScreenData to open with the splash screen instead.
 */
package com.lormetra;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the screens of the app, one at a time in its containerView, starting with the home
 * screen. Back returns to the screen before.
 */
public class BT_activity_host extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bt_activity_host);
		// After a restore the framework brings the fragments back itself, so adding one here would
		// stack a second screen.
		if (savedInstanceState == null) {
			BT_item firstScreen = firstScreenData();
			if (firstScreen != null) {
				getFragmentManager().beginTransaction().add(R.id.containerView, BT_fragment.newScreen(firstScreen)).commit();
			}
		}
	}

	/** The screen this activity opens with. */
	BT_item firstScreenData() {
		return lormetra_appDelegate.rootApp.getHomeScreenData();
	}
}
