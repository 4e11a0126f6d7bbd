/*
 * Initializes JjSdk with the appId taken from the "custom_info" JSON and reports success to
 * WindMill as soon as init returns.
 */
package com.evlavio.main.tb.jj;

import android.content.Context;

import com.syxj.views.JjSdk;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.custom.WMCustomAdapterProxy;

import java.util.Map;

import org.json.JSONObject;

public class JJCustomerProxy extends WMCustomAdapterProxy {
    private static final String TAG = "JJCustomerProxy";
    @Override
    public void initializeADN(Context context, Map<String, Object> extra) {
        try {
            // A missing or malformed custom_info makes the JSON parse throw, which is reported
            // through callInitFail. A missing appId becomes "" and init still runs.
            String customInfo = (String) extra.get("custom_info");
            JSONObject jsonObject = new JSONObject(customInfo);
            String appId = jsonObject.optString("appId");
            // 初始化返回结果在callInitFail和callInitSuccess回调
            JjSdk.init(context, appId);
            callInitSuccess();
        } catch (Exception e) {
            callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage());
        }

    }

    @Override
    public String getNetworkSdkVersion() {
        return "1.0.0";
    }

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 2;
    }

    @Override
    public void notifyPrivacyStatusChange() {}

}
