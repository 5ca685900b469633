package com.zentenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zentenia.app.Gestures.tap;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zentenia.app.activityclass.AuthActivity;
import com.zentenia.app.activityclass.DashboardActivity;
import com.zentenia.app.apiclass.ApiClass;
import com.zentenia.app.responseclass.DataProfileStatus;
import com.zentenia.app.shareprefclass.ServerManager;
import com.zentenia.app.shareprefclass.SharPrefClass;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * OTP login, tried the way a new user does it, against the server stand-in. The app talks
 * to the stand-in through {@link RecordingProxy}, which shows which requests the app really sent.
 */
public class AuthActivityTest extends AppTestBase {
    /**
     * Started per test and stopped in stopProxy, so its recorded calls cover only the current
     * test.
     */
    private RecordingProxy proxy;
    private AuthActivity activity;

    @Before
    public void sendThroughProxy() {
        proxy = new RecordingProxy(server.baseUrl());
        ServerManager.saveServerUrl(proxy.baseUrlWithoutSlash());
        ApiClass.refresh();
        // The activity is launched after the switch, so any request it sends also passes the
        // proxy.
        activity = launch(AuthActivity.class);
    }

    @After
    public void stopProxy() {
        proxy.stop();
    }

    // ---------------------------------------------------------------- what a person does

    private void typeNumber(String mobile) {
        activity.phoneInput.setText(mobile);
    }

    private void typeOtp(String otp) {
        activity.otpInput.setText(otp);
    }

    /** Taps the main button ("Send OTP" / "Verify OTP"). */
    private void tapAction() {
        tap(activity.actionLayout);
    }

    /** Taps the label under it ("Resend OTP"). */
    private void tapResend() {
        tap(activity.backLabel);
    }

    /** Waits until the reply to the request in flight has been handled (the spinner is gone). */
    private void awaitReply() {
        // If nothing was sent, the spinner is already hidden and this returns at once; settle is
        // the way to show that nothing went out.
        waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
    }

    /** Lets the main looper run for a while, long enough for a reply to come back if anything was sent. */
    private static void settle() {
        // Ten passes of idle plus a 20 ms sleep give about 200 ms for a stray request to show up;
        // a shorter wait could let a test pass even though a request went out.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void assertNumberMode() {
        assertFalse(activity.inOtpMode);
        assertEquals("Send OTP", activity.actionLabel.getText().toString());
        assertEquals(View.GONE, activity.otpInput.getVisibility());
        assertEquals(View.GONE, activity.backLabel.getVisibility());
        assertTrue(activity.phoneInput.isEnabled());
    }

    private String sendCodeTo(String mobile) {
        typeNumber(mobile);
        tapAction();
        awaitReply();
        assertEquals("OTP sent successfully", toast());
        String otp = server.lastOtp(mobile);
        assertNotNull("the stand-in made a code for " + mobile, otp);
        return otp;
    }

    // ---------------------------------------------------------------- input checks

    @Test
    public void emptyNumberShowsMessageAndSendsNothing() {
        typeNumber("");
        tapAction();
        assertEquals("Please enter mobile number", toast());
        settle();
        // The empty check must come before the API call: no request of any kind may reach the
        // proxy.
        assertEquals(List.of(), proxy.calls());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertNumberMode();
    }

    @Test
    public void nineDigitNumberShowsMessageAndSendsNothing() {
        // Dropping the first digit of a fresh 10-digit number gives 9 digits, e.g. 9800012345
        // becomes 800012345.
        String nine = newMobile().substring(1);
        typeNumber(nine);
        tapAction();
        assertEquals("Enter valid 10 digit mobile number", toast());
        settle();
        assertEquals(List.of(), proxy.calls());
        assertNull(server.lastOtp(nine));
        assertNumberMode();
    }

    @Test
    public void threeDigitOtpShowsMessageAndSendsNothing() {
        String mobile = newMobile();
        String otp = sendCodeTo(mobile);
        List<String> before = proxy.calls();

        // The first three digits of a real code are too short, so the screen rejects them locally.
        typeOtp(otp.substring(0, 3));
        tapAction();
        assertEquals("Enter valid OTP", toast());
        settle();
        // Comparing the whole call list with the one taken before the tap shows that no request of
        // any kind went out.
        assertEquals("no verify request went out", before, proxy.calls());
        assertEquals(0, proxy.count("verify_login_otp"));
        assertEquals("the code is still good", otp, server.lastOtp(mobile));
        assertTrue(activity.inOtpMode);
        assertTrue(activity.actionLayout.isEnabled());
        assertEquals("", SharPrefClass.getLoginInToken(context));
    }

    // ---------------------------------------------------------------- the whole login

