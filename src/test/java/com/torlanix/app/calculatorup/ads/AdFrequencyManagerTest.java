/*
 * Checks the three caps of AdFrequencyManager. The splash and per-tool last-shown times live in
 * the "ad_frequency_manager" preferences, so the test ages them by writing earlier timestamps
 * there. The hot-start time is a static field and is set by reflection. The singleton is cleared
 * before each test so that getInstance builds a new manager.
 */
package com.torlanix.app.calculatorup.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdFrequencyManagerTest {
    private AdFrequencyManager manager;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Without this, the singleton from an earlier test would be reused.
        setStatic("instance", null);
        manager = AdFrequencyManager.getInstance(RuntimeEnvironment.getApplication());
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ad_frequency_manager", Context.MODE_PRIVATE);
    }

    /**
     * Writes a private static field of AdFrequencyManager; a wrong name throws
     * NoSuchFieldException.
     */
    private static void setStatic(String name, Object value) throws Exception {
        Field field = AdFrequencyManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Test
    public void splashCapIs600Seconds() {
        assertTrue(manager.canShowSplashAd());
        manager.recordSplashAdShown();
        assertFalse(manager.canShowSplashAd());
        // 590 s ago is still inside the cap and 600 s ago is past it, so the splash cap ends at
        // 600 s.
        prefs.edit().putLong("splash_ad_last_shown", System.currentTimeMillis() - 590_000).commit();
        assertFalse(manager.canShowSplashAd());
        prefs.edit().putLong("splash_ad_last_shown", System.currentTimeMillis() - 600_000).commit();
        assertTrue(manager.canShowSplashAd());
    }

    @Test
    public void toolCapIsFiveMinutesAndThreeADayPerTool() {
        // Shows are recorded per tool name, so recording one for BMI leaves the date tool free.
        manager.recordAdShown("BmiCalculatorActivity");
        assertFalse(manager.canShowToolInterstitialAd("BmiCalculatorActivity"));
        assertTrue(manager.canShowToolInterstitialAd("DateCalculatorActivity"));
        long fiveMinutesAgo = System.currentTimeMillis() - 300_000;
        // The last-shown time sits under "<tool>_last_shown"; moving it back 300 s clears the
        // five-minute gap.
        prefs.edit().putLong("BmiCalculatorActivity_last_shown", fiveMinutesAgo).commit();
        assertTrue(manager.canShowToolInterstitialAd("BmiCalculatorActivity"));
        manager.recordAdShown("BmiCalculatorActivity");
        manager.recordAdShown("BmiCalculatorActivity");
        // Three shows are now recorded for BMI today; even with the gap passed, the daily limit of
        // three blocks a fourth.
        prefs.edit().putLong("BmiCalculatorActivity_last_shown", fiveMinutesAgo).commit();
        assertFalse(manager.canShowToolInterstitialAd("BmiCalculatorActivity"));
    }

    @Test
    public void hotStartCapIs300Seconds() throws Exception {
        manager.recordHotStartAdShown();
        assertFalse(manager.canShowHotStartAd());
        // 290 s ago is inside the 300 s window; 300 s ago is not.
        setStatic("hotStartAdLastShownTime", System.currentTimeMillis() - 290_000);
        assertFalse(manager.canShowHotStartAd());
        setStatic("hotStartAdLastShownTime", System.currentTimeMillis() - 300_000);
        assertTrue(manager.canShowHotStartAd());
    }
}
