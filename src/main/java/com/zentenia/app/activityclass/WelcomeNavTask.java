/*
 * Runnable that moves the WelcomeActivity held in host.target on to its next screen through
 * navigateNext. Every caseIndex, including 0, takes that same branch.
 */
package com.zentenia.app.activityclass;

import app.dispatch.DelayedAction;

public final class WelcomeNavTask implements Runnable {
    public final DelayedAction host;
    public final int caseIndex;

    public WelcomeNavTask(DelayedAction host, int caseIndex) {
        this.caseIndex = caseIndex;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (caseIndex){
            case 0:
            default:
                // host.target must hold the WelcomeActivity, or the cast throws.
                WelcomeActivity.navigateNext((WelcomeActivity) host.target);
                break;
        }
    }
}
