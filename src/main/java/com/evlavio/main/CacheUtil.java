/*
 * Holds one static SharedPreferences handle, opened on the application context so no Activity is
 * kept. putInt uses apply, so the value reaches disk later, but reads in this process see it at
 * once.
 */
package com.evlavio.main;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Int values of the ad layer, kept in the "turbo_cache" SharedPreferences. TurboAd.startWithAppId
 * hands it the context; before that, reads give the default and writes are dropped.
 */
public class CacheUtil {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("turbo_cache", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defaultValue) {
        return preferences == null ? defaultValue : preferences.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        if (preferences != null) {
            preferences.edit().putInt(key, value).apply();
        }
    }
}
