/*
 * Exposes an SDK native ad as a mediation native ad that the host app lays out itself
 * (isNativeExpress is false). Each text, image and media getter reads from the wrapped NativeAd
 * and falls back to the base class when it is null. prepare hands the host's root view, click
 * views and close view to the SDK. Its listener then maps exposure, click and close onto the base
 * class's impression, click and dislike notifications. getAdLogo turns the SDK's logo drawable
 * into a Bitmap when it can.
 */
package com.evvolin.topon.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.evvolin.ssp.open.AdError;
import com.evvolin.ssp.open.nativee.NativeAd;
import com.evvolin.ssp.open.nativee.UBiXNativeInteractionListener;

public class MerakNativeUnifiedAd extends CustomNativeAd {

    private Context context;
    private NativeAd nativeAd;

    public MerakNativeUnifiedAd(Context context, NativeAd nativeAd) {
        this.context = context;
        this.nativeAd = nativeAd;
    }

    @Override
    public String getTitle() {
        if (nativeAd != null)
            return nativeAd.getTitle();
        // The base class value is used only when no SDK ad was passed in.
        return super.getTitle();
    }

    @Override
    public String getDescriptionText() {
        if (nativeAd != null)
            return nativeAd.getDesc();
        return super.getDescriptionText();
    }

    @Override
    public String getIconImageUrl() {
        if (nativeAd != null)
            return nativeAd.getAppIcon();
        return super.getIconImageUrl();
    }

    @Override
    public String getMainImageUrl() {
        if (nativeAd != null)
            return nativeAd.getImageUrl();
        return super.getMainImageUrl();
    }

    @Override
    public String getCallToActionText() {
        if (nativeAd != null)
            return nativeAd.getActionButtonText();
        return super.getCallToActionText();
    }

    @Override
    public String getAdFrom() {
        // Reports the SDK's ad source string as the framework's ad-from label.
        if (nativeAd != null)
            return nativeAd.getAdSource();
        return super.getAdFrom();
    }

    @Override
    public View getAdMediaView(Object... objects) {
        if (nativeAd != null) {
            // The SDK provides the media view; the host places it inside its own layout.
            return nativeAd.getMediaView();
        }
        return super.getAdMediaView(objects);
    }

    @Override
    public boolean isNativeExpress() {
        return false;
    }

    @Override
    public void prepare(View view, ATNativePrepareInfo atNativePrepareInfo) {
        super.prepare(view, atNativePrepareInfo);
        // Requires a non-null nativeAd and a ViewGroup root: another view type throws
        // ClassCastException. Click and close views come from the framework's prepare info.
        nativeAd.registerViews((ViewGroup) view, atNativePrepareInfo.getClickViewList(), atNativePrepareInfo.getCloseView(),
        new UBiXNativeInteractionListener() {
            @Override
            public void onAdExposed() {
                notifyAdImpression();
            }

            @Override
            public void onAdExposeFailed(AdError adError) {

            }

            @Override
            public void onAdClicked(View view) {
                notifyAdClicked();
            }

            @Override
            public void onAdClosed() {
                // A close from the SDK is reported as a dislike click, as in the express variant.
                notifyAdDislikeClick();
            }

        });
    }


    @Override
    public Bitmap getAdLogo() {
        try {
            if (nativeAd != null) {
                Drawable drawable = nativeAd.getAdLogo();
                if (drawable != null) {
                    // Only a BitmapDrawable converts here; any other drawable type throws on the
                    // cast, which the catch turns into a printed trace and the base class logo.
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    return bitmapDrawable.getBitmap();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached when there is no ad, no logo drawable or the conversion failed.
        return super.getAdLogo();
    }
}
