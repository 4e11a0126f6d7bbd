/*
 * Walks the READ_PHONE_STATE flow through PermissionDialogHelper and PermissionManager on a
 * Robolectric activity. The rationale dialog's positive button starts a request, which returns
 * false while the permission is not granted, and the permission then counts as permanently denied.
 * The permanently-denied dialog's button opens the app-details settings screen. Once the shadow
 * application grants the permission, the same check returns true.
 */
package com.torlanix.app.calculatorup.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.torlanix.app.calculatorup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionDialogHelperTest {

    /**
     * The theme is set on the not-yet-created activity before setup(), so the AppCompat dialogs
     * shown on it use AppTheme. PermissionExample uses this too.
     */
    static AppCompatActivity themed() {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> c =
                Robolectric.buildActivity(AppCompatActivity.class);
        c.get().setTheme(R.style.AppTheme);
        return c.setup().get();
    }

    /**
     * Clicks a button of the latest dialog, then runs the main looper so the button's handlers and
     * dismissal finish before the caller checks anything.
     */
    static void click(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rationaleThenRequestThenPermanentlyDenied() {
        AppCompatActivity activity = themed();
        boolean[] granted = {false};
        PermissionDialogHelper.showReadPhoneStateRationaleDialog(activity, new PermissionDialogHelper.PermissionDialogCallback() {
            @Override public void onPositiveButtonClicked() {
                granted[0] = PermissionManager.checkAndRequestReadPhoneState(activity);
            }
            @Override public void onNegativeButtonClicked() {}
        });
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(DialogInterface.BUTTON_POSITIVE);
        assertFalse(granted[0]);
        // The shadow activity only records the request; nobody answers it, so the permission stays
        // ungranted.
        assertEquals(PermissionManager.REQUEST_READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestCode);
        // With the request made and nothing granted, the permission already counts as permanently
        // denied here.
        assertTrue(PermissionManager.isPermissionPermanentlyDenied(activity, Manifest.permission.READ_PHONE_STATE));

        PermissionDialogHelper.showReadPhoneStatePermanentlyDeniedDialog(activity);
        click(DialogInterface.BUTTON_POSITIVE);
        // The dialog's button starts an intent whose action is the app-details settings screen.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());

        // Granting on the shadow application is enough; the next check returns true.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(PermissionManager.checkAndRequestReadPhoneState(activity));
    }
}
