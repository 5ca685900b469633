/*
 * Shows one row per chart entry from items, a list that ResultChartCallback replaces wholesale
 * before calling notifyDataSetChanged. Rows are inflated from item_result_chart, and their views
 * are kept in ResultViewHolder.
 */
package com.zentenia.app.activityclass;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zentenia.app.R;
import com.zentenia.app.responseclass.ShilongResultChartResponse;

import java.util.ArrayList;
import java.util.List;

// =============================================
//  ADAPTER — RESULT CHART
// =============================================
public final class ResultChartAdapter extends RecyclerView.Adapter<ResultViewHolder> {

    public final ResultChartActivity activity;
    /**
     * Not final because ResultChartCallback assigns a new list to it; a null list counts as zero
     * rows.
     */
    public List<ShilongResultChartResponse.ResultData> items;

    public ResultChartAdapter(
            ResultChartActivity activity,
            ArrayList<ShilongResultChartResponse.ResultData> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ResultViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {

        // Passing parent with attachToRoot false gives the row its layout parameters from the
        // RecyclerView while leaving the attaching to RecyclerView.
        View view =
                LayoutInflater.from(activity)
                        .inflate(
                                R.layout.item_result_chart,
                                parent,
                                false
                        );

        return new ResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(
            ResultViewHolder holder,
            int position) {

        ShilongResultChartResponse.ResultData item =
                items.get(position);

        holder.dateText.setText(item.getDate());
        holder.dayText.setText(item.getDay());

        String frResult = item.getFrResult();
        String srResult = item.getSrResult();

        // An absent or empty result is shown as "-", so a row with no value still fills both
        // result columns; date and day are set as received.
        if (frResult == null || frResult.isEmpty()) {
            frResult = "-";
        }

        if (srResult == null || srResult.isEmpty()) {
            srResult = "-";
        }

        holder.frResultText.setText(frResult);
        holder.srResultText.setText(srResult);
    }

}
