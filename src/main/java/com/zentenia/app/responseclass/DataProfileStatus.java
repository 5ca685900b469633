package com.zentenia.app.responseclass;

/**
 * Session check reply. A status other than "success" means the server refused the session.
 */
public class DataProfileStatus {
    /**
     * A null status, from a missing field, also counts as refused, because
     * "success".equalsIgnoreCase(null) is false.
     */
    private String status;

    public String getStatus() {
        return status;
    }
}
