/*
 * Wraps the device vibrator behind a lazily created singleton. The constructor takes the default
 * vibrator from VibratorManager on API 31 and up, or from the legacy VIBRATOR_SERVICE below that.
 * Every vibrate method checks isEnabled first and catches its own exceptions. The on/off flag
 * lives only in memory, so it returns to true when the process restarts. Failures go to
 * LogManager, whose methods have empty bodies, so they leave no output.
 */
package com.torlanix.app.calculatorup.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

/**
 * 振动管理类
 */
public class VibrationManager {

    private static final String TAG = "VibrationManager";
    private static VibrationManager instance;
    /**
     * Stays null if no service was obtained; isEnabled treats that as unavailable.
     */
    private Vibrator vibrator;
    private final Context context;
    /**
     * Starts as true and is changed only by setEnabled.
     */
    private boolean isEnabled = true;

    private VibrationManager(Context context) {
        this.context = context.getApplicationContext();
        initVibrator();
    }

    public static synchronized VibrationManager getInstance(Context context) {
        if (instance == null) {
            instance = new VibrationManager(context);
        }
        return instance;
    }

    private void initVibrator() {
        try {
            // VibratorManager exists only from Build.VERSION_CODES.S, so older devices take the
            // legacy service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                VibratorManager vibratorManager = (VibratorManager) context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
                if (vibratorManager != null) {
                    vibrator = vibratorManager.getDefaultVibrator();
                    LogManager.d(TAG, "VibratorManager initialized successfully");
                } else {
                    LogManager.w(TAG, "VibratorManager is null");
                }
            } else {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                LogManager.d(TAG, "Vibrator initialized (legacy)");
            }
            
            if (vibrator != null) {
                boolean hasVibrator = vibrator.hasVibrator();
                LogManager.d(TAG, "Vibrator initialized: " + hasVibrator);
            } else {
                LogManager.w(TAG, "Vibrator is null");
            }
        } catch (Exception e) {
            LogManager.e(TAG, "Error initializing vibrator", e);
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * 检查振动是否可用
     */
    public boolean isEnabled() {
        // hasVibrator is checked on every call, so a device without a vibration motor returns
        // false even when the service exists.
        return isEnabled && vibrator != null && vibrator.hasVibrator();
    }

    /**
     * 设置振动开关
     */
    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    /**
     * 按钮点击振动
     */
    public void vibrateButtonClick() {
        if (!isEnabled()) {
            LogManager.w(TAG, "Vibration disabled or vibrator not available");
            return;
        }
        try {
            LogManager.d(TAG, "Executing button click vibration");
            // A single 65 ms pulse at MAX_AMPLITUDE, which is 255.
            VibrationEffect effect = VibrationEffect.createOneShot(65, VibrationEffect.MAX_AMPLITUDE); // 65ms, 最大强度
            vibrator.vibrate(effect);
            LogManager.d(TAG, "Vibration effect created and executed (60ms, amplitude 200)");
        } catch (Exception e) {
            LogManager.e(TAG, "Error during button click vibration", e);
        }
    }

    /**
     * 成功振动 - 双击效果
     */
    public void vibrateSuccess() {
        if (!isEnabled()) {
            return;
        }

        try {
            // 双击效果：两次短振
            long[] pattern = {0, 50, 120, 50}; // 两次50ms振动，间隔120ms
            // Timings alternate between off and on, starting with off: 0 ms wait, 50 ms buzz, 120
            // ms pause, 50 ms buzz, 220 ms in total. The zero amplitudes mark the off slots.
            int[] amplitudes = {0, 200, 0, 200};
            // A repeat index of -1 plays the waveform once without looping.
            VibrationEffect effect = VibrationEffect.createWaveform(pattern, amplitudes, -1);
            vibrator.vibrate(effect);
        } catch (Exception e) {
            LogManager.e(TAG, "Error during success vibration", e);
        }
    }

    /**
     * 错误振动 - 短振后接长振
     */
    public void vibrateError() {
        if (!isEnabled()) {
            return;
        }

        try {
            long[] pattern = {0, 80, 150, 300}; // 80ms振动，间隔150ms，再振动300ms
            // Amplitudes line up with the timings index by index; the full pattern lasts 530 ms.
            int[] amplitudes = {0, 220, 0, 220};
            VibrationEffect effect = VibrationEffect.createWaveform(pattern, amplitudes, -1);
            vibrator.vibrate(effect);
        } catch (Exception e) {
            LogManager.e(TAG, "Error during error vibration", e);
        }
    }

    /**
     * 取消当前振动
     */
    public void cancelVibration() {
        // Does nothing when no vibrator was found.
        if (vibrator != null) {
            try {
                vibrator.cancel();
            } catch (Exception e) {
                LogManager.e(TAG, "Error canceling vibration", e);
            }
        }
    }
}
