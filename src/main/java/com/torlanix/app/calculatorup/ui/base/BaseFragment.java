/*
 * Base for the app's fragments: once the view is created it reports a page start, and in onDestroy
 * it reports the matching page end to BaiduMTJManager. Both reports are skipped when the page name
 * is null or the agreement is not accepted. Below Android 15 it also releases the ImmersionBar
 * state bound to the fragment.
 */
package com.torlanix.app.calculatorup.ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torlanix.app.calculatorup.config.PreferencesManager;
import com.torlanix.app.calculatorup.tracker.BaiduMTJManager;
import com.torlanix.app.calculatorup.utils.AndroidVersionUtils;
import com.gyf.immersionbar.ImmersionBar;

/**
 * BaseFragment: 提供给所有 Fragment 基础功能，例如：
 * 1. 页面埋点处理
 * 2. 沉浸式状态栏管理
 *
 * 注意：国际化功能由宿主Activity处理，Fragment继承宿主Activity的Context
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 子类可覆盖该方法返回当前页面名称，用于埋点
     * 默认返回类名
     */
    public String getPageName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Page start is recorded on every view creation once the agreement is accepted, as in
        // BaseActivity.
        initPageTracking();
    }

    /**
     * 初始化页面埋点
     */
    public void initPageTracking() {
        String pageName = getPageName();
        // The null name is tested first, so the preference lookup never runs for untracked pages;
        // requireContext throws IllegalStateException if the fragment is not attached.
        if (pageName != null && PreferencesManager.getInstance(requireContext()).isAgreementAccepted()) {
            BaiduMTJManager.getInstance().onPageStart(pageName);
        }
    }

    @Override
    public void onDestroy() {
        // Here, unlike in BaseActivity, the superclass onDestroy runs before the page end is
        // recorded.
        super.onDestroy();
        // 页面埋点使用类名作为唯一标识
        recordPageEnd();
        // Android 15 以下版本释放 ImmersionBar
        if (!AndroidVersionUtils.isAndroid15OrHigher()) {
            ImmersionBar.with(this);
            ImmersionBar.destroy(this);
        }
    }

    /**
     * 页面埋点结束
     * 当Fragment销毁时调用，用于百度统计页面结束
     */
    public void recordPageEnd() {
        String pageName = getPageName();
        if (pageName != null && PreferencesManager.getInstance(requireContext()).isAgreementAccepted()) {
            BaiduMTJManager.getInstance().onPageEnd(pageName);
        }
    }
}
