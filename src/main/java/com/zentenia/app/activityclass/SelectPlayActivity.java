/*
 * Shows the play choices for one game, whose id, name, round times, date and closed flags arrive
 * as intent extras and are kept in public fields. Each clickable area gets a
 * SelectPlayClickListener with its own action number. That listener reads these fields at click
 * time and forwards them to the next screen, so they must be filled before any click can arrive.
 */
package com.zentenia.app.activityclass;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentenia.app.R;

// =============================================
//  SELECT PLAY ACTIVITY
// =============================================
public class SelectPlayActivity extends androidx.appcompat.app.AppCompatActivity {

    public TextView titleText;

    // Game data received from previous screen
    public String gameId;
    public String gameName;
    /**
     * Open and close times for the two rounds are passed on as received, unparsed here.
     */
    public String frOpenTime, frCloseTime;
    public String srOpenTime, srCloseTime;
    public String date;
    public LinearLayout firstRoundLayout, secondRoundLayout, resultLayout;
    public ImageView backButton;
    /**
     * A missing boolean extra reads as false, and that false is what the listener forwards.
     */
    public boolean frClosed;
    public boolean srClosed;
    public boolean gameClosed;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_play);
        // Both system bars are made transparent so the layout shows behind them.
        getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
        getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent));
        backButton = findViewById(R.id.backButton);
        titleText = findViewById(R.id.titleText);

        firstRoundLayout = findViewById(R.id.firstRoundLayout);
        secondRoundLayout = findViewById(R.id.secondRoundLayout);
        resultLayout = findViewById(R.id.resultLayout);

        // Receive game data from previous activity
        gameId = getIntent().getStringExtra("game_id");
        gameName = getIntent().getStringExtra("game_name");
        frOpenTime = getIntent().getStringExtra("fr_open_time");
        frCloseTime = getIntent().getStringExtra("fr_close_time");
        srOpenTime = getIntent().getStringExtra("sr_open_time");
        srCloseTime = getIntent().getStringExtra("sr_close_time");
        date = getIntent().getStringExtra("date");
        frClosed = getIntent().getBooleanExtra("fr_closed", false);
        srClosed = getIntent().getBooleanExtra("sr_closed", false);
        gameClosed = getIntent().getBooleanExtra("game_closed", false);

        // Set title to game name
        titleText.setText(gameName);

        // ─── BACK BUTTON ────────────────────────────────────────────
        backButton.setOnClickListener(new SelectPlayClickListener(this, 0));

        // ─── FIRST ROUND → Opens PlayGuttiActivity ──────────────────
        firstRoundLayout.setOnClickListener(new SelectPlayClickListener(this, 1));

        // ─── SECOND ROUND → Opens HousingEndingActivity ─────────────
        secondRoundLayout.setOnClickListener(new SelectPlayClickListener(this, 2));

        // ─── RESULT → Opens ResultChartActivity ─────────────────────
        resultLayout.setOnClickListener(new SelectPlayClickListener(this, 3));
    }

    /**
     * Back ends this screen directly, the same as the back button's action 0.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
