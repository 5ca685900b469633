package com.zentenia.app.activityclass;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of the Pay0 page. A window that the page opens gets its own WebView whose client
 * hands UPI links on, like the main page's.
 */
public final class PaymentChromeClient extends WebChromeClient {
    public final Pay0WebView activity;

    public PaymentChromeClient(Pay0WebView activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView popup = new WebView(activity);
        popup.getSettings().setJavaScriptEnabled(true);
        popup.setWebViewClient(new PaymentWebViewClient(0, this));
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(popup);
        resultMsg.sendToTarget();
        return true;
    }
}
