/*
 * Checks LocaleManager's language choice through the resources it returns and through
 * HtmlFileManager's choice of localized asset pages. auto sets Auto after each test, because the
 * instance from getInstance is shared. On Robolectric's default English device Auto resolves to
 * English, and the zh qualifier test shows Auto following a Chinese system.
 */
package com.torlanix.app.calculatorup.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.torlanix.app.calculatorup.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocaleManagerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final LocaleManager localeManager = LocaleManager.getInstance(app);

    @After
    public void auto() {
        localeManager.setAuto();
    }

    @Test
    public void autoFollowsSystemAfterAnotherLanguageWasApplied() {
        // getLanguageCode maps a display name from the language list back to a code.
        // updateResources returns resources in the chosen language, so language_auto reads 跟随系统 in
        // Chinese and Auto again once Auto is chosen on English.
        localeManager.setLanguage(localeManager.getLanguageCode("中文", app));
        assertEquals("跟随系统", localeManager.updateResources(app).getString(R.string.language_auto));
        localeManager.setLanguage(localeManager.getLanguageCode("Auto", app));
        assertEquals("Auto", localeManager.updateResources(app).getString(R.string.language_auto));
        assertEquals("en", localeManager.getActualLanguage());
    }

    @Test
    @Config(qualifiers = "zh")
    public void autoOnChineseSystemIsChinese() {
        localeManager.setAuto();
        assertEquals("zh", localeManager.getActualLanguage());
        localeManager.setEnglish();
        // Choosing English must override the Chinese system language.
        assertEquals("Auto", localeManager.updateResources(app).getString(R.string.language_auto));
    }

    @Test
    public void htmlAssetsFollowLanguageAndFallBackToErrorPage() {
        localeManager.setChinese();
        assertTrue(HtmlFileManager.loadHtmlByLanguage(app, "user_agreement").contains("lang=\"zh\""));
        // An unknown page name falls back to an error page in the current language instead of
        // failing.
        assertTrue(HtmlFileManager.loadHtmlByLanguage(app, "missing_page").contains("文件加载错误"));
        localeManager.setEnglish();
        assertTrue(HtmlFileManager.loadHtmlByLanguage(app, "user_agreement").contains("privacy_policy"));
        assertTrue(HtmlFileManager.loadHtmlByLanguage(app, "copyrights").contains("lang=\"en\""));
        assertTrue(HtmlFileManager.loadHtmlByLanguage(app, "missing_page").contains("Error Loading File"));
    }
}
