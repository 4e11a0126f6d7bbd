/*
 * Adds no fields of its own: every argument goes straight to the AdError constructor, in the same
 * order.
 */
package com.evlavio.main.tn;

import com.anythink.core.api.AdError;

/**
 * An error raised by the MK layer itself (such as the splash load timeout) rather than by the network.
 */
public class MKAdError extends AdError {
    public MKAdError(String code, String desc, String platformCode, String platformMSG) {
        super(code, desc, platformCode, platformMSG);
    }
}
