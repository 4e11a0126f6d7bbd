/*
 * Tests TurboAdManager's interstitial and splash flows under Robolectric, against an
 * AdReportServer whose base URL reaches the ad layer through the turbo.server.url system property.
 * Each test records callback names into events in the order they fire. It then asserts that list,
 * the manager's queue status text, the views added to the activity or a container, and the
 * requests the report server received. Work posted to the main looper runs only when idle() is
 * called, while report requests made off the main thread are polled with await(). setUp and
 * tearDown work as a pair: the manager is destroyed, the server stopped and both system properties
 * cleared, so a no-fill setting never reaches the next test.
 */
package com.torlanix.app.calculatorup.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evlavio.main.CacheUtil;
import com.evlavio.main.DeviceUtils;
import com.evlavio.main.TurboAd;
import com.evlavio.main.tn.MKInterstitialAd;
import com.evlavio.main.tn.MKAdInfo;
import com.evlavio.main.tn.MKError;
import com.evlavio.main.tn.MKSplashAd;
import com.evlavio.main.tn.MKSplashEyeAd;
import com.evlavio.main.tn.SplashInterstitialParams;
import com.evlavio.server.AdReportServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TurboAdManagerTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time and holds
     * only the callbacks of the current test, from every ad it created.
     */
    private final List<String> events = new ArrayList<>();
    private AdReportServer server;
    private Activity activity;
    private TurboAdManager manager;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port. The property is set before getInstance and
        // initialize, so anything they read from it already sees the local server.
        server = new AdReportServer().start(0);
        System.setProperty("turbo.server.url", server.getBaseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = TurboAdManager.getInstance(activity);
        manager.initialize();
    }

    @After
    public void tearDown() {
        manager.destroy();
        server.stop();
        System.clearProperty("turbo.server.url");
        // Cleared even in tests that never set it, so a failing test cannot leave the no-fill mode
        // on.
        System.clearProperty("anythink.noFill");
    }

    /** Waits for the ad layer's background requests. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks up to 150 times with 20 ms sleeps, about 3 s, and stops as soon as the condition
        // holds; the final assertTrue fails the test on timeout. It never runs the main looper, so
        // it only suits work done on other threads.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle() {
        // Runs every task already posted to the main looper; loads and shows only complete inside
        // these calls.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each method only appends a fixed word, so events shows the order of callbacks and nothing
     * about the error text.
     */
    private TurboAdManager.AdCallback recorder() {
        return new TurboAdManager.AdCallback() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdFailedToLoad(String error) { events.add("failed"); }
            public void onAdDismissed() { events.add("dismissed"); }
            public void onAdShowed() { events.add("showed"); }
        };
    }

    @Test
    public void loadingQueueIsCappedAtThree() {
        // Creating an ad doesn't run the looper, so all three stay in the loading queue.
        for (int i = 0; i < 3; i++) {
            assertNotNull(manager.createInterstitialAd(activity, recorder()));
        }
        // The fourth ad is refused: createInterstitialAd returns null, only its own callback gets
        // failed, and the counts still read 0 idle and 3 loading.
        assertNull(manager.createInterstitialAd(activity, recorder()));
        assertEquals(Arrays.asList("failed"), events);
        assertEquals("Idle: 0, Loading: 3", manager.getQueueStatus());
    }

    @Test
    public void loadedAdMovesToIdleQueueAndFailedAdIsDropped() {
        // The load stays counted as loading until idle() runs it, then it moves to the idle queue:
        // 0/1 becomes 1/0.
        manager.loadInterstitialAd(activity, recorder());
        assertEquals("Idle: 0, Loading: 1", manager.getQueueStatus());
        idle();
        assertEquals("Idle: 1, Loading: 0", manager.getQueueStatus());
        assertTrue(manager.isInterstitialAdReady());
        // With no fill the second load fails and is dropped instead of queued, so the counts stay
        // 1/0 and events reads loaded, then failed.
        System.setProperty("anythink.noFill", "true");
        manager.loadInterstitialAd(activity, recorder());
        idle();
        assertEquals("Idle: 1, Loading: 0", manager.getQueueStatus());
        assertEquals(Arrays.asList("loaded", "failed"), events);
    }

    @Test
    public void showLoadsOneAdShowsItOnceReportsItAndReadsTheGap() throws Exception {
        // The report server will answer with gap 2, which is read back from the "gap" preferences
        // at the end of the test.
        server.set("gap", "2");
        // One call both loads and shows. After idle() the ad is on screen and in neither queue,
        // and the only callback so far is showed.
        assertTrue(manager.showInterstitialAd(activity, recorder()));
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertEquals(Arrays.asList("showed"), events);
        assertEquals("Idle: 0, Loading: 0", manager.getQueueStatus());
        ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(0, content.getChildCount());
        assertEquals(Arrays.asList("showed", "dismissed"), events);
        // Reports are sent off the main thread, so they are polled. Exactly one request report and
        // one show report are expected, and the show report carries INTERSTITIAL_AD_ID.
        await(() -> server.requests("/ad/interstitial/request").size() == 1
                && server.requests("/ad/interstitial/show").size() == 1);
        assertTrue(server.requests("/ad/interstitial/show").get(0).contains(TurboAdManager.INTERSTITIAL_AD_ID));
        SharedPreferences gap = activity.getSharedPreferences("gap", Context.MODE_PRIVATE);
        // The server's gap of 2 ends up stored under DeviceUtils.windmillCpGap, again written
        // asynchronously.
        await(() -> gap.getInt(DeviceUtils.windmillCpGap, 0) == 2);
    }

    /** The Turbo SDK when it gives no interstitial to create. */
    @Implements(value = TurboAd.class, isInAndroidSdk = false)
    public static class NoInterstitialTurboAd {
        /**
         * With this shadow active, Robolectric runs this method in place of
         * TurboAd.createInterstitialAd, so the SDK behaves as if it could create no ad.
         */
        @Implementation
        protected static MKInterstitialAd createInterstitialAd(Activity activity, String placementId) {
            return null;
        }
    }

    /**
     * The shadow only takes effect because com.evlavio.main is instrumented. showInterstitialAd
     * then returns false and reports failed, with no load or show callbacks.
     */
    @Test
    @Config(shadows = NoInterstitialTurboAd.class, instrumentedPackages = "com.evlavio.main")
    public void showReportsFailureWhenTheSdkCreatesNoInterstitial() {
        assertFalse(manager.showInterstitialAd(activity, recorder()));
        assertEquals(Arrays.asList("failed"), events);
    }

    /**
     * Loads a splash ad and shows it in container as soon as it loads. The ad is kept in a
     * one-element array because the callback must refer to the ad that createSplashAd returns only
     * after the callback exists. idle() runs the load and the show before returning.
     */
    private MKSplashAd splash(final FrameLayout container) {
        final MKSplashAd[] ad = new MKSplashAd[1];
        ad[0] = manager.createSplashAd(activity, new TurboAdManager.SplashAdCallback() {
            public void onSplashAdLoaded() { events.add("loaded"); ad[0].show(activity, container); }
            public void onSplashAdError(MKError error) { events.add("error"); }
            public void onSplashAdDismiss(MKAdInfo adInfo, MKSplashEyeAd splashEyeAd) { events.add("dismissed"); }
            public void onSplashAdShow(MKAdInfo adInfo) { events.add("shown"); }
        });
        ad[0].loadAd();
        idle();
        return ad[0];
    }

    @Test
    public void splashShowsInItsContainerReportsAndReadsSplashInterstitialParams() throws Exception {
        // The served splash.init and splash.pid values are later found in
        // SplashInterstitialParams.init and pid.
        server.set("splash.init", "1");
        server.set("splash.pid", "cp-after-splash");
        FrameLayout container = new FrameLayout(activity);
        splash(container);
        assertEquals(Arrays.asList("loaded", "shown"), events);
        ((ViewGroup) container.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("loaded", "shown", "dismissed"), events);
        // After a single shown splash, the splashTimes counter kept in CacheUtil reads 1.
        assertEquals(1, CacheUtil.getInt(SplashInterstitialParams.splashTimes, 0));
        await(() -> "cp-after-splash".equals(SplashInterstitialParams.pid) && SplashInterstitialParams.init == 1);
        await(() -> server.requests("/ad/splash/request").size() == 1 && server.requests("/ad/splash/show").size() == 1);
    }

    @Test
    public void splashLoadErrorReachesTheCallbackAndIsCollected() throws Exception {
        // With no fill the load fails, so the callback never shows the ad. Only error is recorded,
        // the container stays empty, and one /ad/error report naming onSplashAdError is sent.
        System.setProperty("anythink.noFill", "true");
        FrameLayout container = new FrameLayout(activity);
        splash(container);
        assertEquals(Arrays.asList("error"), events);
        assertEquals(0, container.getChildCount());
        await(() -> server.requests("/ad/error").size() == 1);
        assertTrue(server.requests("/ad/error").get(0).contains("onSplashAdError"));
    }
}
