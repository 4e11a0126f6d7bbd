/*
 * Static file helpers for crash logs, plus a standalone MD5 routine. getCrashLogDir picks the
 * crash_logs folder, createCrashLogFile names a time-stamped file inside it, writeToFile fills
 * that file, and deleteOldLogs trims the folder to the newest files by modification time.
 * calculateFileMd5 shares no state with the log helpers.
 */
package com.torlanix.app.calculatorup.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * 文件管理工具类
 * 负责管理所有文件相关操作，包括崩溃日志、文件处理等
 */
public class FileManager {
    private static final String CRASH_LOG_DIR = "crash_logs";
    /**
     * The prefix and suffix are shared by createCrashLogFile and the filter in deleteOldLogs.
     * Changing either one changes which files get pruned.
     */
    private static final String LOG_FILE_PREFIX = "crash_";
    private static final String LOG_FILE_SUFFIX = ".log";

    /**
     * 计算文件的MD5哈希值
     *
     * @param file 要计算MD5的文件
     * @return 文件的MD5字符串，如果发生错误则返回null
     */
    public static String calculateFileMd5(File file) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            try (InputStream fis = new FileInputStream(file)) {
                // The file is read in 8192-byte chunks, so memory use does not grow with the file
                // size.
                byte[] buffer = new byte[8192];
                int bytesRead;

                // 分块读取文件并更新MD5
                while ((bytesRead = fis.read(buffer)) != -1) {
                    // Only bytesRead bytes are hashed, because the last chunk is usually shorter
                    // than the buffer.
                    md5.update(buffer, 0, bytesRead);
                }
            }

            // 获取MD5字节数组并转换为十六进制字符串
            byte[] md5Bytes = md5.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : md5Bytes) {
                // %02X writes two uppercase hex digits per byte, so the 16-byte digest becomes 32
                // characters. A Byte of -1 is formatted unsigned as "FF", and 10 becomes "0A".
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            LogManager.e("FileManager", "计算文件MD5失败", e);
            // Returns null on a read failure or when the algorithm is unavailable, so callers must
            // check for null.
            return null;
        }
    }

    /**
     * 获取崩溃日志目录
     * 如果外部存储可用则使用外部存储，否则使用内部存储
     *
     * @param context 上下文
     * @return 日志目录文件对象
     */
    public static File getCrashLogDir(Context context) {
        File logDir;
        // App-specific external storage is used only when it is mounted; otherwise the internal
        // files directory is used.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            logDir = new File(context.getExternalFilesDir(null), CRASH_LOG_DIR);
        } else {
            logDir = new File(context.getFilesDir(), CRASH_LOG_DIR);
        }
        // The folder is created on lookup when it is absent, so callers do not create it
        // themselves.
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        return logDir;
    }

    /**
     * 创建新的崩溃日志文件
     * 文件名格式：crash_yyyyMMdd_HHmmss.log
     *
     * @param context 上下文
     * @return 新创建的日志文件对象
     */
    public static File createCrashLogFile(Context context) {
        // The timestamp has one-second resolution. Two crashes in the same second get the same
        // name, and FileWriter in writeToFile replaces the earlier content.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String fileName = LOG_FILE_PREFIX + timestamp + LOG_FILE_SUFFIX;
        // This only builds the path; the file exists on disk after writeToFile.
        return new File(getCrashLogDir(context), fileName);
    }

    /**
     * 删除旧的日志文件
     * 只保留最新的指定数量的日志文件
     *
     * @param context      上下文
     * @param maxLogFiles 最大保留日志文件数量
     */
    public static void deleteOldLogs(Context context, int maxLogFiles) {
        File logDir = getCrashLogDir(context);
        // 获取所有日志文件
        File[] logFiles = logDir.listFiles((dir, name) ->
                name.startsWith(LOG_FILE_PREFIX) && name.endsWith(LOG_FILE_SUFFIX));

        // listFiles returns null if the folder cannot be listed. Nothing is deleted while the
        // count is at or below maxLogFiles.
        if (logFiles != null && logFiles.length > maxLogFiles) {
            // 按修改时间排序（最新的在前面）
            Arrays.sort(logFiles, (f1, f2) ->
                    Long.compare(f2.lastModified(), f1.lastModified()));

            // 删除超出数量限制的旧文件
            for (int i = maxLogFiles; i < logFiles.length; i++) {
                // After the newest-first sort, indices from maxLogFiles upward are the oldest. For
                // example, with 12 files and a limit of 10, indices 10 and 11 are removed.
                logFiles[i].delete();
            }
        }
    }

    /**
     * 将内容写入文件
     *
     * @param file    目标文件
     * @param content 要写入的内容
     * @throws IOException 如果写入失败
     */
    public static void writeToFile(File file, String content) throws IOException {
        // FileWriter truncates any existing content and uses the platform default charset.
        try (Writer writer = new FileWriter(file)) {
            writer.write(content);
            writer.flush();
        }
    }
}
