/*
 * Ends a chart request started by ResultChartActivity.loadChart. A reply whose call is no longer
 * the activity's chartCall is ignored, and a good reply with rows fills the list. Every other
 * outcome shows the empty message instead: an HTTP error, a missing body, a failed check or a
 * network failure.
 */
package com.zentenia.app.activityclass;

import android.view.View;

import com.zentenia.app.responseclass.ShilongResultChartResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Applies one chart response to ResultChartActivity, unless a later selection has sent a newer
 * request since. Every path sets both the items and the visibility, so rows from an earlier
 * selection never stay on screen after a failed or empty reply.
 */
public class ResultChartCallback implements retrofit2.Callback<ShilongResultChartResponse> {
    final ResultChartActivity chartActivity;

    public ResultChartCallback(ResultChartActivity activity) {
        this.chartActivity = activity;
    }

    @Override
    public void onResponse(Call<ShilongResultChartResponse> call, Response<ShilongResultChartResponse> response) {
        // Identity, not equals, is compared: loadChart assigns a new Call object for each
        // selection, so only the newest one matches.
        if (call != chartActivity.chartCall) return;
        if (!response.isSuccessful() || response.body() == null) {
            // A fresh list is assigned rather than clearing the current one, which may be the list
            // taken from an earlier reply.
            chartActivity.resultAdapter.items = new ArrayList<>();
            chartActivity.resultAdapter.notifyDataSetChanged();
            chartActivity.resultRecycler.setVisibility(View.GONE);
            chartActivity.emptyText.setVisibility(View.VISIBLE);
            return;
        }
        ShilongResultChartResponse body = response.body();
        // Rows are shown only when all four hold: status "success" in any case, code 200, a
        // non-null list and at least one entry. A reply with status "success", code 200 and an
        // empty list falls to the else branch.
        if ("success".equalsIgnoreCase(body.getStatus()) && body.getCode() == 200
                && body.getData() != null && !body.getData().isEmpty()) {
            chartActivity.resultAdapter.items = body.getData();
            chartActivity.resultAdapter.notifyDataSetChanged();
            chartActivity.resultRecycler.setVisibility(View.VISIBLE);
            chartActivity.emptyText.setVisibility(View.GONE);
        } else {
            chartActivity.resultAdapter.items = new ArrayList<>();
            chartActivity.resultAdapter.notifyDataSetChanged();
            chartActivity.resultRecycler.setVisibility(View.GONE);
            chartActivity.emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(Call<ShilongResultChartResponse> call, Throwable t) {
        if (call != chartActivity.chartCall) return;
        chartActivity.resultAdapter.items = new ArrayList<>();
        chartActivity.resultAdapter.notifyDataSetChanged();
        chartActivity.resultRecycler.setVisibility(View.GONE);
        chartActivity.emptyText.setVisibility(View.VISIBLE);
    }
}
