// Stand-in for AndroidPhotoFilters' Filter (the app's renamed copy `filters.*`; its native library is not on
// Maven Central): saturation, contrast, brightness and a colour tint, applied in Java to every pixel.
package filters;

import android.graphics.Bitmap;

public class Filter {
    private final float[] m = new float[20]; // 4x5 colour matrix, rows R, G, B, A

    /**
     * Here the constructor fixes one colour matrix; the library's Filter starts empty and gets its
     * effects from sub-filters passed to addSubFilter.
     */
    public Filter(float saturation, float contrast, float brightness, int tint, float tintAmount) {
        float lr = 0.213f, lg = 0.715f, lb = 0.072f, s = saturation;
        float[][] sat = {
                {lr * (1 - s) + s, lg * (1 - s), lb * (1 - s)},
                {lr * (1 - s), lg * (1 - s) + s, lb * (1 - s)},
                {lr * (1 - s), lg * (1 - s), lb * (1 - s) + s}};
        int[] tc = {(tint >> 16) & 0xFF, (tint >> 8) & 0xFF, tint & 0xFF};
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) m[r * 5 + c] = sat[r][c] * contrast * (1 - tintAmount);
            m[r * 5 + 4] = (128 * (1 - contrast) + brightness) * (1 - tintAmount) + tc[r] * tintAmount;
        }
        m[18] = 1;
    }

    public Bitmap processFilter(Bitmap bitmap) {
        Bitmap out = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth(), h = out.getHeight();
        int[] px = new int[w * h];
        out.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            float r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF;
            px[i] = (p & 0xFF000000) | clamp(m[0] * r + m[1] * g + m[2] * b + m[4]) << 16
                    | clamp(m[5] * r + m[6] * g + m[7] * b + m[9]) << 8 | clamp(m[10] * r + m[11] * g + m[12] * b + m[14]);
        }
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : (int) v;
    }
}
