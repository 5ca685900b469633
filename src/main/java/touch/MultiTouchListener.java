/*
 * Treats target as a ChatActivity on every touch, whatever kind holds, and returns true for down,
 * up and cancel, so the button keeps receiving the rest of the gesture after the press.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;

import com.zentenia.app.activityclass.ChatActivity;

/**
 * Hold-to-record on the chat's voice button (kind 1): pressing starts recording, releasing stops
 * it and marks the recording ready for play and upload.
 */
public final class MultiTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public MultiTouchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        ChatActivity activity = (ChatActivity) target;
        // getActionMasked drops the pointer index bits; a second finger's pointer events fall to
        // default and are not consumed.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activity.startRecording();
                return true;
            case MotionEvent.ACTION_UP:
            // Cancel is handled like release, so a gesture taken over by a parent view still ends
            // the recording.
            case MotionEvent.ACTION_CANCEL:
                // Without this check, an up or cancel with no recording running would call
                // stopRecording and mark an empty recording as ready.
                if (activity.isRecording) {
                    activity.stopRecording();
                    activity.recordingFinished = true;
                    activity.recordingTitle.setText("Voice ready");
                }
                return true;
            default:
                return false;
        }
    }
}
