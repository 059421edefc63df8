/*
 * Backs the drawer list with MenuEntry rows drawn by the platform's one-line layout, which shows
 * each entry's toString, its title. Each row view gets a click handler at bind time that reports
 * the entry and its position to the single listener.
 */
package com.mimeria.abb.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.mimeria.abb.api.model.config.RemoteConfig;

/** The left drawer's entries; a tap on one is told to the listener. */
public class MenuAdapter extends ArrayAdapter<RemoteConfig.MenuEntry> {
    public interface OnItemClickListener {
        void onItemClick(RemoteConfig.MenuEntry entry, int position);
    }

    /**
     * Must be set before any row is tapped, since getView's handler calls it with no null check.
     */
    private OnItemClickListener listener;

    public MenuAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    public void addItem(RemoteConfig.MenuEntry entry) {
        add(entry);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The handler is reinstalled on every bind, so a recycled view always reports its current
        // position, not the one it first showed.
        view.setOnClickListener(v -> listener.onItemClick(getItem(position), position));
        return view;
    }
}
