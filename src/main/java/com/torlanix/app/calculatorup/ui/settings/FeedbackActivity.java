/*
 * Collects a feedback message, a type and optional contact details, and sends them only after a
 * captcha page in a WebView dialog reports success. The submit button first checks the service's
 * interval limit and that the trimmed content is not empty, then opens the captcha dialog. The
 * page calls back through a JavaScript object named "Android", and a success stores the confirm ID
 * and hands off to submitFeedback, which posts through FeedbackService while a progress dialog is
 * up. The captcha fields isCaptchaVerified and captchaConfirmID are shared by the bridge
 * callbacks, the dialog listeners and the submit step. A new WebView is taken from each new dialog
 * and torn down in onDestroy.
 */
package com.torlanix.app.calculatorup.ui.settings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.torlanix.app.calculatorup.R;
import com.torlanix.app.calculatorup.constants.UrlConstants;
import com.torlanix.app.calculatorup.services.FeedbackService;
import com.torlanix.app.calculatorup.services.base.NetworkServiceManager;
import com.torlanix.app.calculatorup.services.interceptor.WebViewSecurityInterceptor;
import com.torlanix.app.calculatorup.ui.base.BaseActivity;
import com.torlanix.app.calculatorup.utils.ThemeUtils;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.hjq.toast.Toaster;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Screen hosting the feedback form; the captcha dialog, its WebView and the progress dialog all
 * live and die with this activity.
 */
public class FeedbackActivity extends BaseActivity {

    private AutoCompleteTextView spinnerFeedbackType;
    private TextInputEditText editFeedbackContent;
    private TextInputEditText editContactInfo;
    private TextView textCharCount;
    private MaterialButton btnSubmit;
    private NetworkServiceManager networkServiceManager;

    private InputMethodManager inputMethodManager;

    private FeedbackService feedbackService;
    private WebViewSecurityInterceptor webViewSecurityInterceptor;

