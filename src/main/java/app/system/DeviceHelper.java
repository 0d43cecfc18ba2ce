/*
 * Plays each sound effect on a fresh MediaPlayer from config.soundPath plus the name, started once
 * prepared. players holds the live ones: completion removes and releases a player, and release()
 * frees the rest, including looping ones, which never complete. init() must run first, since
 * players is null until then.
 */
package app.system;

import android.media.MediaPlayer;
import android.util.Log;

import app.core.MainController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the page's sound effects from config.soundPath. Each effect gets its own player, released
 * when it completes.
 */
public class DeviceHelper {
    public MainController controller;
    public List<MediaPlayer> players;

    public DeviceHelper(MainController controller) {
        this.controller = controller;
    }

    public void init() {
        players = new ArrayList<>();
    }

    public synchronized void playSound(String name, boolean loop) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(controller.config.soundPath + name);
        } catch (IOException e) {
            Log.e("DeviceHelper", "playSound " + name, e);
            // Released here because it was never added to players.
            player.release();
            return;
        }
        player.setLooping(loop);
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnCompletionListener(this::remove);
        // Added before preparing, so its completion can find it to remove.
        players.add(player);
        player.prepareAsync();
    }

    synchronized void remove(MediaPlayer player) {
        players.remove(player);
        player.release();
    }

    public synchronized void release() {
        for (MediaPlayer player : players) {
            player.release();
        }
        players.clear();
    }
}
