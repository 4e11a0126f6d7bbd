/*
 * Pulls key/value settings from a remote endpoint, stores them in PreferencesManager under a
 * remote_config_ prefix and serves them through typed getters. initialize loads the stored values
 * into an in-memory map, then posts a request through SecureHttp unless a fetch was recorded
 * within the last 15 minutes. The response handler writes each returned entry to preferences and
 * to the map. Every outcome, failure included, records the fetch time, so the interval starts
 * again. Getters load the map lazily and fall back to the caller's default when a key is missing
 * or its text does not parse.
 */
package com.torlanix.app.calculatorup.config;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.torlanix.app.calculatorup.CalculatorUpApplication;
import com.torlanix.app.calculatorup.constants.UrlConstants;
import com.torlanix.app.calculatorup.services.base.NetworkServiceManager;
import com.torlanix.app.calculatorup.services.base.SecureHttp;
import com.torlanix.app.calculatorup.utils.AppInfoUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 远程配置
 */
public class RemoteConfig {
    private static final String TAG = "RemoteConfig";

    private static final String REMOTE_CONFIG_URL = "https://api.config-service.example/app/v1.0/api/remoteconfig/query";
    private static final String CONFIG_PREFIX = "remote_config_";
    private static final String KEY_CONFIG_FETCHED = "remote_config_fetched";
    private static final String KEY_CONFIG_FETCH_TIME = "remote_config_fetch_time";
    /**
     * Minimum gap between automatic fetches: 15 × 60 × 1000 = 900000 ms.
     */
    private static final long CONFIG_FETCH_INTERVAL = 15 * 60 * 1000L; // 15分钟

    private static RemoteConfig instance;
    /**
     * Server keys, without the prefix, mapped to their text values; null until first loaded.
     */
    private Map<String, String> configCache;
    /**
     * Set only after a full load or a response merge completes; while it is false, each getter
     * reloads from preferences.
     */
    private boolean isConfigLoaded = false;
    private SecureHttp secureHttp;
    private Context context;
    private PreferencesManager preferencesManager;

    /**
     * The version code is always sent; channel and version name are added only when non-null and
     * non-empty.
     */
    private JSONObject buildRequestParams() {
        JSONObject params = new JSONObject();
        
        // 使用UrlConstants中的方法获取渠道标识
        String channel = UrlConstants.getAppChannel();
        if (channel != null && !channel.isEmpty()) {
            params.put("channel_unique_id", channel);
        }
        
        // 添加版本号
        int versionCode = AppInfoUtils.getCurrentVersionCode();
        params.put("version", versionCode);
        
        // 添加版本名称
        String versionName = AppInfoUtils.getCurrentVersionName();
        if (versionName != null && !versionName.isEmpty()) {
            params.put("version_name", versionName);
        }
        
        return params;
    }
    
    /**
     * The result arrives asynchronously through the callback; an exception while building or
     * sending the request is caught here and still marks the config as fetched.
     */
    private void fetchRemoteConfig() {
        try {
            // 构建请求参数
            JSONObject params = buildRequestParams();
            
            // 使用 SecureHttp 发送请求
            getSecureHttp().post(REMOTE_CONFIG_URL, params, new SecureHttp.NetworkCallback() {
                @Override
                public void onSuccess(JSONObject jsonObj) {
                    handleConfigResponse(jsonObj);
                }

                // A failed request still stamps the fetch time, so the next automatic attempt
                // waits the full interval.
                @Override
                public void onFailure(String error) {
                    markConfigAsFetched();
                }
            });
            
        } catch (Exception e) {
            // Request error
            markConfigAsFetched();
        }
    }
    
    /**
     * True when no fetch is recorded or the last one is at least CONFIG_FETCH_INTERVAL old.
     */
    public boolean canFetchConfig() {
        return !isConfigFetchedRecently();
    }

    /**
     * Clears the stored values, the fetch status and the in-memory map, then resets the loaded
     * flag so the next getter rebuilds the map from preferences, which by then hold no remote
     * entries.
     */
    public void clearAllConfigs() {
        // 清除SharedPreferences中的所有远程配置
        preferencesManager.clearRemoteConfigs();
        // 清除SharedPreferences中的所有远程配置拉取状态
        preferencesManager.clearRemoteConfigFetchStatus();
        // 清除缓存中的所有配置
        configCache = new HashMap<>();
        // 重置配置加载状态
        isConfigLoaded = false;
    }

    /**
     * Skips the interval check that initialize applies and sends a request right away.
     */
    public void forceFetchConfig() {
        fetchRemoteConfig();
    }
    
