/*
 * Unit conversions use the system display metrics rather than a context's. Results are truncated
 * toward zero: 10dp at density 2.75 gives 27.5, which becomes 27px.
 */
package androidutils.ui

import android.content.Context
import android.content.res.Resources

inline fun dpToPx(dp: Float): Int {
    return (dp * Resources.getSystem().displayMetrics.density).toInt()
}

fun Context.getNavigationBarHeight(): Int {
    // getIdentifier returns 0 when the platform has no such dimen, so the height falls back to 0.
    val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    return if (resourceId > 0) {
        resources.getDimensionPixelSize(resourceId)
    } else {
        0
    }
}

fun Context.getStatusBarHeight(): Int {
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId > 0) {
        resources.getDimensionPixelSize(resourceId)
    } else {
        0
    }
}

inline fun pxToDp(pixels: Int): Float {
    return pixels / Resources.getSystem().displayMetrics.density
}

inline fun pxToSp(pixels: Int): Float {
    return pixels / Resources.getSystem().displayMetrics.scaledDensity
}

inline fun spToPx(sp: Float): Int {
    return (sp * Resources.getSystem().displayMetrics.scaledDensity).toInt()
}
