/*
 * Tests the Housing / Ending bid screen: each list offers ten digits, and an amount typed against
 * a digit bids it across ten two-digit numbers, with the total and the wallet debit derived from
 * that. Other cases cover which FR/SR tab is allowed when a round is closed, and the refusal of
 * empty, invalid or game-over submits. The screen is reached from SelectPlayActivity's
 * second-round tile, or launched directly with an intent retargeted from selectPlayIntent.
 */
package com.zentenia.app;

import static com.zentenia.app.PlayScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zentenia.app.activityclass.HousingEndingActivity;
import com.zentenia.app.activityclass.SelectPlayActivity;

import java.util.List;

import org.junit.Test;

/** Housing / Ending. */
public class HousingEndingActivityTest extends AppTestBase {

    @Test
    public void housingAndEndingDigitsBidTenNumbersEach() throws Exception {
        String mobile = newMobile();
        signIn(mobile);
        server.creditWallet(mobile, 200, null);
        SelectPlayActivity select = launch(SelectPlayActivity.class, selectPlayIntent(context, openGame(server)));
        // The second-round tile starts HousingEndingActivity, and its intent is launched next.
        select.secondRoundLayout.performClick();
        HousingEndingActivity screen = launch(HousingEndingActivity.class, nextStarted(select));

        // Each list offers the ten digits 0 to 9.
        assertEquals(10, screen.housingList.getAdapter().getItemCount());
        assertEquals(10, screen.endingList.getAdapter().getItemCount());
        // Types 5 against housing digit 3, then 2 against ending digit 7.
        type(screen.housingList, 3, "5");
        type(screen.endingList, 7, "2");
        assertEquals("H3 E7", chips(screen.selectedNumbersLayout));
        // Each digit bids ten numbers, so (5 + 2) × 10 = ₹70.
        assertEquals("₹70", screen.totalAmountText.getText().toString());
        assertEquals(View.VISIBLE, screen.summaryLayout.getVisibility());

        screen.srTab.performClick();
        assertTrue(screen.srTab.isSelected() && !screen.frTab.isSelected());
        screen.submitButton.performClick();
        // A successful submit finishes the screen, so the test waits for that.
        waitFor(screen::isFinishing);
        assertEquals("Bid placed successfully", toast());
        // 200 credited minus the 70 spent leaves 130.
        assertEquals(130, server.balance(mobile));
        List<String> placed = placedBids(context);
        // Ten housing bids plus ten ending bids make 20.
        assertEquals(20, placed.size());
        // Housing 3 covers 30 to 39 at 5 each, and ending 7 covers 07 to 97 at 2 each.
        assertEquals(List.of("housing SR 30 5", "housing SR 39 5", "ending SR 07 2", "ending SR 97 2"),
                List.of(placed.get(0), placed.get(9), placed.get(10), placed.get(19)));
    }

    @Test
    public void closedSessionsDecideTheTabAndEmptyOrClosedSubmitsAreRefused() throws Exception {
        String mobile = newMobile();
        signIn(mobile);
        server.creditWallet(mobile, 100, null);
        // The FR-closed game's intent is retargeted straight to this screen.
        HousingEndingActivity screen = launch(HousingEndingActivity.class,
                selectPlayIntent(context, frClosedGame(server)).setClass(context, HousingEndingActivity.class));
        // FR is closed, so the screen opens on SR, and tapping FR does not switch.
        assertFalse(screen.frSelected);
        assertTrue(screen.srTab.isSelected());
        screen.frTab.performClick();
        assertFalse(screen.frSelected);
        assertEquals(View.VISIBLE, screen.housingList.getVisibility());
        assertEquals(View.GONE, screen.gameOverView.getVisibility());

        // Submitting with nothing typed is refused.
        screen.submitButton.performClick();
        assertEquals("Please enter bid amount", toast());
        // A negative amount and a non-number count for nothing, so the summary stays hidden.
        type(screen.housingList, 1, "-4");
        type(screen.endingList, 1, "x");
        assertEquals(View.GONE, screen.summaryLayout.getVisibility());
        screen.submitButton.performClick();
        assertEquals("Please enter bid amount", toast());

        // Relaunches with both rounds closed and the game closed.
        screen = launch(HousingEndingActivity.class, screen.getIntent().putExtra("sr_closed", true)
                .putExtra("game_closed", true));
        assertEquals("GAME OVER", screen.gameOverText.getText().toString());
        assertEquals(View.GONE, screen.housingList.getVisibility());
        // Tapping SR while SR is closed leaves frSelected true.
        screen.srTab.performClick();
        assertTrue(screen.frSelected);
        type(screen.endingList, 2, "3");
        screen.submitButton.performClick();
        // A game-over submit is refused, and the balance stays at 100.
        assertEquals("GAME OVER", toast());
        assertEquals(100, server.balance(mobile));
        // The back layout finishes the screen.
        screen.backLayout.performClick();
        assertTrue(screen.isFinishing());
    }
}
