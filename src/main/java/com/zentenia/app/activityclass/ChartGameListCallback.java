/*
 * Handles the reply to the game-list request sent by ResultChartActivity. It fills the activity's
 * parallel gameIds and gameNames lists and refreshes the spinner adapter that wraps gameNames. It
 * then preselects the first game and calls loadChart itself. Each failure shows a toast and leaves
 * the lists untouched.
 */
package com.zentenia.app.activityclass;

import android.widget.Toast;

import com.zentenia.app.model.GameModel;
import com.zentenia.app.responseclass.ShilongTeerResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for loading game names into the spinner on startup.
 */
public class ChartGameListCallback implements Callback<ShilongTeerResponse> {

    final ResultChartActivity chartActivity;

    public ChartGameListCallback(ResultChartActivity activity) {
        this.chartActivity = activity;
    }

    @Override
    public void onResponse(Call<ShilongTeerResponse> call, Response<ShilongTeerResponse> response) {
        if (!response.isSuccessful() || response.body() == null) {
            Toast.makeText(chartActivity, "Unable to load games", Toast.LENGTH_SHORT).show();
            return;
        }

        ShilongTeerResponse body = response.body();
        // The status is matched without regard to case, so "SUCCESS" also passes; any other value
        // shows the server's own message.
        if (!"success".equalsIgnoreCase(body.getStatus())) {
            Toast.makeText(chartActivity, body.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }

        if (body.getData() == null || body.getData().getShilongTeerGame() == null
                || body.getData().getShilongTeerGame().isEmpty()) {
            Toast.makeText(chartActivity, "No games found", Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<GameModel> games = body.getData().getShilongTeerGame();
        // Both lists are cleared and filled together so index i names the same game in each; the
        // spinner listener reads gameIds at the position of the tapped name.
        chartActivity.gameNames.clear();
        chartActivity.gameIds.clear();
        for (GameModel game : games) {
            if (game == null) continue;
            String gId = game.getGameId();
            String gName = game.getGameName();
            // Games with a blank id are dropped, while a blank name becomes "Game". An entry with
            // id "7" and an empty name is listed as "Game"; one with an empty id is skipped.
            if (gId != null && !gId.trim().isEmpty()) {
                if (gName == null || gName.trim().isEmpty()) gName = "Game";
                chartActivity.gameIds.add(gId);
                chartActivity.gameNames.add(gName);
            }
        }

        chartActivity.gameAdapter.notifyDataSetChanged();
        if (!chartActivity.gameIds.isEmpty()) {
            // gameId is set before setSelection, so when the spinner then reports position 0 its
            // listener finds the same id and does not send a second request.
            chartActivity.gameId = chartActivity.gameIds.get(0);
            chartActivity.gameName = chartActivity.gameNames.get(0);
            chartActivity.gameSelected = true;
            chartActivity.gameSpinner.setSelection(0);
            ResultChartActivity.loadChart(chartActivity);
        }
    }

    @Override
    public void onFailure(Call<ShilongTeerResponse> call, Throwable t) {
        Toast.makeText(chartActivity, "Network error. Please try again.", Toast.LENGTH_SHORT).show();
    }
}
