package com.zentenia.app;

import static com.zentenia.app.PlayScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.zentenia.app.activityclass.ResultChartActivity;
import com.zentenia.app.activityclass.ResultChartCallback;
import com.zentenia.app.responseclass.ShilongResultChartResponse;
import com.zentenia.app.shareprefclass.SharPrefClass;

import java.time.YearMonth;
import java.util.Calendar;

import org.junit.Test;

import retrofit2.Call;

/** Result chart. */
public class ResultChartActivityTest extends AppTestBase {

    @Test
    public void chosenGameMonthAndYearShowTheirResults() throws Exception {
        signIn(newMobile());
        String gameId = openGame(server);
        // The screen starts on the device's current month; results on its 1st and 2nd and a month before.
        Calendar c = Calendar.getInstance();
        // Calendar months count from 0 and YearMonth months from 1, hence the +1.
        YearMonth month = YearMonth.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
        // Stored before day 1 and without a second result; its row shows "-" in that place.
        server.setResult(gameId, month.atDay(2).toString(), "45", null);
        server.setResult(gameId, month.atDay(1).toString(), "12", "34");
        // Thirteen months back is always in an earlier year (two years back when the current month
        // is January), so both the year and the month spinner must move.
        YearMonth earlier = month.minusMonths(13);
        server.setResult(gameId, earlier.atDay(28).toString(), "08", "91");

        ResultChartActivity chart = launch(ResultChartActivity.class);
        // The first game's own chart, which has no results, is requested first; its reply is awaited
        // before the next choice.
        waitFor(() -> !chart.gameIds.isEmpty() && chart.emptyText.getVisibility() == View.VISIBLE);
        // Before any choice the screen loads game "1", whose chart is empty.
        assertEquals("1", chart.gameId);
        int position = chart.gameIds.indexOf(gameId);
        String name = chart.gameNames.get(position);
        select(chart, () -> chart.gameSpinner.setSelection(position, false));
        assertEquals(View.VISIBLE, chart.resultRecycler.getVisibility());
        assertEquals(2, chart.resultAdapter.getItemCount());
        assertEquals(name.toUpperCase(), chart.gameNameText.getText().toString());
        // months is indexed from 0, like Calendar.MONTH.
        assertEquals(chart.months.get(c.get(Calendar.MONTH)) + " " + month.getYear(), chart.dateText.getText().toString());
        assertEquals(month.atDay(1) + " " + month.atDay(1).getDayOfWeek() + " 12 34", line(chart, 0).toUpperCase());
        assertEquals(month.atDay(2) + " " + month.atDay(2).getDayOfWeek() + " 45 -", line(chart, 1).toUpperCase());
        assertEquals(View.GONE, chart.emptyText.getVisibility());

        // Year positions count back from the current year, so the gap in years is the position.
        select(chart, () -> chart.yearSpinner.setSelection(month.getYear() - earlier.getYear(), false));
        select(chart, () -> chart.monthSpinner.setSelection(earlier.getMonthValue() - 1, false));
        assertEquals(1, chart.resultAdapter.getItemCount());
        assertEquals(earlier.atDay(28) + " " + earlier.atDay(28).getDayOfWeek() + " 08 91", line(chart, 0).toUpperCase());

        // Kept so its reply can be delivered after the newer month's reply has been applied.
        Call<ShilongResultChartResponse> older = chart.chartCall;
        // getMonthValue() % 12 is the zero-based index of the month after earlier: March (3) gives
        // 3, April; December (12) gives 0, January. No results were stored there.
        select(chart, () -> chart.monthSpinner.setSelection(earlier.getMonthValue() % 12, false));
        assertEquals(View.VISIBLE, chart.emptyText.getVisibility());
        assertEquals(View.GONE, chart.resultRecycler.getVisibility());
        // The reply for the earlier month arriving last leaves the new month's empty chart shown.
        new ResultChartCallback(chart).onResponse(older, older.clone().execute());
        assertEquals(View.VISIBLE, chart.emptyText.getVisibility());
        assertEquals(0, chart.resultAdapter.getItemCount());
    }

    @Test
    public void withoutAValidSessionNoChartIsRequested() throws Exception {
        ResultChartActivity chart = launch(ResultChartActivity.class);
        assertEquals("Token not found", toast());
        shadowOf(Looper.getMainLooper()).idle();
        // With no token the screen stops before any game is chosen.
        assertFalse(chart.gameSelected);

        SharPrefClass.setLoginToken(context, "expired-token");
        ResultChartActivity expired = launch(ResultChartActivity.class);
        waitFor(() -> "Session expired".equals(toast()));
        assertTrue(expired.gameIds.isEmpty());
        assertEquals(0, expired.resultAdapter.getItemCount());
    }

    /**
     * Each choice sends its own request and the last reply to arrive wins, so each is awaited. The
     * two-argument setSelection is the one a tap takes; Robolectric's setSelection(int) would also
     * call the listener at once, so each choice would send its request twice.
     */
    private static void select(ResultChartActivity chart, Runnable choice) {
        Object before = chart.resultAdapter.items;
        choice.run();
        // Waits on identity: a new list object means this choice's reply has been applied, even if
        // it holds as many rows as before.
        waitFor(() -> chart.resultAdapter.items != before);
    }

    private static String line(ResultChartActivity chart, int position) {
        View v = row(chart.resultRecycler, position);
        return text(v, R.id.dateText) + " " + text(v, R.id.dayText) + " " + text(v, R.id.frResultText) + " "
                + text(v, R.id.srResultText);
    }
}
