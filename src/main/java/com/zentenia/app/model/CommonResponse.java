package com.zentenia.app.model;

/**
 * Plain reply envelope. code 100 means the request was carried out.
 */
public class CommonResponse {
    /**
     * A reply without a code leaves it at 0, which never reads as carried out.
     */
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
