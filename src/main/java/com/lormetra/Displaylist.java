/*
 * Immutable pair of a title and a thumbnail bitmap, set in the constructor and only read
 * afterwards.
 */
package com.lormetra;

import android.graphics.Bitmap;

/**
 * One row of DS_YouTubeAdapter: a video's title and thumbnail.
 */
public class Displaylist {

	private String title;
	private Bitmap thumb;

	public Displaylist(String title, Bitmap thumb) {
		this.title = title;
		this.thumb = thumb;
	}

	public String getTitle() {
		return title;
	}

	public Bitmap getThumb() {
		return thumb;
	}
}
