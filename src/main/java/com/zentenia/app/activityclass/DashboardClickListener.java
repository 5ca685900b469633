/*
 * Turns a tap on the dashboard into one action, chosen by the integer given at construction. Id 0
 * starts a background thread that fetches the Telegram link. Id 1 records that the notice was seen
 * and closes the activity's notice dialog. Ids 2 to 8 open other screens, and any other id opens
 * the withdrawal screen. The activity's dialog field is state shared with NoticeTask, which builds
 * that dialog and attaches an instance of this listener with id 1 to its buttons.
 */
package com.zentenia.app.activityclass;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.zentenia.app.shareprefclass.SharPrefClass;

public final class DashboardClickListener implements View.OnClickListener {

    /**
     * Fixed for the life of the instance, so each button that needs a different action gets its
     * own instance.
     */
    public final int actionId;
    public final DashboardActivity activity;

    public DashboardClickListener(DashboardActivity dashboardActivity, int actionId) {
        this.actionId = actionId;
        this.activity = dashboardActivity;
    }

    @Override
    public final void onClick(View view) {
        DashboardActivity dashboardActivity = this.activity;
        // actionId selects which dashboard action this listener performs
        switch (actionId) {
            case 0: {
                // The request blocks on the network, so TelegramLinkTask with id 1 runs on a new
                // thread and posts its outcome back to the main looper itself.
                new Thread(new TelegramLinkTask(dashboardActivity, 1)).start();
                return;
            }

            case 1: {
                // The flag is written before the dialog check, so it is saved even when no dialog
                // is showing.
                SharPrefClass.setPreferenceBooleanData(dashboardActivity, "noticeShown", true);
                Dialog dialog = dashboardActivity.dialog;
                // The dialog exists only after NoticeTask has shown a notice; a second tap after
                // dismissal finds isShowing false and stops here.
                if (dialog != null && dialog.isShowing()) {
                    dashboardActivity.dialog.dismiss();
                    return;
                }
                return;
            }

            case 2: {
                dashboardActivity.startActivity(new Intent(dashboardActivity, BidHistoryActivity.class));
                return;
            }

            case 3: {
                dashboardActivity.startActivity(new Intent(dashboardActivity, ResultChartActivity.class));
                return;
            }
            case 4: {
                dashboardActivity.startActivity(new Intent(dashboardActivity, WalletActivity.class));
                return;
            }

            case 5: {
                dashboardActivity.startActivity(new Intent(dashboardActivity, ChatActivity.class));
                return;
            }

            case 6: {
                dashboardActivity.startActivity(new Intent(dashboardActivity, ProfileActivity.class));
                return;
            }

            case 7: {
                dashboardActivity.startActivity(new Intent(dashboardActivity, AddCoinActivity.class));
                return;
            }

            // Ids 7 and 8 both open AddCoinActivity.
            case 8: {
                dashboardActivity.startActivity(new Intent(dashboardActivity, AddCoinActivity.class));
                return;
            }
            // Catches 9 and every other value, including negative ids.
            default: {
                dashboardActivity.startActivity(new Intent(dashboardActivity, WithdrawFundActivity.class));
                return;
            }
        }
    }
}
