/*
 * Holds one chat message as read-only data: the conversation and sender it belongs to, the text,
 * an optional image and voice, a creation time and a read flag. There is no constructor or setter,
 * so values get in only through reflection or code inside the class.
 */
package com.zentenia.app.model;

public class ChatMessage {

    /**
     * The message id is a long, while the conversation and sender ids are ints.
     */
    private long id;
    private int conversation_id;
    private int sender_id;

    private String sender_type;

    private String message;

    private String message_type;

    private String image;

    private String voice;

    private String created_at;

    /**
     * is_read is an int, not a boolean, and reads 0 when never set.
     */
    private int is_read;

    public long getId() {
        return id;
    }

    public int getConversation_id() {
        return conversation_id;
    }

    public int getSender_id() {
        return sender_id;
    }

    public String getSender_type() {
        return sender_type;
    }

    public String getMessage() {
        return message;
    }

    public String getMessage_type() {
        return message_type;
    }

    public String getImage() {
        return image;
    }

    public String getVoice() {
        return voice;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getIs_read() {
        return is_read;
    }
}
