/*
 * Drives the support chat screen on Robolectric: text and image sends, a held voice button that
 * records and then uploads a note, and the refusals for blank text and for an unfinished
 * recording. openChat signs in a new user and waits until the screen has a conversation and has
 * stopped loading; every test starts there. Rows are read by forcing a layout of the chat
 * RecyclerView so that view holders exist. The shared mobile field lets a test send an admin
 * message to the same user.
 */
package com.zentenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zentenia.app.activityclass.ChatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Chat with support. */
public class ChatActivityTest extends AppTestBase {

    /**
     * Set by openChat; the admin message in blankTextSendsNothing is addressed to this number.
     */
    private String mobile;

    /**
     * The conversation is set up asynchronously, so sends before conversationId is positive and
     * loading has ended would have nowhere to go.
     */
    private ChatActivity openChat() throws Exception {
        mobile = newMobile();
        signIn(mobile);
        ChatActivity chat = launch(ChatActivity.class);
        waitFor(() -> chat.conversationId > 0 && !chat.isLoading);
        return chat;
    }

    /** Text of the row at position, bound the way the list shows it. */
    private static String rowText(ChatActivity chat, int position, int textId) {
        // RecyclerView creates no view holders until it is measured and laid out, and without this
        // findViewHolderForAdapterPosition would return null.
        chat.chatList.measure(0, 0);
        chat.chatList.layout(0, 0, 1080, 1920);
        View row = chat.chatList.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    @Test
    public void sentTextAppearsInTheList() throws Exception {
        ChatActivity chat = openChat();
        chat.messageInput.setText("Need help with a deposit");
        chat.sendButton.performClick();
        // The send completes asynchronously, so the test waits for the first adapter row.
        waitFor(() -> chat.chatAdapter.getItemCountValue() == 1);
        assertEquals("Need help with a deposit", rowText(chat, 0, R.id.txtUserMessage));
        // A successful send clears the input.
        assertEquals("", chat.messageInput.getText().toString());
    }

    @Test
    public void blankTextSendsNothing() throws Exception {
        ChatActivity chat = openChat();
        chat.messageInput.setText("   ");
        chat.sendButton.performClick();
        // The button is still enabled, so blank text started no send.
        assertTrue(chat.sendButton.isEnabled());
        // A later admin message arrives as the first row: nothing was stored before it.
        server.adminSend(mobile, "Hello");
        // Moves the main looper's clock two seconds ahead, so any delayed work the screen posted
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> chat.chatAdapter.getItemCountValue() == 1);
        assertEquals("Hello", rowText(chat, 0, R.id.txtAdminMessage));
    }

    @Test
    public void pickedImageIsUploadedAndShownAsImageRow() throws Exception {
        ChatActivity chat = openChat();
        // The picker result below points at this file in the app's cache directory.
        File picked = new File(chat.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        chat.attachButton.performClick();
        // The attach button opens an ACTION_GET_CONTENT picker for a result.
        Intent request = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // Returns the file's URI as the picked item, as the picker would.
        shadowOf(chat).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> chat.chatAdapter.getItemCountValue() == 1);
        chat.chatList.measure(0, 0);
        chat.chatList.layout(0, 0, 1080, 1920);
        View row = chat.chatList.findViewHolderForAdapterPosition(0).itemView;
        // An image message shows the image view and hides the text view in the user row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgUserMessage).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.txtUserMessage).getVisibility());
    }

    @Test
    public void heldVoiceButtonRecordsThenUploadsTheNote() throws Exception {
        // The permission is granted before the screen opens, so pressing the voice button can
        // start recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        ChatActivity chat = openChat();
        long now = SystemClock.uptimeMillis();
        // Pressing the voice button starts recording.
        chat.voiceButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(chat.isRecording);
        // The release 1500 ms later stops the recording and marks it finished.
        chat.voiceButton.dispatchTouchEvent(MotionEvent.obtain(now, now + 1500, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(chat.isRecording);
        assertTrue(chat.recordingFinished);
        // Stands in for the device's recorder, which would have written the note to this file.
        try (FileOutputStream out = new FileOutputStream(chat.voiceFile)) {
            out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // The shadow player plays only registered data sources; 1000 is the duration in ms and 0
        // the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(chat.voiceFile.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The gallery button toggles playback of the note: the first click plays it and the second
        // stops it.
        chat.galleryButton.performClick();
        assertTrue(chat.mediaPlayer.isPlaying());
        chat.galleryButton.performClick();
        assertFalse(chat.mediaPlayer.isPlaying());

        // The document button uploads the finished note, which then appears as a voice row.
        chat.documentButton.performClick();
        waitFor(() -> chat.chatAdapter.getItemCountValue() == 1);
        chat.chatList.measure(0, 0);
        chat.chatList.layout(0, 0, 1080, 1920);
        View row = chat.chatList.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.voiceLayoutUser).getVisibility());
        // A successful upload resets the finished flag, so the same note is not sent twice.
        assertFalse(chat.recordingFinished);
    }

    @Test
    public void voiceNoteIsNotUploadedBeforeRecordingFinished() throws Exception {
        ChatActivity chat = openChat();
        // A file exists, but no recording ran, so recordingFinished is still false.
        chat.voiceFile = new File(chat.getCacheDir(), "voice_old.m4a");
        try (FileOutputStream out = new FileOutputStream(chat.voiceFile)) {
            out.write(1);
        }
        chat.documentButton.performClick();
        // The button stays enabled, which shows that no upload was started.
        assertTrue(chat.documentButton.isEnabled());
    }
}
