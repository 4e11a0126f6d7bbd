// Stand-in for TopOn (AnyThink) SDK's ATInterstitialAutoLoadListener: per-placement auto-load results.
package com.anythink.interstitial.api;

import com.anythink.core.api.AdError;

public interface ATInterstitialAutoLoadListener {
    void onInterstitialAutoLoaded(String placementId);

    void onInterstitialAutoLoadFail(String placementId, AdError adError);
}
