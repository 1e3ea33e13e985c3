/*
 * Two-value orientation read from sizes or strings, with PORTRAIT as the default for anything
 * unrecognized.
 */
package com.norrovan.boilerplate.utils;

public enum Orientation {
    PORTRAIT,
    LANDSCAPE;

    public static Orientation from(Dimensions dimensions) {
        // A square such as 500 x 500 counts as LANDSCAPE, because only strictly taller sizes are
        // PORTRAIT.
        if (dimensions.getHeight() > dimensions.getWidth())
            return PORTRAIT;
        else
            return LANDSCAPE;
    }

    public static Orientation from(String orientation) {
        if (orientation == null)
            return PORTRAIT;

        // Matching ignores case, so "landscape" gives LANDSCAPE; unknown text falls to PORTRAIT.
        switch (orientation.toUpperCase()) {
            case "PORTRAIT":
                return Orientation.PORTRAIT;
            case "LANDSCAPE":
                return Orientation.LANDSCAPE;
            default:
                return Orientation.PORTRAIT;
        }
    }

    @Override
    public String toString() {
        return this.name().toUpperCase();
    }
}
