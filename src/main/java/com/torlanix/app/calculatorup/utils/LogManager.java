package com.torlanix.app.calculatorup.utils;

/**
 * 日志管理工具类
 * 所有日志方法均为空实现，不输出任何日志
 */
public class LogManager {

    // 日志标签
    private static final String TAG = "CalculatorUp";

    // 调试开关
    private static final boolean DEBUG = true;

    /**
     * 输出调试日志（已禁用）
     */
    public static void d(String message) {
    }

    /**
     * 输出调试日志（已禁用）
     */
    public static void d(String tag, String message) {
    }

    /**
     * 输出信息日志（已禁用）
     */
    public static void i(String message) {
    }

    /**
     * 输出信息日志（已禁用）
     */
    public static void i(String tag, String message) {
    }

    /**
     * 输出警告日志（已禁用）
     */
    public static void w(String message) {
    }

    /**
     * 输出警告日志（已禁用）
     */
    public static void w(String tag, String message) {
    }

    /**
     * 输出错误日志（已禁用）
     */
    public static void e(String message) {
    }

    /**
     * 输出错误日志（已禁用）
     */
    public static void e(String tag, String message) {
    }

    /**
     * 输出错误日志（已禁用）
     */
    public static void e(String tag, String message, Throwable throwable) {
    }

    /**
     * 输出错误日志（已禁用）
     */
    public static void e(String tag, Throwable throwable) {
    }

    /**
     * 记录方法进入（已禁用）
     */
    public static void logMethodEntry(String tag) {
    }

    /**
     * 记录方法退出（已禁用）
     */
    public static void logMethodExit(String tag) {
    }

    /**
     * 记录方法退出（已禁用）
     */
    public static void logMethodExit(String tag, String result) {
    }
}
