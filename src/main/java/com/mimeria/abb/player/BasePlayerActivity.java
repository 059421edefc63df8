/*
 * Hosts the drawer layout and keeps a bound connection to the player service for as long as the
 * activity lives. onCreate fills the left drawer and the downloads list, then binds the intent
 * from getPlayerIntent(). The connection callbacks store the binder and hand control to
 * attachPlayer() or detachPlayer(). play() reaches the player only through that stored binder, so
 * nothing plays until the connection has arrived.
 */
package com.mimeria.abb.player;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.mimeria.abb.R;
import com.mimeria.abb.adapters.MenuAdapter;
import com.mimeria.abb.api.model.InfoItem;
import com.mimeria.abb.download.Downloads;

/**
 * The screen with the drawers, bound to the player that getPlayerIntent() names: attachPlayer()
 * once bound, detachPlayer() when it goes.
 */
public abstract class BasePlayerActivity extends AppCompatActivity {
    /**
     * Created in onCreate, so it is null before then.
     */
    public MenuAdapter menuAdapter;
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, which is why
     * play() checks its type before using it.
     */
    public IBinder playerBinder;
    /**
     * One shared instance, because unbindService must receive the same connection object that
     * bindService was given.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Stored before attachPlayer() so the subclass can read playerBinder inside it.
            playerBinder = binder;
            attachPlayer();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Detaches while playerBinder is still set, so detachPlayer() can still talk to the
            // player it is leaving.
            detachPlayer();
            playerBinder = null;
        }
    };

    /**
     * Read once, in onCreate, to choose which service to bind.
     */
    public abstract Intent getPlayerIntent();

    /**
     * Called on the main thread each time the service connects.
     */
    public abstract void attachPlayer();

    /**
     * Can run twice for one binding: once on an unexpected disconnect and again from onDestroy.
     */
    public abstract void detachPlayer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because the next lines look up the left list and the
        // downloads list in it.
        setContentView(R.layout.activity_main);
        menuAdapter = new MenuAdapter(this);
        ((ListView) findViewById(R.id.left_list)).setAdapter(menuAdapter);
        Downloads.show(this, findViewById(R.id.downloads_list));
        // BIND_AUTO_CREATE starts the service if needed, and the service lives at least as long as
        // this binding does.
        bindService(getPlayerIntent(), connection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Android does not call onServiceDisconnected on a normal unbind, so the subclass is
        // detached here, before the binding is dropped.
        detachPlayer();
        // Uses the same connection object that onCreate bound.
        unbindService(connection);
        super.onDestroy();
    }

    public void play(InfoItem item) {
        // Before the connection arrives, or with any other kind of binder, the item is silently
        // not played.
        if (playerBinder instanceof BackgroundPlayer.LocalBinder) {
            ((BackgroundPlayer.LocalBinder) playerBinder).play(item);
        }
    }
}
