/*
 * Robolectric tests that drive the DIY theme editor activity from start to save. Each test opens
 * the editor through open() or DiyJobs.serve(), which also hands back the preferences the editor
 * writes its temporary choices to. The test then taps tiles in the tab pages, waits with waitFor
 * for background downloads, and checks the temporary preference keys, the files under the
 * KeyboardStorage paths and the preview fields of the activity. Pressing save writes a new theme
 * folder, and newestTheme() finds it so its resources.json can be read. tab() reads the static
 * mainPager, so an editor must have been built before it is called.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy;

import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.fragments.BackgroundFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.fragments.DiyAnimationsPagerFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.fragments.DiyTabsAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.fragments.DiyTabsFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.fragments.KeysThemeFragment;

import com.isseiaoki.simplecropview.CropActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BEKeyboardThemeAddOn;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The fancy DIY theme editor, run through BEDiyActivity as the app starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiyEditorJobTest {
    /**
     * Preferences returned by DiyJobs.serve(), shared by the helpers and the assertions; each
     * open() or serve() call replaces it, as the retry test does after restarting the content.
     */
    private SharedPreferences prefs;

    /**
     * Stops the content server after every test; a few tests also stop it midway to reach their
     * failure paths.
     */
    @After
    public void stopServer() {
        server.ContentServer.stop();
    }

    /**
     * fromKb sets the "isFromKb" extra, and with true the save button leads back to
     * KeyboardMainActivity; "thmeEdit" is false in every test here.
     */
    private BEDiyActivity open(boolean fromKb) throws Exception {
        prefs = DiyJobs.serve();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BEDiyActivity.class)
                .putExtra("thmeEdit", false).putExtra("isFromKb", fromKb);
        // setup() takes the activity through create, start and resume, so its views and the tab
        // pager exist before any click.
        return Robolectric.buildActivity(BEDiyActivity.class, intent).setup().get();
    }

    /**
     * Picks the most recently modified "Diy" folder, the one a save has just written; because the
     * comparison is >=, a tie goes to the later folder in listing order, e.g. stamps 100, 200, 200
     * pick the third.
     */
    private File newestTheme() {
        File[] themes = new File(KeyboardStorage.getDefaultThemePath()).listFiles((d, n) -> n.startsWith("Diy"));
        // A missing theme directory gives null and fails here; an empty one fails on themes[0]
        // below.
        assertNotNull(themes);
        File newest = themes[0];
        for (File f : themes) if (f.lastModified() >= newest.lastModified()) newest = f;
        return newest;
    }

    private static boolean listed(String id) {
        List<BEKeyboardThemeAddOn> all = MyKeyboardApplication.getKeyboardThemeFactory(RuntimeEnvironment.getApplication()).getAllAddOns();
        for (BEKeyboardThemeAddOn addOn : all) if (id.contentEquals(addOn.getId())) return true;
        return false;
    }

    /** A new theme saved from the keyboard's menu: folder with resources.json and DiyBg.jpg, listed and enabled, back to the app. */
    @Test
    public void saveNewThemeWritesFolderListsItAndReturnsToApp() throws Exception {
        BEDiyActivity activity = open(true);
        // The default "x" tells a missing key apart from one the editor reset to an empty string
        // when it opened.
        assertEquals("", prefs.getString("bg_name_tmp", "x"));
        // Saving with nothing picked still writes the default background picture as DiyBg.jpg.
        activity.findViewById(R.id.txt_diy_save).performClick();

        File theme = newestTheme();
        assertTrue(new File(theme, "DiyBg.jpg").length() > 0);
        JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(theme, "resources.json").toPath())));
        assertEquals("DiyBg.jpg", json.getString("background"));
        assertTrue(listed(theme.getName()));
        assertEquals(theme.getName(), MyKeyboardApplication.getKeyboardThemeFactory(activity).getEnabledAddOn().getId().toString());
        // The launch intent recorded by the shadow shows where the editor sent the user after
        // saving.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(KeyboardMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** The BG tab lists the server's backgrounds by category; a tap downloads one into the preview and the saved theme. */
    @Test
    public void backgroundTabDownloadsPictureIntoPreview() throws Exception {
        BEDiyActivity activity = open(false);
        View pager = activity.findViewById(R.id.viewPager_diy_main);
        // The pager holds at least three lists once the categories and their contents have loaded:
        // the category strip first, then one list per category.
        waitFor(() -> DiyJobs.lists(pager).size() >= 3);
        List<RecyclerView> lists = DiyJobs.lists(pager);
        assertEquals(2, lists.get(0).getAdapter().getItemCount()); // Nature, Colors
        RecyclerView nature = lists.get(1);
        assertEquals(2, nature.getAdapter().getItemCount());
        // Tile 1 of the Nature list is sky; the click stores the server-relative name and the
        // local target path at once, before the download finishes.
        DiyJobs.item(nature, 1).findViewById(R.id.image_bg).performClick();
        File sky = new File(KeyboardStorage.getMainPath() + "DIYBackground/sky.png");
        assertEquals("bg/nature/sky.png", prefs.getString("bg_name_tmp", ""));
        assertEquals(sky.getAbsolutePath(), new File(prefs.getString("bg_bitmap_tmp", "")).getAbsolutePath());
        // The bitmap is set only when the download completes, so the file length is checked after
        // this wait and not before.
        waitFor(() -> activity.backgroundBitmap != null);
        assertTrue(sky.length() > 0);
        assertTrue(activity.previewBackground.getDrawable() instanceof BitmapDrawable);

        activity.findViewById(R.id.txt_diy_save).performClick();
        JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(newestTheme(), "resources.json").toPath())));
        // A downloaded picture is an image background, so the colour flag is saved false.
        assertFalse(json.getBoolean("isBgColorApply"));
    }

    /**
     * Resolves a main tab by position; the tests use 0 backgrounds, 1 keys, 2 fonts, 3 effects, 4
     * sounds, 5 sparkles and 6 animations.
     */
    private static Fragment tab(int position) {
        return ((FragmentPagerAdapter) BEDiyActivity.mainPager.getAdapter()).getItem(position);
    }

    /** The GIF BG tab lists the server's animated backgrounds; a tap downloads its three GIFs and the saved theme carries them. */
    @Test
    public void gifTabDownloadsAnimatedBackground() throws Exception {
        BEDiyActivity activity = open(false);
        DiyTabsFragment bgTabs = (DiyTabsFragment) tab(0);
        // Page 1 of the background tabs is the GIF page; its view exists only after the pager has
        // created it, so the wait checks getView() first.
        bgTabs.viewPager.setCurrentItem(1);
        waitFor(() -> bgTabs.gifFragment.getView() != null && !DiyJobs.lists(bgTabs.gifFragment.getView()).isEmpty());
        RecyclerView grid = DiyJobs.lists(bgTabs.gifFragment.getView()).get(0);
        assertEquals(2, grid.getAdapter().getItemCount()); // bubbles, flames
        DiyJobs.item(grid, 1).findViewById(R.id.gif_imageView1).performClick();
        assertEquals("flames", prefs.getString("gif_name_tmp", ""));
        // One pick yields three files: a big and a small animated preview and a still picture, all
        // stored under DIYGIFBackground.
        File big = new File(prefs.getString("keyboard_gif_bigPreview", ""));
        File small = new File(prefs.getString("keyboard_gif_smallPreview", ""));
        File still = new File(prefs.getString("gif_bg_image", ""));
        assertEquals(new File(KeyboardStorage.getMainPath(), "DIYGIFBackground"), big.getParentFile());
        waitFor(() -> big.length() > 0 && small.length() > 0 && still.length() > 0);
        // The big preview doubles as the temporary background path, which is why the saved
        // DiyPreview.gif has the same length as it.
        assertEquals(big.getPath(), prefs.getString("bg_bitmap_tmp", ""));

        activity.findViewById(R.id.txt_diy_save).performClick();
        File theme = newestTheme();
        assertEquals(big.length(), new File(theme, "DiyPreview.gif").length());
        assertTrue(new File(theme, "DiySmallPreview.gif").length() > 0);
        JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(theme, "resources.json").toPath())));
        assertEquals("DiyPreview.gif", json.getString("background"));
    }

    /** The Keys tab lists key skins by category; a tap downloads and unpacks one, the preview keys and the saved theme use it. */
    @Test
    @Config(qualifiers = "xhdpi") // the served skins hold drawable-xhdpi only
    public void keysTabInstallsKeySkin() throws Exception {
        BEDiyActivity activity = open(false);
        // The Keys tab is shown first so its fragment builds bgGrid before it is read.
        BEDiyActivity.mainPager.setCurrentItem(1);
        KeysThemeFragment keys = (KeysThemeFragment) tab(1);
        waitFor(() -> keys.bgGrid != null && keys.bgGrid.getAdapter() != null && keys.bgGrid.getAdapter().getCount() == 4);
        Drawable before = activity.themeResources.keyBackground.normal;
        // The grid adapter interleaves headers and skins, so position 3 is the second skin, candy;
        // the row is built directly through getView to reach its tile.
        View row = keys.bgGrid.getAdapter().getView(3, null, keys.bgGrid); // header Basic, slate, header Color, candy
        row.findViewWithTag("camera_image").performClick();
        // key_select turns true only after the skin has been downloaded and unpacked, so the path
        // checks wait for it.
        waitFor(() -> prefs.getBoolean("key_select", false));
        assertTrue(new File(prefs.getString("key_unpresed_bitmap_tmp", "")).exists());
        assertTrue(prefs.getString("key_unpresed_bitmap_tmp", "").startsWith(KeyboardStorage.getKeysPath() + "candy"));
        assertEquals("sdcard", prefs.getString("from_key", ""));
        // A reference comparison is enough: installing the skin replaces the preview's normal key
        // drawable with a new object.
        assertTrue(activity.themeResources.keyBackground.normal != before);

        activity.findViewById(R.id.txt_diy_save).performClick();
        // Either the nine-patch or the plain name passes, depending on how the skin's images are
        // named.
        assertTrue(new File(newestTheme(), "drawable-xhdpi/normal_key_up.9.png").exists() || new File(newestTheme(), "drawable-xhdpi/normal_key_up.png").exists());
    }

    /** The Effects tab lists tap effects after its "none" tile; a tap downloads and unpacks one, the preview keyboard gets its path; "none" turns it off. */
    @Test
    public void effectsTabInstallsTapEffect() throws Exception {
        BEDiyActivity activity = open(false);
        BEDiyActivity.mainPager.setCurrentItem(3);
        DiyTabsAdapter effects = (DiyTabsAdapter) tab(3);
        // The wait requires exactly one list holding three tiles: "none" followed by the two
        // served effects.
        waitFor(() -> effects.effectFragment.getView() != null && DiyJobs.lists(effects.effectFragment.getView()).size() == 1
                && DiyJobs.lists(effects.effectFragment.getView()).get(0).getAdapter().getItemCount() == 3);
        RecyclerView grid = DiyJobs.lists(effects.effectFragment.getView()).get(0);
        DiyJobs.item(grid, 2).findViewById(R.id.iv_image).performClick(); // none, stars, snow
        File snow = new File(KeyboardStorage.getMainPath() + "effectPack/snow");
        // The effect is unpacked into a folder named after it, and the temporary path is written
        // when unpacking ends.
        waitFor(() -> snow.getAbsolutePath().equals(prefs.getString("effect_path_tmp", "")));
        assertTrue(snow.isDirectory() && snow.list().length > 0);
        assertEquals(snow.getAbsolutePath(), activity.themeResources.effect_path);

        // Tile 0, "none", clears the path and the on flag at once, with no download involved.
        DiyJobs.item(grid, 0).findViewById(R.id.iv_image).performClick();
        assertEquals("", prefs.getString("effect_path_tmp", "x"));
        assertFalse(prefs.getBoolean("effect_on_tmp", true));
        assertEquals("", activity.themeResources.effect_path); // the preview drops it too

        // With the server stopped, the tap on stars must fail; the progress view shows at once and
        // is hidden again when the failure arrives.
        server.ContentServer.stop(); // a download that fails leaves the tick on "none" and hides its progress
        DiyJobs.item(grid, 1).findViewById(R.id.iv_image).performClick();
        View progress = DiyJobs.item(grid, 1).findViewById(R.id.progress_download);
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() == View.GONE);
        // The stored position stays 0, so "none" remains the selected tile after the failed
        // download.
        assertEquals(0, prefs.getInt("effect_pos_tmp", -1));
    }

    /** The key-press effect tab downloads an effect's JSON and the preview keyboard plays its items; "none" clears them. */
    @Test
    public void keyPressEffectTabLoadsLottieItems() throws Exception {
        BEDiyActivity activity = open(false);
        BEDiyActivity.mainPager.setCurrentItem(3);
        DiyTabsAdapter effects = (DiyTabsAdapter) tab(3);
        // Page 1 of the effects tabs holds the key-press effects, with the same "none"-first
        // layout.
        effects.viewPager.setCurrentItem(1);
        waitFor(() -> effects.secondFragment.getView() != null && DiyJobs.lists(effects.secondFragment.getView()).size() == 1
                && DiyJobs.lists(effects.secondFragment.getView()).get(0).getAdapter().getItemCount() == 3);
        RecyclerView grid = DiyJobs.lists(effects.secondFragment.getView()).get(0);
        DiyJobs.item(grid, 2).findViewById(R.id.iv_image).performClick(); // none, pop, glow
        // The temporary key stores the effect's name, while the downloaded JSON is saved as that
        // name plus .json under effectNewPack.
        waitFor(() -> "glow".equals(prefs.getString("effect_new_path_tmp", "")));
        assertTrue(new File(KeyboardStorage.getMainPath() + "effectNewPack/glow.json").length() > 0);
        assertFalse(activity.newEffects.isEmpty());
        // A loaded effect item with a positive width shows that the JSON was parsed into something
        // drawable.
        assertTrue(activity.newEffects.get(0).getWidth() > 0);
        activity.findViewById(R.id.txt_diy_save).performClick(); // the saved theme names the file the keyboard opens
        String saved = new JSONObject(new String(Files.readAllBytes(new File(newestTheme(), "resources.json").toPath()))).getString("effect_new_path");
        // The saved value is resolved against getEffectNewPath(), so the file the keyboard opens
        // must exist there.
        assertTrue(new File(KeyboardStorage.getEffectNewPath(), saved).isFile());

        DiyJobs.item(grid, 0).findViewById(R.id.iv_image).performClick();
        // Choosing "none" empties the preview's effect list and resets the key to an empty string.
        assertTrue(activity.newEffects.isEmpty());
        assertEquals("", prefs.getString("effect_new_path_tmp", "x"));
    }

    /** Opens a tab and returns its list once it holds the given number of tiles. */
    private static RecyclerView shown(int tabPosition, Fragment page, int tiles) throws InterruptedException {
        // The tab is selected before waiting so the pager creates the page's view, and the wait
        // requires the exact tile count so a half-loaded list is never returned.
        BEDiyActivity.mainPager.setCurrentItem(tabPosition);
        waitFor(() -> page.getView() != null && !DiyJobs.lists(page.getView()).isEmpty()
                && DiyJobs.lists(page.getView()).get(0).getAdapter().getItemCount() == tiles);
        return DiyJobs.lists(page.getView()).get(0);
    }

    /** The Fonts tab lists "Default" and the server's fonts; a tap downloads one into M/font and the saved theme names it. */
    @Test
    public void fontsTabDownloadsFont() throws Exception {
        BEDiyActivity activity = open(false);
        // Fonts has three tiles: "Default", then font1 and font2 from the server; tile 2 downloads
        // font2.ttf into the font folder.
        RecyclerView grid = shown(2, tab(2), 3);
        DiyJobs.item(grid, 2).findViewById(R.id.relImage).performClick();
        File font = new File(KeyboardStorage.getFontPath(), "font2.ttf");
        waitFor(() -> font.getPath().equals(new File(prefs.getString("font_path_tmp", "")).getPath()));
        assertTrue(font.length() > 0);

        DiyJobs.item(grid, 0).findViewById(R.id.relImage).performClick();
        // "Default" is stored as a literal word rather than a path, and is set without a download.
        assertEquals("Default", prefs.getString("font_path_tmp", ""));
        DiyJobs.item(grid, 1).findViewById(R.id.relImage).performClick();
        waitFor(() -> prefs.getString("font_path_tmp", "").endsWith("font1.ttf"));
        // The last pick wins, so the saved fontStyle names font1 and not font2.
        activity.findViewById(R.id.txt_diy_save).performClick();
        JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(newestTheme(), "resources.json").toPath())));
        assertTrue(json.getString("fontStyle").endsWith("font1.ttf"));
    }

    /** The Sounds tab: "none", "Default", then the server's sounds; a tap downloads one to M/sound and turns sound on. */
    @Test
    public void soundsTabDownloadsSound() throws Exception {
        BEDiyActivity activity = open(false);
        // Sounds has four tiles: "none", "Default", then the two served sounds; tile 3 downloads
        // click.wav.
        RecyclerView grid = shown(4, tab(4), 4);
        DiyJobs.item(grid, 3).findViewById(R.id.iv_image).performClick();
        waitFor(() -> prefs.getString("sound_path_tmp", "").endsWith("click.wav"));
        assertTrue(new File(prefs.getString("sound_path_tmp", "")).length() > 0);
        // Picking a downloaded sound also turns sound on in the temporary settings.
        assertTrue(prefs.getBoolean("sound_on_tmp", false));
        activity.findViewById(R.id.txt_diy_save).performClick();
        JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(newestTheme(), "resources.json").toPath())));
        assertTrue(json.getString("soundPath").endsWith("click.wav"));
    }

    /** The Sounds tab's "none" tile: sound off, no path. */
    @Test
    public void soundsTabNoneTurnsSoundOff() throws Exception {
        open(false);
        RecyclerView grid = shown(4, tab(4), 4);
        // Tile 1, "Default", turns sound on at once; the next tap on "none" must turn it off again
        // and empty the path.
        DiyJobs.item(grid, 1).findViewById(R.id.iv_image).performClick();
        assertTrue(prefs.getBoolean("sound_on_tmp", false));
        DiyJobs.item(grid, 0).findViewById(R.id.iv_image).performClick();
        assertFalse(prefs.getBoolean("sound_on_tmp", true));
        assertEquals("", prefs.getString("sound_path_tmp", "x"));
    }

    /** The Sparkles tab downloads a sparkle picture into M/Sparkles and the saved theme names it. */
    @Test
    public void sparklesTabDownloadsSparkle() throws Exception {
        BEDiyActivity activity = open(false);
        // Sparkles has three tiles, and tile 1 downloads sparkle1.png.
        RecyclerView grid = shown(5, tab(5), 3);
        DiyJobs.item(grid, 1).findViewById(R.id.iv_image).performClick();
        waitFor(() -> prefs.getString("sparkle_path_tmp", "").endsWith("sparkle1.png"));
        assertTrue(new File(prefs.getString("sparkle_path_tmp", "")).length() > 0);
        activity.findViewById(R.id.txt_diy_save).performClick();
        JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(newestTheme(), "resources.json").toPath())));
        assertTrue(json.getString("sparkle_path").endsWith("sparkle1.png"));
    }

    /** The Animation tab unpacks an animation into M/Animations/<name>, the Fallings tab downloads a falling picture; both saved. */
    @Test
    public void animationAndFallingTabsDownload() throws Exception {
        BEDiyActivity activity = open(false);
        DiyAnimationsPagerFragment pager = (DiyAnimationsPagerFragment) tab(6);
        // Tab 6 nests its own pager; its first page lists animations, and tile 2 is water, which
        // is unpacked into a folder whose path contains its name.
        RecyclerView animations = shown(6, pager.animationsFragment, 3);
        DiyJobs.item(animations, 2).findViewById(R.id.iv_image).performClick();
        waitFor(() -> !prefs.getString("animation_path_tmp", "").isEmpty());
        File water = new File(prefs.getString("animation_path_tmp", ""));
        assertTrue(water.getPath().contains("water"));
        assertTrue(water.exists());

        // Switching the inner pager to page 1 builds the fallings page, which shown() then waits
        // on while tab 6 stays current.
        pager.viewPager.setCurrentItem(1);
        RecyclerView fallings = shown(6, pager.fallingsFragment, 3);
        DiyJobs.item(fallings, 1).findViewById(R.id.iv_image).performClick();
        waitFor(() -> prefs.getString("falling_path_tmp", "").endsWith("falling1.png"));
        assertTrue(new File(prefs.getString("falling_path_tmp", "")).length() > 0);

        activity.findViewById(R.id.txt_diy_save).performClick();
        JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(newestTheme(), "resources.json").toPath())));
        // The animation path is saved exactly as it was stored, so the two strings must match.
        assertEquals(water.getPath(), json.getString("animation_path"));
        assertTrue(json.getString("falling_path").endsWith("falling1.png"));
    }

    /**
     * Builds the crop screen with "image_uri" set to a plain file path.
     */
    private static CropActivity crop(String imageUri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("image_uri", imageUri);
        return Robolectric.buildActivity(CropActivity.class, intent).setup().get();
    }

    /** A picked photo is cropped and becomes the editor's background; a photo that is gone only shows an error. */
    @Test
    public void croppedPhotoBecomesBackground() throws Exception {
        BEDiyActivity diy = open(false);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // An 80 by 60 solid blue PNG, so any pixel of the cropped result can be checked against
        // blue.
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.BLUE);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A server background name is preset so the test can show that a crop clears it.
        prefs.edit().putString("bg_name_tmp", "bg/nature/sky.png").commit();

        // Points at a file that does not exist, so Done must show the error toast and leave the
        // screen open.
        CropActivity missing = crop(new File(photo.getParent(), "gone.png").getPath());
        missing.findViewById(R.id.buttonDone).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Crop failed"));
        assertFalse(missing.isFinishing());

        CropActivity activity = crop(photo.getPath());
        activity.findViewById(R.id.buttonDone).performClick();
        // Finishing the crop screen marks success; the editor opened earlier then holds the
        // cropped bitmap, checked at pixel (5, 5).
        waitFor(activity::isFinishing);
        assertEquals("", prefs.getString("bg_name_tmp", "x"));
        assertTrue(prefs.getBoolean("bg_select", false));
        File saved = new File(prefs.getString("bg_bitmap_tmp", ""));
        assertTrue(saved.length() > 0);
        assertEquals(android.graphics.Color.BLUE, diy.backgroundBitmap.getPixel(5, 5));
    }

    /** The BG tab offline: a failed list request shows the "no internet" panel; its refresh loads the list once the server answers. */
    @Test
    public void backgroundTabRetriesAfterFailedLoad() throws Exception {
        // The content is set up and then the server is stopped, so the background list request
        // fails on first load.
        prefs = DiyJobs.serve();
        server.ContentServer.stop(); // the server does not answer
        BEDiyActivity activity = Robolectric.buildActivity(BEDiyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BEDiyActivity.class)).setup().get();
        BackgroundFragment bg = ((DiyTabsFragment) tab(0)).backgroundFragment;
        // The failed request leaves no categories and shows the no-internet panel.
        waitFor(() -> bg.noInternetLayout != null && bg.noInternetLayout.getVisibility() == View.VISIBLE);
        assertTrue(bg.categories.isEmpty());

        // Serving again before the refresh click makes the second list request succeed, giving the
        // two categories and hiding the panel.
        prefs = DiyJobs.serve();
        bg.rootView.findViewById(R.id.refresh_layout_click).performClick();
        waitFor(() -> bg.categories.size() == 2);
        assertEquals(View.GONE, bg.noInternetLayout.getVisibility());
        // The retry leaves no background chosen, so the temporary name is still empty.
        assertTrue(activity.prefs.getString("bg_name_tmp", "x").isEmpty());
    }
}
