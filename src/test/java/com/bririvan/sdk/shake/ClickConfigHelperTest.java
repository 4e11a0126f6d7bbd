/*
 * Tests ClickConfigHelper's three server-driven behaviours and LogHelper's on/off switch. All
 * options are built through option() for template 7. reduce() stores a config holding only
 * click-reduce options in SdkManager and asks shouldReduceClick for dsp 3, so each call reads the
 * config just set. The shake and hot-area tests pass SdkConfig2 to the helper directly.
 * ClickConfigExample reuses option() and the PAST and FUTURE bounds.
 */
package com.bririvan.sdk.shake;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bririvan.sdk.common.proto.Config.TargetOption;
import com.bririvan.sdk.config.SdkConfig2;
import com.bririvan.sdk.manager.SdkManager;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClickConfigHelperTest {
    /**
     * Start and end use the "yyyy-MM-dd HH:mm:ss" form. PAST to FUTURE encloses the present; a
     * FUTURE start or a PAST end leaves it outside.
     */
    static final String PAST = "2000-01-01 00:00:00";
    static final String FUTURE = "2999-01-01 00:00:00";

    /** An open option for template 7 and the given dsp ids (null: every platform). */
    static TargetOption option(List<Integer> dspIds, String value, int ratio, String start, String end) {
        // The option is enabled (first argument true) and limited to the template list [7].
        return new TargetOption(true, value, ratio,
                new TargetOption.ClientOption(dspIds, asList(7L), start, end));
    }

    static boolean reduce(TargetOption... options) {
        SdkManager.setSdkConfig(new SdkConfig2(null, null, asList(options)));
        // True means the click callback is sent, which is what ClickConfigExample counts.
        return ClickConfigHelper.shouldReduceClick(3, 7, "t");
    }

    @Test
    public void clickReduceFollowsRatioAndTimeWindow() {
        // Ratio 0 sends every click, and ratio 10000 sends none.
        assertTrue(reduce(option(null, null, 0, PAST, FUTURE)));
        assertFalse(reduce(option(null, null, 10000, PAST, FUTURE)));
        // Outside its window the option does not apply and the click is sent, despite ratio 10000;
        // a null end and an empty start are both accepted.
        assertTrue(reduce(option(null, null, 10000, FUTURE, null)));
        assertTrue(reduce(option(null, null, 10000, "", PAST)));
        // the first option matching dsp and template decides; dsp 5 does not match dsp 3
        assertTrue(reduce(option(asList(5), null, 10000, null, null), option(asList(3), null, 0, null, null)));
        // A dsp 3 option placed first wins over a later option for every platform.
        assertFalse(reduce(option(asList(3), null, 10000, null, null), option(null, null, 0, null, null)));
        int sent = 0;
        // Ratio 7500 withholds 75%, so about 500 of 2000 are sent. The 380 to 620 band is about
        // six standard deviations (sqrt(2000·0.25·0.75) ≈ 19.4) either side of that.
        for (int i = 0; i < 2000; i++) {
            sent += reduce(option(null, null, 7500, null, null)) ? 1 : 0;
        }
        assertTrue("sent " + sent, sent > 380 && sent < 620);
    }

    @Test
    public void shakeConfigSetsSensitivityOrClosesShake() {
        // The detector starts at sensitivity 1 and has no shake callback; only its thresholds are
        // checked.
        ShakeDetector detector = new ShakeDetector(RuntimeEnvironment.getApplication(), 1, "t", null);
        // A one-element array lets the lambda set the flag.
        boolean[] closed = {false};
        ClickConfigHelper.applyShakeConfig(3, new SdkConfig2(asList(option(null, "100", 10000, PAST, FUTURE)), null, null),
                detector, 7, "t", () -> closed[0] = true);
        // Sensitivity "100" inside its window gives an upper threshold of 1.05 g.
        assertEquals(1.05f, detector.upperThreshold, 1e-4);
        ClickConfigHelper.applyShakeConfig(3, new SdkConfig2(asList(option(null, "1", 10000, FUTURE, null)), null, null),
                detector, 7, "t", () -> closed[0] = true);
        // An option whose window has not started leaves the previous thresholds as they were and
        // does not switch shake off.
        assertEquals(1.05f, detector.upperThreshold, 1e-4);
        assertFalse(closed[0]);
        ClickConfigHelper.applyShakeConfig(3, new SdkConfig2(asList(option(null, "0", 0, null, null)), null, null),
                detector, 7, "t", () -> closed[0] = true);
        // Value "0" with ratio 0 calls the switch-off callback.
        assertTrue(closed[0]);
    }

    @Test
    public void hotAreaZoomGivesTheParentATouchDelegate() {
        Activity app = Robolectric.setupActivity(Activity.class);
        // An attached Activity hosts the views, and SdkManager is initialised before
        // applyHotAreaZoom is called.
        SdkManager.init(app, new SdkManager.InitConfig(false, false));
        FrameLayout parent = new FrameLayout(app);
        app.setContentView(parent);
        Button close = new Button(app);
        parent.addView(close);
        SdkConfig2 config = new SdkConfig2(null, asList(option(null, "HOT_AREA-0", 0, null, null)), null);
        ClickConfigHelper.applyHotAreaZoom(app, close, 3, config, 7, "t");
        ShadowLooper.idleMainLooper();
        // HOT_AREA-0 adds no touch delegate, even after the looper runs.
        assertNull(parent.getTouchDelegate());
        config = new SdkConfig2(null, asList(option(null, "HOT_AREA-3", 0, null, null)), null);
        ClickConfigHelper.applyHotAreaZoom(app, close, 3, config, 7, "t");
        ShadowLooper.idleMainLooper();
        // HOT_AREA-3 installs the delegate on the parent once the main looper has idled.
        assertNotNull(parent.getTouchDelegate());
    }

    @Test
    public void logHelperLogsOnlyWhenInitConfigSaysSo() {
        Application app = RuntimeEnvironment.getApplication();
        SdkManager.init(app, new SdkManager.InitConfig(false, false));
        // Logging is off at this point, so this line must not reach the log.
        LogHelper.logInfo("hidden");
        SdkManager.init(app, new SdkManager.InitConfig(false, true));
        LogHelper.logWarning("shown");
        // Exactly one entry proves the earlier line was dropped; the second init with the flag on
        // enabled logging for the warning.
        assertEquals(1, ShadowLog.getLogsForTag("BririvanSdk").size());
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("BririvanSdk").get(0).type);
    }
}
