/*
 * Bridges Ks SDK rewarded video ads into the mediation framework's custom rewarded-video adapter.
 * loadCustomNetworkAd checks for app_id and unit_id, has KCommon initialise the SDK, and startLoad
 * then fetches an ad for the slot and keeps the first one. In bidding mode, set by
 * startBiddingRequest, the ad's eCPM goes to mBiddingListener; otherwise mLoadListener gets a
 * cache-loaded event. show attaches a listener that turns play, click, close and reward-verify
 * callbacks into mImpressionListener events before it plays the ad; destory drops the held ad.
 */
package com.evlavio.main.k;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.List;
import java.util.Map;

public class KAdRewardAdapter extends CustomRewardVideoAdapter {
    private String appId = "";
    /**
     * Value of unit_id; startLoad needs it to parse as a long.
     */
    private String slotId = "";

    /**
     * Cleared at the start of each load and by destory, and set once an ad arrives.
     */
    private boolean isReady;
    /**
     * First ad from the last successful load; show does nothing but report failure while this is
     * null.
     */
    private KsRewardVideoAd rewardVideoAd;
    /**
     * Switched on by startBiddingRequest and not cleared, including by destory.
     */
    private boolean isC2SBidding = false;


    @Override
    public void destory() {
        // Drops the ad reference and readiness, so isAdReady is false and a later show reports
        // failure.
        rewardVideoAd = null;
        isReady = false;
    }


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
        // Both keys must exist; their values are not checked here for emptiness.
        if (serviceExtras.containsKey("app_id") && serviceExtras.containsKey("unit_id")) {
            appId = (String) serviceExtras.get("app_id");
            slotId = (String) serviceExtras.get("unit_id");
        } else {
            notifyATLoadFail("" + KCommon.Common_ERROR_TYPE_PARAMS, "应用id或广告位id为空，请检查聚合后台下发配置!");
            return;
        }

        // Cleared before initialisation, so a pending load reports not ready.
        isReady = false;
        // When the SDK has already started, KCommon calls onSuccess at once and the load begins
        // without a new init.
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
        // Without a loaded ad, the failure goes out through the load-fail path and no ad is shown.
        if (rewardVideoAd == null) {
            notifyATLoadFail("", "暂无可用激励广告，请等待缓存加载或者重新刷新");
            return;
        }

        // The listener is attached at show time, so it handles the events of this display; each
        // forward skips a null mImpressionListener.
        rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayClicked();
                }
            }

            @Override
            public void onPageDismiss() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdClosed();
                }
            }

            // code becomes the error code; extra is not forwarded.
            @Override
            public void onVideoPlayError(int code, int extra) {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayFailed(String.valueOf(code), "激励视频广告播放出错");
                }
            }

            @Override
            public void onVideoPlayEnd() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayEnd();
                }
            }

            @Override
            public void onVideoPlayStart() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayStart();
                }
            }

            // The page stays after a skip to the end; its dismiss reports the close.
            @Override
            public void onVideoSkipToEnd(long playDuration) {
            }

            // Only this no-argument callback grants the reward; the map, step and extra-reward
            // variants below stay empty, so onReward comes from here alone.
            @Override
            public void onRewardVerify() {
                if (mImpressionListener != null) {
                    mImpressionListener.onReward();
                }
            }

            @Override
            public void onRewardStepVerify(int taskType, int currentTaskStatus) {

            }

            @Override
            public void onRewardVerify(Map<String, Object> verifyParams) {
            }

            @Override
            public void onExtraRewardVerify(int rewardType) {

            }
        });
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().build();
        // Plays with the default config from an empty builder.
        rewardVideoAd.showRewardVideoAd(activity, config);
    }

    @Override
    public boolean startBiddingRequest(final Context context, final Map<String, Object> serverExtras, final Map<String, Object> localExtras, final ATBiddingListener biddingListener) {
        // Set before the load because onRewardVideoAdLoad reads the flag; true is returned
        // whatever the load's outcome.
        isC2SBidding = true;
        loadCustomNetworkAd(context, serverExtras, localExtras);
        return true;
    }


    public void startLoad() {
        final KsScene.Builder builder = new KsScene.Builder(Long.parseLong(slotId));
        KsAdSDK.getLoadManager().loadRewardVideoAd(builder.build(), new KsLoadManager.RewardVideoAdListener() {
            public void onError(int code, String msg) {
                // The int code is turned into its decimal string, e.g. 7 becomes "7".
                notifyATLoadFail(code + "", msg);
            }

            // Left empty; onRewardVideoAdLoad handles the loaded list.
            public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> adList) {
            }

            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> adList) {
                // A null or empty list counts as no fill.
                if (adList == null || adList.isEmpty()) {
                    notifyATLoadFail("", "无广告返回");
                    return;
                }
                // Readiness is set before any listener hears of the load.
                isReady = true;
                rewardVideoAd = adList.get(0);

                //c2s
                if (isC2SBidding) {
                    if (mBiddingListener != null) {
                        // rewardVideoAd was just set from a non-empty list, so this fails only
                        // when that element is null.
                        if (rewardVideoAd != null) {
                            double price = rewardVideoAd.getECPM();
                            // The getECPM price is sent in RMB cents, with the current time in
                            // milliseconds as the token string.
                            mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price, System.currentTimeMillis() + "", null, ATAdConst.CURRENCY.RMB_CENT), null);
                        } else {
                            notifyATLoadFail("", "KAd: RewardVideoAd had been destroy.");
                        }
                    }
                } else {
                    //waterFall
                    if (mLoadListener != null) {
                        // Waterfall mode sends only the cache-loaded event, without a price.
                        mLoadListener.onAdCacheLoaded();
                    }
                }
            }
        });
    }

}
