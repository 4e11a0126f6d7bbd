/*
 * A RelativeLayout used as the content layer of an ad view, created from a context and a Bundle.
 */
package com.evvolin.ssp.ad.widget;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

/**
 * The layer of an ad view that holds its content (the sku background and the content view).
 */
public class AdContentView extends RelativeLayout {

    public AdContentView(Context context, Bundle params) {
        super(context);
    }
}
