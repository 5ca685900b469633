package com.zentenia.app.activityclass;

import com.zentenia.app.responseclass.ChatSendResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for the mark-as-read request sent after each message load; both the reply and a failure
 * are ignored, so read state never affects the screen.
 */
public class MarkReadCallback implements Callback<ChatSendResponse> {
    public MarkReadCallback(ChatActivity activity) {
        this.chatActivity = activity;
    }

    @Override
    public void onResponse(Call<ChatSendResponse> call, Response<ChatSendResponse> response) {
    }

    @Override
    public void onFailure(Call<ChatSendResponse> call, Throwable t) {
    }
    final ChatActivity chatActivity;
}
