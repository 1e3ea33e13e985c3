package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple;

import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.Key;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.DiyJobs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.gif_backgrounds.BEGifBackgroundsActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.image_backgrounds.BEBackgroundsActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The LED (simple custom) theme list, its editor with the live keyboard preview, and its online backgrounds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp") // a phone tall enough for the preview keyboard and the tab pages under it
public class LedThemeJobTest {

    @After
    public void stopServer() {
        server.ContentServer.stop();
    }

    private static BEDiySimpleThemeListActivity openList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BEDiySimpleThemeListActivity.class).putExtra("isFromKb", false);
        return Robolectric.buildActivity(BEDiySimpleThemeListActivity.class, intent).setup().get();
    }

    private static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    /** The add tile opens the editor; a key and a font colour picked there show on the preview keys; Save puts the new theme in the list. */
    @Test
    public void newLedThemeIsEditedWithLivePreviewAndListed() throws Exception {
        BEDiySimpleThemeListActivity list = openList();
        int tiles = grid(list).getAdapter().getItemCount();
        DiyJobs.item(grid(list), tiles - 1).performClick(); // the trailing "add" tile
        Intent started = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(BECustomActivity.class.getName(), started.getComponent().getClassName());

        BECustomActivity editor = Robolectric.buildActivity(BECustomActivity.class, started).setup().get();
        SimpleThemeEditorFragment fragment = editor.themeFragment;
        editor.findViewById(R.id.iv_simple_key_color).performClick();
        RecyclerView colors = editor.findViewById(R.id.recycler_key_color);
        Key z = fragment.keyboardView.getKeyboard().getKey('z');
        assertTrue(keyPixels(draw(fragment.keyboardView), z, CustomColorSchemes.loadKeyColors(editor).get(2).baseColor) > 100); // not the blank entry
        assertEquals(CustomColorSchemes.loadBackgrounds(editor).get(1).baseColor, ((ColorDrawable) editor.findViewById(R.id.ll_kb_bg).getBackground()).getColor());
        int keyColor = CustomColorSchemes.loadKeyColors(editor).get(3).baseColor;
        assertEquals(0, keyPixels(draw(fragment.keyboardView), z, keyColor));
        DiyJobs.item(colors, 3).performClick();
        assertTrue(keyPixels(draw(fragment.keyboardView), z, keyColor) > 100); // the key's shape, in the picked colour
        editor.findViewById(R.id.iv_simple_font_color).performClick();
        int fontColor = CustomColorSchemes.loadKeyLabelColors(editor).get(2).baseColor;
        assertEquals(0, keyPixels(draw(fragment.keyboardView), z, fontColor));
        DiyJobs.item(editor.findViewById(R.id.recycler_label_color), 2).performClick();
        assertTrue(keyPixels(draw(fragment.keyboardView), z, fontColor) > 0); // the letter, in the picked colour
        editor.findViewById(R.id.iv_simple_key_shape).performClick();
        ((SeekBar) editor.findViewById(R.id.seekbar_key_transparency)).setProgress(40);

        editor.findViewById(R.id.iv_custom_save).performClick();
        waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(editor).getResultCode());
        BEDiySimpleThemeListActivity again = openList();
        assertEquals(tiles + 1, grid(again).getAdapter().getItemCount());
        DiyJobs.item(grid(again), tiles - 1).findViewById(R.id.image_remove).performClick(); // a removed theme's tile opens its editor
        BEDiySimpleThemeListActivity removed = openList();
        DiyJobs.item(grid(removed), tiles - 1).performClick();
        BECustomActivity reopened = Robolectric.buildActivity(BECustomActivity.class, Shadows.shadowOf(removed).getNextStartedActivity()).setup().get();
        reopened.findViewById(R.id.iv_simple_key_shape).performClick();
        assertEquals(40, ((SeekBar) reopened.findViewById(R.id.seekbar_key_transparency)).getProgress()); // the saved key transparency
    }

    /** From the keyboard: a theme tapped and applied becomes the keyboard's; it refuses removal and stays listed; Back returns to the app. */
    @Test
    public void appliedLedThemeIsNotRemovedAndBackReturnsToApp() throws Exception {
        BEDiySimpleThemeListActivity first = openList();
        assertEquals(1, grid(first).getAdapter().getItemCount()); // a fresh install: the "add" tile only
        first.findViewById(R.id.iv_create_simple).performClick();
        BECustomActivity editor = Robolectric.buildActivity(BECustomActivity.class, Shadows.shadowOf(first).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.iv_custom_save).performClick();
        waitFor(editor::isFinishing);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BEDiySimpleThemeListActivity.class).putExtra("isFromKb", true);
        BEDiySimpleThemeListActivity list = Robolectric.buildActivity(BEDiySimpleThemeListActivity.class, intent).setup().get();
        int tiles = grid(list).getAdapter().getItemCount();
        assertEquals(2, tiles);
        int applied = 0;
        DiyJobs.item(grid(list), applied).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_apply).performClick();
        waitFor(() -> CustomThemeManager.getInstance().isSimpleSlot(applied)); // enabled by a background task
        DiyJobs.item(grid(list), applied).findViewById(R.id.image_remove).performClick();
        assertEquals(tiles, grid(list).getAdapter().getItemCount());
        assertFalse(CustomThemeManager.getInstance().isSlotDeleted(applied));

        list.findViewById(R.id.ivback).performClick();
        assertEquals(KeyboardMainActivity.class.getName(), Shadows.shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }

    /** Opens the LED editor for a new theme, the way the list's "add" button does. */
    private static BECustomActivity openEditor() {
        BEDiySimpleThemeListActivity list = openList();
        list.findViewById(R.id.iv_create_simple).performClick();
        return Robolectric.buildActivity(BECustomActivity.class, Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** From the editor's image tab, opens a background catalogue, picks its second tile and hands the result back to the editor. */
    private static String pickOnline(BECustomActivity editor, int button, Class<? extends Activity> catalogue) throws Exception {
        editor.findViewById(R.id.iv_simple_bg_image).performClick();
        waitFor(() -> editor.findViewById(button) != null);
        editor.findViewById(button).performClick();
        ShadowActivity.IntentForResult request = Shadows.shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(catalogue.getName(), request.intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(catalogue, request.intent).setup().get();
        waitFor(() -> !DiyJobs.lists(DiyJobs.root(activity)).isEmpty());
        RecyclerView tiles = DiyJobs.lists(DiyJobs.root(activity)).get(0);
        assertEquals(2, tiles.getAdapter().getItemCount());
        View tile = DiyJobs.item(tiles, 1).findViewById(catalogue == BEGifBackgroundsActivity.class ? R.id.gif_imageView1 : R.id.bg_imageView1);
        tile.performClick(); // the first tap downloads it
        assertFalse(activity.isFinishing());
        waitFor(() -> !BEBackgroundsActivity.isDownloading && !BEGifBackgroundsActivity.downloadInProgress);
        tile.performClick(); // a tap on a downloaded one uses it
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        String chosen = PreferenceManager.getDefaultSharedPreferences(editor).getString("simple_gif_bg", "");
        Shadows.shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, null);
        return chosen;
    }

    /** A picture from the server's backgrounds is downloaded by a first tap, and a second tap makes it the LED theme's background in the preview. */
    @Test
    public void onlineImageBecomesLedBackground() throws Exception {
        DiyJobs.serve();
        BECustomActivity editor = openEditor();
        String chosen = pickOnline(editor, R.id.image_simple_bg, BEBackgroundsActivity.class);
        assertTrue(chosen.endsWith("/sky.png"));
        assertTrue(new File(chosen).length() > 0);
        assertTrue(CustomThemeManager.getInstance().getScheme().background.isBackgroundImage());
        assertFalse(editor.findViewById(R.id.ll_kb_bg).getBackground() instanceof ColorDrawable);
    }

    /** A GIF from the server's animated backgrounds is downloaded by a first tap, and a second tap makes it the LED theme's background. */
    @Test
    public void onlineGifBecomesLedBackground() throws Exception {
        DiyJobs.serve();
        BECustomActivity editor = openEditor();
        String chosen = pickOnline(editor, R.id.image_gif_bg, BEGifBackgroundsActivity.class);
        assertTrue(chosen.endsWith(".gif"));
        assertTrue(new File(chosen).length() > 0);
        assertEquals(chosen, CustomThemeManager2.getInstance().getCurrentSlot().gif_bg_path);
        assertTrue(CustomThemeManager.getInstance().getScheme().background.backgroundImage instanceof pl.droidsonroids.gif.GifDrawable); // it decodes
    }

    /** Pixels of a key drawn in a colour (its keys are drawn see-through: the colour, whatever its alpha). */
    private static int keyPixels(Bitmap bitmap, Key key, int color) {
        int count = 0;
        for (int x = key.getX(); x < key.getX() + key.getWidth(); x++) {
            for (int y = key.getY(); y < key.getY() + key.getHeight(); y++) {
                if ((bitmap.getPixel(x, y) & 0xFFFFFF) == (color & 0xFFFFFF)) count++;
            }
        }
        return count;
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
