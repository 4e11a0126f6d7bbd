/*
 * Stores the user's language choice ("auto", "zh" or "en") in its own preferences file and turns
 * it into a Locale for a Context. Reads go through getLanguage, which falls back to "auto" when
 * nothing was saved. getActualLanguage then resolves "auto" to the device's first system locale,
 * mapping Chinese to "zh" and every other language to "en". A setter only saves the code;
 * updateResources is what applies it, by returning a new context built for the resolved language.
 * Two sets of display-name helpers exist: one uses localized R.string labels from the given
 * context, the other uses fixed literal labels.
 */
package com.torlanix.app.calculatorup.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.torlanix.app.calculatorup.R;

import java.util.Locale;

/**
 * 语言管理工具类
 * 支持跟随系统、中文和英文三种模式
 */
public class LocaleManager {
    /**
     * Preferences key for the chosen code; the setters only ever write one of the three codes
     * below.
     */
    private static final String LANGUAGE_KEY = "language_key";
    private static final String LANGUAGE_AUTO = "auto";
    private static final String LANGUAGE_CHINESE = "zh";
    private static final String LANGUAGE_ENGLISH = "en";
    
    /**
     * Created on the first getInstance call and reused afterwards; later calls only replace its
     * context field.
     */
    private static LocaleManager instance;
    private SharedPreferences preferences;
    private Context context;

    private LocaleManager(Context context) {
        // Keeps the application context so the shared instance holds no reference to the caller,
        // such as an Activity.
        this.context = context.getApplicationContext();
        preferences = context.getSharedPreferences("locale_prefs", Context.MODE_PRIVATE);
    }

