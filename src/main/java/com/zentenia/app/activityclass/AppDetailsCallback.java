/*
 * Stores the contact details from the app-info reply and then always moves on to the dashboard.
 * VerifyOtpCallback enqueues it after a sign-in succeeds, so the phone, Telegram and WhatsApp
 * entries are written to shared preferences before navigation. A failed call, a non-success status
 * or a missing body leaves the stored entries as they were.
 */
package com.zentenia.app.activityclass;

import com.zentenia.app.responseclass.DataApp;
import com.zentenia.app.shareprefclass.SharPrefClass;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback holding the AuthActivity that receives the stored preferences and the
 * navigation.
 */
public class AppDetailsCallback implements Callback<DataApp> {
    public AppDetailsCallback(AuthActivity activity) {
        this.authActivity = activity;
    }

    @Override
    public void onResponse(Call<DataApp> call, Response<DataApp> response) {

        // Only a 2xx reply with a body is read; anything else falls through to navigation.
        if (response.isSuccessful() && response.body() != null) {

            DataApp app = response.body();

            // The status is compared without regard to case, so "SUCCESS" or "Success" also
            // passes.
            if ("success".equalsIgnoreCase(app.getStatus())) {

                // "+91" is prefixed to the phone and WhatsApp numbers. The link stored under
                // KEY_TELEGRAM_LINK is kept exactly as received.
                SharPrefClass.setContactUsInfo( authActivity,
                        SharPrefClass.KEY_PHONE_NUMBER1,"+91" +
                                app.getData().getContact_details().getMobile_no_1());


                SharPrefClass.setContactUsInfo( authActivity,
                        SharPrefClass.KEY_TELEGRAM_LINK,
                        app.getData().getContact_details().getTelegram_channel_link());

                SharPrefClass.setContactUsInfo( authActivity,
                        SharPrefClass.KEY_WHATSAP_NUMBER,"+91" +
                                app.getData().getContact_details().getWhatsapp_no());
            }
        }

        // Navigation sits outside both checks so the user reaches the dashboard whatever the reply
        // held.
        AuthActivity.navigateToDashboard(authActivity);
    }

    @Override
    public void onFailure(Call<DataApp> call, Throwable t) {
        // A network or parsing failure is not reported and still leads to the dashboard.
        AuthActivity.navigateToDashboard(authActivity);
    }
    /**
     * Set once in the constructor and used both to write preferences and to start navigation.
     */
    final AuthActivity authActivity;
}
