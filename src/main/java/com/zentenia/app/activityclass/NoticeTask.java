/*
 * Does one of three jobs, chosen by actionId. Id 0 downloads JSON from the URL held in message
 * and, if its "notice" text is non-blank, posts a new instance with id 1 to the UI thread. Id 1
 * shows that text in a non-cancelable custom dialog stored in the activity's dialog field, which
 * DashboardClickListener with id 1 later dismisses. Any other id opens message as a URI;
 * TelegramLinkTask posts id 2 with a fetched link. Id 0 blocks on the network, so it must run off
 * the main thread, while the other ids touch views and must run on it.
 */
package com.zentenia.app.activityclass;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textview.MaterialTextView;
import com.zentenia.app.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

public final class NoticeTask implements Runnable {

    public final int actionId;
    public final DashboardActivity activity;
    /**
     * Holds a URL for id 0, notice text for id 1 and a link for any other id.
     */
    public final String message;

    public NoticeTask(DashboardActivity dashboardActivity, String message, int actionId) {
        this.actionId = actionId;
        this.activity = dashboardActivity;
        this.message = message;
    }

    @Override
    public final void run() {
        InputStream inputStream;

        DashboardActivity dashboardActivity = this.activity;
        // 0: fetch the notice from the URL, 1: show the notice dialog, otherwise: open the link
        switch (actionId) {
            case 0: {
                HttpURLConnection httpURLConnection = null;
                inputStream = null;
                try {
                    // A message that is not a valid URL throws here and ends in the catch below,
                    // so no dialog appears.
                    httpURLConnection = (HttpURLConnection) new URL(message).openConnection();
                    httpURLConnection.setRequestMethod("GET");
                    // A server slower than 8 seconds to connect or answer throws a timeout, which
                    // is printed and otherwise ignored.
                    httpURLConnection.setConnectTimeout(8000);
                    httpURLConnection.setReadTimeout(8000);
                    httpURLConnection.connect();

                    if (httpURLConnection.getResponseCode() == 200) {
                        inputStream = httpURLConnection.getInputStream();
                        // The "\\A" delimiter matches only at the start of input, so next()
                        // returns the whole body as one token; an empty body yields "", which
                        // JSONObject rejects with an exception.
                        Scanner scanner = new Scanner(inputStream).useDelimiter("\\A");
                        String responseText = scanner.hasNext() ? scanner.next() : "";

                        JSONObject json = new JSONObject(responseText);
                        // A missing key becomes "" through the default, and trim makes a
                        // whitespace-only notice count as empty.
                        String noticeText = json.optString("notice", "").trim();

                        if (!noticeText.isEmpty()) {
                            // Dialog work needs the UI thread, so the text is handed to a fresh
                            // instance there instead of being shown from this worker thread.
                            dashboardActivity.runOnUiThread(new NoticeTask(dashboardActivity, noticeText, 1));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Cleanup runs on both success and failure; a failure while closing is
                    // swallowed so disconnect still happens.
                    try {
                        if (inputStream != null) inputStream.close();
                    } catch (Exception ignored) {
                    }
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
                return;
            }

            case 1: {
                // The fetch may finish after the user has left; a dialog needs a live activity
                // window, so a finishing or destroyed activity gets nothing.
                if (dashboardActivity.isFinishing() || dashboardActivity.isDestroyed() ||
                        TextUtils.isEmpty(message)) {
                    return;
                }

                // Only one notice dialog at a time: if one is already showing, this message is
                // dropped instead of replacing it.
                if (dashboardActivity.dialog == null || !dashboardActivity.dialog.isShowing()) {
                    try {
                        // Inflated with no parent because the AlertDialog supplies the container.
                        @SuppressLint("InflateParams") View customView = dashboardActivity.getLayoutInflater()
                                .inflate(R.layout.dialog_notice, null);

                        MaterialTextView tvTitle = customView.findViewById(R.id.tvNoticeTitle);
                        MaterialTextView tvMessage = customView.findViewById(R.id.tvNoticeMessage);
                        TextView btnDismiss = customView.findViewById(R.id.btnDismiss);

                        FrameLayout btnTelegram = customView.findViewById(R.id.btnTelegram);

                        // If the layout lacks any of these four ids, a toast is shown instead of
                        // failing with a null reference further down.
                        if (tvTitle == null || tvMessage == null || btnDismiss == null ||
                                btnTelegram == null) {

                            Toast.makeText(dashboardActivity,
                                    "Notice layout view missing",
                                    Toast.LENGTH_LONG).show();

                            return;
                        }

                        tvTitle.setText("Dear Users,");
                        tvMessage.setText(message);

                        androidx.appcompat.app.AlertDialog.Builder builder =
                                new androidx.appcompat.app.AlertDialog.Builder(dashboardActivity).setView(customView);

                        dashboardActivity.dialog = builder.create();
                        // Neither back nor an outside touch closes it, so only the two buttons
                        // can, and their listener also stores the noticeShown flag.
                        dashboardActivity.dialog.setCancelable(false);
                        dashboardActivity.dialog.setCanceledOnTouchOutside(false);
                        DashboardClickListener dismissListener =
                                new DashboardClickListener(dashboardActivity, 1);

                        btnDismiss.setOnClickListener(dismissListener);
                        // The Telegram button gets the same id 1 listener, so it also only
                        // dismisses the dialog.
                        btnTelegram.setOnClickListener(dismissListener);

                        // The window settings below are applied after show(), because showing an
                        // AlertDialog sets up its window layout and could override values set
                        // earlier.
                        dashboardActivity.dialog.show();

                        Window w = dashboardActivity.dialog.getWindow();

                        if (w != null) {
                            // Transparent so only the custom layout's own background is visible
                            // around the content.
                            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            w.setGravity(Gravity.CENTER);

                            WindowManager.LayoutParams lp = w.getAttributes();
                            // 88% of the screen width, truncated: a 1080 px wide screen gives
                            // 950.4, stored as 950.
                            lp.width = (int) (dashboardActivity.getResources()
                                    .getDisplayMetrics().widthPixels * 0.88);
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            w.setAttributes(lp);
                        }

                    } catch (Exception e) {
                        // Any failure while building the dialog is printed and its message shown
                        // in a long toast.
                        e.printStackTrace();
                        Toast.makeText(dashboardActivity,
                                "Dialog Error: " + e.getMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }
        }

        // Reached for every id other than 0 and 1, since both of those cases return.
        try {
            dashboardActivity.startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(message))
            );
        } catch (Exception e) {
            // Failing to start the view intent, for example when no app can handle the URI, ends
            // in this toast.
            Toast.makeText(dashboardActivity,
                    "Telegram link is not available",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
