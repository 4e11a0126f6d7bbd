/*
 * Prints the thresholds a ShakeDetector derives from -Dsensitivity, then pushes each -Dreadings
 * value through the sensor shadow that ShakeDetectorTest.sensors() sets up. After each reading it
 * advances the main looper clock by -DintervalMs, so the detector's time-based lock can run out
 * between readings. Each time the detector fires, its callback prints a line under the reading
 * that caused it.
 */
package com.bririvan.sdk.shake;

import android.app.Application;
import android.hardware.SensorManager;

import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * Feeds accelerometer readings (in g, -Dreadings, one every -DintervalMs) to a ShakeDetector of sensitivity
 * -Dsensitivity through Robolectric's sensor service and prints when it fires.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShakeDetectorExample {
    @Test
    public void run() {
        ShadowSensorManager sensors = ShakeDetectorTest.sensors();
        int sensitivity = Integer.getInteger("sensitivity", 50);
        ShakeDetector detector = new ShakeDetector(RuntimeEnvironment.getApplication(), sensitivity, "example",
                () -> System.out.println("  -> onShake()"));
        System.out.printf("sensitivity %d: shake when >= %.3f g or <= %.3f g%n", sensitivity,
                detector.upperThreshold, detector.lowerThreshold);
        // Readings reach the detector only after startListening has registered it.
        detector.startListening();
        long interval = Long.getLong("intervalMs", 500L);
        for (String reading : System.getProperty("readings", "1.0,3.5,3.5,0.05,1.0,3.5").split(",")) {
            // The printed m/s² value is g times SensorManager.GRAVITY_EARTH: 3.5 g is about 34.32
            // m/s².
            System.out.println("reading " + reading + " g (" + Float.parseFloat(reading) * SensorManager.GRAVITY_EARTH + " m/s2)");
            ShakeDetectorTest.feed(sensors, Float.parseFloat(reading));
            // Moving the looper clock on is what lets a two-second lock expire between readings.
            ShadowLooper.idleMainLooper(interval, TimeUnit.MILLISECONDS);
        }
        detector.release();
    }
}
