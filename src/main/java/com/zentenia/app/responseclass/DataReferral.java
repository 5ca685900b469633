/*
 * Wraps a referral response: a numeric code, a status, a message and a nested Data object. Data
 * holds the referral code, the link, the share text, the commission percent, the total earned and
 * the username. Every Data value is a string, so the percent and the earnings must be parsed
 * before any arithmetic.
 */
package com.zentenia.app.responseclass;

public class DataReferral {

    private int code;
    private Data data;

    public static class Data {
        private String commission_percent;
        private String referral_code;
        private String referral_url;
        private String share_text;
        private String total_earned;
        private String username;

        public String getCommission_percent() {
            return commission_percent;
        }

        public String getReferral_code() {
            return referral_code;
        }

        public String getReferral_url() {
            return referral_url;
        }

        public String getShare_text() {
            return share_text;
        }

        public String getTotal_earned() {
            return total_earned;
        }

        public String getUsername() {
            return username;
        }
    }

    /**
     * message and status are declared after the nested class but belong to the outer response,
     * alongside code and data.
     */
    private String message;
    private String status;

    public int getCode() {
        return code;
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
