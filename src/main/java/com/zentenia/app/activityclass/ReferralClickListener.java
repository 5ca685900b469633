/*
 * Handles clicks for ReferralActivity, with each instance fixed to one action number at
 * construction. The listener reads referralCode, shareText, username, shareLink and
 * commissionPercent from the activity at click time, so it copies or shares whatever values the
 * activity holds at that moment, not the values at construction.
 */
package com.zentenia.app.activityclass;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

/**
 * One listener class for several views on ReferralActivity. Action 0 copies the referral code, 1
 * shares through a wa.me link, 2 shares the same message through the system share sheet, and any
 * other value shows a status toast.
 */
public final class ReferralClickListener implements View.OnClickListener {
    public final int action;
    public final ReferralActivity activity;

    public ReferralClickListener(ReferralActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                // "clipboard" is the string value of Context.CLIPBOARD_SERVICE.
                ClipboardManager clipboardManager =
                        (ClipboardManager) activity.getSystemService("clipboard");

                clipboardManager.setPrimaryClip(

                        ClipData.newPlainText(
                                "Referral Code",
                                activity.referralCode
                        )

                );

                Toast.makeText(
                        activity,
                        "Referral code copied",
                        Toast.LENGTH_SHORT
                ).show();
                return;
            }
            case 1:
            case 2: {
                String shareMessage;

                // A non-empty shareText replaces the built message entirely. Otherwise the message
                // is built from username, code, link and commission, and any of those that is null
                // appears as the text "null".
                String customShareText = activity.shareText;

                if (customShareText != null
                        && !customShareText.isEmpty()) {
                    shareMessage = activity.shareText;
                } else {
                    shareMessage =

                            "Apne dosto ko "
                                    + activity.username
                                    + " app share karo.\n\n"
                                    + "Referral Code: "
                                    + activity.referralCode
                                    + "\n"
                                    + "Download App: "
                                    + activity.shareLink
                                    + "\n\n"
                                    + "Earn "
                                    + activity.commissionPercent
                                    + "% on every deposit + Lifetime earning!";
                }

                // The message is URL-encoded into the text parameter of the wa.me link, which
                // action 1 opens with ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(
                        Uri.parse(
                                "https://wa.me/?text=" +
                        Uri.encode(shareMessage)));
                // For action 2 the wa.me intent is discarded and replaced by a chooser over an
                // ACTION_SEND text/plain intent with the same message.
                if (action == 2) {
                    intent = Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, shareMessage), "Share referral code");
                }

                // startActivity throws ActivityNotFoundException when nothing handles the VIEW
                // intent of action 1. The chooser of action 2 always resolves.
                activity.startActivity(intent);

                return;
            }
            default: {
                Toast.makeText(
                        activity,
                        "Referral Status Clicked",
                        Toast.LENGTH_SHORT
                ).show();
                return;
            }
        }
    }
}
