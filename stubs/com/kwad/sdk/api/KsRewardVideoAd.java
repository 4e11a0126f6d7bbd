// Stand-in for the Kuaishou ad SDK (KsAdSDK): a loaded rewarded video, shown as the placeholder over the activity; watched to its end, it grants the reward.
package com.kwad.sdk.api;

import android.app.Activity;

import java.util.Map;

import standin.AdStandIn;

public class KsRewardVideoAd {
    private final int ecpm = (int) AdStandIn.ecpm;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoSkipToEnd(long playDuration);

        void onVideoPlayStart();

        void onRewardVerify();

        void onRewardVerify(Map<String, Object> verifyParams);

        void onRewardStepVerify(int taskType, int currentTaskStatus);

        void onExtraRewardVerify(int extraRewardType);
    }

    /** eCPM in cents. */
    public int getECPM() {
        return ecpm;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The play config is ignored in this stub, unlike KsAdSDK, where it sets play options such as
     * orientation and sound.
     */
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        long[] start = new long[1];
        AdStandIn.showFullScreen(activity, "Skip", new AdStandIn.Events() {
            @Override
            public void onShow() {
                start[0] = android.os.SystemClock.uptimeMillis();
                listener.onVideoPlayStart();
            }

            @Override
            public void onClick() {
                listener.onAdClicked();
            }

            @Override
            public void onSkip() {
                listener.onVideoSkipToEnd(android.os.SystemClock.uptimeMillis() - start[0]);
            }

            @Override
            public void onEnd() {
                listener.onVideoPlayEnd();
                listener.onRewardVerify();
            }

            @Override
            public void onClose() {
                listener.onPageDismiss();
            }
        });
    }
}
