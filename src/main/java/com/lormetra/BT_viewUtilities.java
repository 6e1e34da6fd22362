/*
 * Applies a screen's style properties to views. It sets the container's background color and a
 * background image chosen for the device size and scaled as configured. The image comes from a
 * packaged drawable or is downloaded on a worker thread.
 */
package com.lormetra;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public class BT_viewUtilities {

	/** Paints the activity's containerView in the screen's "backgroundColor", when it has one. */
	public static void updateBackgroundColorsForScreen(Activity activity, BT_item theScreenData) {
		String backgroundColor = BT_strings.getStyleValueForScreen(theScreenData, "backgroundColor", "");
		View containerView = activity.findViewById(R.id.containerView);
		if (backgroundColor.length() > 0 && containerView != null) {
			containerView.setBackgroundColor(BT_color.getColorFromHexString(backgroundColor));
		}
	}

	/**
	 * Shows the screen's background image for this device's size: the drawable named by
	 * backgroundImageName..Device, else the image downloaded from backgroundImageURL..Device.
	 * backgroundImageScale is "center", "fullScreen" (stretched) or "fullScreenPreserve" (cropped).
	 */
	public static void updateBackgroundImageForScreen(final ImageView imageView, BT_item theScreenData) {
		if (imageView == null) {
			return;
		}
		// Picks the property suffix, so a large device reads backgroundImageNameLargeDevice and
		// backgroundImageURLLargeDevice.
		String size = lormetra_appDelegate.rootApp.getRootDevice().getIsLargeDevice() ? "LargeDevice" : "SmallDevice";
		String imageName = BT_strings.getStyleValueForScreen(theScreenData, "backgroundImageName" + size, "");
		final String imageURL = BT_strings.getStyleValueForScreen(theScreenData, "backgroundImageURL" + size, "");
		String scale = BT_strings.getStyleValueForScreen(theScreenData, "backgroundImageScale", "center");
		if (scale.equalsIgnoreCase("fullScreen")) {
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		} else if (scale.equalsIgnoreCase("fullScreenPreserve")) {
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			// Any other value, including an unset one, shows the image centered and unscaled.
			imageView.setScaleType(ImageView.ScaleType.CENTER);
		}
		if (imageName.length() > 0) {
			// A name wins over a URL. An unknown name yields null, which clears the view.
			imageView.setImageDrawable(BT_fileManager.getDrawableByName(imageName));
		} else if (imageURL.length() > 0) {
			new Thread() {
				public void run() {
					final Bitmap image = new BT_downloader(imageURL).downloadImage();
					// Views may be changed only on their UI thread, so the result is posted back.
					// A failed download posts null, which clears the image.
					imageView.post(new Runnable() {
						public void run() {
							imageView.setImageBitmap(image);
						}
					});
				}
			}.start();
		}
	}
}
