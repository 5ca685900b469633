package com.zentenia.app.activityclass;

import com.google.android.material.datepicker.h_2;

/**
 * Continues the welcome routing. Every caseIndex, including unknown ones, calls navigateNext.
 */
public final class WelcomeNavTask implements Runnable {
    public final h_2 host;
    public final int caseIndex;

    public WelcomeNavTask(h_2 host, int caseIndex) {
        this.caseIndex = caseIndex;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (caseIndex){
            case 0:
            default:
                // host.m_3 must hold the WelcomeActivity, or the cast throws.
                WelcomeActivity.navigateNext((WelcomeActivity)host.m_3);
                break;
        }
    }
}
