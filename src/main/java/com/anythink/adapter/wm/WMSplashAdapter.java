/*
 * Bridges a splash-ad SDK into the CustomSplashAdapter contract, serving both client-side bidding
 * and plain loads. Either entry point calls fetchAd, which waits for SplashLoader to prepare the
 * SDK, reads the slot id from serverExtra, then moves to the UI thread to build the splash object
 * in startLoad. The isBidding flag, set by startBiddingRequest, decides whether each outcome goes
 * to the bidding listener or to mLoadListener. SDK callbacks later drive the impression listener
 * for show, click and dismiss, while show and destory act on the stored splash object on the UI
 * thread.
 */
package com.anythink.adapter.wm;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.anythink.adapter.wm.constant.WMTKAdapterConstant;
import com.anythink.adapter.wm.utils.AdapterLogUtils;
import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.wangmai.appsdkdex.WMAdSdk;
import com.wangmai.appsdkdex.ads.WMAdSplashad;
import com.wangmai.common.Ilistener.XAdSplashListener;
import com.wangmai.common.bean.WMAdSlot;
import com.wangmai.common.utils.ThreadUtils;

import java.util.Map;
import java.util.UUID;

/**
 * 开屏广告子类实现，继承CustomSplashAdapter，实现开屏广告相关加载等功能
 */
public class WMSplashAdapter extends CustomSplashAdapter {

    static final String TAG = "WMSplashAdapter";

