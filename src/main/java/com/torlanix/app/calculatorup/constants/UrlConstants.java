/*
 * Supplies the server endpoints the app calls, builds the web page URLs it shows, and picks local
 * asset pages by language. The endpoint constants all share one base. The agreement, privacy and
 * captcha getters append query data from the app version, the in-app language, the device country
 * and a fixed channel name, then pass the finished string through resolveHost. resolveHost reads
 * the backend system property on every call, so an override applies to URLs built after it is set;
 * the plain constants change host only when a caller also passes them through resolveHost.
 */
package com.torlanix.app.calculatorup.constants;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.torlanix.app.calculatorup.utils.AppInfoUtils;
import com.torlanix.app.calculatorup.utils.HtmlFileManager;
import com.torlanix.app.calculatorup.utils.LocaleManager;

/**
 * 网络接口地址常量类
 * 集中管理所有网络接口地址
 */
public class UrlConstants {
    private UrlConstants() {}

    // 基础URL
    public static final String API_BASE_URL = "https://api.service.example";

    /**
     * Setting (system property) "&lt;base url&gt;,&lt;server public key&gt;", unset by default. When set, requests
     * for the three service hosts go to that base URL instead (the local server in stubs/), and
     * CryptoManager takes that server's public key.
     */
    public static final String BACKEND_SETTING = "calculatorup.backend";

    /**
     * Returns url with a service host replaced by the base URL of BACKEND_SETTING when it is set,
     * else url unchanged.
     */
    public static String resolveHost(String url) {
        // Read on each call instead of cached, so setting or clearing the property at runtime
        // affects the next URL resolved.
        String setting = System.getProperty(BACKEND_SETTING);
        // With no override, or a null url, the input comes back as is, so a null url stays null.
        if (setting == null || url == null) {
            return url;
        }
        // The anchored pattern matches only an https prefix naming one of the three service hosts
        // and replaces just that prefix, keeping path and query. Only the text before the first
        // comma is used: with the setting "B,K", API_BASE_URL + "/app/v1.0/api/feedback" becomes
        // "B/app/v1.0/api/feedback". A URL on any other host comes back unchanged.
        return url.replaceFirst("^https://api\\.(service|update-host|config-service)\\.example", setting.split(",")[0]);
    }

    // 1. 更新检查
    /**
     * 应用商店渠道更新检查接口
     */
    public static final String APPSTORE_UPDATE_CHECK_URL = API_BASE_URL + "/app/v1.0/api/update/appstoreUpdate/checkNewVersion";

    // 2. 用户反馈
    /**
     * 反馈API接口
     */
    public static final String FEEDBACK_API_URL = API_BASE_URL + "/app/v1.0/api/feedback";
    /**
     * 反馈历史记录查询
     */
    public static final String FEEDBACK_HISTORY_URL = API_BASE_URL + "/app/v1.0/api/feedback/history";

    /**
     * 反馈验证码加载基础URL
     */
    public static final String FEEDBACK_CAPTCHA_BASE_URL = API_BASE_URL + "/app/v1.0/web/feedback/captcha_mobile";

    // 3. Xupdate更新管理
    /**
     * Xupdate更新检查接口
     */
    public static final String XUPDATE_CHECK_URL = API_BASE_URL + "/app/v1.0/api/update/xupdate/checkNewVersion";

    // 4. 远程配置服务
    /**
     * 远程配置查询接口
     */
    public static final String REMOTE_CONFIG_URL = API_BASE_URL + "/app/v1.0/api/remoteconfig/query";


    // ==================== 账户相关接口 ====================

    /**
     * 握手校验接口
     */
    public static final String AUTH_HANDSHAKE_URL = API_BASE_URL + "/app/v1.0/api/auth/handshake";

    /**
     * 登录接口
     */
    public static final String AUTH_LOGIN_URL = API_BASE_URL + "/app/v1.0/api/auth/login";

    /**
     * 联合鉴权接口
     */
    public static final String COMBINED_AUTH_URL = API_BASE_URL + "/app/v1.0/api/auth/combined";

    /**
     * 客户端登出接口
     */
    public static final String AUTH_LOGOUT_URL = API_BASE_URL + "/app/v1.0/api/auth/logout";


    // ==================== Web相关接口 ====================
    /**
     * 服务协议基础URL
     */
    public static final String SERVICE_AGREEMENT_BASE = API_BASE_URL + "/app/v1.0/web/terms_and_conditions";

    /**
     * 隐私协议基础URL
     */
    public static final String PRIVACY_POLICY_BASE = API_BASE_URL + "/app/v1.0/web/privacy_policy";

    /**
     * 获取当前语言
     * 
     * @param context 上下文（用于获取LocaleManager实例）
     * @return 当前应用内语言设置
     */
    public static String getLanguage(Context context) {
        // Comes from the LocaleManager singleton, so it follows the in-app language choice; it
        // feeds the lang parameter and the exact "zh" checks below.
        return LocaleManager.getInstance(context).getActualLanguage();
    }


