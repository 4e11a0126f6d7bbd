/*
 * Gates splash loads on one process-wide SDK initialization. load reads the app key from the
 * server extras, starts the SDK init and passes the outcome to the listener. After one success,
 * every later call reports success at once without reading the extras. A failed init leaves the
 * flag false, so the next load tries again.
 */
package com.anythink.adapter.wm;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.adapter.wm.constant.WMTKAdapterConstant;
import com.wangmai.appsdkdex.WMAdSdk;

import java.util.Map;

/**
 * Initializes the Wangmai SDK with the app key of the server extras before a splash load; once it
 * has succeeded, later loads go on at once.
 */
public final class SplashLoader {
    private static final SplashLoader INSTANCE = new SplashLoader();
    /**
     * Set only by the init success callback and never reset.
     */
    private boolean hasInit;

    public interface SplashLoadListener {
        void onSuccess();

        void onFailed(String error);
    }

    public static SplashLoader getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized on the singleton covers the flag check and the start of init. localExtra is not
     * read.
     */
    public synchronized void load(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, final SplashLoadListener listener) {
        if (hasInit) {
            listener.onSuccess();
            return;
        }
        // A missing key, or a value whose toString is empty, fails without calling init.
        Object appKey = serverExtra.get(WMTKAdapterConstant.APP_KEY);
        if (appKey == null || TextUtils.isEmpty(appKey.toString())) {
            listener.onFailed("app key is empty");
            return;
        }
        WMAdSdk.init(context.getApplicationContext(), appKey.toString(), new WMAdSdk.InitCallback() {
            @Override
            public void onSuccess() {
                hasInit = true;
                listener.onSuccess();
            }

            @Override
            public void onFailed(String error) {
                listener.onFailed(error);
            }
        });
    }
}
