// Stand-in for the WindMill (ToBid) ad SDK: what a loaded or shown ad reports of itself.
package com.windmill.sdk.models;

public class AdInfo {
    private final String eCPM;

    public AdInfo(String eCPM) {
        this.eCPM = eCPM;
    }

    public String getNetworkName() {
        return "WindMill";
    }

    /** eCPM in cents. */
    public String geteCPM() {
        return eCPM;
    }
}
