/*
 * Turns a native ad's close-button click into an MKAdInfo for Global.nativePlacementId and passes
 * it to onAdClose, an empty hook that a subclass overrides.
 */
package com.evlavio.main.tn;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.evlavio.main.Global;

public class MkNativeDislikeListener extends ATNativeDislikeListener {
    @Override
    public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {
        MKAdInfo mkAdInfo = new MKAdInfo(entity, Global.nativePlacementId);
        onAdClose(mkAdInfo);
    }

    public void onAdClose(MKAdInfo adInfo) {
    }
}
