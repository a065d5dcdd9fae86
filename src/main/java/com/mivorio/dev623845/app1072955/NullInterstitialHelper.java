/*
 * Acts as an interstitial helper that never has an ad: it reports not ready and not loaded,
 * loading does nothing, and every show attempt returns false.
 */
package com.mivorio.dev623845.app1072955;

import android.app.Activity;

/**
 * Interstitial helper that never loads or shows an ad.
 */
public final class NullInterstitialHelper extends InterstitialHelperBase {

	@Override
	protected boolean isReady() {
		
		return false;
	}

	@Override
	protected void load() {
		
	}

	@Override
	protected int getState() {
		
		// Reports no load state, so callers see neither a load in progress nor a finished one.
		return LoadState.NONE;
	}

	@Override
	protected boolean isLoaded() {
		
		return false;
	}

	@Override
	protected boolean tryShow() {
		
		return false;
	}

	@Override
	protected boolean showAd(Activity activity) {
		
		return false;
	}

}
