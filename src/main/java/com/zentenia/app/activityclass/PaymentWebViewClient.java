/*
 * Serves as the WebViewClient for payment pages, with mode choosing both the behaviour and the
 * type of host. Mode 0 passes URLs to Pay0WebView.handleUpiUrl for the activity held by a
 * PaymentChromeClient. Mode 1 does the same for a Pay0WebView host and also detects success URLs
 * when a page finishes. Other modes treat host as a WebViewActivityqr: they open app payment
 * schemes with ACTION_VIEW, and in mode 2 they show progress and finish on the ekqr success page.
 */
package com.zentenia.app.activityclass;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class PaymentWebViewClient extends WebViewClient {

    public final int mode;
    public final Object host;

    public PaymentWebViewClient(int mode, Object host) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (mode) {
            case 0:
                return Pay0WebView.handleUpiUrl(((PaymentChromeClient) host).activity, request.getUrl().toString());
            case 1: {
                String url = request.getUrl().toString();
                return Pay0WebView.handleUpiUrl((Pay0WebView) host, url);
            }
            default:
                // The request-based overload passes its URL to the string overload, so the scheme
                // check lives in one place.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (mode) {
            case 0:
                return Pay0WebView.handleUpiUrl(((PaymentChromeClient) host).activity, url);
            case 1:
                return Pay0WebView.handleUpiUrl((Pay0WebView) host, url);
            default: {
                if (url.startsWith("upi://")
                        || url.startsWith("phonepe://")
                        || url.startsWith("paytmmp://")
                        || url.startsWith("gpay://")) {

                    // If no app handles the scheme, startActivity throws
                    // ActivityNotFoundException. It is caught and logged, and the URL is still
                    // reported as handled.
                    try {
                        Intent intent =
                                new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        ((WebViewActivityqr) host).startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                }

                // Returning false lets the WebView load every other URL, such as http and https
                // pages, itself.
                return false;
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (mode) {
            case 2: {
                ((WebViewActivityqr) host).progressBar.setVisibility(View.VISIBLE);
                break;
            }
            default:
                super.onPageStarted(view, url, favicon);
                break;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        switch (mode) {
            case 1:
                super.onPageFinished(view, url);
                // Any of these markers anywhere in the URL counts as success. The activity returns
                // RESULT_OK with the success flag, order id and amount, then finishes.
                if (url.contains("success=true")
                        || url.contains("payment-success")
                        || url.contains("payment_success")) {

                    Intent result = new Intent();
                    result.putExtra("success", true);

                    Pay0WebView pay0Activity = (Pay0WebView) host;
                    result.putExtra(
                            "order_id",
                            pay0Activity.orderId
                    );
                    result.putExtra(
                            "amount",
                            pay0Activity.amount
                    );
                    pay0Activity.setResult(Activity.RESULT_OK, result);
                    pay0Activity.finish();
                }
                break;
            case 2: {
                WebViewActivityqr qrActivity = (WebViewActivityqr) host;
                qrActivity.progressBar.setVisibility(View.GONE);
                // Only the ekqr gateway (matched case-insensitively) is finished here, when a URL
                // contains payment-success.php. It returns RESULT_OK with no extras.
                if ("ekqr".equalsIgnoreCase(qrActivity.gateway)) {
                    if (url.contains("payment-success.php")) {
                        qrActivity.setResult(Activity.RESULT_OK);
                        qrActivity.finish();
                    }
                }
                break;
            }
            default:
                super.onPageFinished(view, url);
                break;
        }
    }
}
