// Stand-in for the JJ ad SDK (com.syxj): init and the incentive ad load, which delivers one ad or the error that standin.AdStandIn asks for.
package com.syxj.views;

import android.content.Context;

import com.syxj.open.AdManager;
import com.syxj.open.IncentiveAd;

import standin.AdStandIn;

public class JjSdk {
    private static String sAppId;

    public static void init(Context context, String appId) {
        sAppId = appId;
    }

    public static void requestIncentiveAd(String unitId, AdManager.IncentiveAdListener listener) {
        AdStandIn.post(() -> {
            if (sAppId == null || sAppId.isEmpty()) {
                listener.onError(10001, "JjSdk is not initialized");
            } else if (AdStandIn.failing()) {
                listener.onError(AdStandIn.errorCode, AdStandIn.errorMessage);
            } else {
                listener.onLoaded(new IncentiveAd());
            }
        });
    }
}
