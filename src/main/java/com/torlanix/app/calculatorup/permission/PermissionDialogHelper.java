/*
 * Builds modal AlertDialogs that either explain why a permission is wanted or tell the user it has
 * been permanently denied, with matching Activity and Fragment overloads. The phone-state methods
 * only supply fixed title and message text and delegate to the generic rationale or denied
 * builders. Rationale dialogs hand the button choice back through PermissionDialogCallback and
 * leave the actual permission request to the caller. Denied dialogs send the positive button to
 * openAppSettings, which opens the system app-details screen, and answer the negative button with
 * a toast. Every dialog is non-cancelable and gets the same rounded background drawable before it
 * is shown.
 */
package com.torlanix.app.calculatorup.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.torlanix.app.calculatorup.R;
import com.torlanix.app.calculatorup.utils.LogManager;
import com.hjq.toast.Toaster;

/**
 * 权限对话框助手类
 * 用于显示权限相关的提示对话框
 */
public class PermissionDialogHelper {

    /**
     * 权限对话框回调接口
     */
    public interface PermissionDialogCallback {
        /**
         * 用户点击确定按钮
         */
        void onPositiveButtonClicked();

        /**
         * 用户点击取消按钮
         */
        void onNegativeButtonClicked();
    }

    /**
     * 显示权限被永久拒绝的对话框（Activity版本）
     * @param activity Activity上下文
     * @param permission 权限名称
     * @param title 对话框标题
     * @param message 对话框消息
     */
    public static void showPermissionPermanentlyDeniedDialog(Activity activity, String permission, String title, String message) {
        // The builder uses the Activity as its context, so the dialog attaches to that Activity's
        // window.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton("去设置", (dialog, which) -> {
                    // Dismissing first means the dialog is no longer on screen when the user comes
                    // back from Settings.
                    dialog.dismiss();
                    // The Activity itself is the Context here, and openAppSettings adds
                    // FLAG_ACTIVITY_NEW_TASK in any case.
                    openAppSettings(activity);
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                    // Declining only informs the user. This overload takes no callback, so the
                    // caller is not told which button was pressed.
                    Toaster.show("权限被拒绝，部分功能可能无法正常使用");
                })
                .setCancelable(false);

        // The dialog is created instead of shown straight from the builder so that its window
        // exists and can be restyled before display.
        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded_background);
        dialog.show();
    }

    /**
     * 显示权限解释对话框（Activity版本）
     * @param activity Activity上下文
     * @param permission 权限名称
     * @param title 对话框标题
     * @param message 对话框消息
     * @param callback 对话框回调
     */
    public static void showPermissionRationaleDialog(Activity activity, String permission, String title, String message, PermissionDialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton("授予权限", (dialog, which) -> {
                    dialog.dismiss();
                    // A null callback is allowed: the dialog still closes, and the choice is
                    // simply dropped.
                    if (callback != null) {
                        callback.onPositiveButtonClicked();
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onNegativeButtonClicked();
                    }
                })
                .setCancelable(false);

        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded_background);
        dialog.show();
    }

    /**
     * 显示权限被永久拒绝的对话框
     * @param fragment Fragment上下文
     * @param permission 权限名称
     * @param title 对话框标题
     * @param message 对话框消息
     */
    public static void showPermissionPermanentlyDeniedDialog(Fragment fragment, String permission, String title, String message) {
        // requireContext() throws IllegalStateException when the Fragment is not attached, so call
        // this only while it is attached.
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());

        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton("去设置", (dialog, which) -> {
                    dialog.dismiss();
                    // requireContext() runs when the button is clicked, not when the dialog is
                    // built, so the Fragment must still be attached at click time.
                    openAppSettings(fragment.requireContext());
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                    Toaster.show("权限被拒绝，部分功能可能无法正常使用");
                })
                .setCancelable(false);

        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded_background);
        dialog.show();
    }

    /**
     * 显示权限解释对话框
     * @param fragment Fragment上下文
     * @param permission 权限名称
     * @param title 对话框标题
     * @param message 对话框消息
     * @param callback 对话框回调
     */
    public static void showPermissionRationaleDialog(Fragment fragment, String permission, String title, String message, PermissionDialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());

        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton("授予权限", (dialog, which) -> {
                    dialog.dismiss();
                    // The null check matches the Activity overload: with no callback, the button
                    // press only closes the dialog.
                    if (callback != null) {
                        callback.onPositiveButtonClicked();
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onNegativeButtonClicked();
                    }
                })
                .setCancelable(false);

        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded_background);
        dialog.show();
    }

    /**
     * 显示读取手机状态权限被永久拒绝的对话框（Activity版本）
     * @param activity Activity上下文
     */
    public static void showReadPhoneStatePermanentlyDeniedDialog(Activity activity) {
        // Fixed text tells the user the phone-state permission is off and spells out the Settings
        // path for turning it on by hand.
        showPermissionPermanentlyDeniedDialog(activity,
                Manifest.permission.READ_PHONE_STATE,
                "权限被永久拒绝",
                "读取手机状态权限被永久拒绝，这可能会影响应用的正常运行。\n\n" +
                        "请在设置中手动开启此权限：\n" +
                        "设置 → 应用 → 计算器 → 权限 → 电话");
    }

    /**
     * 显示读取手机状态权限解释对话框（Activity版本）
     * @param activity Activity上下文
     * @param callback 对话框回调
     */
    public static void showReadPhoneStateRationaleDialog(Activity activity, PermissionDialogCallback callback) {
        // The dialog requests nothing itself. A caller that wants the permission has to issue the
        // request from onPositiveButtonClicked, for example through
        // PermissionManager.requestPermission.
        showPermissionRationaleDialog(activity,
                Manifest.permission.READ_PHONE_STATE,
                "需要读取手机状态权限",
                "为了确保应用正常运行和提供更好的服务，我们需要读取手机状态信息。\n\n" +
                        "此权限仅用于：\n" +
                        "• 获取设备标识信息\n" +
                        "• 统计分析和崩溃报告\n" +
                        "• 不会收集个人隐私信息",
                callback);
    }

    /**
     * 显示读取手机状态权限被永久拒绝的对话框
     * @param fragment Fragment上下文
     */
    public static void showReadPhoneStatePermanentlyDeniedDialog(Fragment fragment) {
        // Same text as the Activity overload; only the source of the context differs.
        showPermissionPermanentlyDeniedDialog(fragment,
                Manifest.permission.READ_PHONE_STATE,
                "权限被永久拒绝",
                "读取手机状态权限被永久拒绝，这可能会影响应用的正常运行。\n\n" +
                        "请在设置中手动开启此权限：\n" +
                        "设置 → 应用 → 计算器 → 权限 → 电话");
    }

    /**
     * 显示读取手机状态权限解释对话框
     * @param fragment Fragment上下文
     * @param callback 对话框回调
     */
    public static void showReadPhoneStateRationaleDialog(Fragment fragment, PermissionDialogCallback callback) {
        // Same text as the Activity overload, so both entry points show an identical explanation.
        showPermissionRationaleDialog(fragment,
                Manifest.permission.READ_PHONE_STATE,
                "需要读取手机状态权限",
                "为了确保应用正常运行和提供更好的服务，我们需要读取手机状态信息。\n\n" +
                        "此权限仅用于：\n" +
                        "• 获取设备标识信息\n" +
                        "• 统计分析和崩溃报告\n" +
                        "• 不会收集个人隐私信息",
                callback);
    }

    /**
     * 打开应用设置页面
     * @param context 上下文
     */
    private static void openAppSettings(Context context) {
        // Any exception from building or starting the settings Intent is caught, logged and
        // replaced by a toast that gives the manual path, so a failed launch never reaches the
        // click handler.
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A URI with the package scheme and this app's own package name tells Settings which
            // app's details page to open.
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            // A non-Activity Context cannot start an activity without NEW_TASK, so the flag lets
            // this work whatever Context the overloads pass in.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogManager.e("PermissionDialogHelper", "打开应用设置页面失败: " + e.getMessage());
            Toaster.show("无法打开设置页面，请手动前往设置 → 应用 → 计算器 → 权限");
        }
    }
}
