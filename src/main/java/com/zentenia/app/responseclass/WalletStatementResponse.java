/*
 * Carries a wallet statement: a status, a code, a message and a Data object with balance totals
 * and a list of transactions. Here the code is a string, unlike the int code in the other
 * responses, so compare it as text. Every amount and count, in Data and in each Transaction, is
 * also a string and needs parsing before arithmetic.
 */
package com.zentenia.app.responseclass;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WalletStatementResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("code")
    private String code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private Data data;

    public String getCode() {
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

    // --------------------- DATA OBJECT ---------------------

    public static class Data {

        @SerializedName("available_points")
        private String availablePoints;

        @SerializedName("total_balance")
        private String totalBalance;

        @SerializedName("total_deposit")
        private String totalDeposit;

        @SerializedName("total_withdraw")
        private String totalWithdraw;

        @SerializedName("total_transactions")
        private String totalTransactions;

        /**
         * statement holds the transaction rows; it is null, not empty, when the "statement" key is
         * absent.
         */
        @SerializedName("statement")
        private List<Transaction> statement;

        public String getAvailablePoints() {
            return availablePoints;
        }

        public String getTotalBalance() {
            return totalBalance;
        }

        public String getTotalDeposit() {
            return totalDeposit;
        }

        public String getTotalTransactions() {
            return totalTransactions;
        }

        public String getTotalWithdraw() {
            return totalWithdraw;
        }

        public List<Transaction> getStatement() {
            return statement;
        }
    }


    /**
     * One entry in the statement. Transaction sits beside Data rather than inside it, so it is
     * referred to as WalletStatementResponse.Transaction.
     */
    public static class Transaction {

        @SerializedName("id")
        private String id;

        /**
         * Each row has a type name and a separate type id, plus two distinct status fields,
         * trans_status and admin_status.
         */
        @SerializedName("trans_type")
        private String transType;

        @SerializedName("admin_status")
        private String adminStatus;

        @SerializedName("trans_type_id")
        private String transTypeId;

        @SerializedName("trans_msg")
        private String transMsg;

        @SerializedName("trans_det")
        private String transDet;

        @SerializedName("trans_status")
        private String transStatus;

        /**
         * points and balance_after are strings, and nothing here checks one against the other or
         * against the totals in Data.
         */
        @SerializedName("points")
        private String points;

        @SerializedName("balance_after")
        private String balanceAfter;

        /**
         * created_at is kept as raw text with no date parsing, so formatting or sorting by time
         * needs it parsed first.
         */
        @SerializedName("created_at")
        private String createdAt;

        public String getAdminStatus() {
            return adminStatus;
        }

        public String getBalanceAfter() {
            return balanceAfter;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getId() {
            return id;
        }

        public String getPoints() {
            return points;
        }

        public String getTransDet() {
            return transDet;
        }

        public String getTransMsg() {
            return transMsg;
        }

        public String getTransStatus() {
            return transStatus;
        }

        public String getTransType() {
            return transType;
        }

        public String getTransTypeId() {
            return transTypeId;
        }
    }

}
