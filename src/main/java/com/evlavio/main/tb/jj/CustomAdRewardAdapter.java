/*
 * Plugs the JjSdk incentive ad into WindMill's custom reward adapter. loadAd reads placementId,
 * and startLoad requests the ad on a pool thread. When an enabled ad arrives, startLoad stores it
 * and forwards its playback events to WindMill reward callbacks. showAd plays the stored ad.
 * isReady only reports whether an ad is stored, and destroyAd releases it.
 */
package com.evlavio.main.tb.jj;

import android.app.Activity;
import android.content.Context;

import com.syxj.open.AdManager;
import com.syxj.open.IncentiveAd;
import com.syxj.views.JjSdk;
import com.evlavio.main.yt.ThreadUtils;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomRewardAdapter;

import java.util.HashMap;
import java.util.Map;

public class CustomAdRewardAdapter extends WMCustomRewardAdapter {
    /**
     * Set by loadAd and read by the pool task when it runs, so each load uses the last placementId
     * seen.
     */
    private String unitid = "";
    /** 激励视频广告实体类 **/
    private IncentiveAd incentiveAd;

    @Override
    public void destroyAd() {
        if (incentiveAd != null) {
            incentiveAd.destroy();
        }
        // Cleared even when the ad was already null, so isReady reports false afterwards.
        incentiveAd = null;
    }

    @Override
    public boolean isReady() {
        return incentiveAd != null;
    }

    @Override
    public void loadAd(Activity activity, Map<String, Object> localExtra, Map<String, Object> customExtra) {
        try {
            // Only the key is checked. A non-String value throws ClassCastException, which the
            // catch below reports as a load failure.
            if(customExtra.containsKey("placementId")){
                unitid = (String) customExtra.get("placementId");
                startLoad(activity,customExtra);
            }else{
                callLoadFail(new WMAdapterError(11111," unitid is empty!"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a null customExtra, is reported with code 11111 and the
            // exception message.
            callLoadFail(new WMAdapterError(11111, e.getMessage()));
        }
    }

    /**
     * 激励视频于{@link #loadAd(Activity, Map, Map)}调用成功后调用，将其缓存起来等待播放时机
     */
    private void startLoad(Context context, Map<String, Object> customExtra) {
        // The SDK request is made off the caller's thread, so loadAd returns before any load
        // callback.
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                JjSdk.requestIncentiveAd(unitid, new AdManager.IncentiveAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        callLoadFail(new WMAdapterError(code,msg));
                    }

                    @Override
                    public void onLoaded(IncentiveAd incentiveAd) {
                        // An ad that is not enabled fails the load, so a stored ad always has the
                        // interaction listener that forwards its playback events.
                        if (incentiveAd == null || !incentiveAd.isAdEnable()) {
                            callLoadFail(new WMAdapterError(11111, "ad is not enable"));
                            return;
                        }
                        callLoadSuccess();
                        CustomAdRewardAdapter.this.incentiveAd = incentiveAd;
                        if (CustomAdRewardAdapter.this.incentiveAd != null && incentiveAd.isAdEnable()) {
                            CustomAdRewardAdapter.this.incentiveAd.setInteractionListener(new IncentiveAd.InteractionListener() {
                                @Override
                                public void onAdClose() {
                                    callVideoAdClosed();
                                }

                                @Override
                                public void onAdError() {
                                    callVideoAdPlayError(new WMAdapterError(11112, "播放出错"));
                                }

                                @Override
                                public void onAdShow() {
                                    callVideoAdShow();
                                }

                                @Override
                                public void onAdClick() {
                                    callVideoAdClick();
                                }

                                @Override
                                public void onAdVerify() {
                                    // Ad verification is reported to WindMill as a granted reward.
                                    callVideoAdReward(true);
                                }

                                @Override
                                public void onAdSkipped() {
                                    callVideoAdSkipped();
                                }

                                @Override
                                public void onAdComplete() {
                                    callVideoAdPlayComplete();
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> localExtra, Map<String, Object> customExtra) {
        // showAd returns before playback starts. If no ad is stored when the task runs, nothing is
        // shown and no callback fires.
        ThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                if (incentiveAd != null)
                    incentiveAd.showAd(activity);
            }
        });
    }
}
