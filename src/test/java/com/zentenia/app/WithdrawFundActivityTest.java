/*
 * Tests the withdraw screen's UPI, QR and bank modes against the test server. open signs in,
 * credits coins on the server and stores the same balance and min/max limits in preferences,
 * because the screen's own checks read those stored values. submit fills the amount and clicks,
 * and refused asserts that a local check stopped the submit. Results are verified on the server
 * through its balance and the newest wallet statement line, fetched with the token kept from open.
 */
package com.zentenia.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;

import com.zentenia.app.activityclass.DashboardActivity;
import com.zentenia.app.activityclass.WalletActivity;
import com.zentenia.app.activityclass.WithdrawFundActivity;
import com.zentenia.app.apiclass.ApiClass;
import com.zentenia.app.responseclass.WalletStatementResponse;
import com.zentenia.app.shareprefclass.ServerManager;
import com.zentenia.app.shareprefclass.SharPrefClass;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Withdraw. */
public class WithdrawFundActivityTest extends AppTestBase {
    /**
     * Bytes written as the picked QR file and later compared byte for byte with what the upload
     * URL serves back.
     */
    private static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==", 0);

    /**
     * Set by open and read by lastStatementLine.
     */
    private String token;

    /** A signed-in user with the given coins on the server, and the balance and limits stored as the dashboard stores them. */
    private WithdrawFundActivity open(String mobile, int coins, String min, String max) throws IOException {
        token = signIn(mobile);
        server.creditWallet(mobile, coins, null);
        SharPrefClass.setPreferenceString(context, SharPrefClass.KEY_COINS, String.valueOf(coins));
        SharPrefClass.setPreferenceString(context, SharPrefClass.KEY_MIN_EXTRACT_COINS, min);
        SharPrefClass.setPreferenceString(context, SharPrefClass.KEY_MAX_EXTRACT_COINS, max);
        return launch(WithdrawFundActivity.class);
    }

    private static void submit(WithdrawFundActivity screen, String amount) {
        screen.amountInput.setText(amount);
        screen.submitButton.performClick();
    }

    /** The submit is refused on the spot: its message shows and no request starts. */
    private static void refused(WithdrawFundActivity screen, String amount, String message) {
        // Clears earlier toasts, so the message read next is the one this submit raised and not
        // one left over from a previous check.
        ShadowToast.reset();
        submit(screen, amount);
        assertEquals(message, toast());
        // A null dialog is how the test tells that no request began; once a request is sent the
        // dialog is set, which refusedOrFailedRequestShowsWhyAndKeepsTheForm relies on.
        assertNull(screen.progressDialog);
        assertFalse(screen.isFinishing());
    }

    private WalletStatementResponse.Transaction lastStatementLine() throws IOException {
        // get(0) is the newest line, the same newest-first order the wallet screen shows.
        return ApiClass.getClient().walletStatement(token).execute().body().getData().getStatement().get(0);
    }

    @Test
    public void upiWithdrawalFromDashboardIsAcceptedAndShowsInStatement() throws Exception {
        String mobile = newMobile();
        signIn(mobile);
        server.creditWallet(mobile, 500, null);
        SharPrefClass.setPreferenceBooleanData(context, "noticeShown", true);
        DashboardActivity dashboard = launch(DashboardActivity.class);
        // The dashboard stores the balance and limits that the withdraw screen checks.
        waitFor(() -> "500".equals(SharPrefClass.getCustomerCoins(context)));
        dashboard.supportItem.performClick();
        Intent next = nextStarted(dashboard);
        assertEquals(WithdrawFundActivity.class.getName(), next.getComponent().getClassName());

        WithdrawFundActivity screen = launch(WithdrawFundActivity.class, next);
        assertEquals("₹500", screen.balanceText.getText().toString());
        // These limits of 100 and 50000 are the ones the dashboard stored, since open is not used
        // in this test.
        assertEquals("Min : ₹100 | Max : ₹50000", screen.rangeText.getText().toString());
        screen.upiIdInput.setText("name.1@bank");
        submit(screen, "200");
        waitFor(screen::isFinishing);
        assertEquals("Withdraw request submitted", toast());
        // The 200 is taken off the 500 at once, while the statement line still shows PENDING.
        assertEquals(300, server.balance(mobile));

        WalletActivity wallet = launch(WalletActivity.class);
        waitFor(() -> "₹300".equals(wallet.availableText.getText().toString()));
        assertEquals("₹ 200", wallet.withdrawText.getText().toString());
        assertEquals("Withdraw request (UPI)", WalletActivityTest.rowText(wallet.transactionRecycler, 0, R.id.txt_tnmnt_title));
        assertEquals("-₹200", WalletActivityTest.rowText(wallet.transactionRecycler, 0, R.id.txt_tournament_fees));
        assertEquals("PENDING", WalletActivityTest.rowText(wallet.transactionRecycler, 0, R.id.txt_tournamennt_entry));
    }

    // Decoding the picked file for the preview needs Robolectric's native graphics.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrWithdrawalUploadsThePickedImage() throws Exception {
        String mobile = newMobile();
        WithdrawFundActivity screen = open(mobile, 500, "100", "50000");
        screen.qrOption.performClick();
        assertEquals(View.VISIBLE, screen.qrDetails.getVisibility());
        assertEquals(View.GONE, screen.upiDetails.getVisibility());
        refused(screen, "150", "Please select QR Code image");

