package com.android.billingclient.api;

/** Stand-in for the billing library's Purchase under its obfuscated name: e() is its product id. */
public class h_2 {
    private final String productId;

    /**
     * Real Purchase parses signed JSON.
     */
    public h_2(String productId) {
        this.productId = productId;
    }

    public String e() {
        return productId;
    }
}
