// Stand-in for TopOn (AnyThink) SDK's ATSplashAd: loads by reporting loaded (or no ad) to its listener and shows a
// plain placeholder in the given container, reporting show, click and dismiss (on its close control).
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInAd;

public class ATSplashAd {
    private final String placementId;
    private final ATSplashExListener listener;
    private boolean ready;

    public ATSplashAd(Context context, String placementId, ATSplashExListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        StandInAd.load(placementId, new StandInAd.LoadResult() {
            @Override
            public void onLoaded() {
                ready = true;
                // In this stub isTimeout is always false and onAdLoadTimeout never fires, whereas
                // the TopOn SDK reports a load that outlasts its timeout.
                listener.onAdLoaded(false);
            }

            @Override
            public void onFailed(AdError error) {
                listener.onNoAdError(error);
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity, ViewGroup container) {
        if (!ready || container == null) {
            return;
        }
        ready = false;
        final ATAdInfo info = new ATAdInfo(StandInAd.NETWORK_FIRM_ID);
        StandInAd.show(container, new Runnable() {
            @Override
            public void run() {
                listener.onAdClick(info);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdDismiss(info, new ATSplashAdExtraInfo(ATSplashAdExtraInfo.DISMISS_TYPE_CLOSE));
            }
        });
        listener.onAdShow(info);
    }
}
