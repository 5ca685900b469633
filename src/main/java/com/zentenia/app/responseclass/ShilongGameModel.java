/*
 * Names one game by a numeric id and a display name, which Gson reads from "game_id" and
 * "game_name".
 */
package com.zentenia.app.responseclass;

import com.google.gson.annotations.SerializedName;

public class ShilongGameModel {

    @SerializedName("game_id")
    private int gameId;

    @SerializedName("game_name")
    private String gameName;

    public int getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }
}
