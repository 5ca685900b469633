/*
 * Handles the reply to one withdraw request for a WithdrawFundActivity and keeps the points that
 * were submitted. Every outcome first dismisses the progress dialog and then shows a toast. On
 * success the toast carries the server message or a default, on an HTTP error the error body's
 * "message", and on a call failure the exception text. Only a body whose status is "success"
 * lowers the displayed balance, clears the amount and QR state, and closes the screen.
 */
package com.zentenia.app.activityclass;

import android.text.TextUtils;
import android.widget.Toast;

import com.zentenia.app.responseclass.DataMain;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WithdrawResponseCallback implements Callback<DataMain> {
    final WithdrawFundActivity withdrawActivity;
    final int points;
    public WithdrawResponseCallback(WithdrawFundActivity activity, int points) {
        this.withdrawActivity = activity;
        this.points = points;
    }

    @Override
    public void onResponse(Call<DataMain> call, Response<DataMain> response) {
        withdrawActivity.dismissProgress();

        // An HTTP success with a null body takes the error branch below.
        if (response.isSuccessful() && response.body() != null) {

            DataMain body = response.body();

            String message = body.getMessage();

            if (TextUtils.isEmpty(message)) {
                message = "Withdraw request submitted";
            }

            Toast.makeText(
                    withdrawActivity,
                    message,
                    Toast.LENGTH_LONG
            ).show();

            // Compared without regard to case. Any other status leaves the screen open with the
            // message shown.
            if ("success".equalsIgnoreCase(body.getStatus())) {

                withdrawActivity.balance -= points;

                // Clamped so that, when the stored balance is smaller than the points withdrawn,
                // the screen shows ₹0 instead of a negative figure.
                if (withdrawActivity.balance < 0) {
                    withdrawActivity.balance = 0;
                }

                withdrawActivity.balanceText.setText(
                        "₹" + WithdrawFundActivity.formatAmount(withdrawActivity.balance)
                );

                withdrawActivity.amountInput.setText("");
                withdrawActivity.selectedQrUri = null;
                withdrawActivity.qrPreview.setImageDrawable(null);
                withdrawActivity.qrUploadLabel.setText("Upload your QR code");

                withdrawActivity.finish();
            }

        } else {
            String errorMessage = "Server error";
            try {
                if (response.errorBody() != null) {
                    // Any failure reading or parsing the error body keeps "Server error".
                    // optString also falls back to it when the JSON has no "message".
                    String errorJson = response.errorBody().string();
                    JSONObject jsonObject = new JSONObject(errorJson);
                    errorMessage = jsonObject.optString("message", "Server error");
                }
            } catch (Exception e) {
            }

            Toast.makeText(
                    withdrawActivity,
                    errorMessage,
                    Toast.LENGTH_LONG
            ).show();
        }
    }

    @Override
    public void onFailure(Call<DataMain> call, Throwable t) {
        withdrawActivity.dismissProgress();

        Toast.makeText(
                withdrawActivity,
                "API Failed: " + t.getMessage(),
                Toast.LENGTH_LONG
        ).show();
    }

}
