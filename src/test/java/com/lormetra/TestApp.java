/*
 * Helpers the Robolectric tests share for driving the app's host activity. start optionally swaps
 * in a configuration and builds the activity, and open asks the shown screen to load another
 * screen. shown reads the fragment in the container, and back pops the fragment stack. Robolectric
 * only runs main-thread work when asked, so start and open end with idle(). waitFor polls a
 * condition while idling, so results that background threads post reach the main thread. row and
 * texts draw list rows through the adapter.
 */
package com.lormetra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Runs the app's host activity, on the shipped configuration or one of the test's own making. */
class TestApp {

	static BT_activity_host start(String configJson) {
		// The configuration must be set before the activity is built, as the host reads it while
		// starting; null keeps whatever rootApp already holds.
		if (configJson != null) {
			lormetra_appDelegate.rootApp = new BT_app(lormetra_appDelegate.getApplication(), configJson);
		}
		// setup() takes the activity through create, start and resume.
		BT_activity_host host = Robolectric.buildActivity(BT_activity_host.class).setup().get();
		idle();
		return host;
	}

	/** Opens the configured screen from the screen now shown, as a tap would. */
	static BT_fragment open(Activity host, String itemId) {
		// Loads through the shown screen, so the new screen lands on the back stack and back() can
		// return from it.
		shown(host).loadScreenWithItemId(itemId);
		idle();
		return shown(host);
	}

	/** Back, as Activity.onBackPressed does it on a device (Robolectric's only finishes the activity). */
	static void back(Activity host) {
		// Fails the test when the back stack is empty instead of finishing the activity.
		assertTrue(host.getFragmentManager().popBackStackImmediate());
	}

	static BT_fragment shown(Activity host) {
		// The cast fails if the container holds a fragment that is not a BT_fragment, and the
		// result is null when it is empty.
		return (BT_fragment) host.getFragmentManager().findFragmentById(R.id.containerView);
	}

	static void idle() {
		// Runs the tasks queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background threads finish what the main thread waits for. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Checks up to 250 times at 20 ms intervals, about five seconds. It idles between checks
		// so callbacks posted by background threads run. The final assert fails the test on
		// timeout.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static void setPref(String key, String value) {
		// commit() writes at once, so code run next reads the new value.
		PreferenceManager.getDefaultSharedPreferences(lormetra_appDelegate.getApplication()).edit().putString(key, value).commit();
	}

	/** A row of the list as the list draws it. */
	static View row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row on each call.
		return list.getAdapter().getView(position, null, list);
	}

	static List<String> texts(ListView list, int textViewId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) row(list, i).findViewById(textViewId)).getText().toString());
		}
		return texts;
	}
}
