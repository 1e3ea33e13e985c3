/*
 * Keeps one static, muted, looping MediaPlayer that plays a video source onto a given Surface.
 * Each play call releases the previous player first. It then prepares the new one asynchronously
 * and starts it once prepared, reporting buffering and readiness through an optional
 * PlaybackCallback.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Surface;

public class WallpaperVideoPlayer {
    private static MediaPlayer player = null;

    private static String currentSource = null;

    public static MediaPlayer getPlayer() {
        return player;
    }

    public static void play(Context context, String source, Surface surface) {
        playWithCallback(context, source, surface, null);
    }

    public static void playWithCallback(Context context, final String source, Surface surface, final PlaybackCallback callback) {
        release();
        if (currentSource == null || !currentSource.equals(source) || (player == null || !player.isPlaying())) {
            currentSource = source;
            player = new MediaPlayer();
            player.setVolume(0.0f, 0.0f);
            // onPrepared2 is called before start, so the callback sees a prepared player that is
            // not yet playing.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaplayer) {
                    if (callback != null) {
                        callback.onPrepared2();
                    }
                    getPlayer().start();
                }
            });
            try {
                player.setDataSource(source);
            } catch (Exception exception) {
                player.release();
                player = null;
                currentSource = null;
                return;
            }
            player.setSurface(surface);
            player.setLooping(true);
            player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer player, int percent) {
                    if (callback != null) {
                        callback.onBuffering(percent);
                    }
                }
            });
            // Preparation runs asynchronously; playback starts only from the prepared listener
            // above.
            player.prepareAsync();
        }
    }

    /**
     * Does nothing when no player exists (before play(), or after a source that failed to load).
     * Below API 23 it does nothing.
     */
    public static void setSpeed2(float speed) {
        if (player != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
        }
    }

    /**
     * Does nothing when no player exists; otherwise it clears the source along with the player, so
     * the next play call builds a fresh player.
     */
    public static void release() {
        if (player != null) {
            currentSource = null;
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
    }

    public interface PlaybackCallback {
        /**
         * Percent is the buffered share of the stream, 0 to 100, as MediaPlayer reports it.
         */
        void onBuffering(int percent);

        void onPrepared2();
    }
}
