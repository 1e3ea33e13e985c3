/*
 * Resolves keyboard style attributes from two TypedArrays, preferring the remote array and falling
 * back to the local one. Most getters read the local value with the caller's default and pass that
 * as the default for the remote read, so precedence runs remote, then local, then default. Getters
 * without a default instead test the remote result against an empty or sentinel value before
 * trying the local array. getBackgroundState reveals which background a key selects by handing it
 * three stub colour drawables.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.android.inputmethod.latin.utils.ResourceUtils;

public class TypedArrayUtils {

    /**
     * Shared stub drawables: only their state arrays are read, and the distinct colours just tell
     * them apart.
     */
    private static final ColorDrawable RED_DRAWABLE = new ColorDrawable(Color.RED);
    private static final ColorDrawable GREEN_DRAWABLE = new ColorDrawable(Color.GREEN);
    private static final ColorDrawable BLUE_DRAWABLE = new ColorDrawable(Color.BLUE);

    /**
     * Resources.getIdentifier returns 0 when no attr of that name exists in this package, so any
     * other id means the attribute is declared.
     */
    public static boolean hasAttr(Context context, String attrName) {
        return context.getResources().getIdentifier(attrName, "attr", context.getPackageName()) != 0;
    }

    // Note: This method can return null.
    public static String getStringAttr(final TypedArray remoteAttr,
                                       final TypedArray localAttr, final int idx) {
        // An empty remote string counts as missing, so "" in the remote array falls back to the
        // local value, which may itself be null.
        final String remoteValue = remoteAttr.getString(idx);
        return TextUtils.isEmpty(remoteValue) ? localAttr.getString(idx) : remoteValue;
    }

    public static boolean getBooleanAttr(final TypedArray remoteAttr,
                                         final TypedArray localAttr, final int idx, final boolean defValue) {
        // Example: if remote lacks idx and local holds true, localValue is true and
        // remote.getBoolean returns it; if remote holds false, false wins.
        final boolean localValue = localAttr.getBoolean(idx, defValue);
        return remoteAttr.getBoolean(idx, localValue);
    }

    public static int getColorAttr(final TypedArray remoteAttr,
                                   final TypedArray localAttr, final int idx, final int defValue) {
        final int localValue = localAttr.getColor(idx, defValue);
        // The remote colour wins when present; otherwise the local colour is used, and failing
        // that defValue.
        final int defaultValue = remoteAttr.getColor(idx, localValue);
        return defaultValue;
    }

    public static float getDimensionAttr(final TypedArray remoteAttr,
                                         final TypedArray localAttr, final int idx, final float defaultValue) {
        final float localValue = localAttr.getDimension(idx, defaultValue);
        return remoteAttr.getDimension(idx, localValue);
    }

    public static float getDimensionOrFractionAttr(final TypedArray remoteAttr,
                                                   final TypedArray localAttr, final int idx, final int base,
                                                   final float defaultValue) {
        // ResourceUtils resolves the local value, scaling fractions by base, and that result
        // becomes the default for the remote read.
        final float localValue = ResourceUtils.getDimensionOrFraction(localAttr, idx, base, defaultValue);
        return ResourceUtils.getDimensionOrFraction(remoteAttr, idx, base, localValue);
    }

    public static int getPixelOffsetAttr(final TypedArray remoteAttr,
                                         final TypedArray localAttr, final int idx, final int defaultValue) {
        final int localValue = localAttr.getDimensionPixelOffset(idx, defaultValue);
        return remoteAttr.getDimensionPixelOffset(idx, localValue);
    }

    public static int getPixelSizeAttr(final TypedArray remoteAttr,
                                       final TypedArray localAttr, final int idx) {
        // ResourceUtils reports no value as -1 here, so only that result falls through to the
        // local array, which may also give -1.
        final int remoteValue = ResourceUtils.getDimensionPixelSize(remoteAttr, idx);
        return (remoteValue != -1) ? remoteValue
                : ResourceUtils.getDimensionPixelSize(localAttr, idx);
    }

    public static int getDimensionPixelSizeAttr(final TypedArray remoteAttr,
                                                final TypedArray localAttr, final int idx, final int defValue) {
        final int localValue = localAttr.getDimensionPixelSize(idx, defValue);
        return remoteAttr.getDimensionPixelSize(idx, localValue);
    }

    // Note: This method can return null.
    public static Drawable getDrawableAttr(final TypedArray remoteAttr,
                                           final TypedArray localAttr, final int idx) {
        // A missing remote drawable gives null, and then the local one is tried.
        final Drawable remoteValue = remoteAttr.getDrawable(idx);
        return (remoteValue != null) ? remoteValue : localAttr.getDrawable(idx);
    }

    public static float getFloatAttr(final TypedArray remoteAttr,
                                     final TypedArray localAttr, final int idx, final float defValue) {
        final float localValue = localAttr.getFloat(idx, defValue);
        return remoteAttr.getFloat(idx, localValue);
    }

    public static float getFractionAttr(final TypedArray remoteAttr,
                                        final TypedArray localAttr, final int idx) {
        // -1.0f is the no-value result from ResourceUtils; any other remote fraction is used as it
        // is.
        final float remoteValue = ResourceUtils.getFraction(remoteAttr, idx);
        return (remoteValue != -1.0f) ? remoteValue
                : ResourceUtils.getFraction(localAttr, idx);
    }

    public static float getFractionOrDefault(final TypedArray remoteAttr,
                                             final TypedArray localAttr, final int idx, final float defaultValue) {
        // Uses the same remote, then local, then default chain as the other getters, reading
        // fractions through ResourceUtils.
        final float localValue = ResourceUtils.getFraction(localAttr, idx, defaultValue);
        return ResourceUtils.getFraction(remoteAttr, idx, localValue);
    }

    public static float getScaledFractionAttr(final TypedArray remoteAttr,
                                              final TypedArray localAttr, final int idx, final int base, final int pbase,
                                              final float defValue) {
        // TypedArray.getFraction multiplies a plain fraction by base and a parent-relative
        // fraction by pbase.
        final float localValue = localAttr.getFraction(idx, base, pbase, defValue);
        return remoteAttr.getFraction(idx, base, pbase, localValue);
    }

    public static int getIntAttr(final TypedArray remoteAttr,
                                 final TypedArray localAttr, final int idx, final int defValue) {
        final int localValue = localAttr.getInt(idx, defValue);
        return remoteAttr.getInt(idx, localValue);
    }

    public static int getResourceIdAttr(final TypedArray remoteAttr,
                                        final TypedArray localAttr, final int idx, final int defValue) {
        final int localValue = localAttr.getResourceId(idx, defValue);
        return remoteAttr.getResourceId(idx, localValue);
    }

    // This method uses red, green, and blue as stub drawables.
    public static int[] getBackgroundState(final com.android.inputmethod.keyboard.Key key) {
        // The state array of whichever stub the key returns is what the caller gets, so it shows
        // which background case applies to this key.
        final Drawable background = key.selectBackgroundDrawable(
                RED_DRAWABLE, GREEN_DRAWABLE, BLUE_DRAWABLE);
        return background.getState();
    }
}
