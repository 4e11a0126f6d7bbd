/*
 * Connects the mediation framework's rewarded-video slot to the UBiX reward video SDK. Both the
 * plain load and the client-side bidding entry go through requestAd. requestAd reads the app and
 * placement ids from serverExtras, initialises the SDK through MerakConst, creates a manager,
 * attaches one listener and starts loading. That listener routes load results to either the
 * bidding listener or mLoadListener, depending on the flag captured at request time. Playback
 * events go to mImpressionListener. isAdReady, show and destory act on the manager stored by the
 * latest request, so they do nothing before one has run.
 */
package com.evvolin.topon.adapter;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.evvolin.ssp.open.AdError;
import com.evvolin.ssp.open.UBiXInitManger;
import com.evvolin.ssp.open.manager.UBiXAdManager;
import com.evvolin.ssp.open.video.UBiXRewardVideoAdListener;
import com.evvolin.ssp.open.video.UBiXRewardVideoManager;

import java.util.Map;
import java.util.UUID;

/**
 * UBiX RewardVideoAdapter
 */
public class MerakCustomRewardVideoAdapter extends CustomRewardVideoAdapter {
    /**
     * Replaced on every requestAd call, so readiness, showing and price always refer to the most
     * recent request.
     */
    private UBiXRewardVideoManager rewardVideoManager;
    /**
     * Application context saved by requestAd; getNetworkSDKVersion reads it, so the version stays
     * "unknown" until a request has been made.
     */
    private Context context;
    /**
     * Latches after the first play-start report, because both onAdExposed and onVideoPlayStarted
     * can raise it; nothing resets it within this instance.
     */
    private boolean hasStarted = false;

    private String appId = "";
    private String posId = "";

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        // Non-bidding path: the outcome is reported on mLoadListener as onAdCacheLoaded or
        // onAdLoadError.
        requestAd(context, serverExtras, localExtras, false, null);
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, ATBiddingListener biddingListener) {
        // Returns true at once; the price or failure arrives later through biddingListener from
        // onVideoCached or onError.
        requestAd(context, serverExtras, localExtras, true, biddingListener);
        return true;
    }

    @Override
    public boolean isAdReady() {
        if (rewardVideoManager != null) {
            return rewardVideoManager.isValid();
        }
        return false;
    }

    @Override
    public void show(Activity activity) {
        if (rewardVideoManager != null) {
            rewardVideoManager.showRewardVideo(activity);
        }
    }

    @Override
    public void destory() {
        if (rewardVideoManager != null) {
            rewardVideoManager.destroy();
        }
    }

    @Override
    public String getNetworkName() {
        return "UBiX";
    }

    @Override
    public String getNetworkSDKVersion() {
        if (context != null)
            return UBiXInitManger.getInstance(context).getSdkVersion();
        return "unknown";
    }

    private void requestAd(final Context context, final Map<String, Object> serverExtras, Map<String, Object> localExtras, boolean isBiddingRequest, ATBiddingListener biddingListener) {
        // A null context is reported and the method returns before any field changes, so ids and
        // manager from an earlier request stay in place.
        if (context == null) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("activity is null", "activity is null");
            }
            return;
        }

        this.context = context.getApplicationContext();
        // Both ids are cast from serverExtras: an absent key yields null, and a non-String value
        // throws ClassCastException.
        appId = (String) serverExtras.get("app_id");
        posId = (String) serverExtras.get("unit_id");

        // SDK initialisation runs on every request, always before the manager is created and
        // loaded.
        MerakConst.getInstance(context.getApplicationContext()).initSDK(appId);

        rewardVideoManager = UBiXAdManager.createRewardVideoAd();
        rewardVideoManager.loadRewardVideoAd(context, posId, new UBiXRewardVideoAdListener() {
            // Left empty on purpose in effect: success is only reported from onVideoCached, so
            // callers hear about the ad once its video is cached.
            @Override
            public void onAdLoadSucceed() {
            }

            @Override
            public void onAdExposed() {
                // Exposure and play start share the hasStarted latch, so whichever arrives first
                // reports onRewardedVideoAdPlayStart and the other is dropped.
                if (mImpressionListener != null && !hasStarted) {
                    hasStarted = true;
                    mImpressionListener.onRewardedVideoAdPlayStart();
                }
            }

            @Override
            public void onAdClosed() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdClosed();
                }
            }

            @Override
            public void onError(AdError adError) {
                // The flag captured by the enclosing call picks the channel: bidding requests get
                // a failed bidding result carrying only the message, plain loads get the code as a
                // string plus the message.
                if (isBiddingRequest) {
                    if (biddingListener != null) {
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(adError.getErrorMessage()), null);
                    }
                } else {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError("" + adError.getErrorCode(), adError.getErrorMessage());
                    }
                }
            }

            @Override
            public void onVideoCached() {
                if (isBiddingRequest) {
                    // The price is read from the manager at cache time and reported in RMB cents,
                    // so a getPrice of 150.0 is bid as 150 cents; a fresh random UUID serves as
                    // the bid token each time.
                    double price = rewardVideoManager.getPrice();
                    ATAdConst.CURRENCY currency = ATAdConst.CURRENCY.RMB_CENT;
                    if (biddingListener != null) {
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price, UUID.randomUUID().toString(), null, currency), null);
                    }
                } else {
                    if (mLoadListener != null) {
                        mLoadListener.onAdCacheLoaded();
                    }
                }
            }

            @Override
            public void onVideoPlayStarted() {
                if (mImpressionListener != null && !hasStarted) {
                    hasStarted = true;
                    mImpressionListener.onRewardedVideoAdPlayStart();
                }
            }

            @Override
            public void onVideoPlayCompleted() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayEnd();
                }
            }

            @Override
            public void onVideoSkipped() {
                // A skip is reported to the framework the same way as a close.
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdClosed();
                }
            }

            @Override
            public void onVideoClicked() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayClicked();
                }
            }

            @Override
            public void onVideoRewarded() {
                if (mImpressionListener != null) {
                    mImpressionListener.onReward();
                }
            }
        });

        // Starts the actual load after the listener has been attached by loadRewardVideoAd above.
        if (rewardVideoManager != null) {
            rewardVideoManager.loadAd();
        }
    }

    @Override
    public String getNetworkPlacementId() {
        return posId;
    }
}
