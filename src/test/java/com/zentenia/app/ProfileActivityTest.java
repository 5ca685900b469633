/*
 * Drives a new user through OTP login, the dashboard and the profile tile. It then checks the
 * profile's name, phone and coins, and that each tapped view starts the expected intent. It ends
 * with logout clearing the stored token and coins. The Telegram link is set on the server first
 * and restored in finally, so later tests see the default.
 */
package com.zentenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zentenia.app.activityclass.AuthActivity;
import com.zentenia.app.activityclass.ChatActivity;
import com.zentenia.app.activityclass.DashboardActivity;
import com.zentenia.app.activityclass.ProfileActivity;
import com.zentenia.app.activityclass.ReferralActivity;
import com.zentenia.app.activityclass.WalletActivity;
import com.zentenia.app.activityclass.WithdrawFundActivity;
import com.zentenia.app.shareprefclass.SharPrefClass;

import org.junit.Test;

/** The profile screen, reached as a new user does: login, dashboard, profile tile. */
public class ProfileActivityTest extends AppTestBase {

    /**
     * Taps the view and returns the intent the profile started, for the caller to inspect.
     */
    private static Intent click(ProfileActivity p, int viewId) {
        p.findViewById(viewId).performClick();
        return nextStarted(p);
    }

    @Test
    public void profileShowsTheUserAndEachActionDoesItsJob() throws Exception {
        String mobile = newMobile();
        server.setTelegramLink("https://t.me/profile_test");
        try {
            AuthActivity auth = launch(AuthActivity.class);
            auth.phoneInput.setText(mobile);
            auth.actionLayout.performClick();
            // The OTP request is asynchronous; the OTP field is used only once the screen has
            // switched modes.
            waitFor(() -> auth.inOtpMode);
            // Credited before the OTP is submitted, so the dashboard's balance fetch after login
            // sees 40.
            server.creditWallet(mobile, 40, null);
            auth.otpInput.setText(server.lastOtp(mobile));
            auth.actionLayout.performClick();
            DashboardActivity d = launch(DashboardActivity.class, nextStarted(auth));
            // Waits until the dashboard has stored the coins; opening the profile sooner could
            // show an empty balance.
            waitFor(() -> !SharPrefClass.getCustomerCoins(context).isEmpty());
            d.reportItem.performClick();
            ProfileActivity p = launch(ProfileActivity.class, nextStarted(d));
            // The display name is "User" followed by the mobile from its seventh character on.
            assertEquals("User" + mobile.substring(6), p.nameValue.getText().toString());
            assertEquals(mobile, p.phoneText.getText().toString());
            assertEquals("40", p.coinsText.getText().toString());

            Intent dial = click(p, R.id.avatarView);
            // The avatar opens the dialer on a fixed number, not the user's own.
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:+919000000001", dial.getDataString());
            assertEquals(ChatActivity.class.getName(), click(p, R.id.menuLayout).getComponent().getClassName());
            assertEquals(WalletActivity.class.getName(), click(p, R.id.CardWalletLayout).getComponent().getClassName());
            assertEquals("https://t.me/profile_test", click(p, 2131296964).getDataString());
            assertEquals(WithdrawFundActivity.class.getName(), click(p, R.id.CardBankLayout).getComponent().getClassName());
            assertEquals("https://wa.me/919000000002", click(p, 2131296465).getDataString());

            // The referral card gets its listener only after an asynchronous load; a tap sooner
            // would start nothing.
            waitFor(p.referralCard::hasOnClickListeners);
            Intent referral = click(p, R.id.CardReferralLayout);
            assertEquals(ReferralActivity.class.getName(), referral.getComponent().getClassName());
            assertEquals("User" + mobile.substring(6), referral.getStringExtra("username"));

            Intent logout = click(p, R.id.actionText);
            assertEquals(AuthActivity.class.getName(), logout.getComponent().getClassName());
            // Exactly these two flags, so the login screen replaces the whole task and back cannot
            // return to signed-in screens.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, logout.getFlags());
            assertTrue(p.isFinishing());
            // Logout leaves both the token and the coins as empty strings.
            assertEquals("", SharPrefClass.getLoginInToken(context));
            assertEquals("", SharPrefClass.getCustomerCoins(context));
        } finally {
            // Restores the default link even when an assertion fails.
            server.setTelegramLink("https://t.me/example_results_channel");
        }
    }
}
