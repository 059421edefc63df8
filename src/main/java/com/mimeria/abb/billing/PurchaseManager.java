/*
 * Wraps one BillingClient in static state and keeps the ads flag on a singleton. Calls must run in
 * order: init, then connect. Connect's callback queries the owned purchases, stores adsEnabled as
 * the inverse of owning a premium product, and reports that same value to the init listener.
 * refresh repeats the query only while connected. buy launches the billing flow and passes a
 * completed purchase to the purchase listener.
 */
package com.mimeria.abb.billing;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.h_2;

import java.util.Arrays;

/**
 * Premium over the store's billing: ads are on while no premium product is owned. Once connected
 * it tells the InitListener onInitialized(true) when none is owned, false when one is.
 */
public final class PurchaseManager {
    public interface InitListener {
        void onInitialized(boolean initialized);
    }

    public interface PurchaseListener {
        void onPurchaseCompleted(h_2 purchase);
    }

    /**
     * Index order matters: PurchaseDialog maps the chosen row of its products array to this array
     * by position.
     */
    public static final String[] PRODUCTS = {"weekly_premium", "monthly_premium", "one_time_premium"};
    private static final PurchaseManager INSTANCE = new PurchaseManager();
    private static BillingClient client;
    private static InitListener initListener;
    private static PurchaseListener purchaseListener;
    /**
     * False until connect's callback or setAdsEnabled sets it, so ads count as off before billing
     * answers.
     */
    private boolean adsEnabled;

    public static PurchaseManager getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        // The context is not used, and each call replaces the client.
        client = new BillingClient();
    }

    public static void connect() {
        client.startConnection(() -> {
            boolean premium = ownsPremium();
            INSTANCE.adsEnabled = !premium;
            if (initListener != null) {
                // The listener receives !premium, which is whether ads are on, whatever the
                // parameter's name says.
                initListener.onInitialized(!premium);
            }
        });
    }

    public static boolean isConnected() {
        return client != null && client.isReady();
    }

    public static void refresh() {
        if (isConnected()) {
            // While not connected, the previous flag is kept unchanged.
            INSTANCE.adsEnabled = !ownsPremium();
        }
    }

    /**
     * Only ends the connection and leaves client set, so isConnected then depends on
     * client.isReady.
     */
    public static void release(Context context) {
        if (client != null) {
            client.endConnection();
        }
    }

    public static void setInitListener(InitListener listener) {
        initListener = listener;
    }

    public static void setPurchaseListener(PurchaseListener listener) {
        purchaseListener = listener;
    }

    /** Buys a product; true when the purchase completed. */
    public static boolean buy(String productId) {
        // A null result counts as not completed, and the listener hears only about non-null
        // purchases.
        h_2 purchase = client.launchBillingFlow(productId);
        if (purchase != null && purchaseListener != null) {
            purchaseListener.onPurchaseCompleted(purchase);
        }
        return purchase != null;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    public void setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
    }

    private static boolean ownsPremium() {
        for (h_2 purchase : client.queryPurchases()) {
            // A purchase counts when its e() value equals one of PRODUCTS; the first match ends
            // the scan.
            if (Arrays.asList(PRODUCTS).contains(purchase.e())) {
                return true;
            }
        }
        return false;
    }
}
