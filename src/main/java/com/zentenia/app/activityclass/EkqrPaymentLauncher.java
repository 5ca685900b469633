/*
 * Opens the EKQR payment page in WebViewActivityqr, passing the URL, amount, order id and the
 * gateway name "ekqr". The run method hides AddCoinActivity's progress bar, so it has to run on
 * the main thread. The result comes back to AddCoinActivity under REQUEST_EKQR.
 */
package com.zentenia.app.activityclass;

import android.content.Intent;
import android.view.View;

public final class EkqrPaymentLauncher implements Runnable {
    public final AddCoinActivity activity;
    public final String paymentUrl;
    public final String amount;
    public final String orderId;

    public EkqrPaymentLauncher(AddCoinActivity activity, String paymentUrl, String amount, String orderId) {
        this.activity = activity;
        this.paymentUrl = paymentUrl;
        this.amount = amount;
        this.orderId = orderId;
    }

    @Override
    public final void run() {
        activity.progressBar.setVisibility(View.GONE);
        Intent intent = new Intent(activity, WebViewActivityqr.class);
        intent.putExtra("payment_url", paymentUrl);
        intent.putExtra("payment_amount", amount);
        intent.putExtra("order_id", orderId);
        intent.putExtra("gateway", "ekqr");
        // startActivityForResult ties the returned result to the REQUEST_EKQR code.
        activity.startActivityForResult(intent, AddCoinActivity.REQUEST_EKQR);
    }
}
