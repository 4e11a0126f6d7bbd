/*
 * Adapts an ad network's banner to the mediation framework's custom banner adapter.
 * loadCustomNetworkAd reads app_id and unit_id from the server data, starts the one-time SDK init
 * in YtCommon, and hands off to startAdLoad, which does all SDK work on a pool thread. A loaded
 * banner is reported either to the bidding listener with a price or to the load listener,
 * depending on the isBidding flag that startBiddingRequest sets first. callLoadError routes
 * failures by the same flag. The loaded view is kept for getBannerView, and the ad object is kept
 * so that destory can release it.
 */
package com.evlavio.main.yt;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alliance.ssp.ad.api.SAAllianceAd;
import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.SAAllianceAdSdk;
import com.alliance.ssp.ad.api.banner.SABannerAd;
import com.alliance.ssp.ad.api.banner.SABannerAdInteractionListener;
import com.alliance.ssp.ad.api.banner.SABannerAdLoadListener;
import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;

import java.util.Map;
import java.util.UUID;

public class YtCustomerBanner extends CustomBannerAdapter {
    private static final String TAG = "YtCustomerBanner";
    /**
     * appId is passed to the SDK init, and slotId becomes the position id of every request and the
     * reported placement id.
     */
    private String appId  = "";
    private String slotId = "";
    /**
     * Only startBiddingRequest sets this, and nothing resets it, so once it is set every later
     * result of this instance goes to the bidding listener.
     */
    private boolean isBidding = false;
    /**
     * Stays null until onBannerAdLoad gets a non-null ad, so getBannerView returns null before
     * then.
     */
    private View bannerView;
    private SABannerAd bannerAd;

    /**
     * In bidding mode the numeric code is dropped and only msg reaches the fail result. If the
     * chosen listener is null, the failure is reported nowhere.
     */
    private void callLoadError(int code, String msg){
        if(isBidding){
            if(mBiddingListener != null){
                mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(msg), null);
            }
        }
        else{
            if(mLoadListener != null){
                mLoadListener.onAdLoadError(String.valueOf(code), msg);
            }
        }
    }

    private void startAdLoad(Context context){

        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                SAAllianceAdParams adParams = new SAAllianceAdParams();
                adParams.setPosId(slotId);
                // The Activity check runs inside the pool task, so even this failure is reported
                // asynchronously rather than from loadCustomNetworkAd.
                if (context == null || context instanceof Activity == false) {
                    callLoadError(393217, "context is null or context not instanceof Activity");
                    return;
                }

                SAAllianceAd saAllianceAd = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd((Activity)context);
                if (saAllianceAd == null) {
                    callLoadError(393218,"create SAAllianceAd fail");
                    return;
                }

                saAllianceAd.loadSABannerAd(adParams, null, new SABannerAdLoadListener() {
                    @Override
                    public void onBannerAdLoad(SABannerAd ad, View view) {
                        if (ad == null) {
                            callLoadError(393218,"load fail, SABannerAd is null");
                            return;
                        }

                        bannerAd = ad;
                        // With no view from the SDK, a wrap-content FrameLayout is made and
                        // showBanner renders into it, so either branch leaves bannerView non-null.
                        if(view == null){
                            FrameLayout frameLayout = new FrameLayout(context);
                            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            saAllianceAd.showBanner(frameLayout);
                            bannerView = frameLayout;
                        }
                        else{
                            bannerView = view;
                        }

                        if(isBidding) {//bidding

                            // A null or non-numeric eCPM throws inside the try and leaves 0, which
                            // the check below rejects as a bid failure.
                            double ecpm = 0;
                            try {
                                ecpm = Double.parseDouble(bannerAd.getECPM());
                            } catch (Exception e) {
                            }

                            if (ecpm <= 0) {
                                callLoadError(0, "bid ecpm error!");
                                return;
                            }

                            ATAdConst.CURRENCY currency = ATAdConst.CURRENCY.RMB;
                            String sessionId = UUID.randomUUID().toString();
                            if(mBiddingListener != null){
                                // The parsed eCPM is divided by 100: an eCPM string of "250" is
                                // bid as 2.5 in RMB. Each bid gets a fresh random UUID session id,
                                // and no cached ad object is passed.
                                mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(ecpm/100.0f, sessionId, null, currency), null);
                            }

                        }
                        else{//normal
                            if (mLoadListener != null) {
                                mLoadListener.onAdCacheLoaded();
                            }

                        }

                        // Registered only after the load result is reported. Click, close and show
                        // are forwarded to the impression listener, while onAdError goes through
                        // callLoadError to the load or bidding listener.
                        bannerAd.setBannerAdInteractionListener(new SABannerAdInteractionListener() {
                            @Override
                            public void onAdClick() {
                                if (mImpressionEventListener != null) {
                                    mImpressionEventListener.onBannerAdClicked();
                                }
                            }

                            @Override
                            public void onAdClose() {
                                if (mImpressionEventListener != null) {
                                    mImpressionEventListener.onBannerAdClose();
                                }
                            }

                            @Override
                            public void onAdError(int code, String msg) {
                                callLoadError(code, msg);
                            }

                            @Override
                            public void onAdShow() {
                                if (mImpressionEventListener != null) {
                                    mImpressionEventListener.onBannerAdShow();
                                }
                            }
                        });

                    }

                    @Override
                    public void onError(int code, String msg) {
                        callLoadError(code,msg);
                    }

                    @Override
                    public void onResourceLoad() {

                    }
                });
            }
        });
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverData, Map<String, Object> localMap) {
        // Only key presence is checked. The casts below expect String values. This error always
        // goes to mLoadListener, even in bidding mode.
        if(!serverData.containsKey("app_id") || !serverData.containsKey("unit_id")){
            if(mLoadListener != null) {
                mLoadListener.onAdLoadError("", "应用id或广告位id为空，请检查聚合后台下发配置!");
            }

            return;
        }

        appId = (String)serverData.get("app_id");
        // Init runs once per process and returns before the SDK is ready, so startAdLoad can run
        // while init is still pending.
        YtCommon.initYouTuiADN(context, appId);

        slotId = (String)serverData.get("unit_id");
        startAdLoad(context);
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverData, Map<String, Object> localMap, ATBiddingListener biddingListener) {
        // Must be set before loading because every callback reads isBidding. The passed
        // biddingListener is not stored here; the callbacks use the inherited mBiddingListener.
        isBidding = true;
        loadCustomNetworkAd(context, serverData, localMap);
        return true;
    }

    @Override
    public View getBannerView() {
        return bannerView;
    }

    @Override
    public void destory() {
        // Destruction is posted to the UI thread. bannerView keeps its reference after the ad is
        // destroyed.
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if(bannerAd != null){
                    bannerAd.destroy();
                    bannerAd = null;
                }
            }
        });
    }

    @Override
    public String getNetworkSDKVersion() {
        return YtCommon.getYouTuiSdkVersion();
    }

    @Override
    public String getNetworkName() {
        return YtCommon.getYouTuiName();
    }

    @Override
    public String getNetworkPlacementId() {
        return slotId;
    }
}
