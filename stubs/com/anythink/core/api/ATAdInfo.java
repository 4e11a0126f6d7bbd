// Stand-in for TopOn (AnyThink) SDK's ATAdInfo: the facts of one shown ad that the listeners read.
package com.anythink.core.api;

import java.util.HashMap;
import java.util.Map;

public class ATAdInfo {
    private final int networkFirmId;
    private final Map<String, Object> localExtra = new HashMap<>();

    public ATAdInfo(int networkFirmId) {
        this.networkFirmId = networkFirmId;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public Map<String, Object> getLocalExtra() {
        return localExtra;
    }
}
