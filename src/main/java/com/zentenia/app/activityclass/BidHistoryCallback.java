/*
 * Shows a bid-history reply in BidHistoryActivity's list. Both callbacks first hide the progress
 * bar and empty the shared bids list. After that, either the returned bids are copied in and the
 * list is shown, or the empty text is shown. The adapter is notified on every path so it never
 * keeps rows for items that were cleared.
 */
package com.zentenia.app.activityclass;

import android.view.View;
import android.widget.Toast;

import com.zentenia.app.responseclass.ShilongBidHistoryResponse;
import com.zentenia.app.responseclass.ShilongBidModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback that writes into the activity's bids, bidAdapter, bidList and emptyText.
 */
public class BidHistoryCallback implements Callback<ShilongBidHistoryResponse> {
    public BidHistoryCallback(BidHistoryActivity activity) {
        this.bidHistoryActivity = activity;
    }

    @Override
    public void onResponse(Call<ShilongBidHistoryResponse> call, Response<ShilongBidHistoryResponse> response) {
        bidHistoryActivity.progressBar.setVisibility(View.GONE);
        // The list is cleared before the reply is checked, so earlier rows never mix with a new or
        // failed result.
        bidHistoryActivity.bids.clear();

        if (response.isSuccessful() && response.body() != null) {
            // A null list and an empty list are handled the same way below: the empty text is
            // shown.
            List<ShilongBidModel> filteredBids = response.body().getShillongBidHistory();

            if (filteredBids != null && !filteredBids.isEmpty()) {
                bidHistoryActivity.bids.addAll(filteredBids);
                bidHistoryActivity.bidAdapter.notifyDataSetChanged();

                bidHistoryActivity.bidList.setVisibility(View.VISIBLE);
                bidHistoryActivity.emptyText.setVisibility(View.GONE);
            } else {
                // Notifying after the clear removes any rows shown from an earlier load.
                bidHistoryActivity.bidAdapter.notifyDataSetChanged();
                bidHistoryActivity.bidList.setVisibility(View.GONE);
                bidHistoryActivity.emptyText.setVisibility(View.VISIBLE);
            }
        } else {
            // An HTTP error or an empty body looks the same as "no bids" to the user, and no
            // message is shown.
            bidHistoryActivity.bidAdapter.notifyDataSetChanged();
            bidHistoryActivity.bidList.setVisibility(View.GONE);
            bidHistoryActivity.emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(Call<ShilongBidHistoryResponse> call, Throwable t) {
        bidHistoryActivity.progressBar.setVisibility(View.GONE);
        bidHistoryActivity.bids.clear();
        bidHistoryActivity.bidAdapter.notifyDataSetChanged();

        bidHistoryActivity.bidList.setVisibility(View.GONE);
        bidHistoryActivity.emptyText.setVisibility(View.VISIBLE);

        // A failure without a message shows the fixed fallback text instead.
        Toast.makeText(
                bidHistoryActivity,
                t.getMessage() == null
                        ? "Unable to load bid history"
                        : t.getMessage(),
                Toast.LENGTH_SHORT
        ).show();
    }
    /**
     * Activity whose list, adapter and visibility are changed by both callbacks.
     */
    final BidHistoryActivity bidHistoryActivity;
}
