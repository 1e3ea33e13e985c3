package com.ixlefen.emojikeyboard.bigmojikeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** J98: the app's folders under the storage root, and a key's pressed/normal states from raw .9 key skins. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardStorageJobTest {

    /** A raw key skin: 12x8 with its 1-px marker border (stretch marks on top and left). */
    private static Drawable rawSkin(Application app, int color) {
        Bitmap raw = Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888);
        raw.eraseColor(color);
        for (int x = 0; x < 12; x++) raw.setPixel(x, 0, Color.TRANSPARENT);
        for (int y = 0; y < 8; y++) raw.setPixel(0, y, Color.TRANSPARENT);
        for (int x = 4; x < 8; x++) raw.setPixel(x, 0, Color.BLACK);
        for (int y = 3; y < 5; y++) raw.setPixel(0, y, Color.BLACK);
        return new BitmapDrawable(app.getResources(), raw);
    }

    @Test
    public void foldersAndKeyStates() {
        Application app = RuntimeEnvironment.getApplication();
        // The application's start made the folders under the storage root.
        String main = KeyboardStorage.getMainPath();
        assertEquals(KeyboardStorage.getStorageRoot(app) + "/StickerEmojiData/", main);
        assertTrue(new File(main, "themes").isDirectory());
        assertEquals(main + "themes", KeyboardStorage.getThemePath());

        StateListDrawable states = KeyboardStorage.createStateDrawable(app, rawSkin(app, Color.WHITE), rawSkin(app, Color.GRAY));
        states.setState(new int[]{android.R.attr.state_pressed});
        NinePatchDrawable pressed = (NinePatchDrawable) states.getCurrent();
        states.setState(new int[0]);
        NinePatchDrawable normal = (NinePatchDrawable) states.getCurrent();
        assertTrue(pressed != normal);
        assertEquals(10, normal.getIntrinsicWidth()); // the marker border is gone
        assertEquals(6, normal.getIntrinsicHeight());
    }
}
