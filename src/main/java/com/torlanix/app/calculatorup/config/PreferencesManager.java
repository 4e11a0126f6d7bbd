/*
 * Keeps the app's settings and bookkeeping values in one private SharedPreferences file through a
 * lazily created singleton. Fixed keys back typed getters and setters for launch, agreement,
 * alert, update-check and force-update state, while the generic get and save methods accept any
 * key from callers. Every write opens an editor and calls apply, so the in-memory value changes at
 * once and the disk write happens in the background. Keys beginning with remote_config_ are
 * treated as one group that can be dropped together.
 */
package com.torlanix.app.calculatorup.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * 统一的SharedPreferences管理器
 */
public class PreferencesManager {
    
    /**
     * Name of the single preferences file; changing it makes every stored value, remote config
     * entries included, read as unset.
     */
    private static final String PREF_NAME = "calculator_prefs";
    
    // 是否首次启动的key
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    
    // 是否同意了协议的key
    private static final String KEY_AGREEMENT_ACCEPTED = "agreement_accepted";
    
    // 是否开启了声音提醒的key
    private static final String KEY_AUDIO_ENABLED = "audio_enabled";
    
    // 是否开启了震动提醒的key
    private static final String KEY_VIBRATION_ENABLED = "vibration_enabled";
    
    // 是否开启了自动更新的key
    private static final String KEY_AUTO_UPDATE_ENABLED = "auto_update_enabled";
    
    // 是否授权了权限的key
    private static final String KEY_PERMISSIONS_GRANTED = "permissions_granted";
    
    // 是否在app.start之前完成了强制更新的key
    private static final String KEY_FINISH_FORCE_UPDATE_BEFORE_APPSTART = "finish_force_update_before_appstart";
    
    // 强更信息的key
    private static final String KEY_FORCE_UPDATE_INFO = "force_update_info";
    
    // 一周检查更新的开始周数的key
    private static final String KEY_LAST_CHECK_WEEK = "last_check_week";
    
    // 本周检查更新的次数的key
    private static final String KEY_WEEKLY_CHECK_COUNT = "weekly_check_count";
    
    // 上次更新检查时间的key
    private static final String KEY_LAST_UPDATE_CHECK = "last_update_check";
    
    /**
     * Created on the first getInstance call and then shared; later calls ignore their context
     * argument.
     */
    private static PreferencesManager instance;
    /**
     * Opened once in the constructor; all reads and writes in this class go through this one
     * handle.
     */
    private final SharedPreferences preferences;
    