    /**
     * 获取当前国家/地区
     * 
     * @param context 上下文（用于获取TelephonyManager）
     * @return 国家/地区代码（如CN、US等）
     */
    public static String getCountry(Context context) {
        // 优先尝试从SIM卡获取国家
        String country = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso().toUpperCase();
        
        // 如果SIM卡获取失败，尝试从系统获取国家
        if (TextUtils.isEmpty(country)) {
            // Reached when the SIM reports no country; falls back to the first locale of the
            // system configuration, not the in-app language, and this can still be empty.
            country = Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
        }
        
        // 如果都获取不到，默认使用US
        if (TextUtils.isEmpty(country)) {
            // Last fallback, so the country parameter is never empty.
            country = "US";
        }
        
        return country;
    }

    /**
     * 获取应用渠道
     */
    public static String getAppChannel() {
        // A constant, not read from the install; it fills app_channel_unique_name in the agreement
        // and privacy URLs.
        return "com.huawei.appmarket";
    }

    /**
     * 获取隐私协议完整URL
     * 
     * @param context 上下文（用于获取语言设置）
     * @return 隐私协议URL
     */
    public static String getPrivacyPolicyUrl(Context context) {
        StringBuilder urlBuilder = new StringBuilder(PRIVACY_POLICY_BASE);
        // Version, language and country are read again on each call, so the URL reflects current
        // settings. For version name 2.1, code 21, language en and country US the query begins
        // ?versionName=2.1&versionCode=21&platform=android&lang=en&country=US and ends with the
        // channel.
        urlBuilder.append("?versionName=").append(AppInfoUtils.getCurrentVersionName())
                  .append("&versionCode=").append(String.valueOf(AppInfoUtils.getCurrentVersionCode()))
                  .append("&platform=android")
                  .append("&lang=").append(getLanguage(context))
                  .append("&country=").append(getCountry(context))
                  .append("&app_channel_unique_name=").append(getAppChannel());
        // The override is applied to the whole finished URL, so the query string carries over
        // unchanged.
        return resolveHost(urlBuilder.toString());
    }

    /**
     * 获取服务协议完整URL
     * 
     * @param context 上下文（用于获取语言设置）
     * @return 服务协议URL
     */
    public static String getServiceAgreementUrl(Context context) {
        StringBuilder urlBuilder = new StringBuilder(SERVICE_AGREEMENT_BASE);
        // Same parameters, order and sources as getPrivacyPolicyUrl; only the base path differs.
        urlBuilder.append("?versionName=").append(AppInfoUtils.getCurrentVersionName())
                  .append("&versionCode=").append(String.valueOf(AppInfoUtils.getCurrentVersionCode()))
                  .append("&platform=android")
                  .append("&lang=").append(getLanguage(context))
                  .append("&country=").append(getCountry(context))
                  .append("&app_channel_unique_name=").append(getAppChannel());
        return resolveHost(urlBuilder.toString());
    }

    /**
     * 获取验证码加载URL
     * 
     * @param context 上下文
     * @return 验证码加载URL
     */
    public static String getCaptchaUrl(Context context) {
        // Only the exact code "zh" picks the Chinese page; any other value, including a
        // region-qualified one, gets the default page.
        if("zh".equals(getLanguage(context))){
            // The suffix is added before resolveHost, so an override swaps only the host part and
            // keeps the page name.
            return resolveHost(FEEDBACK_CAPTCHA_BASE_URL+".zh.html");
        }else{
            return resolveHost(FEEDBACK_CAPTCHA_BASE_URL+".html");
        }
    }


    // ==================== 数据源接口 ====================

    /**
     * 获取版本特性HTML内容
     *
     * @param context 上下文
     * @return 版本特性HTML内容
     */
    public static String getVersionFeaturesHtml(Context context){
        // Returns page content rather than a URL; which language file is read is decided inside
        // HtmlFileManager.
        return HtmlFileManager.loadHtmlByLanguage(context, "version_features");
    }

    /**
     * 获取版权信息HTML内容
     *
     * @param context 上下文
     * @return 版权信息HTML内容
     */
    public static String getCopyrightsHtml(Context context){
        return HtmlFileManager.loadHtmlByLanguage(context, "copyrights");
    }

    /**
     * 获取版本特性文件路径（assets目录）
     *
     * @return 版本特性文件路径
     */
    public static String getVersionFeaturesAssetsUrl(Context context){
        // Same exact "zh" test as getCaptchaUrl; every other language gets the en_US asset.
        if("zh".equals(getLanguage(context))){
            // Local asset URLs skip resolveHost since they name no server host.
            return "file:///android_asset/version_features.zh_CN.html";
        }else{
            return "file:///android_asset/version_features.en_US.html";
        }

    }

    /**
     * 获取版权信息文件路径（assets目录）
     *
     * @return 版权信息文件路径
     */
    public static String getCopyrightsAssetsUrl(Context context){
        if("zh".equals(getLanguage(context))){
            return "file:///android_asset/copyrights.zh_CN.html";
        }else{
            return "file:///android_asset/copyrights.en_US.html";
        }
    }



}
