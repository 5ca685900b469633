/*
 * Decides where the welcome screen goes when run. If the update is forced, it opens UpdateActivity
 * in a fresh task with updateUrl under the "url" extra; otherwise WelcomeActivity.navigateNext
 * picks the screen.
 */
package com.zentenia.app.activityclass;

import android.content.Intent;

import app.dispatch.DelayedAction;

public final class VersionCheckTask implements Runnable {

    public final DelayedAction host;
    public final String version;
    public final boolean forceUpdate;
    public final String updateUrl;

    public VersionCheckTask(DelayedAction host, String version, boolean forceUpdate, String updateUrl) {
        this.host = host;
        this.version = version;
        this.forceUpdate = forceUpdate;
        this.updateUrl = updateUrl;
    }

    @Override
    public final void run() {
        // Any version other than "1.0" with the force flag set opens the update screen.
        boolean isCurrent =  "1.0".equals(version);
        // host.target must hold the WelcomeActivity, or the cast throws.
        WelcomeActivity welcomeActivity = (WelcomeActivity) host.target;
        // A null version counts as not current, because equals on the literal returns false rather
        // than throwing.
        if (!isCurrent && forceUpdate) {
            Intent intent = new Intent(welcomeActivity, UpdateActivity.class);
            intent.putExtra("url", updateUrl);
            // Clearing the task, together with finish(), means back cannot return to the welcome
            // screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            welcomeActivity.startActivity(intent);
            welcomeActivity.finish();
        } else {
            WelcomeActivity.navigateNext(welcomeActivity);
        }
    }

}
