/*
 * Shows a payment error on AddCoinActivity: it hides the progress bar and shows a long toast whose
 * prefix names the gateway, chosen by kind. It is a Runnable that changes a view and shows a
 * toast, so it has to run on the main thread.
 */
package com.zentenia.app.activityclass;

import android.view.View;
import android.widget.Toast;

public final class PaymentErrorToast implements Runnable {
    /**
     * Screen whose progress bar is hidden and which hosts the toast.
     */
    public final AddCoinActivity activity;
    /**
     * Its message is appended to the prefix; a null error would throw when the message is read.
     */
    public final Exception error;
    // 0: Pay0, 1: PayUPI, 2: IMB, 3: EKQR backend, otherwise EKQR
    public final int kind;

    /**
     * The kind selects the prefix; any value outside 0 to 3 shows the "EKQR Error" prefix.
     */
    public PaymentErrorToast(AddCoinActivity activity, Exception error, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.error = error;
    }

    @Override
    public final void run() {
        // The branches differ only in the message prefix, and any kind outside 0 to 3 gets the
        // default one. A null exception message shows as the text "null".
        switch (kind) {
            case 0:
                String message = "Pay0 Error: " + error.getMessage();
                activity.progressBar.setVisibility(View.GONE);
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                break;
            case 1:
                message = "PayUPI Error: " + error.getMessage();
                activity.progressBar.setVisibility(View.GONE);
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                break;
            case 2:
                message = "IMB Error: " + error.getMessage();
                activity.progressBar.setVisibility(View.GONE);
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                break;
            case 3:
                message = "EKQR Backend Error: " + error.getMessage();
                activity.progressBar.setVisibility(View.GONE);
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                break;
            default:
                message = "EKQR Error: " + error.getMessage();
                activity.progressBar.setVisibility(View.GONE);
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                break;
        }

    }
}
