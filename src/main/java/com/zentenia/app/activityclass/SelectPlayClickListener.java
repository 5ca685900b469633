/*
 * Carries out one of four actions for SelectPlayActivity, chosen by the number given at
 * construction. 0 closes the screen, and 1 and 2 open PlayGuttiActivity and HousingEndingActivity
 * with the game's data. Any other number opens ResultChartActivity.
 */
package com.zentenia.app.activityclass;

import android.content.Intent;
import android.view.View;

public final class SelectPlayClickListener implements View.OnClickListener {

    public final SelectPlayActivity activity;
    /**
     * Fixed per listener; SelectPlayActivity passes 0 to 3, and every value other than 0, 1 or 2
     * reaches the default branch.
     */
    public final int action;

    public SelectPlayClickListener(SelectPlayActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                this.activity.finish();
                return;
            case 1: {
                // Both game screens get the same ten extras, under the keys SelectPlayActivity
                // read them with. Each target can therefore read the data with those keys, and the
                // flags keep their boolean type.
                Intent intent = new Intent(activity, PlayGuttiActivity.class);
                intent.putExtra("game_id", activity.gameId);
                intent.putExtra("game_name", activity.gameName);
                intent.putExtra("fr_open_time", activity.frOpenTime);
                intent.putExtra("fr_close_time", activity.frCloseTime);
                intent.putExtra("sr_open_time", activity.srOpenTime);
                intent.putExtra("sr_close_time", activity.srCloseTime);
                intent.putExtra("fr_closed", activity.frClosed);
                intent.putExtra("sr_closed", activity.srClosed);
                intent.putExtra("game_closed", activity.gameClosed);
                intent.putExtra("date", activity.date);
                activity.startActivity(intent);
                return;
            }
            case 2: {
                Intent intent = new Intent(activity, HousingEndingActivity.class);
                intent.putExtra("game_id", activity.gameId);
                intent.putExtra("game_name", activity.gameName);
                intent.putExtra("fr_open_time", activity.frOpenTime);
                intent.putExtra("fr_close_time", activity.frCloseTime);
                intent.putExtra("sr_open_time", activity.srOpenTime);
                intent.putExtra("sr_close_time", activity.srCloseTime);
                intent.putExtra("fr_closed", activity.frClosed);
                intent.putExtra("sr_closed", activity.srClosed);
                intent.putExtra("game_closed", activity.gameClosed);
                intent.putExtra("date", activity.date);
                activity.startActivity(intent);
                return;
            }
            default: {
                // The chart screen gets no extras; it loads its own game list and preselects the
                // first game, not this one.
                activity.startActivity(new Intent(activity, ResultChartActivity.class));
                return;
            }
        }
    }
}
