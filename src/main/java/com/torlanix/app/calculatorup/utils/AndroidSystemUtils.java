/*
 * Static helpers that end, restart or inspect the app process. exitApp posts a task to the main
 * looper after a delay. That task finishes the Activity's task affinity and kills the process, or
 * calls System.exit when the Context is not an Activity. forceExitApp does the same work at once.
 * restartApp starts the package's launch intent in a new task and kills the old process 200 ms
 * later. It falls back to exitApp when there is no launch intent or a step throws.
 * isAppInForeground matches running process names against the package name. Failures are logged
 * through LogManager.
 */
package com.torlanix.app.calculatorup.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

public class AndroidSystemUtils {
    
    /**
     * 安全地退出应用
     * 
     * @param context 上下文
     */
    public static void exitApp(Context context) {
        // Uses a 100 ms default, so main-thread messages already queued ahead of the shutdown task
        // still run first.
        exitApp(context, 100);
    }
    
    /**
     * 安全地退出应用（带延迟）
     * 
     * @param context 上下文
     * @param delayMs 延迟毫秒数
     */
    public static void exitApp(Context context, long delayMs) {
        // The Handler is bound to the main looper, so shutdown runs on the main thread whichever
        // thread calls this. The method itself returns as soon as the task is posted.
        try {
            // 延迟退出
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // 关闭所有Activity
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    // Finishes this activity and the activities below it in the same task that
                    // share its affinity. The process kill follows in the same posted task.
                    activity.finishAffinity(); // 关闭所有相关的Activity
                    
                    // 获取当前进程ID并终止进程
                    int pid = Process.myPid();
                    Process.killProcess(pid);
                } else {
                    // 如果context不是Activity，使用System.exit
                    System.exit(0);
                }
            }, delayMs);
            
        } catch (Exception e) {
            // 如果出现异常，直接使用System.exit
            LogManager.e("AndroidSystemUtils", "优雅退出失败，使用System.exit: " + e.getMessage());
            // Reached only if creating the Handler or posting the task throws; the exit then
            // happens immediately instead of after delayMs.
            System.exit(0);
        }
    }
    
    /**
     * 关闭所有Activity但保持应用运行
     * 
     * @param context 上下文
     */
    public static void closeAllActivities(Context context) {
        // Unlike the exit methods, the process keeps running. A non-Activity Context makes this a
        // no-op.
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.finishAffinity();
            }
        } catch (Exception e) {
            LogManager.e("AndroidSystemUtils", "关闭所有Activity失败: " + e.getMessage());
        }
    }
    
    /**
     * 强制退出应用（用于特殊情况）
     * 
     * @param context 上下文
     */
    public static void forceExitApp(Context context) {
        try {
            // Same steps as the delayed exit, but with no delay and with System.exit used even
            // when the Context is an Activity.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.finishAffinity();
            }
            
            // 终止进程
            System.exit(0);
        } catch (Exception e) {
            // 即使出现异常也要确保应用能退出
            LogManager.e("AndroidSystemUtils", "强制退出失败: " + e.getMessage());
            // Last resort when finishAffinity or System.exit throws, so the process is still
            // ended.
            Process.killProcess(Process.myPid());
        }
    }
    
    /**
     * 获取当前进程ID
     * 
     * @return 进程ID
     */
    public static int getCurrentProcessId() {
        return Process.myPid();
    }
    
    /**
     * 获取当前用户ID
     * 
     * @return 用户ID
     */
    public static int getCurrentUserId() {
        // Process.myUid is the Linux uid assigned to this app's sandbox; it does not identify the
        // device's human user.
        return Process.myUid();
    }
    
    /**
     * 检查应用是否在前台运行
     * 
     * @param context 上下文
     * @return 是否在前台
     */
    public static boolean isAppInForeground(Context context) {
        try {
            // getSystemService may return null, which the following check turns into a false
            // result.
            android.app.ActivityManager am = (android.app.ActivityManager) 
                context.getSystemService(Context.ACTIVITY_SERVICE);
            
            if (am != null) {
                java.util.List<android.app.ActivityManager.RunningAppProcessInfo> processes = 
                    am.getRunningAppProcesses();
                
                if (processes != null) {
                    String packageName = context.getPackageName();
                    for (android.app.ActivityManager.RunningAppProcessInfo process : processes) {
                        // Only the process whose name equals the package name counts, so any
                        // separately named process of the app is ignored. If no entry matches, the
                        // loop ends and the method returns false.
                        if (process.processName.equals(packageName)) {
                            // Only exactly IMPORTANCE_FOREGROUND returns true; visible or service
                            // importance levels count as background.
                            return process.importance == 
                                android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogManager.e("AndroidSystemUtils", "检查应用前台状态失败: " + e.getMessage());
        }
        
        // Also the result for a missing ActivityManager, a null process list, or any exception
        // thrown above.
        return false;
    }
    
    /**
     * 重启应用
     * 
     * @param context 上下文
     */
    public static void restartApp(Context context) {
        try {
            // 获取启动Intent
            Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
            
            if (intent != null) {
                // NEW_TASK lets startActivity work from a non-Activity Context. CLEAR_TOP drops
                // activities above an existing instance of the launch activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                
                // 关闭当前所有Activity
                if (context instanceof Activity) {
                    ((Activity) context).finishAffinity();
                }
                
                // 启动新实例
                context.startActivity(intent);
                
                // 延迟退出当前进程
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    // The 200 ms delay gives the system time to handle the new launch request
                    // before this process, and with it the current activities, is killed.
                    Process.killProcess(Process.myPid());
                }, 200);
            } else {
                // 如果无法获取启动Intent，直接退出
                exitApp(context);
            }
        } catch (Exception e) {
            // Any failure while building or starting the intent ends in a plain delayed exit
            // instead of a restart.
            LogManager.e("AndroidSystemUtils", "重启应用失败: " + e.getMessage());
            // 如果重启失败，直接退出
            exitApp(context);
        }
    }
}
