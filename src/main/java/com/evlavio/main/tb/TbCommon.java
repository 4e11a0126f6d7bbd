/*
 * Gives both adapters one shared entry point for starting the WindMill SDK with the app_id from
 * the server extras. The result comes back through TbInitCallback, and each adapter continues or
 * fails its load from there.
 */
package com.evlavio.main.tb;

import android.content.Context;

import com.anythink.core.api.ATInitMediation;
import com.evlavio.main.TurboLog;
import com.windmill.sdk.WindMillAd;

import java.util.Map;

public final class TbCommon {
    public static String TAG = "TbAdSDK";

    /**
     * The field is volatile so that the double-checked locking in getInstance hands other threads
     * a fully constructed instance.
     */
    private static volatile TbCommon sInstance;

    public static TbCommon getInstance() {
        if (null == sInstance) {
            synchronized (TbCommon.class) {
                if (null == sInstance) {
                    sInstance = new TbCommon();
                }
            }
        }

        return sInstance;
    }

    public String getTbNetworkName() {
        return "customTb";
    }

    public String getTbSdkVersion() {
        return "1.0.0";
    }

    /**
     * The method is synchronized, so concurrent loads enter one at a time. Each call sets the SDK
     * options again and calls startWithAppId again, passing the application context rather than
     * the caller's context.
     */
    public synchronized void initSDK(Context context, Map<String, Object> serverExtra, final TbInitCallback onInitCallback) {
        try {
            String appId = ATInitMediation.getStringFromMap(serverExtra, "app_id");
            Context applicationContext = context.getApplicationContext();

            Utils.turnAndToHex(appId);

            WindMillAd windMillAd = WindMillAd.sharedAds();
            windMillAd.setAdult(true);
            windMillAd.setPersonalizedAdvertisingOn(true);
            windMillAd.setDebugEnable(false);

            // Either outcome is logged. It is then forwarded to the callback only when the
            // callback is non-null.
            windMillAd.startWithAppId(applicationContext, appId, new WindMillAd.WindMillAdInitListener() {

                @Override
                public void onInitFailed(int statusCode, String msg) {
                    TurboLog.i(TAG, "start fail code  " + statusCode + " msg: " + msg);
                    if (onInitCallback != null) {
                        onInitCallback.onFail(msg);
                    }
                }

                @Override
                public void onInitSuccess() {
                    TurboLog.i(TAG, "start success");
                    if (onInitCallback != null) {
                        onInitCallback.onSuccess();
                    }
                }
            });
        } catch (Throwable e) {

        }

    }

    /**
     * The adapters implement this to continue loading in onSuccess, or to fail the load with the
     * SDK's message in onFail.
     */
    public interface TbInitCallback {
        public void onSuccess();

        public void onFail(String msg);
    }

}
