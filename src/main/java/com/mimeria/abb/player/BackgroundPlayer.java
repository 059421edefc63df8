/*
 * A bound service that owns one MediaPlayer for its whole life. play resets it, sets the new
 * source and prepares it asynchronously, and the prepared listener set in onCreate starts
 * playback. The binder also tracks one attached activity and writes the current item's title as
 * that activity's action bar subtitle, both on attach and on each play.
 */
package com.mimeria.abb.player;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.mimeria.abb.R;
import com.mimeria.abb.api.model.InfoItem;

import java.io.IOException;

/** Plays an item's URL or file; the attached activity shows what plays under its title. */
public class BackgroundPlayer extends Service {
    private final MediaPlayer player = new MediaPlayer();
    private final LocalBinder binder = new LocalBinder();
    private InfoItem playing;
    private Activity activity;

    public class LocalBinder extends Binder {
        public void attach(Activity newActivity) {
            activity = newActivity;
            showPlaying();
        }

        public void detach(Activity oldActivity) {
            // Clears the slot only when the detaching activity is the attached one, so a late
            // detach from an old activity does not drop a newer one.
            if (activity == oldActivity) {
                activity = null;
            }
        }

        public void play(InfoItem item) {
            try {
                // Resets first, so a new source can be set whatever state the previous item left
                // the player in.
                player.reset();
                player.setDataSource(item.url);
                player.prepareAsync();
                // playing and the subtitle change only after the source is accepted. On
                // IOException the old title stays shown and a short toast appears, although the
                // reset has already stopped the old item.
                playing = item;
                showPlaying();
            } catch (IOException e) {
                Toast.makeText(BackgroundPlayer.this, R.string.play_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Playback starts here, so play returns before any sound begins.
        player.setOnPreparedListener(MediaPlayer::start);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Releases the player when the service ends; the player cannot be used after this.
        player.release();
        super.onDestroy();
    }

    private void showPlaying() {
        // Nothing is shown until both an activity and an item exist; attach covers an item that
        // was started before the activity attached.
        if (activity != null && playing != null) {
            activity.getActionBar().setSubtitle(playing.title);
        }
    }
}
