/*
 * Launcher for the system's set-wallpaper screen. isAvailable asks the package manager whether any
 * activity resolves ACTION_SET_WALLPAPER; show should follow a true result, since startActivity
 * throws when nothing handles the intent.
 */
package com.mivorio.dev623845.app1072955;

import android.app.Activity;
import android.content.Intent;

/**
 * The system wallpaper picker, for when no app takes the "Set as" chooser.
 */
public final class WallpaperFallback {

    /**
     * The "Set as" chooser is preferred over setting the wallpaper directly.
     */
    public static boolean prefersChooser() {
        return true;
    }

    public static boolean isAvailable() {
        MivorioApplication app = MivorioApplication.getInstance();
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(app.getPackageManager()) != null;
    }

    public static void show(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
