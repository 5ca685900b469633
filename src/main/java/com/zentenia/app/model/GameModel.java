/*
 * Describes one game's schedule and results over two rounds, first (fr) and second (sr), each with
 * an open time, a close time, a result and a closed flag, plus a flag for the whole game. Gson
 * fills the fields from the snake_case keys named in the annotations. Besides plain getters and
 * setters, four display helpers turn missing data into placeholders, so views can print them
 * without null checks.
 */
package com.zentenia.app.model;

import com.google.gson.annotations.SerializedName;

public class GameModel {

    @SerializedName("game_id")
    private String gameId;

    @SerializedName("game_name")
    private String gameName;

    @SerializedName("date")
    private String date;

    // First Round
    @SerializedName("fr_open_time")
    private String frOpenTime;

    @SerializedName("fr_close_time")
    private String frCloseTime;

    @SerializedName("fr_result")
    private String frResult;

    /**
     * The boolean flags keep Java's default of false when their key is missing from the JSON.
     */
    @SerializedName("fr_closed")
    private boolean frClosed;

    // Second Round
    @SerializedName("sr_open_time")
    private String srOpenTime;

    @SerializedName("sr_close_time")
    private String srCloseTime;

    @SerializedName("sr_result")
    private String srResult;

    @SerializedName("sr_closed")
    private boolean srClosed;

    @SerializedName("game_closed")
    private boolean gameClosed;

    public String getDate() {
        return date;
    }

    /**
     * Returns "XX" when the result is null, empty or only whitespace. For example, "  " trims to
     * "" and gives "XX", while "45" comes back unchanged and untrimmed.
     */
    public String getFirstResult() {
        return (frResult == null || frResult.trim().isEmpty()) ? "XX" : frResult;
    }

    /**
     * Builds a label from the two times and puts "--" for any null time, so open "10:00" with
     * close null gives "FR (10:00 - --)". An empty string is not replaced, so an empty open time
     * with close "11:00" yields "FR ( - 11:00)".
     */
    public String getFirstRound() {
        String open = (frOpenTime == null) ? "--" : frOpenTime;
        String close = (frCloseTime == null) ? "--" : frCloseTime;
        return "FR (" + open + " - " + close + ")";
    }

    public String getFrCloseTime() {
        return frCloseTime;
    }

    public String getFrOpenTime() {
        return frOpenTime;
    }

    public String getFrResult() {
        return frResult;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    /**
     * Uses the same rule as getFirstResult, applied to the second round's result.
     */
    public String getSecondResult() {
        return (srResult == null || srResult.trim().isEmpty()) ? "XX" : srResult;
    }

    /**
     * Mirrors getFirstRound for the second round, with "SR" as the prefix.
     */
    public String getSecondRound() {
        String open = (srOpenTime == null) ? "--" : srOpenTime;
        String close = (srCloseTime == null) ? "--" : srCloseTime;
        return "SR (" + open + " - " + close + ")";
    }

    public String getSrCloseTime() {
        return srCloseTime;
    }

    public String getSrOpenTime() {
        return srOpenTime;
    }

    public String getSrResult() {
        return srResult;
    }

    public boolean isFrClosed() {
        return frClosed;
    }

    public boolean isGameClosed() {
        return gameClosed;
    }

    public boolean isSrClosed() {
        return srClosed;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFrCloseTime(String frCloseTime) {
        this.frCloseTime = frCloseTime;
    }

    public void setFrClosed(boolean frClosed) {
        this.frClosed = frClosed;
    }

    public void setFrOpenTime(String frOpenTime) {
        this.frOpenTime = frOpenTime;
    }

    public void setFrResult(String frResult) {
        this.frResult = frResult;
    }

    public void setGameClosed(boolean gameClosed) {
        this.gameClosed = gameClosed;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setSrCloseTime(String srCloseTime) {
        this.srCloseTime = srCloseTime;
    }

    public void setSrClosed(boolean srClosed) {
        this.srClosed = srClosed;
    }

    public void setSrOpenTime(String srOpenTime) {
        this.srOpenTime = srOpenTime;
    }

    public void setSrResult(String srResult) {
        this.srResult = srResult;
    }
}
