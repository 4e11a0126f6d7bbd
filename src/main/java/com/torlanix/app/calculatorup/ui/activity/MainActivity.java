/*
 * Hosts the main screen: a horizontal ViewPager2 that stays in step with a bottom navigation bar,
 * plus startup work launched from onCreate. onCreate stores the activity in a static field, builds
 * the pager and starts the auto-update check. It then posts two delayed tasks on the main looper:
 * the user agreement dialog after 100 ms when the agreement has not been accepted, and the
 * forced-update check after 1 s. Accepting the agreement starts analytics tracking, records an
 * event and starts the ad SDK only when remote config allows ads. Declining exits the app.
 */
package com.torlanix.app.calculatorup.ui.activity;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.torlanix.app.calculatorup.CalculatorUpApplication;
import com.torlanix.app.calculatorup.ads.TurboAdManager;
import com.torlanix.app.calculatorup.config.PreferencesManager;
import com.torlanix.app.calculatorup.config.RemoteConfig;
import com.torlanix.app.calculatorup.databinding.ActivityMainBinding;
import com.torlanix.app.calculatorup.permission.PermissionDialogHelper;
import com.torlanix.app.calculatorup.permission.PermissionManager;
import com.torlanix.app.calculatorup.tracker.BaiduMTJManager;
import com.torlanix.app.calculatorup.ui.adapter.MainPagerAdapter;
import com.torlanix.app.calculatorup.ui.base.BaseActivity;
import com.torlanix.app.calculatorup.ui.user_agreement.UserAgreementDialog;
import com.torlanix.app.calculatorup.update.AutoUpdateManager;
import com.torlanix.app.calculatorup.update.UpdateManager;
import com.torlanix.app.calculatorup.utils.AndroidSystemUtils;
import com.torlanix.app.calculatorup.utils.EdgeToEdgeUtils;
import com.torlanix.app.calculatorup.utils.LogManager;

