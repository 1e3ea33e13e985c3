/*
 * Only forwards the context and XML attributes, so every attribute and all drawing come from
 * CircleProgressBar itself.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers;

import android.content.Context;
import android.util.AttributeSet;

import com.dinuscxj.progressbar.CircleProgressBar;

/**
 * The ring that shows a wallpaper download's progress in the wallpaper grids; it is the
 * CircleProgressBar the app uses elsewhere.
 */
public class BECircleProgress extends CircleProgressBar {
    public BECircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
