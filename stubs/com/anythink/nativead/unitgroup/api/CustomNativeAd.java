// Stand-in for TopOn's (AnyThink) base of a custom network's native ad: the assets the host renders
// (none by default) and the notify calls that reach the host's event listener.
package com.anythink.nativead.unitgroup.api;

import android.graphics.Bitmap;
import android.view.View;

import com.anythink.core.api.ATNativeAdInfo;
import com.anythink.nativead.api.ATNativePrepareInfo;

public abstract class CustomNativeAd {
    protected CustomNativeEventListener mEventListener;

    public String getTitle() {
        return null;
    }

    public String getDescriptionText() {
        return null;
    }

    public String getIconImageUrl() {
        return null;
    }

    public String getMainImageUrl() {
        return null;
    }

    public String getCallToActionText() {
        return null;
    }

    public String getAdFrom() {
        return null;
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public View getAdMediaView(Object... objects) {
        return null;
    }

    public boolean isNativeExpress() {
        return false;
    }

    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
    }

    public void registerListener(View view, ATNativeAdInfo.AdPrepareInfo adPrepareInfo) {
    }

    public void destroy() {
    }

    public final void notifyAdImpression() {
        if (mEventListener != null) {
            mEventListener.onAdImpressed();
        }
    }

    public final void notifyAdClicked() {
        if (mEventListener != null) {
            mEventListener.onAdClicked();
        }
    }

    public final void notifyAdDislikeClick() {
        if (mEventListener != null) {
            mEventListener.onAdDislikeButtonClick();
        }
    }
}
