/*
 * Launches the app without setting a consent status and prints the title, the rows, the drawer
 * entries and the titles of the dialogs shown, asserting nothing.
 */
package com.mimeria.abb;

import android.widget.ListView;

import com.mimeria.abb.player.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app in Robolectric against the API server's stand-in and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // false leaves the consent status untouched, so any consent dialog shows up in the printed
        // list.
        Host.setUp(false);
        MainActivity main = Host.start();
        System.out.println("Title: " + main.getTitle());
        System.out.println("Rows: " + Host.rows(main));
        System.out.println("Left drawer: " + Host.texts(main.findViewById(R.id.left_list)));
        System.out.println("Dialogs: " + Host.dialogs());
    }
}
