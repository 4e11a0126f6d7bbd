// Stand-in for TopOn (AnyThink) SDK's ATNativeAdView: the container a native ad is drawn in.
package com.anythink.nativead.api;

import android.content.Context;
import android.widget.FrameLayout;

public class ATNativeAdView extends FrameLayout {
    public ATNativeAdView(Context context) {
        super(context);
    }
}
