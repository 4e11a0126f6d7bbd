// Stand-in for the UBiX ad SDK: the ad managers' factory.
package com.evvolin.ssp.open.manager;

import com.evvolin.ssp.open.banner.UBiXBannerManager;
import com.evvolin.ssp.open.interstitial.UBiXInterstitialManager;
import com.evvolin.ssp.open.nativee.UBiXNativeManager;
import com.evvolin.ssp.open.nativee.express.UBiXNativeExpressManager;
import com.evvolin.ssp.open.splash.UBiXSplashManager;
import com.evvolin.ssp.open.video.UBiXRewardVideoManager;

public class UBiXAdManager {
    public static UBiXSplashManager createSpreadAd() {
        return new UBiXSplashManager();
    }

    public static UBiXInterstitialManager createInterstitialAd() {
        return new UBiXInterstitialManager();
    }

    public static UBiXRewardVideoManager createRewardVideoAd() {
        return new UBiXRewardVideoManager();
    }

    public static UBiXBannerManager createBannerAd() {
        return new UBiXBannerManager();
    }

    public static UBiXNativeManager createNativeAd() {
        return new UBiXNativeManager();
    }

    public static UBiXNativeExpressManager createNativeExpressAd() {
        return new UBiXNativeExpressManager();
    }
}
