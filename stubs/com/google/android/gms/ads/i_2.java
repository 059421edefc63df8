package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** Stand-in for the ads SDK's MobileAds under its obfuscated name: there is no ad network here. */
public final class i_2 {
    public static void a(Context context, String appId) {
        // Logs instead of initialising.
        Log.d("Ads", "initialize " + appId);
    }
}
