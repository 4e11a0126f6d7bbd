// Stand-in for the WindMill (ToBid) ad SDK: what the bases of custom splash and rewarded video adapters share: the load calls and the
// bidding type that the host sets (0 waterfall, 1 client bidding).
package com.windmill.sdk.custom;

import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.models.BidPrice;

public abstract class WMCustomAdAdapter {
    private WMCustomAdapterListener hostListener;
    private int biddingType;

    public void setHostListener(WMCustomAdapterListener hostListener) {
        this.hostListener = hostListener;
    }

    public void setBiddingType(int biddingType) {
        this.biddingType = biddingType;
    }

    public int getBiddingType() {
        return biddingType;
    }

    public abstract boolean isReady();

    public abstract void destroyAd();

    protected final void call(String call, Object... args) {
        hostListener.onCall(call, args);
    }

    public final void callLoadSuccess() {
        call("callLoadSuccess");
    }

    public final void callLoadFail(WMAdapterError error) {
        call("callLoadFail", error);
    }

    public final void callLoadBiddingSuccess(BidPrice bidPrice) {
        call("callLoadBiddingSuccess", bidPrice);
    }
}
