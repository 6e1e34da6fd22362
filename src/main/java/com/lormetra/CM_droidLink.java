/*
 * Builds a screen with a top-to-bottom gradient background, a share button and an image, all set
 * from the screen's style and JSON values. The share button sends the playLink2 value as plain
 * text through a chooser. Both images are looked up by drawable name at run time.
 */
package com.lormetra;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class CM_droidLink extends BT_fragment {
	
	ImageButton	storeButton, shareButton;
	RelativeLayout droidLinkBack;
	ImageView playViewImage;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		BT_debugger.showIt(fragmentName + ":onCreateView JSON itemId: \"" + screenData.getItemId() + "\" itemType: \""
				+ screenData.getItemType() + "\" itemNickname: \"" + screenData.getItemNickname() + "\"");
	
		View thisScreensView = inflater.inflate(R.layout.cm_droidlink, container, false);
		
	
droidLinkBack = (RelativeLayout) thisScreensView.findViewById(R.id.containerView);
		
		// Both ends default to #707070, so with neither style value set the gradient is a flat
		// gray.
		String droidLinkBackBottom = BT_strings.getStyleValueForScreen(screenData, "droidLinkBackBottom", "#707070");
		String droidLinkBackTop = BT_strings.getStyleValueForScreen(screenData, "droidLinkBackTop", "#707070");
		
		GradientDrawable gd2 = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {BT_color.getColorFromHexString(droidLinkBackTop),BT_color.getColorFromHexString(droidLinkBackBottom)});
				droidLinkBack.setBackgroundDrawable(gd2);
				
		//sharePlayLink
		
		
		
		
		String buttonImage2 = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "sharePlayButt", "");
		 // Declared final because the click listener below reads it when the button is pressed.
		 final String playLink = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "playLink2", "");
		
		// Looks the drawable up by name in the app's own package. getIdentifier returns 0 when no
		// drawable has that name.
		int shareImageId = getResources().getIdentifier(buttonImage2, "drawable", getActivity().getPackageName());
		
		 shareButton = (ImageButton) thisScreensView.findViewById(R.id.imageButton2);
		shareButton.setImageResource(shareImageId);
		
		shareButton.setOnClickListener(new View.OnClickListener() {

		      public void onClick(View v) {
		              
		            // ACTION_SEND with text/plain lets any app that accepts plain text receive the
		            // link.
		            Intent share = new Intent(Intent.ACTION_SEND);  
		            share.setType("text/plain");  
		            // Marks the share target's activity to be cleared from this task when the task
		            // is reset, so returning through the launcher comes back to this screen.
		            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET); 

		            share.putExtra(Intent.EXTRA_SUBJECT,"Shared app");  

		            share.putExtra(Intent.EXTRA_TEXT,playLink);  

		            // createChooser makes the system show the app picker on every press.
		            startActivity(Intent.createChooser(share, "Share link!")); 
		      }

		});
		
		//sharePlayViw
		String playView = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "playView2", "shareplaybutt");
		
		// With playView2 unset, the drawable named shareplaybutt is looked up.
		int playViewImageId = getResources().getIdentifier(playView, "drawable", getActivity().getPackageName());
		
		 playViewImage = (ImageView) thisScreensView.findViewById(R.id.imageView1);
		playViewImage.setImageResource(playViewImageId);
				
		return thisScreensView;
	}
}
