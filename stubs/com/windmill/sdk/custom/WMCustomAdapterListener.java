// Stand-in for the WindMill (ToBid) ad SDK: the mediation host's side of a custom network, which hears each call... that the network's
// proxy or adapter makes, by name and with its arguments.
package com.windmill.sdk.custom;

public interface WMCustomAdapterListener {
    void onCall(String call, Object... args);
}
