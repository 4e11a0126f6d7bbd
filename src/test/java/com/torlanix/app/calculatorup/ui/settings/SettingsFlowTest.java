/*
 * Drives MainActivity and the settings screens under Robolectric and checks what each user action
 * stores, starts or shows. Most tests go through launch or settingsTab, which build a new
 * MainActivity and run the main looper so that delayed startup and tab-switch work has finished,
 * and then read Robolectric shadows: the latest dialog, the latest toast, the started intents and
 * the WebView loads. The state under test lives in the shared PreferencesManager and LocaleManager
 * instances, so defaults brings them back to a known state around every test. started and
 * versionRow each consume one started intent, so the order of clicks decides which intent each
 * check reads.
 */
package com.torlanix.app.calculatorup.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.baidu.mobstat.StatService;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torlanix.app.calculatorup.R;
import com.torlanix.app.calculatorup.config.PreferencesManager;
import com.torlanix.app.calculatorup.constants.UrlConstants;
import com.torlanix.app.calculatorup.ui.activity.MainActivity;
import com.torlanix.app.calculatorup.ui.error.ErrorActivity;
import com.torlanix.app.calculatorup.ui.user_agreement.UserAgreementDialog;
import com.torlanix.app.calculatorup.ui.webview.WebViewActivity;
import com.torlanix.app.calculatorup.utils.ButtonClickHelper;
import com.torlanix.app.calculatorup.utils.ExceptionHandler;
import com.torlanix.app.calculatorup.utils.LocaleManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Writing prefs before a launch sets the state the activity starts from. settingsTab relies on
     * this to skip the agreement, and switchesPersist relies on it to start with vibration off.
     */
    private final PreferencesManager prefs = PreferencesManager.getInstance(app);

    /** The app's singletons outlive a test, so each test starts and leaves them at their defaults. */
    @Before
    @After
    public void defaults() {
        LocaleManager.getInstance(app).setAuto();
        prefs.setAgreementAccepted(false);
        prefs.setFirstLaunch(true);
        prefs.setAutoUpdateEnabled(true);
        prefs.setVibrationEnabled(true);
    }

    /**
     * setupActivity takes the activity through create, start and resume. Idling 200 ms then runs
     * work posted with up to that delay, so the agreement dialog is already there when firstLaunch
     * looks for it.
     */
    private MainActivity launch() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return main;
    }

    /**
     * Accepting the agreement first means no agreement dialog covers the screen. Selecting the
     * settings item and idling 500 ms lets the tab content appear. Each call builds a new
     * MainActivity, so tests can check persisted values on a fresh screen.
     */
    private MainActivity settingsTab() {
        prefs.setAgreementAccepted(true);
        MainActivity main = launch();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_settings);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return main;
    }

    /**
     * Pops the next started intent and returns its target class name. It throws if nothing was
     * started or if the intent has no component.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstLaunchAgreeRecordsConsentAndSecondLaunchShowsNoDialog() {
        // Under defaults the agreement is not accepted and first launch is true, so launch must
        // show UserAgreementDialog.
        MainActivity main = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UserAgreementDialog);
        WebView webView = dialog.findViewById(R.id.webView);
        // The agreement page is loaded as data, and its links use the calculatorup scheme. The
        // client returning true means it handles such a link itself, here by starting
        // WebViewActivity.
        String page = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("calculatorup://privacy_policy") && page.contains("calculatorup://terms_and_conditions"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "calculatorup://privacy_policy"));
        assertEquals(WebViewActivity.class.getName(), started(main));
        // Agreeing must store both flags, authorize StatService and record the
        // user_agreement_accepted event.
        dialog.findViewById(R.id.btn_agree).performClick();
        assertTrue(prefs.isAgreementAccepted());
        assertFalse(prefs.isFirstLaunch());
        assertTrue(StatService.isAuthorized());
        assertTrue(StatService.getEvents().toString().contains("user_agreement_accepted"));

        // After consent, a second launch adds no dialog: the latest dialog is still the one from
        // the first launch.
        launch();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void disagreeClosesTheApp() {
        MainActivity main = launch();
        // Idling lets the disagree click finish MainActivity, and the agreement must stay
        // unaccepted.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_disagree).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(main.isFinishing());
        assertFalse(prefs.isAgreementAccepted());
    }

    @Test
    public void switchesPersist() {
        // defaults leaves auto update on, and vibration is turned off here. One click on each
        // switch flips it, and each toast names the switch's new state.
        prefs.setVibrationEnabled(false);
        MainActivity main = settingsTab();
        Switch autoUpdate = main.findViewById(R.id.switchAutoUpdate);
        assertTrue(autoUpdate.isChecked());
        autoUpdate.performClick();
        assertEquals("Auto update disabled", ShadowToast.getTextOfLatestToast());
        ((Switch) main.findViewById(R.id.switchButtonVibration)).performClick();
        assertEquals("Button vibration enabled", ShadowToast.getTextOfLatestToast());

        // A new activity must read the flipped values back from prefs. This shows the switches
        // store their state and do not only change the views.
        main = settingsTab();
        assertFalse(((Switch) main.findViewById(R.id.switchAutoUpdate)).isChecked());
        assertTrue(((Switch) main.findViewById(R.id.switchButtonVibration)).isChecked());
    }

    @Test
    public void chosenLanguageShowsAfterTheOfferedRestart() {
        MainActivity main = settingsTab();
        // The language dialog lists Auto at position 0. Picking position 1 is what later shows 中文.
        main.findViewById(R.id.rowLanguage).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Auto", choice.getListView().getItemAtPosition(0));
        // Choosing an item opens a second dialog that offers a restart. Its positive button must
        // start this package's launch activity and finish the current one.
        choice.getListView().performItemClick(null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                restart.getComponent());
        assertTrue(main.isFinishing());

        // The rebuilt screen shows the choice, and string resources now come out in Chinese.
        // defaults sets Auto again afterwards.
        main = settingsTab();
        assertEquals("中文", ((TextView) main.findViewById(R.id.tvCurrentLanguage)).getText().toString());
        assertEquals("语言", main.getString(R.string.language_settings));
    }

    @Test
    public void rowsOpenThemeFeedbackAndVersionScreens() {
        MainActivity main = settingsTab();
        main.findViewById(R.id.rowThemeSettings).performClick();
        assertEquals(ThemeSettingsActivity.class.getName(), started(main));
        main.findViewById(R.id.rowFeedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), started(main));
        ((View) main.findViewById(R.id.textVersion).getParent()).performClick();
        assertEquals(VersionInfoActivity.class.getName(), started(main));

        // Once a package named com.android.vending is installed, the feedback row starts an
        // ACTION_VIEW intent instead of FeedbackActivity. Which screen opens depends on whether
        // that package is present.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        main.findViewById(R.id.rowFeedback).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void feedbackCaptchaWithItsBridgeLoadsNoInsecureContent() {
        FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
        ((TextView) activity.findViewById(R.id.editFeedbackContent)).setText("The % key does nothing");
        // Submitting non-empty feedback opens a dialog holding the captcha WebView, and that
        // WebView's settings must never allow mixed content.
        activity.findViewById(R.id.btnSubmit).performClick();
        WebView webView = ShadowDialog.getLatestDialog().findViewById(R.id.webViewCaptcha);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
    }

    @Test
    public void pressedButtonWithoutBackgroundLosesItsShadeWithVibrationOn() {
        VersionInfoActivity activity = Robolectric.setupActivity(VersionInfoActivity.class);
        // A plain View has no background, and that is the case under test.
        View button = new View(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(button);
        ButtonClickHelper.setEnabled(true);
        // With the helper enabled, a click sets a temporary background. About 150 ms later the
        // view must be back to its original null background rather than keep the shade.
        ButtonClickHelper.addClickEffect(button, null);
        button.performClick();
        assertNotNull(button.getBackground());
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        assertNull(button.getBackground());
    }

    /**
     * Clicks a row, checks that it started WebViewActivity and returns that intent so the caller
     * can read its extra_url and extra_title.
     */
    private Intent versionRow(VersionInfoActivity activity, int row) {
        activity.findViewById(row).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void versionInfoShowsAppAndOpensItsPages() {
        VersionInfoActivity activity = Robolectric.setupActivity(VersionInfoActivity.class);
        // Under the default English locale the name and version text are fixed and local pages
        // take the en_US suffix. The agreement and privacy URLs only have to start with their
        // UrlConstants bases.
        assertEquals("CalculatorUp", ((TextView) activity.findViewById(R.id.textAppName)).getText().toString());
        assertEquals("V1.0.0", ((TextView) activity.findViewById(R.id.textVersion)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.imageView)).getDrawable());
        assertEquals("file:///android_asset/copyrights.en_US.html",
                versionRow(activity, R.id.rowCopyright).getStringExtra("extra_url"));
        assertEquals("file:///android_asset/version_features.en_US.html",
                versionRow(activity, R.id.rowVersionFeatures).getStringExtra("extra_url"));
        assertTrue(versionRow(activity, R.id.rowServiceAgreement).getStringExtra("extra_url")
                .startsWith(UrlConstants.SERVICE_AGREEMENT_BASE));
        Intent privacy = versionRow(activity, R.id.rowPrivacyPolicy);
        assertTrue(privacy.getStringExtra("extra_url").startsWith(UrlConstants.PRIVACY_POLICY_BASE));
        assertEquals("Privacy policy", privacy.getStringExtra("extra_title"));
    }

    @Test
    public void crashOpensErrorScreenThenHandsOnAndRestartOpensMain() throws Exception {
        // Expects the app to have installed ExceptionHandler as the default handler at startup.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);
        // Clearing the private static instance lets getInstance build a new handler. Its init then
        // runs after the lambda below is set as the default, and the new handler must hand crashes
        // on to that lambda.
        Field instance = ExceptionHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] handedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        ExceptionHandler.getInstance(app).init();

        // Calling the installed handler directly simulates an uncaught exception without ending
        // the test thread. The handler must pass on the same throwable, start ErrorActivity with a
        // log_file_path extra and write that file.
        RuntimeException crash = new IllegalStateException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        // The default handler is restored before any assertion, so the lambda is not left in place
        // if a later check fails.
        Thread.setDefaultUncaughtExceptionHandler(previous);
        assertSame(crash, handedOn[0]);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), intent.getComponent().getClassName());
        String log = intent.getStringExtra("log_file_path");
        assertTrue(new File(log).exists());

        // ErrorActivity built from that intent must show the message and the log path. Its restart
        // button must start MainActivity.
        ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class, intent).setup().get();
        assertEquals("boom", ((TextView) error.findViewById(R.id.error_message)).getText().toString());
        assertEquals("Log file: " + log, ((TextView) error.findViewById(R.id.log_file_path)).getText().toString());
        error.findViewById(R.id.restart_button).performClick();
        assertEquals(MainActivity.class.getName(), started(error));
    }
}
