// Stand-in for the Kuaishou ad SDK (KsAdSDK): init and start callback.
package com.kwad.sdk.api;

public interface KsInitCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
