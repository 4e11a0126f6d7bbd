// Stand-in for the UBiX ad SDK: a banner, the placeholder with a "Close" label.
package com.evvolin.ssp.open.banner;

import android.content.Context;
import android.view.View;

import com.evvolin.ssp.open.AdError;
import com.evvolin.ssp.open.UBiXAd;

import standin.AdStandIn;

public class UBiXBannerManager extends UBiXAd {
    private UBiXBannerAdListener listener;
    private View bannerView;

    public void loadBannerAd(Context context, String posId, UBiXBannerAdListener listener) {
        request(context, posId);
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        bannerView = AdStandIn.adView(context, 0, "Close", new AdStandIn.Events() {
            @Override
            public void onShow() {
                listener.onAdExposed();
            }

            @Override
            public void onClick() {
                listener.onAdClicked();
            }

            @Override
            public void onClose() {
                listener.onAdClosed();
            }
        });
        listener.onAdLoadSucceed();
    }

    @Override
    protected void onLoadFailed(AdError error) {
        listener.onAdLoadFailed(error);
    }

    /** Null until a banner has loaded. */
    public View getBannerView() {
        return bannerView;
    }
}
