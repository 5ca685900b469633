/*
 * Exercises the dashboard against the test server: coins, profile preferences and the game list
 * after load, navigation from the tiles, referral and Telegram buttons, pull to refresh, session
 * handling when the server is unreachable or refuses the token, the one-time notice dialog, and
 * closed game rows. Games are added with unique names and times computed from the current IST
 * clock, so each one is reliably open or closed whenever the test runs. Rows are bound directly
 * through the dashboard's adapter into a view holder. Tests that change server-wide settings
 * restore them in finally blocks.
 */
package com.zentenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zentenia.app.activityclass.AddCoinActivity;
import com.zentenia.app.activityclass.AuthActivity;
import com.zentenia.app.activityclass.BidHistoryActivity;
import com.zentenia.app.activityclass.ChatActivity;
import com.zentenia.app.activityclass.DashboardActivity;
import com.zentenia.app.activityclass.ProfileActivity;
import com.zentenia.app.activityclass.ReferralActivity;
import com.zentenia.app.activityclass.ResultChartActivity;
import com.zentenia.app.activityclass.SelectPlayActivity;
import com.zentenia.app.activityclass.WalletActivity;
import com.zentenia.app.activityclass.WithdrawFundActivity;
import com.zentenia.app.adapterclass.DashboardGameAdapter;
import com.zentenia.app.apiclass.ApiClass;
import com.zentenia.app.shareprefclass.ServerManager;
import com.zentenia.app.shareprefclass.SharPrefClass;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;

/** The dashboard. */
public class DashboardActivityTest extends AppTestBase {
    /**
     * The server's game times are read in this zone, so times built here use it as well.
     */
    private static final ZoneId IST = ZoneId.of("Asia/Kolkata");
    /**
     * Twelve-hour time with an English AM/PM marker, for example "02:05 PM", the format addGame
     * takes.
     */
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    /**
     * The notice that noticeShowsUntilDismissedThenNeverAgain restores, so later tests see the
     * usual text.
     */
    private static final String DEFAULT_NOTICE =
            "Welcome! Results are declared every day after each round closes. Play responsibly.";

    /** Both rounds close in an hour and open again in two: open at any time of day. */
    static String addOpenGame(String name) {
        LocalTime now = LocalTime.now(IST);
        // At 10:15 IST the close time is "11:15 AM" and the open time "12:15 PM"; both rounds get
        // the same pair.
        String close = HM.format(now.plusHours(1)), open = HM.format(now.plusHours(2));
        return server.addGame(name, open, close, open, close);
    }

    /** Both rounds ran from midnight to this minute, which has begun: closed at any time of day. */
    static String addClosedGame(String name) throws InterruptedException {
        // In the last two seconds before midnight, sleeps past midnight so the minute read below
        // belongs to the new day.
        if (LocalTime.now(IST).isAfter(LocalTime.of(23, 59, 58))) {
            Thread.sleep(3000);
        }
        String close = HM.format(LocalTime.now(IST));
        // Each round runs from 12:00 AM to the current minute.
        return server.addGame(name, "12:00 AM", close, "12:00 AM", close);
    }

    /**
     * Finds a game by name with a linear scan, or returns -1; tests poll this until an added game
     * has loaded.
     */
    static int indexOf(DashboardActivity d, String name) {
        for (int i = 0; i < d.games.size(); i++) {
            if (name.equals(d.games.get(i).getGameName())) return i;
        }
        return -1;
    }

    /** Binds the game's row through the dashboard's adapter, into holder h when given. */
    static View row(DashboardActivity d, String name, DashboardGameAdapter.GameViewHolder h) {
        // Creates a holder of view type 0 only when the caller passes none, so a given holder can
        // be rebound.
        if (h == null) h = d.gameAdapter.createViewHolder(d.rvGames, 0);
        d.gameAdapter.bindViewHolder(h, indexOf(d, name));
        return h.itemView;
    }

    /**
     * Reads one string from the app's shared preferences.
     */
    private String pref(String key) {
        return SharPrefClass.getPreferenceString(context, key);
    }

