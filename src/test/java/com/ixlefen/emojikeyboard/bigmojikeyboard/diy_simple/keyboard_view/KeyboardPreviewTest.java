package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.keyboard_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardLayoutSet;
import com.android.inputmethod.latin.RichInputMethodSubtype;
import com.android.inputmethod.latin.utils.AdditionalSubtypeUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEKeyboardThemeResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A keyboard built the way the switcher asks for it, drawn by the keyboard view with a theme's key colour. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardPreviewTest {

    @Test
    public void layoutSetBuildsKeyboardThatIsDrawnInThemeColours() {
        Context context = RuntimeEnvironment.getApplication();
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        editorInfo.imeOptions = EditorInfo.IME_ACTION_SEARCH;
        KeyboardLayoutSet layoutSet = new KeyboardLayoutSet.Builder(context, editorInfo)
                .setKeyboardSize(1000, 500)
                .setSubtype(new RichInputMethodSubtype(AdditionalSubtypeUtils.createAsciiEmojiCapableAdditionalSubtype("fr_FR", "azerty")))
                .setShowVoiceKey(false)
                .setShowLanguageSwitch(true)
                .setSplitKeyboard(false)
                .build();

        Keyboard letters = layoutSet.getKeyboard(0);
        assertEquals("a", letters.getSortedKeys().get(0).getLabel());
        assertNotNull(letters.getKey(-10));
        assertNull(letters.getKey(-7));
        assertEquals("Search", letters.getKey(10).getLabel());
        Key space = letters.getKey(32);
        assertEquals(space, letters.getKey(space.getX() + 5, space.getY() + 5));
        assertNotNull(layoutSet.getKeyboard(1).getKey('A'));
        assertNotNull(layoutSet.getKeyboard(3).getKey('1'));

        BaseKeyboardView view = new BaseKeyboardView(context, null, 0);
        view.setKeyboard(letters);
        view.setKeyboardTheme(theme(Color.RED));
        Key z = letters.getKey('z');
        Bitmap drawn = draw(view);
        assertEquals(Color.RED, drawn.getPixel(z.getX() + 2, z.getY() + 2));
        assertTrue(countPixels(drawn, z, Color.GREEN) > 20);

        view.setKeyboardTheme(theme(Color.BLUE));
        assertEquals(Color.BLUE, draw(view).getPixel(z.getX() + 2, z.getY() + 2));
    }

    private static int countPixels(Bitmap bitmap, Key key, int color) {
        int count = 0;
        for (int x = key.getX(); x < key.getX() + key.getWidth(); x++) {
            for (int y = key.getY(); y < key.getY() + key.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    count++;
                }
            }
        }
        return count;
    }

    private static BEKeyboardThemeResources theme(int keyColor) {
        BEKeyboardThemeResources res = new BEKeyboardThemeResources();
        res.keyBackground = new BEKeyboardThemeResources.KeyBackgroundTheme();
        res.keyBackground.normal = new ColorDrawable(keyColor);
        res.keyBackground.noPreview = new ColorDrawable(Color.GRAY);
        res.keyBackground.space = new ColorDrawable(Color.GRAY);
        res.keyLabel = new BEKeyboardThemeResources.KeyLabelTheme();
        res.keyLabel.normal = ColorStateList.valueOf(Color.GREEN);
        res.keyLabel.noPreview = ColorStateList.valueOf(Color.WHITE);
        res.keyLabel.space = ColorStateList.valueOf(Color.WHITE);
        return res;
    }

    private static Bitmap draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
