/*
 * Wraps button clicks with vibration and a brief press look. Its state lives in static fields
 * shared by every caller. init must run first to get the VibrationManager and copy the stored
 * vibration preference into the local flag. Until then, clicks still get the press look but no
 * vibration. The effective switch is the local flag ANDed with the stored preference once the
 * manager has a context. That one switch gates both vibration and the darkened background.
 * setEnabled writes the flag and the preference together.
 */
package com.torlanix.app.calculatorup.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.torlanix.app.calculatorup.config.PreferencesManager;

public class ButtonClickHelper {
    
    private static final String TAG = "ButtonClickHelper";
    /**
     * Shared by all static methods; stays null until init succeeds, and while it is null no
     * vibration happens.
     */
    private static VibrationManager vibrationManager;
    
    // 震动反馈启用状态
    private static boolean isEnabled = true;
    
    /**
     * 初始化震动反馈管理器
     */
    public static void init(Context context) {
        if (context == null) {
            LogManager.w(TAG, "Context is null, cannot initialize ButtonClickHelper");
            return;
        }
        
        LogManager.d(TAG, "Initializing ButtonClickHelper");
        
        // The manager is fetched only on the first call; later calls keep it but still re-read the
        // preference below.
        if (vibrationManager == null) {
            vibrationManager = VibrationManager.getInstance(context);
            LogManager.d(TAG, "VibrationManager initialized: " + (vibrationManager != null));
        } else {
            LogManager.d(TAG, "VibrationManager already initialized");
        }
        
        // 从配置管理器读取震动配置
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        isEnabled = preferencesManager.isVibrationEnabled();
        LogManager.d(TAG, "Vibration enabled from preferences: " + isEnabled);
    }
    
    /**
     * 为按钮添加点击震动反馈效果
     */
    public static void addClickEffect(final View button, final View.OnClickListener onClickListener) {
        if (button == null) {
            LogManager.w(TAG, "Button is null, skipping click effect");
            return;
        }
        
        // Replaces any listener already set on the view. Each click runs vibration, then the press
        // look, then the given listener, which runs even when feedback is disabled.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogManager.d(TAG, "Button clicked, executing feedback effects");
                
                // 执行震动反馈（如果已启用）
                if (isEnabled() && vibrationManager != null) {
                    LogManager.d(TAG, "Executing vibration feedback");
                    // Gated by the same effective switch as the press look, so turning vibration
                    // off also removes the visual effect.
                    vibrationManager.vibrateButtonClick();
                } else {
                    LogManager.w(TAG, "Vibration feedback skipped - enabled: " + isEnabled() + ", vibrationManager: " + (vibrationManager != null));
                }
                
                // 执行视觉反馈
                LogManager.d(TAG, "Executing visual feedback");
                triggerVisualFeedback(v);
                
                // 执行原有的点击监听器
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }
    
    /**
     * 执行视觉反馈效果
     */
    public static void triggerVisualFeedback(View button) {
        performVisualFeedback(button);
    }
    
    /**
     * 获取震动管理器实例
     */
    public static VibrationManager getVibrationManager() {
        return vibrationManager;
    }
    
    /**
     * 添加错误反馈（双重震动）
     */
    public static void addErrorFeedback(View button) {
        // When feedback is disabled the method returns before either vibration or the visual step.
        if (button == null || !isEnabled()) return;
        
        if (vibrationManager != null) {
            vibrationManager.vibrateError();
        }
        
        // 视觉反馈
        performErrorVisualFeedback(button);
    }
    
    /**
     * 添加成功反馈（短促震动）
     */
    public static void addSuccessFeedback(View button) {
        if (button == null || !isEnabled()) return;
        
        if (vibrationManager != null) {
            vibrationManager.vibrateSuccess();
        }
        
        // 视觉反馈
        performSuccessVisualFeedback(button);
    }
    
    /**
     * 检查按钮点击反馈是否启用
     */
    public static boolean isEnabled() {
        // 同时检查本地状态和配置中的状态
        if (vibrationManager != null && vibrationManager.getContext() != null) {
            // Preferences are read on every call, so a vibration setting saved elsewhere applies
            // without calling setEnabled. The result is true only when both the local flag and the
            // stored setting are true.
            PreferencesManager preferencesManager = PreferencesManager.getInstance(vibrationManager.getContext());
            return isEnabled && preferencesManager.isVibrationEnabled();
        }
        // Before init has supplied a manager with a context, only the local flag decides.
        return isEnabled;
    }
    
