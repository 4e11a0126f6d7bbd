// Stand-in for the Wangmai ad SDK: a splash ad, which loads when it is made (one ad priced as standin.AdStandIn says, or its
// error) and shows as the placeholder in the given container.
package com.wangmai.appsdkdex.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.wangmai.appsdkdex.WMAdSdk;
import com.wangmai.common.Ilistener.XAdSplashListener;
import com.wangmai.common.bean.WMAdSlot;

import standin.AdStandIn;

public class WMAdSplashad {
    private final WMAdSlot slot;
    private XAdSplashListener listener;
    private double ecpm;

    public WMAdSplashad(Activity activity, WMAdSlot slot, XAdSplashListener listener) {
        this.slot = slot;
        this.listener = listener;
        AdStandIn.post(() -> {
            if (this.listener == null) {
                return;
            }
            if (!WMAdSdk.isInitialized()) {
                this.listener.onNoAd("Wangmai SDK is not initialized");
            } else if (AdStandIn.failing()) {
                this.listener.onNoAd(AdStandIn.errorCode + " " + AdStandIn.errorMessage);
            } else {
                ecpm = AdStandIn.ecpm;
                this.listener.onAdRequest();
            }
        });
    }

    /** eCPM in cents. */
    public double getECPM() {
        return ecpm;
    }

    public String getAdSlotId() {
        return slot.getSlotId();
    }

    public void show(ViewGroup container) {
        XAdSplashListener l = listener;
        container.addView(AdStandIn.adView(container.getContext(), AdStandIn.DURATION_MS, "Skip", new AdStandIn.Events() {
            @Override
            public void onShow() {
                l.onExposure();
            }

            @Override
            public void onClick() {
                l.onClick();
            }

            @Override
            public void onClose() {
                l.onAdDismissed();
            }
        }));
    }

    public void destroy() {
        listener = null;
    }
}
