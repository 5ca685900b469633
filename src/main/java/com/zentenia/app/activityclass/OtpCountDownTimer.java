package com.zentenia.app.activityclass;

import android.os.CountDownTimer;

/**
 * Resend countdown of the OTP screen: shows the seconds left on backLabel, then offers the resend.
 */
public final class OtpCountDownTimer extends CountDownTimer {
    public final AuthActivity activity;

    public OtpCountDownTimer(AuthActivity activity) {
        super(30000, 1000);
        this.activity = activity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        activity.backLabel.setText("Resend OTP in " + (millisUntilFinished / 1000) + "s");
    }

    @Override
    public final void onFinish() {
        activity.backLabel.setText("Resend OTP");
        activity.backLabel.setEnabled(true);
    }
}
