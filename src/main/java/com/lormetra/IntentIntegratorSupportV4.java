/*
 * Adds only a constructor that hands the framework Fragment to ZXing's IntentIntegrator.
 */
package com.lormetra;

import android.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * ZXing's IntentIntegrator started from a fragment, so the scan result comes back to that
 * fragment's onActivityResult.
 */
public class IntentIntegratorSupportV4 extends IntentIntegrator {

	public IntentIntegratorSupportV4(Fragment fragment) {
		super(fragment);
	}
}
