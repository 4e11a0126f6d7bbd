/*
 * Decides at launch whether to show a splash ad and then hands off to MainActivity. onCreate
 * checks the agreement flag and the remote showAds value; if both allow, it arms a 5-second
 * timeout and asks TurboAdManager for a splash ad whose callback either shows it or, on error,
 * waits 500 ms before moving on. The timeout, the ad callbacks and the failure branches all lead
 * to enterMainActivity, which hasEnteredMain turns into a one-shot transition. Both handlers post
 * to the main looper, and onDestroy clears whatever they still hold.
 */
package com.torlanix.app.calculatorup.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.splashscreen.SplashScreen;

import com.torlanix.app.calculatorup.R;
import com.torlanix.app.calculatorup.ads.AdFrequencyManager;
import com.torlanix.app.calculatorup.ads.TurboAdManager;
import com.torlanix.app.calculatorup.config.PreferencesManager;
import com.torlanix.app.calculatorup.config.RemoteConfig;
import com.torlanix.app.calculatorup.ui.base.BaseActivity;
import com.torlanix.app.calculatorup.utils.LogManager;
import com.evlavio.main.tn.MKAdInfo;
import com.evlavio.main.tn.MKError;
import com.evlavio.main.tn.MKSplashAd;
import com.evlavio.main.tn.MKSplashEyeAd;

/**
 * 启动页Activity
 * 负责应用启动时的初始化工作及广告加载与展示
 */
