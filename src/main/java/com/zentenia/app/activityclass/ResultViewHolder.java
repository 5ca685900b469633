/*
 * Holds the date, day and two result text views of one chart row. They are found once when the row
 * is created, so ResultChartAdapter's binding only sets their text.
 */
package com.zentenia.app.activityclass;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentenia.app.R;

public class ResultViewHolder extends RecyclerView.ViewHolder {

    public final TextView dateText, dayText, frResultText, srResultText;

    public ResultViewHolder(@NonNull View itemView) {
        super(itemView);
        dateText = itemView.findViewById(R.id.dateText);
        dayText = itemView.findViewById(R.id.dayText);
        frResultText = itemView.findViewById(R.id.frResultText);
        srResultText = itemView.findViewById(R.id.srResultText);
    }
}
