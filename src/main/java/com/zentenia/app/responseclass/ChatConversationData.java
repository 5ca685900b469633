/*
 * Summarises one conversation: its id and status, the last message's text, time and type, and an
 * unread count. Fields use the snake_case key names directly and have only getters, so nothing
 * outside the class sets them except by reflection.
 */
package com.zentenia.app.responseclass;

public class ChatConversationData {

    private int conversation_id;
    private String conversation_status;
    private String last_message;
    private String last_message_at;
    private String last_message_type;
    private int unread_user;

    public int getConversation_id() {
        return conversation_id;
    }

    public String getConversation_status() {
        return conversation_status;
    }

    public String getLast_message() {
        return last_message;
    }

    public String getLast_message_at() {
        return last_message_at;
    }

    public String getLast_message_type() {
        return last_message_type;
    }

    public int getUnread_user() {
        return unread_user;
    }
}
