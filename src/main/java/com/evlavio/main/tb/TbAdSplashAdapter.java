/*
 * Connects the mediation layer's custom splash adapter to a WindMill splash ad. It follows the
 * same load path as the interstitial adapter: read the ids from the server extras, start the SDK
 * through TbCommon, then build the ad in startLoadAd and issue a load-only request. Success is
 * reported in one of two ways: as a cache-loaded event, or, after startBiddingRequest, as a
 * client-side bid priced from the first valid cache. show posts onto the container's view queue
 * and renders the ad there. Present, click and close events are forwarded to mImpressionListener.
 */
package com.evlavio.main.tb;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.ErrorCode;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.splash.IWMSplashEyeAd;
import com.windmill.sdk.splash.WMSplashAd;
import com.windmill.sdk.splash.WMSplashAdListener;
import com.windmill.sdk.splash.WMSplashAdRequest;

import java.util.Map;

public class TbAdSplashAdapter extends CustomSplashAdapter {
    /**
     * startLoadAd builds this and destory sets it to null. The posted show task and the bidding
     * path both check it again because destory can run before they do.
     */
    private WMSplashAd splashScreenAd;
    private String mUnitId;
    private String mAppId;
    /**
     * startBiddingRequest sets this to true before loading. onSplashAdSuccessLoad reads it to
     * choose between a bid and a cache-loaded report.
     */
    private boolean isC2SBidding = false;

    @Override
    public void destory() {
        if (splashScreenAd != null) {
            splashScreenAd.destroy();
        }
        splashScreenAd = null;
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
        return (splashScreenAd != null ? splashScreenAd.isReady() : false);
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        try {
            mAppId = ATInitMediation.getStringFromMap(serverExtras, "app_id");
            mUnitId = ATInitMediation.getStringFromMap(serverExtras, "unit_id");
            // Without both ids the load fails at once and the SDK is never started.
            if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mUnitId)) {
                notifyATLoadFail("", "TbAd appid or unitId is empty.");
                return;
            }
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
    public void show(Activity activity, final ViewGroup container) {

        // With no container there is nowhere to render the ad. mDismissType is set to 99, then a
        // show failure with code 4006 is sent, followed by a dismiss. If there is no impression
        // listener, the method simply returns.
        if (container == null) {
            if (mImpressionListener != null) {
                mDismissType = 99;
                mImpressionListener.onSplashAdShowFail(ErrorCode.getErrorCode("4006", "", "Container is null"));
                mImpressionListener.onSplashAdDismiss();
            }
            return;
        }
        // With no ad instance there is nothing to post, and no callback is sent.
        if (splashScreenAd == null) {
            return;
        }
        // View.post queues the task on the UI thread, so showAd runs on the thread that owns the
        // container.
        container.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (splashScreenAd != null) {
                        // If the ad is no longer ready when the task runs, showing is skipped and
                        // no failure is reported.
                        if (container != null && splashScreenAd.isReady()) {
                            splashScreenAd.showAd(container);
                        }
                    }
                } catch (Throwable e) {
                    // An exception thrown while showing becomes the same sequence used for a null
                    // container: dismiss type 99, a 4006 show failure, then a dismiss.
                    if (mImpressionListener != null) {
                        mDismissType = 99;
                        mImpressionListener.onSplashAdShowFail(ErrorCode.getErrorCode("4006", "", "GDT Splash show with exception"));
                        mImpressionListener.onSplashAdDismiss();
                    }
                }
            }
        });
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, final ATBiddingListener biddingListener) {
        isC2SBidding = true;
        loadCustomNetworkAd(context, serverExtras, localExtras);
        return true;
    }

    public void startLoadAd(final Context context) {
        try {
            // WMSplashAd needs an Activity, so any other context ends in a load failure.
            if (!(context instanceof Activity)) {
                notifyATLoadFail("", "tbAdn splash context must be activity.");
                return;
            }
            // The request holds the unit id, the string "0", no options map, and true.
            WMSplashAdRequest splashAdRequest = new WMSplashAdRequest(mUnitId, String.valueOf(0), null, true);
            // The listener is passed to the constructor, so it is in place before loadAdOnly
            // starts the fetch.
            splashScreenAd = new WMSplashAd((Activity) context, splashAdRequest, new WMSplashAdListener() {
                @Override
                public void onSplashAdClicked(AdInfo adInfo) {
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdClicked();
                    }
                }

                @Override
                public void onSplashAdFailToLoad(WindMillError windMillError, String placementId) {
                    // The WindMill error code is turned into a string and passed on with the SDK's
                    // message.
                    notifyATLoadFail("" + windMillError.getErrorCode(), windMillError.getMessage());
                }

                @Override
                public void onSplashAdSuccessLoad(String placementId) {
                    // With a null mBiddingListener, a bidding load reports nothing. Without a valid
                    // cached ad to price, the bid fails.
                    if (isC2SBidding) {
                        if (mBiddingListener != null) {
                            if (splashScreenAd != null) {
                                if (splashScreenAd.checkValidAdCaches() == null || splashScreenAd.checkValidAdCaches().isEmpty()) {
                                    notifyATLoadFail("", "TbAd: SplashAD has no valid ad cache.");
                                    return;
                                }
                                // The price is the first valid cache's eCPM parsed as a double and
                                // multiplied by Utils.convert. For example, "8" gives 8 times that
                                // factor.
                                double price = Double.parseDouble(splashScreenAd.checkValidAdCaches().get(0).geteCPM()) * Utils.convert;
                                // Negative prices are raised to zero, so -2.0 becomes 0.0 before
                                // the bid is reported in RMB cents.
                                double price1 = price < 0 ? 0 : price;
                                mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price1, System.currentTimeMillis() + "", null, ATAdConst.CURRENCY.RMB_CENT), null);
                            } else {
                                // If destory ran before the load finished, there is no ad to
                                // price, so the bid is failed instead.
                                notifyATLoadFail("", "TbAd: SplashAD had been destroy.");
                            }
                        }
                    } else {
                        if (mLoadListener != null) {
                            // A non-bidding load is reported with onAdCacheLoaded, where the
                            // interstitial adapter uses onAdDataLoaded.
                            mLoadListener.onAdCacheLoaded();
                        }
                    }
                }

                @Override
                public void onSplashAdSuccessPresent(AdInfo adInfo) {
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdShow();
                    }
                }

                @Override
                public void onSplashClosed(AdInfo adInfo, IWMSplashEyeAd iwmSplashEyeAd) {
                    // A close maps to a dismiss. The IWMSplashEyeAd argument is ignored.
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdDismiss();
                    }
                }
            });
            // This only fetches the ad. Displaying it is left to show, which calls showAd on a
            // container.
            splashScreenAd.loadAdOnly();
        } catch (Throwable e) {

        }
    }

}
