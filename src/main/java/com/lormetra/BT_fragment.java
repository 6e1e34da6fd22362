/*
 * Every screen is a subclass of this fragment. newScreen makes it from the class named by the
 * screen's itemType and hands it the BT_item, both directly and as JSON text in its arguments.
 * Navigation goes through loadScreenObject, which replaces the fragment in containerView and
 * records the step on the back stack. wasResumed, set in onResume and cleared in onDestroyView,
 * decides whether the leaving screen keeps its back-stack entry. Each fragment owns at most one
 * progress dialog, closed with its view.
 */
package com.lormetra;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Base of every screen. A screen's itemType names its fragment class in com.lormetra; that class
 * is created with the screen's data and shown in the activity's containerView.
 */
public class BT_fragment extends Fragment {

	/**
	 * Initialised from the runtime class, so each subclass reports its own simple name.
	 */
	public String fragmentName = getClass().getSimpleName();
	public BT_item screenData = null;
	public String screenItemId = "";
	private ProgressDialog progressDialog = null;
	/** True once this screen has been on screen since its view was made. */
	private boolean wasResumed = false;

	/**
	 * The fragment for a screen, or null when its itemType (in its JSON, else its own) names no
	 * screen class.
	 */
	public static BT_fragment newScreen(BT_item theScreenData) {
		String itemType = BT_strings.getJsonPropertyValue(theScreenData.getJsonObject(), "itemType", theScreenData.getItemType());
		try {
			// The class needs a public no-argument constructor. An unknown class, a class that is
			// not a BT_fragment, or a failed construction all end in the catch and give null.
			BT_fragment screen = (BT_fragment) Class.forName("com.lormetra." + itemType).newInstance();
			screen.screenData = theScreenData;
			screen.screenItemId = theScreenData.getItemId();
			// kept for the screen that its activity makes anew (on a change of dark mode or language)
			Bundle arguments = new Bundle();
			// Fields such as screenData are lost when the framework makes the fragment anew, so
			// only this text survives.
			arguments.putString("screenData", theScreenData.getJsonObject().toString());
			screen.setArguments(arguments);
			return screen;
		} catch (Exception e) {
			BT_debugger.showIt("BT_fragment: no screen class for itemType \"" + itemType + "\": " + e.toString());
			return null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null screenData means the framework built this instance itself, so the item is rebuilt
		// from the saved JSON. The result is a new BT_item, not the one held by BT_app, and its
		// itemIndex stays 0.
		if (screenData == null && getArguments() != null) {
			JSONObject json = BT_strings.getJsonObjectFromString(getArguments().getString("screenData"));
			screenData = new BT_item();
			screenData.setItemId(json.optString("itemId"));
			screenData.setItemType(json.optString("itemType"));
			screenData.setItemNickname(json.optString("itemNickname"));
			screenData.setJsonObject(json);
			screenItemId = screenData.getItemId();
		}
		setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		wasResumed = true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so that a screen whose view is rebuilt from the back stack counts as unshown
		// until it resumes again. The progress dialog goes with the view.
		wasResumed = false;
		hideProgress();
	}

	public void loadScreenWithItemId(String itemId) {
		// An unknown id gives null, which loadScreenObject turns into the error alert.
		loadScreenObject(null, lormetra_appDelegate.rootApp.getScreenDataByItemId(itemId));
	}

	public void loadScreenWithNickname(String nickname) {
		loadScreenObject(null, lormetra_appDelegate.rootApp.getScreenDataByItemNickname(nickname));
	}

	/**
	 * Shows theScreen in place of this one; Back returns here. A screen that moves on before it
	 * was ever shown (an empty list, say) is taken off the back stack, so Back skips it.
	 */
	public void loadScreenObject(BT_item theMenuItem, BT_item theScreen) {
		BT_fragment screen = theScreen == null ? null : newScreen(theScreen);
		if (screen == null) {
			showAlert(getString(R.string.errorTitle), getString(R.string.errorNoScreenConnected));
			return;
		}
		FragmentManager fragmentManager = getFragmentManager();
		// Example: home opens favourites, whose onStart finds no rows and calls this before
		// onResume. popBackStack then removes the entry that brought favourites in, so Back from
		// the next screen goes straight to home.
		if (!wasResumed) {
			fragmentManager.popBackStack();
		}
		fragmentManager.beginTransaction().replace(R.id.containerView, screen).addToBackStack(null).commit();
	}

	/** duration is "short" or "long". */
	public void showToast(String message, String duration) {
		Toast.makeText(getActivity(), message, duration.equalsIgnoreCase("long") ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public void showAlert(String title, String message) {
		new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
	}

	/** Shows a spinning wheel with the title and message given, either of which may be null. */
	public void showProgress(String title, String message) {
		// Closes any earlier dialog first, so none is left open without a reference.
		hideProgress();
		progressDialog = ProgressDialog.show(getActivity(), title, message, true);
	}

	public void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
