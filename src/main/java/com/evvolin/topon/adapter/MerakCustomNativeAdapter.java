/*
 * Connects the ad framework's custom native adapter to the network SDK and supports both
 * self-rendered and express native ads. startBiddingRequest and loadCustomNetworkAd both call
 * requestAd, which reads app and unit IDs, initialises the SDK through MerakConst, and picks the
 * SDK manager from the isExpressAd server extra. The first loaded ad is wrapped in
 * MerakNativeUnifiedAd or MerakNativeExpressAd and given to the framework, either with a bid price
 * or as a cached load. Both managers are held only in local variables, so the adapter keeps no
 * manager between calls.
 */
package com.evvolin.topon.adapter;

import android.content.Context;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.evvolin.ssp.open.AdError;
import com.evvolin.ssp.open.UBiXInitManger;
import com.evvolin.ssp.open.manager.UBiXAdManager;
import com.evvolin.ssp.open.nativee.NativeAd;
import com.evvolin.ssp.open.nativee.UBiXNativeAdListener;
import com.evvolin.ssp.open.nativee.UBiXNativeManager;
import com.evvolin.ssp.open.nativee.express.NativeExpressAd;
import com.evvolin.ssp.open.nativee.express.UBiXNativeExpressAdListener;
import com.evvolin.ssp.open.nativee.express.UBiXNativeExpressManager;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * native
 */
public class MerakCustomNativeAdapter extends CustomNativeAdapter {
    /**
     * appId and posId are reset from serverExtras on each requestAd; only posId is read back, by
     * getNetworkPlacementId.
     */
    private String appId = "";
    private String posId = "";
    private Context context;


    /**
     * Always returns true. The result reaches atBiddingListener when the chosen load path
     * finishes.
     */
    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras,
                                       ATBiddingListener atBiddingListener) {

        requestAd(context, serverExtras, localExtras, true, atBiddingListener);

        return true;
    }

    /**
     * 请求广告
     *
     * @param context
     * @param serverExtra
     * @param localExtra
     * @param isBiddingRequest
     * @param biddingListener
     */
    private void requestAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, boolean isBiddingRequest, ATBiddingListener biddingListener) {

        // A null context is reported only to mLoadListener, so a bidding request gets no callback
        // on biddingListener.
        if (context == null) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("activity is null", "activity is null");
            }
            return;
        }
        this.context = context.getApplicationContext();

        // Both values are cast straight to String: a missing key gives null, and another type
        // throws ClassCastException.
        appId = (String) serverExtra.get("app_id");
        posId = (String) serverExtra.get("unit_id");

        // A missing key counts as 0. Any number other than 1 selects the self-rendered path.
        int isExpressAd = Integer.parseInt("" + serverExtra.getOrDefault("isExpressAd", 0));
        // The value is compared as parsed text, so both "1" and 1 select the express path. Text
        // that is not an integer, such as "true", makes parseInt throw before any load starts.
        boolean mIsExpressAd = (isExpressAd == 1);

        //初始化 SDK
        MerakConst.getInstance(context.getApplicationContext()).initSDK(appId);

        if (!mIsExpressAd) {
            // On the self-rendered path the manager is a local final variable, and the adapter
            // keeps no reference to it once requestAd returns.
            final UBiXNativeManager uBiXNativeManager = UBiXAdManager.createNativeAd();
            uBiXNativeManager.loadNativeAd(context, posId, new UBiXNativeAdListener() {
                @Override
                public void onAdLoadSucceed(List<NativeAd> adList) {

                    // Only the first ad in the list is wrapped and priced. The wrapper gets the
                    // context passed in, not the application context stored in this.context.
                    MerakNativeUnifiedAd merakNativeUnifiedAd = new MerakNativeUnifiedAd(context, adList.get(0));

                    // A bid success carries the wrapper as its cached ad, so the framework
                    // receives the ad together with the price. The price is read as RMB cents, and
                    // each success gets a fresh UUID token.
                    if (isBiddingRequest) {
                        double price = adList.get(0).getPrice();
                        ATAdConst.CURRENCY currency = ATAdConst.CURRENCY.RMB_CENT;
                        String tokenId = UUID.randomUUID().toString();
                        if (biddingListener != null) {
                            biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price, tokenId, null, currency), merakNativeUnifiedAd);
                        }
                    } else {
                        if (mLoadListener != null) {
                            mLoadListener.onAdCacheLoaded(merakNativeUnifiedAd);
                        }
                    }
                }

                @Override
                public void onAdLoadFailed(AdError adError) {
                    // A bidding request gets a failed bid with only the message. A plain load gets
                    // the numeric code as decimal text and the message.
                    if (isBiddingRequest) {
                        if (biddingListener != null) {
                            biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(adError.getErrorMessage()), null);
                        }
                    } else {
                        if (mLoadListener != null) {
                            mLoadListener.onAdLoadError(adError.getErrorCode() + "", adError.getErrorMessage());
                        }
                    }
                }
            });

            uBiXNativeManager.loadAd();

        } else {
            // The express path mirrors the self-rendered one: the same failure split, and the
            // first ad wrapped in MerakNativeExpressAd.
            UBiXNativeExpressManager uBiXNativeExpressManager = UBiXAdManager.createNativeExpressAd();
            uBiXNativeExpressManager.loadNativeExpressAd(context, posId, new UBiXNativeExpressAdListener() {
                @Override
                public void onAdLoadFailed(AdError adError) {
                    if (isBiddingRequest) {
                        if (biddingListener != null) {
                            biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(adError.getErrorMessage()), null);
                        }
                    } else {
                        if (mLoadListener != null) {
                            mLoadListener.onAdLoadError(adError.getErrorCode() + "", adError.getErrorMessage());
                        }
                    }
                }

                @Override
                public void onAdLoadSucceed(List<NativeExpressAd> list) {

                    MerakNativeExpressAd merakNativeExpressAd = new MerakNativeExpressAd(context, list.get(0));

                    if (isBiddingRequest) {
                        // The price comes from the first express ad itself, e.g. 150.0 is sent as
                        // 150 RMB cents together with the wrapped ad.
                        double price = list.get(0).getPrice();
                        ATAdConst.CURRENCY currency = ATAdConst.CURRENCY.RMB_CENT;
                        String tokenId = UUID.randomUUID().toString();
                        if (biddingListener != null) {
                            biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price, tokenId, null, currency), merakNativeExpressAd);
                        }
                    } else {
                        if (mLoadListener != null) {
                            mLoadListener.onAdCacheLoaded(merakNativeExpressAd);
                        }
                    }
                }
            });

            uBiXNativeExpressManager.loadAd();
        }
    }


    @Override
    public void destory() {

    }

    @Override
    public String getNetworkPlacementId() {
        return posId;
    }

    @Override
    public String getNetworkName() {
        return "UBiX";
    }

    @Override
    public String getNetworkSDKVersion() {
        // The version is "unknown" until requestAd has stored an application context.
        if (context != null) {
            return UBiXInitManger.getInstance(context).getSdkVersion();
        }

        return "unknown";
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {

        requestAd(context, serverExtras, localExtras, false, null);
    }
}
