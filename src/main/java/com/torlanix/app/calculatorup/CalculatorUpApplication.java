/*
 * Sets up process-wide services when the app process starts, and watches activity starts and stops
 * to decide when returning to the app should show an interstitial ad. onCreate installs the crash
 * handler and locale first, then stores static handles to the context, preferences and theme, and
 * brings up ads, network services, remote config, toasts and statistics. Ads and statistics
 * tracking start only after the user agreement is accepted. A lifecycle callback keeps activity
 * counts in static fields, and a qualifying MainActivity start runs the consent, showAds and
 * frequency checks before posting a delayed ad.
 */
package com.torlanix.app.calculatorup;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.torlanix.app.calculatorup.ads.AdFrequencyManager;
import com.torlanix.app.calculatorup.ads.TurboAdManager;
import com.torlanix.app.calculatorup.config.PreferencesManager;
import com.torlanix.app.calculatorup.config.RemoteConfig;
import com.torlanix.app.calculatorup.services.base.NetworkServiceManager;
import com.torlanix.app.calculatorup.tracker.BaiduMTJManager;
import com.torlanix.app.calculatorup.ui.activity.MainActivity;
import com.torlanix.app.calculatorup.utils.ExceptionHandler;
import com.torlanix.app.calculatorup.utils.LocaleManager;
import com.torlanix.app.calculatorup.utils.LogManager;
import com.torlanix.app.calculatorup.utils.ThemeManager;
import com.hjq.toast.Toaster;

public class CalculatorUpApplication extends Application {
    
    private static final String TAG = "CalculatorUpApplication";
    
    /**
     * Assigned in onCreate, so getAppContext returns null to any caller that runs before the
     * Application has been created.
     */
    private static Context context;
    private static PreferencesManager preferencesManager;
    private static ThemeManager themeManager;
    /**
     * Raised only in onActivityStarted, for MainActivity starts that pass its condition;
     * isHotStart compares it with 1.
     */
    private static int mainActivityStartCount = 0;
    /**
     * Raised on every activity start and lowered on every stop, so 0 means no activity is
     * currently between onStart and onStop.
     */
    private static int activeActivityCount = 0;
    /** Whether the last activity to stop was only being recreated (e.g. rotated). */
    private static boolean lastStopChangingConfigurations = false;
    
    @Override
    public void onCreate() {
        super.onCreate();
        // 安装全局异常处理器，崩溃时显示错误页面
        ExceptionHandler.getInstance(this).init();
        // 初始化语言环境
        initLocale();
        // 初始化Application context
        context = getApplicationContext();
        // Must be assigned before the agreement checks below and the lifecycle callback, all of
        // which read this static field.
        preferencesManager = PreferencesManager.getInstance(this);
        themeManager = new ThemeManager();

        // Runs in Application.onCreate, which comes before any activity is created, so the first
        // screen already uses the saved theme.
        ThemeManager.applySavedTheme(this);

        // 广告SDK初始化：检查用户同意协议和showAds配置
        if (preferencesManager.isAgreementAccepted()) {
            // 用户已同意协议，检查showAds配置
            if (shouldInitializeAds()) {
                // The showAds check above runs before initRemoteConfig is called further down; if
                // it throws, shouldInitializeAds returns true and the SDK is set up anyway.
                initializeAdSDKAfterConsent(this);
                LogManager.i(TAG, "用户已同意协议且showAds=true，自动初始化广告SDK");
            } else {
                LogManager.i(TAG, "用户已同意协议但showAds=false，跳过广告SDK初始化");
            }
        } else {
            LogManager.i(TAG, "用户尚未同意协议，跳过广告SDK初始化");
        }
        
        LogManager.i(TAG, "Application started");
        
        // 初始化网络服务
        initNetworkServices();


        // 初始化远程配置
        initRemoteConfig();

        // Initialized with the Application so toasts can be shown without an activity.
        Toaster.init(this);

        // 初始化百度移动统计SDK
        // 检查用户是否已授权，只有授权后才启动统计追踪
        if (preferencesManager.isAgreementAccepted()) {
            // 用户已授权，初始化并启动百度移动统计SDK
            initBaiduMTJ();
            // Order matters: initBaiduMTJ sets the authorized state to false, and
            // startBaiduMTJTracking then sets it to true; reversing the calls would leave tracking
            // unauthorized.
            startBaiduMTJTracking();
            LogManager.i(TAG, "用户已同意协议，自动启动百度移动统计");
        } else {
            // 用户未授权，仅初始化SDK但不启动统计追踪
            initBaiduMTJ();
            // Without consent the tracker is initialized but stays unauthorized until
            // startBaiduMTJTracking is called from the consent flow.
            LogManager.i(TAG, "用户尚未同意协议，百度移动统计仅初始化不追踪");
        }


        // 添加生命周期回调来监听MainActivity的启动
        registerActivityLifecycleCallbacks();
    }
    
