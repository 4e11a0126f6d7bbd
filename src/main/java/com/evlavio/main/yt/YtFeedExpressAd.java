/*
 * Bridges an express feed ad to the framework's native ad. The constructor registers the SDK
 * interaction listener before calling render, so no render callback arrives before the listener is
 * set. Show, click and close events map to the framework's impression, click and dislike
 * notifications. The rendered view is kept for getAdMediaView, which falls back to the base class
 * until rendering succeeds. destroy releases the SDK ad and the view, and a second call does
 * nothing more.
 */
package com.evlavio.main.yt;

import android.content.Context;
import android.view.View;

import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

/**
 * Express feed ad of YouTui as a native ad: rendering starts when it is made and ends in the
 * render listener; the rendered view is its media view.
 */
public class YtFeedExpressAd extends CustomNativeAd {
    private Context context;
    private SAExpressFeedAd expressAd;
    private View expressView;

    public interface ExpressAdRenderListener {
        void onRenderFail(int code, String msg);

        void onRenderSuccess();
    }

    public YtFeedExpressAd(Context context, SAExpressFeedAd expressAd, final ExpressAdRenderListener renderListener) {
        this.context = context;
        this.expressAd = expressAd;
        expressAd.setInteractionListener(new SAExpressFeedAd.InteractionListener() {
            @Override
            public void onRenderSuccess(View view) {
                // Stored before the listener is notified, so a listener that asks for the media
                // view inside onRenderSuccess already gets it.
                expressView = view;
                // renderListener may be null. Render outcomes are then dropped, but show and click
                // events still reach the framework.
                if (renderListener != null) {
                    renderListener.onRenderSuccess();
                }
            }

            @Override
            public void onRenderFail(int code, String msg) {
                if (renderListener != null) {
                    renderListener.onRenderFail(code, msg);
                }
            }

            @Override
            public void onAdShow() {
                notifyAdImpression();
            }

            @Override
            public void onAdClick() {
                notifyAdClicked();
            }

            // A close from the SDK is reported as a dislike click.
            @Override
            public void onAdClose() {
                notifyAdDislikeClick();
            }
        });
        expressAd.render();
    }

    @Override
    public boolean isNativeExpress() {
        return true;
    }

    @Override
    public View getAdMediaView(Object... objects) {
        if (expressView != null) {
            return expressView;
        }
        return super.getAdMediaView(objects);
    }

    @Override
    public void destroy() {
        if (expressAd != null) {
            expressAd.destroy();
            // Set to null so that a second destroy skips the SDK call.
            expressAd = null;
        }
        expressView = null;
    }
}
