// Stand-in for the WindMill (ToBid) ad SDK: base of a custom network's splash adapter.
package com.windmill.sdk.custom;

import android.app.Activity;
import android.view.ViewGroup;

import com.windmill.sdk.base.WMAdapterError;

import java.util.Map;

public abstract class WMCustomSplashAdapter extends WMCustomAdAdapter {
    public abstract void loadAd(Activity activity, ViewGroup viewGroup, Map<String, Object> localExtra, Map<String, Object> customExtra);

    public abstract void showAd(Activity activity, ViewGroup container, Map<String, Object> localExtra);

    public final void callSplashAdShow() {
        call("callSplashAdShow");
    }

    public final void callSplashAdShowError(WMAdapterError error) {
        call("callSplashAdShowError", error);
    }

    public final void callSplashAdClick() {
        call("callSplashAdClick");
    }

    public final void callSplashAdSkipped() {
        call("callSplashAdSkipped");
    }

    public final void callSplashAdClosed() {
        call("callSplashAdClosed");
    }
}
