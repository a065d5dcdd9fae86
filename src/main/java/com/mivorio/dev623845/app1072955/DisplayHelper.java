/*
 * Gives one size limit for images that does not change when the display rotates, taken from the
 * application's display metrics.
 */
package com.mivorio.dev623845.app1072955;

import android.util.DisplayMetrics;

public final class DisplayHelper {

    /**
     * @return the display's longer side in pixels.
     */
    public static int getMaxImageSize() {
        DisplayMetrics dm = MivorioApplication.getInstance().getResources().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }
}
