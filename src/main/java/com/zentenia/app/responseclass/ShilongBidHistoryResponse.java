/*
 * Maps the bid history reply; the annotation binds the shillong_bid_history key to the camelCase
 * list field.
 */
package com.zentenia.app.responseclass;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShilongBidHistoryResponse {
    @SerializedName("shillong_bid_history")
    private List<ShilongBidModel> shillongBidHistory;

    public List<ShilongBidModel> getShillongBidHistory() {
        return shillongBidHistory;
    }
}