    public static Context getAppContext() {
        return context;
    }
    
    public static PreferencesManager getPreferencesManager() {
        return preferencesManager;
    }
    
    public static ThemeManager getThemeManager() {
        return themeManager;
    }
    
    /**
     * 初始化多语言环境
     */
    private void initLocale() {
        LocaleManager localeManager = LocaleManager.getInstance(this);

        // 确保应用启动时应用用户选择的语言
        localeManager.updateResources(this);

        LogManager.i(TAG, "Locale initialized: " + localeManager.getLanguageDisplayName());
    }



    /**
     * 获取App版本号
     */
    private String getAppVersion() {
        try {
            // Any failure, such as the package not being found, yields "unknown", which is then
            // passed to the statistics tracker as the app version.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "unknown";
        }
    }

    /**
     * 获取MainActivity启动次数
     */
    public static int getMainActivityStartCount() {
        return mainActivityStartCount;
    }

    /**
     * 是否存在可见的Activity
     */
    private boolean hasVisibleActivities() {
        // True while at least one activity of any type has started and not yet stopped.
        return activeActivityCount > 0;
    }

    /**
     * 是否为热启动（MainActivity启动超过一次）
     */
    public static boolean isHotStart() {
        // MainActivity's first start and each start that brings the app back from the background
        // count; a rotation or a return from another in-app activity does not. For example, a
        // launch makes the count 1 (cold), and going home and back makes it 2 (hot).
        return mainActivityStartCount > 1;
    }

    /**
     * 获取应用启动状态信息
     */
    public static String getAppStatusInfo() {
        String type = isHotStart() ? "Hot Start" : "Cold Start";
        // For a launch followed by going home and back with one activity open, this yields "Type:
        // Hot Start, MainActivityStartCount: 2, ActiveActivities: 1".
        return String.format("App Status - Type: %s, MainActivityStartCount: %d, ActiveActivities: %d",
                type, mainActivityStartCount, activeActivityCount);
    }


    private void preloadInterstitialAds() {
        try {
            LogManager.i(TAG, "Preloading interstitial ads for hot start...");
            // 注意：Turbo SDK需要Activity context，这里需要在MainActivity中预热广告
            // Application类只能记录此信息，实际预加载在MainActivity中执行
            LogManager.i(TAG, "Interstitial ads will be preloaded in MainActivity (Turbo SDK requires Activity context)");
        } catch (Exception e) {
            LogManager.e(TAG, "Error in preloadInterstitialAds: " + e.getMessage(), e);
        }
    }
    
