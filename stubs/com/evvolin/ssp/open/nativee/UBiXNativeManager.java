// Stand-in for the UBiX ad SDK: the load of self-rendered native ads (one a load).
package com.evvolin.ssp.open.nativee;

import android.content.Context;

import com.evvolin.ssp.open.AdError;
import com.evvolin.ssp.open.UBiXAd;

import java.util.Collections;

public class UBiXNativeManager extends UBiXAd {
    private UBiXNativeAdListener listener;

    public void loadNativeAd(Context context, String posId, UBiXNativeAdListener listener) {
        request(context, posId);
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        listener.onAdLoadSucceed(Collections.singletonList(new NativeAd(context, getPrice())));
    }

    @Override
    protected void onLoadFailed(AdError error) {
        listener.onAdLoadFailed(error);
    }
}
