/*
 * Merges a page of chat messages into ChatActivity's adapter and scrolls the list. isLoading is
 * cleared on every reply or failure before anything else. After a non-empty successful load the
 * list scrolls to the last item, and the conversation is marked read through MarkReadCallback.
 * hasMoreMessages acts as a first-load flag and is cleared after the first scroll.
 */
package com.zentenia.app.activityclass;

import com.zentenia.app.responseclass.ChatMessagesResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessagesCallback implements Callback<ChatMessagesResponse> {
    public MessagesCallback(ChatActivity activity) {
        this.chatActivity = activity;
    }

    @Override
    public void onResponse(Call<ChatMessagesResponse> call, Response<ChatMessagesResponse> response) {
        // Clearing the flag before the early returns lets the next load start even after a
        // rejected or empty reply.
        chatActivity.isLoading = false;

        if (!response.isSuccessful() || response.body() == null) {
            return;
        }

        ChatMessagesResponse body = response.body();

        if (!body.isSuccess()) {
            return;
        }

        // An empty page leaves the list, scroll position and read state untouched.
        if (body.getData() == null ||
                body.getData().isEmpty()) {
            return;
        }

        // The counts before and after addMessages show whether the merge added any rows.
        int oldCount = chatActivity.chatAdapter.getItemCountValue();

        chatActivity.chatAdapter.addMessages(
                body.getData()
        );

        int newCount = chatActivity.chatAdapter.getItemCountValue();

        // For example, with 10 rows before and 3 added, newCount is 13 and the list scrolls to
        // position 12.
        int lastPosition = newCount - 1;

        // Scroll to the end on the first load or when new messages arrived
        if (chatActivity.hasMoreMessages) {
            chatActivity.chatList.scrollToPosition(
                    lastPosition
            );

            chatActivity.hasMoreMessages = false;
        } else if (newCount > oldCount) {
            chatActivity.chatList.scrollToPosition(
                    lastPosition
            );
        }

        // Only a known conversation can be marked read; the reply is handled by MarkReadCallback.
        if (chatActivity.conversationId > 0) {
            chatActivity.apiService.markChatRead(
                    chatActivity.loginToken,
                    chatActivity.conversationId
            ).enqueue(new MarkReadCallback(chatActivity));
        }
    }

    @Override
    public void onFailure(Call<ChatMessagesResponse> call, Throwable t) {
        // Failures are not reported; the flag is reset so a later poll can retry.
        chatActivity.isLoading = false;
    }
    final ChatActivity chatActivity;
}
