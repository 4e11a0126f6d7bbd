// Stand-in for TopOn's (AnyThink) common base of custom-network adapters: the members the custom
// adapters call and override. The mediation host sets the listeners before it loads or bids.
package com.anythink.core.api;

import android.content.Context;

import java.util.Map;

public abstract class ATBaseAdAdapter {
    protected ATCustomLoadListener mLoadListener;
    /** Set by the host before startBiddingRequest; null on a waterfall load. */
    protected ATBiddingListener mBiddingListener;

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra);

    public abstract boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener);

    public void destory() {
    }

    public abstract String getNetworkName();

    public abstract String getNetworkPlacementId();

    public abstract String getNetworkSDKVersion();

    /** A failed load: a failed bid while bidding, else a load error. */
    protected void notifyATLoadFail(String code, String message) {
        if (mBiddingListener != null) {
            mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(message), null);
        } else if (mLoadListener != null) {
            mLoadListener.onAdLoadError(code, message);
        }
    }
}
