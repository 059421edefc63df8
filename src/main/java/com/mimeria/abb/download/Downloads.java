/*
 * Keeps one static list of downloads that start and show share. start appends an entry in the
 * running state, counts it in the activity's preferences, may show an ad, then copies the URL into
 * the downloads folder and marks the entry done or failed. start needs show to have run first,
 * because it notifies the adapter that show creates.
 */
package com.mimeria.abb.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mimeria.abb.R;
import com.mimeria.abb.api.model.InfoItem;
import com.mimeria.abb.events.NavigationEvents;
import com.mimeria.abb.network.HttpDownloader;
import com.mimeria.abb.player.BasePlayerActivity;
import com.mimeria.abb.player.MainActivity;

import java.io.File;
import java.util.ArrayList;

import f.a.l;
import io.reactivex.Observable;

/** Saves items' files into the downloads folder, listed with their state in the right drawer. */
public final class Downloads {
    /**
     * Lives for the process, not the activity. Entries are never removed, and finished files are
     * not reloaded into it on a new process.
     */
    private static final ArrayList<Download> downloads = new ArrayList<>();
    private static ArrayAdapter<Download> adapter;

    private static final class Download {
        final InfoItem item;
        final File file;
        boolean done;
        String state;

        Download(InfoItem item, File file, String state) {
            this.item = item;
            this.file = file;
            this.state = state;
        }

        @Override
        public String toString() {
            // Row text is the title followed by the state text in parentheses.
            return item.title + " (" + state + ")";
        }
    }

    /** Where downloads are saved, and the downloaded screens read. */
    public static File folder() {
        // The public downloads directory with an "abb" subfolder. The mkdirs result is ignored, so
        // the path is returned whether the folder already existed or could not be made.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "abb");
        folder.mkdirs();
        return folder;
    }

    /** Lists the downloads in the right drawer; a tap on a finished one plays it. */
    public static void show(BasePlayerActivity activity, ListView list) {
        // Each call makes a new adapter over the same list; the static field keeps the latest one,
        // which start notifies.
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, downloads);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Download download = downloads.get(position);
            if (download.done) {
                // Plays the saved file by path with type "file"; taps on running or failed rows do
                // nothing.
                activity.play(new InfoItem(download.item.title, download.file.getPath(), "file"));
                NavigationEvents.postCloseRightDrawer();
            }
        });
    }

    public static void start(InfoItem item, MainActivity activity) {
        // The file is named by the URL's last path segment, so .../a/track.mp3 and .../b/track.mp3
        // both write track.mp3, and the later copy replaces the earlier one.
        Download download = new Download(item, new File(folder(), Uri.parse(item.url).getLastPathSegment()),
                activity.getString(R.string.download_running));
        downloads.add(download);
        adapter.notifyDataSetChanged();
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        // Counts every started download in this activity's private preferences, reading 0 when the
        // key is absent.
        preferences.edit().putInt("downloads", preferences.getInt("downloads", 0) + 1).apply();
        activity.showAdIfNeeded();
        new l<>(Observable.fromCallable(() -> {
            // A blocking copy through HttpDownloader; any IOException goes to the error branch.
            HttpDownloader.getInstance().download(item.url, download.file);
            return true;
        })).b(f.a.a0.a.b()).a(f.a.t.b.a.a()).a(done -> {
            // Changes the same Download object the list holds, then refreshes the rows.
            download.done = true;
            download.state = activity.getString(R.string.download_done);
            adapter.notifyDataSetChanged();
        }, error -> {
            download.state = activity.getString(R.string.download_failed);
            adapter.notifyDataSetChanged();
        });
    }
}
