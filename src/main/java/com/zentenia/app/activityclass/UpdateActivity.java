/*
 * Shows a single button that opens the url extra from the launching intent in whatever app handles
 * viewing it, then closes the app's screens.
 */
package com.zentenia.app.activityclass;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zentenia.app.R;

public class UpdateActivity extends androidx.appcompat.app.AppCompatActivity {
    public Button updateButton;
    public String updateUrl;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        updateButton = findViewById(R.id.updateButton);
        // Get URL from intent
        updateUrl = getIntent().getStringExtra("url");
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(updateUrl)
                );
                startActivity(browserIntent);
                // finishAffinity ends this activity and those below it in the task with the same
                // affinity, so returning from the viewer does not land back in the app.
                finishAffinity();
            }
        });
    }
}
