/*
 * Handles the reply to an image upload in the chat. The attach button is enabled again on every
 * outcome. A successful upload reloads the conversation from the server instead of adding the
 * image locally. A rejected or failed upload only shows a toast.
 */
package com.zentenia.app.activityclass;

import android.widget.Toast;

import com.zentenia.app.responseclass.ChatSendResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImageUploadCallback implements Callback<ChatSendResponse> {
    public ImageUploadCallback(ChatActivity activity) {
        this.chatActivity = activity;
    }

    @Override
    public void onResponse(Call<ChatSendResponse> call, Response<ChatSendResponse> response) {
        // This comes first so the user can retry however the request ended.
        chatActivity.attachButton.setEnabled(
                true
        );

        if (response.isSuccessful() &&
                response.body() != null) {

            ChatSendResponse body =
                    response.body();

            // A 2xx reply can still report failure in its body; the server message is shown then.
            if (body.isSuccess()) {
                ChatActivity.loadMessages(chatActivity);
            } else {
                Toast.makeText(chatActivity,
                        body.getMessage(),
                        Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            // An HTTP error or an empty body gets a fixed message instead of server text.
            Toast.makeText(chatActivity,
                    "Image upload failed.",
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onFailure(Call<ChatSendResponse> call, Throwable t) {
        chatActivity.attachButton.setEnabled(
                true
        );

        Toast.makeText(chatActivity,
                "Image upload failed.",
                Toast.LENGTH_SHORT)
                .show();
    }
    final ChatActivity chatActivity;
}
