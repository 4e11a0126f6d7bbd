// Stand-in for TopOn's (AnyThink) load listener that the host hands to a custom adapter.
package com.anythink.core.api;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;

public interface ATCustomLoadListener {
    void onAdDataLoaded();

    void onAdCacheLoaded(CustomNativeAd... ads);

    void onAdLoadError(String code, String message);
}
