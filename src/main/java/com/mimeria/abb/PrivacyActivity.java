/*
 * Shows the privacy page from the config's app block in a WebView, or a needs-connection text when
 * AppState holds no config.
 */
package com.mimeria.abb;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

/** The privacy policy from the remote config; offline, a line saying it needs a connection. */
public class PrivacyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null config is what EntryActivity stores in offline mode, so this branch covers
        // offline runs.
        if (AppState.getInstance().config == null) {
            TextView text = new TextView(this);
            text.setText(R.string.needs_connection);
            setContentView(text);
        } else {
            WebView web = new WebView(this);
            setContentView(web);
            web.loadUrl(AppState.getInstance().config.app.privacyUrl);
        }
    }
}
