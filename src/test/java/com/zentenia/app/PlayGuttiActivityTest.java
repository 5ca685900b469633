/*
 * Tests the Gutti bid screen under Robolectric against the test server. They cover placing bids
 * for a chosen session, with checks on the wallet debit and the recorded bids. They also check
 * that empty or zero amounts are refused, that server or network failures leave the screen open,
 * that closed sessions are blocked, and that the one-second countdown tick and its date arithmetic
 * work. Games come from PlayScreens (openGame, frClosedGame), and intents carry the same extras as
 * the game list, so each test starts from real server state. Tests read activity fields such as
 * frSelected, frClosed, handler and tickRunnable directly, and call updateCountdown statically.
 */
package com.zentenia.app;

import static com.zentenia.app.PlayScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zentenia.app.activityclass.PlayGuttiActivity;
import com.zentenia.app.activityclass.SelectPlayActivity;
import com.zentenia.app.apiclass.ApiClass;
import com.zentenia.app.shareprefclass.ServerManager;

import java.time.Duration;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Play Gutti. */
public class PlayGuttiActivityTest extends AppTestBase {

    /**
     * Builds the intent SelectPlayActivity would receive, then retargets it at PlayGuttiActivity,
     * so the session chooser is skipped.
     */
    private PlayGuttiActivity gutti(String gameId) throws Exception {
        return launch(PlayGuttiActivity.class, selectPlayIntent(context, gameId).setClass(context, PlayGuttiActivity.class));
    }

    @Test
    public void bidFromSelectPlayIsPlacedForTheChosenSessionAndDebitsTheWallet() throws Exception {
        String mobile = newMobile();
        signIn(mobile);
        server.creditWallet(mobile, 500, null);
        SelectPlayActivity select = launch(SelectPlayActivity.class, selectPlayIntent(context, openGame(server)));
        select.firstRoundLayout.performClick();
        // Launches the intent the chooser started after the first-round tap, so the screen gets
        // the extras the app itself passes on.
        PlayGuttiActivity gutti = launch(PlayGuttiActivity.class, nextStarted(select));

        // The grid has 100 rows in 5 columns. Rows show zero-padded numbers, so position 7 shows
        // "07" and position 99 shows "99".
        assertEquals(100, gutti.numberGrid.getAdapter().getItemCount());
        assertEquals(5, ((GridLayoutManager) gutti.numberGrid.getLayoutManager()).getSpanCount());
        type(gutti.numberGrid, 7, "10");
        type(gutti.numberGrid, 99, "25");
        assertEquals("99", text(row(gutti.numberGrid, 99), R.id.tvNumber));
        // Worked total: 10 + 25 = 35, shown as "₹35"; after submit the wallet goes from 500 to
        // 465.
        assertEquals("₹35", gutti.totalAmountText.getText().toString());
        assertEquals(View.VISIBLE, gutti.summaryLayout.getVisibility());
        assertEquals("07 99", chips(gutti.selectedNumbersLayout));

        // Choosing SR clears frSelected, so both bids are expected as SR even though the screen
        // was opened from the first round.
        gutti.srLayout.performClick();
        assertFalse(gutti.frSelected);
        gutti.submitButton.performClick();
        waitFor(gutti::isFinishing);
        assertEquals("Bid placed successfully", toast());
        assertEquals(465, server.balance(mobile));
        // placedBids lists oldest first, so the bid on 07 comes before the bid on 99.
        assertEquals(List.of("gutti SR 07 10", "gutti SR 99 25"), placedBids(context));
    }

    @Test
    public void emptyOrZeroAmountsAreRefusedAndFailedSubmitsKeepTheScreen() throws Exception {
        String mobile = newMobile();
        signIn(mobile);
        PlayGuttiActivity gutti = gutti(openGame(server));
        // With nothing typed, submit gives the same refusal as an explicit "0" below.
        gutti.submitButton.performClick();
        assertEquals("Please enter bid amount", toast());
        type(gutti.numberGrid, 3, "0");
        gutti.submitButton.performClick();
        assertEquals("Please enter bid amount", toast());

        // No coins: the server refuses and the screen stays with the entered amount.
        type(gutti.numberGrid, 3, "20");
        // The new user was never credited, so the server refuses and the balance stays 0.
        gutti.submitButton.performClick();
        waitFor(() -> "Insufficient balance".equals(toast()));
        assertFalse(gutti.isFinishing());
        assertEquals(0, server.balance(mobile));
        // Nothing listens on loopback port 1, so after the saved URL changes and ApiClass.refresh
        // runs, the same submit is expected to end in a network error.
        ServerManager.saveServerUrl("http://127.0.0.1:1/");
        ApiClass.refresh();
        gutti.submitButton.performClick();
        waitFor(() -> "Network error".equals(toast()));
        assertFalse(gutti.isFinishing());
        // Back still closes the screen after both failed submits.
        gutti.backLayout.performClick();
        assertTrue(gutti.isFinishing());
    }

