// Stand-in for the UBiX ad SDK: splash events.
package com.evvolin.ssp.open.splash;

import com.evvolin.ssp.open.AdError;

public interface UBiXSplashAdListener {
    void onAdLoadSucceed();

    void onAdLoadFailed(AdError error);

    void onAdExposed();

    void onAdExposeFailed(AdError error);

    void onAdClicked();

    void onAdSkipped();

    void onAdClosed();
}
