// Stand-in for the YouTui ad SDK (SAAllianceAd): the loads of one activity; each delivers one ad, or the error that standin.AdStandIn asks for.
package com.alliance.ssp.ad.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.alliance.ssp.ad.api.banner.SABannerAd;
import com.alliance.ssp.ad.api.banner.SABannerAdLoadListener;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAd;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAdLoadListener;
import com.alliance.ssp.ad.api.nativead.SANativeFeedAdLoadListener;

import java.util.Collections;

import standin.AdStandIn;

/**
 * This stub fetches no ad. Each load ignores the position id in params and answers through
 * AdStandIn with one placeholder ad or AdStandIn's error, whereas the SDK requests an ad for that
 * position from its server.
 */
public class SAAllianceAd {
    private final Activity activity;
    private SABannerAd bannerAd;

    SAAllianceAd(Activity activity) {
        this.activity = activity;
    }

    /** With a container the banner shows in it and its view is handed back; else showBanner places it. */
    public void loadSABannerAd(SAAllianceAdParams params, ViewGroup container, SABannerAdLoadListener listener) {
        AdStandIn.post(() -> {
            if (AdStandIn.failing()) {
                listener.onError(AdStandIn.errorCode, AdStandIn.errorMessage);
                return;
            }
            bannerAd = new SABannerAd(activity);
            if (container != null) {
                showBanner(container);
            }
            listener.onBannerAdLoad(bannerAd, container);
            listener.onResourceLoad();
        });
    }

    public void showBanner(ViewGroup container) {
        if (bannerAd != null) {
            container.addView(bannerAd.getView());
        }
    }

    public void loadSAExpressFeedAd(SAAllianceAdParams params, ViewGroup container, SAExpressFeedAdLoadListener listener) {
        AdStandIn.post(() -> {
            if (AdStandIn.failing()) {
                listener.onError(AdStandIn.errorCode, AdStandIn.errorMessage);
                return;
            }
            listener.onExpressFeedAdLoad(Collections.singletonList(new SAExpressFeedAd(activity, params.getImageAcceptedWidth())));
            listener.onResourceLoad();
        });
    }

    public void loadSANativeFeedAd(SAAllianceAdParams params, SANativeFeedAdLoadListener listener) {
        AdStandIn.post(() -> {
            if (AdStandIn.failing()) {
                listener.onError(AdStandIn.errorCode, AdStandIn.errorMessage);
                return;
            }
            listener.onNativeFeedAdLoad(new SAAllianceNativeFeedAdData());
            listener.onResourceLoad();
        });
    }
}