    @Test
    public void newUserSignsInWithCountdownResendWrongAndRightCode() throws Exception {
        // The link set here is what assertContactsStored expects to find saved after login.
        server.setTelegramLink("https://t.me/example_results_channel"); // the stand-in's own link
        String mobile = newMobile();
        List<String> logged = new ArrayList<>(); // what the app's HTTP client logs
        // Collects every message OkHttp's client logger writes, so the end of the test can check
        // that neither the code nor the token was logged.
        Handler logHandler = new Handler() {
            @Override public void publish(LogRecord record) { logged.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        Logger.getLogger("okhttp3.OkHttpClient").addHandler(logHandler);
        activity.nameInput.setText(""); // no referral code

        // 1. The number gets a code, and the screen turns to OTP mode with a countdown.
        String first = sendCodeTo(mobile);
        // Exactly one send reached the proxy for this number.
        assertEquals(1, proxy.count("send_login_otp"));
        assertTrue(activity.inOtpMode);
        assertEquals("Verify OTP", activity.actionLabel.getText().toString());
        assertEquals(View.VISIBLE, activity.otpInput.getVisibility());
        assertEquals(View.GONE, activity.nameInput.getVisibility());
        assertFalse("the number is locked", activity.phoneInput.isEnabled());
        assertEquals(View.VISIBLE, activity.backLabel.getVisibility());
        assertTrue(activity.actionLayout.isEnabled());

        // 2. The countdown runs on the resend label, which is off until it ends.
        assertNotNull(activity.otpTimer);
        assertEquals("Resend OTP in 30s", activity.backLabel.getText().toString());
        assertFalse(activity.backLabel.isEnabled());
        // idleFor moves the main looper's clock, so 10 s pass at once and the label drops from 30s
        // to 20s; the 21 s below pass the 30 s mark and end the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("Resend OTP in 20s", activity.backLabel.getText().toString());
        assertFalse(activity.backLabel.isEnabled());
        tapResend(); // a disabled label does nothing
        settle();
        assertEquals(0, proxy.count("resend_otp"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals("Resend OTP", activity.backLabel.getText().toString());
        assertTrue("resend is offered when the countdown ends", activity.backLabel.isEnabled());

        // 3. Resend gets a new code and restarts the countdown.
        tapResend();
        awaitReply();
        assertEquals("OTP resent successfully", toast());
        assertEquals(1, proxy.count("resend_otp"));
        String second = server.lastOtp(mobile);
        assertNotNull(second);
        assertNotEquals("a new code", first, second);
        assertFalse(activity.backLabel.isEnabled());
        assertEquals("Resend OTP in 30s", activity.backLabel.getText().toString());

        // 4. A wrong code (the one before the resend) shows the server's message and stays here.
        typeOtp(first);
        tapAction();
        awaitReply();
        assertEquals("Invalid OTP", toast());
        assertEquals(1, proxy.count("verify_login_otp"));
        // A wrong code opens nothing and stores neither the token nor the sign-in flag.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.inOtpMode);
        assertTrue(activity.actionLayout.isEnabled());
        assertEquals("", SharPrefClass.getLoginInToken(context));
        assertFalse(SharPrefClass.getSignInSuccess(context));

        // 5. The right code stores the token, fetches the app details and opens the dashboard.
        typeOtp(second);
        tapAction();
        // nextStarted keeps running the looper while the verify reply and the app_details reply
        // are handled, until the dashboard is started.
        Intent next = nextStarted(activity);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // With the task cleared and the login screen finishing, back from the dashboard cannot
        // return to it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
        // The full order: one send, one resend, the wrong verify, the right verify, then
        // app_details.
        assertEquals(List.of("send_login_otp", "resend_otp", "verify_login_otp", "verify_login_otp", "app_details"),
                proxy.calls());

        String token = SharPrefClass.getLoginInToken(context);
        assertTrue("a session token is stored", token.matches("[0-9a-f]{32}"));
        assertTrue(SharPrefClass.getSignInSuccess(context));
        assertNull("the code is used up", server.lastOtp(mobile));
        assertContactsStored();
        // The handler comes off first, so the lines checked below are only those logged during
        // this login.
        Logger.getLogger("okhttp3.OkHttpClient").removeHandler(logHandler);
        for (String line : logged) {
            assertFalse("no code or token in the log: " + line, line.contains(second) || line.contains(token));
        }

        // The stored token is a live session on the server.
        DataProfileStatus status = ApiClass.getClient().customerStatus(token, "").execute().body();
        assertEquals("success", status.getStatus());
    }

    @Test
    public void aSecondTapWhileTheCodeIsOnItsWaySendsNothingMore() {
        // Holding send_login_otp keeps its reply back until release, so taps can be made while the
        // request is out.
        proxy.hold("send_login_otp");
        String mobile = newMobile();
        typeNumber(mobile);
        tapAction();
        // The proxy counts the request when it arrives, before the held reply is sent.
        waitFor(() -> proxy.count("send_login_otp") == 1);
        assertEquals("the spinner shows while the request is out", View.VISIBLE, activity.progressBar.getVisibility());
        assertFalse(activity.actionLayout.isEnabled());
        // Both extra taps land on the disabled action and must send nothing.
        tapAction();
        tapAction();
        proxy.release();
        awaitReply();
        settle();
        // Still one send; the settle above gave any duplicate time to arrive.
        assertEquals(1, proxy.count("send_login_otp"));
        assertTrue(activity.inOtpMode);
        assertTrue(activity.actionLayout.isEnabled());
    }

    @Test
    public void referralCodeTravelsWithTheOtpRequest() throws Exception {
        String referrerToken = signIn(newMobile());
        String code = ApiClass.getClient().referralInfo(referrerToken, "").execute().body().getData().getReferral_code();

        String mobile = newMobile();
        // The spaces round the code check that the app trims it: the recorded body carries the
        // code alone.
        activity.nameInput.setText(" " + code + " ");
        String otp = sendCodeTo(mobile);
        // The form body the proxy recorded shows what went over the wire, mobile first and then
        // referral_code.
        assertEquals("mobile=" + mobile + "&referral_code=" + code, proxy.lastBody("send_login_otp"));
        typeOtp(otp);
        tapAction();
        assertEquals(DashboardActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals("mobile=" + mobile + "&otp=" + otp, proxy.lastBody("verify_login_otp"));
    }

    @Test
    public void loginGoesOnWhenTheAppDetailsCallFails() {
        // app_details answers with HTTP 500; login must still reach the dashboard with the token
        // saved but no contacts stored.
        proxy.fail("app_details", RecordingProxy.Fault.HTTP_500);
        String mobile = newMobile();
        typeOtp(sendCodeTo(mobile));
        tapAction();
        assertEquals(DashboardActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // Checked with >= 1, so a repeated call would not fail the test.
        assertTrue(proxy.count("app_details") >= 1);
        assertFalse(SharPrefClass.getLoginInToken(context).isEmpty());
        assertNoContactsStored();
    }

    @Test
    public void loginGoesOnWhenTheAppDetailsConnectionBreaks() {
        // DROP breaks the connection instead of replying, so the app sees a network failure rather
        // than an error status.
        proxy.fail("app_details", RecordingProxy.Fault.DROP);
        String mobile = newMobile();
        typeOtp(sendCodeTo(mobile));
        tapAction();
        assertEquals(DashboardActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(proxy.count("app_details") >= 1);
        assertTrue(SharPrefClass.getSignInSuccess(context));
        assertNoContactsStored();
    }

    @Test
    public void sendFailureShowsMessageAndKeepsNumberMode() {
        proxy.fail("send_login_otp", RecordingProxy.Fault.DROP);
        typeNumber(newMobile());
        tapAction();
        awaitReply();
        // A broken connection on send shows the generic network message, and the screen stays in
        // number mode with the action enabled.
        assertEquals("Network error. Please try again.", toast());
        assertNumberMode();
        assertTrue(activity.actionLayout.isEnabled());
    }

    @Test
    public void resendFailureLeavesResendUsable() {
        String mobile = newMobile();
        sendCodeTo(mobile);
        // 31 s of looper time passes the 30 s countdown, so resend is enabled before the failure
        // is set up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        proxy.fail("resend_otp", RecordingProxy.Fault.HTTP_500);
        tapResend();
        awaitReply();
        // The expected text comes from the app's string resources, not from a literal in the test.
        assertEquals(context.getString(R.string.err_resend_otp_failed), toast());
        // After the failed resend the label is enabled again, so the user can retry.
        assertTrue(activity.backLabel.isEnabled());
    }

    // ---------------------------------------------------------------- support contacts

    private void assertContactsStored() {
        assertEquals("+919000000001", SharPrefClass.getPreferenceString(context, SharPrefClass.KEY_PHONE_NUMBER1));
        assertEquals("https://t.me/example_results_channel",
                SharPrefClass.getPreferenceString(context, SharPrefClass.KEY_TELEGRAM_LINK));
        assertEquals("+919000000002", SharPrefClass.getPreferenceString(context, SharPrefClass.KEY_WHATSAP_NUMBER));
    }

    private void assertNoContactsStored() {
        // Unset keys read as "" through SharPrefClass, so empty means the contacts were never
        // saved.
        assertEquals("", SharPrefClass.getPreferenceString(context, SharPrefClass.KEY_PHONE_NUMBER1));
        assertEquals("", SharPrefClass.getPreferenceString(context, SharPrefClass.KEY_TELEGRAM_LINK));
        assertEquals("", SharPrefClass.getPreferenceString(context, SharPrefClass.KEY_WHATSAP_NUMBER));
    }
}
