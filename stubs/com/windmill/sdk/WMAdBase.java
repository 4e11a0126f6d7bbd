// Stand-in for the WindMill (ToBid) ad SDK: what its splash and interstitial ads share: the load, the cached ad and its readiness.
package com.windmill.sdk;

import com.windmill.sdk.models.AdInfo;

import java.util.ArrayList;
import java.util.List;

import standin.AdStandIn;

public abstract class WMAdBase {
    protected final String placementId;
    private AdInfo cached;

    protected WMAdBase(String placementId) {
        this.placementId = placementId;
    }

    /** Loads one ad, or fails as standin.AdStandIn asks. */
    protected void load() {
        AdStandIn.post(() -> {
            if (AdStandIn.failing()) {
                onLoadError(new WindMillError(AdStandIn.errorCode, AdStandIn.errorMessage));
                return;
            }
            cached = new AdInfo(String.valueOf(AdStandIn.ecpm));
            onLoadSuccess();
        });
    }

    protected abstract void onLoadSuccess();

    protected abstract void onLoadError(WindMillError error);

    /** The shown ad is used up. */
    protected AdInfo takeCached() {
        AdInfo info = cached;
        cached = null;
        return info;
    }

    public boolean isReady() {
        return cached != null;
    }

    public List<AdInfo> checkValidAdCaches() {
        List<AdInfo> list = new ArrayList<>();
        if (cached != null) {
            list.add(cached);
        }
        return list;
    }

    public void destroy() {
        cached = null;
    }
}
