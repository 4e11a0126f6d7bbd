/*
 * Shows an error message and a log file path, both passed as intent extras, and offers a restart
 * that returns to MainActivity. Restart clears the activities above MainActivity and finishes this
 * screen. If launching fails, it ends the process. The report button only writes a log entry.
 */
package com.torlanix.app.calculatorup.ui.error;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.torlanix.app.calculatorup.R;
import com.torlanix.app.calculatorup.ui.activity.MainActivity;
import com.torlanix.app.calculatorup.ui.base.BaseActivity;
import com.torlanix.app.calculatorup.utils.LogManager;

/**
 * 错误显示Activity
 * 应用出现严重错误时显示的页面
 */
public class ErrorActivity extends BaseActivity {
    private TextView errorMessageTextView;
    private TextView logFilePathTextView;
    private Button restartButton;
    private Button reportButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById returns null until the
        // content view exists.
        setContentView(R.layout.activity_error);

        // Listeners and text setup both use the views looked up here, so this order must hold.
        initViews();
        setupListeners();
        displayErrorInfo();
    }

    private void initViews() {
        errorMessageTextView = findViewById(R.id.error_message);
        logFilePathTextView = findViewById(R.id.log_file_path);
        restartButton = findViewById(R.id.restart_button);
        reportButton = findViewById(R.id.report_button);
    }

    private void setupListeners() {
        restartButton.setOnClickListener(v -> restartApp());
        reportButton.setOnClickListener(v -> reportIssue());
    }

    private void displayErrorInfo() {
        String errorMessage = getIntent().getStringExtra("error_message");
        String logFilePath = getIntent().getStringExtra("log_file_path");

        // A missing extra leaves the view with whatever text the layout defines.
        if (errorMessage != null && errorMessageTextView != null) {
            errorMessageTextView.setText(errorMessage);
        }

        if (logFilePath != null && logFilePathTextView != null) {
            // The path is inserted into the log_file_path format string, not shown on its own.
            logFilePathTextView.setText(getString(R.string.log_file_path, logFilePath));
        }

        // 记录错误页面显示
        LogManager.i("ErrorActivity", "Error activity created with message: " + errorMessage);
    }

    private void restartApp() {
        try {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP removes any activities stacked above an existing MainActivity, and
            // NEW_TASK lets the launch start a task if needed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            LogManager.e("ErrorActivity", "Error restarting app", e);
            // 如果重启失败，直接退出应用
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private void reportIssue() {
        LogManager.i("ErrorActivity", "Report issue button clicked");
    }

}
