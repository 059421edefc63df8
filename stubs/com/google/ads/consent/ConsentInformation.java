package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the consent SDK's ConsentInformation: with no location service here the request
 * counts as from the EEA or unknown, and an update answers the status stored on this device.
 */
public final class ConsentInformation {
    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public static ConsentInformation a(Context context) {
        return new ConsentInformation(context);
    }

    /** Whether the request location is in the EEA or unknown. */
    public boolean c() {
        // Always true; really from the last update.
        return true;
    }

    public void a(String[] publisherIds, ConsentInfoUpdateListener listener) {
        // Answers the stored status; the real update asks a server.
        new Handler(Looper.getMainLooper()).post(() -> listener.a(b()));
    }

    public ConsentStatus b() {
        return ConsentStatus.valueOf(preferences.getString("status", ConsentStatus.UNKNOWN.name()));
    }

    public void a(ConsentStatus status) {
        preferences.edit().putString("status", status.name()).apply();
    }
}
