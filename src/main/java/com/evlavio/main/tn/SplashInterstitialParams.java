/*
 * Holds the process-wide splash interstitial settings that SplashAdListener overwrites from remote
 * config. loadIn uses the stored splash counter to decide whether an interstitial should load. It
 * loads one only when init is 1 and the counter is a multiple of gap, so gap 0 never loads one.
 * The ad is loaded on demand and shown on the passed activity as soon as loading finishes.
 */
package com.evlavio.main.tn;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.evlavio.main.CacheUtil;

public class SplashInterstitialParams {
    // 定义参数
    public static Integer init = 0;
    public static String pid = "";
    /**
     * The default of 1 lets every splash qualify until config changes it.
     */
    public static Integer gap = 1;
    public static String activityName = "HomeActivity";
    public static Boolean splashMark = false;
    /**
     * This is the cache key for the counter, not the count itself.
     */
    public static String splashTimes = "splashTimes";
    // 公共调用方法
    public static void loadIn(Activity activity) {
        if (init == 1) { // 0: 不开启: 1: 开启
            int times = CacheUtil.getInt(SplashInterstitialParams.splashTimes, 0);
            Integer splashFun = 2;
            if (gap != 0) {
                splashFun = times % (gap);
            }
            // With gap 2, a count of 4 gives 0 and loads an ad; a count of 3 gives 1 and skips.
            if (splashFun == 0) { // 0 是整除 非0 是不整除
                loadManualCp(activity);
            }
        }
    }
    private static void loadManualCp(Activity activity) {
        final ATInterstitial interstitial = new ATInterstitial(activity, pid);
        interstitial.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                // The other callbacks are empty, so a failed load shows nothing.
                interstitial.show(activity);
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
}
