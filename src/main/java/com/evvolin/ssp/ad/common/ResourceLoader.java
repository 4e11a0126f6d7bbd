/*
 * Loads drawables from the app's assets through a Context held in a static field; init must run
 * before load, since load reads that field.
 */
package com.evvolin.ssp.ad.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the SDK's images shipped in the app's assets (e.g. "ubix/ic_logo.png") as drawables.
 */
public class ResourceLoader {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /**
     * Returns null when the asset can't be read.
     */
    public static Drawable load(String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return Drawable.createFromStream(in, assetPath);
        } catch (IOException e) {
            // An open or read failure gives null, so callers must check the result.
            return null;
        }
    }
}
