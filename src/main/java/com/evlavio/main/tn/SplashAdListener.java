/*
 * Turns the ad SDK's splash callbacks into overridable hooks, and reports load and show events to
 * server endpoints first. Each show adds one to a stored splash counter and sets
 * SplashInterstitialParams.splashMark. On a background thread it also refreshes the static
 * interstitial settings: switch, placement, activity name and gap. SplashInterstitialParams.loadIn
 * reads those settings later to decide whether to show an interstitial. Load failures and load
 * timeouts both reach onSplashAdError, but only failures go to the error collector.
 */
package com.evlavio.main.tn;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashExListener;
import com.evlavio.main.BaseFunction;
import com.evlavio.main.CacheUtil;
import com.evlavio.main.DeviceUtils;
import com.evlavio.main.Global;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class SplashAdListener implements ATSplashExListener {
    /****************************************************************************************/
    /** method: 对外回调, 由子类覆写 **/
    /****************************************************************************************/
    public void onSplashAdLoad(String placementId) {}
    public void onSplashAdShow(MKAdInfo adInfo) {}
    public void onSplashAdDismiss(MKAdInfo adInfo, MKSplashEyeAd splashEyeAd) {}
    public void onSplashAdError(MKError error, String placementId) {}
    /****************************************************************************************/
    /** method: 开屏插屏参数设置 **/
    /****************************************************************************************/
    private void initParams() { // 广告展示后调用
        // 累计展示次数并标记
        int times = CacheUtil.getInt(SplashInterstitialParams.splashTimes, 0) + 1;
        // Set on every show; nothing in this class clears it.
        SplashInterstitialParams.splashMark = true;
        // Stored before the fetch starts, so the count holds even if the request fails.
        CacheUtil.putInt(SplashInterstitialParams.splashTimes, times);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(DeviceUtils.getSplashInterstitial() + Global.splashPlacementId);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(3000);
                    conn.connect();
                    // Any other status, or a missing init, pid or activity key, leaves the later
                    // fields unchanged.
                    if (conn.getResponseCode() == 200) {
                        String resultData = BaseFunction.getStringByInputStream(conn.getInputStream());
                        JSONObject res = new JSONObject(resultData).getJSONObject("data"); // 解析data对象
                        SplashInterstitialParams.init = res.getInt("init"); // init参数
                        SplashInterstitialParams.pid = res.getString("pid"); // pid参数
                        SplashInterstitialParams.activityName = res.getString("activity"); // activity参数
                        if (res.has("gap")) { // gap参数, 可选
                            // Without gap in the response, the earlier gap stays.
                            SplashInterstitialParams.gap = res.getInt("gap");
                        }
                    }
                } catch (Exception e) {} // 不做任何改变
            }
        }).start();
    }
    /****************************************************************************************/
    /** method: splash request 与 show 回调传递 **/
    /****************************************************************************************/
    private void initSplashRequest(String placementId) {
        BaseFunction.post(DeviceUtils.getSplashRequest(), placementId);
    }
    private void initSplashShow(String placementId) {
        BaseFunction.post(DeviceUtils.getSplashShow(), placementId);
    }
    /****************************************************************************************/
    /** method: 开屏广告sdk回调 **/
    /****************************************************************************************/
    @Override
    public void onAdDismiss(ATAdInfo entity, ATSplashAdExtraInfo extraInfo) {
        // Wraps the dismiss type and the splash-eye object from the SDK's extra info for the hook.
        MKSplashEyeAd mkSplashEyeAd = new MKSplashEyeAd(extraInfo.getDismissType(), extraInfo.getAtSplashEyeAd());
        onSplashAdDismiss(new MKAdInfo(entity, Global.splashPlacementId), mkSplashEyeAd);
    }
    @Override
    public void onAdLoaded(boolean isTimeout) {
        String placementId = Global.splashPlacementId;
        // The request report goes out before the hook, whether or not the load timed out.
        initSplashRequest(placementId); // 处理request后传递
        onSplashAdLoad(placementId);
    }
    @Override
    public void onNoAdError(AdError error) {
        String placementId = Global.splashPlacementId;
        MKError mkError = new MKError(error);
        // Failures go to the collector with the hook name before the subclass sees them.
        Functions.collectError(mkError, placementId, "onSplashAdError", 1);
        onSplashAdError(mkError, placementId);
    }
    @Override
    public void onAdShow(ATAdInfo entity) {
        initSplashShow(Global.splashPlacementId); // 处理show后传递
        // Comes after the show report, so the counter and flag are updated before the hook runs.
        initParams(); // 参数初始化
        onSplashAdShow(new MKAdInfo(entity, Global.splashPlacementId));
    }
    @Override
    public void onAdClick(ATAdInfo entity) {
    }
    @Override
    public void onAdLoadTimeout() {
        try {
            String placementId = Global.splashPlacementId;
            // A timeout is not sent to the collector; a fixed error with code 100007 is built, and
            // only the hook sees it.
            MKAdError adError = new MKAdError("100007", "广告加载超时", "", "");
            onSplashAdError(new MKError(adError), placementId);
        } catch (Throwable e) {}
    }
    @Override
    public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {
    }
    @Override
    public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess) {
    }
}
