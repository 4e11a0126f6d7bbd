package com.torlanix.app.calculatorup.utils;

import android.os.Build;

/**
 * Every check hinges on API level VANILLA_ICE_CREAM (35). The two version predicates are exact
 * complements, so exactly one is true.
 */
public class AndroidVersionUtils {
    
    /**
     * 检测是否为 Android 15+ 版本
     * 
     * @return true 如果是 Android 15 或更高版本
     */
    public static boolean isAndroid15OrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    }
    
    /**
     * 检测是否为 Android 14- 版本
     * 
     * @return true 如果是 Android 14 或更低版本
     */
    public static boolean isAndroid14OrLower() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM;
    }
    
    /**
     * 检测是否支持无边框画面
     * 
     * @return true 如果支持无边框画面
     */
    public static boolean supportsEdgeToEdge() {
        // Decided by API level alone, not by any window or theme setting.
        return isAndroid15OrHigher();
    }
    
    /**
     * 检测是否需要手动处理边衬区
     * 
     * @return true 如果需要手动处理边衬区
     */
    public static boolean needsManualInsetsHandling() {
        return isAndroid14OrLower();
    }
    
    /**
     * 检测是否可以使用已弃用的 API
     * 
     * @return true 如果可以使用已弃用的 API
     */
    public static boolean canUseDeprecatedSystemBarApis() {
        // Same condition as needsManualInsetsHandling; the two always agree.
        return isAndroid14OrLower();
    }
    
    /**
     * 获取 Android 版本信息
     * 
     * @return 版本信息字符串
     */
    public static String getAndroidVersionInfo() {
        return String.format("Android %s (API %d)", 
            Build.VERSION.RELEASE, 
            Build.VERSION.SDK_INT);
    }
    
    /**
     * 获取兼容性信息
     * 
     * @return 兼容性信息字符串
     */
    public static String getCompatibilityInfo() {
        // Builds four lines; the last line has no trailing newline.
        StringBuilder info = new StringBuilder();
        info.append("Android版本: ").append(getAndroidVersionInfo()).append("\n");
        info.append("无边框画面支持: ").append(supportsEdgeToEdge() ? "是" : "否").append("\n");
        info.append("需要手动处理边衬区: ").append(needsManualInsetsHandling() ? "是" : "否").append("\n");
        info.append("可使用已弃用API: ").append(canUseDeprecatedSystemBarApis() ? "是" : "否");
        return info.toString();
    }
}
