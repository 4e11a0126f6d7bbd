// Stand-in for the Kuaishou ad SDK (KsAdSDK): a loaded splash ad; its view is the placeholder.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import standin.AdStandIn;

public class KsSplashScreenAd {
    private final int ecpm = (int) AdStandIn.ecpm;

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String message);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }

    /** eCPM in cents. */
    public int getECPM() {
        return ecpm;
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        return AdStandIn.adView(context, AdStandIn.DURATION_MS, "Skip", new AdStandIn.Events() {
            @Override
            public void onShow() {
                listener.onAdShowStart();
            }

            @Override
            public void onClick() {
                listener.onAdClicked();
            }

            @Override
            public void onSkip() {
                listener.onSkippedAd();
            }

            @Override
            public void onEnd() {
                listener.onAdShowEnd();
            }
        });
    }
}
