// Stand-in for the UBiX ad SDK: express native load events.
package com.evvolin.ssp.open.nativee.express;

import com.evvolin.ssp.open.AdError;

import java.util.List;

public interface UBiXNativeExpressAdListener {
    void onAdLoadSucceed(List<NativeExpressAd> ads);

    void onAdLoadFailed(AdError error);
}
