/*
 * Routes every chat-screen click through one listener, with the kind fixed at construction. Kind 0
 * closes the screen, 1 sends typed text, 2 resets the voice recorder, 3 uploads the recorded voice
 * file, 4 plays or pauses it, and any other kind opens the image picker. Sends and uploads disable
 * their button and enqueue a callback that enables it again and reloads messages. The listener
 * reads and writes ChatActivity fields directly, such as conversationId, voiceFile and
 * mediaPlayer.
 */
package com.zentenia.app.activityclass;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class ChatClickListener implements View.OnClickListener {

    /**
     * The kind selects the switch branch in onClick, so one class serves several buttons.
     */
    public ChatClickListener(ChatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                activity.finish();
                break;

            case 1:
                String message =
                        activity.messageInput.getText()
                                .toString()
                                .trim();

                // Blank or whitespace-only text is ignored without any message.
                if (TextUtils.isEmpty(message)) {
                    return;
                }

                // conversationId stays at zero or below until OpenConversationCallback stores the
                // id from the server.
                if (activity.conversationId <= 0) {
                    Toast.makeText(activity,
                            "Chat is not ready.",
                            Toast.LENGTH_SHORT).show();

                    return;
                }

                // SendMessageCallback re-enables the button on every reply or failure, which
                // blocks double sends meanwhile.
                activity.sendButton.setEnabled(false);

                activity.apiService.sendChatMessage(
                        activity.loginToken,
                        activity.conversationId,
                        "text",
                        message
                ).enqueue(
                        new SendMessageCallback(activity)
                );
                break;

            // Drops the current player and returns to the recording layout without uploading
            // anything.
            case 2:
                activity.releasePlayer();
                activity.showRecordingLayout();
                break;

            case 3:
                // Upload is possible only after recordingFinished has been set.
                if (!activity.recordingFinished) {
                    return;
                }

                if (activity.conversationId <= 0) {
                    Toast.makeText(activity,
                            "Voice file not found",
                            Toast.LENGTH_SHORT).show();

                    return;
                }

                if (activity.voiceFile == null
                        || !activity.voiceFile.exists()) {
                    Toast.makeText(activity,
                            "Voice file not found",
                            Toast.LENGTH_SHORT).show();

                    return;
                }

                // The conversation id is sent as a plain-text multipart part beside the audio.
                RequestBody conversationPart =
                        RequestBody.create(
                                MediaType.parse("text/plain"),
                                String.valueOf(
                                        activity.conversationId
                                )
                        );

                RequestBody voicePart =
                        RequestBody.create(
                                MediaType.parse("audio/mp4"),
                                activity.voiceFile
                        );

                // The part is named "voice", and its file name is "voice_" plus the current epoch
                // milliseconds plus ".m4a".
                MultipartBody.Part body =
                        MultipartBody.Part.createFormData(
                                "voice",
                                "voice_" +
                                        System.currentTimeMillis() +
                                        ".m4a",
                                voicePart
                        );

                // VoiceUploadCallback re-enables documentButton when the upload ends.
                activity.documentButton.setEnabled(false);

                activity.apiService.uploadChatVoice(
                        activity.loginToken,
                        conversationPart,
                        body
                ).enqueue(
                        new VoiceUploadCallback(activity)
                );
                break;

            // Kind 4 toggles playback of the recorded file and does nothing if that file is
            // absent.
            case 4:
                if (activity.voiceFile == null
                        || !activity.voiceFile.exists()) {
                    return;
                }

                try {
                    // Toggle pause when already playing, otherwise restart playback
                    if (activity.mediaPlayer != null) {
                        if (activity.mediaPlayer.isPlaying()) {
                            activity.mediaPlayer.pause();

                            activity.galleryButton.setImageResource(
                                    android.R.drawable.ic_media_play
                            );

                            return;
                        }

                        // A paused or finished player is released and recreated, so pressing play
                        // again starts from the beginning instead of resuming.
                        activity.mediaPlayer.release();
                        activity.mediaPlayer = null;
                    }

                    activity.mediaPlayer = new MediaPlayer();

                    activity.mediaPlayer.setDataSource(
                            activity.voiceFile.getAbsolutePath()
                    );

                    // prepare() is synchronous; an I/O error from it or from setDataSource lands
                    // in the catch below.
                    activity.mediaPlayer.prepare();
                    activity.mediaPlayer.start();

                    activity.galleryButton.setImageResource(
                            android.R.drawable.ic_media_pause
                    );

                    // The listener resets the button to the play icon when the clip ends.
                    activity.mediaPlayer.setOnCompletionListener(
                            new VoicePlaybackCompletionListener(activity)
                    );

                } catch (Exception e) {
                    e.printStackTrace();

                    Toast.makeText(activity,
                            "Unable to play voice",
                            Toast.LENGTH_SHORT).show();
                }
                break;

            // Any kind outside 0 to 4 opens the picker for image MIME types.
            default:
                activity.filePickerLauncher.launch("image/*");
                break;
        }
    }

    /**
     * Fixed at construction; it picks the branch onClick runs.
     */
    public final int kind;
    /**
     * Activity whose views, player and API service every branch uses.
     */
    public final ChatActivity activity;
}
