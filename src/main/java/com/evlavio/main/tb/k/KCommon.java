/*
 * Wraps KsAdSDK startup in a process-wide singleton that the K reward and splash adapters call
 * before each load. It turns the SDK's separate init and start callbacks into one KInitCallback.
 * It also holds the error codes those adapters report.
 */
package com.evlavio.main.tb.k;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.SdkConfig;
import com.evlavio.main.TurboLog;

public final class KCommon {

    /**
     * volatile lets double-checked locking in getInstance publish a fully built instance to other
     * threads.
     */
    private volatile static KCommon sInstance;
    public static final int Common_ERROR_TYPE_PARAMS = 65331;
    public static final int Common_ERROR_TYPE_LOAD = 65332;
    public static final int Common_ERROR_TYPE_VIDEO = 65333;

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
     * 快手初始化
     *
     * @param mContext          context, its application context is used
     * @param initCallback callback interface
     */
    public synchronized void initSDK(Context mContext, String appId, final KInitCallback initCallback) {
        // synchronized serializes concurrent callers. Each call runs init and start again. Init
        // success is ignored, so the caller hears onSuccess only from the start callback.
        try {
            KsAdSDK.init(mContext.getApplicationContext(), new SdkConfig.Builder()
                    .appId(appId)
                    .debug(true)
                    .setInitCallback(new KsInitCallback() {
                        @Override
                        public void onFail(int code, String msg) {
                            TurboLog.i("init fail code:" + code + "--msg:" + msg);
                            if (initCallback != null) {
                                initCallback.onFail(msg);
                            }
                        }

                        @Override
                        public void onSuccess() {
                        }
                    })
                    .setStartCallback(new KsInitCallback() {
                        @Override
                        public void onFail(int code, String msg) {
                            TurboLog.i("start fail msg: " + msg);
                            if (initCallback != null) {
                                initCallback.onFail(msg);
                            }
                        }

                        @Override
                        public void onSuccess() {
                            TurboLog.i("start success");
                            if (initCallback != null) {
                                initCallback.onSuccess();
                            }
                        }
                    })
                    .build());
            // start follows init. Its callback, not init's, decides success.
            KsAdSDK.start();
        } catch (Throwable throwable) {
            // A throw here is only printed, and initCallback is not called.
            throwable.printStackTrace();
        }
    }


    /**
     * onSuccess follows a successful start. onFail carries the SDK message from either the init or
     * the start stage.
     */
    public interface KInitCallback {
        public void onSuccess();

        public void onFail(String msg);
    }

}
