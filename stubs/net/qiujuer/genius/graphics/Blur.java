// Stand-in for Genius graphics' Blur (net.qiujuer.genius.graphics, native, not on Maven Central): a Java box
// blur (three passes, close to a Gaussian) on ARGB pixels. c / f are the caller's obfuscated names.
package net.qiujuer.genius.graphics;

import android.graphics.Bitmap;

public class Blur {

    /** Blurs a mutable bitmap in place and returns it. */
    public static Bitmap c(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        bitmap.setPixels(f(pixels, w, h, radius), 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Blurs w x h ARGB pixels in place and returns them. */
    public static int[] f(int[] pixels, int w, int h, int radius) {
        if (radius < 1) return pixels;
        int[] tmp = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            box(pixels, tmp, w, h, radius, 1, w);
            box(tmp, pixels, h, w, radius, w, 1);
        }
        return pixels;
    }

    /** One box pass along lines of `len` pixels (`step` apart), `lines` lines (`lineStep` apart). */
    private static void box(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            long a = 0, rr = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[base + Math.max(0, Math.min(len - 1, i)) * step];
                a += p >>> 24; rr += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
            }
            int n = 2 * r + 1;
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (int) (a / n) << 24 | (int) (rr / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                int add = in[base + Math.min(len - 1, i + r + 1) * step], sub = in[base + Math.max(0, i - r) * step];
                a += (add >>> 24) - (sub >>> 24);
                rr += ((add >> 16) & 0xFF) - ((sub >> 16) & 0xFF);
                g += ((add >> 8) & 0xFF) - ((sub >> 8) & 0xFF);
                b += (add & 0xFF) - (sub & 0xFF);
            }
        }
    }
}
