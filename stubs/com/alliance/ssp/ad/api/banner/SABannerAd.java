// Stand-in for the YouTui ad SDK (SAAllianceAd): a loaded banner, the placeholder with a "Close" label.
package com.alliance.ssp.ad.api.banner;

import android.content.Context;
import android.view.View;

import standin.AdStandIn;

/**
 * In this stub the view is a local placeholder from AdStandIn, not a fetched creative as in the
 * SDK, and destroy only drops the listener.
 */
public class SABannerAd {
    private final String ecpm = String.valueOf(AdStandIn.ecpm);
    private final Context context;
    private SABannerAdInteractionListener listener;
    private View view;

    public SABannerAd(Context context) {
        this.context = context;
    }

    /** eCPM in cents. */
    public String getECPM() {
        return ecpm;
    }

    public void setBannerAdInteractionListener(SABannerAdInteractionListener listener) {
        this.listener = listener;
    }

    public View getView() {
        if (view == null) {
            view = AdStandIn.adView(context, 0, "Close", new AdStandIn.Events() {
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
                public void onClose() {
                    if (listener != null) {
                        listener.onAdClose();
                    }
                }
            });
        }
        return view;
    }

    public void destroy() {
        listener = null;
    }
}
