/*
 * Opens the payment_url extra in a WebView with JavaScript and DOM storage turned on. The view
 * gets a WebChromeClient and a PaymentWebViewClient built with 2 and this activity. The gateway
 * extra is kept in a field.
 */
package com.zentenia.app.activityclass;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zentenia.app.R;

public class WebViewActivityqr extends androidx.appcompat.app.AppCompatActivity {

    public WebView webView;
    public ProgressBar progressBar;
    public String paymentUrl, gateway;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        // Get data from intent
        paymentUrl = getIntent().getStringExtra("payment_url");
        getIntent().getStringExtra("payment_amount");
        getIntent().getStringExtra("order_id");
        gateway = getIntent().getStringExtra("gateway");
        // WebView settings
        WebSettings webSettings = webView.getSettings();
        // Pages that run scripts or use localStorage do not work in a WebView unless these two
        // settings are enabled.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // WebView client
        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new PaymentWebViewClient(2, this));
        // Load payment URL
        webView.loadUrl(paymentUrl);
    }

}
