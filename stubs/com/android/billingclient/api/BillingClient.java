package com.android.billingclient.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the billing library's client. There is no store here: it connects at once, owns
 * what is in {@link #paid}, and answers every purchase of anything else unpaid. Only a test's own
 * call fills {@link #paid}.
 */
public final class BillingClient {
    /** Products this store account has paid for. */
    public static final Set<String> paid = new LinkedHashSet<>();
    private boolean ready;

    public void startConnection(Runnable onConnected) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            onConnected.run();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public List<h_2> queryPurchases() {
        List<h_2> purchases = new ArrayList<>();
        for (String productId : paid) {
            purchases.add(new h_2(productId));
        }
        return purchases;
    }

    /** The completed purchase, or null when it is not paid. */
    public h_2 launchBillingFlow(String productId) {
        return paid.contains(productId) ? new h_2(productId) : null;
    }

    public void endConnection() {
        ready = false;
    }
}
