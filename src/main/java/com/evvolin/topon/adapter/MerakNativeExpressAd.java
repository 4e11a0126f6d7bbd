/*
 * Wraps an SDK express native ad as a mediation native ad that the SDK renders itself, as
 * isNativeExpress reports. The host obtains the ad view from getAdMediaView. That call starts
 * rendering with a listener, then returns the SDK's express view. The listener turns exposure,
 * click and close into the base class's impression, click and dislike notifications; render
 * results and exposure failures are ignored.
 */
package com.evvolin.topon.adapter;

import android.content.Context;
import android.view.View;

import com.anythink.core.api.ATNativeAdInfo;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.evvolin.ssp.open.AdError;
import com.evvolin.ssp.open.nativee.express.NativeExpressAd;
import com.evvolin.ssp.open.nativee.express.UBiXNativeExpressInteractionListener;

public class MerakNativeExpressAd extends CustomNativeAd {

    private Context context;
    private NativeExpressAd expressAd;

    public MerakNativeExpressAd(Context context, NativeExpressAd nativeAd) {
        this.context = context;
        this.expressAd = nativeAd;
    }

    @Override
    public boolean isNativeExpress() {
        return true;
    }

    @Override
    public void prepare(View view, ATNativePrepareInfo atNativePrepareInfo) {
        super.prepare(view, atNativePrepareInfo);
    }

    @Override
    public View getAdMediaView(Object... objects) {
        if (expressAd != null) {
            // Every call of getAdMediaView starts a new render with a new listener before handing
            // back the view.
            expressAd.renderExpressNativeAd(new UBiXNativeExpressInteractionListener() {
                @Override
                public void onAdRenderSucceed(View view) {

                }

                @Override
                public void onAdRenderFailed(AdError adError) {

                }

                @Override
                public void onAdExposed() {
                    notifyAdImpression();
                }

                @Override
                public void onAdExposeFailed(AdError adError) {

                }

                @Override
                public void onAdClosed() {
                    // Closing the express ad is reported to the framework as a dislike click.
                    notifyAdDislikeClick();
                }

                @Override
                public void onAdClicked(View view) {
                    notifyAdClicked();
                }
            });
            return expressAd.getNativeExpressView();
        }
        // Without a wrapped ad the base class supplies the view.
        return super.getAdMediaView(objects);
    }

    @Override
    public void registerListener(View view, ATNativeAdInfo.AdPrepareInfo adPrepareInfo) {
        super.registerListener(view, adPrepareInfo);
    }
}