    /**
     * 私有构造函数，防止外部实例化
     */
    private PreferencesManager(Context context) {
        // 使用应用级别的SharedPreferences
        preferences = context.getApplicationContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
    
    /**
     * 获取单例实例
     */
    public static synchronized PreferencesManager getInstance(Context context) {
        // The check runs under the class lock, so concurrent first calls still build only one
        // instance; the constructor switches to the application context, so passing an Activity
        // here does not keep it alive.
        if (instance == null) {
            instance = new PreferencesManager(context);
        }
        return instance;
    }
    
    /**
     * 是否首次启动
     */
    public boolean isFirstLaunch() {
        // Defaults to true, so a fresh install reads as a first launch until setFirstLaunch(false)
        // is stored.
        return preferences.getBoolean(KEY_FIRST_LAUNCH, true);
    }
    
    /**
     * 设置首次启动状态
     */
    public void setFirstLaunch(boolean isFirst) {
        // apply updates the in-memory map at once and writes to disk asynchronously, so a read
        // right after returns the new value; every setter here follows the same pattern.
        preferences.edit().putBoolean(KEY_FIRST_LAUNCH, isFirst).apply();
    }
    
    /**
     * 协议是否已同意
     */
    public boolean isAgreementAccepted() {
        // Defaults to false: nothing counts as accepted until it is explicitly saved.
        return preferences.getBoolean(KEY_AGREEMENT_ACCEPTED, false);
    }
    
    /**
     * 设置协议同意状态
     */
    public void setAgreementAccepted(boolean accepted) {
        preferences.edit().putBoolean(KEY_AGREEMENT_ACCEPTED, accepted).apply();
    }
    
    /**
     * 是否开启了声音提醒
     */
    public boolean isAudioEnabled() {
        // Audio, vibration and auto-update all default to on when never set.
        return preferences.getBoolean(KEY_AUDIO_ENABLED, true);
    }
    
    /**
     * 设置声音提醒是否开启
     */
    public void setAudioEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_AUDIO_ENABLED, enabled).apply();
    }
    
    /**
     * 是否开启了震动提醒
     */
    public boolean isVibrationEnabled() {
        return preferences.getBoolean(KEY_VIBRATION_ENABLED, true);
    }
    
    /**
     * 设置震动提醒是否开启
     */
    public void setVibrationEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_VIBRATION_ENABLED, enabled).apply();
    }
    
    /**
     * 是否开启了自动更新
     */
    public boolean isAutoUpdateEnabled() {
        return preferences.getBoolean(KEY_AUTO_UPDATE_ENABLED, true);
    }
    
    /**
     * 设置自动更新是否开启
     */
    public void setAutoUpdateEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_AUTO_UPDATE_ENABLED, enabled).apply();
    }
    
    /**
     * 是否授权了权限
     */
    public boolean arePermissionsGranted() {
        // Defaults to false, unlike the alert and update switches.
        return preferences.getBoolean(KEY_PERMISSIONS_GRANTED, false);
    }
    
    /**
     * 设置权限授权状态
     */
    public void setPermissionsGranted(boolean granted) {
        preferences.edit().putBoolean(KEY_PERMISSIONS_GRANTED, granted).apply();
    }

    /**
     * 是否在app.start之前完成了强制更新
     */
    public boolean isFinishForceUpdateBeforeAppstart() {
        return preferences.getBoolean(KEY_FINISH_FORCE_UPDATE_BEFORE_APPSTART, false);
    }
    
    /**
     * 设置在app.start之前完成了强制更新状态
     */
    public void setFinishForceUpdateBeforeAppstart(boolean finished) {
        preferences.edit().putBoolean(KEY_FINISH_FORCE_UPDATE_BEFORE_APPSTART, finished).apply();
    }

    /**
     * 获取强更信息
     */
    public String getForceUpdateInfo() {
        // Returns null when no force-update info was ever saved, or after clearForceUpdateFlag has
        // run.
        return preferences.getString(KEY_FORCE_UPDATE_INFO, null);
    }
    
    /**
     * 设置强更信息
     */
    public void saveForceUpdateInfo(String forceUpdateInfo) {
        preferences.edit().putString(KEY_FORCE_UPDATE_INFO, forceUpdateInfo).apply();
    }
    
    /**
     * 清除强更标记信息
     */
    public void clearForceUpdateFlag() {
        // Both force-update keys are removed on one editor so they disappear together; afterwards
        // the getters fall back to null and false.
        preferences.edit()
            .remove(KEY_FORCE_UPDATE_INFO)
            .remove(KEY_FINISH_FORCE_UPDATE_BEFORE_APPSTART)
            .apply();
    }
    
    /**
     * 清除远程配置获取状态
     */
    public void clearRemoteConfigFetchStatus() {
        // Drops only the two fetch-status keys that RemoteConfig writes, so its interval check
        // treats config as never fetched while the stored config values remain.
        preferences.edit()
            .remove("remote_config_fetched")
            .remove("remote_config_fetch_time")
            .apply();
    }

    /**
     * 获取一周检查更新的开始周数
     */
    public int getLastCheckWeek() {
        // Returns 0 when nothing has been stored yet.
        return preferences.getInt(KEY_LAST_CHECK_WEEK, 0);
    }
    
    /**
     * 获取保存的字符串值
     */
    public String getString(String key, String defaultValue) {
        // Generic reader that RemoteConfig uses to read back remote_config_ entries; if the stored
        // value under the key is not a String, the platform throws ClassCastException.
        return preferences.getString(key, defaultValue);
    }
    
    /**
     * 获取本周检查更新的次数
     */
    public int getWeeklyCheckCount() {
        return preferences.getInt(KEY_WEEKLY_CHECK_COUNT, 0);
    }
    
    /**
     * 获取上次更新检查时间戳
     */
    public long getLastUpdateCheck() {
        // Returns 0 when no check has been recorded.
        return preferences.getLong(KEY_LAST_UPDATE_CHECK, 0);
    }
    
    /**
     * 设置一周检查更新的开始周数
     */
    public void setLastCheckWeek(int week) {
        preferences.edit().putInt(KEY_LAST_CHECK_WEEK, week).apply();
    }
    
    /**
     * 保存布尔值
     */
    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
    
    /**
     * 设置本周检查更新的次数
     */
    public void setWeeklyCheckCount(int count) {
        preferences.edit().putInt(KEY_WEEKLY_CHECK_COUNT, count).apply();
    }
    
    /**
     * 设置上次更新检查时间戳
     */
    public void setLastUpdateCheck(long timestamp) {
        preferences.edit().putLong(KEY_LAST_UPDATE_CHECK, timestamp).apply();
    }
    
    // ========================== 通用偏好设置方法 ==========================
    
    /**
     * 获取保存的float值
     */
    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }
    
    /**
     * 获取保存的int值
     */
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }
    
    /**
     * 保存float值
     */
    public void saveFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }
    
    /**
     * 保存int值
     */
    public void saveInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
    
    /**
     * 保存字符串值
     */
    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
    
    /**
     * 获取保存的布尔值
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
    
    /**
     * 获取保存的long值
     */
    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }
    
    /**
     * 保存long值
     */
    public void saveLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
    
    /**
     * 获取所有偏好设置的键
     */
    public Set<String> getAllKeys() {
        // Keys come from getAll, so the set covers every stored entry of any type, both the fixed
        // keys above and remote config entries.
        return preferences.getAll().keySet();
    }
    
    /**
     * 检查指定key是否存在
     */
    public boolean contains(String key) {
        return preferences.contains(key);
    }
    
    /**
     * 清除所有远程配置
     */
    public void clearRemoteConfigs() {
        // Removals are collected on one editor and applied once after the loop.
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : preferences.getAll().keySet()) {
            // The prefix also matches remote_config_fetched and remote_config_fetch_time, so the
            // fetch status is cleared along with the values.
            if (key.startsWith("remote_config_")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
