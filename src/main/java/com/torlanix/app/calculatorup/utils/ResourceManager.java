/*
 * Gives app-wide access to colours, dimensions, strings and display metrics through one lazily
 * created instance built from the application context. The Resources and DisplayMetrics objects
 * are fetched once in the constructor and shared by every helper. The pixel conversions all scale
 * by the density factor, so px = dp × density.
 */
package com.torlanix.app.calculatorup.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 资源管理器 - 统一管理字符串、颜色、尺寸等资源
 */
public class ResourceManager {

    private static ResourceManager instance;

    private final Resources resources;
    private final DisplayMetrics displayMetrics;
    private final Context context;

    private ResourceManager(Context context) {
        this.context = context.getApplicationContext();
        this.resources = this.context.getResources();
        this.displayMetrics = resources.getDisplayMetrics();
    }

    public static synchronized ResourceManager getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceManager(context);
        }
        return instance;
    }

    // ============ 颜色资源 ============
    public int getColor(int colorId) {
        // Passing a null theme resolves the colour without applying any theme attributes.
        return resources.getColor(colorId, null);
    }

    // ============ 尺寸资源 ============
    public float getDimension(int dimenId) {
        return resources.getDimension(dimenId);
    }

    public int getDimensionPixelSize(int dimenId) {
        return resources.getDimensionPixelSize(dimenId);
    }

    public float pxToDp(int px) {
        // Example: at density 2.0, 48 px gives 24.0 dp.
        return px / displayMetrics.density;
    }

    public int dpToPx(float dp) {
        // Rounds to the nearest pixel. Example: 10.3 dp at density 1.5 is 15.45, which becomes 15.
        return Math.round(dp * displayMetrics.density);
    }

    public int getScreenWidth() {
        return displayMetrics.widthPixels;
    }

    public int getScreenHeight() {
        return displayMetrics.heightPixels;
    }

    public float getDensity() {
        return displayMetrics.density;
    }

    // ============ 字符串资源 ============
    public String getString(int stringId) {
        return resources.getString(stringId);
    }

    public String getString(int stringId, Object... formatArgs) {
        // The string resource is used as a format pattern filled with formatArgs.
        return resources.getString(stringId, formatArgs);
    }
}
