/*
 * Exercises the sticker screens opened from the main activity's sticker button, against a local
 * content server serving pack lists and zips from stubs/server/data. Before each test the server
 * is started, BASE_URL points at it, a validated Wi-Fi network is faked, the sticker content
 * provider is created and storage permission is granted. Shared helpers open the store home,
 * follow a started activity by building the intent Robolectric recorded, and unpack stub zips
 * straight into the sticker folder. Tests cover the store tabs and back handling, online pack
 * download, GIF list failure, reordering and deleting local packs by drag, the provider query
 * behind the sticker-pack add intent, the share card download, and a zip entry that leads outside
 * the folder.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker;

import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.ContentServer;
import zip.ZipUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.StickerContentProvider;

/** The sticker screens, from the main screen's Stickers button, against the local content server. */
@RunWith(RobolectricTestRunner.class)
public class StickerJobTest {
    static String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server choose a free port; the returned port goes into base.
        int port = ContentServer.start(0, new File("stubs/server/data"));
        base = "http://127.0.0.1:" + port + "/key/";
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("BASE_URL", base).commit();
        online();
        // Registering it up front lets the resolver query in the pack-detail test reach it by
        // authority.
        Robolectric.setupContentProvider(StickerContentProvider.class); // Android creates the manifest's providers at process start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @After
    public void stopServer() {
        ContentServer.stop();
    }

    /** A device on a working network: its active network has the validated capability the app checks. */
    public static void online() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifi = ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // a device names its networks
        // Clearing first leaves the added Wi-Fi entry as the only network, so getAllNetworkInfo
        // and the active network agree.
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(1), wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // Any network info still lacking a type name gets WIFI or MOBILE from its type, so code
        // reading getTypeName never meets null.
        for (android.net.NetworkInfo info : cm.getAllNetworkInfo()) {
            if (info.getTypeName() == null) ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The capability is attached to whatever getActiveNetwork returns, which after the lines
        // above is the added Wi-Fi network.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET"); // granted at install
    }

