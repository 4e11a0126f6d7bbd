// Stand-in for the UBiX ad SDK: a splash ad, shown as the placeholder in the given container.
package com.evvolin.ssp.open.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.evvolin.ssp.open.AdError;
import com.evvolin.ssp.open.UBiXAd;

import standin.AdStandIn;

public class UBiXSplashManager extends UBiXAd {
    private UBiXSplashAdListener listener;

    public void loadSplashAd(Context context, String posId, UBiXSplashAdListener listener) {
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

    public void showAd(ViewGroup container) {
        if (!isValid() || container == null) {
            listener.onAdExposeFailed(new AdError(1003, "no valid ad or no container"));
            return;
        }
        destroy();
        container.addView(AdStandIn.adView(container.getContext(), AdStandIn.DURATION_MS, "Skip", new AdStandIn.Events() {
            @Override
            public void onShow() {
                listener.onAdExposed();
            }

            @Override
            public void onClick() {
                listener.onAdClicked();
            }

            @Override
            public void onSkip() {
                listener.onAdSkipped();
            }

            @Override
            public void onEnd() {
                listener.onAdClosed();
            }
        }));
    }
}
