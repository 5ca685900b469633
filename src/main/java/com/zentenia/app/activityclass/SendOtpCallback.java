package com.zentenia.app.activityclass;

import android.view.View;
import android.widget.Toast;

import com.zentenia.app.responseclass.DataMain;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the send-OTP reply. A success status stores the number, switches the screen to OTP
 * entry, disables backLabel and restarts the countdown timer. Any other status shows the server
 * message and leaves the screen in phone mode. The action button is re-enabled and the progress
 * bar hidden on every outcome.
 */
public class SendOtpCallback implements Callback<DataMain> {
    /**
     * The number is the one that was validated when the request was made, kept here until the
     * reply arrives.
     */
    public SendOtpCallback(AuthActivity activity, String number) {
        this.authActivity = activity;
        this.number = number;
    }

    @Override
    public void onResponse(Call<DataMain> call, Response<DataMain> response) {

        // Hidden and re-enabled before any check so the user can retry whatever the reply was.
        authActivity.progressBar.setVisibility(View.GONE);
        authActivity.actionLayout.setEnabled(true);

        if (response.isSuccessful() && response.body() != null) {

            DataMain data = response.body();

            // The comparison ignores case; any other or null status leaves OTP mode off.
            if ("success".equalsIgnoreCase(data.getStatus())) {

                // Stored only on success, so AuthClickListener's verify and resend branches use
                // the number the server accepted.
                authActivity.phoneNumber = number;
                authActivity.setOtpMode(true);
                authActivity.backLabel.setEnabled(false);

                // A timer from an earlier send is cancelled first so only one countdown runs.
                if (authActivity.otpTimer != null)
                    authActivity.otpTimer.cancel();

                authActivity.otpTimer = new OtpCountDownTimer(authActivity);
                authActivity.otpTimer.start();

                Toast.makeText(authActivity,
                        data.getMessage(),
                        Toast.LENGTH_SHORT).show();

            } else {

                Toast.makeText(authActivity,
                        data.getMessage(),
                        Toast.LENGTH_SHORT).show();

            }

        } else {

            // An HTTP error or an empty body gets a fixed message and no server text.
            Toast.makeText(authActivity,
                    "Server error",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<DataMain> call, Throwable t) {

        authActivity.progressBar.setVisibility(View.GONE);
        authActivity.actionLayout.setEnabled(true);

        Toast.makeText(authActivity,
                "Network error. Please try again.",
                Toast.LENGTH_SHORT).show();
    }
    final AuthActivity authActivity;
    /**
     * Number captured when the send request was built.
     */
    final String number;
}
