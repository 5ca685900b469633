/*
 * Retrofit callback for the profile screen's referral request. A successful HTTP response whose
 * body has status "success", in any letter case, and non-null data makes it attach a
 * MultiActionClickListener to the activity's referral card, carrying that data. The static
 * showReferral forwards to openReferral, which starts ReferralActivity with the referral fields as
 * extras. Any other outcome, including a network failure, leaves the card untouched.
 */
package com.zentenia.app.activityclass;

import android.content.Intent;
import android.view.View;

import com.zentenia.app.responseclass.DataReferral;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileReferralCallback implements Callback<DataReferral> {
    final ProfileActivity activity;

    public ProfileReferralCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<DataReferral> call, Response<DataReferral> response) {

        if (!response.isSuccessful()
                || response.body() == null) {
            return;
        }

        DataReferral result = response.body();

        // Calling equalsIgnoreCase on the literal means a null status does not throw and is
        // treated as a failure.
        if (!"success".equalsIgnoreCase(result.getStatus())
                || result.getData() == null) {

            return;
        }

        DataReferral.Data data = result.getData();

        if (activity.referralCard != null) {

            activity.referralCard.setOnClickListener(
                    new MultiActionClickListener(
                            this,
                            1,
                            data));
        }
    }


    /**
     * The referral fields are copied into extras, with referral_url going under the key
     * share_link.
     */
    private void openReferral(DataReferral.Data data, View view) {
        Intent intent = new Intent(activity, ReferralActivity.class);
        intent.putExtra("referral_code", data.getReferral_code());
        intent.putExtra("username", data.getUsername());
        intent.putExtra("commission_percent", data.getCommission_percent());
        intent.putExtra("share_text", data.getShare_text());
        intent.putExtra("total_earned", data.getTotal_earned());
        intent.putExtra("share_link", data.getReferral_url());
        activity.startActivity(intent);
    }

    @Override
    public void onFailure(Call<DataReferral> call, Throwable t) {

    }

    public static void showReferral(ProfileReferralCallback callback, DataReferral.Data data, View view) {
        callback.openReferral(data, view);
    }
}
