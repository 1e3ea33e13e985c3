/*
 * Runs the wallpaper screens against a content server started before each test on a free port,
 * whose address goes into the BASE_URL and mydownloadpath preferences. Shared helpers open the
 * wallpaper activity from the main screen's button, download a category's first item through its
 * gallery dialog, and follow started intents to a given activity. One test sets a still image
 * through the system's attach-data chooser and reads the granted URI. The other plays a live
 * wallpaper in the preview, sets it, and then runs the wallpaper service's engine on the stored
 * copy. Each step reads the intents the click before it queued, so the order of steps matters.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers;

import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.StickerJobTest;
import com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.service.BEWallPGIFWallpaperService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;

import server.ContentServer;

/** Wallpapers from the main screen's Wallpapers button, against the local content server. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperJobTest {

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port, which start returns; commit writes both
        // preferences synchronously before any screen is built, so every fetch goes to this
        // server.
        int port = ContentServer.start(0, new File("stubs/server/data"));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("BASE_URL", "http://127.0.0.1:" + port + "/key/").putString("mydownloadpath", "http://127.0.0.1:" + port + "/key/").commit();
        StickerJobTest.online();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @After
    public void stopServer() {
        // Stopping after each test frees the server for the next test's start.
        ContentServer.stop();
    }

    static BEWallpaperActivity openFromMain() {
        // The intent the wallpaper button queued is taken before the main activity is paused and
        // stopped, as when the user leaves it; the wallpaper activity is then built from that same
        // intent, so its extras are kept.
        ActivityController<KeyboardMainActivity> controller = Robolectric.buildActivity(KeyboardMainActivity.class).setup();
        controller.get().findViewById(R.id.iv_wall).performClick();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        controller.pause().stop();
        assertEquals(BEWallpaperActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(BEWallpaperActivity.class, next).setup().get();
    }

    /** Opens the category's gallery dialog and downloads its first wallpaper into M/Wallpapers/Simple. */
    static RecyclerView downloadFirst(RecyclerView categories, String item) throws Exception {
        // The category list fills asynchronously, so the test waits for at least one bound row
        // before clicking it.
        waitFor(() -> categories.getChildCount() >= 1);
        categories.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView gallery = dialog.findViewById(R.id.recyclerView);
        // The gallery dialog's list must bind exactly two items before the first one's download
        // button is pressed.
        waitFor(() -> gallery.getChildCount() == 2);
        gallery.getChildAt(0).findViewById(R.id.btn_download).performClick();
        File dir = new File(KeyboardStorage.getSimpleWallPath());
        // The thumbnail is the base name plus "l.jpg": for "w1.jpg", lastIndexOf('.') is 2, so the
        // base is "w1" and the thumbnail "w1l.jpg"; the download is done when both files exist in
        // the simple wallpaper folder.
        String thumb = item.substring(0, item.lastIndexOf('.')) + "l.jpg";
        waitFor(() -> new File(dir, item).exists() && new File(dir, thumb).exists());
        return gallery;
    }

    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Intents queued for other activities are skipped in start order; if none matches, next
        // ends up null and the assertion fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(type.getName())) next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void wallpaperDownloadsAndIsSetFromThePreview() throws Exception {
        BEWallpaperActivity wallpapers = openFromMain();
        RecyclerView gallery = downloadFirst(wallpapers.hdRecyclerView, "w1.jpg");
        waitFor(() -> !com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEWallPCategory.getCategory_hd(0).getWall(0).isOnline()); // the completion marks it local
        // The click is repeated inside the wait because an early click may start nothing;
        // peekNextStartedActivity leaves the intent queued for follow to take.
        waitFor(() -> { gallery.getChildAt(0).findViewById(R.id.imageView).performClick(); return shadowOf(wallpapers).peekNextStartedActivity() != null; });
        BEWallPPreviewImageActivity preview = follow(wallpapers, BEWallPPreviewImageActivity.class);
        preview.findViewById(R.id.setWallpaperBtn).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) chooser = shadowOf(preview).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // the system's "set as wallpaper" reads the granted URI (Robolectric's WallpaperManager can't run on SDK 35 here)
        try (InputStream in = preview.getContentResolver().openInputStream(attach.getData())) {
            assertEquals(32, android.graphics.BitmapFactory.decodeStream(in).getWidth()); // the server's w1.jpg
        }
        assertTrue(attach.getData().toString().endsWith("w1.jpg"));
    }

    @Test
    public void liveWallpaperIsStoredAndPlayedByTheService() throws Exception {
        BEWallpaperActivity wallpapers = openFromMain();
        RecyclerView gallery = downloadFirst(wallpapers.liveRecyclerView, "v1.jpg");
        waitFor(() -> !com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEWallPCategory.getCategory(0).getWall(0).isOnline()); // the completion marks it local
        // the second, not downloaded: Set finds no file
        gallery.getChildAt(1).findViewById(R.id.imageView).performClick();
        BEWallPPreviewGifActivity online = follow(wallpapers, BEWallPPreviewGifActivity.class);
        online.findViewById(R.id.setWallpaperBtn).performClick();
        // Set on an item that is not in the folder must only show this toast.
        assertEquals("This Wallpaper not Exist!", ShadowToast.getTextOfLatestToast());

        gallery.getChildAt(0).findViewById(R.id.imageView).performClick();
        BEWallPPreviewGifActivity preview = follow(wallpapers, BEWallPPreviewGifActivity.class);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.setLayout).getVisibility());
        // the device's video decoder knows the stored file; the screen's surface comes up and the video plays
        File stored = new File(KeyboardStorage.getSimpleWallPath(), "v1.jpg");
        // MediaInfo(2000, 0) gives the stored file a 2000 ms duration and no preparation delay, so
        // the shadow player can prepare it; without the entry the player has no info for that
        // path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stored.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        SurfaceView surface = preview.findViewById(R.id.surfaceView);
        // The fake holder never creates a surface itself, so each registered callback is called by
        // hand; idling then runs the posted work, which must hide the loading layout and start
        // playback.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(surface.getHolder());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, preview.findViewById(R.id.loadindLayout).getVisibility());
        assertTrue(WallpaperVideoPlayer.getPlayer().isPlaying());
        preview.findViewById(R.id.slowWallpaperBtn).performClick(); // Robolectric's player has no playback params: the speed is kept, not applied
        preview.findViewById(R.id.setWallpaperBtn).performClick();
        Intent set = shadowOf(preview).getNextStartedActivity();
        // Set must start the live-wallpaper change action, copy the video to the temporary live
        // wallpaper file, and store the slow button's speed 0.9 under GIF_SPEED.
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", set.getAction());
        assertTrue(LiveWallFiles.getTempLiveWallFile(preview).exists());
        assertEquals(0.9f, PreferenceManager.getDefaultSharedPreferences(preview).getFloat("GIF_SPEED", 0), 0.001f);

        // The system starts the chosen service's engine on a visible surface
        BEWallPGIFWallpaperService service = Robolectric.buildService(BEWallPGIFWallpaperService.class).create().get();
        BEWallPGIFWallpaperService.Engine engine = service.onCreateEngine();
        // The URI names the live wallpaper file (the true argument), and a media entry is
        // registered for it so the engine's player can take that source.
        Uri uri = WallpaperUtils.getFileUri(service, service.getPackageName(), LiveWallFiles.getLiveWallFile(service, true));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(service, uri), new ShadowMediaPlayer.MediaInfo(2000, 0));
        engine.onSurfaceCreated(new SurfaceView(preview).getHolder());
        engine.onVisibilityChanged(true);
        // the engine's player is given the stored video (the copy Set made) on the wallpaper's surface; Robolectric's
        // player has no playback params, so setting the speed ends the setup before prepareAsync: no frame plays here
        assertEquals(DataSource.toDataSource(service, uri), shadowOf(ThemeManager.getPlayer()).getDataSource());
        // Hiding the wallpaper must release the engine's player, leaving ThemeManager.getPlayer()
        // null.
        engine.onVisibilityChanged(false);
        assertEquals(null, ThemeManager.getPlayer());
    }
}
