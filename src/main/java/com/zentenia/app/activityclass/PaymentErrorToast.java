package com.zentenia.app.activityclass;

import android.widget.Toast;

/**
 * Reports a payment failure on the given activity. It hides the progress bar before showing the
 * toast, so the spinner never stays up after an error.
 */
public final class PaymentErrorToast implements Runnable {
    public final AddCoinActivity activity;
    public final Exception error;
    // 0: Pay0, 1: PayUPI, 2: IMB, 3: EKQR backend, otherwise EKQR
    public final int kind;

    public PaymentErrorToast(AddCoinActivity activity, Exception error, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.error = error;
    }

    @Override
    public final void run() {
        // The branches differ only in the message prefix, and any kind outside 0 to 3 gets the
        // default one. 8 is View.GONE and 1 is Toast.LENGTH_LONG. A null exception message shows
        // as the text "null".
        switch (kind) {
            case 0:
                AddCoinActivity target = activity;
                String message = "Pay0 Error: " + error.getMessage();
                target.progressBar.setVisibility(8);
                Toast.makeText(target, message, 1).show();
                break;
            case 1:
                target = activity;
                message = "PayUPI Error: " + error.getMessage();
                target.progressBar.setVisibility(8);
                Toast.makeText(target, message, 1).show();
                break;
            case 2:
                target = activity;
                message = "IMB Error: " + error.getMessage();
                target.progressBar.setVisibility(8);
                Toast.makeText(target, message, 1).show();
                break;
            case 3:
                target = activity;
                message = "EKQR Backend Error: " + error.getMessage();
                target.progressBar.setVisibility(8);
                Toast.makeText(target, message, 1).show();
                break;
            default:
                target = activity;
                message = "EKQR Error: " + error.getMessage();
                target.progressBar.setVisibility(8);
                Toast.makeText(target, message, 1).show();
                break;
        }

    }
}
