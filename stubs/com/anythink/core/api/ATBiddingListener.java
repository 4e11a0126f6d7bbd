// Stand-in for TopOn's (AnyThink) client-side bidding listener of a custom adapter.
package com.anythink.core.api;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;

public interface ATBiddingListener {
    /** cachedAd: the loaded native ad that goes with the bid, or null. */
    void onC2SBiddingResultWithCache(ATBiddingResult result, CustomNativeAd cachedAd);
}
