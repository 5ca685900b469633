/*
 * Handles the dashboard's referral-info reply. When the status reads "success" (case-insensitive)
 * and data is present, it sets a click listener on the referral tile that opens ReferralActivity
 * with the referral fields as extras. Error replies and failures are ignored, and the tile keeps
 * its previous listener.
 */
package com.zentenia.app.activityclass;

import android.content.Intent;
import android.view.View;

import com.zentenia.app.responseclass.DataReferral;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReferralInfoCallback implements Callback<DataReferral> {

    final DashboardActivity activity;

    public ReferralInfoCallback(DashboardActivity activity) {
        this.activity = activity;
    }

    private void openReferralScreen(DataReferral.Data data, View view) {

        Intent intent = new Intent(activity, ReferralActivity.class);

        // The server's referral_url is passed under the extra key "share_link". The other keys
        // match their field names.
        intent.putExtra("referral_code", data.getReferral_code());
        intent.putExtra("username", data.getUsername());
        intent.putExtra("commission_percent", data.getCommission_percent());
        intent.putExtra("share_text", data.getShare_text());
        intent.putExtra("total_earned", data.getTotal_earned());
        intent.putExtra("share_link", data.getReferral_url());

        activity.startActivity(intent);
    }

    /**
     * A static entry point that lets MultiActionClickListener kind 0 reach the private
     * openReferralScreen.
     */
    public static void handleReferralClick(ReferralInfoCallback callback, DataReferral.Data data, View view) {
        callback.openReferralScreen(data, view);
    }

    @Override
    public void onResponse(Call<DataReferral> call, Response<DataReferral> response) {

        if (!response.isSuccessful() || response.body() == null) {

            return;
        }

        DataReferral res = response.body();

        if (!"success".equalsIgnoreCase(res.getStatus()) || res.getData() == null) {

            return;
        }

        DataReferral.Data data = res.getData();

        if (activity.referralContainer != null) {

            // Each successful refresh replaces the listener, so a click opens the screen with the
            // latest data.
            activity.referralContainer.setOnClickListener(new MultiActionClickListener(this, 0, data));
        }
    }

    @Override
    public void onFailure(Call<DataReferral> call, Throwable t) {

    }
}
