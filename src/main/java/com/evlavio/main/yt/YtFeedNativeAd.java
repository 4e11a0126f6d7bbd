/*
 * Host-rendered native ad. getTitle and getDescriptionText read the SDK data until destroy clears
 * it, and after that return the base class values. prepare runs the base prepare first. It then
 * registers the root view and the prepare info's click views with the SDK, whose show and click
 * events become impression and click notifications.
 */
package com.evlavio.main.yt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alliance.ssp.ad.api.SAAllianceNativeFeedAdData;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

/**
 * Native feed ad of YouTui, rendered by the host: its text comes from the SDK ad, and prepare
 * registers the host's views so that the SDK events reach the framework's notify calls.
 */
public class YtFeedNativeAd extends CustomNativeAd {
    private Context context;
    private SAAllianceNativeFeedAdData nativeAdData;

    public YtFeedNativeAd(Context context, SAAllianceNativeFeedAdData nativeAdData) {
        this.context = context;
        this.nativeAdData = nativeAdData;
    }

    @Override
    public String getTitle() {
        if (nativeAdData != null)
            return nativeAdData.getTitle();
        return super.getTitle();
    }

    @Override
    public String getDescriptionText() {
        if (nativeAdData != null)
            return nativeAdData.getDescription();
        return super.getDescriptionText();
    }

    @Override
    public boolean isNativeExpress() {
        return false;
    }

    @Override
    public void prepare(View view, ATNativePrepareInfo atNativePrepareInfo) {
        // Runs first, even when registration is skipped below.
        super.prepare(view, atNativePrepareInfo);
        // Registration needs live data and a ViewGroup root. After destroy, or for a plain View,
        // only the base prepare takes effect and no SDK events reach the framework.
        if (nativeAdData == null || !(view instanceof ViewGroup)) {
            return;
        }
        nativeAdData.registerViews((ViewGroup) view, atNativePrepareInfo.getClickViewList(),
                new SAAllianceNativeFeedAdData.InteractionListener() {
                    @Override
                    public void onAdShow() {
                        notifyAdImpression();
                    }

                    @Override
                    public void onAdClick() {
                        notifyAdClicked();
                    }
                });
    }

    @Override
    public void destroy() {
        // Only drops the reference; later getters fall back to the base class and later prepare
        // calls skip registration.
        nativeAdData = null;
    }
}
