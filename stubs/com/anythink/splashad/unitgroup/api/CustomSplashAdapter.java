// Stand-in for TopOn's (AnyThink) base of custom splash adapters.
package com.anythink.splashad.unitgroup.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomSplashAdapter extends ATBaseAdAdapter {
    protected CustomSplashEventListener mImpressionListener;
    /** How the splash ended; 99 is a failed show. */
    protected int mDismissType;

    public abstract void show(Activity activity, ViewGroup container);

    public abstract boolean isAdReady();
}
