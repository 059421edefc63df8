package com.google.ads.consent;

/** Stand-in for the consent SDK's form listener: a() loaded, a(status, adFree) closed, a(error), b() opened. */
public interface ConsentFormListener {
    void a();

    void a(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    void a(String error);

    void b();
}
