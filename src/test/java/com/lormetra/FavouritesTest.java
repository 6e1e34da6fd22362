/*
 * Robolectric tests of the two favourites screens over their product tables. They cover listing
 * newest first, deleting through the confirmation dialog, a dialog that survives the activity
 * being made anew, and an empty list that moves on and is skipped on Back. They also check the
 * tables' update and delete-all results. Rows are written straight into the tables beforehand with
 * the helpers below, and the screens are opened by name from the shipped configuration.
 */
package com.lormetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;

/** The favourites screens over their tables, from the app's shipped configuration. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	/**
	 * Writes one row per name, with only pname set, into the named CM database, opening and
	 * closing the table around the writes.
	 */
	static void addCM(String databaseName, String... names) {
		CM_androidFave_ProductTable table = new CM_androidFave_ProductTable(lormetra_appDelegate.getApplication(), databaseName);
		table.open();
		for (String name : names) {
			CM_androidFave_Product product = new CM_androidFave_Product();
			product.setPname(name);
			table.createProduct(product);
		}
		table.close();
	}

	static int countCM(String databaseName) {
		CM_androidFave_ProductTable table = new CM_androidFave_ProductTable(lormetra_appDelegate.getApplication(), databaseName);
		table.open();
		int count = table.getAllProduct().size();
		table.close();
		return count;
	}

	/**
	 * Taps the row's delete control, checks the dialog's title and confirms. Idling after each
	 * click lets the dialog appear and the deletion's reread finish.
	 */
	static void clickDeleteOnRow(ListView list, int position) {
		TestApp.row(list, position).findViewById(R.id.bt_delete).performClick();
		TestApp.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete?", org.robolectric.Shadows.shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle();
	}

	@Test
	public void listsTheChosenDatabaseNewestFirstAndDeletesThroughTheDialog() {
		// The favourites screen is expected to read the CM database named by this preference.
		TestApp.setPref("whichDatabase", "myFaves");
		// Added oldest to newest; the padded "  Store " is asserted below as "Store".
		addCM("myFaves", "  Store ", "Share", "QR reader");
		BT_activity_host host = TestApp.start(null);
		TestApp.open(host, "favourites");
		ListView list = host.findViewById(R.id.pro_lsit);
		// Newest first: the reverse of the insertion order.
		assertEquals(Arrays.asList("QR reader", "Share", "Store"), TestApp.texts(list, R.id.pro_name));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "databases/myFaves.db").exists());

		// Row 1 is "Share", and both the list and the table lose it.
		clickDeleteOnRow(list, 1);
		assertEquals(Arrays.asList("QR reader", "Store"), TestApp.texts(list, R.id.pro_name));
		assertEquals(2, countCM("myFaves"));

		// a tap on a name opens the screen with that nickname
		TestApp.row(list, 1).findViewById(R.id.pro_name).performClick();
		TestApp.idle();
		// Row 1 is now "Store", and the screen it opens is asserted to be a CM_launchPlay.
		assertTrue(TestApp.shown(host) instanceof CM_launchPlay);
	}

	@Test
	public void theDeleteDialogOutlivesTheActivityMadeAnew() {
		TestApp.setPref("whichDatabase", "remade");
		addCM("remade", "Store", "Share");
		ActivityController<BT_activity_host> controller = Robolectric.buildActivity(BT_activity_host.class).setup();
		TestApp.open(controller.get(), "favourites");
		// Opens the dialog for row 0, "Share", before the change below.
		TestApp.row((ListView) controller.get().findViewById(R.id.pro_lsit), 0).findViewById(R.id.bt_delete).performClick();
		TestApp.idle();
		// dark mode comes on while the dialog is shown: the activity and its fragments are made anew
		Configuration night = new Configuration(controller.get().getResources().getConfiguration());
		night.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
		controller.configurationChange(night);
		TestApp.idle();
		// The dialog shown before the change still deletes, and the rebuilt list shows the result.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		assertEquals(Arrays.asList("Store"), TestApp.texts((ListView) controller.get().findViewById(R.id.pro_lsit), R.id.pro_name));
		assertEquals(1, countCM("remade"));
	}

	@Test
	public void anEmptyListMovesOnAndBackSkipsIt() {
		TestApp.setPref("whichDatabase", "oneFave");
		// A single row, so deleting it empties the list while the screen is resumed.
		addCM("oneFave", "Store");
		BT_activity_host host = TestApp.start(null);
		TestApp.open(host, "favourites");
		clickDeleteOnRow((ListView) host.findViewById(R.id.pro_lsit), 0);
		// Because it was resumed when it emptied, the favourites screen keeps its back-stack
		// entry.
		assertEquals(DS_auxiliary.list1_Nothing_In_it, TestApp.shown(host).screenItemId);

		// Back returns to the favourites, which are still empty and move on again
		TestApp.back(host);
		TestApp.idle();
		// Made anew from the back stack, the screen empties again before resuming, so this time it
		// drops its own entry.
		assertEquals(DS_auxiliary.list1_Nothing_In_it, TestApp.shown(host).screenItemId);
		TestApp.back(host);
		// Back now skips the favourites and reaches the screen under them.
		assertTrue(TestApp.shown(host) instanceof Cr_advanced_search);
	}

	@Test
	public void theDSScreenListsProducts2NewestFirstAndDeletes() {
		// The table's one-argument constructor uses products2.db in the app's database directory,
		// as asserted below.
		DS_androidFave_ProductTable table = new DS_androidFave_ProductTable(lormetra_appDelegate.getApplication());
		table.open();
		for (String name : new String[] {"Store", "Share"}) {
			DS_androidFave_Product product = new DS_androidFave_Product();
			product.setPname(name);
			table.createProduct(product);
		}
		table.close();
		assertTrue(lormetra_appDelegate.getApplication().getDatabasePath("products2.db").exists());

		BT_activity_host host = TestApp.start(null);
		TestApp.open(host, "savedFavourites");
		ListView list = host.findViewById(R.id.pro_lsit);
		// Store then Share were added, so Share comes first.
		assertEquals(Arrays.asList("Share", "Store"), TestApp.texts(list, R.id.pro_name));
		clickDeleteOnRow(list, 0);
		assertEquals(Arrays.asList("Store"), TestApp.texts(list, R.id.pro_name));
		clickDeleteOnRow(list, 0);
		// Deleting the last row moves on to the empty-list screen.
		assertEquals(DS_auxiliary.list1_Nothing_In_it, TestApp.shown(host).screenItemId);
	}

	@Test
	public void tablesUpdateByPidAndDeleteAll() {
		CM_androidFave_ProductTable cm = new CM_androidFave_ProductTable(lormetra_appDelegate.getApplication(), "tableFaves");
		// Written through a second table object on the same database, before cm is opened.
		addCM("tableFaves", "a", "b");
		cm.open();
		// Row 0 is the newest, "b".
		CM_androidFave_Product product = cm.getAllProduct().get(0);
		product.setPname("renamed");
		assertTrue(cm.updateProduct(product));
		assertEquals("renamed", cm.getAllProduct().get(0).getPname());
		product.setPid(999);
		// No row has pid 999, so the update reports false.
		assertFalse(cm.updateProduct(product));
		assertTrue(cm.DeleteAllDataFromTable());
		assertEquals(0, cm.getAllProduct().size());
		// Deleting from an already empty table still reports true.
		assertTrue(cm.DeleteAllDataFromTable());
		cm.close();

		DS_androidFave_ProductTable ds = new DS_androidFave_ProductTable(lormetra_appDelegate.getApplication(), "dsFaves");
		ds.open();
		DS_androidFave_Product dsProduct = new DS_androidFave_Product();
		dsProduct.setPname("x");
		ds.createProduct(dsProduct);
		ds.createProduct(dsProduct);
		dsProduct.setPid(999);
		assertFalse(ds.updateProduct(dsProduct));
		assertTrue(ds.DeleteAllDataFromTable());
		assertEquals(0, ds.getAllProduct().size());
		assertTrue(ds.DeleteAllDataFromTable());
		ds.close();
		// every cursor that the lists read through is closed
		assertTrue(ShadowCloseGuard.getErrors().isEmpty());
		// Given a database name, the DS table lives in the databases folder on external storage,
		// unlike the default products2.db.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "databases/dsFaves.db").exists());
	}
}