    @Test
    public void closedSessionsCannotBeChosenOrBidOn() throws Exception {
        signIn(newMobile());
        // FR closed a minute ago, so the game list already reports FR as closed.
        String gameId = frClosedGame(server);
        PlayGuttiActivity gutti = gutti(gameId);
        assertFalse(gutti.frSelected);
        assertEquals("GAME OVER", gutti.frStatusText.getText().toString());
        gutti.frLayout.performClick();
        // Tapping a closed FR does not select it. The grid stays visible because SR is still open.
        assertFalse(gutti.frSelected);
        assertEquals(View.VISIBLE, gutti.numberGrid.getVisibility());

        // Opened while the list still called FR open: the first tick finds its close passed.
        Intent stale = gutti.getIntent().putExtra("fr_closed", false);
        gutti = launch(PlayGuttiActivity.class, stale);
        // Runs the pending main-looper work, including the first tick, which finds the FR close
        // already passed and hides the grid.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gutti.frClosed);
        assertEquals(View.GONE, gutti.numberGrid.getVisibility());
        assertEquals("FR GAME OVER", gutti.gameOverText.getText().toString());
        // row() lays the grid out itself, so an amount can still be typed while it is hidden;
        // submit must still refuse with the label text.
        type(gutti.numberGrid, 1, "5");
        gutti.submitButton.performClick();
        assertEquals("FR GAME OVER", toast());

        // With every closed flag set, tapping SR does not move the choice off FR, and both label
        // and toast show plain "GAME OVER".
        gutti = launch(PlayGuttiActivity.class, stale.putExtra("fr_closed", true).putExtra("sr_closed", true)
                .putExtra("game_closed", true));
        gutti.srLayout.performClick();
        assertTrue(gutti.frSelected);
        assertEquals("GAME OVER", gutti.gameOverText.getText().toString());
        gutti.submitButton.performClick();
        assertEquals("GAME OVER", toast());
    }

    @Test
    public void tickRepeatsEverySecondUntilTheScreenIsDestroyed() throws Exception {
        signIn(newMobile());
        // Keeps the ActivityController so the test can later drive pause, stop and destroy itself.
        ActivityController<PlayGuttiActivity> screen = Robolectric.buildActivity(PlayGuttiActivity.class,
                selectPlayIntent(context, openGame(server)).setClass(context, PlayGuttiActivity.class)).setup();
        PlayGuttiActivity gutti = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        // An open game closes at 11:59 PM. The countdown is hh:mm:ss in parentheses, and the
        // "F"/"S" prefix completes "FR"/"SR".
        String countdown = "R Close: 11:59 PM \\(\\d\\d:\\d\\d:\\d\\d\\)";
        assertTrue(gutti.frCloseLabel.getText().toString().matches("F" + countdown));
        assertTrue(gutti.srCloseLabel.getText().toString().matches("S" + countdown));
        // Blanking the label and advancing the clock one second shows the tick wrote it again.
        gutti.frCloseLabel.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(gutti.frCloseLabel.getText().toString().startsWith("FR Close: 11:59 PM ("));
        assertTrue(gutti.handler.hasCallbacks(gutti.tickRunnable));
        screen.pause().stop().destroy();
        // After destroy no tick is queued, so the repeating callback stopped with the screen.
        assertFalse(gutti.handler.hasCallbacks(gutti.tickRunnable));
    }

    @Test
    public void countdownCountsToTheNextDayWhenCloseIsBeforeOpenAndFallsBackOnBadTimes() throws Exception {
        // A bare intent with no extras; the test sets the fields it needs directly.
        PlayGuttiActivity gutti = launch(PlayGuttiActivity.class, new Intent(context, PlayGuttiActivity.class));
        TextView label = gutti.frCloseLabel;
        // Close about two hours from now, on the day after "date", with FR opening later in the day.
        ZonedDateTime close = istNow().plusHours(2).withSecond(0).withNano(0);
        // A close in hour 23 could be 11:59 PM, equal to the FR open. Adding an hour keeps it
        // strictly earlier, e.g. 21:59 + 2 h = 23:59, moved to 00:59 the next day.
        close = close.getHour() == 23 ? close.plusHours(1) : close;
        String closeText = HM.format(close);
        // date is the day before the close, so the countdown is in the future only if the screen
        // moves a close that precedes FR open onto the next day.
        gutti.date = close.toLocalDate().minusDays(1).toString();
        gutti.frOpenTime = "11:59 PM";
        PlayGuttiActivity.updateCountdown(gutti, label, "FR Close: ", closeText, false);
        // Measured after the call. The 2-second tolerance covers the time between the screen's
        // reading of the clock and this one.
        long left = Duration.between(ZonedDateTime.now(IST), close).getSeconds();
        // Pulls the hh:mm:ss text out of the parentheses for comparison.
        String shown = label.getText().toString(), hms = shown.replaceAll(".*\\((.*)\\)", "$1");
        assertTrue(shown, shown.startsWith("FR Close: " + closeText + " (") && Math.abs(LocalTime.parse(hms)
                .toSecondOfDay() - left) <= 2);
        assertFalse(gutti.frClosed);

        // The same close on "date" itself has passed: FR is marked closed.
        gutti.frOpenTime = "12:00 AM";
        // With FR opening at midnight, the close no longer precedes the open, so it falls on date
        // itself, which is yesterday, and counts as passed.
        PlayGuttiActivity.updateCountdown(gutti, label, "FR Close: ", closeText, false);
        assertEquals("FR Close: " + closeText + " (Closed)", label.getText().toString());
        assertTrue(gutti.frClosed);
        assertFalse(gutti.gameClosed);
        assertEquals("GAME OVER", gutti.frStatusText.getText().toString());

        // Times or dates that do not parse strictly show the close time without a countdown.
        String[][] bad = {{"12:00 AM", "13:30", "2030-01-01"}, {"9 AM", "11:00 PM", "2030-01-01"},
            {"12:00 AM", "11:00 PM", "2030-02-30"}};
        for (String[] c : bad) {
            gutti.frOpenTime = c[0];
            gutti.date = c[2];
            PlayGuttiActivity.updateCountdown(gutti, gutti.srCloseLabel, "SR Close: ", c[1], false);
            assertEquals("SR Close: " + c[1], gutti.srCloseLabel.getText().toString());
        }
        assertFalse(gutti.srClosed);
        // A null close time shows "--" in place of a time.
        PlayGuttiActivity.updateCountdown(gutti, label, "FR Close: ", null, false);
        assertEquals("FR Close: --", label.getText().toString());
    }
}
