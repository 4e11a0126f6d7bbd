/*
 * Wraps ContextCompat and ActivityCompat permission checks and requests for both Activity and
 * Fragment callers, and handles READ_PHONE_STATE as the one permission it names. The request
 * methods first filter out permissions that are already granted and call the platform only when
 * something is missing. The answer then arrives in the caller's onRequestPermissionsResult under
 * REQUEST_READ_PHONE_STATE or REQUEST_MULTIPLE_PERMISSIONS, and handlePermissionResult interprets
 * its first entry. isPermissionPermanentlyDenied, openAppSettings and getPermissionDescription
 * support the follow-up UI after a denial. Every member is static, and no state is kept between
 * calls.
 */
package com.torlanix.app.calculatorup.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.torlanix.app.calculatorup.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限管理器
 * 提供统一的权限管理接口，支持Activity和Fragment场景
 */
public class PermissionManager {

    private static final String TAG = "PermissionManager";

    // 权限请求码
    public static final int REQUEST_READ_PHONE_STATE = 1001;
    /**
     * Request codes come back unchanged in onRequestPermissionsResult. 1001 marks the single
     * phone-state request and 1002 marks the batch from requestAllDangerousPermissions, so a
     * handler can tell the two apart.
     */
    public static final int REQUEST_MULTIPLE_PERMISSIONS = 1002;

    // 危险权限列表
    private static final String[] DANGEROUS_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * 检查权限是否已获取
     * @param context 上下文
     * @param permission 权限名称
     * @return 是否已获取权限
     */
    public static boolean hasPermission(Context context, String permission) {
        // Only PERMISSION_GRANTED counts as granted; any other result, including
        // PERMISSION_DENIED, makes this false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查是否已获取读取手机状态权限
     * @param context 上下文
     * @return 是否已获取权限
     */
    public static boolean hasReadPhoneStatePermission(Context context) {
        return hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 请求单个权限（Activity版本）
     * @param activity Activity上下文
     * @param permission 权限名称
     * @param requestCode 请求码
     */
    public static void requestPermission(Activity activity, String permission, int requestCode) {
        // If the permission is already granted, no request is made and no result callback follows,
        // so callers must not wait for one.
        if (!hasPermission(activity, permission)) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * 请求多个权限（Activity版本）
     * @param activity Activity上下文
     * @param permissions 权限数组
     * @param requestCode 请求码
     */
    public static void requestMultiplePermissions(Activity activity, String[] permissions, int requestCode) {
        // Only missing permissions are forwarded. For example, with {A, B} where A is already
        // granted, the system is asked for {B} alone, and the result arrays hold one entry, not
        // two.
        List<String> permissionsToRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                permissionsToRequest.add(permission);
            }
        }

        // If the input array is empty or every permission is already granted, no request and no
        // result callback happen.
        if (!permissionsToRequest.isEmpty()) {
            ActivityCompat.requestPermissions(activity, 
                permissionsToRequest.toArray(new String[0]), requestCode);
        }
    }

    /**
     * 请求读取手机状态权限（Activity版本）
     * @param activity Activity上下文
     * @return 是否已获取权限
     */
    public static boolean checkAndRequestReadPhoneState(Activity activity) {
        // True means the permission is already granted. False means a request has just been
        // started, and the answer comes later through onRequestPermissionsResult with
        // REQUEST_READ_PHONE_STATE.
        if (hasReadPhoneStatePermission(activity)) {
            return true;
        } else {
            requestPermission(activity, Manifest.permission.READ_PHONE_STATE, REQUEST_READ_PHONE_STATE);
            return false;
        }
    }

    /**
     * 请求单个权限（Fragment版本）
     * @param fragment Fragment
     * @param permission 权限名称
     * @param requestCode 请求码
     */
    public static void requestPermission(Fragment fragment, String permission, int requestCode) {
        // Fragment.requestPermissions delivers its result to the Fragment's own
        // onRequestPermissionsResult, not to the host Activity's.
        if (!hasPermission(fragment.requireContext(), permission)) {
            fragment.requestPermissions(new String[]{permission}, requestCode);
        }
    }

    /**
     * 请求多个权限（Fragment版本）
     * @param fragment Fragment
     * @param permissions 权限数组
     * @param requestCode 请求码
     */
    public static void requestMultiplePermissions(Fragment fragment, String[] permissions, int requestCode) {
        // Same filtering as the Activity overload. requireContext() is called once per permission,
        // so the Fragment must stay attached for the whole loop.
        List<String> permissionsToRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(fragment.requireContext(), permission)) {
                permissionsToRequest.add(permission);
            }
        }

