/*
 * Both public methods build the shared map through report, add their own fields and post it as
 * JSON through BaseFunction, which sends it on a background thread. They return at once, and
 * network problems never reach the caller. The aid in each report is Global.aid as read at call
 * time.
 */
package com.evlavio.main.tn;

import com.evlavio.main.BaseFunction;
import com.evlavio.main.DeviceUtils;
import com.evlavio.main.Global;
import com.evlavio.main.TurboLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects ad errors: logs each one and posts it to the error report URL with the placement, the callback it
 * came from and the ad type (1 splash, 2 interstitial, 5 banner; reward errors carry the user's id and data).
 */
public class Functions {

    public static void collectError(MKError error, String placementId, String method, int type) {
        Map<String, Object> report = report(error, placementId, method);
        // type is stored as given, for example 2 for an interstitial. No value is checked.
        report.put("type", type);
        BaseFunction.post(DeviceUtils.getErrorCollect(), report);
    }

    public static void collectRewardError(MKError error, String placementId, String method, String userId, String customData) {
        Map<String, Object> report = report(error, placementId, method);
        report.put("user_id", userId);
        report.put("custom_data", customData);
        BaseFunction.post(DeviceUtils.getErrorCollect(), report);
    }

    /**
     * Logs before the map is built, so every collected error is logged even if the post fails
     * later. error must not be null, since its getters are called.
     */
    private static Map<String, Object> report(MKError error, String placementId, String method) {
        TurboLog.e(method + " " + placementId + ": " + error);
        Map<String, Object> report = new HashMap<>();
        report.put("aid", Global.aid);
        report.put("placement_id", placementId);
        report.put("method", method);
        report.put("code", error.getCode());
        report.put("message", error.getMessage());
        report.put("platform_code", error.getPlatformCode());
        report.put("platform_message", error.getPlatformMessage());
        return report;
    }
}
