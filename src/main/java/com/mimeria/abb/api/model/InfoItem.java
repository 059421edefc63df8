/*
 * A plain row record, either from the API or built locally for files; toString returns the title
 * so that platform array adapters show it directly.
 */
package com.mimeria.abb.api.model;

/** A row of a list: a section, a playable item, a search, or a file on the device. */
public class InfoItem {
    public String title;
    public String url;
    /** "list" opens url's items, "search" searches the title, anything else plays url. */
    public String type;

    /**
     * Local files are built with their path as url and type "file", which falls through to the
     * play branch.
     */
    public InfoItem(String title, String url, String type) {
        this.title = title;
        this.url = url;
        this.type = type;
    }

    @Override
    public String toString() {
        return title;
    }
}