    @Test
    public void newUserSeesCoinsAndGamesAndOpensAnOpenGame() throws Exception {
        String mobile = newMobile();
        signIn(mobile);
        server.creditWallet(mobile, 250, null);
        // nanoTime keeps the game name unique among games that other tests put on the same server.
        String name = "Open " + System.nanoTime(), id = addOpenGame(name);
        DashboardActivity d = launch(DashboardActivity.class);
        // Coins, games and the profile all arrive asynchronously, so the test waits for all three
        // before checking preferences.
        waitFor(() -> d.coinsText.getText().toString().equals("250") && indexOf(d, name) >= 0 && !d.isFetchingProfile);
        // The default user name is "User" plus the mobile from index 6, so 9876543210 gives
        // "User3210".
        assertEquals("User" + mobile.substring(6), pref(SharPrefClass.KEY_USER_NAME));
        assertEquals(mobile, pref(SharPrefClass.KEY_PHONE_NUMBER));
        assertEquals("250", pref(SharPrefClass.KEY_COINS));
        // The withdrawal limits, 100 and 50000, are stored from the profile response.
        assertEquals("100", pref(SharPrefClass.KEY_MIN_EXTRACT_COINS));
        assertEquals("50000", pref(SharPrefClass.KEY_MAX_EXTRACT_COINS));

        // Play Now on an open game starts SelectPlayActivity, with the game's fields as extras.
        row(d, name, null).findViewById(R.id.btnPlayNow).performClick();
        Intent next = nextStarted(d);
        assertEquals(SelectPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("game_id"));
        assertEquals(name, next.getStringExtra("game_name"));
        assertEquals(d.games.get(indexOf(d, name)).getFrCloseTime(), next.getStringExtra("fr_close_time"));
        assertEquals(d.games.get(indexOf(d, name)).getDate(), next.getStringExtra("date"));
        // The default is true, so this passes only when the extra is present and false.
        assertFalse(next.getBooleanExtra("game_closed", true));
    }

    @Test
    public void tilesReferralAndTelegramButtonsOpenTheirScreens() throws Exception {
        String mobile = newMobile();
        signIn(mobile);
        // The link is changed on the shared server, so the finally block puts back the usual one.
        server.setTelegramLink("https://t.me/dashboard_test");
        try {
            DashboardActivity d = launch(DashboardActivity.class);
            View[] tiles = {d.shilongTeerItem, d.resultItem, d.kolkataItem, d.dearItem, d.reportItem,
                    d.historyItem, d.rulesItem, d.supportItem};
            // This array runs parallel to tiles: tile i must open screens[i], for example
            // kolkataItem opens WalletActivity.
            Class<?>[] screens = {BidHistoryActivity.class, ResultChartActivity.class, WalletActivity.class,
                    ChatActivity.class, ProfileActivity.class, AddCoinActivity.class, AddCoinActivity.class,
                    WithdrawFundActivity.class};
            for (int i = 0; i < tiles.length; i++) {
                tiles[i].performClick();
                assertEquals(screens[i].getName(), nextStarted(d).getComponent().getClassName());
            }

            // The referral click listener is attached only after data loads, and a click before
            // that would start nothing.
            waitFor(d.referralContainer::hasOnClickListeners);
            d.referralContainer.performClick();
            Intent referral = nextStarted(d);
            assertEquals(ReferralActivity.class.getName(), referral.getComponent().getClassName());
            assertEquals("User" + mobile.substring(6), referral.getStringExtra("username"));
            String code = referral.getStringExtra("referral_code");
            // The share link is the server base URL, then "r/", then the user's referral code.
            assertEquals(server.baseUrl() + "r/" + code, referral.getStringExtra("share_link"));
            assertTrue(referral.getStringExtra("share_text").contains(code));
            // A new user sees a 5 percent commission and nothing earned yet.
            assertEquals("5", referral.getStringExtra("commission_percent"));
            assertEquals("0.00", referral.getStringExtra("total_earned"));

            // The profile button opens the Telegram link as an ACTION_VIEW intent.
            d.profileButton.performClick();
            Intent telegram = nextStarted(d);
            assertEquals(Intent.ACTION_VIEW, telegram.getAction());
            assertEquals("https://t.me/dashboard_test", telegram.getDataString());
        } finally {
            server.setTelegramLink("https://t.me/example_results_channel");
        }
    }

