/*
 * WindMill splash adapter for KsAdSDK. loadAd reads the ids and calls KCommon.initSDK, then
 * startLoadAd loads a splash ad, stores it, reports a bid price under bidding, and reports load
 * success. showAd checks the container and readiness, then posts to the container's thread. There
 * addView builds the ad view with a listener that maps splash events to WindMill, and makes it the
 * container's only child.
 */
package com.evlavio.main.tb.k;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.evlavio.main.TurboLog;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomSplashAdapter;
import com.windmill.sdk.models.BidPrice;

import java.util.Map;

import org.json.JSONObject;

public class KCustomerSplashAdapter extends WMCustomSplashAdapter {
    private String mUnitId;
    private String mAppId;

    /**
     * loadAd resets it to false and a loaded ad sets it to true. destroyAd leaves it unchanged.
     */
    private boolean isReady;
    private KsSplashScreenAd splashScreenAd;

    @Override
    public void destroyAd() {
        // A show already posted rechecks the field, so clearing it before that runnable runs means
        // nothing is added.
        splashScreenAd = null;
    }

    @Override
    public boolean isReady() {
        return isReady;
    }


    @Override
    public void loadAd(Activity activity, ViewGroup viewGroup, Map<String, Object> localExtra, Map<String, Object> customExtra) {
        try {
            // A non-String value throws ClassCastException, which the catch below reports as a
            // PARAMS failure.
            mUnitId = (String) customExtra.get("placementId");
            String customInfo = (String) customExtra.get("custom_info");
            JSONObject jsonObject = new JSONObject(customInfo);
            // getString throws when appId is absent. The catch below then fails the load.
            mAppId = jsonObject.getString("appId");
            isReady = false;
            TurboLog.i("k_onSplash_loadad:" + mAppId + "     -----------    " + mUnitId);
            // Empty ids fail the load.
            if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mUnitId)) {
                callLoadFail(new WMAdapterError(KCommon.Common_ERROR_TYPE_PARAMS, "appId or placementId is empty"));
                return;
            }
            // The SDK is initialized on every load. The ad request starts only after the start
            // callback succeeds.
            KCommon.getInstance().initSDK(activity, mAppId, new KCommon.KInitCallback() {
                @Override
                public void onFail(String msg) {
                    callLoadFail(new WMAdapterError(KCommon.Common_ERROR_TYPE_PARAMS, msg));
                }

                @Override
                public void onSuccess() {
                    startLoadAd();
                }
            });
        } catch (Throwable e) {
            callLoadFail(new WMAdapterError(KCommon.Common_ERROR_TYPE_PARAMS, e.getMessage()));
        }

    }

    public void startLoadAd() {
        try {
            // placementId must be a decimal long. A parse failure is caught below and fails the
            // load.
            KsScene scene = new KsScene.Builder(Long.parseLong(mUnitId)).build();
            KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {

                @Override
                public void onError(int code, String msg) {
                    callLoadFail(new WMAdapterError(code, msg));
                }

                // The count of returned ads is ignored. Success is judged only in
                // onSplashScreenAdLoad.
                @Override
                public void onRequestResult(int adNumber) {

                }

                @Override
                public void onSplashScreenAdLoad(@NonNull KsSplashScreenAd ksSplashScreenAd) {
                    TurboLog.i("k_onSplashAdLoad开屏广告成功加载---");
                    isReady = true;
                    splashScreenAd = ksSplashScreenAd;
                    // Under bidding type 1 the price is reported before load success. An eCPM of
                    // 980.5 is sent as "980.5", and a value of 0 or below is sent as "0", in CNY.
                    if (getBiddingType() == 1) {
                        if (splashScreenAd != null) {
                            double ecpm = splashScreenAd.getECPM();
                            String price = "0";
                            if (ecpm > 0) {
                                price = String.valueOf(ecpm);
                            }
                            callLoadBiddingSuccess(new BidPrice(price, BidPrice.CNY));
                        } else {
                            callLoadFail(new WMAdapterError(KCommon.Common_ERROR_TYPE_LOAD, "load fail"));
                            return;
                        }
                    }
                    callLoadSuccess();
                }

            });
        } catch (Throwable e) {
            callLoadFail(new WMAdapterError(KCommon.Common_ERROR_TYPE_LOAD, e.getMessage()));
        }
    }

    @Override
    public void showAd(final Activity activity, final ViewGroup container, Map<String, Object> localExtra) {
        if (container == null) {
            // A missing container is reported as a show error with code 4006.
            callSplashAdShowError(new WMAdapterError(4006, "Container is null"));
            return;
        }
        // Showing before a successful load returns without any callback.
        if (!isReady) {
            return;
        }
        if (splashScreenAd != null) {
            // post defers the work to the container's UI thread, and showAd returns first.
            container.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (splashScreenAd != null)
                            addView(activity, splashScreenAd, container);
                    } catch (Throwable e) {
                        // Any throw from building or adding the view becomes a show error with
                        // code 4006.
                        callSplashAdShowError(new WMAdapterError(4006, "K Splash show with exception"));
                    }
                }
            });
        }
    }

    private void addView(Activity activity, KsSplashScreenAd splashScreenAd, ViewGroup container) {

        // The listener passed here is the only route by which splash events reach WindMill.
        View view = splashScreenAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdShowEnd() {
                    callSplashAdClosed();
            }

            @Override
            public void onAdShowError(int code, String msg) {
                // A show error is followed by a close, so WindMill also sees the splash end.
                callSplashAdShowError(new WMAdapterError(code, msg));
                callSplashAdClosed();
            }

            @Override
            public void onAdClicked() {
                callSplashAdClick();
            }

            @Override
            public void onAdShowStart() {
                callSplashAdShow();
            }

            @Override
            public void onSkippedAd() {
                callSplashAdSkipped();
            }

            @Override
            public void onDownloadTipsDialogShow() {
            }

            @Override
            public void onDownloadTipsDialogCancel() {
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
            }
        });
        // If the SDK returns no view, nothing is added and no callback fires.
        if (view != null) {
            // Existing children are removed so the ad view fills the container on its own,
            // matching the parent in both dimensions.
            container.removeAllViews();
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(view);
        }
    }
}
