/*
 * Runs the main screen. After checking that remote config is loaded, it wires up billing, consent
 * and the drawer menu, then swaps InfoItemsFragment or ListsFragment into fragmentContainer as
 * menu taps, searches and navigation events arrive. Startup goes from onCreate into handleConsent
 * and showStartupDialogs. Their promo, update, popup and rating prompts read AppState config and
 * the activity's private preferences ('downloads', 'rating', 'showed_ad_count' and the popup
 * keys). PurchaseManager later calls onInitialized, which adds the purchase menu entries, shows
 * popups held back as deferred and sets up the ad units from config. Offline mode skips the remote
 * parts and builds a shorter menu around local music and video lists.
 */
package com.mimeria.abb.player;

import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.n;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.h_2;
import com.google.android.gms.ads.i_2;
import com.onesignal.m0;
import com.mimeria.abb.AppState;
import com.mimeria.abb.EntryActivity;
import com.mimeria.abb.PrivacyActivity;
import com.mimeria.abb.R;
import com.mimeria.abb.api.ApiClient;
import com.mimeria.abb.api.model.RatingResponse;
import com.mimeria.abb.api.model.config.RemoteConfig;
import com.mimeria.abb.billing.PurchaseManager;
import com.mimeria.abb.dialogs.ContactDialog;
import com.mimeria.abb.dialogs.MessageDialog;
import com.mimeria.abb.dialogs.PurchaseDialog;
import com.mimeria.abb.dialogs.RatingDialog;
import com.mimeria.abb.download.Downloads;
import com.mimeria.abb.events.NavigationEvents;
import com.mimeria.abb.fragments.InfoItemsFragment;
import com.mimeria.abb.fragments.ListsFragment;
import com.mimeria.abb.network.HttpDownloader;
import com.mimeria.abb.network.ServiceInitializer;
import com.mimeria.abb.util.BannerAdLoader;
import com.mimeria.abb.util.ImageLoader;
import com.mimeria.abb.util.PermissionHelper;

import f.a.u.c_2;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

