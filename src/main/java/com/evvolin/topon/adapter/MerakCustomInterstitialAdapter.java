/*
 * Connects the ad framework's custom interstitial adapter to the network SDK's interstitial
 * manager. startBiddingRequest and loadCustomNetworkAd both call requestAd, which reads app and
 * unit IDs from the server extras, initialises the SDK through MerakConst, creates a manager and
 * starts a load. The listener turns SDK events into either bid results or load callbacks, and
 * sends show, click, close and exposure-failure events to mImpressListener. show, isAdReady and
 * destory use the manager from the latest requestAd and do nothing, or return false, before one
 * exists.
 */
package com.evvolin.topon.adapter;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.evvolin.ssp.open.AdError;
import com.evvolin.ssp.open.UBiXInitManger;
import com.evvolin.ssp.open.interstitial.UBiXInterstitialAdListener;
import com.evvolin.ssp.open.interstitial.UBiXInterstitialManager;
import com.evvolin.ssp.open.manager.UBiXAdManager;

import java.util.Map;
import java.util.UUID;

/**
 * interstitial
 */
public class MerakCustomInterstitialAdapter extends CustomInterstitialAdapter {
    /**
     * appId and posId are reset from serverExtras on each requestAd; posId is what
     * getNetworkPlacementId returns.
     */
    private String appId = "";
    private String posId = "";
    private Context context;

    private UBiXInterstitialManager interstitialManager;

    /**
     * Always returns true. The result reaches atBiddingListener once the load succeeds or fails.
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

        // A null context is reported only to mLoadListener. In a bidding request biddingListener
        // hears nothing.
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

        //初始化 SDK
        MerakConst.getInstance(context.getApplicationContext()).initSDK(appId);
        // A new manager replaces any earlier one, so show and isAdReady refer to the newest
        // request.
        interstitialManager = UBiXAdManager.createInterstitialAd();
        interstitialManager.loadInterstitialAd(context, posId,
                new UBiXInterstitialAdListener() {

                    // A failed exposure is reported as an interstitial video error, with the
                    // numeric code turned into its decimal text.
                    @Override
                    public void onAdExposeFailed(AdError adError) {
                        String msg = adError.getErrorMessage();
                        if (mImpressListener != null) {
                            mImpressListener.onInterstitialAdVideoError(adError.getErrorCode() + "", msg);
                        }
                    }

                    @Override
                    public void onAdLoadSucceed() {
                        // A bidding load becomes a bid: the manager's price is read in RMB cents,
                        // e.g. 150.0 is 150 cents, with a new random UUID token for each success
                        // and no ad object attached.
                        if (isBiddingRequest) {
                            double price = interstitialManager.getPrice();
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
                        // A bidding request gets a failed bid with just the message. A plain load
                        // gets the code as decimal text and the message.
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

                    // Click, show and close events go to mImpressListener only when it is set.
                    @Override
                    public void onAdClicked() {
                        if (mImpressListener != null) {
                            mImpressListener.onInterstitialAdClicked();
                        }
                    }

                    @Override
                    public void onAdExposed() {
                        if (mImpressListener != null) {
                            mImpressListener.onInterstitialAdShow();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        if (mImpressListener != null) {
                            mImpressListener.onInterstitialAdClose();
                        }
                    }

                });

        if (interstitialManager != null) {
            interstitialManager.loadAd();
        }
    }


    @Override
    public void destory() {

        if (interstitialManager != null) {
            interstitialManager.destroy();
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
    public String getNetworkSDKVersion() {

        // Before requestAd has stored a context, the version is reported as "unknown".
        if (context != null) {
            return UBiXInitManger.getInstance(context).getSdkVersion();
        }

        return "unknown";
    }


    @Override
    public boolean isAdReady() {

        if (interstitialManager != null) {
            return interstitialManager.isValid();
        }

        return false;
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        requestAd(context, serverExtras, localExtras, false, null);
    }

    /**
     * Shows the loaded ad in the given activity. Before any requestAd there is no manager and the
     * call does nothing.
     */
    @Override
    public void show(Activity activity) {

        if (interstitialManager != null) {
            interstitialManager.showAd(activity);
        }
    }
}
