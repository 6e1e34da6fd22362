/*
 * Tests the QR reader screen, with Robolectric's package manager answering the scan request
 * instead of a real scanner app. Setup registers an activity for the scan action and opens the
 * shipped "qrReader" screen. Each test then clicks the reader's button and checks the request it
 * starts. It hands back a scan result and checks what the app shows: a web screen for an address,
 * the matching screen for an item id, or a toast for empty text.
 */
package com.lormetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The QR reader, with Robolectric's package manager standing in for the barcode scanner app. */
@RunWith(RobolectricTestRunner.class)
public class QrReaderTest {

	/**
	 * The action the reader's request must carry; setup registers a filter for it, and scan()
	 * checks the started intent against it.
	 */
	static final String SCAN = "com.google.zxing.client.android.SCAN";
	BT_activity_host host;

	@Before
	public void installScannerAndOpenTheReader() {
		ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
		IntentFilter filter = new IntentFilter(SCAN);
		// An implicit intent only matches a filter that has CATEGORY_DEFAULT, so without this the
		// scan request would resolve to no activity.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(lormetra_appDelegate.getApplication().getPackageManager()).addActivityIfNotPresent(scanner);
		shadowOf(lormetra_appDelegate.getApplication().getPackageManager()).addIntentFilterForActivity(scanner, filter);
		// Passing null keeps the shipped configuration, which must contain the "qrReader" item id
		// opened next.
		host = TestApp.start(null);
		TestApp.open(host, "qrReader");
	}

	/** Presses the button, then has the scanner hand back the text. */
	void scan(String scanResult) {
		host.findViewById(R.id.qrButton).performClick();
		IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(SCAN, request.intent.getAction());
		// Delivers the result as the scanner would, under the "SCAN_RESULT" extra; idle() then
		// runs the screen change the reader posts.
		shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", scanResult));
		TestApp.idle();
	}

	@Test
	public void anAddressOpensAWebScreen() {
		scan("http://localhost/menu.html");
		assertTrue(TestApp.shown(host) instanceof BT_screen_customURL);
		assertEquals("http://localhost/menu.html", shadowOf((WebView) TestApp.shown(host).getView()).getLastLoadedUrl());
	}

	@Test
	public void anItemIdOpensThatScreen() {
		// Upper-case text still opens the screen whose id is "store", so the id lookup does not
		// depend on letter case.
		scan("STORE");
		assertEquals("store", TestApp.shown(host).screenItemId);
	}

	@Test
	public void anEmptyResultShowsAToast() {
		scan("");
		assertEquals("No scan data received!", ShadowToast.getTextOfLatestToast());
		// After an empty result the reader stays shown.
		assertTrue(TestApp.shown(host) instanceof Cr_rr_qrreader);
	}
}
