/*
 * Loads localized HTML text from the app's assets. loadHtmlByLanguage asks LocaleManager for the
 * current language, gets an ordered list of candidate file names from getPossibleFiles, and
 * returns the first one that loads. If none loads, it returns a built-in error page that contains
 * both English and Chinese text.
 */
package com.torlanix.app.calculatorup.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * HTML文件管理器
 * 用于加载和管理应用内的HTML文件，支持多语言
 */
public class HtmlFileManager {

    /**
     * 获取可能的HTML文件名列表，按优先级排序
     */
    private static String[] getPossibleFiles(String baseName, String language) {
        // Only the exact value "zh" selects the Chinese-first order; any other value, including
        // null, uses the English-first order.
        if ("zh".equals(language)) {
            // For example, baseName "about" with "zh" gives about.zh_CN.html, then about.html,
            // then about.en_US.html.
            return new String[]{
                baseName + ".zh_CN.html",
                baseName + ".html",
                baseName + ".en_US.html"
            };
        } else {
            return new String[]{
                baseName + ".en_US.html",
                baseName + ".html",
                baseName + ".zh_CN.html"
            };
        }
    }

    /**
     * 加载指定语言的HTML文件
     */
    public static String loadHtmlByLanguage(Context context, String baseName) {
        // 使用 LocaleManager 获取语言设置
        String language = LocaleManager.getInstance(context).getActualLanguage();
        String[] possibleFiles = getPossibleFiles(baseName, language);
        for (String fileName : possibleFiles) {
            // The first non-null result wins, so an empty asset is returned as "" rather than
            // skipped.
            String content = loadHtmlFile(context, fileName);
            if (content != null) {
                return content;
            }
        }
        // Reached only when all three candidates fail to load.
        return getErrorHtml(context);
    }

    /**
     * 加载单个HTML文件
     */
    private static String loadHtmlFile(Context context, String fileName) {
        try {
            // The name is resolved relative to the assets root.
            InputStream inputStream = context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(
                new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder content = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so each line gets "\n" appended. CRLF input
                // therefore comes back as LF, and non-empty content ends with a newline.
                content.append(line).append("\n");
            }
            reader.close();
            inputStream.close();
            return content.toString();
        } catch (IOException e) {
            // 读取失败，返回null
            return null;
        } catch (Exception e) {
            // Non-IO failures are printed and then treated like a missing file, so the caller
            // moves on to the next candidate.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取错误提示HTML
     */
    private static String getErrorHtml(Context context) {
        // The language is read again here. Both pages carry both languages; only their order
        // differs.
        String language = LocaleManager.getInstance(context).getActualLanguage();
        if ("zh".equals(language)) {
            return "<html><body style='font-family: sans-serif; padding: 20px;'>" +
                   "<h3>文件加载错误</h3>" +
                   "<p>无法加载文件，请联系客服。</p>" +
                   "<p>Unable to load the file. Please contact support.</p>" +
                   "</body></html>";
        } else {
            return "<html><body style='font-family: sans-serif; padding: 20px;'>" +
                   "<h3>Error Loading File</h3>" +
                   "<p>Unable to load the file. Please contact support.</p>" +
                   "<p>无法加载文件，请联系客服。</p>" +
                   "</body></html>";
        }
    }
}
