/*
 * Drives a ShakeDetector through Robolectric's ShadowSensorManager. sensors() registers an
 * accelerometer, and feed() sends one reading along the z axis, scaled from g to m/s², to the
 * registered listeners. The first test checks when the detector fires and its two-second lock by
 * advancing the main looper clock. The second checks how sensitivity maps to the upper and lower
 * thresholds. ShakeDetectorExample uses both helpers.
 */
package com.bririvan.sdk.shake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShakeDetectorTest {
    /**
     * Kept in an array so the shake lambda can increment it.
     */
    private final int[] shakes = {0};

    /** Feeds one accelerometer reading of the given strength in g, as the sensor service would. */
    static void feed(ShadowSensorManager sensors, float g) {
        // Needs sensors() to have run first; the reading always comes from the first accelerometer
        // registered.
        Sensor sensor = sensors.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor,
                new float[] {0, 0, g * SensorManager.GRAVITY_EARTH}).build());
    }

    static ShadowSensorManager sensors() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(manager);
        // Adds another accelerometer on each call.
        shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return shadow;
    }

    @Test
    public void firesOnceAboveThresholdThenLocksForTwoSeconds() {
        // Resets the static lock so a shake from another test cannot block this one.
        ShakeDetector.setShakeLock(0);
        ShadowSensorManager sensors = sensors();
        ShakeDetector detector = new ShakeDetector(RuntimeEnvironment.getApplication(), 50, "t", () -> shakes[0]++);
        detector.startListening();
        // At sensitivity 50, 1 g lies between the thresholds of about 0.521 and 3.045, so nothing
        // fires.
        feed(sensors, 1f);
        assertEquals(0, shakes[0]);
        feed(sensors, 3.5f);
        feed(sensors, 3.5f);
        // Two readings above the upper threshold give exactly one shake.
        assertEquals(1, shakes[0]);
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        // 0.2 g is below the lower threshold, but 1999 ms after the shake the lock still holds.
        feed(sensors, 0.2f);
        assertEquals(1, shakes[0]);
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        feed(sensors, 0.2f);
        // At 2000 ms the lock has ended, and a low reading fires like a high one.
        assertEquals(2, shakes[0]);
        detector.stopListening();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        feed(sensors, 3.5f);
        // After stopListening, even a strong reading with the lock expired fires nothing.
        assertEquals(2, shakes[0]);
    }

    @Test
    public void sensitivityMapsToThresholdsAndIsClamped() {
        ShakeDetector detector = new ShakeDetector(RuntimeEnvironment.getApplication(), 100, "t", null);
        // Sensitivity 100 gives the narrowest band, 0.95 g to 1.05 g.
        assertEquals(1.05f, detector.upperThreshold, 1e-4);
        assertEquals(0.95f, detector.lowerThreshold, 1e-4);
        detector.applySensitivity(50, "t");
        // Sensitivity 50 gives about 3.045 g and 0.521 g.
        assertEquals(3.0449f, detector.upperThreshold, 1e-3);
        assertEquals(0.5207f, detector.lowerThreshold, 1e-3);
        detector.applySensitivity(-7, "t");
        // A negative sensitivity gives 5 g and 0.1 g, the widest band tested.
        assertEquals(5f, detector.upperThreshold, 1e-4);
        assertEquals(0.1f, detector.lowerThreshold, 1e-4);
    }
}
