/*
 * Runs one step of fetching the Telegram link, chosen by actionId. Id 1 makes the HTTP request and
 * posts a follow-up Runnable to the main looper. Id 0 stops the swipe-refresh spinner, and ids 2,
 * 3 and any other id show error toasts. On success, the follow-up is NoticeTask with id 2, which
 * opens the link. Id 1 must run off the main thread, as DashboardClickListener does, while the
 * other ids touch UI and need the main thread.
 */
package com.zentenia.app.activityclass;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zentenia.app.shareprefclass.ServerManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public final class TelegramLinkTask implements Runnable {

    public final int actionId;
    public final DashboardActivity activity;

    public TelegramLinkTask(DashboardActivity dashboardActivity, int actionId) {
        this.actionId = actionId;
        this.activity = dashboardActivity;
    }
    @Override
    public final void run() {
        DashboardActivity dashboardActivity = this.activity;
        // actionId selects which step of the telegram link flow runs
        switch (actionId) {
            case 0: {
                // The field may be null if the refresh view was never set, so the spinner is
                // stopped only when it exists.
                SwipeRefreshLayout swipeRefreshLayout = dashboardActivity.swipeRefresh;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                return;
            }

            case 1: {
                try {
                    HttpURLConnection httpURLConnection = (HttpURLConnection)
                            new URL(ServerManager.getApi() + "get_telegram.php").openConnection();
                    httpURLConnection.setRequestMethod("GET");
                    httpURLConnection.setConnectTimeout(10000);
                    httpURLConnection.setReadTimeout(10000);
                    // getResponseCode opens the connection implicitly, so no explicit connect()
                    // call is needed.
                    if (httpURLConnection.getResponseCode() == 200) {
                        BufferedReader bufferedReader = new BufferedReader(
                                new InputStreamReader(httpURLConnection.getInputStream()));
                        StringBuilder response = new StringBuilder();
                        // readLine drops line breaks, so the lines are joined without separators,
                        // which does not change the meaning of JSON.
                        while (true) {
                            String readLine = bufferedReader.readLine();
                            if (readLine == null) {
                                break;
                            }
                            response.append(readLine);
                        }
                        bufferedReader.close();
                        httpURLConnection.disconnect();
                        JSONObject json = new JSONObject(response.toString());
                        // getBoolean and getString throw if the key is missing or has the wrong
                        // type; the catch below then reports a generic error.
                        if (json.getBoolean("success")) {
                            String telegramLink = json.getString("telegram_link");
                            // Posted to the main looper because starting an activity and showing a
                            // toast happen on the UI thread; NoticeTask with id 2 opens the link.
                            new Handler(Looper.getMainLooper()).post(new NoticeTask(dashboardActivity, telegramLink, 2));
                            return;
                        }
                        // The server answered but reported failure, which shows "Telegram link not
                        // found".
                        new Handler(Looper.getMainLooper()).post(new TelegramLinkTask(dashboardActivity, 2));
                        return;
                    }
                    httpURLConnection.disconnect();
                    // Any status other than 200 shows "Unable to connect".
                    new Handler(Looper.getMainLooper()).post(new TelegramLinkTask(dashboardActivity, 3));
                } catch (Exception e) {
                    // Timeouts, I/O errors and malformed JSON all post id 4, which falls to the
                    // default toast.
                    new Handler(Looper.getMainLooper()).post(new TelegramLinkTask(dashboardActivity, 4));
                }
                return;
            }

            case 2: {
                Toast.makeText(dashboardActivity, "Telegram link not found", Toast.LENGTH_SHORT).show();
                return;
            }

            case 3: {
                Toast.makeText(dashboardActivity, "Unable to connect", Toast.LENGTH_SHORT).show();
                return;
            }
            // Handles id 4 and any unknown id.
            default: {
                Toast.makeText(dashboardActivity, "Something went wrong", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
