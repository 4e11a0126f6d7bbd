/*
 * Checks a remote endpoint for a newer app version, sorts the reply into no update, update
 * available or forced update, and downloads APK files. All network work goes through the shared
 * SecureHttp instance from NetworkServiceManager, and the forced-update flag and reply are kept in
 * PreferencesManager. checkUpdate writes that stored state and checkForceUpdateOnStartup reads it
 * back on a later start. The download and progress methods forward to SecureHttp and relay its
 * callbacks unchanged.
 */
package com.torlanix.app.calculatorup.services;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torlanix.app.calculatorup.CalculatorUpApplication;
import com.torlanix.app.calculatorup.config.PreferencesManager;
import com.torlanix.app.calculatorup.services.base.NetworkServiceManager;
import com.torlanix.app.calculatorup.services.base.SecureHttp;
import com.torlanix.app.calculatorup.utils.AppInfoUtils;

import java.io.File;

// CalculatorUp 专用 UpdateService
public class UpdateService {
    private static final String TAG = "UpdateService";

    private Context context;

    private SecureHttp secureHttp;

    public UpdateService() {
        // 从Application获取Context
        this.context = CalculatorUpApplication.getAppContext();
        // Every other method reads this context without a null check, so failing here at
        // construction keeps it non-null for the object's lifetime.
        if (this.context == null) {
            throw new IllegalStateException("CalculatorUpApplication 未初始化");
        }
    }

    // 获取设备信息（SDK版本和Android版本）
    private String getDeviceInfo() {
        JSONObject deviceInfo = new JSONObject();
        deviceInfo.put("sdk_version", Build.VERSION.SDK_INT);
        deviceInfo.put("android_version", Build.VERSION.RELEASE);
        return deviceInfo.toJSONString();
    }

    // 获取SecureHttp实例
    private SecureHttp getSecureHttp() {
        // The lookup is lazy because NetworkServiceManager builds this object inside
        // initializeServices before it marks itself initialized. Calling its getSecureHttp from
        // the constructor would throw, so the first network or download call does the lookup and
        // caches the result in this instance.
        if (secureHttp == null) {
            secureHttp = NetworkServiceManager.getInstance().getSecureHttp();
        }
        return secureHttp;
    }

    // 检查用户是否已接受个人信息保护指引
    private boolean isAgreementAccepted() {
        // Any exception from the preferences is treated as not accepted, so checkUpdate sends no
        // request when the stored answer can't be read.
        try {
            PreferencesManager prefsManager = PreferencesManager.getInstance(context);
            return prefsManager.isAgreementAccepted();
        } catch (Exception e) {
            return false;
        }
    }

    // 启动时检查本地保存的强制更新信息
    public JSONObject checkForceUpdateOnStartup() {
        try {
            // 检查启动前强制更新标志
            PreferencesManager prefsManager = PreferencesManager.getInstance(context);
            // The flag and the JSON are written by checkUpdate on an earlier run. When both are
            // present, the saved reply is returned as is and the flag is left set.
            if (prefsManager.isFinishForceUpdateBeforeAppstart()) {
                // 获取强制更新信息
                String forceUpdateInfoJson = prefsManager.getForceUpdateInfo();
                // A set flag with no saved JSON cannot be shown to the user, so the flag is
                // cleared below. This stops the same empty check from running on every start.
                if (forceUpdateInfoJson != null && !forceUpdateInfoJson.isEmpty()) {
                    // Malformed saved JSON throws here and ends in the catch below, which clears
                    // the flag and returns null.
                    JSONObject forceUpdateInfo = JSON.parseObject(forceUpdateInfoJson);
                    // 返回强制更新信息，由前端处理弹框
                    return forceUpdateInfo;
                }
                // 标志已设置但没有保存的信息时清除标志
                prefsManager.clearForceUpdateFlag();
            }
        } catch (Exception e) {
            // 发生异常时清除可能损坏的缓存数据
            try {
                // This has its own try because the first failure may have come from
                // PreferencesManager itself. A second error is dropped, so the method still
                // returns null and never throws.
                PreferencesManager prefsManager = PreferencesManager.getInstance(context);
                prefsManager.clearForceUpdateFlag();
            } catch (Exception clearEx) {
            }
        }
        // 返回null表示不需要强制更新或检查失败
        return null;
    }

