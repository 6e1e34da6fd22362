/*
 * Fetches one URL per instance, synchronously, either as text or as a decoded bitmap, and logs and
 * swallows every failure. Text can also be cached through BT_fileManager.
 */
package com.lormetra;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads a URL. Text that is downloaded is also saved in the cache under saveAsFileName, when
 * one is set.
 */
public class BT_downloader {

	private String downloadURL = "";
	private String saveAsFileName = "";

	public BT_downloader(String theURL) {
		downloadURL = theURL;
	}

	public void setSaveAsFileName(String theFileName) {
		saveAsFileName = theFileName;
	}

	/** The downloaded text, or "" when the download failed. */
	public String downloadTextData() {
		String theData = "";
		try (InputStream in = new URL(downloadURL).openStream()) {
			theData = Cr_advanced_search.convertStreamToString(in);
		} catch (Exception e) {
			BT_debugger.showIt("BT_downloader: " + downloadURL + " EXCEPTION " + e.toString());
		}
		// An empty result is never cached, so a failed download leaves an earlier cached copy
		// untouched.
		if (theData.length() > 0 && saveAsFileName.length() > 0) {
			BT_fileManager.saveTextFileToCache(theData, saveAsFileName);
		}
		return theData;
	}

	/** The downloaded image, or null when the download failed. */
	public Bitmap downloadImage() {
		// This blocks until done, so callers such as BT_viewUtilities run it on a worker thread.
		// decodeStream also gives null for data that is not an image.
		try (InputStream in = new URL(downloadURL).openStream()) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			BT_debugger.showIt("BT_downloader: " + downloadURL + " EXCEPTION " + e.toString());
			return null;
		}
	}
}
