/*
 * Shows a title-less dialog that cannot be cancelled and is 85% of the screen wide, rendering the
 * localized user agreement HTML in a WebView with JavaScript off until the user picks Agree or
 * Disagree. Agree dismisses, stores acceptance and clears first launch in PreferencesManager, then
 * calls onAgree. Disagree calls onDisagree, then dismisses. CustomWebViewClient intercepts link
 * taps: privacy and terms links open WebViewActivity, other http(s) links go to an external
 * viewer, and every other scheme is dropped. onStop only stops loading, while dismiss destroys the
 * WebView.
 */
package com.torlanix.app.calculatorup.ui.user_agreement;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torlanix.app.calculatorup.R;
import com.torlanix.app.calculatorup.config.PreferencesManager;
import com.torlanix.app.calculatorup.constants.UrlConstants;
import com.torlanix.app.calculatorup.ui.webview.WebViewActivity;
import com.torlanix.app.calculatorup.utils.HtmlFileManager;

public class UserAgreementDialog extends Dialog {
    private WebView webView;
    private Button btnAgree;
    private Button btnDisagree;
    private TextView tvTitle;
    /**
     * May be null; the buttons then still dismiss, and Agree still writes its preference flags.
     */
    private AgreementCallback agreementCallback;

    public interface AgreementCallback {
        void onAgree();
        void onDisagree();
    }

    public UserAgreementDialog(@NonNull Context context, AgreementCallback callback) {
        super(context, R.style.DialogTheme);
        this.agreementCallback = callback;
    }

    @Override
    public void dismiss() {
        // Destroying and then nulling the WebView means a second dismiss skips this block, and
        // onStop's null check sees the cleared field.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 关键：移除对话框的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request just above must come before setContentView, as Android requires for
        // window features.
        setContentView(R.layout.dialog_user_agreement);
        // Back press and outside touches cannot close the dialog, so the two buttons are the only
        // way out.
        setCancelable(false);

        // 设置对话框窗口属性以缩小宽度
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();

            // 设置宽度为屏幕宽度的 85%
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            // For example, a 1080-pixel-wide display gives 918 pixels; the cast truncates any
            // fraction.
            params.width = (int) (screenWidth * 0.85); // 宽度为屏幕的85%

            // 让高度自适应内容
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.setAttributes(params);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        // 初始化所有views
        initViews();

        // 设置本地化文本
        setLocalizedTexts();

        // 设置WebView
        webView = findViewById(R.id.webView);

        // The client is installed before loading, so every link tap in the agreement is routed
        // through shouldOverrideUrlLoading.
        webView.setWebViewClient(new CustomWebViewClient());
        webView.getSettings().setJavaScriptEnabled(false); // 关闭JavaScript

        // 加载本地HTML文件
        loadUserAgreementByLanguage();

        // 设置按钮
        btnAgree.setOnClickListener(v -> {
            // Dismiss runs first, so the WebView is already destroyed when the flags are written
            // and onAgree runs.
            dismiss();
            PreferencesManager.getInstance(getContext()).setAgreementAccepted(true);
            // 同意协议后即设置已经启动过
            PreferencesManager.getInstance(getContext()).setFirstLaunch(false);
            if (agreementCallback != null) {
                agreementCallback.onAgree();
            }
        });

        //  设置“不同意”按钮点击事件
        btnDisagree.setOnClickListener(v -> {
            // The callback runs before dismiss, the reverse of the Agree order, and no preference
            // is written.
            if (agreementCallback != null) {
                agreementCallback.onDisagree();
            }
            dismiss();
        });
    }

    @Override
    public void onStop() {
        super.onStop();
            // Loading is stopped but the WebView is kept; only dismiss destroys it.
            if (webView != null ) {
                webView.stopLoading(); // 停止加载
            }
    }

    // 初始化视图引用
    private void initViews() {
            // These fields stay null until this runs, so setLocalizedTexts and the click listeners
            // in onCreate depend on it running first.
            tvTitle = findViewById(R.id.tv_title);
            btnAgree = findViewById(R.id.btn_agree);
            btnDisagree = findViewById(R.id.btn_disagree);
    }

    /**
     * 通过HtmlFileManager的通用方法加载文件
     */
    private void loadUserAgreementByLanguage() {
        String html = HtmlFileManager.loadHtmlByLanguage(getContext(), "user_agreement");
        // The HTML is loaded as an inline UTF-8 string, so link taps reach CustomWebViewClient
        // with whatever href the document holds.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        webView.setBackgroundColor(Color.TRANSPARENT); // 背景透明
    }

    // 设置按钮文字（应在初始化视图后调用）
    private void setLocalizedTexts() {
        tvTitle.setText(R.string.user_agreement_title);
        btnAgree.setText(R.string.agree);
        btnDisagree.setText(R.string.disagree);
    }

    private class CustomWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Transparency is applied again after the page renders, on top of the setting made at
            // load time.
            view.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 处理内部连接
            if (url.contains("privacy_policy")) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                // The extra holds the remote URL from UrlConstants, not the tapped link.
                intent.putExtra("extra_url", UrlConstants.getPrivacyPolicyUrl(getContext()));
                intent.putExtra("extra_title", getContext().getString(R.string.title_privacy_policy));
                getContext().startActivity(intent);
                return true;
            } else if (url.contains("terms_and_conditions")) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("extra_url", UrlConstants.getServiceAgreementUrl(getContext()));
                intent.putExtra("extra_title", getContext().getString(R.string.title_service_agreement));
                getContext().startActivity(intent);
                return true;
            }

            // 非http(s)链接不加载
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                return true;
            }

            // 其他链接用系统浏览器打开
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getContext().startActivity(browserIntent);
                return true;
            } catch (Exception e) {
                // If starting the activity throws, for example when nothing can handle the URL,
                // returning false lets the WebView load the link inside the dialog.
                e.printStackTrace();
                return false;
            }
        }
    }
}
