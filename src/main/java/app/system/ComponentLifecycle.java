/*
 * Plays one looping MediaPlayer at a time from config.soundPath plus a name, preparing it
 * asynchronously and starting it once prepared. The paused and prepared flags, shared under the
 * object's lock, let a pause that comes during preparation hold the track until resume.
 */
package app.system;

import android.media.MediaPlayer;
import android.util.Log;

import app.core.MainController;

import java.io.IOException;

/**
 * Background music from config.soundPath: one looping track at a time, paused and resumed with the
 * app.
 */
public class ComponentLifecycle {
    public MainController controller;
    public MediaPlayer bgm;
    public boolean paused;
    public boolean prepared;

    public ComponentLifecycle(MainController controller) {
        this.controller = controller;
    }

    public void init() {
        paused = false;
    }

    /**
     * A new name replaces the track that plays.
     */
    public synchronized void playBgm(String name) {
        stopBgm();
        // Cleared so resume does not start a player that is still preparing, which MediaPlayer
        // rejects.
        prepared = false;
        bgm = new MediaPlayer();
        try {
            bgm.setDataSource(controller.config.soundPath + name);
        } catch (IOException e) {
            Log.e("ComponentLifecycle", "playBgm " + name, e);
            // Releases the player that could not take the source and leaves bgm null.
            stopBgm();
            return;
        }
        bgm.setLooping(true);
        bgm.setOnPreparedListener(player -> {
            prepared = true;
            // If paused while preparing, the track stays stopped, and resume starts it later
            // because prepared is now true.
            if (!paused) player.start();
        });
        bgm.prepareAsync();
    }

    public synchronized void stopBgm() {
        if (bgm != null) {
            bgm.release();
            bgm = null;
        }
    }

    public synchronized void pause() {
        paused = true;
        if (bgm != null && bgm.isPlaying()) bgm.pause();
    }

    public synchronized void resume() {
        paused = false;
        if (bgm != null && prepared && !bgm.isPlaying()) bgm.start();
    }

    public void release() {
        stopBgm();
    }
}
