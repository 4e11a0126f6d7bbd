// Stand-in for the Turbo ad SDK's MKSplashAd: a splash ad over the TopOn (AnyThink) ATSplashAd stand-in.
package com.evlavio.main.tn;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashExListener;

public class MKSplashAd {
    private final ATSplashAd splashAd;

    public MKSplashAd(Activity activity, String placementId, ATSplashExListener listener) {
        splashAd = new ATSplashAd(activity, placementId, listener);
    }

    public void loadAd() {
        splashAd.loadAd();
    }

    public boolean isAdReady() {
        return splashAd.isAdReady();
    }

    public void show(Activity activity, ViewGroup container) {
        splashAd.show(activity, container);
    }
}
