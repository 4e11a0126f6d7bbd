/*
 * Connects the mediation layer's custom interstitial adapter to a WindMill interstitial. It reads
 * app_id and unit_id from the server extras and starts the SDK through TbCommon, and once that
 * succeeds it builds and loads a WMInterstitialAd. A finished load is reported in one of two ways:
 * as a plain data-loaded event, or, when startBiddingRequest set isC2SBidding, as a client-side
 * bid priced from the first cached ad's eCPM. Playback events go to mImpressListener, and show,
 * isAdReady and destory all work on the single instance held in mInterstitialAd.
 */
package com.evlavio.main.tb;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATInitMediation;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.interstitial.WMInterstitialAd;
import com.windmill.sdk.interstitial.WMInterstitialAdListener;
import com.windmill.sdk.interstitial.WMInterstitialAdRequest;
import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;
import java.util.Map;

public class TbAdInterstitialAdapter extends CustomInterstitialAdapter {
    /**
     * Only startLoadAd creates this and destory clears it. While it is null, isAdReady returns
     * false and show does nothing.
     */
    private WMInterstitialAd mInterstitialAd;

    private String mUnitId;
    private String mAppId;

    /**
     * startBiddingRequest sets this to true before it loads. The load-success callback reads it to
     * choose between reporting a bid price and a plain load.
     */
    private boolean isC2SBidding = false;

    @Override
    public void destory() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
        mInterstitialAd = null;
    }

    @Override
    public String getNetworkName() {
        return TbCommon.getInstance().getTbNetworkName();
    }

    @Override
    public String getNetworkPlacementId() {
        return mUnitId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return TbCommon.getInstance().getTbSdkVersion();
    }

    @Override
    public boolean isAdReady() {
        return (mInterstitialAd != null ? mInterstitialAd.isReady() : false);
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        try {
            // Both ids must be non-empty. A missing key or a blank value fails the load before SDK
            // init is tried.
            mAppId = ATInitMediation.getStringFromMap(serverExtras, "app_id");
            mUnitId = ATInitMediation.getStringFromMap(serverExtras, "unit_id");
            if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mUnitId)) {
                notifyATLoadFail("", "TbAd appid or unitId is empty.");
                return;
            }
            // Loading waits for init to finish. The same context then goes on to startLoadAd,
            // which fails the load unless that context is an Activity.
            TbCommon.getInstance().initSDK(context, serverExtras, new TbCommon.TbInitCallback() {
                @Override
                public void onSuccess() {
                    startLoadAd(context);
                }

                @Override
                public void onFail(String errorMsg) {
                    notifyATLoadFail("", errorMsg);
                }
            });
        } catch (Throwable e) {

        }
    }

    @Override
    public void show(Activity activity) {

        // Readiness is checked inside the posted task, so it reflects the state when the task
        // runs, not when show was called. If the ad is not ready, nothing is shown and no callback
        // is sent.
        Utils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd != null && mInterstitialAd.isReady()) {
                    mInterstitialAd.show(activity, null);
                }
            }
        });
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, final ATBiddingListener biddingListener) {
        // The flag has to be set before the load starts, because the success callback reads it to
        // decide how to report.
        isC2SBidding = true;
        loadCustomNetworkAd(context, serverExtras, localExtras);
        // The bid outcome is reported later from the load callbacks, either through
        // mBiddingListener or as a load failure.
        return true;
    }

    public void startLoadAd(Context context) {
        try {
            if (!(context instanceof Activity)) {
                notifyATLoadFail("", "tbAdn interstitial context must be activity.");
                return;
            }

            HashMap<String, Object> headerMap = new HashMap<>();

            // The request carries the unit id, the string "0" built from String.valueOf(0), and an
            // empty map.
            mInterstitialAd = new WMInterstitialAd((Activity) context, new WMInterstitialAdRequest(mUnitId, String.valueOf(0), headerMap));

            mInterstitialAd.setInterstitialAdListener(new WMInterstitialAdListener() {
                @Override
                public void onInterstitialAdClicked(AdInfo adInfo) {
                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdClicked();
                    }
                }

                @Override
                public void onInterstitialAdClosed(AdInfo adInfo) {
                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdClose();
                    }
                }

                @Override
                public void onInterstitialAdLoadError(WindMillError windMillError, String placementId) {
                    // The WindMill error code is passed on as its decimal string, together with
                    // the SDK's message.
                    notifyATLoadFail(String.valueOf(windMillError.getErrorCode()), windMillError.getMessage());
                }

                @Override
                public void onInterstitialAdLoadSuccess(String placementId) {
                    // An ad that is not ready on success, or a bid with no valid cached ad, fails
                    // the load.
                    if (mInterstitialAd.isReady()) {
                        if (isC2SBidding) {
                            if (mInterstitialAd.checkValidAdCaches() != null && mInterstitialAd.checkValidAdCaches().size() > 0) {
                                // The price is the first cached ad's eCPM string, parsed as a
                                // double and multiplied by Utils.convert. For example, an eCPM of
                                // "12.5" gives 12.5 times that factor.
                                double price = Double.parseDouble(mInterstitialAd.checkValidAdCaches().get(0).geteCPM()) * Utils.convert;
                                // A negative result is raised to zero, so -3.0 is reported as 0.0.
                                // The bid currency is RMB cents.
                                double price1 = price < 0 ? 0 : price;
                                // The current time in milliseconds, as a string, is the second
                                // argument of the bid result. No cache object is passed with it.
                                mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price1, System.currentTimeMillis() + "", null, ATAdConst.CURRENCY.RMB_CENT), null);
                            } else {
                                notifyATLoadFail("", "TbAd: interstitial has no valid ad cache.");
                            }
                        } else {
                            if (mLoadListener != null) {
                                // Outside bidding, a ready ad counts as a finished load and is
                                // reported with onAdDataLoaded.
                                mLoadListener.onAdDataLoaded();
                            }
                        }
                    } else {
                        notifyATLoadFail("", "TbAd: interstitial is not ready.");
                    }
                }

                @Override
                public void onInterstitialAdPlayEnd(AdInfo adInfo) {
                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdVideoEnd();
                    }
                }

                @Override
                public void onInterstitialAdPlayError(WindMillError windMillError, String placementId) {
                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdVideoError("" + windMillError.getErrorCode(), windMillError.getMessage());
                    }
                }

                @Override
                public void onInterstitialAdPlayStart(AdInfo adInfo) {
                    // A play start is reported twice: first as the impression, then as the video
                    // start.
                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdShow();
                    }

                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdVideoStart();
                    }
                }
            });
            // The listener is attached above, before this call, so the load's success or error
            // callback has somewhere to go.
            mInterstitialAd.loadAd();
        } catch (Throwable e) {

        }
    }

}
