/*
 * Runs the app's own Application and screens, since no @Config replaces the application, against a
 * local report server. setUp clears the static singletons and counters that a fresh process would
 * not have, and each test stores consent and the remote showAds flag through setUser before
 * building activities. The main looper stays paused, so idleFor moves the clock forward and runs
 * what the screens posted. Ads appear as one more child of a container and close through its
 * control at index 1. The anythink.noFill and anythink.loadDelayMs properties produce the
 * load-error and timeout cases and are cleared in tearDown.
 */
package com.torlanix.app.calculatorup.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.evlavio.server.AdReportServer;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torlanix.app.calculatorup.CalculatorUpApplication;
import com.torlanix.app.calculatorup.R;
import com.torlanix.app.calculatorup.config.PreferencesManager;
import com.torlanix.app.calculatorup.config.RemoteConfig;
import com.torlanix.app.calculatorup.tracker.BaiduMTJManager;
import com.torlanix.app.calculatorup.ui.activity.MainActivity;
import com.torlanix.app.calculatorup.ui.activity.SplashActivity;
import com.torlanix.app.calculatorup.ui.settings.VersionInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The ad and statistics jobs as the app's own start runs them, with the ad stand-ins and the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdStartTest {
    private AdReportServer server;

    @Before
    public void setUp() throws Exception {
        server = new AdReportServer().start(0);
        System.setProperty("turbo.server.url", server.getBaseUrl());
        // A new process starts without these.
        setStatic(AdFrequencyManager.class, "instance", null);
        setStatic(AdFrequencyManager.class, "hotStartAdLastShownTime", 0L);
        setStatic(CalculatorUpApplication.class, "mainActivityStartCount", 0);
        setStatic(CalculatorUpApplication.class, "activeActivityCount", 0);
        // Destroying the manager drops any ad state an earlier test left in it.
        TurboAdManager.getInstance(RuntimeEnvironment.getApplication()).destroy();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("turbo.server.url");
        System.clearProperty("anythink.noFill");
        System.clearProperty("anythink.loadDelayMs");
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Records consent (or not) and a fetched remote showAds value, as an earlier run leaves them. */
    private static void setUser(boolean consent, boolean showAds) throws Exception {
        PreferencesManager prefs = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
        prefs.setAgreementAccepted(consent);
        prefs.saveString("remote_config_showAds", String.valueOf(showAds));
        // The next getInstance builds a new RemoteConfig, which can then read the showAds value
        // saved above.
        setStatic(RemoteConfig.class, "instance", null);
    }

    /**
     * Runs the main-looper tasks that fall due within ms of virtual time while moving the clock
     * forward; idleFor(0) runs only what is already due.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing has been started since the last call, because
        // getNextStartedActivity removes the intent it returns.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Clicks the close control of the newest child without idling; the callers read the result at
     * once.
     */
    private static void closeAd(ViewGroup parent) {
        ((ViewGroup) parent.getChildAt(parent.getChildCount() - 1)).getChildAt(1).performClick();
    }

    @Test
    public void splashAdShowsInSplashContainerAndMainOpensWhenDismissedOncePer600s() throws Exception {
        setUser(true, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash ad is in the container after only the tasks already due have run.
        idleFor(0);
        ViewGroup container = splash.findViewById(R.id.splash_container);
        assertEquals(1, container.getChildCount());
        assertNull(next(splash));
        idleFor(6000); // no timeout once the ad shows
        assertNull(next(splash));
        closeAd(container);
        // Closing the ad is what opens MainActivity.
        assertEquals(MainActivity.class.getName(), next(splash));

        // A second splash within 600 s finds the recorded show and opens MainActivity at once,
        // with an empty container.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(0);
        assertEquals(0, ((ViewGroup) again.findViewById(R.id.splash_container)).getChildCount());
        assertEquals(MainActivity.class.getName(), next(again));
    }

    private static void assertMainOpensWithoutAd(long afterMs) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling to 100 ms before afterMs and then 200 ms more means MainActivity must start
        // within 100 ms of afterMs: for 5000, nothing may start by 4900 and it must start by 5100.
        idleFor(Math.max(0, afterMs - 100));
        if (afterMs > 0) {
            assertNull(next(splash));
        }
        idleFor(200);
        assertEquals(MainActivity.class.getName(), next(splash));
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.splash_container)).getChildCount());
    }

    @Test
    public void mainOpensWithoutSplashAdOnNoConsentShowAdsOffLoadErrorOrTimeout() throws Exception {
        // With no consent, or with showAds off, the splash opens MainActivity at once (afterMs 0).
        setUser(false, true);
        assertMainOpensWithoutAd(0);
        setUser(true, false);
        assertMainOpensWithoutAd(0);
        setUser(true, true);
        System.setProperty("anythink.noFill", "true");
        // With no fill the load fails, and MainActivity opens about 500 ms in.
        assertMainOpensWithoutAd(500);
        System.clearProperty("anythink.noFill");
        System.setProperty("anythink.loadDelayMs", "6000");
        // A 6000 ms load outlasts the splash timeout, so MainActivity opens at about 5000 ms with
        // no ad.
        assertMainOpensWithoutAd(5000);
    }

    @Test
    public void toolOpenedFromMoreShowsOneInterstitialWithinItsCap() throws Exception {
        setUser(true, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(0);
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_more);
        // Gives the More page, selected just above, time to show its tool buttons before one is
        // clicked.
        idleFor(1000);
        for (int open = 0; open < 2; open++) {
            main.findViewById(R.id.tool_bmi).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            // Started activities are only recorded, so the tool screen is built from its intent.
            Activity tool = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            idleFor(0);
            ViewGroup content = tool.findViewById(android.R.id.content);
            // the tool's own view stays; the first open adds one ad over it, the second none (5 min cap)
            assertEquals(open == 0 ? 2 : 1, content.getChildCount());
            if (open == 0) {
                closeAd(content);
                assertEquals(1, content.getChildCount());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws Exception {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    @Test
    public void laterMainActivityStartsShowOneInterstitialWithin300s() throws Exception {
        setUser(true, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The first start shows no interstitial: after 2000 ms content still holds only the
        // screen's own view.
        idleFor(2000);
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        controller.pause().stop().restart().resume(); // restart includes onStart
        idleFor(1000);
        // A restart from the stopped state counts as a later start and adds one interstitial.
        assertEquals(2, content.getChildCount());
        closeAd(content);
        controller.pause().stop().restart().resume(); // restart includes onStart
        // Within 300 s of that interstitial, the next restart adds none.
        idleFor(2000);
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void returnFromAnotherScreenAndRotationShowNoHotStartInterstitial() throws Exception {
        setUser(true, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idleFor(2000);
        // The calls follow the order Android uses when one screen opens another and then closes
        // it: the other screen starts before main stops, and main resumes before the other stops,
        // so at no step are both stopped.
        controller.pause();
        ActivityController<VersionInfoActivity> other = Robolectric.buildActivity(VersionInfoActivity.class).setup();
        controller.stop();
        other.pause();
        controller.restart().resume();
        other.stop().destroy();
        idleFor(2000);
        assertEquals(1, ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildCount());
        // recreate runs a configuration change such as a rotation; the new instance gets no
        // interstitial either.
        controller.recreate();
        idleFor(2000);
        assertEquals(1, ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void statisticsReachStatServiceOnlyAfterConsent() throws Exception {
        setUser(false, false);
        // Cleared so that the manager is built anew in the onCreate below.
        setStatic(BaiduMTJManager.class, "instance", null);
        // StatService keeps the calls it receives in a static events list, which is cleared here
        // so that only this test's calls are read.
        Field events = StatService.class.getDeclaredField("events");
        events.setAccessible(true);
        ((List<?>) events.get(null)).clear();
        // Runs the Application start again while consent is still missing.
        RuntimeEnvironment.getApplication().onCreate(); // the app's start, before consent
        Robolectric.buildActivity(MainActivity.class).setup();
        idleFor(200);
        List<String> before = StatService.getEvents();
        assertEquals(Arrays.asList("autoTrace", "init:com.huawei.appmarket", "authorized:false"), before.subList(0, 3));
        // No start call and no event call reached StatService before consent.
        assertEquals("[]", Arrays.toString(before.stream().filter(e -> e.equals("start") || e.startsWith("event")).toArray()));
        // Pressing agree in the consent dialog shown by MainActivity records consent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        // Only the calls made after the click; they must begin with authorized:true, then start,
        // then the agreement event.
        List<String> after = StatService.getEvents().subList(before.size(), StatService.getEvents().size());
        assertEquals(Arrays.asList("authorized:true", "start", "event:user_agreement_accepted:用户同意隐私政策"),
                after.subList(0, 3));
    }
}
