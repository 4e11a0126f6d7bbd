/*
 * Builds the settings screen: it inflates the layout, tints both switches with one shared pair of
 * color state lists, persists each switch through the application's preferences manager, and
 * routes row taps to the language, theme, feedback and version screens. The isInitializing flag is
 * raised before the saved switch states are applied and lowered afterward. Any listener call
 * caused by that restore still writes the preference, but it shows no toast and does not touch
 * update checks or ButtonClickHelper. Picking a new language stores its code, refreshes the label
 * and then offers to relaunch the app in a cleared task. Feedback tries an installed app store
 * first and falls back to an in-app feedback screen.
 */
package com.torlanix.app.calculatorup.ui.settings;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.torlanix.app.calculatorup.CalculatorUpApplication;
import com.torlanix.app.calculatorup.R;
import com.torlanix.app.calculatorup.ui.activity.MainActivity;
import com.torlanix.app.calculatorup.ui.base.BaseFragment;
import com.torlanix.app.calculatorup.update.AutoUpdateManager;
import com.torlanix.app.calculatorup.update.UpdateManager;
import com.torlanix.app.calculatorup.utils.AppStoreUtils;
import com.torlanix.app.calculatorup.utils.ButtonClickHelper;
import com.torlanix.app.calculatorup.utils.LocaleManager;
import com.torlanix.app.calculatorup.utils.LogManager;
import com.hjq.toast.Toaster;

/**
 * 设置Fragment
 * 显示应用设置选项，包括自动更新开关、按钮震动开关、语言设置、主题设置和反馈功能
 */
public class SettingsFragment extends BaseFragment {


    private Switch switchAutoUpdate;
    private Switch switchButtonVibration;
    private TextView textVersion;
    private TextView tvCurrentLanguage;
    /**
     * Assigned in onCreateView, so showLanguageDialog and updateLanguageDisplay must only run
     * after the view has been created.
     */
    private LocaleManager localeManager;
    
    // 标记是否正在初始化，避免在加载保存的状态时触发监听器
    private boolean isInitializing = true;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Reset on every view creation because the field is still false after an earlier
        // onCreateView, and a recreated view would otherwise fire toasts and update side effects
        // while restoring saved states.
        isInitializing = true;

        switchAutoUpdate = view.findViewById(R.id.switchAutoUpdate);
        switchButtonVibration = view.findViewById(R.id.switchButtonVibration);
        textVersion = view.findViewById(R.id.textVersion);
        tvCurrentLanguage = view.findViewById(R.id.tvCurrentLanguage);
        localeManager = LocaleManager.getInstance(requireContext());
        
        // 统一Switch颜色：thumb开启状态使用primary_dark，关闭状态使用text_secondary，轨道使用primary/divider
        int thumbOnColor = getResources().getColor(R.color.primary_dark, null);

        int thumbOffColor = getResources().getColor(R.color.text_secondary, null);

        int trackOnColor = getResources().getColor(R.color.primary, null);
        int trackOffColor = getResources().getColor(R.color.divider, null);

        
        // Order matters: a ColorStateList uses the first state set that matches, and the empty set
        // matches everything, so the checked entry must come first. A checked switch matches index
        // 0 and gets thumbOnColor and trackOnColor; an unchecked one falls through to index 1 and
        // gets the off colors.
        int[][] states = new int[][] {
            new int[] { android.R.attr.state_checked },
            new int[] { }
        };
        
        // thumb颜色
        int[] thumbColors = new int[] {
            thumbOnColor,
            thumbOffColor
        };
        
        // 轨道颜色
        int[] trackColors = new int[] {
            trackOnColor,
            trackOffColor
        };
        

        // Both switches share these two lists, so a color change here applies to both.
        ColorStateList thumbTintList = new ColorStateList(states, thumbColors);
        ColorStateList trackTintList = new ColorStateList(states, trackColors);
        
