// Stand-in for the WindMill (ToBid) ad SDK: an interstitial ad, shown as the placeholder over the activity.
package com.windmill.sdk.interstitial;

import android.app.Activity;

import com.windmill.sdk.WMAdBase;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;

import standin.AdStandIn;

public class WMInterstitialAd extends WMAdBase {
    private WMInterstitialAdListener listener;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        super(request.placementId);
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load();
    }

    @Override
    protected void onLoadSuccess() {
        listener.onInterstitialAdLoadSuccess(placementId);
    }

    @Override
    protected void onLoadError(WindMillError error) {
        listener.onInterstitialAdLoadError(error, placementId);
    }

    public void show(Activity activity, HashMap<String, String> options) {
        AdInfo info = takeCached();
        AdStandIn.showFullScreen(activity, "Close", new AdStandIn.Events() {
            @Override
            public void onShow() {
                listener.onInterstitialAdPlayStart(info);
            }

            @Override
            public void onClick() {
                listener.onInterstitialAdClicked(info);
            }

            @Override
            public void onEnd() {
                listener.onInterstitialAdPlayEnd(info);
            }

            @Override
            public void onClose() {
                listener.onInterstitialAdClosed(info);
            }
        });
    }
}
