/*
 * Puts the chat play button back to its play icon when the voice clip finishes, matching the pause
 * icon set when playback started in ChatClickListener.
 */
package com.zentenia.app.activityclass;

import android.media.MediaPlayer;

public final class VoicePlaybackCompletionListener
        implements MediaPlayer.OnCompletionListener {

    public VoicePlaybackCompletionListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        activity.galleryButton.setImageResource(
                android.R.drawable.ic_media_play
        );
    }

    public final ChatActivity activity;
}
