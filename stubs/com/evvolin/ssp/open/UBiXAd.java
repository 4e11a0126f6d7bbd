// Stand-in for the UBiX ad SDK: what its ad managers share: a load for one position, which delivers one ad priced as
// standin.AdStandIn says, or its error, or fails before init; the ad is valid until shown or destroyed.
package com.evvolin.ssp.open;

import android.content.Context;

import standin.AdStandIn;

public abstract class UBiXAd {
    protected Context context;
    protected String posId;
    private double price;
    private boolean valid;

    protected void request(Context context, String posId) {
        this.context = context;
        this.posId = posId;
    }

    public void loadAd() {
        AdStandIn.post(() -> {
            if (!UBiXInitManger.getInstance(context).isInitialized()) {
                onLoadFailed(new AdError(1002, "UBiX SDK is not initialized"));
            } else if (AdStandIn.failing()) {
                onLoadFailed(new AdError(AdStandIn.errorCode, AdStandIn.errorMessage));
            } else {
                price = AdStandIn.ecpm;
                valid = true;
                onLoaded();
            }
        });
    }

    protected abstract void onLoaded();

    protected abstract void onLoadFailed(AdError error);

    /** Price in cents. */
    public double getPrice() {
        return price;
    }

    public boolean isValid() {
        return valid;
    }

    public void destroy() {
        valid = false;
    }
}
