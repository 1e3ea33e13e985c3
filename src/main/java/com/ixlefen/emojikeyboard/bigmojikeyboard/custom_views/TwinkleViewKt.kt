/*
 * Lets any View build a Twinkle around itself, by default with a 600 ms icon life, a 120 ms base
 * interval and 80 px icons.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.custom_views

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.RelativeLayout
import com.ixlefen.emojikeyboard.bigmojikeyboard.R

fun View.createTwinkle(drawableRes: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.twinkle),
                       duration: Int = 600,
                       interval: Int = 120,
                       size: Int = 80): Twinkle {
    // The default bitmap is decoded again on every call that passes none, and each call creates a
    // new RelativeLayout from the view's context to hold the icons.
    return Twinkle(this, drawableRes, duration, interval, size, RelativeLayout(context))
    }
