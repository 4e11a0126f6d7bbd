/*
 * Builds each endpoint by reading the system property on every call, so a changed property applies
 * to the next URL built. Each getter appends a fixed path to the base without checking the base,
 * so a trailing slash in the property gives a double slash. The three windmillCp fields are
 * preference key names, not values.
 */
package com.evlavio.main;

import java.net.URLEncoder;

/**
 * The report and parameter URLs of the ad layer, all on one base URL given by the system property
 * "turbo.server.url" (default http://127.0.0.1:18090), and the preference keys of the interstitial cadence.
 * The getters whose result callers complete with an id end with "/".
 */
public class DeviceUtils {
    public static String windmillCpCount = "windmillCpCount";
    public static String windmillCpExpire = "windmillCpExpire";
    public static String windmillCpGap = "windmillCpGap";

    private static String base() {
        // With no property set, the default base is used, so getCpShow returns that base followed
        // by /ad/interstitial/show.
        return System.getProperty("turbo.server.url", "http://127.0.0.1:18090");
    }

    public static String getCpRequest() {
        return base() + "/ad/interstitial/request";
    }

    public static String getCpShow() {
        return base() + "/ad/interstitial/show";
    }

    public static String getCpGap() {
        return base() + "/ad/interstitial/gap/";
    }

    public static String getSplashRequest() {
        return base() + "/ad/splash/request";
    }

    public static String getSplashShow() {
        return base() + "/ad/splash/show";
    }

    public static String getSplashInterstitial() {
        return base() + "/ad/splash/interstitial/";
    }

    public static String getRewardRequest() {
        return base() + "/ad/reward/request";
    }

    public static String getRewardShow() {
        return base() + "/ad/reward/show";
    }

    public static String getRewardInterstitial() {
        return base() + "/ad/reward/interstitial/";
    }

    public static String sendRewardV2() {
        return base() + "/ad/reward/v2/";
    }

    public static String getBannerRequest() {
        return base() + "/ad/banner/request";
    }

    public static String getBannerShow() {
        return base() + "/ad/banner/show";
    }

    public static String getErrorCollect() {
        return base() + "/ad/error";
    }

    public static String getSdkParams(String val) {
        try {
            // val is URL-encoded as UTF-8, and a null val becomes the text "null" through
            // String.valueOf. For example, "a b" is sent as a+b.
            return base() + "/ad/sdk/params?val=" + URLEncoder.encode(String.valueOf(val), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this only turns the checked exception into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
