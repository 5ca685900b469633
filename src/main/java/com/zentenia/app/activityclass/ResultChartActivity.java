/*
 * Builds the chart screen from three spinners and a RecyclerView whose list ResultChartCallback
 * replaces. The spinners offer games fetched from the server, the twelve English month names, and
 * the current year with the five before it. The chosen game id, month number and year sit in
 * public fields: the spinner listeners and ChartGameListCallback write them, and loadChart reads
 * them, sends the chart request and stores it in chartCall. The game list is requested once, at
 * the end of onCreate, and only after a login token is found.
 */
package com.zentenia.app.activityclass;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentenia.app.R;
import com.zentenia.app.apiclass.ApiClass;
import com.zentenia.app.responseclass.ShilongResultChartResponse;
import com.zentenia.app.shareprefclass.SharPrefClass;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;

/**
 * Month-wise result chart for one game. A request is sent only once game, month and year have each
 * been selected. The spinner listeners and ChartGameListCallback set those three flags.
 */
public class ResultChartActivity extends androidx.appcompat.app.AppCompatActivity {

    public ImageView backButton;
    public Spinner gameSpinner, monthSpinner, yearSpinner;
    /**
     * Wraps gameNames directly, so ChartGameListCallback changes that list and then calls
     * notifyDataSetChanged on this adapter.
     */
    public ArrayAdapter gameAdapter;
    public final ArrayList<String> gameNames = new ArrayList<>();
    /**
     * Parallel to gameNames: the same index gives a game's id and its displayed name.
     */
    public final ArrayList<String> gameIds = new ArrayList<>();
    public final ArrayList<String> months = new ArrayList<>();
    public final ArrayList<String> years = new ArrayList<>();
    public TextView gameNameText, dateText, emptyText;
    public RecyclerView resultRecycler;
    public ResultChartAdapter resultAdapter;
    public String gameId = "";
    public String gameName = "";
    /**
     * monthNumber holds "1" to "12" as sent in the chart request; monthName is only shown in
     * dateText.
     */
    public String monthNumber = "", monthName = "", year = "";
    public boolean gameSelected = false, monthSelected = false, yearSelected = false;
    public String token = "";
    /**
     * Holds the most recent chart request; ResultChartCallback compares its own call with this
     * field by identity.
     */
    public Call<ShilongResultChartResponse> chartCall;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_chart);

        backButton = findViewById(R.id.backButton);
        gameSpinner = findViewById(R.id.gameSpinner);
        monthSpinner = findViewById(R.id.monthSpinner);
        yearSpinner = findViewById(R.id.yearSpinner);
        gameNameText = findViewById(R.id.gameNameText);
        dateText = findViewById(R.id.dateText);
        emptyText = findViewById(R.id.emptyText);
        resultRecycler = findViewById(R.id.resultRecycler);

        backButton.setOnClickListener(v -> finish());

        resultRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; ResultChartCallback later swaps in the reply's list.
        resultAdapter = new ResultChartAdapter(this, new ArrayList<>());
        resultRecycler.setAdapter(resultAdapter);

        // ─── GAME SPINNER ───────────────────────────────────────────
        gameAdapter = new ArrayAdapter<String>(this, R.layout.spinner_large_item, gameNames);
        gameAdapter.setDropDownViewResource(R.layout.spinner_large_item);
        gameSpinner.setAdapter(gameAdapter);

        gameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The equals check skips a request when the spinner reports the game already
                // chosen. An example is position 0 right after ChartGameListCallback has
                // preselected it and loaded the chart.
                String newId = gameIds.get(position);
                if (!newId.equals(gameId)) {
                    gameId = newId;
                    gameName = gameNames.get(position);
                    gameSelected = true;
                    loadChart(ResultChartActivity.this);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // ─── MONTH SPINNER (WHITE TEXT ONLY) ───────────────────────────
        months.clear();
        // getMonths can hold an extra, thirteenth slot, so only indices 0 to 11 are copied; a
        // position in this list plus one is then the month number.
        String[] monthArr = new DateFormatSymbols(Locale.ENGLISH).getMonths();
        for (int i = 0; i < 12; i++) months.add(monthArr[i]);

        ArrayAdapter monthAdapter = new ArrayAdapter<String>(
                this,
                R.layout.spinner_large_item,
                months
        ) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // ArrayAdapter given no text view id expects spinner_large_item to be a TextView,
                // so the cast holds. The white color is applied to both the closed view and the
                // drop-down rows.
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setTextColor(Color.WHITE);
                return tv;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getDropDownView(position, convertView, parent);
                tv.setTextColor(Color.WHITE);
                return tv;
            }
        };
        monthAdapter.setDropDownViewResource(R.layout.spinner_large_item);
        monthSpinner.setAdapter(monthAdapter);

        // Calendar.MONTH counts from 0, so March is index 2 in months and gives monthNumber "3".
        // These fields are preset here, but monthSelected stays false until the month listener
        // runs.
        int currentMonth = java.util.Calendar.getInstance()
                .get(java.util.Calendar.MONTH);
        monthSpinner.setSelection(currentMonth);
        monthNumber = String.valueOf(currentMonth + 1);
        monthName = months.get(currentMonth);

        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                monthNumber = String.valueOf(position + 1);
                monthName = months.get(position);
                monthSelected = true;
                loadChart(ResultChartActivity.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // ─── YEAR SPINNER (DEFAULT: CURRENT YEAR) ───────────────────
        years.clear();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Lists six years newest first, from the current year down to five years back, so index 0
        // matches the year preset below.
        for (int y = currentYear; y >= currentYear - 5; y--) {
            years.add(String.valueOf(y));
        }
        ArrayAdapter yearAdapter = new ArrayAdapter<String>(
                this, R.layout.spinner_large_item, years
        );
        yearAdapter.setDropDownViewResource(R.layout.spinner_large_item);
        yearSpinner.setAdapter(yearAdapter);

        year = String.valueOf(currentYear);

        // ensure current year is item 0
        yearSpinner.setSelection(0);

        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                year = years.get(position);
                yearSelected = true;
                loadChart(ResultChartActivity.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The token is read once here and kept for loadChart. Without it the game list is never
        // requested, so gameSelected stays false and no chart loads.
        token = SharPrefClass.getLoginInToken(this);
        if (token == null || token.trim().isEmpty()) {
            Toast.makeText(this, "Token not found", Toast.LENGTH_SHORT).show();
            return;
        }
        ApiClass.getClient().getShilongTeerGame(token)
                .enqueue(new ChartGameListCallback(this));
    }

    /**
     * Shared entry point for the spinner listeners and ChartGameListCallback. Nothing is requested
     * until all three flags are set and the game id, month and year are non-blank.
     */
    public static void loadChart(ResultChartActivity activity) {
        if (!activity.gameSelected || !activity.monthSelected || !activity.yearSelected) return;
        if (activity.gameId == null || activity.gameId.trim().isEmpty()) return;
        if (activity.monthNumber == null || activity.monthNumber.trim().isEmpty()) return;
        if (activity.year == null || activity.year.trim().isEmpty()) return;
        // The header shows the new game, month and year before the token check, so it changes even
        // when no request follows.
        activity.gameNameText.setText(activity.gameName.toUpperCase(Locale.ENGLISH));
        activity.dateText.setText(activity.monthName + " " + activity.year);
        String currentToken = activity.token;
        String currentGameId = activity.gameId;
        String currentMonthNumber = activity.monthNumber;
        String currentYear = activity.year;
        // A blank token hides the list and shows the empty message without sending anything.
        if (currentToken == null || currentToken.trim().isEmpty()) {
            activity.resultRecycler.setVisibility(View.GONE);
            activity.emptyText.setVisibility(View.VISIBLE);
            return;
        }
        // Each selection change sends its own request. ResultChartCallback applies only the reply
        // to the latest one, so a slower reply for an earlier selection is dropped.
        activity.chartCall = ApiClass.getClient().getShilongResultChart(
                currentToken,
                currentGameId,
                currentMonthNumber,
                currentYear
        );
        activity.chartCall.enqueue(new ResultChartCallback(activity));
    }
}
