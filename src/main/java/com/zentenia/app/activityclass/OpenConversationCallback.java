/*
 * Opens the chat conversation and starts polling it. Every reply hides the progress bar. Only a
 * successful body with data sets ChatActivity.conversationId, which the send, upload and polling
 * code all check before acting. After that, messages load at once and the poll task is scheduled
 * to run 2000 ms later.
 */
package com.zentenia.app.activityclass;

import android.view.View;
import android.widget.Toast;

import com.zentenia.app.responseclass.ChatConversationResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OpenConversationCallback implements Callback<ChatConversationResponse> {
    public OpenConversationCallback(ChatActivity activity) {
        this.chatActivity = activity;
    }

    @Override
    public void onResponse(Call<ChatConversationResponse> call, Response<ChatConversationResponse> response) {
        // The progress bar is hidden before any check, so it never stays visible after an error.
        chatActivity.progressBar.setVisibility(View.GONE);

        if (!response.isSuccessful() || response.body() == null) {
            Toast.makeText(chatActivity,
                    "Unable to open chat.",
                    Toast.LENGTH_SHORT)
                    .show();

            return;
        }

        ChatConversationResponse body = response.body();

        // A 2xx reply can still carry a failure flag; the server message is shown in that case.
        if (!body.isSuccess()) {
            Toast.makeText(chatActivity,
                    body.getMessage(),
                    Toast.LENGTH_SHORT)
                    .show();

            return;
        }

        if (body.getData() == null) {
            Toast.makeText(chatActivity,
                    "Invalid chat response.",
                    Toast.LENGTH_SHORT)
                    .show();

            return;
        }

        // From this point on, a conversationId above zero enables sending, voice upload, polling
        // loads and mark-read.
        chatActivity.conversationId =
                body.getData().getConversation_id();

        ChatActivity.loadMessages(chatActivity);

        // Removing pending runs first means opening twice never starts two poll loops.
        chatActivity.pollHandler.removeCallbacks(
                chatActivity.pollTask
        );

        chatActivity.pollHandler.postDelayed(
                chatActivity.pollTask,
                2000L
        );
    }

    @Override
    public void onFailure(Call<ChatConversationResponse> call, Throwable t) {
        // A network failure leaves conversationId unset, so sending stays blocked with "Chat is
        // not ready."
        chatActivity.progressBar.setVisibility(View.GONE);

        Toast.makeText(chatActivity,
                "Network error.",
                Toast.LENGTH_SHORT)
                .show();
    }
    final ChatActivity chatActivity;
}
