/*
 * Compares the display's current width with its shorter side, so a landscape display gives true
 * and a square or portrait one false.
 */
package com.mivorio.dev623845.app1072955;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtils {

    /**
     * @return the display's shorter side in pixels.
     */
    public static int getReferenceWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Taking the minimum keeps the reference the same in both orientations.
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /**
     * @return true when the display is wider than the reference width, as in landscape.
     */
    public static boolean useWidthBasedColumns(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels > getReferenceWidth(context);
    }
}
