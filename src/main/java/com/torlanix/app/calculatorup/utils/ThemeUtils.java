/*
 * Configures the status bar, navigation bar and toolbar for activities and fragments. Every bar
 * method returns early on Android 15 or higher and leaves the bars to the system; below that it
 * uses ImmersionBar. Icon colours follow AppCompatDelegate's global default night mode, not the
 * current configuration, so a follow-system mode counts as light. The toolbar helpers install the
 * toolbar as the support action bar, with an up arrow that finishes the activity.
 */
package com.torlanix.app.calculatorup.utils;

import android.app.Activity;
import android.graphics.Color;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;

/**
 * 主题工具类 - 适配 Android 15 status bar 检查
 */
public class ThemeUtils {

    /**
     * 为 Activity 设置状态栏（适配 Android 15）
     */
    public static void setupImmersionBar(Activity activity) {
        // Android 15+ 跳过已弃用的状态栏和导航栏 API
        if (AndroidVersionUtils.isAndroid15OrHigher()) {
            // LogManager's methods have empty bodies, so this branch only returns.
            LogManager.i("ThemeUtils", "Android 15+ detected, skipping deprecated status bar and navigation bar APIs");
            return;
        }

        // Android 15 以下使用 ImmersionBar
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            // Dark mode gives light status bar text and light navigation icons over transparent
            // bars. fitsSystemWindows(true) pads the content so it does not run under the bars.
            ImmersionBar.with(activity)
                    .transparentStatusBar()
                    .transparentNavigationBar()
                    .statusBarDarkFont(false)
                    .navigationBarDarkIcon(false)
                    .fitsSystemWindows(true)
                    .init();
        } else {
            // Used for every mode other than MODE_NIGHT_YES, including follow-system, and gives
            // dark text and icons.
            ImmersionBar.with(activity)
                    .transparentStatusBar()
                    .transparentNavigationBar()
                    .statusBarDarkFont(true)
                    .navigationBarDarkIcon(true)
                    .fitsSystemWindows(true)
                    .init();
        }
    }

    /**
     * 为 Fragment 设置沉浸式状态栏（适配 Android 15）
     */
    public static void setupImmersionBar(Fragment fragment) {
        // Android 15+ 跳过已弃用的状态栏和导航栏 API
        if (AndroidVersionUtils.isAndroid15OrHigher()) {
            LogManager.i("ThemeUtils", "Android 15+ detected, skipping deprecated status bar and navigation bar APIs for fragment");
            return;
        }

        // Android 15 以下使用 ImmersionBar
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            // Applies the same settings as the Activity version, but through the fragment.
            ImmersionBar.with(fragment)
                    .transparentStatusBar()
                    .transparentNavigationBar()
                    .statusBarDarkFont(false)
                    .navigationBarDarkIcon(false)
                    .fitsSystemWindows(true)
                    .init();
        } else {
            ImmersionBar.with(fragment)
                    .transparentStatusBar()
                    .transparentNavigationBar()
                    .statusBarDarkFont(true)
                    .navigationBarDarkIcon(true)
                    .fitsSystemWindows(true)
                    .init();
        }
    }

    /**
     * 为 Activity 设置工具栏
     */
    public static void setupToolbar(Activity activity, int toolbarId) {
        // The toolbar is found by id, so the content view must already be set. A missing toolbar,
        // or an activity that is not an AppCompatActivity, leaves everything unchanged.
        Toolbar toolbar = activity.findViewById(toolbarId);
        if (toolbar != null && activity instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = 
                (AppCompatActivity) activity;
            
            // setSupportActionBar must come first; only after it does getSupportActionBar return a
            // bar backed by this toolbar.
            appCompatActivity.setSupportActionBar(toolbar);
            if (appCompatActivity.getSupportActionBar() != null) {
                appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                appCompatActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            
            // 设置返回按钮点击事件
            toolbar.setNavigationOnClickListener(v -> appCompatActivity.finish());
        }
    }

    /**
     * 为 Activity 设置工具栏（自定义标题）
     */
    public static void setupToolbar(Activity activity, int toolbarId, String title) {
        // Works like the overload above and can also set a title.
        Toolbar toolbar = activity.findViewById(toolbarId);
        if (toolbar != null && activity instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = 
                (AppCompatActivity) activity;
            
            appCompatActivity.setSupportActionBar(toolbar);
            if (appCompatActivity.getSupportActionBar() != null) {
                appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                appCompatActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
                // A null or empty title keeps whatever title the action bar already shows.
                if (title != null && !title.isEmpty()) {
                    appCompatActivity.getSupportActionBar().setTitle(title);
                }
            }
            
            // 设置返回按钮点击事件
            toolbar.setNavigationOnClickListener(v -> appCompatActivity.finish());
        }
    }

    /**
     * 检查当前是否为深色模式
     */
    public static boolean isDarkMode() {
        // Only MODE_NIGHT_YES counts, so follow-system returns false even when the system itself
        // is dark.
        return AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES;
    }

    /**
     * 为计算器设置 ImmersionBar（全屏模式，适配 Android 15）
     */
    public static void setupImmersionBarForCalculator(Activity activity) {
        // Android 15+ 跳过已弃用的状态栏和导航栏 API
        if (AndroidVersionUtils.isAndroid15OrHigher()) {
            LogManager.i("ThemeUtils", "Android 15+ detected, skipping deprecated status bar and navigation bar APIs for calculator");
            return;
        }

        // Android 15 以下使用 ImmersionBar
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            // Unlike setupImmersionBar, this uses fitsSystemWindows(false), so content can draw
            // behind the transparent bars and any spacing for them is left to the layout.
            ImmersionBar.with(activity)
                    .transparentStatusBar()
                    .transparentNavigationBar()
                    .statusBarDarkFont(false)
                    .navigationBarDarkIcon(false)
                    .fitsSystemWindows(false)
                    .init();
        } else {
            ImmersionBar.with(activity)
                    .transparentStatusBar()
                    .transparentNavigationBar()
                    .statusBarDarkFont(true)
                    .navigationBarDarkIcon(true)
                    .fitsSystemWindows(false)
                    .init();
        }
    }

    /**
     * 设置透明导航栏（适配 Android 15）
     */
    public static void setupTransparentNavigationBar(Activity activity) {
        // Android 15+ 跳过已弃用的导航栏 API
        if (AndroidVersionUtils.isAndroid15OrHigher()) {
            LogManager.i("ThemeUtils", "Android 15+ detected, skipping deprecated navigation bar API");
            return;
        }

        // Android 15 以下使用 ImmersionBar
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            // Changes only the navigation bar; the status bar is left as it is.
            ImmersionBar.with(activity)
                    .transparentNavigationBar()
                    .navigationBarDarkIcon(false)
                    .init();
        } else {
            ImmersionBar.with(activity)
                    .transparentNavigationBar()
                    .navigationBarDarkIcon(true)
                    .init();
        }
    }

    /**
     * 设置白色导航栏（适配 Android 15）
     */
    public static void setupWhiteNavigationBar(Activity activity) {
        // Android 15+ 跳过已弃用的导航栏 API
        if (AndroidVersionUtils.isAndroid15OrHigher()) {
            LogManager.i("ThemeUtils", "Android 15+ detected, skipping deprecated navigation bar API");
            return;
        }

        // Android 15 以下使用 ImmersionBar
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            // Both branches set a white bar with dark icons, so night mode does not change the
            // result.
            ImmersionBar.with(activity)
                    .navigationBarColor(Color.WHITE)
                    .navigationBarDarkIcon(true)
                    .init();
        } else {
            ImmersionBar.with(activity)
                    .navigationBarColor(Color.WHITE)
                    .navigationBarDarkIcon(true)
                    .init();
        }
    }
}
