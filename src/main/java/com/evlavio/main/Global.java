/*
 * Plain public static fields with no synchronization and no defaults. Everything starts null and
 * is set and read directly by other classes. Each activity field keeps its Activity referenced
 * until the field is overwritten or set to null.
 */
package com.evlavio.main;

import android.app.Activity;

/**
 * Static ad state shared by the tn listeners: the app id, the placement ids last set for each ad type, the JSON
 * that maps placement keys to network ids, and the activities the interstitials show in.
 */
public class Global {
    public static String aid;
    public static String placement;
    public static String bannerPlacementId;
    public static String interstitialPlacementId;
    public static String nativePlacementId;
    public static String rewordPlacementId;
    public static String splashPlacementId;
    public static Activity interstitialActivity;
    public static Activity rewardInterstitialActivity;
}
