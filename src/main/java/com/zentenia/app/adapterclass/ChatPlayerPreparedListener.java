/*
 * Passes each MediaPlayer that has finished preparing to ChatAdapter.startPlayback, so playback
 * starts only after preparation completes.
 */
package com.zentenia.app.adapterclass;

import android.media.MediaPlayer;

public final class ChatPlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        ChatAdapter.startPlayback(mediaPlayer);
    }
}
