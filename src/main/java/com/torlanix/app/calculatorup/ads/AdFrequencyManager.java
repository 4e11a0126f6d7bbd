/*
 * Decides whether splash, hot-start and per-name tool interstitial ads may be shown by comparing
 * the current wall-clock time with the last recorded show time; tool ads also face a per-day
 * count. Splash and tool-ad data persist in SharedPreferences, but the hot-start time is a static
 * field, so it starts again at zero whenever the process restarts. Callers query a canShow method,
 * display the ad, then call the matching record method. The check methods never write anything, so
 * the limits only take effect if the record call follows each show.
 */
package com.torlanix.app.calculatorup.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlanix.app.calculatorup.utils.LogManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 广告频率控制管理器
 * 用于控制工具插页广告的频率限制和开屏广告的显示间隔
 */
public class AdFrequencyManager {
    private static final String TAG = "AdFrequencyManager";
    /**
     * Private preferences file holding the splash timestamp and every tool ad's counters and
     * timestamps; clearAllData wipes all of it at once.
     */
    private static final String PREFS_NAME = "ad_frequency_manager";
    private static final String SPLASH_AD_KEY = "splash_ad_last_shown";

    // 工具插页广告每天最大次数
    private static final int MAX_DAILY_ADS = 3;

    // 工具插页广告显示间隔（5分钟）
    private static final long AD_INTERVAL = 5 * 60 * 1000;

    // 开屏广告显示间隔（10分钟 = 600秒）
    private static final long SPLASH_AD_INTERVAL = 600 * 1000;

    // 热启动广告间隔（5分钟 = 300秒）
    private static final long HOT_START_AD_INTERVAL = 300 * 1000;

    // 热启动广告上次显示时间（内存中维护，APP进程存活期间有效）
    private static long hotStartAdLastShownTime = 0;

    private SharedPreferences prefs;
    /**
     * Produces a per-day suffix in the default locale and time zone, so a tool ad's count key
     * changes when the local day changes, which is how the daily limit restarts at zero without
     * any cleanup.
     */
    private SimpleDateFormat dateFormat;

    private static AdFrequencyManager instance;

