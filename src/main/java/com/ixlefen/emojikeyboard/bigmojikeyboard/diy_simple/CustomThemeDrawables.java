/*
 * Renders key and keyboard background drawables from the color scheme held in a static field.
 * setScheme must be called before any get*Drawable method, because each of them reads the scheme's
 * fields. Each drawable is a bitmap sized from dimension resources. On it the code draws a rounded
 * rectangle, inset by the key margin, with the corner radius chosen by the shape's keyStyleSquare,
 * then wraps the bitmap in a NinePatchBuilder. All drawing shares one static Paint and one alpha
 * value set by setTransparency.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

public class CustomThemeDrawables {
    /**
     * Shared by every helper; each one sets style, color and alpha itself before drawing, so state
     * left by the previous draw does not carry over.
     */
    private static Paint paint = new Paint();

    /**
     * Fully opaque until setTransparency is called; it applies to key fills and borders but not to
     * fillKeyRect.
     */
    private static int alpha = 255;

    /**
     * Radius used when keyStyleSquare is 2; it is public and mutable, so changing it affects every
     * bitmap drawn afterwards.
     */
    public static int largeCornerRadius = 2000;


    /**
     * Null until setScheme; every drawable getter and the corner radius lookup dereference it.
     */
    private static BECustomThemeScheme scheme;

    private static void drawKeyBackground(BECustomThemeScheme scheme, Canvas canvas,
                                          Paint paint, RectF rect, int light, int dark, int radius, int alpha) {
        // When the shape hides the background, nothing is filled and only the border, if visible,
        // is drawn.
        if (scheme.keyShape.backgroundVisible) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(scheme.keyShape.backgroundLight ? light : dark);
            paint.setAlpha(alpha);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }

    private static void drawKeyBorder(BECustomThemeScheme scheme, Canvas canvas,
                                      Paint paint, RectF rect, int light, int dark, int radius, int alpha, float strokeWidth) {
        if (scheme.keyShape.borderVisible) {
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            // The border takes the opposite color to the fill, so a light-filled key gets a dark
            // outline and the reverse.
            paint.setColor(scheme.keyShape.backgroundLight ? dark : light);
            paint.setAlpha(alpha);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }

    private static void fillKeyRect(Paint paint, int color, Canvas canvas, RectF rect, int radius) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        // Forces full opacity, ignoring the transparency setting.
        paint.setAlpha(255);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    private static Bitmap createKeyBitmap(Context context, int light, int dark, float width, float height) {
        // getDimension returns pixels as floats; they are cut to int only for the bitmap size,
        // while the rectangle keeps the fractions.
        float margin = context.getResources().getDimension(R.dimen.custom_keyboard_key_margin);
        float cornerSmall = context.getResources().getDimension(R.dimen.custom_keyboard_corner_small);
        float strokeWidth = context.getResources().getDimension(R.dimen.custom_keyboard_stroke_width);

        Bitmap bitmap = createEmptyBitmap((int) width, (int) height);

        RectF rect = createInsetRect(margin, width, height);
        Canvas canvas = new Canvas(bitmap);

        int radius = getCornerRadius(scheme, (int) cornerSmall, largeCornerRadius);

        // The fill is drawn before the border, so the stroke lies on top of the fill's edge.
        drawKeyBackground(scheme, canvas, paint, rect, light, dark, radius, alpha);
        drawKeyBorder(scheme, canvas, paint, rect, light, dark, radius, alpha, strokeWidth);

        return bitmap;
    }

    private static Bitmap createSquareKeyBitmap(Context context, int light, int dark) {
        float width = context.getResources().getDimension(R.dimen.custom_keyboard_bitmap);
        float height = context.getResources().getDimension(R.dimen.custom_keyboard_bitmap);

        return createKeyBitmap(context, light, dark, width, height);
    }

    private static Bitmap createKeyBitmapWithHeight(Context context, int light, int dark) {
        float width = context.getResources().getDimension(R.dimen.custom_keyboard_bitmap);
        float height = context.getResources().getDimension(R.dimen.custom_keyboard_bitmap_height);

        return createKeyBitmap(context, light, dark, width, height);
    }

    private static Bitmap createBackgroundBitmap(Context context, int color) {
        float width = context.getResources().getDimension(R.dimen.custom_keyboard_bitmap);
        float height = context.getResources().getDimension(R.dimen.custom_keyboard_bitmap);
        float margin = context.getResources().getDimension(R.dimen.custom_keyboard_key_margin);
        float cornerSmall = context.getResources().getDimension(R.dimen.custom_keyboard_corner_small);

        Bitmap bitmap = createEmptyBitmap((int) width, (int) height);
        Canvas canvas = new Canvas(bitmap);

        RectF rect = createInsetRect(margin, width, height);

        int radius = getCornerRadius(scheme, (int) cornerSmall, largeCornerRadius);
        fillKeyRect(paint, color, canvas, rect, radius);

        return bitmap;
    }

    private static Bitmap createEmptyBitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * 1 gives the small resource radius and 2 the large one; any other value, including 0, gives
     * square corners.
     */
    private static int getCornerRadius(BECustomThemeScheme scheme, int small, int large) {
        int style = scheme.keyShape.keyStyleSquare;

        if (style == 1) {
            return small;
        } else if (style == 2) {
            return large;
        } else {
            return 0;
        }
    }

    public static Drawable getBaseKeyDrawable(Context context) {
        int baseColor = scheme.keyColor.baseColor;
        // Base color is passed as both light and dark, so fill and border come out the same color
        // whatever backgroundLight is.
        return new NinePatchBuilder(context.getResources(), createSquareKeyBitmap(context, baseColor, baseColor))
                .addXFixed(2)
                .addYFixed(2)
                .build();
    }

    public static Drawable getLightKeyDrawable(Context context) {
        BECustomKeyColors colors = scheme.keyColor;
        return new NinePatchBuilder(context.getResources(), createSquareKeyBitmap(context, colors.lightColor, colors.darkColor))
                .addXFixed(2)
                .addYFixed(2)
                .build();
    }

    public static Drawable getBackgroundDrawable(Context context) {
        // The background always uses the background's light color and is always filled, whatever
        // the shape's visibility flags say.
        int color = scheme.background.lightColor;
        return new NinePatchBuilder(context.getResources(), createBackgroundBitmap(context, color))
                .addXFixed(2)
                .addYFixed(2)
                .build();
    }

    public static Drawable getDarkKeyDrawable(Context context) {
        BECustomKeyColors colors = scheme.keyColor;
        // Light and dark are swapped compared with getLightKeyDrawable, so with backgroundLight
        // set this key fills with darkColor and is outlined with lightColor.
        return new NinePatchBuilder(context.getResources(), createSquareKeyBitmap(context, colors.darkColor, colors.lightColor))
                .addXFixed(2)
                .addYFixed(2)
                .build();
    }

    public static Drawable getFunctionKeyDrawable(Context context) {
        BECustomKeyColors colors = scheme.keyColor;

        // Same width as the square keys but with its own height resource, giving a non-square
        // bitmap.
        return new NinePatchBuilder(context.getResources(), createKeyBitmapWithHeight(context,
                colors.lightColor, colors.darkColor))
                .addXFixed(2)
                .addYFixed(2)
                .build();
    }

    private static RectF createInsetRect(float inset, float width, float height) {
        // Equal inset on all sides; for example width 100 and inset 4 give left 4 and right 96.
        return new RectF(inset, inset,width - inset, height - inset);
    }

    public static void setTransparency(int transparancy) {
        // Turns a transparency percentage into an alpha with integer division: 0 gives 255, 40
        // gives 60*255/100 = 153, 100 gives 0.
        alpha = ((100 - transparancy) * 255) / 100;
    }

    public static void setScheme(BECustomThemeScheme themeScheme) {
        scheme = themeScheme;
        // Anti-aliasing is switched on for the shared paint and stays on for all later drawing.
        paint.setAntiAlias(true);
    }
}
