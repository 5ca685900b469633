/*
 * Holds a chat messages reply: a success flag and the list of ChatMessage entries, read through
 * getters.
 */
package com.zentenia.app.responseclass;

import com.zentenia.app.model.ChatMessage;

import java.util.List;

public class ChatMessagesResponse {
    private boolean success;
    private List<ChatMessage> data;

    public List<ChatMessage> getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }
}
