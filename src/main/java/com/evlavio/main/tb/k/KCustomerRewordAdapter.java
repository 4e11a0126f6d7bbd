/*
 * WindMill reward adapter for KsAdSDK. loadAd reads the ids and calls KCommon.initSDK, and on
 * start success startLoadAd requests a reward video. The first returned ad is stored and, under
 * bidding, its price is reported before load success. showAd attaches a listener that maps
 * playback events to WindMill callbacks and then plays the ad.
 */
package com.evlavio.main.tb.k;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.evlavio.main.TurboLog;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomRewardAdapter;
import com.windmill.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class KCustomerRewordAdapter extends WMCustomRewardAdapter {
    private String mUnitId;
    private String mAppId;

    /**
     * loadAd resets it to false and a loaded ad sets it to true. destroyAd does not touch it.
     */
    private boolean isReady;
    private KsRewardVideoAd rewardVideoAd;

    @Override
    public void destroyAd() {
        rewardVideoAd = null;
    }

    @Override
    public boolean isReady() {
        return isReady;
    }


    @Override
    public void loadAd(Activity activity, Map<String, Object> localExtra, Map<String, Object> customExtra) {

        try {
            // A non-String value throws ClassCastException, which the catch at the end reports as
            // a load failure.
            mUnitId = (String) customExtra.get("placementId");
            String customInfo = (String) customExtra.get("custom_info");
            JSONObject jsonObject = new JSONObject(customInfo);
            // getString throws when appId is absent. The catch below then fails the load.
            mAppId = jsonObject.getString("appId");
            isReady = false;
            TurboLog.i("k_reward_loadad:" + mAppId + "     -----------    " + mUnitId);
            // Empty ids fail the load.
            if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mUnitId)) {
                callLoadFail(new WMAdapterError(KCommon.Common_ERROR_TYPE_PARAMS, "appId or placementId is empty"));
                return;
            }

            // The SDK is initialized on every load. Loading starts only after the start callback
            // succeeds.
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
            // Every setup failure, JSON errors included, reports the PARAMS code 65331.
            callLoadFail(new WMAdapterError(KCommon.Common_ERROR_TYPE_PARAMS, e.getMessage()));
        }
    }

    public void startLoadAd() {
        try {
            // placementId must be a decimal long. A parse failure is caught below and fails the
            // load.
            KsScene.Builder builder = new KsScene.Builder(Long.parseLong(mUnitId));
            KsAdSDK.getLoadManager().loadRewardVideoAd(builder.build(),
                    new KsLoadManager.RewardVideoAdListener() {
                        @Override
                        public void onError(int code, String msg) {
                            callLoadFail(new WMAdapterError(code, msg));
                        }

                        @Override
                        public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> list) {

                        }

                        @Override
                        public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                            if (null == list || list.isEmpty()) {
                                callLoadFail(new WMAdapterError(KCommon.Common_ERROR_TYPE_LOAD, "无广告返回"));
                                return;
                            }
                            isReady = true;
                            // Only the first ad is kept. Any further ads in the list are dropped.
                            rewardVideoAd = list.get(0);
                            // Under bidding type 1 the price is reported before load success. An
                            // eCPM of 1250.0 is sent as "1250.0", and zero or a negative value is
                            // sent as "0", in CNY.
                            if (getBiddingType() == 1) {
                                // The first list element may itself be null, which fails the load
                                // instead of reporting a price.
                                if (rewardVideoAd != null) {
                                    double ecpm = rewardVideoAd.getECPM();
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
    public void showAd(Activity activity, HashMap<String, String> localExtra, Map<String, Object> customExtra) {
        // With no stored ad, the failure goes through the load-fail callback, not a play error.
        if (rewardVideoAd == null) {
            callLoadFail(new WMAdapterError(KCommon.Common_ERROR_TYPE_LOAD, "load fail"));
            return;
        }
        // The listener is attached at show time, so playback events reach WindMill only after
        // showAd.
        rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdClicked() {
                callVideoAdClick();
            }

            @Override
            public void onPageDismiss() {
                callVideoAdClosed();
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                callVideoAdPlayError(new WMAdapterError(code, "激励视频广告播放出错"));
            }

            @Override
            public void onVideoPlayEnd() {
                callVideoAdPlayComplete();
            }

            @Override
            public void onVideoPlayStart() {
                callVideoAdShow();
            }

            @Override
            public void onVideoSkipToEnd(long playDuration) {
                callVideoAdSkipped();
            }

            // The map form is ignored. The reward is reported only from the no-argument
            // onRewardVerify below.
            @Override
            public void onRewardVerify(Map<String, Object> map) {

            }

            @Override
            public void onRewardVerify() {
                callVideoAdReward(true);
            }

            @Override
            public void onExtraRewardVerify(int extraRewardType) {

            }

            @Override
            public void onRewardStepVerify(int taskType, int currentTaskStatus) {

            }
        });
        // Plays with the SDK's default configuration.
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().build();
        rewardVideoAd.showRewardVideoAd(activity, config);

    }
}
