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

        Intent i = new Intent(activity, ReferralActivity.class);

        i.putExtra("referral_code", data.getReferral_code());
        i.putExtra("username", data.getUsername());
        i.putExtra("commission_percent", data.getCommission_percent());
        i.putExtra("share_text", data.getShare_text());
        i.putExtra("total_earned", data.getTotal_earned());
        i.putExtra("share_link", data.getReferral_url());

        activity.startActivity(i);
    }

    public static void handleReferralClick(ReferralInfoCallback f, DataReferral.Data data, View view) {
        f.openReferralScreen(data, view);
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

        DataReferral.Data d = res.getData();

        if (activity.referralContainer != null) {

            activity.referralContainer.setOnClickListener(new MultiActionClickListener(this, 0, d));
        }
    }

    @Override
    public void onFailure(Call<DataReferral> call, Throwable t) {

    }
}
