/*
 * Spawns short-lived sparkle icons over a target view. start() picks a random period and runs a
 * main-thread loop; each tick makes an ImageView with the bitmap, places it at a random spot
 * within the view, adds it to layout, and runs a timed fade, pulse and tilt before removing it.
 * The running flag, read by the loop and by every icon's pulse, is the only stop signal.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.custom_views

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import java.util.Random

class Twinkle(
    var view: View,
    var drawableRes: Bitmap,
    var duration: Int,
    var interval: Int,
    var size: Int,
    var layout: RelativeLayout
) {

    var loopHandler: Handler? = null
    var delayHandler: Handler? = null

    private var running: Boolean = true
        get() = field


    /**
     * Posts func once on the main thread after delay ms and logs any exception instead of throwing
     * it; each call replaces delayHandler, so only the latest handler is kept.
     */
    private fun postAfter(delay: Long, func: () -> Unit) {
        this.delayHandler = Handler(Looper.getMainLooper())
        this.delayHandler?.postDelayed({
            try {
                func()
            } catch (err: Exception) {
                Log.d("Twinkle error", err.localizedMessage)
            }
        }, delay)
    }


    // Runs func once right away, then again every delay ms until stopped
    private fun startLoopOf(delay: Long, func: () -> Unit) {
        func()
        this.loopHandler = Handler(Looper.getMainLooper())
        val fn = object : Runnable {
            override fun run() {
                // A stopped loop returns without reposting, so it is over for good; resume()
                // cannot revive it, only start() can.
                if (!this@Twinkle.running) { this@Twinkle.loopHandler = null; return }
                try {
                    func()
                } catch (err: Exception) {
                    Log.d("Twinkle error", err.localizedMessage)
                }
                this@Twinkle.loopHandler?.postDelayed(this, delay)
            }
        }
        this.loopHandler?.postDelayed(fn, delay)
    }

    fun resume() {
        this.running = true
    }

    fun start() {
        if (this.drawableRes != null && this.view != null) {
            // Clears icons left from a previous run before the new loop adds more.
            this.layout.removeAllViews()
            this.running = true
            val rInt = Random()

            // The period is drawn once per start() as nextInt(interval*2) + interval/2, so an
            // interval of 120 gives one fixed gap between 60 and 299 ms.
            startLoopOf(rInt.nextInt(this.interval * 2) + this.interval / 2L) {
                val icon = ImageView(this.view.context)
                var image: ImageView? = icon

                icon.layoutParams = ViewGroup.LayoutParams(this.size, this.size)
                icon.setImageBitmap(this.drawableRes)

                fun put(): Boolean {
                    return try {
                        // The bound is width/1.1, shifted by 10% of the width and half the icon
                        // size; width 220 and size 80 give x from view.x-18 to view.x+181. A width
                        // below 2 makes the bound zero, so nextInt throws, put() returns false and
                        // the icon is skipped.
                        icon.x = rInt.nextInt((this.view.width / 1.1).toInt()) + this.view.x +
                                this.view.width * 0.1f - icon.layoutParams.width / 2
                        icon.y = rInt.nextInt((this.view.height / 1.1).toInt()) + this.view.y +
                                this.view.height * 0.1f - icon.layoutParams.height / 2

                        true
                    } catch (e: Exception) {
                        false
                    }
                }
                val putStatus = put()
                if (putStatus) {
                    icon.setLayerType(
                        View.LAYER_TYPE_SOFTWARE, null
                    )
                    this.layout.addView(icon)

                    icon.alpha = 0f
                    icon.scaleX = 0.7f
                    icon.scaleY = 0.7f

                    // Fade-in and growth take the first third of duration, which is 200 ms for
                    // 600.
                    icon.animate().alpha(0.5f).setDuration(this.duration / 3L)
                    icon.animate().scaleX(1f).setDuration(this.duration / 3L)
                    icon.animate().scaleY(1f).setDuration(this.duration / 3L)

                    // This shares the running flag with the outer loop, so stop() ends both at
                    // their next tick. It also ends once the icon has been removed.
                    val sparkleHandler = Handler(Looper.getMainLooper())
                    val sparkle = object : Runnable {
                        override fun run() { // Give it some sparkly action
                            if (!this@Twinkle.running || image == null) return
                            icon.animate().alpha(0.5f).setDuration(70)
                            postAfter(80) {
                                icon.animate().alpha(0.4f).setDuration(30)
                            }
                            sparkleHandler.postDelayed(this, 150)
                        }
                    }
                    sparkle.run()

                    // The tilt starts at duration/3: to -10° over a sixth, to 10° over two sixths,
                    // then back to 0 over a sixth. For 600 ms these steps start at 200, 300 and
                    // 500 ms and end at 600.
                    postAfter(this.duration / 3L) { // Spin left -> right
                        icon.animate().rotation(-10f).setDuration(this.duration / 6L)
                        postAfter(this.duration / 6L) {
                            icon.animate().rotation(10f).setDuration(this.duration / 6L * 2)
                            postAfter(this.duration / 6L * 2) {
                                icon.animate().rotation(0f).setDuration(this.duration / 6L)
                            }
                        }

                        // This delay is nested inside the outer one, so the fade-out starts at two
                        // thirds of duration and ends as the icon is removed.
                        postAfter(this.duration / 3L) {
                            icon.animate().alpha(0f).setDuration(this.duration / 3L)
                            icon.animate().scaleX(0.7f).setDuration(this.duration / 3L)
                            icon.animate().scaleY(0.7f).setDuration(this.duration / 3L)
                        }
                    }
                }
                // This is posted on every tick, even when put() failed; nulling image also ends
                // this icon's pulse at its next check.
                postAfter(this.duration.toLong()) {
                    this.layout.removeView(image)
                    image = null
                }
            }
        }
    }

    /**
     * Only clears the flag; delayed posts still run, so icons already shown finish and are
     * removed.
     */
    fun stop() {
        this.running = false
    }
}
