/*
 * Static helpers that create, read and write an int[2] holding x at index 0 and y at index 1, so
 * callers can reuse one array instead of allocating a pair object.
 */
package com.android.inputmethod.latin.common;

/**
 * An x, y pair kept in an int[2].
 */
public final class CoordinateUtils {
    private CoordinateUtils() {
    }

    public static int[] newInstance() {
        return new int[2];
    }

    /** The x of the pair. */
    public static int x(int[] coords) {
        return coords[0];
    }

    public static int y(int[] coords) {
        return coords[1];
    }

    public static void set(int[] coords, int x, int y) {
        coords[0] = x;
        coords[1] = y;
    }
}
