// Stand-in for the WindMill (ToBid) ad SDK: the shared SDK instance and its start.
package com.windmill.sdk;

import android.content.Context;
import android.text.TextUtils;

public class WindMillAd {
    private static final WindMillAd INSTANCE = new WindMillAd();

    public interface WindMillAdInitListener {
        void onInitSuccess();

        void onInitFailed(int statusCode, String msg);
    }

    public static WindMillAd sharedAds() {
        return INSTANCE;
    }

    public void setAdult(boolean adult) {
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
    }

    public void setDebugEnable(boolean enable) {
    }

    public void startWithAppId(Context context, String appId, WindMillAdInitListener listener) {
        if (TextUtils.isEmpty(appId)) {
            listener.onInitFailed(600001, "appId is empty");
        } else {
            listener.onInitSuccess();
        }
    }
}
