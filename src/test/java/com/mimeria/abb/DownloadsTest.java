/*
 * Runs the full launch path through Host and then exercises the long-press menu on the list rows,
 * the right-hand downloads drawer, the storage-permission callback, playback shared between
 * activities, and favourites. Each test starts from the first screen after Host.start() and waits
 * with rows() until its list has arrived.
 */
package com.mimeria.abb;

import android.Manifest;
import android.widget.ListView;

import com.mimeria.abb.download.Downloads;
import com.mimeria.abb.player.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static com.mimeria.abb.Host.rows;
import static com.mimeria.abb.Host.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Downloads, the player and favourites, through the app as it is launched. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * A fresh instance for each test, built from the intent that the entry screen starts.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.setUp(true);
        main = Host.start();
        // Waits for the first screen's rows, so the row positions used by each test already exist.
        rows(main);
    }

    /**
     * Calls the list's long-click listener directly, with a null view, then picks an option in the
     * dialog it opens; idling the looper afterwards runs whatever that choice posted.
     */
    private void longPress(int position, int option) {
        ListView list = main.findViewById(android.R.id.list);
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void downloadSavesCountsAndListsTheFileWhichPlaysFromTheRightDrawer() throws Exception {
        // Option 0 on the first row starts its download.
        longPress(0, 0);
        ListView downloads = main.findViewById(R.id.downloads_list);
        Host.await(() -> texts(downloads).contains("Morning Song (done)"));
        // The saved file must be complete; 1251 is the length this test expects.
        assertEquals(1251, new File(Downloads.folder(), "morning.mp3").length());
        // The activity's preferences keep a count of downloads, which now stands at 1.
        assertEquals(1, main.getPreferences(0).getInt("downloads", 0));
        // The value 0 is View.VISIBLE, so the drawer is opened by hand.
        main.findViewById(R.id.right_drawer).setVisibility(0);
        // Clicking the finished entry plays it: the subtitle changes and the drawer closes.
        downloads.performItemClick(null, texts(downloads).indexOf("Morning Song (done)"), 0);
        assertEquals("Morning Song", main.getActionBar().getSubtitle());
        assertFalse(main.findViewById(R.id.right_drawer).isShown());
    }

    @Test
    public void withoutPermissionTheDownloadWaitsUntilGranted() throws Exception {
        // With write access denied, the download cannot start yet and must wait as
        // pendingDownload.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        longPress(1, 0);
        assertEquals("Evening Song", AppState.getInstance().pendingDownload.title);
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // One result is -1 (PERMISSION_DENIED), so a toast appears and the request stays pending.
        main.onRequestPermissionsResult(1, permissions, new int[]{0, -1});
        assertEquals(main.getString(R.string.permissions), ShadowToast.getTextOfLatestToast());
        assertEquals("Evening Song", AppState.getInstance().pendingDownload.title);
        // An empty results array, as Android sends when a request is interrupted, also leaves the
        // request pending.
        main.onRequestPermissionsResult(1, permissions, new int[0]);
        assertEquals("Evening Song", AppState.getInstance().pendingDownload.title);
        // Only when every result is 0 (PERMISSION_GRANTED) is the pending download cleared and
        // then carried out.
        main.onRequestPermissionsResult(1, permissions, new int[]{0, 0});
        assertNull(AppState.getInstance().pendingDownload);
        Host.await(() -> texts(main.findViewById(R.id.downloads_list)).contains("Evening Song (done)"));
    }

    @Test
    public void aTappedItemPlaysAndTheAttachedActivityShowsIt() throws Exception {
        Host.tapRow(main, 1);
        assertEquals("Evening Song", main.getActionBar().getSubtitle());
        // A second activity that binds later gets the item that is already playing when it
        // attaches.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        assertEquals("Evening Song", second.get().getActionBar().getSubtitle());
        // Once destroyed, the second activity is detached, so the next item must not change its
        // subtitle.
        second.destroy();
        Host.tapRow(main, 0);
        assertEquals("Evening Song", second.get().getActionBar().getSubtitle());
    }

    @Test
    public void aFavouriteIsListedUntilRemoved() throws Exception {
        // Option 1 on the third row marks it as a favourite; the same option on the Favourites
        // screen removes it again.
        longPress(2, 1);
        Host.tap(main, "Favourites");
        assertEquals(Arrays.asList("Dance Video"), rows(main));
        longPress(0, 1);
        // The removal takes effect asynchronously, so the test waits for the list to become empty.
        Host.await(() -> texts(main.findViewById(android.R.id.list)).isEmpty());
    }
}
