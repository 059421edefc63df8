/*
 * Checks everything the main activity shows as dialogs: the start-up sequence, the rating prompt
 * and its branches, the contact form, premium purchase, interstitials and banners, and the consent
 * form. The tests read dialogs through Robolectric's shadows and idle the main looper after each
 * action, because the results are posted rather than shown at once.
 */
package com.mimeria.abb.player;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import com.android.billingclient.api.BillingClient;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.mimeria.abb.AppState;
import com.mimeria.abb.Host;
import com.mimeria.abb.R;
import com.mimeria.abb.billing.PurchaseManager;

import f.a.u.c_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static com.mimeria.abb.Host.dialogs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Startup dialogs, rating, contact, premium, ads and consent, through the app as it is launched. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp(true);
    }

    /**
     * Idles first, so a dialog that was posted but not yet shown is the one returned.
     */
    private static AlertDialog latest() {
        shadowOf(getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * -1 and -2 are AlertDialog.BUTTON_POSITIVE and BUTTON_NEGATIVE.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void startupShowsPromoUpdateAndPopupsByTheirRules() throws Exception {
        MainActivity main = Host.start();
        Host.await(() -> dialogs().contains("Ad"));
        // The full sequence of start-up dialogs, in the order they appear.
        assertEquals(Arrays.asList("Try our radio", "Update available", "Welcome", "Radio", "Go premium", "Ad"), dialogs());
        // Confirming the first dialog opens the store page it names.
        click((AlertDialog) ShadowDialog.getShownDialogs().get(0), -1);
        assertEquals("market://details?id=com.example.radio", shadowOf(main).getNextStartedActivity().getDataString());
        // Under this locale a second activity adds only four dialogs, without Welcome and Go
        // premium, making ten in all.
        Locale.setDefault(new Locale("ar", "EG"));
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.await(() -> dialogs().size() == 10);
        assertEquals(Arrays.asList("Try our radio", "Update available", "Radio", "Ad"), dialogs().subList(6, 10));
    }

    @Test
    public void ratingPromptFollowsTheStoredAnswerAndTheDownloads() throws Exception {
        // Launching once loads the config; the prompt's counters live in the activity's preference
        // file, "player.MainActivity", the activity's class name relative to the package.
        Host.launch();
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("player.MainActivity", 0);
        // Each row holds the stored rating, the stored download count, and the number of new
        // prompts expected with those values.
        int[][] cases = {{-1, 6, 1}, {-1, 5, 0}, {2, 11, 1}, {2, 10, 0}, {4, 100, 0}};
        for (int[] c : cases) {
            preferences.edit().putInt("rating", c[0]).putInt("downloads", c[1]).commit();
            long before = Collections.frequency(dialogs(), "Rate the app");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The rating check has finished once its subscription is disposed.
            Host.await(() -> main.ratingSubscription.isDisposed());
            assertEquals(before + c[2], Collections.frequency(dialogs(), "Rate the app"));
        }
    }

    @Test
    public void rateEntryLeadsLowStarsToContactAndHighStarsToTheStore() throws Exception {
        MainActivity main = Host.start();
        ListView menu = main.findViewById(R.id.left_list);
        View rate = menu.getAdapter().getView(Host.texts(menu).indexOf("Rate us"), null, menu);
        rate.performClick();
        c_2 first = main.ratingSubscription;
        // A second tap replaces the first check, and the first one is disposed.
        rate.performClick();
        assertTrue(first.isDisposed());
        Host.await(() -> "Do you like the app?".equals(shadowOf(latest()).getMessage()));
        ((RatingBar) ((LinearLayout) shadowOf(latest()).getView()).getChildAt(0)).setRating(2);
        // Two stars leads to the improvement message and then to the contact form.
        click(latest(), -1);
        assertEquals("Tell us what to improve.", shadowOf(latest()).getMessage());
        click(latest(), -1);
        assertEquals("Contact us", shadowOf(latest()).getTitle());
        Host.tap(main, "Rate us");
        Host.await(() -> "Do you like the app?".equals(shadowOf(latest()).getMessage()));
        ((RatingBar) ((LinearLayout) shadowOf(latest()).getView()).getChildAt(0)).setRating(5);
        click(latest(), -1);
        // 8 is View.GONE; at five stars the negative button is hidden.
        assertEquals(8, latest().getButton(-2).getVisibility());
        click(latest(), -1);
        assertEquals("market://details?id=com.mimeria.abb", shadowOf(main).getNextStartedActivity().getDataString());
        // The chosen rating is stored, which the start-up prompt later reads.
        assertEquals(5, main.getPreferences(0).getInt("rating", 0));
    }

    @Test
    public void contactRefusesAnEmptyMessageAndSendsATypedOne() throws Exception {
        MainActivity main = Host.start();
        Host.tap(main, "Contact us");
        AlertDialog contact = latest();
        // An empty message sets an error on the field and leaves the dialog open.
        click(contact, -1);
        EditText message = (EditText) shadowOf(contact).getView();
        assertEquals(main.getString(R.string.contact_empty), message.getError());
        assertTrue(contact.isShowing());
        message.setText("Hello");
        click(contact, -1);
        // The mail intent is wrapped in a chooser and carries the typed text.
        Intent email = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@example.com", email.getDataString());
        assertEquals("Hello", email.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(contact.isShowing());
    }

    @Test
    public void premiumFollowsOwnedProductsAndAPaidPurchaseRestartsWithoutAds() throws Exception {
        MainActivity main = Host.start();
        // Waits until the purchase state has loaded and ads are on.
        Host.await(() -> PurchaseManager.getInstance().isAdsEnabled());
        Host.tap(main, "Remove ads");
        // Item 1 with nothing paid fails with a toast.
        shadowOf(latest()).clickOnItem(1);
        assertEquals(main.getString(R.string.p_failed), ShadowToast.getTextOfLatestToast());
        // Once the product is in the paid set, the same purchase succeeds, turns ads off, and one
        // second later restarts MainActivity.
        BillingClient.paid.add("monthly_premium");
        Host.tap(main, "Remove ads");
        shadowOf(latest()).clickOnItem(1);
        assertFalse(PurchaseManager.getInstance().isAdsEnabled());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The restarted activity shows the Premium entry once it has read the owned products.
        Host.await(() -> Host.texts(restarted.findViewById(R.id.left_list)).contains("Premium"));
        assertFalse(PurchaseManager.getInstance().isAdsEnabled());
    }

    @Test
    public void interstitialOnEveryThirdCallUrlTypeOpensTheUrlAndTheBanners() throws Exception {
        MainActivity main = Host.start();
        Host.await(() -> dialogs().contains("Ad"));
        // After start-up there is exactly one banner, and the image container is visible (0 is
        // View.VISIBLE).
        assertEquals(1, main.adContainer.getChildCount());
        assertEquals(0, main.imgAdContainer.getVisibility());
        // Clearing the preferences resets the interstitial counter before the four calls.
        main.getPreferences(0).edit().clear().commit();
        for (int call = 1; call <= 4; call++) {
            main.showAdIfNeeded();
            shadowOf(getMainLooper()).idle();
        }
        // Together with the start-up one, three Ad dialogs are expected.
        assertEquals(3, Collections.frequency(dialogs(), "Ad"));
        main.getPreferences(0).edit().clear().commit();
        // With the url type, the interstitial opens the privacy page in Chrome instead of showing
        // a dialog.
        AppState.getInstance().config.ads.interstitialType = "url";
        main.showAdIfNeeded();
        Intent url = shadowOf(main).getNextStartedActivity();
        assertEquals("com.android.chrome", url.getPackage());
        assertEquals(Host.server.base + "/privacy.html", url.getDataString());
    }

    @Test
    public void unknownConsentShowsTheFormWhoseAnswersConnectOrOfferPremium() throws Exception {
        // Set before start so that start-up finds the consent status unknown.
        ConsentInformation.a(RuntimeEnvironment.getApplication()).a(ConsentStatus.UNKNOWN);
        MainActivity main = Host.start();
        Host.await(() -> dialogs().contains("Ad consent"));
        // Billing stays disconnected until the form has been answered.
        assertFalse(PurchaseManager.isConnected());
        // Answer 0 makes the drawer gain an Ad options entry.
        shadowOf(latest()).clickOnItem(0);
        Host.await(() -> Host.texts(main.findViewById(R.id.left_list)).contains("Ad options"));
        Host.tap(main, "Ad options");
        Host.await(() -> "Ad consent".equals(shadowOf(latest()).getTitle()));
        // Answer 2 goes on to the Remove ads dialog.
        shadowOf(latest()).clickOnItem(2);
        assertEquals("Remove ads", shadowOf(latest()).getTitle());
    }
}
