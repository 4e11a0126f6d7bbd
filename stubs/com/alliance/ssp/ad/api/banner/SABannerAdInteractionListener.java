// Stand-in for the YouTui ad SDK (SAAllianceAd): banner events.
package com.alliance.ssp.ad.api.banner;

public interface SABannerAdInteractionListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdError(int code, String msg);
}
