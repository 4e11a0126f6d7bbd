// Stand-in for the YouTui ad SDK (SAAllianceAd): an ad request.
package com.alliance.ssp.ad.api;

public class SAAllianceAdParams {
    private String posId;
    private int imageAcceptedWidth;

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setImageAcceptedWidth(int width) {
        this.imageAcceptedWidth = width;
    }

    public int getImageAcceptedWidth() {
        return imageAcceptedWidth;
    }

    public void setImageAcceptedHeight(int height) {
    }
}
