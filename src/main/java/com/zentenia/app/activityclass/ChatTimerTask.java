/*
 * Runs one of two repeating jobs for ChatActivity, chosen by kind. Kind 0 updates the recording
 * timer text and re-posts itself every 500 ms while isRecording holds. Any other kind reloads
 * messages when a conversation exists and re-posts itself every 2000 ms until the activity is
 * finishing or destroyed. Each loop ends only by skipping its own re-post.
 */
package com.zentenia.app.activityclass;

import java.util.Locale;

public final class ChatTimerTask implements Runnable {

    public ChatTimerTask(ChatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Recording timer display
            case 0:
                // Returning without re-posting ends the timer loop once recording stops.
                if (!activity.isRecording) {
                    return;
                }

                // Whole seconds since recordingStartTime; for example, 125000 ms gives 125.
                int elapsed =
                        (int) ((System.currentTimeMillis() -
                                activity.recordingStartTime)
                                / 1000L);

                // 125 seconds gives minutes 2 and seconds 5, shown as "02:05".
                int minutes =
                        elapsed / 60;
                int seconds =
                        elapsed % 60;

                activity.recordingTimer.setText(
                        String.format(Locale.getDefault(),
                                "%02d:%02d",
                                minutes,
                                seconds)
                );

                // Posting every 500 ms keeps the shown seconds within half a second of the real
                // elapsed time.
                activity.recordingHandler.postDelayed(
                        this,
                        500L
                );
                break;

            // Message polling
            default:
                if (activity.isFinishing()
                        || activity.isDestroyed()) {
                    return;
                }

                // The loop keeps running before a conversation id exists but loads nothing until
                // one is set.
                if (activity.conversationId > 0) {
                    ChatActivity.loadMessages(activity);
                }

                activity.pollHandler.postDelayed(
                        this,
                        2000L
                );
                break;
        }
    }

    public final int kind;
    public final ChatActivity activity;
}
