package com.zentenia.app.activityclass;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.MultiCallback;

import com.zentenia.app.R;
import com.zentenia.app.adapterclass.HousingEndingAdapter;
import com.zentenia.app.model.HousingEndingModel;

import java.util.ArrayList;

/**
 * Housing and ending bids for one game: a digit list for each, FR/SR tabs, and the entered digits
 * as chips with their total. HousingEndingClickListener submits and switches tabs.
 */
public class HousingEndingActivity extends AppCompatActivity {

    public final ArrayList<HousingEndingModel> frBids = new ArrayList<>();
    public final ArrayList<HousingEndingModel> srBids = new ArrayList<>();

    public TextView frTab, srTab, titleText, dateText, totalAmountText, gameOverText, submitButton;
    public RecyclerView housingList, endingList;
    public LinearLayout summaryLayout, selectedNumbersLayout, backLayout;
    public View gameOverView;

    public String gameId, gameName, date;
    public boolean frClosed, srClosed, gameClosed;
    public boolean frSelected = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housing_ending);

        gameId = getIntent().getStringExtra("game_id");
        gameName = getIntent().getStringExtra("game_name");
        date = getIntent().getStringExtra("date");
        frClosed = getIntent().getBooleanExtra("fr_closed", false);
        srClosed = getIntent().getBooleanExtra("sr_closed", false);
        gameClosed = getIntent().getBooleanExtra("game_closed", false);

        backLayout = findViewById(R.id.backLayout);
        titleText = findViewById(R.id.titleText);
        dateText = findViewById(R.id.dateText);
        frTab = findViewById(R.id.frTab);
        srTab = findViewById(R.id.srTab);
        housingList = findViewById(R.id.housingList);
        endingList = findViewById(R.id.endingList);
        gameOverView = findViewById(R.id.viewgameover);
        gameOverText = findViewById(R.id.textgameover);
        summaryLayout = findViewById(R.id.summaryLayout);
        selectedNumbersLayout = findViewById(R.id.selectedNumbersLayout);
        totalAmountText = findViewById(R.id.totalAmountText);
        submitButton = findViewById(R.id.buttonsubmit);

        titleText.setText("Housing / Ending In " + (gameName == null ? "Game" : gameName));
        dateText.setText(date == null ? "" : date);

        for (int i = 0; i <= 9; i++) {
            frBids.add(new HousingEndingModel(String.valueOf(i), "", true));
            srBids.add(new HousingEndingModel(String.valueOf(i), "", false));
        }
        MultiCallback amountListener = new MultiCallback(16, this);
        housingList.setLayoutManager(new LinearLayoutManager(this));
        housingList.setAdapter(new HousingEndingAdapter(frBids, amountListener));
        endingList.setLayoutManager(new LinearLayoutManager(this));
        endingList.setAdapter(new HousingEndingAdapter(srBids, amountListener));

        // As on the Gutti screen, SR is pre-selected only when FR is closed and SR is open.
        frSelected = gameClosed || !frClosed || srClosed;
        setTabSelected(frTab, frSelected);
        setTabSelected(srTab, !frSelected);
        updateVisibility();

        submitButton.setOnClickListener(new HousingEndingClickListener(this, 0));
        backLayout.setOnClickListener(new HousingEndingClickListener(this, 1));
        frTab.setOnClickListener(new HousingEndingClickListener(this, 2));
        srTab.setOnClickListener(new HousingEndingClickListener(this, 3));
    }

    public final void setTabSelected(TextView tab, boolean selected) {
        tab.setSelected(selected);
        tab.setBackgroundResource(selected ? R.drawable.bg_play_gutti_selected : R.drawable.bg_play_gutti_unselected);
        tab.setTextColor(selected ? getColor(R.color.black) : Color.WHITE);
    }

    /**
     * A closed game or a closed selected session shows GAME OVER in place of the lists.
     */
    public final void updateVisibility() {
        boolean sessionClosed = frSelected ? frClosed : srClosed;
        boolean over = gameClosed || sessionClosed;
        gameOverView.setVisibility(over ? View.VISIBLE : View.GONE);
        gameOverText.setVisibility(over ? View.VISIBLE : View.GONE);
        gameOverText.setText(gameClosed ? "GAME OVER" : (frSelected ? "FR" : "SR") + " GAME OVER");
        housingList.setVisibility(over ? View.GONE : View.VISIBLE);
        endingList.setVisibility(over ? View.GONE : View.VISIBLE);
        submitButton.setVisibility(over ? View.GONE : View.VISIBLE);
        if (over) {
            summaryLayout.setVisibility(View.GONE);
        } else {
            updateChips(this);
        }
    }

    /**
     * One chip per digit with a positive amount ("H3" housing, "E7" ending). Each digit stands for
     * ten numbers, so the total is ten times the amounts entered.
     */
    public static void updateChips(HousingEndingActivity activity) {
        activity.selectedNumbersLayout.removeAllViews();
        int total = 0;
        ArrayList<HousingEndingModel> all = new ArrayList<>(activity.frBids);
        all.addAll(activity.srBids);
        for (HousingEndingModel bid : all) {
            int amount;
            try {
                amount = Integer.parseInt(bid.getAmount().trim());
            } catch (Exception e) {
                continue;
            }
            if (amount <= 0) {
                continue;
            }
            total += amount * 10;
            TextView chip = new TextView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(110, 110);
            params.setMargins(0, 0, 16, 0);
            chip.setLayoutParams(params);
            chip.setBackgroundResource(R.drawable.selected_number_background);
            chip.setText((bid.isHousing() ? "H" : "E") + bid.getDigit());
            chip.setTextColor(Color.WHITE);
            chip.setGravity(Gravity.CENTER);
            activity.selectedNumbersLayout.addView(chip);
        }
        activity.totalAmountText.setText("\u20b9" + total);
        activity.summaryLayout.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
    }
}
