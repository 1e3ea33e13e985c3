package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.kaomoji;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bundled kaomoji/kaomoji.json asset loads into named tabs through the app's loader. */
@RunWith(RobolectricTestRunner.class)
public class KaomojiLoaderTest {

    @Test
    public void assetLoadsIntoCategories() {
        List<KaomojiCategory> categories = KaomojiLoader.loadCategories(RuntimeEnvironment.getApplication());
        assertEquals(3, categories.size());
        assertEquals("Happy", categories.get(0).getCategoryName());
        assertEquals("FlipTable", categories.get(2).getCategoryName());
        assertEquals("¯\\_(ツ)_/¯", categories.get(1).getValues().get(0));
        assertEquals(2, categories.get(1).getValues().size());
    }
}
