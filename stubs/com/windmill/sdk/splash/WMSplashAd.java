// Stand-in for the WindMill (ToBid) ad SDK: a splash ad, shown as the placeholder in the given container.
package com.windmill.sdk.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.windmill.sdk.WMAdBase;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import standin.AdStandIn;

public class WMSplashAd extends WMAdBase {
    private final WMSplashAdListener listener;

    public WMSplashAd(Activity activity, WMSplashAdRequest request, WMSplashAdListener listener) {
        super(request.placementId);
        this.listener = listener;
    }

    public void loadAdOnly() {
        load();
    }

    @Override
    protected void onLoadSuccess() {
        listener.onSplashAdSuccessLoad(placementId);
    }

    @Override
    protected void onLoadError(WindMillError error) {
        listener.onSplashAdFailToLoad(error, placementId);
    }

    public void showAd(ViewGroup container) {
        AdInfo info = takeCached();
        container.removeAllViews();
        container.addView(AdStandIn.adView(container.getContext(), AdStandIn.DURATION_MS, "Skip", new AdStandIn.Events() {
            @Override
            public void onShow() {
                listener.onSplashAdSuccessPresent(info);
            }

            @Override
            public void onClick() {
                listener.onSplashAdClicked(info);
            }

            @Override
            public void onClose() {
                listener.onSplashClosed(info, null);
            }
        }));
    }
}
