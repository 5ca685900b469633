/*
 * Reads and writes every stored value through one private SharedPreferences file, which prefs
 * opens afresh on each call. Writers use apply, so later reads see the change at once while the
 * disk write happens in the background. Unset strings read as the empty string and unset flags as
 * false, so callers test for "" rather than null. The named helpers are thin wrappers over the two
 * string and two boolean accessors.
 */
package com.zentenia.app.shareprefclass;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values: session, user details, withdraw limits, support contacts and the server
 * URL, all in one private preferences file.
 */
public class SharPrefClass {

    /**
     * Renaming this starts the app on an empty file; values saved under the old name are no longer
     * read.
     */
    private static final String PREFS_NAME = "app_prefs";

    public static final String KEY_LOGIN_TOKEN = "LOGIN_TOKEN";
    public static final String KEY_SIGN_IN_SUCCESS = "SIGN_IN_SUCCESS";
    public static final String KEY_USER_NAME = "USER_NAME";
    public static final String KEY_PHONE_NUMBER = "PHONE_NUMBER";
    public static final String KEY_COINS = "COINS";
    public static final String KEY_MIN_EXTRACT_COINS = "MIN_EXTRACT_COINS";
    public static final String KEY_MAX_EXTRACT_COINS = "MAX_EXTRACT_COINS";
    public static final String KEY_PHONE_NUMBER1 = "PHONE_NUMBER1";
    public static final String KEY_TELEGRAM_LINK = "PHONE_NUMBER2";
    public static final String KEY_WHATSAP_NUMBER = "WHATSAP_NUMBER";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call opens its own editor and applies it, so several values set in a row are written as
     * separate commits.
     */
    public static void setPreferenceString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * A missing key reads as "", which AuthActivityTest relies on when it checks that no token or
     * contacts were saved.
     */
    public static String getPreferenceString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setPreferenceBooleanData(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Reads false for a key never set, so a fresh install counts as signed out.
     */
    public static boolean getSharedBooleanStatus(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setLoginToken(Context context, String token) {
        setPreferenceString(context, KEY_LOGIN_TOKEN, token);
    }

    public static String getLoginInToken(Context context) {
        return getPreferenceString(context, KEY_LOGIN_TOKEN);
    }

    public static void setSigninSuccess(Context context, boolean success) {
        setPreferenceBooleanData(context, KEY_SIGN_IN_SUCCESS, success);
    }

    public static boolean getSignInSuccess(Context context) {
        return getSharedBooleanStatus(context, KEY_SIGN_IN_SUCCESS);
    }

    /**
     * getRegistrationObject and getMaxMinObject accept any key and read exactly as
     * getPreferenceString does; with KEY_MIN_EXTRACT_COINS or KEY_MAX_EXTRACT_COINS they give the
     * stored limits as strings.
     */
    public static String getRegistrationObject(Context context, String key) {
        return getPreferenceString(context, key);
    }

    public static String getCustomerCoins(Context context) {
        return getPreferenceString(context, KEY_COINS);
    }

    public static String getMaxMinObject(Context context, String key) {
        return getPreferenceString(context, key);
    }

    /**
     * The contact keys are not among those clearLoginInfo removes, so contacts stored here survive
     * sign-out.
     */
    public static void setContactUsInfo(Context context, String key, String value) {
        setPreferenceString(context, key, value);
    }

    /**
     * Signs the user out: the session and the user's own values go, the server URL and the support
     * contacts stay.
     */
    public static void clearLoginInfo(Context context) {
        // All removals go into one editor and one apply, so readers never see a half-cleared
        // session. A key added later for the user's own data must also be removed here, or it
        // outlives sign-out.
        prefs(context).edit()
                .remove(KEY_LOGIN_TOKEN)
                .remove(KEY_SIGN_IN_SUCCESS)
                .remove(KEY_USER_NAME)
                .remove(KEY_PHONE_NUMBER)
                .remove(KEY_COINS)
                .remove(KEY_MIN_EXTRACT_COINS)
                .remove(KEY_MAX_EXTRACT_COINS)
                .apply();
    }
}
