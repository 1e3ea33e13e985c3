/*
 * Builds NinePatchDrawables from bitmaps that carry nine-patch markers in a 1-pixel border.
 * parsePatchRegions scans the top row and the left column for runs of opaque black.
 * encodeNinePatchData packs those runs into the chunk bytes NinePatchDrawable expects.
 * createNinePatch parses the full bitmap first, then crops the border. Segment coordinates are
 * already shifted by one, so they index into the cropped image. Helpers also map screen density to
 * a drawable folder name and decode a bitmap from a file.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class PatchDrawableFactory {
    /**
     * One stretchable run on one axis, in cropped-image coordinates: start is inclusive and end is
     * exclusive.
     */
    public static class Segment {
        public int start;
        public int end;
    }

    public static class PatchRegions {
        public List<Segment> xSegments;
        public List<Segment> ySegments;
    }

    private static final int ZERO_OFFSET = 0;
    private static final int START_OFFSET = 1;

    public static PatchRegions parsePatchRegions(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        List<Segment> xSegments = new ArrayList<>();

        int xStartPos = -1;
        // Corner pixels are skipped. Only fully opaque pure black counts, so any other colour,
        // including semi-transparent black, ends a run. With width 10 and black at x=3..5, this
        // records start 2 and end 5.
        for (int i = 1; i < width - 1; i++) {
            int color = bitmap.getPixel(i, ZERO_OFFSET);
            int A = Color.alpha(color);
            int R = Color.red(color);
            int G = Color.green(color);
            int B = Color.blue(color);
            // 黑色的点
            if (A == 255 && R == 0 && G == 0 && B == 0) {
                if (xStartPos == -1) {
                    xStartPos = i - START_OFFSET;
                }
            } else {
                if (xStartPos != -1) {
                    Segment segment = new Segment();
                    segment.start = xStartPos;
                    segment.end = i - START_OFFSET;
                    xSegments.add(segment);
                    xStartPos = -1;
                }
            }
        }
        // A run still open at the last scanned pixel is closed at width - 2, which equals the
        // cropped width.
        if (xStartPos != -1) {
            Segment segment = new Segment();
            segment.start = xStartPos;
            segment.end = width - 2;
            xSegments.add(segment);
        }
        for (Segment segment : xSegments) {
            System.out.println("(" + segment.start + "," + segment.end + ")");
        }

        List<Segment> ySegments = new ArrayList<>();
        int yStartPos = -1;
        // Same run detection down the left column, giving the vertical stretch regions.
        for (int i = 1; i < height - 1; i++) {
            int color = bitmap.getPixel(ZERO_OFFSET, i);
            int A = Color.alpha(color);
            int R = Color.red(color);
            int G = Color.green(color);
            int B = Color.blue(color);
            // 黑色的点
            if (A == 255 && R == 0 && G == 0 && B == 0) {
                if (yStartPos == -1) {
                    yStartPos = i - START_OFFSET;
                }
            } else {
                if (yStartPos != -1) {
                    Segment segment = new Segment();
                    segment.start = yStartPos;
                    segment.end = i - START_OFFSET;
                    ySegments.add(segment);
                    yStartPos = -1;
                }
            }
        }
        if (yStartPos != -1) {
            Segment segment = new Segment();
            segment.start = yStartPos;
            segment.end = height - 2;
            ySegments.add(segment);
        }
        for (Segment segment : ySegments) {
            System.out.println("(" + segment.start + "," + segment.end + ")");
        }

        PatchRegions patchRegions = new PatchRegions();
        patchRegions.xSegments = xSegments;
        patchRegions.ySegments = ySegments;
        return patchRegions;
    }

    public static NinePatchDrawable createNinePatch(Resources res, Bitmap bitmap) {
        PatchRegions patchRegions = parsePatchRegions(bitmap);
        // Parsing must use the uncropped bitmap because the markers live in the border that
        // cropPatchBorder removes.
        return buildNinePatch(res, cropPatchBorder(bitmap), patchRegions.xSegments, patchRegions.ySegments, null);
    }

    public static NinePatchDrawable buildNinePatch(
            Resources res, Bitmap bitmap, List<Segment> xSegments, List<Segment> ySegments, String srcName) {
        // The empty Rect passes zero padding to the drawable.
        byte[] chunk = encodeNinePatchData(xSegments, ySegments).array();
        Rect rect = new Rect();
        return new NinePatchDrawable(res, bitmap, chunk, rect, srcName);
    }

    /**
     * 生成九宫图Data
     */
    private static ByteBuffer encodeNinePatchData(
            List<Segment> xSegments, List<Segment> ySegments) {
        // The size is 4 header bytes, 7 ints (two skipped, four padding, one skipped), 9 colour
        // ints, and two ints per segment on each axis. With one segment per axis that is 4 + 28 +
        // 36 + 8 + 8 = 84 bytes.
        int arraySize = 4 + 7 * 4 + 9 * 4 + xSegments.size() * 2 * 4 + ySegments.size() * 2 * 4;
        // Ints are written in the device's native byte order.
        ByteBuffer buffer = ByteBuffer.allocate(arraySize).order(ByteOrder.nativeOrder());
        buffer.put((byte) 0x01);                            // was translated
        // Each count is stored as one byte holding two ints per segment, so an axis holds at most
        // 127 segments before the value wraps.
        buffer.put((byte) (xSegments.size() * 2));    // 水平拉伸信息
        buffer.put((byte) (ySegments.size() * 2));    // 垂直拉伸信息
        buffer.put((byte) 9);                    // 颜色数量
        buffer.putInt(0);                          // skipped 1
        buffer.putInt(0);                          // skipped 2
        buffer.putInt(0);                          // 可绘制区域相关 left
        buffer.putInt(0);                          // 可绘制区域相关 right
        buffer.putInt(0);                          // 可绘制区域相关 top
        buffer.putInt(0);                          // 可绘制区域相关 bottom
        buffer.putInt(0);                          // skipped 3
        for (Segment segment : xSegments) {     // 水平拉伸字段
            buffer.putInt(segment.start);
            buffer.putInt(segment.end);
        }
        for (Segment segment : ySegments) {     // 垂直拉伸字段
            buffer.putInt(segment.start);
            buffer.putInt(segment.end);
        }
        // Nine colour entries are written to match the colour count of 9 stored in the header.
        buffer.putInt(0x00000001);               // 样色 0
        buffer.putInt(0x00000001);               // 样色 1
        buffer.putInt(0x00000001);               // 样色 2
        buffer.putInt(0x00000001);               // 样色 3
        buffer.putInt(0x00000001);               // 样色 4
        buffer.putInt(0x00000001);               // 样色 5
        buffer.putInt(0x00000001);               // 样色 6
        buffer.putInt(0x00000001);               // 样色 7
        buffer.putInt(0x00000001);               // 样色 8
        return buffer;
    }

    /**
     * 获取Drawable分辨率文件夹名
     */
    public static String getDensityFolderName(Resources res) {
        // Only exact standard densities match; any other value, such as 213 or 420, returns null.
        int dpi = res.getDisplayMetrics().densityDpi;
        String localeName = null;
        if (dpi == 120) {
            localeName = "ldpi";
        } else if (dpi == 160) {
            localeName = "mdpi";
        } else if (dpi == 240) {
            localeName = "hdpi";
        } else if (dpi == 320) {
            localeName = "xhdpi";
        } else if (dpi == 480) {
            localeName = "xxhdpi";
        } else if (dpi == 640) {
            localeName = "xxxhdpi";
        }
        return localeName;
    }

    /**
     * Returns null if the file cannot be opened or decoding throws. Catching Throwable also covers
     * out-of-memory errors, and the stream is closed on every path after it opens.
     */
    public static Bitmap decodeBitmapFile(File file) {
        BufferedInputStream bis;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(bis);
        } catch (Throwable e) {
            return null;
        } finally {
            try {
                bis.close();
            } catch (IOException e) {
            }
        }
    }

    public static Bitmap cropPatchBorder(Bitmap bitmap) {
        // Drops the 1-pixel marker border on all sides. The bitmap must be at least 3 pixels in
        // each dimension, or createBitmap rejects the non-positive size.
        return Bitmap.createBitmap(bitmap, 1, 1, bitmap.getWidth() - 2, bitmap.getHeight() - 2);
    }
}
