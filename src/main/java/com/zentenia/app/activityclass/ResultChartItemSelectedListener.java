package com.zentenia.app.activityclass;

import android.view.View;
import android.widget.AdapterView;

import m.C0_2;
import m.q0_2;

/**
 * Shared spinner listener. Mode 0 sets the game, 1 the month, 2 the year, and any other value
 * re-shows the list selection on target.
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
                // Game and name lists are read at the same index, so positions outside gameIds are
                // ignored.
                if (position >= 0) {
                    ResultChartActivity activity = (ResultChartActivity) target;
                    if (position < activity.gameIds.size()) {
                        activity.gameId = (String) activity.gameIds.get(position);
                        activity.gameName = (String) activity.gameNames.get(position);
                        activity.gameSelected = true;
                        ResultChartActivity.loadChart(activity);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                // Positions are zero-based, so position 0 becomes month "1" and position 11
                // becomes "12".
                String month = String.valueOf(position + 1);
                ResultChartActivity monthActivity = (ResultChartActivity) target;
                monthActivity.monthNumber = month;
                monthActivity.monthName = (String) monthActivity.months.get(position);
                monthActivity.monthSelected = true;
                ResultChartActivity.loadChart(monthActivity);
                return;
            case 2:
                ResultChartActivity yearActivity = (ResultChartActivity) target;
                // There is no bounds check here, so position must lie within years.
                yearActivity.year = (String) yearActivity.years.get(position);
                yearActivity.yearSelected = true;
                ResultChartActivity.loadChart(yearActivity);
                return;
            default:
                // -1 is AdapterView.INVALID_POSITION, meaning nothing is selected.
                if (position == -1) {
                    return;
                }
                q0_2 listView = ((C0_2) target).n;
                if (listView != null) {
                    listView.setListSelectionHidden(false);
                    return;
                }
                return;
        }
    }

    private void handleSelectionOne(AdapterView v) {
    }

    private void handleSelectionTwo(AdapterView v) {
    }

    private void handleSelectionThree(AdapterView v) {
    }

    private void handleSelectionFour(AdapterView v) {
    }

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
