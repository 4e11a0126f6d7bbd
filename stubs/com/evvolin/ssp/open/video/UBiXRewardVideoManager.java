// Stand-in for the UBiX ad SDK: a rewarded video, shown as the placeholder over the activity; watched to its end, it rewards.
package com.evvolin.ssp.open.video;

import android.app.Activity;
import android.content.Context;

import com.evvolin.ssp.open.AdError;
import com.evvolin.ssp.open.UBiXAd;

import standin.AdStandIn;

public class UBiXRewardVideoManager extends UBiXAd {
    private UBiXRewardVideoAdListener listener;

    public void loadRewardVideoAd(Context context, String posId, UBiXRewardVideoAdListener listener) {
        request(context, posId);
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        listener.onAdLoadSucceed();
        listener.onVideoCached();
    }

    @Override
    protected void onLoadFailed(AdError error) {
        listener.onError(error);
    }

    public void showRewardVideo(Activity activity) {
        if (!isValid()) {
            listener.onError(new AdError(1003, "no valid ad"));
            return;
        }
        destroy();
        AdStandIn.showFullScreen(activity, "Skip", new AdStandIn.Events() {
            @Override
            public void onShow() {
                listener.onAdExposed();
                listener.onVideoPlayStarted();
            }

            @Override
            public void onClick() {
                listener.onVideoClicked();
            }

            @Override
            public void onSkip() {
                listener.onVideoSkipped();
            }

            @Override
            public void onEnd() {
                listener.onVideoPlayCompleted();
                listener.onVideoRewarded();
            }

            @Override
            public void onClose() {
                listener.onAdClosed();
            }
        });
    }
}
