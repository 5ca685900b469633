package com.zentenia.app.activityclass;

import android.widget.Toast;

import com.zentenia.app.responseclass.ChatSendResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the reply to a voice upload. documentButton is enabled again on every outcome. A
 * successful upload releases the player, returns to the recording layout and reloads the
 * conversation. A rejected or failed upload shows a toast, and the recording stays in place for
 * another attempt.
 */
public class VoiceUploadCallback implements Callback<ChatSendResponse> {
    public VoiceUploadCallback(ChatActivity activity) {
        this.chatActivity = activity;
    }

    @Override
    public void onResponse(Call<ChatSendResponse> call, Response<ChatSendResponse> response) {
        // Re-enabling first ends the lock set in ChatClickListener before the upload.
        chatActivity.documentButton.setEnabled(true);

        if (response.isSuccessful() && response.body() != null) {
            ChatSendResponse body = response.body();

            if (body.isSuccess()) {
                // The player is released before the layout resets, so nothing keeps playing the
                // uploaded clip.
                chatActivity.releasePlayer();
                chatActivity.showRecordingLayout();

                ChatActivity.loadMessages(chatActivity);
            } else {
                Toast.makeText(chatActivity,
                        body.getMessage(),
                        Toast.LENGTH_LONG)
                        .show();
            }

        } else {
            // The HTTP status is shown; a 500 reply shows "Voice upload failed: HTTP 500".
            Toast.makeText(chatActivity,
                    "Voice upload failed: HTTP " +
                            response.code(),
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onFailure(Call<ChatSendResponse> call, Throwable t) {
        // A failure without a message shows the text "null" after the prefix.
        chatActivity.documentButton.setEnabled(true);

        Toast.makeText(chatActivity,
                "Voice upload failed: " +
                        t.getMessage(),
                Toast.LENGTH_LONG)
                .show();
    }
    final ChatActivity chatActivity;
}
