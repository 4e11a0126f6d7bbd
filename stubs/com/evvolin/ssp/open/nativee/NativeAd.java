// Stand-in for the UBiX ad SDK: a self-rendered native ad: its text, its media view (the placeholder) and the views the host
// registers for its events.
package com.evvolin.ssp.open.nativee;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import standin.AdStandIn;

public class NativeAd {
    private final Context context;
    private final double price;

    NativeAd(Context context, double price) {
        this.context = context;
        this.price = price;
    }

    /** Price in cents. */
    public double getPrice() {
        return price;
    }

    public String getTitle() {
        return "Ad";
    }

    public String getDesc() {
        return "Ad";
    }

    /** No art is fetched: no icon, image or logo. */
    public String getAppIcon() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public Drawable getAdLogo() {
        return null;
    }

    public String getActionButtonText() {
        return "Open";
    }

    public String getAdSource() {
        return "UBiX";
    }

    public View getMediaView() {
        return AdStandIn.adView(context, 0, null, new AdStandIn.Events() {
        });
    }

    /** Exposed once the container is on screen; a tap on a click view is a click, on the close view a close. */
    public void registerViews(ViewGroup container, List<View> clickViews, View closeView, UBiXNativeInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v));
        }
        if (closeView != null) {
            closeView.setOnClickListener(v -> listener.onAdClosed());
        }
        if (container.isAttachedToWindow()) {
            listener.onAdExposed();
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    container.removeOnAttachStateChangeListener(this);
                    listener.onAdExposed();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }
}
