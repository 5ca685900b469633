package runner;

import com.zentenia.app.activityclass.PlayGuttiActivity;

/**
 * Repeating tick posted by PlayGuttiActivity (kind 18): once a second it refreshes both close
 * countdowns, then the panel visibility, and posts itself again on the activity's handler.
 */
public final class MultiRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public MultiRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // target must be a PlayGuttiActivity, because kind is not checked before the cast.
        PlayGuttiActivity activity = (PlayGuttiActivity) target;
        PlayGuttiActivity.updateCountdown(activity, activity.frCloseLabel, "FR Close: ",
                activity.frCloseTime, activity.frClosed);
        PlayGuttiActivity.updateCountdown(activity, activity.srCloseLabel, "SR Close: ",
                activity.srCloseTime, activity.srClosed);
        activity.updateVisibility();
        // Reposts unconditionally, so the tick runs until it is removed from the handler. Each
        // period is one second plus the work above.
        activity.handler.postDelayed(this, 1000);
    }
}
