/*
 * Each test gets a new report server on a free port, an Activity whose content view the tests
 * count ads in, and TurboAd started with an app id. The server's URL is published under
 * turbo.server.url before TurboAd starts. The static init and pid flags of the reward and splash
 * interstitials are cleared before and after each test, since statics outlive a test. The helpers
 * run queued main-looper work, poll for asynchronous results and dismiss the newest ad.
 */
package com.evlavio.main.tn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import com.evlavio.main.TurboAd;
import com.evlavio.server.AdReportServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Shared set-up of the Turbo listener test and example: a local report server, an Activity, the ad layer started. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class TurboTestBase {
    /**
     * Filled by each test's listeners; JUnit builds a new instance per test, so the list starts
     * empty.
     */
    final List<String> hooks = new ArrayList<>();
    AdReportServer server;
    Activity activity;
    ViewGroup content;

    @Before
    public void setUp() throws Exception {
        server = new AdReportServer().start(0);
        // Cleared in tearDown so that no later test points at a stopped server.
        System.setProperty("turbo.server.url", server.getBaseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        TurboAd.startWithAppId(activity, "app1");
        RewardInterstitialParams.init = 0;
        RewardInterstitialParams.pid = "";
        SplashInterstitialParams.init = 0;
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("turbo.server.url");
        RewardInterstitialParams.init = 0;
        SplashInterstitialParams.init = 0;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 150 checks 20 ms apart, about 3 s in all; the final assert turns a timeout into a
        // failure instead of a hang.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Clicks the Close control of the ad placeholder on top of the activity. */
    void closeTopAd() {
        ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(1).performClick();
        // Runs the work the click posted, so callers can count content right after.
        idle();
    }

}
