/*
 * Turns the SDK's auto-interstitial events into MKAdInfo or MKError and passes each one to an
 * empty hook that a subclass overrides. The placement id comes from
 * Global.interstitialPlacementId, which InterstitialAutoLoad.showAd and isAdReady set before the
 * ad shows. Unlike InterstitialAdListener, it posts no reports and never triggers a reload; only
 * the video error is recorded through Functions.collectError.
 */
package com.evlavio.main.tn;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitialAutoEventListener;
import com.evlavio.main.Global;

public class InterstitialAutoListener extends ATInterstitialAutoEventListener {

    @Override
    public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
        MKAdInfo mkAdInfo = new MKAdInfo(atAdInfo, Global.interstitialPlacementId);
        this.onInterstitialAdPlay(mkAdInfo);
    }

    @Override
    public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

        MKAdInfo mkAdInfo = new MKAdInfo(atAdInfo, Global.interstitialPlacementId);
        this.onInterstitialAdEnd(mkAdInfo);
    }

    @Override
    public void onInterstitialAdVideoError(AdError adError) {
        String placementId = Global.interstitialPlacementId;
        MKError error = new MKError(adError);
        // Recorded with code 2 under a tag that names this callback.
        Functions.collectError(error, placementId, "onInterstitialAdVideoError", 2);
        onInterstitialAdError(error, Global.interstitialPlacementId);
    }

    @Override
    public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
        String placementId = Global.interstitialPlacementId;
        MKAdInfo mkAdInfo = new MKAdInfo(atAdInfo, placementId);
        this.onInterstitialAdClick(mkAdInfo);
    }

    @Override
    public void onInterstitialAdShow(ATAdInfo atAdInfo) {
        MKAdInfo mkAdInfo = new MKAdInfo(atAdInfo, Global.interstitialPlacementId);
        this.onInterstitialAdShow(mkAdInfo);
    }

    @Override
    public void onInterstitialAdClose(ATAdInfo atAdInfo) {
        // Closing does no counting or reloading here; that state lives in InterstitialAutoLoad.
        MKAdInfo mkAdInfo = new MKAdInfo(atAdInfo, Global.interstitialPlacementId);
        this.onInterstitialAdDismiss(mkAdInfo);
    }

    /**
     * Empty hooks for a subclass.
     */
    public void onInterstitialAdDismiss(MKAdInfo mkAdInfo) {
    }

    public void onInterstitialAdPlay(MKAdInfo mkAdInfo) {
    }

    public void onInterstitialAdEnd(MKAdInfo mkAdInfo) {
    }

    public void onInterstitialAdError(MKError error, String placementId) {
    }

    public void onInterstitialAdClick(MKAdInfo mkAdInfo) {
    }

    public void onInterstitialAdShow(MKAdInfo mkAdInfo) {
    }
}