    /**
     * Loaded from a string array resource in onCreate; index 0 is the default type, both at start
     * and after a successful send, so the array needs at least one entry.
     */
    private String[] feedbackTypes;
    /**
     * Set by handleCaptchaSuccess and cleared on failure, close, dismiss and success;
     * submitFeedback sends nothing unless this is true and captchaConfirmID is non-null.
     */
    private boolean isCaptchaVerified = false;
    private String captchaConfirmID = null;
    private Dialog captchaDialog;
    /**
     * Points at the WebView inside the current captcha dialog's layout, or is null after
     * cleanupWebView, which is why every lifecycle forward and listener checks for null first.
     */
    private WebView webView;
    /**
     * Set true at the end of initializeWebView and back to false in cleanupWebView.
     */
    private boolean isWebViewInitialized = false;
    /**
     * A fresh instance is created on every submission, so hideProgressDialog only reaches the most
     * recent one.
     */
    private Dialog progressDialog;
    private AVLoadingIndicatorView loadingIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_feedback);

        // Read before the adapter and the default text below, which both depend on it.
        feedbackTypes = getResources().getStringArray(R.array.feedback_types);

        ThemeUtils.setupToolbar(this, R.id.toolbar);

        // 初始化视图
        editFeedbackContent = findViewById(R.id.editFeedbackContent);
        editContactInfo = findViewById(R.id.editContactInfo);
        spinnerFeedbackType = findViewById(R.id.spinnerFeedbackType);
        textCharCount = findViewById(R.id.textCharCount);
        btnSubmit = findViewById(R.id.btnSubmit);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_dropdown_item_1line,
                feedbackTypes
        );
        spinnerFeedbackType.setAdapter(adapter);
        // Passing false as the filter flag sets the default label without filtering or opening the
        // dropdown list.
        spinnerFeedbackType.setText(feedbackTypes[0], false);

        // 字数统计
        editFeedbackContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts every character, including spaces, in the current text.
                int charCount = s.length();
                textCharCount.setText(charCount + "/500");

                // 500 * 0.9 is 450.0, so a count of 449 keeps the secondary colour and 450 or more
                // switches to the error colour.
                if (charCount >= 500 * 0.9) {
                    textCharCount.setTextColor(ContextCompat.getColor(FeedbackActivity.this, R.color.error_color));
                } else {
                    textCharCount.setTextColor(ContextCompat.getColor(FeedbackActivity.this, R.color.text_secondary));
                }
            }
        });

        // The same service instance is used both to check the submission interval and to send the
        // feedback.
        networkServiceManager = NetworkServiceManager.getInstance();
        feedbackService = networkServiceManager.getFeedbackService();
        // Built with this activity as context, applied to each new WebView in initializeWebView
        // and destroyed in onDestroy.
        webViewSecurityInterceptor = new WebViewSecurityInterceptor(this);

        // 提交按钮
        btnSubmit.setOnClickListener(v -> showCaptchaDialog());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WebView exists only after a captcha dialog has been shown, so the pause and resume
        // calls are forwarded only then.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The dialog is closed before its WebView is destroyed, so no dismissal happens on a
            // view that is already gone.
            if (captchaDialog != null && captchaDialog.isShowing()) {
                captchaDialog.dismiss();
            }
            hideProgressDialog();
            cleanupWebView();

            if (webViewSecurityInterceptor != null) {
                webViewSecurityInterceptor.destroy();
            }
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loading about:blank first stops the captcha page and its scripts before the view is
     * destroyed; clearing the field afterwards makes later null checks skip it. Calling it again
     * with no WebView only resets the flag.
     */
    private void cleanupWebView() {
        try {
            if (webView != null) {
                webView.loadUrl("about:blank");
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
            isWebViewInitialized = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the focused view's window token; when nothing has focus the keyboard is left as it is.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Disabling the button while a captcha or request is pending keeps a second tap from opening
     * another dialog; every path that ends a flow calls this with false.
     */
    private void setButtonSubmitting(boolean isSubmitting) {
        if (isSubmitting) {
            btnSubmit.setEnabled(false);
            btnSubmit.setText(getString(R.string.submitting_feedback));
        } else {
            btnSubmit.setEnabled(true);
            btnSubmit.setText(getString(R.string.submit_feedback));
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initializeWebView() {
        try {
            // Requires webView to have been taken from the dialog already; a failure here is
            // rethrown below.
            WebSettings webSettings = webView.getSettings();

            // 基本设置
            webSettings.setJavaScriptEnabled(true);
            // JavaScript must be on for the captcha page to run and to reach the Android bridge.
            webSettings.setDomStorageEnabled(true);

            // 设置适应屏幕不缩放
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDisplayZoomControls(false);
            webSettings.setSupportZoom(false);

            // The page holds the JavaScript bridge, so an https page loads no http content
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

            // 允许加载图片
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setBlockNetworkImage(false);

            // 设置文件访问
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowContentAccess(true);

            // 禁用缓存
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            // 设置WebView滚动条样式
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            // 设置WebView安全配置
            webViewSecurityInterceptor.setupWebView(webView);

            // 注入JavaScript接口
            injectCaptchaListener(webView);

            // Set only once all settings and the bridge are in place.
            isWebViewInitialized = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrowing sends control to the catch in showCaptchaDialog, which shows a
            // display-failed toast and re-enables the button instead of loading the page.
            throw e;
        }
    }

    /**
     * Exposes the two methods to page scripts as Android.onCaptchaSuccess and
     * Android.onCaptchaFailure. Bridge calls arrive on a WebView background thread, so each one
     * posts to the UI thread before touching views or fields.
     */
    private void injectCaptchaListener(WebView view) {
        // Only methods marked with @JavascriptInterface on this object can be called from the
        // page.
        view.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onCaptchaSuccess(String captchaConfirmID) {
                runOnUiThread(() -> {
                    handleCaptchaSuccess(captchaConfirmID);
                });
            }

            @JavascriptInterface
            public void onCaptchaFailure(String errorMessage) {
                runOnUiThread(() -> {
                    handleCaptchaFailure(errorMessage);
                });
            }
        }, "Android");
    }

    /**
     * Runs on the UI thread; the ID and flag are stored before submitFeedback because that method
     * refuses to send without both.
     */
    private void handleCaptchaSuccess(String captchaConfirmID) {
        this.captchaConfirmID = captchaConfirmID;
        this.isCaptchaVerified = true;

        if (captchaDialog != null && captchaDialog.isShowing()) {
            captchaDialog.dismiss();
        }

        submitFeedback();
    }

    /**
     * Clears the captcha state, re-enables the button and shows a generic failure toast before
     * closing the dialog.
     */
    private void handleCaptchaFailure(String errorMessage) {
        this.isCaptchaVerified = false;
        this.captchaConfirmID = null;
        setButtonSubmitting(false);

        Toaster.show(getString(R.string.captcha_verification_failed));

        if (captchaDialog != null && captchaDialog.isShowing()) {
            captchaDialog.dismiss();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showCaptchaDialog() {
        try {
            // Avoids attaching a dialog to an activity window that is going away.
            if (isFinishing() || isDestroyed()) {
                return;
            }

            // Checked before any captcha loads, so a too-early retry costs no page load; the
            // message is filled with the remaining minutes and seconds from the service.
            if (!feedbackService.checkFeedbackInterval()) {
                Toaster.show(getString(R.string.feedback_too_frequent,
                        feedbackService.getRemainingMinutes(),
                        feedbackService.getRemainingSeconds()));
                return;
            }

            // Empty or whitespace-only feedback never reaches the captcha; submitFeedback checks
            // the content again before sending.
            String content = editFeedbackContent.getText().toString().trim();

            if (content.isEmpty()) {
                Toaster.show(getString(R.string.feedback_empty));
                return;
            }

            hideKeyboard();

            // An older dialog still on screen is closed so that only one captcha is ever showing.
            if (captchaDialog != null && captchaDialog.isShowing()) {
                captchaDialog.dismiss();
            }

            captchaDialog = new Dialog(this);
            captchaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            captchaDialog.setContentView(R.layout.dialog_captcha_verification);
            // Back presses and outside taps cannot close it; only the close button, the bridge
            // callbacks or a page load error dismiss it.
            captchaDialog.setCancelable(false);

            Window window = captchaDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Full screen width, height sized to the captcha content.
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
            }

            // The previous captcha's WebView is destroyed before the new dialog's replaces it.
            cleanupWebView();
            // From here on webView refers to the view inside the new dialog; loadingLayout and
            // btnClose are captured by the listeners below.
            webView = captchaDialog.findViewById(R.id.webViewCaptcha);
            View loadingLayout = captchaDialog.findViewById(R.id.loadingLayout);
            View btnClose = captchaDialog.findViewById(R.id.btnClose);

            initializeWebView();

            // Shows the loading overlay while a page loads and hides it when the load finishes or
            // fails.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    loadingLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    loadingLayout.setVisibility(View.GONE);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // A load error hides the overlay, tells the user and closes the dialog, whose
                    // dismiss listener then resets the captcha state and the button.
                    runOnUiThread(() -> {
                        loadingLayout.setVisibility(View.GONE);
                        Toaster.show(getString(R.string.captcha_load_failed));
                        if (captchaDialog != null && captchaDialog.isShowing()) {
                            captchaDialog.dismiss();
                        }
                    });
                }
            });

            // Clears cached data and history so each dialog starts from a fresh captcha page.
            webView.clearCache(true);
            webView.clearHistory();

            // The captcha address is built by UrlConstants from this context.
            webView.loadUrl(UrlConstants.getCaptchaUrl(this));

            // Closes the dialog, blanks the page and resets the captcha state; the dismiss
            // listener repeats the same resets with the same result.
            btnClose.setOnClickListener(v -> {
                if (captchaDialog != null && captchaDialog.isShowing()) {
                    captchaDialog.dismiss();
                }

                isCaptchaVerified = false;
                captchaConfirmID = null;
                if (webView != null) {
                    webView.loadUrl("about:blank");
                }

                setButtonSubmitting(false);
            });

            // Runs for every way the dialog closes, so the page is blanked and the button
            // re-enabled whichever path closed it.
            captchaDialog.setOnDismissListener(dialog -> {
                if (webView != null) {
                    webView.loadUrl("about:blank");
                }
                isCaptchaVerified = false;
                captchaConfirmID = null;
                setButtonSubmitting(false);
            });

            // The button is disabled before the dialog shows, so it stays disabled for as long as
            // the captcha is open.
            setButtonSubmitting(true);
            captchaDialog.show();
        } catch (Exception e) {
            // Any failure while building or loading the dialog, including the rethrow from
            // initializeWebView, ends here.
            e.printStackTrace();
            Toaster.show(getString(R.string.captcha_display_failed));
            setButtonSubmitting(false);
        }
    }

    /**
     * Shows a transparent, wrap-content dialog with a loading animation for the length of the
     * network request.
     */
    private void showProgressDialog() {
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The progress dialog cannot be cancelled by the user. Only hideProgressDialog, called
        // from the callbacks, the catch below or onDestroy, removes it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // Inflated without a parent, so the window size set below decides the dialog's size.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
        progressDialog.setContentView(dialogView);

        loadingIndicator = dialogView.findViewById(R.id.loadingIndicator);
        Window window = progressDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // The indicator is started only after the dialog is showing.
        progressDialog.show();
        if (loadingIndicator != null) {
            loadingIndicator.show();
        }
    }

    /**
     * Does nothing if no progress dialog was created or it is already closed, so onDestroy and the
     * catch paths can call it freely.
     */
    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            if (loadingIndicator != null) {
                loadingIndicator.hide();
            }
            progressDialog.dismiss();
        }
    }

    private void submitFeedback() {
        try {
            hideKeyboard();

            // Both the flag and the ID are required; otherwise the user is told the captcha is not
            // done.
            if (isCaptchaVerified && captchaConfirmID != null) {
                // The type sent is the label shown in the dropdown, one of the feedback_types
                // strings.
                String feedbackType = spinnerFeedbackType.getText().toString().trim();
                String content = editFeedbackContent.getText().toString().trim();
                String contact = editContactInfo.getText().toString().trim();

                if (content.isEmpty()) {
                    Toaster.show(getString(R.string.feedback_content_required));
                    return;
                }

                // The button stays disabled and the progress dialog up until one of the callbacks
                // below runs.
                setButtonSubmitting(true);
                showProgressDialog();

                // Each callback posts to the UI thread before touching views, since it may not be
                // called on that thread.
                feedbackService.submitFeedback(content, contact, feedbackType, captchaConfirmID,
                        new FeedbackService.FeedbackCallback() {
                            @Override
                            public void onSuccess() {
                                runOnUiThread(() -> {
                                    hideProgressDialog();
                                    setButtonSubmitting(false);

                                    Toaster.show(getString(R.string.feedback_submit_success));
                                    editFeedbackContent.setText("");
                                    editContactInfo.setText("");
                                    // Restores the first type without opening the dropdown,
                                    // matching the state after onCreate.
                                    spinnerFeedbackType.setText(feedbackTypes[0], false);

                                    // Cleared so the next submission needs a new captcha.
                                    isCaptchaVerified = false;
                                    captchaConfirmID = null;
                                });
                            }

                            @Override
                            public void onFailure(String error) {
                                runOnUiThread(() -> {
                                    hideProgressDialog();
                                    setButtonSubmitting(false);

                                    // The service's error text is shown as it is.
                                    Toaster.show(error);
                                });
                            }
                        });
            } else {
                Toaster.show(getString(R.string.captcha_not_completed));
            }
        } catch (Exception e) {
            // Catches exceptions thrown while the request is being started; the button and
            // progress dialog are restored and a generic failure is shown.
            e.printStackTrace();
            hideProgressDialog();
            setButtonSubmitting(false);
            Toaster.show(getString(R.string.feedback_submit_failed));
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow goes through onBackPressed so it gets the same exit animation as
        // the back key.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super so the slide animation replaces the default exit transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
