package com.google.android.gms.ads;

/** Stand-in for the ads SDK's AdRequest under its obfuscated name; nothing is sent anywhere. */
public class c_2 {
    public static class a {
        public c_2 a() {
            return new c_2();
        }
    }
}
