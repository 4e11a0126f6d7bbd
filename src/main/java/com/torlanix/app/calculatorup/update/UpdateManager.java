/*
 * Decides how the app reacts to version checks and gets the user to a store page or download link
 * to update. Public entry points ask UpdateService for a result and route it: an optional update
 * shows a cancellable dialog, a forced update shows a dialog with no cancel, and repeated check
 * failures eventually offer a store jump. Every dialog is posted to the main looper. Store opening
 * runs a chain of fallbacks: a server-supplied store package and URL, then AppStoreUtils, then a
 * plain download URL, then a toast asking for a manual update. The only mutable state is a
 * per-instance failure counter.
 */
package com.torlanix.app.calculatorup.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.torlanix.app.calculatorup.R;
import com.torlanix.app.calculatorup.config.PreferencesManager;
import com.torlanix.app.calculatorup.services.UpdateService;
import com.torlanix.app.calculatorup.utils.AndroidSystemUtils;
import com.torlanix.app.calculatorup.utils.AppStoreUtils;
import com.torlanix.app.calculatorup.utils.LogManager;
import com.torlanix.app.calculatorup.utils.ThemeManager;
import com.hjq.toast.Toaster;

/**
 * 应用更新管理器
 * 负责版本检查、更新管理和强制更新策略
 */
public class UpdateManager {

    private static final String TAG = "UpdateManager";
    // 连续失败阈值常量
    private static final int MAX_FAILURE_COUNT = 3;

    /**
     * Starts every store activity, resolves every string and hosts every dialog, so building and
     * showing a dialog needs a context that can hold a window, such as an Activity.
     */
    private final Context context;
    /**
     * Owned by this manager alone; it runs the startup force check and the network check and
     * clears the force flag once the user agrees to update.
     */
    private final UpdateService updateService;
    /**
     * Counts check failures in a row for this instance only; any successful callback sets it back
     * to 0, and it is not saved anywhere.
     */
    private int updateCheckFailureCount = 0;

    public UpdateManager(Context context) {
        this.context = context;
        this.updateService = new UpdateService();
    }

    /**
     * 自动跳转到应用市场
     */
    private void autoJumpToAppStore() {
        // Tries a channel-specific store intent and, if that returns false or throws, falls back
        // to AppStoreUtils, whose boolean result is ignored here.
        try {
            // 获取本地通道信息
            String localChannel = getLocalChannel();
            // getLocalChannel returns a fixed value, so this always takes the Huawei branch of
            // jumpToAppStoreByChannel.
            LogManager.i(TAG, "根据本地通道信息自动跳转: " + localChannel);
            
            // 根据通道信息自动跳转
            if (jumpToAppStoreByChannel(localChannel)) {
                LogManager.i(TAG, "自动跳转应用市场成功");
                // The success toast shows only when startActivity did not throw; it does not mean
                // the store page loaded.
                Toaster.show(context.getString(R.string.update_dialog_auto_jump_success));
            } else {
                LogManager.e(TAG, "自动跳转应用市场失败，使用默认跳转");
                // 如果根据通道跳转失败，使用默认的应用市场
                openAppStoreWithFixedRules();
            }
        } catch (Exception e) {
            LogManager.e(TAG, "自动跳转应用市场异常: " + e.getMessage());
            // 发生异常时使用默认跳转
            openAppStoreWithFixedRules();
        }
    }

    /**
     * 强制跳转到应用市场（不显示确认对话框）
     * 根据服务器返回的参数执行强制跳转
     */
    private void forceJumpToAppStore(JSONObject updateInfo) {
        // Reads the three store fields from the server payload and sends them through
        // openAppStoreWithFallback, which picks among them.
        try {
            // 获取应用市场包ID和URL
            String appstorePackageId = updateInfo.getString("appstorePackageId");
            // fastjson getString returns null for a missing key, and openAppStoreWithFallback then
            // skips that step; a null updateInfo throws here and lands in the catch below.
            String jumpAppstoreWebMainpageUrl = updateInfo.getString("jumpAppstoreWebMainpageUrl");
            String downloadPageUrl = updateInfo.getString("downloadPageUrl");
            
            LogManager.i(TAG, "执行强制更新跳转");
            
            // 使用增强的跳转逻辑
            openAppStoreWithFallback(appstorePackageId, jumpAppstoreWebMainpageUrl, downloadPageUrl);
            
        } catch (Exception e) {
            LogManager.e(TAG, "强制跳转应用市场异常: " + e.getMessage());
            // 发生异常时使用默认跳转
            openAppStoreWithFixedRules();
        }
    }

