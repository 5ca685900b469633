/*
 * Handles the reply to a bid placement. A successful reply with a body shows the server message
 * and closes the activity only when the code is 100. An error status or empty body shows "Unable
 * to place bid", and a transport failure shows "Network error".
 */
package com.zentenia.app.activityclass;

import android.app.Activity;
import android.widget.Toast;

import com.zentenia.app.model.CommonResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlaceBidCallback implements Callback<CommonResponse> {

    final Activity activity;

    public PlaceBidCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

        if (response.isSuccessful() && response.body() != null) {
            CommonResponse res = response.body();
            Toast.makeText(activity, res.getMessage(), Toast.LENGTH_SHORT).show();
            // Any other code leaves the screen open, so the user can change the bids and try
            // again.
            if (res.getCode() == 100) {
                activity.finish(); // close screen
            }
        } else {
            Toast.makeText(activity, "Unable to place bid", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<CommonResponse> call, Throwable t) {

        Toast.makeText(activity, "Network error", Toast.LENGTH_SHORT).show();
    }
}
