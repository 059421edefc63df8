/*
 * One list screen with three sources, chosen by which constructor ran: a URL loads items from the
 * API, a query runs a search in the app's language, and a Mode reads local files or the favourites
 * saved in preferences. Taps route by the item's type: lists and searches go out through
 * NavigationEvents, and everything else plays in the hosting player activity. A long press offers
 * a download, which is parked when the storage permission is missing, or a favourite toggle keyed
 * by URL that reloads the favourites screen.
 */
package com.mimeria.abb.fragments;

import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.mimeria.abb.AppState;
import com.mimeria.abb.R;
import com.mimeria.abb.api.ApiClient;
import com.mimeria.abb.api.model.InfoItem;
import com.mimeria.abb.download.Downloads;
import com.mimeria.abb.events.NavigationEvents;
import com.mimeria.abb.player.BasePlayerActivity;
import com.mimeria.abb.player.MainActivity;
import com.mimeria.abb.util.PermissionHelper;

import java.io.File;
import java.util.ArrayList;

import f.a.l;
import f.a.u.c_2;
import io.reactivex.Observable;

/** A section URL's items, a query's results, or a Mode's. Tap: open, search or play; long press: download or favourite. */
public class InfoItemsFragment extends ListFragment {
    public enum Mode {
        ALL, DOWNLOADED, DOWNLOADED_VIDEOS, FAVOURITES
    }

    /**
     * Matched against the whole file name, ignoring case: "Song.MP3" matches, while
     * "song.mp3.part" does not.
     */
    private static final String AUDIO = "(?i).+\\.(mp3|m4a|aac|ogg|wav|flac)";
    /**
     * Same rule for video; a bare ".mp4" fails because .+ needs at least one character before the
     * dot.
     */
    private static final String VIDEO = "(?i).+\\.(mp4|3gp|webm|mkv)";
    private Mode mode;
    private String url;
    private String query;
    private c_2 subscription;

    public InfoItemsFragment(Mode mode) {
        this.mode = mode;
    }

    /**
     * The title is not stored, so only the URL's items are shown.
     */
    public InfoItemsFragment(String url, String title) {
        this.url = url;
    }

    public InfoItemsFragment(String query) {
        this.query = query;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setOnItemLongClickListener((parent, row, position, id) -> {
            showOptions((InfoItem) parent.getItemAtPosition(position));
            return true;
        });
        load();
    }

    @Override
    public void onDestroyView() {
        // subscription is set by load, which onViewCreated calls, so it exists here whenever the
        // view was created.
        subscription.dispose();
        super.onDestroyView();
    }

    private void load() {
        l<ArrayList<InfoItem>> items;
        // Precedence is url, then query, then mode; each constructor sets only one of them, so
        // exactly one branch applies.
        if (url != null) {
            items = ApiClient.service.getItems(url);
        } else if (query != null) {
            items = ApiClient.service.search(query, getString(R.string.lang));
        } else {
            // The activity is read before the callable is built, so localItems gets the context as
            // it was at load time.
            Context context = getActivity();
            items = new l<>(Observable.fromCallable(() -> localItems(context)));
        }
        // Errors are only printed, and the list keeps whatever adapter it had, so a failed load
        // shows no new rows.
        subscription = items.b(f.a.a0.a.b()).a(f.a.t.b.a.a()).a(list ->
                setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, list)),
                Throwable::printStackTrace);
    }

    /**
     * FAVOURITES returns the stored list itself, and ALL walks all of external storage for audio.
     * The two downloaded modes read only the top level of the downloads folder: audio for
     * DOWNLOADED, video for DOWNLOADED_VIDEOS.
     */
    private ArrayList<InfoItem> localItems(Context context) {
        ArrayList<InfoItem> items = new ArrayList<>();
        if (mode == Mode.FAVOURITES) {
            return favourites(context);
        } else if (mode == Mode.ALL) {
            addFiles(Environment.getExternalStorageDirectory(), AUDIO, true, items);
        } else {
            addFiles(Downloads.folder(), mode == Mode.DOWNLOADED ? AUDIO : VIDEO, false, items);
        }
        return items;
    }

    private static void addFiles(File folder, String pattern, boolean deep, ArrayList<InfoItem> items) {
        File[] files = folder.listFiles();
        // listFiles gives null for an unreadable path or a non-directory; that folder is skipped
        // and the walk goes on.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (deep) {
                    // The recursion keeps deep true, so every subfolder is descended; folders
                    // themselves are never added, even when their name matches.
                    addFiles(file, pattern, true, items);
                }
            } else if (file.getName().matches(pattern)) {
                // Local rows use the file name as title and the path as url, with type "file", so
                // a tap plays them.
                items.add(new InfoItem(file.getName(), file.getPath(), "file"));
            }
        }
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        InfoItem item = (InfoItem) list.getItemAtPosition(position);
        // A null or unknown type falls to play, since equals is called on the literal.
        if ("list".equals(item.type)) {
            NavigationEvents.postInfoItemsSelected(item.title, item.url);
        } else if ("search".equals(item.type)) {
            NavigationEvents.postSearchSelected(item.title);
        } else {
            ((BasePlayerActivity) getActivity()).play(item);
        }
    }

    private void showOptions(InfoItem item) {
        ArrayList<InfoItem> favourites = favourites(getActivity());
        // removeIf both tells whether the item is a favourite by equal URL and removes it from
        // this copy, so saving the list unchanged performs the removal. Every entry with that URL
        // is removed, duplicates included.
        boolean favourite = favourites.removeIf(f -> f.url.equals(item.url));
        String[] options = {getString(R.string.download),
                getString(favourite ? R.string.favourite_remove : R.string.favourite_add)};
        new AlertDialog.Builder(getActivity()).setTitle(item.title).setItems(options, (dialog, which) -> {
            MainActivity activity = (MainActivity) getActivity();
            if (which == 0) {
                // Uses request code 1. When the permission is missing, the item is parked in
                // AppState.pendingDownload instead, and a later request replaces an earlier parked
                // item.
                if (PermissionHelper.ensurePermissions(activity, 1)) {
                    Downloads.start(item, activity);
                } else {
                    AppState.getInstance().pendingDownload = item;
                }
                return;
            }
            if (!favourite) {
                // Adds the item only when it was absent; when it was present, removeIf has already
                // dropped it.
                favourites.add(item);
            }
            // Writes the whole list as JSON under "items"; it was read fresh when the dialog
            // opened, so the other favourites are kept.
            preferences(activity).edit().putString("items", new Gson().toJson(favourites)).apply();
            // Only the favourites screen reloads, so a removed row disappears at once; other
            // screens look the same after the toggle.
            if (mode == Mode.FAVOURITES) {
                load();
            }
        }).show();
    }

    private static ArrayList<InfoItem> favourites(Context context) {
        // A missing key parses "[]" into an empty list, so callers always get a list they can
        // change.
        return new Gson().fromJson(preferences(context).getString("items", "[]"), ApiClient.ITEMS);
    }

    private static SharedPreferences preferences(Context context) {
        // A separate "favourites" file, apart from the activity preferences in which Downloads
        // keeps its count.
        return context.getSharedPreferences("favourites", Context.MODE_PRIVATE);
    }
}
