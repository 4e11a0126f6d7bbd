// Stand-in for the UBiX ad SDK: events of an express native ad.
package com.evvolin.ssp.open.nativee.express;

import android.view.View;

import com.evvolin.ssp.open.AdError;

public interface UBiXNativeExpressInteractionListener {
    void onAdRenderSucceed(View view);

    void onAdRenderFailed(AdError error);

    void onAdExposed();

    void onAdExposeFailed(AdError error);

    void onAdClicked(View view);

    void onAdClosed();
}