    /**
     * 检查更新 post /app/v1.0/api/update/appstoreUpdate/checkNewVersion
     * request => appKey, versionCode, versionName, platform, channelUniqueName
     * response: => data{
     *              minVersion, latestVersionCode, latestVersionName, releaseNotes, updateTime,
     *              appstorePackageId, jumpAppstoreWebMainpageUrl, directDownloadWebUrl,
     *              jumpAppstoreMainpageUrl, downloadPageUrl, finishForceUpdateBeforeAppstart
     *          }
     * @param callback 检查更新回调
     */
    public void checkUpdate(UpdateCallback callback) {
        // 检查用户是否已接受个人信息保护指引，未接受时不进行网络请求
        if (!isAgreementAccepted()) {
            // Every callback call in this class is guarded, so a null callback is allowed and
            // simply receives no events.
            if (callback != null) {
                callback.onFailure("用户未同意个人信息保护指引");
            }
            return;
        }

        // The request describes the running build: package name, version code and name, the
        // platform, and a fixed channel name.
        JSONObject requestBody = new JSONObject();
        requestBody.put("appKey", AppInfoUtils.getCurrentPackageName());
        requestBody.put("versionCode", AppInfoUtils.getCurrentVersionCode());
        requestBody.put("versionName", AppInfoUtils.getCurrentVersionName());
        requestBody.put("platform", "android");
        requestBody.put("channelUniqueName", "com.huawei.appmarket");

        String fullUrl = "https://api.update-host.example/app/v1.0/api/update/appstoreUpdate/checkNewVersion";

        // The result arrives only through the callback passed here; checkUpdate itself returns
        // before the reply is handled.
        getSecureHttp().post(fullUrl, requestBody, new SecureHttp.NetworkCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    // A reply without "status" takes the error branch below. A reply with any
                    // status value goes through the field copy.
                    if (json.containsKey("status")) {
                        String status = json.getString("status");

                        // 状态不为success时data为null，后续访问会抛出异常并按解析失败处理
                        JSONObject data;
                        if ("success".equals(status)) {
                            data = json.getJSONObject("data");
                            if (data == null) {
                                if (callback != null) {
                                    callback.onFailure("响应数据为空");
                                }
                                return;
                            }
                        } else {
                            data = null;
                        }

                        // fastjson's getIntValue and getLongValue return 0 for a missing key, and
                        // getString returns null. A partial data object therefore still yields a
                        // full updateData with zeros or nulls.
                        JSONObject updateData = new JSONObject();
                        updateData.put("minVersion", data.getIntValue("minVersion"));
                        updateData.put("latestVersionCode", data.getIntValue("latestVersionCode"));
                        updateData.put("latestVersionName", data.getString("latestVersionName"));
                        updateData.put("releaseNotes", data.getString("releaseNotes"));
                        updateData.put("updateTime", data.getLongValue("updateTime"));
                        updateData.put("appstorePackageId", data.getString("appstorePackageId"));
                        updateData.put("jumpAppstoreWebMainpageUrl", data.getString("jumpAppstoreWebMainpageUrl"));
                        updateData.put("directDownloadWebUrl", data.getString("directDownloadWebUrl"));
                        updateData.put("jumpAppstoreMainpageUrl", data.getString("jumpAppstoreMainpageUrl"));
                        updateData.put("downloadPageUrl", data.getString("downloadPageUrl"));

                        // 提取 finishForceUpdateBeforeAppstart 字段并保存到本地
                        if (data.containsKey("finishForceUpdateBeforeAppstart")) {
                            // Only the value 1 stores true; 0, a missing value or any other number
                            // stores false. checkForceUpdateOnStartup reads this stored flag on
                            // the next start.
                            int finishForceUpdate = data.getIntValue("finishForceUpdateBeforeAppstart");
                            updateData.put("finishForceUpdateBeforeAppstart", finishForceUpdate);

                            // 保存到本地存储
                            PreferencesManager prefsManager = PreferencesManager.getInstance(getContext());
                            prefsManager.setFinishForceUpdateBeforeAppstart(finishForceUpdate == 1);
                        }

                        // 检查是否需要强制更新
                        int minVersion = data.getIntValue("minVersion");
                        // For example, with installed code 10, minVersion 12 forces an update.
                        // minVersion 8 with latestVersionCode 11 reports an available update, and
                        // latestVersionCode 10 reports none. A minVersion of 0, which is also the
                        // value when the field is absent, skips the forced check.
                        if (minVersion > 0 && isNewerThanCurrentVersion(minVersion)) {
                            // 保存强制更新信息到 SharedPreferences
                            PreferencesManager prefsManager = PreferencesManager.getInstance(getContext());
                            // The whole updateData is saved so that checkForceUpdateOnStartup can
                            // return the same object to the caller without a network call.
                            prefsManager.saveForceUpdateInfo(updateData.toJSONString());

                            if (callback != null) {
                                callback.onForceUpdateRequired(updateData);
                            }
                        } else if (updateData.getIntValue("latestVersionCode") > AppInfoUtils.getCurrentVersionCode()) {
                            if (callback != null) {
                                callback.onUpdateAvailable(updateData);
                            }
                        } else {
                            if (callback != null) {
                                callback.onNoUpdate(updateData);
                            }
                        }
                    } else {
                        // userMessage is preferred over msg. If both are missing, onFailure
                        // receives null.
                        String errorMessage = json.getString("userMessage");
                        if (errorMessage == null) {
                            errorMessage = json.getString("msg");
                        }
                        if (callback != null) {
                            callback.onFailure(errorMessage);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        // Exceptions thrown by the caller's own onForceUpdateRequired,
                        // onUpdateAvailable or onNoUpdate also land here. The caller then receives
                        // onFailure after the earlier callback.
                        callback.onFailure("解析响应失败");
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // Transport errors pass the SecureHttp message through unchanged, so callers see
                // two kinds of text: messages from this class and messages from the network layer.
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    // 带断点续传的下载APK
    public void downloadApkWithResume(String url, String destDir, String fileName, DownloadCallback callback) {
        // The adapter maps each SecureHttp download event one to one onto this class's
        // DownloadCallback. Where the progress data is stored between calls is decided by
        // SecureHttp.
        getSecureHttp().downloadWithResume(url, destDir, fileName,
            new SecureHttp.DownloadCallback() {
                @Override
                public void onProgress(float progress, long totalBytes) {
                    if (callback != null) {
                        callback.onProgress(progress, totalBytes);
                    }
                }

                @Override
                public void onSuccess(File file) {
                    if (callback != null) {
                        callback.onSuccess(file);
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }

                @Override
                public void onStart() {
                    if (callback != null) {
                        callback.onStart();
                    }
                }
            });
    }

    // 获取进度
    public SecureHttp.DownloadProgress getDownloadProgress(String destDir, String fileName) {
        return getSecureHttp().getDownloadProgress(destDir, fileName);
    }

    // 清除下载进度缓存
    public void clearDownloadProgress(String destDir, String fileName) {
        getSecureHttp().clearDownloadProgress(destDir, fileName);
    }

    // 直接下载APK文件（不支持断点续传）
    public void downloadApkWithoutResume(String url, String destDir, String fileName, DownloadCallback callback) {
        getSecureHttp().downloadWithoutResume(url, destDir, fileName,
            new SecureHttp.DownloadCallback() {
                @Override
                public void onProgress(float progress, long totalBytes) {
                    if (callback != null) {
                        callback.onProgress(progress, totalBytes);
                    }
                }

                @Override
                public void onSuccess(File file) {
                    if (callback != null) {
                        callback.onSuccess(file);
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }

                @Override
                public void onStart() {
                    if (callback != null) {
                        callback.onStart();
                    }
                }
            });
    }

    // 已弃用的下载方法（内部使用直接下载）
    @Deprecated
    public void downloadApk(String url, String destDir, String fileName, DownloadCallback callback) {
        // This behaves the same as downloadApkWithoutResume, so it never resumes a partial file.
        downloadApkWithoutResume(url, destDir, fileName, callback);
    }

    // 检查是否有未完成的下载
    public boolean hasIncompleteDownload(String destDir, String fileName) {
        SecureHttp.DownloadProgress progress = getDownloadProgress(destDir, fileName);
        // Without saved progress there is nothing to compare the file against, so this returns
        // false.
        if (progress == null) return false;

        File file = new File(destDir, fileName);
        if (!file.exists()) return false;

        // For example, a 400-byte file with a saved total of 1000 counts as incomplete. A file
        // whose length is equal to or larger than the total does not.
        return file.length() < progress.getTotalBytes();
    }

    private boolean isNewerThanCurrentVersion(int remoteVersionCode) {
        try {
            // On an exception this returns false, so an unreadable installed version never
            // triggers a forced update.
            int currentVersionCode = AppInfoUtils.getCurrentVersionCode();
            return remoteVersionCode > currentVersionCode;
        } catch (Exception e) {
            return false;
        }
    }

    private Context getContext() {
        return context;
    }

    // 清除强制更新标志
    public void clearForceUpdateFlag() {
        // Errors are dropped, so callers can call this at any point without handling failure.
        try {
            PreferencesManager prefsManager = PreferencesManager.getInstance(getContext());
            prefsManager.clearForceUpdateFlag();
        } catch (Exception e) {
        }
    }

    // 更新检查回调接口
    public interface UpdateCallback {
        /**
         * checkUpdate reports through these methods. The three result methods receive the same
         * updateData shape, and onFailure receives a message string.
         */
        void onNoUpdate(JSONObject result);
        void onUpdateAvailable(JSONObject result);
        void onForceUpdateRequired(JSONObject result);
        void onFailure(String error);
    }

    // 更新配置回调接口
    public interface UpdateConfigCallback {
        void onSuccess(JSONObject config);
        void onFailure(String error);
    }

    // 下载回调接口
    public interface DownloadCallback {
        void onProgress(float progress, long totalBytes);
        void onSuccess(File file);
        void onError(Exception e);
        void onStart();
    }
}
