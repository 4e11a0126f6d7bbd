/*
 * WindMill network initializer for KsAdSDK. It reads appId from "custom_info", then initializes
 * and starts the SDK on the application context. WindMill hears init success only from the start
 * callback. A failure in either stage, or any thrown exception, goes to callInitFail. Unlike
 * KCommon, it does not set the debug flag, and it logs how long init took.
 */
package com.evlavio.main.tb.k;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.SdkConfig;
import com.evlavio.main.TurboLog;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.custom.WMCustomAdapterProxy;

import java.util.Map;

import org.json.JSONObject;

public final class KCustomerProxy extends WMCustomAdapterProxy {

    @Override
    public void initializeADN(Context context, Map<String, Object> extra) {
        try {
            String customInfo = (String) extra.get("custom_info");
            JSONObject jsonObject = new JSONObject(customInfo);
            String appId = jsonObject.optString("appId");
            final Context appContext = context.getApplicationContext();
            // Used only to log the milliseconds from here to init success.
            final long startTime = System.currentTimeMillis();
            KsAdSDK.init(appContext, new SdkConfig.Builder()
                    .appId(appId)
                    .setInitCallback(new KsInitCallback() {
                        @Override
                        public void onFail(int code, String msg) {
                            TurboLog.i("init fail code:" + code + "--msg:" + msg);
                            // The SDK's own code and message are passed through unchanged.
                            callInitFail(code, msg);
                        }

                        @Override
                        public void onSuccess() {
                            TurboLog.i("init success time: " + (System.currentTimeMillis() - startTime));
                        }
                    })
                    .setStartCallback(new KsInitCallback() {
                        @Override
                        public void onFail(int code, String msg) {
                            TurboLog.i("start fail msg: " + msg);
                            callInitFail(code, msg);
                        }

                        @Override
                        public void onSuccess() {
                            TurboLog.i("start success");
                            callInitSuccess();
                        }
                    })
                    .build());

            KsAdSDK.start();
        } catch (Throwable e) {
            e.printStackTrace();
            // No SDK code exists for a thrown exception, so WindMill's adapter-load error code is
            // used.
            callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage());
        }
    }

    @Override
    public String getNetworkSdkVersion() {
        return "5.3.2";
    }

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 2;
    }

    @Override
    public void notifyPrivacyStatusChange() {

    }
}
