/*
 * Checks whether the app was installed by the Play Store package and whether that package is on
 * the device. verifyInstallation runs both checks and wraps them in VerificationResult. The result
 * is compliant only when both checks are true and reports a single failure reason. On API 30 and
 * above, the installer is read through getInstallSourceInfo by reflection; on older versions it
 * uses getInstallerPackageName. Any lookup failure becomes null and so counts as not installed
 * from Play.
 */
package com.torlanix.app.calculatorup.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.torlanix.app.calculatorup.R;

/**
 * 安装来源验证工具类
 * 用于验证应用是否通过Google Play官方渠道安装
 * 
 * 主要功能：
 * - 验证安装来源是否为Google Play
 * - 支持新旧API的安装来源获取
 * - 提供验证结果报告
 */
public class InstallationVerifier {

    /**
     * 验证结果封装类
     */
    public static class VerificationResult {
        /**
         * True only when the installer package name equals the Play Store package name.
         */
        private final boolean fromGooglePlay;
        /**
         * True when the package manager knows the Play Store package.
         */
        private final boolean playStoreInstalled;

        public VerificationResult(boolean fromGooglePlay, boolean playStoreInstalled) {
            this.fromGooglePlay = fromGooglePlay;
            this.playStoreInstalled = playStoreInstalled;
        }

        /**
         * 检查是否通过Google Play验证
         * @return true表示通过验证，false表示未通过
         */
        public boolean isGooglePlayCompliant() {
            // Both flags must be true. For example, a sideloaded copy on a device with the store
            // has true for the store and false for the installer, so the result is false.
            return fromGooglePlay && playStoreInstalled;
        }

        /**
         * 获取验证失败的原因描述
         * @return 失败原因的中文描述
         */
        public String getFailureReason() {
            // A missing store is reported first, even when the installer is also wrong.
            if (!playStoreInstalled) {
                return "未检测到Google Play商店";
            }
            if (!fromGooglePlay) {
                return "应用未通过Google Play官方渠道安装";
            }
            // Reached only when both flags are true, that is, when the result is compliant.
            return "未知原因";
        }

        /**
         * 获取验证失败的原因字符串
         * @param context 上下文
         * @return 失败原因的字符串资源
         */
        public String getFailureReasonString(Context context) {
            // Uses the same order as getFailureReason but returns localized string resources.
            if (!playStoreInstalled) {
                return context.getString(R.string.installation_verification_no_play_store);
            }
            if (!fromGooglePlay) {
                return context.getString(R.string.installation_verification_not_from_play);
            }
            return context.getString(R.string.installation_verification_unknown_reason);
        }

        public boolean isFromGooglePlay() {
            return fromGooglePlay;
        }

        public boolean isPlayStoreInstalled() {
            return playStoreInstalled;
        }
    }

    /**
     * Google Play商店的包名
     */
    private static final String GOOGLE_PLAY_STORE_PACKAGE = "com.android.vending";

    /**
     * 执行完整的安装来源验证
     * @param context 应用上下文
     * @return 验证结果
     */
    public static VerificationResult verifyInstallation(Context context) {
        // The two checks are independent, so their order does not affect the result.
        boolean playStoreInstalled = isPlayStoreInstalled(context);
        boolean fromGooglePlay = isInstalledFromGooglePlay(context);
        return new VerificationResult(fromGooglePlay, playStoreInstalled);
    }

    /**
     * 检查应用是否从Google Play安装
     * @param context 应用上下文
     * @return true表示从Google Play安装，false表示其他来源
     */
    public static boolean isInstalledFromGooglePlay(Context context) {
        try {
            // Failures inside the lookup are caught there and arrive here as null.
            String installerPackage = getInstallerPackageName(context);
            // Calling equals on the constant means a null installer gives false without throwing.
            return GOOGLE_PLAY_STORE_PACKAGE.equals(installerPackage);
        } catch (Exception e) {
            LogManager.e("InstallationVerifier", "获取安装器包名失败: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * 获取安装来源包名（兼容不同Android版本）
     * Android 11 (API 30) 及以上版本使用新的API
     * 旧版本使用传统API
     * @param context 应用上下文
     * @return 安装器包名
     */
    private static String getInstallerPackageName(Context context) {
        try {
            // Build.VERSION_CODES.R is API 30, where getInstallSourceInfo is available.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Android 11+ 使用新API
                java.lang.reflect.Method getInstallSourceInfoMethod = 
                    context.getPackageManager().getClass().getMethod("getInstallSourceInfo", String.class);
                // Passes the app's own package name, so the source info describes this app.
                Object installSourceInfo = getInstallSourceInfoMethod.invoke(
                    context.getPackageManager(), 
                    context.getPackageName()
                );
                java.lang.reflect.Method getInstallingPackageNameMethod = 
                    installSourceInfo.getClass().getMethod("getInstallingPackageName");
                // The installing package name can be null, which isInstalledFromGooglePlay treats
                // as not from Play.
                return (String) getInstallingPackageNameMethod.invoke(installSourceInfo);
            } else {
                // 旧版本使用传统API
                return context.getPackageManager().getInstallerPackageName(context.getPackageName());
            }
        } catch (Exception e) {
            LogManager.e("InstallationVerifier", "获取安装器包名异常: " + e.getMessage(), e);
            // Any reflection or package manager error is logged and reported as an unknown
            // installer.
            return null;
        }
    }

    /**
     * 检查设备是否安装了Google Play商店
     * @param context 应用上下文
     * @return true表示已安装Google Play商店，false表示未安装
     */
    public static boolean isPlayStoreInstalled(Context context) {
        try {
            // Flags of 0 are enough because only the package's existence matters;
            // NameNotFoundException means it is absent.
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY_STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