    public static LocaleManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocaleManager(context);
        } else {
            // 确保instance的context是最新的
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * 获取当前实际使用的语言（如果是自动模式，返回系统语言对应的标准语言代码）
     */
    public String getActualLanguage() {
        // Example: a saved "auto" on a device whose first locale is zh-CN gives "zh"; a saved "en"
        // gives "en" whatever the system uses.
        String userSelection = getLanguage();
        if (LANGUAGE_AUTO.equals(userSelection)) {
            return getSystemLanguage();
        }
        return userSelection;
    }

    /**
     * 获取当前设置的语言
     */
    public String getLanguage() {
        // Defaults to "auto", so a fresh install follows the system language.
        return preferences.getString(LANGUAGE_KEY, LANGUAGE_AUTO);
    }
    
    /**
     * 获取系统语言，返回标准的语言代码（zh/en）
     */
    public String getSystemLanguage() {
        // Read from the system configuration: updateResources overwrites Locale.getDefault() with
        // the language chosen before.
        Locale systemLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
        // Only the language part is compared, so zh-CN and zh-TW both give "zh", while fr-FR gives
        // "en".
        String systemLanguage = systemLocale.getLanguage();
        
        // 系统语言为中文返回zh，其他语言统一返回en
        if (Locale.CHINESE.getLanguage().equals(systemLanguage)) {
            return LANGUAGE_CHINESE;
        } else {
            return LANGUAGE_ENGLISH;
        }
    }
    
    // ========== 支持多语言的方法（使用R.string资源）==========
    
    /**
     * 获取语言列表（支持多语言）
     */
    public String[] getLanguageList(Context context) {
        // The order matches the checks in getLanguageCode(String, Context): index 0 is auto, 1 is
        // Chinese and 2 is English.
        return new String[]{
            context.getString(R.string.language_auto),
            context.getString(R.string.language_chinese),
            context.getString(R.string.language_english)
        };
    }
    
    /**
     * 根据显示名称获取语言代码（支持多语言）
     */
    public String getLanguageCode(String displayName, Context context) {
        // Labels are compared with this context's current strings, so a name produced under
        // another language does not match and falls through to "auto".
        if (context.getString(R.string.language_auto).equals(displayName)) {
            return LANGUAGE_AUTO;
        } else if (context.getString(R.string.language_chinese).equals(displayName)) {
            return LANGUAGE_CHINESE;
        } else if (context.getString(R.string.language_english).equals(displayName)) {
            return LANGUAGE_ENGLISH;
        }
        // Any unrecognised name, including null, maps to "auto".
        return LANGUAGE_AUTO;
    }
    
    /**
     * 获取语言显示名称（支持多语言）
     */
    public String getLanguageDisplayName(Context context) {
        String currentLanguage = getLanguage();
        if (LANGUAGE_AUTO.equals(currentLanguage)) {
            return context.getString(R.string.language_auto);
        } else if (LANGUAGE_CHINESE.equals(currentLanguage)) {
            return context.getString(R.string.language_chinese);
        } else if (LANGUAGE_ENGLISH.equals(currentLanguage)) {
            return context.getString(R.string.language_english);
        }
        // Reached only if the stored value is none of the three codes; such a value is shown as
        // English.
        return context.getString(R.string.language_english);
    }

    /**
     * 是否为自动模式
     */
    public boolean isAuto() {
        return LANGUAGE_AUTO.equals(getLanguage());
    }

    /**
     * 是否为中文
     */
    public boolean isChinese() {
        return LANGUAGE_CHINESE.equals(getLanguage());
    }

    /**
     * 是否为英文
     */
    public boolean isEnglish() {
        return LANGUAGE_ENGLISH.equals(getLanguage());
    }

    /**
     * 设置为自动模式（跟随系统）
     */
    public void setAuto() {
        setLanguage(LANGUAGE_AUTO);
    }

    /**
     * 设置为中文
     */
    public void setChinese() {
        setLanguage(LANGUAGE_CHINESE);
    }

    /**
     * 设置为英文
     */
    public void setEnglish() {
        setLanguage(LANGUAGE_ENGLISH);
    }

    /**
     * 设置语言
     */
    public void setLanguage(String language) {
        // apply() writes to disk in the background but updates the in-memory value at once, so the
        // next getLanguage already returns the new code. Resources are not touched here; callers
        // still need updateResources or a recreated screen.
        preferences.edit().putString(LANGUAGE_KEY, language).apply();
    }

    /**
     * 切换语言（支持三种模式循环）
     */
    public void toggleLanguage() {
        // Cycles auto, then zh, then en, then back to auto; any unknown stored value also goes to
        // auto.
        String currentLanguage = getLanguage();
        if (LANGUAGE_AUTO.equals(currentLanguage)) {
            setChinese();
        } else if (LANGUAGE_CHINESE.equals(currentLanguage)) {
            setEnglish();
        } else {
            setAuto();
        }
    }

    /**
     * 更新资源配置
     */
    public Context updateResources(Context context) {
        // 使用实际语言（自动模式会自动获取系统语言）
        String actualLanguage = getActualLanguage();
        // The Locale carries only a language and no country, for example "zh" rather than zh_CN.
        Locale locale = new Locale(actualLanguage);
        // Sets the process-wide default as well, which affects locale-dependent calls elsewhere
        // that do not pass a Locale.
        Locale.setDefault(locale);
        
        Resources resources = context.getResources();
        // Copies the context's configuration so that only the locale differs. The original
        // Resources stays unchanged, so the caller must use the returned context to see strings in
        // the new language.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        
        return context.createConfigurationContext(configuration);
    }
    
    // ========== 使用固定显示名称的简化方法 ==========
    
    /**
     * 获取语言列表（固定的显示名称）
     * @return 语言名称数组
     */
    public String[] getLanguageList() {
        // These labels do not depend on the current language. getLanguageCode(String) also accepts
        // the English forms "Follow System" and "Chinese".
        return new String[]{"跟随系统", "中文", "English"};
    }
    
    /**
     * 根据固定的显示名称（中文或英文）获取语言代码
     * @param displayName 要转换的显示名称
     * @return 对应的语言代码
     */
    public String getLanguageCode(String displayName) {
        // Accepts both the Chinese and the English form of each label; any other name, including
        // null, falls back to auto.
        if ("跟随系统".equals(displayName) || "Follow System".equals(displayName)) {
            return LANGUAGE_AUTO;
        } else if ("中文".equals(displayName) || "Chinese".equals(displayName)) {
            return LANGUAGE_CHINESE;
        } else if ("English".equals(displayName)) {
            return LANGUAGE_ENGLISH;
        }
        return LANGUAGE_AUTO;
    }
    
    /**
     * 获取语言显示名称（固定的显示名称）
     * @return 当前语言的显示名称
     */
    public String getLanguageDisplayName() {
        String currentLanguage = getLanguage();
        if (LANGUAGE_AUTO.equals(currentLanguage)) {
            return "跟随系统";
        } else if (LANGUAGE_CHINESE.equals(currentLanguage)) {
            return "中文";
        } else {
            // Any code other than auto or zh, including an unrecognised value, is shown as
            // "English".
            return "English";
        }
    }
}
