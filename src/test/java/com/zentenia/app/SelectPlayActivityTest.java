/*
 * Drives one game's menu end to end. A game added to the server appears on the dashboard, and its
 * Play Now button yields the intent that opens the menu. Each menu entry is then clicked in turn
 * and the intent it starts is checked. Both round entries must pass on every listed string and
 * boolean extra of the incoming intent unchanged, so a key dropped or renamed in either round
 * fails here.
 */
package com.zentenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zentenia.app.activityclass.DashboardActivity;
import com.zentenia.app.activityclass.HousingEndingActivity;
import com.zentenia.app.activityclass.PlayGuttiActivity;
import com.zentenia.app.activityclass.ResultChartActivity;
import com.zentenia.app.activityclass.SelectPlayActivity;

import org.junit.Test;

/** The menu of one game. */
public class SelectPlayActivityTest extends AppTestBase {

    @Test
    public void gameMenuOpensBothRoundsWithTheGameAndTheResultChart() throws Exception {
        signIn(newMobile());
        // The nanoTime suffix keeps the name distinct from any other game on the server, so
        // indexOf finds exactly this row.
        String name = "Select " + System.nanoTime();
        DashboardActivityTest.addOpenGame(name);
        DashboardActivity d = launch(DashboardActivity.class);
        waitFor(() -> DashboardActivityTest.indexOf(d, name) >= 0);
        DashboardActivityTest.row(d, name, null).findViewById(R.id.btnPlayNow).performClick();
        Intent game = nextStarted(d);
        SelectPlayActivity s = launch(SelectPlayActivity.class, game);
        assertEquals(name, s.titleText.getText().toString());

        s.firstRoundLayout.performClick();
        Intent first = nextStarted(s);
        s.secondRoundLayout.performClick();
        Intent second = nextStarted(s);
        assertEquals(PlayGuttiActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(HousingEndingActivity.class.getName(), second.getComponent().getClassName());
        for (Intent round : new Intent[] {first, second}) {
            for (String key : new String[] {"game_id", "game_name", "fr_open_time", "fr_close_time",
                    "sr_open_time", "sr_close_time", "date"}) {
                assertEquals(key, game.getStringExtra(key), round.getStringExtra(key));
            }
            for (String key : new String[] {"fr_closed", "sr_closed", "game_closed"}) {
                // With a default of true, an extra absent from both intents still compares equal,
                // but a round that drops a key the game carries as false reads true and fails.
                assertEquals(key, game.getBooleanExtra(key, true), round.getBooleanExtra(key, true));
            }
        }

        s.resultLayout.performClick();
        assertEquals(ResultChartActivity.class.getName(), nextStarted(s).getComponent().getClassName());
        s.backButton.performClick();
        assertTrue(s.isFinishing());
    }
}
