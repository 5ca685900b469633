/*
 * Screen for placing Gutti amounts on the numbers 00 to 99 for one game, with two session panels,
 * FR and SR. Game data, times, date and closed flags arrive as intent extras. onCreate picks the
 * starting panel, builds a 5-column grid of 100 GuttiModel rows, and posts a MultiRunnable on the
 * shared Handler, which onDestroy removes. updateCountdown turns a close time and the date into a
 * live countdown and, once the deadline passes, marks that session closed. The flags frSelected,
 * frClosed, srClosed and gameClosed decide what updateVisibility shows.
 */
package com.zentenia.app.activityclass;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentenia.app.R;
import com.zentenia.app.adapterclass.GuttiAdapter;
import com.zentenia.app.model.GuttiModel;

import app.dispatch.MultiCallback;
import runner.MultiRunnable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PlayGuttiActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Every parse and format in this class uses this zone, so dates and times from the extras are
     * read as India time whatever the device zone is.
     */
    public static final TimeZone INDIA_TIME_ZONE = TimeZone.getTimeZone("Asia/Kolkata");

    public LinearLayout frLayout, srLayout;
    public TextView frStatusText, frTimeText;
    public TextView srStatusText, srTimeText;
    public RecyclerView numberGrid;
    public TextView frCloseLabel, srCloseLabel;
    public TextView gameOverText;

    public View gridDivider;
    public View gameOverView;
    public TextView totalAmountText;
    public LinearLayout summaryLayout;
    public LinearLayout selectedNumbersLayout;
    public LinearLayout bottomLayout;
    public View submitButton;
    public LinearLayout backLayout;
    public TextView titleText;
    public TextView dateText;
    /**
     * Holds one row per two-digit number from 00 to 99, filled in onCreate. updateVisibility scans
     * it for any non-blank amount to decide whether to show the summary.
     */
    public final ArrayList<GuttiModel> guttiModels = new ArrayList<>();

    /**
     * Handler() with no Looper binds to the creating thread. An activity is created on the main
     * thread, so runnables posted here can touch views.
     */
    public final Handler handler = new Handler();

    public String gameId, gameName;
    public String frOpenTime;
    public String frCloseTime;
    public String srCloseTime;

    /**
     * Start from the extras. updateCountdown sets frClosed or srClosed to true once that session's
     * deadline passes, and it recomputes gameClosed as both being true.
     */
    public boolean frClosed, srClosed, gameClosed;

    /**
     * Expected in yyyy-MM-dd form, since both formatApiDate and updateCountdown parse it that way.
     */
    public String date;

    /**
     * true means the FR panel is selected; false means the SR panel.
     */
    public boolean frSelected = true;

    /**
     * Kept in a field so onDestroy can remove this same instance from the handler.
     */
    public MultiRunnable tickRunnable;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_play_gutti);

        gameId = getIntent().getStringExtra("game_id");

        gameName = getIntent().getStringExtra("game_name");

        frOpenTime = getIntent().getStringExtra("fr_open_time");

        frCloseTime = getIntent().getStringExtra("fr_close_time");

        getIntent().getStringExtra("sr_open_time");

        srCloseTime = getIntent().getStringExtra("sr_close_time");

        date = getIntent().getStringExtra("date");

        // A missing flag defaults to false, meaning the session is treated as open.
        frClosed = getIntent().getBooleanExtra("fr_closed", false);

        srClosed = getIntent().getBooleanExtra("sr_closed", false);

        gameClosed = getIntent().getBooleanExtra("game_closed", false);

        // A missing or blank name falls back to "Game" in the title.
        if (gameName == null || gameName.trim().isEmpty()) {

            gameName = "Game";
        }

        frLayout = findViewById(R.id.frPanelLayout);

        srLayout = findViewById(R.id.srPanelLayout);

        frStatusText = findViewById(R.id.frStatusText);

        frTimeText = findViewById(R.id.frTimeText);

        srStatusText = findViewById(R.id.srStatusText);

        srTimeText = findViewById(R.id.srTimeText);

        numberGrid = findViewById(R.id.numberGrid);

        totalAmountText =
                findViewById(R.id.totalAmountText);

        summaryLayout =
                findViewById(R.id.summaryLayout);

        selectedNumbersLayout =
                findViewById(R.id.selectedNumbersLayout);

        bottomLayout =
                findViewById(R.id.bottomLayout);

        submitButton =
                findViewById(R.id.buttonsubmit);

        backLayout = findViewById(R.id.backLayout);
        titleText = findViewById(R.id.titleText);
        dateText = findViewById(R.id.dateText);
        frCloseLabel = findViewById(R.id.frCloseLabel);
        srCloseLabel = findViewById(R.id.srCloseLabel);

        gameOverView =
                findViewById(R.id.viewgameover);

        gameOverText =
                findViewById(R.id.textgameover);

        gridDivider =
                findViewById(R.id.viewdivider);

        backLayout.setOnClickListener(
                new PlayGuttiClickListener(
                        this,
                        1
                )
        );

        titleText.setText(
                "Playing Gutti In "
                        + gameName
        );

        dateText.setText(
                formatApiDate(date)
        );

        // A missing close time shows as "(--)".
        frTimeText.setText("(" + (frCloseTime == null ? "--" : frCloseTime) + ")");

        srTimeText.setText("(" + (srCloseTime == null ? "--" : srCloseTime) + ")");

        updateStatusText();

        tickRunnable = new MultiRunnable(
                18,
                this
        );

        // Posted at once. onDestroy removes it from this handler.
        handler.post(tickRunnable);

        // SR is preselected only when FR is closed, SR is open and the game is not closed. Every
        // other combination, including everything closed, selects FR. For example, frClosed=true,
        // srClosed=false and gameClosed=false gives frSelected=false.
        if (gameClosed) {

            frSelected = true;

        } else
            if (
                            frClosed
                            && !srClosed)
            {

                frSelected = false;

            } else {

                frSelected = true;
            }

        updateStatusText();

        // The two panels always get opposite selection states, and updateVisibility then follows
        // the chosen one.
        setPanelSelected(frLayout, frSelected);
        setPanelSelected(srLayout, !frSelected);
        updateVisibility();

        frLayout.setOnClickListener(
                new PlayGuttiClickListener(
                        this,
                        2
                )
        );

        srLayout.setOnClickListener(
                new PlayGuttiClickListener(
                        this,
                        3
                )
        );

        // i runs from 0 to 99 inclusive and is zero-padded, so 7 becomes "07". That gives 100
        // entries, each with an empty amount.
        for (int i = 0; i <= 99; i++) {

            String number = String.format(Locale.ENGLISH, "%02d", i);

            guttiModels.add(

                    new GuttiModel(
                            number,
                            ""
                    )
            );
        }

        // Five columns over 100 entries gives 20 rows.
        numberGrid.setLayoutManager(
                new GridLayoutManager(this, 5)
        );

        GuttiAdapter adapter =
                new GuttiAdapter(

                        guttiModels,
                        new MultiCallback(14, this)
                );

        numberGrid.setAdapter(adapter);

        submitButton.setOnClickListener(
                new PlayGuttiClickListener(
                        this,
                        0
                )
        );
    }

    /**
     * The selected panel gets the selected background with black text; an unselected panel gets
     * white text. Text colours are only applied when layout is frLayout or srLayout; any other
     * layout gets just the background.
     */
    public final void setPanelSelected(LinearLayout layout, boolean isSelected) {

        layout.setSelected(isSelected);

        int bgRes = isSelected

                ? R.drawable.bg_play_gutti_selected

                : R.drawable.bg_play_gutti_unselected;

        int textColor = isSelected

                ? getColor(R.color.black)

                : Color.WHITE;

        layout.setBackgroundResource(bgRes);

        if (layout == frLayout) {

            frStatusText.setTextColor(textColor);

            frTimeText.setTextColor(textColor);

        } else
            if (
                 layout == srLayout) {

            srStatusText.setTextColor(textColor);

            srTimeText.setTextColor(textColor);
        }
    }

    /**
     * Writes one label. It shows prefix plus "--" when the close time or date is blank, prefix
     * plus the time and " (Closed)" when isClosed is set, and otherwise the time with the
     * remaining hh:mm:ss. Which flag to set when the deadline passes is chosen by comparing target
     * by identity with frCloseLabel or srCloseLabel, so any other TextView changes no flag.
     */
    public static void updateCountdown(PlayGuttiActivity activity, TextView target, String prefix, String closeTime, boolean isClosed
    ) {

        if (
                closeTime == null
                        ||
                        closeTime
                                .trim()
                                .isEmpty()
        ) {

            target.setText(
                    prefix
                            + "--"
            );

            return;
        }

        if (
                activity.date == null
                        ||
                        activity.date
                                .trim()
                                .isEmpty()
        ) {

            target.setText(
                    prefix
                            + "--"
            );

            return;
        }

        if (isClosed) {

            target.setText(
                    prefix
                            + closeTime
                            + " (Closed)"
            );

            return;
        }

        // A deadline is built only when frOpenTime is present. FR's open time is the reference for
        // the next-day check of whichever close time is passed in. Any parse failure leaves
        // referenceDate null, and the label then shows the plain close time without a countdown.
        Date referenceDate = null;

        if (
                activity.frOpenTime != null
                        &&
                        !activity.frOpenTime
                                .trim()
                                .isEmpty()
        ) {

            try {

                int openMinutes =
                        parseMinutes(
                                activity.frOpenTime
                        );

                int closeMinutes =
                        parseMinutes(
                                closeTime
                        );

                SimpleDateFormat dayFormat =
                        new SimpleDateFormat(
                                "yyyy-MM-dd",
                                Locale.ENGLISH
                        );

                // With lenient parsing off, an out-of-range month or day throws instead of being
                // rolled into the next month.
                dayFormat.setLenient(false);

                dayFormat.setTimeZone(INDIA_TIME_ZONE);

                Date day = dayFormat.parse(activity.date);

                if (day != null) {

                    Calendar calendar =
                            Calendar.getInstance(
                                    INDIA_TIME_ZONE,
                                    Locale.ENGLISH
                            );

                    calendar.setTime(day);

                    // a close time before the open time falls on the next day
                    if (closeMinutes < openMinutes) {

                        // For example, open 10:00 PM gives 1320 and close 01:30 AM gives 90. Since
                        // 90 < 1320, the deadline becomes 01:30 AM on the day after date.
                        calendar.add(Calendar.DATE, 1);
                    }

                    String closeDay =
                            dayFormat.format(
                                    calendar.getTime()
                            );

                    // hh with a means 12-hour time with an AM/PM marker, so close times must look
                    // like "01:30 AM". A string without the marker fails to parse and is caught
                    // below.
                    SimpleDateFormat dateTimeFormat =
                            new SimpleDateFormat(
                                    "yyyy-MM-dd hh:mm a",
                                    Locale.ENGLISH
                            );

                    dateTimeFormat.setLenient(false);

                    dateTimeFormat.setTimeZone(INDIA_TIME_ZONE);

                    referenceDate =
                            dateTimeFormat.parse(
                                    closeDay + " " + closeTime
                            );
                }

            } catch (Exception ignored) {
            }
        }

        if (referenceDate == null) {

            target.setText(
                    prefix + closeTime
            );

            return;
        }

        // Compared against the device clock in epoch milliseconds. The time zone affects only how
        // the deadline was parsed, not this difference.
        long diff =
                referenceDate.getTime()
                        - System.currentTimeMillis();

        // At or past the deadline, this marks the matching session closed, recomputes gameClosed,
        // refreshes the panel status text, and shows the label as closed.
        if (diff <= 0) {

            if (target == activity.frCloseLabel) {

                activity.frClosed = true;

            } else if (
                    target == activity.srCloseLabel
            ) {

                activity.srClosed = true;
            }

            activity.gameClosed = activity.frClosed
                            && activity.srClosed;

            activity.updateStatusText();

            target.setText(

                    prefix
                            + closeTime
                            + " (Closed)"
            );

            return;
        }

        // Integer division truncates. For example, diff = 3,725,400 ms gives 3725 s, shown as
        // 01:02:05. Hours are not capped at 24, so a deadline two days away shows 48 or more.
        long totalSeconds = diff / 1000;

        long hours = totalSeconds / 3600;

        long minutes =
                (totalSeconds % 3600) / 60;

        long seconds =
                totalSeconds % 60;

        target.setText(

                prefix
                        + closeTime
                        + " (" +
                        String.format(

                                Locale.ENGLISH,

                                "%02d:%02d:%02d",

                                hours,
                                minutes,
                                seconds
                        )

                        + ")"
        );
    }

    /**
     * When the whole game or the selected session is closed, this shows the game-over view ("GAME
     * OVER", or "FR GAME OVER" / "SR GAME OVER") and hides the grid, divider, summary and submit
     * button. Otherwise it shows the grid, divider and submit button. The summary shows only when
     * at least one number has a non-blank amount, and the loop returns on the first such number.
     */
    public final void updateVisibility() {

        String selectedSession =
                frSelected ? "FR" : "SR";

        boolean sessionClosed =
                frSelected ? frClosed : srClosed;

        if (
                gameClosed
                        ||
                        sessionClosed
        ) {

            gameOverView.setVisibility(

                    View.VISIBLE
            );

            gameOverText.setText(

                    gameClosed
                            ? "GAME OVER"
                            : selectedSession + " GAME OVER"
            );

            numberGrid.setVisibility(
                    View.GONE
            );

            gridDivider.setVisibility(
                    View.GONE
            );

            summaryLayout.setVisibility(
                    View.GONE
            );

            submitButton.setVisibility(
                    View.GONE
            );

            return;
        }

        gameOverView.setVisibility(
                View.GONE
        );

        numberGrid.setVisibility(
                View.VISIBLE
        );

        gridDivider.setVisibility(
                View.VISIBLE
        );

        submitButton.setVisibility(
                View.VISIBLE
        );

        for (GuttiModel item : guttiModels) {

            if (
                    item.getAmount() != null
                            &&
                            !item.getAmount()
                                    .trim()
                                    .isEmpty()
            ) {

                summaryLayout.setVisibility(

                        View.VISIBLE
                );

                return;
            }
        }

        summaryLayout.setVisibility(

                View.GONE
        );
    }

    /**
     * gameClosed overrides both panels. Otherwise each panel shows its session name, or GAME OVER,
     * based on its own flag.
     */
    public final void updateStatusText() {

        if (gameClosed) {

            frStatusText.setText("GAME OVER");

            srStatusText.setText("GAME OVER");

        } else {

            frStatusText.setText(

                    frClosed
                            ? "GAME OVER"
                            : "FR"
            );

            srStatusText.setText(

                    srClosed
                            ? "GAME OVER"
                            : "SR"
            );
        }
    }

    @Override
    public final void onDestroy() {

        super.onDestroy();

        // Removes only this pending runnable, so a queued tick does not run after the activity is
        // destroyed.
        if (tickRunnable != null) {

            handler.removeCallbacks(
                    tickRunnable
            );
        }
    }

    /**
     * Returns minutes since midnight for a 12-hour time string: "01:30 PM" gives 13*60+30 = 810,
     * and "12:15 AM" gives 15. Parsing and the Calendar read-back both use the India zone, so the
     * device zone does not shift the hour. It throws ParseException when the start of the string
     * does not parse.
     */
    public static int parseMinutes(
            String time
    )
            throws ParseException {

        SimpleDateFormat format =

                new SimpleDateFormat(

                        "hh:mm a",

                        Locale.ENGLISH
                );

        format.setLenient(false);

        format.setTimeZone(

                INDIA_TIME_ZONE
        );

        Date parsed = format.parse(time);

        if (parsed == null) {

            throw new ParseException(

                    "Invalid time",

                    0
            );
        }

        java.util.Calendar calendar =

                java.util.Calendar.getInstance(

                        INDIA_TIME_ZONE,

                        Locale.ENGLISH
                );

        calendar.setTime(parsed);

        return (

                (calendar.get(
                        java.util.Calendar.HOUR_OF_DAY
                ) * 60)

                        + calendar.get(
                        java.util.Calendar.MINUTE
                )
        );
    }

    /**
     * Reorders a yyyy-MM-dd date into dd/MM/yyyy. Blank input gives "", and input that does not
     * parse comes back unchanged. Unlike the parsers in updateCountdown, this one stays lenient,
     * so an out-of-range day is rolled over instead of rejected.
     */
    private static String formatApiDate(
            String date
    ) {

        if (
                date == null
                        ||
                        date
                                .trim()
                                .isEmpty()
        ) {

            return "";
        }

        try {

            SimpleDateFormat source =

                    new SimpleDateFormat(

                            "yyyy-MM-dd",

                            Locale.ENGLISH
                    );

            source.setTimeZone(

                    INDIA_TIME_ZONE
            );

            SimpleDateFormat target =

                    new SimpleDateFormat(

                            "dd/MM/yyyy",

                            Locale.ENGLISH
                    );

            target.setTimeZone(

                    INDIA_TIME_ZONE
            );

            Date parsedDate =

                    source.parse(date);

            if (parsedDate != null) {

                return target.format(

                        parsedDate
                );
            }

        } catch (
                ParseException ignored
        ) {
        }

        return date;
    }
}
