package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import server.ContentServer;
import zip.ZipUtils;

/** J54–J59: the sticker screens, from the main screen's Stickers button, against the local content server. */
@RunWith(RobolectricTestRunner.class)
public class StickerJobTest {
    static String base;

    @Before
    public void startServer() throws Exception {
        int port = ContentServer.start(0, new File("stubs/server/data"));
        base = "http://127.0.0.1:" + port + "/key/";
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("BASE_URL", base).commit();
        online();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @After
    public void stopServer() {
        ContentServer.stop();
    }

    /** A device on a working network: its active network has the validated capability the app checks. */
    public static void online() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /** The main screen's bottom-bar Stickers button, and the screen it starts. */
    static BEStickerHomeActivity openFromMain() {
        ActivityController<KeyboardMainActivity> controller = Robolectric.buildActivity(KeyboardMainActivity.class).setup();
        KeyboardMainActivity main = controller.get();
        main.findViewById(R.id.iv_sticker).performClick();
        controller.pause().stop(); // covered by the screen it starts
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BEStickerHomeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(BEStickerHomeActivity.class, next).setup().get();
    }

    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The server's pack zips, as a download leaves them: unpacked into M/stickers1. */
    static void installPacks(String... names) {
        for (String n : names) ZipUtils.unzip("stubs/server/data/stk/" + n + ".zip", KeyboardStorage.getStickerPath(), "");
    }

    static RecyclerView.ViewHolder row(RecyclerView rv, int i) {
        return rv.getChildViewHolder(rv.getChildAt(i));
    }

    @Test
    public void storeHomeOpensOnTheStickerTabAndHoldsBackWhileDownloading() {
        BEStickerHomeActivity home = openFromMain();
        assertEquals(3, home.pagerAdapter.getCount());
        assertEquals(1, home.viewPager.getCurrentItem());
        BEStickerHomeActivity.isDownloading = true; // a pack download is running
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals("Please Wait! Download In Progress", ShadowToast.getTextOfLatestToast());
        BEStickerHomeActivity.isDownloading = false;
        home.findViewById(R.id.ll_add_personal_stickers).performClick();
        assertEquals(BEGalleryStickerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.iv_back_stk).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void onlineStickerPackDownloadsIntoStickerFolder() throws Exception {
        BEStickerHomeActivity home = openFromMain();
        StickerHomeFragment stk = (StickerHomeFragment) home.fragments.get(1);
        waitFor(() -> stk.adapter.getItemCount() == 2);
        RecyclerView rv = StickerHomeFragment.getRecyclerView(stk);
        waitFor(() -> rv.getChildCount() == 2);
        ((StickerHomeAdapter.StickerViewHolder) row(rv, 0)).downloadIcon.performClick();
        File pack = new File(KeyboardStorage.getStickerPath(), "cats");
        waitFor(() -> new File(pack, "contents.json").exists() && !BEStickerHomeActivity.isDownloading);
        assertTrue(new File(pack, "1/3.webp").exists());
        assertFalse(new File(KeyboardStorage.getStickerPath(), "cats.zip").exists());
    }

    @Test
    public void onlineGifPacksListAndAnUnreachableServerShowsNoInternet() throws Exception {
        BEStickerHomeActivity home = openFromMain();
        StickerHomeFragment2 gif = (StickerHomeFragment2) home.fragments.get(2);
        waitFor(() -> gif.adapter != null && gif.adapter.getItemCount() == 2);
        ContentServer.stop(); // the server goes away: a refresh finds nothing
        gif.refreshLayout.performClick();
        waitFor(() -> gif.noInternetLayout.getVisibility() == View.VISIBLE);
    }
}
