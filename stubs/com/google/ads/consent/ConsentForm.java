package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.ArrayList;

/**
 * Stand-in for the consent SDK's ConsentForm: a small dialog offering the options its builder
 * turned on; the choice is stored and told to the listener.
 */
public final class ConsentForm {
    private final Builder builder;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(builder.listener::a);
    }

    /**
     * Shows even without a prior load; the real form reports an error to the listener unless it
     * has loaded.
     */
    public void b() {
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<ConsentStatus> choices = new ArrayList<>();
        if (builder.personalized) {
            labels.add("Personalised ads");
            choices.add(ConsentStatus.PERSONALIZED);
        }
        if (builder.nonPersonalized) {
            labels.add("Non-personalised ads");
            choices.add(ConsentStatus.NON_PERSONALIZED);
        }
        if (builder.adFree) {
            labels.add("Ad-free");
            choices.add(null);
        }
        new AlertDialog.Builder(builder.context).setTitle("Ad consent").setCancelable(false)
                .setItems(labels.toArray(new String[0]), (dialog, which) -> {
                    ConsentStatus status = choices.get(which);
                    if (status != null) {
                        ConsentInformation.a(builder.context).a(status);
                    }
                    builder.listener.a(status == null ? ConsentStatus.UNKNOWN : status, status == null);
                }).show();
        builder.listener.b();
    }

    public static final class Builder {
        private final Context context;
        private ConsentFormListener listener;
        private boolean personalized;
        private boolean nonPersonalized;
        private boolean adFree;

        /**
         * The privacy URL is ignored here; the real form links to it.
         */
        public Builder(Context context, URL privacyUrl) {
            this.context = context;
        }

        public Builder a(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder d() {
            personalized = true;
            return this;
        }

        public Builder c() {
            nonPersonalized = true;
            return this;
        }

        public Builder b() {
            adFree = true;
            return this;
        }

        public ConsentForm a() {
            return new ConsentForm(this);
        }
    }
}
