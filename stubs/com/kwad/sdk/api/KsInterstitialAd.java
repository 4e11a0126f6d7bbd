// Stand-in for the Kuaishou ad SDK (KsAdSDK): a loaded interstitial ad, shown as the placeholder over the activity.
package com.kwad.sdk.api;

import android.app.Activity;

import standin.AdStandIn;

public class KsInterstitialAd {
    private final int ecpm = (int) AdStandIn.ecpm;
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }

    /** eCPM in cents. */
    public int getECPM() {
        return ecpm;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The play config is not read here, unlike KsAdSDK, which takes play settings from it, such as
     * landscape display and video sound.
     */
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        AdStandIn.showFullScreen(activity, "Close", new AdStandIn.Events() {
            @Override
            public void onShow() {
                listener.onAdShow();
                listener.onVideoPlayStart();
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
                listener.onVideoPlayEnd();
            }

            @Override
            public void onClose() {
                listener.onAdClosed();
                listener.onPageDismiss();
            }
        });
    }
}
