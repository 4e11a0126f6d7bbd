// Stand-in for the UBiX ad SDK: banner events.
package com.evvolin.ssp.open.banner;

import com.evvolin.ssp.open.AdError;

public interface UBiXBannerAdListener {
    void onAdLoadSucceed();

    void onAdLoadFailed(AdError error);

    void onAdExposed();

    void onAdExposeFailed(AdError error);

    void onAdClicked();

    void onAdClosed();
}
