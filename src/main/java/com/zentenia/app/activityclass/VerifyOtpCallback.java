package com.zentenia.app.activityclass;

import android.view.View;
import android.widget.Toast;

import com.zentenia.app.apiclass.ApiClass;
import com.zentenia.app.responseclass.DataLogIN;
import com.zentenia.app.shareprefclass.SharPrefClass;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the verify-OTP reply. On success it stores the token and the sign-in flag, then fetches
 * the app details on the way to the dashboard.
 */
public class VerifyOtpCallback implements Callback<DataLogIN> {
    public VerifyOtpCallback(AuthActivity activity) {
        this.authActivity = activity;
    }

    @Override
    public void onResponse(Call<DataLogIN> call, Response<DataLogIN> response) {
        // The progress bar is hidden only on the failure paths below, so it stays visible while a
        // successful login navigates away.
        authActivity.actionLayout.setEnabled(true);

        if (response.isSuccessful() && response.body() != null) {

            DataLogIN logIN = response.body();

            if ("success".equalsIgnoreCase(logIN.getStatus())) {

                // The token is written before the success flag, so this path never sets the flag
                // without having saved a token.
                SharPrefClass.setLoginToken(authActivity, logIN.getData().getToken());
                SharPrefClass.setSigninSuccess(authActivity, true);

                // The contact details are fetched next; AppDetailsCallback goes on to the dashboard
                // whether that call succeeds or fails.
                ApiClass.getClient().getAppInfo("").enqueue(new AppDetailsCallback(authActivity));
            } else {

                authActivity.progressBar.setVisibility(View.GONE);

                Toast.makeText(authActivity, logIN.getMessage(), Toast.LENGTH_SHORT).show();
            }

        } else {

            authActivity.progressBar.setVisibility(View.GONE);
            Toast.makeText(authActivity, "Server error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<DataLogIN> call, Throwable t) {

        authActivity.progressBar.setVisibility(View.GONE);
        authActivity.actionLayout.setEnabled(true);

        Toast.makeText(authActivity, "API Failure", Toast.LENGTH_SHORT).show();
    }
    final AuthActivity authActivity;
}