    /**
     * Slot id read from serverExtra in fetchAd; it builds the SDK slot and is the fallback
     * placement id before the splash object exists.
     */
    String adSlotId;
    /**
     * Chooses between the bidding listener and mLoadListener for every result; only
     * startBiddingRequest sets it to true.
     */
    boolean isBidding = false;
    /**
     * Built in startLoad; its presence is what isAdReady reports, and show and destory operate on
     * it.
     */
    private WMAdSplashad wmAdSplashad;

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, final ATBiddingListener biddingListener) {
        // Set before fetchAd because every callback reached from fetchAd reads this flag to route
        // its result.
        isBidding = true;
        fetchAd(context, serverExtra, localExtra, biddingListener);
        return true;
    }

    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serverExtra, final Map<String, Object> localExtra) {
        // Passes no bidding listener, so results reach mLoadListener as long as isBidding was not
        // set earlier on this instance.
        fetchAd(context, serverExtra, localExtra, null);
    }

    public void fetchAd(final Context context, final Map<String, Object> serverExtra, final Map<String, Object> localExtra, final ATBiddingListener biddingListener) {
        // SplashLoader prepares the SDK first; only its onSuccess leads on to reading the slot id
        // and loading, while onFailed reports the loader's error text.
        SplashLoader.getInstance().load(context, serverExtra, localExtra, new SplashLoader.SplashLoadListener() {
            @Override
            public void onSuccess() {

                adSlotId = (String) serverExtra.get(WMTKAdapterConstant.AD_SLOT_ID);
                // A null or empty slot id stops the load here and is reported through the same
                // bidding-or-load routing as the other failures.
                if (TextUtils.isEmpty(adSlotId)) {
                    String errorInfo = StringResolver.resolve("", "");
                    AdapterLogUtils.e(TAG, errorInfo);

                    if (isBidding) {
                        if (biddingListener != null) {
                            biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(errorInfo), null);
                        }
                    } else {
                        if (mLoadListener != null) {
                            mLoadListener.onAdLoadError(StringResolver.resolve("", ""), errorInfo);
                        }
                    }
                    return;
                }

                // The splash object is created on the main thread; from a worker thread the call
                // is posted through ThreadUtils, so startLoad may run after fetchAd has returned.
                if (isUIThread()) {
                    startLoad(context, biddingListener);
                } else {
                    ThreadUtils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            startLoad(context, biddingListener);
                        }
                    });
                }
            }

            @Override
            public void onFailed(String error) {
                AdapterLogUtils.e(TAG, StringResolver.resolve("", "") + error + StringResolver.resolve("", "") + StringResolver.resolve(isBidding ? "" : "", ""));
                if (isBidding) {
                    if (biddingListener != null) {
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(error), null);
                    }
                } else {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError(StringResolver.resolve("", ""), error);
                    }
                }
            }
        });
    }

    /**
     * Requires an Activity because WMAdSplashad is constructed with one; any other Context is
     * reported as a failure and no request is made.
     */
    final void startLoad(Context context, final ATBiddingListener biddingListener) {

        AdapterLogUtils.d(TAG, StringResolver.resolve("", "") + Thread.currentThread().getName());
        if (context instanceof Activity) {
            WMAdSlot slot = new WMAdSlot.Builder()
                    .setSlotId(adSlotId)
                    .builder();
            wmAdSplashad = new WMAdSplashad((Activity) context, slot, new XAdSplashListener() {
                @Override
                public void onAdRequest() {
                    AdapterLogUtils.i(TAG, StringResolver.resolve("", "") + StringResolver.resolve(isBidding ? "" : "", ""));
                    // For bidding, the price is read from the SDK object once the request is
                    // answered, and the object itself travels inside the result wrapper so it can
                    // be used later.
                    if (isBidding) {
                        double ecpm = wmAdSplashad.getECPM();
                        ATAdConst.CURRENCY currency = ATAdConst.CURRENCY.RMB;
                        AdapterLogUtils.i(TAG, StringResolver.resolve("", "") + ecpm);
                        // Adapter ECPM
                        ecpm = ecpm / 100;
                        AdapterLogUtils.i(TAG, StringResolver.resolve("", "") + ecpm);
                        if (biddingListener != null) {
                            // A fresh random UUID string is generated for each bid result.
                            ATBiddingResult result = ATBiddingResult.success(ecpm, UUID.randomUUID().toString(),
                                    new BiddingHelper.BiddingResultWrapper(wmAdSplashad), currency);
                            AdapterLogUtils.i(TAG, StringResolver.resolve("", "") + result.currency + StringResolver.resolve("", "") + result.getPrice() + StringResolver.resolve("", "") + result.getSortPrice());
                            biddingListener.onC2SBiddingResultWithCache(result, null);
                        }
                    } else {
                        // A plain load counts as loaded at this point, when the SDK reports the
                        // request answered.
                        if (mLoadListener != null) {
                            mLoadListener.onAdCacheLoaded();
                        }
                    }
                }

                // Zoom-out callbacks are ignored; no listener is told about them.
                @Override
                public void onAdZoomOut() {

                }

                @Override
                public void onAdZoomOutClick() {

                }

                @Override
                public void onAdZoomOutDismissed() {

                }

                @Override
                public void onClick() {
                    AdapterLogUtils.d(TAG, StringResolver.resolve("", ""));
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdClicked();
                    }
                }

                @Override
                public void onExposure() {
                    AdapterLogUtils.d(TAG, StringResolver.resolve("", ""));
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdShow();
                    }
                }

                @Override
                public void onNoAd(String error) {
                    AdapterLogUtils.e(TAG, StringResolver.resolve("", "") + error + StringResolver.resolve("", "") + StringResolver.resolve(isBidding ? "" : "", ""));
                    if (isBidding) {
                        if (biddingListener != null) {
                            biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(error), null);
                        }
                    } else {
                        if (mLoadListener != null) {
                            mLoadListener.onAdLoadError(StringResolver.resolve("", ""), error);
                        }
                    }
                }

                @Override
                public void onAdDismissed() {
                    AdapterLogUtils.d(TAG, StringResolver.resolve("", ""));
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdDismiss();
                    }
                }
            });

        } else {
            String errorInfo = StringResolver.resolve("", "") + StringResolver.resolve(isBidding ? "" : "", "");
            AdapterLogUtils.e(TAG, errorInfo);

            if (isBidding) {
                if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(errorInfo), null);
                }
            } else {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(StringResolver.resolve("", ""), errorInfo);
                }
            }
        }
    }

    @Override
    public String getNetworkSDKVersion() {
        return WMAdSdk.getSdkVersion() + StringResolver.resolve("", "") + WMAdSdk.getExtra();
    }

    @Override
    public String getNetworkName() {
        return StringResolver.resolve("", "");
    }

    @Override
    public String getNetworkPlacementId() {
        // Prefers the slot id held by the SDK object once it exists, otherwise the one read from
        // serverExtra.
        if (wmAdSplashad != null) {
            return wmAdSplashad.getAdSlotId();
        }
        return adSlotId;
    }

    @Override
    public boolean isAdReady() {
        // True as soon as startLoad has built the splash object, whether or not onAdRequest has
        // fired yet.
        return wmAdSplashad != null;
    }

    @Override
    public void destory() {
        try {
            if (wmAdSplashad != null) {
                // Destroy must run on the main thread; when posted, the field is cleared only once
                // the runnable executes, so it stays non-null until then.
                if (isUIThread()) {
                    wmAdSplashad.destroy();
                    wmAdSplashad = null;
                } else {
                    ThreadUtils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            wmAdSplashad.destroy();
                            wmAdSplashad = null;
                        }
                    });
                }
            }
        } catch (Throwable e) {
            AdapterLogUtils.w(TAG, StringResolver.resolve("", "") + e);
        }
    }

    @Override
    public void show(Activity activity, final ViewGroup viewGroup) {
        try {
            // Both the splash object and a container are needed; otherwise nothing is shown and an
            // error is merely logged, and only when an impression listener is set.
            if (wmAdSplashad != null && viewGroup != null) {
                if (isUIThread()) {
                    wmAdSplashad.show(viewGroup);
                } else {
                    ThreadUtils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            wmAdSplashad.show(viewGroup);
                        }
                    });
                }
            } else {
                if (mImpressionListener != null) {
                    String errorInfo = StringResolver.resolve("", "") + StringResolver.resolve(wmAdSplashad == null ? "" : "", "");
                    AdapterLogUtils.e(TAG, errorInfo);
                }
            }
        } catch (Throwable e) {
            AdapterLogUtils.e(TAG, StringResolver.resolve("", "") + e);
        }
    }

    public boolean isUIThread() {
        // Compares the current thread with the main Looper's thread; this check decides, before
        // each SDK call, whether to run directly or post to the UI thread.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
}
