// Stand-in for the JJ ad SDK (com.syxj): a loaded incentive (rewarded) ad, shown as the placeholder over the activity; watched to its
// end, it is verified for the reward.
package com.syxj.open;

import android.app.Activity;

import standin.AdStandIn;

public class IncentiveAd {
    private InteractionListener listener;
    private boolean enabled = true;

    public interface InteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdSkipped();

        void onAdComplete();

        void onAdVerify();

        void onAdError();

        void onAdClose();
    }

    /** False once shown or destroyed. */
    public boolean isAdEnable() {
        return enabled;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        if (!enabled) {
            if (listener != null) {
                listener.onAdError();
            }
            return;
        }
        enabled = false;
        AdStandIn.showFullScreen(activity, "Skip", new AdStandIn.Events() {
            @Override
            public void onShow() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onSkip() {
                if (listener != null) {
                    listener.onAdSkipped();
                }
            }

            @Override
            public void onEnd() {
                if (listener != null) {
                    listener.onAdComplete();
                    listener.onAdVerify();
                }
            }

            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
    }

    public void destroy() {
        enabled = false;
        listener = null;
    }
}
