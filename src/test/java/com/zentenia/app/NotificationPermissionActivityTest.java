/*
 * Tests the notification permission gate shown before login on API 33 and above. The screen's
 * Allow button requests POST_NOTIFICATIONS, and the test answers the system dialog with a result
 * intent the way the system returns it. Granting leads to AuthActivity. Refusal without a
 * rationale opens the app's settings page. Refusal with a rationale keeps the gate so the user can
 * ask again, and the screen moves on once the permission is found granted on resume or on a tap.
 * The controller is kept in a field so a test can drive the lifecycle away and back.
 */
package com.zentenia.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zentenia.app.Gestures.tap;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zentenia.app.activityclass.AuthActivity;
import com.zentenia.app.activityclass.NotificationPermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The notification permission gate in front of the login screen (API 33+). */
public class NotificationPermissionActivityTest extends AppTestBase {
    private static final String PERMISSION = Manifest.permission.POST_NOTIFICATIONS;
    // PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES / _RESULTS (system API), what the dialog returns.
    private static final String EXTRA_PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String EXTRA_PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    /**
     * Kept so a test can pause, stop, restart and resume the same activity.
     */
    private ActivityController<NotificationPermissionActivity> controller;

    /**
     * setup runs the full lifecycle to resume, so the gate is on screen and ready for taps.
     */
    private NotificationPermissionActivity open() {
        controller = Robolectric.buildActivity(NotificationPermissionActivity.class,
                new Intent(context, NotificationPermissionActivity.class)).setup();
        return controller.get();
    }

    /**
     * Depth-first search that returns the first Button in child order, or null when there is none.
     */
    private static Button findButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button b = findButton(group.getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }

    /**
     * Taps the screen's button (layout android:onClick="allowAccess") and returns the system's
     * permission dialog that it opened.
     */
    private Intent tapAllow(NotificationPermissionActivity activity) {
        // The button is found by type from the content root.
        Button allow = findButton(activity.findViewById(android.R.id.content));
        assertNotNull("the gate has a button", allow);
        assertEquals("Allow", allow.getText().toString());
        // A real tap, so a disabled button would not respond.
        tap(allow);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("tapping Allow asks the system for the permission", request);
        assertArrayEquals(new String[] {PERMISSION}, request.requestedPermissions);
        // The permission request shows up as a started activity with the request action.
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the system permission dialog opens", dialog);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, dialog.getAction());
        return dialog;
    }

    /** The system's dialog closes with the person's answer, delivered the way the system does it. */
    private static void answer(NotificationPermissionActivity activity, Intent dialog, boolean granted) {
        if (granted) {
            // The permission is granted before the result arrives, so a permission check in the
            // callback already sees it.
            shadowOf(activity.getApplication()).grantPermissions(PERMISSION);
        }
        // The requested names and their grant results, which the activity's permission callback
        // reads.
        Intent result = new Intent()
                .putExtra(EXTRA_PERMISSION_NAMES, new String[] {PERMISSION})
                .putExtra(EXTRA_PERMISSION_RESULTS,
                        new int[] {granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, result);
        // Runs the main looper so the callback's follow-up work is done before the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantingThePermissionGoesToLogin() {
        NotificationPermissionActivity activity = open();
        Intent dialog = tapAllow(activity);
        answer(activity, dialog, true);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("the gate closes so Back does not return to it", activity.isFinishing());
    }

    @Test
    public void refusalWithoutRationaleOpensTheAppSettingsPage() {
        NotificationPermissionActivity activity = open();
        Intent dialog = tapAllow(activity);
        // Denied with no rationale counts as a final refusal, which sends the user to settings.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, false);
        answer(activity, dialog, false);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", next.getAction());
        // The settings intent targets this package as a "package:" URI.
        assertEquals(Uri.fromParts("package", context.getPackageName(), null), next.getData());
        assertEquals("package:" + context.getPackageName(), next.getDataString());
        assertFalse("the gate stays until the permission is there", activity.isFinishing());
    }

    @Test
    public void refusalWithRationaleStaysOnTheGateToAskAgain() {
        NotificationPermissionActivity activity = open();
        Intent dialog = tapAllow(activity);
        // Denied with a rationale leaves the gate open and starts nothing.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        answer(activity, dialog, false);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // A second tap asks again.
        assertNotNull(tapAllow(activity));
    }

    @Test
    public void grantedInSettingsMeanwhileMovesOnWhenTheScreenComesBack() {
        NotificationPermissionActivity activity = open();
        Intent dialog = tapAllow(activity);
        // No rationale is set here, so the denial opens the settings page.
        answer(activity, dialog, false); // settings page opens
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());

        // The person switches the permission on in the settings page, then comes back.
        controller.pause().stop();
        shadowOf(activity.getApplication()).grantPermissions(PERMISSION);
        // Coming back re-runs the resume path, which finds the permission and moves on to login.
        controller.restart().start().resume();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingAllowWhenAlreadyGrantedGoesStraightToLogin() {
        NotificationPermissionActivity activity = open();
        // Granted while the screen is showing (e.g. from the notification shade), before onResume ran again.
        shadowOf(activity.getApplication()).grantPermissions(PERMISSION);
        tap(findButton(activity.findViewById(android.R.id.content)));

        // The screen checks the permission before asking, so no request is made.
        assertNull("no dialog is needed", shadowOf(activity).getLastRequestedPermission());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
    }
}
