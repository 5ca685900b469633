package com.zentenia.app.responseclass;

/**
 * Status and message reply of the OTP and withdraw requests.
 */
public class DataMain {
    /**
     * A missing status is null, not empty.
     */
    private String status;
    private String message;

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
