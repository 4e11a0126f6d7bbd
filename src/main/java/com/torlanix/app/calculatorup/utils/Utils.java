/*
 * Builds version details for crash logs: the device part from Build constants, the app part from
 * the package manager.
 */
package com.torlanix.app.calculatorup.utils;

import android.content.Context;
import android.os.Build;

/**
 * 通用工具类：崩溃日志使用的设备与版本信息
 */
public class Utils {

    /**
     * 设备信息，与反馈和更新接口上报的格式相同
     */
    public static String getDeviceInfo() {
        // With SDK 33 and release 13 this yields {"sdk_version":33,"android_version":"13"}.
        return "{\"sdk_version\":" + Build.VERSION.SDK_INT
                + ",\"android_version\":\"" + Build.VERSION.RELEASE + "\"}";
    }

    /**
     * 应用版本名，读取失败时返回 "unknown"
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure, including a null context, returns this fallback instead of an
            // exception.
            return "unknown";
        }
    }
}
