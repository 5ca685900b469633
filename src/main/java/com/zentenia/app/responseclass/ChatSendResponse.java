/*
 * Holds the reply to sending a chat message: a success flag and a message.
 */
package com.zentenia.app.responseclass;

public class ChatSendResponse {
    private boolean success;
    private String message;

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }
}
