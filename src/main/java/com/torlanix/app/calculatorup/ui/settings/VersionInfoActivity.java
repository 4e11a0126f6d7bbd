/*
 * Shows the app icon, the app name and a "V"-prefixed version, then wires rows for an update check
 * and for four document pages. The update check runs only after the user agreement has been
 * accepted. Each document row opens WebViewActivity with a URL from UrlConstants and a title, and
 * only the URL source and the title differ between them. Forward navigation slides in from the
 * right, and both back paths play the reverse slide.
 */
package com.torlanix.app.calculatorup.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanix.app.calculatorup.CalculatorUpApplication;
import com.torlanix.app.calculatorup.R;
import com.torlanix.app.calculatorup.constants.UrlConstants;
import com.torlanix.app.calculatorup.ui.base.BaseActivity;
import com.torlanix.app.calculatorup.ui.webview.WebViewActivity;
import com.torlanix.app.calculatorup.update.UpdateManager;
import com.torlanix.app.calculatorup.utils.ThemeUtils;

/**
 * 版本信息Activity
 * 显示应用版本信息，使用统一标题栏样式
 */
public class VersionInfoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_info);

        // 设置Toolbar（使用统一工具类）
        ThemeUtils.setupToolbar(this, R.id.toolbar);

        // 设置应用图标
        ImageView imageView = findViewById(R.id.imageView);
        imageView.setImageResource(R.mipmap.ic_launcher);

        // 设置应用名称
        TextView textAppName = findViewById(R.id.textAppName);
        textAppName.setText(getString(R.string.app_name));

        // 设置版本号
        try {
            // A failed lookup shows "V1.0.0" instead. The view is looked up again in the catch
            // block because the variable in the try block is out of scope there.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            TextView textVersion = findViewById(R.id.textVersion);
            textVersion.setText("V" + versionName);
        } catch (Exception e) {
            TextView textVersion = findViewById(R.id.textVersion);
            textVersion.setText("V1.0.0");
        }

        // 检查更新点击
        findViewById(R.id.rowCheckUpdate).setOnClickListener(v -> {
            // 检查用户协议状态
            if (!CalculatorUpApplication.getPreferencesManager().isAgreementAccepted()) {
                // Without an accepted agreement, only a toast is shown and UpdateManager is never
                // created.
                Toast.makeText(this, R.string.agreement_required, Toast.LENGTH_SHORT).show();
                return;
            }
            // 用户已同意，执行检查更新
            new UpdateManager(this).checkUpdate();
        });

        // 服务协议点击
        findViewById(R.id.rowServiceAgreement).setOnClickListener(v -> {
            Intent intent = new Intent(this, WebViewActivity.class);
            // The URL and the title are the only extras passed, under the keys "extra_url" and
            // "extra_title"; the other three rows use the same keys.
            intent.putExtra("extra_url", 
                    UrlConstants.getServiceAgreementUrl(this));
            intent.putExtra("extra_title", getString(R.string.title_service_agreement));
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });

        // 隐私政策点击
        findViewById(R.id.rowPrivacyPolicy).setOnClickListener(v -> {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("extra_url", 
                    UrlConstants.getPrivacyPolicyUrl(this));
            intent.putExtra("extra_title", getString(R.string.title_privacy_policy));
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });

        // 版权声明点击
        findViewById(R.id.rowCopyright).setOnClickListener(v -> {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("extra_url", 
                    UrlConstants.getCopyrightsAssetsUrl(this));
            intent.putExtra("extra_title", getString(R.string.copyright_info));
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });

        // 版本特性点击
        findViewById(R.id.rowVersionFeatures).setOnClickListener(v -> {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("extra_url", 
                    UrlConstants.getVersionFeaturesAssetsUrl(this));
            intent.putExtra("extra_title", getString(R.string.version_features));
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });

        // 设置越界滚动模式并隐藏垂直滚动条
        ScrollView scrollView = findViewById(R.id.scrollView);
        // The null check keeps a layout without this ScrollView id from crashing onCreate.
        if (scrollView != null) {
            // Always shows the overscroll effect, even when the content fits on the screen.
            scrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
            scrollView.setVerticalScrollBarEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home button takes the same path as system back, so it plays the same
            // reverse transition.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 添加返回动画：从左侧滑入，向右滑出
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
