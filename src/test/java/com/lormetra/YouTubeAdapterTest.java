/*
 * Tests DS_YouTubeAdapter by binding Displaylist items to a ListView and drawing each row through
 * the adapter. The rows' colours come from the default shared preferences, which must be set
 * before the rows are drawn. The first test checks each row's title, empty link, thumbnail and
 * colours, and the list's background. The second shows that with no colour preferences the rows
 * still draw, with a transparent title colour.
 */
package com.lormetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YouTubeAdapterTest {

	@Test
	public void rowsShowTitleThumbnailAndThePreferenceColours() {
		// Colours are stored as strings and parsed with Color.parseColor, which takes both
		// #AARRGGBB and #RRGGBB.
		TestApp.setPref("listBackgroundColor", "#FF102030");
		TestApp.setPref("listTitleFontColor", "#FFEE00");
		List<Displaylist> videos = Arrays.asList(
				new Displaylist("First video", Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)),
				new Displaylist("Second video", Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)));
		ListView list = new ListView(lormetra_appDelegate.getApplication());
		list.setAdapter(new DS_YouTubeAdapter(lormetra_appDelegate.getApplication(), videos));

		for (int i = 0; i < videos.size(); i++) {
			View row = TestApp.row(list, i);
			TextView title = row.findViewById(R.id.tvtitle2);
			assertEquals(videos.get(i).getTitle(), title.getText().toString());
			assertEquals(Color.parseColor("#FFEE00"), title.getCurrentTextColor());
			assertEquals(Color.parseColor("#FF102030"), ((ColorDrawable) title.getBackground()).getColor());
			// The link view is left empty.
			assertEquals("", ((TextView) row.findViewById(R.id.tvlink2)).getText().toString());
			// The row shows the very Bitmap the item holds, not a copy.
			assertSame(videos.get(i).getThumb(), ((BitmapDrawable) ((ImageView) row.findViewById(R.id.imthumb2)).getDrawable()).getBitmap());
		}
		// Drawing the rows also sets the list's own background to the same preference colour.
		assertEquals(Color.parseColor("#FF102030"), ((ColorDrawable) list.getBackground()).getColor());
	}

	@Test
	public void unsetColoursDoNotStopTheList() {
		// Robolectric gives each test a fresh application, so no colour preference is set here and
		// the thumbnail is null.
		ListView list = new ListView(lormetra_appDelegate.getApplication());
		list.setAdapter(new DS_YouTubeAdapter(lormetra_appDelegate.getApplication(), Arrays.asList(new Displaylist("Video", null))));
		// Unset colours leave the title at Color.TRANSPARENT (0) instead of throwing.
		assertEquals(Color.TRANSPARENT, ((TextView) TestApp.row(list, 0).findViewById(R.id.tvtitle2)).getCurrentTextColor());
	}
}