    /**
     * 获取本地安装包渠道信息
     */
    private String getLocalChannel() {
        // Returns a fixed store package name instead of reading any install-source data.
        return "com.huawei.appmarket";
    }
    
    /**
     * 根据通道信息跳转到应用市场
     */
    private boolean jumpToAppStoreByChannel(String channel) {
        try {
            // A null or empty channel returns false so the caller falls back to the default jump.
            if (channel == null || channel.isEmpty()) {
                return false;
            }
            
            // Matching ignores case: "Huawei", "HUAWEI" and "com.huawei.appmarket" all reach
            // jumpToHuaweiAppGallery. Each jump method returns its own success flag.
            switch (channel.toLowerCase()) {
                case "huawei":
                case "huaweiappgallery":
                case "com.huawei.appmarket":
                    return jumpToHuaweiAppGallery();
                    
                case "xiaomi":
                case "xiaomiappstore":
                    return jumpToXiaomiAppStore();
                    
                case "oppo":
                case "oppoappstore":
                    return jumpToOppoAppStore();
                    
                case "vivo":
                case "vivoappstore":
                    return jumpToVivoAppStore();
                    
                case "samsung":
                case "samsunggalaxystore":
                    return jumpToSamsungGalaxyStore();
                    
                case "googleplay":
                case "palmplaystore":
                    return jumpToGooglePlayStore();
                    
                // Unknown channels return false instead of throwing, so autoJumpToAppStore moves
                // on to openAppStoreWithFixedRules.
                default:
                    LogManager.w(TAG, "未知通道: " + channel + "，使用通用跳转");
                    return false;
            }
        } catch (Exception e) {
            LogManager.e(TAG, "根据通道跳转应用市场异常: " + e.getMessage());
        }
        return false;
    }
    
