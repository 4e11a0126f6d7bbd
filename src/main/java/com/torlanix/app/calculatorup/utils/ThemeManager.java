/*
 * Keeps the light or dark choice as an int in its own preferences file and applies it through
 * AppCompatDelegate's global night mode. When given an Activity, it also recreates that Activity
 * so the change shows. applySavedTheme replays the stored value through the same path. The file
 * also holds fixed colour constants, a fixed CSS block for HTML content, and a helper that gives
 * AlertDialog windows a rounded background.
 */
package com.torlanix.app.calculatorup.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

public class ThemeManager {

    private static final String PREF_NAME = "theme_prefs";
    private static final String KEY_CURRENT_THEME = "current_theme";

    // 主题颜色
    private static final int PRIMARY_COLOR = Color.parseColor("#2196F3");
    /**
     * These colours are parsed once when the class loads and do not change with night mode.
     */
    private static final int PRIMARY_DARK_COLOR = Color.parseColor("#1976D2");
    private static final int ACCENT_COLOR = Color.parseColor("#FF4081");
    private static final int TEXT_PRIMARY_COLOR = Color.parseColor("#212121");
    private static final int TEXT_SECONDARY_COLOR = Color.parseColor("#757575");

    // 保存主题并切换日夜模式：0 为浅色，其他为深色
    public static void setTheme(Context context, int theme) {
        // The value is saved before the mode switch and recreate, so it persists across the
        // restarted Activity.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_CURRENT_THEME, theme)
                .apply();
        // Any non-zero value, such as 1 or 2, selects dark mode.
        if (theme == 0) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        // Only an Activity can be recreated; with any other context the call just stores the value
        // and sets the global mode.
        if (context instanceof android.app.Activity) {
            ((android.app.Activity) context).recreate();
        }
    }

    // 返回已保存的主题，默认浅色
    public static int getCurrentTheme(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_CURRENT_THEME, 0);
    }

    public static void applySavedTheme(Context context) {
        // When the context is an Activity, this recreates it through setTheme.
        setTheme(context, getCurrentTheme(context));
    }

    public static int getPrimaryColor() {
        return PRIMARY_COLOR;
    }

    public static int getPrimaryDarkColor() {
        return PRIMARY_DARK_COLOR;
    }

    public static int getAccentColor() {
        return ACCENT_COLOR;
    }

    public static int getTextPrimaryColor() {
        return TEXT_PRIMARY_COLOR;
    }

    public static int getTextSecondaryColor() {
        return TEXT_SECONDARY_COLOR;
    }

    /**
     * 为 HTML 内容生成固定样式
     * @return HTML 样式字符串
     */
    public static String getHtmlStyle() {
        // The colours are fixed, so HTML styled with this looks the same in light and dark mode.
        return "<style>" +
                "body { " +
                "font-family: sans-serif; " +
                "line-height: 1.6; " +
                "color: #333; " +
                "padding: 16px; " +
                "}" +
                "h2 { "+
                "color: #2196F3; "+
                "margin-bottom: 20px; "+
                "}" +
                "p { " +
                "margin-bottom: 12px; " +
                "}" +
                "a { " +
                "color: #2196F3; " +
                "text-decoration: none; " +
                "}" +
                "a:active { " +
                "color: #1976D2; " +
                "}" +
                "</style>";
    }

    /**
     * 为 Dialog 设置固定的圆角背景
     * @param dialog AlertDialog 实例
     */
    public static void applyDialogTheme(AlertDialog dialog) {
        // If the dialog has no window, nothing is changed.
        Window window = dialog.getWindow();
        if (window != null) {
            try {
                // 尝试从资源文件获取圆角背景
                Context context = dialog.getContext();
                // The drawable is looked up by name at runtime. If no such drawable exists,
                // getIdentifier returns 0 and getDrawable throws, so the catch below sets a plain
                // white background; the GradientDrawable branch runs only when getDrawable returns
                // null.
                Drawable background = context.getDrawable(
                        context.getResources().getIdentifier(
                                "dialog_rounded_background",
                                "drawable",
                                context.getPackageName()
                        )
                );

                if (background != null) {
                    window.setBackgroundDrawable(background);
                } else {
                    // 备用方案：创建 GradientDrawable 实现圆角效果
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setShape(GradientDrawable.RECTANGLE);
                    // The radius is 16 pixels, not dp, so the corners look smaller on denser
                    // screens.
                    drawable.setCornerRadius(16f); // 16px 圆角
                    drawable.setColor(Color.WHITE);
                    window.setBackgroundDrawable(drawable);
                }
            } catch (Exception e) {
                // 出错时使用白色背景
                window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }
        }
    }
}
