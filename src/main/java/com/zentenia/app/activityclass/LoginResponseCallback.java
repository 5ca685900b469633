package com.zentenia.app.activityclass;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.zentenia.app.R;
import com.zentenia.app.responseclass.DataLogIN;
import com.zentenia.app.shareprefclass.SharPrefClass;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Stores the user details reply (name, phone, coins, withdraw limits) and shows the coins on the
 * screen's coinsText.
 */
public class LoginResponseCallback implements Callback<DataLogIN> {
    final Context context;
    final Activity activity;

    public LoginResponseCallback(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<DataLogIN> call, Response<DataLogIN> response) {
        if (!response.isSuccessful() || response.body() == null
                || !"success".equalsIgnoreCase(response.body().getStatus())
                || response.body().getData() == null) {
            return;
        }
        DataLogIN.Data data = response.body().getData();
        SharPrefClass.setPreferenceString(context, SharPrefClass.KEY_USER_NAME, data.getUsername());
        SharPrefClass.setPreferenceString(context, SharPrefClass.KEY_PHONE_NUMBER, data.getMobile());
        SharPrefClass.setPreferenceString(context, SharPrefClass.KEY_COINS, data.getAvailable_points());
        SharPrefClass.setPreferenceString(context, SharPrefClass.KEY_MIN_EXTRACT_COINS, data.getMin_withdrawal());
        SharPrefClass.setPreferenceString(context, SharPrefClass.KEY_MAX_EXTRACT_COINS, data.getMax_withdrawal());

        TextView coinsText = activity.findViewById(R.id.coinsText);
        if (coinsText != null) {
            coinsText.setText(data.getAvailable_points() == null ? "0" : data.getAvailable_points());
        }
    }

    @Override
    public void onFailure(Call<DataLogIN> call, Throwable t) {
    }
}
