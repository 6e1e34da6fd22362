/*
 * Builds a store screen with a top-to-bottom gradient background, a button that opens the store
 * page for a package, a share button that sends a link, and a preview image. Colors come from the
 * screen's style values, and the package, the link and the drawable names come from its JSON, each
 * with a default. Images are looked up by name at run time. The two click listeners read the final
 * package and link strings when pressed.
 */
package com.lormetra;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class CM_launchPlay extends BT_fragment {
	
	ImageButton	storeButton, shareButton;
	RelativeLayout launchPlayBack;
	ImageView playViewImage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		BT_debugger.showIt(fragmentName + ":onCreateView JSON itemId: \"" + screenData.getItemId() + "\" itemType: \""
				+ screenData.getItemType() + "\" itemNickname: \"" + screenData.getItemNickname() + "\"");
	
		View thisScreensView = inflater.inflate(R.layout.cm_launchplay, container, false);
		
	

		launchPlayBack = (RelativeLayout) thisScreensView.findViewById(R.id.containerView);
		
		String launchPlayBackBottom = BT_strings.getStyleValueForScreen(screenData, "launchPlayBackBottom", "#707070");
		// Both ends default to #707070, which gives a flat gray when neither style value is set.
		String launchPlayBackTop = BT_strings.getStyleValueForScreen(screenData, "launchPlayBackTop", "#707070");
		
		GradientDrawable gd2 = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {BT_color.getColorFromHexString(launchPlayBackTop),BT_color.getColorFromHexString(launchPlayBackBottom)});
				launchPlayBack.setBackgroundDrawable(gd2);
		
		

		//PLAY
		String buttonImage = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "playButt", "gplay");
		final String packagename = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "packPlay", "");
		
		// Resolves the drawable by name in the app's own package. A name with no matching drawable
		// gives 0.
		int storeImageId = getResources().getIdentifier(buttonImage, "drawable", getActivity().getPackageName());
		
		 // With playButt unset, the drawable named gplay is used.
		 storeButton = (ImageButton) thisScreensView.findViewById(R.id.imageButton1);
		storeButton.setImageResource(storeImageId);
		
		storeButton.setOnClickListener(new View.OnClickListener()
		{

		      public void onClick(View v) {

		             Intent i = new Intent(Intent.ACTION_VIEW);
		             // The market: URI opens the store page for packPlay. With no installed app
		             // for market: links the user is told so.
		             i.setData(Uri.parse("market://details?id="+ packagename));
		            try {
		                startActivity(i);
		            } catch (ActivityNotFoundException e) {
		                showToast("No app here opens the store.", "long");
		            }


		      }

		});
		
		
		//////////////////share
		String buttonImage2 = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "playButt2", "shareplay");
		// Sent as the message text; this screen reads the playLink and playButt2 keys, where
		// CM_droidLink reads playLink2 and sharePlayButt.
		final String playLink = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "playLink", "");
		
		int shareImageId = getResources().getIdentifier(buttonImage2, "drawable", getActivity().getPackageName());
		
		 shareButton = (ImageButton) thisScreensView.findViewById(R.id.imageButton2);
		shareButton.setImageResource(shareImageId);
		
		shareButton.setOnClickListener(new View.OnClickListener() {

		      public void onClick(View v) {
		              
		            Intent share = new Intent(Intent.ACTION_SEND);  
		            share.setType("text/plain");  
		            // Marks the share target to be cleared from this task on reset, so returning
		            // through the launcher shows this screen.
		            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET); 

		            share.putExtra(Intent.EXTRA_SUBJECT,"Shared app");  

		            share.putExtra(Intent.EXTRA_TEXT,playLink);  

		            // createChooser makes the system show the app picker on every press.
		            startActivity(Intent.createChooser(share, "Share link!")); 
		      }

		});
		
		//PlayView
		String playView = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "playView", "screenshot");
		
		// With playView unset, the drawable named screenshot is used.
		int playViewImageId = getResources().getIdentifier(playView, "drawable", getActivity().getPackageName());
		
		 playViewImage = (ImageView) thisScreensView.findViewById(R.id.imageView1);
		playViewImage.setImageResource(playViewImageId);
				
		return thisScreensView;
	}
}
