// Stand-in for the UBiX ad SDK: events of a self-rendered native ad.
package com.evvolin.ssp.open.nativee;

import android.view.View;

import com.evvolin.ssp.open.AdError;

public interface UBiXNativeInteractionListener {
    void onAdExposed();

    void onAdExposeFailed(AdError error);

    void onAdClicked(View view);

    void onAdClosed();
}
