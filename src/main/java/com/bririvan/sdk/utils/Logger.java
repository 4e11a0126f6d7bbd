/*
 * Writes debug, info and warn messages to logcat under one fixed tag, whatever the showLog setting
 * is.
 */
package com.bririvan.sdk.utils;

import android.util.Log;

/**
 * SDK 日志输出
 */
public class Logger {

    private static final String TAG = "BririvanSdk";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }
}
