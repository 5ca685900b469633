/*
 * Runs a support chat screen. On create it requires a stored login token, sets up a
 * bottom-anchored message list and the button listeners, then asks the server for the conversation
 * and hands the reply to OpenConversationCallback. loadMessages pages messages with the adapter's
 * last message id as the cursor, and the isLoading flag stops requests from overlapping. Polling
 * is a handler task: it is posted two seconds after resume once conversationId is positive, and
 * removed on pause and destroy. Voice notes are recorded into an .m4a cache file while a second
 * handler task drives the timer, and files picked through filePickerLauncher can be copied into
 * the cache by copyUriToCache.
 */
package com.zentenia.app.activityclass;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.MultiCallback;
import touch.MultiTouchListener;

import com.zentenia.app.R;
import com.zentenia.app.adapterclass.ChatAdapter;
import com.zentenia.app.apiclass.ApiClass;
import com.zentenia.app.apiclass.ApiInterface;
import com.zentenia.app.shareprefclass.SharPrefClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ChatActivity extends androidx.appcompat.app.AppCompatActivity {

    public ImageView backButton, sendButton, attachButton, cameraButton, galleryButton,
            documentButton, voiceButton;

    public RecyclerView chatList;
    public EditText messageInput;
    public ProgressBar progressBar;

    public LinearLayout optionsLayout;

    public TextView recordingTitle, recordingTimer;
    public ImageView recordingControls;

    /**
     * mediaRecorder is created fresh in startRecording and set back to null by stopRecording.
     * mediaPlayer is only stopped and released here, in releasePlayer.
     */
    public MediaRecorder mediaRecorder;
    public MediaPlayer mediaPlayer;

    public File voiceFile;

    /**
     * isRecording is set only after MediaRecorder.start succeeds and cleared by stopRecording, and
     * it keeps startRecording from opening a second recorder. recordingFinished is reset to false
     * by both startRecording and releasePlayer.
     */
    public boolean isRecording = false;
    public boolean recordingFinished = false;

    /**
     * The wall-clock start of the current recording, captured with System.currentTimeMillis right
     * after the recorder starts.
     */
    public long recordingStartTime;

    /**
     * Built without a Looper argument, so this handler runs on the thread that constructs the
     * activity. The kind-0 timer task is posted when recording starts and removed first thing in
     * stopRecording.
     */
    public final Handler recordingHandler = new Handler();
    public final ChatTimerTask recordingTask = new ChatTimerTask(this, 0);

    /**
     * Sentinel for "no conversation yet". loadMessages and onResume treat any id of zero or less
     * as absent, so neither paging nor polling runs until a real id is stored.
     */
    public static final int NO_ID = 0;

    public ChatAdapter chatAdapter;
    public ApiInterface apiService;
    public String loginToken = "";
    public int conversationId = NO_ID;

    public boolean hasMoreMessages = true;
    /**
     * Set to true before each page request, and loadMessages returns early while it stays true.
     * The response handling must clear it, or no further pages load.
     */
    public boolean isLoading = false;

    public final Handler pollHandler = new Handler();

    /**
     * The kind-1 task that polls the conversation. onResume posts it and onPause and onDestroy
     * remove it, so it runs only while the screen is in the foreground.
     */
    public final ChatTimerTask pollTask = new ChatTimerTask(this, 1);

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the activity starts. The GetContent contract takes a MIME type string at launch, and the
     * picked Uri goes to MultiCallback kind 10.
     */
    public final ActivityResultLauncher<String> filePickerLauncher = registerForActivityResult(
            new ActivityResultContracts.GetContent(),
            new MultiCallback(10, this)::onActivityResult
    );

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        voiceButton = findViewById(R.id.voiceButton);
        chatList = findViewById(R.id.chatList);
        messageInput = findViewById(R.id.messageInput);
        sendButton = findViewById(R.id.sendButton);
        attachButton = findViewById(R.id.attachButton);
        backButton = findViewById(R.id.backButton);
        progressBar = findViewById(R.id.progressBar);
        TextView adminStatusText = findViewById(R.id.adminStatusText);

        optionsLayout = findViewById(R.id.optionsLayout);
        recordingControls = findViewById(R.id.recordingControls);

        recordingTitle = findViewById(R.id.recordingTitle);
        recordingTimer = findViewById(R.id.recordingTimer);

        galleryButton = findViewById(R.id.galleryButton);
        cameraButton = findViewById(R.id.cameraButton);
        documentButton = findViewById(R.id.documentButton);

        apiService = ApiClass.getClient();
        loginToken = SharPrefClass.getLoginInToken(this);

        // Without a token the screen closes before the adapter and listeners are created. The
        // views above are already looked up, so the onDestroy call to stopRecording can still
        // reset voiceButton.
        if (TextUtils.isEmpty(loginToken)) {
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        chatAdapter = new ChatAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the list anchored at the bottom, so the newest messages are
        // in view even when the list is shorter than the screen.
        layoutManager.setStackFromEnd(true);
        chatList.setLayoutManager(layoutManager);
        chatList.setAdapter(chatAdapter);

        // The ChatClickListener kinds 0 to 5 serve back, send, camera, document, gallery and
        // attach. The voice button uses a touch listener instead.
        backButton.setOnClickListener(new ChatClickListener(this, 0));

        sendButton.setOnClickListener(new ChatClickListener(this, 1));

        cameraButton.setOnClickListener(new ChatClickListener(this, 2));

        voiceButton.setOnTouchListener(new MultiTouchListener(1, this));

        documentButton.setOnClickListener(new ChatClickListener(this, 3));

        galleryButton.setOnClickListener(new ChatClickListener(this, 4));

        attachButton.setOnClickListener(new ChatClickListener(this, 5));

        // The progress bar is shown until the conversation reply arrives. That reply is what
        // supplies the conversation id that loadMessages and polling depend on.
        progressBar.setVisibility(View.VISIBLE);

        apiService.getChatConversation(loginToken)
                .enqueue(new OpenConversationCallback(this));

    }

    /**
     * Fetches one page for the current conversation. For example, with conversationId 12 and no
     * request in flight, it sets isLoading, reads the adapter's last message id as beforeId and
     * sends (token, 12, beforeId). MessagesCallback receives the result.
     */
    public static void loadMessages(ChatActivity chatActivity) {

        if (chatActivity.conversationId <= 0 || chatActivity.isLoading) return;

        chatActivity.isLoading = true;

        long beforeId = chatActivity.chatAdapter.getLastMessageId();

        chatActivity.apiService.getChatMessages(
                chatActivity.loginToken,
                chatActivity.conversationId,
                beforeId
        ).enqueue(new MessagesCallback(chatActivity));
    }

    @Override
    public final void onDestroy() {
        // Polling and recording are torn down before super.onDestroy, so no handler task touches
        // the closed screen. stopRecording also releases the MediaRecorder.
        pollHandler.removeCallbacks(pollTask);
        stopRecording();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Only polling stops on pause. A recording in progress keeps running until stopRecording
        // is called.
        pollHandler.removeCallbacks(pollTask);
    }

    @Override
    public final void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 2001 is the request code used by startRecording. On a grant, recording starts straight
        // away, so the user doesn't press again.
        if (requestCode == 2001) {

            // An empty grantResults array, which is what a cancelled request returns, is treated
            // as a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                startRecording();

            } else {
                Toast.makeText(
                        this,
                        "Microphone permission is required",
                        Toast.LENGTH_SHORT
                ).show();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (conversationId > 0) {

            // Removing before posting keeps repeated resumes from queuing parallel poll chains.
            // The first poll runs 2000 ms after resume.
            pollHandler.removeCallbacks(pollTask);

            pollHandler.postDelayed(pollTask, 2000);
        }
    }

    /**
     * Copies the content behind the Uri into cacheDir/chat_<millis>.jpg and returns that file. The
     * name always ends in .jpg, whatever the source type. It returns null when the resolver gives
     * no stream, and an IOException from reading or writing goes to the caller.
     */
    public final File copyUriToCache(Uri uri) throws IOException {
        // Unique naam taaki file override na ho
        String fileName = "chat_" + System.currentTimeMillis() + ".jpg";
        File file = new File(getCacheDir(), fileName);

        InputStream inputStream = getContentResolver().openInputStream(uri);
        if (inputStream == null) {
            return null;
        }

        // The try-with-resources closes both the existing input stream and the output stream, even
        // when the copy throws. The copy uses an 8 KB buffer and stops when read returns -1.
        try (inputStream; FileOutputStream outputStream = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int readLength;

            while ((readLength = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, readLength);
            }
        }

        return file;
    }

    public final void releasePlayer() {

        // Resets the recorded state: it clears recordingFinished, deletes the voice file from the
        // cache and drops the reference, then frees any player.
        recordingFinished = false;

        /*
         * Delete voice file
         */
        if (voiceFile != null) {

            if (voiceFile.exists()) {
                voiceFile.delete();
            }

            voiceFile = null;
        }

        /*
         * Stop and release MediaPlayer if any
         */
        if (mediaPlayer != null) {

            // MediaPlayer.stop throws IllegalStateException when the player was never started or
            // prepared. It is swallowed so that release and the null reset still run.
            try {
                mediaPlayer.stop();
            } catch (Exception ignored) {
            }

            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Hides all chat options and shows recording UI layout
     */
    public final void showRecordingLayout() {

        // Unlike startRecording, which makes optionsLayout visible, this hides it entirely and
        // shows only the recording controls. Clearing the tint drops the red recording colour.
        optionsLayout.setVisibility(View.GONE);

        galleryButton.setVisibility(View.GONE);
        cameraButton.setVisibility(View.GONE);
        documentButton.setVisibility(View.GONE);

        recordingControls.setVisibility(View.VISIBLE);

        recordingTitle.setText("Recording voice...");
        recordingTimer.setText("00:00");

        voiceButton.setBackgroundTintList(null);
    }

    public final void startRecording() {

        if (isRecording) return;

        /*
         * Microphone permission check
         */
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    2001
            );

            return;
        }

        try {

            /*
             * Create unique voice file
             */
            voiceFile = new File(
                    getCacheDir(),
                    "voice_" + System.currentTimeMillis() + ".m4a"
            );

            // MediaRecorder requires this order: audio source, then output format, then encoder
            // and its settings, then output file, prepare and start. Calling them out of order
            // throws IllegalStateException, which the catch below turns into a toast.
            mediaRecorder = new MediaRecorder();

            /*
             * Recorder settings
             */
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(
                    MediaRecorder.OutputFormat.MPEG_4
            );
            mediaRecorder.setAudioEncoder(
                    MediaRecorder.AudioEncoder.AAC
            );

            /*
             * Audio quality settings
             */
            mediaRecorder.setAudioEncodingBitRate(128000);
            mediaRecorder.setAudioSamplingRate(44100);

            /*
             * Save output file
             */
            mediaRecorder.setOutputFile(
                    voiceFile.getAbsolutePath()
            );

            /*
             * Prepare recorder
             */
            mediaRecorder.prepare();

            /*
             * Start recording
             */
            mediaRecorder.start();

            // The flags change only after start succeeds. A failure in any earlier step leaves
            // isRecording false, so a later call can try again.
            isRecording = true;
            recordingFinished = false;

            recordingStartTime = System.currentTimeMillis();

            /*
             * Show recording UI
             */
            optionsLayout.setVisibility(View.VISIBLE);

            recordingTitle.setText("Recording voice...");
            recordingTimer.setText("00:00");

            galleryButton.setVisibility(View.GONE);
            cameraButton.setVisibility(View.GONE);
            documentButton.setVisibility(View.GONE);

            recordingControls.setVisibility(View.VISIBLE);
            recordingTimer.setVisibility(View.VISIBLE);

            /*
             * Start recording timer
             */
            recordingHandler.removeCallbacks(recordingTask);
            recordingHandler.post(recordingTask);

            /*
             * Change mic button color
             */
            voiceButton.setBackgroundTintList(
                    ColorStateList.valueOf(Color.RED)
            );

        } catch (Exception e) {

            e.printStackTrace();

            Toast.makeText(
                    this,
                    "Unable to start recording",
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Stop voice recording
     */
    public final void stopRecording() {

        // The timer is removed first, so it stops even when no recorder exists, for example when
        // onDestroy runs without a recording.
        recordingHandler.removeCallbacks(recordingTask);

        if (mediaRecorder != null) {

            try {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // such as a stop right after start. Ignoring it lets release still run. The voice
                // file is kept here, and only releasePlayer deletes it.
                mediaRecorder.stop();
            } catch (Exception ignored) {
            }

            try {
                mediaRecorder.release();
            } catch (Exception ignored) {
            }

            // After the reset, later calls such as the one in onDestroy skip the recorder block.
            mediaRecorder = null;
        }

        isRecording = false;

        voiceButton.setBackgroundTintList(null);
    }
}
