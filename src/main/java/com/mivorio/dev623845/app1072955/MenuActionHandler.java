/*
 * Static helpers for the screens. One consumes the Up item, so a screen's options handler can fall
 * back to its superclass for every other item; the other reads an activity's theme from the
 * manifest.
 */
package com.mivorio.dev623845.app1072955;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.MenuItem;

/**
 * Menu actions shared by the screens.
 */
public final class MenuActionHandler {

    /**
     * Up finishes the screen; any other item is left to the caller.
     */
    public static boolean handleMenuItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * @return the theme the activity has in the manifest, or -1 if it has none.
     */
    public static int getThemeId(Context context) {
        try {
            // Looks up the manifest entry for the context's own class, so the context has to be a
            // declared activity; a theme of 0 means the manifest sets none.
            int theme = context.getPackageManager().getActivityInfo(new ComponentName(context, context.getClass()), 0).theme;
            return theme != 0 ? theme : -1;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
