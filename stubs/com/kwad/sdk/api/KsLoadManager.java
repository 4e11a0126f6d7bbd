// Stand-in for the Kuaishou ad SDK (KsAdSDK): the loads; each delivers one ad, or the error that standin.AdStandIn asks for.
package com.kwad.sdk.api;

import java.util.Collections;
import java.util.List;

import standin.AdStandIn;

public class KsLoadManager {
    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> adList);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> adList);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> adList);
    }

    /**
     * The scene is never read, so its position id has no effect here, unlike KsAdSDK, which
     * requests ads for that position; every load gives one ad or the preset error.
     */
    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        AdStandIn.post(() -> {
            if (AdStandIn.failing()) {
                listener.onError(AdStandIn.errorCode, AdStandIn.errorMessage);
                return;
            }
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd());
        });
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        AdStandIn.post(() -> {
            if (AdStandIn.failing()) {
                listener.onError(AdStandIn.errorCode, AdStandIn.errorMessage);
                return;
            }
            listener.onRequestResult(1);
            listener.onInterstitialAdLoad(Collections.singletonList(new KsInterstitialAd()));
        });
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        AdStandIn.post(() -> {
            if (AdStandIn.failing()) {
                listener.onError(AdStandIn.errorCode, AdStandIn.errorMessage);
                return;
            }
            List<KsRewardVideoAd> ads = Collections.singletonList(new KsRewardVideoAd());
            listener.onRewardVideoResult(ads);
            listener.onRewardVideoAdLoad(ads);
        });
    }
}
