package android.app.wallpaper;

/**
 * Placeholder for the host, not the app: Robolectric 4.18.1's ShadowWallpaperManager names this
 * Android 16 class in its method signatures, and the SDK 35 android-all jar lacks it, so
 * WallpaperManager could not initialise under Robolectric without it. Nothing calls it.
 */
public final class WallpaperDescription {
}
