/*
 * Base for tool screens that may show an interstitial ad each time the activity is created. In
 * onCreate it first needs the remote showAds flag to be true, then asks AdFrequencyManager whether
 * the tool name may show an ad. If it may, it requests the ad and records the impression. The ad
 * callbacks update a flag that tracks whether an interstitial is on screen, and the main-thread
 * handler is cleared when the activity is destroyed.
 */
package com.torlanix.app.calculatorup.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.torlanix.app.calculatorup.ads.AdFrequencyManager;
import com.torlanix.app.calculatorup.ads.TurboAdManager;
import com.torlanix.app.calculatorup.config.RemoteConfig;
import com.torlanix.app.calculatorup.utils.LogManager;

public abstract class ToolActivity extends BaseActivity {
    private static final String TAG = "ToolActivity";

    /**
     * Set true by onAdShowed and reset to false by onAdDismissed or onAdFailedToLoad.
     */
    private boolean isAdShown = false;
    private Handler mainHandler;
    private AdFrequencyManager adFrequencyManager;

    // 获取工具名称，用于广告频率控制
    public String getToolName() {
        // 默认使用类名作为工具名称
        return this.getClass().getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler is bound to the main looper; onDestroy clears all of its pending callbacks.
        mainHandler = new Handler(Looper.getMainLooper());

        // 获取广告频率管理器实例
        adFrequencyManager = AdFrequencyManager.getInstance(this);

        // 检查广告频率控制，决定是否显示插屏广告
        checkAndShowInterstitialAd();
    }
    
    /**
     * 检查广告频率控制并显示插屏广告
     */
    private void checkAndShowInterstitialAd() {
        // 首先检查远程配置中的showAds参数
        if (!shouldShowAds()) {
            LogManager.i(TAG, "showAds=false，跳过广告显示");
            return;
        }
        
        // 检查是否可以显示工具插屏广告（受频率控制）
        String toolName = getToolName();
        // The frequency manager keys on the tool name, which by default is the simple class name,
        // so each tool subclass is counted separately.
        if (adFrequencyManager.canShowToolInterstitialAd(toolName)) {
            showInterstitialAd();
            // 记录广告显示
            adFrequencyManager.recordAdShown(toolName);
            LogManager.i(TAG, "Ad frequency check passed, will show ad for " + toolName);
        } else {
            LogManager.i(TAG, "Ad frequency limit reached, skipping ad for " + toolName);
        }
    }
    
    /**
     * 检查远程配置中的showAds参数
     */
    private boolean shouldShowAds() {
        try {
            // A failure reading the remote config counts as showAds false, so no ad is requested.
            boolean showAds = RemoteConfig.getInstance().shouldShowAds();
            LogManager.d(TAG, "远程配置showAds参数: " + showAds);
            return showAds;
        } catch (Exception e) {
            LogManager.e(TAG, "检查showAds配置失败: " + e.getMessage(), e);
            // 如果检查失败，默认不显示广告
            return false;
        }
    }

    private void showInterstitialAd() {
        LogManager.i(TAG, "Showing interstitial ad for " + getToolName());
        // 显示插屏广告
        TurboAdManager.getInstance(this).showInterstitialAd(this,
                new TurboAdManager.AdCallback() {
                    @Override
                    public void onAdLoaded() {
                        LogManager.i(TAG, "Interstitial ad loaded successfully");
                    }

                    @Override
                    public void onAdFailedToLoad(String error) {
                        LogManager.e(TAG, "Interstitial ad failed to load: " + error);
                        isAdShown = false;
                    }

                    @Override
                    public void onAdDismissed() {
                        LogManager.i(TAG, "Interstitial ad dismissed");
                        isAdShown = false;
                    }

                    @Override
                    public void onAdShowed() {
                        LogManager.i(TAG, "Interstitial ad shown");
                        isAdShown = true;
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清理资源
        if (mainHandler != null) {
            // A null token removes every pending callback and message on this handler.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }
}
