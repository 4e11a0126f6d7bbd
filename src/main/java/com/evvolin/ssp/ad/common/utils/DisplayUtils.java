/*
 * Converts dp to whole pixels by system density, rounding half up: 10dp at 2.75 gives 28.
 */
package com.evvolin.ssp.ad.common.utils;

import android.content.res.Resources;

/**
 * 尺寸换算
 */
public class DisplayUtils {

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
