/*
 * Shows a scan button, starts a barcode scan when it is pressed and opens a screen chosen by the
 * scanned text. onActivityResult passes non-empty scan contents to doSomethingWithResult. Text
 * starting with "http" in any letter case opens as a custom URL screen, and any other text is
 * matched against the item IDs of the app's screens.
 */
package com.lormetra;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.util.ArrayList;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import org.json.JSONException;
import org.json.JSONObject;

public class Cr_rr_qrreader extends BT_fragment {
    
	//=========================================================================
	//                           VARIABLES
	//=========================================================================
	public ImageButton qrButton = null;

	//=========================================================================
	// 						ON CREATE VIEW
	//=========================================================================
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BT_debugger.showIt( fragmentName + ":onCreateView" + " JSON itemId: \"" + screenData.getItemId() + "\" itemType: \"" + screenData.getItemType() +  "\" itemNickname: \"" + screenData.getItemNickname() +  "\"");
        
        View thisScreensView = inflater.inflate(R.layout.cr_screen_qr_reader, container, false);
        
        qrButton = (ImageButton) thisScreensView.findViewById(R.id.qrButton);
        
        //SELECTOR
        Drawable imageUp = BT_fileManager.getDrawableByName("cr_qr_up.png");
        Drawable imageDown = BT_fileManager.getDrawableByName("cr_qr_down.png");

        // StateListDrawable uses the first state set that matches, so the pressed image must be
        // added before the WILD_CARD entry; in the other order the wild card would match every
        // state and the pressed image would never show.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState( new int[] {android.R.attr.state_pressed}, imageDown);
        stateListDrawable.addState( StateSet.WILD_CARD, imageUp );
        
        

        qrButton.setBackgroundDrawable(stateListDrawable);
        
        qrButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		    	qrButonPressed();
			}
		});

    	return thisScreensView;
    }

    public void qrButonPressed() {
    	BT_debugger.showIt( fragmentName + ": qrButtonPresed" );
    	// The integrator is built on this fragment, whose onActivityResult handles what the scan
    	// returns.
    	IntentIntegratorSupportV4 scanIntegrator = new IntentIntegratorSupportV4(this);
    	scanIntegrator.initiateScan();
    }
    
  	//=========================================================================
  	//						ON ACTIVITY RESULT
  	//=========================================================================
  	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
  		super.onActivityResult(requestCode, resultCode, intent);
		BT_debugger.showIt( fragmentName + ": onActivityResult" );
		Log.w("ZZ", fragmentName + ": onActivityResult ... requestCode=" + requestCode + " ... resultCode=" + resultCode);
		// Only RESULT_OK is handled, so a cancelled scan shows nothing. parseActivityResult
		// returns null when the request code is not the integrator's own, which leads to the toast
		// below.
		if (resultCode == Activity.RESULT_OK) {
			//retreive scan result
			IntentResult scanningResult = IntentIntegrator.parseActivityResult( requestCode, resultCode, intent );
			if( scanningResult != null) {
				//get content from intent result
				String scanContent = scanningResult.getContents();
				if( scanContent.length() > 0 ) {
					//pass from here
					doSomethingWithResult(scanContent);
				} else {
					showToast("No scan data received!", "short");
				}
			} else {
				showToast("No scan data received!", "short");
			}
		}
  	}
  	
  	//=========================================================================
  	// 						DO SOMETHING WITH RESULT
  	//=========================================================================
  	public void doSomethingWithResult(String result) {
  		BT_debugger.showIt( fragmentName + ": doSomethingWithResult:" + result );
  		
  		//determine if we have a URL or itemID by
		//looking at first 4 chars
  		//http means it is a URL
  		String firstFour = result.length() >= 4 ? result.substring(0,4) : result;
  		BT_debugger.showIt( fragmentName + ": firstFour = " + firstFour );
  		if( firstFour.equalsIgnoreCase("http") ) {
	  		BT_debugger.showIt( fragmentName + ": foundURL - loading screen");

	  		//create a new BT_item
	  		BT_item screenToLoad = new BT_item();
	  		screenToLoad.setItemId("customURLscreen");
	  		screenToLoad.setItemNickname("customURLscreen");
	  		//construct the JsonObject from the result
	  		JSONObject theJson = new JSONObject();
	  		try {
	  			theJson.put("itemId", "customURLscreen");
	  			theJson.put("itemNickname", "customURLscreen");
	  			theJson.put("itemType", "BT_screen_customURL");
	  			theJson.put("dataURL", result);
	  		} catch (JSONException e) {
	  			// On a JSONException the item still loads with whatever keys were put before the
	  			// failure.
	  			e.printStackTrace();
	  		}
	  		//set the JSON object
	  		screenToLoad.setJsonObject(theJson);
	  		
	  		//load
	  	    loadScreenObject(null,screenToLoad);
	  		
	  	} else {
	  	
	  		//get all screens from App
			ArrayList<BT_item> allScreens = lormetra_appDelegate.rootApp.getScreens();
			// The first screen whose itemId equals the text, ignoring case, is loaded and the
			// method returns; when none match, nothing is shown.
			for( int i=0 ; i < allScreens.size() ; i++ ) {
				BT_item thisScreen = allScreens.get(i);
				
				//compairing screen itemID with result -- should be the same 'value' passed in as result
				if( thisScreen.getItemId().equalsIgnoreCase(result) ) {
					loadScreenObject(null,thisScreen);
					return;
				}
			}
  		}
  	}
}
