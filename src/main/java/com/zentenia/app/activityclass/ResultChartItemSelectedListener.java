/*
 * Writes the chosen spinner position into ResultChartActivity's selection fields and calls its
 * static loadChart after each change. target is typed Object, but modes 0, 1 and 2 all cast it to
 * ResultChartActivity, so any other object throws ClassCastException on the first selection.
 */
package com.zentenia.app.activityclass;

import android.view.View;
import android.widget.AdapterView;

/**
 * Shared spinner listener. Mode 0 sets the game, 1 the month, 2 the year, and any other value
 * does nothing.
 */
public final class ResultChartItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final int mode;
    public final Object target;

    public ResultChartItemSelectedListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        switch (mode) {
            case 0:
                // Positions outside 0 to gameIds.size()-1 are ignored. gameNames is read at the
                // same position, so it must match gameIds in length and order.
                if (position >= 0) {
                    ResultChartActivity activity = (ResultChartActivity) target;
                    if (position < activity.gameIds.size()) {
                        activity.gameId = activity.gameIds.get(position);
                        activity.gameName = activity.gameNames.get(position);
                        activity.gameSelected = true;
                        ResultChartActivity.loadChart(activity);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                // The month number is one-based text: position 0 gives "1" and position 11 gives
                // "12". The months list must be in the same order as the spinner so that name and
                // number agree.
                String month = String.valueOf(position + 1);
                ResultChartActivity monthActivity = (ResultChartActivity) target;
                monthActivity.monthNumber = month;
                monthActivity.monthName = monthActivity.months.get(position);
                monthActivity.monthSelected = true;
                ResultChartActivity.loadChart(monthActivity);
                return;
            case 2:
                ResultChartActivity yearActivity = (ResultChartActivity) target;
                // Unlike mode 0, this has no bounds check, so position must be a valid index into
                // years.
                yearActivity.year = yearActivity.years.get(position);
                yearActivity.yearSelected = true;
                ResultChartActivity.loadChart(yearActivity);
                return;
            default:
                return;
        }
    }

    /**
     * Clearing the selection leaves every field and the chart as they were.
     */
    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        switch (mode) {
            case 0:
            case 1:
            default:
                return;
        }
    }
}
