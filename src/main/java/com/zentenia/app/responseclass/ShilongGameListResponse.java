/*
 * Holds the list of games, each an id and a name, read from the "shillong_game_list" key; the list
 * is null when that key is missing.
 */
package com.zentenia.app.responseclass;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShilongGameListResponse {

    @SerializedName("shillong_game_list")
    private List<ShilongGameModel> shillongGameList;

    public List<ShilongGameModel> getShillongGameList() {
        return shillongGameList;
    }
}
