/*
 * Wraps a status, a message and the list of game rates under "data". The list is declared as
 * ArrayList and is null when the key is absent.
 */
package com.zentenia.app.responseclass;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShilongGameRateResponse {
    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private ArrayList<GameRateModel> data;

    public ArrayList<GameRateModel> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
