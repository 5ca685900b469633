/*
 * Checks where the splash screen sends the user, starting each time from the package's launcher
 * intent. A new user goes to the notification permission screen or to login, and a signed-in user
 * goes to the dashboard. Only a server-reported other version with force set opens the update
 * screen. Tests that change the live version restore version 1.0, unforced, in a finally block, so
 * later tests route as usual.
 */
package com.zentenia.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zentenia.app.activityclass.AuthActivity;
import com.zentenia.app.activityclass.DashboardActivity;
import com.zentenia.app.activityclass.NotificationPermissionActivity;
import com.zentenia.app.activityclass.UpdateActivity;
import com.zentenia.app.activityclass.WelcomeActivity;
import com.zentenia.app.shareprefclass.ServerManager;

import java.time.Duration;

import org.junit.Test;

/** Splash routing. */
public class WelcomeActivityTest extends AppTestBase {

    private Intent routeFromLauncher() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // This first check makes sure the manifest's launcher entry is the welcome screen, so each
        // route below is the one a real start takes.
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        WelcomeActivity activity = launch(WelcomeActivity.class, launcher);
        // Advances the main looper by 2.5 seconds so the splash delay runs out and the next screen
        // is started before nextStarted reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return nextStarted(activity);
    }

    @Test
    public void newUserWithoutNotificationPermissionGoesToPermissionGate() {
        assertEquals(NotificationPermissionActivity.class.getName(), routeFromLauncher().getComponent().getClassName());
    }

    @Test
    public void newUserWithPermissionGoesToLogin() {
        // Granting POST_NOTIFICATIONS is what moves a new user past the permission screen that the
        // previous test reaches without it.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        assertEquals(AuthActivity.class.getName(), routeFromLauncher().getComponent().getClassName());
    }

    @Test
    public void signedInUserGoesToDashboard() throws Exception {
        signIn(newMobile());
        assertEquals(DashboardActivity.class.getName(), routeFromLauncher().getComponent().getClassName());
    }

    @Test
    public void forcedOtherVersionOpensUpdateScreenWithItsUrl() {
        server.setLiveVersion("2.0", true, "https://example.com/new.apk");
        try {
            Intent next = routeFromLauncher();
            assertEquals(UpdateActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("https://example.com/new.apk", next.getStringExtra("url"));
            UpdateActivity update = launch(UpdateActivity.class, next);
            update.updateButton.performClick();
            Intent browser = shadowOf(update).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("https://example.com/new.apk", browser.getDataString());
        } finally {
            server.setLiveVersion("1.0", false, "https://example.com/app/latest.apk");
        }
    }

    @Test
    public void otherVersionWithoutForceRoutesOnAsUsual() {
        server.setLiveVersion("2.0", false, "https://example.com/new.apk");
        try {
            assertEquals(NotificationPermissionActivity.class.getName(), routeFromLauncher().getComponent().getClassName());
        } finally {
            server.setLiveVersion("1.0", false, "https://example.com/app/latest.apk");
        }
    }

    @Test
    public void unreachableServerStillRoutesOn() {
        ServerManager.saveServerUrl("http://127.0.0.1:1/");
        // With the version check failing to connect on port 1, routing still falls back to the
        // new-user path instead of stalling.
        assertEquals(NotificationPermissionActivity.class.getName(), routeFromLauncher().getComponent().getClassName());
    }
}
