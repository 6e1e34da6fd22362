/*
 * Opens the shipped "store" and "share" screens and checks what they draw and the intents their
 * buttons start. Each screen's gradient background and the drawable resource behind each image are
 * compared with fixed values. assertShares clicks the share button and unpacks the chooser it
 * starts to check the plain-text send inside it. The store test also checks the market intent, and
 * the toast shown when no activity can take it.
 */
package com.lormetra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** CM_launchPlay and CM_droidLink, opened from the app's shipped configuration. */
@RunWith(RobolectricTestRunner.class)
public class StoreAndShareTest {

	/**
	 * The text both screens share, checked by assertShares.
	 */
	static final String LINK = "https://play.google.com/store/apps/details?id=com.lormetra";

	static int pictureOf(View screen, int viewId) {
		// Robolectric records the resource a drawable was loaded from, so pictures compare by
		// R.drawable id.
		return shadowOf(((ImageView) screen.findViewById(viewId)).getDrawable()).getCreatedFromResId();
	}

	static void assertGradient(View screen, String top, String bottom) {
		GradientDrawable background = (GradientDrawable) screen.findViewById(R.id.containerView).getBackground();
		// The container's background must be a GradientDrawable whose colours run top colour then
		// bottom colour.
		assertArrayEquals(new int[] {Color.parseColor(top), Color.parseColor(bottom)}, background.getColors());
	}

	/** Clicks the share button and checks the chooser it starts. */
	static void assertShares(BT_activity_host host, View screen) {
		screen.findViewById(R.id.imageButton2).performClick();
		// getNextStartedActivity removes the intent it returns, so each click's intent is checked
		// once.
		Intent chooser = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share link!", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The send intent travels inside the chooser as EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("Shared app", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(LINK, share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void storeScreenOpensTheStoreAndShares() {
		BT_activity_host host = TestApp.start(null);
		View screen = TestApp.open(host, "store").getView();
		assertGradient(screen, "#1E88E5", "#0D47A1");
		assertEquals(R.drawable.gplay, pictureOf(screen, R.id.imageButton1));
		assertEquals(R.drawable.shareplay, pictureOf(screen, R.id.imageButton2));
		assertEquals(R.drawable.screenshot, pictureOf(screen, R.id.imageView1));

		screen.findViewById(R.id.imageButton1).performClick();
		Intent store = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store button opens a market URI for the app's package.
		assertEquals("market://details?id=com.lormetra", store.getDataString());
		assertShares(host, screen);

		// a device with no store app says so
		shadowOf(host.getApplication()).checkActivities(true);
		screen.findViewById(R.id.imageButton1).performClick();
		assertEquals("No app here opens the store.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareScreenShares() {
		BT_activity_host host = TestApp.start(null);
		View screen = TestApp.open(host, "share").getView();
		assertGradient(screen, "#8E24AA", "#4A148C");
		assertEquals(R.drawable.shareplay, pictureOf(screen, R.id.imageButton2));
		assertEquals(R.drawable.shareplaybutt, pictureOf(screen, R.id.imageView1));
		assertShares(host, screen);
	}
}
