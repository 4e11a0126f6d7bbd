/*
 * Shared singleton that starts KsAdSDK for every adapter and supplies their network name and SDK
 * version strings. initSDK is synchronized; once the SDK has started, later calls go straight to
 * the caller's onSuccess. Otherwise it builds the config from app_id, calls init and then start,
 * and passes the outcome to the caller's callback asynchronously.
 */
package com.evlavio.main.k;

import android.content.Context;

import com.anythink.core.api.ATInitMediation;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.SdkConfig;

import java.util.Map;

public final class KCommon {
    private static final String TAG = "KAdSDK";
    /**
     * volatile lets the double-checked getInstance see a fully built instance without taking the
     * lock.
     */
    private static volatile KCommon sInstance;
    /**
     * Set true only in the start callback's onSuccess, so after a failure the next initSDK call
     * tries init again.
     */
    private boolean mHasInit;
    public static final int Common_ERROR_TYPE_PARAMS = 65331;
    public static final int Common_ERROR_TYPE_LOAD = 65332;
    public static final int Common_ERROR_TYPE_VIDEO = 65333;

    public interface KInitCallback {
        public void onSuccess();

        public void onFail(String msg);
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists.
     */
    public static KCommon getInstance() {
        if (sInstance == null) {
            synchronized (KCommon.class) {
                if (sInstance == null) {
                    sInstance = new KCommon();
                }
            }
        }
        return sInstance;
    }

    public String getKNetworkName() {
        return "customK";
    }

    public String getKSdkVersion() {
        return "1.0.0";
    }


    /**
     * The lock covers only the check and the init call; the flag is set later by the start
     * callback, so a call made before that also runs init.
     */
    public synchronized void initSDK(final Context context, Map<String, Object> serverExtras, final KInitCallback initCallback) {
        if (mHasInit) {
            if (initCallback != null) {
                initCallback.onSuccess();
            }
            return;
        }

        // Only app_id from serverExtras is used for the SDK config.
        String appId = ATInitMediation.getStringFromMap(serverExtras, "app_id");

        KsAdSDK.init(context.getApplicationContext(),
                new SdkConfig.Builder().appId(appId)
                        .debug(true)
                        .setInitCallback(new KsInitCallback() {
                            // Empty on purpose: the caller hears of success only from the start
                            // callback.
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                // Both init and start failures pass on only the message; the int
                                // code is dropped.
                                if (initCallback != null) {
                                    initCallback.onFail(msg);
                                }
                            }
                        })
                        .setStartCallback(new KsInitCallback() {
                            @Override
                            public void onSuccess() {
                                mHasInit = true;
                                if (initCallback != null) {
                                    initCallback.onSuccess();
                                }
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                if (initCallback != null) {
                                    initCallback.onFail(msg);
                                }
                            }
                        })
                        .build());
        // start is called right after init; its callback sets mHasInit and completes the caller's
        // callback.
        KsAdSDK.start();
    }

}
