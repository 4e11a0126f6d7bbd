// Stand-in for the Turbo ad SDK's MKRewardAd: a rewarded video over the TopOn (AnyThink) ATRewardVideoAd
// stand-in, with the user id and custom data that reward error reports carry.
package com.evlavio.main.tn;

import android.app.Activity;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.evlavio.main.Global;

public class MKRewardAd {
    public static String userId = "";
    public static String customData = "";

    private final ATRewardVideoAd rewardVideoAd;

    public MKRewardAd(Activity activity, String placementId, ATRewardVideoListener listener) {
        Global.rewordPlacementId = placementId;
        rewardVideoAd = new ATRewardVideoAd(activity, placementId);
        rewardVideoAd.setAdListener(listener);
    }

    public void load() {
        rewardVideoAd.load();
    }

    public boolean isAdReady() {
        return rewardVideoAd.isAdReady();
    }

    public void show(Activity activity) {
        rewardVideoAd.show(activity);
    }
}
