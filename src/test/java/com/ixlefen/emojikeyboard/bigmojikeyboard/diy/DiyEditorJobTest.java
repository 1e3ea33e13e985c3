package com.ixlefen.emojikeyboard.bigmojikeyboard.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Jobs J26–J35 of the fancy DIY theme editor, run through BEDiyActivity as the app starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiyEditorJobTest {
    private SharedPreferences prefs;

    @After
    public void stopServer() {
        server.ContentServer.stop();
    }

    private BEDiyActivity open(boolean fromKb) throws Exception {
        prefs = DiyJobs.serve();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BEDiyActivity.class)
                .putExtra("thmeEdit", false).putExtra("isFromKb", fromKb);
        return Robolectric.buildActivity(BEDiyActivity.class, intent).setup().get();
    }

    private File newestTheme() {
        File[] themes = new File(KeyboardStorage.getDefaultThemePath()).listFiles((d, n) -> n.startsWith("Diy"));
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

    /** J26: a new theme saved from the keyboard's menu: folder with resources.json and DiyBg.jpg, listed and enabled, back to the app. */
    @Test
    public void saveNewThemeWritesFolderListsItAndReturnsToApp() throws Exception {
        BEDiyActivity activity = open(true);
        assertEquals("", prefs.getString("bg_name_tmp", "x"));
        activity.findViewById(R.id.txt_diy_save).performClick();

        File theme = newestTheme();
        assertTrue(new File(theme, "DiyBg.jpg").length() > 0);
        JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(theme, "resources.json").toPath())));
        assertEquals("DiyBg.jpg", json.getString("background"));
        assertTrue(listed(theme.getName()));
        assertEquals(theme.getName(), MyKeyboardApplication.getKeyboardThemeFactory(activity).getEnabledAddOn().getId().toString());
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(KeyboardMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** J27: the BG tab lists the server's backgrounds by category; a tap downloads one into the preview and the saved theme. */
    @Test
    public void backgroundTabDownloadsPictureIntoPreview() throws Exception {
        BEDiyActivity activity = open(false);
        View pager = activity.findViewById(R.id.viewPager_diy_main);
        DiyJobs.await(() -> DiyJobs.lists(pager).size() >= 3);
        List<RecyclerView> lists = DiyJobs.lists(pager);
        assertEquals(2, lists.get(0).getAdapter().getItemCount()); // Nature, Colors
        RecyclerView nature = lists.get(1);
        assertEquals(2, nature.getAdapter().getItemCount());
        nature.getChildAt(1).findViewById(R.id.image_bg).performClick();
        File sky = new File(KeyboardStorage.getMainPath() + "DIYBackground/sky.png");
        assertEquals("bg/nature/sky.png", prefs.getString("bg_name_tmp", ""));
        assertEquals(sky.getAbsolutePath(), new File(prefs.getString("bg_bitmap_tmp", "")).getAbsolutePath());
        DiyJobs.await(() -> activity.backgroundBitmap != null);
        assertTrue(sky.length() > 0);
        assertTrue(activity.previewBackground.getDrawable() instanceof BitmapDrawable);

        activity.findViewById(R.id.txt_diy_save).performClick();
        JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(newestTheme(), "resources.json").toPath())));
        assertFalse(json.getBoolean("isBgColorApply"));
    }
}
