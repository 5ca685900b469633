/*
 * Shows a list of bet numbers, each with an amount field, and writes every edit straight back into
 * its GuttiModel. After each change the host is told through OnAmountChangeListener, so it can
 * recompute from the same list it passed in. Each holder keeps its current TextWatcher so
 * rebinding can remove it before the field's text is reset.
 */
package com.zentenia.app.adapterclass;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentenia.app.R;
import com.zentenia.app.model.GuttiModel;

import java.util.List;

public class GuttiAdapter extends RecyclerView.Adapter<GuttiAdapter.ViewHolder> {

    /**
     * Shared with the caller and changed in place by the watchers.
     */
    private List<GuttiModel> list;
    private OnAmountChangeListener listener;

    public interface OnAmountChangeListener {
        /**
         * Called on every text change, after the item's amount has been updated.
         */
        void OnAmountChanged();
    }

    public GuttiAdapter(List<GuttiModel> list, OnAmountChangeListener listener) {
        this.list = list;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_single_bet_number, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        GuttiModel item = list.get(position);

        holder.tvNumber.setText(item.getNumber());

        // Dropping focus keeps a recycled field from holding focus while it takes another item's
        // amount.
        holder.etAmount.clearFocus();

        // Detach the previous watcher so setText below does not update the recycled item
        if (holder.textWatcher != null) {
            holder.etAmount.removeTextChangedListener(holder.textWatcher);
        }

        holder.etAmount.setText(item.getAmount());

        // The watcher captures this bind's item, so edits land on the row now shown, not on
        // whichever item the holder showed before.
        holder.textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Stored trimmed, so " 50 " is saved as "50"; an emptied field saves an empty
                // string.
                item.setAmount(s.toString().trim());

                if (listener != null) {
                    listener.OnAmountChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        holder.etAmount.addTextChangedListener(holder.textWatcher);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvNumber;
        EditText etAmount;
        /**
         * Assigned in onBindViewHolder; null until the first bind.
         */
        TextWatcher textWatcher;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvNumber = itemView.findViewById(R.id.tvNumber);
            etAmount = itemView.findViewById(R.id.etAmount);
        }
    }
}
