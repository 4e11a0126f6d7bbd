/*
 * Starts the ad SDK, builds splash ads, and keeps interstitial ads in two queues: loadingAdQueue
 * holds created ads awaiting a load result, and idleAdQueue holds loaded ads waiting to be shown.
 * The listener that createInterstitialAd attaches moves its AdItem from loading to idle on load,
 * drops it on failure, and takes it out of idle on show or dismiss. loadInterstitialAd creates and
 * then loads. showInterstitialAd shows the idle head if it is ready, otherwise it loads a new ad
 * and shows one from the idle queue when the load succeeds. Results reach callers through
 * AdCallback and SplashAdCallback. destroy empties both queues and drops the singleton.
 */
package com.torlanix.app.calculatorup.ads;

import android.app.Activity;
import android.content.Context;

import com.torlanix.app.calculatorup.utils.LogManager;
import com.evlavio.main.TurboAd;
import com.evlavio.main.tn.InterstitialAdListener;
import com.evlavio.main.tn.MKAdInfo;
import com.evlavio.main.tn.MKError;
import com.evlavio.main.tn.MKInterstitialAd;
import com.evlavio.main.tn.MKSplashAd;
import com.evlavio.main.tn.MKSplashEyeAd;
import com.evlavio.main.tn.SplashAdListener;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Turbo广告管理器
 * 管理Turbo插页广告和开屏广告的加载和展示
 */
public class TurboAdManager {

    private static final String TAG = "TurboAdManager";

    // Turbo App ID
    public static final String TURBO_APP_ID = "YOUR_TURBO_APP_ID";

    // 插页广告单元ID
    public static final String INTERSTITIAL_AD_ID = "YOUR_INTERSTITIAL_AD_ID";

    // 开屏广告单元ID
    public static final String SPLASH_AD_ID = "YOUR_SPLASH_AD_ID";

    private static TurboAdManager instance;
    private Context context;

    // 循环缓存队列管理
    private static final int MAX_LOADING_QUEUE_SIZE = 3; // 加载中队列容量上限
    /**
     * Concurrent queues let listener callbacks and callers add and remove entries without extra
     * locking. size() walks the elements, which stays cheap because the loading queue is capped at
     * three.
     */
    private final ConcurrentLinkedQueue<AdItem> idleAdQueue = new ConcurrentLinkedQueue<>(); // 空闲队列
    private final ConcurrentLinkedQueue<AdItem> loadingAdQueue = new ConcurrentLinkedQueue<>(); // 加载中队列

