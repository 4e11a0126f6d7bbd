// Stand-in for the YouTui ad SDK (SAAllianceAd): init settings.
package com.alliance.ssp.ad.api;

public class SAAllianceAdInitParams {
    public static class Builder {
        public Builder setDebug(boolean debug) {
            return this;
        }

        public SAAllianceAdInitParams build() {
            return new SAAllianceAdInitParams();
        }
    }
}
