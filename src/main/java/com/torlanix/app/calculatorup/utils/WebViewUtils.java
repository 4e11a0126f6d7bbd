package com.torlanix.app.calculatorup.utils;

import android.content.Context;
import android.content.Intent;

import com.torlanix.app.calculatorup.ui.webview.WebViewActivity;

/**
 * Every launcher sends the same four extras under the same keys, so keep the key strings identical
 * across methods.
 */
public class WebViewUtils {

    /**
     * 加载本地 HTML (位于 assets 目录)
     * 原理：通过 file:///android_asset/ 路径访问并自动开启 file 访问
     * @param context 上下文
     * @param assetPath assets 下的文件路径，如 "agreement.html"
     * @param title 页面标题
     * @param enableJavascript 是否启用 JavaScript
     */
    public static void loadLocalHtml(Context context, String assetPath, String title, boolean enableJavascript) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("extra_url", buildLocalAssetUrl(assetPath));
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_enable_javascript", enableJavascript);
        // File access is always requested here because the built URL uses the file scheme,
        // whatever enableJavascript is.
        intent.putExtra("extra_allow_file_access", true);
        context.startActivity(intent);
    }

    // 加载本地 HTML，默认禁用 JavaScript
    public static void loadLocalHtml(Context context, String assetPath, String title) {
        // JavaScript stays off for local pages unless the four-argument form is called.
        loadLocalHtml(context, assetPath, title, false);
    }

    // 默认标题为 "网页"
    public static void loadLocalHtml(Context context, String assetPath) {
        loadLocalHtml(context, assetPath, "网页");
    }

    /**
     * 加载远程网页
     * @param context 上下文
     * @param url 完整的 URL，如 "https://example.com/page"
     * @param title 页面标题
     * @param enableJavascript 是否启用 JavaScript
     * @param allowFileAccess 远程加载通常为 false
     */
    public static void loadWebPage(Context context, String url, String title, boolean enableJavascript, boolean allowFileAccess) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_enable_javascript", enableJavascript);
        intent.putExtra("extra_allow_file_access", allowFileAccess);
        context.startActivity(intent);
    }

    // 加载远程网页，默认启用 JavaScript 并禁用 file 访问
    public static void loadUrl(Context context, String url, String title) {
        // Same extras as loadWebPage(context, url, title, true, false).
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_enable_javascript", true);
        intent.putExtra("extra_allow_file_access", false);
        context.startActivity(intent);
    }

    // 默认标题为 "网页"
    public static void loadUrl(Context context, String url) {
        loadUrl(context, url, "网页");
    }

    // 构建 assets 本地文件 URL
    private static String buildLocalAssetUrl(String assetPath) {
        return "file:///android_asset/" + assetPath;
    }
}
