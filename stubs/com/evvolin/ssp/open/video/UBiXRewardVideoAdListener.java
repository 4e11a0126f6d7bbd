// Stand-in for the UBiX ad SDK: rewarded video events.
package com.evvolin.ssp.open.video;

import com.evvolin.ssp.open.AdError;

public interface UBiXRewardVideoAdListener {
    void onAdLoadSucceed();

    void onVideoCached();

    void onError(AdError error);

    void onAdExposed();

    void onVideoPlayStarted();

    void onVideoClicked();

    void onVideoSkipped();

    void onVideoPlayCompleted();

    void onVideoRewarded();

    void onAdClosed();
}
