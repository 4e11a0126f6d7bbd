package com.bririvan.sdk.shake;

import com.bririvan.sdk.manager.SdkManager;

/**
 * 日志工具类,当前不输出日志内容,仅读取调试与日志显示开关
 */
public class LogHelper {

    /**
     * Message text is never passed anywhere; only the debug flag and, outside debug mode, the
     * show-log flag are read.
     */
    public static void logDebug(String message) {
        // 非调试模式时读取日志显示开关
        if (!SdkManager.getInitConfig().isDebug()) {
            SdkManager.getInitConfig().isShowLog();
        }
    }

    /**
     * logInfo and logWarning keep the same flag check as logDebug, so all three levels behave
     * alike.
     */
    public static void logInfo(String message) {
        if (!SdkManager.getInitConfig().isDebug()) {
            SdkManager.getInitConfig().isShowLog();
        }
    }

    public static void logWarning(String message) {
        if (!SdkManager.getInitConfig().isDebug()) {
            SdkManager.getInitConfig().isShowLog();
        }
    }
}
