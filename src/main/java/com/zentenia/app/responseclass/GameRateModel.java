/*
 * Describes one game type's rate: an id, a name, a rate amount and a cost amount, mapped by Gson
 * from snake_case keys. Both amounts are strings, so callers must parse them before using them as
 * numbers.
 */
package com.zentenia.app.responseclass;

import com.google.gson.annotations.SerializedName;

public class GameRateModel {
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("rate_amount")
    private String rateAmount;

    @SerializedName("cost_amount")
    private String costAmount;

    public String getCostAmount() {
        return costAmount;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRateAmount() {
        return rateAmount;
    }
}
