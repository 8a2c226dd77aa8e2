package com.obdario.common.im.utils;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one voice file at a time (a new play stops the one before).
 */
public class MediaUtil {

    private static MediaUtil instance;

    private MediaPlayer player;

    public static synchronized MediaUtil getInstance() {
        if (instance == null) {
            instance = new MediaUtil();
        }
        return instance;
    }

    /** Plays the file at path; listener hears the end. False when it can't be played. */
    public boolean play(String path, MediaPlayer.OnCompletionListener listener) {
        stop();
        MediaPlayer p = new MediaPlayer();
        try {
            p.setDataSource(path);
            p.setOnCompletionListener(mp -> {
                if (listener != null) {
                    listener.onCompletion(mp);
                }
                if (player == mp) {
                    stop();
                }
            });
            p.prepare();
            p.start();
            player = p;
            return true;
        } catch (IOException | RuntimeException e) {
            p.release();
            return false;
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // not started yet
            }
            player.release();
            player = null;
        }
    }
}
