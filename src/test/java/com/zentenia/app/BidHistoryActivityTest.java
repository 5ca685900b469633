/*
 * Checks the bid history screen against the test server: bids placed through the API must be
 * listed newest first, each with its outcome. A screen with no bids, or with no reachable server,
 * must show only the empty text. Each case signs in a fresh mobile number. The first case opens
 * the activity through an ActivityController, so it can check the progress bar between create and
 * start.
 */
package com.zentenia.app;

import static com.zentenia.app.PlayScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zentenia.app.activityclass.BidHistoryActivity;
import com.zentenia.app.apiclass.ApiClass;
import com.zentenia.app.shareprefclass.ServerManager;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Bid history. */
public class BidHistoryActivityTest extends AppTestBase {

    @Test
    public void placedBidsAreListedNewestFirstWithTheirOutcome() throws Exception {
        // A fresh number gives the account no earlier bids, so the list holds exactly the two
        // placed below.
        String mobile = newMobile();
        String token = signIn(mobile);
        server.creditWallet(mobile, 100, null);
        String gameId = openGame(server);
        // A single-bid request body; the format slots take the game id, game type, bid number and
        // points, in that order.
        String bid = "{\"bids\":[{\"game_id\":\"%s\",\"game_type\":\"%s\",\"period_type\":\"FR\",\"bid_number\":\"%s\","
                + "\"bid_points\":%d}]}";
        ApiClass.getClient().shillongPlaceBid(token, String.format(bid, gameId, "gutti", "42", 10)).execute();
        // The ending bid is placed second, so newest-first ordering puts it at position 0.
        ApiClass.getClient().shillongPlaceBid(token, String.format(bid, gameId, "ending", "17", 4)).execute();
        // Declares 17 as today's result in IST, which settles both bids before the screen loads
        // them.
        server.setResult(gameId, LocalDate.now(IST).toString(), "17", null);

        // Only create runs here, so the state before any load has finished can be checked.
        ActivityController<BidHistoryActivity> controller = Robolectric.buildActivity(BidHistoryActivity.class).create();
        BidHistoryActivity screen = controller.get();
        // The progress bar is already visible after create, before start and resume.
        assertEquals(View.VISIBLE, screen.progressBar.getVisibility());
        controller.start().resume().visible();
        // Loading runs off the main thread, so the test waits for the progress bar to hide before
        // reading the list.
        waitFor(() -> screen.progressBar.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.bidList.getVisibility());
        assertEquals(View.GONE, screen.emptyText.getVisibility());
        assertEquals(2, screen.bidList.getAdapter().getItemCount());
        // The ending bid on 17 matches the declared result 17 and reads Won; the gutti bid on 42
        // below reads Lost.
        assertEquals("ending FR 17 4 Won", line(screen.bidList, 0));
        assertEquals("gutti FR 42 10 Lost", line(screen.bidList, 1));
        View first = row(screen.bidList, 0);
        assertTrue(text(first, R.id.txtGameName).startsWith("Test Game "));
        // The row date is today's IST date as "dd MMM" in the default locale, for example "05
        // Mar".
        assertEquals(LocalDate.now(IST).format(DateTimeFormatter.ofPattern("dd MMM", Locale.getDefault())),
                text(first, R.id.txtDate));
    }

    @Test
    public void noBidsOrNoServerShowTheEmptyText() throws Exception {
        signIn(newMobile());
        BidHistoryActivity screen = launch(BidHistoryActivity.class);
        waitFor(() -> screen.progressBar.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.emptyText.getVisibility());
        assertEquals(View.GONE, screen.bidList.getVisibility());

        // Points the client at an address where no server answers, and refresh makes ApiClass use
        // the new URL.
        ServerManager.saveServerUrl("http://127.0.0.1:1/");
        ApiClass.refresh();
        BidHistoryActivity offline = launch(BidHistoryActivity.class);
        waitFor(() -> offline.progressBar.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, offline.emptyText.getVisibility());
        assertEquals(View.GONE, offline.bidList.getVisibility());
        // A failed load also shows a toast, besides the empty text.
        assertNotNull(toast());
    }

    /**
     * Joins a row's type, period, number, points and status with single spaces, for example "gutti
     * FR 42 10 Lost".
     */
    private static String line(RecyclerView list, int position) {
        View v = row(list, position);
        return text(v, R.id.txtGameType) + " " + text(v, R.id.txtPeriod) + " " + text(v, R.id.txtBidNumber) + " "
                + text(v, R.id.txtBidPoints) + " " + text(v, R.id.txtStatus);
    }
}
