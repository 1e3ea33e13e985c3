/*
 * Color helpers built on packed ARGB ints. The alpha, red, green and blue extensions unpack
 * channels by masking and shifting: alpha as a 0–1 float, the others as 0–255. A
 * weighted-luminance darkness score backs isDark and isLight, and autoSystemUiColors uses it to
 * choose light or dark system bar icons. blendColors averages colors by alpha, and multiplyColors
 * multiplies the receiver by such a blend.
 */
package androidutils.ui

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import androidx.annotation.ColorInt

fun Window.autoSystemUiColors() {
    // Below M the status bar cannot show dark icons, so a light status bar is replaced with opaque
    // black. Below O the same holds for the navigation bar.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return
    if (statusBarColor.isLight()) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarColor = 0xff000000.toInt()
        }
    }
    if (navigationBarColor.isLight()) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            navigationBarColor = 0xff000000.toInt()
        }
    }
}

/**
 * The 13 hues run from 0 to 360 in 30-degree steps, so the first and last entries share a hue.
 */
fun createHuePalette(saturation: Float, brightness: Float) = IntArray(13) {
    Color.HSVToColor(floatArrayOf(it * 30f, saturation, brightness))
}

inline val Int.alpha: Float get() = (((this and 0xff000000.toInt() ushr 24).toFloat()) / 255f)
inline val Int.blue: Int get() = this and 0x000000ff ushr 0
private val @receiver:ColorInt Int.darkness: Double
    get() {
        val color = this
        // Darkness score from weighted RGB luminance
        return when (color) {
            -0x1000000 -> 1.0
            -0x1, 0x0 -> 0.0
            else -> 1 - (.259 * Color.red(
                    color
            ) + .667 * Color.green(
                    color
            ) + .074 * Color.blue(color)) / 255
        }
    }

inline val Int.green: Int get() = this and 0x0000ff00 ushr 8
inline val Int.red: Int get() = this and 0x00ff0000 ushr 16
private val ALPHA_SHIFT = 24
private val RED_SHIFT = 16
private val GREEN_SHIFT = 8
private val BLUE_SHIFT = 0
fun Int.isDark(): Boolean {
    return darkness >= 0.5
}

fun Int.isLight(): Boolean = !isDark()

/**
 * The receiver's channels are added unweighted and every other color's channels are scaled by its
 * alpha. The summed channels are then divided by the total alpha. Example: opaque black blended
 * with opaque white gives red 255 / 2 = 127 and alpha (2 / 2) * 255 = 255.
 */
fun Int.blendColors(vararg colors: Int): Int {
    var red = this.red
    var green = this.green
    var blue = this.blue
    var alpha = this.alpha

    for (color in colors) {
        red += (color.red * color.alpha).toInt()
        green += (color.green * color.alpha).toInt()
        blue += (color.blue * color.alpha).toInt()
        alpha += (color.alpha)
    }
    return Color.argb(
            (((alpha / (colors.size + 1)) * 255)).toInt(),
            (red / alpha).toInt().coerceIn(0, 255),
            (green / alpha).toInt().coerceIn(0, 255),
            (blue / alpha).toInt().coerceIn(0, 255)
            )
}

/**
 * Each receiver channel is scaled by the blended channel over 255. Color.rgb makes the result
 * opaque.
 */
fun Int.multiplyColors(vararg colors: Int, base: Int = 0): Int {
    val color = base.blendColors(*colors)
    return Color.rgb(
            (red * color.red / 255).coerceIn(0, 255),
            (green * color.green / 255).coerceIn(0, 255),
            (blue * color.blue / 255).coerceIn(0, 255))
}

/**
 * Omitted channels keep the receiver's values. Alpha is a 0–1 float scaled to 0–255.
 */
fun Int.makeArgb(
        red: Int = this.red,
        green: Int = this.green,
        blue: Int = this.blue,
        alpha: Float = this.alpha
) =
        Color.argb(
                (alpha * 255f).toInt(),
                red,
                green,
                blue
                  )
