/*
 * Handles the two buttons of the OTP sign-in screen, chosen by the kind passed in. Kind 0 either
 * requests an OTP for the typed number or verifies the typed OTP, depending on
 * AuthActivity.inOtpMode. Any other kind asks for a new OTP for the remembered number. Each
 * request shows the progress bar and disables its own control before it is enqueued. The matching
 * callback (SendOtpCallback, VerifyOtpCallback or ResendOtpCallback) then updates the activity's
 * shared fields.
 */
package com.zentenia.app.activityclass;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zentenia.app.apiclass.ApiClass;

public final class AuthClickListener implements View.OnClickListener {
    // 0: send or verify OTP, otherwise resend OTP
    public final int kind;
    /**
     * Screen whose inputs are read and whose progress bar, controls and phone number are changed.
     */
    public final AuthActivity activity;

    public AuthClickListener(AuthActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                AuthActivity auth = activity;
                // SendOtpCallback turns OTP mode on only after the server accepts the number.
                if (auth.inOtpMode) {
                    String otp = "";
                    if (auth.otpInput.getText() != null) otp = auth.otpInput.getText().toString().trim();

                    // If no number is remembered, the phone field is read again, so verification
                    // still works when phoneNumber was never set.
                    if (TextUtils.isEmpty(auth.phoneNumber)) {
                        auth.phoneNumber = auth.phoneInput.getText() != null ? auth.phoneInput.getText().toString().trim() : "";
                    }

                    // Exactly ten ASCII digits pass: "9876543210" is accepted, while
                    // "+919876543210" or "98765 43210" is rejected.
                    if (TextUtils.isEmpty(auth.phoneNumber) || !auth.phoneNumber.matches("^[0-9]{10}$")) {
                        Toast.makeText(auth, "Invalid mobile number", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Only a minimum length is checked. "123" is rejected, while "1234" and longer
                    // strings pass, including ones that are not digits.
                    if (TextUtils.isEmpty(otp) || otp.length() < 4) {
                        Toast.makeText(auth, "Enter valid OTP", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The action button stays disabled until VerifyOtpCallback enables it again.
                    auth.progressBar.setVisibility(View.VISIBLE);
                    auth.actionLayout.setEnabled(false);
                    ApiClass.getClient().verifyLoginOtp(auth.phoneNumber, otp).enqueue(new VerifyOtpCallback(auth));
                } else {
                    String mobile = "";
                    if (auth.phoneInput.getText() != null) mobile = auth.phoneInput.getText().toString().trim();

                    if (TextUtils.isEmpty(mobile)) {
                        Toast.makeText(auth, "Please enter mobile number", Toast.LENGTH_SHORT).show();
                    } else if (!mobile.matches("^[0-9]{10}$")) {
                        Toast.makeText(auth, "Enter valid 10 digit mobile number", Toast.LENGTH_SHORT).show();
                    } else {
                        auth.progressBar.setVisibility(View.VISIBLE);
                        auth.actionLayout.setEnabled(false);
                        String name = "";
                        if (auth.nameInput.getText() != null) name = auth.nameInput.getText().toString().trim();

                        // The mobile number is handed to SendOtpCallback, which stores it in
                        // phoneNumber only when the send succeeds.
                        ApiClass.getClient().sendLoginOtp(mobile, name).enqueue(new SendOtpCallback(auth, mobile));
                    }
                }
                return;
            // Resend relies on phoneNumber, which a successful send or the verify branch sets.
            default:
                auth = activity;
                if (TextUtils.isEmpty(auth.phoneNumber)) {
                    Toast.makeText(auth, "Mobile number not found", Toast.LENGTH_SHORT).show();
                } else {
                    auth.progressBar.setVisibility(View.VISIBLE);
                    // ResendOtpCallback re-enables backLabel after the reply arrives.
                    auth.backLabel.setEnabled(false);
                    ApiClass.getClient().resendOtp(auth.phoneNumber).enqueue(new ResendOtpCallback(auth));
                }
        }

    }
}
