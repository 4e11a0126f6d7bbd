// Stand-in for TopOn (AnyThink) SDK's ATNativeDislikeListener: told when a native ad's close control is clicked.
package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;

public abstract class ATNativeDislikeListener {
    public abstract void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity);
}
