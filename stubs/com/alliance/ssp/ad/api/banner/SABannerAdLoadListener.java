// Stand-in for the YouTui ad SDK (SAAllianceAd): banner load events.
package com.alliance.ssp.ad.api.banner;

import android.view.View;

public interface SABannerAdLoadListener {
    void onBannerAdLoad(SABannerAd ad, View view);

    void onError(int code, String msg);

    void onResourceLoad();
}
