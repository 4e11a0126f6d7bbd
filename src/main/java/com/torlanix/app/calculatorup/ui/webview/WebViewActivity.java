/*
 * Shows the URL from the intent in a WebView under a toolbar titled from the intent, choosing
 * JavaScript and file access by whether the URL is a local asset unless extras set them.
 */
package com.torlanix.app.calculatorup.ui.webview;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torlanix.app.calculatorup.R;
import com.torlanix.app.calculatorup.ui.base.BaseActivity;
import com.torlanix.app.calculatorup.utils.ThemeUtils;

/**
 * 网页Activity：在工具栏显示标题，并在WebView中加载传入的URL
 * 未传开关时按WebViewUtils的约定：本地assets页面关闭JS、允许file访问，远程页面开启JS、禁止file访问
 */
public class WebViewActivity extends BaseActivity {
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_ENABLE_JAVASCRIPT = "extra_enable_javascript";
    private static final String EXTRA_ALLOW_FILE_ACCESS = "extra_allow_file_access";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ThemeUtils.setupToolbar(this, R.id.toolbar, getIntent().getStringExtra(EXTRA_TITLE));

        String url = getIntent().getStringExtra(EXTRA_URL);
        // A null URL counts as remote, so JavaScript defaults on and file access off, and nothing
        // is loaded.
        boolean local = url != null && url.startsWith("file:///android_asset/");
        WebView webView = findViewById(R.id.webView);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        WebSettings settings = webView.getSettings();
        // An explicit extra wins over the default, so a remote URL sent with
        // EXTRA_ALLOW_FILE_ACCESS true still gets file access.
        settings.setJavaScriptEnabled(getIntent().getBooleanExtra(EXTRA_ENABLE_JAVASCRIPT, !local));
        settings.setAllowFileAccess(getIntent().getBooleanExtra(EXTRA_ALLOW_FILE_ACCESS, local));
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
