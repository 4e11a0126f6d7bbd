/*
 * Connects the mediation framework's splash slot to the UBiX splash SDK. Plain loads and
 * client-side bidding share requestAd. requestAd stores the ids, initialises the SDK, creates a
 * splash manager, attaches a listener and starts loading. Load success or failure goes to the
 * bidding listener or mLoadListener, according to the isBiddingRequest flag captured per request.
 * Exposure, click, close, skip and show failure are mapped onto mImpressionListener. show places
 * the loaded splash into the container the framework passes in, and needs a completed request to
 * have set ubixSplash.
 */
package com.evvolin.topon.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ErrorCode;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.evvolin.ssp.open.AdError;
import com.evvolin.ssp.open.UBiXInitManger;
import com.evvolin.ssp.open.manager.UBiXAdManager;
import com.evvolin.ssp.open.splash.UBiXSplashAdListener;
import com.evvolin.ssp.open.splash.UBiXSplashManager;

import java.util.Map;
import java.util.UUID;

public class MerakCustomSplashAdapter extends CustomSplashAdapter {


    /**
     * Overwritten by each requestAd call; show, isAdReady and the price lookup all use the latest
     * instance.
     */
    private UBiXSplashManager ubixSplash;
    /**
     * Application context kept only for getNetworkSDKVersion, which returns "unknown" while it is
     * null.
     */
    private Context context;

    private String appId = "";
    private String posId = "";

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        requestAd(context, serverExtras, localExtras, false, null);
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, ATBiddingListener biddingListener) {
        // Always returns true immediately; the bid result is delivered asynchronously from
        // onAdLoadSucceed or onAdLoadFailed.
        requestAd(context, serverExtras, localExtras, true, biddingListener);
        return true;
    }


    @Override
    public void show(Activity activity, ViewGroup container) {
        if (ubixSplash != null) {
            // The Activity argument is not used; the SDK draws into the given container.
            ubixSplash.showAd(container);
        }
    }

    @Override
    public boolean isAdReady() {
        if (ubixSplash != null) {
            return ubixSplash.isValid();
        }
        return false;
    }

    @Override
    public void destory() {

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
        // On a null context only mLoadListener is told, and nothing is stored or loaded.
        if (context == null) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("activity is null", "activity is null");
            }
            return;
        }

        this.context = context.getApplicationContext();
        // Values are cast to String: a missing key gives null, and another type throws
        // ClassCastException.
        appId = (String) serverExtras.get("app_id");
        posId = (String) serverExtras.get("unit_id");

        // Initialisation is repeated per request and ordered before createSpreadAd and loadAd.
        MerakConst.getInstance(context.getApplicationContext()).initSDK(appId);

        ubixSplash = UBiXAdManager.createSpreadAd();
        ubixSplash.loadSplashAd(context, posId, new UBiXSplashAdListener() {
            @Override
            public void onAdLoadSucceed() {
                if (isBiddingRequest) {
                    // The price is taken from the splash manager when loading succeeds and sent in
                    // RMB cents with a new random UUID token, for example getPrice 80.0 becomes an
                    // 80-cent bid.
                    double price = ubixSplash.getPrice();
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
            public void onAdLoadFailed(AdError adError) {
                // Bidding failures carry only the message, while plain load failures pass the
                // numeric code converted to a string plus the message.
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
            public void onAdExposeFailed(AdError adError) {
                // A failed show ends the splash, as a dismiss after the show failure.
                if (mImpressionListener != null) {
                    // The SDK's numeric code is turned into a string for the framework's
                    // ErrorCode, with an empty platform code between code and message.
                    mImpressionListener.onSplashAdShowFail(ErrorCode.getErrorCode(String.valueOf(adError.getErrorCode()), "", adError.getErrorMessage()));
                    mImpressionListener.onSplashAdDismiss();
                }
            }

            @Override
            public void onAdExposed() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdShow();
                }
            }

            @Override
            public void onAdClosed() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdDismiss();
                }
            }

            @Override
            public void onAdSkipped() {
                // Skipping and closing both end the splash with onSplashAdDismiss.
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdDismiss();
                }
            }

            @Override
            public void onAdClicked() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdClicked();
                }
            }
        });
        if (ubixSplash != null) {
            // Loading begins only after loadSplashAd has attached the listener.
            ubixSplash.loadAd();
        }
    }

    @Override
    public String getNetworkPlacementId() {
        return posId;
    }
}
