/*
 * Null-tolerant string checks and trimming built on TextUtils.isEmpty, which treats null and ""
 * alike. The blank variants also trim the string, so text made only of whitespace counts as empty
 * too.
 */
package com.torlanix.app.calculatorup.utils;

import android.text.TextUtils;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * 判断字符串是否为空（null 或空字符串）
     */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * 判断字符串是否为空（null 或空字符串 或 空白字符）
     */
    public static boolean isEmptyOrBlank(String str) {
        // The trim runs only after the null check passes, so null never reaches it. Example: " \t"
        // gives true.
        return TextUtils.isEmpty(str) || str.trim().isEmpty();
    }

    /**
     * 判断字符串是否非空（非 null 且非空字符串）
     */
    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * 判断字符串是否非空白（非 null 且非空字符串 且 非空白字符）
     */
    public static boolean isNotEmptyAndNotBlank(String str) {
        return !TextUtils.isEmpty(str) && !str.trim().isEmpty();
    }

    /**
     * 去除首尾空白字符，若为空则返回 null
     */
    public static String trimToNull(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String trimmed = str.trim();
        // Example: "  a " gives "a", while "   " gives null.
        return trimmed.isEmpty() ? null : trimmed;
    }

    /**
     * 去除首尾空白字符，若为空则返回空字符串
     */
    public static String trimToEmpty(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Example: "   " gives "", because trimming leaves nothing.
        return str.trim();
    }

    /**
     * 获取安全字符串（null 或空字符串则返回默认值）
     */
    public static String getSafeString(String str, String defaultValue) {
        // A whitespace-only string is returned as it is and is not replaced by the default.
        return isEmpty(str) ? defaultValue : str;
    }

    /**
     * 获取安全字符串（null 或空字符串则返回空字符串）
     */
    public static String getSafeString(String str) {
        return getSafeString(str, "");
    }
}
