package com.zentenia.app.activityclass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zentenia.app.R;

/**
 * OTP sign-in. The screen starts in number mode (mobile and optional referral code) and switches
 * to OTP mode once a code was sent. AuthClickListener does the requests.
 */
public class AuthActivity extends AppCompatActivity {

    public EditText phoneInput, nameInput, otpInput;
    public ProgressBar progressBar;
    public LinearLayout actionLayout;
    public TextView actionLabel, backLabel;

    public boolean inOtpMode = false;
    public String phoneNumber = "";
    public OtpCountDownTimer otpTimer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        phoneInput = findViewById(R.id.phoneInput);
        nameInput = findViewById(R.id.nameInput);
        otpInput = findViewById(R.id.otpInput);
        progressBar = findViewById(R.id.progressBar);
        actionLayout = findViewById(R.id.actionLayout);
        actionLabel = findViewById(R.id.actionLabel);
        backLabel = findViewById(R.id.backLabel);

        actionLayout.setOnClickListener(new AuthClickListener(this, 0));
        backLabel.setOnClickListener(new AuthClickListener(this, 1));
    }

    /**
     * OTP mode shows the code field and the resend label and locks the number.
     */
    public final void setOtpMode(boolean otpMode) {
        inOtpMode = otpMode;
        otpInput.setVisibility(otpMode ? View.VISIBLE : View.GONE);
        backLabel.setVisibility(otpMode ? View.VISIBLE : View.GONE);
        nameInput.setVisibility(otpMode ? View.GONE : View.VISIBLE);
        phoneInput.setEnabled(!otpMode);
        actionLabel.setText(otpMode ? "Verify OTP" : "Send OTP");
    }

    public static void navigateToDashboard(AuthActivity activity) {
        Intent intent = new Intent(activity, DashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public final void onDestroy() {
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        super.onDestroy();
    }
}
