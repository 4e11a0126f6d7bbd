/*
 * Exercises the Turbo listener layer using TurboTestBase's activity and report server. It runs a
 * rewarded-video loop, calls banner and native-dislike callbacks directly, runs an auto-loaded
 * interstitial sequence, then runs splash-driven interstitials. Each section first sets the static
 * Global or params fields its code reads. Reports can land after a call returns, so print() waits
 * before listing the requests for each path. closeTopAd() clears what a step left in content
 * before the next check reads content's child count.
 */
package com.evlavio.main.tn;

import android.app.Application;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ErrorCode;
import com.anythink.nativead.api.ATNativeAdView;
import com.evlavio.main.CacheUtil;
import com.evlavio.main.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Drives the Turbo listener layer through the TopOn stand-ins against the local report server (its settings
 * from -Dadserver.<name>=value): -Dplays rewarded videos, a banner's events, a native close, -Dshows
 * auto-loaded interstitials and -Dsplashes splash starts; prints the hooks called and the reports posted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TurboListenersExample extends TurboTestBase {
    void print(String... paths) throws Exception {
        // The 300 ms pause lets pending reports arrive. Counts are cumulative over the run, as the
        // per-play await below relies on.
        Thread.sleep(300);
        for (String path : paths) {
            System.out.println("  " + server.requests(path).size() + " requests to " + path + ": " + server.requests(path));
        }
    }

    @Test
    public void run() throws Exception {
        // Set before the first show so that the reward flow finds the test activity in Global.
        Global.rewardInterstitialActivity = activity;
        MKRewardAd reward = new MKRewardAd(activity, "rv1", new RewardAdListener() {
            @Override public void onRewardAdLoadSuccess(String placementId) { System.out.println("  onRewardAdLoadSuccess " + placementId); }
            @Override public void onRewardAdPlayStart(MKAdInfo info) { System.out.println("  onRewardAdPlayStart"); }
            @Override public void onRewardSuccess(MKAdInfo info) { System.out.println("  onRewardSuccess"); }
            @Override public void onRewardAdClosed(MKAdInfo info) { System.out.println("  onRewardAdClosed"); }
        });
        for (int play = 1; play <= Integer.getInteger("plays", 3); play++) {
            System.out.println("rewarded video " + play);
            reward.load();
            idle();
            reward.show(activity);
            // The play-th play expects exactly play reports on this path, because reports
            // accumulate; the copy is needed because the lambda can only capture a final variable.
            int reports = play;
            await(() -> server.requests("/ad/reward/interstitial/rv1").size() == reports);
            Thread.sleep(200);
            // Closes the rewarded ad; any interstitial that followed it is then checked through
            // content.
            closeTopAd();
            // Prints the params and the cached reward count that decide whether an interstitial
            // follows a reward.
            System.out.println("  interstitial after it (init " + RewardInterstitialParams.init + ", gap "
                    + RewardInterstitialParams.gap + ", rewards " + CacheUtil.getInt(RewardInterstitialParams.rewardTimes, 0)
                    + "): " + (content.getChildCount() > 0));
            if (content.getChildCount() > 0) {
                // Closes the follow-up interstitial, so the next play starts with empty content.
                closeTopAd();
            }
        }
        print("/ad/reward/request", "/ad/reward/show", "/ad/reward/v2/rv1");

        System.out.println("banner b1: loaded, shown, failed; native n1 closed");
        Global.bannerPlacementId = "b1";
        Global.nativePlacementId = "n1";
        BannerAdListener banner = new BannerAdListener() {
            @Override public void onBannerAdLoadSuccess(String placementId) { System.out.println("  onBannerAdLoadSuccess " + placementId); }
            @Override public void onBannerAdShown(MKAdInfo info) { System.out.println("  onBannerAdShown " + info.getPlacementId()); }
            @Override public void onBannerAdLoadError(MKError error, String placementId) { System.out.println("  onBannerAdLoadError " + placementId); }
        };
        // The banner callbacks are called directly, as TopOn would call them, with no ad loaded.
        banner.onBannerLoaded();
        banner.onBannerShow(new ATAdInfo(0));
        // The failure carries ErrorCode.noADError with the message "no fill".
        banner.onBannerFailed(ErrorCode.getErrorCode(ErrorCode.noADError, "", "no fill"));
        new MkNativeDislikeListener() {
            @Override public void onAdClose(MKAdInfo info) { System.out.println("  onAdClose " + info.getPlacementId()); }
        }.onAdCloseButtonClick(new ATNativeAdView(activity), new ATAdInfo(0));
        print("/ad/banner/request", "/ad/banner/show", "/ad/error");

        // Maps the scenario "home" to the network placement "net-home" before the auto-loader
        // reads it.
        Global.placement = "{\"home\":\"net-home\"}";
        InterstitialAutoLoad.load(activity, new String[] {"home"});
        // Idling lets the preload finish before the first showAd.
        idle();
        for (int show = 1; show <= Integer.getInteger("shows", 3); show++) {
            InterstitialAutoLoad.showAd(activity, "home", new InterstitialAutoListener() {
                @Override public void onInterstitialAdShow(MKAdInfo info) { System.out.println("  onInterstitialAdShow " + info.getPlacementId()); }
                @Override public void onInterstitialAdDismiss(MKAdInfo info) { System.out.println("  onInterstitialAdDismiss"); }
            });
            idle();
            // InterstitialAutoLoad.show() tells whether the next auto-load will show at once.
            System.out.println("auto interstitial request " + show + ", next auto-load shows at once: " + InterstitialAutoLoad.show());
            closeTopAd();
            Thread.sleep(200);
        }
        idle();
        System.out.println("auto-loaded interstitial shown at once: " + (content.getChildCount() > 0));
        // Closes every ad left on screen, however many the auto-loads stacked.
        while (content.getChildCount() > 0) {
            closeTopAd();
        }
        print("/ad/interstitial/gap/app1");

        SplashInterstitialParams.init = 1;
        SplashInterstitialParams.pid = "sp1";
        // The gap defaults to 2, with init 1 and placement id sp1.
        SplashInterstitialParams.gap = Integer.getInteger("splashGap", 2);
        for (int times = 1; times <= Integer.getInteger("splashes", 4); times++) {
            // Stores the splash count in CacheUtil before loadIn reads it, so each round shows
            // which counts lead to an interstitial for the given gap.
            CacheUtil.putInt(SplashInterstitialParams.splashTimes, times);
            SplashInterstitialParams.loadIn(activity);
            idle();
            System.out.println("splash " + times + " (gap " + SplashInterstitialParams.gap + "): interstitial " + (content.getChildCount() > 0));
            if (content.getChildCount() > 0) {
                // Clears the interstitial, so the next splash round is judged on empty content.
                closeTopAd();
            }
        }
    }
}
