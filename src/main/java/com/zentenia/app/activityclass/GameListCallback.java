package com.zentenia.app.activityclass;

import android.widget.Toast;

import com.zentenia.app.responseclass.ShilongTeerResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fills the dashboard's game list from the game list reply.
 */
public class GameListCallback implements Callback<ShilongTeerResponse> {
    final DashboardActivity activity;

    public GameListCallback(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ShilongTeerResponse> call, Response<ShilongTeerResponse> response) {
        ShilongTeerResponse body = response.body();
        if (!response.isSuccessful() || body == null) {
            Toast.makeText(activity, "Unable to load games", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!"success".equalsIgnoreCase(body.getStatus()) || body.getData() == null) {
            Toast.makeText(activity, body.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        activity.games.clear();
        if (body.getData().getShilongTeerGame() != null) {
            activity.games.addAll(body.getData().getShilongTeerGame());
        }
        activity.gameAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Call<ShilongTeerResponse> call, Throwable t) {
        Toast.makeText(activity, "Network error. Please try again.", Toast.LENGTH_SHORT).show();
    }
}