    /** The main screen's bottom-bar Stickers button, and the screen it starts. */
    public static BEStickerHomeActivity openFromMain() {
        ActivityController<KeyboardMainActivity> controller = Robolectric.buildActivity(KeyboardMainActivity.class).setup();
        KeyboardMainActivity main = controller.get();
        main.findViewById(R.id.iv_sticker).performClick();
        controller.pause().stop(); // covered by the screen it starts
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BEStickerHomeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(BEStickerHomeActivity.class, next).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so repeated calls walk through the
     * started activities in order, and each intent can be followed only once.
     */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The server's pack zips, as a download leaves them: unpacked into M/stickers1. */
    static void installPacks(String... names) {
        for (String n : names) ZipUtils.unzip("stubs/server/data/stk/" + n + ".zip", KeyboardStorage.getStickerPath(), "");
    }

    /**
     * getChildAt indexes only laid-out children, so i is a position among visible rows, not an
     * adapter position.
     */
    static RecyclerView.ViewHolder row(RecyclerView rv, int i) {
        return rv.getChildViewHolder(rv.getChildAt(i));
    }

    @Test
    public void storeHomeOpensOnTheStickerTabAndHoldsBackWhileDownloading() {
        BEStickerHomeActivity home = openFromMain();
        // Three tabs: index 0 is the local fragment, 1 the online sticker list and 2 the GIF list;
        // the screen opens on index 1.
        assertEquals(3, home.pagerAdapter.getCount());
        assertEquals(1, home.viewPager.getCurrentItem());
        // isDownloading is static and shared by every test in the process, so it is set back to
        // false before the test goes on.
        BEStickerHomeActivity.isDownloading = true; // a pack download is running
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals("Please Wait! Download In Progress", ShadowToast.getTextOfLatestToast());
        BEStickerHomeActivity.isDownloading = false;
        // With no download running, the add-personal-stickers button must start the gallery
        // screen.
        home.findViewById(R.id.ll_add_personal_stickers).performClick();
        assertEquals(BEGalleryStickerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.iv_back_stk).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void onlineStickerPackDownloadsIntoStickerFolder() throws Exception {
        BEStickerHomeActivity home = openFromMain();
        StickerHomeFragment stk = (StickerHomeFragment) home.fragments.get(1);
        // Two packs come from the server list; the test waits for the adapter first and then for
        // laid-out rows, since rows appear only after layout.
        waitFor(() -> stk.adapter.getItemCount() == 2);
        RecyclerView rv = StickerHomeFragment.getRecyclerView(stk);
        waitFor(() -> rv.getChildCount() == 2);
        ((StickerHomeAdapter.StickerViewHolder) row(rv, 0)).downloadIcon.performClick();
        // Row 0 is the cats pack, so its files are expected under the sticker folder in cats.
        File pack = new File(KeyboardStorage.getStickerPath(), "cats");
        // The download counts as finished only when contents.json exists and the static flag has
        // been cleared.
        waitFor(() -> new File(pack, "contents.json").exists() && !BEStickerHomeActivity.isDownloading);
        assertTrue(new File(pack, "1/3.webp").exists());
        // The downloaded zip must be gone after extraction.
        assertFalse(new File(KeyboardStorage.getStickerPath(), "cats.zip").exists());
    }

    @Test
    public void onlineGifPacksListAndAnUnreachableServerShowsNoInternet() throws Exception {
        BEStickerHomeActivity home = openFromMain();
        StickerHomeFragment2 gif = (StickerHomeFragment2) home.fragments.get(2);
        waitFor(() -> gif.adapter != null && gif.adapter.getItemCount() == 2);
        // With the server stopped, the refresh gets no answer, and the fragment is expected to
        // show its no-internet layout.
        ContentServer.stop(); // the server goes away: a refresh finds nothing
        gif.refreshLayout.performClick();
        waitFor(() -> gif.noInternetLayout.getVisibility() == View.VISIBLE);
    }

    @Test
    public void localPacksReorderByDragAndDelete() throws Exception {
        installPacks("cats", "dogs");
        // A plain file in the sticker folder is not a pack, so the list still has exactly the two
        // unpacked packs.
        assertTrue(new File(KeyboardStorage.getStickerPath(), "notes.txt").createNewFile()); // not a pack folder: skipped
        BEStickerHomeActivity home = openFromMain();
        // Tab 0 lists packs installed on disk.
        home.viewPager.setCurrentItem(0);
        RecyclerView rv = home.localFragment.getView().findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter() != null && rv.getChildCount() == 2);
        LocalStickerFragment.LocalStickerAdapter adapter = (LocalStickerFragment.LocalStickerAdapter) rv.getAdapter();
        // Names are taken before the drag to check afterwards that the second pack moved to the
        // top.
        String first = adapter.getStickers().get(0).getName(), second = adapter.getStickers().get(1).getName();
        // Edit mode shows each row's sort handle and delete button.
        home.localFragment.getView().findViewById(R.id.iv_edit).performClick();
        waitFor(() -> ((LocalStickerFragment.LocalStickerViewHolder) row(rv, 1)).sortButton.getVisibility() == View.VISIBLE);
        // drag the second pack's handle up onto the first row
        View handle = ((LocalStickerFragment.LocalStickerViewHolder) row(rv, 1)).sortButton;
        // All events share one down time t; the move and the up come 50 and 100 ms later.
        long t = SystemClock.uptimeMillis();
        // The down event on the handle, at (1, 1) in its own coordinates, is what starts the drag;
        // the later events go to the RecyclerView, whose touch handling moves the row.
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        View top = rv.getChildAt(0);
        // Every event targets a point one pixel inside the top row, so the dragged second row is
        // dropped on position 0.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, top.getLeft() + 1, top.getTop() + 1, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, top.getLeft() + 1, top.getTop() + 1, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, top.getLeft() + 1, top.getTop() + 1, 0));
        assertEquals(second, adapter.getStickers().get(0).getName());
        // The saved sort order is the pack ids joined by a comma, in the new order.
        assertEquals(adapter.getStickers().get(0).getId() + "," + adapter.getStickers().get(1).getId(),
                com.ixlefen.emojikeyboard.bigmojikeyboard.utils.PrefsHelper.getStickerAddonSort(home));
        // delete the pack now on top: its folder goes
        shadowOf(Looper.getMainLooper()).idle();
        ((LocalStickerFragment.LocalStickerViewHolder) row(rv, 0)).deleteButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the confirmation, after which the top pack's folder must
        // be gone and the other must remain.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(KeyboardStorage.getStickerPath(), second).exists());
        assertTrue(new File(KeyboardStorage.getStickerPath(), first).exists());
        // The adapter drops the deleted pack, leaving one row.
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void packDetailAddsToWhatsAppThroughTheProvider() throws Exception {
        // Only cats is installed, so the local list has a single row.
        installPacks("cats");
        BEStickerHomeActivity home = openFromMain();
        home.viewPager.setCurrentItem(0);
        RecyclerView rv = home.localFragment.getView().findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter() != null && rv.getChildCount() == 1);
        // Clicking the row records the start of the detail screen, which follow then builds.
        row(rv, 0).itemView.performClick();
        BEStickerDetailActivity2 detail = follow(home, BEStickerDetailActivity2.class);
        assertEquals("cats", ((android.widget.TextView) detail.findViewById(R.id.tv_tdetail)).getText().toString());
        detail.findViewById(R.id.iv_stk_whats).performClick();
        Intent add = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.getAction());
        // The single installed pack is expected to get id 1, the same id used in the provider
        // query below.
        assertEquals("1", add.getStringExtra("sticker_pack_id"));
        assertEquals("cats", add.getStringExtra("sticker_pack_name"));
        String authority = add.getStringExtra("sticker_pack_authority");
        // WhatsApp then reads the pack through the provider
        try (Cursor c = detail.getContentResolver().query(Uri.parse("content://" + authority + "/stickers/1"), null, null, null, null)) {
            assertEquals(5, c.getCount());
        }
        // the pack deleted from disk: the button fires nothing
        new File(KeyboardStorage.getStickerPath(), "cats/contents.json").delete();
        detail.findViewById(R.id.iv_stk_whats).performClick();
        // The loop drains every recorded intent and fails if any of them is the add action.
        for (Intent i; (i = shadowOf(detail).getNextStartedActivity()) != null; ) assertNotEquals(add.getAction(), i.getAction());
    }

