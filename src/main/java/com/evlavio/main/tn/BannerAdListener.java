/*
 * Adapts the ad SDK's banner callbacks into this package's own hooks, which do nothing by default,
 * so a subclass overrides only the ones it needs. Each callback takes the placement id from
 * Global.bannerPlacementId, not from the event, so that field must be set before the banner loads.
 * A load or a show is also reported by posting the placement id to a URL from DeviceUtils. A
 * failed load or auto-refresh is wrapped in MKError and recorded through Functions.collectError
 * before its hook runs.
 */
package com.evlavio.main.tn;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.evlavio.main.BaseFunction;
import com.evlavio.main.DeviceUtils;
import com.evlavio.main.Global;

public class BannerAdListener implements ATBannerListener {

    /**
     * Called once for each successful load.
     */
    private void initRequest(String placementId) {
        String url = DeviceUtils.getBannerRequest();
        BaseFunction.post(url, placementId);
    }

    /**
     * Called once for each show, ahead of the shown hook.
     */
    private void initShow(String placementId) {
        String url = DeviceUtils.getBannerShow();
        BaseFunction.post(url, placementId);
    }

    @Override
    public void onBannerLoaded() {
        String placementId = Global.bannerPlacementId;
        // The report is posted before the subclass hook runs, so it goes out whatever the hook
        // does.
        initRequest(placementId);
        onBannerAdLoadSuccess(placementId);
    }

    @Override
    public void onBannerFailed(AdError adError) {
        String placementId = Global.bannerPlacementId;
        MKError error = new MKError(adError);
        // Recorded under the "onAdLoadError" tag with code 5, the same code that auto-refresh
        // failures use.
        Functions.collectError(error, placementId, "onAdLoadError", 5);
        onBannerAdLoadError(error, placementId);
    }

    @Override
    public void onBannerClicked(ATAdInfo entity) {
        MKAdInfo mkAdInfo = new MKAdInfo(entity, Global.bannerPlacementId);
        onBannerAdClicked(mkAdInfo);
    }

    @Override
    public void onBannerShow(ATAdInfo entity) {
        String placementId = Global.bannerPlacementId;
        // Only the show is reported; clicks, closes and refreshes reach their hooks without a
        // post.
        initShow(placementId);
        MKAdInfo mkAdInfo = new MKAdInfo(entity, Global.bannerPlacementId);
        onBannerAdShown(mkAdInfo);
    }

    @Override
    public void onBannerClose(ATAdInfo entity) {
        MKAdInfo mkAdInfo = new MKAdInfo(entity, Global.bannerPlacementId);
        onBannerAdClosed(mkAdInfo);
    }

    @Override
    public void onBannerAutoRefreshed(ATAdInfo entity) {
        MKAdInfo mkAdInfo = new MKAdInfo(entity, Global.bannerPlacementId);
        onBannerAdAutoRefreshed(mkAdInfo);
    }

    @Override
    public void onBannerAutoRefreshFail(AdError adError) {
        MKError error = new MKError(adError);
        // An auto-refresh failure gets its own tag but is not posted the way a load is.
        Functions.collectError(error, Global.bannerPlacementId, "onAdAutoRefreshFail", 5);
        onBannerAdAutoRefreshFail(error, Global.bannerPlacementId);
    }

    /**
     * These hooks are empty; overriding them is how callers react to banner events.
     */
    public void onBannerAdLoadError(MKError error, String placementId) {
    }

    public void onBannerAdLoadSuccess(String placementId) {
    }

    public void onBannerAdClicked(MKAdInfo mkAdInfo) {
    }

    public void onBannerAdShown(MKAdInfo mkAdInfo) {

    }

    public void onBannerAdClosed(MKAdInfo mkAdInfo) {
    }

    public void onBannerAdAutoRefreshed(MKAdInfo mkAdInfo) {
    }

    public void onBannerAdAutoRefreshFail(MKError error, String placementId) {
    }
}
