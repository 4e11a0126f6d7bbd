/*
 * Drives the update-check and feedback screens under Robolectric against one local backend that is
 * started for the whole class, and each test rewrites that backend's release record before it
 * acts. setUp waits for the secure HTTP handshake, accepts the agreement and resets
 * latestVersionCode to 2 and minVersion to 0, so every test starts from a newer, optional release.
 * Tests click real views and then wait on a dialog, a toast or evaluated JavaScript, because the
 * replies come back asynchronously. The static backend is shared by every test and stopped after
 * the last one, and a test that repoints the server setting puts it back in finally.
 */
package com.torlanix.app.calculatorup.services;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.torlanix.app.calculatorup.CalculatorUpApplication;
import com.torlanix.app.calculatorup.R;
import com.torlanix.app.calculatorup.services.base.NetworkServiceManager;
import com.torlanix.app.calculatorup.services.interceptor.WebViewSecurityInterceptor;
import com.torlanix.app.calculatorup.ui.settings.FeedbackActivity;
import com.torlanix.app.calculatorup.ui.settings.VersionInfoActivity;
import com.torlanix.app.calculatorup.update.AutoUpdateManager;
import com.torlanix.app.calculatorup.update.UpdateManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

import localserver.LocalBackendServer;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update and feedback screens against the local server of stubs/. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesJobsTest.App.class)
public class ServicesScreensTest {
    /**
     * Shared by every test. A release field that one test sets stays set for later tests unless
     * setUp resets it.
     */
    private static LocalBackend backend;
    /**
     * Assigned by checkFromVersionInfoRow and by the delayed-check test, so a test can later read
     * the Intents this activity started.
     */
    private VersionInfoActivity versionInfo;

    @BeforeClass
    public static void start() throws Exception {
        backend = new LocalBackend();
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Checks and feedback go over the secure HTTP channel, so each test waits here until its
        // handshake has completed, before any click.
        LocalBackend.await(() -> NetworkServiceManager.getInstance().getSecureHttp().isHandshakeCompleted());
        CalculatorUpApplication.getPreferencesManager().setAgreementAccepted(true);
        // A latest code of 2 with a minimum of 0 makes the default case an optional update. Tests
        // that need a forced update or no update override these after setUp.
        backend.set("release", "latestVersionCode", 2);
        backend.set("release", "minVersion", 0);
    }