    @Test
    public void pullToRefreshShowsNewCoinsAndGames() throws Exception {
        String mobile = newMobile();
        signIn(mobile);
        DashboardActivity d = launch(DashboardActivity.class);
        waitFor(() -> !d.games.isEmpty() && !pref(SharPrefClass.KEY_USER_NAME).isEmpty());
        // Lets the first load's refresh indicator settle, so isRefreshing below reflects the pull
        // alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(d.swipeRefresh.isRefreshing());

        server.creditWallet(mobile, 75, null);
        String name = "Refresh " + System.nanoTime();
        addOpenGame(name);
        // A finished pull gesture calls the layout's listener; Robolectric runs no drag animation.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is private, so reflection must make it readable.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(d.swipeRefresh)).onRefresh();
        // The indicator turns on as soon as the listener runs.
        assertTrue(d.swipeRefresh.isRefreshing());
        // The coins show the balance of 75 credited after the first load.
        waitFor(() -> d.coinsText.getText().toString().equals("75") && indexOf(d, name) >= 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(d.swipeRefresh.isRefreshing());
    }

    @Test
    public void sessionIsKeptOfflineAndDroppedWhenTheServerRefusesIt() throws Exception {
        String mobile = newMobile();
        String old = signIn(mobile);

        // No server answers at this address, so the profile fetch fails.
        ServerManager.saveServerUrl("http://127.0.0.1:1/");
        // Rebuilds the client so it uses the new URL.
        ApiClass.refresh();
        DashboardActivity offline = launch(DashboardActivity.class);
        waitFor(() -> !offline.isFetchingProfile);
        // A network failure keeps the saved token and opens no other screen.
        assertEquals(old, SharPrefClass.getLoginInToken(context));
        assertNull(shadowOf(offline).getNextStartedActivity());

        pointAppAtServer();
        signIn(mobile); // signed in on another phone: the server drops the old session
        // Restores the token that the second sign-in replaced, so the server refuses it.
        SharPrefClass.setLoginToken(context, old);
        DashboardActivity d = launch(DashboardActivity.class);
        Intent next = nextStarted(d);
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
        // Exactly these flags start login as a new task and clear the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(d.isFinishing());
        assertFalse(d.isFetchingProfile);
        // A refused session clears both the token and the signed-in flag.
        assertEquals("", SharPrefClass.getLoginInToken(context));
        assertFalse(SharPrefClass.getSignInSuccess(context));
    }

    @Test
    public void noticeShowsUntilDismissedThenNeverAgain() throws Exception {
        signIn(newMobile());
        server.setNotice("Results at 4 PM today");
        try {
            DashboardActivity first = launch(DashboardActivity.class);
            // The notice arrives asynchronously, so the test waits until its dialog is showing.
            waitFor(() -> first.dialog != null && first.dialog.isShowing());
            assertEquals("Results at 4 PM today",
                    ((TextView) first.dialog.findViewById(R.id.tvNoticeMessage)).getText().toString());
            first.dialog.findViewById(R.id.btnDismiss).performClick();
            assertFalse(first.dialog.isShowing());

            DashboardActivity second = launch(DashboardActivity.class);
            waitFor(() -> !second.games.isEmpty());
            // Absence gives nothing to wait for, so the main looper runs 25 times with 20 ms
            // sleeps to let a second notice appear if it would.
            for (int i = 0; i < 25; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertNull(second.dialog);
        } finally {
            server.setNotice(DEFAULT_NOTICE);
        }
    }

    @Test
    public void closedGameRowCannotBeOpened() throws Exception {
        signIn(newMobile());
        String open = "Open " + System.nanoTime(), closed = "Closed " + System.nanoTime();
        addOpenGame(open);
        addClosedGame(closed);
        DashboardActivity d = launch(DashboardActivity.class);
        waitFor(() -> indexOf(d, open) >= 0 && indexOf(d, closed) >= 0);

        // The same holder first shows the open game, then is recycled for the closed one.
        DashboardGameAdapter.GameViewHolder h = d.gameAdapter.createViewHolder(d.rvGames, 0);
        // Binding the open game first leaves the holder with an enabled button and a click
        // listener that the closed binding must clear.
        row(d, open, h);
        View item = row(d, closed, h);
        assertEquals("TIME OUT", ((TextView) item.findViewById(R.id.tvPlayNow)).getText().toString());
        View play = item.findViewById(R.id.btnPlayNow);
        assertFalse(play.isEnabled());
        // performClick still runs listeners on a disabled view, so false here means the closed row
        // has no click listener at all.
        assertFalse(play.performClick());
        assertNull(shadowOf(d).getNextStartedActivity());
    }
}
