/*
 * RecyclerView adapter showing one row per ShilongBidModel. Binding fills eight text views and
 * substitutes defaults for null fields. When the status text is empty, it derives it from the won
 * flag, and it styles the status badge from that same flag. It also splits the timestamp into a
 * date and a time. updateList replaces the contents in place and redraws every row. The adapter
 * changes the very list given to its constructor, so that list must be modifiable and the caller
 * sees the changes.
 */
package com.zentenia.app.adapterclass;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentenia.app.R;
import com.zentenia.app.responseclass.ShilongBidModel;

import java.util.List;

public class BidHistoryAdapter extends RecyclerView.Adapter<BidHistoryAdapter.ViewHolder> {

    /**
     * The constructor's list object itself, not a copy; updateList clears and refills it.
     */
    private final List<ShilongBidModel> bidList;

    public BidHistoryAdapter(List<ShilongBidModel> list) {
        this.bidList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bid_history, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
        ShilongBidModel model = bidList.get(pos);

        // Game Name — null safe
        holder.txtGameName.setText(
                model.getGameName() != null && !model.getGameName().isEmpty()
                        ? model.getGameName() : "Shillong");

        // A null game type or period shows empty, and a null bid number shows "00".
        holder.txtGameType.setText(
                model.getGameType() != null ? model.getGameType() : "");
        holder.txtPeriod.setText(
                model.getPeriodType() != null ? model.getPeriodType() : "");
        holder.txtBidNumber.setText(
                model.getBidNumber() != null ? model.getBidNumber() : "00");
        // Points are an int and are shown with String.valueOf.
        holder.txtBidPoints.setText(String.valueOf(model.getBidPoints()));

        // Status — String or int dono handle
        String status = model.getStatus();
        // A missing or empty status falls back to the won flag: 1 gives "Won", and any other
        // value, such as 0 or 2, gives "Lost".
        if (status == null || status.isEmpty()) {
            status = model.getWon() == 1 ? "Won" : "Lost";
        }
        holder.txtStatus.setText(status);

        // The badge style depends only on the won flag, not on the status text that was displayed.
        if (model.getWon() == 1) {
            holder.txtStatus.setBackgroundResource(R.drawable.badge_won);
            holder.txtStatus.setTextColor(Color.WHITE);
        } else {
            holder.txtStatus.setBackgroundResource(R.drawable.badge_lost);
            holder.txtStatus.setTextColor(Color.parseColor("#DAD1F4"));
        }

        // Date & Time Split
        String biddedAt = model.getBiddedAt();
        // Input must match "yyyy-MM-dd HH:mm:ss". The output is the day with a short month name,
        // plus a 12-hour time with AM/PM, both in the device's default locale.
        if (biddedAt != null && !biddedAt.isEmpty()) {
            try {
                java.text.SimpleDateFormat input = new java.text.SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault());
                java.text.SimpleDateFormat datePart = new java.text.SimpleDateFormat(
                        "dd MMM", java.util.Locale.getDefault());
                java.text.SimpleDateFormat timePart = new java.text.SimpleDateFormat(
                        "hh:mm a", java.util.Locale.getDefault());

                // parse(String) needs only a leading match, so extra characters after the seconds
                // are accepted.
                java.util.Date d = input.parse(biddedAt);
                if (d != null) {
                    holder.txtDate.setText(datePart.format(d));
                    holder.txtTime.setText(timePart.format(d));
                }
            } catch (java.text.ParseException e) {
                // A timestamp that does not match is shown raw in the date column, and the time
                // column is cleared.
                holder.txtDate.setText(biddedAt);
                holder.txtTime.setText("");
            }
        } else {
            // Both fields are cleared so a recycled row does not keep the date of a previous bid.
            holder.txtDate.setText("");
            holder.txtTime.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return bidList == null ? 0 : bidList.size();
    }

    public void updateList(List<ShilongBidModel> newList) {
        // Clearing comes first, so passing this adapter's own list as newList leaves it empty.
        bidList.clear();
        if (newList != null) bidList.addAll(newList);
        // Redraws every row without item animations, since no finer change range is reported.
        notifyDataSetChanged();
    }

    /**
     * Looks up each child view once per inflated row, so binding reuses the cached references.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtGameName, txtGameType, txtPeriod;
        TextView txtBidNumber, txtBidPoints, txtStatus;
        TextView txtDate, txtTime;

        public ViewHolder(@NonNull View v) {
            super(v);
            txtGameName  = v.findViewById(R.id.txtGameName);
            txtGameType  = v.findViewById(R.id.txtGameType);
            txtPeriod    = v.findViewById(R.id.txtPeriod);
            txtBidNumber = v.findViewById(R.id.txtBidNumber);
            txtBidPoints = v.findViewById(R.id.txtBidPoints);
            txtStatus    = v.findViewById(R.id.txtStatus);
            txtDate      = v.findViewById(R.id.txtDate);
            txtTime      = v.findViewById(R.id.txtTime);
        }
    }
}
