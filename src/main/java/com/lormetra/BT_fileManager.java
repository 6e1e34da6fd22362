/*
 * Static file helpers that reach storage through the application object stored by
 * lormetra_appDelegate, so they work only after its onCreate has set it. Cached text lives
 * directly in the app's cache directory, which the system may clear. Assets are read-only and
 * addressed by an optional folder plus a file name.
 */
package com.lormetra;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Files of the app: the cache folder that BT_downloader saves into, the packaged assets
 * (src/main/assets) and the drawables.
 */
public class BT_fileManager {

	private static Context context() {
		return lormetra_appDelegate.getApplication();
	}

	private static File cachedFile(String fileName) {
		return new File(context().getCacheDir(), fileName);
	}

	public static boolean doesCachedFileExist(String fileName) {
		return cachedFile(fileName).exists();
	}

	/** "" when the file is missing or unreadable. */
	public static String readTextFileFromCache(String fileName) {
		try {
			return Cr_advanced_search.getStringFromFile(cachedFile(fileName).getPath());
		} catch (Exception e) {
			BT_debugger.showIt("BT_fileManager:readTextFileFromCache EXCEPTION " + e.toString());
			return "";
		}
	}

	public static void saveTextFileToCache(String theData, String fileName) {
		// Overwrites any earlier file of that name, writing the text as UTF-8.
		try (FileOutputStream out = new FileOutputStream(cachedFile(fileName))) {
			out.write(theData.getBytes("UTF-8"));
		} catch (Exception e) {
			BT_debugger.showIt("BT_fileManager:saveTextFileToCache EXCEPTION " + e.toString());
		}
	}

	public static void deleteFile(String fileName) {
		// The boolean result is ignored, so deleting a missing file is silent.
		cachedFile(fileName).delete();
	}

	private static String assetPath(String folder, String fileName) {
		// With no folder the file name is used alone; ("data", "a.txt") gives "data/a.txt".
		return folder.length() > 0 ? folder + "/" + fileName : fileName;
	}

	public static boolean doesProjectAssetExist(String folder, String fileName) {
		// Opens the asset and closes it at once. Any failure, not only a missing file, counts as
		// absent.
		try (InputStream in = context().getAssets().open(assetPath(folder, fileName))) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** "" when the asset is missing. */
	public static String readTextFileFromAssets(String folder, String fileName) {
		try (InputStream in = context().getAssets().open(assetPath(folder, fileName))) {
			return Cr_advanced_search.convertStreamToString(in);
		} catch (Exception e) {
			BT_debugger.showIt("BT_fileManager:readTextFileFromAssets EXCEPTION " + e.toString());
			return "";
		}
	}

	/** The drawable named, without its ".png": "bt_refresh.png" gives R.drawable.bt_refresh, or null. */
	public static Drawable getDrawableByName(String imageName) {
		// Only a trailing ".png" is cut, so "bg.jpg" stays a name that no drawable can have, and
		// the result is null.
		String name = imageName.replaceAll("\\.png$", "");
		// getIdentifier returns 0 when no drawable has that name.
		int id = context().getResources().getIdentifier(name, "drawable", context().getPackageName());
		return id == 0 ? null : context().getDrawable(id);
	}
}
