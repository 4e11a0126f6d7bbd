/*
 * Static holder for process-wide SDK state. init stores the application context and the init
 * config; the server config is set and read separately. Until init runs, getContext returns null
 * and getInitConfig returns the default, with debug and logging both off. getSdkConfig stays null
 * until it is set.
 */
package com.bririvan.sdk.manager;

import android.content.Context;

import com.bririvan.sdk.config.SdkConfig2;

/**
 * SDK 全局状态: 初始化时传入的上下文与初始化配置, 以及服务器下发的 SdkConfig2
 */
public class SdkManager {

    private static Context context;
    private static InitConfig initConfig = new InitConfig(false, false);
    private static SdkConfig2 sdkConfig;

    /**
     * 初始化配置: 调试模式与日志显示开关
     */
    public static class InitConfig {
        private final boolean debug;
        private final boolean showLog;

        public InitConfig(boolean debug, boolean showLog) {
            this.debug = debug;
            this.showLog = showLog;
        }

        public boolean isDebug() {
            return debug;
        }

        public boolean isShowLog() {
            return showLog;
        }
    }

    public static void init(Context appContext, InitConfig config) {
        // Keeping the application context rather than the one passed in keeps an Activity out of
        // this static field.
        context = appContext.getApplicationContext();
        initConfig = config;
    }

    public static Context getContext() {
        return context;
    }

    public static InitConfig getInitConfig() {
        return initConfig;
    }

    public static SdkConfig2 getSdkConfig() {
        return sdkConfig;
    }

    public static void setSdkConfig(SdkConfig2 config) {
        sdkConfig = config;
    }
}
