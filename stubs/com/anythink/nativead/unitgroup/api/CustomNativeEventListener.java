// Stand-in for TopOn's (AnyThink) event listener of a custom native ad.
package com.anythink.nativead.unitgroup.api;

public interface CustomNativeEventListener {
    void onAdImpressed();

    void onAdClicked();

    void onAdDislikeButtonClick();
}