    /**
     * Opens VersionInfoActivity, taps the check-update row and returns the newest AlertDialog. The
     * activity is kept in versionInfo for Intent checks.
     */
    private AlertDialog checkFromVersionInfoRow() throws Exception {
        versionInfo = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
        versionInfo.findViewById(R.id.rowCheckUpdate).performClick();
        // The check answers asynchronously, so the dialog is awaited rather than read right after
        // the click.
        LocalBackend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the title through AppCompat's alertTitle view, since AlertDialog has no getter for its
     * title.
     */
    private static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void newReleaseShowsTheDialogWhoseButtonOpensTheStoreTheServerNames() throws Exception {
        // Set before the check so that the dialog's positive button builds its Intent from these
        // two release fields.
        backend.set("release", "appstorePackageId", "com.huawei.appmarket");
        backend.set("release", "jumpAppstoreWebMainpageUrl", "appmarket://details?id=com.torlanix.app.calculatorup");
        AlertDialog dialog = checkFromVersionInfoRow();
        assertEquals("New version 1.1.0", title(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs main-thread work posted within 600 ms of fake time, so a delayed store launch has
        // started before the next started activity is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent store = shadowOf(versionInfo).getNextStartedActivity();
        assertEquals("com.huawei.appmarket", store.getPackage());
        assertEquals("appmarket://details?id=com.torlanix.app.calculatorup", store.getDataString());
    }

    @Test
    public void forceUpdateShowsTheNonCancelableDialogAgainAtStart() throws Exception {
        // With minVersion equal to the latest code of 2 the update becomes required, and the flag
        // set next makes the check show a dialog that cannot be cancelled.
        backend.set("release", "minVersion", 2);
        backend.set("release", "finishForceUpdateBeforeAppstart", 1);
        AlertDialog dialog = checkFromVersionInfoRow();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.dismiss();
        // With the flag back at 0, the startup check must still show the forced dialog. The wait
        // compares against the dismissed dialog, so only a new one ends it.
        backend.set("release", "finishForceUpdateBeforeAppstart", 0);
        new UpdateManager(versionInfo).checkForceUpdateOnStartup();
        LocalBackend.await(() -> ShadowDialog.getLatestDialog() != dialog);
        AlertDialog atStart = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Update to version 1.1.0 required", title(atStart));
        assertFalse(shadowOf(atStart).isCancelable());
    }

    @Test
    public void theDelayedStartCheckShowsTheNewVersionDialog() throws Exception {
        versionInfo = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
        // The automatic check is scheduled with a delay. Idling 15 seconds of fake main-looper
        // time lets it fire, and the await then covers the network reply.
        new AutoUpdateManager(versionInfo).startAutoUpdateCheck();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        LocalBackend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("New version 1.1.0", title((AlertDialog) ShadowDialog.getLatestDialog()));
    }

    @Test
    public void noNewerReleaseSaysUpToDate() throws Exception {
        // With the latest code down to 1, the check ends in the up-to-date toast instead of a
        // dialog.
        backend.set("release", "latestVersionCode", 1);
        Robolectric.buildActivity(VersionInfoActivity.class).setup().get().findViewById(R.id.rowCheckUpdate).performClick();
        LocalBackend.await(() -> "You are using the latest version".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void threeFailedChecksOfferTheStoreOfTheLocalChannel() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        UpdateManager updates = new UpdateManager(activity);
        // Points the server setting at a local port with no listener, keeping the backend's public
        // key, so every check fails to connect.
        System.setProperty(LocalBackendServer.SETTING, "http://127.0.0.1:1," + LocalBackendServer.publicKey()); // nothing listens there
        try {
            for (int i = 0; i < 3; i++) {
                updates.checkUpdate();
                // Copied into an effectively final local so the lambda below can capture the count
                // for this pass.
                int failures = i + 1;
                // The first two failures each add one toast, and the third brings up the store
                // dialog. So pass 0 waits for one toast, and pass 2 waits for an AlertDialog.
                LocalBackend.await(() -> failures < 3 ? ShadowToast.shownToastCount() == failures : ShadowDialog.getLatestDialog() instanceof AlertDialog);
            }
        } finally {
            // Restored even when the loop throws, so later tests reach the backend again.
            System.setProperty(LocalBackendServer.SETTING, backend.server.setting());
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The store comes from the app's local channel, since this test set nothing on the server.
        assertEquals("com.huawei.appmarket", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void theCaptchaPagesSecureHttpBridgeSendsOnlyToTheAppsBackend() throws Exception {
        AtomicInteger outsideRequests = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back through getAddress for the
        // URL below.
        HttpServer outside = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Counts every request that reaches this server. The test requires the count to stay 0.
        outside.createContext("/", ex -> {
            outsideRequests.incrementAndGet();
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("{}".getBytes());
            ex.close();
        });
        outside.start();
        try {
            // Submitting non-empty feedback opens the captcha dialog, whose WebView carries the
            // SecureHttp bridge.
            FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            ((TextView) activity.findViewById(R.id.editFeedbackContent)).setText("Hello");
            activity.findViewById(R.id.btnSubmit).performClick();
            WebView webView = ShadowDialog.getLatestDialog().findViewById(R.id.webViewCaptcha);
            WebViewSecurityInterceptor.SecureHttpInterface bridge =
                    (WebViewSecurityInterceptor.SecureHttpInterface) shadowOf(webView).getJavascriptInterface("SecureHttp");
            // A URL on the app's own API path is sent, and the bridge evaluates a script that
            // calls back the success name "done".
            bridge.secureHttpPost("https://api.service.example/app/v1.0/api/remoteconfig/query", "{}", "done", "failed");
            LocalBackend.await(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains(")(\"done\""));
            // A request to the other local server must be refused: the failure name "failed" is
            // called back and the request counter stays 0.
            bridge.secureHttpPost("http://127.0.0.1:" + outside.getAddress().getPort() + "/collect", "{\"a\":1}", "done", "failed");
            LocalBackend.await(() -> shadowOf(webView).getLastEvaluatedJavascript().contains(")(\"failed\""));
            assertEquals(0, outsideRequests.get());
        } finally {
            outside.stop(0);
        }
    }

    @Test
    public void feedbackPassesTheCaptchaIsStoredListedAndNotRepeatedWithinTheInterval() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // With no content, submit only shows a toast and opens no captcha.
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter your feedback", ShadowToast.getTextOfLatestToast());

        ((TextView) activity.findViewById(R.id.spinnerFeedbackType)).setText("Bug report");
        ((TextView) activity.findViewById(R.id.editFeedbackContent)).setText("0.1 + 0.2 shows 0.30000000000000004");
        ((TextView) activity.findViewById(R.id.editContactInfo)).setText("tester@example.com");
        activity.findViewById(R.id.btnSubmit).performClick();
        WebView webView = ShadowDialog.getLatestDialog().findViewById(R.id.webViewCaptcha);
        // The page URL the WebView loaded is fetched again with OkHttp, doing by hand what the
        // page's script would do.
        String url = shadowOf(webView).getLastLoadedUrl();

        // What the captcha page's script does: answer the challenge, then hand the token to the bridge.
        OkHttpClient http = new OkHttpClient();
        String page = http.newCall(new Request.Builder().url(url).build()).execute().body().string();
        // Captures the challenge id from the data-challenge attribute and the two addends after
        // it. For example, "7 + 5" posts answer=12.
        Matcher challenge = Pattern.compile("data-challenge=\"([^\"]+)\">\\D*(\\d+) \\+ (\\d+)").matcher(page);
        assertTrue(challenge.find());
        String form = "challenge=" + challenge.group(1) + "&answer=" + (Integer.parseInt(challenge.group(2)) + Integer.parseInt(challenge.group(3)));
        // The verify endpoint sits beside the page. The URL is kept up to and including its last
        // slash, and captcha_verify is appended.
        String verified = http.newCall(new Request.Builder().url(url.substring(0, url.lastIndexOf('/') + 1) + "captcha_verify")
                .post(RequestBody.create(form, MediaType.get("text/plain"))).build()).execute().body().string();
        // The bridge's class is not named here, so onCaptchaSuccess is found by reflection and
        // made accessible in case that class is not public.
        Object bridge = shadowOf(webView).getJavascriptInterface("Android");
        Method onSuccess = bridge.getClass().getMethod("onCaptchaSuccess", String.class);
        onSuccess.setAccessible(true);
        onSuccess.invoke(bridge, JSONObject.parseObject(verified).getString("token"));
        // Handing the token over submits the feedback, and the thank-you toast marks success.
        LocalBackend.await(() -> "Thank you, your feedback was sent".equals(ShadowToast.getTextOfLatestToast()));

        AtomicReference<JSONObject> history = new AtomicReference<>();
        // On failure an empty object is stored, so the wait still ends and the list lookup below
        // fails the test instead of hanging.
        NetworkServiceManager.getInstance().getFeedbackService().getFeedbackHistory(new FeedbackService.FeedbackHistoryCallback() {
            public void onSuccess(JSONObject data) { history.set(data); }
            public void onFailure(String error) { history.set(new JSONObject()); }
        });
        LocalBackend.await(() -> history.get() != null);
        JSONObject stored = history.get().getJSONArray("list").getJSONObject(0);
        assertEquals("Bug report", stored.getString("type"));
        assertEquals("0.1 + 0.2 shows 0.30000000000000004", stored.getString("content"));

        ((TextView) activity.findViewById(R.id.editFeedbackContent)).setText("again");
        // A second submission right after the first is held back by the interval, and the toast
        // gives the minutes left.
        activity.findViewById(R.id.btnSubmit).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Too frequent, please try again in 4 min"));
    }
}
