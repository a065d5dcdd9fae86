/*
 * Asks the system WallpaperManager, through the application context, whether a wallpaper can be
 * set, checking each call only on the Android versions that have it.
 */
package com.mivorio.dev623845.app1072955;

import android.app.WallpaperManager;
import android.os.Build;

public final class DeviceCapabilities {

    /**
     * @return true when the device does not support wallpapers or does not let this app set one.
     */
    public static boolean isWallpaperUnsupported() {
        WallpaperManager wm = WallpaperManager.getInstance(MivorioApplication.getInstance());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !wm.isWallpaperSupported()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !wm.isSetWallpaperAllowed();
    }
}
