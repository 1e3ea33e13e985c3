/*
 * Runs a live wallpaper that plays the stored live wallpaper file as looping video through the
 * shared ThemeManager player. The engine reads the playback speed from default SharedPreferences
 * and listens for changes. onSurfaceCreated saves the holder, and each visibility change starts or
 * stops playback, so a new speed takes effect the next time the wallpaper becomes visible.
 * Playback is released when the wallpaper is hidden or the engine is destroyed.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.service;

import android.content.SharedPreferences;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import androidx.preference.PreferenceManager;

import com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.ThemeManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.LiveWallFiles;
import com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.WallpaperUtils;

public class BEWallPGIFWallpaperService extends WallpaperService {

    public final static String GIF_ID_KEY = "GIF_ID";
    public static final String GIF_SPEED_KEY = "GIF_SPEED";

    /**
     * Holds the most recently created engine; the system may create several, for example one for
     * the preview.
     */
    private GifWallpaperEngine gifEngine;

    @Override
    public Engine onCreateEngine() {
        gifEngine = new GifWallpaperEngine();
        return gifEngine;
    }

    public class GifWallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

        private float speed;
        private SurfaceHolder surfaceHolder;

        public GifWallpaperEngine() {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            speed = sharedPreferences.getFloat(GIF_SPEED_KEY, 1);
            sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        }

        private void startGif(){
            // A visibility change that comes before onSurfaceCreated is ignored.
            if(surfaceHolder == null)
                return;
            // Turns the file from LiveWallFiles into a URI another component can open; playUri
            // releases the old player before it builds the new one.
            ThemeManager.playUri(getApplicationContext(), WallpaperUtils.getFileUri(getApplicationContext(), getPackageName(), LiveWallFiles.getLiveWallFile(getApplicationContext(), true)), surfaceHolder.getSurface(), speed);
        }

        private void stopGif(){
            ThemeManager.release();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            stopGif();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
            if(s == null)
                return;
            if(s.equals(GIF_ID_KEY) || s.equals(GIF_SPEED_KEY)){
                // Both keys reread only the speed; the running player keeps its old speed until
                // startGif runs again.
                speed = sharedPreferences.getFloat(GIF_SPEED_KEY, 1);
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Push buffers matter only on old platform versions; newer ones set the surface type
            // themselves.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceHolder = holder;
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // The listener is dropped here, so speed changes made after this no longer reach the
            // engine, even if a new surface is created.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                startGif();
            } else {
                stopGif();
            }
        }
    }
}
