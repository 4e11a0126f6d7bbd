// Stand-in for the UBiX ad SDK: an express native ad, which renders itself into the placeholder with a "Close" label.
package com.evvolin.ssp.open.nativee.express;

import android.content.Context;
import android.view.View;

import standin.AdStandIn;

public class NativeExpressAd {
    private final Context context;
    private final double price;
    private UBiXNativeExpressInteractionListener listener;
    private View view;

    NativeExpressAd(Context context, double price) {
        this.context = context;
        this.price = price;
    }

    /** Price in cents. */
    public double getPrice() {
        return price;
    }

    /** Renders once; a later call only changes the listener that hears the events. */
    public void renderExpressNativeAd(UBiXNativeExpressInteractionListener listener) {
        this.listener = listener;
        if (view == null) {
            view = AdStandIn.adView(context, 0, "Close", new AdStandIn.Events() {
                @Override
                public void onShow() {
                    NativeExpressAd.this.listener.onAdExposed();
                }

                @Override
                public void onClick() {
                    NativeExpressAd.this.listener.onAdClicked(view);
                }

                @Override
                public void onClose() {
                    NativeExpressAd.this.listener.onAdClosed();
                }
            });
        }
        listener.onAdRenderSucceed(view);
    }

    /** Null until rendered. */
    public View getNativeExpressView() {
        return view;
    }
}
