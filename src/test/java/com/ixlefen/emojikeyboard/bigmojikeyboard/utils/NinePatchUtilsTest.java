package com.ixlefen.emojikeyboard.bigmojikeyboard.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A raw key skin (.9 image still carrying its 1-px marker border) becomes a nine-patch without the border. */
@RunWith(RobolectricTestRunner.class)
public class NinePatchUtilsTest {

    @Test
    public void rawKeySkinBecomesNinePatchWithoutBorder() {
        Bitmap raw = Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888);
        raw.eraseColor(Color.WHITE);
        for (int x = 1; x < 11; x++) raw.setPixel(x, 0, Color.TRANSPARENT);
        for (int y = 1; y < 7; y++) raw.setPixel(0, y, Color.TRANSPARENT);
        for (int x = 4; x < 8; x++) raw.setPixel(x, 0, Color.BLACK);
        for (int y = 3; y < 5; y++) raw.setPixel(0, y, Color.BLACK);

        NinePatchDrawable patch = NinePatchUtils.createNinePatchDrawable(
                RuntimeEnvironment.getApplication().getResources(), raw, "normal_key_up");

        assertNotNull(patch);
        assertEquals(10, patch.getIntrinsicWidth());
        assertEquals(6, patch.getIntrinsicHeight());
    }
}
