/*
 * Drives the ad layer's listeners against the report server from TurboTestBase and checks three
 * things in each case: the order of hook calls collected in hooks, the ad views left in the
 * activity's content, and the reports the server received, looked up by path. It covers the
 * reward, banner, native, auto-load and splash interstitial paths. Values the server supplies,
 * such as gaps and placement ids, are set with server.set before the ad loads. Reports and server
 * settings arrive asynchronously, so checks on them go through await, while view changes need only
 * idle.
 */
package com.evlavio.main.tn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ErrorCode;
import com.anythink.nativead.api.ATNativeAdView;
import com.evlavio.main.CacheUtil;
import com.evlavio.main.Global;
import com.evlavio.main.TurboAd;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TurboListenersTest extends TurboTestBase {

    @Test
    public void rewardReportsAndShowsAnInterstitialEveryGapthClose() throws Exception {
        server.set("reward.init", "1");
        server.set("reward.gap", "2");
        server.set("reward.pid", "cp1");
        // The follow-up interstitial goes on this activity, so its placeholder lands in content,
        // which the loop counts after each close.
        Global.rewardInterstitialActivity = activity;
        RewardAdListener listener = new RewardAdListener() {
            @Override public void onRewardAdLoadSuccess(String placementId) { hooks.add("loaded " + placementId); }
            @Override public void onRewardSuccess(MKAdInfo impInfo) { hooks.add("reward"); }
            @Override public void onRewardAdClosed(MKAdInfo adInfo) { hooks.add("closed"); }
        };
        MKRewardAd ad = new MKRewardAd(activity, "rv1", listener);
        for (int play = 1; play <= 2; play++) {
            ad.load();
            idle();
            ad.show(activity);
            // An effectively final copy of the loop counter, so the lambda below can read it.
            int reports = play;
            await(() -> server.requests("/ad/reward/interstitial/rv1").size() == reports);
            // The pid from the server is applied asynchronously; waiting for it keeps the close
            // below from acting before the reward settings have arrived.
            await(() -> "cp1".equals(RewardInterstitialParams.pid));
            closeTopAd();
            // Closing the reward ad is what counts towards the gap: with reward.gap 2 the first
            // close leaves content empty and the second adds one interstitial, so the count is 0
            // and then 1.
            assertEquals(play == 2 ? 1 : 0, content.getChildCount());
        }
        assertEquals(List.of("loaded rv1", "reward", "closed", "loaded rv1", "reward", "closed"), hooks);
        // Two show reports, one per play, and at least one request report; the checks below read
        // only the first entry of each.
        await(() -> server.requests("/ad/reward/v2/rv1").size() == 2 && !server.requests("/ad/reward/request").isEmpty());
        // No user id was set in this test, and the report then carries "0".
        assertTrue(server.requests("/ad/reward/v2/rv1").get(0).contains("\"user_id\":\"0\""));
        assertTrue(server.requests("/ad/reward/request").get(0).contains("rv1"));
        // The cached reward counter equals the number of rewards earned, two here.
        assertEquals(2, CacheUtil.getInt(RewardInterstitialParams.rewardTimes, 0));
    }

    @Test
    public void rewardReportCarriesTheUserIdAndDataTheAppGave() throws Exception {
        // These fields are static, so the finally block restores them and later tests see an empty
        // id and empty data.
        MKRewardAd.userId = "u42";
        MKRewardAd.customData = "level=3";
        try {
            MKRewardAd ad = new MKRewardAd(activity, "rv2", new RewardAdListener());
            ad.load();
            idle();
            ad.show(activity);
            await(() -> server.requests("/ad/reward/v2/rv2").size() == 1);
            String report = server.requests("/ad/reward/v2/rv2").get(0);
            assertTrue(report, report.contains("\"user_id\":\"u42\"") && report.contains("\"user_custom_data\":\"level=3\""));
        } finally {
            MKRewardAd.userId = "";
            MKRewardAd.customData = "";
        }
    }

    @Test
    public void bannerAndNativeHooksAndReports() throws Exception {
        // onBannerLoaded takes no id; the listener reports this placement id instead, as the
        // expected "loaded b1" shows.
        Global.bannerPlacementId = "b1";
        BannerAdListener banner = new BannerAdListener() {
            @Override public void onBannerAdLoadSuccess(String placementId) { hooks.add("loaded " + placementId); }
            @Override public void onBannerAdLoadError(MKError error, String placementId) { hooks.add("error " + placementId); }
        };
        banner.onBannerLoaded();
        banner.onBannerShow(new ATAdInfo(0));
        // A no-fill error reaches onBannerAdLoadError and is also posted to /ad/error.
        banner.onBannerFailed(ErrorCode.getErrorCode(ErrorCode.noADError, "", "no fill"));
        Global.nativePlacementId = "n1";
        // Clicking the native ad's close button ends in onAdClose.
        new MkNativeDislikeListener() {
            @Override public void onAdClose(MKAdInfo adInfo) { hooks.add("native closed"); }
        }.onAdCloseButtonClick(new ATNativeAdView(activity), new ATAdInfo(0));
        assertEquals(List.of("loaded b1", "error b1", "native closed"), hooks);
        await(() -> server.requests("/ad/error").size() == 1 && server.requests("/ad/banner/show").size() == 1
                && server.requests("/ad/banner/request").size() == 1); // each report is posted on its own
        assertTrue(server.requests("/ad/error").get(0).contains("\"type\":5"));
        assertTrue(server.requests("/ad/banner/request").get(0).contains("b1"));
    }

    @Test
    public void autoInterstitialShowsAndCountsRequestsAgainstTheServerGap() throws Exception {
        server.set("gap", "1");
        // Placement keys map to network ids; the show hook below reports the key "home", not
        // "net-home".
        Global.placement = "{\"home\":\"net-home\"}";
        InterstitialAutoLoad.load(activity, new String[] {"home"});
        idle();
        assertTrue(InterstitialAutoLoad.isAdReady("home"));
        InterstitialAutoLoad.showAd(activity, "home", new InterstitialAutoListener() {
            @Override public void onInterstitialAdShow(MKAdInfo info) { hooks.add("shown " + info.getPlacementId()); }
            @Override public void onInterstitialAdDismiss(MKAdInfo info) { hooks.add("dismissed"); }
        });
        idle();
        closeTopAd();
        assertEquals(List.of("shown home", "dismissed"), hooks);
        // The server's gap is stored in the "gap" preferences under windmillCpGap; once it reads
        // 1, counting uses that gap.
        await(() -> activity.getSharedPreferences("gap", 0).getInt("windmillCpGap", 0) == 1);
        // The reload after the close counts and shows one more when the server answered before the first read
        boolean odd = activity.getSharedPreferences("gap", 0).getInt("windmillCpCount", 0) % 2 == 1;
        InterstitialAutoLoad.showAd(activity, "home", null); // every (1 + 1)-th counted request shows
        // With gap 1 every second counted request shows, so the two results alternate, and the
        // first follows the parity read above.
        assertEquals(odd, InterstitialAutoLoad.show());
        InterstitialAutoLoad.showAd(activity, "home", null);
        assertEquals(!odd, InterstitialAutoLoad.show());
    }

    @Test
    public void splashInterstitialLoadsOnEveryGapthSplash() {
        SplashInterstitialParams.pid = "sp1";
        SplashInterstitialParams.gap = 2;
        for (int times = 1; times <= 4; times++) {
            // On the fourth pass init is 0, so although 4 is a multiple of gap 2 nothing loads;
            // only the second pass adds a view.
            SplashInterstitialParams.init = times == 4 ? 0 : 1;
            // Writing the splash count directly makes each pass behave as if that many splashes
            // had already happened.
            CacheUtil.putInt(SplashInterstitialParams.splashTimes, times);
            SplashInterstitialParams.loadIn(activity);
            idle();
            assertEquals(times == 2 ? 1 : 0, content.getChildCount());
            if (times == 2) {
                // Closing the ad empties content again, so the next pass counts from zero.
                closeTopAd();
            }
        }
    }
}
