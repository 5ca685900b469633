/*
 * Turns wallet statement transactions into list rows, one inflated row view per transaction. For
 * each position, onBindViewHolder reads the transaction and fills the holder's six text views.
 * Missing or malformed values are replaced with defaults through the small parse and format
 * helpers. The colour of each row comes from two things: whether the transaction is a credit, and
 * which keywords its status contains.
 */
package com.zentenia.app.adapterclass;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentenia.app.R;
import com.zentenia.app.responseclass.WalletStatementResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WalletTransactionAdapter extends RecyclerView.Adapter<WalletTransactionAdapter.ViewHolder> {

    /**
     * The caller's list is kept as given. Rows show its contents at bind time, so changes to it
     * appear only after the adapter is notified.
     */
    private final List<WalletStatementResponse.Transaction> list;

    public WalletTransactionAdapter(List<WalletStatementResponse.Transaction> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wallet_statement_cell_record, parent, false);
        return new ViewHolder(v);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull ViewHolder h, int pos) {

        WalletStatementResponse.Transaction item = list.get(pos);

        // A null type counts as credit. Any other value except "credit" (case-insensitive) falls
        // to the debit branch below.
        String type = item.getTransType() == null ? "credit" : item.getTransType().toLowerCase(Locale.US);
        // A decimal value is truncated toward zero, so "150.75" shows as 150. Null or unparsable
        // text shows 0.
        int amount = parseAmount(item.getPoints());

        h.title.setText(!TextUtils.isEmpty(item.getTransMsg()) ? item.getTransMsg() : "Transaction");
        h.date.setText(formatDate(item.getCreatedAt()));

        // The admin status is used only when the transaction status is null or empty. If both are
        // missing, the status text is blank.
        String status = !TextUtils.isEmpty(item.getTransStatus()) ? item.getTransStatus() : item.getAdminStatus();
        h.status.setText(status == null ? "" : status.toUpperCase(Locale.US));
        h.balance.setText("Bal ₹" + safeValue(item.getBalanceAfter()));

        // Debit rows use the typographic minus in the icon but an ASCII hyphen in the amount text.
        if ("credit".equals(type)) {
            h.icon.setText("+");
            h.icon.setTextColor(Color.rgb(10, 166, 80));
            h.amount.setTextColor(Color.rgb(10, 166, 80));
            h.amount.setText("+₹" + amount);
        } else {
            h.icon.setText("−");
            h.icon.setTextColor(Color.rgb(239, 60, 88));
            h.amount.setTextColor(Color.rgb(239, 60, 88));
            h.amount.setText("-₹" + amount);
        }

        // Matching is by substring, so any status containing "REJECT" or "FAILED" turns red.
        // PENDING is tested first, so a status containing both PENDING and one of those words
        // turns amber. Any status that matches none of them is green, and a null status leaves the
        // current colour as it is.
        if (status != null) {
            String s = status.toUpperCase(Locale.US);
            if (s.contains("PENDING")) {
                h.status.setTextColor(Color.rgb(235, 155, 0));
            } else if (s.contains("REJECT") || s.contains("FAILED")) {
                h.status.setTextColor(Color.rgb(239, 60, 88));
            } else {
                h.status.setTextColor(Color.rgb(10, 166, 80));
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder never dereferences it.
        return list == null ? 0 : list.size();
    }

    private int parseAmount(String value) {
        try {
            return (int) Double.parseDouble(value == null ? "0" : value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Server timestamps in 24-hour "yyyy-MM-dd HH:mm:ss" form are rewritten as day, abbreviated
     * month, year and 12-hour time with an AM/PM marker. Unparsable text is returned as it is. New
     * formatters are created on each call because SimpleDateFormat keeps mutable state.
     */
    private String formatDate(String value) {
        if (value == null || value.isEmpty()) return "";
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat out = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault());
        try {
            Date d = in.parse(value);
            return d == null ? value : out.format(d);
        } catch (ParseException e) {
            return value;
        }
    }

    private String safeValue(String value) {
        // Null or empty balance is shown as "0".
        return value == null || value.isEmpty() ? "0" : value;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView icon, title, date, status, amount, balance;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // These view ids carry tournament names, but in this row they hold the sign, title,
            // date, status, amount and balance fields.
            icon    = itemView.findViewById(R.id.txt_tournament_date);
            title   = itemView.findViewById(R.id.txt_tnmnt_title);
            date    = itemView.findViewById(R.id.txt_tournamennt_date_and_time);
            status  = itemView.findViewById(R.id.txt_tournamennt_entry);
            amount  = itemView.findViewById(R.id.txt_tournament_fees);
            balance = itemView.findViewById(R.id.txt_tournament_prize);
        }
    }
}