        File picked = new File(context.getCacheDir(), "my_qr.png");
        Files.write(picked.toPath(), PNG);
        screen.qrUploadButton.performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Answers the picker with a file URI for the cached copy; the screen keeps that URI,
        // decodes it for the preview and labels the button with the file name.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(Uri.fromFile(picked), screen.selectedQrUri);
        assertNotNull(screen.qrPreview.getDrawable());
        assertEquals("my_qr.png", screen.qrUploadLabel.getText().toString());

        submit(screen, "150");
        waitFor(screen::isFinishing);
        assertEquals(350, server.balance(mobile));
        WalletStatementResponse.Transaction line = lastStatementLine();
        assertEquals("Withdraw request (QR)", line.getTransMsg());
        // The statement detail holds the uploaded file's URL after a fixed prefix; fetching that
        // URL proves the server stored exactly the picked bytes.
        String uploaded = line.getTransDet().substring("QR code: ".length());
        try (okhttp3.Response image = new OkHttpClient().newCall(new Request.Builder().url(uploaded).build()).execute()) {
            assertArrayEquals(PNG, image.body().bytes());
        }
    }

    @Test
    public void eachCheckShowsItsMessageAndSendsNothing() throws Exception {
        String mobile = newMobile();
        // With a balance of 500 and limits of 100 to 1000, each amount below breaks one rule:
        // empty, non-integer, zero, below the minimum, above the maximum, then over the balance.
        // 200 passes all of these and reaches the UPI checks.
        WithdrawFundActivity screen = open(mobile, 500, "100", "1000");
        refused(screen, "", "Please enter withdraw amount");
        refused(screen, "12.5", "Invalid withdraw amount");
        refused(screen, "0", "Invalid withdraw amount");
        refused(screen, "50", "Minimum withdraw amount is ₹100");
        refused(screen, "1500", "Maximum withdraw amount is ₹1000");
        refused(screen, "800", "Insufficient balance");
        refused(screen, "200", "Please enter UPI ID");
        screen.upiIdInput.setText("a@b");
        refused(screen, "200", "Please enter a valid UPI ID");
        screen.upiIdInput.setText("name@bank");
        // With every field valid, an empty token on its own is enough to refuse the submit.
        SharPrefClass.setLoginToken(context, "");
        refused(screen, "200", "Please login first");
        assertEquals(500, server.balance(mobile));
        // The single statement line is the credit from open, which shows that none of the refused
        // submits reached the server.
        assertEquals(1, ApiClass.getClient().walletStatement(token).execute().body().getData().getStatement().size());
    }

    @Test
    public void bankDetailsAreCheckedAndIfscIsSentInCapitals() throws Exception {
        String mobile = newMobile();
        WithdrawFundActivity screen = open(mobile, 500, "100", "50000");
        screen.bankOption.performClick();
        assertEquals(View.VISIBLE, screen.bankDetails.getVisibility());
        assertEquals(View.GONE, screen.upiDetails.getVisibility());
        refused(screen, "200", "Please enter bank name");
        screen.bankNameInput.setText("State Bank");
        refused(screen, "200", "Please enter account holder name");
        screen.accountHolderInput.setText("Asha Devi");
        refused(screen, "200", "Please enter IFSC code");
        // The screen rejects this 11-character code, while the lowercase code that follows passes
        // and is sent in capitals, as the detail line at the end shows.
        screen.ifscInput.setText("ABCD1234567");
        refused(screen, "200", "Please enter valid IFSC code");
        screen.ifscInput.setText("sbin0001234");
        refused(screen, "200", "Please enter bank account number");
        assertEquals(500, server.balance(mobile));

        screen.accountNumberInput.setText("12345678901");
        submit(screen, "200");
        waitFor(screen::isFinishing);
        assertEquals(300, server.balance(mobile));
        assertEquals("State Bank, Asha Devi, A/C 12345678901, IFSC SBIN0001234", lastStatementLine().getTransDet());
    }

    @Test
    public void refusedOrFailedRequestShowsWhyAndKeepsTheForm() throws Exception {
        String mobile = newMobile();
        // The stored minimum is below the server's, so the server is the one to refuse.
        WithdrawFundActivity screen = open(mobile, 500, "10", "50000");
        screen.upiIdInput.setText("name@bank");
        submit(screen, "50");
        waitFor(() -> !screen.progressDialog.isShowing());
        assertEquals("Minimum withdrawal is 100 points", toast());

        // A base path the server does not serve gives an error reply, and the screen shows its
        // message as the toast.
        ServerManager.saveServerUrl(server.baseUrl() + "missing/");
        ApiClass.refresh();
        submit(screen, "200");
        waitFor(() -> !screen.progressDialog.isShowing());
        assertEquals("Not found", toast());

        // Port 1 on loopback makes the call fail to connect, which the screen reports with the API
        // Failed prefix.
        ServerManager.saveServerUrl("http://127.0.0.1:1/");
        ApiClass.refresh();
        submit(screen, "200");
        waitFor(() -> !screen.progressDialog.isShowing());
        assertTrue(toast().startsWith("API Failed: "));

        // After all three failures the form stays open, and neither the shown balance nor the
        // server balance has changed.
        assertFalse(screen.isFinishing());
        assertEquals("₹500", screen.balanceText.getText().toString());
        assertEquals(500, server.balance(mobile));
    }
}
