/*
 * Runs the main screen after login: the cached coin balance, the game list and the menu tiles,
 * each wired to a click listener. refreshData runs from onCreate and from swipe-to-refresh. It
 * checks the session, then sends user info, game list and referral requests, each only when a
 * token is stored, and posts TelegramLinkTask after 1.5 seconds. verifySession sends the
 * customerStatus check with isFetchingProfile raised, and onResume skips its own check while that
 * flag is set. With no token, the sign-in flag is cleared and the user is sent to AuthActivity
 * with the task cleared.
 */
package com.zentenia.app.activityclass;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dispatch.MultiCallback;

import com.zentenia.app.R;
import com.zentenia.app.adapterclass.DashboardGameAdapter;
import com.zentenia.app.apiclass.ApiClass;
import com.zentenia.app.apiclass.ApiInterface;
import com.zentenia.app.model.GameModel;
import com.zentenia.app.responseclass.DataReferral;
import com.zentenia.app.shareprefclass.ServerManager;
import com.zentenia.app.shareprefclass.SharPrefClass;
import com.zentenia.app.shareprefclass.Utility;

import java.util.ArrayList;

import retrofit2.Call;

public class DashboardActivity extends androidx.appcompat.app.AppCompatActivity {

    public RecyclerView rvGames;

    public DashboardGameAdapter gameAdapter;
    /**
     * onCreate replaces this list before constructing the adapter. The adapter holds the instance
     * assigned there, not this initial one.
     */
    public ArrayList<GameModel> games = new ArrayList<>();

    public LinearLayout marketItem, shilongTeerItem, resultItem, kolkataItem, dearItem,
            historyItem, rulesItem, supportItem;

    public FrameLayout profileButton, referralContainer, reportItem;
    /**
     * If still showing at destroy, it is dismissed so its window doesn't outlive the activity.
     */
    public androidx.appcompat.app.AlertDialog dialog;

    /**
     * verifySession sets this to true. While it is true, onResume doesn't start another status
     * check, so the status response handling must clear it for later resumes to check again.
     */
    public boolean isFetchingProfile = false;

    public TextView coinsText;

    public SwipeRefreshLayout swipeRefresh;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        rvGames = findViewById(R.id.rvGames);
        coinsText = findViewById(R.id.coinsText);

        marketItem = findViewById(R.id.marketItem);
        shilongTeerItem = findViewById(R.id.shilongTeerItem);
        resultItem = findViewById(R.id.resultItem);
        kolkataItem = findViewById(R.id.kolkataItem);
        dearItem = findViewById(R.id.dearItem);

        historyItem = findViewById(R.id.historyItem);
        rulesItem = findViewById(R.id.rulesItem);
        supportItem = findViewById(R.id.supportItem);
        profileButton = findViewById(R.id.profileButton);
        referralContainer = findViewById(R.id.referralContainer);

        reportItem = findViewById(R.id.reportItem);

        swipeRefresh =
                findViewById(R.id.swipeRefresh);

        rvGames.setLayoutManager(new LinearLayoutManager(this));
        games = new ArrayList<>();

        gameAdapter = new DashboardGameAdapter(this, games);
        rvGames.setAdapter(gameAdapter);

        // Clicks on the market tile do nothing. The other tiles use DashboardClickListener kinds 2
        // to 9 and the profile button uses kind 0.
        marketItem.setOnClickListener(new NoOpClickListener());
        shilongTeerItem.setOnClickListener(new DashboardClickListener(this, 2));
        resultItem.setOnClickListener(new DashboardClickListener(this, 3));
        kolkataItem.setOnClickListener(new DashboardClickListener(this, 4));
        dearItem.setOnClickListener(new DashboardClickListener(this, 5));

        reportItem.setOnClickListener(new DashboardClickListener(this, 6));
        historyItem.setOnClickListener(new DashboardClickListener(this, 7));
        rulesItem.setOnClickListener(new DashboardClickListener(this, 8));
        supportItem.setOnClickListener(new DashboardClickListener(this, 9));

