// Stand-in for the Kuaishou ad SDK (KsAdSDK): video play settings (none are set here).
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    public static class Builder {
        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}
