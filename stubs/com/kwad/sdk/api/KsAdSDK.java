// Stand-in for the Kuaishou ad SDK (KsAdSDK): init, start and the load manager.
package com.kwad.sdk.api;

import android.content.Context;
import android.text.TextUtils;

public class KsAdSDK {
    private static SdkConfig sConfig;
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    /** Init fails without an app id; start then has nothing to start. */
    public static void init(Context context, SdkConfig config) {
        sConfig = null;
        if (TextUtils.isEmpty(config.appId)) {
            if (config.initCallback != null) {
                config.initCallback.onFail(40001, "appId is empty");
            }
            return;
        }
        sConfig = config;
        if (config.initCallback != null) {
            config.initCallback.onSuccess();
        }
    }

    public static void start() {
        if (sConfig != null && sConfig.startCallback != null) {
            sConfig.startCallback.onSuccess();
        }
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
