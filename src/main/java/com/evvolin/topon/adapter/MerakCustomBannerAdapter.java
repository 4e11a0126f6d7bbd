/*
 * Connects the ad framework's custom banner adapter to the network SDK's banner manager.
 * startBiddingRequest and loadCustomNetworkAd both call requestAd, which reads app and unit IDs
 * from the server extras, initialises the SDK through MerakConst, creates a banner manager and
 * starts a load. Its listener reports a successful load either as a client-side bid with a price
 * or as a cached load, depending on the bidding flag. getBannerView, isAdReady and destory act on
 * the manager from the latest requestAd, and return null or false, or do nothing, before one
 * exists.
 */
package com.evvolin.topon.adapter;

import android.content.Context;
import android.view.View;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.evvolin.ssp.open.AdError;
import com.evvolin.ssp.open.UBiXInitManger;
import com.evvolin.ssp.open.banner.UBiXBannerAdListener;
import com.evvolin.ssp.open.banner.UBiXBannerManager;
import com.evvolin.ssp.open.manager.UBiXAdManager;

import java.util.Map;
import java.util.UUID;

/**
 * banner
 */
public class MerakCustomBannerAdapter extends CustomBannerAdapter {

    /**
     * appId and posId are overwritten from serverExtras by every requestAd call; posId is what
     * getNetworkPlacementId reports.
     */
    private String appId = "";
    private String posId = "";
    private Context context;

    private UBiXBannerManager uBiXBannerManager;

    /**
     * Always returns true. The bid outcome arrives later through atBiddingListener when the load
     * callback fires.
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

        // With no context only mLoadListener is told, with the same text as code and message. A
        // bidding request gets no callback on biddingListener.
        if (context == null) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("activity is null", "activity is null");
            }
            return;
        }
        this.context = context.getApplicationContext();

        // Both IDs are cast straight from serverExtra: a missing key gives null, and a value that
        // is not a String throws ClassCastException.
        appId = (String) serverExtra.get("app_id");
        posId = (String) serverExtra.get("unit_id");

        //初始化 SDK
        MerakConst.getInstance(context.getApplicationContext()).initSDK(appId);
        // Each request replaces the stored manager, so later calls act on the newest one.
        uBiXBannerManager = UBiXAdManager.createBannerAd();
        uBiXBannerManager.loadBannerAd(context, posId,
                new UBiXBannerAdListener() {
                    @Override
                    public void onAdExposeFailed(AdError adError) {
                    }

                    @Override
                    public void onAdLoadSucceed() {
                        // In bidding mode a load is reported as a bid. The manager's price is read
                        // as RMB cents, e.g. 150.0 means 150 cents, each success gets a fresh
                        // random UUID token, and no ad object is attached.
                        if (isBiddingRequest) {
                            double price = uBiXBannerManager.getPrice();
                            ATAdConst.CURRENCY currency = ATAdConst.CURRENCY.RMB_CENT;
                            String tokenId = UUID.randomUUID().toString();
                            if (biddingListener != null) {
                                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price, tokenId, null, currency), null);
                            }
                        } else {
                            if (mLoadListener != null) {
                                mLoadListener.onAdCacheLoaded();
                            }
                        }
                    }

                    @Override
                    public void onAdLoadFailed(AdError adError) {
                        // Failures split the same way: a bidding request gets a failed bid with
                        // only the message, and a plain load gets the numeric code as decimal text
                        // plus the message.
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

                    // Click, exposure and close events are forwarded to the matching banner
                    // callbacks of mImpressionEventListener when it is set.
                    @Override
                    public void onAdClicked() {
                        if (mImpressionEventListener != null) {
                            mImpressionEventListener.onBannerAdClicked();
                        }
                    }

                    @Override
                    public void onAdExposed() {
                        if (mImpressionEventListener != null) {
                            mImpressionEventListener.onBannerAdShow();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        if (mImpressionEventListener != null) {
                            mImpressionEventListener.onBannerAdClose();
                        }
                    }
                });

        if (uBiXBannerManager != null) {
            uBiXBannerManager.loadAd();
        }
    }


    @Override
    public void destory() {

        if (uBiXBannerManager != null) {
            uBiXBannerManager.destroy();
        }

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
    public View getBannerView() {

        if (uBiXBannerManager != null) {
            return uBiXBannerManager.getBannerView();
        }
        return null;
    }

    @Override
    public String getNetworkSDKVersion() {

        // The version can only be read once requestAd has stored a context; before that "unknown"
        // is returned.
        if (context != null) {
            return UBiXInitManger.getInstance(context).getSdkVersion();
        }

        return "unknown";
    }


    @Override
    public boolean isAdReady() {

        if (uBiXBannerManager != null) {
            return uBiXBannerManager.isValid();
        }

        return false;
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {

        requestAd(context, serverExtras, localExtras, false, null);

    }

}