public final class MainActivity extends BasePlayerActivity implements NavigationEvents.Listener,
        PurchaseManager.InitListener, PurchaseManager.PurchaseListener {

    /**
     * Ad views are bound in onCreate only when not in offline mode, so offline they stay null.
     * onInitialized later uses adContainer, imgAdContainer and imgAd when config has banner
     * settings.
     */
    public LinearLayout adContainer;
    public LinearLayout imgAdContainer;
    /**
     * Created only in onInitialized, and only when config has a nonempty interstitialId.
     * showAdIfNeeded calls it under the same id check.
     */
    public h_2 interstitialAd;
    /**
     * Built only in onInitialized from popupInterstitialId. It is given its id and a request as
     * soon as it is created.
     */
    public h_2 popupInterstitialAd;
    public TextView downloadsView;
    public ImageView imgAd;
    /**
     * Stays null until onCreateOptionsMenu runs online with a config mode other than 0.
     * openInfoItems and openSearch check it for null before use.
     */
    SearchView searchView = null;
    /**
     * Assigned in showConsentForm before a() is called on it, so the form listener's no-argument
     * callback can read it.
     */
    ConsentForm consentForm;
    /**
     * One shared cursor that never gets rows. It is given to the adapter for queries of three
     * characters or fewer, so short queries clear the suggestion list.
     */
    private final MatrixCursor emptySuggestions = new MatrixCursor(new String[]{"_id", "query"});
    private d.i.a.d_2 suggestionsAdapter;
    /**
     * Holds the latest suggestion request. The query listener, openInfoItems and openSearch each
     * dispose it before starting a new request or switching the view.
     */
    private c_2 searchSubscription;
    /**
     * Set by showStartupDialogs and by each rating menu tap, each replacing the previous value.
     * onDestroy disposes the last one.
     */
    protected c_2 ratingSubscription;
    /**
     * Popups flagged deferred in config. showStartupDialogs collects them, and they are offered
     * through showPopupIfNeeded only when onInitialized reports true. The list is cleared after
     * onInitialized on either path.
     */
    private ArrayList<RemoteConfig.Popup> pendingPopups = new ArrayList<>();
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    RelativeLayout leftDrawer;
    LinearLayout rightDrawer;
    androidx.appcompat.app.b drawerToggle;
    FrameLayout fragmentContainer;

    /**
     * Each path that does not open the consent form ends by connecting PurchaseManager if it is
     * not yet connected. When the form does open, its listener connects when it reports a status
     * or an error. An exception thrown here is only logged and skips the connect step.
     */
    private void handleConsent() {
        try {
            Log.d("MainActivity", "handleConsent:");
            // When this check on ConsentInformation fails, no consent lookup happens and only the
            // connect step runs.
            if (ConsentInformation.a(this).c()) {
                // Builds a one-element array holding the publisher id from remote config. A null
                // config throws here and lands in the catch below.
                String[] publisherIds = {AppState.getInstance().config.ads.publisherId};
                ConsentInformation.a(this).a(publisherIds, new ConsentInfoUpdateListener() {
                    @Override
                    public void a(ConsentStatus consentStatus) {
                        Log.d("MainActivity", "onConsentInfoUpdated: " + consentStatus.name());
                        // A status of UNKNOWN leaves the connect step to the form's callbacks.
                        if (consentStatus == ConsentStatus.UNKNOWN) {
                            showConsentForm();
                        } else if (!PurchaseManager.isConnected()) {
                            PurchaseManager.connect();
                        }
                    }

                    @Override
                    public void a(String reason) {
                        Log.d("MainActivity", "onFailedToUpdateConsentInfo: " + reason);
                        if (!PurchaseManager.isConnected()) {
                            PurchaseManager.connect();
                        }
                    }
                });
            } else {
                if (!PurchaseManager.isConnected()) {
                    PurchaseManager.connect();
                }
            }
        } catch (Exception e) {
            Log.d("MainActivity", "handleConsent: ", e);
            e.printStackTrace();
        }
    }

    /**
     * If the privacy URL fails to parse, the exception is printed and privacyUrl stays null when
     * it is passed to the builder.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(AppState.getInstance().config.app.privacyUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        ConsentForm.Builder builder = new ConsentForm.Builder(this, privacyUrl);
        // The listener's callbacks differ only by their parameters. The no-argument a() calls b()
        // on consentForm, the status and error callbacks connect billing, and b() does nothing.
        builder.a(new ConsentFormListener() {
            private static final String TAG = "ConsentDialog@form";

            @Override
            public void a() {
                // consentForm is read when this callback fires. It is assigned below before a() is
                // called on the form.
                consentForm.b();
            }

            @Override
            public void a(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                if (!PurchaseManager.isConnected()) {
                    PurchaseManager.connect();
                }
                // When the user prefers the ad-free version, the purchase dialog opens after
                // connecting.
                if (userPrefersAdFree) {
                    new PurchaseDialog(MainActivity.this).show();
                }
            }

            @Override
            public void a(String error) {
                if (!PurchaseManager.isConnected()) {
                    PurchaseManager.connect();
                }
                Log.e(TAG, error);
            }

            @Override
            public void b() {
            }
        });
        // These three builder calls must come before builder.a(), whose result becomes
        // consentForm.
        builder.d();
        builder.c();
        builder.b();
        consentForm = builder.a();
        consentForm.a();
    }

    /**
     * Used by menu entry 98. Unlike handleConsent, it opens the form for whatever status comes
     * back, and on failure it only logs, without connecting billing.
     */
    private void updateConsentAndShowForm() {
        try {
            String[] publisherIds = {AppState.getInstance().config.ads.publisherId};
            ConsentInformation.a(this).a(publisherIds,
                    new ConsentInfoUpdateListener() {
                        private static final String TAG = "ConsentDialog@info";

                        @Override
                        public void a(ConsentStatus consentStatus) {
                            showConsentForm();
                        }

                        @Override
                        public void a(String reason) {
                            Log.e(TAG, reason);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pins the intent to one browser package first. If that app is missing, the package is cleared
     * and the system picks any handler for the URL. A second ActivityNotFoundException is not
     * caught. FLAG_ACTIVITY_NEW_TASK makes the page open in a new task.
     */
    private void openInChrome(String url) {
        Intent websiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        websiteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        websiteIntent.setPackage("com.android.chrome");
        try {
            startActivity(websiteIntent);
        } catch (ActivityNotFoundException e) {
            websiteIntent.setPackage(null);
            startActivity(websiteIntent);
        }
    }

    /**
     * Gated by PermissionHelper.ensurePermissions with request code 1, as showDownloadedMusics and
     * showDownloadedVideos are. When it returns false nothing is shown, and
     * onRequestPermissionsResult does not reopen the view; it only starts a pending download.
     */
    public void showAllMusics() {
        if (PermissionHelper.ensurePermissions(this, 1)) {
            drawerLayout.a(leftDrawer);
            drawerLayout.a(rightDrawer);
            setTitle(getString(R.string.musics_all));
            // Apart from the title, Mode.ALL is the only difference from showDownloadedMusics.
            // Menu id 5 leads here.
            InfoItemsFragment fragment = new InfoItemsFragment(InfoItemsFragment.Mode.ALL);
            n transaction = getSupportFragmentManager().a();
            transaction.a(fragmentContainer.getId(), fragment);
            transaction.a(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.a();
        }
    }

    /**
     * Reached from downloadsView's click listener, from menu id 2, and as the first screen in
     * offline mode.
     */
    public void showDownloadedMusics() {
        if (PermissionHelper.ensurePermissions(this, 1)) {
            drawerLayout.a(leftDrawer);
            drawerLayout.a(rightDrawer);
            setTitle(getString(R.string.musics));
            InfoItemsFragment fragment = new InfoItemsFragment(InfoItemsFragment.Mode.DOWNLOADED);
            n transaction = getSupportFragmentManager().a();
            transaction.a(fragmentContainer.getId(), fragment);
            transaction.a(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.a();
        }
    }

    /**
     * Menu id 152. Same steps as showDownloadedMusics, using Mode.DOWNLOADED_VIDEOS.
     */
    public void showDownloadedVideos() {
        if (PermissionHelper.ensurePermissions(this, 1)) {
            drawerLayout.a(leftDrawer);
            drawerLayout.a(rightDrawer);
            setTitle(getString(R.string.videos));
            InfoItemsFragment fragment = new InfoItemsFragment(InfoItemsFragment.Mode.DOWNLOADED_VIDEOS);
            n transaction = getSupportFragmentManager().a();
            transaction.a(fragmentContainer.getId(), fragment);
            transaction.a(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.a();
        }
    }

    /**
     * Unlike the three methods above, this one has no permission check. Menu id 151 leads here.
     */
    public void showFavourites() {
        drawerLayout.a(leftDrawer);
        drawerLayout.a(rightDrawer);
        setTitle(getString(R.string.favourites));
        InfoItemsFragment fragment = new InfoItemsFragment(InfoItemsFragment.Mode.FAVOURITES);
        n transaction = getSupportFragmentManager().a();
        transaction.a(fragmentContainer.getId(), fragment);
        transaction.a(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.a();
    }

    /**
     * Only leftDrawer is passed here, and setTitle gets the resource id directly. Called from menu
     * id 0, from the lists toolbar item, and at startup when config has no sections.
     */
    public void showLists() {
        drawerLayout.a(leftDrawer);
        setTitle(R.string.lists);
        ListsFragment fragment = new ListsFragment();
        n transaction = getSupportFragmentManager().a();
        transaction.a(fragmentContainer.getId(), fragment);
        transaction.a(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.a();
    }

    /**
     * Counts calls in the 'showed_ad_count' preference and shows an ad only when the stored count
     * is 0, then wraps the count at interstitialFrequency. With a frequency of 3 the stored value
     * runs 0, 1, 2, 0, so the first, fourth and seventh calls show an ad. With a frequency of 1 or
     * less, every call stores 0 and shows one. Nothing is counted while ads are disabled.
     */
    public void showAdIfNeeded() {
        if (!PurchaseManager.getInstance().isAdsEnabled()) {
            return;
        }

        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        long showedAdCount = preferences.getLong("showed_ad_count", 0);
        SharedPreferences.Editor editor = preferences.edit();

        if (showedAdCount == 0) {
            // Interstitial type "url" opens interstitialUrl in the browser instead of calling
            // interstitialAd. A blank URL shows nothing but still advances the counter.
            if (AppState.getInstance().config.ads.interstitialType != null
                    && AppState.getInstance().config.ads.interstitialType.equals("url")) {
                if (AppState.getInstance().config.ads.interstitialUrl != null
                        && AppState.getInstance().config.ads.interstitialUrl.trim().length() > 0) {
                    openInChrome(AppState.getInstance().config.ads.interstitialUrl);
                }
            } else {
                if (AppState.getInstance().config.ads.interstitialId != null
                        && AppState.getInstance().config.ads.interstitialId.length() > 0) {
                    // interstitialAd was created in onInitialized under this same interstitialId
                    // check. It receives a new request object on each qualifying call.
                    interstitialAd.a(new com.google.android.gms.ads.c_2.a().a());
                }
            }
        }

        ++showedAdCount;
        if (showedAdCount >= AppState.getInstance().config.ads.interstitialFrequency) {
            editor.putLong("showed_ad_count", 0);
        } else {
            editor.putLong("showed_ad_count", showedAdCount);
        }
        // apply() writes in the background, and the next getLong sees the new value in memory.
        editor.apply();
    }

    @Override
    public Intent getPlayerIntent() {
        return new Intent(this, BackgroundPlayer.class);
    }

    @Override
    public void onBackPressed() {
        // rightDrawer is checked before leftDrawer. Only when neither check passes does the exit
        // dialog appear, with finish as its action.
        if (drawerLayout.h(rightDrawer)) {
            drawerLayout.a(rightDrawer);
        } else if (drawerLayout.h(leftDrawer)) {
            drawerLayout.a(leftDrawer);
        } else {
            MessageDialog exitDialog = new MessageDialog(MainActivity.this, this::finish);
            exitDialog.setTitleText(getString(R.string.exit_title));
            exitDialog.setMessage(getString(R.string.exit_message));
            exitDialog.setPositiveText(getString(R.string.btn_yes));
            exitDialog.setNegativeText(getString(R.string.btn_no));
            exitDialog.show();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Online with no config: the activity relaunches EntryActivity after one second and
        // returns early, so none of the views, listeners or menus below are set up.
        super.onCreate(savedInstanceState);

        if (!AppState.getInstance().offlineMode) {
            if (AppState.getInstance().config == null) {
                new Handler().postDelayed(() -> {
                    startActivity(new Intent(this, EntryActivity.class));
                    finish();
                }, 1000);
                return;
            }
        }
        // HttpDownloader is set up before ServiceInitializer, which receives its instance.
        // NavigationEvents registration is undone in onDestroy.
        HttpDownloader.init(null);
        ServiceInitializer.init(HttpDownloader.getInstance());
        NavigationEvents.register(this);

        // FLAG_SECURE blocks screenshots of this window and hides its content in the recent-apps
        // view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        try {
            // Listeners are set right after init so that onInitialized and onPurchaseCompleted
            // reach this activity. If init fails, the error is logged and startup continues.
            PurchaseManager.init(this);
            PurchaseManager.setInitListener(this);
            PurchaseManager.setPurchaseListener(this);
        } catch (Exception e) {
            Log.d("MainActivity", "onCreate: purchase manager initialization error", e);
            e.printStackTrace();
        }

        // Online only. Consent handling starts after PurchaseManager is set up, because its paths
        // end by connecting it. showStartupDialogs runs in the same block.
        if (!AppState.getInstance().offlineMode) {
            adContainer = findViewById(R.id.ad_container);
            imgAdContainer = findViewById(R.id.img_ad_container);
            imgAd = findViewById(R.id.img_ad);
            downloadsView = findViewById(R.id.downloads);
            downloadsView.setOnClickListener((v) -> {
                showDownloadedMusics();
            });
            handleConsent();
            showStartupDialogs();
        }

        // Gives the m0 builder a handler that reads a URL from the nested result fields and
        // launches EntryActivity with it as the intent data. Any exception in that handler is
        // printed and ignored.
        m0.l pushBuilder = m0.n(this);
        pushBuilder.a(m0.w.Notification);
        pushBuilder.a(true);
        pushBuilder.a((result) -> {
            try {
                String url = result.a.a.f;

                Intent entryIntent = new Intent(this.getApplicationContext(), EntryActivity.class);
                entryIntent.setData(Uri.parse(url));
                startActivity(entryIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        pushBuilder.a();

        // Maps the "query" column of each suggestion cursor to android.R.id.text1. The adapter
        // starts with a null cursor and FLAG_REGISTER_CONTENT_OBSERVER.
        String[] fromColumns = {"query"};
        int[] to = {android.R.id.text1};
        suggestionsAdapter = new d.i.a.d_2(this, android.R.layout.simple_spinner_dropdown_item, null,
                fromColumns, to, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

        toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        leftDrawer = findViewById(R.id.left_drawer);
        rightDrawer = findViewById(R.id.right_drawer);
        fragmentContainer = findViewById(R.id.fragmentContainer);

        // The toolbar is installed and configured before the drawer toggle is built with it.
        // Errors from the toolbar setup calls are only printed.
        a(toolbar);

        try {
            g().d(true);
            g().e(true);
            g().b(R.drawable.exo_controls_fastforward);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The toggle uses app_name for both description strings and is added to drawerLayout
        // before b() is called on it.
        drawerToggle = new androidx.appcompat.app.b
                (this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.a(drawerToggle);
        drawerToggle.b();

        // These ids drive the click switch below. Online adds home (-1) and lists (0), and config
        // mode 1 adds favourites, music, videos, all music, rate and share. Offline adds only the
        // three local lists. Contact (4) and privacy (1) follow in every mode, and onInitialized
        // appends 99 and possibly 98 later.
        if (!AppState.getInstance().offlineMode) {
            RemoteConfig.MenuEntry homeEntry = new RemoteConfig.MenuEntry(getString(R.string.home));
            homeEntry.setId(-1);
            menuAdapter.addItem(homeEntry);
            RemoteConfig.MenuEntry listsEntry = new RemoteConfig.MenuEntry(getString(R.string.lists));
            listsEntry.setId(0);
            menuAdapter.addItem(listsEntry);
            if (AppState.getInstance().config.mode == 1) {
                RemoteConfig.MenuEntry favouritesEntry = new RemoteConfig.MenuEntry(getString(R.string.favourites));
                favouritesEntry.setId(151);
                menuAdapter.addItem(favouritesEntry);
                RemoteConfig.MenuEntry musicsEntry = new RemoteConfig.MenuEntry(getString(R.string.musics));
                musicsEntry.setId(2);
                menuAdapter.addItem(musicsEntry);
                RemoteConfig.MenuEntry videosEntry = new RemoteConfig.MenuEntry(getString(R.string.videos));
                videosEntry.setId(152);
                menuAdapter.addItem(videosEntry);
                RemoteConfig.MenuEntry allMusicsEntry = new RemoteConfig.MenuEntry(getString(R.string.musics_all));
                allMusicsEntry.setId(5);
                menuAdapter.addItem(allMusicsEntry);
                RemoteConfig.MenuEntry rateEntry = new RemoteConfig.MenuEntry(getString(R.string.t_rate));
                rateEntry.setId(3);
                menuAdapter.addItem(rateEntry);
                RemoteConfig.MenuEntry shareEntry = new RemoteConfig.MenuEntry(getString(R.string.share));
                shareEntry.setId(153);
                menuAdapter.addItem(shareEntry);
            }
        } else {
            RemoteConfig.MenuEntry musicsEntry = new RemoteConfig.MenuEntry(getString(R.string.musics));
            musicsEntry.setId(2);
            menuAdapter.addItem(musicsEntry);
            RemoteConfig.MenuEntry videosEntry = new RemoteConfig.MenuEntry(getString(R.string.videos));
            videosEntry.setId(152);
            menuAdapter.addItem(videosEntry);
            RemoteConfig.MenuEntry allMusicsEntry = new RemoteConfig.MenuEntry(getString(R.string.musics_all));
            allMusicsEntry.setId(5);
            menuAdapter.addItem(allMusicsEntry);
        }
        RemoteConfig.MenuEntry contactEntry = new RemoteConfig.MenuEntry(getString(R.string.t_contact));
        contactEntry.setId(4);
        menuAdapter.addItem(contactEntry);
        RemoteConfig.MenuEntry privacyEntry = new RemoteConfig.MenuEntry(getString(R.string.privacy_policy));
        privacyEntry.setId(1);
        menuAdapter.addItem(privacyEntry);
        // Any exception from a branch is printed and ignored, so one failing entry does not end
        // the activity.
        menuAdapter.setOnItemClickListener((model, position) -> {
            try {
                switch (model.id) {
                    case -1:
                        // Home opens the first configured section, as startup does. With no
                        // sections, the tap does nothing.
                        if (AppState.getInstance().config.app.sections.size() > 0) {
                            openInfoItems(AppState.getInstance().config.app.sections.get(0).title,
                                    AppState.getInstance().config.app.sections.get(0).url);
                        }
                        break;
                    case 0:
                        showLists();
                        break;
                    case 1:
                        startActivity(new Intent(this, PrivacyActivity.class));
                        break;
                    case 2:
                        showDownloadedMusics();
                        break;
                    case 3: {
                        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
                        // The rating config is fetched on every tap. When rating is disabled the
                        // store page opens directly instead of the dialog. Each request disposes
                        // and replaces ratingSubscription, which onDestroy disposes.
                        if (ratingSubscription != null) ratingSubscription.dispose();
                        ratingSubscription = ApiClient.service.getRatingConfig(getString(R.string.lang))
                                .b(f.a.a0.a.b()).a(f.a.t.b.a.a())
                                .a(response -> {
                                    // When rating is enabled, the star value the user picks goes
                                    // to showRatingDialog, which stores it and resets the
                                    // downloads counter.
                                    if (response.rating.enabled) {
                                        RatingDialog d = new RatingDialog(MainActivity.this,
                                                (rating) -> {
                                                    showRatingDialog(rating, response, preferences);
                                                });
                                        d.setTitleText(getString(R.string.title_rating));
                                        d.setMessage(response.rating.firstMessage);
                                        d.show();
                                    } else {
                                        openMarket(getPackageName());
                                    }
                                }, Throwable::printStackTrace);
                        break;
                    }
                    case 4:
                        new ContactDialog(this).show();
                        break;
                    case 5:
                        showAllMusics();
                        break;
                    // Ids 98 and 99 are only ever added by onInitialized.
                    case 98: {
                        updateConsentAndShowForm();
                        break;
                    }
                    case 99:
                        new PurchaseDialog(this).show();
                        break;
                    case 151:
                        showFavourites();
                        break;
                    case 152:
                        showDownloadedVideos();
                        break;
                    case 153:
                        try {
                            // Shares the app name and a store page URL built from the package name
                            // as plain text through the system chooser. Any failure is printed.
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT,
                                    String.format("%s https://play.google.com/store/apps/details?id=%s",
                                            getString(R.string.app_name),
                                            getPackageName()));
                            intent.setType("text/plain");

                            startActivity(Intent.createChooser(intent, null));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        if (AppState.getInstance().offlineMode) {
            showDownloadedMusics();
        } else {
            if (AppState.getInstance().config.app.sections.size() > 0) {
                openInfoItems(AppState.getInstance().config.app.sections.get(0).title,
                        AppState.getInstance().config.app.sections.get(0).url);
            } else {
                showLists();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The download and lists items get click handlers before any removal. Offline removes
        // search, download and lists, config mode 0 removes only search, and every other mode sets
        // up searchView with the system searchable info and remote suggestions.
        getMenuInflater().inflate(R.menu.activity_main, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        MenuItem downloadMenuItem = menu.findItem(R.id.action_download);
        MenuItem listMenuItem = menu.findItem(R.id.action_lists);
        downloadMenuItem.setOnMenuItemClickListener((clickedItem) -> {
            drawerLayout.k(rightDrawer);
            return true;
        });
        listMenuItem.setOnMenuItemClickListener((clickedItem) -> {
            showLists();
            return true;
        });

        if (AppState.getInstance().offlineMode) {
            menu.removeItem(searchMenuItem.getItemId());
            menu.removeItem(downloadMenuItem.getItemId());
            menu.removeItem(listMenuItem.getItemId());
        } else if (AppState.getInstance().config.mode == 0) {
            menu.removeItem(searchMenuItem.getItemId());
        } else {
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            if (searchMenuItem != null) {
                searchView = (SearchView) searchMenuItem.getActionView();
                // Integer.MAX_VALUE lets the expanded search field take the full toolbar width.
                searchView.setMaxWidth(Integer.MAX_VALUE);
                searchView.setQueryHint(getString(R.string.search_hint));
            }

            if (searchView != null) {
                if (searchManager != null) {
                    searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
                }

                searchView.setIconified(true);
                searchView.setSuggestionsAdapter(suggestionsAdapter);
                searchView.setOnSuggestionListener(new SearchView.n() {
                    @Override
                    public boolean b(int position) {
                        // The position indexes the adapter's current cursor, which is the one last
                        // set by the query listener.
                        Cursor cursor = searchView.getSuggestionsAdapter().a();
                        cursor.moveToPosition(position);
                        searchView.a(cursor.getString(cursor.getColumnIndex("query")),
                                true);
                        return true;
                    }

                    // Returning true consumes this callback without any action.
                    @Override
                    public boolean a(int position) {
                        return true;
                    }
                });
                searchView.setOnQueryTextListener(new SearchView.m() {

                    @Override
                    public boolean a(String query) {
                        // Disposing first keeps at most one suggestion request live, so a late
                        // reply for an older query cannot replace the cursor for a newer one.
                        if (searchSubscription != null && !searchSubscription.isDisposed()) {
                            searchSubscription.dispose();
                        }

                        // Only queries of four or more characters call the API. For example,
                        // "rock" fetches suggestions, while "roc" shows the empty cursor.
                        if (query.length() > 3) {
                            searchSubscription = ApiClient.getSuggestions(query, getString(R.string.lang))
                                    .a(suggestions -> {
                                        // Each row's _id is its list index, since CursorAdapter
                                        // needs an _id column.
                                        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "query"});
                                        for (int i = 0; i < suggestions.size(); i++) {
                                            cursor.addRow(new Object[]{i, suggestions.get(i)});
                                        }
                                        suggestionsAdapter.b(cursor);
                                    }, Throwable::printStackTrace);
                        } else {
                            // When a request fails, the error is only printed and the adapter
                            // keeps its previous cursor.
                            suggestionsAdapter.b(emptySuggestions);
                        }

                        // Returning false leaves text-change handling to SearchView's defaults.
                        return false;
                    }

                    @Override
                    public boolean b(String query) {
                        // Returning false on submit lets SearchView's default submit handling run.
                        return false;
                    }
                });
            }
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // Also runs after onCreate returned early for missing config. The rating request is
        // disposed, the activity is unregistered and the init listener is cleared before
        // PurchaseManager is released.
        super.onDestroy();
        if (ratingSubscription != null && !ratingSubscription.isDisposed()) {
            ratingSubscription.dispose();
        }
        NavigationEvents.unregister();
        PurchaseManager.setInitListener(null);
        PurchaseManager.release(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A search submit arrives here. The query goes to openSearch, then searchView is emptied
        // and iconified.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            openSearch(query);
            searchView.a("", false);
            searchView.setIconified(true);
        }
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Request code 1 matches the ensurePermissions calls in this class. A single denied
        // permission stops here with a toast and leaves pendingDownload in place for a later
        // grant, as does a cancelled request with no results. It is cleared only after the
        // download starts.
        if (requestCode == 1) {
            if (grantResults.length == 0) return;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getString(R.string.permissions), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            if (AppState.getInstance().pendingDownload != null) {
                Downloads.start(AppState.getInstance().pendingDownload, this);
                AppState.getInstance().pendingDownload = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so purchase state is refreshed each time.
        PurchaseManager.refresh();
    }

    @Override
    public void detachPlayer() {
        // playerBinder is null until a player is bound. Only a BackgroundPlayer.LocalBinder is
        // detached; any other binder type is ignored.
        if (playerBinder == null) {
            return;
        }

        if (playerBinder instanceof BackgroundPlayer.LocalBinder) {
            ((BackgroundPlayer.LocalBinder) playerBinder).detach(this);
        }
    }

    @Override
    public void attachPlayer() {
        // Same rules as detachPlayer: a null binder or a binder that is not a LocalBinder is
        // skipped.
        if (playerBinder == null) {
            return;
        }

        if (playerBinder instanceof BackgroundPlayer.LocalBinder) {
            ((BackgroundPlayer.LocalBinder) playerBinder).attach(this);
        }
    }

    /**
     * Runs from onCreate in online mode. It shows the promo dialog, the update dialog and the
     * non-deferred popups, then starts the async rating check. Each dialog is created and shown on
     * its own, so more than one can appear at startup.
     */
    void showStartupDialogs() {
        if (AppState.getInstance().config == null) return;

        if (AppState.getInstance().config.app.promo != null) {
            RemoteConfig.Promo promoData = AppState.getInstance().config.app.promo;

            // A promo with no packageName is skipped. Its positive action opens that package's
            // store page.
            if (promoData.packageName != null && promoData.packageName.length() > 0) {
                MessageDialog d = new MessageDialog(MainActivity.this,
                        () -> openMarket(promoData.packageName));

                d.setTitleText(promoData.title);
                d.setMessage(promoData.message);
                d.setImageUrl(promoData.imageUrl);
                d.setNegativeText(promoData.negativeText);
                d.setPositiveText(promoData.positiveText);
                d.setDismissible(promoData.dismissible);
                d.show();
            }
        }

        RemoteConfig.UpdateInfo updateData = AppState.getInstance().config.app.update;
        // 101 is the version code this build compares against
        if (101 < AppState.getInstance().config.app.latestVersionCode) {
            MessageDialog d = new MessageDialog(MainActivity.this,
                    () -> openMarket(getPackageName()));

            d.setTitleText(updateData.title);
            d.setMessage(updateData.message);
            d.setImageUrl(updateData.imageUrl);
            d.setNegativeText(updateData.negativeText);
            d.setPositiveText(updateData.positiveText);
            d.setDismissible(updateData.dismissible);
            d.show();
        }

        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        // Deferred popups wait for onInitialized(true); the rest go through showPopupIfNeeded now.
        for (RemoteConfig.Popup popupData : AppState.getInstance().config.app.popups) {
            if (popupData.deferred) {
                pendingPopups.add(popupData);
            } else {
                showPopupIfNeeded(preferences, popupData);
            }
        }

        // 'downloads' and 'rating' are read before the request is made, so the thresholds use the
        // values from this moment. A rating of -1 means none has been stored yet.
        int downloads = preferences.getInt("downloads", 0);
        int rating = preferences.getInt("rating", -1);
        // This request replaces ratingSubscription, which onDestroy disposes. Errors are only
        // printed.
        ratingSubscription = ApiClient.service.getRatingConfig(getString(R.string.lang)).b(f.a.a0.a.b())
                .a(f.a.t.b.a.a()).a(response -> {
                    // Thresholds by stored rating: none (-1) needs more than 5 downloads, 0 needs
                    // more than 20, 1 more than 15, 2 more than 10 and 3 more than 5. A stored 4
                    // or 5 never prompts again. For example, rating 2 with a 'downloads' value of
                    // 11 shows repeatMessage.
                    if (!response.rating.enabled) return;

                    if (rating == -1) {
                        if (downloads > 5) {
                            RatingDialog d = new RatingDialog(MainActivity.this,
                                    (lastRating) -> {
                                        showRatingDialog(lastRating, response, preferences);
                                    });
                            d.setTitleText(getString(R.string.title_rating));
                            d.setMessage(response.rating.firstMessage);
                            d.show();
                        }
                    } else if (rating == 0) {
                        if (downloads > 20) {
                            RatingDialog d = new RatingDialog(MainActivity.this,
                                    (lastRating) -> {
                                        showRatingDialog(lastRating, response, preferences);
                                    });
                            d.setTitleText(getString(R.string.title_rating));
                            d.setMessage(response.rating.repeatMessage);
                            d.show();
                        }
                    } else if (rating == 1) {
                        if (downloads > 15) {
                            RatingDialog d = new RatingDialog(MainActivity.this,
                                    (lastRating) -> {
                                        showRatingDialog(lastRating, response, preferences);
                                    });
                            d.setTitleText(getString(R.string.title_rating));
                            d.setMessage(response.rating.repeatMessage);
                            d.show();
                        }
                    } else if (rating == 2) {
                        if (downloads > 10) {
                            RatingDialog d = new RatingDialog(MainActivity.this,
                                    (lastRating) -> {
                                        showRatingDialog(lastRating, response, preferences);
                                    });
                            d.setTitleText(getString(R.string.title_rating));
                            d.setMessage(response.rating.repeatMessage);
                            d.show();
                        }
                    } else if (rating == 3) {
                        if (downloads > 5) {
                            RatingDialog d = new RatingDialog(MainActivity.this,
                                    (lastRating) -> {
                                        showRatingDialog(lastRating, response, preferences);
                                    });
                            d.setTitleText(getString(R.string.title_rating));
                            d.setMessage(response.rating.repeatMessage);
                            d.show();
                        }
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Tries the market: scheme first. If no app handles it, falls back to the web store page,
     * started without the extra flags. The flags keep the store out of this task's history and
     * open it as a separate document task.
     */
    private void openMarket(String appId) {
        Uri uri = Uri.parse("market://details?id=" + appId);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appId)));
        }
    }

    @Override
    public void onSearchSelected(String query) {
        // Search events from NavigationEvents take the same path as a submitted query.
        openSearch(query);
    }

    /**
     * Clears search focus and disposes any pending suggestion request before swapping in the
     * section fragment, so no suggestion update arrives after the switch.
     */
    public void openInfoItems(String title, String url) {
        if (searchView != null) {
            searchView.clearFocus();
        }
        if (searchSubscription != null && !searchSubscription.isDisposed()) {
            searchSubscription.dispose();
        }

        drawerLayout.a(leftDrawer);
        setTitle(title);

        InfoItemsFragment fragment = new InfoItemsFragment(url, title);
        n transaction = getSupportFragmentManager().a();
        transaction.a(fragmentContainer.getId(), fragment);
        transaction.a(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.a();
    }

    /**
     * Same steps as openInfoItems, with the query as the title and the single-argument
     * InfoItemsFragment constructor.
     */
    public void openSearch(String query) {
        if (searchView != null) {
            searchView.clearFocus();
        }
        if (searchSubscription != null && !searchSubscription.isDisposed()) {
            searchSubscription.dispose();
        }

        drawerLayout.a(leftDrawer);
        setTitle(query);
        InfoItemsFragment fragment = new InfoItemsFragment(query);
        n transaction = getSupportFragmentManager().a();
        transaction.a(fragmentContainer.getId(), fragment);
        transaction.a(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.a();
    }

    @Override
    public void onInfoItemsSelected(String title, String endpoint) {
        // Forwards to openInfoItems with the endpoint as the URL.
        openInfoItems(title, endpoint);
    }

    @Override
    public void closeRightDrawer() {
        drawerLayout.a(rightDrawer);
    }

    /**
     * The positive action depends on actionType. "app" opens actionTarget in the store, "url"
     * opens it in the browser and "purchase" opens PurchaseDialog; any other value gives a dialog
     * whose action does nothing.
     */
    private void showPopupDialog(RemoteConfig.Popup model) {
        MessageDialog d = new MessageDialog(MainActivity.this,
                () -> {
                    if (model.actionType.equals("app")) {
                        openMarket(model.actionTarget);
                    } else if (model.actionType.equals("url")) {
                        openInChrome(model.actionTarget);
                    } else if (model.actionType.equals("purchase")) {
                        new PurchaseDialog(this).show();
                    }
                });

        d.setTitleText(model.title);
        d.setMessage(model.message);
        d.setImageUrl(model.imageUrl);
        d.setNegativeText(model.negativeText);
        d.setPositiveText(model.positiveText);
        d.setDismissible(model.dismissible);
        d.show();
    }

    /**
     * Stores the chosen rating and resets 'downloads' to 0 before showing anything, which sets the
     * next prompt threshold in showStartupDialogs. Ratings 1 to 3 show the matching message with
     * ContactDialog as the action. Ratings 4 and 5 show a single, non-dismissible rate button that
     * opens this app's store page. Any other value is only stored. For example, 3 stars stores
     * rating 3 and prompts again once 'downloads' exceeds 5.
     */
    private void showRatingDialog(int rating, RatingResponse model,
                                  SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("rating", rating);
        editor.putInt("downloads", 0);
        editor.apply();

        switch (rating) {
            case 1: {
                MessageDialog d = new MessageDialog(MainActivity.this,
                        () -> {
                            new ContactDialog(this).show();
                        });
                d.setTitleText(getString(R.string.title_rating));
                d.setMessage(model.rating.oneStarMessage);
                d.show();
                break;
            }
            case 2: {
                MessageDialog d = new MessageDialog(MainActivity.this,
                        () -> {
                            new ContactDialog(this).show();
                        });
                d.setTitleText(getString(R.string.title_rating));
                d.setMessage(model.rating.twoStarMessage);
                d.show();
                break;
            }
            case 3: {
                MessageDialog d = new MessageDialog(MainActivity.this,
                        () -> {
                            new ContactDialog(this).show();
                        });
                d.setTitleText(getString(R.string.title_rating));
                d.setMessage(model.rating.threeStarMessage);
                d.show();
                break;
            }
            case 4: {
                MessageDialog d = new MessageDialog(MainActivity.this,
                        () -> {
                            openMarket(getPackageName());
                        });
                d.setSingleAction(true);
                d.setTitleText(getString(R.string.title_rating));
                d.setDismissible(false);
                d.setPositiveText(getString(R.string.btn_rate));
                d.setMessage(model.rating.fourStarMessage);
                d.show();
                break;
            }
            case 5: {
                MessageDialog d = new MessageDialog(MainActivity.this,
                        () -> openMarket(getPackageName()));
                d.setSingleAction(true);
                d.setTitleText(getString(R.string.title_rating));
                d.setDismissible(false);
                d.setPositiveText(getString(R.string.btn_rate));
                d.setMessage(model.rating.fiveStarMessage);
                d.show();
                break;
            }
        }
    }

    /**
     * The checks run in this order: skip when skipIfInstalledPackage is installed, skip a "single"
     * popup already marked shown, mark it shown, then test the version condition.
     */
    private void showPopupIfNeeded(SharedPreferences preferences, RemoteConfig.Popup model) {
        if (model.skipIfInstalledPackage != null && model.skipIfInstalledPackage.trim().length() > 0 &&
                AppState.isPackageInstalled(model.skipIfInstalledPackage, this.getPackageManager())) {
            return;
        }
        // The read and the write below build the key with Locale.US, since %d follows the
        // locale's digits. Popup id 7 gives "popup-7" with ASCII digits in any device language.
        boolean isPopupShown = preferences.getBoolean(
                String.format(Locale.US, "popup-%d", model.id), false);
        // A frequency other than "single" is never blocked by the shown flag.
        if (isPopupShown && model.frequency.equals("single")) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(
                String.format(Locale.US, "popup-%d", model.id), true);
        editor.apply();

        // Operator "all" always shows the popup. "ge" shows it when 101 >= versionCode:
        // versionCode 100 shows and 102 does not. "le" shows it when versionCode >= 101: 120 shows
        // and 100 does not. Any other operator shows nothing.
        if (model.condition.operator.equals("all")) {
            showPopupDialog(model);
        } else if (model.condition.operator.equals("ge")) {
            if (101 >= model.condition.versionCode) {
                showPopupDialog(model);
            }
        } else if (model.condition.operator.equals("le")) {
            if (model.condition.versionCode >= 101) {
                showPopupDialog(model);
            }
        }
    }

    @Override
    public void onInitialized(boolean initialized) {
        try {
            // The initialized flag is copied into setAdsEnabled. Only true brings deferred popups,
            // the buy (99) and ad options (98) entries and the ad units; false adds a 99 entry
            // labelled p_look instead. Any exception is printed.
            PurchaseManager.getInstance().setAdsEnabled(initialized);

            Log.d("MainActivity", "onInitialized: initialized mobile ads");

            if (initialized) {
                if (pendingPopups != null && pendingPopups.size() > 0) {
                    SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
                    for (RemoteConfig.Popup popupData : pendingPopups) {
                        showPopupIfNeeded(preferences, popupData);
                    }
                }

                RemoteConfig.MenuEntry buyEntry = new RemoteConfig.MenuEntry(getString(R.string.p_buy));
                buyEntry.setId(99);
                menuAdapter.addItem(buyEntry);
                // Ad options needs the same ConsentInformation check that handleConsent uses, and
                // online mode.
                if (ConsentInformation.a(this).c() && !AppState.getInstance().offlineMode) {
                    RemoteConfig.MenuEntry adOptionsEntry = new RemoteConfig.MenuEntry(getString(R.string.ad_options));
                    adOptionsEntry.setId(98);
                    menuAdapter.addItem(adOptionsEntry);
                }
                // notifyDataSetChanged makes the drawer list show the entries just added.
                menuAdapter.notifyDataSetChanged();

                // Offline startup does not require config, so this null check guards the ad setup
                // below.
                if (AppState.getInstance().config != null) {
                    if (AppState.getInstance().config.ads.appId != null
                            && AppState.getInstance().config.ads.appId.length() > 0) {
                        // i_2.a receives the app id from config before any ad objects are created.
                        i_2.a(this, AppState.getInstance().config.ads.appId);
                    }

                    if (AppState.getInstance().config.ads.popupInterstitialId != null
                            && AppState.getInstance().config.ads.popupInterstitialId.length() > 0) {
                        popupInterstitialAd = new h_2(this);
                        popupInterstitialAd.a(new com.google.android.gms.ads.a() {
                            @Override
                            public void d() {
                                super.d();
                                popupInterstitialAd.a();
                            }
                        });
                        popupInterstitialAd.a(AppState.getInstance().config.ads.popupInterstitialId);
                        popupInterstitialAd.a(new com.google.android.gms.ads.c_2.a().a());
                    }

                    if (AppState.getInstance().config.ads.bannerId != null
                            && AppState.getInstance().config.ads.bannerId.length() > 0) {
                        Log.d("MainActivity", "onInitialized: ad view section");
                        // BannerAdLoader receives adContainer, which is bound only in online mode.
                        new BannerAdLoader(this, AppState.getInstance().config.ads.bannerId, adContainer);
                    }

                    if (AppState.getInstance().config.ads.interstitialId != null
                            && AppState.getInstance().config.ads.interstitialId.length() > 0) {
                        interstitialAd = new h_2(this);
                        interstitialAd.a(new com.google.android.gms.ads.a() {
                            @Override
                            public void d() {
                                super.d();
                                interstitialAd.a();
                            }
                        });
                        // interstitialAd gets only its id here. Requests are sent later from
                        // showAdIfNeeded, unlike popupInterstitialAd above.
                        interstitialAd.a(AppState.getInstance().config.ads.interstitialId);
                    }

                    if (AppState.getInstance().config.ads.bannerImageUrl != null
                            && AppState.getInstance().config.ads.bannerImageUrl.trim().length() > 0) {
                        Log.d("MainActivity", "onInitialized: banner img section");
                        // The click handler is set only when bannerLinkUrl is non-null, but the
                        // image container is made visible either way.
                        if (AppState.getInstance().config.ads.bannerLinkUrl != null) {
                            imgAdContainer.setOnClickListener((v) -> {
                                openInChrome(AppState.getInstance().config.ads.bannerLinkUrl);
                            });
                        }
                        imgAdContainer.setVisibility(View.VISIBLE);
                        ImageLoader.with(this)
                                .load(AppState.getInstance().config.ads.bannerImageUrl)
                                .into(imgAd);
                    }
                }
            } else {
                RemoteConfig.MenuEntry lookEntry = new RemoteConfig.MenuEntry(getString(R.string.p_look));
                lookEntry.setId(99);
                menuAdapter.addItem(lookEntry);
                menuAdapter.notifyDataSetChanged();
            }
            // Clearing after both paths means a false result drops the deferred popups too. They
            // are filled again only by showStartupDialogs.
            pendingPopups.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPurchaseCompleted(com.android.billingclient.api.h_2 purchase) {
        // The string from purchase.e() is compared case-insensitively. "monthly_premium" and the
        // "one_time_premium" or "weekly_premium" pair differ only in the toast text. Both disable
        // ads and restart MainActivity after one second, so the menu and ad views are built again.
        // Any other value changes nothing.
        if (purchase.e().equalsIgnoreCase("monthly_premium")) {
            PurchaseManager.getInstance().setAdsEnabled(false);
            Toast.makeText(this, getString(R.string.p_monthly_success), Toast.LENGTH_LONG)
                    .show();
            new Handler().postDelayed(() -> {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }, 1000);

        } else if (purchase.e().equalsIgnoreCase("one_time_premium")
                || purchase.e().equalsIgnoreCase("weekly_premium")) {
            PurchaseManager.getInstance().setAdsEnabled(false);
            Toast.makeText(this, getString(R.string.p_one_time_success), Toast.LENGTH_LONG)
                    .show();
            new Handler().postDelayed(() -> {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }, 1000);
        }
    }
}
