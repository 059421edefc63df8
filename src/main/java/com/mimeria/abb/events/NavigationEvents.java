/*
 * A single static listener slot. register replaces any previous listener and unregister clears it.
 * Each post method calls the listener synchronously, or does nothing when none is registered.
 */
package com.mimeria.abb.events;

/** Carries the lists' taps to the screen that shows them. */
public final class NavigationEvents {
    public interface Listener {
        void onInfoItemsSelected(String title, String endpoint);

        void onSearchSelected(String query);

        void closeRightDrawer();
    }

    private static Listener listener;

    public static void register(Listener newListener) {
        listener = newListener;
    }

    /**
     * Clears the slot whatever is registered, even a listener that replaced the one unregistering.
     */
    public static void unregister() {
        listener = null;
    }

    public static void postInfoItemsSelected(String title, String endpoint) {
        if (listener != null) {
            listener.onInfoItemsSelected(title, endpoint);
        }
    }

    public static void postSearchSelected(String query) {
        if (listener != null) {
            listener.onSearchSelected(query);
        }
    }

    public static void postCloseRightDrawer() {
        if (listener != null) {
            listener.closeRightDrawer();
        }
    }
}