    /**
     * Boolean.parseBoolean yields true only for "true" in any letter case, so a stored "1" or
     * "yes" returns false rather than the default.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        if (!isConfigLoaded) {
            loadConfigFromCache();
        }
        
        if (configCache == null || !configCache.containsKey(key)) {
            return defaultValue;
        }
        
        String value = configCache.get(key);
        if (value == null) return defaultValue;
        
        try {
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }
    
    public String getFetchModeDescription() {
        return "正常模式（15分钟间隔获取）";
    }
    
    /**
     * Text such as "abc" throws NumberFormatException and yields the default; "2" parses to 2.0f.
     */
    public float getFloat(String key, float defaultValue) {
        if (!isConfigLoaded) {
            loadConfigFromCache();
        }
        
        if (configCache == null || !configCache.containsKey(key)) {
            return defaultValue;
        }
        
        String value = configCache.get(key);
        if (value == null) return defaultValue;
        
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }
    
    /**
     * Built lazily under the class lock; construction fails until the application context is
     * available.
     */
    public static synchronized RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }
    
    public long getLastFetchTime() {
        return preferencesManager.getLong(KEY_CONFIG_FETCH_TIME, 0);
    }
    
    /**
     * Returns the default for text such as "1.5", which Long.parseLong rejects.
     */
    public long getLong(String key, long defaultValue) {
        if (!isConfigLoaded) {
            loadConfigFromCache();
        }
        
        if (configCache == null || !configCache.containsKey(key)) {
            return defaultValue;
        }
        
        String value = configCache.get(key);
        if (value == null) return defaultValue;
        
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }
    
    /**
     * Obtained from NetworkServiceManager on first use and then kept for later requests.
     */
    private SecureHttp getSecureHttp() {
        if (secureHttp == null) {
            secureHttp = NetworkServiceManager.getInstance().getSecureHttp();
        }
        return secureHttp;
    }
    
    /**
     * Integer.parseInt rejects decimals and values outside the int range; both cases return the
     * default.
     */
    public int getInt(String key, int defaultValue) {
        if (!isConfigLoaded) {
            loadConfigFromCache();
        }
        
        if (configCache == null || !configCache.containsKey(key)) {
            return defaultValue;
        }
        
        String value = configCache.get(key);
        if (value == null) return defaultValue;
        
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }
    
    public String getString(String key, String defaultValue) {
        if (!isConfigLoaded) {
            loadConfigFromCache();
        }
        if (configCache == null || !configCache.containsKey(key)) {
            return defaultValue;
        }
        String value = configCache.get(key);
        return value != null ? value : defaultValue;
    }
    
    /**
     * Returns -1 when the stored fetch time is 0, otherwise the milliseconds elapsed since the
     * last recorded fetch.
     */
    public long getTimeSinceLastFetch() {
        long lastFetchTime = getLastFetchTime();
        if (lastFetchTime == 0) {
            return -1; // 从未获取过配置
        }
        return System.currentTimeMillis() - lastFetchTime;
    }
    
    /**
     * Example: a fetch 10 minutes ago gives 900000 − 600000 = 300000 ms left; once the interval
     * has passed the result clamps to 0, and -1 passes through when nothing was fetched.
     */
    public long getTimeUntilNextFetch() {
        long timeSinceLastFetch = getTimeSinceLastFetch();
        if (timeSinceLastFetch == -1) {
            return -1; // 可以立即获取
        }
        
        return Math.max(0, CONFIG_FETCH_INTERVAL - timeSinceLastFetch);
    }
    
    /**
     * True for any key present in the map, even when its value would not parse in a typed getter.
     */
    public boolean hasConfig(String key) {
        if (!isConfigLoaded) {
            loadConfigFromCache();
        }
        return configCache != null && configCache.containsKey(key);
    }
    
    /**
     * Every path ends in markConfigAsFetched, including success=false, missing or non-object data,
     * and exceptions. Fetched values go to preferences and to configCache.
     */
    private void handleConfigResponse(JSONObject response) {
        try {
            // 检查返回码
            boolean success = response.getBooleanValue("success");
            // With fastjson's getBooleanValue, a missing success field reads as false and is
            // handled as a failed response.
            if (!success) {
                markConfigAsFetched();
                
                return;
            }
            
            // 解析成功响应
            Object data = response.get("data");
            if (data == null) {
                markConfigAsFetched();
                
                return;
            }
            
            // 保存配置到SharedPreferences
            if (data instanceof JSONObject) {
                // Entries are written to preferences first and then merged into the map; keys
                // absent from this response keep their earlier values in both.
                JSONObject dataObj = (JSONObject) data;
                saveConfigToPreferences(dataObj);
                updateConfigCache(dataObj);
            }
            
            markConfigAsFetched();
            
        } catch (Exception e) {
            // 解析错误
            markConfigAsFetched();
        }
    }
    
    /**
     * Reads only the flag and ignores the timestamp.
     */
    private boolean isConfigFetched() {
        return preferencesManager.getBoolean(KEY_CONFIG_FETCHED, false);
    }
    
    /**
     * Requires both the fetched flag and a nonzero timestamp; if either is missing, a fetch may
     * proceed.
     */
    private boolean isConfigFetchedRecently() {
        if (!preferencesManager.getBoolean(KEY_CONFIG_FETCHED, false)) {
            return false;
        }
        
        long lastFetchTime = preferencesManager.getLong(KEY_CONFIG_FETCH_TIME, 0);
        if (lastFetchTime == 0) {
            return false;
        }
        
        long currentTime = System.currentTimeMillis();
        // Example: for a fetch at time T, a check at T + 14 minutes returns true and one at T + 15
        // minutes returns false.
        return (currentTime - lastFetchTime) < CONFIG_FETCH_INTERVAL;
    }
    
    /**
     * Rebuilds the map from scratch, so it mirrors exactly the prefixed string entries now in
     * storage.
     */
    private void loadConfigFromCache() {
        try {
            configCache = new HashMap<>();

            // 从SharedPreferences加载所有配置
            Set<String> allKeys = preferencesManager.getAllKeys();

            for (String key : allKeys) {
                if (key.startsWith(CONFIG_PREFIX) &&
                    !key.equals(KEY_CONFIG_FETCHED) &&
                    !key.equals(KEY_CONFIG_FETCH_TIME)) {

                    // Example: the stored key remote_config_showAds becomes showAds, the form
                    // callers and the server use.
                    String configKey = key.substring(CONFIG_PREFIX.length());
                    // Only string entries are read here; the two status keys are excluded above
                    // because they hold a boolean and a long.
                    String value = preferencesManager.getString(key, null);
                    if (value != null) {
                        configCache.put(configKey, value);
                    }
                }
            }

            isConfigLoaded = true;

        } catch (Exception e) {
            // On any error the map is left empty and the flag stays false, so the next getter
            // tries to load again.
            configCache = new HashMap<>();
            isConfigLoaded = false;
        }
    }
    
    /**
     * Written with apply, so the flag and the time are visible to the next interval check at once.
     */
    private void markConfigAsFetched() {
        long currentTime = System.currentTimeMillis();
        preferencesManager.saveBoolean(KEY_CONFIG_FETCHED, true);
        preferencesManager.saveLong(KEY_CONFIG_FETCH_TIME, currentTime);
    }
    
    private void saveConfigToPreferences(JSONObject dataObject) {
        // 保存配置到 PreferencesManager
        for (String key : dataObject.keySet()) {
            Object value = dataObject.get(key);
            saveConfigValue(key, value);
        }
    }
    
    /**
     * Null keys or values are skipped; other values are stored as text through toString, so a
     * number or a nested object is kept in its string form.
     */
    private void saveConfigValue(String key, Object value) {
        if (key == null || value == null) return;
        
        String prefKey = CONFIG_PREFIX + key;
        String stringValue = value.toString();
        
        preferencesManager.saveString(prefKey, stringValue);
    }
    
    /**
     * Off unless the remote config holds showAds with a true value.
     */
    public boolean shouldShowAds() {
        return getBoolean("showAds", false);
    }
    
    /**
     * Zeroing both fields makes isConfigFetchedRecently return false, so the next initialize
     * fetches again; stored config values are untouched.
     */
    public void resetConfigFetchStatus() {
        preferencesManager.saveBoolean(KEY_CONFIG_FETCHED, false);
        preferencesManager.saveLong(KEY_CONFIG_FETCH_TIME, 0);
    }
    
    /**
     * Merges into the existing map without clearing it and marks the map loaded, so getters stop
     * reloading from preferences.
     */
    private void updateConfigCache(JSONObject dataObject) {
        // 更新缓存
        try {
            if (configCache == null) {
                configCache = new HashMap<>();
            }
            
            for (String key : dataObject.keySet()) {
                Object value = dataObject.get(key);
                configCache.put(key, value.toString());
            }
            
            isConfigLoaded = true;
            
        } catch (Exception e) {
            // 更新缓存错误
        }
    }
    
    /**
     * 初始化远程配置
     */
    public void initialize() {
        // 首先从本地缓存加载配置
        loadConfigFromCache();
        
        // 检查是否需要从服务器获取配置
        if (isConfigFetchedRecently()) {
            // A fetch within the interval means the values already loaded from preferences are
            // used as they are.
            return;
        }

        // 从服务器获取配置
        fetchRemoteConfig();
    }

    public boolean isDebugMode() {
        return false;
    }
    
    /**
     * 私有构造函数，防止外部实例化
     */
    private RemoteConfig() {
        // The application must have set its context before the first getInstance call; otherwise
        // construction throws.
        this.context = CalculatorUpApplication.getAppContext();
        if (context == null) {
            throw new IllegalStateException("CalculatorUpApplication 未初始化");
        }

        preferencesManager = PreferencesManager.getInstance(context);
    }



}
