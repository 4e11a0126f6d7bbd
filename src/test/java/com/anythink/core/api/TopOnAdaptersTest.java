/*
 * Robolectric tests that run ad adapter classes through the TopOnExample helper and compare the
 * callback strings recorded in TopOnExample.calls with expected sequences. network(price, error)
 * sets what the next load returns. host(adapter, extras, bid, skip) runs the named adapter with
 * comma-separated extras, bidding when bid is true and skipping the show when skip is true. The
 * helper state is static, so setUp resets it to price 0 and no error before every test.
 */
package com.anythink.core.api;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.evlavio.main.k.KCommon;
import com.evlavio.main.tb.TbAdSplashAdapter;
import com.evlavio.main.tb.Utils;
import com.evlavio.main.yt.YtCustomerBanner;
import com.evlavio.server.AdReportServer;
import com.evvolin.topon.adapter.MerakCustomSplashAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TopOnAdaptersTest {
    @Before
    public void setUp() {
        TopOnExample.network("0", null);
    }

    private static List<String> host(String adapter, String extras, boolean bid, boolean skip) throws Exception {
        TopOnExample.host(adapter, extras, bid, skip);
        // Only entries starting with host or user are dropped, so the result keeps every callback
        // in recorded order.
        return TopOnExample.calls.stream().filter(c -> !c.startsWith("host") && !c.startsWith("user")).collect(Collectors.toList());
    }

    /**
     * Extras for direct loadCustomNetworkAd calls; tests that go through host pass the same values
     * as a comma-separated string.
     */
    private static Map<String, Object> extras() {
        Map<String, Object> extras = new HashMap<>();
        extras.put("app_id", "1");
        extras.put("unit_id", "2");
        return extras;
    }

    @Test
    public void kuaishouSplashBidsItsEcpmInCentsAndShows() throws Exception {
        TopOnExample.network("800", null);
        // A network price of 800 is bid as 800.0 RMB_CENT with sortPrice 8.0, the price divided by
        // 100, and is followed by show, click and dismiss.
        assertEquals(asList("onC2SBiddingResultWithCache(success(price=800.0 RMB_CENT, sortPrice=8.0), null)",
                        "onSplashAdShow()", "onSplashAdClicked()", "onSplashAdDismiss()"),
                host("com.evlavio.main.k.KAdSplashAdapter", "app_id=1,unit_id=2", true, false));
    }

    @Test
    public void kuaishouInterstitialLoadErrorReachesTheLoadListener() throws Exception {
        TopOnExample.network("0", "40003:no ad");
        // The error string code:message arrives split into the code and message arguments of
        // onAdLoadError.
        assertEquals(asList("onAdLoadError(40003, no ad)"), host("com.evlavio.main.k.KAdInterstitialAdapter", "app_id=1,unit_id=2", false, false));
    }

    @Test
    public void kuaishouRewardRewardsAWatchedVideo() throws Exception {
        assertEquals(asList("onAdCacheLoaded()", "onRewardedVideoAdPlayStart()", "onRewardedVideoAdPlayClicked()",
                        "onRewardedVideoAdPlayEnd()", "onReward()", "onRewardedVideoAdClosed()"),
                host("com.evlavio.main.k.KAdRewardAdapter", "app_id=1,unit_id=2", false, false));
    }

    @Test
    public void kuaishouRewardClosesOnceWhenSkipped() throws Exception {
        // With skip set, play end and onReward are absent and the close callback fires exactly
        // once.
        assertEquals(asList("onAdCacheLoaded()", "onRewardedVideoAdPlayStart()", "onRewardedVideoAdPlayClicked()", "onRewardedVideoAdClosed()"),
                host("com.evlavio.main.k.KAdRewardAdapter", "app_id=1,unit_id=2", false, true));
    }

    @Test
    public void nativeBidFailuresReachTheBiddingListener() throws Exception {
        TopOnExample.network("0", "2001:no fill");
        // A failed bid passes the network message to the bidding listener and carries no ad
        // object.
        assertEquals(asList("onC2SBiddingResultWithCache(fail(no fill), null)"),
                host("com.evvolin.topon.adapter.MerakCustomNativeAdapter", "app_id=1,unit_id=2,isExpressAd=1", true, false));
        TopOnExample.network("1500", null);
        // Even at price 1500, an express feed with width 0 is refused instead of bidding.
        assertEquals(asList("onC2SBiddingResultWithCache(fail(no accepted width), null)"),
                host("com.evlavio.main.yt.YtCustomerFeed", "app_id=1,unit_id=2,unit_type=express,width=0", true, false));
    }

    @Test
    public void youTuiBannerHasItsViewWhenItLoads() throws Exception {
        YtCustomerBanner banner = new YtCustomerBanner();
        // The listener is assigned to the field directly so the banner view can be checked at the
        // moment onAdCacheLoaded fires.
        banner.mLoadListener = new ATCustomLoadListener() {
            @Override
            public void onAdDataLoaded() {
            }

            @Override
            public void onAdCacheLoaded(CustomNativeAd... ads) {
                TopOnExample.print("onAdCacheLoaded(), view " + (banner.getBannerView() != null));
            }

            @Override
            public void onAdLoadError(String code, String message) {
                TopOnExample.print("onAdLoadError(" + message + ")");
            }
        };
        // Cleared before loading so the assertion sees only this load's callbacks.
        TopOnExample.calls.clear();
        banner.loadCustomNetworkAd(Robolectric.buildActivity(Activity.class).setup().get(), extras(), new HashMap<>());
        // Blocks until an entry starting with onAd appears, because the load finishes
        // asynchronously.
        TopOnExample.waitFor(c -> c.startsWith("onAd"));
        assertEquals(asList("onAdCacheLoaded(), view true"), TopOnExample.calls);
    }

    @Test
    public void youTuiBannerBidsEcpmInYuanAndCloses() throws Exception {
        TopOnExample.network("1500", null);
        // This adapter turns 1500 into 15.0 RMB with sortPrice equal to the price, unlike the
        // cent-based adapters.
        assertEquals(asList("onC2SBiddingResultWithCache(success(price=15.0 RMB, sortPrice=15.0), null)",
                        "onBannerAdShow()", "onBannerAdClicked()", "onBannerAdClose()"),
                host("com.evlavio.main.yt.YtCustomerBanner", "app_id=1,unit_id=2", true, true));
    }

    @Test
    public void youTuiFeedIsExpressOrNativeByUnitType() throws Exception {
        // unit_type picks the ad class. Express needs a width and native does not; express without
        // a width fails to load with code 393217.
        assertEquals(asList("onAdCacheLoaded(YtFeedExpressAd)", "onAdImpressed()", "onAdClicked()"),
                host("com.evlavio.main.yt.YtCustomerFeed", "app_id=1,unit_id=2,unit_type=express,width=300", false, false));
        assertEquals(asList("onAdCacheLoaded(YtFeedNativeAd)", "onAdImpressed()", "onAdClicked()"),
                host("com.evlavio.main.yt.YtCustomerFeed", "app_id=1,unit_id=2,unit_type=native", false, false));
        assertEquals("onAdLoadError(393217, width is empty)",
                host("com.evlavio.main.yt.YtCustomerFeed", "app_id=1,unit_id=2,unit_type=express", false, false).get(0));
    }

    @Test
    public void ubixNativeIsExpressOrUnifiedAndBidsItsPrice() throws Exception {
        TopOnExample.network("230", null);
        // Here 230 cents gives sortPrice 2.3, and the bid result carries the loaded ad object
        // instead of null.
        assertEquals(asList("onC2SBiddingResultWithCache(success(price=230.0 RMB_CENT, sortPrice=2.3), MerakNativeExpressAd)",
                        "onAdImpressed()", "onAdClicked()"),
                host("com.evvolin.topon.adapter.MerakCustomNativeAdapter", "app_id=1,unit_id=2,isExpressAd=1", true, false));
        assertEquals(asList("onAdCacheLoaded(MerakNativeUnifiedAd)", "onAdImpressed()", "onAdClicked()"),
                host("com.evvolin.topon.adapter.MerakCustomNativeAdapter", "app_id=1,unit_id=2,isExpressAd=0", false, false));
    }

    @Test
    public void ubixSplashInterstitialAndRewardShow() throws Exception {
        assertEquals(asList("onAdCacheLoaded()", "onSplashAdShow()", "onSplashAdClicked()", "onSplashAdDismiss()"),
                host("com.evvolin.topon.adapter.MerakCustomSplashAdapter", "app_id=1,unit_id=2", false, true));
        assertEquals(asList("onAdCacheLoaded()", "onInterstitialAdShow()", "onInterstitialAdClicked()", "onInterstitialAdClose()"),
                host("com.evvolin.topon.adapter.MerakCustomInterstitialAdapter", "app_id=1,unit_id=2", false, false));
        assertEquals(asList("onAdCacheLoaded()", "onRewardedVideoAdPlayStart()", "onRewardedVideoAdPlayClicked()",
                        "onRewardedVideoAdPlayEnd()", "onReward()", "onRewardedVideoAdClosed()"),
                host("com.evvolin.topon.adapter.MerakCustomRewardVideoAdapter", "app_id=1,unit_id=2", false, false));
    }

    @Test
    public void ubixSplashShowFailureEndsTheSplash() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MerakCustomSplashAdapter splash = new MerakCustomSplashAdapter();
        TopOnExample.listen(splash, false);
        TopOnExample.calls.clear();
        splash.loadCustomNetworkAd(activity, extras(), new HashMap<>());
        TopOnExample.waitFor(c -> c.startsWith("onAd"));
        // Showing with a null container fails with code 1003 and still ends the splash with a
        // dismiss callback.
        splash.show(activity, null);
        assertEquals(asList("onAdCacheLoaded()", "onSplashAdShowFail(code[1003] desc[] platformCode[] platformMSG[no valid ad or no container])",
                "onSplashAdDismiss()"), TopOnExample.calls);
    }

    @Test
    public void ubixBannerLoadErrorReachesTheLoadListener() throws Exception {
        TopOnExample.network("0", "2001:no fill");
        assertEquals(asList("onAdLoadError(2001, no fill)"), host("com.evvolin.topon.adapter.MerakCustomBannerAdapter", "app_id=1,unit_id=2", false, false));
    }

    @Test
    public void wangmaiSplashBidsEcpmInYuanOnlyWithASlot() throws Exception {
        TopOnExample.network("1500", null);
        assertEquals(asList("onC2SBiddingResultWithCache(success(price=15.0 RMB, sortPrice=15.0), null)",
                        "onSplashAdShow()", "onSplashAdClicked()", "onSplashAdDismiss()"),
                host("com.anythink.adapter.wm.WMSplashAdapter", "app_id=1,slot_id=2", true, false));
        // Without slot_id the load fails with an empty code and message. The first call uses
        // slot_id where the other adapters use unit_id.
        assertEquals(asList("onAdLoadError(, )"), host("com.anythink.adapter.wm.WMSplashAdapter", "app_id=1", false, false));
    }

    @Test
    public void windMillInterstitialBidsEcpmTimesTheFetchedTurn() throws Exception {
        AdReportServer server = new AdReportServer();
        server.set("turn", "85");
        // The local server answers turn with 85, and turbo.server.url points the fetch started by
        // Utils.turn at it.
        System.setProperty("turbo.server.url", server.start(0).getBaseUrl());
        try {
            Utils.turn("1");
            // Polls up to 300 times at 10 ms, about 3 seconds, until convert moves off 1, which
            // the test treats as the fetch having finished.
            for (int i = 0; i < 300 && Utils.convert == 1; i++) {
                Thread.sleep(10);
            }
            // Saving a non-numeric turn afterwards must not displace the fetched factor, as the
            // expected price shows.
            Utils.saveData("{\"turn\":\"x\"}");
            TopOnExample.network("1000", null);
            // The bid is 1000 times 85 over 100, giving 850.0 RMB_CENT with sortPrice 8.5.
            assertEquals(asList("onC2SBiddingResultWithCache(success(price=850.0 RMB_CENT, sortPrice=8.5), null)",
                            "onInterstitialAdShow()", "onInterstitialAdVideoStart()", "onInterstitialAdClicked()",
                            "onInterstitialAdVideoEnd()", "onInterstitialAdClose()"),
                    host("com.evlavio.main.tb.TbAdInterstitialAdapter", "app_id=1,unit_id=2", true, false));
        } finally {
            // Stops the server, clears the property and restores convert to its starting value so
            // later tests are unaffected.
            server.stop();
            System.clearProperty("turbo.server.url");
            Utils.convert = 1;
        }
    }

    @Test
    public void windMillSplashLoadsAndSkips() throws Exception {
        assertEquals(asList("onAdCacheLoaded()", "onSplashAdShow()", "onSplashAdClicked()", "onSplashAdDismiss()"),
                host("com.evlavio.main.tb.TbAdSplashAdapter", "app_id=1,unit_id=2", false, true));
    }

    @Test
    public void windMillSplashLoadFailsOnAnApplicationContext() throws Exception {
        TbAdSplashAdapter splash = new TbAdSplashAdapter();
        TopOnExample.listen(splash, false);
        TopOnExample.calls.clear();
        splash.loadCustomNetworkAd(RuntimeEnvironment.getApplication(), extras(), new HashMap<>());
        // An application context is rejected synchronously, since this is asserted without
        // waitFor, and the error has an empty code.
        assertEquals(asList("onAdLoadError(, tbAdn splash context must be activity.)"), TopOnExample.calls);
    }

    @Test
    public void kuaishouInitsOnce() {
        List<String> results = new ArrayList<>();
        KCommon.KInitCallback callback = new KCommon.KInitCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFail(String error) {
                results.add(error);
            }
        };
        KCommon.getInstance().initSDK(RuntimeEnvironment.getApplication(), Collections.singletonMap("app_id", "1"), callback);
        KCommon.getInstance().initSDK(RuntimeEnvironment.getApplication(), Collections.singletonMap("app_id", ""), callback);
        // The second call has an empty app_id yet still reports success, so an SDK already
        // initialized is not checked again.
        assertEquals(asList("success", "success"), results);
    }
}
