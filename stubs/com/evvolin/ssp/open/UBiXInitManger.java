// Stand-in for the UBiX ad SDK: its init, which loads need first.
package com.evvolin.ssp.open;

import android.content.Context;
import android.text.TextUtils;

public class UBiXInitManger {
    private static UBiXInitManger sInstance;
    private String appId;

    public interface InitCallback {
        void onSuccess();

        void onFail(int code, String msg);
    }

    public static synchronized UBiXInitManger getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UBiXInitManger();
        }
        return sInstance;
    }

    public String getSdkVersion() {
        return "1.0.0";
    }

    public void init(String appId, InitCallback callback) {
        if (TextUtils.isEmpty(appId)) {
            callback.onFail(1001, "appId is empty");
            return;
        }
        this.appId = appId;
        callback.onSuccess();
    }

    public boolean isInitialized() {
        return appId != null;
    }
}
