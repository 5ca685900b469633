package com.zentenia.app.activityclass;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import app.dispatch.DelayedAction;

import com.zentenia.app.R;
import com.zentenia.app.shareprefclass.SharPrefClass;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

/**
 * Splash screen. After a fixed delay it hands off to one of three screens, each started as the
 * root of a cleared task so Back cannot return here.
 */
public class WelcomeActivity extends AppCompatActivity {
    public final Handler handler = new Handler();

    /**
     * The order of the checks matters. A signed-in user always goes to the dashboard and skips the
     * notification prompt. Otherwise, on API 33+ the permission screen comes first when
     * POST_NOTIFICATIONS is not granted. Only then does the user reach
     * sign-in.
     */
    public static void navigateNext(WelcomeActivity activity) {
        if (SharPrefClass.getSignInSuccess(activity)) {
            Intent intent = new Intent(activity, DashboardActivity.class);
            // NEW_TASK plus CLEAR_TASK removes every activity already in the task, and finish()
            // drops this one as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(activity, NotificationPermissionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
        } else {
            Intent intent = new Intent(activity, AuthActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the default night mode to 1 (never night) and re-apply it to every live delegate.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        setContentView(R.layout.activity_welcome);
        // The hand-off runs 2500 ms (2.5 s) after the layout is set.
        handler.postDelayed(new DelayedAction(20, this), 2500);
    }

    @Override
    protected void onDestroy() {
        // A splash left before the delay ends hands off to nothing.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
