package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ads SDK's InterstitialAd under its obfuscated name: a load tells the listener
 * that the ad loaded, and showing it opens a plain dialog naming its unit.
 */
public class h_2 {
    private final Context context;
    private a listener = new a();
    private String unitId;

    public h_2(Context context) {
        this.context = context;
    }

    public void a(a listener) {
        this.listener = listener;
    }

    public void a(String unitId) {
        this.unitId = unitId;
    }

    public void a(c_2 request) {
        // Reports loaded at once; the real ad first fetches over the network.
        new Handler(Looper.getMainLooper()).post(listener::d);
    }

    public void a() {
        new AlertDialog.Builder(context).setTitle("Ad").setMessage(unitId)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
