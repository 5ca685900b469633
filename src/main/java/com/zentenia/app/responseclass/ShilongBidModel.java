/*
 * Describes one placed bid as the server returns it. It gives the game and its type, the period,
 * when the bid was placed, the number and points bid, a status, the win points, a won value and a
 * win time. Gson maps the snake_case keys to these fields, and there are only getters.
 */
package com.zentenia.app.responseclass;

import com.google.gson.annotations.SerializedName;

public class ShilongBidModel {

    @SerializedName("id")
    private long id;

    @SerializedName("game_id")
    private int gameId;

    @SerializedName("game_name")
    private String gameName;

    @SerializedName("game_type")
    private String gameType;

    @SerializedName("period_type")
    private String periodType;

    @SerializedName("bidded_at")
    private String biddedAt;

    @SerializedName("bid_number")
    private String bidNumber;

    /**
     * The game id, points and won are ints and id is a long; any of them left out of the JSON
     * reads as 0.
     */
    @SerializedName("bid_points")
    private int bidPoints;

    @SerializedName("status")
    private String status;

    @SerializedName("win_points")
    private int winPoints;

    /**
     * won is an int rather than a boolean, so check it by its value.
     */
    @SerializedName("won")
    private int won;

    @SerializedName("win_at")
    private String winAt;

    public String getBidNumber() {
        return bidNumber;
    }

    public int getBidPoints() {
        return bidPoints;
    }

    public String getBiddedAt() {
        return biddedAt;
    }

    public int getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameType() {
        return gameType;
    }

    public long getId() {
        return id;
    }

    public String getPeriodType() {
        return periodType;
    }

    public String getStatus() {
        return status;
    }

    public String getWinAt() {
        return winAt;
    }

    public int getWinPoints() {
        return winPoints;
    }

    public int getWon() {
        return won;
    }
}