    private TurboAdManager(Context context) {
        // Keeps the application context so the singleton does not retain an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context is the one kept; later arguments are ignored until destroy clears
     * the instance.
     */
    public static TurboAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new TurboAdManager(context);
        }
        return instance;
    }

    /**
     * 展示广告项
     */
    private boolean showAdItem(AdItem adItem, Activity activity) {
        // Readiness is not checked here; both callers test isAdReady first. true means show was
        // invoked, while the actual display is reported later through onAdShowed.
        if (adItem != null && adItem.ad != null) {
            adItem.ad.show(activity);
            return true;
        }
        LogManager.w(TAG, "Invalid ad item");
        return false;
    }

    /**
     * 初始化Turbo广告管理器
     */
    public void initialize() {
        // Failures are only logged; the caller gets no result to tell whether the SDK started.
        try {
            TurboAd.startWithAppId(context, TURBO_APP_ID);
            TurboAd.setAppChannel("com.huawei.appmarket");
            LogManager.i(TAG, "App channel set to: com.huawei.appmarket");
            LogManager.i(TAG, "Turbo ad manager initialized successfully with app id: " + TURBO_APP_ID);
        } catch (Exception e) {
            LogManager.e(TAG, "Failed to initialize Turbo ad manager: " + e.getMessage(), e);
        }
    }

    /**
     * 创建插页广告
     */
    public MKInterstitialAd createInterstitialAd(Activity activity, AdCallback callback) {
        try {
            // 检查加载中队列是否已满
            if (loadingAdQueue.size() >= MAX_LOADING_QUEUE_SIZE) {
                LogManager.w(TAG, "Loading queue is full (" + loadingAdQueue.size() + "), skipping ad creation");
                if (callback != null) {
                    callback.onAdFailedToLoad("Loading queue is full");
                }
                return null;
            }

            MKInterstitialAd interstitialAd = TurboAd.createInterstitialAd(activity, INTERSTITIAL_AD_ID);
            if (interstitialAd != null) {
                // 创建广告项
                AdItem adItem = new AdItem(interstitialAd);

                // 将广告项加入加载中队列
                loadingAdQueue.offer(adItem);
                LogManager.i(TAG, "Added ad to loading queue, current size: " + loadingAdQueue.size());

                // The anonymous listener captures this adItem, so every callback moves or removes
                // the queue entry for this specific ad only.
                interstitialAd.setAdListener(new InterstitialAdListener(interstitialAd, activity) {
                    @Override
                    public void onInterstitialAdLoad(String placementId) {
                        LogManager.i(TAG, "Interstitial ad loaded: " + placementId);

                        // 广告加载完成，从加载中队列移除，加入空闲队列
                        loadingAdQueue.remove(adItem);
                        // Guards against the same ad being queued twice if a load callback arrives
                        // more than once.
                        if (!idleAdQueue.contains(adItem)) {
                            idleAdQueue.offer(adItem);
                            LogManager.i(TAG, "Ad moved to idle queue, current size: " + idleAdQueue.size());
                        } else {
                            LogManager.w(TAG, "Ad already exists in idle queue, skipping duplicate");
                        }

                        // The callback runs after the item is already in the idle queue, so an
                        // onAdLoaded handler can poll it right away.
                        if (callback != null) {
                            callback.onAdLoaded();
                        }
                    }

                    @Override
                    public void onInterstitialAdLoadFail(MKError error, String placementId) {
                        LogManager.e(TAG, "Interstitial ad load failed: " + error.toString() + ", placementId: " + placementId);

                        // 广告加载失败，从加载中队列移除
                        loadingAdQueue.remove(adItem);

                        if (callback != null) {
                            callback.onAdFailedToLoad(error.toString());
                        }
                    }

                    @Override
                    public void onInterstitialAdPlay(MKAdInfo adInfo) {
                        LogManager.i(TAG, "Interstitial ad play start: " + adInfo.getPlacementId());
                    }

                    @Override
                    public void onInterstitialAdError(MKError error, String placementId) {
                        LogManager.e(TAG, "Interstitial ad error: " + error.toString() + ", placementId: " + placementId);
                    }

                    @Override
                    public void onInterstitialAdClick(MKAdInfo adInfo) {
                        LogManager.i(TAG, "Interstitial ad clicked: " + adInfo.getPlacementId());
                    }

                    @Override
                    public void onInterstitialAdDismiss(MKAdInfo adInfo) {
                        LogManager.i(TAG, "Interstitial ad dismissed: " + adInfo.getPlacementId());

                        // 广告关闭后，从空闲队列中移除该广告（因为广告已被取用丢弃，确保不会重复使用）
                        boolean removed = idleAdQueue.remove(adItem);
                        if (removed) {
                            LogManager.i(TAG, "Removed ad from idle queue after dismiss");
                        }
                        LogManager.i(TAG, "Ad used and discarded after close");

                        if (callback != null) {
                            callback.onAdDismissed();
                        }
                    }

                    @Override
                    public void onInterstitialAdShow(MKAdInfo adInfo) {
                        LogManager.i(TAG, "Interstitial ad shown: " + adInfo.getPlacementId());

                        // 广告展示后，从空闲队列中移除该广告（避免重复使用）
                        boolean removed = idleAdQueue.remove(adItem);
                        if (removed) {
                            LogManager.i(TAG, "Removed ad from idle queue after show");
                        }

                        if (callback != null) {
                            callback.onAdShowed();
                        }
                    }

                    @Override
                    public void onInterstitialAdEnd(MKAdInfo adInfo) {
                        LogManager.i(TAG, "Interstitial ad play end: " + adInfo.getPlacementId());
                    }
                });

                LogManager.i(TAG, "Interstitial ad created with id: " + INTERSTITIAL_AD_ID);
                return interstitialAd;
            } else {
                LogManager.e(TAG, "Failed to create interstitial ad");
                if (callback != null) {
                    callback.onAdFailedToLoad("Failed to create interstitial ad");
                }
                return null;
            }
        } catch (Exception e) {
            LogManager.e(TAG, "Error creating interstitial ad: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * 加载插页广告
     */
    public MKInterstitialAd loadInterstitialAd(Activity activity) {
        // Without a callback the outcome can only be seen through the queues and the log.
        return loadInterstitialAd(activity, null);
    }

    /**
     * 加载插页广告
     */
    public MKInterstitialAd loadInterstitialAd(Activity activity, AdCallback callback) {
        try {
            MKInterstitialAd interstitialAd = createInterstitialAd(activity, callback);
            if (interstitialAd != null) {
                // load is called only after createInterstitialAd has attached the listener, so the
                // load result is delivered to the queue-handling code.
                interstitialAd.load();
                LogManager.i(TAG, "Started loading interstitial ad");
                return interstitialAd;
            }
        } catch (Exception e) {
            LogManager.e(TAG, "Error loading interstitial ad: " + e.getMessage(), e);
        }
        return null;
    }

    /**
     * 检查插页广告是否准备好
     */
    public boolean isInterstitialAdReady() {
        // peek does not remove anything and checks only the head, so a ready ad queued behind a
        // head that is not ready still gives false.
        AdItem adItem = idleAdQueue.peek();
        return adItem != null && adItem.ad != null && adItem.ad.isAdReady();
    }

    /**
     * 展示插页广告
     */
    public boolean showInterstitialAd(Activity activity, AdCallback callback) {
        try {
            // 首先尝试从空闲队列中取出一个广告展示
            AdItem adItem = idleAdQueue.poll();
            if (adItem != null && adItem.ad != null && adItem.ad.isAdReady()) {
                LogManager.i(TAG, "Using ad from idle queue");
                return showAdItem(adItem, activity);
            }

            // 空闲队列为空或广告不可用，没有空闲广告，直接加载并自动展示广告
            LogManager.i(TAG, "No idle ads available, loading and auto-showing ad");

            // 自动加载并展示广告（内部会尝试从 idleAdQueue 获取）
            return loadInterstitialAd(activity, new AdCallback() {
                @Override
                public void onAdLoaded() {
                    // 广告加载完成后，从 idleAdQueue 中获取广告并展示
                    AdItem adItem = idleAdQueue.poll();
                    if (adItem != null && adItem.ad != null && adItem.ad.isAdReady()) {
                        LogManager.i(TAG, "Ad loaded successfully, auto-showing");
                        showAdItem(adItem, activity);
                    } else {
                        LogManager.e(TAG, "Ad loaded but not found in idle queue or not ready");
                        if (callback != null) {
                            callback.onAdFailedToLoad("Ad loaded but not found in queue or not ready");
                        }
                    }
                }

                @Override
                public void onAdFailedToLoad(String error) {
                    LogManager.e(TAG, "Failed to load ad: " + error);
                    if (callback != null) {
                        callback.onAdFailedToLoad(error);
                    }
                }

                @Override
                public void onAdDismissed() {
                    // Dismiss and show events reach this wrapper from the listener of the newly
                    // loaded ad and are passed on to the caller's callback.
                    if (callback != null) {
                        callback.onAdDismissed();
                    }
                }

                @Override
                public void onAdShowed() {
                    if (callback != null) {
                        callback.onAdShowed();
                    }
                }
            }) != null;
        } catch (Exception e) {
            LogManager.e(TAG, "Error showing interstitial ad: " + e.getMessage(), e);
            if (callback != null) {
                callback.onAdFailedToLoad(e.getMessage());
            }
            return false;
        }
    }

    /**
     * 创建开屏广告
     */
    public MKSplashAd createSplashAd(Activity activity, SplashAdCallback callback) {
        try {
            // The listener is given at creation and forwards each splash event to callback after
            // logging. This method only creates the ad, and it returns null if creation throws.
            MKSplashAd splashAd = TurboAd.createSplashAd(activity, SPLASH_AD_ID, new SplashAdListener() {
                @Override
                public void onSplashAdLoad(String placementId) {
                    LogManager.i(TAG, "Splash ad loaded: " + placementId);
                    if (callback != null) {
                        callback.onSplashAdLoaded();
                    }
                }

                @Override
                public void onSplashAdError(MKError error, String placementId) {
                    LogManager.e(TAG, "Splash ad error: " + error.toString() + ", placementId: " + placementId);
                    if (callback != null) {
                        callback.onSplashAdError(error);
                    }
                }

                @Override
                public void onSplashAdDismiss(MKAdInfo adInfo, MKSplashEyeAd mkSplashEyeAd) {
                    LogManager.i(TAG, "Splash ad dismissed: " + adInfo.getPlacementId());
                    if (callback != null) {
                        callback.onSplashAdDismiss(adInfo, mkSplashEyeAd);
                    }
                }

                @Override
                public void onSplashAdShow(MKAdInfo adInfo) {
                    LogManager.i(TAG, "Splash ad shown: " + adInfo.getPlacementId());
                    if (callback != null) {
                        callback.onSplashAdShow(adInfo);
                    }
                }
            });

            LogManager.i(TAG, "Splash ad created with id: " + SPLASH_AD_ID);
            return splashAd;
        } catch (Exception e) {
            LogManager.e(TAG, "Failed to create splash ad: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * 销毁广告管理器
     */
    public void destroy() {
        try {
            // 清理队列
            idleAdQueue.clear();
            loadingAdQueue.clear();
            instance = null;
            LogManager.i(TAG, "TurboAdManager destroyed, all queues cleared");
        } catch (Exception e) {
            LogManager.e(TAG, "Error destroying TurboAdManager: " + e.getMessage(), e);
        }
    }

    /**
     * 获取队列状态信息
     */
    public String getQueueStatus() {
        // Diagnostic text such as "Idle: 1, Loading: 2".
        return String.format("Idle: %d, Loading: %d",
            idleAdQueue.size(), loadingAdQueue.size());
    }

    /**
     * 插页广告回调接口
     */
    public interface AdCallback {
        /**
         * Called after the ad has already been moved into the idle queue.
         */
        void onAdLoaded();
        void onAdFailedToLoad(String error);
        void onAdDismissed();
        void onAdShowed();
    }

    /**
     * 开屏广告回调接口
     */
    public interface SplashAdCallback {
        void onSplashAdLoaded();
        void onSplashAdError(MKError error);
        void onSplashAdDismiss(MKAdInfo adInfo, MKSplashEyeAd splashEyeAd);
        void onSplashAdShow(MKAdInfo adInfo);
    }

    /**
     * 广告项，封装插页广告
     */
    public static class AdItem {
        /**
         * No equals or hashCode override, so each AdItem is compared by identity in the queues.
         */
        final MKInterstitialAd ad;

        public AdItem(MKInterstitialAd ad) {
            this.ad = ad;
        }
    }
}
