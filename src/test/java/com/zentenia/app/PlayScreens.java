/*
 * Static helpers shared by the bid screen tests. They create games on StubServer with session
 * times in India time, and rebuild the intent the dashboard builds from the server's game list.
 * They also lay out RecyclerView rows to type amounts and read text, and read the user's bids back
 * from the bid history. Server reads run synchronously through ApiClass's client with the token
 * from SharPrefClass, so a user must be signed in first. The games counter keeps each added game's
 * name distinct.
 */
package com.zentenia.app;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentenia.app.activityclass.SelectPlayActivity;
import com.zentenia.app.apiclass.ApiClass;
import com.zentenia.app.model.GameModel;
import com.zentenia.app.responseclass.ShilongBidModel;
import com.zentenia.app.shareprefclass.SharPrefClass;

import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

/** Game set-up, list rows and placed bids shared by the bid screen tests. */
final class PlayScreens {
    /**
     * Session times are judged in India time, so every set-up time is computed in this zone.
     */
    static final ZoneId IST = ZoneId.of("Asia/Kolkata");
    /**
     * 12-hour form with an English AM/PM, e.g. 14:36 formats as "02:36 PM", matching the game time
     * strings.
     */
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    private static int games;

    /** Now in India; in the last 90 s of the day it first waits for the next day, so set-up times stay valid. */
    static ZonedDateTime istNow() throws InterruptedException {
        ZonedDateTime now = ZonedDateTime.now(IST);
        if (now.toLocalTime().isAfter(LocalTime.of(23, 58, 30))) {
            // Sleeps past the next midnight plus 2 s. From 23:59:00 that is 60 s + 2 s, so now
            // becomes about 00:00:02.
            Thread.sleep(Duration.between(now, now.toLocalDate().plusDays(1).atStartOfDay(IST)).toMillis() + 2000);
            now = ZonedDateTime.now(IST);
        }
        return now;
    }

    /** Both sessions open all day. */
    static String openGame(StubServer server) throws InterruptedException {
        // Called only for its wait, so a game closing at 11:59 PM is not created within the day's
        // final 90 s.
        istNow();
        return server.addGame("Test Game " + ++games, "12:00 AM", "11:59 PM", "12:00 AM", "11:59 PM");
    }

    /** FR closed a minute ago (or at midnight), SR open all day. */
    static String frClosedGame(StubServer server) throws InterruptedException {
        LocalTime now = istNow().toLocalTime().withSecond(0).withNano(0);
        // At midnight, subtracting a minute would wrap to 11:59 PM and make FR look open all day,
        // so midnight itself is used. At 14:37 the close is "02:36 PM".
        LocalTime frClose = now.equals(LocalTime.MIDNIGHT) ? now : now.minusMinutes(1);
        return server.addGame("Test Game " + ++games, "12:00 AM", HM.format(frClose), "12:00 AM", "11:59 PM");
    }

    /** The intent the dashboard's game row builds from the server's game list. */
    static Intent selectPlayIntent(Context context, String gameId) throws Exception {
        // execute() blocks until the reply arrives; the first listed game with a matching id
        // supplies the extras.
        for (GameModel g : ApiClass.getClient().getShilongTeerGame(SharPrefClass.getLoginInToken(context))
                .execute().body().getData().getShilongTeerGame()) {
            if (g.getGameId().equals(gameId)) {
                return new Intent(context, SelectPlayActivity.class).putExtra("game_id", gameId)
                        .putExtra("game_name", g.getGameName()).putExtra("date", g.getDate())
                        .putExtra("fr_open_time", g.getFrOpenTime()).putExtra("fr_close_time", g.getFrCloseTime())
                        .putExtra("sr_open_time", g.getSrOpenTime()).putExtra("sr_close_time", g.getSrCloseTime())
                        .putExtra("fr_closed", g.isFrClosed()).putExtra("sr_closed", g.isSrClosed())
                        .putExtra("game_closed", g.isGameClosed());
            }
        }
        // Fails the test when the server does not list the game.
        throw new AssertionError("game " + gameId + " not listed");
    }

    /** The row at position, scrolled into view and laid out. */
    static View row(RecyclerView list, int position) {
        // Scrolls, then measures and lays out at a fixed 1080x1920, so the holder for that
        // position exists without a real window.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void type(RecyclerView list, int position, String amount) {
        ((EditText) row(list, position).findViewById(R.id.etAmount)).setText(amount);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Joins the text of every child with single spaces, e.g. "07 99"; every child must be a
     * TextView.
     */
    static String chips(LinearLayout layout) {
        List<String> s = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            s.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return String.join(" ", s);
    }

    /** The signed-in user's bids as "type period number points", oldest first. */
    static List<String> placedBids(Context context) throws Exception {
        List<String> out = new ArrayList<>();
        for (ShilongBidModel b : ApiClass.getClient().getShilongBidHistory(SharPrefClass.getLoginInToken(context))
                .execute().body().getShillongBidHistory()) {
            // Inserting at index 0 reverses the history's order, giving the oldest-first order the
            // tests expect.
            out.add(0, b.getGameType() + " " + b.getPeriodType() + " " + b.getBidNumber() + " " + b.getBidPoints());
        }
        return out;
    }
}
