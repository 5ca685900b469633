/*
 * Handles the resend-OTP reply. The progress bar is hidden and backLabel is re-enabled first. A
 * 2xx reply with a body then shows the server message, disables backLabel again and restarts the
 * OTP countdown. An error or a failure shows a string resource instead. The status field is not
 * checked, so any 2xx body counts as a resend.
 */
package com.zentenia.app.activityclass;

import android.view.View;
import android.widget.Toast;

import com.zentenia.app.R;
import com.zentenia.app.responseclass.DataMain;

import retrofit2.Callback;

public class ResendOtpCallback implements Callback<DataMain> {
    public ResendOtpCallback(AuthActivity activity) {
        this.authActivity = activity;
    }

    @Override
    public void onResponse(retrofit2.Call<DataMain> call, retrofit2.Response<DataMain> response) {
        // These two steps run before any check, so the screen is never left disabled.
        authActivity.progressBar.setVisibility(View.GONE);
        authActivity.backLabel.setEnabled(true);

        if (response.isSuccessful() && response.body() != null) {

            DataMain data = response.body();

            Toast.makeText(
                    authActivity,
                    data.getMessage(),
                    Toast.LENGTH_SHORT
            ).show();

            // Disabled again at once on success so resend stays off while the new countdown runs.
            authActivity.backLabel.setEnabled(false);

            // The old timer is cancelled before it is replaced, so two countdowns never run on the
            // same screen.
            if (authActivity.otpTimer != null) {
                authActivity.otpTimer.cancel();
            }

            authActivity.otpTimer = new OtpCountDownTimer(authActivity);
            authActivity.otpTimer.start();

        } else {

            // An HTTP error or an empty body shows the resend-failed string resource.
            Toast.makeText(
                    authActivity,
                    authActivity.getString(R.string.err_resend_otp_failed),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    @Override
    public void onFailure(retrofit2.Call<DataMain> call, Throwable t) {

        // A network failure leaves the current timer running and makes resend available again.
        authActivity.progressBar.setVisibility(View.GONE);
        authActivity.backLabel.setEnabled(true);

        Toast.makeText(
                authActivity,
                authActivity.getString(R.string.err_network_resend_otp),
                Toast.LENGTH_SHORT
        ).show();
    }
    final AuthActivity authActivity;
}
