package com.bririvan.sdk.shake;

import com.bririvan.sdk.manager.SdkManager;
import com.bririvan.sdk.utils.Logger;

/**
 * 日志工具类,调试模式或开启日志显示时通过 Logger 输出
 */
public class LogHelper {

    /**
     * Logs in debug mode, and outside debug mode only when the show-log flag is set.
     */
    public static void logDebug(String message) {
        // 非调试模式时读取日志显示开关
        if (SdkManager.getInitConfig().isDebug() || SdkManager.getInitConfig().isShowLog()) {
            Logger.debug(message);
        }
    }

    /**
     * logInfo and logWarning keep the same flag check as logDebug, so all three levels behave
     * alike.
     */
    public static void logInfo(String message) {
        if (SdkManager.getInitConfig().isDebug() || SdkManager.getInitConfig().isShowLog()) {
            Logger.info(message);
        }
    }

    public static void logWarning(String message) {
        if (SdkManager.getInitConfig().isDebug() || SdkManager.getInitConfig().isShowLog()) {
            Logger.warn(message);
        }
    }
}
