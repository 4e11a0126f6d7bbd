// Stand-in for the UBiX ad SDK: interstitial events.
package com.evvolin.ssp.open.interstitial;

import com.evvolin.ssp.open.AdError;

public interface UBiXInterstitialAdListener {
    void onAdLoadSucceed();

    void onAdLoadFailed(AdError error);

    void onAdExposed();

    void onAdExposeFailed(AdError error);

    void onAdClicked();

    void onAdClosed();
}
