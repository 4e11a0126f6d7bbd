// Stand-in for the WindMill (ToBid) ad SDK: base of a custom network's rewarded video adapter.
package com.windmill.sdk.custom;

import android.app.Activity;

import com.windmill.sdk.base.WMAdapterError;

import java.util.HashMap;
import java.util.Map;

public abstract class WMCustomRewardAdapter extends WMCustomAdAdapter {
    public abstract void loadAd(Activity activity, Map<String, Object> localExtra, Map<String, Object> customExtra);

    public abstract void showAd(Activity activity, HashMap<String, String> localExtra, Map<String, Object> customExtra);

    public final void callVideoAdShow() {
        call("callVideoAdShow");
    }

    public final void callVideoAdClick() {
        call("callVideoAdClick");
    }

    public final void callVideoAdPlayComplete() {
        call("callVideoAdPlayComplete");
    }

    public final void callVideoAdPlayError(WMAdapterError error) {
        call("callVideoAdPlayError", error);
    }

    public final void callVideoAdSkipped() {
        call("callVideoAdSkipped");
    }

    public final void callVideoAdReward(boolean isReward) {
        call("callVideoAdReward", isReward);
    }

    public final void callVideoAdClosed() {
        call("callVideoAdClosed");
    }
}