    @Test
    public void onlinePackStickerOpensShareCardThatDownloadsTheSticker() throws Exception {
        BEStickerHomeActivity home = openFromMain();
        StickerHomeFragment stk = (StickerHomeFragment) home.fragments.get(1);
        RecyclerView rv = StickerHomeFragment.getRecyclerView(stk);
        waitFor(() -> rv.getChildCount() == 2);
        ((StickerHomeAdapter.StickerViewHolder) row(rv, 1)).container.performClick();
        BEStickerDetailActivity2 detail = follow(home, BEStickerDetailActivity2.class);
        RecyclerView grid = detail.findViewById(R.id.sticker_detail_recyclerview);
        // That pack's grid shows five stickers once loaded from the server.
        waitFor(() -> grid.getChildCount() == 5);
        // Clicking the third sticker opens the share card for it.
        grid.getChildAt(2).findViewById(R.id.image).performClick();
        BEStickerShareActivity share = follow(detail, BEStickerShareActivity.class);
        share.findViewById(R.id.share_icon2).performClick(); // WhatsApp is not installed here
        assertEquals("Whatsapp not installed..!", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.share_icon4).performClick();
        // The chosen sticker is downloaded into the sticker cache as sample.webp before sharing.
        File sample = new File(KeyboardStorage.getStkCachePath(), "sample.webp");
        // peekNextStartedActivity does not remove the intent, so the get on the next line still
        // returns the chooser.
        waitFor(() -> sample.exists() && shadowOf(share).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());
    }

    @Test
    public void packZipWithAnEntryOutsideTheStickerFolderIsNotExtracted() throws Exception {
        BEStickerHomeActivity home = openFromMain();
        StickerHomeFragment stk = (StickerHomeFragment) home.fragments.get(1);
        // downloadDir is pointed at the sticker folder, so its parent is a place outside it that
        // must stay untouched.
        stk.downloadDir = new File(KeyboardStorage.getStickerPath());
        File zip = new File(stk.downloadDir, "evil.zip");
        // The zip holds a harmless entry, evil/icon.png, with no data, and ../outside.txt, which
        // resolves to the parent of downloadDir.
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip))) {
            out.putNextEntry(new java.util.zip.ZipEntry("evil/icon.png"));
            out.putNextEntry(new java.util.zip.ZipEntry("../outside.txt"));
            out.write(1);
        }
        // doInBackground is called directly, so extraction runs on the test thread and has
        // finished before the assertions.
        stk.new StickerDownloadTask(new StickerCategory(), zip.getPath(), 0).doInBackground();
        assertFalse(new File(stk.downloadDir.getParentFile(), "outside.txt").exists());
        // Besides nothing written outside, no pack folder may be created either, so one bad entry
        // rejects the whole pack.
        assertFalse(new File(stk.downloadDir, "evil").exists());
    }
}