    // 添加生命周期回调来监听MainActivity的启动
    private void registerActivityLifecycleCallbacks() {
        // Only onActivityStarted and onActivityStopped change state; the other callbacks are left
        // empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                // A new Activity is created
            }
            
            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // Activity started
                activeActivityCount++;
                // activeActivityCount counts started but not yet stopped activities of any type.
                // mainActivityStartCount counts MainActivity only, when it first starts or brings
                // the app back from the background.
                if (activity instanceof MainActivity && (mainActivityStartCount == 0
                        || activeActivityCount == 1 && !lastStopChangingConfigurations)) {
                    // Worked rotation case: MainActivity stops with isChangingConfigurations true,
                    // the active count drops 1 to 0, then the new instance starts and raises it to
                    // 1, but the saved flag blocks the increment. Returning from another in-app
                    // activity also fails, because the other activity is still started, making the
                    // count 2.
                    mainActivityStartCount++;
                    LogManager.i(TAG, "MainActivity started, count: " + mainActivityStartCount);

                    // 检查是否是热启动，如果是则显示插屏广告
                    if (isHotStart()) {
                        LogManager.i(TAG, "Hot start detected, checking frequency limit...");
                        // A start that brings the count to 1 is the cold launch and shows nothing;
                        // every later qualifying start goes through the consent, showAds and
                        // frequency checks.
                        checkAndShowHotStartAd(activity);
                    }
                }
            }
            
            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // An Activity is in the foreground and visible
            }
            
            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                // The activity is paused
            }
            
            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // Activity no longer visible
                activeActivityCount--;
                // Saved on every stop so the next onActivityStarted can tell a recreated
                // MainActivity from a real return from the background.
                lastStopChangingConfigurations = activity.isChangingConfigurations();
                LogManager.i(TAG, "Activity stopped, active count: " + activeActivityCount);
            }
            
            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                // Save the instance state of the activity
            }
            
            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // The Activity is destroyed
            }
        });
    }
    
    /**
     * Checks run cheapest and strictest first: consent, then the remote showAds flag, then the
     * frequency limit; any failure returns quietly and exceptions are only logged.
     */
    private void checkAndShowHotStartAd(Activity activity) {
        try {
            // 检查用户是否已同意协议，未同意则不显示广告
            if (!preferencesManager.isAgreementAccepted()) {
                LogManager.i(TAG, "用户尚未同意协议，跳过热启动广告显示");
                return;
            }

            // 检查showAds远程配置参数
            if (!shouldInitializeAds()) {
                LogManager.i(TAG, "showAds=false，跳过热启动广告显示");
                return;
            }

            // 检查广告显示频率限制
            AdFrequencyManager frequencyManager = AdFrequencyManager.getInstance(this);
            // The shown time is recorded only in onAdShowed, so an ad that fails to load does not
            // start the waiting period again.
            if (!frequencyManager.canShowHotStartAd()) {
                LogManager.i(TAG, "Hot start ad frequency limit not met, remaining time: "
                          + frequencyManager.getHotStartAdRemainingTime() + " ms");
                return;
            }

            LogManager.i(TAG, "Hot start ad frequency check passed, showing ad");
            showHotStartInterstitialAd(activity);
        } catch (Exception e) {
            LogManager.e(TAG, "Error checking hot start ad frequency: " + e.getMessage(), e);
        }
    }

    private void showHotStartInterstitialAd(Activity activity) {
        try {
            // 使用Handler延迟显示广告
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                try {
                    // Inside the lambda, this still refers to the Application, because lambdas do
                    // not rebind this.
                    TurboAdManager.getInstance(this).showInterstitialAd(activity, new TurboAdManager.AdCallback() {
                        @Override
                        public void onAdLoaded() {
                            LogManager.i(TAG, "Hot start interstitial ad loaded");
                        }
                        
                        @Override
                        public void onAdShowed() {
                            LogManager.i(TAG, "Hot start interstitial ad shown successfully");
                            // 记录广告实际显示时间，用于频率控制
                            try {
                                // The qualified this is needed here because, inside the anonymous
                                // AdCallback, plain this would be the callback object.
                                AdFrequencyManager frequencyManager = AdFrequencyManager.getInstance(CalculatorUpApplication.this);
                                frequencyManager.recordHotStartAdShown();
                                LogManager.i(TAG, "Hot start ad display time recorded for frequency control");
                            } catch (Exception e) {
                                LogManager.e(TAG, "Error recording hot start ad display time: " + e.getMessage(), e);
                            }
                        }
                        
                        @Override
                        public void onAdDismissed() {
                            LogManager.i(TAG, "Hot start interstitial ad closed");
                        }
                        
                        @Override
                        public void onAdFailedToLoad(String error) {
                            LogManager.w(TAG, "Hot start interstitial ad failed to load: " + error);
                        }
                    });
                } catch (Exception e) {
                    LogManager.e(TAG, "Error showing hot start interstitial ad: " + e.getMessage(), e);
                }
            }, 1000); // 1秒后显示广告
        } catch (Exception e) {
            LogManager.e(TAG, "Error in showHotStartInterstitialAd: " + e.getMessage(), e);
        }
    }

    /**
     * 初始化网络服务
     */
    private void initNetworkServices() {
        try {
            // initializeServices runs before initializeOnAppStart; an exception from either is
            // logged and onCreate carries on with the remaining setup.
            NetworkServiceManager manager = NetworkServiceManager.getInstance();
            manager.initializeServices();

            manager.initializeOnAppStart();

            LogManager.i(TAG, "网络服务初始化成功");
        } catch (Exception e) {
            LogManager.e(TAG, "网络服务初始化失败: " + e.getMessage(), e);
        }
    }



    /**
     * 初始化远程配置
     */
    private void initRemoteConfig() {
        try {
            // A failure is logged only, so shouldShowAds later reads whatever state the
            // RemoteConfig instance holds.
            RemoteConfig.getInstance().initialize();
            LogManager.i(TAG, "远程配置初始化成功");
        } catch (Exception e) {
            LogManager.e(TAG, "远程配置初始化失败: " + e.getMessage(), e);
        }
    }
    
    /**
     * 用户同意协议后初始化广告SDK（重置广告频率会话状态）
     */
    public static void initializeAdSDKAfterConsent(Context context) {
        // Static so the consent flow can call it with any Context after the agreement is accepted;
        // the frequency session state is reset before the ad SDK is initialized.
        try {
            // 重置广告频率会话状态
            AdFrequencyManager.getInstance(context).resetSessionState();
            
            // 初始化Turbo广告SDK
            TurboAdManager.getInstance(context).initialize();
            
            LogManager.i(TAG, "广告SDK初始化完成（用户同意协议后）");
        } catch (Exception e) {
            LogManager.e(TAG, "广告SDK初始化失败: " + e.getMessage(), e);
        }
    }

    /**
     * 检查是否应该初始化广告（根据远程配置）
     * @return true 表示应该初始化广告，false 表示不应该初始化
     */
    private boolean shouldInitializeAds() {
        // Returns the remote showAds flag, but any exception while reading it yields true, so
        // errors enable ads rather than suppress them.
        try {
            // 检查远程配置中的showAds参数
            RemoteConfig remoteConfig = RemoteConfig.getInstance();
            boolean shouldShowAds = remoteConfig.shouldShowAds();
            
            LogManager.i(TAG, "远程配置showAds参数: " + shouldShowAds);
            return shouldShowAds;
        } catch (Exception e) {
            LogManager.e(TAG, "检查showAds配置失败: " + e.getMessage(), e);
            // 出错时默认允许广告
            return true;
        }
    }

    /**
     * 启动百度移动统计追踪（在用户同意协议后调用）
     */
    public static void startBaiduMTJTracking() {
        // Authorization is set to true before start so the tracker is already authorized when
        // tracking begins; this reverses the false set in initBaiduMTJ.
        try {
            BaiduMTJManager.getInstance().setAuthorizedState(true);
            // 启动统计追踪
            BaiduMTJManager.getInstance().start();
            LogManager.i(TAG, "百度移动统计追踪已启动");
        } catch (Exception e) {
            LogManager.e(TAG, "启动百度移动统计追踪失败: " + e.getMessage(), e);
        }
    }

    /**
     * 初始化百度移动统计SDK
     */
    private void initBaiduMTJ() {
        // Always called from onCreate, with or without consent; it initializes the tracker, marks
        // it unauthorized and passes the version from getAppVersion.
        try {
            // 初始化统计SDK
            BaiduMTJManager.getInstance().init(this);
            
            // 设置初始授权状态为未授权
            BaiduMTJManager.getInstance().setAuthorizedState(false);
            
            // 设置App版本号
            BaiduMTJManager.getInstance().setAppVersion(getAppVersion());
            
            LogManager.i(TAG, "百度移动统计初始化完成");
        } catch (Exception e) {
            // Only the message is logged here, without the exception itself, unlike the other
            // error handlers in this class.
            LogManager.e(TAG, "百度移动统计初始化失败: " + e.getMessage());
        }
    }
}
