/*
 * Tests the theme tabs on the main activity and the theme screens reached from them, against a
 * local content server. Before each test the server is started and BASE_URL points at it. The
 * AppStart helpers then mark the device online and the first run done, and storage permissions are
 * granted. names() reads the theme names of laid-out rows, and home() finds the theme home
 * fragment inside the main activity. The tests cover filtering of already-downloaded themes,
 * carousel detail download and apply, behaviour when lists or zips are missing, a retry after an
 * offline start, the create sheet, search, and applying a theme from my themes.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes;

import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.idle;
import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.texts;
import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardThemeManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.online_themes.fragments.ThemesHomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.ContentServer;

/** The theme home and its online tabs (local content server), theme detail download/apply, search, my themes. */
@RunWith(RobolectricTestRunner.class)
public class ThemesJobsTest {
    /**
     * The field is set again for every test, since JUnit builds a new instance of the class for
     * each test method.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void online() throws Exception {
        int port = ContentServer.start(0, new File("stubs/server/data"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("BASE_URL", "http://127.0.0.1:" + port + "/key/").commit();
        AppStart.goOnline(app);
        AppStart.firstRunDone(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        ContentServer.stop();
    }

    /**
     * Only laid-out children are read, and rows without a tv_theme_name view, such as headers, are
     * skipped, so the count is of visible theme rows.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_theme_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    private ThemesHomeFragment home(KeyboardMainActivity main) {
        return (ThemesHomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_theme_home);
    }

    @Test
    public void onlineTabsListTheirThemesSkippingDownloadedOnes() {
        // The fancy tab's list holds cyan and pink; with a cyan folder already present only pink
        // is shown, while the retry test, which has no such folder, sees 2.
        new File(KeyboardStorage.getThemePath(), "cyan").mkdirs(); // already downloaded: not offered again
        KeyboardMainActivity main = Robolectric.buildActivity(KeyboardMainActivity.class).setup().get();
        ThemesHomeFragment home = home(main);
        // The three tabs load separately, so the test waits until all of them hold their expected
        // counts.
        waitFor(() -> names(home.fancyFragment.themesRecycler).size() == 1 && names(home.simpleFragment.themesRecycler).size() == 2
                && names(home.animatedFragment.themesRecycler).size() == 2);
        assertEquals("[pink]", names(home.fancyFragment.themesRecycler).toString());
        assertEquals("[green, yellow]", names(home.simpleFragment.themesRecycler).toString());
        assertEquals("[purple, orange]", names(home.animatedFragment.themesRecycler).toString());
    }

    @Test
    public void homeCarouselOpensDetailThatDownloadsInstallsAndApplies() {
        KeyboardMainActivity main = Robolectric.buildActivity(KeyboardMainActivity.class).setup().get();
        ViewGroup carousel = home(main).getView().findViewById(R.id.carouselView);
        // Carousel items exist only once the special list has loaded.
        waitFor(() -> carousel.findViewById(R.id.imageView) != null);
        android.widget.ImageView first = carousel.findViewById(R.id.imageView); // the first special theme: blue
        // A 16-pixel-wide bitmap is the loaded preview, which is how it is told apart from the
        // placeholder drawable.
        waitFor(() -> first.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) first.getDrawable()).getBitmap().getWidth() == 16); // its preview, not the placeholder
        first.performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        TextView button = detail.findViewById(R.id.button_downloaddir);
        assertEquals("QUICK DOWNLOAD", button.getText().toString());
        assertTrue(button.isShown() && !detail.findViewById(R.id.lay_download).isShown()); // no store row for a direct download
        detail.findViewById(R.id.lay_downloaddir).performClick();
        File folder = new File(KeyboardStorage.getThemePath(), "blue");
        // The download is finished when the button reads APPLY and no progress dialog is still
        // showing.
        waitFor(() -> "APPLY".contentEquals(button.getText()) && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(folder.isDirectory());
        assertTrue(new File(folder, "resources.json").exists());
        // After unpacking into the blue folder, the zip must have been removed.
        assertTrue(!new File(KeyboardStorage.getThemePath(), "blue.zip").exists());

        detail.findViewById(R.id.lay_downloaddir).performClick(); // APPLY
        // A one-element array lets the lambda store the intent, since locals captured by a lambda
        // must be effectively final.
        Intent[] preview = new Intent[1];
        // getNextStartedActivity removes what it returns, so the intent is kept in the array for
        // the assertions.
        waitFor(() -> (preview[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(BEKeyboardOpenTestActivity.class.getName(), preview[0].getComponent().getClassName());
        assertEquals("blue", preview[0].getStringExtra("theme_name"));
        // Applying is expected to store an effect_new_path preference.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).contains("effect_new_path"));
        assertEquals("", com.ixlefen.emojikeyboard.bigmojikeyboard.utils.PrefsHelper.getKeyboardThemeClickFontId(app, "blue")); // kept under the enabled id
    }

    @Test
    public void missingListsShowNoInternetAndAMissingZipLeavesTheThemeUndownloaded() throws Exception {
        // A temporary server root holding only getdata/Special.json: the carousel still loads, but
        // the tab lists and the theme zips are missing.
        File data = java.nio.file.Files.createTempDirectory("server").toFile(); // a server with the special list only
        new File(data, "getdata").mkdirs();
        java.nio.file.Files.copy(new File("stubs/server/data/getdata/Special.json").toPath(), new File(data, "getdata/Special.json").toPath());
        int port = ContentServer.start(0, data);
        // BASE_URL is rewritten to this second server's port, so the screens read the reduced data
        // instead of the full stubs.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("BASE_URL", "http://127.0.0.1:" + port + "/key/").commit();
        KeyboardMainActivity main = Robolectric.buildActivity(KeyboardMainActivity.class).setup().get();
        ThemesHomeFragment home = home(main);
        // With the fancy list missing, that tab shows its no-internet layout.
        waitFor(() -> home.fancyFragment.noInternetLayout.getVisibility() == android.view.View.VISIBLE);
        ViewGroup carousel = home.getView().findViewById(R.id.carouselView);
        waitFor(() -> carousel.findViewById(R.id.imageView) != null);
        carousel.findViewById(R.id.imageView).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.lay_downloaddir).performClick();
        // A missing blue.zip ends in this toast; the button then still reads QUICK DOWNLOAD and no
        // blue folder exists.
        waitFor(() -> "Server not connected !".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("QUICK DOWNLOAD", ((TextView) detail.findViewById(R.id.button_downloaddir)).getText().toString());
        assertTrue(!new File(KeyboardStorage.getThemePath(), "blue").exists());
    }

    @Test
    public void retryAfterAnOfflineStartLoadsTheTab() {
        android.net.ConnectivityManager network = app.getSystemService(android.net.ConnectivityManager.class);
        // Capabilities without VALIDATED make the active network count as offline when the
        // activity starts.
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()); // offline
        KeyboardMainActivity main = Robolectric.buildActivity(KeyboardMainActivity.class).setup().get();
        ThemesHomeFragment home = home(main);
        // Checked straight after setup, with no waiting, so the offline layout must already show.
        assertEquals(android.view.View.VISIBLE, home.fancyFragment.noInternetLayout.getVisibility());
        AppStart.goOnline(app);
        home.fancyFragment.refreshLayout.performClick();
        // After going online, the refresh loads the fancy tab; it lists 2 themes here because no
        // cyan folder was created.
        waitFor(() -> names(home.fancyFragment.themesRecycler).size() == 2);
    }

    @Test
    public void createSheetOpensTheFancyOrLedEditor() { // the create button
        KeyboardMainActivity main = Robolectric.buildActivity(KeyboardMainActivity.class).setup().get();
        AppStart.tap(main, R.id.iv_create_theme);
        // texts finds the views in the sheet's window that show the given text; the first match is
        // clicked.
        texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Create Fancy Theme").get(0).performClick();
        Intent diy = shadowOf(main).getNextStartedActivity();
        assertTrue(diy.getComponent().getClassName().endsWith(".BEDiyActivity"));
        // Both extras default to true in the lookup, so this passes only if the intent sets them
        // to false.
        assertTrue(!diy.getBooleanExtra("thmeEdit", true) && !diy.getBooleanExtra("isFromKb", true));
        AppStart.tap(main, R.id.iv_create_theme);
        texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Create LED Theme").get(0).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith(".BEDiySimpleThemeListActivity"));
    }

    @Test
    public void searchShowsTagsAndThemesOfTheQuery() {
        BESearchThemeActivity search = Robolectric.buildActivity(BESearchThemeActivity.class).setup().get();
        ViewGroup chips = search.findViewById(R.id.chip_cloud);
        waitFor(() -> chips.getChildCount() == 8); // one tag per category
        android.widget.AutoCompleteTextView field = search.findViewById(R.id.edt_search);
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH); // nothing typed
        assertEquals("Enter Something...!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        field.setText("Red");
        // The same search action now has text, so it must run the query instead of showing the
        // toast.
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.rv_search);
        // The query Red yields a single result, named red.
        waitFor(() -> names(results).size() == 1);
        assertEquals("[red]", names(results).toString());
    }

    @Test
    public void myThemesListsTheDownloadedThemeAndAppliesIt() throws Exception {
        File zip = new File(KeyboardStorage.getThemePath(), "blue.zip"); // downloaded in an earlier run (as the theme detail's download does)
        java.nio.file.Files.copy(new File("stubs/server/data/themes/blue.zip").toPath(), zip.toPath());
        // Unpacks to the blue folder, as the detail download leaves it.
        com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground.unzip(zip.getPath(), KeyboardStorage.getThemePath() + "/blue");
        com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication.mKeyboardThemeFactory.AddDownloadedTheme("blue");
        // Clearing the instance forces init to rebuild the manager, so the newly added theme is
        // read into its list.
        KeyboardThemeManager.instance = null; // the next start of the app lists it
        KeyboardThemeManager.init(app);
        android.app.Activity mine = Robolectric.buildActivity(com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.my_themes.BEMyThemesActivity.class).setup().get();
        idle(500);
        RecyclerView list = mine.findViewById(R.id.rv_themes);
        android.view.View blue = null;
        // The downloaded theme is the row right after the downloaded-themes header, so the loop
        // starts at 1 and checks the previous child; if several rows match, the last one wins.
        for (int i = 1; i < list.getChildCount(); i++) {
            if (!texts(list.getChildAt(i - 1), app.getString(R.string.downloaded_themes)).isEmpty()) blue = list.getChildAt(i);
        }
        assertTrue(blue != null);
        blue.performClick();
        Dialog apply = ShadowDialog.getLatestDialog();
        // iv_apply in the dialog applies the theme.
        apply.findViewById(R.id.iv_apply).performClick();
        idle(500);
        // Applying is expected to enable blue in the add-ons factory and to store effect_new_path.
        assertTrue(KeyboardThemeManager.addOnsFactory.getEnabledIds().contains("blue"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).contains("effect_new_path"));
    }
}
