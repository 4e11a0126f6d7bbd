package com.torlanix.app.calculatorup.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.torlanix.app.calculatorup.R;
import com.torlanix.app.calculatorup.ui.webview.WebViewActivity;
import com.torlanix.app.calculatorup.utils.ThemeManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @After
    public void lightTheme() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Test
    public void themeCardsSwitchAndPersistTheChoice() {
        ThemeSettingsActivity activity = Robolectric.setupActivity(ThemeSettingsActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerViewThemes);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Switched to Dark mode", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ThemeManager.getCurrentTheme(activity));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Switched to Blue sky", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ThemeManager.getCurrentTheme(activity));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void webViewShowsTitleAndLoadsLocalOrRemotePage() {
        String local = "file:///android_asset/copyrights.en_US.html";
        WebView webView = openWebView(local, "Copyright");
        assertEquals(local, shadowOf(webView).getLastLoadedUrl());
        assertFalse(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getAllowFileAccess());

        webView = openWebView("http://localhost/page", "Remote");
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertFalse(webView.getSettings().getAllowFileAccess());
    }

    private WebView openWebView(String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("extra_url", url).putExtra("extra_title", title);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(title, activity.getSupportActionBar().getTitle());
        return activity.findViewById(R.id.webView);
    }
}