public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";
    private static final int POSITION_MORE_PAGE = 2; // More page position in ViewPager2

    private ActivityMainBinding binding;
    /**
     * Built when the activity object is constructed, before onCreate runs. It is the same object
     * that getAutoUpdateManager returns.
     */
    private AutoUpdateManager autoUpdateManager = new AutoUpdateManager(this);
    /**
     * Holds the most recently created MainActivity. It is set in onCreate and cleared in
     * onDestroy if it still holds that activity.
     */
    private static MainActivity m_mainactivity_instance;

    @Override
    public void initEdgeToEdge() {
        try {
            // 启用edge-to-edge显示
            EdgeToEdgeUtils.enableEdgeToEdge(this);
            
            // 等待activity完全创建后设置insets处理
            getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                // 在layout完成后设置insets处理
                View contentView = findViewById(android.R.id.content);
                // The content view is looked up inside the layout callback, after a layout pass,
                // and a null result is skipped, not passed on to the insets setup.
                if (contentView != null) {
                    EdgeToEdgeUtils.setupMainActivityEdgeToEdgeInsets(this, contentView);
                }
            });
            
            LogManager.i(TAG, "MainActivity EdgeToEdge initialized successfully with special insets handling");
        } catch (Exception e) {
            LogManager.e(TAG, "Error setting up MainActivity EdgeToEdge", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Set before the layout is inflated, so getInstance already returns this activity while
        // the rest of onCreate runs.
        m_mainactivity_instance = this;
        
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        
        // 检查用户协议同意状态
        PreferencesManager preferencesManager = PreferencesManager.getInstance(this);
        if (!preferencesManager.isAgreementAccepted()) {
            // 延迟显示用户协议弹窗，确保界面完全初始化
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                showUserAgreementDialog();
            }, 100);
        }

        // 初始化ViewPager2和底部导航
        setupViewPagerAndNavigation();
        
        // The auto-update check starts at once, while the forced-update check below waits 1 s on
        // the main looper.
        startAutoUpdateCheck();
        
        // 启动时检查强制更新
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            checkForceUpdateOnStartup();
        }, 1000); // 延迟1秒检查，确保界面完全加载
        
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check matters when a recreated activity's onCreate has already replaced the
        // field before the old one's onDestroy runs. Clearing the field without it would lose the
        // newer activity.
        if (m_mainactivity_instance == this) {
            m_mainactivity_instance = null;
        }
    }

    /**
     * 请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        // Only the first requested permission is inspected. This class requests one permission at
        // a time, with code 1001. An interrupted request delivers empty arrays and is ignored.
        if (PermissionManager.handlePermissionResult(requestCode, permissions, grantResults)) {
            LogManager.i(TAG, "权限申请成功: " + permissions[0]);
            // 权限申请完成，标记所有权限已获取
            PreferencesManager preferencesManager = PreferencesManager.getInstance(this);
            preferencesManager.setPermissionsGranted(true);
        } else if (permissions.length > 0) {
            LogManager.w(TAG, "权限申请被拒绝: " + permissions[0]);
            
            // 检查是否需要显示详细说明
            if (PermissionManager.isPermissionPermanentlyDenied(this, permissions[0])) {
                if (permissions[0].equals(Manifest.permission.READ_PHONE_STATE)) {
                    PermissionDialogHelper.showReadPhoneStatePermanentlyDeniedDialog(this);
                }
            }
        }
    }
    
    /**
     * 检查并申请必要权限
     */
    private void checkAndRequestRequiredPermissions() {
        try {
            // 检查READ_PHONE_STATE权限
            if (!PermissionManager.hasReadPhoneStatePermission(this)) {
                // The system request is sent only from the positive button. Its result arrives
                // later in onRequestPermissionsResult with code REQUEST_READ_PHONE_STATE.
                PermissionDialogHelper.showReadPhoneStateRationaleDialog(this, new PermissionDialogHelper.PermissionDialogCallback() {
                    @Override
                    public void onPositiveButtonClicked() {
                        PermissionManager.requestPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE, PermissionManager.REQUEST_READ_PHONE_STATE);
                    }
                    
                    @Override
                    public void onNegativeButtonClicked() {
                        // 用户拒绝权限，记录日志但不阻止应用继续使用
                        LogManager.w(TAG, "用户拒绝READ_PHONE_STATE权限");
                    }
                });
            }
            
        } catch (Exception e) {
            LogManager.e(TAG, "检查权限失败: " + e.getMessage());
        }
    }
    
    /**
     * 启动时检查强制更新
     */
    private void checkForceUpdateOnStartup() {
        try {
            // A new UpdateManager is created on each call. Any exception is logged, so startup
            // goes on without the check.
            UpdateManager updateManager = new UpdateManager(this);
            updateManager.checkForceUpdateOnStartup();
            
            LogManager.i(TAG, "启动时强制更新检查已启动");
        } catch (Exception e) {
            LogManager.e(TAG, "启动时强制更新检查失败: " + e.getMessage());
        }
    }
    
    /**
     * Returns null before any onCreate has run and after the activity held here has been
     * destroyed, so callers must check for null.
     */
    public static MainActivity getInstance(){
        return m_mainactivity_instance;
    }
    
    /**
     * Preload interstitial ad for upcoming tool activities
     */
    private void loadInterstitialAd() {
        try {
            TurboAdManager adManager = TurboAdManager.getInstance(this);
            // A new load is requested only when no interstitial is ready, so a loaded ad is not
            // replaced.
            if (!adManager.isInterstitialAdReady()) {
                LogManager.i(TAG, "Preloading interstitial ad for upcoming tool activities");
                adManager.loadInterstitialAd(this);
            } else {
                LogManager.i(TAG, "Interstitial ad already ready, no need to preload");
            }
        } catch (Exception e) {
            LogManager.e(TAG, "Error preloading interstitial ad", e);
        }
    }
    
    /**
     * 显示用户协议弹窗并处理同意/不同意操作
     */
    private void showUserAgreementDialog() {
        UserAgreementDialog dialog = new UserAgreementDialog(this, new UserAgreementDialog.AgreementCallback() {
            @Override
            public void onAgree() {
                // 用户同意协议后，启动百度统计追踪
                CalculatorUpApplication.startBaiduMTJTracking();
                
                // 检查远程配置showAds参数，决定是否初始化广告SDK
                if (shouldInitializeAds()) {
                    // The ad SDK starts only when shouldInitializeAds returns true. A config read
                    // that throws counts as false.
                    CalculatorUpApplication.initializeAdSDKAfterConsent(MainActivity.this);
                    LogManager.i(TAG, "用户同意协议且showAds=true，初始化广告SDK");
                } else {
                    LogManager.i(TAG, "用户同意协议但showAds=false，跳过广告SDK初始化");
                }
                
                // 记录事件
                recordUserAgreementAcceptedEvent();
            }
            
            @Override
            public void onDisagree() {
                // 用户不同意协议，退出应用
                try {
                    // If the normal exit throws, forceExitApp is the fallback. An exception from
                    // forceExitApp itself is not caught here.
                    AndroidSystemUtils.exitApp(MainActivity.this, 100);
                } catch (Exception e) {
                    LogManager.e(TAG, "退出应用失败: " + e.getMessage());
                    // 如果常规退出失败，尝试强制退出
                    AndroidSystemUtils.forceExitApp(MainActivity.this);
                }
            }
        });
        
        dialog.show();
    }

    /**
     * 记录用户同意协议事件
     */
    private void recordUserAgreementAcceptedEvent() {
        try {
            // BaiduMTJManager drops events sent before its init has succeeded. That is why onAgree
            // starts tracking before this call is reached.
            BaiduMTJManager.getInstance().onEvent("user_agreement_accepted", "用户同意隐私政策");
            LogManager.i(TAG, "用户同意协议事件记录成功");
        } catch (Exception e) {
            LogManager.e(TAG, "记录用户同意协议事件失败: " + e.getMessage());
        }
    }
    
    /**
     * 设置ViewPager2和底部导航
     */
    private void setupViewPagerAndNavigation() {
        // 创建ViewPager适配器
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(this);
        binding.viewPager.setAdapter(pagerAdapter);
        
        // 配置ViewPager2
        binding.viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // Keeps one page on each side of the visible page created, so a neighbouring page is ready
        // before a swipe reaches it.
        binding.viewPager.setOffscreenPageLimit(1); // 只预加载1页
        
        // 启用硬件加速
        binding.viewPager.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        
        // 禁用过度滚动效果
        binding.viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        
        // 自定义页面切换效果
        binding.viewPager.setPageTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                // Pages whose offset is beyond one page width are fully transparent. Within range,
                // alpha falls by 0.3 per page of offset: position 0 gives 1.0, 0.5 gives 0.85 and
                // -1 gives 0.7, so the Math.max floor is never reached here.
                if (position < -1 || position > 1) {
                    // 页面完全不可见时隐藏
                    page.setAlpha(0f);
                    return;
                }
                
                // 添加轻微的透明度效果，让切换更自然
                float alpha = Math.max(0f, 1f - Math.abs(position) * 0.3f);
                page.setAlpha(alpha);
            }
        });
        
        // 监听页面变化，同步底部导航选择
        binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // 页面切换时，更新底部导航选择状态
                int menuItemId = MainPagerAdapter.getMenuIdFromPosition(position);
                // Selecting the menu item also fires the navigation listener below, which asks the
                // pager for the page it is already showing. That closes the round trip between the
                // two.
                binding.navView.setSelectedItemId(menuItemId);
                
            }
        });
        
        // 设置底部导航监听，同步ViewPager页面
        binding.navView.setOnItemSelectedListener(item -> {
            // The menu id is turned into a pager index by MainPagerAdapter, the same mapping
            // onPageSelected uses in reverse, so the two views agree on which page is current.
            int position = MainPagerAdapter.getPositionFromMenuId(item.getItemId());
            // 切换页面，启用平滑滚动
            binding.viewPager.setCurrentItem(position, true);
            // Returning true tells the navigation bar to show the tapped item as selected.
            return true;
        });
        
        // 设置默认页面（首页）
        binding.viewPager.setCurrentItem(0, false);
    }
    
    /**
     * 检查配置并决定是否初始化广告SDK
     */
    private boolean shouldInitializeAds() {
        try {
            // Any exception while reading the remote config falls through to false, so the ad SDK
            // is skipped when the config cannot be read.
            RemoteConfig remoteConfig = RemoteConfig.getInstance();
            boolean adsEnabled = remoteConfig.shouldShowAds();
            LogManager.i(TAG, "远程配置showAds参数: " + adsEnabled);
            return adsEnabled;
        } catch (Exception e) {
            LogManager.e(TAG, "检查showAds配置失败: " + e.getMessage(), e);
            return false; // 异常时不初始化广告
        }
    }
    
    /**
     * Start auto update check
     */
    private void startAutoUpdateCheck() {
        autoUpdateManager.startAutoUpdateCheck();
        LogManager.i(TAG, "Auto update check started");
    }
    
    /**
     * Get auto update manager instance
     */
    public AutoUpdateManager getAutoUpdateManager() {
        return autoUpdateManager;
    }
    
    /**
     * Get current page position
     */
    public int getCurrentPage() {
        // binding is assigned in onCreate, so this can only be called after onCreate has run.
        return binding.viewPager.getCurrentItem();
    }
    
    /**
     * Set page transformer for custom animations
     */
    public void setPageTransformer(ViewPager2.PageTransformer transformer) {
        // Replaces the fade transformer installed in setupViewPagerAndNavigation.
        binding.viewPager.setPageTransformer(transformer);
    }
    
    /**
     * Enable or disable swipe gestures
     */
    public void setSwipeEnabled(boolean enabled) {
        // Only swipes are turned off. Navigation bar taps still change pages, because they go
        // through setCurrentItem.
        binding.viewPager.setUserInputEnabled(enabled);
    }
    
    /**
     * Navigate to specific page programmatically
     */
    public void switchToPage(int pagePosition, boolean smoothScroll) {
        // Only indices 0 to 3 are accepted. Any other value, such as 4 or -1, is ignored without
        // notice.
        if (pagePosition >= 0 && pagePosition < 4) {
            binding.viewPager.setCurrentItem(pagePosition, smoothScroll);
        }
    }
}
