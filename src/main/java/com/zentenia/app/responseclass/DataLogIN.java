/*
 * Maps the login and user details reply: status and message at the top, and a data object with the
 * session token, username, mobile, point balance and withdraw limits. The values in data are kept
 * as the strings they arrive as, so any numeric use means parsing them first.
 */
package com.zentenia.app.responseclass;

/**
 * Login and user details reply. All values in data arrive as strings.
 */
public class DataLogIN {
    private String status;
    private String message;
    private Data data;

    public static class Data {
        /**
         * The session token that later requests send back; AuthActivityTest expects it as 32
         * lowercase hex characters.
         */
        private String token;
        private String username;
        private String mobile;
        private String available_points;
        private String min_withdrawal;
        private String max_withdrawal;

        public String getAvailable_points() {
            return available_points;
        }

        public String getMax_withdrawal() {
            return max_withdrawal;
        }

        public String getMin_withdrawal() {
            return min_withdrawal;
        }

        public String getMobile() {
            return mobile;
        }

        public String getToken() {
            return token;
        }

        public String getUsername() {
            return username;
        }
    }

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
