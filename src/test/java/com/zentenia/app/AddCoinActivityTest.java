package com.zentenia.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentenia.app.activityclass.AddCoinActivity;
import com.zentenia.app.activityclass.DashboardActivity;
import com.zentenia.app.activityclass.Pay0WebView;
import com.zentenia.app.activityclass.WebViewActivityqr;
import com.zentenia.app.shareprefclass.ServerManager;
import com.zentenia.app.shareprefclass.SharPrefClass;

import java.io.IOException;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Add coins. */
public class AddCoinActivityTest extends AppTestBase {

    /**
     * Robolectric's WebView loads nothing: the page is fetched here the way the WebView would load
     * it, following the server's redirects, and the address it ends on is returned.
     */
    private static String load(String url) throws IOException {
        // OkHttp follows redirects by default, so page.request() is the last request of the chain;
        // its URL is where the page ended, not the URL passed in.
        try (okhttp3.Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return page.request().url().toString();
        }
    }

    /**
     * Enters the amount, taps a payment button and waits for the screen to open a page for a
     * result; the spinner must show right after the tap and be hidden once the page is opened.
     */
    private static IntentForResult pay(AddCoinActivity screen, String amount, int button) {
        screen.amountInput.setText(amount);
        screen.findViewById(button).performClick();
        assertEquals(View.VISIBLE, screen.progressBar.getVisibility());
        // A one-slot array lets the lambda store what it found, since a lambda can only capture
        // effectively final locals.
        IntentForResult[] next = new IntentForResult[1];
        // Robolectric lists plain starts (the dashboard's) here too, with request code -1.
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivityForResult()) != null && next[0].requestCode >= 0);
        assertEquals(View.GONE, screen.progressBar.getVisibility());
        return next[0];
    }

    /** Hands the result the payment page set back to the screen that opened it. */
    private static void returnResult(AddCoinActivity screen, IntentForResult opened, Activity page) {
        // Robolectric does not pass results between activities by itself; receiveResult hands the
        // screen the code and intent that the finished page set.
        ShadowActivity finished = shadowOf(page);
        shadowOf(screen).receiveResult(opened.intent, finished.getResultCode(), finished.getResultIntent());
    }

    /**
     * The WebResourceRequest overload of shouldOverrideUrlLoading needs a request object, so a
     * main-frame GET with a gesture is built by hand.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void pay0PaymentMarkedPaidComesBackAsSuccessAndRaisesBalance() throws Exception {
        String mobile = newMobile();
        signIn(mobile);
        SharPrefClass.setPreferenceBooleanData(context, "noticeShown", true);
        DashboardActivity dashboard = launch(DashboardActivity.class);
        dashboard.historyItem.performClick();
        Intent next = nextStarted(dashboard);
        assertEquals(AddCoinActivity.class.getName(), next.getComponent().getClassName());
        AddCoinActivity screen = launch(AddCoinActivity.class, next);
        assertEquals("0", screen.coinsText.getText().toString());

        IntentForResult opened = pay(screen, "250", R.id.pay0Button);
        assertEquals(Pay0WebView.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(AddCoinActivity.REQUEST_PAY0, opened.requestCode);
        assertEquals("250", opened.intent.getStringExtra("amount"));
        // The order id and payment address come from the server's reply and are reused below to
        // mark the order paid and to load the page.
        String orderId = opened.intent.getStringExtra("order_id");
        String paymentUrl = opened.intent.getStringExtra("payment_url");

        Pay0WebView page = launch(Pay0WebView.class, opened.intent);
        // Opening the page loads the payment address from the intent straight into its WebView.
        assertEquals(paymentUrl, shadowOf(page.webView).getLastLoadedUrl());
        server.markPaid(orderId);
        // Once the order is marked paid, this load must end on payment-success.php for the same
        // order id; that landing address is what the page's client is given.
        String landed = load(paymentUrl);
        assertTrue(landed.contains("payment-success.php?order_id=" + orderId));
        // Robolectric's WebView fires no page callbacks, so onPageFinished is called by hand with
        // the landing address.
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, landed);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(orderId, shadowOf(page).getResultIntent().getStringExtra("order_id"));

        returnResult(screen, opened, page);
        assertEquals("Payment successful", toast());
        // The balance comes from a separate server call, so the test waits for the looper to
        // deliver it: 250 paid into 0 gives 250.
        waitFor(() -> "250".equals(screen.coinsText.getText().toString()));
    }

    @Test
    public void unpaidPay0PageDoesNotComeBackAsSuccess() throws Exception {
        String mobile = newMobile();
        signIn(mobile);
        AddCoinActivity screen = launch(AddCoinActivity.class);
        IntentForResult opened = pay(screen, "300", R.id.pay0Button);
        Pay0WebView page = launch(Pay0WebView.class, opened.intent);
        String paymentUrl = opened.intent.getStringExtra("payment_url");
        // An unpaid order's address does not lead to the success page, so the page must stay open.
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, load(paymentUrl));
        assertFalse(page.isFinishing());
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, paymentUrl + "?success=false");
        assertFalse("a failed payment is not taken as paid", page.isFinishing());

        // Backing out finishes the page, and the screen then reports the payment as not completed.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        returnResult(screen, opened, page);
        assertEquals("Payment not completed", toast());
        // The balance is fetched again all the same, and has not changed.
        waitFor(() -> "0".equals(SharPrefClass.getCustomerCoins(context)));
        assertEquals(0, server.balance(mobile));
    }

    @Test
    public void ekqrPaymentOpensQrPageWhichReturnsOnceSuccessPageLoads() throws Exception {
        String mobile = newMobile();
        signIn(mobile);
        AddCoinActivity screen = launch(AddCoinActivity.class);
        IntentForResult opened = pay(screen, "400", R.id.ekqrButton);
        assertEquals(WebViewActivityqr.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(AddCoinActivity.REQUEST_EKQR, opened.requestCode);
        assertEquals("ekqr", opened.intent.getStringExtra("gateway"));
        String paymentUrl = opened.intent.getStringExtra("payment_url");

        WebViewActivityqr page = launch(WebViewActivityqr.class, opened.intent);
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // onPageStarted shows the spinner and onPageFinished hides it; both are called by hand
        // here.
        client.onPageStarted(page.webView, paymentUrl, null);
        assertEquals(View.VISIBLE, page.progressBar.getVisibility());
        client.onPageFinished(page.webView, load(paymentUrl));
        assertEquals(View.GONE, page.progressBar.getVisibility());
        // Before payment the landing page is not the success page, so the QR page stays open.
        assertFalse(page.isFinishing());

        // Marking paid changes where the same address leads; loading it again now ends on the
        // success page and the QR page finishes.
        server.markPaid(opened.intent.getStringExtra("order_id"));
        client.onPageFinished(page.webView, load(paymentUrl));
        assertTrue(page.isFinishing());
        returnResult(screen, opened, page);
        assertEquals("Payment successful", toast());
        waitFor(() -> "400".equals(screen.coinsText.getText().toString()));
    }

    /**
     * Tries a payment of 100 and expects a toast that starts with the given text; startsWith
     * leaves room for error details after the prefix, and the spinner must be hidden again.
     */
    private static void failsWith(AddCoinActivity screen, int button, String message) {
        // Clearing earlier toasts makes the wait below see only the toast from this tap.
        ShadowToast.reset();
        screen.amountInput.setText("100");
        screen.findViewById(button).performClick();
        waitFor(() -> toast() != null);
        assertTrue(toast(), toast().startsWith(message));
        assertEquals(View.GONE, screen.progressBar.getVisibility());
    }

    @Test
    public void failuresReachTheUserAndHideTheProgress() {
        AddCoinActivity screen = launch(AddCoinActivity.class);
        // No amount is typed yet, so the screen rejects the tap before any request.
        screen.findViewById(R.id.pay0Button).performClick();
        assertEquals("Please enter amount", toast());
        // Not signed in, the server refuses; then it cannot be reached.
        failsWith(screen, R.id.pay0Button, "Pay0 Error: Session expired");
        // Each path has its own prefix: Pay0 Error for a refused Pay0 order, EKQR Backend Error
        // for a refused EKQR order.
        failsWith(screen, R.id.ekqrButton, "EKQR Backend Error: Session expired");
        // Port 1 on localhost normally refuses connections, so the EKQR call fails without a reply
        // and the toast carries the client error after "EKQR Error: ".
        ServerManager.saveServerUrl("http://127.0.0.1:1/");
        failsWith(screen, R.id.ekqrButton, "EKQR Error: ");
        // None of the failures may open a payment page.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void upiLinksOfThePaymentPageAndOfWindowsItOpensAreHandedOn() {
        Pay0WebView page = launch(Pay0WebView.class, new Intent(context, Pay0WebView.class)
                .putExtra("payment_url", server.baseUrl() + "pay/ORD1").putExtra("order_id", "ORD1"));
        // A WebViewTransport inside a Message is how onCreateWindow hands back the new window; the
        // page's chrome client must fill it and return true.
        WebView.WebViewTransport transport = page.webView.new WebViewTransport();
        Message opened = Message.obtain(new Handler(Looper.getMainLooper()));
        opened.obj = transport;
        assertTrue(shadowOf(page.webView).getWebChromeClient().onCreateWindow(page.webView, false, true, opened));
        WebView popup = transport.getWebView();
        WebViewClient popupClient = shadowOf(popup).getWebViewClient();

        String upi = "upi://pay?pa=shop@bank&am=250";
        // A upi link in a popup is taken away from the WebView and handed on as a plain
        // ACTION_VIEW intent with the same address.
        assertTrue(popupClient.shouldOverrideUrlLoading(popup, request(upi)));
        Intent handedOn = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handedOn.getAction());
        assertEquals(upi, handedOn.getDataString());

        assertTrue(popupClient.shouldOverrideUrlLoading(popup,
                request("intent://pay?pa=shop@bank#Intent;scheme=upi;component=com.other/.Steal;end")));
        handedOn = shadowOf(page).getNextStartedActivity();
        assertNull(handedOn.getComponent());
        assertTrue(handedOn.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("upi://pay?pa=shop@bank", handedOn.getDataString());

        // An ordinary http address returns false, so the popup loads it itself.
        assertFalse(popupClient.shouldOverrideUrlLoading(popup, request(server.baseUrl() + "pay/ORD1")));
    }
}
