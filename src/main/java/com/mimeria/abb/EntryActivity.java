/*
 * Starts the app: it sets up the shared downloader and the API client on it, opens any URL the
 * launch intent carries, then asks for the remote config in the app's language. Success and
 * failure both end in open, which records the config or offline mode in AppState, starts
 * MainActivity and finishes this activity.
 */
package com.mimeria.abb;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.mimeria.abb.api.ApiClient;
import com.mimeria.abb.api.model.config.RemoteConfig;
import com.mimeria.abb.network.HttpDownloader;
import com.mimeria.abb.network.ServiceInitializer;
import com.mimeria.abb.player.MainActivity;

/**
 * The launcher: fetches the remote config and hands over to MainActivity, offline when the config
 * can't be had. A URL in its intent, such as an opened notification's, is opened first.
 */
public class EntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before ServiceInitializer, which builds ApiClient.service on the instance made
        // here; null gives a default client builder.
        HttpDownloader.init(null);
        ServiceInitializer.init(HttpDownloader.getInstance());
        if (getIntent().getData() != null) {
            try {
                // A URL that no installed app can handle is only logged, and the launch goes on.
                startActivity(new Intent(Intent.ACTION_VIEW, getIntent().getData()));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Any error from the fetch is mapped to open(null), so the app always leaves this screen,
        // offline when no config came.
        ApiClient.service.getConfig(getString(R.string.lang)).b(f.a.a0.a.b()).a(f.a.t.b.a.a())
                .a(this::open, e -> open(null));
    }

    /**
     * offlineMode is derived from config being null, so the two fields always agree after this
     * call.
     */
    private void open(RemoteConfig config) {
        AppState.getInstance().config = config;
        AppState.getInstance().offlineMode = config == null;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
