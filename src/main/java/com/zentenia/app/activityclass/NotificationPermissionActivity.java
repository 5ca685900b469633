/*
 * Gates the way into AuthActivity behind the notification permission on Android 13 and later.
 * onCreate registers the permission launcher and routes its result to a MultiCallback. onResume
 * moves straight on to AuthActivity when the permission is already held or the device is older,
 * and otherwise leaves this screen showing. allowAccess does the same check, but when the
 * permission is missing it launches the system request instead of waiting.
 */
package com.zentenia.app.activityclass;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.zentenia.app.R;

import app.dispatch.MultiCallback;

public class NotificationPermissionActivity extends androidx.appcompat.app.AppCompatActivity {

    public static final int REQUEST_CODE = 0;

    public ActivityResultLauncher<String> permissionLauncher;


    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_permission);

        // Registration has to happen in onCreate, because an activity-result launcher registered
        // after the activity has started throws IllegalStateException.
        permissionLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.RequestPermission(),
                        new MultiCallback(13, this)::onActivityResult);
    }


    @Override
    public final void onResume() {

        super.onResume();

        // This check runs on every resume, so coming back from system settings with the permission
        // now granted also moves on. Below API 33 (TIRAMISU), POST_NOTIFICATIONS is not a runtime
        // permission, so there is nothing to ask.
        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.TIRAMISU) {

            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED) {

                navigateToAuth();
            }

        } else {

            navigateToAuth();
        }
    }


    /**
     * Click handler. The View parameter matches the signature of an XML onClick binding.
     */
    public void allowAccess(View view) {

        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.TIRAMISU) {

            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED) {

                navigateToAuth();

            } else {

                permissionLauncher.launch(
                        Manifest.permission.POST_NOTIFICATIONS
                );
            }

        } else {

            navigateToAuth();
        }
    }


    /**
     * Reached from both onResume and allowAccess. finish() removes this screen from the back
     * stack, so Back from AuthActivity does not return here.
     */
    public final void navigateToAuth() {

        Intent intent =
                new Intent(
                        this,
                        AuthActivity.class
                );

        startActivity(intent);

        finish();
    }
}
