package com.zentenia.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** Touches as a person makes them: a disabled view ignores them, unlike View.performClick(). */
final class Gestures {
    private Gestures() {
    }

    /** A finger down and up on the view; the click it makes runs on the main looper. */
    static void tap(View view) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // The up event comes 50 ms after the down at the same point, so the view reads it as a
        // short tap and not a long press.
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent release = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(press);
        view.dispatchTouchEvent(release);
        press.recycle();
        release.recycle();
        // The view posts its click on ACTION_UP, so the main looper is idled to run it before
        // returning.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
