// Stand-in for the UBiX ad SDK: the load of express native ads (one a load).
package com.evvolin.ssp.open.nativee.express;

import android.content.Context;

import com.evvolin.ssp.open.AdError;
import com.evvolin.ssp.open.UBiXAd;

import java.util.Collections;

public class UBiXNativeExpressManager extends UBiXAd {
    private UBiXNativeExpressAdListener listener;

    public void loadNativeExpressAd(Context context, String posId, UBiXNativeExpressAdListener listener) {
        request(context, posId);
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        listener.onAdLoadSucceed(Collections.singletonList(new NativeExpressAd(context, getPrice())));
    }

    @Override
    protected void onLoadFailed(AdError error) {
        listener.onAdLoadFailed(error);
    }
}
