package com.calvavia.lighsnlight.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Keeps this install's settings: the one "a VPN was seen" flag, which each screen reads and sets
 * under its own name, and the device id made once for this install.
 */
public class LoadingHelper {
    private static final String PREFS = "loading_helper";
    private static final String KEY_VPN_SEEN = "vpn_seen";
    private static final String KEY_DEVICE_ID = "device_id";

    private final SharedPreferences preferences;

    public LoadingHelper(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private boolean isVpnSeen() {
        return preferences.getBoolean(KEY_VPN_SEEN, false);
    }

    private void setVpnSeen(boolean seen) {
        preferences.edit().putBoolean(KEY_VPN_SEEN, seen).apply();
    }

    public boolean isBlocked() { return isVpnSeen(); }

    public void setBlocked(boolean blocked) { setVpnSeen(blocked); }

    public boolean isLoaded() { return isVpnSeen(); }

    public void setLoaded(boolean loaded) { setVpnSeen(loaded); }

    public boolean isShowing() { return isVpnSeen(); }

    public void setShowing(boolean showing) { setVpnSeen(showing); }

    public boolean isFlagged() { return isVpnSeen(); }

    public void setFlagged(boolean flagged) { setVpnSeen(flagged); }

    public boolean isLoading() { return isVpnSeen(); }

    public void setLoading(boolean loading) { setVpnSeen(loading); }

    /** The id this install sends as its device, made on first use and kept from then on. */
    public String getDeviceId() {
        String deviceId = preferences.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    public String getStoredValue() {
        return getDeviceId();
    }
}
