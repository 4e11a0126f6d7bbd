// Stand-in for the Turbo ad SDK's MKInterstitialAd: an interstitial over the TopOn (AnyThink) ATInterstitial stand-in.
package com.evlavio.main.tn;

import android.app.Activity;

import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;

public class MKInterstitialAd {
    private final ATInterstitial interstitial;

    public MKInterstitialAd(Activity activity, String placementId) {
        interstitial = new ATInterstitial(activity, placementId);
    }

    public void setAdListener(ATInterstitialListener listener) {
        interstitial.setAdListener(listener);
    }

    public void load() {
        interstitial.load();
    }

    public boolean isAdReady() {
        return interstitial.isAdReady();
    }

    public void show(Activity activity) {
        interstitial.show(activity);
    }
}