    private AdFrequencyManager(Context context) {
        // The application context is stored so the long-lived singleton does not keep an Activity
        // alive.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    /**
     * Synchronized so concurrent first calls create one instance; only the first caller's context
     * is used and later arguments are ignored.
     */
    public static synchronized AdFrequencyManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdFrequencyManager(context);
        }
        return instance;
    }

    /**
     * 检查是否可以显示热启动广告
     * @return 是否可以显示热启动广告
     */
    public boolean canShowHotStartAd() {
        long currentTime = System.currentTimeMillis();
        // Before any record this is 0, so the difference is the full epoch time and the first
        // check passes. Recorded at T, a check at T+200000 ms gives false; at T+300000 it gives
        // true, because the boundary counts.
        long lastShownTime = hotStartAdLastShownTime;
        long timeDiff = currentTime - lastShownTime;

        boolean canShowByTime = timeDiff >= HOT_START_AD_INTERVAL;

        LogManager.i(TAG, String.format("Hot start ad check - Last shown: %d ms ago, Interval: %d ms, CanShow: %s",
                timeDiff, HOT_START_AD_INTERVAL, canShowByTime));

        return canShowByTime;
    }

    /**
     * 检查是否可以显示开屏广告
     * @return 是否可以显示开屏广告
     */
    public boolean canShowSplashAd() {
        // A missing key reads as 0, so a fresh install or a call after clearAllData allows the
        // splash at once. A clock set backwards gives a negative difference, which keeps the
        // result false.
        long lastShownTime = prefs.getLong(SPLASH_AD_KEY, 0);
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastShownTime;

        boolean canShowByTime = timeDiff >= SPLASH_AD_INTERVAL;

        LogManager.i(TAG, String.format("Splash ad check - Last shown: %d ms ago, Interval: %d ms, CanShow: %s",
                timeDiff, SPLASH_AD_INTERVAL, canShowByTime));

        return canShowByTime;
    }

    /**
     * 检查是否可以显示工具插页广告
     * @param adName 广告名称
     * @return 是否可以显示广告
     */
    public boolean canShowToolInterstitialAd(String adName) {
        // 同时考虑当天已显示次数和距上次显示的时间间隔
        String today = dateFormat.format(new Date());

        // Each name has its own keys, "<adName>_<day>" for the count and "<adName>_last_shown" for
        // the time, so different tools are limited independently.
        int todayCount = prefs.getInt(adName + "_" + today, 0);
        long lastShownTime = prefs.getLong(adName + "_last_shown", 0);
        long currentTime = System.currentTimeMillis();

        // 检查每日限制
        boolean canShowByCount = todayCount < MAX_DAILY_ADS;

        // 检查时间间隔（5分钟）
        boolean canShowByTime = currentTime - lastShownTime >= AD_INTERVAL;

        // Both limits must hold. For example, count 2 with 6 minutes elapsed gives true, count 3
        // gives false whatever the time, and count 0 with 4 minutes elapsed gives false.
        boolean canShow = canShowByCount && canShowByTime;

        LogManager.i(TAG, String.format("Tool: %s, Today: %d/%d, TimeDiff: %d ms, CanShowByCount: %s, CanShowByTime: %s, CanShow: %s",
                adName, todayCount, MAX_DAILY_ADS,
                currentTime - lastShownTime, canShowByCount, canShowByTime, canShow));

        return canShow;
    }

    /**
     * 记录开屏广告已显示
     */
    public void recordSplashAdShown() {
        long currentTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(SPLASH_AD_KEY, currentTime);
        editor.apply();

        LogManager.i(TAG, "Splash ad shown time recorded: " + new Date(currentTime));
    }

    /**
     * 记录热启动广告已显示
     */
    public void recordHotStartAdShown() {
        hotStartAdLastShownTime = System.currentTimeMillis();
        LogManager.i(TAG, "Hot start ad shown time recorded: " + new Date(hotStartAdLastShownTime));
    }

    /**
     * 记录插页广告已显示
     * @param adName 广告名称
     */
    public void recordAdShown(String adName) {
        String today = dateFormat.format(new Date());
        long currentTime = System.currentTimeMillis();

        // 更新当天次数
        int todayCount = prefs.getInt(adName + "_" + today, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(adName + "_" + today, todayCount + 1);
        editor.putLong(adName + "_last_shown", currentTime);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following canShow check already sees the new count and time.
        editor.apply();

        LogManager.i(TAG, "Ad shown recorded for " + adName + ", today count: " +
                (todayCount + 1) + ", time: " + new Date(currentTime));
    }

    /**
     * 清除所有广告频率数据
     */
    public void clearAllData() {
        SharedPreferences.Editor editor = prefs.edit();
        // Removes the splash and all tool-ad keys; the static hot-start time is not stored here
        // and keeps its value.
        editor.clear();
        editor.apply();
        LogManager.i(TAG, "All ad frequency data cleared");
    }

    /**
     * 获取开屏广告的剩余等待时间（毫秒）
     * @return 剩余等待时间，如果可以显示则返回0
     */
    public long getSplashAdRemainingTime() {
        long lastShownTime = prefs.getLong(SPLASH_AD_KEY, 0);
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastShownTime;
        // If the splash was shown 4 minutes ago, 600000 − 240000 = 360000 ms remain; once the
        // interval has passed the negative result is clamped to 0.
        long remainingTime = SPLASH_AD_INTERVAL - timeDiff;
        return Math.max(0, remainingTime);
    }

    /**
     * 获取热启动广告的剩余等待时间（毫秒）
     * @return 剩余等待时间，如果可以显示则返回0
     */
    public long getHotStartAdRemainingTime() {
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - hotStartAdLastShownTime;
        long remainingTime = HOT_START_AD_INTERVAL - timeDiff;
        return Math.max(0, remainingTime);
    }

    /**
     * 获取工具插页广告的剩余等待时间（毫秒）
     * @param adName 广告名称
     * @return 剩余等待时间，如果可以显示则返回0
     */
    public long getAdRemainingTime(String adName) {
        // Only the time interval is considered, so a name that has used all 3 daily shows can
        // report 0 here while canShowToolInterstitialAd still returns false.
        long lastShownTime = prefs.getLong(adName + "_last_shown", 0);
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastShownTime;
        long remainingTime = AD_INTERVAL - timeDiff;
        return Math.max(0, remainingTime);
    }

    /**
     * 获取开屏广告的上次显示时间
     * @return 上次显示时间，如果从未显示过则返回null
     */
    public Date getSplashAdLastShownTime() {
        long lastShownTime = prefs.getLong(SPLASH_AD_KEY, 0);
        // A stored 0 is the "never shown" marker and maps to null.
        return lastShownTime > 0 ? new Date(lastShownTime) : null;
    }

    /**
     * 获取热启动广告的上次显示时间
     * @return 上次显示时间，如果从未显示过则返回null
     */
    public Date getHotStartAdLastShownTime() {
        return hotStartAdLastShownTime > 0 ? new Date(hotStartAdLastShownTime) : null;
    }

    /**
     * 获取插页广告的上次显示时间
     * @param adName 广告名称
     * @return 上次显示时间，如果从未显示过则返回null
     */
    public Date getAdLastShownTime(String adName) {
        long lastShownTime = prefs.getLong(adName + "_last_shown", 0);
        return lastShownTime > 0 ? new Date(lastShownTime) : null;
    }

    /**
     * 获取插页广告的今天已显示次数
     * @param adName 广告名称
     * @return 今天已显示次数
     */
    public int getTodayAdCount(String adName) {
        String today = dateFormat.format(new Date());
        return prefs.getInt(adName + "_" + today, 0);
    }

    /**
     * 获取插页广告剩余显示次数
     * @param adName 广告名称
     * @return 剩余显示次数
     */
    public int getRemainingAdCount(String adName) {
        int todayCount = getTodayAdCount(adName);
        // A count of 1 leaves 2; counts at or above 3 give 0 rather than a negative number.
        return Math.max(0, MAX_DAILY_ADS - todayCount);
    }

    /**
     * 重置会话状态（目前仅记录日志）
     */
    public void resetSessionState() {
        LogManager.i(TAG, "Session state and hot start ad state reset");
    }
}
