/*
 * Wraps a splash ad in a bid notice object, so the bid result handed to the framework keeps a
 * reference to the ad it was placed for.
 */
package com.anythink.adapter.wm;

import com.anythink.core.api.ATBiddingNotice;
import com.wangmai.appsdkdex.ads.WMAdSplashad;

/**
 * Bidding helpers of the Wangmai adapters.
 */
public final class BiddingHelper {
    private BiddingHelper() {
    }

    /**
     * The bid notice that goes with a Wangmai splash bid: it carries the bidding ad.
     */
    public static class BiddingResultWrapper implements ATBiddingNotice {
        private final WMAdSplashad splashAd;

        public BiddingResultWrapper(WMAdSplashad splashAd) {
            this.splashAd = splashAd;
        }
    }
}
