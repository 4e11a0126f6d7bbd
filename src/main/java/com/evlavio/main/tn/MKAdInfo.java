/*
 * Immutable pair fixed at construction. Only the placement id has a getter; the ATAdInfo is held
 * as given.
 */
package com.evlavio.main.tn;

import com.anythink.core.api.ATAdInfo;

/**
 * An ad's info as the MK hooks see it: the network's ATAdInfo and the placement id it was tagged with.
 */
public class MKAdInfo {
    private final ATAdInfo atAdInfo;
    private final String placementId;

    public MKAdInfo(ATAdInfo atAdInfo, String placementId) {
        this.atAdInfo = atAdInfo;
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
