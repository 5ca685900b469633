/*
 * Carries a chart of past results: a numeric code, a status, a message and a list of rows, each
 * giving a date, a day, the game, and the first and second round results.
 */
package com.zentenia.app.responseclass;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShilongResultChartResponse {

    @SerializedName("code")
    private int code;

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private List<ResultData> data;

    public int getCode() {
        return code;
    }

    public List<ResultData> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Each row is one game on one date. Every field, the game id included, is a string, unlike
     * ShilongGameModel, whose game id is an int, so compare ids as text or convert them first.
     */
    public static class ResultData {
        @SerializedName("id")
        private String id;

        @SerializedName("date")
        private String date;

        @SerializedName("day")
        private String day;

        @SerializedName("game_id")
        private String gameId;

        @SerializedName("game_name")
        private String gameName;

        /**
         * Results pass through raw, without the "XX" placeholder that GameModel supplies, so a
         * missing result reads as null.
         */
        @SerializedName("fr_result")
        private String frResult;

        @SerializedName("sr_result")
        private String srResult;

        public String getDate() {
            return date;
        }

        public String getDay() {
            return day;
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

        public String getId() {
            return id;
        }

        public String getSrResult() {
            return srResult;
        }
    }
}
