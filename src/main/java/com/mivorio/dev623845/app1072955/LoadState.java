/*
 * Integer codes for an interstitial's load state, of which only NONE is defined.
 */
package com.mivorio.dev623845.app1072955;

/**
 * Load states of an interstitial. NONE equals no InterstitialTiming value.
 */
public final class LoadState {
    public static final int NONE = 0;
}
