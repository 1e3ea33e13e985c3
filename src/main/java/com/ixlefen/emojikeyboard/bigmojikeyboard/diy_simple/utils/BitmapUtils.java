/*
 * Renders a view into an ARGB bitmap and writes bitmaps to files as PNG, returning null or
 * ignoring write errors instead of throwing.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static Bitmap createBitmapFromView(View v) {
        if (v == null) {
            Log.d("BitmapUtils", "view is null");
            return null;
        }

        // A view that has not been laid out reports 0, so a 600 x 375 fallback is used for
        // whichever side is not positive.
        int width = v.getWidth();
        if (width <= 0) {
            Log.d("BitmapUtils", "problem getting w");
            width = 600;
        }

        int height = v.getHeight();
        if (height <= 0) {
            Log.d("BitmapUtils", "problem getting h");
            height = 375;
        }

        try {
            Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(image);
            // Forces the view's bounds to the bitmap size so draw fills exactly this canvas even
            // if the view was never measured.
            v.layout(0, 0, width, height);
            v.draw(c);
            return image;
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveBitmap(File outFile, Bitmap image) {
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(outFile);
            // PNG is lossless, so the quality value 100 does not change the output.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
    }

}
