/*
 * Tests the theme list, the centred toolbar title helper and WebViewActivity one screen at a time
 * under Robolectric. Theme choices go through ThemeManager and the process-wide AppCompatDelegate
 * night mode, so lightTheme sets light mode after each test and later tests start unaffected.
 * openWebView builds WebViewActivity from the same extra_url and extra_title extras the version
 * screen sends, then hands back its WebView for checks on what it loaded and how it is configured.
 */
package com.torlanix.app.calculatorup.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.torlanix.app.calculatorup.R;
import com.torlanix.app.calculatorup.ui.webview.WebViewActivity;
import com.torlanix.app.calculatorup.utils.ThemeManager;
import com.torlanix.app.calculatorup.utils.ToolbarUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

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
        // Idling lets the RecyclerView lay out its items, so view holders exist for the clicks
        // below. Position 1 is Dark mode: its click stores theme 1 and turns night mode on.
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Switched to Dark mode", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ThemeManager.getCurrentTheme(activity));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // Position 0, Blue sky, stores theme 0 and turns night mode off again. This shows each
        // card both stores its choice and applies it.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Switched to Blue sky", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ThemeManager.getCurrentTheme(activity));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void themeListGivenWithDarkSelectedShowsOnlyThePickedThemeChecked() {
        ThemeSettingsActivity activity = Robolectric.setupActivity(ThemeSettingsActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerViewThemes);
        // The adapter starts with item 1 marked selected. setSelectedPosition(0) must clear that
        // check rather than leave two items checked. The listener is null, so only the drawing of
        // the selection is tested.
        ThemeItem dark = new ThemeItem("Dark mode", R.drawable.theme_preview_dark_background, 1);
        dark.setSelected(true);
        ThemeAdapter adapter = new ThemeAdapter(Arrays.asList(
                new ThemeItem("Blue sky", R.drawable.theme_preview_image_background, 0), dark), null);
        list.setAdapter(adapter);
        ShadowLooper.idleMainLooper();
        adapter.setSelectedPosition(0);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkIcon).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkIcon).getVisibility());
    }

    @Test
    public void toolbarWithoutTitleGetsItsTitleCentered() {
        Toolbar toolbar = new Toolbar(Robolectric.setupActivity(ThemeSettingsActivity.class));
        // A new Toolbar has no children, so the title view the helper adds is child 0, and it must
        // carry the text and centre gravity.
        ToolbarUtils.setToolbarTitleCenter(toolbar, "Feedback");
        TextView title = (TextView) toolbar.getChildAt(0);
        assertEquals("Feedback", title.getText().toString());
        assertEquals(Gravity.CENTER, title.getGravity());
    }

    @Test
    public void webViewShowsTitleAndLoadsLocalOrRemotePage() {
        String local = "file:///android_asset/copyrights.en_US.html";
        WebView webView = openWebView(local, "Copyright");
        // An android_asset file URL loads with JavaScript off and file access on.
        assertEquals(local, shadowOf(webView).getLastLoadedUrl());
        assertFalse(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getAllowFileAccess());

        // An http URL gets the opposite settings, so whether the URL is local decides both
        // settings.
        webView = openWebView("http://localhost/page", "Remote");
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertFalse(webView.getSettings().getAllowFileAccess());
    }

    /**
     * Checks that the action bar shows the given title before returning the activity's WebView.
     */
    private WebView openWebView(String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("extra_url", url).putExtra("extra_title", title);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(title, activity.getSupportActionBar().getTitle());
        return activity.findViewById(R.id.webView);
    }
}
