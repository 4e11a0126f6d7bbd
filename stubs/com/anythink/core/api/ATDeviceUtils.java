// Stand-in for TopOn (AnyThink) SDK's ATDeviceUtils: the device's advertising id (OAID); none can be had here.
package com.anythink.core.api;

public class ATDeviceUtils {
    public static String getOaid() {
        return "";
    }
}
