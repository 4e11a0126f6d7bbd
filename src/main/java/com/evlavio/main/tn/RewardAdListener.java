/*
 * Turns the ad SDK's rewarded-video callbacks into overridable hooks, and reports load, show and
 * reward events to server endpoints before each hook fires. When a play starts, it adds one to a
 * stored reward counter. It then refreshes the static settings in RewardInterstitialParams from
 * remote config on a background thread. When the video closes, those settings and the counter
 * decide whether an interstitial follows. That interstitial is either loaded on demand or taken
 * from the SDK's auto-load pool, which needs initPid to have registered the placement first. Each
 * callback that names a placement takes it from Global.rewordPlacementId.
 */
package com.evlavio.main.tn;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATDeviceUtils;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialAutoAd;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.evlavio.main.BaseFunction;
import com.evlavio.main.CacheUtil;
import com.evlavio.main.DeviceUtils;
import com.evlavio.main.Global;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class RewardAdListener implements ATRewardVideoListener {
    /****************************************************************************************/
    /** method: 对外回调, 由子类覆写 **/
    /****************************************************************************************/
    public void onRewardAdLoadSuccess(String placementId) {}
    public void onRewardAdLoadError(MKError error, String placementId) {}
    public void onRewardAdPlayStart(MKAdInfo adInfo) {}
    public void onRewardAdPlayEnd(MKAdInfo adInfo) {}
    public void onRewardAdPlayError(MKError error, String placementId) {}
    public void onRewardAdClicked(MKAdInfo adInfo) {}
    public void onRewardAdClosed(MKAdInfo adInfo) {}
    /**
     * Fires only after the reward payload has been posted by onReward.
     */
    public void onRewardSuccess(MKAdInfo impInfo) {}
    /****************************************************************************************/
    /** method: 回调点触发后插屏与奖励上报流程 **/
    /****************************************************************************************/
    private void showInterstitialIfDue() {
        // init: 初始化参数 0:不请求 1:请求
        if (RewardInterstitialParams.init == 1) { // 需要请求的时候
            // The counter was already raised by initParams when this video started playing, so the
            // first close after the first play reads 1.
            int times = CacheUtil.getInt(RewardInterstitialParams.rewardTimes, 0); // 获取奖励次数
            // 2 is a non-zero default, so with gap 0 no modulo is taken and no interstitial shows;
            // with gap 3 one shows at counts 3, 6, 9 (3 % 3 == 0).
            Integer isFun = 2;
            if (RewardInterstitialParams.gap != 0) { // 间隔次数
                isFun = times % (RewardInterstitialParams.gap);
            }
            // way: 加载方式 1:手动加载 2:自动加载
            if (RewardInterstitialParams.way == 1 && isFun == 0) { // 手动加载广告
                loadManualCp();
            }
            if (RewardInterstitialParams.way == 2 && isFun == 0) { // 自动加载广告
                loadLazyCp();
            }
        }
    }
    /****************************************************************************************/
    /** method: 奖励插屏接口调用 **/
    /****************************************************************************************/
    // 手动加载, 并设置版位id
    public void loadManualCp() {
        // The same activity from Global builds and later shows the ad; pid is whatever the latest
        // config fetch stored.
        final ATInterstitial interstitial = new ATInterstitial(Global.rewardInterstitialActivity, RewardInterstitialParams.pid);
        interstitial.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                // Shows as soon as loading finishes; the other callbacks are empty, so a failed
                // load shows nothing and reports nothing.
                interstitial.show(Global.rewardInterstitialActivity);
            }
            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
            }
            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
            }
            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
            }
            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
            }
            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
            }
            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
            }
            @Override
            public void onInterstitialAdVideoError(AdError adError) {
            }
        });
        interstitial.load();
    }
    // 自动加载, 展示已就绪的插屏
    public void loadLazyCp() {
        // Shows only if the auto-load pool already holds a ready ad for this pid; otherwise this
        // close passes without an interstitial.
        if (ATInterstitialAutoAd.isAdReady(RewardInterstitialParams.pid)) {
            ATInterstitialAutoAd.show(Global.rewardInterstitialActivity, RewardInterstitialParams.pid, "", null);
        }
    }
    // 累计奖励次数并拉取插屏参数
    private void initParams() {
        // 奖励次数自增加1
        int times = CacheUtil.getInt(RewardInterstitialParams.rewardTimes, 0) + 1; // 从0开始计数
        // Stored synchronously, before the network call, so the close check uses the new count
        // even when the config fetch fails.
        CacheUtil.putInt(RewardInterstitialParams.rewardTimes, times);
        // 异步请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // The config endpoint with the rewarded placement id appended.
                    URL url = new URL(DeviceUtils.getRewardInterstitial()+ Global.rewordPlacementId);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // Only the connect phase has a limit, 3000 ms.
                    conn.setConnectTimeout(3000);
                    conn.connect();
                    // Any other status leaves every setting as it was.
                    if (conn.getResponseCode() == 200) {
                        String resultData = BaseFunction.getStringByInputStream(conn.getInputStream());
                        // getInt or getString throws if data, init, way or pid is missing; the
                        // catch then drops the error, but fields assigned before the failing one
                        // keep their new values.
                        JSONObject res = new JSONObject(resultData).getJSONObject("data"); // 解析data对象
                        RewardInterstitialParams.init = res.getInt("init"); // init参数
                        RewardInterstitialParams.way = res.getInt("way"); // way参数
                        RewardInterstitialParams.pid = res.getString("pid"); // pid参数
                        // Without gap in the response, the earlier gap stays.
                        if (res.has("gap")) { // gap参数, 可选
                            RewardInterstitialParams.gap = res.getInt("gap");
                        }
                        // Runs on this background thread right after the new settings are stored.
                        initPid();
                    }
                } catch (Exception e) {} // 不做任何改变
                finally {
                    if (conn != null) {
                        // Runs on success and on any exception, so the connection is released
                        // either way.
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
    private void initPid() { // 请求成功后调用
        if (RewardInterstitialParams.init == 1 && RewardInterstitialParams.way == 2) { // 需要请求激励插屏广告, 并且设置为自动加载时
            // Registering lets the SDK preload this pid, so loadLazyCp can find a ready ad at a
            // later close.
            ATInterstitialAutoAd.addPlacementId(RewardInterstitialParams.pid); // 注册AutoLoad激励插屏
        }
    }
    /****************************************************************************************/
    /** method: request 与 show 回调传递 **/
    /****************************************************************************************/
    private void initRequest(String placementId) {
        // Posts the placement id to the request-report endpoint.
        BaseFunction.post(DeviceUtils.getRewardRequest(), placementId);
    }
    private void initShow(String placementId) {
        BaseFunction.post(DeviceUtils.getRewardShow(), placementId);
    }
    /****************************************************************************************/
    /** method: 激励广告sdk回调 **/
    /****************************************************************************************/
    @Override
    public void onRewardedVideoAdLoaded() {
        // The report goes out before the subclass hook.
        initRequest(Global.rewordPlacementId); // 处理request后传递
        onRewardAdLoadSuccess(Global.rewordPlacementId);
    }
    @Override
    public void onRewardedVideoAdFailed(AdError error) {
        MKError mkError = new MKError(error);
        // The error report carries the hook name plus the user id and custom data from MKRewardAd.
        Functions.collectRewardError(mkError, Global.rewordPlacementId, "onRewardAdLoadError", MKRewardAd.userId, MKRewardAd.customData);
        onRewardAdLoadError(mkError, Global.rewordPlacementId);
    }
    @Override
    public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
        initShow(Global.rewordPlacementId); // 处理show后传递
        // Comes after the show report and before the hook, so the counter is raised before any
        // later close reads it.
        initParams(); // 累计次数, 动态变更数据
        onRewardAdPlayStart(new MKAdInfo(entity, Global.rewordPlacementId));
    }
    @Override
    public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
        onRewardAdPlayEnd(new MKAdInfo(entity, Global.rewordPlacementId));
    }
    @Override
    public void onRewardedVideoAdPlayFailed(AdError error, ATAdInfo entity) {
        MKError mkError = new MKError(error);
        Functions.collectRewardError(mkError, Global.rewordPlacementId, "onRewardAdPlayError", MKRewardAd.userId, MKRewardAd.customData);
        onRewardAdPlayError(mkError, Global.rewordPlacementId);
    }
    @Override
    public void onRewardedVideoAdClosed(ATAdInfo entity) {
        // The interstitial decision runs before the subclass hook, using whatever settings the
        // play-start fetch has stored by now.
        showInterstitialIfDue();
        onRewardAdClosed(new MKAdInfo(entity, Global.rewordPlacementId));
    }
    @Override
    public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
        onRewardAdClicked(new MKAdInfo(entity, Global.rewordPlacementId));
    }
    /****************************************************************************************/
    /** method: 激励广告奖励回调 **/
    /****************************************************************************************/
    @Override
    public void onReward(ATAdInfo atAdInfo) {
        // Fields are added to the map that getLocalExtra returns, and that map is posted as the
        // reward payload.
        Map localExtra = atAdInfo.getLocalExtra(); // ATAdInfo加工
        // The user id and custom data that the app gave MKRewardAd, as the error reports send; "0" when none was given.
        localExtra.put("user_id", MKRewardAd.userId == null || MKRewardAd.userId.isEmpty() ? "0" : MKRewardAd.userId);
        localExtra.put("user_custom_data", MKRewardAd.customData == null || MKRewardAd.customData.isEmpty() ? "0" : MKRewardAd.customData);
        // The device id is the OAID that the SDK reports.
        localExtra.put("device_id", ATDeviceUtils.getOaid());
        localExtra.put("network_id", atAdInfo.getNetworkFirmId());
        // The placement id is appended to the reward endpoint; the hook below fires only after
        // this call returns.
        BaseFunction.post(DeviceUtils.sendRewardV2() + Global.rewordPlacementId, localExtra);
        onRewardSuccess(new MKAdInfo(atAdInfo, Global.rewordPlacementId));
    }
}
