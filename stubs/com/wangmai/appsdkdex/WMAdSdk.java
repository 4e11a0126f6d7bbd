// Stand-in for the Wangmai ad SDK: init and version.
package com.wangmai.appsdkdex;

import android.content.Context;
import android.text.TextUtils;

public class WMAdSdk {
    private static String sAppKey;

    public interface InitCallback {
        void onSuccess();

        void onFailed(String error);
    }

    public static void init(Context context, String appKey, InitCallback callback) {
        if (TextUtils.isEmpty(appKey)) {
            callback.onFailed("appKey is empty");
            return;
        }
        sAppKey = appKey;
        callback.onSuccess();
    }

    public static boolean isInitialized() {
        return sAppKey != null;
    }

    public static String getSdkVersion() {
        return "1.0.0";
    }

    public static String getExtra() {
        return "";
    }
}
