/*
 * Adapts the SDK's interstitial listener: it posts a report to a DeviceUtils URL on each load and
 * each show, records load and video errors, and passes every event on to an empty hook for a
 * subclass. The placement id always comes from Global.interstitialPlacementId. Each successful
 * load adds one to a counter in the preferences and refreshes the gap, asking the server for a new
 * gap once the stored expiry time has passed. When the ad closes, showFlag reads the count and gap
 * saved at the last load to decide whether to call load on the owning MKInterstitialAd.
 */
package com.evlavio.main.tn;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitialExListener;
import com.evlavio.main.BaseFunction;
import com.evlavio.main.DeviceUtils;
import com.evlavio.main.Global;

/**
 * Reports the interstitial's load and show; whoever loaded it shows it. On close it may load again,
 * depending on a request counter and a gap kept in the "gap" preferences.
 */
public class InterstitialAdListener implements ATInterstitialExListener {

    /**
     * Only load() is called on this ad, from the close callback.
     */
    private MKInterstitialAd mkInterstitialAd;
    private Activity activity;
    /**
     * Holds 2 only until the first load; addCount then replaces it with the stored value.
     */
    private Integer count = 2;
    /**
     * Stays 0 until the first load reads it, so showFlag returns false for any close before that.
     */
    private Integer gap = 0;
    private SharedPreferences sharedPreferences;

    public InterstitialAdListener(MKInterstitialAd ad, Activity activity) {
        mkInterstitialAd = ad;
        this.activity = activity;
        this.sharedPreferences = activity.getSharedPreferences("gap", Context.MODE_PRIVATE);
    }

    /**
     * Reads the stored counter, 1 if it is absent, adds one and writes it back with a blocking
     * commit, so the first call stores 2. Afterwards the field equals the stored value.
     */
    private void addCount() {
        count = sharedPreferences.getInt(DeviceUtils.windmillCpCount, 1);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        count++;
        edit.putInt(DeviceUtils.windmillCpCount, count);
        edit.commit();
    }

    private void initCpRequest(String placementId) {
        String url = DeviceUtils.getCpRequest();
        BaseFunction.post(url, placementId);
        // Running initGap here makes the counter count successful loads.
        initGap();
    }

    private void initCpShow(String placementId) {
        String url = DeviceUtils.getCpShow();
        BaseFunction.post(url, placementId);
    }

    /**
     * The count goes up before the gap is read. A missing expiry reads as 0, so the first call
     * always requests a gap. The gap is then read from the same preferences and is 0 if it was
     * never written.
     */
    private void initGap() {
        addCount();
        long expire = sharedPreferences.getLong(DeviceUtils.windmillCpExpire, 0);
        long currentTime = System.currentTimeMillis();
        if (currentTime > expire) {
            String url = DeviceUtils.getCpGap() + Global.aid;
            BaseFunction.get(url, sharedPreferences);
        }
        gap = sharedPreferences.getInt(DeviceUtils.windmillCpGap, 0);
    }

    @Override
    public void onDeeplinkCallback(ATAdInfo adInfo, boolean isSuccess) {
    }

    @Override
    public void onDownloadConfirm(Context context, ATAdInfo adInfo, ATNetworkConfirmInfo networkConfirmInfo) {
    }

    @Override
    public void onInterstitialAdLoaded() {
        String placementId = Global.interstitialPlacementId;
        // The report and counter update run before the subclass hook.
        initCpRequest(placementId);
        onInterstitialAdLoad(placementId);
    }

    @Override
    public void onInterstitialAdLoadFail(AdError adError) {
        String placementId = Global.interstitialPlacementId;
        MKError error = new MKError(adError);
        // Recorded with code 2, the code used for every interstitial error in this package.
        Functions.collectError(error, placementId, "onInterstitialAdLoadFail", 2);
        onInterstitialAdLoadFail(error, placementId);
    }

    @Override
    public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
        String placementId = Global.interstitialPlacementId;
        MKAdInfo mkAdInfo = new MKAdInfo(atAdInfo, placementId);
        this.onInterstitialAdClick(mkAdInfo);
    }

    @Override
    public void onInterstitialAdShow(ATAdInfo atAdInfo) {
        String placementId = Global.interstitialPlacementId;
        initCpShow(placementId);
        MKAdInfo mkAdInfo = new MKAdInfo(atAdInfo, placementId);
        onInterstitialAdShow(mkAdInfo);
    }

    @Override
    public void onInterstitialAdClose(ATAdInfo atAdInfo) {
        // This uses the count and gap from the last load. With gap 2, counts 3, 6 and 9 trigger a
        // new load; the load starts before the dismiss hook runs.
        Boolean isShow = showFlag();
        if (isShow) {
            mkInterstitialAd.load();
        }
        MKAdInfo mkAdInfo = new MKAdInfo(atAdInfo, Global.interstitialPlacementId);
        this.onInterstitialAdDismiss(mkAdInfo);
    }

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
        // Video errors are recorded like load errors and then passed to onInterstitialAdError.
        Functions.collectError(error, placementId, "onInterstitialAdLoadFail", 2);
        onInterstitialAdError(error, Global.interstitialPlacementId);
    }

    /**
     * Empty hooks; a subclass overrides the ones it needs.
     */
    public void onInterstitialAdLoad(String placementId) {
    }

    public void onInterstitialAdDismiss(MKAdInfo mkAdInfo) {
    }

    public void onInterstitialAdPlay(MKAdInfo mkAdInfo) {
    }

    public void onInterstitialAdEnd(MKAdInfo mkAdInfo) {
    }

    public void onInterstitialAdError(MKError error, String placementId) {
    }

    public void onInterstitialAdLoadFail(MKError error, String placementId) {
    }

    public void onInterstitialAdClick(MKAdInfo mkAdInfo) {
    }

    public void onInterstitialAdShow(MKAdInfo mkAdInfo) {
    }

    // True on every (gap + 1)-th counted request; a gap of 0 disables it
    public Boolean showFlag() {
        if (gap == 0) {
            return false;
        } else {
            // With gap 3, count 8 gives 8 % 4 == 0, so true, while count 9 gives false.
            if (count % (gap + 1) == 0) {
                return true;
            } else {
                return false;
            }
        }
    }
}
