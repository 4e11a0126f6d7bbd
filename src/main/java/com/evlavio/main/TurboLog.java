/*
 * Static logcat forwarders: info takes the default tag or the caller's, and error uses only the
 * default tag. There is no level switch.
 */
package com.evlavio.main;

import android.util.Log;

/**
 * Log helper of the ad layer, under the tag "TurboAd" unless one is given.
 */
public class TurboLog {
    private static final String TAG = "TurboAd";

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
