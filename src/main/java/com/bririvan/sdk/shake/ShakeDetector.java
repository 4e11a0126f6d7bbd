/*
 * Detects phone shakes from the accelerometer and reports them through a callback, at most once
 * every two seconds. A 1–100 sensitivity is mapped onto an upper and a lower threshold for total
 * acceleration in units of g. The constructor applies a default, and applySensitivity can replace
 * it later. startListening registers for accelerometer events, and stopListening or release
 * unregisters them; release also drops the SensorManager so listening cannot restart. The
 * two-second throttle is a static counter shared by every instance in the process.
 */
package com.bririvan.sdk.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.bririvan.sdk.utils.Logger;

/**
 * 陀螺仪管理器
 */
public class ShakeDetector extends Handler implements SensorEventListener {

    /**
     * 系统sensor管理器
     */
    public SensorManager sensorManager;
    /**
     * 摇晃应该上限阈值
     */
    public float upperThreshold = 5.0f;
    /**
     * 摇晃应该下限阈值
     */
    public float lowerThreshold = 0.1f;
    /**
     * 陀螺仪监听回调
     */
    public ShakeCallback callback;
    /**
     * tag日志标识
     */
    public String tag;
    /**
     * 摇晃锁计数标识
     */
    public static int shakeLock;
    /**
     * 陀螺仪灵敏度的最高值
     */
    public static int maxSensitivity = 100;
    /**
     * 陀螺仪灵敏度的最低值
     */
    public static int minSensitivity = 1;

    /**
     * 摇晃回调
     */
    public interface ShakeCallback {
        /**
         * 摇晃
         */
        void onShake();
    }

    /**
     * 设置陀螺仪的灵敏度
     *
     * @param sensitive 陀螺仪的灵敏度 1-100
     * @param tag       陀螺仪设置来源
     */
    public void applySensitivity(int sensitive, String tag) {
        // tag is replaced on each call; the constructor later restores the caller's plain tag
        // after its own call.
        this.tag = tag;
        // Out-of-range input is clamped, so 0 becomes 1 and 150 becomes 100 before the mapping.
        if (sensitive < minSensitivity) {
            sensitive = minSensitivity;
        } else if (sensitive > maxSensitivity) {
            sensitive = maxSensitivity;
        }
        // The mapping is linear. Sensitivity 100 gives upper 1.05 and lower 0.95; sensitivity 1
        // gives 5.0 and 0.1. Sensitivity 50 gives about 3.04 and 0.52, so a higher sensitivity
        // narrows the band around the 1 g a device reads at rest.
        Logger.info(tag + "设置的陀螺仪灵敏度 = " + sensitive);
        // 1- 灵敏度映射为集合为【1.05,5】
        upperThreshold =
                1.05f + 3.95f * (maxSensitivity - sensitive) / (maxSensitivity - minSensitivity);
        // 1- 灵敏度映射为集合为【0.1,0.95】
        lowerThreshold =
                0.95f + (0.1f - 0.95f) * (maxSensitivity - sensitive) / (maxSensitivity - minSensitivity);
        Logger.warn(tag + "设置的摇晃阈值 = " + upperThreshold + " , " + lowerThreshold);
    }

    /**
     * 设置锁
     */
    public static int setShakeLock(int lock) {
        // shakeLock is static, so setting it here affects every detector. Any non-zero value
        // blocks onShake until it is reset to 0.
        shakeLock = lock;
        return shakeLock;
    }

    /**
     * 构造函数
     *
     * @param context
     * @param defaultDegree 默认灵敏度
     * @param tag           日志tag
     * @param callback      摇晃回调
     */
    public ShakeDetector(Context context, int defaultDegree, String tag, ShakeCallback callback) {
        // The manager may be null, which is why every later use checks it first.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // 设置默认的灵敏度
        applySensitivity(defaultDegree, tag + "默认");
        // The callback is assigned after applySensitivity, and tag is overwritten so the "默认"
        // suffix applies only to that call's logs.
        this.callback = callback;
        this.tag = tag;
    }

    /**
     * 注册加速度传感器监听
     */
    public void startListening() {
        // 传感器管理器不为空时才注册
        if (sensorManager != null) {
            // The sampling rate is SENSOR_DELAY_UI; this object, as the SensorEventListener,
            // receives the events in onSensorChanged.
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // 注册加速度传感器
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * 停止监听传感器
     */
    public void stopListening() {
        // 解除所有传感器的监听，不为空时才执行
        if (sensorManager != null) {
            // This removes this listener from every sensor it was registered for.
            sensorManager.unregisterListener(this);
        }
    }


    /**
     * 释放资源。
     */
    public void release() {
        // After release the manager is null, so a later startListening or stopListening does
        // nothing.
        if (sensorManager != null) {
            // 解除所有传感器的监听，不为空时才执行
            sensorManager.unregisterListener(this);
        }
        if (sensorManager != null) {
            sensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Exceptions in the event handler are logged and never propagate to the sensor framework.
        try {
            if (callback != null) {
                //这里只使用加速度值
                float gravityValueX = event.values[0];
                float gravityValueY = event.values[1];
                float gravityValueZ = event.values[2];
                // Dividing by GRAVITY_EARTH expresses each axis in g. A device lying flat, reading
                // (0, 0, 9.81), has a magnitude of about 1.0.
                float scaleValueX = gravityValueX / SensorManager.GRAVITY_EARTH;
                float scaleValueY = gravityValueY / SensorManager.GRAVITY_EARTH;
                float scaleValueZ = gravityValueZ / SensorManager.GRAVITY_EARTH;
                float acceleration = (float) Math.sqrt(
                        scaleValueX * scaleValueX + scaleValueY * scaleValueY + scaleValueZ * scaleValueZ);
                // While the lock is non-zero, every event is ignored, including those from other
                // instances that share the static lock.
                if (shakeLock == 0) {
                    // 达到预设的阈值就算是摇晃
                    if (acceleration >= upperThreshold || acceleration <= lowerThreshold) {
                        // The lock is taken before the callback runs, so events arriving during or
                        // after onShake are ignored until it is reset.
                        shakeLock++;
                        Logger.warn(tag + "手机摇晃达到预设的灵敏度 : " + acceleration);
                        callback.onShake();
                        // The Handler posts to the looper of the thread that built the detector.
                        // It clears the shared lock 2000 ms later, even if the detector was
                        // stopped in the meantime.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setShakeLock(0);
                            }
                        }, 2000);
                    }
                }
            } else {
                // With no callback the reading is not evaluated and the lock is never taken.
                Logger.warn("陀螺仪回调为空,不处理陀螺仪摇动事件");
            }
        } catch (Throwable e) {
            // An event with fewer than three values, for example, ends up here.
            Logger.warn("陀螺仪监听发生异常 : " + e);
        }
    }

    /**
     * Accuracy changes are ignored; only the raw values in onSensorChanged matter.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
