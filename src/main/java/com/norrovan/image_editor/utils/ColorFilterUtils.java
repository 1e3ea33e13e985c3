/*
 * Builds Android ColorMatrix adjustments for hue, contrast, brightness and saturation. Each input
 * is clamped to a symmetric range, and an adjustment is skipped when its input clamps to zero.
 * Each apply method post-concatenates one 4x5 matrix onto the caller's matrix, so later calls act
 * on the output of earlier ones. createColorFilter chains all four in a fixed order and wraps the
 * result in a ColorMatrixColorFilter, while createHueColorFilter reuses one static matrix that it
 * resets on each call.
 */
package com.norrovan.image_editor.utils;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ColorFilterUtils
{
    /**
     * Multipliers for positive contrast, indexed by the clamped level from 0 to 100; the array has
     * 101 entries, so index 100 stays in bounds, and level 50 maps to 1.0.
     */
    private static double[] CONTRAST_CURVE = {0d, 0.01d, 0.02d, 0.04d, 0.05d, 0.06d, 0.07d, 0.08d, 0.1d, 0.11d,
            0.12d, 0.14d, 0.15d, 0.16d, 0.17d, 0.18d, 0.2d, 0.21d, 0.22d, 0.24d, 0.25d, 0.27d, 0.28d, 0.3d, 0.32d, 0.34d,
            0.36d, 0.38d, 0.4d, 0.42d, 0.44d, 0.46d, 0.48d, 0.5d, 0.53d, 0.56d, 0.59d, 0.62d, 0.65d, 0.68d,
            0.71d, 0.74d, 0.77d, 0.8d, 0.83d, 0.86d, 0.89d, 0.92d, 0.95d, 0.98d, 1.0d, 1.06d, 1.12d, 1.18d, 1.24d, 1.3d,
            1.36d, 1.42d, 1.48d, 1.54d, 1.6d, 1.66d, 1.72d, 1.78d, 1.84d, 1.9d, 1.96d, 2.0d, 2.12d, 2.25d, 2.37d, 2.5d,
            2.62d, 2.75d, 2.87d, 3.0d, 3.2d, 3.4d, 3.6d, 3.8d, 4.0d, 4.3d, 4.7d, 4.9d, 5.0d, 5.5d, 6.0d, 6.5d, 6.8d, 7.0d,
            7.3d, 7.5d, 7.8d, 8.0d, 8.4d, 8.7d, 9.0d, 9.4d, 9.6d, 9.8d, 10.0d};


    /**
     * Adds the clamped value, at most ±100, to the red, green and blue translation column and
     * leaves alpha untouched; on the matrix's 0 to 255 scale, 40 lifts each channel by 40, and 150
     * is capped at 100.
     */
    public static void applyBrightness(ColorMatrix colorMatrix, float paramFloat)
    {
        if (clamp(paramFloat, 100.0F) != 0.0F)
        {
            colorMatrix.postConcat(new ColorMatrix(new float[] {1.0F, 0.0F, 0.0F, 0.0F, clamp(paramFloat, 100.0F), 0.0F, 1.0F,
                    0.0F, 0.0F, clamp(paramFloat, 100.0F), 0.0F, 0.0F, 1.0F, 0.0F, clamp(paramFloat, 100.0F), 0.0F, 0.0F, 0.0F, 1.0F, 0.0F,
                    0.0F, 0.0F, 0.0F, 0.0F, 1.0F}));
        }
    }

    /**
     * The first argument is brightness. Because each step post-concatenates, colours pass through
     * hue, then contrast, then brightness, then saturation; reordering the calls changes the
     * result, for example brightness added before contrast would then be scaled by it.
     */
    public static ColorFilter createColorFilter(int paramFloat1, int contr, int sat, int hue)
    {
        ColorMatrix colorMatrix = new ColorMatrix();
        applyHue(colorMatrix, hue);
        applyContrast(colorMatrix, contr );
        applyBrightness(colorMatrix, paramFloat1);
        applySaturation(colorMatrix, sat);
        return new ColorMatrixColorFilter(colorMatrix);
    }

    /**
     * Scales each colour channel and shifts it by an offset derived from one contrast value.
     * Negative levels map linearly: -50 gives 127 - 63.5 = 63.5, so the scale is 0.5 and the
     * offset is (127 - 63.5) * 0.5 = 31.75. Positive levels go through the curve: 50 gives 1.0 *
     * 127 + 127 = 254, so the scale is 2.0 and the offset is -63.5.
     */
    public static void applyContrast(ColorMatrix colorMatrix, int paramFloat)
    {
        float contrast;
        // Clamping to ±100 keeps the index into CONTRAST_CURVE within its 0 to 100 range.
        paramFloat = (int) clamp(paramFloat, 100.0F);

        if (paramFloat != 0)
        {
            if (paramFloat < 0)
                contrast = (127 + paramFloat / 100.0F * 127);
            else {
                // an int value has no fractional part, so the curve entry is normally used directly
                float fraction = paramFloat % 1;
                if (fraction == 0.0F)
                    contrast = (float) CONTRAST_CURVE[paramFloat];
                else {
                    double[] arrayOfDouble = CONTRAST_CURVE;
                    int index = paramFloat << 0;
                    contrast = (float) arrayOfDouble[index] * (1.0F - fraction) + (float) arrayOfDouble[index + 1] * fraction;
                }
                // Converts the curve multiplier into the same 127-based contrast value the
                // negative branch produces, so both branches feed the scale and offset formulas
                // below.
                contrast = contrast * 127.0F + 127.0F;
            }

            float scale = contrast / 127.0F;
            float transOffset = (127.0F - contrast) * 0.5f;
            colorMatrix.postConcat(new ColorMatrix(new float[]{
                    scale, 0.0F, 0.0F, 0.0F, transOffset, 0.0F, scale, 0.0F, 0.0F,
                    transOffset, 0.0F, 0.0F, scale, 0.0F, transOffset, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F
            }));
        }
    }



    /**
     * The static matrix is reset to identity first, so hue from an earlier call does not
     * accumulate.
     */
    public static ColorFilter createHueColorFilter(float amount)
    {
        ColorMatrix colorMatrix = sharedMatrix;
        colorMatrix.reset();
        applyHue(colorMatrix, amount);
        return new ColorMatrixColorFilter(colorMatrix);
    }

    /**
     * Rotates hue by an angle in degrees, clamped to ±180 and converted to radians; the 0.213,
     * 0.715 and 0.072 terms are luminance weights. At angle 0 the matrix would be identity, so it
     * is skipped; at 180, cos is -1 and sin is near 0.
     */
    private static void applyHue(ColorMatrix paramColorMatrix, float paramFloat)
    {
        float paramFloat1 = clamp(paramFloat, 180.0F) / 180.0F * 3.1415927F;
        if (paramFloat1 == 0.0F)
            return;
        paramFloat = (float)Math.cos(paramFloat1);
        paramFloat1 = (float)Math.sin(paramFloat1);
        paramColorMatrix.postConcat(new ColorMatrix(new float[] { 0.213F + paramFloat * 0.787F + -0.213F * paramFloat1, 0.715F + paramFloat * -0.715F + -0.715F * paramFloat1, 0.072F + paramFloat * -0.072F + paramFloat1 * 0.928F, 0.0F, 0.0F, 0.213F + paramFloat * -0.213F + paramFloat1 * 0.143F, paramFloat * 0.28500003F + 0.715F + 0.14F * paramFloat1, 0.072F + paramFloat * -0.072F + -0.283F * paramFloat1, 0.0F, 0.0F, 0.213F + paramFloat * -0.213F + -0.787F * paramFloat1, 0.715F + paramFloat * -0.715F + 0.715F * paramFloat1, 0.072F + paramFloat * 0.928F + paramFloat1 * 0.072F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F }));
    }

    /**
     * Positive values are tripled before scaling, so 50 gives f = 150 / 100 + 1 = 2.5, while -100
     * gives f = 0, which sets every row to the weights 0.3086, 0.6094 and 0.082 and yields grey.
     * Those weights sum to 1, so neutral greys are unchanged at any level.
     */
    public static void applySaturation(ColorMatrix colorMatrix, float paramFloat)
    {
        paramFloat = clamp(paramFloat, 100.0F);
        if (paramFloat == 0.0F)
            return;
        float f;
        if (paramFloat > 0.0F)
            f = paramFloat * 3.0F;
        else
            f = paramFloat;
        f = f / 100.0F + 1.0F;
        float f1 = 0.3086F * (1.0F - f);
        float f2 = 0.6094F * (1.0F - f);
        float f3 = 0.082F * (1.0F - f);
        colorMatrix.postConcat(new ColorMatrix(new float[] { f1 + f, f2, f3, 0.0F, 0.0F, f1, f2 + f, f3, 0.0F, 0.0F, f1, f2, f3 + f, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F }));
    }

    /**
     * Limits the first value to the range from minus the second to the second; clamp(150, 100) is
     * 100 and clamp(-200, 100) is -100.
     */
    private static float clamp(float paramFloat1, float paramFloat2)
    {
        return Math.min(paramFloat2, Math.max(-paramFloat2, paramFloat1));
    }

    /**
     * Shared by every createHueColorFilter call.
     */
    private static final ColorMatrix sharedMatrix = new ColorMatrix();
}
