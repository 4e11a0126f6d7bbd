// Stand-in for TopOn's (AnyThink) base of custom banner adapters.
package com.anythink.banner.unitgroup.api;

import android.view.View;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomBannerAdapter extends ATBaseAdAdapter {
    protected CustomBannerEventListener mImpressionEventListener;

    public abstract View getBannerView();

    /** A banner is ready once it has a view. */
    public boolean isAdReady() {
        return getBannerView() != null;
    }
}
