/*
 * Shows the config's sections with the platform one-line row, and on a tap reads the same list by
 * position and posts its title and URL through NavigationEvents. It reads AppState.config
 * directly, so it needs a config and cannot work in offline mode.
 */
package com.mimeria.abb.fragments;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mimeria.abb.AppState;
import com.mimeria.abb.api.model.InfoItem;
import com.mimeria.abb.events.NavigationEvents;

/** The config's sections; a tap opens one's items. */
public class ListsFragment extends ListFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                AppState.getInstance().config.app.sections));
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        // Indexes the config list rather than the adapter, which holds that same list, so
        // positions agree while the sections do not change.
        InfoItem section = AppState.getInstance().config.app.sections.get(position);
        NavigationEvents.postInfoItemsSelected(section.title, section.url);
    }
}
