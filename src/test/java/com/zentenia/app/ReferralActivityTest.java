/*
 * Opens the referral screen with the extras the profile screen sends, then checks that copy puts
 * the code on the clipboard. It also checks that the WhatsApp link and the share chooser carry the
 * server's share text. When the share text is empty, the screen must compose its own message from
 * the username, code and link.
 */
package com.zentenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;

import com.zentenia.app.activityclass.ProfileActivity;
import com.zentenia.app.activityclass.ReferralActivity;

import org.junit.Test;

/** The referral screen. */
public class ReferralActivityTest extends AppTestBase {

    /**
     * Signs in, opens the profile, and waits for the referral card's listener before tapping. The
     * returned intent carries referral_code, share_text and share_link.
     */
    private Intent referralFromProfile(String mobile) throws Exception {
        signIn(mobile);
        ProfileActivity p = launch(ProfileActivity.class);
        waitFor(p.referralCard::hasOnClickListeners);
        p.referralCard.performClick();
        return nextStarted(p);
    }

    /**
     * Checks the WhatsApp button starts an ACTION_VIEW intent and returns its URI for the query
     * checks.
     */
    private static Uri shareOnWhatsApp(ReferralActivity r) {
        r.whatsappButton.performClick();
        Intent share = nextStarted(r);
        assertEquals(Intent.ACTION_VIEW, share.getAction());
        return share.getData();
    }

    @Test
    public void copiesTheCodeAndSharesTheServersTextOnWhatsAppAndTheShareSheet() throws Exception {
        String mobile = newMobile();
        Intent extras = referralFromProfile(mobile);
        String code = extras.getStringExtra("referral_code");
        ReferralActivity r = launch(ReferralActivity.class, extras);
        assertEquals(code, r.codeText.getText().toString());
        // A new user has earned nothing, shown with two decimals.
        assertEquals("₹ 0.00", r.earnedText.getText().toString());
        assertEquals("User" + mobile.substring(6), r.username);

        r.copyButton.performClick();
        ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Uri wa = shareOnWhatsApp(r);
        // Compares only scheme, host and path, since the message travels in the text query
        // parameter.
        assertEquals("https://wa.me/", wa.getScheme() + "://" + wa.getHost() + wa.getPath());
        assertEquals(extras.getStringExtra("share_text"), wa.getQueryParameter("text"));

        r.shareButton.performClick();
        Intent sheet = nextStarted(r);
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, which holds the share text.
        Intent send = sheet.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(extras.getStringExtra("share_text"), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutShareTextTheMessageIsBuiltFromTheReferralDetails() throws Exception {
        String mobile = newMobile();
        // An empty share_text overrides the profile's value and forces the screen to build the
        // message itself.
        Intent extras = referralFromProfile(mobile).putExtra("share_text", "");
        ReferralActivity r = launch(ReferralActivity.class, extras);
        String text = shareOnWhatsApp(r).getQueryParameter("text");
        assertTrue(text, text.contains("User" + mobile.substring(6)));
        assertTrue(text, text.contains("Referral Code: " + extras.getStringExtra("referral_code")));
        assertTrue(text, text.contains("Download App: " + extras.getStringExtra("share_link")));
        // The promotional line is fixed text, expected whatever the referral details are.
        assertTrue(text, text.contains("Earn 5% on every deposit + Lifetime earning!"));
    }
}
