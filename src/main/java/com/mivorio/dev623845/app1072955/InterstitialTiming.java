/*
 * Integer codes for the point, relative to an interstitial, at which a helper runs the caller's
 * action.
 */
package com.mivorio.dev623845.app1072955;

/**
 * When an interstitial helper runs the caller's action, as returned by getState.
 */
public final class InterstitialTiming {
    public static final int BEFORE_SHOW = 1;
    public static final int AFTER_SHOW = 2;
    public static final int ON_SHOW_FINISHED = 3;
    public static final int ON_ANY_FINISHED = 4;
}
