/*
 * Static numeric helpers for clamping a value into an inclusive range, drawing random numbers
 * between bounds, linear interpolation and remapping one range onto another. The methods are
 * independent and keep no state.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.boost;

import java.util.Random;

public class MathUtils
{

    public static int clampInt(int value, int min, int max)
    {
        // If min exceeds max the outer Math.max wins and the result is min; for example
        // clampInt(5, 10, 3) gives max(10, 3) = 10.
        return Math.max(min, Math.min(value, max));
    }

    public static float clampFloat(float value, float min, float max)
    {
        return Math.max(min, Math.min(value, max));
    }

    public static long clampLong(long value, long min, long max)
    {
        return Math.max(min, Math.min(value, max));
    }

    public static double clampDouble(double value, double min, double max)
    {
        return Math.max(min, Math.min(value, max));
    }

    public static float nextFloatInRange(Random generator, float min, float max)
    {
        return min + (generator.nextFloat() * (max - min));
    }

    public static int nextIntInRange(Random generator, int min, int max)
    {
        // Both bounds are inclusive: nextIntInRange(r, 2, 4) calls nextInt(3) and yields 2, 3 or
        // 4. A max below min makes the bound zero or negative, and nextInt then throws.
        return min + generator.nextInt(max - min + 1);
    }

    public static float lerp(float value1, float value2, float amount)
    {
        // The checks are negated comparisons so that NaN fails both and is rejected along with
        // values outside [0, 1].
        if (!(amount >= 0) || !(amount <= 1)) throw new IllegalArgumentException();
        return value1 + (value2 - value1) * amount;
    }

    public static int lerpInt(int value1, int value2, float amount)
    {
        if (!(amount >= 0) || !(amount <= 1)) throw new IllegalArgumentException();
        // The cast truncates toward zero, so lerpInt(0, 3, 0.5f) computes 1.5 and returns 1.
        return (int) (value1 + (value2 - value1) * amount);
    }

    // Maps value from the range [min1, max1] onto the range [min2, max2].
    public static float mapRange(float value, float min2, float max2, float min1, float max1)
    {
        // Target bounds come before source bounds in the parameter list: mapRange(5, 0, 100, 0,
        // 10) gives 50. Equal min1 and max1 give an infinite or NaN factor rather than an
        // exception.
        return min2 + (value - min1) * ((max2 - min2) / (max1 - min1));
    }
}
