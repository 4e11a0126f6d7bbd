// Stand-in for TopOn (AnyThink) SDK's ATInterstitial: loads by reporting loaded (or no fill) to its listener and
// shows a plain full-screen placeholder over the given Activity, reporting show, click and close.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInAd;

public class ATInterstitial {
    private final String placementId;
    private ATInterstitialListener listener;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        StandInAd.load(placementId, new StandInAd.LoadResult() {
            @Override
            public void onLoaded() {
                ready = true;
                if (listener != null) {
                    listener.onInterstitialAdLoaded();
                }
            }

            @Override
            public void onFailed(AdError error) {
                if (listener != null) {
                    listener.onInterstitialAdLoadFail(error);
                }
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /** Like a real interstitial, the ad appears (and stops being ready) a moment after show is called. */
    public void show(final Activity activity) {
        if (!ready || activity == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = false;
                display(activity);
            }
        });
    }

    private void display(Activity activity) {
        final ATAdInfo info = new ATAdInfo(StandInAd.NETWORK_FIRM_ID);
        ViewGroup content = activity.findViewById(android.R.id.content);
        StandInAd.show(content, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialAdClicked(info);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialAdClose(info);
                }
            }
        });
        if (listener != null) {
            listener.onInterstitialAdShow(info);
        }
    }
}
