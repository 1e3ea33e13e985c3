/*
 * Previews an animated wallpaper on a SurfaceView and lets the user change its playback speed and
 * install it as a live wallpaper. onCreate reads the SECTION and POSITION extras to find the
 * wallpaper, chooses the file to play, and registers the activity as the surface callback. Once
 * the surface exists, surfaceCreated hands the path, the surface and playbackListener to
 * WallpaperVideoPlayer, and its onPrepared2 hides the loading overlay. The speed buttons scale
 * gifSpeed and push it to the player. The set button copies the file into the live-wallpaper file,
 * stores the path and speed in shared preferences, and opens the system live-wallpaper picker for
 * BEWallPGIFWallpaperService.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEWallPCategory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.service.BEWallPGIFWallpaperService;

import java.io.File;

public class BEWallPPreviewGifActivity extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener {
    public ImageButton fastWallpaperButton;
    public RelativeLayout loadingLayout;
    public RelativeLayout setLayout;
    public ImageView backButton;
    public SharedPreferences.Editor editor;
    /**
     * The file actually played: either imagePath itself or the premium video path derived from it
     * in onCreate.
     */
    public String gifPath;
    public String imagePath;
    public SharedPreferences preferences;
    public ImageButton slowWallpaperButton;
    /**
     * Tracks the holder's current surface; it is null again after surfaceDestroyed.
     */
    public Surface surface;
    private BEWallPCategory category;
    private WallpaperVideoPlayer.PlaybackCallback playbackListener;
    /**
     * Playback multiplier, starting at 1.0. Only speedUp and slowDown change it, keeping it
     * roughly between 0.1 and 10, and it is saved as GIF_SPEED when the wallpaper is applied.
     */
    private float gifSpeed = 1.0f;
    private int position;


    /**
     * Adds the file to the external video collection through the media content provider, setting
     * the raw _data path and an mp4 MIME type. Any failure is swallowed, so the caller carries on
     * regardless.
     */
    private void insertVideoIntoMediaStore(File newVideoFile) {
        try {
            ContentValues values = new ContentValues();
            values.put("_data", newVideoFile.getAbsolutePath());
            values.put("mime_type", "video/mp4");
            getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
        }
    }

    // Copies the wallpaper into the live wallpaper file and asks the system to apply the GIF wallpaper service.
    private void applyLiveWallpaper(String path) {
        try {
            // A failed copy is ignored, so the steps below still run with whatever the temp
            // live-wallpaper file already held.
            WallpaperUtils.copyFile(new File(path), LiveWallFiles.getTempLiveWallFile(getApplicationContext()));
        } catch (Exception e) {
        }
        try {
            insertVideoIntoMediaStore(LiveWallFiles.getTempLiveWallFile(getApplicationContext()));
            editor.putString("GIF_ID", path);
            editor.putFloat("GIF_SPEED", gifSpeed);
            // commit writes synchronously, so GIF_ID and GIF_SPEED are stored before the picker is
            // launched.
            editor.commit();
            // Asks the system live-wallpaper chooser to preview BEWallPGIFWallpaperService; the
            // result comes back under request code 38.
            Intent pictureActionIntent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
            pictureActionIntent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(getApplicationContext(), BEWallPGIFWallpaperService.class));
            pictureActionIntent.putExtra("SET_LOCKSCREEN_WALLPAPER", true);
            startActivityForResult(pictureActionIntent, 38);
        } catch (Exception e2) {
            // Any exception from the media insert, the preference writes or the launch falls back
            // to WallpaperUtils.initialize.
            WallpaperUtils.initialize(getApplicationContext());
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case  R.id.slowWallpaperBtn:
                slowDown();
                return;
            case  R.id.fastWallpaperBtn:
                speedUp();
                return;
            case  R.id.setWallpaperBtn:
                // The check uses imagePath rather than gifPath. onCreate already hides the set
                // layout when the item is online or that local file is missing.
                File mFileImage = new File(this.imagePath);
                if (!mFileImage.exists()) {
                    Toast.makeText(getApplicationContext(), "This Wallpaper not Exist!", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    applyLiveWallpaper(this.imagePath);
                    return;
                }
            default:
                return;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API level 26 gets -1, the unspecified orientation; every other level is locked to
        // portrait (1).
        setRequestedOrientation(Build.VERSION.SDK_INT == 26 ? -1 : 1);
        setContentView( R.layout.be_activity_wall_ppreview_gif);
        this.backButton = (ImageView) findViewById(R.id.iv_wall_back);

        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BEWallPPreviewGifActivity.this.onBackPressed();
            }
        });
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.editor = this.preferences.edit();
        // Runs before the path lookups below, which read the same preferences.
        AppUtils.initWallpaperPaths(getApplicationContext(), this.preferences);

        this.slowWallpaperButton = (ImageButton) findViewById(R.id.slowWallpaperBtn);
        this.fastWallpaperButton = (ImageButton) findViewById(R.id.fastWallpaperBtn);
        this.loadingLayout = (RelativeLayout) findViewById(R.id.loadindLayout);
        this.setLayout = (RelativeLayout) findViewById(R.id.setLayout);
        // The overlay stays visible until the player reports readiness through onPrepared2.
        this.loadingLayout.setVisibility(View.VISIBLE);

        findViewById(R.id.setWallpaperBtn).setOnClickListener(this);
        this.slowWallpaperButton.setOnClickListener(this);
        this.fastWallpaperButton.setOnClickListener(this);
        Intent mIntent = getIntent();

        this.category = BEWallPCategory.getCategory(mIntent.getIntExtra("SECTION", 0));
        // An unknown SECTION ends the activity before the surface callback is registered or any
        // path is chosen.
        if (this.category == null) {
            finish();
            return;
        }
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        // surfaceCreated fires only after onCreate has finished, so gifPath below is already set
        // when playback starts.
        surfaceView.getHolder().addCallback(this);
        this.position = mIntent.getIntExtra("POSITION", 0);
        this.imagePath = this.category.getWall(this.position).getImageId();
        // Online items play the premium video path with the set controls hidden. Offline items
        // play their own file, but fall back to the same premium path and hidden controls when
        // that file is missing.
        if (this.category.getWall(this.position).isOnline()) {
            this.gifPath = WallpaperUtils.getPremiumVideoPath(this.imagePath, this.preferences);
            this.setLayout.setVisibility(View.GONE);
        } else {
            this.gifPath = this.imagePath;
            this.setLayout.setVisibility(View.VISIBLE);
            if (!new File(this.gifPath).exists()) {
                this.gifPath = WallpaperUtils.getPremiumVideoPath(this.imagePath, this.preferences);
                this.setLayout.setVisibility(View.GONE);
            }
        }
        this.playbackListener = new WallpaperVideoPlayer.PlaybackCallback() {

            public void onPrepared2() {
                BEWallPPreviewGifActivity.this.loadingLayout.setVisibility(View.GONE);
            }

            public void onBuffering(int percent) {
            }
        };
    }

    /**
     * Multiplies gifSpeed by 1.1 per press until it reaches 10. From 1.0 it goes 1.1, then 1.21,
     * and the 25th press lands near 10.83; after that, presses are refused. The toast shows the
     * speed before the change. setSpeed2 runs after the try even when initialize handled an
     * exception, but not after the refusal return.
     */
    public void speedUp() {
        try {
            if (gifSpeed >= 10.0d) {
                Toast.makeText(getApplicationContext(), "Can't get faster!", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getApplicationContext(), String.format("%.2f", new Object[]{Float.valueOf(gifSpeed)}) + " x", Toast.LENGTH_SHORT).show();
            gifSpeed = (float) (((double) gifSpeed) * 1.1d);
        } catch (Exception e) {
            WallpaperUtils.initialize(getApplicationContext());
        }
        WallpaperVideoPlayer.setSpeed2(gifSpeed);
    }

    /**
     * Multiplies gifSpeed by 0.9 per press until it reaches the 0.1 floor: from 1.0, the 22nd
     * press gives about 0.098. Unlike speedUp, setSpeed2 is called inside the try, so an exception
     * skips it.
     */
    public void slowDown() {
        try {
            if (gifSpeed <= 0.1d) {
                Toast.makeText(getApplicationContext(), "Can't get slower!", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getApplicationContext(), String.format("%.2f", new Object[]{Float.valueOf(gifSpeed)}) + " x", Toast.LENGTH_SHORT).show();
            gifSpeed = (float) (((double) gifSpeed) * 0.9d);
            WallpaperVideoPlayer.setSpeed2(gifSpeed);
        } catch (Exception e) {
            WallpaperUtils.initialize(getApplicationContext());
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        this.surface = holder.getSurface();
        // Starts playback with the application context; the listener hides the loading overlay
        // once the player is prepared.
        WallpaperVideoPlayer.playWithCallback(getApplicationContext(), this.gifPath, this.surface, this.playbackListener);
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
        // Only refreshes the stored surface; the player is not told about the size or format
        // change.
        this.surface = surfaceHolder.getSurface();
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Only drops the reference; playback is not stopped here.
        this.surface = null;
    }
}
