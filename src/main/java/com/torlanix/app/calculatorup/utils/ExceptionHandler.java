/*
 * Installs a process-wide handler for uncaught exceptions. It is set up by calling getInstance and
 * then init. When a throwable reaches it, the handler logs it, writes a crash report to a new log
 * file through FileManager and starts ErrorActivity with the message and the file path. It then
 * passes the same throwable to whichever default handler existed when the singleton was built.
 */
package com.torlanix.app.calculatorup.utils;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.torlanix.app.calculatorup.ui.error.ErrorActivity;

import java.io.File;
import java.io.IOException;

/**
 * 全局异常处理器
 * 捕获未处理的异常并进行记录、保存和显示
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created lazily by getInstance; once it exists, later calls ignore their context argument.
     */
    private static ExceptionHandler instance;
    private final Context context;
    private final Thread.UncaughtExceptionHandler defaultHandler;
    private static final int MAX_LOG_FILES = 10; // 最多保留10个日志文件

    private ExceptionHandler(Context context) {
        // The handler lives as long as the process, so it keeps the application context rather
        // than the caller's context, which might be an Activity.
        this.context = context.getApplicationContext();
        // Read before init installs this object, so it holds the earlier handler, not this one,
        // and the delegation in uncaughtException cannot call itself in a loop.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Synchronized so that two threads calling it first at the same time still create only one
     * instance.
     */
    public static synchronized ExceptionHandler getInstance(Context context) {
        if (instance == null) {
            instance = new ExceptionHandler(context);
        }
        return instance;
    }

    public void init() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
        // Any failure while logging, saving or launching is caught here, so the hand-off to the
        // earlier handler below still runs.
        try {
            LogManager.e("UncaughtException", "Thread: " + thread.getName(), throwable);
            
            // 保存崩溃信息到文件
            File logFile = saveCrashInfo(thread, throwable);
            
            // 显示错误对话框
            showErrorDialog(throwable, logFile);
            
            // 等待一秒
            Thread.sleep(1000);
        } catch (Exception e) {
            LogManager.e("ExceptionHandler", "Error handling uncaught exception", e);
        }
        // 交给之前的默认处理器（系统处理器会结束进程）
        if (defaultHandler != null) {
            // Skipped when no default handler was set before init.
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * Records the time as raw epoch milliseconds and lists only the top throwable's stack frames.
     * An IOException from writing propagates, so uncaughtException skips showErrorDialog for that
     * crash.
     */
    private File saveCrashInfo(Thread thread, Throwable throwable) throws IOException {
        StringBuilder crashInfo = new StringBuilder();
        crashInfo.append("Time: ").append(System.currentTimeMillis()).append("\n");
        crashInfo.append("Thread: ").append(thread.getName()).append("\n");
        crashInfo.append("Device: ").append(Utils.getDeviceInfo()).append("\n");
        crashInfo.append("App Version: ").append(Utils.getAppVersion(context)).append("\n");
        crashInfo.append("Exception: ").append(throwable.getClass().getName()).append("\n");
        crashInfo.append("Message: ").append(throwable.getMessage()).append("\n");
        
        for (StackTraceElement element : throwable.getStackTrace()) {
            crashInfo.append("\tat ").append(element.toString()).append("\n");
        }
        
        File logFile = FileManager.createCrashLogFile(context);
        FileManager.writeToFile(logFile, crashInfo.toString());
        // Pruning runs after the new file is written, so the new file is one of the MAX_LOG_FILES
        // files kept.
        FileManager.deleteOldLogs(context, MAX_LOG_FILES);
        return logFile;
    }

    private void showErrorDialog(Throwable throwable, File logFile) {
        try {
            Intent intent = new Intent(context, ErrorActivity.class);
            // A non-Activity context such as the application context needs FLAG_ACTIVITY_NEW_TASK
            // to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("error_message", throwable.getMessage());
            intent.putExtra("log_file_path", logFile.getAbsolutePath());
            context.startActivity(intent);
        } catch (Exception e) {
            LogManager.e("ExceptionHandler", "Error showing error dialog", e);
        }
    }
}
