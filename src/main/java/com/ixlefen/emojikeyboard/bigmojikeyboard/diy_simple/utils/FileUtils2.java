/*
 * Resolves file names under the keyboard's main storage path and saves a view there as a PNG
 * snapshot.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;

import java.io.File;

/**
 * Helper file methods
 */

public class FileUtils2 {

    public static File getFile(Context context, String fileName) {
        File outFile = new File(KeyboardStorage.getMainPath(), fileName);
        // Creates any missing parent folders, so a name with subfolders such as "previews/key.png"
        // can be written directly.
        outFile.getParentFile().mkdirs();
        return outFile;
    }

    public static void saveViewAsImage(Context context, View key, String fileNameLarge) {
        File file = getFile(context, fileNameLarge);
        Bitmap bitmap = BitmapUtils.createBitmapFromView(key);
        BitmapUtils.saveBitmap(file, bitmap);
    }

}
