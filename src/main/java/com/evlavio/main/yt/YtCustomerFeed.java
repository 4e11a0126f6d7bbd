/*
 * Adapts an ad network's feed ads to the mediation framework's custom native adapter, with two
 * paths chosen by the server-sent unit_type. loadCustomNetworkAd stores app_id, unit_id, unit_type
 * and width, starts the one-time SDK init, and calls startAdLoad. On a pool thread, startAdLoad
 * creates the shared saAllianceAd and dispatches to loadExpressAd or loadNativeAd, which must run
 * after that field is set. Each path wraps its result in a CustomNativeAd kept in nativeAd, then
 * reports it to the bidding listener with a price or to the load listener, depending on isBidding.
 * The express path reports only after its wrapper signals render success. destory releases
 * nativeAd on the UI thread.
 */
package com.evlavio.main.yt;

import android.app.Activity;
import android.content.Context;

import com.alliance.ssp.ad.api.SAAllianceAd;
import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.SAAllianceAdSdk;
import com.alliance.ssp.ad.api.SAAllianceNativeFeedAdData;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAd;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAdLoadListener;
import com.alliance.ssp.ad.api.nativead.SANativeFeedAdLoadListener;
import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class YtCustomerFeed extends CustomNativeAdapter {
    private static final String TAG = "YtCustomerFeed";
    private String appId  = "";
    private String slotId = "";
    /**
     * Holds "express" or "native" to pick the load path. When unit_type is absent, the empty
     * default falls to the error branch of the switch.
     */
    private String slotType = "";
    /**
     * Used only by the express path, where it must parse as an integer to set the accepted image
     * width.
     */
    private String width = "";
    private String height = "";
    private boolean isBidding = false;
    private CustomNativeAd nativeAd;
    /**
     * Set in startAdLoad before either load helper is called; both helpers dereference it.
     */
    private SAAllianceAd    saAllianceAd;

    /**
     * Routes by isBidding. In bidding mode the code is dropped and only msg is sent. If the chosen
     * listener is null, the failure is lost.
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

    private void loadExpressAd(Context context, SAAllianceAdParams adParams){
        // The second argument is passed as null.
        saAllianceAd.loadSAExpressFeedAd(adParams, null, new SAExpressFeedAdLoadListener(){

            @Override
            public void onExpressFeedAdLoad(List<SAExpressFeedAd> list) {
                if (list == null || list.isEmpty()) {
                    callLoadError(393218,"load fail, ad list is null");
                    return;
                }

                // Only the first ad is wrapped, so the render callbacks report it with its own
                // price, once.
                for (SAExpressFeedAd ad : list.subList(0, 1)) {
                    // The result is held back until the wrapper reports its render outcome. A
                    // render failure goes through callLoadError, and success triggers the bid or
                    // cache-loaded report below.
                    nativeAd = new YtFeedExpressAd(context, ad,
                            new YtFeedExpressAd.ExpressAdRenderListener() {
                                @Override
                                public void onRenderFail(int code, String msg) {
                                    callLoadError(code, msg);
                                }

                                @Override
                                public void onRenderSuccess() {
                                    if (isBidding) {//bidding
                                        double ecpm = 0;
                                        try {
                                            // A null or unparsable eCPM throws inside the try and
                                            // leaves 0, which is then rejected as a bid failure.
                                            ecpm = Double.parseDouble(ad.getECPM());
                                        } catch (Exception e) {
                                        }

                                        if (ecpm <= 0) {
                                            callLoadError(0, "bid ecpm error!");
                                            return;
                                        }

                                        ATAdConst.CURRENCY currency = ATAdConst.CURRENCY.RMB;
                                        String sessionId = UUID.randomUUID().toString();
                                        if (mBiddingListener != null) {
                                            // The eCPM is divided by 100, so "120" becomes a bid
                                            // of 1.2 in RMB. The rendered wrapper is passed as the
                                            // cached ad together with a fresh UUID session id.
                                            mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(ecpm / 100.0f, sessionId, null, currency), nativeAd);
                                        }
                                    } else {//normal

                                        if (mLoadListener != null) {
                                            mLoadListener.onAdCacheLoaded(nativeAd);
                                        }
                                    }
                                }
                            });

                }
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

    /**
     * Unlike the express path, there is no render step: the wrapper is reported as soon as the
     * data loads.
     */
    private void loadNativeAd(Context context, SAAllianceAdParams adParams){
        saAllianceAd.loadSANativeFeedAd(adParams, new SANativeFeedAdLoadListener() {
            @Override
            public void onNativeFeedAdLoad(SAAllianceNativeFeedAdData saAllianceNativeFeedAdData) {
                if (saAllianceNativeFeedAdData == null) {
                    callLoadError(393218,"load fail, ad list is null");
                    return;
                }

                // The wrapper is stored before the price check, so a rejected bid still leaves it
                // in nativeAd for destory to release.
                nativeAd = new YtFeedNativeAd(context, saAllianceNativeFeedAdData);
                if(isBidding) {//bidding

                    double ecpm = 0;
                    try {
                        ecpm = Double.parseDouble(saAllianceNativeFeedAdData.getECPM());
                    } catch (Exception e) {
                    }

                    if (ecpm <= 0) {
                        callLoadError(0, "bid ecpm error!");
                        return;
                    }

                    ATAdConst.CURRENCY currency = ATAdConst.CURRENCY.RMB;
                    String sessionId = UUID.randomUUID().toString();
                    if(mBiddingListener != null){
                        // Same pricing as the express path: an eCPM of "80" becomes 0.8 RMB.
                        mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(ecpm/100.0f, sessionId, null, currency), nativeAd);
                    }

                }
                else{//normal
                    if(mLoadListener != null) {
                        mLoadListener.onAdCacheLoaded(nativeAd);
                    }
                }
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

    private void startAdLoad(Context context){
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                SAAllianceAdParams adParams = new SAAllianceAdParams();
                adParams.setPosId(slotId);
                // Fails asynchronously from the pool thread when the context cannot be cast to
                // Activity.
                if (context == null || context instanceof Activity == false) {
                    callLoadError(393217,"context is null or context not instanceof Activity");
                    return;
                }

                saAllianceAd = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd((Activity)context);
                if (saAllianceAd == null) {
                    callLoadError(393218,"create SAAllianceAd fail");
                    return;
                }

                switch (slotType) {
                    case "express":
                        // An empty width stops the express load. A width that is not an integer,
                        // such as "320px", has its exception printed and the load continues
                        // without an accepted size. Height is always requested as 0.
                        if(width.isEmpty()){
                            callLoadError(393217,"width is empty");
                            return;
                        }
                        else{
                            try {
                                adParams.setImageAcceptedWidth(Integer.valueOf(width));
                                adParams.setImageAcceptedHeight(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        loadExpressAd(context, adParams);
                        break;

                    case "native":
                        loadNativeAd(context, adParams);
                        break;

                    // Any unit_type other than the two names, including the empty default, ends
                    // here.
                    default:
                        callLoadError(393217,"未监测到原生广告类型标识，请检查聚合后台下发配置");
                        break;
                }
            }
        });
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverData, Map<String, Object> localMap) {
        // Only key presence is checked, and the String casts below expect String values. This
        // error always goes to mLoadListener, even when bidding.
        if(!serverData.containsKey("app_id") || !serverData.containsKey("unit_id")){
            if(mLoadListener != null) {
                mLoadListener.onAdLoadError("", "应用id或广告位id为空，请检查聚合后台下发配置!");
            }

            return;
        }

        appId = (String)serverData.get("app_id");
        YtCommon.initYouTuiADN(context, appId);

        // These keys are optional and may hold any type, since they are read via toString. A value
        // stored by an earlier call on the same instance is kept if the key is absent.
        if(serverData.containsKey("unit_type")){
            slotType = serverData.get("unit_type").toString();
        }

        if(serverData.containsKey("width")){
            width = serverData.get("width").toString();
        }

        slotId = (String)serverData.get("unit_id");
        startAdLoad(context);
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverData, Map<String, Object> localMap, ATBiddingListener biddingListener) {
        // Set before loading because every callback reads isBidding. Callbacks report to the
        // inherited mBiddingListener, not the argument.
        isBidding = true;
        loadCustomNetworkAd(context, serverData, localMap);
        return true;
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

    @Override
    public boolean setUserDataConsent(Context context, boolean isEUAuth, boolean isComply) {
        // Always reports false; the consent flags are not passed to the SDK.
        return false;
    }

    @Override
    public void destory() {
        // Destruction is posted to the UI thread. saAllianceAd keeps its reference.
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if(nativeAd != null){
                    nativeAd.destroy();
                    nativeAd = null;
                }
            }
        });

    }
}
