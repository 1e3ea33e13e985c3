/*
 * Checks that CustomColorSchemes reads the bundled colour-scheme asset: the background list keeps
 * a blank entry ahead of the JSON entries, and a missing light colour falls back to the dark one.
 * It also checks selected fields of the key-colour list.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bundled custom_theme_color_schemes.json asset parses through the DIY editor's loader. */
@RunWith(RobolectricTestRunner.class)
public class CustomColorSchemesTest {

    @Test
    public void assetLoadsBackgroundsAndKeys() {
        Context context = RuntimeEnvironment.getApplication();
        List<BECustomBackground> backgrounds = CustomColorSchemes.loadBackgrounds(context);
        // A blank first entry, then the two JSON entries.
        assertEquals(3, backgrounds.size());
        // Index 1 is the first JSON entry, because index 0 is the blank one.
        assertEquals("Blue", backgrounds.get(1).name);
        assertEquals(Color.parseColor("#1E88E5"), backgrounds.get(1).baseColor);
        assertEquals(Color.WHITE, backgrounds.get(1).baseFontColor);
        assertEquals(Color.BLACK, backgrounds.get(1).lightFontColor);
        // "light" missing falls back to "dark".
        assertEquals(Color.parseColor("#616161"), backgrounds.get(2).lightColor);

        // Key colours come from the same loader class but have their own count, here 4 entries,
        // with index 2 checked.
        List<BECustomKeyColors> keys = CustomColorSchemes.loadKeyColors(context);
        assertEquals(4, keys.size());
        assertEquals(Color.parseColor("#424242"), keys.get(2).baseColor);
        assertEquals(Color.WHITE, keys.get(2).darkFontColor);
    }
}
