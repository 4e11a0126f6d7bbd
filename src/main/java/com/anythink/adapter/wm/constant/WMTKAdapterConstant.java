/*
 * Keeps the extras key names in one place; SplashLoader reads APP_KEY, which is "app_id".
 */
package com.anythink.adapter.wm.constant;

/**
 * Keys of the server extras that the Wangmai adapters read.
 */
public final class WMTKAdapterConstant {
    public static final String APP_KEY = "app_id";
    public static final String AD_SLOT_ID = "slot_id";

    private WMTKAdapterConstant() {
    }
}
