/*
 * Holds a chat conversation reply: a success flag, a message and the conversation data, read
 * through getters.
 */
package com.zentenia.app.responseclass;

public class ChatConversationResponse {
    private boolean success;
    private String message;
    private ChatConversationData data;

    public ChatConversationData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }
}
