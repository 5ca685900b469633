/*
 * Builds the referral screen from values passed in the launching intent: the code, the total
 * earned and a two-language description whose lines are colored one by one with highlightText. The
 * share, WhatsApp and copy buttons each get a ReferralClickListener holding this activity and a
 * distinct action number.
 */
package com.zentenia.app.activityclass;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentenia.app.R;

public class ReferralActivity extends androidx.appcompat.app.AppCompatActivity {

    public TextView codeText, copyButton, whatsappButton, earningsText, earnedText;
    public ImageView shareButton;

    /**
     * These starting values are replaced in onCreate by the intent extras. For the code, link,
     * text, percent and total, the null checks there restore the same defaults when an extra is
     * absent.
     */
    public String referralCode = "";
    public String username = "";
    public String shareLink = "";
    public final String appName = "Shilong Teer";
    public String shareText = "";
    public String commissionPercent = "1";
    public String totalEarned = "0.00";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);

        codeText = findViewById(R.id.codeText);
        shareButton = findViewById(R.id.shareButton);
        whatsappButton = findViewById(R.id.whatsappButton);
        earningsText = findViewById(R.id.earningsText);
        copyButton = findViewById(R.id.copyButton);
        earnedText = findViewById(R.id.earnedText);

        Intent intent = getIntent();

        referralCode = intent.getStringExtra("referral_code");
        username = intent.getStringExtra("username");
        shareLink = intent.getStringExtra("share_link");
        shareText = intent.getStringExtra("share_text");
        commissionPercent = intent.getStringExtra("commission_percent");
        totalEarned = intent.getStringExtra("total_earned");

        // Missing extras would otherwise put the text "null" on screen. With no commission_percent
        // the description reads "1% har deposit par!", and with no total_earned the earned line
        // shows "₹ 0.00".
        if (referralCode == null) referralCode = "";
        if (shareLink == null) shareLink = "";
        if (shareText == null) shareText = "";
        if (commissionPercent == null) commissionPercent = "1";
        if (totalEarned == null) totalEarned = "0.00";

        codeText.setText(referralCode);
        earnedText.setText("₹ " + totalEarned);

        // The percent is inserted twice, and the highlight calls below rebuild those two phrases
        // with the same value, so they still match after substitution.
        String desc =
                "Apne dosto ko Shilong Teer app share karo,\n"
                        + "Aur lifetime earning karo - "
                        + commissionPercent
                        + "% har deposit par!\n"
                        + "Share Shilong Teer app with friends\n"
                        + "Earn "
                        + commissionPercent
                        + "% on every deposit + Lifetime earning!\n"
                        + "Start sharing now and earn unlimited!";

        SpannableString spannable = new SpannableString(desc);

        // Each call colors one line; a phrase that is not found is left in the default color
        // rather than failing.
        highlightText(spannable, desc, "Apne dosto ko Shilong Teer app share karo,", "#078A22");
        highlightText(spannable, desc, "Aur lifetime earning karo - " + commissionPercent + "% har deposit par!", "#FF9800");
        highlightText(spannable, desc, "Share Shilong Teer app with friends", "#24C238");
        highlightText(spannable, desc, "Earn " + commissionPercent + "% on every deposit + Lifetime earning!", "#FF8C25");
        highlightText(spannable, desc, "Start sharing now and earn unlimited!", "#8B8B8B");

        earningsText.setText(spannable);

        // Share normal
        shareButton.setOnClickListener(new ReferralClickListener(this, 2));

        // WhatsApp only
        whatsappButton.setOnClickListener(new ReferralClickListener(this, 1));

        // Copy code
        copyButton.setOnClickListener(new ReferralClickListener(this, 0));
    }

    /**
     * Colors the first occurrence of searchText in source; the span offsets come from source, so
     * text must hold the same characters. Color.parseColor accepts strings such as "#078A22" and
     * throws IllegalArgumentException on a malformed one. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
     * inserted at either edge outside the color.
     */
    public static void highlightText(SpannableString text, String source, String searchText, String color) {
        int start = source.indexOf(searchText);
        if (start >= 0) {
            text.setSpan(
                    new ForegroundColorSpan(Color.parseColor(color)),
                    start,
                    start + searchText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
    }
}
