/*
 * Bridges Ks SDK interstitial ads into the mediation framework's custom interstitial adapter. A
 * load reads app_id and unit_id from serviceExtras, has KCommon initialise the SDK, and then
 * startLoad requests an ad for the slot and keeps the first one returned. startBiddingRequest runs
 * the same load with isC2SBidding set, so the loaded ad's eCPM goes to mBiddingListener instead of
 * a cache-loaded event to mLoadListener. show needs a loaded ad; it attaches a listener that
 * forwards show, click, dismiss and video events to mImpressListener, then plays the ad.
 */
package com.evlavio.main.k;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.List;
import java.util.Map;

public class KAdInterstitialAdapter  extends CustomInterstitialAdapter {

    private String appId = "";
    /**
     * Holds the unit_id value; startLoad parses it with Long.parseLong, so it must be a decimal
     * number.
     */
    private String slotId = "";
    /**
     * Cleared when each load starts and set only after the SDK returns at least one ad; isAdReady
     * returns it.
     */
    private boolean isReady;
    /**
     * First ad of the last successful load; show reports failure while it is null.
     */
    private KsInterstitialAd interstitialAd;

    /**
     * Set only by startBiddingRequest and never reset here; it decides which listener
     * onInterstitialAdLoad notifies.
     */
    private boolean isC2SBidding;

    @Override
    public String getNetworkName() {
        return KCommon.getInstance().getKNetworkName();
    }

    @Override
    public String getNetworkPlacementId() {
        return slotId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return KCommon.getInstance().getKSdkVersion();
    }

    @Override
    public boolean isAdReady() {
        return isReady;
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras) {
        // Only the presence of the keys is checked, not whether their values are empty.
        if (serviceExtras.containsKey("app_id") && serviceExtras.containsKey("unit_id")) {
            appId = (String) serviceExtras.get("app_id");
            slotId = (String) serviceExtras.get("unit_id");
        } else {
            notifyATLoadFail("" + KCommon.Common_ERROR_TYPE_PARAMS, "应用id或广告位id为空，请检查聚合后台下发配置!");
            return;
        }

        // Cleared before initialisation so isAdReady stays false while the request is in flight.
        isReady = false;
        // KCommon calls onSuccess at once when the SDK is already started, so startLoad runs on
        // first and later loads alike.
        KCommon.getInstance().initSDK(context.getApplicationContext(), serviceExtras, new KCommon.KInitCallback() {
            @Override
            public void onSuccess() {
                startLoad();
            }

            @Override
            public void onFail(String errorMsg) {
                notifyATLoadFail("", errorMsg);
            }
        });
    }

    @Override
    public void show(Activity activity) {
        if (interstitialAd == null) {
            notifyATLoadFail("", "暂无可用插屏广告，请等待缓存加载或者重新刷新");
            return;
        }

        // Each forwarding callback checks mImpressListener for null, so a show without an
        // impression listener still plays.
        interstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
            @Override
            public void onAdShow() {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdShow();
                }
            }

            // Close is reported from onPageDismiss alone, so skip and onAdClosed send nothing.
            @Override
            public void onSkippedAd() {
            }

            @Override
            public void onAdClicked() {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClicked();
                }
            }

            @Override
            public void onPageDismiss() {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClose();
                }
            }

            @Override
            public void onVideoPlayStart() {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdVideoStart();
                }
            }

            @Override
            public void onVideoPlayEnd() {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdVideoEnd();
                }
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                // code is forwarded as the error code; extra is not passed on.
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdVideoError(String.valueOf(code), "插屏广告播放出错");
                }
            }

            @Override
            public void onAdClosed() {
            }
        });

        // 显示广告
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().build();
        // An empty builder gives the default play config.
        interstitialAd.showInterstitialAd(activity, config);
    }

    @Override
    public boolean startBiddingRequest(final Context context, final Map<String, Object> serverExtras, final Map<String, Object> localExtras, final ATBiddingListener listener) {
        // The flag must be set before loading because the load callback reads it to choose bidding
        // over waterfall reporting; the method returns true in every case.
        isC2SBidding = true;
        loadCustomNetworkAd(context, serverExtras, localExtras);
        return true;
    }

    public void startLoad() {
        final KsScene.Builder builder = new KsScene.Builder(Long.parseLong(slotId));

        KsAdSDK.getLoadManager().loadInterstitialAd(builder.build(), new KsLoadManager.InterstitialAdListener() {
            // The int code becomes its decimal string, so code 5 is reported as "5".
            public void onError(int code, String msg) {
                notifyATLoadFail(code + "", msg);
            }

            // Ignored; the result is handled in onInterstitialAdLoad.
            public void onRequestResult(int adNumber) {
            }

            public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> adList) {
                // A null or empty list is treated as no fill.
                if (adList == null || adList.isEmpty()) {
                    notifyATLoadFail("", "无广告返回");
                    return;
                }

                // Set before any listener is told, so isAdReady is already true when the framework
                // checks.
                isReady = true;
                // set ad item
                interstitialAd = adList.get(0);

                if (isC2SBidding) {
                    if (mBiddingListener != null) {
                        // The field was just read from a non-empty list, so this branch is reached
                        // only by a null element.
                        if (interstitialAd != null) {
                            double price = interstitialAd.getECPM();
                            // The price from getECPM is sent in RMB cents, with the current time
                            // in milliseconds as the token string and no extra data.
                            mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price, System.currentTimeMillis() + "", null, ATAdConst.CURRENCY.RMB_CENT), null);
                        } else {
                            notifyATLoadFail("", "KAd: InterstitialAd had been destroy.");
                        }
                    }
                } else {
                    if (mLoadListener != null) {
                        // Waterfall path: only the cache-loaded event is sent, with no price.
                        mLoadListener.onAdCacheLoaded();
                    }
                }
            }
        });
    }


}
