/*
 * Schedules one update check 15 seconds after startAutoUpdateCheck. It runs only if the agreement
 * was accepted, auto-update is on, at least 8 hours have passed since the last recorded check, and
 * fewer than 5 checks are counted for the current week. The throttling state (last check time,
 * week key and weekly count) lives in PreferencesManager. updateCheckStats advances it after each
 * UpdateManager.checkUpdate call. forceCheck skips every condition but still records the check, so
 * it counts toward the weekly limit, and stopAutoUpdateCheck cancels the pending startup check.
 */
package com.torlanix.app.calculatorup.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torlanix.app.calculatorup.CalculatorUpApplication;
import com.torlanix.app.calculatorup.R;
import com.torlanix.app.calculatorup.config.PreferencesManager;
import com.torlanix.app.calculatorup.utils.LogManager;

import java.util.Calendar;

public class AutoUpdateManager {

    private final Context context;
    private final PreferencesManager preferencesManager;
    /**
     * Bound to the main looper, so the delayed check and the UpdateManager it creates run on the
     * UI thread.
     */
    private final Handler handler;

    // 检查间隔配置（毫秒）
    private static final int STARTUP_DELAY = 15 * 1000; // 15秒
    /**
     * 8 × 60 × 60 × 1000 = 28,800,000 ms, which fits in int before it is widened to long.
     */
    private static final long MIN_CHECK_INTERVAL = 8 * 60 * 60 * 1000; // 8小时

    public AutoUpdateManager(Context context) {
        this.context = context;
        this.preferencesManager = CalculatorUpApplication.getPreferencesManager();
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 启动应用自动检查更新
     */
    public void startAutoUpdateCheck() {
        // Checking here avoids scheduling at all; shouldCheckUpdate checks the setting again
        // because it can change during the 15-second delay.
        if (!preferencesManager.isAutoUpdateEnabled()) {
            LogManager.i("AutoUpdateManager", "自动更新已关闭");
            return;
        }

        // 启动延迟后执行检查
        handler.postDelayed(this::performStartupCheck, STARTUP_DELAY);
    }

    public void stopAutoUpdateCheck() {
        // A null token removes every pending post on this handler, which carries only the startup
        // check.
        handler.removeCallbacksAndMessages(null);
        LogManager.i("AutoUpdateManager", "自动更新检查已停止");
    }

    /**
     * 执行启动时的更新检查
     */
    private void performStartupCheck() {
        if (shouldCheckUpdate()) {
            LogManager.i("AutoUpdateManager", "执行启动后更新检查");
            UpdateManager updateManager = new UpdateManager(context);
            updateManager.checkUpdate();
            // 记录本次检查
            updateCheckStats();
        } else {
            LogManager.i("AutoUpdateManager", "跳过启动后更新检查 - 条件不满足");
        }
    }

    /**
     * 判断是否应该检查更新
     * 此处检查条件:
     * 1. 用户同意个人信息保护指引
     * 2. 自动更新已开启
     * 3. 距上次检查不小于最小间隔
     * 4. 本周检查次数未达上限
     *
     * @return true-可以检查 false-不应该检查
     */
    private boolean shouldCheckUpdate() {
        // 检查用户是否已同意协议
        if (!preferencesManager.isAgreementAccepted()) {
            LogManager.i("AutoUpdateManager", "用户未同意个人信息保护指引，跳过更新检查");
            return false;
        }

        // 检查自动更新是否开启
        if (!preferencesManager.isAutoUpdateEnabled()) {
            LogManager.i("AutoUpdateManager", "自动更新已关闭，跳过更新检查");
            return false;
        }

        // 检查最小间隔
        long lastCheck = preferencesManager.getLastUpdateCheck();
        long now = System.currentTimeMillis();
        // Example: a check 3 hours ago gives about 10,800,000 ms, below 28,800,000, so the check
        // is skipped. A clock set backwards gives a negative difference, which is also skipped.
        if (now - lastCheck < MIN_CHECK_INTERVAL) {
            LogManager.i("AutoUpdateManager", "检查间隔太短，跳过");
            return false;
        }

        // 检查周检查次数
        Calendar calendar = Calendar.getInstance();
        // The key is the year times 100 plus the week number, so the same week number in different
        // years gives different keys.
        int currentWeek = calendar.get(Calendar.YEAR) * 100 + calendar.get(Calendar.WEEK_OF_YEAR);
        int lastCheckWeek = preferencesManager.getLastCheckWeek();

        // On a new week the count is zeroed and the new key stored before the limit test, so the
        // first eligible call in a week sees 0.
        if (currentWeek != lastCheckWeek) {
            preferencesManager.setWeeklyCheckCount(0);
            preferencesManager.setLastCheckWeek(currentWeek);
            LogManager.i("AutoUpdateManager", "新的周，重置检查计数");
        }

        int weeklyCount = preferencesManager.getWeeklyCheckCount();
        // Five recorded checks per week are allowed; the sixth eligible attempt in the same week
        // is refused.
        if (weeklyCount >= 5) {
            LogManager.i("AutoUpdateManager", "周检查限制已达到: " + weeklyCount);
            return false;
        }

        return true;
    }

    /**
     * 更新检查统计信息
     */
    private void updateCheckStats() {
        preferencesManager.setLastUpdateCheck(System.currentTimeMillis());
        // The week key is not touched here, so a forceCheck early in a new week adds to the old
        // count until shouldCheckUpdate next resets it.
        int weeklyCount = preferencesManager.getWeeklyCheckCount() + 1;
        preferencesManager.setWeeklyCheckCount(weeklyCount);
        LogManager.i("AutoUpdateManager", "更新检查完成。周计数: " + weeklyCount);
    }

    /**
     * 强制手动检查更新
     */
    public void forceCheck() {
        LogManager.i("AutoUpdateManager", "强制检查更新");
        UpdateManager updateManager = new UpdateManager(context);
        updateManager.checkUpdate();
        // 记录此次检查
        updateCheckStats();
    }

    /**
     * 获取状态信息
     */
    public String getStatusInfo() {
        long lastCheck = preferencesManager.getLastUpdateCheck();
        int weeklyCount = preferencesManager.getWeeklyCheckCount();
        String status = preferencesManager.isAutoUpdateEnabled() ?
                context.getString(R.string.auto_update_manager_enabled) :
                context.getString(R.string.auto_update_manager_disabled_status);

        // The format receives the status text, the raw last-check milliseconds and the weekly
        // count, in that order.
        return String.format(context.getString(R.string.auto_update_manager_status_format),
                status, lastCheck, weeklyCount);
    }
}
