// Stand-in for TopOn (AnyThink) SDK's ATRewardVideoAd: loads by reporting loaded (or no fill) to its listener; a
// show puts a plain placeholder in the Activity and reports play start, play end and reward at once, then close.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInAd;

public class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoListener listener;
    private boolean ready;

    /**
     * The context is ignored in this stub, unlike the TopOn SDK, which uses it to load the ad.
     */
    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        StandInAd.load(placementId, new StandInAd.LoadResult() {
            @Override
            public void onLoaded() {
                ready = true;
                listener.onRewardedVideoAdLoaded();
            }

            @Override
            public void onFailed(AdError error) {
                listener.onRewardedVideoAdFailed(error);
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity) {
        if (!ready || activity == null) {
            return;
        }
        ready = false;
        final ATAdInfo info = new ATAdInfo(StandInAd.NETWORK_FIRM_ID);
        ViewGroup content = activity.findViewById(android.R.id.content);
        StandInAd.show(content, new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdPlayClicked(info);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdClosed(info);
            }
        });
        listener.onRewardedVideoAdPlayStart(info);
        listener.onRewardedVideoAdPlayEnd(info);
        listener.onReward(info);
    }
}
