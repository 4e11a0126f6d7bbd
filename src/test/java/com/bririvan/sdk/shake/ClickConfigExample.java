/*
 * Builds one SdkConfig2 holding a shake option, a hot-area zoom option and a click-reduce option,
 * all for template 7. It stores the config in SdkManager and applies each part for dsp 3 through
 * ClickConfigHelper. It then prints the shake detector's thresholds, whether the close button's
 * parent got a TouchDelegate, and how many of -Dclicks calls to shouldReduceClick returned true.
 * SdkManager.init runs first; its second flag decides whether LogHelper output appears.
 */
package com.bririvan.sdk.shake;

import static java.util.Arrays.asList;

import android.app.Activity;
import android.app.Application;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bririvan.sdk.common.proto.Config.TargetOption;
import com.bririvan.sdk.config.SdkConfig2;
import com.bririvan.sdk.manager.SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Applies a server config for dsp 3 / template 7 (-Dsensitivity, -Dzoom, -Dratio (ten-thousandths),
 * -Dstart/-Dend "yyyy-MM-dd HH:mm:ss") as an ad view would, and prints its effect on -Dclicks click callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClickConfigExample {
    @Test
    public void run() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SdkManager.init(activity, new SdkManager.InitConfig(false, Boolean.getBoolean("showLog")));
        // The ratio is in ten-thousandths: 3000 means about 30% of clicks get no callback.
        int ratio = Integer.getInteger("ratio", 3000);
        String start = System.getProperty("start"), end = System.getProperty("end");
        // Ratio 10000 matches the enabled shake options in ClickConfigHelperTest. A null start and
        // end put no time bound on any of the three options.
        TargetOption shake = ClickConfigHelperTest.option(null, System.getProperty("sensitivity", "80"), 10000, start, end);
        // The zoom option carries its setting in the value, for example "HOT_AREA-2", and no
        // ratio.
        TargetOption zoom = ClickConfigHelperTest.option(null, System.getProperty("zoom", "HOT_AREA-2"), 0, start, end);
        TargetOption reduce = ClickConfigHelperTest.option(null, null, ratio, start, end);
        // The lists go to SdkConfig2 in this order: shake, hot-area zoom, then click reduce.
        SdkManager.setSdkConfig(new SdkConfig2(asList(shake), asList(zoom), asList(reduce)));

        // Sensitivity 1 stays in effect only if applyShakeConfig does not apply the server value.
        ShakeDetector detector = new ShakeDetector(activity, 1, "example", null);
        ClickConfigHelper.applyShakeConfig(3, SdkManager.getSdkConfig(), detector, 7, "example",
                () -> System.out.println("shake switched off by the server"));
        System.out.printf("shake thresholds: %.3f g / %.3f g%n", detector.upperThreshold, detector.lowerThreshold);

        FrameLayout parent = new FrameLayout(activity);
        Button close = new Button(activity);
        parent.addView(close);
        activity.setContentView(parent);
        // Applied after the button is in its parent and the parent is in the activity.
        ClickConfigHelper.applyHotAreaZoom(activity, close, 3, SdkManager.getSdkConfig(), 7, "example");
        // The TouchDelegate is checked only after idling the main looper, as the test does.
        ShadowLooper.idleMainLooper();
        System.out.println("close button touch area enlarged: " + (parent.getTouchDelegate() != null));

        int clicks = Integer.getInteger("clicks", 20), sent = 0;
        for (int i = 0; i < clicks; i++) {
            // Each call is a separate random draw: with ratio 3000, about 14 of 20 callbacks are
            // sent.
            sent += ClickConfigHelper.shouldReduceClick(3, 7, "example") ? 1 : 0;
        }
        System.out.println("click callbacks sent: " + sent + " of " + clicks + " (reduce ratio " + ratio + "/10000)");
        LogHelper.logInfo("LogHelper line");
        // Log lines appear under the tag BririvanSdk only when -DshowLog was true at init.
        System.out.println("LogHelper logged (-DshowLog): " + ShadowLog.getLogsForTag("BririvanSdk").stream()
                .anyMatch(item -> item.msg.equals("LogHelper line")));
    }
}
