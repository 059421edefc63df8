/*
 * Shared setup and helpers for the app-level tests. setUp() points ApiClient at a local ApiServer,
 * resets the shared singletons, grants storage access and registers a real BackgroundPlayer binder
 * for bindService. launch() and start() reproduce the entry-to-main hand-off. The other helpers
 * read and tap lists, and await() loops sleeping and idling the main looper until background
 * results appear.
 */
package com.mimeria.abb;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.mimeria.abb.api.ApiClient;
import com.mimeria.abb.player.BackgroundPlayer;
import com.mimeria.abb.player.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host's part: the API server's stand-in, the storage permission and the player's binder. */
public final class Host {
    /**
     * Static and created once, so every test in the same JVM reuses one server and its base
     * address.
     */
    public static ApiServer server;

    public static void setUp(boolean consentGiven) throws Exception {
        if (server == null) {
            // Port 0 is passed to ApiServer on the first use only.
            server = new ApiServer(0);
        }
        ApiClient.baseUrl = server.base;
        // Cleared because AppState is a singleton that would otherwise carry one test's config and
        // pending download into the next test.
        AppState.getInstance().config = null;
        AppState.getInstance().pendingDownload = null;
        // Empties the set of paid products, so premium starts off not owned.
        BillingClient.paid.clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Makes bindService on this component connect to a BackgroundPlayer created here, which is
        // what BasePlayerActivity relies on.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundPlayer.class),
                Robolectric.setupService(BackgroundPlayer.class).onBind(null));
        // Every source reports a 1000 ms duration and no preparation delay, so playback starts on
        // the first idle.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // With false, the consent state is left untouched.
        if (consentGiven) {
            ConsentInformation.a(app).a(ConsentStatus.PERSONALIZED);
        }
    }

    /**
     * Returns an empty list when there is no adapter; each item is turned into a string with
     * String.valueOf, so a null item reads as "null".
     */
    public static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
            texts.add(String.valueOf(list.getItemAtPosition(i)));
        }
        return texts;
    }

    /** The shown screen's rows, once they have come. */
    public static List<String> rows(Activity activity) throws InterruptedException {
        // Runs anything already posted before the condition is checked for the first time.
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> activity.findViewById(android.R.id.list) != null
                && ((ListView) activity.findViewById(android.R.id.list)).getAdapter() != null);
        return texts(activity.findViewById(android.R.id.list));
    }

    /** Taps a row of the shown screen, once they have come. */
    public static void tapRow(Activity activity, int position) throws InterruptedException {
        // Waits for the rows first, so a position cannot be tapped before the adapter has arrived.
        rows(activity);
        ((ListView) activity.findViewById(android.R.id.list)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the left drawer's entry with this title. */
    public static void tap(MainActivity main, String title) {
        ListView menu = main.findViewById(R.id.left_list);
        // Builds the entry's row view and clicks that view itself. The title must be in the menu,
        // or indexOf returns -1 and getView is given -1.
        menu.getAdapter().getView(texts(menu).indexOf(title), null, menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> dialogs() {
        List<String> titles = new ArrayList<>();
        // Lists the titles in the order the dialogs were shown; every shown dialog must be an
        // AlertDialog or the cast fails.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            titles.add(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()));
        }
        return titles;
    }

    /** Runs the main looper until the condition holds, as background work lands. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 10 ms, about two seconds. Sleeping lets background threads finish,
        // and idling runs the callbacks they posted.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    /** Starts the launcher and answers the MainActivity intent it starts. */
    public static Intent launch() throws InterruptedException {
        Activity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        // The entry screen starts MainActivity only after its own background work, hence the wait.
        await(() -> shadowOf(entry).peekNextStartedActivity() != null);
        return shadowOf(entry).getNextStartedActivity();
    }

    public static MainActivity start() throws InterruptedException {
        // Built with the entry's intent, the same way a real launch reaches this activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