public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";
    /**
     * Milliseconds the splash waits for the ad to report loaded or failed before startTimeoutTimer
     * forces entry into the main screen.
     */
    private static final long AD_LOAD_TIMEOUT = 5000; // 广告加载超时时间（5秒）
    
    /**
     * Assigned from createSplashAd's return value before loadAd is called, so the loaded callback,
     * which reads this field, sees the created ad rather than null.
     */
    private MKSplashAd turboSplashAd; // Turbo开屏广告对象
    private Handler timeoutHandler; // 超时处理Handler
    /**
     * Kept apart from timeoutHandler so that clearing the timeout with
     * removeCallbacksAndMessages(null) never drops the 500 ms entry posted after an ad error.
     */
    private Handler delayHandler; // 延时关闭广告Handler
    /**
     * Also checked by the ad callbacks, so an ad that loads after the timeout has already moved on
     * is neither counted nor shown.
     */
    private boolean hasEnteredMain = false; // 标记是否已经进入主界面
    
    // Turbo广告配置信息 - 请替换为您从后台获取的真实配置
    private final String SPLASH_AD_ID = "YOUR_SPLASH_AD_ID"; // 开屏广告位ID
    
    /**
     * 获取开屏广告位ID
     * @return 开屏广告位ID
     */
    public String getSplashAdId() {
        return SPLASH_AD_ID;
    }
    
    @Override
    public void initImmersionBar() {
        // 设置全屏沉浸式显示
        setFullscreenMode();
    }
    
    /**
     * 设置全屏沉浸式模式
     */
    private void setFullscreenMode() {
        // The window flag hides the status bar; the decor-view flags also hide the navigation bar
        // and lay content out behind both bars, and IMMERSIVE_STICKY lets a swipe reveal the bars
        // only briefly.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // 安装Splash Screen API
        SplashScreen.installSplashScreen(this);
        
        // installSplashScreen has to run before super.onCreate, as the androidx splash screen
        // library requires.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        
        // 初始化Handler
        timeoutHandler = new Handler(Looper.getMainLooper());
        delayHandler = new Handler(Looper.getMainLooper());
        
        // 检查用户是否已经同意隐私协议
        if (PreferencesManager.getInstance(this).isAgreementAccepted()) {
            // 检查远程配置showAds参数
            if (shouldShowAds()) {
                // 初始化Turbo广告管理器
                TurboAdManager.getInstance(this).initialize();
                // The timeout is armed before loadSplashAd, so even a load that never calls back
                // leaves after AD_LOAD_TIMEOUT; if loadSplashAd enters main at once (frequency
                // cap, creation failure), the later timeout finds hasEnteredMain set and does
                // nothing.
                LogManager.i(TAG, "用户已同意协议且showAds=true，初始化Turbo广告管理器");
                
                // 设置超时保护
                startTimeoutTimer();
                
                // 开始加载广告
                loadSplashAd();
            } else {
                LogManager.i(TAG, "用户已同意协议但showAds=false，跳过广告加载，直接进入主页面");
                // Without agreement, or with showAds false, no ad manager is initialized and no
                // timeout is armed, so entry is immediate.
                enterMainActivity();
            }
        } else {
            LogManager.i(TAG, "用户尚未同意协议，跳过广告加载，直接进入主页面");
            enterMainActivity();
        }
    }
    
    /**
     * 检查是否应该显示广告
     * @return true表示应该显示广告，false表示不显示
     */
    private boolean shouldShowAds() {
        // Any exception from RemoteConfig is logged and treated as showAds true, so a config
        // failure takes the ad path, which is still bounded by the timeout.
        try {
            // 从远程配置获取showAds参数
            boolean showAds = RemoteConfig.getInstance().shouldShowAds();
            LogManager.i(TAG, "远程配置showAds参数: " + showAds);
            return showAds;
        } catch (Exception e) {
            LogManager.e(TAG, "检查showAds配置失败: " + e.getMessage(), e);
            // 默认显示广告
            return true;
        }
    }
    
    /**
     * 启动超时保护计时器
     */
    private void startTimeoutTimer() {
        // Cancelled by removeCallbacksAndMessages(null) when the ad loads ready, errors, or the
        // activity is destroyed; otherwise it fires after 5000 ms and enters main if nothing else
        // has.
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!hasEnteredMain) {
                    LogManager.w(TAG, "Ad load timeout, entering main activity");
                    enterMainActivity();
                }
            }
        }, AD_LOAD_TIMEOUT);
    }
    
    /**
     * 加载Turbo开屏广告
     */
    private void loadSplashAd() {
        try {
            // 检查广告展示频率
            AdFrequencyManager frequencyManager = AdFrequencyManager.getInstance(this);
            // The frequency check comes before the SDK call, so when the cap blocks, no ad object
            // is created and the remaining time is only logged.
            if (!frequencyManager.canShowSplashAd()) {
                LogManager.i(TAG, "Splash ad frequency limit not met, remaining time: " + 
                    frequencyManager.getSplashAdRemainingTime() + " ms");
                // 直接进入主页面，不展示广告
                enterMainActivity();
                return;
            }
            
            // 创建Turbo开屏广告
            turboSplashAd = TurboAdManager.getInstance(this).createSplashAd(
                this,
                new TurboAdManager.SplashAdCallback() {
                    // Only a ready ad cancels the timeout; when the ad reports loaded but
                    // isAdReady is false, the else branch just logs and the still-pending timeout
                    // later moves to main.
                    @Override
                    public void onSplashAdLoaded() {
                        // 检查广告状态是否成功
                        if (turboSplashAd != null && turboSplashAd.isAdReady()) {
                            LogManager.i(TAG, "Splash ad loaded successfully");
                            // 移除超时保护
                            if (timeoutHandler != null) {
                                timeoutHandler.removeCallbacksAndMessages(null);
                            }
                            
                            // recordSplashAdShown runs before showSplashAd, so the frequency cap
                            // counts this ad even if showing then fails and falls through to main.
                            if (!hasEnteredMain) {
                                // 记录广告展示事件
                                AdFrequencyManager.getInstance(SplashActivity.this).recordSplashAdShown();
                                // 显示广告
                                showSplashAd();
                            }
                        } else {
                            LogManager.i(TAG, "Splash ad status error!");
                        }
                    }
                    
                    @Override
                    public void onSplashAdShow(MKAdInfo adInfo) {
                        LogManager.i(TAG, "Splash ad shown: " + adInfo.getPlacementId());
                    }
                    
                    @Override
                    public void onSplashAdDismiss(MKAdInfo adInfo, MKSplashEyeAd splashEyeAd) {
                        LogManager.i(TAG, "Splash ad dismissed: " + adInfo.getPlacementId());
                        // Once a ready ad has cleared the timeout, dismissal is the usual way out
                        // of the splash.
                        enterMainActivity();
                    }
                    
                    @Override
                    public void onSplashAdError(MKError error) {
                        LogManager.e(TAG, "Splash ad load failed: " + error.toString());
                        
                        // 移除超时保护
                        if (timeoutHandler != null) {
                            // Clearing the timeout first leaves the 500 ms delayed entry as the
                            // only pending exit; if the timeout already moved on, nothing is
                            // posted.
                            timeoutHandler.removeCallbacksAndMessages(null);
                        }
                        
                        // 广告加载失败，延迟一小段时间后进入主页面
                        if (!hasEnteredMain) {
                            delayHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    enterMainActivity();
                                }
                            }, 500); // 延迟500ms
                        }
                    }
                }
            );
            
            // createSplashAd can return null; then no load is attempted and entry is immediate,
            // and the pending timeout later finds hasEnteredMain set.
            if (turboSplashAd != null) {
                LogManager.i(TAG, "Loading Turbo splash ad...");
                // 加载广告
                turboSplashAd.loadAd();
            } else {
                LogManager.e(TAG, "Failed to create Turbo splash ad");
                enterMainActivity();
            }
        } catch (Exception e) {
            // Covers exceptions from the frequency manager, ad creation and loadAd alike, so any
            // failure while starting the load enters main at once.
            LogManager.e(TAG, "Error loading splash ad: " + e.getMessage(), e);
            enterMainActivity();
        }
    }
    
    /**
     * 展示开屏广告
     */
    private void showSplashAd() {
        // Readiness is checked again here since the ad could have changed state between the loaded
        // callback and this call.
        if (turboSplashAd != null && turboSplashAd.isAdReady()) {
            try {
                // 获取广告容器
                ViewGroup adContainer = findViewById(R.id.splash_container);
                
                // splash_content is hidden and splash_container made visible before show so the ad
                // takes the screen; a missing content view is tolerated, but a missing container
                // abandons the ad.
                if (adContainer != null) {
                    // 隐藏原有内容
                    View contentView = findViewById(R.id.splash_content);
                    if (contentView != null) {
                        contentView.setVisibility(View.GONE);
                    }
                    
                    // 显示广告容器
                    adContainer.setVisibility(View.VISIBLE);
                    
                    // 展示广告
                    turboSplashAd.show(this, adContainer);
                    
                    LogManager.i(TAG, "Turbo splash ad displayed");
                } else {
                    LogManager.w(TAG, "Splash container not found, entering main activity");
                    enterMainActivity();
                }
            } catch (Exception e) {
                LogManager.e(TAG, "Error showing Turbo splash ad: " + e.getMessage(), e);
                enterMainActivity();
            }
        } else {
            LogManager.w(TAG, "Turbo splash ad not ready, entering main activity");
            enterMainActivity();
        }
    }
    
    /**
     * 进入主界面
     */
    private void enterMainActivity() {
        // Several paths can reach this method: the timeout, ad dismiss, the delayed error path,
        // and every load or show failure. This flag makes only the first call start MainActivity;
        // all later calls return here, as do calls reaching a destroyed splash (its ad's listener
        // outlives it; a recreated splash enters main itself).
        if (hasEnteredMain || isDestroyed()) {
            return;
        }
        
        hasEnteredMain = true;
        
        try {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            // finish takes the splash off the back stack so Back from MainActivity does not return
            // here; it also leads to onDestroy, which clears both handlers.
            finish();
            LogManager.i(TAG, "Entered main activity");
        } catch (Exception e) {
            // hasEnteredMain is already true at this point, so no other path retries; relaunching
            // through restartApp is the only fallback.
            LogManager.e(TAG, "Error entering main activity: " + e.getMessage(), e);
            // 如果启动主Activity失败，重启应用
            restartApp();
        }
    }
    
    /**
     * 重启应用
     */
    private void restartApp() {
        try {
            Intent intent = getBaseContext()
                    .getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            if (intent != null) {
                // NEW_TASK with CLEAR_TASK discards the current task, including this splash, and
                // starts the launcher activity fresh; a null launch intent means nothing is
                // started.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            LogManager.e(TAG, "Error restarting app: " + e.getMessage(), e);
        }
    }
    
    /**
     * 禁用返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming BACK keeps the user from leaving while the splash runs; the timeout and ad
        // callbacks decide when it closes.
        if (KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_HOME == keyCode) {
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // 恢复全屏沉浸式模式
        setFullscreenMode();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A recreated splash arms its own timeout, so this one's pending callbacks are dropped.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            // delayHandler is created together with timeoutHandler in onCreate, so the single null
            // check covers both.
            delayHandler.removeCallbacksAndMessages(null);
        }
        LogManager.i(TAG, "SplashActivity destroyed");
    }
}