        // 应用颜色到两个开关
        switchAutoUpdate.setThumbTintList(thumbTintList);
        switchAutoUpdate.setTrackTintList(trackTintList);
        switchButtonVibration.setThumbTintList(thumbTintList);
        switchButtonVibration.setTrackTintList(trackTintList);

        
        switchAutoUpdate.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Written before the isInitializing check, so a state change during setup also stores
            // its value; only the user-facing effects below are suppressed.
            CalculatorUpApplication.getPreferencesManager().setAutoUpdateEnabled(isChecked);
            if(!isInitializing)
            {
                // Fetched whenever the user toggles, but used only in the off branch to stop the
                // periodic check.
                AutoUpdateManager autoUpdateManager = MainActivity.getInstance().getAutoUpdateManager();
                if(isChecked)
                {
                    // Turning the switch on runs one immediate check through a new UpdateManager
                    // bound to this fragment's context, not through autoUpdateManager.
                    new UpdateManager(getContext()).checkUpdate();
                    Toaster.show(getString(R.string.auto_update_enabled));
                }
                else
                {
                    autoUpdateManager.stopAutoUpdateCheck();
                    Toaster.show(getString(R.string.auto_update_disabled));
                }
            }
        });

        // 按钮震动开关监听器
        switchButtonVibration.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // As with auto update, the preference is saved even during setup, while
            // ButtonClickHelper and the toast change only for user toggles.
            CalculatorUpApplication.getPreferencesManager().setVibrationEnabled(isChecked);
            if(!isInitializing)
            {
                // 更新ButtonClickHelper的震动开关状态
                ButtonClickHelper.setEnabled(isChecked);
                if (isChecked) {
                    Toaster.show(getString(R.string.button_vibration_enabled));
                } else {
                    Toaster.show(getString(R.string.button_vibration_disabled));
                }
            }
        });

        // If the package info lookup throws, for example with NameNotFoundException, the label
        // falls back to the fixed text "1.0.0".
        try {
            String versionName = requireContext().getPackageManager().getPackageInfo(
                    requireContext().getPackageName(), 0).versionName;
            textVersion.setText(versionName);
        } catch (Exception e) {
            textVersion.setText("1.0.0");
        }

        // Needs localeManager and tvCurrentLanguage, which are both assigned above.
        updateLanguageDisplay();
        
        // 加载保存的自动更新开关状态
        boolean autoUpdateEnabled = CalculatorUpApplication.getPreferencesManager().isAutoUpdateEnabled();
        // Applied while isInitializing is still true, so any listener call this causes only
        // rewrites the same stored value.
        switchAutoUpdate.setChecked(autoUpdateEnabled);

        // 加载保存的按钮震动开关状态
        boolean vibrationEnabled = CalculatorUpApplication.getPreferencesManager().isVibrationEnabled();
        switchButtonVibration.setChecked(vibrationEnabled);

        // 初始化完成，标记为false，后续用户操作开关时可以触发监听器
        isInitializing = false;
        
        view.findViewById(R.id.rowLanguage).setOnClickListener(v -> showLanguageDialog());

        view.findViewById(R.id.rowThemeSettings).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ThemeSettingsActivity.class);
            startActivity(intent);
            // Plays the forward slide; ThemeSettingsActivity plays the reverse slide when the user
            // goes back.
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });

        view.findViewById(R.id.rowFeedback).setOnClickListener(v -> 
            tryOpenAppStoreForFeedback()
        );

        // The whole parent row of the version label is made tappable, not just the text, and
        // tapping it opens VersionInfoActivity.
        View rowVersion = (View) view.findViewById(R.id.textVersion).getParent();
        rowVersion.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), VersionInfoActivity.class);
            startActivity(intent);
        });

        return view;
    }

    /**
     * 显示语言选择对话框
     */
    private void showLanguageDialog() {
        // 获取支持的语言列表
        String[] languages = localeManager.getLanguageList(requireContext());
        
        // 获取当前语言显示名称
        String currentLanguage = localeManager.getLanguageDisplayName(requireContext());
        
        // 查找当前选中的索引
        int selectedIndex = 0;
        // Matches by display name, not by code. If the list is [A, B, C] and the current name is
        // B, the index is 1; if nothing matches, the first entry stays preselected.
        for (int i = 0; i < languages.length; i++) {
            if (currentLanguage.equals(languages[i])) {
                selectedIndex = i;
                break;
            }
        }

        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.language_settings)
                .setSingleChoiceItems(languages, selectedIndex, (dialog, which) -> {
                    String selectedLanguage = languages[which];
                    // Converts the chosen display name back to the language code that
                    // LocaleManager stores.
                    String languageCode = localeManager.getLanguageCode(selectedLanguage, requireContext());
                    
                    // 如果语言有变化，则应用新语言
                    if (!languageCode.equals(localeManager.getLanguage())) {
                        // The code is stored and the label refreshed before the dialog closes, so
                        // the label is already correct if the user chooses to restart later.
                        localeManager.setLanguage(languageCode);
                        updateLanguageDisplay();
                        dialog.dismiss();
                        showRestartConfirmDialog();
                    } else {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * 显示重启确认对话框
     */
    private void showRestartConfirmDialog() {
        // Not cancelable, so the user must pick either restart now or restart later; the later
        // option only shows a message.
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.language_settings)
                .setMessage(R.string.language_changed)
                .setPositiveButton(R.string.restart_now, (dialog, which) -> {
                    restartApp();
                })
                .setNegativeButton(R.string.restart_later, (dialog, which) -> {
                    Toaster.show(getString(R.string.restart_later_message));
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 重启应用
     * 以新任务启动入口Activity并清空原任务栈
     */
    private void restartApp() {
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and in
        // that case nothing happens.
        Intent intent = requireContext().getPackageManager()
                .getLaunchIntentForPackage(requireContext().getPackageName());
        if (intent != null) {
            // Used together, NEW_TASK and CLEAR_TASK remove the current task's activities, so the
            // launch activity starts over in a fresh task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            requireActivity().finish();
        }
    }

    /**
     * 尝试打开已安装的应用商店进行反馈，未找到或出错时打开默认反馈页
     */
    private void tryOpenAppStoreForFeedback() {
        try {
            // If no store is opened, or the call throws, the user ends up on the in-app feedback
            // page either way.
            boolean marketOpened = AppStoreUtils.jumpToInstalledAppStoreOnly(requireContext(), requireContext().getPackageName());
            
            if (marketOpened) {
                LogManager.i("SettingsFragment", "成功跳转到应用市场进行反馈");
            } else {
                LogManager.w("SettingsFragment", "未找到已安装的应用市场，使用默认反馈页面");
                openDefaultFeedbackPage();
            }
        } catch (Exception e) {
            LogManager.e("SettingsFragment", "跳转应用市场异常: " + e.getMessage());
            openDefaultFeedbackPage();
        }
    }

    /**
     * 打开默认反馈页面
     */
    private void openDefaultFeedbackPage() {
        // If FeedbackActivity cannot be started, the error is logged and a toast is shown instead.
        try {
            Intent intent = new Intent(getActivity(), FeedbackActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } catch (Exception e) {
            LogManager.e("SettingsFragment", "打开默认反馈页面异常: " + e.getMessage());
            Toaster.show(getString(R.string.feedback_open_failed));
        }
    }

    /**
     * 更新语言显示
     */
    private void updateLanguageDisplay() {
        // Auto mode is checked first, so it shows the auto label whatever language is resolved;
        // any mode that is neither auto nor Chinese shows the English label.
        if (localeManager.isAuto()) {
            tvCurrentLanguage.setText(getString(R.string.language_auto));
        } else if (localeManager.isChinese()) {
            tvCurrentLanguage.setText(getString(R.string.language_chinese));
        } else {
            tvCurrentLanguage.setText(getString(R.string.language_english));
        }
    }

}
