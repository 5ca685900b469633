/*
 * Shows a grid of digits, each marked as housing or ending by its background, with an amount field
 * whose edits go straight into the matching HousingEndingModel. Each edit then calls
 * OnAmountChangeListener, so the host can recompute from the same list it passed in. Each holder
 * keeps its current TextWatcher so rebinding can remove it before the field's text is reset.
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
import com.zentenia.app.model.HousingEndingModel;

import java.util.List;

public class HousingEndingAdapter extends RecyclerView.Adapter<HousingEndingAdapter.ViewHolder> {

    /**
     * Shared with the caller and changed in place by the watchers.
     */
    private List<HousingEndingModel> list;
    private OnAmountChangeListener listener;

    public interface OnAmountChangeListener {
        /**
         * Called on every text change, after the item's amount has been updated.
         */
        void onAmountChanged();
    }

    public HousingEndingAdapter(List<HousingEndingModel> list, OnAmountChangeListener listener) {
        this.list = list;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_housing_ending, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        HousingEndingModel item = list.get(position);

        holder.tvDigit.setText(item.getDigit());

        // Both cases set a background, so a recycled cell never keeps the previous item's housing
        // or ending look.
        if (item.isHousing()) {
            holder.tvDigit.setBackgroundResource(R.drawable.bg_housing);
        } else {
            holder.tvDigit.setBackgroundResource(R.drawable.bg_ending);
        }

        // Detach the previous watcher so setText below does not update the recycled item
        if (holder.textWatcher != null) {
            holder.etAmount.removeTextChangedListener(holder.textWatcher);
        }

        holder.etAmount.setText(item.getAmount());

        // The watcher captures this bind's item, so edits land on the cell now shown rather than
        // on an earlier item of the same holder.
        holder.textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Stored trimmed, so " 20 " is saved as "20"; an emptied field saves an empty
                // string.
                item.setAmount(s.toString().trim());

                if (listener != null) {
                    listener.onAmountChanged();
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

        TextView tvDigit;
        EditText etAmount;
        /**
         * Assigned in onBindViewHolder; null until the first bind.
         */
        TextWatcher textWatcher;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvDigit = itemView.findViewById(R.id.tvDigit);
            etAmount = itemView.findViewById(R.id.etAmount);
        }
    }
}
