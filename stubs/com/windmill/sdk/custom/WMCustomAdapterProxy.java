// Stand-in for the WindMill (ToBid) ad SDK: base of a custom network's proxy, which the host creates by class name and initializes.
package com.windmill.sdk.custom;

import android.content.Context;

import java.util.Map;

public abstract class WMCustomAdapterProxy {
    private WMCustomAdapterListener hostListener;

    public void setHostListener(WMCustomAdapterListener hostListener) {
        this.hostListener = hostListener;
    }

    public abstract void initializeADN(Context context, Map<String, Object> extra);

    public abstract String getNetworkSdkVersion();

    public abstract int baseOnToBidCustomAdapterVersion();

    public abstract void notifyPrivacyStatusChange();

    public final void callInitSuccess() {
        hostListener.onCall("callInitSuccess");
    }

    public final void callInitFail(int code, String msg) {
        hostListener.onCall("callInitFail", code, msg);
    }
}
