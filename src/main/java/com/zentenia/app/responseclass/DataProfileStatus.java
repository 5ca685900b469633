package com.zentenia.app.responseclass;

/**
 * Session check reply. A status other than "success" means the server refused the session.
 */
public class DataProfileStatus {
    private int code;
    private String status;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
