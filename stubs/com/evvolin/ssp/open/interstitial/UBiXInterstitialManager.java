// Stand-in for the UBiX ad SDK: an interstitial ad, shown as the placeholder over the activity.
package com.evvolin.ssp.open.interstitial;

import android.app.Activity;
import android.content.Context;

import com.evvolin.ssp.open.AdError;
import com.evvolin.ssp.open.UBiXAd;

import standin.AdStandIn;

public class UBiXInterstitialManager extends UBiXAd {
    private UBiXInterstitialAdListener listener;

    public void loadInterstitialAd(Context context, String posId, UBiXInterstitialAdListener listener) {
        request(context, posId);
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        listener.onAdLoadSucceed();
    }

    @Override
    protected void onLoadFailed(AdError error) {
        listener.onAdLoadFailed(error);
    }

    public void showAd(Activity activity) {
        if (!isValid()) {
            listener.onAdExposeFailed(new AdError(1003, "no valid ad"));
            return;
        }
        destroy();
        AdStandIn.showFullScreen(activity, "Close", new AdStandIn.Events() {
            @Override
            public void onShow() {
                listener.onAdExposed();
            }

            @Override
            public void onClick() {
                listener.onAdClicked();
            }

            @Override
            public void onClose() {
                listener.onAdClosed();
            }
        });
    }
}
