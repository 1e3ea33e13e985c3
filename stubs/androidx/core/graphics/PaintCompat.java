// Stand-in for androidx.core.graphics.PaintCompat (AndroidX is not served here): whether the
// paint's typeface can draw the string, from Paint.hasGlyph.
package androidx.core.graphics;

import android.graphics.Paint;

public final class PaintCompat {
    public static boolean hasGlyph(Paint paint, String string) {
        return paint.hasGlyph(string);
    }
}