    /**
     * 跳转到华为应用市场
     */
    private boolean jumpToHuaweiAppGallery() {
        try {
            // Each store helper builds a deep link with this app's own package name and pins the
            // intent to one store package.
            String url = "appmarket://details?id=" + context.getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // With the package set, startActivity throws ActivityNotFoundException when that store
            // is not installed, and the catch turns that into false.
            intent.setPackage("com.huawei.appmarket");
            // NEW_TASK is needed because the context may not be an Activity, for example when the
            // jump runs from a fallback path.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogManager.e(TAG, "跳转华为应用市场失败: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 跳转到小米应用商店
     */
    private boolean jumpToXiaomiAppStore() {
        try {
            String url = "mimarket://details?id=" + context.getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setPackage("com.xiaomi.market");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogManager.e(TAG, "跳转小米应用商店失败: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 跳转到OPPO应用商店
     */
    private boolean jumpToOppoAppStore() {
        try {
            // This store's link uses the query key "packagename", not "id" as the others do.
            String url = "oppomarket://details?packagename=" + context.getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setPackage("com.oppo.market");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogManager.e(TAG, "跳转OPPO软件商店失败: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 跳转到vivo应用商店
     */
    private boolean jumpToVivoAppStore() {
        try {
            String url = "vivomarket://details?id=" + context.getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setPackage("com.vivo.appstore");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogManager.e(TAG, "跳转vivo应用商店失败: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 跳转到三星Galaxy Store
     */
    private boolean jumpToSamsungGalaxyStore() {
        try {
            // Here the package name is a path segment, not a query parameter.
            String url = "samsungapps://ProductDetail/" + context.getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setPackage("com.sec.android.app.samsungapps");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogManager.e(TAG, "跳转三星Galaxy Store失败: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 跳转到Google Play Store
     */
    private boolean jumpToGooglePlayStore() {
        try {
            String url = "market://details?id=" + context.getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogManager.e(TAG, "跳转Google Play Store失败: " + e.getMessage());
            return false;
        }
    }

    /**
     * 使用增强的跳转逻辑：优先使用配置的应用市场，失败后自动降级
     */
    private void openAppStoreWithFallback(String appstorePackageId, String jumpAppstoreWebMainpageUrl, String downloadPageUrl) {
        // Three steps, in order. Example: a package id and URL are given but that store is
        // missing, so openSpecificAppStore returns false; if AppStoreUtils also returns false, the
        // download page opens; if downloadPageUrl is empty, only the manual-update toast shows.
        try {
            // 第一步：尝试使用配置的应用市场包ID和URL
            if (appstorePackageId != null && !appstorePackageId.isEmpty() && jumpAppstoreWebMainpageUrl != null && !jumpAppstoreWebMainpageUrl.isEmpty()) {
                LogManager.i(TAG, "尝试使用配置的应用市场: " + appstorePackageId + ", URL: " + jumpAppstoreWebMainpageUrl);
                if (openSpecificAppStore(appstorePackageId, jumpAppstoreWebMainpageUrl)) {
                    LogManager.i(TAG, "成功使用配置的应用市场打开应用详情页");
                    return;
                }
                LogManager.w(TAG, "使用配置的应用市场失败，尝试固定规则");
            }
            
            // 第二步：如果configured方式失败，尝试使用固定的跳转规则
            if (openAppStoreWithFixedRules()) {
                LogManager.i(TAG, "成功使用固定规则跳转到应用市场");
                return;
            }
            LogManager.w(TAG, "使用固定规则跳转失败，尝试使用downloadPageUrl");
            
            // 第三步：如果所有方式都失败，使用downloadPageUrl
            if (downloadPageUrl != null && !downloadPageUrl.isEmpty()) {
                // openDownloadPage returns nothing, so any failure there is handled and shown
                // inside it.
                openDownloadPage(downloadPageUrl);
            } else {
                LogManager.e(TAG, "所有跳转方式都失败，且没有downloadPageUrl");
                Toaster.show(context.getString(R.string.update_manager_manual_update));
            }
            
        } catch (Exception e) {
            LogManager.e(TAG, "跳转应用市场异常: " + e.getMessage());
            Toaster.show(context.getString(R.string.update_manager_manual_update));
        }
    }

    /**
     * 使用固定规则跳转到应用市场
     */
    private boolean openAppStoreWithFixedRules() {
        // Wraps AppStoreUtils so that an exception counts as failure (false), which lets callers
        // chain the next fallback.
        try {
            // 使用原有的应用市场跳转逻辑
            return AppStoreUtils.jumpToAppStoreOrWebPage(context, context.getPackageName());
        } catch (Exception e) {
            LogManager.e(TAG, "使用固定规则跳转应用市场异常: " + e.getMessage());
        }
        return false;
    }

    /**
     * 打开下载页面
     */
    private void openDownloadPage(String url) {
        try {
            LogManager.i(TAG, "打开下载页面: " + url);
            // No package is set, so whatever default app handles the URL opens it. If none exists,
            // the catch shows the manual-update toast.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogManager.e(TAG, "打开下载页面失败: " + e.getMessage());
            Toaster.show(context.getString(R.string.update_manager_manual_update));
        }
    }

    /**
     * 打开指定的应用市场
     */
    private boolean openSpecificAppStore(String packageId, String url) {
        try {
            // Uri.parse does not check the URL, so a bad URL shows up only as an exception from
            // startActivity, which is turned into false.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setPackage(packageId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogManager.e(TAG, "打开指定应用市场失败: " + e.getMessage());
            return false;
        }
    }

    /**
     * 直接打开应用市场详情页（不显示对话框）
     */
    private void openAppStore() {
        // Same AppStoreUtils call as openAppStoreWithFixedRules, but failure ends in a toast and
        // there is no further fallback.
        try {
            boolean success = AppStoreUtils.jumpToAppStoreOrWebPage(context, context.getPackageName());
            
            if (success) {
                LogManager.i(TAG, "成功跳转到应用市场");
            } else {
                LogManager.e(TAG, "跳转应用市场失败");
                Toaster.show(context.getString(R.string.update_manager_manual_update));
            }
            
        } catch (Exception e) {
            LogManager.e(TAG, "跳转应用市场异常: " + e.getMessage());
            Toaster.show(context.getString(R.string.update_manager_manual_update));
        }
    }

    /**
     * 显示强制更新对话框（用户不能取消）
     */
    private void showForceUpdateDialog(JSONObject updateInfo) {
        // The catch covers only creating the Handler and posting; the posted runnable runs later
        // on the main thread, outside this try.
        try {
            // 获取主线程Handler
            Handler mainHandler = new Handler(Looper.getMainLooper());
            
            // 在主线程中显示对话框
            mainHandler.post(() -> {
                StringBuilder message = new StringBuilder();
                // Release notes come first, under a fixed header, then the localized force-update
                // text; empty or missing notes leave just that text.
                String releaseNotes = updateInfo.getString("releaseNotes");
                if (releaseNotes != null && !releaseNotes.isEmpty()) {
                    message.append("更新内容：\n").append(releaseNotes).append("\n\n");
                }
                message.append(context.getString(R.string.update_dialog_force_update_message));
                
                String latestVersionName = updateInfo.getString("latestVersionName");
                String title = context.getString(R.string.update_dialog_force_update_title);
                // A non-empty version name switches the title to the formatted per-version string;
                // otherwise the generic title is kept.
                if (latestVersionName != null && !latestVersionName.isEmpty()) {
                    title = context.getString(R.string.update_dialog_force_update_to_version, latestVersionName);
                }
                
                AlertDialog.Builder forceUpdateDialog = new AlertDialog.Builder(context);
                forceUpdateDialog.setTitle(title);
                forceUpdateDialog.setMessage(message.toString());
                
                // 立即更新按钮
                forceUpdateDialog.setPositiveButton(context.getString(R.string.update_dialog_update_now), (dialog, which) -> {
                    // Order: jump, then clear the force flag, then dismiss. forceJumpToAppStore
                    // handles its own exceptions, so the flag is cleared whether or not any store
                    // opened.
                    LogManager.i(TAG, "用户同意强制更新");
                    forceJumpToAppStore(updateInfo);
                    // 清除强制更新标志，允许用户继续使用
                    updateService.clearForceUpdateFlag();
                    dialog.dismiss();
                });
                
                // 退出按钮
                forceUpdateDialog.setNegativeButton(context.getString(R.string.update_dialog_exit_app), (dialog, which) -> {
                    // Exit is the only other choice, and the dialog cannot be cancelled, so the
                    // app cannot be used without picking update or exit.
                    LogManager.i(TAG, "用户选择退出应用");
                    // 直接关闭对话框
                    dialog.dismiss();
                    // 退出应用
                    AndroidSystemUtils.exitApp(context, 100L);
                });
                
                // 设置不可取消
                forceUpdateDialog.setCancelable(false);
                
                // The theme is applied between create() and show() on the built dialog.
                AlertDialog dialog = forceUpdateDialog.create();
                // 应用主题
                ThemeManager.applyDialogTheme(dialog);
                dialog.show();
            });
            
        } catch (Exception e) {
            // Fallback when posting fails: it jumps straight to the store with the same payload,
            // with no dialog and no flag clearing.
            LogManager.e(TAG, "显示强制更新对话框失败: " + e.getMessage());
            // 降级处理：直接跳转应用市场
            forceJumpToAppStore(updateInfo);
        }
    }

    /**
     * 显示确认跳应用市场对话框
     */
    private void showJumpToStoreConfirmationDialog() {
        // Shown after repeated check failures. It offers a channel-based store jump because no
        // server payload is there to use.
        try {
            // 获取主线程Handler
            Handler mainHandler = new Handler(Looper.getMainLooper());
            
            // 在主线程中显示对话框
            mainHandler.post(() -> {
                AlertDialog.Builder confirmDialog = new AlertDialog.Builder(context);
                confirmDialog.setTitle(context.getString(R.string.update_dialog_jump_to_store_title));
                confirmDialog.setMessage(context.getString(R.string.update_dialog_jump_to_store_message));
                
                // 跳转应用市场按钮
                confirmDialog.setPositiveButton(context.getString(R.string.update_dialog_jump_to_store), (dialog, which) -> {
                    LogManager.i(TAG, "用户同意跳转应用市场");
                    // The jump starts before dismiss; autoJumpToAppStore never throws, so dismiss
                    // always runs.
                    autoJumpToAppStore();
                    dialog.dismiss();
                });
                
                // 稍后重试按钮
                confirmDialog.setNegativeButton(context.getString(R.string.update_dialog_retry_later), (dialog, which) -> {
                    LogManager.i(TAG, "用户选择稍后重试");
                    // Later only closes the dialog; the counter was already reset before this
                    // dialog was shown, so it takes another run of failures to show it again.
                    dialog.dismiss();
                });
                
                // 设置可取消
                confirmDialog.setCancelable(true);
                
                // Cancelable, so back or an outside tap closes it, just like "retry later".
                AlertDialog dialog = confirmDialog.create();
                // 应用主题
                ThemeManager.applyDialogTheme(dialog);
                dialog.show();
            });
            
        } catch (Exception e) {
            LogManager.e(TAG, "显示确认对话框失败: " + e.getMessage());
            // 降级处理：直接跳转应用市场
            autoJumpToAppStore();
        }
    }

    /**
     * 显示更新确认对话框并支持跳转应用市场
     */
    private void showUpdateDialogAndJumpToStore(String latestVersionName, String releaseNotes, 
                                               String appstorePackageId, String jumpAppstoreWebMainpageUrl, String downloadPageUrl) {
        // All five values are captured by the posted lambdas, so they are read when the user taps,
        // not when this method is called.
        try {
            // 获取主线程Handler
            Handler mainHandler = new Handler(Looper.getMainLooper());
            
            // 在主线程中显示对话框
            mainHandler.post(() -> {
                StringBuilder message = new StringBuilder();
                // With notes, the message is a localized header plus the notes; without notes, it
                // is a single suggestion string.
                if (releaseNotes != null && !releaseNotes.isEmpty()) {
                    message.append(context.getString(R.string.update_manager_update_content)).append("\n\n").append(releaseNotes);
                } else {
                    message.append(context.getString(R.string.update_manager_new_version_suggest));
                }
                
                AlertDialog.Builder updateDialog = new AlertDialog.Builder(context);
                updateDialog.setTitle(context.getString(R.string.update_dialog_new_version_title, latestVersionName));
                updateDialog.setMessage(message.toString());
                updateDialog.setPositiveButton(context.getString(R.string.update_dialog_update_now), (dialog, which) -> {
                    // Dismiss runs first, and the store jump is posted 500 ms later on the main
                    // looper.
                    LogManager.i(TAG, "用户选择立即更新");
                    dialog.dismiss();
                    // 延迟跳转应用市场，确保对话框完全关闭
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        openAppStoreWithFallback(appstorePackageId, jumpAppstoreWebMainpageUrl, downloadPageUrl);
                    }, 500);
                });
                updateDialog.setNegativeButton(context.getString(R.string.update_dialog_later), (dialog, which) -> {
                    LogManager.i(TAG, "用户选择稍后更新");
                    // Later only dismisses; nothing is stored, so the next checkUpdate can offer
                    // the same version again.
                    dialog.dismiss();
                });
                updateDialog.setCancelable(true);
                
                AlertDialog dialog = updateDialog.create();
                // 应用主题
                ThemeManager.applyDialogTheme(dialog);
                dialog.show();
            });
            
        } catch (Exception e) {
            LogManager.e(TAG, "显示更新对话框失败: " + e.getMessage());
            // 降级处理：直接跳转应用市场
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                openAppStoreWithFallback(appstorePackageId, jumpAppstoreWebMainpageUrl, downloadPageUrl);
            }, 1000);
        }
    }

    /**
     * 应用启动时检查强制更新
     */
    public void checkForceUpdateOnStartup() {
        // Unlike checkUpdate, this skips the agreement check and reads the force state from
        // UpdateService synchronously. A non-null result means a forced update is pending.
        try {
            JSONObject updateInfo = updateService.checkForceUpdateOnStartup();
            if (updateInfo != null) {
                LogManager.w(TAG, "应用启动时检测到强制更新要求");
                showForceUpdateDialog(updateInfo);
            }
        } catch (Exception e) {
            LogManager.e(TAG, "启动时检查强制更新失败: " + e.getMessage());
        }
    }
    
    /**
     * 检查应用更新
     */
    public void checkUpdate() {
        // 检查用户是否已同意个人信息保护指引
        if (!PreferencesManager.getInstance(context).isAgreementAccepted()) {
            // Returns before any request, so no callback runs and the failure counter does not
            // change.
            LogManager.i(TAG, "用户未同意个人信息保护指引，跳过更新检查");
            return;
        }
        
        // The callback is the only path from the network result to the UI; each success branch
        // resets the counter before acting.
        updateService.checkUpdate(new UpdateService.UpdateCallback() {
            @Override
            public void onUpdateAvailable(JSONObject updateInfo) {
                try {
                    // 获取更新信息
                    String latestVersionName = updateInfo.getString("latestVersionName");
                    String releaseNotes = updateInfo.getString("releaseNotes");
                    String appstorePackageId = updateInfo.getString("appstorePackageId");
                    String jumpAppstoreWebMainpageUrl = updateInfo.getString("jumpAppstoreWebMainpageUrl");
                    String downloadPageUrl = updateInfo.getString("downloadPageUrl");
                    
                    // Missing fields come back as null from getString and are passed on;
                    // openAppStoreWithFallback skips null store values.
                    LogManager.i(TAG, "发现新版本: " + latestVersionName);
                    // 重置失败计数器，因为成功获取到了更新信息
                    updateCheckFailureCount = 0;
                    // The counter is reset before the dialog is posted, so a later failure starts
                    // counting from 1.
                    showUpdateDialogAndJumpToStore(latestVersionName, releaseNotes, appstorePackageId, jumpAppstoreWebMainpageUrl, downloadPageUrl);
                } catch (Exception e) {
                    LogManager.e(TAG, "处理更新信息失败: " + e.getMessage());
                }
            }
            
            @Override
            public void onForceUpdateRequired(JSONObject updateInfo) {
                try {
                    // Forced updates skip the optional dialog and go straight to the
                    // non-cancelable one with the full payload.
                    LogManager.w(TAG, "检测到强制更新要求");
                    // 重置失败计数器，因为成功获取到了更新信息
                    updateCheckFailureCount = 0;
                    // 显示不可取消的强制更新对话框
                    showForceUpdateDialog(updateInfo);
                } catch (Exception e) {
                    LogManager.e(TAG, "处理强制更新信息失败: " + e.getMessage());
                }
            }
            
            @Override
            public void onNoUpdate(JSONObject updateInfo) {
                LogManager.i(TAG, "当前已是最新版本");
                // 重置失败计数器，因为成功获取到了更新信息
                updateCheckFailureCount = 0;
                // Shows a toast whenever the check succeeds with no newer version, so it suits
                // manual checks.
                Toaster.show(context.getString(R.string.update_latest_version));
            }
            
            @Override
            public void onFailure(String error) {
                // Example with a limit of 3: the first and second failures each show a toast with
                // the reason (count 1, then 2). The third makes the count 3, sets it to 0 and
                // opens the confirmation dialog instead of a toast.
                LogManager.e(TAG, "检查更新失败: " + error);
                // 增加失败计数
                updateCheckFailureCount++;
                
                // 达到阈值时询问用户是否跳转应用市场
                if (updateCheckFailureCount >= MAX_FAILURE_COUNT) {
                    // The counter is reset before the dialog is shown, so a fourth failure starts
                    // a new cycle at 1.
                    LogManager.w(TAG, "连续失败" + MAX_FAILURE_COUNT + "次，询问用户是否跳转应用市场");
                    // 重置计数器
                    updateCheckFailureCount = 0;
                    // 显示确认对话框
                    showJumpToStoreConfirmationDialog();
                } else {
                    LogManager.w(TAG, "更新检查失败，当前失败次数: " + updateCheckFailureCount + "/" + MAX_FAILURE_COUNT);
                    // The server or transport error text goes into the localized failure message
                    // as shown to the user.
                    Toaster.show(context.getString(R.string.update_failed_with_reason, error));
                }
            }
        });
    }
}
