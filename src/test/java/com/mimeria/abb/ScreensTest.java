/*
 * Checks start-up in online, offline and no-config states, the drawer entries and the screens they
 * open, sections and lists, search suggestions and submitted searches, the local file screens, the
 * order in which back closes things, and the privacy screen. Each test begins from
 * Host.setUp(true) and mostly goes through Host.start(), so the config is loaded the way a real
 * launch loads it.
 */
package com.mimeria.abb;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.mimeria.abb.api.ApiClient;
import com.mimeria.abb.download.Downloads;
import com.mimeria.abb.player.MainActivity;
import com.onesignal.m0;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import static com.mimeria.abb.Host.rows;
import static com.mimeria.abb.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, the drawers, the screens, search and back, through the app as it is launched. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp(true);
    }

    @Test
    public void onlineStartShowsTheModeOneMenuAndTheFirstSection() throws Exception {
        MainActivity main = Host.start();
        assertEquals("Top songs", main.getTitle());
        // The first section's rows, in the order the server sends them.
        assertEquals(Arrays.asList("Morning Song", "Evening Song", "Dance Video", "More songs", "Evening"), rows(main));
        // Only the first ten entries are compared; later entries depend on the ads and premium
        // state.
        assertEquals(Arrays.asList("Home", "Lists", "Favourites", "Downloaded music", "Downloaded videos",
                "All music", "Rate us", "Share", "Contact us", "Privacy policy"), Host.texts(main.findViewById(R.id.left_list)).subList(0, 10));
    }

    @Test
    public void offlineStartShowsDownloadedMusicWithoutSearchDownloadsOrLists() throws Exception {
        // Nothing listens on port 1 on the loopback address, so the connection fails and the app
        // falls back to offline mode.
        ApiClient.baseUrl = "http://127.0.0.1:1";
        MainActivity main = Host.start();
        assertTrue(AppState.getInstance().offlineMode);
        assertEquals("Downloaded music", main.getTitle());
        assertEquals(Arrays.asList("Downloaded music", "Downloaded videos", "All music", "Contact us", "Privacy policy"),
                Host.texts(main.findViewById(R.id.left_list)));
        // An empty toolbar menu means search and download are unavailable offline.
        assertEquals(0, ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().size());
    }

    @Test
    public void onlineWithoutConfigGoesBackToEntryAfterOneSecond() {
        // Built without the entry's intent while the config is still null from setUp.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Nothing happens until one second has passed on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(EntryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void openedNotificationsUrlReachesEntryWhichOpensIt() throws Exception {
        MainActivity main = Host.start();
        String url = Host.server.base + "/privacy.html";
        // After this call the main activity must have started EntryActivity with the address.
        m0.a(url);
        Intent toEntry = shadowOf(main).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), toEntry.getComponent().getClassName());
        Activity entry = Robolectric.buildActivity(EntryActivity.class, toEntry).setup().get();
        Intent view = shadowOf(entry).getNextStartedActivity();
        // The entry activity may start other activities first, so the loop skips ahead to the
        // ACTION_VIEW intent.
        while (!Intent.ACTION_VIEW.equals(view.getAction())) {
            view = shadowOf(entry).getNextStartedActivity();
        }
        assertEquals(url, view.getDataString());
    }

    @Test
    public void toolbarButtonTogglesTheLeftDrawerAndEachEntryOpensItsScreen() throws Exception {
        MainActivity main = Host.start();
        View leftDrawer = main.findViewById(R.id.left_drawer);
        // The test relies on the navigation button being the toolbar's second child.
        View navigation = ((ViewGroup) main.findViewById(R.id.toolbar)).getChildAt(1);
        navigation.performClick();
        assertTrue(leftDrawer.isShown());
        navigation.performClick();
        assertFalse(leftDrawer.isShown());
        // Each pair is a drawer entry and the title its screen shows; Home shows the first
        // section's title.
        String[][] screens = {{"Lists", "Lists"}, {"Favourites", "Favourites"}, {"Downloaded music", "Downloaded music"},
                {"Downloaded videos", "Downloaded videos"}, {"All music", "All music"}, {"Home", "Top songs"}};
        for (String[] screen : screens) {
            tap(main, screen[0]);
            assertEquals(screen[1], main.getTitle());
        }
        tap(main, "Privacy policy");
        assertEquals(PrivacyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main, "Share");
        // The share text is wrapped in a chooser, so the real intent is read from EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Music https://play.google.com/store/apps/details?id=com.mimeria.abb",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void listsOpenASectionAndItsListAndSearchItems() throws Exception {
        MainActivity main = Host.start();
        // Row 3 is a section link, so tapping it opens that section in place.
        Host.tapRow(main, 3);
        assertEquals("More songs", main.getTitle());
        assertEquals(Arrays.asList("Night Song"), rows(main));
        tap(main, "Lists");
        assertEquals(Arrays.asList("Top songs", "More songs"), rows(main));
        Host.tapRow(main, 0);
        assertEquals("Top songs", main.getTitle());
        // Row 4 of the first section is a search item; its screen shows the search results under
        // its own title.
        Host.tapRow(main, 4);
        assertEquals("Evening", main.getTitle());
        assertEquals(Arrays.asList("Evening Song", "Evening"), rows(main));
    }

    @Test
    public void suggestionsFromFourCharactersAndATapSubmitsOne() throws Exception {
        MainActivity main = Host.start();
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        search.setQuery("nig", false);
        // Three characters produce no suggestions at all.
        assertEquals(0, search.getSuggestionsAdapter().getCursor().getCount());
        search.setQuery("nigh", false);
        // The fourth character triggers a lookup that arrives asynchronously.
        Host.await(() -> search.getSuggestionsAdapter().getCursor().getCount() == 1);
        ((SearchView.OnSuggestionListener) ReflectionHelpers.getField(search, "mOnSuggestionListener")).onSuggestionClick(0);
        assertEquals("Night Song", search.getQuery().toString());
    }

    @Test
    public void submittedSearchShowsTheResults() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, Host.launch()).setup();
        // A search intent delivered to the running activity replaces the screen with results
        // titled by the query.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "song"));
        assertEquals("song", controller.get().getTitle());
        assertEquals(Arrays.asList("Morning Song", "Evening Song", "More songs", "Night Song"), rows(controller.get()));
    }

    @Test
    public void localScreensListTheirFilesOnlyWithThePermission() throws Exception {
        // One file is placed in each place the local screens read: Music for All music, and the
        // downloads folder for the two downloaded screens.
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        new File(music, "own.mp3").createNewFile();
        new File(Downloads.folder(), "got.mp3").createNewFile();
        new File(Downloads.folder(), "clip.mp4").createNewFile();
        MainActivity main = Host.start();
        tap(main, "Downloaded music");
        // Each screen lists only the files of its own type.
        assertEquals(Arrays.asList("got.mp3"), rows(main));
        tap(main, "Downloaded videos");
        assertEquals(Arrays.asList("clip.mp4"), rows(main));
        tap(main, "All music");
        assertEquals(Arrays.asList("own.mp3"), rows(main));
        // Once access is lost, opening a local screen keeps the current title and asks for
        // permission under request code 1.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(main, "Downloaded music");
        assertEquals("All music", main.getTitle());
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
    }

    @Test
    public void backClosesTheRightDrawerThenTheLeftThenAsksToExit() throws Exception {
        MainActivity main = Host.start();
        View left = main.findViewById(R.id.left_drawer);
        View right = main.findViewById(R.id.right_drawer);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_download, 0);
        assertTrue(right.isShown());
        // The left drawer is shown by hand so both are open at once.
        left.setVisibility(View.VISIBLE);
        main.onBackPressed();
        assertFalse(right.isShown());
        assertTrue(left.isShown());
        main.onBackPressed();
        assertFalse(left.isShown());
        main.onBackPressed();
        assertEquals("Exit", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // -1 is AlertDialog.BUTTON_POSITIVE; confirming the dialog finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void privacyShowsTheConfigsPageOnlineAndALineOffline() throws Exception {
        // Launching loads the config whose privacy page the online case expects.
        Host.launch();
        Activity online = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        WebView web = (WebView) ((ViewGroup) online.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Host.server.base + "/privacy.html", shadowOf(web).getLastLoadedUrl());
        // With no config, the screen shows a single text line in place of the web view.
        AppState.getInstance().config = null;
        Activity offline = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        TextView line = (TextView) ((ViewGroup) offline.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(offline.getString(R.string.needs_connection), line.getText());
    }
}
