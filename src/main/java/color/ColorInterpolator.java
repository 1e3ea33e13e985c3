/*
 * Blends two packed ARGB ints one byte at a time, so alpha fades along with red, green and blue.
 */
package color;

/** ARGB colour interpolation for ui.text.ColorTextView while its pager scrolls. */
public class ColorInterpolator {

    /** The colour fraction (0..1) of the way from startColor to endColor, per channel. */
    public static int evaluate(float fraction, int startColor, int endColor) {
        int color = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int from = (startColor >>> shift) & 0xff;
            int to = (endColor >>> shift) & 0xff;
            // For example, fraction 0.5 with a channel going from 0x00 to 0xff gives 0 +
            // round(127.5) = 128.
            color |= (from + Math.round(fraction * (to - from))) << shift;
        }
        return color;
    }
}
