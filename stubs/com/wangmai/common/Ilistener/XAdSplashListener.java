// Stand-in for the Wangmai ad SDK: splash events.
package com.wangmai.common.Ilistener;

public interface XAdSplashListener {
    /** The ad has loaded. */
    void onAdRequest();

    void onNoAd(String error);

    void onExposure();

    void onClick();

    void onAdDismissed();

    void onAdZoomOut();

    void onAdZoomOutClick();

    void onAdZoomOutDismissed();
}
