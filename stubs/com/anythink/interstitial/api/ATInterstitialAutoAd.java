// Stand-in for TopOn (AnyThink) SDK's ATInterstitialAutoAd: keeps one stand-in interstitial loaded per
// registered placement, reloading it after each close, and shows it with the given event listener.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.Map;

public class ATInterstitialAutoAd {
    private static final Map<String, ATInterstitial> ads = new HashMap<>();
    private static final Map<String, ATInterstitialAutoEventListener> eventListeners = new HashMap<>();
    private static Context appContext;
    private static ATInterstitialAutoLoadListener loadListener;

    public static void init(Context context, String[] placementIds, ATInterstitialAutoLoadListener listener) {
        appContext = context.getApplicationContext();
        loadListener = listener;
        addPlacementId(placementIds);
    }

    public static void addPlacementId(String... placementIds) {
        for (final String placementId : placementIds) {
            if (placementId == null || ads.containsKey(placementId)) {
                continue;
            }
            final ATInterstitial ad = new ATInterstitial(appContext, placementId);
            ads.put(placementId, ad);
            ad.setAdListener(new ATInterstitialListener() {
                @Override
                public void onInterstitialAdLoaded() {
                    if (loadListener != null) {
                        loadListener.onInterstitialAutoLoaded(placementId);
                    }
                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    if (loadListener != null) {
                        loadListener.onInterstitialAutoLoadFail(placementId, adError);
                    }
                }

                @Override
                public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                    ATInterstitialAutoEventListener events = eventListeners.get(placementId);
                    if (events != null) {
                        events.onInterstitialAdClicked(atAdInfo);
                    }
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                    ATInterstitialAutoEventListener events = eventListeners.get(placementId);
                    if (events != null) {
                        events.onInterstitialAdShow(atAdInfo);
                    }
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                    ATInterstitialAutoEventListener events = eventListeners.remove(placementId);
                    if (events != null) {
                        events.onInterstitialAdClose(atAdInfo);
                    }
                    ad.load();
                }

                @Override
                public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                }

                @Override
                public void onInterstitialAdVideoError(AdError adError) {
                }
            });
            ad.load();
        }
    }

    public static boolean isAdReady(String placementId) {
        ATInterstitial ad = ads.get(placementId);
        return ad != null && ad.isAdReady();
    }

    public static void show(Activity activity, String placementId, String scenario, ATInterstitialAutoEventListener listener) {
        ATInterstitial ad = ads.get(placementId);
        if (ad == null || !ad.isAdReady()) {
            return;
        }
        if (listener != null) {
            eventListeners.put(placementId, listener);
        }
        ad.show(activity);
    }
}
