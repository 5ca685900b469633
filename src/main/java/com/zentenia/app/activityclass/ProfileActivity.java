/*
 * Shows the signed-in user's profile and sends taps on its views to a shared ProfileClickListener,
 * with action numbers 0 to 6, one per view. onCreate binds the views, fills them, attaches the
 * listeners, and then starts an asynchronous referralInfo call with the stored login token. The
 * call's callback is given this activity and reads its referralCard field, so the view fields have
 * to be bound before the call is enqueued.
 */
package com.zentenia.app.activityclass;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.zentenia.app.R;
import com.zentenia.app.apiclass.ApiClass;
import com.zentenia.app.shareprefclass.SharPrefClass;

/**
 * Profile screen. Name, phone and coins come from SharPrefClass and are refreshed on every resume.
 * The referral card is wired only by ProfileReferralCallback.
 */
public class ProfileActivity extends androidx.appcompat.app.AppCompatActivity {

    public CardView referralCard, walletCard;
    public ImageView avatarView;
    public TextView nameLabel;
    public TextView nameValue;
    public TextView phoneText;
    public TextView coinsText;
    public TextView actionText;
    public LinearLayout menuLayout;


    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

        nameLabel =
                findViewById(
                        R.id.nameLabel
                );

        nameValue =
                findViewById(
                        R.id.nameValue
                );

        phoneText =
                findViewById(
                        R.id.phoneText
                );

        coinsText =
                findViewById(
                        R.id.coinsText
                );

        avatarView =
                findViewById(
                        R.id.avatarView
                );

        ImageView backButton =
                findViewById(
                        R.id.backButton
                );

        actionText =
                findViewById(
                        R.id.actionText
                );

        menuLayout =
                findViewById(
                        R.id.menuLayout
                );

        referralCard =
                findViewById(
                        R.id.CardReferralLayout
                );

        walletCard =
                findViewById(
                        R.id.CardWalletLayout
                );

        // Called here and again from onResume, which also runs right after onCreate, so a fresh
        // launch reads the preferences twice.
        loadUserInfo();

        avatarView.setOnClickListener(

                new ProfileClickListener(

                        this,

                        0
                )
        );

        menuLayout.setOnClickListener(

                new ProfileClickListener(

                        this,

                        1
                )
        );

        actionText.setOnClickListener(

                new ProfileClickListener(

                        this,

                        2
                )
        );

        walletCard.setOnClickListener(

                new ProfileClickListener(

                        this,

                        3
                )
        );

        // Each of these lookups is used at once, so every id must exist in the inflated layout;
        // otherwise findViewById returns null and onCreate throws NullPointerException.
        findViewById(
                2131296964
        ).setOnClickListener(

                new ProfileClickListener(

                        this,

                        4
                )
        );

        findViewById(
                R.id.CardBankLayout
        ).setOnClickListener(

                new ProfileClickListener(

                        this,

                        5
                )
        );

        findViewById(
                2131296465
        ).setOnClickListener(

                new ProfileClickListener(
                        this,
                        6
                )
        );

        // The token comes from preferences and is sent with an empty second argument. Because the
        // call is asynchronous, the referral card can only respond to taps after a successful
        // response; a failed call leaves it without a listener.
        String loginToken =
                SharPrefClass.getLoginInToken(
                        this
                );

        ApiClass.getClient()

                .referralInfo(
                        loginToken, ""
                )

                .enqueue(
                        new ProfileReferralCallback(
                                this
                        )
                );
    }

    @Override
    public final void onResume() {

        super.onResume();

        loadUserInfo();
    }

    /**
     * Null or blank values fall back to display defaults: name "User", phone "Phone number not
     * available", and coins "0". nameLabel and nameValue both show the same name.
     */
    public final void loadUserInfo() {

        String username = SharPrefClass.getRegistrationObject(this, SharPrefClass.KEY_USER_NAME);

        String phone = SharPrefClass.getRegistrationObject(this, SharPrefClass.KEY_PHONE_NUMBER);

        android.util.Log.e("PROFILE_DATA", "USERNAME = " + username);
        android.util.Log.e("PROFILE_DATA", "PHONE = " + phone);

        if (username == null || username.trim().isEmpty()) {

            username = "User";
        }

        if (phone == null || phone.trim().isEmpty()) {

            phone = "Phone number not available";
        }

        nameLabel.setText(username);
        nameValue.setText(username);
        phoneText.setText(phone);

        String coins = SharPrefClass.getCustomerCoins(this);

        if (coins == null || coins.trim().isEmpty()) {

            coins = "0";
        }

        coinsText.setText(coins);
    }
}
