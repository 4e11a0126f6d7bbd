// Stand-in for the YouTui ad SDK (SAAllianceAd): a loaded express feed ad, which renders itself into the placeholder; without an accepted width the render fails.
package com.alliance.ssp.ad.api.expressfeed;

import android.content.Context;
import android.view.View;

import standin.AdStandIn;

public class SAExpressFeedAd {
    private final String ecpm = String.valueOf(AdStandIn.ecpm);
    private final Context context;
    private final int width;
    private InteractionListener listener;

    public interface InteractionListener {
        void onRenderSuccess(View view);

        void onRenderFail(int code, String msg);

        void onAdShow();

        void onAdClick();

        void onAdClose();
    }

    public SAExpressFeedAd(Context context, int width) {
        this.context = context;
        this.width = width;
    }

    /** eCPM in cents. */
    public String getECPM() {
        return ecpm;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    /** Renders later on the main thread, and reports to the listener set then. */
    public void render() {
        AdStandIn.post(() -> {
            InteractionListener l = listener;
            if (l == null) {
                return;
            } else if (width <= 0) {
                l.onRenderFail(40020, "no accepted width");
                return;
            }
            l.onRenderSuccess(AdStandIn.adView(context, 0, "Close", new AdStandIn.Events() {
                @Override
                public void onShow() {
                    l.onAdShow();
                }

                @Override
                public void onClick() {
                    l.onAdClick();
                }

                @Override
                public void onClose() {
                    l.onAdClose();
                }
            }));
        });
    }

    public void destroy() {
        listener = null;
    }
}