        if (!permissionsToRequest.isEmpty()) {
            fragment.requestPermissions(permissionsToRequest.toArray(new String[0]), requestCode);
        }
    }

    /**
     * 请求读取手机状态权限（Fragment版本）
     * @param fragment Fragment
     * @return 是否已获取权限
     */
    public static boolean checkAndRequestReadPhoneState(Fragment fragment) {
        // Returns true at once when granted; otherwise a request goes out through the Fragment and
        // false is returned.
        if (hasReadPhoneStatePermission(fragment.requireContext())) {
            return true;
        } else {
            requestPermission(fragment, Manifest.permission.READ_PHONE_STATE, REQUEST_READ_PHONE_STATE);
            return false;
        }
    }

    /**
     * 请求所有危险权限（Activity版本）
     * @param activity Activity上下文
     */
    public static void requestAllDangerousPermissions(Activity activity) {
        // DANGEROUS_PERMISSIONS holds only READ_PHONE_STATE, so this asks for that one permission
        // but reports it under REQUEST_MULTIPLE_PERMISSIONS.
        requestMultiplePermissions(activity, DANGEROUS_PERMISSIONS, REQUEST_MULTIPLE_PERMISSIONS);
    }

    /**
     * 请求所有危险权限（Fragment版本）
     * @param fragment Fragment
     */
    public static void requestAllDangerousPermissions(Fragment fragment) {
        requestMultiplePermissions(fragment, DANGEROUS_PERMISSIONS, REQUEST_MULTIPLE_PERMISSIONS);
    }

    /**
     * 检查所有权限是否都已获取
     * @param context 上下文
     * @param permissions 权限数组
     * @return 是否所有权限都已获取
     */
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        // The loop stops at the first missing permission. An empty array returns true because the
        // loop never runs.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查权限是否被永久拒绝（Activity版本）
     * @param activity Activity上下文
     * @param permission 权限名称
     * @return 是否被永久拒绝
     */
    public static boolean isPermissionPermanentlyDenied(Activity activity, String permission) {
        // shouldShowRequestPermissionRationale is also false before a permission has ever been
        // requested, so a never-requested permission also yields true here. The result marks a
        // permanent denial only after at least one request.
        return !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) &&
               !hasPermission(activity, permission);
    }

    /**
     * 检查权限是否被永久拒绝（Fragment版本）
     * @param fragment Fragment
     * @param permission 权限名称
     * @return 是否被永久拒绝
     */
    public static boolean isPermissionPermanentlyDenied(Fragment fragment, String permission) {
        // Uses the Fragment's own rationale query, so the same rule about never-requested
        // permissions applies.
        return !fragment.shouldShowRequestPermissionRationale(permission) &&
               !hasPermission(fragment.requireContext(), permission);
    }

    /**
     * 获取权限被拒绝的列表
     * @param context 上下文
     * @return 被拒绝的权限列表
     */
    public static List<String> getDeniedPermissions(Context context) {
        // Only READ_PHONE_STATE is checked. The list is empty when it is granted and holds that
        // one entry otherwise.
        List<String> deniedPermissions = new ArrayList<>();

        if (!hasReadPhoneStatePermission(context)) {
            deniedPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        return deniedPermissions;
    }

    /**
     * 处理权限申请结果
     * @param requestCode 请求码
     * @param permissions 权限数组
     * @param grantResults 授权结果数组
     * @return 第一个权限是否已授予
     */
    public static boolean handlePermissionResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
        // Only the first result is examined. In a multi-permission request where the first is
        // granted and the others are denied, this still returns true.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LogManager.i(TAG, "权限申请成功: " + permissions[0]);
            return true;
        } else {
            // 请求被中断时权限数组可能为空
            LogManager.w(TAG, "权限申请被拒绝: " + (permissions.length > 0 ? permissions[0] : ""));
            return false;
        }
    }

    /**
     * 打开应用设置页面
     * @param context 上下文
     */
    public static void openAppSettings(Context context) {
        // Unlike the private copy in PermissionDialogHelper, a failure here is only logged with no
        // toast, so the user sees nothing if Settings cannot be opened.
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogManager.e(TAG, "打开应用设置页面失败: " + e.getMessage());
        }
    }

    /**
     * 获取权限描述信息
     * @param permission 权限名称
     * @return 权限描述
     */
    public static String getPermissionDescription(String permission) {
        // A switch on a String throws NullPointerException for null. Matching uses the exact
        // permission constants, and any other string gets the generic description.
        switch (permission) {
            case Manifest.permission.READ_PHONE_STATE:
                return "读取手机状态权限用于获取设备信息，确保应用正常运行";
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "写入外部存储权限用于保存应用数据";
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return "读取外部存储权限用于访问应用数据";
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return "精确位置权限用于提供基于位置的服务";
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return "粗略位置权限用于提供基于位置的服务";
            default:
                return "此权限用于确保应用正常运行";
        }
    }
}
