/*
 * A static helper over the SDK's auto-loading interstitial. It maps this app's placement keys to
 * SDK placement ids through the JSON object in Global.placement, then preloads, checks readiness
 * and shows. All state is static and shared: count and gap mirror the "gap" preferences, which are
 * bound only once showAd has run. Each showAd call counts a request and refreshes the gap before
 * it shows. When an ad finishes auto-loading, show() uses those values to decide whether to show
 * another at once, through the activity and placement that showAd last stored in Global.
 */
package com.evlavio.main.tn;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitialAutoAd;
import com.anythink.interstitial.api.ATInterstitialAutoEventListener;
import com.anythink.interstitial.api.ATInterstitialAutoLoadListener;
import com.evlavio.main.BaseFunction;
import com.evlavio.main.DeviceUtils;
import com.evlavio.main.Global;

import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialAutoLoad {

    /**
     * Holds 2 only until the first showAd counts a request; with gap at 0, show() returns false
     * until then.
     */
    private static Integer count = 2;
    private static Integer gap = 0;
    /**
     * Stays null until showAd binds it, so addCount and initGap must not run before that.
     */
    private static SharedPreferences sharedPreferences;

    /**
     * Same counting as in InterstitialAdListener, stored under the same key, so both classes share
     * one counter.
     */
    private static void addCount() {
        count = sharedPreferences.getInt(DeviceUtils.windmillCpCount, 1);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        count++;
        edit.putInt(DeviceUtils.windmillCpCount, count);
        edit.commit();
    }

    /**
     * Runs only from showAd. A missing expiry reads as 0, which forces a gap request; the gap is
     * then read back, 0 if absent.
     */
    private static void initGap() {
        addCount();
        long expire = sharedPreferences.getLong(DeviceUtils.windmillCpExpire, 0);
        long currentTime = System.currentTimeMillis();
        if (currentTime > expire) {
            String url = DeviceUtils.getCpGap() + Global.aid;
            BaseFunction.get(url, sharedPreferences);
        }
        gap = sharedPreferences.getInt(DeviceUtils.windmillCpGap, 0);
    }

    public static void load(Context context, String[] placementIds) {
        // An entry stays null when Global.placement is null or when its key is missing, because
        // getString throws and the catch moves on to the next key; the array still goes to init at
        // full length.
        String[] strings = new String[placementIds.length];
        for (int j = 0; j < placementIds.length; j++) {
            try {
                String placement = Global.placement;
                if (placement != null) {
                    JSONObject placementJson = new JSONObject(placement);
                    String gdtPlacementId = placementJson.getString(placementIds[j]);
                    strings[j] = gdtPlacementId;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ATInterstitialAutoAd.init(context, strings, new ATInterstitialAutoLoadListener() {
            @Override
            public void onInterstitialAutoLoaded(String placementId) {
                // show() uses the count from the last showAd; with gap 1, counts 2, 4 and 6 show
                // another ad as soon as it loads.
                Boolean isShow = show();
                if (isShow) {
                    // This relies on Global.interstitialActivity having been set by an earlier
                    // showAd. Passing a null listener means events from this show reach no
                    // listener.
                    showAd(Global.interstitialActivity, Global.interstitialPlacementId, null);
                }
            }

            @Override
            public void onInterstitialAutoLoadFail(String placementId, AdError adError) {
            }
        });
    }

    /**
     * Also sets Global.interstitialPlacementId as a side effect. Returns false when
     * Global.placement is null or the key is missing.
     */
    public static Boolean isAdReady(String adPlacementId) {
        try {
            String placement = Global.placement;
            Global.interstitialPlacementId = adPlacementId;
            if (placement != null) {
                JSONObject placementJson = new JSONObject(placement);
                String gdtPlacementId = placementJson.getString(adPlacementId);
                return ATInterstitialAutoAd.isAdReady(gdtPlacementId);
            }
        } catch (JSONException e) {
            return false;
        }
        return false;
    }

    // True on every (gap + 1)-th counted request; a gap of 0 disables it
    public static Boolean show() {
        if (gap == 0) {
            return false;
        } else {
            if (count % (gap + 1) == 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * The preferences are bound again and the request is counted before the id is looked up, so a
     * key that fails the lookup is still counted.
     */
    public static void showAd(Activity activity, String adPlacementId, ATInterstitialAutoEventListener listener) {
        sharedPreferences = activity.getSharedPreferences("gap", Context.MODE_PRIVATE);
        initGap();
        try {
            String placement = Global.placement;
            // These Global fields are set before showing, so listeners and the auto-load callback
            // read this activity and placement.
            Global.interstitialActivity = activity;
            Global.interstitialPlacementId = adPlacementId;
            if (placement != null) {
                JSONObject placementJson = new JSONObject(placement);
                String gdtPlacementId = placementJson.getString(adPlacementId);
                ATInterstitialAutoAd.show(activity, gdtPlacementId, "", listener);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
