// Stand-in for TopOn (AnyThink) SDK's ATSplashAdExtraInfo: how a splash ad ended, and its splash-eye ad (none here).
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
    public static final int DISMISS_TYPE_CLOSE = 1;

    private final int dismissType;

    public ATSplashAdExtraInfo(int dismissType) {
        this.dismissType = dismissType;
    }

    public int getDismissType() {
        return dismissType;
    }

    public Object getAtSplashEyeAd() {
        return null;
    }
}
