/*
 * Immutable pair set only in the constructor. splashEyeAd is typed Object so that any network's
 * object fits, and null is not rejected.
 */
package com.evlavio.main.tn;

/**
 * How a splash ad ended (the network's dismiss type) and its splash-eye ad, if the network gave one.
 */
public class MKSplashEyeAd {
    private final int dismissType;
    private final Object splashEyeAd;

    public MKSplashEyeAd(int dismissType, Object splashEyeAd) {
        this.dismissType = dismissType;
        this.splashEyeAd = splashEyeAd;
    }
}
