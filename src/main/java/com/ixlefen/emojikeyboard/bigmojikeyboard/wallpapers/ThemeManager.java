/*
 * Keeps one muted, looping MediaPlayer in a static field and draws video onto a Surface the caller
 * supplies. playUri and playPath each release any current player, build a new one, set its source
 * and surface, and call prepareAsync. The prepared listeners then start playback. release stops,
 * resets and frees the player and clears the field, so the next play call starts from null.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

public class ThemeManager {

    private static final String TAG = "WallPMediaPlayerWall";

    /**
     * Shared by every caller; each play call replaces it, so one video plays at a time.
     */
    private static MediaPlayer player = null;

    public static MediaPlayer getPlayer() {
        return player;
    }

    public static void playUri(Context context, Uri uri, Surface surface, float playbackSpeed) {
        if(player != null)
            release();

        player = new MediaPlayer();
        player.setVolume(0, 0);

        player.setOnPreparedListener(new PreparedStartListenerAlt());

        try {
            player.setDataSource(context, uri);
            player.setSurface(surface);
            player.setLooping(true);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Speed is applied only on API 23 and later, where PlaybackParams exist; older
                // devices play at normal speed.
                player.setPlaybackParams(player.getPlaybackParams().setSpeed(playbackSpeed));
            }
            player.prepareAsync();
        } catch (Exception e) {
            // On failure the new player stays in the field unprepared until the next play or
            // release call frees it.
            Log.e(TAG, "Error while setting data source in media player: " + uri.getPath());
        }
    }

    public static void playPath(Context context, String path, Surface surface) {
        if(player != null)
            release();

        player = new MediaPlayer();
        player.setVolume(0, 0);

        player.setOnPreparedListener(new PreparedStartListener());
        try {
            player.setDataSource(path);
        }
        catch (Exception e) {
            Log.e(TAG, "Error while setting data source in media player: " + path);
            // Returning here skips prepareAsync, so no listener fires and this player never
            // starts.
            return;
        }
        player.setSurface(surface);
        player.setLooping(true);
        player.prepareAsync();
    }

    public static void release() {
        if(player == null)
            return;
        else {
            // stop is called only while playing; reset and then release free the native resources
            // before the field is cleared.
            if (player.isPlaying())
                player.stop();
            player.reset();
            player.release();
            player = null;
        }
    }

    public static class PreparedStartListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Starts the player held in the static field, not mp; they are the same object unless
            // a newer play call has replaced it.
            ThemeManager.getPlayer().start();
        }
    }
    public static class PreparedStartListenerAlt implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            ThemeManager.getPlayer().start();
        }
    }
}
