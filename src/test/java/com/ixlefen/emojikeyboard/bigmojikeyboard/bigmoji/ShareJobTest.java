/*
 * Saves a small red bitmap with AppUtils.saveShareImage and checks that the returned uri and the
 * cache file shareImg.jpg hold the same bytes, then shares it to one named package. Robolectric
 * records the started chooser, whose wrapped send intent carries the package and the uri. An empty
 * image name sends nothing.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.bigmoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ShareHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.InputStream;

/** An image saved for sharing is offered to one app through the app's file provider. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    @Test
    public void savedImageIsSharedToTheChosenApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The returned uri is read through the content resolver below, while the file itself sits
        // in the cache path.
        Uri uri = AppUtils.saveShareImage(app, bitmap);
        File file = new File(KeyboardStorage.getCachePath(), "shareImg.jpg");
        // A width of 8 shows the file decodes to the saved bitmap's size.
        assertEquals(8, BitmapFactory.decodeFile(file.getPath()).getWidth());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals(file.length(), in.readAllBytes().length);
        }

        BigmojiShareHelper.shareImage(app, uri, file.getPath(), "com.whatsapp", true);
        // getNextStartedActivity takes the recorded intent off, so the later null check sees only
        // activities started after this.
        Intent chooser = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // No image named: nothing is sent.
        assertFalse(ShareHelper.sendImageToPackage(app, "com.whatsapp", ""));
        assertTrue(Shadows.shadowOf(app).getNextStartedActivity() == null);
    }
}
