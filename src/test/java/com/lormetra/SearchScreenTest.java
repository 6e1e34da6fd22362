/*
 * Tests the advanced search screen against a small HTTP server on a free local port, which counts
 * every request it answers. startSearch builds a configuration whose home is the search screen,
 * alongside screens it should list or leave out; some of them point at the server. The tests check
 * listing, sorting and filtering by title and by downloaded page text. They also cover the
 * screen's own data download, its cache file and the Refresh menu item. The remaining cases are
 * failed downloads and leaving or closing the app while a download runs.
 */
package com.lormetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {

	/**
	 * A new server is started before each test and stopped after it, so hit counts never carry
	 * over.
	 */
	HttpServer server;
	/**
	 * Root URL with the port the server was given, spliced into each configuration's dataURL.
	 */
	String base;
	/** Requests the server has answered, by path and query. */
	Map<String, Integer> hits = new ConcurrentHashMap<String, Integer>();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick any free port; the real port is read back into base once the
		// server starts.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The URI string keeps the query, so "/data.txt?for=search" is counted apart from
			// "/data.txt".
			String path = exchange.getRequestURI().toString();
			hits.merge(path, 1, Integer::sum);
			// Any path starting "/slow" is answered two seconds late, leaving tests time to act
			// while a download is still running.
			if (path.startsWith("/slow")) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
				}
			}
			// A path containing "missing" gets an empty body and a 404; every other path gets a
			// short page containing "platypus".
			byte[] body = path.contains("missing") ? new byte[0] : ("<p>text of " + path + ": platypus</p>").getBytes("UTF-8");
			// A length of -1 tells HttpExchange there is no body, which goes with the 404.
			exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** A search screen, with its own properties, over screens of every kind that it lists or leaves out. */
	BT_activity_host startSearch(String searchProperties) {
		// Only four rows are expected from this list: "apple", "Help", "Web page" and "Zebra". The
		// search screen itself, the hideFromSearch screen, the splash and the other search screen
		// are left out. A row shows navBarTitleText when present ("Zebra", not "zebra screen") and
		// falls back to itemNickname ("apple").
		return TestApp.start("{\"homeScreenItemId\": \"search\", \"screens\": ["
				+ "{\"itemId\": \"search\", \"itemType\": \"Cr_advanced_search\", \"navBarTitleText\": \"Search\"" + searchProperties + "},"
				+ "{\"itemId\": \"zebra\", \"itemType\": \"CM_launchPlay\", \"itemNickname\": \"zebra screen\", \"navBarTitleText\": \"Zebra\"},"
				+ "{\"itemId\": \"apple\", \"itemType\": \"CM_droidLink\", \"itemNickname\": \"apple\"},"
				+ "{\"itemId\": \"help\", \"itemType\": \"BT_screen_customURL\", \"navBarTitleText\": \"Help\", \"localFileName\": \"no_favourites.html\"},"
				+ "{\"itemId\": \"web\", \"itemType\": \"BT_screen_customURL\", \"navBarTitleText\": \"Web page\", \"dataURL\": \"" + base + "/page.html\"},"
				+ "{\"itemId\": \"hidden\", \"itemType\": \"CM_droidLink\", \"navBarTitleText\": \"Hidden\", \"hideFromSearch\": \"1\"},"
				+ "{\"itemId\": \"splash\", \"itemType\": \"BT_screen_splash\", \"navBarTitleText\": \"Splash\"},"
				+ "{\"itemId\": \"search2\", \"itemType\": \"BTM_search\", \"navBarTitleText\": \"Other search\"}]}");
	}

	/**
	 * Titles as the adapter draws them, read from each row's titleView.
	 */
	static List<String> rows(BT_activity_host host) {
		return TestApp.texts((ListView) host.findViewById(R.id.listView), R.id.titleView);
	}

	/**
	 * Where downloads are cached, named by item id plus "_screenData" and the URL's extension,
	 * e.g. "web_screenData.html".
	 */
	File cached(String fileName) {
		return new File(lormetra_appDelegate.getApplication().getCacheDir(), fileName);
	}

	@Test
	public void listsSortsAndFiltersTheScreensByTitleAndPageText() throws Exception {
		BT_activity_host host = startSearch("");
		// "apple" sorts before "Help", so the order ignores letter case.
		assertEquals(Arrays.asList("apple", "Help", "Web page", "Zebra"), rows(host));

		EditText searchBar = host.findViewById(R.id.searchBar);
		// "EB" matches "Web page" and "Zebra", so filtering also ignores case.
		searchBar.setText("EB");
		assertEquals(Arrays.asList("Web page", "Zebra"), rows(host));
		// "is empty" is in no title, so "Help" must be found through the text of its local file.
		searchBar.setText("is empty");
		assertEquals(Arrays.asList("Help"), rows(host));

		// the other screen's html page is downloaded in the background, cached and then searched
		TestApp.waitFor(() -> cached("web_screenData.html").exists());
		// waitFor only sees the file appear; idle() then runs whatever the download posted to the
		// main thread before the search uses the page.
		TestApp.idle();
		searchBar.setText("platypus");
		assertEquals(Arrays.asList("Web page"), rows(host));

		InputMethodManager keyboard = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboard.showSoftInput(searchBar, 0);
		// Enter is consumed by the search bar and hides the soft keyboard.
		assertTrue(searchBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
	}

	@Test
	public void otherScreensPagesAreNotDownloadedWhenDisabled() throws Exception {
		startSearch(", \"disableDataURLSearch\": \"1\"");
		// The pause gives any background download time to reach the server before the hit map is
		// checked.
		Thread.sleep(300);
		TestApp.idle();
		assertTrue(hits.isEmpty());
	}

	@Test
	public void aPageThatFailsToDownloadIsTriedOnce() throws Exception {
		TestApp.start("{\"homeScreenItemId\": \"search\", \"screens\": [{\"itemId\": \"search\", \"itemType\": \"Cr_advanced_search\"},"
				+ "{\"itemId\": \"web\", \"itemType\": \"BT_screen_customURL\", \"navBarTitleText\": \"Web\", \"dataURL\": \"" + base + "/missing.html\"}]}");
		TestApp.waitFor(() -> hits.containsKey("/missing.html"));
		// Several idle rounds after the first request give any retry the chance to happen; a count
		// of 1 shows none did.
		for (int i = 0; i < 5; i++) {
			Thread.sleep(100);
			TestApp.idle();
		}
		assertEquals(Integer.valueOf(1), hits.get("/missing.html"));
		// The latest dialog is no longer showing once the failure is handled.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aTapOpensTheRowsScreenAndAMissingScreenShowsTheError() {
		BT_activity_host host = startSearch("");
		ListView list = host.findViewById(R.id.listView);
		// Position 3 of the sorted rows is "Zebra", whose item id is "zebra".
		list.performItemClick(TestApp.row(list, 3), 3, 3);
		TestApp.idle();
		assertEquals("zebra", TestApp.shown(host).screenItemId);
		TestApp.back(host);
		assertTrue(TestApp.shown(host) instanceof Cr_advanced_search);

		// The rows stay on screen, but the new configuration has no screens, so tapping "apple"
		// finds nothing to open and shows the errorNoScreenConnected alert.
		lormetra_appDelegate.rootApp = new BT_app(host, "{\"screens\": []}");
		list = host.findViewById(R.id.listView);
		list.performItemClick(TestApp.row(list, 0), 0, 0);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(host.getString(R.string.errorNoScreenConnected), shadowOf(alert).getMessage());
	}

	@Test
	public void theScreensDataIsDownloadedCachedAndRefreshed() throws Exception {
		// "[itemId]" in the dataURL is replaced by the screen's id, which is why the hit is keyed
		// "/data.txt?for=search". Page search is disabled so only this download reaches the
		// server.
		BT_activity_host host = startSearch(", \"dataURL\": \"" + base + "/data.txt?for=[itemId]\", \"disableDataURLSearch\": \"1\"");
		// A progress dialog is shown while the screen's data downloads.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		TestApp.waitFor(() -> cached("search_screenData.txt").exists());
		TestApp.idle();
		assertEquals(Integer.valueOf(1), hits.get("/data.txt?for=search"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(4, rows(host).size());

		// a later visit reads the cache
		host = TestApp.start(null);
		assertEquals(4, rows(host).size());
		assertEquals(Integer.valueOf(1), hits.get("/data.txt?for=search"));

		// Refresh downloads it again
		Menu menu = new RoboMenu(host);
		// The screen adds its items to a RoboMenu; the first must be Refresh, and selecting it
		// fetches the data a second time.
		TestApp.shown(host).onCreateOptionsMenu(menu, null);
		assertEquals(host.getString(R.string.refreshScreenData), menu.getItem(0).getTitle());
		TestApp.shown(host).onOptionsItemSelected(menu.getItem(0));
		TestApp.waitFor(() -> hits.get("/data.txt?for=search") == 2);
	}

	@Test
	public void leavingWhileTheDataDownloadsDoesNotWaitForIt() throws Exception {
		BT_activity_host host = startSearch(", \"dataURL\": \"" + base + "/slow.txt\", \"disableDataURLSearch\": \"1\"");
		// Opening another screen at once, while the server is still delaying the "/slow" reply,
		// must not block on the download.
		TestApp.open(host, "zebra");
		assertFalse(cached("search_screenData.txt").exists());
		// The file is written while another screen is shown; going back then shows the rows from
		// it.
		TestApp.waitFor(() -> cached("search_screenData.txt").exists());
		TestApp.back(host);
		TestApp.idle();
		assertEquals(4, rows(host).size());
	}

	@Test
	public void aFailedDownloadShowsTheError() throws Exception {
		BT_activity_host host = startSearch(", \"dataURL\": \"" + base + "/missing.txt\", \"disableDataURLSearch\": \"1\"");
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(host.getString(R.string.errorDownloadingData), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// A 404 shows the errorDownloadingData alert and leaves no cache file behind.
		assertFalse(cached("search_screenData.txt").exists());

		// an app closed before the download fails shows nothing
		lormetra_appDelegate.rootApp = new BT_app(host, "{\"homeScreenItemId\": \"s\", \"screens\": [{\"itemId\": \"s\", "
				+ "\"itemType\": \"Cr_advanced_search\", \"dataURL\": \"" + base + "/slow/missing.txt\"}]}");
		Robolectric.buildActivity(BT_activity_host.class).setup().pause().stop().destroy();
		TestApp.waitFor(() -> hits.containsKey("/slow/missing.txt"));
		// Waits out the two-second delay with margin, then idle() delivers the failure; the test
		// passes if nothing is thrown doing so.
		Thread.sleep(2500);
		TestApp.idle();
	}
}
