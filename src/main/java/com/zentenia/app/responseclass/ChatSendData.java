/*
 * Holds the reply to a sent chat message: the new message's id and an image string.
 */
package com.zentenia.app.responseclass;

public class ChatSendData {

    private long message_id;
    private String image;

    public String getImage() {
        return image;
    }

    public long getMessage_id() {
        return message_id;
    }
}
