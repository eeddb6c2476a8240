/*
 * Stores the user id, token and referral code in the user_session preferences. createSession
 * writes all three in one apply, and the getters return null until then. clearSession removes
 * every key, so all three read null again.
 */
package com.calvavia.lighsnlight.helper;

import android.content.Context;
import android.content.SharedPreferences;

/** The logged-in user, as the login reply gave it. */
public class UserSession {
    private static final String PREFS = "user_session";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_REFERRAL_CODE = "referral_code";

    private final SharedPreferences preferences;

    public UserSession(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * apply writes to disk later, but another UserSession reading the same preferences sees the
     * values at once.
     */
    public void createSession(String userId, String token, String referralCode) {
        preferences.edit()
                .putString(KEY_USER_ID, userId)
                .putString(KEY_TOKEN, token)
                .putString(KEY_REFERRAL_CODE, referralCode)
                .apply();
    }

    public String getUserId() {
        return preferences.getString(KEY_USER_ID, null);
    }

    public String getToken() {
        return preferences.getString(KEY_TOKEN, null);
    }

    public String getReferralCode() {
        return preferences.getString(KEY_REFERRAL_CODE, null);
    }

    public void clearSession() {
        // The logout and "ex" tests check this through a fresh UserSession whose userId reads
        // null.
        preferences.edit().clear().apply();
    }
}
