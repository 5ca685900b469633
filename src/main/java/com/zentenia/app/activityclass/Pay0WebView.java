package com.zentenia.app.activityclass;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zentenia.app.R;

public class Pay0WebView extends androidx.appcompat.app.AppCompatActivity {

    public WebView webView;
    public String orderId;
    public String amount;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay0_web_view);

        webView = findViewById(R.id.webViewPayment);

        String paymentUrl =
                getIntent().getStringExtra(
                        "payment_url"
                );

        orderId =
                getIntent().getStringExtra(
                        "order_id"
                );

        amount =
                getIntent().getStringExtra(
                        "amount"
                );

        WebSettings settings =
                webView.getSettings();

        settings.setJavaScriptEnabled(true);

        settings.setDomStorageEnabled(true);

        settings.setAllowFileAccess(false);

        settings.setAllowContentAccess(true);

        settings.setLoadsImagesAutomatically(true);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setSupportMultipleWindows(true);

        webView.setWebChromeClient(
                new PaymentChromeClient(this)
        );

        webView.setWebViewClient(
                new PaymentWebViewClient(1, this)
        );

        // A missing or empty payment_url leaves the WebView blank instead of loading anything.
        if (paymentUrl != null
                && !paymentUrl.isEmpty()) {

            webView.loadUrl(paymentUrl);
        }
    }

    /**
     * Back first walks the WebView history. Only when no history is left does it report
     * RESULT_CANCELED to the caller and close the activity.
     */
    @Override
    public final void onBackPressed() {

        if (
                webView != null
                        &&
                        webView.canGoBack()
        ) {

            webView.goBack();

        } else {

            setResult(
                    RESULT_CANCELED);

            super.onBackPressed();
        }
    }


    /**
     * Returns true only when the URL was handed to another app. It returns false for other URLs
     * and also when anything inside the try throws, for example ActivityNotFoundException when no
     * app handles the scheme, or NullPointerException from startsWith when url is null.
     */
    public static boolean handleUpiUrl(
            Pay0WebView activity,
            String url) {

        try {

            if (url.startsWith("upi://")
                    || url.startsWith("phonepe://")
                    || url.startsWith("paytmmp://")
                    || url.startsWith("gpay://")
                    || url.startsWith("tez://")
            ) {

                activity.startActivity(

                        new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(url)
                        )

                );

                return true;
            }

            if (url.startsWith("intent://")) {

                Intent intent =
                        Intent.parseUri(
                                url,
                                Intent.URI_INTENT_SCHEME
                        );

                if (intent != null) {

                    intent.addCategory(
                            Intent.CATEGORY_BROWSABLE
                    );

                    intent.setComponent(null);

                    intent.setSelector(null);

                    activity.startActivity(
                            intent
                    );

                    return true;
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        return false;
    }

    @Override
    public final void onDestroy() {

        // Loading is stopped and both clients, which were built with this activity, are detached
        // before destroy. Setting the field to null makes a repeated call skip this block.
        if (webView != null) {

            webView.stopLoading();

            webView.setWebChromeClient(null);

            webView.setWebViewClient(null);

            webView.destroy();

            webView = null;
        }

        super.onDestroy();
    }
}