    /**
     * 设置按钮点击反馈启用状态
     */
    public static void setEnabled(boolean enabled) {
        // If the manager is not ready yet, only the local flag changes; the next init then
        // overwrites it with the stored preference.
        isEnabled = enabled;
        // 保存到配置
        if (vibrationManager != null && vibrationManager.getContext() != null) {
            PreferencesManager preferencesManager = PreferencesManager.getInstance(vibrationManager.getContext());
            preferencesManager.setVibrationEnabled(enabled);
        }
    }
    
    /**
     * 错误反馈的视觉效果（缩放动画已禁用）
     */
    private static void performErrorVisualFeedback(View button) {
        try {
            // Only logs; the button argument is not used.
            LogManager.d(TAG, "Error feedback - scaling animation disabled");
        } catch (Exception e) {
            LogManager.e(TAG, "Error performing error visual feedback", e);
        }
    }
    
    /**
     * 成功反馈的视觉效果（缩放动画已禁用）
     */
    private static void performSuccessVisualFeedback(View button) {
        try {
            LogManager.d(TAG, "Success feedback - scaling animation disabled");
        } catch (Exception e) {
            LogManager.e(TAG, "Error performing success visual feedback", e);
        }
    }
    
    /**
     * 执行视觉反馈效果（按钮按压效果 - 仅改变颜色效果，不改变大小）
     */
    private static void performVisualFeedback(View button) {
        // Uses the vibration switch, so disabling vibration also removes this visual effect.
        if (!isEnabled()) {
            LogManager.w(TAG, "Visual feedback disabled");
            return;
        }
        
        try {
            LogManager.d(TAG, "Executing visual feedback - button press effect");
            
            Drawable originalBackground = button.getBackground();
            Drawable backgroundCopy = null;
            
            // 创建背景副本
            if (originalBackground != null) {
                // newDrawable gives a separate Drawable from the same constant state, so the color
                // filter is applied to this new instance rather than to the original object.
                Drawable.ConstantState constantState = originalBackground.getConstantState();
                if (constantState != null) {
                    backgroundCopy = constantState.newDrawable();
                    // The copy remains the background even after the delayed restore; in this
                    // branch the original object is not put back.
                    button.setBackground(backgroundCopy);
                }
            }
            
            // 应用灰色遮罩
            if (backgroundCopy != null) {
                // MULTIPLY with rgb(150,150,150) scales each color channel by 150/255, about 0.59,
                // so a channel of 200 becomes about 117 and the button looks pressed.
                try {
                    // 使用灰色相乘遮罩使背景变暗
                    backgroundCopy.setColorFilter(Color.rgb(150, 150, 150), PorterDuff.Mode.MULTIPLY);
                } catch (Exception e) {
                    // 如果上面的方法不支持，使用另一种方法
                    LogManager.w(TAG, "Failed to apply brightness filter, using alternative method");
                    // Fallback tint: black at alpha 100 (about 39% opacity) drawn over the
                    // drawable's own pixels with SRC_ATOP.
                    backgroundCopy.setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                }
            } else {
                // 如果没有背景，创建一个灰色覆盖
                try {
                    // Reached when there is no background or it has no constant state; the whole
                    // background becomes translucent black until the restore.
                    ColorDrawable overlay = new ColorDrawable(Color.argb(100, 0, 0, 0));
                    button.setBackground(overlay);
                } catch (Exception e) {
                    LogManager.w(TAG, "Failed to create overlay");
                }
            }
            
            // 声明为 final 变量供内部类使用
            final Drawable finalBackgroundCopy = backgroundCopy;
            // Captured so the delayed task can put back the original background, which may be null
            // and would then remove the overlay.
            final Drawable finalOriginalBackground = originalBackground;
            
            // 延迟恢复原始外观
            button.postDelayed(new Runnable() {
                // Runs on the view's message queue 150 ms later. Either the tint is cleared from
                // the copy, or the original background replaces the overlay.
                @Override
                public void run() {
                    // 移除颜色过滤
                    if (finalBackgroundCopy != null) {
                        try {
                            finalBackgroundCopy.clearColorFilter();
                        } catch (Exception e) {
                            LogManager.w(TAG, "Failed to clear brightness filter");
                        }
                    } else {
                        // 恢复原始背景
                        try {
                            // Used only in the overlay case, so the view gets back exactly the
                            // background it had before the click.
                            button.setBackground(finalOriginalBackground);
                        } catch (Exception e) {
                            LogManager.w(TAG, "Failed to restore original background");
                        }
                    }
                }
            }, 150); // 延迟 150ms 后恢复外观
            
            LogManager.d(TAG, "Visual feedback applied successfully");
        } catch (Exception e) {
            // Any failure while setting up the effect is logged, and the click continues to the
            // caller's listener.
            LogManager.e(TAG, "Error performing visual feedback", e);
        }
    }
}
