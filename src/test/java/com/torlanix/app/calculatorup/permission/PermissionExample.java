/*
 * Walks through the same flow without assertions. It prints each dialog's title and message and
 * the outcome of every step, and takes the user's answers from system properties. answer=cancel
 * presses the negative button and ends the run. Otherwise the system's reply comes from the system
 * property, deny by default, and is passed to handlePermissionResult as it would arrive from the
 * platform. The settings dialog is shown, and its button pressed, only if the permission then
 * counts as permanently denied.
 */
package com.torlanix.app.calculatorup.permission;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The READ_PHONE_STATE flow: the rationale dialog (-Danswer=grant|cancel), the system request (-Dsystem=grant|deny)
 * and, after a denial, the permanently-denied dialog whose button opens the app's settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionExample {
    /**
     * Finds the title and message views of the latest AlertDialog. Lines after the first line of
     * the message are indented two spaces so they sit under the label.
     */
    static void print(String what) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        TextView message = dialog.findViewById(android.R.id.message);
        System.out.println(what + ": " + title.getText() + "\n  " + message.getText().toString().replace("\n", "\n  "));
    }

    @Test
    public void run() {
        AppCompatActivity activity = PermissionDialogHelperTest.themed();
        PermissionDialogHelper.showReadPhoneStateRationaleDialog(activity, new PermissionDialogHelper.PermissionDialogCallback() {
            @Override public void onPositiveButtonClicked() {
                System.out.println("granted now: " + PermissionManager.checkAndRequestReadPhoneState(activity));
            }
            @Override public void onNegativeButtonClicked() {
                System.out.println("user cancelled");
            }
        });
        print("rationale dialog");
        // Any value but cancel counts as pressing the positive button, and so does an unset
        // property.
        boolean answer = !"cancel".equals(System.getProperty("answer"));
        PermissionDialogHelperTest.click(answer ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
        if (!answer) {
            return;
        }
        // Without the property the user denies; only the exact value grant grants.
        boolean grant = "grant".equals(System.getProperty("system", "deny"));
        // The permissions recorded by the shadow activity for the last request; the same array is
        // passed to handlePermissionResult.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        System.out.println("system asked for " + String.join(",", asked) + ", user " + (grant ? "grants" : "denies"));
        if (grant) {
            // Only a grant changes the shadow's state. A denial only sends PERMISSION_DENIED in
            // the result array.
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        // One result per requested permission, matching the single permission that was asked for.
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        System.out.println("result handled, granted: " + PermissionManager.handlePermissionResult(
                PermissionManager.REQUEST_READ_PHONE_STATE, asked, new int[] {result}));
        if (PermissionManager.isPermissionPermanentlyDenied(activity, Manifest.permission.READ_PHONE_STATE)) {
            PermissionDialogHelper.showReadPhoneStatePermanentlyDeniedDialog(activity);
            print("permanently denied dialog");
            PermissionDialogHelperTest.click(DialogInterface.BUTTON_POSITIVE);
            // Prints the settings intent the dialog's button started, or null if none was started.
            System.out.println("opened " + shadowOf(activity).getNextStartedActivity());
        }
    }
}
