/*
 * Holds the ad placement kinds that banner loading accepts.
 */
package com.mivorio.dev623845.app1072955;

public final class AdConfig {

    public enum AdPlacement { CONTENT }
}
