/*
 * Starts the given activity only from inside the interstitial helper's callback, so the helper
 * decides when the start happens relative to any ad.
 */
package com.mivorio.dev623845.app1072955;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens through the interstitial helper, so an ad may show around the start.
 */
public final class ActivityLauncher {

    public static void start(final Activity activity, final Intent intent) {
        AdManager.interstitialHelper.show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
