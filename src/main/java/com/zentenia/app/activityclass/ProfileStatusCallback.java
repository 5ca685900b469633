package com.zentenia.app.activityclass;

import com.zentenia.app.responseclass.DataProfileStatus;
import com.zentenia.app.shareprefclass.SharPrefClass;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Session check of the dashboard. A session that the server refuses signs the user out; a failed
 * request changes nothing.
 */
public class ProfileStatusCallback implements Callback<DataProfileStatus> {
    final DashboardActivity activity;

    public ProfileStatusCallback(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<DataProfileStatus> call, Response<DataProfileStatus> response) {
        // Cleared first on every reply, so the flag never stays set after one.
        activity.isFetchingProfile = false;
        // Only a readable reply whose status is not "success" signs out. An HTTP error or an empty
        // body keeps the session.
        if (response.isSuccessful() && response.body() != null
                && !"success".equalsIgnoreCase(response.body().getStatus())) {
            // Stored values go before the redirect, so no token is left when it runs.
            SharPrefClass.clearLoginInfo(activity);
            activity.redirectToAuth();
        }
    }

    @Override
    public void onFailure(Call<DataProfileStatus> call, Throwable t) {
        // The same reset on failure, with no sign-out.
        activity.isFetchingProfile = false;
    }
}
