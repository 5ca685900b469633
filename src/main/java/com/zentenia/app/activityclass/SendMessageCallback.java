/*
 * Handles the reply to a text message sent from ChatClickListener. The send button is enabled
 * again on every outcome. On success the input is cleared and the conversation reloaded from the
 * server. Otherwise a toast is shown and the typed text stays in place.
 */
package com.zentenia.app.activityclass;

import android.widget.Toast;

import com.zentenia.app.responseclass.ChatSendResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendMessageCallback implements Callback<ChatSendResponse> {
    public SendMessageCallback(ChatActivity activity) {
        this.chatActivity = activity;
    }

    @Override
    public void onResponse(Call<ChatSendResponse> call, Response<ChatSendResponse> response) {
        // Re-enabling first ends the lock ChatClickListener set before the send.
        chatActivity.sendButton.setEnabled(
                true
        );

        if (response.isSuccessful() &&
                response.body() != null) {

            ChatSendResponse body =
                    response.body();

            if (body.isSuccess()) {
                // The input is cleared only after the server accepts the message, so a failed
                // message can be sent again as it is.
                chatActivity.messageInput.setText(
                        ""
                );

                ChatActivity.loadMessages(chatActivity);
            } else {
                // A 2xx reply with a failure flag shows the server message and keeps the input.
                Toast.makeText(chatActivity,
                        body.getMessage(),
                        Toast.LENGTH_SHORT)
                        .show();
            }

        } else {
            // An HTTP error or an empty body shows a fixed message instead.
            Toast.makeText(chatActivity,
                    "Message failed.",
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onFailure(Call<ChatSendResponse> call, Throwable t) {
        chatActivity.sendButton.setEnabled(
                true
        );

        Toast.makeText(chatActivity,
                "Network error.",
                Toast.LENGTH_SHORT)
                .show();
    }
    final ChatActivity chatActivity;
}
