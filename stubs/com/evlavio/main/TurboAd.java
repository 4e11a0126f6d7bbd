// Stand-in for the Turbo ad SDK's entry point (com.evlavio.main.TurboAd): records the app id and channel, sets
// the Global placement fields it is given and creates the MK ads over the TopOn (AnyThink) stand-ins.
package com.evlavio.main;

import android.app.Activity;
import android.content.Context;

import com.anythink.splashad.api.ATSplashExListener;
import com.evlavio.main.tn.MKInterstitialAd;
import com.evlavio.main.tn.MKSplashAd;

public class TurboAd {
    private static String appChannel;

    public static void startWithAppId(Context context, String appId) {
        Global.aid = appId;
        CacheUtil.init(context);
    }

    public static void setAppChannel(String channel) {
        appChannel = channel;
    }

    public static MKInterstitialAd createInterstitialAd(Activity activity, String placementId) {
        Global.interstitialPlacementId = placementId;
        return new MKInterstitialAd(activity, placementId);
    }

    public static MKSplashAd createSplashAd(Activity activity, String placementId, ATSplashExListener listener) {
        Global.splashPlacementId = placementId;
        return new MKSplashAd(activity, placementId, listener);
    }
}
