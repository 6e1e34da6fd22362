/*
 * Robolectric tests of start-up. They cover the shipped splash screen and its timed hand-over to
 * BT_activity_host, pausing and destroying the splash part-way, a touch that starts the fade, and
 * a background image fetched from a local HTTP server. Time is advanced by idling the main looper
 * for set durations, so each assertion depends on the splash's timings.
 */
package com.lormetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the app the way the launcher does and prints what its home screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void grantStorage() {
		// Granted before each test, so BT_activity_start's onCreate never requests the permission.
		shadowOf(lormetra_appDelegate.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@Test
	public void splashHandsOverToTheHomeScreen() {
		// setup() takes the activity through create, start and resume, so firstScreenData has
		// already added the splash.
		BT_activity_start start = Robolectric.buildActivity(BT_activity_start.class).setup().get();
		assertTrue(TestApp.shown(start) instanceof CR_animated_splash);
		// The color and drawable asserted here are the ones the shipped splash configuration sets.
		assertEquals(Color.parseColor("#263238"), ((ColorDrawable) start.findViewById(R.id.containerView).getBackground()).getColor());
		ImageView background = start.findViewById(R.id.backgroundImageView);
		assertEquals(R.drawable.bt_bg_refresh_done, shadowOf(background.getDrawable()).getCreatedFromResId());

		// startTransitionAfterSeconds 1 gives the fade at 2 s; it lasts transitionDurationSeconds 1
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// At 1.5 s the fade has not ended, so nothing may have been started yet.
		assertNull(shadowOf(start).getNextStartedActivity());
		// 2 s more makes 3.5 s, past the fade's end at 3 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(BT_activity_host.class.getName(), next.getComponent().getClassName());
		// The splash finishes itself, so Back cannot return to it.
		assertTrue(start.isFinishing());

		// The host is built from the very intent the splash started, as a real launch would do.
		BT_activity_host host = Robolectric.buildActivity(BT_activity_host.class, next).setup().get();
		TestApp.idle();
		System.out.println("Home screen: " + lormetra_appDelegate.rootApp.getHomeScreenData().getItemNickname());
		for (String row : TestApp.texts((ListView) host.findViewById(R.id.listView), R.id.titleView)) {
			System.out.println("  " + row);
		}
		// The home screen's row titles, asserted in order.
		assertEquals(Arrays.asList("Favourites", "Get the app", "No favourites yet", "Saved favourites", "Scan a code", "Share the app"),
				TestApp.texts((ListView) host.findViewById(R.id.listView), R.id.titleView));
	}

	@Test
	public void aSplashThatIsLeftHandsOverOnlyWhenItComesBack() {
		// Home before the fade: nothing opens while the app is away, and it hands over once back
		ActivityController<BT_activity_start> controller = Robolectric.buildActivity(BT_activity_start.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// Stopped at 1.5 s; the 3 s that follow pass the usual hand-over time with nothing
		// started.
		controller.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		controller.restart().start().resume();
		// After the splash comes back, 3.5 s more brings the hand-over.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals(BT_activity_host.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

		// Back during the fade
		controller = Robolectric.buildActivity(BT_activity_start.class).setup();
		((CR_animated_splash) TestApp.shown(controller.get())).animateSplashScreen();
		// The fade is started directly and the activity is destroyed during it, so the hand-over
		// must not happen afterwards.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	/** Starts the app with only a splash screen of these properties. */
	static BT_activity_start startSplash(String properties) {
		// Replaces the static configuration with a single splash screen "s" and no home screen.
		// properties is pasted raw after itemType, so it must hold JSON members with no leading
		// comma.
		lormetra_appDelegate.rootApp = new BT_app(lormetra_appDelegate.getApplication(), "{\"splashScreenItemId\": \"s\", \"screens\": "
				+ "[{\"itemId\": \"s\", \"itemType\": \"CR_animated_splash\", " + properties + "}]}");
		BT_activity_start start = Robolectric.buildActivity(BT_activity_start.class).setup().get();
		TestApp.idle();
		return start;
	}

	@Test
	public void aTouchStartsTheFadeWhenTheDelayIsBelowOne() {
		BT_activity_start start = startSplash("\"startTransitionAfterSeconds\": \"0\", \"transitionDurationSeconds\": \"0\"");
		// With delay and duration both 0, the splash waits; only the touch below starts the fade.
		assertNull(shadowOf(start).getNextStartedActivity());
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (1, 1) on the splash's view.
		TestApp.shown(start).getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		TestApp.idle();
		assertEquals(BT_activity_host.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theSplashLoadsItsBackgroundImageFromAnAddress() throws Exception {
		// The served bytes are a packaged drawable, so the decoded width can be checked.
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/gplay.png"));
		// Port 0 lets the system pick a free port, which is read back below to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path gets the same image, with status 200 and its exact length.
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		// Uses the SmallDevice key, so the test expects Robolectric's default screen not to count
		// as large in BT_device.
		BT_activity_start start = startSplash("\"backgroundImageURLSmallDevice\": \"http://127.0.0.1:" + server.getAddress().getPort() + "/splash.png\"");
		ImageView background = start.findViewById(R.id.backgroundImageView);
		// The image arrives from a worker thread through View.post, so the test waits for it
		// instead of asserting at once.
		TestApp.waitFor(() -> background.getDrawable() != null);
		assertEquals(160, ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth());
		server.stop(0);
	}
}
