/*
 * Wraps the game list response. Code, status and message are matched by field name, and data holds
 * a ShilongData whose "shilong_teer_game" array becomes a list of GameModel. Reaching the games
 * takes getData().getShilongTeerGame(), and each step is null when its key is missing.
 */
package com.zentenia.app.responseclass;

import com.google.gson.annotations.SerializedName;
import com.zentenia.app.model.GameModel;

import java.util.ArrayList;

public class ShilongTeerResponse {
    private int code;
    private String status;
    private String message;
    @SerializedName("data")
    private ShilongData data;


    public static class ShilongData {
        @SerializedName("shilong_teer_game")
        private ArrayList<GameModel> shilongTeerGame;

        public ArrayList<GameModel> getShilongTeerGame() {
            return shilongTeerGame;
        }
    }

    public int getCode() {
        return code;
    }

    public ShilongData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
