/*
 * Base for the app's activities: it applies locale-updated resources before the activity attaches,
 * then in onCreate runs locale, status bar and page-tracking setup in that order. Page start and
 * page end are sent to BaiduMTJManager under the page name, and each is gated by the agreement
 * flag read at the moment it runs. On Android 15 or higher the window is switched to edge-to-edge
 * with insets applied to the content view; on older versions ThemeUtils sets up the immersion bar
 * instead.
 */
package com.torlanix.app.calculatorup.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.torlanix.app.calculatorup.config.PreferencesManager;
import com.torlanix.app.calculatorup.tracker.BaiduMTJManager;
import com.torlanix.app.calculatorup.utils.AndroidVersionUtils;
import com.torlanix.app.calculatorup.utils.EdgeToEdgeUtils;
import com.torlanix.app.calculatorup.utils.LocaleManager;
import com.torlanix.app.calculatorup.utils.LogManager;
import com.torlanix.app.calculatorup.utils.ThemeUtils;

/**
 * BaseActivity: 提供给所有 Activity 基础功能，例如：
 * 1. 国际化 attachBaseContext
 * 2. 沉浸式状态栏初始化
 * 3. 页面埋点（页面开始/结束）
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void attachBaseContext(Context newBase) {
        // If updating the locale resources throws, the exception is logged and the unmodified
        // context is attached, so the activity still starts with default resources.
        try {
            // 应用国际化配置
            Context context = LocaleManager.getInstance(newBase).updateResources(newBase);
            super.attachBaseContext(context);
        } catch (Exception e) {
            LogManager.e("BaseActivity", "Error in attachBaseContext", e);
            // 出错时使用默认上下文
            super.attachBaseContext(newBase);
        }
    }

    /**
     * 子类可覆盖该方法返回当前页面名称，用于埋点
     * 默认返回类名
     */
    public String getPageName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The super call comes first; the three setup steps then run in a fixed order, and
        // subclasses can override each one.
        super.onCreate(savedInstanceState);
        initLocale();
        initImmersionBar();
        initPageTracking();
    }

    /**
     * 初始化国际化设置
     * 子类可覆盖该方法实现自定义国际化逻辑
     */
    public void initLocale() {
    }

    /**
     * 初始化沉浸式状态栏
     */
    public void initImmersionBar() {
        // Any exception from the version check or either setup path is logged and swallowed, so
        // onCreate still goes on to page tracking.
        try {
            // 检查是否为 Android 15 或更高版本
            if (AndroidVersionUtils.isAndroid15OrHigher()) {
                // Android 15+ 使用 EdgeToEdge
                initEdgeToEdge();
            } else {
                // 其他版本使用 ImmersionBar
                ThemeUtils.setupImmersionBar(this);
            }
        } catch (Exception e) {
            LogManager.e("BaseActivity", "Error setting up immersion bar", e);
        }
    }

    /**
     * 初始化页面埋点
     */
    public void initPageTracking() {
        // The agreement is checked on every call, and a subclass that returns a null page name
        // skips tracking entirely.
        if (PreferencesManager.getInstance(this).isAgreementAccepted()) {
            String pageName = getPageName();
            if (pageName != null) {
                BaiduMTJManager.getInstance().onPageStart(pageName);
            }
        }
    }

    /**
     * 初始化 EdgeToEdge 模式（Android 15+）
     */
    public void initEdgeToEdge() {
        try {
            // The global layout listener is registered here without being removed, so insets are
            // set up again on each layout pass of the decor view.
            EdgeToEdgeUtils.enableEdgeToEdge(this);

            // 添加一个监听器来设置 EdgeToEdge，在主线程上执行
            getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                // 在主线程上安全地获取内容视图
                View contentView = findViewById(android.R.id.content);
                // The content view is looked up inside the callback, at layout time, rather than
                // when the listener is registered.
                if (contentView != null) {
                    EdgeToEdgeUtils.setupEdgeToEdgeInsets(this, contentView);
                }
            });

            LogManager.i("BaseActivity", "EdgeToEdge initialized successfully");
        } catch (Exception e) {
            LogManager.e("BaseActivity", "Error setting up EdgeToEdge", e);
        }
    }

    @Override
    public void onDestroy() {
        // The page end is recorded before the superclass tears the activity down.
        recordPageEnd();
        super.onDestroy();
    }

    /**
     * 页面埋点结束
     * 当页面结束时调用
     */
    public void recordPageEnd() {
        if (PreferencesManager.getInstance(this).isAgreementAccepted()) {
            String pageName = getPageName();
            if (pageName != null) {
                BaiduMTJManager.getInstance().onPageEnd(pageName);
            }
        }
    }
}
