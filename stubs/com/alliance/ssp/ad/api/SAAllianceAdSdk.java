// Stand-in for the YouTui ad SDK (SAAllianceAd): init, version and the ad manager.
package com.alliance.ssp.ad.api;

import android.app.Activity;
import android.content.Context;

/**
 * In this stub init ignores its arguments and does nothing, unlike the SDK, which initializes
 * itself there.
 */
public class SAAllianceAdSdk {
    private static final SAAllianceAdManager MANAGER = new SAAllianceAdManager();

    public static String getYouTuiADNSDKVersion() {
        return "1.0.0";
    }

    public static void init(String appId, Context context, SAAllianceAdInitParams params) {
    }

    public static SAAllianceAdManager getSAAllianceAdManager() {
        return MANAGER;
    }

    public static class SAAllianceAdManager {
        public SAAllianceAd createSAAllianceAd(Activity activity) {
            return new SAAllianceAd(activity);
        }
    }
}
