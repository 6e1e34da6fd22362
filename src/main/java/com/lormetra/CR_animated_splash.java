/*
 * Shows a splash screen whose background image is chosen by device size, then fades out the
 * fragment container and replaces the current activity with BT_activity_host. onCreateView reads
 * the timing values from the screen's JSON. onResume loads the image and queues
 * animateSplashScreen on delayHandler. animateSplashScreen starts the fade and queues
 * animationFinished on animationFinishedHandler for the same duration. onPause removes both queued
 * runnables, and a touch starts the fade at once only when the configured start delay is below one
 * second.
 */
package com.lormetra;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CR_animated_splash extends BT_fragment implements View.OnTouchListener {

    /**
     * Read from the "transitionType" JSON property; nothing in this class reads it afterwards.
     */
    String transitionType = "";
    /**
     * Seconds before the automatic fade; -1 or lower turns the automatic fade off, and values
     * below 1 also let a touch start it.
     */
    int startTransitionAfterSeconds = 0;
    /**
     * Length of the fade in seconds, and also the wait before the host activity starts.
     */
    int transitionDurationSeconds = 0;

    /**
     * Both handlers use the no-argument constructor, so they post onto the looper of the thread
     * that builds this fragment, and the runnables touch views on that thread.
     */
    Handler delayHandler = new Handler() {
        public void handleMessage(Message msg) {
            delayHandler.removeCallbacks(animateDelayTask);
        }
    };
    private Runnable animateDelayTask = new Runnable() {
        public void run() {
            animateSplashScreen();
        }
    };

    Handler animationFinishedHandler = new Handler() {
        public void handleMessage(Message msg) {
            animationFinishedHandler.removeCallbacks(animationFinished);
        }
    };
    /**
     * Starts BT_activity_host, finishes the splash activity and swaps the activity animation for a
     * fade; it runs only through the delayed post in animateSplashScreen, which onPause can remove
     * first.
     */
    private Runnable animationFinished = new Runnable() {
        public void run() {
            BT_debugger.showIt( fragmentName + ":animationFinished");
            Intent i = new Intent(getActivity(), BT_activity_host.class);
            startActivity(i);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.bt_fadein,	R.anim.bt_fadeout);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        BT_debugger.showIt( fragmentName + ":onCreateView" + " JSON itemId: \"" + screenData.getItemId() + "\" itemType: \"" + screenData.getItemType() +  "\" itemNickname: \"" + screenData.getItemNickname() +  "\"");
        View thisScreensView = inflater.inflate(R.layout.cr_animated_splash, container, false);
        thisScreensView.setOnTouchListener(this);
        //update some key values for this item, like transition type and duration
        if (screenData != null) {
            //update background colors for this function
            BT_viewUtilities.updateBackgroundColorsForScreen(getActivity(),screenData);
            transitionType = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "transitionType", "");
            // Integer.parseInt throws NumberFormatException on any non-numeric text, so both
            // timing properties must hold whole numbers.
            startTransitionAfterSeconds = Integer.parseInt(BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "startTransitionAfterSeconds", "1"));
            transitionDurationSeconds = Integer.parseInt(BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "transitionDurationSeconds", "1"));
        }
        if (getActivity().getClass().getSimpleName().equalsIgnoreCase("BT_activity_host")) {
            showToast("Note: The Action Bar will be hidden when splash screens are used during app launch.", "long");
        }
        return thisScreensView;
    }


    //=========================================================================
    //                          ONRESUME
    //=========================================================================
    @Override
    public void onResume() {
        super.onResume();

        String tmpImage = "";
        String tmpURL = "";
        // Name and URL are read for the current device size only; the bundled default image
        // applies just when both come back empty.
        if( lormetra_appDelegate.rootApp.getRootDevice().getIsLargeDevice() ) {
            //big device = tablet / kindle fire / google tv
            tmpImage = BT_strings.getJsonPropertyValue( screenData.getJsonObject(), "backgroundImageNameLargeDevice", "");
            tmpURL = BT_strings.getJsonPropertyValue( screenData.getJsonObject(), "backgroundImageURLLargeDevice", "");
        }else {
            //small device = phone
            tmpImage = BT_strings.getJsonPropertyValue( screenData.getJsonObject(), "backgroundImageNameSmallDevice", "");
            tmpURL = BT_strings.getJsonPropertyValue( screenData.getJsonObject(), "backgroundImageURLSmallDevice", "");

        }

        //if empty - then set to default
        if((tmpImage.length() < 1) && (tmpURL.length() < 1) ) {

            tmpImage = "bt_bg_refresh_done.png";
            tmpURL = "";
        }

        //here we want to load the image so we send in a BT_item to control scaletype
        BT_item tmpItem = new BT_item();
        tmpItem.setItemId("na");
        tmpItem.setItemType("na");
        tmpItem.setItemNickname("");
        String backgroundImageScale = BT_strings.getJsonPropertyValue( screenData.getJsonObject(), "backgroundImageScale", "center");

        // The same name and URL go under both the large and small keys, so
        // updateBackgroundImageForScreen gets the chosen image whichever device branch it takes;
        // the scale falls back to "center".
        String tmpJson = "{";
        tmpJson = tmpJson + "\"backgroundImageNameLargeDevice\":\"" + tmpImage + "\", ";
        tmpJson = tmpJson + "\"backgroundImageNameSmallDevice\":\"" + tmpImage + "\", ";
        tmpJson = tmpJson + "\"backgroundImageURLLargeDevice\":\"" + tmpURL + "\", ";
        tmpJson = tmpJson + "\"backgroundImageURLSmallDevice\":\"" + tmpURL + "\", ";
        tmpJson = tmpJson + "\"backgroundImageScale\":\"" + backgroundImageScale + "\" ";
        tmpJson = tmpJson + "}";
        tmpItem.setJsonObject(BT_strings.getJsonObjectFromString(tmpJson));

        ImageView backgroundImageView = (ImageView) getActivity().findViewById(R.id.backgroundImageView);
        BT_viewUtilities.updateBackgroundImageForScreen(backgroundImageView, tmpItem);

        //start the transition after the configured delay
        if (startTransitionAfterSeconds > -1) {
            delayHandler.removeCallbacks(animateDelayTask);
            delayHandler.postDelayed(animateDelayTask, (startTransitionAfterSeconds + 1) * 1000);
        }
    }

    /**
     * A splash that is left (Back, Home) hands over to nothing; onResume queues the transition
     * again when it comes back.
     */
    @Override
    public void onPause() {
        super.onPause();
        delayHandler.removeCallbacks(animateDelayTask);
        animationFinishedHandler.removeCallbacks(animationFinished);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only splashes with a start delay of 0 or below react to a touch; returning false leaves
        // the event unconsumed.
        if (startTransitionAfterSeconds < 1) {
            animateSplashScreen();
        }
        return false;
    }

    public void animateSplashScreen() {
        BT_debugger.showIt( fragmentName + ":animateSplashScreen");
        //fade out this fragment
        try {
            //containerView is the BT_fragment container place holder in the main activity layout
            FrameLayout containerView = (FrameLayout) getActivity().findViewById(R.id.containerView);
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.bt_fadeout);
            // The fade and the wait both use transitionDurationSeconds * 1000 ms, so a value of 2
            // gives a 2000 ms fade followed by the host activity; the container is set GONE right
            // after the animation starts.
            anim.setDuration(transitionDurationSeconds * 1000);
            containerView.startAnimation(anim);
            containerView.setVisibility(View.GONE);

            //go to home screen after animation made
            animationFinishedHandler.removeCallbacks(animationFinished);
            animationFinishedHandler.postDelayed(animationFinished, transitionDurationSeconds * 1000);

        } catch (NullPointerException e) {
            BT_debugger.showIt( fragmentName + ":animateSplashScreen EXCEPTION: " + e.toString());
        }

    }
}
