/*
 * Tests the wallet screen in three cases: the figures and statement rows shown after wallet
 * credits on the server, what a session-expired reply clears from stored preferences, and the
 * messages shown with no login token or with an unreachable server. rowText is also used by
 * WithdrawFundActivityTest to read statement rows after a withdrawal.
 */
package com.zentenia.app;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentenia.app.activityclass.DashboardActivity;
import com.zentenia.app.activityclass.WalletActivity;
import com.zentenia.app.apiclass.ApiClass;
import com.zentenia.app.shareprefclass.ServerManager;
import com.zentenia.app.shareprefclass.SharPrefClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Wallet. */
public class WalletActivityTest extends AppTestBase {

    /** The text of a view in the statement row at the given position, once the list is laid out. */
    static String rowText(RecyclerView list, int position, int viewId) {
        // Rows are bound only after a measure and layout pass, so findViewHolderForAdapterPosition
        // would give null without these two calls; the 1080 by 1920 area is enough for the two
        // rows these tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId))
                .getText().toString();
    }

    @Test
    public void walletFromDashboardShowsServerFiguresAndStatement() throws Exception {
        String mobile = newMobile();
        signIn(mobile);
        // Credits of 500 and 250 give a deposit total of 750, a running balance of 500 then 750 on
        // the rows, and a transaction count of 2.
        server.creditWallet(mobile, 500, "Welcome bonus");
        server.creditWallet(mobile, 250, "Points added");
        SharPrefClass.setPreferenceBooleanData(context, "noticeShown", true);
        DashboardActivity dashboard = launch(DashboardActivity.class);
        dashboard.kolkataItem.performClick();
        Intent next = nextStarted(dashboard);
        assertEquals(WalletActivity.class.getName(), next.getComponent().getClassName());

        WalletActivity wallet = launch(WalletActivity.class, next);
        // The figures come from an asynchronous request, so the test waits for them; the balance
        // has no space after the rupee sign, while the deposit and withdraw texts do.
        waitFor(() -> wallet.availableText.getText().toString().equals("₹" + server.balance(mobile)));
        assertEquals("₹ 750", wallet.depositText.getText().toString());
        assertEquals("₹ 0", wallet.withdrawText.getText().toString());
        assertEquals("2", wallet.transactionsText.getText().toString());

        RecyclerView list = wallet.transactionRecycler;
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // Newest first.
        assertEquals("Points added", rowText(list, 0, R.id.txt_tnmnt_title));
        assertEquals("+₹250", rowText(list, 0, R.id.txt_tournament_fees));
        assertEquals("Bal ₹750", rowText(list, 0, R.id.txt_tournament_prize));
        assertEquals("SUCCESS", rowText(list, 0, R.id.txt_tournamennt_entry));
        assertEquals("Welcome bonus", rowText(list, 1, R.id.txt_tnmnt_title));
        assertEquals("Bal ₹500", rowText(list, 1, R.id.txt_tournament_prize));
    }

    @Test
    public void sessionExpiredCode505ClearsTheLoginAndLeavesTheFigures() {
        SharPrefClass.setLoginToken(context, "token-no-longer-valid");
        SharPrefClass.setSigninSuccess(context, true);
        // Storing coins first lets the test show that the 505 reply clears them, rather than the
        // value never having been set.
        SharPrefClass.setPreferenceString(context, SharPrefClass.KEY_COINS, "900");

        WalletActivity wallet = launch(WalletActivity.class);
        waitFor(() -> "Session expired".equals(toast()));
        assertEquals("", SharPrefClass.getLoginInToken(context));
        assertFalse(SharPrefClass.getSignInSuccess(context));
        assertEquals("", SharPrefClass.getCustomerCoins(context));
        assertEquals("0", wallet.availableText.getText().toString());
        assertEquals(0, wallet.transactionRecycler.getAdapter().getItemCount());
    }

    @Test
    public void withoutLoginOrServerTheUserIsToldAndNothingIsShown() {
        ActivityController<WalletActivity> screen = Robolectric.buildActivity(WalletActivity.class).setup();
        WalletActivity wallet = screen.get();
        assertEquals("Please login first", toast());

        // Signed in, then back to the screen while the server cannot be reached.
        SharPrefClass.setLoginToken(context, "some-token");
        // Port 1 on loopback makes every request fail to connect; refresh is needed because a
        // client made earlier keeps its old URL, as ServerUrlSettingTest shows.
        ServerManager.saveServerUrl("http://127.0.0.1:1/");
        ApiClass.refresh();
        // Pausing and resuming makes the screen load again, this time with a token set, so the
        // request reaches the unreachable server and the network error is shown.
        screen.pause().resume();
        waitFor(() -> "Network error".equals(toast()));
        assertEquals("0", wallet.availableText.getText().toString());
        assertTrue(wallet.statements.isEmpty());
    }
}
