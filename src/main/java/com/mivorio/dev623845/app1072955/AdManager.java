/*
 * Gives the app's ad calls fixed behaviour: a banner request hides its layout, and both activity
 * creation and an interstitial's end ask the one shared helper to load again.
 */
package com.mivorio.dev623845.app1072955;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for an ad network: this app has none. No banner ever fills, so the ad slot is hidden,
 * and the interstitial helper never shows an ad.
 */
public final class AdManager {

    static final InterstitialHelperBase interstitialHelper = new NullInterstitialHelper();

    public static void loadBanner(Activity activity, LinearLayout layout, AdConfig.AdPlacement placement) {
        // A null layout is skipped, so a screen without an ad slot can still call this.
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    public static void onActivityCreated() {
        interstitialHelper.load();
    }

    public static void onInterstitialFinished() {
        interstitialHelper.load();
    }
}
