package com.google.android.gms.ads;

/** Stand-in for the ads SDK's AdListener under its obfuscated name: d() is told when an ad loads. */
public class a {
    public void d() {
    }
}
