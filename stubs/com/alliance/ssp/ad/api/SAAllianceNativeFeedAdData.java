// Stand-in for the YouTui ad SDK (SAAllianceAd): a loaded native feed ad: its text, and the views the host registers for its events.
package com.alliance.ssp.ad.api;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import standin.AdStandIn;

public class SAAllianceNativeFeedAdData {
    private final String ecpm = String.valueOf(AdStandIn.ecpm);

    public interface InteractionListener {
        void onAdShow();

        void onAdClick();
    }

    /** eCPM in cents. */
    public String getECPM() {
        return ecpm;
    }

    public String getTitle() {
        return "Ad";
    }

    public String getDescription() {
        return "Ad";
    }

    /** Shown once the container is on screen; a tap on any click view is a click. */
    public void registerViews(ViewGroup container, List<View> clickViews, InteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClick());
        }
        if (container.isAttachedToWindow()) {
            listener.onAdShow();
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    container.removeOnAttachStateChangeListener(this);
                    listener.onAdShow();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }
}
