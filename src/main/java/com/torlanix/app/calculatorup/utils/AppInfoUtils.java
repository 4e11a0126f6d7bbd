/*
 * Every getter repeats the package manager lookup through getPackageInfo, so all of them share its
 * failure rules.
 */
package com.torlanix.app.calculatorup.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.torlanix.app.calculatorup.CalculatorUpApplication;

/**
 * The app's own version and package, read from its PackageInfo through the application context.
 * Each getter throws IllegalStateException when that information can't be read.
 */
public class AppInfoUtils {

    private AppInfoUtils() {}

    /**
     * The application context must be set first. A missing context and any lookup failure both
     * surface as IllegalStateException, and the lookup failure keeps its original cause.
     */
    private static PackageInfo getPackageInfo() {
        Context context = CalculatorUpApplication.getAppContext();
        if (context == null) {
            throw new IllegalStateException("CalculatorUpApplication 未初始化");
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            throw new IllegalStateException("读取应用信息失败", e);
        }
    }

    public static String getCurrentVersionName() {
        return getPackageInfo().versionName;
    }

    public static int getCurrentVersionCode() {
        // The cast keeps only the low 32 bits of the long version code.
        return (int) getPackageInfo().getLongVersionCode();
    }

    public static String getCurrentPackageName() {
        return getPackageInfo().packageName;
    }
}