        profileButton.setOnClickListener(new DashboardClickListener(this, 0));

        String coins = SharPrefClass.getCustomerCoins(this);

        // A null or blank cached balance is shown as "0", for example "  " becomes "0".
        if (coins == null || coins.trim().isEmpty()) {

            coins = "0";
        }

        coinsText.setText(coins);

        // The notice is fetched only while the "noticeShown" preference is false. The URL is the
        // API base plus "notice.php", and the request runs on its own thread because Android
        // forbids network calls on the main thread.
        if (!SharPrefClass.getSharedBooleanStatus(this, "noticeShown")) {

            String url = ServerManager.getApi() + "notice.php";

            new Thread(new NoticeTask(this, url, 0)).start();
        }

        // refreshData calls verifySession, which sets isFetchingProfile. When onResume follows
        // onCreate it sees the flag and skips a second status request.
        refreshData();

        swipeRefresh.setOnRefreshListener(
                new MultiCallback(11, this)
        );
    }

    @Override
    public final void onDestroy() {

        super.onDestroy();

        if (dialog != null && dialog.isShowing()) {

            dialog.dismiss();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver isn't registered,
            // so that case is caught and ignored.
            unregisterReceiver(Utility.myReceiver);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (!isFetchingProfile) {

            verifySession();
        }
    }

    public final void verifySession() {

        String loginToken = SharPrefClass.getLoginInToken(this);

        // A null or blank token counts as signed out. The stored sign-in flag is cleared before
        // the redirect.
        if (loginToken == null || loginToken.trim().isEmpty()) {

            SharPrefClass.setSigninSuccess(this, false);

            redirectToAuth();

            return;
        }

        isFetchingProfile = true;

        ApiInterface apiInterface = ApiClass.getClient();

        apiInterface.customerStatus(loginToken, "").enqueue(new ProfileStatusCallback(this));
    }

    public final void redirectToAuth() {

        Intent intent = new Intent(DashboardActivity.this, AuthActivity.class);

        // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from the auth screen
        // can't return to the dashboard.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);

        finish();
    }

    public final void refreshData() {

        if (swipeRefresh != null) {

            swipeRefresh.setRefreshing(true);
        }

        // verifySession may redirect and finish, but this method carries on. Each request below is
        // gated on a non-empty token, so none are sent in that case.
        verifySession();

        String loginToken = SharPrefClass.getLoginInToken(DashboardActivity.this);

        if (!TextUtils.isEmpty(loginToken)) {

            ApiInterface apiInterface = ApiClass.getClient();

            // This activity is passed twice, presumably once as context and once as the screen to
            // update. LoginResponseCallback handles the reply.
            apiInterface.getUserInfo(loginToken, "").enqueue(new LoginResponseCallback(this, this));
        }

        String key = SharPrefClass.getLoginInToken(DashboardActivity.this);

        if (key != null && !key.trim().isEmpty()) {

            ApiInterface api = ApiClass.getClient();

            // The game list reply goes to GameListCallback.
            api.getShilongTeerGame(key).enqueue(new GameListCallback(this));
        }

        String token = SharPrefClass.getLoginInToken(DashboardActivity.this);
        String secretKey = "";

        if (!TextUtils.isEmpty(token)) {
            ApiInterface api = ApiClass.getClient();

            Call<DataReferral> call = api.referralInfo(token, secretKey);

            // The referral reply goes to ReferralInfoCallback, which wires the referral tile when
            // the reply succeeds.
            call.enqueue(new ReferralInfoCallback(this));
        }

        // Posted on the main looper so the task can touch views. It runs 1500 ms after each
        // refresh.
        new Handler(Looper.getMainLooper()).postDelayed(new TelegramLinkTask(this, 0), 1500);
    }
}
